/*
 * Builds in code a column of headings, two DatePickers set from the given start and end times, and
 * a cancel and a confirm button. Each button reads both pickers as midnights of the picked days
 * and passes them to its listener; a null listener or a true return dismisses the dialog. Only
 * confirm checks the order, rejecting an end day before the start day with a toast and leaving the
 * dialog open.
 */
package com.welvizo.angelcare.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvizo.angelcare.MyApplication;
import com.welvizo.angelcare.definition.GlobalTextSize;

import java.util.Calendar;

import sos.guider.angelcare.R;

/**
 * Picks a range of days: a start date and an end date, each from a DatePicker. The listeners
 * get both at 00:00 of the picked day; a true return dismisses. The view is built in code.
 */
public class SelectDayRangeDialog extends Dialog {

	public interface onClickListener {
		boolean onClick(long timeStart, long timeEnd);
	}

	private onClickListener clickCancelListener = null;
	private onClickListener clickConfirmListener = null;
	private DatePicker start, end;

	public SelectDayRangeDialog(Context context, String title, onClickListener cancelEvent, onClickListener confirmEvent, long startMill, long endMill) {
		super(context, R.style.CustomDialogTheme1);
		this.clickCancelListener = cancelEvent;
		this.clickConfirmListener = confirmEvent;

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		// title must not be null; an empty title adds no heading line.
		if (!title.equals("")) {
			addText(root, title);
		}
		addText(root, context.getString(R.string.select_start_time));
		start = addDatePicker(root, startMill);
		addText(root, context.getString(R.string.select_end_time));
		end = addDatePicker(root, endMill);

		LinearLayout buttons = new LinearLayout(context);
		addButton(buttons, context.getString(R.string.btn_cancel), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel passes the current picks without the order check, so its listener can
				// receive an end before the start.
				if (clickCancelListener == null || clickCancelListener.onClick(getTime(start), getTime(end))) {
					dismiss();
				}
			}
		});
		addButton(buttons, context.getString(R.string.btn_confirm), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Equal days pass; with start day 10 and end day 9 of one month, the end's
				// midnight is smaller, so the toast shows and the dialog stays.
				if (getTime(end) < getTime(start)) {
					Toast.makeText(getContext(), R.string.text_end_time_must_latery, Toast.LENGTH_SHORT).show();
				} else if (clickConfirmListener == null || clickConfirmListener.onClick(getTime(start), getTime(end))) {
					dismiss();
				}
			}
		});
		root.addView(buttons);
		setContentView(root);
	}

	private void addText(LinearLayout parent, String text) {
		TextView tv = new TextView(getContext());
		tv.setText(text);
		MyApplication.setTextSize(tv, GlobalTextSize.DIALOG_TITLE);
		parent.addView(tv);
	}

	private DatePicker addDatePicker(LinearLayout parent, long timeMill) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timeMill);
		DatePicker picker = new DatePicker(getContext());
		picker.setCalendarViewShown(false);
		// Calendar.MONTH is zero-based like DatePicker's month, so the value passes straight
		// through; only the date is taken, the time of day is dropped.
		picker.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		parent.addView(picker);
		return picker;
	}

	private void addButton(LinearLayout parent, String text, View.OnClickListener listener) {
		Button b = new Button(getContext());
		b.setText(text);
		MyApplication.setTextSize(b, GlobalTextSize.DIALOG_BUTTON);
		b.setOnClickListener(listener);
		parent.addView(b, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
	}

	// 00:00 of the picked day
	private long getTime(DatePicker picker) {
		Calendar cal = Calendar.getInstance();
		// clear zeroes every field first, so the result is 00:00:00.000 of the picked day in the
		// default time zone instead of carrying the current time of day.
		cal.clear();
		cal.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
		return cal.getTimeInMillis();
	}

	@Override
	protected void onStart() {
		super.onStart();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = (int) (MyApplication.screenSizePxS * 0.9F);
		getWindow().setAttributes(lp);
	}
}

/*
 * Builds a dialog view in code: a vertical column of a title, a message, a frame for a caller's
 * view and a row of three buttons, each hidden until set. Each setter fills its part and makes it
 * visible, and each button click goes through setButtonClickEvent, which dismisses unless the
 * listener returns false. Builder makes one dialog in its constructor and forwards each call to
 * it, so create hands back that same instance.
 */
package com.welvizo.angelcare.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvizo.angelcare.MyApplication;
import com.welvizo.angelcare.definition.GlobalTextSize;

import sos.guider.angelcare.R;

/**
 * The app's alert dialog: a title, a message or a custom view, and up to three buttons (left,
 * center, right). A button without a listener just dismisses; with one, it dismisses when the
 * listener returns true. The view is built in code.
 */
public class CustomDialog extends Dialog {

	private TextView title, message;
	private FrameLayout content;
	private Button left, center, right;

	public CustomDialog(Context context, int theme) {
		super(context, theme);
		// 12 dp in pixels, e.g. density 2.0 gives 24 px; used for the outer padding and the
		// message's top and bottom padding.
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);

		title = new TextView(context);
		title.setId(R.id.dialog_title);
		title.setGravity(Gravity.CENTER);
		// Hidden until setTitle, so an untitled dialog leaves no room for it.
		title.setVisibility(View.GONE);
		MyApplication.setTextSize(title, GlobalTextSize.DIALOG_TITLE);
		root.addView(title);

		message = new TextView(context);
		message.setPadding(0, pad, 0, pad);
		message.setVisibility(View.GONE);
		MyApplication.setTextSize(message, GlobalTextSize.DIALOG_CONTENT);
		root.addView(message);

		content = new FrameLayout(context);
		root.addView(content);

		// Buttons are added in left, center, right order, so their places stay fixed whichever of
		// them are shown.
		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		left = addButton(buttons, R.id.buttonLeft);
		center = addButton(buttons, R.id.buttonCenter);
		right = addButton(buttons, R.id.buttonRight);
		root.addView(buttons);

		setContentView(root);
	}

	private Button addButton(LinearLayout parent, int id) {
		Button b = new Button(getContext());
		b.setId(id);
		b.setVisibility(View.GONE);
		MyApplication.setTextSize(b, GlobalTextSize.DIALOG_BUTTON);
		// Width 0 with weight 1 splits the row equally among the visible buttons; a GONE button
		// takes no space, so two shown buttons get half the row each.
		parent.addView(b, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		return b;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 90% of the short side of the screen, as TimePickerDialog
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// A screenSizePxS of 1080 px gives 972 px; it is set on every start, so the width applies
		// each time the dialog is shown.
		lp.width = (int) (MyApplication.screenSizePxS * 0.9F);
		getWindow().setAttributes(lp);
	}

	public void setTitle(String text) {
		title.setText(text);
		title.setVisibility(View.VISIBLE);
	}

	public void setMessage(String text) {
		message.setText(text);
		message.setVisibility(View.VISIBLE);
	}

	/**
	 * Adds a line to the message shown.
	 */
	public void appendMessage(String text) {
		// While the message is hidden, appending would leave it hidden, so the first line goes
		// through setMessage, which shows it; later lines are joined with a newline.
		if (message.getVisibility() == View.VISIBLE) {
			message.append("\n" + text);
		} else {
			setMessage(text);
		}
	}

	void setView(View view) {
		// Each call adds one more child to the frame, so two calls stack both views in it.
		content.addView(view);
	}

	public void setLeftButton(String text, CustomDialogInterface.onClickListener listener) {
		setButton(left, text, listener);
	}

	public void setCenterButton(String text, CustomDialogInterface.onClickListener listener) {
		setButton(center, text, listener);
	}

	public void setRightButton(String text, CustomDialogInterface.onClickListener listener) {
		setButton(right, text, listener);
	}

	private void setButton(Button b, String text, CustomDialogInterface.onClickListener listener) {
		b.setText(text);
		b.setVisibility(View.VISIBLE);
		setButtonClickEvent(b, listener);
	}

	/**
	 * Binds a button (also one inside the custom view) to the listener.
	 */
	void setButtonClickEvent(View b, final CustomDialogInterface.onClickListener listener) {
		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null listener dismisses at once; a listener returning false keeps the dialog
				// open, e.g. after an input check fails.
				if (listener == null || listener.onClick()) {
					dismiss();
				}
			}
		});
	}

	public static class Builder {
		private CustomDialog dialog;

		public Builder(Context context) {
			// CustomDialogTheme1 is the default theme.
			this(context, R.style.CustomDialogTheme1);
		}

		public Builder(Context context, int theme) {
			dialog = new CustomDialog(context, theme);
		}

		public Builder setTitle(String text) {
			dialog.setTitle(text);
			return this;
		}

		public Builder setMessage(String text) {
			dialog.setMessage(text);
			return this;
		}

		public Builder setView(View view) {
			dialog.setView(view);
			return this;
		}

		public Builder setLeftButton(String text, CustomDialogInterface.onClickListener listener) {
			dialog.setLeftButton(text, listener);
			return this;
		}

		public Builder setCenterButton(String text, CustomDialogInterface.onClickListener listener) {
			dialog.setCenterButton(text, listener);
			return this;
		}

		public Builder setRightButton(String text, CustomDialogInterface.onClickListener listener) {
			dialog.setRightButton(text, listener);
			return this;
		}

		public Builder setButtonClickEvent(View b, CustomDialogInterface.onClickListener listener) {
			dialog.setButtonClickEvent(b, listener);
			return this;
		}

		public CustomDialog create() {
			// Returns the same dialog on every call, so builder setters called afterwards still
			// change it.
			return dialog;
		}

		/**
		 * Whether the dialog of this builder is showing.
		 */
		public boolean isShowing() {
			return dialog.isShowing();
		}
	}
}

/*
 * Shows the measurement-category grid. onAttach keeps the activity and casts it to
 * MeasureRecordsListener, and onStart sets both titles. onResume shows a wait dialog that a
 * delayed task dismisses 500 ms later before filling the grid. Button clicks are passed to the
 * listener as the clicked view.
 */
package com.welvizo.angelcare;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.google.analytics.tracking.android.MapBuilder;
import com.welvizo.angelcare.view.GridButtonAdapter;

import sos.guider.angelcare.R;

public class MeasureRecordsFragment extends BaseFragment {

	/**
	 * Stays null when the activity does not implement the interface; the click handler checks for
	 * that.
	 */
	MeasureRecordsListener listener = null;
	Activity activity = null;
	ProgressDialog pDialog = null;
	GridView grid = null;
	/**
	 * Fractions of the screen's short and long sides that are shared among three cells each.
	 */
	private float spaceH = 0.8f;
	private float spaceV = 0.6f;
	private View.OnClickListener clickEvent = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (listener != null) {
				listener.clickMeasureRecordsGridButton(v);
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		easyTracker.set("&cd", "View_Measure");
		easyTracker.send(MapBuilder.createAppView().build());
		try {
			listener = (MeasureRecordsListener) activity;
		} catch (ClassCastException e) {
			MyApplication.log(getClass().getName(), "class[" + activity.toString() + "]must implements MeasureRecordsListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_measure_catagory, container, false);
		grid = (GridView) v.findViewById(R.id.gridView);
		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		listener.setPageTitle(getString(R.string.btn_menu_measure_records));
		listener.setHeaderTitle(getString(R.string.btn_menu_measure_records));
		((MainPageActivity) activity).setRightBtn(0, "", null);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (activity != null) {
			// A dialog left showing from an earlier resume is dismissed before a new one replaces
			// the reference.
			if (pDialog != null && pDialog.isShowing() && !isDetached()) {
				pDialog.dismiss();
			}
			if (!isDetached()) {
				pDialog = ProgressDialog.show(activity, getString(R.string.app_name), getString(R.string.alert_wait));
			}
			// Created on the main thread in onResume, so the delayed task also runs there.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!isDetached()) {
						pDialog.dismiss();
					}
					// A fragment removed meanwhile is not detached but no longer added: its grid is gone.
					if (isAdded()) {
						initiate();
					}
				}
			}, 500);
		}
	}

	private void initiate() {
		int itemRes = R.layout.item_grid_button_2;
		// With a short side of 1080 px and a long side of 1920 px, each cell is 1080 * 0.8 / 3 =
		// 288 wide and 1920 * 0.6 / 3 = 384 high.
		int itemW = (int) ((MyApplication.screenSizePxS * spaceH) / 3);
		int itemH = (int) ((MyApplication.screenSizePxL * spaceV) / 3);
		// Nine labels, the last four empty, are passed with five icons.
		String[] btnText = new String[] { getString(R.string.btn_menu_manage_bp), getString(R.string.btn_menu_manage_bg), getString(R.string.btn_menu_manage_bo),
				getString(R.string.btn_menu_manage_wt), getString(R.string.btn_menu_manage_pd), "", "", "", "", };
		int[] btnIconRes = new int[] { R.drawable.icon_15, R.drawable.icon_16, R.drawable.icon_17, R.drawable.icon_18, R.drawable.icon_19 };
		grid.setAdapter(new GridButtonAdapter(activity.getLayoutInflater(), btnText, btnIconRes, itemRes, itemW, itemH, clickEvent));
	}

	// Fragment interface
	public interface MeasureRecordsListener {
		public void setPageTitle(String title);

		public void setHeaderTitle(String title);

		public void clickMeasureRecordsGridButton(View v);
	}
}

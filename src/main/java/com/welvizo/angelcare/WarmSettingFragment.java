/*
 * Shows the warm-setting menu as a grid of labelled icon buttons whose clicks are passed on to
 * MainPageActivity.clickWarmSettingGridButton. onStart sets the header title. Each resume shows a
 * wait dialog, and after 500 ms a main-thread Runnable dismisses it and builds the grid, so the
 * grid found in onCreateView must exist by then.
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

public class WarmSettingFragment extends BaseFragment {
	
	MainPageActivity activity = null;
	GridView grid = null;
	private ProgressDialog pDialog = null;
	/**
	 * Fractions of the short and long screen sides that are shared by three columns and three
	 * rows.
	 */
	private float spaceH = 0.8f, spaceV = 0.6f;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		easyTracker.set("&cd", "View_Warm_Setting");
        easyTracker.send(MapBuilder.createAppView().build());
		try {
			this.activity = (MainPageActivity) activity;
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_measure_catagory, container, false);
		grid = (GridView) v.findViewById(R.id.gridView);
		return v;
	}

    @Override
	public void onStart() {
		super.onStart();
		// activity stays null if the host was not a MainPageActivity, and the header changes are
		// skipped in that case.
		if(activity!=null){
			activity.setHeaderTitle(getString(R.string.warm_setting));
			activity.setRightBtn(0, "", null);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		if(activity!=null){
			activity.setNowFragment(this);
			// Dismissing first keeps repeated resumes from leaving an earlier dialog showing.
			if(pDialog!=null && pDialog.isShowing() && !isDetached()) pDialog.dismiss();
			if(!isDetached())
				pDialog = ProgressDialog.show(activity, getString(R.string.app_name),
									getString(R.string.alert_wait));
			
			// Created during onResume, this Handler runs the Runnable on the main thread half a
			// second later.
			final Handler handler = new Handler();
	        handler.postDelayed(new Runnable() {
	          @Override
	          public void run() {
	        	  // A destroyed activity has taken the dialog's window with it.
	        	  if(!activity.isDestroyed()) pDialog.dismiss();
				  // A page left within the wait has no grid to build.
				  if(isAdded()) initiate();
	          }
	        }, 500);
		}
	}

	private View.OnClickListener clickEvent = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if(activity!=null)
			activity.clickWarmSettingGridButton(view);
		}
	};
	private void initiate(){
		int itemRes = R.layout.item_grid_button_3;
		// For example, a screenSizePxS of 1080 and a screenSizePxL of 1920 give items of 288 by
		// 384 px.
		int itemW = (int) (MyApplication.screenSizePxS*spaceH/3f);
		int itemH = (int) (MyApplication.screenSizePxL*spaceV/3f);
		// The last label is empty, filling the list to nine entries for a three-by-three grid.
		String []btnText = new String[]{getString(R.string.hardware_setting),
										getString(R.string.call_limit),
										getString(R.string.measure_remind),
										getString(R.string.fall_setting),
										getString(R.string.tracking_with_interval),
                                        getString(R.string.geo_fence),
                                        getString(R.string.photo_show_off),
										getString(R.string.leave_home_setting), ""};

		int []btnIconRes = new int[]{R.drawable.icon_12,
									  R.drawable.icon_11,
									  R.drawable.icon_10,
									  R.drawable.icon_13,
									  R.drawable.icon_11,
                                      R.drawable.icon_20,
                                      R.drawable.icon_14,
                                      R.drawable.icon_20};
		
		// Every button shares clickEvent, which forwards the clicked view to the activity.
		grid.setAdapter(new GridButtonAdapter(activity.getLayoutInflater(), btnText, btnIconRes, itemRes, itemW, itemH, clickEvent));
	}
}

/*
 * Fragment that shows one chart page. It inflates the chart layout, hands its arguments Bundle to
 * the chart view as that view's tag, and forwards selectLastData to the chart.
 */
package com.brivelio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import sos.guider.angelcare.R;

public class Page extends Fragment {
	private MyCanvas canvas;

	public Page() {
		super();
	}
	
	/**
	 * Each call returns a new fragment with no arguments; the caller must set them.
	 */
	public static Page getInstance() {
		return new Page();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@SuppressLint("NewApi")
	@Override
    public View onCreateView(
    	LayoutInflater  inflater,
        ViewGroup       container,
        Bundle          savedInstanceState
    ) {
		View view = inflater.inflate(R.layout.chart, container, false);
		Bundle b = getArguments();
		
		canvas = (MyCanvas) view.findViewById(R.id.chart);
		canvas.setTag(b);
		// The software layer type exists only from API 11 on, hence the version check.
		if(Build.VERSION.SDK_INT >= 11) {
			view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		
		return view;
    }
    
	public void selectLastData() {
		// canvas is assigned in onCreateView, so this needs the view to have been created.
		canvas.selectLastData();
	}
}

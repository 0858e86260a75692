package com.welvizo.angelcare.map;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvizo.angelcare.Gooson;

/**
 * Hosts the leave-home map of the chosen map type (Gooson.getMapType()) for
 * WarmSettingLeaveHomeMapFragmentDialog.
 * The map screen is an Activity run by a LocalActivityManager; its window is this fragment's view
 * and it follows this fragment's lifecycle.
 */
public class MapLeaveHomeFragment extends Fragment
{
	private static final String HOST_ID = "MapLeaveHome";

	private LocalActivityManager activityManager = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityManager = new LocalActivityManager(getActivity(), true);
		activityManager.dispatchCreate(null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Intent intent = new Intent(getActivity(), Gooson.getMapType() == Gooson.MAP_TYPE_BAIDU ? MapLeaveHomeBaiduActivity.class : MapLeaveHomeGoogleActivity.class);
		return activityManager.startActivity(HOST_ID, intent).getDecorView();
	}

	@Override
	public void onResume() {
		super.onResume();
		activityManager.dispatchResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		activityManager.dispatchPause(getActivity().isFinishing());
	}

	@Override
	public void onStop() {
		super.onStop();
		activityManager.dispatchStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		activityManager.dispatchDestroy(true);
	}

	public Activity getHostedActivity() {
		return activityManager.getActivity(HOST_ID);
	}
}

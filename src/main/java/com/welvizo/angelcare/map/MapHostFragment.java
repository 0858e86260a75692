package com.welvizo.angelcare.map;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Hosts a map screen inside a fragment: the map screen is an Activity run by a LocalActivityManager;
 * its window is this fragment's view and it follows this fragment's lifecycle.
 */
public abstract class MapHostFragment extends Fragment
{
	private static final String HOST_ID = "map";

	private LocalActivityManager activityManager = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityManager = new LocalActivityManager(getActivity(), true);
		activityManager.dispatchCreate(null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return activityManager.startActivity(HOST_ID, new Intent(getActivity(), getMapActivityClass())).getDecorView();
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

	/** The map screen to host. */
	protected abstract Class<? extends Activity> getMapActivityClass();

	public Activity getHostedActivity() {
		return activityManager.getActivity(HOST_ID);
	}
}

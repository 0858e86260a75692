/*
 * Shows one geofence on a map page loaded from the app's assets into a JavaScript-enabled WebView.
 * On each resume, refreshMap gets fence data from the interface passed to setGeoFenceInterface and
 * reloads the page. When the page finishes loading, the selected fence's points are posted through
 * a Handler 500 ms later, and setMarkers passes them to the page as one comma-separated string.
 * Map mode and reset reach the page as javascript: URLs, so they only take effect once the page
 * has loaded.
 */
package com.welvizo.angelcare;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welvizo.angelcare.map.GeoFenceData;
import com.welvizo.angelcare.map.IGeoFenceMapActivity;

import java.util.ArrayList;

import sos.guider.angelcare.R;

public class GeoFenceGoogleMapActivity extends BaseFragment implements IGeoFenceMapActivity {

	public final static String MAP_URL = "file:///android_asset/fence2.html";

	private WebView mapView;
	private GeoFenceData posData = null;
	private WarmSettingGeoFenceFragment.GeoFenceInterface geoFenceInterface = null;
	/**
	 * Index of the fence to draw. It is clamped to the last fence when the page finishes loading,
	 * so with 3 fences an index of 5 draws the fence at index 2.
	 */
	private int selectedFenceIndex = 0;

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.map_view_google_positionrescue, container, false);
		mapView = (WebView) v.findViewById(R.id.mapView);
		mapView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		mapView.getSettings().setJavaScriptEnabled(true);

		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshMap();
	}

	@Override
	public void setCreateFenceInterface(GeoFenceCreate.CreateFenceInterface createFenceInterface) {

	}

	@Override
	public void setGeoFenceInterface(WarmSettingGeoFenceFragment.GeoFenceInterface fenceInterface) {
		this.geoFenceInterface = fenceInterface;
	}

	@Override
	public boolean refreshMap() {
		// Returns true whenever fence data was obtained, even if it holds no fences, and false
		// when no interface is set or the data is null.
		boolean result = false;
		if (geoFenceInterface != null) {
			posData = geoFenceInterface.getGeoFence();
			if (posData != null) {
				if (posData.getData().size() > 0) {
					System.out.println("map refreshMap");
					// The client is installed before loadUrl so that its onPageFinished fires for
					// this load, and it reads posData again at that moment.
					mapView.setWebViewClient(new WebViewClient() {
						@Override
						public void onPageFinished(WebView view, String url) {
							ArrayList<GeoFenceData.Data> dat = posData.getData();
							if (dat.size() > 0) {
								selectedFenceIndex = selectedFenceIndex > dat.size() - 1 ? dat.size() - 1 : selectedFenceIndex;
								handlerMap.sendMessageDelayed(handlerMap.obtainMessage(0, dat.get(selectedFenceIndex).getPoints()), 500);
							}
						}
					});
					mapView.loadUrl(MAP_URL);
				}else {
					// With an empty fence list the page is still reloaded, but no points are sent.
					mapView.loadUrl(MAP_URL);
				}
				result = true;
			}
		}
		return result;
	}

	@Override
	public void changMapSatellite(Boolean SatelliteStatus) {
		if (mapView != null) {
			if (SatelliteStatus) {
				// The mode is written to preferences before the page script switches the map.
				PrefConstant.setMapModeIsSatellite(getActivity());
				mapView.loadUrl("javascript:setupMapSatellite()");
			} else {
				PrefConstant.setMapModeIsStreet(getActivity());
				mapView.loadUrl("javascript:setupMapRoad()");
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handlerMap = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg != null) {
				switch (msg.what) {
				case 0: {
					// Message 0 carries the point list built in onPageFinished; other message
					// codes are ignored.
					setMarkers((ArrayList<GeoFenceData.Point>) msg.obj);
					break;
				}
				}
			}
		};
	};

	@Override
	public void setMarkers(ArrayList<GeoFenceData.Point> data) {
		mapView.loadUrl("javascript:setEnable(false)");
		// Builds a flat list of lat,lng pairs, so points (1.5,2.5) and (3.5,4.5) give
		// javascript:setMarkers('1.5,2.5,3.5,4.5'). An empty list gives setMarkers('').
		String dat = "javascript:setMarkers('";
		for (int i = 0; i < data.size(); i++) {
			GeoFenceData.Point p = data.get(i);
			dat = dat + p.lat() + "," + p.lng();
			if (i < data.size() - 1) {
				dat = dat + ",";
			}
		}
		dat=dat+"')";
		System.out.println(dat);
		mapView.loadUrl(dat);
	}

	@Override
	public void getMarkers() {

	}

	@Override
	public void clearMarkers() {
		mapView.loadUrl("javascript:resetMap()");
	}

	@Override
	public void setSelectedFenceIndex(int index) {
		selectedFenceIndex = index;
	}

	@Override
	public void search(String content) {
	}
}

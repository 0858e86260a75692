/*
 * Shows a rescue position on a map that a local HTML page draws inside a WebView, driven entirely
 * by javascript: URLs. A caller first hands in a PositionRescueInterface, then calls refreshMap,
 * which pulls a PositionRescueData, parses its GPS or station coordinates into micro-degree
 * integers and posts a GeoPoint from a worker thread to handlerMap. The handler installs a
 * page-finished callback that applies the saved road or satellite mode, centers the map and draws
 * a pin chosen by location type, then loads the page. changMapSatellite saves a new mode and
 * applies it to the page already shown.
 */
package com.welvizo.angelcare;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.Overlay;
import com.welvizo.angelcare.map.IPositionMapActivity;
import com.welvizo.angelcare.map.MapMarkerLayer;
import com.welvizo.angelcare.map.PositionRescueData;

import java.util.List;

import sos.guider.angelcare.R;

public class PositionRescueGoogleMapActivity extends MapActivity implements IPositionMapActivity {

	private static final String TAG = "PositionMapActivity";
	/**
	 * Asset page loaded into the WebView; each javascript: URL in this class calls a function on
	 * whatever page is currently loaded from here.
	 */
	public static final String MAP_URL = "file:///android_asset/map.html";
	private MapController mapController;
	private List<Overlay> mapOverlays;
	private WebView mapView;
	private MapMarkerLayer markerlayer;
	@SuppressLint("HandlerLeak")
	private Handler handlerMap = new Handler(){
		public void handleMessage(Message msg) {
			if(msg != null){
				// Turns micro-degrees back into degrees, e.g. 25033964 / 1E6 gives 25.033964; kept
				// final so the page callback can still use them after the load finishes.
				final double lat = ((GeoPoint)msg.obj).getLatitudeE6() / 1E6; 
				final double lon = ((GeoPoint)msg.obj).getLongitudeE6() / 1E6;
				// Replaced before loading so the JavaScript runs only after the page and its
				// functions exist; the callback reads posData as refreshMap last stored it.
				mapView.setWebViewClient(new WebViewClient() {
			        @Override
			        public void onPageFinished(WebView webView, String url) {
			            if(PrefConstant.getMapDisplayMode(PositionRescueGoogleMapActivity.this) == PrefConstant.satelliteMode){
							mapView.loadUrl("javascript:setupMapSatellite()");
						}else{
							mapView.loadUrl("javascript:setupMapRoad()");
						}
			            // Opens with a single quote; each pin call appends a file name and the
			            // closing quote, so the icon path reaches JavaScript as a quoted string.
			            String assetsPath = "'file:///android_asset/"+getResources().getString(R.string.subpath);
			            String centerPos = "javascript:centerAt("+lat+","+lon+")";
			            mapView.loadUrl(centerPos);
			            // Types 2 and 3 share the GSM pin, and types 1 to 3 also pass the station
			            // radius; any other type gets centering but no pin.
			            switch (posData.getLocationType()) {
			            case 0: // GPS
			            	String drewGpsPin = "javascript:drewGpsPin(" + lat + "," + lon + "," + assetsPath+"/g.png')";
			            	mapView.loadUrl(drewGpsPin);
							break;
						case 1: // Wi-Fi
							String drewWifiPin = "javascript:drewWifiPin(" + lat + "," + lon + ","+posData.getStationRadius()+","+ assetsPath+"/b.png')";
							mapView.loadUrl(drewWifiPin);
							break;
						case 2: // cell station
						case 3:
							String drewGsmPin = "javascript:drewGsmPin(" + lat + "," + lon + "," + posData.getStationRadius()+"," + assetsPath+"/r.png')";
							mapView.loadUrl(drewGsmPin);
							break;
						}
			            
			        }
			    });
			
				mapView.loadUrl(MAP_URL);
			}
		}
	};
	private PositionRescueData posData = null;
	private PositionRescueFragment.PositionRescueInterface positionRescueInterface = null;
	private ImageView scaleImageView = null;
	
	@Override
	public void setPositionRescueInterface(PositionRescueFragment.PositionRescueInterface positionRescueInterface) {
		this.positionRescueInterface = positionRescueInterface;
	}

	@SuppressLint("SetJavaScriptEnabled") 
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.map_view_google_positionrescue);

		mapView = (WebView) findViewById(R.id.mapView);
		mapView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSettings = mapView.getSettings();
        
        webSettings.setJavaScriptEnabled(true);
        scaleImageView = (ImageView) this.findViewById(R.id.imageScale);

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public boolean refreshMap() {
		// True once a map load has been started for a non-null record; false with no interface, no
		// record, or a coordinate that fails to parse. The map itself loads later, on the main
		// thread.
		boolean isMapOK = false;
		
		if (positionRescueInterface != null) {
			posData = positionRescueInterface.getPositionRescue();
			if(posData != null) {
				//get report information
				posData.getName();
				posData.getEvent();
				// Sent to the page already loaded, before the handler reloads it.
				mapView.loadUrl("javascript:resetMap()");
				switch (posData.getLocationType()) {
				case 0: // GPS
					try{
						// Degrees scaled to integer micro-degrees by truncation, e.g. "25.033964"
						// becomes about 25033964; a value that fails to parse ends the call with
						// false.
						final int geolat = (int) (Float.parseFloat(posData.getGpsLatitude()) * 1E6);
			            final int geolon = (int) (Float.parseFloat(posData.getGpsLongitude()) * 1E6);
					
				            // The worker only builds the GeoPoint and posts it; all WebView work
				            // happens in handlerMap.
				            new Thread(){
					            public void run() {
					            	GeoPoint position = null;
					            	if(position == null){
			            				position = new GeoPoint(geolat, geolon);
			            			}
								
				            		Message msg = new Message();
				            		msg.obj = position;
				            		msg.what = 0;
				            		handlerMap.sendMessage(msg);
				            	}
					        }.start();
						
					}catch (NumberFormatException  ex){
						ex.printStackTrace();
						return false;
					}
					
					break;
				case 1: // Wi-Fi
				case 2: // cell station
				case 3:
					try{
						final int geolat = (int) (Float.parseFloat(posData.getStationLatitude()) * 1E6);
			            final int geolon = (int) (Float.parseFloat(posData.getStationLongitude()) * 1E6);
					
				            new Thread(){
					            public void run() {
					            	GeoPoint position = null;
					            	if(position == null){
			            				position = new GeoPoint(geolat, geolon);
			            			}
								
				            		Message msg = new Message();
				            		msg.obj = position;
				            		// The handler ignores what and chooses the pin from posData
				            		// instead.
				            		msg.what = posData.getLocationType();
				            		handlerMap.sendMessage(msg);
				            	}
					        }.start();
						
					}catch (NumberFormatException  ex){
						ex.printStackTrace();
						return false;
					}
					break;
					
				// Unknown location types load the page with only the map mode applied, without
				// centering or a pin.
				default:{
					mapView.setWebViewClient(new WebViewClient() {
				        @Override
				        public void onPageFinished(WebView webView, String url) {
				            
				            if(PrefConstant.getMapDisplayMode(PositionRescueGoogleMapActivity.this) == PrefConstant.satelliteMode){
								mapView.loadUrl("javascript:setupMapSatellite()");
							}else{
								mapView.loadUrl("javascript:setupMapRoad()");
							}
				        }
				    });
					mapView.loadUrl(MAP_URL);
					break;
					}
				}
				isMapOK = true;
			}
		}
		return isMapOK;
	}

	

	@Override
	protected boolean isRouteDisplayed() {
		// MapActivity requires this answer; no route is shown here.
		return false;
	}
	@Override
	public void changMapSatellite(Boolean SatelliteStatus) {
		// Does nothing before onCreate has set mapView. The mode is saved first so later page
		// loads pick it up in their callback, then applied to the current page.
		if(mapView != null){
			if(SatelliteStatus){
				PrefConstant.setMapModeIsSatellite(this);
				mapView.loadUrl("javascript:setupMapSatellite()");
			}else{
				PrefConstant.setMapModeIsStreet(this);
				mapView.loadUrl("javascript:setupMapRoad()");
				
			}
		}
		
	}

}

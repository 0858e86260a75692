/*
 * Shows a list of location records as numbered pins on a Baidu map and describes each pin through
 * activeAreaInterface. updateMapMarkers turns the records into display strings and overlay items.
 * It then starts a one-second Runnable that adds pins from the newest record back to the first,
 * moving the map when a pin falls outside the view. showPoint and startCircleAnimate jump to one
 * record, addAllOverlayItem finishes the reveal at once, and onMapTap describes a tapped pin, all
 * sharing currentRow, animateIndex and isClickOnPin. mOverlayItems and mapController are set only
 * in updateMapMarkers, so it must run before the others.
 */
package com.welvizo.angelcare;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ZoomControls;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.welvizo.angelcare.map.ActiveAreaData;
import com.welvizo.angelcare.map.BaiduMapMarkerLayer;
import com.welvizo.angelcare.map.BaiduMapOverlayItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import sos.guider.angelcare.R;

public class ActiveAreaBaiduMapActivity extends MapActivity implements IActiveMapActivity {
	private static final String TAG = "BaiduActiveMapActivity";
	/**
	 * Ten marker images; the first also serves as the marker layer's default marker in onCreate.
	 */
	private static int[] pinDrawableId = { R.drawable.pin_1, R.drawable.pin_2, R.drawable.pin_3, R.drawable.pin_4, R.drawable.pin_5,
			R.drawable.pin_6, R.drawable.pin_7, R.drawable.pin_8, R.drawable.pin_9, R.drawable.pin_10 };
	/**
	 * Parallel lists with one entry per record in input order, filled together in updateMapMarkers
	 * so an index into one matches the others and mOverlayItems.
	 */
	private ArrayList<Integer> radiusArray;
	private ArrayList<String> timeArray;
	private ArrayList<String> electricityArray;
	private ArrayList<String> locationArray;
	private ArrayList<Double> longitudeArray;
	private ArrayList<Double> latitudeArray;
	private int pinCount;
	private MapView mapView;
	private BMapManager mBMapMan;
	private MapController mapController;
	private List<BaiduMapOverlayItem> mOverlayItems;
	private BaiduMapMarkerLayer markerlayer;
	/**
	 * currentRow is the record at marker-layer position 0. Because the reveal adds records from
	 * currentRow downward, layer position k holds record currentRow - k. animateIndex is the next
	 * record the reveal adds.
	 */
	private int currentRow = 0;
	private int animateIndex = 0;
	private Handler handler = new Handler();
	/**
	 * Set by onMapTap so later reveal steps keep adding pins without replacing the tapped pin's
	 * text; showPoint, startCircleAnimate and refresh(data) clear it.
	 */
	private boolean isClickOnPin = false;
	ActiveAreaFragment.ActiveAreaInterface activeAreaInterface = null;   
    @Override
  	public void setActiveAreaInterface(ActiveAreaFragment.ActiveAreaInterface activeinterface) {
  		activeAreaInterface = activeinterface;
  	}

	private Runnable updatePins = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_view_baidu_activearea);
		mBMapMan = new BMapManager(getApplication());
		mBMapMan.init("YOUR_BAIDU_MAP_KEY", null);
		
		// 如果使用地图SDK，请初始化地图Activity
		super.initMapActivity(mBMapMan);
		mapView = (MapView) findViewById(R.id.mapview);
		mapView.setBuiltInZoomControls(true);
		//ZoomControls控件 调整位置	
		ZoomControls zoomControls = (ZoomControls)mapView.getChildAt(2);
		zoomControls.setPadding(0, 0, 120, 0);
		markerlayer = new BaiduMapMarkerLayer(getResources().getDrawable(pinDrawableId[0]), this);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		if (mBMapMan != null) {
			mBMapMan.start();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		// The pending reveal step is cancelled first so it does not run while the map manager is
		// stopped.
		removeAllCallbacks();
		if (mBMapMan != null) {
			mBMapMan.stop();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		 if (mBMapMan != null) {
	            mBMapMan.destroy();
	            mBMapMan = null;
	        }
		super.onDestroy();
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	
	/**
	 * Restarts the reveal from record index. The layer is emptied, and one second later updatePins
	 * adds index, index - 1 and so on down to 0; indexes past the last record are ignored.
	 */
	@Override
	public void startCircleAnimate(int index) {
		if(mOverlayItems.size()>index){
			isClickOnPin = false;
			markerlayer.removeAll();
	
			animateIndex = index;
			currentRow = index;	
			GeoPoint point = mOverlayItems.get(index).getPoint();
			mapController.animateTo(point);
			handler.removeCallbacks(updatePins);
			handler.postDelayed(updatePins, 1000);
		}
	}
	
	/**
	 * Shows only record index, describes it and cancels any reveal. The text numbers records from
	 * 1, so index 2 reads "3) ...".
	 */
	@Override
	public void showPoint(int index, boolean isItemClick) {
		if(mOverlayItems.size()>index){
			isClickOnPin = false;
			markerlayer.removeAll();
			MyApplication.log(TAG,"markerlayer.removeAll()");
			animateIndex = index;
			currentRow = index;    		
			GeoPoint point = mOverlayItems.get(index).getPoint();
			mapController.animateTo(point);
			if (mOverlayItems.size()>index) {
				markerlayer.addOverlayItem(mOverlayItems.get(index));
			}
			if (!isClickOnPin) {
				String address = locationArray.get(index);
				String electric = electricityArray.get(index);
				String time = MyApplication.fixTimeFormat(timeArray.get(index), " ");
				if (activeAreaInterface != null) {
					activeAreaInterface.onChangeText((index+1) + ") " + time + "\n"
							+ getString(R.string.text_electric) + ":" + electric + "\n"
							+ getString(R.string.text_location) + ":" + address);
				}
				// currentRow was just set to index, so this selects layer position 0, the only pin
				// shown.
				markerlayer.setCurrentSelected(currentRow - index);
			}
			if (handler != null) {

				handler.removeCallbacks(updatePins);
			}
			mapView.postInvalidate();
		}
	}

	@Override
	public void removeAllCallbacks() {
		handler.removeCallbacks(updatePins);
	}

	/**
	 * Adds at once every record the reveal has not reached yet, then stops the reveal. With
	 * currentRow 4 and records 4 and 3 already shown, i runs from 2 to 4 and adds records 2, 1 and
	 * 0. Nothing is added while the layer is empty.
	 */
	@Override
	public void addAllOverlayItem() {
		if (markerlayer!=null) {
			for (int i=markerlayer.size();i<=currentRow && markerlayer.size()>0 && mOverlayItems!=null;i++) {
				
				MyApplication.log(TAG, "markerlayer=["+markerlayer+"]");
				MyApplication.log(TAG, "mOverlayItems=["+mOverlayItems+"]");
				MyApplication.log(TAG, "currentRow=["+currentRow+"]");
				MyApplication.log(TAG, "currentRow-i=["+(currentRow-i)+"]");
				MyApplication.log(TAG, "mOverlayItems.get(currentRow-i)=["+(mOverlayItems.get(currentRow-i))+"]");
				markerlayer.addOverlayItem(mOverlayItems.get(currentRow-i));
			}
			if (updatePins!=null && handler!=null) {

				handler.removeCallbacks(updatePins);
			}
		}
	}

	@Override
	public void refresh() {
		if (mapView!=null) {

			mapView.postInvalidate();
		}
		initiateLayer();
	}
	
	@Override
	public void refresh(ArrayList<ActiveAreaData> data) {
		// Clears the tap flag, the pending reveal and the shown pins before rebuilding, so no pin
		// from the old data remains.
		isClickOnPin = false;
		removeAllCallbacks();
		markerlayer.removeAll();
		updateMapMarkers(data);
	}

	private void initiateLayer() {
		
		addLeaveHomeData();
	}

	@Override
	public void updateMapMarkers(ArrayList<ActiveAreaData> data) {
		// An earlier reveal stops here, so that only the new one counts down animateIndex.
		removeAllCallbacks();
		List<Overlay> mapOverlays = mapView.getOverlays();
		mOverlayItems = new ArrayList<BaiduMapOverlayItem>();
		mapController = mapView.getController();
		
		if (data!=null) {
			
			pinCount = data.size();
			radiusArray = new ArrayList<Integer>();
			timeArray = new ArrayList<String>();
			electricityArray = new ArrayList<String>();
			locationArray = new ArrayList<String>();
			longitudeArray = new ArrayList<Double>();
			latitudeArray = new ArrayList<Double>();

			// Times are formatted in the device's default time zone.
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd HH:mm");
			Calendar cal = Calendar.getInstance();
			
			// A radius, time or electricity of -1, or an empty address, marks a missing value;
			// text fields then show the no_data string and a missing radius becomes 0.
			for (ActiveAreaData item : data) {
				
				if (item.getRadius() == -1) {
					radiusArray.add(0);
				} else {
					radiusArray.add(item.getRadius());
				}
				
				if (item.getTimeMill() == -1) {
					
					timeArray.add(getString(R.string.no_data));
				} else {

					cal.setTimeInMillis(item.getTimeMill());
					timeArray.add(sdf.format(cal.getTime()));
				}

				if (item.getElectricity() == -1) {
					electricityArray.add(getString(R.string.no_data));
				} else {
					electricityArray.add(item.getElectricity() + "%");
				}

				if (item.getAddress().equals("")) {
					
					locationArray.add(getString(R.string.no_data));
				} else {
					
					locationArray.add(item.getAddress());
				}

				longitudeArray.add(item.getLongitude());
				latitudeArray.add(item.getLatitude());
			}
			GeoPoint point=null ;

			for (int i = 0; i < pinCount; i++) {
				double lat = latitudeArray.get(i);
				double lon = longitudeArray.get(i);
				// Degrees are scaled to the integer microdegrees GeoPoint takes and truncated;
				// 25.5 becomes 25500000.
				int geolat = (int) (lat * 1E6);
				int geolon = (int) (lon * 1E6);
				float radius = radiusArray.get(i);

				point = new GeoPoint(geolat, geolon);

				BaiduMapOverlayItem overlayitem = new BaiduMapOverlayItem(point,
						timeArray.get(i), locationArray.get(i), radius);
				// Pins are numbered up to 10; later points take the last one.
				Drawable pin = getResources().getDrawable(pinDrawableId[Math.min(i, pinDrawableId.length - 1)]);
				// The bounds put the image's bottom centre on the point, so the pin's tip marks
				// the location.
				pin.setBounds(-pin.getIntrinsicWidth() / 2,
						-pin.getIntrinsicHeight(), pin.getIntrinsicWidth() / 2, 0);
				overlayitem.setMarker(pin);
				mOverlayItems.add(overlayitem);
			}

			// The text starts at the newest record, which the reveal adds first.
			if (pinCount > 0) {

				String address = locationArray.get(pinCount - 1);
				String electric = electricityArray.get(pinCount - 1);
				String time = timeArray.get(pinCount - 1);
				if (activeAreaInterface != null) {

					activeAreaInterface.onChangeText(pinCount + ") " + time
							+ "\n" + getString(R.string.text_electric) + ":"
							+ electric + "\n" + getString(R.string.text_location)
							+ ":" + address);
				}
			}

			if (point != null) {
				mapController.animateTo(point);
			}

			mapController.setZoom(14);
			// Only markerlayer stays on the map; any other overlay is removed.
			mapOverlays.clear();
			mapOverlays.add(markerlayer);
			// With no records animateIndex becomes -1, so the scheduled run does nothing.
			animateIndex = pinCount - 1;
			currentRow = animateIndex;

			updatePins = new Runnable() {
				public void run() {
					// Each run adds one pin, updates the text unless a pin was tapped, decrements
					// animateIndex and reschedules itself. The run that finds animateIndex at -1
					// ends the chain.
					if (animateIndex >= 0) {
						
						BaiduMapOverlayItem item = null;
						if(mOverlayItems.size()>animateIndex){
							
							item = mOverlayItems.get(animateIndex);
							markerlayer.addOverlayItem(item);
						}
						
						//防止不在地圖範圍
						if(mapView!=null){
							
							int lonSpan = mapView.getLongitudeSpan();
							int latSpan = mapView.getLatitudeSpan();
							GeoPoint centerPoint = mapView.getMapCenter();
							
							GeoPoint point = item.getPoint();
							int lonNew = point.getLongitudeE6();
							int latNew = point.getLatitudeE6();
							
							// The visible box is the centre plus or minus half of each span, in
							// microdegrees. With a centre longitude of 121500000 and a span of
							// 20000, it covers 121490000 to 121510000.
							int lonMin = centerPoint.getLongitudeE6()-lonSpan/2;
							int latMin = centerPoint.getLatitudeE6()-latSpan/2;
							int lonMax = centerPoint.getLongitudeE6()+lonSpan/2;
							int latMax = centerPoint.getLatitudeE6()+latSpan/2;
							if (lonNew<lonMin||lonNew>lonMax||latNew<latMin||latNew>latMax) {
								mapController.animateTo(point);
							}
							
							if (!isClickOnPin) {
								String address = locationArray.get(animateIndex);
								String electric = electricityArray.get(animateIndex);
								String time = timeArray.get(animateIndex);
								if (activeAreaInterface != null) {
									activeAreaInterface.onChangeText((animateIndex+1) + ") " + time + "\n"
											+ getString(R.string.text_electric) + ":" + electric + "\n"
											+ getString(R.string.text_location) + ":" + address);
								}
								// This is the layer position of the pin just added, because the
								// reveal fills layer positions from currentRow downward.
								markerlayer.setCurrentSelected(currentRow - animateIndex);
							}
							animateIndex--;
							mapView.postInvalidate();
							handler.postDelayed(this, 1000);
						}
					}

				}
			};
			handler.postDelayed(updatePins, 1000);
		}

	}

	@Override
	public void addLeaveHomeData() {
	}

	@Override
	public void stop() {
		finish();
	}
	
	/**
	 * Switches the map mode and stores the choice in preferences.
	 */
	@Override
	public void changMapSatellite(Boolean b) {
		if (mapView != null) {

			mapView.setSatellite(b);
		}
		if (b) {
			PrefConstant.setMapModeIsSatellite(this);
		} else {
			PrefConstant.setMapModeIsStreet(this);
		}
	}

	/**
	 * Converts the tapped layer position to a record index as currentRow - index. With currentRow
	 * 4, position 1 is record 3 and reads "4) ..."; the range check drops positions that map
	 * outside the records.
	 */
	public void onMapTap(int index) {
		MyApplication.logE(TAG, "tap map: "+index+", currentRow: "+currentRow);
		if (activeAreaInterface!=null) {
			activeAreaInterface.clickPin(markerlayer.getItem(index)); 
		}
		// From here on, reveal steps stop rewriting the text, which now describes the tapped pin.
		isClickOnPin = true;
		
		if (locationArray!=null && currentRow-index<locationArray.size() && currentRow-index>-1){
			
			String address = locationArray.get(currentRow-index);
			String electric = electricityArray.get(currentRow-index);
			String time = timeArray.get(currentRow-index);
			MyApplication.logE(TAG, "currentRow-index: " + (currentRow-index));
			if (activeAreaInterface != null) {
				
				activeAreaInterface.onChangeText((currentRow-index+1) + ") " + time + "\n"
						+ getString(R.string.text_electric) + ":" + electric + "\n"
						+ getString(R.string.text_location) + ":" + address);
			}
		}

		mapView.postInvalidate();
	}

}

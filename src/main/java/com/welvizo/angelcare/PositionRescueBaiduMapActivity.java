/*
 * Shows one person's rescue position on a Baidu map. refreshMap pulls a PositionRescueData from
 * the interface given to setPositionRescueInterface. It parses the GPS coordinates, or the
 * base-station ones when GPS is missing, into integers of degrees times 1E6. It converts them on a
 * worker thread through BaiduAPIConverter. The worker posts the result to the UI handler, which
 * centers the map and adds a marker to the shared marker layer. BMapManager is set up in onCreate
 * before the map view is used, and is started, stopped and destroyed with the activity.
 */
package com.welvizo.angelcare;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ZoomControls;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.welvizo.angelcare.map.BaiduAPIConverter;
import com.welvizo.angelcare.map.BaiduMapMarkerLayer;
import com.welvizo.angelcare.map.BaiduMapOverlayItem;
import com.welvizo.angelcare.map.IPositionMapActivity;
import com.welvizo.angelcare.map.PositionRescueData;

import java.io.IOException;
import java.util.List;

import sos.guider.angelcare.R;

public class PositionRescueBaiduMapActivity extends MapActivity implements
		IPositionMapActivity {
	private static final String TAG = "BaiduPositionMapActivity";
	private MapController mapController;
	private BMapManager mBMapMan;
	private MapView mapView;
	private List<Overlay> mapOverlays;
	private BaiduMapMarkerLayer markerlayer;
	private PositionRescueFragment.PositionRescueInterface positionRescueInterface = null;
	private PositionRescueData posData = null;
	/**
	 * Written on the UI thread before a worker starts, then read by that worker and by the add
	 * methods as a fallback point.
	 */
	private int station_geolat = 0;
	private int station_geolon = 0;
	private int gps_geolat = 0;
	private int gps_geolon = 0;
	final int UPDATE_STATION_FINISH = 1;
	final int UPDATE_GPS_FINISH = 2;
	/**
	 * Runs on the main thread, so the map is touched only here after a worker posts its GeoPoint,
	 * which may be null.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_STATION_FINISH:
				addStationPoint((GeoPoint) msg.obj);
				break;
			case UPDATE_GPS_FINISH:
				addGpsPoint((GeoPoint) msg.obj);
			default:
				break;
			}
		};

	};

	@Override
	public void setPositionRescueInterface(
			PositionRescueFragment.PositionRescueInterface positionInterface) {
		this.positionRescueInterface = positionInterface;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_view_baidu_positionrescue);
		// 初始化BMapManager
		mBMapMan = new BMapManager(getApplication());
		mBMapMan.init("YOUR_BAIDU_MAP_KEY", null);
		// 初始化mapview
		super.initMapActivity(mBMapMan);

		mapView = (MapView) findViewById(R.id.mapview);
		mapView.setBuiltInZoomControls(true);
		((ZoomControls) mapView.getChildAt(2)).setPadding(0, 0, 120, 0);

		// 获取地图控制器
		MapController mMapController = mapView.getController();
		// GeoPoint takes latitude first, then longitude, both as degrees times 1E6.
		GeoPoint point = new GeoPoint(39915000, 116404000);

		// 用给定的经纬度设置地图中心点
		mMapController.setCenter(point);

		// 设置地图zoom级别
		mMapController.setZoom(14);

		mapOverlays = mapView.getOverlays();
		markerlayer = new BaiduMapMarkerLayer(getResources().getDrawable(R.drawable.pin), this);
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
	protected void onDestroy() {
		if (mBMapMan != null) {
			mBMapMan.destroy();
			// Nulled so the guards in the other lifecycle methods skip a destroyed manager.
			mBMapMan = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		if (mBMapMan != null) {
			mBMapMan.stop();
		}
		super.onPause();
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public boolean refreshMap() {
		boolean refreshFlag = false;
		// 获取地址信息
		if (positionRescueInterface == null) {
		} else {
			posData = positionRescueInterface.getPositionRescue();
			// 获取数据成功
			if (posData != null) {
				// Old markers and overlays are dropped and the empty layer is re-added below at
				// once; the new marker arrives later through the handler.
				markerlayer.removeAll();
				mapOverlays.clear();
				mapController = mapView.getController();
				mapController.setZoom(16);

				// 判断是否有GPS信息
				if (!posData.getGpsLongitude().equals("")
						&& !posData.getGpsLatitude().equals("")) {
					try {
						// For example "22.5" becomes 22500000; parsing goes through float, so long
						// values can lose their last microdegrees.
						gps_geolat = (int) (Float.parseFloat(posData
								.getGpsLatitude()) * 1E6);
						gps_geolon = (int) (Float.parseFloat(posData
								.getGpsLongitude()) * 1E6);
						new Thread() {
							public void run() {
								GeoPoint geoPoint = null;
								try {
									// Conversion is tried only when checkCounrty passes; a failed
									// check or an IOException leaves geoPoint null, and the add
									// method then uses the raw coordinates.
									if (BaiduAPIConverter.checkCounrty(
											gps_geolon, gps_geolat))
										geoPoint = BaiduAPIConverter
												.converter0to4(gps_geolon,
														gps_geolat);
								} catch (IOException e) {
								}
								handler.sendMessage(handler.obtainMessage(
										UPDATE_GPS_FINISH, geoPoint));
							}
						}.start();

					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				} else {
					MyApplication.log(TAG, "no station data");
					// 判断是否有基站信息
					if (!posData.getStationLongitude().equals("")
							&& !posData.getStationLatitude().equals("")) {
						try {
							station_geolat = (int) (Float.parseFloat(posData
									.getStationLatitude()) * 1E6);
							station_geolon = (int) (Float.parseFloat(posData
									.getStationLongitude()) * 1E6);
							new Thread() {
								public void run() {
									GeoPoint geoPoint = null;
									try {
										if (BaiduAPIConverter.checkCounrty(
												station_geolon, station_geolat))
											geoPoint = BaiduAPIConverter
													.converter0to4(
															station_geolon,
															station_geolat);
									} catch (IOException e) {
									}
									handler.sendMessage(handler.obtainMessage(
											UPDATE_STATION_FINISH, geoPoint));
								};
							}.start();

						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					} else {
						MyApplication.log(TAG, "no station data");
					}
				}

				mapOverlays.add(markerlayer);
				mapView.invalidate();
				refreshFlag = true;
			}
		}
		// True whenever the interface returned data, even if neither coordinate pair was usable.
		return refreshFlag;
	}

	private void addGpsPoint(GeoPoint geoPoint) {
		if (geoPoint == null) {
			geoPoint = new GeoPoint(gps_geolat, gps_geolon);
		}
		// 指定地图中心点
		mapController.animateTo(geoPoint);
		BaiduMapOverlayItem overlayitem2 = new BaiduMapOverlayItem(geoPoint,
				posData.getName(), posData.getEvent());
		markerlayer.addOverlayItem(overlayitem2);

	}

	private void addStationPoint(GeoPoint geoPoint) {
		if (geoPoint == null) {
			geoPoint = new GeoPoint(station_geolat, station_geolon);
		}
		// 指定地图中心点
		mapController.animateTo(geoPoint);
		BaiduMapOverlayItem overlayitem1 = new BaiduMapOverlayItem(geoPoint,
				posData.getName(), posData.getEvent(),
				posData.getStationRadius());
		// Example: radius 1000 gives range 100 and span round(1E6 * 100 / 6371) = 15696 on both
		// axes.
		int myspan = calculateSpan(posData.getStationRadius() / 10);
		mapController.zoomToSpan(myspan, myspan);
		markerlayer.addOverlayItem(overlayitem1);
	}

	// 计算span值
	private int calculateSpan(double range) {
		double R = 6371.0;// 地球半径
		return (int) Math.round(1E6 * range / R);
	}

	@Override
	public void changMapSatellite(Boolean SatelliteStatue) {
		if (mapView != null)
			mapView.setSatellite(SatelliteStatue);

		if (SatelliteStatue) {
			PrefConstant.setMapModeIsSatellite(this);
		} else {
			PrefConstant.setMapModeIsStreet(this);
		}
	}

}

/*
 * Shows one history record in a map popup: the type, time and address come from the intent extras,
 * and a pin and radius circle mark the recorded location. onCreate starts the map manager, finds
 * the views, sets up the close, satellite and zoom controls, then calls initMap. initMap starts a
 * background thread that parses the coordinates, converts them with BaiduAPIConverter when
 * checkCounrty passes, and falls back to the raw values otherwise. The point and radius then go to
 * handlerMap, which centres the map and adds an AddLocationOverlay. The map manager is started,
 * stopped and destroyed along with resume, pause and destroy.
 */
package com.welvizo.angelcare;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.welvizo.angelcare.map.BaiduAPIConverter;

import java.io.IOException;
import java.util.List;

import sos.guider.angelcare.R;

public class HistoryRecordBaiduMapActivity extends MapActivity {

	private BMapManager mBMapMan = null;
	private MapView mapView = null;
	private List<Overlay> mapOverlays = null;
	private MapController mMapController = null;
	private Button btn_close = null;
	private AddLocationOverlay addLocationOverlay = null;
	
	private TextView historyAddress = null;
	private TextView historyTime = null;
	private TextView historyType = null;

	private Button satelliteBtn = null;
	private boolean setSatellite = false;

	/**
	 * Runs on the main thread, so the map controller and overlay list are only touched here;
	 * msg.obj carries the GeoPoint and msg.what the radius in metres.
	 */
	Handler handlerMap = new Handler() {
		public void handleMessage(android.os.Message msg) {
    		if(msg != null ){
    			mMapController.setCenter((GeoPoint)msg.obj);
    			MyApplication.logE("point lat", ""+((GeoPoint)msg.obj).getLatitudeE6());
    			MyApplication.logE("point lon", ""+((GeoPoint)msg.obj).getLongitudeE6());
    			try{
					addLocationOverlay = new AddLocationOverlay((GeoPoint)msg.obj, msg.what, R.drawable.pin);
					mapOverlays.add(addLocationOverlay);
				}catch(Exception e){
					MyApplication.logE("addLocationOverlay", e.toString());
				}
				mapView.invalidate();
    		}
		};
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.history_map_popup_baidu);
		
		mBMapMan = new BMapManager(getApplication());
		mBMapMan.init("YOUR_BAIDU_MAP_KEY", null);
		super.initMapActivity(mBMapMan);
		mapView = (MapView)findViewById(R.id.mapview);
		 
		btn_close = (Button) findViewById(R.id.btn_close);
		btn_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		historyAddress = (TextView) findViewById(R.id.historyAddress);
		historyTime = (TextView) findViewById(R.id.historyTime);
		historyType = (TextView) findViewById(R.id.historyType);

		satelliteBtn = (Button) findViewById(R.id.satelliteBtn);
		satelliteBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(setSatellite){
					mapView.setSatellite(false);
					setSatellite = false;
				}else{
					mapView.setSatellite(true);
					setSatellite = true;
				}
			}
		});

		mapView.setBuiltInZoomControls(true);
		// The built-in zoom controls are taken to be the map view's third child, and they are
		// moved 120 px in from the right edge.
		ZoomControls zoomControls = (ZoomControls)mapView.getChildAt(2);
		zoomControls.setPadding(0,0,120,0);
		
		Bundle bundle = getIntent().getExtras();
		initMap(bundle);
	}

	@Override
	public void onStart() {
		super.onStart();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
	    // The popup is 99% of screenSizePxS wide, truncated; for example, 1080 gives 1069.
	    lp.width = (int) (MyApplication.screenSizePxS * 0.99f);
	    getWindow().setAttributes(lp);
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
	    
	    private void initMap(final Bundle bundle){
	    	historyType.setText(bundle.getString("type"));
			historyTime.setText(bundle.getString("time"));
			historyAddress.setText(bundle.getString("address"));
			
			mMapController = mapView.getController();
			mapOverlays = mapView.getOverlays();
			new Thread() {
				public void run() {
					GeoPoint  gp = null;
					try {
						// Coordinates are degrees times 1E6, truncated to int: 121.5654 becomes
						// 121565400. The converter takes longitude first, while GeoPoint below
						// takes latitude first.
						if(BaiduAPIConverter.checkCounrty((int)(Double.valueOf(bundle.getString("lon"))*(1E6)), 
								(int)(Double.valueOf(bundle.getString("lat"))*(1E6))) ){
							gp = BaiduAPIConverter.converter0to4(
									(int)(Double.valueOf(bundle.getString("lon"))*(1E6)), 
									(int)(Double.valueOf(bundle.getString("lat"))*(1E6)));
						}
					} catch (IOException e) {
					}
					// This covers a converter IOException, a failed country check or a null
					// result; the unconverted point is used instead.
					if(gp == null){
						gp = new GeoPoint(
								(int)(Double.valueOf(bundle.getString("lat"))*(1E6)),
								(int)(Double.valueOf(bundle.getString("lon"))*(1E6)));
					}
					// The radius falls back to 100 when the "radius" extra is missing or not an
					// integer, since parseInt throws NumberFormatException for both.
					int radius = 100;
					try{
						radius = Integer.parseInt(bundle.getString("radius"));
					}catch(NumberFormatException e){
						e.printStackTrace();
					}
					Message msg = new Message();
					msg.obj = gp;
					msg.what = radius;
					handlerMap.sendMessage(msg);
				};
			}.start();
			// The zoom is set at once, before the worker thread's point arrives to centre the map.
			mMapController.setZoom(14);
	    }
	    
	    /**
	     * Draws a red circle outline of radius metres around gp, a translucent red fill inside it,
	     * and the pin bitmap with its bottom centre on the point.
	     */
	    public class AddLocationOverlay extends Overlay {
			private Point mPoint = new Point();
			private Paint paint = new Paint();
			private GeoPoint gp = null;
			private int radius = 0;
			private Bitmap centerBit = null;
			final int RADIUS_STROKE_WIDTH = 2;
			final int RADIUS_FILL_ALPHA = 30;
			
			public AddLocationOverlay(GeoPoint gp, int radius, int centerIcon) {
				super();
				this.radius = radius;
				this.gp = gp;
				centerBit = BitmapFactory.decodeResource(getResources(), centerIcon);
			}
			
			@Override
			public boolean onTap(GeoPoint p, MapView mapView) {
				// Returning true consumes taps on the map.
				return true;
			}

			@Override
			public void draw(Canvas canvas, MapView mapView, boolean shadow) {
				if(gp!=null){
					paint.setColor(Color.RED);
					paint.setStyle(Paint.Style.STROKE);
					paint.setStrokeWidth(RADIUS_STROKE_WIDTH);

					// The point is projected again on every draw, so the circle and pin follow
					// panning and zooming.
					mapView.getProjection().toPixels(gp, mPoint);

					canvas.drawCircle( mPoint.x, mPoint.y, mapView.getProjection().metersToEquatorPixels(radius), paint);

					paint.setStyle(Paint.Style.FILL);
					// setAlpha comes after setColor, so the fill is red at alpha 30 of 255.
					paint.setAlpha(RADIUS_FILL_ALPHA);

					canvas.drawCircle( mPoint.x, mPoint.y, mapView.getProjection().metersToEquatorPixels(radius), paint);
					// reset alpha
					paint.setAlpha(0xff);

					// show center icon
					canvas.drawBitmap(centerBit, mPoint.x - centerBit.getWidth() / 2, mPoint.y - centerBit.getHeight(), paint);
				}

				super.draw(canvas, mapView, shadow);
			}
	    }
}

/*
 * Shows a Baidu map for choosing a leave-home spot: typing in the address box geocodes the text on
 * a serial background executor, and the found point comes back through a main-thread handler that
 * draws one marker with a radius circle. The address and range fields are shared by the text
 * watcher, the handler, the radius chooser and the MapLeaveHomeInterface methods, so a caller can
 * push a saved address and radius in through setAddressAndRange and read them back. Each redraw
 * empties the marker layer and overlay list, then re-adds the layer and places a single invisible
 * tap target on the point that opens the radius list. The BMapManager is initialised in onCreate
 * before the map is set up, started on resume, stopped on pause and destroyed on destroy.
 */
package com.welvizo.angelcare.map;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ZoomControls;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.welvizo.angelcare.MyApplication;
import com.welvizo.angelcare.custom.CustomDialog;
import com.welvizo.angelcare.util.Util;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import sos.guider.angelcare.R;

public class MapLeaveHomeBaiduActivity extends MapActivity implements MapLeaveHomeInterface
{
	public static final String TAG = "map";
	public static final String CHANGE_REMIND = "BABY_ANGEL_CHANGE_REMIND";
	
	public static final int FormRemind = 0;
	public static final int FormAlarm = 1;

	private MapView mapView = null;
	
	private MapController mapController;
	private List<Overlay> mapOverlays;
	private BaiduMapMarkerLayer markerlayer;
	
	private EditText inputAddress = null;
	/**
	 * Current address text. When it is empty, neither refresh path does a lookup. The text watcher
	 * and setAddressAndRange update it.
	 */
	private String address = "";
	/**
	 * The radius comes from the chooser list or from setAddressAndRange. It is drawn as the
	 * marker's circle and, divided by 10, sets the zoom span.
	 */
	private int range = 0;
	
	private BMapManager mBMapMan;

	private TextWatcher inputAddressWatcher = new TextWatcher()
	{
		
		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3)
		{
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3)
		{
			
		}
		
		@Override
		public void afterTextChanged(Editable arg0)
		{
			// This runs after every edit, so each keystroke queues its own geocode lookup.
			address = inputAddress.getText().toString();
			checkCanRefresh();
		}
	};
	
	final int FINISH_GENERATE_POINT = 111;
	/**
	 * The handler is created while the activity is constructed on the main thread, so
	 * handleMessage runs there and can touch the map views that the background lookup must not.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				case FINISH_GENERATE_POINT:
					if(msg.obj != null)
					{
						GeoPoint point = (GeoPoint) msg.obj;
						refreshMap(point);
					}
			}
		}
	};
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.map_view_baidu_leavehome);
        
        // The manager is created and passed to initMapActivity before the map controller is
        // fetched. The lifecycle methods below drive it afterwards.
        mBMapMan=new BMapManager(getApplication());
		mBMapMan.init("YOUR_BAIDU_MAP_KEY", null);
		
		super.initMapActivity(mBMapMan);
        
        findView();
        mapController = mapView.getController();
        
        setAction();
        
        iniMap();
    }
    
    @Override
    protected void onResume() {
        if(mBMapMan!=null){
            mBMapMan.start();
            // On the first resume the address is still empty, so this does nothing. Later resumes
            // re-geocode the current address without an error dialog.
            refreshMap(false);
        }
        super.onResume();
    }
    
    @Override
    protected void onDestroy(){
        if(mBMapMan!=null){
            // It is set to null so the null checks in onResume and onPause skip a destroyed
            // manager.
            mBMapMan.destroy();
            mBMapMan=null;
        }
        super.onDestroy();
    }
    
    @Override
    protected void onPause() {
        if(mBMapMan!=null){
            mBMapMan.stop();
        }
        super.onPause();
    }
    
	@Override
	protected boolean isRouteDisplayed()
	{
		// No route is drawn on this map.
		return false;
	}
	
    private void iniMap()
    {
    	mapView.setBuiltInZoomControls(true);// 设置显示缩放控件
		mapController = mapView.getController();
		mapOverlays = mapView.getOverlays(); // 获取地图上全部图层
		// One marker layer is created here and reused: clearMap empties it, and showPointOnMap
		// fills it and adds it back.
		markerlayer = new BaiduMapMarkerLayer(getResources().getDrawable(android.R.drawable.ic_menu_mylocation));
    }
    private void findView()
    {
    	inputAddress = (EditText) findViewById(R.id.inputAddress);
    	mapView = (MapView) findViewById(R.id.mapView);
    	mapView.setBuiltInZoomControls(true);
    	
		// 将放大缩小的button向左移动
		ZoomControls mZoom = (ZoomControls) mapView.getChildAt(2);
		// The cast above relies on the MapView's third child being ZoomControls; otherwise it
		// throws ClassCastException.
		mZoom.setPadding(0, 0, 120, 0); 
    }
    
	private void setAction()
	{
		setAddressWatcher();
	}
	
	private void setAddressWatcher()
	{
		inputAddress.addTextChangedListener(inputAddressWatcher);
	}
	
	private void removeAddressWatcher()
	{
		inputAddress.removeTextChangedListener(inputAddressWatcher);
	}
	
	
	/**
	 * Geocodes the input with the platform Geocoder, asking for one match, and converts that match
	 * to integer microdegrees. It returns null when the lookup throws IOException or finds
	 * nothing. With showHint true, an IOException also shows an error dialog; the background path
	 * passes false.
	 */
	public GeoPoint addressMoveGP(String input, boolean showHint)
	{
		GeoPoint gp = null; 
		Geocoder geocoder = new Geocoder(this, Locale.getDefault());
		List<Address> addresses = null;
		try
		{
			addresses = geocoder.getFromLocationName(input, 1);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			
			if(showHint)
			{
				new CustomDialog.Builder(this)
					.setTitle(getString(R.string.text_alert))
					.setMessage(getString(R.string.alert_longilati_transform_address_error))
					.setCenterButton(getString(R.string.btn_confirm),null)
					.create()
					.show();
			}
			
		}
		
		if (addresses != null && !addresses.isEmpty())
		{
			Address add = addresses.get(0);
			// For example, latitude 22.543 becomes 22543000, and the int cast drops any fractional
			// part.
			double geolat = add.getLatitude() * 1E6;
			double geolon = add.getLongitude() * 1E6;
			gp = new GeoPoint((int) geolat, (int) geolon);
		}
		
		return gp;
	};
	
	private void checkCanRefresh()
	{
		// The lookup runs off the main thread, one at a time in the order of the edits; the
		// point comes back through the handler.
		AsyncTask.SERIAL_EXECUTOR.execute(new Runnable()
		{
			@Override
			public void run()
			{
				// The field is read when the task runs, so a queued task may geocode newer text
				// than the edit that queued it.
				if(!address.equals(""))
				{
					GeoPoint point = addressMoveGP(address, false);
					if(point != null)
					{
						handler.sendMessage(handler.obtainMessage(FINISH_GENERATE_POINT, point));
					}
				}
			}
		});
	}
	
	private void clearMap()
	{
		markerlayer.removeAll();
		mapOverlays.clear();
		// Zoom 14 is only a base: showPointOnMap then zooms to the radius span. If no point is
		// found, the map stays cleared at this zoom.
		mapController.setZoom(14);
	}
	
	private void refreshMap(GeoPoint point)
	{
		clearMap();
		showPointOnMap(point);
	}
	
	/**
	 * Unlike the handler path, this geocodes synchronously on the calling thread. It also clears
	 * the map before the lookup, so a failed lookup leaves an empty map.
	 */
	private void refreshMap(boolean showHint)
	{
		MyApplication.log(TAG, "refresh address=[" + address + "] range=[" + range + "]");
		if(!address.equals(""))
		{
			clearMap();
			GeoPoint point = addressMoveGP(address, showHint);
			showPointOnMap(point);
		}
	}
	
	/**
	 * This is the only tap target on the map. It is kept so the previous one can be removed before
	 * a new one is placed.
	 */
	View clickView = null;
	
	private void showPointOnMap(GeoPoint point)
	{
		if(point != null)
		{
			mapController.animateTo(point);

			BaiduMapOverlayItem overlayitem = new BaiduMapOverlayItem(point,"name" , "event", range);
			overlayitem.setRadius(range, getResources().getColor(R.color.radius_leavehome));
			MyApplication.log(TAG, "range=[" + range + "]");
			
			// This is integer division: range 500 gives 50, and any range under 10 gives 0.
			int spanValue = Util.mapCalculateSpan(range / 10);
			mapController.zoomToSpan(spanValue,spanValue);
			
			markerlayer.addOverlayItem(overlayitem);
			// The layer is added back to the overlay list that clearMap emptied.
			mapOverlays.add(markerlayer);
			
			mapView.invalidate();
			
			// empty view anchored on the point; tapping it opens the radius chooser
			if(clickView != null)
				mapView.removeView(clickView);
			clickView = new View(this);
	
			clickView.setOnClickListener(clickPin);
			
			// 81 = bottom | center horizontal
			MapView.LayoutParams lp = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, point,
					0, 0, 81);
	
			mapView.addView(clickView, lp);
		}
		else
		{
			MyApplication.log(TAG, "point = null");
		}
	}
    
		
	View.OnClickListener clickPin = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			final String[] ListStr = getResources().getStringArray(R.array.leave_home_radius_value);	
			new AlertDialog.Builder(MapLeaveHomeBaiduActivity.this)
			.setItems(ListStr, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					// Only the digits of the chosen label are kept, so "1,000 m" becomes 1000. A
					// label without digits leaves an empty string, and Integer.valueOf throws
					// NumberFormatException.
					range = Integer.valueOf(ListStr[which].replaceAll("[^0-9]+", ""));
					// Passing true means a geocoding IOException now shows the error dialog.
					refreshMap(true);
				}
			}).setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener()
			{
				
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
				}
			}).show();
		}
	};

	@Override
	public void setAddressAndRange(String address, int range)
	{
		this.address = address;
		this.range = range;
		
		// The watcher is removed around setText so this programmatic edit does not queue a
		// background lookup. refreshMap(true) then geocodes directly, with the error dialog
		// enabled.
		removeAddressWatcher();
		inputAddress.setText(address);
		setAddressWatcher();
		
		refreshMap(true);		
	}
	
	@Override
	public double[] getLongitudeAndLatitude()
	{
		// This uses the address field, which the watcher keeps equal to the box text, while
		// getAddress reads the box itself.
		return Util.getLongitudeLatitude(this, address);
	}

	@Override
	public String getAddress()
	{
		return inputAddress.getText().toString();
	}

	@Override
	public int getRange()
	{
		return range;
	}
	

}

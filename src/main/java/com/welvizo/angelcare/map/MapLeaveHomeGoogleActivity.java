/*
 * Lets the user pick a leave-home spot on a Google map: edits in the address box are geocoded on a
 * serial background executor, and the resulting point returns through a main-thread handler that
 * redraws one marker with a radius circle. The shared address and range fields are written by the
 * watcher, the radius dialog and setAddressAndRange, and read by the MapLeaveHomeInterface
 * getters. Each redraw clears the marker layer and overlay list first, then re-adds the layer and
 * one tap target that opens the radius list. findView must run before setAction and iniMap, since
 * both use the views it looks up.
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

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.welvizo.angelcare.MyApplication;
import com.welvizo.angelcare.custom.CustomDialog;
import com.welvizo.angelcare.util.Util;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import sos.guider.angelcare.R;

public class MapLeaveHomeGoogleActivity extends MapActivity implements MapLeaveHomeInterface
{
	public static final String TAG = "map";
	public static final String CHANGE_REMIND = "BABY_ANGEL_CHANGE_REMIND";
	
	public static final int FormRemind = 0;
	public static final int FormAlarm = 1;

	private MapView mapView = null;
	
	private MapController mapController;
	private List<Overlay> mapOverlays;
	/**
	 * A single marker layer is reused across refreshes and goes back into the overlay list after
	 * each clear.
	 */
	private MapMarkerLayer markerlayer;
	
	private EditText inputAddress = null;
	/**
	 * An empty value stops both refresh paths from geocoding.
	 */
	private String address = "";
	/**
	 * Radius in the units of the chooser labels. It sets both the drawn circle and the zoom span.
	 */
	private int range = 0;
	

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
			// This fires on every change, including one made by setText, unless the watcher has
			// been removed first, as setAddressAndRange does.
			address = inputAddress.getText().toString();
			checkCanRefresh();
		}
	};
	
	final int FINISH_GENERATE_POINT = 111;
	/**
	 * The handler is bound to the main thread's looper because the activity is built there. Points
	 * found in the background are drawn from here.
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
        
        setContentView(R.layout.map_view_google_leavehome);
        
        findView();
        
        setAction();
        
        iniMap();
    }
    
	/**
	 * The map shows no route.
	 */
	protected boolean isRouteDisplayed()
	{
		return false;
	}
	
    private void iniMap()
    {
    	mapView.setBuiltInZoomControls(true);// 设置显示缩放控件
		mapController = mapView.getController();
		mapOverlays = mapView.getOverlays(); // 获取地图上全部图层
		markerlayer = new MapMarkerLayer(getResources().getDrawable(android.R.drawable.ic_menu_mylocation));
    }
    private void findView()
    {
    	mapView = (MapView) findViewById(R.id.mapView);
    	inputAddress = (EditText) findViewById(R.id.inputAddress);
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
	 * Returns null on IOException or when nothing matches, and only the first match is used. The
	 * error dialog appears only when showHint is true, which the background caller never passes.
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
			// Scales by 1E6 to the integer microdegrees that GeoPoint takes. For example,
			// longitude 113.95 becomes 113950000, and the cast truncates any remainder.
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
				// This reads the live field, not the text at the time the task was queued.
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
		mapController = mapView.getController();
		// This is the base zoom; zoomToSpan in showPointOnMap overrides it once a point is found.
		mapController.setZoom(14);
	}
	
	private void refreshMap(GeoPoint point)
	{
		clearMap();
		showPointOnMap(point);
	}
	
	/**
	 * Geocodes on the caller's thread and passes the hint flag through. An empty address leaves
	 * the map as it is, and a failed lookup leaves it cleared.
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
	
	View clickView = null;
	
	private void showPointOnMap(GeoPoint point)
	{
		if(point != null)
		{
			mapController.animateTo(point);
		
			MapOverlayItem overlayitem = new MapOverlayItem(point,"name" , "event", range);
			overlayitem.setRadius(range, getResources().getColor(R.color.radius_leavehome));
			MyApplication.log(TAG, "range=[" + range + "]");
			// range / 10 is integer division, so 25 gives 2. The helper's one result is used for
			// both the latitude and longitude span.
			int spanValue = Util.mapCalculateSpan(range / 10);
			mapController.zoomToSpan(spanValue,spanValue);
			markerlayer.addOverlayItem(overlayitem);
			// This re-adds the layer that clearMap removed.
			mapOverlays.add(markerlayer);
			
			mapView.invalidate();
			
			// empty view anchored on the point; tapping it opens the radius chooser
			if(clickView != null)
				mapView.removeView(clickView);
			// Removing the old view first keeps only one tap target on the map.
			clickView = new View(this);
	
			clickView.setOnClickListener(clickPin);
			
			MapView.LayoutParams lp = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, point,
					0, 0, MapView.LayoutParams.BOTTOM_CENTER);
	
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
			new AlertDialog.Builder(MapLeaveHomeGoogleActivity.this)
			.setItems(ListStr, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					// Everything but digits is stripped from the label, so "200m" gives 200. A
					// label with no digits makes valueOf throw NumberFormatException.
					range = Integer.valueOf(ListStr[which].replaceAll("[^0-9]+", ""));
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
		
		// The watcher is detached around setText so loading a saved address does not also queue a
		// background lookup.
		removeAddressWatcher();
		inputAddress.setText(address);
		setAddressWatcher();
		
		refreshMap(true);		
	}

	@Override
	public double[] getLongitudeAndLatitude()
	{
		return Util.getLongitudeLatitude(this, address);
	}

	@Override
	public String getAddress()
	{
		// This reads the box directly. It normally matches the address field, since the watcher
		// copies each edit there.
		return inputAddress.getText().toString();
	}

	@Override
	public int getRange()
	{
		return range;
	}
	

}

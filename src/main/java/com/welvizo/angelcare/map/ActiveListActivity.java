/*
 * Fragment that shows a numbered list of times taken from a map passed in through updateList.
 * onCreateView inflates the layout, sets two click listeners that do nothing yet, and calls
 * refreshList. refreshList shows the progress bar and, 500 ms later on handler, rebuilds the rows
 * from myData and gives them to a new CustomListAdapter. The posted task reads view and listView,
 * so it relies on onCreateView having run first. CustomListAdapter inflates each row itself so
 * that MyApplication.setTextSize can be applied to every bound TextView.
 */
package com.welvizo.angelcare.map;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.welvizo.angelcare.MyApplication;
import com.welvizo.angelcare.definition.GlobalTextSize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sos.guider.angelcare.R;

public class ActiveListActivity extends Fragment
{

	private static final String TAG = "ActiveListActivity";
	
    /**
     * Created when the fragment object is built, so delayed tasks run on the looper of that
     * thread.
     */
    Handler handler = new Handler();
    ListView listView = null;
    View view = null;
    ProgressBar progress = null;
    private CustomListAdapter listItemAdapter ;
    /**
     * Last map passed to updateList; the refresh expects "count" to be a String holding an integer
     * and "time" to be an ArrayList.
     */
    private HashMap<String, Object> myData ;
    /**
     * Row map keys; the from array given to the adapter pairs them with listItemTitle and
     * listItemText, in that order.
     */
    private final String KEY_TITLE = "ItemTitle";
    private final String KEY_CONTENT = "ItemText";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{		
		view = inflater.inflate(R.layout.active_area_list, container, false);
        listView = (ListView)view.findViewById(R.id.active_listview);
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
			}
		});
        
        view.findViewById(R.id.imgSideBar).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
        
        progress = (ProgressBar) view.findViewById(R.id.progress);
        refreshList();
        return view;
	}

	private synchronized void refreshList()
	{
		if (progress != null)
			progress.setVisibility(View.VISIBLE);
		 
        //延迟500毫秒执行
        handler.postDelayed(new Runnable(){
			 public void run() {
		         MyApplication.logE("onCreateView", "start");

		         // Without a "count" key nothing is rebuilt and the old adapter stays, though the
		         // progress bar is still hidden below. The number of rows comes from count, not
		         // from the time list: with count "3" and two times, the rows are "1." time0, "2."
		         // time1 and "3." with empty text.
		         if (myData != null && myData.containsKey("count"))
		        {
			    	int dataCount = Integer.parseInt((String) myData.get("count"));    	    
			    	ArrayList<?> timeArray = (ArrayList<?>)myData.get("time");
			        ArrayList<HashMap<String, Object>> listData = new ArrayList<HashMap<String, Object>>();
			        
			        for (int i = 0; i < dataCount ; i++)
			        {
			        	HashMap<String, Object> map = new HashMap<String, Object>();
			        	map.put(KEY_TITLE, "" + (i+1) + ".");
			        	
			        	map.put(KEY_CONTENT, timeArray.size() > i ? MyApplication.fixTimeFormat(timeArray.get(i).toString()," ") : "" );	        	
			        	listData.add(map);
			        }

			        // A fresh adapter is made on every refresh and replaces the list's previous
			        // one.
			        listItemAdapter = new CustomListAdapter(view.getContext(), listData, R.layout.active_area_listitem,
			        		new String[] {KEY_TITLE,KEY_CONTENT},
			        		new int[] {R.id.listItemTitle,R.id.listItemText});

			        listView.setAdapter(listItemAdapter);
		        }
		         
		        // Runs whether or not data was present, ending the spinner shown at the start of
		        // refreshList.
		        if (progress != null)
		        	progress.setVisibility(View.GONE);
		    } }, 500);
	}
	
	/**
	 * Stores the map by reference and schedules a rebuild; each posted task reads myData only when
	 * it runs, so repeated calls within 500 ms all use the latest map.
	 */
	public void updateList(HashMap<String, Object> myData)
	{
		MyApplication.logE("updateList", "start");

		this.myData = myData;
        refreshList();    		
	}
	
// This class extends SimpleAdapter. Override getView to change the font size.
	public class CustomListAdapter extends SimpleAdapter {

		/**
		 * SimpleAdapter does not expose its constructor arguments, so they are stored again here
		 * for getView.
		 */
		Context context = null;
		int layoutResId = 0;
		List<? extends Map<String, ?>> data = null;
		String[] from = null;
		int[] to = null;
		
		public CustomListAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
			this.context = context;
			this.layoutResId = resource;
			this.data = data;
			this.from = from;
			this.to = to;
		}

		/**
		 * Inflates a new row view on every call, ignoring convertView, and fills each to[i]
		 * TextView with the string form of the value under from[i]; views that are not TextViews
		 * are left as they are. Returns null when the adapter was built with a zero layout or null
		 * arrays, or when the row map is null.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			
			if (layoutResId == 0 || data == null || from == null || to == null)
			{
				Log.d(TAG, "return null");
				return view;
			}
			
			// Return a detail view for the position
		    Map<String, ?> map = data.get(position);
		    if (map == null)
			{
		    	Log.d(TAG, "map=null  [" + position + "]");
		    	Log.d(TAG, "return null");
				return view;
			}

			view = View.inflate(context, layoutResId, null);
			
			int len = to.length;
			for (int i=0; i < len; i++)
			{
				View v = view.findViewById(to[i]);

				if (v != null && v instanceof TextView)
				{
					Object obj = map.get(from[i]);
					if (obj != null)
						((TextView)v).setText(obj.toString());
					else
						Log.d(TAG, "from[" + i + "]=[" + from[i] + "]  obj = null");

				    // Applied even when the value is null, so empty fields still get the shared
				    // text size.
				    MyApplication.setTextSize(v, GlobalTextSize.TEXT);
				}
				else
				{
					Log.d(TAG, "");
				}
			}		

			Log.d(TAG, "return view[" + position + "]");
			return view;
		}
	}
}

package com.welvizo.angelcare;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.welvizo.angelcare.custom.TimePickerDialog;
import com.welvizo.angelcare.definition.ApiAttr;
import com.welvizo.angelcare.service.UpdateIntentService;
import com.welvizo.angelcare.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sos.guider.angelcare.R;

/**
 * Base of the setting pages that load one setting of the care target into its cache and save it
 * back. When shown it sets the header title and the save button, shows the cached values and
 * fetches getUpdateCode() again. The service's "forground" results call the page's hooks: a
 * finished fetch reloads the page, a finished save fetches the saved values, an error is shown.
 */
public abstract class WarmSettingMeasureSuperFragment extends BaseFragment implements FooterBarFragment.OnFooterPageChangeListener
{
	MainPageActivity activity = null;
	
	UpdateReceiver receiver = null;
	
	/**
	 * Shows the cached setting of the account.
	 */
	abstract void loadData(String account);
	
	/**
	 * Called after a finished fetch, once loadData has run.
	 */
	abstract void onUpdateFinish();
	
	abstract int getUpdateCode();
	
	abstract int getEditCode();
	
	abstract String getPageTitle();
	
	abstract View.OnClickListener getSaveEvent();
	
	/**
	 * A second save request of the page (none: -1), whose errors are shown as well. The reload
	 * follows getEditCode(), so a page sends its second request first.
	 */
	int getSecondEditCode()
	{
		return -1;
	}
	
	@Override
	public void onAttach(Activity activity) 
	{
		super.onAttach(activity);
		try {
			this.activity = (MainPageActivity)activity;
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onStart() 
	{
		super.onStart();
		
		if(activity != null)
		{
			activity.setHeaderTitle(getPageTitle());
			activity.setRightBtn(0, getString(R.string.btn_save), getSaveEvent());
			activity.setNowFragment(this);
			
			if(receiver == null)
			{
				receiver = new UpdateReceiver();
				activity.registerReceiver(receiver, new IntentFilter("forground"));
			}
			
			loadData(Gooson.getCurrentUserAccount());
			sendUpdateIntent();
		}
	}
	
	@Override
	public void onStop() 
	{
		super.onStop();
		
		if(receiver != null && activity != null)
		{
			activity.unregisterReceiver(receiver);
			receiver = null;
		}
	}
	
	@Override
	public void onFooterBarChangePage() 
	{
		loadData(Gooson.getCurrentUserAccount());
		sendUpdateIntent();
	}
	
	/**
	 * Fetches the setting of the current care target into its cache. The wait dialog stays until
	 * the result comes back.
	 */
	void sendUpdateIntent()
	{
		showWaitProgress(activity);
		activity.startService(getServiceIntent(getUpdateCode()));
	}
	
	/**
	 * A request of the action for the current care target; a save adds "edit" and its fields.
	 */
	Intent getServiceIntent(int action)
	{
		Intent intent = new Intent(activity, UpdateIntentService.class);
		intent.putExtra("action", action);
		ApiAttr attr = new ApiAttr(Gooson.getLoginAccount(), PrefConstant.getLastLoginPw(activity));
		intent.putExtra("account", Gooson.getCurrentUserAccount());
		intent.putExtra("hash", attr.getHashData());
		intent.putExtra("timestamp", attr.getTimeStamp());
		intent.putExtra("login_account", Gooson.getLoginAccount());
		intent.putExtra("uuid", Gooson.getDeviceIMEI());
		return intent;
	}
	
	/**
	 * The number typed in the field, or 0 when it is not a number.
	 */
	int getInt(EditText et)
	{
		try {
			return Integer.parseInt(et.getText().toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
	
	/**
	 * Whether any of the fields (a typed number or a picked time) is still empty.
	 */
	boolean hasEmpty(TextView... fields)
	{
		for(TextView field : fields)
		{
			if(field.getText().toString().equals("")) return true;
		}
		return false;
	}
	
	/**
	 * The items of a system-parameter reply ({"status":"0","list":[{"name":..,"value":..},..]}) as
	 * maps with the keys "name" and "value".
	 */
	ArrayList<HashMap<String, String>> getSysParamList(JSONObject obj)
	{
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		JSONArray items = obj.optJSONArray("list");
		for(int i = 0; items != null && i < items.length(); i++)
		{
			JSONObject item = items.optJSONObject(i);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("name", item.optString("name"));
			map.put("value", item.optString("value"));
			list.add(map);
		}
		return list;
	}
	
	/**
	 * The first object of the cached reply in the file, or null when nothing is cached yet. Shows the
	 * cache's time in updateTime.
	 */
	JSONObject readCache(String file, TextView updateTime)
	{
		long lastModify = Util.getCatchDataLastModify(activity, file);
		if(lastModify == 0) return null;
		updateTime.setText(getString(R.string.update_time)+"("+new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(lastModify))+")");
		try {
			return new JSONArray(Util.readDataFromCatch(activity, file)).getJSONObject(0);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * The start and end buttons of a time range pick an "HH:mm" time through TimePickerDialog; the
	 * start must stay before the end.
	 */
	void setTimeRange(final Button start, final Button end, final String title)
	{
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				if(activity == null || isDetached()) return;
				new TimePickerDialog(activity, title, null, new TimePickerDialog.onClickListener() {
					@Override
					public boolean onClick(long timeMill) {
						String time = new SimpleDateFormat("HH:mm").format(new Date(timeMill));
						String from = (v == start) ? time : start.getText().toString();
						String to = (v == end) ? time : end.getText().toString();
						if(from.length() > 0 && to.length() > 0 && from.compareTo(to) >= 0)
						{
							showAlert(R.string.text_end_time_must_latery);
							return false;
						}
						((Button)v).setText(time);
						return true;
					}
				}).show();
			}
		};
		start.setOnClickListener(click);
		end.setOnClickListener(click);
	}
	
	/**
	 * The days checked in a row of seven day toggles (Sunday first) as their positions, e.g. "1,3,7".
	 */
	String getWeekly(ViewGroup week)
	{
		String weekly = "";
		for(int i = 0; i < week.getChildCount(); i++)
		{
			if(((CompoundButton)week.getChildAt(i)).isChecked())
				weekly += (weekly.length() > 0 ? "," : "") + (i + 1);
		}
		return weekly;
	}
	
	void setWeekly(ViewGroup week, String weekly)
	{
		List<String> days = Arrays.asList(weekly.split(","));
		for(int i = 0; i < week.getChildCount(); i++)
			((CompoundButton)week.getChildAt(i)).setChecked(days.contains(String.valueOf(i + 1)));
	}
	
	private class UpdateReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			String account = intent.getStringExtra("account");
			int type = intent.getIntExtra("type", 0);
			// Only this page's fetch and save for the current care target.
			if(account == null || !account.equals(Gooson.getCurrentUserAccount())) return;
			if(type != getUpdateCode() && type != getEditCode() && type != getSecondEditCode()) return;
			
			switch(intent.getIntExtra("return_type", 0))
			{
			case 1:
				if(type == getUpdateCode())
				{
					hideProgress();
					loadData(account);
					onUpdateFinish();
				}
				else if(type == getEditCode())
				{
					// Saved: fetch the stored values into the cache and the page.
					sendUpdateIntent();
				}
				break;
			case 2:
			case 3:
				hideProgress();
				// Return type 3 carries the HTTP code as an int.
				Object msg = intent.getExtras().get("message");
				if(msg != null)
				{
					showAlert(((MyApplication)activity.getApplication()).parseErrorCodeMessage(msg.toString()));
				}
				break;
			}
		}
	}
}

/*
 * Edits the fall-alert settings for the current user account: an on/off switch, a sensitivity
 * level chosen in a spinner, and three phone numbers. loadData fills the controls from a cached
 * JSON record and remembers the level. onUpdateFinish then fetches the level list on a worker
 * thread, which posts either the list or an error text to updateHandler so that the spinner is
 * rebuilt on the handler's thread. The save listener packs the current control values into an
 * Intent for UpdateIntentService. The three phone fields share one watcher and a 15-character
 * limit, and they are enabled by the switch or by the spinner's position.
 */
package com.welvizo.angelcare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.analytics.tracking.android.MapBuilder;
import com.welvizo.angelcare.definition.ApiAttr;
import com.welvizo.angelcare.definition.GlobalTextSize;
import com.welvizo.angelcare.http.ApiHandler;
import com.welvizo.angelcare.service.UpdateIntentService;
import com.welvizo.angelcare.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sos.guider.angelcare.R;

public class WarmSettingFallFragment extends WarmSettingMeasureSuperFragment {
	TextView updateTime = null;
	CheckBox cbSwitch = null;
	Spinner spSensitive = null;
	EditText etPhone1 = null, etPhone2 = null, etPhone3 = null;
	/**
	 * Last sensitivity index read in loadData, kept so the handler can reapply it after it
	 * replaces the spinner's adapter.
	 */
	int level = 0;
	/**
	 * Message codes telling updateHandler whether obj is the item list for the spinner or an alert
	 * text.
	 */
	private final int UPDATE_FALL = 1;
	private final int SHOW_MSG = 9;
	
	/**
	 * Bound to the looper of the thread that constructs the fragment; the worker in updateFallList
	 * only sends messages here, so all view changes happen on that thread.
	 */
	Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case UPDATE_FALL:
				if(msg.obj!=null){
					// the level loaded last: a spinner without items forgets a selection set before its list came
					int index = level;
					// Each list entry maps its "name" and "value" keys to the two text views of
					// spinner_item.
					spSensitive.setAdapter(new SimpleAdapter(activity, (ArrayList) msg.obj, R.layout.spinner_item
							, new String[]{"name", "value"}, new int[]{R.id.name, R.id.value}));
					// Passing false skips the selection animation; for example, a cached level of
					// 2 reselects the third entry of the new list.
					spSensitive.setSelection(index, false);
				}
				break;
			case SHOW_MSG:
				if(msg.obj!=null){
					showAlert(msg.obj.toString());
				}
				break;
			default:
				break;
			}
		}
	};
	

	@Override
	public void onStart() {
		super.onStart();
        MyApplication.log("WARM", "in onStart()");
        setTitleTextSize(R.id.fall_switch_text);
        setTextSubSize(R.id.cbSwitch);
	}


    /**
     * Both helpers look views up in the inflated layout, so they need getView() to be non-null,
     * which holds once onCreateView has returned a view.
     */
    private void setTitleTextSize(int...resId)
    {
        for(int i=0; i<resId.length; i++) {
            View tv = getView().findViewById(resId[i]);
            MyApplication.setTextSize(tv, GlobalTextSize.TEXT_LIST_ITEM);
        }
    }
    private void setTextSubSize(int...resId)
    {
        for(int i=0; i<resId.length; i++){
            View tv = getView().findViewById(resId[i]);
            MyApplication.setTextSize(tv, GlobalTextSize.TEXT_LIST_ITEM_SUB);
        }
    }	
	
	/**
	 * The request runs on a new thread, and its only link back to the views is updateHandler.
	 */
	private void updateFallList(){
		Thread updateThread = new Thread(){
    		@Override
    		public void run(){
    			// Without a network no request is made, and only the error text for code 03 is
    			// posted.
    			if(!Util.hasNet(activity)){
    				updateHandler.sendMessage(updateHandler.obtainMessage(SHOW_MSG
    						, ((MyApplication)activity.getApplicationContext()).parseErrorCodeMessage("03")));
    			}else{	
    			
    				String data = ApiHandler.getSysParamList(getActivity()
    						, PrefConstant.getLastLoginAccount(activity)
    						, Gooson.getCurrentUserAccount()
    						, PrefConstant.getLastLoginPw(activity), "fallConfig");
    				// An empty reply is reported with code 01 and is not parsed.
    				if(data.equals("")){
    					updateHandler.sendMessage(updateHandler.obtainMessage(SHOW_MSG
        						, ((MyApplication)activity.getApplicationContext()).parseErrorCodeMessage("01")));
    				}else{
    					try {
    						// Only the first element of the returned array is read; a status other
    						// than "0" turns its msg field into the alert text.
    						JSONObject obj = new JSONArray(data).getJSONObject(0);
    						
    						if(!obj.optString("status").equals("0")){
    							updateHandler.sendMessage(updateHandler.obtainMessage(SHOW_MSG
        								, ((MyApplication)activity.getApplicationContext()).parseErrorCodeMessage(obj.optString("msg"))));
    						}else{
    							updateHandler.sendMessage(updateHandler.obtainMessage(UPDATE_FALL
        								, getSysParamList(obj)));
    						}
    						
    					} catch (JSONException e) {
    						e.printStackTrace();
    						// Unparseable replies, and arrays with no first object, end here with
    						// code 02.
    						updateHandler.sendMessage(updateHandler.obtainMessage(SHOW_MSG, ((MyApplication)activity.getApplicationContext()).parseErrorCodeMessage("02")));
    						
    					}
    				}
    			}
    		}
    	};
    	updateThread.start();
	}
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		easyTracker.set("&cd", "View_Warm_Fall");
        easyTracker.send(MapBuilder.createAppView().build());
		try {
			// A host of another type is only logged, and the activity field is not assigned.
			this.activity = (MainPageActivity) activity;
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_warm_setting_fall, container, false);

		updateTime = (TextView) v.findViewById(R.id.text_update_time);
		cbSwitch = (CheckBox) v.findViewById(R.id.cbSwitch);
		spSensitive = (Spinner) v.findViewById(R.id.spSenditive);
		// Position 0 disables the phone fields and any other position enables them; whichever of
		// this listener and the switch fires last decides their state.
		spSensitive.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onNothingSelected(AdapterView arg0) {
				
			}
			
			@Override
			public void onItemSelected(AdapterView adapterView, View view, int position,
					long id) {
				sendEventToGA("View_Warm_Fall","Click_Sensitive_Level");
				if(position==0){
					setPhoneEnable(false);
				}else{
					setPhoneEnable(true);
				}
			}
		});
		
		etPhone1 = (EditText) v.findViewById(R.id.etPhone1);
		etPhone2 = (EditText) v.findViewById(R.id.etPhone2);
		etPhone3 = (EditText) v.findViewById(R.id.etPhone3);
		
		etPhone1.addTextChangedListener(phoneWatcher);
		etPhone2.addTextChangedListener(phoneWatcher);
		etPhone3.addTextChangedListener(phoneWatcher);
		// Caps each number at 15 characters.
		etPhone1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
		etPhone2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
		etPhone3.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
		
		// Toggling also relabels the switch, matching the labels loadData sets for cached values.
		cbSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				sendEventToGA("View_Warm_Fall","Click_Fall_Switch");
				setPhoneEnable(isChecked);
				if(isChecked){
					cbSwitch.setText(R.string.fall_switch_on);
				}else{
					cbSwitch.setText(R.string.fall_switch_off);
				}
			}
		});
		return v;
	}

	private void setPhoneEnable(boolean enable){
		if(enable){
			etPhone1.setEnabled(true);
			etPhone2.setEnabled(true);
			etPhone3.setEnabled(true);
		}else{
			etPhone1.setEnabled(false);
			etPhone2.setEnabled(false);
			etPhone3.setEnabled(false);
		}
	}
	
	// allows a leading digit or '+', followed by digits only
	private TextWatcher phoneWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {}
		
		@Override
		public void afterTextChanged(Editable e) {
			// At most one bad character is removed per call; the deletion changes the text and
			// fires this watcher again, so a pasted "+1a2b" first loses "a" and then "b", ending
			// as "+12".
			if(e.length()>0){
				if(e.charAt(0)>'9' || (e.charAt(0)<'0' && e.charAt(0)!='+')){
					e.delete(0, 1);
				}else{
					for(int i=1; i<e.length(); i++){
						// A '+' after the first position counts as a bad character here.
						if(e.charAt(i)>'9' || e.charAt(i)<'0'){
							e.delete(i, i+1);
							break;
						}
					}
				}
			}
		}
	};
	
	
	@Override
	void loadData(String account) {
		if(activity!=null){
			// A modification time of 0 is treated as meaning there is no cached record for this
			// account.
			long modi = Util.getCatchDataLastModify(activity, "warm_setting_fall_"+account);
			if(modi==0){ // no catch
				MyApplication.log("WARM", "warm call file haven't been modify");
			}else{
				// Shows the cache file's modification time after the update-time label.
				updateTime.setText(getString(R.string.update_time)+"("+new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(modi))+")");
				String data = Util.readDataFromCatch(activity, "warm_setting_fall_"+account);
				MyApplication.log("WARM", "load data["+data+"]");
				
				try {
					JSONObject obj = new JSONArray(data).getJSONObject(0);
					
					etPhone1.setText(obj.optString("Phone1"));
					etPhone2.setText(obj.optString("Phone2"));
					etPhone3.setText(obj.optString("Phone3"));
					// The key is FailSwitch and its value must be exactly "on"; anything else,
					// including a missing key, unchecks the switch.
					cbSwitch.setChecked(obj.optString("FailSwitch").equals("on"));
					
					if(cbSwitch.isChecked()){
						cbSwitch.setText(R.string.fall_switch_on);
					}else{
						cbSwitch.setText(R.string.fall_switch_off);
					}
					
					setPhoneEnable(cbSwitch.isChecked());
					
					// A missing key gives "0", an empty value also maps to 0, and non-numeric text
					// falls back to 0 in the catch; the result is stored in level for the handler.
					String sens = obj.optString("Level", "0");
					try{
						spSensitive.setSelection(level = sens.equals("")?0:Integer.parseInt(sens));
					}catch(NumberFormatException e){
						e.printStackTrace();
						spSensitive.setSelection(level = 0);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}else{
			MyApplication.log("WARM", "activity is null..");
		}
	}

	@Override
	int getUpdateCode() {
		return UpdateIntentService.UPDATE_WARM_SETTING_FALL;
	}

	@Override
	int getEditCode() {
		// Sent as the "action" extra by the save listener.
		return UpdateIntentService.EDIT_WARM_SETTING_FALL;
	}

	@Override
	String getPageTitle() {
		return getString(R.string.fall_setting);
	}

	@Override
	View.OnClickListener getSaveEvent() {
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				sendEventToGA("View_Warm_Fall","Click_Save");
				// Without a network nothing is sent; otherwise a wait dialog is shown before the
				// service starts.
				if(!Util.hasNet(activity)){
					showAlert(R.string.alert_no_network);
				}else{
					showWaitProgress(getActivity());
					Intent intent = new Intent(activity, UpdateIntentService.class);
					intent.putExtra("action", getEditCode());
					// The hash and timestamp come from the login account and the stored password,
					// while "account" carries Gooson.getCurrentUserAccount().
					ApiAttr attr = new ApiAttr(Gooson.getLoginAccount(), PrefConstant.getLastLoginPw(activity));
					
					intent.putExtra("account", Gooson.getCurrentUserAccount());
					intent.putExtra("hash", attr.getHashData());
					intent.putExtra("timestamp", attr.getTimeStamp());
					intent.putExtra("login_account", Gooson.getLoginAccount());
					intent.putExtra("uuid", Gooson.getDeviceIMEI());
					intent.putExtra("edit", true);
					intent.putExtra("edit_fall_switch", (cbSwitch.isChecked()?"on":"off"));
					// The level is sent as the spinner position in text form, such as "2", which
					// is the same form loadData reads from Level.
					intent.putExtra("edit_fall_level", spSensitive.getSelectedItemPosition()+"");
					intent.putExtra("edit_fall_p1", etPhone1.getText().toString());
					intent.putExtra("edit_fall_p2", etPhone2.getText().toString());
					intent.putExtra("edit_fall_p3", etPhone3.getText().toString());
					
					activity.startService(intent);
					
				}
			}
		};
	}

	@Override
	void onUpdateFinish() {
		// Refreshes the spinner's level list once an update has finished.
		updateFallList();
	}

}

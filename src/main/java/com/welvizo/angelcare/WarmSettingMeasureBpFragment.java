/*
 * Lets the user view and change two upper limits for a measurement reminder, bps and bpd, then
 * send them as an edit request. onCreateView inflates the page, caps both entries and sizes the
 * text. loadData fills both fields from the first object of a cached JSON array for the account
 * and shows the cache's last-modified time. The listener from getSaveEvent requires network access
 * and both values, then starts UpdateIntentService with the edit code, credentials, the two upper
 * limits and fixed lower limits. The remaining overrides give WarmSettingMeasureSuperFragment this
 * page's codes and title.
 */
package com.welvizo.angelcare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.analytics.tracking.android.MapBuilder;
import com.welvizo.angelcare.definition.ApiAttr;
import com.welvizo.angelcare.definition.TextSize;
import com.welvizo.angelcare.service.UpdateIntentService;
import com.welvizo.angelcare.util.Util;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sos.guider.angelcare.R;

public class WarmSettingMeasureBpFragment extends WarmSettingMeasureSuperFragment 
{
    TextView updateTime = null;
    
    EditText etBpsUp = null;
    EditText etBpdUp = null;
    

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The screen name is set before the app-view hit is sent, so the hit is recorded under
        // this page.
        easyTracker.set("&cd", "View_Warm_Measure_BP");
        easyTracker.send(MapBuilder.createAppView().build());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_warm_setting_measure_bp, container, false);
        updateTime = (TextView) v.findViewById(R.id.text_update_time);
        etBpsUp = (EditText) v.findViewById(R.id.etUpperLimitBps);
        etBpdUp = (EditText) v.findViewById(R.id.etUpperLimitBpd);

        // Each entry gets its own 5-character length filter, which replaces any filters set in the
        // layout.
        etBpsUp.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        etBpdUp.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});

        MyApplication.setTextSize( v.findViewById(R.id.tvSubTitle), TextSize.M );
        MyApplication.setTextSize( v.findViewById(R.id.tvBps), TextSize.M );
        MyApplication.setTextSize( v.findViewById(R.id.tvBpd), TextSize.M );
        MyApplication.setTextSize( v.findViewById(R.id.tvBpdDesc), TextSize.S );
        MyApplication.setTextSize( v.findViewById(R.id.tvBpdUnit), TextSize.S );
        MyApplication.setTextSize( v.findViewById(R.id.tvBpsDesc), TextSize.S );
        MyApplication.setTextSize( v.findViewById(R.id.tvBpsUnit), TextSize.S );

        // The entries are sized in raw pixels from the medium size, separately from the labels
        // that go through setTextSize.
        etBpsUp.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyApplication.textSizePxM);
        etBpdUp.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyApplication.textSizePxM);

        return v;
    }
    
    final String TAG = "WARM";
    /**
     * The key is "warm_setting_bp_" plus the account. A last-modified value of 0 means no cache,
     * and the page is left unchanged. Each limit is read from its own key, "bpsUplimit" or
     * "bpdUplimit", so a missing key clears only that field.
     */
    void loadData(String account)
    {
        if(activity != null)
        {
            long lastModify = Util.getCatchDataLastModify(activity, "warm_setting_bp_"+account);
    
            if(lastModify == 0)
            {
                MyApplication.log(TAG, "warm bp file haven't been modify");
            }
            else
            {
                // The update time is written before the JSON is parsed, so it stays on screen even
                // if parsing fails.
                updateTime.setText(getString(R.string.update_time)+"("+((new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")).format(new Date(lastModify)))+")");
    
                String data = Util.readDataFromCatch(activity, "warm_setting_bp_"+account);
    
                MyApplication.log(TAG, "load data["+data+"]");
    
                try
                {
                    JSONObject obj = new JSONArray(data).getJSONObject(0);
                    etBpsUp.setText( obj.optString("bpsUplimit","") );
                    etBpdUp.setText( obj.optString("bpdUplimit","") );
                }
                catch(JSONException e)
                {
                    // An unparsable cache or an empty array lands here, and both fields keep their
                    // previous text.
                    e.printStackTrace();
                }
            }
        }
        else
        {
            MyApplication.log(TAG, "activity is null..");
        }
    }
    
    @Override
    void onUpdateFinish() {
    }
    
    @Override
    int getUpdateCode()
    {
        return UpdateIntentService.UPDATE_WARM_MEASURE_SETTING_BP;
    }
    
    @Override
    int getEditCode()
    {
        return UpdateIntentService.EDIT_WARM_MEASURE_SETTING_BP;
    }
    
    @Override
    String getPageTitle()
    {
        return getString(R.string.measure_remind_bp);
    }
    
    @Override
    View.OnClickListener getSaveEvent()
    {
        return new View.OnClickListener(){
			public void onClick(View v) 
            {
                sendEventToGA("View_Warm_Measure_BP","Click_Save");
				// Network is checked first, so its alert wins over the empty-input alert. If
				// either field is empty, nothing is sent.
				if(!Util.hasNet(activity))
				{
					showAlert(R.string.alert_no_network);
				}
				else if(
					etBpsUp.getText().toString().equals("")
					||
					etBpdUp.getText().toString().equals("")
				)
				{
					showAlert(R.string.alert_warm_bp_notinput);
				}
				else
				{
				    // Both values are parsed before the wait dialog appears and are turned back
				    // into strings for the intent. For example, "0140" becomes 140 and is sent as
				    // "140".
				    int bpsU = Integer.parseInt(etBpsUp.getText().toString());
				    int bpdU = Integer.parseInt(etBpdUp.getText().toString());
		
	            	showWaitProgress(getActivity());
	            	
	            	// start service
                    Intent intent = new Intent(activity, UpdateIntentService.class);

                    intent.putExtra("action", getEditCode());

                    // The hash and the timestamp come from one ApiAttr, built from the login
                    // account and the last login password, so they go out as a matched pair.
                    ApiAttr attr = new ApiAttr( Gooson.getLoginAccount(), PrefConstant.getLastLoginPw(activity) );

                    intent.putExtra("account", Gooson.getCurrentUserAccount());
                    intent.putExtra("hash", attr.getHashData() );
                    intent.putExtra("timestamp", attr.getTimeStamp());
                    intent.putExtra("login_account", Gooson.getLoginAccount());

                    intent.putExtra("uuid", Gooson.getDeviceIMEI());

                    intent.putExtra("edit", true);
                    intent.putExtra("edit_bps_u", ""+bpsU);
                    // The lower limits are not editable on this page and are always sent as "0".
                    intent.putExtra("edit_bps_d", "0");
                    intent.putExtra("edit_bpd_u", ""+bpdU);
                    intent.putExtra("edit_bpd_d", "0");

                    activity.startService(intent);

	            }
			}
        };
    }
}

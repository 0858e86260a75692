/*
 * Lets the user view and change one lower-limit value for a measurement reminder, then send it as
 * an edit request. onCreateView inflates the page and sizes its text. loadData fills the field
 * from a cached JSON array for the given account and shows when that cache was last written. The
 * listener from getSaveEvent checks the network and the input, then starts UpdateIntentService
 * with the edit code, credentials and limits. getUpdateCode, getEditCode and getPageTitle give
 * WarmSettingMeasureSuperFragment the values for this page.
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

public class WarmSettingMeasureBoFragment extends WarmSettingMeasureSuperFragment 
{
    private final String TAG = "WARM" ;
    
    TextView updateTime = null;
    EditText etBoL = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The screen name is set on the tracker before the app-view hit is sent, so the hit is
        // recorded under this page's name.
        easyTracker.set("&cd", "View_Warm_Measure_BO");
        easyTracker.send(MapBuilder.createAppView().build());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_warm_setting_measure_bo, container, false);
        updateTime = (TextView) v.findViewById(R.id.text_update_time);
        etBoL = (EditText) v.findViewById(R.id.etBoL);
        // A length filter replaces any filters the layout set and caps the entry at 5 characters.
        etBoL.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});

        // The entry text is sized in raw pixels from the app's medium size, while the labels below
        // go through MyApplication.setTextSize.
        etBoL.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyApplication.textSizePxM);

        MyApplication.setTextSize(v.findViewById(R.id.tvSubtitle), TextSize.M);
        MyApplication.setTextSize(v.findViewById(R.id.tvTips_bo1), TextSize.M);
        MyApplication.setTextSize(v.findViewById(R.id.tvTips_bo4), TextSize.S);
        MyApplication.setTextSize(v.findViewById(R.id.tvTips_bo5), TextSize.S);
        MyApplication.setTextSize(v.findViewById(R.id.tvTips_bo6), TextSize.S);
        MyApplication.setTextSize(v.findViewById(R.id.tvTips_bo7), TextSize.S);
        MyApplication.setTextSize(v.findViewById(R.id.tvTips_bo8), TextSize.S);
        MyApplication.setTextSize(v.findViewById(R.id.tvTips_bo9), TextSize.S);

        return v;
    }
    
    /**
     * Both the timestamp and the data are read under the key "warm_setting_bo_" plus the account.
     * A last-modified value of 0 means nothing is cached, and the field and update time are left
     * as they are. Only the first element of the array is read, and a missing "downlimit" clears
     * the field.
     */
    void loadData(String account)
    {
        if(activity != null)
        {
            long lastModify = Util.getCatchDataLastModify(activity, "warm_setting_bo_"+account);

            if(lastModify == 0)
            {
                MyApplication.log(TAG,"warm bp file haven't been modify");
            }
            else
            {
                // The update time is set before parsing, so it still shows when the cached text
                // then fails to parse.
                updateTime.setText(getString(R.string.update_time)+"("+((new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")).format(new Date(lastModify)))+")");
    
                String data = Util.readDataFromCatch(activity, "warm_setting_bo_"+account);
    
                MyApplication.log(TAG, "load data["+data+"]");
    
                try
                {
                    JSONObject obj = new JSONArray(data).getJSONObject(0);
                    etBoL.setText( obj.optString("downlimit","") );
                }
                catch(JSONException e)
                {
                    // Malformed JSON or an empty array ends up here, and the field keeps its
                    // previous text.
                    e.printStackTrace();
                }
            }
        }
        else
        {
            MyApplication.log(TAG,"activity is null..");
        }
    }
    
    @Override
    void onUpdateFinish() {
    }

    @Override
    int getUpdateCode() {
        return UpdateIntentService.UPDATE_WARM_MEASURE_SETTING_BO;
    }

    @Override
    int getEditCode() {
        return UpdateIntentService.EDIT_WARM_MEASURE_SETTING_BO;
    }

    @Override
    String getPageTitle() {
        return getString(R.string.measure_remind_bo);
    }
    

    @Override
    View.OnClickListener getSaveEvent() {
        // The checks run in order. With no network, the network alert shows even when the field is
        // also empty, and nothing is sent unless both checks pass.
        return new View.OnClickListener(){
			public void onClick(View v) 
            {
                sendEventToGA("View_Warm_Measure_BO","Click_Save");

				if(!Util.hasNet(activity))
				{
					showAlert(R.string.alert_no_network);
				}
				else if(etBoL.getText().toString().equals(""))
				{
					showAlert(R.string.alert_warm_bo_notinput);
				}
				else
				{
				    int boL = getInt(etBoL);
			    	
	            	// The wait dialog is shown before the service is started. Nothing in this
	            	// class dismisses it.
	            	showWaitProgress(getActivity());

	            	// start service
	            	Intent intent= new Intent(activity, UpdateIntentService.class);

	            	intent.putExtra("action", getEditCode());

                    // The hash and the timestamp come from the same ApiAttr, built from the login
                    // account and the last login password, so they are sent as a pair.
                    ApiAttr attr = new ApiAttr( Gooson.getLoginAccount(), PrefConstant.getLastLoginPw(activity) );

                    // The account being edited comes from getCurrentUserAccount, while the signing
                    // account comes from getLoginAccount.
                    intent.putExtra("account", Gooson.getCurrentUserAccount());
                    intent.putExtra("hash", attr.getHashData() );
                    intent.putExtra("timestamp", attr.getTimeStamp());
                    intent.putExtra("login_account", Gooson.getLoginAccount());

                    intent.putExtra("uuid", Gooson.getDeviceIMEI());

                    intent.putExtra("edit", true);
                    // Only the lower limit comes from the user. The upper limit is always the
                    // string "100". For example, an entry of 94 is sent as edit_bo_d "94" with
                    // edit_bo_u "100".
                    intent.putExtra("edit_bo_u", "100");
                    intent.putExtra("edit_bo_d", ""+boL);

	            	activity.startService(intent);
	            }
			}
        };
    }

}

package com.welvizo.angelcare;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.analytics.tracking.android.MapBuilder;
import com.welvizo.angelcare.definition.ApiAttr;
import com.welvizo.angelcare.service.UpdateIntentService;
import com.welvizo.angelcare.util.BitmapHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sos.guider.angelcare.R;

/**
 * The care target's three show-off photos. They are fetched with action 46, whose reply comes
 * back as the "WarmSettingShowOffFragment_refresh" broadcast. A tap hands the photo's slot to the
 * activity's take / pick / delete dialog; its upload or delete ends with
 * "WarmSettingShowOffFragment_updateDone", and the photos are fetched again.
 */
public class WarmSettingShowOffFragment extends BaseFragment implements FooterBarFragment.OnFooterPageChangeListener
{
	MainPageActivity activity = null;
	ShowOffReceiver receiver = null;
	ImageView[] photos = new ImageView[3];

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		easyTracker.set("&cd", "View_Warm_Show_Off");
		easyTracker.send(MapBuilder.createAppView().build());
		try {
			this.activity = (MainPageActivity) activity;
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_warm_setting_show_off, container, false);
		int[] ids = { R.id.showoff_1, R.id.showoff_2, R.id.showoff_3 };
		int[] codes = { activity.getSwitchShowOffPhoto_1(), activity.getSwitchShowOffPhoto_2(),
				activity.getSwitchShowOffPhoto_3() };
		for (int i = 0; i < 3; i++) {
			final int code = codes[i];
			photos[i] = (ImageView) v.findViewById(ids[i]);
			photos[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					sendEventToGA("View_Warm_Show_Off", "Click_Photo");
					activity.takeCamera(code);
				}
			});
		}
		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (activity != null) {
			activity.setHeaderTitle(getString(R.string.photo_show_off));
			activity.setRightBtn(0, "", null);
			activity.setNowFragment(this);
			if (receiver == null) {
				receiver = new ShowOffReceiver();
				IntentFilter filter = new IntentFilter("WarmSettingShowOffFragment_refresh");
				filter.addAction("WarmSettingShowOffFragment_updateDone");
				activity.registerReceiver(receiver, filter);
			}
			sendUpdateIntent();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (receiver != null && activity != null) {
			activity.unregisterReceiver(receiver);
			receiver = null;
		}
	}

	@Override
	public void onFooterBarChangePage() {
		sendUpdateIntent();
	}

	/**
	 * Fetches the photo addresses of the current care target.
	 */
	void sendUpdateIntent() {
		showWaitProgress(activity);
		Intent intent = new Intent(activity, UpdateIntentService.class);
		intent.putExtra("action", 46);
		ApiAttr attr = new ApiAttr(Gooson.getLoginAccount(), PrefConstant.getLastLoginPw(activity));
		intent.putExtra("account", Gooson.getCurrentUserAccount());
		intent.putExtra("hash", attr.getHashData());
		intent.putExtra("timestamp", attr.getTimeStamp());
		intent.putExtra("login_account", Gooson.getLoginAccount());
		intent.putExtra("uuid", Gooson.getDeviceIMEI());
		activity.startService(intent);
	}

	/**
	 * Shows the photos of the reply [{"status":"0","pic1":url,"pic2":url,"pic3":url}]; an empty
	 * url leaves its place empty.
	 */
	private void showPhotos(String feedBack) {
		MyApplication app = (MyApplication) activity.getApplication();
		try {
			JSONObject obj = new JSONArray(feedBack).getJSONObject(0);
			if (!obj.optString("status").equals("0")) {
				showAlert(app.parseErrorCodeMessage(obj.optString("msg")));
				return;
			}
			for (int i = 0; i < 3; i++) {
				photos[i].setImageDrawable(null);
				BitmapHandler.showFromUrl(photos[i], obj.optString("pic" + (i + 1)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showAlert(app.parseErrorCodeMessage(feedBack.equals("") ? "01" : "02"));
		}
	}

	/**
	 * Downloads the photo on a worker thread. The url is kept as the view's tag, so a download
	 * that a newer reply overtook is not shown.
	 */
	private class ShowOffReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("WarmSettingShowOffFragment_refresh".equals(intent.getAction())) {
				hideProgress();
				showPhotos(intent.getStringExtra("feedBack"));
			} else {
				// uploaded or deleted
				sendUpdateIntent();
			}
		}
	}
}

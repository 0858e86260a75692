/*
 * Shows the status of the selected user's device from a per-account cache: on and off times, why
 * it switched off, sync time, battery level with a drawn gauge, location and firmware. onStart
 * paints from the cache and then starts UpdateIntentService for a device-status refresh.
 * UpdateReceiver is registered in onResume and removed in onDestroyView; it waits for that
 * service's result and either reloads the cache or shows the error. refresh and footer page
 * changes send the same request, and each request shows the wait dialog that a result broadcast
 * hides.
 */
package com.welvizo.angelcare;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.MapBuilder;
import com.welvizo.angelcare.custom.CustomDialog;
import com.welvizo.angelcare.definition.ApiAttr;
import com.welvizo.angelcare.definition.GlobalTextSize;
import com.welvizo.angelcare.service.UpdateIntentService;
import com.welvizo.angelcare.util.Util;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sos.guider.angelcare.R;

public class DeviceStatusFragment extends BaseFragment implements FooterBarFragment.OnFooterPageChangeListener {

	final String TAG = "DEVICE";

	Activity activity = null;

	TableLayout device_status_table;

	MainPageInterface listener = null;
	// Value cells of the device status table
	TextView tvTimeOn = null;
	TextView tvTimeOff = null;
	TextView tvOffType = null;
	TextView tvSync = null;
	TextView tvElec = null;
	TextView tvLocation = null;
	TextView tvFw = null;

	TextView updateInfoTime = null;
	ImageView battery = null;

	/**
	 * Non-null exactly while registered: onResume creates and registers it once, and onDestroyView
	 * unregisters it and clears the field so the next onResume registers a fresh one.
	 */
	UpdateReceiver receiver = null;

	private class UpdateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Ignores broadcasts for any account other than the currently selected user and any
			// update type other than device status, so results meant for other screens or users
			// pass through untouched.
			String updateAccount = intent.getStringExtra("account");
			if (updateAccount == null || !updateAccount.equals(Gooson.getCurrentUserAccount()))
				return;
			if (UpdateIntentService.UPDATE_DEVICE_STATUS != intent.getIntExtra("type", 0))
				return;
			// Both error kinds hide the wait dialog, then show the message through
			// parseErrorCodeMessage only when one exists and the fragment is still attached; a
			// finish hides the dialog and redraws from the freshly written cache.
			switch (intent.getIntExtra("return_type", 0)) {
			case UpdateIntentService.RETURN_UPDATE_ERROR:
			case UpdateIntentService.RETURN_UPDATE_RESPONSE_ERROR:
				hideProgress();
				if (UpdateIntentService.UPDATE_DEVICE_STATUS == intent.getIntExtra("type", 0)) {
					String msg = intent.getStringExtra("message");
					if (msg != null && !isDetached()) {
						new CustomDialog.Builder(activity).setTitle(getString(R.string.text_alert)).setMessage(((MyApplication) activity.getApplication()).parseErrorCodeMessage(msg))
								.setCenterButton(getString(R.string.btn_confirm), null).create().show();
					}
				}
				break;
			case UpdateIntentService.RETURN_UPDATE_FINISH:
				hideProgress();
				loadDeviceStatusData(updateAccount);
				break;
			}
		}
	}

	public DeviceStatusFragment() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		easyTracker.set("&cd", "View_Device_State");
		easyTracker.send(MapBuilder.createAppView().build());

		// A host that does not implement MainPageInterface is only logged; listener stays null,
		// which onStart checks before setting the title.
		try {
			listener = (MainPageInterface) activity;
		} catch (ClassCastException e) {
			MyApplication.log(TAG, "class[" + activity.toString() + "]must implements MainPageInterface");
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (null != receiver && null != activity) {
			activity.unregisterReceiver(receiver);
			receiver = null;
			// the result that would hide the wait dialog no longer comes
			if (null != updatingProgress) updatingProgress.dismiss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_device_status, container, false);

		updateInfoTime = (TextView) v.findViewById(R.id.text_update_time_info);
		tvTimeOn = (TextView) v.findViewById(R.id.text_value_time_on);
		tvTimeOff = (TextView) v.findViewById(R.id.text_value_time_off);
		tvOffType = (TextView) v.findViewById(R.id.text_value_off_type);
		tvSync = (TextView) v.findViewById(R.id.text_value_sync);
		tvElec = (TextView) v.findViewById(R.id.text_value_elec);
		tvLocation = (TextView) v.findViewById(R.id.text_value_location);
		tvFw = (TextView) v.findViewById(R.id.text_value_fw);
		battery = (ImageView) v.findViewById(R.id.image_elec);

		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Shows cached values at once, then asks the service for fresh data; the finish broadcast
		// later reloads the same cache.
		if (activity != null) {
			setTextSize();

			if (listener != null) {
				listener.setHeaderTitle(getString(R.string.btn_menu_device_info));
			}

			loadDeviceStatusData(Gooson.getCurrentUserAccount());
			sendUpdateIntent(UpdateIntentService.UPDATE_DEVICE_STATUS);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		listener.setNowFragment(this);
		if (null == receiver) {
			IntentFilter filter = new IntentFilter("forground");
			receiver = new UpdateReceiver();
			activity.registerReceiver(receiver, filter);
		}
	}

	public void refresh() {
		sendUpdateIntent(UpdateIntentService.UPDATE_DEVICE_STATUS);
	}

	private void setTextSize() {
		setLabelTextSize(R.id.text_label_1, R.id.text_label_2, R.id.text_label_3, R.id.text_label_4, R.id.text_label_5, R.id.text_label_7, R.id.text_label_8, R.id.text_label_9,
				R.id.text_label_10);
		setLabelTextSize(R.id.text_value_time_on, R.id.text_value_time_off, R.id.text_value_off_type, R.id.text_value_sync, R.id.text_value_elec, R.id.text_value_location,
				R.id.text_value_wify_loc, R.id.text_value_gps_loc, R.id.text_value_fw);
	}

	/**
	 * Looks the ids up in the activity, not in the fragment's own view, so it relies on that view
	 * being attached, which holds from onStart on.
	 */
	private void setLabelTextSize(int... resid) {
		for (int i = 0; i < resid.length; i++) {
			MyApplication.setTextSize(activity.findViewById(resid[i]), GlobalTextSize.TEXT_LIST_ITEM_SUB);
		}
	}

	/**
	 * Sends the current user as "account", which is what UpdateReceiver matches against, and the
	 * login account separately; the hash and timestamp come from one ApiAttr built from the login
	 * account and the last saved password.
	 */
	private void sendUpdateIntent(int action) {
		showWaitProgress(getActivity());
		Intent intent = new Intent(activity, UpdateIntentService.class);
		intent.putExtra("action", action);
		ApiAttr attr = new ApiAttr(Gooson.getLoginAccount(), PrefConstant.getLastLoginPw(activity));
		intent.putExtra("account", Gooson.getCurrentUserAccount());
		intent.putExtra("hash", attr.getHashData());
		intent.putExtra("timestamp", attr.getTimeStamp());
		intent.putExtra("login_account", Gooson.getLoginAccount());
		intent.putExtra("uuid", Gooson.getDeviceIMEI());
		activity.startService(intent);
	}

	private void loadDeviceStatusData(String account) {
		if (activity != null) {

			// The cache entry is "status_" plus the account, holding a JSON array whose first
			// object carries the fields; a last-modified time of 0 means nothing is cached, so the
			// method returns and leaves the previous text in place.
			long catchDataLastModify = Util.getCatchDataLastModify(activity, "status_" + account);
			if (0 == catchDataLastModify) {
				MyApplication.log(TAG, "info file haven't been modify");
				return;
			}
			updateInfoTime.setText(getString(R.string.update_time) + "(" + new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(catchDataLastModify))
					+ ")");

			String data = Util.readDataFromCatch(activity, "status_" + account);
			MyApplication.log(TAG, "load data[" + data + "]");
			try {
				// Absent fields fall back to the no-data string; a parse failure is only printed,
				// leaving whatever cells were already set.
				JSONObject obj = new JSONArray(data).getJSONObject(0);
				tvTimeOn.setText(obj.optString("time_on", getString(R.string.no_data)));
				tvTimeOff.setText(obj.optString("time_off", getString(R.string.no_data)));
				setOffType(obj.optString("off_type", "-1"));
				tvSync.setText(obj.optString("time_sync", getString(R.string.no_data)));
				// -1 marks a missing level; drawing with 0 gives an outline with no fill, because
				// the fill step needs a positive percent.
				int percent = obj.optInt("electricity", -1);
				if (percent == -1) {
					tvElec.setText(getString(R.string.no_data));
					battery.setImageBitmap(getBattaryImage(0));
				} else {
					tvElec.setText(percent + "%");
					battery.setImageBitmap(getBattaryImage(percent));
				}
				tvLocation.setText(obj.optString("location", getString(R.string.no_data)));
				tvFw.setText(obj.optString("FW", getString(R.string.no_data)));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			MyApplication.log(TAG, "activity is null..");
		}
	}

	public static final int VALUE_OFFTYPE_USER_OPERATE = 1;
	public static final int VALUE_OFFTYPE_LOW_BATTERY = 2;
	public static final int VALUE_OFFTYPE_TIMER_SETTING = 3;

	private void setOffType(String strOffType) {
		// Only strings made of digits are parsed, and anything else shows no data; 1, 2 and 3 map
		// to their own labels and any other number to the generic label.
		if (!strOffType.matches("[0-9]+")) {
			tvOffType.setText(getString(R.string.no_data));

		} else {
			switch (Integer.parseInt(strOffType)) {
			case -1:
				tvOffType.setText(getString(R.string.no_data));
				break;
			case VALUE_OFFTYPE_USER_OPERATE:
				tvOffType.setText(getString(R.string.user_status_off_type_1));
				break;
			case VALUE_OFFTYPE_LOW_BATTERY:
				tvOffType.setText(getString(R.string.user_status_off_type_2));
				break;
			case VALUE_OFFTYPE_TIMER_SETTING:
				tvOffType.setText(getString(R.string.user_status_off_type_3));
				break;
			default:
				tvOffType.setText(getString(R.string.user_status_off_type_other));
			}
		}
	}

	/**
	 * Builds the battery icon from the large text size L: the body is about 3L wide and L tall
	 * plus borders, with a strip of L/3 on the left for the terminal. With L = 30 the strip is 10,
	 * the bitmap 112 by 38, and the body spans x 12 to 110 and y 2 to 36.
	 */
	private Bitmap getBattaryImage(int persent) {
		int vol_head_width = MyApplication.textSizePxL;
		int head_middle_width_for_design_border = (int) (vol_head_width / 3.0f);

		Bitmap bit = Bitmap.createBitmap(vol_head_width * 3 + head_middle_width_for_design_border + 12, vol_head_width + 8, Bitmap.Config.RGB_565);

		Canvas canvas = new Canvas(bit);
		canvas.drawColor(Color.DKGRAY);

		int battery_border = 2;
		int x_start = head_middle_width_for_design_border + battery_border;
		int y_start = battery_border;
		int x_end = bit.getWidth() - battery_border;
		int y_end = bit.getHeight() - battery_border;

		Paint p = new Paint();

		p.setColor(Color.WHITE);
		canvas.drawRect(0, 0, head_middle_width_for_design_border, head_middle_width_for_design_border, p);
		canvas.drawRect(0, bit.getHeight() - head_middle_width_for_design_border, head_middle_width_for_design_border, bit.getHeight(), p);
		canvas.drawRect(x_start - head_middle_width_for_design_border, x_start, x_start, y_end - head_middle_width_for_design_border, p);
		// 畫出電池
		canvas.drawRect(x_start, y_start, x_end, y_end, p);

		// The fill colour depends on the level: above 90, above 60, and 60 or below each get their
		// own colour.
		if (persent > 90) {
			p.setColor(Color.rgb(165, 194, 106));

		} else if (persent > 60) {
			p.setColor(Color.rgb(255, 150, 0));
		} else {
			p.setColor(Color.rgb(204, 68, 40));
		}

		// 畫出電力
		if (persent > 0) {
			// The fill is anchored at the right edge and grows leftward; 4 is the 2-pixel border
			// taken on both sides. With the numbers above and 50 percent, left = 12 + 2 + 94 * 50
			// / 100 = 61, so the fill spans 61 to 108.
			float left = x_start + battery_border + (x_end - x_start - 4) * (100 - persent) / 100.0f;
			int top = 4;
			canvas.drawRect(left, top, x_end - battery_border, y_end - battery_border, p);
		}
		return bit;
	}

	@Override
	public void onFooterBarChangePage() {
		refresh();
	}
}

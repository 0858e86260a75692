/*
 * Settings screen logic: it edits the login account and password through UpdateIntentService and
 * stores the map type, the fast call flag and the server address locally, then returns a typed
 * result to the screen that opened it. On create it fills the account fields from the cache,
 * registers UpdateReceiver and asks the service for a fresh copy. Each service call carries the
 * hash that getUpdateIntent builds from the stored password. UpdateReceiver closes the progress
 * and acts on the reply to the call it matches. The password held in newPw is written to
 * preferences only after the service reports success, so later hashes keep using the old one until
 * then.
 */
package com.welvizo.angelcare;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.welvizo.angelcare.custom.CustomDialog;
import com.welvizo.angelcare.definition.ApiAttr;
import com.welvizo.angelcare.definition.Constant;
import com.welvizo.angelcare.service.UpdateIntentService;
import com.welvizo.angelcare.util.Util;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sos.guider.angelcare.R;

/**
 * Settings screen, opened from the header for a result: my account and password (server actions
 * 1, 2, 3), map type, fast call out, server address, the privacy and service texts. Its result
 * Intent's "type" tells the header what to do: 1 logout, 3 exit, 9 manage care targets.
 */
public class SettingActivity extends BaseActivity
{
	/**
	 * Log tag passed to MyApplication.log.
	 */
	final String TAG = "SETTING";
	/**
	 * Preferences file that holds the fast call out flag; reading and writing must use the same
	 * name.
	 */
	private static final String PREF_NAME = "guider_angel_care_v2";

	/**
	 * The account fields are filled from the cache, the password fields are read only when the
	 * change button is pressed, and etAddress holds the server address kept in PrefConstant.
	 */
	EditText etName, etEmail, etPhone, etPwOld, etPwNew, etAddress;
	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	UpdateReceiver receiver = null;
	/**
	 * The new password sent with action 3, stored once the server has taken it.
	 */
	String newPw = "";

	/**
	 * Listens to the service's foreground broadcasts: "type" is the action that ran and
	 * "return_type" is its outcome.
	 */
	private class UpdateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			int type = intent.getIntExtra("type", 0);
			// Replies to actions outside the range from UPDATE_MY_ACCOUNT to EDIT_MY_PW belong to
			// other screens and leave the progress as it is.
			if (type < UpdateIntentService.UPDATE_MY_ACCOUNT || type > UpdateIntentService.EDIT_MY_PW)
				return;
			switch (intent.getIntExtra("return_type", 0)) {
			// Success: a fetch reloads the fields from the cache the service wrote, an account
			// edit only confirms, and a password change stores newPw so the next request is hashed
			// with the new password.
			case 1:
				hideProgress();
				if (type == UpdateIntentService.UPDATE_MY_ACCOUNT) {
					loadMyAccount();
				} else if (type == UpdateIntentService.EDIT_MY_ACCOUNT) {
					showAlert(getString(R.string.alert_saved));
				} else {
					PrefConstant.setLastLoginPw(SettingActivity.this, newPw);
					showAlert(getString(R.string.alert_pw_changed));
				}
				break;
			// The server answered with an error code, which is turned into a readable message.
			case 2:
				hideProgress();
				showAlert(((MyApplication) getApplication()).parseErrorCodeMessage(intent.getStringExtra("message")));
				break;
			// The request did not get through.
			case 3:
				hideProgress();
				showAlert(getString(R.string.alert_connect_failed));
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		etName = (EditText) findViewById(R.id.et_my_name);
		etEmail = (EditText) findViewById(R.id.et_my_email);
		etPhone = (EditText) findViewById(R.id.et_my_phone);
		etPwOld = (EditText) findViewById(R.id.et_pw_old);
		etPwNew = (EditText) findViewById(R.id.et_pw_new);
		etAddress = (EditText) findViewById(R.id.et_address);

		// Google is disabled where Google Maps is absent, and any map type other than Baidu shows
		// as Google; the listener is set after check, so the initial check does not write the type
		// back.
		RadioGroup rgMap = (RadioGroup) findViewById(R.id.rg_map_type);
		findViewById(R.id.rb_map_google).setEnabled(Gooson.hasGoogleMaps());
		rgMap.check(Gooson.getMapType() == Gooson.MAP_TYPE_BAIDU ? R.id.rb_map_baidu : R.id.rb_map_google);
		rgMap.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				Gooson.setMapType(checkedId == R.id.rb_map_baidu ? Gooson.MAP_TYPE_BAIDU : Gooson.MAP_TYPE_GOOGLE);
			}
		});

		CheckBox cbFastCall = (CheckBox) findViewById(R.id.cb_fast_call_out);
		// Defaults to on when the flag was never saved.
		cbFastCall.setChecked(getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean("fastCallOut", true));
		cbFastCall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// commit writes synchronously, so the flag is on disk before the box can change
				// again.
				getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean("fastCallOut", isChecked).commit();
			}
		});

		// Shows the address now in use, whether saved or the default after a reset.
		etAddress.setText(PrefConstant.getAddress(this));
		findViewById(R.id.btn_set_address).setOnClickListener(click);
		findViewById(R.id.btn_reset_address).setOnClickListener(click);
		findViewById(R.id.btn_save_account).setOnClickListener(click);
		findViewById(R.id.btn_change_pw).setOnClickListener(click);
		findViewById(R.id.btn_privacy_policy).setOnClickListener(click);
		findViewById(R.id.btn_service_terms).setOnClickListener(click);
		findViewById(R.id.btn_manage_care_target).setOnClickListener(click);
		findViewById(R.id.btn_logout).setOnClickListener(click);
		findViewById(R.id.btn_exit).setOnClickListener(click);

		receiver = new UpdateReceiver();
		registerReceiver(receiver, new IntentFilter(UpdateIntentService.ACTION_FOREGROUND));

		// Cached values appear at once; the receiver is registered before the service starts, so
		// the fresh reply, which reloads them, is not missed.
		loadMyAccount();
		showWaitProgress();
		startService(getUpdateIntent(UpdateIntentService.UPDATE_MY_ACCOUNT));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Paired with the registration in onCreate.
		unregisterReceiver(receiver);
	}

	private View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_save_account:
				showWaitProgress();
				startService(getUpdateIntent(UpdateIntentService.EDIT_MY_ACCOUNT).putExtra("edit", true)
						.putExtra(UpdateIntentService.KEY_MYACC_NAME, etName.getText().toString())
						.putExtra(UpdateIntentService.KEY_MYACC_EMAIL, etEmail.getText().toString())
						.putExtra(UpdateIntentService.KEY_MYACC_PHONE, etPhone.getText().toString()));
				break;
			case R.id.btn_change_pw:
				// Kept until the reply, since the password in preferences must not change unless
				// the server accepts it.
				newPw = etPwNew.getText().toString();
				showWaitProgress();
				startService(getUpdateIntent(UpdateIntentService.EDIT_MY_PW).putExtra("edit", true)
						.putExtra(UpdateIntentService.KEY_PW_OLD, etPwOld.getText().toString())
						.putExtra(UpdateIntentService.KEY_PW_NEW, newPw));
				break;
			case R.id.btn_set_address:
				// Trimmed so stray spaces around the address are not saved.
				PrefConstant.setAddress(SettingActivity.this, etAddress.getText().toString().trim());
				showAlert(getString(R.string.alert_saved));
				break;
			case R.id.btn_reset_address:
				// After the reset, the field is refilled from PrefConstant to show the address now
				// in use.
				PrefConstant.resetAddress(SettingActivity.this);
				etAddress.setText(PrefConstant.getAddress(SettingActivity.this));
				break;
			case R.id.btn_privacy_policy:
				showWebText(byLanguage(Constant.PRIVACY_POLICY_CONTENT, Constant.PRIVACY_POLICY_CONTENT_CN, Constant.PRIVACY_POLICY_CONTENT_TW));
				break;
			case R.id.btn_service_terms:
				showWebText(byLanguage(Constant.SERVICE_CONTENT, Constant.SERVICE_CONTENT_CN, Constant.SERVICE_CONTENT_TW));
				break;
			case R.id.btn_manage_care_target:
				finishWithType(9);
				break;
			case R.id.btn_logout:
				// the server forgets this device's token, as on the push logout; the header logs out
				startService(getUpdateIntent(UpdateIntentService.USER_LOGOUT).putExtra("edit", true));
				finishWithType(1);
				break;
			case R.id.btn_exit:
				finishWithType(3);
				break;
			}
		}
	};

	/**
	 * The caller reads "type" from the result Intent, and the activity closes right after.
	 */
	private void finishWithType(int type) {
		setResult(RESULT_OK, new Intent().putExtra("type", type));
		finish();
	}

	/**
	 * A server call about the login account itself.
	 */
	private Intent getUpdateIntent(int action) {
		// Both "account" and "login_account" are the login account here, since these calls concern
		// the user themselves; hash and timestamp come from one ApiAttr made from the login
		// account and the stored password, so they belong together.
		Intent intent = new Intent(this, UpdateIntentService.class);
		intent.putExtra("action", action);
		ApiAttr attr = new ApiAttr(Gooson.getLoginAccount(), PrefConstant.getLastLoginPw(this));
		intent.putExtra("account", Gooson.getLoginAccount());
		intent.putExtra("hash", attr.getHashData());
		intent.putExtra("timestamp", attr.getTimeStamp());
		intent.putExtra("login_account", Gooson.getLoginAccount());
		intent.putExtra("uuid", Gooson.getDeviceIMEI());
		return intent;
	}

	/**
	 * Fills my account from the cache of action 1, if there is one.
	 */
	private void loadMyAccount() {
		// The cache file name is the my-account file name plus the login account, so each login
		// has its own copy.
		String data = Util.readDataFromCatch(this, UpdateIntentService.FILE_NAME_MY_ACCOUNT + Gooson.getLoginAccount());
		MyApplication.log(TAG, "load data[" + data + "]");
		if (data.equals(""))
			return;
		try {
			// The reply is a JSON array whose first object holds name, email and phone; missing
			// keys give empty text through optString, and a reply that cannot be parsed is only
			// printed.
			JSONObject json = new JSONArray(data).getJSONObject(0);
			etName.setText(json.optString("name"));
			etEmail.setText(json.optString("email"));
			etPhone.setText(json.optString("phone"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The text of the device language: simplified Chinese for China, traditional for other
	 * Chinese, else English.
	 */
	private String byLanguage(String en, String cn, String tw) {
		// Example: zh_CN gives cn, zh_TW or zh_HK gives tw, and en_US or ja_JP gives en.
		Locale locale = Locale.getDefault();
		if (!locale.getLanguage().equals("zh"))
			return en;
		return locale.getCountry().equals("CN") ? cn : tw;
	}

	private void showWebText(String html) {
		WebView web = new WebView(this);
		// The HTML string is loaded straight into a WebView, which becomes the body of a dialog
		// with only a close button.
		web.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
		new CustomDialog.Builder(this).setView(web).setCenterButton(getString(R.string.btn_close), null).create().show();
	}

	@Override
	public void setLayoutTextSize() {
	}

	@Override
	public void clickBack() {
	}
}

/*
 * Fills the form from the saved account and password when remember-me is set, checks the input and
 * the network, then logs in through UpdateMsgIntentService. login stores the account and password
 * and registers an UpdateBroadcastReceiver for the login reply. Only then does it start the
 * service, so the reply cannot arrive before something is listening. The receiver's callbacks
 * close the progress dialog and either open the main page or show an alert. onStop unregisters the
 * receiver, so a reply that arrives after the screen stops is not handled here.
 */
package com.welvizo.angelcare;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.welvizo.angelcare.definition.GlobalTextSize;
import com.welvizo.angelcare.http.ApiHandler;
import com.welvizo.angelcare.service.UpdateBroadcastReceiver;
import com.welvizo.angelcare.service.UpdateMsgIntentService;
import com.welvizo.angelcare.util.Util;

import sos.guider.angelcare.R;

/**
 * Account and password login. Logs in as the welcome screen's easy login does; with remember-me the
 * account and password are filled in next time and the app logs in by itself on start.
 */
public class LoginActivity extends BaseActivity {

	/**
	 * The receiver waiting for the current login reply, or null. login replaces it and onStop
	 * clears it.
	 */
	private UpdateBroadcastReceiver receiver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		setLayoutTextSize();

		if (PrefConstant.getRememberMe(this)) {
			((EditText) findViewById(R.id.et_account)).setText(PrefConstant.getLastLoginAccount(this));
			((EditText) findViewById(R.id.et_pw)).setText(PrefConstant.getLastLoginPw(this));
			((CheckBox) findViewById(R.id.cb_remember_me)).setChecked(true);
		}

		findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendEventToGA("View_Login", "Click_Login");
				String account = ((EditText) findViewById(R.id.et_account)).getText().toString().trim();
				// The password is used untrimmed, unlike the account.
				String pw = ((EditText) findViewById(R.id.et_pw)).getText().toString();
				// Checks run in this order: empty account, empty password, no network. The first
				// one that fails shows its alert, and no request is made.
				if (account.equals("")) {
					showMsg(getString(R.string.hint_input_account));
				} else if (pw.equals("")) {
					showMsg(getString(R.string.hint_input_pw));
				} else if (!Util.hasNet(LoginActivity.this)) {
					showMsg(getString(R.string.alert_no_network));
				} else {
					login(account, pw);
				}
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (receiver != null) {
			// Unregistering is wrapped because it throws when the receiver is no longer
			// registered.
			try {
				unregisterReceiver(receiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
			receiver = null;
		}
	}

	@Override
	public void setLayoutTextSize() {
		setTextSize(R.id.et_account, GlobalTextSize.BUTTON);
		setTextSize(R.id.et_pw, GlobalTextSize.BUTTON);
		setTextSize(R.id.cb_remember_me, GlobalTextSize.BUTTON);
		setTextSize(R.id.btn_login, GlobalTextSize.BUTTON);
	}

	@Override
	public void onBackPressed() {
		clickBack();
	}

	// Back to the welcome screen, which closed when this one opened
	@Override
	public void clickBack() {
		startActivity(EasyLoginActivity.class);
		finish();
	}

	private void showMsg(String msg) {
		// No dialog is shown while the activity is paused.
		if (!isPause) {
			showCustomDialog(getString(R.string.text_alert), msg, true, getString(R.string.btn_confirm), null);
		}
	}

	private void login(final String account, final String pw) {
		showProgress(getString(R.string.text_alert), getString(R.string.alert_logining));

		// Both are saved before the request is sent, so they stay saved even if the login then
		// fails.
		Gooson.saveLoginAccount(account);
		PrefConstant.setLastLoginPw(this, pw);
		// A receiver left from an earlier attempt is removed first, so only one listens.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		receiver = new UpdateBroadcastReceiver(account, UpdateMsgIntentService.UPDATE_USER_LOGIN, new UpdateBroadcastReceiver.ReceiverListener() {

			@Override
			public void onUpdateFinish(String account) {
				hideProgress();
				Gooson.ReadPersonFromDB();
				// A login with no care targets in the database stays on this screen and shows an
				// alert.
				if (Gooson.getUserAccountArray().size() > 0) {
					Gooson.setCurrentUserIndex(0);
					Gooson.setLoginState(true);
					Gooson.insertLoginData(account, Gooson.getUserNameArray().get(0), Gooson.getCurrentUserPhone(),
							Gooson.getCurrentTimeStamp(), Gooson.getCurrentUserHashData());
					boolean remember = ((CheckBox) findViewById(R.id.cb_remember_me)).isChecked();
					PrefConstant.setRememberMe(LoginActivity.this, remember);
					// Auto login follows remember-me. Both take the check box state at the moment
					// the reply arrives, not when the button was pressed.
					PrefConstant.setIsAutoLogin(LoginActivity.this, remember);
					PrefConstant.setTestAccount(LoginActivity.this, account.equals(PrefConstant.TEST_ACCOUNT));

					// Each successful login switches notifications on in these shared settings.
					SharedPreferences settings = getSharedPreferences("guider_angel_care_v2", Context.MODE_PRIVATE);
					settings.edit().putBoolean("notificationsEnable", true).commit();
					startActivity(MainPageActivity.class);
					finish();
				} else {
					showMsg(getString(R.string.alert_account_no_caretarget));
				}
			}

			@Override
			public void onUpdateError(final String account, String res) {
				hideProgress();
				if (res.equals("1003")) {
					// Not verified: the verification mail is sent again
					requestToSendAuthEmail(account);
				} else {
					// Other codes go through MyApplication's table, where an unknown code shows
					// the update-failed text with the code appended.
					showMsg(((MyApplication) getApplication()).parseErrorCodeMessage(res));
				}
			}

			@Override
			public void onUpdateResponseError(String account, String msg) {
				hideProgress();
				showMsg(getString(R.string.alert_connect_failed));
			}
		});
		registerReceiver(receiver, new IntentFilter(UpdateMsgIntentService.ACTION_FOREGROUND));

		Intent intent = new Intent(this, UpdateMsgIntentService.class);
		intent.putExtra(UpdateMsgIntentService.KEY_USER_LOGIN, true);
		intent.putExtra(UpdateMsgIntentService.KEY_ACTION, UpdateMsgIntentService.UPDATE_USER_LOGIN);
		startService(intent);
	}

	// Sends the authentication email again, as the welcome screen does; a failure shows the connection alert
	private void requestToSendAuthEmail(final String userAccount) {
		// The mail request runs on its own thread, and the alert goes back to the UI thread
		// through runOnUiThread.
		new Thread() {
			public void run() {
				// Only a reply of "0" counts as sent; any other reply shows the connection alert.
				final boolean sent = ApiHandler.SendAuthEmail(getApplicationContext(), userAccount).equals("0");
				runOnUiThread(new Runnable() {
					public void run() {
						showMsg(getString(sent ? R.string.alert_account_not_active : R.string.alert_connect_failed));
					}
				});
			}
		}.start();
	}
}

/*
 * Welcome screen offering login by QR code scan, normal login, a test account and a where-to-buy
 * link, and skipping straight to the main page when an auto-login session exists. QR and
 * test-account logins go through easyLogin, which saves the credentials, registers a result
 * receiver for that account and starts UpdateMsgIntentService; the receiver's callbacks then open
 * the main page or show an error. A scan result arrives as a broadcast to QRcodeReceiver, which
 * asks for the password. isPause suppresses dialogs while the screen is away.
 */
package com.welvizo.angelcare;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.analytics.tracking.android.MapBuilder;
import com.welvizo.angelcare.custom.CustomDialog;
import com.welvizo.angelcare.custom.CustomDialogInterface;
import com.welvizo.angelcare.definition.GlobalTextSize;
import com.welvizo.angelcare.definition.TextSize;
import com.welvizo.angelcare.http.ApiHandler;
import com.welvizo.angelcare.service.UpdateBroadcastReceiver;
import com.welvizo.angelcare.service.UpdateMsgIntentService;
import com.welvizo.angelcare.util.Util;

import java.io.File;

import sos.guider.angelcare.R;

public class EasyLoginActivity extends BaseActivity {
	

	public static final String TAG = "LOGIN";

	/**
	 * Message codes for handler, which runs on the main thread so that the background auth-email
	 * thread can show dialogs through it.
	 */
	private final int WAIT_CONFIRM = 7, CONNECT_FAILED = 8;
	/**
	 * True while the screen is not in the foreground, or once auto-login starts leaving; showMsg
	 * and the login dialog helpers do nothing while it is set.
	 */
	private boolean isPause = false;
	private ProgressDialog pdialog = null;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WAIT_CONFIRM:
				showMsg(getString(R.string.alert_account_not_active));
				break;
			case CONNECT_FAILED:
				showMsg(getString(R.string.alert_connect_failed));
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_login_askhardware);
		
		// Loads the logo from the cache file "app_main.png" through a posted message, so it runs
		// after onCreate returns; a missing or undecodable file yields null and the layout's own
		// logo stays.
		new Handler(){

			@Override
			public void handleMessage(Message msg) {
				File file = new File(getApplication().getCacheDir(),"app_main.png");
				if(file!=null)
				{
				
					Bitmap b = BitmapFactory.decodeFile(file.getPath());
					if(b !=null)
					((ImageView)findViewById(R.id.intro_logo)).setImageBitmap(b);
					
					MyApplication.logE("file.getPath()", file.getAbsolutePath());
				}
			}
			
		}.sendEmptyMessage(1);
		

		setLayoutTextSize();

		Gooson.startGooson();
		Gooson.GCMTiming();

		isPause = false;

		// Registered for the screen's whole life: the capture screen broadcasts while this one is stopped
		try {
			IntentFilter intentFilter = new IntentFilter("get_qr_code");	
			qrCodeReceiver = new QRcodeReceiver();
			registerReceiver(qrCodeReceiver, intentFilter);
		} catch (Exception e) {
			e.getStackTrace();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Auto-login needs an existing session, the auto-login preference and at least one stored
		// user: it selects the first user, starts the login refresh in the background and goes
		// straight to the main page. With no users, the care-target table is cleared and the
		// welcome buttons are wired instead.
		if (Gooson.isNowLogin() && PrefConstant.getIsAutoLogin(this)) {
			if (Gooson.getUserAccountArray().size() > 0) {

				isPause = true;
				Gooson.setCurrentUserIndex(0);
				Intent intent = new Intent(this, UpdateMsgIntentService.class);
				intent.putExtra("userLogin", true);
				intent.putExtra("action", UpdateMsgIntentService.UPDATE_USER_LOGIN);
				startService(intent);
				startActivity(new Intent(this, MainPageActivity.class));
				finish();
			} else {
				Gooson.clearCareTargetTable();
				isPause = false;
				setClickEvent();
			}
		} else {
			isPause = false;
			setClickEvent();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		isPause = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		isPause = true;
		easyTracker.set("&cd", "View_Welcome");
		easyTracker.send(MapBuilder.createAppView().build());
	}

	@Override
	protected void onStop() {
		super.onStop();
		isPause = true;
		// The login receiver is unregistered here but the field is kept; a later
		// initiateBroadcastReceiver unregisters it again, and the IllegalArgumentException Android
		// throws for a receiver that is not registered is caught.
		if (receiver != null) {
			try {
				unregisterReceiver(receiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		 if(qrCodeReceiver!=null){
        	try {
        		unregisterReceiver(qrCodeReceiver);
    		} catch (Exception e) {
    			
    			e.getStackTrace();
    		}
           
        }
	}

	@Override
	public void setLayoutTextSize() {
		setTextSize(R.id.btn_easy_login, GlobalTextSize.BUTTON);
		setTextSize(R.id.btn_normal_login, GlobalTextSize.BUTTON);
		setTextSize(R.id.btn_where_buy, GlobalTextSize.BUTTON);
		setTextSize(R.id.btn_test_account, GlobalTextSize.BUTTON);
	}

	@Override
	public void setTextSize(int id, TextSize size) {
		MyApplication.setTextSize(findViewById(id), size);
	}

	@Override
	public void clickBack() {
		// Do nothing
	}

	/**
	 * Called from onStart on every start, so each call simply replaces the listeners.
	 */
	public void setClickEvent() {
		findViewById(R.id.btn_easy_login).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendEventToGA("View_Welcome", "Click_QR");
				 Intent intent = new Intent(EasyLoginActivity.this, CaptureActivity.class);
				 intent.putExtra("description", getString(R.string.easylogin_qrcode_desc));
				 startActivity(intent);
            }
		});

		findViewById(R.id.btn_normal_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendEventToGA("View_Welcome", "Click_Use_Normal");
				startActivity(LoginActivity.class);
				finish();
			}
		});

		findViewById(R.id.btn_test_account).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendEventToGA("View_Welcome", "Click_test_account");
				// Logs in with fixed credentials; onUpdateFinish recognises this account by the
				// saved login name.
				easyLogin("test", "test");
			}
		});

		findViewById(R.id.btn_where_buy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendEventToGA("View_Welcome", "Click_Buy");
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(getString(R.string.url_wherebuy)));
				startActivity(i);

			}
		});
	}

	// Error message dialog
	private void showMsg(String msg) {
		if (!isPause) {
			CustomDialog d = new CustomDialog(this, R.style.CustomDialogTheme1);
			d.setTitle(getString(R.string.text_alert));
			d.setMessage(msg);
			d.setCenterButton(getString(R.string.btn_confirm), null);
			d.show();
		}
	}

	/**
	 * Saves the credentials before starting the service, whose intent carries only the login flag
	 * and action; the receiver is registered before the service starts so that its result cannot
	 * be missed.
	 */
	public void easyLogin(String account, String pw) {
		showLoginDialog();

		PrefConstant.setLastLoginAccount(this, account);
		PrefConstant.setLastLoginPw(this, pw);
		initiateBroadcastReceiver(account);
		Intent intent = new Intent(this, UpdateMsgIntentService.class);
		intent.putExtra("userLogin", true);
		intent.putExtra("action", UpdateMsgIntentService.UPDATE_USER_LOGIN);
		startService(intent);
	}

	@Override
	public void startActivity(Class<?> act) {
		startActivity(new Intent(this, act));
	}

	// Sends the authentication email again; when that fails, the connection alert shows
	private void requestToSendAuthEmail(final String userAccount) {
		// The network call runs on a worker thread, and the result goes through handler so the
		// dialog is shown on the main thread. A reply of "0" tells the user to confirm the
		// account; any other reply shows the connection alert.
		new Thread() {
			public void run() {
				String res = ApiHandler.SendAuthEmail(getApplicationContext(), userAccount);
				if (res.equals("0")) {
					handler.sendMessage(handler.obtainMessage(WAIT_CONFIRM));
				} else {
					handler.sendMessage(handler.obtainMessage(CONNECT_FAILED));
				}
			};
		}.start();

	}

	/**
	 * Any earlier dialog is dismissed first, so at most one progress dialog is referenced at a
	 * time.
	 */
	private void showLoginDialog() {
		if (!isPause) {
			hideLoginDialog();
			pdialog = new ProgressDialog(this);
			pdialog.setTitle(getString(R.string.text_alert));
			pdialog.setMessage(getString(R.string.alert_logining));
			pdialog.show();
		}
	}

	/**
	 * While paused, the reference is kept, so a later hide can still dismiss it.
	 */
	private void hideLoginDialog() {
		if (!isPause) {
			if (pdialog != null && pdialog.isShowing()) {
				pdialog.dismiss();
			}
			pdialog = null;
		}
	}

	UpdateBroadcastReceiver receiver = null;

	private void initiateBroadcastReceiver(String id) {
		if (receiver != null) {
			try {
				unregisterReceiver(receiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Listens only for login results of this account, and every callback hides the progress
		// dialog first.
		receiver = new UpdateBroadcastReceiver(id, UpdateMsgIntentService.UPDATE_USER_LOGIN, new UpdateBroadcastReceiver.ReceiverListener() {

			@Override
			public void onUpdateFinish(String account) {
				hideLoginDialog();
				if (!isPause) {
					// Reloads the stored users written by the login; an account without care
					// targets stops here with a message.
					Gooson.ReadPersonFromDB();
					if (Gooson.getUserAccountArray().size() > 0) {
						Gooson.setCurrentUserIndex(0);
						Gooson.setLoginState(true);

						// The test account is flagged as such, with auto-login on and remember-me
						// off.
						if (PrefConstant.getLastLoginAccount(EasyLoginActivity.this).equals("test")) {
							PrefConstant.setTestAccount(EasyLoginActivity.this, true);
							PrefConstant.setIsAutoLogin(EasyLoginActivity.this, true);
							PrefConstant.setRememberMe(EasyLoginActivity.this, false);
						}

						// Notifications are switched on in the shared preference file at each
						// successful login.
						SharedPreferences settings = getSharedPreferences("guider_angel_care_v2", Context.MODE_PRIVATE);
						settings.edit().putBoolean("notificationsEnable", true).commit();
						startActivity(MainPageActivity.class);
						finish();
					} else {
						showMsg(getString(R.string.alert_account_no_caretarget));
					}
				}
			}

			@Override
			public void onUpdateError(final String account, String res) {
				hideLoginDialog();
				// A two-character code is a general error mapped by parseErrorCodeMessage. A
				// four-character code is read from its third character on as a number, so a code
				// ending in "03" resends the confirmation email, "02" reports a wrong password,
				// "01" an unknown account, and any other ending shows nothing.
				if (res.length() == 2) {
					showMsg(((MyApplication) getApplication()).parseErrorCodeMessage(res));
				} else if (res.length() == 4) {
					switch (Integer.valueOf(res.substring(2))) {
					case 3:
						// 帳號尚未認證
						// Resend to send authentication email.
						requestToSendAuthEmail(account);
						break;
					case 2:
						// 密碼錯誤
						showMsg(getString(R.string.alert_pw_error));
						break;
					case 1:
						// no this account
						showMsg(getString(R.string.alert_account_not_exist));
						break;
					default:
					}
				}
			}

			@Override
			public void onUpdateResponseError(String account, String msg) {
				hideLoginDialog();
				showMsg(getString(R.string.alert_connect_failed));

			}
		});
		try {
			registerReceiver(receiver, new IntentFilter("forground"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 掃描成功後，跳出密碼輸入框
	 * 
	 */
	class QRcodeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Receives the capture screen's broadcast after a scan; the scanned "imei" becomes the
			// login account, and the user types its password.
			final String imei = intent.getExtras().getString("imei");

			final View pwView = View.inflate(EasyLoginActivity.this, R.layout.dialog_easy_login_input_pw, null);

			CustomDialog pwDialog = new CustomDialog.Builder(EasyLoginActivity.this, R.style.CustomDialogTheme1)
					.setView(pwView)
					.setTitle(getString(R.string.hint_input_pw))
					.setLeftButton(getString(R.string.btn_cancel), null)
					.setRightButton(getString(R.string.btn_confirm), new CustomDialogInterface.onClickListener() {
						@Override
						public boolean onClick() {

							// An empty password or a missing network keeps the user here with a
							// message; otherwise login starts with the scanned value as the
							// account. The listener returns true in every branch.
							String pw = ((EditText) pwView.findViewById(R.id.et_pw)).getText().toString();

							if (pw.equals("")) {
								showMsg(getString(R.string.hint_input_pw));
							} else {
								if (!Util.hasNet(EasyLoginActivity.this)) {
									showMsg(getString(R.string.alert_no_network));
								} else {
									easyLogin(imei, pw);
								}

							}
							return true;
						}
					}).create();

			pwDialog.show();
		}

	}
	
	/**
	 * Registered in onCreate and unregistered in onDestroy, unlike the login receiver, which is
	 * dropped in onStop.
	 */
	private QRcodeReceiver qrCodeReceiver;

}

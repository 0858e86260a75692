/*
 * Lists the login account's care targets from Gooson's in-memory arrays, adds the one typed into
 * the account field and removes one after a confirm dialog. Each change goes to the database
 * through Gooson. Then refreshCareTargets reloads the arrays, picks the first target as current,
 * refreshes the footer and rebuilds the list. An add also starts UpdateIntentService for the new
 * target; UpdateReceiver, registered from onResume until onDestroyView, rebuilds the list when
 * that update reports back. The host activity must implement MainPageInterface, since onStart and
 * onResume call it for the header title and the current fragment.
 */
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.welvizo.angelcare.custom.CustomDialog;
import com.welvizo.angelcare.custom.CustomDialogInterface;
import com.welvizo.angelcare.definition.ApiAttr;
import com.welvizo.angelcare.service.UpdateIntentService;

import java.util.ArrayList;
import java.util.HashMap;

import sos.guider.angelcare.R;

/**
 * Adds and removes the care targets of the login account in the app's own list (the careTarget
 * table); the server has no call for it. Shown from the settings and whenever the list is empty.
 */
public class CareTargetManageFragment extends BaseFragment
{
	final String TAG = "CARE_TARGET";

	Activity activity = null;
	MainPageInterface listener = null;
	EditText etAccount = null;
	ListView list = null;
	/**
	 * Non-null only while registered. onResume checks it so that repeated resumes register just
	 * once, and onDestroyView clears it after unregistering.
	 */
	UpdateReceiver receiver = null;

	/**
	 * An added care target gets its name and phone with its member info (action 11), which the
	 * footer writes into the table; the list is read again after that.
	 */
	private class UpdateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only a broadcast with return_type 1 for the UPDATE_USER_INFO request triggers a
			// reload; any other type or return type is ignored.
			if (intent.getIntExtra("return_type", 0) == 1 && intent.getIntExtra("type", 0) == UpdateIntentService.UPDATE_USER_INFO) {
				// loadList is posted to the list's message queue, so it runs after onReceive
				// returns.
				list.post(new Runnable() {
					@Override
					public void run() {
						loadList();
					}
				});
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		try {
			// When the cast fails, only a log line is written and listener stays null.
			listener = (MainPageInterface) activity;
		} catch (ClassCastException e) {
			MyApplication.log(TAG, "class[" + activity.toString() + "]must implements MainPageInterface");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_care_target_manage, container, false);
		etAccount = (EditText) v.findViewById(R.id.et_care_target_account);
		list = (ListView) v.findViewById(R.id.list_care_target);
		v.findViewById(R.id.btn_add_care_target).setOnClickListener(click_add);
		list.setOnItemClickListener(click_item);
		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		listener.setHeaderTitle(getString(R.string.btn_manage_care_target));
		loadList();
	}

	@Override
	public void onResume() {
		super.onResume();
		listener.setNowFragment(this);
		if (receiver == null) {
			receiver = new UpdateReceiver();
			activity.registerReceiver(receiver, new IntentFilter(UpdateIntentService.ACTION_FOREGROUND));
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (receiver != null) {
			activity.unregisterReceiver(receiver);
			receiver = null;
		}
	}

	private void loadList() {
		ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		// Rows are built by index from the account and name arrays, so the two must have the same
		// length and order. Row i of the list is index i in both arrays, which click_item relies
		// on. Empty arrays give an empty list.
		for (int i = 0; i < Gooson.getUserAccountArray().size(); i++) {
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("name", Gooson.getUserNameArray().get(i));
			item.put("account", Gooson.getUserAccountArray().get(i));
			data.add(item);
		}
		list.setAdapter(new SimpleAdapter(activity, data, android.R.layout.simple_list_item_2,
				new String[] { "name", "account" }, new int[] { android.R.id.text1, android.R.id.text2 }));
	}

	/**
	 * After a change the first care target is the current one, as removeCareTarget stores.
	 */
	private void refreshCareTargets() {
		// The arrays are read from the database again first, so the footer and the list show the
		// change just stored.
		Gooson.ReadPersonFromDB();
		if (Gooson.getUserAccountArray().size() > 0) {
			Gooson.setCurrentUserIndex(0);
		}
		((FooterBarFragment) getFragmentManager().findFragmentById(R.id.fragment_footer)).refreshFooterPage();
		loadList();
	}

	private View.OnClickListener click_add = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String account = etAccount.getText().toString().trim();
			// Input that is blank after trimming does nothing.
			if (account.equals("")) {
				return;
			}
			if (Gooson.checkIfUserExist(account)) {
				showAlert(R.string.alert_care_target_exist);
				return;
			}
			ApiAttr attr = new ApiAttr(Gooson.getLoginAccount(), PrefConstant.getLastLoginPw(activity));
			// The row is stored before the service starts, so refreshCareTargets already lists the
			// new account. The timestamp and hash from attr are stored here and are also sent with
			// the request below.
			Gooson.insertCareTargetData(Gooson.getLoginAccount(), account, account, "", attr.getTimeStamp(), attr.getHashData(), 1);
			etAccount.setText("");
			refreshCareTargets();

			Intent intent = new Intent(activity, UpdateIntentService.class);
			intent.putExtra("action", UpdateIntentService.UPDATE_USER_INFO);
			intent.putExtra("account", account);
			intent.putExtra("hash", attr.getHashData());
			intent.putExtra("timestamp", attr.getTimeStamp());
			intent.putExtra("login_account", Gooson.getLoginAccount());
			intent.putExtra("uuid", Gooson.getDeviceIMEI());
			activity.startService(intent);
		}
	};

	private AdapterView.OnItemClickListener click_item = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The account is read at click time and kept final, so the confirm removes this
			// account even if the arrays change before the dialog is answered.
			final String account = Gooson.getUserAccountArray().get(position);
			new CustomDialog.Builder(activity)
					.setMessage(String.format(getString(R.string.alert_remove_care_target), Gooson.getUserNameArray().get(position)))
					.setLeftButton(getString(R.string.btn_cancel), null)
					.setRightButton(getString(R.string.btn_confirm), new CustomDialogInterface.onClickListener() {
						@Override
						public boolean onClick() {
							Gooson.removeCareTarget(account);
							refreshCareTargets();
							return true;
						}
					}).create().show();
		}
	};
}

/*
 * Shows and edits the current care target's details. Each section is filled first from the cache
 * files that the service keeps per target account, then a fetch is started. UpdateReceiver reloads
 * the matching section when its fetch succeeds, and after an edit succeeds it starts the fetch
 * again, so the view ends up showing the server's copy. Photos are taken through the host's
 * takeCamera, with a switch code naming the slot. The receiver is created in onResume and dropped
 * in onDestroyView, and it ignores broadcasts for any account other than the current target.
 */
package com.welvizo.angelcare;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.welvizo.angelcare.definition.ApiAttr;
import com.welvizo.angelcare.service.UpdateIntentService;
import com.welvizo.angelcare.util.BitmapHandler;
import com.welvizo.angelcare.util.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sos.guider.angelcare.R;

/**
 * The current care target's info (name, gender, address, phone; actions 11/14), SOS contacts
 * (13/15), family contacts (13/16), and the member and family photos, which the host takes,
 * uploads (17-20) and deletes (50).
 */
public class UserInfoFragment extends BaseFragment implements FooterBarFragment.OnFooterPageChangeListener
{
	/**
	 * Log tag.
	 */
	final String TAG = "USER_INFO";

	/**
	 * The five id tables are indexed by slots 0 to 2 and line up with the three EditText and
	 * ImageView arrays below; slot i maps to server keys numbered i + 1.
	 */
	private static final int[] SOS_NAME = { R.id.et_sos_name_1, R.id.et_sos_name_2, R.id.et_sos_name_3 };
	private static final int[] SOS_PHONE = { R.id.et_sos_phone_1, R.id.et_sos_phone_2, R.id.et_sos_phone_3 };
	private static final int[] FAMILY_NAME = { R.id.et_family_name_1, R.id.et_family_name_2, R.id.et_family_name_3 };
	private static final int[] FAMILY_PHONE = { R.id.et_family_phone_1, R.id.et_family_phone_2, R.id.et_family_phone_3 };
	private static final int[] FAMILY_PHOTO = { R.id.iv_family_photo_1, R.id.iv_family_photo_2, R.id.iv_family_photo_3 };

	/**
	 * Saved in onAttach and used as context, to start the service and to register the receiver.
	 */
	Activity activity = null;
	/**
	 * Null when the host does not implement MainPageInterface; onStart and onResume use it without
	 * a check.
	 */
	MainPageInterface listener = null;

	ImageView ivPhoto = null;
	EditText etName = null;
	RadioGroup rgGender = null;
	EditText etAddress = null;
	EditText etPhone = null;
	EditText[] etSosName = new EditText[3];
	EditText[] etSosPhone = new EditText[3];
	EditText[] etFamilyName = new EditText[3];
	EditText[] etFamilyPhone = new EditText[3];
	ImageView[] ivFamily = new ImageView[3];

	UpdateReceiver receiver = null;

	private class UpdateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A reply for an earlier target, arriving after the footer switched targets, would
			// fill the fields with the wrong person's data, so only the current account is
			// accepted.
			String updateAccount = intent.getStringExtra("account");
			if (updateAccount == null || !updateAccount.equals(Gooson.getCurrentUserAccount()))
				return;
			int type = intent.getIntExtra("type", 0);
			switch (intent.getIntExtra("return_type", 0)) {
			case 1:
				switch (type) {
				case UpdateIntentService.UPDATE_USER_INFO:
					hideProgress();
					loadInfo();
					break;
				case UpdateIntentService.UPDATE_USER_INFO_ICON:
					hideProgress();
					loadPhoto();
					break;
				case UpdateIntentService.UPDATE_USER_PHONE:
					hideProgress();
					loadPhones();
					break;
				// No hideProgress here: the fetch started next shows the progress again, and its
				// reply hides it.
				case UpdateIntentService.EDIT_USER_INFO:
					showAlert(R.string.alert_saved);
					// fetched again, so the footer takes the new name and phone too
					sendUpdateIntent(UpdateIntentService.UPDATE_USER_INFO);
					break;
				case UpdateIntentService.EDIT_USER_SOS_PHONE:
				case UpdateIntentService.EDIT_USER_FAMILY_PHONE:
					hideProgress();
					showAlert(R.string.alert_saved);
					break;
				// A family photo upload or delete reloads the phone data, whose familyPic keys
				// carry the photo URLs that loadPhones shows.
				case UpdateIntentService.EDIT_FAMILY_1_PHOTO:
				case UpdateIntentService.EDIT_FAMILY_2_PHOTO:
				case UpdateIntentService.EDIT_FAMILY_3_PHOTO:
				case UpdateIntentService.DELETE_PHOTO:
					sendUpdateIntent(UpdateIntentService.UPDATE_USER_PHONE);
					break;
				}
				break;
			case 2:
			case 3:
				// Only failures in the range from UPDATE_USER_INFO to EDIT_USER_FAMILY_PHONE close
				// the progress; without a message, only the progress closes.
				if (type >= UpdateIntentService.UPDATE_USER_INFO && type <= UpdateIntentService.EDIT_USER_FAMILY_PHONE) {
					hideProgress();
					String msg = intent.getStringExtra("message");
					if (msg != null) {
						showAlert(((MyApplication) activity.getApplication()).parseErrorCodeMessage(msg));
					}
				}
				break;
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		try {
			// A host that does not implement the interface is only logged.
			listener = (MainPageInterface) activity;
		} catch (ClassCastException e) {
			MyApplication.log(TAG, "class[" + activity.toString() + "]must implements MainPageInterface");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_user_info, container, false);

		ivPhoto = (ImageView) v.findViewById(R.id.iv_user_photo);
		etName = (EditText) v.findViewById(R.id.et_name);
		rgGender = (RadioGroup) v.findViewById(R.id.rg_gender);
		etAddress = (EditText) v.findViewById(R.id.et_address);
		etPhone = (EditText) v.findViewById(R.id.et_phone);
		// Wires slot i of every table at once; all family photos and the member photo share
		// click_photo, which tells them apart by view.
		for (int i = 0; i < 3; i++) {
			etSosName[i] = (EditText) v.findViewById(SOS_NAME[i]);
			etSosPhone[i] = (EditText) v.findViewById(SOS_PHONE[i]);
			etFamilyName[i] = (EditText) v.findViewById(FAMILY_NAME[i]);
			etFamilyPhone[i] = (EditText) v.findViewById(FAMILY_PHONE[i]);
			ivFamily[i] = (ImageView) v.findViewById(FAMILY_PHOTO[i]);
			ivFamily[i].setOnClickListener(click_photo);
		}
		ivPhoto.setOnClickListener(click_photo);
		v.findViewById(R.id.btn_save_info).setOnClickListener(click_save);
		v.findViewById(R.id.btn_save_sos).setOnClickListener(click_save);
		v.findViewById(R.id.btn_save_family).setOnClickListener(click_save);
		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		listener.setHeaderTitle(getString(R.string.btn_menu_userdata));
		// The cache is loaded first so the fields are not blank while the fetches run.
		loadInfo();
		loadPhones();
		sendUpdateIntent(UpdateIntentService.UPDATE_USER_INFO);
		sendUpdateIntent(UpdateIntentService.UPDATE_USER_PHONE);
	}

	/**
	 * The photo is fetched on every resume: a new member photo comes back from the camera or the
	 * gallery, and its upload (action 17) ends with no broadcast, but runs before this fetch.
	 */
	@Override
	public void onResume() {
		super.onResume();
		listener.setNowFragment(this);
		// Created only when absent, so a resume after a pause, without the view being destroyed,
		// adds no second receiver.
		if (receiver == null) {
			receiver = new UpdateReceiver();
			activity.registerReceiver(receiver, new IntentFilter(UpdateIntentService.ACTION_FOREGROUND));
		}
		loadPhoto();
		sendUpdateIntent(UpdateIntentService.UPDATE_USER_INFO_ICON);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (receiver != null) {
			// Set to null so the next onResume registers a fresh receiver.
			activity.unregisterReceiver(receiver);
			receiver = null;
		}
	}

	@Override
	public void onFooterBarChangePage() {
		// The footer picked another target, so every section is reloaded from that target's cache
		// and fetched again.
		loadInfo();
		loadPhones();
		loadPhoto();
		sendUpdateIntent(UpdateIntentService.UPDATE_USER_INFO);
		sendUpdateIntent(UpdateIntentService.UPDATE_USER_PHONE);
		sendUpdateIntent(UpdateIntentService.UPDATE_USER_INFO_ICON);
	}

	private Intent getUpdateIntent(int action) {
		Intent intent = new Intent(activity, UpdateIntentService.class);
		intent.putExtra("action", action);
		ApiAttr attr = new ApiAttr(Gooson.getLoginAccount(), PrefConstant.getLastLoginPw(activity));
		// "account" is the target whose data is read or changed, while the hash is built from the
		// login account and its stored password; the receiver matches replies on "account".
		intent.putExtra("account", Gooson.getCurrentUserAccount());
		intent.putExtra("hash", attr.getHashData());
		intent.putExtra("timestamp", attr.getTimeStamp());
		intent.putExtra("login_account", Gooson.getLoginAccount());
		intent.putExtra("uuid", Gooson.getDeviceIMEI());
		return intent;
	}

	private void sendUpdateIntent(int action) {
		// Every request shows the progress, and the receiver hides it when the reply comes.
		showWaitProgress(activity);
		activity.startService(getUpdateIntent(action));
	}

	/**
	 * The first object of a cached reply, or an empty one when there is no cache.
	 */
	private JSONObject readCache(String fileName) {
		// Files are kept per target as the name plus the account; any parse failure, including an
		// empty or absent cache, yields an empty object, so the load methods clear their fields
		// instead of failing.
		String data = Util.readDataFromCatch(activity, fileName + Gooson.getCurrentUserAccount());
		MyApplication.log(TAG, "load data[" + data + "]");
		try {
			return new JSONArray(data).getJSONObject(0);
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	private void loadInfo() {
		JSONObject json = readCache(UpdateIntentService.FILE_NAME_INFO);
		// Missing keys give empty text through optString, so an empty cache clears the fields; a
		// missing gender is not "0" and so shows as male.
		etName.setText(json.optString("name"));
		// "1" male, "0" female
		rgGender.check(json.optString("gender").equals("0") ? R.id.rb_female : R.id.rb_male);
		etAddress.setText(json.optString("address"));
		etPhone.setText(json.optString("phone"));
	}

	private void loadPhones() {
		JSONObject json = readCache(UpdateIntentService.FILE_NAME_USER_PHONE);
		for (int i = 0; i < 3; i++) {
			// Keys are numbered from 1: slot 0 reads personName1, personPhone1, familyName1,
			// familyPhone1 and familyPic1.
			etSosName[i].setText(json.optString("personName" + (i + 1)));
			etSosPhone[i].setText(json.optString("personPhone" + (i + 1)));
			etFamilyName[i].setText(json.optString("familyName" + (i + 1)));
			etFamilyPhone[i].setText(json.optString("familyPhone" + (i + 1)));
			// The camera icon is set first as a placeholder, before BitmapHandler loads the photo
			// from the familyPic URL.
			ivFamily[i].setImageResource(android.R.drawable.ic_menu_camera);
			BitmapHandler.showFromUrl(ivFamily[i], json.optString("familyPic" + (i + 1)));
		}
	}

	private void loadPhoto() {
		// decodeFile returns null when the icon file is absent or not an image, and the camera
		// icon is shown instead.
		Bitmap bm = BitmapFactory.decodeFile(Util.getCatchFile(activity, UpdateIntentService.FILE_NAME_INFO_ICON + Gooson.getCurrentUserAccount()).getPath());
		if (bm != null) {
			ivPhoto.setImageBitmap(bm);
		} else {
			ivPhoto.setImageResource(android.R.drawable.ic_menu_camera);
		}
	}

	private View.OnClickListener click_photo = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each family slot passes its own switch code, and any other view, the member photo,
			// passes the user code, so the host knows where the taken photo belongs.
			if (v == ivFamily[0]) {
				listener.takeCamera(listener.getSwitchCodeFamily_1());
			} else if (v == ivFamily[1]) {
				listener.takeCamera(listener.getSwitchCodeFamily_2());
			} else if (v == ivFamily[2]) {
				listener.takeCamera(listener.getSwitchCodeFamily_3());
			} else {
				listener.takeCamera(listener.getSwitchCodeUser());
			}
		}
	};

	private View.OnClickListener click_save = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent;
			// The info button sends name, gender, address and phone; the SOS and family buttons
			// share one path and differ only in the action and the source arrays.
			if (v.getId() == R.id.btn_save_info) {
				intent = getUpdateIntent(UpdateIntentService.EDIT_USER_INFO);
				intent.putExtra(UpdateIntentService.KEY_EDIT_NAME, etName.getText().toString());
				// Gender is sent as "0" for female and "1" for anything else.
				intent.putExtra(UpdateIntentService.KEY_EDIT_GENDER, rgGender.getCheckedRadioButtonId() == R.id.rb_female ? "0" : "1");
				intent.putExtra(UpdateIntentService.KEY_EDIT_ADDRESS, etAddress.getText().toString());
				intent.putExtra(UpdateIntentService.KEY_EDIT_PHONE, etPhone.getText().toString());
			} else {
				boolean sos = v.getId() == R.id.btn_save_sos;
				intent = getUpdateIntent(sos ? UpdateIntentService.EDIT_USER_SOS_PHONE : UpdateIntentService.EDIT_USER_FAMILY_PHONE);
				EditText[] names = sos ? etSosName : etFamilyName;
				EditText[] phones = sos ? etSosPhone : etFamilyPhone;
				// Slots go out as name and phone pairs 1 to 3 under the same keys for both lists;
				// only the action tells the server which list they are.
				intent.putExtra(UpdateIntentService.KEY_EDIT_NAME_1, names[0].getText().toString());
				intent.putExtra(UpdateIntentService.KEY_EDIT_PHONE_1, phones[0].getText().toString());
				intent.putExtra(UpdateIntentService.KEY_EDIT_NAME_2, names[1].getText().toString());
				intent.putExtra(UpdateIntentService.KEY_EDIT_PHONE_2, phones[1].getText().toString());
				intent.putExtra(UpdateIntentService.KEY_EDIT_NAME_3, names[2].getText().toString());
				intent.putExtra(UpdateIntentService.KEY_EDIT_PHONE_3, phones[2].getText().toString());
			}
			// Set on every change request here; fetches go out without it.
			intent.putExtra("edit", true);
			showWaitProgress(activity);
			activity.startService(intent);
		}
	};
}

/*
 * Shows a titled map inside a dialog, with buttons configured by the caller, and passes an address
 * and range to the map's host activity. Button setups made before the view exists are queued in
 * tempList and applied in onCreateView. Each listener's index in listenerList is stored as the
 * button's tag, which the shared clickButton handler parses to find it. Address and range are
 * pushed through MapLeaveHomeInterface on resume and on setAddress, and the getters read them back
 * from that host. Failures fall back to "", 0 or null.
 */
package com.welvizo.angelcare;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.welvizo.angelcare.custom.CustomDialog;
import com.welvizo.angelcare.map.MapLeaveHomeFragment;
import com.welvizo.angelcare.map.MapLeaveHomeInterface;
import com.welvizo.angelcare.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

import sos.guider.angelcare.R;

public class WarmSettingLeaveHomeMapFragmentDialog extends DialogFragment {

	public static final String TAG = "warm";
	MapLeaveHomeFragment mapFragment = null;
	MapLeaveHomeInterface mapInterface = null;
	Activity activity = null;

	/**
	 * These hold values set before the view exists: title is applied in onCreateView, and address
	 * and range in onResume.
	 */
	private String title = "";
	private String address = "";
	private int range = 0;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setStyle only takes effect before the dialog is built, so it must be called here rather
		// than in onStart.
		setStyle(STYLE_NO_TITLE, R.style.CustomDialogTheme1);
	}

	@Override
	public void onStart() {
		super.onStart();
		if(getDialog() != null){
			WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
			// The width is screenSizePxS times 0.99, truncated; 1080 gives 1069.
			lp.width = (int) (MyApplication.screenSizePxS*0.99f);
			getDialog().getWindow().setAttributes(lp);
			getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					boolean handle = false;
					// Returning true consumes the back key, so the dialog is dismissed through
					// dismissThis and not by default handling.
					if(keyCode == KeyEvent.KEYCODE_BACK){
						dismissThis();
						handle = true;
					}
					return handle;
				}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(activity != null){
			// Without a network only the alert shows; the stored address stays for a later resume
			// or setAddress call.
			if (!Util.hasNet(activity)) {
				showAlert(R.string.alert_no_network);
			} else {
				try {
					// Any exception from reaching the host is printed and ignored, leaving the map
					// unchanged.
					getLeaveHomeInterface().setAddressAndRange(address, range);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * These are the keys of each tempList entry: the button's view id, its text, and its tag (the
	 * listener index as a string, or null).
	 */
	private final String KEY_RESID = "id";
	private final String KEY_TEXTSHOW = "text";
	private final String KEY_TAG = "btnTag";
	/**
	 * A listener's position here is its button's tag. Entries are only appended, so earlier
	 * indices stay valid.
	 */
	private ArrayList<onClickListener> listenerList = null;
	/**
	 * This is filled by setButtonClickEvent(int, ...) and replayed on every onCreateView, so
	 * buttons survive view recreation.
	 */
	private ArrayList<HashMap<String, Object>> tempList = null;
	CustomDialog alertDialog = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.dialog_leavehome_map,
				container, false);

		TextView titleTextView = (TextView)contentView.findViewById(R.id.dialog_title);
		titleTextView.setText(title);

		// A new child map fragment is created each time the view is built and replaces whatever
		// occupies fragment_field.
		mapFragment = new MapLeaveHomeFragment();
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
		ft.replace(R.id.fragment_field, mapFragment, "map");
		ft.commit();

		if(tempList != null){
			MyApplication.log(TAG, "templist != null");
			for(HashMap<String, Object> map: tempList){
				MyApplication.log(TAG, "set view [" + map.toString() + "]");
				try{
					// An id absent from the layout yields a null button; the NullPointerException
					// is caught so the remaining buttons are still set.
					Button btn = (Button)contentView.findViewById((Integer)map.get(KEY_RESID));
					btn.setText((map.get(KEY_TEXTSHOW).toString()));
					btn.setTag(map.get(KEY_TAG));
					btn.setVisibility(View.VISIBLE);
					btn.setOnClickListener(clickButton);
				}catch (NullPointerException e){
					e.printStackTrace();
				}
			}
		}else{
			MyApplication.log(TAG, "templist is null...");
		}
		return contentView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		MyApplication.log(TAG, "onDestroyView()");
		try {
			if (mapFragment != null) {
				MyApplication.log(TAG, "remove()" );
				// The map is this dialog's child. Its manager counts its state as saved once stopped,
				// as it is by now, so a plain commit would throw.
				getChildFragmentManager().beginTransaction().remove(mapFragment).commitAllowingStateLoss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showAlert(int msgId) {
		showAlert(getString(msgId));
	}

	/**
	 * If an alert is already showing, the message is passed to appendMessage instead of opening a
	 * second dialog.
	 */
	void showAlert(String message) {
		try {
			if (activity != null) {
				if((alertDialog != null) && alertDialog.isShowing()){
					alertDialog.appendMessage(message);
				}else{
					alertDialog
							= new CustomDialog.Builder(activity)
							.setTitle(getString(R.string.text_alert))
							.setMessage(message)
							.setCenterButton(getString(R.string.btn_confirm), null)
							.create();
					alertDialog.show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * This throws if mapFragment is null or the host does not implement MapLeaveHomeInterface;
	 * every caller catches it.
	 */
	private MapLeaveHomeInterface getLeaveHomeInterface() {
		Activity hostActivity = mapFragment.getHostedActivity();
		MyApplication.log(TAG, "hostActivity=[" + hostActivity + "]");
		MapLeaveHomeInterface interf = (MapLeaveHomeInterface) hostActivity;
		MyApplication.log(TAG, "MapLeaveHomeInterface=[" + interf + "]");
		return interf;
	}

	public void setAddress(String add, int range) {
		address = add;
		this.range = range;


		// Before attach only the fields are updated, and onResume pushes them later.
		if(activity != null){
			try {
				getLeaveHomeInterface().setAddressAndRange(add, range);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The value is read from the map host, not the address field, so it reflects edits made on the
	 * map.
	 */
	public String getAddress() {
		String address;
		try {
			address = getLeaveHomeInterface().getAddress();
		} catch (Exception e) {
			address = "";
			e.printStackTrace();
		}
		return address;
	}

	public int getRange() {
		int range;
		try {
			range = getLeaveHomeInterface().getRange();
		} catch (Exception e) {
			range = 0;
			e.printStackTrace();
		}
		return range;
	}

	/**
	 * {longitude, latitude} of the map's address; null when the map host can't be reached or the
	 * address is not found.
	 */
	public double[] getLongitudeAndLatitude() {
		double[] lonLat;
		try {
			lonLat = getLeaveHomeInterface().getLongitudeAndLatitude();
		} catch (Exception e) {
			lonLat = null;
			e.printStackTrace();
		}
		return lonLat;
	}

	public void setTitle(int titleResId) {
		// This resolves through the application context, so it works before the dialog is
		// attached.
		this.title = MyApplication.getAppContext().getString(titleResId);

	}

	public void setTitle(String title) {
		this.title = title;
	}

	private void dismissThis() {
		dismiss();
	}

	/**
	 * The first call with a listener gets tag "0" and the second gets "1". A null listener stores
	 * a null tag, so that button only dismisses.
	 */
	public void setButtonClickEvent(int id, String text, onClickListener customInterface){
		if(tempList == null){
			tempList = new ArrayList<>();
		}
		HashMap<String, Object> map = new HashMap<>();
		if(customInterface != null){
			if(listenerList == null){
				listenerList = new ArrayList<>();
			}
			listenerList.add(customInterface);
			map.put(KEY_TAG, ""+(listenerList.size()-1));
		}else{
			map.put(KEY_TAG, null);
		}
		map.put(KEY_RESID, id);
		map.put(KEY_TEXTSHOW, text);
		tempList.add(map);
		MyApplication.log(TAG, "add ["+ map + "] to temp list");
	}

	/**
	 * This wires an existing view at once. With a null listener the view's tag is not set here.
	 */
	public void setButtonClickEvent(View v, onClickListener customInterface){
		if(listenerList == null){
			listenerList = new ArrayList<>();
		}
		if(customInterface != null){
			listenerList.add(customInterface);
			v.setTag(""+(listenerList.size()-1));
		}
		v.setOnClickListener(clickButton);
	}

	public void setLeftButton(String text, onClickListener customInterface) {
		setButtonClickEvent(R.id.buttonLeft, text, customInterface);
	}

	public void setCenterButton(String text, onClickListener customInterface) {
		setButtonClickEvent(R.id.buttonCenter, text, customInterface);
	}

	public void setRightButton(String text, onClickListener customInterface) {
		setButtonClickEvent(R.id.buttonRight, text, customInterface);
	}

	private View.OnClickListener clickButton = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			MyApplication.log(TAG, "click button! ");
			if (v.getTag() != null) {
				// The tag holds the index of the button's listener in listenerList
				int index = Integer.parseInt(v.getTag().toString());
				// A listener returning true dismisses the dialog; false keeps it open.
				if (listenerList.get(index).onClick()) {
					dismissThis();
				}
			} else {
				dismissThis();
			}
		}
	};

	public interface onClickListener {
		boolean onClick();
	}



}

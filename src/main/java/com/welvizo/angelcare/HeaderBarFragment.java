/*
 * Draws the app's header bar: it inflates the header layout, wires the back button, three
 * notification icons and a settings icon, and fills in the header logo and unread badges. The
 * hosting activity is kept from onAttach until onDetach, and every click handler checks it before
 * starting another activity. The notification icons open PopListActivity anchored under the tapped
 * icon. The settings icon opens SettingActivity for a result, and the "type" it returns is acted
 * on in onActivityResult. Holding the logo runs a MyThread timer whose ticks are counted; past
 * ten, showInfoHandler shows a version and address dialog. The update*Unread and right-button
 * methods use views found in onCreateView, so they must only be called after it.
 */
package com.welvizo.angelcare;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvizo.angelcare.db.Db;
import com.welvizo.angelcare.definition.GlobalTextSize;
import com.welvizo.angelcare.util.MyThread;

import java.io.File;

import sos.guider.angelcare.R;

public class HeaderBarFragment extends BaseFragment{
	
	
	/**
	 * onAttach casts the host activity to this interface; if the cast fails, listener stays null
	 * and the failure is only logged.
	 */
	public interface HeaderBarListener{
		void onBackBtnPress();
	}
	
	View view = null;
	Activity activity = null;
	HeaderBarListener listener = null;
	Button btn_back = null;
	Button btn_right = null; 
	TextView tvUnread1 = null;
	TextView tvUnread2 = null;
	TextView tvUnread3 = null;
	ImageView header_logo = null;
	
	/**
	 * Receives message 1 from the logo timer thread, so the dialog is built on this Handler's own
	 * looper thread rather than on the worker thread.
	 */
	Handler showInfoHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case 1:
				PackageInfo info = null;
				try {
					// If the package lookup throws, the fallback dialog below uses a different
					// format string that takes only the address argument.
					info = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
					new AlertDialog.Builder(getActivity())
						.setTitle(getActivity().getString(R.string.hide_version_info))
						.setMessage(String.format(getActivity().getString(R.string.hide_version_info_detail), info.versionName, PrefConstant.getAddress(getActivity()))).create().show();
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
					new AlertDialog.Builder(getActivity())
						.setTitle(getActivity().getString(R.string.hide_version_info))
						.setMessage(String.format(getActivity().getString(R.string.hide_version_info_detail_), PrefConstant.getAddress(getActivity()))).create().show();
					
				}
				break;
			}
		};
	};
	
	/**
	 * Read and replaced both by the touch listener and by the timer thread; doInRun compares it to
	 * the current thread so a superseded timer stops counting.
	 */
	volatile MyThread mThread = null;
	/**
	 * Ticks counted while the logo is held; it is reset to 0 on release or cancel and after the
	 * dialog is requested.
	 */
	int count = 0;
	@Override
	public void onAttach(Activity a) {
		super.onAttach(a);
		activity = a;
		try{
			listener = (HeaderBarListener) a;
		}catch(ClassCastException e){
			MyApplication.log(getClass().getName(), "class[" + a.toString() + "]must implements HeaderBarListener");
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		activity = null;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(activity != null){
			// The logo is refreshed from app_bar.png in the cache directory on every resume;
			// decodeFile returns null if the file is missing or can't be decoded, and then the
			// layout's own logo stays.
			File file = new File(activity.getCacheDir(), "app_bar.png");
			if(file != null){
				Bitmap b = BitmapFactory.decodeFile(file.getPath());
				if(b != null){
					header_logo.setImageBitmap(b);
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		view = inflater.inflate(R.layout.include_header, container, false);
		
		btn_back = (Button) view.findViewById(R.id.btn_back);
		btn_right = (Button) view.findViewById(R.id.btn_right);
		tvUnread1 = (TextView) view.findViewById(R.id.tvNote1_count);
		tvUnread2 = (TextView) view.findViewById(R.id.tvNote2_count);
		tvUnread3 = (TextView) view.findViewById(R.id.tvNote3_count);
		header_logo = (ImageView) view.findViewById(R.id.header_logo);
		
		MyApplication.setTextSize(view.findViewById(R.id.text_title), GlobalTextSize.BUTTON);
		MyApplication.setTextSize(btn_back, GlobalTextSize.BUTTON);
		MyApplication.setTextSize(btn_right, GlobalTextSize.BUTTON);
		btn_back.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(listener!=null){
					MyApplication.log("HEADER","listener.onBackBtnPress();");
					listener.onBackBtnPress();
				}else{
					MyApplication.log("HEADER","listener = null");
				}
			}
		});
		
		// holding the logo for more than 10 seconds shows the version info
		header_logo.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					// A new press first stops any timer still running from an earlier press, so
					// only one timer at a time feeds count.
					if(mThread != null){
						mThread.setStop();
					}
					mThread = new MyThread(new MyThread.MyThreadListener() {
						
						@Override
						public void doInRun() {
							try {
								// Each doInRun call waits one second before counting, so the
								// dialog is requested on the call that takes count from 10 to 11.
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							// A timer stopped meanwhile (released, or replaced by a new press) counts no more.
							if(mThread != Thread.currentThread()){
								return;
							}
							count++;
							if(count > 10){
								// After the request, count is reset and mThread is cleared, so any
								// later tick from this thread returns at the identity check above.
								showInfoHandler.sendMessage(showInfoHandler.obtainMessage(1));
								count = 0;
								if(mThread != null){
									mThread.setStop();
									mThread = null;
								}
							}
						}
					});
					mThread.start();
					break;
				// Falls through on purpose: cancel, outside and up all stop the timer and reset the
				// count.
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_OUTSIDE:
					MyApplication.log("header", "outside");
				case MotionEvent.ACTION_UP:
					MyApplication.log("header", "up");
					if(mThread !=  null ){
						MyApplication.log("header", "thread set stop");
						mThread.setStop();
					}
					// Clearing mThread also makes a doInRun that is still sleeping return without
					// counting, whether or not setStop cuts the sleep short.
					mThread = null;
					count = 0;
					break;
				}
				// Returning true consumes the gesture, so the later UP or CANCEL events for this
				// press reach this listener too.
				return true;
			}
		});
		
		view.findViewById(R.id.btn_back).setOnClickListener(click_btn_back);
		view.findViewById(R.id.icon_notification_personal).setOnClickListener( click_icon_personal);
		view.findViewById(R.id.icon_notification_safe).setOnClickListener( click_icon_safe );
		view.findViewById(R.id.icon_notification_system).setOnClickListener( click_icon_system );
		
		view.findViewById(R.id.icon_setting).setOnClickListener( click_icon_setting );
		
		return view;
	}

	
	private View.OnClickListener click_btn_back = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			sendEventToGA("Header_Bar", "Click_Return_Btn");
			//关闭fragment
			if(activity!=null){
				activity.onBackPressed();
			}
		}
	};
	
	private View.OnClickListener click_icon_personal = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			sendEventToGA("Header_Bar", "Click_Person_Info");
			//open pop list view
			if(activity!=null){
				
				// The anchor passed on is the icon's horizontal centre and bottom edge on screen;
				// for example, a 48x48 icon at (600, 40) gives x=624 and Y=88.
				int[] coor = new int[2];
				v.getLocationOnScreen(coor);
				MyApplication.log("header", "click x=["+coor[0]+"] y=["+coor[1]+"]");
				
				Bundle b = new Bundle();
				b.putInt("x", coor[0]+v.getWidth()/2);
				b.putInt("Y", coor[1]+v.getHeight());
				b.putString("title", getString(R.string.text_personal_msg) );
				
				Intent intent = new Intent(activity, PopListActivity.class);
				intent.putExtras(b);
				startActivity(intent);
			}
			
		}
	};
	
	private View.OnClickListener click_icon_safe = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			sendEventToGA("Header_Bar", "Click_Safe_Info");
			MyApplication.log("header", "click safe msg");
			//open pop list view
			if(activity!=null){
				
				int[] coor = new int[2];
				// Same anchor computation as the personal icon, with the safe-message title.
				v.getLocationOnScreen(coor);
				MyApplication.log("header", "click x=["+coor[0]+"] y=["+coor[1]+"]");
				
				Bundle b = new Bundle();
				b.putInt("x", coor[0]+v.getWidth()/2);
				b.putInt("Y", coor[1]+v.getHeight());
				b.putString("title", getString(R.string.text_safe_msg) );
				
				Intent intent = new Intent(activity, PopListActivity.class);
				intent.putExtras(b);
				startActivity(intent);
			}else{
				MyApplication.log("header", "activity = null");
			}
			
		}
	};
	
	private View.OnClickListener click_icon_system = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			sendEventToGA("Header_Bar", "Click_System_Info");
			//open pop list view
			if(activity!=null){
				
				// Same anchor computation as the personal icon, with the system-message title.
				int[] coor = new int[2];
				v.getLocationOnScreen(coor);
				MyApplication.log("header", "click x=["+coor[0]+"] y=["+coor[1]+"]");
				
				Bundle b = new Bundle();
				b.putInt("x", coor[0]+v.getWidth()/2);
				b.putInt("Y", coor[1]+v.getHeight());
				b.putString("title", getString(R.string.text_system_msg) );
				
				Intent intent = new Intent(activity, PopListActivity.class);
				intent.putExtras(b);
				startActivity(intent);
			}
			
		}
	};
	
	private View.OnClickListener click_icon_setting = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			sendEventToGA("Header_Bar", "Click_Menu");
			toSetting();
			
		}
	};
	
	private void toSetting(){
		if(activity!=null){
			Intent intent = new Intent(activity, SettingActivity.class);
			// CLEAR_TOP with SINGLE_TOP brings back an existing SettingActivity in the task
			// instead of stacking a second one.
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Request code 2 is the only code that onActivityResult acts on.
			startActivityForResult(intent, 2);
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(activity!=null){
			switch (requestCode) {
			case 2:
				if(data!=null){
					// A result without a "type" extra reads as -1, matches no case and does
					// nothing.
					switch(data.getIntExtra("type", -1)){
					case 9://关注对象管理
						if(activity instanceof MainPageActivity){
							((MainPageActivity)activity).showCareTargetMangementPage();
						}
						break;
					case 3://退出
						activity.finish();
						break;
					case 1://登出
						// Logout clears the auto-login and test-account preferences and the login
						// state before going to EasyLoginActivity and finishing the host.
						PrefConstant.setIsAutoLogin(activity, false);
						PrefConstant.setTestAccount(activity, false);
						Gooson.setLoginState(false);
						Gooson.goodbye();
						Intent i = new Intent(activity, EasyLoginActivity.class);
						startActivity(i);
						activity.finish();
						break;
					}
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Only messages newer than three days are counted: the cutoff is now minus 3 × 86,400,000 =
	 * 259,200,000 ms. A count of 0 leaves the badge blank.
	 */
	public void updateSystemUnread(){
		/* update unread */
		long unread_system = Db.getInstance(getActivity()).getMsgSystemDataUnreadCount(Gooson.getLoginAccount(), System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS * 3);
		
		if(unread_system > 0){
			tvUnread3.setText(""+unread_system);
		}else{
			tvUnread3.setText("");
		}
	}
	public void updatePersonUnread(){
		/* update unread */
		long unread = Db.getInstance(getActivity()).getMsgPersonDataUnreadCount(Gooson.getLoginAccount(), System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS * 3 );
		if(unread > 0){
			tvUnread1.setText(""+unread);
		}else{
			tvUnread1.setText("");
		}
	}
	
	public void updateSafeUnread(){
		/* update unread */
		long unread_safe = Db.getInstance(getActivity()).getMsgSafeDataUnreadCount(Gooson.getLoginAccount(), System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS * 3);
		
		if(unread_safe > 0){
			tvUnread2.setText(""+unread_safe);
		}else{
			tvUnread2.setText("");
		}
	}
	/**
	 * An empty text with pic 0 hides the button but keeps its layout space; otherwise pic is a
	 * drawable resource id shown left of the text. The text must be non-null because equals is
	 * called on it.
	 */
	public void setRightButton(int pic, String text , View.OnClickListener onClick){
		
		if(text.equals("") && pic == 0){
			btn_right.setVisibility(View.INVISIBLE);
		}else{
			btn_right.setVisibility(View.VISIBLE);
			btn_right.setCompoundDrawablesWithIntrinsicBounds(pic, 0, 0, 0);
			btn_right.setText(text);
			btn_right.setOnClickListener(onClick);
		}
	}
	
	/**
	 * Valid only after onCreateView has set btn_right.
	 */
	public void setRightButtonText(String text){
		btn_right.setText(text);
	}
	/**
	 * Like the setters, this needs btn_right from onCreateView.
	 */
	public String getRightButtonText(){
		return btn_right.getText().toString();
	}
}

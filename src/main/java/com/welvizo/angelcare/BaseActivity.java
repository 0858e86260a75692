/*
 * Base for the app's fragment activities. It wires Google Analytics tracking and a custom crash
 * description, tracks the paused state, and swaps fragments into one container so that at most one
 * of the "chart"/"list" pair stays on the back stack. It also offers shared helpers for themed
 * dialogs, a single progress dialog, opening URLs and sending events. Subclasses must supply text
 * sizing and back handling. The tracker is obtained in onCreate, so the lifecycle hooks and event
 * helpers depend on it having run first.
 */
package com.welvizo.angelcare;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.ExceptionParser;
import com.google.analytics.tracking.android.ExceptionReporter;
import com.google.analytics.tracking.android.MapBuilder;
import com.welvizo.angelcare.custom.CustomDialog;
import com.welvizo.angelcare.custom.CustomDialogInterface;
import com.welvizo.angelcare.definition.TextSize;

import java.util.Arrays;

import sos.guider.angelcare.R;

public abstract class BaseActivity extends FragmentActivity
{	
	/**
	 * Used by onPause, onDestroy and every sendEventToGA overload, which would throw
	 * NullPointerException if called before onCreate.
	 */
	EasyTracker easyTracker;
	Thread.UncaughtExceptionHandler uncaughtExceptionHandler;
	
	/**
	 * Set true in onPause and reset only in onStart, so a pause followed directly by a resume (no
	 * stop) leaves it true.
	 */
	protected boolean isPause = false;
	

	
	/***	Progress	***/ 
	ProgressDialog updatingProgress = null;
	
	/**
	 * Hold the fragments last placed under the ids "chart" and "list", so switching to one can pop
	 * the other's back stack entry.
	 */
	Fragment chart = null, list = null;

	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		easyTracker = EasyTracker.getInstance(this);

		// The parser is attached only when the process-wide default handler is the analytics
		// ExceptionReporter; each onCreate installs a fresh parser on that shared handler.
		uncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        if (uncaughtExceptionHandler instanceof ExceptionReporter)
        {
            ExceptionReporter exceptionReporter = (ExceptionReporter) uncaughtExceptionHandler;
            exceptionReporter.setExceptionParser(new AnalyticsExceptionParser());
        }
	}
	
	@Override
	protected void onStart() 
	{
		super.onStart();
		isPause = false;
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		isPause =true;
		// Clears the tracker's "&cd" field so later hits from the shared tracker do not carry this
		// activity's value.
		easyTracker.set("&cd", null);
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		
		easyTracker.set("&cd", null);
	}

	public void setHeaderTitle(String title)
	{
		((TextView)findViewById(R.id.text_title)).setText(title);
	}
	
	public abstract void setLayoutTextSize();
	public abstract void clickBack();

	/**
	 * Replaces whatever is in fragment_container and tags it with id, which must not be null. For
	 * example, showing "list" while chart is set queues a pop of every back stack entry down to
	 * and including the one named "chart", then clears chart, so Back does not return to the
	 * chart. With needBack, the transaction is pushed under the same id, which is the name those
	 * pops look for.
	 */
	protected Fragment changeCenterFragment(Fragment fragment, String id, boolean needBack) 
	{
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		
		
		MyApplication.log("BASE", "begin remove fragment");
		
		ft.replace(R.id.fragment_container, fragment, id);
		
		if(id.equals("chart"))
			chart = fragment;
		else if(id.equals("list"))
			list = fragment;
		
		// Switching between "chart" and "list" drops the other one from the back stack (inclusive pop)
		if(id.equals("list") && chart != null)
		{
			// Queued before the commit below, so the pop is carried out before the new replace.
			fm.popBackStack("chart", FragmentManager.POP_BACK_STACK_INCLUSIVE);
			chart = null;
		}
		else if(id.equals("chart") && list != null)
		{
			fm.popBackStack("list", FragmentManager.POP_BACK_STACK_INCLUSIVE);
			list = null;
		}
				
		if(needBack)
			ft.addToBackStack(id);

		MyApplication.log("BASE", "finish add fragment[" + fragment.getClass().getName() + "]");
		
		// The commit is carried out later on the main thread; calling this after the activity's
		// state is saved makes commit throw IllegalStateException.
		ft.commit();
		
		MyApplication.log("BASE", "finish commit()");
		return fragment;
	}

	public String getActivityName()
	{
		return getClass().getName();
	}
	
	public void setTextSize(int id, TextSize size)
	{
		MyApplication.setTextSize(findViewById(id), size);
	}

	
	/**
	 * Explicit intent from this activity with no extras.
	 */
	public void startActivity(Class<?> act)
	{
		startActivity(new Intent(this, act));
	}
	
	/**
	 * Three-button variant; the two overloads below build the same themed dialog with only
	 * left/right or only a center button. None of them checks isFinishing before showing.
	 */
	public void showCustomDialog(String title, String message, boolean canBackKeyCancel, 
			String leftBtnName, CustomDialogInterface.onClickListener leftBtnEvent,
			String centerBtnName, CustomDialogInterface.onClickListener centerBtnEvent,
			String rightBtnName, CustomDialogInterface.onClickListener rightBtnEvent
	){
		CustomDialog dialog = new CustomDialog(BaseActivity.this , R.style.CustomDialogTheme1);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setCancelable(canBackKeyCancel);
		dialog.setLeftButton(leftBtnName, leftBtnEvent);
		dialog.setCenterButton(centerBtnName, centerBtnEvent);
		dialog.setRightButton(rightBtnName, rightBtnEvent);
		dialog.show();
	}
	
	public void showCustomDialog(String title, String message, boolean canBackKeyCancel,
			String leftBtnName, CustomDialogInterface.onClickListener leftBtnEvent, String rightBtnName, CustomDialogInterface.onClickListener rightBtnEvent)
	{
		CustomDialog dialog = new CustomDialog(BaseActivity.this , R.style.CustomDialogTheme1);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setCancelable(canBackKeyCancel);
		dialog.setLeftButton(leftBtnName, leftBtnEvent);
		dialog.setRightButton(rightBtnName, rightBtnEvent);
		dialog.show();
	}
	
	public void showCustomDialog(String title, String message, boolean canBackKeyCancel,
			String centerBtnName, CustomDialogInterface.onClickListener centerBtnEvent)
	{
		CustomDialog dialog = new CustomDialog(BaseActivity.this , R.style.CustomDialogTheme1);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setCancelable(canBackKeyCancel);
		dialog.setCenterButton(centerBtnName, centerBtnEvent);
		dialog.show();
	}
	
	/**
	 * Titled with the app name, with a confirm button that has no listener.
	 */
	public void showAlert(String message)
	{
		CustomDialog dialog = new CustomDialog(this, R.style.CustomDialogTheme1);
		
		dialog.setTitle(getString(R.string.app_name));		
		dialog.setMessage(message);
		
		dialog.setCancelable(true);
		dialog.setCenterButton(getString(R.string.btn_confirm), null);
		

		// A finishing activity cannot host a new dialog window, so the built dialog is dropped.
		if (isFinishing()) {
			return;
		}
		dialog.show();
	}
	

	
	
	/**
	 * The URL is parsed as given; if no app handles ACTION_VIEW for it, startActivity throws
	 * ActivityNotFoundException, which is not caught here.
	 */
	public void popWebPage(String url)
	{
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url)); startActivity(i);
	}
	
	/**
	 * Send an Custom Event to Google Analytics ( Only Click Event )
	 * @param category Event Category Name
	 * @param sValue Custom Value
	 */
	protected void sendEventToGA(String category, String sValue) 
	{
		// The action is fixed to "Btn_Click" and no numeric value is sent.
		easyTracker.send(MapBuilder
		  .createEvent(category, // Event category (required)
		               "Btn_Click",  // Event action (required)
		               sValue,
		               null)          // Event value
		  .build());
	}
	
	/**
	 * Send an Custom Event to Google Analytics
	 * @param category Event Category Name
	 * @param action Action Name
	 * @param sValue Custom Value
	 */
	protected void sendEventToGA(String category, String action, String sValue) 
	{
		easyTracker.send(MapBuilder
		  .createEvent(category, // Event category (required)
		               action,  // Event action (required)
		               sValue,
		               null)          // Event value
		  .build());
	}
	/**
	 * Send an Custom Event to Google Analytics
	 * @param category Event Category Name
	 * @param action Action Name
	 * @param sValue Custom Value
	 * @param value Custom numeric Value
	 */
	protected void sendEventToGA(String category, String action, String sValue, Long value) 
	{
		easyTracker.send(MapBuilder
		  .createEvent(category, // Event category (required)
		               action,  // Event action (required)
		               sValue,
		               value)          // Event value
		  .build());
	}
	
	/**
	 * Builds the exception description sent to Google Analytics
	 */
	public class AnalyticsExceptionParser implements ExceptionParser
	{
		@Override
	    public String getDescription(String threadName, Throwable t) 
		{
	        // Puts the thread name, message, localized message, cause and full stack trace on
	        // separate lines; null parts appear as "null".
	        String description = "threadName = "+threadName+
	        		"\ngetMessage()= "+t.getMessage()+
	        		"\ngetLocalizedMessage()="+t.getLocalizedMessage()+
	        		"\ngetCause()="+t.getCause()+
	        		"\ngetStackTrace()="+Arrays.toString(t.getStackTrace());
					
	        
	        return description;
	    }
	  }
	
	/***	Show wait dialog	***/
	public void showWaitProgress()
	{
		// Any earlier dialog is dismissed first so the single field never loses track of a showing
		// one; exceptions are swallowed, so a failed show leaves no dialog and no error.
		try {
			hideProgress();
			
			if (isFinishing()) {
				return;
			}
			
			updatingProgress = ProgressDialog.show(this, getString(R.string.app_name), getString(R.string.alert_wait));
			
		} 
		catch (Exception e) {}
	}
	
	/**
	 * Same flow as showWaitProgress but with caller-given title and body.
	 */
	public void showProgress(String title, String body)
	{
		try {
			hideProgress();
			
			if (isFinishing()) {
				return;
			}

			updatingProgress = ProgressDialog.show(this, title, body);
			
		} 
		catch (Exception e) {}
	}
	
	/**
	 * Dismisses only the dialog last stored by the two show helpers; the field keeps the dismissed
	 * instance, which isShowing then screens out.
	 */
	public void hideProgress()
	{
		try {
			// Dismissed even while the activity is finishing, so its window does not outlive it.
			if(updatingProgress != null && updatingProgress.isShowing())
				updatingProgress.dismiss();
		}
		catch (Exception e) {}
	}
	/***	End		***/

}

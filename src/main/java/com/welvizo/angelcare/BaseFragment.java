package com.welvizo.angelcare;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.ExceptionParser;
import com.google.analytics.tracking.android.ExceptionReporter;
import com.google.analytics.tracking.android.MapBuilder;
import com.welvizo.angelcare.custom.CustomDialog;

import java.util.Arrays;

import sos.guider.angelcare.R;

/**
 * Fragment base with the same analytics and dialog helpers. easyTracker is set only in onAttach,
 * so sendEventToGA called before attach throws.
 */
public class BaseFragment extends Fragment
{
	EasyTracker easyTracker;
	Thread.UncaughtExceptionHandler uncaughtExceptionHandler;
	
	@Override
	public void onAttach(Activity activity) 
	{
		super.onAttach(activity);
		easyTracker = EasyTracker.getInstance(activity);		
		
		uncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Same parser swap as in BaseActivity. The handler is shared, so the parser from the
        // latest attach is the one used.
        if (uncaughtExceptionHandler instanceof ExceptionReporter)
        {
            ExceptionReporter exceptionReporter = (ExceptionReporter) uncaughtExceptionHandler;
            exceptionReporter.setExceptionParser(new AnalyticsExceptionParser());
        }
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() 
	{
		super.onResume();

	}

	
	@Override
	public void onPause() 
	{
		super.onPause();
	}

	@Override
	public void onDestroyView() 
	{
		super.onDestroyView();
				
	}

	@Override
	public void onDetach() 
	{
		super.onDetach();
		
		// After this fragment detaches, later hits are attributed to the "View_Device_State"
		// screen.
		easyTracker.set("&cd", "View_Device_State");
	}
	
	/***	Show wait dialog	***/

	ProgressDialog updatingProgress = null;
	
	public void showWaitProgress(Context context)
	{
		try {
			hideProgress();
			// getActivity() is null once detached, and the resulting exception is swallowed, so no
			// dialog shows. A null context also skips the dialog.
			if (getActivity().isFinishing() == false && context != null) {
				updatingProgress = ProgressDialog.show(context, getString(R.string.app_name), getString(R.string.alert_wait));
			}
		}
		catch (Exception e) {}
	}
	
	public void showProgress(Context context, String title, String body)
	{
		try {
			hideProgress();
			if (getActivity().isFinishing() == false && context != null) {
				updatingProgress = ProgressDialog.show(context, title, body);
			}
		}
		catch (Exception e) {}
	}
	
	public void hideProgress()
	{
		try {
			// Dismissed even while the activity is finishing, so its window does not outlive it.
			if(updatingProgress != null && updatingProgress.isShowing()) {
				updatingProgress.dismiss(); 
			}
		}
		catch (Exception e) {}
	}
	/***	End		***/
	
	CustomDialog.Builder builder = null;
	
	public void showAlert(int msgId)
	{
		showAlert(getString(msgId));
	}
	
	public void showAlert(String msg)
	{
		if (isDetached()) {
			return;
		}
		
		try {
			// A new alert is shown only when no alert from this fragment is showing. Messages that
			// arrive meanwhile are dropped.
			if (builder == null) {
					builder =  new CustomDialog.Builder(getActivity());
					builder.setTitle(getString(R.string.text_alert))
					.setMessage(msg)
					.setCenterButton(getString(R.string.btn_confirm), null)
					.create()
					.show();
			}
			else if (builder != null && builder.isShowing() == false) {
				builder =  new CustomDialog.Builder(getActivity());
				builder.setTitle(getString(R.string.text_alert))
				.setMessage(msg)
				.setCenterButton(getString(R.string.btn_confirm), null)
				.create()
				.show();
			}
		} catch (Exception e) {
			// Failures are only logged, so the caller never sees them.
			e.printStackTrace();
		}
	}
	
	
	
	
	/**
	 * Builds the exception description sent to Google Analytics
	 */
	public class AnalyticsExceptionParser implements ExceptionParser
	{
		@Override
	    public String getDescription(String threadName, Throwable t) 
		{
	        String description = "threadName = "+threadName+
	        		"\ngetMessage()= "+t.getMessage()+
	        		"\ngetLocalizedMessage()="+t.getLocalizedMessage()+
	        		"\ngetCause()="+t.getCause()+
	        		"\ngetStackTrace()="+Arrays.toString(t.getStackTrace());
					
	        
	        return description;
	    }
	}
	
	/**
	 * Send an Custom Event to Google Analytics ( Only Click Event )
	 * @param category Event Category Name
	 * @param sValue Custom Value
	 */
	protected void sendEventToGA(String category, String sValue) 
	{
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
	
}

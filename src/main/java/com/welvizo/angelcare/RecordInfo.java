/*
 * Shows an info page in a WebView inside a window with a close button. onCreate builds the view
 * and reads the subClassName extra that names the launching class; onResume maps that name to a
 * URL string resource and loads it. For the geofence caller it also gives the close button a
 * different background, and any unmatched name leaves the WebView empty.
 */
package com.welvizo.angelcare;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.google.android.maps.MapActivity;

import sos.guider.angelcare.R;

@SuppressLint("SetJavaScriptEnabled") 
public class RecordInfo extends MapActivity{
	
	private WebView webView;
	private String subClassName;
	private Button close_btn;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_info_window);
		
		// close button
        close_btn = (Button) findViewById(R.id.close_btn);
        close_btn.setOnClickListener(new View.OnClickListener() {
 
            @Override
            public void onClick(View v) {
                // Closes this window and returns to the caller.
                finish();
            }
        });
        
        webView = (WebView) findViewById(R.id.webView);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSettings = webView.getSettings();
        
        webSettings.setJavaScriptEnabled(true);      
        
        // Callers must put their class's getName() under subClassName; onResume calls equals on
        // it, so it must be present.
        subClassName = this.getIntent().getExtras().getString("subClassName");
        
        System.out.println("RecordInfo onCreate subClassName="+subClassName);
	}
	
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	
	@SuppressWarnings("deprecation")
	@Override
    protected void onResume() {
        super.onResume();
        
        // Setting a client keeps link loads inside this WebView; it is set again on each resume.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
            }
        });
        
        String url = null;
        
        // A measurement's chart and list fragments share one info page.
        if(subClassName.equals(MeasureChartFragmentBp.class.getName()) ||
        		subClassName.equals(MeasureListFragmentBp.class.getName())){
        	url = this.getString(R.string.info_window_url_bp);
        }else if(subClassName.equals(MeasureChartFragmentBg.class.getName()) ||
        		subClassName.equals(MeasureListFragmentBg.class.getName())){
        	url = this.getString(R.string.info_window_url_bg);
        }else if(subClassName.equals(MeasureChartFragmentBo.class.getName()) ||
        		subClassName.equals(MeasureListFragmentBo.class.getName())){
        	url = this.getString(R.string.info_window_url_bo);
        }else if(subClassName.equals(MeasureChartFragmentWt.class.getName()) ||
        		subClassName.equals(MeasureListFragmentWt.class.getName())){
        	url = this.getString(R.string.info_window_url_wt);
        }else if(subClassName.equals(GeoFenceCreate.class.getName())){
        	url = this.getString(R.string.info_window_url_geoFence);
        	close_btn.setBackgroundResource(R.drawable.geofence_info_close_btn_bg_selector);
        }
        
        // url stays null when no name matches, and an empty resource string is also skipped.
        if(url != null && !url.isEmpty()){
        	webView.loadUrl(url);
        }
        
       
    }

}

/*
 * Shows a menu grid of buttons for the reminder categories and passes each click to the host
 * activity. onAttach keeps the host as a MainPageActivity. onStart sets the header title. onResume
 * registers this page as the current fragment, shows a wait dialog and, 500 ms later, dismisses it
 * and builds the grid in initiate. The clickEvent listener hands each tapped button to the
 * activity's clickWarmSettingMeasureGridButton.
 */
package com.welvizo.angelcare;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.google.analytics.tracking.android.MapBuilder;
import com.welvizo.angelcare.view.GridButtonAdapter;

import sos.guider.angelcare.R;

public class WarmSettingMeasureFragment extends BaseFragment implements FooterBarFragment.OnFooterPageChangeListener
{
	MainPageActivity activity = null;
    private ProgressDialog pDialog = null;
    
    GridView grid = null;
    
    private float spaceH = 0.8f;
    private float spaceV = 0.6f;

	@Override
	public void onFooterBarChangePage()
    {
	}
	
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        easyTracker.set("&cd", "View_Warm_Measure");
        easyTracker.send(MapBuilder.createAppView().build());
        
        try {
            // If the host is not a MainPageActivity, the cast fails and the error is only printed.
            // activity then stays null, so onStart, onResume and the clicks skip their work.
            this.activity = (MainPageActivity)activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_measure_catagory, container, false);
        grid = (GridView) v.findViewById(R.id.gridView);
        return v;
    }

	@Override
	public void onStart() 
	{
		super.onStart();

		if(activity != null) 
        {
            activity.setHeaderTitle( getString(R.string.measure_remind) );
            activity.setRightBtn(0,"",null);
		}
	}

    @Override
	public void onResume() {
        super.onResume();

        if(activity != null)
        {
            activity.setNowFragment(this);
            
            // A dialog left over from an earlier resume is dismissed before pDialog is replaced,
            // so it does not stay on screen with no reference to it.
            if( pDialog != null && pDialog.isShowing() && !isDetached() )
            {	pDialog.dismiss(); }
            
            if( !isDetached() )
                pDialog = ProgressDialog.show(activity, getString(R.string.app_name), getString(R.string.alert_wait));
            
            // The Handler is created inside onResume, so the delayed task runs on the thread that
            // called onResume.
            final Handler handler = new Handler();
            handler.postDelayed( new Runnable()
            {
                @Override
                public void run()
                {
                    // A destroyed activity has taken the dialog's window with it.
                    if(!activity.isDestroyed())
                        pDialog.dismiss();
                    
                    // A page left within the wait has no grid to build.
                    if(isAdded()) initiate();
                }
            }, 500 );                       
        }
    }

	/**
	 * activity is checked at click time rather than when the listener is created.
	 */
	private View.OnClickListener clickEvent = new View.OnClickListener(){

        @Override
        public void onClick(View v) 
        {
            if(activity != null)
                activity.clickWarmSettingMeasureGridButton(v);
        }
	    
	};
    
    /**
     * Each cell is a third of 0.8 of the short screen side wide and a third of 0.6 of the long
     * side tall. For a 1080 by 1920 screen that is 288 by 384 pixels, with the fractions cut off
     * by the int cast.
     */
    private void initiate(){
        
        int itemRes = R.layout.item_grid_button_2;
        
        int itemW = (int)(MyApplication.screenSizePxS * spaceH / 3);
        int itemH = (int)(MyApplication.screenSizePxL * spaceV / 3);
          
        // There are nine labels, the last four of them empty, against five icons. The first five
        // labels line up index by index with the icons in the next array.
        String[] btnText = {
                getString(R.string.measure_remind_bp),
                getString(R.string.measure_remind_bg),
                getString(R.string.measure_remind_bo),
                getString(R.string.weight_info),
                getString(R.string.sport_info),"","","","",
        };
            
        int[] btnIconRes = {
                R.drawable.icon_15,
                R.drawable.icon_16,
                R.drawable.icon_17,
                R.drawable.icon_18,
                R.drawable.icon_19
        };

        // The shared clickEvent listener is given to the adapter, so every button reports to the
        // same activity method.
        grid.setAdapter( new GridButtonAdapter(activity.getLayoutInflater(), btnText, btnIconRes, itemRes, itemW, itemH, clickEvent ) );
    }
	
}

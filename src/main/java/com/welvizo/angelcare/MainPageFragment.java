/*
 * Shows the home screen: a ViewPager of grid buttons with a row of page-indicator dots beneath it.
 * onAttach records a screen view and keeps the host activity as the MainPageInterface listener,
 * which onStart uses to set the title and clear the right-hand button. onCreateView finds the
 * pager and dot row and builds the pager once. Each onResume shows a wait dialog and, half a
 * second later if still resumed, dismisses it and builds the pager again. Page changes repaint the
 * dots through setOnPage, which reads the row found in onCreateView.
 */
package com.welvizo.angelcare;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableRow;

import com.google.analytics.tracking.android.MapBuilder;
import com.welvizo.angelcare.view.GridButtonFragmentPagerAdapter;

import sos.guider.angelcare.R;

public class MainPageFragment extends BaseFragment {
    /*
     * ------------------------------------------------------------------------
     * Variable
     * ------------------------------------------------------------------------
	 */
    ViewPager gridPager = null;
    /**
     * Row of dots under the pager; setOnPage casts its children by index, so each child it reaches
     * must be an ImageView.
     */
    TableRow row = null;

    /**
     * Host activity seen through MainPageInterface; stays null when the activity does not
     * implement it, and onStart and onResume then skip the title and dialog work.
     */
    MainPageInterface listener = null;

    /**
     * Wait dialog created in onResume; onPause and the delayed task posted in onResume are what
     * dismiss it.
     */
    private ProgressDialog pDialog = null;

    /*
     * ------------------------------------------------------------------------
     * Override Method
     * ------------------------------------------------------------------------
	 */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        easyTracker.set("&cd", "View_Main_Fragment");
        easyTracker.send(MapBuilder.createAppView().build());

        try {
            // A failed cast is only logged and leaves listener null, so the attach still
            // completes.
            listener = (MainPageInterface) activity;
        } catch (ClassCastException e) {
            MyApplication.log(getClass().getName(), "class[" + activity.toString() + "]must implements OnFooterPageChangeListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_main_page, container, false);
        row = (TableRow) v.findViewById(R.id.pageHintRow);
        gridPager = (ViewPager) v.findViewById(R.id.pager_grid);
        gridPager.setVisibility(View.VISIBLE);
        initiate();
        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The wait dialog goes with the screen; the next resume shows it again.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * @category life cycle
     */
    @Override
    public void onStart() {
        super.onStart();
        if (listener != null) {
            listener.setPageTitle(getString(R.string.text_home_page));
            listener.setRightBtn(0, "", null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (listener != null) {
            // Any dialog still showing from an earlier resume is closed first, so the one created
            // below is the only one on screen.
            if (pDialog != null && pDialog.isShowing() && !isDetached()) {
                pDialog.dismiss();
            }
            if (!isDetached()) {
                // The dialog is built on the host activity, reached by casting the listener back
                // to Activity.
                pDialog = ProgressDialog.show((Activity) listener, getString(R.string.app_name), getString(R.string.alert_wait));
            }
        }
        // Dismiss the wait dialog and rebuild the pager after a short delay
        Handler handler = new Handler();
        // The 500 ms delay runs from onResume. Once the fragment has paused it does nothing: the
        // pause dismissed the dialog, and the next resume posts again.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isResumed()) {
                    pDialog.dismiss();
                    initiate();
                }
            }
        }, 500);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /*
     * ------------------------------------------------------------------------
     * Method
     * ------------------------------------------------------------------------
	 */
    public void initiate() {
        // Runs from onCreateView and again from the delayed task in onResume, so the pager gets a
        // fresh adapter each time.
        this.initiateButtonFieldPager();
    }

    private void initiateButtonFieldPager() {

        // A new GridButtonFragmentPagerAdapter replaces any earlier one, with this fragment as its
        // owner.
        gridPager.setAdapter(new GridButtonFragmentPagerAdapter(MainPageFragment.this));
        gridPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Any position modulo 1 is 0, so for example position 3 gives page 0 and the first
                // dot is filled.
                int page = position % 1;
                setOnPage(page);
            }
        });
    }

    private void setOnPage(int nowPage) {
        // Resets the first dot of the row to the empty circle before the selected dot is filled;
        // children past index 0 are not touched here.
        for (int i = 0; i < 1; i++) {
            ImageView iv = (ImageView) row.getChildAt(i);
            iv.setImageResource(R.drawable.bg_pager_mainpage_circle);
        }
        ((ImageView) row.getChildAt(nowPage)).setImageResource(R.drawable.bg_pager_mainpage_circle_fill);
    }
}

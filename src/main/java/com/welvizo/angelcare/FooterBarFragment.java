/*
 * Shows a swipeable footer of people in a ViewPager, with left and right buttons to step between
 * pages and a progress bar driven by broadcasts. Selecting a page stores its index through Gooson,
 * updates the buttons and notifies the host activity through OnFooterPageChangeListener. The
 * broadcast receiver is registered on the activity in onAttach and unregistered in onDetach.
 * onCreateView must run before refreshFooter, refreshFooterPage or any page change, since they use
 * the pager, adapter and buttons it creates.
 */
package com.welvizo.angelcare;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import com.welvizo.angelcare.service.UpdateIntentService;
import com.welvizo.angelcare.util.Util;
import com.welvizo.angelcare.view.FooterFragmentPagerAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sos.guider.angelcare.R;

public class FooterBarFragment extends BaseFragment {
    /**
     * Tag for the log lines written by the receiver below.
     */
    private final String TAG = "FOOTER";

    /**
     * Set in onAttach by casting the host activity; it stays null when that cast fails, which is
     * only logged.
     */
    OnFooterPageChangeListener listener = null;
    FooterFragmentPagerAdapter footerPagerAdapter = null;
    ViewPager footerPager = null;
    Button btn_left = null, btn_right = null;
    ProgressBar updateProgress = null;

    /**
     * Non-null only while registered; onDetach clears it, so a later onAttach registers a fresh
     * receiver.
     */
    UpdateProgressReceiver receiver = null;
    Activity activity = null;

    android.support.v4.view.ViewPager.OnPageChangeListener pageChangeListener = new android.support.v4.view.ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // The index is stored first, so anything that reads Gooson.getCurrentUserIndex during
            // the listener callback sees the new page.
            Gooson.setCurrentUserIndex(position);
            setFooterButtonVisibility(position);
            listener.onFooterBarChangePage();
        }
    };


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;

        try {
            // Skips registering when a receiver is already held, so a repeated onAttach without
            // onDetach does not register a second one.
            if (receiver == null) {
                // Only broadcasts with exactly this action string reach the receiver.
                IntentFilter f1 = new IntentFilter("forground");
                receiver = new UpdateProgressReceiver();
                activity.registerReceiver(receiver, f1);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            listener = (OnFooterPageChangeListener) activity;
        } catch (ClassCastException e) {
            MyApplication.log(this.getClass().getName(), "class[" + activity.toString() + "]must implements OnFooterPageChangeListener");
        }

    }

    @Override
    public void onDetach() {

        super.onDetach();

        try {
            // Both must be set: the receiver was registered on this activity, and clearing the
            // field lets onAttach register again.
            if (receiver != null && activity != null) {
                activity.unregisterReceiver(receiver);
                receiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only tells the current adapter that its data changed; the pager keeps its adapter and its
     * current page.
     */
    public void refreshFooter(boolean keep) {
        footerPagerAdapter.notifyDataSetChanged();
    }

    /**
     * Builds a new adapter, then restores the page from Gooson and recomputes the buttons, because
     * the page count may have changed.
     */
    public void refreshFooterPage() {
        footerPagerAdapter = new FooterFragmentPagerAdapter(getChildFragmentManager());
        footerPager.setAdapter(footerPagerAdapter);
        footerPagerAdapter.notifyDataSetChanged();
        footerPager.setCurrentItem(Gooson.getCurrentUserIndex());
        setFooterButtonVisibility(Gooson.getCurrentUserIndex());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.include_footer, container, false);

        footerPager = (ViewPager) v.findViewById(R.id.pager);
        btn_left = (Button) v.findViewById(R.id.down_button_left);
        btn_right = (Button) v.findViewById(R.id.down_button_right);
        updateProgress = (ProgressBar) v.findViewById(R.id.progress);

        footerPagerAdapter = new FooterFragmentPagerAdapter(getChildFragmentManager());
        footerPager.setAdapter(footerPagerAdapter);
        footerPager.setOnPageChangeListener(pageChangeListener);
        footerPager.setCurrentItem(Gooson.getCurrentUserIndex());
        btn_left.setOnClickListener(click_footer_left);
        btn_right.setOnClickListener(click_footer_right);
        setFooterButtonVisibility(Gooson.getCurrentUserIndex());
        return v;
    }

    /**
     * Hides a button when there is no page in its direction. With 3 pages, index 0 shows only
     * right, index 2 shows only left, and index 1 shows both. With 0 or 1 pages, both are hidden.
     */
    private void setFooterButtonVisibility(int index) {
        if (footerPagerAdapter.getCount() <= 1) {
            btn_left.setVisibility(View.INVISIBLE);
            btn_right.setVisibility(View.INVISIBLE);
        } else {
            if (index == 0) {
                btn_left.setVisibility(View.INVISIBLE);
                btn_right.setVisibility(View.VISIBLE);
            } else if (index == footerPagerAdapter.getCount() - 1) {
                btn_right.setVisibility(View.INVISIBLE);
                btn_left.setVisibility(View.VISIBLE);
            } else {
                btn_left.setVisibility(View.VISIBLE);
                btn_right.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Null-safe, so it is harmless before onCreateView has run.
     */
    private void hideProgressBar() {
        if (updateProgress != null) {
            updateProgress.setVisibility(View.INVISIBLE);
        }
    }

    private View.OnClickListener click_footer_left = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            sendEventToGA("Footer_Bar", "Click_Change_User_Left");
            // Guards the first page, where there is nothing to the left.
            if (footerPager.getCurrentItem() > 0) {
                footerPager.setCurrentItem(footerPager.getCurrentItem() - 1);
            }
        }
    };

    private View.OnClickListener click_footer_right = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            sendEventToGA("Footer_Bar", "Click_Change_User_Right");
            // Guards the last page; with a count of 3, a move is allowed only from index 0 or 1.
            if (footerPager.getCurrentItem() < footerPagerAdapter.getCount() - 1) {
                footerPager.setCurrentItem(footerPager.getCurrentItem() + 1);
            }
        }
    };


    /**
     * Handles "forground" broadcasts from the update service and picks an action from the
     * "return_type" extra.
     */
    private class UpdateProgressReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Before onCreateView the bar is null, so every broadcast is ignored, including the
            // non-progress ones.
            if (updateProgress != null) {
                int return_type = intent.getIntExtra("return_type", 0);

                switch (return_type) {
                    case UpdateIntentService.RETURN_PROGRESS: {
                        // progress update: show the bar and keep it visible
                        String account = intent.getStringExtra("account");
                        int now = 0, total = 0, updatetype = 0;
                        updatetype = intent.getIntExtra("type", 0);
                        now = intent.getIntExtra("now", 0);
                        total = intent.getIntExtra("total", 0);

                        MyApplication.log(TAG, String.format("update[%s] of [%s] - progress[%s/%s]", updatetype, account, now, total));

                        // A total of 0 leaves the bar untouched. For example, now=3 and total=10
                        // shows the bar at 3 of 10, while now=0 keeps the previous progress but
                        // still applies the new maximum.
                        if (total > 0) {
                            if (updateProgress != null) {
                                updateProgress.setVisibility(View.VISIBLE);
                                updateProgress.setMax(total);
                            }

                            if (now > 0) {
                                if (updateProgress != null) {
                                    updateProgress.setProgress(now);
                                }
                            }
                        }
                    }
                    // Returns instead of breaking, so hideProgressBar at the end is skipped and
                    // the bar stays visible.
                    return;
                    // For a user-info update, reads the cached JSON array stored under "info_"
                    // plus the account. When the first object has a non-empty name, it writes name
                    // and phone through Gooson, reloads people and refreshes the footer.
                    case UpdateIntentService.RETURN_UPDATE_FINISH: {
                        int updatetype = intent.getIntExtra("type", -1);

                        switch (updatetype) {
                            case UpdateIntentService.UPDATE_USER_INFO: {
                                String account = intent.getStringExtra("account");
                                String recv = Util.readDataFromCatch(activity, "info_" + account);
                                MyApplication.log(TAG, "load data[" + recv + "]");

                                try {
                                    // A malformed or empty cached string raises JSONException,
                                    // which is printed and skips the refresh.
                                    JSONArray jarray = new JSONArray(recv);
                                    JSONObject jobj = jarray.getJSONObject(0);

                                    String name = jobj.optString("name", "");
                                    String phone = jobj.optString("phone", "");

                                    if (!name.equals("")) {
                                        boolean ok = Gooson.updateData(account, name, phone) > 0;
                                        MyApplication.log(TAG, "refresh footer[" + ok + "]");
                                        Gooson.ReadPersonFromDB();
                                        refreshFooter(false);
                                    } else {
                                        MyApplication.log(TAG, "no name");

                                    }


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    // The finish case has no break, so it falls through to here with the two error
                    // types. All three reach hideProgressBar.
                    case UpdateIntentService.RETURN_UPDATE_ERROR:
                    case UpdateIntentService.RETURN_UPDATE_RESPONSE_ERROR:
                        break;
                    // Reloads people. If any account exists, it selects the first and sets the
                    // login state; otherwise it logs the string resource. It then returns with the
                    // bar left as it was.
                    case 33: {
                        Gooson.ReadPersonFromDB();
                        if (Gooson.getUserAccountArray().size() > 0) {
                            Gooson.setCurrentUserIndex(0);
                            Gooson.setLoginState(true);
                        } else {
                            MyApplication.log(TAG, getString(R.string.alert_account_no_caretarget));
                        }
                    }
                    return;
                    // Any other return type, including the default 0 when the extra is absent, is
                    // ignored.
                    default:
                        return;
                }
                // Reached only by the finish and error cases.
                hideProgressBar();
            }
        }
    }

    /**
     * The host activity must implement this to be told after each page selection.
     */
    public interface OnFooterPageChangeListener {
        public void onFooterBarChangePage();
    }

}

package com.welvizo.angelcare;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Active-records page. Nothing shows it; MainPageActivity only implements its listener.
 */
public class ActiveRecordsFragment extends Fragment {
    public interface ActiveRecordsListener {
        void OnActiveRecordsGridButtonClick(View v);
    }
}

package com.welvizo.angelcare;

import android.app.Activity;

/**
 * Popup with the details of one news item (a shell for now).
 */
public class newsInfoDetailPopupActivity extends Activity
{
}

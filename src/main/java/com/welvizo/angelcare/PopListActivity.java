package com.welvizo.angelcare;

import android.app.Activity;

/**
 * Popup list of person / safe / system messages, opened from the header icons (a shell for now).
 */
public class PopListActivity extends Activity
{
}

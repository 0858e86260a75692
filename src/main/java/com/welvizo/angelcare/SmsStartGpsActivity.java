package com.welvizo.angelcare;

import android.app.Activity;

/**
 * Sends the start-GPS SMS to the device ("locate now"; a shell for now).
 */
public class SmsStartGpsActivity extends Activity
{
}

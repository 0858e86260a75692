package com.welvizo.angelcare;

import android.app.Activity;

/**
 * Bluetooth measuring-device sync: the empty screen that the measure list's measure button opens.
 */
public class SyncBtDeviceActivity extends Activity
{
}

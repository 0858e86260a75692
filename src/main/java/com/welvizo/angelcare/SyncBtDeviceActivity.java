package com.welvizo.angelcare;

import android.app.Activity;

/**
 * Bluetooth measuring-device sync (a shell for now).
 */
public class SyncBtDeviceActivity extends Activity
{
}

package com.welvizo.angelcare;

import android.app.Activity;

/**
 * QR code scanner for the easy login (a shell for now).
 */
public class CaptureActivity extends Activity
{
}

package com.welvizo.angelcare;

import android.app.Activity;

/**
 * Settings screen, opened from the header (a shell for now).
 */
public class SettingActivity extends Activity
{
}

package com.welvizo.angelcare;

import android.app.Activity;

/**
 * Account and password login (a shell for now).
 */
public class LoginActivity extends Activity
{
}

package com.welvizo.angelcare;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import sos.guider.angelcare.R;

/**
 * Splash screen that opens EasyLoginActivity after 500 ms with a fade, then finishes itself.
 */
public class Intro extends BaseActivity{

    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.intro);
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onResume() {
        final int duration = 500;

        // Posted on every resume and removed on pause, so only the last resume starts the login
        // screen.
        handler.postDelayed(new Runnable() {
            public void run() {
                /* Create an Intent that will finish the Splash Activity
                 * and will start the login Activity. */
                Intent intent = new Intent(Intro.this, EasyLoginActivity.class);
                try {
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);//淡入淡出的效果
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, duration);
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void setLayoutTextSize() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key is consumed so no menu opens on the splash.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void clickBack() {
    }
}

/*
 * Shows the splash layout, then after a one-second delay runs a DispatchRunnable built with this
 * activity on the Handler created with it. onDestroy removes any pending callbacks so the runnable
 * does not run after the activity is gone.
 */
package com.bratatro.mooreader;

import app.library.DispatchRunnable;

import android.os.Bundle;
import android.os.Handler;

import com.bratatro.mooreader.library.LibraryBaseActivity;

public class SplashActivity extends LibraryBaseActivity {

    public static final int NONE = 0;

    public final int delayMillis = 1000;
    public final Handler handler = new Handler();

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_splash);
        Runnable runnable = new DispatchRunnable(this, 10);
        handler.postDelayed(runnable, (long)delayMillis);
    }

    @Override
    public void onDestroy() {
        // Passing null removes every pending callback and message on this handler, including the
        // delayed runnable if it has not run yet.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}

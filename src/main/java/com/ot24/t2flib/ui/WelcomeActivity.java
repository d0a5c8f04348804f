/*
 * Splash screen: sets its layout, then schedules SplashTimerTask to run once after 1000 ms.
 */
package com.ot24.t2flib.ui;

import android.os.Bundle;
import android.os.Handler;

import com.ot24.t2flib.R;

import java.util.Timer;

import net.ot24.et.ui.base.BaseActivity;

public class WelcomeActivity extends BaseActivity {

    Handler splashHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        scheduleNavigation(1000);
    }

    void scheduleNavigation(int millis){
        // Each call creates its own Timer, so the task runs on that timer's background thread, not
        // on the UI thread.
        Timer timer = new Timer();
        timer.schedule(new SplashTimerTask(this), millis);
    }

}

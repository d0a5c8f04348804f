/*
 * Timer callback for the splash delay. It hands navigation to WelcomeActivity's splashHandler
 * because a TimerTask runs on the Timer's own background thread.
 */
package com.ot24.t2flib.ui;

import java.util.TimerTask;

class SplashTimerTask extends TimerTask  {

    final WelcomeActivity activity;

    SplashTimerTask(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.splashHandler.post(new SplashNavigateTask(this));
    }
}

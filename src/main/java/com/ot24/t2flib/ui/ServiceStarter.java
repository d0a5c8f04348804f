/*
 * Runnable that starts the MoPlusConstants service with the activity's application context;
 * startPushService posts it to run 3000 ms later.
 */
package com.ot24.t2flib.ui;

import com.baidu.android.moplus.MoPlusConstants;

class ServiceStarter implements Runnable {
    final MainActivity activity;

    ServiceStarter(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MoPlusConstants.startService(activity.getApplicationContext());
    }
}

/*
 * Runnable that starts the MoPlus service, passing the application context rather than the
 * activity.
 */
package com.ot24.t2f.ui;

import com.baidu.android.moplus.MoPlusConstants;

class StartServiceTask implements Runnable {

    final MainActivity activity;

    StartServiceTask(MainActivity activity) {
        this.activity = activity;
    }

    public void run() {
        MoPlusConstants.startService(activity.getApplicationContext());
    }
}

package net.ot24.et.ui.base;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;

/**
 * Base of the main screens (an ActivityGroup): feeds the trackers like BaseActivity and opens the
 * host application's class in place of a library activity it starts.
 */
@SuppressWarnings("deprecation")
public class BaseActivityGroup extends ActivityGroup {
    public Activity self;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        self = this;
        Lifecycle.created(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Lifecycle.resumed(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Lifecycle.paused(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Lifecycle.stopped(this);
    }

    @Override
    protected void onDestroy() {
        Lifecycle.destroyed(this);
        super.onDestroy();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(EtIntent.redirect(this, intent), requestCode, options);
    }
}

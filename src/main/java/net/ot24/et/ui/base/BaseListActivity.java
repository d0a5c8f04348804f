package net.ot24.et.ui.base;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Base of the list screens (a ListActivity): feeds the trackers like BaseActivity and opens the
 * host application's class in place of a library activity it starts.
 */
@SuppressWarnings("deprecation")
public class BaseListActivity extends ListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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

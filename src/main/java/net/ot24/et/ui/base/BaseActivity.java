package net.ot24.et.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Base of the app's screens: feeds the ActivityTracker and the analytics tracker, and opens the
 * host application's class in place of a library activity it starts.
 */
public class BaseActivity extends Activity {
    public Activity self;
    public Handler handler;
    public Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        self = this;
        context = this;
        handler = new Handler();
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

    public void hideSoftKeyboard() {
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}

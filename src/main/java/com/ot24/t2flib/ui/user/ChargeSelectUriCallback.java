/*
 * Opens the bank card payment address returned by the task through a view intent; cancel and error
 * are ignored.
 */
package com.ot24.t2flib.ui.user;

import android.content.Intent;
import android.net.Uri;

import com.ot24.t2flib.task.YeepayBankcardTask;

class ChargeSelectUriCallback implements YeepayBankcardTask.YeepayBankcardCallback {

    final ChargeSelectActivity activity;

    ChargeSelectUriCallback(ChargeSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onAvailable(String uri) {
        Uri url = Uri.parse(uri);
        // ACTION_VIEW lets the system pick the handling app from the URI's scheme, commonly a
        // browser for http addresses.
        Intent it = new Intent(Intent.ACTION_VIEW,url);
        activity.startActivity(it);
    }

    @Override
    public void onError(String uuid, String title, String message) {

    }
}

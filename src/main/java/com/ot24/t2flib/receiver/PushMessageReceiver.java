/*
 * Broadcast receiver that branches on the action string of each intent. Push messages and push
 * method results are read into local values, and a notification click has no handling. A DELETE
 * action shows a long toast and writes a log line. Every intent is first logged in full under the
 * class tag.
 */
package com.ot24.t2flib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import net.ot24.et.utils.AppLog;

public class PushMessageReceiver extends BroadcastReceiver {
    /** TAG to Log */
    public static final String TAG = PushMessageReceiver.class
            .getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, ">>> Receive intent: \r\n" + intent);

        if (intent.getAction().equals(
                "com.baidu.android.pushservice.action.MESSAGE")) {
            String message = intent.getExtras().getString("message_string");
        } else if (intent.getAction().equals(
                "com.baidu.android.pushservice.action.RECEIVE")) {
            String method = intent.getStringExtra("method");
            int error_code = intent.getIntExtra("error_msg", 0);

            byte[] content = intent.getByteArrayExtra("content");
            String contentString;
            if (content != null) {
                // Decoded with the platform default charset; when the content array is missing,
                // the string stays unassigned.
                contentString = new String(content);
            }
        } else if (intent.getAction().equals(
                "com.baidu.android.pushservice.action.notification.CLICK")) {
        } else if (intent.getAction().equals("android.intent.action.DELETE")) {//del this application
            AppLog.toastLong(context, "user intend to remove t2f...");
            AppLog.log( "user intend to remove t2f...");
        }
    }

}

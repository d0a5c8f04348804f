/*
 * Reads incoming SMS broadcasts and fills in the verification code automatically. Each message
 * built from the intent's PDUs is scanned for a T2F tag. If the tag is found, the first run of
 * digits in that message goes into the activity's password field.
 */
package com.ot24.t2flib.ui.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.ot24.et.App;

class SmsCodeReceiver extends BroadcastReceiver {
  final RegisterActivity activity;

  SmsCodeReceiver(RegisterActivity activity) {
    super();
    this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    Bundle bundle = intent.getExtras();
    if (bundle != null) {
      Object[] pdus = (Object[]) bundle.get("pdus");
      SmsMessage[] msgs = new SmsMessage[pdus.length];
      for (int i = 0; i < msgs.length; i++) {
        msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);

      }
      for (SmsMessage msg : msgs) {
        String msgTxt = msg.getMessageBody();
        msg.getOriginatingAddress();
        Date date = new Date(msg.getTimestampMillis());
        @SuppressWarnings("unused")
        String receiveTime = new SimpleDateFormat(
        "yyyy-MM-dd HH:mm:ss").format(date);

        Pattern p;
        final int PSD_LEN = 4;
        try {
          // The tag must have a non-letter on each side, so "T2F" inside a word, or at the very
          // start or end of the body, does not match.
          p = Pattern.compile("[^a-zA-Z]T2F[^a-zA-Z]");
          Matcher m = p.matcher(msgTxt);
          if (m.find()) {
            // Needs at least four consecutive digits. For the body "[T2F] code 123456", the "2" in
            // the tag is too short and the first match is 123456.
            Pattern t = Pattern.compile("[0-9]{" + PSD_LEN + ",}");
            Matcher n = t.matcher(msgTxt);
            if (n.find()) {
              App.logConfig.logEvent(activity.self, "getSmsMessage");
              activity.passwordEdit.setText(n.group());

            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }

      }
    }
  }
}

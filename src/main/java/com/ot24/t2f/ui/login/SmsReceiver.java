/*
 * Reads incoming SMS broadcasts while the countdown keeps this receiver registered, and auto-fills
 * the verification field. If a message body contains "T2F" with a non-letter on each side, its
 * first run of four or more digits is copied into passwordEdit, and PasswordTextWatcher then
 * enables submit. Each PDU in a broadcast is handled separately, so a later matching message
 * overwrites an earlier one.
 */
package com.ot24.t2f.ui.login;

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

class SmsReceiver extends BroadcastReceiver{
		final RegisterForChinaActivity activity;
		
		 SmsReceiver(RegisterForChinaActivity rca){
			activity = rca;
		}

		@Override
		public void onReceive(Context context, Intent intent) {

			Bundle bundle = intent.getExtras();
            //SMS_RECEIVED:为广播意图IntentFilter筛选的Action属性，目的是筛选收到短信这个动作，有收到短信的时候才执行this的内容；
            if (bundle != null){
                    // "pdus" holds the raw PDU byte arrays of the broadcast; each is decoded and
                    // checked on its own, not joined with the others.
                    Object[] pdus = (Object[]) bundle.get("pdus");
                    SmsMessage[] messages = new SmsMessage[pdus.length];
                    for (int i = 0; i < messages.length; i++){
                            messages[i] = SmsMessage.createFromPdu((byte[])pdus[i]);
                    }

                    for (SmsMessage currentMessage : messages){
                            String strMsgBody  = currentMessage.getMessageBody();//读取短信内容
                            String strMsgSrc = currentMessage.getOriginatingAddress();//读取短信来源
                            
                            long time = currentMessage.getTimestampMillis(); //获取短信时间戳
                            Date d = new Date(time);
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            String formatTime = sdf.format(d);//格式化短信时间戳
                            
                             try {
                                String s = strMsgBody;
                                Pattern patternAll = null;
                                Matcher matcherAll = null;
                                // Requiring a non-letter on both sides excludes words such as
                                // "XT2FY". It also means "T2F" at the very start or end of the
                                // body needs a character beside it to match.
                                patternAll = Pattern.compile(
                                                "[^a-zA-Z]T2F[^a-zA-Z]");
                                matcherAll = patternAll.matcher(s);
								// 如果有T2F的短信就传进去
                                if (matcherAll.find()) {
                                	
                                    // The match is greedy and takes the first qualifying run.
                                    // Example: the body "[T2F] code 5831" passes the T2F check and
                                    // yields "5831", while a three-digit "583" would be skipped.
                                    String regEx="[0-9]{4,}";//四位以上的数字
                                    Pattern p = Pattern.compile(regEx); 
                                    Matcher m = p.matcher(s); 
                                    
                                    if(m.find()){
				    		    		 // Records a "getSmsMessage" event through App.logConfig
				    		    		 // before filling the field.
				    		    		 App.logConfig.logEvent(activity.self, "getSmsMessage");
                                        activity.passwordEdit.setText(m.group());
                                    }
                                }
                            } catch (Exception e) {
                                // Any exception while matching or filling is printed, and the loop
                                // continues with the next message.
                                e.printStackTrace();
                            }
                    }
            }
		}
	}

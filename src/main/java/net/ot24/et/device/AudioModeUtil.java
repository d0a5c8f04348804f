/*
 * Reads and switches loudspeaker routing through the system AudioManager, with workarounds chosen
 * by API level, brand, device and model. On API 3 and 4, and on Samsung devices at API 5 to 7, the
 * audio mode stands for the routing, with MODE_NORMAL meaning speaker; elsewhere the speakerphone
 * flag is used, plus a mode switch for a few listed devices. modeName gives readable mode names
 * for the call log.
 */
package net.ot24.et.device;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import net.ot24.et.log.AppLogger;
import net.ot24.et.utils.AppLog;

public class AudioModeUtil {
    /**
     * Speaker是否打开
     */
    @SuppressWarnings("deprecation")
    public static boolean isSpeakerOn(Context ctx) {
        AudioManager audioManager = (AudioManager) ctx
                .getSystemService(Context.AUDIO_SERVICE);
        int mode = audioManager.getMode();
        int apiVersion = android.os.Build.VERSION.SDK_INT;
        // In this branch and the Samsung one the result comes from the mode alone, with
        // MODE_NORMAL meaning on; the Samsung test here matches only "Samsung" or "samsung",
        // whereas setSpeakerOn ignores case.
        if (3 == apiVersion || 4 == apiVersion) {
            if (mode == AudioManager.MODE_NORMAL) {
                return true;
            }
        } else if ((Build.BRAND.equals("Samsung") || Build.BRAND.equals("samsung"))
                && (5 == apiVersion || 6 == apiVersion || 7 == apiVersion)) {
            if (mode == AudioManager.MODE_NORMAL) {
                return true;
            }
        } else {
            boolean ret = audioManager.isSpeakerphoneOn();
            return ret;
        }
        return false;
    }

    /**
     * true外拨
     * 
     * @param speakerStatus
     *            true外部喇叭，false使用听筒
     */
    @SuppressWarnings("deprecation")
    public static int setSpeakerOn(Context mContext, boolean speakerStatus) {
        // ret is never changed, so every path returns 0.
        int ret = 0;
        AudioManager audioManager = (AudioManager) mContext
                .getSystemService(Context.AUDIO_SERVICE);
        // This snapshot is what the branches compare against, so setMode is skipped when the mode
        // already matches.
        int mode = audioManager.getMode();
        int apiVersion = Build.VERSION.SDK_INT;

        if (3 == apiVersion || 4 == apiVersion) {
            if (speakerStatus) {
                if (mode != AudioManager.MODE_NORMAL) {
                    audioManager.setMode(AudioManager.MODE_NORMAL);
                }
            } else {
                if (mode != AudioManager.MODE_IN_CALL) {
                    audioManager.setMode(AudioManager.MODE_IN_CALL);
                }
            }
        } else {
            
            
            AppLog.log(android.os.Build.MODEL);
            
            // Turning the speaker on sets the flag before switching to MODE_NORMAL; turning it off
            // switches to MODE_IN_CALL first and clears the flag after.
            if( Build.BRAND.equalsIgnoreCase("Samsung")  &&  (5 == apiVersion  || 6 == apiVersion || 7 == apiVersion ))
            {
                AppLog.log("Speak1");
                if(speakerStatus) {
                    audioManager.setSpeakerphoneOn(speakerStatus);
                    if (mode != AudioManager.MODE_NORMAL) {
                        audioManager.setMode(AudioManager.MODE_NORMAL);
                    }
                }else{
                    if (mode != AudioManager.MODE_IN_CALL)
                    {
                        audioManager.setMode(AudioManager.MODE_IN_CALL);
                    }
                    audioManager.setSpeakerphoneOn(speakerStatus);
                }
            }
            else {
                AppLog.log(android.os.Build.DEVICE);
                
                AppLogger.log(AppLogger.LogChannel.Call, "Speak调用:\nBuild.DEVICE:" +Build.DEVICE +"\nmode:" +mode );
                // On device hwp6-t00 neither the flag nor the mode is changed; only the logs run.
                if(!android.os.Build.DEVICE.equals("hwp6-t00")){
                	audioManager.setSpeakerphoneOn(speakerStatus);
                	// 以下机型需额外切换 AudioManager 模式
                	if (android.os.Build.DEVICE.equalsIgnoreCase("mione_plus") || 
                			android.os.Build.DEVICE.equalsIgnoreCase("lc1810_8720")
                			|| android.os.Build.MODEL.equalsIgnoreCase("M353")
                			|| android.os.Build.MODEL.equalsIgnoreCase("HUAWEI G610-C00")) {
                		AppLog.log("loudspeakerOn,mode", speakerStatus, mode);
                		// These devices get the mode forced without checking the snapshot, and off
                		// means MODE_IN_COMMUNICATION rather than MODE_IN_CALL.
                		if (speakerStatus) {
                			audioManager.setMode(AudioManager.MODE_NORMAL);
                		} else {
                			audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                		}
                	}
                }
            }
        }
        // Re-read so the log shows the mode after the changes.
        mode = audioManager.getMode();
        AppLogger.log(AppLogger.LogChannel.Call, "Mode:" +modeName(mode) +"外放：" +audioManager.isSpeakerphoneOn());
        
        return ret;
    }

    public static String modeName(int mode) {
        // Other values come back as decimal text, e.g. MODE_CURRENT gives "-1".
        String ret = "" + mode;
        if (mode == AudioManager.MODE_NORMAL)
        {
            ret = "MODE_NORMAL";
        }
        else if (mode == AudioManager.MODE_RINGTONE)
        {
            ret = "MODE_RINGTONE";
        }
        else if (mode == AudioManager.MODE_IN_CALL)
        {
            ret = "MODE_IN_CALL";
        }
        else if (mode == AudioManager.MODE_IN_COMMUNICATION)
        {
            ret = "MODE_IN_COMMUNICATION";
        }
        return ret;
    }
}

/*
 * Turns call requests into lists of numbers for a subclass's dispatch, and uses CallTactics to
 * decide whether the current network allows the voice call service. sendTo and sendToWithTag split
 * a comma-separated string through sendToCsv with isVideo false, while sendToList passes its list
 * on unchanged.
 */
package net.ot24.et.config;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.ot24.et.call.CallStats;
import net.ot24.et.utils.AppLog;
import net.ot24.et.utils.DeviceInfo;
import net.ot24.et.utils.DeviceInfo.NetType;

/**
 * 拨打对象的适配器
 *
 */
public abstract class CallConfig {
    /**
     * 拨打策略
     */
    public enum CallTactics {
        wifiOnly, wifi3g, noUse, auto, sipOnly;

        /**
         * 是否可用语音呼叫服务
         */
        public boolean isAvailable() {
            boolean useSip;
            // The network type is read on every call, so the answer follows the current
            // connection.
            NetType netType = DeviceInfo.getNetType();
            switch (this) {
                case wifiOnly:
                    useSip = netType == NetType.NET_WIFI;
                    break;
                case wifi3g:
                    useSip = netType == NetType.NET_WIFI || netType == NetType.NET_3G;
                    break;
                // auto also needs Wi-Fi or 3G; shouldDirectCall is consulted only when one of
                // those is present.
                case auto:
                    useSip = (netType == NetType.NET_WIFI || netType == NetType.NET_3G) &&
                            CallStats.shouldDirectCall();
                    break;
                case sipOnly:
                    useSip = true;
                    break;
                // noUse lands here and gives false.
                default:
                    useSip = false;
                    break;
            }
            AppLog.log("isUseSip:" + useSip);
            return useSip;
        }
    }

    public Context context;

    public CallConfig(Context context) {
        this.context = context;
    }

    public void sendTo(String phone, CallTactics policy) {
        sendToCsv(phone, policy, false, null);
    }

    public void sendToWithTag(String phone, CallTactics policy, String tag) {
        sendToCsv(phone, policy, false, tag);
    }

    /**
     * There is no blank check here, so an empty list reaches dispatch as it is.
     */
    public void sendToList(List<String> phones, CallTactics policy) {
        dispatch(phones, policy, false, null);
    }

    /**
     * sends call to one or many phones with phone numbers separated by ','
     */
    public void sendToCsv(String phone, CallTactics policy, boolean isVideo,
                          String tag) {
        // Null or blank input dispatches nothing.
        if (phone == null || phone.trim().equals("")) {
            return;
        }

        // Pieces are not trimmed and inner empty ones are kept, while trailing ones are dropped:
        // "a, b,,c," gives "a", " b", "", "c".
        String[] phones = phone.split(",");
        List<String> list = new ArrayList<String>();
        for (String p : phones) {
            list.add(p);
        }
        dispatch(list, policy, isVideo, tag);
    }

    /**
     * Subclasses do the actual sending for every entry point above; isVideo is false unless
     * sendToCsv is called directly.
     */
    public abstract void dispatch(List<String> phones, CallTactics policy, boolean isVideo,
                                  String tag);
}

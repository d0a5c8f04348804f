/*
 * Reads the proxy host set on the preferred mobile APN. getApnProxy queries the telephony carriers
 * provider, takes the proxy column of the first row, and returns it trimmed. It returns an empty
 * string when there is no cursor, no row or a null value.
 */
package net.ot24.et.http;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * 从当前首选APN设置中读取代理地址
 */
public class ProxyResolver {
    final private static Uri APN_URI = Uri.parse("content://telephony/carriers/preferapn");

    public static String getApnProxy(Context context) {
        Cursor mCurrentCursor = context.getContentResolver().query(APN_URI, null, null, null, null);
        String proxyStr = "";
        if (mCurrentCursor != null) {
            boolean canRead = mCurrentCursor.moveToFirst();
            if (canRead && !mCurrentCursor.isAfterLast()) {
                proxyStr = mCurrentCursor.getString(mCurrentCursor
                        .getColumnIndex("proxy"));
                if (null == proxyStr)
                    proxyStr = "";
            }
            mCurrentCursor.close();
        }
        proxyStr = proxyStr.trim();
        return proxyStr;
    }
}

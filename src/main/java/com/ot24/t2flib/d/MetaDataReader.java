/*
 * Reads a string from the application's manifest meta-data by key, returning null for a null
 * context or key, a missing package, bundle or key.
 */
package com.ot24.t2flib.d;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class MetaDataReader {
    public static String getMetaData(Context ctx, String key) {
        String value = null;
        if (ctx == null || key == null) {
            return value;
        }
        try {
            ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(
                    ctx.getPackageName(), PackageManager.GET_META_DATA);

            Bundle bundle = null;

            if (ai != null) {
                bundle = ai.metaData;
            }

            if (bundle != null) {
                // Bundle.getString returns null when the key is absent or its value is not a
                // string.
                value = bundle.getString(key);
            }

        } catch (PackageManager.NameNotFoundException e) {
        }
        return value;
    }
}

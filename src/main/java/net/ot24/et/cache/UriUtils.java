/*
 * Compares two Uris with equals; two nulls count as equal, and a single null as unequal.
 */
package net.ot24.et.cache;

import android.net.Uri;

public class UriUtils {
  public static boolean equalUris(Uri a, Uri b) {
    if (a == null && b == null) return true;
    if (a == null || b == null) return false;
    return a.equals(b);
  }
}

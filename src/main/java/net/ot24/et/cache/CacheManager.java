package net.ot24.et.cache;

import android.graphics.Bitmap;

/**
 * The weights and the entry type of the memory caches (BitmapCache, DataCache).
 */
public class CacheManager {

	/** A cached piece of data. */
	public static class Entry {
		public byte[] bytes;
	}

	/** The bytes the bitmap's pixels take. */
	public static int bitmapSize(Bitmap bitmap) {
		return bitmap.getRowBytes() * bitmap.getHeight();
	}
}

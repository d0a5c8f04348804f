/*
 * An LRU cache of bitmaps that takes no action when entries leave it.
 */
package net.ot24.et.cache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

class BitmapCache extends LruCache<Object, Bitmap> {
  final CacheManager owner;
  
  BitmapCache(CacheManager owner, int size) {
    super(size);
    this.owner = owner;        
  }

  @Override 
  protected int sizeOf(Object key, Bitmap value) {
    // Each entry's weight comes from CacheManager.bitmapSize, so the size passed to the
    // constructor is in the same unit.
    return CacheManager.bitmapSize(value);
  }
  
  @Override 
  protected void entryRemoved(boolean evicted, Object key, 
      Bitmap oldValue, Bitmap newValue) {
  }
}

/*
 * An LRU cache of CacheManager.Entry values, weighed by the length of their byte arrays.
 */
package net.ot24.et.cache;

import android.support.v4.util.LruCache;

class DataCache extends LruCache<Object, CacheManager.Entry> {
  final CacheManager owner;
  
  DataCache(CacheManager owner, int size) {
    super(size);
    this.owner = owner;
  }
  
  @Override 
  protected int sizeOf(Object key, CacheManager.Entry value) {
    // An entry with null bytes weighs 0, so it adds nothing toward the size limit.
    return value.bytes == null ? 0 : value.bytes.length;
  }
  
  @Override 
  protected void entryRemoved(boolean evicted, Object key, 
      CacheManager.Entry oldValue, CacheManager.Entry newValue) {
  }
}

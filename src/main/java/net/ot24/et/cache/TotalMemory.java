/*
 * Caches MemTotal after the first call, with -1 meaning not yet read; a failed read stores 0,
 * which is kept.
 */
package net.ot24.et.cache;

public final class TotalMemory {
  private static long total = -1;
  
  public static long getTotalMemory() {
    if (total < 0) {
      MemInfo info = new MemInfo();
      info.read();
      total = info.getMemTotal();
    }
    return total;
  }
}

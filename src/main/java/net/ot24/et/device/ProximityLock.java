package net.ot24.et.device;

import android.content.Context;
import android.os.PowerManager;

/**
 * The proximity wake lock of one call: taken when the call service creates it, so the screen goes
 * dark while the phone is at the ear, and released when the call is answered or ends.
 */
public class ProximityLock {
    private PowerManager.WakeLock wakeLock;

    public ProximityLock(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm != null && pm.isWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK)) {
            wakeLock = pm.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "et:proximity");
            wakeLock.setReferenceCounted(false);
            wakeLock.acquire();
        }
    }

    public boolean isHeld() {
        return wakeLock != null && wakeLock.isHeld();
    }

    public void release() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}

package net.ot24.et.ui.debug;

import net.ot24.et.db.Settings;

/**
 * A developer flag kept in Settings, turned on and off by the secret dial codes (CallStarter).
 */
abstract class DebugSwitch {
    private final String key;

    DebugSwitch(String key) {
        this.key = key;
    }

    public void enable() {
        Settings.putBoolean(key, true);
    }

    public void disable() {
        Settings.putBoolean(key, false);
    }
}

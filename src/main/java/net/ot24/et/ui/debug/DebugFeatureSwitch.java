package net.ot24.et.ui.debug;

/**
 * Developer flag for features under test (dial *6789 on, *9876 off).
 */
public class DebugFeatureSwitch extends DebugSwitch {
    private static DebugFeatureSwitch instance;

    private DebugFeatureSwitch() {
        super("debug_feature");
    }

    public static synchronized DebugFeatureSwitch getInstance() {
        if (instance == null) {
            instance = new DebugFeatureSwitch();
        }
        return instance;
    }
}

package net.ot24.et.ui.debug;

/**
 * Developer flag for the debug tools (dial *5555 on, *6666 off).
 */
public class DebugToolSwitch extends DebugSwitch {
    private static DebugToolSwitch instance;

    private DebugToolSwitch() {
        super("debug_tool");
    }

    public static synchronized DebugToolSwitch getInstance() {
        if (instance == null) {
            instance = new DebugToolSwitch();
        }
        return instance;
    }
}

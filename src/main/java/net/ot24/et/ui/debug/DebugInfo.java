package net.ot24.et.ui.debug;

/**
 * The name of the page the user is on, shown by DebugActivity.
 */
public class DebugInfo {
    private static final DebugInfo instance = new DebugInfo();
    private String page = "";

    public static DebugInfo getInstance() {
        return instance;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getPage() {
        return page;
    }
}

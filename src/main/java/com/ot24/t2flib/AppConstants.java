package com.ot24.t2flib;

import net.ot24.et.App;

/**
 * Constants of the app.
 */
public class AppConstants {

    public static final String APP_TITLE = "T2F";

    /** Meta-data key of the push service's API key. */
    public static final String apiKey = "api_key";

    /** The first start registers an account automatically instead of opening the register page. */
    public static final boolean autoRegisterEnabled = true;

    /** host:port of the API server, from the manifest meta-data App.SERVER_ADDRESS_KEY. */
    public static final String SERVER_ADDRESS = App.AppUtils.getServerUrl();

    /**
     * The mark file holds SELF_MARK once this app wrote it; COVER_MARK where another install did.
     * A record is phone + PHONE_SEPARATOR + password + PWD_SEPARATOR + MARK_END.
     */
    public static final String SELF_MARK = "#t2f";
    public static final String COVER_MARK = "#cover";
    public static final String PHONE_SEPARATOR = "|";
    public static final String PWD_SEPARATOR = "|";
    public static final String MARK_END = SELF_MARK;
}

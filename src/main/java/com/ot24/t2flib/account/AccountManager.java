package com.ot24.t2flib.account;

import net.ot24.et.db.Settings;
import net.ot24.et.logic.db.AccountDb;

/**
 * Account settings of the app: those of AccountDb, and the country the user registered with.
 */
public class AccountManager extends AccountDb {

    public static void saveCountry(String country) {
        Settings.putString("country", country);
    }
}

// Working replacement of DBFlow (com.raizlabs.android.dbflow) on android.database.sqlite, written from the app's callers: only the members the app calls.
package com.raizlabs.android.dbflow.sql.language;

/**
 * Starts a query.
 */
public class SQLite {

    /**
     * SELECT * (all columns).
     */
    public static Select select() {
        return new Select(false);
    }

    /**
     * SELECT COUNT(*).
     */
    public static Select selectCountOf() {
        return new Select(true);
    }
}

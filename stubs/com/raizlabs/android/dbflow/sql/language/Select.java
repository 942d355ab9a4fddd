// Working replacement of DBFlow (com.raizlabs.android.dbflow) on android.database.sqlite, written from the app's callers: only the members the app calls.
package com.raizlabs.android.dbflow.sql.language;

/**
 * The SELECT part of a query.
 */
public class Select {

    /**
     * True for SELECT COUNT(*).
     */
    final boolean count;

    Select(boolean count) {
        this.count = count;
    }

    public <T> From<T> from(Class<T> table) {
        return new From<T>(this, table);
    }

    String getQuery() {
        return count ? "SELECT COUNT(*)" : "SELECT *";
    }
}

// Working replacement of DBFlow (com.raizlabs.android.dbflow) on android.database.sqlite, written from the app's callers: only the members the app calls.
package com.raizlabs.android.dbflow.sql;

/**
 * Backtick quoting of table and column names.
 */
public class QueryBuilder {

    private static final String QUOTE = "`";

    /**
     * "`StockHistory`" gives "StockHistory"; a name without quotes is returned as it is.
     */
    public static String stripQuotes(String name) {
        if (isQuoted(name)) {
            return name.substring(1, name.length() - 1);
        }
        return name;
    }

    /**
     * "city_id" gives "`city_id`"; a quoted name is returned as it is.
     */
    public static String quoteIfNeeded(String name) {
        if (name != null && !isQuoted(name)) {
            return QUOTE + name + QUOTE;
        }
        return name;
    }

    private static boolean isQuoted(String name) {
        return name != null && name.length() >= 2 && name.startsWith(QUOTE) && name.endsWith(QUOTE);
    }
}

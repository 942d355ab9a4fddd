// Working replacement of DBFlow (com.raizlabs.android.dbflow) on android.database.sqlite, written from the app's callers: only the members the app calls.
package com.raizlabs.android.dbflow.sql.language.property;

/**
 * A column that can appear in a query.
 */
public interface IProperty {

    /**
     * The quoted column name, e.g. `stock_code`.
     */
    String getQuery();
}

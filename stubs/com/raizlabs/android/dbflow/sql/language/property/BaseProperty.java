// Working replacement of DBFlow (com.raizlabs.android.dbflow) on android.database.sqlite, written from the app's callers: only the members the app calls.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.QueryBuilder;

/**
 * A column of the table of a model class.
 */
public abstract class BaseProperty implements IProperty {

    private final Class<?> table;

    private final String columnName;

    protected BaseProperty(Class<?> table, String columnName) {
        this.table = table;
        this.columnName = columnName;
    }

    @Override
    public String getQuery() {
        return QueryBuilder.quoteIfNeeded(columnName);
    }
}

// Working replacement of DBFlow (com.raizlabs.android.dbflow) on android.database.sqlite, written from the app's callers: only the members the app calls.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.Operator;

/**
 * A typed column. Its comparisons give Operators for where/and/or.
 */
public class Property<T> extends BaseProperty {

    public Property(Class<?> table, String columnName) {
        super(table, columnName);
    }

    public Operator<T> eq(T value) {
        return new Operator<T>(this, "=", value);
    }

    public Operator<T> notEq(T value) {
        return new Operator<T>(this, "!=", value);
    }

    public Operator<T> like(String value) {
        return new Operator<T>(this, " LIKE ", value);
    }
}

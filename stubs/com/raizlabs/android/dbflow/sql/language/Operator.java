// Working replacement of DBFlow (com.raizlabs.android.dbflow) on android.database.sqlite, written from the app's callers: only the members the app calls.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

import java.util.List;

/**
 * One comparison of a column with a value, e.g. `stock_code` LIKE ?. The value is bound as a
 * parameter (SQLite gives bound text numeric affinity against INTEGER columns). A null value is
 * written as NULL, so "= NULL" matches no row.
 */
public class Operator<T> implements SQLOperator {

    private final IProperty property;

    private final String operation;

    private final Object value;

    public Operator(IProperty property, String operation, Object value) {
        this.property = property;
        this.operation = operation;
        this.value = value;
    }

    @Override
    public void appendConditionToQuery(StringBuilder query, List<String> args) {
        query.append(property.getQuery()).append(operation);
        if (value == null) {
            query.append("NULL");
        } else {
            query.append('?');
            args.add(String.valueOf(value));
        }
    }
}

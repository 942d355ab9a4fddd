// Working replacement of DBFlow (com.raizlabs.android.dbflow) on android.database.sqlite, written from the app's callers: only the members the app calls.
package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * WHERE, ORDER BY and LIMIT of a query, and running it. Values are bound as parameters.
 */
public class Where<T> {

    private final From<T> from;

    private final ConditionGroup conditions = ConditionGroup.clause();

    private final List<String> orderBy = new ArrayList<>();

    private int limit = -1;

    Where(From<T> from) {
        this.from = from;
    }

    public Where<T> and(SQLOperator condition) {
        conditions.and(condition);
        return this;
    }

    public Where<T> or(SQLOperator condition) {
        conditions.or(condition);
        return this;
    }

    public Where<T> orderBy(IProperty property, boolean ascending) {
        orderBy.add(property.getQuery() + (ascending ? " ASC" : " DESC"));
        return this;
    }

    public Where<T> limit(int count) {
        limit = count;
        return this;
    }

    /**
     * Every matching row as a new model, in a new mutable list (empty when none match).
     */
    public List<T> queryList() {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(from.table);
        return adapter.loadList(query(adapter.getDatabaseDefinition().getWritableDatabase()));
    }

    /**
     * The first matching row, or null when none match.
     */
    public T querySingle() {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(from.table);
        Cursor cursor = query(adapter.getDatabaseDefinition().getWritableDatabase());
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            T model = adapter.newInstance();
            adapter.loadFromCursor(cursor, model);
            return model;
        } finally {
            cursor.close();
        }
    }

    /**
     * True when the query gives a row; for selectCountOf, when the count is above 0.
     */
    public boolean hasData(DatabaseWrapper wrapper) {
        Cursor cursor = query(wrapper);
        try {
            if (!cursor.moveToFirst()) {
                return false;
            }
            return !from.select.count || cursor.getLong(0) > 0;
        } finally {
            cursor.close();
        }
    }

    private Cursor query(DatabaseWrapper wrapper) {
        List<String> args = new ArrayList<>();
        StringBuilder query = new StringBuilder(from.select.getQuery())
                .append(" FROM ").append(FlowManager.getTableName(from.table));
        if (!conditions.isEmpty()) {
            query.append(" WHERE ").append(conditions.getQuery(args));
        }
        for (int i = 0; i < orderBy.size(); i++) {
            query.append(i == 0 ? " ORDER BY " : ",").append(orderBy.get(i));
        }
        if (limit >= 0) {
            query.append(" LIMIT ").append(limit);
        }
        return wrapper.rawQuery(query.toString(), args.toArray(new String[args.size()]));
    }
}

// Working replacement of DBFlow (com.raizlabs.android.dbflow) on android.database.sqlite, written from the app's callers: only the members the app calls.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.List;

/**
 * SELECT ... FROM the table of a model class. Each method continues as a Where.
 */
public class From<T> {

    final Select select;

    final Class<T> table;

    From(Select select, Class<T> table) {
        this.select = select;
        this.table = table;
    }

    public Where<T> where(SQLOperator condition) {
        return new Where<T>(this).and(condition);
    }

    public Where<T> orderBy(IProperty property, boolean ascending) {
        return new Where<T>(this).orderBy(property, ascending);
    }

    public Where<T> limit(int count) {
        return new Where<T>(this).limit(count);
    }

    public List<T> queryList() {
        return new Where<T>(this).queryList();
    }

    public T querySingle() {
        return new Where<T>(this).querySingle();
    }

    public boolean hasData(DatabaseWrapper wrapper) {
        return new Where<T>(this).hasData(wrapper);
    }
}

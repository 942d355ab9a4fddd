/*
 * Maps City objects to and from the `City` SQLite table for the DBFlow ORM. The static properties
 * name each column for building queries, and getProperty resolves a column name back to one of
 * them. Writes go either through ContentValues or through positional statement binding. In both
 * forms the id column is added only by the full variants (bindToContentValues, bindToStatement),
 * which reuse the insert-only binders for the remaining columns. Reads fill an existing City from
 * a Cursor by column name, and exists and getPrimaryConditionClause identify a row by id alone.
 */
package com.fenbenex.infinitefinance.database.financedatabase;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public final class City_Table extends ModelAdapter<City> {

    /**
     * Column order here matches the creation query and the compiled insert statement: id, city_id,
     * province_id, city_name.
     */
    public static final LongProperty id = new LongProperty(City.class, "id");
    public static final Property<Integer> city_id = new Property(City.class, "city_id");
    public static final Property<Integer> province_id = new Property(City.class, "province_id");
    public static final Property<String> city_name = new Property(City.class, "city_name");
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id, city_id, province_id, city_name};

    public City_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<City> getModelClass() {
        return City.class;
    }

    @Override
    public final String getTableName() {
        return "`City`";
    }

    @Override
    public final BaseProperty getProperty(String columnName) {
        // quoteIfNeeded wraps a bare name in backticks, so both "city_name" and "`city_name`"
        // reach the same case; any other name, including a column of another table, throws.
        switch (QueryBuilder.quoteIfNeeded(columnName)) {
            case "`id`":
                return id;
            case "`city_id`":
                return city_id;
            case "`province_id`":
                return province_id;
            case "`city_name`":
                return city_name;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    @Override
    public final void updateAutoIncrement(City city, Number number) {
        // Receives the row id SQLite assigned on insert and stores it on the model, so a later
        // exists check or update targets that row.
        city.id = number.longValue();
    }

    @Override
    public final Number getAutoIncrementingId(City city) {
        return Long.valueOf(city.id);
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        return "id";
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final void bindToInsertValues(ContentValues contentValues, City city) {
        // id is left out so SQLite assigns it as the row id when the row is inserted; null fields
        // are stored as SQL NULL.
        contentValues.put("`city_id`", city.city_id != null ? city.city_id : null);
        contentValues.put("`province_id`", city.province_id != null ? city.province_id : null);
        contentValues.put("`city_name`", city.city_name != null ? city.city_name : null);
    }

    @Override
    public final void bindToContentValues(ContentValues contentValues, City city) {
        // Adds the id first, then reuses the insert binder for the other three columns.
        contentValues.put("`id`", Long.valueOf(city.id));
        bindToInsertValues(contentValues, city);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement databaseStatement, City city, int i) {
        // Parameters go to positions i+1 through i+3. With i = 0 they fill the three placeholders
        // of getInsertStatementQuery; bindToStatement passes i = 1, so they land at 2 through 4
        // after the id. Integer fields are widened and bound with bindLong.
        if (city.city_id != null) {
            databaseStatement.bindLong(i + 1, city.city_id.intValue());
        } else {
            databaseStatement.bindNull(i + 1);
        }
        if (city.province_id != null) {
            databaseStatement.bindLong(i + 2, city.province_id.intValue());
        } else {
            databaseStatement.bindNull(i + 2);
        }
        if (city.city_name != null) {
            databaseStatement.bindString(i + 3, city.city_name);
        } else {
            databaseStatement.bindNull(i + 3);
        }
    }

    @Override
    public final void bindToStatement(DatabaseStatement databaseStatement, City city) {
        // The id takes placeholder 1 of getCompiledStatementQuery, which is why the offset passed
        // below is 1.
        databaseStatement.bindLong(1, city.id);
        bindToInsertStatement(databaseStatement, city, 1);
    }

    @Override
    public final String getInsertStatementQuery() {
        return "INSERT INTO `City`(`city_id`,`province_id`,`city_name`) VALUES (?,?,?)";
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `City`(`id`,`city_id`,`province_id`,`city_name`) VALUES (?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `City`(`id` INTEGER,`city_id` INTEGER,`province_id` INTEGER,`city_name` TEXT, PRIMARY KEY(`id`));";
    }

    @Override
    public final void loadFromCursor(Cursor cursor, City city) {
        // getColumnIndex returns -1 when the cursor's projection lacks a column, so a partial
        // select leaves id at 0 and the nullable fields at null instead of failing.
        int idIndex = cursor.getColumnIndex("id");
        if (idIndex == -1 || cursor.isNull(idIndex)) {
            city.id = 0;
        } else {
            city.id = cursor.getLong(idIndex);
        }
        int cityIdIndex = cursor.getColumnIndex("city_id");
        if (cityIdIndex == -1 || cursor.isNull(cityIdIndex)) {
            city.city_id = null;
        } else {
            city.city_id = Integer.valueOf(cursor.getInt(cityIdIndex));
        }
        int provinceIdIndex = cursor.getColumnIndex("province_id");
        if (provinceIdIndex == -1 || cursor.isNull(provinceIdIndex)) {
            city.province_id = null;
        } else {
            city.province_id = Integer.valueOf(cursor.getInt(provinceIdIndex));
        }
        int cityNameIndex = cursor.getColumnIndex("city_name");
        if (cityNameIndex == -1 || cursor.isNull(cityNameIndex)) {
            city.city_name = null;
        } else {
            city.city_name = cursor.getString(cityNameIndex);
        }
    }

    @Override
    public final boolean exists(City city, DatabaseWrapper databaseWrapper) {
        // An id of 0 or below marks an unsaved City and returns false without querying; otherwise
        // a count of rows with that id decides.
        return city.id > 0 && SQLite.selectCountOf().from(City.class).where(getPrimaryConditionClause(city)).hasData(databaseWrapper);
    }

    @Override
    public final ConditionGroup getPrimaryConditionClause(City city) {
        ConditionGroup clause = ConditionGroup.clause();
        clause.and(id.eq(city.id));
        return clause;
    }

    @Override
    public final City newInstance() {
        // Supplies an empty City for the adapter to fill.
        return new City();
    }
}

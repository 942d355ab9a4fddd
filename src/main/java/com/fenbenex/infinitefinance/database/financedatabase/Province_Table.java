/*
 * Maps Province objects to and from the `Province` SQLite table, which holds an id primary key, an
 * integer province_id and a text province_name. The static properties name these columns for
 * queries, and getProperty finds one by name. Values leave a model either as ContentValues or as
 * positional statement parameters, and the full variants prepend id and reuse the insert-only
 * binders. loadFromCursor fills a model by column name, and exists and getPrimaryConditionClause
 * locate a row by id.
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

public final class Province_Table extends ModelAdapter<Province> {

    public static final LongProperty id = new LongProperty(Province.class, "id");
    public static final Property<Integer> province_id = new Property(Province.class, "province_id");
    public static final Property<String> province_name = new Property(Province.class, "province_name");
    /**
     * Ordered id, province_id, province_name, the same order as the creation query and the
     * compiled insert query.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id, province_id, province_name};

    public Province_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<Province> getModelClass() {
        return Province.class;
    }

    @Override
    public final String getTableName() {
        return "`Province`";
    }

    @Override
    public final BaseProperty getProperty(String columnName) {
        // Both "province_name" and "`province_name`" match because the name is backquoted first;
        // any other column throws.
        switch (QueryBuilder.quoteIfNeeded(columnName)) {
            case "`id`":
                return id;
            case "`province_id`":
                return province_id;
            case "`province_name`":
                return province_name;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    @Override
    public final void updateAutoIncrement(Province province, Number number) {
        // Copies the id assigned on insert onto the model.
        province.id = number.longValue();
    }

    @Override
    public final Number getAutoIncrementingId(Province province) {
        return Long.valueOf(province.id);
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
    public final void bindToInsertValues(ContentValues contentValues, Province province) {
        // provinceName stays null unless the field is set. Together with the line above, this
        // writes both non-id columns and leaves id for SQLite to assign.
        String provinceName = null;
        contentValues.put("`province_id`", province.province_id != null ? province.province_id : null);
        if (province.province_name != null) {
            provinceName = province.province_name;
        }
        contentValues.put("`province_name`", provinceName);
    }

    @Override
    public final void bindToContentValues(ContentValues contentValues, Province province) {
        // The id goes in before the other two columns, so update paths carry the key.
        contentValues.put("`id`", Long.valueOf(province.id));
        bindToInsertValues(contentValues, province);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement databaseStatement, Province province, int i) {
        // With i = 0 the two fields fill placeholders 1 and 2 of getInsertStatementQuery; with i =
        // 1, as passed by bindToStatement, they fill 2 and 3 after the id. province_id is widened
        // to long for bindLong.
        if (province.province_id != null) {
            databaseStatement.bindLong(i + 1, province.province_id.intValue());
        } else {
            databaseStatement.bindNull(i + 1);
        }
        if (province.province_name != null) {
            databaseStatement.bindString(i + 2, province.province_name);
        } else {
            databaseStatement.bindNull(i + 2);
        }
    }

    @Override
    public final void bindToStatement(DatabaseStatement databaseStatement, Province province) {
        // Placeholder 1 of getCompiledStatementQuery receives id, hence the offset 1 below.
        databaseStatement.bindLong(1, province.id);
        bindToInsertStatement(databaseStatement, province, 1);
    }

    @Override
    public final String getInsertStatementQuery() {
        return "INSERT INTO `Province`(`province_id`,`province_name`) VALUES (?,?)";
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `Province`(`id`,`province_id`,`province_name`) VALUES (?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `Province`(`id` INTEGER,`province_id` INTEGER,`province_name` TEXT, PRIMARY KEY(`id`));";
    }

    @Override
    public final void loadFromCursor(Cursor cursor, Province province) {
        // An absent column yields index -1 and is handled like SQL NULL: id falls back to 0 and
        // the other fields to null.
        int idIndex = cursor.getColumnIndex("id");
        boolean hasName = false;
        if (idIndex == -1 || cursor.isNull(idIndex)) {
            province.id = 0;
        } else {
            province.id = cursor.getLong(idIndex);
        }
        int provinceIdIndex = cursor.getColumnIndex("province_id");
        if (provinceIdIndex == -1 || cursor.isNull(provinceIdIndex)) {
            province.province_id = null;
        } else {
            province.province_id = Integer.valueOf(cursor.getInt(provinceIdIndex));
        }
        int provinceNameIndex = cursor.getColumnIndex("province_name");
        // province_name is read only when the column exists and its value is non-null; hasName
        // records that before the branch below.
        if (provinceNameIndex != -1 && !cursor.isNull(provinceNameIndex)) {
            hasName = true;
        }
        if (hasName) {
            province.province_name = cursor.getString(provinceNameIndex);
        } else {
            province.province_name = null;
        }
    }

    @Override
    public final boolean exists(Province province, DatabaseWrapper databaseWrapper) {
        // A non-positive id is reported as absent without a query; otherwise existence depends on
        // a count of rows matching the id.
        return province.id > 0 && SQLite.selectCountOf().from(Province.class).where(getPrimaryConditionClause(province)).hasData(databaseWrapper);
    }

    @Override
    public final ConditionGroup getPrimaryConditionClause(Province province) {
        ConditionGroup clause = ConditionGroup.clause();
        // The clause matches on id only, the table's sole primary key.
        clause.and(id.eq(province.id));
        return clause;
    }

    @Override
    public final Province newInstance() {
        // Blank Province for the adapter to populate.
        return new Province();
    }
}

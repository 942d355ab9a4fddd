/*
 * Maps ProductPhone objects to and from the `ProductPhone` SQLite table, which has eight columns:
 * an id primary key, two integer identifiers and five text fields. Column properties support typed
 * queries, getProperty turns a column name back into one, and the creation query builds the table
 * schema. The insert-time binders cover the seven non-id columns. The full binders prepend the id
 * and delegate to them, so both writing paths share one column order. loadFromCursor fills a model
 * by column name and tolerates absent columns, while exists and getPrimaryConditionClause key a
 * row on id alone.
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

public final class ProductPhone_Table extends ModelAdapter<ProductPhone> {

    /**
     * The order in ALL_COLUMN_PROPERTIES mirrors the creation query and the compiled insert: id
     * first, then product_id through product_tel_worktime.
     */
    public static final LongProperty id = new LongProperty(ProductPhone.class, "id");
    public static final Property<Integer> product_id = new Property(ProductPhone.class, "product_id");
    public static final Property<Integer> sub_product_id = new Property(ProductPhone.class, "sub_product_id");
    public static final Property<String> product_name = new Property(ProductPhone.class, "product_name");
    public static final Property<String> product_alias = new Property(ProductPhone.class, "product_alias");
    public static final Property<String> product_intro_tel = new Property(ProductPhone.class, "product_intro_tel");
    public static final Property<String> product_content_tel = new Property(ProductPhone.class, "product_content_tel");
    public static final Property<String> product_tel_worktime = new Property(ProductPhone.class, "product_tel_worktime");
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id, product_id, sub_product_id, product_name, product_alias, product_intro_tel, product_content_tel, product_tel_worktime};

    public ProductPhone_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<ProductPhone> getModelClass() {
        return ProductPhone.class;
    }

    @Override
    public final String getTableName() {
        // Already backquoted, matching the form used in the SQL strings below.
        return "`ProductPhone`";
    }

    @Override
    public final BaseProperty getProperty(String columnName) {
        // A bare name is backquoted before matching, so "product_alias" and "`product_alias`" both
        // resolve; unknown names throw IllegalArgumentException.
        switch (QueryBuilder.quoteIfNeeded(columnName)) {
            case "`id`":
                return id;
            case "`product_id`":
                return product_id;
            case "`sub_product_id`":
                return sub_product_id;
            case "`product_name`":
                return product_name;
            case "`product_alias`":
                return product_alias;
            case "`product_intro_tel`":
                return product_intro_tel;
            case "`product_content_tel`":
                return product_content_tel;
            case "`product_tel_worktime`":
                return product_tel_worktime;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    @Override
    public final void updateAutoIncrement(ProductPhone productPhone, Number number) {
        // Stores the row id produced by an insert, which makes the model addressable by exists and
        // getPrimaryConditionClause.
        productPhone.id = number.longValue();
    }

    @Override
    public final Number getAutoIncrementingId(ProductPhone productPhone) {
        // Returned boxed as a Long; a value of 0 here makes exists return false without running a
        // query.
        return Long.valueOf(productPhone.id);
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        // Names the column that updateAutoIncrement fills after an insert.
        return "id";
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        // Returns the shared static array itself, so callers get the same instance on every call.
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final void bindToInsertValues(ContentValues contentValues, ProductPhone productPhone) {
        // worktime starts null and takes the field's value only when it is set, giving the same
        // stored result as the ternaries above. id is not written here, which leaves SQLite to
        // assign it.
        String worktime = null;
        contentValues.put("`product_id`", productPhone.product_id != null ? productPhone.product_id : null);
        contentValues.put("`sub_product_id`", productPhone.sub_product_id != null ? productPhone.sub_product_id : null);
        contentValues.put("`product_name`", productPhone.product_name != null ? productPhone.product_name : null);
        contentValues.put("`product_alias`", productPhone.product_alias != null ? productPhone.product_alias : null);
        contentValues.put("`product_intro_tel`", productPhone.product_intro_tel != null ? productPhone.product_intro_tel : null);
        contentValues.put("`product_content_tel`", productPhone.product_content_tel != null ? productPhone.product_content_tel : null);
        if (productPhone.product_tel_worktime != null) {
            worktime = productPhone.product_tel_worktime;
        }
        contentValues.put("`product_tel_worktime`", worktime);
    }

    @Override
    public final void bindToContentValues(ContentValues contentValues, ProductPhone productPhone) {
        // id is put first, so an update or a full insert carries the key alongside the seven
        // fields from bindToInsertValues.
        contentValues.put("`id`", Long.valueOf(productPhone.id));
        bindToInsertValues(contentValues, productPhone);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement databaseStatement, ProductPhone productPhone, int i) {
        // Binds the seven non-id fields at i+1 through i+7. For example, with i = 1 product_id
        // goes to placeholder 2 and product_tel_worktime to placeholder 8, matching
        // getCompiledStatementQuery. Integer fields are widened and bound with bindLong, and each
        // null field is bound as an explicit NULL.
        if (productPhone.product_id != null) {
            databaseStatement.bindLong(i + 1, productPhone.product_id.intValue());
        } else {
            databaseStatement.bindNull(i + 1);
        }
        if (productPhone.sub_product_id != null) {
            databaseStatement.bindLong(i + 2, productPhone.sub_product_id.intValue());
        } else {
            databaseStatement.bindNull(i + 2);
        }
        if (productPhone.product_name != null) {
            databaseStatement.bindString(i + 3, productPhone.product_name);
        } else {
            databaseStatement.bindNull(i + 3);
        }
        if (productPhone.product_alias != null) {
            databaseStatement.bindString(i + 4, productPhone.product_alias);
        } else {
            databaseStatement.bindNull(i + 4);
        }
        if (productPhone.product_intro_tel != null) {
            databaseStatement.bindString(i + 5, productPhone.product_intro_tel);
        } else {
            databaseStatement.bindNull(i + 5);
        }
        if (productPhone.product_content_tel != null) {
            databaseStatement.bindString(i + 6, productPhone.product_content_tel);
        } else {
            databaseStatement.bindNull(i + 6);
        }
        if (productPhone.product_tel_worktime != null) {
            databaseStatement.bindString(i + 7, productPhone.product_tel_worktime);
        } else {
            databaseStatement.bindNull(i + 7);
        }
    }

    @Override
    public final void bindToStatement(DatabaseStatement databaseStatement, ProductPhone productPhone) {
        // Placeholder 1 is the id, so the remaining fields are bound with offset 1.
        databaseStatement.bindLong(1, productPhone.id);
        bindToInsertStatement(databaseStatement, productPhone, 1);
    }

    @Override
    public final String getInsertStatementQuery() {
        // Seven placeholders, one per non-id column, in the same order that bindToInsertStatement
        // uses with i = 0.
        return "INSERT INTO `ProductPhone`(`product_id`,`sub_product_id`,`product_name`,`product_alias`,`product_intro_tel`,`product_content_tel`,`product_tel_worktime`) VALUES (?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Includes id as the first placeholder for writes that supply the model's own id, as
        // bindToStatement does.
        return "INSERT INTO `ProductPhone`(`id`,`product_id`,`sub_product_id`,`product_name`,`product_alias`,`product_intro_tel`,`product_content_tel`,`product_tel_worktime`) VALUES (?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // Each column is appended as its own piece. The single PRIMARY KEY(`id`) clause on an
        // INTEGER column makes id the SQLite row id.
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS `ProductPhone`(`id` INTEGER,");
        sb.append("`product_id` INTEGER,");
        sb.append("`sub_product_id` INTEGER,");
        sb.append("`product_name` TEXT,");
        sb.append("`product_alias` TEXT,");
        sb.append("`product_intro_tel` TEXT,");
        sb.append("`product_content_tel` TEXT,");
        sb.append("`product_tel_worktime` TEXT, PRIMARY KEY(`id`));");
        return sb.toString();
    }

    @Override
    public final void loadFromCursor(Cursor cursor, ProductPhone productPhone) {
        // A column missing from the cursor's projection reports index -1 and, like an SQL NULL,
        // leaves id at 0 and the other fields at null, so partial selects load without error.
        int idIndex = cursor.getColumnIndex("id");
        boolean hasWorktime = false;
        if (idIndex == -1 || cursor.isNull(idIndex)) {
            productPhone.id = 0;
        } else {
            productPhone.id = cursor.getLong(idIndex);
        }
        int productIdIndex = cursor.getColumnIndex("product_id");
        if (productIdIndex == -1 || cursor.isNull(productIdIndex)) {
            productPhone.product_id = null;
        } else {
            productPhone.product_id = Integer.valueOf(cursor.getInt(productIdIndex));
        }
        int subProductIdIndex = cursor.getColumnIndex("sub_product_id");
        if (subProductIdIndex == -1 || cursor.isNull(subProductIdIndex)) {
            productPhone.sub_product_id = null;
        } else {
            productPhone.sub_product_id = Integer.valueOf(cursor.getInt(subProductIdIndex));
        }
        int productNameIndex = cursor.getColumnIndex("product_name");
        if (productNameIndex == -1 || cursor.isNull(productNameIndex)) {
            productPhone.product_name = null;
        } else {
            productPhone.product_name = cursor.getString(productNameIndex);
        }
        int productAliasIndex = cursor.getColumnIndex("product_alias");
        if (productAliasIndex == -1 || cursor.isNull(productAliasIndex)) {
            productPhone.product_alias = null;
        } else {
            productPhone.product_alias = cursor.getString(productAliasIndex);
        }
        int introTelIndex = cursor.getColumnIndex("product_intro_tel");
        if (introTelIndex == -1 || cursor.isNull(introTelIndex)) {
            productPhone.product_intro_tel = null;
        } else {
            productPhone.product_intro_tel = cursor.getString(introTelIndex);
        }
        int contentTelIndex = cursor.getColumnIndex("product_content_tel");
        if (contentTelIndex == -1 || cursor.isNull(contentTelIndex)) {
            productPhone.product_content_tel = null;
        } else {
            productPhone.product_content_tel = cursor.getString(contentTelIndex);
        }
        int worktimeIndex = cursor.getColumnIndex("product_tel_worktime");
        // The last column uses a flag: it is read only when present and non-null, and the early
        // return skips the null assignment below.
        if (worktimeIndex != -1 && !cursor.isNull(worktimeIndex)) {
            hasWorktime = true;
        }
        if (hasWorktime) {
            productPhone.product_tel_worktime = cursor.getString(worktimeIndex);
            return;
        }
        productPhone.product_tel_worktime = null;
    }

    @Override
    public final boolean exists(ProductPhone productPhone, DatabaseWrapper databaseWrapper) {
        // Returns false at once for ids of 0 or below; otherwise it counts rows whose id equals
        // the model's id.
        return productPhone.id > 0 && SQLite.selectCountOf().from(ProductPhone.class).where(getPrimaryConditionClause(productPhone)).hasData(databaseWrapper);
    }

    @Override
    public final ConditionGroup getPrimaryConditionClause(ProductPhone productPhone) {
        // The primary key is the id alone, so this clause is a single id = value condition.
        ConditionGroup clause = ConditionGroup.clause();
        clause.and(id.eq(productPhone.id));
        return clause;
    }

    @Override
    public final ProductPhone newInstance() {
        // Gives the adapter a blank ProductPhone to populate.
        return new ProductPhone();
    }
}

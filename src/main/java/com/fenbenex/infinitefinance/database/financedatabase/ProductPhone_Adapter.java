/*
 * Maps ProductPhone objects to and from the `ProductPhone` SQLite table for the DBFlow ORM. It
 * supplies the table DDL, the insert SQL, parameter binding, cursor loading and the id-based
 * lookup clause. The two write paths share one set of binding code. The ContentValues path puts id
 * and then hands the seven data columns to bindToInsertValues. The statement path binds id at
 * position 1 and shifts the seven data columns by one. Reads go through loadFromCursor, which
 * tolerates absent and NULL columns, and existence checks use getPrimaryConditionClause, so id is
 * the only key the adapter matches on.
 */
package com.fenbenex.infinitefinance.database.financedatabase;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * ProductPhone Database Access Helpers.
 */
public final class ProductPhone_Adapter extends ModelAdapter<ProductPhone> {
  /**
   * Constructor for ModelAdapter
   */
  public ProductPhone_Adapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition_) {
    super(databaseDefinition_);
  }

  @Override
  public final Class<ProductPhone> getModelClass() {
    return ProductPhone.class;
  }

  @Override
  public final String getTableName() {
    return "`ProductPhone`";
  }

  /**
   * Used to update the autoincrement value on a model class, if it has one.
   */
  @Override
  public final void updateAutoIncrement(ProductPhone model, Number id) {
    // Writes back the key assigned after an insert, stored as a long whatever Number subtype
    // arrives.
    model.id = id.longValue();
  }

  @Override
  public final Number getAutoIncrementingId(ProductPhone model) {
    // A model loaded from a NULL or absent id column reports 0 here, because loadFromCursor falls
    // back to 0.
    return model.id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ProductPhone_Table.ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, ProductPhone model) {

    // Every column is written, even when its field is null: putNull keeps the key in the
    // ContentValues, so the column is set to NULL rather than left out. id is not written here, so
    // this set suits an insert that lets the database pick the key.
    if (model.product_id != null) {
      values.put(ProductPhone_Table.product_id.getCursorKey(), model.product_id);
    } else {
      values.putNull(ProductPhone_Table.product_id.getCursorKey());
    }

    if (model.sub_product_id != null) {
      values.put(ProductPhone_Table.sub_product_id.getCursorKey(), model.sub_product_id);
    } else {
      values.putNull(ProductPhone_Table.sub_product_id.getCursorKey());
    }

    if (model.product_name != null) {
      values.put(ProductPhone_Table.product_name.getCursorKey(), model.product_name);
    } else {
      values.putNull(ProductPhone_Table.product_name.getCursorKey());
    }

    if (model.product_alias != null) {
      values.put(ProductPhone_Table.product_alias.getCursorKey(), model.product_alias);
    } else {
      values.putNull(ProductPhone_Table.product_alias.getCursorKey());
    }

    if (model.product_intro_tel != null) {
      values.put(ProductPhone_Table.product_intro_tel.getCursorKey(), model.product_intro_tel);
    } else {
      values.putNull(ProductPhone_Table.product_intro_tel.getCursorKey());
    }

    if (model.product_content_tel != null) {
      values.put(ProductPhone_Table.product_content_tel.getCursorKey(), model.product_content_tel);
    } else {
      values.putNull(ProductPhone_Table.product_content_tel.getCursorKey());
    }

    if (model.product_tel_worktime != null) {
      values.put(ProductPhone_Table.product_tel_worktime.getCursorKey(), model.product_tel_worktime);
    } else {
      values.putNull(ProductPhone_Table.product_tel_worktime.getCursorKey());
    }
  }

  @Override
  public final void bindToContentValues(ContentValues values, ProductPhone model) {
    // id goes in first, then the same seven columns as an insert, so the result carries all eight
    // columns for a row whose key is already known.
    values.put(ProductPhone_Table.id.getCursorKey(), model.id);
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, ProductPhone model,
      int start) {

    // Positions are 1-based and offset by start. With start 0 the seven values fill placeholders
    // 1..7 of getInsertStatementQuery, and with start 1 they fill 2..8 of
    // getCompiledStatementQuery. The bind type (long for the two ids, string for the rest) and the
    // order of these blocks must follow the column order in both queries; moving a block without
    // changing the SQL puts values in the wrong columns.
    if (model.product_id != null) {
      statement.bindLong(1 + start, model.product_id);
    } else {
      statement.bindNull(1 + start);
    }

    if (model.sub_product_id != null) {
      statement.bindLong(2 + start, model.sub_product_id);
    } else {
      statement.bindNull(2 + start);
    }

    if (model.product_name != null) {
      statement.bindString(3 + start, model.product_name);
    } else {
      statement.bindNull(3 + start);
    }

    if (model.product_alias != null) {
      statement.bindString(4 + start, model.product_alias);
    } else {
      statement.bindNull(4 + start);
    }

    if (model.product_intro_tel != null) {
      statement.bindString(5 + start, model.product_intro_tel);
    } else {
      statement.bindNull(5 + start);
    }

    if (model.product_content_tel != null) {
      statement.bindString(6 + start, model.product_content_tel);
    } else {
      statement.bindNull(6 + start);
    }

    if (model.product_tel_worktime != null) {
      statement.bindString(7 + start, model.product_tel_worktime);
    } else {
      statement.bindNull(7 + start);
    }
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, ProductPhone model) {
    // id takes placeholder 1 of the eight-placeholder compiled query, so the data columns are
    // bound with start 1: product_id lands at 2 and product_tel_worktime at 8.
    statement.bindLong(1, model.id);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final String getInsertStatementQuery() {
    // Leaves id out so the database assigns the key; the column order here is the order
    // bindToInsertStatement binds in.
    return "INSERT INTO `ProductPhone`(`product_id`,`sub_product_id`,`product_name`,`product_alias`,`product_intro_tel`,`product_content_tel`,`product_tel_worktime`) VALUES (?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `ProductPhone`(`id`,`product_id`,`sub_product_id`,`product_name`,`product_alias`,`product_intro_tel`,`product_content_tel`,`product_tel_worktime`) VALUES (?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS makes the call harmless when the table is already present, but it does not
    // alter an existing table that has different columns.
    return "CREATE TABLE IF NOT EXISTS `ProductPhone`(`id` INTEGER,`product_id` INTEGER,`sub_product_id` INTEGER,`product_name` TEXT,`product_alias` TEXT,`product_intro_tel` TEXT,`product_content_tel` TEXT,`product_tel_worktime` TEXT, PRIMARY KEY(`id`));";
  }

  @Override
  public final void loadFromCursor(Cursor cursor, ProductPhone model) {
    // Columns are found by name, so the cursor may hold any subset of them in any order.
    // getColumnIndex gives -1 for an absent column, and an absent or NULL column falls back to 0
    // for the primitive id and to null for every other field.
    int indexid = cursor.getColumnIndex("id");
    if (indexid != -1 && !cursor.isNull(indexid)) {
      model.id = cursor.getLong(indexid);
    } else {
      model.id = 0;
    }

    int indexproduct_id = cursor.getColumnIndex("product_id");
    if (indexproduct_id != -1 && !cursor.isNull(indexproduct_id)) {
      model.product_id = cursor.getInt(indexproduct_id);
    } else {
      model.product_id = null;
    }

    int indexsub_product_id = cursor.getColumnIndex("sub_product_id");
    if (indexsub_product_id != -1 && !cursor.isNull(indexsub_product_id)) {
      model.sub_product_id = cursor.getInt(indexsub_product_id);
    } else {
      model.sub_product_id = null;
    }

    int indexproduct_name = cursor.getColumnIndex("product_name");
    if (indexproduct_name != -1 && !cursor.isNull(indexproduct_name)) {
      model.product_name = cursor.getString(indexproduct_name);
    } else {
      model.product_name = null;
    }

    int indexproduct_alias = cursor.getColumnIndex("product_alias");
    if (indexproduct_alias != -1 && !cursor.isNull(indexproduct_alias)) {
      model.product_alias = cursor.getString(indexproduct_alias);
    } else {
      model.product_alias = null;
    }

    int indexproduct_intro_tel = cursor.getColumnIndex("product_intro_tel");
    if (indexproduct_intro_tel != -1 && !cursor.isNull(indexproduct_intro_tel)) {
      model.product_intro_tel = cursor.getString(indexproduct_intro_tel);
    } else {
      model.product_intro_tel = null;
    }

    int indexproduct_content_tel = cursor.getColumnIndex("product_content_tel");
    if (indexproduct_content_tel != -1 && !cursor.isNull(indexproduct_content_tel)) {
      model.product_content_tel = cursor.getString(indexproduct_content_tel);
    } else {
      model.product_content_tel = null;
    }

    int indexproduct_tel_worktime = cursor.getColumnIndex("product_tel_worktime");
    if (indexproduct_tel_worktime != -1 && !cursor.isNull(indexproduct_tel_worktime)) {
      model.product_tel_worktime = cursor.getString(indexproduct_tel_worktime);
    } else {
      model.product_tel_worktime = null;
    }
  }

  @Override
  public final boolean exists(ProductPhone model, DatabaseWrapper wrapper) {
    // The id > 0 test short-circuits: a model whose id is 0 or negative is reported absent without
    // any query. Otherwise the count of rows matching the id clause must be at least one; for
    // example, id 5 counts the rows whose id equals 5.
    return model.id > 0 && new Select(Method.count()).from(ProductPhone.class)
        .where(getPrimaryConditionClause(model)).count(wrapper) > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(ProductPhone model) {
    ConditionGroup clause = ConditionGroup.clause();
    // The clause is a single equality on id, which is the whole primary key; exists matches rows
    // through it.
    clause.and(ProductPhone_Table.id.eq(model.id));
    return clause;
  }

  @Override
  public final ProductPhone newInstance() {
    return new ProductPhone();
  }

  @Override
  public final BaseProperty getProperty(String name) {
    // Builds a fresh table helper with a null holder on each call, only to resolve a column name
    // to its property.
    return new ProductPhone_Table(null, getDatabaseDefinition()).getProperty(name);
  }
}

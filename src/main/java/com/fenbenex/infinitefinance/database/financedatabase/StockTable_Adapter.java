/*
 * Maps StockTable objects to and from the `StockTable` SQLite table for the DBFlow ORM, using five
 * stock columns plus an id primary key. The insert-binding methods carry the data columns, and the
 * full-row variants put id in front of them. loadFromCursor rebuilds a model from any cursor that
 * names these columns, while exists and getPrimaryConditionClause identify rows by id alone. The
 * DDL places no uniqueness rule on stock_code, so the same code can be stored in several rows,
 * each with its own id.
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
 * StockTable Database Access Helpers.
 */
public final class StockTable_Adapter extends ModelAdapter<StockTable> {
  /**
   * Constructor for ModelAdapter
   */
  public StockTable_Adapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition_) {
    super(databaseDefinition_);
  }

  @Override
  public final Class<StockTable> getModelClass() {
    return StockTable.class;
  }

  @Override
  public final String getTableName() {
    return "`StockTable`";
  }

  /**
   * Used to update the autoincrement value on a model class, if it has one.
   */
  @Override
  public final void updateAutoIncrement(StockTable model, Number id) {
    // Stores the key assigned after an insert as a long.
    model.id = id.longValue();
  }

  @Override
  public final Number getAutoIncrementingId(StockTable model) {
    return model.id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return StockTable_Table.ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, StockTable model) {

    // Each of the five columns is written as its value or as an explicit NULL, so none is dropped
    // from the ContentValues. id is omitted, leaving the key to the database on insert.
    if (model.stock_code != null) {
      values.put(StockTable_Table.stock_code.getCursorKey(), model.stock_code);
    } else {
      values.putNull(StockTable_Table.stock_code.getCursorKey());
    }

    if (model.stock_name != null) {
      values.put(StockTable_Table.stock_name.getCursorKey(), model.stock_name);
    } else {
      values.putNull(StockTable_Table.stock_name.getCursorKey());
    }

    if (model.market_type != null) {
      values.put(StockTable_Table.market_type.getCursorKey(), model.market_type);
    } else {
      values.putNull(StockTable_Table.market_type.getCursorKey());
    }

    if (model.status != null) {
      values.put(StockTable_Table.status.getCursorKey(), model.status);
    } else {
      values.putNull(StockTable_Table.status.getCursorKey());
    }

    if (model.pin_yin != null) {
      values.put(StockTable_Table.pin_yin.getCursorKey(), model.pin_yin);
    } else {
      values.putNull(StockTable_Table.pin_yin.getCursorKey());
    }
  }

  @Override
  public final void bindToContentValues(ContentValues values, StockTable model) {
    // Puts id in front of the five insert columns to form a complete row.
    values.put(StockTable_Table.id.getCursorKey(), model.id);
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, StockTable model, int start) {

    // Positions are start plus 1..5: start 0 matches the five placeholders of
    // getInsertStatementQuery, and start 1 matches placeholders 2..6 of getCompiledStatementQuery.
    // market_type and status are bound as longs and the rest as strings, so the block order must
    // track the column order in both queries.
    if (model.stock_code != null) {
      statement.bindString(1 + start, model.stock_code);
    } else {
      statement.bindNull(1 + start);
    }

    if (model.stock_name != null) {
      statement.bindString(2 + start, model.stock_name);
    } else {
      statement.bindNull(2 + start);
    }

    if (model.market_type != null) {
      statement.bindLong(3 + start, model.market_type);
    } else {
      statement.bindNull(3 + start);
    }

    if (model.status != null) {
      statement.bindLong(4 + start, model.status);
    } else {
      statement.bindNull(4 + start);
    }

    if (model.pin_yin != null) {
      statement.bindString(5 + start, model.pin_yin);
    } else {
      statement.bindNull(5 + start);
    }
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, StockTable model) {
    // id fills placeholder 1, so the data columns shift by one: stock_code at 2, pin_yin at 6.
    statement.bindLong(1, model.id);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final String getInsertStatementQuery() {
    // Leaves id out so the database picks it; the column order must match bindToInsertStatement.
    return "INSERT INTO `StockTable`(`stock_code`,`stock_name`,`market_type`,`status`,`pin_yin`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `StockTable`(`id`,`stock_code`,`stock_name`,`market_type`,`status`,`pin_yin`) VALUES (?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // Has only the id primary key and no unique rule, so inserting the same stock_code twice gives
    // two rows.
    return "CREATE TABLE IF NOT EXISTS `StockTable`(`id` INTEGER,`stock_code` TEXT,`stock_name` TEXT,`market_type` INTEGER,`status` INTEGER,`pin_yin` TEXT, PRIMARY KEY(`id`));";
  }

  @Override
  public final void loadFromCursor(Cursor cursor, StockTable model) {
    // Columns are found by name. An absent or NULL column gives 0 for id and null for the other
    // fields, so cursors with only some of these columns still load.
    int indexid = cursor.getColumnIndex("id");
    if (indexid != -1 && !cursor.isNull(indexid)) {
      model.id = cursor.getLong(indexid);
    } else {
      model.id = 0;
    }

    int indexstock_code = cursor.getColumnIndex("stock_code");
    if (indexstock_code != -1 && !cursor.isNull(indexstock_code)) {
      model.stock_code = cursor.getString(indexstock_code);
    } else {
      model.stock_code = null;
    }

    int indexstock_name = cursor.getColumnIndex("stock_name");
    if (indexstock_name != -1 && !cursor.isNull(indexstock_name)) {
      model.stock_name = cursor.getString(indexstock_name);
    } else {
      model.stock_name = null;
    }

    int indexmarket_type = cursor.getColumnIndex("market_type");
    if (indexmarket_type != -1 && !cursor.isNull(indexmarket_type)) {
      model.market_type = cursor.getInt(indexmarket_type);
    } else {
      model.market_type = null;
    }

    int indexstatus = cursor.getColumnIndex("status");
    if (indexstatus != -1 && !cursor.isNull(indexstatus)) {
      model.status = cursor.getInt(indexstatus);
    } else {
      model.status = null;
    }

    int indexpin_yin = cursor.getColumnIndex("pin_yin");
    if (indexpin_yin != -1 && !cursor.isNull(indexpin_yin)) {
      model.pin_yin = cursor.getString(indexpin_yin);
    } else {
      model.pin_yin = null;
    }
  }

  @Override
  public final boolean exists(StockTable model, DatabaseWrapper wrapper) {
    // An id that is 0 or below is reported absent without a query; otherwise a row with that id
    // must exist. For example, a model loaded with a NULL id gets 0 and so always reports false
    // here.
    return model.id > 0 && new Select(Method.count()).from(StockTable.class)
        .where(getPrimaryConditionClause(model)).count(wrapper) > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(StockTable model) {
    ConditionGroup clause = ConditionGroup.clause();
    // A single equality on id, the table's only key.
    clause.and(StockTable_Table.id.eq(model.id));
    return clause;
  }

  @Override
  public final StockTable newInstance() {
    return new StockTable();
  }

  @Override
  public final BaseProperty getProperty(String name) {
    // A new table helper is made on each call just to look up the property for a column name.
    return new StockTable_Table(null, getDatabaseDefinition()).getProperty(name);
  }
}

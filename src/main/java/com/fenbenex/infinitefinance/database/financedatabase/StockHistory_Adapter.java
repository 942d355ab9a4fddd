/*
 * Maps StockHistory objects to and from the `StockHistory` SQLite table for the DBFlow ORM, with
 * id as the primary key and stock_code as a unique column. Writes go through bindToInsertValues
 * and bindToInsertStatement, and the full-row variants wrap them by adding id first. Reads go
 * through loadFromCursor, and exists and getPrimaryConditionClause check row identity by id alone.
 * Because of the ON CONFLICT REPLACE rule in the DDL, writing a stock_code that is already stored
 * replaces the older row instead of failing.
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
 * StockHistory Database Access Helpers.
 */
public final class StockHistory_Adapter extends ModelAdapter<StockHistory> {
  /**
   * Constructor for ModelAdapter
   */
  public StockHistory_Adapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition_) {
    super(databaseDefinition_);
  }

  @Override
  public final Class<StockHistory> getModelClass() {
    return StockHistory.class;
  }

  @Override
  public final String getTableName() {
    return "`StockHistory`";
  }

  /**
   * Used to update the autoincrement value on a model class, if it has one.
   */
  @Override
  public final void updateAutoIncrement(StockHistory model, Number id) {
    // Stores the key assigned after an insert as a long.
    model.id = id.longValue();
  }

  @Override
  public final Number getAutoIncrementingId(StockHistory model) {
    return model.id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return StockHistory_Table.ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, StockHistory model) {

    // Five data columns, each written as its value or as an explicit NULL. id is left out so an
    // insert lets the database choose it.
    if (model.stock_code != null) {
      values.put(StockHistory_Table.stock_code.getCursorKey(), model.stock_code);
    } else {
      values.putNull(StockHistory_Table.stock_code.getCursorKey());
    }

    if (model.stock_name != null) {
      values.put(StockHistory_Table.stock_name.getCursorKey(), model.stock_name);
    } else {
      values.putNull(StockHistory_Table.stock_name.getCursorKey());
    }

    if (model.market_type != null) {
      values.put(StockHistory_Table.market_type.getCursorKey(), model.market_type);
    } else {
      values.putNull(StockHistory_Table.market_type.getCursorKey());
    }

    if (model.status != null) {
      values.put(StockHistory_Table.status.getCursorKey(), model.status);
    } else {
      values.putNull(StockHistory_Table.status.getCursorKey());
    }

    if (model.pin_yin != null) {
      values.put(StockHistory_Table.pin_yin.getCursorKey(), model.pin_yin);
    } else {
      values.putNull(StockHistory_Table.pin_yin.getCursorKey());
    }
  }

  @Override
  public final void bindToContentValues(ContentValues values, StockHistory model) {
    // Puts id first, then the five data columns, giving a full row for when the key is known.
    values.put(StockHistory_Table.id.getCursorKey(), model.id);
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, StockHistory model,
      int start) {

    // With start 0 these fill placeholders 1..5 of getInsertStatementQuery, and with start 1 they
    // fill 2..6 of getCompiledStatementQuery. market_type and status are bound as longs and the
    // other three as strings, matching the INTEGER and TEXT columns in the DDL.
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
  public final void bindToStatement(DatabaseStatement statement, StockHistory model) {
    // id occupies placeholder 1, so the data columns shift by one: stock_code lands at 2 and
    // pin_yin at 6.
    statement.bindLong(1, model.id);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `StockHistory`(`stock_code`,`stock_name`,`market_type`,`status`,`pin_yin`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `StockHistory`(`id`,`stock_code`,`stock_name`,`market_type`,`status`,`pin_yin`) VALUES (?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // With UNIQUE(stock_code) ON CONFLICT REPLACE, inserting a row whose stock_code matches a
    // stored one first deletes the stored row, so at most one row per code remains. For example,
    // saving code A twice leaves a single row holding the later values. SQLite treats NULLs as
    // distinct under UNIQUE, so several rows with a NULL stock_code can coexist.
    return "CREATE TABLE IF NOT EXISTS `StockHistory`(`id` INTEGER,`stock_code` TEXT,`stock_name` TEXT,`market_type` INTEGER,`status` INTEGER,`pin_yin` TEXT, UNIQUE(`stock_code`) ON CONFLICT REPLACE, PRIMARY KEY(`id`));";
  }

  @Override
  public final void loadFromCursor(Cursor cursor, StockHistory model) {
    // Columns are found by name. An absent (-1) or NULL column yields 0 for id and null for every
    // other field, so a partial projection still loads.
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
  public final boolean exists(StockHistory model, DatabaseWrapper wrapper) {
    // A model whose id is not above 0 counts as absent and no query runs; otherwise a row with
    // that id must exist. A matching stock_code does not count here, so an unsaved model whose
    // code is already stored still reports false.
    return model.id > 0 && new Select(Method.count()).from(StockHistory.class)
        .where(getPrimaryConditionClause(model)).count(wrapper) > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(StockHistory model) {
    ConditionGroup clause = ConditionGroup.clause();
    // Row identity is the id column alone, even though stock_code is also unique.
    clause.and(StockHistory_Table.id.eq(model.id));
    return clause;
  }

  @Override
  public final StockHistory newInstance() {
    return new StockHistory();
  }

  @Override
  public final BaseProperty getProperty(String name) {
    // Builds a throwaway table helper on each call to resolve a column name to its property.
    return new StockHistory_Table(null, getDatabaseDefinition()).getProperty(name);
  }
}

/*
 * Maps StockHistory objects to and from the SQLite table of the same name, with one column per
 * model field: id, stock_code, stock_name, market_type, status and pin_yin. The static properties
 * name those columns for building queries. The bind methods fill INSERT placeholders or
 * ContentValues from a model, and loadFromCursor fills a model back from a result row. Rows are
 * keyed by the id primary key, and the table also keeps stock_code unique, so saving a second
 * record with the same code replaces the earlier row instead of adding one.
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

public final class StockHistory_Table extends ModelAdapter<StockHistory> {

  public static final LongProperty id = new LongProperty(StockHistory.class, "id");

  public static final Property<String> stock_code = new Property<String>(StockHistory.class, "stock_code");

  public static final Property<String> stock_name = new Property<String>(StockHistory.class, "stock_name");

  public static final Property<Integer> market_type = new Property<Integer>(StockHistory.class, "market_type");

  public static final Property<Integer> status = new Property<Integer>(StockHistory.class, "status");

  public static final Property<String> pin_yin = new Property<String>(StockHistory.class, "pin_yin");

  /**
   * The order here matches the column order of the creation query and of
   * getCompiledStatementQuery.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,stock_code,stock_name,market_type,status,pin_yin};

  public StockHistory_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<StockHistory> getModelClass() {
    return StockHistory.class;
  }

  @Override
  public final String getTableName() {
    return "`StockHistory`";
  }

  @Override
  public final BaseProperty getProperty(String columnName) {
    // Callers may pass a bare or a backtick-quoted name, because quoting first sends both
    // "stock_code" and "`stock_code`" to the same case. Any other name, such as a column of a
    // different table, reaches the default and throws.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`stock_code`": {
        return stock_code;
      }
      case "`stock_name`": {
        return stock_name;
      }
      case "`market_type`": {
        return market_type;
      }
      case "`status`": {
        return status;
      }
      case "`pin_yin`": {
        return pin_yin;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void updateAutoIncrement(StockHistory model, Number id) {
    // Receives the row id SQLite assigned on insert. Narrowing Number to long lets any numeric
    // type be stored in the primitive field.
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
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, StockHistory model) {
    // The id column is left out so that SQLite assigns it on insert. A null field is put as null
    // and stored as NULL.
    values.put("`stock_code`", model.stock_code != null ? model.stock_code : null);
    values.put("`stock_name`", model.stock_name != null ? model.stock_name : null);
    values.put("`market_type`", model.market_type != null ? model.market_type : null);
    values.put("`status`", model.status != null ? model.status : null);
    values.put("`pin_yin`", model.pin_yin != null ? model.pin_yin : null);
  }

  @Override
  public final void bindToContentValues(ContentValues values, StockHistory model) {
    // Unlike the insert variant, id is written too, so these values address an existing row.
    values.put("`id`", model.id);
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, StockHistory model,
      int start) {
    // Parameters go at start+1 through start+5 in the column order of the insert queries. With
    // start 0 they fill the five placeholders of getInsertStatementQuery, and with start 1 they
    // fill placeholders 2 to 6 after the id. Null fields are bound as NULL rather than skipped, so
    // every placeholder gets a value.
    if (model.stock_code != null) {
      statement.bindString(start + 1, model.stock_code);
    } else {
      statement.bindNull(start + 1);
    }
    if (model.stock_name != null) {
      statement.bindString(start + 2, model.stock_name);
    } else {
      statement.bindNull(start + 2);
    }
    if (model.market_type != null) {
      // The Integer is unboxed and widened to long, since the statement binds whole numbers as
      // long.
      statement.bindLong(start + 3, model.market_type);
    } else {
      statement.bindNull(start + 3);
    }
    if (model.status != null) {
      statement.bindLong(start + 4, model.status);
    } else {
      statement.bindNull(start + 4);
    }
    if (model.pin_yin != null) {
      statement.bindString(start + 5, model.pin_yin);
    } else {
      statement.bindNull(start + 5);
    }
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, StockHistory model) {
    // The id takes placeholder 1 of getCompiledStatementQuery, which is why the remaining columns
    // are shifted by passing start 1.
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
    // UNIQUE on stock_code with ON CONFLICT REPLACE makes an insert whose code already exists
    // delete the old row and keep the new one, so at most one row per stock code remains. Because
    // id is an INTEGER primary key, it serves as the SQLite row id.
    return "CREATE TABLE IF NOT EXISTS `StockHistory`(`id` INTEGER,`stock_code` TEXT,`stock_name` TEXT,`market_type` INTEGER,`status` INTEGER,`pin_yin` TEXT, UNIQUE(`stock_code`) ON CONFLICT REPLACE, PRIMARY KEY(`id`));";
  }

  @Override
  public final void loadFromCursor(Cursor cursor, StockHistory model) {
    // Each column is looked up by name, so the cursor may hold the columns in any order or only
    // some of them. A column that is absent (index -1) or NULL resets the field, to 0 for id and
    // to null for the boxed fields, so a reused model keeps no stale value. Example: a query
    // selecting only stock_code and stock_name leaves id 0 and market_type, status and pin_yin
    // null.
    int index_id = cursor.getColumnIndex("id");
    if (index_id != -1 && !cursor.isNull(index_id)) {
      model.id = cursor.getLong(index_id);
    } else {
      model.id = 0;
    }
    int index_stock_code = cursor.getColumnIndex("stock_code");
    if (index_stock_code != -1 && !cursor.isNull(index_stock_code)) {
      model.stock_code = cursor.getString(index_stock_code);
    } else {
      model.stock_code = null;
    }
    int index_stock_name = cursor.getColumnIndex("stock_name");
    if (index_stock_name != -1 && !cursor.isNull(index_stock_name)) {
      model.stock_name = cursor.getString(index_stock_name);
    } else {
      model.stock_name = null;
    }
    int index_market_type = cursor.getColumnIndex("market_type");
    if (index_market_type != -1 && !cursor.isNull(index_market_type)) {
      model.market_type = cursor.getInt(index_market_type);
    } else {
      model.market_type = null;
    }
    int index_status = cursor.getColumnIndex("status");
    if (index_status != -1 && !cursor.isNull(index_status)) {
      model.status = cursor.getInt(index_status);
    } else {
      model.status = null;
    }
    int index_pin_yin = cursor.getColumnIndex("pin_yin");
    if (index_pin_yin != -1 && !cursor.isNull(index_pin_yin)) {
      model.pin_yin = cursor.getString(index_pin_yin);
    } else {
      model.pin_yin = null;
    }
  }

  @Override
  public final boolean exists(StockHistory model, DatabaseWrapper wrapper) {
    // An id of 0 or less marks a model that was never saved, so false is returned without running
    // the count query. Otherwise the result is whether any row has the matching id.
    return model.id > 0 && SQLite.selectCountOf()
    .from(StockHistory.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(StockHistory model) {
    ConditionGroup clause = ConditionGroup.clause();
    // Only id identifies the row for exists and for updates; stock_code, though unique in this
    // table, is not part of the match.
    clause.and(id.eq(model.id));
    return clause;
  }

  @Override
  public final StockHistory newInstance() {
    return new StockHistory();
  }
}

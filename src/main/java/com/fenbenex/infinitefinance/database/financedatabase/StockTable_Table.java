/*
 * Maps StockTable objects to and from the SQLite table of the same name, using the same six
 * columns as StockHistory_Table. The static properties serve as column handles for queries. The
 * bind methods write a model into INSERT placeholders or ContentValues, and loadFromCursor reads a
 * row back into a model. The only key is the id primary key. Unlike StockHistory, the creation
 * query sets no unique constraint on stock_code, so several rows can share a code and only id
 * tells them apart.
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

public final class StockTable_Table extends ModelAdapter<StockTable> {

  public static final LongProperty id = new LongProperty(StockTable.class, "id");

  public static final Property<String> stock_code = new Property<String>(StockTable.class, "stock_code");

  public static final Property<String> stock_name = new Property<String>(StockTable.class, "stock_name");

  public static final Property<Integer> market_type = new Property<Integer>(StockTable.class, "market_type");

  public static final Property<Integer> status = new Property<Integer>(StockTable.class, "status");

  public static final Property<String> pin_yin = new Property<String>(StockTable.class, "pin_yin");

  /**
   * Kept in the same column order as the creation query and the compiled INSERT, so position-based
   * uses line up.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,stock_code,stock_name,market_type,status,pin_yin};

  public StockTable_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<StockTable> getModelClass() {
    return StockTable.class;
  }

  @Override
  public final String getTableName() {
    return "`StockTable`";
  }

  @Override
  public final BaseProperty getProperty(String columnName) {
    // Quoting first lets "status" and "`status`" resolve alike. A name that matches no case
    // throws, so a column of another table can't be used here by mistake.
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
  public final void updateAutoIncrement(StockTable model, Number id) {
    // Called with the id SQLite assigned on insert, stored as a primitive long.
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
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, StockTable model) {
    // id is omitted so that the database picks the row id for a new row. A null field is stored as
    // NULL.
    values.put("`stock_code`", model.stock_code != null ? model.stock_code : null);
    values.put("`stock_name`", model.stock_name != null ? model.stock_name : null);
    values.put("`market_type`", model.market_type != null ? model.market_type : null);
    values.put("`status`", model.status != null ? model.status : null);
    values.put("`pin_yin`", model.pin_yin != null ? model.pin_yin : null);
  }

  @Override
  public final void bindToContentValues(ContentValues values, StockTable model) {
    // Adds id ahead of the other columns, so the values can target an existing row.
    values.put("`id`", model.id);
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, StockTable model,
      int start) {
    // Placeholder numbers are offset by start. Start 0 fits the five-parameter insert query. Start
    // 1 fits the compiled query, whose first placeholder holds id. A null field is bound as NULL,
    // so no placeholder is left unset.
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
      statement.bindLong(start + 3, model.market_type);
    } else {
      statement.bindNull(start + 3);
    }
    // Integer fields are unboxed and bound as long.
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
  public final void bindToStatement(DatabaseStatement statement, StockTable model) {
    // Binding id at 1 and then passing start 1 places stock_code at 2 through pin_yin at 6,
    // matching getCompiledStatementQuery.
    statement.bindLong(1, model.id);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `StockTable`(`stock_code`,`stock_name`,`market_type`,`status`,`pin_yin`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `StockTable`(`id`,`stock_code`,`stock_name`,`market_type`,`status`,`pin_yin`) VALUES (?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // There is no UNIQUE clause, so inserting a code already stored adds another row instead of
    // replacing the old one.
    return "CREATE TABLE IF NOT EXISTS `StockTable`(`id` INTEGER,`stock_code` TEXT,`stock_name` TEXT,`market_type` INTEGER,`status` INTEGER,`pin_yin` TEXT, PRIMARY KEY(`id`));";
  }

  @Override
  public final void loadFromCursor(Cursor cursor, StockTable model) {
    // Columns are found by name, not position. A column missing from the cursor or holding NULL
    // resets the field, id to 0 and the others to null, so partial projections are safe to read.
    // Example: with only id and pin_yin selected, stock_code, stock_name, market_type and status
    // all end up null.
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
  public final boolean exists(StockTable model, DatabaseWrapper wrapper) {
    // A non-positive id short-circuits to false with no query. A positive id is checked by
    // counting rows with that id.
    return model.id > 0 && SQLite.selectCountOf()
    .from(StockTable.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(StockTable model) {
    ConditionGroup clause = ConditionGroup.clause();
    // The match uses id alone, the table's only key.
    clause.and(id.eq(model.id));
    return clause;
  }

  @Override
  public final StockTable newInstance() {
    return new StockTable();
  }
}

/*
 * Looks up the StockTable row whose stock_code equals the given code through a DBFlow select,
 * returning one row or null when none matches.
 */
package com.fenbenex.infinitefinance.utils;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.fenbenex.infinitefinance.database.financedatabase.StockTable;
import com.fenbenex.infinitefinance.database.financedatabase.StockTable_Table;

/**
 * 查询的一些操作
 */

public class StockGetter {
    /**
     * 根据代号获取StockTable
     */
    public static StockTable getStockByCode(String code) {
        return SQLite.select().from(StockTable.class).where(StockTable_Table.stock_code.eq(code)).querySingle();
    }

}

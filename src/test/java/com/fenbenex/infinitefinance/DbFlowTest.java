/*
 * Saves rows through model save() calls and a FinanceDatabase transaction, then reads them back
 * with SQLite.select builders in the shapes the app's screens use: notEq and eq filters, ordering
 * with limits, LIKE filters joined by or, and eq(null). Each test writes its own rows and checks
 * exact counts, so any leftover or doubled row fails the test.
 */
package com.fenbenex.infinitefinance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.fenbenex.infinitefinance.database.financedatabase.City;
import com.fenbenex.infinitefinance.database.financedatabase.City_Table;
import com.fenbenex.infinitefinance.database.financedatabase.FinanceDatabase;
import com.fenbenex.infinitefinance.database.financedatabase.ProductPhone;
import com.fenbenex.infinitefinance.database.financedatabase.Province;
import com.fenbenex.infinitefinance.database.financedatabase.Province_Table;
import com.fenbenex.infinitefinance.database.financedatabase.StockHistory;
import com.fenbenex.infinitefinance.database.financedatabase.StockHistory_Table;
import com.fenbenex.infinitefinance.database.financedatabase.StockTable;
import com.fenbenex.infinitefinance.database.financedatabase.StockTable_Table;
import com.fenbenex.infinitefinance.utils.PhoneGetter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The DBFlow replacement's save and query, through the app's *_Table classes, as the app's screens call them. */
@RunWith(RobolectricTestRunner.class)
public class DbFlowTest {
    /**
     * Two provinces holding three cities in all; the single quotes are accepted by Gson's lenient
     * parsing.
     */
    private static final String AREAS = "[{'province_id':32,'province_name':'江苏','citys':[{'city_id':3201,'city_name':'南京'},"
            + "{'city_id':3202,'city_name':'无锡'}]},{'province_id':11,'province_name':'北京','citys':[{'city_id':1101,'city_name':'东城'}]}]";

    /** EntryActivity's area job: clear both tables and save the nested list in one transaction. */
    private static void saveAreas(List<Province> list, boolean fail) {
        // The assertions after each call rely on execute() having run the whole transaction, and
        // the failing case expects the thrown exception to come out of it.
        FlowManager.getDatabase(FinanceDatabase.class).beginTransactionAsync((ITransaction) db -> {
            // stripQuotes removes any quoting around the table name before it is passed to the raw
            // delete.
            db.delete(QueryBuilder.stripQuotes(FlowManager.getTableName(Province.class)), null, null);
            db.delete(QueryBuilder.stripQuotes(FlowManager.getTableName(City.class)), null, null);
            for (Province province : list) {
                for (City city : province.getCitys()) {
                    // Cities are nested in the JSON without their own province id, so each takes
                    // its parent's before saving.
                    city.setProvince_id(province.getProvince_id());
                    city.save();
                }
                province.save();
                // Throwing after the first province and its cities are written leaves a partial
                // write that the rollback must undo.
                if (fail) {
                    throw new IllegalStateException("中断");
                }
            }
        }).build().execute();
    }

    private static List<Province> areas() {
        return new Gson().fromJson(AREAS, new TypeToken<List<Province>>() {
        }.getType());
    }

    @Test
    public void areaTransactionReplacesRowsAndRollsBackOnError() {
        saveAreas(areas(), false);
        // Saving twice checks that clear-then-insert leaves no duplicates.
        saveAreas(areas(), false);
        try {
            // This run fails after 江苏; the counts below match the second save, so its deletes and
            // inserts were all undone.
            saveAreas(areas(), true);
            fail();
        } catch (IllegalStateException expected) {
        }
        // ProvinceCityActivity / MyDataActivity 的查询
        List<Province> others = SQLite.select().from(Province.class).where(Province_Table.province_id.notEq(32)).queryList();
        assertEquals(1, others.size());
        assertEquals("北京", others.get(0).getProvince_name());
        List<City> cities = SQLite.select().from(City.class).where(City_Table.city_id.notEq(3201))
                .and(City_Table.province_id.eq(32)).queryList();
        assertEquals(1, cities.size());
        assertEquals("无锡", cities.get(0).getCity_name());
        assertEquals("南京", SQLite.select().from(City.class).where(City_Table.city_id.eq(3201)).querySingle().getCity_name());
        // Three cities in total: no copies from the repeated save and none left by the failed one.
        assertEquals(3, SQLite.select().from(City.class).queryList().size());
    }

    @Test
    public void historyKeepsOneRowPerCodeNewestFirst() {
        // 600000 is saved twice; the table keeps three rows, so a repeated code is not added as a
        // fourth.
        for (String code : new String[]{"600000", "000001", "600519", "600000"}) {
            StockHistory h = new StockHistory();
            h.setStock_code(code);
            h.setStock_name("股票" + code);
            h.setMarket_type(1);
            h.save();
        }
        // StockSearchActivity 的历史记录
        List<StockHistory> models = SQLite.select().from(StockHistory.class).orderBy(StockHistory_Table.id, false).limit(2).queryList();
        assertEquals(2, models.size());
        assertEquals("600000", models.get(0).getStock_code());
        assertEquals("600519", models.get(1).getStock_code());
        assertEquals(3, SQLite.select().from(StockHistory.class).queryList().size());
    }

    @Test
    public void stockSearchMatchesCodeNameOrPinyin() {
        String[][] rows = {{"600000", "浦发银行", "pfyh"}, {"000001", "平安银行", "payh"}, {"600519", "贵州茅台", "gzmt"}, {"000858", "五粮液", "wly"}};
        for (String[] r : rows) {
            StockTable s = new StockTable();
            s.setStock_code(r[0]);
            s.setStock_name(r[1]);
            s.setPin_yin(r[2]);
            s.save();
        }
        // "yh" matches the pinyin pfyh and payh, and ascending code order puts 000001 before
        // 600000.
        assertEquals("[000001, 600000]", search("yh"));
        assertEquals("[600519]", search("茅台"));
        // "85" matches only the code 000858, not any name or pinyin.
        assertEquals("[000858]", search("85"));
        assertEquals("五粮液", SQLite.select().from(StockTable.class).where(StockTable_Table.stock_code.eq("000858")).querySingle().getStock_name());
    }

    @Test
    public void eqNullMatchesNothing() {
        ProductPhone phone = new ProductPhone();
        phone.setProduct_alias("ALPHA_LH");
        phone.setProduct_id(7);
        phone.save();
        assertEquals(Integer.valueOf(7), PhoneGetter.getProductPhoneByAlas("ALPHA_LH").getProduct_id());
        // A null alias gives null: eq(null) matches no row rather than every row.
        assertNull(PhoneGetter.getProductPhoneByAlas(null));
    }

    private static String search(String s) {
        // The three LIKE filters are joined by or, sorted by code ascending and capped at 10 rows.
        List<StockTable> models = SQLite.select().from(StockTable.class)
                .where(StockTable_Table.stock_code.like("%" + s + "%"))
                .or(StockTable_Table.stock_name.like("%" + s + "%"))
                .or(StockTable_Table.pin_yin.like("%" + s + "%"))
                .orderBy(StockTable_Table.stock_code, true).limit(10).queryList();
        StringBuilder b = new StringBuilder();
        for (StockTable t : models) {
            // Codes are joined with ", " so the result reads like a printed list, for example
            // "[000001, 600000]".
            b.append(b.length() == 0 ? "" : ", ").append(t.getStock_code());
        }
        return "[" + b + "]";
    }
}

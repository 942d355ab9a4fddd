/*
 * Read-only lookups of contact phone numbers and working hours. The general values come from the
 * private phone_info SharedPreferences file, one key per getter. Per-product entries come from the
 * ProductPhone table through DBFlow. Each getter returns null when its key or row is absent.
 */
package com.fenbenex.infinitefinance.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.fenbenex.infinitefinance.database.financedatabase.ProductPhone;
import com.fenbenex.infinitefinance.database.financedatabase.ProductPhone_Table;

public class PhoneGetter {
    /**
     * Name of the SharedPreferences file that every string getter reads.
     */
    public static final String PHONEINFO = "phone_info";

    public static String getComplainTel(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PHONEINFO, Context.MODE_PRIVATE);
        return preferences.getString("complain_tel", null);
    }

    public static String getContactTel(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PHONEINFO, Context.MODE_PRIVATE);
        return preferences.getString("contact_tel", null);
    }

    public static String getPayTel(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PHONEINFO, Context.MODE_PRIVATE);
        return preferences.getString("pay_tel", null);
    }


    public static String getConsultantTel(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PHONEINFO, Context.MODE_PRIVATE);
        return preferences.getString("consultant_tel", null);
    }

    public static String getConsultantWorkTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PHONEINFO, Context.MODE_PRIVATE);
        return preferences.getString("consultant_work_time", null);
    }

    public static String getHelpTel(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PHONEINFO, Context.MODE_PRIVATE);
        return preferences.getString("help_tel", null);
    }

    public static String getHelpWorkTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PHONEINFO, Context.MODE_PRIVATE);
        return preferences.getString("help_work_time", null);
    }

    public static ProductPhone getProductPhoneByAlas(String alias) {
        // querySingle returns the first row whose product_alias matches, or null.
        return SQLite.select().from(ProductPhone.class).where(ProductPhone_Table.product_alias.eq(alias)).querySingle();
    }

    public static ProductPhone getProductPhoneByProductId(String productId) {
        // The id is parsed first, so a non-numeric or null productId throws NumberFormatException
        // before any query runs.
        return SQLite.select().from(ProductPhone.class).where(ProductPhone_Table.product_id.eq(Integer.parseInt(productId))).querySingle();
    }

    public static ProductPhone getProductPhoneBySubProductId(int subProductId) {
        // Matches on sub_product_id and returns null when no row has it.
        return SQLite.select().from(ProductPhone.class).where(ProductPhone_Table.sub_product_id.eq(subProductId)).querySingle();
    }
}

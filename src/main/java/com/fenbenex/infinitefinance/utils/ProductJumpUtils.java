/*
 * Opens the screen for a product. The alias comes from the argument, or else from the ProductPhone
 * found by sub product id. The alias and the isRight flag pick the activity class, ids and
 * sometimes a session URL are attached as extras, and the activity is started. The two shorter
 * overloads funnel into the six-argument one. Nothing starts when no alias is found.
 */
package com.fenbenex.infinitefinance.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fenbenex.infinitefinance.MyApplication;
import com.fenbenex.infinitefinance.activity.AlphaCommentActivity;
import com.fenbenex.infinitefinance.activity.AlphaDiagnoseActivity;
import com.fenbenex.infinitefinance.activity.AlphaLHTwoActivity;
import com.fenbenex.infinitefinance.activity.AlphaTiyanActivity;
import com.fenbenex.infinitefinance.activity.AlphaTiyanNoBuyActivity;
import com.fenbenex.infinitefinance.activity.AlphaVipNoBuyActivity;
import com.fenbenex.infinitefinance.activity.AlphaYinZiActivity;
import com.fenbenex.infinitefinance.activity.NoPermissionActivity;
import com.fenbenex.infinitefinance.activity.QSJNNoBuyActivity;
import com.fenbenex.infinitefinance.activity.TYJNLeftActivity;
import com.fenbenex.infinitefinance.activity.TYJNRightActivity;
import com.fenbenex.infinitefinance.database.financedatabase.ProductPhone;

import java.util.HashMap;
import java.util.Map;

/**
 * 跳转到正确的页面
 */

public class ProductJumpUtils {
    /**
     * Passes a null alias, so the six-argument method always looks the alias up from
     * sub_product_id.
     */
    public static void jumpProduct(Context context, boolean isRight, int product_id, int sub_product_id) {
        jumpProduct(context, isRight, product_id, sub_product_id, null);
    }

    public static void jumpProduct(Context context, boolean isRight, int product_id, int sub_product_id, String product_alias) {
        jumpProduct(context, isRight, product_id, sub_product_id, product_alias, false);
    }

    /**
     * In most branches isRight chooses between two activities; ALPHA_ZD ignores it and always
     * opens AlphaDiagnoseActivity.
     */
    public static void jumpProduct(Context context, boolean isRight, int product_id, int sub_product_id, String product_alias, boolean is_from_order) {
        Intent intent;
        // A null or empty alias falls back to the stored product record; if that lookup returns
        // null the alias stays null and the whole method does nothing.
        if (TextUtils.isEmpty(product_alias)) {
            ProductPhone productPhone = PhoneGetter.getProductPhoneBySubProductId(sub_product_id);
            product_alias = productPhone != null ? productPhone.getProduct_alias() : null;
        }
        if (!TextUtils.isEmpty(product_alias)) {
            intent = new Intent();
            if ("ALPHA_TY".equals(product_alias)) {
                intent.setClass(context, isRight ? AlphaTiyanActivity.class : AlphaTiyanNoBuyActivity.class);
            } else if ("ALPHA_LH".equals(product_alias) || "ALPHA_LH_TY".equals(product_alias)
                    || "ALPHA_LH_JG".equals(product_alias) || "ALPHA_LH_SRDZ".equals(product_alias)) {
                // The four ALPHA_LH variants share one pair of screens; the url extra is attached
                // only for a logged-in user, so the activity may receive none.
                intent.setClass(context, isRight ? AlphaCommentActivity.class : AlphaLHTwoActivity.class);
                if (MyApplication.getInstance().isLogin()) {
                    intent.putExtra("url", UrlHelper.getH5UrlWithSession("alpha_stockpool"));
                }
            } else if(product_alias.startsWith("ALPHA_VIP")){
                // Any alias beginning with ALPHA_VIP lands here, suffixed variants included;
                // ALPHA_LH_VIP lacks that prefix and reaches its own branch below.
                intent.setClass(context, isRight ? AlphaCommentActivity.class : AlphaVipNoBuyActivity.class);
                intent.putExtra("show_tiwen", true);
                intent.putExtra("title", "Alpha Vip");
                if (MyApplication.getInstance().isLogin()) {
                    Map<String, String> tempMap = new HashMap<>();
                    // Only this URL carries a parameter: product_id 12 gives the map
                    // {productID=12}.
                    tempMap.put("productID", String.valueOf(product_id));
                    intent.putExtra("url", UrlHelper.getH5UrlWithSession("alphavip_stockpool", tempMap));
                }
            } else if ("IDEA_TY".equals(product_alias)) {
                intent.setClass(context, isRight ? TYJNLeftActivity.class : TYJNRightActivity.class);
            } else if ("IDEA_QS".equals(product_alias)) {
                // IDEA_QS, IDEA_JZ and IDEA_BD map to the same pair of screens.
                intent.setClass(context, isRight ? TYJNLeftActivity.class : QSJNNoBuyActivity.class);
            } else if ("IDEA_JZ".equals(product_alias)) {
                intent.setClass(context, isRight ? TYJNLeftActivity.class : QSJNNoBuyActivity.class);
            } else if ("IDEA_BD".equals(product_alias)) {
                intent.setClass(context, isRight ? TYJNLeftActivity.class : QSJNNoBuyActivity.class);
            } else if ("ALPHA_ZD".equals(product_alias)) {
                intent.setClass(context, AlphaDiagnoseActivity.class);
            } else if ("ALPHA_LH_VIP".equals(product_alias)) {
                intent.setClass(context, isRight ? AlphaYinZiActivity.class : NoPermissionActivity.class);
                // As above, the session URL is added only for logged-in users.
                if (MyApplication.getInstance().isLogin()) {
                    intent.putExtra("url", UrlHelper.getH5UrlWithSession("alphavip_stockpool"));
                }
            }
            // NEW_TASK allows starting from a non-Activity context such as the application.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Both ids travel as strings, so receivers must read them with getStringExtra, while
            // is_from_order stays a boolean.
            intent.putExtra("product_id", String.valueOf(product_id));
            intent.putExtra("sub_product_id", String.valueOf(sub_product_id));
            intent.putExtra("product_alias", product_alias);
            intent.putExtra("is_from_order", is_from_order);
            // An alias that no branch knows (a product newer than this version) opens nothing.
            if (intent.getComponent() != null) {
                context.startActivity(intent);
            }
        }
    }
}

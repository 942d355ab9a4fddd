/*
 * Loads two per-product lists from the API, a stock pool and an opinion list, through
 * SStarRequestBuilder. Each get method records the caller's OnLoadDataListListener in a field,
 * then builds and executes a request tagged with mTag. It attaches a fixed SStarRequestListener
 * that forwards start, success, failure and end to that field. The two kinds keep separate fields
 * and forwarders, so they do not interfere with each other.
 */
package com.fenbenex.infinitefinance.biz;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.fenbenex.infinitefinance.bean.AlphaVIPBuyComment;
import com.fenbenex.infinitefinance.bean.AlphaVipStockPool;
import com.fenbenex.infinitefinance.bean.BaseBean;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestBuilder;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestListener;
import com.fenbenex.infinitefinance.utils.UrlHelper;

import java.util.List;

public class AlphaVIPBuyModel {

    /**
     * commentListener serves getCommentData and stockPoolListener serves getStockPoolData. Each call overwrites
     * its field, so an earlier request of the same kind still running reports to the newer
     * listener.
     */
    private OnLoadDataListListener commentListener;
    private OnLoadDataListListener stockPoolListener;
    /**
     * These callbacks read stockPoolListener when they fire. getStockPoolData assigns it before the
     * request starts.
     */
    SStarRequestListener<List<AlphaVipStockPool>> stockPoolRequestListener = new SStarRequestListener<List<AlphaVipStockPool>>() {
        @Override
        public void onStart() {
            // The listener handed to getStockPoolData must be non-null, because each callback here
            // calls straight into it.
            stockPoolListener.showLoading();
        }

        @Override
        public void onSuccess(BaseBean<List<AlphaVipStockPool>> data) {
            // Passes only the list unwrapped by getData, unlike the comment path, which hands over
            // the whole BaseBean.
            stockPoolListener.onSuccess(data.getData());

        }

        @Override
        public void onFailure(Integer ret, String msg, VolleyError error) {
            stockPoolListener.onFailure(ret, msg, error);
        }

        @Override
        public void onEnd() {
            stockPoolListener.hideLoading();
        }
    };
    SStarRequestListener<List<AlphaVIPBuyComment>> commentRequestListener = new SStarRequestListener<List<AlphaVIPBuyComment>>() {
        @Override
        public void onStart() {
            commentListener.showLoading();
        }

        @Override
        public void onSuccess(BaseBean<List<AlphaVIPBuyComment>> data) {
            // Forwards the entire BaseBean, so one listener used for both request kinds would
            // receive data of two different shapes.
            commentListener.onSuccess(data);

        }

        @Override
        public void onFailure(Integer ret, String msg, VolleyError error) {
            commentListener.onFailure(ret, msg, error);
        }

        @Override
        public void onEnd() {
            commentListener.hideLoading();
        }
    };

    public void getStockPoolData(OnLoadDataListListener listener, String product_id, Object mTag) {
        this.stockPoolListener = listener;
        SStarRequestBuilder<List<AlphaVipStockPool>> builder = new SStarRequestBuilder<>();
        String URL = UrlHelper.getApiUrl("product/alpha_vip/stock_pool_list");
        // The anonymous TypeToken subclass keeps the full generic type
        // BaseBean<List<AlphaVipStockPool>> at run time, which a class literal would lose to
        // erasure; the IP, source and session helper parameters are added along with product_id.
        builder.url(URL)
                .tag(mTag)
                .type(new TypeToken<BaseBean<List<AlphaVipStockPool>>>() {
                }.getType())
                .addParamsIP()
                .addParamsSource()
                .addParamsSession()
                .addParams("product_id", product_id)
                .setListener(stockPoolRequestListener)
                .build()
                .execute();
    }

    /**
     * Requests one page of opinions: size is always sent as 10 and skip as given, and a null skip
     * becomes the text "null" through String.valueOf.
     */
    public void getCommentData(OnLoadDataListListener listener, String product_id, Object mTag, String
            skip) {
        // Set before execute, because commentRequestListener reads this field whenever its
        // callbacks fire; a null listener makes them throw.
        this.commentListener = listener;
        SStarRequestBuilder<List<AlphaVIPBuyComment>> builder = new SStarRequestBuilder<>();
        String URL = UrlHelper.getApiUrl("product/alpha_vip/opinion_list");
        builder.url(URL).tag(mTag)
                .type(new TypeToken<BaseBean<List<AlphaVIPBuyComment>>>() {
                }.getType())
                .addParamsIP()
                .addParams("product_id", product_id)
                .addParams("skip", String.valueOf(skip))
                .addParams("size", "10")
                .addParamsSource()
                .addParamsSession()
                .setListener(commentRequestListener)
                .build().execute();
    }
}

/*
 * Asks AlphaVIPBuyModel for a product's stock pool and passes each of the model's loading, success
 * and failure callbacks straight on to AlphaVipBuyView. One listener instance, created with the
 * presenter, handles every load, so repeated loads report to the same view.
 */
package com.fenbenex.infinitefinance.presenter;

import com.android.volley.VolleyError;
import com.fenbenex.infinitefinance.bean.AlphaVipStockPool;
import com.fenbenex.infinitefinance.biz.AlphaVIPBuyModel;
import com.fenbenex.infinitefinance.biz.OnLoadDataListListener;
import com.fenbenex.infinitefinance.view.AlphaVipBuyView;

import java.util.List;

/**
 * Alpha VIP 股票池的 presenter: 通过 AlphaVIPBuyModel 加载, 结果交给 AlphaVipBuyView
 */
public class AlphaVipBuyPresenter {

    private AlphaVipBuyView alphaVipBuyView;
    private AlphaVIPBuyModel alphaVIPBuyModel;

    public AlphaVipBuyPresenter(AlphaVipBuyView alphaVipBuyView) {
        this.alphaVipBuyView = alphaVipBuyView;
        this.alphaVIPBuyModel = new AlphaVIPBuyModel();
    }

    /**
     * 加载股票池
     */
    public void loadStockPoolData(String product_id, Object mTag) {
        // Results arrive later through stockPoolListener; nothing is returned here.
        alphaVIPBuyModel.getStockPoolData(stockPoolListener, product_id, mTag);
    }

    /**
     * 模型回调的是已拆出的列表 (不是 BaseBean)
     */
    private OnLoadDataListListener<List<AlphaVipStockPool>> stockPoolListener = new OnLoadDataListListener<List<AlphaVipStockPool>>() {
        @Override
        public void showLoading() {
            alphaVipBuyView.showLoading();
        }

        @Override
        public void onSuccess(List<AlphaVipStockPool> data) {
            alphaVipBuyView.loadStockPoolData(data);
        }

        @Override
        public void onFailure(Integer ret, String msg, VolleyError error) {
            alphaVipBuyView.showLoadFailMsg(ret, msg, error);
        }

        @Override
        public void hideLoading() {
            alphaVipBuyView.hideLoading();
        }
    };
}

/*
 * Asks AlphaVIPBuyModel for one page of VIP comments and passes each of the model's four callbacks
 * (showLoading, onSuccess, onFailure, hideLoading) straight on to AlphaVipBuyView. The view is
 * fixed at construction, and one listener instance serves every call, so overlapping page loads
 * all report to the same view.
 */
package com.fenbenex.infinitefinance.presenter;

import com.android.volley.VolleyError;
import com.fenbenex.infinitefinance.bean.AlphaVIPBuyComment;
import com.fenbenex.infinitefinance.bean.BaseBean;
import com.fenbenex.infinitefinance.biz.AlphaVIPBuyModel;
import com.fenbenex.infinitefinance.biz.OnLoadDataListListener;
import com.fenbenex.infinitefinance.view.AlphaVipBuyView;

import java.util.List;

/**
 * Alpha VIP 观点列表的 presenter: 通过 AlphaVIPBuyModel 分页加载, 结果交给 AlphaVipBuyView
 */
public class AlphaVipBuyCommnetPresenter {

    private AlphaVipBuyView alphaVipBuyView;
    private AlphaVIPBuyModel alphaVIPBuyModel;

    public AlphaVipBuyCommnetPresenter(AlphaVipBuyView alphaVipBuyView) {
        this.alphaVipBuyView = alphaVipBuyView;
        this.alphaVIPBuyModel = new AlphaVIPBuyModel();
    }

    /**
     * 加载观点, skip 为偏移量, 每页10条
     */
    public void loadCommentData(String product_id, Object mTag, String skip) {
        // Passes the shared commentListener, so the results come back through the view callbacks
        // below and nothing is returned here.
        alphaVIPBuyModel.getCommentData(commentListener, product_id, mTag, skip);
    }

    /**
     * 模型回调的是整个 BaseBean, 页面要读其中的 total_records
     */
    private OnLoadDataListListener<BaseBean<List<AlphaVIPBuyComment>>> commentListener = new OnLoadDataListListener<BaseBean<List<AlphaVIPBuyComment>>>() {
        @Override
        public void showLoading() {
            alphaVipBuyView.showLoading();
        }

        @Override
        public void onSuccess(BaseBean<List<AlphaVIPBuyComment>> data) {
            alphaVipBuyView.loadCommnetData(data);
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

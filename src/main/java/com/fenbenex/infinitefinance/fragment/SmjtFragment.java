/*
 * Inflates the fragment_smjt layout and, once the view exists, requests the trading-date list for
 * the 龙虎榜 from the product/alpha_lh/tradedate_list endpoint. The listener only logs the outcome
 * and passes failures to ErrorUtils; the returned LongHuInfo list is not kept or shown.
 */
package com.fenbenex.infinitefinance.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.bean.BaseBean;
import com.fenbenex.infinitefinance.bean.LongHuInfo;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestBuilder;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestListener;
import com.fenbenex.infinitefinance.utils.ErrorUtils;
import com.fenbenex.infinitefinance.utils.UrlHelper;

import java.util.List;

public class SmjtFragment extends BaseFragment{
    private static final String  TAG = "AskjFragment";
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_smjt,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    private void initData() {
        //龙虎榜
        SStarRequestBuilder<List<LongHuInfo>> longhuBuilder = new SStarRequestBuilder<List<LongHuInfo>>();
        String URL = UrlHelper.getApiUrl("product/alpha_lh/tradedate_list");
        Log.i(TAG,"URL="+URL);
        // No product parameters are sent, only the IP and source fields that the builder adds. The
        // reply is parsed as a BaseBean wrapping a list of LongHuInfo.
        longhuBuilder.url(URL)
                .tag(mTag)
                .type(new TypeToken<BaseBean<List<LongHuInfo>>>() {
                }.getType())
                .addParamsIP()
                .addParamsSource()
                .setListener(longhuListener)
                .build()
                .execute();
    }
    private SStarRequestListener<List<LongHuInfo>> longhuListener = new SStarRequestListener<List<LongHuInfo>>() {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(BaseBean<List<LongHuInfo>> data) {
            Log.i(TAG,"访问成功");
        }

        @Override
        public void onFailure(Integer ret, String msg, VolleyError error) {
            // Logs the server message and return code before ErrorUtils handles the error.
            Log.i(TAG, "访问失败"+"|msg="+msg+"|ret="+ret);
            ErrorUtils.onError(getActivity(), ret, msg, error);
        }

        @Override
        public void onEnd() {

        }
    };
}

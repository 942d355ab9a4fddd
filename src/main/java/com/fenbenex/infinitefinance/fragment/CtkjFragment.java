/*
 * Requests the trade-date list for alpha_lh when the view is created and reports failures through
 * ErrorUtils. initData builds and sends the request. longhuListener receives the response parsed
 * into the BaseBean wrapper, and on success it only logs.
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

/**
 * A simple {@link Fragment} subclass.
 */
public class CtkjFragment extends BaseFragment {

    private static final String TAG = "AskjFragment";

    public CtkjFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_ctkj,container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    /**
     * The anonymous TypeToken subclass keeps the generic type BaseBean<List<LongHuInfo>> at
     * runtime so the response can be parsed into it; tagging with mTag lets BaseFragment.onDetach
     * cancel the request.
     */
    private void initData() {
        SStarRequestBuilder<List<LongHuInfo>> longhuBuilder = new SStarRequestBuilder<>();
        String URL = UrlHelper.getApiUrl("product/alpha_lh/tradedate_list");
        Log.i(TAG, "URL=" + URL);
        longhuBuilder
                .url(URL)
                .tag(mTag)
                .type(new TypeToken<BaseBean<List<LongHuInfo>>>() {
                }.getType())
                .addParamsIP()
                .addParamsSource()
                .setListener(longhuListener)
                .build()
                .execute();
    }

    /**
     * Set by a field initializer, so the listener exists before onViewCreated calls initData.
     */
    private SStarRequestListener<List<LongHuInfo>> longhuListener = new SStarRequestListener<List<LongHuInfo>>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(BaseBean<List<LongHuInfo>> data) {
            Log.i(TAG, "访问成功");

        }

        @Override
        public void onFailure(Integer ret, String msg, VolleyError error) {
            Log.i(TAG, "访问失败|msg=" + msg + "|ret=" + ret);
            // ErrorUtils receives the server return code and message together with the Volley
            // error and the hosting activity.
            ErrorUtils.onError(getActivity(), ret, msg, error);
        }

        @Override
        public void onEnd() {

        }
    };


}

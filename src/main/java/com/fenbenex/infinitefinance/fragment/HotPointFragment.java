/*
 * Shows a paged, pull-to-refresh list of news items for one category code, fetched ten at a time.
 * onRefresh resets the offset mPage to 0 and onNextPage advances it by 10. Both call
 * netWorkRequest, which posts an empty message to mHandler, and its handleMessage calls fillData
 * with the current mPage. longhuListener replaces the adapter contents on the first page and
 * appends on later ones. It also clears isPullRefresh, ends the refresh animation and decides
 * whether load-more stays enabled; on failure it steps a next-page offset back.
 */
package com.fenbenex.infinitefinance.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.adapter.RecyclerAdapter;
import com.fenbenex.infinitefinance.bean.BaseBean;
import com.fenbenex.infinitefinance.bean.LongHuInfo;
import com.fenbenex.infinitefinance.log.Logger;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestBuilder;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestListener;
import com.fenbenex.infinitefinance.utils.ErrorUtils;
import com.fenbenex.infinitefinance.utils.OnNextPageListener;
import com.fenbenex.infinitefinance.utils.RefreshRecyclerView;
import com.fenbenex.infinitefinance.utils.UrlHelper;

import java.util.ArrayList;
import java.util.List;

public class HotPointFragment extends BaseFragment implements View.OnClickListener {
    private final static String TAG = "HotPointFragment";
    private String code;
    private RecyclerAdapter mAdapter;
    private RefreshRecyclerView mPullToRefreshView;//无限滑动
    // 数据
    private List<LongHuInfo> longHuList = new ArrayList<LongHuInfo>();
    private Button b_more;
    private boolean initFlag = true;
    private boolean init = true;
    private LinearLayoutManager linearLayoutManager;
    private int lastVisibleItem = 0;
    private boolean mIsRefreshing = false;

    // 下一页
    private int mPage;
    private List<LongHuInfo> dataList; // 新闻列表
    private int total_records;
    // Handler
    private Handler handler = new Handler();
    protected boolean isPullRefresh = false;

    private static Context content;

    /**
     * Stores the category code in the arguments; init reads it in onCreateView before the adapter
     * is built, because the adapter takes the code.
     */
    public static HotPointFragment newInstance(String code) {
        HotPointFragment fragment = new HotPointFragment();
        Bundle bundle = new Bundle();
        bundle.putString("code", code);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hotpoint, container, false);
        init();
        mPullToRefreshView = (RefreshRecyclerView) view.findViewById(R.id.recycle_refresh);
        mPullToRefreshView.setColorSchemeResources(android.R.color.holo_red_light);
        mPullToRefreshView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new RecyclerAdapter(getActivity(), code, true);
        mPullToRefreshView.setAdapter(mAdapter);
        mPullToRefreshView.setRefreshEnable(true);

        mPullToRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // This flag blocks a second pull-to-refresh until the current request answers
                // (onSuccess or onFailure) and clears it.
                if (!isPullRefresh) {
                    isPullRefresh = true;
                    HotPointFragment.this.onRefresh();
                }
            }
        });
        mPullToRefreshView.setOnNextPageListener(new OnNextPageListener() {
            @Override
            public void onNextPage() {
                HotPointFragment.this.onNextPage();
            }
        });
        return view;
    }

    private void init() {
        // Requires arguments, so the fragment must be created through newInstance.
        code=getArguments().getString("code");
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load runs once the activity exists, after the view and adapter are set up.
        onRefresh();
    }

    protected void onRefresh() {
        // mPage is an item offset rather than a page number: 0, 10, 20 and so on.
        mPage = 0;
        netWorkRequest();
    }

    protected void onNextPage() {
        mPage += 10;
        netWorkRequest();
    }

    protected void netWorkRequest() {
        // Posting with zero delay defers the request to a later turn of the message loop, and
        // fillData reads mPage when the message is handled; two calls before that both use the
        // latest offset.
        mHandler.sendEmptyMessageDelayed(0, 0);
    }

    @Override
    public void onClick(View v) {

    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The offset comes from the field, not from the message, which carries no data.
            fillData(mPage);

        }
    };

    private void fillData(int skip) {
        SStarRequestBuilder<List<LongHuInfo>> builder = new SStarRequestBuilder<>();
        String URL = UrlHelper.getApiUrl("news/investment_research/list");
        // skip is the offset, size is fixed at 10 to match onNextPage's step, and category is the
        // code from the arguments.
        builder.url(URL)
                .tag(mTag)
                .type(new TypeToken<BaseBean<List<LongHuInfo>>>() {
                }.getType())
                .addParams("skip", String.valueOf(skip))
                .addParams("size", "10")
                .addParams("category", code)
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
            // The server's total count, used below to decide whether more pages exist.
            total_records = data.getTotal_records();
            dataList = data.getData();
            // 没有数据列表时按空页处理
            if (dataList == null) {
                dataList = new ArrayList<>();
            }
            Logger.debug(TAG, "dataList.size()===" + dataList.size());
            // 第一页时重置列表，否则追加
            if (mPage == 0) {
                Logger.debug(TAG, "dataList.size()==" + dataList.size());
                mAdapter.resetList(dataList);
            } else {
                Logger.debug(TAG, "dataList.size()=" + dataList.size());
                mAdapter.addList(dataList);
            }
            isPullRefresh = false;
            mPullToRefreshView.refreshComplete();
            // Load-more stays on while the offset is below the total. With 25 records, offsets 0,
            // 10 and 20 keep it enabled, and the request at offset 30 is the one whose success
            // turns it off.
            mPullToRefreshView.setLoadMoreEnable(mPage < total_records);
        }

        @Override
        public void onFailure(Integer ret, String msg, VolleyError error) {
            // 下一页失败时退回偏移量，下次仍取这一页；刷新状态与成功时一样结束
            if (mPage > 0) {
                mPage -= 10;
            }
            isPullRefresh = false;
            mPullToRefreshView.refreshComplete();
            ErrorUtils.onError(getActivity(), ret, msg, error);
        }

        @Override
        public void onEnd() {

        }
    };


}

/*
 * Shows a paged list from the investment research list endpoint (category 102) in a
 * pull-to-refresh recycler view. A pull resets the page offset mPage to 0, and a next-page event
 * advances it by 10. Both go through netWorkRequest, which queues a message whose handler calls
 * fillData with the current mPage. The shared listener calls resetList for offset 0 or addList
 * otherwise, ends the refresh, and enables load-more while mPage is below the server's total.
 * mPage and isPullRefresh are the state shared between the view callbacks and the listener.
 */
package com.fenbenex.infinitefinance.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.adapter.MengLiaoRecyclerAdapter;
import com.fenbenex.infinitefinance.bean.BaseBean;
import com.fenbenex.infinitefinance.bean.LongHuInfo;
import com.fenbenex.infinitefinance.grouprecycler.model.ContactModel;
import com.fenbenex.infinitefinance.grouprecycler.pinyin.CharacterParser;
import com.fenbenex.infinitefinance.grouprecycler.pinyin.PinyinComparator;
import com.fenbenex.infinitefinance.log.Logger;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestBuilder;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestListener;
import com.fenbenex.infinitefinance.utils.ErrorUtils;
import com.fenbenex.infinitefinance.utils.OnNextPageListener;
import com.fenbenex.infinitefinance.utils.RefreshHeaderRecyclerView;
import com.fenbenex.infinitefinance.utils.UrlHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MengLiaoFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "MengLiaoFragment";
    private CharacterParser characterParser;
    private List<LongHuInfo> dataList;
    private PinyinComparator pinyinComparator;

    private int lastVisibleItem = 0;

    private List<ContactModel.MembersEntity> mAllLists = new ArrayList<>();

    private boolean init = true;
    private int skip = 0;
    /**
     * Total count reported by the last successful reply; it is compared against mPage to decide
     * whether more pages can be loaded.
     */
    private int total_records;
    private List<LongHuInfo> longHuList = new ArrayList<>();
    private boolean flag = true;
    ContactModel mModel = new ContactModel();
    private List<ContactModel.MembersEntity> mMembers = new ArrayList<>();

    private boolean initFlag = true;

    private int mPermission;
    private MengLiaoRecyclerAdapter mAdapter;
    private Handler handler = new Handler();

    /**
     * Set while a pull-to-refresh request is outstanding. Only the refresh listener checks it;
     * next-page events do not.
     */
    protected boolean isPullRefresh = false;
    boolean isLoading;
    /**
     * Offset of the page being requested, in steps of 10 to match the size parameter: 0, 10, 20
     * and so on. It is sent as skip and also tells the listener whether to reset the list or
     * append to it.
     */
    private int mPage;
    private RefreshHeaderRecyclerView mPullToRefreshView;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout swipe_refresh_mengliao;

    public static MengLiaoFragment newInstance() {
        return new MengLiaoFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mengliao, container, false);
        mPullToRefreshView = (RefreshHeaderRecyclerView) view.findViewById(R.id.ml_recycle_refresh);
        mPullToRefreshView.setColorSchemeResources(android.R.color.holo_red_light);
        mPullToRefreshView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new MengLiaoRecyclerAdapter(getActivity(), false);
        mPullToRefreshView.setAdapter(mAdapter);
        mPullToRefreshView.setRefreshEnable(true);
        mPullToRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Ignores a second pull while one is still pending. The flag is cleared when the
                // request answers, in onSuccess or onFailure.
                if (!isPullRefresh) {
                    isPullRefresh = true;
                    MengLiaoFragment.this.onRefresh();
                }
            }
        });
        mPullToRefreshView.setOnNextPageListener(new OnNextPageListener() {
            @Override
            public void onNextPage() {
                MengLiaoFragment.this.onNextPage();
            }
        });
        return view;
    }


    /**
     * Starts over from the first page, so the reply goes to resetList.
     */
    protected void onRefresh() {
        mPage = 0;
        netWorkRequest();
    }

    /**
     * Moves the offset forward before the request so that fillData sends the next page. If that
     * request fails, onFailure steps it back by 10. Example: from 10 it requests skip=20, and a
     * failure restores 10.
     */
    protected void onNextPage() {
        mPage += 10;
        netWorkRequest();
    }

    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * created the fragment. The message carries no data: handleMessage reads mPage when it runs,
     * not when it was sent.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            fillData(mPage);
        }
    };

    protected void netWorkRequest() {
        // A zero delay still defers fillData to a later pass of the message loop instead of
        // running it inside the calling callback.
        mHandler.sendEmptyMessageDelayed(0, 0);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {

    }

    private void initView(View view) {

    }


    /**
     * Builds and runs one request for 10 items of category 102 starting at offset skip; the reply
     * arrives in longhuListener.
     */
    private void fillData(int skip) {
        Logger.debug(TAG, "skip=" + skip);

        SStarRequestBuilder<List<LongHuInfo>> builder = new SStarRequestBuilder<>();
        String URL = UrlHelper.getApiUrl("news/investment_research/list");
        Logger.debug(TAG, "URL = " + URL);
        // The anonymous TypeToken subclass keeps the generic type BaseBean<List<LongHuInfo>> at
        // runtime so the builder can parse the reply into it.
        Type type = new TypeToken<BaseBean<List<LongHuInfo>>>() {
        }.getType();
        builder.url(URL).tag(mTag).type(type)
                .addParams("skip", String.valueOf(skip))
                .addParams("size", "10")
                .addParams("category", "102")
                .addParamsIP().addParamsSource()
                .setListener(longhuListener)
                .build()
                .execute();//准备并执行网络访问
    }

    private SStarRequestListener<List<LongHuInfo>> longhuListener = new SStarRequestListener<List<LongHuInfo>>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(BaseBean<List<LongHuInfo>> data) {
            Log.i(TAG, "访问成功");
            total_records = data.getTotal_records();
            Logger.debug(TAG, "total_records=" + total_records);
            // This local list hides the field of the same name; only the items of this reply are
            // used here.
            List<LongHuInfo> dataList = data.getData();
            // 没有数据列表时按空页处理
            if (dataList == null) {
                dataList = new ArrayList<>();
            }

            // Offset 0 means a refresh, so resetList is called; later pages go to addList.
            if(mPage==0) {
                Logger.debug(TAG,"dataList.size()=="+dataList.size());
                mAdapter.resetList(dataList);
            }else{
                Logger.debug(TAG,"dataList.size()="+dataList.size());
                mAdapter.addList(dataList);
            }
            isPullRefresh = false;
            mPullToRefreshView.refreshComplete();
            // Compares the offset of the page just loaded with the total. Example: total 35 with
            // mPage 20 gives true, and mPage 40 gives false. With total 30, mPage 20 still gives
            // true; the next page at 30 returns no items and then gives false.
            mPullToRefreshView.setLoadMoreEnable(mPage < total_records);
        }

        @Override
        public void onFailure(Integer ret, String msg, VolleyError error) {
            Log.i(TAG, "访问失败|msg=" + msg + "|ret=" + ret);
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

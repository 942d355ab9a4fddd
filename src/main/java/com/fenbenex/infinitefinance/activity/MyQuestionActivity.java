/*
 * Lists the user's questions from the user/question/list endpoint, ten at a time, with
 * pull-to-refresh and load-more driven by the LoadMoreLayout. Both gestures end in getQuestion.
 * The shared questionListener tells them apart by whether the layout is refreshing or loading: a
 * refresh clears the adapter and resets paging, and a load-more appends. The page field holds the
 * next page to fetch and only moves forward after a full page arrives. Tapping a row opens
 * MyQuestionDetailActivity with that row's ask_id.
 */
package com.fenbenex.infinitefinance.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;
import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.adapter.MyQuestionAdapter;
import com.fenbenex.infinitefinance.bean.BaseBean;
import com.fenbenex.infinitefinance.bean.MyQuestionListInfo;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestBuilder;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestListener;
import com.fenbenex.infinitefinance.utils.DensityUtil;
import com.fenbenex.infinitefinance.utils.ErrorUtils;
import com.fenbenex.infinitefinance.utils.RequestUtils;
import com.fenbenex.infinitefinance.utils.UrlHelper;
import com.fenbenex.infinitefinance.views.LoadMoreLayout;

import java.util.List;

/**
 * 我的提问.
 */
public class MyQuestionActivity extends BaseActivity {

    private ListView mList;
    private LoadMoreLayout mRefresh;
    private MyQuestionAdapter mAdapter;

    /**
     * Next page index for loadMore, which sends skip as page * PAGE_SIZE. It is set to 0 by each
     * successful refresh and incremented after every full page, so after a refresh returning 10
     * items it is 1 and loadMore asks for skip 10.
     */
    private int page = 1;
    public static final int PAGE_SIZE = 10;

    /**
     * Tag carried only by load-more requests, so onRefresh and onDestroy can cancel them without
     * touching requests tagged mTag.
     */
    private Object mLoadTag = new Object();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_question);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_e62222), 0);
        getSupportActionBar().setTitle(R.string.my_question);
        mRefresh.setColorSchemeResources(R.color.color_e62222);
        mRefresh.setOnRefreshListener(mRefreshListener);
        mRefresh.setOnLoadMoreListener(mLoadMoreListener);
        mAdapter = new MyQuestionAdapter(this);
        mList.setDivider(new ColorDrawable(Color.TRANSPARENT));
        mList.setDividerHeight(DensityUtil.dip2px(this, 10));
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast assumes every item the adapter holds is a MyQuestionListInfo.
                MyQuestionListInfo info = (MyQuestionListInfo) parent.getItemAtPosition(position);
                // 状态非0时才进入详情
                if (info.getStatus() != 0) {
                    Intent intent = new Intent(MyQuestionActivity.this, MyQuestionDetailActivity.class);
                    // The detail screen reads this extra as an int under the same "ask_id" key,
                    // with 0 when it is missing.
                    intent.putExtra("ask_id", info.getAsk_id());
                    startActivity(intent);
                }
            }
        });

        // Posted to the layout's queue so the spinner starts once the view is ready; setting
        // refreshing here also makes questionListener treat the first reply as a refresh,
        // resetting the list and page.
        mRefresh.post(new Runnable() {
            @Override
            public void run() {
                mRefresh.setRefreshing(true);
                refresh();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mRefresh.setRefreshing(false);
        mRefresh.destroyDrawingCache();
        mRefresh.clearAnimation();
        // Cancels only requests tagged mLoadTag; refresh requests carry mTag.
        RequestUtils.getInstance().cancelAll(mLoadTag);
    }

    @Override
    public void bindViews() {
        mEmptyView = findViewById(R.id.linear_empty);
        mTextEmpty = (TextView) findViewById(R.id.empty_text);
        mImgEmpty = (ImageView) findViewById(R.id.empty_img);

        mList = (ListView) findViewById(R.id.list);
        mRefresh = (LoadMoreLayout) findViewById(R.id.refresh);
    }

    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            // A load-more still in flight is cancelled and its flag cleared, so its reply cannot
            // be appended after the refresh resets the adapter.
            if (mRefresh.isLoading()) {
                RequestUtils.getInstance().cancelAll(mLoadTag);
                mRefresh.setIsLoading(false);
            }
            mRefresh.loadMoreInit();
            refresh();
        }
    };

    private LoadMoreLayout.OnLoadMoreListener mLoadMoreListener = new LoadMoreLayout.OnLoadMoreListener() {

        @Override
        public void onLoad() {
            mRefresh.loadMoreInit();
            loadMore();
        }
    };

    private void refresh() {
        // A refresh always uses page 0, so skip is 0 and the list is rebuilt from the first row.
        getQuestion(0, PAGE_SIZE, mTag);
    }

    private void loadMore() {
        getQuestion(page, PAGE_SIZE, mLoadTag);
    }

    /**
     * 获取问题
     */
    private void getQuestion(int page, int size, Object tag) {
        SStarRequestBuilder<List<MyQuestionListInfo>> builder = new SStarRequestBuilder<>();
        builder.url(UrlHelper.getApiUrl("user/question/list")).
                tag(tag).
                type(new TypeToken<BaseBean<List<MyQuestionListInfo>>>() {
                }.getType()).
                addParams("skip", String.valueOf(page * size)).
                addParams("size", String.valueOf(size)).
                addParamsIP().addParamsSource().addParamsSession().
                setListener(questionListener).build().execute();
    }

    private SStarRequestListener<List<MyQuestionListInfo>> questionListener = new SStarRequestListener<List<MyQuestionListInfo>>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(BaseBean<List<MyQuestionListInfo>> data) {
            List<MyQuestionListInfo> list = data.getData();
            // Refreshing means this reply answers refresh(), so earlier rows are dropped, paging
            // restarts at 0 and more pages are assumed until this reply shows otherwise.
            if (mRefresh.isRefreshing()) {
                mAdapter.reset();
                page = 0;
                mRefresh.setHasMore(true);
                mRefresh.setRefreshing(false);
            }

            if (mRefresh.isLoading()) {
                mRefresh.setIsLoading(false);
            }

            if (list == null || list.size() == 0) {//第0页无数据
                mTextEmpty.setText(R.string.no_data);
                mTextEmpty.setVisibility(View.VISIBLE);
                mImgEmpty.setVisibility(View.VISIBLE);
            } else if (mEmptyView.getVisibility() != View.GONE) {//隐藏空界面
                // Reached only while the empty view is still showing, so the footer and adapter
                // are attached once, on the first non-empty reply; until then the ListView has no
                // adapter.
                mEmptyView.setVisibility(View.GONE);
                mRefresh.useDefaultFooter();//第0页有数据，则添加默认的底部加载更多
                mList.setAdapter(mAdapter);
            }
            // A full page suggests more rows. For example, 10 items move page from 0 to 1, while 7
            // items mark the end and stop further load-more.
            if (list != null && list.size() >= PAGE_SIZE) {//有下一页
                page++;
            } else {//无下一页
                mRefresh.setHasMore(false);
            }
            //添加这些条数据
            mAdapter.addList(list);
        }

        @Override
        public void onFailure(Integer ret, String msg, VolleyError volleyError) {
            // Stops whichever spinner was running; a failed load-more also switches the footer to
            // its error state.
            if (mRefresh.isRefreshing()) {
                mRefresh.setRefreshing(false);
            }
            if (mRefresh.isLoading()) {
                mRefresh.setIsLoading(false);
                mRefresh.loadMoreError();
            }
            mTextEmpty.setText(R.string.load_error);
            mTextEmpty.setVisibility(View.VISIBLE);
            ErrorUtils.onError(MyQuestionActivity.this, ret, msg, volleyError);
        }

        @Override
        public void onEnd() {

        }
    };
}

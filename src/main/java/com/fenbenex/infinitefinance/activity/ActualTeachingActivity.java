/*
 * Lists teaching news items in a pull-to-refresh list. The first load and every swipe both call
 * refresh, which asks the server for the first nine items. The listener then resets and refills
 * the adapter and switches the empty view on or off. Tapping an item opens an in-app detail screen
 * when the item has a news id; otherwise its link goes to any app that can view it.
 */
package com.fenbenex.infinitefinance.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;
import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.adapter.ActualTeachingAdapter;
import com.fenbenex.infinitefinance.bean.ActualTeaching;
import com.fenbenex.infinitefinance.bean.BaseBean;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestBuilder;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestListener;
import com.fenbenex.infinitefinance.utils.ErrorUtils;
import com.fenbenex.infinitefinance.utils.UrlHelper;

import java.util.List;

/**
 * 描述：实战教学
 */
public class ActualTeachingActivity extends BaseActivity {
    private ListView          mList;
    private SwipeRefreshLayout mRefresh;

    private ActualTeachingAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_actual_teaching);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_e62222), 0);
        getSupportActionBar().setTitle(R.string.actual_combat_teaching);
        mRefresh.setColorSchemeResources(R.color.color_e62222);
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        mAdapter = new ActualTeachingAdapter(this);
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ActualTeaching news = (ActualTeaching) parent.getItemAtPosition(position);
                Integer newsId = news.getNewsId();
                // A non-null news id wins: it is passed as a string extra under news_id. The link
                // is used only when the id is missing.
                if (newsId != null) {
                    Intent intent = new Intent(ActualTeachingActivity.this, X5NewsDetailActivity.class);
                    intent.putExtra("news_id", String.valueOf(newsId));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setData(Uri.parse(news.getLink()));
                    intent.setAction(Intent.ACTION_VIEW);
                    startActivity(intent);
                }
            }
        });
        // Posted so it runs once the layout is attached and the spinner can show. Turning
        // refreshing on first matters because onSuccess resets the adapter only while the spinner
        // is on, so the first load acts like a swipe.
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
        // Stops the spinner and its animation as the screen is torn down.
        mRefresh.setRefreshing(false);
        mRefresh.destroyDrawingCache();
        mRefresh.clearAnimation();
    }

    @Override
    public void bindViews() {
        // mEmptyView and mTextEmpty are inherited fields that the listener reads, so they must be
        // bound before any response arrives.
        mEmptyView = findViewById(R.id.linear_empty);
        mTextEmpty = (TextView) findViewById(R.id.empty_text);
        mList = (ListView) findViewById(R.id.list);
        mRefresh = (SwipeRefreshLayout) findViewById(R.id.refresh);
    }

    private void refresh() {
        getActualTeaching();
    }

    /**
     * 实战教学
     */
    private void getActualTeaching() {
        SStarRequestBuilder<List<ActualTeaching>> builder = new SStarRequestBuilder<List<ActualTeaching>>();
        // Always asks for the first page (skip 0, size 9), so a refresh replaces the list rather
        // than paging. The TypeToken makes the reply parse as a BaseBean wrapping a list of items.
        builder.url(UrlHelper.getApiUrl("news/teaching/list"))
                .tag(mTag)
                .type(new TypeToken<BaseBean<List<ActualTeaching>>>() {
                }.getType())
                .addParams("skip", "0")
                .addParams("size", "9")
                .addParamsIP()
                .addParamsSource()
                .setListener(teachingListener)
                .build().execute();
    }

    private SStarRequestListener<List<ActualTeaching>> teachingListener = new SStarRequestListener<List<ActualTeaching>>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(BaseBean<List<ActualTeaching>> data) {
            List<ActualTeaching> list = data.getData();
            // Old rows are cleared only during a refresh. With the spinner off, the new list would
            // be added after whatever the adapter already holds.
            if (mRefresh.isRefreshing()) {
                mAdapter.reset();
                mRefresh.setRefreshing(false);
            }
            // A null or empty list shows the no-data text, but only while the empty view is still
            // visible. A non-empty list hides the empty view.
            if (list == null || list.size() == 0) {
                if (mEmptyView.getVisibility() != View.GONE) {
                    mTextEmpty.setText(R.string.no_data);
                    mTextEmpty.setVisibility(View.VISIBLE);
                }
            } else {
                if (mEmptyView.getVisibility() != View.GONE) {
                    mEmptyView.setVisibility(View.GONE);
                }
            }
            mAdapter.addList(list);
        }

        @Override
        public void onFailure(Integer ret, String msg, VolleyError error) {
            // On failure the spinner stops, the load-error text shows, and ErrorUtils receives the
            // server code, message and Volley error.
            if (mRefresh.isRefreshing()) {
                mRefresh.setRefreshing(false);
            }
            mTextEmpty.setText(R.string.load_error);
            mTextEmpty.setVisibility(View.VISIBLE);
            ErrorUtils.onError(ActualTeachingActivity.this, ret, msg, error);
        }

        @Override
        public void onEnd() {

        }
    };
}

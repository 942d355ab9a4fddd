/*
 * Shows a paged list of LongHuInfo records fetched ten at a time from the
 * "news/investment_research/list" API with category 104. onCreate sets up the RecyclerView and
 * pull-to-refresh layout, then requests offset 0. longhuListener appends each page to longHuList,
 * which the adapter shares. The first success creates the adapter and a scroll listener that calls
 * onLoad when scrolling stops on the last row. onLoad moves skip forward and either asks for the
 * next page or, once skip reaches total_records, shows a no-more-data footer. onRefresh empties
 * the list and starts again from offset 0.
 */
package com.fenbenex.infinitefinance.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.adapter.HotPonitActivityAdapter;
import com.fenbenex.infinitefinance.bean.BaseBean;
import com.fenbenex.infinitefinance.bean.LongHuInfo;
import com.fenbenex.infinitefinance.grouprecycler.widget.DividerDecoration;
import com.fenbenex.infinitefinance.log.Logger;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestBuilder;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestListener;
import com.fenbenex.infinitefinance.utils.ErrorUtils;
import com.fenbenex.infinitefinance.utils.StatusBarCompat;
import com.fenbenex.infinitefinance.utils.UrlHelper;

import java.util.ArrayList;
import java.util.List;

public class HotPointActivity extends BaseActivity implements
		View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "HotPointActivity";
    private RecyclerView lv_hotpoint_lh;
    private List<LongHuInfo> longHuList = new ArrayList<>();
    private HotPonitActivityAdapter adapter;
    private LinearLayoutManager linearLayoutManager;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Total count reported by the latest successful response, compared with skip in onLoad; it
     * stays 0 until the first page arrives.
     */
    private int total_records;
    /**
     * Offset of the page last requested. It is always a multiple of 10 because onLoad adds 10 to
     * it and a failed page takes the 10 back.
     */
    private int skip = 0;
    /**
     * Zero-based position of the last row on screen, written by onScrolled and read when scrolling
     * stops.
     */
    private int lastVisibleItem = 0;

    Button b_more;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_point);
        ((TextView) findViewById(R.id.tv_commont_title)).setText("龙虎大师");
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lv_hotpoint_lh = (RecyclerView) findViewById(R.id.lv_hotpoint_lh);
        lv_hotpoint_lh.setLayoutManager(linearLayoutManager);
        lv_hotpoint_lh.setItemAnimator(new DefaultItemAnimator());
        // Row size changes do not resize the RecyclerView itself, so it can skip a full layout
        // pass on item updates.
        lv_hotpoint_lh.setHasFixedSize(true);
        lv_hotpoint_lh.addItemDecoration(new DividerDecoration(this));
        setNeedTitle(false);
        StatusBarCompat.translucentStatusBar(HotPointActivity.this);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container_hotpoint);
        swipeLayout.setColorSchemeResources(android.R.color.holo_red_light);
        swipeLayout.setOnRefreshListener(this);
        // From KitKat on, the status bar is made translucent above, so the toolbar is padded down
        // by the bar's height to keep its content below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mToolbar.setPadding(0, StatusBarCompat.getStatusBarHeight(this), 0, 0);
        }
        // First page, offset 0; later pages come only from onLoad and onRefresh.
        fillData(skip);

    }

    @Override
    protected void onResume() {
        mToolbar.setTitle("");
        super.onResume();
    }


    /**
     * One listener serves every page request, so results for refresh and load-more all pass
     * through the same append logic.
     */
    private SStarRequestListener<List<LongHuInfo>> longhuListener = new SStarRequestListener<List<LongHuInfo>>() {

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(BaseBean<List<LongHuInfo>> data) {
            Log.i(TAG, "访问成功");
            // Overwritten by each page, so onLoad always compares against the latest total.
            total_records = data.getTotal_records();
            List<LongHuInfo> dataList = data.getData();
            // Pages are appended in arrival order; onRefresh must clear the list first or offset 0
            // would be added twice.
            longHuList.addAll(dataList);
            // Logs the whole accumulated list, not just the new page, so page three logs about
            // thirty records.
            for (LongHuInfo longHuInfo : longHuList) {
                Log.i(TAG, "longHuInfo.toString()=" + longHuInfo.toString());
            }
            // The adapter and the scroll listener are created only once, on the first success, so
            // onLoad can never run while adapter is still null.
            if (adapter == null) {
                adapter = new HotPonitActivityAdapter(HotPointActivity.this, longHuList);

                lv_hotpoint_lh.setAdapter(adapter);
                lv_hotpoint_lh.setOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        // Positions are zero-based, so the last row is visible when
                        // lastVisibleItem + 1 equals the item count, e.g. position 9 with a count
                        // of 10.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.getItemCount()) {
                            onLoad();
                        }
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    }
                });
            } else {
                Logger.debug(TAG, "执行-----------------");
                // Later pages were already added to the shared list in place, so a full refresh of
                // the adapter is enough.
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onFailure(Integer ret, String msg, VolleyError error) {
            Log.i(TAG, "访问失败" + "|msg=" + msg + "|ret=" + ret);
            // 加载更多失败时退回skip，再滑到底部时重新请求这一页
            if (skip > 0) {
                skip -= 10;
            }
            ErrorUtils.onError(HotPointActivity.this, ret, msg, error);
        }

        @Override
        public void onEnd() {
        }
    };


    /**
     * The parameter shadows the field, so the request uses exactly the offset passed in; each
     * request asks for 10 records of category 104, plus IP and source parameters added by the
     * builder.
     */
    private void fillData(int skip) {
        SStarRequestBuilder<List<LongHuInfo>> builder = new SStarRequestBuilder<>();
        String URL = UrlHelper.getApiUrl("news/investment_research/list");
        Logger.debug(TAG, "URL= " + URL);
        builder.url(URL)
                .tag(mTag)
                .type(new TypeToken<BaseBean<List<LongHuInfo>>>() {
                }.getType()).addParams("skip", String.valueOf(skip))
                .addParams("size", "10").addParams("category", "104")
                .addParamsIP().addParamsSource().setListener(longhuListener)
                .build().execute();
    }

    @Override
    public void bindViews() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onRefresh() {
        // The cleared list is filled again by onSuccess for offset 0. The adapter shares it, so it
        // is told at once.
        longHuList.clear();
        // Before the first success there is no adapter, so there is nothing to notify.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        skip = 0;
        fillData(skip);
        // The spinner is stopped as soon as the request is sent, not when its answer arrives.
        swipeLayout.setRefreshing(false);
    }

    /**
     * Called only from the scroll listener, so the adapter and its footer views exist. Example
     * with total_records 25: skip becomes 10 and 20, each loads a page, then 30 is not below 25,
     * so the footer reads "暂无数据" and no request is sent.
     */
    public void onLoad() {
        // advance to the next page of 10 records
        skip += 10;
        Logger.debug(TAG, "total_records-----------------" + total_records);
        // skip is checked after the step, so the footer switches to "no data" as soon as the next
        // offset would start past the last record.
        if (skip >= total_records) {
            adapter.pull_to_refresh_load_progress.setVisibility(View.GONE);
            adapter.pull_to_refresh_loadmore_text.setText("暂无数据");
        } else {
            adapter.pull_to_refresh_load_progress.setVisibility(View.VISIBLE);
            adapter.pull_to_refresh_loadmore_text.setText("正在加载");
            fillData(skip);
        }
    }

}

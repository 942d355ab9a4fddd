/*
 * Shows the Alpha VIP screen, combining a product's stock pool and a paged opinion list in one
 * RecyclerView. onCreate reads product_id, creates the two presenters and requests the pool.
 * loadStockPoolData stores the pool and requests the comment page at skip. loadCommnetData appends
 * each page and creates the adapter and scroll listener on the first one. Reaching the last item
 * calls loadMore, which advances skip by 10 until it reaches total_records; showLoadFailMsg steps
 * it back after a failed page. fillData and the two SStar listeners repeat these steps with direct
 * requests.
 */
package com.fenbenex.infinitefinance.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.adapter.AlphaVipBuyVListAdapter;
import com.fenbenex.infinitefinance.adapter.AlphaVipRecyclerAdapterTest;
import com.fenbenex.infinitefinance.bean.AlphaVIPBuyComment;
import com.fenbenex.infinitefinance.bean.AlphaVipStockPool;
import com.fenbenex.infinitefinance.bean.BaseBean;
import com.fenbenex.infinitefinance.bean.LongHuInfo;
import com.fenbenex.infinitefinance.grouprecycler.adapter.expandRecyclerviewadapter.StickyRecyclerHeadersDecoration;
import com.fenbenex.infinitefinance.log.Logger;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestBuilder;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestListener;
import com.fenbenex.infinitefinance.presenter.AlphaVipBuyCommnetPresenter;
import com.fenbenex.infinitefinance.presenter.AlphaVipBuyPresenter;
import com.fenbenex.infinitefinance.utils.ErrorUtils;
import com.fenbenex.infinitefinance.utils.FullyLinearLayoutManager;
import com.fenbenex.infinitefinance.utils.StatusBarCompat;
import com.fenbenex.infinitefinance.utils.UrlHelper;
import com.fenbenex.infinitefinance.view.AlphaVipBuyView;

import java.util.ArrayList;
import java.util.List;

public class AlphaVIPBuyActivity extends RHJBaseActivity implements View.OnClickListener , SwipeRefreshLayout.OnRefreshListener,AlphaVipBuyView {
    //第二个界面的标识
    public static final int SECOND_ACTIVITY = 0;
    private static final String TAG = "AlphaVIPBuyActivity";
    private LinearLayout ll_alphavip_tiwen;
    private RecyclerView recycview_v_comment;
    private SwipeRefreshLayout swipe_refresh_comment_alpha;
    private String product_id;

    //保存的状态数据
    private String temp;
        /**
         * Offset of the next comment page, sent as the skip parameter; it is 0 for the first page
         * and moves in steps of 10 to match the page size.
         */
        private int skip = 0;
    /**
     * Replaced whole by each stock pool result; the adapter receives it when the adapter is first
     * created.
     */
    private List<AlphaVipStockPool> alphaVipStockPoolList=new ArrayList<AlphaVipStockPool>();
    /**
     * Every loaded page is appended and nothing here clears it, so notifying the adapter shows all
     * pages loaded so far.
     */
    private List<AlphaVIPBuyComment> alphaVIPBuyCommentsList=new ArrayList<AlphaVIPBuyComment>();
    /**
     * Total number of opinions reported by the server, refreshed with each page; loadMore compares
     * skip against it.
     */
    private int total_records = 0;
    private int height;

    // 最后可见的item,用于加载更多
    private int lastVisibleItem;
    //底部加载的适配器
    private AlphaVipRecyclerAdapterTest adapter;
    //实现头部浮动的适配器
    private AlphaVipBuyVListAdapter alphaVipBuyVListAdapter;
    private StickyRecyclerHeadersDecoration headersDecoration;
    private AlphaVipBuyPresenter alphaVipBuyPresenter;
    private AlphaVipBuyCommnetPresenter alphaVipBuyCommnetPresenter;

    @Override
    public void bindViews() {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * onCreate has assigned mToolbar by the first resume. temp is set to "xing" on every resume,
     * after any value restored in onCreate.
     */
    @Override
    protected void onResume() {
        mToolbar.setTitle("");
        super.onResume();
        temp = "xing";
        //横竖屏显示
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            // Landscape is requested only while the orientation is still unspecified, so an
            // orientation already set is left alone.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    //活动状态保存回调函数 * 横竖屏切换时会把数据保存起来,  需要保存的数据放到bundle中传进来.
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // Stores temp under the key "temp"; onCreate reads it back from savedInstanceState.
        super.onSaveInstanceState(outState, outPersistentState);
        outState.putString("temp", temp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alpha_vip);
        //设置沉浸式状态栏
        setNeedTitle(false);
        StatusBarCompat.translucentStatusBar(this);
        //获取高宽
        WindowManager wm = this.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();
        Logger.debug(TAG, "width=" + width + "|height=" + height);
        //创建布局管理器,防止嵌套 recylerbureview滑动的问题
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this);
        // This FullyLinearLayoutManager is the manager attached to the list, and the scroll
        // listeners cast it to LinearLayoutManager to find the last visible position.
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // 平滑滚动条
        layoutManager.setSmoothScrollbarEnabled(true);
        //初始布局管理器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);//是纵向的
        LinearLayoutManager linearLayoutManager02 = new LinearLayoutManager(this);
        linearLayoutManager02.setOrientation(LinearLayoutManager.VERTICAL);//是纵向的
        //获取 根布局下面的 RecyclerView 控件
        recycview_v_comment = ((RecyclerView) findViewById(R.id.recycview_v_comment));
        recycview_v_comment.setLayoutManager(layoutManager);
        //刷新控件
        swipe_refresh_comment_alpha = ((SwipeRefreshLayout) findViewById(R.id.swipe_refresh_comment_alpha));
        // 先设置不可以自动刷新
        swipe_refresh_comment_alpha.setEnabled(false);
        //颜色
        swipe_refresh_comment_alpha.setColorSchemeResources(R.color
                .color_e62222);
        //获取标题控件
        TextView commontTitle = ((TextView) findViewById(R.id.tv_commont_title));
        // Pull-to-refresh was disabled just above and onRefresh is empty, so the list only grows
        // through loadMore.
        commontTitle.setText("Alpha VIP");
        //设置菜单点击事件
        mToolbar.setOnMenuItemClickListener(onMenuItemClickListener);
        //设置 标题为空 ---这样设置后面标题就不会因为点击其他的 悬浮框显示标题了
        mToolbar.setTitle("");
        //初始化函数
        init();
        //设置内边距,消除白块
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mToolbar.setPadding(0, StatusBarCompat.getStatusBarHeight(this), 0, 0);
        }
        //恢复保存的数据
        if (savedInstanceState != null) {
            // Restored after init and before the presenters start, but onResume sets temp again
            // afterwards.
            temp = savedInstanceState.getString("temp");
        }

        //初始化加载数据的 presenter
        alphaVipBuyPresenter = new AlphaVipBuyPresenter(this);
        // The comment presenter must exist before the pool request starts, because the pool
        // callback loadStockPoolData uses it to ask for the first page.
        alphaVipBuyCommnetPresenter = new AlphaVipBuyCommnetPresenter(this);
        //初始化第一次加载数据将 不同的数据源放到一个界面上去显示
        alphaVipBuyPresenter.loadStockPoolData(product_id, mTag);

    }

    private void init() {
        // Only product_id is read from the extras; it goes with every pool and comment request.
        Bundle bundle = getIntent().getExtras();
        product_id = bundle.getString("product_id");
    }

    /**
     * 股票池的数据
     */
    private SStarRequestListener<List<AlphaVipStockPool>> stockPoolListener = new SStarRequestListener<List<AlphaVipStockPool>>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(BaseBean<List<AlphaVipStockPool>> data) {
            //获取评论数据
            fillData(skip);
            // The comment page at the current skip is requested through the direct path first. The
            // pool list is then kept, and commentListener passes it to the adapter when it creates
            // one.
            alphaVipStockPoolList = data.getData();
        }

        @Override
        public void onFailure(Integer ret, String msg, VolleyError error) {
            ErrorUtils.onError(AlphaVIPBuyActivity.this, ret, msg, error);
        }

        @Override
        public void onEnd() {

        }
    };

    /**
     * Requests the stock pool for product_id with session parameters. Results go to
     * stockPoolListener.
     */
    private void fillData() {
        SStarRequestBuilder<List<AlphaVipStockPool>> builder = new SStarRequestBuilder<>();
        String URL = UrlHelper.getApiUrl("product/alpha_vip/stock_pool_list");
        Logger.debug(TAG, "URL=" + URL);
        builder.url(URL)
                .tag(mTag)
                .type(new TypeToken<BaseBean<List<AlphaVipStockPool>>>() {
                }.getType())
                .addParamsIP()

                .addParamsSource()
                .addParamsSession()
                .addParams("product_id", product_id)
                .setListener(stockPoolListener)
                .build()
                .execute();

    }

    private SStarRequestListener<List<AlphaVIPBuyComment>> commentListener = new SStarRequestListener<List<AlphaVIPBuyComment>>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(BaseBean<List<AlphaVIPBuyComment>> data) {
            // Mirrors loadCommnetData. The total and the list are updated, the adapter is created
            // on the first page with its scroll listener, and later pages only notify it. A
            // failure here leaves skip unchanged.
            total_records = data.getTotal_records();
            //添加数据源
            alphaVIPBuyCommentsList.addAll(data.getData());
            // The adapter stays null until the first page arrives, so this check tells the first
            // page from later ones and keeps the scroll listener from being added twice.
            if (adapter == null) {
                adapter = new AlphaVipRecyclerAdapterTest(AlphaVIPBuyActivity.this, alphaVIPBuyCommentsList,
                        alphaVipStockPoolList);
                Logger.debug(TAG, "adapter.getItemCount()=" + adapter.getItemCount());
                recycview_v_comment.setAdapter(adapter);
                recycview_v_comment.setOnScrollListener(new RecyclerView
                        .OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView
                                                             recyclerView, int newState) {
                        // More is loaded only when scrolling stops with the last item visible.
                        // With 10 items, a last visible position of 9 gives 9 + 1 == 10.
                        super.onScrollStateChanged(recyclerView, newState);
                        //判断加载更多数据
                        if (newState == RecyclerView
                                .SCROLL_STATE_IDLE && lastVisibleItem + 1 ==
                                adapter.getItemCount()) {
                            Logger.debug(TAG, "newState=" + newState +
                                    "|stickyAdapter.getItemCount()=" + adapter.getItemCount()
                                    + "|lastVisibleItem=" + lastVisibleItem);
                            loadMore();
                        }
                    }

                    @Override
                    public void onScrolled(RecyclerView
                                                   recyclerView, int dx, int dy) {
                        super
                                .onScrolled(recyclerView, dx, dy);
                        // Recomputed on every scroll so that the idle-state check compares against
                        // the latest bottom position.
                        lastVisibleItem = ((LinearLayoutManager)
                                recycview_v_comment.getLayoutManager())
                                .findLastVisibleItemPosition();
                        Logger.debug(TAG, "lastVisibleItem=" + lastVisibleItem);
                    }
                });
            } else {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onFailure(Integer ret, String msg, VolleyError error) {

        }

        @Override
        public void onEnd() {

        }
    };
    //    私有函数
    private void fillData(int skip) {
        SStarRequestBuilder<List<AlphaVIPBuyComment>> builder = new SStarRequestBuilder<>();
        String URL = UrlHelper.getApiUrl("product/alpha_vip/opinion_list");
        // Asks the opinion_list API for 10 opinions starting at skip, the same step loadMore uses.
        builder.url(URL).tag(mTag)
                .type(new TypeToken<BaseBean<List<AlphaVIPBuyComment>>>() {
                }.getType())
                .addParamsIP()
                .addParams("product_id", product_id)
                .addParams("skip", String.valueOf(skip))
                .addParams("size", "10")
                .addParamsSource()
                .addParamsSession()
                .setListener(commentListener)
                .build()
                .execute();
    }

    /**
     * Pads a one-digit fraction to two digits: 1.5 gives "1.50", while 2.25 stays "2.25".
     */
    private String valueOf(float content) {
        return (String.valueOf(content).split("\\.")[1].length() == 1) ? (content + "0") : String
                .valueOf(content);
    }

    //    刷新的监听器
    @Override
    public void onRefresh() {
    }

    @Override
    public void loadStockPoolData(List<AlphaVipStockPool> stockPoolList) {
        // The pool is stored before the first comment request, so the adapter built for that page
        // receives it.
        alphaVipStockPoolList = stockPoolList;
        Logger.debug(TAG, "alphaVipStockPoolList.size()=" + alphaVipStockPoolList.size());
        // skip is 0 on the first call, so this asks for the first page.
        alphaVipBuyCommnetPresenter.loadCommentData(product_id, mTag, String.valueOf(skip));
    }

    @Override
    public void loadCommnetData(BaseBean<List<AlphaVIPBuyComment>> commentList) {

        // Each page's total replaces the previous one, so loadMore always uses the latest count.
        total_records = commentList.getTotal_records();
        //添加数据源
        alphaVIPBuyCommentsList.addAll(commentList.getData());
        // The loop that follows logs the whole accumulated list on each page, not only the new
        // items.
        Logger.debug(TAG, "alphaVIPBuyCommentsList.size()=" + alphaVIPBuyCommentsList.size());
        //测试 加载到数据
        for (AlphaVIPBuyComment comment : alphaVIPBuyCommentsList) {
            Logger.debug(TAG, "comment.toString()=" + comment.toString());
        }
        // Only the first page creates the adapter and adds the scroll listener; later pages fall
        // to notifyDataSetChanged.
        if (adapter == null) {
            adapter = new AlphaVipRecyclerAdapterTest(AlphaVIPBuyActivity.this, alphaVIPBuyCommentsList,
                    alphaVipStockPoolList);
            Logger.debug(TAG, "adapter.getItemCount()=" + adapter.getItemCount());
            recycview_v_comment.setAdapter(adapter);
            recycview_v_comment.setOnScrollListener(new RecyclerView
                    .OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView
                                                         recyclerView, int newState) {
                    // After the base call, the same bottom check as in commentListener decides
                    // whether to call loadMore.
                    super.onScrollStateChanged(recyclerView, newState);
                    //判断加载更多数据
                    if (newState == RecyclerView
                            .SCROLL_STATE_IDLE && lastVisibleItem + 1 ==
                            adapter.getItemCount()) {
                        Logger.debug(TAG, "newState=" + newState +
                                "|stickyAdapter.getItemCount()=" + adapter.getItemCount()
                                + "|lastVisibleItem=" + lastVisibleItem);
                        loadMore();
                    }
                }

                @Override
                public void onScrolled(RecyclerView
                                               recyclerView, int dx, int dy) {
                    super
                            .onScrolled(recyclerView, dx, dy);
                    // The cast works because the manager attached in onCreate is used as a
                    // LinearLayoutManager.
                    lastVisibleItem = ((LinearLayoutManager)
                            recycview_v_comment.getLayoutManager())
                            .findLastVisibleItemPosition();
                    Logger.debug(TAG, "lastVisibleItem=" + lastVisibleItem);
                }
            });
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void loadMoreData(BaseBean<List<LongHuInfo>> addList) {

    }

    @Override
    public void showLoadFailMsg(Integer ret, String msg, VolleyError error) {
        // 加载更多失败时退回skip，再滑到底部时重新请求这一页
        if (skip > 0) {
            // For example, a failed request at skip 20 goes back to 10, so the next loadMore asks
            // for 20 again; a failed first page leaves skip at 0.
            skip -= 10;
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    //    加载更多
    private void loadMore() {
        Logger.debug(TAG, "-----------------加载更多" + "|skip=" + skip + "|total_records=" + total_records);
        // Each load asks for the page after the last one: skip 10, then 20, and so on.
        skip += 10;
        // Paging ends once skip reaches total_records.
        if (skip >= total_records) {
            // With total_records 25, pages load at skip 10 and 20. The next bottom scroll makes
            // skip 30 and only marks the adapter finished, and each further bottom scroll adds 10
            // and finishes again.
            adapter.loadFinish();
        } else {
            // adapter.loading() is called before the next page is requested with skip passed as a
            // string.
            adapter.loading();
            //请求更多的评论
            alphaVipBuyCommnetPresenter.loadCommentData(product_id, mTag, String.valueOf(skip));
        }
    }

    //设置菜单点击事件的监听器
    private Toolbar.OnMenuItemClickListener onMenuItemClickListener = new Toolbar
            .OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            //对ID进行判断
            switch (menuItem.getItemId()) {
                case R.id.action_go_statement://跳转到声明页面

                    Intent intent = new Intent(AlphaVIPBuyActivity.this,
                            StatementActivity.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }

            // Returns true for every item, so the toolbar treats each click as handled, including
            // ids that reach default.
            return true;
        }
    };


    /**
     * 这个是加载内容条目时候用到的，添加数据进来
     */
    public static class ViewViewHolder {
        /**
         * Holds the time and content text views of one opinion row; being static, it keeps no
         * reference to the activity.
         */
        TextView tv_alphavip_ctime;
        TextView tv_alphavip_content;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    //    当点击系统返回键时，执行的方法
    @Override
    public void onBackPressed() {
        //判断购买页面跳转的这个界面跳转过来的时候 点击的返回键是否返回
        boolean isFromOrder = getIntent().getBooleanExtra("is_from_order", false);
        // When opened from an order, the normal back behavior applies; otherwise EntryActivity is
        // started and this activity is not finished here.
        if (isFromOrder) {
            super.onBackPressed();
        } else {
            Intent intent = new Intent(this, EntryActivity.class);
            startActivity(intent);
        }
    }

}

/*
 * A paged list of notice messages for one category, given by intent extras. onCreate starts a
 * first refresh. Pull-to-refresh fetches page 0 under mTag, and load-more fetches the next page
 * under mLoadTag. Both responses go to sysMessageListener, which resets or appends the adapter and
 * moves the page counter. The endpoint depends on categoryId and alias, and tapping an item opens
 * X5NewsDetailActivity with that message's fields.
 */
package com.fenbenex.infinitefinance.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;
import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.adapter.MessageListAdapter;
import com.fenbenex.infinitefinance.bean.BaseBean;
import com.fenbenex.infinitefinance.bean.SysMessage;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestBuilder;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestListener;
import com.fenbenex.infinitefinance.utils.DensityUtil;
import com.fenbenex.infinitefinance.utils.ErrorUtils;
import com.fenbenex.infinitefinance.utils.RequestUtils;
import com.fenbenex.infinitefinance.utils.UrlHelper;
import com.fenbenex.infinitefinance.views.LoadMoreLayout;

import java.util.List;

public class MessageListActivity extends BaseActivity {
    /**
     * Items requested per call; a response shorter than this marks the end of the list.
     */
    public static final int PAGE_SIZE = 10;
    /**
     * A categoryId equal to this selects the system notice endpoint and sends news_id instead of
     * alias to the detail screen.
     */
    public static final String SYSTEM_MESSAGE = "60";

    private ListView mList;
    private LoadMoreLayout mRefresh;
    private MessageListAdapter mAdapter;
    /**
     * Index of the next page load-more asks for. onSuccess sets it to 0 on refresh and adds one
     * after each full page; a refresh with 10 items leaves it at 1, so load-more sends skip=10.
     */
    private int page = 1;
    /**
     * A tag separate from mTag, so a refresh can cancel a running load-more without cancelling its
     * own request.
     */
    private Object mLoadTag = new Object();
    private String categoryName;
    private String categoryId;
    private String alias;
    private int productId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_e62222), 0);
        categoryName = getIntent().getStringExtra("category_name");
        categoryId = getIntent().getStringExtra("category_id");
        alias = getIntent().getStringExtra("alias");
        // Defaults to 0 when the extra is missing.
        productId = getIntent().getIntExtra("product_id", 0);
        getSupportActionBar().setTitle(categoryName);

        mRefresh.setColorSchemeResources(R.color.color_e62222);
        mRefresh.setOnRefreshListener(mRefreshListener);
        mRefresh.setOnLoadMoreListener(mLoadMoreListener);
        // The adapter is not attached to the list here; onSuccess attaches it the first time
        // non-empty data arrives while the empty view is showing.
        mAdapter = new MessageListAdapter(this);
        mList.setDivider(new ColorDrawable(Color.TRANSPARENT));
        mList.setDividerHeight(DensityUtil.dip2px(this, 10));
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SysMessage item = (SysMessage) parent.getItemAtPosition(position);
                Intent intent = new Intent(MessageListActivity.this, X5NewsDetailActivity.class);
                intent.putExtra("is_system_msg", true);
                intent.putExtra("content", item.getContent());
                intent.putExtra("title", item.getTitle());
                intent.putExtra("date", item.getCtime());
                intent.putExtra("category_name", categoryName);
                intent.putExtra("product_id", productId);

                // System messages pass the news id; other categories pass the alias instead.
                if (SYSTEM_MESSAGE.equals(categoryId)) {
                    intent.putExtra("news_id", item.getNews_id().toString());
                } else {
                    intent.putExtra("alias", alias);
                }
                startActivity(intent);
            }
        });

        // Posted so it runs once the view is attached. setRefreshing(true) must precede refresh()
        // because onSuccess uses isRefreshing to decide whether to reset the list.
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
        // Load-more requests use mLoadTag, which the base onDestroy does not cancel.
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
            // A running load-more is cancelled and its flag cleared, so its response cannot append
            // to the list after this refresh resets it.
            if (mRefresh.isLoading()) {
                RequestUtils.getInstance().cancelAll(mLoadTag);
                mRefresh.setIsLoading(false);
            }
            mRefresh.loadMoreInit();
            refresh();
        }
    };

    private void refresh() {
        // A refresh always asks for page 0, whatever the current value of page.
        getSysMessage(0, PAGE_SIZE, mTag);
    }

    private LoadMoreLayout.OnLoadMoreListener mLoadMoreListener = new LoadMoreLayout.OnLoadMoreListener() {
        @Override
        public void onLoad() {
            mRefresh.loadMoreInit();
            loadMore();
        }
    };

    private void loadMore() {
        getSysMessage(page, PAGE_SIZE, mLoadTag);
    }

    private void getSysMessage(int page, int page_size, Object tag) {
        SStarRequestBuilder<List<SysMessage>> builder = new SStarRequestBuilder<>();
        String url;
        // Category "60" uses the system notice list. Otherwise, alias "ALPHA_LH_VIP" or any alias
        // starting with "ALPHA_VIP" uses the product list, and an empty or other alias uses the
        // idea list.
        if (SYSTEM_MESSAGE.equals(categoryId)) {
            url = UrlHelper.getApiUrl("user/msg/system_notice_list");
        } else {
            if (!TextUtils.isEmpty(alias) && ("ALPHA_LH_VIP".equals(alias) ||  alias.startsWith("ALPHA_VIP"))) {
                //阿尔法和低价会员
                url = UrlHelper.getApiUrl("user/msg/product_notice_list");
            } else {
                //普通会员
                url = UrlHelper.getApiUrl("user/msg/idea_notice_list");
            }
        }
        // skip is page times page_size; page 2 with size 10 sends skip=20 and size=10. category_id
        // is sent for every endpoint.
        builder.url(url).tag(tag).
                type(new TypeToken<BaseBean<List<SysMessage>>>() {
                }.getType()).
                addParams("skip", String.valueOf(page * page_size)).addParams("size", String.valueOf(page_size)).
                        addParams("category_id", categoryId).addParamsIP().addParamsSource().addParamsSession().
                setListener(sysMessageListener).build().execute();
    }

    private SStarRequestListener<List<SysMessage>> sysMessageListener = new SStarRequestListener<List<SysMessage>>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(BaseBean<List<SysMessage>> data) {
            List<SysMessage> list = data.getData();
            // isRefreshing is true only for a refresh, so the adapter reset and page=0 happen
            // before the new items are appended and never on load-more.
            if (mRefresh.isRefreshing()) {
                mAdapter.reset();
                page = 0;
                mRefresh.setHasMore(true);
                mRefresh.setRefreshing(false);
            }
            if (mRefresh.isLoading()) {
                mRefresh.setIsLoading(false);
            }
            // An empty or null response shows the empty text and image.
            if (list == null || list.size() == 0) {
                mTextEmpty.setText("您还没有收到任何系统消息");
                mTextEmpty.setVisibility(View.VISIBLE);
                mImgEmpty.setVisibility(View.VISIBLE);
            } else if (mEmptyView.getVisibility() != View.GONE) {
                mEmptyView.setVisibility(View.GONE);
                mRefresh.useDefaultFooter();
                mList.setAdapter(mAdapter);
            }
            // A short page stops further loading and leaves page unchanged; for example, 7 items
            // (fewer than 10) sets hasMore false, while 10 items advances page.
            if (list == null || list.size() < PAGE_SIZE) {
                mRefresh.setHasMore(false);
            } else {
                page++;
            }
            mAdapter.addList(list);
        }

        @Override
        public void onFailure(Integer ret, String msg, VolleyError error) {
            // Failure stops whichever indicator is active and marks load-more as failed. It then
            // shows the load_error text and passes the error to ErrorUtils.
            if (mRefresh.isRefreshing()) {
                mRefresh.setRefreshing(false);
            }
            if (mRefresh.isLoading()) {
                mRefresh.setIsLoading(false);
                mRefresh.loadMoreError();
            }
            mTextEmpty.setText(R.string.load_error);
            mTextEmpty.setVisibility(View.VISIBLE);
            ErrorUtils.onError(MessageListActivity.this, ret, msg, error);
        }

        @Override
        public void onEnd() {

        }
    };
}

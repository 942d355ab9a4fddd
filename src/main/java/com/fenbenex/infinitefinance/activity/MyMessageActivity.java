package com.fenbenex.infinitefinance.activity;

import android.content.Intent;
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
import com.squareup.picasso.Picasso;
import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.adapter.MyMessageAdapter;
import com.fenbenex.infinitefinance.bean.BaseBean;
import com.fenbenex.infinitefinance.bean.MyMessageListInfo;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestBuilder;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestListener;
import com.fenbenex.infinitefinance.utils.ErrorUtils;
import com.fenbenex.infinitefinance.utils.UrlHelper;
import com.fenbenex.infinitefinance.utils.picasso.PicassoPauseScrollListener;

import java.util.List;

/**
 * 我的消息
 */
public class MyMessageActivity extends BaseActivity {

    private ListView mList;
    private SwipeRefreshLayout mRefresh;
    private MyMessageAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_message);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_e62222), 0);
        getSupportActionBar().setTitle(R.string.sys_message);

        mRefresh.setColorSchemeResources(R.color.color_e62222);
        mRefresh.setOnRefreshListener(mRefreshListener);
        mList.setOnScrollListener(new PicassoPauseScrollListener(this));
        mAdapter = new MyMessageAdapter(this);
        mList.setAdapter(mAdapter);

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyMessageListInfo item = (MyMessageListInfo) parent.getItemAtPosition(position);
                Intent intent = new Intent(MyMessageActivity.this, MessageListActivity.class);
                intent.putExtra("category_name", item.getCategory_name());
                intent.putExtra("category_id", item.getCategory_id().toString());
                intent.putExtra("alias", item.getProduct_alias());
                intent.putExtra("product_id", item.getProduct_id());
                startActivity(intent);
                item.setUnread_count(0);
                mAdapter.notifyDataSetChanged();
            }
        });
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
        Picasso.with(getApplicationContext()).cancelTag(this);
    }

    @Override
    public void bindViews() {
        mEmptyView = findViewById(R.id.linear_empty);
        mTextEmpty = (TextView) findViewById(R.id.empty_text);
        mImgEmpty = (ImageView) findViewById(R.id.empty_img);

        mList = (ListView) findViewById(R.id.list);
        mRefresh = (SwipeRefreshLayout) findViewById(R.id.refresh);
    }

    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            refresh();
        }
    };

    private void refresh() {
        getMessage();
    }

    private SStarRequestListener<List<MyMessageListInfo>> msgListener = new SStarRequestListener<List<MyMessageListInfo>>() {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(BaseBean<List<MyMessageListInfo>> data) {
            List<MyMessageListInfo> list = data.getData();
            if (mRefresh.isRefreshing()) {
                mAdapter.reset();
                mRefresh.setRefreshing(false);
            }
            if (list == null) {
                mTextEmpty.setText(R.string.no_data);
                mTextEmpty.setVisibility(View.VISIBLE);
                mImgEmpty.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.VISIBLE);
            } else {
                if (list.size() == 0) {
                    mTextEmpty.setText(R.string.no_data);
                    mTextEmpty.setVisibility(View.VISIBLE);
                    mImgEmpty.setVisibility(View.VISIBLE);
                    mEmptyView.setVisibility(View.VISIBLE);
                } else {
                    if (mEmptyView.getVisibility() != View.GONE) {
                        mEmptyView.setVisibility(View.GONE);
                    }
                }
            }
            mAdapter.addList(list);
        }

        @Override
        public void onFailure(Integer ret, String msg, VolleyError error) {
            if (mRefresh.isRefreshing()) {
                mRefresh.setRefreshing(false);
            }
            mTextEmpty.setText(R.string.load_error);
            mTextEmpty.setVisibility(View.VISIBLE);
            ErrorUtils.onError(MyMessageActivity.this, ret, msg, error);
        }

        @Override
        public void onEnd() {

        }
    };

    private void getMessage() {
        SStarRequestBuilder<List<MyMessageListInfo>> builder =
                new SStarRequestBuilder<>();
        builder.url(UrlHelper.getApiUrl("user/msg/unread_msg_list"))
                .tag(mTag)
                .type(new TypeToken<BaseBean<List<MyMessageListInfo>>>() {
                }.getType())
                .addParamsIP()
                .addParamsSource()
                .addParamsSession()
                .setListener(msgListener)
                .build()
                .execute();
    }
}

/*
 * Lists the user's products with a single request and no paging. onCreate and swipe-to-refresh
 * both call getProductList. productListener clears the adapter when the spinner is showing and
 * then appends the returned list. An empty result shows the empty view with its own message, a
 * failure shows the load-error text, and tapping a row opens that product through
 * ProductJumpUtils.
 */
package com.fenbenex.infinitefinance.activity;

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
import com.fenbenex.infinitefinance.adapter.MyProductAdapter;
import com.fenbenex.infinitefinance.bean.BaseBean;
import com.fenbenex.infinitefinance.bean.MyProductListInfo;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestBuilder;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestListener;
import com.fenbenex.infinitefinance.utils.ErrorUtils;
import com.fenbenex.infinitefinance.utils.ProductJumpUtils;
import com.fenbenex.infinitefinance.utils.UrlHelper;
import com.fenbenex.infinitefinance.utils.picasso.PicassoPauseScrollListener;

import java.util.List;

/**
 * 我的产品
 */

public class MyProductActivity extends BaseActivity {
    private ListView mList;
    private MyProductAdapter mAdapter;
    private SwipeRefreshLayout mRefresh;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lines below dereference mRefresh and mList, which only bindViews assigns, so it must
        // have run by this point.
        setContentView(R.layout.activity_my_product);
        StatusBarUtil.setColor(this,getResources().getColor(R.color.color_e62222),0);
        getSupportActionBar().setTitle(R.string.my_product);
        mRefresh.setColorSchemeResources(R.color.color_e62222);
        mRefresh.setOnRefreshListener(mRefreshListener);
        mList.setOnScrollListener(new PicassoPauseScrollListener(this));
        mAdapter = new MyProductAdapter(this);
        // The adapter is attached at once here, whereas the orders screen waits for its first
        // non-empty response.
        mList.setAdapter(mAdapter);

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                MyProductListInfo item= (MyProductListInfo) adapterView.getItemAtPosition(position);
                // Every row opens its product with both boolean flags true, whatever its state.
                ProductJumpUtils.jumpProduct(MyProductActivity.this,true,item.getProduct_id(),item.getSub_product_id(),item.getProduct_alias(),true);
            }
        });
        // setRefreshing(true) must come before refresh(), since productListener only clears old
        // rows when isRefreshing() is true.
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
        //取消封面图加载
        Picasso.with(getApplicationContext()).cancelTag(this);
    }

    @Override
    public void bindViews() {
        mEmptyView= findViewById(R.id.linear_empty);
        mTextEmpty= (TextView) findViewById(R.id.empty_text);
        mImgEmpty= (ImageView) findViewById(R.id.empty_img);
        mList= (ListView) findViewById(R.id.list);
        mRefresh= (SwipeRefreshLayout) findViewById(R.id.refresh);
    }
    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            // A swipe sets the refreshing flag itself, so the response clears the old rows before
            // adding new ones.
            refresh();
        }
    };

    private void refresh() {
        getProductList();
    }
    private void getProductList(){
        SStarRequestBuilder<List<MyProductListInfo>> builder = new SStarRequestBuilder<>();
        // No skip or size parameters are sent; the whole product list comes back in one response.
        builder.url(UrlHelper.getApiUrl("user/product/list"))
                .tag(mTag)
                .type(new TypeToken<BaseBean<List<MyProductListInfo>>>() {
                }.getType())
                .addParamsIP()
                .addParamsSource()
                .addParamsSession()
                .setListener(productListener)
                .build()
                .execute();
    }
    private SStarRequestListener<List<MyProductListInfo>> productListener = new SStarRequestListener<List<MyProductListInfo>>() {

        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(BaseBean<List<MyProductListInfo>> data) {
            List<MyProductListInfo> list = data.getData();
            // Outside a refresh, the returned rows are appended without clearing.
            if(mRefresh.isRefreshing()){
                mAdapter.reset();
                mRefresh.setRefreshing(false);
            }


            if (list != null && list.size() != 0) {
                if (mEmptyView.getVisibility() != View.GONE) {
                    mEmptyView.setVisibility(View.GONE);
                }
            } else {
                // Unlike the failure path, the empty path also makes the whole empty container
                // visible.
                mTextEmpty.setText("您当前没有任何产品");
                mTextEmpty.setVisibility(View.VISIBLE);
                mImgEmpty.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.VISIBLE);
            }


            mAdapter.addList(list);

        }

        @Override
        public void onFailure(Integer ret, String msg, VolleyError error) {
            if(mRefresh.isRefreshing()){
                mRefresh.setRefreshing(false);
            }
            // Only the text is changed here; the empty container's visibility stays as it was.
            mTextEmpty.setText(R.string.load_error);
            mTextEmpty.setVisibility(View.VISIBLE);
            ErrorUtils.onError(MyProductActivity.this, ret, msg, error);
        }

        @Override
        public void onEnd() {

        }
    };
}

/*
 * Shows the user's orders in a list that fills one page at a time. onCreate posts a first refresh,
 * and swipe-to-refresh and the load-more footer both call getOrderList. A single listener,
 * orderListener, reads the layout's refreshing or loading flag to decide whether to reset the
 * adapter or append to it. The page field carries the next page number between requests, and
 * refresh and load-more use different tags so either can be canceled alone. Tapping a row opens
 * its detail screen with a mode chosen from the order status, and the adapter's buttons cancel an
 * order, show its contract, or route to payment or product screens by status.
 */
package com.fenbenex.infinitefinance.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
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
import com.fenbenex.infinitefinance.adapter.MyOrderAdapter;
import com.fenbenex.infinitefinance.bean.BaseBean;
import com.fenbenex.infinitefinance.bean.Order;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestBuilder;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestListener;
import com.fenbenex.infinitefinance.utils.AlertDialogUtils;
import com.fenbenex.infinitefinance.utils.DensityUtil;
import com.fenbenex.infinitefinance.utils.ErrorUtils;
import com.fenbenex.infinitefinance.utils.ProductJumpUtils;
import com.fenbenex.infinitefinance.utils.RequestUtils;
import com.fenbenex.infinitefinance.utils.UrlHelper;
import com.fenbenex.infinitefinance.utils.picasso.PicassoPauseScrollListener;
import com.fenbenex.infinitefinance.views.LoadMoreLayout;

import java.util.List;

/**
 * 我的订单
 */

public class MyOrderActivity extends BaseActivity {
    /**
     * Rows requested per page; a response with at least this many rows is taken to mean more may
     * follow.
     */
    public final static int PAGE_SIZE = 10;
    /**
     * Next page number for load-more. onSuccess sets it to 0 after a refresh and adds one for each
     * full page, so the skip sent is page times PAGE_SIZE.
     */
    private int page = 1;
    private ListView mList;
    private LoadMoreLayout mRefresh;
    private MyOrderAdapter mAdapter;
    /**
     * Tag used only for load-more requests, kept apart from mTag (used by refresh and cancel), so
     * onRefresh and onDestroy can cancel a pending load-more by itself.
     */
    private Object mLoadTag=new Object();
    /**
     * Progress dialog for the cancel-order request; orderCancelListener creates it in onStart and
     * cancels it in its success or failure callback.
     */
    private AlertDialog progress;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lines below dereference mRefresh and mList, which only bindViews assigns, so it must
        // have run by this point.
        setContentView(R.layout.activity_my_order);
        StatusBarUtil.setColor(this,getResources().getColor(R.color.color_e62222),0);
        getSupportActionBar().setTitle(R.string.my_order);
        mRefresh.setColorSchemeResources(R.color.color_e62222);
        mRefresh.setOnRefreshListener(mRefreshListener);
        mRefresh.setOnLoadMoreListener(mLoadMoreListener);
        mRefresh.setOnScrollListener(new PicassoPauseScrollListener(this));
        mAdapter = new MyOrderAdapter(this);
        mAdapter.setOnOrderClickListener(onOrderClickListener);
        mList.setDivider(new ColorDrawable(Color.TRANSPARENT));
        mList.setDividerHeight(DensityUtil.dip2px(this,10));
        mList.setOnItemClickListener(itemClickListener);
        // setRefreshing(true) must come before refresh(), because orderListener only resets the
        // adapter and page when isRefreshing() is true.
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
        // Cancels pending load-more requests tagged mLoadTag; refresh and cancel requests carry
        // mTag instead.
        RequestUtils.getInstance().cancelAll(mLoadTag);
        //取消封面图加载
        Picasso.with(getApplicationContext()).cancelTag(this);
    }

    @Override
    public void bindViews() {
        mEmptyView= findViewById(R.id.linear_empty);
        mTextEmpty= (TextView) findViewById(R.id.empty_text);
        mImgEmpty= (ImageView) findViewById(R.id.empty_img);
        mList= (ListView) findViewById(R.id.list);
        mRefresh= (LoadMoreLayout) findViewById(R.id.refresh);

    }

    private LoadMoreLayout.OnLoadMoreListener mLoadMoreListener = new LoadMoreLayout.OnLoadMoreListener(){

        @Override
        public void onLoad() {
            // Resets the footer state, then requests the page currently stored in page.
            mRefresh.loadMoreInit();
            loadMore();
        }

    };

    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            // A load-more still in flight is canceled and its flag cleared, so its rows cannot be
            // appended after the refreshed first page resets the adapter.
            if(mRefresh.isLoading()){
                RequestUtils.getInstance().cancelAll(mLoadTag);
                mRefresh.setIsLoading(false);
            }
            mRefresh.loadMoreInit();
            refresh();
        }
    };

    private void refresh() {
        // Always asks for page 0 (skip 0) under mTag; the page field is only reset when the
        // response arrives.
        getOrderList(0, PAGE_SIZE, mTag);
    }

    private void loadMore() {
        // Uses the stored page: after a full refresh page is 1, so this sends skip=10, size=10.
        getOrderList(page, PAGE_SIZE, mLoadTag);
    }
    private void getOrderList(int page, int pageSize, Object tag){
        SStarRequestBuilder<List<Order>> builder = new SStarRequestBuilder<>();
        // skip is an offset in rows, not a page index; for example, page 2 with size 10 sends
        // skip=20.
        builder.url(UrlHelper.getApiUrl("user/order/list"))
                .tag(tag)
                .type(new TypeToken<BaseBean<List<Order>>>() {
                }.getType())
                .addParams("skip", String.valueOf(page * pageSize))
                .addParams("size", String.valueOf(pageSize))
                .addParamsIP()
                .addParamsSource()
                .addParamsSession()
                .setListener(orderListener)
                .build()
                .execute();
    }
    private SStarRequestListener<List<Order>> orderListener = new SStarRequestListener<List<Order>>() {

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(BaseBean<List<Order>> data) {
            // The same listener answers both refresh and load-more, so the layout's refreshing and
            // loading flags show which request this response belongs to.
            List<Order> list = data.getData();
            if(mRefresh.isRefreshing()){
                mAdapter.reset();
                // page drops to 0 here and is raised to 1 below if this first page came back full.
                page=0;
                mRefresh.setHasMore(true);
                mRefresh.setRefreshing(false);
            }
            if(mRefresh.isLoading()){
                mRefresh.setIsLoading(false);
            }


            if (list != null && list.size() != 0) {
                // The adapter is attached to the ListView and the default footer enabled only on
                // the first non-empty response, while the empty view is still showing.
                if (mEmptyView.getVisibility() != View.GONE) {
                    mEmptyView.setVisibility(View.GONE);
                    mRefresh.useDefaultFooter();
                    mList.setAdapter(mAdapter);
                }
            } else {
                // A null or empty list shows the no-data text and image; rows already in the
                // adapter stay.
                mTextEmpty.setText(R.string.no_data);
                mTextEmpty.setVisibility(View.VISIBLE);
                mImgEmpty.setVisibility(View.VISIBLE);
            }

            // A full page, such as 10 of 10 rows, advances page for the next load-more; a shorter
            // one, such as 7 rows or none, turns load-more off.
            if (list != null&&list.size()>=PAGE_SIZE) {
                page++;
            }else{
                mRefresh.setHasMore(false);
            }

            mAdapter.addList(list);

        }

        @Override
        public void onFailure(Integer ret, String msg, VolleyError error) {
            if(mRefresh.isRefreshing()){
                mRefresh.setRefreshing(false);
            }
            // A failed load-more puts the footer in its error state; page is left unchanged, so
            // the next load-more asks for the same offset again.
            if(mRefresh.isLoading()){
                mRefresh.setIsLoading(false);
                mRefresh.loadMoreError();
            }
            mTextEmpty.setText(R.string.load_error);
            mTextEmpty.setVisibility(View.VISIBLE);
            ErrorUtils.onError(MyOrderActivity.this, ret, msg, error);
        }

        @Override
        public void onEnd() {

        }
    };
    private MyOrderAdapter.OnOrderClickListener onOrderClickListener = new MyOrderAdapter.OnOrderClickListener() {
        @Override
        public void onCancelClick(final Order item) {
            // Asks for confirmation first; only the positive button sends the cancel request, and
            // the negative one just closes the dialog.
            AlertDialog.Builder builder=new AlertDialog.Builder(MyOrderActivity.this, R.style.SupportNormalDialog);
            builder.setMessage(R.string.cancel_order_hint);
            builder.setNegativeButton(R.string.cancel,null);
            builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    cancelOrder(item);
                }
            });
            builder.show();
        }

        @Override
        public void onWatchContractClick(Order item) {
            Intent intent=new Intent(MyOrderActivity.this, ContractActivity.class);
            intent.putExtra("contract_code",item.getContract_code());
            startActivity(intent);
        }

        @Override
        public void onStatusClick(Order item) {
            Integer status=item.getOrder_status();
            //如果未到绑卡部门流程，先绑卡
            if(TextUtils.isEmpty(item.getProduct_alias())|| item.getIs_valid() != 1){
                Intent intent=new Intent(MyOrderActivity.this,BankPayActivity.class);
                startActivity(intent);
            }else if(status==1||status==5){
                Intent intent=new Intent(MyOrderActivity.this,ProductPayActivity.class);
                intent.putExtra("sub_product_id",item.getSub_product_id().toString());
                intent.putExtra("order_id",item.getOrder_id().toString());
                intent.putExtra("img",item.getProduct_img().getImg3());
                intent.putExtra("name",item.getProduct_name());
                intent.putExtra("price",item.getOrder_price().toString());
                intent.putExtra("alias",item.getProduct_alias());
                intent.putExtra("is_from_order",true);
                startActivity(intent);
            }else if(status==2){
                Intent intent=new Intent(MyOrderActivity.this,BankPayActivity.class);
                startActivity(intent);
            }else if(status==3||status==4||status==6){
                ProductJumpUtils.jumpProduct(MyOrderActivity.this,true,item.getProduct_id(),item.getSub_product_id(),item.getProduct_alias(),true);
            }else if(status==9){
                ProductJumpUtils.jumpProduct(MyOrderActivity.this,false,item.getProduct_id(),item.getSub_product_id(),item.getProduct_alias());
            }
        }
    };
    /**
     * Posts order_id to the cancel endpoint under mTag; orderCancelListener shows progress and
     * reloads the list on success.
     */
    private void cancelOrder(Order item){
        SStarRequestBuilder<Object> builder=new SStarRequestBuilder<>();
        builder.url(UrlHelper.getApiUrl("user/order/cancel"))
                .post()
                .tag(mTag)
                .type(new TypeToken<BaseBean<Object>>() {
                }.getType())
                .addParams("order_id",item.getOrder_id().toString())
                .addParamsIP()
                .addParamsSource()
                .addParamsSession()
                .setListener(orderCancelListener)
                .build()
                .execute();
    }
    private SStarRequestListener<Object> orderCancelListener=new SStarRequestListener<Object>() {
        @Override
        public void onStart() {
            progress= AlertDialogUtils.showProgress(MyOrderActivity.this,"请稍等...",false);
        }

        @Override
        public void onSuccess(BaseBean<Object> data) {
            if(progress!=null){
                progress.cancel();
            }
            // Reloads from page 0, turning the spinner on first so orderListener treats the
            // response as a refresh and clears the old rows.
            mRefresh.post(new Runnable() {
                @Override
                public void run() {
                    mRefresh.setRefreshing(true);
                    refresh();
                }
            });

        }

        @Override
        public void onFailure(Integer ret, String msg, VolleyError error) {
            if(progress!=null){
                progress.cancel();
            }
            // On failure the list is left as it was.
            ErrorUtils.onError(MyOrderActivity.this,ret,msg,error);
        }

        @Override
        public void onEnd() {

        }
    };
    private AdapterView.OnItemClickListener itemClickListener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            Order order= (Order) adapterView.getItemAtPosition(position);

            // Detail mode by status: 1 or 2 give 0, 3, 4 or 6 give 1, and 5 or 7 through 10 give
            // 2; any other status keeps the default 0.
            int mode=0;
            switch (order.getOrder_status()) {
                case 1:
                case 2:
                    mode=0;
                    break;
                case 3:
                case 4:
                case 6:
                    mode=1;
                    break;
                case 5:
                case 7:
                case 8:
                case 9:
                case 10:
                    mode=2;
                    break;
            }
            Intent intent=new Intent(MyOrderActivity.this,OrderDetailActivity.class);
            intent.putExtra("mode",mode);
            intent.putExtra("order_id",order.getOrder_id().toString());
            startActivity(intent);
        }
    };
}

/*
 * Shows one product's dragon-tiger list (龙虎榜): a list of trade dates, and the stock pool for the
 * date that is picked. onCreate runs init to read product_id and the hotline, binds the views,
 * then calls fillData. fillData requests the trade dates, and longhuTradeDateListener then
 * requests the pool for the first date. Choosing a date in the title popup calls updateData, which
 * uses the same longhuListener to rebuild the RecyclerView adapter. The product_id, trade_dateList
 * and the title TextView are shared by these requests, the popup and the click handlers.
 */
package com.fenbenex.infinitefinance.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.fenbenex.infinitefinance.MyApplication;
import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.adapter.AlphaLHBuyVListAdapter;
import com.fenbenex.infinitefinance.adapter.QLBaseAdapter;
import com.fenbenex.infinitefinance.bean.AlphaStockPool;
import com.fenbenex.infinitefinance.bean.BaseBean;
import com.fenbenex.infinitefinance.bean.PhoneInfo;
import com.fenbenex.infinitefinance.bean.TradeDate;
import com.fenbenex.infinitefinance.calendar.CircleCalendarView;
import com.fenbenex.infinitefinance.database.financedatabase.ProductPhone;
import com.fenbenex.infinitefinance.log.Logger;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestBuilder;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestListener;
import com.fenbenex.infinitefinance.utils.DensityUtil;
import com.fenbenex.infinitefinance.utils.StatusBarCompat;
import com.fenbenex.infinitefinance.utils.UrlHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: AlphaLHOneActivity
 * @Description: 龙虎榜
 */
public class AlphaLHOneActivity extends RHJBaseActivity implements View.OnClickListener {
    private static final String TAG = "AlphaLHOneActivity";

    private MyApplication myApp;
    private String product_id;
    private Toolbar toolbar;
    private TextView tv_commont_title;
    private RelativeLayout rl_alpha_lh, rl_alpha_lh_callphone;
    private RecyclerView recycview_v_alpha_lh_stockpool;
    private int skip = 0;
    /**
     * Holds the most recent pool response. Each success of longhuListener replaces it, and a null
     * response becomes an empty list.
     */
    private List<AlphaStockPool> alphaStockPoolList = new ArrayList<>();
    /**
     * Dates from the trade-date response, in server order. Index 0 is the date shown first and
     * fetched first, and popup row positions index straight into this list.
     */
    private List<TradeDate> trade_dateList = new ArrayList<>();
    private AlphaLHBuyVListAdapter alphaLHBuyVListAdapter;
    private CircleCalendarView circleMonthView;
    private PopupWindow popupWindow;

    /**
     * Chooses what a title tap does: the date popup while true, or the rl_alpha_lh overlay while
     * false. It starts true and nothing in this class assigns it.
     */
    private boolean isAlphaLH = true;

    private TextView work_day;//工作日
    private TextView mTxtInstruction;


    /**
     * Wires the instruction text to open JNOperateActivity. The listener reads product_id when it
     * is clicked, so it gets the value init set during onCreate.
     */
    @Override
    public void bindViews() {
        mTxtInstruction= (TextView) findViewById(R.id.text_instruction);
        mTxtInstruction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AlphaLHOneActivity.this, JNOperateActivity.class);
                intent.putExtra("product_id",product_id);
                intent.putExtra("title","操作提示");
                startActivity(intent);
            }
        });
    }





    /**
     * The order matters here. init runs first so product_id is set before any request. The
     * RecyclerView gets its layout manager before fillData, because the pool listener only sets an
     * adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alpha_lh);
        StatusBarCompat.translucentStatusBar(this);
        myApp = MyApplication.getInstance();
        init();

        rl_alpha_lh = (RelativeLayout) findViewById(R.id.rl_alpha_lh);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        tv_commont_title = (TextView) findViewById(R.id.tv_commont_title);
        tv_commont_title.setOnClickListener(this);
        // Gives the title the rounded badge look, with 10dp side padding and 3dp vertical padding,
        // because in this mode the title is the date drop-down.
        if(isAlphaLH){
            tv_commont_title.setBackgroundResource(R.drawable.circle_rect_alpha_vip_title);
            tv_commont_title.getLayoutParams();
            tv_commont_title.setPadding(DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 3), DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 3));
            tv_commont_title.setTextSize(16);
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The translucent status bar lets content draw under it. On KitKat and later, top padding
        // equal to the status bar height pushes the toolbar content below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            toolbar.setPadding(0, StatusBarCompat.getStatusBarHeight(this), 0, 0);
        }
        // UNSPECIFIED specs measure the toolbar at its natural size before layout has run. The
        // result includes the status-bar padding set above.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        mToolbar.measure(w, h);
        int height =mToolbar.getMeasuredHeight();
        int width =mToolbar.getMeasuredWidth();

        rl_alpha_lh.setOnClickListener(this);
        // Subtracts the status-bar padding that is part of the measured height. For example, a
        // measured height of 80px with a 24px status bar gives a calendarTop of 56px.
        calendarTop =height-StatusBarCompat.getStatusBarHeight(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        //设置RecyclerView 布局
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycview_v_alpha_lh_stockpool = (RecyclerView) findViewById(R.id.recycview_v_alpha_lh_stockpool);
        recycview_v_alpha_lh_stockpool.setLayoutManager(linearLayoutManager);


        rl_alpha_lh_callphone = (RelativeLayout) findViewById(R.id.rl_alpha_lh_callphone);
        rl_alpha_lh_callphone.setOnClickListener(this);
        //toolbar
        mToolbar.setOnMenuItemClickListener(onMenuItemClickListener);

        circleMonthView = (CircleCalendarView) findViewById(R.id.circleMonthView);

        // Starts the request chain: trade dates first, then the pool for the newest date. The skip
        // argument is not sent with either request.
        fillData(skip);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back reaches onBackPressed and its is_from_order rule; other keys keep their usual work.
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onResume() {
        toolbar.setTitle("");//龙虎榜的标题固定为空，防止toolbar显示标题
        super.onResume();
    }
    /**
     * Requires the launching intent to carry extras with a "product_id" string; the equals call
     * below runs on it. Fills the hotline and work-hours labels from the cached PhoneInfo.
     */
    private void init() {
        product_id = getIntent().getExtras().getString("product_id");
        TextView tv_alphavip_callhot = (TextView) findViewById(R.id.tv_alphavip_callhot);
        work_day = (TextView) findViewById(R.id.work_day);
        PhoneInfo phoneInfo = myApp.getPhoneInfo();
        if (phoneInfo != null && phoneInfo.getProduct() != null) {
            List<ProductPhone> productList = phoneInfo.getProduct();
            // Each entry whose id string equals product_id overwrites the labels, so the last
            // match wins. With no match the labels keep their layout text.
            for (ProductPhone productPhone : productList) {
                if (product_id.equals(String.valueOf(productPhone.getProduct_id()))) {
                    tv_alphavip_callhot.setText("咨询热线: " + productPhone.getProduct_content_tel());
                    work_day.setText("（" + productPhone.getProduct_tel_worktime() + ")");
                }
            }
        }
    }

    /**
     * Only asks for the trade-date list. The stock pool is requested from the success callback,
     * because it needs a date from this response.
     */
    private void fillData(int skip) {
        Logger.debug(TAG, "product_id=" + product_id);

        SStarRequestBuilder<List<TradeDate>> builder0 = new SStarRequestBuilder<List<TradeDate>>();
        String URL0 = UrlHelper.getApiUrl("product/alpha_lh/tradedate_list");
        Logger.debug(TAG, "URL0=" + URL0);
        builder0.url(URL0).tag(mTag)
                .type(new TypeToken<BaseBean<List<TradeDate>>>() {
                }.getType())
                .addParamsIP()
                .addParams("product_id", product_id)
                .addParamsSource()
                .addParamsSession()
                .setListener(longhuTradeDateListener).build().execute();

    }

    /**
     * Handles the trade-date response by putting the first date into the title and chaining the
     * pool request for that date.
     */
    private SStarRequestListener<List<TradeDate>> longhuTradeDateListener = new SStarRequestListener<List<TradeDate>>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(BaseBean<List<TradeDate>> data) {
            Log.i(TAG, "访问成功");
            trade_dateList = data.getData();
            // If the list is null or empty, no pool request is made and the title keeps its
            // previous text. Opening the popup afterwards uses whatever trade_dateList now holds.
            if (trade_dateList != null && trade_dateList.size() > 0) {
                tv_commont_title.setText(trade_dateList.get(0).getTrade_date());

                SStarRequestBuilder<List<AlphaStockPool>> builder = new SStarRequestBuilder<List<AlphaStockPool>>();
                String URL = UrlHelper.getApiUrl("product/alpha_lh/stock_pool_list");
                Logger.debug(TAG, "URL=" + URL);
                builder.url(URL).tag(mTag)
                        .type(new TypeToken<BaseBean<List<AlphaStockPool>>>() {
                        }.getType())
                        .addParamsIP()
                        .addParamsSource()
                        .addParams("product_id", product_id)
                        .addParamsSession()
                        .addParams("trade_date", trade_dateList.get(0).getTrade_date())
                        .setListener(longhuListener).build().execute();
            }
        }

        @Override
        public void onFailure(Integer ret, String msg, VolleyError error) {
            Log.i(TAG, "访问失败|msg=" + msg + "|ret=" + ret);
        }

        @Override
        public void onEnd() {

        }
    };
    //通过指定日期，刷新数据列表
    private void updateData(TradeDate tradeDate) {

        // Does the same pool request as the chained one in longhuTradeDateListener, but for the
        // date picked in the popup. The result goes to the same longhuListener.
        Logger.debug(TAG, "product_id=" + product_id);
        SStarRequestBuilder<List<AlphaStockPool>> builder = new SStarRequestBuilder<List<AlphaStockPool>>();
        String URL = UrlHelper.getApiUrl("product/alpha_lh/stock_pool_list");
        Logger.debug(TAG, "URL=" + URL);
        builder.url(URL).tag(mTag)
                .type(new TypeToken<BaseBean<List<AlphaStockPool>>>() {
                }.getType())
                .addParamsIP()
                .addParamsSource()
                .addParams("product_id", product_id)
                .addParamsSession()
                .addParams("trade_date", tradeDate.getTrade_date())
                .setListener(longhuListener).build().execute();

    }

    /**
     * Shared by the first load and every date change. Each success replaces the list on screen.
     */
    private SStarRequestListener<List<AlphaStockPool>> longhuListener = new SStarRequestListener<List<AlphaStockPool>>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(BaseBean<List<AlphaStockPool>> data) {
            Log.i(TAG, "访问成功");
            alphaStockPoolList = data.getData();
            // 没有数据时按空股票池显示
            if (alphaStockPoolList == null) {
                alphaStockPoolList = new ArrayList<>();
            }
            for (AlphaStockPool info : alphaStockPoolList) {
                Log.i(TAG, "info.toString()=" + info.toString());
            }
            // A new adapter is built for every response rather than updating the old one, so
            // scroll position is not kept between dates.
            alphaLHBuyVListAdapter = new AlphaLHBuyVListAdapter(AlphaLHOneActivity.this, alphaStockPoolList);
            recycview_v_alpha_lh_stockpool.setAdapter(alphaLHBuyVListAdapter);
        }

        @Override
        public void onFailure(Integer ret, String msg, VolleyError error) {
            // On failure only a log line is written, so the list from the previous date stays on
            // screen.
            Log.i(TAG, "访问失败|msg=" + msg + "|ret=" + ret);
        }

        @Override
        public void onEnd() {

        }
    };
    /**
     * Toolbar height without the status bar, worked out in onCreate. Nothing in this class reads
     * it after that.
     */
    private int calendarTop=0;
    /**
     * Handles clicks on the title, the hotline row and the overlay. The overlay layer hides itself
     * when tapped.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_commont_title://点击标题日期的下拉选择框
                if (isAlphaLH) {
                    showPopupWindow(v);
                } else {
                    showCalendar();
                }
                break;
            // Dials the product hotline found in PhoneInfo. If PhoneInfo is null, nothing happens.
            case R.id.rl_alpha_lh_callphone: {
                String intro_tel = "";
                PhoneInfo phoneInfo = myApp.getPhoneInfo();
                if (phoneInfo != null) {
                    List<ProductPhone> productList = phoneInfo.getProduct();
                    // As in init, the last entry whose id matches wins. If none matches, intro_tel
                    // stays empty and the dial URI is just "tel:".
                    for (ProductPhone productPhone : productList) {
                        if (product_id.equals(String.valueOf(productPhone.getProduct_id()))) {
                            intro_tel = productPhone.getProduct_content_tel();
                        }
                    }

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + intro_tel));
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        int checkCallPhonePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
                        // On Android M and later, without CALL_PHONE the permission is requested
                        // with code 152 and the method returns. This branch does not place the
                        // call, even if permission is granted later.
                        if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                            //动态申请权限
                            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 152);
                            return;
                        } else {
                            startActivity(intent);
                        }

                    } else {
                        startActivity(intent);
                    }
                }
            }
            break;
            case R.id.rl_alpha_lh:
                rl_alpha_lh.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Shows the rl_alpha_lh layer; tapping that layer in onClick hides it again.
     */
    private void showCalendar() {
        rl_alpha_lh.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a drop-down of trade dates under the given view, here the title. Picking a row sets
     * the title text and reloads the pool.
     */
    private void showPopupWindow(View view) {
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_popup_window, null);

        ListView listview_popup = (ListView) contentView.findViewById(R.id.listview_popup);
        // 定义适配器
        MyAdapter myAdapter = new MyAdapter(this, trade_dateList, 0);
        listview_popup.setAdapter(myAdapter);

        listview_popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row position maps straight to trade_dateList because the adapter was built from
                // that same list.
                TradeDate tradeDate = trade_dateList.get(position);
                tv_commont_title.setText(tradeDate.getTrade_date());

                updateData(tradeDate);

                popupWindow.dismiss();
            }
        });
        // The last argument makes the popup focusable, so it gets key events such as Back while it
        // is shown.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                .WRAP_CONTENT, true);

        popupWindow.setTouchable(true);

        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                Log.i("mengdd", "onTouch : ");

                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });

        listview_popup.measure(0, 0);
        // The width is fixed at 120dp. The measured list size from the line above is not used for
        // it.
        popupWindow.setWidth(DensityUtil.dip2px(this, 120));

        // 如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法dismiss弹框
        popupWindow.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.popup_window));
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // 在控件下方显示  
        int xoff = -30;
        int y = view.getHeight();
        int x = view.getWidth();
        // Anchors the popup below the title, shifted 30 pixels (not dp) to the left, with no
        // vertical offset.
        popupWindow.showAsDropDown(view, xoff, 0);
    }

    //弹出框的适配器
    public class MyAdapter extends QLBaseAdapter<TradeDate, ListView> {
        /**
         * The type argument is not passed to the base class, so every instance renders the same
         * way.
         */
        public MyAdapter(Context context, List<TradeDate> list, int type) {
            super(context, list);
        }

        /**
         * Reuses convertView with its tagged ViewHolder, so each recycled row inflates only once.
         * Each row shows one trade-date string.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            final TradeDate tradeDate = list.get(position);

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.layout_popup_listitem, null);
                holder.tv_alpha_lh_popup_date = (TextView) convertView.findViewById(R.id.tv_alpha_lh_popup_date);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_alpha_lh_popup_date.setText(tradeDate.getTrade_date());

            return convertView;
        }

        class ViewHolder {
            TextView tv_alpha_lh_popup_date;
        }
    }

    /**
     * Unless the intent has is_from_order set to true, Back opens EntryActivity instead of the
     * usual back behaviour. This activity is not finished on that path.
     */
    @Override
    public void onBackPressed() {
        boolean isFromOrder = getIntent().getBooleanExtra("is_from_order", false);
        if (isFromOrder) {
            super.onBackPressed();
        } else {
            Intent intent = new Intent(this, EntryActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Only action_go_statement is acted on, by opening StatementActivity. Every item, handled or
     * not, returns true, so the click counts as consumed.
     */
    private Toolbar.OnMenuItemClickListener onMenuItemClickListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            Logger.debug(TAG,"---------------点击右边");
            switch (item.getItemId()) {
                case R.id.action_go_statement:
                    Logger.debug(TAG,"---------------点击右边");
                    Intent intent = new Intent(AlphaLHOneActivity.this, StatementActivity.class);
                    startActivity(intent);
                    break;
            }

            return true;
        }
    };
}

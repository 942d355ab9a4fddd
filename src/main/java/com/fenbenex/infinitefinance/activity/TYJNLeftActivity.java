/*
 * Shows one product's comment list, loaded in pages of ten after a query for the product's
 * holdings. onCreate reads product_id and product_alias from the intent extras and sets the title
 * from the alias. When the stored session id differs from the user's, it shows a dialog once. It
 * then calls fillData, whose holdingListener stores holderList and requests the first comment page
 * through fillDataTwo. commentListener appends each page to commentList, builds the adapter and
 * scroll listener on the first non-empty page, and after that only notifies the adapter; scrolling
 * idle onto the last item calls loadMore for the next page. The image overlay rl_jn_fill is handed
 * to the adapter and is closed by tapping it or by a key press.
 */
package com.fenbenex.infinitefinance.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.fenbenex.infinitefinance.MyApplication;
import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.adapter.JNCommentRecyclerAdapter;
import com.fenbenex.infinitefinance.adapter.PackageHolderVListAdapter;
import com.fenbenex.infinitefinance.bean.AlphaVIPBuyComment;
import com.fenbenex.infinitefinance.bean.BaseBean;
import com.fenbenex.infinitefinance.bean.CityInfo;
import com.fenbenex.infinitefinance.bean.PackageHolder;
import com.fenbenex.infinitefinance.bean.UserInfo;
import com.fenbenex.infinitefinance.grouprecycler.adapter.expandRecyclerviewadapter.StickyRecyclerHeadersDecoration;
import com.fenbenex.infinitefinance.log.Logger;
import com.fenbenex.infinitefinance.net.StatRequest;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestBuilder;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestListener;
import com.fenbenex.infinitefinance.utils.FullyLinearLayoutManager;
import com.fenbenex.infinitefinance.utils.HandDialog;
import com.fenbenex.infinitefinance.utils.SharedPreferencesUtils;
import com.fenbenex.infinitefinance.utils.StatusBarCompat;
import com.fenbenex.infinitefinance.utils.UrlHelper;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class TYJNLeftActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "TYJNLeftActivity";
    /**
     * 评论回复：图片(主评论)/图片弹框
     */
    private RelativeLayout rl_jn_fill;
    /**
     * Image view inside the rl_jn_fill overlay; both are handed to JNCommentRecyclerAdapter when
     * it is built, and this class only ever hides the overlay.
     */
    private PhotoView iv_fill_image;

    /**
     * Total count reported by the latest comment response; loadMore compares skip against it to
     * decide whether another page exists.
     */
    private int total_records;
    /**
     * Offset of the most recently requested page, moved in steps of 10 to match the fixed "size"
     * parameter; it is 0 for the first request.
     */
    private int skip = 0;
    /**
     * 套餐持仓
     */
    private LinearLayout ll_packholder;
    /**
     * Every loaded page is appended to this one list instance, which the adapter also holds, so
     * notifyDataSetChanged is enough to show new items.
     */
    private List<AlphaVIPBuyComment> commentList = new ArrayList<>();
    /**
     * Reassigned by holdingListener before any comment request is made, so the adapter always
     * receives the holdings from the successful query.
     */
    private List<PackageHolder> holderList = new ArrayList<>();
    protected JNCommentRecyclerAdapter adapter;
    private RecyclerView recycview_v_comment;
    private SwipeRefreshLayout swipe_refresh_comment_jn;
    private PackageHolderVListAdapter packHolderAdapter;
    /**
     * 针对添加stickyreview的变量
     */
    private StickyRecyclerHeadersDecoration headersDecoration;

    /**
     * Set in onScrolled and read in onScrollStateChanged to detect that the last adapter item is
     * on screen.
     */
    private int lastVisibleItem = 0;
    private List<CityInfo> list = new ArrayList<>();
    private boolean initFlag = true;

    MyApplication myApp;
    private String product_id;
    private String product_alias;
    protected SStarRequestListener<List<AlphaVIPBuyComment>> commentListener = new SStarRequestListener<List<AlphaVIPBuyComment>>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(BaseBean<List<AlphaVIPBuyComment>> data) {
            //刷新adapter
            total_records = data.getTotal_records();
            Logger.debug(TAG, "total_records=" + total_records);
            // Pages accumulate rather than replace earlier ones, because loadMore only requests
            // the next offset.
            commentList.addAll(data.getData());

            // An empty first page leaves adapter null, so no scroll listener is attached and
            // loadMore can never run for this screen.
            if (commentList != null && commentList.size() != 0) {

                for (AlphaVIPBuyComment alphaVIPBuyComment : commentList) {
                    Log.i(TAG, "alphaVIPBuyComment.toString()=" + alphaVIPBuyComment.toString());
                }

                // Runs on the first non-empty page only. The FullyLinearLayoutManager set in
                // onCreate is replaced here by a plain LinearLayoutManager, which the cast in
                // onScrolled relies on.
                if (adapter == null) {
                    adapter = new JNCommentRecyclerAdapter(TYJNLeftActivity.this, commentList, holderList, product_id, product_alias, iv_fill_image, rl_jn_fill);
                    recycview_v_comment.setLayoutManager(new LinearLayoutManager(TYJNLeftActivity.this));
                    recycview_v_comment.setAdapter(adapter);
                    recycview_v_comment.setOnScrollListener(new RecyclerView.OnScrollListener() {

                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                            super.onScrollStateChanged(recyclerView, newState);
                            // Loads the next page only after scrolling stops with the last item
                            // visible. For example, with 10 items and getItemCount() returning 10,
                            // lastVisibleItem 9 gives 9 + 1 == 10 and triggers loadMore.
                            if (newState == RecyclerView.SCROLL_STATE_IDLE
                                    && lastVisibleItem + 1 == adapter.getItemCount()) {
                                loadMore();
                            }
                            Logger.debug(TAG, "newState=" + newState + "|lastVisibleItem=" + lastVisibleItem + "|adapter.getItemCount()=" + adapter.getItemCount());
                        }

                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);

                            // The cast holds because this listener is only attached after the
                            // LinearLayoutManager installed just above.
                            lastVisibleItem = ((LinearLayoutManager) recycview_v_comment.getLayoutManager()).findLastVisibleItemPosition();
                        }
                    });
                } else {
                    adapter.notifyDataSetChanged();
                }

            }
        }

        @Override
        public void onFailure(Integer ret, String msg, VolleyError error) {
            // Comments already loaded stay in place. A failed next page takes skip back, so the
            // next scroll to the bottom asks for it again.
            Log.i(TAG, "访问失败|msg=" + msg + "|ret=" + ret);
            // The guard keeps skip from going negative. A failed first request, at skip 0, leaves
            // it at 0; with skip at 20, a failure brings it back to 10, so the next loadMore moves
            // it to 20 and requests that page again.
            if (skip > 0) {
                skip -= 10;
            }
        }

        @Override
        public void onEnd() {
        }
    };

    @Override
    public void bindViews() {

    }

    /**
     * 获取传入的产品参数并上报统计
     */
    private void init() {

        // The launching intent must carry extras with product_id and product_alias; product_alias
        // is dereferenced with trim() in onCreate.
        Bundle bundle = getIntent().getExtras();
        product_id = bundle.getString("product_id");
        product_alias = bundle.getString("product_alias");
        Logger.debug(TAG, "product_alias=" + product_alias);
        // Reports a "product" statistic for this product id, tagged with mTag like the other
        // requests here.
        StatRequest.stat(product_id, "product", mTag);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tyjnleft);
        myApp = MyApplication.getInstance();
        setNeedTitle(false);
        StatusBarCompat.translucentStatusBar(this);
        ll_packholder =(LinearLayout) findViewById(R.id.ll_packholder);
        mToolbar.setOnMenuItemClickListener(onMenuItemClickListener);
        // Must run before the title check and fillData, because both read product_id and
        // product_alias.
        init();
        final TextView tv_commont_title = (TextView) findViewById(R.id.tv_commont_title);
        LinearLayoutManager headerLayoutManager = new LinearLayoutManager(this);
        headerLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rl_jn_fill =(RelativeLayout) findViewById(R.id.rl_jn_fill);
        rl_jn_fill.setOnClickListener(this);
        iv_fill_image = (PhotoView) findViewById(R.id.iv_fill_image);
        // This manager is only in place until the first comment page arrives and commentListener
        // installs its own layout manager.
        final FullyLinearLayoutManager manager = new FullyLinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        manager.setSmoothScrollbarEnabled(true);
        swipe_refresh_comment_jn = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_comment_jn);
        // The pull gesture is turned off, so paging happens only through loadMore on scroll.
        swipe_refresh_comment_jn.setEnabled(false);
        swipe_refresh_comment_jn.setColorSchemeResources(R.color.color_e62222);
        recycview_v_comment = (RecyclerView) findViewById(R.id.recycview_v_comment_ty);
        recycview_v_comment.setLayoutManager(manager);
        mToolbar.setTitle("");
        // The alias is compared after trimming; an alias outside these four leaves the title as
        // the layout defines it.
        if (product_alias.trim().equals("IDEA_TY")) {
            tv_commont_title.setText("体验锦囊");
        } else if (product_alias.trim().equals("IDEA_BD")) {
            tv_commont_title.setText("波段锦囊");
        } else if (product_alias.trim().equals("IDEA_QS")) {
            tv_commont_title.setText("趋势锦囊");
        } else if (product_alias.trim().equals("IDEA_JZ")) {
            tv_commont_title.setText("价值锦囊");
        }
        UserInfo userInfo = SharedPreferencesUtils.getUserInfo(getApplicationContext());
        SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
        boolean is_show_float_layer = settings.getBoolean("show_float_layer", true);
        String sessionid = settings.getString("sessionid", "");
        // The dialog appears when the user's session id differs from the one stored under
        // "sessionid". The current id is then saved, so the dialog shows once per new session.
        // getSessionid() must not return null here.
        if (!userInfo.getSessionid().trim().equals(sessionid)) {
            myApp.setUser_sessionid(userInfo.getSessionid());//设置MyApplication中的sessionID
            //new 一个Dialog，弹框提示
            //dialog显示
            HandDialog selectDialog = new HandDialog(this, R.style.Dialog);
            Window win = selectDialog.getWindow();
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            win.setAttributes(params);
            selectDialog.setCanceledOnTouchOutside(true);
            selectDialog.show();
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("is_show_float_layer", false);
            editor.putString("sessionid", userInfo.getSessionid().trim());
            editor.commit();
        }
        // Starts the request chain: holdings first, then comments from holdingListener.
        fillData();
        // The status bar is made translucent above, so the toolbar is padded by the status bar
        // height to keep its content below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mToolbar.setPadding(0, StatusBarCompat.getStatusBarHeight(this), 0, 0);
        }

    }

    /**
     * 加载评论页面1:评论列表
     */
    private void fillDataTwo(int skip) {
        Log.i(TAG, "访问成功！");
        SStarRequestBuilder<List<AlphaVIPBuyComment>> builder = new SStarRequestBuilder<>();
        String URL = UrlHelper.getApiUrl("product/idea/opinion_list");
        Logger.debug(TAG, "URL = " + URL);
        builder.url(URL)
                .tag(mTag)
                .type(new TypeToken<BaseBean<List<AlphaVIPBuyComment>>>() {
                }.getType())
                .addParamsIP()
                .addParams("skip", String.valueOf(skip))
                .addParams("size", "10")
                .addParams("product_id", product_id)
                .addParamsSource()
                .addParamsSession()
                .setListener(commentListener)
                .build()
                .execute();
    }

    private void loadMore() {

        // Once skip reaches total_records the adapter is told the list is finished. Otherwise skip
        // moves up 10 and the next page is requested; with 25 records, successive calls move skip
        // from 0 to 10 to 20. When total_records is 10 or less and skip is still below it, neither
        // branch runs and nothing is requested.
        if (skip >= total_records) {
            adapter.loadFinish();
        } else if (total_records > 10) {
            adapter.loading();
            skip += 10;
            Log.i(TAG, "-----------------加载更多|skip=" + skip + "|total_records=" + total_records);
            fillDataTwo(skip);
        }
    }

    /**
     * 按键时若大图遮罩层可见则先关闭它并消费该事件,
     * 否则交给父类处理.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        if (rl_jn_fill.getVisibility() == View.VISIBLE) {
            rl_jn_fill.setVisibility(View.GONE);
            return true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * 查询套餐持仓,成功后加载评论列表
     */
    private void fillData() {

        // 读取个人持仓信息
        SStarRequestBuilder<List<PackageHolder>> builder = new SStarRequestBuilder<>();
        // Results go to holdingListener, and comments are requested only from its onSuccess, so a
        // failed holdings call leaves the comment list empty.
        String URL = UrlHelper.getApiUrl("product/idea/holding_list");
        builder.url(URL)
                .tag(mTag)
                .type(new TypeToken<BaseBean<List<PackageHolder>>>() {
                }.getType())
                .addParamsIP()
                .addParams("product_id", product_id)
                .addParamsSource()
                .addParamsSession()
                .setListener(holdingListener)
                .build()
                .execute();
    }

    /**
     * 套餐持仓数据查询
     */
    private SStarRequestListener<List<PackageHolder>> holdingListener = new SStarRequestListener<List<PackageHolder>>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(BaseBean<List<PackageHolder>> data) {
            Log.i(TAG, "访问成功");
            // The reference is replaced before fillDataTwo so the adapter, built on the first
            // comment page, receives these holders.
            holderList = data.getData();

            // On this first load skip is still 0, so the first ten comments are requested.
            fillDataTwo(skip);
        }

        @Override
        public void onFailure(Integer ret, String msg, VolleyError error) {
            // Only logged; no comment request follows, so the screen stays without comments.
            Log.i(TAG, "访问失败|msg=" + msg + "|ret=" + ret);
        }

        @Override
        public void onEnd() {

        }
    };

    @Override
    protected void onResume() {
        mToolbar.setTitle("");
        super.onResume();
    }

    private Toolbar.OnMenuItemClickListener onMenuItemClickListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Only the statement item opens a screen, but true is returned for every item, so
            // every click counts as handled.
            switch (item.getItemId()) {
                case R.id.action_go_statement:
                    Intent intent_statement = new Intent(TYJNLeftActivity.this, StatementActivity.class);
                    startActivity(intent_statement);
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    /**
     * 点击大图遮罩层时将其关闭
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_jn_fill:
                rl_jn_fill.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public void onBackPressed() {
        // When the screen was opened from an order, normal back behaviour applies. Otherwise
        // EntryActivity is started and this activity is not finished, so it stays on the back
        // stack.
        boolean isFromOrder = getIntent().getBooleanExtra("is_from_order", false);
        if (isFromOrder) {
            super.onBackPressed();
        } else {
            Intent intent = new Intent(this, EntryActivity.class);
            startActivity(intent);
        }

    }

}

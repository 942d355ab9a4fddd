/*
 * Shows a paged list of common questions fetched from the "help/list" API ten at a time, with
 * pull-down refresh and load-more on scroll. onCreate wires the RecyclerView and
 * SwipeRefreshLayout. fillData then requests the page at the current skip offset. problemListener
 * appends each reply to commonProList, builds the adapter on the first reply and installs a scroll
 * listener when that page is full. Reaching the end of the list calls onLoad and load, which
 * advance skip by ten or stop at total_records, while onRefresh clears the list and restarts from
 * zero. skip, commonProList and total_records are the state these paths share.
 */
package com.fenbenex.infinitefinance.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.adapter.CommentProblemAdapter;
import com.fenbenex.infinitefinance.bean.BaseBean;
import com.fenbenex.infinitefinance.bean.CommonProblemInfo;
import com.fenbenex.infinitefinance.log.Logger;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestBuilder;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestListener;
import com.fenbenex.infinitefinance.utils.ErrorUtils;
import com.fenbenex.infinitefinance.utils.RefreshLayout;
import com.fenbenex.infinitefinance.utils.StatusBarCompat;
import com.fenbenex.infinitefinance.utils.UrlHelper;

import java.util.ArrayList;
import java.util.List;

public class CommonProblemActivity extends BaseActivity implements
        View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,RefreshLayout.OnLoadListener {
    private static final String TAG = "CommonProblemActivity";
    /**
     * Offset sent as "skip". It is reset to 0 by pull-down refresh, grows in load() and goes back
     * one page when that page fails.
     */
    private int skip = 0;
    /**
     * Backing list the adapter is built on. Replies are appended to it and refresh empties it in
     * place, so the adapter sees each change after notifyDataSetChanged without being rebuilt.
     */
    private List<CommonProblemInfo> commonProList = new ArrayList<>();
    /**
     * Stays null until the first successful reply, and onSuccess uses that null check to choose
     * between creating the adapter and notifying it. load reads its footer views, and the scroll
     * listener that triggers load is added only after the adapter exists.
     */
    private CommentProblemAdapter adapter;
    public RecyclerView id_recy_porblem;
    private SwipeRefreshLayout swipe_container_common_project;
    private BaseBean baseBean;
    /**
     * Total count from the latest successful reply; load stops requesting once skip reaches it.
     */
    private int total_records;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Last visible adapter position, updated on every scroll and compared with the item count when
     * scrolling stops.
     */
    private int lastVisibleItem = 0;
    @Override
    public void bindViews() {

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_problem);
        setNeedTitle(false);
        StatusBarCompat.translucentStatusBar(this);
        id_recy_porblem = (RecyclerView) findViewById(R.id.id_recy_porblem);
        swipe_container_common_project= (SwipeRefreshLayout) findViewById(R.id.swipe_container_common_project);
        swipe_container_common_project.setColorSchemeResources(R.color.color_e62222);
        linearLayoutManager = new LinearLayoutManager(this);
        //设置布局管理器
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        id_recy_porblem.setLayoutManager(linearLayoutManager);
        //设置刷新的过程
        swipe_container_common_project.setOnRefreshListener(this);
        //设置标题
        TextView tv_commont_title = (TextView)findViewById(R.id.tv_commont_title);
        tv_commont_title.setText("常见问题");
        // On API 19 and above the toolbar is padded down by the status bar height, so its content
        // sits below the status bar after translucentStatusBar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mToolbar.setPadding(0, StatusBarCompat.getStatusBarHeight(this), 0, 0);
        }
        // Requests the first page while skip is still 0.
        fillData(skip);
    }
    /**
     * Requests one page of ten starting at skip. The reply is handled by problemListener, which
     * appends rather than replaces.
     */
    private void fillData(int skip){
        // The parameter shadows the field of the same name. Every caller passes the field's
        // current value, so the request and the rollback in onFailure work on the same offset.
        SStarRequestBuilder<List<CommonProblemInfo>> builder = new SStarRequestBuilder<>();
        String URL = UrlHelper.getApiUrl("help/list");
        Logger.debug(TAG, "URL = " + URL);
        Logger.debug(TAG, "skip====" + skip);
        // Sends skip and a fixed size of 10. The TypeToken tells the builder to parse the reply as
        // a BaseBean holding a list of CommonProblemInfo.
        builder.url(URL)
                .tag(mTag)
                .type(new TypeToken<BaseBean<List<CommonProblemInfo>>>() {
                }.getType())
                .addParams("skip", String.valueOf(skip))
                .addParams("size", "10")
                .addParamsIP()
                .addParamsSource()
                .setListener(problemListener)
                .build()
                .execute();
    }
    private SStarRequestListener<List<CommonProblemInfo>> problemListener = new SStarRequestListener<List<CommonProblemInfo>>() {

        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(BaseBean<List<CommonProblemInfo>> data) {
            Log.i(TAG, "访问成功skip=" +skip);
            // Overwritten on every page, so load always compares against the latest count from the
            // server.
            total_records = data.getTotal_records();
            List<CommonProblemInfo> dataList = data.getData();
            // Appends and never replaces; refresh is what empties the list before page zero is
            // asked for again.
            commonProList.addAll(dataList);
           // The adapter is created on the first successful reply, normally the skip 0 page; later
           // replies only notify it.
           if (adapter == null){
               Logger.debug(TAG, "skip==0");
               adapter = new CommentProblemAdapter(CommonProblemActivity.this,commonProList,id_recy_porblem);
               id_recy_porblem.setAdapter(adapter);
               //设置监听：第一页满10条时可能还有下一页
               if (commonProList.size()>=10){
                   // A first page with fewer than 10 items attaches no load-more listener. Once
                   // attached, the listener stays across refreshes because adapter is never set
                   // back to null.
                   id_recy_porblem.setOnScrollListener(new RecyclerView.OnScrollListener() {
                       @Override
                       public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                           super.onScrollStateChanged(recyclerView, newState);
                           // Load-more fires only when scrolling comes to rest with the last
                           // adapter position visible, e.g. lastVisibleItem 9 against a
                           // getItemCount() of 10.
                           if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.getItemCount()) {
                               onLoad();
                           }
                       }

                       @Override
                       public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                           super.onScrolled(recyclerView, dx, dy);
                           // Cached here because onScrollStateChanged needs the last visible
                           // position and does not receive it.
                           lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                       }
                   });
               }
           }else{
                adapter.notifyDataSetChanged();
            }

        }

        @Override
        public void onFailure(Integer ret, String msg, VolleyError error) {
            Log.i(TAG, "访问失败|msg=" + msg +"|ret="+ ret);
            // 加载更多失败时退回skip，再滑到底部时重新请求这一页
            if (skip > 0) {
                skip -= 10;
            }
            // Error display is delegated to ErrorUtils with the server code, message and Volley
            // error.
            ErrorUtils.onError(CommonProblemActivity.this, ret, msg, error);
        }

        @Override
        public void onEnd() {

        }
    };

    /**
     * 下拉刷新
     */
    private void refresh() {
        // Stops the pull-down spinner at once rather than when the reply arrives.
        swipe_container_common_project.setRefreshing(false);
        //清空缓存，适配器用的是同一个列表，马上通知它
        commonProList.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Restarting at 0 means the next load-more asks for skip 10 again.
        skip = 0;
        fillData(skip);
    }


    @Override
    public void onClick(View view) {
    }
    /**
     * ListView-style adapter over the same commonProList that shows question and answer rows and
     * toggles the answer when a row is clicked.
     */
    public class MyProAdapter extends BaseAdapter {
        /**
         * One flag for the whole adapter: it flips on each click whichever row was tapped, so it
         * holds the last toggle action rather than the state of each row.
         */
        private boolean flag = true;

        public MyProAdapter() {
            for (CommonProblemInfo info : commonProList) {
                Logger.debug(TAG, "info.toString()=" + info.toString());
            }
        }

        @Override
        public int getCount() {
            // Returns 0 for a null list; getItem and getItemId use the same guard.
            return commonProList != null ? commonProList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return commonProList != null ? commonProList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Ids are simply the positions.
            return commonProList != null ? position : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CommonProblemInfo problemInfo = commonProList.get(position);
            Logger.debug(TAG, "problemInfo.toString()=" + problemInfo.toString());
            ViewHolder holder;

            // A row is inflated and wired only when no recycled view is supplied. Recycled rows
            // reuse the holder saved with setTag and keep the click listener they were created
            // with.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(CommonProblemActivity.this, R.layout.layout_comm_problem, null);
                holder.tv_question = (TextView) convertView
                        .findViewById(R.id.tv_question);
                holder.iv_expand = (ImageView) convertView
                        .findViewById(R.id.iv_expand);
                holder.tv_answer = (TextView) convertView
                        .findViewById(R.id.tv_answer);
                holder.rl_expand = (RelativeLayout) convertView
                        .findViewById(R.id.rl_expand);
                holder.iv_expand.setImageResource(R.drawable.down);
                // A final copy lets the anonymous listener capture this row's holder.
                final ViewHolder finalHolder = holder;
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When flag is true the click expands the row: the arrow switches to up
                        // and the answer is shown. Otherwise the arrow goes down and the answer is
                        // hidden with GONE.
                        if (flag) {
                            finalHolder.iv_expand.setImageResource(R.drawable.up);
                            finalHolder.tv_answer.setVisibility(View.VISIBLE);
                            flag = false;
                        } else {
                            finalHolder.iv_expand.setImageResource(R.drawable.down);
                            finalHolder.tv_answer.setVisibility(View.GONE);
                            flag = true;
                        }
                    }
                });

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Text is rebound on every call because a recycled row may have shown another item.
            holder.tv_question.setText(problemInfo.getQuestion());
            holder.tv_answer.setText(problemInfo.getAnswer());
            return convertView;
        }
        class ViewHolder {
            TextView tv_question;
            ImageView iv_expand;
            RelativeLayout rl_expand;
            TextView tv_answer;
        }
    }
    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        Logger.debug(TAG, "---上拉刷新skip=" + skip + "|total_records=" + total_records);
        refresh();
    }
    /**
     * 继续加载开始
     */
    @Override
    public void onLoad() {
        load();
    }
    /**
     * 上拉的过程
     */
    private void load() {
        //阻隔上拉刷新
        swipe_container_common_project.setRefreshing(false);
        // Each load asks for the page after the last one: skip 10, then 20, and so on.
        skip += 10;
        //总的数目
        if (skip >= total_records) {
            // Once skip reaches total_records no page is left. With 25 records, loads ask for 10
            // and 20, and the next call makes skip 30, so the footer progress is hidden and its
            // text set to "暂无数据" with no request. skip keeps rising by 10 on each further call.
            adapter.pull_to_refresh_load_progress.setVisibility(View.GONE);
            adapter.pull_to_refresh_loadmore_text.setText("暂无数据");

        } else {
            // Otherwise the footer shows progress and "正在加载" while the page at the new skip is
            // requested.
            adapter.pull_to_refresh_load_progress.setVisibility(View.VISIBLE);
            adapter.pull_to_refresh_loadmore_text.setText("正在加载");
            fillData(skip);
        }
    }

    @Override
    protected void onResume() {
        // Blanks the toolbar's own title; the heading text is set on tv_commont_title in onCreate.
        mToolbar.setTitle("");
        super.onResume();
    }
}

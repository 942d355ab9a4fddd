/*
 * Shows a list of LongHuInfo rows, fetched from the news/master/list endpoint, in a vertical
 * RecyclerView with pull-to-refresh. onViewCreated sets up the list and refresh widgets and then
 * calls init, which sends the request. longhuListener appends the parsed rows to longHuList and
 * either creates the LongHuAdapter on the first success or notifies it afterwards. refresh,
 * reached through the SwipeRefreshLayout callback, clears longHuList, tells the adapter and calls
 * init again; it uses longhu_refreshLayout, so onViewCreated must have run before onRefresh.
 */
package com.fenbenex.infinitefinance.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.adapter.LongHuAdapter;
import com.fenbenex.infinitefinance.adapter.RecyLongHuVListAdapter;
import com.fenbenex.infinitefinance.bean.BaseBean;
import com.fenbenex.infinitefinance.bean.LongHuInfo;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestBuilder;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestListener;
import com.fenbenex.infinitefinance.utils.ErrorUtils;
import com.fenbenex.infinitefinance.utils.UrlHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment showing the master list.
 * Use the {@link LongHuFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class LongHuFragment extends BaseFragment implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "LongHuFragment";
    private Button b_longhu_more;
    private RelativeLayout rl_more;
    private PopupWindow popupWindow;
    private SwipeRefreshLayout longhu_refreshLayout;
    private LongHuAdapter adapter;
    private TextView pull_to_refresh_loadmore_text;
    private RecyclerView recycview_v_longhu;
    private RecyLongHuVListAdapter longHuVListAdapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * The one list the adapter is built on. refresh and onSuccess clear and fill this instance and
     * then call notifyDataSetChanged; the adapter is never given a new list.
     */
    private List<LongHuInfo> longHuList = new ArrayList<>();
    private boolean initFlag = true;
    private int lastVisibleItem = 0;
    /**
     * Read by the touch listener on the RecyclerView; set and cleared inside refresh.
     */
    private boolean mIsRefreshing = false;
    public LongHuFragment() {
        // Required empty public constructor
    }

    /**
     * Factory method to create a new instance of this fragment.
     *
     * @return A new instance of LongHuFragment.
     */
    public static LongHuFragment newInstance() {
        return new LongHuFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    /**
     * SwipeRefreshLayout calls this after the user pulls down.
     */
    @Override
    public void onRefresh() {
        refresh();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_longhu, container, false);
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        longhu_refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.longhu_refreshLayout);
        longhu_refreshLayout.setColorSchemeResources(android.R.color.holo_red_light);
        // Sets the spinner's end offset to 24dp converted to pixels for this screen, with start
        // offset 0 and no scaling; at a density of 2.0 that is 48px.
        longhu_refreshLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        longhu_refreshLayout.setOnRefreshListener(this);
        recycview_v_longhu = (RecyclerView) view.findViewById(R.id.recycview_v_longhu);
        recycview_v_longhu.setLayoutManager(linearLayoutManager);
        recycview_v_longhu.setItemAnimator(new DefaultItemAnimator());
        // Tells the RecyclerView that changes to its items do not change its own size.
        recycview_v_longhu.setHasFixedSize(true);
        // Swallow touches while a refresh is in progress
        recycview_v_longhu.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the event, so the list does not scroll; returning false
                // lets normal touch handling run.
                if (mIsRefreshing)return true;
                return mIsRefreshing;
            }
        });
        // Called after the RecyclerView is found, because longhuListener sets that view's adapter.
        init();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Builds and sends the list request, tagged with mTag; results are delivered to
     * longhuListener. The anonymous TypeToken subclass keeps the full generic type
     * BaseBean<List<LongHuInfo>>, which erasure would otherwise lose, so the response parses into
     * that type.
     */
    private void init() {
        Log.i(TAG,"---------------------------刷新");
        SStarRequestBuilder<List<LongHuInfo>> builder = new SStarRequestBuilder<>();
        String URL = UrlHelper.getApiUrl("news/master/list");
        Log.i(TAG,"URL=" + URL);
        builder.url(URL)
                .tag(mTag)
                .type(new TypeToken<BaseBean<List<LongHuInfo>>>(){}.getType())
                .addParamsIP()
                .addParamsSource()
                .setListener(longhuListener)
                .build()
                .execute();

    }
    private void refresh() {
        mIsRefreshing = true;
        // Hides the spinner right away instead of waiting for the response.
        longhu_refreshLayout.setRefreshing(false);
        // Clearing before the new request keeps rows from repeating, because onSuccess appends
        // with addAll instead of replacing the list.
        longHuList.clear();
        // 列表已清空，先通知适配器，不再显示旧的行
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        init();
        mIsRefreshing = false;
    }
    private void load() {


    }

    private SStarRequestListener<List<LongHuInfo>> longhuListener = new SStarRequestListener<List<LongHuInfo>>() {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(BaseBean<List<LongHuInfo>> data) {
            Log.i(TAG, "访问成功");
            // A null payload adds nothing, but the adapter is still created or notified below.
            if(data.getData() != null){
                longHuList.addAll(data.getData());
            }
            Log.i(TAG,"longHuList.size()=" + longHuList.size());
            // The adapter is created only on the first success that finds it null; later successes
            // reuse it and only notify it, which is why longHuList must remain the same instance.
            if (adapter == null) {
                adapter = new LongHuAdapter(getActivity(),longHuList);
                recycview_v_longhu.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onFailure(Integer ret, String msg, VolleyError error) {
            Log.i(TAG, "访问失败|msg=" + msg + "|ret=" + ret);
            // On failure longHuList keeps whatever it held; after a refresh that is nothing.
            ErrorUtils.onError(getActivity(), ret, msg, error);
        }

        @Override
        public void onEnd() {
        }
    };
}

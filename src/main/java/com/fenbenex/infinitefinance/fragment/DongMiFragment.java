/*
 * Shows a paged list from news/investment_research/list with category 106, ten items per request,
 * and opens an item's news detail page when it is tapped. fillData sends one page request from
 * offset skip. longhuListener appends each page to longHuList, builds the adapter and click
 * handler for the first page, and only refreshes it for later pages. Pull-to-refresh clears the
 * list and starts again from offset zero. Load-more moves the offset forward, and initFlag decides
 * whether it must advance first. Both gestures act after a two-second delay.
 */
package com.fenbenex.infinitefinance.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.activity.X5NewsDetailActivity;
import com.fenbenex.infinitefinance.adapter.QLBaseAdapter;
import com.fenbenex.infinitefinance.bean.BaseBean;
import com.fenbenex.infinitefinance.bean.LongHuInfo;
import com.fenbenex.infinitefinance.log.Logger;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestBuilder;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestListener;
import com.fenbenex.infinitefinance.utils.ErrorUtils;
import com.fenbenex.infinitefinance.utils.RefreshLayout;
import com.fenbenex.infinitefinance.utils.UrlHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link DongMiFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class DongMiFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {

    private static final String TAG = "DongMiFragment";



    private MyAdapter adapter;
    private Button b_more;
    private int skip = 0; //分页请求的起始偏移量
    /**
     * Total count from the last successful response; onLoad stops requesting once skip reaches it.
     */
    private int total_records;
    private RefreshLayout swipeLayout;
    private ListView list_dongmi;
    /**
     * Accumulates every loaded page in display order; it is the list given to the adapter and
     * indexed by the item click handler.
     */
    private List<LongHuInfo> longHuList = new ArrayList<>();
    /**
     * True when the next load-more must reuse skip as it is rather than add 10: after the first
     * page, which has already advanced skip, and after a failure.
     */
    private boolean initFlag = true;
    public static DongMiFragment newInstance() {
        return new DongMiFragment();
    }

    public DongMiFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            //有参数
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_dongmi, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        list_dongmi = (ListView) view.findViewById(
                R.id.list_dongmi);
        swipeLayout = (RefreshLayout) view.findViewById(R.id.swipe_container_dongmi);

        setListener();
        fillData(skip);
    }

    private void setListener() {
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadListener(this);

    }

    private SStarRequestListener<List<LongHuInfo>> longhuListener = new SStarRequestListener<List<LongHuInfo>>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(BaseBean<List<LongHuInfo>> data) {
            Log.i(TAG, "访问成功");
            // Read again from every response, so load-more always compares against the latest
            // count.
            total_records = data.getTotal_records();
            List<LongHuInfo> dataList = data.getData();
            // Pages accumulate in longHuList. A null data.getData() adds nothing.
            if (dataList != null) {
                longHuList.addAll(dataList);
            }
            for (LongHuInfo longHuInfo : longHuList) {
                Log.i(TAG, "longHuInfo.toString()=" + longHuInfo.toString());
            }

            // skip is 0 only for the first page or right after a refresh; then a new adapter is
            // built over longHuList and skip moves to 10, and initFlag makes the next load request
            // that 10.
            if (skip == 0) {
                initFlag = true;
                adapter = new MyAdapter(getActivity(), longHuList, 0);
                list_dongmi.setAdapter(adapter);
                list_dongmi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(getActivity(), X5NewsDetailActivity.class);
                        intent.putExtra("news_id", String.valueOf(longHuList.get(position).getNews_id()));
                        startActivity(intent);
                    }
                });
                skip = skip + 10;
            } else {
                // Later pages were appended to longHuList above, so the existing adapter is told
                // that its data changed.
                adapter.notifyDataSetChanged();
            }

        }

        @Override
        public void onFailure(Integer ret, String msg, VolleyError error) {
            Log.i(TAG, "访问失败|msg=" + msg + "|ret=" + ret);
            // skip 仍指向没取到的这一页，下次加载不再前移
            initFlag = true;
            ErrorUtils.onError(getActivity(), ret, msg, error);
        }

        @Override
        public void onEnd() {

        }
    };

    /**
     * The parameter shadows the field, so the request uses the value passed in; size 10 matches
     * the step by which skip advances.
     */
    private void fillData(int skip) {
        SStarRequestBuilder<List<LongHuInfo>> longhuBuilder = new SStarRequestBuilder<>();
        String URL = UrlHelper.getApiUrl("news/investment_research/list");
        Logger.debug(TAG, "URL = " + URL);
        longhuBuilder
                .url(URL)
                .tag(mTag)
                .type(new TypeToken<BaseBean<List<LongHuInfo>>>() {
                }.getType())
                .addParams("skip", String.valueOf(skip))
                .addParams("size", "10")
                .addParams("category", "106")
                .addParamsIP()
                .addParamsSource()
                .setListener(longhuListener)
                .build()
                .execute();
    }

    @Override
    public void onRefresh() {
        // After two seconds the list is emptied and the first page is fetched again; the refresh
        // indicator is cleared as soon as the request is sent, not when it completes.
        swipeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                longHuList.clear();
                // 列表已清空，先通知适配器，不再显示旧的行
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                skip = 0;
                fillData(skip);
                swipeLayout.setRefreshing(false);
            }
        }, 2000);
    }

    @Override
    public void onLoad() {
        // Example with total_records 25: after the first page skip is 10 and initFlag is true, so
        // this load fetches offset 10 and clears the flag; the next adds 10 and fetches 20; once
        // skip is at least 25 only the toast is shown.
        swipeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setLoading(false);
                if (skip >= total_records) { //数据加载完了
                    Toast.makeText(getActivity(), "数据加载完啦！", Toast.LENGTH_LONG).show();
                } else {
                    if (initFlag == true) {
                        initFlag = false;
                    } else {
                        skip = skip + 10;
                    }
                    fillData(skip);
                }
            }
        }, 2000);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Binds each LongHuInfo to a row inflated from layout_niugu and reuses views through a
     * ViewHolder stored in the row's tag.
     */
    public class MyAdapter extends QLBaseAdapter<LongHuInfo, ListView> {

        public MyAdapter(Context context, List<LongHuInfo> list, int type) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LongHuInfo longHuInfo = list.get(position);//获取一组数据
            ViewHolder holder;
            // A recycled row already carries its ViewHolder, so the view lookups run only when a
            // row is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                //一组数据中有几个条目，修改为对应的xml
                convertView = View.inflate(context, R.layout.layout_niugu, null);
                holder.tv_dongmi_title = (TextView) convertView.findViewById(R.id.tv_niugu_title);
                holder.tv_dongmi_content = (TextView) convertView.findViewById(R.id.tv_niugu_content);
                holder.tv_dongmi_time = (TextView) convertView.findViewById(R.id.tv_niugu_time);
                //缓存ViewHolder
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            //设置数据
            holder.tv_dongmi_title.setText(longHuInfo.getTitle());
            holder.tv_dongmi_content.setText(longHuInfo.getDigest());
            // Drops the first five and the last three characters of ctime, so a 19-character value
            // keeps characters 5 through 15; ctime must be non-null and at least eight characters
            // long, or substring throws.
            int end = longHuInfo.getCtime().length() - 3;
            holder.tv_dongmi_time.setText(longHuInfo.getCtime().substring(5, end));
            return convertView;
        }

        /**
         * Holds the row's three text views so getView does not search for them again.
         */
        class ViewHolder {

            /** 标题 **/
            TextView tv_dongmi_title;
            /** 简介 **/
            TextView tv_dongmi_content;
            /** 时间 **/
            TextView tv_dongmi_time;

        }
    }

}

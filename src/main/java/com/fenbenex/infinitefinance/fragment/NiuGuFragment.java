/*
 * Shows a list from the investment research list endpoint (category 105) in a ListView inside a
 * RefreshLayout that supports pull-to-refresh and load-more. Every reply is appended to
 * longHuList. A reply for offset 0 builds a new adapter and click handler over that list, and
 * later replies only notify the adapter. The offset skip, the flag initFlag and total_records are
 * shared between onSuccess, onFailure and the delayed onRefresh and onLoad actions, which decide
 * the next offset. A click on a row opens X5NewsDetailActivity with that row's news id.
 */
package com.fenbenex.infinitefinance.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Transformation;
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class NiuGuFragment extends BaseFragment implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {

    private static final String TAG = "NiuGuFragment";
    private Button b_more;
    private ViewPager mPageVp;
    private List<Fragment> mFragmentList = new ArrayList<>();

    private ListView lv_niugu_list;
    /**
     * Offset of the next page to request, in steps of 10. After the first page succeeds it is
     * already 10, which is why onLoad does not advance it on its first run.
     */
    private int skip = 0;
    /**
     * Count from the last successful reply. It stays 0 until a reply arrives, so an onLoad before
     * any reply takes the end-of-data branch.
     */
    private int total_records;
    private List<LongHuInfo> longHuList = new ArrayList<>();
    /**
     * True when the next onLoad should request skip unchanged instead of adding 10 first. It is
     * set after the offset-0 reply, which has already advanced skip, and after any failure. onLoad
     * clears it.
     */
    private boolean initFlag = true;
    private MyAdapter adapter;

    public static NiuGuFragment newInstance() {
        return new NiuGuFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_niugu, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        lv_niugu_list = (ListView) view.findViewById(R.id.lv_niugu_list);
        swipeLayout = (RefreshLayout) view.findViewById(R.id.swipe_container_niugu);
        setListener();
        // First load at offset 0; its reply creates the adapter.
        fillData(skip);
    }

    private void setListener() {
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadListener(this);
    }


    private void fillData(int skip) {

        SStarRequestBuilder<List<LongHuInfo>> builder = new SStarRequestBuilder<>();
        String URL = UrlHelper.getApiUrl("news/investment_research/list");
        Logger.debug(TAG, "URL = " + URL);
        Type type = new TypeToken<BaseBean<List<LongHuInfo>>>() {
        }.getType();
        builder.url(URL).tag(mTag).type(type)
                .addParams("skip", String.valueOf(skip))
                .addParams("size", "10")
                .addParams("category", "105")
                .addParamsIP().addParamsSource()
                .setListener(longhuListener)
                .build()
                .execute();//准备并执行网络访问
    }

    private SStarRequestListener<List<LongHuInfo>> longhuListener = new SStarRequestListener<List<LongHuInfo>>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(BaseBean<List<LongHuInfo>> data) {
            Log.i(TAG, "访问成功");
            total_records = data.getTotal_records();
            List<LongHuInfo> dataList = data.getData();
            // Every reply is appended to longHuList. onRefresh clears the list first, so offset 0
            // starts from empty. A null data list adds nothing.
            if (dataList != null) {
                longHuList.addAll(dataList);
            }

            // Logs the whole accumulated list, not just this reply, so the output grows with each
            // page.
            for (LongHuInfo longHuInfo : longHuList) {
                Log.i(TAG, "longHuInfo.toString()=" + longHuInfo.toString());
            }
            // Offset 0 only occurs for the first load or after onRefresh. The adapter is rebuilt
            // over longHuList, and skip is moved to 10 here rather than in onLoad.
            if (skip == 0) {
                initFlag=true;
                adapter = new MyAdapter(getActivity(), longHuList,0);
                lv_niugu_list.setAdapter(adapter);
                lv_niugu_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(getActivity(), X5NewsDetailActivity.class);
                        // The position indexes longHuList directly, the same list the adapter was
                        // built with.
                        intent.putExtra("news_id", String.valueOf(longHuList.get(position).getNews_id()));
                        startActivity(intent);
                    }
                });
                skip = skip + 10;
            } else {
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
    private RefreshLayout swipeLayout;


    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRefresh() {
        // After 2 seconds this clears the rows and reloads from offset 0. The spinner stops as
        // soon as the request is sent, not when the reply arrives.
        swipeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                //数据清空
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
        // Trace with 10 items per page: the first reply sets skip to 10 and initFlag to true. The
        // first onLoad clears the flag and requests 10, and the next onLoad adds 10 and requests
        // 20. After a failure at 20 initFlag is true again, so the following onLoad requests 20
        // once more.
        swipeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setLoading(false);
                // Compares the offset of the last requested page, before any advance. Example with
                // total 25: at skip 20 it still advances to 30 and requests an empty page, and
                // only the next onLoad shows the toast.
                if (skip >= total_records) {
                    Toast.makeText(getActivity(), "数据加载完啦！", Toast.LENGTH_LONG).show();
                } else {
                    if (initFlag) {
                        initFlag = false;
                    } else {
                        skip = skip + 10;
                    }
                    fillData(skip);
                }
            }
        }, 2000);
    }

    /**
     * 此内部类实现 适配器
     */
    public class MyAdapter extends QLBaseAdapter<LongHuInfo, ListView> {

        public MyAdapter(Context context, List<LongHuInfo> list,int source) {
            super(context, list);


        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // list and context come from QLBaseAdapter; list is the one passed to the constructor.
            final LongHuInfo longHuInfo = list.get(position);
            ViewHolder holder;
            // Rows are recycled: a row is inflated and its child views cached in a ViewHolder tag
            // only when convertView is null.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.layout_niugu, null);
                holder.tv_niugu_title = (TextView) convertView.findViewById(R.id.tv_niugu_title);
                holder.tv_niugu_content = (TextView) convertView.findViewById(R.id.tv_niugu_content);
                holder.tv_niugu_time = (TextView) convertView.findViewById(R.id.tv_niugu_time);
                holder.iv_niugu_right= (ImageView) convertView.findViewById(R.id.iv_niugu_right);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Transformation transformation = new Transformation() {

                @Override
                public Bitmap transform(Bitmap source) {
                    int targetWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();

                    if (source.getWidth() == 0 || source.getWidth() < targetWidth) {
                        return source;
                    }


                    double aspectRatio = (double) source.getHeight() / (double) source.getWidth();
                    int targetHeight = (int) (targetWidth * aspectRatio);
                    if (targetHeight != 0 && targetWidth != 0) {
                        Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
                        if (result != source) {
                            source.recycle();
                        }
                        return result;
                    } else {
                        return source;
                    }
                }

                @Override
                public String key() {
                    return "transformation desiredWidth";
                }
            };

            holder.tv_niugu_title.setText(longHuInfo.getTitle());
            holder.tv_niugu_content.setText(longHuInfo.getDigest());

            // Drops the first five and the last three characters of ctime, so for a 19-character
            // value characters 5 through 15 remain. ctime must be non-null and at least 8
            // characters long.
            int end = longHuInfo.getCtime().length()-3;
            holder.tv_niugu_time.setText(longHuInfo.getCtime().substring(5,end));

            return convertView;
        }


        /**
         * Cached child views of one row, stored as that row's tag.
         */
        class ViewHolder {
            TextView tv_niugu_title;
            TextView tv_niugu_content;
            TextView tv_niugu_time;
            ImageView iv_niugu_right;
        }
    }
}

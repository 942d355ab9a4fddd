/*
 * Shows the product screen. When the view is created it requests the product list from the
 * "product/app_sales_list" API. It splits the results by type_id into an Alpha list (type_id "2")
 * and a list of everything else, and shows them as grids in rows 1 and 3 of a fixed four-row
 * ListView. Pull-to-refresh clears both lists and sends the request again, and so does resuming
 * after the login state has changed. Tapping a grid item opens a screen chosen by the product's
 * trimmed alias and is_right(), passing product fields as string extras. Aliases not handled here
 * are passed to ProductJumpUtils.jumpProduct instead.
 */
package com.fenbenex.infinitefinance.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.fenbenex.infinitefinance.MyApplication;
import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.activity.AlphaCommentActivity;
import com.fenbenex.infinitefinance.activity.AlphaLHOneActivity;
import com.fenbenex.infinitefinance.activity.AlphaLHTwoActivity;
import com.fenbenex.infinitefinance.activity.AlphaTiyanActivity;
import com.fenbenex.infinitefinance.activity.AlphaTiyanNoBuyActivity;
import com.fenbenex.infinitefinance.activity.AlphaVipNoBuyActivity;
import com.fenbenex.infinitefinance.activity.QSJNNoBuyActivity;
import com.fenbenex.infinitefinance.activity.TYJNLeftActivity;
import com.fenbenex.infinitefinance.activity.TYJNRightActivity;
import com.fenbenex.infinitefinance.adapter.GridViewAdapter;
import com.fenbenex.infinitefinance.bean.BaseBean;
import com.fenbenex.infinitefinance.bean.ProductInfo;
import com.fenbenex.infinitefinance.log.Logger;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestBuilder;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestListener;
import com.fenbenex.infinitefinance.utils.ErrorUtils;
import com.fenbenex.infinitefinance.utils.NoScrollGridView;
import com.fenbenex.infinitefinance.utils.ProductJumpUtils;
import com.fenbenex.infinitefinance.utils.RefreshLayout;
import com.fenbenex.infinitefinance.utils.StatusBarCompat;
import com.fenbenex.infinitefinance.utils.UrlHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 产品Fragment
 */
public class ProductFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "ProductFragment";
    private ListView lv_product_list;
    private RefreshLayout swipeLayout;

    /**
     * Holds the most recent response list, replaced on each success. alphaList and jnList are
     * instead cleared and refilled in place, because the grid adapters are built over these same
     * list objects.
     */
    private List<ProductInfo> productList = new ArrayList<>();
    private List<ProductInfo> alphaList = new ArrayList<>();
    private List<ProductInfo> jnList = new ArrayList<>();

    private LinearLayout ll_alpha_tiyan;
    private ImageView iv_alpha_tiyan;

    private MyAdapter myAdapter;
    private GridViewAdapter alphaAdapter;
    private GridViewAdapter jnAdapter;
    /**
     * Login state recorded in onViewCreated, so onResume can tell whether it has changed since the
     * first load.
     */
    private boolean isLogin;//记录登录状态改变

    public static ProductFragment newInstance() {
        return new ProductFragment();
    }

    public ProductFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_product, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.tv_commont_title)).setText("产品");
        lv_product_list = (ListView) view.findViewById(R.id.lv_product_list);
        swipeLayout = (RefreshLayout) view.findViewById(R.id.swipe_container_cp);

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        RelativeLayout rl_toolbar = (RelativeLayout) view.findViewById(R.id.rl_toolbar);
        // On API 19 and above, pads the toolbar container's top by the status bar height, so the
        // title row starts below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            rl_toolbar.setPadding(0, StatusBarCompat.getStatusBarHeight(getActivity()), 0, 0);
        }
        // The listener is attached before fillData sends the first request. The first load does
        // not turn on the refresh spinner; only onRefresh does.
        setListener();
        initData();
        fillData();
        isLogin = MyApplication.getInstance().isLogin();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Compares against the value recorded in onViewCreated, which is not updated here. After a
        // change, each later resume therefore reloads the list.
        if (MyApplication.getInstance().isLogin() != isLogin) {
            onRefresh();
        }
    }

    private void initData() {

    }

    /**
     * 设置监听器
     */
    private void setListener() {
        swipeLayout.setOnRefreshListener(this);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 结束刷新状态
     */
    public void onRefreshEnd() {
        // Checks isRefreshing first, so calling this when no refresh is running does nothing. It
        // runs from onEnd after both success and failure.
        if (swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(false);
        }
    }

    /**
     * 产品列表接口监听
     */
    private SStarRequestListener<List<ProductInfo>> productListener = new SStarRequestListener<List<ProductInfo>>() {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(BaseBean<List<ProductInfo>> data) {
            //刷新完毕回调
            if (swipeLayout.isRefreshing()) {
                swipeLayout.setRefreshing(false);
            }
            // Example: if the response holds items with type_id 2, 5 and 2, the loop below puts
            // two items in alphaList and one in jnList. Any type_id whose string form is not
            // exactly "2" goes to jnList.
            productList = data.getData();

            for (ProductInfo productInfo : productList) {
                Logger.debug(TAG, "productInfo.toString()=" + productInfo.toString());
            }
            alphaList.clear();
            jnList.clear();
            for (ProductInfo info : productList) {
                if (String.valueOf(info.getType_id()).equals("2")) {
                    alphaList.add(info);
                } else {
                    jnList.add(info);
                }
            }

            // The first success creates the row adapter and attaches it. Later successes only
            // notify it, which makes the ListView call getView again and rebuild both grids over
            // the refilled lists.
            if (myAdapter == null) {
                myAdapter = new MyAdapter();
                lv_product_list.setAdapter(myAdapter);
            } else {
                myAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onFailure(Integer ret, String msg, VolleyError error) {
            //刷新完毕回调
            if (swipeLayout.isRefreshing()) {
                swipeLayout.setRefreshing(false);
            }
            // On failure the lists keep whatever they held; after a refresh they stay empty,
            // because onRefresh cleared them.
            ErrorUtils.onError(getActivity(), ret, msg, error);
        }

        @Override
        public void onEnd() {
            onRefreshEnd();
        }
    };

    private void fillData() {
        SStarRequestBuilder<List<ProductInfo>> builder = new SStarRequestBuilder<>();
        // Builds the full endpoint from the relative path. The request is tagged with mTag and
        // parsed with Gson into BaseBean<List<ProductInfo>> via the TypeToken. It also carries IP,
        // session and source parameters.
        String URL = UrlHelper.getApiUrl("product/app_sales_list");
        Logger.debug(TAG, "URL = " + URL);
        builder
                .url(URL)
                .tag(mTag)
                .type(new TypeToken<BaseBean<List<ProductInfo>>>() {
                }.getType())
                .addParamsIP()
                .addParamsSession()
                .addParamsSource()
                .setListener(productListener)
                .build()
                .execute();
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Posted to the layout's message queue, so the spinner is turned on after the current
        // frame and from the UI thread. The lists are then emptied before the new request is sent.
        swipeLayout.post(new Runnable() {
                             @Override
                             public void run() {
                                 swipeLayout.setRefreshing(true);
                                 productList.clear();
                                 alphaList.clear();
                                 jnList.clear();
                                 // 列表已清空，先通知两个网格的适配器，不再显示、点到旧的产品
                                 if (alphaAdapter != null) {
                                     alphaAdapter.notifyDataSetChanged();
                                 }
                                 if (jnAdapter != null) {
                                     jnAdapter.notifyDataSetChanged();
                                 }
                                 fillData();
                             }
                         }
        );
    }

    /**
     * 适配器
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Always four rows. Row 0 is the "Alpha系列" header, row 1 the Alpha grid, row 2 a
            // second header using the same layout's own text, and row 3 the grid of the remaining
            // products.
            return 4;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view;
            // convertView is ignored, so every call inflates a fresh row view.
            if (position == 2) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_qsjn, null, false);
            } else if (position == 0) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_qsjn, null, false);
                TextView tv_alpha_type = (TextView) view.findViewById(R.id.tv_alpha_type);
                tv_alpha_type.setText("Alpha系列");
            } else {
                // A new holder is made on each call and never stored as a tag. It only lets the
                // click listeners below reach this row's grid.
                final ViewHolder holder = new ViewHolder();
                view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_product_gridview, null, false);
                holder.gridView = (NoScrollGridView) view.findViewById(R.id.gv_product_list);
                if (position == 1) {
                    // Each rebuild of row 1 makes a new adapter over alphaList and overwrites this
                    // field. onRefresh therefore notifies the grid that was built most recently.
                    alphaAdapter = new GridViewAdapter(getActivity(), alphaList);
                    holder.gridView.setAdapter(alphaAdapter);
                    holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Logger.debug(TAG, "点击item");
                            // The item is read through the grid's adapter at the clicked index, so
                            // it reflects the current contents of alphaList. This position is the
                            // grid index, not the ListView row.
                            ProductInfo productInfo = (ProductInfo) holder.gridView.getAdapter().getItem(position);
                            Intent intent = null;
                            // The alias is trimmed before each comparison, so surrounding spaces
                            // in the server value still match.
                            if (productInfo.getProduct_alias().trim().equals("ALPHA_TY")) {
                                if (productInfo.is_right()) {
                                    intent = new Intent(getActivity(), AlphaTiyanActivity.class);
                                } else {
                                    intent = new Intent(getActivity(), AlphaTiyanNoBuyActivity.class);
                                }
                            } else if (productInfo.getProduct_alias().trim().equals("ALPHA_LH")) {
                                Intent i = new Intent(getActivity(), AlphaLHOneActivity.class);
                                if (productInfo.is_right()) {
                                    // If is_right() is true, the product opens as an H5 stock-pool
                                    // page in AlphaCommentActivity with the question option off.
                                    // The VIP branch uses the same activity with it on.
                                    String url = UrlHelper.getH5UrlWithSession("alpha_stockpool");
                                    intent = new Intent(getActivity(), AlphaCommentActivity.class);
                                    intent.putExtra("title", "Alpha 量化");
                                    intent.putExtra("url", url);
                                    intent.putExtra("show_tiwen", false);
                                } else {
                                    intent = new Intent(getActivity(), AlphaLHTwoActivity.class);
                                }
                            } else if (productInfo.getProduct_alias().trim().startsWith("ALPHA_VIP")) {
                                if (productInfo.is_right()) {
                                    Map<String, String> map = new HashMap<>();
                                    // The product id is passed to the H5 URL as the "productID"
                                    // query value, alongside the session.
                                    map.put("productID", String.valueOf(productInfo.getProduct_id()));
                                    String url = UrlHelper.getH5UrlWithSession("alphavip_stockpool", map);
                                    intent = new Intent(getActivity(), AlphaCommentActivity.class);
                                    intent.putExtra("title", "Alpha VIP");
                                    intent.putExtra("url", url);
                                    intent.putExtra("show_tiwen", true);
                                } else {
                                    intent = new Intent(getActivity(), AlphaVipNoBuyActivity.class);
                                }
                            } else {
                                // 其他别名按ProductJumpUtils的规则跳转
                                ProductJumpUtils.jumpProduct(getActivity(), productInfo.is_right(), productInfo.getProduct_id(), productInfo.getSub_product_id(), productInfo.getProduct_alias().trim());
                                // Returns early because intent is still null, skipping the shared
                                // extras and startActivity below.
                                return;
                            }
                            // These extras are added as strings for each of the three aliases above,
                            // whichever page was chosen.
                            intent.putExtra("sub_product_id", String.valueOf(productInfo.getSub_product_id()));
                            intent.putExtra("right_unit", String.valueOf(productInfo.getRight_unit()));
                            intent.putExtra("product_id", String.valueOf(productInfo.getProduct_id()));
                            intent.putExtra("price", String.valueOf(productInfo.getPrice()));
                            startActivity(intent);
                        }
                    });
                } else if (position == 3) {
                    if (holder.gridView != null) {
                        // This grid is built over jnList and replaces jnAdapter each time row 3 is
                        // rebuilt, just as row 1 does with alphaList.
                        jnAdapter = new GridViewAdapter(getActivity(), jnList);
                        holder.gridView.setAdapter(jnAdapter);
                        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Logger.debug(TAG, "点击item");
                                ProductInfo productInfo = (ProductInfo) holder.gridView.getAdapter().getItem(position);
                                Intent intent = null;
                                // For all four IDEA aliases, is_right() true opens
                                // TYJNLeftActivity. Otherwise IDEA_TY opens TYJNRightActivity, and
                                // the other three open QSJNNoBuyActivity with a display name.
                                if (productInfo.getProduct_alias().trim().equals("IDEA_TY")) {
                                    if (productInfo.is_right()) {
                                        intent = new Intent(getActivity(), TYJNLeftActivity.class);
                                    } else {
                                        intent = new Intent(getActivity(), TYJNRightActivity.class);
                                        intent.putExtra("name", "体验锦囊");
                                    }
                                } else if (productInfo.getProduct_alias().trim().equals("IDEA_BD")) {
                                    if (productInfo.is_right()) {
                                        intent = new Intent(getActivity(), TYJNLeftActivity.class);
                                    } else {
                                        intent = new Intent(getActivity(), QSJNNoBuyActivity.class);
                                        intent.putExtra("name", "波段锦囊");
                                    }
                                } else if (productInfo.getProduct_alias().trim().equals("IDEA_QS")) {
                                    if (productInfo.is_right()) {
                                        intent = new Intent(getActivity(), TYJNLeftActivity.class);
                                    } else {
                                        intent = new Intent(getActivity(), QSJNNoBuyActivity.class);
                                        intent.putExtra("name", "趋势锦囊");
                                    }
                                } else if (productInfo.getProduct_alias().trim().equals("IDEA_JZ")) {
                                    if (productInfo.is_right()) {
                                        intent = new Intent(getActivity(), TYJNLeftActivity.class);
                                    } else {
                                        intent = new Intent(getActivity(), QSJNNoBuyActivity.class);
                                        intent.putExtra("name", "价值锦囊");
                                    }
                                } else {
                                    // 其他别名按ProductJumpUtils的规则跳转
                                    ProductJumpUtils.jumpProduct(getActivity(), productInfo.is_right(), productInfo.getProduct_id(), productInfo.getSub_product_id(), productInfo.getProduct_alias().trim());
                                    return;
                                }
                                intent.putExtra("sub_product_id", String.valueOf(productInfo.getSub_product_id()));
                                intent.putExtra("right_unit", String.valueOf(productInfo.getRight_unit()));
                                // Unlike the Alpha grid, this grid also sends product_alias and
                                // the img3 image. The QSJN pages use the alias to choose their
                                // backgrounds.
                                intent.putExtra("product_alias", String.valueOf(productInfo.getProduct_alias()));
                                intent.putExtra("product_id", String.valueOf(productInfo.getProduct_id()));
                                intent.putExtra("price", String.valueOf(productInfo.getPrice()));
                                intent.putExtra("img", String.valueOf(productInfo.getProduct_img().getImg3()));
                                startActivity(intent);
                            }
                        });
                    }
                }
            }

            return view;
        }

        private class ViewHolder {
            NoScrollGridView gridView;
        }
    }
}

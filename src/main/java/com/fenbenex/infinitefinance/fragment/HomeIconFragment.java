/*
 * Shows one page of a two-page home icon grid, chosen by the position argument. Page 0 keeps all
 * eight cells clickable; any other position shows two relabelled icons and hides the rest. A click
 * does one of three things: it opens StockPoolActivity with an H5 URL and a category, it opens
 * ActualTeachingActivity, or it resolves a product and jumps to it through ProductJumpUtils. For
 * logged-in users, alias-based icons first go through checkProductPermission, and
 * checkPermissionListener then jumps using the productId, subProductId and alias fields that
 * onClick stored before the request. A product list, fetched when the view is created and again on
 * each login broadcast, caches in vip the first item whose alias starts with ALPHA_VIP; the second
 * icon on page 0 uses it.
 */
package com.fenbenex.infinitefinance.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.fenbenex.infinitefinance.MyApplication;
import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.activity.ActualTeachingActivity;
import com.fenbenex.infinitefinance.activity.StockPoolActivity;
import com.fenbenex.infinitefinance.bean.BaseBean;
import com.fenbenex.infinitefinance.bean.ProductInfo;
import com.fenbenex.infinitefinance.bean.ProductPermission;
import com.fenbenex.infinitefinance.database.financedatabase.ProductPhone;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestBuilder;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestListener;
import com.fenbenex.infinitefinance.utils.AlertDialogUtils;
import com.fenbenex.infinitefinance.utils.ErrorUtils;
import com.fenbenex.infinitefinance.utils.PhoneGetter;
import com.fenbenex.infinitefinance.utils.ProductJumpUtils;
import com.fenbenex.infinitefinance.utils.ToastUtils;
import com.fenbenex.infinitefinance.utils.UrlHelper;

import java.util.Iterator;
import java.util.List;

/**
 * 首页图标用的Fragment
 */
public class HomeIconFragment extends BaseFragment implements View.OnClickListener {
    /**
     * The eight cells form a grid of two rows and four columns, named by row then column;
     * onViewCreated sets the top row's icons as top compound drawables.
     */
    private TextView mTxt00;
    private TextView mTxt01;
    private TextView mTxt02;
    private TextView mTxt03;
    private TextView mTxt10;
    private TextView mTxt11;
    private TextView mTxt12;
    private TextView mTxt13;
    /**
     * Bundle key under which newInstance stores the page index and onCreate reads it back.
     */
    private static final String POSITION = "position";
    /**
     * Page index: 0 selects the full product page and any other value selects the two-icon page;
     * it stays 0 when the fragment has no arguments.
     */
    private int position;
    private LocalBroadcastManager mBroadcastManager;
    private BroadcastReceiver mReceiver;
    private IntentFilter filter;
    /**
     * alias, productId and subProductId are written by onClick just before checkProductPermission
     * and read back by checkPermissionListener.onSuccess. A second tap before the first response
     * arrives overwrites them, and the jump then uses the newer values.
     */
    private String alias = "";
    /**
     * Null until productListener finds a matching item; while it is null, tapping text_0_1 on page
     * 0 only shows the retry toast.
     */
    private ProductInfo vip;
    private String productId = "";
    private String subProductId = "";

    /**
     * Stores the index in the arguments Bundle, which the platform restores when it re-creates the
     * fragment, so the page survives re-creation.
     */
    public static HomeIconFragment newInstance(int position) {
        HomeIconFragment fragment = new HomeIconFragment();
        Bundle args = new Bundle();
        args.putInt(POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fragment falls back to page 0.
        if (getArguments() != null) {
            position = getArguments().getInt(POSITION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_home_icon, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTxt00 = (TextView) view.findViewById(R.id.text_0_0);
        mTxt01 = (TextView) view.findViewById(R.id.text_0_1);
        mTxt02 = (TextView) view.findViewById(R.id.text_0_2);
        mTxt03 = (TextView) view.findViewById(R.id.text_0_3);
        mTxt10 = (TextView) view.findViewById(R.id.text_1_0);
        mTxt11 = (TextView) view.findViewById(R.id.text_1_1);
        mTxt12 = (TextView) view.findViewById(R.id.text_1_2);
        mTxt13 = (TextView) view.findViewById(R.id.text_1_3);
        // Page 0 wires the lower row as well. The other page relabels the first two cells, hides
        // the next two with INVISIBLE so they keep their grid space, and removes the lower row
        // with GONE, leaving its listeners unset.
        if (position == 0) {
            mTxt00.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_alpha_lh, 0, 0);
            mTxt01.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_alpha_vip, 0, 0);
            mTxt02.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_livermore, 0, 0);
            mTxt03.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_snowball_value, 0, 0);

            mTxt10.setOnClickListener(this);
            mTxt11.setOnClickListener(this);
            mTxt12.setOnClickListener(this);
            mTxt13.setOnClickListener(this);
        } else {
            mTxt00.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_main_depth, 0, 0);
            mTxt01.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_money_flow, 0, 0);

            mTxt00.setText(R.string.main_depth);
            mTxt01.setText(R.string.money_flow);

            mTxt02.setVisibility(View.INVISIBLE);
            mTxt03.setVisibility(View.INVISIBLE);
            mTxt10.setVisibility(View.GONE);
            mTxt11.setVisibility(View.GONE);
            mTxt12.setVisibility(View.GONE);
            mTxt13.setVisibility(View.GONE);
        }

        // The top-row listeners are set on both pages; onClick itself ignores text_0_2 and
        // text_0_3 unless position is 0.
        mTxt00.setOnClickListener(this);
        mTxt01.setOnClickListener(this);
        mTxt02.setOnClickListener(this);
        mTxt03.setOnClickListener(this);

        // The product list is fetched again on each login broadcast, so vip and its is_right match
        // the current session. The receiver is unregistered in onDestroyView.
        mBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        // Reacts only to the login action, and only by refetching the product list.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("com.fenbenex.infinite.login".equals(action)) {
                    getProductList();
                }
            }
        };
        filter = new IntentFilter();
        filter.addAction("com.fenbenex.infinite.login");
        // Registration runs on every view creation and is paired with the unregister in
        // onDestroyView, so a back-stack round trip does not stack receivers.
        mBroadcastManager.registerReceiver(mReceiver, filter);

        // Initial fetch that fills vip; until it answers, the VIP icon shows the retry toast.
        getProductList();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Must stay matched with the registration in onViewCreated, so that login broadcasts stop
        // reaching a fragment that has no view.
        mBroadcastManager.unregisterReceiver(mReceiver);
    }

    /**
     * Routes by view id. The single catch turns any exception raised while handling a click into
     * the retry toast, for example a NumberFormatException from Integer.parseInt or a
     * NullPointerException from toString on a missing id.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.text_0_0:
                    // On page 0 this cell looks up its product in the local ProductPhone record by
                    // alias; on the other page it opens the stock pool page for category 4
                    // instead.
                    if (position == 0) {
                        alias = "ALPHA_LH";
                        ProductPhone item = PhoneGetter.getProductPhoneByAlas(alias);
                        // When no record matches the alias, the fragment toasts and returns before
                        // any of the shared id fields are changed.
                        if (item == null) {
                            ToastUtils.showText(getActivity(), "请稍后再试");
                            return;
                        }
                        productId = item.getProduct_id().toString();
                        subProductId = item.getSub_product_id().toString();
                        // Logged-in users go through the server permission check, and the jump
                        // happens later from checkPermissionListener. Guests jump at once with
                        // rights set to false.
                        if (MyApplication.getInstance().isLogin()) {
                            checkProductPermission(subProductId);
                        } else {
                            ProductJumpUtils.jumpProduct(getActivity(), false, Integer.parseInt(productId), Integer.parseInt(subProductId));
                        }
                    } else {
                        if (MyApplication.getInstance().isLogin()) {
                            Intent intent = new Intent(getActivity(), StockPoolActivity.class);
                            intent.putExtra("webView_url", UrlHelper.getH5Url("maincheck"));
                            intent.putExtra("show_advert", false);
                            intent.putExtra("category", 4);
                            startActivity(intent);
                        } else {
                            showLoginDialog();
                        }
                    }
                    break;
                case R.id.text_0_1:
                    if (position == 0) {
                        // This icon uses the server-list entry cached in vip instead of the local
                        // ProductPhone lookup. When logged in, it passes vip.is_right() from the
                        // latest fetch, which is why the list is refetched on login.
                        if (vip != null) {
                            productId = String.valueOf(vip.getProduct_id());
                            subProductId = String.valueOf(vip.getSub_product_id());
                            if (MyApplication.getInstance().isLogin()) {
                                ProductJumpUtils.jumpProduct(getActivity(), vip.is_right(), Integer.parseInt(productId), Integer.parseInt(subProductId), vip.getProduct_alias());
                            } else {
                                ProductJumpUtils.jumpProduct(getActivity(), false, Integer.parseInt(productId), Integer.parseInt(subProductId));
                            }
                        } else {
                            ToastUtils.showText(getActivity(), "请稍后再试");
                        }
                    } else {
                        // Money-flow page: category 5, plus the is_money_flow extra that the depth
                        // page does not send.
                        if (MyApplication.getInstance().isLogin()) {
                            Intent intent = new Intent(getActivity(), StockPoolActivity.class);
                            intent.putExtra("webView_url", UrlHelper.getH5Url("fundcheck"));
                            intent.putExtra("show_advert", false);
                            intent.putExtra("category", 5);
                            intent.putExtra("is_money_flow", true);
                            startActivity(intent);
                        } else {
                            showLoginDialog();
                        }
                    }
                    break;
                case R.id.text_0_2:
                    // On the other page this cell is invisible, and the position guard makes a
                    // click do nothing.
                    if (position == 0) {
                        if (MyApplication.getInstance().isLogin()) {
                            Intent intent = new Intent(getActivity(), StockPoolActivity.class);
                            intent.putExtra("webView_url", UrlHelper.getH5Url("Fcheck"));
                            intent.putExtra("show_advert", false);
                            intent.putExtra("category", 3);
                            startActivity(intent);
                        } else {
                            showLoginDialog();
                        }
                    }
                    break;
                case R.id.text_0_3:
                    if (position == 0) {
                        if (MyApplication.getInstance().isLogin()) {
                            Intent intent = new Intent(getActivity(), StockPoolActivity.class);
                            intent.putExtra("webView_url", UrlHelper.getH5Url("snowcheck"));
                            intent.putExtra("show_advert", false);
                            intent.putExtra("category", 2);
                            startActivity(intent);
                        } else {
                            showLoginDialog();
                        }
                    }
                    break;
                // text_1_0 to text_1_2 follow the same alias, permission and jump flow as
                // text_0_0. They only get listeners on page 0, so this code runs only there.
                case R.id.text_1_0:
                    alias = "IDEA_TY";
                    ProductPhone item = PhoneGetter.getProductPhoneByAlas(alias);
                    if (item == null) {
                        ToastUtils.showText(getActivity(), "请稍后再试");
                        return;
                    }
                    productId = item.getProduct_id().toString();
                    subProductId = item.getSub_product_id().toString();
                    if (MyApplication.getInstance().isLogin()) {
                        checkProductPermission(subProductId);
                    } else {
                        ProductJumpUtils.jumpProduct(getActivity(), false, Integer.parseInt(productId), Integer.parseInt(subProductId));
                    }
                    break;
                case R.id.text_1_1:
                    alias = "IDEA_QS";
                    ProductPhone item1 = PhoneGetter.getProductPhoneByAlas(alias);
                    if (item1 == null) {
                        ToastUtils.showText(getActivity(), "请稍后再试");
                        return;
                    }
                    productId = item1.getProduct_id().toString();
                    subProductId = item1.getSub_product_id().toString();
                    if (MyApplication.getInstance().isLogin()) {
                        checkProductPermission(subProductId);
                    } else {
                        ProductJumpUtils.jumpProduct(getActivity(), false, Integer.parseInt(productId), Integer.parseInt(subProductId));
                    }
                    break;
                case R.id.text_1_2:
                    alias = "IDEA_JZ";
                    ProductPhone item2 = PhoneGetter.getProductPhoneByAlas(alias);
                    if (item2 == null) {
                        ToastUtils.showText(getActivity(), "请稍后再试");
                        return;
                    }
                    productId = item2.getProduct_id().toString();
                    subProductId = item2.getSub_product_id().toString();
                    if (MyApplication.getInstance().isLogin()) {
                        checkProductPermission(subProductId);
                    } else {
                        ProductJumpUtils.jumpProduct(getActivity(), false, Integer.parseInt(productId), Integer.parseInt(subProductId));
                    }
                    break;
                // Opens the teaching screen without any login check.
                case R.id.text_1_3:
                    Intent intent = new Intent(getActivity(), ActualTeachingActivity.class);
                    startActivity(intent);
                    break;
            }
        } catch (Exception e) {
            ToastUtils.showText(getActivity(), "请稍后再试");
        }
    }

    /**
     * Shown by checkPermissionListener.onStart and cancelled in onSuccess or onFailure; the null
     * checks skip the cancel when no dialog was stored.
     */
    private AlertDialog progress;
    /**
     * 检查产品权限
     */
    private void checkProductPermission(String subProductId) {
        // Builds a request tagged with mTag that carries sub_product_id plus the IP, source and
        // session parameters, and parses the response as BaseBean<ProductPermission>.
        SStarRequestBuilder<ProductPermission> builder = new SStarRequestBuilder<>();
        builder.url(UrlHelper.getApiUrl("user/product/permission"))
                .tag(mTag)
                .type(new TypeToken<BaseBean<ProductPermission>>() {
                }.getType())
                .addParams("sub_product_id", subProductId)
                .addParamsIP()
                .addParamsSource()
                .addParamsSession()
                .setListener(checkPermissionListener)
                .build()
                .execute();
    }

    /**
     * Progress dialog on start, then either a jump with the server's rights flag or error
     * handling; onEnd does nothing.
     */
    private SStarRequestListener<ProductPermission> checkPermissionListener = new SStarRequestListener<ProductPermission>() {
        @Override
        public void onStart() {
            progress = AlertDialogUtils.showProgress(getActivity(), "请稍等...", false);
        }

        @Override
        public void onSuccess(BaseBean<ProductPermission> data) {
            if (progress != null)
                progress.cancel();
            // Jumps with the server's rights flag, using the ids and alias stored by the last
            // onClick rather than the request's own parameter.
            boolean isRight = data.getData().getIs_right();
            ProductJumpUtils.jumpProduct(getActivity(), isRight,
                    Integer.parseInt(productId), Integer.parseInt(subProductId), alias);
        }

        @Override
        public void onFailure(Integer ret, String msg, VolleyError error) {
            if (progress != null)
                progress.cancel();
            // Error display is left to ErrorUtils, which receives the return code, message and
            // Volley error.
            ErrorUtils.onError(getActivity(), ret, msg, error);
        }

        @Override
        public void onEnd() {

        }
    };

    /**
     * Fetches the sales product list with session parameters, so each item's rights flag reflects
     * the current login.
     */
    private void getProductList() {
        SStarRequestBuilder<List<ProductInfo>> builder = new SStarRequestBuilder<>();
        String URL = UrlHelper.getApiUrl("product/app_sales_list");
        builder.url(URL)
                .tag(mTag)
                .type(new TypeToken<BaseBean<List<ProductInfo>>>() {
                }.getType())
                .addParamsIP()
                .addParamsSource()
                .addParamsSession()
                .setListener(productListener)
                .build()
                .execute();

    }

    /**
     * Only onSuccess does anything: a failure leaves vip unchanged.
     */
    private SStarRequestListener<List<ProductInfo>> productListener = new SStarRequestListener<List<ProductInfo>>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(BaseBean<List<ProductInfo>> data) {
            List<ProductInfo> list = data.getData();
            if (list != null && list.size() > 0) {
                for (ProductInfo item : list) {
                    // Takes the first item whose alias starts with ALPHA_VIP and ignores later
                    // matches. An empty or null list leaves vip at whatever an earlier fetch set.
                    if (item.getProduct_alias().startsWith("ALPHA_VIP")) {
                        vip = item;
                        break;
                    }
                }
            }
        }

        @Override
        public void onFailure(Integer ret, String msg, VolleyError error) {

        }

        @Override
        public void onEnd() {

        }
    };
}

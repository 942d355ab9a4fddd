/*
 * Builds the home tab: once the view exists it wires the icon pager and the two "more" links, pads
 * the toolbar below a transparent status bar, and requests the top advertisements. A loaded
 * advertisement list goes to the advertisement view together with a click listener, and a click
 * either opens a web address or looks a product up by its alias. For a logged-in user the
 * product's permission is checked on the server first; clickedProduct carries the chosen product
 * from the click to that check's success callback and is cleared in onEnd. The host activity
 * receives tab switches through OnPageChangeListener.
 */
package com.fenbenex.infinitefinance.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.fenbenex.infinitefinance.MyApplication;
import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.adapter.HomeIconPagerAdapter;
import com.fenbenex.infinitefinance.bean.Advertisement;
import com.fenbenex.infinitefinance.bean.BaseBean;
import com.fenbenex.infinitefinance.bean.ProductPermission;
import com.fenbenex.infinitefinance.database.financedatabase.ProductPhone;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestBuilder;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestListener;
import com.fenbenex.infinitefinance.utils.AlertDialogUtils;
import com.fenbenex.infinitefinance.utils.ErrorUtils;
import com.fenbenex.infinitefinance.utils.PhoneGetter;
import com.fenbenex.infinitefinance.utils.ProductJumpUtils;
import com.fenbenex.infinitefinance.utils.StatusBarCompat;
import com.fenbenex.infinitefinance.utils.ToastUtils;
import com.fenbenex.infinitefinance.utils.UrlHelper;
import com.fenbenex.infinitefinance.utils.Validator;
import com.fenbenex.infinitefinance.views.AdvertisementView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页：广告轮播、产品图标、投研和产品的“更多”入口
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Resumed, paused and stopped in step with the fragment's onResume, onPause and onDestroyView.
     */
    private AdvertisementView mAdvertisementView;
    private ViewPager mPagerIcon;
    private TextView mTxtMoreInvestment;
    private TextView mTxtMoreProduct;
    /**
     * Stays null if the host does not implement the interface; onClick then ignores both "more"
     * links.
     */
    private OnPageChangeListener mListener;
    /**
     * Set just before the permission request and read in its success callback; a second click
     * before the reply replaces it, and onEnd sets it back to null.
     */
    private ProductPhone clickedProduct;
    /**
     * The wait dialog shown while the permission check runs; both onSuccess and onFailure close
     * it.
     */
    private AlertDialog progress;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // 宿主(EntryActivity)负责切换底部标签
        if (context instanceof OnPageChangeListener) {
            mListener = (OnPageChangeListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAdvertisementView = (AdvertisementView) view.findViewById(R.id.adv_home);
        mPagerIcon = (ViewPager) view.findViewById(R.id.vp_home_icon);
        mTxtMoreInvestment = (TextView) view.findViewById(R.id.text_more_investment);
        mTxtMoreProduct = (TextView) view.findViewById(R.id.text_more_product);

        // 状态栏透明，标题栏下移状态栏的高度
        RelativeLayout rl_toolbar = (RelativeLayout) view.findViewById(R.id.rl_home_toolbar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // setPadding replaces all four paddings, so any left, right or bottom padding set in
            // the layout becomes 0 here.
            rl_toolbar.setPadding(0, StatusBarCompat.getStatusBarHeight(getActivity()), 0, 0);
        }

        // 图标页在本Fragment里面，所以用子FragmentManager
        mPagerIcon.setAdapter(new HomeIconPagerAdapter(getChildFragmentManager()));
        mTxtMoreInvestment.setOnClickListener(this);
        mTxtMoreProduct.setOnClickListener(this);

        // Runs each time the view is created, so a view rebuilt from the back stack requests the
        // advertisements again.
        getAdvertisement();
    }

    @Override
    public void onResume() {
        super.onResume();
        mAdvertisementView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mAdvertisementView.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mAdvertisementView.stop();
    }

    @Override
    public void onClick(View v) {
        // Without a host listener the clicks do nothing.
        if (mListener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.text_more_investment:
                mListener.onPageChange(2);
                break;
            case R.id.text_more_product:
                mListener.onPageChange(3);
                break;
        }
    }

    /**
     * 首页广告
     */
    private void getAdvertisement() {
        SStarRequestBuilder<List<Advertisement>> builder = new SStarRequestBuilder<>();
        // Asks for the HOME_TOP_ADV1 category; the TypeToken tells the builder to parse the reply
        // as a BaseBean wrapping a list of Advertisement.
        builder.url(UrlHelper.getApiUrl("adv/list"))
                .tag(mTag)
                .type(new TypeToken<BaseBean<List<Advertisement>>>() {
                }.getType())
                .addParams("category_type", "HOME_TOP_ADV1")
                .addParamsIP()
                .addParamsSource()
                .setListener(adListener)
                .build().execute();
    }

    /**
     * Only success does any work; start, failure and end are empty, so a failed load leaves the
     * advertisement view as it was and shows no message.
     */
    private SStarRequestListener<List<Advertisement>> adListener = new SStarRequestListener<List<Advertisement>>() {

        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(BaseBean<List<Advertisement>> data) {
            List<Advertisement> list = data.getData();
            // A null or empty list is ignored, leaving whatever the view already shows.
            if (list != null && list.size() > 0) {
                // Passes a new ArrayList copy, so the view does not share the response's own list.
                mAdvertisementView.setData(new ArrayList<Advertisement>(list), mAdvClickListener);
            }
        }

        @Override
        public void onFailure(Integer ret, String msg, VolleyError error) {

        }

        @Override
        public void onEnd() {

        }
    };

    /**
     * 点击广告：网址用浏览器打开，否则link是产品别名，进入该产品
     */
    private View.OnClickListener mAdvClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Expects the tapped view's tag to be the Advertisement it shows.
            Advertisement advertisement = (Advertisement) v.getTag();
            advJump(advertisement.getLink());
        }
    };

    private void advJump(String advLink) {
        // A null or empty link does nothing.
        if (!TextUtils.isEmpty(advLink)) {
            // Example: a link that Validator accepts as a URL goes out as ACTION_VIEW, so the
            // system picks an app to open it; any other text is looked up as a product alias.
            if (Validator.isUrl(advLink)) {
                Intent intent = new Intent();
                intent.setData(Uri.parse(advLink));
                intent.setAction(Intent.ACTION_VIEW);
                startActivity(intent);
            } else {
                ProductPhone productPhone = PhoneGetter.getProductPhoneByAlas(advLink);
                // Null means no known product matches this alias, so only a retry hint is shown.
                if (productPhone == null) {
                    ToastUtils.showText(getActivity(), "请稍后再试");
                    return;
                }
                // A logged-in user gets a server permission check first; others jump straight to
                // the product with false passed where the check's result would go, along with the
                // link as alias.
                if (MyApplication.getInstance().isLogin()) {
                    clickedProduct = productPhone;
                    // The sub-product id is turned into text with toString, so it must not be null
                    // at this point.
                    checkProductPermission(clickedProduct.getSub_product_id().toString());
                } else {
                    ProductJumpUtils.jumpProduct(getActivity(), false, productPhone.getProduct_id(), productPhone.getSub_product_id(), advLink, true);
                }
            }
        }
    }

    /**
     * 检查产品权限
     */
    private void checkProductPermission(String subProductId) {
        SStarRequestBuilder<ProductPermission> builder = new SStarRequestBuilder<>();
        // Unlike the advertisement request, this one adds the session parameters, so the server
        // can answer for the current user.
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

    private SStarRequestListener<ProductPermission> checkPermissionListener = new SStarRequestListener<ProductPermission>() {

        @Override
        public void onStart() {
            // The dialog is kept in the progress field so that the outcome callbacks can close it.
            progress = AlertDialogUtils.showProgress(getActivity(), "请稍等...", false);
        }

        @Override
        public void onSuccess(BaseBean<ProductPermission> data) {
            if (progress != null) {
                progress.cancel();
            }
            // 返回是否有权限， true 有， false 无
            boolean is_right = data.getData().getIs_right();
            // Uses the product saved at click time, and passes that product's own alias rather
            // than the advertisement link.
            ProductJumpUtils.jumpProduct(getActivity(), is_right, clickedProduct.getProduct_id(), clickedProduct.getSub_product_id(), clickedProduct.getProduct_alias(), true);
        }

        @Override
        public void onFailure(Integer ret, String msg, VolleyError error) {
            if (progress != null) {
                progress.cancel();
            }
            // Hands the code, the message and the Volley error to the shared error handler.
            ErrorUtils.onError(getActivity(), ret, msg, error);
        }

        @Override
        public void onEnd() {
            // Drops the saved product, so a later click has to set it again.
            clickedProduct = null;
        }
    };

    /**
     * 首页“更多”入口切换到对应标签：2 投研，3 产品
     */
    public interface OnPageChangeListener {
        void onPageChange(int pos);
    }
}

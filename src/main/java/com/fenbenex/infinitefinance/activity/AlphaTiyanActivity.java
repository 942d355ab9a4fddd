/*
 * Shows the Alpha trial page in a WebView, with a progress dialog from onCreate until the page
 * finishes loading or a request fails. fillData requests the trial stock pool. stockPoolListener
 * takes the first stock and builds an H5 url from its code, market type and the user id.
 * checkStatusCode then fetches that url as text. statusCodeListener either renders the returned
 * HTML or, on HTTP 500, jumps to the product page and finishes.
 */
package com.fenbenex.infinitefinance.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.fenbenex.infinitefinance.MyApplication;
import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.bean.AlphaStockPool;
import com.fenbenex.infinitefinance.bean.BaseBean;
import com.fenbenex.infinitefinance.database.financedatabase.StockTable;
import com.fenbenex.infinitefinance.net.RequestListener;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestBuilder;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestListener;
import com.fenbenex.infinitefinance.utils.AlertDialogUtils;
import com.fenbenex.infinitefinance.utils.ErrorUtils;
import com.fenbenex.infinitefinance.utils.PhoneGetter;
import com.fenbenex.infinitefinance.utils.ProductJumpUtils;
import com.fenbenex.infinitefinance.utils.StatusBarCompat;
import com.fenbenex.infinitefinance.utils.StockGetter;
import com.fenbenex.infinitefinance.utils.UrlHelper;

import java.net.HttpURLConnection;
import java.util.List;

public class AlphaTiyanActivity extends RHJBaseActivity {

    private WebView mWeb;
    private ImageView mImg;
    private String product_id;
    private String url;
    /**
     * The dialog opened in onCreate. It is cancelled on page finish, on request failure, and when
     * the pool list is null or empty.
     */
    private AlertDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alpha_tiyan);
        StatusBarCompat.translucentStatusBar(this);
        product_id = getIntent().getStringExtra("product_id");

        // The dialog is shown before any request is sent, so each path that ends the load must
        // cancel it.
        progress = AlertDialogUtils.showProgress(this, "请稍等", true);

        mToolbar.setOnMenuItemClickListener(onMenuItemClickListener);
        TextView tv_commont_title = (TextView) findViewById(R.id.tv_commont_title);
        tv_commont_title.setText("Alpha 体验版");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mToolbar.setPadding(0, StatusBarCompat.getStatusBarHeight(this), 0, 0);
        }

        // mImg must already have been bound by bindViews at this point. It stays hidden until
        // onPageFinished shows it over the loaded page.
        mImg.setVisibility(View.GONE);
        fillData();
    }

    @Override
    protected void onResume() {
        mToolbar.setTitle("");
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        return super.onCreateOptionsMenu(menu);
    }

    private Toolbar.OnMenuItemClickListener onMenuItemClickListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_go_statement:
                    Intent intent = new Intent(AlphaTiyanActivity.this, StatementActivity.class);
                    startActivity(intent);
                    break;
            }

            return true;
        }
    };

    @Override
    public void bindViews() {
        mWeb = (WebView) findViewById(R.id.webview);
        mImg = (ImageView) findViewById(R.id.iv_alpha_tiyan);
    }


    private SStarRequestListener<List<AlphaStockPool>> stockPoolListener = new SStarRequestListener<List<AlphaStockPool>>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(BaseBean<List<AlphaStockPool>> data) {
            if (data != null) {
                List<AlphaStockPool> list = data.getData();
                // Only the first stock is used. With no data or an empty list nothing more is
                // requested and the progress dialog is closed.
                if (list != null && list.size() > 0) {
                    AlphaStockPool item = list.get(0);
                    // Looks up the local stock record for the returned code. Its stock code and
                    // market type, together with the current user id and the constant 1, make up
                    // the H5 url.
                    StockTable stock = StockGetter.getStockByCode(item.getStock_code());
                    url = UrlHelper.getH5Url("alpha", stock.getStock_code(), stock.getMarket_type().toString(),
                            MyApplication.getInstance().getUserInfo().getUser_id(), 1);
                    // The url field is set before checkStatusCode runs, because that method builds
                    // its request from this field.
                    checkStatusCode();
                } else if (progress != null) {
                    progress.cancel();
                }
            }
        }

        @Override
        public void onFailure(Integer ret, String msg, VolleyError error) {
            if (progress != null) {
                progress.cancel();
            }
            ErrorUtils.onError(AlphaTiyanActivity.this, ret, msg, error);
        }

        @Override
        public void onEnd() {

        }
    };


    /**
     * Sends the trial pool request for product_id. The response goes to stockPoolListener, which
     * starts the page request.
     */
    private void fillData() {

        SStarRequestBuilder<List<AlphaStockPool>> builder = new SStarRequestBuilder<List<AlphaStockPool>>();


        String URL = UrlHelper.getApiUrl("product/alpha_ty/stock_pool_list");
        builder.url(URL).tag(mTag)
                .type(new TypeToken<BaseBean<List<AlphaStockPool>>>() {
                }.getType())
                .addParams("product_id", product_id)
                .addParamsIP()
                .addParamsSource()
                .addParamsSession()
                .setListener(stockPoolListener).build().execute();
    }

    /**
     * Gets the raw page body from checkStatusCode. An error status here decides whether the user
     * goes to the product page or sees an error.
     */
    private RequestListener statusCodeListener = new RequestListener() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(String data) {
            // JavaScript and the WebViewClient are set up before any content loads, so the first
            // page already runs in this configuration.
            mWeb.getSettings().setJavaScriptEnabled(true);

            mWeb.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    //返回值是true的时候控制网页在WebView中去打开，如果为false调用系统浏览器或第三方浏览器去打开
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // The dialog closes on the first finished page load. The image is shown at
                    // that point too.
                    if (progress != null) {
                        progress.cancel();
                    }
                    mImg.setVisibility(View.VISIBLE);
                }
            });
            mWeb.getSettings().setDefaultTextEncodingName("UTF-8");

            // The body is fetched over HTTP first and then given to the WebView as data. The H5
            // root is the base URL, so relative links and resources resolve against it.
            mWeb.loadDataWithBaseURL(UrlHelper.getH5Url(""), data, "text/html", "UTF-8", null);
        }

        @Override
        public void onFailure(VolleyError error) {

            // Volley leaves networkResponse null when no response came back. A 500 opens the
            // not-bought page; any other failure closes the progress dialog and says so.
            if (error.networkResponse != null && error.networkResponse.statusCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {

                // The product id must parse as an int, and PhoneGetter must have an entry for it,
                // or this throws. The activity finishes, so Back does not return to the trial
                // page.
                ProductJumpUtils.jumpProduct(AlphaTiyanActivity.this, false, Integer.parseInt(product_id), PhoneGetter.getProductPhoneByProductId(product_id).getSub_product_id());
                finish();
            } else {
                if (progress != null) {
                    progress.cancel();
                }
                ErrorUtils.onError(AlphaTiyanActivity.this, -1, null, error);
            }
        }

        @Override
        public void onEnd() {
        }
    };

    /**
     * Fetches the H5 url as a plain string through executeString. It sends no product or session
     * parameters, only the url built in stockPoolListener.
     */
    private void checkStatusCode() {

        SStarRequestBuilder<String> builder = new SStarRequestBuilder<String>();
        builder.url(url).tag(mTag)
                .type(new TypeToken<BaseBean<String>>() {
                }.getType())
                .setListener(statusCodeListener).build().executeString();
    }

    /**
     * Same back rule as the dragon-tiger screen: only when launched with is_from_order true does
     * Back leave normally; otherwise EntryActivity is started.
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

}

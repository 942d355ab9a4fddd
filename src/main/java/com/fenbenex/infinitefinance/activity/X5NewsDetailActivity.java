/*
 * Renders a news article or a system notice as HTML built in code and loaded into a WebView.
 * onCreateOptionsMenu starts the detail request and, for ordinary news, a bottom advert request.
 * The count field joins the two, so onLoadEnd builds the page once both have ended, or right after
 * the detail for system notices. The page calls back through a JavaScript object named news for
 * the advert footer and the category button, and both lead to a product page, sometimes after a
 * permission check. A chosen text zoom is kept in the "settings" preferences and applied again
 * each time the screen opens.
 */
package com.fenbenex.infinitefinance.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.fenbenex.infinitefinance.MyApplication;
import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.bean.Advertisement;
import com.fenbenex.infinitefinance.bean.BaseBean;
import com.fenbenex.infinitefinance.bean.NewsDetailInfo;
import com.fenbenex.infinitefinance.bean.ProductPermission;
import com.fenbenex.infinitefinance.database.financedatabase.ProductPhone;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestBuilder;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestListener;
import com.fenbenex.infinitefinance.utils.AlertDialogUtils;
import com.fenbenex.infinitefinance.utils.DetectHtml;
import com.fenbenex.infinitefinance.utils.ErrorUtils;
import com.fenbenex.infinitefinance.utils.PhoneGetter;
import com.fenbenex.infinitefinance.utils.ProductJumpUtils;
import com.fenbenex.infinitefinance.utils.StatusBarCompat;
import com.fenbenex.infinitefinance.utils.StatusBarTextUtil;
import com.fenbenex.infinitefinance.utils.UrlHelper;
import com.fenbenex.infinitefinance.utils.Validator;

import java.util.List;

public class X5NewsDetailActivity extends BaseActivity implements View.OnClickListener{

    private static final String HREF = "about:blank";
    /**
     * True for system notices, which get no share button, no advert request and a different detail
     * endpoint.
     */
    private boolean is_system_msg;
    private WebView mWeb;
    private String news_id, title, date, html, categoryName, alias;
    private String advImg, advLink;
    private AlertDialog dialog;
    private NewsDetailInfo newsDetailInfo;
    private RadioGroup mRadioGroupTextSize;
    private RadioButton mRadioSmall,mRadioMiddle,mRadioLarge;
    /**
     * CSS pixel size written into the body style of both page templates.
     */
    private int font_size = 18;
    private View mCover, mShare;
    /**
     * Closing tags appended after either page start, because both templates leave body open.
     */
    private String end = "</body>\n" + "</html>";
    /**
     * Number of detail and advert requests that have ended; reaching TOTAL_COUNT triggers
     * onLoadEnd.
     */
    private int count;
    private static final int TOTAL_COUNT = 2;
    private String categoryId;
    /**
     * Zero, the intent default, means unknown, and onBtnClick then looks both up from alias.
     */
    private int productId, subProductId;
    private WebSettings settings;
    /**
     * Product resolved from an advert alias while a permission check is pending;
     * checkPermissionListener reads it and clears it in onEnd.
     */
    private ProductPhone clickedProduct;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_x5_news_detail);

        // When the light status bar call returns non-zero, the status bar is painted white.
        int result = StatusBarTextUtil.StatusBarLightMode(this);
        if (result != 0) {
            StatusBarCompat.setStatusBarColor(this, getResources().getColor(android.R.color.white), 0);
        }

        news_id = getIntent().getStringExtra("news_id");
        is_system_msg = getIntent().getBooleanExtra("is_system_msg", false);
        title = getIntent().getStringExtra("title");
        date = getIntent().getStringExtra("date");
        html = getIntent().getStringExtra("content");
        productId = getIntent().getIntExtra("product_id", 0);
        subProductId = getIntent().getIntExtra("sub_product_id", 0);
        categoryName = getIntent().getStringExtra("category_name");
        alias = getIntent().getStringExtra("alias");
        categoryId = getIntent().getStringExtra("category_id");
        // The category name, when given, replaces the header text; otherwise the header is left as
        // it is.
        if (!TextUtils.isEmpty(categoryName)) {
            ((TextView) findViewById(R.id.tv_commont_title)).setText(categoryName);
        }
        // Registers this activity as window.news for the generated page, whose onclick handlers
        // from getStartWithAdv and addButton call into it.
        mWeb.addJavascriptInterface(this, "news");

        settings = mWeb.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        if (is_system_msg) {
            mShare.setVisibility(View.GONE);
        }
        SharedPreferences preference = getSharedPreferences("settings", MODE_PRIVATE);
        // The stored zoom picks the radio button: exactly 100 is middle, above 100 is large, below
        // 100 is small, and with nothing stored it defaults to 100.
        int text_size_zoom = preference.getInt("text_size_zoom", 100);
        if (text_size_zoom == 100) {
            mRadioMiddle.setChecked(true);
        } else if (text_size_zoom > 100) {
            mRadioLarge.setChecked(true);
        } else {
            mRadioSmall.setChecked(true);
        }

        setTextZoom(text_size_zoom);

        // The listener is attached after the initial setChecked, so restoring the saved choice
        // does not write the preference again.
        mRadioGroupTextSize.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each button maps to one entry of the application's text size array, index 0 to
                // 2; an unknown id keeps 100.
                int textSizeZoom = 100;
                switch (checkedId) {
                    case R.id.radio_small:
                        textSizeZoom = MyApplication.getInstance().getTextSizeArray().get(0);
                        break;
                    case R.id.radio_middle:
                        textSizeZoom = MyApplication.getInstance().getTextSizeArray().get(1);
                        break;
                    case R.id.radio_large:
                        textSizeZoom = MyApplication.getInstance().getTextSizeArray().get(2);
                        break;
                    default:
                        break;
                }

                SharedPreferences mSettings = getSharedPreferences("settings", MODE_PRIVATE);
                SharedPreferences.Editor editor = mSettings.edit();
                editor.putInt("text_size_zoom", textSizeZoom);
                // commit writes synchronously, so the value is stored before the cover closes and
                // the zoom is applied.
                editor.commit();
                mCover.setVisibility(View.INVISIBLE);
                setTextZoom(textSizeZoom);
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_content, menu);
        // Network loading starts here, once the menu is built, not in onCreate. The advert request
        // is skipped for system notices, which matches the branch in newsDetailListener.onEnd.
        fillData();
        if (!is_system_msg) {
            getAdvertisementBottom();
        }
        // Reading status is reported only for a logged-in user with a known category.
        if (MyApplication.getInstance().isLogin() && !TextUtils.isEmpty(categoryId)) {
            setReadingStatus();
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.set_text_size:
                // Shows the cover that holds the text size radio group; a radio choice or a tap on
                // the cover hides it again.
                mCover.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The toolbar title is blanked on every resume, because the category name shows in
        // tv_commont_title instead.
        mToolbar.setTitle("");
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached, destroyed and then nulled, all before super.onDestroy.
        if (mWeb != null) {
            ((ViewGroup) mWeb.getParent()).removeView(mWeb);
            mWeb.removeAllViews();
            //销毁WebView
            mWeb.destroy();
            mWeb = null;
        }
        super.onDestroy();
    }

    private void fillData() {
        String url = UrlHelper.getApiUrl("news/detail");
        // System notices use their own endpoint with the same news_id parameter. An empty news_id
        // skips the request and renders the content, title and date given in the intent.
        if (is_system_msg) {
            if (TextUtils.isEmpty(news_id)) {
                onLoadEnd();
                return;
            }
            url = UrlHelper.getApiUrl("user/msg/system_notice_detail");
        }
        SStarRequestBuilder<NewsDetailInfo> builder = new SStarRequestBuilder<>();
        builder.url(url)
                .tag(mTag)
                .type(new TypeToken<BaseBean<NewsDetailInfo>>(){}.getType())
                .addParams("news_id", news_id)
                .addParamsIP()
                .addParamsSource()
                .setListener(newsDetailListener)
                .build().execute();
    }


    /**
     * Posts the category as read with the session attached; readingStatusListener ignores every
     * outcome.
     */
    private void setReadingStatus() {
        SStarRequestBuilder<Object> builder = new SStarRequestBuilder<>();
        builder.url(UrlHelper.getApiUrl("user/msg/set_reading_status"))
                .post()
                .tag(mTag)
                .type(new TypeToken<BaseBean<Object>>(){}.getType())
                .addParams("category_id", categoryId)
                .addParamsIP()
                .addParamsSource()
                .addParamsSession()
                .setListener(readingStatusListener).build().execute();
    }

    private SStarRequestListener<NewsDetailInfo> newsDetailListener = new SStarRequestListener<NewsDetailInfo>() {
        @Override
        public void onStart() {
            // The dialog is kept in a field so onLoadEnd can cancel it once the page is built.
            dialog = AlertDialogUtils.showProgress(X5NewsDetailActivity.this, "请稍等", true);
        }

        @Override
        public void onSuccess(BaseBean<NewsDetailInfo> data) {
            // Server values replace the intent's title, date and content. newsDetailInfo is set
            // only here, so sharing stays disabled until a detail request succeeds.
            newsDetailInfo = data.getData();
            title = newsDetailInfo.getTitle();
            date = newsDetailInfo.getCtime();
            html = data.getData().getContent();
        }

        @Override
        public void onFailure(Integer ret, String msg, VolleyError error) {
            ErrorUtils.onError(X5NewsDetailActivity.this, ret, msg, error);
        }

        @Override
        public void onEnd() {
            // For system notices no advert request runs, so the page is built at once. Otherwise
            // whichever request ends second builds it: the detail ends with count 1, the advert
            // ends with count 2, which equals TOTAL_COUNT.
            if (is_system_msg) {
                onLoadEnd();
            } else {
                count++;
                if (count == TOTAL_COUNT) {
                    onLoadEnd();
                }
            }
        }
    };

    private SStarRequestListener<Object> readingStatusListener = new SStarRequestListener<Object>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(BaseBean<Object> data) {

        }

        @Override
        public void onFailure(Integer ret, String msg, VolleyError error) {

        }

        @Override
        public void onEnd() {

        }
    };

    private void getAdvertisementBottom() {
        SStarRequestBuilder<List<Advertisement>> builder = new SStarRequestBuilder<>();
        builder.url(UrlHelper.getApiUrl("adv/list"))
                .tag(mTag)
                .type(new TypeToken<BaseBean<List<Advertisement>>>(){}.getType())
                .addParams("category_type", "NEWS_BOTTOM_ADV1")
                .addParamsIP()
                .addParamsSource()
                .setListener(adListenerBottom)
                .build().execute();
    }

    private SStarRequestListener<List<Advertisement>> adListenerBottom = new SStarRequestListener<List<Advertisement>>() {

        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(BaseBean<List<Advertisement>> data) {
            List<Advertisement> list = data.getData();
            // Only the first advert is used; a null or empty list leaves advImg empty, so
            // onLoadEnd picks the plain layout.
            if (list != null && list.size() > 0) {
                advImg = list.get(0).getImage();
                advLink = list.get(0).getLink();
            }
        }

        @Override
        public void onFailure(Integer ret, String msg, VolleyError error) {

        }

        @Override
        public void onEnd() {
            // Shares count with the detail listener, so whichever request ends second triggers
            // onLoadEnd.
            count++;
            if (count == TOTAL_COUNT) {
                onLoadEnd();
            }
        }
    };

    /**
     * Asks the server whether the signed-in user may open the sub product. The answer is handled
     * in checkPermissionListener, which reads the clickedProduct set by advJump.
     */
    private void checkProductPermission(String subProductId) {
        SStarRequestBuilder<ProductPermission> builder = new SStarRequestBuilder<>();
        builder.url(UrlHelper.getApiUrl("user/product/permission"))
                .tag(mTag)
                .type(new TypeToken<BaseBean<ProductPermission>>(){}.getType())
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
            progress = AlertDialogUtils.showProgress(X5NewsDetailActivity.this, "请稍等...", false);
        }

        @Override
        public void onSuccess(BaseBean<ProductPermission> data) {
            if (progress != null) {
                // The progress dialog is closed on both success and failure, before navigation or
                // the error display.
                progress.cancel();
            }
            // 返回是否有权限， true 有， false 无
            boolean is_right = data.getData().getIs_right();
            // Opens the product with the server's permission flag, using the ids and alias of
            // clickedProduct, which onEnd clears.
            ProductJumpUtils.jumpProduct(X5NewsDetailActivity.this, is_right, clickedProduct.getProduct_id(), clickedProduct.getSub_product_id(), clickedProduct.getProduct_alias(), true);

        }

        @Override
        public void onFailure(Integer ret, String msg, VolleyError error) {
            if (progress != null) {
                progress.cancel();
            }
            ErrorUtils.onError(X5NewsDetailActivity.this, ret, msg, error);
        }

        @Override
        public void onEnd() {
            clickedProduct = null;
        }
    };
    private AlertDialog progress;

    /**
     * Routes an advert tap: an empty link does nothing, a URL opens in an outside viewer through
     * ACTION_VIEW, and anything else is treated as a product alias.
     */
    private void advJump() {
        if (!TextUtils.isEmpty(advLink)) {
            if (Validator.isUrl(advLink)) {
                Intent intent = new Intent();
                intent.setData(Uri.parse(advLink));
                intent.setAction(Intent.ACTION_VIEW);
                startActivity(intent);
            } else {
                // Logged-in users go through the server permission check; others jump straight in
                // with permission false and the link passed as the alias.
                if (MyApplication.getInstance().isLogin()) {
                    clickedProduct = PhoneGetter.getProductPhoneByAlas(advLink);
                    // 链接既不是网址也不是本地认得的产品时不跳转
                    if (clickedProduct != null) {
                        checkProductPermission(clickedProduct.getSub_product_id().toString());
                    }
                } else {
                    ProductPhone productPhone = PhoneGetter.getProductPhoneByAlas(advLink);
                    if (productPhone != null) {
                        ProductJumpUtils.jumpProduct(X5NewsDetailActivity.this, false, productPhone.getProduct_id(), productPhone.getSub_product_id(), advLink, true);
                    }
                }
            }
        }
    }

    @Override
    public void bindViews() {
        mWeb = (WebView) findViewById(R.id.webview);
        mCover = findViewById(R.id.frame_cover);
        mRadioGroupTextSize = (RadioGroup) findViewById(R.id.radio_group_text_size);
        mRadioSmall = (RadioButton) findViewById(R.id.radio_small);
        mRadioMiddle = (RadioButton) findViewById(R.id.radio_middle);
        mRadioLarge = (RadioButton) findViewById(R.id.radio_large);
        mShare = findViewById(R.id.ll_zhengwen_share);
        // Taps on share and on the cover both go to onClick.
        mShare.setOnClickListener(this);
        mCover.setOnClickListener(this);
    }

    @JavascriptInterface
    public void onAdvClick() {
        advJump();
    }

    @JavascriptInterface
    public void onBtnClick() {
        // If either id is still 0, both are looked up from alias. When no product matches, the ids
        // stay as they were and the jump is still made with permission true.
        if (productId == 0 || subProductId == 0) {
            ProductPhone productPhone = PhoneGetter.getProductPhoneByAlas(alias);
            if (productPhone != null) {
                productId = productPhone.getProduct_id();
                subProductId = productPhone.getSub_product_id();
            }
        }
        ProductJumpUtils.jumpProduct(this, true, productId, subProductId, alias, true);
    }

    private void setTextZoom(int textSizeZoom) {
        // Zoom is a percentage of the normal text size, so 100 is unscaled.
        mWeb.getSettings().setTextZoom(textSizeZoom);
    }

    private void onLoadEnd() {
        if (dialog != null) {
            dialog.cancel();
        }
        // Plain text is wrapped in a paragraph when DetectHtml does not see HTML, so Hello becomes
        // <p>Hello</p>.
        if (!DetectHtml.isHtml(html)) {
            html = "<p>" + html + "</p>";
        }
        // Without an advert the page is start, content, button and end. With one, getStartWithAdv
        // already holds the content and the button, so only end is appended.
        if (TextUtils.isEmpty(advImg)) {
            // 第一个参数baseUrl为基准Url，如果html中引用了css、js等相对路径则从此基准url下请求，
            // 第二个参数为Html代码，如果有中文会显示乱码所以第四个参数最好写明为utf-8，否则中文显示乱码。
            mWeb.loadDataWithBaseURL(null, getStart() + html + addButton() + end,"text/html", "utf-8", null);
        } else {
            mWeb.loadDataWithBaseURL(null, getStartWithAdv() + end, "text/html", "utf-8", null);
        }
    }

    /**
     * Builds the head with font_size and image-fitting styles, then opens body with the title and
     * date paragraphs. Title and date go in as raw HTML, and body is left open for the caller to
     * finish.
     */
    private String getStart() {
        return "<!DOCTYPE html>\n" +
                "<html lang=\"en\">\n" +
                "<head>\n" +
                "\t<meta charset=\"UTF-8\">\n" +
                "\t<meta name=\"viewport\" id=\"viewport\" content=\"width=device-width,initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0, user-scalable=no\">\n" +
                "\t<title>Document</title>\n" +
                "\n" +
                "\t<style type=\"text/css\">\n" +
                "\t\tbody {\n" +
                "\t\t\tfont-size: " + font_size + "px;\n" +
                "\t\t\tline-height: 1.5;\n" +
                "\t\t}\n" +
                "\t\tp {\n" +
                "\t\t\ttext-indent: 0 !important;\n" +
                "\t\t}\n" +
                "\t\timg {\n" +
                "\t\t\twidth: 100% !important;\n" +
                "\t\t\theight: auto !important;\n" +
                "\t\t}\n" +
                "\t</style>\n" +
                "\n" +
                "</head>\n" +
                "<body>\n" +
                "\t<p style=\"font-size: 25px; font-weight: 700; color: #333; margin: 0.5em 0;\">\n" +
                "\t\t" + title + "\n" +
                "\t</p>\n" +
                "\t<p style=\"font-size: 12px; color: #999;\">\n" +
                "\t\t" + date + "\n" +
                "\t</p>";
    }

    /**
     * Wraps everything in a full-height wrapper with the advert footer pinned to its bottom. A
     * hidden copy of the advert image stays in normal flow, so it holds the footer's height and
     * the content does not run under the footer. Tapping the footer calls news.onAdvClick.
     */
    private String getStartWithAdv() {
        return "<!DOCTYPE html>\n" +
                "<html lang=\"en\">\n" +
                "<head>\n" +
                "  <meta charset=\"UTF-8\">\n" +
                "  <meta name=\"viewport\" id=\"viewport\" content=\"width=device-width,initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0, user-scalable=no\">\n" +
                "  <title>Document</title>\n" +
                "  <style type=\"text/css\">\n" +
                "    body, html {\n" +
                "      font-size: " + font_size + "px;\n" +
                "      line-height: 1.5;\n" +
                "      margin: 0;\n" +
                "      padding: 0;\n" +
                "      height: 100%;\n" +
                "    }\n" +
                "    .wrapper {\n" +
                "      min-height: 100%;\n" +
                "      position: relative;\n" +
                "    }\n" +
                "    .footer {\n" +
                "      position: absolute;\n" +
                "      bottom: 0;\n" +
                "      margin: 0.7rem;\n" +
                "    }\n" +
                "    p {\n" +
                "      text-indent: 0 !important;\n" +
                "      margin: 0.7rem;" +
                "    }\n" +
                "    img {\n" +
                "      width: 100% !important;\n" +
                "      height: auto !important;\n" +
                "    }\n" +
                "  </style>\n" +
                "</head>\n" +
                "<body>\n" +
                "  <div class=\"wrapper\">\n" +
                "    <div class=\"content\">\n" +
                "      <p style=\"font-size: 25px; font-weight: 700; color: #333; margin: 0.5rem 0.5rem;\">\n" +
                "      " + title + "\n" +
                "      </p>\n" +
                "      <p style=\"font-size: 12px; color: #999;\">\n" +
                "      " + date + "\n" +
                "      </p>\n" +
                "      " + html + "\n" +
                "    </div>\n" +
                addButton() +
                "    <img src=\"" + advImg + "\" style=\"display: block; visibility: hidden;\"/>\n" +
                "    <div class=\"footer\" onclick=\"news.onAdvClick()\">\n" +
                "      <img src=\"" + advImg + "\" style=\"display: block;\"/>\n" +
                "    </div>\n" +
                "  </div>\n";

    }

    /**
     * Adds a bordered button labelled with the category name that calls news.onBtnClick, but only
     * when both alias and categoryName are non-empty; otherwise it adds nothing.
     */
    private String addButton() {
        if (!TextUtils.isEmpty(alias) && !TextUtils.isEmpty(categoryName)) {
            return new StringBuilder().append("<div style=\"padding: 10px;margin: 0.5em;border:1px solid #333;border-radius: 5px;text-align: center;\" onclick=\"news.onBtnClick();\">\n    ").append(categoryName).append(" >>\n</div>").toString();
        } else {
            return "";
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_zhengwen_share: {
                // 文章还没加载成功时不分享
                if (newsDetailInfo == null) {
                    break;
                }
                // The share link is the H5 share path followed by news_id, and the title also
                // serves as the digest.
                Intent intent = new Intent(X5NewsDetailActivity.this, ShareActivity.class);
                intent.putExtra("title", newsDetailInfo.getTitle());
                intent.putExtra("head_url", "http://img.appstatic.example/shareapp/wxshare.png");
                intent.putExtra("content_url", UrlHelper.getH5Url("share/news/") + news_id);
                intent.putExtra("digest", newsDetailInfo.getTitle());
                startActivity(intent);
                overridePendingTransition(R.anim.umeng_socialize_fade_in, R.anim.umeng_socialize_fade_out);
                break;
            }
            case R.id.frame_cover:
                // A tap on the cover hides it without changing the zoom.
                mCover.setVisibility(View.INVISIBLE);
                break;
        }
    }
}

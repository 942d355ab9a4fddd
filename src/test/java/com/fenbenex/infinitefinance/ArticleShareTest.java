package com.fenbenex.infinitefinance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;

import com.fenbenex.infinitefinance.activity.AlphaCommentActivity;
import com.fenbenex.infinitefinance.activity.AlphaVipNoBuyActivity;
import com.fenbenex.infinitefinance.activity.EntryActivity;
import com.fenbenex.infinitefinance.activity.ShareActivity;
import com.fenbenex.infinitefinance.activity.X5NewsDetailActivity;
import com.fenbenex.infinitefinance.fragment.HotPointFragment;
import com.google.gson.JsonObject;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

/** Issue 5, jobs 4 and 5: the article screen and the share sheet, reached from the investment tab. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ArticleShareTest {

    /** Job 4: the article renders with its bottom ad; the text size choice is kept; the ad's product stays behind the permission check. */
    @Test
    public void articleRendersKeepsTextSizeAndAdChecksPermission() throws Exception {
        EntryActivity entry = AppDriver.launch(a -> { });
        // The first NEWS_BOTTOM_ADV1 ad is read straight out of the server state, so changing its
        // link changes what the next article load receives.
        JsonObject ad = AppDriver.server().state().ads.getAsJsonArray("NEWS_BOTTOM_ADV1").get(0).getAsJsonObject();
        // Kept so each finally block can put the original link back even when an assertion inside
        // fails.
        String link = ad.get("link").getAsString();
        try {
            ad.addProperty("link", "www.example.com"); // 广告链接既不是网址也不是本地的产品：点了不跳转（未登录）
            X5NewsDetailActivity plain = openArticle(entry);
            page(plain);
            // onAdvClick is called directly, which runs the same routing as tapping the ad without
            // needing the ad view to be laid out.
            plain.onAdvClick();
            // A null from next() means no screen was started: logged out, a link that is neither a
            // URL nor a product leads nowhere.
            assertNull(InvestmentTest.next());
        } finally {
            ad.addProperty("link", link);
        }
        X5NewsDetailActivity article = openArticle(entry);
        String html = page(article);
        // The HTML must carry the title, the body's opening, the publish time and the ad image
        // path, so a missing field fails with the whole page printed.
        assertTrue(html, html.contains("AI算力板块异动，资金持续流入") && html.contains("<p>AI算力板块受政策与业绩双重催化")
                && html.contains("2025-06-20 09:15:00") && html.contains("/resource/img/adv_news.png"));
        WebView web = article.findViewById(R.id.webview);
        // 100 is the zoom before any size is chosen; the large choice below raises it to 120.
        assertEquals(100, web.getSettings().getTextZoom());
        // The menu item shows the cover that holds the size choices; choosing one hides it again.
        Shadows.shadowOf(article).clickMenuItem(R.id.set_text_size);
        assertEquals(View.VISIBLE, article.findViewById(R.id.frame_cover).getVisibility());
        article.findViewById(R.id.radio_large).performClick();
        assertEquals(120, web.getSettings().getTextZoom());
        assertEquals(View.INVISIBLE, article.findViewById(R.id.frame_cover).getVisibility());

        // 底部广告(ALPHA_VIP)：未登录 → 未购买页；登录但未购买 → 服务端拒绝 → 未购买页；已付款 → 产品页
        article.onAdvClick();
        assertEquals(AlphaVipNoBuyActivity.class.getName(), InvestmentTest.next().getComponent().getClassName());
        // Finished so the next openArticle starts a fresh article screen rather than reusing this
        // one.
        article.finish();
        String mobile = HomeTest.buyer();
        HomeTest.login(entry, mobile);
        X5NewsDetailActivity again = openArticle(entry);
        page(again);
        // A new article screen starts with large checked and zoom 120, so the size choice outlives
        // the screen that made it.
        assertTrue(((RadioButton) again.findViewById(R.id.radio_large)).isChecked());
        assertEquals(120, ((WebView) again.findViewById(R.id.webview)).getSettings().getTextZoom());
        again.onAdvClick();
        // A condition that never holds simply lets 1500 ms of app time pass, enough for the
        // server's refusal (logged in, not paid) to arrive.
        AppDriver.waitFor(() -> false, 1500);
        assertEquals(AlphaVipNoBuyActivity.class.getName(), InvestmentTest.next().getComponent().getClassName());
        // Paying for ALPHA_VIP on the server flips the answer, so the same screen's next ad click
        // reaches the product page.
        HomeTest.pay(mobile, "ALPHA_VIP");
        again.onAdvClick();
        AppDriver.waitFor(() -> false, 1500);
        assertEquals(AlphaCommentActivity.class.getName(), InvestmentTest.next().getComponent().getClassName());
        try {
            ad.addProperty("link", "www.example.com"); // 已登录也一样
            X5NewsDetailActivity plain = openArticle(entry);
            page(plain);
            plain.onAdvClick();
            AppDriver.waitFor(() -> false, 500);
            assertNull(InvestmentTest.next());
        } finally {
            ad.addProperty("link", link);
        }
    }

    /** Job 4: a pushed system message opens as a message (no share, no ad) and is marked read for the logged-in user. */
    @Test
    public void pushedMessageOpensAndIsMarkedRead() throws Exception {
        EntryActivity entry = AppDriver.launch(a -> { });
        String mobile = HomeTest.buyer();
        HomeTest.login(entry, mobile);
        // The intent names SzzyReceiver explicitly with JPush's notification-opened action; its
        // extras JSON carries category 60 and news id 5002.
        Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setClass(entry, SzzyReceiver.class)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"category_id\": \"60\", \"news_id\": \"5002\"}");
        entry.sendBroadcast(push);
        AppDriver.waitFor(() -> false, 500);
        // follow starts the activity the receiver asked for, which must be the article screen
        // showing the message.
        X5NewsDetailActivity message = (X5NewsDetailActivity) AppDriver.follow();
        String html = page(message);
        assertTrue(html, html.contains("端午节休市安排") && html.contains("端午节期间休市三天") && !html.contains("adv_news"));
        // Messages hide the share row entirely (GONE, not INVISIBLE).
        assertEquals(View.GONE, message.findViewById(R.id.ll_zhengwen_share).getVisibility());
        String userId = AppDriver.server().state().user(mobile).user_id;
        // Marking read is a separate request sent after the page shows, so the server's read map
        // is polled for up to 5 s until this user's entry holds 5002.
        assertTrue(AppDriver.waitFor(() -> AppDriver.server().state().read.containsKey(userId)
                && AppDriver.server().state().read.get(userId).contains(5002), 5000));
    }

    /** Job 5: the share sheet hands the article to WeChat (friend and moments), Weibo and QQ; without the app it says so. */
    @Test
    public void shareSendsTheArticleToEachApp() throws Exception {
        EntryActivity entry = AppDriver.launch(a -> { });
        // try-with-resources turns the network back on when the block ends, even if an assertion
        // fails.
        try (AutoCloseable off = AppDriver.offline()) { // 文章没加载成功：点分享不做处理
            X5NewsDetailActivity failed = Robolectric.buildActivity(X5NewsDetailActivity.class,
                    new Intent(entry, X5NewsDetailActivity.class).putExtra("news_id", "1005")).setup().get();
            // Lets the failed load finish before share is tapped.
            AppDriver.waitFor(() -> false, 1000);
            failed.findViewById(R.id.ll_zhengwen_share).performClick();
            assertNull(InvestmentTest.next());
        }
        X5NewsDetailActivity article = openArticle(entry);
        page(article);
        ShareActivity share = openShare(article);
        share.findViewById(R.id.linear_weixin_friend).performClick();
        // With no share app installed, each tap only toasts and the sheet stays open, as checked
        // next.
        assertEquals(share.getString(R.string.install_weixin), ShadowToast.getTextOfLatestToast());
        share.findViewById(R.id.linear_qq).performClick();
        assertEquals(share.getString(R.string.install_qq), ShadowToast.getTextOfLatestToast());
        assertFalse(share.isFinishing());

        // Registering these package names with the shadow package manager is what makes the sheet
        // treat WeChat, Weibo and QQ as installed.
        for (String app : new String[]{"com.tencent.mm", "com.sina.weibo", "com.tencent.mobileqq"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            Shadows.shadowOf(share.getPackageManager()).installPackage(info);
        }
        String title = "AI算力板块异动，资金持续流入";
        share.findViewById(R.id.linear_weixin_friend).performClick();
        // Waits until the sheet has sent the request and closed; the thumbnail check below depends
        // on that wait.
        shared(share);
        // getLastReq yields the last request sent through the WeChat API, so its scene, title,
        // link and thumbnail can be inspected.
        SendMessageToWX.Req friend = (SendMessageToWX.Req) WXAPIFactory.getLastReq();
        assertEquals(SendMessageToWX.Req.WXSceneSession, friend.scene);
        assertEquals(title, friend.message.title);
        // The shared link ends in the article's id, 1005, the same id the failed-load case opened.
        assertTrue(((WXWebpageObject) friend.message.mediaObject).webpageUrl.endsWith("1005"));
        assertTrue(friend.message.thumbData.length > 0);

        // A new sheet is opened for each target because the previous one has finished.
        share = openShare(article);
        share.findViewById(R.id.linear_weixin_circle).performClick();
        shared(share);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) WXAPIFactory.getLastReq()).scene);

        share = openShare(article);
        share.findViewById(R.id.linear_weibo).performClick();
        shared(share);
        SendMultiMessageToWeiboRequest weibo = (SendMultiMessageToWeiboRequest) WeiboShareSDK.getLastRequest();
        assertEquals(title, weibo.multiMessage.textObject.text);
        assertTrue(weibo.multiMessage.mediaObject.actionUrl.endsWith("1005"));

        share = openShare(article);
        share.findViewById(R.id.linear_qq).performClick();
        shared(share);
        Bundle qq = Tencent.getLastShareParams();
        assertEquals(title, qq.getString("title"));
        assertTrue(qq.getString("targetUrl").endsWith("1005"));
        // QQ's path ends with the success toast.
        assertEquals(share.getString(R.string.errcode_success), ShadowToast.getTextOfLatestToast());
    }

    /** Lets app time pass (Picasso's dispatcher batches by the clock) until the sheet has sent the share and closed. */
    static void shared(ShareActivity share) {
        // At most 25 steps of 200 ms, so 5 s of app time; the loop stops as soon as the sheet is
        // finishing.
        for (int i = 0; i < 25 && !share.isFinishing(); i++) {
            AppDriver.pass(200);
        }
        assertTrue(share.isFinishing());
    }

    /** Investment tab → 热点 → first row, as a user opens an article. */
    static X5NewsDetailActivity openArticle(EntryActivity entry) {
        InvestmentTest.click(entry, R.id.radio_investment);
        InvestmentTest.click(entry, R.id.radio_hotpoint);
        // The hot-point list page keyed "103" is taken from the investment tab, and its
        // RecyclerView is the article list.
        RecyclerView hot = InvestmentTest.list(InvestmentTest.page(entry, HotPointFragment.class, "103"));
        // Rows arrive from a request, so the list is polled for up to 5 s until it has at least
        // one.
        AppDriver.waitFor(() -> hot.getAdapter().getItemCount() > 0, 5000);
        hot.scrollToPosition(0);
        // After scrolling, 300 ms of app time lets row 0 be bound;
        // findViewHolderForAdapterPosition returns null for a position with no bound holder.
        AppDriver.waitFor(() -> false, 300);
        hot.findViewHolderForAdapterPosition(0).itemView.performClick();
        return (X5NewsDetailActivity) AppDriver.follow();
    }

    /** The HTML the article screen handed to its web view, once loaded. */
    static String page(X5NewsDetailActivity article) {
        WebView web = article.findViewById(R.id.webview);
        // The shadow records the last loadDataWithBaseURL call, so a non-null record within 5 s
        // means the article handed its HTML over.
        assertTrue(AppDriver.waitFor(() -> Shadows.shadowOf(web).getLastLoadDataWithBaseURL() != null, 5000));
        return Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    private static ShareActivity openShare(X5NewsDetailActivity article) {
        // Share only opens the sheet once the article has loaded; the offline case shows a tap
        // that starts nothing.
        article.findViewById(R.id.ll_zhengwen_share).performClick();
        return (ShareActivity) AppDriver.follow();
    }
}

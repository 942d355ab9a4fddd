/*
 * Drives the product tab, product pages, stock search and diagnosis, and several screens started
 * directly, under Robolectric with a paused main looper, against StandInServer. Tests read and
 * change that server's state under its lock. buyer adds a user and, when given an alias, a paid
 * order. Navigation goes through launch, grid, tap, open, openBought and follow, and followLaidOut
 * holds the state lock so a screen lays out before any answer reaches it. Tests that change shared
 * server content put it back in finally blocks. The static entry field carries openBought's main
 * screen into later steps of the same test.
 */
package com.fenbenex.infinitefinance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenbenex.infinitefinance.activity.AlphaLHTwoActivity;
import com.fenbenex.infinitefinance.activity.AlphaTiyanNoBuyActivity;
import com.fenbenex.infinitefinance.activity.AlphaVipNoBuyActivity;
import com.fenbenex.infinitefinance.activity.AlphaCommentActivity;
import com.fenbenex.infinitefinance.activity.AlphaDiagnoseActivity;
import com.fenbenex.infinitefinance.activity.AlphaTiyanActivity;
import com.fenbenex.infinitefinance.activity.AlphaLHOneActivity;
import com.fenbenex.infinitefinance.activity.AlphaVIPBuyActivity;
import com.fenbenex.infinitefinance.activity.AlphaYinZiActivity;
import com.fenbenex.infinitefinance.activity.ConsultActivity;
import com.fenbenex.infinitefinance.activity.ExplainActivity;
import com.fenbenex.infinitefinance.activity.StatementActivity;
import com.fenbenex.infinitefinance.activity.StockDiagnoseActivity;
import com.fenbenex.infinitefinance.activity.CommonProblemActivity;
import com.fenbenex.infinitefinance.activity.ConsultantActivity;
import com.fenbenex.infinitefinance.activity.NoPermissionActivity;
import com.fenbenex.infinitefinance.activity.EntryActivity;
import com.fenbenex.infinitefinance.activity.LoginActivity;
import com.fenbenex.infinitefinance.activity.ProductPayActivity;
import com.fenbenex.infinitefinance.activity.ShareActivity;
import com.fenbenex.infinitefinance.activity.StockPoolActivity;
import com.fenbenex.infinitefinance.activity.StockSearchActivity;
import com.fenbenex.infinitefinance.activity.QSJNNoBuyActivity;
import com.fenbenex.infinitefinance.activity.TYJNLeftActivity;
import com.fenbenex.infinitefinance.activity.TYJNRightActivity;
import com.fenbenex.infinitefinance.database.financedatabase.StockTable;
import com.fenbenex.infinitefinance.fragment.ProductFragment;
import com.fenbenex.infinitefinance.utils.HandDialog;
import com.fenbenex.infinitefinance.utils.ProductJumpUtils;
import com.fenbenex.infinitefinance.utils.MyVerticalViewPager;
import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** Issue 6: the product tab and the product pages, from the app's start, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ProductsTest {
    /** Job 1: the two grids with their marks; each tap opens the not-bought page; a pull after login shows what was bought. */
    @Test
    public void productTabShowsGridsAndOpensPagesByAliasAndRight() throws Exception {
        // The app starts with no user logged in, so the first taps below get the not-bought pages.
        EntryActivity entry = AppDriver.launch(a -> { });
        click(entry, R.id.radio_product);
        GridView alpha = grid(entry, 1);
        // The Alpha grid fills from an answer, so the test waits for its 3 cards before reading
        // them.
        assertTrue(AppDriver.waitFor(() -> alpha.getAdapter().getCount() == 3, 5000));
        // cells joins each card's name and price with spaces, in grid order.
        assertEquals("Alpha 体验版 ￥99.0元/月 Alpha 量化 ￥1980.0元/月 Alpha VIP ￥5980.0元/季", cells(alpha));
        assertEquals(View.VISIBLE, alpha.getChildAt(1).findViewById(R.id.iv_is_recommended).getVisibility());
        // Only the second card carries the recommended mark. The others use INVISIBLE, which keeps
        // the layout space.
        assertEquals(View.INVISIBLE, alpha.getChildAt(0).findViewById(R.id.iv_is_recommended).getVisibility());
        GridView jn = grid(entry, 3);
        assertEquals("体验锦囊 限时免费 波段锦囊 ￥980.0元/月 趋势线锦囊 ￥1280.0元/月 价值锦囊 ￥1280.0元/月", cells(jn));
        assertEquals(4, jn.getAdapter().getCount());
        Class<?>[] alphaPages = {AlphaTiyanNoBuyActivity.class, AlphaLHTwoActivity.class, AlphaVipNoBuyActivity.class};
        for (int i = 0; i < 3; i++) {
            // tap returns the Intent the app asked for without starting it. With no user logged
            // in, every Alpha card maps to its not-bought page.
            assertEquals(alphaPages[i].getName(), tap(alpha, i).getComponent().getClassName());
        }
        Class<?>[] jnPages = {TYJNRightActivity.class, QSJNNoBuyActivity.class, QSJNNoBuyActivity.class, QSJNNoBuyActivity.class};
        for (int i = 0; i < 4; i++) {
            // In the 锦囊 grid, the free trial card opens TYJNRightActivity while the three paid
            // products open QSJNNoBuyActivity.
            assertEquals(jnPages[i].getName(), tap(jn, i).getComponent().getClassName());
        }

        // buyer creates a fresh user whose IDEA_QS order is already marked paid.
        String mobile = buyer("IDEA_QS");
        click(entry, R.id.radio_me);
        login(entry, R.id.text_username, mobile);
        click(entry, R.id.radio_product); // 再次选中产品页即刷新
        // A bought product's card shows 立即查看 in place of its price.
        assertTrue(AppDriver.waitFor(() -> cells(grid(entry, 3)).contains("趋势线锦囊 立即查看"), 5000));
        StandInServer.State st = AppDriver.server().state();
        synchronized (st) {
            // A second order, for IDEA_JZ, is added for the same user and marked paid straight in
            // the state, under the lock.
            order(st, st.user(mobile), st.alias("IDEA_JZ")).order_status = 3;
        }
        fragment(entry).onRefresh(); // 下拉刷新
        assertTrue(AppDriver.waitFor(() -> cells(grid(entry, 3)).contains("价值锦囊 立即查看"), 5000));
        GridView bought = grid(entry, 3);
        assertEquals("体验锦囊 限时免费 波段锦囊 ￥980.0元/月 趋势线锦囊 立即查看 价值锦囊 立即查看", cells(bought));
        // Bought card 2 opens TYJNLeftActivity, while card 1, still not bought, keeps the
        // not-bought page.
        assertEquals(TYJNLeftActivity.class.getName(), tap(bought, 2).getComponent().getClassName());
        assertEquals(QSJNNoBuyActivity.class.getName(), tap(bought, 1).getComponent().getClassName());

        // 网格没有列出的别名（ALPHA_LH_JG）按 ProductJumpUtils 的规则打开
        synchronized (st) {
            // Putting ALPHA_LH_VIP's sibling ALPHA_LH_JG on sale adds a fourth Alpha card. The
            // finally block takes it off sale again so the change does not outlast this test.
            st.alias("ALPHA_LH_JG").sale = true;
        }
        try {
            fragment(entry).onRefresh();
            assertTrue(AppDriver.waitFor(() -> cells(grid(entry, 1)).endsWith("Alpha VIP ￥5980.0元/季 Alpha 机构版 ￥3980.0元/月"), 5000));
            // The new card is at index 3, and since this user has not bought it, it opens the
            // not-bought page chosen by ProductJumpUtils.
            assertEquals(AlphaLHTwoActivity.class.getName(), tap(grid(entry, 1), 3).getComponent().getClassName());
        } finally {
            synchronized (st) {
                st.alias("ALPHA_LH_JG").sale = false;
            }
        }
    }

    /** The rule behind the other product entries (utils.ProductJumpUtils): the alias and the right choose the page. */
    @Test
    public void productJumpChoosesPageByAliasAndRight() {
        // Each row holds an alias, the page expected when the right flag is true (column 1) and
        // the page expected when it is false (column 2). For example, ALPHA_TY opens
        // AlphaTiyanActivity with the right and AlphaTiyanNoBuyActivity without it.
        String[][] pages = {{"ALPHA_TY", "AlphaTiyan", "AlphaTiyanNoBuy"}, {"ALPHA_LH_JG", "AlphaComment", "AlphaLHTwo"},
                {"ALPHA_VIP", "AlphaComment", "AlphaVipNoBuy"}, {"IDEA_TY", "TYJNLeft", "TYJNRight"}, {"IDEA_BD", "TYJNLeft", "QSJNNoBuy"},
                {"ALPHA_ZD", "AlphaDiagnose", "AlphaDiagnose"}, {"ALPHA_LH_VIP", "AlphaYinZi", "NoPermission"}}; // 未登录
        for (String[] row : pages) {
            for (int right = 1; right <= 2; right++) {
                // right == 1 passes true, so column 1 is checked first; the other arguments are
                // the same for every row.
                ProductJumpUtils.jumpProduct(RuntimeEnvironment.getApplication(), right == 1, 1, 101, row[0]);
                // The alias is the assertion message, so a failure names the row that broke.
                assertEquals(row[0], "com.fenbenex.infinitefinance.activity." + row[right] + "Activity", nextStarted().getComponent().getClassName());
            }
        }
        // 本版本不认识的新别名、号码表里没有的子产品：不跳转（设备上没有目标页面的 Intent 启动即抛异常）
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities on, starting an Intent that resolves to no activity would throw, so
        // reaching the assertion shows that no start was tried.
        ProductJumpUtils.jumpProduct(RuntimeEnvironment.getApplication(), true, 1, 101, "NEW_PRODUCT");
        ProductJumpUtils.jumpProduct(RuntimeEnvironment.getApplication(), true, 1, 9999);
        // Neither call started anything, so no Intent is queued.
        assertNull(nextStarted());
    }

    /** Job 2: the Alpha 体验版 page shows the stand-in's product; buying asks for login first, then opens payment. */
    @Test
    public void alphaTiyanNotBoughtShowsProductAndBuysAfterLogin() throws Exception {
        Activity page = open(1, 0);
        // The page text arrives in an answer, so the test polls for it before checking the rest.
        assertTrue(AppDriver.waitFor(() -> AppDriver.screenText(page).contains("现在只需99元既可以体验"), 5000));
        assertTrue(AppDriver.screenText(page).contains("每日精选一只"));
        // buyAfterLogin shows that a logged-out buy goes through the login dialog first, then
        // opens payment for ALPHA_TY.
        buyAfterLogin(page, R.id.iv_alpha_ty_newty, "ALPHA_TY");
    }

    /** Job 2: Alpha 量化 shows the history pager, price and description; buying asks for login first. */
    @Test
    public void alphaLHNotBoughtShowsHistoryPagerAndBuysAfterLogin() throws Exception {
        Activity page = open(1, 1);
        click(page, R.id.tv_alpha_lh_nobuy_cpjc); // 产品介绍到达之前点它：不做处理
        assertTrue(AppDriver.waitFor(() -> AppDriver.screenText(page).contains("两年超指数50倍 仅售1980元/月"), 5000));
        android.support.design.widget.TabLayout tabs = page.findViewById(R.id.tl_alpha_lh_tablayout);
        // The tabs come from the history data, so there are 3 of them once it arrives.
        assertTrue(AppDriver.waitFor(() -> tabs.getTabCount() == 3, 5000));
        assertEquals("东方财富", tabs.getTabAt(1).getText().toString());
        // The pager's rows load after the tabs, which is why there is a separate, shorter wait
        // here.
        assertTrue(AppDriver.waitFor(() -> AppDriver.screenText(page).contains("•比亚迪•32.5%"), 3000));
        assertTrue(AppDriver.screenText(page).contains("\n比亚迪入池后最高涨幅32.5%，龙虎榜资金持续跟进。\n"));
        click(page, R.id.rl_alphalh_comm_problem);
        // The common problems entry opens CommonProblemActivity; nextStarted reads the Intent and
        // removes it from the queue.
        assertEquals(CommonProblemActivity.class.getName(), nextStarted().getComponent().getClassName());
        buyAfterLogin(page, R.id.ll_alpha_lh_buy_new, "ALPHA_LH");
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)); // 音量键不关本页，返回键关
        assertFalse(page.isFinishing());
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }

    /** Job 2: Alpha VIP shows profits, consultants, price and description; buying asks for login first. */
    @Test
    public void alphaVipNotBoughtShowsProfitsConsultantsAndBuysAfterLogin() throws Exception {
        Activity page = open(1, 2);
        // A single wait covers all six texts, so it passes only once every part of the page has
        // arrived, whatever order the answers come in.
        assertTrue(AppDriver.waitFor(() -> {
            String text = AppDriver.screenText(page);
            return text.contains("仅售5980元/季") && text.contains("贵州茅台(600519)") && text.contains("最高涨幅15.2%")
                    && text.contains("王顾问") && text.contains("陈顾问") && text.contains("专属投顾全程跟踪");
        }, 5000));
        buyAfterLogin(page, R.id.ll_alpha_vip_newbuy, "ALPHA_VIP");
    }

    /** Job 4: 体验锦囊 not bought: two vertical pages; the free trial is checked with the stand-in before payment. */
    @Test
    public void tyjnNotBoughtChecksFreeTrialBeforePayment() throws Exception {
        Activity page = open(3, 0);
        MyVerticalViewPager pager = page.findViewById(R.id.ty_verticalviewpager);
        // The vertical pager gets its adapter only after the page data loads, so the test waits
        // before counting pages.
        assertTrue(AppDriver.waitFor(() -> pager.getAdapter() != null, 5000));
        assertEquals(2, pager.getAdapter().getCount());
        // The remaining trial days come from the server's answer for this product.
        assertTrue(AppDriver.waitFor(() -> AppDriver.screenText(page).contains("还有7天体验时间"), 5000));
        String text = AppDriver.screenText(page); // 第二页 TYJNTwoFragment：按钮文字与 ProductPhone 表里的咨询电话
        assertTrue(text, text.contains("体验锦囊") && text.contains("立即体验") && text.contains("咨询电话：400-800-1006"));
        buyAfterLogin(page, R.id.b_new_buy_tiyan, "IDEA_TY");

        // 已有未支付订单时，服务端的检查给出提示，不再进入支付页
        StandInServer.State st = AppDriver.server().state();
        // The user logged in by buyAfterLogin is read back from the app so that an order can be
        // added for it.
        String mobile = MyApplication.getInstance().getUserInfo().getUser_name();
        synchronized (st) {
            StandInServer.Order o = order(st, st.user(mobile), st.alias("IDEA_TY"));
            // An order with status 1 for IDEA_TY makes the server's pre-payment check refuse, as
            // the toast below shows.
            o.order_status = 1;
        }
        click(page, R.id.b_new_buy_tiyan);
        // The toast is awaited without an assertion here; the next line checks its exact text.
        AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 3000);
        assertEquals("您已有该产品的订单，请在“我的订单”中完成支付", ShadowToast.getTextOfLatestToast());
        // The refusal must not open the pay screen, so nothing is queued.
        assertEquals(null, nextStarted());
    }

    /** Job 4: 趋势/波段/价值锦囊 not bought: four vertical pages with the stand-in's price; buying asks for login first. */
    @Test
    public void qsjnNotBoughtShowsPagesAndBuysAfterLogin() throws Exception {
        // Grid index 2 is the third 锦囊 card, which opens the four-page not-bought screen.
        Activity page = open(3, 2);
        MyVerticalViewPager pager = page.findViewById(R.id.verticalviewpager);
        assertTrue(AppDriver.waitFor(() -> pager.getAdapter() != null, 5000));
        assertEquals(4, pager.getAdapter().getCount());
        // The price on the first page comes from the server, which is why it is awaited.
        assertTrue(AppDriver.waitFor(() -> AppDriver.screenText(page).contains("售价:1280.0元/月"), 5000));
        assertTrue(AppDriver.screenText(page).contains("趋势锦囊"));
        buyAfterLogin(page, R.id.b_new_buy_qs_one, "IDEA_QS");
    }

    /** Job 4: a bought 锦囊 shows holdings and opinions, the hand guide once, the buy reason and the operation guide. */
    @Test
    public void tyjnBoughtShowsHoldingsOpinionsReasonAndGuide() throws Exception {
        EntryActivity entry = AppDriver.launch(a -> { });
        click(entry, R.id.radio_me);
        // This user's IDEA_BD order is paid, so card 1 opens the bought page.
        login(entry, R.id.text_username, buyer("IDEA_BD"));
        click(entry, R.id.radio_product);
        GridView jn = grid(entry, 3);
        // The card must show 立即查看 before the tap, otherwise the not-bought page would open.
        AppDriver.waitFor(() -> cells(jn).contains("立即查看"), 5000);
        jn.performItemClick(jn.getChildAt(1), 1, 0);
        Activity page = AppDriver.follow();
        assertTrue(page instanceof TYJNLeftActivity);
        // On the first visit, the bought page shows the hand guide as a HandDialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof HandDialog);
        // The opinions arrive asynchronously, so the test waits for the newest one before reading
        // holdings and opinions together.
        assertTrue(AppDriver.waitFor(() -> AppDriver.screenText(page).contains("波段锦囊观点第3期"), 5000));
        String text = AppDriver.screenText(page);
        assertTrue(text, text.contains("波段锦囊") && text.contains("海康威视") && text.contains("002415") && text.contains("20%"));

        // The buy reason opens its own screen, and its text is checked once it has loaded.
        click(page, R.id.ll_buy_reason);
        Activity reason = AppDriver.follow();
        assertTrue(AppDriver.waitFor(() -> AppDriver.screenText(reason).contains("海康威视：业绩稳健"), 5000));
        // The operation guide is a separate screen, checked for its title and its tips.
        click(page, R.id.rl_jn_czsm);
        Activity guide = AppDriver.follow();
        assertTrue(AppDriver.waitFor(() -> AppDriver.screenText(guide).contains("波段锦囊操作说明"), 5000));
        assertTrue(AppDriver.screenText(guide).contains("操作提示"));
        ((android.support.v7.widget.RecyclerView) page.findViewById(R.id.recycview_v_comment_ty)).scrollBy(0, 100000);
        AppDriver.pass(500); // 滑到底部：最后一条观点（第1期）也显示，页脚另占一行
        assertTrue(AppDriver.screenText(page), AppDriver.screenText(page).contains("今日市场回调"));

        StandInServer.State st = AppDriver.server().state();
        // Each alias's page content is a JSON object in the server state, so the test can edit it
        // here.
        JsonObject content = st.content.getAsJsonObject("IDEA_BD");
        JsonArray seeded = content.getAsJsonArray("opinions");
        synchronized (st) { // 12 条观点：第二页 2 条
            // deepCopy swaps in a new array and leaves seeded untouched for the restore. The 3
            // seeded opinions plus 9 copies of the first give 12: page one shows 10 plus the
            // footer (11 items), and page two adds 2 (13).
            content.add("opinions", seeded.deepCopy());
            for (int i = 0; i < 9; i++) {
                content.getAsJsonArray("opinions").add(seeded.get(0));
            }
        }
        try {
            // Clearing the recorded dialogs lets the null check below show that the hand guide is
            // not shown again on a second visit.
            ShadowDialog.reset();
            jn.performItemClick(jn.getChildAt(1), 1, 0);
            Activity again = AppDriver.follow();
            assertEquals(null, ShadowDialog.getLatestDialog());
            android.support.v7.widget.RecyclerView rv = again.findViewById(R.id.recycview_v_comment_ty);
            // The first page is 10 opinions plus the footer, 11 items.
            assertTrue(AppDriver.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 11, 5000));
            // Closing the AutoCloseable at the end of the try brings the network back, and the
            // next scroll retries the same page.
            try (AutoCloseable off = AppDriver.offline()) { // 断网时翻页失败；联网后再滑到底部，重新请求这一页
                rv.smoothScrollBy(0, 100000);
                AppDriver.pass(2000);
            }
            rv.smoothScrollBy(0, 100000);
            AppDriver.pass(2000);
            // The retried page brings the last 2 opinions: 10 + 2 + footer = 13.
            assertTrue(AppDriver.waitFor(() -> rv.getAdapter().getItemCount() == 13, 5000));
        } finally {
            synchronized (st) {
                // The original array goes back in, so later tests see the seeded opinions.
                content.add("opinions", seeded);
            }
        }
    }

    /** Job 3: with a paid order (made by the test) Alpha 体验版 opens its bought page with the stand-in's H5 stock pool. */
    @Test
    public void alphaTiyanBoughtShowsStockPoolPage() throws Exception {
        // openBought logs in a user with a paid ALPHA_TY order and taps that card, and the bought
        // page opens.
        Activity page = openBought("ALPHA_TY", 1, 0);
        assertTrue(page instanceof AlphaTiyanActivity);
        WebView web = web(page, R.id.webview);
        // The pool is loaded as HTML data through loadDataWithBaseURL rather than by URL, so the
        // shadow's last data is awaited and read.
        assertTrue(AppDriver.waitFor(() -> Shadows.shadowOf(web).getLastLoadDataWithBaseURL() != null, 5000));
        String html = Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("美的集团（000333）") && html.contains("伊利股份 600887"));
    }

    /** Job 3: a bought Alpha VIP opens the H5 page with its ask entry; when the right is gone the page turns to the not-bought one. */
    @Test
    public void alphaVipBoughtOpensH5PageWithAskEntryUntilTheRightEnds() throws Exception {
        Activity page = openBought("ALPHA_VIP", 1, 2);
        // The bought ALPHA_VIP card opens AlphaCommentActivity, which loads its pool page by URL.
        assertTrue(page instanceof AlphaCommentActivity);
        WebView web = web(page, R.id.webView_alpha);
        assertTrue(AppDriver.waitFor(() -> Shadows.shadowOf(web).getLastLoadedUrl() != null, 5000));
        assertTrue(Shadows.shadowOf(web).getLastLoadedUrl().contains("/app/alphavip_stockpool"));
        // The ask entry appears only on the bought page.
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_tiwen_comment_show).getVisibility());
        click(page, R.id.ll_alpha_comm_tiwen);
        Intent ask = nextStarted();
        assertEquals(ConsultantActivity.class.getName(), ask.getComponent().getClassName());
        // The consultant form is started with show_tel set to true.
        assertTrue(ask.getBooleanExtra("show_tel", false));

        // 订单退款后，产品列表虽仍显示已购，页面的权限检查（HTTP 500）转到未购买页
        StandInServer.State st = AppDriver.server().state();
        synchronized (st) {
            for (StandInServer.Order o : st.orders) {
                if (o.user_id.equals(MyApplication.getInstance().getUserInfo().getUser_id())) {
                    // Every order of the logged-in user is set to status 10, so the server's right
                    // check for this page now fails.
                    o.order_status = 10;
                }
            }
        }
        // entry is the main screen stored by openBought. Its grid has not been reloaded, so the
        // card still looks bought.
        GridView alpha = grid(entry, 1);
        alpha.performItemClick(alpha.getChildAt(2), 2, 0);
        Activity stale = AppDriver.follow();
        assertTrue(stale instanceof AlphaCommentActivity);
        // The page finishes by itself once the right check fails, and it queues the not-bought
        // page.
        assertTrue(AppDriver.waitFor(stale::isFinishing, 5000));
        assertEquals(AlphaVipNoBuyActivity.class.getName(), nextStarted().getComponent().getClassName());

        try (AutoCloseable off = AppDriver.offline()) { // 断网：等待框关掉并提示
            alpha.performItemClick(alpha.getChildAt(2), 2, 0);
            AppDriver.follow();
            // getLatestDialog is the page's wait dialog, which must close when the request fails.
            assertTrue(AppDriver.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000));
            assertEquals("网络连接失败，请检查网络后重试", ShadowToast.getTextOfLatestToast());
        }
    }

    /** Job 3: 我的产品 opens the bought Alpha 融合VIP (wealth H5) and from it the diagnosis H5; an expired order opens NoPermissionActivity. */
    @Test
    public void alphaYinZiAndDiagnoseBoughtAndNoPermissionWithoutRight() throws Exception {
        EntryActivity entry = AppDriver.launch(a -> { });
        String mobile = buyer("ALPHA_LH_VIP");
        click(entry, R.id.radio_me);
        login(entry, R.id.text_username, mobile);
        click(entry, R.id.text_my_product);
        Activity mine = AppDriver.follow();
        ListView list = mine.findViewById(R.id.list);
        // 我的产品 lists one row, the single bought product.
        assertTrue(AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 5000));
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity yinzi = AppDriver.follow();
        assertTrue(yinzi instanceof AlphaYinZiActivity);
        WebView web = web(yinzi, R.id.webView_alpha_yinzi);
        assertTrue(AppDriver.waitFor(() -> Shadows.shadowOf(web).getLastLoadedUrl() != null, 5000));
        // The ALPHA_LH_VIP bought page loads the wealth H5 page.
        assertTrue(Shadows.shadowOf(web).getLastLoadedUrl().contains("/wealth"));

        click(yinzi, R.id.rl_alpha_yz_zntg);
        Activity diagnose = AppDriver.follow();
        // rl_alpha_yz_zntg opens the diagnosis screen, which loads the profile H5 page.
        assertTrue(diagnose instanceof AlphaDiagnoseActivity);
        WebView dweb = web(diagnose, R.id.webview);
        assertTrue(AppDriver.waitFor(() -> Shadows.shadowOf(dweb).getLastLoadedUrl() != null, 5000));
        assertTrue(Shadows.shadowOf(dweb).getLastLoadedUrl().contains("/app/alpha_profile"));
        // The empty view is hidden, because the page has content to show.
        assertEquals(View.GONE, diagnose.findViewById(R.id.linear_empty).getVisibility());
        // jsShow calls the page's JavaScript interface as its button would, which opens the stock
        // search.
        StockSearchActivity search = (StockSearchActivity) jsShow(dweb);
        pick(search, "cjdl"); // 智能诊脉（category 6）：不诊股计次，直接打开诊脉结果页
        Activity profile = AppDriver.follow();
        assertTrue(profile instanceof AlphaDiagnoseActivity);
        // The result URL carries the session id and ends with the picked stock's code and market.
        assertTrue(Shadows.shadowOf(web(profile, R.id.webview)).getLastLoadedUrl().contains("/app/profile_result?sessionid="));
        assertTrue(Shadows.shadowOf(web(profile, R.id.webview)).getLastLoadedUrl().endsWith("&code=600900&mk=1"));
        // The count is still 3, buyer's starting value, because this path does not use up a
        // diagnosis.
        assertEquals(3, AppDriver.server().state().user(mobile).remain_count);

        StandInServer.State st = AppDriver.server().state();
        synchronized (st) {
            for (StandInServer.Order o : st.orders) {
                if (o.user_id.equals(st.user(mobile).user_id)) {
                    o.order_status = 9; // 已过期
                }
            }
        }
        // The main screen still shows the 我的 tab, so its 我的订单 entry is pressed directly.
        click(entry, R.id.text_my_order);
        Activity orders = AppDriver.follow();
        ListView olist = orders.findViewById(R.id.list);
        assertTrue(AppDriver.waitFor(() -> olist.getAdapter() != null && olist.getAdapter().getCount() > 0, 5000));
        // The status button of the expired order's row leads to NoPermissionActivity instead of
        // the product page.
        olist.getChildAt(0).findViewById(R.id.text_status).performClick();
        Activity none = AppDriver.follow();
        assertTrue(none instanceof NoPermissionActivity);
    }

    /** Jobs 5 and 6: 主力深度's H5 button opens the search; code and pinyin find stocks; a pick is diagnosed into the result page, which shares to WeChat. */
    @Test
    public void stockSearchByCodeOrPinyinDiagnosesIntoSharedResultPage() throws Exception {
        EntryActivity entry = AppDriver.launch(a -> { });
        // buyer(null) adds a user with no orders, and search logs that user in and opens the
        // search screen.
        StockSearchActivity search = search(entry, buyer(null));
        // Typing digits filters by stock code; every stock whose code starts with these digits is
        // listed in code order.
        assertEquals("中信证券 600030,招商银行 600036,恒瑞医药 600276,贵州茅台 600519,伊利股份 600887,长江电力 600900", type(search, "600"));
        // Letters match the pinyin initials of the stock name.
        assertEquals("贵州茅台 600519", type(search, "gzmt"));
        assertEquals("", type(search, "zzzz"));
        // When no stock matches, the empty view is shown.
        assertEquals(View.VISIBLE, search.findViewById(R.id.linear_empty).getVisibility());
        // Upper-case initials still match, so the letter search ignores case.
        assertEquals("平安银行 000001", type(search, "PAYH"));
        StockTable star = new StockTable();
        star.setStock_code("002680");
        star.setStock_name("*ST长生");
        // save() writes the row into the app's local stock table, which the search reads, so a
        // name with * can be searched for.
        star.save();
        assertEquals("*ST长生 002680", type(search, "*ST")); // 关键字按原文标红，* 不当正则

        pick(search, "gzmt");
        Activity result = AppDriver.follow();
        assertTrue(result instanceof StockPoolActivity);
        assertTrue(AppDriver.screenText(result).contains("诊断结果"));
        assertTrue(Shadows.shadowOf(web(result, R.id.webView_stockpool)).getLastLoadedUrl().contains("/app/mainresult?code=600519"));
        StandInServer.State st = AppDriver.server().state();
        // The diagnosis used one of the user's 3 counts, leaving 2.
        assertEquals(2, st.user(MyApplication.getInstance().getUserInfo().getUser_name()).remain_count);
        // The last entry of the server's diagnoses list records the picked stock's code.
        assertTrue(st.diagnoses.get(st.diagnoses.size() - 1).contains("|600519|4|"));

        // The share button has no id lookup here, so byText finds the shown TextView labelled 分享.
        byText(result.getWindow().getDecorView(), "分享").performClick();
        Activity share = AppDriver.follow();
        assertTrue(share instanceof ShareActivity);
        assertEquals("贵州茅台[600519]的测股结果", share.getIntent().getStringExtra("digest"));
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        // Registering a package with WeChat's package name makes the share screen treat WeChat as
        // installed.
        Shadows.shadowOf(share.getPackageManager()).installPackage(weixin);
        click(share, R.id.linear_weixin_friend); // 缩略图经应用自己的 Picasso 从替身取得后才发给微信
        // ArticleShareTest.shared is reused here to complete the share on this ShareActivity.
        ArticleShareTest.shared((ShareActivity) share);
        // getLastReq gives the last request the WeChat API received, so its title and link can be
        // checked.
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.getLastReq();
        assertEquals("贵州茅台", req.message.title);
        assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.contains("/app/checks?code=600519"));
    }

    /** Job 5's rules: the history lists picks newest first, a repeat moves to the top; clear empties it; no count left refuses. */
    @Test
    public void stockHistoryNewestFirstRepeatOnTopClearAndNoCountLeft() throws Exception {
        EntryActivity entry = AppDriver.launch(a -> { });
        String mobile = buyer(null);
        StockSearchActivity search = search(entry, mobile);
        // The three picks use up all three diagnosis counts, and picking the same stock twice
        // tests how the history handles a repeat.
        for (String key : new String[]{"gzmt", "payh", "gzmt"}) {
            pick(search, key);
            assertTrue(AppDriver.follow() instanceof StockPoolActivity);
        }
        // With empty text, the list shows the history: the repeated pick moves to the top instead
        // of appearing twice.
        assertEquals("贵州茅台 600519,平安银行 000001", type(search, ""));
        ListView list = search.findViewById(R.id.list);
        // The count row shows 0 left, which agrees with the server's remain_count below.
        assertEquals("今天您还能诊股0次", ((TextView) list.getChildAt(0).findViewById(R.id.text_count)).getText().toString());
        assertEquals(0, AppDriver.server().state().user(mobile).remain_count);

        pick(search, "zgpa");
        // With no count left, the pick is refused with a toast, and no result screen is queued.
        assertEquals("您的诊股次数已用完", ShadowToast.getTextOfLatestToast());
        assertEquals(null, nextStarted());

        type(search, "");
        // With empty text, the history is shown again, and its last child carries the clear
        // button.
        list.getChildAt(list.getChildCount() - 1).findViewById(R.id.text_clear).performClick();
        AppDriver.waitFor(() -> false, 500);
        // After clearing, an empty search shows no rows.
        assertEquals("", type(search, ""));
    }

    /** Job 7: a bought page's menu opens the statement and its ask entry the 投资顾问 form, kept by the stand-in; a not-bought page lists and expands problems. */
    @Test
    public void statementConsultantQuestionAndCommonProblems() throws Exception {
        Activity page = openBought("ALPHA_VIP", 1, 2);
        android.support.v7.widget.Toolbar toolbar = page.findViewById(R.id.toolbar);
        // The toolbar's menu action opens the statement screen without a tap on the menu.
        toolbar.getMenu().performIdentifierAction(R.id.action_go_statement, 0);
        Activity statement = AppDriver.follow();
        assertTrue(statement instanceof StatementActivity);
        assertTrue(AppDriver.screenText(statement).contains("投诉举报热线：400-800-1001"));

        click(page, R.id.ll_alpha_comm_tiwen);
        Activity ask = AppDriver.follow();
        // The call button's label is the hotline number the form shows.
        assertEquals("400-800-1004", ((TextView) ask.findViewById(R.id.button_call)).getText().toString());
        assertTrue(AppDriver.screenText(ask).contains("(受理时间: 交易日 9:00-17:00)"));
        EditText input = ask.findViewById(R.id.edittext_input_question);
        // new char[201] gives 201 NUL characters, and replace makes them 201 copies of 问, one over
        // the 200 limit.
        input.setText(new String(new char[201]).replace('\0', '问'));
        click(ask, R.id.button_commit);
        assertEquals("不能超过200个字", ShadowToast.getTextOfLatestToast());
        input.setText("宁德时代还能持有吗？");
        click(ask, R.id.button_commit);
        // A valid question is sent, and the form finishes once the server accepts it.
        assertTrue(AppDriver.waitFor(ask::isFinishing, 5000));
        assertEquals("提交成功，请等待投资顾问回复", ShadowToast.getTextOfLatestToast());
        StandInServer.State st = AppDriver.server().state();
        // The server appends each question, so the last one is the one just sent, stored with the
        // logged-in user's id.
        StandInServer.Question q = st.questions.get(st.questions.size() - 1);
        assertEquals("宁德时代还能持有吗？", q.ask_content);
        assertEquals(MyApplication.getInstance().getUserInfo().getUser_id(), q.user_id);

        GridView alpha = grid(entry, 1);
        // This user bought only ALPHA_VIP, so card 1 opens the not-bought Alpha page with the
        // problems entry.
        alpha.performItemClick(alpha.getChildAt(1), 1, 0);
        Activity lh = followLaidOut();
        click(lh, R.id.rl_alphalh_comm_problem);
        Activity problems = AppDriver.follow();
        android.support.v7.widget.RecyclerView rv = problems.findViewById(R.id.id_recy_porblem);
        // The list must have laid out more than one row before rows are read by child index.
        assertTrue(AppDriver.waitFor(() -> rv.getAdapter() != null && rv.getChildCount() > 1, 5000));
        assertEquals(11, rv.getAdapter().getItemCount()); // 10 条加页脚
        View first = rv.getChildAt(0);
        assertEquals("如何购买产品？", ((TextView) first.findViewById(R.id.tv_question)).getText().toString());
        TextView answer = first.findViewById(R.id.tv_answer);
        // Answers start collapsed, and each tap on a row toggles its own answer.
        assertEquals(View.GONE, answer.getVisibility());
        first.performClick();
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertEquals("在产品页选择产品，点击购买并完成支付即可。", answer.getText().toString());
        View second = rv.getChildAt(1); // 每行各自展开
        second.performClick();
        assertEquals(View.VISIBLE, second.findViewById(R.id.tv_answer).getVisibility());
        first.performClick();
        assertEquals(View.GONE, answer.getVisibility());
        long t = SystemClock.uptimeMillis(); // 手指上滑到底部: the footer shows and the next page starts at the 11th problem
        // The touch sequence is a down, a move far upward and an up one second later, which drags
        // the list to its end.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 390, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, -5000, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, -5000, 0));
        AppDriver.pass(2000);
        // The second page adds the 2 remaining problems: 10 + 2 + footer = 13.
        assertTrue(AppDriver.waitFor(() -> rv.getAdapter().getItemCount() == 13, 5000));
        assertNotEquals(1, rv.getChildAdapterPosition(second)); // 上滑后, 展开过的视图绑定到别的问题: 收起, 一点即展开
        assertEquals(View.GONE, second.findViewById(R.id.tv_answer).getVisibility());
        second.performClick();
        // A recycled row starts collapsed, so one tap expands it.
        assertEquals(View.VISIBLE, second.findViewById(R.id.tv_answer).getVisibility());
        ((CommonProblemActivity) problems).onRefresh(); // 下拉刷新，回答到之前又滑动列表
        rv.scrollBy(0, -100000);
        // The refresh reloads the first page only, so the count drops back to 10 plus the footer,
        // even though the list was scrolled meanwhile.
        assertTrue(AppDriver.waitFor(() -> rv.getAdapter().getItemCount() == 11, 5000));
    }

    /** Job 8: AlphaLHOneActivity started directly shows a paid user's pool of the latest trade date; a stock opens its H5 pool page (job 6). */
    @Test
    public void alphaLHOneStartedDirectlyShowsPoolAndStockPoolPage() throws Exception {
        EntryActivity entry = AppDriver.launch(a -> { });
        click(entry, R.id.radio_me);
        login(entry, R.id.text_username, buyer("ALPHA_LH"));
        // The extra product_id "2" is passed as a String, which is how start adds extras.
        Activity one = start(AlphaLHOneActivity.class, "product_id", "2");
        android.support.v7.widget.RecyclerView rv = one.findViewById(R.id.recycview_v_alpha_lh_stockpool);
        // The latest trade date's pool has 4 stocks, and the wait also needs a stock name on
        // screen so that rows have been bound.
        assertTrue(AppDriver.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 4
                && AppDriver.screenText(one).contains("海康威视"), 5000));
        String text = AppDriver.screenText(one);
        assertTrue(text, text.contains("2025-06-20") && text.contains("海康威视") && text.contains("002415") && text.contains("安防"));
        // The popup lists 3 trade dates, and picking index 1 loads the previous date's pool of 3
        // stocks.
        assertEquals(3, pickTradeDate(one, 1).getAdapter().getCount()); // 交易日下拉
        assertTrue(AppDriver.waitFor(() -> AppDriver.screenText(one).contains("宁德时代"), 5000));
        assertTrue(AppDriver.screenText(one).contains("2025-06-19"));
        assertEquals(3, rv.getAdapter().getItemCount());
        // Tapping a pool row opens StockPoolActivity, which loads that stock's pool page as HTML
        // data.
        rv.getChildAt(0).findViewById(R.id.ll_alpha_lh_stockpool_item).performClick();
        Activity pool = AppDriver.follow();
        assertTrue(pool instanceof StockPoolActivity);
        WebView web = web(pool, R.id.webView_stockpool);
        assertTrue(AppDriver.waitFor(() -> Shadows.shadowOf(web).getLastLoadDataWithBaseURL() != null, 5000));
        String html = Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("宁德时代（300750）") && html.contains("隆基绿能 601012"));

        // 06-18 的股票池加长到 23 只 (2、1、2 个板块名轮流)：滑到底后，重用一个板块名的行也显示第二个板块名
        StandInServer.State st = AppDriver.server().state();
        JsonObject pools = st.content.getAsJsonObject("ALPHA_LH").getAsJsonObject("pools");
        com.google.gson.JsonArray day = pools.getAsJsonArray("2025-06-18");
        for (int i = 0; i < 20; i++) {
            // i % 3 cycles over the first three entries (0, 1, 2, 0, ...), so 20 additions give 23
            // stocks whose sector name counts repeat in the same pattern.
            day.add(day.get(i % 3));
        }
        try {
            pickTradeDate(one, 2);
            assertTrue(AppDriver.waitFor(() -> rv.getAdapter().getItemCount() == 23, 5000));
            // Scrolling to the bottom makes the list rebind recycled rows, which is the case being
            // checked.
            rv.scrollBy(0, 100000);
            AppDriver.pass(500);
            int twos = 0;
            for (int i = 0; i < rv.getChildCount(); i++) {
                View two = rv.getChildAt(i).findViewById(R.id.tv_alpha_lh_buy_section_two);
                if (two.getVisibility() == View.VISIBLE) {
                    // A width above zero shows that the second sector label was laid out, not only
                    // made visible.
                    assertTrue(two.getWidth() > 0);
                    twos++;
                }
            }
            assertTrue(twos > 0);
        } finally {
            // Removing entries from index 3 until 3 remain puts the date's pool back as it was.
            while (day.size() > 3) {
                day.remove(3);
            }
        }

        synchronized (st) { // 这一天的回答没有列表：显示空股票池
            // JsonNull in place of the array stands for an answer whose pool is null.
            pools.add("2025-06-18", JsonNull.INSTANCE);
        }
        try {
            pickTradeDate(one, 2);
            // A null pool gives an empty list, not an error.
            assertTrue(AppDriver.waitFor(() -> rv.getAdapter().getItemCount() == 0, 5000));
        } finally {
            synchronized (st) {
                // The original array is put back under the lock.
                pools.add("2025-06-18", day);
            }
        }
        one.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)); // 音量键不关本页
        assertFalse(one.isFinishing());
        one.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)); // 返回键：不是从订单来的，回到主界面
        one.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(EntryActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** Job 8: AlphaVIPBuyActivity started directly: its presenters load the paid pool and the opinions through AlphaVIPBuyModel. */
    @Test
    public void alphaVipBuyStartedDirectlyShowsPoolAndOpinions() throws Exception {
        EntryActivity entry = AppDriver.launch(a -> { });
        click(entry, R.id.radio_me);
        login(entry, R.id.text_username, buyer("ALPHA_VIP"));
        // AlphaVIPBuyActivity is started directly with product_id "3" for a user whose ALPHA_VIP
        // order is paid.
        Activity vip = start(AlphaVIPBuyActivity.class, "product_id", "3");
        assertTrue(AppDriver.waitFor(() -> AppDriver.screenText(vip).contains("Alpha VIP：今日市场震荡"), 5000));
        String text = AppDriver.screenText(vip);
        // The pool row and the opinion both come from AlphaVIPBuyModel's answers.
        assertTrue(text, text.contains("Alpha VIP") && text.contains("贵州茅台") && text.contains("600519") && text.contains("卖出"));
        android.support.v7.widget.RecyclerView rv = vip.findViewById(R.id.recycview_v_comment);
        assertEquals(11, rv.getAdapter().getItemCount()); // 第一页 10 条观点，页脚另占一行
        try (AutoCloseable off = AppDriver.offline()) { // 断网时翻页失败；联网后再滑到底部，重新请求这一页
            rv.smoothScrollBy(0, 100000);
            AppDriver.pass(2000);
        }
        rv.smoothScrollBy(0, 100000); // 滑到底部，加载第 11、12 条
        AppDriver.pass(2000);
        assertTrue(AppDriver.waitFor(() -> rv.getAdapter().getItemCount() == 13, 5000));
    }

    /** Job 8: StockDiagnoseActivity started directly searches, keeps the pick as 诊断记录, diagnoses it again from there and clears it. */
    @Test
    public void stockDiagnoseStartedDirectlyDiagnosesFromHistory() throws Exception {
        EntryActivity entry = AppDriver.launch(a -> { });
        String mobile = buyer(null);
        click(entry, R.id.radio_me);
        login(entry, R.id.text_username, mobile);
        // category 5 is passed as an int extra, unlike start's String extras, so the Intent is
        // built here by hand.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockDiagnoseActivity.class).putExtra("category", 5);
        org.robolectric.android.controller.ActivityController<StockDiagnoseActivity> c =
                org.robolectric.Robolectric.buildActivity(StockDiagnoseActivity.class, intent).setup();
        click(c.get(), R.id.button_diagnose);
        StockSearchActivity search = (StockSearchActivity) AppDriver.follow();
        pick(search, "wly");
        assertTrue(AppDriver.follow() instanceof StockPoolActivity);
        // Pausing and resuming lets the screen show the pick made in the search screen; the list
        // then has 3 children.
        c.pause().resume();
        ListView list = c.get().findViewById(R.id.list);
        AppDriver.waitFor(() -> list.getChildCount() == 3, 2000);
        assertTrue(AppDriver.screenText(c.get()).contains("诊断记录"));
        // Child 1 is the pick in the history, and tapping it runs the diagnosis again.
        list.performItemClick(list.getChildAt(1), 1, 0);
        awaitStarted();
        Activity result = AppDriver.follow();
        assertTrue(result instanceof StockPoolActivity);
        assertTrue(Shadows.shadowOf(web(result, R.id.webView_stockpool)).getLastLoadedUrl().contains("/app/fundresult?code=000858"));
        // Two diagnoses, the pick and the rerun, bring the count from 3 down to 1.
        assertEquals(1, AppDriver.server().state().user(mobile).remain_count);
        // Child 2 clears the history; afterwards the adapter holds 2 items and no history entry.
        list.getChildAt(2).performClick();
        AppDriver.waitFor(() -> false, 500);
        assertEquals(0, list.getAdapter().getCount() - 2);
    }

    /** Job 8: ConsultActivity dials its button's number once the call permission is granted; ExplainActivity shows the statement title. */
    @Test
    public void consultAndExplainStartedDirectly() throws Exception {
        Activity consult = start(ConsultActivity.class);
        click(consult, R.id.b_call_phone);
        // Without the CALL_PHONE permission, the tap only shows an error toast.
        assertEquals("访问出错！", ShadowToast.getTextOfLatestToast());
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        click(consult, R.id.b_call_phone);
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // Once the permission is granted, the tap dials the number shown on the button.
        assertEquals("tel:" + ((TextView) consult.findViewById(R.id.b_call_phone)).getText(), call.getDataString());
        assertTrue(AppDriver.screenText(start(ExplainActivity.class)).contains("声明"));
    }

    // ------------------------------------------------------------------ helpers

    /** Starts a screen directly, as nothing in the app does, with String extras given as name, value pairs. */
    private static Activity start(Class<? extends Activity> type, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        // Extras must come in name, value pairs; an odd count makes extras[i + 1] throw.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // setup() runs the screen through create, start and resume, and the following 300 ms let
        // its first answers arrive.
        Activity a = org.robolectric.Robolectric.buildActivity(type, intent).setup().get();
        AppDriver.waitFor(() -> false, 300);
        return a;
    }

    /** Logs in, opens 主力深度 from the home icons and presses its H5 page's 选择股票 (szzyApp.show()). */
    private static StockSearchActivity search(EntryActivity entry, String mobile) throws Exception {
        click(entry, R.id.radio_me);
        login(entry, R.id.text_username, mobile);
        click(entry, R.id.radio_home);
        byText(entry.getWindow().getDecorView(), "主力深度").performClick();
        Activity check = AppDriver.follow();
        assertTrue(check instanceof StockPoolActivity);
        // The check screen opens showing 主力深度 and loads the main check page.
        assertTrue(AppDriver.screenText(check).contains("主力深度"));
        assertEquals(View.GONE, check.findViewById(R.id.tv_share).getVisibility()); // 未选股票，不能分享
        WebView web = web(check, R.id.webView_stockpool);
        assertTrue(Shadows.shadowOf(web).getLastLoadedUrl().contains("/app/maincheck"));
        return (StockSearchActivity) jsShow(web);
    }

    /** What the H5 page's 选择股票 button does: calls szzyApp.show(), which starts the stock search. */
    private static Activity jsShow(WebView web) throws Exception {
        // getJavascriptInterface returns the object the page registered as szzyApp. Reflection
        // with setAccessible lets the test call show on a class it cannot name.
        Object js = Shadows.shadowOf(web).getJavascriptInterface("szzyApp");
        java.lang.reflect.Method show = js.getClass().getMethod("show");
        show.setAccessible(true);
        show.invoke(js);
        Activity search = AppDriver.follow();
        // Half a second lets the search screen load its stock table.
        AppDriver.waitFor(() -> false, 500);
        return search;
    }

    /** Types into the search box and returns the rows shown ("name code", comma separated). */
    private static String type(StockSearchActivity search, String text) {
        ((EditText) search.findViewById(R.id.edit_stock_search)).setText(text);
        // 200 ms lets the search filter run and the list re-lay out.
        AppDriver.waitFor(() -> false, 200);
        ListView list = search.findViewById(R.id.list);
        StringBuilder b = new StringBuilder();
        // Only laid-out children are read, so rows below the visible part are not included.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            b.append(i == 0 ? "" : ",").append(((TextView) row.findViewById(R.id.text_stock_name)).getText())
                    .append(' ').append(((TextView) row.findViewById(R.id.text_stock_code)).getText());
        }
        return b.toString();
    }

    /** Finds the stock by the key and taps it (the diagnosis answer is awaited). */
    private static void pick(StockSearchActivity search, String key) {
        type(search, key);
        ListView list = search.findViewById(R.id.list);
        // The toast count is taken before the tap, so the wait ends on a new toast (a refusal) or
        // on a started screen.
        int toasts = ShadowToast.shownToastCount();
        list.getChildAt(0).findViewById(R.id.linear_content).performClick();
        AppDriver.waitFor(() -> ShadowToast.shownToastCount() > toasts
                || Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000);
    }

    /** The shown TextView with exactly this text. */
    private static View byText(View root, String text) {
        // isShown needs the view and all its ancestors to be visible. The walk is depth first and
        // returns the first match, or null.
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = byText(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The main screen of the last openBought. */
    private static EntryActivity entry;

    /** Logs in a fresh user whose order of the alias the test marks paid, then taps the product on the product tab. */
    private static Activity openBought(String alias, int row, int index) throws Exception {
        // The static entry is set here so that a test can go back to the main screen after the
        // bought page opens.
        entry = AppDriver.launch(a -> { });
        click(entry, R.id.radio_me);
        login(entry, R.id.text_username, buyer(alias));
        click(entry, R.id.radio_product);
        GridView grid = grid(entry, row);
        // The card must exist and show 立即查看, which shows the paid order was read, before it is
        // tapped.
        assertTrue(AppDriver.waitFor(() -> grid.getChildCount() > index
                && ((TextView) grid.getChildAt(index).findViewById(R.id.tv_right_unit)).getText().toString().equals("立即查看"), 5000));
        grid.performItemClick(grid.getChildAt(index), index, 0);
        return followLaidOut();
    }

    /**
     * Starts the screen the app asked for while the stand-in holds back its answers (it answers under the lock of its
     * state), so the screen is laid out before the first answer arrives, as on a device.
     */
    private static Activity followLaidOut() {
        StandInServer.State st = AppDriver.server().state();
        synchronized (st) {
            // The lock is released on return, after follow has created and laid out the screen.
            return AppDriver.follow();
        }
    }

    /** Starts the app, opens the product tab and taps a product of the Alpha (1) or 锦囊 (3) grid. */
    private static Activity open(int row, int index) throws Exception {
        EntryActivity entry = AppDriver.launch(a -> { });
        click(entry, R.id.radio_product);
        GridView grid = grid(entry, row);
        // The grid fills asynchronously, so the test waits until the card at index exists.
        assertTrue(AppDriver.waitFor(() -> grid.getAdapter().getCount() > index, 5000));
        View cell = grid.getChildAt(index);
        grid.performItemClick(cell, index, 0);
        return followLaidOut();
    }

    /** Buy: the login dialog first; logging in from it and buying again opens ProductPayActivity for the alias. */
    private static void buyAfterLogin(Activity page, int buyId, String alias) throws Exception {
        click(page, buyId);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.waitFor(() -> false, 200);
        String mobile = buyer(null);
        // A fresh user with no orders logs in, so the second buy goes through the server's
        // pre-payment check.
        loginOn((LoginActivity) AppDriver.follow(), mobile);
        click(page, buyId);
        // The pay screen is started only after that check is answered, so the test waits before it
        // reads the Intent.
        awaitStarted();
        Intent pay = nextStarted();
        assertEquals(ProductPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(alias, pay.getStringExtra("alias"));
        // The product_id extra is the alias's product id written as a String.
        assertEquals(String.valueOf(AppDriver.server().state().alias(alias).product_id), pay.getStringExtra("product_id"));
    }

    private static void login(Activity from, int entryId, String mobile) {
        click(from, entryId);
        loginOn((LoginActivity) AppDriver.follow(), mobile);
    }

    private static void loginOn(LoginActivity login, String mobile) {
        ((EditText) login.findViewById(R.id.edittext_input_mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.edittext_input_password)).setText("123456");
        login.findViewById(R.id.button_login).performClick();
        // The login screen finishes itself when the login succeeds, and that is what the wait
        // detects.
        assertTrue(AppDriver.waitFor(login::isFinishing, 5000));
    }

    /** A fresh user (password 123456) in the stand-in, with a paid order of the alias's product when one is given. */
    private static String buyer(String alias) {
        StandInServer.State st = AppDriver.server().state();
        synchronized (st) {
            StandInServer.User u = new StandInServer.User();
            int id = 20001;
            for (StandInServer.User x : st.users) {
                // The id is 20001, or one more than the largest user_id in the state. For example,
                // with users 20001 and 20003 the next is 20004. Every user_id must parse as an
                // int.
                id = Math.max(id, Integer.parseInt(x.user_id) + 1);
            }
            u.user_id = String.valueOf(id);
            // The phone number is 1769 followed by the id padded to 7 digits, so id 20004 gives
            // 17690020004, and it also serves as the user name.
            u.user_name = u.phone = String.format("1769%07d", id);
            u.nick_name = "测试用户";
            u.password = "123456";
            u.true_name = u.email = u.birthday = u.id_card = u.address = u.zip_code = "";
            u.sex = u.pid_type = u.province_id = u.city_id = 0;
            u.remain_count = 3;
            st.users.add(u);
            if (alias != null) {
                order(st, u, st.alias(alias)).order_status = 3; // 测试代码把订单置为已支付
            }
            return u.phone;
        }
    }

    /**
     * The caller must hold the state lock, as buyer and the tests do. The order is added with
     * price and product taken from p and with no status set here; ids follow seedOrder's 900000
     * plus count rule.
     */
    private static StandInServer.Order order(StandInServer.State st, StandInServer.User u, StandInServer.Product p) {
        StandInServer.Order o = new StandInServer.Order();
        o.order_id = 900000 + st.orders.size();
        o.user_id = u.user_id;
        o.product_id = p.product_id;
        o.sub_product_id = p.sub_product_id;
        o.order_price = p.price;
        o.ctime = "2025-06-01 10:00:00";
        o.contract_code = "HT" + o.order_id;
        st.orders.add(o);
        return o;
    }

    /** The system web view of a screen (the X5 stand-in holds one). */
    private static WebView web(Activity page, int id) {
        View v = page.findViewById(id);
        // When the id names a container, the WebView is taken as its first child.
        return v instanceof WebView ? (WebView) v : (WebView) ((android.view.ViewGroup) v).getChildAt(0);
    }

    private static void awaitStarted() {
        // peek leaves the Intent in the queue, so a following nextStarted still reads it.
        assertTrue(AppDriver.waitFor(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000));
    }

    private static Intent nextStarted() {
        // Each call removes the Intent it returns, and it returns null when nothing was started.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static ProductFragment fragment(EntryActivity entry) {
        for (android.support.v4.app.Fragment f : entry.getSupportFragmentManager().getFragments()) {
            if (f instanceof ProductFragment) {
                return (ProductFragment) f;
            }
        }
        // A failure here means the main screen holds no ProductFragment.
        throw new AssertionError("no product tab");
    }

    /** The grid of row 1 (Alpha) or 3 (锦囊) of the product list, scrolled into view. */
    private static GridView grid(EntryActivity entry, int row) {
        ListView list = entry.findViewById(R.id.lv_product_list);
        AppDriver.waitFor(() -> list.getAdapter() != null, 5000);
        // setSelection scrolls the product list so that the row is laid out.
        list.setSelection(row);
        GridView[] found = new GridView[1];
        AppDriver.waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                // Children exist only for visible rows, so a child's position is the first visible
                // position plus its index. The one-element array carries the result out of the
                // lambda.
                if (list.getFirstVisiblePosition() + i == row) {
                    found[0] = list.getChildAt(i).findViewById(R.id.gv_product_list);
                }
            }
            return found[0] != null;
        }, 3000);
        assertNotNull(found[0]);
        return found[0];
    }

    /** Name and price (or 立即查看) of each product card of a grid. */
    private static String cells(GridView grid) {
        StringBuilder b = new StringBuilder();
        // Only laid-out cards are read, which are all of them for grids this size.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            b.append(i == 0 ? "" : " ").append(((TextView) cell.findViewById(R.id.tv_product_name)).getText())
                    .append(' ').append(((TextView) cell.findViewById(R.id.tv_right_unit)).getText());
        }
        return b.toString();
    }

    /** Taps a grid cell and returns the Intent the app started (not started here). */
    private static Intent tap(GridView grid, int index) {
        grid.performItemClick(grid.getChildAt(index), index, 0);
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens AlphaLHOneActivity's trade-date popup and picks the date at index i; returns the popup's list. */
    private static ListView pickTradeDate(Activity one, int i) {
        click(one, R.id.tv_commont_title);
        // The trade-date list lives in the latest popup window, not in the activity's own layout.
        ListView dates = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.listview_popup);
        dates.performItemClick(dates.getChildAt(i), i, 0);
        return dates;
    }

    private static void click(Activity activity, int id) {
        // A shown view with the id is preferred, since hidden views can share it; findViewById is
        // used only when none is shown.
        View v = AppDriver.shown(activity.getWindow().getDecorView(), id);
        if (v == null) {
            v = activity.findViewById(id);
        }
        if (v instanceof RadioButton) {
            ((RadioButton) v).performClick();
        } else {
            v.performClick();
        }
        // 300 ms lets the click's requests and screen changes run before the test continues.
        AppDriver.waitFor(() -> false, 300);
    }
}

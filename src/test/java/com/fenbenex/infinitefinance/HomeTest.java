/*
 * Launches the app to its home tab and drives the ad banner and the icon grid as a user would,
 * checking the intent each tap starts. buyer creates a fresh server user and login signs that user
 * in through the UI, while pay adds a paid order for the user. Together they let the same tap be
 * checked before login, after login without a purchase, and after a purchase. tapAd, iconPage and
 * tapIcon find the right child view and return the intent read through InvestmentTest.next.
 */
package com.fenbenex.infinitefinance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;

import com.fenbenex.infinitefinance.activity.ActualTeachingActivity;
import com.fenbenex.infinitefinance.activity.AlphaCommentActivity;
import com.fenbenex.infinitefinance.activity.AlphaLHTwoActivity;
import com.fenbenex.infinitefinance.activity.EntryActivity;
import com.fenbenex.infinitefinance.activity.LoginActivity;
import com.fenbenex.infinitefinance.activity.QSJNNoBuyActivity;
import com.fenbenex.infinitefinance.activity.StockPoolActivity;
import com.fenbenex.infinitefinance.activity.TYJNRightActivity;
import com.fenbenex.infinitefinance.adapter.AutoScrollViewPagerAdapter;
import com.fenbenex.infinitefinance.bean.Advertisement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

/** Issue 5, jobs 1 and 2: the home ad banner and the home icons, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HomeTest {
    /** Job 1: the banner shows adv/list HOME_TOP_ADV1, scrolls on, and a tap opens a link or the product behind its permission check. */
    @Test
    public void adBannerShowsScrollsAndOpensTargets() throws Exception {
        EntryActivity entry = AppDriver.launch(a -> { });
        ViewPager pager = entry.findViewById(R.id.auto_viewpager);
        // The banner adapter is set once the ad list arrives, within 5 s.
        assertTrue(AppDriver.waitFor(() -> pager.getAdapter() != null, 5000));
        AutoScrollViewPagerAdapter<?> adapter = (AutoScrollViewPagerAdapter<?>) pager.getAdapter();
        // Two real ads; the starting item is a multiple of 2, and 3.5 s of app time moves it on by
        // exactly one item.
        assertEquals(2, adapter.getRealPageCount());
        int first = pager.getCurrentItem();
        assertEquals(0, first % 2);
        AppDriver.pass(3500);
        assertEquals(first + 1, pager.getCurrentItem());

        // A link ad opens its URL with ACTION_VIEW, while a product-alias ad opens that product's
        // screen.
        Intent link = tapAd(pager, "https://example.com/");
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.com/", link.getDataString());
        assertEquals(AlphaLHTwoActivity.class.getName(), tapAd(pager, "ALPHA_LH").getComponent().getClassName());

        // 登录后：服务端未授权 → 未购买页；有已付订单 → 产品内容页
        String mobile = buyer();
        // Logged in but with no paid order, the ALPHA_LH ad still opens AlphaLHTwoActivity; after
        // pay adds a paid order it opens AlphaCommentActivity.
        login(entry, mobile);
        assertEquals(AlphaLHTwoActivity.class.getName(), tapAd(pager, "ALPHA_LH").getComponent().getClassName());
        pay(mobile, "ALPHA_LH");
        assertEquals(AlphaCommentActivity.class.getName(), tapAd(pager, "ALPHA_LH").getComponent().getClassName());
    }

    /** Job 2: the icons open their screens behind the login dialog and permission checks; "more" switches the tab. */
    @Test
    public void iconsOpenScreensBehindLoginAndPermission() throws Exception {
        EntryActivity entry = AppDriver.launch(a -> { });
        // vp_home_icon holds two icon pages, which iconPage tells apart.
        ViewGroup icons = entry.findViewById(R.id.vp_home_icon);
        View page0 = iconPage(icons, 0), page1 = iconPage(icons, 1);
        // Before login, text_0_2 only shows the login dialog and starts nothing.
        page0.findViewById(R.id.text_0_2).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(InvestmentTest.next());
        // These icons open their screens without login.
        assertEquals(ActualTeachingActivity.class.getName(), tapIcon(page0, R.id.text_1_3).getComponent().getClassName());
        assertEquals(AlphaLHTwoActivity.class.getName(), tapIcon(page0, R.id.text_0_0).getComponent().getClassName());
        assertEquals(TYJNRightActivity.class.getName(), tapIcon(page0, R.id.text_1_0).getComponent().getClassName());
        assertEquals(QSJNNoBuyActivity.class.getName(), tapIcon(page0, R.id.text_1_1).getComponent().getClassName());

        // After login, text_0_2 opens StockPoolActivity with its check URL and category 3, and
        // page 1's text_0_1 opens the money-flow view; text_0_0 stays on AlphaLHTwoActivity
        // because this buyer has paid nothing.
        login(entry, buyer());
        Intent liver = tapIcon(page0, R.id.text_0_2);
        assertEquals(StockPoolActivity.class.getName(), liver.getComponent().getClassName());
        assertTrue(liver.getStringExtra("webView_url").contains("Fcheck"));
        assertEquals(3, liver.getIntExtra("category", 0));
        Intent flow = tapIcon(page1, R.id.text_0_1);
        assertTrue(flow.getStringExtra("webView_url").contains("fundcheck"));
        assertTrue(flow.getBooleanExtra("is_money_flow", false));
        assertEquals(AlphaLHTwoActivity.class.getName(), tapIcon(page0, R.id.text_0_0).getComponent().getClassName());

        // The more links switch the bottom tab; home is reselected in between so that the second
        // link is clicked from the home tab.
        entry.findViewById(R.id.text_more_investment).performClick();
        assertTrue(((RadioButton) entry.findViewById(R.id.radio_investment)).isChecked());
        InvestmentTest.click(entry, R.id.radio_home);
        entry.findViewById(R.id.text_more_product).performClick();
        assertTrue(((RadioButton) entry.findViewById(R.id.radio_product)).isChecked());
    }

    /** Taps the banner page that shows the ad with that link. */
    private static Intent tapAd(ViewPager pager, String link) {
        // Scans the pager's current children, whose tags are Advertisement objects, for the given
        // link and fails if none is attached.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (link.equals(((Advertisement) child.getTag()).getLink())) {
                child.performClick();
                // A second of app time lets the click's work run before the started intent is
                // read.
                AppDriver.waitFor(() -> false, 1000);
                return InvestmentTest.next();
            }
        }
        throw new AssertionError("no ad page for " + link);
    }

    private static View iconPage(ViewGroup pager, int position) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // Page 1 is the one whose text_1_0 is GONE: position 1 needs GONE, and position 0
            // needs it not GONE.
            if ((page.findViewById(R.id.text_1_0).getVisibility() == View.GONE) == (position == 1)) {
                return page;
            }
        }
        throw new AssertionError("no icon page " + position);
    }

    private static Intent tapIcon(View page, int id) {
        page.findViewById(id).performClick();
        AppDriver.waitFor(() -> false, 1000);
        // Fails if the tap started nothing.
        Intent intent = InvestmentTest.next();
        assertNotNull(intent);
        return intent;
    }

    /** Logs in from the me tab as a user does. */
    static void login(EntryActivity entry, String mobile) {
        // Goes to the me tab, where tapping the user name opens LoginActivity.
        InvestmentTest.click(entry, R.id.radio_me);
        entry.findViewById(R.id.text_username).performClick();
        LoginActivity login = (LoginActivity) AppDriver.follow();
        ((EditText) login.findViewById(R.id.edittext_input_mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.edittext_input_password)).setText("123456");
        login.findViewById(R.id.button_login).performClick();
        // Waits up to 5 s for the login screen to finish, then returns to the home tab for the
        // caller.
        assertTrue(AppDriver.waitFor(login::isFinishing, 5000));
        InvestmentTest.click(entry, R.id.radio_home);
    }

    /** A fresh user of the stand-in (password 123456). */
    static String buyer() {
        StandInServer.State st = AppDriver.server().state();
        // Locks the state so that reading the user count and adding the user happen as one step
        // for any code that also locks it.
        synchronized (st) {
            StandInServer.User u = new StandInServer.User();
            // Ids come from the user count: with 3 users the new id is 50003 and the phone is
            // 17500000003, which also serves as the user name.
            u.user_id = String.valueOf(50000 + st.users.size());
            u.user_name = u.phone = String.format("1750000%04d", st.users.size());
            u.nick_name = "测试用户";
            u.password = "123456";
            // The remaining profile fields are set empty or zero.
            u.true_name = u.email = u.birthday = u.id_card = u.address = u.zip_code = "";
            u.sex = u.pid_type = u.province_id = u.city_id = 0;
            st.users.add(u);
            return u.phone;
        }
    }

    /** Test code marks an order of the alias's product paid for that user. */
    static void pay(String mobile, String alias) {
        StandInServer.State st = AppDriver.server().state();
        synchronized (st) {
            // The order is for the alias's product and sub-product, at the product's price.
            StandInServer.Product p = st.alias(alias);
            StandInServer.Order o = new StandInServer.Order();
            // The order id is 950000 plus the order count, and the contract code is HT followed by
            // that id, so HT950002 when two orders exist.
            o.order_id = 950000 + st.orders.size();
            o.user_id = st.user(mobile).user_id;
            o.product_id = p.product_id;
            o.sub_product_id = p.sub_product_id;
            o.order_price = p.price;
            o.ctime = "2025-06-01 10:00:00";
            o.contract_code = "HT" + o.order_id;
            o.order_status = 3; // 测试代码把订单置为已支付
            st.orders.add(o);
        }
    }
}

package com.fenbenex.infinitefinance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenbenex.infinitefinance.activity.AliPayActivity;
import com.fenbenex.infinitefinance.activity.AlphaLHTwoActivity;
import com.fenbenex.infinitefinance.activity.AlphaVipNoBuyActivity;
import com.fenbenex.infinitefinance.activity.BankPayActivity;
import com.fenbenex.infinitefinance.activity.EntryActivity;
import com.fenbenex.infinitefinance.activity.LawActivity;
import com.fenbenex.infinitefinance.activity.LoginActivity;
import com.fenbenex.infinitefinance.activity.ProductPayActivity;
import com.fenbenex.infinitefinance.activity.WXPayActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

/** Issue 7, job 1: buying a product through the three ways to pay; every payment stand-in answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class BuyTest {
    /**
     * Counts users made in this JVM; it feeds every new user's id, phone and name, so no two
     * clash.
     */
    private static int users;

    @Test
    public void alipayCreatesAnUnpaidOrderAndShowsTheFailure() throws Exception {
        StandInServer.User u = newUser();
        ProductPayActivity pay = checkout(start(u), R.id.text_0_0, AlphaLHTwoActivity.class, R.id.ll_alpha_lh_buy_new);
        String screen = AppDriver.screenText(pay);
        assertTrue(screen, screen.contains("Alpha 量化") && screen.contains("￥1980"));
        click(pay, R.id.text_term);
        Activity law = AppDriver.follow();
        assertTrue(law instanceof LawActivity);
        // The terms link opens LawActivity titled with the pay_term string.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.pay_term), ((LawActivity) law).getSupportActionBar().getTitle());

        // Unchecking the agreement disables pay; the second click checks it again so payment can
        // go on.
        click(pay, R.id.checkbox);
        assertFalse(pay.findViewById(R.id.button_pay).isEnabled());
        click(pay, R.id.checkbox);
        click(pay, R.id.linear_alipay);
        assertTrue(radio(pay, R.id.radio_alipay) && !radio(pay, R.id.radio_wx));
        payAndReturn(pay, AliPayActivity.class);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        StandInServer.Order o = only(u);
        assertEquals(201, o.sub_product_id);
        assertEquals(1980, o.order_price, 0);
        assertEquals(1, o.order_status);
        // The checkout stays open and nothing else is started after a failed payment.
        assertFalse(pay.isFinishing());
        assertNull(AppDriver.follow());
    }

    @Test
    public void wechatSendsThePayReqAndTheProductStaysUnbought() throws Exception {
        StandInServer.User u = newUser();
        ProductPayActivity pay = checkout(start(u), R.id.text_0_0, AlphaLHTwoActivity.class, R.id.ll_alpha_lh_buy_new);
        // At ￥1980 WeChat is the way already chosen when the checkout opens.
        assertTrue(radio(pay, R.id.radio_wx));
        click(pay, R.id.button_pay);
        // Before WeChat is installed, paying only toasts and starts nothing.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.install_weixin), ShadowToast.getTextOfLatestToast());
        assertNull(AppDriver.follow());

        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        // Installed on the application's package manager, which the checkout consults.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
        payAndReturn(pay, WXPayActivity.class);
        StandInServer.Order o = only(u);
        assertEquals(1, o.order_status);
        PayReq req = (PayReq) WXAPIFactory.getLastReq();
        // prepayId is built from the order id: an order id of 7 gives "wx7".
        assertEquals("wx" + o.order_id, req.prepayId);
        assertEquals("Sign=WXPay", req.packageValue);
        assertFalse(pay.isFinishing());
        assertNull(AppDriver.follow());
    }

    @Test
    public void aboveFiveThousandOnlyBankTransferIsOfferedAndShowsTheAccountAndSteps() throws Exception {
        StandInServer.User u = newUser();
        // The second home icon leads to the ALPHA_VIP not-bought page, priced ￥5980.
        ProductPayActivity pay = checkout(start(u), R.id.text_0_1, AlphaVipNoBuyActivity.class, R.id.ll_alpha_vip_newbuy);
        assertTrue(AppDriver.screenText(pay).contains("￥5980"));
        assertTrue(radio(pay, R.id.radio_bank));
        // shown returns null for a view not visible, so above five thousand the WeChat and Alipay
        // rows are both hidden.
        assertNull(AppDriver.shown(pay.getWindow().getDecorView(), R.id.linear_wx));
        assertNull(AppDriver.shown(pay.getWindow().getDecorView(), R.id.linear_alipay));
        click(pay, R.id.button_pay);
        Activity bank = AppDriver.follow();
        assertTrue(bank instanceof BankPayActivity);
        // The account and steps arrive by request, so the tips text is polled for up to 10 s.
        AppDriver.waitFor(() -> ((TextView) bank.findViewById(R.id.text_tips)).length() > 0, 10000);
        String screen = AppDriver.screenText(bank);
        assertTrue(screen, screen.contains("招商银行北京建国路支行") && screen.contains("1109 0876 5432 101")
                && screen.contains("联系客服核对，核对后开通服务") && screen.contains("工作日2小时内完成核对"));
        // Bank transfer records no order.
        assertTrue(orders(u).isEmpty());
    }

    // ------------------------------------------------------------------ helpers

    /** A fresh user in the server stand-in, so each test sees only its own orders. */
    static StandInServer.User newUser() {
        StandInServer.State st = AppDriver.server().state();
        StandInServer.User u = new StandInServer.User();
        // With n users made so far, the next user gets id 20000+n and phone 1370000 followed by
        // 1000+n: the first is 20001 and 13700001001.
        u.user_id = String.valueOf(20000 + ++users);
        u.user_name = u.phone = "1370000" + (1000 + users);
        u.nick_name = u.true_name = "测试" + users;
        u.password = "123456";
        // Every other field is set to an empty string or zero rather than left null.
        u.email = u.birthday = u.id_card = u.address = u.zip_code = "";
        u.sex = u.pid_type = u.province_id = u.city_id = 0;
        synchronized (st) {
            st.users.add(u);
        }
        return u;
    }

    /** Starts the app and logs the user in from the 我的 tab. */
    static EntryActivity start(StandInServer.User u) throws Exception {
        EntryActivity entry = AppDriver.launch(a -> { });
        click(entry, R.id.radio_me);
        // 200 ms of app time lets the 我的 tab show before its username is tapped.
        AppDriver.pass(200);
        click(entry, R.id.text_username);
        Activity login = AppDriver.follow();
        assertTrue(login instanceof LoginActivity);
        ((EditText) login.findViewById(R.id.edittext_input_mobile)).setText(u.phone);
        ((EditText) login.findViewById(R.id.edittext_input_password)).setText(u.password);
        click(login, R.id.button_login);
        // The login screen finishes itself once the server accepts, so finishing within 10 s is
        // the success signal.
        assertTrue(AppDriver.waitFor(login::isFinishing, 10000));
        AppDriver.pass(200);
        return entry;
    }

    /** From the home tab's product icon, through the not-bought page's buy button, to the checkout. */
    static ProductPayActivity checkout(EntryActivity entry, int icon, Class<?> page, int buy) {
        click(entry, R.id.radio_home);
        AppDriver.pass(200);
        click(entry, icon);
        // The not-bought page is started only after a request is answered, hence next() rather
        // than follow.
        Activity noBuy = next();
        assertEquals(page, noBuy.getClass());
        // 500 ms lets the not-bought page's own requests be answered before its buy button is
        // tapped.
        AppDriver.pass(500);
        click(noBuy, buy);
        Activity pay = AppDriver.follow();
        assertTrue(pay instanceof ProductPayActivity);
        return (ProductPayActivity) pay;
    }

    /** Pays with the chosen way, lets the stand-in answer, and hands its result back as Android does. */
    static void payAndReturn(Activity pay, Class<?> payer) {
        click(pay, R.id.button_pay);
        // Peeked before follow takes it, so the original intent and request code are kept for
        // receiveResult.
        ShadowActivity.IntentForResult started = Shadows.shadowOf(pay).peekNextStartedActivityForResult();
        Activity child = AppDriver.follow();
        assertEquals(payer, child.getClass());
        assertTrue(AppDriver.waitFor(child::isFinishing, 10000));
        ShadowActivity c = Shadows.shadowOf(child);
        // Hands the child's result code and result intent to the checkout's onActivityResult.
        Shadows.shadowOf(pay).receiveResult(started.intent, c.getResultCode(), c.getResultIntent());
    }

    /**
     * Waits for the activity the app asks for next (after a request is answered) and starts it. Its
     * own requests are answered after its first layout, as on a device (AlphaLHTwoActivity reads a
     * TextView's layout in a response).
     */
    static Activity next() {
        Activity[] a = new Activity[1];
        StandInServer.State st = AppDriver.server().state();
        // Polls up to 10 s for the app to ask for an activity; only then is it started.
        assertTrue(AppDriver.waitFor(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000));
        // The state lock is held across follow and the first 100 ms, which is what defers the new
        // activity's own answers until after its first layout.
        synchronized (st) {
            a[0] = AppDriver.follow();
            AppDriver.pass(100);
        }
        return a[0];
    }

    static StandInServer.Order only(StandInServer.User u) {
        List<StandInServer.Order> mine = orders(u);
        // Exactly one order per test user; zero or several fail here.
        assertEquals(1, mine.size());
        return mine.get(0);
    }

    static List<StandInServer.Order> orders(StandInServer.User u) {
        List<StandInServer.Order> mine = new ArrayList<>();
        for (StandInServer.Order o : AppDriver.server().state().orders) {
            if (o.user_id.equals(u.user_id)) {
                mine.add(o);
            }
        }
        return mine;
    }

    static void click(Activity a, int id) {
        // Only a visible view counts; a missing or hidden one fails with its resource name.
        View v = AppDriver.shown(a.getWindow().getDecorView(), id);
        assertTrue("not shown: " + a.getResources().getResourceEntryName(id), v != null);
        v.performClick();
        // Lets 100 ms of app time pass so the click's effects run before the caller checks them.
        AppDriver.waitFor(() -> false, 100);
    }

    static boolean radio(Activity a, int id) {
        return ((RadioButton) a.findViewById(id)).isChecked();
    }
}

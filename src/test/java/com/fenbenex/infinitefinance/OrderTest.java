/*
 * Drives the app under Robolectric against StandInServer through the order list, the order detail,
 * contract signing and 我的产品, and checks both what the screens show and the order fields held in
 * the server state. Users, app start, checkout and payment come from BuyTest's helpers. The local
 * helpers add to them: buyWithAlipay leaves one unpaid order, open moves from the 我的 tab to a list
 * screen and waits for its refresh to stop, and row, rowText and rowClick read and press list
 * rows. The tests change orders directly, by seeding them or setting order_status, under the lock
 * of the state object.
 */
package com.fenbenex.infinitefinance;

import static com.fenbenex.infinitefinance.BuyTest.checkout;
import static com.fenbenex.infinitefinance.BuyTest.click;
import static com.fenbenex.infinitefinance.BuyTest.newUser;
import static com.fenbenex.infinitefinance.BuyTest.next;
import static com.fenbenex.infinitefinance.BuyTest.only;
import static com.fenbenex.infinitefinance.BuyTest.orders;
import static com.fenbenex.infinitefinance.BuyTest.payAndReturn;
import static com.fenbenex.infinitefinance.BuyTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbenex.infinitefinance.activity.AliPayActivity;
import com.fenbenex.infinitefinance.activity.AlphaCommentActivity;
import com.fenbenex.infinitefinance.activity.AlphaLHTwoActivity;
import com.fenbenex.infinitefinance.activity.ContractActivity;
import com.fenbenex.infinitefinance.activity.EntryActivity;
import com.fenbenex.infinitefinance.activity.MyOrderActivity;
import com.fenbenex.infinitefinance.activity.MyProductActivity;
import com.fenbenex.infinitefinance.activity.OrderDetailActivity;
import com.fenbenex.infinitefinance.activity.ProductPayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

/** Issue 7, jobs 2 to 5: my orders, the contract, my products, and paid content that only test code can pay for. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    @Test
    public void myOrdersPayAgainShowDetailAndCancelTheUnpaidOrder() throws Exception {
        StandInServer.User u = newUser();
        EntryActivity entry = start(u);
        // Opening 我的订单 before any purchase checks the empty state. That screen is then finished,
        // and the list is opened again below once an order exists.
        Activity empty = open(entry, R.id.text_my_order, MyOrderActivity.class);
        assertTrue(AppDriver.screenText(empty).contains(empty.getString(R.string.no_data)));
        empty.finish();

        // The purchase leaves an unpaid order, and the test keeps its object so it can compare it
        // with the server state later.
        StandInServer.Order o = buyWithAlipay(entry, u);
        Activity list = open(entry, R.id.text_my_order, MyOrderActivity.class);
        // rowText joins every visible TextView of the row with newlines, so the contains checks
        // below do not depend on the layout order.
        String row = rowText(list, 0);
        assertTrue(row, row.contains("订单号: " + o.order_id) && row.contains("待支付") && row.contains("Alpha 量化")
                && row.contains("￥1980.0") && row.contains("去支付"));

        // On an unpaid row, text_status is the 去支付 button, and it leads back to the pay screen for
        // the same order.
        rowClick(list, 0, R.id.text_status);
        Activity pay = AppDriver.follow();
        assertTrue(pay instanceof ProductPayActivity);
        assertTrue(AppDriver.screenText(pay).contains("￥1980.0"));
        click(pay, R.id.linear_alipay);
        payAndReturn(pay, AliPayActivity.class);
        // Paying again from the list must reuse the order: only(u) still yields an order equal to
        // o, not a second one.
        assertEquals(o, only(u));
        // Two payment log entries are expected, one from buyWithAlipay and one from the retry just
        // above.
        assertEquals(2, o.log.stream().filter(l -> l.comment.equals("发起支付宝支付")).count());

        ((ListView) list.findViewById(R.id.list)).performItemClick(row(list, 0), 0, 0);
        // A tap on the row body, not on one of its buttons, opens the order detail.
        Activity detail = AppDriver.follow();
        assertTrue(detail instanceof OrderDetailActivity);
        // The detail's log arrives in a later answer, so the wait is on the payment log text
        // before the rest of the screen is read.
        assertTrue(AppDriver.waitFor(() -> AppDriver.screenText(detail).contains("发起支付宝支付"), 10000));
        String shown = AppDriver.screenText(detail);
        assertTrue(shown, shown.contains("待支付") && shown.contains("订单号: " + o.order_id) && shown.contains("下单时间: " + o.ctime)
                && shown.contains("创建订单，等待支付"));

        // Cancelling asks for confirmation first, and the positive button of that dialog sends the
        // cancel.
        rowClick(list, 0, R.id.text_cancel);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The cancel request and the list reload run asynchronously, so the row is polled until it
        // shows 已取消.
        assertTrue(AppDriver.waitFor(() -> rowText(list, 0).contains("已取消"), 10000));
        // The server state records the cancel as order_status 7, the value that matches the 已取消
        // label above.
        assertEquals(7, o.order_status);
        // A cancelled row offers no actions, so AppDriver.shown finds neither the cancel button
        // nor the pay button.
        assertNull(AppDriver.shown(row(list, 0), R.id.text_cancel));
        assertNull(AppDriver.shown(row(list, 0), R.id.text_status));
    }

    @Test
    public void ordersArePagedTenAtATime() throws Exception {
        StandInServer.User u = newUser();
        // Twelve orders are seeded because a page holds 10, which leaves 2 for the second page.
        for (int i = 0; i < 12; i++) {
            seedOrder(u, 1);
        }
        Activity list = open(start(u), R.id.text_my_order, MyOrderActivity.class);
        ListView lv = list.findViewById(R.id.list);
        // The footer is counted by the adapter, so it is subtracted to count order rows only.
        assertEquals(10, lv.getAdapter().getCount() - lv.getFooterViewsCount());
        // After 10 rows, position 10 is the footer, and clicking it asks for the next page.
        lv.getAdapter().getView(10, null, lv).performClick();
        assertTrue(AppDriver.waitFor(() -> lv.getAdapter().getCount() - lv.getFooterViewsCount() == 12, 10000));
        AppDriver.pass(100);
        // After the second page brings the last 2 orders, the footer moves to position 12 and
        // reads load_finish.
        assertTrue(AppDriver.screenText(list), ((TextView) lv.getAdapter().getView(12, null, lv).findViewById(R.id.text))
                .getText().toString().equals(list.getString(R.string.load_finish)));
    }

    @Test
    public void contractIsSignedOnceAndThenReadOnly() throws Exception {
        StandInServer.User u = newUser();
        EntryActivity entry = start(u);
        StandInServer.Order o = buyWithAlipay(entry, u);
        Activity list = open(entry, R.id.text_my_order, MyOrderActivity.class);
        // text_watch_contract on the order row opens the contract for that order.
        rowClick(list, 0, R.id.text_watch_contract);
        Activity c = AppDriver.follow();
        assertTrue(c instanceof ContractActivity);
        // The contract text comes from an answer, so the wait is for non-empty content before it
        // is checked.
        assertTrue(AppDriver.waitFor(() -> text(c, R.id.text_content).length() > 0, 10000));
        // The amount appears twice: as digits with two decimals and in Chinese capital numerals.
        assertTrue(text(c, R.id.text_content), text(c, R.id.text_content).contains("1980.00") && text(c, R.id.text_content).contains("壹仟玖佰捌拾元整"));
        // The contract code is "HT" followed by the order id, the same rule that seedOrder uses.
        assertEquals("合同编号: HT" + o.order_id, text(c, R.id.text_contract_code));

        ((EditText) c.findViewById(R.id.edit_id_card)).setText("E12345678");
        ((EditText) c.findViewById(R.id.edit_mobile)).setText(u.phone);
        ((EditText) c.findViewById(R.id.edit_sign)).setText("  ");
        // A signature made only of spaces still counts as empty, so the sign button stays
        // disabled.
        assertFalse(c.findViewById(R.id.button_sign_contract).isEnabled());
        ((EditText) c.findViewById(R.id.edit_sign)).setText("王五");
        click(c, R.id.text_pid_type);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        picker.getListView().performItemClick(picker.getListView().getChildAt(3), 3, 3);
        // Picking list index 3 shows 护照, and the server stores it as pid_type 4 (see the check
        // below).
        assertEquals("护照", text(c, R.id.text_pid_type));
        click(c, R.id.button_sign_contract);
        // Signing is confirmed through the server state: the order's sign_name becomes non-empty
        // once the request is handled.
        assertTrue(AppDriver.waitFor(() -> !o.sign_name.isEmpty(), 10000));
        // The four fields are joined with | so one assertion compares them all; the picker's index
        // 3 arrives as pid_type 4.
        assertEquals("王五|E12345678|" + u.phone + "|4", o.sign_name + "|" + o.id_card + "|" + o.mobile + "|" + o.pid_type);
        AppDriver.pass(100);
        // Once signed, the form is read-only: the input is disabled and the sign button is no
        // longer shown.
        assertFalse(c.findViewById(R.id.edit_sign).isEnabled());
        assertNull(AppDriver.shown(c.getWindow().getDecorView(), R.id.button_sign_contract));

        c.finish();
        // Reopening the contract shows the stored signature, with inputs locked and no sign
        // button.
        rowClick(list, 0, R.id.text_watch_contract);
        Activity signed = AppDriver.follow();
        assertTrue(AppDriver.waitFor(() -> text(signed, R.id.text_pid_type).equals("护照"), 10000));
        assertEquals("王五", text(signed, R.id.edit_sign));
        assertFalse(signed.findViewById(R.id.edit_id_card).isEnabled());
        assertNull(AppDriver.shown(signed.getWindow().getDecorView(), R.id.button_sign_contract));
    }

    @Test
    public void onlyAnOrderMarkedPaidByTheTestOpensTheBoughtPageAndMyProducts() throws Exception {
        StandInServer.User u = newUser();
        EntryActivity entry = start(u);
        StandInServer.Order o = buyWithAlipay(entry, u);
        Activity mine = open(entry, R.id.text_my_product, MyProductActivity.class);
        // An unpaid order does not count as a product, so 我的产品 shows its empty text.
        assertTrue(AppDriver.screenText(mine).contains("您当前没有任何产品"));
        mine.finish();
        click(entry, R.id.radio_home);
        click(entry, R.id.text_0_0);
        // Without a paid order, the home icon opens the not-bought page.
        assertEquals(AlphaLHTwoActivity.class, next().getClass());

        synchronized (AppDriver.server().state()) {
            // The test sets order_status to 3 itself, under the state lock, which marks the order
            // paid. No payment screen does this here.
            o.order_status = 3;
        }
        click(entry, R.id.text_0_0);
        // The same home icon now opens the bought page.
        assertEquals(AlphaCommentActivity.class, next().getClass());
        Activity list = open(entry, R.id.text_my_order, MyOrderActivity.class);
        // A paid row offers 查看产品 instead of 去支付, and its text_status button opens the bought page.
        assertTrue(rowText(list, 0).contains("查看产品"));
        rowClick(list, 0, R.id.text_status);
        assertEquals(AlphaCommentActivity.class, AppDriver.follow().getClass());
        mine = open(entry, R.id.text_my_product, MyProductActivity.class);
        assertTrue(AppDriver.screenText(mine).contains("Alpha 量化"));
        ((ListView) mine.findViewById(R.id.list)).performItemClick(row(mine, 0), 0, 0);
        assertEquals(AlphaCommentActivity.class, AppDriver.follow().getClass());
    }

    // ------------------------------------------------------------------ helpers

    /** Buys Alpha 量化 with Alipay from the home tab; the stand-in leaves the order unpaid. */
    private static StandInServer.Order buyWithAlipay(EntryActivity entry, StandInServer.User u) throws Exception {
        // checkout taps the home icon, expects the not-bought page and presses its buy button,
        // then returns the pay screen.
        ProductPayActivity pay = checkout(entry, R.id.text_0_0, AlphaLHTwoActivity.class, R.id.ll_alpha_lh_buy_new);
        click(pay, R.id.linear_alipay);
        payAndReturn(pay, AliPayActivity.class);
        pay.finish();
        // only(u) yields the order the purchase created; the Alipay step leaves it unpaid.
        return only(u);
    }

    /** Opens a screen from the 我的 tab and waits for its list request to be answered. */
    private static Activity open(EntryActivity entry, int item, Class<?> type) {
        click(entry, R.id.radio_me);
        click(entry, item);
        Activity a = AppDriver.follow();
        assertEquals(type, a.getClass());
        // The list request is answered once SwipeRefreshLayout stops refreshing; the following
        // pass lets the posted UI updates run.
        AppDriver.waitFor(() -> !((android.support.v4.widget.SwipeRefreshLayout) a.findViewById(R.id.refresh)).isRefreshing(), 10000);
        AppDriver.pass(100);
        return a;
    }

    /**
     * Adds an order straight into the server state under its lock. The id is 900000 plus the
     * current order count, so with 3 orders the next is 900003, which stays distinct while orders
     * are only added.
     */
    private static void seedOrder(StandInServer.User u, int status) {
        StandInServer.State st = AppDriver.server().state();
        synchronized (st) {
            StandInServer.Order o = new StandInServer.Order();
            o.order_id = 900000 + st.orders.size();
            o.user_id = u.user_id;
            o.product_id = 2;
            o.sub_product_id = 201;
            o.order_price = 1980;
            o.order_status = status;
            o.ctime = "2025-06-01 10:00:00";
            o.contract_code = "HT" + o.order_id;
            st.orders.add(o);
        }
    }

    /**
     * A ListView holds children only for the visible rows, so the adapter position is shifted by
     * the first visible position. For example, if the first visible position is 3, position 5 is
     * child 2.
     */
    private static View row(Activity a, int i) {
        ListView lv = a.findViewById(R.id.list);
        return lv.getChildAt(i - lv.getFirstVisiblePosition());
    }

    private static String rowText(Activity a, int i) {
        StringBuilder out = new StringBuilder();
        collect(row(a, i), out);
        return out.toString();
    }

    /**
     * Walks the tree depth first and keeps only TextViews whose own visibility is VISIBLE; a
     * parent's visibility is not checked.
     */
    private static void collect(View v, StringBuilder out) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            out.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof android.view.ViewGroup) {
            for (int k = 0; k < ((android.view.ViewGroup) v).getChildCount(); k++) {
                collect(((android.view.ViewGroup) v).getChildAt(k), out);
            }
        }
    }

    private static void rowClick(Activity a, int i, int id) {
        row(a, i).findViewById(id).performClick();
        // The condition is never true, so this only runs the app for 100 ms so that the click's
        // effects can happen.
        AppDriver.waitFor(() -> false, 100);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}

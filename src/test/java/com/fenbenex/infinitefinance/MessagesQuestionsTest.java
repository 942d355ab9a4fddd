/*
 * Drives the app with Robolectric from launch through login, message categories, message lists and
 * details, asking questions, the user's questions and JPush delivery. Each test that logs in
 * creates its own user in the shared server state, so read marks, orders and questions made by one
 * test do not show up in another. Helpers append users, orders, questions and notices to that
 * state under its lock, and read it back (the read set and notice counts) to compare with what
 * screens show. Screens are reached by clicking and then AppDriver.follow; lists are read through
 * their adapters, so footers and rows off screen can be checked too.
 */
package com.fenbenex.infinitefinance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.WebView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenbenex.infinitefinance.activity.ConsultantActivity;
import com.fenbenex.infinitefinance.activity.EntryActivity;
import com.fenbenex.infinitefinance.activity.LoginActivity;
import com.fenbenex.infinitefinance.activity.MessageListActivity;
import com.fenbenex.infinitefinance.activity.MyMessageActivity;
import com.fenbenex.infinitefinance.activity.X5NewsDetailActivity;
import com.fenbenex.infinitefinance.bean.ProductInfo;
import com.fenbenex.infinitefinance.service.PullService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.HashSet;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;

import standin.server.StandInServer;

/** Issue 8: my messages, asking a question, my questions and push, each from the app's start. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MessagesQuestionsTest {
    /**
     * Counts the users made by this class; newUser adds it to the state's user count so the
     * numbers differ between calls.
     */
    private static int users;

    @Test
    public void myMessagesListsUnreadCountsAndReadMessagesStopCounting() throws Exception {
        StandInServer.User user = newUser();
        EntryActivity entry = login(user);
        // The number of category 60 notices, which a new user has not read, so the system category
        // must show that count.
        int system = notices(60);

        MyMessageActivity messages = (MyMessageActivity) open(entry, R.id.text_sys_message);
        ListView categories = listed(messages, 1);
        assertEquals("系统消息", text(row(categories, 0), R.id.text_name));
        assertEquals(String.valueOf(system), text(row(categories, 0), R.id.text_count));

        categories.performItemClick(null, 0, 0);
        MessageListActivity list = (MessageListActivity) AppDriver.follow();
        ListView rows = listed(list, system);
        assertEquals("新功能上线：智能诊股", text(row(rows, 0), R.id.text_title));
        // row builds a fresh view from the adapter, so this shows that the category's count is
        // hidden once its list has been opened.
        assertEquals(View.GONE, row(categories, 0).findViewById(R.id.text_count).getVisibility());

        rows.performItemClick(null, 0, 0);
        Activity detail = AppDriver.follow();
        assertTrue(AppDriver.waitFor(() -> page(detail).contains("智能诊股上线，欢迎体验。"), 5000));
        assertEquals("系统消息", text(detail.getWindow().getDecorView(), R.id.tv_commont_title));

        messages = (MyMessageActivity) open(entry, R.id.text_sys_message);
        categories = listed(messages, 1);
        assertEquals(View.GONE, row(categories, 0).findViewById(R.id.text_count).getVisibility());
        // The server's read set holds every system notice, not only the one whose detail was
        // opened.
        assertEquals(system, read(user).size());
    }

    @Test
    public void manyUnreadShowADotAndTheirListPagesWhileAnEmptyCategoryShowsTheEmptyView() throws Exception {
        StandInServer.User user = newUser();
        paid(user, "ALPHA_TY");
        paid(user, "ALPHA_LH_JG");
        // Twelve unread notices in category 7 make this category show a dot instead of a number.
        for (int i = 1; i <= 12; i++) notice(7, "机构动向第" + i + "期", "<p>机构席位动向。</p>");
        EntryActivity entry = login(user);
        MyMessageActivity messages = (MyMessageActivity) open(entry, R.id.text_sys_message);
        ListView categories = listed(messages, 3);
        assertEquals("Alpha 机构版", text(row(categories, 2), R.id.text_name));
        assertEquals(View.VISIBLE, row(categories, 2).findViewById(R.id.text_red_dot).getVisibility());
        assertEquals(View.GONE, row(categories, 2).findViewById(R.id.text_count).getVisibility());

        categories.performItemClick(null, 2, 0);
        // Eleven rows are ten notices plus the footer row.
        ListView rows = listed(AppDriver.follow(), 11);
        assertEquals(11, rows.getAdapter().getCount());
        // Clicking the footer loads the next page. Thirteen rows are all twelve notices plus the
        // footer.
        row(rows, 10).performClick();
        assertTrue(AppDriver.waitFor(() -> rows.getAdapter().getCount() == 13, 5000));
        // The twelfth row holds the first notice added, so rows run from the last added to the
        // first.
        assertEquals("机构动向第1期", text(row(rows, 11), R.id.text_title));

        // This category has no notices, so its list shows the empty view.
        categories.performItemClick(null, 1, 0);
        Activity empty = AppDriver.follow();
        TextView emptyText = empty.findViewById(R.id.empty_text);
        assertTrue(AppDriver.waitFor(() -> emptyText.getText().toString().equals("您还没有收到任何系统消息"), 5000));
        assertEquals(View.VISIBLE, empty.findViewById(R.id.linear_empty).getVisibility());
    }

    @Test
    public void anUnknownSessionIsRefused() throws Exception {
        StandInServer.User user = newUser();
        EntryActivity entry = login(user);
        StandInServer.State st = AppDriver.server().state();
        synchronized (st) {
            // Dropping every session of this user makes the app's stored session unknown to the
            // server.
            st.sessions.values().removeIf(u -> u == user);
        }
        Activity messages = open(entry, R.id.text_sys_message);
        TextView emptyText = messages.findViewById(R.id.empty_text);
        // The refused request leaves the error text in the empty view and shows the session toast.
        assertTrue(AppDriver.waitFor(() -> emptyText.getText().toString().equals(messages.getString(R.string.load_error)), 5000));
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aQuestionOver200CharactersIsNotSent() {
        int asked = AppDriver.server().state().questions.size();
        // Built directly, with no login, since the check happens before anything is sent.
        ConsultantActivity ask = Robolectric.buildActivity(ConsultantActivity.class).setup().get();
        ((EditText) ask.findViewById(R.id.edittext_input_question)).setText(" " + new String(new char[201]).replace('\0', '问'));
        ask.findViewById(R.id.button_commit).performClick();
        AppDriver.waitFor(() -> false, 1000);
        assertEquals(ask.getString(R.string.more_than_200_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(ask.isFinishing());
        // The server's question count is unchanged, so nothing reached the server.
        assertEquals(asked, AppDriver.server().state().questions.size());
    }

    @Test
    public void askedQuestionIsListedAwaitingReply() throws Exception {
        StandInServer.User user = newUser();
        paid(user, "ALPHA_VIP");
        EntryActivity entry = login(user);
        ConsultantActivity ask = (ConsultantActivity) open(product(entry, "ALPHA_VIP"), R.id.ll_alpha_comm_tiwen);
        EditText input = ask.findViewById(R.id.edittext_input_question);
        // The button stays disabled while the input is empty or only spaces.
        assertFalse(ask.findViewById(R.id.button_commit).isEnabled());
        input.setText("   ");
        assertFalse(ask.findViewById(R.id.button_commit).isEnabled());
        input.setText("  宁德时代还能持有吗？ ");
        ask.findViewById(R.id.button_commit).performClick();
        assertTrue(AppDriver.waitFor(ask::isFinishing, 5000));
        assertEquals(ask.getString(R.string.commit_consult_success), ShadowToast.getTextOfLatestToast());

        ((RadioButton) entry.findViewById(R.id.radio_me)).performClick();
        AppDriver.pass(300);
        ListView rows = listed(open(entry, R.id.text_my_question), 1);
        // The listed question has no surrounding spaces, so the text was trimmed before it was
        // sent.
        assertEquals("宁德时代还能持有吗？", text(row(rows, 0), R.id.text_content));
        assertEquals("待回复", text(row(rows, 0), R.id.text_status));
        rows.performItemClick(null, 0, 0);
        // An unanswered question opens no screen, so follow finds nothing.
        assertNull(AppDriver.follow());
    }

    @Test
    public void myQuestionsPageAndAnAnsweredOneOpensItsReply() throws Exception {
        StandInServer.User user = newUser();
        // The answered question is added first and the ten unanswered ones after it.
        question(user, "招商银行分红怎么样？", "股息率约5%，适合长期持有。");
        for (int i = 1; i <= 10; i++) question(user, "第" + i + "个问题", null);
        EntryActivity entry = login(user);
        // Eleven rows are the first page of ten, newest first, plus the footer.
        ListView rows = listed(open(entry, R.id.text_my_question), 11);
        assertEquals(11, rows.getAdapter().getCount());
        assertEquals("第10个问题", text(row(rows, 0), R.id.text_content));
        row(rows, 10).performClick();
        // After the footer loads the next page there are twelve rows: eleven questions and the
        // footer. The answered question is then row 10.
        assertTrue(AppDriver.waitFor(() -> rows.getAdapter().getCount() == 12, 5000));
        assertEquals("已回复", text(row(rows, 10), R.id.text_status));

        rows.performItemClick(null, 10, 0);
        Activity detail = AppDriver.follow();
        assertTrue(AppDriver.waitFor(() -> text(detail.getWindow().getDecorView(), R.id.text_content).length() > 0, 5000));
        assertEquals("招商银行分红怎么样？", text(detail.getWindow().getDecorView(), R.id.text_question));
        assertEquals("股息率约5%，适合长期持有。", text(detail.getWindow().getDecorView(), R.id.text_content));
    }

    @Test
    public void pushReceivedMarksUnreadAndOpenedShowsMessageAndReadsIt() throws Exception {
        StandInServer.User user = newUser();
        paid(user, "ALPHA_LH");
        EntryActivity entry = login(user);
        int[] dots = {0};
        LocalBroadcastManager.getInstance(entry).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Counts the broadcasts the app sends to show the red dot.
                dots[0]++;
            }
        }, new IntentFilter("com.fenbenex.infinite.red_dot"));
        // The notice must be in the server state before the push refers to its news_id.
        int id = notice(2, "龙虎调仓提醒", "<p>中信证券调出股票池。</p>");
        String extras = "{\"category_id\":\"2\",\"product_id\":2,\"sub_product_id\":201,\"product_alias\":\"ALPHA_LH\","
                + "\"news_id\":\"" + id + "\",\"news_title\":\"龙虎调仓提醒\",\"news_msg\":\"<p>中信证券调出股票池。</p>\","
                + "\"news_time\":\"2025-06-20 15:00:00\"}";

        JPushInterface.deliver(entry, JPushInterface.ACTION_NOTIFICATION_RECEIVED, extras);
        // A received push sends exactly one red-dot broadcast and raises the category's count to
        // 1.
        assertTrue(AppDriver.waitFor(() -> dots[0] == 1, 2000));
        ListView categories = listed(open(entry, R.id.text_sys_message), 2);
        assertEquals("Alpha 量化", text(row(categories, 1), R.id.text_name));
        assertEquals("1", text(row(categories, 1), R.id.text_count));

        JPushInterface.deliver(entry, JPushInterface.ACTION_NOTIFICATION_OPENED, extras);
        AppDriver.waitFor(() -> false, 300);
        X5NewsDetailActivity detail = (X5NewsDetailActivity) AppDriver.follow();
        // Opening the pushed message marks it read on the server.
        assertTrue(AppDriver.waitFor(() -> read(user).contains(id), 5000));
        assertEquals("Alpha 量化", text(detail.getWindow().getDecorView(), R.id.tv_commont_title));
        assertTrue(page(detail).contains("中信证券调出股票池。"));
        categories = listed(open(entry, R.id.text_sys_message), 2);
        assertEquals(View.GONE, row(categories, 1).findViewById(R.id.text_count).getVisibility());
    }

    @Test
    public void startRunsPullServiceAndOpenedPushAsksForLoginThenShowsSystemMessage() throws Exception {
        StandInServer.User user = newUser();
        EntryActivity entry = AppDriver.launch(a -> { });
        // Launching the app starts PullService; this is the first service recorded.
        Intent service = Shadows.shadowOf(entry.getApplication()).getNextStartedService();
        assertEquals(PullService.class.getName(), service.getComponent().getClassName());

        // The extras name a system message in category 60.
        String extras = "{\"category_id\":\"60\",\"news_id\":\"5002\"}";
        JPushInterface.deliver(entry, JPushInterface.ACTION_NOTIFICATION_OPENED, extras);
        AppDriver.waitFor(() -> false, 300);
        // While logged out, an opened push leads to the login screen instead of the message.
        Activity login = AppDriver.follow();
        assertTrue(login instanceof LoginActivity);
        signIn(login, user);

        // The same push is delivered again after sign-in and now opens the detail screen.
        JPushInterface.deliver(entry, JPushInterface.ACTION_NOTIFICATION_OPENED, extras);
        AppDriver.waitFor(() -> false, 300);
        X5NewsDetailActivity detail = (X5NewsDetailActivity) AppDriver.follow();
        assertTrue(AppDriver.waitFor(() -> page(detail).contains("端午节期间休市三天"), 5000));
        assertEquals("系统消息", text(detail.getWindow().getDecorView(), R.id.tv_commont_title));
        // Showing the message leaves all category 60 notices read for this user.
        assertTrue(AppDriver.waitFor(() -> read(user).size() == notices(60), 5000));
    }

    // ------------------------------------------------------------------ helpers

    /** A fresh user in the server stand-in, so tests that change state don't meet each other. */
    private static StandInServer.User newUser() {
        StandInServer.State st = AppDriver.server().state();
        synchronized (st) {
            StandInServer.User u = new StandInServer.User();
            // n adds this class's counter to the current user count. With 5 users held and a
            // counter of 0, n is 6, and user_id becomes 30006. The next call then gives n = 2 + 6
            // = 8.
            int n = ++users + st.users.size();
            u.user_id = String.valueOf(30000 + n);
            // user_name and phone are n padded to four digits after a fixed prefix, so both stay
            // distinct for distinct n.
            u.user_name = u.phone = String.format("1370000%04d", n);
            u.nick_name = "用户" + n;
            u.password = "123456";
            u.true_name = u.email = u.birthday = u.id_card = u.address = u.zip_code = "";
            u.sex = u.pid_type = u.province_id = u.city_id = 0;
            st.users.add(u);
            return u;
        }
    }

    /** Test code marks an order paid: an ordered, paid product of that alias for the user. */
    private static void paid(StandInServer.User user, String alias) {
        StandInServer.State st = AppDriver.server().state();
        synchronized (st) {
            StandInServer.Product p = st.alias(alias);
            StandInServer.Order o = new StandInServer.Order();
            // The order id is 900000 plus the order count, and the contract code repeats it.
            o.order_id = 900000 + st.orders.size();
            o.user_id = user.user_id;
            o.product_id = p.product_id;
            o.sub_product_id = p.sub_product_id;
            o.order_price = p.price;
            // Status 3 is the one these tests use for a paid order.
            o.order_status = 3;
            o.ctime = "2025-06-01 10:00:00";
            o.contract_code = "HT" + o.order_id;
            st.orders.add(o);
        }
    }

    /** A question the user asked, answered when a reply is given. */
    private static void question(StandInServer.User user, String content, String reply) {
        StandInServer.State st = AppDriver.server().state();
        synchronized (st) {
            StandInServer.Question q = new StandInServer.Question();
            // ask_id is 1000 plus the question count, so ids stay distinct while questions are
            // only added.
            q.ask_id = 1000 + st.questions.size();
            q.user_id = user.user_id;
            q.ask_content = content;
            // The ask time changes with the question count modulo ten, so ten questions added in a
            // row get ten different times.
            q.ask_time = "2025-06-1" + st.questions.size() % 10 + " 10:00:00";
            // Status 1 with reply fields marks the question answered; a null reply leaves status 0
            // and no reply fields.
            q.status = reply == null ? 0 : 1;
            if (reply != null) {
                q.reply_time = "2025-06-20 15:00:00";
                q.reply_content = reply;
            }
            st.questions.add(q);
        }
    }

    /** Opens the Product tab and taps the product with that alias; returns the screen it opens. */
    private static Activity product(EntryActivity entry, String alias) {
        ((RadioButton) entry.findViewById(R.id.radio_product)).performClick();
        View root = entry.getWindow().getDecorView();
        // Waits until the product grid is shown and has laid out at least one item.
        assertTrue(AppDriver.waitFor(() -> {
            GridView grid = (GridView) AppDriver.shown(root, R.id.gv_product_list);
            return grid != null && grid.getChildCount() > 0;
        }, 5000));
        GridView grid = (GridView) AppDriver.shown(root, R.id.gv_product_list);
        // Every item whose alias matches is clicked, and the screen it opens is then followed.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (alias.equals(((ProductInfo) grid.getAdapter().getItem(i)).getProduct_alias())) {
                grid.performItemClick(grid.getChildAt(i), i, 0);
            }
        }
        Activity next = AppDriver.follow();
        AppDriver.waitFor(() -> false, 500);
        return next;
    }

    /** A new notice in the server stand-in, as the server holds it before pushing it; returns its news_id. */
    private static int notice(long category, String title, String content) {
        StandInServer.State st = AppDriver.server().state();
        synchronized (st) {
            StandInServer.Notice n = new StandInServer.Notice();
            n.category_id = category;
            // news_id is 8000 plus the notice count, returned so tests can match push extras and
            // read marks.
            n.news_id = 8000 + st.notices.size();
            n.title = title;
            n.content = content;
            n.ctime = "2025-06-20 15:00:00";
            st.notices.add(n);
            return n.news_id;
        }
    }

    private static Set<Integer> read(StandInServer.User user) {
        StandInServer.State st = AppDriver.server().state();
        synchronized (st) {
            Set<Integer> read = st.read.get(user.user_id);
            // A copy, so the result does not change after the lock is released. A user with no
            // read marks gives an empty set.
            return read == null ? new HashSet<>() : new HashSet<>(read);
        }
    }

    /** The HTML the detail screen gave its web view. */
    private static String page(Activity detail) {
        ShadowWebView.LoadDataWithBaseURL data = Shadows.shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadDataWithBaseURL();
        // An empty string until the web view has received data, so waits that check contains keep
        // polling.
        return data == null ? "" : data.data;
    }

    private static int notices(long category) {
        int n = 0;
        // Reads the notice list without the lock; the tests call it only while nothing else is
        // adding notices.
        for (StandInServer.Notice x : AppDriver.server().state().notices) if (x.category_id == category) n++;
        return n;
    }

    /** Starts the app and logs in through the Me tab's login screen. */
    private static EntryActivity login(StandInServer.User user) throws Exception {
        EntryActivity entry = AppDriver.launch(a -> { });
        ((RadioButton) entry.findViewById(R.id.radio_me)).performClick();
        AppDriver.pass(300);
        // On the Me tab, the text_username view opens the login screen.
        signIn(open(entry, R.id.text_username), user);
        return entry;
    }

    /** Fills in and sends the login screen. */
    private static void signIn(Activity login, StandInServer.User user) {
        ((EditText) login.findViewById(R.id.edittext_input_mobile)).setText(user.phone);
        ((EditText) login.findViewById(R.id.edittext_input_password)).setText(user.password);
        login.findViewById(R.id.button_login).performClick();
        // Login counts as done once the login screen finishes.
        assertTrue(AppDriver.waitFor(login::isFinishing, 5000));
    }

    /** Taps the shown view with that id and starts the activity the app asked for. */
    private static Activity open(Activity from, int id) {
        // Clicks the view with this id that is shown under the decor view, then starts the
        // activity the app asked for.
        AppDriver.shown(from.getWindow().getDecorView(), id).performClick();
        Activity next = AppDriver.follow();
        AppDriver.waitFor(() -> false, 300);
        return next;
    }

    /** The screen's list once it shows at least that many rows. */
    private static ListView listed(Activity activity, int rows) {
        ListView list = activity.findViewById(R.id.list);
        // Waits for the adapter to be set and to hold at least this many rows, a footer counted
        // among them.
        assertTrue(AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= rows, 5000));
        return list;
    }

    /** Row i of a list as its adapter shows it (rows off screen included; a footer is the last row). */
    private static View row(ListView list, int i) {
        // A null convertView makes the adapter build a new view from its current data, so the view
        // shows state changed since the list was drawn.
        return list.getAdapter().getView(i, null, list);
    }

    private static String text(View root, int id) {
        // Reads the text of the TextView with this id under the given view.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}

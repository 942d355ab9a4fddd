package com.fenbenex.infinitefinance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenbenex.infinitefinance.activity.EntryActivity;
import com.fenbenex.infinitefinance.activity.MessageListActivity;
import com.fenbenex.infinitefinance.activity.MyMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import standin.server.StandInServer;

/** Issue 8: my messages, asking a question, my questions and push, each from the app's start. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MessagesQuestionsTest {
    private static int users;

    @Test
    public void myMessagesListsUnreadCountsAndReadMessagesStopCounting() throws Exception {
        StandInServer.User user = newUser();
        EntryActivity entry = login(user);
        int system = notices(60);

        MyMessageActivity messages = (MyMessageActivity) open(entry, R.id.text_sys_message);
        ListView categories = listed(messages, 1);
        assertEquals("系统消息", text(categories.getChildAt(0), R.id.text_name));
        assertEquals(String.valueOf(system), text(categories.getChildAt(0), R.id.text_count));

        categories.performItemClick(categories.getChildAt(0), 0, 0);
        MessageListActivity list = (MessageListActivity) AppDriver.follow();
        ListView rows = listed(list, system);
        assertEquals("新功能上线：智能诊股", text(rows.getChildAt(0), R.id.text_title));
        assertEquals(View.GONE, categories.getChildAt(0).findViewById(R.id.text_count).getVisibility());

        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Activity detail = AppDriver.follow();
        AppDriver.waitFor(() -> false, 1000);
        assertEquals("系统消息", text(detail.getWindow().getDecorView(), R.id.tv_commont_title));

        messages = (MyMessageActivity) open(entry, R.id.text_sys_message);
        categories = listed(messages, 1);
        assertEquals(View.GONE, categories.getChildAt(0).findViewById(R.id.text_count).getVisibility());
        assertEquals(system, AppDriver.server().state().read.get(user.user_id).size());
    }

    // ------------------------------------------------------------------ helpers

    /** A fresh user in the server stand-in, so tests that change state don't meet each other. */
    private static StandInServer.User newUser() {
        StandInServer.State st = AppDriver.server().state();
        synchronized (st) {
            StandInServer.User u = new StandInServer.User();
            int n = ++users + st.users.size();
            u.user_id = String.valueOf(30000 + n);
            u.user_name = u.phone = String.format("1370000%04d", n);
            u.nick_name = "用户" + n;
            u.password = "123456";
            u.true_name = u.email = u.birthday = u.id_card = u.address = u.zip_code = "";
            u.sex = u.pid_type = u.province_id = u.city_id = 0;
            st.users.add(u);
            return u;
        }
    }

    private static int notices(long category) {
        int n = 0;
        for (StandInServer.Notice x : AppDriver.server().state().notices) if (x.category_id == category) n++;
        return n;
    }

    /** Starts the app and logs in through the Me tab's login screen. */
    private static EntryActivity login(StandInServer.User user) throws Exception {
        EntryActivity entry = AppDriver.launch(a -> { });
        ((RadioButton) entry.findViewById(R.id.radio_me)).performClick();
        AppDriver.pass(300);
        Activity login = open(entry, R.id.text_username);
        ((EditText) login.findViewById(R.id.edittext_input_mobile)).setText(user.phone);
        ((EditText) login.findViewById(R.id.edittext_input_password)).setText(user.password);
        login.findViewById(R.id.button_login).performClick();
        assertTrue(AppDriver.waitFor(login::isFinishing, 5000));
        return entry;
    }

    /** Taps the shown view with that id and starts the activity the app asked for. */
    private static Activity open(Activity from, int id) {
        AppDriver.shown(from.getWindow().getDecorView(), id).performClick();
        Activity next = AppDriver.follow();
        AppDriver.waitFor(() -> false, 300);
        return next;
    }

    /** The screen's list once it shows at least that many rows. */
    private static ListView listed(Activity activity, int rows) {
        ListView list = activity.findViewById(R.id.list);
        assertTrue(AppDriver.waitFor(() -> list.getAdapter() != null && list.getChildCount() >= rows, 5000));
        return list;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}

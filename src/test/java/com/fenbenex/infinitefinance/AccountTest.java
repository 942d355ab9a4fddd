/*
 * Robolectric tests that drive the account screens from the app's launch. They click real views
 * and check toasts, screen text, shared preferences and the StandInServer state that each request
 * changes. Each test starts the app through AppDriver, which also starts the one shared server.
 * The helpers below click a view, start the activity the app asked for and idle the main looper
 * while background requests are answered. Users get fresh mobile numbers so tests sharing that
 * server do not collide. newUser, vcode and the session removal lock the state object before
 * touching its collections.
 */
package com.fenbenex.infinitefinance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenbenex.infinitefinance.activity.EntryActivity;
import com.fenbenex.infinitefinance.activity.LoginActivity;
import com.fenbenex.infinitefinance.activity.MyDataActivity;
import com.fenbenex.infinitefinance.activity.MyMessageActivity;
import com.fenbenex.infinitefinance.activity.MyOrderActivity;
import com.fenbenex.infinitefinance.activity.MyProductActivity;
import com.fenbenex.infinitefinance.activity.MyQuestionActivity;
import com.fenbenex.infinitefinance.activity.RegisterActivity;
import com.fenbenex.infinitefinance.activity.SettingsActivity;
import com.fenbenex.infinitefinance.activity.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;

import standin.server.StandInServer;

/** Issue 4: register, log in, passwords, my data, settings and the my tab, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Counter mixed into newMobile so two numbers made in the same millisecond still differ.
     */
    private static int serial;

    @Test
    public void registerThenLogIn() throws Exception {
        // The empty listener skips any checks on the screens passed on the way to the main screen.
        EntryActivity entry = AppDriver.launch(a -> { });
        Activity login = open(entry, R.id.text_username);
        Activity register = open(login, R.id.text_register);
        String mobile = newMobile();
        type(register, R.id.edittext_input_mobile, mobile);
        click(register, R.id.text_send_verify_code);
        // Waits for the send request to reach the server, which keeps the registration code under
        // the key mobile#1.
        AppDriver.waitFor(() -> vcode(mobile, 1) != null, 10000);
        assertEquals("59s", text(register, R.id.text_send_verify_code));
        Activity law = open(register, R.id.text_term);
        assertEquals("file:///android_asset/law.html", shadowOf((WebView) law.findViewById(R.id.webview)).getLastLoadedUrl());
        // Opening the asset throws if law.html is not packaged, so this checks that the file the
        // WebView was pointed at exists.
        law.getAssets().open("law.html").close();
        type(register, R.id.edittext_input_verify_code, vcode(mobile, 1));
        type(register, R.id.edittext_input_password, "abc123");
        type(register, R.id.edittext_confirm_password, "abc123");
        // With every field filled the register button is still disabled until the terms checkbox
        // is ticked.
        assertFalse(register.findViewById(R.id.button_register).isEnabled());
        click(register, R.id.checkbox);
        assertEquals("注册成功", toast(register, R.id.button_register));
        assertTrue(register.isFinishing());
        // The server kept the password exactly as typed, which the login right after relies on.
        assertEquals("abc123", st().user(mobile).password);

        assertEquals("登录成功", logIn(login, mobile, "abc123"));
        backTo(entry);
        // The main screen masks the middle of the number, so 13712345678 shows as 1371****678 (the
        // first four and the last three digits).
        assertEquals(mobile.substring(0, 4) + "****" + mobile.substring(8), text(entry, R.id.text_username));
    }

    @Test
    public void registerRefusesBadInput() {
        // Starts the server and points the app at it before the screen is built, because this test
        // builds RegisterActivity directly instead of launching the app.
        AppDriver.server();
        Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        assertEquals("手机号不能为空", toast(register, R.id.text_send_verify_code));
        // 12345678901 is refused because its second digit is 2, outside the 3-9 the mobile pattern
        // allows.
        type(register, R.id.edittext_input_mobile, "12345678901");
        assertEquals("手机号格式不正确", toast(register, R.id.text_send_verify_code));
        String mobile = newMobile();
        type(register, R.id.edittext_input_mobile, mobile);
        type(register, R.id.edittext_input_verify_code, "000000");
        type(register, R.id.edittext_input_password, "abc123");
        type(register, R.id.edittext_confirm_password, "abc124");
        // Ticking the checkbox enables the register button, so the password checks below can be
        // reached.
        click(register, R.id.checkbox);
        assertEquals("两次输入的密码不一致", toast(register, R.id.button_register));
        type(register, R.id.edittext_input_password, "abc");
        type(register, R.id.edittext_confirm_password, "abc");
        assertEquals("密码格式不正确，请输入6-16位字母或数字", toast(register, R.id.button_register));
        click(register, R.id.text_send_verify_code);
        AppDriver.waitFor(() -> vcode(mobile, 1) != null, 10000);
        // Types a code that differs from the one the server issued, whichever of the two values
        // that happens to be.
        type(register, R.id.edittext_input_verify_code, vcode(mobile, 1).equals("000000") ? "000001" : "000000");
        type(register, R.id.edittext_input_password, "abc123");
        type(register, R.id.edittext_confirm_password, "abc123");
        assertEquals("验证码错误或已过期", toast(register, R.id.button_register));
        // No account is created for a wrong code, and the screen stays open for another try.
        assertNull(st().user(mobile));
        assertFalse(register.isFinishing());
    }

    @Test
    public void logInShowsServerMessageThenStoresSession() throws Exception {
        EntryActivity entry = AppDriver.launch(a -> { });
        Activity login = open(entry, R.id.text_username);
        // 13800000000 is not created by this test; the server is expected to already hold it with
        // password 123456.
        assertEquals("用户名或密码错误", logIn(login, "13800000000", "654321"));
        assertFalse(MyApplication.getInstance().isLogin());
        assertEquals("登录成功", logIn(login, "13800000000", "123456"));
        // The session id the app saved must map to user 10001 in the server's sessions and must
        // match the id in the app's in-memory user info.
        String sid = prefs("user_info").getString("sessionid", null);
        assertEquals("10001", st().sessions.get(sid).user_id);
        assertTrue(MyApplication.getInstance().isLogin());
        assertEquals(sid, MyApplication.getInstance().getUserInfo().getSessionid());
        assertTrue(prefs("settings").getBoolean("is_push", false));
        backTo(entry);
        assertEquals("1380****000", text(entry, R.id.text_username));
    }

    @Test
    public void forgotPasswordSetsTheOneThatWorks() throws Exception {
        // newUser puts the account straight into the server state and skips the register screen.
        StandInServer.User u = newUser("old123");
        EntryActivity entry = AppDriver.launch(a -> { });
        Activity login = open(entry, R.id.text_username);
        Activity forget = open(login, R.id.text_forget_password);
        type(forget, R.id.edittext_input_mobile, u.phone);
        click(forget, R.id.text_send_verify_code);
        // The forgotten-password code is kept under type 2, apart from registration codes.
        AppDriver.waitFor(() -> vcode(u.phone, 2) != null, 10000);
        type(forget, R.id.edittext_input_verify_code, vcode(u.phone, 2));
        type(forget, R.id.edittext_input_password, "new456");
        type(forget, R.id.edittext_confirm_password, "new456");
        assertEquals("修改成功", toast(forget, R.id.button_commit));
        assertTrue(forget.isFinishing());
        // Both logins use the login screen that is still open under the finished forget screen.
        assertEquals("用户名或密码错误", logIn(login, u.phone, "old123"));
        assertEquals("登录成功", logIn(login, u.phone, "new456"));
    }

    @Test
    public void changePasswordNeedsLoginAndTheOldPassword() throws Exception {
        StandInServer.User u = newUser("old123");
        EntryActivity entry = AppDriver.launch(a -> { });
        // Before login the modify-password row only shows a toast and opens no screen.
        assertEquals("请先登录", toast(open(entry, R.id.text_setting), R.id.linear_modify_password));
        logIn(open(entry, R.id.text_username), u.phone, "old123");
        Activity modify = open(open(entry, R.id.text_setting), R.id.linear_modify_password);
        type(modify, R.id.edittext_input_old_password, "bad123");
        type(modify, R.id.edittext_input_new_password, "new456");
        type(modify, R.id.edittext_confirm_new_password, "new456");
        assertEquals("原密码错误", toast(modify, R.id.button_commit));
        type(modify, R.id.edittext_input_old_password, "old123");
        assertEquals("修改成功", toast(modify, R.id.button_commit));
        assertTrue(modify.isFinishing());
        // u is the same object held in the server's user list, so the server's change shows
        // through it.
        assertEquals("new456", u.password);
    }

    @Test
    public void myDataSavesEachFieldAndReadsItBack() throws Exception {
        StandInServer.User u = newUser("abc123");
        EntryActivity entry = AppDriver.launch(a -> { });
        logIn(open(entry, R.id.text_username), u.phone, "abc123");
        backTo(entry);
        Activity data = open(entry, R.id.text_username);
        // The mobile label is filled only once the profile request is answered, so the test waits
        // for it before reading any field.
        AppDriver.waitFor(() -> u.phone.equals(text(data, R.id.text_mobile)), 10000);
        assertEquals(u.phone, text(data, R.id.text_mobile));
        assertEquals("保密", text(data, R.id.text_sex));
        click(data, R.id.linear_id_card); // 证件类型未设置（0）：按身份证编辑
        assertEquals(1, shadowOf(data).getNextStartedActivityForResult().intent.getIntExtra("data_type", -1));

        click(data, R.id.linear_sex);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        // Item 2 of the sex list was chosen; the server stores sex 2, which the reopened screen
        // shows as 女.
        AppDriver.waitFor(() -> Integer.valueOf(2).equals(u.sex), 10000);
        click(data, R.id.linear_birthday);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 4 is May and the server receives 1990-05-20.
        picker.updateDate(1990, 4, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.waitFor(() -> "1990-05-20".equals(u.birthday), 10000);

        // Records the request code so the name screen's result can be handed back by hand through
        // returnResult.
        int code = forResult(data, () -> click(data, R.id.linear_name));
        Activity name = AppDriver.follow();
        type(name, R.id.edit_data, "王五");
        shadowOf(name).clickMenuItem(R.id.menu_save);
        // The test waits for the name screen to finish before passing its result back, since
        // returnResult asserts that it has finished.
        AppDriver.waitFor(name::isFinishing, 10000);
        returnResult(data, code, name);
        assertEquals("王五", text(data, R.id.text_name));

        // Picking an area takes two screens: the province list starts the city list for a result.
        // The results are returned by hand in reverse order, from cities to provinces and then
        // from provinces to the data screen.
        int areaCode = forResult(data, () -> click(data, R.id.linear_city));
        Activity provinces = AppDriver.follow();
        int cityCode = forResult(provinces, () -> pick(provinces, "上海"));
        Activity cities = AppDriver.follow();
        pick(cities, "浦东新区");
        returnResult(provinces, cityCode, cities);
        returnResult(data, areaCode, provinces);
        assertEquals("上海浦东新区", text(data, R.id.text_city));
        AppDriver.waitFor(() -> Integer.valueOf(3103).equals(u.city_id), 10000);

        // A newly opened my-data screen shows the values as read back from the server, not as left
        // in the first screen's views.
        Activity again = open(entry, R.id.text_username);
        AppDriver.waitFor(() -> "王五".equals(text(again, R.id.text_name)), 10000);
        assertEquals("王五", text(again, R.id.text_name));
        assertEquals("女", text(again, R.id.text_sex));
        assertEquals("1990-05-20", text(again, R.id.text_birthday));
        assertEquals("上海浦东新区", text(again, R.id.text_city));
    }

    @Test
    public void settingsJobs() throws Exception {
        StandInServer.User u = newUser("abc123");
        EntryActivity entry = AppDriver.launch(a -> { });
        logIn(open(entry, R.id.text_username), u.phone, "abc123");
        // A 4096-byte file in the cache directory makes the cache size label differ from 0B before
        // clearing.
        try (FileOutputStream out = new FileOutputStream(new File(entry.getCacheDir(), "junk"))) {
            out.write(new byte[4096]);
        }
        Activity settings = open(entry, R.id.text_setting);
        assertEquals("当前版本:1.3.6", text(settings, R.id.text_current_version));
        assertNotEquals("0B", text(settings, R.id.text_cache));

        click(settings, R.id.switch_push);
        // Turning push off saves false in the settings preferences, tells the server and updates
        // the app's own flag.
        assertTrue(AppDriver.waitFor(() -> !prefs("settings").getBoolean("is_push", true), 10000));
        assertFalse(u.is_push);
        assertFalse(MyApplication.getInstance().isPush());

        click(settings, R.id.linear_clear_cache);
        confirm();
        assertEquals("0B", text(settings, R.id.text_cache));

        assertEquals("已是最新版本", toast(settings, R.id.linear_check_update));
        assertTrue(AppDriver.screenText(open(settings, R.id.linear_about_us)).contains("版本号: 1.3.6"));

        Activity feedback = open(settings, R.id.linear_feedback);
        // Blank input leaves the commit button disabled. The stored text is trimmed, as the
        // pattern below without spaces shows.
        type(feedback, R.id.edittext_input_suggestion, "   ");
        assertFalse(feedback.findViewById(R.id.button_commit).isEnabled());
        type(feedback, R.id.edittext_input_suggestion, " 希望增加自选股 ");
        assertEquals("提交成功", toast(feedback, R.id.button_commit));
        // Each feedback entry is kept as the user id, a middle field and the trimmed text, joined
        // by |.
        assertTrue(st().feedback.get(st().feedback.size() - 1).matches(u.user_id + "\\|.*\\|希望增加自选股"));

        // Logging out after the confirm dialog clears the saved session id and resets the my tab
        // label.
        click(settings, R.id.text_logout);
        confirm();
        assertTrue(settings.isFinishing());
        assertFalse(MyApplication.getInstance().isLogin());
        assertNull(prefs("user_info").getString("sessionid", null));
        backTo(entry);
        assertEquals("登录/注册", text(entry, R.id.text_username));
    }

    @Test
    public void myTabOpensEachEntryAndGatesTheLoginOnes() throws Exception {
        EntryActivity entry = AppDriver.launch(a -> { });
        // These five entries need a login. Before login each starts LoginActivity; after login
        // each starts the screen at the same index of screens.
        int[] gated = {R.id.text_username, R.id.text_my_product, R.id.text_my_order, R.id.text_sys_message, R.id.text_my_question};
        myTab(entry);
        for (int id : gated) {
            assertEquals(LoginActivity.class.getName(), started(entry, id));
        }
        assertEquals(SettingsActivity.class.getName(), started(entry, R.id.text_setting));
        click(entry, R.id.text_stock_school);
        Activity web = AppDriver.follow();
        assertTrue(web instanceof WebActivity);
        // The title is compared together with the trailing spaces the app gives it.
        assertEquals("股民学苑         ", ((android.support.v7.app.AppCompatActivity) web).getSupportActionBar().getTitle());
        assertEquals("http://wx.stockschool.example/h5/index.html#/",
                shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

        logIn(open(entry, R.id.text_username), "13800000000", "123456");
        backTo(entry);
        Class<?>[] screens = {MyDataActivity.class, MyProductActivity.class, MyOrderActivity.class, MyMessageActivity.class,
                MyQuestionActivity.class};
        for (int k = 0; k < gated.length; k++) {
            assertEquals(screens[k].getName(), started(entry, gated[k]));
        }
    }

    @Test
    public void unknownSessionIsRefused() throws Exception {
        StandInServer.User u = newUser("abc123");
        EntryActivity entry = AppDriver.launch(a -> { });
        logIn(open(entry, R.id.text_username), u.phone, "abc123");
        // Dropping the session on the server's side makes the app's next request carry an id the
        // server no longer knows.
        synchronized (st()) {
            st().sessions.remove(MyApplication.getInstance().getUserInfo().getSessionid());
        }
        // The count taken now shows later that the refused request stored nothing.
        int before = st().feedback.size();
        Activity feedback = open(open(entry, R.id.text_setting), R.id.linear_feedback);
        type(feedback, R.id.edittext_input_suggestion, "意见");
        assertEquals("登录已失效，请重新登录", toast(feedback, R.id.button_commit));
        assertEquals(before, st().feedback.size());
        assertFalse(feedback.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    private static StandInServer.State st() {
        return AppDriver.server().state();
    }

    private static String newMobile() {
        // Gives 137 followed by the last eight digits of millis*10+serial: at 123456789 ms with
        // serial 0 that is 1234567890 mod 10^8 = 34567890, so 13734567890.
        return String.format("137%08d", (System.currentTimeMillis() * 10 + serial++) % 100000000L);
    }

    /** A user the stand-in knows, with an empty profile (as user/mobile_reg makes one). */
    private static StandInServer.User newUser(String password) {
        StandInServer.User u = new StandInServer.User();
        u.phone = u.user_name = newMobile();
        // The user id is 2 followed by the last eight digits of the phone, so 13734567890 gets
        // user id 234567890.
        u.user_id = "2" + u.phone.substring(3);
        u.password = password;
        // Every profile field is blank or 0, which the my data test reads as 保密 for sex and an
        // unset id type.
        u.nick_name = u.true_name = u.email = u.birthday = u.id_card = u.address = u.zip_code = "";
        u.sex = u.pid_type = u.province_id = u.city_id = 0;
        synchronized (st()) {
            st().users.add(u);
        }
        return u;
    }

    private static String vcode(String mobile, int vtype) {
        synchronized (st()) {
            // Codes are kept per mobile and type under the key mobile#type, and the first array
            // element is the code itself.
            String[] c = st().vcodes.get(mobile + "#" + vtype);
            return c == null ? null : c[0];
        }
    }

    private static android.content.SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static void myTab(EntryActivity entry) {
        ((RadioButton) entry.findViewById(R.id.radio_me)).performClick();
        // Idles the looper for 300 ms of wall time so the tab switch, and any request it sends,
        // can settle.
        AppDriver.waitFor(() -> false, 300);
    }

    private static void click(Activity a, int id) {
        // On the main screen a view from another tab may be missing or hidden, so the my tab is
        // selected first.
        if (a instanceof EntryActivity && (a.findViewById(id) == null || !a.findViewById(id).isShown())) {
            myTab((EntryActivity) a);
        }
        a.findViewById(id).performClick();
        AppDriver.waitFor(() -> false, 100);
    }

    /** Clicks and starts the screen the app asked for. */
    private static Activity open(Activity a, int id) {
        click(a, id);
        // Builds the activity the app asked to start; open returns null when the click started
        // nothing.
        Activity next = AppDriver.follow();
        AppDriver.waitFor(() -> false, 500);
        return next;
    }

    /** Clicks and returns the class of the screen the app asked for, without starting it. */
    private static String started(Activity a, int id) {
        click(a, id);
        // getNextStartedActivity also takes the intent off the queue, so each call of started sees
        // only the intent from its own click.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks and waits for the toast it leads to (answered by the stand-in where a request is sent). */
    private static String toast(Activity a, int id) {
        // The count taken before the click tells a new toast from an older one; null comes back if
        // none appears within 10 seconds.
        int shown = ShadowToast.shownToastCount();
        click(a, id);
        AppDriver.waitFor(() -> ShadowToast.shownToastCount() > shown, 10000);
        return ShadowToast.shownToastCount() > shown ? ShadowToast.getTextOfLatestToast() : null;
    }

    private static String logIn(Activity login, String mobile, String password) {
        type(login, R.id.edittext_input_mobile, mobile);
        type(login, R.id.edittext_input_password, password);
        return toast(login, R.id.button_login);
    }

    private static void confirm() {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.waitFor(() -> false, 100);
    }

    /** Android resumes the screen below when the one on top finishes. */
    private static void backTo(Activity a) {
        // Pauses and then resumes the activity through Activity's non-public performPause and
        // performResume, so its onResume runs as it does when a screen above it finishes.
        ReflectionHelpers.callInstanceMethod(Activity.class, a, "performPause");
        ReflectionHelpers.callInstanceMethod(Activity.class, a, "performResume",
                ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "back"));
        AppDriver.waitFor(() -> false, 300);
    }

    /** Runs the action and returns the request code of the screen it starts for a result. */
    private static int forResult(Activity a, Runnable action) {
        ShadowActivity s = shadowOf(a);
        // Empties the queue of for-result intents so the peek below sees only the one this action
        // starts.
        while (s.getNextStartedActivityForResult() != null) {
            // drop what was started before
        }
        action.run();
        return s.peekNextStartedActivityForResult().requestCode;
    }

    /** Android hands the finished screen's result to the one that started it. */
    private static void returnResult(Activity to, int requestCode, Activity from) {
        assertTrue(from.isFinishing());
        // Passes the finished screen's result code and intent to onActivityResult of the screen
        // that started it.
        shadowOf(to).callOnActivityResult(requestCode, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        AppDriver.waitFor(() -> false, 300);
    }

    /** Taps the row of the area list that shows the name. */
    private static void pick(Activity a, String name) {
        ListView list = a.findViewById(R.id.list);
        // getView builds each row afresh so its label can be read. The matching row is clicked at
        // its adapter position, with the id set to the same index.
        for (int k = 0; k < list.getAdapter().getCount(); k++) {
            View row = list.getAdapter().getView(k, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.text_chosen_area)).getText().toString())) {
                list.performItemClick(row, k, k);
                return;
            }
        }
        // Fails the test when no row shows the name, instead of going on with nothing picked.
        throw new AssertionError(name + " is not listed");
    }
}

/*
 * Launches the app through AppDriver and checks each piece of data EntryActivity syncs from the
 * server: the start-up ad cached in the advertisement prefs, the update dialog and download, the
 * province and city tables, the stock table with its signature, the product phone table and prefs,
 * and the logged-in user's info. Tests change fields of the server state held in st to drive each
 * case and put them back in finally blocks. Most checks wait for the app's background work by
 * polling tables or prefs with AppDriver.waitFor or passUntil. The download check polls the disk
 * from the test thread instead.
 */
package com.fenbenex.infinitefinance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.fenbenex.infinitefinance.activity.AdvertiseActivity;
import com.fenbenex.infinitefinance.activity.EntryActivity;
import com.fenbenex.infinitefinance.activity.LoginActivity;
import com.fenbenex.infinitefinance.bean.UserInfo;
import com.fenbenex.infinitefinance.database.financedatabase.City;
import com.fenbenex.infinitefinance.database.financedatabase.ProductPhone;
import com.fenbenex.infinitefinance.database.financedatabase.Province;
import com.fenbenex.infinitefinance.database.financedatabase.StockTable;
import com.fenbenex.infinitefinance.utils.SharedPreferencesUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.server.StandInServer;

/**
 * What EntryActivity keeps in step on each start (issue 3): the start-up ad, the app update, the
 * area list, the stock code list, the product phones and the logged-in user's info.
 */
@RunWith(RobolectricTestRunner.class)
public class EntryJobsTest {
    /**
     * Application context used to read prefs and string resources.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Live state of the server the app talks to; tests edit its fields to change what the app
     * receives.
     */
    private final StandInServer.State st = AppDriver.server().state();

    @Test
    public void startupAdIsCachedAndShownWithCountdownOnNextStart() throws Exception {
        AppDriver.launch(a -> { });
        // The first launch only stores the ad; passUntil gives the app up to 5 s of app time to
        // write the img key.
        assertTrue(passUntil(() -> prefs("advertisement").contains("img")));
        JsonObject ad = st.ads.getAsJsonObject("startup");
        // The cached image and link must equal the server's startup ad.
        assertEquals(ad.get("image").getAsString(), prefs("advertisement").getString("img", null));
        assertEquals(ad.get("link").getAsString(), prefs("advertisement").getString("link", null));

        List<String> countdown = new ArrayList<>();
        List<Activity> ads = new ArrayList<>();
        // The second launch shows AdvertiseActivity from the cache, and its countdown label is
        // read three times, one second of app time apart.
        AppDriver.launch(a -> {
            if (a instanceof AdvertiseActivity) {
                ads.add(a);
                for (int i = 0; i < 3; i++) {
                    countdown.add(text(a, R.id.text));
                    AppDriver.pass(1000);
                }
            }
        });
        // Exactly one ad screen must open, with its image set, and it finishes on its own once the
        // countdown has run.
        assertEquals(1, ads.size());
        assertEquals(Arrays.asList("3 跳过", "2 跳过", "1 跳过"), countdown);
        assertNotNull(((ImageView) ads.get(0).findViewById(R.id.img_advertise)).getDrawable());
        assertTrue(ads.get(0).isFinishing());
    }

    @Test
    public void adSkipsOnTapOpensItsLinkAndIsDroppedWhenTheServerHasNone() throws Exception {
        // Fills the ad cache first so that the next launches open AdvertiseActivity.
        AppDriver.launch(a -> { });
        assertTrue(passUntil(() -> prefs("advertisement").contains("img")));
        // 点“跳过”立即进入主界面
        AppDriver.launch(a -> {
            if (a instanceof AdvertiseActivity) {
                // Tapping the countdown label skips the ad and finishes the screen at once.
                a.findViewById(R.id.text).performClick();
                assertTrue(a.isFinishing());
            }
        });
        // 点广告图打开链接，返回后进入主界面
        String link = st.ads.getAsJsonObject("startup").get("link").getAsString();
        AppDriver.launch(a -> {
            if (a instanceof AdvertiseActivity) {
                // Tapping the image starts an ACTION_VIEW intent for the ad's link.
                a.findViewById(R.id.img_advertise).performClick();
                Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                assertEquals(Intent.ACTION_VIEW, view.getAction());
                assertEquals(link, view.getDataString());
                // While the link is open, 5 s of app time pass, longer than the 3 s countdown,
                // without the ad finishing; the restart call then brings the activity back as a
                // user returning would.
                AppDriver.pass(5000);
                assertFalse(a.isFinishing());
                InstrumentationRegistry.getInstrumentation().callActivityOnRestart(a);
            }
        });
        // 服务端没有广告：缓存清掉，下次启动直接进入主界面
        JsonElement image = st.ads.getAsJsonObject("startup").get("image");
        // An empty image on the server counts as no ad: one launch must clear the img key, and the
        // launch after must show no ad screen.
        st.ads.getAsJsonObject("startup").addProperty("image", "");
        try {
            AppDriver.launch(a -> { });
            assertTrue(passUntil(() -> !prefs("advertisement").contains("img")));
            List<Activity> ads = new ArrayList<>();
            AppDriver.launch(a -> {
                if (a instanceof AdvertiseActivity) {
                    ads.add(a);
                }
            });
            assertTrue(ads.isEmpty());
        } finally {
            // Puts the original image element back so the change does not outlive this test.
            st.ads.getAsJsonObject("startup").add("image", image);
        }
    }

    /**
     * Under Robolectric (SDK 35) getPackageArchiveInfo(path, GET_SIGNATURES) runs the framework's
     * own parser on the downloaded file: the stand-in's bytes are no package, so it answers null
     * and the file is refused. (Robolectric can't collect a real APK's signatures either, and its
     * installed app has none, so the install intent can't be reached here.)
     */
    @Test
    public void updateDownloadsThePackageAndRefusesOneNotSignedLikeTheApp() throws Exception {
        // Mounts external storage so the download can go to its stockstar folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(Environment.getExternalStorageDirectory(), "stockstar");
        // Version 15 on the server brings up the update dialog; 14 does not, as the forced-update
        // test shows.
        st.update.version = 15;
        try {
            EntryActivity entry = AppDriver.launch(a -> { });
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // The dialog shows the server's update note, and its positive button starts the
            // download path.
            assertEquals(st.update.update_note, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppDriver.waitFor(() -> false, 100);

            // The download first asks for write-storage permission; the test grants it by calling
            // the result callback directly.
            ShadowActivity.PermissionsRequest request = shadowOf(entry).getLastRequestedPermission();
            assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
            entry.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED});
            // 文件确实下载到了 stockstar 目录（主线程回调还没运行）
            File[] files = downloaded(dir, "stand-in apk".length());
            // Exactly one file named SSFinanceApp_, digits and .apk must reach the full length;
            // downloaded polls without running the main looper, so the file is seen before it is
            // refused.
            assertEquals(1, files.length);
            assertTrue(files[0].getName().matches("SSFinanceApp_\\d+\\.apk"));

            // Once the main thread runs, the package check refuses the file: it is deleted and the
            // download_failed toast is shown.
            assertTrue(AppDriver.waitFor(() -> !files[0].exists(), 5000));
            assertEquals(app.getString(R.string.download_failed), ShadowToast.getTextOfLatestToast());
            // 只有系统的权限请求，没有安装
            for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                // Drains every started intent; none may carry ACTION_VIEW.
                assertFalse(Intent.ACTION_VIEW.equals(started.getAction()));
            }
            // The refused update leaves the app open.
            assertFalse(entry.isFinishing());
        } finally {
            // Resets the version so later tests are offered no update.
            st.update.version = 14;
        }
    }

    @Test
    public void forcedUpdateCannotBeDismissedAndLaterLeavesTheAppWhileOptionalStays() throws Exception {
        // Saved so the finally block can restore the server's version config.
        String config = st.update.version_config;
        st.update.version = 15;
        try {
            EntryActivity entry = AppDriver.launch(a -> { });
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            // With the default config the update is optional: the dialog can be cancelled and its
            // negative button leaves the app running.
            assertTrue(shadowOf(dialog).isCancelable());
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            AppDriver.pass(100);
            assertFalse(entry.isFinishing());

            // With min_version set to 15, the dialog must not be cancellable, and its negative
            // button, labelled update_later, must finish EntryActivity.
            st.update.version_config = "{\"min_version\": 15}";
            entry = AppDriver.launch(a -> { });
            dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertFalse(shadowOf(dialog).isCancelable());
            assertEquals(app.getString(R.string.update_later), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            AppDriver.pass(100);
            assertTrue(entry.isFinishing());

            // 已是最新版本：不弹窗
            st.update.version = 14;
            // Clears the recorded dialogs so that a null below means no dialog came on this
            // launch.
            ShadowDialog.reset();
            AppDriver.launch(a -> { });
            assertNull(ShadowDialog.getLatestDialog());
            // 回答里的 version_config 不完整，解析不了：不弹窗，程序照常
            st.update.version = 15;
            // A config missing its closing brace can't be parsed, and the launch must go on with
            // no dialog; no new reset is needed, as none was recorded since the last one.
            st.update.version_config = "{\"min_version\": 15";
            AppDriver.launch(a -> { });
            assertNull(ShadowDialog.getLatestDialog());
        } finally {
            // Restores both version fields for later tests.
            st.update.version = 14;
            st.update.version_config = config;
        }
    }

    @Test
    public void areaListIsStoredAsProvincesWithTheirCities() throws Exception {
        AppDriver.launch(a -> { });
        // Each element of area_list is one province with a citys array.
        int provinces = st.resource.getAsJsonArray("area_list").size();
        // Waits up to 5 s until the Province table has one row per element; the has_area flag in
        // settings must then be set.
        assertTrue(AppDriver.waitFor(() -> SQLite.select().from(Province.class).queryList().size() == provinces, 5000));
        assertTrue(prefs("settings").getBoolean("has_area", false));
        // Sums the citys arrays of all provinces for the expected City row count.
        int cities = 0;
        for (JsonElement p : st.resource.getAsJsonArray("area_list")) {
            cities += p.getAsJsonObject().getAsJsonArray("citys").size();
        }
        List<City> stored = SQLite.select().from(City.class).queryList();
        assertEquals(cities, stored.size());
        for (City c : stored) {
            // Each city's id divided by 100 is its province id, so a city 3201 belongs to province
            // 32.
            assertEquals(c.getCity_id() / 100, (int) c.getProvince_id());
        }
    }

    @Test
    public void stockListIsReplacedOnANewSignatureAndKeptOnAnUnchangedOne() throws Exception {
        AppDriver.launch(a -> { });
        // After the first launch the local stock table has as many rows as the server list, and a
        // signature is kept in settings.
        assertTrue(AppDriver.waitFor(() -> stocks().size() == st.stocks.size(), 5000));
        String signature = prefs("settings").getString("stock_code_signature", null);
        assertNotNull(signature);

        // 签名未变：服务端回空列表，本地表保持原样（包括本地多出的一行）
        StockTable marker = new StockTable();
        // An extra local row that the server does not list; it survives only if the table is left
        // untouched.
        marker.setStock_code("000000");
        marker.save();
        AppDriver.launch(a -> { });
        // There is no condition to wait for here, so one second of app time is let pass before
        // counting.
        AppDriver.waitFor(() -> false, 1000);
        // The server count plus the marker row, with the same signature, shows the table was kept.
        assertEquals(st.stocks.size() + 1, stocks().size());
        assertEquals(signature, prefs("settings").getString("stock_code_signature", null));

        // 服务端列表变了：新签名，整表替换
        JsonObject added = new JsonObject();
        // Adding a stock to the server list changes its signature, so the launch must replace the
        // whole table, adding 688981 and dropping the marker.
        added.addProperty("stock_code", "688981");
        added.addProperty("stock_name", "中芯国际");
        added.addProperty("market_type", 1);
        added.addProperty("status", 1);
        added.addProperty("pin_yin", "ZXGJ");
        st.stocks.add(added);
        try {
            AppDriver.launch(a -> { });
            assertTrue(AppDriver.waitFor(() -> stocks().size() == st.stocks.size(), 5000));
            assertTrue(stocks().contains("688981"));
            assertFalse(stocks().contains("000000"));
            assertFalse(signature.equals(prefs("settings").getString("stock_code_signature", null)));
        } finally {
            // Removes the added stock so the server list is as before.
            st.stocks.remove(added);
        }
    }

    @Test
    public void productPhonesFillTheTableAndThePhonePrefs() throws Exception {
        AppDriver.launch(a -> { });
        // One ProductPhone row per server product.
        assertTrue(AppDriver.waitFor(() -> SQLite.select().from(ProductPhone.class).queryList().size() == st.products.size(), 5000));
        // The ALPHA_LH row must carry the server product id and the contact's product_intro_tel.
        ProductPhone lh = SQLite.select().from(ProductPhone.class).queryList().stream()
                .filter(p -> "ALPHA_LH".equals(p.getProduct_alias())).findFirst().get();
        assertEquals(st.alias("ALPHA_LH").product_id, (int) lh.getProduct_id());
        assertEquals(st.contact.get("product_intro_tel").getAsString(), lh.getProduct_intro_tel());
        // Phone prefs: complain_tel comes from the contact's top level, help_tel from its help
        // object, and consultant_work_time from consultant.work_time.
        SharedPreferences phones = prefs("phone_info");
        assertEquals(st.contact.get("complain_tel").getAsString(), phones.getString("complain_tel", null));
        JsonObject help = st.contact.getAsJsonObject("help");
        assertEquals(help.get("help_tel").getAsString(), phones.getString("help_tel", null));
        assertEquals(st.contact.getAsJsonObject("consultant").get("work_time").getAsString(),
                phones.getString("consultant_work_time", null));
    }

    @Test
    public void loggedInUsersInfoIsRefreshedOnTheNextStart() throws Exception {
        // Logs in through the me tab and LoginActivity as a user would, so the app holds a
        // logged-in user.
        EntryActivity entry = AppDriver.launch(a -> { });
        ((RadioButton) entry.findViewById(R.id.radio_me)).performClick();
        AppDriver.waitFor(() -> false, 500);
        AppDriver.shown(entry.getWindow().getDecorView(), R.id.text_username).performClick();
        Activity login = AppDriver.follow();
        assertTrue(login instanceof LoginActivity);
        ((EditText) login.findViewById(R.id.edittext_input_mobile)).setText("13800000000");
        ((EditText) login.findViewById(R.id.edittext_input_password)).setText("123456");
        login.findViewById(R.id.button_login).performClick();
        assertTrue(AppDriver.waitFor(login::isFinishing, 5000));

        StandInServer.User user = st.user("13800000000");
        String nick = user.nick_name;
        // A nanoTime suffix makes the new nick differ from any stored one, so a match below can
        // only come from a refresh.
        user.nick_name = "股民小张" + System.nanoTime();
        try {
            AppDriver.launch(a -> { });
            // Waits until the next launch has written the new nick to the saved user info; the
            // app's in-memory user must then agree in nick and id.
            assertTrue(AppDriver.waitFor(() -> user.nick_name.equals(SharedPreferencesUtils.getUserInfo(app).getNick_name()), 5000));
            UserInfo current = MyApplication.getInstance().getUserInfo();
            assertEquals(user.nick_name, current.getNick_name());
            assertEquals(user.user_id, current.getUser_id());
        } finally {
            // Puts the server nick back for later tests.
            user.nick_name = nick;
        }
    }

    /**
     * Opens a named prefs file in private mode to read what the app stored.
     */
    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Lets app time pass (Picasso's dispatcher batches on app time) until cond holds, at most 5 s. */
    private static boolean passUntil(java.util.function.BooleanSupplier cond) {
        // At most 20 steps of 250 ms; the final check gives the answer even when the last step
        // made cond true.
        for (int i = 0; i < 20 && !cond.getAsBoolean(); i++) {
            AppDriver.pass(250);
        }
        return cond.getAsBoolean();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Stock codes of all rows in StockTable, used for size and contains checks.
     */
    private static List<String> stocks() {
        List<String> codes = new ArrayList<>();
        for (StockTable s : SQLite.select().from(StockTable.class).queryList()) {
            codes.add(s.getStock_code());
        }
        return codes;
    }

    /** Waits, without running the main looper, until the download has written the whole file. */
    private static File[] downloaded(File dir, long length) throws InterruptedException {
        // 250 tries of 20 ms real time, about 5 s; only the first file is checked, and the empty
        // array on timeout makes the caller's count assertion fail.
        for (int i = 0; i < 250; i++) {
            File[] files = dir.listFiles();
            if (files != null && files.length > 0 && files[0].length() == length) {
                return files;
            }
            Thread.sleep(20);
        }
        return new File[0];
    }
}

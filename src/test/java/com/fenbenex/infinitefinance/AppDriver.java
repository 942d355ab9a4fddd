package com.fenbenex.infinitefinance;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.support.v4.view.ViewPager;

import com.fenbenex.infinitefinance.activity.EntryActivity;
import com.fenbenex.infinitefinance.activity.GuideActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/** Drives the app under Robolectric against the server stand-in, for the tests and for AppStart. */
public final class AppDriver {
    private static StandInServer server;

    private AppDriver() {
    }

    /** Starts the server stand-in once per JVM on a free loopback port and points the app at it. */
    public static synchronized StandInServer server() {
        if (server == null) {
            server = StandInServer.start(0);
            System.setProperty("infinitefinance.server", server.baseUrl());
        }
        return server;
    }

    /** Points the app at a closed loopback port, so its requests fail as without a network, until closed. */
    public static AutoCloseable offline() throws IOException {
        String base = server().baseUrl();
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("infinitefinance.server", "http://127.0.0.1:" + socket.getLocalPort());
        }
        return () -> System.setProperty("infinitefinance.server", base);
    }

    /** What a run does with each screen it reaches (AppStart prints and saves it). */
    public interface ScreenListener {
        void onScreen(Activity activity) throws Exception;
    }

    /**
     * Starts the app as Android does, from the manifest's launcher, and follows its own flow (guide
     * pages on a first run, splash, the ad page when an ad is cached) to the main screen.
     */
    public static EntryActivity launch(ScreenListener listener) throws Exception {
        server();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), GuideActivity.class.getName());
        Activity current = Robolectric.buildActivity(GuideActivity.class, launcher).setup().get();
        listener.onScreen(current);
        ViewPager pager = current.findViewById(R.id.viewpager);
        if (pager != null) {
            pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
            pass(100);
            listener.onScreen(current);
            shown(current.getWindow().getDecorView(), R.id.btn_guide_start).performClick();
        }
        for (int i = 0; i < 60 && !(current instanceof EntryActivity); i++) {
            Activity next = follow();
            if (next != null) {
                current = next;
                listener.onScreen(current);
            } else {
                pass(500);
            }
        }
        if (!(current instanceof EntryActivity)) {
            throw new AssertionError("the main screen was not reached; last screen: " + current);
        }
        waitFor(() -> false, 1500);
        return (EntryActivity) current;
    }

    /** Runs the main looper (and its delayed tasks) while background threads answer, until cond holds. */
    public static boolean waitFor(BooleanSupplier cond, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Lets app time pass on the main looper (postDelayed tasks run), answering requests meanwhile. */
    public static void pass(long ms) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        waitFor(() -> false, 300);
    }

    /** Starts the activity that the app asked for next, as Android would, or null if none. */
    @SuppressWarnings("unchecked")
    public static Activity follow() {
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The shown view with that id (pages of a pager may each hold one), or null. */
    public static View shown(View root, int id) {
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = shown(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The visible text of a screen, one line per shown TextView (buttons included). */
    public static String screenText(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.append(text.toString().trim().replace('\n', ' ')).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the window into a PNG (needs @GraphicsMode(NATIVE) on the caller). */
    public static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

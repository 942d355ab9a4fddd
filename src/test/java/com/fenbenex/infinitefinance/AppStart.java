package com.fenbenex.infinitefinance;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;

import com.fenbenex.infinitefinance.activity.EntryActivity;
import com.fenbenex.infinitefinance.activity.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.junit.Assert.assertTrue;

/**
 * The program's start (README): the server stand-in, then the app as Android starts it, from the
 * manifest's launcher through the guide and splash to the main screen and each of its tabs. Prints
 * each screen's visible text and saves a screenshot of it under screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private int shot;

    @Test
    public void run() throws Exception {
        System.out.println("server stand-in: " + AppDriver.server().baseUrl());
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity guide = Robolectric.buildActivity(GuideActivity.class, launcher).setup().get();
        show(guide);
        ViewPager pager = guide.findViewById(R.id.viewpager);
        if (pager != null) {
            pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
            AppDriver.pass(100);
            show(guide);
            guide.findViewById(R.id.btn_guide_start).performClick();
        }
        Activity splash = AppDriver.follow(guide);
        show(splash);
        AppDriver.pass(1000);
        show(splash);
        Activity next = null;
        for (int i = 0; i < 20 && next == null; i++) {
            AppDriver.pass(500);
            next = AppDriver.follow(splash);
        }
        if (!(next instanceof EntryActivity)) {
            show(next);
            for (int i = 0; i < 10 && !(next instanceof EntryActivity); i++) {
                AppDriver.pass(1000);
                Activity after = AppDriver.follow(next);
                next = after == null ? next : after;
            }
        }
        assertTrue("reached the main screen", next instanceof EntryActivity);
        Activity entry = next;
        AppDriver.waitFor(() -> false, 3000);
        show(entry);
        for (int id : new int[]{R.id.radio_investment, R.id.radio_product, R.id.radio_me, R.id.radio_home}) {
            ((RadioButton) entry.findViewById(id)).performClick();
            AppDriver.waitFor(() -> false, 2000);
            show(entry);
        }
    }

    private void show(Activity activity) throws Exception {
        String name = String.format("%02d-%s", ++shot, activity.getClass().getSimpleName());
        File file = new File("screens", name + ".png");
        AppDriver.screenshot(activity, file);
        System.out.println("==== " + name + " (" + file + ")");
        System.out.print(AppDriver.screenText(activity));
    }
}

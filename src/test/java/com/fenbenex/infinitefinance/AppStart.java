package com.fenbenex.infinitefinance;

import android.app.Activity;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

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
        Activity entry = AppDriver.launch(this::show);
        settle();
        show(entry);
        for (int id : new int[]{R.id.radio_investment, R.id.radio_product, R.id.radio_me, R.id.radio_home}) {
            ((RadioButton) entry.findViewById(id)).performClick();
            settle();
            show(entry);
        }
    }

    /** Answers requests while app time passes, so Picasso's pictures arrive and fade in. */
    private static void settle() {
        for (int i = 0; i < 8; i++) {
            AppDriver.pass(300);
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

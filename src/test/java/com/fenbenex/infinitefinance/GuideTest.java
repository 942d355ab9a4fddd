/*
 * Builds GuideActivity twice in one test to check that it shows three guide pages on the first run
 * and goes straight to SplashActivity afterwards. The two assert helpers read started intents from
 * the application shadow, one by peeking and one by consuming.
 */
package com.fenbenex.infinitefinance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.fenbenex.infinitefinance.activity.GuideActivity;
import com.fenbenex.infinitefinance.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** GuideActivity, the launcher: guide pages on the first run of a version, straight to the splash page after that. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    @Test
    public void firstRunShowsGuidePagesLaterRunGoesStraightToSplash() {
        GuideActivity first = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = (ViewPager) first.findViewById(R.id.viewpager);
        // First run: three pages, and nothing is started until the start button is pressed.
        assertEquals(3, pager.getAdapter().getCount());
        assertNothingStarted();
        // Jumps to the last page without animation, then gives the button 100 ms of app time to
        // show.
        pager.setCurrentItem(2, false);
        AppDriver.pass(100);
        AppDriver.shown(first.getWindow().getDecorView(), R.id.btn_guide_start).performClick();
        assertSplashStarted(first);

        // The second build sees the first run recorded, so no pager is inflated and splash starts
        // at once.
        GuideActivity later = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertNull(later.findViewById(R.id.viewpager));
        assertSplashStarted(later);
    }

    private static void assertNothingStarted() {
        // peek leaves the intent queued, unlike getNextStartedActivity.
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    private static void assertSplashStarted(Activity from) {
        // Consumes the next started intent, so each call checks one start.
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(from.isFinishing());
    }
}

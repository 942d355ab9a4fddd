/*
 * Launches the app through AppDriver and checks the main screen against the server state that
 * AppDriver.server() exposes. It checks that the home tab shows first, that the top ad pager holds
 * one page per served HOME_TOP_ADV1 ad and loads the first image, that the icon pager has two
 * pages, and that the province, city and stock tables hold one row per served item. It then clicks
 * each bottom radio button in turn, using shownTab to require exactly one visible fragment of the
 * expected class. The helper current finds the ad page at the pager's scroll offset, and
 * masterDigest supplies the digest that the investment list must show.
 */
package com.fenbenex.infinitefinance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenbenex.infinitefinance.activity.EntryActivity;
import com.fenbenex.infinitefinance.adapter.AutoScrollViewPagerAdapter;
import com.fenbenex.infinitefinance.bean.Advertisement;
import com.fenbenex.infinitefinance.database.financedatabase.City;
import com.fenbenex.infinitefinance.database.financedatabase.Province;
import com.fenbenex.infinitefinance.database.financedatabase.StockTable;
import com.fenbenex.infinitefinance.fragment.HomeFragment;
import com.fenbenex.infinitefinance.fragment.InvestmentFragment;
import com.fenbenex.infinitefinance.fragment.MyFragment;
import com.fenbenex.infinitefinance.fragment.ProductFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/** The program's start: launcher to the main screen against the server stand-in, its home tab and bottom tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherReachesMainScreenWithHomeAdsIconsAndTabs() throws Exception {
        EntryActivity entry = AppDriver.launch(a -> { });
        StandInServer.State st = AppDriver.server().state();
        assertEquals(HomeFragment.class, shownTab(entry).getClass());

        // 首页广告：adv/list 的 HOME_TOP_ADV1，图片加载后显示
        JsonArray served = st.ads.getAsJsonArray("HOME_TOP_ADV1");
        ViewPager ads = (ViewPager) entry.findViewById(R.id.auto_viewpager);
        assertEquals(served.size(), ((AutoScrollViewPagerAdapter<?>) ads.getAdapter()).getRealPageCount());
        // Each ad page is tagged with its Advertisement, so looking up the tag that current
        // returns finds the ImageView of the page in view.
        ImageView first = (ImageView) ads.findViewWithTag(current(ads));
        // The page in view at start must be the first served ad, compared by its image URL.
        assertEquals(served.get(0).getAsJsonObject().get("image").getAsString(), current(ads).getImage());
        // At most 20 passes of 250 ms, 5 s of app time in all, stopping as soon as the image has a
        // drawable.
        for (int i = 0; i < 20 && first.getDrawable() == null; i++) {
            AppDriver.pass(250); // Picasso 的分发线程按应用时钟合批
        }
        assertNotNull(first.getDrawable());
        // 图标页
        ViewPager icons = (ViewPager) entry.findViewById(R.id.vp_home_icon);
        // Two icon pages are expected; a child count above zero shows that at least one page view
        // was added to the pager.
        assertEquals(2, icons.getAdapter().getCount());
        assertTrue(((ViewGroup) icons).getChildCount() > 0);

        // 启动时保存的地区和股票列表
        int cities = 0;
        // Adds up every province's citys array, e.g. two provinces with 3 and 5 cities give 8, one
        // City row each.
        for (JsonElement p : st.resource.getAsJsonArray("area_list")) {
            cities += p.getAsJsonObject().getAsJsonArray("citys").size();
        }
        // One row per served province, city and stock, so rows saved twice at start would fail
        // these counts.
        assertEquals(st.resource.getAsJsonArray("area_list").size(), SQLite.select().from(Province.class).queryList().size());
        assertEquals(cities, SQLite.select().from(City.class).queryList().size());
        assertEquals(st.stocks.size(), SQLite.select().from(StockTable.class).queryList().size());

        // 底部四个标签
        Object[][] tabs = {{R.id.radio_investment, InvestmentFragment.class}, {R.id.radio_product, ProductFragment.class},
                {R.id.radio_me, MyFragment.class}, {R.id.radio_home, HomeFragment.class}};
        // Home comes last because it is already shown at launch; visiting it after the others
        // checks switching back to it.
        for (Object[] tab : tabs) {
            ((RadioButton) entry.findViewById((Integer) tab[0])).performClick();
            // A condition that never holds makes waitFor simply let 300 ms pass while the tab
            // switch settles.
            AppDriver.waitFor(() -> false, 300);
            Fragment shown = shownTab(entry);
            assertEquals(tab[1], shown.getClass());
            // isShown also needs every ancestor to be visible, not just the fragment's own view.
            assertTrue(shown.getView().isShown());
            if (shown instanceof InvestmentFragment) {
                // 投研：龙虎大师列表，摘要是纯文本，条目占满列表宽度
                RecyclerView list = (RecyclerView) entry.findViewById(R.id.recycview_v_longhu);
                assertTrue(AppDriver.waitFor(() -> list.getChildCount() > 1, 5000));
                String digest = ((TextView) list.getChildAt(0).findViewById(R.id.tv_longhu_sb_title)).getText().toString();
                assertEquals(masterDigest(st), digest);
                assertFalse(digest.contains("<"));
                // The first row's width must equal the list's width, so the item layout fills the
                // list.
                assertEquals(list.getWidth(), list.getChildAt(0).getWidth());
            }
        }
    }

    /**
     * Scans the articles in seed order and returns the digest of the first one with category 100;
     * it throws if there is none, which fails the test.
     */
    private static String masterDigest(StandInServer.State st) {
        for (JsonElement a : st.articles) {
            if (a.getAsJsonObject().get("category").getAsInt() == 100) {
                return a.getAsJsonObject().get("digest").getAsString();
            }
        }
        throw new AssertionError("no master article in the seed");
    }

    /**
     * The page in view is the one whose left edge equals the pager's scrollX, e.g. with 1080 px
     * pages and scrollX 1080 it is the page laid out at left 1080; its tag is returned.
     */
    private static Advertisement current(ViewPager ads) {
        for (int i = 0; i < ads.getChildCount(); i++) {
            View page = ads.getChildAt(i);
            if (page.getLeft() == ads.getScrollX()) {
                return (Advertisement) page.getTag();
            }
        }
        throw new AssertionError("no ad page shown");
    }

    /**
     * Returns the one visible fragment: a second visible fragment fails the assertEquals against
     * null, and finding none fails assertNotNull.
     */
    private static Fragment shownTab(EntryActivity entry) {
        Fragment shown = null;
        for (Fragment f : entry.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                assertEquals(null, shown);
                shown = f;
            }
        }
        assertNotNull(shown);
        return shown;
    }
}

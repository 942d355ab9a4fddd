/*
 * Drives two investment screens against the server state: the hot-point list reached from the
 * footer of the investment tab's LongHuFragment, and the teaching list reached from a home icon.
 * The first test tops category 104 up to at least 12 articles, pages through them with the network
 * off and then on, checks the end-of-list footer and a refresh, then opens a row. The second test
 * grows and then empties the server's teaching array to check the nine-row cap and the empty view,
 * restoring the seed in finally. Both rely on AppDriver to launch, pass the clock and follow
 * started activities, and on InvestmentTest to seed, click and return the next started intent.
 */
package com.fenbenex.infinitefinance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbenex.infinitefinance.activity.ActualTeachingActivity;
import com.fenbenex.infinitefinance.activity.EntryActivity;
import com.fenbenex.infinitefinance.activity.HotPointActivity;
import com.fenbenex.infinitefinance.activity.X5NewsDetailActivity;
import com.fenbenex.infinitefinance.fragment.LongHuFragment;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import standin.server.StandInServer;

/** Issue 5, job 6: 龙虎大师 (HotPointActivity) and 实战教学 (ActualTeachingActivity) list their articles, page and open them. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TeachingTest {

    /** From the 龙虎大师 list's footer: category 104 pages by 10 until the footer says the end; a row opens the article. */
    @Test
    public void hotPointPagesToTheEndAndOpensArticle() throws Exception {
        // Tops category 104 up to at least 12 articles so that the list needs a second page of 10;
        // putting the count in each title keeps the titles distinct.
        while (InvestmentTest.count(104) < 12) {
            InvestmentTest.add(104, "龙虎大师：翻页用文章" + InvestmentTest.count(104), "2025-01-01 18:00:00");
        }
        // total is the number of rows the paged list must finally hold, one more being its footer.
        int total = InvestmentTest.count(104);
        EntryActivity entry = AppDriver.launch(a -> { });
        InvestmentTest.click(entry, R.id.radio_investment);
        RecyclerView longhu = InvestmentTest.list(InvestmentTest.page(entry, LongHuFragment.class, null));
        assertTrue(AppDriver.waitFor(() -> longhu.getAdapter() != null && longhu.getAdapter().getItemCount() > 1, 5000));
        // The last adapter position is the footer row that opens the full list.
        int footer = longhu.getAdapter().getItemCount() - 1;
        longhu.scrollToPosition(footer);
        AppDriver.waitFor(() -> false, 300);
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, hence the
        // scroll and wait above.
        longhu.findViewHolderForAdapterPosition(footer).itemView.performClick();
        HotPointActivity hot = (HotPointActivity) AppDriver.follow();
        RecyclerView list = hot.findViewById(R.id.lv_hotpoint_lh);
        // The first page is 10 articles plus the footer row, 11 items.
        assertTrue(AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 11, 5000));
        assertTrue(AppDriver.screenText(hot).contains("龙虎大师：贵州茅台获机构席位买入"));

        try (AutoCloseable off = AppDriver.offline()) { // 断网时翻页失败；联网后再滑到底部，重新请求这一页
            toEnd(list);
        }
        list.scrollToPosition(0);
        AppDriver.pass(100);
        toEnd(list);
        // With 12 articles the first page gives 10 and the second 2, so 13 items counting the
        // footer.
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getItemCount() == total + 1, 5000));
        // One more scroll to the end asks for a page past the last; the footer then reads 暂无数据 and
        // the count stays the same.
        toEnd(list);
        TextView more = hot.findViewById(R.id.pull_to_refresh_loadmore_text);
        assertEquals("暂无数据", more.getText().toString());
        assertEquals(total + 1, list.getAdapter().getItemCount());
        hot.onRefresh(); // 下拉刷新，回答到之前又滑动列表
        list.scrollBy(0, -100000);
        // The refresh reloads only the first page, so the list drops back to 10 rows plus the
        // footer even though it was scrolled while the request was pending.
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 11, 5000));

        list.scrollToPosition(0);
        AppDriver.waitFor(() -> false, 300);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = InvestmentTest.next();
        assertEquals(X5NewsDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1016", open.getStringExtra("news_id"));
    }

    /** From the home icon: the first 9 teaching cases; a case with an article opens it, one without opens its link; no cases shows 暂无数据. */
    @Test
    public void actualTeachingListsNineAndOpensCases() throws Exception {
        StandInServer.State st = AppDriver.server().state();
        // A deep copy of the seed lets the finally block restore it after the test grows or
        // replaces the server's teaching array.
        JsonArray seeded = st.teaching.deepCopy();
        try {
            EntryActivity entry = AppDriver.launch(a -> { });
            ActualTeachingActivity teaching = openTeaching(entry);
            ListView list = teaching.findViewById(R.id.list);
            // Here the whole seed is listed; after the seed is tripled below, only 9 rows may
            // show.
            assertTrue(AppDriver.waitFor(() -> list.getAdapter().getCount() == seeded.size(), 5000));
            String text = AppDriver.screenText(teaching);
            assertTrue(text, text.contains("美的集团") && text.contains("+18.6%") && text.contains("2025-05-12"));
            // Row 0 has an article and opens the detail screen; the last row has none and opens
            // its link with ACTION_VIEW.
            list.performItemClick(list.getChildAt(0), 0, 0);
            Intent article = InvestmentTest.next();
            assertEquals(X5NewsDetailActivity.class.getName(), article.getComponent().getClassName());
            assertEquals("1020", article.getStringExtra("news_id"));
            int last = seeded.size() - 1;
            list.performItemClick(list.getChildAt(last), last, 0);
            Intent link = InvestmentTest.next();
            assertEquals(Intent.ACTION_VIEW, link.getAction());
            assertEquals("https://example.com/teaching/600036", link.getDataString());
            teaching.finish();

            // The state is changed while holding its monitor, so that other code locking the same
            // state cannot interleave with the change.
            synchronized (st) {
                // Appending the seed twice triples it, e.g. a seed of 4 gives 12 cases, of which
                // only 9 may show.
                st.teaching.addAll(seeded);
                st.teaching.addAll(seeded);
            }
            ActualTeachingActivity nine = openTeaching(entry);
            assertTrue(AppDriver.waitFor(() -> ((ListView) nine.findViewById(R.id.list)).getAdapter().getCount() == 9, 5000));
            nine.finish();

            synchronized (st) {
                // An empty array makes the next opening of the screen show the empty view.
                st.teaching = new JsonArray();
            }
            ActualTeachingActivity empty = openTeaching(entry);
            // No condition is checked; 1.5 s is simply allowed for the empty response to arrive
            // and be shown.
            AppDriver.waitFor(() -> false, 1500);
            TextView none = empty.findViewById(R.id.empty_text);
            assertEquals(empty.getString(R.string.no_data), none.getText().toString());
            assertEquals(View.VISIBLE, empty.findViewById(R.id.linear_empty).getVisibility());
        } finally {
            synchronized (st) {
                // Restores the seed even when an assertion fails, so that later tests using the
                // same state see the original cases.
                st.teaching = seeded;
            }
        }
    }

    private static ActualTeachingActivity openTeaching(EntryActivity entry) {
        // Finds the visible view with this id in the window; clicking it starts the teaching
        // screen, which follow returns.
        View icon = AppDriver.shown(entry.getWindow().getDecorView(), R.id.text_1_3);
        icon.performClick();
        return (ActualTeachingActivity) AppDriver.follow();
    }

    /** Flings the list to its last row and lets it settle, as a user scrolls to the bottom. */
    private static void toEnd(RecyclerView list) {
        // The smooth scroll runs on the app clock, so 3 s is passed for it to finish and trigger
        // any page load, then 1 s more is allowed for the response.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        AppDriver.pass(3000);
        AppDriver.waitFor(() -> false, 1000);
    }
}

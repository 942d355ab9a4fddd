/*
 * Drives the app with Robolectric from EntryActivity's launch through the investment tab's five
 * lists, and compares each list's rows with the articles the server state holds for its category.
 * The tests change that shared state through add, which appends Gson objects under the state's
 * lock, and count reads it back the same way. The page, list, title, click and pull helpers find
 * fragments and views by type, argument or id, and let the paused main looper run so loads can
 * finish. pull fakes a drag on a SwipeRefreshLayout and ends child animations by reflection, so a
 * refresh starts with no frames drawn.
 */
package com.fenbenex.infinitefinance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenbenex.infinitefinance.activity.EntryActivity;
import com.fenbenex.infinitefinance.activity.X5NewsDetailActivity;
import com.fenbenex.infinitefinance.fragment.HotPointFragment;
import com.fenbenex.infinitefinance.fragment.InvestmentFragment;
import com.fenbenex.infinitefinance.fragment.LongHuFragment;
import com.fenbenex.infinitefinance.fragment.MengLiaoFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.LooperMode;

import standin.server.StandInServer;

/** Issue 5, job 3: the investment tab's five lists, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class InvestmentTest {

    /** Each list loads its category; a pull shows a new article; a row opens the article. */
    @Test
    public void tabsLoadRefreshByPullAndOpenArticles() throws Exception {
        EntryActivity entry = AppDriver.launch(a -> { });
        // Selecting the investment tab creates the InvestmentFragment whose child fragments page
        // searches; page throws before this click.
        click(entry, R.id.radio_investment);
        RecyclerView longhu = list(page(entry, LongHuFragment.class, null));
        // The expected size is one more than the category 100 articles, because this list also has
        // a footer row.
        assertTrue(AppDriver.waitFor(() -> longhu.getAdapter() != null && longhu.getAdapter().getItemCount() == count(100) + 1, 5000));
        assertTrue(AppDriver.screenText(entry).contains("大师复盘：缩量整理中的机会"));

        // The hot list's first page holds ten rows; the paging test shows the next page is asked
        // for with skip 10.
        View hot = page(entry, HotPointFragment.class, "103");
        assertTrue(AppDriver.waitFor(() -> list(hot).getAdapter().getItemCount() == 10, 5000));
        // Each pair is a page's code and the title its first row must show.
        for (String[] tab : new String[][]{{"105", "牛股追踪：美的集团"}, {"106", "董秘问答：恒瑞医药回应创新药进展"}}) {
            // Code "105" selects radio_niugu and any other code selects radio_dongmi. click
            // already lets a second pass, so the next lines read the rows without waiting.
            click(entry, tab[0].equals("105") ? R.id.radio_niugu : R.id.radio_dongmi);
            assertEquals(count(Integer.parseInt(tab[0])), list(page(entry, HotPointFragment.class, tab[0])).getAdapter().getItemCount());
            assertEquals(tab[1], title(list(page(entry, HotPointFragment.class, tab[0])), 0));
        }

        View mengliao = page(entry, MengLiaoFragment.class, null);
        // The list must be empty before its tab is chosen, so this page may load only when it is
        // selected.
        assertEquals(0, list(mengliao).getAdapter().getItemCount());
        click(entry, R.id.radio_mengliao);
        assertTrue(AppDriver.waitFor(() -> list(mengliao).getAdapter().getItemCount() == count(102), 5000));
        assertTrue(AppDriver.screenText(entry).contains("白酒板块资金回流，盟友观点分歧加大。"));
        // 展开一条，再展开另一条：两条各自展开
        TextView open0 = list(mengliao).getChildAt(0).findViewById(R.id.tv_mengliao_action);
        TextView open1 = list(mengliao).getChildAt(1).findViewById(R.id.tv_mengliao_action);
        open0.performClick();
        open1.performClick();
        // Both labels must have changed after the two clicks; if opening one row closed the other,
        // this would read "展开 收起".
        assertEquals("收起 收起", open0.getText() + " " + open1.getText());

        // 下拉刷新：服务端新发的文章出现在最前面
        JsonObject ml = add(102, "盟聊：下拉刷新后的新文章", "2099-01-01 20:00:00");
        // The %d is filled with 1 and 2, giving two image tags whose paths are served by the test
        // server.
        String img = "<img src=\"" + AppDriver.server().baseUrl() + "/resource/img/ml%d.png\"/>";
        // The digest is changed under the state's lock, as add and count do, so the server never
        // reads a half-changed article.
        synchronized (AppDriver.server().state()) {
            ml.addProperty("digest", "盟聊：下拉刷新后的新文章" + String.format(img, 1) + String.format(img, 2));
        }
        add(100, "大师：下拉刷新后的新文章", "2099-01-01 20:00:00");
        Picasso.with(entry).pauseTag(entry); // 摘要的图片先不下载，其间回收一次内存（Picasso 只弱引用 Target）
        pull(mengliao);
        assertTrue(AppDriver.waitFor(() -> AppDriver.screenText(entry).contains("盟聊：下拉刷新后的新文章"), 5000));
        // The total now includes the new article, so the refresh replaced the old rows instead of
        // appending to them.
        assertEquals(count(102), list(mengliao).getAdapter().getItemCount());
        for (int i = 0; i < list(mengliao).getChildCount(); i++) { // 刷新后重新绑定的行都是收起的
            assertEquals("展开", ((TextView) list(mengliao).getChildAt(i).findViewById(R.id.tv_mengliao_action)).getText().toString());
        }
        // Image downloads are paused here, so a collection now drops any Picasso target that the
        // app does not hold strongly; the check below then needs both images to arrive anyway.
        System.gc();
        Picasso.with(entry).resumeTag(entry);
        TextView digest = list(mengliao).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_mengliao_content);
        assertTrue(AppDriver.waitFor(() -> {
            AppDriver.pass(100); // Picasso 交付图片有延时
            // An ImageSpan counts only once its drawable has a width above zero, which happens
            // only after Picasso has delivered the picture.
            return Arrays.stream(((Spanned) digest.getText()).getSpans(0, digest.length(), ImageSpan.class))
                    .filter(span -> span.getDrawable().getBounds().width() > 0).count() == 2;
        }, 5000));
        click(entry, R.id.radio_longhu);
        pull(page(entry, LongHuFragment.class, null));
        assertTrue(AppDriver.waitFor(() -> AppDriver.screenText(entry).contains("大师：下拉刷新后的新文章"), 5000));
        // One more than the category 100 articles again: the new article is counted by count, and
        // the footer row makes up the extra one.
        assertEquals(count(100) + 1, longhu.getAdapter().getItemCount());

        click(entry, R.id.radio_hotpoint);
        // The first hot row is article 1005, the same article whose tags the paging test changes.
        list(hot).findViewHolderForAdapterPosition(0).itemView.performClick();
        // next consumes one recorded intent, so the activity is checked without being started.
        Intent open = next();
        assertEquals(X5NewsDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1005", open.getStringExtra("news_id"));
    }

    /** Paging: the bottom of the list loads the next page (skip 10); at the end nothing more is asked for. A tag without a color still lists its article. */
    @Test
    public void hotPointLoadsNextPageUntilTheEnd() throws Exception {
        EntryActivity entry = AppDriver.launch(a -> { });
        // The loop keeps the last article whose news_id is 1005; first stays null when no article
        // has that id.
        JsonObject first = null;
        for (JsonElement e : AppDriver.server().state().articles) {
            first = e.getAsJsonObject().get("news_id").getAsInt() == 1005 ? e.getAsJsonObject() : first;
        }
        String tags = first.get("tags").getAsString();
        // The new tags hold a keyword and no color, so the first page must still list this
        // article.
        first.addProperty("tags", "{\"keyword\": \"AI算力\"}");
        RecyclerView hot;
        try {
            click(entry, R.id.radio_investment);
            click(entry, R.id.radio_hotpoint);
            hot = list(page(entry, HotPointFragment.class, "103"));
            assertTrue(AppDriver.waitFor(() -> hot.getAdapter().getItemCount() == 10, 5000));
        } finally {
            // The tags are put back as soon as the first page has loaded, so later tests see the
            // article unchanged.
            first.addProperty("tags", tags);
        }
        int total = count(103);
        // Scrolling far past the end reaches the bottom and asks for the next page.
        hot.scrollBy(0, 100000);
        assertTrue(AppDriver.waitFor(() -> hot.getAdapter().getItemCount() == total, 5000));
        assertEquals("券商板块异动，资金持续流入", title(hot, total - 1));
        // Each round leaves the bottom and comes back to it. A list that had not recorded the end
        // would ask again and grow, and the final check would fail.
        for (int i = 0; i < 2; i++) {
            hot.scrollBy(0, -200);
            // The condition never holds, so this call only lets time pass; its result is ignored.
            AppDriver.waitFor(() -> false, 300);
            hot.scrollBy(0, 100000);
            AppDriver.waitFor(() -> false, 1000);
        }
        assertEquals(total, hot.getAdapter().getItemCount());
    }

    /** A failed next page is asked for again; a failed pull ends its spinner and a later pull refreshes; a pull shows no stale rows while it waits. */
    @Test
    public void failedPullsAndNextPageEndAndCanBeRetried() throws Exception {
        StandInServer.State st = AppDriver.server().state();
        int before = st.articles.size();
        // The ten added articles in each of categories 102 and 100 make sure each list has at
        // least ten rows beyond what the server already held, so both lists have a next page.
        for (int i = 0; i < 10; i++) {
            add(102, "盟聊：第" + i + "篇", "2000-01-01 10:00:00");
            add(100, "大师：第" + i + "篇", "2000-01-01 10:00:00");
        }
        // The no-op closer lets the finally block call close even when the test fails before going
        // offline.
        AutoCloseable off = () -> { };
        try {
            EntryActivity entry = AppDriver.launch(a -> { });
            click(entry, R.id.radio_investment);
            RecyclerView longhu = list(page(entry, LongHuFragment.class, null));
            assertTrue(AppDriver.waitFor(() -> longhu.getAdapter() != null && longhu.getAdapter().getItemCount() == count(100) + 1, 5000));
            click(entry, R.id.radio_mengliao);
            View mengliao = page(entry, MengLiaoFragment.class, null);
            assertTrue(AppDriver.waitFor(() -> list(mengliao).getAdapter().getItemCount() == 10, 5000));

            off = AppDriver.offline();
            // While offline, the request for the next page fails.
            list(mengliao).scrollBy(0, 100000); // 下一页（skip 10）失败
            AppDriver.pass(500);
            off.close();
            // Going up and back down must ask for the failed page again, so the failure may not be
            // recorded as the end of the list.
            list(mengliao).scrollBy(0, -200);
            AppDriver.pass(300);
            list(mengliao).scrollBy(0, 100000);
            assertTrue(AppDriver.waitFor(() -> list(mengliao).getAdapter().getItemCount() == count(102), 5000));

            list(mengliao).scrollToPosition(0);
            AppDriver.pass(300);
            off = AppDriver.offline();
            pull(mengliao);
            // The pull fails while offline; the spinner must still stop, or a later pull could not
            // start, since pull asserts that refreshing has begun.
            assertTrue(AppDriver.waitFor(() -> !((SwipeRefreshLayout) mengliao).isRefreshing(), 3000));
            click(entry, R.id.radio_hotpoint);
            View hot = page(entry, HotPointFragment.class, "103");
            pull(hot);
            assertTrue(AppDriver.waitFor(() -> !((SwipeRefreshLayout) hot).isRefreshing(), 3000));
            click(entry, R.id.radio_longhu);
            pull(page(entry, LongHuFragment.class, null));
            longhu.scrollBy(0, 100000);
            AppDriver.pass(300);
            // A pull that has failed leaves no old rows behind; the only child left is the footer.
            assertEquals(1, longhu.getChildCount()); // 只剩页脚

            // 失败之后再下拉仍会刷新
            off.close();
            add(103, "热点：失败后再次下拉", "2099-01-01 20:00:00");
            pull(mengliao);
            pull(hot);
            // After the refresh the list is back to its first page of ten rows.
            assertTrue(AppDriver.waitFor(() -> list(mengliao).getAdapter().getItemCount() == 10, 5000));
            assertEquals("热点：失败后再次下拉", title(list(hot), 0));
        } finally {
            off.close();
            synchronized (st) {
                // Articles are taken off the end until the count is back to the starting size;
                // this removes what this test appended.
                while (st.articles.size() > before) {
                    st.articles.remove(st.articles.size() - 1);
                }
            }
        }
    }

    /**
     * Counts the articles whose category matches, under the state's lock, so the number matches
     * what the server can serve at that moment.
     */
    static int count(int category) {
        StandInServer.State st = AppDriver.server().state();
        synchronized (st) {
            int n = 0;
            for (JsonElement e : st.articles) {
                n += e.getAsJsonObject().get("category").getAsInt() == category ? 1 : 0;
            }
            return n;
        }
    }

    /**
     * Appends an article of the given category and returns the live object. news_id is 7000 plus
     * the list size before adding, so 40 held articles give id 7040. The ids stay unique while
     * articles are only appended and removed from the end. The digest repeats the title, and the
     * content wraps the title in a paragraph.
     */
    static JsonObject add(int category, String title, String ctime) {
        StandInServer.State st = AppDriver.server().state();
        synchronized (st) {
            JsonObject a = new JsonObject();
            a.addProperty("news_id", 7000 + st.articles.size());
            a.addProperty("category", category);
            a.addProperty("title", title);
            a.addProperty("digest", title);
            a.addProperty("ctime", ctime);
            a.addProperty("image", "");
            a.addProperty("img", "");
            a.addProperty("tags", "");
            a.addProperty("content", "<p>" + title + "</p>");
            st.articles.add(a);
            return a;
        }
    }

    private static String title(RecyclerView list, int position) {
        // The row must be laid out before it has a view holder; the 300 ms pass lets this happen,
        // and otherwise findViewHolderForAdapterPosition gives null.
        list.scrollToPosition(position);
        AppDriver.waitFor(() -> false, 300);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_hotpoint_title)).getText().toString();
    }

    /** The view of the investment page of that type (and "code" argument). */
    static View page(EntryActivity entry, Class<?> type, String code) {
        // Only the InvestmentFragment's children are searched. A null code matches the first page
        // of that type, and any other code must equal the page's "code" argument. No match throws
        // an AssertionError.
        for (Fragment f : entry.getSupportFragmentManager().getFragments()) {
            if (f instanceof InvestmentFragment) {
                for (Fragment p : f.getChildFragmentManager().getFragments()) {
                    if (type.isInstance(p) && (code == null || code.equals(p.getArguments().getString("code")))) {
                        return p.getView();
                    }
                }
            }
        }
        throw new AssertionError("no page " + type.getSimpleName() + " " + code);
    }

    /**
     * A depth-first search that returns the view itself when it is a RecyclerView, else the first
     * RecyclerView among its descendants, else null.
     */
    static RecyclerView list(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = list(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A finger drags the list down far and lets go, as a pull to refresh. Robolectric draws no frames, so the
     * spinner's view animation, whose end starts the refresh, is ended here as a drawn frame would end it.
     */
    static void pull(View layout) throws Exception {
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        // The finger goes down at y 10, then moves every 40 px from 20 to 980 (25 moves), with
        // each event's time equal to its y in ms after the start.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 20; y <= 1000; y += 40) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, 1000, 0));
        // A drag this long must have started refreshing; the tests rely on this to show that an
        // earlier refresh has ended.
        assertTrue(((SwipeRefreshLayout) layout).isRefreshing());
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        for (int i = 0; i < ((ViewGroup) layout).getChildCount(); i++) {
            View child = ((ViewGroup) layout).getChildAt(i);
            if (child.getAnimation() != null) {
                end.invoke(child);
            }
        }
        // Half a second lets the refresh's request and its reply run on the paused looper.
        AppDriver.pass(500);
    }

    static Intent next() {
        // Robolectric keeps the intents of activities the app asked to start; each call takes the
        // oldest one, or null when none is left.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void click(EntryActivity activity, int id) {
        ((RadioButton) activity.findViewById(id)).performClick();
        // A second passes after each tab click so that fragment changes and first loads can run.
        AppDriver.waitFor(() -> false, 1000);
    }
}

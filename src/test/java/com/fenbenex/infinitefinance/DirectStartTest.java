/*
 * Starts screens and fragments on their own, each built by Robolectric with only the intent extras
 * or arguments it reads, and checks what they show and which activity each tap asks for. The
 * news-detail test runs once offline and then twice online, so the chosen font size must survive a
 * fresh activity. The newsDetail helper builds the activity for item 1006 and sp turns sp sizes
 * into pixels. The fragment test puts each fragment into one plain FragmentActivity through add,
 * so every fragment replaces the one before it. Started intents are read back through
 * InvestmentTest.next in the order the taps made them.
 */
package com.fenbenex.infinitefinance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenbenex.infinitefinance.activity.NewsDetailActivity;
import com.fenbenex.infinitefinance.activity.ShareActivity;
import com.fenbenex.infinitefinance.activity.ShareActivity1;
import com.fenbenex.infinitefinance.activity.WeiBoMainActivity;
import com.fenbenex.infinitefinance.activity.X5NewsDetailActivity;
import com.fenbenex.infinitefinance.fragment.CtkjFragment;
import com.fenbenex.infinitefinance.fragment.DongMiFragment;
import com.fenbenex.infinitefinance.fragment.ItemFragment;
import com.fenbenex.infinitefinance.fragment.NiuGuFragment;
import com.fenbenex.infinitefinance.fragment.SmjtFragment;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/** Issue 5, job 7: screens and parts that nothing in this version starts work when started directly with the extras they read. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DirectStartTest {

    /** NewsDetailActivity renders news/detail as text with its image; the font dialog snaps to a size that is kept; share opens ShareActivity. */
    @Test
    public void newsDetailRendersAndKeepsFontSize() throws Exception {
        // While offline the article never loads, so the share tap must start nothing; the offline
        // scope closes at the end of this block, before the online part below.
        try (AutoCloseable off = AppDriver.offline()) { // 文章没加载成功：点分享不做处理
            NewsDetailActivity failed = newsDetail();
            // Waiting on a condition that never holds only lets time pass for the failed load to
            // settle; the result is ignored.
            AppDriver.waitFor(() -> false, 1000);
            failed.findViewById(R.id.ll_zhengwen_share).performClick();
            assertNull(InvestmentTest.next());
        }
        NewsDetailActivity news = newsDetail();
        TextView content = news.findViewById(R.id.tv_news_content);
        // Waits up to 5 s for the body text to arrive before the title and the default size are
        // checked.
        assertTrue(AppDriver.waitFor(() -> content.getText().toString().contains("储能板块受政策与业绩双重催化"), 5000));
        assertEquals("储能板块异动，资金持续流入", ((TextView) news.findViewById(R.id.tv_news_title)).getText().toString());
        // The default body size is 17 sp; sp() turns it into the pixels that getTextSize reports,
        // compared within 0.1.
        assertEquals(sp(news, 17), content.getTextSize(), 0.1f);
        Spanned text = (Spanned) content.getText();
        // The body is Spanned text with exactly one ImageSpan for the article's picture.
        ImageSpan[] images = text.getSpans(0, text.length(), ImageSpan.class);
        assertEquals(1, images.length);
        // The picture loads later: up to 25 steps of 200 ms, about 5 s of app time, until its
        // drawable has a nonzero width.
        for (int i = 0; i < 25 && images[0].getDrawable().getBounds().width() == 0; i++) {
            AppDriver.pass(200);
        }
        assertTrue(images[0].getDrawable().getBounds().width() > 0);

        Toolbar toolbar = news.findViewById(R.id.toolbar);
        // Opens the font dialog through the toolbar menu item, then works its SeekBar as a drag
        // would.
        toolbar.getMenu().performIdentifierAction(R.id.set_text_size, 0);
        SeekBar bar = ShadowDialog.getLatestDialog().findViewById(R.id.seekBar);
        // Dropping the thumb at 80 must snap it to 100, and 100 gives 22 sp; the listener is fired
        // by hand because setProgress alone does not call onStopTrackingTouch.
        bar.setProgress(80);
        Shadows.shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(100, bar.getProgress());
        assertEquals(sp(news, 22), content.getTextSize(), 0.1f);
        news.finish();
        // A new activity for the same item must start at 22 sp, so the size is kept outside the
        // activity.
        NewsDetailActivity again = newsDetail();
        assertEquals(sp(again, 22), ((TextView) again.findViewById(R.id.tv_news_content)).getTextSize(), 0.1f);

        // With the article loaded, share passes its title and a content_url ending in the item id
        // 1006 to ShareActivity.
        again.findViewById(R.id.ll_zhengwen_share).performClick();
        Intent share = InvestmentTest.next();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("储能板块异动，资金持续流入", share.getStringExtra("title"));
        assertTrue(share.getStringExtra("content_url").endsWith("1006"));
    }

    /** ShareActivity1 gives QQ the title as summary; WeiBoMainActivity just shows itself. */
    @Test
    public void shareActivity1AndWeiboMainStart() throws Exception {
        // Registers a package under this name with the shadow package manager before the QQ tap.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        Intent extras = new Intent(RuntimeEnvironment.getApplication(), ShareActivity1.class)
                .putExtra("title", "标题").putExtra("digest", "摘要").putExtra("content_url", "http://h5/share/news/1")
                .putExtra("head_url", "http://img/share.png");
        // Built with the extras it reads: title, digest, content_url and head_url.
        ShareActivity1 share = Robolectric.buildActivity(ShareActivity1.class, extras).setup().get();
        share.findViewById(R.id.linear_qq).performClick();
        // The activity must finish after the tap, and the share parameters recorded by the Tencent
        // class must use the title, not the digest, as summary.
        assertTrue(AppDriver.waitFor(share::isFinishing, 3000));
        assertEquals("标题", Tencent.getLastShareParams().getString("summary"));
        assertEquals("http://h5/share/news/1", Tencent.getLastShareParams().getString("targetUrl"));

        // WeiBoMainActivity needs no extras and must stay open after setup.
        WeiBoMainActivity weibo = Robolectric.buildActivity(WeiBoMainActivity.class).setup().get();
        assertFalse(weibo.isFinishing());
    }

    /** NiuGuFragment (105) and DongMiFragment (106) list their category and open a row's article; the others show. */
    @Test
    public void orphanFragmentsWork() throws Exception {
        // Obtains the server from AppDriver before any fragment requests its list.
        AppDriver.server();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Each row holds the fragment, its ListView id, the news_id its first row must open, and
        // the category whose count the list must reach.
        Object[][] lists = {{new NiuGuFragment(), R.id.lv_niugu_list, "1020", 105}, {new DongMiFragment(), R.id.list_dongmi, "1024", 106}};
        for (Object[] l : lists) {
            View view = add(host, (Fragment) l[0]);
            ListView list = view.findViewById((Integer) l[1]);
            // Waits up to 5 s until the adapter holds as many rows as InvestmentTest.count gives
            // for that category.
            assertTrue(AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == InvestmentTest.count((Integer) l[3]), 5000));
            // Clicking row 0 must start X5NewsDetailActivity with the news_id from the table.
            list.performItemClick(list.getChildAt(0), 0, 0);
            Intent open = InvestmentTest.next();
            assertEquals(X5NewsDetailActivity.class.getName(), open.getComponent().getClassName());
            assertEquals(l[2], open.getStringExtra("news_id"));
        }
        // ItemFragment must show the string stored under the arg argument in R.id.textview.
        ItemFragment item = new ItemFragment();
        android.os.Bundle args = new android.os.Bundle();
        args.putString("arg", "第一页");
        item.setArguments(args);
        assertEquals("第一页", ((TextView) add(host, item).findViewById(R.id.textview)).getText().toString());
        assertTrue(add(host, new CtkjFragment()).isShown());
        assertTrue(add(host, new SmjtFragment()).isShown());
        // Lets one more second pass for late work in the last fragments; the host must then still
        // be open.
        AppDriver.waitFor(() -> false, 1000);
        assertFalse(host.isFinishing());
    }

    /**
     * Replaces whatever fragment fills the activity's content view and commits at once, so the
     * fragment's view exists on return; the 300 ms wait lets its posted work run, and the fragment
     * added before is removed.
     */
    private static View add(FragmentActivity host, Fragment fragment) {
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        AppDriver.waitFor(() -> false, 300);
        return fragment.getView();
    }

    /**
     * Builds and sets up a fresh NewsDetailActivity for news_id 1006 on each call.
     */
    private static NewsDetailActivity newsDetail() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class).putExtra("news_id", "1006");
        return Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
    }

    /**
     * Converts a size in sp to pixels with the context's display metrics so it matches
     * TextView.getTextSize(); at a scaled density of 1, 17 sp gives 17 px.
     */
    private static float sp(android.content.Context c, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, c.getResources().getDisplayMetrics());
    }
}

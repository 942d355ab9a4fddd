/*
 * Decides at launch whether to show the guide pages. It compares the app's version code with the
 * one stored in the "settings" preferences; on a newer version it stores that code and shows a
 * full-screen pager. Otherwise it opens SplashActivity and closes itself.
 */
package com.fenbenex.infinitefinance.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;

import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.adapter.GuidePagerAdapter;
import com.fenbenex.infinitefinance.utils.VersionUtil;

/**
 *    Desc:引导页
 */
public class GuideActivity extends BaseActivity {

    private ViewPager mPager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNeedTitle(false);
        doFirstLaunch();
    }

    @Override
    public void bindViews() {
        mPager = (ViewPager) findViewById(R.id.viewpager);
    }

    /**
     * 判断是否第一次运行
     */
    private void doFirstLaunch() {
        SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
        int currentVersion = VersionUtil.getVersionCode(getApplicationContext());

        // -1 when nothing is stored, so the first run of any version code of 0 or more shows the
        // guide; the same or a lower version skips it.
        int lastVersion = settings.getInt("versioncode", -1);
        if (currentVersion > lastVersion) {
            // 第一次使用该版本, 保存版本信息
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("versioncode", currentVersion);
            // commit writes synchronously, so the version is stored before the guide is shown.
            editor.commit();

            // 显示引导页
            setContentView(R.layout.activity_guide);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            // mPager must be bound by bindViews after this setContentView. The limit of 2 keeps
            // two pages on each side of the current one alive.
            mPager.setAdapter(new GuidePagerAdapter(getSupportFragmentManager()));
            mPager.setOffscreenPageLimit(2);
        } else {
            //直接进入启动页
            Intent intent = new Intent(this, SplashActivity.class);
            startActivity(intent);
            finish();
        }
    }
}

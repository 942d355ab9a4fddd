/*
 * Shows a full-screen splash, waits one second, then starts a frame animation and reads a saved
 * advertisement image URL from the "advertisement" preferences. If a URL is stored, Picasso tries
 * to load it from its local cache only, and the shared callback opens AdvertiseActivity on success
 * or EntryActivity on failure. With no URL it goes to EntryActivity. Each move waits a further
 * second, and each delayed step checks isFinishing so a user who has already left is not
 * redirected.
 */
package com.fenbenex.infinitefinance.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.fenbenex.infinitefinance.R;

public class SplashActivity extends BaseActivity {
    private ImageView mImgAnim;
    /**
     * Set in firstRun before the fetch starts, then read by the callback's onSuccess and passed on
     * as the "img" extra.
     */
    private String imgUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNeedTitle(false);
        setContentView(R.layout.activity_splash);
        //全屏
        Window window = getWindow();
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 延迟后播放动画，有广告图先进入广告页，否则进入主界面；用户已离开（按返回）则不再跳转
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;
                firstRun();
            }
        }, 1000);
    }

    /**
     * Receives the outcome of the offline fetch in firstRun. Both branches wait another second
     * before leaving, and finish() takes the splash off the back stack.
     */
    private Callback callback = new Callback() {
        @Override
        public void onSuccess() {
            mImgAnim.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) return;
                    Intent intent = new Intent(SplashActivity.this, AdvertiseActivity.class);
                    intent.putExtra("img", imgUrl);
                    startActivity(intent);
                    finish();
                }
            }, 1000);
        }

        @Override
        public void onError() {
            mImgAnim.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) return;
                    Intent intent = new Intent(SplashActivity.this, EntryActivity.class);
                    startActivity(intent);
                    finish();
                }
            }, 1000);
        }
    };

    @Override
    public void bindViews() {
        mImgAnim = (ImageView) findViewById(R.id.img_anim);
    }

    /**
     * 播放动画，从本地缓存加载广告图
     */
    private void firstRun() {
        mImgAnim.setVisibility(View.VISIBLE);
        // The img_anim view must have an AnimationDrawable as its background, or this cast fails.
        AnimationDrawable anim = (AnimationDrawable) mImgAnim.getBackground();
        anim.start();
        // The default is null, so a missing key and an empty stored value both take the
        // EntryActivity branch below.
        imgUrl = getSharedPreferences("advertisement", MODE_PRIVATE).getString("img", null);
        if (TextUtils.isEmpty(imgUrl)) {
            mImgAnim.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) return;
                    Intent intent = new Intent(SplashActivity.this, EntryActivity.class);
                    startActivity(intent);
                    finish();
                }
            }, 1000);
        } else {
            // NetworkPolicy.OFFLINE stops Picasso from downloading, so an image that is not yet
            // cached reports onError and leads to EntryActivity. The memory policies skip the
            // memory cache for both reading and writing.
            Picasso.with(this)
                    .load(imgUrl)
                    .networkPolicy(NetworkPolicy.OFFLINE)
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .fetch(callback);
        }
    }
}

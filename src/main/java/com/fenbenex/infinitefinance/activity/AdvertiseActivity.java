/*
 * Shows a full-screen launch advert with a three-second countdown, then moves on to EntryActivity.
 * One Handler drives the countdown by reposting mRunnable each second. The user can tap the skip
 * text to leave at once. If a link is saved, the user can tap the image to open that link, and
 * onRestart sends them on to EntryActivity when they come back.
 */
package com.fenbenex.infinitefinance.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.fenbenex.infinitefinance.R;

/**
 * 描述：启动广告页面
 */
public class AdvertiseActivity extends BaseActivity {
    private ImageView mImg;
    private TextView mTxt;
    private String imgUrl;
    /**
     * Seconds left to show; mRunnable takes one off each tick.
     */
    private int countdown = 3;
    private Handler mHandler = new Handler();
    private boolean isClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNeedTitle(false);
        setContentView(R.layout.activity_advertise);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        imgUrl = getIntent().getStringExtra("img");
        // OFFLINE makes Picasso load the image from its disk cache only, never the network. The
        // memory policies keep the image out of the memory cache. Tagging by this activity lets
        // onDestroy cancel the load.
        Picasso.with(this).load(imgUrl).networkPolicy(NetworkPolicy.OFFLINE)
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).tag(this)
                .into(mImg);
        SharedPreferences sp = getSharedPreferences("advertisement", Context.MODE_PRIVATE);
        final String link = sp.getString("link", null);
        // The image can be clicked only when a non-empty link is saved under link in the
        // advertisement preferences.
        if (!TextUtils.isEmpty(link)) {
            mImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setData(Uri.parse(link));
                    intent.setAction(Intent.ACTION_VIEW);
                    startActivity(intent);
                    // Clearing the handler stops the countdown, so leaving for the link does not
                    // also start EntryActivity. isClick lets onRestart carry on once the user
                    // returns.
                    mHandler.removeCallbacksAndMessages(null);
                    isClick = true;
                }
            });
        }
        mHandler.post(mRunnable);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (isClick) {
            Intent intent = new Intent(AdvertiseActivity.this, EntryActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        Picasso.with(getApplicationContext()).cancelTag(this);
    }

    @Override
    public void bindViews() {
        mImg = (ImageView) findViewById(R.id.img_advertise);
        mTxt = (TextView) findViewById(R.id.text);
        mTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.removeCallbacksAndMessages(null);
                Intent intent = new Intent(AdvertiseActivity.this, EntryActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Example: countdown starts at 3, so the label reads 3, 2 and 1 at about 0, 1 and 2
            // seconds. The run at about 3 seconds finds 0 and starts EntryActivity.
            if (countdown > 0) {
                mTxt.setText(countdown + " 跳过");
                countdown--;
                mHandler.postDelayed(mRunnable, 1000);
            } else {
                Intent intent = new Intent(AdvertiseActivity.this, EntryActivity.class);
                startActivity(intent);
                finish();
            }
        }
    };
}

/*
 * An abstract base activity. On create it registers the activity with MyApplication, and on
 * destroy it removes it and cancels requests tagged with mTag. It also reports resume and pause to
 * Baidu mobile statistics. Subclasses call setContentView, which runs their bindViews and then,
 * unless setNeedTitle(false) came first, makes R.id.toolbar the action bar with a back arrow.
 * Helpers set up an empty-state view, a translucent status bar and a dialog that opens
 * LoginActivity.
 */
package com.fenbenex.infinitefinance.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.fenbenex.infinitefinance.MyApplication;
import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.utils.RequestUtils;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Read only inside setContentView, so setNeedTitle(false) must be called before setContentView
     * to skip toolbar binding.
     */
    private boolean isNeedTitle = true;
    /**
     * Subclasses tag their requests with this object, and onDestroy cancels everything carrying it
     * through RequestUtils.
     */
    protected Object mTag = new Object();
    protected Toolbar mToolbar;
    protected View mEmptyView;
    protected TextView mTextEmpty;
    protected ImageView mImgEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        StatService.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.getInstance().removeActivity(this);
        // Cancels this screen's outstanding requests that were tagged with mTag.
        RequestUtils.getInstance().cancelAll(mTag);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs right after inflation, so the subclass view fields are set before its onCreate
        // continues past setContentView.
        bindViews();
        if (isNeedTitle) {
            bindToolbar();
        }
    }

    public abstract void bindViews();

    public boolean isNeedTitle() {
        return isNeedTitle;
    }

    public void setNeedTitle(boolean needTitle) {
        isNeedTitle = needTitle;
    }

    /**
     * 绑定自定义ActionBar
     */
    public void bindToolbar() {
        // If the layout has no R.id.toolbar, findViewById returns null and a following call
        // throws; that exception is replaced by one saying the layout must include the toolbar.
        try {
            mToolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(mToolbar);
            // 返回箭头
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // 返回事件
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toolbar arrow acts like the system back key.
                    onBackPressed();
                }
            });
        } catch (NullPointerException e) {
            throw new NullPointerException("Not include ActionBar Layout Exception Or Call super.bindToolbar() Exception," +
                    "You must include ActionBar Layout Or Not Call super.bindToolbar()");
        }
    }

    /**
     * Expects R.id.frame_empty, R.id.empty_text and R.id.empty_img in the layout; the text and
     * image start hidden while the container keeps its visibility.
     */
    public void initEmptyView() {
        mEmptyView = findViewById(R.id.frame_empty);
        mTextEmpty = (TextView) findViewById(R.id.empty_text);
        mImgEmpty = (ImageView) findViewById(R.id.empty_img);
        mTextEmpty.setVisibility(View.GONE);
        mImgEmpty.setVisibility(View.GONE);
    }

    /**
     * sdkInt is the lowest API level at which the flag is applied. The flag is added and the
     * attributes written back only when it is not already set.
     */
    public void setTransparentStatusBar(int sdkInt){
        if (Build.VERSION.SDK_INT >= sdkInt) {
            Window window = getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            if ((params.flags & bits) == 0) {
                params.flags |= bits;
                window.setAttributes(params);
            }
        }
    }

    public void showLoginDialog() {
        //需要使用兼容包的AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.SupportNormalDialog);
        builder.setTitle(R.string.hint).setMessage(R.string.login_hint);
        // A null listener means Cancel only closes the dialog.
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        });
        builder.show();
    }
}

/*
 * Shows a static about screen: it colours the status bar, sets the action bar title, and fills
 * three text views with the contact phone, complaint phone and app version name.
 */
package com.fenbenex.infinitefinance.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.utils.PhoneGetter;
import com.fenbenex.infinitefinance.utils.VersionUtil;

/**
 * 描述：关于我们
 */
public class AboutUsActivity extends BaseActivity {
    private TextView mTxtContactTel;
    private TextView mTxtComplainTel;
    private TextView mTxtVersionName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_e62222), 0);
        getSupportActionBar().setTitle(R.string.about_us);
        // The view fields are used straight after setContentView, so bindViews must already have
        // filled them by this point. Each value gets a fixed Chinese label in front of it.
        mTxtContactTel.setText("联系电话: " + PhoneGetter.getContactTel(this));
        mTxtComplainTel.setText("投诉电话: " + PhoneGetter.getComplainTel(this));
        mTxtVersionName.setText("版本号: " + VersionUtil.getVersionName(getApplicationContext()));
    }

    @Override
    public void bindViews() {
        mTxtContactTel = (TextView) findViewById(R.id.text_contact_tel);
        mTxtComplainTel = (TextView) findViewById(R.id.text_complain_tel);
        mTxtVersionName = (TextView) findViewById(R.id.text_version_name);
    }
}

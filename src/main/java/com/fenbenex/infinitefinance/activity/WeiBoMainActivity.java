/*
 * Activity that only inflates the activity_wei_bo_main layout and adds no behaviour of its own.
 */
package com.fenbenex.infinitefinance.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.fenbenex.infinitefinance.R;

public class WeiBoMainActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wei_bo_main);
    }
}

/*
 * Shows a consult screen with a text box, a commit button and a call button whose own label is
 * used as the number to dial with ACTION_CALL.
 */
package com.fenbenex.infinitefinance.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.utils.StatusBarCompat;

public class ConsultActivity extends BaseActivity implements View.OnClickListener{
    private Button b_call_phone;
    private Button b_consult_commit;
    private EditText et_consult_text;

    @Override
    public void bindViews() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consult);
        b_call_phone = (Button)findViewById(R.id.b_call_phone);
        b_call_phone.setOnClickListener(this);
        b_consult_commit = (Button)findViewById(R.id.b_consult_commit);
        b_consult_commit.setOnClickListener(this);
        //输入文本
        et_consult_text = (EditText)findViewById(R.id.et_consult_text);
        // On API 19 and above the toolbar is padded down by the status bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mToolbar.setPadding(0, StatusBarCompat.getStatusBarHeight(this), 0, 0);
        }
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.b_consult_commit:
                et_consult_text.getText().toString();
                break;
            case R.id.b_call_phone:
                // The number dialed is whatever text the button displays, prefixed with "tel:".
                String phone_number = b_call_phone.getText().toString();
                Intent intent=new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phone_number));
                // If CALL_PHONE is not granted, a "访问出错！" toast is shown and the method returns.
                // No permission request is made here, so the call starts only when the permission
                // is already held.
                if(ActivityCompat.checkSelfPermission(ConsultActivity.this, Manifest.permission.CALL_PHONE)!=PackageManager.PERMISSION_GRANTED){
                    Toast.makeText(this,"访问出错！",Toast.LENGTH_SHORT).show();
                    return;
                }else{
                    startActivity(intent);
                }
                break;
        }
    }
}

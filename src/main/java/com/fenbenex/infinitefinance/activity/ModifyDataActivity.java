/*
 * Edits one profile field, chosen by the integer extra data_type (0 to 8) and prefilled from the
 * content extra. The save menu item checks the trimmed input, then posts it to user/info/modify
 * under the parameter name for that type. modifyListener shows a progress dialog while the request
 * runs. On success it returns result code 50 with the type and new text and finishes; on failure
 * it passes the error to ErrorUtils.
 */
package com.fenbenex.infinitefinance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;
import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.bean.BaseBean;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestBuilder;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestListener;
import com.fenbenex.infinitefinance.utils.AlertDialogUtils;
import com.fenbenex.infinitefinance.utils.ErrorUtils;
import com.fenbenex.infinitefinance.utils.ToastUtils;
import com.fenbenex.infinitefinance.utils.UrlHelper;

public class ModifyDataActivity extends BaseActivity {

    private TextView mTxtTitle;
    private EditText mEditData;
    private View mDelete;

    /**
     * Chooses both the screen title and the request parameter: 0 is the name, 1 to 5 are identity
     * documents also sent as pid_type, 6 is email, 7 is address and 8 is zip code.
     */
    private int dataType;
    private String content;
    private AlertDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_data);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_e62222), 0);
        dataType = getIntent().getIntExtra("data_type", 0);
        content = getIntent().getStringExtra("content");
        String title = "";
        // An unknown type leaves the title empty.
        switch (dataType) {
            case 0:
                title = "姓名";
                break;
            case 1:
                title = "身份证";
                break;
            case 2:
                title = "军官证";
                break;
            case 3:
                title = "户口本";
                break;
            case 4:
                title = "护照";
                break;
            case 5:
                title = "回乡证";
                break;
            case 6:
                title = "邮箱";
                break;
            case 7:
                title = "联系地址";
                break;
            case 8:
                title = "邮政编码";
                break;
        }
        getSupportActionBar().setTitle(title);
        mTxtTitle.setText(title);
        if (!TextUtils.isEmpty(content)) {
            mEditData.setText(content);
            // Puts the cursor after the existing text.
            mEditData.setSelection(content.length());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_modify_data, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_save:
                // This local content shadows the field holding the original extra.
                String content = mEditData.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showText(this, R.string.content_not_empty_hint);
                } else if (content.length() > 20 && dataType != 6) {
                    ToastUtils.showText(this, R.string.more_than_20_hint);
                } else {
                    modify(content);
                }
                break;
        }
        return true;
    }

    @Override
    public void bindViews() {
        mTxtTitle = (TextView) findViewById(R.id.text_title);
        mEditData = (EditText) findViewById(R.id.edit_data);
        mDelete = findViewById(R.id.img_delete);
        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditData.setText("");
            }
        });
    }


    private void modify(String content) {
        SStarRequestBuilder<Object> builder = new SStarRequestBuilder<>();
        switch (dataType) {
            case 0:
                //姓名
                builder.addParams("true_name", content);
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                // Types 1 to 5 send their own number as pid_type; type 4 sends pid_type "4" with
                // the text as id_card.
                builder.addParams("pid_type", String.valueOf(dataType));
                builder.addParams("id_card", content);
                break;
            case 6:
                builder.addParams("email", content);
                break;
            case 7:
                builder.addParams("address", content);
                break;
            case 8:
                builder.addParams("zip_code", content);
                break;
        }
        // Tagged with mTag so the base onDestroy cancels it. A type outside 0 to 8 reaches here
        // with no field parameter.
        builder.url(UrlHelper.getApiUrl("user/info/modify")).post().tag(mTag).
                type(new TypeToken<BaseBean<Object>>() {
                }.getType()).
                addParamsIP().addParamsSource().addParamsSession().
                setListener(modifyListener).build().execute();
    }

    private SStarRequestListener<Object> modifyListener = new SStarRequestListener<Object>() {
        @Override
        public void onStart() {
            // Kept in a field so that onSuccess and onFailure can close it.
            progress = AlertDialogUtils.showProgress(ModifyDataActivity.this, "请稍等...", false);
        }

        @Override
        public void onSuccess(BaseBean<Object> data) {
            if (progress != null) {
                progress.cancel();
            }
            ToastUtils.showText(ModifyDataActivity.this, R.string.modify_succeed);
            Intent intent = new Intent();
            intent.putExtra("data_type", dataType);
            // Re-reads the edit box rather than the value that was sent; the two match unless the
            // text changed while the request ran.
            intent.putExtra("content", mEditData.getText().toString().trim());
            // The caller must check for result code 50 to pick up the changed field and its new
            // value.
            setResult(50, intent);
            finish();
        }

        @Override
        public void onFailure(Integer ret, String msg, VolleyError error) {
            if (progress != null) {
                progress.cancel();
            }
            ErrorUtils.onError(ModifyDataActivity.this, ret, msg, error);
        }

        @Override
        public void onEnd() {

        }
    };

}

package com.fenbenex.infinitefinance.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.bean.BaseBean;
import com.fenbenex.infinitefinance.bean.UserInfo;
import com.fenbenex.infinitefinance.database.financedatabase.City;
import com.fenbenex.infinitefinance.database.financedatabase.City_Table;
import com.fenbenex.infinitefinance.database.financedatabase.Province;
import com.fenbenex.infinitefinance.database.financedatabase.Province_Table;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestBuilder;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestListener;
import com.fenbenex.infinitefinance.utils.AlertDialogUtils;
import com.fenbenex.infinitefinance.utils.ErrorUtils;
import com.fenbenex.infinitefinance.utils.IntUtils;
import com.fenbenex.infinitefinance.utils.ToastUtils;
import com.fenbenex.infinitefinance.utils.UrlHelper;
import com.fenbenex.infinitefinance.views.MyDatePickerDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 我的资料
 */
public class MyDataActivity extends BaseActivity implements View.OnClickListener {

    private static DateFormat COMMON_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    private TextView mTxtCustomerId;    // 客户号
    private TextView mTxtName;          // 姓名
    private TextView mTxtSex;           // 性别
    private TextView mTxtMobile;        // 手机
    private TextView mTxtEmail;         // 邮箱
    private TextView mTxtPidType;       // 证件类型
    private TextView mTxtIdCard;        // 证件号码
    private TextView mTxtBirthday;      // 生日
    private TextView mTxtCity;          // 所在地区
    private TextView mTxtAddress;       // 地址
    private TextView mTxtZipCode;       // 邮编
    private View mCustomerId;
    private View mName;
    private View mSex;
    private View mMobile;
    private View mEmail;
    private View mIdCard;
    private View mBirthday;
    private View mCity;
    private View mAddress;
    private View mZipCode;

    private int sexInt;
    private int pidType;
    private String birthday;
    private int provinceId;
    private int cityId;
    private String province = "";
    private String city = "";

    private static final int REQUEST_MODIFY_DATA = 60;
    private static final int REQUEST_AREA = 61;
    // 0: default, 1: sex, 2: birthday
    private int type;

    private AlertDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_data);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_e62222), 0);
        getSupportActionBar().setTitle(R.string.my_data);

        readUserInfo();
    }

    @Override
    public void bindViews() {
        mTxtCustomerId = (TextView) findViewById(R.id.text_customer_id);
        mTxtName = (TextView) findViewById(R.id.text_name);
        mTxtSex = (TextView) findViewById(R.id.text_sex);
        mTxtMobile = (TextView) findViewById(R.id.text_mobile);
        mTxtEmail = (TextView) findViewById(R.id.text_email);
        mTxtPidType = (TextView) findViewById(R.id.text_pid_type);
        mTxtIdCard = (TextView) findViewById(R.id.text_id_card);
        mTxtBirthday = (TextView) findViewById(R.id.text_birthday);
        mTxtCity = (TextView) findViewById(R.id.text_city);
        mTxtAddress = (TextView) findViewById(R.id.text_address);
        mTxtZipCode = (TextView) findViewById(R.id.text_zip_code);

        mCustomerId = findViewById(R.id.linear_customer_id);
        mName = findViewById(R.id.linear_name);
        mSex = findViewById(R.id.linear_sex);
        mMobile = findViewById(R.id.linear_mobile);
        mEmail = findViewById(R.id.linear_email);
        mIdCard = findViewById(R.id.linear_id_card);
        mBirthday = findViewById(R.id.linear_birthday);
        mCity = findViewById(R.id.linear_city);
        mAddress = findViewById(R.id.linear_address);
        mZipCode = findViewById(R.id.linear_zip_code);

        mName.setOnClickListener(this);
        mSex.setOnClickListener(this);
        mEmail.setOnClickListener(this);
        mIdCard.setOnClickListener(this);
        mBirthday.setOnClickListener(this);
        mCity.setOnClickListener(this);
        mAddress.setOnClickListener(this);
        mZipCode.setOnClickListener(this);
        mTxtPidType.setOnClickListener(this);
    }

    private SStarRequestListener<UserInfo> readUserInfoListener = new SStarRequestListener<UserInfo>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(BaseBean<UserInfo> data) {
            UserInfo userInfo = data.getData();
            if (userInfo != null) {
                mTxtCustomerId.setText(userInfo.getUser_name());
                mTxtName.setText(userInfo.getTrue_name());
                String str = "";
                switch (userInfo.getSex()) {
                    case 0:
                        str = "保密";
                        break;
                    case 1:
                        str = "男";
                        break;
                    case 2:
                        str = "女";
                        break;
                }
                sexInt = userInfo.getSex();
                mTxtSex.setText(str);
                mTxtMobile.setText(userInfo.getPhone());
                mTxtEmail.setText(userInfo.getEmail());
                mTxtIdCard.setText(userInfo.getId_card());
                birthday = userInfo.getBirthday();
                mTxtBirthday.setText(birthday);
                mTxtAddress.setText(userInfo.getAddress());
                mTxtZipCode.setText(userInfo.getZip_code());

                String pidTypeStr = "";
                switch (userInfo.getPid_type()) {
                    case 1:
                        pidTypeStr = "身份证";
                        break;
                    case 2:
                        pidTypeStr = "军官证";
                        break;
                    case 3:
                        pidTypeStr = "户口本";
                        break;
                    case 4:
                        pidTypeStr = "护照";
                        break;
                    case 5:
                        pidTypeStr = "回乡证";
                        break;
                }
                // 未设置证件类型（0）时按身份证
                pidType = Math.max(userInfo.getPid_type() - 1, 0);
                mTxtPidType.setText(pidTypeStr);

                provinceId = userInfo.getProvince_id();
                cityId = userInfo.getCity_id();
                Province province = SQLite.select().from(Province.class).where(Province_Table.province_id.eq(provinceId)).querySingle();
                if (province != null) {
                    MyDataActivity.this.province = province.getProvince_name();
                }
                City city = SQLite.select().from(City.class).where(City_Table.city_id.eq(cityId)).querySingle();
                if (city != null) {
                    MyDataActivity.this.city = city.getCity_name();
                }
                mTxtCity.setText(MyDataActivity.this.province + MyDataActivity.this.city);
            }
        }

        @Override
        public void onFailure(Integer ret, String msg, VolleyError error) {
            ErrorUtils.onError(MyDataActivity.this, ret, msg, error);
        }

        @Override
        public void onEnd() {

        }
    };

    private void readUserInfo() {
        SStarRequestBuilder<UserInfo> builder = new SStarRequestBuilder<>();
        builder.url(UrlHelper.getApiUrl("user/info"))
                .tag(mTag)
                .type(new TypeToken<BaseBean<UserInfo>>() {
                }.getType())
                .addParamsIP()
                .addParamsSource()
                .addParamsSession()
                .setListener(readUserInfoListener)
                .build()
                .execute();
    }

    private SStarRequestListener<Object> modifyListener = new SStarRequestListener<Object>() {

        @Override
        public void onStart() {
            progress = AlertDialogUtils.showProgress(MyDataActivity.this, "请稍等...", false);
        }

        @Override
        public void onSuccess(BaseBean<Object> data) {
            if (progress != null) {
                progress.cancel();
            }
            if (type == 1) {
                String str = "";
                switch (sexInt) {
                    case 0:
                        str = "保密";
                        break;
                    case 1:
                        str = "男";
                        break;
                    case 2:
                        str = "女";
                        break;
                }
                mTxtSex.setText(str);
            } else if (type == 2) {
                mTxtBirthday.setText(birthday);
            }
            type = 0;
            ToastUtils.showText(MyDataActivity.this, R.string.modify_succeed);
        }

        @Override
        public void onFailure(Integer ret, String msg, VolleyError error) {
            if (progress != null) {
                progress.cancel();
            }
            ErrorUtils.onError(MyDataActivity.this, ret, msg, error);
        }

        @Override
        public void onEnd() {

        }
    };

    private void modify(String value) {
        SStarRequestBuilder<Object> builder = new SStarRequestBuilder<>();
        if (type == 1) {
            builder.addParams("sex", value);
        } else if (type == 2) {
            builder.addParams("birthday", value);
        } else {    // 其它项目的修改
            return;
        }
        builder.url(UrlHelper.getApiUrl("user/info/modify"))
                .post()
                .tag(mTag)
                .type(new TypeToken<BaseBean<Object>>() {
                }.getType())
                .addParamsIP()
                .addParamsSource()
                .addParamsSession()
                .setListener(modifyListener)
                .build()
                .execute();
    }

    private SStarRequestListener<Object> modifyAreaListener = new SStarRequestListener<Object>() {
        @Override
        public void onStart() {
            progress = AlertDialogUtils.showProgress(MyDataActivity.this, "请稍等...", false);
        }

        @Override
        public void onSuccess(BaseBean<Object> data) {
            if (progress != null) {
                progress.cancel();
            }
            ToastUtils.showText(MyDataActivity.this, R.string.modify_succeed);
        }

        @Override
        public void onFailure(Integer ret, String msg, VolleyError error) {
            if (progress != null) {
                progress.cancel();
            }
            ErrorUtils.onError(MyDataActivity.this, ret, msg, error);
        }

        @Override
        public void onEnd() {

        }
    };

    private void modifyArea() {
        SStarRequestBuilder<Object> builder = new SStarRequestBuilder<>();
        builder.url(UrlHelper.getApiUrl("user/info/modify"))
                .post()
                .tag(mTag)
                .type(new TypeToken<BaseBean<Object>>() {
                }.getType())
                .addParams("province_id", String.valueOf(provinceId))
                .addParams("city_id", String.valueOf(cityId))
                .addParamsIP()
                .addParamsSource()
                .addParamsSession()
                .setListener(modifyAreaListener)
                .build()
                .execute();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.linear_name:
                intent = new Intent(this, ModifyDataActivity.class);
                intent.putExtra("data_type", 0);
                intent.putExtra("content", mTxtName.getText().toString());
                startActivityForResult(intent, REQUEST_MODIFY_DATA);
                break;
            case R.id.linear_sex:
                AlertDialog.Builder builder = new AlertDialog.Builder(MyDataActivity.this, R.style.SingleChoiceDialog);
                builder.setSingleChoiceItems(new String[]{
                                "保密",
                                "男",
                                "女"},
                        sexInt,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                type = 1;
                                sexInt = which;
                                modify(String.valueOf(sexInt));
                                dialog.cancel();
                            }
                        });
                builder.show();
                break;
            case R.id.linear_email:
                intent = new Intent(this, ModifyDataActivity.class);
                intent.putExtra("data_type", 6);
                intent.putExtra("content", mTxtEmail.getText().toString());
                startActivityForResult(intent, REQUEST_MODIFY_DATA);
                break;
            case R.id.linear_id_card:
                int dataType = pidType + 1;
                intent = new Intent(this, ModifyDataActivity.class);
                intent.putExtra("data_type", dataType);
                intent.putExtra("content", mTxtIdCard.getText().toString());
                startActivityForResult(intent, REQUEST_MODIFY_DATA);
                break;
            case R.id.linear_birthday:
                Date date = null;
                if (birthday != null) {
                    try {
                        date = COMMON_DATE_FORMAT.parse(birthday);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                Calendar calendar = Calendar.getInstance();
                // Without a parsable birthday the picker starts at today
                if (date != null) {
                    calendar.setTime(date);
                }

                MyDatePickerDialog datePickerDialog = new MyDatePickerDialog(this,
                        R.style.birthday_picker, dateSetListener,
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
                break;
            case R.id.linear_city:
                intent = new Intent(this, ProvinceCityActivity.class);
                intent.putExtra("is_province", true);
                intent.putExtra("province_id", provinceId);
                intent.putExtra("city_id", cityId);
                intent.putExtra("province", province);
                intent.putExtra("city", city);
                startActivityForResult(intent, REQUEST_AREA);
                break;
            case R.id.linear_address:
                intent = new Intent(this, ModifyDataActivity.class);
                intent.putExtra("data_type", 7);
                intent.putExtra("content", mTxtAddress.getText().toString());
                startActivityForResult(intent, REQUEST_MODIFY_DATA);
                break;
            case R.id.linear_zip_code:
                intent = new Intent(this, ModifyDataActivity.class);
                intent.putExtra("data_type", 8);
                intent.putExtra("content", mTxtZipCode.getText().toString());
                startActivityForResult(intent, REQUEST_MODIFY_DATA);
                break;
            case R.id.text_pid_type:
                AlertDialog.Builder builderType = new AlertDialog.Builder(MyDataActivity.this, R.style.SingleChoiceDialog);
                builderType.setSingleChoiceItems(new String[]{
                                "身份证",
                                "军官证",
                                "户口本",
                                "护照",
                                "回乡证"},
                        pidType,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String str = "";
                                switch (which) {
                                    case 0:
                                        str = "身份证";
                                        break;
                                    case 1:
                                        str = "军官证";
                                        break;
                                    case 2:
                                        str = "户口本";
                                        break;
                                    case 3:
                                        str = "护照";
                                        break;
                                    case 4:
                                        str = "回乡证";
                                        break;
                                }
                                pidType = which;
                                mTxtPidType.setText(str);
                                dialog.cancel();
                            }
                        });
                builderType.show();
                break;
        }
    }

    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            type = 2;
            StringBuilder sb = new StringBuilder();
            String month;
            monthOfYear++;
            if (IntUtils.sizeOfInt(monthOfYear) == 1) {
                month = "0" + monthOfYear;
            } else {
                month = String.valueOf(monthOfYear);
            }
            String day;
            if (IntUtils.sizeOfInt(dayOfMonth) == 1) {
                day = "0" + dayOfMonth;
            } else {
                day = String.valueOf(dayOfMonth);
            }

            sb.append(year).append("-")
                    .append(month).append("-")
                    .append(day);
            birthday = sb.toString();
            modify(birthday);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_MODIFY_DATA:
                if (resultCode == 50) {
                    int dataType = data.getIntExtra("data_type", 0);
                    String content = data.getStringExtra("content");
                    switch (dataType) {
                        case 0:
                            mTxtName.setText(content);
                            break;
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                            mTxtIdCard.setText(content);
                            break;
                        case 6:
                            mTxtEmail.setText(content);
                            break;
                        case 7:
                            mTxtAddress.setText(content);
                            break;
                        case 8:
                            mTxtZipCode.setText(content);
                            break;
                    }
                }
                break;
            case REQUEST_AREA:
                if (resultCode == 51) {
                    provinceId = data.getIntExtra("province_id", 0);
                    cityId = data.getIntExtra("city_id", 0);

                    Province provinceObj = SQLite.select().from(Province.class).where(Province_Table.province_id.eq(provinceId)).querySingle();
                    if (provinceObj != null) {
                        province = provinceObj.getProvince_name();
                    }
                    City cityObj = SQLite.select().from(City.class).where(City_Table.city_id.eq(cityId)).querySingle();
                    if (cityObj != null) {
                        city = cityObj.getCity_name();
                    }
                    mTxtCity.setText(province + city);
                    modifyArea();
                }
                break;
        }
    }
}

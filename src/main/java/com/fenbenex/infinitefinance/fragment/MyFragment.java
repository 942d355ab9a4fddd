/*
 * Builds the account screen: a header with the user's name or a login prompt, menu entries that
 * open other activities, and a help phone number with its work hours. onViewCreated binds the
 * views and routes their clicks to onClick. onResume and onHiddenChanged reload the help text when
 * the screen comes back, and onResume also rewrites the name line from the login state held by
 * MyApplication. The entries for personal data, products, orders, messages and questions send a
 * logged-out user to LoginActivity instead of their target.
 */
package com.fenbenex.infinitefinance.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbenex.infinitefinance.MyApplication;
import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.activity.LoginActivity;
import com.fenbenex.infinitefinance.activity.MyDataActivity;
import com.fenbenex.infinitefinance.activity.MyMessageActivity;
import com.fenbenex.infinitefinance.activity.MyOrderActivity;
import com.fenbenex.infinitefinance.activity.MyProductActivity;
import com.fenbenex.infinitefinance.activity.MyQuestionActivity;
import com.fenbenex.infinitefinance.activity.SettingsActivity;
import com.fenbenex.infinitefinance.activity.WebActivity;
import com.fenbenex.infinitefinance.bean.UserInfo;
import com.fenbenex.infinitefinance.utils.PhoneGetter;
import com.fenbenex.infinitefinance.utils.StatusBarCompat;

public class MyFragment extends BaseFragment implements View.OnClickListener {

    private View mTop;
    private TextView mTxtUsername;
    private TextView mTxtMyProduct;
    private TextView mTxtMyOrder;
    private TextView mTxtSysMessage;
    private TextView mTxtMyQuestion;
    private TextView mTxtStockSchool;
    private TextView mTxtSettings;
    private TextView mTxtHelpTel;
    private TextView mTxtHelpWorkTime;

    public static MyFragment newInstance() {
        return new MyFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTop = view.findViewById(R.id.frame_top);
        mTxtUsername = (TextView) view.findViewById(R.id.text_username);
        mTxtMyProduct = (TextView) view.findViewById(R.id.text_my_product);
        mTxtMyOrder = (TextView) view.findViewById(R.id.text_my_order);
        mTxtSysMessage = (TextView) view.findViewById(R.id.text_sys_message);
        mTxtMyQuestion = (TextView) view.findViewById(R.id.text_my_question);
        mTxtStockSchool = (TextView) view.findViewById(R.id.text_stock_school);
        mTxtSettings = (TextView) view.findViewById(R.id.text_setting);
        mTxtHelpTel = (TextView) view.findViewById(R.id.text_help_tel);
        mTxtHelpWorkTime = (TextView) view.findViewById(R.id.text_help_work_time);

        // Seven views share this fragment as their click listener, and onClick tells them apart by
        // view id. The help phone and work time views get no listener.
        mTxtMyProduct.setOnClickListener(this);
        mTxtUsername.setOnClickListener(this);
        mTxtMyOrder.setOnClickListener(this);
        mTxtSysMessage.setOnClickListener(this);
        mTxtMyQuestion.setOnClickListener(this);
        mTxtSettings.setOnClickListener(this);
        mTxtStockSchool.setOnClickListener(this);

        // From KitKat on, the top frame is padded by the status bar height so its content sits
        // below the status bar. setPadding also sets the left, right and bottom padding to 0.
        // Below that level no padding is set here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mTop.setPadding(0, StatusBarCompat.getStatusBarHeight(getActivity()), 0, 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Help text is reloaded on every resume, so a change behind PhoneGetter shows the next
        // time the screen is visible. The work time is wrapped in parentheses.
        mTxtHelpTel.setText(PhoneGetter.getHelpTel(getActivity()));
        mTxtHelpWorkTime.setText("("+PhoneGetter.getHelpWorkTime(getActivity())+")");

        // Name line priority: a masked phone first, then the user name, then empty text if logged
        // in with neither. A logged-out user sees the login/register string. The returns skip the
        // final empty-text fallback.
        if (MyApplication.getInstance().isLogin()) {
            UserInfo userInfo = MyApplication.getInstance().getUserInfo();
            if (userInfo != null) {
                String phone = userInfo.getPhone();
                if (!TextUtils.isEmpty(phone)) {
                    // Keeps the first four characters and characters 8 to 10, masking 4 to 7, so
                    // an 11-digit number d0..d10 becomes d0d1d2d3****d8d9d10. The phone needs at
                    // least 11 characters, because a shorter one throws
                    // StringIndexOutOfBoundsException. Anything after the 11th character is
                    // dropped.
                    mTxtUsername.setText(phone.substring(0, 4) + "****" + phone.substring(8, 11));
                    return;
                }

                String username = userInfo.getUser_name();
                if (!TextUtils.isEmpty(username)) {
                    mTxtUsername.setText(username);
                    return;
                }
            }
            // Reached when the user is logged in but the user info is null or has neither a phone
            // nor a name.
            mTxtUsername.setText("");
        } else {
            mTxtUsername.setText(R.string.login_register);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            mTxtHelpTel.setText(PhoneGetter.getHelpTel(getActivity()));
            mTxtHelpWorkTime.setText("("+PhoneGetter.getHelpWorkTime(getActivity())+")");
        }
    }

    @Override
    public void onClick(View v) {
        // Login-gated entries check MyApplication's login state at click time, so logging in
        // elsewhere takes effect without rebuilding the view.
        switch (v.getId()) {
            case R.id.text_username: {
                if (MyApplication.getInstance().isLogin()) {   // 已经登录
                    Intent intent = new Intent(getActivity(), MyDataActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }
            break;
            case R.id.text_my_product: {
                if (MyApplication.getInstance().isLogin()) {   //已经登录
                    Intent intent = new Intent(getActivity(), MyProductActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }
            break;
            case R.id.text_my_order: {
                if (MyApplication.getInstance().isLogin()) {   //已经登录
                    Intent intent = new Intent(getActivity(), MyOrderActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }
            break;
            case R.id.text_sys_message: {
                if (MyApplication.getInstance().isLogin()) {   //已经登录
                    Intent intent = new Intent(getActivity(), MyMessageActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }
            break;
            case R.id.text_my_question: {
                if (MyApplication.getInstance().isLogin()) {   //已经登录
                    Intent intent = new Intent(getActivity(), MyQuestionActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }
            break;
            // Opens a web page inside WebActivity, passing the page address and title as the url
            // and title extras; no login is needed.
            case R.id.text_stock_school: {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("url", "http://wx.stockschool.example/h5/index.html#/");
                intent.putExtra("title", "股民学苑");
                startActivity(intent);
            }
            break;
            // Settings opens for logged-out users too.
            case R.id.text_setting: {
                Intent intent = new Intent(getActivity(), SettingsActivity.class);
                startActivity(intent);
            }
            break;
            default:
                break;
        }
    }
}

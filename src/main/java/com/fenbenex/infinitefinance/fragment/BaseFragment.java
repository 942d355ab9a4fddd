/*
 * Base class for the app's fragments. It gives each fragment an identity object for tagging
 * network requests, which are all cancelled together when the fragment detaches. It also provides
 * a helper that binds a shared empty-state layout and a dialog that offers to open the login
 * screen.
 */
package com.fenbenex.infinitefinance.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.activity.LoginActivity;
import com.fenbenex.infinitefinance.utils.RequestUtils;

/**
 * 所有Fragment需要继承该类。
 * <p/>
 * 封装了通用方法
 */

public abstract class BaseFragment extends Fragment {

    /**
     * Used only as an identity; each fragment instance has its own, so cancelAll in onDetach
     * reaches only the requests tagged with this instance.
     */
    protected Object mTag = new Object();

    /**
     * 空布局
     **/
    protected View mEmptyView;
    /**
     * 空布局中的文字提示
     **/
    protected TextView mTextEmpty;
    /**
     * 空布局中的图片
     **/
    protected ImageView mImgEmpty;


    @Override
    public void onDetach() {
        super.onDetach();
        RequestUtils.getInstance().cancelAll(mTag);
    }

    /**
     * The given view must contain frame_empty, empty_text and empty_img, or the setVisibility
     * calls throw; the text and image start hidden.
     */
    public void initEmptyView(View mView) {
        mEmptyView = mView.findViewById(R.id.frame_empty);
        mTextEmpty = (TextView) mView.findViewById(R.id.empty_text);
        mImgEmpty = (ImageView) mView.findViewById(R.id.empty_img);
        mTextEmpty.setVisibility(View.GONE);
        mImgEmpty.setVisibility(View.GONE);
    }

    /**
     * The cancel button has no listener, so it only dismisses the dialog; the login button opens
     * LoginActivity from this fragment's activity.
     */
    public void showLoginDialog() {
        //需要使用兼容包的AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.SupportNormalDialog);
        builder.setTitle(R.string.hint).setMessage(R.string.login_hint);
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            }
        });
        builder.show();
    }
}

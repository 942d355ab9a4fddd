/*
 * Process-wide singleton that starts the app's libraries and holds session and UI state shared by
 * activities and services. onCreate stores the instance first. It then initialises DBFlow, the
 * request helper and a Picasso instance whose image URLs are rewritten through
 * OkHttpStack.parseUrl, loads the saved user and settings, starts PullService, and configures
 * JPush and the X5 web engine. Other code reads and writes the shared state through plain getters
 * and setters, with no locking. Activities register through addActivity and removeActivity so that
 * exit can finish every one still alive.
 */
package com.fenbenex.infinitefinance;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseIntArray;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.fenbenex.infinitefinance.bean.PhoneInfo;
import com.fenbenex.infinitefinance.bean.UserInfo;
import com.fenbenex.infinitefinance.log.Logger;
import com.fenbenex.infinitefinance.net.OkHttpStack;
import com.fenbenex.infinitefinance.service.PullService;
import com.fenbenex.infinitefinance.utils.RequestUtils;
import com.fenbenex.infinitefinance.utils.SharedPreferencesUtils;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

public class MyApplication extends Application {
    /**
     * Set in onCreate; getInstance returns null until the Application has been created.
     */
    private static MyApplication mInstance;

    /**
     * Weak references let finished activities be garbage-collected even if removeActivity is never
     * called; entries whose activity is gone stay in the list, because removeActivity only matches
     * live ones.
     */
    private LinkedList<WeakReference<Activity>> activityList = new LinkedList<>();
    private UserInfo userInfo;
    private boolean dialog_show = false;
    /**
     * Copied from the saved user at startup and changed only through setUser_sessionid, so it can
     * differ from userInfo's own session id.
     */
    private String user_sessionid;
    public boolean init;
    private PhoneInfo phoneInfo;
    private boolean isLogin;
    private int payResult;
    private boolean isPush;
    private String stockCodeSignature;
    /**
     * Maps a text-size level to a percentage, filled in onCreate with levels 0, 1 and 2.
     */
    private SparseIntArray textSizeArray;
    private Handler mHandler;

    private boolean initFinish;

    public boolean isInitFinish() {
        return initFinish;
    }

    public void setInitFinish(boolean initFinish) {
        this.initFinish = initFinish;
    }

    public Handler getmHandler() {
        return mHandler;
    }

    public void setmHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    public String getUser_sessionid() {
        return user_sessionid;
    }

    public boolean isDialog_show() {
        return dialog_show;
    }

    public void setDialog_show(boolean dialog_show) {
        this.dialog_show = dialog_show;
    }

    public void setUser_sessionid(String user_sessionid) {
        this.user_sessionid = user_sessionid;
    }

    public PhoneInfo getPhoneInfo() {
        return phoneInfo;
    }

    public void setPhoneInfo(PhoneInfo phoneInfo) {
        this.phoneInfo = phoneInfo;
    }

    public static MyApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any other setup so that code run during initialisation can already reach
        // getInstance.
        mInstance = this;
        //数据库操作框架
        FlowManager.init(new FlowConfig.Builder(this).build());
        //初始化网络请求工具
        RequestUtils.getInstance();
        //图片加载框架，图片地址同网络请求一样随服务器地址的设置而换
        Picasso.setSingletonInstance(new Picasso.Builder(this).requestTransformer(new Picasso.RequestTransformer() {
            @Override
            public Request transformRequest(Request request) {
                // buildUpon keeps the rest of the request and swaps only the URI, e.g. whatever
                // parseUrl returns for the original address string becomes the address actually
                // loaded.
                return request.buildUpon().setUri(Uri.parse(OkHttpStack.parseUrl(request.uri.toString()))).build();
            }
        }).build());
        // Fetches the singleton once so it is ready before any screen asks for it.
        Picasso.with(getApplicationContext());

        userInfo = SharedPreferencesUtils.getUserInfo(getApplicationContext());
        // Logged in means the stored session id is non-empty; a null or empty id gives false.
        isLogin = !TextUtils.isEmpty(userInfo.getSessionid());
        user_sessionid = userInfo.getSessionid();

        SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
        // Push defaults to on when the key has never been saved; the stock signature defaults to
        // null.
        isPush = settings.getBoolean("is_push", true);
        stockCodeSignature = settings.getString("stock_code_signature", null);

        //设置文字大小的数组
        textSizeArray = new SparseIntArray();
        // Level 0 maps to 80, level 1 to 100 and level 2 to 120, so the middle level is the 100
        // base size.
        textSizeArray.put(0, 80);
        textSizeArray.put(1, 100);
        textSizeArray.put(2, 120);

        //开启拉取服务,初始化极光推送
        startService(new Intent(this, PullService.class));
        initPush();

        //初始化X5
        this.initX5();
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Reflects the stored session at startup; setLogin changes only this flag, not user_sessionid
     * or userInfo.
     */
    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    public int getPayResult() {
        return payResult;
    }

    public void setPayResult(int payResult) {
        this.payResult = payResult;
    }

    public boolean isPush() {
        return isPush;
    }

    public void setPush(boolean push) {
        isPush = push;
    }

    public String getStockCodeSignature() {
        return stockCodeSignature;
    }

    public void setStockCodeSignature(String stockCodeSignature) {
        this.stockCodeSignature = stockCodeSignature;
    }

    public SparseIntArray getTextSizeArray() {
        return textSizeArray;
    }

    public void setTextSizeArray(SparseIntArray textSizeArray) {
        this.textSizeArray = textSizeArray;
    }

    /**
     * Appends without checking for duplicates, so an activity added twice needs two removeActivity
     * calls.
     */
    public void addActivity(Activity activity) {
        activityList.add(new WeakReference<>(activity));
    }

    public void removeActivity(Activity activity) {
        // Walks from the newest entry back and removes only the first match, so the most recent
        // registration of this activity is the one dropped.
        for (int i = (activityList.size() - 1); i >= 0; i--) {
            WeakReference<Activity> weakActivity = activityList.get(i);
            // Each entry's get() is checked for null first; a collected activity never matches and
            // is left in place.
            if (weakActivity != null && weakActivity.get() != null
                    && weakActivity.get() == activity) {
                activityList.remove(i);
                break;
            }
        }
    }

    public void exit() {
        // Finishes every live activity but leaves the list unchanged; entries leave it only
        // through removeActivity.
        for (WeakReference<Activity> weakActivity : activityList) {
            if (weakActivity != null && weakActivity.get() != null) {
                weakActivity.get().finish();
            }
        }
    }


    /**
     * 保存是否有新消息的标记
     */
    private void setHasMsg(boolean hasMsg) {
        // Uses the same "settings" file that onCreate reads is_push and the stock signature from;
        // commit writes synchronously on the calling thread.
        SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("has_msg", hasMsg);
        editor.commit();
    }

    /**
     * 初始化极光推送的配置
     */
    private void initPush() {
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(this);
        builder.statusBarDrawable = R.drawable.ic_small_launcher;
        // Notifications clear when tapped and flash the light; sound, vibration and light follow
        // the system defaults.
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL
                | Notification.FLAG_SHOW_LIGHTS;
        builder.notificationDefaults = Notification.DEFAULT_SOUND
                | Notification.DEFAULT_VIBRATE
                | Notification.DEFAULT_LIGHTS;

        // Registers this style under builder id 1, the id by which pushes select it.
        JPushInterface.setPushNotificationBuilder(1, builder);
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
    }


    /**
     * 初始化X5内核
     */
    private void initX5() {

        // The callback only logs whether the X5 core loaded; onCoreInitFinished does nothing.
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean isX5Core) {
                //x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
                Logger.debug("apptbs", " onViewInitFinished is " + isX5Core);

            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        //x5内核下载安装的监听
        QbSdk.setTbsListener(new TbsListener() {
            // The download and install listeners only log; the int argument is printed only for
            // download progress.
            @Override
            public void onDownloadFinish(int i) {
                Logger.debug("apptbs", "onDownloadFinish");
            }

            @Override
            public void onInstallFinish(int i) {
                Logger.debug("apptbs", "onInstallFinish");
            }

            @Override
            public void onDownloadProgress(int i) {
                Logger.debug("apptbs", "onDownloadProgress:" + i);
            }
        });

        // Starts X5 setup with the application context; outcomes are reported later through cb and
        // the listener.
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }
}

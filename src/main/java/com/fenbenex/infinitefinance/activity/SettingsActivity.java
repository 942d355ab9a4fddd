/*
 * Runs the settings screen: profile links, a push switch synced to the server, cache size and
 * clearing, logout, and an in-app update flow. The update path goes checkUpdate, then
 * updateListener, then showUpdateDialog, then an optional storage-permission round trip, then
 * download, which saves the APK and checks its package and signature before opening the installer.
 * On a forced update, every ending of that chain (refusal, no storage, failed download, bad
 * signature or a launched installer) calls the application's exit. The isEnd flag, shared by the
 * switch listener and pushListener, keeps switch changes from sending a new push request while one
 * is in flight.
 */
package com.fenbenex.infinitefinance.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.os.EnvironmentCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;
import com.fenbenex.infinitefinance.MyApplication;
import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.bean.BaseBean;
import com.fenbenex.infinitefinance.bean.UpdateInfo;
import com.fenbenex.infinitefinance.bean.VersionConfig;
import com.fenbenex.infinitefinance.net.RequestListener;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestBuilder;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestListener;
import com.fenbenex.infinitefinance.utils.DirectoryUtils;
import com.fenbenex.infinitefinance.utils.ErrorUtils;
import com.fenbenex.infinitefinance.utils.SharedPreferencesUtils;
import com.fenbenex.infinitefinance.utils.SizeUtils;
import com.fenbenex.infinitefinance.utils.ToastUtils;
import com.fenbenex.infinitefinance.utils.UrlHelper;
import com.fenbenex.infinitefinance.utils.VersionUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import okhttp3.Call;

/**
 * 设置
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {
    private View mModifyPassword;
    private View mFeedback;
    private View mCheckUpdate;
    private View mClearCache;
    private View mAboutUs;
    private View mLogout;
    private SwitchCompat mPushSwitch;

    /**
     * Directory whose size is shown in mTxtCache; set once in onCreate and reused by the
     * clear-cache dialog so it measures and deletes the same place.
     */
    private File cacheDir;

    private TextView mTxtCache;
    private TextView mTxtCurrentVersion;

    /**
     * Created anew by each showProgressDialog call and cancelled by every outcome of download.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Holds the APK URL across a permission request, because onRequestPermissionsResult gets no
     * reference to the dialog that asked for it.
     */
    private String mDownloadUrl;
    /**
     * The request code carries the force flag through the permission round trip: 115 means forced,
     * 116 means optional.
     */
    private static final int REQUEST_PERM_FORCE_UPDATE = 115;
    private static final int REQUEST_PERM_NOT_FORCE_UPDATE = 116;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        StatusBarUtil.setColor(this,getResources().getColor(R.color.color_e62222),0);
        getSupportActionBar().setTitle(R.string.setting);

        // mPushSwitch must already be assigned by bindViews at this point. Setting the checked
        // state before attaching the listener keeps this initial value from triggering a server
        // request.
        mPushSwitch.setChecked(MyApplication.getInstance().isPush());
        mPushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Requests go out only for a logged-in user and only while no earlier push request
                // is running. A toggle made during a request is not sent, and no retry happens.
                if (MyApplication.getInstance().isLogin() && isEnd) {
                    setPush(isChecked);
                }

            }
        });
        cacheDir = DirectoryUtils.getCacheDir(this);
        // The raw directory size is turned into a readable string by SizeUtils for the cache
        // label.
        String size = SizeUtils.getDataSize(SizeUtils.getDirSize(cacheDir));
        mTxtCache.setText(size);

        mTxtCurrentVersion.setText("当前版本:" + VersionUtil.getVersionName(this.getApplicationContext()));


    }

    /**
     * True when no push request is running. It starts true so the first toggle can send, is
     * cleared in onStart and is set again in onEnd.
     */
    private boolean isEnd = true;

    private SStarRequestListener<Object> pushListener = new
            SStarRequestListener<Object>() {

                @Override
                public void onStart() {
                    isEnd = false;

                }

                @Override
                public void onSuccess(BaseBean<Object> data) {
                    // Reads the switch at response time rather than the value that was sent, and
                    // stores it both in the application and in the "settings" preferences under
                    // "is_push".
                    MyApplication.getInstance().setPush(mPushSwitch.isChecked());
                    SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putBoolean("is_push", mPushSwitch.isChecked());
                    // commit writes synchronously on the UI thread, so the stored value is on disk
                    // before the callback returns.
                    editor.commit();
                }

                @Override
                public void onFailure(Integer ret, String msg, VolleyError error) {
                    // On failure neither MyApplication nor the preferences are updated, so the
                    // stored push state keeps its earlier value while the switch keeps showing the
                    // toggled one.
                    ErrorUtils.onError(SettingsActivity.this, ret, msg, error);
                }

                @Override
                public void onEnd() {
                    isEnd = true;
                }
            };

    @Override
    public void bindViews() {
        mModifyPassword = findViewById(R.id.linear_modify_password);
        mFeedback = findViewById(R.id.linear_feedback);
        mCheckUpdate = findViewById(R.id.linear_check_update);
        mClearCache = findViewById(R.id.linear_clear_cache);
        mAboutUs = findViewById(R.id.linear_about_us);
        mLogout = findViewById(R.id.text_logout);
        mTxtCache = (TextView) findViewById(R.id.text_cache);
        mTxtCurrentVersion = (TextView) findViewById(R.id.text_current_version);

        mPushSwitch = (SwitchCompat) findViewById(R.id.switch_push);

        mModifyPassword.setOnClickListener(this);
        mFeedback.setOnClickListener(this);
        mCheckUpdate.setOnClickListener(this);
        mClearCache.setOnClickListener(this);
        mAboutUs.setOnClickListener(this);
        mLogout.setOnClickListener(this);
    }

    /**
     * 检测App是否需要更新
     */
    private void checkUpdate() {
        // Requests the update description as a raw string; updateListener parses it, so no
        // response type is set here.
        SStarRequestBuilder<String> builder = new SStarRequestBuilder<>();
        builder.url(UrlHelper.getUpdateUrl("update"))
                .tag(mTag)
                .addParams("app", "WXCJApp")
                .addParams("plat", "1")
                .setListener(updateListener)
                .build()
                .executeString();
    }

    private RequestListener updateListener = new RequestListener() {

        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(String data) {
            Gson gson = new Gson();
            UpdateInfo updateInfo = gson.fromJson(data, UpdateInfo.class);
            Integer ret = updateInfo.getResult();
            // A missing or non-zero result counts as failure and shows the update-failed toast
            // instead of a dialog.
            if (ret != null && ret == 0) {
                Integer version = updateInfo.getVersion();
                Integer minVersion = null;
                VersionConfig versionConfig = null;
                // An empty version_config leaves minVersion null, which can never force an update.
                if (!TextUtils.isEmpty(updateInfo.getVersion_config())) {
                    Gson configGson = new Gson();
                    versionConfig = configGson.fromJson(updateInfo.getVersion_config(), VersionConfig.class);
                }
                if (versionConfig != null) {
                    minVersion = versionConfig.getMin_version();
                }
                boolean needUpdate = false;
                boolean forceUpdate = false;
                // Both comparisons use a strict greater-than, so a server version equal to the
                // installed code means no update.
                if (version != null && version > VersionUtil.getVersionCode(getApplicationContext())) {
                    needUpdate = true;
                }
                if (minVersion != null && minVersion > VersionUtil.getVersionCode(getApplicationContext())) {
                    forceUpdate = true;
                }
                // The dialog is shown only when needUpdate is true, so a forced flag with no newer
                // version only shows the up-to-date toast.
                showUpdateDialog(needUpdate, forceUpdate, updateInfo);
            } else {
                ToastUtils.showText(SettingsActivity.this, R.string.update_fail);
            }
        }

        @Override
        public void onFailure(VolleyError error) {
            ErrorUtils.onError(SettingsActivity.this, -1, null, error);
        }

        @Override
        public void onEnd() {

        }
    };

    /**
     * 显示更新对话框
     *
     * @param needUpdate  是否需要更新
     * @param forceUpdate 是否强制更新
     */
    private void showUpdateDialog(boolean needUpdate, boolean forceUpdate, UpdateInfo updateInfo) {

        if (!needUpdate) {
            ToastUtils.showText(SettingsActivity.this, R.string.not_need_update);
            return;
        }

        // Captured here because the positive-button handler runs after this method has returned.
        final String downloadUrl = updateInfo.getApp_url();
        AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this, R.style.SupportNormalDialog);
        builder.setTitle(R.string.find_new_version);
        builder.setMessage(updateInfo.getUpdate_note());
        builder.setNegativeButton(R.string.update_later, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Declining a forced update closes the whole application; declining an optional
                // one just dismisses the dialog.
                if (forceUpdate) {
                    MyApplication.getInstance().exit();
                }
            }
        });
        builder.setPositiveButton(R.string.update_immediately, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Runtime permission checks apply only from Android M; older versions hold the
                // permission from install time and download at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ActivityCompat.checkSelfPermission(SettingsActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {

                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                (forceUpdate ? REQUEST_PERM_FORCE_UPDATE : REQUEST_PERM_NOT_FORCE_UPDATE));
                        // Stored after the request is made, but before the result callback can
                        // run, because that callback comes on a later main-thread turn.
                        mDownloadUrl = downloadUrl;
                    } else {
                        download(downloadUrl, forceUpdate);
                    }
                } else {
                    download(downloadUrl, forceUpdate);
                }
            }
        });
        // A forced dialog cannot be dismissed with back or an outside touch, so the user must
        // choose a button.
        builder.setCancelable(!forceUpdate);
        builder.show();


    }

    /**
     * 显示下载进度框
     */
    private void showProgressDialog() {
        // It starts indeterminate because no total is known until the first inProgress callback
        // switches it to a percentage out of 100.
        mProgressDialog = new ProgressDialog(this, R.style.update_progress_dialog);
        mProgressDialog.setTitle("正在下载");
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        // A null number format hides the "current/max" text, leaving only the bar and percent.
        mProgressDialog.setProgressNumberFormat(null);
        mProgressDialog.setMax(100);
        mProgressDialog.show();
    }

    /**
     * 下载新版APK文件
     *
     * @param forceUpdate 是否强制更新
     */
    private void download(String downloadUrl, final boolean forceUpdate) {
        // The dialog is shown before the directory lookup, so the empty-directory branch has to
        // cancel it as well.
        showProgressDialog();
        String destFileDir = getDownloadDir();

        // getDownloadDir returns null when no mounted storage is found; the download is abandoned,
        // and a forced update exits.
        if (TextUtils.isEmpty(destFileDir)) {
            if (mProgressDialog != null) {
                mProgressDialog.cancel();
            }
            ToastUtils.showText(this.getApplicationContext(), R.string.check_hint);
            if (forceUpdate) {
                MyApplication.getInstance().exit();
            }
            return;
        }
        // APKs go into a "stockstar" subfolder of the chosen root, which is created if missing.
        File stockStarFile = new File(destFileDir, "stockstar");
        if (!stockStarFile.exists()) {
            stockStarFile.mkdirs();
        }
        OkHttpUtils.get().url(downloadUrl).build()
                .execute(new FileCallBack(stockStarFile.getAbsolutePath(),
                        "SSFinanceApp_" + System.currentTimeMillis() + ".apk") {
                            @Override
                            public void inProgress(float progress, long total) {
                                // progress is treated as a fraction, so 0.42 becomes 42 on the 0
                                // to 100 bar.
                                mProgressDialog.setIndeterminate(false);
                                mProgressDialog.setProgress((int) (progress * 100));
                            }

                            @Override
                            public void onError(Call call, Exception e) {
                                if (mProgressDialog != null) {
                                    mProgressDialog.cancel();
                                }
                                ToastUtils.showText(getApplicationContext(), R.string.download_failed);
                                if (forceUpdate) {
                                    MyApplication.getInstance().exit();
                                }
                            }

                            @Override
                            public void onResponse(File file) {
                                if (mProgressDialog != null) {
                                    mProgressDialog.cancel();
                                }
                                // The saved file is opened only when its package name and signing
                                // certificates match the running app; otherwise it is deleted and
                                // the failure handled like a download error.
                                if (!isSignedAsThisApp(file)) {
                                    file.delete();
                                    ToastUtils.showText(getApplicationContext(), R.string.download_failed);
                                    if (forceUpdate) {
                                        MyApplication.getInstance().exit();
                                    }
                                    return;
                                }
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    Uri apkUri = FileProvider.getUriForFile(SettingsActivity.this, "com.fenbenex.infinitefinance.fileprovider", file);
                                    //添加这一句表示对目标应用临时授权该Uri所代表的文件
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                                } else {
                                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                                }
                                // NEW_TASK starts the installer in its own task, so it keeps
                                // running when a forced update exits this app just below.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                if (forceUpdate) {
                                    MyApplication.getInstance().exit();
                                }
                            }
                        });
    }

    /**
     * 检查APK的包名和签名是否与当前应用一致
     */
    private boolean isSignedAsThisApp(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            // getPackageArchiveInfo returns null for a file it cannot parse as a package, such as
            // a truncated download.
            if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // An installed app reporting no signatures is treated as a mismatch rather than as
            // equal to an empty archive set.
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 获取下载路径
     *
     * @return 要下载的路径
     */
    private String getDownloadDir() {
        String destFileDir = null;
        //存在外置存储则使用外置存储
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            destFileDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            StorageManager sm = (StorageManager) getApplicationContext().getSystemService(Context.STORAGE_SERVICE);
            String[] paths = null;        //通过反射获取存储卷路径数组
            try {
                // getVolumePaths is called by reflection; if that fails, paths stays null and the
                // method returns null.
                paths = (String[]) sm.getClass().getMethod("getVolumePaths").invoke(sm);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // From KitKat each volume's own mount state can be checked, and the first mounted path
            // in list order wins.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (paths != null && paths.length > 0) {
                    for (String tmpPath : paths) {
                        if (Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(new File(tmpPath)))) {
                            destFileDir = tmpPath;
                            break;
                        }
                    }
                }
            } else {
                //android版本小于4.4，按路径名查找外置sd设备
                if (paths != null && paths.length > 0) {
                    for (String tmpPath : paths) {
                        // Before KitKat there is no per-volume state, so the path equal to the
                        // primary storage directory is skipped and the first other non-empty path
                        // containing "sd" is taken, even if it is not mounted.
                        if (!TextUtils.equals(tmpPath, Environment.getExternalStorageDirectory().getAbsolutePath())) {
                            if (!TextUtils.isEmpty(tmpPath) && tmpPath.contains("sd")) {
                                destFileDir = tmpPath;
                                break;
                            }
                        }
                    }
                }
            }
        }
        return destFileDir;
    }

    @Override
    public void onClick(View v) {
        // Password change and feedback need a login and show a hint otherwise; about-us opens at
        // once; clearing the cache and logging out first ask for confirmation.
        switch (v.getId()) {
            case R.id.linear_modify_password://修改密码
                if (MyApplication.getInstance().isLogin()) {
                    Intent intent = new Intent(this, ModifyPasswordActivity.class);
                    startActivity(intent);
                } else {
                    ToastUtils.showText(this, R.string.not_login_hint);
                }
                break;
            case R.id.linear_feedback://意见反馈
                if (MyApplication.getInstance().isLogin()) {
                    Intent intent = new Intent(this, SuggestionFeedbackActivity.class);
                    startActivity(intent);
                } else {
                    ToastUtils.showText(this, R.string.not_login_hint);
                }
                break;
            case R.id.linear_check_update://检查更新
                checkUpdate();
                break;
            case R.id.linear_clear_cache://清除缓存
                AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this, R.style.SupportNormalDialog);
                builder.setMessage(R.string.clear_cache_hint);
                builder.setNegativeButton(R.string.cancel, null);
                builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The size is measured again after deleting, so the label shows what is
                        // left rather than assuming zero.
                        DirectoryUtils.deleteFile(cacheDir);
                        String size = SizeUtils.getDataSize(SizeUtils.getDirSize(cacheDir));
                        mTxtCache.setText(size);
                    }
                });
                builder.show();
                break;
            case R.id.linear_about_us://关于我们
                Intent intent = new Intent(this, AboutUsActivity.class);
                startActivity(intent);
                break;
            case R.id.text_logout://退出
                AlertDialog.Builder logoutBuilder = new AlertDialog.Builder(SettingsActivity.this, R.style.SupportNormalDialog);
                logoutBuilder.setMessage(R.string.logout_hint);
                logoutBuilder.setNegativeButton(R.string.cancel, null);
                logoutBuilder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Logout clears the login flag, the in-memory user info and the stored
                        // user info, then closes settings. Without a login only a hint is shown.
                        if (MyApplication.getInstance().isLogin()) {
                            MyApplication.getInstance().setLogin(false);
                            MyApplication.getInstance().setUserInfo(null);
                            SharedPreferencesUtils.clearUserInfo(getApplicationContext());


                            SettingsActivity.this.finish();
                        } else {
                            ToastUtils.showText(SettingsActivity.this, R.string.not_need_logout);
                        }
                    }
                });
                logoutBuilder.show();
                break;
        }
    }

    /**
     * Sends the new push setting to the server as push_status: true becomes 1 and false becomes 2.
     * IP, source and session parameters are added so the server can identify the user, and
     * pushListener handles the reply.
     */
    private void setPush(final boolean isPush) {
        SStarRequestBuilder<Object> builder = new SStarRequestBuilder<>();
        builder.addParams("push_status", String.valueOf(isPush ? 1 : 2));
        builder.url(UrlHelper.getApiUrl("user/app_push_setting"))
                .post()
                .tag(mTag)
                .type(new TypeToken<BaseBean<Object>>() {
                }.getType())
                .addParamsIP()
                .addParamsSource()
                .addParamsSession()
                .setListener(pushListener)
                .build()
                .execute();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        switch (requestCode) {
            case REQUEST_PERM_FORCE_UPDATE:
            case REQUEST_PERM_NOT_FORCE_UPDATE:
                // The force flag is recovered from which of the two request codes came back, and
                // the download then uses the URL saved in mDownloadUrl.
                boolean isForceUpdate = (requestCode == REQUEST_PERM_FORCE_UPDATE);

                download(mDownloadUrl, isForceUpdate);
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}

// Working replacement of okhttputils (com.zhy.http.okhttp, the 2.x API), handing on to OkHttp 3, written from the app's callers.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * 网络请求入口：用一个 OkHttpClient 异步执行请求，回调都切回主线程。
 */
public class OkHttpUtils {
    private static volatile OkHttpUtils mInstance;

    private final OkHttpClient mOkHttpClient;
    private final Handler mDelivery;

    private OkHttpUtils() {
        mOkHttpClient = new OkHttpClient();
        mDelivery = new Handler(Looper.getMainLooper());
    }

    public static OkHttpUtils getInstance() {
        if (mInstance == null) {
            synchronized (OkHttpUtils.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpUtils();
                }
            }
        }
        return mInstance;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    /**
     * Enqueues the call. A failed call, a non-2xx answer or an exception while the callback
     * reads the body ends in onError; otherwise the parsed result goes to onResponse. Both run on
     * the main thread.
     */
    public <T> void execute(RequestCall requestCall, final Callback<T> callback) {
        // Unlike okhttputils, a null callback is not replaced by a default one here, and no check
        // for a cancelled call comes before the body is read.
        mOkHttpClient.newCall(requestCall.getRequest()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFailResultCallback(call, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        sendFailResultCallback(call,
                                new IOException("request failed , reponse's code is : " + response.code()), callback);
                        return;
                    }
                    T result = callback.parseNetworkResponse(response);
                    sendSuccessResultCallback(result, callback);
                } catch (Exception e) {
                    sendFailResultCallback(call, e, callback);
                } finally {
                    response.close();
                }
            }
        });
    }

    public void runOnMainThread(Runnable runnable) {
        mDelivery.post(runnable);
    }

    /**
     * Unlike okhttputils, neither this path nor the success path skips a null callback, and
     * neither follows onError or onResponse with onAfter.
     */
    private <T> void sendFailResultCallback(final Call call, final Exception e, final Callback<T> callback) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e);
            }
        });
    }

    private <T> void sendSuccessResultCallback(final T result, final Callback<T> callback) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(result);
            }
        });
    }
}

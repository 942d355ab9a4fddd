/*
 * Lazily creates one shared Volley RequestQueue, backed by OkHttpStack and the application
 * context, and lets callers add requests, cancel them by tag or use the queue directly.
 * getInstance builds the instance on first call, repeating the null check inside a lock on the
 * class.
 */
package com.fenbenex.infinitefinance.utils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.fenbenex.infinitefinance.MyApplication;
import com.fenbenex.infinitefinance.net.OkHttpStack;

/**
 * 网络请求队列
 */

public class RequestUtils {
    /**
     * 自定义一个Okhttp的请求,将自定义的OkHttpStack设置到newRequestQueue即可
     */
    private RequestQueue mRequestQueue;
    private static RequestUtils mInstance;

    private RequestUtils() {
        // The application context keeps the queue from holding any Activity alive.
        mRequestQueue = Volley.newRequestQueue(MyApplication.getInstance(),new OkHttpStack());
    }

    public static RequestUtils getInstance() {
        if (mInstance == null) {
            synchronized (RequestUtils.class) {
                if (mInstance == null) {
                    mInstance = new RequestUtils();
                }
            }
        }
        return mInstance;
    }

    public void cancelAll(final Object tag) {
        mRequestQueue.cancelAll(tag);
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    public <T> void addRequest(Request<T> request) {
        mRequestQueue.add(request);
    }

}

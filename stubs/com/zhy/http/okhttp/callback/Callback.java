// Working replacement of okhttputils (com.zhy.http.okhttp, the 2.x API), handing on to OkHttp 3, written from the app's callers.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 请求回调：parseNetworkResponse 在工作线程读出结果，其余方法都在主线程调用。
 */
public abstract class Callback<T> {

    /**
     * Progress of a download, progress going from 0 to 1 of total bytes.
     */
    public void inProgress(float progress, long total) {
    }

    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(T response);
}

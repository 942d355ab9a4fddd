// Working replacement of okhttputils (com.zhy.http.okhttp, the 2.x API), handing on to OkHttp 3, written from the app's callers.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Request;

/**
 * GET 请求的构造器：url(..) 之后 build() 得到可执行的 RequestCall。
 */
public class GetBuilder {
    private String url;

    public GetBuilder url(String url) {
        this.url = url;
        return this;
    }

    public RequestCall build() {
        return new RequestCall(new Request.Builder().url(url).get().build());
    }
}

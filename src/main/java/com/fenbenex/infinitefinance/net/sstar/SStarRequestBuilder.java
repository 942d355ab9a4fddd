/*
 * Collects the URL, HTTP method, headers, form parameters, an optional JSON body, a Gson result
 * type, a tag and a listener through chained setters, then hands itself to SStarRequest in build.
 * The method defaults to GET. For GET, build appends the parameters to the URL as a UTF-8
 * form-encoded query; for other methods the map stays available through getParams. Helper methods
 * put the client IP, a source value and the session id into the same lazily created parameter map.
 */
package com.fenbenex.infinitefinance.net.sstar;

import android.text.TextUtils;

import com.android.volley.Request;
import com.fenbenex.infinitefinance.MyApplication;
import com.fenbenex.infinitefinance.net.IListener;
import com.fenbenex.infinitefinance.utils.NetUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * SStar接口请求的构建器
 */
public class SStarRequestBuilder<T> {
    public static final String TAG = SStarRequestBuilder.class.getSimpleName();
    private int method = Request.Method.GET; //默认是get

    private String url;
    private Type type;
    private Object tag;
    private Map<String, String> headers;
    private Map<String, String> params;
    private String requestBody;

    private IListener<T> listener;

    public SStarRequestBuilder<T> url(String url) {
        this.url = url;
        return this;
    }

    public SStarRequestBuilder<T> type(Type type) {
        this.type = type;
        return this;
    }

    public SStarRequestBuilder<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    /**
     * Switches to POST and adds a form-urlencoded Content-Type header; a later headers(map) call
     * replaces that map and drops this header.
     */
    public SStarRequestBuilder<T> post() {
        this.method = Request.Method.POST;
        this.addHeader("Content-Type", "application/x-www-form-urlencoded");
        return this;
    }

    public SStarRequestBuilder<T> method(int method) {
        this.method = method;
        return this;
    }

    public SStarRequestBuilder<T> addHeader(String key, String value) {
        if (headers == null)
            headers = new HashMap<>();
        headers.put(key, value);
        return this;
    }

    /**
     * Replaces the whole header map, discarding anything added earlier through addHeader or post.
     * The caller's map is kept by reference, so a later addHeader writes into it.
     */
    public SStarRequestBuilder<T> headers(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    /**
     * Replaces the parameter map by reference in the same way, so later addParams calls write into
     * the caller's map.
     */
    public SStarRequestBuilder<T> params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public SStarRequestBuilder<T> addParams(String key, String value) {
        if (params == null)
            params = new HashMap<>();
        params.put(key, value);
        return this;
    }

    public SStarRequestBuilder<T> addParamsIP() {
        if (params == null)
            params = new HashMap<>();
        // clientip is added only when the device IP is non-empty.
        String ip = NetUtil.getPhoneIp();
        if (!TextUtils.isEmpty(ip)) {
            params.put("clientip", ip);
        }
        return this;
    }

    public SStarRequestBuilder<T> addParamsSource() {
        if (params == null)
            params = new HashMap<>();
        params.put("source", "3");
        return this;
    }

    public SStarRequestBuilder<T> addParamsSession() {
        if (params == null)
            params = new HashMap<>();
        // Any exception while reading the session id is swallowed, and an empty session adds
        // nothing, so sessionid is simply left out in those cases.
        try {
            String session = MyApplication.getInstance().getUserInfo().getSessionid();
            if (!TextUtils.isEmpty(session)) {
                params.put("sessionid", session);
            }
        } catch (Exception e) {
        }
        return this;
    }

    /**
     * Serializes params as they are at call time into requestBody, so parameters added afterwards
     * are not in the body. With no params the body stays null.
     */
    public SStarRequestBuilder<T> JSON() {
        JSONObject jsonObject = (params == null) ? null : new JSONObject(params);
        requestBody = jsonObject == null ? null : jsonObject.toString();

        return this;
    }

    public SStarRequestBuilder<T> setListener(IListener<T> listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Each build on a GET builder appends the query to url again, because appendParams2Url
     * rewrites the field.
     */
    public SStarRequest<T> build() {
        //如果是get方法，把多个参数append到url上
        appendParams2Url();
        return new SStarRequest<T>(this);
    }

    private void appendParams2Url() {
        if (method == Request.Method.GET) {
            if (params != null && params.size() > 0) {
                // For example, url x with params {a=1} becomes x?a=1&, because parseParams2String
                // leaves a trailing ampersand. The order of the parameters follows HashMap
                // iteration order.
                url = url + "?" + parseParams2String(params, "UTF-8");
            }
        }
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public Type getType() {
        return type;
    }

    public Object getTag() {
        return tag;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getRequestBody() {
        return requestBody;
    }

    public IListener<T> getListener() {
        return listener;
    }

    /**
     * Converts <code>params</code> into an application/x-www-form-urlencoded
     * encoded string.
     */
    private String parseParams2String(Map<String, String> params, String paramsEncoding) {
        // Each key and value is URL-encoded and followed by '&', the last pair included.
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
                encodedParams.append('&');
            }
            return encodedParams.toString();
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }
}

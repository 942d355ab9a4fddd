/*
 * Wraps one SStar API call, configured by SStarRequestBuilder, in a Volley request and routes its
 * outcome to the builder's listener. execute() decodes the body into BaseBean<T> with Gson and
 * decides between success and failure by the server's ret code. executeString() hands back the
 * decoded text as it is. Both build an anonymous subclass of the inner BaseRequest, which takes
 * headers, form params and the JSON body from the same builder. Both then go through add(), which
 * sets tag, cache and retry policy and fires onStart before queueing. The builder's listener must
 * match the method called: SStarRequestListener for execute(), RequestListener for
 * executeString().
 */
package com.fenbenex.infinitefinance.net.sstar;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.fenbenex.infinitefinance.bean.BaseBean;
import com.fenbenex.infinitefinance.net.RequestListener;
import com.fenbenex.infinitefinance.utils.RequestUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * SStar接口请求，由SStarRequestBuilder.build()创建。
 * 回调顺序：onStart（在execute中同步调用）→ onSuccess 或 onFailure → onEnd，后三个在主线程。
 * 请求被取消后不再回调。没有设置listener时不回调。
 */
public class SStarRequest<T> {
    public static final String TAG = SStarRequest.class.getSimpleName();
    /**
     * 返回码：成功
     */
    public static final int RET_SUCCESS = 0;
    /**
     * 没有服务器返回码时（网络错误、解析错误）onFailure收到的ret
     */
    public static final int RET_NO_SERVER_CODE = -1;
    /**
     * 响应没有声明编码时按UTF-8解码（Volley默认是ISO-8859-1）
     */
    private static final String DEFAULT_CHARSET = "UTF-8";
    private static final String PROTOCOL_CONTENT_TYPE_JSON = "application/json; charset=utf-8";

    /**
     * The only source of URL, method, tag, listener, type and payload; BaseRequest reads it again
     * each time Volley asks for headers, params or body.
     */
    private SStarRequestBuilder<T> builder;

    public SStarRequest(SStarRequestBuilder<T> builder) {
        this.builder = builder;
    }

    /**
     * 执行请求，把返回的JSON解析成BaseBean<T>，回调SStarRequestListener
     */
    public void execute() {
        // Unchecked cast: a builder holding another listener type fails here with
        // ClassCastException, before anything is queued.
        final SStarRequestListener<T> listener = (SStarRequestListener<T>) builder.getListener();
        // Without a builder type, Gson only sees the raw BaseBean class, so it has no T from which
        // to build the data field.
        final Type type = builder.getType() == null ? BaseBean.class : builder.getType();

        Request<BaseBean<T>> request = new BaseRequest<BaseBean<T>>(builder.getMethod(), builder.getUrl(),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures, non-2xx statuses and ParseErrors from
                        // parseNetworkResponse all arrive here with ret -1, no msg and the
                        // VolleyError.
                        if (listener != null) {
                            listener.onFailure(RET_NO_SERVER_CODE, null, error);
                            listener.onEnd();
                        }
                    }
                }) {
            @Override
            protected Response<BaseBean<T>> parseNetworkResponse(NetworkResponse response) {
                try {
                    // The charset comes from the Content-Type header when the header names one;
                    // otherwise UTF-8 is used. An unknown charset name throws
                    // UnsupportedEncodingException, which is caught below.
                    String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, DEFAULT_CHARSET));
                    BaseBean<T> bean = new Gson().fromJson(json, type);
                    // An empty body makes Gson return null. Turning that into a ParseError sends
                    // it to the error listener instead of calling deliverResponse with a null
                    // bean.
                    if (bean == null) {
                        return Response.error(new ParseError(response));
                    }
                    // No cache entry, which matches setShouldCache(false) in add().
                    return Response.success(bean, null);
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                } catch (JsonParseException e) {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            protected void deliverResponse(BaseBean<T> bean) {
                if (listener == null) {
                    return;
                }
                // The HTTP call itself succeeded here, so only ret decides the branch: ret 1 with
                // a msg reaches onFailure with a null VolleyError, which ErrorUtils then shows as
                // the server message.
                if (bean.getRet() == RET_SUCCESS) {
                    listener.onSuccess(bean);
                } else {
                    listener.onFailure(bean.getRet(), bean.getMsg(), null);
                }
                listener.onEnd();
            }
        };
        // The onStart step is built only when a listener exists, so add() can skip it.
        add(request, listener == null ? null : new Runnable() {
            @Override
            public void run() {
                listener.onStart();
            }
        });
    }

    /**
     * 执行请求，返回原始字符串，回调RequestListener。HTTP状态码不是2xx时走onFailure，
     * error.networkResponse中带着状态码
     */
    public void executeString() {
        final RequestListener listener = (RequestListener) builder.getListener();

        Request<String> request = new BaseRequest<String>(builder.getMethod(), builder.getUrl(),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (listener != null) {
                            listener.onFailure(error);
                            listener.onEnd();
                        }
                    }
                }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    // Uses the same charset rule as execute() and does no parsing, so any 2xx
                    // body, even an empty one, is delivered as a string.
                    String result = new String(response.data, HttpHeaderParser.parseCharset(response.headers, DEFAULT_CHARSET));
                    return Response.success(result, null);
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            protected void deliverResponse(String result) {
                if (listener == null) {
                    return;
                }
                listener.onSuccess(result);
                listener.onEnd();
            }
        };
        add(request, listener == null ? null : new Runnable() {
            @Override
            public void run() {
                listener.onStart();
            }
        });
    }

    /**
     * 先回调onStart，再加入请求队列
     */
    private void add(Request<?> request, Runnable onStart) {
        // The builder's tag groups this request with others of the same caller so they can be
        // cancelled together; a cancelled request gets no callbacks.
        request.setTag(builder.getTag());
        // Responses are never read from or written to Volley's cache, so every call reaches the
        // server.
        request.setShouldCache(false);
        if (builder.getMethod() != Request.Method.GET) {
            // POST不重试，避免超时后重复提交（如重复下单）
            request.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        }
        if (onStart != null) {
            // Runs on the calling thread before the request is queued, so onStart always comes
            // before onSuccess, onFailure and onEnd.
            onStart.run();
        }
        RequestUtils.getInstance().addRequest(request);
    }

    /**
     * 请求头、参数和body都取自builder
     */
    private abstract class BaseRequest<R> extends Request<R> {

        BaseRequest(int method, String url, Response.ErrorListener errorListener) {
            super(method, url, errorListener);
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            Map<String, String> headers = builder.getHeaders();
            // Volley iterates the returned map, so a null from the builder becomes an empty map.
            return headers == null ? new HashMap<String, String>() : headers;
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            // Volley's default getBody() form-encodes these; that path is used only when no JSON
            // body is set.
            return builder.getParams();
        }

        @Override
        public String getBodyContentType() {
            // A JSON body replaces Volley's form-encoded content type with the JSON one.
            if (builder.getRequestBody() != null) {
                return PROTOCOL_CONTENT_TYPE_JSON;
            }
            return super.getBodyContentType();
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            if (builder.getRequestBody() != null) {
                try {
                    // The body is the raw JSON string in UTF-8, the same charset declared in
                    // PROTOCOL_CONTENT_TYPE_JSON.
                    return builder.getRequestBody().getBytes(DEFAULT_CHARSET);
                } catch (UnsupportedEncodingException e) {
                    return null;
                }
            }
            return super.getBody();
        }
    }
}

/*
 * Lets Volley send its requests through OkHttp. performRequest copies the URL, headers, method and
 * body into an OkHttp request, runs it synchronously on the calling thread, and wraps the reply
 * back into an Apache HttpResponse for Volley. One shared client is the base, and each call
 * derives a client from it with that request's timeout. parseUrl is public and static, so other
 * code can apply the same server override.
 */
package com.fenbenex.infinitefinance.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpStack;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 用OkHttp执行Volley的请求。
 * 4xx/5xx不抛异常，照常返回，由Volley的BasicNetwork转成带networkResponse的ServerError。
 * 设置了系统属性infinitefinance.server（如http://127.0.0.1:8123）时，每个请求的scheme、host、port
 * 都换成它，path和query不变；没有设置时按原地址请求。MyApplication让Picasso的图片请求也照此换地址。
 */
public class OkHttpStack implements HttpStack {
    /**
     * 服务器地址的系统属性
     */
    public static final String SERVER_PROPERTY = "infinitefinance.server";

    /**
     * The shared base client; clients made from it with newBuilder share its connection pool and
     * dispatcher, so the per-request copies still reuse connections.
     */
    private static final OkHttpClient mClient = new OkHttpClient();

    public OkHttpStack() {
    }

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        // Example: a request with a 2500 ms timeout gets 2500 ms each for connecting, reading and
        // writing, not 2500 ms in total.
        int timeoutMs = request.getTimeoutMs();
        OkHttpClient client = mClient.newBuilder()
                .connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .writeTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .build();

        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        builder.url(parseUrl(request.getUrl()));
        Map<String, String> headers = request.getHeaders();
        // The request's own headers go in first and additionalHeaders after them; header()
        // replaces an earlier value with the same name, so on a clash the additional headers win.
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, String> entry : additionalHeaders.entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
        // Sets the method and body after the headers; an unknown method throws
        // IllegalStateException here, before any call is made.
        setConnectionParametersForRequest(builder, request);

        // execute() blocks until the reply headers arrive and throws IOException when the
        // connection fails; Volley calls this from its network threads.
        Response okHttpResponse = client.newCall(builder.build()).execute();

        // The status line always reports HTTP/1.1, whichever protocol OkHttp actually used.
        BasicStatusLine responseStatus = new BasicStatusLine(new ProtocolVersion("HTTP", 1, 1),
                okHttpResponse.code(), okHttpResponse.message());
        BasicHttpResponse response = new BasicHttpResponse(responseStatus);
        // The body stream is left open for Volley to read; closing the OkHttp response first would
        // make it unreadable.
        response.setEntity(entityFromOkHttpResponse(okHttpResponse));

        Headers responseHeaders = okHttpResponse.headers();
        // addHeader keeps repeated names, such as several Set-Cookie lines, as separate headers.
        for (int i = 0, len = responseHeaders.size(); i < len; i++) {
            response.addHeader(responseHeaders.name(i), responseHeaders.value(i));
        }
        return response;
    }

    /**
     * 设置了服务器地址时，换掉请求地址的scheme、host、port
     */
    public static String parseUrl(String url) {
        // Read on every call, so a change to the property applies from the next request on.
        String server = System.getProperty(SERVER_PROPERTY);
        // An unset or empty property leaves the URL untouched.
        if (server == null || server.length() == 0) {
            return url;
        }
        HttpUrl base = HttpUrl.parse(server);
        HttpUrl target = HttpUrl.parse(url);
        // HttpUrl.parse gives null for anything that is not a valid http or https URL, and then
        // the original URL is kept.
        if (base == null || target == null) {
            return url;
        }
        // Example: with the property pointing at a local server on port 8123, a request for some
        // host with path /api/x?a=1 keeps /api/x?a=1 but takes the scheme, host and port of the
        // property; a property without an explicit port gets its scheme's default, 80 or 443.
        return target.newBuilder()
                .scheme(base.scheme())
                .host(base.host())
                .port(base.port())
                .build()
                .toString();
    }

    private static BasicHttpEntity entityFromOkHttpResponse(Response response) {
        BasicHttpEntity entity = new BasicHttpEntity();
        ResponseBody body = response.body();
        // With no body the entity is returned empty, with no content stream.
        if (body == null) {
            return entity;
        }
        entity.setContent(body.byteStream());
        // contentLength is -1 when the length is unknown, which the Apache entity also reads as
        // unknown.
        entity.setContentLength(body.contentLength());
        entity.setContentEncoding(response.header("Content-Encoding"));
        if (body.contentType() != null) {
            entity.setContentType(body.contentType().toString());
        }
        return entity;
    }

    @SuppressWarnings("deprecation")
    private static void setConnectionParametersForRequest(okhttp3.Request.Builder builder, Request<?> request)
            throws AuthFailureError {
        switch (request.getMethod()) {
            // The legacy method becomes a POST when getPostBody is non-null; otherwise the builder
            // stays at its default GET.
            case Request.Method.DEPRECATED_GET_OR_POST:
                byte[] postBody = request.getPostBody();
                if (postBody != null) {
                    builder.post(RequestBody.create(MediaType.parse(request.getPostBodyContentType()), postBody));
                }
                break;
            case Request.Method.GET:
                builder.get();
                break;
            case Request.Method.DELETE:
                builder.delete();
                break;
            case Request.Method.POST:
                // POST, PUT and PATCH all go through createRequestBody, so they always carry a
                // body.
                builder.post(createRequestBody(request));
                break;
            case Request.Method.PUT:
                builder.put(createRequestBody(request));
                break;
            case Request.Method.HEAD:
                builder.head();
                break;
            case Request.Method.OPTIONS:
                // OPTIONS and TRACE are sent with no body.
                builder.method("OPTIONS", null);
                break;
            case Request.Method.TRACE:
                builder.method("TRACE", null);
                break;
            case Request.Method.PATCH:
                builder.patch(createRequestBody(request));
                break;
            default:
                throw new IllegalStateException("Unknown method type.");
        }
    }

    /**
     * 没有body时发一个空body，POST/PUT/PATCH在OkHttp中必须有body
     */
    private static RequestBody createRequestBody(Request<?> request) throws AuthFailureError {
        byte[] body = request.getBody();
        // Example: a PUT with no parameters gives a null body here, so a zero-length body is sent
        // with the request's content type.
        if (body == null) {
            body = new byte[0];
        }
        // MediaType.parse returns null for a malformed type, and the body is then sent without a
        // Content-Type.
        return RequestBody.create(MediaType.parse(request.getBodyContentType()), body);
    }
}

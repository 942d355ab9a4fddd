/*
 * Drives SStarRequestBuilder requests under Robolectric and records each listener callback as a
 * short string in the shared events list, so a test can compare the whole callback sequence as one
 * string. execute and executeString each clear the list, then build and fire a request. await then
 * waits for the expected number of entries. Because the list is shared, each call to execute or
 * executeString must be followed by await before the next request is started.
 */
package com.fenbenex.infinitefinance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.VolleyError;
import com.fenbenex.infinitefinance.bean.Advertisement;
import com.fenbenex.infinitefinance.bean.BaseBean;
import com.fenbenex.infinitefinance.net.RequestListener;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestBuilder;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestListener;
import com.fenbenex.infinitefinance.utils.UrlHelper;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** SStarRequest through the app's request builder against the server stand-in: which callbacks come, in which order. */
@RunWith(RobolectricTestRunner.class)
public class SStarRequestTest {
    /**
     * Written to by every listener below, in arrival order; List.toString gives the "[a, b, c]"
     * form that the assertions compare against.
     */
    private final List<String> events = new ArrayList<>();

    @Test
    public void executeDeliversSuccessOrFailureThenEnd() throws Exception {
        AppDriver.server();
        // ret 0：onStart 在 execute 里同步回调，然后 onSuccess、onEnd
        execute(UrlHelper.getApiUrl("adv/list"), "category_type", "HOME_TOP_ADV1");
        // Checked before await, when only a synchronous onStart can have landed, so this shows
        // that start is delivered from inside execute itself.
        assertEquals("[start]", events.toString());
        // "success 2" means the decoded list returned by getData() held two advertisements.
        assertEquals("[start, success 2, end]", await(3));
        // ret≠0：onFailure(ret, msg, null)
        execute(UrlHelper.getApiUrl("user/info"), "sessionid", "no-such-session");
        assertEquals("[start, failure 2 登录已失效，请重新登录 null, end]", await(3));
        // HTTP 错误：onFailure(-1, null, error)
        execute(UrlHelper.getApiUrl("no/such/api"), "source", "3");
        // Here ret is -1 and msg is null, and 404 is read from error.networkResponse.statusCode; a
        // failure reported by the server's ret code instead carries a null error.
        assertEquals("[start, failure -1 null 404, end]", await(3));
        // 连不上：onFailure(-1, null, error)，error 没有 networkResponse
        try (AutoCloseable off = AppDriver.offline()) {
            execute(UrlHelper.getApiUrl("adv/list"), "category_type", "HOME_TOP_ADV1");
            // "-" is what onFailure records when the error has no networkResponse.
            assertEquals("[start, failure -1 null -, end]", await(3));
        }
    }

    @Test
    public void executeStringGivesBodyOrErrorWithStatusCode() {
        AppDriver.server();
        executeString(UrlHelper.getUpdateUrl("update"));
        // Only the shape is checked: the whole body must sit between braces, so any text of the
        // form {...} passes.
        assertTrue(await(3).matches("\\[start, success \\{.*\\}, end\\]"));
        // 没有权限的页面回 HTTP 500，调用方靠 statusCode == 500 判断
        executeString(UrlHelper.getH5Url("alpha_stockpool"));
        assertEquals("[start, failure 500, end]", await(3));
    }

    private void execute(String url, String key, String value) {
        events.clear();
        new SStarRequestBuilder<List<Advertisement>>().url(url).tag(this)
                .type(new TypeToken<BaseBean<List<Advertisement>>>() {
                }.getType())
                .addParams(key, value).addParamsIP().addParamsSource()
                .setListener(new SStarRequestListener<List<Advertisement>>() {
                    @Override
                    public void onStart() {
                        events.add("start");
                    }

                    @Override
                    public void onSuccess(BaseBean<List<Advertisement>> data) {
                        events.add("success " + data.getData().size());
                    }

                    @Override
                    public void onFailure(Integer ret, String msg, VolleyError error) {
                        // Encodes the error as "null" when absent, "-" when it has no
                        // networkResponse, and otherwise as the HTTP status code; these match the
                        // three failure kinds asserted above.
                        events.add("failure " + ret + " " + msg + " " + (error == null ? "null"
                                : error.networkResponse == null ? "-" : String.valueOf(error.networkResponse.statusCode)));
                    }

                    @Override
                    public void onEnd() {
                        events.add("end");
                    }
                }).build().execute();
    }

    private void executeString(String url) {
        events.clear();
        new SStarRequestBuilder<String>().url(url).tag(this).setListener(new RequestListener() {
            @Override
            public void onStart() {
                events.add("start");
            }

            @Override
            public void onSuccess(String result) {
                events.add("success " + result);
            }

            @Override
            public void onFailure(VolleyError error) {
                // Reads networkResponse without a null check, so this listener only fits failures
                // that carry an HTTP response, such as the 500 case.
                events.add("failure " + error.networkResponse.statusCode);
            }

            @Override
            public void onEnd() {
                events.add("end");
            }
        }).build().executeString();
    }

    /** Waits until n callbacks have come, then a little longer so that none comes twice. */
    private String await(int n) {
        // Waits up to 10000 ms for at least n entries.
        AppDriver.waitFor(() -> events.size() >= n, 10000);
        // The condition is never true, so this waits out the 200 ms limit, giving a duplicate or
        // late callback time to land before the snapshot is taken.
        AppDriver.waitFor(() -> false, 200);
        return events.toString();
    }
}

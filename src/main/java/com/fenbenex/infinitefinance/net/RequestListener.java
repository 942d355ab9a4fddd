/*
 * Listener with a string result: start and end hooks, success with the raw response string, and
 * failure with a VolleyError.
 */
package com.fenbenex.infinitefinance.net;

import com.android.volley.VolleyError;

public interface RequestListener extends IListener<String> {

    public void onStart();

    public void onSuccess(String result);

    public void onFailure(VolleyError error);

    public void onEnd();
}

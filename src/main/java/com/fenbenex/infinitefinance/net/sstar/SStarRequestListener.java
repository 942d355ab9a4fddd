/*
 * Listener for SStar requests: start and end hooks, success with the parsed BaseBean wrapper, and
 * failure with an Integer code, a message and the VolleyError.
 */
package com.fenbenex.infinitefinance.net.sstar;

import com.android.volley.VolleyError;
import com.fenbenex.infinitefinance.bean.BaseBean;
import com.fenbenex.infinitefinance.net.IListener;

public interface SStarRequestListener<T> extends IListener<T> {

    public void onStart();

    public void onSuccess(BaseBean<T> result);

    public void onFailure(Integer ret, String msg, VolleyError error);

    public void onEnd();
}

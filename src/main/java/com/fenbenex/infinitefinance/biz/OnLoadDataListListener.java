/*
 * Callbacks for one load: show and hide loading, a typed success, or failure details.
 */
package com.fenbenex.infinitefinance.biz;

import com.android.volley.VolleyError;

public interface OnLoadDataListListener<T> {
    void showLoading();

    void onSuccess(T data);

    void onFailure(Integer ret, String msg, VolleyError error);

    void hideLoading();
}

/*
 * Declares one operation that loads data and reports the outcome through an
 * OnLoadDataListListener.
 */
package com.fenbenex.infinitefinance.biz;

public interface ModelBiz {
    void getData(OnLoadDataListListener listener);
}

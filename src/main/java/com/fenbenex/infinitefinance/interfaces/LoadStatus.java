/*
 * Callback pair that signals a load has started and that it has finished.
 */
package com.fenbenex.infinitefinance.interfaces;

public interface LoadStatus {

    void loading();
    void loadFinish();
}

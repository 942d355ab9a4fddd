/*
 * Holds min_version as a boxed Integer, which is null rather than 0 until set.
 */
package com.fenbenex.infinitefinance.bean;

public class VersionConfig {
    private Integer min_version;

    public Integer getMin_version() {
        return min_version;
    }

    public void setMin_version(Integer min_version) {
        this.min_version = min_version;
    }
}

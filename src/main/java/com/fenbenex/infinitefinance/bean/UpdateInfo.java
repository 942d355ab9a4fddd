/*
 * Holds the reply to an update check: a result code, the newest version code, a nested
 * configuration still in JSON text form, a download address and release notes, with plain
 * accessors.
 */
package com.fenbenex.infinitefinance.bean;

/**
 * 版本更新信息（/update，没有BaseBean外壳）
 * result为0表示成功；version_config是JSON字符串，再解析成VersionConfig
 */
public class UpdateInfo {
    /**
     * Boxed and null when absent; unboxing it while null throws a NullPointerException, so check
     * for null before comparing it with 0.
     */
    private Integer result;
    /**
     * Also boxed; compare it with a version code only after checking that it was sent.
     */
    private Integer version;//最新的versionCode
    private String version_config;
    private String app_url;//下载地址
    private String update_note;//更新说明

    public Integer getResult() {
        return result;
    }

    public void setResult(Integer result) {
        this.result = result;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public String getVersion_config() {
        return version_config;
    }

    public void setVersion_config(String version_config) {
        this.version_config = version_config;
    }

    public String getApp_url() {
        return app_url;
    }

    public void setApp_url(String app_url) {
        this.app_url = app_url;
    }

    public String getUpdate_note() {
        return update_note;
    }

    public void setUpdate_note(String update_note) {
        this.update_note = update_note;
    }
}

/*
 * Wraps every response: the typed payload in data, plus a status code, a message, a total record
 * count and a signature. T lets one wrapper serve every endpoint.
 */
package com.fenbenex.infinitefinance.bean;

/**
 * 所有接口返回的JSON外壳：{"ret":0,"msg":"…","data":…,"total_records":N,"signature":"…"}
 * ret为0表示成功，否则msg是给用户看的错误信息。total_records只有分页列表有，signature只有股票列表有
 */
public class BaseBean<T> {
    private int ret;//返回码
    private String msg;//错误信息
    private T data;
    /**
     * This is an int, so it stays 0 in responses that do not carry it. A zero therefore does not
     * show whether the list is really empty.
     */
    private int total_records;//分页前的总条数
    private String signature;//股票列表的版本

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public int getTotal_records() {
        return total_records;
    }

    public void setTotal_records(int total_records) {
        this.total_records = total_records;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}

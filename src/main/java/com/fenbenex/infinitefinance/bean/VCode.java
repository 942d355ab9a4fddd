package com.fenbenex.infinitefinance.bean;

/**
 * 发送验证码的返回结果，调用方不读取任何字段
 */
public class VCode {
}

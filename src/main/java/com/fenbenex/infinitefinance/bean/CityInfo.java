package com.fenbenex.infinitefinance.bean;

/**
 * 城市信息（只在TYJNLeftActivity中声明过列表，没有读取任何字段）
 */
public class CityInfo {
}

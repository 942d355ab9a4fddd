package com.fenbenex.infinitefinance.bean;

/**
 * 启动页广告（adv/startup），与Advertisement是同一个JSON对象；image为空表示没有广告
 */
public class AdvertisementImg extends Advertisement {
}

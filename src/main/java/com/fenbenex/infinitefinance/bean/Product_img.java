package com.fenbenex.infinitefinance.bean;

/**
 * ProductInfo中的产品图片，与ProductImg是同一个JSON对象，只是ProductInfo用了这个名字
 */
public class Product_img extends ProductImg {
}

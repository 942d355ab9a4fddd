/*
 * An empty data holder with an empty nested MembersEntity class; neither one has fields or
 * methods.
 */
package com.fenbenex.infinitefinance.grouprecycler.model;

/**
 * 分组列表的数据模型(猛料页只声明了字段，没有使用)
 */
public class ContactModel {

    public static class MembersEntity {
    }
}

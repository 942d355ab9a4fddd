package com.fenbenex.infinitefinance.grouprecycler.pinyin;

/**
 * 按拼音排序(猛料页只声明了字段，没有使用)
 */
public class PinyinComparator {
}

package com.fenbenex.infinitefinance.grouprecycler.pinyin;

/**
 * 汉字转拼音(猛料页只声明了字段，没有使用)
 */
public class CharacterParser {
}

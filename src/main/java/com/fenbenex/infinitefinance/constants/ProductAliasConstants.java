/*
 * Each alias constant holds a String equal to its own name, e.g. ALPHA_VIP is "ALPHA_VIP". Values
 * read at run time must be compared with equals, since == checks identity.
 */
package com.fenbenex.infinitefinance.constants;

public class ProductAliasConstants {
    public static final String ALPHA_LH = "ALPHA_LH";//龙虎
    public static final String IDEA_QS = "IDEA_QS";//趋势线
    public static final String IDEA_BD = "IDEA_BD";//板块
    public static final String IDEA_JZ = "IDEA_JZ";//均值
    public static final String IDEA_TY = "IDEA_TY";//突应
    public static final String ALPHA_TY = "ALPHA_TY";//突应
    public static final String ALPHA_VIP = "ALPHA_VIP";//vip跟踪
    public static final String ALPHA_LH_TY = "ALPHA_LH_TY";//融合突应详情
    public static final String ALPHA_LH_VIP = "ALPHA_LH_VIP";//融合vip
    public static final String ALPHA_ZD = "ALPHA_ZD";
    public static final String ALPHA_LH_JG = "ALPHA_LH_JG";
    public static final String ALPHA_LH_SRDZ = "ALPHA_LH_SRDZ";

}

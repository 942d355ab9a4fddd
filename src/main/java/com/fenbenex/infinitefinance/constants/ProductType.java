/*
 * Gives three product types the int codes 1, 2 and 3, alongside two separate String keys.
 */
package com.fenbenex.infinitefinance.constants;

public class ProductType {
    public static final int ALPHATY = 1;
    public static final int ALPHALH = 2;
    public static final int ALPHAVIP = 3;
    public static final String PRODUCT = "product";//产品
    public static final String COVER = "cover";//产品封面
}

/*
 * Holds shared constants, with the nested PermissionCode defining TEACHER as 1.
 */
package com.fenbenex.infinitefinance.grouprecycler.adapter;

public class CommonString {

    public class PermissionCode{
        public static final int TEACHER = 1;
        
    }
}

/*
 * Holds the custom permission string the app declares for JPush messages.
 */
package com.fenbenex.infinitefinance;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.fenbenex.infinitefinance.permission.JPUSH_MESSAGE";
  }
}

package com.fenbenex.infinitefinance;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.fenbenex.infinitefinance";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Baidu_Anzhuo";
  public static final int VERSION_CODE = 14;
  public static final String VERSION_NAME = "1.3.6";
  // Fields from build type: release
  public static final boolean LOG_DEBUG = false;
}

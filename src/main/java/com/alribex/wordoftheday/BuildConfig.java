package com.alribex.wordoftheday;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.alribex.wordoftheday";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 12;
  public static final String VERSION_NAME = "v1.3.1";
  @Deprecated
  public static final String PACKAGE_NAME = "com.alribex.wordoftheday";
}

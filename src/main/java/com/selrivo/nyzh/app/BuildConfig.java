package com.selrivo.nyzh.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.selrivo.nyzh.app";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 92129;
  public static final String VERSION_NAME = "1.000";
}

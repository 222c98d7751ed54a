package com.evvadex.apps.sms.collection;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.evvadex.apps.sms.collection";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 2000004;
  public static final String VERSION_NAME = "2.4";
}

package com.ralvatro.asterams;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.ralvatro.asterams";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.3";
  // Fields from default config.
  public static final int VERSION_CODE = 81100160;
}

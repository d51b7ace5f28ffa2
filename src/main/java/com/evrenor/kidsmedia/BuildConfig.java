package com.evrenor.kidsmedia;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.evrenor.kidsmedia";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "evrenor";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "1.0";
}

package com.norrivan.epix;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.norrivan.epix";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "googleProd";
  public static final int VERSION_CODE = 131;
  public static final String VERSION_NAME = "1.131.20160930";
  // Fields from build type: release
  public static final boolean IS_DEBUG = false;
  // Fields from product flavor: google
  public static final String FLAVOR_market = "google";
  // Fields from product flavor: prod
  public static final String FLAVOR_stage = "prod";
}

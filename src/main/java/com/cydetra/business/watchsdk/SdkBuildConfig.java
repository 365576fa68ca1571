/*
 * Build-time constants for the SDK: a debug flag parsed from "true", package id, build type,
 * flavor, version code and name.
 */
package com.cydetra.business.watchsdk;

public final class SdkBuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.cydetra.business.watchsdk";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "cydetra";
  public static final int VERSION_CODE = 62;
  public static final String VERSION_NAME = "v2.1.2";
}

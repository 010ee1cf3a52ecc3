package com.jalvodex.location;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.jalvodex.location";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "playMarket";
  public static final int VERSION_CODE = 87;
  public static final String VERSION_NAME = "1.11.2";
}

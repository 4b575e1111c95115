package com.bradero.fabulous;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.bradero.fab5";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "googleplayPk_apkProductionTc_webp";
  public static final int VERSION_CODE = 5;
  public static final String VERSION_NAME = "1.24";
  // Field from product flavor: googleplay
  public static final String FLAVOR_storeType = "googleplay";
  // Field from product flavor: pk_apk
  public static final String FLAVOR_package = "pk_apk";
  // Field from product flavor: production
  public static final String FLAVOR_devstage = "production";
  // Field from product flavor: tc_webp
  public static final String FLAVOR_gputc = "tc_webp";
}

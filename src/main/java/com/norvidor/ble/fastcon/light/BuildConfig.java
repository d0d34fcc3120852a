package com.norvidor.ble.fastcon.light;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.mengguang.light.mesh.smart";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.2.10.mg_v3.2.c556e57";
  public static final int VERSION_CODE = 250;
}

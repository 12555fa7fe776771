package com.torbedor.component.reader;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String LIBRARY_PACKAGE_NAME = "com.torbedor.component.reader";
  public static final String VERSION_NAME = "1.0";
  public static final int VERSION_CODE = 2;
  public static final String ROUTER_MODULE_NAME = "read_component";
  public static final String BUILD_TIME = "2025-08-12 16:35:55";
}

package com.torbedor.component.reader.impl.common.protocol;

public final class BuildConfig {
  public static final String LIBRARY_PACKAGE_NAME = "com.torbedor.component.reader.impl.common.protocol";
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "";
  public static final int VERSION_CODE = -1;
  public static final String ROUTER_MODULE_NAME = "read_component_impl_common_protocol";
  /**
   * <p>结构为 yyyy-MM-dd HH:mm:ss</p>
   */
  public static final String BUILD_TIME = "2025-08-12 16:35:56";
}

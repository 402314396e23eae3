package com.zh.uniplugin.base;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "com.zh.uniplugin.base";
  public static final String BUILD_TYPE = "debug";
}

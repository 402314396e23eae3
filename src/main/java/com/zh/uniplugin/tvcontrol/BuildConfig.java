package com.zh.uniplugin.tvcontrol;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "com.zh.uniplugin.tvcontrol";
  public static final String BUILD_TYPE = "debug";
}

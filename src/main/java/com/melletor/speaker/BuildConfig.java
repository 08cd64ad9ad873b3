package com.melletor.speaker;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String APPLICATION_ID = "com.melletor.speaker.dy";
  public static final int VERSION_CODE = 202311221;
  public static final String VERSION_NAME = "202311221";
}

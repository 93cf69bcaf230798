package com.quaralia.workarea;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.quaralia.mobileframe.wssb.citypass.njnqt";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 20260513;
  public static final String VERSION_NAME = "1.2.5";
  public static final String FLAVOR = "cst";
  public static final String titleName = "androidemp8";
}

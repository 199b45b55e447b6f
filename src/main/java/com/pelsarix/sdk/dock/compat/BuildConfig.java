package com.pelsarix.sdk.dock.compat;

public final class BuildConfig {
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String DEPOT_VERSION = "null";
    public static final String LIBRARY_PACKAGE_NAME = "com.pelsarix.sdk.dock.compat";
    public static final int VERSION_CODE = 1000;
    public static final String VERSION_DATE = "2026-01-09 11:15:52";
    public static final String VERSION_NAME = "1.0.0";
}

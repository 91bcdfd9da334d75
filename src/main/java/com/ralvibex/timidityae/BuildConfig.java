package com.ralvibex.timidityae;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.ralvibex.timidityae";
    public static final String BUILD_TYPE = "release";
    public static final String DEFAULT_SOUNDFONT_FILENAME = "8Rock11e";
    public static final boolean LOGCAT_FLAG = true;
}

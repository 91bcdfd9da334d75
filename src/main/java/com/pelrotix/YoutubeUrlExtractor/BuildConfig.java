package com.pelrotix.YoutubeUrlExtractor;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.pelrotix.YoutubeUrlExtractor";
  public static final String BUILD_TYPE = "release";
  public static final boolean LOGCAT_FLAG = false;
  public static final boolean FILTER_AUDIO_CODEC_IS_OPUS = true;
}

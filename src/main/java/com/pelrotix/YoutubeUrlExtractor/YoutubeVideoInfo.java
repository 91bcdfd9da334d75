/*
 * Holds one video stream's URL, pixel width and height, bitrate, quality label and a flag for
 * streams that carry video without sound; the values are set only by the two constructors and read
 * back through getters.
 */
package com.pelrotix.YoutubeUrlExtractor;

public class YoutubeVideoInfo {
    private String mUrl;
    private int mWidth;
    private int mHeight;
    private String mQuality;
    private int mBitrate;
    private boolean mIsVideoOnly;

    /**
     * Bitrate comes before quality in the argument order, unlike the field order.
     */
    public YoutubeVideoInfo(String url, int width, int height, int bitrate, String quality, boolean isVideoOnly) {
        this.mUrl = url;
        this.mWidth = width;
        this.mHeight = height;
        this.mBitrate = bitrate;
        this.mQuality = quality;
        this.mIsVideoOnly = isVideoOnly;
    }

    /**
     * Sets the video-only flag to false, so streams built this way count as having sound.
     */
    public YoutubeVideoInfo(String url, int width, int height, int bitrate, String quality) {
        this.mUrl = url;
        this.mWidth = width;
        this.mHeight = height;
        this.mBitrate = bitrate;
        this.mQuality = quality;
        this.mIsVideoOnly = false;
    }

    public String GetUrl() {
        return mUrl;
    }

    public int GetWidth() {
        return mWidth;
    }

    public int GetHeight() {
        return mHeight;
    }

    public String GetQuality() {
        return mQuality;
    }

    public int GetBitrate() {
        return mBitrate;
    }
}

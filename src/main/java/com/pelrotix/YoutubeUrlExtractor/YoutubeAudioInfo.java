/*
 * Holds one audio stream's URL, bitrate, quality label and codec name; the values are set only
 * through the constructor and read back through getters.
 */
package com.pelrotix.YoutubeUrlExtractor;

public class YoutubeAudioInfo {
    // Youtube stream url.
    private String mUrl;
    // Bitrate.
    private int mBitrate;
    // Quality label.
    private String mQuality;
    // Codec name.
    private String mCodec;

    /**
     * Stores each value as given without checks, so null or empty strings pass through.
     */
    public YoutubeAudioInfo(String url, int bitrate, String quality, String codec) {
        this.mUrl = url;
        this.mBitrate = bitrate;
        this.mQuality = quality;
        this.mCodec = codec;
    }

    public String GetUrl() {
        return mUrl;
    }

    public String GetQuality() {
        return mQuality;
    }

    public int GetBitrate() {
        return mBitrate;
    }

    public String GetCodec() {
        return mCodec;
    }
}

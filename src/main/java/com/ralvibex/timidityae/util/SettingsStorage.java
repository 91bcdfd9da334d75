package com.ralvibex.timidityae.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ralvibex.timidityae.BuildConfig;
import com.ralvibex.timidityae.FunctionResultCode;
import com.ralvibex.timidityae.LOGCAT;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Settings of the TimidityAE player: the synthesizer settings handed to JNIHandler.init (kept in
 * the default shared preferences), the data folder, and the fallback flags that TimidityaePlayer
 * sets when the synthesizer cannot be used.
 */
public class SettingsStorage {

    private static final String CLASS_NAME = "SettingsStorage";

    // Preference keys
    private static final String KEY_CHANNEL_MODE = "timidity_channel_mode";
    private static final String KEY_RESAMPLE = "timidity_resample";
    private static final String KEY_BUFFER_SIZE = "timidity_buffer_size";
    private static final String KEY_AUDIO_RATE = "timidity_audio_rate";
    private static final String KEY_PRESERVE_SILENCE = "timidity_preserve_silence";
    private static final String KEY_FREE_INSTS = "timidity_free_insts";
    private static final String KEY_VERBOSITY = "timidity_verbosity";
    private static final String KEY_VOLUME = "timidity_volume";

    // Configuration folder (under dataFolder) and file that JNIHandler.init reads
    private static final String CONFIG_DIR = "timidity";
    private static final String CONFIG_FILE = "timidity.cfg";

    // Fallback flags: play natively (not through the synthesizer)
    public static boolean onlyNative = false;
    public static boolean nativeMidi = false;
    public static boolean nativeMedia = false;

    // Synthesizer settings
    public static String dataFolder;
    public static int channelMode = 0;
    public static int defaultResamp = 0;
    public static int bufferSize = 192000;
    public static int audioRate = 44100;
    public static boolean preserveSilence = true;
    public static boolean freeInsts = true;
    public static int verbosity = -1;
    public static int volume = 70;

    /**
     * Loads the synthesizer settings from the default shared preferences and remembers the data
     * folder (the app's files folder when none is given).
     */
    public static void reloadSettings(Activity activity, String folder) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        channelMode = prefs.getInt(KEY_CHANNEL_MODE, 0);
        defaultResamp = prefs.getInt(KEY_RESAMPLE, 0);
        bufferSize = prefs.getInt(KEY_BUFFER_SIZE, 192000);
        audioRate = prefs.getInt(KEY_AUDIO_RATE, 44100);
        preserveSilence = prefs.getBoolean(KEY_PRESERVE_SILENCE, true);
        freeInsts = prefs.getBoolean(KEY_FREE_INSTS, true);
        verbosity = prefs.getInt(KEY_VERBOSITY, -1);
        volume = prefs.getInt(KEY_VOLUME, 70);

        if (folder == null || folder.isEmpty()) {
            folder = activity.getFilesDir().getAbsolutePath();
        }
        dataFolder = folder.endsWith("/") ? folder.substring(0, folder.length() - 1) : folder;
    }

    /**
     * Installs <dataFolder>/timidity/timidity.cfg, which names the folder and the default
     * soundfont. Returns 0, or a FunctionResultCode error.
     */
    public static int initialize(Activity activity) {
        if (dataFolder == null) {
            LOGCAT.E(CLASS_NAME, "initialize", "reloadSettings() has not been called.");
            return FunctionResultCode.FUNCTION_ERROR_INVALID_ARGUMENT;
        }

        File configDir = new File(dataFolder, CONFIG_DIR);
        if (!configDir.isDirectory() && !configDir.mkdirs()) {
            LOGCAT.E(CLASS_NAME, "initialize", "Can't create " + configDir);
            return FunctionResultCode.FUNCTION_ERROR_CREATE_FILE_FAULT;
        }

        String config = "# TiMidity++ configuration written by SettingsStorage.initialize()\n"
                + "dir " + configDir.getAbsolutePath() + "/\n"
                + "soundfont " + BuildConfig.DEFAULT_SOUNDFONT_FILENAME + ".sf2\n";
        File configFile = new File(configDir, CONFIG_FILE);
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(configFile), StandardCharsets.UTF_8)) {
            writer.write(config);
        } catch (IOException e) {
            LOGCAT.E(CLASS_NAME, "initialize", "Can't write " + configFile + ": " + e.getMessage());
            return FunctionResultCode.FUNCTION_ERROR_WRITE_FILE_FAULT;
        }

        return FunctionResultCode.FUNCTION_SUCCESS;
    }
}

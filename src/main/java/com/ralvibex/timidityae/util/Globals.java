package com.ralvibex.timidityae.util;

import android.app.Activity;

import java.io.File;

/**
 * Process-wide flags of the TimidityAE player and the place of its native libraries.
 */
public class Globals {

    // The synthesizer library that TimidityaePlayer loads by path from getLibDir()
    private static final String SYNTH_LIBRARY = "libtimidityplusplus.so";

    // Set once libtimidityplusplus.so is loaded
    public static volatile boolean libLoaded = false;
    // Set while a new song is being started after a stop
    public static volatile boolean shouldRestore = false;
    // Set when a playback through the SoX back end ended in error
    public static volatile boolean hardStop = false;

    /**
     * Directory of the native libraries, with a trailing '/': the app's native library
     * directory if the synthesizer library is there, otherwise the first entry of
     * java.library.path (the runtime's own library search path) that holds it. When neither
     * holds it, the app's native library directory (loading from it then fails and is reported).
     */
    public static String getLibDir(Activity activity) {
        String appLibDir = activity.getApplicationInfo().nativeLibraryDir;
        if (appLibDir != null && new File(appLibDir, SYNTH_LIBRARY).isFile()) {
            return withSlash(appLibDir);
        }

        String searchPath = System.getProperty("java.library.path", "");
        for (String dir : searchPath.split(File.pathSeparator)) {
            if (!dir.isEmpty() && new File(dir, SYNTH_LIBRARY).isFile()) {
                return withSlash(new File(dir).getAbsolutePath());
            }
        }

        return withSlash(appLibDir == null ? "" : appLibDir);
    }

    private static String withSlash(String dir) {
        return dir.endsWith("/") ? dir : dir + "/";
    }
}

/*
 * Exports MIDI and DLS files from a data file by calling a native library that is loaded when the
 * class initializes. The public method rejects null or empty paths and a missing data file before
 * the JNI call. Each outcome becomes a FunctionResultCode value or -1004.
 */
package com.pelrotix.pelrotix.utils;

import com.Pelrotix.Pelrotix.FunctionResultCode;
import com.ralvibex.timidityae.LOGCAT;

import java.io.File;

/**
 * This class logs through com.ralvibex.timidityae.LOGCAT, not the LOGCAT in this package.
 */
public class MidiUtils {
    private static final String CLASS_NAME = "ExtractMidiUtils";
    private static final boolean DBG_FLAG = false;

    static {
        // Load errors are caught and logged, so class initialization still completes. A later
        // native call then fails with UnsatisfiedLinkError, which is an Error, so the Exception
        // catch in the export method does not handle it.
        try {
            System.loadLibrary("pelrotix_midi_utils");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            LOGCAT.E(CLASS_NAME, "System.loadLibrary() UnsatisfiedLinkError , 'libkalatech_midi_utils.so' not found.");
        } catch (SecurityException e) {
            e.printStackTrace();
            LOGCAT.E(CLASS_NAME, "System.loadLibrary() 'libkalatech_midi_utils.so' SecurityException.");
        } catch (NullPointerException e) {
            e.printStackTrace();
            LOGCAT.E(CLASS_NAME, "System.loadLibrary() 'libkalatech_midi_utils.so' NullPointerException.");
        }
    }

    /**
     * Export '*.mid' and '*.dls' files from a data file
     */
    public static int ExportMidiAndDlsfFromDataFile(String dataFilePath, String midiFilePath, String dlsFilePath) {
        // Every branch below overwrites this starting value, so -1000 comes back only if the
        // native code itself returns it.
        int result = FunctionResultCode.FUNCTION_ERROR;
        if (null == dataFilePath || null == midiFilePath || null == dlsFilePath) {
            result = -1004;
            LOGCAT.E(CLASS_NAME, "ExportMidiAndLrcFromDataFile", "Invalid argument <null pointer>.");
        } else if (dataFilePath.isEmpty() || midiFilePath.isEmpty() || dlsFilePath.isEmpty()) {
            result = -1004;
            LOGCAT.E(CLASS_NAME, "ExportMidiAndLrcFromDataFile", "Invalid argument <empty string>.");
        } else {
            // Check data file(*.dat) exist or not
            File dataFile = new File(dataFilePath);
            // Only the data file is checked; the MIDI and DLS output paths go to the native code
            // as given.
            if (!dataFile.exists()) {
                result = FunctionResultCode.FUNCTION_ERROR_DIRECTORY_OR_FILE_NOT_EXIST;
                LOGCAT.E(CLASS_NAME, "ExportMidiAndLrcFromDataFile", "Midi data file(*.dat) not exist. (" + dataFilePath + ")");
            } else {
                try {
                    // The native return value is passed back to the caller unchanged.
                    result = JniExportMidiAndDlsfFromDataFile(dataFilePath, midiFilePath, dlsFilePath);
                } catch (Exception e) {
                    e.printStackTrace();
                    result = FunctionResultCode.FUNCTION_ERROR_EXCEPTION;
                    LOGCAT.E(CLASS_NAME, "ExportMidiAndLrcFromDataFile", "JNI function exception.");
                }
            }
        }
        return result;
    }

    /**
     * JNI functions here
     */
    private native static int JniExportMidiAndDlsfFromDataFile(String dataFilePath, String midiFilePath, String dlsFilePath);
}

/*
 * Wraps android.util.Log so every message goes out under one fixed tag. The verbose, debug and
 * info variants drop the message when their boolean flag is false, while the error variants always
 * log. Optional prefixes add a sub-tag or a class.method() label to the front of the message text.
 */
package com.ralvibex.timidityae;

import android.util.Log;

public class LOGCAT {
    /**
     * Constant Definition
     */

    // Debug Tag
    private static final String DBG_TAG = "PELROTIX";

    /**
     * Verbose Level Logging.
     */
    public static void V(String message) {
        Log.v(DBG_TAG, message);
    }

    public static void V(boolean debugging, String message) {
        // The non-short-circuit & with true yields the flag itself, so the message is logged only
        // when debugging is true.
        if(debugging & true) {
            Log.v(DBG_TAG, message);
        }
    }

    public static void V(boolean debugging, String subTag, String message) {
        if(debugging & true) {
            Log.v(DBG_TAG, subTag+" "+message);
        }
    }

    public static void V(boolean debugging, String className, String functionName, String message) {
        if(debugging & true) {
            // With className "Player", functionName "play" and message "ok", the logged text is
            // "Player.play() ok".
            Log.v(DBG_TAG, className+"."+functionName+"() "+message);
        }
    }

    /**
     * Debugging Level Logging.
     */
    public static void D(String message) {
        Log.d(DBG_TAG, message);
    }

    public static void D(boolean debugging, String message) {
        if(debugging & true) {
            Log.d(DBG_TAG, message);
        }
    }

    public static void D(boolean debugging, String subTag, String message) {
        if(debugging & true) {
            Log.d(DBG_TAG, subTag+" "+message);
        }
    }

    public static void D(boolean debugging, String className, String functionName, String message) {
        if(debugging & true) {
            Log.d(DBG_TAG, className+"."+functionName+"() "+message);
        }
    }


    /**
     * Information Level Logging.
     */
    public static void I(String message) {
        Log.i(DBG_TAG, message);
    }

    public static void I(boolean debugging, String message) {
        if(debugging & true) {
            Log.i(DBG_TAG, message);
        }
    }

    public static void I(boolean debugging, String subTag, String message) {
        if(debugging & true) {
            Log.i(DBG_TAG, subTag+" "+message);
        }
    }

    public static void I(boolean debugging, String className, String functionName, String message) {
        if(debugging & true) {
            Log.i(DBG_TAG, className+"."+functionName+"() "+message);
        }
    }

    /**
     * Error Level Logging.
     */
    public static void E(String message) {
        Log.e(DBG_TAG, message);
    }

    /**
     * Error logs take no flag and are never suppressed; the sub-tag is joined to the message with
     * one space.
     */
    public static void E(String subTag, String message) {
        Log.e(DBG_TAG, subTag + " " + message);
    }

    public static void E(String className, String functionName, String message) {
        Log.e(DBG_TAG, className+"."+functionName+"() "+message);
    }
}

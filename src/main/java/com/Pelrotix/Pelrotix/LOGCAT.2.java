/*
 * Sends log messages to android.util.Log at the verbose, debug, info and error levels. Each line
 * is built by joining the optional class and function names to the message. Every level has
 * overloads for a bare message, a function name, or a class and function name, plus a varargs form
 * that writes one line per message.
 */
package com.pelrotix.pelrotix;

import android.util.Log;

/**
 * Logging wrappers that all write under the tag "PELROTIX". Only the ERR overloads without a
 * boolean log unconditionally. Every other method is either empty or gated by FLAG.
 */
public class LOGCAT {
    /**
     * Used only in the fallback error lines of the varargs overloads, to name which wrapper hit
     * the exception.
     */
    private static final String CLASS_NAME = "LOGCAT";
    public static final String TAG = "PELROTIX";
    /**
     * Every boolean-taking overload checks this constant, so their bodies never run until it is
     * set to true and the code is rebuilt.
     */
    public static final boolean FLAG = false;

    public static void VBE(boolean stackInfo, String msg) {
        if (FLAG & true) {
            Log.v(TAG, msg);
        }
    }

    /**
     * This overload has no flag and an empty body, so a call with only a message writes nothing
     * whatever FLAG holds.
     */
    public static void VBE(String msg) {}

    /**
     * Joins the two parts with a space: fun "load" and msg "done" log "load done".
     */
    public static void VBE(boolean stackInfo, String fun, String msg) {
        if (FLAG & true) {
            Log.v(TAG, fun + " " + msg);
        }
    }

    /**
     * Formats as class.fun() msg, so ("MidiUtils", "export", "ok") logs "MidiUtils.export() ok".
     */
    public static void VBE(boolean stackInfo, String className, String fun, String msg) {
        if (FLAG & true) {
            Log.v(TAG, className + "." + fun + "() " + msg);
        }
    }

    /**
     * A call with exactly one message string resolves to the fixed-arity overload above. Two or
     * more strings land here, and each is written as its own Log.d line with the same prefix.
     */
    public static void VBE(boolean stackInfo, String className, String fun, String... msg) {
        String subAppend = "";
        if (FLAG & true) {
            try {
                int length = msg.length;
                for (int i = 0; i < length; i++) {
                    subAppend = msg[i];
                    if (true) {
                        Log.d(TAG, className + "." + fun + "() " + subAppend);
                    }
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                Log.e(TAG, className + "." + fun + "(): " + CLASS_NAME + ".VBE() IndexOutOfBoundsException");
            }
        }
    }

    public static void DBG(boolean stackInfo, String msg) {
        if (FLAG & true) {
            Log.d(TAG, msg);
        }
    }

    public static void DBG(String msg) {}

    public static void DBG(boolean stackInfo, String fun, String msg) {
        if (FLAG & true) {
            Log.d(TAG, fun + " " + msg);
        }
    }

    public static void DBG(boolean stackInfo, String className, String fun, String msg) {
        if (FLAG & true) {
            Log.d(TAG, className + "." + fun + "() " + msg);
        }
    }

    public static void DBG(boolean stackInfo, String className, String fun, String... msg) {
        String subAppend = "";
        if (FLAG & true) {
            try {
                int length = msg.length;
                for (int i = 0; i < length; i++) {
                    subAppend = msg[i];
                    if (true) {
                        Log.d(TAG, className + "." + fun + "() " + subAppend);
                    }
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                Log.e(TAG, className + "." + fun + "(): " + CLASS_NAME + ".DBG() IndexOutOfBoundsException");
            }
        }
    }

    public static void INFO(boolean stackInfo, String msg) {
        if (FLAG & true) {
            Log.i(TAG, msg);
        }
    }

    public static void INFO(boolean stackInfo, String fun, String msg) {
        if (FLAG & true) {
            Log.i(TAG, fun + " " + msg);
        }
    }

    public static void INFO(String msg) {}

    public static void INFO(boolean stackInfo, String className, String fun, String msg) {
        if (FLAG & true) {
            Log.i(TAG, className + "." + fun + "() " + msg);
        }
    }

    /**
     * Like the other varargs overloads, this writes each message at debug level through Log.d.
     */
    public static void INFO(boolean stackInfo, String className, String fun, String... msg) {
        String subAppend = "";
        if (FLAG & true) {
            try {
                int length = msg.length;
                for (int i = 0; i < length; i++) {
                    subAppend = msg[i];
                    if (true) {
                        Log.d(TAG, className + "." + fun + "() " + subAppend);
                    }
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                Log.e(TAG, className + "." + fun + "(): " + CLASS_NAME + ".INFO() IndexOutOfBoundsException");
            }
        }
    }

    /**
     * Logs the message unchanged; the next two overloads add the function prefix, or the class and
     * function prefix, in the same formats as the other levels.
     */
    public static void ERR(String msg) {
        Log.e(TAG, msg);
    }

    public static void ERR(String fun, String msg) {
        Log.e(TAG, fun + " " + msg);
    }

    public static void ERR(String className, String fun, String msg) {
        Log.e(TAG, className + "." + fun + "() " + msg);
    }

    /**
     * These boolean variants share the ERR name but are gated by FLAG, so choosing one instead of
     * an unflagged overload silences the error line.
     */
    public static void ERR(boolean stackInfos, String msg) {
        if (FLAG & true) {
            Log.e(TAG, msg);
        }
    }

    public static void ERR(boolean stackInfos, String fun, String msg) {
        if (FLAG & true) {
            Log.e(TAG, fun + " " + msg);
        }
    }

    public static void ERR(boolean stackInfos, String className, String fun, String msg) {
        if (FLAG & true) {
            Log.e(TAG, className + "." + fun + "() " + msg);
        }
    }
}

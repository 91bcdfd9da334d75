/*
 * Wraps android.util.Log so every message goes out under one tag, prefixed with class and method
 * names when given. VBE, DBG and INFO print only when both the per-call Critical_Error argument
 * and the DBG_FLAG constant are true, and with DBG_FLAG false as shown they print nothing. ERR and
 * FORCED ignore both switches and write at error and info level.
 */
package com.daldatia.usbmanager;

import android.util.Log;

/**
 * The debugging messaging Class
 *
 */
class LOGCAT {

    /**
     * TAG to print out the debugging messages
     */
    private final static String DBG_TAG = "PELROTIX";

    /**
     * set DBG_FLAG = true; then all the tag and log will print out
     */
    private final static boolean DBG_FLAG = false;



    /**
     *  Level : VERBOSE
     */
    public static void VBE(String DBG_MSG) {

        // The literal true makes this one-argument form depend on DBG_FLAG alone; & on two
        // booleans gives the same result as &&.
        if ((true & DBG_FLAG)) {
            Log.v(DBG_TAG, DBG_MSG);
        }
    }
    /**
     * The caller builds the message string before this check runs, so any concatenation in the
     * arguments still costs time when logging is off.
     */
    public static void VBE(boolean Critical_Error, String DBG_MSG) {

        if ((Critical_Error & DBG_FLAG)) {
            Log.v(DBG_TAG, DBG_MSG);
        }
    }
    public static void VBE(boolean Critical_Error, String CLASS_NAME, String DBG_MSG) {

        if ((Critical_Error & DBG_FLAG)) {
            Log.v(DBG_TAG, CLASS_NAME + " " + DBG_MSG);
        }
    }
    /**
     * The prefix format is CLASS.METHOD() text: CLASS_NAME "Mic", METHOD_NAME "Set" and DBG_MSG
     * "ok" log "Mic.Set() ok", while the three-argument form above gives "Mic ok".
     */
    public static void VBE(boolean Critical_Error, String CLASS_NAME, String METHOD_NAME, String DBG_MSG) {

        if ((Critical_Error & DBG_FLAG)) {
            Log.v(DBG_TAG, CLASS_NAME + "." + METHOD_NAME + "() " + DBG_MSG);
        }
    }

    /**
     * Only two or more message strings, or an explicit array, reach this form. Java binds a single
     * message to the fixed-arity overload above and no message to the (boolean, String, String)
     * overload.
     */
    public static void VBE(boolean Critical_Error, String CLASS_NAME, String METHOD_NAME, String... DBG_MSG) {

        if ((Critical_Error & DBG_FLAG)) {

            try {

                // Each element becomes its own log line with the same prefix; a null array would
                // throw a NullPointerException, which the catch below does not handle.
                for (String str : DBG_MSG) {
                    Log.v(DBG_TAG, CLASS_NAME + "." + METHOD_NAME + "() " + str);
                }
            } catch (IndexOutOfBoundsException e) {
                // The stack trace is printed and one error-level line names the level, then the
                // remaining strings are skipped.
                e.printStackTrace();
                Log.e(DBG_TAG, CLASS_NAME + "." + METHOD_NAME + "(): PRINTF.VBE() IndexOutOfBoundsException");
                return;
            }
        }
    }

    /**
     *  Level : DEBUG
     */
    public static void DBG(String DBG_MSG) {

        // Debug level follows the verbose family in gating and prefix format, writing through
        // Log.d.
        if ((true & DBG_FLAG)) {
            Log.d(DBG_TAG, DBG_MSG);
        }
    }
    public static void DBG(boolean Critical_Error, String DBG_MSG) {
        if ((Critical_Error & DBG_FLAG)) {
            Log.d(DBG_TAG, DBG_MSG);
        }
    }
    public static void DBG(boolean Critical_Error, String CLASS_NAME, String DBG_MSG) {

        if ((Critical_Error & DBG_FLAG)) {
            Log.d(DBG_TAG, CLASS_NAME + " " + DBG_MSG);
        }
    }
    public static void DBG(boolean Critical_Error, String CLASS_NAME, String METHOD_NAME, String DBG_MSG) {

        if ((Critical_Error & DBG_FLAG)) {
            Log.d(DBG_TAG, CLASS_NAME + "." + METHOD_NAME + "() " + DBG_MSG);
        }
    }

    public static void DBG(boolean Critical_Error, String CLASS_NAME, String METHOD_NAME, String... DBG_MSG) {

        if ((Critical_Error & DBG_FLAG)) {

            try {
                for (String str : DBG_MSG) {
                    Log.d(DBG_TAG, CLASS_NAME + "." + METHOD_NAME + "() " + str);
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                Log.e(DBG_TAG, CLASS_NAME + "." + METHOD_NAME + "(): PRINTF.DBG() IndexOutOfBoundsException");
                return;
            }
        }
    }

    /**
     *  Level : INFORMATION
     */
    public static void INFO(String DBG_MSG) {

        if ((true & DBG_FLAG)) {
            Log.i(DBG_TAG, DBG_MSG);
        }
    }
    public static void INFO(boolean Critical_Error, String DBG_MSG) {
        if ((Critical_Error & DBG_FLAG)) {
            Log.i(DBG_TAG, DBG_MSG);
        }
    }
    public static void INFO(boolean Critical_Error, String CLASS_NAME, String DBG_MSG) {

        if ((Critical_Error & DBG_FLAG)) {
            Log.i(DBG_TAG, CLASS_NAME + " " + DBG_MSG);
        }
    }
    public static void INFO(boolean Critical_Error, String CLASS_NAME, String METHOD_NAME, String DBG_MSG) {

        if ((Critical_Error & DBG_FLAG)) {
            Log.i(DBG_TAG, CLASS_NAME + "." + METHOD_NAME + "() " + DBG_MSG);
        }
    }
    public static void INFO(boolean Critical_Error, String CLASS_NAME, String METHOD_NAME, String... DBG_MSG) {

        if ((Critical_Error & DBG_FLAG)) {

            try {
                for (String str : DBG_MSG) {
                    Log.i(DBG_TAG, CLASS_NAME + "." + METHOD_NAME + "() " + str);
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                Log.e(DBG_TAG, CLASS_NAME + "." + METHOD_NAME + "(): PRINTF.INFO() IndexOutOfBoundsException");
                return;
            }
        }
    }

    /**
     *  Level : ERROR
     */
    public static void ERR(String DBG_MSG) {
        // ERR and FORCED skip both Critical_Error and DBG_FLAG, so they always write to logcat
        // under the PELROTIX tag.
        Log.e(DBG_TAG, DBG_MSG);
    }
    /**
     * These use the same space or CLASS.METHOD() prefixes as the gated families.
     */
    public static void ERR(String CLASS_NAME, String DBG_MSG) {
        Log.e(DBG_TAG, CLASS_NAME + " " + DBG_MSG);
    }
    public static void ERR(String CLASS_NAME, String METHOD_NAME, String DBG_MSG) {
        Log.e(DBG_TAG, CLASS_NAME + "." + METHOD_NAME + "() " + DBG_MSG);
    }

    /**
     *  ------------------------------------ FORCE ------------------------------------
     * 不管 Critical_Error 與 DBG_FLAG 皆必須印出 DBG Message，
     * 使用上需格外注意
     *
     * Level : INFORMATION
     */
    public static void FORCED(String DBG_MSG) {
        // FORCED lines share INFO's priority, but DBG_FLAG cannot silence them.
        Log.i(DBG_TAG, DBG_MSG);
    }
    public static void FORCED(String CLASS_NAME, String DBG_MSG) {
        Log.i(DBG_TAG, CLASS_NAME + " " + DBG_MSG);
    }
    public static void FORCED(String CLASS_NAME, String METHOD_NAME, String DBG_MSG) {
        Log.i(DBG_TAG, CLASS_NAME + "." + METHOD_NAME + "() " + DBG_MSG);
    }

}

/*
 * Wraps android.util.Log so that all output goes under one tag. Overloads prefix messages as
 * "Decorator text" or "Who.What() text". Each overload that takes a leading boolean logs only when
 * both that argument and the class constant FLAG are true. The ERR overloads without a boolean
 * always write at error level, and the single-string VBE, DBG and INFO forms do nothing. Callers
 * pass their own per-class flag, so FLAG works as one global switch over all gated output.
 */
package com.Pelrotix.Pelrotix;

import android.util.Log;

public class LOGCAT {

    /**
     * Used only in the error line written when a varargs overload catches
     * IndexOutOfBoundsException.
     */
    private static final String CLASS_NAME = "LOGCAT";

    /**
     * With FLAG false, every Debug-gated overload is silent whatever the caller passes. Only
     * ERR(String), ERR(String, String) and ERR(String, String, String) reach Logcat.
     */
    public static final boolean FLAG = false;
    public static final String TAG = "PELROTIX";

    /**
     * VBE
     * */
    public static void VBE(boolean Debug, String Str){
        // The non-short-circuit & evaluates both operands, giving the same result as && here
        // because both are plain booleans.
        if((Debug & FLAG))
        {
            Log.v(TAG, Str);
        }
    }

    public static void VBE(boolean Debug, String LogDecorator,  String Str){
        if((Debug & FLAG))
        {
            Log.v(TAG, LogDecorator + " " + Str);
        }
    }

    public static void VBE(boolean Debug, String LogDecoratorWho, String LogDecoratorWhat, String Str){
        if((Debug & FLAG))
        {
            // Example: Who "Utility", What "ReadFile" and Str "done" log "Utility.ReadFile()
            // done".
            Log.v(TAG,   LogDecoratorWho + "." + LogDecoratorWhat + "() "+Str);
        }
    }

    /**
     * Java picks the fixed four-argument overload when exactly one trailing string is given, so
     * this varargs form runs only for two or more strings or an explicit array. Each string
     * becomes its own line with the same prefix, written at debug level.
     */
    public static void VBE(boolean Debug, String LogDecoratorWho, String LogDecoratorWhat, String ...StrArray){
        if((Debug & FLAG))
        {
            try {
                for (String Str : StrArray)
                {
                    Log.d(TAG, LogDecoratorWho + "." + LogDecoratorWhat+ "() " + Str);
                }
            }
            catch (IndexOutOfBoundsException e)
            {
                e.printStackTrace();
                Log.e(TAG, LogDecoratorWho + "." + LogDecoratorWhat+ "(): "+ CLASS_NAME + ".VBE() IndexOutOfBoundsException");
            }
        }
    }

    /**
     * Takes a message without a debug flag and logs nothing.
     */
    public static void VBE(String Str){
    }

    /**
     * DBG
     * */
    public static void DBG(boolean Debug, String Str){
        if((Debug & FLAG) )
        {
            Log.d(TAG, Str);
        }
    }

    /**
     * Empty body, so calls without a flag produce no output.
     */
    public static void DBG(String Str){
    }
    public static void DBG(boolean Debug, String LogDecorator, String Str){
        if((Debug & FLAG))
        {
            Log.d(TAG, LogDecorator + " " + Str);
        }
    }
    public static void DBG(boolean Debug, String LogDecoratorWho, String LogDecoratorWhat, String Str){
        if((Debug & FLAG))
        {
            Log.d(TAG,   LogDecoratorWho + "." + LogDecoratorWhat + "() "+Str);
        }
    }

    public static void DBG(boolean Debug, String LogDecoratorWho, String LogDecoratorWhat, String ...StrArray){
        if((Debug & FLAG))
        {
            try {
                for (String Str : StrArray)
                {
                    Log.d(TAG, LogDecoratorWho + "." + LogDecoratorWhat+ "() " + Str);
                }
            }
            catch (IndexOutOfBoundsException e)
            {
                e.printStackTrace();
                Log.e(TAG, LogDecoratorWho + "." + LogDecoratorWhat+ "(): "+ CLASS_NAME + ".DBG() IndexOutOfBoundsException");
            }
        }
    }


    /**
     * INFO
     * */
    public static void INFO(String Str){
    }

    public static void INFO(boolean Debug, String Str){
        if((Debug & FLAG))
        {
            Log.i(TAG, Str);
        }
    }
    public static void INFO(boolean Debug, String LogDecorator, String Str){
        if((Debug & FLAG))
        {
            Log.i(TAG, LogDecorator + " " + Str);
        }
    }
    public static void INFO(boolean Debug, String LogDecoratorWho, String LogDecoratorWhat, String Str){
        if((Debug & FLAG))
        {
            Log.i(TAG, LogDecoratorWho + "." + LogDecoratorWhat + "() " + Str);
        }
    }
    /**
     * Writes each line at debug level through Log.d, the same as the other varargs overloads.
     */
    public static void INFO(boolean Debug, String LogDecoratorWho, String LogDecoratorWhat, String ...StrArray){
        if((Debug & FLAG))
        {
            try {
                for (String Str : StrArray)
                {
                    Log.d(TAG, LogDecoratorWho + "." + LogDecoratorWhat+ "() " + Str);
                }
            }
            catch (IndexOutOfBoundsException e)
            {
                e.printStackTrace();
                Log.e(TAG, LogDecoratorWho + "." + LogDecoratorWhat+ "(): "+ CLASS_NAME + ".INFO() IndexOutOfBoundsException");
            }
        }
    }

    /**
     * ERROR
     * */

    public static void ERR(boolean Debug, String Str){
        if((Debug & FLAG))
        {
            Log.e(TAG, Str);
        }
    }

    /**
     * Not gated by FLAG, so these three ERR forms always write; Utility reports its failures
     * through them.
     */
    public static void ERR(String Str){
        Log.e(TAG, Str);
    }

    public static void ERR(String LogDecorator, String Str){
        Log.e(TAG, LogDecorator + " " + Str);
    }

    public static void ERR(String LogDecoratorWho, String LogDecoratorWhat, String Str){
        Log.e(TAG, LogDecoratorWho + "." + LogDecoratorWhat + "() "+ Str);
    }

    public static void ERR(boolean Debug, String LogDecorator, String Str){
        if((Debug & FLAG))
        {
            Log.e(TAG, LogDecorator + " " + Str);
        }
    }

    public static void ERR(boolean Debug, String LogDecoratorWho, String LogDecoratorWhat, String Str){
        if((Debug & FLAG))
        {
            Log.e(TAG, LogDecoratorWho + "." + LogDecoratorWhat + "() " + Str);
        }
    }
}

/*
 * Reads and writes String and boolean values in one app-private SharedPreferences file, named by
 * the shared_preferences_name resource. Each method reopens that file through the Context.
 * Overloads taking an int treat it as a string resource id and turn it into the key with
 * context.getString. Writes use commit, so they finish synchronously and report success. Reads
 * return the empty string, or the caller's default, when the key is absent.
 */
package com.Pelrotix.Pelrotix.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.Pelrotix.Pelrotix.R;

public class SharePrefUtils {

    private static final String CLASS_NAME = "SharePrefUtils";
    private static final boolean DBG_FLAG = true;
    /**
     * The fallback for the GetString overloads that take no default.
     */
    private static final String DEFAULT_STRING = "";

    /**
     * SharedPreferences.getString throws ClassCastException if the key holds a value that is not a
     * String.
     */
    public static String GetString(Context context, String shared_pref_key)
    {
        SharedPreferences Sp = null;
        String defaultValue = DEFAULT_STRING;
        String Value = defaultValue;

        Sp = context.getSharedPreferences(context.getString(R.string.shared_preferences_name),Context.MODE_PRIVATE);
        Value = Sp.getString(shared_pref_key,defaultValue);

        return Value;
    }

    /**
     * An id that is not a string resource makes context.getString throw
     * Resources.NotFoundException before the file is read.
     */
    public static String GetString(Context context, int Resource_ID_shared_pref_key)
    {
        SharedPreferences Sp = null;
        String defaultValue = DEFAULT_STRING;
        String Value = defaultValue;

        Sp = context.getSharedPreferences(context.getString(R.string.shared_preferences_name),Context.MODE_PRIVATE);
        Value = Sp.getString(context.getString(Resource_ID_shared_pref_key),defaultValue);

        return Value;
    }

    /**
     * The caller's default, which may be null, is returned when the key is absent.
     */
    public static String GetString(Context context, String shared_pref_key, String defaultValue)
    {
        SharedPreferences Sp = null;
        String Value = DEFAULT_STRING;

        Sp = context.getSharedPreferences(context.getString(R.string.shared_preferences_name),Context.MODE_PRIVATE);
        Value = Sp.getString(shared_pref_key, defaultValue);

        return Value;
    }

    public static String GetString(Context context, int Resource_ID_shared_pref_key, String defaultValue)
    {
        SharedPreferences Sp = null;
        String Value = DEFAULT_STRING;

        Sp = context.getSharedPreferences(context.getString(R.string.shared_preferences_name),Context.MODE_PRIVATE);
        Value = Sp.getString(context.getString(Resource_ID_shared_pref_key), defaultValue);

        return Value;
    }

    /**
     * commit writes on the calling thread and returns false if saving to storage failed.
     */
    public static boolean SetString(Context context, String shared_pref_key, String shared_pref_value)
    {
        SharedPreferences Sp = null;
        Sp = context.getSharedPreferences(context.getString(R.string.shared_preferences_name),Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = Sp.edit();
        // A null value removes the key, as SharedPreferences.Editor.putString specifies.
        editor.putString(shared_pref_key, shared_pref_value);
        return editor.commit();
    }

    public static boolean SetString(Context context, int Resource_ID_shared_pref_key, String shared_pref_value)
    {
        SharedPreferences Sp = null;
        Sp = context.getSharedPreferences(context.getString(R.string.shared_preferences_name),Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = Sp.edit();
        editor.putString(context.getString(Resource_ID_shared_pref_key), shared_pref_value);
        return editor.commit();
    }

    /**
     * Returns defaultValue when the key is absent.
     */
    public static boolean GetBoolean(Context context, String shared_pref_key, boolean defaultValue)
    {
        SharedPreferences Sp = null;
        boolean Value = defaultValue;

        Sp = context.getSharedPreferences(context.getString(R.string.shared_preferences_name),Context.MODE_PRIVATE);
        Value = Sp.getBoolean(shared_pref_key,defaultValue);

        return Value;
    }

    public static boolean SetBoolean(Context context, String shared_pref_key, boolean shared_pref_value)
    {
        SharedPreferences Sp = null;
        Sp = context.getSharedPreferences(context.getString(R.string.shared_preferences_name),Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = Sp.edit();
        editor.putBoolean(shared_pref_key, shared_pref_value);
        return editor.commit();
    }

    /**
     * True when the key exists with any value type, so a boolean entry also counts when checking a
     * String key.
     */
    private static boolean isValidKey(Context context, String shared_pref_key)
    {
        SharedPreferences Sp = null;
        Sp = context.getSharedPreferences(context.getString(R.string.shared_preferences_name),Context.MODE_PRIVATE);
        return Sp.contains(shared_pref_key);
    }

    public static boolean IsValidKey(Context context, String shared_pref_key)
    {
        return isValidKey(context, shared_pref_key);
    }

    public static boolean IsValidKey(Context context, int Resource_ID_shared_pref_key)
    {
        // The resource id is turned into the key text before the lookup.
        return isValidKey(context, context.getString(Resource_ID_shared_pref_key));
    }

}

/*
 * Wraps a native USB audio-control library behind Java methods that each take the connection
 * stored on the instance. A static initializer loads the library once per class load, and every
 * public control method follows the same path: GetFunctionEnable checks that mUsbDevice and
 * mUsbDeviceConnection are set, then the matching private native method gets that connection, and
 * any Exception it throws is logged and turned into -9000. The constructor sets both fields to
 * null, so every guarded call returns -1101 until mUsbDevice is assigned, and -1105 while only the
 * connection is missing. Results pass back unchanged, so callers must tell device values apart
 * from the guard and exception codes themselves.
 */
package com.daldatia.usbmanager;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import java.io.UnsupportedEncodingException;

public class UsbCommandAPI {
    /**
     * Tag passed first to every LOGCAT call in this class, so all of its log lines are grouped
     * under one name.
     */
    private static final String CLASS_NAME = "UsbCommandAPI";
    private static final boolean LOGCAT_FLAG = true;

    /**
     * Public codes for callers to pass to, or compare with, the native calls. This class forwards
     * parameters unchanged and never checks them against these constants.
     */
    public static final int MIC_NUMBER_MIC1 = 0x01;
    public static final int MIC_NUMBER_MIC2 = 0x02;

    /**
     * Key-shift bounds with a middle value: 0 to 8, with 4 as the normal setting. setKeyShift does
     * not clamp, so values outside 0..8 reach the native call as given.
     */
    public final static int KEY_SHIFT_MIN = 0;
    public final static int KEY_SHIFT_NORMAL = 4;
    public final static int KEY_SHIFT_MAX = 8;

    public static final int VOCAL_REMOVAL_LEVEL_0 = 0;
    public static final int VOCAL_REMOVAL_LEVEL_75 = 1;
    public static final int VOCAL_REMOVAL_LEVEL_100 = 2;

    public static final int APP_MODE_ENABLE = 1;
    public static final int APP_MODE_DISABLE = 2;

    public static final int VOCAL_REMOVAL_MODE_STEREO = 0x00;
    public static final int VOCAL_REMOVAL_MODE_L = 0x01;
    public static final int VOCAL_REMOVAL_MODE_R = 0x02;

    public static final int MIC_PRESET_NORMAL = 0;
    public static final int MIC_PRESET_CHANG_JIANG = 1;
    public static final int MIC_PRESET_KTV = 2;
    public static final int MIC_PRESET_THEATER = 3;

    public static final int MIC_MUTE_STATUS_MUTE = 1;
    public static final int MIC_MUTE_STATUS_UNMUTE = 2;

    public static final int MIC_STATUS_SLEEP = 0x01;
    public static final int MIC_STATUS_ACTIVE = 0x02;
    public static final int MIC_STATUS_TURN_OFF = 0x03;
    public static final int MIC_STATUS_INVALID = 0x04;

    /**
     * Index constants into a status byte array. Nothing in this class reads them; getMicStatus
     * only fills and logs the caller's array.
     */
    public static final int MIC_STATUS_FIELD_OF_MIC_NUMBER		= 0;
    public static final int MIC_STATUS_FIELD_OF_MIC_COLOR		= 1;
    public static final int MIC_STATUS_FIELD_OF_MIC_BATTERY		= 2;
    public static final int MIC_STATUS_FIELD_OF_MIC_STATUS		= 3;
    public static final int MIC_STATUS_FIELD_OF_MIC_ID_HIGH_BYTE= 4;
    public static final int MIC_STATUS_FIELD_OF_MIC_ID_LOW_BYTE	= 5;

    static {
        // Runs once, when the class is initialized. The three catches log the failure and let
        // class loading finish, so the object can still be built; the native methods below then
        // raise UnsatisfiedLinkError when called, because they have no implementation bound to
        // them.
        try {
            System.loadLibrary("usbcontrol");
        } catch(UnsatisfiedLinkError err){
            err.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "System.loadLibrary() UnsatisfiedLinkError , 'libusbcontrol.so' not found." );
        } catch(SecurityException err){
            err.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "System.loadLibrary() 'libusbcontrol.so' SecurityException." );
        } catch(NullPointerException err){
            err.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "System.loadLibrary() 'libusbcontrol.so' NullPointerException." );
        }
    }

    /**
     * Stored by the constructor but not read by any method here.
     */
    protected Context mContext;
    protected UsbManager mUsbManager;
    protected UsbDevice mUsbDevice;
    /**
     * Handed as the first argument to every native control call. GetFunctionEnable refuses to
     * proceed while it is null.
     */
    protected UsbDeviceConnection mUsbDeviceConnection;
    /* native class method */
    private static native void    getVersion(byte[] verString) ;
    private static native int  Init(UsbDeviceConnection connection, int vid, int pid);
    private static native boolean   CheckHW(UsbDeviceConnection connection);
    private static native int       GetEchoReverbScale(UsbDeviceConnection connection);
    private static native int       GetEchoReverb(UsbDeviceConnection connection);
    private static native int       SetEchoReverb(UsbDeviceConnection connection, int value);
    private static native int       GetEQScale(UsbDeviceConnection connection);
    private static native int       GetEQ(UsbDeviceConnection connection);
    private static native int       SetEQ(UsbDeviceConnection connection, int value);
    private static native int       GetMicVolScale(UsbDeviceConnection connection);
    private static native int       GetMicVol(UsbDeviceConnection connection, int channel);
    private static native int       SetMicVol(UsbDeviceConnection connection, int channel, int value);
    private static native int       GetMicMuteStatus(UsbDeviceConnection connection);
    private static native int       SetMicMuteStatus(UsbDeviceConnection connection, int status);
    private static native int       GetMicStatus(UsbDeviceConnection connection, int mic, byte[] pBuf, int size);
    private static native int       EnableApp(UsbDeviceConnection connection, int status);
    private static native int       GetMicPreset(UsbDeviceConnection connection, int mic);
    private static native int       SetMicPreset(UsbDeviceConnection connection, int mic, int value);
    private static native int       GetVocalRemovalMode(UsbDeviceConnection connection, int mic);
    private static native int       SetVocalRemovalMode(UsbDeviceConnection connection, int mic, int value);
    private static native int       GetVocalRemovalLevel(UsbDeviceConnection connection, int mic);
    private static native int       SetVocalRemovalLevel(UsbDeviceConnection connection, int mic, int value);
    private static native int       SetVocalRemovalValue(UsbDeviceConnection connection, int mic, int value);
    private static native int       GetKeyShift(UsbDeviceConnection connection, int mic);
    private static native int       SetKeyShift(UsbDeviceConnection connection, int mic, int value);
    private static native void SetDebug(boolean enable);


    /**
     * Keeps the context and sets the device, manager and connection to null. Until the device
     * fields are assigned, every guarded method returns a guard code instead of calling native
     * code.
     */
    public UsbCommandAPI(Context ctx){
        mContext        = ctx;
        mUsbManager 	= null;
        mUsbDevice 		= null;
        mUsbDeviceConnection = null;
    }


    /**
     * Reads the native version string without the device guard, so it works even when no
     * connection is set. It returns an empty string if the native call throws an Exception or if
     * decoding fails.
     */
    public String GetVersion()
    {
        String Ver = "";
        byte[] bytes = new byte[32];
        for ( int i = 0 ; i < 32 ; i++ )
            bytes[i] = 0;
        
        try {
            getVersion(bytes);
        } catch (Exception e) {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "GetVersion", "Exception." );
            return Ver;
        }

        try {
            int len = 0;
            // Stops at the first zero byte, or after all 32 bytes if none is zero. For example, if
            // the native code writes the three bytes of "1.0" followed by zeros, len becomes 3 and
            // the result is "1.0".
            while ( len < bytes.length && bytes[len] != 0 )
                len++;
            Ver = new String(bytes, 0, len, "UTF-8");
            return Ver;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "GetVersion", "UnsupportedEncodingException." );
            return Ver;
        }
    }


    /*  UsbDevice and UsbDeviceConnection should not be null  */
    private int GetFunctionEnable( String FuncName )
    {
        // The device is checked before the connection, so -1101 takes priority: with both fields
        // null the result is -1101, not -1105. A 0 return means both are set. FuncName is used
        // only in the log text.
        if(mUsbDevice == null){
            LOGCAT.ERR(CLASS_NAME, FuncName, "Kuro CSM-202 not exist.");
            return -1101;
        }
        
        if(mUsbDeviceConnection == null){
            LOGCAT.ERR(CLASS_NAME, FuncName, "Kuro CSM-202 not opened or failed to open.");
            return -1105;
        }
        return 0;
    }


    /**
     * Runs the guard, then passes vid and pid to the native Init and returns its code unchanged.
     * Known negative codes only choose a log message; nothing here retries or changes state. For
     * example, a native -3 logs "bonding option check failed" and init returns -3. An Exception
     * yields -9000.
     */
    public int init(int vid, int pid)
    {
        int ret;
        String FunctionName = "init";
        String HintMessage = "" ;
        String ErrMessage = "";
        
        ret = GetFunctionEnable( FunctionName );
        if( ret != 0 )
            return ret;

        try {
            ret = Init(mUsbDeviceConnection, vid, pid);

            switch (ret) {
            case 0:
                break;
            case -1:
                HintMessage = " <ErrorCode: -1, vid/pid not match>" ;
                break;
            case -2:
                HintMessage = " <ErrorCode: -2, string50 check failed>" ;
                break;
            case -3:
                HintMessage = " <ErrorCode: -3, bonding option check failed>" ;
                break;
            case -4:
                HintMessage = " <ErrorCode: -4, App Enable failed>" ;
                break;
            case -5:
                HintMessage = " <ErrorCode: -5, pid doesn't exist / not supported usb audio device>" ;
                break;
            // Codes outside -5..0 are logged by number only. For example, a native -7 produces
            // "<ErrorCode: -7>" and is returned as -7.
            default:
                HintMessage = "<ErrorCode: "+ret+">" ;
                break;
            }
            if(ret != 0)
            {
                ErrMessage = "JNI Function 'Init' fault" + HintMessage;
                LOGCAT.ERR(CLASS_NAME, FunctionName, ErrMessage );
            }
        } catch (Exception e) {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, FunctionName, "JNI Function 'Init' Exception." );
            ret = -9000;
        }
        return ret;
    }


    /**
     * Returns false for three cases: a failed guard, a native false, and an Exception. Callers
     * therefore cannot tell from the result alone whether the hardware check ran.
     */
    public boolean checkHW()
    {
        boolean result = false;
        
        if( GetFunctionEnable("checkHW") != 0 )
            return result;

        try {
            result = CheckHW(mUsbDeviceConnection);
        } catch (Exception e) {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "checkHW", "JNI Function 'CheckHW' Exception." );
            result = false;
        }
        return result;

    }


    /**
     * Same guard, native call and -9000 pattern as the other getters. A successful result is
     * whatever the native call returns, so a native value equal to -1101, -1105 or -9000 would
     * look the same as a failure.
     */
    public int getEchoReverbScale()
    {
        int result ;

        result = GetFunctionEnable("getEchoReverbScale");
        if( result != 0 )
            return result;

        try {
            result = GetEchoReverbScale(mUsbDeviceConnection);
        } catch (Exception e) {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "getEchoReverbScale", "JNI Function 'GetEchoReverbScale' Exception." );
            result = -9000;
        }
        return result;
    }


    public int getEchoReverb()
    {
        int result ;

        result = GetFunctionEnable("getEchoReverb");
        if( result != 0 )
            return result;

        try {
            result = GetEchoReverb(mUsbDeviceConnection);
        } catch (Exception e) {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "getEchoReverb", "JNI Function 'GetEchoReverb' Exception." );
            result = -9000;
        }
        return result;
        
    }


    /**
     * Forwards value with no range check. The native code alone decides what an out-of-range
     * setting does, and its return code is passed back unchanged.
     */
    public int setEchoReverb(int value)
    {
        int result ;

        result = GetFunctionEnable("setEchoReverb");
        if( result != 0 )
            return result;

        try {
            result = SetEchoReverb(mUsbDeviceConnection, value);
        } catch (Exception e) {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "setEchoReverb", "JNI Function 'SetEchoReverb' Exception." );
            result = -9000;
        }
        return result;

    }


    public int getEQScale()
    {
        int result ;

        result = GetFunctionEnable("getEQScale");
        if( result != 0 )
            return result;

        try {
            result = GetEQScale(mUsbDeviceConnection);
        } catch (Exception e) {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "getEQScale", "JNI Function 'GetEQScale' Exception." );
            result = -9000;
        }
        return result;

    }


    public int getEQ()
    {
        int result ;

        result = GetFunctionEnable("getEQ");
        if( result != 0 )
            return result;

        try {
            result = GetEQ(mUsbDeviceConnection);
        } catch (Exception e) {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "getEQ", "JNI Function 'GetEQ' Exception." );
            result = -9000;
        }
        return result;

    }


    /**
     * Like setEchoReverb: the EQ value goes to the native SetEQ without validation, and the native
     * result or a guard or exception code is returned.
     */
    public int setEQ(int value)
    {
        int result ;

        result = GetFunctionEnable("setEQ");
        if( result != 0 )
            return result;

        try {
            result = SetEQ(mUsbDeviceConnection, value);
        } catch (Exception e) {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "setEQ", "JNI Function 'SetEQ' Exception." );
            result = -9000;
        }
        return result;

    }


    public int getMicVolScale()
    {
        int result ;

        result = GetFunctionEnable("getMicVolScale");
        if( result != 0 )
            return result;

        try {
            result = GetMicVolScale(mUsbDeviceConnection);
        } catch (Exception e) {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "getMicVolScale", "JNI Function 'GetMicVolScale' Exception." );
            result = -9000;
        }
        return result;

    }


    /**
     * The mic argument fills the native method's channel parameter. This class neither maps nor
     * validates it.
     */
    public int getMicVol(int mic)
    {
        int result ;

        result = GetFunctionEnable("getMicVol");
        if( result != 0 )
            return result;

        try {
            result = GetMicVol(mUsbDeviceConnection, mic);
        } catch (Exception e) {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "getMicVol", "JNI Function 'GetMicVol' Exception." );
            result = -9000;
        }
        return result;

    }


    /**
     * Channel and value are both forwarded as given. Failures follow the shared -1101/-1105/-9000
     * scheme.
     */
    public int setMicVol(int channel, int value)
    {
        int result ;

        result = GetFunctionEnable("setMicVol");
        if( result != 0 )
            return result;

        try {
            result = SetMicVol(mUsbDeviceConnection, channel, value);
        } catch (Exception e) {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "setMicVol", "JNI Function 'SetMicVol' Exception." );
            result = -9000;
        }
        return result;
    }


    public int getMicMuteStatus()
    {
        int result ;

        result = GetFunctionEnable("getMicMuteStatus");
        if( result != 0 )
            return result;

        try {
            result = GetMicMuteStatus(mUsbDeviceConnection);
        } catch (Exception e) {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "getMicMuteStatus", "JNI Function 'GetMicMuteStatus' Exception." );
            result = -9000;
        }
        return result;

    }


    /**
     * Forwards status as given, for example MIC_MUTE_STATUS_MUTE or MIC_MUTE_STATUS_UNMUTE. Other
     * integers are not rejected here.
     */
    public int setMicMuteStatus(int status)
    {
        int result ;

        result = GetFunctionEnable("setMicMuteStatus");
        if( result != 0 )
            return result;

        try {
            result = SetMicMuteStatus(mUsbDeviceConnection, status);
        } catch (Exception e) {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "setMicMuteStatus", "JNI Function 'SetMicMuteStatus' Exception." );
            result = -9000;
        }
        return result;

    }


    /**
     * The native call fills the caller's array, and data.length tells it the size. A null array
     * throws NullPointerException at data.length, which the catch turns into -9000.
     */
    public int getMicStatus(int mic, byte[] data)
    {
        int result ;

        result = GetFunctionEnable("getMicStatus");
        if( result != 0 )
            return result;

        try {
            result = GetMicStatus(mUsbDeviceConnection, mic, data, data.length);
            // Logs every byte of the array whatever result the native call returned, so after a
            // native error the log shows the array's existing contents. A zero-length array logs
            // nothing.
            for(int i=0; i<data.length; i++)
                LOGCAT.FORCED( CLASS_NAME, "getMicStatus", "Mic#"+mic+" byte["+i+"]:"+data[i] );
        } catch (Exception e) {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "getMicStatus", "JNI Function 'GetMicStatus' Exception." );
            result = -9000;
        }
        return result;

    }


    /**
     * Passes mode directly to the native EnableApp. APP_MODE_ENABLE is 1 and APP_MODE_DISABLE is
     * 2; any other integer is forwarded unchecked.
     */
    public int enableApp(int mode)
    {
        int result ;
        
        result = GetFunctionEnable("enableApp");
        if( result != 0 )
            return result;

        try {
            result = EnableApp(mUsbDeviceConnection, mode);
        } catch (Exception e) {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "enableApp", "JNI Function 'EnableApp' Exception." );
            result = -9000;
        }
        return result;
    }


    public int getMicPreset(int mic)
    {
        int result ;

        result = GetFunctionEnable("getMicPreset");
        if( result != 0 )
            return result;

        try {
            result = GetMicPreset(mUsbDeviceConnection, mic);
        } catch (Exception e) {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "getMicPreset", "JNI Function 'GetMicPreset' Exception." );
            result = -9000;
        }
        return result;

    }


    /**
     * The preset type, for example one of the MIC_PRESET_ constants 0..3, is passed to the native
     * SetMicPreset without checking, together with the mic number.
     */
    public int setMicPreset(int mic, int type)
    {
        int result ;

        result = GetFunctionEnable("setMicPreset");
        if( result != 0 )
            return result;

        try {
            result = SetMicPreset(mUsbDeviceConnection, mic, type);
        } catch (Exception e) {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "setMicPreset", "JNI Function 'SetMicPreset' Exception." );
            result = -9000;
        }
        return result;

    }


    public int getVocalRemovalMode(int mic)
    {
        int result ;

        result = GetFunctionEnable("getVocalRemovalMode");
        if( result != 0 )
            return result;

        try {
            result = GetVocalRemovalMode(mUsbDeviceConnection, mic);
        } catch (Exception e) {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "getVocalRemovalMode", "JNI Function 'GetVocalRemovalMode' Exception." );
            result = -9000;
        }
        return result;

    }


    /**
     * Sets only the mode, with type forwarded unchecked. setVocalRemovalValue instead sends mode
     * and level together in one packed value.
     */
    public int setVocalRemovalMode(int mic, int type)
    {
        int result ;

        result = GetFunctionEnable("setVocalRemovalMode");
        if( result != 0 )
            return result;

        try {
            result = SetVocalRemovalMode(mUsbDeviceConnection, mic, type);
        } catch (Exception e) {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "setVocalRemovalMode", "JNI Function 'SetVocalRemovalMode' Exception." );
            result = -9000;
        }
        return result;

    }


    public int getVocalRemovalLevel(int mic)
    {
        int result ;

        result = GetFunctionEnable("getVocalRemovalLevel");
        if( result != 0 )
            return result;

        try {
            result = GetVocalRemovalLevel(mUsbDeviceConnection, mic);
        } catch (Exception e) {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "getVocalRemovalLevel", "JNI Function 'GetVocalRemovalLevel' Exception." );
            result = -9000;
        }
        return result;

    }


    /**
     * Sets only the level, for example 0, 1 or 2 from the VOCAL_REMOVAL_LEVEL_ constants,
     * forwarded without a range check.
     */
    public int setVocalRemovalLevel(int mic, int type)
    {
        int result ;

        result = GetFunctionEnable("setVocalRemovalLevel");
        if( result != 0 )
            return result;

        try {
            result = SetVocalRemovalLevel(mUsbDeviceConnection, mic, type);
        } catch (Exception e) {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "setVocalRemovalLevel", "JNI Function 'SetVocalRemovalLevel' Exception." );
            result = -9000;
        }
        return result;

    }


    /**
     * Packs mode and level into one 16-bit value so that a single native call sets both. Each
     * argument is masked to 8 bits first, so out-of-range inputs lose their upper bits rather than
     * spilling into the other byte.
     */
    public int setVocalRemovalValue(int mic, int modeValue, int levelValue)
    {
        int result;

        result = GetFunctionEnable("setVocalRemovalValue");
        if( result != 0 )
            return result;

        /* mode in the high byte, level in the low byte */
        int mixedValue = ((modeValue & 0xFF) << 8) | (levelValue & 0xFF);
        // Worked example: modeValue VOCAL_REMOVAL_MODE_R (0x02) and levelValue
        // VOCAL_REMOVAL_LEVEL_100 (2) give (0x02 << 8) | 0x02 = 0x0202. A modeValue of 0x102 is
        // masked to 0x02 and gives the same result.
        try {
            // Integer.toHexString drops leading zeros, so 0x0202 is logged as "0x202" and a mode
            // of 0 with level 1 as "0x1".
            LOGCAT.DBG( true, CLASS_NAME, "setVocalRemovalValue", "Value:0x"+Integer.toHexString(mixedValue & 0xFFFF) );
            result = SetVocalRemovalValue(mUsbDeviceConnection, mic, mixedValue);
        } catch (Exception e) {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "setVocalRemovalValue", "JNI Function 'SetVocalRemovalValue' Exception." );
            result = -9000;
        }
        return result;

    }


    /**
     * Returns the native key-shift value for the given mic, or a guard or exception code. With the
     * constants above, 4 is the normal setting within 0..8.
     */
    public int getKeyShift(int mic)
    {
        int result ;

        result = GetFunctionEnable("getKeyShift");
        if( result != 0 )
            return result;

        try {
            result = GetKeyShift(mUsbDeviceConnection, mic);
        } catch (Exception e) {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "getKeyShift", "JNI Function 'GetKeyShift' Exception." );
            result = -9000;
        }
        return result;

    }


    /**
     * The shift value is forwarded unclamped. Passing 9 or -1 sends that number to the native
     * SetKeyShift, and whatever it returns comes back unchanged.
     */
    public int setKeyShift(int mic, int type)
    {
        int result ;

        result = GetFunctionEnable("setKeyShift");
        if( result != 0 )
            return result;

        try {
            result = SetKeyShift(mUsbDeviceConnection, mic, type);
        } catch (Exception e) {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "setKeyShift", "JNI Function 'SetKeyShift' Exception." );
            result = -9000;
        }
        return result;

    }


}

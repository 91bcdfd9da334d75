/*
 * Defines the integer result codes used across the package. Zero means success, and each negative
 * constant names one kind of failure, grouped into bands of a thousand by area: general, network,
 * database, file system, storage, playback and caught exceptions. Because every value is a static
 * final int, it is a compile-time constant that can serve as a switch case label. No two constants
 * share a value, and integer division recovers the band, for example -4103 / 1000 == -4 (file
 * system).
 */
package com.daldatia.usbmanager;

/**
 *  函数返回过程值
 *  0：成功
 *  -1000 ～ -2000：一般函数异常码
 *  -2000 ~ -3000：网络相关函数异常码
 *  -3000 ~ -4000：数据库相关函数异常码
 *  -4000 ~ -5000：文件系统相关函数异常码
 *  -5000 ~ -6000: Storage(HD) 相关函数异常码
 *  -6000 ~ -7000: 播放相关函数异常码
 *  -9000 ~ -10000: 例外处理相关异常码
 */
public class FunctionResultCode
{
    /* 0 ： 正常成功 */
    public static final int FUNCTION_SUCCESS = 0;

    /* 函数相关错误 -1000 ~ -2000 */
    public static final int FUNCTION_ERROR                              = -1000;
    /**
     * Cancel and time-out sit beside the generic -1000, and no constant here uses -1002, so values
     * within a band are not contiguous.
     */
    public static final int FUNCTION_CANCEL                             = -1001;
    public static final int FUNCTION_TIME_OUT                           = -1003;
    /**
     * This general-band code (-1004) differs from FUNCTION_ERROR_NULL_POINTER_EXCEPTION (-9007) in
     * the exception band, so a check against one never matches the other.
     */
    public static final int FUNCTION_ERROR_NULL_POINTER                 = -1004;
    /**
     * Argument and data-source validation failures form their own -102x subgroup under the generic
     * -1020.
     */
    public static final int FUNCTION_INVALID                            = -1020;
    public static final int FUNCTION_ERROR_INVALID_ARGUMENT             = -1021;
    public static final int FUNCTION_ERROR_INVALID_DATA_SOURCE          = -1022;
    /**
     * The -103x subgroup covers buffer and memory allocation.
     */
    public static final int FUNCTION_ERROR_BUFFER_NOT_ALLOCATED         = -1031;
    public static final int FUNCTION_ERROR_ALLOCATE_MEMORY_FAULT        = -1032;
    public static final int FUNCTION_ERROR_NATIVE_METHOD_NOT_FOUND      = -1041;
    /**
     * The -110x subgroup covers a resource or feature being absent, unsupported, uninitialised,
     * disabled or unconnected.
     */
    public static final int FUNCTION_ERROR_NOT_FOUND                    = -1101;
    public static final int FUNCTION_ERROR_NOT_SUPPORT                  = -1102;
    public static final int FUNCTION_ERROR_NOT_INITIALIZED              = -1103;
    public static final int FUNCTION_ERROR_NOT_ENABLE                   = -1104;
    public static final int FUNCTION_ERROR_NOT_CONNECT                  = -1105;

    /* Versions */
    public static final int FUNCTION_ALREADY_THE_LATEST_VERSION         = -1051;

    /* 網路相關錯誤 -2000 ～ -3000 */
    public static final int FUNCTION_ERROR_NETWORK_DISCONNECTED         = -2010;
    /**
     * The -201x subgroup covers connection-level network failures, with HTTP exception and non-OK
     * status kept apart.
     */
    public static final int FUNCTION_ERROR_HTTP_CONNECT_EXCEPTION       = -2011;
    public static final int FUNCTION_ERROR_HTTP_CONNECT_STATUS_NOT_HTTP_OK  = -2012;
    public static final int FUNCTION_ERROR_SERVER_CONNECT_FAULT         = -2013;
    /**
     * Declared before -2020 although it is numerically lower; only the values carry meaning, not
     * the order of declaration.
     */
    public static final int FUNCTION_ERROR_DOWNLOAD_FAULT               = -2030;
    public static final int FUNCTION_ERROR_SERVER_RETURN_ERROR          = -2020;

    /* 數據庫相關錯誤 -3001 ～ -4001 */
    public static final int FUNCTION_ERROR_DATABASE_OPEN_FAULT          = -3001;
    /**
     * Database codes start at -3001, and no constant uses the round -3000.
     */
    public static final int FUNCTION_ERROR_DATABASE_NOT_READY            = -3002;
    public static final int FUNCTION_ERROR_DATABASE_NO_MATCHING_RECORD_FOUND = -3003;
    public static final int FUNCTION_ERROR_INVALID_RECORD_CONTENT       = -3004;

    /* 檔案系統相關錯誤( -4001 ～ -5001) */
    public static final int FUNCTION_ERROR_FILE_NOT_EXIST               = -4001;
    /**
     * File codes are sub-banded: -400x for existence and validity, -410x for open, create, read
     * and write, and -420x for delete and permissions.
     */
    public static final int FUNCTION_ERROR_FILE_ALREADY_EXISTED         = -4002;
    public static final int FUNCTION_ERROR_INVALID_FILE                 = -4003;
    public static final int FUNCTION_ERROR_OPEN_FILE_FAULT              = -4101;
    public static final int FUNCTION_ERROR_CREATE_FILE_FAULT            = -4102;
    public static final int FUNCTION_ERROR_READ_FILE_FAULT              = -4103;
    public static final int FUNCTION_ERROR_WRITE_FILE_FAULT             = -4104;
    public static final int FUNCTION_ERROR_FILE_DELETE_FAULT            = -4201;
    public static final int FUNCTION_ERROR_FILE_CAN_NOT_READ            = -4202;
    public static final int FUNCTION_ERROR_FILE_CAN_NOT_WRITE           = -4203;
    /**
     * The generic verify failure is -4800, with -4801 and -4802 naming the MD5 and byte-compare
     * checks.
     */
    public static final int FUNCTION_ERROR_FILE_VERIFY_ERROR            = -4800;
    public static final int FUNCTION_ERROR_FILE_MD5_VERIFY_ERROR        = -4801;
    public static final int FUNCTION_ERROR_FILE_BYTE_COMPARE_VERIFY_ERROR  = -4802;
    /**
     * The -490x subgroup holds decrypt and encrypt failures.
     */
    public static final int FUNCTION_ERROR_DECRYPT_FILE_FAULT           = -4901;
    public static final int FUNCTION_ERROR_ENCRYPT_FILE_FAULT           = -4902;

    /* Storage 系統 (HD) 相關錯誤 (-5001 ~ -6000) */
    public static final int FUNCTION_ERROR_NOT_FIND_EXTERNAL_STORAGE    = -5001;
    /**
     * Storage codes cover an external storage, hard disk or SD card that cannot be found.
     */
    public static final int FUNCTION_ERROR_HD_NOT_EXIST                 = -5002;
    public static final int FUNCTION_ERROR_SDCARD_NOT_EXIST             = -5003;

    /* 播放相關錯誤( -6000 ~ -7000) */
    public static final int FUNCTION_ERROR_PLAY_ERROR                      = -6000;
    /**
     * The generic -6000 stands apart from the specific media kinds, which sit between -6136 and
     * -6143.
     */
    public static final int FUNCTION_ERROR_LYRIC_PLAY_FAULT                = -6136;
    public static final int FUNCTION_ERROR_AUDIO_PLAY_FAULT                = -6138;
    public static final int FUNCTION_ERROR_VOCAL_AUDIO_PLAY_ERROR          = -6140;
    public static final int FUNCTION_ERROR_KALA_AUDIO_PLAY_ERROR           = -6142;
    public static final int FUNCTION_ERROR_VIDEO_PLAY_FAULT                 = -6143;

    /* 程式內部例外\錯誤 */
    public static final int FUNCTION_ERROR_EXCEPTION                 = -9000;
    /**
     * The exception band has one code per Java exception type, with -9000 as the catch-all.
     */
    public static final int FUNCTION_ERROR_SQLITE_EXCEPTION          = -9001;
    public static final int FUNCTION_ERROR_JSON_EXCEPTION            = -9002;
    public static final int FUNCTION_ERROR_INDEX_OUT_OF_BOUNDS_EXCEPTION   = -9003;
    public static final int FUNCTION_ERROR_NUMBER_FORMAT_EXCEPTION   = -9004;
    public static final int FUNCTION_ERROR_SECURITY_EXCEPTION        = -9005;
    public static final int FUNCTION_ERROR_IO_EXCEPTION              = -9006;
    public static final int FUNCTION_ERROR_NULL_POINTER_EXCEPTION    = -9007;
    public static final int FUNCTION_ERROR_FILE_NOT_FOUND_EXCEPTION  = -9008;
    public static final int FUNCTION_ERROR_ILLEGAL_STATE_EXCEPTION   = -9009;
    public static final int FUNCTION_ERROR_ILLEGAL_ARGUMENT_EXCEPTION = -9010;
    public static final int FUNCTION_ERROR_INTERRUPTED_EXCEPTION = -9011;
}

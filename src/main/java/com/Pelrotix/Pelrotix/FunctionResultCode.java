/*
 * Lists the integer results that functions return: FUNCTION_SUCCESS is 0, every other code is
 * negative, and each value is distinct so a switch can tell them apart. The thousands band marks
 * the area: -1000 to -1999 general argument, state and setup faults, -2000s network and server,
 * -3000s database, -4000s files, -5000s storage, -6000s playback, and -9000s a caught Java
 * exception or throwable.
 */
package com.Pelrotix.Pelrotix;

public class FunctionResultCode {
    /**
     * The -1400 band covers faults in bringing something up or using it: initiation, enable, open,
     * connect, access and parse.
     */
    public static final int FUNCTION_ACCESS_FAULT = -1405;
    /**
     * Outcomes that are not failures, such as this one, cancel and the two comparison results, are
     * still negative, so a test of result < 0 puts them with the errors.
     */
    public static final int FUNCTION_ALREADY_THE_LATEST_VERSION = -1899;
    public static final int FUNCTION_CANCEL = -1001;
    public static final int FUNCTION_COMPARISON_RESULT_IS_DIFFERENT = -1502;
    public static final int FUNCTION_CONNECT_FAULT = -1404;
    public static final int FUNCTION_ENABLE_FAULT = -1402;
    /**
     * -1000 is the generic error; the -1100 band flags invalid input, -1200 missing state or
     * support, and -1300 memory or null problems.
     */
    public static final int FUNCTION_ERROR = -1000;
    /**
     * File codes split by stage: -4000s for existence and validity, -4100s for access, open,
     * create, read, write and seek, -4200s for delete and read or write permission, -4800s for
     * verification and -4900s for decrypt and encrypt.
     */
    public static final int FUNCTION_ERROR_ACCESS_FILE_FAULT = -4100;
    public static final int FUNCTION_ERROR_ALLOCATE_MEMORY_FAULT = -1303;
    /**
     * Playback faults sit at -6000 and in the -6130s and -6140s, one per stream: lyric, audio,
     * vocal audio, Kala audio and video.
     */
    public static final int FUNCTION_ERROR_AUDIO_PLAY_FAULT = -6138;
    public static final int FUNCTION_ERROR_BUFFER_NOT_ALLOCATED = -1302;
    public static final int FUNCTION_ERROR_CREATE_FILE_FAULT = -4102;
    public static final int FUNCTION_ERROR_DATABASE_NOT_READY = -3002;
    public static final int FUNCTION_ERROR_DATABASE_NO_MATCHING_RECORD_FOUND = -3003;
    public static final int FUNCTION_ERROR_DATABASE_OPEN_FAULT = -3001;
    public static final int FUNCTION_ERROR_DECRYPT_FILE_FAULT = -4901;
    public static final int FUNCTION_ERROR_DIRECTORY_OR_FILE_NOT_EXIST = -4001;
    /**
     * Network codes: -2010 to -2013 cover connectivity and HTTP, -2020 a server-reported error,
     * -2030 download and -2040 a web API error.
     */
    public static final int FUNCTION_ERROR_DOWNLOAD_FAULT = -2030;
    public static final int FUNCTION_ERROR_ENCRYPT_FILE_FAULT = -4902;
    /**
     * The -9000 band maps caught exceptions one to one, with -9000 as the generic case and -9999
     * for any Throwable; it is separate from the similarly named -1301 and -1906, which report a
     * condition the code detected itself.
     */
    public static final int FUNCTION_ERROR_EXCEPTION = -9000;
    public static final int FUNCTION_ERROR_EXTRACTION = -1907;
    public static final int FUNCTION_ERROR_EXTRACTION_EXCEPTION = -9016;
    public static final int FUNCTION_ERROR_FILE_ALREADY_EXISTED = -4002;
    public static final int FUNCTION_ERROR_FILE_BYTE_COMPARE_VERIFY_ERROR = -4802;
    public static final int FUNCTION_ERROR_FILE_CAN_NOT_READ = -4202;
    public static final int FUNCTION_ERROR_FILE_CAN_NOT_WRITE = -4203;
    public static final int FUNCTION_ERROR_FILE_DELETE_FAULT = -4201;
    public static final int FUNCTION_ERROR_FILE_MD5_VERIFY_ERROR = -4801;
    public static final int FUNCTION_ERROR_FILE_NOT_FOUND_EXCEPTION = -9008;
    public static final int FUNCTION_ERROR_FILE_VERIFY_ERROR = -4800;
    /**
     * -5001 to -5003 report missing storage: external storage, HD and SD card.
     */
    public static final int FUNCTION_ERROR_HD_NOT_EXIST = -5002;
    public static final int FUNCTION_ERROR_HTTP_CONNECT_EXCEPTION = -2011;
    public static final int FUNCTION_ERROR_HTTP_CONNECT_STATUS_NOT_HTTP_OK = -2012;
    public static final int FUNCTION_ERROR_ILLEGAL_ARGUMENT_EXCEPTION = -9010;
    public static final int FUNCTION_ERROR_ILLEGAL_STATE_EXCEPTION = -9009;
    public static final int FUNCTION_ERROR_INDEX_OUT_OF_BOUNDS = -1906;
    public static final int FUNCTION_ERROR_INDEX_OUT_OF_BOUNDS_EXCEPTION = -9003;
    public static final int FUNCTION_ERROR_INTERRUPTED_EXCEPTION = -9011;
    public static final int FUNCTION_ERROR_INVALID_ARGUMENT = -1102;
    public static final int FUNCTION_ERROR_INVALID_DATA = -1105;
    public static final int FUNCTION_ERROR_INVALID_DATA_SOURCE = -1103;
    public static final int FUNCTION_ERROR_INVALID_DEVICE = -1104;
    public static final int FUNCTION_ERROR_INVALID_FILE = -4003;
    public static final int FUNCTION_ERROR_INVALID_RECORD_CONTENT = -3004;
    public static final int FUNCTION_ERROR_IO_EXCEPTION = -9006;
    public static final int FUNCTION_ERROR_JSON_EXCEPTION = -9002;
    public static final int FUNCTION_ERROR_KALA_AUDIO_PLAY_ERROR = -6142;
    public static final int FUNCTION_ERROR_LYRIC_PLAY_FAULT = -6136;
    public static final int FUNCTION_ERROR_MALFORMED_URL_EXCEPTION = -9013;
    public static final int FUNCTION_ERROR_NATIVE_METHOD_NOT_FOUND = -1905;
    public static final int FUNCTION_ERROR_NETWORK_DISCONNECTED = -2010;
    public static final int FUNCTION_ERROR_NOT_CONNECT = -1204;
    public static final int FUNCTION_ERROR_NOT_ENABLE = -1203;
    public static final int FUNCTION_ERROR_NOT_FIND_EXTERNAL_STORAGE = -5001;
    /**
     * -1290 to -1292 report something not found in general, a device or an interface; -1299 is a
     * failed setting.
     */
    public static final int FUNCTION_ERROR_NOT_FOUND = -1290;
    public static final int FUNCTION_ERROR_NOT_FOUND_DEVICE = -1291;
    public static final int FUNCTION_ERROR_NOT_FOUND_INTERFACE = -1292;
    public static final int FUNCTION_ERROR_NOT_INITIALIZED = -1202;
    public static final int FUNCTION_ERROR_NOT_REGISTERED = -1205;
    public static final int FUNCTION_ERROR_NOT_SUPPORT = -1201;
    public static final int FUNCTION_ERROR_NO_CLASS_DEF_FOUND_ERROR = -9015;
    public static final int FUNCTION_ERROR_NULL_POINTER = -1301;
    public static final int FUNCTION_ERROR_NULL_POINTER_EXCEPTION = -9007;
    public static final int FUNCTION_ERROR_NUMBER_FORMAT_EXCEPTION = -9004;
    public static final int FUNCTION_ERROR_OPEN_FILE_FAULT = -4101;
    public static final int FUNCTION_ERROR_PERMISSION_DENIED = -1904;
    public static final int FUNCTION_ERROR_PLAY_ERROR = -6000;
    public static final int FUNCTION_ERROR_READ_FILE_FAULT = -4103;
    public static final int FUNCTION_ERROR_RUNTIME_EXCEPTION = -9012;
    public static final int FUNCTION_ERROR_SDCARD_NOT_EXIST = -5003;
    public static final int FUNCTION_ERROR_SECURITY_EXCEPTION = -9005;
    public static final int FUNCTION_ERROR_SEEK_FILE_FAULT = -4105;
    public static final int FUNCTION_ERROR_SERVER_CONNECT_FAULT = -2013;
    public static final int FUNCTION_ERROR_SERVER_RETURN_ERROR = -2020;
    public static final int FUNCTION_ERROR_SETTING_FAILED = -1299;
    public static final int FUNCTION_ERROR_SOCKET_TIMEOUT_EXCEPTION = -9014;
    public static final int FUNCTION_ERROR_SQLITE_EXCEPTION = -9001;
    public static final int FUNCTION_ERROR_THROWABLE = -9999;
    public static final int FUNCTION_ERROR_VIDEO_PLAY_FAULT = -6143;
    public static final int FUNCTION_ERROR_VOCAL_AUDIO_PLAY_ERROR = -6140;
    public static final int FUNCTION_ERROR_WEBAPI_RETURN_ERROR = -2040;
    public static final int FUNCTION_ERROR_WRITE_FILE_FAULT = -4104;
    public static final int FUNCTION_FAULT_REQUEST_PERMISSION = -1903;
    public static final int FUNCTION_GET_INSTANCE_FAULT = -1901;
    public static final int FUNCTION_GET_SYSTEM_SERVICE_FAULT = -1902;
    public static final int FUNCTION_INITIATION_FAULT = -1401;
    public static final int FUNCTION_INVALID = -1101;
    public static final int FUNCTION_OPEN_FAULT = -1403;
    public static final int FUNCTION_PARSE_FAULT = -1406;
    public static final int FUNCTION_SAME_COMPARISON_RESULT = -1501;
    /**
     * The only non-negative value here.
     */
    public static final int FUNCTION_SUCCESS = 0;
    /**
     * -1003 marks a timeout; -1002 is not assigned in this class.
     */
    public static final int FUNCTION_TIME_OUT = -1003;
}

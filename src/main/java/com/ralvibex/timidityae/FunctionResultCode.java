/*
 * Defines integer result codes that functions return to report success or the kind of failure:
 * zero means success and every failure is negative. The thousands digit groups failures by area:
 * -1000s cover general outcomes such as a plain error, cancellation, timeout, invalid or null
 * arguments and unsupported features; -2000s cover network, HTTP and server faults; -3000s
 * database faults; -4000s file faults; -5000s missing storage; -6000 an inactive player; and
 * -9000s errors reported through caught exceptions. Inside the file range the hundreds digit
 * narrows the step: -41xx open, access, create, read, write and seek; -42xx delete and permission;
 * -48xx verification; -49xx encryption and decryption. Inside the -9000s, -90xx name a specific
 * Java exception type, -91xx buffer and memory allocation, and -92xx a native method lookup.
 */
package com.ralvibex.timidityae;

/**
 * Holds only public static final int fields, so it is never instantiated for state and callers
 * compare a returned int against these names with ==. Each value is distinct, and a new code must
 * pick an unused number in its area's range, since two names sharing a number could not be told
 * apart by a caller. The declaration order does not follow numeric order, for example -1007 sits
 * after -2004 and -4100 after -4101, so check the numbers rather than neighbouring fields when
 * choosing a new value. Being compile-time constants, these values are copied into the code that
 * uses them, so renumbering an existing code only reaches callers when they are recompiled.
 */
public class FunctionResultCode
{
    /**
     * 函数执行成功 <br>
     * */
    public static final int FUNCTION_SUCCESS = 0;

    /**
     * 函数执行错误<br>
     */
    public static final int FUNCTION_ERROR = -1000;
    
    /**
     * 网络未连接错误
     */
    public static final int FUNCTION_ERROR_NETWORK_DISCONNECTED = -2000;
    
    /**
     * Http Url 类的openStream，获取字符串错误的原因是一个文件IO类错误(可能该服务器已关闭或者网络间歇性异常)
     */
    public static final int FUNCTION_ERROR_HTTP_URL_CONNECT_JSTRING_EXCEPTION = -2001;
    
    /**
     * Http Url 类的openStream，服务器返回的不是HTTP_OK
     */
    public static final int FUNCTION_ERROR_HTTP_URL_CONNECT_JSTRING_NOT_HTTP_OK = -2002;
    
    /**
     * 服务器连接失败
     */
    public static final int FUNCTION_ERROR_SERVER_CONNECT_FAULT = -2003;
    
    /**
     * 服务器返回错误
     */
    public static final int FUNCTION_ERROR_SERVER_RETURN_ERROR = -2004;
    
    /**
     * 功能不支持<br>
     */
    public static final int FUNCTION_ERROR_NOT_SUPPORT = -1007;
    
    /**
     * 函数执行失败时，抛出Java Exception
     */
    public static final int FUNCTION_ERROR_EXCEPTION = -9000;
    
    /**
     * 函数执行失败时，抛出SQLiteException
     */
    public static final int FUNCTION_ERROR_SQLITE_EXCEPTION = -9001;
    
    /**
     * 函数执行失败时，抛出JsonException
     */
    public static final int FUNCTION_ERROR_JSON_EXCEPTION = -9002;
    
    /**
     * 函数执行失败时，抛出IndexOutOfBoundsException
     */
    public static final int FUNCTION_ERROR_INDEX_OUT_OF_BOUNDS_EXCEPTION = -9003;
    
    /**
     * 函数执行失败时，抛出NumberFormatException
     */
    public static final int FUNCTION_ERROR_NUMBER_FORMAT_EXCEPTION = -9004;
    
    /**
     * 函数执行失败时，抛出SecurityException
     */
    public static final int FUNCTION_ERROR_SECURITY_EXCEPTION = -9005;
    
    /**
     * 函数执行失败时，抛出IOException
     */
    public static final int FUNCTION_ERROR_IO_EXCEPTION = -9006;
    
    /**
     * 函数执行失败时，抛出NullPointerException
     */
    public static final int FUNCTION_ERROR_NULL_POINTER_EXCEPTION = -9007;
    
    /**
     * 函数执行失败时，抛出FileNotFoundException
     */
    public static final int FUNCTION_ERROR_FILE_NOT_FOUND_EXCEPTION = -9008;
    
    /**
     * 函数执行失败时，抛出IllegalStateException
     */
    public static final int FUNCTION_ERROR_ILLEGAL_STATE_EXCEPTION = -9009;
    
    /**
     * 函数执行失败时，抛出IllegalArgumentException
     */
    public static final int FUNCTION_ERROR_ILLEGAL_ARGUMENT_EXCEPTION = -9010;
    
    /**
     * 访问数据库失败<br>
     */
    public static final int FUNCTION_ERROR_DATABASE_OPEN_FAULT = -3001;
    
    /**
     * 数据库未准备好<br>
     */
    public static final int FUNCTION_ERROR_DATABASE_NOT_READY = -3002;
    
    /**
     * 数据库查询的结果为空，或者数量为0<br>
     */
    public static final int FUNCTION_ERROR_DATABASE_QUERY_COUNT_IS_ZERO = -3003;
    
    /**
     * 数据库记录的内容有问题<br>
     */
    public static final int FUNCTION_ERROR_INVALID_RECORD_CONTENT = -3004;
    
    /**
     * 文件不存在<br>
     */
    public static final int FUNCTION_ERROR_FILE_NOT_EXIST = -4001;
    
    /**
     * 文件已经存在<br>
     */
    public static final int FUNCTION_ERROR_FILE_ALREADY_EXISTED = -4002;
    
    /**
     * 无效的文件<br>
     */
    public static final int FUNCTION_ERROR_INVALID_FILE = -4003;
    
    /**
     * 打开文件失败<br>
     */
    public static final int FUNCTION_ERROR_OPEN_FILE_FAULT = -4101;
    
    /**
     * 访问文件失败<br>
     */
    public static final int FUNCTION_ERROR_ACCESS_FILE_FAULT = -4100;
    
    /**
     * 创建文件失败<br>
     */
    public static final int FUNCTION_ERROR_CREATE_FILE_FAULT = -4102;
    
    /**
     * 写文件失败，请检查空间是否足够<br>
     */
    public static final int FUNCTION_ERROR_WRITE_FILE_FAULT = -4104;
    
    /**
     * Seek文件失败<br>
     */
    public static final int FUNCTION_ERROR_SEEK_FILE_FAULT = -4105;
    
    /**
     * 读文件失败<br>
     */
    public static final int FUNCTION_ERROR_READ_FILE_FAULT = -4103;
    
    /**
     * 删除文件失败<br>
     */
    public static final int FUNCTION_ERROR_FILE_DELETE_FAULT = -4201;
    
    /**
     * 文件不能读<br>
     */
    public static final int FUNCTION_ERROR_FILE_CAN_NOT_READ = -4202;
    
    /**
     * 文件不能写<br>
     */
    public static final int FUNCTION_ERROR_FILE_CAN_NOT_WRITE = -4203;
    
    /**
     * 文件校验失败<br>
     */
    public static final int FUNCTION_ERROR_FILE_VERIFY_ERROR = -4800;
    
    /**
     * 文件校验失败，MD5不一致<br>
     */
    public static final int FUNCTION_ERROR_FILE_MD5_VERIFY_ERROR = -4801;
    
    /**
     * 文件校验失败，Byte核对不一致<br>
     */
    public static final int FUNCTION_ERROR_FILE_BYTE_COMPARE_VERIFY_ERROR = -4802;
    
    /**
     * 加密文件失败<br>
     */
    public static final int FUNCTION_ERROR_ENCRYPT_FILE_FAULT = -4902;
    
    /**
     * 解密文件失败<br>
     */
    public static final int FUNCTION_ERROR_DECRYPT_FILE_FAULT = -4901;
    
    /**
     * 没有找到外部存储
     */
    public static final int FUNCTION_ERROR_NOT_FIND_EXTERNAL_STORAGE = -5001;
    
    /**
     * 硬盘不存在
     */
    public static final int FUNCTION_ERROR_HD_NOT_EXIST = -5002;
    
    /**
     * SD卡不存在
     */
    public static final int FUNCTION_ERROR_SDCARD_NOT_EXIST = -5003;
    
    /**
     * 不合法的参数<br>
     */
    public static final int FUNCTION_ERROR_INVALID_ARGUMENT = -1004;
    
    /**
     * 空指针异常<br>
     */
    public static final int FUNCTION_ERROR_NULL_POINTER = -1005;
    
    /**
     * 未找到数据<br>
     */
    public static final int FUNCTION_ERROR_NOT_FOUND = -1006;
    
    /**
     * 函数被取消<br>
     */
    public static final int FUNCTION_CANCEL = -1001;
    
    /**
     * 函数在规定的时间内没有执行完成<br>
     */
    public static final int FUNCTION_TIME_OUT = -1003;
    
    /**
     * 函数返回值失效<br>
     */
    public static final int FUNCTION_INVALID = -1002;
    
    /**
     * 函数执行失败时，缓存未分配
     */
    public static final int FUNCTION_ERROR_BUFFER_NOT_ALLOCATED = -9101;
    
    /**
     * 函数执行失败时，未能申请缓存
     */
    public static final int FUNCTION_ERROR_ALLOCATE_MEMORY_FAULT = -9102;
    
    /**
     * 函数执行失败时，Native找不到
     */
    public static final int FUNCTION_ERROR_NATIVE_METHOD_NOT_FOUND = -9201;
    
    /**
     * 播放器未激活<br>
     */
    public static final int FUNCTION_ERROR_PLAYER_NOT_ACTIVE = -6000;
}

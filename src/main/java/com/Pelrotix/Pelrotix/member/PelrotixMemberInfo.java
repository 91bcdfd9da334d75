/*
 * Holds one member record (custom ID, service end date, status and external-storage flag) and
 * moves it between the server, SharedPreferences and a fixed-size data file. GetDataFromServer
 * fills the fields from the identify WebAPI and may also call the try-out WebAPI. WriteData saves
 * the fields to the file and to SharedPreferences, while ReadData loads them from the file and
 * falls back to SharedPreferences. All these methods share the same member fields, so a failed
 * step can leave values from whichever source last set them. Errors are negative codes and success
 * is 0, except that GetDataFromServer returns the server's own result code.
 */
package com.Pelrotix.Pelrotix.member;

import android.content.Context;
import android.content.SharedPreferences;

import com.Pelrotix.Pelrotix.Karaoke;
import com.Pelrotix.Pelrotix.LOGCAT;
import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.network.ResultOfWebAPI;
import com.Pelrotix.Pelrotix.network.WebAPIofPartner;
import com.Pelrotix.Pelrotix.utils.FileUtils;
import com.Pelrotix.Pelrotix.utils.StringUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class PelrotixMemberInfo {
    private static final String CLASS_NAME = "PelrotixMemberInfo";
    private static final boolean DBG_FLAG = true;

    /**
     * File layout: the whole file is FILE_SIZE bytes. Each string field starts at its offset with
     * a length byte, the status is one byte at its offset, and the storage flag is 'Y' or 'N' at
     * its offset.
     */
    private static final int FILE_SIZE = 1024;
    private static final int OFFSET_OF_CUSTOM_ID = 128;
    private static final int OFFSET_OF_SERVICE_END_DATE = 256;
    private static final int OFFSET_OF_MEMBER_STATUS = 384;
    private static final int OFFSET_OF_SUPPORT_EXTERNAL_STORAGE = 512;

    private String mCustomID;
    private String mServiceEndDate;
    /**
     * Set to 0, 1 or 2 by GetDataFromServer; only 2 counts as valid in IsMemberStatusValid.
     */
    private int mMemberStatus;              //會員狀態
    private boolean mIsSupportExternalStorage;  //是否支援外接硬碟
    /**
     * Set only when the identify WebAPI result is not 888; Rest clears it to null.
     */
    private String mErrorMessageOfWebAPI;   //WebAPI 錯誤訊息

    public PelrotixMemberInfo() {
        // Starts with empty strings, status 0, false and a null error message before any Set or
        // load.
        this.Rest();
    }

    public String GetCustomID() {
        return mCustomID;
    }
    public String GetServiceEndDate() {
        return mServiceEndDate;
    }
    public int GetMemberStatus() {
        return mMemberStatus;
    }
    public boolean IsMemberStatusValid() {
        return (mMemberStatus == 2);
    }
    public boolean IsSupportExternalStorage() {
        return mIsSupportExternalStorage;
    }
    public String GetErrorMessageOfWebAPI() {
        return mErrorMessageOfWebAPI;
    }

    /**
     * Persists nothing and leaves mErrorMessageOfWebAPI untouched; the public
     * SetDataToSharedPreferences overload with five arguments calls it before writing.
     */
    public void Set(String custom_id, String service_end_date, int member_status, boolean is_support_external_storage) {
        mCustomID = custom_id;
        mServiceEndDate = service_end_date;
        mMemberStatus = member_status;
        mIsSupportExternalStorage = is_support_external_storage;
    }

    public void Rest() {
        mCustomID = "";
        mServiceEndDate = "";
        mMemberStatus = 0;
        mIsSupportExternalStorage = false;
        mErrorMessageOfWebAPI = null;
    }

    /*
     * @brief 更新會員資料到 SharedPreferences 中
     *
     * @param : context - Context
     * @param : custom_id - 客戶識別碼
     * @param : service_end_date - 會員到期日
     * @param : member_status - 會員狀態
     * @param : is_support_external_storage - 是否支援外接硬碟
     *
     */
    private void setDataToSharedPreferences(Context context, String custom_id, String service_end_date, int member_status, boolean is_support_external_storage) {
        // A null context, custom ID or end date skips the whole write after logging, and the
        // caller gets no result code.
        if(context == null || service_end_date == null || custom_id == null) {
            LOGCAT.ERR(CLASS_NAME, "SetDataToSharedPreferences", "Invalid arguments <null pointer>.");
            return;
        }

        SharedPreferences AppSharedPref = context.getSharedPreferences(context.getString(R.string.shared_preferences_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = AppSharedPref.edit();
        editor.putString(context.getString(R.string.shared_preferences_key_CUSTOM_ID), custom_id);
        editor.putString(context.getString(R.string.shared_preferences_key_SERVICE_END_DATE), service_end_date);
        editor.putInt(context.getString(R.string.shared_preferences_key_MEMBER_STATUS), member_status);
        editor.putBoolean(context.getString(R.string.shared_preferences_key_IS_SUPPORT_EXTERNAL_STORAGE), is_support_external_storage);
        // commit() writes synchronously, so the values are stored before the method returns.
        editor.commit();
    }
    /*
     * @brief 設置會員資料到 SharedPreferences 中
     *
     * @param : context - Context
     * @param : custom_id - 客戶識別碼
     * @param : service_end_date - 會員到期日
     * @param : member_status - 會員狀態
     * @param : is_support_external_storage - 是否支援外接硬碟
     *
     */
   public void SetDataToSharedPreferences(Context context, String custom_id, String service_end_date, int member_status, boolean is_support_external_storage) {
        // The fields are updated first, so they keep the new values even when the null check in
        // the private writer skips persisting.
        Set(custom_id, service_end_date, member_status, is_support_external_storage);
        setDataToSharedPreferences(context, custom_id, service_end_date, member_status, is_support_external_storage);
   }
    /*
     * @brief 設置會員資料到 SharedPreferences 中
     *        會員資料從物件的 Member Variable 取得
     *
     * @param : context - Context
     *
     */
    public void SetDataToSharedPreferences(Context context) {
        // Persists whatever the fields hold now, for example after GetDataFromServer or
        // ReadDataFromFile.
        setDataToSharedPreferences(context, mCustomID, mServiceEndDate, mMemberStatus, mIsSupportExternalStorage);
    }

    /*
     * @brief 從 SharedPreferences 取得會員資料
     *
     * @param : context - Context
     *
     * @return ErrorCode
     *
     */
    public int GetDataFromSharedPreferences(Context context) {
        if (context == null) {
            LOGCAT.ERR(CLASS_NAME, "GetDataFromSharedPreferences", "Invalid arguments <null pointer>.");
            // -1102 is the code this class returns for bad arguments.
            return -1102;
        }

        SharedPreferences AppSharedPref = context.getSharedPreferences(context.getString(R.string.shared_preferences_name), Context.MODE_PRIVATE);
        // Missing keys fall back to empty strings, status 0 and false, the same values Rest uses.
        mCustomID = AppSharedPref.getString(context.getString(R.string.shared_preferences_key_CUSTOM_ID), "");
        mServiceEndDate = AppSharedPref.getString(context.getString(R.string.shared_preferences_key_SERVICE_END_DATE), "");
        mMemberStatus = AppSharedPref.getInt(context.getString(R.string.shared_preferences_key_MEMBER_STATUS), 0);
        mIsSupportExternalStorage = AppSharedPref.getBoolean(context.getString(R.string.shared_preferences_key_IS_SUPPORT_EXTERNAL_STORAGE), false);

        LOGCAT.INFO(DBG_FLAG, CLASS_NAME, "GetDataFromSharedPreferences", "CustomID:'" + mCustomID + "'",  "ServiceEndDate:'" + mServiceEndDate + "'", "MemberStatus:" + Integer.toHexString(mMemberStatus), "IsSupportExternalStorage:" + mIsSupportExternalStorage);

        // All four fields are already loaded at this point; a blank custom ID still yields -1105,
        // which ReadData treats as a failure.
        if(mCustomID.trim().isEmpty()) {
            return -1105;
        }

        return 0;
    }

    /*
     * @brief 從伺服器取得會員資料
     *
     * @param : webapi - Pelrotix Partner WebAPI
     * @param : custom_id - 客戶編號
     *
     * @return ErrorCode
     *
     */
    public int GetDataFromServer(WebAPIofPartner webapi, String custom_id) {
        String JString;
        JSONObject JSObject;
        int err_code;
        ResultOfWebAPI API_Output;

        // Bad arguments return -1102 before any WebAPI call.
        if(webapi == null || StringUtils.IsValidString(custom_id) == false) {
            LOGCAT.ERR(CLASS_NAME, "GetDataFromServer", "Invalid arguments.");
            return -1102;
        }

        //呼叫 WebAPI，取得會員資料
        API_Output = webapi.GetJSonStringOfTvCustomIdentify(custom_id);
        err_code = WebAPIofPartner.IsWebapiSuccess("TvCustomIdentify", API_Output);
        // Only these two codes end the method here; for any other code the JSON text is still
        // parsed, and a parse failure returns -9002.
        if (err_code == -2012 ||
                err_code == -2011) {
            //HTTP 連線失敗
            return err_code;
        }

        JString = API_Output.JString;
        LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "doInBackground", "JStrOfCustomIdentify:" + JString);
        //剖析 JSON String
        try {
            JSObject = new JSONObject(JString);
            //取得 WebAPI 呼叫結果
            err_code = JSObject.getInt("result");
            if (err_code == 888) {
                //取得服務到期日
                mServiceEndDate = JSObject.getString("service_end_date");
            }
            else {
                //取得錯誤訊息
                mErrorMessageOfWebAPI = JSObject.optString("message", "");
                // Builds "<ErrorCode:-70001>." when the message is blank, or
                // "<ErrorCode:-70001>.\nx" when the message is "x".
                if(mErrorMessageOfWebAPI.trim().isEmpty()) {
                    mErrorMessageOfWebAPI = "<ErrorCode:" + err_code + ">.";
                }
                else {
                    mErrorMessageOfWebAPI = "<ErrorCode:" + err_code + ">.\n" + mErrorMessageOfWebAPI;
                }
            }

            // Read for every result with defaults, so a reply without these keys sets the custom
            // ID to "" and the storage flag to false.
            mCustomID = JSObject.optString("custom_id", "");
            mIsSupportExternalStorage = JSObject.optBoolean("hdd", false);
        } catch (JSONException e) {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "GetDataFromServer", "Parse JSON String Of TvCustomIdentify JSONException.");
            return -9002;
        }

        // Maps the result to a status: -70001 and any unlisted code give 0, -70002 gives 1, and
        // 888 gives 2. For the first two, the try-out call uses the custom ID from the reply; its
        // return code is discarded, so the identify result is still returned.
        switch(err_code) {
            case -70001:
            {
                mMemberStatus = 0;
                //呼叫WebAPI，開始體驗
                TvCustomTryOut(webapi, custom_id, mCustomID);
                break;
            }
            case -70002:
            {
                mMemberStatus = 1;
                //呼叫WebAPI，開始體驗
                TvCustomTryOut(webapi, custom_id, mCustomID);
                break;
            }
            case 888:
            {
                mMemberStatus = 2;
                break;
            }
            default:
            {
                mMemberStatus = 0;
                break;
            }
        }

        if (err_code == 888) {
            LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "GetDataFromServer", "CustomID:'" + mCustomID + "' ,MemberStatus:" + mMemberStatus + " ,ServiceEndDate:" + mServiceEndDate + " ,IsSupportExternalStorage:" + mIsSupportExternalStorage);
        }
        else {
            LOGCAT.ERR(CLASS_NAME, "GetDataFromServer", "WebAPI fault<ErrorCode:" + err_code + ">, message:" + mErrorMessageOfWebAPI);
        }

        // Returns 888 on success, not 0.
        return err_code;
    }

    /*
     * @brief: 呼叫 WebAPI，開始體驗
     *
     * @param : webapi - Pelrotix WebAPI Object
     * @param : realCustNo - 客戶編碼
     * @param : customID - 硬體識別碼
     *
     * @return 0 on success, ErrorCode on fault.
     */
    private int TvCustomTryOut(WebAPIofPartner webapi, String realCustNo, String customID) {
        ResultOfWebAPI result;
        int err_code;
        String  JString;
        JSONObject JSObject;

        // When the identify reply had no custom_id, mCustomID is empty, so this returns -1102
        // without calling the WebAPI.
        if(customID == null || customID.trim().isEmpty()) {
            LOGCAT.ERR(CLASS_NAME, "TvCustomTryOut", "Invalid arguments <CustomID>.");
            return -1102;
        }

        //呼叫 WebAPI，開始體驗
        result = webapi.GetJSonStringOfTvCustomTryOut(realCustNo, customID);
        err_code = WebAPIofPartner.IsWebapiSuccess("TvCustomTryOut", result);
        // Any nonzero code from the transport check is passed back unchanged.
        if(err_code != 0) {
            return err_code;
        }

        JString = result.JString;
        //剖析 JSON String
        try {
            JSObject = new JSONObject(JString);
            //取得 WebAPI 呼叫結果
            int web_api_result = JSObject.getInt("result");
            // Server result 888 becomes 0; any other result is logged with its message and becomes
            // -2040.
            if(web_api_result == 888) {
                err_code = 0;
            }
            else {
                LOGCAT.ERR(CLASS_NAME, "TvCustomTryOut", "WebAPI fault<ErrorCode:" + web_api_result + "> , message:'" + JSObject.optString("message", "") + "'");
                err_code = -2040;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "TvCustomTryOut", "Parse JSON String Of TV Custom TryOut JSONException.");
            return -9002;
        }

        return err_code;
    }

    /*
     * @brief: 將字串轉換成 Byte Array
     *
     * @param : str - 欲轉換的字串
     * @param : offset - Byte Array 的偏移位置
     * @param : buffer - 欲儲存字串的 Byte Array
     *
     * @return 0 on success, ErrorCode on fault.
     */
    private int StringToByteArray(String str, int offset, byte[] buffer) {
        // Writes a length byte at offset, then the string's bytes XORed with 0xAA from offset+1
        // onward.
        int buffer_len = buffer.length;

        // An empty string writes only a zero length byte.
        if(str.isEmpty()) {
            buffer[offset] = 0;
        }
        else {
            int i;
            // getBytes() uses the platform default charset, so len counts encoded bytes; "AB"
            // gives length byte 2, then 'A'^0xAA and 'B'^0xAA.
            byte[] str_buffer = str.getBytes();
            int len = str_buffer.length;
            // Only the low eight bits of the length are stored.
            buffer[offset] = (byte) (len & 0xff);
            for(i=0 ; i<len ; i++) {
                int index = offset+i+1;
                // Only the end of the whole buffer is checked; running past it returns -1906,
                // leaving the bytes written so far in place.
                if(index >= buffer_len) {
                    LOGCAT.ERR(CLASS_NAME, "StringToByteArray", "Index out of bounds error.");
                    return -1906;
                }

                buffer[index] = (byte) (str_buffer[i] ^ 0xAA);
            }
        }

        return 0;
    }
    /*
     * @brief: 將 Byte Array 轉換成字串
     *
     * @param : offset - Byte Array 的偏移位置
     * @param : buffer - 欲轉換的 Byte Array
     *
     * @return 字串 on success, Null on fault.
     */
    private String ByteArrayToString(int offset, byte[] buffer)
    {
        int buffer_len = buffer.length;
        byte[] str_buffer;
        // Reads the length byte as an unsigned value from 0 to 255, the counterpart of what
        // StringToByteArray writes.
        int len = Byte.toUnsignedInt(buffer[offset]);

        str_buffer = new byte[len+1];
        // The array is one byte longer than the stored length and prefilled with '\n'; the loop
        // below overwrites only the first len bytes.
        for(int i=0 ; i<len+1 ; i++) { str_buffer[i] = '\n'; }

        for(int i=0 ; i<len ; i++) {
            int index = offset+i+1;
            if(index >= buffer_len) {
                LOGCAT.ERR(CLASS_NAME, "ByteArrayToString", "Index out of bounds error.");
                return null;
            }

            // XORing with 0xAA a second time restores the original byte.
            str_buffer[i] = (byte)(buffer[index] ^ 0xAA);
        }

        // Decodes with the platform default charset, matching getBytes() on the write side.
        return new String(str_buffer);
    }

    /*
     * @brief 寫硬體盒的會員資料到檔案中
     *
     * @param : dir_path - 檔案儲存路徑
     *
     * @return 0 on success, ErrorCode on fault.
     */
    public int WriteDataToFile(final String dir_path) {
        if (StringUtils.IsValidString(dir_path) == false) {
            LOGCAT.ERR(CLASS_NAME, "WriteDataToFile", "Invalid argument.");
            return -1102;
        }

        File path_file = new File(dir_path);
        // Returns -4001 for a missing directory and -4203 for one that is not writable, before
        // anything is built.
        if(!path_file.exists()) {
            LOGCAT.ERR(CLASS_NAME, "WriteDataToFile", "Path not exist <" + dir_path + ">.");
            return -4001;
        }

        if(!path_file.canWrite()) {
            LOGCAT.ERR(CLASS_NAME, "WriteDataToFile", "Path not writable <" + dir_path + ">.");
            return -4203;
        }

        int err_code, i;
        byte[] buffer = new byte[FILE_SIZE];

        //初始化，充滿亂碼
        for(i=0 ; i<FILE_SIZE ; i++) {
            // Math.random() * 95 cast to int gives 0 to 94, so every byte becomes a printable
            // ASCII value from 32 to 126; bytes outside the fields change on each write.
            buffer[i] = (byte) (' ' + (int)(Math.random() * 95));
        }

        // Fields are encoded in offset order, and the first encoding error returns before anything
        // reaches the disk.
        err_code = StringToByteArray(mCustomID, OFFSET_OF_CUSTOM_ID, buffer);
        if(err_code != 0) {
            return err_code;
        }

        err_code = StringToByteArray(mServiceEndDate, OFFSET_OF_SERVICE_END_DATE, buffer);
        if(err_code != 0) {
            return err_code;
        }

        // Stores the low byte of the status; ReadDataFromFile reads it back unsigned, so values
        // from 0 to 255 round-trip.
        buffer[OFFSET_OF_MEMBER_STATUS] = (byte) (mMemberStatus & 0xff);

        buffer[OFFSET_OF_SUPPORT_EXTERNAL_STORAGE] = (byte) (mIsSupportExternalStorage ? 'Y' : 'N');

        //寫入檔案
        String dat_file_path = dir_path + File.separator + "sb_atv_cert.dat";

        // Any nonzero code from FileUtils.WriteFile is reported as -4104.
        err_code = FileUtils.WriteFile(dat_file_path, buffer);
        if (err_code != 0) {
            LOGCAT.ERR(CLASS_NAME, "WriteDataToFile", "FileUtils.WriteFile() Fault <ErrorCode:" + err_code + ">");
            return -4104;
        }

        LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "WriteDataToFile", "FilePath:" + dat_file_path);
        return 0;
    }

    /*
     * @brief 從檔案中讀取硬體盒的會員資料
     *
     * @param : dir_path - 檔案所在路徑
     *
     * @return 0 on success, ErrorCode on fault.
     */
    public int ReadDataFromFile(final String dir_path) {
        if (StringUtils.IsValidString(dir_path) == false) {
            LOGCAT.ERR(CLASS_NAME, "ReadDataFromFile", "Invalid argument.");
            return -1102;
        }

        //檔案路徑
        String dat_file_path = dir_path + File.separator + "sb_atv_cert.dat";

        // The file name must match the one WriteDataToFile uses.
        if (FileUtils.IsFileExist(dat_file_path) == false) {
            LOGCAT.ERR(CLASS_NAME, "ReadDataFromFile", "File not exist <" + dat_file_path + ">.");
            return -4001;
        }

        //讀取檔案
        byte[] buffer = FileUtils.ReadFile(dat_file_path);
        if(buffer == null) {
            LOGCAT.ERR(CLASS_NAME, "ReadDataFromFile", "FileUtils.ReadFile() fault <" + dat_file_path + ">.");
            return -4103;
        }
        else if(buffer.length != FILE_SIZE) {
            LOGCAT.ERR(CLASS_NAME, "ReadDataFromFile", "File size is incorrect <" + dat_file_path + ">.");
            return -4103;
        }

        // A null result means a length byte points past the buffer end; the field is left null
        // when -1906 is returned.
        mCustomID = ByteArrayToString(OFFSET_OF_CUSTOM_ID, buffer);
        if(mCustomID == null) {
            return -1906;
        }

        mServiceEndDate = ByteArrayToString(OFFSET_OF_SERVICE_END_DATE, buffer);
        if(mServiceEndDate == null) {
            return -1906;
        }

        mMemberStatus = Byte.toUnsignedInt(buffer[OFFSET_OF_MEMBER_STATUS]);

        // Any byte other than 'Y' reads as false.
        mIsSupportExternalStorage = buffer[OFFSET_OF_SUPPORT_EXTERNAL_STORAGE] == 'Y';

        LOGCAT.INFO(DBG_FLAG, CLASS_NAME, "ReadDataFromFile", "CustomID:" + mCustomID, "ServiceEndDate:" + mServiceEndDate, "MemberStatus:" + mMemberStatus, "IsSupportExternalStorage:" + mIsSupportExternalStorage);

        return 0;
    }

    /*
     * @brief 讀取硬體盒資料
     * 1. 從檔案中讀取資料
     * 2. 若讀檔有錯，就從 SharePreferences 中讀取
     *
     * @param : context - Context
     *
     * @return 回傳 ErrorCode
     */
    public int ReadData(Context context) {
        int err_code;

        //從檔案中讀取會員資料
        Karaoke GlobalVariable = ((Karaoke) context.getApplicationContext());
        // The directory comes from DirPathOfData on the Karaoke application object.
        err_code = ReadDataFromFile(GlobalVariable.DirPathOfData);
        if(err_code == 0) {
            return 0;
        }
        else {
            LOGCAT.ERR(CLASS_NAME, "ReadData", "Read data from file fault <ErrorCode:" + err_code + ">.");
        }

        //若從檔案中讀取資料錯誤，就從 SharePreferences 中讀取
        err_code = GetDataFromSharedPreferences(context);
        if(err_code == 0) {
            return 0;
        }
        else {
            LOGCAT.ERR(CLASS_NAME, "ReadData", "Read data from SharedPreferences fault <ErrorCode:" + err_code + ">.");
        }

        // Only the SharedPreferences error is returned; the file error is just logged.
        return err_code;
    }

    /*
     * @brief: 寫硬體盒的會員資料到檔案與 SharedPreferences 中
     *
     * @param : context - Context
     *
     * @return ErrorCode
     */
    public int WriteData(Context context) {
        int err_code;
        Karaoke GlobalVariable;

        GlobalVariable = ((Karaoke) context.getApplicationContext());
        //將硬體盒資料寫到檔案中
        err_code = WriteDataToFile(GlobalVariable.DirPathOfData);

        //將硬體盒資料寫到 SharedPreferences
        SetDataToSharedPreferences(context);

        return err_code;
    }
}

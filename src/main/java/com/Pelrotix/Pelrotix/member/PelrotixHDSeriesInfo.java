/*
 * Holds a device's platform identity (machine number, serial number, three flag codes) and the
 * user's registration status, remaining days and phone, moving them between memory,
 * SharedPreferences, a 1024-byte data file and three server queries. Public setters replace
 * out-of-range input with defaults such as 'N', '2' or 0, and the preference and server loaders go
 * through them. Server methods parse the JSON reply into locals before any setter runs, so a
 * failed call or parse changes no field. The file writer lays the fields at fixed offsets over
 * random padding and readFile restores them; the phone number reaches neither file nor
 * preferences.
 */
package com.Pelrotix.Pelrotix.member;

import android.content.Context;
import android.content.SharedPreferences;

import com.Pelrotix.Pelrotix.Karaoke;
import com.Pelrotix.Pelrotix.LOGCAT;
import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.network.ResultOfWebAPI;
import com.Pelrotix.Pelrotix.network.WebAPIofHD256;
import com.Pelrotix.Pelrotix.utils.FileUtils;
import com.Pelrotix.Pelrotix.utils.StringUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class PelrotixHDSeriesInfo {

    private static final String CLASS_NAME = "PelrotixHDSeriesInfo";
    private static final boolean DBG_FLAG = false;

    /**
     * Fallback phone value used by Rest, by the phone setter on bad input and by the server loader
     * when the reply's mobile field is the text "null".
     */
    private static final String DEFAULT_PHONE_NUMBER = "";

    // File Structure (FILE_SIZE bytes, unused bytes are random padding) :
    // [0x0080] KMachineNo length, followed by the KMachineNo bytes (XOR 0xAA)
    // [0x0180] KSerialNo length, followed by the KSerialNo bytes (XOR 0x55)
    // [0x0280] KBType (1 Byte)
    // [0x0281] KValid (1 Byte)
    // [0x0282] KHDValid (1 Byte)
    // [0x0283] RegisterStatus (1 Byte)
    // [0x0284 - 0x0287] DayRemaining (4 Bytes)
    private static final String FILE_NAME = "sb_atv_cert.dat";
    /**
     * readFile rejects any file whose length differs from this, so changing it makes files written
     * with the old size unreadable.
     */
    private static final int FILE_SIZE = 1024;
    /**
     * One length byte sits here and the characters follow it; the largest length, 255, puts the
     * last character at 0x17F, just below the serial region.
     */
    private static final int OFFSET_OF_MACHINE_NO = 0x080;
    private static final int STRING_LENGTH_OF_MACHINE_NO = 9;
    /**
     * Same layout as the machine number: characters occupy 0x181 onward, and a length of 255 ends
     * at 0x27F, just before the flag bytes.
     */
    private static final int OFFSET_OF_SERIAL_NO = 0x180;
    private static final int STRING_LENGTH_OF_SERIAL_NO = 9;
    private static final int OFFSET_OF_KBTYPE = 0x280;
    private static final int OFFSET_OF_KVALID = 0x281;
    private static final int OFFSET_OF_KHDVALID = 0x282;
    private static final int OFFSET_OF_REGISTER_STATUS = 0x283;
    /**
     * Four bytes, 0x284 to 0x287, holding the day count most significant byte first.
     */
    private static final int OFFSET_OF_DAY_REMAINING = 0x284;

    private String mKMachineNo;
    private String mKSerialNo;
    /**
     * Holds the character code '1' or '2' (0x31 or 0x32), not the digit value, and this code is
     * what gets persisted and written to the file.
     */
    private int mKBType;
    /**
     * Holds the character code 'Y' or 'N'; the same applies to mKHDValid below.
     */
    private int mKValid;
    private int mKHDValid;
    /**
     * Holds the plain integers 0, 1 or 2, unlike the flag fields which hold character codes.
     */
    private int mRegisterStatus;
    private int mDayRemaining;
    /**
     * Set only from the member-info query or by copying another instance; it is not stored in
     * preferences or in the data file.
     */
    private String mUserRegisteredPhone;

    /**
     * Starts from the same defaults that Rest assigns, so every field is non-null before any
     * loader runs.
     */
    public PelrotixHDSeriesInfo()
    {
        Rest();
    }

    /**
     * Rejects null, blank or whitespace-only text, and the literal word "null" in any case, so
     * "NULL" from a server reply counts as missing.
     */
    private boolean IsValidString(String s)
    {
        if (s == null) {
            return false;
        }

        if (s.trim().isEmpty()) {
            return false;
        }

        if (s.compareToIgnoreCase("null") == 0) {
            return false;
        }

        return true;
    }

    /**
     * Any rejected value becomes an empty string; no length limit applies here, and writeFile
     * reports -1906 if the encoded bytes would run past the buffer end.
     */
    public void SetKMachineNo(String value) {
        if (!IsValidString(value)) {
            mKMachineNo = "";
        } else {
            mKMachineNo = value;
        }
    }

    public String GetKMachineNo() { return mKMachineNo; }

    public void SetKSerialNo(String value) {
        if (!IsValidString(value)) {
            mKSerialNo = "";
        } else {
            mKSerialNo = value;
        }
    }

    public String GetKSerialNo() { return mKSerialNo; }

    /**
     * Maps the text "1" or "2" to the matching character code; anything else, such as "3" or "",
     * is logged and falls back to '2'.
     */
    public void SetKBType(String value) {
        if (!IsValidString(value)) {
            LOGCAT.ERR(CLASS_NAME, "SetKBType", "Invalid 'KBType' <null or empty string>.");
            mKBType = '2';
            return;
        }
        if (value.compareToIgnoreCase("1") == 0) { mKBType = '1'; }
        else if (value.compareToIgnoreCase("2") == 0) { mKBType = '2'; }
        else {
            LOGCAT.ERR(CLASS_NAME, "SetKBType", "Invalid 'KBType' <String:" + value + ">");
            mKBType = '2';
        }
    }
    /**
     * Accepts only the codes '1' and '2' (49 and 50), so passing the number 1 is logged and stored
     * as '2'.
     */
    public void SetKBType(int value) {
        if ((value != '1') && (value != '2')) {
            LOGCAT.ERR(CLASS_NAME, "SetKBType", "Invalid 'KBType' <Integer:" + value + ">");
            mKBType = '2';
        }
        else mKBType = value;
    }
    public int GetKBType() { return mKBType; }

    /**
     * Matches "Y" or "N" ignoring case, so "y" is stored as 'Y'; any other text is logged and
     * becomes 'N'.
     */
    public void SetKValid(String value) {
        if (!IsValidString(value)) {
            LOGCAT.ERR(CLASS_NAME, "SetKValid", "Invalid 'KValid' <null or empty string>.");
            mKValid = 'N';
            return;
        }
        if (value.compareToIgnoreCase("Y") == 0) { mKValid = 'Y'; }
        else if (value.compareToIgnoreCase("N") == 0) { mKValid = 'N'; }
        else {
            LOGCAT.ERR(CLASS_NAME, "SetKValid", "Invalid 'KValid' <String:" + value + ">");
            mKValid = 'N';
        }
    }
    /**
     * Accepts only the codes 'Y' (89) and 'N' (78); any other int, including values read from
     * preferences, is logged and replaced by 'N'.
     */
    public void SetKValid(int value) {
        if ((value != 'Y') && (value != 'N')) {
            LOGCAT.ERR(CLASS_NAME, "SetKValid", "Invalid 'KValid' <Integer:" + value + ">");
            mKValid = 'N';
        }
        else mKValid = value;
    }
    public int GetKValid() { return mKValid; }

    /**
     * Same rules as SetKValid: case-insensitive "Y" or "N", with every other value logged and
     * stored as 'N'.
     */
    public void SetKHDValid(String value) {
        if (!IsValidString(value)) {
            LOGCAT.ERR(CLASS_NAME, "SetKHDValid", "Invalid 'KHDValid' <null or empty string>.");
            mKHDValid = 'N';
            return;
        }
        if (value.compareToIgnoreCase("Y") == 0) { mKHDValid = 'Y'; }
        else if (value.compareToIgnoreCase("N") == 0) { mKHDValid = 'N'; }
        else {
            LOGCAT.ERR(CLASS_NAME, "SetKHDValid", "Invalid 'KHDValid':" + value);
            mKHDValid = 'N';
        }
    }
    /**
     * Only the codes 'Y' and 'N' pass; anything else is logged and becomes 'N'.
     */
    public void SetKHDValid(int value) {
        if ((value != 'Y') && (value != 'N')) {
            LOGCAT.ERR(CLASS_NAME, "SetKHDValid", "Invalid 'KHDValid' <Integer:" + value + ">");
            mKHDValid = 'N';
        }
        else mKHDValid = value;
    }
    public int GetKHDValid() { return mKHDValid; }

    /**
     * Values outside 0 to 2 are logged and reset to 0 rather than clamped.
     */
    public void SetRegisterStatus(int value) {
        if ((value != 0) && (value != 1) && (value != 2)) {
            LOGCAT.ERR(CLASS_NAME, "SetRegisterStatus", "Invalid 'RegisterStatus' <Integer:" + value + ">");
            mRegisterStatus = 0;
        } else {
            mRegisterStatus = value;
        }
    }
    public int GetRegisterStatus() { return mRegisterStatus; }

    /**
     * Negative counts are logged and stored as 0; zero and any positive value are kept as given.
     */
    public void SetDayRemaining(int value) {
        if (value < 0) {
            LOGCAT.ERR(CLASS_NAME, "SetDayRemaining", "Invalid 'DayRemaining' <Integer:" + value + ">");
            mDayRemaining = 0;
        } else {
            mDayRemaining = value;
        }
    }
    public int GetDayRemaining() { return mDayRemaining; }

    /**
     * The phone must pass both the general string check and StringUtils.IsNumericString; failing
     * either logs the value and stores the default.
     */
    public void SetUserRegisteredPhone(String value) {
        if (!IsValidString(value)) {
            LOGCAT.ERR(CLASS_NAME, "SetUserRegisteredPhone", "Invalid 'PhoneNumber' <null or empty string>.");
            mUserRegisteredPhone = DEFAULT_PHONE_NUMBER;
            return;
        }
        if (!StringUtils.IsNumericString(value)) {
            LOGCAT.ERR(CLASS_NAME, "SetUserRegisteredPhone", "Invalid 'PhoneNumber' <" + value + ">.");
            mUserRegisteredPhone = DEFAULT_PHONE_NUMBER;
            return;
        }

        mUserRegisteredPhone = value;
    }
    public String GetUserRegisteredPhone() { return mUserRegisteredPhone; }


    /**
     * Reads every platform and registration field from the app's private preferences file, routing
     * each through its setter so stored out-of-range values are normalized on load.
     */
    public void GetDataFromSharedPreferences(Context context)
    {
        SharedPreferences sharedPref = context.getSharedPreferences(
                context.getString(R.string.shared_preferences_name),
                Context.MODE_PRIVATE);

        SetKMachineNo(sharedPref.getString(context.getString(R.string.shared_preferences_key_KMachineNo), ""));
        SetKSerialNo(sharedPref.getString(context.getString(R.string.shared_preferences_key_KSerialNo), ""));
        // These fallback values match the Rest defaults, so a missing key gives the same state as
        // a fresh instance.
        SetKBType(sharedPref.getInt(context.getString(R.string.shared_preferences_key_KB_Type), '2'));
        SetKValid(sharedPref.getInt(context.getString(R.string.shared_preferences_key_KValid), 'N'));
        SetKHDValid(sharedPref.getInt(context.getString(R.string.shared_preferences_key_KHD_Valid), 'N'));
        SetRegisterStatus(sharedPref.getInt(context.getString(R.string.shared_preferences_key_RegisterStatus), 0));
        SetDayRemaining(sharedPref.getInt(context.getString(R.string.shared_preferences_key_DayRemaining), 0));

        // Adding '0' turns the status into a printable digit: 2 | 0x30 is 0x32, logged as '2'.
        LOGCAT.INFO(DBG_FLAG, CLASS_NAME, "GetDataFromSharedPreferences",
                "KMachineNo:" + mKMachineNo,
                "KSerialNo:" + mKSerialNo,
                "KBType:" + (char)mKBType,
                "KValid:" + (char)mKValid,
                "KHDValid:" + (char)mKHDValid,
                "RegisterStatus:" + (char)(mRegisterStatus | '0'),
                "DayRemaining:" + mDayRemaining);
    }

    // Get PelrotixHDPlatformInfo from server

    public int GetPlatformInfoFromServer(WebAPIofHD256 webapi, String machineSerialNo)
    {
        // Rejects a null client or an invalid serial number with -1102 before any network call.
        if ((webapi == null) || (!StringUtils.IsValidString(machineSerialNo))) {
            LOGCAT.ERR(CLASS_NAME, "GetPlatformInfoFromServer", "Invalid arguments.");
            return -1102;
        }
        ResultOfWebAPI resultOfWebAPI = webapi.GetJStringOfQueryPlatformSerialNo(machineSerialNo);
        // A zero result means the query succeeded; any other code is returned unchanged and no
        // field is modified.
        int errorCode = WebAPIofHD256.IsWebapiSuccess("QueryPlatformSerialNo", resultOfWebAPI);
        if (errorCode == 0) {
            String jStr = resultOfWebAPI.JString;
            LOGCAT.INFO(DBG_FLAG, CLASS_NAME, "GetPlatformInfoFromServer", "JStr:" + jStr);

            // Parse JSON
            String kMachineNo;
            String kSerialNo;
            String ktype;
            String kValid;
            String khdValid;
            try {
                // getString throws if any of the five keys is absent, so the reply must carry all
                // of them or the method returns -9002 with the fields untouched.
                JSONObject jsonObject = new JSONObject(jStr);
                kMachineNo = jsonObject.getString("KMachineNo");
                kSerialNo = jsonObject.getString("KSerialNo");
                ktype = jsonObject.getString("KB_Type");
                kValid = jsonObject.getString("KValid");
                khdValid = jsonObject.getString("KHD_Valid");
            } catch (JSONException e) {
                e.printStackTrace();
                LOGCAT.ERR(CLASS_NAME, "GetPlatformInfoFromServer", "Parse JSON String Of QueryPlatformSerialNo JSONException.");
                return -9002;
            }

            // The setters normalize the parsed text, so an unexpected KB_Type such as "5" is
            // stored as '2' rather than rejected.
            SetKMachineNo(kMachineNo);
            SetKSerialNo(kSerialNo);
            SetKBType(ktype);
            SetKValid(kValid);
            SetKHDValid(khdValid);

            LOGCAT.INFO(DBG_FLAG, CLASS_NAME, "GetPlatformInfoFromServer",
                    "KMachineNo:" + mKMachineNo,
                    "KSerialNo:" + mKSerialNo,
                    "KBType:'" + (char) mKBType + "' <0x" + Integer.toHexString(mKBType) +  ">",
                    "KValid:'" + (char)mKValid + "' <0x" + Integer.toHexString(mKValid) + ">",
                    "KHDValid:'" + (char)mKHDValid + "' <0x" + Integer.toHexString(mKHDValid) + ">");
        }
        return errorCode;
    }

    public int GetUserRegisterStatusFromServer(WebAPIofHD256 webapi, String userName)
    {
        if ((webapi == null) || (!StringUtils.IsValidString(userName))) {
            LOGCAT.ERR(CLASS_NAME, "GetUserRegisterStatusFromServer", "Invalid arguments.");
            return -1102;
        }
        // Same pattern as the platform query: argument check, web call, then success test before
        // parsing.
        ResultOfWebAPI resultOfWebAPI = webapi.GetJStringOfQueryUserRegisterInfo(userName);
        int errorCode = WebAPIofHD256.IsWebapiSuccess("QueryUserRegisterInfo", resultOfWebAPI);
        if (errorCode == 0) {
            String jStr = resultOfWebAPI.JString;
            LOGCAT.INFO(DBG_FLAG, CLASS_NAME, "GetUserRegisterStatusFromServer", "JStr:" + jStr);

            // Parse JSON
            int result;
            int dayoff;
            try {
                JSONObject jsonObject = new JSONObject(jStr);
                // Both keys must be present as integers; a missing or non-numeric value raises
                // JSONException and returns -9002.
                result = jsonObject.getInt("result");
                dayoff= jsonObject.getInt("dayoff");
            } catch (JSONException e) {
                e.printStackTrace();
                LOGCAT.ERR(CLASS_NAME, "GetUserRegisterStatusFromServer", "Parse JSON String Of UserRegisterStatus JSONException.");
                return -9002;
            }

            // The setters clamp bad values, so a status of 7 becomes 0 and a negative dayoff
            // becomes 0 without failing the call.
            SetRegisterStatus(result);
            SetDayRemaining(dayoff);
            LOGCAT.INFO(DBG_FLAG, CLASS_NAME, "GetUserRegisterStatusFromServer",
                    "RegisterStatus:'" + (char)(mRegisterStatus | '0') + "' <0x" + mRegisterStatus + ">",
                    "DayRemaining:" + mDayRemaining);
        }
        return errorCode;
    }

    public int GetUserRegisterInfoFromServer(WebAPIofHD256 webapi, String userName)
    {
        if ((webapi == null) || (!StringUtils.IsValidString(userName))) {
            LOGCAT.ERR(CLASS_NAME, "GetUserRegisterInfoFromServer", "Invalid arguments.");
            return -1102;
        }
        // Only the mobile number from this reply is kept; the user name is logged but not stored.
        ResultOfWebAPI resultOfWebAPI = webapi.GetJStringOfQueryMemberInfo(userName);
        int errorCode = WebAPIofHD256.IsWebapiSuccess("QueryMemberInfo", resultOfWebAPI);
        if (errorCode == 0) {
            String jStr = resultOfWebAPI.JString;
            LOGCAT.INFO(DBG_FLAG, CLASS_NAME, "GetUserRegisterInfoFromServer", "JStr:" + jStr);

            // Parse JSON
            String registeredUserName;
            String registeredPhone;
            String phone;
            try {
                JSONObject jsonObject = new JSONObject(jStr);
                // optString returns a string instead of throwing for a missing key, so here only
                // malformed JSON produces -9002.
                registeredUserName = jsonObject.optString("UserName");
                phone = jsonObject.optString("Mobile");
                // The literal text "null" is mapped to the default phone before validation.
                if (phone.compareToIgnoreCase("null") == 0) {
                    registeredPhone = DEFAULT_PHONE_NUMBER;
                } else {
                    registeredPhone = phone;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LOGCAT.ERR(CLASS_NAME, "GetUserRegisterInfoFromServer", "Parse JSON String Of UserRegisterInfo JSONException.");
                return -9002;
            }
            SetUserRegisteredPhone(registeredPhone);
            LOGCAT.INFO(DBG_FLAG, CLASS_NAME, "GetUserRegisterInfoFromServer",
                    "User's registered name:" + registeredUserName,
                    "User's registered phone number:" + mUserRegisteredPhone);
        }
        return errorCode;
    }

    /**
     * Writes the given platform values and a derived external-storage flag to the shared
     * preferences file; a null context or null number stops the write after logging.
     */
    private void setPlatformInfoToSharedPreferences(Context context, String kMachineNo, String kSerialNo, int kBT, int kV, int khdV)
    {
        if ((context == null) || (kMachineNo == null) || (kSerialNo == null)) {
            LOGCAT.ERR(CLASS_NAME, "setPlatformInfoToSharedPreferences", "Invalid arguments <null pointer>.");
            return;
        }

        SharedPreferences sharedPref = context.getSharedPreferences(
                context.getString(R.string.shared_preferences_name),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(context.getString(R.string.shared_preferences_key_KMachineNo), kMachineNo);
        editor.putString(context.getString(R.string.shared_preferences_key_KSerialNo), kSerialNo);
        editor.putInt(context.getString(R.string.shared_preferences_key_KB_Type), kBT);
        editor.putInt(context.getString(R.string.shared_preferences_key_KValid), kV);
        editor.putInt(context.getString(R.string.shared_preferences_key_KHD_Valid), khdV);
        // The external-storage flag is true only when the HD flag is 'Y'; any other code,
        // including 'N', stores false.
        if (khdV == 'Y') editor.putBoolean(context.getString(R.string.shared_preferences_key_IS_SUPPORT_EXTERNAL_STORAGE), true);
        else editor.putBoolean(context.getString(R.string.shared_preferences_key_IS_SUPPORT_EXTERNAL_STORAGE), false);
        // commit writes synchronously and blocks until the preferences are saved.
        editor.commit();
    }
    /**
     * Normalizes the five strings through the setters first, then persists the resulting fields,
     * so invalid input is saved as its default; with a null context the fields still change but
     * nothing is saved.
     */
    public void SetPlatformInfoToSharedPreferences(Context context, String kMachineNo, String kSerialNo, String kBT, String kV, String khdV)
    {
        SetKMachineNo(kMachineNo);
        SetKSerialNo(kSerialNo);
        SetKBType(kBT);
        SetKValid(kV);
        SetKHDValid(khdV);

        setPlatformInfoToSharedPreferences(context, mKMachineNo, mKSerialNo, mKBType, mKValid, mKHDValid);
    }
    /**
     * Persists the platform fields as they currently stand in memory.
     */
    public void SetPlatformInfoToSharedPreferences(Context context)
    {
        setPlatformInfoToSharedPreferences(context, mKMachineNo, mKSerialNo, mKBType, mKValid, mKHDValid);
    }

    /**
     * Saves the status and day count under their preference keys; a null context is logged and
     * nothing is written.
     */
    private void setUserRegisterInFoToSharedPreferences(Context context, int registerStatus, int dayRemaining)
    {
        if (context == null) {
            LOGCAT.ERR(CLASS_NAME, "setUserRegisterInFoToSharedPreferences", "Invalid parameters <null pointer>.");
            return;
        }

        SharedPreferences sharedPref = context.getSharedPreferences(
                context.getString(R.string.shared_preferences_name),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(context.getString(R.string.shared_preferences_key_RegisterStatus), registerStatus);
        editor.putInt(context.getString(R.string.shared_preferences_key_DayRemaining), dayRemaining);
        editor.commit();
    }
    /**
     * Clamps both values through the setters before saving, so a status of 5 is stored as 0.
     */
    public void SetUserRegisterInFoToSharedPreferences(Context context, int registerStatus, int dayRemaining)
    {
        SetRegisterStatus(registerStatus);
        SetDayRemaining(dayRemaining);

        setUserRegisterInFoToSharedPreferences(context, mRegisterStatus, mDayRemaining);
    }
    /**
     * Persists the registration fields currently held in memory.
     */
    public void SetUserRegisterInFoToSharedPreferences(Context context)
    {
        setUserRegisterInFoToSharedPreferences(context, mRegisterStatus, mDayRemaining);
    }


    /**
     * Copies all eight fields from another instance directly, bypassing the setters; a null
     * argument throws NullPointerException.
     */
    public void Set(PelrotixHDSeriesInfo info)
    {
        mKMachineNo = info.GetKMachineNo();
        mKSerialNo = info.GetKSerialNo();
        mKBType = info.GetKBType();
        mKValid = info.GetKValid();
        mKHDValid = info.GetKHDValid();
        mRegisterStatus = info.GetRegisterStatus();
        mDayRemaining = info.GetDayRemaining();
        mUserRegisteredPhone = info.GetUserRegisteredPhone();
    }
    /**
     * Restores every field to its default: empty numbers, KBType '2', both valid flags 'N', status
     * 0, zero days and the default phone.
     */
    public void Rest()
    {
        mKMachineNo = "";
        mKSerialNo = "";
        mKBType = '2';
        mKValid = 'N';
        mKHDValid = 'N';
        mRegisterStatus = 0;
        mDayRemaining = 0;
        mUserRegisteredPhone = DEFAULT_PHONE_NUMBER;
    }

    /**
     * Builds the 1024-byte record from the current fields and writes it to dirPath joined with
     * fileName, returning 0 or a negative code.
     */
    private int writeFile(String dirPath, String fileName)
    {
        if (!StringUtils.IsValidString(dirPath)) {
            LOGCAT.ERR(CLASS_NAME, "writeFile", "Invalid argument.");
            return -1102;
        }

        File file_dir = new File(dirPath);
        if (!file_dir.exists()) {
            LOGCAT.ERR(CLASS_NAME, "writeFile", "Path not exist <" + dirPath + ">.");
            return -4001;
        }

        if (!file_dir.canWrite()) {
            LOGCAT.ERR(CLASS_NAME, "writeFile", "Path not writable <" + dirPath + ">.");
            return -4203;
        }

        // Offsets not written below keep their random filler, so the record's length is constant
        // regardless of field contents.
        byte[] data = new byte[FILE_SIZE];

        for (int i = 0; i < FILE_SIZE; i++)
        {
            // Math.random times 95 gives 0 to 94.99, truncated to 0 to 94, so each filler byte is
            // printable ASCII from 32 to 126.
            data[i] = (byte)(32 + ((int)(Math.random() * 95.0)));
        }

        // An empty number writes only a zero length byte; the bytes after it stay random.
        if (mKMachineNo.isEmpty()) {
            data[OFFSET_OF_MACHINE_NO] = 0;
        } else {
            // Bytes come from the default charset, and the length byte keeps only the low 8 bits
            // of the byte count.
            byte[] machineNoArray = mKMachineNo.getBytes();
            int machineNoLength = machineNoArray.length;
            data[OFFSET_OF_MACHINE_NO] = (byte)(machineNoLength & 0xFF);
            for (int i = 0; i < machineNoLength; i++) {
                int index = OFFSET_OF_MACHINE_NO + i + 1;
                // Stops with -1906 if a character would land past the end of the 1024-byte buffer.
                if (index >= FILE_SIZE) {
                    LOGCAT.ERR(CLASS_NAME, "writeFile", "Set 'KMachineNo' index out of bounds error.");
                    return -1906;
                }
                // Each byte is XORed with 0xAA; for "AB" the bytes 0x41 and 0x42 are stored as
                // 0xEB and 0xE8.
                data[index] = (byte) (machineNoArray[i] ^ 0xAA);
            }
        }

        if (mKSerialNo.isEmpty()) {
            data[OFFSET_OF_SERIAL_NO] = 0;
        } else {
            byte[] serialNoArray = mKSerialNo.getBytes();
            int serialNoLength = serialNoArray.length;
            data[OFFSET_OF_SERIAL_NO] = (byte) (serialNoLength & 0xFF);
            for (int i = 0; i < serialNoLength; i++) {
                int index = OFFSET_OF_SERIAL_NO + i + 1;
                if (index >= FILE_SIZE) {
                    LOGCAT.ERR(CLASS_NAME, "writeFile", "Set 'KSerialNo' index out of bounds error.");
                    return -1906;
                }
                // Serial bytes use mask 0x55 instead; '1' (0x31) is stored as 0x64.
                data[index] = (byte) (serialNoArray[i] ^ 0x55);
            }
        }

        // Each flag is stored as the low byte of its character code, for example 'Y' as 0x59.
        data[OFFSET_OF_KBTYPE] = (byte)(mKBType & 0xFF);
        data[OFFSET_OF_KVALID] = (byte)(mKValid & 0xFF);
        data[OFFSET_OF_KHDVALID] = (byte)(mKHDValid & 0xFF);
        data[OFFSET_OF_REGISTER_STATUS] = (byte)(mRegisterStatus & 0xFF);

        //--------------------------------------------------//
        //       Day Remaining   ==>  xx:xx:xx:xx           //
        //         Byte Order :  bit:  31-24:23-16:15-8:7-0 //
        //--------------------------------------------------//
        data[OFFSET_OF_DAY_REMAINING + 0] = (byte)(0xFF&((mDayRemaining&0xFF000000)>>24));
        // Together with the neighbouring lines this splits the count most significant byte first:
        // 300 (0x12C) is stored as 00 00 01 2C.
        data[OFFSET_OF_DAY_REMAINING + 1] = (byte)(0xFF&((mDayRemaining&0xFF0000)>>16));
        data[OFFSET_OF_DAY_REMAINING + 2] = (byte)(0xFF&((mDayRemaining&0xFF00)>>8));
        data[OFFSET_OF_DAY_REMAINING + 3] = (byte)(0xFF&((mDayRemaining&0xFF)>>0));
        String filePath = dirPath + File.separator + fileName;
        // Any nonzero result from FileUtils.WriteFile is logged with its code and reported to the
        // caller as -4104.
        int errorCode = FileUtils.WriteFile(filePath, data);
        if(errorCode != 0) {
            LOGCAT.ERR(CLASS_NAME, "writeFile", "FileUtils.WriteFile() Fault <ErrorCode:" + errorCode + ">");
            return -4104;
        } else {
            LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "writeFile", "FilePath:" + filePath);
            return 0;
        }
    }

    /**
     * Requires a non-null context whose application object is Karaoke; the record goes into that
     * object's DirPathOfData directory.
     */
    public int WriteDataToFile(Context context)
    {
        if (context == null) {
            LOGCAT.ERR(CLASS_NAME, "WriteDataToFile", "Invalid arguments <null pointer>.");
            return -1301;
        }
        // The cast throws ClassCastException if the application object is not a Karaoke.
        Karaoke karaoke = (Karaoke)context.getApplicationContext();
        final String dirPath = karaoke.DirPathOfData;
        return writeFile(dirPath, FILE_NAME);
    }

    /**
     * Loads the record at filePath into the fields, reversing writeFile's layout; returns 0 on
     * success or a negative code.
     */
    private int readFile(String filePath)
    {
        if (!StringUtils.IsValidString(filePath)) {
            LOGCAT.ERR(CLASS_NAME, "readFile", "Invalid argument.");
            return -1102;
        }

        if (!FileUtils.IsFileExist(filePath)) {
            LOGCAT.ERR(CLASS_NAME, "readFile", "File not exist <" + filePath + ">.");
            return -4001;
        }

        byte[] fileContent = FileUtils.ReadFile(filePath);
        if (fileContent == null) {
            LOGCAT.ERR(CLASS_NAME, "readFile", "FileUtils.ReadFile() fault <" + filePath + ">.");
            return -4103;
        }
        int fileSize = fileContent.length;
        // Only a file of exactly 1024 bytes is accepted; any other length returns -4103 before any
        // field changes.
        if (fileSize != FILE_SIZE) {
            LOGCAT.ERR(CLASS_NAME, "readFile", "File size is incorrect <" + filePath + ">.");
            return -4103;
        }

        // Read as unsigned so a stored length byte of 0xFF means 255, not -1.
        int machineNoLength = Byte.toUnsignedInt(fileContent[OFFSET_OF_MACHINE_NO]);
        {
            int machineNoStringLength = machineNoLength + 1;
            byte[] machineNoBytes = new byte[machineNoStringLength];
            for (int i = 0; i < machineNoStringLength; i++) { machineNoBytes[i] = 0x0A; }
            for (int i = 0; i < machineNoLength; i++) {
                int index = OFFSET_OF_MACHINE_NO + i + 1;
                if (index >= fileSize) {
                    LOGCAT.ERR(CLASS_NAME, "readFile", "Get 'KMachineNo' index out of bounds error.");
                    return -1906;
                }
                // XORing with the same mask restores the original byte: 0xEB ^ 0xAA gives back
                // 0x41.
                machineNoBytes[i] = (byte) (fileContent[index] ^ 0xAA);
            }
            // The string is built from exactly the stored length in the default charset; a length
            // of 0 yields an empty string.
            mKMachineNo = new String(machineNoBytes, 0, machineNoLength);
        }
        {
            int serialNoLength = Byte.toUnsignedInt(fileContent[OFFSET_OF_SERIAL_NO]);
            int serialNoStringLength = serialNoLength + 1;
            byte[] serialNoBytes = new byte[serialNoStringLength];
            for (int i = 0; i < serialNoStringLength; i++) { serialNoBytes[i] = 0x0A; }
            for (int i = 0; i < serialNoLength; i++) {
                int index = OFFSET_OF_SERIAL_NO + i + 1;
                if (index >= fileSize) {
                    LOGCAT.ERR(CLASS_NAME, "readFile", "Get 'KSerialNo' index out of bounds error.");
                    return -1906;
                }
                serialNoBytes[i] = (byte) (fileContent[index] ^ 0x55);
            }
            mKSerialNo = new String(serialNoBytes, 0, serialNoLength);
        }

        // Unlike the setters, these assignments take any byte value 0 to 255 as read, without
        // checking it against the allowed codes.
        mKBType = Byte.toUnsignedInt(fileContent[OFFSET_OF_KBTYPE]);
        mKValid = Byte.toUnsignedInt(fileContent[OFFSET_OF_KVALID]);
        mKHDValid = Byte.toUnsignedInt(fileContent[OFFSET_OF_KHDVALID]);
        mRegisterStatus = Byte.toUnsignedInt(fileContent[OFFSET_OF_REGISTER_STATUS]);


        // Rebuilds the day count by shifting each byte back into place: 00 00 01 2C becomes 300.
        mDayRemaining = (Byte.toUnsignedInt(fileContent[OFFSET_OF_DAY_REMAINING]))<<24;
        mDayRemaining = (mDayRemaining|(Byte.toUnsignedInt(fileContent[OFFSET_OF_DAY_REMAINING + 1]))<<16);
        mDayRemaining = (mDayRemaining|(Byte.toUnsignedInt(fileContent[OFFSET_OF_DAY_REMAINING + 2]))<<8);
        mDayRemaining = (mDayRemaining|(Byte.toUnsignedInt(fileContent[OFFSET_OF_DAY_REMAINING + 3]))<<0);

        LOGCAT.INFO(DBG_FLAG, CLASS_NAME, "readFile",
                "KMachineNo:" + mKMachineNo,
                "KSerialNo:" + mKSerialNo,
                "KBType:'" + (char)mKBType + "' [0x" + Integer.toHexString(mKBType) + "]",
                "KValid:'" + (char)mKValid + "' [0x" + Integer.toHexString(mKValid) + "]",
                "KHDValid:'" + (char)mKHDValid + "' [0x" + Integer.toHexString(mKHDValid) + "]",
                "RegisterStatus:'" + (char)(mRegisterStatus | 0x30) + "' [0x" + mRegisterStatus + "]",
                "DayRemaining:" + mDayRemaining);
        return 0;
    }

    /**
     * Builds the record path from the Karaoke application's DirPathOfData and the fixed file name;
     * a null context returns -1301.
     */
    public int ReadDataFromFile(Context context)
    {
        if (context == null) {
            LOGCAT.ERR(CLASS_NAME, "ReadDataFromFile", "Invalid arguments <null pointer>.");
            return -1301;
        }
        Karaoke karaoke = (Karaoke)context.getApplicationContext();
        final String filePath = karaoke.DirPathOfData + File.separator + FILE_NAME;
        return readFile(filePath);
    }
}

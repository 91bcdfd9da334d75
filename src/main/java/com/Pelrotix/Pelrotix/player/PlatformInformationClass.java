/*
 * Reconciles a device's platform information (machine and serial numbers, board type, validity
 * flags, register status, days remaining, play count) across a primary record supplied by the
 * caller, a SharedPreferences record, a file in internal storage and a file on a detected external
 * storage device. Native functions in the kpidata library build the file paths and read and write
 * the files. Authentication is the central call: it picks a source in fixed priority, rewrites
 * stale copies, caches the chosen values for the getters, classifies the external device, and may
 * leave a record for the caller to fetch and write back. Until Authentication runs, the getters
 * return the constructor defaults.
 */
package com.Pelrotix.Pelrotix.player;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import com.Pelrotix.Pelrotix.LOGCAT;
import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.storage.PelrotixStorageDevice;
import com.Pelrotix.Pelrotix.storage.StorageDevInfo;
import com.Pelrotix.Pelrotix.storage.StorageDevice;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformInformationClass {
	
	private static final String DBG_TAG = "PELROTIX";
	private static final String CLASS_NAME = "PlatformInformationClass";
	private static final boolean DEBUG_LOGCAT_FLAG = false;
	
	/**
	 * Return codes of Authentication: the four positive codes set mIsPlatformInformationValid to
	 * true and the four negative codes set it to false.
	 */
	public static final int PLATFORM_INFORMATION_VALID_BY_SERVER = 1;
	public static final int PLATFORM_INFORMATION_VALID_BY_EEPROM = 2;
	public static final int PLATFORM_INFORMATION_VALID_BY_INTERNAL_STORAGE = 3;
	public static final int PLATFORM_INFORMATION_VALID_BY_EXTERNAL_STORAGE = 4;
	public static final int PLATFORM_INFORMATION_INVALID_ONLY_INTERNAL_STORAGE_PI = -1;
	public static final int PLATFORM_INFORMATION_INVALID_ONLY_EXTERNAL_STORAGE_PI = -2;
	public static final int PLATFORM_INFORMATION_INVALID_STORAGE_PI_DIFFERENT = -3;
	public static final int PLATFORM_INFORMATION_INVALID_STORAGE_PI_NOT_EXIST = -4;

	/**
	 * Values of mExternalStorageAuthenticationStatus; only EXTERNAL_STORAGE_NOT_EXIST makes
	 * IsPelrotixExternalStorageExist() return false, so NOT_ORIGINAL and UNKNOW still count as a
	 * present device.
	 */
	public static final int EXTERNAL_STORAGE_IS_ORIGINAL = 0;
	public static final int EXTERNAL_STORAGE_NOT_EXIST = 1;
	public static final int EXTERNAL_STORAGE_NOT_ORIGINAL = -1;
	/**
	 * Survives Authentication only when a device root is found but the caller record, the
	 * SharedPreferences record and both storage files are all null; every other path overwrites
	 * it.
	 */
	public static final int EXTERNAL_STORAGE_UNKNOW = -2;
	
	private Context mContext;
	
	/**
	 * Compared case-insensitively with the EtMA and WiMA strings of storage records to decide
	 * whether a storage file belongs to this device; new records get it as EtMA.
	 */
	private String mMacNo;
	private String mKMachineNo;
	private String mKSerialNo;
	private int mKBType;
	private int mKValid;		// 'Y' or 'N'
	private int mKHDValid;	// 'Y' or 'N'
	private int mRegisterStatus;
	private int mDayRemaining;
	private int mPlayCount;

	/**
	 * Set only at the end of Authentication, from its return code.
	 */
	private boolean mIsPlatformInformationValid;
	/**
	 * Root path found by the last Authentication, or null when no device was detected.
	 */
	private String mPelrotixExternalStorageDevicePath;
	private int mExternalStorageAuthenticationStatus;
	
	/**
	 * Set at the end of every Authentication call and returned by
	 * GetUpdatePlatformInformationOfEEPROM(); null when that run queued nothing for the caller to
	 * write back.
	 */
	PlatformInformationData mUpdateEEPRomPI;

	
	/**
	 * Starts as invalid: both valid flags are 'N' and the external storage is treated as absent,
	 * so IsPelrotixExternalStorageExist() returns false before Authentication runs.
	 */
	public PlatformInformationClass(Context context, String EthernetMacNo) {
		
		mContext = context;
		mMacNo = EthernetMacNo;

		mKMachineNo = "";
		mKSerialNo = "";
		mKBType = 0;
		mKValid = 0x4E;		// 'N'
		mKHDValid = 0x4E;	// 'N'
		mRegisterStatus = 0;
		mDayRemaining = 0;
		mPlayCount = 0;
		mIsPlatformInformationValid = false;
		mPelrotixExternalStorageDevicePath = null;
		mExternalStorageAuthenticationStatus = EXTERNAL_STORAGE_NOT_EXIST;
		mUpdateEEPRomPI = null;
		
	}
	
	/**
	 * Compares the identity fields plus RS and PCt, but not DR, EtMA or WiMA. A single null
	 * argument counts as different; when both are null, or any string field is null, the
	 * NullPointerException is caught and the pair also counts as different.
	 */
	private boolean IsPlatformInformationDataDifferent(PlatformInformationData info1, PlatformInformationData info2) {
		
		/* info1 & info2 check */
		if (( (info1 == null) ^ (info2 == null) ) == true) {
			PRINTF_VBE("IsPlatformInformationDataDifferent() : info1 or info2 is null.");
			return true;
		}
		
		try {
			if (info1.kMNo.compareTo(info2.kMNo) != 0) {
				return true;
			}
			if (info1.kSNo.compareTo(info2.kSNo) != 0) {
				return true;
			}
			if (info1.kBT != info2.kBT) {
				return true;
			}
			if (info1.kV != info2.kV) {
				return true;
			}
			if (info1.kHV != info2.kHV) {
				return true;
			}
			if (info1.RS != info2.RS) {
				return true;
			}
			if (info1.PCt != info2.PCt) {
				return true;
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
			Log.e("PELROTIX", "IsPlatformInformationDataDifferent() NullPointerException!");
			return true;
		}
		
		return false;
	}

	/**
	 * Combines two JSON strings into one record; returns null on null or empty input, malformed
	 * JSON or a missing key. PCt is not assigned here, and the second string must use the
	 * lowercase keys "result" and "dayoff".
	 */
	public PlatformInformationData GetProductInformationByJsonString(String ProductInformationData, String RegisterStatusAndDayRemaining) {
		
		PlatformInformationData info = null;
		String machineNo;
		String serialNo;
		int boardType;
		String sw;
		String hd;
		int runState;
		int dayRemaining;
		
		// Check
		if (ProductInformationData == null
			|| RegisterStatusAndDayRemaining == null
			|| ProductInformationData.length() == 0 
			|| RegisterStatusAndDayRemaining.length() == 0) {
			
			return null;
		}

		try {

			// ==========================
			// Product Information
			// ==========================
			JSONObject sobj = new JSONObject(ProductInformationData);
						
			machineNo = sobj.getString("KMachineNo");
			// A JSON value spelled "null" in any case is turned into an empty string, so later
			// compareTo calls never see the literal text.
			if (machineNo == null || (machineNo.compareToIgnoreCase("null") == 0) || machineNo.equals("null")) {
				machineNo = "";
			}
			
			serialNo = sobj.getString("KSerialNo");
			if (serialNo == null  || (serialNo.compareToIgnoreCase("null") == 0) || serialNo.equals("null")) {
				serialNo = "";
			}
			
			// getString throws JSONException when a key is missing, which the catch below turns
			// into a null result.
			String KB_Type = sobj.getString("KB_Type");
			sw = sobj.getString("KValid");			// (boolean)
			hd = sobj.getString("KHD_Valid");		// (boolean)
			
			// ==========================
			// Register Status and Day Remaining
			// ==========================
			JSONObject sobj2 = new JSONObject(RegisterStatusAndDayRemaining);
			// getInt throws when the key is missing or the value can't be read as a number, also
			// ending in null.
			runState = sobj2.getInt("result");
			dayRemaining = sobj2.getInt("dayoff");

			
			info = new PlatformInformationData();
			
			info.kMNo = machineNo;
			info.kSNo = serialNo;
			
			// "1" maps to 0x31 and "2" to 0x32, the character codes of those digits; any other
			// value, for example "3", is logged and falls back to 0x32.
			if (KB_Type.compareToIgnoreCase("1") == 0) boardType = 0x31;
			else if (KB_Type.compareToIgnoreCase("2") == 0) boardType = 0x32;
			else {
				LOGCAT.ERR(CLASS_NAME, "GetProductInformationByJsonString", "Invalid 'KBType':" + KB_Type);
				boardType = 0x32;
			}
			info.kBT = boardType;
			
			// Case-insensitive "Y"/"N" become 0x59/0x4E; anything else is logged and stored as
			// 'N', so unrecognised input never marks the record valid.
			if (sw.compareToIgnoreCase("Y") == 0) info.kV = 0x59;
			else if (sw.compareToIgnoreCase("N") == 0) info.kV = 0x4E;
			else {
				LOGCAT.ERR(CLASS_NAME, "GetProductInformationByJsonString", "Invalid 'KValid':" + sw);
				info.kV = 0x4E;
			}
			
			if (hd.compareToIgnoreCase("Y") == 0) info.kHV = 0x59;
			else if (hd.compareToIgnoreCase("N") == 0) info.kHV = 0x4E;
			else {
				LOGCAT.ERR(CLASS_NAME, "GetProductInformationByJsonString", "Invalid 'KHDValid':" + hd);
				info.kHV = 0x4E;
			}
			
			// Register states outside 0 to 2 are logged and replaced by 0; for example a result of
			// 5 is stored as 0. dayRemaining has no range check, so a negative value passes
			// through.
			if (runState == 0 || runState == 1 || runState == 2) {
				info.RS = runState;
			}
			else {
				LOGCAT.ERR(CLASS_NAME, "GetProductInformationByJsonString", "Invalid RegisterStatus:" + runState);
				info.RS = 0;
			}
			
			info.DR = dayRemaining;

		}  catch (JSONException e) { 
			e.printStackTrace();
			Log.e("PELROTIX", "GetProductInformationByJsonString() JSONException!");
			return null;
		}

		return info;
	}

	/**
	 * Builds a record only when all eight keys are present; a partial set returns null, so
	 * defaults never mix with stored values.
	 */
	private PlatformInformationData GetProductInformationBySharedPreferences() {
		
		PlatformInformationData info = null;

		SharedPreferences preferences = mContext.getSharedPreferences(mContext.getString(R.string.shared_preferences_name), Context.MODE_PRIVATE);
		if (preferences.contains(mContext.getString(R.string.shared_preferences_key_KMachineNo))
				&& preferences.contains(mContext.getString(R.string.shared_preferences_key_KSerialNo))
				&& preferences.contains(mContext.getString(R.string.shared_preferences_key_KB_Type))
				&& preferences.contains(mContext.getString(R.string.shared_preferences_key_KValid))
				&& preferences.contains(mContext.getString(R.string.shared_preferences_key_KHD_Valid))
				&& preferences.contains(mContext.getString(R.string.shared_preferences_key_RegisterStatus))
				&& preferences.contains(mContext.getString(R.string.shared_preferences_key_DayRemaining))
				&& preferences.contains(mContext.getString(R.string.shared_preferences_key_PlayCount))) {
			
			String machineNo = preferences.getString(mContext.getString(R.string.shared_preferences_key_KMachineNo), "");
			String serialNo = preferences.getString(mContext.getString(R.string.shared_preferences_key_KSerialNo), "");
			int boardType = preferences.getInt(mContext.getString(R.string.shared_preferences_key_KB_Type), 0);
			int sw = preferences.getInt(mContext.getString(R.string.shared_preferences_key_KValid), 0x4E);
			int hd = preferences.getInt(mContext.getString(R.string.shared_preferences_key_KHD_Valid), 0x4E);
			int runState = preferences.getInt(mContext.getString(R.string.shared_preferences_key_RegisterStatus), 0);
			int dayRemaining = preferences.getInt(mContext.getString(R.string.shared_preferences_key_DayRemaining), 0);
			int playCount = preferences.getInt(mContext.getString(R.string.shared_preferences_key_PlayCount), 0);
			
			info = new PlatformInformationData();
			
			info.kMNo = machineNo;
			info.kSNo = serialNo;
			info.kBT = boardType;
			info.kV = sw;
			info.kHV = hd;
			info.RS = runState;
			info.DR = dayRemaining;
			info.PCt = playCount;

		}  else {
			PRINTF_VBE(CLASS_NAME + " : GetProductInformationBySharedPreferences() Data not exist.");
			info = null;
		}

		return info;
	}
	

	/**
	 * The internal file sits in the download_sd_path folder under the external storage directory;
	 * exceptions from building the path or reading the file give null.
	 */
	public PlatformInformationData GetProductInformationFromInternalStorage() {
		
		String filepath;
		PlatformInformationData info;
		
		try {
			
			filepath = JniKpidGetFilePath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + 
					mContext.getString(R.string.download_sd_path), 0x49);
			info = JniKpidReadPIFile(filepath);
			
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("PELROTIX", "GetProductInformationFromInternalStorage() Exception!");
			info = null;
		}

		return info;
	}
	
	/**
	 * Enumerates storage devices on every call and lets PelrotixStorageDevice.GetHD1 pick one;
	 * returns null when nothing is picked.
	 */
	public String GetPelrotixExternalStorageRootPath() {
		
		StorageDevInfo info = PelrotixStorageDevice.GetHD1(StorageDevice.ListAll(mContext));
		String path = null;
		
		if (info != null) {
			path = info.GetPath();
		}
			
		return path;
	}
	
	/**
	 * A null mount path returns null without a native call; unlike the internal reader, exceptions
	 * are not caught here.
	 */
	public PlatformInformationData GetProductInformationFromExternalStorage(String mountPath) {
		
		String filepath;

		if (mountPath != null) {
			filepath = JniKpidGetFilePath(mountPath, 0x45);
			return JniKpidReadPIFile(filepath);
		}
		
		return null;
	}

	
	/**
	 * Overwrites all eight stored keys, including PCt and DR, and commits synchronously; info must
	 * be non-null.
	 */
	private void UpdateSharedPreferences(PlatformInformationData info) {

		SharedPreferences preferences = mContext.getSharedPreferences(mContext.getString(R.string.shared_preferences_name), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();

		editor.putString(mContext.getString(R.string.shared_preferences_key_KMachineNo), info.kMNo);
		editor.putString(mContext.getString(R.string.shared_preferences_key_KSerialNo), info.kSNo);
		editor.putInt(mContext.getString(R.string.shared_preferences_key_KB_Type), info.kBT);
		editor.putInt(mContext.getString(R.string.shared_preferences_key_KValid), info.kV);
		editor.putInt(mContext.getString(R.string.shared_preferences_key_KHD_Valid), info.kHV);
		editor.putInt(mContext.getString(R.string.shared_preferences_key_RegisterStatus), info.RS);
		editor.putInt(mContext.getString(R.string.shared_preferences_key_PlayCount), info.PCt);
		editor.putInt(mContext.getString(R.string.shared_preferences_key_DayRemaining), info.DR);

		editor.commit();

	}
		
	/**
	 * The folder is created one level deep with mkdir if missing; the method returns false only
	 * when the native write reports failure.
	 */
	public boolean UpdatePlatformInformationOfInternalStorage(PlatformInformationData info) {
		
		String folderPath;
		String filePath;
		File fo;
		
		folderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + mContext.getString(R.string.download_sd_path);
		fo = new File(folderPath);
		if (fo.exists() == false){
			fo.mkdir();
		}
		
		filePath = JniKpidGetFilePath(folderPath, 0x49);
		if (JniKpidWritePIFile(filePath, info) == false) return false;
		
		return true;
	}
	
	/**
	 * Returns false when no device root is given or when the native write fails.
	 */
	private boolean UpdatePlatformInformationOfExternalStorage(String PelrotixExternalStorageRootPath, PlatformInformationData info) {
		
		String filepath;
		
		/* Update of EXTERNAL STORAGE PLATFORM INFORMATION. */
		if (PelrotixExternalStorageRootPath != null) {
			filepath = JniKpidGetFilePath(PelrotixExternalStorageRootPath, 0x45);
			if (JniKpidWritePIFile(filepath, info) == false) return false;
			return true;
		}
		
		return false;

	}
	
	/**
	 * Caches the eight record fields for the getters; EtMA and WiMA are not cached.
	 */
	private void SetPlatformInformation(PlatformInformationData info) {

		mKMachineNo = info.kMNo;
		mKSerialNo = info.kSNo;
		mKBType = info.kBT;
		mKValid = info.kV;
		mKHDValid = info.kHV;
		mRegisterStatus = info.RS;
		mPlayCount = info.PCt;
		mDayRemaining = info.DR;
	}
	
	/**
	 * Expects the capitalised keys "Result" and "DayOff". SharedPreferences are committed before
	 * the files are touched, so a failing file update returns false after the preference change is
	 * already saved. The internal file is updated before the external one, and a failure there
	 * skips the external update.
	 */
	public boolean UpdateRegisterStatusAndDayRemainingByJsonString(String RegisterStatusAndDayRemaining) {

		String filepath;
		int result;
		int dayoff;
		String rootPath;
		
		
		// Check
		if (RegisterStatusAndDayRemaining == null
				|| RegisterStatusAndDayRemaining.length() == 0) {
			return false;
		}
	
		// Register Status
		try {
			// Any parse error returns false before anything is written.
			JSONObject sobj = new JSONObject(RegisterStatusAndDayRemaining);
			
			result = sobj.getInt("Result");
			dayoff = sobj.getInt("DayOff");
			
		}  catch (JSONException e) {
			e.printStackTrace();
			Log.e("PELROTIX", "UpdateRegisterStatusByJsonString() JSONException!");
			return false;
		}
        
        
        SharedPreferences preferences = mContext.getSharedPreferences(mContext.getString(R.string.shared_preferences_name), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		
		editor.putInt(mContext.getString(R.string.shared_preferences_key_RegisterStatus), result);
		editor.putInt(mContext.getString(R.string.shared_preferences_key_DayRemaining), dayoff);

		editor.commit();

		filepath = JniKpidGetFilePath(Environment.getExternalStorageDirectory().getAbsolutePath(), 0x49);
		if (JniKpidUpdateRegisterStatusAndDayRemaining(filepath, result, dayoff) == false) return false;
		
		rootPath = GetPelrotixExternalStorageRootPath();
		if (rootPath != null) {
			filepath = JniKpidGetFilePath(rootPath, 0x45);
			if (JniKpidUpdateRegisterStatusAndDayRemaining(filepath, result, dayoff) == false) return false;
		}
		
		return true;
	}
		
	/**
	 * Same order as the JSON variant: SharedPreferences first, then the internal file, then the
	 * external file if a device is found; the cached mRegisterStatus is not changed.
	 */
	public boolean UpdateRegisterStatus(int status) {

		String filePath;
		String rootPath;
		
		// Register Status
		SharedPreferences preferences = mContext.getSharedPreferences(mContext.getString(R.string.shared_preferences_name), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		
		editor.putInt(mContext.getString(R.string.shared_preferences_key_RegisterStatus), status);
		editor.commit();
		
		filePath = JniKpidGetFilePath(Environment.getExternalStorageDirectory().getAbsolutePath(), 0x49);
		if (JniKpidUpdateRegisterStatus(filePath, status) == false) return false;
		
		rootPath = GetPelrotixExternalStorageRootPath();
		if (rootPath != null) {
			filePath = JniKpidGetFilePath(rootPath, 0x45);
			if (JniKpidUpdateRegisterStatus(filePath, status) == false) return false;
		}
		
		return true;
	}
	
	public boolean IsPlatformInformationValid() {
		return mIsPlatformInformationValid;
	}
	
	/**
	 * True for IS_ORIGINAL, NOT_ORIGINAL and UNKNOW.
	 */
	public boolean IsPelrotixExternalStorageExist() {
		if (mExternalStorageAuthenticationStatus != EXTERNAL_STORAGE_NOT_EXIST) {
			return true;
		}
		
		return false;
	}
	
	public String GetKMachineNo() {
		return mKMachineNo;
	}
	
	public String GetKSerialNo() {
		return mKSerialNo;
	}
	
	public int GetKBType() {
		return mKBType;
	}
	
	public int GetKValid() {
		return mKValid;
	}
	
	public int GetKHDValid() {
		return mKHDValid;
	}
	
	public int GetDayRemaining() {
		return mDayRemaining;
	}
	
	public int GetPlayCount() {
		return mPlayCount;
	}
	
	public int GetRegisterStatus() {
		return mRegisterStatus;
	}

	public int GetExternalStorageAuthenticationStatus() {
		return mExternalStorageAuthenticationStatus;
	}

	public String GetPelrotixExternalStorageDevicePath() {
		return mPelrotixExternalStorageDevicePath;
	}
	
	/**
	 * Returns true when the records differ in RS, kV, kBT, kHV, kMNo or kSNo; DR, PCt, EtMA and
	 * WiMA are ignored, so Authentication checks those on its own. A null record or string field
	 * is caught and reported as different.
	 */
	private boolean ComparePlatfromInformation(PlatformInformationData storage1Info, PlatformInformationData storage2Info) {
		
		try {
			if (storage1Info.RS != storage2Info.RS) return true;
			if (storage1Info.kV != storage2Info.kV) return true;
			if (storage1Info.kBT != storage2Info.kBT) return true;
			if (storage1Info.kHV != storage2Info.kHV) return true;
			if ((storage1Info.kMNo.compareTo(storage2Info.kMNo)) != 0) return true;
			if (storage1Info.kSNo.compareTo(storage2Info.kSNo) != 0) return true;
		} catch (NullPointerException e) {
			e.printStackTrace();
			Log.e("PELROTIX", "ComparePlatfromInformation() NullPointerException!");
			return true;
		}
		
		return false;
	}

	/**
	 * Picks the platform information source in priority order: the caller's ePRomPI, then
	 * sharedPI, then the storage files. With ePRomPI present it returns VALID_BY_SERVER and pushes
	 * ePRomPI into SharedPreferences and both files. Otherwise sharedPI gives VALID_BY_EEPROM. If
	 * neither is present, stored files give VALID_BY_INTERNAL_STORAGE, VALID_BY_EXTERNAL_STORAGE
	 * or a negative code. It always updates the cached fields and the persisted IsOriginalHD flag
	 * and device path, and sets the write-back record.
	 */
	public int Authentication(String ExternalStorageRootPath,
							PlatformInformationData ePRomPI,
							PlatformInformationData sharedPI) {
		
		PlatformInformationData iStoragePI = null;	// Exist: Not-Null ; Not-Exist: Null
		PlatformInformationData eStoragePI = null;	// Exist: Not-Null ; Not-Exist: Null
		String rootPath;
		boolean updateSharedPI = false;
		boolean updateIStoragePI = false;
		boolean updateEStoragePI = false;
		PlatformInformationData updateEEPRomPIData = null;
		int dayoff = 0;
		int playcount = 0;
		int result;
		int extenalStorageStatus = EXTERNAL_STORAGE_UNKNOW;
		
		// The internal file is always read; the external file is read only when a device root is
		// found.
		iStoragePI = GetProductInformationFromInternalStorage();
		// The external storage root is looked up here; ExternalStorageRootPath is not used.
		rootPath = GetPelrotixExternalStorageRootPath();
		if (rootPath != null) {
			eStoragePI = GetProductInformationFromExternalStorage(rootPath);
			extenalStorageStatus = EXTERNAL_STORAGE_UNKNOW;
		} else {
			// External Storage not exist.
			extenalStorageStatus = EXTERNAL_STORAGE_NOT_EXIST;
		}
		// dayoff comes only from ePRomPI and playcount only from sharedPI; each stays 0 when its
		// source is null.
		if (ePRomPI != null) {
			dayoff = ePRomPI.DR;
		}
		if (sharedPI != null) {
			playcount = sharedPI.PCt;
		}
		
		if( ePRomPI != null ) {
			
			// Mutates the caller's record so its play count matches the stored one before it is
			// cached and saved.
			ePRomPI.PCt = playcount;
			
			SetPlatformInformation(ePRomPI);
			UpdateSharedPreferences(ePRomPI);
			
			if (iStoragePI == null) {
				updateIStoragePI = true;
				// A missing internal file is replaced by a fresh record owned by this MAC, with an
				// empty second MAC slot.
				iStoragePI = new PlatformInformationData();
				iStoragePI.EtMA = mMacNo;
				iStoragePI.WiMA = "";
			} else {
				/*
				 * check 1 : whether iStorage PI is different with ePRom PI ?
				 */
				updateIStoragePI = ComparePlatfromInformation(iStoragePI, ePRomPI);
				// When the file's EtMA is another device's MAC and its WiMA slot is empty, this
				// MAC takes that slot; if WiMA is already set, nothing changes here.
				if (iStoragePI.EtMA.compareToIgnoreCase(mMacNo) != 0) {
					if (iStoragePI.WiMA.length() == 0) {
						iStoragePI.WiMA = mMacNo;
						updateIStoragePI = true;
					}
				}
				if (iStoragePI.DR != dayoff) {
					iStoragePI.DR = dayoff;
					updateIStoragePI = true;
				}
				if (iStoragePI.PCt != playcount) {
					iStoragePI.PCt = playcount;
					updateIStoragePI = true;
				}
			}

			// The six compared fields are copied from ePRomPI before writing; DR and PCt were
			// already synced above for an existing file. The write result is not checked.
			if (updateIStoragePI == true) {
				iStoragePI.kMNo = ePRomPI.kMNo;
				iStoragePI.kSNo = ePRomPI.kSNo;
				iStoragePI.kBT = ePRomPI.kBT;
				iStoragePI.kV = ePRomPI.kV;
				iStoragePI.kHV = ePRomPI.kHV;
				iStoragePI.RS = ePRomPI.RS;
				UpdatePlatformInformationOfInternalStorage(iStoragePI);
			}
			
			if (rootPath != null) {
				// A detected device without a file is treated as this device's own and gets a new
				// file.
				if (eStoragePI == null) {
					updateEStoragePI = true;
					eStoragePI = new PlatformInformationData();
					eStoragePI.EtMA = mMacNo;
					eStoragePI.WiMA = "";
					extenalStorageStatus = EXTERNAL_STORAGE_IS_ORIGINAL;
				}
				else {

					/*
					 * check 2 : whether eStorage PI is different with ePRom PI ?
					 */
					updateEStoragePI = ComparePlatfromInformation(eStoragePI, ePRomPI);
					if (eStoragePI.DR != dayoff) {
						eStoragePI.DR = dayoff;
						updateEStoragePI = true;
					}
					if (eStoragePI.PCt != playcount) {
						eStoragePI.PCt = playcount;
						updateEStoragePI = true;
					}
					// Ownership is decided in this order: matching kMNo and kSNo; else this MAC in
					// EtMA or WiMA; else a free WiMA slot, which is claimed. For example, a file
					// with other numbers, EtMA of another device and WiMA already set ends as
					// NOT_ORIGINAL.
					if( ePRomPI.kMNo.compareTo(eStoragePI.kMNo) == 0
						&& ePRomPI.kSNo.compareTo(eStoragePI.kSNo) == 0 ) {
						
						extenalStorageStatus = EXTERNAL_STORAGE_IS_ORIGINAL;
					} else if(eStoragePI.EtMA.compareToIgnoreCase(mMacNo) == 0 
								|| eStoragePI.WiMA.compareToIgnoreCase(mMacNo) == 0) {
						
						extenalStorageStatus = EXTERNAL_STORAGE_IS_ORIGINAL;
					} else {	// it will be replaced by another device.
						if (eStoragePI.WiMA.length() != 0) {
							extenalStorageStatus = EXTERNAL_STORAGE_NOT_ORIGINAL;
							Log.e(DBG_TAG, "External Storage Not Original HD.(MAC Addr)");
						} else {
							eStoragePI.WiMA = mMacNo;
							updateEStoragePI = true;
							extenalStorageStatus = EXTERNAL_STORAGE_IS_ORIGINAL;
						}
					}
				}

				// Only a changed file on an original device is rewritten, so a foreign device's
				// file is left as it was.
				if (updateEStoragePI == true && extenalStorageStatus == EXTERNAL_STORAGE_IS_ORIGINAL) {
					eStoragePI.kMNo = ePRomPI.kMNo;
					eStoragePI.kSNo = ePRomPI.kSNo;
					eStoragePI.kBT = ePRomPI.kBT;
					eStoragePI.kV = ePRomPI.kV;
					eStoragePI.kHV = ePRomPI.kHV;
					eStoragePI.RS = ePRomPI.RS;
					UpdatePlatformInformationOfExternalStorage(rootPath, eStoragePI);
				}
			}

			/*
			 * check 3 : whether sharedPI is different with ePRom PI ?
			 */
			if (sharedPI == null) {
				updateSharedPI = true;
			} else {
				updateSharedPI = ComparePlatfromInformation(sharedPI, ePRomPI);
			}

			if (updateSharedPI == true) {
				updateEEPRomPIData = new PlatformInformationData();
				updateEEPRomPIData.kMNo = ePRomPI.kMNo;
				updateEEPRomPIData.kSNo = ePRomPI.kSNo;
				updateEEPRomPIData.kBT = ePRomPI.kBT;
				updateEEPRomPIData.kV = ePRomPI.kV;
				updateEEPRomPIData.kHV = ePRomPI.kHV;
				updateEEPRomPIData.RS = ePRomPI.RS;
				updateEEPRomPIData.PCt = playcount;
			}
			
			result = PLATFORM_INFORMATION_VALID_BY_SERVER;
			
		} else if (sharedPI != null) {
			
			// SharedPreferences are rewritten with sharedPI before the checks below, so a RS taken
			// from storage later reaches only the cached field and the write-back record.
			SetPlatformInformation(sharedPI);
			UpdateSharedPreferences(sharedPI);

			/*
			 * check 1 : whether all information except RunState is the same
			 * between iStoragePI and sharedPI, while RunState differs ?
			 */
			if( iStoragePI != null // Stored platform information.
				&& sharedPI.kMNo.compareTo(iStoragePI.kMNo) == 0
				&& sharedPI.kSNo.compareTo(iStoragePI.kSNo) == 0
				&& sharedPI.kV == iStoragePI.kV
				&& sharedPI.kBT == iStoragePI.kBT
				&& sharedPI.kHV == iStoragePI.kHV
				&& sharedPI.RS != iStoragePI.RS) {
				
				sharedPI.RS = iStoragePI.RS;
				updateEEPRomPIData = new PlatformInformationData();
				updateEEPRomPIData.kMNo = sharedPI.kMNo;
				updateEEPRomPIData.kSNo = sharedPI.kSNo;
				updateEEPRomPIData.kBT = sharedPI.kBT;
				updateEEPRomPIData.kV = sharedPI.kV;
				updateEEPRomPIData.kHV = sharedPI.kHV;
				updateEEPRomPIData.RS = iStoragePI.RS;
				
				mRegisterStatus = iStoragePI.RS;
				
				updateEEPRomPIData.PCt = playcount;
			}
			
			/*
			 * check 2 : whether all information except RunState is the same
			 * between sharedPI and eStoragePI ?
			 */
			if (rootPath != null) {
				// A missing external file or any identity mismatch marks the device NOT_ORIGINAL;
				// nothing is written to it.
				if( eStoragePI == null
						|| sharedPI.kMNo.compareTo(eStoragePI.kMNo) != 0
						|| sharedPI.kSNo.compareTo(eStoragePI.kSNo) != 0
						|| sharedPI.kV != eStoragePI.kV
						|| sharedPI.kBT != eStoragePI.kBT
						|| sharedPI.kHV != eStoragePI.kHV ) {
					
					extenalStorageStatus = EXTERNAL_STORAGE_NOT_ORIGINAL;
					
				} else {
					/* Check RunState */
					if( sharedPI.RS != eStoragePI.RS) {
						updateEEPRomPIData = new PlatformInformationData();
						updateEEPRomPIData.kMNo = sharedPI.kMNo;
						updateEEPRomPIData.kSNo = sharedPI.kSNo;
						updateEEPRomPIData.kBT = sharedPI.kBT;
						updateEEPRomPIData.kV = sharedPI.kV;
						updateEEPRomPIData.kHV = sharedPI.kHV;
						updateEEPRomPIData.RS = eStoragePI.RS;
						
						mRegisterStatus = eStoragePI.RS;
						updateEEPRomPIData.PCt = playcount;
					}
					extenalStorageStatus = EXTERNAL_STORAGE_IS_ORIGINAL;
				}
			}
			
			result = PLATFORM_INFORMATION_VALID_BY_EEPROM;

		} else {
			/* ePRomPI & sharedPI are all null: only the storage devices
			 * can supply platform information.
			 */
			if( iStoragePI != null ) { // Stored platform information.
				
				// Both files present: when they agree they are cached and saved to
				// SharedPreferences; when they differ they are cached only and the device is
				// NOT_ORIGINAL. Both cases count as valid by internal storage.
				if( rootPath != null && eStoragePI != null ) {
					
					if( ComparePlatfromInformation(iStoragePI, eStoragePI) == false ) {
						SetPlatformInformation(iStoragePI);
						UpdateSharedPreferences(iStoragePI);
						extenalStorageStatus = EXTERNAL_STORAGE_IS_ORIGINAL;
					} else {
						mKMachineNo = iStoragePI.kMNo;
						mKSerialNo = iStoragePI.kSNo;
						mKValid = iStoragePI.kV;
						SetPlatformInformation(iStoragePI);
						extenalStorageStatus = EXTERNAL_STORAGE_NOT_ORIGINAL;
					}
					result = PLATFORM_INFORMATION_VALID_BY_INTERNAL_STORAGE;
				} else {
					// Only three fields are cached and the result is invalid; the status is
					// NOT_EXIST even when a device root was found without a file.
					mKMachineNo = iStoragePI.kMNo;
					mKSerialNo = iStoragePI.kSNo;
					mKValid = iStoragePI.kV;
					extenalStorageStatus = EXTERNAL_STORAGE_NOT_EXIST;
					result = PLATFORM_INFORMATION_INVALID_ONLY_INTERNAL_STORAGE_PI;
				}
			} else if( eStoragePI != null ) { 
				
				// An external file that names this MAC is adopted: it is cached, saved to
				// SharedPreferences and copied to the internal file.
				if( eStoragePI.EtMA.compareToIgnoreCase(mMacNo) == 0
					|| eStoragePI.WiMA.compareToIgnoreCase(mMacNo) == 0) {
					
					SetPlatformInformation(eStoragePI);
					UpdateSharedPreferences(eStoragePI);
					UpdatePlatformInformationOfInternalStorage(eStoragePI);
					extenalStorageStatus = EXTERNAL_STORAGE_IS_ORIGINAL;
					result = PLATFORM_INFORMATION_VALID_BY_EXTERNAL_STORAGE;
				} else {
					extenalStorageStatus = EXTERNAL_STORAGE_NOT_ORIGINAL;
					mKMachineNo = eStoragePI.kMNo;
					mKSerialNo = eStoragePI.kSNo;
					mKValid = eStoragePI.kV;
					result = PLATFORM_INFORMATION_INVALID_ONLY_EXTERNAL_STORAGE_PI;
				}
			} else {
				/*
				 * No data on any storage and no platform information was supplied.
				 */
				result = PLATFORM_INFORMATION_INVALID_STORAGE_PI_NOT_EXIST;
			}
			// No storage-only path asks the caller to write anything back.
			updateEEPRomPIData = null;
		}

		// The branch results are stored on the instance only after all branches finish.
		mPelrotixExternalStorageDevicePath = rootPath;
		mUpdateEEPRomPI = updateEEPRomPIData;
		mExternalStorageAuthenticationStatus = extenalStorageStatus;
		
		SharedPreferences preferences = mContext.getSharedPreferences(mContext.getString(R.string.shared_preferences_name), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// IsOriginalHD is saved as true only for IS_ORIGINAL; a missing device path is saved as an
		// empty string instead of null.
		if (mExternalStorageAuthenticationStatus == EXTERNAL_STORAGE_IS_ORIGINAL) {
			editor.putBoolean(mContext.getString(R.string.shared_preferences_key_IsOriginalHD), true);
		} else {
			editor.putBoolean(mContext.getString(R.string.shared_preferences_key_IsOriginalHD), false);
		}
		if (rootPath != null) {
			editor.putString(mContext.getString(R.string.shared_preferences_key_PELROTIX_ExternalStorageDevicePath), rootPath);
		} else {
			editor.putString(mContext.getString(R.string.shared_preferences_key_PELROTIX_ExternalStorageDevicePath), "");
		}
		editor.commit();
		
		/* Platform Information Data Valid Flag */
		switch(result) {
			case PLATFORM_INFORMATION_VALID_BY_SERVER:
			case PLATFORM_INFORMATION_VALID_BY_EEPROM:
			case PLATFORM_INFORMATION_VALID_BY_INTERNAL_STORAGE:
			case PLATFORM_INFORMATION_VALID_BY_EXTERNAL_STORAGE:
				mIsPlatformInformationValid = true;
				break;
			default:
				mIsPlatformInformationValid = false;
				break;
		}

		return result;
	}
	
	/**
	 * Returns the record left by the last Authentication call; null before the first call or when
	 * nothing was queued.
	 */
	public PlatformInformationData GetUpdatePlatformInformationOfEEPROM() {
		return mUpdateEEPRomPI;
	}
	
	/**
	 * Returns true when there is no device or no file; false only when an existing file can't be
	 * deleted.
	 */
	public boolean DeleteExternalStoragePlatformInformationData() {
		
		String pathName = GetPelrotixExternalStorageRootPath();
		boolean ret = true;
		
		if (pathName != null) {

			String filename = JniKpidGetFilePath(pathName, 0x45);
			File file = new File(filename);
			if (file.exists()) {
				ret = file.delete();
			}
		}
		
		return ret;
	}
	
	/**
	 * Uses the same folder and mode as the internal read and write; returns true when the file is
	 * already absent.
	 */
	public boolean DeleteInternalStoragePlatformInformationData() {

		String filename = JniKpidGetFilePath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + 
				mContext.getString(R.string.download_sd_path), 0x49);
		File file = new File(filename);
		boolean ret = true;
		if (file.exists()) {
			ret = file.delete();
		}
		
		return ret;
	}
	
	private void PRINTF_INFO(String msg) {
	}
	
	private void PRINTF_VBE(String msg) {
	}
	
	private void PRINTF_DBG(String msg) {
		// DEBUG_LOGCAT_FLAG is a false constant, so this never logs.
		if (DEBUG_LOGCAT_FLAG) Log.d(DBG_TAG, CLASS_NAME + ": " + msg);
	}
	
	private void PRINTF_ERR(String msg)	{
		Log.e(DBG_TAG, CLASS_NAME + ": " + msg);
	}
	
	static { 
		// Loads the native library when the class is initialised; a failure is only logged, and
		// later native calls then fail when they are made.
		try {
			System.loadLibrary("kpidata"); 
		} catch (Throwable e) {
			e.printStackTrace();
			LOGCAT.ERR(CLASS_NAME, "System.loadLibrary() fault , kpidata.so not found.");
		}
	}
	
	private static native String JniKpidGetMachineNoByJsonString(String KPIData_json);
	private static native String JniKpidGetKSerialNoByJsonString(String KPIData_json);
	private static native int JniKpidGetKBTypeByJsonString(String KPIData_json);
	private static native int JniKpidGetKValidByJsonString(String KPIData_json);
	private static native int JniKpidGetKHDValidByJsonString(String KPIData_json);
	private static native PlatformInformationData JniKpidReadPIFile(String PIFilePath);
	private static native boolean JniKpidWritePIFile(String PIFilePath, PlatformInformationData KPIData);
	private static native boolean JniKpidUpdateRegisterStatus(String PlatformInformationFilePath, int RegisterStatus);
	private static native boolean JniKpidUpdateRegisterStatusAndDayRemaining(String PlatformInformationFilePath, 
																				int RegisterStatus, int DayRemaining);
	private static native boolean JniKpidIsPelrotixExternalStorage(String PIFilePath);
	/**
	 * Every call site pairs mode 0x49 with an internal storage location and mode 0x45 with the
	 * external device root.
	 */
	private static native String JniKpidGetFilePath(String pDevicePath, int mode);

}

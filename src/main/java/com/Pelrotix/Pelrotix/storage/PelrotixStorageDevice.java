package com.Pelrotix.Pelrotix.storage;

import android.content.Context;

import com.Pelrotix.Pelrotix.Karaoke;
import com.Pelrotix.Pelrotix.LOGCAT;
import com.Pelrotix.Pelrotix.utils.FileUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

/**
 * Finds the HD1, HD2, USB-disk, song-manager, update-APK and vendor volumes by probing fixed
 * folder and file names under each path from StorageDevice.ListAll. HD1, HD2 and UsbDisk are
 * cached on the Karaoke application object.
 */
public class PelrotixStorageDevice
{
	// Class name
	private final static String CLASS_NAME= "PelrotixStorageDevice";

	//
	// Debug flag
	//
	private final static boolean DBG_FLAG= false;

	// Empty string
	private final static String EMPTY_STRING= "";

	// Pelrotix HD-1 TAG
	private final static String PELROTIX_HD1_TAG= "pelrotix";

	// ext HD-2 TAG
	private final static String PELROTIX_HD2_TAG= "exthd";

	// ext USB TAG
	private final static String PELROTIX_USB_TAG= "extusb";

	// Vender MIDI package file name
	private final static String VENDER_MIDI_PACKAGE_FILE_NAME= "midisong";

	// Pelrotix USB-Disk Folder
	private final static String PELROTIX_USBDISK_FOLDER= "/"+PELROTIX_HD1_TAG;

	// Vender USB-Disk Folder
	private final static String VENDER_USBDISK_FOLDER= "/user";

	// Pelrotix database file on USB-Disk
	public final static String PELROTIX_USBDISK_DB_FILE= PelrotixStorageDevice.PELROTIX_USBDISK_FOLDER+ "/data/hd1list.db";

	// Vender Midi Package Files (.tdb, .idx, .dat) on USB-Disk
	public final static String VENDER_USBDISK_MIDI_PACKAGE_FILE_TDB= VENDER_USBDISK_FOLDER+ "/"+ VENDER_MIDI_PACKAGE_FILE_NAME+ ".tdb";
	public final static String VENDER_USBDISK_MIDI_PACKAGE_FILE_IDX= VENDER_USBDISK_FOLDER+ "/"+ VENDER_MIDI_PACKAGE_FILE_NAME+ ".idx";
	public final static String VENDER_USBDISK_MIDI_PACKAGE_FILE_DAT= VENDER_USBDISK_FOLDER+ "/"+ VENDER_MIDI_PACKAGE_FILE_NAME+ ".dat";

	// Pelrotix MIDI USB-Disk Folder
	public final static String PELROTIX_USBDISK_MIDI_FOLDER= PelrotixStorageDevice.PELROTIX_USBDISK_FOLDER+ "/midi";

	// Pelrotix MIDI USB-Disk DATABASE name
	private final static String PELROTIX_USBDISK_DB_NAME= "hd1list.db";

	/**
	 * List Pelrotix HD and storage devices
	 * @param ctx:Context
	 * @return 0:Success
	 *         -1201:Not support Pelrotix HD1
	 *         -1290:No found Pelrotix HD1
	 */
	public static int ListPelrotixStorageDevice(Context ctx)
	{
		// Global
		Karaoke gKaraoke= (Karaoke)ctx.getApplicationContext();
		// All three cached devices are cleared first. On an early return (not supported, or no
		// HD1), callers see null for HD2 and UsbDisk even if those volumes are mounted.
		gKaraoke.HD1= null;	// Pelrotix HD1 Storage Device Info.
		gKaraoke.HD2= null;	// Pelrotix HD2 Storage Device Info.
		gKaraoke.UsbDisk= null;	// Pelrotix Usb Disk Storage Device Info.

		if (!gKaraoke.IsSupportPelrotixHD) {
			LOGCAT.INFO(DBG_FLAG, CLASS_NAME, "ListPelrotixStorageDevice", "Not support Pelrotix HD.");
			return -1201;
		}

		// List all storage volumes
		ArrayList<StorageDevInfo> listOfAllStorageDevice= StorageDevice.ListAll(ctx);

		// Get Pelrotix HD1 info.
		gKaraoke.HD1= GetHD1(listOfAllStorageDevice);
		// HD1 is a hard requirement: HD2 and the USB disk are only searched after HD1 is found.
		if (gKaraoke.HD1 == null) {
			LOGCAT.INFO(DBG_FLAG, CLASS_NAME, "ListPelrotixStorageDevice", "No found Pelrotix HD1.");
			return -1290;
		}

		// Get Pelrotix HD2
		gKaraoke.HD2= GetHD2(listOfAllStorageDevice);

		// Get Pelrotix USB DISK
		gKaraoke.UsbDisk= GetUsbDisk(listOfAllStorageDevice);

		return 0;
	}

	/**
	 * Check a storage path if is Pelrotix USB HD1.
	 *
	 * Note:The folder 'pelrotix' and the HD1 database file must exist.
	 *
	 * @param   path:String
	 * @return  true,false
	 */
	private static boolean isPelrotixHD1(String path)
	{
		// check folder
		String CheckFolderPelrotix= path+ File.separator+ PELROTIX_HD1_TAG;
		// HD1 needs both the tag folder and the HD1 database file. The database path comes from
		// PelrotixDirAndFile, not from PELROTIX_USBDISK_DB_FILE.
		if (FileUtils.IsExist(CheckFolderPelrotix)) 
		{
			// check file of HD-1
			if(FileUtils.IsFileExist(PelrotixDirAndFile.GetFilePathOfHD1DB(path)))
			{
				return true;
			}
		}
		else
		{
			LOGCAT.ERR(DBG_FLAG, CLASS_NAME, "isKalatechHD1", "Not find "+CheckFolderPelrotix);
		}
		return false;
	}

	/**
	 * Get Pelrotix USB HD1
	 * please note:The folder name must be 'pelrotix'.
	 *
	 * @param   listOfAllStorageDevice:ArrayList<StorageDevInfo>
	 * @return  StorageDevInfo
	 */
	private static StorageDevInfo getPelrotixHD1(ArrayList<StorageDevInfo> listOfAllStorageDevice)
	{
		// check all storage, find pelrotix HD1 that is the song database is existed
		if (StorageDevice.IsValidStorages(listOfAllStorageDevice)) 
		{
			// The first matching volume in list order wins and later ones are ignored. A null or
			// empty list gives null.
			for (StorageDevInfo storage : listOfAllStorageDevice)
			{
				String path= storage.GetPath();
				if (isPelrotixHD1(path))
				{
					LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "getKalatechHD1", "Found PELROTIX HD1 <"+path+">.");
					return storage;
				}
			}
		}
		return null;
	}

	/**
	 * Get the current Pelrotix HD1 Storage Device Info.
	 * @param ctx:Context
	 * @return  StorageDevInfo:null(Pelrotix HD1 not found)
	 */
	public static StorageDevInfo GetHD1(Context ctx)
	{
		// Global
		Karaoke gKaraoke= (Karaoke)ctx.getApplicationContext();
		// Returns the cached value without rescanning. ReflashStorageOfHD1 or
		// IsPelrotixHdExist(ctx, true) pick up mount changes.
		return gKaraoke.HD1;	// Pelrotix HD1 Storage Device Info.
	}

	/**
	 * Get & Reflash for Pelrotix HD1 Storage Device Info.
	 * @param ctx:Context
	 * @return  -1501:Not change
	 *          -1201:Not support Pelrotix HD.
	 *          0:Reflash Pelrotix HD1.
	 */
	public static int ReflashStorageOfHD1(Context ctx)
	{
		// Global
		Karaoke gKaraoke= (Karaoke)ctx.getApplicationContext();
		if (gKaraoke.IsSupportPelrotixHD == false) {
			LOGCAT.INFO(DBG_FLAG, CLASS_NAME, "ReflashStorageOfHD1", "Not support Pelrotix HD.");
			return -1201;
		}

		// Get info. of Pelrotix HD1
		StorageDevInfo NewHD1Info= getPelrotixHD1(StorageDevice.ListAll(ctx));
		// Outcomes: absent before and now gives -1501. Cached but now gone: cleared, 0. New:
		// stored, 0. Both present: compared by label, path and total bytes; equal keeps the old
		// object and gives -1501, otherwise it is replaced and gives 0.
		if (NewHD1Info == null)
		{
			if (gKaraoke.HD1 == null)
			{	// Not change that unuse Pelrotix HD at all
				return -1501;
			}
			else
			{	// It's unconnected or unmounted when using, so be gone.
				LOGCAT.ERR(CLASS_NAME, "ReflashStorageOfHD1", "Pelrotix HD1 disappears <"+gKaraoke.HD1.GetPath()+">.");
				gKaraoke.HD1= null;
				return 0;
			}
		}
		else
		{
			if (gKaraoke.HD1 == null)
			{	// The first is using Pelrotix HD1
				gKaraoke.HD1= NewHD1Info;
				LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "ReflashStorageOfHD1", "Find Pelrotix HD1 <"+gKaraoke.HD1.GetPath()+">.");
				return 0;
			}
			else
			{
				// Only HD1 is refreshed here; HD2 and UsbDisk keep whatever
				// ListPelrotixStorageDevice last stored.
				if(StorageDevice.IsTheSameStorageDevice(gKaraoke.HD1, NewHD1Info))
				{	// Not change
					return -1501;
				}
				else
				{	// Reset
					gKaraoke.HD1= NewHD1Info;
					LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "ReflashStorageOfHD1", "Reflash Pelrotix HD1 <"+gKaraoke.HD1.GetPath()+">.");
				}
				return 0;
			}
		}
	}

	/**
	 * Get Pelrotix USB HD1
	 * please note:The folder name must be 'pelrotix'.
	 *
	 * @param   listOfAllStorageDevice:ArrayList<StorageDevInfo>
	 * @return  StorageDevInfo
	 */
	public static StorageDevInfo GetHD1(ArrayList<StorageDevInfo> listOfAllStorageDevice)
	{
		return getPelrotixHD1(listOfAllStorageDevice);
	}

	/**
	 * Get path of Pelrotix USB HD1
	 * please note:The folder name must be 'pelrotix'.
	 *
	 * @param   ctx:Context
	 * @return  String:""(PELROTIX HD1 Not found.)
	 */
	public static String GetPathOfHD1(Context ctx)
	{
		String usbHDpath;
		StorageDevInfo usbHDinfo= GetHD1(ctx); // Pelrotix HD1 Storage Device Info.

		if (usbHDinfo != null)
		{
			usbHDpath= usbHDinfo.GetPath();
		} else {
			// Returns an empty string, not null, when HD1 is absent, so callers test for "".
			usbHDpath= EMPTY_STRING;
		}
		return usbHDpath;
	}

	/**
	 * Check a storage path if is Pelrotix USB HD2.
	 * Please note:
	 * The folder name must be 'exthd' or 'pelrotix',
	 * and the HD2 database file must exist.
	 *
	 * @param   path:String
	 * @return  true,false
	 */
	private static boolean isHD2(String path)
	{
		boolean bResult= false;

		// The exthd folder is tried first, then the pelrotix folder. Either way the HD2 database
		// file must exist, so one volume can satisfy both isPelrotixHD1 and isHD2.
		String CheckFolderPelrotix= path+ File.separator+ PELROTIX_HD2_TAG;
		// check folder and file of HD-2
		if (FileUtils.IsExist(CheckFolderPelrotix)
				&& FileUtils.IsFileExist(PelrotixDirAndFile.GetFilePathOfHD2DB(path))) {
			bResult= true;
		} else {
			CheckFolderPelrotix= path+ File.separator+ PELROTIX_HD1_TAG;
			// check folder and file of HD-2
			if (FileUtils.IsExist(CheckFolderPelrotix)
					&& FileUtils.IsFileExist(PelrotixDirAndFile.GetFilePathOfHD2DB(path))) {
				bResult= true;
			}
		}

		return bResult;
	}

	/**
	 * Get Pelrotix USB HD2
	 * Please note:
	 * The folder name must be 'exthd' or 'pelrotix'.
	 *
	 * @param   listOfAllStorageDevice:ArrayList<StorageDevInfo>
	 * @return  StorageDevInfo
	 */
	public static StorageDevInfo GetHD2(ArrayList<StorageDevInfo> listOfAllStorageDevice)
	{
		// check all storage, find HD-2
		if (StorageDevice.IsValidStorages(listOfAllStorageDevice)) {
			// The volume already chosen as HD1 is not excluded, so HD1 and HD2 may be the same
			// StorageDevInfo.
			for (StorageDevInfo storage : listOfAllStorageDevice) {
				String path= storage.GetPath();
				if (isHD2(path)) {
					LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "GetHD2", "Found HD2 <" + path + ">.");
					return storage;
				}
			}
		}
		return null;
	}

	/**
	 * Get Pelrotix USB DISK
	 * Please note:
	 * The folder name must be 'extusb' and the user song text DB must exist.
	 *
	 * @param   listOfAllStorageDevice:ArrayList<StorageDevInfo>
	 * @return  StorageDevInfo
	 */
	public static StorageDevInfo GetUsbDisk(ArrayList<StorageDevInfo> listOfAllStorageDevice)
	{
		// check all storage, find USB DISK
		if (!StorageDevice.IsValidStorages(listOfAllStorageDevice)) {
			return null;
		} 

		for (StorageDevInfo storage : listOfAllStorageDevice)
		{
			String path= storage.GetPath();
			// The extusb folder alone is not enough; the user song text DB must also exist.
			String CheckFolderPelrotix= path+ File.separator+ PELROTIX_USB_TAG;	// check folder
			if (FileUtils.IsExist(CheckFolderPelrotix))
			{
				if(FileUtils.IsFileExist(PelrotixDirAndFile.GetFilePathOfUserTextDBonUsbDisk(path)))
				{
					LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "GetUsbDisk", "Found User Song Text DB Usb-Disk <"+path+">");
					return storage;
				}
			}
		}
		return null;
	}

	/**
	 * List song data manage package files (*.sdmpf) on external storage
	 *
	 * @param   filePath:String
	 * @return  String[]:file names found
	 *          null:path not exist, I/O error or no package file found
	 */
	public static String[] ListSongDataManagePackageFileOnExternalStorage(String filePath)
	{
		// File catalog object
		File fileDir= new File(filePath);

		// Check the path if exist
		if (fileDir.exists() == false)
		{
			LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "ListSongDataManagePackageFileOnExternalStorage", "Not exist: "+filePath);

			return null;
		}

		// Filter: The file extension must be '.sdmpf'
		FilenameFilter filter= new FilenameFilter()
		{
			// The match ignores case, so "A.SDMPF" is accepted. Only the name suffix is checked.
			@Override
			public boolean accept(File dir, String name)
			{
				// lower-case
				String lowerName= name.toLowerCase();

				// MUST be '.sdmpf'
				if (lowerName.endsWith(".sdmpf"))
				{
					return true;
				}

				return false;
			}
		};

		// List files in this directory
		String[] fileList= fileDir.list(filter);	// Filtering
		// File.list gives null when the path is not a directory or on I/O error. An empty result
		// is also turned into null, so callers only test for null.
		if (fileList == null)
		{
			LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "ListSongDataManagePackageFileOnExternalStorage", "File.listFiles() fault , I/O error or not directory <"+filePath+">.");
			return null;
		}
		else if (fileList.length == 0)
		{
			LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "ListSongDataManagePackageFileOnExternalStorage", "Can't find PELROTIX song data manage package file <"+filePath+">.");

			return null;
		}

		LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "ListSongDataManagePackageFileOnExternalStorage", "Find PELROTIX song data manage package file < "+fileList.length + " file>.");

		return fileList;
	}

	/**
	 * @param  ctx:Context
	 * @return StorageDevInfo:null(Not find Song Manager Storage Device.)
	 *                       :not null(Find Song Manager Storage Device.)
	 */
	public static StorageDevInfo GetSongManagerStorageDevice(Context ctx)
	{
		// List all storage volumes
		ArrayList<StorageDevInfo> listOfAllStorageDevice= StorageDevice.ListAll(ctx);
		if (!StorageDevice.IsValidStorages(listOfAllStorageDevice)) {
			return null;
		}

		// List all storage volume path
		for (StorageDevInfo storage : listOfAllStorageDevice)
		{
			String path= storage.GetPath();
			// Only the volume root is scanned. The first volume with at least one .sdmpf file
			// wins.
			if (ListSongDataManagePackageFileOnExternalStorage(path) != null)
			{
				LOGCAT.INFO(DBG_FLAG, CLASS_NAME, "GetSongManagerStorageDeviceInfo", "Find pelrotix Song update package storage device<"+path+">");
				return storage;
			}
		}
		return null;
	}

	/**
	 * @param  ctx:Context
	 * @return String:null(Not find update APK)
	 *               :not null(path of the update APK)
	 */
	public static String GetUpdateAPKonRemovableStorage(Context ctx)
	{
		// List all storage volumes
		ArrayList<StorageDevInfo> listOfAllStorageDevice= StorageDevice.ListAll(ctx);
		if (StorageDevice.IsValidStorages(listOfAllStorageDevice)) {

			// List all storage volume path
			String path= null;
			for (StorageDevInfo storage : listOfAllStorageDevice)
			{
				// The APK name is fixed and looked for at each volume root. The full path is
				// returned, e.g. "/storage/ABCD-1234/pelrotix_update.apk".
				path= storage.GetPath() + File.separator + "pelrotix_update.apk";

				if (FileUtils.IsExist(path) == true)
				{
					LOGCAT.INFO(DBG_FLAG, CLASS_NAME, "GetUpdateAPKonRemovableStorage", "Find update app APK<"+path+">");
					return path;
				}
			}
		}
		return null;
	}

	/**
	 * Returns false when HD support is off or no HD1 is cached. With reflash true it rescans
	 * first, which may set or clear gKaraoke.HD1 as a side effect.
	 */
	public static boolean IsPelrotixHdExist(Context ctx, boolean reflash)
	{
		// Global
		Karaoke gKaraoke= (Karaoke)ctx.getApplicationContext();
		if (gKaraoke.IsSupportPelrotixHD == false) {
			LOGCAT.ERR(DBG_FLAG, CLASS_NAME, "IsPelrotixHdExist", "Not support Pelrotix HD.");
			return false;
		}

		// May be the HD1 status is changed at the run-time,
		// reflash to get the current HD1 info.
		if(reflash){
			ReflashStorageOfHD1(ctx);
		}

		// Null HD1
		if (gKaraoke.HD1 == null) {
			LOGCAT.ERR(DBG_FLAG, CLASS_NAME, "IsPelrotixHdExist", "No found Pelrotix HD1.");
			return false;
		}

		return true;
	}

	/**
	 * List storage devices that are neither Pelrotix HD1 nor HD2
	 *
	 * @param   ctx:Context
	 * @return  ArrayList<StorageDevInfo>
	 *          NULL note:No valid storage device
	 */
	public static ArrayList<StorageDevInfo> ListNonPelrotixStorageDevices(Context ctx)
	{
		// Returns null, not an empty list, when ListAll fails or finds no volume. Returns an empty
		// list when every volume is HD1 or HD2.
		ArrayList<StorageDevInfo> listOfNonPelrotixStorageDevice= null;

		// List all storage volumes
		ArrayList<StorageDevInfo> listOfAllStorageDevice= StorageDevice.ListAll(ctx);
		if (StorageDevice.IsValidStorages(listOfAllStorageDevice))
		{
			listOfNonPelrotixStorageDevice= new ArrayList<StorageDevInfo>();

			// List all storage volume path
			for (StorageDevInfo storage : listOfAllStorageDevice)
			{
				String path= storage.GetPath();

				// Skip Pelrotix HD1 and HD2
				if (isPelrotixHD1(path)) {
					continue;
				} else if (isHD2(path)) {
					continue;
				} else {
					listOfNonPelrotixStorageDevice.add(storage);
				}
			}
		}

		return listOfNonPelrotixStorageDevice;
	}

	/**
	 * Get ext USB vender storage device
	 *
	 * @param   ctx:Context
	 * @return  StorageDevInfo
	 *          NULL note:No vender USB storage device found
	 */
	public static StorageDevInfo GetVenderExternalUsbStorageDevice(Context ctx)
	{
		ArrayList<StorageDevInfo> listOfNonPelrotixStorageDevice= ListNonPelrotixStorageDevices(ctx);
		// Check if Vender External USB Storage Device
		// *.tdb, *.idx,*.dat
		String path= null;
		// HD1 and HD2 volumes are already filtered out, so they are never returned here. All three
		// of .tdb, .idx and .dat must exist, e.g. path + "/user/midisong.tdb".
		if (StorageDevice.IsValidStorages(listOfNonPelrotixStorageDevice))
		{
			for (StorageDevInfo storage : listOfNonPelrotixStorageDevice)
			{
				path= storage.GetPath();
				if (FileUtils.IsFileExist(path + PelrotixStorageDevice.VENDER_USBDISK_MIDI_PACKAGE_FILE_TDB) == true
						&& FileUtils.IsFileExist(path + PelrotixStorageDevice.VENDER_USBDISK_MIDI_PACKAGE_FILE_IDX) == true
						&& FileUtils.IsFileExist(path + PelrotixStorageDevice.VENDER_USBDISK_MIDI_PACKAGE_FILE_DAT) == true)
				{
					LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "GetVenderExternalUsbStorageDevice", "Find Vender External Usb Storage <"+storage.GetPath()+">");
					return storage;
				}
			}
		}

		return null;
	}

	/**
	 * Get the Pelrotix external storage device
	 * (has the pelrotix/midi folder and the HD1 database file).
	 *
	 * @param   ctx:Context
	 * @return  StorageDevInfo:null(Not found)
	 */
	public static StorageDevInfo GetPelrotixExternalStorageDevice(Context ctx)
	{
		ArrayList<StorageDevInfo> listOfAllStorageDevice= StorageDevice.ListAll(ctx);

		// Check USB-Disk
		if (StorageDevice.IsValidStorages(listOfAllStorageDevice))
		{
			// List all storage volume path
			for (StorageDevInfo storage : listOfAllStorageDevice)
			{
				String path= storage.GetPath();

				//Pelrotix/midi
				String checkFile= path + File.separator +  PelrotixStorageDevice.PELROTIX_USBDISK_MIDI_FOLDER;
				if(FileUtils.IsExist(checkFile)){
					// The constant already begins with "/", so it is appended directly: path
					// "/mnt/x" gives "/mnt/x/pelrotix/data/hd1list.db".
					checkFile= path + PelrotixStorageDevice.PELROTIX_USBDISK_DB_FILE;
					if(FileUtils.IsFileExist(checkFile)) {
						LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "GetPelrotixExternalStorageDevice", "Found PELROTIX external storage <"+path+">.");
						return storage;
					}
				}
			}
		}

		return null;
	}
}

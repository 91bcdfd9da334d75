/*
 * Enumerates storage volumes through the hidden StorageManager.getVolumes API, reached by
 * reflection, and turns each one into a StorageDevInfo with a usable path. Sizes come from StatFs,
 * and failures are returned as negative codes that StorageDevInfo clamps to zero. ListAll returns
 * null on any failure, so callers check a list with IsValidStorages before iterating it.
 * BytesToString formats sizes for logs. IsTheSameStorageDevice decides whether a rescanned volume
 * matches a cached one by label, path and total size.
 */
package com.Pelrotix.Pelrotix.storage;

import android.content.Context;
import android.os.StatFs;
import android.os.storage.StorageManager;

import com.Pelrotix.Pelrotix.LOGCAT;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * This class provides interface for StorageDevice
 *
 */
public class StorageDevice
{
	// Class name
	private final static String CLASS_NAME= "StorageDevice";

	//
	// Debug flag
	//
	private final static boolean DBG_FLAG= false;

	// Gigabytes
	private final static long GIGABYTES= 1024*1024*1024;

	// Megabytes
	private final static long MEGABYTES= 1024*1024;

	// Kilobytes
	private final static long KILOBYTES= 1024;

	/**
	 * List all storage volumes
	 */
	public static ArrayList<StorageDevInfo> ListAll(Context ctx)
	{
		StorageDevInfo xInfo;

		//
		// StorageDevInfo List
		//
		ArrayList<StorageDevInfo> list= new ArrayList<StorageDevInfo>();

		// Any reflection or invocation failure in this block, such as the hidden method or fields
		// being absent, discards the partial list and returns null, not an empty list.
		try
		{
			//
			// Get external internal devices
			//
			// StorageManager
			StorageManager storageManager = (StorageManager)ctx.getSystemService(Context.STORAGE_SERVICE);

			// Hidden API, accessed by reflection
			Class<?> sm = Class.forName("android.os.storage.StorageManager");
			Method getVolumes = sm.getMethod("getVolumes");
			List<?> volumes =(List<?>) getVolumes.invoke(storageManager);

			Class<?> vu = Class.forName("android.os.storage.VolumeInfo");
			Field internalPath = vu.getDeclaredField("internalPath");
			Field fsLabel = vu.getDeclaredField("fsLabel");
			Method getFsUuid= vu.getMethod("getFsUuid");

			if (volumes != null) {
				for (Object volume : volumes){
					// Skip volumes without UUID
					String UUID= (String) getFsUuid.invoke(volume);
					// Volumes without a filesystem UUID, or without a path (not mounted), are
					// skipped entirely.
					if (null != UUID && null != internalPath.get(volume))
					{
						String label = (String) fsLabel.get(volume);
						String path = (String) internalPath.get(volume);

						// A writable internal path is used as it stands. Otherwise the fallbacks
						// below are tried in this order: a writable /storage path, a readable
						// /storage path, a readable internal path, and finally the /storage path
						// even when neither path can be accessed.
						File ifile= new File(path);
						if(ifile.canWrite())
						{
							xInfo= new StorageDevInfo(UUID,label,path);

							if (ifile.canRead()) {
								LOGCAT.INFO(DBG_FLAG, CLASS_NAME, "ListAll", "uuid:"+UUID+" , Label:"+label+" , Path<R/W>:"+path+ " , TotalSize:"+ BytesToString(xInfo.GetTotalBytes()));
							} else {
								LOGCAT.ERR(CLASS_NAME, "ListAll", "uuid:"+UUID+" , Label:"+label+" , Path<write only>:"+path);
							}
						}
						else
						{
							// Try the same volume under /storage
							String xStorage= "/storage";
							// The last segment of the internal path is moved under /storage, so
							// "/mnt/media_rw/ABCD-1234" becomes "/storage/ABCD-1234"; the
							// substring keeps its leading separator.
							int yy= path.lastIndexOf(File.separator);
							if (yy >= 0)
							{
								xStorage += path.substring(yy);
								File xFile= new File(xStorage);
								if (xFile.canWrite())
								{
									xInfo= new StorageDevInfo(UUID,label,xStorage);
									if (xFile.canRead()) {
										LOGCAT.INFO(DBG_FLAG, CLASS_NAME, "ListAll", "uuid:"+UUID+" , Label:"+label+" , Path<R/W>:"+xStorage+ " , TotalSize:"+ BytesToString(xInfo.GetTotalBytes()));
									} else {
										LOGCAT.ERR(CLASS_NAME, "ListAll", "uuid:"+UUID+" , Label:"+label+" , Path<write only>:"+xStorage);
									}
								}
								else if(xFile.canRead())
								{
									xInfo= new StorageDevInfo(UUID,label,xStorage);
									LOGCAT.INFO(DBG_FLAG, CLASS_NAME, "ListAll", "uuid:"+UUID+" , Label:"+label+" , Path<read only>:"+xStorage+ " , TotalSize:"+ BytesToString(xInfo.GetTotalBytes()));
								}
								else if(ifile.canRead())
								{
									xInfo= new StorageDevInfo(UUID,label,path);
									LOGCAT.INFO(DBG_FLAG, CLASS_NAME, "ListAll", "uuid:"+UUID+" , Label:"+label+" , Path<read only>:"+path+ " , TotalSize:"+ BytesToString(xInfo.GetTotalBytes()));
								}
								else
								{	// neither read nor write
									xInfo= new StorageDevInfo(UUID,label,xStorage);
									LOGCAT.ERR(CLASS_NAME, "ListAll", "uuid:"+UUID+" , Label:"+label+" , Path<Can't R/W>:"+path+" or "+xStorage);
								}
							}
							else
							{
								// With no separator in the path there is no /storage form to try,
								// so the internal path is kept whether or not it can be read.
								xInfo= new StorageDevInfo(UUID,label,path);
								if(ifile.canRead()) {
									LOGCAT.INFO(DBG_FLAG, CLASS_NAME, "ListAll", "uuid:"+UUID+" , Label:"+label+" , Path<read only>:"+path+ " , TotalSize:"+ BytesToString(xInfo.GetTotalBytes()));
								} else {
									LOGCAT.ERR(CLASS_NAME, "ListAll", "uuid:"+UUID+" , Label:"+label+" , Path<write only>:"+path);
								}
							}
						}

						// Info to List
						list.add(xInfo);
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();

			// IsValidStorages returns false both for this null and for an empty list, so callers
			// treat either one as no volumes.
			list= null;
			LOGCAT.ERR(CLASS_NAME, "ListAll", "Exception");
		}

		return list;
	}

	// IsValidStorages
	public static boolean IsValidStorages(
		ArrayList<StorageDevInfo> arrayInfo)
	{
		boolean bRet= false;

		if (arrayInfo != null) {
			if (arrayInfo.size() > 0) {
				bRet= true;
			}
		}

		return bRet;
	}

	/**
	 * Get total size in bytes of the specified storage volume.
	 */
	public static long GetTotalBytes(String path)
	{
		long xTotalBytes;

		// Verify arguments
		if (path == null || path.trim().isEmpty()) {
			// Error codes share the return value with sizes, so any negative result means failure:
			// -1102 for a null or blank path, and -9000 when StatFs throws, for instance on a path
			// that is not a mounted directory.
			xTotalBytes= -1102;	// Invalid argument
			LOGCAT.ERR(CLASS_NAME, "GetTotalBytes", "Invalid argument <null or empty string>.");
			return xTotalBytes;
		}

		try
		{
			//
			StatFs tempStatFs = new StatFs(path);

			xTotalBytes= tempStatFs.getTotalBytes();

			tempStatFs= null;
		}
		catch (Exception e)
		{
			//
			e.printStackTrace();
			xTotalBytes= -9000;	// Exception
			LOGCAT.ERR(CLASS_NAME, "GetTotalBytes", "Exception.");
		}

		return xTotalBytes;
	}

	/**
	 * Get available size in bytes
	 */
	public static long GetAvailableBytes(String path)
	{
		long xAvailableBytes;

		// Verify arguments
		if (path == null || path.trim().isEmpty()) {
			// These are the same codes as in GetTotalBytes, and StorageDevInfo.GetAvailableBytes
			// clamps them to 0.
			xAvailableBytes= -1102;	// Invalid argument
			LOGCAT.ERR(CLASS_NAME, "GetAvailableBytes", "Invalid argument <null or empty string>.");
			return xAvailableBytes;
		}

		try
		{
			//
			StatFs tempStatFs = new StatFs(path);

			xAvailableBytes= tempStatFs.getAvailableBytes();

			tempStatFs= null;
		}
		catch (Exception e)
		{
			//
			e.printStackTrace();
			xAvailableBytes= -9000;	// Exception
			LOGCAT.ERR(CLASS_NAME, "GetAvailableBytes", "Exception.");
		}

		return xAvailableBytes;
	}

	/**
	 * Get String of bytes
	 */
	public static String BytesToString(long Bytes)
	{
		String strRet= null;
		long DAT= 0;

		// GIGABYTES
		if (Bytes >= GIGABYTES)
		{
			// Rounds half up on the first decimal. For 1610612736 bytes the shift gives 1 and the
			// remainder is 536870912; 536870912*10/GIGABYTES is 5, so the result is "2GB". A value
			// just under a unit boundary can reach the full count of the lower unit: 1073741823
			// gives "1024MB".
			DAT= (Bytes >> 30);
			if ((Bytes % GIGABYTES) * 10 / GIGABYTES >= 5)
			{
				DAT+= 1;
			}

			strRet= Long.toString(DAT)+"GB";
		}
		// MEGABYTES
		else if (Bytes >= MEGABYTES)
		{
			DAT= (Bytes >> 20);
			if ((Bytes % MEGABYTES) * 10 / MEGABYTES >= 5)
			{
				DAT+= 1;
			}

			strRet= Long.toString(DAT)+"MB";
		}
		// KILOBYTES
		else if (Bytes >= KILOBYTES)
		{
			DAT= (Bytes >> 10);
			if ((Bytes % KILOBYTES) * 10 / KILOBYTES >= 5)
			{
				DAT+= 1;
			}

			strRet= Long.toString(DAT)+"KB";
		}
		else if (Bytes > 1)
		{
			strRet= Long.toString(Bytes)+"Bytes";
		}
		else
		{
			// Zero, one and negative values all end up here, so 0 gives "0Byte" and -9000 gives
			// "-9000Byte".
			strRet= Long.toString(Bytes)+"Byte";
		}

		return strRet;
	}

	public static boolean IsTheSameStorageDevice(StorageDevInfo info1, StorageDevInfo info2)
	{
		boolean bRet= false;

		// Verify arguments
		if (info1 == null || info2 == null) {
			LOGCAT.ERR(CLASS_NAME, "IsTheSameStorageDevice", "Invalid argument <null>.");
			return bRet;
		}

		// Label
		if((info1.GetLabel() == null) ? (info2.GetLabel() != null)
				: (info2.GetLabel() == null || info1.GetLabel().compareToIgnoreCase(info2.GetLabel()) != 0)) {
			// Labels match when both are null or when they are equal ignoring case; a label
			// present on only one side counts as a difference.
			return false;
		}

		// Path
		if(info1.GetPath().compareToIgnoreCase(info2.GetPath()) != 0) {
			// The path is also compared ignoring case. The UUID is never compared, so two volumes
			// with the same label, path and size count as the same device.
			return false;
		}

		// Total bytes
		if(info1.GetTotalBytes() != info2.GetTotalBytes()) {
			// Total bytes is the value cached at construction, so the same label and path with a
			// different capacity count as a different device.
			return false;
		}

		return true;
	}
}

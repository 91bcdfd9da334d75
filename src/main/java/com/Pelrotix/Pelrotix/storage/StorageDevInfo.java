/*
 * Holds one storage volume's identity and size for the storage scans. The UUID, label and path are
 * fixed at construction, the total size is read once through StorageDevice.GetTotalBytes, and the
 * free space is queried afresh on each call.
 */
package com.Pelrotix.Pelrotix.storage;

import com.Pelrotix.Pelrotix.LOGCAT;

/**
 * Information of a storage device
 *
 */
public class StorageDevInfo
{
	// Class name
	private final static String CLASS_NAME= "StorageDeviceInfo";

	// Storage information
	private String mUUID;
	private String mLabel;
	private String mPath;
	private long mTotalBytes;

	/**
	 * Constructor
	 */
	StorageDevInfo(String uuid, String label, String path)
	{
		mUUID= uuid;
		mLabel=label;
		mPath=path;

		// GetTotalBytes reports failures as negative codes (-1102, -9000), so they are clamped
		// here and a caller sees 0 bytes instead of an error code.
		mTotalBytes= StorageDevice.GetTotalBytes(mPath);
		if (0 > mTotalBytes) {
			mTotalBytes= 0;
		}
	}

	/**
	 * Constructor
	 */
	StorageDevInfo(String path)
	{
		// This constructor takes no UUID, so mUUID stays null.
		mLabel= GetStorageDeviceNameByPath(path);
		mPath= path;

		mTotalBytes= StorageDevice.GetTotalBytes(mPath);
		if (0 > mTotalBytes) {
			mTotalBytes= 0;
		}
	}

	private String GetStorageDeviceNameByPath(String path)
	{
		String xname= "";
		String uppername= path;
		String lowername= uppername.toLowerCase();

		// emulated storage
		if(path.contains("emulated"))
		{
			xname= "emulated";
		}
		else
		{
			// last path segment
			int yy= lowername.lastIndexOf('/');
			// Requiring yy > 0 leaves a path whose only slash is at index 0 with an empty name,
			// while "/mnt/media_rw/ABCD" gives "abcd", lower-cased.
			if (yy > 0)
			{
				try
				{
					xname= lowername.substring(yy+1);
				}
				catch (IndexOutOfBoundsException e)
				{
					e.printStackTrace();

					LOGCAT.ERR(CLASS_NAME, "GetStorageDeviceNameByPath", "IndexOutOfBoundsException.");
				}
			}
		}

		return xname;
	}

	/**
	 * Get UUID
	 */
	public String GetUUID()
	{
		return mUUID;
	}

	/**
	 * Get label
	 */
	public String GetLabel()
	{
		return mLabel;
	}

	/**
	 * Get path
	 */
	public String GetPath()
	{
		return mPath;
	}

	/**
	 * Get total size in bytes
	 */
	public long GetTotalBytes()
	{
		return mTotalBytes;
	}

	/**
	 * Get available size in bytes
	 */
	public long GetAvailableBytes()
	{
		long xAvailableBytes= StorageDevice.GetAvailableBytes(mPath);
		if (0 > xAvailableBytes) {
			xAvailableBytes= 0;
		}
		return xAvailableBytes;
	}

 }

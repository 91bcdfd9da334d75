/*
 * Scans a folder named BgVideo on each external storage device for .mp4 and .mpg files of at least
 * one megabyte, then hands out their paths one at a time in a shuffled order. After each full pass
 * the order is built again, and it is reshuffled only when there are more than two videos. The
 * public ListUserBgVideoFile must run first. It scans once and sets a flag, so later calls do
 * nothing until GetUserBgVideoFilePath finds a listed file missing and clears all state.
 * GetUserBgVideoFilePath also sets the current entry, which GetUserBgVideoPosition and
 * RecordBgVideoLastPosition then read and write, so a saved position belongs to the video most
 * recently handed out.
 */
package com.Pelrotix.Pelrotix.player;

import android.content.Context;

import com.Pelrotix.Pelrotix.LOGCAT;
import com.Pelrotix.Pelrotix.storage.StorageDevInfo;
import com.Pelrotix.Pelrotix.storage.StorageDevice;
import com.Pelrotix.Pelrotix.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class UserBgVideoClass {

	/**
	 * One found video: its full path and its last recorded playing position in milliseconds, which
	 * starts at 0.
	 */
	private class UserBgVideoData {
		public String AbsoluteFilePath = "";
		public int SeekVideoPosition = 0;
	}

	// Debug Flag
	private static final boolean DBG_FLAG = false;

	private static final String CLASS_NAME = "UserBgVideoClass";
	private static final String BGVIDEO_FOLDER_ID = "BgVideo";

	private Context mContext;

	// BgVideo List
	private List<UserBgVideoData> mUserBgVideoData;
	/**
	 * Becomes true once a scan is attempted, even if the scan finds nothing. It is cleared only
	 * when a listed file has disappeared, which lets the next ListUserBgVideoFile call scan again.
	 */
	private boolean mIsListUserBgVideoFile;
	/**
	 * Holds indices into mUserBgVideoData and has the same length as that list. mPlayIndex points
	 * at the slot handed out last, and it is -1 right after a scan.
	 */
	private int[] mPlayList;
	private int mPlayIndex;
	private UserBgVideoData mCurrentUserBgVideo;

	UserBgVideoClass(Context context) {
		mContext = context;
		mUserBgVideoData = null;
		mIsListUserBgVideoFile = false;
		mPlayList = null;
		mPlayIndex = 0;
		mCurrentUserBgVideo = null;
	}

	/**
	 * Fills mPlayList with a permutation of 0..size-1 by drawing each slot from a shrinking pool
	 * of unused indices. Example with 3 videos: the pool is [0,1,2]; a draw of 1 puts 1 in slot 0
	 * and leaves [0,2] with range 2, and the next draws fill the other two slots. With one or two
	 * videos the order stays 0,1. Either caught exception writes this same identity order instead.
	 */
	private void RandomPlayList() {
		if (mUserBgVideoData == null || mPlayList == null) {
			return;
		}
		try {
			if (mUserBgVideoData.size() > 2) {
				List<Integer> playList = new ArrayList<>();
				for (int readyPlayId = 0; readyPlayId < mUserBgVideoData.size(); ++readyPlayId) {
					playList.add(readyPlayId);
				}

				int randomRange = mUserBgVideoData.size();
				for (int listId = 0; listId < mUserBgVideoData.size(); ++listId) {
					// Math.random() is in [0,1), so randomIndex falls in 0..randomRange-1, which
					// always matches the pool's current size.
					final int randomIndex = (int) (Math.random() * randomRange);
					mPlayList[listId] = playList.get(randomIndex);
					playList.remove(randomIndex);
					--randomRange;
				}
			} else {
				for (int listId = 0; listId < mUserBgVideoData.size(); ++listId) {
					mPlayList[listId] = listId;
				}
			}
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
			LOGCAT.ERR(CLASS_NAME, "RandomPlayList", "IndexOutOfBoundsException!");
			for (int listId = 0; listId < mUserBgVideoData.size(); ++listId) {
				mPlayList[listId] = listId;
			}
		} catch (UnsupportedOperationException e) {
			e.printStackTrace();
			LOGCAT.ERR(CLASS_NAME, "RandomPlayList", "UnsupportedOperationException!");
			for (int listId = 0; listId < mUserBgVideoData.size(); ++listId) {
				mPlayList[listId] = listId;
			}
		}
	}

	/**
	 * Appends to mUserBgVideoData, so that list must already exist. Only the folder's direct files
	 * are examined, without descending into subfolders, and the extension test ignores case. A
	 * missing folder or a failed listing leaves the list unchanged.
	 */
	private void ListUserBgVideoFile(String folderPath) {
		File file = new File(folderPath);
		if (!file.exists()) {
			return;
		}

		File[] subs = file.listFiles();
		if (subs == null) {
			LOGCAT.ERR(CLASS_NAME, "ListUserBgVideoFile", "File.listFiles() return null");
			return;
		}

		int subCount = subs.length;
		UserBgVideoData userBgVideoData = null;
		for (int index = 0; index < subCount; ++index) {
			File subFile = subs[index];
			String subName = subFile.getName();
			if (subFile.isFile()) {
				String subLower = subName.toLowerCase();
				if (subLower.endsWith(".mp4")) {
					final String bgVideoFile = folderPath + "/" + subName;
					if (IsFileSizeValid(bgVideoFile)) {
						LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "ListUserBgVideoFile", "BgVideo:" + bgVideoFile);
						userBgVideoData = new UserBgVideoData();
						userBgVideoData.AbsoluteFilePath = bgVideoFile;
						userBgVideoData.SeekVideoPosition = 0;
						mUserBgVideoData.add(userBgVideoData);
					}
				} else if (subLower.endsWith(".mpg")) {
					final String bgVideoFile = folderPath + "/" + subName;
					if (IsFileSizeValid(bgVideoFile)) {
						LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "ListUserBgVideoFile", "BgVideo:" + bgVideoFile);
						userBgVideoData = new UserBgVideoData();
						userBgVideoData.AbsoluteFilePath = bgVideoFile;
						userBgVideoData.SeekVideoPosition = 0;
						mUserBgVideoData.add(userBgVideoData);
					}
				}
			}
		}
	}

	/**
	 * Returns the devices with a BgVideo entry at their root, or null when the storage list is
	 * invalid or no device has one; it never returns an empty list. Each break in the
	 * do/while(false) falls through to the null return.
	 */
	private List<StorageDevInfo> ListUserBgVideoFileExternalStorageDevices() {
		do {
			ArrayList<StorageDevInfo> devices = StorageDevice.ListAll(mContext);
			if (!StorageDevice.IsValidStorages(devices)) {
				break;
			}
			ArrayList<StorageDevInfo> bgVideoDevices = new ArrayList<>();
			for (StorageDevInfo curDev : devices) {
				String srcPath = curDev.GetPath() + File.separator + BGVIDEO_FOLDER_ID;
				if (FileUtils.IsExist(srcPath)) {
					bgVideoDevices.add(curDev);
				}
			}
			if (bgVideoDevices.size() == 0) {
				break;
			} else {
				return bgVideoDevices;
			}
		} while (false);
		return null;
	}

	/**
	 * If no device has the folder, mUserBgVideoData stays null. If the folders hold no qualifying
	 * file, the empty list is set back to null. In both cases the getters return null or 0 until a
	 * rescan.
	 */
	public void ListUserBgVideoFile() {
		if (mIsListUserBgVideoFile) {
			return;
		}
		mIsListUserBgVideoFile = true;
		List<StorageDevInfo> bgVideoExternalDevices = ListUserBgVideoFileExternalStorageDevices();
		if (bgVideoExternalDevices != null) {
			mUserBgVideoData = new ArrayList<>();
			StorageDevInfo dev = null;
			for (int index = 0; index < bgVideoExternalDevices.size(); ++index) {
				dev = bgVideoExternalDevices.get(index);
				ListUserBgVideoFile(dev.GetPath() + "/" + BGVIDEO_FOLDER_ID);
			}
			if (mUserBgVideoData.size() == 0) {
				mUserBgVideoData = null;
			} else {
				mPlayList = new int[mUserBgVideoData.size()];
				RandomPlayList();
				// Set to -1 because GetUserBgVideoFilePath increments before reading, so the first
				// path comes from slot 0.
				mPlayIndex = -1;
			}
		}
	}

	/**
	 * Get Background Video File
	 * @return Background video path, return null is not exist.
	 */
	public String GetUserBgVideoFilePath() {
		if (mUserBgVideoData == null) {
			return null;
		}
		String filePath = null;
		// The index advances and then wraps. Example with 3 videos: mPlayIndex 2 becomes 3, the
		// order is rebuilt, and slot 0 of the new order is used.
		++mPlayIndex;
		if (mPlayIndex >= mUserBgVideoData.size()) {
			RandomPlayList();
			mPlayIndex = 0;
		}
		try {
			int playId = mPlayList[mPlayIndex];
			mCurrentUserBgVideo = mUserBgVideoData.get(playId);
			filePath = mCurrentUserBgVideo.AbsoluteFilePath;
			File file = new File(filePath);
			// If the chosen file is gone, for example because its storage was removed, all listing
			// state is dropped and the caller gets null. The cleared flag lets the next
			// ListUserBgVideoFile call scan again.
			if (!file.exists()) {
				LOGCAT.ERR(CLASS_NAME, "GetUserBgVideoFilePath", "User BgVideo Not Exist! " + filePath);
				filePath = null;
				mCurrentUserBgVideo = null;
				mUserBgVideoData = null;
				mPlayList = null;
				mIsListUserBgVideoFile = false;
			}
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
			LOGCAT.ERR(CLASS_NAME, "GetUserBgVideoFilePath", "IndexOutOfBoundsException.");
			mCurrentUserBgVideo = null;
		}
		return filePath;
	}

	/**
	 * Get user's background video last playing position.
	 * @return Playing position , milliseconds
	 */
	public int GetUserBgVideoPosition() {
		// Returns 0 when nothing is listed or no video has been handed out yet.
		int seekVideoPosition = 0;
		do {
			if (mUserBgVideoData == null) {
				break;
			}
			if (mCurrentUserBgVideo == null) {
				break;
			}
			seekVideoPosition = mCurrentUserBgVideo.SeekVideoPosition;
		} while (false);
		return seekVideoPosition;
	}

	/**
	 * The caller is responsible for call the function.
	 * 
	 * @param seekVideoPosition
	 *            Media file played position
	 */
	public void RecordBgVideoLastPosition(int seekVideoPosition) {
		if (mUserBgVideoData == null) {
			return;
		}
		if (mCurrentUserBgVideo == null) {
			return;
		}
		// The position lives only in this object's in-memory entry, so a video resumes there on
		// its next turn. A rescan creates fresh entries at 0.
		mCurrentUserBgVideo.SeekVideoPosition = seekVideoPosition;
	}

	private boolean IsFileSizeValid(String bgVideoFile) {
		File file = new File(bgVideoFile);
		if (!file.exists()) {
			return false;
		}
		long fileSize = file.length();
		// At least one megabyte
		if (fileSize >= (1024 * 1024)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Reads up to the first 256 bytes and checks bytes 4 to 7 for "ftyp" in any letter case, the
	 * box type that opens an MP4 file. Bytes not filled by the read stay 0, so a file shorter than
	 * 8 bytes fails the check.
	 */
	private boolean IsBgVideoMP4(String bgVideoFile) {
		File file = new File(bgVideoFile);
		if (!file.exists()) {
			return false;
		}
		byte[] header = new byte[256];
		try {
			FileInputStream is = new FileInputStream(file);
			is.read(header, 0, 256);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
			LOGCAT.ERR(CLASS_NAME, "IsBgVideoMP4", "Exception.");
			return false;
		}
		boolean isBgVideo = false;
		if ((header[4] == 'f' || header[4] == 'F') && (header[5] == 't' || header[5] == 'T') && (header[6] == 'y' || header[6] == 'Y') && (header[7] == 'p' || header[7] == 'P')) {
			isBgVideo = true;
		} else {
			isBgVideo = false;
		}
		return isBgVideo;
	}

}

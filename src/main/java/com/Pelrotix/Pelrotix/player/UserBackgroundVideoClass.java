/*
 * Gathers background video files from a hard-disk folder and from each attached USB storage
 * device, keeps them in one list and picks which one to play. ListUserBgVideo must run first. It
 * reads a saved selection from a serialized file, scans the hard disk and then the USB devices,
 * merges the results with hard-disk entries first, and builds a shuffled play order. It then links
 * the saved selection to the matching fresh entry. GetUserSelectBgVideoFilePath returns the
 * selected video, or with no selection walks the shuffled order in a cycle; SetUserSelectBgVideo
 * stores a new choice, while DeleteUserBgVideoFile and UpdateUserBgVideo shrink the list and
 * rebuild the order.
 */
package com.Pelrotix.Pelrotix.player;

import android.content.Context;

import com.Pelrotix.Pelrotix.LOGCAT;
import com.Pelrotix.Pelrotix.storage.StorageDevInfo;
import com.Pelrotix.Pelrotix.storage.StorageDevice;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class UserBackgroundVideoClass {
    private static final String CLASS_NAME = "UserBackgroundVideoClass";
    /**
     * Appended to the hard-disk root passed in by callers; both the scanned videos and the
     * selection file live in this folder.
     */
    private static final String HD_USER_BACKGROUND_VIDEO_DIRECTORY = "/user/backmpeg";
    /**
     * Holds the selected node written with Java object serialization, stored inside the hard-disk
     * video folder.
     */
    private static final String USER_SETUP_BACKGROUND_VIDEO = "user_select.dat";
    /**
     * Subfolder searched first on every USB device; the device root is scanned only when this
     * folder yields no videos.
     */
    private static final String USB_DISK_TAG = "BgVideo";
    private static final boolean DBG_FLAG = false;
/*
    Global data
*/
    private Context mContext;
    /**
     * Merged list whose positions are the indices callers pass to the public methods; null, not
     * empty, means no videos were found.
     */
    private List<UserBgVideoNode> mUserBackgroundVideoList;
    /**
     * Must be the very object held in the list, because DeleteUserBgVideoFile matches it by
     * reference; null means playback falls back to the shuffled order.
     */
    private UserBgVideoNode mUserSelectUserBgVideoNode;
    /**
     * Null when ListUserBgVideo got no hard-disk root, in which case WriteToFile returns at once
     * and a new choice is kept only in memory.
     */
    private String mUserSetupBgVideoFilePathOfHD1;
    /**
     * A permutation of list indices with exactly one slot per entry, reallocated whenever the list
     * length changes.
     */
    private int[] mPlayList;
    /**
     * Next slot of mPlayList to use; reset to 0 each time the order is rebuilt.
     */
    private int mPlayListIndex;

    /**
     * Everything starts empty; the getters return null or 0 until ListUserBgVideo has been called.
     */
    UserBackgroundVideoClass(Context _context)
    {
        mContext = _context;
        mUserBackgroundVideoList = null;
        mUserSelectUserBgVideoNode = null;
        mUserSetupBgVideoFilePathOfHD1 =null;
        mPlayList = null;
        mPlayListIndex = 0;
    }

    /**
     * Writes the identity order first, then shuffles it by drawing without replacement, but only
     * for more than two entries, so lists of one or two always play 0 then 1. Example with three
     * entries: pool [0,1,2], random 0.7 gives index 2, pool [0,1]; random 0.2 gives index 0, pool
     * [1]; the last draw gives 1, so the order is [2,0,1]. Callers must size mPlayList to the list
     * length first.
     */
    private void RandomPlayList()
    {
        if (mUserBackgroundVideoList == null) return;
        if (mUserBackgroundVideoList.size() == 0) return;
        if (mPlayList == null) return;

        for (int i=0; i<mUserBackgroundVideoList.size(); i++)
        {
            mPlayList[i] = i; //init list
        }

        try
        {
            if (mUserBackgroundVideoList.size() > 2)
            {
                List<Integer> mTempList = new ArrayList<>();
                for (int j=0; j<mUserBackgroundVideoList.size(); j++)
                    mTempList.add(j); //Initial temp list.

                int mListSize = mUserBackgroundVideoList.size();
                for (int k=0; k<mUserBackgroundVideoList.size(); k++)
                {
                    // Math.random is below 1, so the index always stays under the shrinking pool
                    // size and each remaining entry is equally likely.
                    int mIndex = (int)(Math.random()*mListSize);
                    mPlayList[k] = mTempList.get(mIndex);
                    mTempList.remove(mIndex);
                    mListSize--;
                }
            }
        }
        catch (IndexOutOfBoundsException mIOBException)
        {
            mIOBException.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "RandomPlayList", "IndexOutOfBoundsException");
        }
        catch (UnsupportedOperationException mUOException)
        {
            mUOException.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "RandomPlayList", "UnsupportedOperationException");
        }
    }

    //ALL Background Video
    private List<UserBgVideoNode> ListUserBgVideoFile(String _FileDirecotryPath, String _SourceID)
    {
        // Returns null for a missing path, for a path that is a plain file, and also when nothing
        // qualifies, so callers test for null rather than for an empty list.
        File mFileDirecotry = new File(_FileDirecotryPath);
        if ( (mFileDirecotry.exists() == false) || (mFileDirecotry.isFile()==true) )
        {
            LOGCAT.DBG(DBG_FLAG,CLASS_NAME, "ListUserBgVideoFile", "Invalid argument<"+_FileDirecotryPath+">.");
            return null;
        }

        File[] mFileList = mFileDirecotry.listFiles();
        if (mFileList == null)
        {
            LOGCAT.DBG(DBG_FLAG,CLASS_NAME, "ListUserBgVideoFile", "File.listFiles() fault<"+_FileDirecotryPath+">.");
            return null;
        }

        List<UserBgVideoNode> mUserBgVideoFileList = new ArrayList<>();
        // Only files directly in the folder are considered; subfolders are not descended into.
        for (File mFile : mFileList)
        {
            String mFileName = mFile.getName();
            if (mFile.isFile())
            {
                String mFileNameLowercase = mFileName.toLowerCase();
                // The extension test ignores case, so "CLIP.MP4" passes, while the stored path
                // keeps the name as found; each file must still pass its header check.
                if (mFileNameLowercase.endsWith(".mp4"))
                {
                    String mAbsoluteFilePath = _FileDirecotryPath + "/" + mFileName;
                    if (IsBgVideoMP4(mAbsoluteFilePath))
                    {
                        UserBgVideoNode mUserBgVideoNode = new UserBgVideoNode();
                        mUserBgVideoNode.FileName = mFileName;
                        mUserBgVideoNode.AbsoluteFilePath = mAbsoluteFilePath;
                        mUserBgVideoNode.SourceID = _SourceID;
                        mUserBgVideoFileList.add(mUserBgVideoNode);
                    }
                }
                else if (mFileNameLowercase.endsWith(".mpg"))
                {
                    String mAbsoluteFilePath = _FileDirecotryPath + "/" + mFileName;
                    if (IsBgVideoMPEG(mAbsoluteFilePath))
                    {
                        UserBgVideoNode mUserBgVideoNode = new UserBgVideoNode();
                        mUserBgVideoNode.FileName = mFileName;
                        mUserBgVideoNode.AbsoluteFilePath = mAbsoluteFilePath;
                        mUserBgVideoNode.SourceID = _SourceID;
                        mUserBgVideoFileList.add(mUserBgVideoNode);
                    }
                }
            }
        }

        if (mUserBgVideoFileList.size() != 0)
            return mUserBgVideoFileList;

        return null;
    }

    //U-Disk Background Video
    private List<UserBgVideoNode> ListUserBgVideoFileOnUsbDisk()
    {
        try
        {
            // Each device's path comes from GetPath; the devices are scanned one after another and
            // their results joined in that order.
            ArrayList<StorageDevInfo> mList = StorageDevice.ListAll(mContext);
            if (mList == null)
                return null;

            List<UserBgVideoNode> mBgVideoListOnUsbDisk = new ArrayList<>();

            for (int i=0; i<mList.size(); i++)
            {
                // A device that has videos in its subfolder contributes only those; root files on
                // that device are ignored. Every USB entry is tagged "4", against "2" for the hard
                // disk, and this tag is compared when a saved selection is matched.
                List<UserBgVideoNode> mUsbBgVideoList = ListUserBgVideoFile(mList.get(i).GetPath() + "/" + USB_DISK_TAG, "4");
                if (mUsbBgVideoList != null)
                {
                    for (int j=0; j<mUsbBgVideoList.size(); j++)
                    {
                        mBgVideoListOnUsbDisk.add(mUsbBgVideoList.get(j));
                    }
                }
                else
                {
                    mUsbBgVideoList = ListUserBgVideoFile(mList.get(i).GetPath(), "4");  //Read background video from root directory.
                    if (mUsbBgVideoList != null)
                    {
                        for (int j=0; j<mUsbBgVideoList.size(); j++)
                        {
                            mBgVideoListOnUsbDisk.add(mUsbBgVideoList.get(j));
                        }
                    }
                }
            }

            if (mBgVideoListOnUsbDisk.size() != 0)
                return mBgVideoListOnUsbDisk;

        }
        catch (Exception mException)
        {
            // Any exception drops the results of every device, not just the one being read.
            mException.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "ListUserBgVideoFileOnUsbDisk", "Exception");
            return null;
        }

        return null;
    }

    /**
     * Hard-disk entries are tagged "2"; returns null when the folder is missing or holds no
     * qualifying video.
     */
    private List<UserBgVideoNode> ListUserBgVideoFileOnHD(String _Hd1RootDir)
    {
        String mHD1UserBgVideoDir = _Hd1RootDir + HD_USER_BACKGROUND_VIDEO_DIRECTORY;
        List<UserBgVideoNode> mUserBgVideoList = ListUserBgVideoFile(mHD1UserBgVideoDir, "2");

        List<UserBgVideoNode> mUserBgVideoListOnHD = null;
        if (mUserBgVideoList != null)
        {
            mUserBgVideoListOnHD = new ArrayList<>();
            for (int i=0; i<mUserBgVideoList.size(); i++)
            {
                mUserBgVideoListOnHD.add(mUserBgVideoList.get(i));
            }
        }

        return mUserBgVideoListOnHD;
    }

    /**
     * A missing list or an index outside 0..size-1 leaves the current choice untouched. Otherwise
     * the Default mark is cleared on every entry and set to "1" on the chosen one, and the node is
     * saved to the selection file. The write result is ignored, so a failed save still leaves the
     * choice active in memory.
     */
    public void SetUserSelectBgVideo(int _Index)
    {
        if (mUserBackgroundVideoList == null)
        {
            LOGCAT.ERR(CLASS_NAME, "SetUserSelectBgVideo", "Not find user background videos.");
            return;
        }
        else if (mUserBackgroundVideoList.size() == 0)
        {
            LOGCAT.ERR(CLASS_NAME, "SetUserSelectBgVideo", "Not find user background videos.");
            return;
        }
        else if ( (_Index < 0) || (_Index >= mUserBackgroundVideoList.size()) )
        {
            LOGCAT.ERR(CLASS_NAME, "SetUserSelectBgVideo", "Index Out Of Bounds.");
            return;
        }

        for (int i=0; i<mUserBackgroundVideoList.size(); i++)
        {
            mUserBackgroundVideoList.get(i).Default = "";
        }

        mUserBackgroundVideoList.get(_Index).Default = "1";

        mUserSelectUserBgVideoNode = mUserBackgroundVideoList.get(_Index);
        WriteToFile(mUserSetupBgVideoFilePathOfHD1, mUserSelectUserBgVideoNode);
    }

    /**
     * The position is stored on the selected node itself, so it is dropped when there is no
     * selection and lost once the selection is cleared.
     */
    public void SetBgVideoPlayPosition(int _VideoPosition)
    {
        if (mUserSelectUserBgVideoNode != null)
            mUserSelectUserBgVideoNode.PlayVideoPosition = _VideoPosition;
    }

    /**
     * Returns 0 when there is no selection, the same as a saved position of 0.
     */
    public int GetBgVideoPlayPosition()
    {
        if (mUserSelectUserBgVideoNode != null)
            return mUserSelectUserBgVideoNode.PlayVideoPosition;
        return 0;
    }

    /**
     * With no selection, each call takes the next index from the shuffled order and wraps around:
     * for order [2,0,1], calls return entries 2, 0, 1, 2 and so on. Returns null when the chosen
     * file no longer exists; the index has already advanced, so the next call moves on to the next
     * entry.
     */
    public String GetUserSelectBgVideoFilePath()  //_Index Out Bounder
    {
        String mSelectFilePath;

        if (mUserBackgroundVideoList == null)
            return null;
        else if (mUserBackgroundVideoList.size() == 0)
            return null;

        if (mUserSelectUserBgVideoNode == null)
        {
            int mRandomValue = mPlayList[mPlayListIndex];  //random value

            mPlayListIndex++;
            if (mPlayListIndex >= mPlayList.length)
                mPlayListIndex = 0;

            mSelectFilePath = mUserBackgroundVideoList.get(mRandomValue).AbsoluteFilePath;
        }
        else
        {
            mSelectFilePath = mUserSelectUserBgVideoNode.AbsoluteFilePath;
        }

        File mPathFile = new File(mSelectFilePath);
        if (mPathFile.exists() == false)
            return null;

        return mSelectFilePath;
    }

    public boolean DeleteUserBgVideoFile(int _Index)
    {
        if (mUserBackgroundVideoList == null)
            return false;
        else if (mUserBackgroundVideoList.size() == 0)
            return false;

        // Negative and too-large indices are both rejected with false, and the list is left
        // unchanged.
        if ( (_Index < 0) || (_Index >= mUserBackgroundVideoList.size()) )
        {
            LOGCAT.ERR(CLASS_NAME, "DeleteUserBgVideoFile", "Index Out Of Bounds.");
            return false;
        }

        String mFilePath;

        try
        {
            mFilePath = mUserBackgroundVideoList.get(_Index).AbsoluteFilePath;
            // A reference match clears the choice, so later calls fall back to the shuffled order.
            if (mUserSelectUserBgVideoNode == mUserBackgroundVideoList.get(_Index))
                mUserSelectUserBgVideoNode = null;
            // The entry leaves the list before the file is deleted, so a failed delete returns
            // false while the entry stays gone. A file that is already missing counts as success.
            // The play order is rebuilt for the shorter list.
            mUserBackgroundVideoList.remove(_Index);
            mPlayList = new int[mUserBackgroundVideoList.size()];
            mPlayListIndex = 0;
            RandomPlayList();
        }
        catch (UnsupportedOperationException mUnsupportedOperationException)
        {
            mUnsupportedOperationException.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "DeleteUserBgVideoFile", "UnsupportedOperationException.");
            return false;
        }

        File mBgVideo = new File(mFilePath);
        if (mBgVideo.exists())
        {
            return mBgVideo.delete();
        }

        return true;
    }

    /**
     * Returns the node held in the list itself, so changes made to it show up in the list. An
     * out-of-range index, negative included, is caught and gives null.
     */
    public UserBgVideoNode GetUserBgVideoNode(int _Index)
    {
        UserBgVideoNode mUserBgVideoNode = null;

        try
        {
            if (mUserBackgroundVideoList == null)
                return null;
            else if (mUserBackgroundVideoList.size() == 0)
                return null;
            mUserBgVideoNode = mUserBackgroundVideoList.get(_Index);
        }
        catch (IndexOutOfBoundsException mIndexOutOfBoundsException)
        {
            mIndexOutOfBoundsException.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "GetUserBgVideoNode", "IndexOutOfBoundsException.");
        }

        return mUserBgVideoNode;
    }

    /**
     * Returns the number of videos found, or 0 when none are found or an exception occurs. A null
     * root skips the hard disk and turns off saving of the choice.
     */
    public int ListUserBgVideo(String _HD1RootDir) //Refresh Background Video List
    {
        int mBgVideoNum = 0;

        try
        {
            List<UserBgVideoNode> mUserBackgroundVideoOnHD1 = null;
            List<UserBgVideoNode> mUserBackgroundVideoOnUsbDisk = null;

            //HD1 Background Video
            if (_HD1RootDir != null)
            {
                mUserSetupBgVideoFilePathOfHD1 = _HD1RootDir + HD_USER_BACKGROUND_VIDEO_DIRECTORY + "/" + USER_SETUP_BACKGROUND_VIDEO;
                // The saved node is a separately deserialized object; it is swapped for the
                // matching fresh entry further down. With a null root this step is skipped, so the
                // previous choice, if any, is matched again.
                mUserSelectUserBgVideoNode = ReadFile(mUserSetupBgVideoFilePathOfHD1);
                mUserBackgroundVideoOnHD1 = ListUserBgVideoFileOnHD(_HD1RootDir);
            }
            else
            {
                mUserSetupBgVideoFilePathOfHD1 = null;
            }

            //U-Disk Background Video
            mUserBackgroundVideoOnUsbDisk = ListUserBgVideoFileOnUsbDisk();

            //mUserBackgroundVideoList
            if (mUserBackgroundVideoList != null)
            {
                mUserBackgroundVideoList.clear();
                mUserBackgroundVideoList = null;
            }

            if ( (mUserBackgroundVideoOnHD1 == null) && (mUserBackgroundVideoOnUsbDisk==null) )
            {
                mUserBackgroundVideoList = null;
                mUserSelectUserBgVideoNode = null;
                mPlayList = null;
                mPlayListIndex = 0;
            }
            else
            {
                // Hard-disk entries come first and USB entries after them, which fixes the indices
                // used by every other method.
                mUserBackgroundVideoList = new ArrayList<>();

                //HD1
                if (mUserBackgroundVideoOnHD1 != null)
                {
                    for (int i=0; i<mUserBackgroundVideoOnHD1.size(); i++)
                    {
                        mUserBackgroundVideoList.add(mUserBackgroundVideoOnHD1.get(i));
                        LOGCAT.DBG(DBG_FLAG,CLASS_NAME, "ListUserBgVideo", "HD: " + mUserBackgroundVideoOnHD1.get(i).AbsoluteFilePath);
                    }
                }

                //U-Disk
                if (mUserBackgroundVideoOnUsbDisk != null)
                {
                    for (int i=0; i<mUserBackgroundVideoOnUsbDisk.size(); i++)
                    {
                        mUserBackgroundVideoList.add(mUserBackgroundVideoOnUsbDisk.get(i));
                        LOGCAT.DBG(DBG_FLAG,CLASS_NAME, "ListUserBgVideo", "UsbDisk: " + mUserBackgroundVideoOnUsbDisk.get(i).AbsoluteFilePath);
                    }
                }

                mBgVideoNum = mUserBackgroundVideoList.size();

                // The old order and its position are discarded because indices into the previous
                // list are no longer valid.
                mPlayList = new int[mBgVideoNum];
                mPlayListIndex = 0;
                RandomPlayList();
            }

            if (mUserBackgroundVideoList == null)
            {
                mUserSelectUserBgVideoNode = null;
            }

            // An entry matches when its SourceID is equal and its FileName equal ignoring case;
            // folder and device are not compared, so a saved "Intro.mp4" tagged "4" matches
            // "intro.MP4" found on any USB device. The loop does not stop at the first hit: every
            // match gets Default "1" and the last one becomes the selection. If nothing matches,
            // the selection becomes null.
            if (mUserSelectUserBgVideoNode != null)
            {
                UserBgVideoNode mUserSelectBgVideo = null;
                for (int i=0; i<mUserBackgroundVideoList.size(); i++)
                {
                    if ( (mUserBackgroundVideoList.get(i).SourceID.compareTo(mUserSelectUserBgVideoNode.SourceID) == 0) &&
                         (mUserBackgroundVideoList.get(i).FileName.compareToIgnoreCase(mUserSelectUserBgVideoNode.FileName) == 0) )
                    {
                        mUserSelectBgVideo = mUserBackgroundVideoList.get(i);
                        mUserSelectBgVideo.Default = "1"; //Important!
                    }
                }
                mUserSelectUserBgVideoNode = mUserSelectBgVideo;
            }
        }
        catch (Exception mException)
        {
            // Any failure resets the list, the choice and the play order, so the object looks as
            // if nothing was found.
            mException.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "ListUserBgVideo", "Exception.");
            mUserBackgroundVideoList = null;
            mUserSelectUserBgVideoNode = null;
            mPlayList = null;
            mPlayListIndex = 0;
            mBgVideoNum = 0;
        }

        return mBgVideoNum;
    }

    /**
     * Overwrites any earlier file and returns true only when the write and close both succeed; a
     * null path returns false without touching the disk.
     */
    private boolean WriteToFile(String _FilePath, UserBgVideoNode _UserBgVideoNode)
    {
        if (_FilePath == null)
            return false;

        boolean mResult = false;
        FileOutputStream mFileOutputStream;
        ObjectOutputStream mObjectOutputStream;

        try
        {
            mFileOutputStream = new FileOutputStream(_FilePath);
            mObjectOutputStream = new ObjectOutputStream(mFileOutputStream);
            mObjectOutputStream.writeObject(_UserBgVideoNode);
            mObjectOutputStream.close();
            mResult = true;
        }
        catch (IOException mIOException)
        {
            mIOException.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "WriteToFile", "IOException.");
        }

        return mResult;
    }

    /**
     * A missing file, an I/O error or an unknown class all give null, which ListUserBgVideo treats
     * as no saved choice.
     */
    private UserBgVideoNode ReadFile(String _FilePath)
    {
        UserBgVideoNode mUserBgVideoNode = null;
        FileInputStream mFileInputStream;
        ObjectInputStream mObjectInputStream;

        try
        {
            File mFile = new File(_FilePath);
            if (!mFile.exists())
            {
                return null;
            }

            mFileInputStream = new FileInputStream(mFile);
            mObjectInputStream = new ObjectInputStream(mFileInputStream);
            mUserBgVideoNode = (UserBgVideoNode) mObjectInputStream.readObject();
            mObjectInputStream.close();
        }
        catch (IOException mIOException)
        {
            mIOException.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "ReadFile", "IOException<" + _FilePath + ">.");
            mUserBgVideoNode = null;
        }
        catch (ClassNotFoundException mClassNotFoundException)
        {
            mClassNotFoundException.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "ReadFile", "ClassNotFoundException.");
            mUserBgVideoNode = null;
        }

        return mUserBgVideoNode;
    }

    //MP4 Header Check
    private boolean IsBgVideoMP4(String _FilePath)
    {
        File mFile = new File(_FilePath);
        if (mFile.exists() == false)
        {
            return false;
        }

        // Files under 1,048,576 bytes are rejected before any read; a 900 KB clip, for example, is
        // never listed.
        if (mFile.length() < 1024*1024) //輸出資料量小於 1 MByte 無視
        {
            LOGCAT.DBG(DBG_FLAG,CLASS_NAME, "IsBgVideoMP4", "BgVideo MP4 Invalid File Size<" + _FilePath + ">.");
            return false;
        }

        boolean mRecorderVideo = false;
        byte[] mData256Byte = new byte[256];

        try
        {
            FileInputStream mFileInputStream = new FileInputStream(mFile);
            mFileInputStream.read(mData256Byte, 0, 256);
            mFileInputStream.close();
        }
        catch (Exception mException)
        {
            mException.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "IsBgVideoMP4", "Exception");
            return false;
        }

        // Bytes 4 to 7 must spell "ftyp" in any case, the box type that opens ISO base media
        // files; only these four of the 256 bytes read are examined.
        if ( ((mData256Byte[4]=='f') || (mData256Byte[4]=='F')) &&
             ((mData256Byte[5]=='t') || (mData256Byte[5]=='T')) &&
             ((mData256Byte[6]=='y') || (mData256Byte[6]=='Y')) &&
             ((mData256Byte[7]=='p') || (mData256Byte[7]=='P')) )
        {
            mRecorderVideo = true;
        }

        return mRecorderVideo;
    }

    //MPEG Header Check
    private boolean IsBgVideoMPEG(String _FilePath)
    {
        File mFile = new File(_FilePath);
        if (mFile.exists() == false)
        {
            return false;
        }

        // Same 1,048,576-byte minimum as the MP4 check.
        if (mFile.length() < 1024*1024) //輸出資料量小於 1 MByte 無視
        {
            LOGCAT.DBG(DBG_FLAG,CLASS_NAME, "IsBgVideoMPEG", "BgVideo MPEG Invalid File Size<" + _FilePath + ">.");
            return false;
        }

        byte[] mData256Byte = new byte[256];

        try
        {
            FileInputStream mFileInputStream = new FileInputStream(mFile);
            mFileInputStream.read(mData256Byte, 0, 256);
            mFileInputStream.close();
        }
        catch (Exception mException)
        {
            mException.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "IsBgVideoMPEG", "Exception.");
            return false;
        }

        boolean mRecorderVideo = false;

        // Only the first three bytes are tested, for the 00 00 01 start-code prefix used by MPEG
        // streams.
        if ( (mData256Byte[0]==0) && (mData256Byte[1]==0) && (mData256Byte[2]==1) )  //H264, MPEG-2...
        {
            mRecorderVideo = true;
        }

        LOGCAT.DBG(DBG_FLAG,CLASS_NAME, "IsBgVideoMPEG", "Result:"+mRecorderVideo+" <"+_FilePath+">.");
        return mRecorderVideo;
    }

    public int GetUserBgVideoNum()
    {
        // A null list counts as 0, the same as an empty one.
        if (mUserBackgroundVideoList == null)
            return 0;
        else
            return mUserBackgroundVideoList.size();
    }

    /**
     * Removes entries whose files no longer exist and sets the list to null when none are left.
     * The play order is rebuilt for the remaining list; the choice is not.
     */
    public void UpdateUserBgVideo()
    {
        if (mUserBackgroundVideoList == null)
            return;
        else if (mUserBackgroundVideoList.size() == 0)
            return;

        List<UserBgVideoNode> mHavePictureFileList = new ArrayList<>();
        // Each entry is checked against the disk; survivors keep their relative order and remain
        // the same node objects.
        for (int i=0; i<mUserBackgroundVideoList.size(); i++)
        {
            File mPathFile = new File(mUserBackgroundVideoList.get(i).AbsoluteFilePath);
            if (mPathFile.exists() == true)
                mHavePictureFileList.add(mUserBackgroundVideoList.get(i));
        }

        // The old list is emptied before it is replaced, and the kept nodes are the same objects,
        // so a selection whose file still exists stays linked to its entry.
        mUserBackgroundVideoList.clear();
        if (mHavePictureFileList.size() > 0) {
            mUserBackgroundVideoList = mHavePictureFileList;
            mPlayList = new int[mUserBackgroundVideoList.size()];
            mPlayListIndex = 0;
            RandomPlayList();
        }
        else
        {
            mUserBackgroundVideoList = null;
            LOGCAT.DBG(DBG_FLAG,CLASS_NAME, "UpdateUserBgVideo", "User background video is empty.");
        }
    }
}

/*
 * Holds the description and progress of one download (source URL, destination path, expected size
 * and MD5, status and percentage) and saves itself with Java serialization to an info file.
 * Setting the destination path also sets the info path, and the temporary path is the destination
 * plus .dtf, so all three files follow the destination's name. DownloadClass reads the URL, size,
 * paths and MD5 when it is built and writes status and percentage back through WriteToFile;
 * ReadFromFile copies a saved object's fields into this instance.
 */
package com.Pelrotix.Pelrotix.player;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class DownloadFileInfo implements Serializable {
    private static final String DBG_TAG = "PELROTIX";
    /**
     * A fixed id lets saved info files be deserialized after recompiling, as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 0L;
    /**
     * Values stored in mStatus; DownloadClass writes DOWNLOADING, STOP_DOWNLOAD, FINISH and FAULT.
     */
    public static final int STATUS_NOT_DOWNLOAD = 0;
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_PAUSE_DOWNLOAD = 2;
    public static final int STATUS_STOP_DOWNLOAD = 3;
    public static final int STATUS_FINISH = 4;
    public static final int STATUS_FAULT = -1;
    private String mTAG = "";
    private String mSourceURL = "";
    private String mDestinationFilePath = "";
    private String mMD5 = "";
    private long mSize = 0;
    private String mInfoFilePath = "";              // file.dif (Download information file)
    private int mDownloadProgressPercentage = 0;
    private boolean mContinuousDownloadFlag;
    private int mStatus = STATUS_NOT_DOWNLOAD;

    public String GetTAG(){ return mTAG;}
    public String GetSourceURL(){ return mSourceURL;}
    public String GetDestinationFilePath(){ return mDestinationFilePath;}
    /**
     * Returns empty when no destination path is set, so there is then no temporary name.
     */
    public String GetTemporaryDestinationFilePath(){
        int length;
        String ref = "";
        length = mDestinationFilePath.length();
        if (length > 0){
            ref = mDestinationFilePath + ".dtf";        //for example: file.mp4.dtf
        }
        return ref;
    }
    public boolean IsContinuousDownload(){return mContinuousDownloadFlag;}
    public String GetInfoFilePath(){ return mInfoFilePath;}
    public String GetMD5(){ return mMD5;}
    public long GetSize(){ return mSize;}
    public int GetDownloadProgressPercentage(){ return mDownloadProgressPercentage;}
    public int GetDownloadStatus(){ return mStatus;}
    public String GetFileName(){
        String fileName = "";
        // Everything after the last '/'; a URL without a slash, or one ending in '/', gives an
        // empty name.
        int index = mSourceURL.lastIndexOf('/');
        if (index > -1){
            try {
                fileName = mSourceURL.substring(index + 1);
            }
            catch (IndexOutOfBoundsException e){
                e.printStackTrace();
            }
        }
        return fileName;
    }
    public void SetDownloadStatus(int status){
        mStatus = status;
    }
    public void SetTAG(String ref){ mTAG = ref; }
    public void SetSourceURL(String ref){ mSourceURL = ref; }
    /**
     * Replaces the text from the last '.' with .dif, or appends .dif when there is no dot, so
     * video and video.mp4 both map to video.dif.
     */
    private String GetDefaultFilePath(){
        int index;
        String ref = "";

        if (mDestinationFilePath.length() > 0){
            index = mDestinationFilePath.lastIndexOf('.');
            if (index >= 0) {
                ref = mDestinationFilePath.substring(0, index) + ".dif";    //for example: file.dif (Download information file)
            }
            else{
                ref = mDestinationFilePath + ".dif";
            }
        }
        return ref;
    }
    public void SetDestinationFilePath(String ref){
        mDestinationFilePath = ref;
        // Keeps the info path in step with the destination; it becomes empty when ref is empty.
        mInfoFilePath = GetDefaultFilePath();
    }
    public void SetMD5(String ref){ mMD5 = ref;}
    public void SetSize(long ref){ mSize = ref;}
    public void SetmDownloadProgressPercentage(int ref){ mDownloadProgressPercentage = ref;}
    public void SetContinuousDownloadFlag(boolean ref){mContinuousDownloadFlag = ref;}
    /**
     * False when no info path is set, true when the file is already absent, otherwise whether the
     * deletion succeeded.
     */
    public boolean RemoveInfoFile(){
        int length;
        length = mInfoFilePath.length();
        if (length == 0){
            return false;
        }

        File file = new File (mInfoFilePath);
        if (!file.exists()){
            return true;
        }
        return file.delete();
    }
    /**
     * Same rules as RemoveInfoFile, applied to the destination file.
     */
    public boolean RemoveDestinationFile(){
        int length;
        length = mDestinationFilePath.length();
        if (length == 0){
            return false;
        }

        File file = new File(mDestinationFilePath);
        if (!file.exists()){
            return true;
        }
        return file.delete();
    }
    public boolean RemoveTemporaryFile(){
        int length;
        length = mDestinationFilePath.length();
        if (length == 0){
            return false;
        }

        // Builds the .dtf name directly, matching GetTemporaryDestinationFilePath.
        File file = new File(mDestinationFilePath + ".dtf");
        if (!file.exists()){
            return true;
        }
        return file.delete();
    }
    /**
     * Serializes the whole object, replacing any earlier file; any exception gives false.
     */
    private boolean WriteFile(String fileName){
        boolean bfReturn;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(fileName);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(this);
            oos.close();
            bfReturn = true;
        }
        catch (Exception e){
            e.printStackTrace();
            Log.e(DBG_TAG, "DownloadFileInfo Class : WriteFile() Exception. "+fileName);
            bfReturn = false;
        }
        finally {
            if (fos != null) {
                try {
                    fos.close();
                }
                catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
        return bfReturn;
    }
    public boolean WriteToFile(String fileName){ return WriteFile(fileName);}
    public boolean WriteToFile(){
        // Without an info path nothing is written and false is returned.
        int length = mInfoFilePath.length();
        if (length == 0){
            return false;
        }
        return WriteFile(mInfoFilePath);
    }
    /**
     * Returns null when the file is missing or cannot be deserialized; only the second case is
     * logged.
     */
    private DownloadFileInfo ReadFile(String fileName){
        DownloadFileInfo info = null;
        ObjectInputStream ois = null;
        FileInputStream fis = null;
        try {
            File rFile = new File(fileName);
            if (rFile.exists()){
                fis = new FileInputStream(rFile);
                ois = new ObjectInputStream(fis);
                info = (DownloadFileInfo)ois.readObject();
                ois.close();
            }
        }
        catch (Exception e){
            e.printStackTrace();
            Log.e(DBG_TAG, "DownloadFileInfo Class : ReadFile() Exception. "+fileName);
            if (ois != null) {
                try {
                    ois.close();
                }
                catch(IOException ioe) {
                    ioe.printStackTrace();
                    Log.e(DBG_TAG, "DownloadFileInfo Class : ReadFile() IOException. "+fileName);
                }
            }
            else if (fis != null) {
                try {
                    fis.close();
                }
                catch(IOException ioe) {
                    ioe.printStackTrace();
                    Log.e(DBG_TAG, "DownloadFileInfo Class : ReadFile() IOException. "+fileName);
                }
            }
        }
        return info;
    }

    /**
     * Copies every saved field into this object, including mInfoFilePath, so a later WriteToFile()
     * targets the path stored in the file.
     */
    public boolean ReadFromFile(String fileName){
        boolean bfReturn = false;
        DownloadFileInfo info = ReadFile(fileName);
        if (info != null){
            mTAG = info.GetTAG();
            mSourceURL = info.GetSourceURL();
            mDestinationFilePath = info.GetDestinationFilePath();
            mMD5 = info.GetMD5();
            mSize = info.GetSize();
            mDownloadProgressPercentage = info.GetDownloadProgressPercentage();
            mStatus = info.GetDownloadStatus();
            mInfoFilePath = info.GetInfoFilePath();
            mContinuousDownloadFlag = info.IsContinuousDownload();
            bfReturn = true;
        }
        return bfReturn;
    }

    /**
     * Same as ReadFromFile(String), but reads from the current info path and gives false if none
     * is set.
     */
    public boolean ReadFromFile(){
        boolean bfReturn = false;
        int length = mInfoFilePath.length();
        if (length == 0){
            return false;
        }

        DownloadFileInfo info = ReadFile(mInfoFilePath);
        if (info != null){
            mTAG = info.GetTAG();
            mSourceURL = info.GetSourceURL();
            mDestinationFilePath = info.GetDestinationFilePath();
            mMD5 = info.GetMD5();
            mSize = info.GetSize();
            mDownloadProgressPercentage = info.GetDownloadProgressPercentage();
            mStatus = info.GetDownloadStatus();
            mInfoFilePath = info.GetInfoFilePath();
            mContinuousDownloadFlag = info.IsContinuousDownload();
            bfReturn = true;
        }
        return bfReturn;
    }
}

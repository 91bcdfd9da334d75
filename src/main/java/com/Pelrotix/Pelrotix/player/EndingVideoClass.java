/*
 * Picks the next ending video by alternating between two folders of .mp4 files, rootPath/ending/0
 * and rootPath/ending/a. Both folders are listed once, on the first GetEndingFilePath call, and
 * each list is walked round-robin with its own index, so successive calls return a 0 file, an a
 * file, a 0 file, and so on.
 */
package com.Pelrotix.Pelrotix.player;

import java.io.File;
import java.io.FilenameFilter;

public class EndingVideoClass {
    private String DBG_TAG = "PELROTIX";
    private String [] mEndingFileName;
    private String [] mAdvertisement;
    private boolean mIsListDir;
    private int mSwitchFlag;
    private int mEndingIndex;
    private int mAdvertisementIndex;
    public boolean mIsPlayEnding;


    EndingVideoClass(){
        Release();
        mSwitchFlag = 0;
        mIsPlayEnding = false;
        // Indexes start at -1 so the first increment selects entry 0.
        mEndingIndex = -1;
        mAdvertisementIndex = -1;
    }

    /**
     * Clears the cached lists so the next GetEndingFilePath lists the folders again; indexes and
     * the alternation are kept.
     */
    public void Release() {
        mEndingFileName = null;
        mAdvertisement = null;
        mIsListDir = false;
    }

    private String[] ListDir(String dirPath) {
        File dir = new File(dirPath);
        String[] children = dir.list(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                if(name.toLowerCase().endsWith(".mp4")) return true;
                else return false;
            }
        });
        // An empty folder gives null rather than an empty array.
        if (children.length == 0) return null;
        else return children;
    }

    private void ListEndingAndAdvertisementVideo(String rootPath) {
        if (mIsListDir == true) return;
        mIsListDir = true;
        mEndingFileName = ListDir(rootPath + "/ending/0");
        mAdvertisement = ListDir(rootPath + "/ending/a");
    }

    public String GetEndingFilePath(String rootPath) {
        int switchFlag;
        String filePath = "";
        ListEndingAndAdvertisementVideo(rootPath);
        switchFlag = mSwitchFlag;
        switch(switchFlag) {
            case 0:
                mEndingIndex++;
                if (mEndingIndex >= mEndingFileName.length) mEndingIndex = 0;
                filePath = rootPath + "/ending/0/" + mEndingFileName[mEndingIndex];
                mSwitchFlag = 1;
                break;
            case 1:
                mAdvertisementIndex++;
                if (mAdvertisementIndex >= mAdvertisement.length) mAdvertisementIndex = 0;
                filePath = rootPath + "/ending/a/" + mAdvertisement[mAdvertisementIndex];
                mSwitchFlag = 0;
                break;
        }
        return filePath;
    }

}

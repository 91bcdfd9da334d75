/*
 * Pairs a DownloadFileInfo with the DownloadClass thread built from it. SetDownloadFileInfo must
 * come first; the info object is then shared with the thread, so status it writes is seen here.
 */
package com.Pelrotix.Pelrotix.player;

import android.content.Context;

public class DownloadTaskClass{
    private static final String DBG_TAG = "PELROTIX";
    private DownloadFileInfo mDownloadFileInfo = null;
    private DownloadClass mDownloadFunction = null;

    public DownloadFileInfo GetDownloadFileInfo(){
        return mDownloadFileInfo;         // Shallow copy
    }

    public void SetDownloadFileInfo(DownloadFileInfo ref){
        mDownloadFileInfo = ref;         // Shallow copy
    }

    public DownloadClass GetDownloadFunction(){
        return mDownloadFunction;         // Shallow copy
    }

    public boolean SetDownloadFunction(Context context){
        // Shallow copy
        if (mDownloadFileInfo != null) {
            mDownloadFunction = new DownloadClass(context, mDownloadFileInfo);
            return true;
        }
        return false;
    }

    public boolean RemoveDownloadFile(){
        if (mDownloadFileInfo != null){
            // Stops at the first failed removal, leaving the later files in place; an absent file
            // counts as removed.
            if (mDownloadFileInfo.RemoveInfoFile() && mDownloadFileInfo.RemoveTemporaryFile() && mDownloadFileInfo.RemoveDestinationFile()){
                return true;
            }
        }
        return false;
    }
}

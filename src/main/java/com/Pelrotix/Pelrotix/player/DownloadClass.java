/*
 * Downloads one file over HTTP on a background thread into a temporary file, resuming from that
 * file's length with a Range request, then optionally checks an MD5 and renames the result to the
 * destination path. The constructor copies URL, size and both paths from a DownloadFileInfo, and
 * StartDownload or ResumeDownload start the thread. PauseDownload and StopDownload only flip
 * volatile flags that run() polls between reads. Progress and status are written back into the
 * shared DownloadFileInfo and saved through its WriteToFile, and an optional UIfunction callback
 * hears of progress, finish or fault. Both start methods call Thread.start, so an instance can be
 * started only once.
 */
package com.Pelrotix.Pelrotix.player;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DownloadClass extends Thread {
    private static final String DBG_TAG = "PELROTIX";
    private Context mContext;
    /**
     * Cleared by StopDownload or on a read, write, MD5 or rename fault; volatile so run() sees a
     * change made on another thread.
     */
    private volatile boolean mbfDownLoad;                                   // Download running flag
    /**
     * Set by PauseDownload; while true run() closes its stream and idles in one-second sleeps,
     * then reconnects with a Range request once it is cleared.
     */
    private volatile boolean mbfPauseDownLoad;
    private DownloadFileInfo mudfInfo;
    private String mSourceURL;
    /**
     * Expected total byte count, used as the divisor for every percentage; for example 3,000,000
     * bytes done of 12,000,000 gives 25.
     */
    private long mSourceFileSize;
    private String mDestinationFilePath;
    /**
     * Partial data is appended here and renamed to mDestinationFilePath only after a complete,
     * verified download.
     */
    private String mTemporaryDestinationFilePath;
    /**
     * Optional listener; every callback is made from the download thread, not from the thread that
     * set it.
     */
    private UIfunction mUIfunction = null;

    //--------------------------------------------------------------------------------
    /**
     * function: DownloadClass
     * description: 建構子 Constructor 執行緒開始前設定
     * arguments:
     * @param    context
     * @param    info
     * return:
     */
    public DownloadClass(Context context, DownloadFileInfo info){
        mContext = context;
        mbfDownLoad = true;
        mbfPauseDownLoad = false;

        mudfInfo = info;
        // Values are copied once here, so later changes to the info object's URL, size or paths do
        // not reach this download.
        mSourceURL = mudfInfo.GetSourceURL();
        mSourceFileSize = mudfInfo.GetSize();
        mDestinationFilePath = mudfInfo.GetDestinationFilePath();
        mTemporaryDestinationFilePath = mudfInfo.GetTemporaryDestinationFilePath();
        mUIfunction = null;
    }
    //--------------------------------------------------------------------------------
    /**
     * function: SetUIfunction
     * description: 設定 UI 功能
     * arguments:
     * @param    uif
     * return:
     */
    public void SetUIfunction(UIfunction uif){
        mUIfunction = uif;
    }
    //--------------------------------------------------------------------------------
    /**
     * function run
     * description: override thread function
     * arguments:
     * return:
     */
    @Override
    public void run() {
        // Reads arrive in 8 KB chunks and are gathered into a 512 KB block, so the temporary file
        // is appended and progress reported once per 512 KB rather than once per read.
        final int BUFFER_SIZE = 1024*8;
        final int DATA_BUFFER_SIZE = 1024*512;

        boolean bfExit = false;
        boolean bfDownloadFinish = false;
        boolean bfDownloadFault = false;

        long fileSize;
        int percentage;
        byte[] buffer = new byte[BUFFER_SIZE];
        byte[] dataBuffer = new byte[DATA_BUFFER_SIZE];
        int recv, offset, dataOffset;

        InputStream inputStream = null;
        try {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            URL url = new URL(mSourceURL);
            mbfDownLoad = true;
            mbfPauseDownLoad = false;
            fileSize = 0;
            percentage = 0;
            bfExit = false;
            bfDownloadFinish = false;
            bfDownloadFault = false;
            // Each pass opens one connection; a pause sends control back here to wait and
            // reconnect, a stop or fault makes the next pass break at once, and a lost network or
            // bad response code ends the loop directly.
            while (!bfExit) {
                // Idles while paused; a StopDownload during the pause ends the wait and the
                // following check leaves the loop.
                while (mbfPauseDownLoad & mbfDownLoad){
                    sleep(1000);
                }
                if (!mbfDownLoad) break;

                HttpURLConnection httpurlconnection = (HttpURLConnection)url.openConnection();
                httpurlconnection.setRequestProperty("User-Agent", "NetFox");

                // Resume point: an existing temporary file's length becomes the start of the byte
                // range, so a 1,048,576-byte file sends bytes=1048576-, and it also sets the
                // starting percentage.
                File WriteFile = new File(mTemporaryDestinationFilePath);
                if (WriteFile.exists()){
                    fileSize = WriteFile.length();
                    percentage = (int)((fileSize*100)/mSourceFileSize);
                    httpurlconnection.setRequestProperty("RANGE", "bytes=" + fileSize + "-");
                }
                // 206 means the server honoured the range and the body continues the temporary
                // file; 200 means the body starts from byte 0.
                int returnCode = httpurlconnection.getResponseCode();
                if (returnCode == HttpURLConnection.HTTP_OK || returnCode == HttpURLConnection.HTTP_PARTIAL) {
                    if (returnCode == HttpURLConnection.HTTP_OK && WriteFile.exists()) {
                        // The whole file is sent from byte 0, so the partial data is discarded.
                        if (!WriteFile.delete()) Log.e(DBG_TAG, "DownLoadClass : run() delete fault!");
                        fileSize = 0;
                        percentage = 0;
                    }
                    inputStream = httpurlconnection.getInputStream();                       //連線取得網頁內容
                    // The info file records DOWNLOADING and the starting percentage before the
                    // first byte is read.
                    mudfInfo.SetmDownloadProgressPercentage(percentage);
                    mudfInfo.SetDownloadStatus(DownloadFileInfo.STATUS_DOWNLOADING);
                    mudfInfo.WriteToFile();
                } else {
                    Log.e(DBG_TAG, "DL File : ResponseCode not 200 or 206 !");
                    bfExit = true;
                    break;
                }

                // Start download
                dataOffset = 0;
                // Reads until end of stream, a stop, a pause, a lost network, or a read or write
                // failure.
                while (mbfDownLoad) {
                    // Ending here leaves the fault flag clear, so the status saved after the loop
                    // is STOP_DOWNLOAD.
                    if (!IsConnectedOrConnecting()){
                        bfExit = true;                                                    //若網路斷開則結束
                        break;
                    }
                    // Bytes gathered in dataBuffer but not yet written are dropped; this stays
                    // consistent because the next Range request starts from the temporary file's
                    // length, which excludes them.
                    if (mbfPauseDownLoad) {
                        inputStream.close();                                               //web I/O stream
                        inputStream = null;
                        break;
                    }
                    try {
                        // A result of zero or less is handled as end of stream by the else branch.
                        recv = inputStream.read(buffer, 0, BUFFER_SIZE);
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                        Log.e(DBG_TAG, "Download Fault: " + mSourceURL + " Read Error.");
                        bfDownloadFault = true;
                        mbfDownLoad = false;
                        break;
                    }
                    if (recv > 0) {
                        offset = 0;
                        // Copies byte by byte; when the block fills, exactly DATA_BUFFER_SIZE
                        // bytes are appended and fileSize grows by that much, so with
                        // mSourceFileSize 2,097,152 the first full block gives 524288*100/2097152
                        // = 25.
                        while (offset < recv) {
                            dataBuffer[dataOffset] = buffer[offset];
                            dataOffset++;
                            offset++;
                            if (dataOffset >= DATA_BUFFER_SIZE){
                                if (!WriteDownloadFile(mTemporaryDestinationFilePath, dataBuffer, DATA_BUFFER_SIZE)) {
                                    Log.e(DBG_TAG, "Download Fault: " + mSourceURL + " Write Download File Error.");
                                    bfDownloadFault = true;
                                    mbfDownLoad = false;
                                    dataOffset = 0;
                                    // This break only leaves the copy loop; clearing mbfDownLoad
                                    // is what ends the read loop after the sleep.
                                    break;
                                }
                                fileSize += (long)(DATA_BUFFER_SIZE);
                                percentage = (int)((fileSize*100)/mSourceFileSize);

                                mudfInfo.SetmDownloadProgressPercentage(percentage);
                                if (mUIfunction != null) mUIfunction.Downloading(percentage);      // UIfunction->Downloading
                                dataOffset = 0;
                            }
                        }
                        sleep(3);  // sleep 3 ms
                    }
                    else{
                        // Finish is set when the final partial block is written successfully, or
                        // at once when no partial block remains.
                        if (dataOffset > 0){
                            if (WriteDownloadFile(mTemporaryDestinationFilePath, dataBuffer, dataOffset)) {
                                // Download finish.
                                bfDownloadFinish = true;
                            } else {
                                Log.e(DBG_TAG, "Download Fault: " + mSourceURL + " Write Download File Error.");
                                bfDownloadFault = true;
                                mbfDownLoad = false;
                            }
                            dataOffset = 0;
                        } else {
                            bfDownloadFinish = true;
                        }
                        break;
                    }
                }

                // The MD5 is checked only when the info carries a non-blank expected value; case
                // and the expected string's surrounding spaces are ignored, and a mismatch deletes
                // the temporary file so the next attempt starts from byte 0.
                if (bfDownloadFinish){
                    String expectedMD5 = mudfInfo.GetMD5();
                    if (expectedMD5 != null && expectedMD5.trim().length() > 0) {
                        String actualMD5 = CalculateMD5(WriteFile);
                        if (actualMD5 == null || !actualMD5.equalsIgnoreCase(expectedMD5.trim())) {
                            Log.e(DBG_TAG, "Download Fault: " + mSourceURL + " MD5 mismatch.");
                            if (!WriteFile.delete()) Log.e(DBG_TAG, "DownLoadClass : run() delete fault!");
                            bfDownloadFinish = false;
                            bfDownloadFault = true;
                            mbfDownLoad = false;
                        }
                    }
                }

                if (bfDownloadFinish){
                    // If the rename fails, the temporary file is left in place and the download is
                    // reported as a fault.
                    if (!WriteFile.renameTo(new File(mDestinationFilePath))) {
                        Log.e(DBG_TAG, "DownLoadClass : run() rename fault!");
                        bfDownloadFinish = false;
                        bfDownloadFault = true;
                        mbfDownLoad = false;
                    }
                }

                // Each pass that got a 200 or 206 saves exactly one outcome: FINISH at 100%,
                // FAULT, or STOP_DOWNLOAD for a pause, stop or lost network; the callback hears
                // only finish and fault.
                if (bfDownloadFinish){
                    bfExit = true;

                    mudfInfo.SetmDownloadProgressPercentage(100);
                    mudfInfo.SetDownloadStatus(DownloadFileInfo.STATUS_FINISH);
                    mudfInfo.WriteToFile();
                    if (mUIfunction != null) mUIfunction.DownloadFinish();                      // UIfunction->DownloadFinish
                    // Download finish end.
                }
                else{
                    mudfInfo.SetmDownloadProgressPercentage(percentage);
                    if (bfDownloadFault) {
                        mudfInfo.SetDownloadStatus(DownloadFileInfo.STATUS_FAULT);
                        mudfInfo.WriteToFile();
                        if (mUIfunction != null) mUIfunction.DownloadFault();              // UIfunction->DownloadFault
                    }
                    else {
                        mudfInfo.SetDownloadStatus(DownloadFileInfo.STATUS_STOP_DOWNLOAD);
                        mudfInfo.WriteToFile();
                    }
                }
            } // while(!bfExit)
        }
        catch (IOException e) {
            // Exceptions ending the thread here, such as a malformed URL or an interrupt during
            // sleep, leave the saved status as last written.
            e.printStackTrace();
            Log.e(DBG_TAG, "DownLoadClass : run() IOException!");
        }
        catch (Exception e) {
            e.printStackTrace();
            Log.e(DBG_TAG, "DownLoadClass : run() Exception!");
        }
        finally {
            // Closes a stream still open after a finish, fault or exception; a pause has already
            // closed and nulled it.
            if (inputStream!=null) {
                try {
                    inputStream.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                    Log.e(DBG_TAG, "DownLoadClass : run() IOException!");
                }
            }
        }
    }
    //--------------------------------------------------------------------------------
    /**
     * function: StartDownload
     * description: start download
     * arguments:
     * @param    overwriteExistFile    delete an already downloaded file and download again
     */
    public void StartDownload(boolean overwriteExistFile){
        // Does nothing without a network. An existing destination file stops the start unless
        // overwriteExistFile, in which case it is deleted first; the temporary file is untouched,
        // so partial data still resumes.
        if (!IsConnectedOrConnecting()) return;

        File file = new File(mDestinationFilePath);
        if (file.exists()){
            if (!overwriteExistFile) return;
            file.delete();
        }
        this.start();
    }
    //--------------------------------------------------------------------------------
    /**
     * function: ResumeDownload
     * description: 接續上次下載
     */
    public void ResumeDownload(){
        // Same as StartDownload minus the destination-file check; run() resumes from the temporary
        // file's length either way.
        if (!IsConnectedOrConnecting()) return;
        this.start();
    }
    //--------------------------------------------------------------------------------
    /**
     * function: PauseDownload
     * description: 暫停下載
     * arguments:
     * @param    bfPause
     * return:
     */
    public void PauseDownload(boolean bfPause){
        // Takes effect at the next check in the read loop; passing false lets the idle loop
        // reconnect.
        mbfPauseDownLoad = bfPause;
    }
    //--------------------------------------------------------------------------------
    /**
     * function: StopDownload
     * description: 終止下載
     * arguments:
     * return:
     */
    public void StopDownload(){
        // Only clears the flag; run() notices it at its next check, so a read or sleep already
        // under way completes first.
        mbfDownLoad = false;
    }
    //--------------------------------------------------------------------------------
    /**
     * function: WriteDownloadFile
     * description: 寫入下載檔內
     * arguments:
     * @param    outputFile
     * @param    buffer
     * @param    length
     * @return   true if the data was written
     */
    private boolean WriteDownloadFile(String outputFile, byte[] buffer, int length){
        // Opens and closes the file on each call; append mode keeps earlier blocks, so the file's
        // length stays equal to the bytes written so far, the value run() uses as its resume
        // offset.
        boolean bfReturn = true;
        File wFile = new File(outputFile);
        FileOutputStream fos = null;
        try {
            if (wFile.exists()){
                fos = new FileOutputStream(wFile, true);             //Open file in append mode
            }
            else {
                fos = new FileOutputStream(wFile, false);           //Create new file
            }
            fos.write(buffer, 0, length);                            //Write net content
            fos.close();                                                //關閉 file I/O Stream
            // Nulling fos stops the finally block from closing it a second time.
            fos = null;
        }
        catch (Exception e){
            e.printStackTrace();
            Log.e(DBG_TAG, "WriteDownloadFile() fault! Exception. "+outputFile);
            bfReturn = false;
        }
        finally {
            if (fos != null) {
                try {
                    fos.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bfReturn;
    }
    //--------------------------------------------------------------------------------
    /**
     * function IsConnectedOrConnecting
     * description: Activity / BroadcastReceiver has access
     * 1.在清單增加 android.permission.ACCESS_NETWORK_STATE  權限
     * 2.在 import android.content.Context 與 android.net.ConnectivityManager
     * 3.this.mContext 參照至 ActivityObjectInstance
     * arguments:
     * return 若網路有連線則回覆 true else false
     */
    private Boolean IsConnectedOrConnecting() {
        // True for an active network that is connected or still connecting; no active network
        // gives false.
        ConnectivityManager connMgr = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
        if (activeInfo != null && activeInfo.isConnectedOrConnecting()) {
            return true;
        } else {
            return false;
        }
    }
    //--------------------------------------------------------------------------------
    /**
     * function CalculateMD5
     * description: 計算 MD5
     * arguments:
     * @param      file
     * return 檔案的 MD5 (32 位十六進位字串), 失敗則 return null
     */
    private String CalculateMD5(File file){
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        }
        catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
            Log.e(DBG_TAG, "CalculateMD5() NoSuchAlgorithmException!");
            return null;
        }
        InputStream is;
        try {
            is = new FileInputStream(file);

        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.e(DBG_TAG, "CalculateMD5() FileNotFoundException!");
            return null;
        }

        try {
            byte[] buffer, hash;
            int read;
            buffer = new byte[8192];

            // Streams the file in 8 KB pieces so it is not loaded into memory at once.
            while ((read = is.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            hash = digest.digest();
            BigInteger bigInt = new BigInteger(1, hash);
            // BigInteger drops leading zero bytes, so the hex string is left-padded to 32
            // characters; a hash starting with byte 0x0a would otherwise print as 31 digits.
            String output = String.format("%32s", bigInt.toString(16)).replace(' ', '0');
            return output;
        }
        catch (IOException e) {
            e.printStackTrace();
            Log.e(DBG_TAG, "CalculateMD5() IOException!");
            return null;
        }
        finally {
            try {
                // A failed close returns null from finally, replacing the computed hash.
                is.close();
            }
            catch (IOException e) {
                e.printStackTrace();
                Log.e(DBG_TAG, "CalculateMD5() IOException!");
                return null;
            }
        }
    }
    //--------------------------------------------------------------------------------
    public interface UIfunction{
        /**
         * Called from the download thread: DownloadFinish after the rename, Downloading with the
         * percentage after each 512 KB block, DownloadFault after a read, write, MD5 or rename
         * failure.
         */
        void DownloadFinish();
        void Downloading(int percentage);
        void DownloadFault();
    }
    //--------------------------------------------------------------------------------
}

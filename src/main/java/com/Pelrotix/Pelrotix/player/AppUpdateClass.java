/*
 * Checks whether a newer build of the app is offered, downloads it and hands it to the system
 * package installer. UpdateAPK is the entry point: it passes the server JSON to
 * AppVersionCheckByServer, which stores the target version, MD5 checksum and download URL in
 * fields. It then either offers to install an already downloaded APK whose MD5 matches, or offers
 * to download one. A download runs DownloadAPK on a worker thread, which reports progress and
 * outcome through a Handler on the UI thread; that Handler updates the progress dialog and starts
 * installation on success. The worker and UI share mDownloadProgressValue and the volatile stop
 * and finish flags, and a successful AppVersionCheckByServer must come first because the URL and
 * checksum are set nowhere else after construction.
 */
package com.Pelrotix.Pelrotix.player;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.Pelrotix.Pelrotix.R;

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

import org.json.JSONException;
import org.json.JSONObject;

//online:APP版本檢查
//online:APP更新

public class AppUpdateClass {

    /**
     * Log tag used by every Log call in the class, including PRINTF_DBG and PRINTF_ERR.
     */
    static private final String DBG_TAG = "PELROTIX";

    // 返回 App 版本檢查結果(已經是最新版) APP_VERSION_CHECK_RESULT_IS_NEW_VERSION: 是,App已經是最新版. APP_VERSION_CHECK_RESULT_UPDATE_APK: App需要更新.
    static final public int APP_VERSION_CHECK_RESULT_IS_NEW_VERSION = 0; // App已經是最新版.
    static final public int APP_VERSION_CHECK_RESULT_UPDATE_APK = 1;

    //返回值錯誤 APP_VERSION_CHECK_RESULT_INVALID_UPDATE_DATA:網路檢查是正常的,但是取得的更新資料有問題. APP_VERSION_CHECK_RESULT_NOT_ONLINE: Function AppVersionCheckByServer() 沒有取得網路上的資料. APP_VERSION_CHECK_RESULT_FUNCTION_ERROR:function 內部異常.
    static final public int APP_VERSION_CHECK_RESULT_INVALID_UPDATE_DATA = -2;
    /**
     * UpdateAPK tests for this code to decide whether to fall back to reading the version from a
     * local APK file instead of the server data.
     */
    static final private int APP_VERSION_CHECK_RESULT_NOT_ONLINE = -1;
    static final private int APP_VERSION_CHECK_RESULT_FUNCTION_ERROR = -3;

    /**
     * Values for Message.what sent from the download thread to mDownloadProgressHandler; 0
     * refreshes the progress bar, 1 starts installation, and 2, 4 and 5 turn the progress dialog
     * into a cancelable failure notice.
     */
    static final private int APK_DOWNLOAD_UPDATE_PROGRESS = 0;
    static final private int APK_DOWNLOAD_FINISH = 1;
    static final private int APK_DOWNLOAD_ERROR_MD5 = 2;
    static final private int APK_DOWNLOAD_ERROR_UPDATE_APK_NOT_EXIST = 4;//更新APK不存在
    static final private int APK_DOWNLOAD_ERROR = 5;//下載檔案失敗

    /**
     * Fixed file name, so every download overwrites, and every check and install reads, the same
     * single pending update file.
     */
    static final private String DOWNLOAD_APK_FILENAME ="update.apk";

    /**
     * Created anew for each accepted download and touched only from the Handler and button
     * callbacks on the UI thread.
     */
    private ProgressDialog mDownloadProgressDialog; //更新進度對話框
    private Handler mDownloadProgressHandler;
    /**
     * The download thread writes the percentage here and the Handler reads it when
     * APK_DOWNLOAD_UPDATE_PROGRESS arrives; the message itself carries no value.
     */
    private int mDownloadProgressValue; //更新進度數值
    private Thread mDownLoadApkThread;
    /**
     * Receives DownloadAPK's return value when the worker ends, so it is true only after a
     * complete download whose MD5 matched.
     */
    private volatile boolean mIsDownloadFinish; //Download APK and MD5 verify finish ?
    /**
     * Starts true, cleared just before the worker starts, and set again by the cancel button;
     * DownloadAPK's read loop checks it before each chunk.
     */
    private volatile boolean mIsStopDownload; //停止下載執行緒

    private Runnable mDownloadApkRunnable;

    private Context mContext;
    private boolean mIsUpdateAPKExist;

    private int mCurrentVersionCode;//當前App版本號
    private String mCurrentVersionName; //當前App版本名稱
    private int mUpdateVersionCode;//更新App的版本號, 根據[AppVersionCheckByServer()]取得.
    private String mUpdateVersionName; //更新App的版本名稱, 根據[AppVersionCheckByServer()]取得.
    private String mUpdateVersionCheckSum;     //更新的App MD5校驗碼(B2F52D3984298ED3208D61EEC03B04F8),根據[AppVersionCheckByServer()]取得.
    private String mUpdateVersionPath;         //更新的App檔案路徑(http://),根據[AppVersionCheckByServer()]取得.
    private String mUpdateVersionDetail;

    /**
     * Empty checksum and path mean DownloadAPK returns false without opening any URL if no server
     * check has stored values yet.
     */
    public AppUpdateClass(Context context) {
        mContext = context;
        mIsDownloadFinish = false;
        mIsUpdateAPKExist = false;
        mIsStopDownload = true;
        mUpdateVersionCheckSum = "";
        mUpdateVersionPath = "";
    }

    /**
     * Reads string fields VerName, VerCode, CheckSum, Path and Detail; getString throws for a
     * missing key, which maps to -3. Returns 1 when the server VerCode is above the installed
     * versionCode and 0 otherwise: installed 12 with server "13" gives 1, server "12" or "11"
     * gives 0. The fields are stored only when parsing and number conversion both succeed, so on
     * any failure they keep earlier values.
     */
    public int AppVersionCheckByServer(String strJSON)
    {
        // Null and empty input both yield -1, which UpdateAPK treats as the server being
        // unreachable.
        if (strJSON == null) {//app端沒有跟server reponse進行下載apk JSON,錯誤代碼:APP_VERSION_CHECK_RESULT_NOT_ONLINE = -1;
            return APP_VERSION_CHECK_RESULT_NOT_ONLINE;//-1
        }
        if (strJSON.length() == 0) {
            return APP_VERSION_CHECK_RESULT_NOT_ONLINE;//-1
        }

        // Assumes an update is needed; lowered to 0 below when the installed code is at least the
        // server code.
        int retval = APP_VERSION_CHECK_RESULT_UPDATE_APK;//1
        //檢查當前版本，包括版本名稱 VerName 和版本號 VerCode
        String strCurrVerName = null;
        int iCurrVerCode = 0;
        //取得目前App的版本號
        try {
            //由 App 取得目前版本名稱.
            strCurrVerName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
            //由 App 取得目前版本號.
            iCurrVerCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            PRINTF_ERR("AppVersionCheckByServer() NameNotFoundException!");
            return APP_VERSION_CHECK_RESULT_FUNCTION_ERROR;//錯誤代碼:-3
        }

        String strVerName;
        String strVerCode;
        String strVerCheckSum;
        String strVerPath;
        String strVerDetail;
        try {
            //由 Server 的 JSON 反解析出的資料 得到要更新的 APK 名稱.
            JSONObject objJson = new JSONObject(strJSON);
            strVerName = objJson.getString("VerName");
            strVerCode = objJson.getString("VerCode");
            strVerCheckSum = objJson.getString("CheckSum");
            strVerPath = objJson.getString("Path");
            strVerDetail = objJson.getString("Detail");
            // Detail may be empty, but an empty checksum, name, code or path makes the whole
            // record invalid (-2).
            if ((strVerCheckSum.length() == 0) || (strVerName.length() == 0) ||
                    (strVerCode.length() == 0) || (strVerPath.length() == 0)) {//此時為無效  invalid update information.
                PRINTF_ERR("AppVersionCheckByServer(): online update error,invalid app update info.");
                return APP_VERSION_CHECK_RESULT_INVALID_UPDATE_DATA;//-2
            }
            // A checksum of "0" is rejected as invalid too, separately from the empty check.
            if (strVerCheckSum.compareToIgnoreCase("0")==0) {
                PRINTF_ERR("AppVersionCheckByServer(): online update error,invalid app update info.");
                return APP_VERSION_CHECK_RESULT_INVALID_UPDATE_DATA;
            }

        } catch (JSONException e) {//exception
            e.printStackTrace();
            PRINTF_ERR("AppVersionCheckByServer() JSONException!");
            return APP_VERSION_CHECK_RESULT_FUNCTION_ERROR;//錯誤代碼:-3
        }

        //比較版本號,看是否需要更新
        try {
            // Non-numeric text such as "13a" throws NumberFormatException here, giving -3 before
            // any field is written.
            int iVerCode = Integer.valueOf(strVerCode);
            if (iCurrVerCode >= iVerCode) {
                retval = APP_VERSION_CHECK_RESULT_IS_NEW_VERSION;//0
            }

            //由 Server 的 JSON 反解析出的資料 取得這一次有更新的版本資訊.
            mCurrentVersionName = strCurrVerName;
            mCurrentVersionCode = iCurrVerCode;
            mUpdateVersionName = strVerName;
            mUpdateVersionCode = iVerCode;
            mUpdateVersionCheckSum = strVerCheckSum;
            mUpdateVersionPath = strVerPath;
            mUpdateVersionDetail = strVerDetail;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            PRINTF_ERR("AppVersionCheckByServer() NumberFormatException! Json String Of 'VerCode' To Integer Fault!");
            return APP_VERSION_CHECK_RESULT_FUNCTION_ERROR;//錯誤代碼:-3
        }

        return retval;
    }

    /**
     * Reads versionCode from the APK archive at the given path and compares it with the installed
     * app: 1 only when the archive's code is strictly greater, 0 when equal or lower, -3 when the
     * archive cannot be parsed or the package lookup fails.
     */
    private int AppVersionCheckByApkFile(String strAPKFilePath)
    {
        int retval = APP_VERSION_CHECK_RESULT_IS_NEW_VERSION;//app為最新版本 0

        //取得目前app的版本號和版本名稱
        String strCurrVerName = null;
        int iCurrentVerCode = 0;
        String strVerName = null;
        int iVerCode = 0;
        //由更新App 取得更新版本名稱.
        PackageManager pm = mContext.getPackageManager();
        PackageInfo packageInfo = pm.getPackageArchiveInfo(strAPKFilePath, 0);
        if (packageInfo == null) {//更新APK無法解析
            return APP_VERSION_CHECK_RESULT_FUNCTION_ERROR;//錯誤代碼:-3
        }
        strVerName = packageInfo.versionName;
        iVerCode = packageInfo.versionCode;
        try {
            //由目前 App 取得目前版本名稱.
            strCurrVerName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
            //由目前 App 取得目前版本號.
            iCurrentVerCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            PRINTF_ERR("AppVersionCheckByApkFile() NameNotFoundException!");
            return APP_VERSION_CHECK_RESULT_FUNCTION_ERROR;//錯誤代碼:-3
        }

        //比較版本號,看是否需要更新
        if (iCurrentVerCode < iVerCode ) {
            retval = APP_VERSION_CHECK_RESULT_UPDATE_APK;//1
        }

        return retval;
    }

    /**
     * Streams the file through an MD5 digest in 8 KB blocks and returns 32 lowercase hex digits.
     * Returns null when MD5 is unavailable, the file cannot be opened, a read fails or closing
     * fails.
     */
    private String CalculateMD5(File file) {

        java.security.MessageDigest digest = null;

        try {
            digest = java.security.MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            Log.e(DBG_TAG, "AppUpdateClass.CalculateMD5() NoSuchAlgorithmException!");
            return null;
        }

        InputStream fis = null;

        try {
            fis = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.e(DBG_TAG, "AppUpdateClass.CalculateMD5() FileNotFoundException!");
            return null;
        }

        byte[] buffer = new byte[8192];

        int len = 0;
        String strMD5 = null;
        try {
            // read returns -1 at end of file, which ends the loop.
            while ((len = fis.read(buffer)) > 0) {
                digest.update(buffer, 0, len);
            }

            // Signum 1 keeps the number non-negative, but toString(16) drops leading zeros: a
            // digest starting with byte 0x0A gives 31 digits, and the %32s padding with '0'
            // restores the leading zero.
            BigInteger bigInt = new BigInteger(1, digest.digest());
            strMD5 = bigInt.toString(16);

            strMD5 = String.format("%32s", strMD5).replace(' ', '0');

        } catch (IOException e) {
            e.printStackTrace();
            Log.e(DBG_TAG, "AppUpdateClass.CalculateMD5() IOException!");

        } finally {

            try {
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(DBG_TAG, "AppUpdateClass.CalculateMD5() java.io.InputStream.close() IOException!");
                return null;
            }
        }

        return strMD5;
    }

    /**
     * External storage root, then the folder named by the download_sd_path string resource, then
     * update.apk; download, MD5 check and install all use this one path.
     */
    private String GetUpdateApkFilePath()
    {
        String strPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+mContext.getString(R.string.download_sd_path);
        strPath += "/"+DOWNLOAD_APK_FILENAME;

        return strPath;
    }

    /**
     * Returns true when no file exists or deletion succeeded, and false only when an existing file
     * could not be deleted.
     */
    private boolean DeleteUpdateAPK()
    {
        boolean retval = false;
        File fIN = null;

        String strPathIN = GetUpdateApkFilePath();
        fIN =  new File(strPathIN);
        if (!fIN.exists())
            return true;

        retval = fIN.delete();
        return  retval;
    }

    /**
     * Runs on the worker thread and needs mDownloadProgressHandler already assigned. It deletes
     * the old file, requests mUpdateVersionPath, writes the body in 1 KB chunks while posting
     * progress, then compares the file's MD5 with mUpdateVersionCheckSum. Returns true and sends
     * APK_DOWNLOAD_FINISH only on a complete, matching download. An empty path, a user cancel or a
     * null MD5 return false without sending any message.
     */
    private boolean DownloadAPK()
    {
        boolean retval = false;
        File fIN = null;
        InputStream input = null;
        FileOutputStream output = null;

        HttpURLConnection conn = null;

        long totalLength = 0;

        try {

            String strPathIN = GetUpdateApkFilePath();
            fIN =  new File(strPathIN);
            // Deleting first means a rejected request leaves no earlier APK at the shared path.
            if (fIN.exists()) {
                fIN.delete();
            }

            if (mUpdateVersionPath.length() == 0) {
                return retval;
            }

            URL url = new URL(mUpdateVersionPath);
            conn = (HttpURLConnection)url.openConnection();
            conn.setRequestProperty("User-Agent", "NetFox");
            int responseCode = conn.getResponseCode();
            // 206 is accepted alongside 200; 404 is reported as a missing update file, and any
            // other status as a generic download error.
            if( responseCode != HttpURLConnection.HTTP_OK &&
                    responseCode != HttpURLConnection.HTTP_PARTIAL ) {

                if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
                    mDownloadProgressHandler.sendEmptyMessage(APK_DOWNLOAD_ERROR_UPDATE_APK_NOT_EXIST);
                }
                else {
                    mDownloadProgressHandler.sendEmptyMessage(APK_DOWNLOAD_ERROR);
                    String strErr = "Download APK Fault! ResponseCode: " + responseCode + "," + conn.getResponseMessage();
                    Log.e(DBG_TAG,strErr);
                }

                return retval;
            }

            // Scans header keys by index, comparing with "Content-Length" case-sensitively; if
            // none matches, totalLength stays 0 and the percentage does not change until end of
            // stream sets it to 100.
            for( int idx=0; ; idx ++) {
                String header = conn.getHeaderFieldKey( idx );
                if( header == null)
                    break;
                if( header.equals("Content-Length")) {
                    totalLength = Integer.parseInt(conn.getHeaderField(header));
                    break;
                }
            }

            final int iBUFFER_SIZE = 1024*1;
            byte[] buf = new byte[iBUFFER_SIZE];

            input = conn.getInputStream();
            output = new FileOutputStream(fIN,false);

            boolean bReading = true;
            long iDownloadedLength = 0;
            int iDownloadedPer;
            while ((bReading)&&(!mIsStopDownload)) {
                int length = input.read(buf, 0, iBUFFER_SIZE);
                if (length > 0) {
                    output.write(buf, 0, length);
                    iDownloadedLength += length;
                    if (totalLength > 0) {
                        // Multiplying before dividing keeps integer precision, and long arithmetic
                        // avoids overflow: 512000 of 2048000 bytes gives 51200000 / 2048000 = 25.
                        iDownloadedPer = (int) (iDownloadedLength * 100 / totalLength);
                        mDownloadProgressValue = iDownloadedPer;
                    }
                } else {
                    // End of stream forces 100 and stops the loop.
                    mDownloadProgressValue = 100;
                    bReading = false;
                }
                // One message per chunk, so a 2048000-byte file read 1024 bytes at a time posts
                // about 2000 progress messages.
                mDownloadProgressHandler.sendEmptyMessage(APK_DOWNLOAD_UPDATE_PROGRESS);
            }

            // Closing the output before hashing ensures every written byte is in the file
            // CalculateMD5 reads; the finally block closes both streams again.
            output.close();
            input.close();

            // On cancel the partial file is removed and no message is sent, since the cancel
            // button has already dismissed the dialog.
            if (mIsStopDownload) {
                Log.v(DBG_TAG,"Download APK Fault! User cancel.");
                fIN.delete();
            } else {
                //更新APK驗證MD5
                String strActMD5 = CalculateMD5(fIN);
                if (strActMD5 != null) {
                    // Compared case-insensitively because CalculateMD5 yields lowercase hex while
                    // the server value may use uppercase.
                    if (strActMD5.compareToIgnoreCase(mUpdateVersionCheckSum) == 0) {
                        retval = true;
                        mDownloadProgressHandler.sendEmptyMessage(APK_DOWNLOAD_FINISH);
                    } else {
                        fIN.delete();
                        mDownloadProgressHandler.sendEmptyMessage(APK_DOWNLOAD_ERROR_MD5);
                        Log.e(DBG_TAG, "Download APK Fault! MD5 Verify Error!");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(DBG_TAG,"DownloadAPK() Exception!");
            mDownloadProgressHandler.sendEmptyMessage(APK_DOWNLOAD_ERROR);
        }
        finally {

            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e(DBG_TAG, "DownloadAPK(): java.io.InputStream.close() IOException!");
                }
            }

            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e(DBG_TAG, "DownloadAPK(): java.io.FileOutputStream.close() IOException!");
                }
            }

            if (conn != null) {
                try {
                    // For an error status such as 404, getInputStream throws IOException, which is
                    // logged here, and disconnect still runs afterwards.
                    conn.getInputStream().close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e(DBG_TAG, "DownloadAPK(): HttpURLConnection.getInputStream().close() IOException.");
                }
                conn.disconnect();
            }
        }

        return retval;
    }

    /**
     * Does nothing if the file is missing. From API 24 the installer gets a content URI from
     * FileProvider with authority "<package>.fileprovider" plus a read grant instead of a file
     * URI, so that provider must be declared for the download folder. FLAG_ACTIVITY_NEW_TASK lets
     * a non-Activity context start the installer.
     */
    public void InstallAPKFromStorage(String pathAPK){
        File f = new File(pathAPK);
        if (f.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= 24) {
                String authority = mContext.getPackageName() + ".fileprovider";
                Uri uri = FileProvider.getUriForFile(mContext, authority, f);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                PRINTF_DBG("InstallAPKFromStorage() fileprovider " + uri.getPath());
            }else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(new File(pathAPK)),
                        "application/vnd.android.package-archive");
                PRINTF_DBG("InstallAPKFromStorage() " + pathAPK);
            }
            mContext.startActivity(intent);
        }
    }

    /**
     * Offers to open the security settings screen where installs from outside the store can be
     * allowed; neither button retries the installation.
     */
    private void AlertDialogSecurityPermissionOfInstallNonMarketAPP()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("您的機器不允許安裝非Android Market 的應用軟體，請問是否要修該設定？不然會無法順利安裝更新，(此設定放在 設定/安全性 選項  )")
                .setPositiveButton("是,我要設定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent mIntent = new Intent();
                                mIntent.setAction(android.provider.Settings.ACTION_SECURITY_SETTINGS);
                                mContext.startActivity(mIntent);
                            }
                        }
                )
                .setNegativeButton("否,離開", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        }
                );
        builder.show();
    }

    private boolean SecurityPermissionOfInstallNonMarketAPP()
    {
        // The secure setting install_non_market_apps is read with default 0, and the method
        // returns true when it is 0, meaning such installs are off, so callers show the settings
        // prompt on true.
        int iResult = android.provider.Settings.Secure.getInt(mContext.getContentResolver(), "install_non_market_apps", 0);
        return iResult ==0;
    }

    /**
     * On confirmation it builds the runnable, clears the stop flag, shows the progress dialog and
     * creates the Handler, and starts the thread last, because DownloadAPK posts to
     * mDownloadProgressHandler from its first step.
     */
    private void AlertDialogDownloadAPK()
    {
        new AlertDialog.Builder(mContext)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle(R.string.app_name)
                .setMessage("有新版本程式 " + mUpdateVersionName + "." + mUpdateVersionCode + " ,是否下載?")
                .setPositiveButton("下載新版本程式", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {

                        dialog.dismiss();

                        mDownloadApkRunnable = new Runnable() {

                            @Override
                            public void run() {
                                mIsDownloadFinish = DownloadAPK();
                            }

                        };

                        // Must be false before the thread starts, or DownloadAPK's read loop would
                        // not run at all.
                        mIsStopDownload = false;
                        mDownloadProgressDialog = new ProgressDialog(mContext) ;

                        mDownloadProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);//設置水準進度條
                        mDownloadProgressDialog.setMax(100);
                        mDownloadProgressDialog.setMessage("下載新版本：" + mUpdateVersionName + "." + mUpdateVersionCode);
                        // Back and outside taps do not close the dialog; only the cancel button
                        // does, until an error message makes it cancelable.
                        mDownloadProgressDialog.setCancelable(false);
                        mDownloadProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消下載",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                mIsStopDownload = true; // 結束下載執行緒
                            }

                        });

                        mDownloadProgressDialog.show();
                        mDownloadProgressDialog.setProgress(0);

                        // The no-argument Handler binds to the Looper of the thread running this
                        // click callback, the UI thread, so handleMessage may safely update the
                        // dialogs.
                        mDownloadProgressHandler = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                switch (msg.what) {
                                    case APK_DOWNLOAD_UPDATE_PROGRESS: {
                                        mDownloadProgressDialog.setProgress(mDownloadProgressValue);
                                    }
                                    break;
                                    case APK_DOWNLOAD_FINISH: {
                                        mDownloadProgressDialog.dismiss();

                                        // If the setting blocks the install, the prompt replaces
                                        // installation; the verified file stays, so a later
                                        // UpdateAPK finds a matching MD5 and offers to install it.
                                        if (SecurityPermissionOfInstallNonMarketAPP()) {//是否允許安裝非官方市場的應用
                                            AlertDialogSecurityPermissionOfInstallNonMarketAPP();
                                            break;
                                        }

                                        //安裝最新版本的更新APK
                                        InstallAPKFromStorage(GetUpdateApkFilePath());
                                    }
                                    break;
                                    case APK_DOWNLOAD_ERROR_MD5: {//下載失敗通知回報
                                        // The dialog stays up with a failure message and becomes
                                        // cancelable so the user can close it.
                                        mDownloadProgressDialog.setCancelable(true);
                                        mDownloadProgressDialog.setMessage("下載新版本：" + mUpdateVersionName + "."
                                                + mUpdateVersionCode + " 下載失敗!  驗證錯誤.");
                                    }
                                    break;
                                    case APK_DOWNLOAD_ERROR_UPDATE_APK_NOT_EXIST: {//下載失敗通知回報
                                        mDownloadProgressDialog.setCancelable(true);
                                        mDownloadProgressDialog.setMessage("下載新版本：" + mUpdateVersionName + "."
                                                + mUpdateVersionCode + " 下載失敗!  更新檔案不存在.");
                                    }
                                    break;
                                    case APK_DOWNLOAD_ERROR: {
                                        mDownloadProgressDialog.setCancelable(true);
                                        mDownloadProgressDialog.setMessage("下載新版本：" + mUpdateVersionName + "."
                                                + mUpdateVersionCode + " 下載失敗!");
                                    }
                                    break;
                                }
                            }
                        };

                        mDownLoadApkThread = new Thread(mDownloadApkRunnable);
                        mDownLoadApkThread.start();
                    }
                })
                .setNegativeButton("不下載更新", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Offers to install the APK already at the update path, behind the same unknown-sources check
     * used after a download.
     */
    private void AlertDialogInstallAPK()
    {
        new AlertDialog.Builder(mContext)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle(R.string.app_name)
                .setMessage("有新版本程式 " + mUpdateVersionName + "." + mUpdateVersionCode + " ,是否安裝?")
                .setPositiveButton("安裝新版本程式", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                        if (SecurityPermissionOfInstallNonMarketAPP()) {//是否允許安裝非官方市場的應用
                            AlertDialogSecurityPermissionOfInstallNonMarketAPP();
                        } else {
                            InstallAPKFromStorage(GetUpdateApkFilePath());
                        }
                    }
                })
                .setNegativeButton("不安裝更新", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * With result 1 it prompts to install a local file whose MD5 matches, or deletes a mismatched
     * or unreadable file and prompts to download, returning true. Otherwise it returns false when
     * there is no local file, deletes the file and returns false when the server answered, and
     * returns true when offline after offering install only if the local APK is newer. The return
     * value is true when there was an update to handle.
     */
    public boolean UpdateAPK(String strJSON)
    {

        boolean retval = false;
        String strVerPath = GetUpdateApkFilePath();
        File fVer = new File(strVerPath);
        int iResult = this.AppVersionCheckByServer(strJSON);
        if (iResult == APP_VERSION_CHECK_RESULT_UPDATE_APK) {
            if (fVer.exists()) {
                String strMD5 = CalculateMD5(fVer);
                // A partial download, or an APK from an older server release, fails this check and
                // is replaced by a new download.
                if  (strMD5 == null || strMD5.compareToIgnoreCase(mUpdateVersionCheckSum) != 0) {
                    PRINTF_ERR("internal storage update APK MD5 verify error.");
                    fVer.delete();//刪除不正確的APK MD5
                    AlertDialogDownloadAPK();
                }
                else {
                    //此時更新APK版本check sum正確
                    AlertDialogInstallAPK();
                }
            } else {
                AlertDialogDownloadAPK();
            }
            retval = true;
            return retval;
        }

        // Nothing further to check without a local file, whatever the server result was.
        if (!fVer.exists()) {//不存在更新APK
            retval = false;
            return retval;
        }

        //check server的狀態
        if (iResult != APP_VERSION_CHECK_RESULT_NOT_ONLINE) {//參數strJSON不為空值
            fVer.delete();//網路有上來,但比較舊版,故刪除本地端的更新APK
            retval = false;
            return retval;
        }
        //server無法連線,但是仍然可能本地有更新包在,此時本地最新更新APK版本與目前安裝版本號比較
        int iVer = this.AppVersionCheckByApkFile(strVerPath);
        if (iVer == APP_VERSION_CHECK_RESULT_UPDATE_APK) {
            AlertDialogInstallAPK();
        }
        retval = true;
        return retval;
    }

    /**
     * Asks PackageManager to parse an archive at a fixed path and discards the result.
     */
    public void Test()
    {
        mContext.getPackageManager().getPackageArchiveInfo("/storage/external_storage/sdb1/20150407.apk", 0);
    }//Test


    /**
     * Logs at verbose level only when the DEBUG_LOG string resource equals "Y", ignoring case; any
     * other value, such as "N", suppresses the message. The resource is read on every call.
     */
    private void PRINTF_DBG(String strMsg)//online:Debug 除錯訊息顯示
    {
        String strDebugLog = mContext.getString(R.string.DEBUG_LOG);

        if (strDebugLog.compareToIgnoreCase("Y") != 0)//Debug為N,不需要用戶顯示
            return;

        Log.v(DBG_TAG,strMsg);
        return;
    }

    /**
     * Always logs at error level, whatever the value of DEBUG_LOG.
     */
    private void PRINTF_ERR(String strMsg)
    {
        Log.e(DBG_TAG,strMsg);
        return;
    }
}

/*
 * Checks an installed launcher package against version data in a JSON object. When the JSON
 * reports a higher version code, it downloads, verifies and installs the new APK and reports each
 * stage to an optional listener. setContext must run first, because it supplies the PackageManager
 * and the download task reads the cache directory from the context when the task is created. The
 * task's result handler compares the file's MD5 with the expected checksum and passes the file to
 * ApplicationManager for installation. The downloaded APK is deleted once installation reports
 * back or fails.
 */
package com.Pelrotix.Pelrotix.lchupdater;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.Pelrotix.Pelrotix.utils.MessageDigestUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleLauncherUpdater {
    //
    //利用 AsyncTaskExecuter 來 下載 apk 檔案
    //檔名 lchUpd.apk
    //放在外部快取目錄下
    //
    private final String tag = "SimpleLauncherUpdater";
    private PackageManager packageManager;
    private Context mContext;
    private LauncherAppUpdateListener updateListener;
    /**
     * Package whose installed versionCode is compared with the JSON's version_code.
     */
    private final String SimpleLauncherPkgName = "com.arkvue.simplelauncher";

    public static SimpleLauncherUpdater newInstance(){
        return new SimpleLauncherUpdater();
    }

    public SimpleLauncherUpdater(){
    }

    public void setLauncherAppUpdateListener(LauncherAppUpdateListener listener){
        this.updateListener = listener;
    }

    /**
     * Must be called before any version comparison, since packageManager stays null until then.
     */
    public void setContext(Context cxt){
        this.mContext = cxt;
        packageManager = mContext.getPackageManager();
    }

    public void StartOnlineCheckLauncherProcess(){

        check_launcher_version();
    }

    /**
     * Expects the keys version_code, download_url and checksum. An equal or lower version_code
     * reports a match, and a higher one notifies the listener and starts the download. A missing
     * package or missing key is reported through onError instead of thrown.
     */
    private void CompareLauncherVersion(JSONObject jsonObject){

        PackageInfo info = null;

        try {
            info = packageManager.getPackageInfo(SimpleLauncherPkgName, 0);

            if(jsonObject.getInt("version_code") > info.versionCode){
                if(updateListener != null){
                    updateListener.onNewVersionFound();
                }

                // THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks instead of
                // waiting in the default serial queue. The arguments, URL then checksum, arrive as
                // strings[0] and strings[1].
                new DownloadAndInstalLauncherTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        jsonObject.getString("download_url"), jsonObject.getString("checksum"));
            }
            else {
                if(updateListener != null){
                    updateListener.onVersionMatch();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            if(updateListener != null){
                updateListener.onError("Launcher not found");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if(updateListener != null){
                updateListener.onError("Version info error");
            }
        }
    }

    /**
     * onPreExecute, onProgressUpdate and onPostExecute run on the main thread; only doInBackground
     * does network and file work.
     */
    private class DownloadAndInstalLauncherTask extends AsyncTask<String, Integer, Boolean>{
        private long file_length = 0;
        /**
         * Evaluated when the task is constructed, so mContext must already be set.
         */
        private File tmpApk = new File(mContext.getExternalCacheDir()+"/lchUpd.apk");
        private String apk_sum;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(updateListener != null){
                updateListener.onDownloading(0);
            }
        }

        /**
         * Returns true only when the server answered 200 and the whole body was written. Any other
         * status, a bad URL or an I/O error returns false, which onPostExecute reports as a failed
         * download.
         */
        @Override
        protected Boolean doInBackground(String... strings) {

            if(strings[1] != null)
                apk_sum = strings[1];

            HttpURLConnection httpURLConnection = null;
            try{
                httpURLConnection = (HttpURLConnection) (new URL(strings[0]).openConnection());
                // Allows 3 seconds to connect, and each read may wait up to 2 seconds for data
                // before an IOException ends the download.
                httpURLConnection.setConnectTimeout(3000);
                httpURLConnection.setReadTimeout(2000);
                httpURLConnection.connect();

                if(httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK){

                    // getContentLength returns -1 when the length is unknown, which turns off
                    // progress updates below.
                    file_length = httpURLConnection.getContentLength();

                    if(tmpApk.exists()){
                        tmpApk.delete();
                    }

                    InputStream inputStream = httpURLConnection.getInputStream();
                    OutputStream outputStream = null;
                    try {
                        outputStream = new FileOutputStream(tmpApk);

                        // Copies in 2 MiB chunks. For a 5,000,000-byte file, progress after
                        // 2,097,152 bytes is 209715200/5000000 = 41; the product is computed in
                        // long, so large files do not overflow it.
                        byte[] buffer = new byte[1024*1024*2];
                        long received = 0;
                        int readed;
                        while((readed = inputStream.read(buffer)) != -1){
                            received += readed;
                            outputStream.write(buffer, 0,  readed);
                            // Progress is only known when the server reports the content length
                            if(file_length > 0)
                                publishProgress((int)(received * 100 / file_length));
                        }
                    } finally {
                        if (outputStream != null)
                            outputStream.close();
                        inputStream.close();
                    }
                }
                else{
                    return false;
                }
            }
            catch (MalformedURLException e){
                e.printStackTrace();
                return false;
            }
            catch (IOException e){
                e.printStackTrace();
                return false;
            }
            finally {
                if (httpURLConnection != null)
                    httpURLConnection.disconnect();
            }
            return true;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if(updateListener != null){
                updateListener.onDownloading(values[0]);
            }
        }

        @Override
        protected void onCancelled(Boolean aBoolean) {
            super.onCancelled(aBoolean);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            if(aBoolean) {

                // The checksum must equal GetMD5's output exactly, including letter case, because
                // compareTo is case-sensitive. A null digest or a mismatch reports a checksum
                // error and skips installation.
                String tmp_sum = MessageDigestUtils.GetMD5(tmpApk);

                if (tmp_sum != null && tmp_sum.compareTo(apk_sum) == 0) {
                    if (updateListener != null) {
                        updateListener.onUpdating();
                    }
                    AmInstall(tmpApk);
                }
                else{
                    if(updateListener != null){
                        updateListener.onError("CheckSum Error");
                    }
                }
            }
            else {
                if(updateListener != null){
                    updateListener.onError("Download failed");
                }
            }
        }
    }

    /**
     * ApplicationManager can throw three reflection exceptions here; each goes to onInstallFailed,
     * which reports the error and deletes the APK.
     */
    private void AmInstall(final File updateFile){
        try {
            ApplicationManager manager = new ApplicationManager(mContext);
            manager.setOnPackagedObserver(new OnPackagedObserver() {
                @Override
                public void packageInstalled(String packageName, int result) {
                    Log.d(tag, "packageName = " + packageName + ", result Code = " + result);

                    // Only result code 1 counts as a successful install; the APK is deleted in
                    // both cases.
                    if (result == 1) {
                        if (updateListener != null) {
                            updateListener.onUpdated();
                        }
                    } else {
                        if (updateListener != null) {
                            updateListener.onError("install failed.");
                        }
                    }
                    updateFile.delete();
                }

                @Override
                public void packageDeleted(String packageName, int result) {

                }
            });
            manager.installPackage(updateFile);

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            onInstallFailed(updateFile);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            onInstallFailed(updateFile);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            onInstallFailed(updateFile);
        }
    }

    private void onInstallFailed(File updateFile){
        if (updateListener != null) {
            updateListener.onError("install failed.");
        }
        updateFile.delete();
    }

    private void check_launcher_version(){
    }

    /**
     * Every call site checks for a null listener, so registering one is optional.
     */
    public interface LauncherAppUpdateListener{
        void onStartCheck();
        void onNewVersionFound();
        void onVersionMatch();
        void onDownloading(int progress);
        void onUpdating();
        void onUpdated();
        void onError(String msg);
        void onCancel();
    }

}

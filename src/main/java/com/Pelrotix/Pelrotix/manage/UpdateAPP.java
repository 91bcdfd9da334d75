/*
 * Updates the running app to a newer APK, either online or from removable storage, and reports
 * each outcome through the Interface callback. The online path queries a web API, parses the JSON
 * reply into an ApkVersionInfo, and compares its version code with the installed package. If the
 * reply is newer, it asks the user, downloads the APK to a fixed file with a progress dialog, and
 * checks its checksum before installing. The storage path finds an APK, reads its version, and
 * asks the user before installing it. Before installing, the app must be allowed to install
 * unknown apps; if not, a dialog opens the settings screen, and the host Activity can call
 * InstallNewVersionAPK again afterwards. The dialog methods share mAppUpdateInfo with DownloadAPK,
 * and mInstallAppFilePath carries the APK path into InstallNewVersionAPK.
 */
package com.Pelrotix.Pelrotix.manage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.Pelrotix.Pelrotix.Karaoke;
import com.Pelrotix.Pelrotix.LOGCAT;
import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.Utility;
import com.Pelrotix.Pelrotix.network.AsyncTaskDownLoad;
import com.Pelrotix.Pelrotix.network.AsyncTaskWebAPIofPartner;
import com.Pelrotix.Pelrotix.network.ResultOfWebAPI;
import com.Pelrotix.Pelrotix.network.WebAPIofPartner;
import com.Pelrotix.Pelrotix.storage.PelrotixStorageDevice;
import com.Pelrotix.Pelrotix.utils.ApkUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.safetynet.SafetyNet;
import com.google.android.gms.safetynet.SafetyNetApi;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateAPP {
    private static final String CLASS_NAME = "UpdateAPP";
    private static final String DBG_TAG = "PELROTIX";
    /**
     * Passed as the enable flag to the LOGCAT.DBG and LOGCAT.INFO calls below; LOGCAT.ERR calls do
     * not take it.
     */
    private static final boolean LOGCAT_FLAG = true;


    /**
     * Kept as an Activity so startActivityForResult delivers the installer and settings results to
     * it; mContext holds the same object and is used for dialogs, resources and files.
     */
    private Activity mActivity;
    private Context mContext;

    public final static int UPDATE_APP_RESULT_SUCCESS = 0;
    /**
     * Passed to Finish by OnlineUpdate when the installed version code is equal to or higher than
     * the online one.
     */
    public final static int UPDATE_APP_RESULT_IS_NEW_VERSION = 1;

    private WebAPIofPartner mWebAPI;
    private Interface mCallback;

    /**
     * The host Activity sees these in onActivityResult: the first after the package installer
     * screen, the second after the unknown-sources or security settings screen.
     */
    public final static int REQUEST_CODE_OF_INSTALL_APK = 13579;
    public final static int REQUEST_CODE_OF_SETUP_SECURITY = 24680;


    /**
     * Diagnostic only: it logs whether Verify Apps is on and stores nothing. Play services
     * availability is checked first because the SafetyNet client needs it. The answer arrives
     * later on the listener, after the constructor has returned.
     */
    private void CheckVerifyAppsEnabled() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(mContext);
        if (result != ConnectionResult.SUCCESS) {
            LOGCAT.ERR(CLASS_NAME, "CheckVerifyAppsEnabled", "GooglePlayServices is not available on this device. Attestation is not available.");
            return;
        }
        SafetyNet.getClient(mContext).isVerifyAppsEnabled().addOnCompleteListener(new OnCompleteListener<SafetyNetApi.VerifyAppsUserResponse>() {
            @Override
            public void onComplete(@NonNull Task<SafetyNetApi.VerifyAppsUserResponse> task) {
                // getResult is read only for a successful task, because getResult throws on a
                // failed one.
                if (task.isSuccessful()) {
                    if (task.getResult().isVerifyAppsEnabled()) {
                        LOGCAT.DBG(LOGCAT_FLAG, CLASS_NAME, "CheckVerifyAppsEnabled", "The Verify Apps feature is enabled.");
                    } else {
                        LOGCAT.DBG(LOGCAT_FLAG, CLASS_NAME, "CheckVerifyAppsEnabled", "The Verify Apps feature is disabled.");
                    }
                } else {
                    LOGCAT.ERR(CLASS_NAME, "CheckVerifyAppsEnabled", "A general error occurred.");
                }
            }
        });
    }

    /**
     * Both context fields come from the same Activity. The constructor also logs the legacy
     * INSTALL_NON_MARKET_APPS setting, with -1 meaning it is absent; this changes no state.
     */
    public UpdateAPP(Activity Activity, Interface callback) {
        mActivity = Activity;
        mContext = Activity;
        mWebAPI = new WebAPIofPartner(Activity);
        mCallback = callback;
        CheckVerifyAppsEnabled();

        LOGCAT.DBG(true, CLASS_NAME, "UpdateAPP", "INSTALL_NON_MARKET_APPS feature is " + Settings.Secure.getInt(mContext.getContentResolver() , Settings.Secure.INSTALL_NON_MARKET_APPS , -1));
    }

    /**
     * Finish reports that no update is needed, Abort that the user declined or gave up at a
     * dialog, and Error gives a localized message when the online version query fails or cannot be
     * parsed.
     */
    public interface Interface {
        void Finish(int result);
        void Abort();
        void Error(String ErrorMessage);
    }

    /**
     * Parses the version-query reply. It returns null unless "result" is 888 and version_name,
     * version_code, checksum and download_url are all present and non-empty. For example, a
     * version_code of "210" gives VersionCode 210, and Path holds the download URL. Detail is left
     * as "".
     */
    public static ApkVersionInfo GetUpdateAppInfoByJString(String JString) {
        if ((JString == null) || (JString.length() == 0)) {
            LOGCAT.ERR(CLASS_NAME, "GetUpdateAppInfoByJString", "invalid argument.");
            return null;
        }

        ApkVersionInfo appInfo = new ApkVersionInfo();
        String versionCode;
        try {
            JSONObject appInfoJSON = new JSONObject(JString);

            // getInt throws JSONException when the key is missing or not numeric; the catch below
            // then returns null.
            int result = appInfoJSON.getInt("result");
            if (result != 888) {
                LOGCAT.ERR(CLASS_NAME, "GetUpdateAppInfoByJString", "WebAPIofPartner.GetJSonStringOfQueryAppVersion() fault.(result:" + result + ")");
                appInfoJSON.getString("message");
                return null;
            }

            appInfo.VersionName = appInfoJSON.getString("version_name");
            // Read as a string and converted after the JSON block, so a bad number is reported
            // separately from a bad JSON reply.
            versionCode = appInfoJSON.getString("version_code");
            appInfo.CheckSum = appInfoJSON.getString("checksum");
            appInfo.Path = appInfoJSON.getString("download_url");

            LOGCAT.INFO(LOGCAT_FLAG, CLASS_NAME, "GetUpdateAppInfoByJString",
                    "APK Update Information VerName: " + appInfo.VersionName,
                    "APK Update Information VerCode: " + versionCode,
                    "APK Update Information CheckSum: " + appInfo.CheckSum,
                    "APK Update Information Url: " + appInfo.Path);

            if ((appInfo.VersionName.length() == 0) ||
                    (versionCode.length() == 0) ||
                    (appInfo.CheckSum.length() == 0) ||
                    (appInfo.Path.length() == 0)) {
                LOGCAT.ERR(CLASS_NAME, "GetUpdateAppInfoByJString", "Invalid JString of app update: " + JString);
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "GetUpdateAppInfoByJString", "JSONException");
            return null;
        }

        try {
            // Parsed with Integer.valueOf even though the field is long: "210" gives 210, while
            // "2.1" or "3000000000" throw NumberFormatException and the method returns null.
            appInfo.VersionCode = Integer.valueOf(versionCode);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "GetUpdateAppInfoByJString", "NumberFormatException,JSon string of version_code:" + versionCode + " to integer fault.");
            return null;
        }

        return appInfo;
    }

    /**
     * From API 28 (P), getLongVersionCode is used, which includes versionCodeMajor in the upper 32
     * bits; older releases only have the int versionCode.
     */
    @SuppressWarnings("deprecation")
    private static long GetVersionCode(PackageInfo packageInfo) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? packageInfo.getLongVersionCode() : packageInfo.versionCode;
    }

    /**
     * Reads the installed package's own PackageInfo. Only VersionName and VersionCode are filled,
     * so CheckSum and Path stay "". It returns null on any exception, for example
     * NameNotFoundException.
     */
    public static ApkVersionInfo GetAppVersionInfo(Context context) {
        String versionName;
        long versionCode;

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

            versionName = packageInfo.versionName;
            versionCode = GetVersionCode(packageInfo);
        } catch (Exception e) {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "GetAppVersionInfo", "Exception.");
            return null;
        }

        ApkVersionInfo appVerInfo = new ApkVersionInfo();
        appVerInfo.VersionName = versionName;
        appVerInfo.VersionCode = versionCode;

        return appVerInfo;
    }

    /**
     * Checks that the path is non-empty, exists and is readable before parsing the archive. If
     * getPackageArchiveInfo returns null for a file it cannot parse, reading versionName throws,
     * and the broad catch turns that into a null result. On success it also fills Path and a
     * checksum computed by Utility.CalculateMD5 over the file.
     */
    public static ApkVersionInfo GetApkFileVerInfo(Context context, String apk_file_path) {
        if ((apk_file_path == null) || (apk_file_path.isEmpty())) {
            LOGCAT.ERR(CLASS_NAME, "GetApkFileVerInfo", "invalid argument.");
            return null;
        }

        File apk_file = new File(apk_file_path);
        if (!apk_file.exists()) {
            LOGCAT.ERR(CLASS_NAME, "GetApkFileVerInfo", "APK file not exist.");
            return null;
        }

        if (!apk_file.canRead()) {
            LOGCAT.ERR(CLASS_NAME, "GetApkFileVerInfo", "APK file can not read.");
            return null;
        }

        String versionName;
        long versionCode;

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(apk_file_path, PackageManager.GET_ACTIVITIES);

            versionName = packageInfo.versionName;
            versionCode =  GetVersionCode(packageInfo);
        } catch (Exception e) {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "GetApkFileVerInfo", "Exception.");
            return null;
        }

        ApkVersionInfo appVerInfo = new ApkVersionInfo();
        appVerInfo.VersionName = versionName;
        appVerInfo.VersionCode = versionCode;
        appVerInfo.Path = apk_file_path;
        appVerInfo.CheckSum = Utility.CalculateMD5(apk_file);

        return appVerInfo;
    }

    /**
     * Set by DialogOfDownloadAPK and DialogOfInstallAPK; DownloadAPK, its callbacks and the
     * install button read it, so it must be set before any of them run.
     */
    private ApkVersionInfo mAppUpdateInfo = null;

    /**
     * From Android O, the per-app canRequestPackageInstalls permission decides. Before O, the
     * global INSTALL_NON_MARKET_APPS setting decides, and a missing value defaults to 0, meaning
     * not allowed.
     */
    public static boolean IsAllowedToInstallNonMarketAPP(Context activity_context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final PackageManager packageManager = activity_context.getPackageManager();
            final boolean Permitted = packageManager.canRequestPackageInstalls();

            return Permitted;
        }

        final int value = Settings.Secure.getInt(activity_context.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 0);
        return value != 0;
    }

    /**
     * Only version codes are compared; names are ignored. For example, a local 210 against an
     * online 211 gives true, while an online 210 gives false. A null argument or a failed local
     * lookup also gives false, so callers treat both as "no update".
     */
    public static boolean NeedToUpdate(Context context, ApkVersionInfo OnlineAppInfo) {
        if (OnlineAppInfo == null) {
            LOGCAT.ERR(CLASS_NAME, "NeedToUpdate", "invalid argument (null).");
            return false;
        }

        ApkVersionInfo local_appInfo = GetAppVersionInfo(context);
        if (local_appInfo == null) {
            LOGCAT.ERR(CLASS_NAME, "NeedToUpdate", "UpdateAPP.GetAppVersionInfo() fault.");
            return false;
        }

        if (local_appInfo.VersionCode >= OnlineAppInfo.VersionCode) {
            LOGCAT.DBG(LOGCAT_FLAG, CLASS_NAME, "NeedToUpdate", "app version is new. (VersionName:" + local_appInfo.VersionName + " , VersionCode:" + local_appInfo.VersionCode + ")");
            return false;
        } else {
            LOGCAT.DBG(LOGCAT_FLAG, CLASS_NAME, "NeedToUpdate", "app version code:" + local_appInfo.VersionCode + " is old , new version code:" + OnlineAppInfo.VersionCode);
            return true;
        }
    }



    public static final String UPDATE_FILENAME = "pelrotix_update.apk";
    /**
     * The application context must be a Karaoke, or the cast throws ClassCastException. The
     * internal storage directory is used when it is set and non-empty, otherwise the app storage
     * directory. Because the file name is fixed, each download overwrites the same file and
     * DeleteDownloadAPK can find it.
     */
    public static String GetDownloadUpdateApkFilePath(Context context) {

        final Karaoke app = ((Karaoke) context.getApplicationContext());

        final String Save_Full_Filename;
        if ((app.DirPathOfInternalStorage != null) && (!app.DirPathOfInternalStorage.isEmpty())) {
            Save_Full_Filename = app.DirPathOfInternalStorage + "/" + UPDATE_FILENAME;
        } else {
            Save_Full_Filename = app.DirPathOfAppStorage + "/" + UPDATE_FILENAME;
        }

        LOGCAT.INFO(LOGCAT_FLAG, CLASS_NAME, "GetDownloadUpdateApkFilePath", Save_Full_Filename);
        return Save_Full_Filename;
    }

    /**
     * The dialog cannot be cancelled, so the user must pick a button. The positive button opens
     * this package's unknown-sources page on O and later, or the general security settings before
     * O. This class does not retry on return; the Activity gets REQUEST_CODE_OF_SETUP_SECURITY
     * instead. The negative button removes the downloaded file and aborts.
     */
    private void DialogOfSecurityPermissionInstallNonMarketAPP() {
        AlertDialog.Builder setupSecurityPermissionDialog = new AlertDialog.Builder(mContext);
        setupSecurityPermissionDialog.setMessage(mContext.getString(R.string.message_security_permission_install_non_market_app_tips));
        setupSecurityPermissionDialog.setPositiveButton(mContext.getString(R.string.message_of_install_non_market_app_dialog_positive_button), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent_security_permission = new Intent();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    intent_security_permission.setAction(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                    intent_security_permission.setData(Uri.parse("package:" + mContext.getPackageName()));
                } else {
                    intent_security_permission.setAction(Settings.ACTION_SECURITY_SETTINGS);
                }
                mActivity.startActivityForResult(intent_security_permission, REQUEST_CODE_OF_SETUP_SECURITY);
            }
        });
        setupSecurityPermissionDialog.setNegativeButton(mContext.getString(R.string.message_of_install_non_market_app_dialog_negative_button), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                DeleteDownloadAPK();

                if (mCallback != null)  mCallback.Abort();
            }
        });
        setupSecurityPermissionDialog.setCancelable(false);
        setupSecurityPermissionDialog.show();
    }

    private boolean InstallAPK(String ApkFilePath) {
        if ((ApkFilePath == null) || (ApkFilePath.length() == 0)) {
            LOGCAT.ERR(CLASS_NAME, "InstallAPK", "Invalid argument.");
            return false;
        }

        File apkFile = new File(ApkFilePath);
        if (apkFile.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri apkFileUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", apkFile);
                // setFlags replaces any existing flags, so it must come before addFlags; in the
                // other order the read grant would be lost.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(apkFileUri, "application/vnd.android.package-archive");
                LOGCAT.DBG(true, CLASS_NAME, "InstallAPK", "fileprovider "+apkFileUri.getPath());
            } else {
                intent.setDataAndType(Uri.fromFile(new File(ApkFilePath)), "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                LOGCAT.DBG(true, CLASS_NAME, "InstallAPK", ApkFilePath);
            }
            mActivity.startActivityForResult(intent, REQUEST_CODE_OF_INSTALL_APK);
            return true;
        } else {
            LOGCAT.ERR(CLASS_NAME, "InstallAPK", "APK file not exist! " + ApkFilePath);
            return false;
        }
    }

    /**
     * Created on each DownloadAPK call; the download callbacks drive its progress and dismiss it.
     */
    private ProgressDialog mDownloadProgressDialog;
    private AsyncTaskDownLoad mDownloadUpdateAPK;
    /**
     * Empty until a verified download or the install dialog sets it; if it is empty, InstallAPK
     * only logs and returns false.
     */
    private String mInstallAppFilePath = "";

    /**
     * Public so the host Activity can retry after the settings screen; it reuses the path stored
     * in mInstallAppFilePath.
     */
    public void InstallNewVersionAPK() {
        if (!IsAllowedToInstallNonMarketAPP(mContext)) {
            DialogOfSecurityPermissionInstallNonMarketAPP();
        } else {
            InstallAPK(mInstallAppFilePath);
        }
    }

    /**
     * Deletes the failed or mismatched file before asking, so a retry starts from nothing. The
     * retry button calls DownloadAPK again, which reuses mAppUpdateInfo.
     */
    private void DialogOfDownloadFault(String MessageOfDownloadFault) {
        DeleteDownloadAPK();

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(MessageOfDownloadFault);
        builder.setNegativeButton(mContext.getString(R.string.message_of_app_download_fault_dialog_negative_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mCallback != null)  mCallback.Abort();
            }
        });
        builder.setPositiveButton(mContext.getString(R.string.message_of_app_download_fault_dialog_positive_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DownloadAPK();
            }
        });
        builder.setCancelable(false);
        AlertDialog mTryDownloadAPK = builder.create();
        mTryDownloadAPK.show();
    }

    /**
     * Only touches the fixed download path, never an APK on removable storage; the result of the
     * delete is just logged.
     */
    private void DeleteDownloadAPK() {
        String update_file = GetDownloadUpdateApkFilePath(mContext);
        File update_file_handle = new File(update_file);
        if (update_file_handle.exists()) {
            boolean delete_result = update_file_handle.delete();

            LOGCAT.DBG(true, CLASS_NAME, "DeleteDownloadAPK(" + delete_result + "): " + update_file);
        }
    }

    /**
     * Requires mAppUpdateInfo to be set. The cancel button dismisses the dialog and calls Abort on
     * the running task, and the task's outcome still comes back through OnPostExecute. The task is
     * started with the URL and the save path, in that order.
     */
    private void DownloadAPK() {
        mDownloadProgressDialog = new ProgressDialog(mContext);
        mDownloadProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mDownloadProgressDialog.setMax(100);
        mDownloadProgressDialog.setMessage(mContext.getString(R.string.message_of_download_app_tips, mAppUpdateInfo.VersionName + "<" + mAppUpdateInfo.VersionCode + ">"));
        mDownloadProgressDialog.setCancelable(false);
        mDownloadProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, mContext.getString(R.string.message_of_cancel_download_app), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mDownloadUpdateAPK.Abort();
            }
        });
        mDownloadProgressDialog.show();
        mDownloadProgressDialog.setProgress(0);

        mDownloadUpdateAPK = new AsyncTaskDownLoad(new AsyncTaskDownLoad.interfaceAsyncTaskDownLoad() {
            @Override
            public void OnProgressUpdate(float progress) {
                // Progress is treated as a fraction: 0.42 becomes 42 out of the maximum of 100.
                mDownloadProgressDialog.setProgress((int) (progress * 100));
            }

            @Override
            public void OnPostExecute(int result) {
                mDownloadProgressDialog.dismiss();

                switch (result) {
                    // download finished
                    case 0:
                        String saved_filepath = GetDownloadUpdateApkFilePath(mContext);
                        File savedFile = new File(saved_filepath);
                        String downloaded_md5 = Utility.CalculateMD5(savedFile);
                        // The comparison ignores case, so an expected checksum in upper-case hex
                        // still matches a lower-case result.
                        int match = mAppUpdateInfo.CheckSum.compareToIgnoreCase(downloaded_md5);
                        if (match == 0) {
                            LOGCAT.INFO(LOGCAT_FLAG, CLASS_NAME, "DownloadAPK", "Update APK Download & Verify Success. " + saved_filepath);
                            // The path is stored before InstallNewVersionAPK because that method
                            // reads the field, and a later retry after the settings screen needs
                            // it again.
                            mInstallAppFilePath = saved_filepath;
                            InstallNewVersionAPK();
                        } else {
                            DialogOfDownloadFault(mContext.getString(R.string.message_of_download_fault_update_file_verification_failed));
                        }
                        break;

                    // download cancelled by the user
                    case -1001:
                        DialogOfDownloadFault(mContext.getString(R.string.message_of_download_fault_cancel, mAppUpdateInfo.VersionName + "<" + mAppUpdateInfo.VersionCode + ">"));
                        break;

                    default:
                        DialogOfDownloadFault(mContext.getString(R.string.message_of_download_fault, mAppUpdateInfo.VersionName + "<" + mAppUpdateInfo.VersionCode + ">"));
                        break;
                }
            }
        });

        String Url = mAppUpdateInfo.Path;
        String Save_Full_Filename = GetDownloadUpdateApkFilePath(mContext);
        mDownloadUpdateAPK.execute(Url, Save_Full_Filename);
    }


    /**
     * Stores the info first because DownloadAPK and its result handler read mAppUpdateInfo. Here
     * the negative button starts the download and the positive button aborts.
     */
    private void DialogOfDownloadAPK(ApkVersionInfo ApkInfo) {
        mAppUpdateInfo = ApkInfo;

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle(R.string.app_name);
        builder.setMessage(mContext.getString(R.string.message_of_new_version_download_tips, mAppUpdateInfo.VersionName + "<" + mAppUpdateInfo.VersionCode + ">"));
        builder.setNegativeButton(mContext.getString(R.string.message_of_new_version_download_dialog_negative_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DownloadAPK();
            }
        });
        builder.setPositiveButton(mContext.getString(R.string.message_of_new_version_download_dialog_positive_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mCallback != null)  mCallback.Abort();
            }
        });
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Skips the web query and the version comparison; the caller supplies already-parsed info. The
     * previous download file is removed first.
     */
    public void OnlineUpdate(ApkVersionInfo appInfo) {
        DeleteDownloadAPK();
        DialogOfDownloadAPK(appInfo);
    }

    /**
     * Removes any old download, then runs GetJSonStringOfQueryAppVersion on the background task.
     * OnPostExecute then handles the reply: a failed call gives Error with the response code, an
     * unparsable reply gives Error, an older or equal online version gives Finish(IS_NEW_VERSION),
     * and otherwise the download dialog is shown.
     */
    public void OnlineUpdate() {
        DeleteDownloadAPK();

        new AsyncTaskWebAPIofPartner(mWebAPI, new AsyncTaskWebAPIofPartner.interfaceAsyncTaskWebAPI() {
            @Override
            public ResultOfWebAPI DoInBackground(WebAPIofPartner webAPI, String... strings) {
                ResultOfWebAPI result_of_webapi = webAPI.GetJSonStringOfQueryAppVersion();

                return result_of_webapi;
            }

            @Override
            public void OnPostExecute(ResultOfWebAPI Output) {
                LOGCAT.DBG(LOGCAT_FLAG, CLASS_NAME, "OnlineUpdate", "OnPostExecute() JStr:" + Output.JString);

                int result = WebAPIofPartner.IsWebapiSuccess("QueryAppVersion", Output);
                if (result == 0) {
                    ApkVersionInfo appInfo = GetUpdateAppInfoByJString(Output.JString);
                    if (appInfo != null) {
                        if (NeedToUpdate(mContext, appInfo)) {
                            DialogOfDownloadAPK(appInfo);
                        } else {
                            if (mCallback != null)  mCallback.Finish(UPDATE_APP_RESULT_IS_NEW_VERSION);
                        }
                    } else {
                        if (mCallback != null)  mCallback.Error(mContext.getString(R.string.message_of_online_update_information_reading_error));
                    }
                } else {
                    if (mCallback != null)  mCallback.Error(mContext.getString(R.string.message_of_failed_to_get_online_update_information, Output.ResponseCode));
                }
            }
        }).execute();
    }

    /**
     * Stores the info so the install button can copy its Path into mInstallAppFilePath. The
     * negative button installs and the positive button aborts; no download or checksum check
     * happens on this path.
     */
    private void DialogOfInstallAPK(ApkVersionInfo ApkInfo) {
        mAppUpdateInfo = ApkInfo;

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle(R.string.app_name);
        builder.setMessage(mContext.getString(R.string.message_of_new_version_install_tips, mAppUpdateInfo.VersionName + "<" + mAppUpdateInfo.VersionCode + ">"));
        builder.setNegativeButton(mContext.getString(R.string.message_of_install_app_dialog_negative_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mInstallAppFilePath = mAppUpdateInfo.Path;
                InstallNewVersionAPK();
            }
        });
        builder.setPositiveButton(mContext.getString(R.string.message_of_install_app_positive_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mCallback != null)  mCallback.Abort();
            }
        });
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Shows the install prompt directly, without comparing versions.
     */
    public void UpdateAppByRemovableStorgae(ApkVersionInfo ApkInfo) {
        DialogOfInstallAPK(ApkInfo);
    }

    /**
     * Does nothing and calls no callback when no APK is found or it is not newer. NeedToUpdate
     * also returns false when ApkUtils.GetVersionInfo yields null.
     */
    public void UpdateAppByRemovableStorgae() {
        String update_apk = PelrotixStorageDevice.GetUpdateAPKonRemovableStorage(mContext);
        if (update_apk != null) {
            ApkVersionInfo appInfo = ApkUtils.GetVersionInfo(mContext, update_apk);
            if (UpdateAPP.NeedToUpdate(mContext, appInfo)) {
                DialogOfInstallAPK(appInfo);
            }
        }
    }
}

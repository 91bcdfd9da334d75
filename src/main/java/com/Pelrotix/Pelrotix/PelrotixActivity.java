package com.Pelrotix.Pelrotix;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.Pelrotix.Pelrotix.activitys.MemberAuthCodeOfPartnerActivity;
import com.Pelrotix.Pelrotix.activitys.MemberRegisterOfPartnerActivity;
import com.Pelrotix.Pelrotix.activitys.PaidReminderActivity;
import com.Pelrotix.Pelrotix.activitys.UpdateAppActivity;
import com.Pelrotix.Pelrotix.manage.ApkVersionInfo;
import com.Pelrotix.Pelrotix.manage.UpdateAPP;
import com.Pelrotix.Pelrotix.member.CustomIdentifyOfMember;
import com.Pelrotix.Pelrotix.network.AsyncTaskWebAPIofPartner;
import com.Pelrotix.Pelrotix.network.ResultOfWebAPI;
import com.Pelrotix.Pelrotix.network.WebAPIofPartner;
import com.Pelrotix.Pelrotix.player.PelrotixPlayerActivity;
import com.Pelrotix.Pelrotix.player.NetworkClass;
import com.Pelrotix.Pelrotix.storage.PelrotixStorageDevice;
import com.Pelrotix.Pelrotix.utils.ApkUtils;
import com.Pelrotix.Pelrotix.utils.FileUtils;
import com.Pelrotix.Pelrotix.utils.NetworkUtils;
import com.Pelrotix.Pelrotix.utils.SharePrefUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.safetynet.SafetyNet;
import com.google.android.gms.safetynet.SafetyNetApi;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/*----------------------------------------------------------------------------------------------------------------------
 *
 * FileName: PelrotixActivity.java
 *
 *----------------------------------------------------------------------------------------------------------------------
 */

public class PelrotixActivity
    extends Activity
{
    /**
     * Passed as the first argument to every LOGCAT.INFO and LOGCAT.DBG call here; LOGCAT.ERR calls
     * do not take it.
     */
    private static final boolean DBG_FLAG = true;
    private static final String CLASS_NAME = "PelrotixActivity";

    /**
     * Request codes that onActivityResult switches on: returning from Wi-Fi settings re-checks the
     * network, and returning from the update screen moves on to member identification.
     */
    private static final int REQUEST_CODE_OF_SETUP_NETWORK                 = 1001;
    private static final int REQUEST_CODE_OF_ENTER_UPDATE_APP_ACTIVITY     = 1004;

    /**
     * Written in onKeyUp when Back is released and read by the delayed runnables in
     * EnterMemberAuthentication, so leaving during the 4-second pause does not open another
     * screen.
     */
    private volatile boolean     mExitAppFlag          = false;
    private NetworkClass         mNetworkFunc          = null;
    private WebAPIofPartner      mWebAPI               = null;
    /**
     * Read once at creation and shown on the splash screen.
     */
    private String               mMacNo                = "";
    /**
     * Holds this activity, so the anonymous listeners, runnables and the download thread below can
     * reach the Context without qualifying the outer class.
     */
    private Context              mContext              = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // requestWindowFeature must come before setContentView, or Android throws when the feature
        // is requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.copy_right);
        HideNavigation();

        mContext = this;

        mNetworkFunc = new NetworkClass(this);
        mNetworkFunc.Init();
        mWebAPI = new WebAPIofPartner(this);
        mMacNo = NetworkUtils.GetMACaddress();

        // The application object is cast to Karaoke and used as the shared store for the whole
        // startup chain; Init() runs first and the fields below are set after it.
        Karaoke globalVariable = (Karaoke) getApplicationContext();

        globalVariable.Init();
        // Defaults to false when the preference was never saved; when true, startup is allowed to
        // proceed without a network (see the checks here and in UpdateApp).
        globalVariable.IsSupportPelrotixHD = SharePrefUtils.GetBoolean(mContext, mContext.getString(R.string.shared_preferences_key_IS_SUPPORT_EXTERNAL_STORAGE), false);

        globalVariable.HardwareInformationMODEL = CONFIG.getModelName();
        globalVariable.HardwareInformationBOARD = android.os.Build.BOARD;
        globalVariable.HardwareInformationMANUFACTURE = android.os.Build.MANUFACTURER;

        DisplayScreenInfo();
        DisplayHardwareInfo();
        UninstallQuickSearchBoxApp();

        TextView textViewMacAddress = findViewById(R.id.textViewMacAddrOfCopyRightPage);
        textViewMacAddress.setText("網卡位址: " + mMacNo);

        try {

            // Both the label and AppVersion come from this package's own PackageInfo, so the
            // lookup only fails if the package name cannot be resolved.
            String versionName = getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;

            // For example, versionName "2.1" with versionCode 35 gives AppVersion "2.1(35)".
            globalVariable.AppVersion = versionName + "(" + getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode + ")";

            ((TextView) findViewById(R.id.textViewAppVerOfCopyRightPage)).setText(mContext.getString(R.string.RELEASE_VERSION, versionName + "REL") + " " + mContext.getString(R.string.PROJECT_NAME));
        }
        catch (PackageManager.NameNotFoundException e) {
            // On failure AppVersion and the version label stay unset, and startup continues
            // regardless.
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "onCreate", "NameNotFoundException.");
        }


        // getConnectionType returning -1 is treated as "no connection" throughout this class;
        // startup goes on if a connection exists or the stored HD flag is set.
        if ((NetworkUtils.getConnectionType(mContext) != -1)  || (globalVariable.IsSupportPelrotixHD)) {

            if (CheckPermission()) {
                // permissions requested, continue in onRequestPermissionsResult()
            }
            else {
                // No prompt was needed (all permissions held, or the device is below API 23), so
                // the chain continues at once.
                EnterNextStep();
            }
        }
        else {
            // Without a network and without the HD flag, the user must either open Wi-Fi settings
            // or leave.
            NetworkDisconnectDialog();
        }
    }

    /**
     * Immersive sticky mode hides the status and navigation bars; a swipe shows them briefly, and
     * they hide again on their own.
     */
    private void HideNavigation() {

        // This work only for android 4.4+
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN|
                                                         View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY|
                                                         View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }



    /**
     * Shows a custom-styled dialog with the message; Back dismisses it and finishes this activity,
     * ending startup, while other keys return false and get default handling.
     */
    private void ErrorDialog(String _Message) {

        Dialog errorDialog = new Dialog(this, R.style.PageDialogStyle);

        Dialog.OnKeyListener onKeyListener = new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    finish();
                    return true;
                }

                return false;
            }
        };

        errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        errorDialog.setContentView(R.layout.page_error_dialog);

        TextView textViewErrorMessage = errorDialog.findViewById(R.id.textViewErrorMessage);
        textViewErrorMessage.setText(_Message);

        errorDialog.setOnKeyListener(onKeyListener);
        errorDialog.show();
    }

    /**
     * Sets the picture path to its final name at once, then downloads to a "tmp_" file on a
     * background thread and swaps it into place, so a failed or partial download never overwrites
     * the last good picture.
     */
    private void DownloadNewSongExpressPicture() {

        final Karaoke globalVariable = (Karaoke) mContext.getApplicationContext();

        // Depends on DirPathOfData, which EnterNextStep sets earlier in the chain.
        globalVariable.NewSongAdvertisingPictureFilePath = globalVariable.DirPathOfData + "/" + mContext.getString(R.string.newsong_express_picture_filename);

        if (NetworkUtils.getConnectionType(mContext) != -1) {

            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {

                    Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

                    Karaoke globalVariable = (Karaoke) mContext.getApplicationContext();

                    String tmpNewSongExpressPictureFilePath = globalVariable.DirPathOfData + "/" + "tmp_" + mContext.getString(R.string.newsong_express_picture_filename);
                    String newSongExpressPictureFilePath    = globalVariable.NewSongAdvertisingPictureFilePath;

                    // DownloadFile reports success as true; only then is the old picture replaced.
                    boolean result = mNetworkFunc.DownloadFile(tmpNewSongExpressPictureFilePath, mContext.getString(R.string.url_newsong_express_picture));

                    if (result) {

                        LOGCAT.INFO(DBG_FLAG, CLASS_NAME, "DownloadNewSongExpressPicture", "DL new song express picture success. " + tmpNewSongExpressPictureFilePath);

                        File tmpFile = new File(tmpNewSongExpressPictureFilePath);
                        File file    = new File(newSongExpressPictureFilePath);

                        // If an old file exists but cannot be deleted, or the rename fails, the
                        // shared path is pointed at the temp file so the new picture is still
                        // used; if both steps succeed, the final path set above stays valid.
                        if ((file.exists()) && (!file.delete())) {
                            LOGCAT.ERR(CLASS_NAME, "DownloadNewSongExpressPicture", "delete file fault.");
                            globalVariable.NewSongAdvertisingPictureFilePath = tmpNewSongExpressPictureFilePath;
                        }
                        else if (!tmpFile.renameTo(file)) {
                            LOGCAT.ERR(CLASS_NAME, "DownloadNewSongExpressPicture", "rename file fault.");
                            globalVariable.NewSongAdvertisingPictureFilePath = tmpNewSongExpressPictureFilePath;
                        }
                        else {
                            LOGCAT.INFO(DBG_FLAG, CLASS_NAME, "DownloadNewSongExpressPicture", "update new song express picture success. " + newSongExpressPictureFilePath);
                        }
                    }
                    else {
                        LOGCAT.ERR(CLASS_NAME, "DownloadNewSongExpressPicture", "download new song express picture file fault.");
                    }
                }

            });

            thread.start();
        }
        else {
            // When offline, nothing is downloaded and any picture already on disk at the final
            // path stays in use.
            Toast.makeText(mContext, "未連接網路，無法更新最新資訊!", Toast.LENGTH_LONG).show();
            LOGCAT.ERR(CLASS_NAME, "DownloadNewSongExpressPicture", "network disconnect!");
        }
    }

    /**
     * Each Enter method starts its target and finishes this activity, so Back on the next screen
     * does not return to the splash; if startActivity throws, finish is skipped, this activity
     * stays, and false is returned.
     */
    private boolean EnterPelrotixPlayerActivity() {

        boolean result = true;

        try {

            Intent intent = new Intent(this, PelrotixPlayerActivity.class);
            startActivity(intent);
            finish();
        }
        catch(Exception e) {
            e.printStackTrace();
            result = false;
            LOGCAT.ERR(CLASS_NAME, "EnterPelrotixPlayerActivity", "Exception.");
        }

        return result;
    }


    private boolean EnterMemberRegisterActivity() {

        boolean result = true;

        try {
            Intent intent = new Intent(this, MemberRegisterOfPartnerActivity.class);
            startActivity(intent);
            finish();
        }
        catch(Exception e) {
            e.printStackTrace();
            result = false;
            LOGCAT.ERR(CLASS_NAME, "EnterMemberRegisterActivity", "Exception.");
        }

        return result;
    }


    private boolean EnterMemberAuthCodeActivity() {

        boolean result = true;

        try {
            Intent intent = new Intent(this, MemberAuthCodeOfPartnerActivity.class);
            startActivity(intent);
            finish();
        }
        catch(Exception e) {
            e.printStackTrace();
            result = false;
            LOGCAT.ERR(CLASS_NAME, "EnterMemberAuthCodeActivity", "Exception.");
        }

        return result;
    }


    private boolean EnterPaidReminderActivity() {

        boolean result = true;

        try {
            Intent intent = new Intent(this, PaidReminderActivity.class);
            startActivity(intent);
            finish();
        }
        catch(Exception e) {
            e.printStackTrace();
            result = false;
            LOGCAT.ERR(CLASS_NAME, "EnterPaidReminderActivity", "Exception.");
        }

        return result;
    }


    /**
     * resultCode is ignored: any return from Wi-Fi settings re-runs the network check, which
     * restarts the permission and setup chain, and any return from the update screen, installed or
     * declined, continues to member identification.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        LOGCAT.INFO(DBG_FLAG, CLASS_NAME, "onActivityResult", "requestCode: " + requestCode);
        LOGCAT.INFO(DBG_FLAG, CLASS_NAME, "onActivityResult", "resultCode: " + resultCode);

        switch (requestCode) {

            case REQUEST_CODE_OF_SETUP_NETWORK:
                 CheckNetworkForOnlineVersion();
                 break;

            case REQUEST_CODE_OF_ENTER_UPDATE_APP_ACTIVITY:
                 EnterMemberAuthentication();
                 break;
        }
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:
                 // Default handling still runs after the flag is set, so the activity closes
                 // normally on Back.
                 mExitAppFlag = true;
                 break;

        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean result = true;


        switch (keyCode)
        {

            // Menu and Search are consumed (result stays true) so they have no effect on this
            // screen.
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_SEARCH:
                 break;

            default:                 // 其他按鍵
                 result = super.onKeyDown(keyCode, event);
                 break;


        }

        return result;
    }

    @Override
    public void onDestroy() {

        mNetworkFunc = null;

        super.onDestroy();
    }

////////////////////////////////////////////////////////////////////////////

    private String[] GetRequestPermission() {

        // Collects only permissions not yet granted; for example, storage granted but audio not
        // gives ["RECORD_AUDIO"], and nothing missing returns null instead of an empty array.
        List<String> permissions = new ArrayList<>();

        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.RECORD_AUDIO);
        }

        if (!permissions.isEmpty()) {

            String[] requestPermissions = new String[permissions.size()];

            requestPermissions = permissions.toArray(requestPermissions);

            return requestPermissions;
        }

        return null;
    }


    /**
     * Used both for the runtime permission request and for launching the app details settings
     * page.
     */
    private static final int REQUEST_PERMISSION = 7777;

    /**
     * Opens this app's details page in system settings; if no activity handles that action, the
     * general application list is opened instead.
     */
    private void ApplicationDetailsSettings() {

        try {
            Intent localIntent = new Intent();
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.addCategory("android.intent.category.DEFAULT");
            localIntent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            localIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startActivityForResult(localIntent, REQUEST_PERMISSION);
        }
        catch (ActivityNotFoundException e) {

            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "ApplicationDetailsSettings", "ActivityNotFoundException");

            Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
            mContext.startActivity(intent);
        }
    }

    /**
     * Returns true only when a permission request was actually launched (API 23 or later with
     * something missing); false tells the caller to continue immediately. The SDK check guards
     * checkSelfPermission, which only exists from API 23.
     */
    private boolean CheckPermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            String[] requestPermissions = GetRequestPermission();

            if (requestPermissions != null) {
                LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "CheckPermission", "Request Permission");
                requestPermissions(requestPermissions, REQUEST_PERMISSION);
                return true;
            }
            else {
                LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "CheckPermission", "No Request Permission!");
            }
        }
        else {
            LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "CheckPermission", "Build.VERSION.SDK_INT < Build.VERSION_CODES.M");
        }

        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        LOGCAT.INFO(DBG_FLAG, CLASS_NAME, "onRequestPermissionsResult", "requestCode: " + requestCode);
        LOGCAT.INFO(DBG_FLAG, CLASS_NAME, "onRequestPermissionsResult", "permissions.length: " + permissions.length);
        LOGCAT.INFO(DBG_FLAG, CLASS_NAME, "onRequestPermissionsResult", "grantResults.length: " + grantResults.length);

        // Both arrays are indexed by permissions.length; Android delivers them with equal lengths.
        for (int i = 0; i < permissions.length; i++) {
            LOGCAT.INFO(DBG_FLAG, CLASS_NAME, "onRequestPermissionsResult", "permissions[" + i + "]: " + permissions[i] + " , grantResults:" + grantResults[i]);
        }

        switch (requestCode) {

            // Startup resumes whatever grantResults hold, so a denied permission does not stop the
            // chain here.
            case REQUEST_PERMISSION:
                 EnterNextStep();
                 break;
        }
    }

    /**
     * Creates the internal storage directory if it is missing and checks that it is writable;
     * false on either failure. mkdir creates one level only, so the parent must already exist.
     */
    private boolean CheckInternalStorageDirectory() {

        String internalStorageDirectory = Utility.GetInternalStorageDirectoryPath(mContext);
        File   dirOfInternalStorage     = new File(internalStorageDirectory);

        if ((!dirOfInternalStorage.exists()) && (!dirOfInternalStorage.mkdir())) {
            LOGCAT.ERR(CLASS_NAME, "CheckStorage", "File.mkdir() fault. " + internalStorageDirectory);
            return false;
        }

        if (!FileUtils.IsWritableDirectory(internalStorageDirectory)) {
            return false;
        }

        return true;
    }


    /**
     * Chooses the data directories, clears leftover media files and starts the update check.
     */
    private void EnterNextStep() {

        Karaoke globalVariable  = (Karaoke) getApplicationContext();

        if (CheckInternalStorageDirectory()) {

            globalVariable.DirPathOfInternalStorage = Utility.GetInternalStorageDirectoryPath(mContext);

            Utility.CreateNOMEDIAfile(globalVariable.DirPathOfInternalStorage);


            // This value holds only if the app files directory below is not writable.
            globalVariable.DirPathOfData    = globalVariable.DirPathOfInternalStorage;
    
            LOGCAT.INFO(DBG_FLAG, CLASS_NAME, "InternalStorageDirectory: " + globalVariable.DirPathOfInternalStorage);
        }

        // Runs after the internal storage step and overwrites DirPathOfData, so the app's private
        // files directory wins whenever it is writable.
        if (FileUtils.IsWritableDirectory(mContext.getFilesDir().getAbsolutePath())) {
            
            globalVariable.DirPathOfAppStorage = mContext.getFilesDir().getAbsolutePath();
    
            // A .nomedia file in each data directory keeps media scanners from indexing the files
            // kept there.
            Utility.CreateNOMEDIAfile(globalVariable.DirPathOfAppStorage);
    
    
            globalVariable.DirPathOfData     = globalVariable.DirPathOfAppStorage;
    
            LOGCAT.INFO(DBG_FLAG, CLASS_NAME, "AppFilesDirectory: " + globalVariable.DirPathOfAppStorage);
        }

        // Files ending in these suffixes, such as "song.mp3", are deleted from both directories at
        // every startup.
        String deleteFileSuffix[] = {".mp3", ".dlsf", ".mid"};

        FileUtils.DeleteAllFile(new File(globalVariable.DirPathOfAppStorage),      deleteFileSuffix);
        FileUtils.DeleteAllFile(new File(globalVariable.DirPathOfInternalStorage), deleteFileSuffix);


        // Must come last: UpdateApp ends in member identification, which relies on the directories
        // chosen above.
        UpdateApp();
    }


////////////////////////////////////////////////////////////////////////////

    private void UpdateApp() {

        // Checks first for an update APK on removable storage; only when none is found, or it is
        // not newer, does the online check run.
        String path           = PelrotixStorageDevice.GetUpdateAPKonRemovableStorage(mContext);


        if (path != null) {

            ApkVersionInfo info = ApkUtils.GetVersionInfo(mContext, path);

            // NeedToUpdate compares the found APK's version info with the installed app; if it is
            // newer, the update screen takes over and the chain continues from onActivityResult.
            if (UpdateAPP.NeedToUpdate(mContext, info)) {

                Intent intent = new Intent(this, UpdateAppActivity.class);

                // The same five extras are sent from the local branch and the online branch below.
                intent.putExtra("VERSION_NAME", info.VersionName);
                intent.putExtra("VERSION_CODE", info.VersionCode);
                intent.putExtra("PATH",         info.Path);
                intent.putExtra("CHECKSUM",     info.CheckSum);
                intent.putExtra("DETAIL",       info.Detail);

                startActivityForResult(intent, REQUEST_CODE_OF_ENTER_UPDATE_APP_ACTIVITY);
                return;
            }
        }

        if (NetworkUtils.getConnectionType(mContext) != -1) {

            // Runs the version query in the background and handles the reply in OnPostExecute.
            new AsyncTaskWebAPIofPartner(mWebAPI, new AsyncTaskWebAPIofPartner.interfaceAsyncTaskWebAPI() {

                @Override
                public ResultOfWebAPI DoInBackground(WebAPIofPartner funcInstance, String... param) {
                    return funcInstance.GetJSonStringOfQueryAppVersion();
                }

                @Override
                public void OnPostExecute(ResultOfWebAPI result) {

                    LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "OnlineUpdate", "OnPostExecute() JStr:" + result.JString);

                    // A result of 0 from IsWebapiSuccess means the query succeeded; any failure,
                    // unparsable reply or up-to-date version falls through to member
                    // identification.
                    if (WebAPIofPartner.IsWebapiSuccess("QueryAppVersion", result) == 0) {

                        ApkVersionInfo info = UpdateAPP.GetUpdateAppInfoByJString(result.JString);

                        if (info != null) {

                            if (UpdateAPP.NeedToUpdate(mContext, info)) {

                                Intent intent = new Intent(PelrotixActivity.this, UpdateAppActivity.class);

                                intent.putExtra("VERSION_NAME", info.VersionName);
                                intent.putExtra("VERSION_CODE", info.VersionCode);
                                intent.putExtra("PATH",         info.Path);
                                intent.putExtra("CHECKSUM",     info.CheckSum);
                                intent.putExtra("DETAIL",       info.Detail);

                                startActivityForResult(intent, REQUEST_CODE_OF_ENTER_UPDATE_APP_ACTIVITY);
                                // Returning here skips the EnterMemberAuthentication call below;
                                // identification resumes from onActivityResult when the update
                                // screen closes.
                                return;
                            }
                        }
                    }

                    EnterMemberAuthentication();
                }
            }).execute(new String[0]);
        }
        else if (((Karaoke) getApplicationContext()).IsSupportPelrotixHD) {
            EnterMemberAuthentication();
        }
        else {
            NetworkDisconnectDialog();
        }
    }

    /**
     * Starts the picture download alongside identification, then runs member identification
     * asynchronously; Success stores the member details and picks the next screen from
     * memberStatus, and Fault shows only an error dialog.
     */
    private void EnterMemberAuthentication() {

        DownloadNewSongExpressPicture();

        new CustomIdentifyOfMember(this) {

            @Override
            public void Success(int memberStatus, String memberStatusDesc, String memberAccount, String memberServiceEndDate, boolean isSupportPelrotixHD, int identifyType) {

                Karaoke globalVariable = (Karaoke) mContext.getApplicationContext();

                globalVariable.UserInfo.Account           = memberAccount;
                globalVariable.ServiceEndDate             = memberServiceEndDate;
                globalVariable.IsSupportPelrotixHD        = isSupportPelrotixHD;
                // MemberStatus starts as identifyType; the register, auth-code and error branches
                // below reset it to 0, while the payment-reminder and available branches keep it.
                globalVariable.MemberStatus               = identifyType;

                switch (memberStatus) {

                    case -70207:    // member register required
                         globalVariable.MemberStatus = 0;
                         EnterMemberRegisterActivity();
                         return;

                    case -70208:    // auth code required
                         globalVariable.MemberStatus = 0;
                         EnterMemberAuthCodeActivity();
                         return;

                    case -70002:
                    case -70001:    // payment reminder

                         // Keeps the splash visible for 4000 ms before opening the payment
                         // reminder; the no-argument Handler posts to the looper of the thread
                         // running Success.
                         Handler handler = new Handler();
                         handler.postDelayed(new Runnable(){
                             public void run() {

                                 // Back was released during the wait, so no new screen is opened
                                 // while the app is closing.
                                 if (mExitAppFlag == true) {

                                     LOGCAT.ERR(CLASS_NAME, "EnterNextStep", "Exit " + mContext.getString(R.string.app_name) + " APP.");
                                     return;
                                 }

                                 EnterPaidReminderActivity();
                             }
                         }, 4000);

                         return;

                    case 888:       // app is available

                         Handler handler2 = new Handler();
                         // Same 4-second delay and exit check as the payment-reminder branch,
                         // ending in the player instead.
                         handler2.postDelayed(new Runnable() {
                             public void run() {

                                 if (mExitAppFlag == true) {

                                     LOGCAT.ERR(CLASS_NAME, "EnterNextStep", "Exit " + mContext.getString(R.string.app_name) + " APP.");
                                     return;
                                 }

                                 EnterPelrotixPlayerActivity();
                             }
                         }, 4000);

                         return;

                    default:
                         globalVariable.MemberStatus = 0;
                         // The message adds the MAC address and the raw status, for example
                         // "[ErrorCode:-1] " followed by memberStatusDesc for a status of -1.
                         ErrorDialog(mContext.getString(R.string.message_member_authentication_fault) + "，" + mContext.getString(R.string.message_please_contact_customer_service) + "(MAC: " + NetworkUtils.GetMACaddress() + ")\n[ErrorCode:" + memberStatus + "] " + memberStatusDesc);
                         return;
                }
            }


            @Override
            public void Fault(int memberStatus, String memberStatusDesc) {
                // Only the description is shown; the member fields in Karaoke are left unchanged.
                ErrorDialog(memberStatusDesc);
            }

        }.execute(new String[0]);
    }

    /**
     * Runs after returning from Wi-Fi settings; unlike onCreate, the HD flag does not bypass this
     * check, so a device still offline sees the dialog again.
     */
    private void CheckNetworkForOnlineVersion() {

        if (NetworkUtils.getConnectionType(mContext) != -1) {

            if (CheckPermission()) {
                // permissions requested, continue in onRequestPermissionsResult()
            }
            else {
                EnterNextStep();
            }
        }
        else {
            NetworkDisconnectDialog();
        }
    }

    /**
     * Shows the offline dialog only when there is no connection, and otherwise does nothing.
     */
    private void CheckNetwork() {

        if (NetworkUtils.getConnectionType(mContext) == -1) {
            NetworkDisconnectDialog();
        }
    }

    /**
     * Non-cancelable, so Back cannot dismiss it; one button opens Wi-Fi settings for result, which
     * leads back to CheckNetworkForOnlineVersion, and the other finishes the activity.
     */
    private void NetworkDisconnectDialog() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(mContext.getString(R.string.BANDOTT_NETWORK_OFFLINE));

        builder.setNegativeButton("設定網路", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {

                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivityForResult(intent, REQUEST_CODE_OF_SETUP_NETWORK);
            }
        });

        builder.setPositiveButton("離開APP", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                finish();
            }
        });

        builder.setCancelable(false);
        builder.create().show();
    }


    /**
     * Returns early with a log entry when Google Play services are unavailable; otherwise asks
     * SafetyNet whether Verify Apps is on and only logs the answer.
     */
    private void CheckVerifyAppsEnabled() {

        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();

        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(mContext);

        if (resultCode != ConnectionResult.SUCCESS) {

            LOGCAT.ERR(CLASS_NAME, "CheckVerifyAppsEnabled", "GooglePlayServices is not available on this device. Attestation is not available.");
            return;
        }


        SafetyNet.getClient(mContext).isVerifyAppsEnabled()
                 .addOnCompleteListener(new OnCompleteListener<SafetyNetApi.VerifyAppsUserResponse>() {

                     @Override
                     public void onComplete(Task<SafetyNetApi.VerifyAppsUserResponse> task) {

                         // A failed task is logged as a general error and its exception is not
                         // examined.
                         if (task.isSuccessful()) {

                             SafetyNetApi.VerifyAppsUserResponse result = task.getResult();

                             if (result.isVerifyAppsEnabled()) {
                                 LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "CheckVerifyAppsEnabled", "The Verify Apps feature is enabled." );
                             }
                             else {
                                 LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "CheckVerifyAppsEnabled", "The Verify Apps feature is disabled.");
                             }
                         }
                         else {
                             LOGCAT.ERR(CLASS_NAME, "CheckVerifyAppsEnabled", "A general error occurred.");
                         }
                     }
                 });
    }

    /**
     * Logs the screen size in pixels with the density bucket name; a density matching none of the
     * listed buckets is logged as its raw dpi value.
     */
    private void DisplayScreenInfo() {

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);


        int width   = metrics.widthPixels;
        int height  = metrics.heightPixels;

        switch(metrics.densityDpi) {

            case DisplayMetrics.DENSITY_LOW:
                 LOGCAT.INFO(DBG_FLAG, CLASS_NAME, "DisplayScreenInfo", "Screen: " + width + "x" + height + " , DENSITY_LOW");
                 break;

            case DisplayMetrics.DENSITY_MEDIUM:
                 LOGCAT.INFO(DBG_FLAG, CLASS_NAME, "DisplayScreenInfo", "Screen: " + width + "x" + height + " , DENSITY_MEDIUM");
                 break;

            case DisplayMetrics.DENSITY_TV:
                 LOGCAT.INFO(DBG_FLAG, CLASS_NAME, "DisplayScreenInfo", "Screen: " + width + "x" + height + " , DENSITY_TV");
                 break;

            case DisplayMetrics.DENSITY_HIGH:
                 LOGCAT.INFO(DBG_FLAG, CLASS_NAME, "DisplayScreenInfo", "Screen: " + width + "x" + height + " , DENSITY_HIGH");
                 break;

            case DisplayMetrics.DENSITY_XHIGH:
                 LOGCAT.INFO(DBG_FLAG, CLASS_NAME, "DisplayScreenInfo", "Screen: " + width + "x" + height + " , DENSITY_XHIGH");
                 break;

            case DisplayMetrics.DENSITY_XXHIGH:
                 LOGCAT.INFO(DBG_FLAG, CLASS_NAME, "DisplayScreenInfo", "Screen: " + width + "x" + height + " , DENSITY_XXHIGH");
                 break;

            default:
                 LOGCAT.INFO(DBG_FLAG, CLASS_NAME, "DisplayScreenInfo", "Screen: " + width + "x" + height + " , densityDpi:" + metrics.densityDpi);
                 break;
        }
    }


    private void UninstallQuickSearchBoxApp() {
    }

    /**
     * Logs the device's build fields in a single varargs call.
     */
    private void DisplayHardwareInfo() {

        LOGCAT.INFO(DBG_FLAG, CLASS_NAME, "DisplayHardwareInfo", "HW info  MODEL: "       + android.os.Build.MODEL,
                                                                 "HW info  Manufacture: " + android.os.Build.MANUFACTURER,
                                                                 "HW info  SERIAL: "      + android.os.Build.SERIAL,
                                                                 "HW info  ID: "          + android.os.Build.ID,
																 "HW info  BOARD: "       + android.os.Build.BOARD,
                                                                 "HW info  brand: "       + android.os.Build.BRAND,
                                                                 "HW info  type: "        + android.os.Build.TYPE,
                                                                 "HW info  VersionCode: " + android.os.Build.VERSION.RELEASE);
    }
}

/*
 * Runs an app update described by intent extras and reports the outcome to the caller. onCreate
 * copies the version name, code, path, checksum and detail into an ApkVersionInfo. It hands that
 * to UpdateAPP: an online update when the path contains an http or https scheme, otherwise an
 * update from removable storage. UpdateAPP's Error and Abort callbacks finish with RESULT_CODE and
 * an app_update_result value, while Finish only logs. In onActivityResult, a request code of
 * REQUEST_CODE_OF_SETUP_SECURITY triggers the APK install. A request code equal to RESULT_CODE
 * sets a flag, and the next onResume then finishes with RESULT_CODE.
 */
package com.Pelrotix.Pelrotix.activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.Pelrotix.Pelrotix.LOGCAT;
import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.manage.ApkVersionInfo;
import com.Pelrotix.Pelrotix.manage.UpdateAPP;
import com.Pelrotix.Pelrotix.network.AsyncTaskDownLoad;

public class UpdateAppActivity extends Activity {

	private static final String  DBG_TAG                           = "PELROTIX";
	private static final boolean LOGCAT_FLAG                       = true;
	private static final String  CLASS_NAME                        = "UpdateAppActivity";
	private static final int     REQUEST_CODE_OF_INSTALL_APK       = 3838;
	private static final int     REQUEST_CODE_OF_SETUP_SECURITY    = 24680;
	
	// Activity result code define.
    public static final int 	RESULT_CODE = 13579;
    	
    /** Constant to use intent argument parameter */	
	public static final String UPDATE_ARGUMENT_FIELD_NAME_VERSION_NAME = "VERSION_NAME";
	/**
	 * Extra keys read in onCreate; a caller must use these names for the values to arrive.
	 */
	public static final String UPDATE_ARGUMENT_FIELD_NAME_VERSION_CODE = "VERSION_CODE";
	public static final String UPDATE_ARGUMENT_FIELD_NAME_PATH         = "PATH";
	public static final String UPDATE_ARGUMENT_FIELD_NAME_CHECKSUM     = "CHECKSUM";
	public static final String UPDATE_ARGUMENT_FIELD_NAME_DETAIL       = "DETAIL";
	
	// Constant to setup return argument parameter 
	public static final String  APP_UPDATE_RESULT_FIELD_NAME = "app_update_result";		
	/**
	 * Values stored under APP_UPDATE_RESULT_FIELD_NAME. This class sends only ABORT and ERROR, and
	 * the onResume exit returns an intent without this field.
	 */
	public static final int 	APP_UPDATE_RESULT_SUCCESS = 0;
	public static final int 	APP_UPDATE_RESULT_ABORT = -1;
	public static final int 	APP_UPDATE_RESULT_ERROR = -2;
	
	private Context              mContext;
	private ApkVersionInfo       mAppUpdateInfo;
	
    private ProgressDialog       mDownloadProgressDialog;
	
    /**
     * Set once the install flow comes back under RESULT_CODE as a request code; onResume then
     * closes the screen.
     */
    private boolean              mIsUserEnterAppInstallDialog;       
    
    private AsyncTaskDownLoad    mDownloadUpdateAPK;
    private UpdateAPP            mUpdateFunc;
    		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				             WindowManager.LayoutParams.FLAG_FULLSCREEN);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			
		setContentView(R.layout.activity_update_app);
		
		mContext               = this;
		mAppUpdateInfo 		   = new ApkVersionInfo();
		mIsUserEnterAppInstallDialog = false;
		
		// The callbacks decide how this screen ends. Finish leaves the activity open, while Error
		// and Abort return a result immediately.
		mUpdateFunc = new UpdateAPP(this, new UpdateAPP.Interface() {			
			@Override
			public void Error(String msg) {
				LOGCAT.ERR(CLASS_NAME, "Upade APP Error" );
				ReturnPrevActivity(APP_UPDATE_RESULT_ERROR);
			}
			
			@Override
			public void Finish(int result) {	
				LOGCAT.INFO(LOGCAT_FLAG, CLASS_NAME, "Upade Finish" );				
			}
			
			@Override
			public void Abort() {	
				LOGCAT.ERR(CLASS_NAME, "Upade APP Abort" );
				ReturnPrevActivity(APP_UPDATE_RESULT_ABORT);			
			}
		});
		
		try  {  
			Intent intent = getIntent();
			mAppUpdateInfo.VersionName = intent.getStringExtra(UPDATE_ARGUMENT_FIELD_NAME_VERSION_NAME);
			// A missing version code defaults to 0.
			mAppUpdateInfo.VersionCode = intent.getLongExtra(UPDATE_ARGUMENT_FIELD_NAME_VERSION_CODE, 0);
			mAppUpdateInfo.Path     = intent.getStringExtra(UPDATE_ARGUMENT_FIELD_NAME_PATH);
			mAppUpdateInfo.CheckSum = intent.getStringExtra(UPDATE_ARGUMENT_FIELD_NAME_CHECKSUM);
			mAppUpdateInfo.Detail   = intent.getStringExtra(UPDATE_ARGUMENT_FIELD_NAME_DETAIL);	
		}
		catch (Exception e) {
			e.printStackTrace();
			LOGCAT.ERR(CLASS_NAME, "onCreate", "Receive intent argument exception" );
			ReturnPrevActivity(APP_UPDATE_RESULT_ERROR);
		}
		
		// The path decides the update source; a null path would make IsUrl throw.
		if (IsUrl(mAppUpdateInfo.Path)) {
			mUpdateFunc.OnlineUpdate(mAppUpdateInfo);
		}
		else {			
			mUpdateFunc.UpdateAppByRemovableStorgae(mAppUpdateInfo);
		}
	}
	
	private void ReturnPrevActivity(int intUpdateResult) {        		
		Intent resultIntent = new Intent();
		resultIntent.putExtra(APP_UPDATE_RESULT_FIELD_NAME, intUpdateResult);
		setResult(RESULT_CODE, resultIntent);
		finish();
	}

	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LOGCAT.INFO(LOGCAT_FLAG, CLASS_NAME, "onActivityResult", "requestCode: " + requestCode );
		LOGCAT.INFO(LOGCAT_FLAG, CLASS_NAME, "onActivityResult", "resultCode: " + resultCode );
		
		// Only the request code picks the action; the result code is logged but not used.
		switch(requestCode) {
		case RESULT_CODE:			
			mIsUserEnterAppInstallDialog = true;
			break;
		case REQUEST_CODE_OF_SETUP_SECURITY:
			mUpdateFunc.InstallNewVersionAPK();
			break;
		}		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onPause() {
	    super.onPause();
	}
	
	@Override
	protected void onResume() {
		// Checked before super.onResume, so returning from the install flow closes this screen
		// with RESULT_CODE and an empty intent.
		if ( mIsUserEnterAppInstallDialog == true ) {
			LOGCAT.INFO(LOGCAT_FLAG, CLASS_NAME, "onResume", "user enter APP installation menu");	
			Intent intentResult = new Intent();
			setResult(RESULT_CODE, intentResult);
			finish();
		}
		
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
    /**
     * Lower-cases first, so "HTTPS:" also matches. The scheme may appear anywhere in the string,
     * and a plain storage path without "http:" or "https:" returns false.
     */
    private boolean IsUrl(String Path) {    	
    	boolean rtnVal = false;
    	
    	Path = Path.toLowerCase();    	
    	if ( (Path.contains("http:")) || (Path.contains("https:")) ) {
    		rtnVal = true;
    	}
       		
    	return rtnVal;
    }   
}

/*
 * Registers a user as a member of a partner web service using the mobile phone number typed on
 * this screen. The number is validated, stored in the application-wide Karaoke object's UserInfo
 * and written to UI.dat, then sent with the MAC address and device model through an asynchronous
 * web call. When the reply's result code is 888, the returned custom_id is saved to the same file
 * and control passes to the auth-code screen. Any other outcome is shown in the message TextView.
 * The mail address is always sent empty.
 */
package com.Pelrotix.Pelrotix.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.Pelrotix.Pelrotix.Karaoke;
import com.Pelrotix.Pelrotix.LOGCAT;
import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.network.AsyncTaskWebAPIofPartner;
import com.Pelrotix.Pelrotix.network.ResultOfWebAPI;
import com.Pelrotix.Pelrotix.network.WebAPIofPartner;
import com.Pelrotix.Pelrotix.utils.NetworkUtils;
import com.Pelrotix.Pelrotix.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberRegisterOfPartnerActivity extends Activity {
	private static final boolean DBG_FLAG = true;
	private static final String CLASS_NAME = "MemberRegisterActivity";
	private WebAPIofPartner mWebAPI = null;
	/**
	 * Set to this activity in onCreate; the callbacks use it to reach the Karaoke application
	 * object and string resources.
	 */
	private Context mContext = null;

	// / <summary> TextView for prompt message. </summary>
	private TextView mTextViewMessage = null;

	// / <summary>
	// / Input the mobile phone number of user.
	// / </summary>
	private EditText mEditTextUserPhoneNumber = null;

	// / <summary>
	// / Input the mail address of user.
	// / </summary>
	private EditText mEditTextUserMail = null;

	// / <summary>
	// / Clear the phone number of user.
	// / </summary>
	private Button mButtonClearPhoneNumber = null;

	// / <summary>
	// / Clear the mail address of user.
	// / </summary>
	private Button mButtonClearMail = null;

	// / <summary>
	// / Register the phone number of user to the web service.
	// / </summary>
	private Button mButtonUserRegister = null;

	// / <summary>
	// / Close this activity.
	// / </summary>
	private Button mButtonExit = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which comes later in this
		// method.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.activity_member_register);

		mContext = this;

		// One WebAPIofPartner is created per activity and handed to each registration task.
		mWebAPI = new WebAPIofPartner(this);

		// Runs after setContentView because findViewById needs the inflated layout.
		InitView();
	}

	/**
	 * Only logs the key code, then keeps the default handling, so keys such as Back still behave
	 * normally.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "onKeyUp", "keyCode: " + keyCode);
		return super.onKeyUp(keyCode, event);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "onKeyDown", "keyCode: " + keyCode);
		return super.onKeyDown(keyCode, event);
	}

	private void InitView() {
		final Karaoke GlobalVariable = (Karaoke) getApplicationContext();

		// Clear the prompt message.
		mTextViewMessage = (TextView) findViewById(R.id.textViewUserMemberMessage);
		mTextViewMessage.setText("");

		// Initial the member phone number editable textbox.
		mEditTextUserPhoneNumber = (EditText) findViewById(R.id.editTextPhoneNumber);
		// Focusing the phone field clears any earlier error text.
		mEditTextUserPhoneNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus == true) {
					mTextViewMessage.setText("");
				}
			}
		});

		// Clear the phone number of member.
		mButtonClearPhoneNumber = (Button) findViewById(R.id.buttonClearPhoneNumber);
		// Clears the field and the in-memory UserInfo.Phone, but does not rewrite UI.dat.
		mButtonClearPhoneNumber.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				mEditTextUserPhoneNumber.setText("");
				((Karaoke) mContext.getApplicationContext()).UserInfo.Phone = "";
			}
		});

		// Register the member phone number.
		mButtonUserRegister = (Button) findViewById(R.id.buttonUserRegister);
		mButtonUserRegister.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				RegisterMember();
			}
		});

		// Close this activity.
		mButtonExit = (Button) findViewById(R.id.buttonExit);
		mButtonExit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
	};
	
    /**
     * Finishes this screen after launching the next one, so Back does not return here. Returns
     * false if starting the activity throws.
     */
    private boolean EnterMemberAuthCodeActivity() {
        try {
            Intent intent = new Intent(MemberRegisterOfPartnerActivity.this, MemberAuthCodeOfPartnerActivity.class);
            startActivity(intent);
            finish();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "EnterMemberAuthCodeActivity", "Exception.");
            return false;
        }

        return true;
    }

	/**
	 * Sends the registration request. HardwareInformationMODEL comes from the global object,
	 * falling back to Build.MODEL when that object is null.
	 */
	private void TvMemberRegist(String phone, String mail) {
		final Karaoke GlobalVariable = (Karaoke) getApplicationContext();
		String HardwareInformationMODEL="";
		if (GlobalVariable != null)
			HardwareInformationMODEL = GlobalVariable.HardwareInformationMODEL;
		else
			HardwareInformationMODEL = Build.MODEL;

		AsyncTaskWebAPIofPartner task = new AsyncTaskWebAPIofPartner(mWebAPI,
				new AsyncTaskWebAPIofPartner.interfaceAsyncTaskWebAPI() {

					@Override
					public ResultOfWebAPI DoInBackground(WebAPIofPartner webApi, String... args) {
						// The argument order matches the execute call below: MAC address, phone,
						// mail, model.
						return webApi.GetJSonStringOfTvMemberRegist(args[0], args[1], args[2], args[3]);
					}

					@Override
					public void OnPostExecute(ResultOfWebAPI result) {
						// A return value of 0 means the call succeeded; only then is the body
						// parsed as JSON.
						if (WebAPIofPartner.IsWebapiSuccess("SendMemberInfo", result) == 0) {
							try {
								JSONObject jsonObject = new JSONObject(result.JString);
								int resultCode = jsonObject.getInt("result");

								// Only 888 is treated as success. Any other result code goes to
								// the error branch, which shows the code and the service's
								// filtered message.
								if (resultCode == 888) {
									// success.
									Karaoke GlobalVariable = (Karaoke) mContext.getApplicationContext();
									GlobalVariable.UserInfo.Account = jsonObject.getString("custom_id");
									// Rewrites UI.dat so the new account is stored along with the
									// phone saved before the request.
									GlobalVariable.UserInfo.WriteFile(GlobalVariable.DirPathOfData + "/UI.dat");
									LOGCAT.INFO(DBG_FLAG, CLASS_NAME, "RegisterMember", "success! CustomID:" + GlobalVariable.UserInfo.Account + " , Phone:" + GlobalVariable.UserInfo.Phone + " , Mail:" + GlobalVariable.UserInfo.Mail);

									EnterMemberAuthCodeActivity();
								} else {
									// Error.
									LOGCAT.ERR(CLASS_NAME, "RegisterMember", "WebAPIofPartner.GetJSonStringOfTvMemberRegist() Fault, ResultCode:" + resultCode);
									// If "message" is missing, getString throws JSONException,
									// which is reported by the catch block below.
									String messageErr = jsonObject.getString("message");
									messageErr = WebAPIofPartner.FilterErrorMessage(resultCode, messageErr);
									mTextViewMessage.setText(
											  mContext.getString(R.string.message_of_member_registration_failed) + ","
											+ mContext.getString(R.string.message_please_contact_customer_service) + "\n(MAC: " + NetworkUtils.GetMACaddress() + ")\n"
											+ "[ErrorCode:" + resultCode + "] " + messageErr);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								LOGCAT.ERR(CLASS_NAME, "RegisterMember", "Parse json string of member regist JSONException.");

								// Covers a malformed body or a missing "result" or "custom_id"
								// field.
								mTextViewMessage.setText(
										  mContext.getString(R.string.message_of_member_registration_failed) + ","
										+ mContext.getString(R.string.message_http_url_JSON_Exception) + "\n"
										+ mContext.getString(R.string.message_please_contact_customer_service) + "(MAC: " + NetworkUtils.GetMACaddress() + ")");
							}
						} else {
							// WebAPI call fault.
							LOGCAT.ERR(CLASS_NAME, "RegisterMember", "WebAPIofPartner.GetJSonStringOfTvMemberRegist() Error, (ResponseCode:" + result.ResponseCode + ")");
							// The request itself failed, so only the HTTP response code is shown.
							mTextViewMessage.setText(
									  mContext.getString(R.string.message_of_member_registration_failed) + ","
									+ mContext.getString(R.string.message_http_url_connect_not_HTTP_OK) + "\n"
									+ "(ResponseCode:" + result.ResponseCode + ")");
						}
					}
				});

		// Passes the values in the order DoInBackground reads them from args.
		task.execute(NetworkUtils.GetMACaddress(), phone, mail, HardwareInformationMODEL);
	}

	private void RegisterMember() {
		final Karaoke GlobalVariable = (Karaoke) getApplicationContext();
		
    	String PhoneNumber = mEditTextUserPhoneNumber.getText().toString();
    	// Invalid input ends here before any network call. A blank or whitespace-only entry gets
    	// the "cannot be blank" message; anything else echoes the rejected number.
    	if (!StringUtils.IsMobilePhoneNumberValid(PhoneNumber)) {
    		LOGCAT.ERR(CLASS_NAME, "RegisterMember", "invalid phone " + PhoneNumber);

			if (PhoneNumber.trim().isEmpty()) {
				mTextViewMessage.setText(mContext.getString(R.string.message_of_phone_number_cannot_be_blank));
			} else {
				mTextViewMessage.setText(mContext.getString(R.string.message_of_invalid_phone_number) + ": " + PhoneNumber);
			}
            return;
        }

    	// The phone is stored and written to UI.dat before the request, so it stays saved even if
    	// registration fails; mail is reset to empty.
    	GlobalVariable.UserInfo.Phone = PhoneNumber;
    	GlobalVariable.UserInfo.Mail = "";
    	GlobalVariable.UserInfo.WriteFile(GlobalVariable.DirPathOfData + "/UI.dat");
    	
    	TvMemberRegist(PhoneNumber, "");
	}
}

/*
 * Lets the user redeem a scratch card while staying on this screen, then hands the resulting
 * service end date back to the caller. InitView binds the views and buttons, and SetMemberInfo
 * shows the member status read from the application object. A valid card number goes to an async
 * identify task. On success the end date is saved, both in MemberServiceStatus and in
 * mServiceEndDate, and the status display is refreshed. The return button and the Back key both
 * leave through ReturnPrevActivity, which delivers RESULT_CODE with the saved end date.
 */
package com.Pelrotix.Pelrotix.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Pelrotix.Pelrotix.Karaoke;
import com.Pelrotix.Pelrotix.LOGCAT;
import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.member.MemberServiceStatus;
import com.Pelrotix.Pelrotix.member.ScratchCardIdentifyAsyncTask;
import com.Pelrotix.Pelrotix.network.WebAPIofPartner;

public class ScratchCardActivity extends Activity {
	// Activity result code define.
    public static final int RESULT_CODE	= 6378307;
    
	private static final boolean LOGCAT_FLAG           = true;
	private static final String  CLASS_NAME            = "ScratchCardActivity";
	
	private Context      mContext;
	private WebAPIofPartner mWebAPI;
	
	private TextView     mTextViewMessage;
	
	private TextView     mTextViewMemberStatus;
	private LinearLayout mLinearLayoutMemberServiceEndDate;
	private TextView     mTextViewMemberServiceEndDate;
	
	private EditText     mEditTextScratchCardNumber;
	
	private Button       mButtonClearScratchCardNumber;
	private Button       mButtonVerifyScratchCardNumber;
	
	private Button       mButtonReturn;
	
	/**
	 * Holds the end date from the last successful redemption and is returned under
	 * "service_end_date".
	 */
	private String       mServiceEndDate;
	    		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				             WindowManager.LayoutParams.FLAG_FULLSCREEN);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		setContentView(R.layout.activity_scratch_card);

		mContext    = this;
		mWebAPI     = new WebAPIofPartner(this);
		
		// Starts empty, so leaving before any successful redemption returns an empty string, which
		// a caller can test with isEmpty.
		mServiceEndDate = "";
		InitView();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
	    // Returning true for Back keeps super.onKeyUp from doing its own back handling, so the
	    // screen always closes through ReturnPrevActivity with a result set.
	    switch(keyCode) {
	    case KeyEvent.KEYCODE_BACK:
	      	ReturnPrevActivity(); 
	        return true;           
	    }
	    return super.onKeyUp(keyCode, event);
	}
	
	private void InitView() {
		mTextViewMessage = (TextView)findViewById(R.id.textViewMessage);
		mTextViewMessage.setText("");
		
		mTextViewMemberStatus                 = (TextView)findViewById(R.id.textViewMemberStatusValue);
		mLinearLayoutMemberServiceEndDate     = (LinearLayout)findViewById(R.id.linearLayoutMemberServiceEndDate);
		mTextViewMemberServiceEndDate         = (TextView)findViewById(R.id.textViewMemberServiceEndDateValue);
 
		mEditTextScratchCardNumber = (EditText)findViewById(R.id.editTextScratchCardNumber);		
		mEditTextScratchCardNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == true) {
					mTextViewMessage.setText("");
				}
			}
		});
		
		mButtonClearScratchCardNumber = (Button)findViewById(R.id.buttonClearScratchCardNumber);
		mButtonClearScratchCardNumber.setOnClickListener(
				new Button.OnClickListener() {
					@Override
					public void onClick(View v) {
						mEditTextScratchCardNumber.setText("");
						mTextViewMessage.setText("");
					}
				});
		
		mButtonVerifyScratchCardNumber = (Button)findViewById(R.id.btnVerifyScratchCardNumber);
		mButtonVerifyScratchCardNumber.setOnClickListener(
					new Button.OnClickListener() {
						@Override
						public void onClick(View v) {
							mTextViewMessage.setText("");
							VerifyScratchCard();							
						}
					});
		
		mButtonReturn = (Button)findViewById(R.id.btnReturn);
		mButtonReturn.setOnClickListener(
					new Button.OnClickListener() {
						@Override
						public void onClick(View v) {							
							ReturnPrevActivity();
						}
					});
		
		SetMemberInfo();
	}

	private void SetMemberInfo() {
		Karaoke app = ((Karaoke)mContext.getApplicationContext());
		
		// Status 2 shows the end date row; status 1 and any other value hide it. Unlike the
		// reminder screen, no button label changes here.
		switch(app.MemberStatus) {
		default:  // Disable
			mTextViewMemberStatus.setText(mContext.getString(R.string.message_member_status_disable));
			mLinearLayoutMemberServiceEndDate.setVisibility(View.INVISIBLE);
						
			break;
		case 2 :  // Enable
			mTextViewMemberStatus.setText(mContext.getString(R.string.message_member_status_enable));
			mLinearLayoutMemberServiceEndDate.setVisibility(View.VISIBLE);
			mTextViewMemberServiceEndDate.setText(app.ServiceEndDate);
	
			break;
		case 1 :  // Expiry
			mTextViewMemberStatus.setText(mContext.getString(R.string.message_member_status_expiry));
			mLinearLayoutMemberServiceEndDate.setVisibility(View.INVISIBLE);
			
			break;
		}
	}
	
	private void ScratchCardIdentify(String scratchCardNumber) {	
		ScratchCardIdentifyAsyncTask asyncTask = new ScratchCardIdentifyAsyncTask(mContext);
		
		asyncTask.SetCallback(new ScratchCardIdentifyAsyncTask.Callback() {			
			@Override
			public void Success(String serviceEndDate) {	
				// Saved before anything else, so a later return carries this date even if the user
				// stays on the screen for more attempts.
				mServiceEndDate = serviceEndDate;				
				MemberServiceStatus.UpdateStatus(mContext, serviceEndDate);
				// The screen stays open after success; refreshing shows the updated status and end
				// date at once.
				SetMemberInfo();
				mTextViewMessage.setText(mContext.getString(R.string.message_scratch_card_identify_success));
			}
			
			@Override
			public void Fault(int errCode, String errMsg) {	
				mTextViewMessage.setText(errMsg);
			}
		});
		
		Karaoke app = ((Karaoke)mContext.getApplicationContext());		
		String   accounts[] = new String[2];
		
		// Account first, card number second, matching the task's expected parameter order.
		accounts[0] = app.UserInfo.Account;
		accounts[1] = scratchCardNumber;
		asyncTask.execute(accounts);		
	}

	private void VerifyScratchCard() {
		String scratchCardNumber = mEditTextScratchCardNumber.getText().toString();
		if (WebAPIofPartner.IsValidScratchCardNumber(scratchCardNumber) != true) {
			LOGCAT.ERR(CLASS_NAME, "VerifyScratchCard", "invalid scratch card number <empty string>" );
			String ErrorMsg = mContext.getString(R.string.message_scratch_card_no_is_empty);			
			mTextViewMessage.setText(ErrorMsg);
			return;
		}
		
		// The card number is passed exactly as typed, with no case change.
		ScratchCardIdentify(scratchCardNumber);
	}


	private void ReturnPrevActivity() {
		Intent intent = new Intent();
		intent.putExtra("service_end_date", mServiceEndDate);
		// setResult has to come before finish, otherwise the caller would not receive the extra.
		setResult(RESULT_CODE, intent);
		finish();
	}
}

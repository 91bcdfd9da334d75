/*
 * Shows the member's service status and offers three ways forward: redeem a scratch card, buy a
 * package, or enter the player. onCreate sets up the window and calls InitView, which binds the
 * views, wires each button and fills the status through SetMemberInfo from the application's
 * MemberStatus. A valid scratch card goes to an async identify task; on success the stored status
 * is updated, refreshed on screen, and the player opens one second later. Buying starts
 * OrderPackageListActivity for a result. That result either enters the player at once or sets
 * mPaymentConfirmationFlag, which makes the try-out button query the service end date before
 * entering.
 */
package com.Pelrotix.Pelrotix.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.Pelrotix.Pelrotix.network.AsyncTaskWebAPIofPartner;
import com.Pelrotix.Pelrotix.network.ResultOfWebAPI;
import com.Pelrotix.Pelrotix.network.WebAPIofPartner;
import com.Pelrotix.Pelrotix.player.PelrotixPlayerActivity;

public class PaidReminderActivity extends Activity {

	private static final boolean LOGCAT_FLAG           = true;
	private static final String  CLASS_NAME            = "PaidReminderActivity";

	/**
	 * Passed to startActivityForResult when buying; onActivityResult branches on the result code
	 * alone and never reads this value back.
	 */
	private static final int REQUEST_CODE_OF_PACKAGE_LIST_ACTIVITY	= 4280402; 	

	private Context      mContext;
	private WebAPIofPartner mWebAPI;
	
	private TextView     mTextViewMessage;
	
	private TextView     mTextViewMemberStatus;
	private LinearLayout mLinearLayoutMemberServiceEndDate;
	private TextView     mTextViewMemberServiceEndDate;
	
	private EditText     mEditTextScratchCardNumber;
	
	private Button       mButtonClearScratchCardNumber;
	private Button       mButtonVerifyScratchCardNumber;
	private Button       mButtonBuy;
	private Button       mButtonTryOut;
	
    private Thread       mPollingPaymentStatusThread = null;
    private volatile boolean mbfPollingPaymentStatusFlag = false;
        
    /**
     * Set only when the package list returns no end date but a last ordered package name exists.
     * From then on the try-out button runs PaymentConfirmation instead of going straight to the
     * player.
     */
    private boolean mPaymentConfirmationFlag = false;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature has to run before setContentView, otherwise Android rejects the
		// window feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				             WindowManager.LayoutParams.FLAG_FULLSCREEN);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// Keeps the soft keyboard closed when the screen opens, even though the layout contains
		// the card number field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		setContentView(R.layout.activity_paid_reminder);

		// Kept so the listeners and async callbacks can read strings and the Karaoke application
		// object.
		mContext    = this;
		mWebAPI     = new WebAPIofPartner(this);
						
		InitView();
	}

	private void InitView() {
		mTextViewMessage = (TextView)findViewById(R.id.textViewMessage);
		mTextViewMessage.setText("");
		
		mTextViewMemberStatus                 = (TextView)findViewById(R.id.textViewMemberStatusValue);
		mLinearLayoutMemberServiceEndDate     = (LinearLayout)findViewById(R.id.linearLayoutMemberServiceEndDate);
		mTextViewMemberServiceEndDate         = (TextView)findViewById(R.id.textViewMemberServiceEndDateValue);
 
		mEditTextScratchCardNumber = (EditText)findViewById(R.id.editTextScratchCardNumber);		
		// Gaining focus on the card field clears any earlier error or success message, so stale
		// text is not shown while the user retypes.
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
		
		mButtonBuy  = (Button)findViewById(R.id.btnBuy);
		mButtonBuy.setOnClickListener(
					new Button.OnClickListener() {
						@Override
						public void onClick(View v) {		
							mTextViewMessage.setText("");
							EnterOrderPackageListActivity();
						}
					});
		
		mButtonTryOut  = (Button)findViewById(R.id.btnTryOut);
		mButtonTryOut.setOnClickListener(
					new Button.OnClickListener() {
						@Override
						public void onClick(View v) {		
							mTextViewMessage.setText("");
							
							// After an unconfirmed purchase the button asks the server before
							// entering; otherwise it enters the player directly, whatever the
							// member status.
							if ( mPaymentConfirmationFlag == true ) {														
								PaymentConfirmation();
							}
							else {							
								EnterPelrotixPlayerActivity();
							}
						}
					});
		
		// Must run after the lookups above, because it writes into the status views and the
		// try-out button label.
		SetMemberInfo();
	}

	private void SetMemberInfo() {
		Karaoke app = ((Karaoke)mContext.getApplicationContext());
		
		// Status 2 shows the end date row and labels the button for entering the service. Status
		// 1, and any other value, hides the row and labels it for the trial. INVISIBLE keeps the
		// row's space in the layout.
		switch(app.MemberStatus) {
		default:  // Disable
			mTextViewMemberStatus.setText(mContext.getString(R.string.message_member_status_disable));
			mLinearLayoutMemberServiceEndDate.setVisibility(View.INVISIBLE);
			mButtonTryOut.setText(mContext.getString(R.string.message_trial_service));			
						
			break;
		case 2 :  // Enable
			mTextViewMemberStatus.setText(mContext.getString(R.string.message_member_status_enable));
			mLinearLayoutMemberServiceEndDate.setVisibility(View.VISIBLE);
			mTextViewMemberServiceEndDate.setText(app.ServiceEndDate);
			mButtonTryOut.setText(mContext.getString(R.string.message_enter_service));
	
			break;
		case 1 :  // Expiry
			mTextViewMemberStatus.setText(mContext.getString(R.string.message_member_status_expiry));
			mLinearLayoutMemberServiceEndDate.setVisibility(View.INVISIBLE);
			mButtonTryOut.setText(mContext.getString(R.string.message_trial_service));
						
			break;
		}
	}
	
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
				
		// Only the package list's result code is handled, and the request code is not checked.
		if ( resultCode == 6377548) {					
			if ( data != null ) {
				String serviceEndDate = data.getExtras().getString("service_end_date");				
				LOGCAT.INFO(LOGCAT_FLAG, CLASS_NAME, "onActivityResult", "from OrderPackageListActivity , ServiceEndDate:" + serviceEndDate);
				
				String packageName = MemberServiceStatus.GetLastOrderedPackageName(mContext);
				LOGCAT.INFO(LOGCAT_FLAG, CLASS_NAME, "onActivityResult", "from OrderPackageListActivity , UserOrderPackageName:" + packageName);
				
				// A non-empty end date means the purchase is already active, so the thank-you
				// message shows and the player opens. With no date but a known ordered package,
				// confirmation is postponed to the next try-out press. If both are empty, nothing
				// changes.
				if ( (serviceEndDate != null)  && (serviceEndDate.isEmpty() != true) ) {
					EnterPelrotixPlayerActivityAfterPayment(mContext.getString(R.string.message_thank_you_for_buy_product_service));
				}
				else if ( packageName.isEmpty() != true ) {
					mPaymentConfirmationFlag = true;
				}				
			}
			else {
				LOGCAT.ERR(CLASS_NAME, "onActivityResult", "from OrderPackageListActivity , intent is null.");
			}
		}
		
		// The base class is called after the local handling.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Returns false if the launch throws; the buy button's listener ignores the return value.
	 */
	private boolean EnterOrderPackageListActivity() {
		boolean rtnValue = true;
		
		try {
			Intent mIntent = new Intent(this, OrderPackageListActivity.class);
			startActivityForResult(mIntent, REQUEST_CODE_OF_PACKAGE_LIST_ACTIVITY);
		}
		catch(Exception e) {
			e.printStackTrace();
			LOGCAT.ERR(CLASS_NAME, "EnterOrderPackageListActivity", "Exception." );
			rtnValue = false;
		}
		
		return rtnValue;
	}
	
	private void ScratchCardIdentify(String scratchCardNumber) {	
		// A new task is built for each verification.
		ScratchCardIdentifyAsyncTask asyncTask = new ScratchCardIdentifyAsyncTask(mContext);
		
		// Success stores the returned end date through MemberServiceStatus before the status views
		// are refreshed. Fault only shows the server's message and leaves the screen open for
		// another attempt.
		asyncTask.SetCallback(new ScratchCardIdentifyAsyncTask.Callback() {			
			@Override
			public void Success(String serviceEndDate) {				
				MemberServiceStatus.UpdateStatus(mContext, serviceEndDate);
				EnterPelrotixPlayerActivityAfterPayment(mContext.getString(R.string.message_scratch_card_identify_success));
			}
			
			@Override
			public void Fault(int errCode, String errMsg) {	
				mTextViewMessage.setText(errMsg);
			}
		});
		
		Karaoke app = ((Karaoke)mContext.getApplicationContext());		
		// The task expects the account first and the card number second.
		String   accounts[] = new String[2];
		
		accounts[0] = app.UserInfo.Account;
		accounts[1] = scratchCardNumber;
		asyncTask.execute(accounts);		
	}
	
	private void VerifyScratchCard() {
		String scratchCardNumber = mEditTextScratchCardNumber.getText().toString();
		// An invalid number stops here with the empty-number message, and no network call is made.
		if (WebAPIofPartner.IsValidScratchCardNumber(scratchCardNumber) != true) {
			LOGCAT.ERR(CLASS_NAME, "VerifyScratchCard", "invalid scratch card number <empty string>" );
			String ErrorMsg = mContext.getString(R.string.message_scratch_card_no_is_empty);			
			mTextViewMessage.setText(ErrorMsg);
			return;
		}
				
		// The card number is sent lower-cased.
		ScratchCardIdentify(scratchCardNumber.toLowerCase());
	}
	
	private boolean EnterPelrotixPlayerActivity() {
		boolean rtnValue = true;
		
		try {
			Intent mIntent = new Intent(this, PelrotixPlayerActivity.class);
			startActivity(mIntent);
			
			// Finishing removes this screen, so Back from the player does not return here.
			finish();
		}
		catch(Exception e) {
			e.printStackTrace();
			LOGCAT.ERR(CLASS_NAME, "EnterPelrotixPlayerActivity", "Exception." );
			rtnValue = false;
		}
		
		return rtnValue;
	}
	
	private void PaymentConfirmation() {
		// DoInBackground fetches the service end date, and OnPostExecute decides from it whether
		// the user has paid.
		new AsyncTaskWebAPIofPartner(mWebAPI, new AsyncTaskWebAPIofPartner.interfaceAsyncTaskWebAPI() {	
			@Override
			public ResultOfWebAPI DoInBackground(WebAPIofPartner webapi, String... params) {
				
				// Check payment status
                ResultOfWebAPI result = new ResultOfWebAPI();
               
                result.JString = webapi.GetServiceEndDate();
                
                return result;
			}
			
			@Override
			public void OnPostExecute(ResultOfWebAPI result) {
				
				String serviceEndDate = result.JString;
				
				// A non-empty date counts as paid: it is stored and the thank-you path runs. Any
				// other result still enters the player, without the message.
				if ( (serviceEndDate != null) && (serviceEndDate.isEmpty() != true)) {
					LOGCAT.INFO(LOGCAT_FLAG, CLASS_NAME, "PaymentConfirmation", "User has paid , service expiry date " + serviceEndDate );
					MemberServiceStatus.UpdateStatus(mContext, serviceEndDate);
					
					EnterPelrotixPlayerActivityAfterPayment(mContext.getString(R.string.message_thank_you_for_buy_product_service));
				}
				else {
					EnterPelrotixPlayerActivity(); 
				}
			}
		}).execute();		
	}

	private void EnterPelrotixPlayerActivityAfterPayment(String Message) {
		
		// The status is refreshed first, so the new end date is visible during the one-second
		// pause.
		SetMemberInfo();
		mTextViewMessage.setText(Message);
						
		// A Handler created here posts to the UI thread's looper, so the delayed launch runs on
		// the UI thread after 1000 ms.
		Handler delayHandler = new Handler();
		delayHandler.postDelayed(new Runnable() {
			@Override
			public void run() {															
				EnterPelrotixPlayerActivity(); 
			}
		}, 1000);
	}
}

/*
 * Runs the screen where a partner member enters the SMS verification code, sends it to the partner
 * web API with the device MAC and account, and then opens the player or the paid-reminder screen
 * depending on the reply. A background thread counts down 300 one-second ticks and posts each
 * value to a UI-thread Handler, which relabels the resend button and enables it when time runs
 * out. The volatile mStopCountdownFlag is the only state shared between the UI thread and that
 * worker; exit, resend clicks and several server replies set it to end the countdown. A resend
 * click first re-identifies the device, and only a -70208 reply restarts the countdown and
 * requests a new SMS. Each web call runs through AsyncTaskWebAPIofPartner, and its OnPostExecute
 * writes the outcome into mTextViewMessage.
 */
package com.Pelrotix.Pelrotix.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.Pelrotix.Pelrotix.player.PelrotixPlayerActivity;
import com.Pelrotix.Pelrotix.utils.NetworkUtils;
import com.Pelrotix.Pelrotix.utils.StringUtils;
import com.Pelrotix.Pelrotix.utils.ThreadUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberAuthCodeOfPartnerActivity extends Activity
{
	/**
	 * Passed as the enable switch to the LOGCAT.DBG calls; the LOGCAT.ERR calls do not take it.
	 */
	private static final boolean DBG_FLAG = true;
	/**
	 * Tag passed to every LOGCAT call in this class.
	 */
	private static final String CLASS_NAME = "MemberAuthCodeActivity";

	/**
	 * Message.what codes that the countdown worker thread sends to mHandler.
	 */
	private interface HANDLE_MESSAGE
	{
		public static final int UPDATE_COUNTDOWN	= 1;
		public static final int STOP_COUNTDOWN		= 2;
	}

	private Context mContext;
	private WebAPIofPartner mWebAPI;

	/**
	 * Created in HandlerMessage() on the UI thread, so handleMessage runs there and may change
	 * views that the worker thread must not touch.
	 */
	private Handler mHandler;
	private TextView mUserPhoneNumber;
	private EditText mEditTextAuthCode;
	private Button mButtonVerivfy;
	private Button mButtonClean;
	private Button mButtonExit;
	private Button mButtonResendSmsVerificationCode;
	private TextView mTextViewMessage;
	/**
	 * The current countdown thread; ResendingSmsAuthenticationCodeCountdown() starts a new one
	 * only when this is null or no longer alive.
	 */
	private Thread mThreadOfResendSmsVerificationCodeCountdown;
	/**
	 * Built on first use and then reused by every later countdown thread.
	 */
	private Runnable mRunnableOfResendSmsVerificationCodeCountdown;
	/**
	 * Countdown length in one-second ticks: 5 * 60 = 300, so the resend button unlocks about five
	 * minutes after a countdown starts.
	 */
	private static final int RESENDING_SMS_AUTHENTICATION_CODE_COUNTDOWN_COUNT	= (5 * 60);
	/**
	 * Written on the UI thread and polled by the worker every 100 ms; volatile makes each write
	 * visible to that thread without locking. It is reset to false only when a new countdown
	 * thread is started.
	 */
	private volatile boolean mStopCountdownFlag;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE );//定義無標題列
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);//定義為全螢幕
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//螢幕不關閉
		setContentView(R.layout.activity_member_authcode);

		// Kept so the anonymous listeners and web callbacks can fetch strings and the application
		// object.
		mContext = this;
		mWebAPI = new WebAPIofPartner(this);

		// Cleared so the first countdown call builds the runnable and starts a fresh thread.
		mThreadOfResendSmsVerificationCodeCountdown = null;
		mRunnableOfResendSmsVerificationCodeCountdown = null;

		InitView();

		// Must run before the countdown starts, because the worker thread posts to mHandler at
		// once and would otherwise hit a null reference.
		HandlerMessage();

		// The resend button stays disabled from InitView until this first countdown posts
		// STOP_COUNTDOWN.
		ResendingSmsAuthenticationCodeCountdown();

	}

	@Override
	public void onBackPressed()
	{
		// Back takes the same path as the exit button, so the countdown thread is told to stop
		// before the activity finishes.
		ExitMemberAuthCodeActivity();
	}

	private void InitView()
	{
		mUserPhoneNumber = (TextView) findViewById(R.id.textViewUserPhoneNumber);
		mEditTextAuthCode = (EditText) findViewById(R.id.editTextAuthCode);
		mButtonVerivfy = (Button) findViewById(R.id.btnVerify);
		mButtonClean = (Button) findViewById(R.id.btnAuthCodeClean);
		mButtonResendSmsVerificationCode = (Button) findViewById(R.id.btnResendSmsVerificationCode);
		mButtonExit = (Button) findViewById(R.id.buttonExit);
		mTextViewMessage = (TextView) findViewById(R.id.textViewUserMemberMessage);

		Karaoke application = (Karaoke) getApplicationContext();
		// Shows the phone number held on the application object; TvSmsResend later sends the same
		// value.
		mUserPhoneNumber.setText(application.UserInfo.Phone);


		//輸入框焦點變化事件
		mEditTextAuthCode.setOnFocusChangeListener (new View.OnFocusChangeListener ()
		{
			@Override
			public void onFocusChange (View v, boolean hasFocus)
			{
				// On entering the field the old status text is cleared; on leaving it, focus moves
				// to the verify button.
				if(hasFocus)//判斷是否為聚焦狀態
				{
					mTextViewMessage.setText("");
				}
				else//離開輸入框
				{
					mButtonVerivfy.requestFocus();
				}
			}
		});

		mButtonVerivfy.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				SendAuthCode();
			}
		});

		mButtonClean.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Clear resets both the field and the message, then puts focus back in the field
				// for a new entry.
				mEditTextAuthCode.setText("");
				mTextViewMessage.setText("");
				mEditTextAuthCode.requestFocus();
			}
		});


		// Starts disabled; only a STOP_COUNTDOWN message enables it.
		SetResendSmsVerificationCodeButtonEnable(false);
		mButtonResendSmsVerificationCode.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Stops any countdown still running before re-identifying; TvCustomIdentify then
				// decides whether a new countdown and SMS follow or whether only a message is
				// shown.
				mStopCountdownFlag = true;
				TvCustomIdentify();
			}
		});


		mButtonExit.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				ExitMemberAuthCodeActivity();
			}
		});


	}

	private void SetResendSmsVerificationCodeButtonEnable(boolean FlagOfEnable)
	{
		final int ENABLE_TEXT_COLOR = 0xFF202020;
		final int DISABLE_TEXT_COLOR = 0xFFCFCFCF;

		if(FlagOfEnable)
		{
			mButtonResendSmsVerificationCode.setTextColor(ENABLE_TEXT_COLOR);
		}
		else
		{
			mButtonResendSmsVerificationCode.setTextColor(DISABLE_TEXT_COLOR);
		}

		// Text color and enabled state always change together, so the button never looks active
		// while it ignores clicks.
		mButtonResendSmsVerificationCode.setEnabled(FlagOfEnable);
	}


	private void HandlerMessage()
	{
		mHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);

				// UPDATE_COUNTDOWN formats the remaining seconds from arg1 into the button label;
				// STOP_COUNTDOWN restores the plain label and re-enables the button. Any other
				// what value is ignored.
				switch(msg.what)
				{
					case HANDLE_MESSAGE.UPDATE_COUNTDOWN:
						mButtonResendSmsVerificationCode.setText(mContext.getString(R.string.button_of_countdown_to_get_sms_verification_code_again, msg.arg1));
						break;

					case HANDLE_MESSAGE.STOP_COUNTDOWN:
						mButtonResendSmsVerificationCode.setText(mContext.getString(R.string.button_of_get_sms_verification_code_again));
						SetResendSmsVerificationCodeButtonEnable(true);
						break;
				}
			}
		};
	}


	private void ResendingSmsAuthenticationCodeCountdown()
	{
		// The runnable keeps its per-run count in a local variable, so one instance can back every
		// restart.
		if(mRunnableOfResendSmsVerificationCodeCountdown == null)
		{
			mRunnableOfResendSmsVerificationCodeCountdown = new Runnable()
			{
				@Override
				public void run()
				{
					LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "ResendingSmsAuthenticationCodeCountdown", "ResendSmsVerificationCodeCountdown thread start.");
					// Example: the label first shows 300, then 299 about a second later, and so
					// on. After the label shows 1, the decrement reaches 0 and STOP_COUNTDOWN is
					// posted, so the button unlocks after about 300 seconds.
					int Countdown = RESENDING_SMS_AUTHENTICATION_CODE_COUNTDOWN_COUNT;

					while(!mStopCountdownFlag)
					{
						Message msg = new Message();
						msg.what = HANDLE_MESSAGE.UPDATE_COUNTDOWN;
						msg.arg1 = Countdown;
						mHandler.sendMessage(msg);

						// Sleeping in ten 100 ms steps instead of one 1000 ms sleep lets a stop
						// request end the thread within about 100 ms.
						final int _100MS_COUNT = 10;//1秒(10次100ms)
						for(int i=0; i<_100MS_COUNT; i++)
						{
							ThreadUtils.Sleep(100);
							if(mStopCountdownFlag)
							{
								break;
							}
						}

						// A stop during the sleep still reaches this decrement. If that was the
						// last tick, Countdown reaches 0 and STOP_COUNTDOWN is still posted;
						// otherwise continue re-tests the flag and the loop exits without posting,
						// so the button keeps its label and disabled state.
						Countdown--;
						if(Countdown > 0)
						{
							continue;
						}
						else
						{
							Message msgStop = new Message();
							msgStop.what = HANDLE_MESSAGE.STOP_COUNTDOWN;
							mHandler.sendMessage(msgStop);
							LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "ResendingSmsAuthenticationCodeCountdown", "Time is up!");
							break;
						}
					}

					LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "ResendingSmsAuthenticationCodeCountdown", "ResendSmsVerificationCodeCountdown thread exit.");
				}
			};

		}

		// While a countdown thread is alive, no second one is started; the call only logs, and the
		// running thread keeps its own remaining count.
		if(mThreadOfResendSmsVerificationCodeCountdown != null && mThreadOfResendSmsVerificationCodeCountdown.isAlive())
		{
			LOGCAT.ERR(CLASS_NAME, "ResendingSmsAuthenticationCodeCountdown", "ResendSmsVerificationCodeCountdown thread is alive.");
		}
		else//thread not exist or not alive
		{
			// Reset before start so the new thread does not see a stop left over from a resend
			// click or an earlier reply.
			mStopCountdownFlag = false;
			mThreadOfResendSmsVerificationCodeCountdown = new Thread(mRunnableOfResendSmsVerificationCodeCountdown);
			mThreadOfResendSmsVerificationCodeCountdown.start();
		}


	}

	private void ExitMemberAuthCodeActivity()
	{
		// Lets the countdown thread end within about 100 ms, so it does not keep posting to a
		// finished activity.
		mStopCountdownFlag = true;
		finish();
	}

	//進入付費提示畫面
	private boolean EnterPaidReminderActivity()
	{
		boolean retFlag = false;

		try
		{
			// Starts the next screen and finishes this one, so Back does not return to code entry;
			// the method returns true only when both calls complete without an exception.
			startActivity(new Intent(MemberAuthCodeOfPartnerActivity.this, PaidReminderActivity.class));
			finish();
			retFlag = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			LOGCAT.ERR(CLASS_NAME, "EnterPaidReminderActivity", "Exception.");
		}

		return retFlag;
	}

	//進入選曲平台
	private boolean EnterPelrotixPlayerActivity()
	{
		boolean retFlag = false;

		try
		{
			// Same pattern as EnterPaidReminderActivity, but it opens the player screen.
			startActivity(new Intent(MemberAuthCodeOfPartnerActivity.this, PelrotixPlayerActivity.class));
			finish();
			retFlag = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			LOGCAT.ERR(CLASS_NAME, "EnterPelrotixPlayerActivity", "Exception.");
		}

		return retFlag;
	}

	private void TvCustomIdentify()
	{
		// Sends the MAC address as the only parameter; the integer "result" in the reply chooses
		// between a new SMS, an SMS-failure message, a re-enter-app message and a generic error
		// message.
		new AsyncTaskWebAPIofPartner(mWebAPI, new AsyncTaskWebAPIofPartner.interfaceAsyncTaskWebAPI()
		{
			@Override
			public ResultOfWebAPI DoInBackground(WebAPIofPartner webAPI, String... parameter)
			{
				return webAPI.GetJSonStringOfTvCustomIdentify(parameter[0]);
			}

			@Override
			public void OnPostExecute(ResultOfWebAPI result)
			{
				// The body is parsed only when IsWebapiSuccess returns 0; any other value shows
				// the HTTP response code instead.
				if(WebAPIofPartner.IsWebapiSuccess("TvCustomIdentify", result) == 0)
				{
					int ResultCode;
					String ErrorMessage;

					try
					{
						// "result" and "message" are both required keys; getInt and getString
						// throw JSONException when either is missing, which leads to the catch
						// below.
						JSONObject root = new JSONObject(result.JString);

						ResultCode = root.getInt("result");
						ErrorMessage = WebAPIofPartner.FilterErrorMessage(ResultCode, root.getString("message"));

					}
					catch(JSONException e)
					{
						e.printStackTrace();
						LOGCAT.ERR(CLASS_NAME, "TvCustomIdentify", "Parse JSON String Of TvCustomIdentify JSONException.");

						mTextViewMessage.setText(
								mContext.getString(R.string.message_of_custom_identify_fault)
										+ "," +
										mContext.getString(R.string.message_http_url_JSON_Exception)
										+ "\n" +
										mContext.getString(R.string.message_please_contact_customer_service)
										+ "(MAC: " + NetworkUtils.GetMACaddress() + ")"
						);
						// Returning here means the switch below runs only when ResultCode and
						// ErrorMessage were both assigned by a successful parse.
						return;
					}

					switch(ResultCode)
					{
						//尚未經簡訊確認, 重新發送確認碼
						case -70208:
							ResendingSmsAuthenticationCode();
							break;

						case -70203:
						case -70204:
						case -70205:
						case -70206:
							LOGCAT.ERR(CLASS_NAME, "TvCustomIdentify", "WebAPIofPartner.GetJSonStringOfTvCustomIdentify() fault<WebAPI ResultCode:" + ResultCode + ">");
							mTextViewMessage.setText(
									mContext.getString(R.string.message_of_sms_authentication_failed)
											+ "," +
											mContext.getString(R.string.message_please_contact_customer_service)
											+ "\n(MAC:" + NetworkUtils.GetMACaddress() + ")\n[ErrorCode:" + ResultCode + "] " + ErrorMessage
							);
							break;

						// On 888 the message asks the user to leave and re-enter the app, quoting
						// the app name and the exit button's own label so the text matches the
						// screen.
						case 888:
							final String Appname = mContext.getString(R.string.app_name);
							final String LeaveApp = mButtonExit.getText().toString();
							mTextViewMessage.setText(mContext.getString(R.string.message_of_leave_app_and_reenter_app, LeaveApp, Appname));
							break;

						default:
							LOGCAT.ERR(CLASS_NAME, "TvCustomIdentify", "WebAPIofPartner.GetJSonStringOfTvCustomIdentify() fault<WebAPI ResultCode:" + ResultCode + ">");
							mTextViewMessage.setText(
									mContext.getString(R.string.message_of_custom_identify_fault)
											+ "," +
											mContext.getString(R.string.message_please_contact_customer_service)
											+ "\n(MAC:" + NetworkUtils.GetMACaddress() + ")\n[ErrorCode:" + ResultCode + "] " + ErrorMessage
							);
							break;
					}

				}
				else
				{
					LOGCAT.ERR(CLASS_NAME, "TvCustomIdentify", "WebAPIofPartner.GetJSonStringOfTvCustomIdentify() Error, (ResponseCode:" + result.ResponseCode + ")");

					mTextViewMessage.setText(mContext.getString(R.string.message_of_failed_connect_server_during_sms_verification) + " (ResponseCode:" + result.ResponseCode + ")");

				}

			}
		}).execute(NetworkUtils.GetMACaddress());
	}


	//將確認碼送至後台確認
	private void SendAuthCode()
	{
		// getText().toString() yields an empty string for an empty field, so the trim() below
		// always has a value to work on.
		String AuthCode = mEditTextAuthCode.getText().toString();

		// StringUtils.IsValidString decides validity. Input that is empty or only spaces gets the
		// cannot-be-blank message, and any other rejected input is echoed back with the
		// invalid-code message.
		if(!StringUtils.IsValidString(AuthCode))
		{
			LOGCAT.ERR(CLASS_NAME, "RegisterMember", "invalid SMS code '" + AuthCode + "'");
			if(AuthCode.trim().isEmpty())
			{
				mTextViewMessage.setText(mContext.getString(R.string.message_of_sms_authentication_code_field_cannot_be_blank));
			}
			else
			{
				mTextViewMessage.setText(mContext.getString(R.string.message_of_invalid_sms_verification_code) + ": " + AuthCode);
			}
			return;
		}

		TvSmsVerify(AuthCode);
	}

	//送出會員確認碼
	private void TvSmsVerify(String authCode)
	{
		// Parameters are matched by position: MAC, account and code become parameter[0], [1] and
		// [2] in DoInBackground.
		AsyncTaskWebAPIofPartner task = new AsyncTaskWebAPIofPartner(mWebAPI, new AsyncTaskWebAPIofPartner.interfaceAsyncTaskWebAPI()
		{
			@Override
			public ResultOfWebAPI DoInBackground(WebAPIofPartner webAPI, String... parameter)
			{
				return webAPI.GetJSonStringOfTvSmsVerify(parameter[0], parameter[1], parameter[2]);
			}

			@Override
			public void OnPostExecute(ResultOfWebAPI result)
			{
				if(WebAPIofPartner.IsWebapiSuccess("TvSmsVerify", result) == 0)
				{
					int ResultCode;
					String ErrorMessage;
					String ServiceEndDate;

					try
					{
						JSONObject root = new JSONObject(result.JString);

						ResultCode = root.getInt("result");
						ErrorMessage = WebAPIofPartner.FilterErrorMessage(ResultCode, root.getString("message"));
						// optString with a default lets a reply without service_end_date still
						// parse; such a reply takes the try-out path on 888.
						ServiceEndDate = root.optString("service_end_date", "");
					}
					catch(JSONException e)
					{
						e.printStackTrace();
						LOGCAT.ERR(CLASS_NAME, "TvSmsVerify", "Parse JSON String Of TvSmsVerify JSONException.");

						mTextViewMessage.setText(
								mContext.getString(R.string.message_of_sms_authentication_failed)
										+ "," +
										mContext.getString(R.string.message_http_url_JSON_Exception)
										+ "\n" +
										mContext.getString(R.string.message_please_contact_customer_service)
										+ "(MAC: " + NetworkUtils.GetMACaddress() + ")"
						);
						// A parse failure ends the countdown, and so does an HTTP failure below; a
						// rejected code in the default case leaves it running so the user can
						// retry.
						mStopCountdownFlag = true;
						return;
					}

					switch(ResultCode)
					{
						//會員確認完成
						case 888:
							// Verification succeeded, so the countdown is no longer needed,
							// whichever screen follows.
							mStopCountdownFlag = true;
							if(!ServiceEndDate.trim().isEmpty())
							{
								Karaoke application = (Karaoke) mContext.getApplicationContext();
								// The player opens only when the returned end date is non-blank
								// and IsExtendedDateValid accepts it against the stored one; the
								// new date and MemberStatus 2 are saved first. The break leaves
								// the switch and skips TvCustomTryOut, while every other 888 reply
								// falls through to it.
								if(WebAPIofPartner.IsExtendedDateValid(application.ServiceEndDate, ServiceEndDate))
								{
									application.ServiceEndDate = ServiceEndDate;
									application.MemberStatus = 2;

									LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "TvSmsVerify", "Extended Service End Date <" + ServiceEndDate + ">");

									EnterPelrotixPlayerActivity();
									break;
								}
							}

							TvCustomTryOut();
							break;

						default:
							LOGCAT.ERR(CLASS_NAME, "TvSmsVerify", "WebAPIofPartner.GetJSonStringOfTvSmsVerify() Fault , ResultCode:" + ResultCode);
							mTextViewMessage.setText(
									mContext.getString(R.string.message_of_sms_authentication_failed)
											+ "," +
											mContext.getString(R.string.message_please_contact_customer_service)
											+ "(MAC: " + NetworkUtils.GetMACaddress() + ")" + "\n[ErrorCode:" + ResultCode + "] " + ErrorMessage
							);
							break;

					}
				}
				else
				{
					mStopCountdownFlag = true;
					LOGCAT.ERR(CLASS_NAME, "TvSmsVerify", "WebAPIofPartner.GetJSonStringOfTvSmsVerify() Error, (ResponseCode:" + result.ResponseCode + ")");

					mTextViewMessage.setText(mContext.getString(R.string.message_of_failed_connect_server_during_sms_verification) + " (ResponseCode:" + result.ResponseCode + ")");

				}
			}
		});

		Karaoke application = (Karaoke) mContext.getApplicationContext();
		// The account comes from the application's UserInfo, so it must already be set when this
		// screen runs.
		task.execute(new String[]{NetworkUtils.GetMACaddress(), application.UserInfo.Account, authCode});
	}

	//試用模式回報
	private void TvCustomTryOut()
	{
		AsyncTaskWebAPIofPartner task = new AsyncTaskWebAPIofPartner(mWebAPI, new AsyncTaskWebAPIofPartner.interfaceAsyncTaskWebAPI()
		{
			@Override
			public ResultOfWebAPI DoInBackground(WebAPIofPartner webAPI, String... parameter)
			{
				// Parameters are the MAC and the account, in that order.
				return webAPI.GetJSonStringOfTvCustomTryOut(parameter[0], parameter[1]);
			}

			@Override
			public void OnPostExecute(ResultOfWebAPI result)
			{
				if(WebAPIofPartner.IsWebapiSuccess("TvCustomTryOut", result) == 0)
				{
					try
					{
						JSONObject root = new JSONObject(result.JString);

						final int ResultCode = root.getInt("result");
						// The result only affects logging: 888 is silent, and any other value is
						// logged.
						switch(ResultCode)
						{
							case 888:
								break;

							default:
								LOGCAT.ERR(CLASS_NAME, "TvCustomTryOut", "WebAPIofPartner.GetJSonStringOfTvCustomTryOut() fault , ResultCode:" + ResultCode);
								break;
						}
					}
					catch(JSONException e)
					{
						e.printStackTrace();
						LOGCAT.ERR(CLASS_NAME, "TvCustomTryOut", "Parse JSON String Of TvCustomTryOut JSONException.");
					}
				}
				else
				{
					LOGCAT.ERR(CLASS_NAME, "TvCustomTryOut", "WebAPIofPartner.GetJSonStringOfTvCustomTryOut() Error, (ResponseCode:" + result.ResponseCode + ")");
				}

				// Every branch above reaches this call, including parse and HTTP failures, so a
				// try-out report is followed by the paid-reminder screen.
				EnterPaidReminderActivity();
			}


		});

		Karaoke application = (Karaoke) mContext.getApplicationContext();
		task.execute(new String[]{NetworkUtils.GetMACaddress(), application.UserInfo.Account});
	}


	//再次獲得簡訊確認碼
	private void ResendingSmsAuthenticationCode()
	{
		Karaoke application = (Karaoke) mContext.getApplicationContext();
		// Logged at error level together with the phone number.
		LOGCAT.ERR(CLASS_NAME, "TvCustomIdentify", "User [" + application.UserInfo.Phone + "] register not confirm by SMS.");

		// Disabled again so the button stays locked until the restarted countdown posts
		// STOP_COUNTDOWN.
		SetResendSmsVerificationCodeButtonEnable(false);

		ResendingSmsAuthenticationCodeCountdown();

		//將輸入框獲得焦點
		mEditTextAuthCode.requestFocus();

		// The SMS request goes out after the countdown starts; its reply changes only the status
		// text and does not touch the countdown.
		TvSmsResend(application.UserInfo.Phone);
	}

	private void TvSmsResend(String Phone)
	{
		AsyncTaskWebAPIofPartner task = new AsyncTaskWebAPIofPartner(mWebAPI, new AsyncTaskWebAPIofPartner.interfaceAsyncTaskWebAPI()
		{
			@Override
			public ResultOfWebAPI DoInBackground(WebAPIofPartner webAPI, String... parameter)
			{
				return webAPI.GetJSonStringOfTvSmsResend(parameter[0], parameter[1]);//Mac, Phone
			}

			@Override
			public void OnPostExecute(ResultOfWebAPI result)
			{
				// Success (888) and failure are both reported in mTextViewMessage, each prefixed
				// with the resend button's label text.
				if(WebAPIofPartner.IsWebapiSuccess("TvSmsResend", result) == 0)
				{
					int ResultCode;
					String ErrorMessage;

					try
					{
						JSONObject root = new JSONObject(result.JString);

						ResultCode = root.getInt("result");
						ErrorMessage = WebAPIofPartner.FilterErrorMessage(ResultCode, root.getString("message"));
					}
					catch(JSONException e)
					{
						e.printStackTrace();
						LOGCAT.ERR(CLASS_NAME, "TvSmsResend", "Parse JSON String Of TvSmsVerify JSONException.");

						mTextViewMessage.setText(
								mContext.getString(R.string.button_of_get_sms_verification_code_again)
								+ mContext.getString(R.string.message_fault) + "，" +
								mContext.getString(R.string.message_http_url_JSON_Exception)
										+ "\n" +
										mContext.getString(R.string.message_please_contact_customer_service)
										+ "(MAC: " + NetworkUtils.GetMACaddress() + ")"
						);
						return;
					}

					switch(ResultCode)
					{
						case 888:
							LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "TvSmsResend", "Resending SMS authentication code success.");

							mTextViewMessage.setText(
								mContext.getString(R.string.button_of_get_sms_verification_code_again)
									+ mContext.getString(R.string.message_success)
							);
							break;

						default:
							LOGCAT.ERR(CLASS_NAME, "TvSmsResend", "WebAPIofPartner.GetJSonStringOfTvSmsResend() Fault , ResultCode:" + ResultCode);

							mTextViewMessage.setText(
								mContext.getString(R.string.button_of_get_sms_verification_code_again)
									+ mContext.getString(R.string.message_error) + "，" +
									mContext.getString(R.string.message_please_contact_customer_service)
									+ "(MAC: " + NetworkUtils.GetMACaddress() + ")" + "\n[ErrorCode:" + ResultCode + "] " + ErrorMessage
							);
							break;

					}
				}
				else
				{
					LOGCAT.ERR(CLASS_NAME, "TvSmsResend", "WebAPIofPartner.GetJSonStringOfTvSmsResend() Error, (ResponseCode:" + result.ResponseCode + ")");

					mTextViewMessage.setText(
							mContext.getString(R.string.button_of_get_sms_verification_code_again)
							+ mContext.getString(R.string.message_fault) + "，" +
							mContext.getString(R.string.message_http_url_connect_not_HTTP_OK)
							+ " (ResponseCode:" + result.ResponseCode + ")"
					);

				}
			}
		});

		// Phone is the value that ResendingSmsAuthenticationCode passes in from UserInfo.Phone.
		task.execute(new String[]{NetworkUtils.GetMACaddress(), Phone});
	}

}

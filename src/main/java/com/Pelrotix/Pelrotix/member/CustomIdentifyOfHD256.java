package com.Pelrotix.Pelrotix.member;

import android.content.Context;
import android.os.AsyncTask;

import com.Pelrotix.Pelrotix.LOGCAT;
import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.network.WebAPIofHD256;
import com.Pelrotix.Pelrotix.utils.NetworkUtils;
import com.Pelrotix.Pelrotix.utils.ThreadUtils;

/**
 * Get information of current Member.
 *
 */

public abstract class CustomIdentifyOfHD256 extends AsyncTask<String, Integer, Integer> {
	// Debug
	private static final boolean DBG_FLAG = true; 
	private static final String CLASS_NAME = "CustomIdentifyOfHD256";
	
	private Context mContext = null;
	private String mMessage	= "";
	private PelrotixHDSeriesInfo mInfo = null;
				
	public CustomIdentifyOfHD256 (Context Content) {
		mContext = Content;
		mMessage = "";
		mInfo = new PelrotixHDSeriesInfo ();
	}

	@Override
	protected void onPreExecute () {
		super.onPreExecute ();

	}
	
	/**
	 * Get platform information from PelroTix server 
	 * @param WebAPI
	 * @param EtherntMAC
	 * @return Error code
	 */
	private int PlatformVerification (WebAPIofHD256 WebAPI, String EtherntMAC) {
		int ErrorCode = 0; 
		
		do {
			ErrorCode = mInfo.GetPlatformInfoFromServer (WebAPI, EtherntMAC); 
			if (ErrorCode != 0) {
				mMessage = mContext.getString(R.string.message_platfrom_serial_info) 
						 + WebAPIofHD256.GetGenericErrorMessages(mContext, ErrorCode);
				break;
			}
			
			/**
			 * Write information to shared preferences only 
			 * when getting information form PelroTix server successfully.
			 */
			mInfo.SetPlatformInfoToSharedPreferences (mContext);
			
			// Is Valid ?
			if (mInfo.GetKValid() != 'Y') {
				ErrorCode = 0; 
				LOGCAT.ERR(CLASS_NAME,
						"PlatformVerification", 
						"MAC address '" +	EtherntMAC + "' is illegal device."); 
				mMessage = mContext.getString(R.string.message_invalid_device, 
					" (MAC Address: " + EtherntMAC + ")");
				break;
			}
		} while (false);

		
		return ErrorCode;
	}
	
	/**
	 * Get user register information from PelroTix server
	 * @param WebAPI
	 * @param EtherntMAC
	 * @return Error code
	 */
	private int UserRegisterStatusVerification (WebAPIofHD256 WebAPI, String EtherntMAC) {
		int ErrorCode = 0;
		
		do {
			ErrorCode = mInfo.GetUserRegisterStatusFromServer (WebAPI, EtherntMAC);
			if (ErrorCode != 0) {
				mMessage = mContext.getString (R.string.message_member_register_info)  
						 + WebAPIofHD256.GetGenericErrorMessages(mContext, ErrorCode);
				break;
			}
			
			/**
			 * Write information to shared preferences only 
			 * when getting information form PelroTix server successfully.
			 */
			mInfo.SetUserRegisterInFoToSharedPreferences (mContext);

			// Is registed ?
			if (mInfo.GetRegisterStatus () == 0) {
				ErrorCode = 0; 
				LOGCAT.ERR(CLASS_NAME,
						"UserRegisterStatusVerification", 
						"MAC address '" + EtherntMAC +	"' , User not registered yet.");
				mMessage = mContext.getString (R.string.message_user_not_registered, EtherntMAC);
				break;
			}
			
		} while (false);

		return ErrorCode;
	}
	
	/**
	 * Network is connected, 
	 * get information (e.g MAC address ,is valid ? , is registered ? ...) from PelroTix server.
	 * @param EtherntMAC
	 * @return Error code
	 */
	private int MemberVerificationByServer (String EtherntMAC) {
		int ErrorCode = 0 ;
		int Retry = 3 ;
		
		LOGCAT.DBG(DBG_FLAG, 
				CLASS_NAME,
				"MemberVerificationByServer", 
				""); 
		
		WebAPIofHD256 WebAPI = new WebAPIofHD256 (mContext);
		
		// #1 Platform information
		Retry = 3 ;
		do {
			ErrorCode = PlatformVerification (WebAPI, EtherntMAC);
			
			if (ErrorCode == 0) {
				break;
			}
			
			ThreadUtils.Sleep (2000);
			LOGCAT.ERR(CLASS_NAME, "MemberVerificationByServer", 
					"Platform verification fault <ErrorCode:" + ErrorCode + "> , Retry:" + Retry);
			
			Retry-- ;
		} while (Retry > 0);
		if (ErrorCode != 0) {
			return ErrorCode;
		}
			
		// #2 User register status 
		Retry = 3 ;
		do {
			ErrorCode = UserRegisterStatusVerification (WebAPI, EtherntMAC); 
			
			if (ErrorCode == 0) {
				break;
			}
			
			ThreadUtils.Sleep (1000);
			LOGCAT.ERR(CLASS_NAME, "MemberVerificationByServer", 
					"User register status verification fault <ErrorCode:" 
					+ ErrorCode + ">, Retry:" + Retry);
			
			Retry-- ;
		} while (Retry > 0);
		if (ErrorCode != 0) {
			return ErrorCode;
		}

		// #3 Write data to file
		ErrorCode = mInfo.WriteDataToFile (mContext);
		if (ErrorCode != 0) {
			LOGCAT.ERR(CLASS_NAME, "MemberVerificationByServer", 
					"Write data to file error <ErrorCode:" + ErrorCode + ">");
		}
		
		// #4 User register informtaion
		ErrorCode = mInfo.GetUserRegisterInfoFromServer (WebAPI, EtherntMAC); 
		if (ErrorCode != 0) {
			mMessage = mContext.getString (R.string.message_member_register_info)  
					 + WebAPIofHD256.GetGenericErrorMessages(mContext, ErrorCode);
			LOGCAT.ERR(CLASS_NAME, "MemberVerificationByServer", 
					"Get user register info fault<ErrorCode:" 
					+ ErrorCode + "> , Msg:" + mMessage);
		}
		
		return 0 ;
	}
	
	/**
	 *  Get the Ethernet MAC address, then send it to PELROTIX server to check this MAC address. 
	 *  After that, retrieve related user register info.
	 *  
	 */
	@Override
	protected Integer doInBackground (String... params) {
		
		int ErrorCode = 0;
		
		String EtherntMAC = NetworkUtils.GetMACaddress("eth0", true);
		
		// Network is connected ?
		if (NetworkUtils.getConnectionType (mContext) != -1) {
			
			/**
			 * Network is connected, 
			 * get information (e.g MAC address ,is valid ? , is registered ? ...) from PelroTix server.
			 */
			do {				
				ErrorCode = MemberVerificationByServer (EtherntMAC);
				if (ErrorCode != 0) {
					/**
					 * Read data from file which be stored after the last query on server site.
					 */
					ErrorCode = mInfo.ReadDataFromFile (mContext);
					if (ErrorCode != 0) {
						LOGCAT.ERR("CustomIdentifyOfHD256", "doInBackground", 
								"Read data from file error <ErrorCode:" + ErrorCode + ">");
						/**
						 * Read data from shared preferences which be stored after the last query on server site.
						 */
						mInfo.GetDataFromSharedPreferences (mContext);
					}
					
					/**
					 * For customer's debug
					 * Only notify customer that there has something wrong with the connection between HD series device and PELROTIX server.
					 */
					ErrorCode = -2013;
				} else {
					ErrorCode = 0;
				}
			} while (false);
			
		} else {
			
			/**
			 * Maybe the first time the device connect to local area network, there would be no information in the file.
			 * Therefore, we should read from shared preferences as a plan B.
			 */
			
			// Read HD related information from file.
			do {
				ErrorCode = mInfo.ReadDataFromFile (mContext);
				if (ErrorCode != 0) {
					LOGCAT.ERR(CLASS_NAME, "doInBackground", 
							"Read data from file error <ErrorCode:" + ErrorCode + ">");
					/**
					 * Read data from shared preferences which be stored after the last query on server site.
					 */
					mInfo.GetDataFromSharedPreferences (mContext);
				}

				ErrorCode = 0;
			} while (false);
		}
		
		return ErrorCode;
	}

	@Override
	protected void onPostExecute (Integer ErrorCode) {
		super.onPostExecute (ErrorCode);
		
		Result (ErrorCode, 
				mMessage, 
				mInfo.GetKMachineNo(), 
				mInfo.GetKSerialNo(), 
				mInfo.GetKBType(), 
				mInfo.GetKValid(), 
				mInfo.GetKHDValid(), 
				mInfo.GetRegisterStatus(), 
				mInfo.GetDayRemaining(), 
				mInfo.GetUserRegisteredPhone());
	}

	/**
	 * Result of user identification 
	 * @param Result
	 * @param Message
	 */
	public abstract void Result (
			int Result, 
			String Message, 
			String MachineNo, 
			String SerialNo, 
			int Kbtype, 
			int Kvalid, 
			int KHDValid, 
			int Register, 
			int DayRemaining, 
			String RegisteredPhone);

};

package com.Pelrotix.Pelrotix.member;

import android.content.Context;
import android.os.AsyncTask;

import com.Pelrotix.Pelrotix.LOGCAT;
import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.network.WebAPIofPartner;
import com.Pelrotix.Pelrotix.utils.NetworkUtils;

/**
 * Get information of current Member.
 *
 */

public abstract class CustomIdentifyOfMember extends AsyncTask<String, Integer, Integer> {
	// Debug
	private static final boolean DBG_FLAG = true; 
	private static final String CLASS_NAME = "CustomIdentifyOfMember";
	
	private static final int FORCE_NOT_SUPPORT_EXTERNAL_STORAGE = -1;
	private static final int FORCE_SUPPORT_EXTERNAL_STORAGE = 1;
	
	private Context mContext = null;
	private String mMessage	= null;	
	private PelrotixMemberInfo mInfo = null;
				
	public CustomIdentifyOfMember (Context Content) {
		mContext = Content;
		mMessage	= null;
		mInfo = new PelrotixMemberInfo ();
	}

	@Override
	protected void onPreExecute () {
		super.onPreExecute ();

	}
	
	/**
	 * Get member information, such as user identification.
	 * @param MAC address
	 * @return Error Code
	 * @see WebAPIofPartner
	 */
	private int MemberVerificationByServer (String MACaddress) {
		// Get information from server.
		WebAPIofPartner WebAPI = new WebAPIofPartner (mContext) ;
		int ErrorCode = mInfo.GetDataFromServer (WebAPI, MACaddress) ;
		switch (ErrorCode) {
			case -70001	:		
			case -70002	:		
			case 888 :
				StoreData ();
				break ;

			case -9002 :
				mMessage = mContext.getString (R.string.message_device_verification_inquiry) 
							+ WebAPIofPartner.GetGenericErrorMessages(mContext, ErrorCode) ;
				break;

			case -2012 :
			case -2011 :
				// Fall back to the stored member data.
				mMessage = mContext.getString (R.string.message_device_verification_inquiry) 
							+ WebAPIofPartner.GetGenericErrorMessages(mContext, ErrorCode) ;
				ErrorCode = LoadData (ErrorCode) ;
				break;

			default:
				if (mInfo.GetErrorMessageOfWebAPI () == null) {
					mMessage 	= mContext.getString (R.string.message_device_verification_inquiry)
								+ WebAPIofPartner.GetGenericErrorMessages (mContext, ErrorCode);
				} else {
					mMessage 	= mContext.getString (R.string.message_device_verification_inquiry)
								+ mContext.getString (R.string.message_webapi_return_error) + mInfo.GetErrorMessageOfWebAPI ();
				}
				break;
		}
		return ErrorCode;
	}
	
	/**
	 *  Get the Ethernet MAC address, then send it to PELROTIX server to check this MAC address. 
	 *  Then return the MAC address’s information with service end date.
	 *  
	 */
	@Override
	protected Integer doInBackground (String... params) {
		String EtherntMAC = NetworkUtils.GetMACaddress("eth0", true) ; 
		String WifiMAC	  = NetworkUtils.GetMACaddress("wlan0", true) ;
		int ErrorCode	= 0 ;
		
		if (NetworkUtils.isValidMACAddress ("")) {
			LOGCAT.ERR("Be careful!!! The current MAC address  is for demo."); 
		} else {
			LOGCAT.INFO(DBG_FLAG, CLASS_NAME, "doInBackground", "Ethernet MAC: " + EtherntMAC);
			LOGCAT.INFO(DBG_FLAG, CLASS_NAME, "doInBackground", "Wifi MAC: " + WifiMAC);
		}
		
		if (NetworkUtils.getConnectionType (mContext) != -1) {
			// O.K., network is connected.
			// #1 Check this MAC address from server
			ErrorCode = MemberVerificationByServer (EtherntMAC) ;
		} else {
			// NG, network is disconnected.
			mMessage 	= mContext.getString (R.string.message_network_disconnect_please_check_network_settings) ;
			ErrorCode	= LoadData (-2010) ;			
		}
		
		return ErrorCode ;
	}

	@Override
	protected void onPostExecute (Integer ErrorCode) {
		super.onPostExecute (ErrorCode);
		LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "onPostExecute", "Result:" + ErrorCode);
		
		// Only these error codes are reported as a fault.
		int Value = ErrorCode;
		if (Value != -9002 && Value != -2012 && Value != -2011) {
			Success (ErrorCode, 
					mMessage, 
					mInfo.GetCustomID (), 
					mInfo.GetServiceEndDate (), 
					mInfo.IsSupportExternalStorage (), 
					mInfo.GetMemberStatus ());
		} else {
			Fault (ErrorCode, mMessage);
		} 
	}
	
	/**
	 * Read the stored member data, and then map the member status to an error code.
	 * @return The given error code if the stored data can't be read, otherwise:
	 * -70001 (member status 0), -70002 (member status 1), 888 (member status 2),
	 * or the given error code for any other status.
	 */
	private int LoadData (int ErrorCode) {
				
		if (mInfo.ReadData (mContext) != 0) {
			return ErrorCode ;
		}
		
		switch (mInfo.GetMemberStatus ()) {
			case 0 : {	
				ErrorCode = -70001;	
				break;	
			}
			case 1 : {			
				ErrorCode = -70002;	
				break;	
			}
			case 2 : {
				ErrorCode = 888;	
				break;
			}
			default :
				break ;
		}
		 
		 return ErrorCode ; 
	}
	
	/**
	 * If get the information form PELROTIX server successfully, then store it.
	 */
	private void StoreData () {
		// O.K., network is connected.
		mInfo.WriteData (mContext) ;		
	}

	/**
	 * Called when the member information is obtained.
	 * @param ErrorCode
	 * @param Message
	 * @param CustomID
	 * @param ServiceEndDate
	 * @param IsSupportExternalStorage
	 * @param MemberStatus
	 */
	public abstract void Success (
			int ErrorCode, 
			String Message, 
			String CustomID,
			String ServiceEndDate,
			boolean IsSupportExternalStorage,
			int MemberStatus);

	/**
	 * Called when getting the member information fails.
	 * @param ErrorCode
	 * @param Message
	 */
	public abstract void Fault (
			int ErrorCode, 
			String Message);
};

/*
 * Finds a supported USB HID microphone receiver, opens it and turns its input reports into
 * callbacks on an InterfaceOfCSM202. Open searches the attached devices by vendor and product ID
 * and either opens the device at once or asks the user for permission, and the permission and
 * attach receivers later reach the same OpenUsbDeviceConnection path. Opening claims the HID
 * interface, sends setup commands through the inherited UsbCommandAPI methods, then starts one
 * background thread that polls the interrupt IN endpoint. That thread and the broadcast receivers
 * share the connection fields and a volatile running flag, and CloseUsbDeviceConnection clears
 * them. Initiation must come before Open so that the receivers are registered, and Release must
 * follow it.
 */
package com.daldatia.usbmanager;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;

import java.util.HashMap;

/**
 * Fields such as mUsbManager, mUsbDevice, mUsbDeviceConnection and mContext are not declared here,
 * so they come from UsbCommandAPI, whose command methods run over the same connection.
 */
public class CSM202 extends UsbCommandAPI {
	private static final String CLASS_NAME = "CSM202";
	private static final boolean LOGCAT_FLAG = true;
	//Module attribute ...
	private static final int VENDOR_ID_202TK = 0x0D8C;
	/**
	 * All three vendor IDs are equal, so the three models are told apart only by product ID.
	 */
	private static final int PRODUCT_ID_202TK = 0x021A;
	private static final int VENDOR_ID_202M1 = 0x0D8C;
	private static final int PRODUCT_ID_202M1 = 0x021D;
	private static final int VENDOR_ID_202T1 = 0x0D8C;
	private static final int PRODUCT_ID_202T1 = 0x022C;
	//HID's attribute ...
	private static final int HID_TAG_OFFSET = 0;
	/**
	 * Byte positions inside each input report; a report is handled only when byte 0 equals
	 * HID_TAG_VALUE.
	 */
	private static final int HID_KEY_STATE_OFFSET = 1;
	private static final int HID_VALUE_OFFSET = 2;
	private static final int HID_MIC_NO_OFFSET = 3;
	private static final int HID_MIC_POWER_OFFSET = 4;
	private static final int HID_MIC_STATUS_OFFSET = 5;
	private static final int HID_MIC_SOUND_MODE_OFFSET = 6;
	/**
	 * Byte 9 serves two report kinds: it holds the key shift level when keyParam is 0 and the
	 * first mic's RSSI in status reports, where keyParam is 1.
	 */
	private static final int HID_MIC_KEY_SHIFT_LEVEL_OFFSET = 9;
	private static final int HID_MIC1_RSSI_OFFSET = 9;
	private static final int HID_MIC2_RSSI_OFFSET = 10;
	private static final byte HID_TAG_VALUE = (byte) 0xFE;
	//Mic_Audio_Effect_Operation's Value ...
	public static final int MIC_KEY_EVENT_MEI_SHENG_JIAN = 0x100;
	/**
	 * Event codes handed to MicKeyEvent as its second argument; all but MIC_KEY_EVENT_KEY_SHIFT
	 * are single distinct bits.
	 */
	public static final int MIC_KEY_EVENT_YIN_SE_JIAN = 0x200;
	public static final int MIC_KEY_EVENT_YI_JIAN_KGE = 0x400;
	public static final int MIC_KEY_EVENT_VOLUME_UP = 0x800;
	public static final int MIC_KEY_EVENT_VOLUME_DOWN = 0x1000;
	public static final int MIC_KEY_EVENT_VOCAL_REMOVAL_LEVEL = 0x2000;
	public static final int MIC_KEY_EVENT_KEY_SHIFT = 0x8001;
	/**
	 * Masks for the key-state byte, one per bit from 0x01 to 0x80; each set bit is tested on its
	 * own, so one report can raise several events.
	 */
	private static final byte HID_KEY_STATE_VALUE_MEI_SHENG_JIAN = 0x01;
	private static final byte HID_KEY_STATE_VALUE_YIN_SE_JIAN = 0x02;
	private static final byte HID_KEY_STATE_VALUE_YI_JIAN_KGE = 0x04;
	private static final byte HID_KEY_STATE_VALUE_VOLUME_UP = 0x08;
	private static final byte HID_KEY_STATE_VALUE_VOLUME_DOWN = 0x10;
	private static final byte HID_KEY_STATE_VALUE_VOCAL_REMOVAL_LEVEL = 0x20;
	private static final byte HID_KEY_STATE_VALUE_CHANGE_FREQUENCY = 0x40;
	private static final byte HID_KEY_STATE_OTHER = (byte) 0x80;
	//USB Intent Action ...
	private static final String ACTION_USB_PERMISSION = "com.daldatia.usbmanager.USB_PERMISSION";
	//Value ...
	private InterfaceOfCSM202 mCallback = null;
	/**
	 * Set by OpenUsbDeviceConnection from the first HID interface found and reset to null by
	 * CloseUsbDeviceConnection.
	 */
	private UsbInterface mUsbInterface = null;
	private UsbEndpoint mUsbEndPointIn = null;
	private UsbEndpoint mUsbEndPointOut = null;
	private Thread mThreadOfReceiveHID;
	/**
	 * Volatile because it is written by the caller's or a receiver's thread and read by the
	 * polling thread at each loop pass.
	 */
	private volatile boolean mThreadRunningFlag;
	/**
	 * Recorded when a device is found by Open or by the attach receiver and passed to init when
	 * the connection is opened.
	 */
	private int mVendorID = 0;
	private int mProductID = 0;
	
	/**
	 * @b 功能:  構造函數 ...
	 * @param :  Context context : 應用程序環境句柄 ...
	 */
	public CSM202(Context context) { super(context); }
	/**
	 * @b 功能:  初始化
	 */
	public void Initiation() {
		// The receivers must be registered before Open, because when permission is missing the
		// connection is only opened by the permission receiver.
		mThreadRunningFlag = false;
		//Create USB device filter ...
		RegisterUsbDeviceFilter();
	}
	/**
	 * @b 功能:  釋放
	 */
	public void Release() { UnRegisterUsbDeviceFilter(); }
	/**
	 * @b 功能:  打開设备
	 * @return:  true : 成功找到目标USB设备且连接成功 ...
	 *           false: 查找无目标USB设备或连接失败 ...
	 */
	public boolean Open() {
		// The manager is fetched anew on every Open and kept in the inherited field for later use
		// by the receivers.
		mUsbManager = (UsbManager)mContext.getSystemService(Context.USB_SERVICE);
		if( mUsbManager == null ) {
			LOGCAT.ERR(CLASS_NAME, "Init", "Context.getSystemService(Context.USB_SERVICE) return null.");
			return false;
		}
		//Get the USB device object ...
		mUsbDevice = GetUsbDeviceOfCMedia(mUsbManager);
		// Only the first supported device found is used; its IDs are kept for the later init call.
		if( mUsbDevice != null ) {
			mVendorID = mUsbDevice.getVendorId();
			mProductID = mUsbDevice.getProductId();
			LOGCAT.DBG(LOGCAT_FLAG, CLASS_NAME, "Open", "Found Kuro CSM202 <VID:0x"+Integer.toHexString(mVendorID)
			          +",PID:"+Integer.toHexString(mProductID)+">.");
			// Without permission, Open only sends the request and returns false; if the user
			// grants it, mUsbDeviceRequestPermission opens the connection later.
			if( mUsbManager.hasPermission(mUsbDevice) == false ) {
				Intent intent = new Intent(ACTION_USB_PERMISSION);
				intent.setPackage(mContext.getPackageName());
				// Android 12 and later require a mutability flag, and it must be mutable so the
				// system can add the device and grant result extras to the broadcast.
				PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent,
						Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
				mUsbManager.requestPermission(mUsbDevice, pendingIntent);
				LOGCAT.DBG(LOGCAT_FLAG, CLASS_NAME, "Open", "Request permission "+mUsbDevice.getDeviceName());
			}
			else return OpenUsbDeviceConnection();
		}
		else LOGCAT.ERR(CLASS_NAME, "Open", "Not found Kuro CSM202 ...");
		// Reached when no supported device is present or when permission was only requested.
		return false;
	}
	/**
	 * @b 功能:  关闭设备
	 */
	public void Close() { CloseUsbDeviceConnection(); }
	/**
	 * @b 功能:  设置回调函数
	 */
	public void SetCallback(InterfaceOfCSM202 callback) {
		// May be null; every callback site checks for null, so events are then dropped.
		mCallback = callback;
		return;
	}
	/**
	 * @b 功能:  判断是否找到指定USB设备
	 * @return:  true : 找到目标USB设备 ...
	 *           false: 没有找到目标USB设备 ...
	 */
	public boolean IsExist() { return mUsbDevice != null; }
	/**
	 * @b 功能:  判断是否連接上 ...
	 * @return:  true : 成功連接目標USB設備 ...
	 *           false: 未連接上或已斷開 ...
	 */
	public boolean IsConnect() { return mUsbDeviceConnection != null; }
/**********************************************************************************************************************************
*  Inner Method
**********************************************************************************************************************************/
	private UsbDevice GetUsbDevice(UsbManager manager, int[] vendorID, int[] productID) {
		// Looks for a device matching any pair vendorID[i] and productID[i], so both arrays must
		// have the same length; a null argument, unequal lengths or no attached devices all return
		// null.
		UsbDevice usbDevice = null;
		if( manager == null ) {
			LOGCAT.ERR(CLASS_NAME, "GetUsbDevice", "Invalid argument , 1th argument is null.");
			return null;
		}
		if( vendorID == null ) {
			LOGCAT.ERR(CLASS_NAME, "GetUsbDevice", "Invalid argument , 2th argument is null.");
			return null;
		}
		if( productID == null ) {
			LOGCAT.ERR(CLASS_NAME, "GetUsbDevice", "Invalid argument , 3th argument is null.");
			return null;
		}
		int length = vendorID.length;
		if( length != productID.length ) {
			LOGCAT.ERR(CLASS_NAME, "GetUsbDevice", "The array length of VID and PID are not the same.");
			return null;
		}
		HashMap<String, UsbDevice> deviceList = manager.getDeviceList();
		if( deviceList.isEmpty() == true ) {
			LOGCAT.ERR(CLASS_NAME, "GetUsbDevice", "Not found usb device.");
			return null;
		}
		for( UsbDevice device : deviceList.values() ) {
			int vid = device.getVendorId();
			int pid = device.getProductId();
			LOGCAT.DBG(LOGCAT_FLAG, CLASS_NAME, "GetUsbDevice", "ProductName:"+device.getProductName()+", VID:0x"+Integer.toHexString(vid)+"("+vid
					  +"), PID:0x"+Integer.toHexString(pid)+"("+pid+"), DeviceName:"+device.getDeviceName());
			// The break leaves only this inner loop, so the outer scan goes on and a later
			// matching device replaces an earlier one; the result is the last match in the map's
			// iteration order.
			for( int i = 0; i < length; ++i ) {
				if( (vendorID[i] == vid) && (productID[i] == pid) ) {
					LOGCAT.INFO(LOGCAT_FLAG, CLASS_NAME, "GetUsbDevice", "Found DeviceName:"+device.getDeviceName()+", VID:0x"+Integer.toHexString(vid)+"("+vid+")"
					           +", PID:0x"+Integer.toHexString(pid)+"("+pid+")");
					usbDevice = device;
					break;
				}
			}
		}
		return usbDevice;
	}
	private UsbDevice GetUsbDevice(UsbManager manager, int vendorID, int productID) {
		// Returns the first attached device whose IDs equal both arguments, or null if the manager
		// is null, nothing is attached or nothing matches.
		UsbDevice usbDevice = null;
		if( manager == null ) {
			LOGCAT.ERR(CLASS_NAME, "GetUsbDevice", "invalid argument.");
			return null;
		}
		HashMap<String, UsbDevice> deviceList = manager.getDeviceList();
		if( deviceList.isEmpty() == true ) {
			LOGCAT.ERR(CLASS_NAME, "GetUsbDevice", "not found usb device.");
			return null;
		}
		for( UsbDevice device : deviceList.values() ) {
			int vid = device.getVendorId();
			int pid = device.getProductId();
			LOGCAT.DBG(LOGCAT_FLAG, CLASS_NAME, "GetUsbDevice", "ProductName:"+device.getProductName()+" , VID:0x"
					  +Integer.toHexString(vid)+"("+vid+") , PID:0x"+Integer.toHexString(pid)+"("+pid+") , DeviceName:"+device.getDeviceName());
			if( (vid == vendorID) && (pid == productID) ) {
				usbDevice = device;
				break;
			}
		}
		return usbDevice;
	}
	private UsbDevice GetUsbDeviceOfCMedia(UsbManager manager) {
		// Returns the first attached device matching one of the three supported ID pairs; the
		// order among several matches is the device map's iteration order.
		UsbDevice target = null;
		if( manager == null ) {
			LOGCAT.ERR(CLASS_NAME , "GetUsbDeviceOfCMedia" , "Invalid argument.");
			return null;
		}
		HashMap<String , UsbDevice> deviceList = manager.getDeviceList();
		if( deviceList.isEmpty() == true ) {
			LOGCAT.ERR(CLASS_NAME , "GetUsbDeviceOfCMedia" , "Not found usb device.");
			return null;
		}
		for( UsbDevice device : deviceList.values() ) {
			int vid = device.getVendorId();
			int pid = device.getProductId();
			LOGCAT.DBG(LOGCAT_FLAG, CLASS_NAME, "GetUsbDeviceOfCMedia", "ProductName:"+device.getProductName()+" , VID:0x"
					  +Integer.toHexString(vid)+"("+vid+") , PID:0x"+Integer.toHexString(pid)+"("+pid+") , DeviceName:"+device.getDeviceName());
			if( (vid == VENDOR_ID_202M1) && (pid == PRODUCT_ID_202M1) ) {
				LOGCAT.INFO(LOGCAT_FLAG, CLASS_NAME, "Open", "Found Kuro CSM-202<202M1>. VID:0x"+Integer.toHexString(vid)+" , PID:0x"+Integer.toHexString(pid));
			}
			else if( (vid == VENDOR_ID_202T1) && (pid == PRODUCT_ID_202T1) ) {
				LOGCAT.INFO(LOGCAT_FLAG, CLASS_NAME, "Open", "Found Kuro CSM-202<202T1>. VID:0x"+Integer.toHexString(vid)+" , PID:0x"+Integer.toHexString(pid));
			}
			else if( (vid == VENDOR_ID_202TK) && (pid == PRODUCT_ID_202TK) ) {
				LOGCAT.INFO(LOGCAT_FLAG, CLASS_NAME, "Open", "Found Kuro CSM-202<202TK>. VID:0x"+Integer.toHexString(vid)+" , PID:0x"+Integer.toHexString(pid));
			}
			else continue;
			// Reached only by the three matching branches, since every other device goes to
			// continue.
			target = device;
			break;
		}
		return target;
	}
	
	private void PollingReceiveDataFromHID() {
		// Reads are sized to the IN endpoint's maximum packet size, and the buffer is reused on
		// every pass.
		final int endPointMaxPacketSize = mUsbEndPointIn.getMaxPacketSize();
		LOGCAT.INFO(LOGCAT_FLAG , CLASS_NAME , "PollingReceiveDataFromHID" , "Usb EndpointIn MaxPacketSize:"+endPointMaxPacketSize);
		byte HidBuffer[] = new byte[endPointMaxPacketSize];
		MicrophoneInformation mic1 = new MicrophoneInformation();
		MicrophoneInformation mic2 = new MicrophoneInformation();
		// Queries the first mic's key shift over the connection once, before polling starts, only
		// to log it.
		LOGCAT.INFO(LOGCAT_FLAG, CLASS_NAME, "PollingReceiveDataFromHID", "GetValueOfKeyShift:"+getKeyShift(1));
		// The loop ends when the running flag is cleared, when the connection field becomes null,
		// or when a transfer throws.
		while( mThreadRunningFlag == true ) {
			if( mUsbDeviceConnection != null ) {
				try {
					// Waits up to 1000 ms for a report; a timeout or error returns a length of 0
					// or less rather than throwing.
					int len = mUsbDeviceConnection.bulkTransfer(mUsbEndPointIn, HidBuffer, endPointMaxPacketSize, 1000);
					if( len > 0 ) {
						// Reports whose first byte is not the tag are ignored.
						if( HidBuffer[HID_TAG_OFFSET] == HID_TAG_VALUE ) {
							byte keyState = HidBuffer[HID_KEY_STATE_OFFSET];
							byte keyParam = HidBuffer[HID_VALUE_OFFSET];
							byte mic_no = HidBuffer[HID_MIC_NO_OFFSET];
							// Example: keyState 0x09 sets bits 0x01 and 0x08, so
							// MIC_KEY_EVENT_MEI_SHENG_JIAN and then MIC_KEY_EVENT_VOLUME_UP are
							// sent, each with byte 2 as the value.
							if( (keyState & HID_KEY_STATE_VALUE_MEI_SHENG_JIAN) == HID_KEY_STATE_VALUE_MEI_SHENG_JIAN ) {
								LOGCAT.DBG(LOGCAT_FLAG , CLASS_NAME , "PollingReceiveDataFromHID" , "HID_KEY_STATE_VALUE_MEI_SHENG_JIAN");
								if( mCallback != null ) mCallback.MicKeyEvent(mic_no, MIC_KEY_EVENT_MEI_SHENG_JIAN, keyParam);
							}
							if( (keyState & HID_KEY_STATE_VALUE_YIN_SE_JIAN) == HID_KEY_STATE_VALUE_YIN_SE_JIAN ) {
								LOGCAT.DBG(LOGCAT_FLAG , CLASS_NAME , "PollingReceiveDataFromHID" , "HID_KEY_STATE_VALUE_YIN_SE_JIAN");
								if( mCallback != null ) mCallback.MicKeyEvent(mic_no, MIC_KEY_EVENT_YIN_SE_JIAN, keyParam);
							}
							if( (keyState & HID_KEY_STATE_VALUE_YI_JIAN_KGE) == HID_KEY_STATE_VALUE_YI_JIAN_KGE ) {
								LOGCAT.DBG(LOGCAT_FLAG , CLASS_NAME , "PollingReceiveDataFromHID" , "HID_KEY_STATE_VALUE_YI_JIAN_KGE");
								if( mCallback != null ) mCallback.MicKeyEvent(mic_no, MIC_KEY_EVENT_YI_JIAN_KGE, keyParam);
							}
							if( (keyState & HID_KEY_STATE_VALUE_VOLUME_UP) == HID_KEY_STATE_VALUE_VOLUME_UP ) {
								LOGCAT.DBG(LOGCAT_FLAG , CLASS_NAME , "PollingReceiveDataFromHID" , "HID_KEY_STATE_VALUE_VOLUME_UP");
								if( mCallback != null ) mCallback.MicKeyEvent(mic_no, MIC_KEY_EVENT_VOLUME_UP, keyParam);
							}
							if( (keyState & HID_KEY_STATE_VALUE_VOLUME_DOWN) == HID_KEY_STATE_VALUE_VOLUME_DOWN ) {
								LOGCAT.DBG(LOGCAT_FLAG , CLASS_NAME , "PollingReceiveDataFromHID" , "HID_KEY_STATE_VALUE_VOLUME_DOWN");
								if( mCallback != null ) mCallback.MicKeyEvent(mic_no, MIC_KEY_EVENT_VOLUME_DOWN, keyParam);
							}
							if( (keyState & HID_KEY_STATE_VALUE_VOCAL_REMOVAL_LEVEL) == HID_KEY_STATE_VALUE_VOCAL_REMOVAL_LEVEL ) {
								LOGCAT.DBG(LOGCAT_FLAG , CLASS_NAME , "PollingReceiveDataFromHID" , "HID_KEY_STATE_VALUE_VOCAL_REMOVAL_LEVEL");
								// Unlike the other keys, the value sent here is read back from the
								// device with getVocalRemovalLevel rather than taken from byte 2.
								if( mCallback != null ) mCallback.MicKeyEvent(mic_no, MIC_KEY_EVENT_VOCAL_REMOVAL_LEVEL, getVocalRemovalLevel(mic_no));
							}
							// Both operands are sign-extended bytes, so the mask on 0x80 yields
							// -128 exactly when the bit is set, which equals the widened
							// HID_KEY_STATE_OTHER.
							int temp = keyState & HID_KEY_STATE_OTHER;
							if( (temp == HID_KEY_STATE_OTHER) && (keyParam == 0x00) ) {
								// A key shift report: byte 9 is masked to 0 to 255 before it is
								// sent, so byte 0xFC is reported as 252.
								keyParam = HidBuffer[HID_MIC_KEY_SHIFT_LEVEL_OFFSET];
								byte no = HidBuffer[HID_MIC_NO_OFFSET];
								int value = (int)(keyParam&0xFF);
								LOGCAT.DBG(LOGCAT_FLAG, CLASS_NAME, "PollingReceiveDataFromHID", "Mic#"+no+" KeyShift:"+value);
								if( mCallback != null ) mCallback.MicKeyEvent(mic_no, MIC_KEY_EVENT_KEY_SHIFT, value);
							}
							else if( (temp == HID_KEY_STATE_OTHER) && (keyParam == 0x01) ) {
								// A status report: mic 1 takes its RSSI from byte 9 and mic 2 from
								// byte 10; any other mic number is ignored.
								switch( mic_no ) {
									case 0x01:
										if( mCallback != null ) mCallback.MicStatus(mic_no, HidBuffer[HID_MIC_POWER_OFFSET], HidBuffer[HID_MIC_STATUS_OFFSET], HidBuffer[HID_MIC1_RSSI_OFFSET]);
										break;
									case 0x02:
										if( mCallback != null ) mCallback.MicStatus(mic_no, HidBuffer[HID_MIC_POWER_OFFSET], HidBuffer[HID_MIC_STATUS_OFFSET], HidBuffer[HID_MIC2_RSSI_OFFSET]);
										break;
								}
							}
						}
					}
					else {
						// After a failed or empty read, bytes 9 and 10 of the reused buffer are
						// zeroed and hold 0 instead of the last report's values until a read fills
						// them again.
						HidBuffer[HID_MIC1_RSSI_OFFSET] = 0x00;
						HidBuffer[HID_MIC2_RSSI_OFFSET] = 0x00;
					}
				}
				catch( Exception e ) {
					e.printStackTrace();
					LOGCAT.ERR(CLASS_NAME , "PollingReceiveDataFromHID" , "Exception.");
					// Any exception from the transfer or from a callback ends the polling thread;
					// it is not restarted until the connection is opened again.
					break;
				}
				// Paces the loop at least 500 ms apart; an interrupt is only logged, and the loop
				// carries on.
				try{ Thread.sleep(500); }
				catch( InterruptedException e )	{
					e.printStackTrace();
					LOGCAT.ERR(CLASS_NAME , "PollingReceiveDataFromHID" , "InterruptedException.");
				}
			}
			else {
				// The connection field becomes null when CloseUsbDeviceConnection runs, which ends
				// polling.
				LOGCAT.ERR(CLASS_NAME , "PollingReceiveDataFromHID" , "mUsbDeviceConnection is null.");
				break;
			}
		}
	}
	
	private boolean SetAudioEffectDefault() {
		// Writes the start-up effect values: key shift 4 on mics 1 and 2, then vocal removal mode
		// 0 and level 0 on mic 1. A non-zero result from any step closes the connection and
		// returns false, so the caller need not close it again.
		int result;
		//Key Shift ...
		result = setKeyShift(1, 4);
		if( result != 0 ) {
			LOGCAT.ERR(CLASS_NAME, "SetAudioEffectDefault", "UsbCommandAPI.SetValueOfKeyShift() fault! Result:"+result);
			CloseUsbDeviceConnection();
			return false;
		}
		result = setKeyShift(2, 4);
		if( result != 0 ) {
			LOGCAT.ERR(CLASS_NAME, "SetAudioEffectDefault", "UsbCommandAPI.SetValueOfKeyShift() fault! Result:"+result);
			CloseUsbDeviceConnection();
			return false;
		}
		//Vocal Removal Value ...
		result = setVocalRemovalMode(1, 0);
		if( result != 0 ) {
			LOGCAT.ERR(CLASS_NAME, "SetAudioEffectDefault", "UsbCommandAPI.SetModeOfVocalRemoval() fault! Result:"+result);
			CloseUsbDeviceConnection();
			return false;
		}
		result = setVocalRemovalLevel(1, 0);
		if( result != 0 ) {
			LOGCAT.ERR(CLASS_NAME, "SetAudioEffectDefault", "UsbCommandAPI.SetLevelOfVocalRemoval() fault! Result:"+result);
			CloseUsbDeviceConnection();
			return false;
		}
		return true;
	}
	private void DisplayDefaultValue() {
		// Reads scales and per-mic values from the device only to log them; nothing is stored.
		LOGCAT.INFO(LOGCAT_FLAG, CLASS_NAME, "DisplayDefaultValue", "EchoReverb Scale:"+getEchoReverbScale());
		LOGCAT.INFO(LOGCAT_FLAG, CLASS_NAME, "DisplayDefaultValue", "EQ Scale:"+getEQScale());
		LOGCAT.INFO(LOGCAT_FLAG, CLASS_NAME, "DisplayDefaultValue", "MicVolume Scale:"+getMicVolScale());
		LOGCAT.INFO(LOGCAT_FLAG, CLASS_NAME, "DisplayDefaultValue", "Mic#1 Volume:"+getMicVol(1));
		LOGCAT.INFO(LOGCAT_FLAG, CLASS_NAME, "DisplayDefaultValue", "Mic#2 Volume:"+getMicVol(2));
		LOGCAT.INFO(LOGCAT_FLAG, CLASS_NAME, "DisplayDefaultValue", "Mic#1 KeyShift:"+getKeyShift(1));
		LOGCAT.INFO(LOGCAT_FLAG, CLASS_NAME, "DisplayDefaultValue", "Mic#2 KeyShift:"+getKeyShift(2));
	}
	//打开设备
	private boolean OpenUsbDeviceConnection() {
		// Opening runs in this order: permission check, openDevice, HID interface search, init,
		// enableApp, default effects, claiming the interface, and finally starting the polling
		// thread. Each failure after openDevice closes the connection before returning false.
		LOGCAT.DBG(LOGCAT_FLAG , CLASS_NAME , "OpenUsbDeviceConnection()");
		if( (mUsbManager == null) || (mUsbDevice == null) ) {
			LOGCAT.ERR(CLASS_NAME, "OpenUsbDeviceConnection", "mUsbManager or mUsbDevice is null.");
			return false;
		}
		// Closing first drops any earlier connection and clears the running flag, and a previous
		// polling thread is waited for so it ends before a new one is started below.
		CloseUsbDeviceConnection();
		if( mThreadOfReceiveHID != null ) {
			try { mThreadOfReceiveHID.join(); }
			catch( InterruptedException e ) {
				Thread.currentThread().interrupt();
				LOGCAT.ERR(CLASS_NAME, "OpenUsbDeviceConnection", "InterruptedException.");
				return false;
			}
			mThreadOfReceiveHID = null;
		}
		// Checked again here because a receiver can call this method without knowing whether
		// permission is held.
		boolean permission = mUsbManager.hasPermission(mUsbDevice);
		if( permission == false ) {
			LOGCAT.ERR(CLASS_NAME, "OpenUsbDeviceConnection", "permission denied.");
			return false;
		}
		// openDevice returns null if the device cannot be opened, for example when it was already
		// detached.
		mUsbDeviceConnection = mUsbManager.openDevice(mUsbDevice);
		if( mUsbDeviceConnection == null ) {
			LOGCAT.ERR(CLASS_NAME, "OpenUsbDeviceConnection", "connection fault.");
			return false;
		}
		int interfaceCount = mUsbDevice.getInterfaceCount();
		LOGCAT.INFO(LOGCAT_FLAG, CLASS_NAME, "OpenUsbDeviceConnection", "InterfaceCount:"+interfaceCount);
		// Only the first interface of the HID class is used; among its interrupt endpoints the
		// last OUT and the last IN found are kept.
		for( int i = 0; i < interfaceCount; ++i ) {
			UsbInterface usbInterface = mUsbDevice.getInterface(i);
			if( usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_HID ) {
				//Handle HID interface ...
				mUsbInterface = usbInterface;
				int totalEndpoint = usbInterface.getEndpointCount();
				LOGCAT.INFO(LOGCAT_FLAG, CLASS_NAME, "OpenUsbDeviceConnection", "TotalEndpoint:"+totalEndpoint);
				for( int j = 0; j < totalEndpoint; ++j ) {
					UsbEndpoint Endpoint = usbInterface.getEndpoint(j);
					if( Endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_INT ) {//INTERRUPT IN/OUT
						if( Endpoint.getDirection() == UsbConstants.USB_DIR_OUT ) { mUsbEndPointOut = Endpoint; }
						else if( Endpoint.getDirection() == UsbConstants.USB_DIR_IN ) { mUsbEndPointIn = Endpoint; }
					}
				}
				break;
			}
		}
		// Reset to null by the earlier close, so a null here means this device has no HID
		// interface.
		if( mUsbInterface == null ) {
			LOGCAT.ERR(CLASS_NAME, "OpenUsbDeviceConnection", "not found usb HID interface");
			CloseUsbDeviceConnection();
			return false;
		}
		// init and enableApp come from UsbCommandAPI; this class treats any non-zero result as
		// failure.
		int result = init(mVendorID , mProductID);
		if( result != 0 ) {
			LOGCAT.ERR(CLASS_NAME, "OpenUsbDeviceConnection", "UsbCommandAPI.Initiation() fault! Result:"+result);
			CloseUsbDeviceConnection();
			return false;
		}
		result = enableApp(1);
		if( result != 0 ) {
			LOGCAT.ERR(CLASS_NAME, "OpenUsbDeviceConnection", "UsbCommandAPI.SetAppMode() fault! Result:"+result);
			CloseUsbDeviceConnection();
			return false;
		}
		// SetAudioEffectDefault has already closed the connection when it fails.
		if( SetAudioEffectDefault() == false ) return false;
		DisplayDefaultValue();
		// The force flag true lets Android detach a kernel driver from the interface so this
		// process can use it.
		if( mUsbDeviceConnection.claimInterface(mUsbInterface, true) == false ) {
			LOGCAT.ERR(CLASS_NAME, "OpenUsbDeviceConnection", "UsbDeviceConnection.claimInterface() fault.");
			CloseUsbDeviceConnection();
			return false;
		}
		// The thread holds no state of its own; it reads the connection, endpoint, flag and
		// callback fields of this object.
		mThreadOfReceiveHID = new Thread(new Runnable(){
			@Override
			public void run() {
				//Receives data from HID ...
				LOGCAT.INFO(LOGCAT_FLAG , CLASS_NAME , "ThreadOfReceiveHID" , "Polling receive data from HID.... [START]");
				PollingReceiveDataFromHID();
				LOGCAT.INFO(LOGCAT_FLAG , CLASS_NAME , "ThreadOfReceiveHID" , "Polling receive data from HID.... [END]");
			}});
		// Set before start so the loop's first check sees true.
		mThreadRunningFlag = true;
		mThreadOfReceiveHID.start();
		return true;
	}
	//關閉設備
	private void CloseUsbDeviceConnection() {
		// Does nothing when no connection is open, so it is called freely before opening and on
		// every failure path.
		if( mUsbDeviceConnection != null ) {
			// Clearing the flag first makes the polling thread leave its loop at its next check;
			// the thread is not waited for here.
			mThreadRunningFlag = false;
			mUsbDeviceConnection.close();
			mUsbDeviceConnection = null;
			mUsbInterface = null;
			mUsbEndPointIn = null;
			mUsbEndPointOut = null;
			LOGCAT.DBG(LOGCAT_FLAG , CLASS_NAME , "CloseUsbDeviceConnection()");
		}
	}
	//請求USB設備授權
	private void UsbDevicePermission() {
		// Requests permission for the held device when it is missing, or opens the connection
		// right away when it is granted; with no device held it does nothing.
		boolean permission = false;
		if( mUsbDevice != null ) permission = mUsbManager.hasPermission(mUsbDevice);
		if( (mUsbDevice != null) && (permission == false) ) {
			//No permission. Request permission ...
			Intent intent = new Intent(ACTION_USB_PERMISSION);
			intent.setPackage(mContext.getPackageName());
			PendingIntent mPermissionIntent = PendingIntent.getBroadcast(mContext, 0, intent,
					Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
			mUsbManager.requestPermission(mUsbDevice, mPermissionIntent);
			LOGCAT.DBG(LOGCAT_FLAG , CLASS_NAME , "UsbDevicePermission" , "Request permission "+mUsbDevice.getDeviceName());
		}
		else if( (mUsbDevice != null) && (permission == true) ) {
			//Get permission ...
			OpenUsbDeviceConnection();
		}
	}
	//注冊USB狀態廣播接收器
	private void RegisterUsbDeviceFilter() {
		// Three receivers are registered: attach and detach for the system USB broadcasts, and one
		// for the result of this class's own permission request.
		IntentFilter filterAttached = new IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED);
		mContext.registerReceiver(mUsbDevicePlugIn, filterAttached);
		IntentFilter filterDetached = new IntentFilter(UsbManager.ACTION_USB_DEVICE_DETACHED);
		mContext.registerReceiver(mUsbDevicePlugOut, filterDetached);
		IntentFilter filterRequestPermission = new IntentFilter(ACTION_USB_PERMISSION);
		mContext.registerReceiver(mUsbDeviceRequestPermission, filterRequestPermission);
	}
	//注銷USB狀態廣播接收器-----
	private void UnRegisterUsbDeviceFilter() {
		// Unregistering a receiver that is not registered throws, so this must only run after
		// Initiation.
		mContext.unregisterReceiver(mUsbDevicePlugIn);
		mContext.unregisterReceiver(mUsbDevicePlugOut);
		mContext.unregisterReceiver(mUsbDeviceRequestPermission);
	}
	//USB設備插入狀態
	private final BroadcastReceiver mUsbDevicePlugIn = new BroadcastReceiver() {
		// Adopts an attached device only while none is held, and only one of the three supported
		// ID pairs; other devices are logged and ignored.
		public void onReceive(Context context, Intent intent) {
			if( UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(intent.getAction()) ) {
				synchronized( this ) {
					// The device arrives as the EXTRA_DEVICE extra of the attach broadcast;
					// without it nothing happens.
					UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
					if( device == null ) {
						LOGCAT.DBG(LOGCAT_FLAG , CLASS_NAME , "mUsbDevicePlugIn.onReceive()" , "no Parcelable value was found");
						return;
					}
					if( mUsbDevice == null ) {
						if( (device.getVendorId() == VENDOR_ID_202M1) && (device.getProductId() == PRODUCT_ID_202M1) ) {
							//Kuro CSM-202M1 USB device plug-in ...
							mVendorID = VENDOR_ID_202M1;
							mProductID = PRODUCT_ID_202M1;
							LOGCAT.DBG(LOGCAT_FLAG , CLASS_NAME , "BroadcastReceiver.onReceive" , "Found Kuro CSM-202M1. VID:"+mVendorID+" , PID:"+mProductID);
						}
						else if( (device.getVendorId() == VENDOR_ID_202T1) && (device.getProductId() == PRODUCT_ID_202T1) ) {
							//Kuro CSM-202T1 USB device plug-in ...
							mVendorID = VENDOR_ID_202T1;
							mProductID = PRODUCT_ID_202T1;
							LOGCAT.DBG(LOGCAT_FLAG , CLASS_NAME , "BroadcastReceiver.onReceive" , "Found Kuro CSM-202T1. VID:"+mVendorID+" , PID:"+mProductID);
						}
						else if( (device.getVendorId() == VENDOR_ID_202TK) && (device.getProductId() == PRODUCT_ID_202TK) ) {
							//Kuro CSM-202TK USB device plug-in ...
							mVendorID = VENDOR_ID_202TK;
							mProductID = PRODUCT_ID_202TK;
							LOGCAT.DBG(LOGCAT_FLAG , CLASS_NAME , "BroadcastReceiver.onReceive" , "Found Kuro CSM-202TK. VID:"+mVendorID+" , PID:"+mProductID);
						}
						else {
							LOGCAT.ERR(CLASS_NAME , "BroadcastReceiver.onReceive" , "Not found Kuro CSM-202 ...");
							return;
						}
						// The device is stored before UsbDevicePermission, which reads it to
						// request permission or to open the connection.
						mUsbDevice = device;
						UsbDevicePermission();
						//Report to APP , CSM-202 plug-in ...
						LOGCAT.DBG(LOGCAT_FLAG , CLASS_NAME , "mUsbDevicePlugOut.onReceive" , "Cmedia Kuro CSM-202 Plug In.");
						// PlugIn is reported whether the connection opened, failed, or is still
						// waiting on a permission request.
						if( mCallback != null ) mCallback.PlugIn();
					}
				}
			}
		};
	};
	//USB設備拔出狀態
	private final BroadcastReceiver mUsbDevicePlugOut = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if( UsbManager.ACTION_USB_DEVICE_DETACHED.equals(intent.getAction()) ) {
				synchronized( this ) {
					UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
					if( device == null ) {
						LOGCAT.DBG(LOGCAT_FLAG , CLASS_NAME , "mUsbDevicePlugOut.onReceive()" , "no Parcelable value was found");
						return;
					}
					// Devices are compared by device name, since the detach broadcast carries a
					// new UsbDevice object for the same port.
					if( (mUsbDevice != null) && (device.getDeviceName().equals(mUsbDevice.getDeviceName())) ) {
						//My Kuro CSM-202 USB device plug-out ...
						CloseUsbDeviceConnection();
						// Cleared after closing so that IsExist turns false and a later attach can
						// adopt a device again.
						mUsbDevice = null;
						//Report to APP , CSM-202 plug-out ...
						LOGCAT.DBG(LOGCAT_FLAG , CLASS_NAME , "mUsbDevicePlugOut.onReceive" , "Cmedia Kuro CSM-202 Plug Out.");
						if( mCallback != null ) mCallback.PlugOut();
					}
				}
			}
		}
	};
	//請求USB設備授權結果
	private final BroadcastReceiver mUsbDeviceRequestPermission = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if( ACTION_USB_PERMISSION.equals(intent.getAction()) ) {
				synchronized( this ) {
					// The permission result carries the device it concerns and a granted flag that
					// defaults to false when absent.
					UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
					if( device == null ) {
						LOGCAT.DBG(LOGCAT_FLAG , CLASS_NAME , "mUsbDeviceRequestPermission.onReceive()" , "no Parcelable value was found");
						return;
					}
					if( intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false) ) {
						// The connection is opened only if the granted device is still the one
						// held; a grant for a device detached in the meantime is ignored.
						if( (mUsbDevice != null) && (device.getDeviceName().equals(mUsbDevice.getDeviceName())) ) {
							LOGCAT.DBG(LOGCAT_FLAG , CLASS_NAME , "mUsbDeviceRequestPermission.onReceive" , "Permission OK "+device.getDeviceName());
							OpenUsbDeviceConnection();
						}
					}
					else LOGCAT.DBG(LOGCAT_FLAG , CLASS_NAME , "mUsbDeviceRequestPermission.onReceive" , "Permission Denied "+device.getDeviceName());
				}
			}
		}
	};
}

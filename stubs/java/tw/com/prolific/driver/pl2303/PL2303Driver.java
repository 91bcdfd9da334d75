/*
 * Stand-in for the Prolific PL2303 USB-to-serial driver library (tw.com.prolific.driver.pl2303),
 * written for this project from its caller (player/USBtoSerialDeviceActivity). It is a device, so
 * this is a plain stand-in: it finds an adapter only when the host's UsbManager lists a Prolific
 * device, keeps the port settings it is given, keeps what is written, and returns on read what the
 * device side has put there. The device side (the MIDI board behind the adapter, stubs/device)
 * feeds bytes and takes the written bytes through PL2303Driver.DeviceSide.
 */
package tw.com.prolific.driver.pl2303;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayDeque;

public class PL2303Driver {

	private static final String TAG = "PL2303Driver";

	/** USB vendor id of Prolific Technology. */
	private static final int PROLIFIC_VENDOR_ID = 0x067B;

	public enum BaudRate { B9600, B115200, B921600 }

	public enum DataBits { D8 }

	public enum Parity { NONE }

	public enum StopBits { S1 }

	public enum FlowControl { OFF }

	private final UsbManager mUsbManager;
	private final Context mContext;
	private final String mPermissionAction;
	private UsbDevice mDevice;
	private boolean mEnded;

	// Port settings as last set.
	private BaudRate mBaudRate = BaudRate.B9600;
	private DataBits mDataBits = DataBits.D8;
	private StopBits mStopBits = StopBits.S1;
	private Parity mParity = Parity.NONE;
	private FlowControl mFlowControl = FlowControl.OFF;

	public PL2303Driver(UsbManager manager, Context context, String permissionAction) {
		mUsbManager = manager;
		mContext = context;
		mPermissionAction = permissionAction;
	}

	/**
	 * Looks for a Prolific adapter in the host's device list. Asks the user for permission when
	 * the adapter is listed but not yet allowed; isConnected() turns true once it is.
	 */
	public boolean enumerate() {
		mDevice = null;
		if (mUsbManager == null || mUsbManager.getDeviceList() == null) return false;
		for (UsbDevice device : mUsbManager.getDeviceList().values()) {
			if (device.getVendorId() == PROLIFIC_VENDOR_ID) {
				mDevice = device;
				break;
			}
		}
		if (mDevice == null) return false;
		mEnded = false;
		if (!mUsbManager.hasPermission(mDevice)) {
			Intent intent = new Intent(mPermissionAction).setPackage(mContext.getPackageName());
			mUsbManager.requestPermission(mDevice, PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_IMMUTABLE));
		}
		return true;
	}

	/** True while the enumerated adapter is still listed by the host and may be used. */
	public boolean isConnected() {
		if (mDevice == null || mEnded) return false;
		if (!mUsbManager.getDeviceList().containsValue(mDevice)) return false;
		return mUsbManager.hasPermission(mDevice);
	}

	public int setup(BaudRate baudRate, DataBits dataBits, StopBits stopBits, Parity parity, FlowControl flowControl) throws IOException {
		if (!isConnected()) throw new IOException("PL2303 adapter not connected");
		mBaudRate = baudRate;
		mDataBits = dataBits;
		mStopBits = stopBits;
		mParity = parity;
		mFlowControl = flowControl;
		Log.d(TAG, "setup " + baudRate + " " + dataBits + " " + stopBits + " " + parity + " " + flowControl);
		return 0;
	}

	public boolean InitByBaudRate(BaudRate baudRate) {
		if (!isConnected()) return false;
		mBaudRate = baudRate;
		return true;
	}

	/** Sends the first len bytes of buf to the device side; returns the count sent, or -1. */
	public int write(byte[] buf, int len) {
		if (!isConnected() || buf == null || len < 0 || len > buf.length) return -1;
		DeviceSide.written(buf, len);
		return len;
	}

	/** Fills buf with what the device side has sent (each byte as 0..255); returns the count. */
	public int read(short[] buf) {
		if (!isConnected() || buf == null) return -1;
		return DeviceSide.received(buf);
	}

	public void end() {
		mEnded = true;
		mDevice = null;
	}

	/** The device's end of the serial line. */
	public static final class DeviceSide {
		private static final ArrayDeque<Short> sToHost = new ArrayDeque<Short>();
		private static final ByteArrayOutputStream sFromHost = new ByteArrayOutputStream();

		private DeviceSide() {
		}

		/** The device sends these bytes; the driver's read() returns them. */
		public static synchronized void feed(byte... data) {
			for (byte b : data) sToHost.add((short) (b & 0xff));
		}

		/** Takes (and forgets) every byte the app has written since the last call. */
		public static synchronized byte[] takeWritten() {
			byte[] data = sFromHost.toByteArray();
			sFromHost.reset();
			return data;
		}

		/** Empties both directions. */
		public static synchronized void clear() {
			sToHost.clear();
			sFromHost.reset();
		}

		static synchronized void written(byte[] buf, int len) {
			sFromHost.write(buf, 0, len);
		}

		static synchronized int received(short[] buf) {
			int n = 0;
			while (n < buf.length && !sToHost.isEmpty()) buf[n++] = sToHost.poll();
			return n;
		}
	}
}

/*
 * Captures the platform's build fields when constructed and reduces the manufacturer and model to
 * one device ID, which GetDeviceID then returns.
 */
package com.Pelrotix.Pelrotix;

import android.os.Build;

public class DeviceInformation {
    private static final String DBG_TAG = "YW";
    public static final int DEVICE_ID_BOX_QULIP_HD256_BOX = 1001;
    public static final int DEVICE_ID_BOX_QULIP_HD256_KARAOKE = 1002;
    public static final int DEVICE_ID_DEFAULT = 0;
    public static final int DEVICE_ID_TV_SONY = 2001;
    private String mManufacturer = Build.MANUFACTURER;
    private String mModel = Build.MODEL;
    private String mDevice = Build.DEVICE;
    private String mBoard = Build.BOARD;
    private String mProduct = Build.PRODUCT;
    private String mHardware = Build.HARDWARE;
    private String mID = Build.ID;
    private String mSerial = Build.SERIAL;
    private int mDeviceID = 0;

    public DeviceInformation() {
        // Matching ignores case: manufacturer mbx with model hd-256h-in yields 1002, any other MBX
        // model yields 1001, and a Sony device yields 2001 whatever its model; every other
        // manufacturer gets 0.
        if (this.mManufacturer.compareToIgnoreCase("MBX") == 0) {
            if (this.mModel.compareToIgnoreCase("HD-256H-IN") == 0) {
                this.mDeviceID = DEVICE_ID_BOX_QULIP_HD256_KARAOKE;
            } else {
                this.mDeviceID = DEVICE_ID_BOX_QULIP_HD256_BOX;
            }
        } else if (this.mManufacturer.compareToIgnoreCase("Sony") == 0) {
            this.mDeviceID = DEVICE_ID_TV_SONY;
        } else {
            this.mDeviceID = DEVICE_ID_DEFAULT;
        }
    }

    /**
     * Returns the value chosen in the constructor; it is never recomputed.
     */
    public int GetDeviceID() {
        return this.mDeviceID;
    }
}

package com.Pelrotix.Pelrotix.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import org.robolectric.RuntimeEnvironment;

/**
 * The host's USB bus: devices plugged into the box, listed by the UsbManager with the user's permission, and the
 * attach/detach broadcasts the system sends.
 */
public final class HostUsb {

    private static int sNextAddress = 2;

    private HostUsb() {
    }

    /** A device with one interface of the given class and, when maxPacketSize > 0, an interrupt IN endpoint. */
    public static UsbDevice Device(int vendorId, int productId, String product, int interfaceClass, int maxPacketSize) {
        UsbInterface usbInterface = new UsbInterface(0, 0, product, interfaceClass, 0, 0);
        usbInterface.setEndpoints(maxPacketSize > 0
                ? new UsbEndpoint[] { new UsbEndpoint(UsbConstants.USB_DIR_IN | 1, UsbConstants.USB_ENDPOINT_XFER_INT, maxPacketSize, 1) }
                : new UsbEndpoint[0]);
        UsbConfiguration configuration = new UsbConfiguration(1, product, 0, 100);
        configuration.setInterfaces(new UsbInterface[] { usbInterface });
        String name = String.format("/dev/bus/usb/001/%03d", sNextAddress++);
        return new UsbDevice.Builder(name, vendorId, productId, 0, 0, 0, "host", product, "1.0",
                new UsbConfiguration[] { configuration }, null, false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "0001";
                    }
                });
    }

    private static UsbManager Manager() {
        return (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
    }

    /** Plugs the device in (the user allows the app to use it); with broadcast, the system announces it. */
    public static void Attach(UsbDevice device, boolean broadcast) {
        shadowOf(Manager()).addOrUpdateUsbDevice(device, true);
        if (broadcast) {
            RuntimeEnvironment.getApplication().sendBroadcast(
                    new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        }
    }

    /** Pulls the device out; the system announces it. */
    public static void Detach(UsbDevice device) {
        shadowOf(Manager()).removeUsbDevice(device);
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
    }
}

package com.Pelrotix.Pelrotix.host;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A USB connection of the host: a transfer from an IN endpoint returns the next report the device sends (Send), or
 * times out as on a device (-1) when it sends none; OUT transfers go on as in Robolectric's connection.
 */
@Implements(UsbDeviceConnection.class)
public class ShadowHostUsbDeviceConnection extends ShadowUsbDeviceConnection {

    private static final LinkedBlockingQueue<byte[]> sReports = new LinkedBlockingQueue<>();

    /** The device sends a report on its IN endpoint. */
    public static void Send(byte[] report) {
        sReports.add(report.clone());
    }

    @Implementation
    @Override
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        if (endpoint == null || endpoint.getDirection() != UsbConstants.USB_DIR_IN) {
            return super.bulkTransfer(endpoint, buffer, length, timeout);
        }
        try {
            byte[] report = sReports.poll(Math.max(1, timeout), TimeUnit.MILLISECONDS);
            if (report == null) {
                return -1;
            }
            int n = Math.min(length, report.length);
            System.arraycopy(report, 0, buffer, 0, n);
            return n;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return -1;
        }
    }

    @Resetter
    public static void reset() {
        sReports.clear();
    }
}

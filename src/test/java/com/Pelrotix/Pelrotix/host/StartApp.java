package com.Pelrotix.Pelrotix.host;

import android.hardware.usb.UsbConstants;

import com.Pelrotix.Pelrotix.PelrotixActivity;
import com.Pelrotix.Pelrotix.player.PelrotixPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import stubs.device.MidiBoardDevice;

/**
 * The start command (see README): runs the app under Robolectric from PelrotixActivity (or, with
 * -Dfrom=player, from the player), with the stand-in servers up and the folders of -Dstorage attached as storage
 * volumes (with -Dusb=midiboard the MIDI board plugged in, with -Dnetwork=off no network; with SAY: among the keys
 * the host has a speech recognizer), presses the keys of -Dkeys, then prints what
 * the screen shows and saves it as a PNG (-Dpng, default target/screen.png).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Host host = new Host();
        int volume = 1;
        for (String folder : System.getProperty("storage", "").split(",")) {
            if (!folder.trim().isEmpty()) {
                ShadowHostStorageManager.Attach(new File(folder.trim()), String.format("%04X-0001", volume++), "DISK");
            }
        }
        if ("midiboard".equals(System.getProperty("usb"))) {
            new MidiBoardDevice(true).Start();
            HostUsb.Attach(HostUsb.Device(0x067B, 0x2303, "USB-Serial Controller", UsbConstants.USB_CLASS_VENDOR_SPEC, 0), false);
        }
        if ("off".equals(System.getProperty("network"))) {
            Host.Network(false);
        }
        String keys = System.getProperty("keys", "");
        if (keys.contains("SAY:")) {
            Host.InstallRecognizer();
        }
        if ("player".equals(System.getProperty("from"))) {
            host.launch(PelrotixPlayerActivity.class);
        } else {
            host.launch(PelrotixActivity.class);
        }
        host.Pump(Long.getLong("startup", 15000));
        for (String key : keys.split(",")) {
            if (!key.trim().isEmpty()) {
                host.Do(key.trim());
                System.out.println("[key " + key.trim() + "]");
            }
        }
        host.Pump(Long.getLong("settle", 2000));
        System.out.println("==== screen ====");
        System.out.print(host.Screen());
        if (host.top() != null) {
            File png = new File(System.getProperty("png", "target/screen.png"));
            host.SavePng(png);
            System.out.println("saved " + png.getAbsolutePath());
        }
    }
}

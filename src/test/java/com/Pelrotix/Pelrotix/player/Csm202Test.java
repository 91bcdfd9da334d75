package com.Pelrotix.Pelrotix.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;

import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.host.Host;
import com.Pelrotix.Pelrotix.host.HostUsb;
import com.Pelrotix.Pelrotix.host.ShadowHostUsbDeviceConnection;
import com.Pelrotix.Pelrotix.ui.menu.KaraokeMenu;
import com.daldatia.usbmanager.CSM202;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The CSM202 wireless-microphone receiver joined to the player. The build leaves it off
 * (BuildConfig.ENABLE_CSM202_DEVICE), so the test opens it on the running player as the player's start would with it
 * on; then the receiver is plugged in and out, and the microphones' keys (preset, EQ, guide vocal, key shift) come
 * as HID reports and reach the player.
 */
@RunWith(RobolectricTestRunner.class)
public class Csm202Test {

    private Host host;
    private PelrotixPlayerActivity player;

    @After
    public void tearDown() {
        if (player != null) {
            player.finish();
            host.Pump(1500);
        }
    }

    /** A HID report of the receiver: tag 0xFE, key state, key value, microphone number, ..., key-shift level at 9. */
    private static byte[] Report(int keyState, int keyValue, int micNo, int keyShiftLevel) {
        byte[] report = new byte[16];
        report[0] = (byte) 0xFE;
        report[1] = (byte) keyState;
        report[2] = (byte) keyValue;
        report[3] = (byte) micNo;
        report[9] = (byte) keyShiftLevel;
        return report;
    }

    private static String Message(KaraokeMenu menu) {
        return String.valueOf(Host.Field(menu, "mOnScreenMessage"));
    }

    @Test
    public void receiverPlugAndMicrophoneKeys() {
        host = new Host();
        player = host.launch(PelrotixPlayerActivity.class);
        KaraokeMenu menu = Host.FindMenu(player);
        assertTrue(host.WaitUntil(menu::IsReady, 60000));
        player.OpenCSM202();
        CSM202 receiver = (CSM202) Host.Field(player, "mCSM202");
        assertFalse(receiver.IsExist());

        // Plugged in: the player's receiver connects.
        UsbDevice device = HostUsb.Device(0x0D8C, 0x021A, "CSM-202TK", UsbConstants.USB_CLASS_HID, 16);
        HostUsb.Attach(device, true);
        assertTrue(host.WaitUntil(receiver::IsConnect, 5000));

        // Microphone 1's preset key, then the EQ key: the receiver takes the next preset and EQ.
        ShadowHostUsbDeviceConnection.Send(Report(0x01, 0, 1, 0));
        assertTrue(host.WaitUntil(() -> receiver.getMicPreset(1) == 1, 5000));
        ShadowHostUsbDeviceConnection.Send(Report(0x04, 0, 1, 0));
        assertTrue(host.WaitUntil(() -> receiver.getEQ() == 1, 5000));

        // The guide-vocal key turns the guide vocal on; the key-shift knob at 6 (normal 4) puts the song 2 keys up.
        ShadowHostUsbDeviceConnection.Send(Report(0x20, 0, 1, 0));
        assertTrue(host.WaitUntil(() -> Message(menu).equals(player.getString(R.string.message_of_guide_sing_on)), 5000));
        ShadowHostUsbDeviceConnection.Send(Report(0x80, 0, 1, 6));
        assertTrue(host.WaitUntil(() -> Message(menu).equals(player.getString(R.string.message_of_audio_key, 2)), 5000));

        // The remote's microphone volume reaches both microphones.
        host.Press("AUDIO_KEY_MIC_DOWN");
        int volume = (Integer) Host.Field(player, "mMicVolume");
        assertEquals(volume, receiver.getMicVol(1));
        assertEquals(volume, receiver.getMicVol(2));

        // Pulled out: the receiver disconnects.
        HostUsb.Detach(device);
        assertTrue(host.WaitUntil(() -> !receiver.IsConnect(), 5000));
    }
}

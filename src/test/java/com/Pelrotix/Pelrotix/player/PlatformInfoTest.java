package com.Pelrotix.Pelrotix.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.Pelrotix.Pelrotix.Karaoke;
import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.host.Host;
import com.Pelrotix.Pelrotix.member.CustomIdentifyOfHD256;
import com.Pelrotix.Pelrotix.network.WebAPIofHD256;
import com.Pelrotix.Pelrotix.utils.NetworkUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The HD-series device check and the platform information, joined to the application (nothing in the app starts
 * them), against the stand-in licence server, which refuses the device: the check reports an invalid device with
 * the licence flags 'N', keeps them so offline, and the platform information taken from the server stays refused.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformInfoTest {

    /** What CustomIdentifyOfHD256 hands its Result. */
    private static final class Identified {
        volatile boolean done;
        int result;
        String message;
        String machineNo;
        int kValid;
        int kHDValid;
        int register;
    }

    private static Identified Identify(Host host, Context context) {
        Identified out = new Identified();
        new CustomIdentifyOfHD256(context) {
            @Override
            public void Result(int Result, String Message, String MachineNo, String SerialNo, int Kbtype, int Kvalid,
                               int KHDValid, int Register, int DayRemaining, String RegisteredPhone) {
                out.result = Result;
                out.message = Message;
                out.machineNo = MachineNo;
                out.kValid = Kvalid;
                out.kHDValid = KHDValid;
                out.register = Register;
                out.done = true;
            }
        }.execute();
        assertTrue(host.WaitUntil(() -> out.done, 20000));
        return out;
    }

    @Test
    public void deviceCheckAndPlatformInformationStayRefused() {
        Host host = new Host();
        Karaoke app = (Karaoke) RuntimeEnvironment.getApplication();
        app.Init();
        app.DirPathOfData = app.getFilesDir().getAbsolutePath();
        String mac = NetworkUtils.GetMACaddress("eth0", true);

        // Online: the server knows the machine but refuses it (not valid, not registered), HD disks unsupported.
        Identified online = Identify(host, app);
        assertEquals(0, online.result);
        assertEquals(app.getString(R.string.message_user_not_registered, mac), online.message);
        assertEquals(mac, online.machineNo);
        assertEquals('N', online.kValid);
        assertEquals('N', online.kHDValid);
        assertEquals(0, online.register);
        assertFalse(app.getSharedPreferences(app.getString(R.string.shared_preferences_name), Context.MODE_PRIVATE)
                .getBoolean(app.getString(R.string.shared_preferences_key_IS_SUPPORT_EXTERNAL_STORAGE), true));

        // Offline: the answer kept in the app's file gives the same machine and the same refusal.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(-1, NetworkUtils.getConnectionType(app));
        Identified offline = Identify(host, app);
        assertEquals(0, offline.result);
        assertEquals(mac, offline.machineNo);
        assertEquals('N', offline.kValid);
        assertEquals('N', offline.kHDValid);

        // The platform information from the server's answers: taken as the server's, the licence flags stay 'N';
        // the record for the board's EEPROM carries the refusal too.
        WebAPIofHD256 api = new WebAPIofHD256(app);
        PlatformInformationClass platform = new PlatformInformationClass(app, mac);
        PlatformInformationData server = platform.GetProductInformationByJsonString(
                api.GetJStringOfQueryPlatformSerialNo(mac).JString, api.GetJStringOfQueryUserRegisterInfo(mac).JString);
        assertNotNull(server);
        assertEquals(PlatformInformationClass.PLATFORM_INFORMATION_VALID_BY_SERVER, platform.Authentication(null, server, null));
        assertEquals(mac, platform.GetKMachineNo());
        assertEquals('N', platform.GetKValid());
        assertEquals('N', platform.GetKHDValid());
        assertFalse(platform.IsPelrotixExternalStorageExist());
        assertEquals('N', platform.GetUpdatePlatformInformationOfEEPROM().kV);

        // Without the server: the information kept in the internal file, on its own, is not valid.
        PlatformInformationClass stored = new PlatformInformationClass(app, mac);
        assertEquals(PlatformInformationClass.PLATFORM_INFORMATION_INVALID_ONLY_INTERNAL_STORAGE_PI, stored.Authentication(null, null, null));
        assertFalse(stored.IsPlatformInformationValid());
        assertEquals('N', stored.GetKValid());
    }
}

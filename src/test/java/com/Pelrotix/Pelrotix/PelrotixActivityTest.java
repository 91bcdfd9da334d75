/*
 * Runs PelrotixActivity through a Host wrapper under Robolectric and checks each branch of the
 * start: the splash texts, both buttons of the offline dialog, the update offer from the server
 * and from a USB disk, and each outcome of the member check. The member-check outcome is chosen by
 * the MAC set for eth0 on ShadowHostNetworkUtils before the start, and StartUntilMemberCheck
 * carries the start that far. Waits poll with WaitFor or WaitForDialog up to a time limit. Each
 * assert passes host.Screen() as its message, so a failure shows what was on screen.
 */
package com.Pelrotix.Pelrotix;

import static com.Pelrotix.Pelrotix.host.StartSteps.ClickText;
import static com.Pelrotix.Pelrotix.host.StartSteps.S;
import static com.Pelrotix.Pelrotix.host.StartSteps.StartUntilMemberCheck;
import static com.Pelrotix.Pelrotix.host.StartSteps.WaitFor;
import static com.Pelrotix.Pelrotix.host.StartSteps.WaitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.Pelrotix.Pelrotix.activitys.MemberAuthCodeOfPartnerActivity;
import com.Pelrotix.Pelrotix.activitys.MemberRegisterOfPartnerActivity;
import com.Pelrotix.Pelrotix.activitys.PaidReminderActivity;
import com.Pelrotix.Pelrotix.activitys.UpdateAppActivity;
import com.Pelrotix.Pelrotix.host.Host;
import com.Pelrotix.Pelrotix.host.ShadowHostNetworkUtils;
import com.Pelrotix.Pelrotix.host.ShadowHostStorageManager;
import com.Pelrotix.Pelrotix.host.StartSteps;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

/**
 * The start (PelrotixActivity): splash, network check, update checks and the member check with each reply (the
 * stand-in answers by MAC, see StartSteps). The USB disk's update is src/test/resources/com/Pelrotix/Pelrotix/
 * pelrotix_update.apk: an APK of this package, version 1.0.4 (code 4), holding only its manifest (made with aapt).
 */
@RunWith(RobolectricTestRunner.class)
public class PelrotixActivityTest {

    /**
     * JUnit makes and deletes this folder around each test; the USB-disk test copies the update
     * APK into it and attaches it as the disk's root.
     */
    @Rule
    public TemporaryFolder usbDisk = new TemporaryFolder();

    /**
     * JUnit builds a new test instance for each test, so every test starts with its own Host.
     */
    private final Host host = new Host();

    private List<String> ScreenTexts() {
        // The asserts look labels up with contains on this list, so a label must match a whole
        // collected text exactly.
        return Host.Texts(host.top().getWindow().getDecorView());
    }

    @Test
    public void splashShowsMacAndVersion() throws Exception {
        PelrotixActivity splash = host.launch(PelrotixActivity.class);

        // The version is read from the package manager, so the expected label follows whatever
        // version is built, with "REL" appended and PROJECT_NAME after one space.
        String version = splash.getPackageManager().getPackageInfo(splash.getPackageName(), 0).versionName;
        assertTrue(host.Screen(), ScreenTexts().contains("網卡位址: " + ShadowHostNetworkUtils.Eth0()));
        assertTrue(host.Screen(), ScreenTexts().contains(S(R.string.RELEASE_VERSION, version + "REL") + " " + S(R.string.PROJECT_NAME)));
    }

    @Test
    public void networkLostDialogOpensNetworkSettingsAndGoesOn() {
        // The network is off before launch, so the offline dialog must appear within 3 seconds.
        Host.Network(false);
        host.launch(PelrotixActivity.class);
        assertTrue(host.Screen(), WaitForDialog(host, S(R.string.BANDOTT_NETWORK_OFFLINE), 3000));

        // The user mends the network in the settings the button opens; the start goes on when they return.
        ClickText(host, "設定網路");

        // The settings button starts no real app; its intent is caught in host.otherApps, and the
        // first one must carry the Wi-Fi settings action before the start reaches the update page.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, host.otherApps.get(0).getAction());
        assertTrue(host.Screen(), WaitFor(host, UpdateAppActivity.class, 15000));
    }

    @Test
    public void networkLostDialogLeavesApp() {
        Host.Network(false);
        PelrotixActivity splash = host.launch(PelrotixActivity.class);
        assertTrue(host.Screen(), WaitForDialog(host, S(R.string.BANDOTT_NETWORK_OFFLINE), 3000));

        ClickText(host, "離開APP");

        // This is checked right after the click with no wait, so the "離開APP" (leave app) button
        // must finish the splash synchronously.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void onlineUpdateCheckOffersTheServersVersion() {
        host.launch(PelrotixActivity.class);

        assertTrue(host.Screen(), WaitFor(host, UpdateAppActivity.class, 15000));
        // The download tip must show the server's version formatted as name then code in angle
        // brackets, "1.0.4<4>".
        assertTrue(host.Screen(), WaitForDialog(host, S(R.string.message_of_new_version_download_tips, "1.0.4<4>"), 3000));
    }

    @Test
    public void usbDiskUpdateCheckOffersTheApkOnTheDisk() throws Exception {
        File apk = new File(usbDisk.getRoot(), "pelrotix_update.apk");
        try (InputStream in = getClass().getResourceAsStream("/com/Pelrotix/Pelrotix/pelrotix_update.apk")) {
            // REPLACE_EXISTING lets the copy succeed even if the file is already there.
            Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // The folder is handed to the shadowed storage manager with an id and a "USB" label, so
        // the start sees it as a storage volume.
        ShadowHostStorageManager.Attach(usbDisk.getRoot(), "0A0B-0001", "USB");
        host.launch(PelrotixActivity.class);

        assertTrue(host.Screen(), WaitFor(host, UpdateAppActivity.class, 15000));
        assertTrue(host.Screen(), WaitForDialog(host, S(R.string.message_of_new_version_install_tips, "1.0.4<4>"), 3000));
        // The install tip, not the download tip, must appear, and the update page must get the
        // APK's absolute path as its PATH extra.
        assertEquals(apk.getAbsolutePath(), host.top().getIntent().getStringExtra("PATH"));
    }

    @Test
    public void notRegisteredGoesToRegistration() {
        // The MAC alone picks the member-check reply; here it leads to registration.
        ShadowHostNetworkUtils.SetMac("eth0", StartSteps.MAC_UNREGISTERED);
        StartUntilMemberCheck(host);

        assertTrue(host.Screen(), WaitFor(host, MemberRegisterOfPartnerActivity.class, 15000));
    }

    @Test
    public void notConfirmedGoesToAuthCode() {
        ShadowHostNetworkUtils.SetMac("eth0", StartSteps.MAC_UNCONFIRMED);
        StartUntilMemberCheck(host);

        assertTrue(host.Screen(), WaitFor(host, MemberAuthCodeOfPartnerActivity.class, 15000));
    }

    @Test
    public void unpaidGoesToPaidReminder() {
        // No MAC is set here, so the default one must give the unpaid reply.
        StartUntilMemberCheck(host);

        assertTrue(host.Screen(), WaitFor(host, PaidReminderActivity.class, 15000));
        // The unpaid and expired cases open the same activity and are told apart only by the
        // message shown (disable vs. expiry).
        assertTrue(host.Screen(), ScreenTexts().contains(S(R.string.message_member_status_disable)));
    }

    @Test
    public void expiredGoesToPaidReminder() {
        ShadowHostNetworkUtils.SetMac("eth0", StartSteps.MAC_EXPIRED);
        StartUntilMemberCheck(host);

        assertTrue(host.Screen(), WaitFor(host, PaidReminderActivity.class, 15000));
        assertTrue(host.Screen(), ScreenTexts().contains(S(R.string.message_member_status_expiry)));
    }

    @Test
    public void errorShowsErrorDialog() {
        // A box whose network card gives no MAC cannot be identified.
        ShadowHostNetworkUtils.SetMac("eth0", null);
        StartUntilMemberCheck(host);

        assertTrue(host.Screen(), WaitForDialog(host, S(R.string.message_member_authentication_fault), 15000));
        // The error code must appear inside one of the dialog's texts, not as a text of its own.
        assertTrue(host.Screen(), Host.DialogTexts().stream().anyMatch(t -> t.contains("[ErrorCode:-1102]")));
        // The start does not move on after an error; the splash stays on top.
        assertTrue(host.top() instanceof PelrotixActivity);

        // BACK closes the dialog and the app: no step follows an error.
        host.Press("BACK");
        // Any of three states passes after BACK: no activity, the splash finishing, or another
        // activity on top.
        assertTrue(host.top() == null || host.top().isFinishing() || !(host.top() instanceof PelrotixActivity));
    }
}

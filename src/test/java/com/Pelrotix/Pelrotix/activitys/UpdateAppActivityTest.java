/*
 * Covers three ways into the update screen. In the first, the start offers a download; the test
 * checks the downloaded bytes and MD5 against the served APK, and the installer intent's
 * FileProvider URI. In the second, the start finds an APK on a simulated USB disk and shares that
 * file in place. In the third, the player's setup item opens the offer and declining returns to
 * the player. Install first makes the app lack install permission, so each install path passes
 * through the permission dialog and the app's unknown-sources settings. The first two tests then
 * expect the start to continue to the paid reminder.
 */
package com.Pelrotix.Pelrotix.activitys;

import static com.Pelrotix.Pelrotix.host.StartSteps.ClickText;
import static com.Pelrotix.Pelrotix.host.StartSteps.S;
import static com.Pelrotix.Pelrotix.host.StartSteps.WaitFor;
import static com.Pelrotix.Pelrotix.host.StartSteps.WaitForDialog;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.provider.Settings;

import com.Pelrotix.Pelrotix.PelrotixActivity;
import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.Utility;
import com.Pelrotix.Pelrotix.host.Host;
import com.Pelrotix.Pelrotix.host.MenuSteps;
import com.Pelrotix.Pelrotix.host.ShadowHostStorageManager;
import com.Pelrotix.Pelrotix.manage.UpdateAPP;
import com.Pelrotix.Pelrotix.player.PelrotixPlayerActivity;
import com.Pelrotix.Pelrotix.ui.menu.KaraokeMenu;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/**
 * The app update (UpdateAppActivity with manage/UpdateAPP): from the start with the stand-in's offer (download,
 * MD5 check, install through the FileProvider), from an APK on a USB disk (pelrotix_update.apk of the test
 * resources: this package, version 1.0.4, code 4), and from the player's setup item.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateAppActivityTest {

    @Rule
    public TemporaryFolder usbDisk = new TemporaryFolder();

    private final Host host = new Host();

    /** What the app's FileProvider gives the installer for the URI: the file's name and size. */
    private static String Served(Uri uri) {
        // Queries the URI through the app's own resolver, as the installer would; a null or empty
        // cursor fails with the URI as message.
        try (Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null)) {
            assertNotNull(uri.toString(), row);
            assertTrue(uri.toString(), row.moveToFirst());
            // Joins the name and size with a space, e.g. "pelrotix_update.apk 1048576".
            return row.getString(row.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)) + " "
                    + row.getLong(row.getColumnIndexOrThrow(OpenableColumns.SIZE));
        }
    }

    /** The installer's intent: the APK handed over through the app's FileProvider, readable by the installer. */
    private Intent InstallIntent() {
        // host.otherApps collects intents sent to other apps; the first VIEW intent with the APK
        // MIME type is the installer's.
        for (Intent intent : host.otherApps) {
            if (Intent.ACTION_VIEW.equals(intent.getAction()) && "application/vnd.android.package-archive".equals(intent.getType())) {
                return intent;
            }
        }
        throw new AssertionError("no install intent: " + host.otherApps);
    }

    private void Install(String installButton) {
        // The box does not yet allow installs from this app: the user allows them in the app's own
        // install-unknown-apps settings (the host's settings screen); the security settings can't.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(false);
        ClickText(host, installButton);
        assertTrue(host.Screen(), WaitForDialog(host, S(R.string.message_security_permission_install_non_market_app_tips), 3000));
        ClickText(host, S(R.string.message_of_install_non_market_app_dialog_positive_button));
        // Accepting must open the unknown-sources settings for this package, addressed by its
        // package: URI.
        assertTrue(host.otherApps.toString(), host.otherApps.stream().anyMatch(intent ->
                Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES.equals(intent.getAction())
                        && "package:com.Pelrotix.Pelrotix".equals(intent.getDataString())));
    }

    @Test
    public void onlineUpdateDownloadsChecksAndInstalls() throws Exception {
        host.launch(PelrotixActivity.class);
        assertTrue(host.Screen(), WaitFor(host, UpdateAppActivity.class, 15000));
        // "1.0.4<4>" is the offered version name followed by its code in angle brackets, as the
        // tips string is formatted.
        assertTrue(host.Screen(), WaitForDialog(host, S(R.string.message_of_new_version_download_tips, "1.0.4<4>"), 3000));
        // The offer's expected MD5 travels in the screen's intent, so it is read before the
        // download.
        String checksum = host.top().getIntent().getStringExtra("CHECKSUM");

        // On this dialog, the button that downloads and installs carries the negative button's
        // text.
        Install(S(R.string.message_of_new_version_download_dialog_negative_button));

        Intent install = InstallIntent();
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.Pelrotix.Pelrotix.fileprovider", install.getData().getAuthority());
        // The read grant lets the installer open the content URI without file access of its own.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        File downloaded = new File(UpdateAPP.GetDownloadUpdateApkFilePath(RuntimeEnvironment.getApplication()));
        assertEquals("pelrotix_update.apk " + new File("stubs/server/data/media/karaoke_update.apk").length(), Served(install.getData()));
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/media/karaoke_update.apk").toPath()), Files.readAllBytes(downloaded.toPath()));
        // The MD5 of the downloaded file is compared case-insensitively with the offered checksum.
        assertEquals(checksum.toLowerCase(), Utility.CalculateMD5(downloaded).toLowerCase());
        // Back from the installer, the update screen ends and the start goes on to the member check.
        assertTrue(host.Screen(), WaitFor(host, PaidReminderActivity.class, 15000));
    }

    @Test
    public void usbDiskApkInstalls() throws Exception {
        File apk = new File(usbDisk.getRoot(), "pelrotix_update.apk");
        try (InputStream in = getClass().getResourceAsStream("/com/Pelrotix/Pelrotix/pelrotix_update.apk")) {
            Files.copy(in, apk.toPath());
        }
        // The disk must be attached before launch, so the start's storage scan finds the APK.
        ShadowHostStorageManager.Attach(usbDisk.getRoot(), "0A0B-0001", "USB");
        host.launch(PelrotixActivity.class);
        assertTrue(host.Screen(), WaitFor(host, UpdateAppActivity.class, 15000));
        assertTrue(host.Screen(), WaitForDialog(host, S(R.string.message_of_new_version_install_tips, "1.0.4<4>"), 3000));

        Install(S(R.string.message_of_install_app_dialog_negative_button));

        Intent install = InstallIntent();
        assertEquals("com.Pelrotix.Pelrotix.fileprovider", install.getData().getAuthority());
        assertEquals("pelrotix_update.apk " + apk.length(), Served(install.getData()));
        // The URI's path ends with the APK's absolute path on the disk, so the file is shared
        // where it lies.
        assertTrue(install.getData().getPath(), install.getData().getPath().endsWith(apk.getAbsolutePath()));
        assertTrue(host.Screen(), WaitFor(host, PaidReminderActivity.class, 15000));
    }

    @Test
    public void playerSetupItemOffersUpdate() {
        KaraokeMenu menu = MenuSteps.StartPlayer(host);
        MenuSteps.GoToSetupItem(host, menu, "軟體更新");
        host.Press("DPAD_CENTER");

        assertTrue(host.Screen(), WaitFor(host, UpdateAppActivity.class, 10000));
        assertTrue(host.Screen(), WaitForDialog(host, S(R.string.message_of_new_version_download_tips, "1.0.4<4>"), 3000));
        // The positive button of the download dialog declines the update and returns to the
        // player.
        ClickText(host, S(R.string.message_of_new_version_download_dialog_positive_button));
        assertTrue(host.Screen(), WaitFor(host, PelrotixPlayerActivity.class, 3000));
    }
}

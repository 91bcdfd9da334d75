package com.Pelrotix.Pelrotix.lchupdater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;

import com.Pelrotix.Pelrotix.host.Host;
import com.Pelrotix.Pelrotix.utils.MessageDigestUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The launcher updater with the application manager, joined to the application: nothing in the app starts it, and
 * its online check (check_launcher_version) asks no server, so the test hands it the version record the check would
 * find. An older launcher is kept; a newer one is downloaded from the stand-in server, its checksum checked, and
 * installed through the system's package installer; a download with a wrong checksum is not installed.
 */
@RunWith(RobolectricTestRunner.class)
public class SimpleLauncherUpdaterTest {

    private static final String LAUNCHER = "com.arkvue.simplelauncher";
    private static final String PACKAGE_URL = "https://127.0.0.1:8443/media/karaoke_update.apk";

    private final List<String> events = new CopyOnWriteArrayList<>();

    private SimpleLauncherUpdater Updater(Application app) {
        SimpleLauncherUpdater updater = SimpleLauncherUpdater.newInstance();
        updater.setContext(app);
        updater.setLauncherAppUpdateListener(new SimpleLauncherUpdater.LauncherAppUpdateListener() {
            @Override public void onStartCheck() { events.add("check"); }
            @Override public void onNewVersionFound() { events.add("new"); }
            @Override public void onVersionMatch() { events.add("match"); }
            @Override public void onDownloading(int progress) { events.add("downloading " + progress); }
            @Override public void onUpdating() { events.add("updating"); }
            @Override public void onUpdated() { events.add("updated"); }
            @Override public void onError(String msg) { events.add("error " + msg); }
            @Override public void onCancel() { events.add("cancel"); }
        });
        return updater;
    }

    /** The version record the online check would hand over. */
    private static void Found(SimpleLauncherUpdater updater, int versionCode, String checksum) throws Exception {
        Method compare = SimpleLauncherUpdater.class.getDeclaredMethod("CompareLauncherVersion", JSONObject.class);
        compare.setAccessible(true);
        compare.invoke(updater, new JSONObject().put("version_code", versionCode).put("download_url", PACKAGE_URL)
                .put("checksum", checksum));
    }

    @Test
    public void newerLauncherDownloadedCheckedAndInstalled() throws Exception {
        Host host = new Host();
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo launcher = new PackageInfo();
        launcher.packageName = LAUNCHER;
        launcher.versionCode = 3;
        launcher.applicationInfo = new ApplicationInfo();
        launcher.applicationInfo.packageName = LAUNCHER;
        shadowOf(app.getPackageManager()).installPackage(launcher);
        String checksum = MessageDigestUtils.GetMD5(new File("stubs/server/data/media/karaoke_update.apk"));

        SimpleLauncherUpdater updater = Updater(app);
        updater.StartOnlineCheckLauncherProcess();
        host.Pump(200);
        assertTrue(events.toString(), events.isEmpty());

        // The same version: kept.
        Found(updater, 3, checksum);
        assertEquals("[match]", events.toString());

        // A download whose checksum is not the published one: not installed.
        events.clear();
        Found(updater, 4, "00000000000000000000000000000000");
        assertTrue(host.WaitUntil(() -> events.contains("error CheckSum Error"), 10000));
        PackageInstaller installer = app.getPackageManager().getPackageInstaller();
        assertTrue(installer.getAllSessions().isEmpty());

        // A newer version: downloaded, checked and installed through the system's package installer.
        events.clear();
        Found(updater, 4, checksum);
        assertTrue(host.WaitUntil(() -> events.contains("updating"), 10000));
        assertEquals("new", events.get(0));
        assertTrue(events.toString(), events.contains("downloading 100"));
        assertEquals(1, installer.getAllSessions().size());
        assertTrue(events.toString(), host.WaitUntil(() -> events.contains("updated"), 5000));
        assertFalse(new File(app.getExternalCacheDir(), "lchUpd.apk").exists());
    }
}

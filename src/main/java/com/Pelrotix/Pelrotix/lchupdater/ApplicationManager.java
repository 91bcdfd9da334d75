/*
 * Streams an APK file into a PackageInstaller session, then commits that session with a
 * PendingIntent that broadcasts back to a receiver registered for that session only.
 * installPackage reads the archive's package name, creates and fills the session, registers an
 * InstallResultReceiver on an action unique to the session id, and commits. The receiver may start
 * the system's confirmation screen and wait for the next broadcast; once it has a final status it
 * unregisters itself and reports to the observer. If setup fails with an IOException or
 * RuntimeException, whatever was already set up is undone and a failure is reported at once.
 */
package com.Pelrotix.Pelrotix.lchupdater;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;

/**
 * Installs a package file through the system's PackageInstaller and reports the outcome to its
 * OnPackagedObserver: packageInstalled(packageName, INSTALL_SUCCEEDED) when installed, otherwise
 * a negative code (minus the PackageInstaller status). When the system asks the user to confirm,
 * its confirmation screen is started and the outcome is reported once the user has answered.
 */
public class ApplicationManager {
    /**
     * The documented PackageInstaller failure statuses are positive, so their negations are below
     * zero and never equal this value.
     */
    public static final int INSTALL_SUCCEEDED = 1;

    private static final String tag = "ApplicationManager";
    /**
     * The action becomes the app's package name, this suffix and the session id, so session 42
     * gets an action ending in "INSTALL_RESULT.42" and each commit's broadcast reaches only the
     * receiver registered for it.
     */
    private static final String ACTION_INSTALL_RESULT = ".lchupdater.INSTALL_RESULT.";

    private final Context mContext;
    /**
     * May stay null; report() then drops results.
     */
    private OnPackagedObserver onPackagedObserver;

    public ApplicationManager(Context context) {
        mContext = context;
    }

    public void setOnPackagedObserver(OnPackagedObserver observer) {
        onPackagedObserver = observer;
    }

    /**
     * Starts installing apkFile; the outcome comes to the observer. The reflective exceptions are
     * those its caller handles; this implementation, on the public PackageInstaller API, throws
     * none of them.
     */
    public void installPackage(File apkFile) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        // getPackageArchiveInfo returns null for a file it cannot parse; the install still goes
        // ahead without setAppPackageName, and the name reported is null unless the status
        // broadcast carries EXTRA_PACKAGE_NAME.
        PackageInfo archiveInfo = mContext.getPackageManager().getPackageArchiveInfo(apkFile.getPath(), 0);
        final String packageName = (archiveInfo != null) ? archiveInfo.packageName : null;

        PackageInstaller installer = mContext.getPackageManager().getPackageInstaller();
        PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        if (packageName != null) {
            params.setAppPackageName(packageName);
        }

        // Both are declared outside the try so the catch can tell how far setup got: -1 means no
        // session exists, and null means no receiver was registered.
        BroadcastReceiver receiver = null;
        int sessionId = -1;
        try {
            sessionId = installer.createSession(params);
            try (PackageInstaller.Session session = installer.openSession(sessionId)) {
                try (InputStream in = new FileInputStream(apkFile);
                     OutputStream out = session.openWrite("package.apk", 0, apkFile.length())) {
                    byte[] buffer = new byte[64 * 1024];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                    // fsync flushes the written bytes to disk before the stream closes and the
                    // session is committed.
                    session.fsync(out);
                }

                String action = mContext.getPackageName() + ACTION_INSTALL_RESULT + sessionId;
                receiver = new InstallResultReceiver(packageName);
                // From TIRAMISU on, the receiver is registered as not exported; the result intent
                // is addressed to this package with setPackage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    mContext.registerReceiver(receiver, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
                } else {
                    mContext.registerReceiver(receiver, new IntentFilter(action));
                }
                Intent resultIntent = new Intent(action).setPackage(mContext.getPackageName());
                // The session id is used as the request code, so sessions do not share a
                // PendingIntent; FLAG_MUTABLE is needed because the installer adds its status
                // extras to the intent.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, sessionId, resultIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                // commit returns at once; the outcome arrives later at InstallResultReceiver.
                session.commit(pendingIntent.getIntentSender());
            }
        } catch (IOException | RuntimeException e) {
            // The cleanup undoes setup in reverse: unregister the receiver, abandon the session if
            // one was created, then report -STATUS_FAILURE (-1).
            Log.e(tag, "installPackage " + apkFile + " failed: " + e);
            if (receiver != null) {
                mContext.unregisterReceiver(receiver);
            }
            if (sessionId != -1) {
                installer.abandonSession(sessionId);
            }
            report(packageName, -PackageInstaller.STATUS_FAILURE);
        }
    }

    private void report(String packageName, int result) {
        if (onPackagedObserver != null) {
            onPackagedObserver.packageInstalled(packageName, result);
        }
    }

    // Receives the session's status from the PackageInstaller
    private class InstallResultReceiver extends BroadcastReceiver {
        private final String packageName;

        InstallResultReceiver(String packageName) {
            this.packageName = packageName;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without EXTRA_STATUS counts as STATUS_FAILURE.
            int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
            String name = intent.getStringExtra(PackageInstaller.EXTRA_PACKAGE_NAME);
            if (name == null) {
                name = packageName;
            }

            // On PENDING_USER_ACTION the receiver stays registered, because the installer sends
            // one more broadcast with the final status after the user answers.
            if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
                Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                if (confirm != null) {
                    // The user answers on the system's screen; the final status follows
                    confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // NEW_TASK is needed because mContext need not be an Activity.
                    mContext.startActivity(confirm);
                    return;
                }
                // Without a confirmation intent the user cannot answer, so this is reported as a
                // plain failure.
                status = PackageInstaller.STATUS_FAILURE;
            }

            // Only a final status gets here, so the receiver unregisters itself exactly once per
            // session.
            mContext.unregisterReceiver(this);
            Log.d(tag, "install " + name + " status " + status + " "
                    + intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE));
            // Success maps to INSTALL_SUCCEEDED; any other status is negated, so a user who
            // declines (STATUS_FAILURE_ABORTED, 3) produces -3.
            report(name, status == PackageInstaller.STATUS_SUCCESS ? INSTALL_SUCCEEDED : -status);
        }
    }
}

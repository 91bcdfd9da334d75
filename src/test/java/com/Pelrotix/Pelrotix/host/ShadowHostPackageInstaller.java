package com.Pelrotix.Pelrotix.host;

import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInstaller;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPackageInstaller;

import java.util.Map;

/**
 * The host's package installer: as in Robolectric, a committed session is installed at once; its outcome reaches
 * the receiver the session was committed with as the system reports it (session id and EXTRA_STATUS).
 */
@Implements(PackageInstaller.class)
public class ShadowHostPackageInstaller extends ShadowPackageInstaller {

    @Override
    public void setSessionSucceeds(int sessionId) {
        Report(sessionId, PackageInstaller.STATUS_SUCCESS);
    }

    @Override
    public void setSessionFails(int sessionId) {
        Report(sessionId, PackageInstaller.STATUS_FAILURE);
    }

    @SuppressWarnings("unchecked")
    private void Report(int sessionId, int status) {
        PackageInstaller.Session session = ((Map<Integer, PackageInstaller.Session>) Host.Field(this, "sessions")).get(sessionId);
        IntentSender receiver = session == null ? null : (IntentSender) Host.Field(Shadow.extract(session), "statusReceiver");
        if (receiver == null) {
            return;
        }
        try {
            receiver.sendIntent(RuntimeEnvironment.getApplication(), 0, new Intent()
                    .putExtra(PackageInstaller.EXTRA_SESSION_ID, sessionId)
                    .putExtra(PackageInstaller.EXTRA_STATUS, status), null, null);
        } catch (IntentSender.SendIntentException e) {
            throw new IllegalStateException(e);
        }
    }
}

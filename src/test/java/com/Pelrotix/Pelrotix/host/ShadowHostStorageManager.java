package com.Pelrotix.Pelrotix.host;

import android.content.Intent;
import android.net.Uri;
import android.os.storage.StorageManager;
import android.os.storage.VolumeInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowStorageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's storage: the volumes (hard disks, USB disks) that a test or the start attaches, as folders of this
 * machine, listed by StorageManager.getVolumes() as a device lists mounted public volumes. Attach and detach
 * broadcast the media mount and unmount intents, as the system does.
 */
@Implements(StorageManager.class)
public class ShadowHostStorageManager extends ShadowStorageManager {

    private static final List<VolumeInfo> volumes = new ArrayList<>();

    @Implementation
    protected List<VolumeInfo> getVolumes() {
        synchronized (volumes) {
            return new ArrayList<>(volumes);
        }
    }

    /** Attaches a folder as a volume with the given file-system id and label. */
    public static void Attach(File folder, String uuid, String label) {
        VolumeInfo volume = new VolumeInfo("public:" + uuid, VolumeInfo.TYPE_PUBLIC, null, null);
        volume.fsUuid = uuid;
        volume.fsLabel = label;
        volume.path = folder.getAbsolutePath();
        volume.internalPath = folder.getAbsolutePath();
        volume.state = VolumeInfo.STATE_MOUNTED;
        synchronized (volumes) {
            volumes.add(volume);
        }
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(folder)));
    }

    /** Lists a volume that is not mounted (a disk being checked or ejected): it keeps its file-system id, no path. */
    public static void AttachUnmounted(String uuid, String label) {
        VolumeInfo volume = new VolumeInfo("public:" + uuid, VolumeInfo.TYPE_PUBLIC, null, null);
        volume.fsUuid = uuid;
        volume.fsLabel = label;
        volume.state = VolumeInfo.STATE_UNMOUNTED;
        synchronized (volumes) {
            volumes.add(volume);
        }
    }

    /** Detaches the volume of a folder. */
    public static void Detach(File folder) {
        synchronized (volumes) {
            volumes.removeIf(volume -> folder.getAbsolutePath().equals(volume.internalPath));
        }
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.fromFile(folder)));
    }

    @Resetter
    public static void reset() {
        synchronized (volumes) {
            volumes.clear();
        }
        ShadowStorageManager.reset();
    }
}

package com.Pelrotix.Pelrotix.host;

import android.os.StatFs;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

/**
 * The host's file-system statistics: as on a device, StatFs of a storage volume that was pulled out fails with
 * IllegalArgumentException. Volumes are folders of this machine under the temporary folder, so a missing path there
 * fails; every other path (the device's own, such as /data) keeps Robolectric's registered statistics.
 */
@Implements(StatFs.class)
public class ShadowHostStatFs extends ShadowStatFs {

    @Implementation
    @Override
    protected void __constructor__(String path) {
        Check(path);
        super.__constructor__(path);
    }

    @Implementation
    @Override
    protected void restat(String path) {
        Check(path);
        super.restat(path);
    }

    private static final String TEMP = new File(System.getProperty("java.io.tmpdir")).getAbsolutePath();

    private static void Check(String path) {
        if (path != null && path.startsWith(TEMP) && !new File(path).exists()) {
            throw new IllegalArgumentException("Invalid path: " + path);
        }
    }

    @Resetter
    public static void reset() {
        ShadowStatFs.reset();
    }
}

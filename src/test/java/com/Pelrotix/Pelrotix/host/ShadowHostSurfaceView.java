package com.Pelrotix.Pelrotix.host;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's part: every SurfaceView gets a holder whose canvas draws into a bitmap, as a device's surface
 * would. Host.AttachSurfaces() creates the surfaces once the activity is on screen.
 */
@Implements(SurfaceView.class)
public class ShadowHostSurfaceView extends ShadowSurfaceView {

    private final CanvasHolder holder = new CanvasHolder();

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    public CanvasHolder getCanvasHolder() {
        return holder;
    }
}

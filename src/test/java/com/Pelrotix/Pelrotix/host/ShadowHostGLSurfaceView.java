package com.Pelrotix.Pelrotix.host;

import android.opengl.GLSurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The host's GL views: a surface holder like any SurfaceView's; the GL thread is never handed a surface. */
@Implements(GLSurfaceView.class)
public class ShadowHostGLSurfaceView extends ShadowHostSurfaceView {

    @Implementation
    protected void onPause() {
    }

    @Implementation
    protected void onResume() {
    }
}

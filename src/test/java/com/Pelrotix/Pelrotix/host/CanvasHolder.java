/*
 * Lets the host give the app a SurfaceHolder whose surface is an ARGB bitmap. create() builds the
 * bitmap and tells each registered callback, first created and then changed. lockCanvas draws
 * straight into that bitmap and unlockCanvasAndPost does nothing, so drawn pixels stay for
 * getBitmap to read. Size, type and format requests are ignored, so the surface keeps the size
 * given to create().
 */
package com.Pelrotix.Pelrotix.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/** A surface holder of the host: the surface is a bitmap; what is posted stays in it. */
public class CanvasHolder implements SurfaceHolder {

    /**
     * Copy-on-write, so a callback may add or remove callbacks while create iterates, and a
     * callback added twice is kept once.
     */
    private final Set<Callback> callbacks = new CopyOnWriteArraySet<>();
    private Bitmap bitmap;
    private Surface surface;
    private boolean created;

    /** Creates the surface at the given size and tells the callbacks, as the system does. */
    public synchronized void create(int width, int height) {
        // Each create replaces the bitmap, so anything drawn earlier is lost.
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        surface = new Surface(new SurfaceTexture(0));
        created = true;
        for (Callback callback : callbacks) {
            // Each callback gets surfaceCreated and then surfaceChanged with the new size, the
            // order the system uses.
            callback.surfaceCreated(this);
            callback.surfaceChanged(this, getRequestedFormat(), width, height);
        }
    }

    public boolean isCreated() {
        return created;
    }

    public synchronized Bitmap getBitmap() {
        return bitmap;
    }

    @Override public void addCallback(Callback callback) { callbacks.add(callback); }
    @Override public void removeCallback(Callback callback) { callbacks.remove(callback); }
    @Override public boolean isCreating() { return false; }
    @Override public void setType(int type) { }
    @Override public void setFixedSize(int width, int height) { }
    @Override public void setSizeFromLayout() { }
    @Override public void setFormat(int format) { }
    @Override public void setKeepScreenOn(boolean screenOn) { }

    private int getRequestedFormat() {
        return android.graphics.PixelFormat.RGBA_8888;
    }

    @Override
    public Canvas lockCanvas() {
        synchronized (this) {
            // Gives null before create, like a holder without a surface; afterwards each lock gets
            // a new Canvas on the same bitmap.
            return bitmap == null ? null : new Canvas(bitmap);
        }
    }

    @Override
    public Canvas lockCanvas(Rect dirty) {
        return lockCanvas();
    }

    @Override
    public void unlockCanvasAndPost(Canvas canvas) { }

    @Override
    public Rect getSurfaceFrame() {
        // Reads the field once, so the null check and the size come from the same bitmap.
        Bitmap b = bitmap;
        return b == null ? new Rect() : new Rect(0, 0, b.getWidth(), b.getHeight());
    }

    @Override
    public Surface getSurface() {
        // A surface asked for before create is made on demand; create later replaces it with a new
        // one.
        if (surface == null) {
            surface = new Surface(new SurfaceTexture(0));
        }
        return surface;
    }
}

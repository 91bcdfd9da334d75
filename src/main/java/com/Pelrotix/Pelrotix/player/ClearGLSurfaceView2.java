/*
 * Shows a GL surface drawn by a KaraokeLyricsNdk renderer, using 8-bit RGBA, a 16-bit depth buffer
 * and a translucent holder format. When the class is first loaded it tries to load the native
 * library "sanangeles"; any failure is only logged. Touch events are all consumed without doing
 * anything.
 */
package com.Pelrotix.Pelrotix.player;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import com.Pelrotix.Pelrotix.LOGCAT;
import com.Pelrotix.Pelrotix.components.KaraokeLyricsNdk;

class ClearGLSurfaceView2 extends GLSurfaceView {
    private static final String CLASS_NAME  = "ClearGLSurfaceView2";

    static {
        // Load failures are caught so that the class can still be created. nativePause would then
        // throw UnsatisfiedLinkError if it were called.
        try
        {
            System.loadLibrary("sanangeles");
        }
        catch (UnsatisfiedLinkError e)
        {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "System.loadLibrary() UnsatisfiedLinkError , 'sanangeles.so' not found.");
        }
        catch (SecurityException e)
        {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "System.loadLibrary() 'sanangeles.so' SecurityException.");
        }
        catch ( NullPointerException e )
        {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "System.loadLibrary() 'sanangeles.so' NullPointerException.");
        }
    }

    public KaraokeLyricsNdk mKoraoke_Lyrics;

    public ClearGLSurfaceView2( Context context, KaraokeLyricsNdk renderer )
    {
        super(context);
        mKoraoke_Lyrics = renderer;
        // The renderer must be stored before initGL, because setRenderer reads this field.
        initGL();
    }

    @Override public boolean onTouchEvent( final MotionEvent event )
    {
        // The queued Runnable is empty, and returning true consumes every touch so it does not
        // reach views behind this one.
        queueEvent(new Runnable(){ public void run(){
        }});
        return true;
    }

    void initGL()
    {
        // GLSurfaceView requires the config chooser to be set before setRenderer. The 8-bit alpha
        // is what lets the translucent format show content behind this view.
        setEGLConfigChooser(8,8,8,8,16,0);
        setRenderer( mKoraoke_Lyrics );
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
    }

    public void  Release()
    {
        getHolder().getSurface().release();
    }

    private static native void nativePause();
}

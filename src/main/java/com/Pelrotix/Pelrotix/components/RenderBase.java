/*
 * Base for GLSurfaceView renderers; it keeps the Context subclasses draw with.
 */
package com.Pelrotix.Pelrotix.components;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.MotionEvent;

public abstract class RenderBase implements GLSurfaceView.Renderer {
    protected Context	mContext;
	
	public RenderBase(Context context) {		
		mContext = context;
	}
	
	/**
	 * Returning false by default reports the event as not consumed.
	 */
	public boolean handleTouchEvent( MotionEvent e ) {
		return false;
	}
	
	public boolean handleKeyEvent(int keyCode, KeyEvent event) {
		return false;
	}
}

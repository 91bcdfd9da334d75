/*
 * Transparent SurfaceView whose background thread redraws one random, half-transparent square
 * about once per pause. surfaceChanged records the size and starts the thread if none is running.
 * surfaceDestroyed clears the run flag and joins the thread before the surface goes away.
 * mExitFlag is shared between the UI thread and the draw thread, which is why it is volatile.
 */
package com.Pelrotix.Pelrotix.ui.menu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.Pelrotix.Pelrotix.LOGCAT;
import com.Pelrotix.Pelrotix.utils.ThreadUtils;

public class surfaceViewDrawUI extends SurfaceView implements SurfaceHolder.Callback, Runnable {
	
	private static final String CLASS_NAME = "surfaceViewDrawUI";
	private static final boolean LOGCAT_FLAG = true;

	private SurfaceHolder mSurfaceHolder;
	private Thread mDrawThread = null;
	/**
	 * Despite its name, this is the loop's run condition: true keeps drawing, and Release sets it
	 * false.
	 */
	private volatile boolean mExitFlag;
	private volatile boolean mDrawFlag;
	
	private int mWidth;
	private int mHeight;
	
	private Context mContext;
	
	public surfaceViewDrawUI(Context context) {
		super(context);
		
		Init(context);
	}

	public surfaceViewDrawUI(Context context, AttributeSet attrs) {
        super(context, attrs);
		
		Init(context);
    }

	public surfaceViewDrawUI(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
		
		Init(context);
    }

    public surfaceViewDrawUI(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
		
		Init(context);
    }

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		LOGCAT.INFO(LOGCAT_FLAG, CLASS_NAME, "surfaceCreated()");
		holder.setFormat(PixelFormat.TRANSPARENT);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int Width, int Height) {
		LOGCAT.INFO(LOGCAT_FLAG, CLASS_NAME, "surfaceChanged() W:"+Width+" x H:"+Height);
		mWidth = Width;
		mHeight = Height;
		// A thread that is still alive is reused, so repeated size changes only update mWidth and
		// mHeight, which run reads on its next frame.
		if(mDrawThread == null || !mDrawThread.isAlive()){
			mExitFlag = true;
			mDrawThread = new Thread(this); 
			mDrawThread.start();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		LOGCAT.INFO(LOGCAT_FLAG, CLASS_NAME, "surfaceDestroyed()");
		// Joining after clearing the flag makes sure the thread has posted its last canvas before
		// the callback returns.
		Release();
		if(mDrawThread != null){
			try{
				mDrawThread.join();
			}catch(InterruptedException e){
				Thread.currentThread().interrupt();
			}
			mDrawThread = null;
		}
		holder.removeCallback(this);
	}

	private void Init(Context context){
		mContext = context;
		
		mSurfaceHolder = getHolder();
		mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);
		mSurfaceHolder.addCallback(this);
		
		mWidth = 0;
		mHeight = 0;
		mDrawFlag = false;
		
		mExitFlag = true;
		
	}
	
	private void Release(){
		mExitFlag = false;
	}
	
	private void DrawRect(Canvas canvas, int x, int y, int w, int h, Paint p){
		canvas.drawRect(x, y, w+x, h+y, p);
	}
	
	@Override
	public void run() {
		
		Canvas canvas = null;
		Paint paint = new Paint(); 
		// The pause via ThreadUtils.Sleep(1000) runs outside try, after the canvas is posted, so
		// the surface is not held locked while waiting.
		while(mExitFlag){
			try{
				canvas = mSurfaceHolder.lockCanvas(); 
				if(canvas != null){
					canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
					
					// Width ranges from 100 to just under 500. With mWidth 1920, w 300 and a
					// random value of 0.1, x = 192 - 300 = -108, which is clamped to 0, so squares
					// favour the left and top edges.
					int w = (int)(100+(Math.random()*400));
					int h = w;
					int x = (int)(Math.random()*mWidth-w); if(x<0) x = 0;
					int y = (int)(Math.random()*mHeight-h); if(y<0) y = 0;
					paint.setARGB(127, (int)(Math.random()*255), (int)(Math.random()*255), (int)(Math.random()*255));
					DrawRect(canvas, x, y, w, h, paint);
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				// Only a canvas that was actually locked is posted; a null result from lockCanvas
				// skips both drawing and posting.
				if(canvas!=null)mSurfaceHolder.unlockCanvasAndPost(canvas);
			}
			
			ThreadUtils.Sleep(1000);
		}
	}

}

package com.Pelrotix.Pelrotix.karaoke.util;

import android.app.Activity;
import android.view.View;

/**
 * Shows and hides the system UI (status bar, navigation bar) of an activity, and tells a listener
 * when it does. Made with getInstance(), prepared with setup().
 */
public abstract class SystemUiHider
{
	/**
	 * Hide the status bar when hiding.
	 */
	public static final int FLAG_FULLSCREEN = 0x2;
	
	/**
	 * Hide the navigation bar as well when hiding (implies FLAG_FULLSCREEN).
	 */
	public static final int FLAG_HIDE_NAVIGATION = FLAG_FULLSCREEN | 0x4;
	
	protected final Activity mActivity;
	protected final View mAnchorView;
	protected final int mFlags;
	protected OnVisibilityChangeListener mOnVisibilityChangeListener = sDummyListener;
	
	/**
	 * @param anchorView the view whose system UI visibility is set (the activity's content)
	 * @param flags FLAG_* values
	 */
	public static SystemUiHider getInstance(Activity activity, View anchorView, int flags)
	{
		return new SystemUiHiderHoneycomb(activity, anchorView, flags);
	}
	
	protected SystemUiHider(Activity activity, View anchorView, int flags)
	{
		mActivity = activity;
		mAnchorView = anchorView;
		mFlags = flags;
	}
	
	public abstract void setup();
	
	public abstract boolean isVisible();
	
	public abstract void hide();
	
	public abstract void show();
	
	public void toggle()
	{
		if(isVisible())
		{
			hide();
		}
		else
		{
			show();
		}
	}
	
	public void setOnVisibilityChangeListener(OnVisibilityChangeListener listener)
	{
		mOnVisibilityChangeListener = (listener != null) ? listener : sDummyListener;
	}
	
	private static final OnVisibilityChangeListener sDummyListener = new OnVisibilityChangeListener() {
		@Override
		public void onVisibilityChange(boolean visible)
		{
		}
	};
	
	public interface OnVisibilityChangeListener
	{
		/**
		 * @param visible true when the system UI has become visible
		 */
		void onVisibilityChange(boolean visible);
	}
}

package com.Pelrotix.Pelrotix.karaoke.util;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

/**
 * SystemUiHider through View.setSystemUiVisibility. Visibility changes made by this class are
 * reported at once; changes made by the system (e.g. the user bringing the bars back) through the
 * anchor view's system UI visibility listener.
 */
public class SystemUiHiderHoneycomb extends SystemUiHider
{
	// Flags that keep the layout stable whether the bars are shown or not
	private int mShowFlags;
	// Flags that hide the bars
	private int mHideFlags;
	// System UI flags that are set while the bars are hidden
	private int mTestFlags;
	private boolean mVisible = true;
	
	protected SystemUiHiderHoneycomb(Activity activity, View anchorView, int flags)
	{
		super(activity, anchorView, flags);
		
		mShowFlags = View.SYSTEM_UI_FLAG_VISIBLE;
		mHideFlags = View.SYSTEM_UI_FLAG_LOW_PROFILE;
		mTestFlags = View.SYSTEM_UI_FLAG_LOW_PROFILE;
		
		if((mFlags & FLAG_FULLSCREEN) != 0)
		{
			mShowFlags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
			mHideFlags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN;
		}
		
		if((mFlags & FLAG_HIDE_NAVIGATION) == FLAG_HIDE_NAVIGATION)
		{
			mShowFlags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
			mHideFlags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			mTestFlags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		}
	}
	
	@Override
	public void setup()
	{
		mAnchorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility)
			{
				setVisible((visibility & mTestFlags) == 0);
			}
		});
	}
	
	@Override
	public boolean isVisible()
	{
		return mVisible;
	}
	
	@Override
	public void hide()
	{
		mAnchorView.setSystemUiVisibility(mHideFlags);
		setVisible(false);
	}
	
	@Override
	public void show()
	{
		mAnchorView.setSystemUiVisibility(mShowFlags);
		setVisible(true);
	}
	
	// Records the visibility and reports a change
	private void setVisible(boolean visible)
	{
		if(visible == mVisible)
		{
			return;
		}
		mVisible = visible;
		if((mFlags & FLAG_FULLSCREEN) != 0)
		{
			// Without the bars the window itself is full screen as well
			if(visible)
			{
				mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			else
			{
				mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		}
		mOnVisibilityChangeListener.onVisibilityChange(visible);
	}
}

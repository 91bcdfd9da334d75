/*
 * Draws a full-screen song data management message on a SurfaceView. The message has a background
 * image, an optional power-off warning, the song title and singer, a download bar with its
 * percentage, a second bar, a colored status line and one or two buttons. The drawing method first
 * sets focus, delay and color from its mode arguments and measures each string once to center it.
 * It then repeats lock, draw, post and sleep. The menu info object is shared state: the method
 * writes its focus and index fields and reads IsFocus after every frame to decide whether to draw
 * again.
 */
package com.Pelrotix.Pelrotix.ui.menu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Surface-backed view whose drawing method renders the song data management screen frame by frame
 * on the caller's thread.
 */
public class KaraokeMenu extends SurfaceView implements SurfaceHolder.Callback,
		Runnable {
	/**
	 * Every frame is locked and posted through this holder; if it is null, lockCanvas throws, the
	 * inner catch logs it and the loop goes on.
	 */
	private SurfaceHolder mSurfaceHolder = null;
	/**
	 * Drives text centering and bar length, which is this width minus 280, so widths under 280
	 * give a negative bar length.
	 */
	private int mSurfaceViewWidth;
	/**
	 * Only 720 and 1080 are told apart; any other height gets the 720 layout, with no y shift and
	 * the non-1080 button positions.
	 */
	private int mSurfaceViewHeight;
	/**
	 * When false, the drawing method returns at once without drawing or touching the menu state.
	 */
	private boolean mbfIsSongDataManageFunctionRun;
	private KaraokeMenuInfo mudfSongDataManageMessageMenu;
	private Bitmap mbitmapBackGroundPNG;
	
	/**
	 * Provides the mbitmapHighLight and mbitmapNormal images used to draw selected and unselected
	 * buttons.
	 */
	private BitmapItem mbitmapSingerListItemBg;
	
	/**
	 * Focus modes 1, 2 and 4 keep redrawing every 100 ms for as long as IsFocus stays true. Any
	 * other mode draws one frame, sleeps lLoopDelayTime and returns.
	 */
	private void DrawSongDataManageMessage(boolean bfShowNoPowerOffMsg, String title, 
			String singer, int iProgressDownload, int iProgressPlay, String status, 
			int iColorMode, int iFocusMode, long lLoopDelayTime) {
		if(!mbfIsSongDataManageFunctionRun)
			return;
		Canvas canvas = null;
		int iProgressRateDownload, iProgressRatePlay, iTextLen;
		int iTextOffsetPowerOff, iTextOffsetTitle, iTextOffsetSinger, iTextOffsetStatus, iTextOffsetHint;
		int icolorR = 200, icolorG = 200, icolorB = 200;
		int xOffset = 0;
		Paint paint;
		// With a width of 1280 the bar is 1000 px long, running from x 100 to 1100.
		int iMaxBarLen = mSurfaceViewWidth - 280;
		// xOffset is added to every y coordinate, so the 1080 layout sits 150 px lower.
		if(mSurfaceViewHeight == 720) {
			xOffset = 0;
		} else if(mSurfaceViewHeight == 1080) {
			xOffset = 150;
		}
		// The default branch also covers modes 0 and 3. Clearing IsFocus there makes the loop stop
		// after the first frame.
		switch(iFocusMode) {
		default: 
			/*part 1. Initial setting for focus and delay time*/
			mudfSongDataManageMessageMenu.IsFocus = false;
			break;
		case 1: 
			/*part 1. Initial setting for focus and delay time*/
			mudfSongDataManageMessageMenu.IsFocus = true;
			mudfSongDataManageMessageMenu.Xboundary = 0;
			mudfSongDataManageMessageMenu.Xindex = 0;
			
			// Replaces the caller's delay, so focused modes redraw at a fixed 100 ms.
			lLoopDelayTime = 100;
			break;
		case 2: 
			/*part 1. Initial setting for focus and delay time*/
			mudfSongDataManageMessageMenu.IsFocus = true;
			mudfSongDataManageMessageMenu.Xboundary = 1;
			mudfSongDataManageMessageMenu.Xindex = 0;
			
			lLoopDelayTime = 100;
			break;
		case 4: 
			/*part 1. Initial setting for focus and delay time*/
			mudfSongDataManageMessageMenu.IsFocus = true;
			mudfSongDataManageMessageMenu.Xboundary = 1;
			mudfSongDataManageMessageMenu.Xindex = 1;
			
			lLoopDelayTime = 100;
			break;
		}
		
		// Only the status line uses this color; mode 0 and unknown modes give grey.
		switch(iColorMode) {
		default: 
			/*part 1. Initial setting for color*/
			icolorR = 200;
			icolorG = 200;
			icolorB = 200;
			break;
		case 1: 
			/*part 1. Initial setting for color*/
			icolorR = 200;
			icolorG = 0;
			icolorB = 0;
			break;
		case 2: 
			/*part 1. Initial setting for color*/
			icolorR = 190;
			icolorG = 60;
			icolorB = 255;
			break;
		}
		/*part 2. Calculate the x-position for all the messages*/
		try {
			paint = new Paint();
			paint.setTextSize(72);
			// Centering: with a width of 1280 and text measuring 880, the offset is (1280-880)/2 =
			// 200. Text wider than the view is clamped to x 0.
			iTextOffsetPowerOff = mSurfaceViewWidth - (int)(paint.measureText("請勿關閉電源,以免造成硬碟損毀!"));
			if(iTextOffsetPowerOff < 0)
				iTextOffsetPowerOff = 0;
			else
				iTextOffsetPowerOff = iTextOffsetPowerOff / 2;
			
			paint.setTextSize(60);
			iTextOffsetTitle = mSurfaceViewWidth - (int)(paint.measureText(title));
			if(iTextOffsetTitle < 0)
				iTextOffsetTitle = 0;
			else
				iTextOffsetTitle = iTextOffsetTitle / 2;
			
			paint.setTextSize(50);
			iTextOffsetSinger = mSurfaceViewWidth - (int)(paint.measureText(singer));
			if(iTextOffsetSinger < 0)
				iTextOffsetSinger = 0;
			else
				iTextOffsetSinger = iTextOffsetSinger / 2;
			
			// With a 1000 px bar and 40% download, the first bar fills 400 px. The second bar
			// scales by (1000+100)*40/100 = 440 px. Integer division can round small percentages
			// down to 0, which hides the bar.
			if(iProgressDownload > 0)
				iProgressRateDownload = (iMaxBarLen * iProgressDownload) / 100;
			else
				iProgressRateDownload = 0;
			// the second bar is only shown while the download progress is above zero
			if(iProgressDownload > 0)
				iProgressRatePlay = ((iMaxBarLen + 100) * iProgressPlay) / 100;
			else
				iProgressRatePlay = 0;
			
			// Measured at size 50, still set from the singer step, which matches the size used to
			// draw it.
			iTextOffsetStatus = mSurfaceViewWidth - (int)(paint.measureText(status));
			if(iTextOffsetStatus < 0)
				iTextOffsetStatus = 0;
			else
				iTextOffsetStatus = iTextOffsetStatus / 2;
			
			paint.setTextSize(40);
			// The width is kept because the dark box behind the hint is sized from it.
			iTextLen = (int)(paint.measureText("請按'選取'或'確認'按鈕,結束灌歌!"));
			iTextOffsetHint = mSurfaceViewWidth - iTextLen;
			if(iTextOffsetHint < 0)
				iTextOffsetHint = 0;
			else
				iTextOffsetHint = iTextOffsetHint / 2;
			
			
			while(true) {
				try {
					/*part 3. Draw the background*/
					canvas = mSurfaceHolder.lockCanvas();
					// lockCanvas can return null. The frame is then skipped but the loop still
					// sleeps and checks IsFocus.
					if(canvas != null) {
						canvas.drawBitmap(mbitmapBackGroundPNG, 0, 0, null);
						
						if(bfShowNoPowerOffMsg) {
							/*part 4. Draw the do-not-power-off message*/
							paint.setTextSize(72);
							paint.setARGB(255, 200, 0, 0);
							canvas.drawText("請勿關閉電源,以免造成硬碟損毀!", iTextOffsetPowerOff, (300 + xOffset) - 100, paint);
						}
						
						/*part 5. Draw the music title and singer*/
						paint.setTextSize(60);
						paint.setARGB(255, 200, 200, 0);
						canvas.drawText(title, iTextOffsetTitle, 300 + xOffset, paint);
						// An empty singer skips this line, and the status below moves up to y 380.
						if(singer.length() > 0) {
							paint.setTextSize(50);
							paint.setARGB(255, 200, 200, 200);
							canvas.drawText(singer, iTextOffsetSinger, 380 + xOffset, paint);
						}
						
						if(iProgressRateDownload > 0) { 
							/*part 6. Draw the download progress-bar and its percentage*/
							paint.setARGB(160, 50, 50, 50);
							canvas.drawRect(100, 410 + xOffset, 100 + iMaxBarLen, 450 + xOffset, paint);
							paint.setARGB(255, 0, 200, 200);
							canvas.drawRect(100, 410 + xOffset, 100 + iProgressRateDownload, 450 + xOffset, paint);
							paint.setTextSize(40);
							paint.setARGB(255, 0, 200, 200);
							// The percentage is drawn 14 px right of the full bar's end, not the
							// filled part.
							canvas.drawText(iProgressDownload + "%", 100 + iMaxBarLen + 14, 442 + xOffset, paint);
						}
						
						if(iProgressRatePlay > 0) { 
							/*part 7. Draw the second progress-bar*/
							paint.setARGB(150, 50, 50, 50);
							// The track starts at 90 and spans iMaxBarLen+100 px, the same scale
							// used for iProgressRatePlay.
							canvas.drawRect(90, 460 + xOffset, 190 + iMaxBarLen, 468 + xOffset, paint);
							paint.setARGB(255, 200, 0, 200);
							canvas.drawRect(90, 460 + xOffset, iProgressRatePlay + 90, 468 + xOffset, paint);
						}
						
						/*part 8. Draw the status message*/
						paint.setTextSize(50);
						paint.setARGB(255, icolorR, icolorG, icolorB);

						if(singer.length() > 0) {
							canvas.drawText(status, iTextOffsetStatus, 530 + xOffset, paint);
						} else {
							canvas.drawText(status, iTextOffsetStatus, 380 + xOffset, paint);
						}
						
						/*part 9. Draw the buttons for the current focus mode*/
						if(iFocusMode == 1) {
							int iOffset_button, iOffset_stop, iOffset_confirm, iTxtDelta;
							paint.setTextSize(38);
							if(mSurfaceViewHeight == 1080) {
								iOffset_button = 785;
								iOffset_stop = 883;
								iOffset_confirm = 922;
								iTxtDelta = 43;
							} else {
								iOffset_button = 520;
								iOffset_stop = 564;
								iOffset_confirm = 602;
								iTxtDelta = 38;
							}
							
							canvas.drawBitmap(mbitmapSingerListItemBg.mbitmapHighLight, iOffset_button, 570 + xOffset, null);
							paint.setARGB(255, 200, 200, 0);
							// At exactly 100 the button reads confirm. Otherwise it reads stop,
							// and the hint is drawn on a dark box covering y 408 to 460, over the
							// download bar.
							if (iProgressDownload == 100) {
								/*part 10. Draw the confirm button text*/
								canvas.drawText("確認", iOffset_confirm, 570 + iTxtDelta + xOffset, paint);
							} else {
								/*part 10. Draw the finish button text and the hint below the progress bar*/
								canvas.drawText("結束灌歌", iOffset_stop, 570 + iTxtDelta + xOffset, paint);
								paint.setARGB(220, 20, 20, 20);
								canvas.drawRect(iTextOffsetHint - 10, 408 + xOffset, iTextOffsetHint + iTextLen, 460 + xOffset, paint);
								paint.setARGB(255, 200, 200, 200);
								canvas.drawText("請按'選取'或'確認'按鈕,結束灌歌!", iTextOffsetHint, 448 + xOffset, paint);
							}
						} else if(iFocusMode == 2 || iFocusMode == 4) {
							// Default offsets are for the 720 layout; the left button's text
							// position depends on whether the mode is 2 or 4.
							int iOffset_select = 390, iOffset_stop = 650, iOffset_cont = 695, iTxtDelta = 38;
							int iOffset_leftTxt = (iFocusMode == 2) ? 430 : 450;
							paint.setTextSize(38);
							if(mSurfaceViewHeight == 1080) {
								iOffset_select = 585;
								iOffset_stop = 985;
								iOffset_cont = 1083;
								iOffset_leftTxt = (iFocusMode == 2) ? 683 : 705;
								iTxtDelta = 43;
							}
							
							// Xindex 0 highlights the left button and any other value highlights
							// the right one, so exactly one is yellow.
							if (mudfSongDataManageMessageMenu.Xindex == 0) {
								canvas.drawBitmap(mbitmapSingerListItemBg.mbitmapHighLight, iOffset_select, 570 + xOffset, null);
								paint.setARGB(255, 200, 200, 0);
							} else {
								canvas.drawBitmap(mbitmapSingerListItemBg.mbitmapNormal, iOffset_select, 570 + xOffset, null);
								paint.setARGB(255, 200, 200, 200);
							}
							
							if (iFocusMode == 2)
								canvas.drawText("停止灌歌", iOffset_leftTxt, 570 + iTxtDelta + xOffset, paint);
							else
								canvas.drawText("離    開", iOffset_leftTxt, 570 + iTxtDelta + xOffset, paint);
							
							if (mudfSongDataManageMessageMenu.Xindex == 0) {
								canvas.drawBitmap(mbitmapSingerListItemBg.mbitmapNormal, iOffset_stop, 570 + xOffset, null);
								paint.setARGB(255, 200, 200, 200);
							} else {
								canvas.drawBitmap(mbitmapSingerListItemBg.mbitmapHighLight, iOffset_stop, 570 + xOffset, null);
								paint.setARGB(255, 200, 200, 0);
							}
							
							if (iFocusMode == 2)
								canvas.drawText("繼續灌歌", iOffset_cont, 570 + iTxtDelta + xOffset, paint);
							else
								canvas.drawText("開始灌歌", iOffset_cont, 570 + iTxtDelta + xOffset, paint);
						}
					}
				} catch (Exception e){
					e.printStackTrace();
					Log.e("PELROTIX", "DrawSongDataManageMessage() Exception!");
				} finally {
					// Posting in finally releases the canvas even if a draw call threw partway.
					if (canvas != null) {
						mSurfaceHolder.unlockCanvasAndPost(canvas);
					}
				}
				
				/*part 11. Wait for the next action*/
				try {
					// An interrupt is only logged; the loop goes on to the IsFocus check.
					Thread.sleep(lLoopDelayTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
					Log.e("PELROTIX", "DrawSongDataManageMessage() InterruptedException!");
				}
				// For modes 1, 2 and 4 this method itself sets IsFocus true, so the loop ends only
				// once the flag is cleared elsewhere.
				if(!mudfSongDataManageMessageMenu.IsFocus) {
					break;
				}
			}
			
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}
}

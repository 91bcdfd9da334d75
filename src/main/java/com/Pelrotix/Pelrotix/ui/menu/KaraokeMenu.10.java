/*
 * Draws the karaoke menu overlay on this SurfaceView. DrawMenuLoop polls volatile request flags,
 * so values written by other threads reach the loop. Some flags make it redraw offscreen canvases:
 * the message, the main menu and the simplified play list. The loop then composites those bitmaps,
 * icons, a progress bar and hints onto the locked surface canvas in a fixed order, so later draws
 * land on top. It repeats about every 50 ms until mIsExit is set, then paints a final exit image.
 */
package com.Pelrotix.Pelrotix.ui.menu;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.Pelrotix.Pelrotix.CONFIG;
import com.Pelrotix.Pelrotix.LOGCAT;
import com.Pelrotix.Pelrotix.database.SongRecord;
import com.Pelrotix.Pelrotix.player.PlayListClass;
import com.Pelrotix.Pelrotix.utils.ThreadUtils;

public class KaraokeMenu extends SurfaceView implements SurfaceHolder.Callback, Runnable {

	/**
	 * One-shot request: the loop renders mOnScreenMessage into mBitmapMessage, starts the message
	 * timer and clears this flag.
	 */
	private volatile boolean 		mbDrawMessage;
	private String 					mLoadingRemindString;
	private volatile boolean 		mbLoadingRemind;
	private volatile boolean 		mbLoadingRemindBgPNG;
	private volatile boolean		DisplayPauseIconFlag = false;
	private volatile boolean		mUpdateMemberInfoFlag;

	/**
	 * 0 hides the storage icon, 1 shows the plug-in icon, and any other non-zero value shows the
	 * plug-out icon.
	 */
	private volatile int			mExternalStorageIconFlag;
	/**
	 * Only the value 1 draws the play-control hint. Every frame drawn in background mode resets
	 * this to -1.
	 */
	private volatile int			mPlayOperateRemind;
	private volatile boolean		mDisplayBusyIconFlag;
	private volatile boolean		mQueryBusyIconFlag;

	private Bitmap 		mBitmapSamplifyPlayList;

	private SurfaceHolder mSurfaceHolder 	= null;

    private int mSurfaceViewWidth;
    private int mSurfaceViewHeight;

	private int		Banner_X = 35,		Banner_Y = 115;
	private int		Karaoke_Menu_X = 265,Karaoke_Menu_Y = 87;
	private int		Simplify_Playlist_Menu_X = 1010,Simplify_Playlist_Menu_Y = 166;
	private int		Message_Font_Size = 38, Message_H = 58;
	private volatile boolean mIsExit;
	/**
	 * Milliseconds the on-screen message stays visible after it was last rendered.
	 */
	private volatile long				mMessageOnScreenTime;

	private Bitmap mBitmapKaraokeMenu;

	/**
	 * Selects a full-background frame rather than the overlay on a cleared, transparent canvas.
	 */
	private boolean mbDrawBackgroung;

	private PlayListClass		mPlayList = null;


	private String 	mOnScreenMessage;

	private SongRecord  	mSongNoRecord;
	private String		mSongNoString;
	private volatile boolean  	mbMenuOn;

	private Bitmap 		mbitmapBackGroundPNG;
	private Bitmap[] 	mBitmapBanner;

	private Bitmap 		mbitmapIrkeyDescriptionStartVoiceRecognitionPNG;
	private Bitmap 		mbitmapIrkeyDescriptionUseScratchCardPNG;
	private Bitmap 		mbitmapIrkeyDescriptionBuyProductPNG;
	private Bitmap 		mbitmapIrkeyDescriptionSongNoInputPNG;
	private Bitmap 		mbitmapReadyToStartRecordingIcon;
	private Bitmap  	mbitmapRecordIcon;
	private Bitmap 		mbitmapIrkeyDescriptionPlayControlPNG;
	private Bitmap 		mbitmapKaraokeMenuBgPNG;
	private Bitmap 		mbitmapPlayYoutubeVideoIcon;
	private Bitmap mBitmapExternalStoragePlugInIcon;
	private Bitmap mBitmapExternalStoragePlugOutIcon;

	private Bitmap[] 	mBitmapBusyIcon;

	private Bitmap 		mbitmapExitPNG;

	private Bitmap		mBitmapMessage;
	private Bitmap		mBitmapRTLogo;
	private Bitmap 		mBitmapPauseIcon;

	private Canvas 		mCanvasMessage;

	private Canvas 		mCanvasSimplifyPlayList;
	private Canvas 		mCanvasKaraokeMainMenu;

	/**
	 * These request flags are consumed by the loop: each is reset to false before its redraw, so a
	 * request raised during the redraw is kept for the next pass.
	 */
	private volatile boolean 		mbDrawKaraokeMenu;
	private volatile boolean 		mbReflashSurfaceView;
	private volatile boolean 		mbDrawSamplifyPlayList;

	private volatile boolean 	mbDisplayRTLogo;
	/**
	 * 1 draws the record icon, 2 draws the ready-to-start-recording icon, and any other value
	 * draws neither.
	 */
	private volatile int    	mSwitchToDisplayIconOfRecordOrPlayRecord;
	private volatile boolean	mDisplayIconOfPlayYoutubeVideo;

	private KaraokeMenuInfo 	mudfCurrentMenu;
	private KaraokeMenuInfo 	mudfPlayListMenu;
	private KaraokeMenuInfo 	mudfSimplifyPlayListMenu;
	private KaraokeMenuInfo 	mudfSingerListPersonalMenu;
	private KaraokeMenuInfo 	mudfSingerListChorusMenu;
	private KaraokeMenuInfo 	mudfSongListMenu;
	private KaraokeMenuInfo 	mudfSimplePlayControlMenu;
	private KaraokeMenuInfo mudfSpeechInputMenu;
	private KaraokeMenuInfo 	mudfUserBgVideoManageMenu;
	private KaraokeMenuInfo 	mudfUserBgVideoBrowserMenu;

	private int		mProgressbarPercentage;
	private String	mProgressbarMessage;
	private boolean mbfDisplayProgressbar;


	UpdateVFDfunction			mVFDfunc = null;


	/**
	 * Holds a highlighted and a normal bitmap with a position. Release recycles both and nulls
	 * them, so calling it again does nothing.
	 */
	private class BitmapItem {
		public Bitmap	mbitmapHighLight = null;
		public Bitmap	mbitmapNormal = null;
		public int		miXpos = 0;
		public int		miYpos = 0;

		BitmapItem() {}

		public void Release() {
			if(mbitmapHighLight != null) {
				mbitmapHighLight.recycle();
				mbitmapHighLight = null;
			}
			if(mbitmapNormal != null) {
				mbitmapNormal.recycle();
				mbitmapNormal = null;
			}
		}
	}


	/**
	 * Render loop. Each pass turns pending flags into offscreen redraws, repaints the surface only
	 * when something changed or an animated state is active, rotates the banner, then sleeps out
	 * the rest of a 50 ms frame.
	 */
	private void DrawMenuLoop()
	{
		// One-element array holding the menu id whose content is drawn this pass.
		int[] 				MenuID_tmp=new int[1];
		int					xpos, ypos, f_x, f_y;
		int					remindY, remindH, progressX, progressY, progressW, playControlY;
		long 				tick = 0;
		int 				width;
		Paint 				transparent_Paint, p, p2, p3, p_call_girl_name, p4;
		Canvas				c = null;
		boolean 			display = false;
		int 				banner_no = 0;
		// busyIconNow is the next animation frame. busyIconCount counts passes spent busy, so the
		// icon can be delayed.
		int					busyIconNow=0, busyIconCount = 0;

		transparent_Paint = new Paint();
		transparent_Paint.setARGB(255, 240, 240, 0);
		transparent_Paint.setAntiAlias(true);

	    p = new Paint();
        p.setARGB(0xbe, 0x00, 0x5a, 0x87);

        p2 = new Paint();
        p2.setARGB(255, 240, 240, 0);

        p3 = new Paint();
        p3.setAlpha(0xf5);

        p4 = new Paint();
        p4.setARGB(100, 255, 255, 255);

	 	p_call_girl_name =new Paint();
	 	p_call_girl_name.setARGB(255, 220, 220, 220);
	 	p_call_girl_name.setTextSize(28);
		p_call_girl_name.setAntiAlias(true);

		// A width of exactly 1280 selects the compact layout. Every other width uses the larger
		// text sizes and coordinates.
		if( mSurfaceViewWidth != 1280) {
			transparent_Paint.setTextSize(56);
	 	   	p2.setTextSize(36);
			// Right-aligns the pause icon 50 px from the surface edge, placed above the simplified
			// play list.
			xpos = mSurfaceViewWidth - mBitmapPauseIcon.getWidth() - 50;
			ypos = Simplify_Playlist_Menu_Y-mBitmapPauseIcon.getHeight()-20;
			remindY = 1020; remindH = 66;
			progressX = 160; progressY = 780; progressW = 1600;
			playControlY = 150;
		} else {
			transparent_Paint.setTextSize(36);
			p2.setTextSize(24);
			p_call_girl_name.setTextSize(20);
			xpos = Simplify_Playlist_Menu_X+10;
			ypos = Simplify_Playlist_Menu_Y-mBitmapPauseIcon.getHeight()-5;
			remindY = 640; remindH = 58;
			progressX = 90; progressY = 520; progressW = 1100;
			playControlY = 80;
		}

		// the busy icon is centred on the karaoke menu background
		f_x=Karaoke_Menu_X+((mbitmapKaraokeMenuBgPNG.getWidth()-mBitmapBusyIcon[0].getWidth())>>1);
		// Example: a 700 px background and a 100 px icon give f_x = 265 + (600 >> 1) = 565.
		f_y=Karaoke_Menu_Y+((mbitmapKaraokeMenuBgPNG.getHeight()-mBitmapBusyIcon[0].getHeight())>>1);

		Paint mPaint = new Paint();
		mPaint.setTextSize(Message_Font_Size);
		mPaint.setAntiAlias(true);

		Paint mAlphaPaint = new Paint();
		mAlphaPaint.setAlpha(230);

		// Start time of the current banner interval.
		long mTimer = System.currentTimeMillis();
		while(!mIsExit)
		{
			long tick1 = System.currentTimeMillis();
			// Forces a repaint without redrawing any offscreen canvas.
			if(mbReflashSurfaceView){
				mbReflashSurfaceView=false;
				display=true;
			}

			if(mbDrawMessage)
			{
				// An empty message leaves the old bitmap unchanged but still restarts the timer
				// below.
				if(mOnScreenMessage.length() > 0)
				{
					// Clears the whole bitmap first so text from a longer earlier message does not
					// remain.
					mCanvasMessage.drawColor(Color.TRANSPARENT,PorterDuff.Mode.CLEAR);
					// Backing box is the text width plus 10 px on each side, matching the text's x
					// offset of 10.
					width = (int) mPaint.measureText(mOnScreenMessage) + 20;
					mPaint.setARGB(180, 81, 35, 94);
					mCanvasMessage.drawRect(0, 0, width, Message_H - 4, mPaint);
					mPaint.setARGB(255, 255, 255, 255);
					mCanvasMessage.drawText(mOnScreenMessage, 10,Message_Font_Size + 2, mPaint);
				}
				// A non-zero tick marks the message as visible (checked when compositing) and
				// records when it started.
				tick=tick1;
				mbDrawMessage = false;
				// A negative difference means the clock went backwards. It is treated as expiry so
				// the message cannot stay forever.
				display=true;
			}else if (tick > 0 && ((tick1 - tick) >= mMessageOnScreenTime || (tick1 - tick) < 0)){
				// the on-screen message has expired
				if(!mbMenuOn) {
					// With no menu open, expiry also clears the typed song number and sends the
					// empty string to mVFDfunc.
					mSongNoString="";
					if(mVFDfunc != null) mVFDfunc.DisplayUserInputSongNo(mSongNoString);
				}
				tick=0;
				mSongNoRecord=null;
				display=true;
			}

			if(mbDrawKaraokeMenu){
				mbDrawKaraokeMenu=false;
				if(mudfCurrentMenu!=null){

						// Menu 11 draws its ReturnMenuID. The simplified play list gains focus and
						// is redrawn only if the focus actually changed.
						if(mudfCurrentMenu.MenuID==11){
							MenuID_tmp[0]=mudfCurrentMenu.ReturnMenuID;

							if(mudfSimplifyPlayListMenu.IsFocus==false){
							 	mudfSimplifyPlayListMenu.IsFocus=true;
								DrawSimplifyPlayListMenu(mCanvasSimplifyPlayList);
							}
						}else if(mudfCurrentMenu.MenuID==33||mudfCurrentMenu.MenuID==34){
							MenuID_tmp[0]=mudfCurrentMenu.ReturnMenuID;
						}else{

							// Every other menu draws itself, takes focus and takes focus away from
							// the simplified play list.
							MenuID_tmp[0]=mudfCurrentMenu.MenuID;
							if(mudfCurrentMenu.IsFocus==false){
							 	mudfCurrentMenu.IsFocus=true;

							}

							if(mudfSimplifyPlayListMenu.IsFocus==true){
							 	mudfSimplifyPlayListMenu.IsFocus=false;
								DrawSimplifyPlayListMenu(mCanvasSimplifyPlayList);
							}
						}

						// Ids 11, 20, 21, 32 and 33 draw nothing into the menu canvas. Menu 20 is
						// drawn straight onto the surface later. Unknown ids are only logged.
						switch(MenuID_tmp[0]){
							case	1:
								DrawBitmapKaraokeMainMenu(mCanvasKaraokeMainMenu);
								break;
							case	2:
								DrawBitmapSongNameLengthMenu(mCanvasKaraokeMainMenu);
								break;
							case 	3:
								DrawBitmapSingerMenu(mCanvasKaraokeMainMenu);
								break;
							case 	4:
								DrawBitmapMyFavorityMenu(mCanvasKaraokeMainMenu);
								break;
							case 	5:
								DrawBitmapPhoneticSymbolsMenu(mCanvasKaraokeMainMenu);
								break;
							case 	6:
								DrawBitmapSongListMenu(mCanvasKaraokeMainMenu,mudfSongListMenu);
								break;
							case 	7:
								DrawBitmapFileBrowserMenu(mCanvasKaraokeMainMenu);
								break;
							case 	8:
								DrawBitmapSingerListMenu(mudfSingerListPersonalMenu,mCanvasKaraokeMainMenu);
								break;
							case 	9:
								DrawBitmapSingerListMenu(mudfSingerListChorusMenu,mCanvasKaraokeMainMenu);
								break;
							case 	10:
								DrawBitmapSongNoInputMenu(mCanvasKaraokeMainMenu);
								break;
							case 	11:
							case 	20:
							case	21:
							case	32:
							case 	33:
								break;
							case 	12:
								DrawBitmapPlayListFunctionMenu(mCanvasKaraokeMainMenu);
								break;
							case 	13:
								DrawBitmapSongListFunctionMenu(mCanvasKaraokeMainMenu);
								break;
							case 	14:
								DrawBitmapFileBrowserFunctionMenu(mCanvasKaraokeMainMenu);
								break;
							case 	15:
								DrawBitmapMyFavorityFunctionMenu(mCanvasKaraokeMainMenu);
								break;
							case 	16:
								DrawBitmapSetupMenu(mCanvasKaraokeMainMenu);
								break;
							case 	17:
								DrawBitmapMemberInfoMenu(mCanvasKaraokeMainMenu);
								break;
							case 	18:
								DrawBitmapSongListMenu(mCanvasKaraokeMainMenu,mudfPlayListMenu);
								break;
							case 	19:
									DrawBitmapPhoneticSymbolsQueryModeMenu(mCanvasKaraokeMainMenu);
								break;
							case 	22:
								DrawSongDataManagePackageFileListMenu(mCanvasKaraokeMainMenu);
								break;
							case 	23:
								DrawBitmapSongDataManagePackageFileDownloadMenu(mCanvasKaraokeMainMenu);
								break;
							case 	25:
									DrawBitmapUserBgVideoMenu(mCanvasKaraokeMainMenu,mudfUserBgVideoManageMenu);
									break;
							case 	26:
									DrawBitmapUserBgVideoFunctionMenu(mCanvasKaraokeMainMenu);
									break;
							case 	27:
									DrawBitmapUserBgVideoMenu(mCanvasKaraokeMainMenu,mudfUserBgVideoBrowserMenu);
									break;
							case 	28:
									DrawBitmapUserSongManageMenu(mCanvasKaraokeMainMenu);
									break;
							case 	29:
									DrawBitmapUserSongManageFunctionMenu(mCanvasKaraokeMainMenu);
									break;
							case 	30:
									DrawBitmapVenderSongManageMenu(mCanvasKaraokeMainMenu);
									break;
							case 	31:
									DrawBitmapSongManageMenu(mCanvasKaraokeMainMenu);
									break;
							default:
								LOGCAT.ERR("KaraokeMenu", "DrawMenuLoop", "'MenuID' is invalid MenuID<" + MenuID_tmp[0] + ">");
								break;
						}
				}
				// A repaint is requested even when mudfCurrentMenu is null.
				display=true;
			}

			if(mbDrawSamplifyPlayList){
				mbDrawSamplifyPlayList=false;
					DrawSimplifyPlayListMenu(mCanvasSimplifyPlayList);
				display=true;
			}

			// these states are animated, so keep redrawing while they are active
			if( this.mbfDisplayProgressbar || this.mbLoadingRemind ||  this.mQueryBusyIconFlag || this.mDisplayBusyIconFlag || this.mUpdateMemberInfoFlag ) {
				display=true;
			}
			if (display)
			{
				display=false;
				try{
					// lockCanvas can return null while the surface is unavailable. The frame is
					// then skipped, and display is already false, so it is not retried unless
					// another request comes.
					c = mSurfaceHolder.lockCanvas();
		        	if (c != null)
		            {
			        	if(mbDrawBackgroung){
							c.drawBitmap(mbitmapBackGroundPNG, 0, 0, null);
							int descY;
							// The key descriptions sit below the first banner, with a gap of 20
							// px, or 5 px on the 1280 layout.
							if(mSurfaceViewWidth != 1280) descY = Banner_Y+mBitmapBanner[0].getHeight()+20; else descY = Banner_Y+mBitmapBanner[0].getHeight()+5;
							c.drawBitmap(mbitmapIrkeyDescriptionStartVoiceRecognitionPNG, Banner_X, descY, null);
							c.drawBitmap(mbitmapIrkeyDescriptionUseScratchCardPNG, 40, descY, null);
							c.drawBitmap(mbitmapIrkeyDescriptionBuyProductPNG, 40+mbitmapIrkeyDescriptionUseScratchCardPNG.getWidth() + 10, descY, null);
							if(!CONFIG.isHD889()) {
								DrawMemberInfoOnMenu(c, p_call_girl_name);
								DrawNotPlayingFunctionMenu(c);
							}

							// A background frame cancels any play-control hint.
							mPlayOperateRemind = -1;
						}else if(mbLoadingRemindBgPNG){
							c.drawBitmap(mbitmapExitPNG, 0, 0, null);
						}else{
							c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
						}

						if(tick > 0) {
							c.drawBitmap(mBitmapMessage, 30, 20, mAlphaPaint);
						}

						if(mbDisplayRTLogo) {
							c.drawBitmap(mBitmapRTLogo, mSurfaceViewWidth - mBitmapRTLogo.getWidth() - 100, 50, mAlphaPaint);
						}

						if(mSwitchToDisplayIconOfRecordOrPlayRecord == 1) {
							c.drawBitmap(mbitmapRecordIcon, 37, 87, mAlphaPaint);
						} else if(mSwitchToDisplayIconOfRecordOrPlayRecord == 2) {
							c.drawBitmap(mbitmapReadyToStartRecordingIcon, 37, 87, mAlphaPaint);
						}

						if(mDisplayIconOfPlayYoutubeVideo == true && mbitmapPlayYoutubeVideoIcon != null) {
							c.drawBitmap(mbitmapPlayYoutubeVideoIcon, mSurfaceViewWidth - mbitmapPlayYoutubeVideoIcon.getWidth()-30,	mSurfaceViewHeight - mbitmapPlayYoutubeVideoIcon.getHeight()-20, mAlphaPaint);
						}

						// With the menu open, background mode adds the banner and QR codes, while
						// overlay mode adds the simple play control. The simplified play list
						// needs a non-empty play list or background mode, and must not hide the
						// setup, play list or software remote menus.
						if(mbMenuOn) {
							if(mbDrawBackgroung) {
								c.drawBitmap(mBitmapBanner[banner_no], Banner_X, Banner_Y, null);
								DrawQRcodeOfMobilePhoneRemoteControl(c);
								DrawQRcodeOfCustomerService(c);
							} else {
								DrawSimplePlayControlMenu(c);
							}
	 						c.drawBitmap(mBitmapKaraokeMenu, Karaoke_Menu_X, Karaoke_Menu_Y, mAlphaPaint);
	 						DrawMessageOfTipsForAutoClosingMenus(c);
							if(mPlayList.Size()>0||mbDrawBackgroung) {
								if(IsSetupMenu() == false && IsPlayListMenu() == false && IsSoftwareRemoteControlMenuON() == false) {
									c.drawBitmap(mBitmapSamplifyPlayList, Simplify_Playlist_Menu_X,	Simplify_Playlist_Menu_Y, mAlphaPaint);
								}
							}
						} else if(mSongNoString.length() > 0) {
							c.drawBitmap(mbitmapIrkeyDescriptionSongNoInputPNG, 50, Message_H + 20, mAlphaPaint);
						}

						if(mbMenuOn || mDisplayBusyIconFlag) {
			        		if(mQueryBusyIconFlag || mDisplayBusyIconFlag) {
			        			busyIconCount++;
			        			// the busy icon appears only after it has been busy for a few frames
			        			if(busyIconCount>5){
			        				// Wraps the frame index. With 4 frames it cycles 0 to 3, one
			        				// frame per drawn pass.
			        				if(busyIconNow>=mBitmapBusyIcon.length) busyIconNow=0;
			        				c.drawBitmap(mBitmapBusyIcon[busyIconNow], f_x, f_y, p4);
			        				busyIconNow++;
			        			}
			        		} else {
			        			// Resetting the count makes the delay apply again the next time
			        			// the menu becomes busy.
			        			busyIconCount = 0;
			        		}
						}

						if( mudfCurrentMenu != null && mbMenuOn == true && mudfCurrentMenu.MenuID == 20 ) {
							DrawBitmapSoftwareRemoteControlMenu(c);
						}

						// The progress bar is drawn only in background mode.
						if(mbfDisplayProgressbar & mbDrawBackgroung )
						{
							p2.setARGB(200, 61, 0, 105);
							c.drawRect(progressX, progressY, progressX + progressW, progressY + 20, p2);

							p2.setARGB(200, 0, 150, 225);
		    				// Example: progressW 1100 at 50% fills (55000 + 1) / 100 = 550 px.
		    				c.drawRect(progressX, progressY, progressX + (progressW * mProgressbarPercentage + 1) / 100, progressY + 20, p2);

		    				p2.setARGB(200, 200, 200, 0);
			        		// Centres the text over the bar. Text wider than the bar starts at the
			        		// bar's left edge.
			        		int w = (int)(progressW - p2.measureText(mProgressbarMessage));
			        		if(w < 0) w = 0;
			        		c.drawText(mProgressbarMessage, (w >> 1) + progressX, progressY - 10, p2);
			        	}

						if( mPlayOperateRemind != -1 ) {
							if( mPlayOperateRemind == 1) {
								c.drawBitmap(mbitmapIrkeyDescriptionPlayControlPNG, 25, playControlY, p3);
								// The highlight icon is placed only for widths 1280 and 1920.
								if( mSurfaceViewWidth == 1280) {
									c.drawBitmap(mudfSimplePlayControlMenu.IconBitmap[0].mbitmapHighLight, 55, 297, p_call_girl_name);
								}else if( mSurfaceViewWidth == 1920) {
				       				c.drawBitmap(mudfSimplePlayControlMenu.IconBitmap[0].mbitmapHighLight, 56, 484, p_call_girl_name);
								}
							}
						}

						if( mbLoadingRemind == true) {
							int s_w   = (int)transparent_Paint.measureText(mLoadingRemindString);
		   					// The loading text is centred horizontally on a translucent box padded
		   					// 10 px on each side.
		   					int x_pos = (mSurfaceViewWidth - s_w) / 2;
							c.drawRect(x_pos - 10, remindY - remindH + 10,	x_pos + s_w + 10, remindY + 10, p);
							c.drawText(mLoadingRemindString, x_pos, remindY - 5, transparent_Paint);
						}

                		if(mudfSpeechInputMenu.IsFocus) {
                			DrawBitmapSpeechInputMenu(c);
                		}

						if(mExternalStorageIconFlag != 0) {

							if(mExternalStorageIconFlag == 1) {
								c.drawBitmap(mBitmapExternalStoragePlugInIcon, 30, 80, transparent_Paint);
							} else {
        						c.drawBitmap(mBitmapExternalStoragePlugOutIcon, 30, 80, transparent_Paint);
							}
						}

        				// The pause icon appears only in overlay mode.
        				if( DisplayPauseIconFlag == true && !mbDrawBackgroung ) {
							c.drawBitmap(mBitmapPauseIcon, xpos, ypos, null);
						}
		            }
		        } catch(final Exception ex) {
		        		ex.printStackTrace();
		        } finally {
		        	if ( c != null ) {
		        		mSurfaceHolder.unlockCanvasAndPost(c);
		        	}
		        }
			}
			// rotate the banner every 10 seconds while the background menu is shown
			if(mbDrawBackgroung == true && mbMenuOn == true) {
				// Advances the banner every 10 s and wraps at the last one. A backwards clock also
				// triggers a change.
				if((tick1 - mTimer) >= 10000 || (tick1 - mTimer) < 0) {
					banner_no++;
					if(banner_no >= mBitmapBanner.length) {
						banner_no = 0;
					}
					display = true;
					mTimer = tick1;
				}
			}
			// Paces frames at 50 ms. A pass that took 20 ms sleeps 30 ms, and one that took 50 ms
			// or more does not sleep.
			long sleepTime = 50 - (System.currentTimeMillis() - tick1);
			if(sleepTime>0) {
				ThreadUtils.Sleep((int)sleepTime);
			}
		}

		// After exit, one last frame shows the exit image.
		try{
			c=mSurfaceHolder.lockCanvas();
			if (c!=null)
            {
				c.drawBitmap(mbitmapExitPNG,0,0,null);
            }
		}catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if ( c != null )   mSurfaceHolder.unlockCanvasAndPost(c);
		}
	}

}

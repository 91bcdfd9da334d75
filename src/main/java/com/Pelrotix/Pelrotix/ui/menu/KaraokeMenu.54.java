/*
 * Draws and drives a karaoke menu overlay on a SurfaceView, covering the speech-input dialog and
 * the member-information screen. Public calls such as SpeechInputMenuTurnON,
 * UpdateSpeechInputMenu, SpeechInputMenuTurnOFF and UpdateMemberInfo only change shared fields and
 * raise mbReflashSurfaceView; the private Draw methods later read that state onto a Canvas. The
 * speech dialog keeps its state in mudfSpeechInputMenu, whose OrgCousorIndex is reused as the
 * recognizer status 0 to 3 and picks the icon, colours and box height. InitSpeechInputMenuData
 * must run once the surface size is known and before any speech-menu call, and the public entry
 * points do nothing while mbfIsActive is false. Every layout has two fixed-pixel variants, chosen
 * only by whether the surface width is exactly 1280.
 */
package com.Pelrotix.Pelrotix.ui.menu;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.Pelrotix.Pelrotix.Karaoke;
import com.Pelrotix.Pelrotix.LOGCAT;
import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.storage.StorageDevice;
import com.Pelrotix.Pelrotix.utils.NetworkUtils;
import com.Pelrotix.Pelrotix.utils.SharePrefUtils;

/**
 * 點歌機使用者介面主選單物件。
 */
public class KaraokeMenu
				extends SurfaceView
				implements  SurfaceHolder.Callback, Runnable {
	
	private Karaoke mGlobalVariable;		// 取得APP全域變數資訊
	private Context mContext;	            // For acess activity resources
	private volatile boolean mbReflashSurfaceView;  //是否需要刷新畫面
	/**
	 * Gate checked by the public speech-menu methods; while false they log an error and return
	 * without touching menu state.
	 */
	private volatile boolean mbfIsActive;
	private Handler mHandler = null;
	/**
	 * Surface size in pixels; a width of exactly 1280 selects the smaller layout and the h720_
	 * icon set, and any other width uses the larger coordinates.
	 */
	private int mSurfaceViewWidth, mSurfaceViewHeight;
	private boolean mbDrawBackgroung;		// 是否為播放中之繪圖
	
	/**
	 * Page direction handed to QuerySongBySpeechRecognizer; a finished recognition always sets it
	 * to 1 before querying.
	 */
	private int mListMenuPageDirection;
	// 播放進程背景
	private Bitmap mbitmapKaraokeMenuBgPNG;
	
	private Bitmap mbitmapIrkeyDescriptionSpeechInputMenuPNG; // 語音輸入選單之遙控器控說明圖檔

	/**
	 * Volatile so that a write from UpdateMemberInfo on one thread is seen by whichever thread
	 * checks it.
	 */
	private volatile boolean mUpdateMemberInfoFlag;
	
	/**
	 * 選單圖像資料結構。
	 */
	private class BitmapItem {
		public Bitmap mbitmapHighLight = null; 	//反白圖(On Key focus)
		public Bitmap mbitmapNormal = null;		//正常顯示圖
		public int miXpos = 0;					//顯示圖位置(X)
		public int miYpos = 0;					//顯示圖位置(Y)
		
		BitmapItem() {}
		
		/**
		 * 釋放選單圖像資源。
		 */
		public void Release() {
			if (mbitmapHighLight != null) {
				mbitmapHighLight.recycle();
				mbitmapHighLight = null;
			}
			if (mbitmapNormal != null) {
				mbitmapNormal.recycle();
				mbitmapNormal = null;
			}
		}
	}

	// 語音輸入對話狀態
	private volatile int mSpeechInputTimeOut;
	private KaraokeMenuInfo mudfCurrentMenu;	// 目前選單
	private KaraokeMenuInfo mudfVersionMenu, mudfSpeechInputMenu;	// 會員資訊對話框、語音輸入對話框
	
	/**
	 * 建構語音輸入選單資料內容。
	 */
	private void InitSpeechInputMenuData() {
		// 語音對話框
		mudfSpeechInputMenu = new KaraokeMenuInfo();
		// Menu ID 21 marks this dialog; the play-list menus checked in SpeechInputMenuTurnON use
		// IDs 11 and 12.
		mudfSpeechInputMenu.MenuID = 21;
		mudfSpeechInputMenu.IsFocus = false;
		mudfSpeechInputMenu.OrgCousorIndex = 2;
		mudfSpeechInputMenu.MenuPaint = new Paint();
		mudfSpeechInputMenu.MenuPaint.setAntiAlias(true);
		// Four icons indexed by what the draw code shows: 0 while waiting, 1 and 2 alternating
		// while listening, 3 when recognition ended or failed.
		mudfSpeechInputMenu.IconBitmap = new BitmapItem[4];
		mudfSpeechInputMenu.IconBitmap[0] = new BitmapItem();
		mudfSpeechInputMenu.IconBitmap[1] = new BitmapItem();
		mudfSpeechInputMenu.IconBitmap[2] = new BitmapItem();
		mudfSpeechInputMenu.IconBitmap[3] = new BitmapItem();
		// Icon size scales with the surface, e.g. a 1280x720 surface gives (int)(0.0469*1280)=60
		// by (int)(0.0806*720)=58, and 1920x1080 gives 90 by 87; ResizeBitmap keeps the aspect
		// ratio, so each icon fits inside that box.
		if (mSurfaceViewWidth == 1280) {
			mudfSpeechInputMenu.IconBitmap[0].mbitmapNormal =
					ResizeBitmap(getResources(), R.mipmap.h720_speech_recognize_listener_icon, (int)(0.0469f * mSurfaceViewWidth), (int)(0.0806f * mSurfaceViewHeight), true);
			
			mudfSpeechInputMenu.IconBitmap[1].mbitmapNormal =
					ResizeBitmap(getResources(), R.mipmap.h720_speech_recognize_recognizing_0_icon, (int)(0.0469f * mSurfaceViewWidth), (int)(0.0806f * mSurfaceViewHeight), true);
			
			mudfSpeechInputMenu.IconBitmap[2].mbitmapNormal =
					ResizeBitmap(getResources(), R.mipmap.h720_speech_recognize_recognizing_1_icon, (int)(0.0469f * mSurfaceViewWidth), (int)(0.0806f * mSurfaceViewHeight), true);
			
			mudfSpeechInputMenu.IconBitmap[3].mbitmapNormal =
					ResizeBitmap(getResources(), R.mipmap.h720_speech_recognize_end_icon, (int)(0.0469f * mSurfaceViewWidth), (int)(0.0806f * mSurfaceViewHeight), true);
		}
		else {
			mudfSpeechInputMenu.IconBitmap[0].mbitmapNormal =
					ResizeBitmap(getResources(), R.mipmap.speech_recognize_listener_icon, (int)(0.0469f * mSurfaceViewWidth), (int)(0.0806f * mSurfaceViewHeight), true);
			
			mudfSpeechInputMenu.IconBitmap[1].mbitmapNormal =
					ResizeBitmap(getResources(), R.mipmap.speech_recognize_recognizing_0_icon, (int)(0.0469f * mSurfaceViewWidth), (int)(0.0806f * mSurfaceViewHeight), true);
			
			mudfSpeechInputMenu.IconBitmap[2].mbitmapNormal =
					ResizeBitmap(getResources(), R.mipmap.speech_recognize_recognizing_1_icon, (int)(0.0469f * mSurfaceViewWidth), (int)(0.0806f * mSurfaceViewHeight), true);
			
			mudfSpeechInputMenu.IconBitmap[3].mbitmapNormal =
					ResizeBitmap(getResources(), R.mipmap.speech_recognize_end_icon, (int)(0.0469f * mSurfaceViewWidth), (int)(0.0806f * mSurfaceViewHeight), true);
			
		}
		// The position stays at (60,48) for both layouts; the 1280 drawing path raises it by 4
		// pixels at draw time.
		for (int i = 0; i < mudfSpeechInputMenu.IconBitmap.length; i ++) {
			mudfSpeechInputMenu.IconBitmap[i].miXpos = 60;
			mudfSpeechInputMenu.IconBitmap[i].miYpos = 48;
		}
	}
	
	/**
	 * 清除語音輸入選單資料內容。
	 */
	private void ReleaseSpeechInputMenuData() {
		// Recycles every icon bitmap and drops the whole dialog object, so InitSpeechInputMenuData
		// must run again before any other speech-menu method, since they all dereference
		// mudfSpeechInputMenu.
		int iBitmapNum = mudfSpeechInputMenu.IconBitmap.length;
		// 釋放選單圖
		for (int i = 0; i < iBitmapNum; i ++) {
			mudfSpeechInputMenu.IconBitmap[i].Release();
			mudfSpeechInputMenu.IconBitmap[i] = null;
		}
		mudfSpeechInputMenu.IconBitmap = null;
		mudfSpeechInputMenu.MenuPaint = null;
		
		mudfSpeechInputMenu = null;
	}
	
	/**
	 * 開啟語音輸入選單。
	 */
	public void SpeechInputMenuTurnON() {
	    LOGCAT.DBG(true, "KaraokeMenu", "SpeechInputMenuTurnON", "Enter speech input dialog , CurrentMenuID:" + mudfCurrentMenu.MenuID);
	    
	    if(!mbfIsActive)
		{
			LOGCAT.ERR("KaraokeMenu", "UI Menu Not Ready!!");
			return;
		}
		
		// Opening resets the dialog to status 0 (waiting) with focus and no items, so a pending
		// auto-close from an earlier failure finds IsSpeechRecognizeEnd false and leaves the new
		// dialog open.
		mSpeechInputTimeOut  = 0;
		// 建構語音輸入對話框
		mudfSpeechInputMenu.TitleString = "請說歌名或歌手，以便找尋歌曲。";    // 選單內容
		mudfSpeechInputMenu.OrgCousorIndex = 0;	 				// 目前游標位置
		mudfSpeechInputMenu.IsFocus = true;		 				// 是否為焦點
		mudfSpeechInputMenu.TotalItems = 0;
		
		//於點歌選單語音辨識時，先設定預設焦點並進入第一頁。
	    if((mudfCurrentMenu.MenuID == 11) || (mudfCurrentMenu.MenuID == 12))
	    {
			// 設定選單預設焦點。
			SetMenuDefaultFocus();
			
			// Only menus 11 and 12 get the focus reset and the jump to the first page before
			// recognition starts.
			SamplifyPlayListMenuGoto1thPage();
		}
		
		// The current menu is left before the dialog appears; which leave call runs depends on
		// mbDrawBackgroung, and both are passed false.
		if(mbDrawBackgroung)
	    	LeaveNotPlayingFunctionMenu(false);
	    else
	    	LeaveSimplePlayControlMenu(false);
	    
	    // Volatile flag read by the drawing side; without it the dialog stays invisible until some
	    // other change forces a redraw.
	    mbReflashSurfaceView = true;		// 指定新內容
	}
	
	/**
	 * 更新語音辨識文字訊息於輸入選單。
	 * @param status:語音辨識狀態碼(0:開啟語音辨識器、1:收音中、2:語音辨識結束、
	 *               3:語音辨識失敗)。
	 * @param msg:要更新到選單上的文字。
	 * @param timeout:未使用。
	 */
	public void UpdateSpeechInputMenu(final int status, final String msg, final int timeout) {
		// Guards every later dereference of mudfSpeechInputMenu, which must exist whenever
		// mbfIsActive is true.
		if(!mbfIsActive)
		{
			LOGCAT.ERR("KaraokeMenu", "UI Menu Not Ready!!");
			return;
		}
		
		//當前選單非語音辨識輸入選單時，僅執行要顯示之alert視窗
		if(mudfSpeechInputMenu.IsFocus == false)
		{
			// When the dialog is closed, only a failure (status 3) still reaches the user, as a
			// 5000 ms error message; statuses 0 to 2 are just logged and dropped.
			if(status == 3)
			{
				ErrorMessage(msg, 5000L);
			}
			LOGCAT.ERR("KaraokeMenu", "UpdateSpeechInputMenu", "SpeechInputMenu not focus <Status:" + status + ">.");
			return;
		}
		else
		{
		    // The status is stored before the switch, so the next frame shows the icon and colour
		    // for it even in case 0, which changes nothing else.
		    mudfSpeechInputMenu.OrgCousorIndex = status;
	
		    switch(status)
		    {
		        case 0:
		            break;
		        case 1:   // On recognizer now
		            {
		                mudfSpeechInputMenu.TitleString = msg;     // 更新輸入字串
		                // Each partial result flips UpdateInputText, so the drawn icon alternates
		                // between IconBitmap[1] and [2], making the microphone blink once per
		                // update.
		                if (mudfSpeechInputMenu.UpdateInputText == true)
		                    mudfSpeechInputMenu.UpdateInputText = false;
		                else
		                    mudfSpeechInputMenu.UpdateInputText = true;     
		            }
		            break;
		        case 2:  // Off recognizer now
		            {
		                // 更新輸入字串
		            	mudfSpeechInputMenu.TitleString = msg;
		            	
		            	//語音辨識完成立刻進行查詢，並將查詢頁面更換到第一頁。
		            	mListMenuPageDirection = 1;
		            	// A final result immediately starts a song query with the recognized text
		            	// and resets paging to the first page.
		            	QuerySongBySpeechRecognizer(msg, mListMenuPageDirection);
		            }
		            break;
		        case 3:
				    {
		                mudfSpeechInputMenu.TitleString = msg;   
		            	// Handler() with no arguments binds to the calling thread's Looper, so
		            	// this method must be called on a thread that has one.
		            	new Handler().postDelayed(new Runnable() {
			                    @Override
			                    public void run() {
			                        // Re-checked after 3000 ms because the dialog may have been
			                        // closed or reopened in between; a reopened dialog is back at
			                        // status 0 and is not closed.
			                        if(IsSpeechInputMenuOn() && IsSpeechRecognizeEnd())
			                        {
			        					LOGCAT.DBG(true, "KaraokeMenu", "Speech recognition failed, automatically close the menu");
			                        	
			                        	SpeechInputMenuTurnOFF();
			                        }	
			                    }
			                }, 3000L);
				    }
				    break;
		    }
		    mbReflashSurfaceView = true; 
		}
	}
	
	/**
	 * 取得語音辨識是否結束。
	 * @return true: 語音辨識已結束。
	 */
	public boolean IsSpeechRecognizeEnd() {
		// 結束狀態為語音辨識結束與語音辨識失敗。
		return (mudfSpeechInputMenu.OrgCousorIndex == 2) || (mudfSpeechInputMenu.OrgCousorIndex == 3);
	}

	/**
	 * 取得語音輸入選單是否開啟狀態。
	 * @return true: 開啟狀態。
	 */
	public boolean IsSpeechInputMenuOn() {
		// Returns false rather than reading the dialog while the menu is inactive.
		if(!mbfIsActive)
		{
			LOGCAT.ERR("KaraokeMenu", "IsSpeechInputMenuOn", "UI Menu Not Ready!!");
			return false;
		}
		
		// 開啟狀態回報為目前選單為焦點狀態。
	    return mudfSpeechInputMenu.IsFocus;
	}
	
	/**
	 * 語音輸入對話框繪圖函式。
	 * @param MyCanvas:對話框繪圖物件。
	 */
	private void DrawBitmapSpeechInputMenu(Canvas MyCanvas) {
	    // Create a rectangle to be the background menu bar to the screen which we rest our text
	    RectF r = new RectF();
	    
	    // Every non-1280 width uses coordinates laid out for a 1920-wide surface: box from x 50 to
	    // 1870, text size 56, baseline 110.
	    if(mSurfaceViewWidth != 1280)
	    {
		    // Ended or failed states get a taller grey box so the remote-key help image fits under
		    // the text.
		    if ((mudfSpeechInputMenu.OrgCousorIndex == 2) || (mudfSpeechInputMenu.OrgCousorIndex == 3))
		    {
		        r.set(50, 40, 1870, 190);	 //set the rectangle size
		        mudfSpeechInputMenu.MenuPaint.setARGB(200, 210, 210, 210);  //set transparency and color of the rectangle
		        MyCanvas.drawRoundRect (r, 10, 10, mudfSpeechInputMenu.MenuPaint);   //draw it to the Canvas
		
		        // Anchors the help image 20 px inside the right edge (1870) and 10 px above the
		        // bottom (190) of the box.
		        int iPosi = 1850 - mbitmapIrkeyDescriptionSpeechInputMenuPNG.getWidth();
		        int iPosj = 180 - mbitmapIrkeyDescriptionSpeechInputMenuPNG.getHeight();
		        MyCanvas.drawBitmap(mbitmapIrkeyDescriptionSpeechInputMenuPNG, iPosi, iPosj, null);
		    }
		    else
		    {
		        r.set(50, 40, 1870, 140);	 //set the rectangle size
		        mudfSpeechInputMenu.MenuPaint.setARGB(230, 240, 250, 250);  //set transparency and color of the rectangle
		        MyCanvas.drawRoundRect (r, 10, 10, mudfSpeechInputMenu.MenuPaint);   //draw it to the Canvas
		    }
		
		    // 顯示選單內容
		    mudfSpeechInputMenu.MenuPaint.setTextSize(56);
		    // Centres the text inside the 1820-wide box, e.g. text 1000 px wide gives
		    // (1820-1000)>>1=410, drawn at 460, so its middle lands at 960; text wider than 1820
		    // clamps to 0 and starts at the box's left edge.
		    int iPosi = (1820 - (int)mudfSpeechInputMenu.MenuPaint.measureText(mudfSpeechInputMenu.TitleString)) >> 1;
		    if (iPosi < 0)
		        iPosi = 0;
		
		    // Any status other than 0, 2 or 3 is treated as listening and uses the blinking icon
		    // pair.
		    switch(mudfSpeechInputMenu.OrgCousorIndex)
		    {
		        default:
		            // 收音中
		            mudfSpeechInputMenu.MenuPaint.setARGB(255, 162, 43, 199);
		            if (mudfSpeechInputMenu.UpdateInputText == true)
		                MyCanvas.drawBitmap(mudfSpeechInputMenu.IconBitmap[1].mbitmapNormal, mudfSpeechInputMenu.IconBitmap[1].miXpos, mudfSpeechInputMenu.IconBitmap[1].miYpos, null);   // 語音辨識-Listen on
		            else
		                MyCanvas.drawBitmap(mudfSpeechInputMenu.IconBitmap[2].mbitmapNormal, mudfSpeechInputMenu.IconBitmap[2].miXpos, mudfSpeechInputMenu.IconBitmap[2].miYpos, null);   // 語音辨識-Listen off
		            break;
		        case 0:
		            // 語音辨識等待中
		            mudfSpeechInputMenu.MenuPaint.setARGB(255, 42, 133, 198);
		            MyCanvas.drawBitmap(mudfSpeechInputMenu.IconBitmap[0].mbitmapNormal, mudfSpeechInputMenu.IconBitmap[0].miXpos, mudfSpeechInputMenu.IconBitmap[0].miYpos, null);   // 語音辨識等待中
					break;
		        case 2:
		            // 語音辨識完成
		            mudfSpeechInputMenu.MenuPaint.setARGB(255, 64, 64, 64);
		            MyCanvas.drawBitmap(mudfSpeechInputMenu.IconBitmap[3].mbitmapNormal, mudfSpeechInputMenu.IconBitmap[3].miXpos, mudfSpeechInputMenu.IconBitmap[3].miYpos, null);   // 語音辨識完成
		            break;
		        case 3:
		            // 語音辨識發生錯誤
		            mudfSpeechInputMenu.MenuPaint.setARGB(255, 84, 64, 64);
		            MyCanvas.drawBitmap(mudfSpeechInputMenu.IconBitmap[3].mbitmapNormal, mudfSpeechInputMenu.IconBitmap[3].miXpos, mudfSpeechInputMenu.IconBitmap[3].miYpos, null);   // 語音辨識發生錯誤
		            break;
		    }
            // The text colour is whatever the matching case set just above, so the switch must run
            // before this draw.
            MyCanvas.drawText(mudfSpeechInputMenu.TitleString, iPosi + 50, 110, mudfSpeechInputMenu.MenuPaint);   // 顯示語音辨識文字
	 	}
		else
		{
		    // Same layout scaled for a 1280 width: box from 50 to 1230, help image 20 px and 5 px
		    // inside its bottom-right corner.
		    if ((mudfSpeechInputMenu.OrgCousorIndex == 2) || (mudfSpeechInputMenu.OrgCousorIndex == 3))
		    {
		        r.set(50, 40, 1230, 140);	 //set the rectangle size
		        mudfSpeechInputMenu.MenuPaint.setARGB(200, 210, 210, 210);  //set transparency and color of the rectangle
		        MyCanvas.drawRoundRect (r, 10, 10, mudfSpeechInputMenu.MenuPaint);   //draw it to the Canvas
		
		        int iPosi = 1210 - mbitmapIrkeyDescriptionSpeechInputMenuPNG.getWidth();
		        int iPosj = 135 - mbitmapIrkeyDescriptionSpeechInputMenuPNG.getHeight();
		        MyCanvas.drawBitmap(mbitmapIrkeyDescriptionSpeechInputMenuPNG, iPosi, iPosj, null);
		    }
		    else
		    {
		        r.set(50, 40, 1230, 105);	 //set the rectangle size
		        mudfSpeechInputMenu.MenuPaint.setARGB(230, 240, 250, 250);  //set transparency and color of the rectangle
		        MyCanvas.drawRoundRect (r, 10, 10, mudfSpeechInputMenu.MenuPaint);   //draw it to the Canvas
		    }
		
		    // 顯示選單內容
		    mudfSpeechInputMenu.MenuPaint.setTextSize(48);
		    // Centres within the 1180-wide box; e.g. text 580 px wide gives (1180-580)>>1=300,
		    // drawn at x 350.
		    int iPosi = (1180 - (int)mudfSpeechInputMenu.MenuPaint.measureText(mudfSpeechInputMenu.TitleString)) >> 1;
		    if (iPosi < 0)
		        iPosi = 0;
		
		    switch(mudfSpeechInputMenu.OrgCousorIndex)
		    {
		        default:
		            // 收音中
		            mudfSpeechInputMenu.MenuPaint.setARGB(255, 162, 43, 199);
		            if (mudfSpeechInputMenu.UpdateInputText == true)
		                MyCanvas.drawBitmap(mudfSpeechInputMenu.IconBitmap[1].mbitmapNormal, mudfSpeechInputMenu.IconBitmap[1].miXpos, mudfSpeechInputMenu.IconBitmap[1].miYpos - 4, null);   // 語音辨識-Listen on
		            else
		                MyCanvas.drawBitmap(mudfSpeechInputMenu.IconBitmap[2].mbitmapNormal, mudfSpeechInputMenu.IconBitmap[2].miXpos, mudfSpeechInputMenu.IconBitmap[2].miYpos - 4, null);   // 語音辨識-Listen off
					break;
		        case 0:
		            // 語音辨識等待中
		            mudfSpeechInputMenu.MenuPaint.setARGB(255, 42, 133, 198);
		            MyCanvas.drawBitmap(mudfSpeechInputMenu.IconBitmap[0].mbitmapNormal, mudfSpeechInputMenu.IconBitmap[0].miXpos, mudfSpeechInputMenu.IconBitmap[0].miYpos - 4, null);   // 語音辨識等待中
		            break;
		        case 2:
		            // 語音辨識完成
		            mudfSpeechInputMenu.MenuPaint.setARGB(255, 64, 64, 64);
		            MyCanvas.drawBitmap(mudfSpeechInputMenu.IconBitmap[3].mbitmapNormal, mudfSpeechInputMenu.IconBitmap[3].miXpos, mudfSpeechInputMenu.IconBitmap[3].miYpos - 4, null);   // 語音辨識完成
		            break;
		        case 3:
		            // 語音辨識發生錯誤
		            mudfSpeechInputMenu.MenuPaint.setARGB(255, 84, 64, 64);
		            MyCanvas.drawBitmap(mudfSpeechInputMenu.IconBitmap[3].mbitmapNormal, mudfSpeechInputMenu.IconBitmap[3].miXpos, mudfSpeechInputMenu.IconBitmap[3].miYpos - 4, null);   // 語音辨識發生錯誤
		            break;
		    }
            MyCanvas.drawText(mudfSpeechInputMenu.TitleString, iPosi + 50, 90, mudfSpeechInputMenu.MenuPaint);   // 顯示語音辨識文字
	 	}
	}
	
	/**
	 * 關閉語音輸入選單。
	 */
	public void SpeechInputMenuTurnOFF() {
	    LOGCAT.DBG(true, "KaraokeMenu", "SpeechInputMenuTurnOFF", "Status:" + mudfSpeechInputMenu.OrgCousorIndex);
	    // Only focus is dropped; status, text and bitmaps stay, so IsSpeechRecognizeEnd still
	    // reports the last state and the icons need no reload.
	    mudfSpeechInputMenu.IsFocus = false;
	   
		mbReflashSurfaceView = true;
	}

	/**
	 * 圖片大小調整。
	 * @param res: 資源檔案。
	 * @param resId: 圖片資源代碼。
	 * @param newWidth: 新的寬度。
	 * @param newHeight: 新的高度。
	 * @param isOnlySource: 是否保持原圖片長寬比例縮放圖片。
	 * @return 縮放後圖片物件。
	 */
	public Bitmap ResizeBitmap(Resources res, int resId, int newWidth, int newHeight, boolean isOnlySource) {
		// Loads the full-size resource first; that decoded bitmap is returned as-is if it already
		// has the requested size, and is recycled if a scaled copy replaces it.
		Bitmap theBitmap = BitmapFactory.decodeResource(res,resId);
	    // 目前大小
	    int width = theBitmap.getWidth();
	    int height = theBitmap.getHeight();
	    //原圖一不用縮放
	    if ((newWidth == width)&&(newHeight == height)) {
	    	return theBitmap;
	    }
	    
	    // 建構縮放圖片資料
	    Bitmap resizemap;
	    if(isOnlySource)
	    {
		    // nw is the width matching newHeight and nh the height matching newWidth, both keeping
		    // the source ratio, with +1 before the integer divide.
		    int nw = ( width * newHeight + 1) / height;
		    int nh = ( height * newWidth + 1) / width;
		    // Picks the limit that keeps the image inside the box, e.g. a 200x100 source into
		    // 60x58 gives nw=11601/100=116>60, so it scales to 60 by nh=6001/200=30; a 100x200
		    // source gives nw=29, so it scales to 29x58.
		    if (nw > newWidth)
		    {  // 縮放圖片
		  	    resizemap = Bitmap.createScaledBitmap(theBitmap,newWidth,nh,true);
		    }
		    else
		    {  // 縮放圖片
		  	    resizemap = Bitmap.createScaledBitmap(theBitmap,nw,newHeight,true);
		    }
	    }
	    else
	    {
	    	resizemap = Bitmap.createScaledBitmap(theBitmap,newWidth,newHeight,true);
	    }

	    // 縮放結果與原圖相同時不可釋放
	    if (resizemap != theBitmap) {
	    	theBitmap.recycle();
	    }

	    return resizemap;
	}
	
	/**
	 * Paints the member-information screen over the menu background: title, account, service
	 * status, app and song-database versions, MAC address, optional external-drive capacity, then
	 * a row of buttons whose label and highlight come from mudfVersionMenu.
	 */
	private void DrawBitmapMemberInfoMenu(Canvas myCanvas) {
	    int iPosj;		//顯示資訊列位置(Y)
	    int iTitleXPos, iTitleYPos, iTitleTextSize, iItemXPos, iLineHeight, iItemHeight;
	    
	    // Two fixed layouts; on the larger one the text lines fall at y 160, 222, 284 and 346,
	    // each one line height (62) below the last.
	    if (mSurfaceViewWidth != 1280)
	    {
	        iPosj = 160;
	        iLineHeight = 62;
	        iTitleXPos = 435;
	        iTitleTextSize = 60;
	        iItemXPos = 60;
	        iItemHeight = 50;
	        iTitleYPos = 80;
	    }
	    else
	    {
	        iTitleTextSize = 40;
	        iTitleXPos = 260;
	        iLineHeight = 38;
	        iPosj = 90;
	        iItemXPos = 30;
	        iItemHeight = 30;
	        iTitleYPos = 50;
	    }
	    
	    // 顯示背景
	    myCanvas.drawBitmap(mbitmapKaraokeMenuBgPNG, 0, 0, null);
	    mudfVersionMenu.MenuPaint.setTextSize(iTitleTextSize);
	    mudfVersionMenu.MenuPaint.setARGB(255, 200, 200, 200);
	    myCanvas.drawText(mContext.getString(R.string.menu_title_of_member_information), iTitleXPos, iTitleYPos, mudfVersionMenu.MenuPaint);      //   會員資訊

	    mudfVersionMenu.MenuPaint.setTextSize(iItemHeight);
	    // 顯示會員資訊
	    
		String strMemberStatus;
		String strItemContent;
		
        strMemberStatus  = mContext.getString(R.string.menu_item_of_customer_no) + mGlobalVariable.UserInfo.Account;
        myCanvas.drawText(strMemberStatus, iItemXPos, iPosj, mudfVersionMenu.MenuPaint);
		// MemberStatus 0, 1 and 2 each pick a status line and the label of the first button; any
		// other value shows an unknown status, logs an error, and offers the same button label as
		// status 0.
		switch (mGlobalVariable.MemberStatus) {
			case 0:
				strMemberStatus =mContext.getString(R.string.menu_item_of_trial_service);
				strItemContent=mContext.getString(R.string.item_name_of_order_service);
				break;

			case 1:
				strMemberStatus =mContext.getString(R.string.menu_item_of_service_has_expired);
				strItemContent=mContext.getString(R.string.item_name_of_renewal_service);
				break;

			case 2:
				strMemberStatus =mContext.getString(R.string.menu_item_of_service_expiration_date) + mGlobalVariable.ServiceEndDate;
				strItemContent=mContext.getString(R.string.item_name_of_renewal_service);
				break;

			default:
				strMemberStatus =mContext.getString(R.string.menu_item_of_unknown_service_status);
				strItemContent=mContext.getString(R.string.item_name_of_order_service);
				LOGCAT.ERR("KaraokeMenu", "DrawBitmapMemberInfoMenu", "invalid member status.");
				break;
		}

        iPosj+=iLineHeight;
        myCanvas.drawText(strMemberStatus, iItemXPos, iPosj, mudfVersionMenu.MenuPaint);
        
		// 顯示 APP version
		String strAppVersion;      
		strAppVersion  = mContext.getString(R.string.menu_item_of_app_version) + mGlobalVariable.AppVersion;
        iPosj+=iLineHeight;
        myCanvas.drawText(strAppVersion, iItemXPos, iPosj, mudfVersionMenu.MenuPaint);
        
		// 顯示資料庫版本
		String strDBVersion;

		// The database version comes from shared preferences, with an empty string when none is
		// stored.
		String strDatabaseVersion = SharePrefUtils.GetString(mContext,
				R.string.shared_preferences_key_UserMember_DB_Version,"");

		strDBVersion  = mContext.getString(R.string.menu_item_of_song_database_version) + strDatabaseVersion;
        iPosj+=iLineHeight;
        myCanvas.drawText(strDBVersion, iItemXPos, iPosj, mudfVersionMenu.MenuPaint);
        
		// 顯示 MAC Address
		String strMACAddr;
		strMACAddr  = mContext.getString(R.string.menu_item_of_MAC_address) + NetworkUtils.GetMACaddress();
        iPosj+=iLineHeight;
        myCanvas.drawText(strMACAddr, iItemXPos, iPosj, mudfVersionMenu.MenuPaint);
		
		// 額外支援外接式硬碟
		if(mGlobalVariable.IsSupportPelrotixHD== true) {
			String szHDCapacity;
			if (mGlobalVariable.HD1 != null) {
				String SizeString = StorageDevice
						.BytesToString(mGlobalVariable.HD1.GetTotalBytes());
				szHDCapacity = mContext.getString(R.string.menu_item_of_external_storage_capacity, SizeString);
			} else {
				szHDCapacity = mContext
						.getString(R.string.menu_item_of_external_storage_not_found);
			}
			myCanvas.drawText(szHDCapacity, iItemXPos, iPosj + iLineHeight, mudfVersionMenu.MenuPaint);
		}        
        
       
		// 顯示功能按鍵
		int iItemNum = mudfVersionMenu.ItemsOnMenu;		// 選單項目總數
		int iCuridx = mudfVersionMenu.CousorIndex; 		// 目前游標位置
		
		// The button row starts a few item heights in from the left (60+150=210 or 30+120=150) and
		// sits a fixed margin above the bottom of the background image.
		if (mSurfaceViewWidth != 1280)
	    {
				iTitleXPos = iItemXPos + (iItemHeight * 3);
				iTitleYPos = mbitmapKaraokeMenuBgPNG.getHeight() - iItemHeight - 60;
	    }
	    else
	    {
				iTitleXPos = iItemXPos + (iItemHeight * 4);
				iTitleYPos = mbitmapKaraokeMenuBgPNG.getHeight() - iItemHeight - 45;
	    }

		// 選單內容填入
		mudfVersionMenu.ItemContent[0].ItemContent = strItemContent;
		mudfVersionMenu.ItemContent[1].ItemContent = mContext.getString(R.string.item_name_of_enable_scratch_card_number);
		mudfVersionMenu.ItemContent[2].ItemContent = mContext.getString(R.string.item_name_of_return);
 
		// 取得功能鍵文字訊息
		RectF myrect = new RectF();
		myrect.top = iTitleYPos;
		// Each button is iItemHeight+30 tall, and the text baseline at iItemHeight+10 below its
		// top keeps the label inside it.
		myrect.bottom = iTitleYPos + iItemHeight + 30;
		for (int i = 0; i < iItemNum; i++) {
		    int textWidth = 0;
		    String myString = mudfVersionMenu.ItemContent[i].ItemContent;   // 取目前的選單內容
		    
		    myrect.left     = iTitleXPos;
		    myrect.right = myrect.left + mudfVersionMenu.MenuPaint.measureText(myString) + 30.0f;
		    // Buttons are laid out left to right: the box is text width+30 wide and the next one
		    // starts 25 px after it, e.g. text 200 px wide gives a box from L to L+230 and the
		    // next box at L+255.
		    textWidth = (int) (myrect.right - myrect.left + 25);
		    // Only the item at CousorIndex gets the yellow box with dark text; all others get a
		    // dark box with light text.
		    if (i == iCuridx)   // 目前的選項
		    {    // 顯示選反底
		        mudfVersionMenu.MenuPaint.setARGB(255, 220, 220, 0); //ARGB(透明度, red, green, blue)
		        myCanvas.drawRoundRect (myrect, 10, 10, mudfVersionMenu.MenuPaint);   //draw it to the Canvas
		
		        mudfVersionMenu.MenuPaint.setARGB(255, 22, 16, 77);   // so it will show up on top of the rectangle
		        myCanvas.drawText(myString, iTitleXPos + 15,iTitleYPos + iItemHeight + 10,mudfVersionMenu.MenuPaint);
		    }
		    else    // 不是目前的選項(非焦點的選單項目)
		    {    // 顯示非選反底
		        mudfVersionMenu.MenuPaint.setARGB(255, 52, 46, 107); //ARGB(透明度, red, green, blue)
		        myCanvas.drawRoundRect (myrect, 10, 10, mudfVersionMenu.MenuPaint);   //draw it to the Canvas
		
		        mudfVersionMenu.MenuPaint.setARGB(255, 220, 220, 220);   // so it will show up on top of the rectangle
		        myCanvas.drawText(myString, iTitleXPos + 15,iTitleYPos + iItemHeight + 10,mudfVersionMenu.MenuPaint);
		    }
		    iTitleXPos += textWidth; // 下個選單選項的起始繪圖位置
		}

	}
	
	
	
	//更新會員資訊
	public void UpdateMemberInfo()
	{
		// Only raises the flag; the member information is refreshed later by whatever code reads
		// and clears mUpdateMemberInfoFlag.
		mUpdateMemberInfoFlag = true;
	}
	
	/**
	 * Stores the handler as given; null is accepted and is also the initial value.
	 */
	public void setHandler(Handler handler) {
		mHandler = handler;
	}
	
}

/*
 * Renders a paged list menu onto a SurfaceView: a panel background, a title, one row per visible
 * item, a page counter, and page-up/page-down icons. All content comes from one shared
 * KaraokeMenuInfo object, which holds the items, the cursor, the page counters, the page flags and
 * a Paint. DrawSongDataManagePackageFileListMenu draws a single frame onto a canvas the caller
 * passes in, with the panel at the canvas origin. DrawSongDataManagePackageFileListMenu1 locks the
 * holder's own canvas and redraws the whole screen in a loop. In that loop it offsets everything
 * by Karaoke_Menu_X/Y and adds a tip line. Both paths pick their layout numbers from
 * mSurfaceViewWidth, and both need every bitmap field loaded before they draw.
 */
package com.Pelrotix.Pelrotix.ui.menu;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class KaraokeMenu extends SurfaceView implements SurfaceHolder.Callback, Runnable {
	/**
	 * Only the looping path draws this, full-screen at 0,0 and beneath the panel.
	 */
	private Bitmap mbitmapBackGroundPNG;
	/**
	 * Read on every frame; its Paint is shared and mutated by each drawText sequence below.
	 */
	private KaraokeMenuInfo mudfSongDataManagePackageFileListMenu;
	private Bitmap mbitmapKaraokeMenuBgPNG;
	/**
	 * Top-left of the panel on the surface; the looping path adds these to every coordinate, so
	 * moving the panel only means changing these two values.
	 */
	private int Karaoke_Menu_X = 265, Karaoke_Menu_Y = 87;
	private Bitmap mbitmapPageUpGuideIcon, mbitmapPageDownGuideIcon;
	private SurfaceHolder mSurfaceHolder = null;
	/**
	 * Only exactly 1280 selects the compact layout; every other width, including 0, uses the
	 * larger numbers.
	 */
	private int mSurfaceViewWidth;
	
	/**
	 * Pairs a row's highlighted and normal images with the row's top-left position, measured
	 * relative to the panel.
	 */
	private class BitmapItem {
		public Bitmap mbitmapHighLight = null, mbitmapNormal = null;
		public int miXpos = 0, miYpos = 0;
		
		BitmapItem() {}
		
		/**
		 * Each reference is nulled after recycle, so a second call skips both branches and does
		 * nothing.
		 */
		public void Release() {
			if (mbitmapHighLight != null) {
				mbitmapHighLight.recycle();
				mbitmapHighLight = null;
			} // if
			
			if (mbitmapNormal != null) {
				mbitmapNormal.recycle();
				mbitmapNormal = null;
			} // if
		} // Release()
	} // BitmapItem
	
	/**
	 * Draws one frame without locking or posting, so the caller must own and release the canvas.
	 */
	private void DrawSongDataManagePackageFileListMenu(Canvas canvas) {
		int X;
		int NewArrivalX = 40, NewArrivalY = 56, TextSize = 50, PageTextSize = 30;
		int Title_X = 315,  Title_Y = 80, Page_Y = 80, xoffset = 800;
		int PageUpIcon_Y = 26, PageDownIcon_Y = 60;
		int title_FontSize = 60;
		
		Canvas c = canvas;
		
		// The compact layout shrinks every size and offset; for example, the value column moves
		// from 800 to 550 px right of the row.
		if (mSurfaceViewWidth == 1280) {
			NewArrivalX = 50;
			NewArrivalY = 38;
			TextSize = 38;
			PageTextSize = 26;
			Title_X = 190;
			Title_Y = 55; Page_Y = 60; xoffset = 550;
			PageUpIcon_Y = 12; PageDownIcon_Y = 40;
			title_FontSize = 40;
		} // if
		
		// The Paint is shared, so each text below sets its colour and size first; reordering these
		// calls would draw text in the previous style.
		Paint MenuPaint = mudfSongDataManagePackageFileListMenu.MenuPaint;
		c.drawBitmap(mbitmapKaraokeMenuBgPNG, 0, 0, null);
		
		// Title
		MenuPaint.setARGB(255, 212, 212,212); 
		MenuPaint.setTextSize(title_FontSize);
		c.drawText("\u6b4c\u66f2\u7ba1\u7406\u6a94\u6848\u9078\u55ae", Title_X, Title_Y, MenuPaint);
		
		
		MenuPaint.setTextSize(TextSize);
		
		for (int Index = 0; Index < mudfSongDataManagePackageFileListMenu.ItemsOnMenu; Index++) {
			BitmapItem Bitmap = mudfSongDataManagePackageFileListMenu.ItemBitmap[Index];
			DisplayRecordContent ItemContent = mudfSongDataManagePackageFileListMenu.ItemContent[Index];
			
			// Only the cursor row gets the highlight image and two colours, one for its item name
			// and one for its value; other rows draw both texts in one grey.
			if (Index == mudfSongDataManagePackageFileListMenu.CousorIndex) {
				c.drawBitmap(Bitmap.mbitmapHighLight, Bitmap.miXpos, Bitmap.miYpos, null);
				
				MenuPaint.setARGB(255, 255, 248, 120);
				c.drawText(ItemContent.SetupItem, Bitmap.miXpos + NewArrivalX, Bitmap.miYpos + NewArrivalY, MenuPaint);
				
				MenuPaint.setARGB(255, 0, 196, 0);
				c.drawText( ItemContent.SetupContent , Bitmap.miXpos + xoffset, Bitmap.miYpos + NewArrivalY, MenuPaint);
			} else {
				c.drawBitmap(Bitmap.mbitmapNormal, Bitmap.miXpos, Bitmap.miYpos, null);
				
				MenuPaint.setARGB(255, 200, 200, 200);
				c.drawText(ItemContent.SetupItem, Bitmap.miXpos + NewArrivalX, Bitmap.miYpos + NewArrivalY, MenuPaint);
				c.drawText(ItemContent.SetupContent, Bitmap.miXpos + xoffset, Bitmap.miYpos + NewArrivalY, MenuPaint);
			} // if
		} // for
		
		String szPageDesc = null;
		
		MenuPaint.setARGB(255, 130, 210, 250); 
		MenuPaint.setTextSize(PageTextSize);
		szPageDesc = "\u7b2c" + mudfSongDataManagePackageFileListMenu.CurrentPage + "\u9801/\u5171"
				   + mudfSongDataManagePackageFileListMenu.TotalPages + "\u9801";
		
		// The counter is right-aligned against the icon column. For example, with a 750 px panel,
		// text 120 px wide and a 24 px icon, X = 750 − 128 − 54 = 568. The icon then starts at 568
		// + 120 + 10 = 698.
		int TextWidth = (int)MenuPaint.measureText(szPageDesc); // Text 寬度
		X = mbitmapKaraokeMenuBgPNG.getWidth();
		X -= TextWidth + 8;
		X -= mbitmapPageUpGuideIcon.getWidth() + 30;
		
		c.drawText(szPageDesc, X , Page_Y, MenuPaint);
		
		// Both icons share the same x and are stacked only by PageUpIcon_Y and PageDownIcon_Y.
		if (mudfSongDataManagePackageFileListMenu.PageUpFlag == true)
			c.drawBitmap(mbitmapPageUpGuideIcon, X + TextWidth + 10, PageUpIcon_Y, null);
		
		if (mudfSongDataManagePackageFileListMenu.PageDownFlag == true)
			c.drawBitmap(mbitmapPageDownGuideIcon, X + TextWidth + 10, PageDownIcon_Y, null);
	} // DrawSongDataManagePackageFileListMenu()
	
		
	/**
	 * Blocks its thread and redraws the whole screen about every 200 ms until FullDrawFlag reads
	 * false. Each pass locks the canvas, draws, and posts.
	 */
	private void DrawSongDataManagePackageFileListMenu1() {
		int X;
		int NewArrivalX, NewArrivalY, TextSize;
		int Title_X, Title_Y, Page_Y, xoffset;
		int PageUpIcon_Y, PageDownIcon_Y;
		int TipsX, TipsY;  // 提示訊息的位置座標 , (左下角)
		int PageTextSize;
		int title_FontSize;
		Paint MenuPaint = mudfSongDataManagePackageFileListMenu.MenuPaint;
		Canvas c = null;
		
		while (mudfSongDataManagePackageFileListMenu.FullDrawFlag == true) {
			try {
				// Returns null while the surface is unavailable; that pass then draws nothing but
				// still sleeps and retries.
				c = mSurfaceHolder.lockCanvas();
				
				if (c != null) {
					// The layout is re-chosen on every pass, so a width change shows on the next
					// frame. At 1280 the title lands at 265+190 = 455, 87+55 = 142.
					if(mSurfaceViewWidth == 1280) {
						NewArrivalX = 50;
						Title_X = Karaoke_Menu_X + 190;
						Title_Y = Karaoke_Menu_Y + 55; Page_Y = 60; xoffset = 550;
						PageUpIcon_Y = 12; PageDownIcon_Y = 40;
						TextSize = 38;
						PageTextSize = 26;
						NewArrivalY = 38;
						title_FontSize = 40;
						// Negative, so the tip line starts 25 px left of the panel's edge.
						TipsX = -25;
						TipsY = 460;
					} else {
						NewArrivalX = 40;
						Title_X = Karaoke_Menu_X + 315;
						Title_Y = Karaoke_Menu_Y + 80; Page_Y = 80; xoffset = 800;
						PageUpIcon_Y = 26; PageDownIcon_Y = 60;
						TextSize = 50;
						PageTextSize = 30;
						NewArrivalY = 56;
						title_FontSize = 60;
						TipsX = 159;
						TipsY = 540;
					} // if
					
					// Draw Background
					c.drawBitmap(mbitmapBackGroundPNG, 0, 0, null);
					c.drawBitmap(mbitmapKaraokeMenuBgPNG, Karaoke_Menu_X, Karaoke_Menu_Y, null);
					
					// Title
					MenuPaint.setARGB(255, 212, 212,212); 
					MenuPaint.setTextSize(title_FontSize);
					c.drawText("\u6b4c\u66f2\u7ba1\u7406\u6a94\u6848\u9078\u55ae", Title_X, Title_Y, MenuPaint);
					MenuPaint.setTextSize(TextSize);
					
					for (int Index = 0; Index < mudfSongDataManagePackageFileListMenu.ItemsOnMenu; Index++) {
						BitmapItem Bitmap = mudfSongDataManagePackageFileListMenu.ItemBitmap[Index];
						DisplayRecordContent ItemContent = mudfSongDataManagePackageFileListMenu.ItemContent[Index];
						
						if (Index == mudfSongDataManagePackageFileListMenu.CousorIndex) {
							// 此 MenuItem 被高亮
							c.drawBitmap(Bitmap.mbitmapHighLight, Karaoke_Menu_X + Bitmap.miXpos, Karaoke_Menu_Y + Bitmap.miYpos, null);
							
							MenuPaint.setARGB(255, 255, 248, 120);
							c.drawText(ItemContent.SetupItem, Karaoke_Menu_X + Bitmap.miXpos + NewArrivalX, Karaoke_Menu_Y + Bitmap.miYpos + NewArrivalY, MenuPaint);
							MenuPaint.setARGB(255, 0, 196, 0);
							c.drawText(ItemContent.SetupContent, Karaoke_Menu_X + Bitmap.miXpos + xoffset, Karaoke_Menu_Y + Bitmap.miYpos + NewArrivalY, MenuPaint);
						} else {
							// 此 MenuItem 沒被高亮
							c.drawBitmap(Bitmap.mbitmapNormal, Karaoke_Menu_X + Bitmap.miXpos, Karaoke_Menu_Y + Bitmap.miYpos, null);
							
							MenuPaint.setARGB(255, 200, 200, 200);
							c.drawText(ItemContent.SetupItem, Karaoke_Menu_X + Bitmap.miXpos + NewArrivalX, Karaoke_Menu_Y + Bitmap.miYpos + NewArrivalY, MenuPaint);
							c.drawText(ItemContent.SetupContent, Karaoke_Menu_X + Bitmap.miXpos + xoffset, Karaoke_Menu_Y + Bitmap.miYpos + NewArrivalY, MenuPaint);
						} // if
					} // for
					
					MenuPaint.setARGB(255, 130, 210, 250); 
					MenuPaint.setTextSize(PageTextSize);
					String szPageDesc = "\u7b2c" + mudfSongDataManagePackageFileListMenu.CurrentPage + "\u9801/\u5171" + mudfSongDataManagePackageFileListMenu.TotalPages + "\u9801";
					
					int TextWidth = (int)MenuPaint.measureText(szPageDesc); // Text 寬度
					X = mbitmapKaraokeMenuBgPNG.getWidth();
					X -= TextWidth + 8;
					X -= mbitmapPageUpGuideIcon.getWidth() + 30;
					
					c.drawText(szPageDesc, Karaoke_Menu_X + X , Karaoke_Menu_Y + Page_Y, MenuPaint);
					
					
					if (mudfSongDataManagePackageFileListMenu.PageUpFlag == true)
						c.drawBitmap(mbitmapPageUpGuideIcon, Karaoke_Menu_X + X + TextWidth + 10, Karaoke_Menu_Y + PageUpIcon_Y, null);
					
					if (mudfSongDataManagePackageFileListMenu.PageDownFlag == true)
						c.drawBitmap(mbitmapPageDownGuideIcon, Karaoke_Menu_X + X + TextWidth + 10, Karaoke_Menu_Y + PageDownIcon_Y, null);
					
					MenuPaint.setTextSize(36);  
					MenuPaint.setARGB(255,120,210,255);
					c.drawText("\u6309\u300c\u4e0a\u5c64\u300d\u6216\u300c\u8fd4\u56de\u300d\u9375\uff0c\u96e2\u958b\u6b4c\u66f2\u7ba1\u7406\u6a94\u6848\u9078\u55ae", Karaoke_Menu_X + TipsX, Karaoke_Menu_Y + TipsY, MenuPaint); 
				} // if
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("PELROTIX", "DrawSongDataManageInitMessage() Exception!");
			} finally {
				if (c != null) 
					mSurfaceHolder.unlockCanvasAndPost(c);
			} // try
			
			// 讓別的 Task 有機會跑
			try {
				// The pause throttles redraws; an interruption is logged and the loop goes back to
				// checking FullDrawFlag.
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
				Log.e("PELROTIX", "DrawSongDataManageMessage() InterruptedException!");
			} // try
		} // while
	} // DrawSongDataManagePackageFileListMenu1()
} // KaraokeMenu

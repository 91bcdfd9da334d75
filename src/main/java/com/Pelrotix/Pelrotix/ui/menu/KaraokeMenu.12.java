/*
 * Renders karaoke menu screens onto a SurfaceView canvas: a file browser list, a song-number input
 * list, a singer list and four popup function menus. Each list draw method first picks layout
 * constants by whether the surface width is exactly 1280. When the menu's FullDrawFlag is set, it
 * paints the background, title, page indicator and every row, then clears the flag. Otherwise it
 * repaints only the previous and current cursor rows over what the canvas already holds. Menus
 * share state through KaraokeMenuInfo objects, which hold cursor indices, page counts, one Paint
 * and the per-row BitmapItem entries. That Paint is mutated on every draw, so each text draw sets
 * its own color and size first.
 */
package com.Pelrotix.Pelrotix.ui.menu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.Pelrotix.Pelrotix.CONFIG;

/**
 * Draw methods here are private and take the target Canvas as a parameter, so the caller chooses
 * when a frame is locked and posted.
 */
public class KaraokeMenu extends SurfaceView implements SurfaceHolder.Callback, Runnable {
	
	/**
	 * Full-screen menu background and popup backgrounds; the popups are centred against the full
	 * background's size, not against the surface size.
	 */
	private Bitmap mbitmapKaraokeMenuBgPNG, mbitmapSongListFunctionMenuBgPNG,
				   mbitmapMyFavorityFunctionMenuBgPNG;
	/**
	 * The page arrows share one column beside the page text. The LongClick key-description
	 * bitmap's height also sets the vertical position of the bottom key-hint bar.
	 */
	private Bitmap mbitmapPageUpGuideIcon, mbitmapPageDownGuideIcon,
				   mbitmapIrkeyDescriptionLongClickSongListMenuPNG0,
				   mbitmapIrkeyDescriptionModifyPNG, mbitmapIrkeyDescriptionInsertPNG;
	/**
	 * One state object per screen; the draw methods read cursor, page and focus fields from them
	 * and clear FullDrawFlag after a full repaint.
	 */
	private KaraokeMenuInfo mudfSongNoInputMenu, mudfSongListFunctionMenu,
	                        mudfFileBrowserMenu, mudfFileBrowserFunctionMenu,
	                        mudfMyFavorityFunctionMenu,
	                        mudfUserBgVideoManageFunctionMenu;
	/**
	 * A width of exactly 1280 selects the compact layout constants; any other width, including
	 * unset zero, selects the larger ones.
	 */
	private int mSurfaceViewWidth, mSurfaceViewHeight;

	/**
	 * One menu row: a highlighted and a normal bitmap drawn at the same absolute top-left
	 * position, so swapping them repaints the row in place.
	 */
	private class BitmapItem{
		public Bitmap  mbitmapHighLight, mbitmapNormal;
		public int    miXpos, miYpos;

		BitmapItem()
		{
			mbitmapHighLight = null;
			mbitmapNormal    = null;
			miXpos           = 0;
			miYpos           = 0;
		}

		/**
		 * Each bitmap is recycled and nulled only if present, so calling Release twice does
		 * nothing the second time.
		 */
		public void Release()
		{
			if(mbitmapHighLight != null)
			{
				mbitmapHighLight.recycle();
				mbitmapHighLight = null;
			}

			if(mbitmapNormal != null)
			{
				mbitmapNormal.recycle();
				mbitmapNormal    = null;
			}
		}
	}

    /**
     * Full path draws background, title, page indicator and all rows; partial path redraws only
     * the rows whose highlight changed.
     */
    private void DrawBitmapFileBrowserMenu(Canvas c)
    {
		int PageUpY,PageDownY,PageSize,StartString,EmptyX,EmptyY;
		int TitleX,TitleY,TitleSize,SystemX,SystemY;
		
		// Example: at width 1280 the title is 40 px at y 60; at any other width it is 60 px at y
		// 80, with the page arrows and empty notice moved to match.
		if(mSurfaceViewWidth != 1280){
			// SystemX, the background width, is the right edge that the page indicator is aligned
			// against.
			SystemX = mbitmapKaraokeMenuBgPNG.getWidth();
			SystemY = mbitmapKaraokeMenuBgPNG.getHeight()-mbitmapIrkeyDescriptionLongClickSongListMenuPNG0.getHeight();
			
			PageUpY = 22;
			PageDownY = 58;
			
			PageSize = 30;
			
			StartString = 72;
			
			EmptyX = 315;
			EmptyY = 300;
		    
		    TitleX = 40;
			TitleY = 80;
			TitleSize = 60;
			
		}else{			
			SystemX = mbitmapKaraokeMenuBgPNG.getWidth();
			SystemY = mbitmapKaraokeMenuBgPNG.getHeight()-mbitmapIrkeyDescriptionLongClickSongListMenuPNG0.getHeight();
			
			PageUpY = 12;
			PageDownY = 40;
			
			PageSize = 26;
			
			StartString = 60;
			
			EmptyX = 160;
			EmptyY = 200;
		    
		    TitleX = 40;
			TitleY = 60;
			TitleSize = 40;
		}
		
    	if(mudfFileBrowserMenu.FullDrawFlag)
    	{
    		c.drawBitmap(mbitmapKaraokeMenuBgPNG, 0, 0, null);
    		
    		// Opaque light grey for the title; the same Paint is reused below, so later text must
    		// reset the color.
    		mudfFileBrowserMenu.MenuPaint.setARGB(255, 212, 212, 212);
    		mudfFileBrowserMenu.MenuPaint.setTextSize(TitleSize);
    		c.drawText(mudfFileBrowserMenu.TitleString,TitleX,TitleY,mudfFileBrowserMenu.MenuPaint);
    		

    		// Rows and page arrows are drawn only when the folder has entries; otherwise the else
    		// branch shows a notice and a fixed zero page count.
    		if(mudfFileBrowserMenu.ItemsOnMenu > 0)
    		{
    			mudfFileBrowserMenu.MenuPaint.setARGB(255, 130, 210, 250);
    			mudfFileBrowserMenu.MenuPaint.setTextSize(PageSize);

    			String mPageString = "第" + mudfFileBrowserMenu.CurrentPage + "頁/共" + mudfFileBrowserMenu.TotalPages + "頁"; 
    			int    mPageStringWidth = (int)mudfFileBrowserMenu.MenuPaint.measureText(mPageString);
    			// Right-aligns the text plus an 8 px gap, the arrow icon and a 30 px margin.
    			// Example: SystemX 1280, text 150, icon 40 gives StartX 1052, icon at 1210, ending
    			// 30 px short of 1280.
    			int    StartX = SystemX-mPageStringWidth-8-mbitmapPageUpGuideIcon.getWidth()-30;
    			
    			c.drawText(mPageString, 
    		               StartX,StartString, mudfFileBrowserMenu.MenuPaint);
    		               
    		    // Both arrows use the same x, just right of the page text, and differ only in
    		    // PageUpY and PageDownY.
    		    if(mudfFileBrowserMenu.PageUpFlag)
    		    	c.drawBitmap(mbitmapPageUpGuideIcon, StartX+mPageStringWidth+8, PageUpY, null);
    		    if(mudfFileBrowserMenu.PageDownFlag)
    		    	c.drawBitmap(mbitmapPageDownGuideIcon, StartX+mPageStringWidth+8, PageDownY, null);
    			
    			for(int ItemIndex = 0; ItemIndex < mudfFileBrowserMenu.ItemsOnMenu; ItemIndex ++)
    			{
    				// A row is highlighted only when it is under the cursor and the menu has
    				// focus; without focus every row is drawn normal.
    				if(ItemIndex == mudfFileBrowserMenu.CousorIndex && mudfFileBrowserMenu.IsFocus)
    				{
    					// Records which row was last drawn highlighted during a full repaint.
    					mudfFileBrowserMenu.HighLightCousorIndex = mudfFileBrowserMenu.CousorIndex;
    					DrawBitmapFileBrowserItem(mudfFileBrowserMenu, ItemIndex, true, c);
    				}
    				else{
    					DrawBitmapFileBrowserItem(mudfFileBrowserMenu, ItemIndex, false, c);
    				}
    			}
    		}else{
    			// Empty folder: the notice uses the title paint settings
    			c.drawText("找不到檔案與目錄", EmptyX, EmptyY,mudfFileBrowserMenu.MenuPaint);
    		    
    		    // The page text is switched back to grey at page size only after the notice, which
    		    // was drawn with the title settings.
    		    mudfFileBrowserMenu.MenuPaint.setARGB(255, 212, 212, 212);
    		    mudfFileBrowserMenu.MenuPaint.setTextSize(PageSize);
    		    
    		    String mPageString = "第0頁/共0頁"; 
    			int    mPageStringWidth = (int)mudfFileBrowserMenu.MenuPaint.measureText(mPageString);
    			int    StartX = SystemX-mPageStringWidth-8-mbitmapPageUpGuideIcon.getWidth()-30;
    		    
    			c.drawText(mPageString, 
    		               StartX,StartString, mudfFileBrowserMenu.MenuPaint);
    		}

    		// Clearing the flag makes the next call take the partial path, so a caller must set it
    		// again after a page change or any change outside the cursor rows.
    		mudfFileBrowserMenu.FullDrawFlag = false;
    	}else{
    		// An empty list has no rows to index, so the partial path draws nothing.
    		if(mudfFileBrowserMenu.ItemsOnMenu == 0)
    			return;

    		// Old row is drawn normal before the new row is drawn highlighted; if both indices are
    		// equal, the highlighted draw comes last and wins.
    		if(mudfFileBrowserMenu.IsFocus){
    			DrawBitmapFileBrowserItem(mudfFileBrowserMenu, mudfFileBrowserMenu.OrgCousorIndex, false, c);
    			DrawBitmapFileBrowserItem(mudfFileBrowserMenu, mudfFileBrowserMenu.CousorIndex, true, c);
    		}else{
    			// Losing focus redraws the cursor row normal, removing its highlight without
    			// repainting the rest.
    			DrawBitmapFileBrowserItem(mudfFileBrowserMenu, mudfFileBrowserMenu.CousorIndex, false, c);
    		}
    	}
    }

    private void DrawBitmapSongNoInputMenu(Canvas c)
    {
		int PageUpY,PageDownY,PageSize,StartString,LogoY;
		int TitleX,TitleY,TitleSize;
		
		if(mSurfaceViewWidth != 1280){
			// The key-hint bar sits above the bottom edge by its own height plus 15 px, or plus 8
			// px in the 1280 layout.
			LogoY = mbitmapKaraokeMenuBgPNG.getHeight()-mbitmapIrkeyDescriptionLongClickSongListMenuPNG0.getHeight()-15;
			
			PageUpY = 22;
			PageDownY = 58;
			
			PageSize = 30;
			
			StartString = 72;
		    
		    TitleX = 40;
			TitleY = 80;
			TitleSize = 60;
			
		}else{		
			LogoY = mbitmapKaraokeMenuBgPNG.getHeight()-mbitmapIrkeyDescriptionLongClickSongListMenuPNG0.getHeight()-8;
			
			PageUpY = 12;
			PageDownY = 40;
			
			PageSize = 26;
			
			StartString = 60;
		    
		    TitleX = 40;
			TitleY = 60;
			TitleSize = 40;
		}
		
    	if(mudfSongNoInputMenu.FullDrawFlag)
    	{
    		c.drawBitmap(mbitmapKaraokeMenuBgPNG, 0, 0, null);
    		
    		mudfSongNoInputMenu.MenuPaint.setARGB(255, 212, 212, 212);
    		mudfSongNoInputMenu.MenuPaint.setTextSize(TitleSize);
    		c.drawText(mudfSongNoInputMenu.TitleString,TitleX,TitleY,mudfSongNoInputMenu.MenuPaint);
    		
    		// Unlike the file browser, the page indicator and arrows appear only when there is
    		// more than one page.
    		if(mudfSongNoInputMenu.TotalPages > 1)
    		{
    			// Only the size changes here, so the page text keeps the grey set for the title.
    			mudfSongNoInputMenu.MenuPaint.setTextSize(PageSize);
    			String mPageString = "第" + mudfSongNoInputMenu.CurrentPage + "頁/共" + mudfSongNoInputMenu.TotalPages + "頁"; 
    			int    mPageStringWidth = (int)mudfSongNoInputMenu.MenuPaint.measureText(mPageString);
    			int    StartX = mbitmapKaraokeMenuBgPNG.getWidth()-mPageStringWidth-8-mbitmapPageUpGuideIcon.getWidth()-30;
    			
    			c.drawText(mPageString, 
    		               StartX,StartString, mudfSongNoInputMenu.MenuPaint);
    		               
    		    if(mudfSongNoInputMenu.PageUpFlag)
    		    	c.drawBitmap(mbitmapPageUpGuideIcon, StartX+mPageStringWidth+8, PageUpY, null);
    		    	
    		    if(mudfSongNoInputMenu.PageDownFlag)
    		    	c.drawBitmap(mbitmapPageDownGuideIcon, StartX+mPageStringWidth+8, PageDownY, null);
    		}

    		// Rows up to ItemsOnMenu show content; the second loop continues from the same index,
    		// so every one of the first five slots is painted exactly once.
    		int ItemIndex = 0;
    		while(ItemIndex < mudfSongNoInputMenu.ItemsOnMenu){
    			if(ItemIndex == mudfSongNoInputMenu.CousorIndex && mudfSongNoInputMenu.IsFocus)
    				DrawBitmapSongListItem(mudfSongNoInputMenu, ItemIndex, true, c);
    			else
    				DrawBitmapSongListItem(mudfSongNoInputMenu, ItemIndex, false, c);
    			
    			ItemIndex ++;
    		}
    		
    		// Remaining empty rows show only their normal background
    		while(ItemIndex < 5){
    			// ItemBitmap must hold at least five entries for this loop.
    			BitmapItem udfTempBitmapItem = mudfSongNoInputMenu.ItemBitmap[ItemIndex];
    			
    			c.drawBitmap(udfTempBitmapItem.mbitmapNormal, udfTempBitmapItem.miXpos, udfTempBitmapItem.miYpos, null);
    			
    			ItemIndex ++;
    		}
    		
    		// Key hints are laid right to left from a 30 px right margin. Example: background
    		// 1280, LongClick icon 300 gives 950; Modify 100 wide goes at 950-20-100 = 830; Insert
    		// 100 wide at 830-10-100 = 720.
    		int StartX = mbitmapKaraokeMenuBgPNG.getWidth()-30-mbitmapIrkeyDescriptionLongClickSongListMenuPNG0.getWidth();
    		c.drawBitmap(mbitmapIrkeyDescriptionLongClickSongListMenuPNG0, StartX, LogoY, null);
    		if(CONFIG.IsModifyButtonExit()){
	    		StartX = StartX-20-mbitmapIrkeyDescriptionModifyPNG.getWidth();
	    		c.drawBitmap(mbitmapIrkeyDescriptionModifyPNG, StartX, LogoY, null);
    		}
    		// When the Modify hint is absent, Insert sits 10 px left of the LongClick hint
    		// instead.
    		if(CONFIG.IsInsertButtonExit()){
	    		StartX = StartX-10-mbitmapIrkeyDescriptionInsertPNG.getWidth();
	    		c.drawBitmap(mbitmapIrkeyDescriptionInsertPNG, StartX, LogoY, null);
    		}

    		mudfSongNoInputMenu.FullDrawFlag = false;
    	}else{
    		// Same partial repaint as the file browser: empty lists draw nothing, and focus
    		// decides whether the cursor row is highlighted.
    		if(mudfSongNoInputMenu.ItemsOnMenu == 0)
    			return;

    		if(mudfSongNoInputMenu.IsFocus){
    			DrawBitmapSongListItem(mudfSongNoInputMenu, mudfSongNoInputMenu.OrgCousorIndex, false, c);
    			DrawBitmapSongListItem(mudfSongNoInputMenu, mudfSongNoInputMenu.CousorIndex, true, c);
    		}else{
    			DrawBitmapSongListItem(mudfSongNoInputMenu, mudfSongNoInputMenu.CousorIndex, false, c);
    		}
    	}
    }

	

    /**
     * Text is placed at the row origin plus per-record offsets from DisplayRecordContent, so each
     * row's layout travels with its content.
     */
    private void DrawBitmapSingerListItem(KaraokeMenuInfo udfKaraokeMenuInfo, int KaraokeMenuInfoIndex, boolean isHighLight, Canvas c)
    {
    	int TextSize = 36;
    	// Text is 42 px only when the height is 1080; every other height, including 720, uses 36
    	// px.
    	if(mSurfaceViewHeight != 720 && mSurfaceViewHeight == 1080)
    		TextSize = 42;

    	BitmapItem udfTempBitmapItem = udfKaraokeMenuInfo.ItemBitmap[KaraokeMenuInfoIndex];
    	DisplayRecordContent udfTempDisplayRecordContent = udfKaraokeMenuInfo.ItemContent[KaraokeMenuInfoIndex];

    	if(isHighLight){
    		c.drawBitmap(udfTempBitmapItem.mbitmapHighLight, udfTempBitmapItem.miXpos, udfTempBitmapItem.miYpos, null);

    		udfKaraokeMenuInfo.MenuPaint.setTextSize(TextSize);

    		// Highlighted text is opaque pale yellow over the highlight bitmap; normal text below
    		// uses the same light grey as titles.
    		udfKaraokeMenuInfo.MenuPaint.setARGB(255, 255, 248, 120);
			c.drawText(udfTempDisplayRecordContent.mSingerBreakText,   udfTempBitmapItem.miXpos + udfTempDisplayRecordContent.mSingerBreakTextXpos,   udfTempBitmapItem.miYpos + udfTempDisplayRecordContent.mSingerBreakTextYpos,   udfKaraokeMenuInfo.MenuPaint);

    	}
    	else{
    		c.drawBitmap(udfTempBitmapItem.mbitmapNormal, udfTempBitmapItem.miXpos, udfTempBitmapItem.miYpos, null);

    		udfKaraokeMenuInfo.MenuPaint.setTextSize(TextSize);

    		udfKaraokeMenuInfo.MenuPaint.setARGB(255, 212, 212, 212);
			c.drawText(udfTempDisplayRecordContent.mSingerBreakText, udfTempBitmapItem.miXpos + udfTempDisplayRecordContent.mSingerBreakTextXpos,   udfTempBitmapItem.miYpos + udfTempDisplayRecordContent.mSingerBreakTextYpos,   udfKaraokeMenuInfo.MenuPaint);
    	}
    }

    /**
     * Always repaints the whole menu whatever FullDrawFlag holds, and clears the flag only so that
     * other code reading it sees a completed full draw.
     */
    private void DrawBitmapSingerListMenu(KaraokeMenuInfo udfKaraokeMenuInfo, Canvas c)
    {
		int PageUpY,PageDownY,PageSize,StartString;
		int TitleX,TitleY,TitleSize;
		
		// Arrow offsets differ slightly from the other lists in the non-1280 layout, 18 and 55
		// instead of 22 and 58.
		if(mSurfaceViewWidth != 1280){
			PageUpY = 18;
			PageDownY = 55;
			
			PageSize = 30;
			
			StartString = 70;
		    
		    TitleX = 40;
			TitleY = 80;
			TitleSize = 60;
			
		}else{			
			PageUpY = 12;
			PageDownY = 40;
			
			PageSize = 26;
			
			StartString = 60;
		    
		    TitleX = 40;
			TitleY = 60;
			TitleSize = 40;
		}
		
    	c.drawBitmap(mbitmapKaraokeMenuBgPNG, 0, 0, null);

    	udfKaraokeMenuInfo.MenuPaint.setARGB(255, 212, 212, 212);
    	udfKaraokeMenuInfo.MenuPaint.setTextSize(TitleSize);
    	c.drawText(udfKaraokeMenuInfo.TitleString,TitleX,TitleY,udfKaraokeMenuInfo.MenuPaint);
		
    	udfKaraokeMenuInfo.MenuPaint.setARGB(255, 130, 210, 250);
    	udfKaraokeMenuInfo.MenuPaint.setTextSize(PageSize);

    	
		// The page indicator is always drawn here, even for a single page, unlike the song-number
		// menu.
		String mPageString = "第" + udfKaraokeMenuInfo.CurrentPage + "頁/共" + udfKaraokeMenuInfo.TotalPages + "頁"; 
    	int    mPageStringWidth = (int)udfKaraokeMenuInfo.MenuPaint.measureText(mPageString);
    	// Same right-aligned formula as the other lists; the terms are just subtracted in a
    	// different order.
    	int    StartX = mbitmapKaraokeMenuBgPNG.getWidth()-mPageStringWidth-mbitmapPageUpGuideIcon.getWidth()-8-30;
    	
    	c.drawText(mPageString, 
    		       StartX,StartString, udfKaraokeMenuInfo.MenuPaint);
    	if(udfKaraokeMenuInfo.PageUpFlag)
    		c.drawBitmap(mbitmapPageUpGuideIcon, StartX+mPageStringWidth+8, PageUpY, null);
    	if(udfKaraokeMenuInfo.PageDownFlag)
    		c.drawBitmap(mbitmapPageDownGuideIcon, StartX+mPageStringWidth+8, PageDownY, null);
    		

    	// Rows follow the same rule as the other lists: the cursor row is highlighted only while
    	// the menu has focus.
    	for(int ItemIndex = 0; ItemIndex < udfKaraokeMenuInfo.ItemsOnMenu; ItemIndex ++)
    	{
    		if(ItemIndex == udfKaraokeMenuInfo.CousorIndex && udfKaraokeMenuInfo.IsFocus){
    			DrawBitmapSingerListItem(udfKaraokeMenuInfo, ItemIndex, true, c);
    		}
    		else{
    			DrawBitmapSingerListItem(udfKaraokeMenuInfo, ItemIndex, false, c);
    		}
    	}

    	udfKaraokeMenuInfo.FullDrawFlag = false;
    }

	private void DrawBitmapSongListFunctionMenu(Canvas c)
	{
		// Centres the popup; example: (1280 - 600) >> 1 = 340. Row bitmaps are drawn at their own
		// absolute positions, not relative to this origin.
		int StartX = (mbitmapKaraokeMenuBgPNG.getWidth()-mbitmapSongListFunctionMenuBgPNG.getWidth()) >> 1;
		int StartY = (mbitmapKaraokeMenuBgPNG.getHeight()-mbitmapSongListFunctionMenuBgPNG.getHeight()) >> 1;
		if(mudfSongListFunctionMenu.FullDrawFlag)
		{
			c.drawBitmap(mbitmapSongListFunctionMenuBgPNG, StartX, StartY, null);
			// Eight fixed rows, so ItemBitmap must hold eight entries; highlight follows
			// CousorIndex alone, with no focus check.
			for(int ItemIndex = 0; ItemIndex < 8; ItemIndex ++)
    		{
    			BitmapItem udfTempBitmapItem = mudfSongListFunctionMenu.ItemBitmap[ItemIndex];
    			
    			if(ItemIndex == mudfSongListFunctionMenu.CousorIndex)
    				c.drawBitmap(udfTempBitmapItem.mbitmapHighLight, udfTempBitmapItem.miXpos, udfTempBitmapItem.miYpos, null);
    			else
    				c.drawBitmap(udfTempBitmapItem.mbitmapNormal, udfTempBitmapItem.miXpos, udfTempBitmapItem.miYpos, null);
    		}
			
			mudfSongListFunctionMenu.FullDrawFlag = false;
		}else{
			BitmapItem udfTempBitmapItem = null;
			
			// Partial update: old cursor row drawn normal before the new one is drawn highlighted,
			// so equal indices still end highlighted.
			udfTempBitmapItem = mudfSongListFunctionMenu.ItemBitmap[mudfSongListFunctionMenu.OrgCousorIndex];
			c.drawBitmap(udfTempBitmapItem.mbitmapNormal, udfTempBitmapItem.miXpos, udfTempBitmapItem.miYpos, null);
			
			udfTempBitmapItem = mudfSongListFunctionMenu.ItemBitmap[mudfSongListFunctionMenu.CousorIndex];
			c.drawBitmap(udfTempBitmapItem.mbitmapHighLight, udfTempBitmapItem.miXpos, udfTempBitmapItem.miYpos, null);
		}
	}
	
    /**
     * Uses the MyFavority popup background, centred the same way, with three fixed rows.
     */
    private void DrawBitmapFileBrowserFunctionMenu(Canvas c)
	{
		int StartX = (mbitmapKaraokeMenuBgPNG.getWidth()-mbitmapMyFavorityFunctionMenuBgPNG.getWidth()) >> 1;
		int StartY = (mbitmapKaraokeMenuBgPNG.getHeight()-mbitmapMyFavorityFunctionMenuBgPNG.getHeight()) >> 1;
		if(mudfFileBrowserFunctionMenu.FullDrawFlag)
		{
			c.drawBitmap(mbitmapMyFavorityFunctionMenuBgPNG, StartX, StartY, null);
			for(int ItemIndex = 0; ItemIndex < 3; ItemIndex ++)
    		{
    			BitmapItem udfTempBitmapItem = mudfFileBrowserFunctionMenu.ItemBitmap[ItemIndex];
    			
    			if(ItemIndex == mudfFileBrowserFunctionMenu.CousorIndex)
    				c.drawBitmap(udfTempBitmapItem.mbitmapHighLight, udfTempBitmapItem.miXpos, udfTempBitmapItem.miYpos, null);
    			else
    				c.drawBitmap(udfTempBitmapItem.mbitmapNormal, udfTempBitmapItem.miXpos, udfTempBitmapItem.miYpos, null);
    		}
			
			mudfFileBrowserFunctionMenu.FullDrawFlag = false;
		}else{
			BitmapItem udfTempBitmapItem = null;
			
			udfTempBitmapItem = mudfFileBrowserFunctionMenu.ItemBitmap[mudfFileBrowserFunctionMenu.OrgCousorIndex];
			c.drawBitmap(udfTempBitmapItem.mbitmapNormal, udfTempBitmapItem.miXpos, udfTempBitmapItem.miYpos, null);
			
			udfTempBitmapItem = mudfFileBrowserFunctionMenu.ItemBitmap[mudfFileBrowserFunctionMenu.CousorIndex];
			c.drawBitmap(udfTempBitmapItem.mbitmapHighLight, udfTempBitmapItem.miXpos, udfTempBitmapItem.miYpos, null);
		}
	}
    
    /**
     * Four fixed rows on the same popup background; full and partial paths match the song-list
     * function menu.
     */
    private void DrawBitmapMyFavorityFunctionMenu(Canvas c)
	{
		int StartX = (mbitmapKaraokeMenuBgPNG.getWidth()-mbitmapMyFavorityFunctionMenuBgPNG.getWidth()) >> 1;
		int StartY = (mbitmapKaraokeMenuBgPNG.getHeight()-mbitmapMyFavorityFunctionMenuBgPNG.getHeight()) >> 1;
		if(mudfMyFavorityFunctionMenu.FullDrawFlag)
		{
			c.drawBitmap(mbitmapMyFavorityFunctionMenuBgPNG, StartX, StartY, null);
			for(int ItemIndex = 0; ItemIndex < 4; ItemIndex ++)
    		{
    			BitmapItem udfTempBitmapItem = mudfMyFavorityFunctionMenu.ItemBitmap[ItemIndex];
    			
    			if(ItemIndex == mudfMyFavorityFunctionMenu.CousorIndex)
    				c.drawBitmap(udfTempBitmapItem.mbitmapHighLight, udfTempBitmapItem.miXpos, udfTempBitmapItem.miYpos, null);
    			else
    				c.drawBitmap(udfTempBitmapItem.mbitmapNormal, udfTempBitmapItem.miXpos, udfTempBitmapItem.miYpos, null);
    		}
			
			mudfMyFavorityFunctionMenu.FullDrawFlag = false;
		}else{
			BitmapItem udfTempBitmapItem = null;
			
			udfTempBitmapItem = mudfMyFavorityFunctionMenu.ItemBitmap[mudfMyFavorityFunctionMenu.OrgCousorIndex];
			c.drawBitmap(udfTempBitmapItem.mbitmapNormal, udfTempBitmapItem.miXpos, udfTempBitmapItem.miYpos, null);
			
			udfTempBitmapItem = mudfMyFavorityFunctionMenu.ItemBitmap[mudfMyFavorityFunctionMenu.CousorIndex];
			c.drawBitmap(udfTempBitmapItem.mbitmapHighLight, udfTempBitmapItem.miXpos, udfTempBitmapItem.miYpos, null);
		}
	}
    
    /**
     * Three fixed rows, again on the MyFavority popup background.
     */
    private void DrawBitmapUserBgVideoFunctionMenu(Canvas c)
	{
		int StartX = (mbitmapKaraokeMenuBgPNG.getWidth()-mbitmapMyFavorityFunctionMenuBgPNG.getWidth()) >> 1;
		int StartY = (mbitmapKaraokeMenuBgPNG.getHeight()-mbitmapMyFavorityFunctionMenuBgPNG.getHeight()) >> 1;
		if(mudfUserBgVideoManageFunctionMenu.FullDrawFlag)
		{
			c.drawBitmap(mbitmapMyFavorityFunctionMenuBgPNG, StartX, StartY, null);
			for(int ItemIndex = 0; ItemIndex < 3; ItemIndex ++)
    		{
    			BitmapItem udfTempBitmapItem = mudfUserBgVideoManageFunctionMenu.ItemBitmap[ItemIndex];
    			
    			if(ItemIndex == mudfUserBgVideoManageFunctionMenu.CousorIndex)
    				c.drawBitmap(udfTempBitmapItem.mbitmapHighLight, udfTempBitmapItem.miXpos, udfTempBitmapItem.miYpos, null);
    			else
    				c.drawBitmap(udfTempBitmapItem.mbitmapNormal, udfTempBitmapItem.miXpos, udfTempBitmapItem.miYpos, null);
    		}
			
			mudfUserBgVideoManageFunctionMenu.FullDrawFlag = false;
		}else{
			BitmapItem udfTempBitmapItem = null;
			
			// Old row normal first, then new row highlighted; both indices must be within the
			// three entries.
			udfTempBitmapItem = mudfUserBgVideoManageFunctionMenu.ItemBitmap[mudfUserBgVideoManageFunctionMenu.OrgCousorIndex];
			c.drawBitmap(udfTempBitmapItem.mbitmapNormal, udfTempBitmapItem.miXpos, udfTempBitmapItem.miYpos, null);
			
			udfTempBitmapItem = mudfUserBgVideoManageFunctionMenu.ItemBitmap[mudfUserBgVideoManageFunctionMenu.CousorIndex];
			c.drawBitmap(udfTempBitmapItem.mbitmapHighLight, udfTempBitmapItem.miXpos, udfTempBitmapItem.miYpos, null);
		}
	}
}

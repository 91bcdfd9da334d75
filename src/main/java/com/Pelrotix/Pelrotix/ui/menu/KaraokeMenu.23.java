/*
 * Builds the layout data for several karaoke menus drawn on a SurfaceView. Each Init method fills
 * a KaraokeMenuInfo with positioned BitmapItem slots, per-slot DisplayRecordContent and empty
 * SongRecord holders. Positions come from the surface width, where exactly 1280 selects one set of
 * offsets and any other width selects the other, and from the sizes of shared background bitmaps.
 * Those bitmaps and mSurfaceViewWidth must be set before any Init method runs. The file browser
 * menu also reads icons from the song list menu, so the song list menu must be built first.
 */
package com.Pelrotix.Pelrotix.ui.menu;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.Pelrotix.Pelrotix.database.SongRecord;

/**
 * 菜单类
 */
public class KaraokeMenu extends SurfaceView implements SurfaceHolder.Callback, Runnable{

	/**
	 * Built with three icons taken from mudfSongListMenu and five item rows.
	 */
	private KaraokeMenuInfo	mudfFileBrowserMenu;               /* file browser menu */
	/**
	 * Uses the same five-row layout as the file browser menu but has no icons.
	 */
	private KaraokeMenuInfo	mudfSongNoInputMenu;               /* song input menu */
	/**
	 * Five rows laid out from their own background bitmaps; no ItemContent array is created for
	 * this menu.
	 */
	private KaraokeMenuInfo	mudfSimplifyPlayListMenu;          /* simplify play list menu */	
	/**
	 * A grid of 3 columns by 5 rows.
	 */
	private KaraokeMenuInfo	mudfSingerListPersonalMenu;        /* singer list menu */
	/**
	 * A grid of 2 columns by 5 rows.
	 */
	private KaraokeMenuInfo	mudfSingerListChorusMenu;          /* singer list menu */
	/**
	 * Must already hold at least nine IconBitmap entries when InitMenuDataOfFileBrowserMenu runs,
	 * because that method reads entries 5, 6 and 8.
	 */
	private KaraokeMenuInfo	mudfSongListMenu;                  /* song list menu */

	/* 音乐按钮的背景、选中背景(混和) */
	private BitmapItem      mbitmapSongListItemBg;        

	/* 已点歌曲选项菜单项的背景图片(混和) */
	private BitmapItem      mbitmapSimplifyPlayListItemBg;

	/* 歌手列表(个人)项的背景图片 */
	private BitmapItem	    mbitmapSingerListItemPersonalBg;     
	 
	/* 歌手列表(合唱)项的背景图片 */
	private BitmapItem	    mbitmapSingerListItemChorusBg;

	/* 菜单图片 (混和)*/
	private Bitmap	        mbitmapKaraokeMenuBgPNG;

	/* 选项菜单图片（混和）*/
	private Bitmap          mBitmapSimplifyPlayListMenuBgPNG;
	
	/**
	 * Every layout branch tests for exactly 1280, so any other value, including 0, takes the
	 * non-1280 offsets.
	 */
	private int             mSurfaceViewWidth;
	
	
	/**
	 * 图片信息类
	 */
	private class BitmapItem {

		public Bitmap	mbitmapHighLight;
		public Bitmap	mbitmapNormal;
		// 该图片左上角x坐标
		public int		miXpos;       
		// 该图片左上角y坐标
		public int		miYpos;       

		/**
		 * Starts with no bitmaps at the origin; the Init methods then assign the public fields
		 * directly.
		 */
		BitmapItem() {
			mbitmapHighLight	= null;
			mbitmapNormal		= null;
			miXpos 				= 0;
			miYpos 			    = 0;
		}

		/**
		 * Menu slots hold references to the same shared Bitmap objects, so recycling through one
		 * slot recycles the bitmap for every slot that holds it. Setting each field to null after
		 * recycling makes a second call do nothing.
		 */
		public void Release() {
			if( mbitmapHighLight != null) {
				mbitmapHighLight.recycle();
				mbitmapHighLight = null;
			}
			if( mbitmapNormal != null) {
				mbitmapNormal.recycle();
				mbitmapNormal = null;
			}

		}

	}

	/**
	 * 文件浏览菜单初始化
	 */
	private void InitMenuDataOfFileBrowserMenu() {

		mudfFileBrowserMenu = new KaraokeMenuInfo();
		mudfFileBrowserMenu.MenuID 			  = 7;
		mudfFileBrowserMenu.ReturnMenuID      = 1;
		mudfFileBrowserMenu.MenuPaint = new Paint();
		mudfFileBrowserMenu.MenuPaint.setAntiAlias(true);

		// Each icon copies only its y position and bitmap references from song list icons 5, 6 and
		// 8; its x position is assigned below for each layout.
		mudfFileBrowserMenu.IconBitmap = new BitmapItem[3];
		mudfFileBrowserMenu.IconBitmap[0] = new BitmapItem();
		mudfFileBrowserMenu.IconBitmap[0].miYpos = mudfSongListMenu.IconBitmap[5].miYpos;
		mudfFileBrowserMenu.IconBitmap[0].mbitmapNormal = mudfSongListMenu.IconBitmap[5].mbitmapNormal;
		mudfFileBrowserMenu.IconBitmap[0].mbitmapHighLight = mudfSongListMenu.IconBitmap[5].mbitmapHighLight;

		mudfFileBrowserMenu.IconBitmap[1] = new BitmapItem();
		mudfFileBrowserMenu.IconBitmap[1].miYpos = mudfSongListMenu.IconBitmap[6].miYpos;
		mudfFileBrowserMenu.IconBitmap[1].mbitmapNormal = mudfSongListMenu.IconBitmap[6].mbitmapNormal;
		mudfFileBrowserMenu.IconBitmap[1].mbitmapHighLight = mudfSongListMenu.IconBitmap[6].mbitmapHighLight;

		mudfFileBrowserMenu.IconBitmap[2] = new BitmapItem();
		mudfFileBrowserMenu.IconBitmap[2].miYpos = mudfSongListMenu.IconBitmap[8].miYpos;
		mudfFileBrowserMenu.IconBitmap[2].mbitmapNormal = mudfSongListMenu.IconBitmap[8].mbitmapNormal;
		mudfFileBrowserMenu.IconBitmap[2].mbitmapHighLight = mudfSongListMenu.IconBitmap[8].mbitmapHighLight;
		
		int FileBrowserRect_w = 0;
		int FileBrowserRect_h = 0;
		int xpos               = 0;
		int ypos               = 0;

		// The two branches differ only in icon x positions, the first row's y position and the gap
		// between rows.
		if (mSurfaceViewWidth != 1280) {
			mudfFileBrowserMenu.IconBitmap[0].miXpos = 34;
			mudfFileBrowserMenu.IconBitmap[1].miXpos = 25;
			mudfFileBrowserMenu.IconBitmap[2].miXpos = 25;

			FileBrowserRect_w		    = mbitmapSongListItemBg.mbitmapNormal.getWidth();
			FileBrowserRect_h			= mbitmapSongListItemBg.mbitmapNormal.getHeight();
			// Centres the row in the menu background, and the added 1 rounds an odd leftover up:
			// with a background of 801 and an item of 600, (201 + 1) >> 1 gives 101.
			xpos      = ((mbitmapKaraokeMenuBgPNG.getWidth() - FileBrowserRect_w) + 1 ) >> 1;	        
			ypos      = 100; 
			// The row pitch is the item height plus a gap. For example, a height of 60 and ypos
			// 100 put the rows at 100, 164, 228, 292 and 356.
			FileBrowserRect_h = FileBrowserRect_h + 4;

		} else {

			mudfFileBrowserMenu.IconBitmap[0].miXpos = 20;
			mudfFileBrowserMenu.IconBitmap[1].miXpos = 20;
			mudfFileBrowserMenu.IconBitmap[2].miXpos = 20;

			FileBrowserRect_w		    = mbitmapSongListItemBg.mbitmapNormal.getWidth();
			FileBrowserRect_h			= mbitmapSongListItemBg.mbitmapNormal.getHeight();
			xpos     = ((mbitmapKaraokeMenuBgPNG.getWidth() - FileBrowserRect_w) + 1 ) >> 1;	        
			ypos     = 70;
			// With a height of 60, this branch puts the rows at 70, 136, 202, 268 and 334.
			FileBrowserRect_h = FileBrowserRect_h + 6;                
		} 

		// The three arrays share index i, so row i draws ItemBitmap[i], shows ItemContent[i] and
		// holds Record[i]. Five rows are shown at a time.
		mudfFileBrowserMenu.ItemBitmap = new BitmapItem[5];
		mudfFileBrowserMenu.ItemContent= new DisplayRecordContent[5];
		mudfFileBrowserMenu.Record     = new SongRecord[5];

		for(int i = 0; i < 5; i++) {
			mudfFileBrowserMenu.ItemBitmap[i] = new BitmapItem();
			mudfFileBrowserMenu.ItemBitmap[i].miXpos = xpos; 
			mudfFileBrowserMenu.ItemBitmap[i].miYpos = ypos + i * FileBrowserRect_h; 

			mudfFileBrowserMenu.ItemBitmap[i].mbitmapNormal = mbitmapSongListItemBg.mbitmapNormal;
			mudfFileBrowserMenu.ItemBitmap[i].mbitmapHighLight = mbitmapSongListItemBg.mbitmapHighLight;

			// Each content area is sized from the normal background bitmap, not the highlight
			// bitmap.
			mudfFileBrowserMenu.ItemContent[i] = new DisplayRecordContent(mbitmapSongListItemBg.mbitmapNormal.getWidth(), mbitmapSongListItemBg.mbitmapNormal.getHeight());
			mudfFileBrowserMenu.Record[i] = new SongRecord();
		}

	}

	/**
	 * 输入点歌菜单初始化
	 */
	private void InitMenuDataOfSongNoInputMenu() {

		mudfSongNoInputMenu = new KaraokeMenuInfo();
		mudfSongNoInputMenu.MenuID = 10;
		mudfSongNoInputMenu.ReturnMenuID = 1;
		mudfSongNoInputMenu.MenuPaint = new Paint();
		mudfSongNoInputMenu.MenuPaint.setAntiAlias(true);

		int SongNoInputRect_w = 0;
		int SongNoInputRect_h = 0;
		int xpos               = 0;
		int ypos               = 0;
		SongNoInputRect_w = mbitmapSongListItemBg.mbitmapNormal.getWidth();
		SongNoInputRect_h = mbitmapSongListItemBg.mbitmapNormal.getHeight();
		// Uses the same round-up centring as the file browser rows, so both menus line up
		// horizontally.
		xpos      = ((mbitmapKaraokeMenuBgPNG.getWidth() - SongNoInputRect_w) + 1 ) >> 1;	        
		if (mSurfaceViewWidth != 1280) {
			ypos      = 100; 
			SongNoInputRect_h = SongNoInputRect_h + 4;
		} else {
			ypos     = 70;
			SongNoInputRect_h = SongNoInputRect_h + 6;                
		}


		mudfSongNoInputMenu.ItemBitmap = new BitmapItem[5];
		mudfSongNoInputMenu.ItemContent= new DisplayRecordContent[5];
		mudfSongNoInputMenu.Record     = new SongRecord[5];

		for(int i = 0; i < 5; i++) {
			mudfSongNoInputMenu.ItemBitmap[i] = new BitmapItem();
			mudfSongNoInputMenu.ItemBitmap[i].miXpos = xpos; 
			mudfSongNoInputMenu.ItemBitmap[i].miYpos = ypos + i * SongNoInputRect_h; 

			mudfSongNoInputMenu.ItemBitmap[i].mbitmapNormal = mbitmapSongListItemBg.mbitmapNormal;
			mudfSongNoInputMenu.ItemBitmap[i].mbitmapHighLight = mbitmapSongListItemBg.mbitmapHighLight;

			mudfSongNoInputMenu.ItemContent[i] = new DisplayRecordContent(mbitmapSongListItemBg.mbitmapNormal.getWidth(), mbitmapSongListItemBg.mbitmapNormal.getHeight());
			mudfSongNoInputMenu.Record[i] = new SongRecord();
		}
	}

	/**
	 * 已点歌曲选项菜单初始化
	 */
	private void InitMenuDataOfSimplifyPlayListMenu() {

		// Unlike the other menus, this one gets no ReturnMenuID here, and its IsFocus is set to
		// false.
		mudfSimplifyPlayListMenu = new KaraokeMenuInfo();
		mudfSimplifyPlayListMenu.MenuID = 11;
		mudfSimplifyPlayListMenu.IsFocus = false;
		mudfSimplifyPlayListMenu.MenuPaint = new Paint();
		mudfSimplifyPlayListMenu.MenuPaint.setAntiAlias(true);

		int SimplifyPlayListMenu_w = 0;
		int SimplifyPlayListMenu_h = 0;
		int xpos               = 0;
		int ypos               = 0;
		SimplifyPlayListMenu_w = mbitmapSimplifyPlayListItemBg.mbitmapNormal.getWidth();
		SimplifyPlayListMenu_h = mbitmapSimplifyPlayListItemBg.mbitmapNormal.getHeight();
		// Without the added 1, an odd leftover rounds down: 201 >> 1 gives 100, which is one pixel
		// left of where the file browser formula would place the row.
		xpos      = (mBitmapSimplifyPlayListMenuBgPNG.getWidth() - SimplifyPlayListMenu_w ) >> 1;	        
		if (mSurfaceViewWidth != 1280) {
			// Only this menu sets a text size here. Both layouts use a gap of 4, and the first row
			// starts at 102 or 73.
			mudfSimplifyPlayListMenu.MenuPaint.setTextSize(28);
			ypos      = 102; 
			SimplifyPlayListMenu_h += 4;
		} else {
			mudfSimplifyPlayListMenu.MenuPaint.setTextSize(22);
			ypos     = 73;
			SimplifyPlayListMenu_h += 4;                
		}

		// The loop fills bitmaps and records only; ItemContent is left untouched by this method.
		mudfSimplifyPlayListMenu.ItemBitmap = new BitmapItem[5];
		mudfSimplifyPlayListMenu.Record     = new SongRecord[5];

		for (int i = 0; i < 5; i++) {
			mudfSimplifyPlayListMenu.ItemBitmap[i] = new BitmapItem();
			mudfSimplifyPlayListMenu.ItemBitmap[i].miXpos = xpos; 
			mudfSimplifyPlayListMenu.ItemBitmap[i].miYpos = ypos + i * SimplifyPlayListMenu_h; 

			mudfSimplifyPlayListMenu.ItemBitmap[i].mbitmapNormal = mbitmapSimplifyPlayListItemBg.mbitmapNormal;
			mudfSimplifyPlayListMenu.ItemBitmap[i].mbitmapHighLight = mbitmapSimplifyPlayListItemBg.mbitmapHighLight;

			mudfSimplifyPlayListMenu.Record[i] = new SongRecord();
		}
	}

	/**
	 * 歌手列表菜单初始化
	 */
	private void InitMenuDataOfSingerListPersonalMenu() {
		mudfSingerListPersonalMenu = new KaraokeMenuInfo();
		mudfSingerListPersonalMenu.MenuID = 8;
		// Xboundary and Yboundary serve as the highest column and row index, so 2 and 4 give 3
		// columns by 5 rows.
		mudfSingerListPersonalMenu.Xboundary = 2;
		mudfSingerListPersonalMenu.Yboundary = 4;
		mudfSingerListPersonalMenu.ReturnMenuID = 3;
		mudfSingerListPersonalMenu.MenuPaint = new Paint();
		mudfSingerListPersonalMenu.MenuPaint.setAntiAlias(true);

		int xpos 				= 0;
		int ypos 				= 0;
		int distance_x			= 0;
		int distance_y			= 0;

		if (mSurfaceViewWidth != 1280) {
			xpos      = 20;
			ypos     = 110;
			distance_x = 8;
			distance_y = 14;

			// The cell pitch is the gap plus the highlight bitmap size, while the content areas
			// below use the normal bitmap size. For example, a highlight width of 200 places the
			// columns at x 20, 228 and 436.
			distance_x += mbitmapSingerListItemPersonalBg.mbitmapHighLight.getWidth();
			distance_y += mbitmapSingerListItemPersonalBg.mbitmapHighLight.getHeight();
		} else {
			xpos      = 15;
			ypos     = 70;
			distance_x = 0;
			distance_y = 5;

			distance_x += mbitmapSingerListItemPersonalBg.mbitmapHighLight.getWidth();
			distance_y += mbitmapSingerListItemPersonalBg.mbitmapHighLight.getHeight();                
		} 

		// (2 + 1) * (4 + 1) gives 15 cells.
		int count = (mudfSingerListPersonalMenu.Xboundary + 1) * (mudfSingerListPersonalMenu.Yboundary + 1);
		mudfSingerListPersonalMenu.ItemBitmap = new BitmapItem[count];

		for (int j = 0; j < (mudfSingerListPersonalMenu.Yboundary + 1); j++) {    
			for (int i = 0; i < (mudfSingerListPersonalMenu.Xboundary + 1); i++) {
				// Cells are stored row by row, at index j * (Xboundary + 1) + i; row 1, column 2
				// maps to 1 * 3 + 2 = 5.
				mudfSingerListPersonalMenu.ItemBitmap[j*(mudfSingerListPersonalMenu.Xboundary + 1)+ i] = new BitmapItem();  			
				mudfSingerListPersonalMenu.ItemBitmap[j*(mudfSingerListPersonalMenu.Xboundary + 1)+ i].miXpos = xpos+i*distance_x; 
				mudfSingerListPersonalMenu.ItemBitmap[j*(mudfSingerListPersonalMenu.Xboundary + 1)+ i].miYpos = ypos+j*distance_y; 

				mudfSingerListPersonalMenu.ItemBitmap[j*(mudfSingerListPersonalMenu.Xboundary + 1)+ i].mbitmapNormal = mbitmapSingerListItemPersonalBg.mbitmapNormal;
				mudfSingerListPersonalMenu.ItemBitmap[j*(mudfSingerListPersonalMenu.Xboundary + 1)+ i].mbitmapHighLight = mbitmapSingerListItemPersonalBg.mbitmapHighLight;
			}
		}

		mudfSingerListPersonalMenu.ItemContent = new DisplayRecordContent[count];
		mudfSingerListPersonalMenu.Record     = new SongRecord[count];

		// Content and records are filled in a separate flat loop over the same row-major indices,
		// so index k refers to the same cell in all three arrays.
		for (int i = 0; i < count; i++) {
			mudfSingerListPersonalMenu.ItemContent[i] = new DisplayRecordContent(mbitmapSingerListItemPersonalBg.mbitmapNormal.getWidth(), mbitmapSingerListItemPersonalBg.mbitmapNormal.getHeight());
			mudfSingerListPersonalMenu.Record[i] = new SongRecord();
		}
	}

	/**
	 * 歌手列表菜单初始化
	 */
	private void InitMenuDataOfSingerListChorusMenu() {
		mudfSingerListChorusMenu = new KaraokeMenuInfo();
		mudfSingerListChorusMenu.MenuID = 9;
		// Xboundary 1 gives 2 columns, and with 5 rows there are 10 cells.
		mudfSingerListChorusMenu.Xboundary = 1;
		mudfSingerListChorusMenu.Yboundary = 4;
		mudfSingerListChorusMenu.ReturnMenuID = 3;
		mudfSingerListChorusMenu.MenuPaint = new Paint();
		mudfSingerListChorusMenu.MenuPaint.setAntiAlias(true);

		int xpos 				= 0;
		int ypos 				= 0;
		int distance_x = 0;
		int distance_y = 0;

		if ( mSurfaceViewWidth != 1280 ) {

			xpos      = 20;
			ypos     = 110;
			distance_x = 10;
			distance_y = 14;

			// In the non-1280 layout the columns are 10 pixels apart plus the highlight width; in
			// the 1280 layout they are 8 apart and the rows start at 70.
			distance_x += mbitmapSingerListItemChorusBg.mbitmapHighLight.getWidth();
			distance_y += mbitmapSingerListItemChorusBg.mbitmapHighLight.getHeight();
		} else {
			xpos      = 20;
			ypos     = 70;
			distance_x = 8;
			distance_y = 5;

			distance_x += mbitmapSingerListItemChorusBg.mbitmapHighLight.getWidth();
			distance_y += mbitmapSingerListItemChorusBg.mbitmapHighLight.getHeight();                
		} 

		// Here (1 + 1) * (4 + 1) gives 10 cells, and row 2, column 1 maps to index 2 * 2 + 1 = 5.
		int count = (mudfSingerListChorusMenu.Xboundary + 1) * (mudfSingerListChorusMenu.Yboundary + 1);	
		mudfSingerListChorusMenu.ItemBitmap = new BitmapItem[count];

		for (int j = 0; j < (mudfSingerListChorusMenu.Yboundary + 1); j++) {    
			for (int i = 0; i < (mudfSingerListChorusMenu.Xboundary + 1); i++) {
				// Uses the same row-major indexing as the personal grid, with a row width of
				// Xboundary + 1 = 2.
				mudfSingerListChorusMenu.ItemBitmap[j*(mudfSingerListChorusMenu.Xboundary + 1)+ i] = new BitmapItem();  			
				mudfSingerListChorusMenu.ItemBitmap[j*(mudfSingerListChorusMenu.Xboundary + 1)+ i].miXpos = xpos+i*distance_x; 
				mudfSingerListChorusMenu.ItemBitmap[j*(mudfSingerListChorusMenu.Xboundary + 1)+ i].miYpos = ypos+j*distance_y; 

				mudfSingerListChorusMenu.ItemBitmap[j*(mudfSingerListChorusMenu.Xboundary + 1)+ i].mbitmapNormal = mbitmapSingerListItemChorusBg.mbitmapNormal;
				mudfSingerListChorusMenu.ItemBitmap[j*(mudfSingerListChorusMenu.Xboundary + 1)+ i].mbitmapHighLight = mbitmapSingerListItemChorusBg.mbitmapHighLight;
			}

		}

		mudfSingerListChorusMenu.ItemContent = new DisplayRecordContent[count];
		mudfSingerListChorusMenu.Record     = new SongRecord[count];

		for (int i = 0; i < count; i++) {
			mudfSingerListChorusMenu.ItemContent[i] = new DisplayRecordContent(mbitmapSingerListItemChorusBg.mbitmapNormal.getWidth(), mbitmapSingerListItemChorusBg.mbitmapNormal.getHeight());
			mudfSingerListChorusMenu.Record[i] = new SongRecord();
		}
	}
	
	
}

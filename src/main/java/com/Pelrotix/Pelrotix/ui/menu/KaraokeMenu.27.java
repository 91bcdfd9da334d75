/*
 * Builds the layout data for several karaoke menus drawn on a SurfaceView. Each builder fills a
 * KaraokeMenuInfo with a menu id, a return id, navigation bounds, item labels, text coordinates
 * and row background positions. Each builder picks one of two fixed coordinate sets depending on
 * whether the surface width is exactly 1280. Row backgrounds are shared references to the
 * song-list item bitmaps, and InitMenuData runs every builder in one fixed order, so the shared
 * bitmaps and surface size must be set before it runs.
 */
package com.Pelrotix.Pelrotix.ui.menu;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.database.SongRecord;

public class KaraokeMenu extends SurfaceView implements SurfaceHolder.Callback,
		Runnable
{
	/**
	 * Pairs a normal and a highlighted bitmap with the top-left pixel where they are drawn. The
	 * builders below store the same Bitmap objects in many items, so Release on any one of them
	 * recycles the bitmaps for every other holder too. Release nulls both fields, so a second call
	 * does nothing.
	 */
	private class BitmapItem{
		public Bitmap mbitmapHighLight = null;
		public Bitmap mbitmapNormal = null;
		public int miXpos = 0;
		public int miYpos = 0;
		
		BitmapItem(){}
		
		public void Release(){
			if( mbitmapHighLight != null ){
				mbitmapHighLight.recycle();
				mbitmapHighLight = null;
			}
			
			if( mbitmapNormal != null ){
				mbitmapNormal.recycle();
				mbitmapNormal = null;
			}
		}
	};
		
	/**
	 * Its width and height are used to centre rows and the phonetic query sub-menu, so it must be
	 * loaded before InitMenuData runs.
	 */
	private Bitmap mbitmapKaraokeMenuBgPNG;
	private Bitmap mbitmapPhoneticSymbolsQueryModeMenuBgPNG;
	

	/**
	 * Its normal bitmap's size sizes every DisplayRecordContent built below. Its two bitmaps are
	 * referenced, not copied, by the rows of the vender, song manage and play list menus.
	 */
	private BitmapItem mbitmapSongListItemBg;
	
	/**
	 * The width picks the coordinate set: every width other than 1280 takes the first branch. The
	 * phonetic query menu also scales item sizes from both values.
	 */
	private int mSurfaceViewWidth;
	private int mSurfaceViewHeight;

	private KaraokeMenuInfo mudfSongListMenu;
	private KaraokeMenuInfo mudfSongManageMenu;
	private KaraokeMenuInfo mudfVenderSongManageMenu;
	private KaraokeMenuInfo mudfPlayListMenu;
	private KaraokeMenuInfo mudfPhoneticSymbolsQueryModeMenu;


	

	/**
	 * Builds a four-row menu whose Yboundary of 3 is the last row index and whose Xboundary of 0
	 * allows a single column. Its return id is 16.
	 */
	private void InitMenuDataOfVenderSongManageMenu()
	{
		mudfVenderSongManageMenu = new KaraokeMenuInfo();
		mudfVenderSongManageMenu.MenuID = 30;
		mudfVenderSongManageMenu.Xindex = 0;
		mudfVenderSongManageMenu.Xboundary = 0;
		mudfVenderSongManageMenu.Yboundary = 3;
		mudfVenderSongManageMenu.ItemsOnMenu = 4;
		mudfVenderSongManageMenu.ReturnMenuID = 16;
		mudfVenderSongManageMenu.MenuPaint = new Paint();
		mudfVenderSongManageMenu.MenuPaint.setAntiAlias(true);//设置画笔的锯齿效果
		
		mudfVenderSongManageMenu.ItemContent = new DisplayRecordContent[mudfVenderSongManageMenu.ItemsOnMenu];
		
		for( int id = 0; id < mudfVenderSongManageMenu.ItemsOnMenu; id++ )
		{
			mudfVenderSongManageMenu.ItemContent[id] = new DisplayRecordContent(mbitmapSongListItemBg.mbitmapNormal.getWidth(),mbitmapSongListItemBg.mbitmapNormal.getHeight());
		}
		
		// Rows 0 and 3 have null SetupContent, so only rows 1 and 2 are given content text
		// coordinates below.
		mudfVenderSongManageMenu.ItemContent[0].SetupItem = "變更密碼";
		mudfVenderSongManageMenu.ItemContent[0].SetupContent = null;
		mudfVenderSongManageMenu.ItemContent[1].SetupItem = "自錄歌曲";
		mudfVenderSongManageMenu.ItemContent[1].SetupContent = "上鎖";
		mudfVenderSongManageMenu.ItemContent[2].SetupItem = "開機自動";
		mudfVenderSongManageMenu.ItemContent[2].SetupContent = "上鎖";
		mudfVenderSongManageMenu.ItemContent[3].SetupItem = "離     開";
		mudfVenderSongManageMenu.ItemContent[3].SetupContent = null;
		
		int Xoffset, Yoffset, Yspace;
		
		// Text coordinates here include the row offsets, so they are absolute. In this branch the
		// label Y values 56, 134, 212 and 290 step by 78, which equals Yspace, keeping each label
		// on its row: row 1 starts at 188 + 78 = 266 and its label sits at 188 + 134 = 322.
		if( mSurfaceViewWidth != 1280 )
		{
			Xoffset = 30;
			Yoffset = 188;
			Yspace  = 78;
			
			mudfVenderSongManageMenu.ItemContent[0].SetupItemTextXpos = Xoffset + 425;
			mudfVenderSongManageMenu.ItemContent[0].SetupItemTextYpos = Yoffset + 56;
			
			mudfVenderSongManageMenu.ItemContent[1].SetupItemTextXpos = Xoffset + 350;
			mudfVenderSongManageMenu.ItemContent[1].SetupItemTextYpos = Yoffset + 134;
			// The value column sits a fixed 230 pixels right of the label and on the same
			// baseline. It is 172 pixels in the 1280 branch.
			mudfVenderSongManageMenu.ItemContent[1].SetupContentTextXpos = mudfVenderSongManageMenu.ItemContent[1].SetupItemTextXpos + 230;
			mudfVenderSongManageMenu.ItemContent[1].SetupContentTextYpos = mudfVenderSongManageMenu.ItemContent[1].SetupItemTextYpos;
			
			mudfVenderSongManageMenu.ItemContent[2].SetupItemTextXpos = Xoffset + 350;
			mudfVenderSongManageMenu.ItemContent[2].SetupItemTextYpos = Yoffset + 212;
			mudfVenderSongManageMenu.ItemContent[2].SetupContentTextXpos = mudfVenderSongManageMenu.ItemContent[2].SetupItemTextXpos + 230;
			mudfVenderSongManageMenu.ItemContent[2].SetupContentTextYpos = mudfVenderSongManageMenu.ItemContent[2].SetupItemTextYpos;
			
			mudfVenderSongManageMenu.ItemContent[3].SetupItemTextXpos = Xoffset + 440;
			mudfVenderSongManageMenu.ItemContent[3].SetupItemTextYpos = Yoffset + 290;
		}else
		{
			Xoffset = 15;
			Yoffset = 140;
			Yspace  = 56;
			
			mudfVenderSongManageMenu.ItemContent[0].SetupItemTextXpos = Xoffset + 279;
			mudfVenderSongManageMenu.ItemContent[0].SetupItemTextYpos = Yoffset + 38;
			
			mudfVenderSongManageMenu.ItemContent[1].SetupItemTextXpos = Xoffset + 240;
			mudfVenderSongManageMenu.ItemContent[1].SetupItemTextYpos = Yoffset + 94;
			mudfVenderSongManageMenu.ItemContent[1].SetupContentTextXpos = mudfVenderSongManageMenu.ItemContent[1].SetupItemTextXpos + 172;
			mudfVenderSongManageMenu.ItemContent[1].SetupContentTextYpos = mudfVenderSongManageMenu.ItemContent[1].SetupItemTextYpos;
			
			mudfVenderSongManageMenu.ItemContent[2].SetupItemTextXpos = Xoffset + 240;
			mudfVenderSongManageMenu.ItemContent[2].SetupItemTextYpos = Yoffset + 150;
			mudfVenderSongManageMenu.ItemContent[2].SetupContentTextXpos = mudfVenderSongManageMenu.ItemContent[2].SetupItemTextXpos + 172;
			mudfVenderSongManageMenu.ItemContent[2].SetupContentTextYpos = mudfVenderSongManageMenu.ItemContent[2].SetupItemTextYpos;
			
			mudfVenderSongManageMenu.ItemContent[3].SetupItemTextXpos = Xoffset + 300;
			mudfVenderSongManageMenu.ItemContent[3].SetupItemTextYpos = Yoffset + 206;
		}
		
		mudfVenderSongManageMenu.ItemBitmap = new BitmapItem[mudfVenderSongManageMenu.ItemsOnMenu];
		
		for( int id = 0; id < mudfVenderSongManageMenu.ItemsOnMenu; id++ )
		{
			mudfVenderSongManageMenu.ItemBitmap[id] = new BitmapItem();
			
			mudfVenderSongManageMenu.ItemBitmap[id].miXpos = Xoffset;
			// Rows stack downward from Yoffset. For example, row 2 outside the 1280 layout starts
			// at Y = 188 + 2*78 = 344.
			mudfVenderSongManageMenu.ItemBitmap[id].miYpos = Yoffset + id*Yspace;
			
			mudfVenderSongManageMenu.ItemBitmap[id].mbitmapNormal = mbitmapSongListItemBg.mbitmapNormal;
			mudfVenderSongManageMenu.ItemBitmap[id].mbitmapHighLight = mbitmapSongListItemBg.mbitmapHighLight;
		}
	}
	
	/**
	 * Builds a two-row menu with Yboundary 1 and return id 16. The row background size drives both
	 * horizontal centring and row spacing.
	 */
	private void InitMenuDataOfSongManageMenu()
	{
		mudfSongManageMenu = new KaraokeMenuInfo();
		mudfSongManageMenu.MenuID = 31;
		mudfSongManageMenu.Xindex = 0;
		mudfSongManageMenu.Xboundary = 0;
		mudfSongManageMenu.Yboundary = 1;
		mudfSongManageMenu.ItemsOnMenu = 2;
		mudfSongManageMenu.ReturnMenuID = 16;
		mudfSongManageMenu.MenuPaint = new Paint();
		mudfSongManageMenu.MenuPaint.setAntiAlias(true);//设置画笔的锯齿效果
		
		mudfSongManageMenu.ItemContent = new DisplayRecordContent[mudfSongManageMenu.ItemsOnMenu];
		
		for( int id = 0; id < mudfSongManageMenu.ItemsOnMenu; id++ )
		{
			mudfSongManageMenu.ItemContent[id] = new DisplayRecordContent(mbitmapSongListItemBg.mbitmapNormal.getWidth(),mbitmapSongListItemBg.mbitmapNormal.getHeight());
		}
		
		// Centres the row background inside the menu background. Adding 1 before the shift rounds
		// an odd difference up: with a background 800 wide and a row 551 wide, (800 - 551 + 1) >>
		// 1 = 125.
		int Xoffset = ( mbitmapKaraokeMenuBgPNG.getWidth() - mbitmapSongListItemBg.mbitmapNormal.getWidth() + 1 ) >> 1;
		int Yspace = mbitmapSongListItemBg.mbitmapNormal.getHeight();
		int Yoffset = 0;
		
		// Row pitch is the row bitmap height plus a 4-pixel gap, or 6 pixels at width 1280. Rows
		// start at 110 or 81.
		if( mSurfaceViewWidth != 1280 )
		{
			Yspace += 4;
			Yoffset = 110;
			
			// Both rows receive the same text coordinates. Unlike the vender menu, no Xoffset or
			// Yoffset is added to them here.
			mudfSongManageMenu.ItemContent[0].SetupItemTextXpos = 425;
			mudfSongManageMenu.ItemContent[0].SetupItemTextYpos = 56;
			
			mudfSongManageMenu.ItemContent[1].SetupItemTextXpos = mudfSongManageMenu.ItemContent[0].SetupItemTextXpos;
			mudfSongManageMenu.ItemContent[1].SetupItemTextYpos = mudfSongManageMenu.ItemContent[0].SetupItemTextYpos;
		}else
		{
			Yspace += 6;
			Yoffset = 81;
			
			mudfSongManageMenu.ItemContent[0].SetupItemTextXpos = 279;
			mudfSongManageMenu.ItemContent[0].SetupItemTextYpos = 38;
			
			mudfSongManageMenu.ItemContent[1].SetupItemTextXpos = mudfSongManageMenu.ItemContent[0].SetupItemTextXpos;
			mudfSongManageMenu.ItemContent[1].SetupItemTextYpos = mudfSongManageMenu.ItemContent[0].SetupItemTextYpos;
		}
		
		mudfSongManageMenu.ItemBitmap = new BitmapItem[mudfSongManageMenu.ItemsOnMenu];
		
		for( int id = 0; id < mudfSongManageMenu.ItemsOnMenu; id++ )
		{
			mudfSongManageMenu.ItemBitmap[id] = new BitmapItem();
			
			mudfSongManageMenu.ItemBitmap[id].miXpos = Xoffset;
			mudfSongManageMenu.ItemBitmap[id].miYpos = Yoffset + id*Yspace;
			
			mudfSongManageMenu.ItemBitmap[id].mbitmapNormal = mbitmapSongListItemBg.mbitmapNormal;
			mudfSongManageMenu.ItemBitmap[id].mbitmapHighLight = mbitmapSongListItemBg.mbitmapHighLight;
		}
		
		mudfSongManageMenu.TitleString = "新增歌曲";
		
		mudfSongManageMenu.ItemContent[0].SetupItem = "線上新增";
		mudfSongManageMenu.ItemContent[0].SetupContent = null;
		mudfSongManageMenu.ItemContent[1].SetupItem = "本地新增";
		mudfSongManageMenu.ItemContent[1].SetupContent = null;
	}

	

	/**
	 * Builds a five-row play list with return id 1. Each row owns its own SongRecord and
	 * DisplayRecordContent, while the row bitmaps are shared. ItemsOnMenu and the boundaries are
	 * not set in this method.
	 */
	private void InitMenuDataOfPlayListMenu()
	{
		mudfPlayListMenu = new KaraokeMenuInfo();
		mudfPlayListMenu.MenuID = 18;
		mudfPlayListMenu.ReturnMenuID = 1;
		mudfPlayListMenu.TitleString = "待播歌曲";
		mudfPlayListMenu.MenuPaint = new Paint();
		mudfPlayListMenu.MenuPaint.setAntiAlias(true);//设置画笔的锯齿效果
		
		int Xoffset;
		int Yoffset;
		int Yspace;
		
		if( mSurfaceViewWidth != 1280 )
		{
			// Both branches centre the rows the same way and differ only in the start Y and the
			// gap between rows.
			Xoffset = ( mbitmapKaraokeMenuBgPNG.getWidth() - mbitmapSongListItemBg.mbitmapNormal.getWidth() + 1 ) >> 1;
			Yoffset = 100;
			
			Yspace = mbitmapSongListItemBg.mbitmapNormal.getHeight() + 4;
		}else
		{
			Xoffset = ( mbitmapKaraokeMenuBgPNG.getWidth() - mbitmapSongListItemBg.mbitmapNormal.getWidth() + 1 ) >> 1;
			Yoffset = 70;
			
			Yspace = mbitmapSongListItemBg.mbitmapNormal.getHeight() + 6;
		}
		
		// This length of 5 also sizes the content and record arrays, so changing it resizes all
		// three together.
		mudfPlayListMenu.ItemBitmap = new BitmapItem[5];
		mudfPlayListMenu.ItemContent = new DisplayRecordContent[mudfPlayListMenu.ItemBitmap.length];
		mudfPlayListMenu.Record = new SongRecord[mudfPlayListMenu.ItemBitmap.length];
		
		for( int id = 0; id < mudfPlayListMenu.ItemBitmap.length; id++ )
		{
			mudfPlayListMenu.ItemBitmap[id] = new BitmapItem();
			
			mudfPlayListMenu.ItemBitmap[id].miXpos = Xoffset;
			mudfPlayListMenu.ItemBitmap[id].miYpos = Yoffset + id*Yspace;
			
			mudfPlayListMenu.ItemBitmap[id].mbitmapNormal = mbitmapSongListItemBg.mbitmapNormal;
			mudfPlayListMenu.ItemBitmap[id].mbitmapHighLight = mbitmapSongListItemBg.mbitmapHighLight;
			
			mudfPlayListMenu.ItemContent[id] = new DisplayRecordContent(mbitmapSongListItemBg.mbitmapNormal.getWidth(),mbitmapSongListItemBg.mbitmapNormal.getHeight());
			
			mudfPlayListMenu.Record[id] = new SongRecord();
		}
		
		// Copies eleven icon references from the song list menu. That menu must already have been
		// built with at least eleven icons, or this loop throws.
		mudfPlayListMenu.IconBitmap = new BitmapItem[11];
		
		// The play list shares its icons with the song list menu
		for( int id = 0; id < mudfPlayListMenu.IconBitmap.length; id++ )
		{
			mudfPlayListMenu.IconBitmap[id] = new BitmapItem();
			mudfPlayListMenu.IconBitmap[id] = mudfSongListMenu.IconBitmap[id];	
		}
	}

	

	/**
	 * Builds a three-row menu with id 19 and return id 5. Unlike the other menus, each row loads
	 * and resizes its own normal and highlighted bitmaps from resources.
	 */
	private void InitMenuDataOfPhoneticSymbolsQueryModeMenu()
	{
		mudfPhoneticSymbolsQueryModeMenu = new KaraokeMenuInfo();
		mudfPhoneticSymbolsQueryModeMenu.MenuID = 19;
		mudfPhoneticSymbolsQueryModeMenu.ReturnMenuID = 5;

		mudfPhoneticSymbolsQueryModeMenu.Xindex = 0;
		mudfPhoneticSymbolsQueryModeMenu.Xboundary = 0;
		mudfPhoneticSymbolsQueryModeMenu.Yboundary = 2;
		mudfPhoneticSymbolsQueryModeMenu.ItemsOnMenu = 3;
		
		mudfPhoneticSymbolsQueryModeMenu.MenuPaint = new Paint();
		mudfPhoneticSymbolsQueryModeMenu.ItemBitmap = new BitmapItem[mudfPhoneticSymbolsQueryModeMenu.ItemsOnMenu];

		for( int menuItem = 0; menuItem < mudfPhoneticSymbolsQueryModeMenu.ItemBitmap.length; menuItem++ )
		{
			mudfPhoneticSymbolsQueryModeMenu.ItemBitmap[menuItem] = new BitmapItem();
		}
		
		// These offsets centre the phonetic background inside the karaoke background. The shift
		// truncates an odd difference instead of rounding it up.
		int menuOffsetX = ( mbitmapKaraokeMenuBgPNG.getWidth() - mbitmapPhoneticSymbolsQueryModeMenuBgPNG.getWidth() ) >> 1;
		int menuOffsetY = ( mbitmapKaraokeMenuBgPNG.getHeight() - mbitmapPhoneticSymbolsQueryModeMenuBgPNG.getHeight() ) >> 1;
		
		int y_space, xOffset, yOffset;
		
		if( mSurfaceViewWidth != 1280 )
		{
			// Row size scales with the surface. At 1920x1080, height = (int)(0.0565*1080) = 61 and
			// width = (int)(0.2193*1920) = 421. At 1280x720, the other branch gives
			// (int)(0.0556*720) = 40 and (int)(0.1875*1280) = 240.
			int newHeight = (int)(0.0565F*mSurfaceViewHeight);
			mudfPhoneticSymbolsQueryModeMenu.ItemBitmap[0].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_query_mode_menu_item1_0, (int)(0.2193F*mSurfaceViewWidth), newHeight, true);
			mudfPhoneticSymbolsQueryModeMenu.ItemBitmap[0].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_query_mode_menu_item1_1, (int)(0.2193F*mSurfaceViewWidth), newHeight, true);
			
			mudfPhoneticSymbolsQueryModeMenu.ItemBitmap[1].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_query_mode_menu_item2_0, (int)(0.2193F*mSurfaceViewWidth), newHeight, true);
			mudfPhoneticSymbolsQueryModeMenu.ItemBitmap[1].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_query_mode_menu_item2_1, (int)(0.2193F*mSurfaceViewWidth), newHeight, true);
			
			mudfPhoneticSymbolsQueryModeMenu.ItemBitmap[2].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_query_mode_menu_item3_0, (int)(0.2193F*mSurfaceViewWidth), newHeight, true);
			mudfPhoneticSymbolsQueryModeMenu.ItemBitmap[2].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_query_mode_menu_item3_1, (int)(0.2193F*mSurfaceViewWidth), newHeight, true);
			
			// Centres the rows inside the phonetic background. The result is relative to that
			// background and becomes absolute when menuOffsetX is added below.
			xOffset = ( mbitmapPhoneticSymbolsQueryModeMenuBgPNG.getWidth() - mudfPhoneticSymbolsQueryModeMenu.ItemBitmap[0].mbitmapNormal.getWidth() ) >> 1;
			// This start Y is a fixed 215, whereas the 1280 branch places rows relative to the
			// centred background through menuOffsetY.
			yOffset = 215;
			y_space = mudfPhoneticSymbolsQueryModeMenu.ItemBitmap[0].mbitmapNormal.getHeight() + 18;
		}else
		{
			int newHeight = (int)(0.0556F*mSurfaceViewHeight);
			mudfPhoneticSymbolsQueryModeMenu.ItemBitmap[0].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_query_mode_menu_item1_0, (int)(0.1875F*mSurfaceViewWidth), newHeight, true);
			mudfPhoneticSymbolsQueryModeMenu.ItemBitmap[0].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_query_mode_menu_item1_1, (int)(0.1875F*mSurfaceViewWidth), newHeight, true);
			
			mudfPhoneticSymbolsQueryModeMenu.ItemBitmap[1].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_query_mode_menu_item2_0, (int)(0.1875F*mSurfaceViewWidth), newHeight, true);
			mudfPhoneticSymbolsQueryModeMenu.ItemBitmap[1].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_query_mode_menu_item2_1, (int)(0.1875F*mSurfaceViewWidth), newHeight, true);
			
			mudfPhoneticSymbolsQueryModeMenu.ItemBitmap[2].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_query_mode_menu_item3_0, (int)(0.1875F*mSurfaceViewWidth), newHeight, true);
			mudfPhoneticSymbolsQueryModeMenu.ItemBitmap[2].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_query_mode_menu_item3_1, (int)(0.1875F*mSurfaceViewWidth), newHeight, true);
			
			xOffset = ( mbitmapPhoneticSymbolsQueryModeMenuBgPNG.getWidth() - mudfPhoneticSymbolsQueryModeMenu.ItemBitmap[0].mbitmapNormal.getWidth() ) >> 1;
			yOffset = menuOffsetY + 65;
			y_space = mudfPhoneticSymbolsQueryModeMenu.ItemBitmap[0].mbitmapNormal.getHeight() + 17;
		}
		
		for( int menuItem = 0; menuItem < mudfPhoneticSymbolsQueryModeMenu.ItemBitmap.length; menuItem++ )
		{
			// Every row shares one X. Rows step down by bitmap height plus the gap: at 1280x720
			// with menuOffsetY m, row 2 starts at m + 65 + 2*(40 + 17) = m + 179.
			mudfPhoneticSymbolsQueryModeMenu.ItemBitmap[menuItem].miXpos = menuOffsetX + xOffset;
			mudfPhoneticSymbolsQueryModeMenu.ItemBitmap[menuItem].miYpos = yOffset + y_space*menuItem;
		}
	}
	
	/**
	 * The order matters. The song list menu (337) must be built before the play list menu (365),
	 * which copies its icons. The shared item and background bitmaps and the surface size must
	 * already be set for the builders from 363 onward.
	 */
	private void InitMenuData()
	{
		InitMenuDataOfMainMenu();
		InitMenuDataOfSongNameLengthMenu();
		InitMenuDataOfSingerMenu();
		InitMenuDataOfPhoneticSymbolsMenu();
		InitMenuDataOfMyFavorityMenu();
		InitMenuDataOfSongListMenu();
		InitMenuDataOfFileBrowserMenu();
		InitMenuDataOfSongNoInputMenu();
		InitMenuDataOfSimplifyPlayListMenu();
		InitMenuDataOfSingerListPersonalMenu();
		InitMenuDataOfSingerListChorusMenu();
		
		InitMenuDataOfSongListFunctionMenu();
		InitMenuDataOfMyFavorityFunctionMenu();
		InitMenuDataOfFileBrowserFunctionMenu();

		InitMenuDataOfPlayListFunctionMenu();
		InitMenuDataOfSetupMenu();
		InitMenuDataOfVersionMenu();
		InitMenuDataOfSoftwareRemoteControl();
		
		InitSpeechInputMenuData();
		InitMenuDataOfSongDataManageMessageMenu();
		InitMenuDataOfSongDataManagePackageFileListMenu();
		InitMenuDataOfSongDataManagePackageFileDownloadMenu();
		
		InitMenuDataOfUserBgVideoManageMenu();
		InitMenuDataOfUserBgVideoManageFunctionMenu();
		InitMenuDataOfUserBgVideoBrowserMenu();
		InitMenuDataOfUserSongManageMenu();
		InitMenuDataOfUserSongManageFunctionMenu();
		InitMenuDataOfVenderSongManageMenu();
		InitMenuDataOfSongManageMenu();
		InitMenuDataOfPlayListMenu();
		InitMenuDataOfPhoneticSymbolsQueryModeMenu();
		InitMenuDataOfNotPlayingFunctionMenu();
		InitMenuDataOfSimplePlayControlMenu();
	}
}

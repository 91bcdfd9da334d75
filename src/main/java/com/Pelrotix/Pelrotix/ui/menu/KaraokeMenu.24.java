/*
 * Builds the layout data for the karaoke screen's function menus. Each Init method creates a
 * KaraokeMenuInfo with an ID, a row count, a return ID and one BitmapItem per row, holding a
 * normal image, a highlighted image and a screen position. Images are scaled from resources to a
 * fraction of the surface size, and a separate resource set and layout are chosen when the surface
 * is exactly 1280 wide. The song list menu must be initialised first, because the favourites and
 * file browser menus reuse its first three bitmap pairs instead of loading their own. The
 * backgrounds and the surface size fields must be set before any Init method runs, since positions
 * are derived from their dimensions.
 */
package com.Pelrotix.Pelrotix.ui.menu;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.Pelrotix.Pelrotix.R;

/**
 * 卡拉OK主功能界面视图类
 */
public class KaraokeMenu extends SurfaceView implements SurfaceHolder.Callback,Runnable {

	//菜单项的常态与高亮图片及其坐标
	private class BitmapItem{
		public Bitmap mbitmapHighLight 		= null;			//(强光 高亮显示的bitmap)
		public Bitmap mbitmapNormal			= null;			//(正常显示的bitmap)
		public int	  miXpos				= 0;			//图形坐标x
		public int	  miYpos				= 0;			//图形坐标y

		BitmapItem() {}

		/**
		 * Recycles both images and nulls the fields, so a second call does nothing. Items shared
		 * between menus hold the same Bitmap objects, so releasing one menu's item also recycles
		 * the image shown by the other menu.
		 */
		public void Release()
		{
			if (mbitmapHighLight != null)
			{
				mbitmapHighLight.recycle();
				mbitmapHighLight = null;
			}
			if (mbitmapNormal != null)
			{
				mbitmapNormal.recycle();
				mbitmapNormal = null;
			}
		}
	}

	/**
	 * Both sizes start at 0. An Init method run before they are set takes the non-1280 branch and
	 * passes 0 as the target width and height to ResizeBitmap, because (int)(0*0.2193F) is 0.
	 */
	private int mSurfaceViewWidth			= 0;			//界面宽度
	private int mSurfaceViewHeight			= 0;			//界面高度

	/**
	 * Every menu except the file browser centres itself against this background, so it must be
	 * loaded before any Init method runs, or getWidth throws.
	 */
	private Bitmap mbitmapKaraokeMenuBgPNG	= null;			//卡拉ok背景
	private Bitmap mbitmapSongListFunctionMenuBgPNG = null;			//歌曲列表功能背景
	private Bitmap mbitmapMyFavorityFunctionMenuBgPNG = null;		//我的最爱功能菜单背景
	private Bitmap mbitmapPlayListFunctionMenuBgPNG = null;		//播放列表功能菜单背景
	
	/**
	 * The song list menu owns its eight bitmap pairs. The favourites and file browser menus point
	 * at its items 0 to 2.
	 */
	private KaraokeMenuInfo mudfSongListFunctionMenu;		//歌曲列表功能项目
	private KaraokeMenuInfo mudfMyFavorityFunctionMenu;		//我的最爱功能项目
	private KaraokeMenuInfo mudfFileBrowserFunctionMenu;	//U盘文件列表
	private KaraokeMenuInfo mudfPlayListFunctionMenu;		//播放列表功能菜单

	/**
	 * 	初始化歌曲列表功能项目
	 */
	private void InitMenuDataOfSongListFunctionMenu()
	{
		// Builds the eight-row song list menu, with return ID 6. Yboundary is kept at ItemsOnMenu
		// minus one, so 7 here.
		int i;
		mudfSongListFunctionMenu = new KaraokeMenuInfo();
		mudfSongListFunctionMenu.MenuID = 13;
		mudfSongListFunctionMenu.Yboundary = 7;						//标志目前所处菜单Y方向的最大项索引（在此为7)
		mudfSongListFunctionMenu.ItemsOnMenu = 8;					//8行。
		mudfSongListFunctionMenu.ReturnMenuID = 6;
		// The array is filled with empty BitmapItems first, so the indexed assignments below never
		// hit a null element.
		mudfSongListFunctionMenu.ItemBitmap = new BitmapItem[mudfSongListFunctionMenu.ItemsOnMenu];
		for (i = 0; i < mudfSongListFunctionMenu.ItemsOnMenu; ++ i)
		{
			mudfSongListFunctionMenu.ItemBitmap[i] = new BitmapItem();
		}

		// Offsets that centre the song list background inside the karaoke background. The >>1
		// halves the difference: a 1280 wide outer image and a 300 wide inner one give
		// (1280-300)>>1 = 490. If the inner image is wider, the shift of a negative number rounds
		// down, so -5 becomes -3.
		int iXposMenuBK = (mbitmapKaraokeMenuBgPNG.getWidth() - mbitmapSongListFunctionMenuBgPNG.getWidth())>>1;
		int iYposMenuBK = (mbitmapKaraokeMenuBgPNG.getHeight() - mbitmapSongListFunctionMenuBgPNG.getHeight())>>1;
		int iXpos = 0;
		int iYpos = 0;
		int iHeightEachItem = 0;
		// Only a width of exactly 1280 selects the h720 resources. Any other width, including the
		// initial 0, uses the standard set.
		if(mSurfaceViewWidth != 1280){//标清
			// Items are scaled to a fixed fraction of the surface. At 1024 by 600, for example,
			// the size is (int)(1024*0.2193F) = 224 by (int)(600*0.0565F) = 33, and every item
			// here gets the same size.
			mudfSongListFunctionMenu.ItemBitmap[0].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.song_list_function_item1_0,(int)(mSurfaceViewWidth*0.2193F), (int)(mSurfaceViewHeight*0.0565F), true);
			mudfSongListFunctionMenu.ItemBitmap[0].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.song_list_function_item1_1,(int)(mSurfaceViewWidth*0.2193F), (int)(mSurfaceViewHeight*0.0565F), true);
			mudfSongListFunctionMenu.ItemBitmap[1].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.song_list_function_item2_0,(int)(mSurfaceViewWidth*0.2193F), (int)(mSurfaceViewHeight*0.0565F), true);
			mudfSongListFunctionMenu.ItemBitmap[1].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.song_list_function_item2_1,(int)(mSurfaceViewWidth*0.2193F), (int)(mSurfaceViewHeight*0.0565F), true);
			mudfSongListFunctionMenu.ItemBitmap[2].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.song_list_function_item3_0,(int)(mSurfaceViewWidth*0.2193F), (int)(mSurfaceViewHeight*0.0565F), true);
			mudfSongListFunctionMenu.ItemBitmap[2].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.song_list_function_item3_1,(int)(mSurfaceViewWidth*0.2193F), (int)(mSurfaceViewHeight*0.0565F), true);
			mudfSongListFunctionMenu.ItemBitmap[3].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.song_list_function_item4_0,(int)(mSurfaceViewWidth*0.2193F), (int)(mSurfaceViewHeight*0.0565F), true);
			mudfSongListFunctionMenu.ItemBitmap[3].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.song_list_function_item4_1,(int)(mSurfaceViewWidth*0.2193F), (int)(mSurfaceViewHeight*0.0565F), true);
			mudfSongListFunctionMenu.ItemBitmap[4].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.song_list_function_item5_0,(int)(mSurfaceViewWidth*0.2193F), (int)(mSurfaceViewHeight*0.0565F), true);
			mudfSongListFunctionMenu.ItemBitmap[4].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.song_list_function_item5_1,(int)(mSurfaceViewWidth*0.2193F), (int)(mSurfaceViewHeight*0.0565F), true);
			mudfSongListFunctionMenu.ItemBitmap[5].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.song_list_function_item6_0,(int)(mSurfaceViewWidth*0.2193F), (int)(mSurfaceViewHeight*0.0565F), true);
			mudfSongListFunctionMenu.ItemBitmap[5].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.song_list_function_item6_1,(int)(mSurfaceViewWidth*0.2193F), (int)(mSurfaceViewHeight*0.0565F), true);
			mudfSongListFunctionMenu.ItemBitmap[6].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.song_list_function_item7_0,(int)(mSurfaceViewWidth*0.2193F), (int)(mSurfaceViewHeight*0.0565F), true);
			mudfSongListFunctionMenu.ItemBitmap[6].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.song_list_function_item7_1,(int)(mSurfaceViewWidth*0.2193F), (int)(mSurfaceViewHeight*0.0565F), true);
			mudfSongListFunctionMenu.ItemBitmap[7].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.song_list_function_item8_0,(int)(mSurfaceViewWidth*0.2193F), (int)(mSurfaceViewHeight*0.0565F), true);
			mudfSongListFunctionMenu.ItemBitmap[7].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.song_list_function_item8_1,(int)(mSurfaceViewWidth*0.2193F), (int)(mSurfaceViewHeight*0.0565F), true);
			// Centres the row horizontally inside the menu background, using the highlighted image
			// of item 0 as the width of every row.
			iXpos = iXposMenuBK + ((mbitmapSongListFunctionMenuBgPNG.getWidth() - mudfSongListFunctionMenu.ItemBitmap[0].mbitmapHighLight.getWidth())>>1);
			iYpos = iYposMenuBK + 21;
			// The row pitch is one item height plus a 3 pixel gap, so with 33 pixel items the rows
			// step by 36 from iYposMenuBK + 21.
			iHeightEachItem = mudfSongListFunctionMenu.ItemBitmap[0].mbitmapHighLight.getHeight()+3;
		}else{ //高清的
			// At 1280 by 720 each item is (int)(1280*0.2188F) = 280 by (int)(720*0.0556F) = 40.
			mudfSongListFunctionMenu.ItemBitmap[0].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_song_list_function_item1_0,(int)(mSurfaceViewWidth*0.2188F), (int)(mSurfaceViewHeight*0.0556F), true);
			mudfSongListFunctionMenu.ItemBitmap[0].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.h720_song_list_function_item1_1,(int)(mSurfaceViewWidth*0.2188F), (int)(mSurfaceViewHeight*0.0556F), true);
			mudfSongListFunctionMenu.ItemBitmap[1].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_song_list_function_item2_0,(int)(mSurfaceViewWidth*0.2188F), (int)(mSurfaceViewHeight*0.0556F), true);
			mudfSongListFunctionMenu.ItemBitmap[1].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.h720_song_list_function_item2_1,(int)(mSurfaceViewWidth*0.2188F), (int)(mSurfaceViewHeight*0.0556F), true);
			mudfSongListFunctionMenu.ItemBitmap[2].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_song_list_function_item3_0,(int)(mSurfaceViewWidth*0.2188F), (int)(mSurfaceViewHeight*0.0556F), true);
			mudfSongListFunctionMenu.ItemBitmap[2].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.h720_song_list_function_item3_1,(int)(mSurfaceViewWidth*0.2188F), (int)(mSurfaceViewHeight*0.0556F), true);
			mudfSongListFunctionMenu.ItemBitmap[3].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_song_list_function_item4_0,(int)(mSurfaceViewWidth*0.2188F), (int)(mSurfaceViewHeight*0.0556F), true);
			mudfSongListFunctionMenu.ItemBitmap[3].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.h720_song_list_function_item4_1,(int)(mSurfaceViewWidth*0.2188F), (int)(mSurfaceViewHeight*0.0556F), true);
			mudfSongListFunctionMenu.ItemBitmap[4].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_song_list_function_item5_0,(int)(mSurfaceViewWidth*0.2188F), (int)(mSurfaceViewHeight*0.0556F), true);
			mudfSongListFunctionMenu.ItemBitmap[4].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.h720_song_list_function_item5_1,(int)(mSurfaceViewWidth*0.2188F), (int)(mSurfaceViewHeight*0.0556F), true);
			mudfSongListFunctionMenu.ItemBitmap[5].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_song_list_function_item6_0,(int)(mSurfaceViewWidth*0.2188F), (int)(mSurfaceViewHeight*0.0556F), true);
			mudfSongListFunctionMenu.ItemBitmap[5].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.h720_song_list_function_item6_1,(int)(mSurfaceViewWidth*0.2188F), (int)(mSurfaceViewHeight*0.0556F), true);
			mudfSongListFunctionMenu.ItemBitmap[6].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_song_list_function_item7_0,(int)(mSurfaceViewWidth*0.2188F), (int)(mSurfaceViewHeight*0.0556F), true);
			mudfSongListFunctionMenu.ItemBitmap[6].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.h720_song_list_function_item7_1,(int)(mSurfaceViewWidth*0.2188F), (int)(mSurfaceViewHeight*0.0556F), true);
			mudfSongListFunctionMenu.ItemBitmap[7].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_song_list_function_item8_0,(int)(mSurfaceViewWidth*0.2188F), (int)(mSurfaceViewHeight*0.0556F), true);
			mudfSongListFunctionMenu.ItemBitmap[7].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.h720_song_list_function_item8_1,(int)(mSurfaceViewWidth*0.2188F), (int)(mSurfaceViewHeight*0.0556F), true);
			iXpos = iXposMenuBK + ((mbitmapSongListFunctionMenuBgPNG.getWidth() - mudfSongListFunctionMenu.ItemBitmap[0].mbitmapHighLight.getWidth())>>1);
			// In this branch the vertical start is the absolute value 19 and is not offset by
			// iYposMenuBK. Rows step by a fixed 43, so item 7 sits at 19 + 7*43 = 320.
			iYpos = 19;
			iHeightEachItem = 43;
		}
		// Every row shares one x position. Row i is placed at iYpos + i*iHeightEachItem.
		for (i = 0; i < mudfSongListFunctionMenu.ItemsOnMenu; ++ i)
		{
			mudfSongListFunctionMenu.ItemBitmap[i].miXpos = iXpos;
			mudfSongListFunctionMenu.ItemBitmap[i].miYpos = iYpos + i*iHeightEachItem;
		}
	}

	/**
	 * 	初始化我的最爱功能项目,显示的menu项少一个，它的前三个与歌曲列表的功能项相同
	 */
	private void InitMenuDataOfMyFavorityFunctionMenu()
	{
		// Builds the four-row favourites menu, with ID 15 and return ID 6. It must run after
		// InitMenuDataOfSongListFunctionMenu, because rows 0 to 2 copy that menu's bitmap
		// references and would otherwise throw on a null song list menu.
		int i;
		mudfMyFavorityFunctionMenu = new KaraokeMenuInfo();
		mudfMyFavorityFunctionMenu.MenuID = 15;
		mudfMyFavorityFunctionMenu.Yboundary = 3;						//标志目前所处菜单Y方向的最大项索引（在此为3)
		mudfMyFavorityFunctionMenu.ItemsOnMenu = 4;					//4行。
		mudfMyFavorityFunctionMenu.ReturnMenuID = 6;
		mudfMyFavorityFunctionMenu.ItemBitmap = new BitmapItem[mudfMyFavorityFunctionMenu.ItemsOnMenu];
		for (i = 0; i < mudfMyFavorityFunctionMenu.ItemsOnMenu; ++ i)
		{
			mudfMyFavorityFunctionMenu.ItemBitmap[i] = new BitmapItem();
		}
		// These assignments copy references, not pixels, so both menus draw the same Bitmap
		// objects.
		mudfMyFavorityFunctionMenu.ItemBitmap[0].mbitmapNormal = mudfSongListFunctionMenu.ItemBitmap[0].mbitmapNormal;
		mudfMyFavorityFunctionMenu.ItemBitmap[0].mbitmapHighLight = mudfSongListFunctionMenu.ItemBitmap[0].mbitmapHighLight;
		mudfMyFavorityFunctionMenu.ItemBitmap[1].mbitmapNormal = mudfSongListFunctionMenu.ItemBitmap[1].mbitmapNormal;
		mudfMyFavorityFunctionMenu.ItemBitmap[1].mbitmapHighLight = mudfSongListFunctionMenu.ItemBitmap[1].mbitmapHighLight;
		mudfMyFavorityFunctionMenu.ItemBitmap[2].mbitmapNormal = mudfSongListFunctionMenu.ItemBitmap[2].mbitmapNormal;
		mudfMyFavorityFunctionMenu.ItemBitmap[2].mbitmapHighLight = mudfSongListFunctionMenu.ItemBitmap[2].mbitmapHighLight;

		// Both background offsets are computed for either branch but are used only in the 1280
		// branch.
		int iXposMenuBK = (mbitmapKaraokeMenuBgPNG.getWidth() - mbitmapMyFavorityFunctionMenuBgPNG.getWidth())>>1;
		int iYposMenuBK = (mbitmapKaraokeMenuBgPNG.getHeight() - mbitmapMyFavorityFunctionMenuBgPNG.getHeight())>>1;
		int iXpos = 0;
		int iYpos = 0;
		int iHeightEachItem = 0;
		// Only row 3 gets its own images. In the standard branch the position is fixed rather than
		// derived: the rows fall at y = 136, 215, 294 and 373.
		if(mSurfaceViewWidth != 1280){
			mudfMyFavorityFunctionMenu.ItemBitmap[3].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.songlist_function_remove_myfavority_0,(int)(mSurfaceViewWidth*0.2193F), (int)(mSurfaceViewHeight*0.0565F), true);
			mudfMyFavorityFunctionMenu.ItemBitmap[3].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.songlist_function_remove_myfavority_1,(int)(mSurfaceViewWidth*0.2193F), (int)(mSurfaceViewHeight*0.0565F), true);
			iXpos = 345;
			iYpos = 136;
			iHeightEachItem = 79;
		}else{
			mudfMyFavorityFunctionMenu.ItemBitmap[3].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_songlist_function_remove_myfavority_0,(int)(mSurfaceViewWidth*0.2188F), (int)(mSurfaceViewHeight*0.0556F), true);
			mudfMyFavorityFunctionMenu.ItemBitmap[3].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.h720_songlist_function_remove_myfavority_1,(int)(mSurfaceViewWidth*0.2188F), (int)(mSurfaceViewHeight*0.0556F), true);
			// Centres the rows using the normal image of row 0. That image is the shared song list
			// bitmap, so its size comes from the song list scaling at 0.2188 by 0.0556 of the
			// surface.
			iXpos = iXposMenuBK + ((mbitmapMyFavorityFunctionMenuBgPNG.getWidth() - mudfMyFavorityFunctionMenu.ItemBitmap[0].mbitmapNormal.getWidth())>>1);
			iYpos = iYposMenuBK + 15;
			// The rows start 15 pixels below the top of the centred favourites background and step
			// by one item height plus 3.
			iHeightEachItem = mudfMyFavorityFunctionMenu.ItemBitmap[0].mbitmapNormal.getHeight()+3;
		}
		for (i = 0; i < mudfMyFavorityFunctionMenu.ItemsOnMenu; ++ i)
		{
			mudfMyFavorityFunctionMenu.ItemBitmap[i].miXpos = iXpos;
			mudfMyFavorityFunctionMenu.ItemBitmap[i].miYpos = iYpos + i*iHeightEachItem;
		}
	}

	/**
	 * 	U盘里的文件列表功能菜单项目，图片与歌曲列表功能的前三项相同
	 */
	private void InitMenuDataOfFileBrowserFunctionMenu()
	{
		// Builds the three-row file browser menu, with ID 14 and return ID 7. It loads no images
		// of its own and needs no background, but must run after the song list menu, whose rows 0
		// to 2 it reuses.
		int iXpos = 0;
		int iYpos = 0;
		int iHeightEachItem = 0;
		int i;
		mudfFileBrowserFunctionMenu = new KaraokeMenuInfo();
		mudfFileBrowserFunctionMenu.MenuID = 14;
		mudfFileBrowserFunctionMenu.Yboundary = 2;						//标志目前所处菜单Y方向的最大项索引（在此为2)
		mudfFileBrowserFunctionMenu.ItemsOnMenu = 3;					//3行。
		mudfFileBrowserFunctionMenu.ReturnMenuID = 7;
		// Positions here are constants for both branches. In the standard branch the rows fall at
		// y = 154, 254 and 354, and in the 1280 branch at y = 115, 170 and 225.
		if(mSurfaceViewWidth != 1280){
			 iXpos = 345;
		     iYpos = 154;
			 iHeightEachItem = 100;
		}else{
			 iXpos = 229;
		     iYpos = 115;
			 iHeightEachItem = 55;
		}
		mudfFileBrowserFunctionMenu.ItemBitmap = new BitmapItem[mudfFileBrowserFunctionMenu.ItemsOnMenu];
		for (i = 0; i < mudfFileBrowserFunctionMenu.ItemsOnMenu; ++ i)
		{
			// Positions are set in the same loop that creates each item. The images are filled in
			// afterwards, so each item stays empty until the loop ends.
			mudfFileBrowserFunctionMenu.ItemBitmap[i] = new BitmapItem();
			mudfFileBrowserFunctionMenu.ItemBitmap[i].miXpos = iXpos;
            mudfFileBrowserFunctionMenu.ItemBitmap[i].miYpos = iYpos + i*iHeightEachItem;
		}
		mudfFileBrowserFunctionMenu.ItemBitmap[0].mbitmapNormal = mudfSongListFunctionMenu.ItemBitmap[0].mbitmapNormal;
		mudfFileBrowserFunctionMenu.ItemBitmap[0].mbitmapHighLight = mudfSongListFunctionMenu.ItemBitmap[0].mbitmapHighLight;
		mudfFileBrowserFunctionMenu.ItemBitmap[1].mbitmapNormal = mudfSongListFunctionMenu.ItemBitmap[1].mbitmapNormal;
		mudfFileBrowserFunctionMenu.ItemBitmap[1].mbitmapHighLight = mudfSongListFunctionMenu.ItemBitmap[1].mbitmapHighLight;
		mudfFileBrowserFunctionMenu.ItemBitmap[2].mbitmapNormal = mudfSongListFunctionMenu.ItemBitmap[2].mbitmapNormal;
		mudfFileBrowserFunctionMenu.ItemBitmap[2].mbitmapHighLight = mudfSongListFunctionMenu.ItemBitmap[2].mbitmapHighLight;
	}

	/**
	 * 	播放列表功能项目
	 */
	private void InitMenuDataOfPlayListFunctionMenu()
	{
		// Builds the four-row play list menu, with ID 12. It loads its own images and depends on
		// mbitmapPlayListFunctionMenuBgPNG being loaded.
		int i;
		mudfPlayListFunctionMenu = new KaraokeMenuInfo();
		mudfPlayListFunctionMenu.MenuID = 12;
		mudfPlayListFunctionMenu.Yboundary = 3;							//标志目前所处菜单Y方向的最大项索引（在此为3)
		mudfPlayListFunctionMenu.ItemsOnMenu = 4;							//4行。
		mudfPlayListFunctionMenu.ItemBitmap = new BitmapItem[mudfPlayListFunctionMenu.ItemsOnMenu];
		for (i = 0; i < mudfPlayListFunctionMenu.ItemsOnMenu; ++ i)
		{
			mudfPlayListFunctionMenu.ItemBitmap[i] = new BitmapItem();
		}
		int iXpos = 0;
		int iYpos = 0;
		int iHeightEachItem = 0;
		if(mSurfaceViewWidth != 1280){
			mudfPlayListFunctionMenu.ItemBitmap[0].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.playlist_function_menu_item1_0,(int)(mSurfaceViewWidth*0.2193F), (int)(mSurfaceViewHeight*0.0565F), true);
			mudfPlayListFunctionMenu.ItemBitmap[0].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.playlist_function_menu_item1_1,(int)(mSurfaceViewWidth*0.2193F), (int)(mSurfaceViewHeight*0.0565F), true);
			mudfPlayListFunctionMenu.ItemBitmap[1].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.playlist_function_menu_item2_0,(int)(mSurfaceViewWidth*0.2193F), (int)(mSurfaceViewHeight*0.0565F), true);
			mudfPlayListFunctionMenu.ItemBitmap[1].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.playlist_function_menu_item2_1,(int)(mSurfaceViewWidth*0.2193F), (int)(mSurfaceViewHeight*0.0565F), true);
			mudfPlayListFunctionMenu.ItemBitmap[2].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.playlist_function_menu_item3_0,(int)(mSurfaceViewWidth*0.2193F), (int)(mSurfaceViewHeight*0.0565F), true);
			mudfPlayListFunctionMenu.ItemBitmap[2].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.playlist_function_menu_item3_1,(int)(mSurfaceViewWidth*0.2193F), (int)(mSurfaceViewHeight*0.0565F), true);
			mudfPlayListFunctionMenu.ItemBitmap[3].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.playlist_function_menu_item4_0,(int)(mSurfaceViewWidth*0.2193F), (int)(mSurfaceViewHeight*0.0565F), true);
			mudfPlayListFunctionMenu.ItemBitmap[3].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.playlist_function_menu_item4_1,(int)(mSurfaceViewWidth*0.2193F), (int)(mSurfaceViewHeight*0.0565F), true);
			// The x offset is measured within the play list background alone, with no karaoke
			// background offset added. A 300 wide background and a 224 wide item, for example,
			// give (300-224)>>1 = 38.
			iXpos =  ((mbitmapPlayListFunctionMenuBgPNG.getWidth() - mudfPlayListFunctionMenu.ItemBitmap[0].mbitmapHighLight.getWidth())>>1);
		    iYpos = 74;
			iHeightEachItem = mudfPlayListFunctionMenu.ItemBitmap[0].mbitmapHighLight.getHeight()+3;
		}else{
			// The 1280 branch uses a narrower width factor than the other menus:
			// (int)(1280*0.1875F) = 240 by (int)(720*0.0556F) = 40.
			mudfPlayListFunctionMenu.ItemBitmap[0].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_playlist_function_menu_item1_0,(int)(mSurfaceViewWidth*0.1875F), (int)(mSurfaceViewHeight*0.0556F), true);
			mudfPlayListFunctionMenu.ItemBitmap[0].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.h720_playlist_function_menu_item1_1,(int)(mSurfaceViewWidth*0.1875F), (int)(mSurfaceViewHeight*0.0556F), true);
			mudfPlayListFunctionMenu.ItemBitmap[1].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_playlist_function_menu_item2_0,(int)(mSurfaceViewWidth*0.1875F), (int)(mSurfaceViewHeight*0.0556F), true);
			mudfPlayListFunctionMenu.ItemBitmap[1].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.h720_playlist_function_menu_item2_1,(int)(mSurfaceViewWidth*0.1875F), (int)(mSurfaceViewHeight*0.0556F), true);
			mudfPlayListFunctionMenu.ItemBitmap[2].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_playlist_function_menu_item3_0,(int)(mSurfaceViewWidth*0.1875F), (int)(mSurfaceViewHeight*0.0556F), true);
			mudfPlayListFunctionMenu.ItemBitmap[2].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.h720_playlist_function_menu_item3_1,(int)(mSurfaceViewWidth*0.1875F), (int)(mSurfaceViewHeight*0.0556F), true);
			mudfPlayListFunctionMenu.ItemBitmap[3].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_playlist_function_menu_item4_0,(int)(mSurfaceViewWidth*0.1875F), (int)(mSurfaceViewHeight*0.0556F), true);
			mudfPlayListFunctionMenu.ItemBitmap[3].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.h720_playlist_function_menu_item4_1,(int)(mSurfaceViewWidth*0.1875F), (int)(mSurfaceViewHeight*0.0556F), true);
			iXpos =  ((mbitmapPlayListFunctionMenuBgPNG.getWidth() - mudfPlayListFunctionMenu.ItemBitmap[0].mbitmapHighLight.getWidth())>>1);
		    // The rows start at 55 and step by the 40 pixel item height plus 3, so they fall at
		    // 55, 98, 141 and 184.
		    iYpos = 55;
			iHeightEachItem = mudfPlayListFunctionMenu.ItemBitmap[0].mbitmapHighLight.getHeight()+3;
		}
		// Every row shares the centred x. Row i gets the start y plus i times the pitch.
		for (i = 0; i < mudfPlayListFunctionMenu.ItemsOnMenu; ++ i)
		{
			mudfPlayListFunctionMenu.ItemBitmap[i].miXpos = iXpos;
			mudfPlayListFunctionMenu.ItemBitmap[i].miYpos = iYpos + i*iHeightEachItem;
		}
	}
}

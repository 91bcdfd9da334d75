/*
 * Builds the layout data for two screens of a karaoke menu drawn on a SurfaceView: a ten-item
 * song-name-length menu laid out as a two-column grid, and a three-item singer menu laid out as a
 * single column. Each Init method creates a KaraokeMenuInfo and fills its BitmapItem slots with
 * normal and highlighted images sized from the surface dimensions. It then computes each slot's
 * top-left pixel position. Both methods read mSurfaceViewWidth, mSurfaceViewHeight and
 * mbitmapKaraokeMenuBgPNG, so these must be set before either runs. A surface exactly 1280 wide
 * selects the h720 images and their own spacing, and any other width scales images proportionally.
 */
package com.Pelrotix.Pelrotix.ui.menu;
import android.graphics.Bitmap;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.Pelrotix.Pelrotix.R;

/**
 * Holds the surface size, the background bitmap and one KaraokeMenuInfo per menu, which the Init
 * methods fill in; as a SurfaceHolder.Callback and Runnable it can receive surface lifecycle calls
 * and run on its own thread.
 */
public class KaraokeMenu extends SurfaceView implements SurfaceHolder.Callback ,
															Runnable {

	/**
	 * Surface width in pixels; the Init methods compare it with 1280 to choose a layout branch,
	 * and a value still at 0 falls into the proportional branch.
	 */
	private int mSurfaceViewWidth				= 0;
	private int mSurfaceViewHeight				= 0;
	

	/**
	 * Menu background. Its width centres the titles and the singer items, and outside the 1280
	 * branch its height spaces the singer items, so it must be loaded before either Init method
	 * runs or a NullPointerException follows.
	 */
	private Bitmap	 mbitmapKaraokeMenuBgPNG		= null;

	
	/*Views in song name length menu*/
	private KaraokeMenuInfo	mudfSongNameLengthMenu			= null;
	/*Views in singer menu*/
	private KaraokeMenuInfo	mudfSingerMenu					= null;


	/**
	 * A pair of bitmaps for one menu slot, its normal and highlighted look, plus the top-left
	 * pixel position of the slot. Title slots only fill mbitmapNormal and leave mbitmapHighLight
	 * null.
	 */
	private class BitmapItem
	{
		public Bitmap mbitmapHighLight = null;
		public Bitmap mbitmapNormal = null;
		public int miXpos = 0;
		public int miYpos = 0;
		BitmapItem()
		{
			mbitmapHighLight = null;
			mbitmapNormal = null;
			miXpos = 0;
			miYpos = 0;
		}
		/**
		 * Recycles each bitmap the slot still holds and nulls the field, so a second call skips
		 * both and does nothing; the position fields keep their values.
		 */
		public void Release()
		{
			if(null != mbitmapHighLight)
			{
				mbitmapHighLight.recycle();
				mbitmapHighLight = null;
			}
			if(null != mbitmapNormal)
			{
				mbitmapNormal.recycle();
				mbitmapNormal = null;
			}
		}		
	};


	/**
	 * Fills mudfSongNameLengthMenu with two title images and ten items, then places the items on a
	 * grid of Xboundary+1 columns by Yboundary+1 rows.
	 */
	private void InitMenuDataOfSongNameLengthMenu()
	{
		mudfSongNameLengthMenu = new KaraokeMenuInfo();

		mudfSongNameLengthMenu.MenuID			= 2;
		// Xboundary 1 and Yboundary 4 give a 2 by 5 grid; its 10 cells must not exceed the
		// ItemBitmap length of 10, or the placement loop indexes past the array.
		mudfSongNameLengthMenu.Xboundary		= 1;
		mudfSongNameLengthMenu.Yboundary		= 4;
		mudfSongNameLengthMenu.ItemsOnMenu		= 10;
		mudfSongNameLengthMenu.ReturnMenuID		= 1;
		// Two title slots; both branches below give them the same position.
		mudfSongNameLengthMenu.IconBitmap	 	= new BitmapItem[2];
		mudfSongNameLengthMenu.IconBitmap[0] = new BitmapItem();
		mudfSongNameLengthMenu.IconBitmap[1] = new BitmapItem();						
		mudfSongNameLengthMenu.ItemBitmap		= new BitmapItem[10];
		for(int i=0;i<10;i++)
		{
			mudfSongNameLengthMenu.ItemBitmap[i] = new BitmapItem();
		}
		
		// Any width other than 1280 scales every image by fixed fractions of the surface size but
		// places items with fixed pixel spacing.
		if(mSurfaceViewWidth != 1280)
		{	
			
			// For a 1920 by 1080 surface the title is (int)(1920*0.1234F)=236 wide and
			// (int)(1080*0.0555F)=59 high, because the casts truncate.
			int miniTitleWidth	= ( int ) (mSurfaceViewWidth * 0.1234F);
			int miniTitleHeight	= ( int ) (mSurfaceViewHeight * 0.0555F);
			
			mudfSongNameLengthMenu.IconBitmap[0].mbitmapNormal =
				ResizeBitmap(getResources(), R.mipmap.songnamelength_menu_title1,	miniTitleWidth,	miniTitleHeight, true);
			mudfSongNameLengthMenu.IconBitmap[1].mbitmapNormal =
				ResizeBitmap(getResources(), R.mipmap.songnamelength_menu_title2,	miniTitleWidth,	miniTitleHeight, true);
		
					
			// For a 1920 by 1080 surface each item is 450 by 75.
			int miniItemWidth	= ( int ) (mSurfaceViewWidth * 0.2348F);
			int miniItemHeight	= ( int ) (mSurfaceViewHeight * 0.0703F);
						
		// Resources are assigned column by column. item01 to item05 go to the even indices, which
		// the grid below puts in the left column from top to bottom, and item06 to item10 go to
		// the odd indices in the right column. Changing the grid width breaks this mapping.
		mudfSongNameLengthMenu.ItemBitmap[0].mbitmapNormal 	= 	ResizeBitmap(getResources(), R.mipmap.songnamelength_menu_item01_0,	miniItemWidth,	miniItemHeight, true);
		mudfSongNameLengthMenu.ItemBitmap[0].mbitmapHighLight 	= 	ResizeBitmap(getResources(), R.mipmap.songnamelength_menu_item01_1,	miniItemWidth,	miniItemHeight, true);
		mudfSongNameLengthMenu.ItemBitmap[2].mbitmapNormal 	= 	ResizeBitmap(getResources(), R.mipmap.songnamelength_menu_item02_0,	miniItemWidth,	miniItemHeight, true);
		mudfSongNameLengthMenu.ItemBitmap[2].mbitmapHighLight 	= 	ResizeBitmap(getResources(), R.mipmap.songnamelength_menu_item02_1,	miniItemWidth,	miniItemHeight, true);
		mudfSongNameLengthMenu.ItemBitmap[4].mbitmapNormal 	= 	ResizeBitmap(getResources(), R.mipmap.songnamelength_menu_item03_0,	miniItemWidth,	miniItemHeight, true);
		mudfSongNameLengthMenu.ItemBitmap[4].mbitmapHighLight 	= 	ResizeBitmap(getResources(), R.mipmap.songnamelength_menu_item03_1,	miniItemWidth,	miniItemHeight, true);
		mudfSongNameLengthMenu.ItemBitmap[6].mbitmapNormal 	= 	ResizeBitmap(getResources(), R.mipmap.songnamelength_menu_item04_0,	miniItemWidth,	miniItemHeight, true);
		mudfSongNameLengthMenu.ItemBitmap[6].mbitmapHighLight 	= 	ResizeBitmap(getResources(), R.mipmap.songnamelength_menu_item04_1,	miniItemWidth,	miniItemHeight, true);		
		mudfSongNameLengthMenu.ItemBitmap[8].mbitmapNormal 	= 	ResizeBitmap(getResources(), R.mipmap.songnamelength_menu_item05_0,	miniItemWidth,	miniItemHeight, true);
		mudfSongNameLengthMenu.ItemBitmap[8].mbitmapHighLight 	= 	ResizeBitmap(getResources(), R.mipmap.songnamelength_menu_item05_1,	miniItemWidth,	miniItemHeight, true);
		mudfSongNameLengthMenu.ItemBitmap[1].mbitmapNormal 	= 	ResizeBitmap(getResources(), R.mipmap.songnamelength_menu_item06_0,	miniItemWidth,	miniItemHeight, true);
		mudfSongNameLengthMenu.ItemBitmap[1].mbitmapHighLight 	= 	ResizeBitmap(getResources(), R.mipmap.songnamelength_menu_item06_1,	miniItemWidth,	miniItemHeight, true);
		mudfSongNameLengthMenu.ItemBitmap[3].mbitmapNormal 	= 	ResizeBitmap(getResources(), R.mipmap.songnamelength_menu_item07_0,	miniItemWidth,	miniItemHeight, true);
		mudfSongNameLengthMenu.ItemBitmap[3].mbitmapHighLight 	= 	ResizeBitmap(getResources(), R.mipmap.songnamelength_menu_item07_1,	miniItemWidth,	miniItemHeight, true);
		mudfSongNameLengthMenu.ItemBitmap[5].mbitmapNormal 	= 	ResizeBitmap(getResources(), R.mipmap.songnamelength_menu_item08_0,	miniItemWidth,	miniItemHeight, true);
		mudfSongNameLengthMenu.ItemBitmap[5].mbitmapHighLight 	= 	ResizeBitmap(getResources(), R.mipmap.songnamelength_menu_item08_1,	miniItemWidth,	miniItemHeight, true);		
		mudfSongNameLengthMenu.ItemBitmap[7].mbitmapNormal 	= 	ResizeBitmap(getResources(), R.mipmap.songnamelength_menu_item09_0,	miniItemWidth,	miniItemHeight, true);
		mudfSongNameLengthMenu.ItemBitmap[7].mbitmapHighLight 	= 	ResizeBitmap(getResources(), R.mipmap.songnamelength_menu_item09_1,	miniItemWidth,	miniItemHeight, true);				
		mudfSongNameLengthMenu.ItemBitmap[9].mbitmapNormal 	= 	ResizeBitmap(getResources(), R.mipmap.songnamelength_menu_item10_0,	miniItemWidth,	miniItemHeight, true);
		mudfSongNameLengthMenu.ItemBitmap[9].mbitmapHighLight 	= 	ResizeBitmap(getResources(), R.mipmap.songnamelength_menu_item10_1,	miniItemWidth,	miniItemHeight, true);
	
		/*init position data of the icon(title) */			
		
		mudfSongNameLengthMenu.IconBitmap[0].miXpos		= 
			(mbitmapKaraokeMenuBgPNG.getWidth() - mudfSongNameLengthMenu.IconBitmap[0].mbitmapNormal.getWidth())>>1;
		// Title 0 was centred on the background just above: with a 1000-pixel background and a
		// 236-pixel title, x=(1000-236)>>1=382. Its top sits 20 pixels down.
		mudfSongNameLengthMenu.IconBitmap[0].miYpos		= 20;
		// Title 1 copies the position of title 0, so whichever one is drawn appears in the same
		// spot.
		mudfSongNameLengthMenu.IconBitmap[1].miXpos		= 
				mudfSongNameLengthMenu.IconBitmap[0].miXpos;
		mudfSongNameLengthMenu.IconBitmap[1].miYpos		= 
				mudfSongNameLengthMenu.IconBitmap[0].miYpos;
		
		/*init position data of items in the menu*/
		
		final int SONGNAMELENGTH_MENU_ITEM_XSPACE		= 560;
		// These steps are fixed in pixels and do not follow the scaled item size, unlike the 1280
		// branch.
		final int SONGNAMELENGTH_MENU_ITEM_YSPACE		= 89;
		final int SONGNAMELENGTH_MENU_ITEM_YLOCATION	= 105;
			
		int iwidth = mudfSongNameLengthMenu.Xboundary + 1;
		int iheight = mudfSongNameLengthMenu.Yboundary + 1;
		int itemindex = 0;
		
			for(int iY=0; iY < iheight; iY++)
			{
				for(int iX=0; iX < iwidth; iX++)
				{
					// Row-major index iY*2+iX. Index 7 is iY=3, iX=1, giving x=1*560+50=610 and
					// y=3*89+105=372. The left column sits at x=50, with rows at 105, 194, 283,
					// 372 and 461.
					itemindex = iY*iwidth + iX;
					mudfSongNameLengthMenu.ItemBitmap[itemindex].miXpos = 
							iX*SONGNAMELENGTH_MENU_ITEM_XSPACE + 50;
					mudfSongNameLengthMenu.ItemBitmap[itemindex].miYpos = 
							iY*SONGNAMELENGTH_MENU_ITEM_YSPACE + SONGNAMELENGTH_MENU_ITEM_YLOCATION;								
				}
			}
		}
		else
		{
			// At width 1280 the h720 images are used; with a 720 height the titles come out
			// (int)(1280*0.1211F)=155 by (int)(720*0.0542F)=39.
			int miniBitmapHeight	= (int)(mSurfaceViewHeight * 0.0542F);
			mudfSongNameLengthMenu.IconBitmap[0].mbitmapNormal =
					ResizeBitmap(getResources(), R.mipmap.h720_songnamelength_menu_title1,	(int)(mSurfaceViewWidth * 0.1211F),	miniBitmapHeight, true);
				mudfSongNameLengthMenu.IconBitmap[1].mbitmapNormal =
					ResizeBitmap(getResources(), R.mipmap.h720_songnamelength_menu_title2,	(int)(mSurfaceViewWidth * 0.1211F),	miniBitmapHeight, true);
			
				// The same local is reused for the item height, for example (int)(720*0.0694F)=49,
				// with an item width of (int)(1280*0.2344F)=300.
				miniBitmapHeight	= (int)(mSurfaceViewHeight * 0.0694F);
			
				mudfSongNameLengthMenu.ItemBitmap[0].mbitmapNormal 	= 	ResizeBitmap(getResources(), R.mipmap.h720_songnamelength_menu_item01_0,	(int)(mSurfaceViewWidth * 0.2344F),	miniBitmapHeight, true);
				mudfSongNameLengthMenu.ItemBitmap[0].mbitmapHighLight 	= 	ResizeBitmap(getResources(), R.mipmap.h720_songnamelength_menu_item01_1,	(int)(mSurfaceViewWidth * 0.2344F),	miniBitmapHeight, true);
				mudfSongNameLengthMenu.ItemBitmap[2].mbitmapNormal 	= 	ResizeBitmap(getResources(), R.mipmap.h720_songnamelength_menu_item02_0,	(int)(mSurfaceViewWidth * 0.2344F),	miniBitmapHeight, true);
				mudfSongNameLengthMenu.ItemBitmap[2].mbitmapHighLight 	= 	ResizeBitmap(getResources(), R.mipmap.h720_songnamelength_menu_item02_1,	(int)(mSurfaceViewWidth * 0.2344F),	miniBitmapHeight, true);
				mudfSongNameLengthMenu.ItemBitmap[4].mbitmapNormal 	= 	ResizeBitmap(getResources(), R.mipmap.h720_songnamelength_menu_item03_0,	(int)(mSurfaceViewWidth * 0.2344F),	miniBitmapHeight, true);
				mudfSongNameLengthMenu.ItemBitmap[4].mbitmapHighLight 	= 	ResizeBitmap(getResources(), R.mipmap.h720_songnamelength_menu_item03_1,	(int)(mSurfaceViewWidth * 0.2344F),	miniBitmapHeight, true);
				mudfSongNameLengthMenu.ItemBitmap[6].mbitmapNormal 	= 	ResizeBitmap(getResources(), R.mipmap.h720_songnamelength_menu_item04_0,	(int)(mSurfaceViewWidth * 0.2344F),	miniBitmapHeight, true);
				mudfSongNameLengthMenu.ItemBitmap[6].mbitmapHighLight 	= 	ResizeBitmap(getResources(), R.mipmap.h720_songnamelength_menu_item04_1,	(int)(mSurfaceViewWidth * 0.2344F),	miniBitmapHeight, true);		
				mudfSongNameLengthMenu.ItemBitmap[8].mbitmapNormal 	= 	ResizeBitmap(getResources(), R.mipmap.h720_songnamelength_menu_item05_0,	(int)(mSurfaceViewWidth * 0.2344F),	miniBitmapHeight, true);
				mudfSongNameLengthMenu.ItemBitmap[8].mbitmapHighLight 	= 	ResizeBitmap(getResources(), R.mipmap.h720_songnamelength_menu_item05_1,	(int)(mSurfaceViewWidth * 0.2344F),	miniBitmapHeight, true);
				mudfSongNameLengthMenu.ItemBitmap[1].mbitmapNormal 	= 	ResizeBitmap(getResources(), R.mipmap.h720_songnamelength_menu_item06_0,	(int)(mSurfaceViewWidth * 0.2344F),	miniBitmapHeight, true);
				mudfSongNameLengthMenu.ItemBitmap[1].mbitmapHighLight 	= 	ResizeBitmap(getResources(), R.mipmap.h720_songnamelength_menu_item06_1,	(int)(mSurfaceViewWidth * 0.2344F),	miniBitmapHeight, true);
				mudfSongNameLengthMenu.ItemBitmap[3].mbitmapNormal 	= 	ResizeBitmap(getResources(), R.mipmap.h720_songnamelength_menu_item07_0,	(int)(mSurfaceViewWidth * 0.2344F),	miniBitmapHeight, true);
				mudfSongNameLengthMenu.ItemBitmap[3].mbitmapHighLight 	= 	ResizeBitmap(getResources(), R.mipmap.h720_songnamelength_menu_item07_1,	(int)(mSurfaceViewWidth * 0.2344F),	miniBitmapHeight, true);
				mudfSongNameLengthMenu.ItemBitmap[5].mbitmapNormal 	= 	ResizeBitmap(getResources(), R.mipmap.h720_songnamelength_menu_item08_0,	(int)(mSurfaceViewWidth * 0.2344F),	miniBitmapHeight, true);
				mudfSongNameLengthMenu.ItemBitmap[5].mbitmapHighLight 	= 	ResizeBitmap(getResources(), R.mipmap.h720_songnamelength_menu_item08_1,	(int)(mSurfaceViewWidth * 0.2344F),	miniBitmapHeight, true);		
				mudfSongNameLengthMenu.ItemBitmap[7].mbitmapNormal 	= 	ResizeBitmap(getResources(), R.mipmap.h720_songnamelength_menu_item09_0,	(int)(mSurfaceViewWidth * 0.2344F),	miniBitmapHeight, true);
				mudfSongNameLengthMenu.ItemBitmap[7].mbitmapHighLight 	= 	ResizeBitmap(getResources(), R.mipmap.h720_songnamelength_menu_item09_1,	(int)(mSurfaceViewWidth * 0.2344F),	miniBitmapHeight, true);				
				mudfSongNameLengthMenu.ItemBitmap[9].mbitmapNormal 	= 	ResizeBitmap(getResources(), R.mipmap.h720_songnamelength_menu_item10_0,	(int)(mSurfaceViewWidth * 0.2344F),	miniBitmapHeight, true);
				mudfSongNameLengthMenu.ItemBitmap[9].mbitmapHighLight 	= 	ResizeBitmap(getResources(), R.mipmap.h720_songnamelength_menu_item10_1,	(int)(mSurfaceViewWidth * 0.2344F),	miniBitmapHeight, true);
				/*init position data of the icon(title) */
				mudfSongNameLengthMenu.IconBitmap[0].miXpos		= 
					(mbitmapKaraokeMenuBgPNG.getWidth() - mudfSongNameLengthMenu.IconBitmap[0].mbitmapNormal.getWidth())>>1;
				mudfSongNameLengthMenu.IconBitmap[0].miYpos		= 20;
				mudfSongNameLengthMenu.IconBitmap[1].miXpos		= 
						mudfSongNameLengthMenu.IconBitmap[0].miXpos;
				mudfSongNameLengthMenu.IconBitmap[1].miYpos		= 
						mudfSongNameLengthMenu.IconBitmap[0].miYpos;
			// Here the spacing follows the actual size of item 0's normal bitmap plus a gap, so
			// that bitmap must be non-null. A 300 by 49 item gives a 340-pixel column step and a
			// 55-pixel row step.
			final int SONGNAMELENGTH_MENU_ITEM_XSPACE		= mudfSongNameLengthMenu.ItemBitmap[0].mbitmapNormal.getWidth() + 40;
			final int SONGNAMELENGTH_MENU_ITEM_YSPACE		= mudfSongNameLengthMenu.ItemBitmap[0].mbitmapNormal.getHeight() + 6;
			final int SONGNAMELENGTH_MENU_ITEM_YLOCATION	= 81;			

			int iwidth = mudfSongNameLengthMenu.Xboundary + 1;
			int iheight = mudfSongNameLengthMenu.Yboundary + 1;
			int itemindex = 0;
				for(int iY=0; iY < iheight; iY++)
				{
					for(int iX=0; iX < iwidth; iX++)
					{
						// Same column-by-column resource mapping as the other branch; rows start
						// at y=81, so with a 55 step they lie at 81, 136, 191, 246 and 301.
						itemindex = iY*iwidth + iX;
						mudfSongNameLengthMenu.ItemBitmap[itemindex].miXpos = 
							iX*SONGNAMELENGTH_MENU_ITEM_XSPACE + 50;
						mudfSongNameLengthMenu.ItemBitmap[itemindex].miYpos = 
							iY*SONGNAMELENGTH_MENU_ITEM_YSPACE + SONGNAMELENGTH_MENU_ITEM_YLOCATION;								
					}
				}				
				
										
		}
	}
	
	/**
	 * Places three items in one column, using only Yboundary for the row count.
	 */
	private void InitMenuDataOfSingerMenu()
	{
		mudfSingerMenu		= new KaraokeMenuInfo();
		
		mudfSingerMenu.MenuID			= 3;
		mudfSingerMenu.Yboundary		= 2;
		mudfSingerMenu.ItemsOnMenu		= 3;
		mudfSingerMenu.ReturnMenuID		= 1;
		mudfSingerMenu.ItemBitmap		= new BitmapItem[3];
		for(int i=0;i<3;i++)
		{
			mudfSingerMenu.ItemBitmap[i] = new BitmapItem();
		}			
		
		// Three rows; this must not exceed the ItemBitmap length of 3, since both loops index the
		// array by row.
		int iheight = mudfSingerMenu.Yboundary + 1;
		
		// Outside width 1280 the column is centred on the background and the rows are spread over
		// its height.
		if(mSurfaceViewWidth != 1280)
		{
			int miniBitmapHeight	= (int)(mSurfaceViewHeight * 0.0703F);
			mudfSingerMenu.ItemBitmap[0].mbitmapNormal 	= 	ResizeBitmap(getResources(), R.mipmap.singer_menu_item01_0,	(int)(mSurfaceViewWidth * 0.2349F),	miniBitmapHeight, true);
			mudfSingerMenu.ItemBitmap[0].mbitmapHighLight 	= 	ResizeBitmap(getResources(), R.mipmap.singer_menu_item01_1,	(int)(mSurfaceViewWidth * 0.2349F),	miniBitmapHeight, true);
			mudfSingerMenu.ItemBitmap[1].mbitmapNormal 	= 	ResizeBitmap(getResources(), R.mipmap.singer_menu_item02_0,	(int)(mSurfaceViewWidth * 0.2349F),	miniBitmapHeight, true);
			mudfSingerMenu.ItemBitmap[1].mbitmapHighLight 	= 	ResizeBitmap(getResources(), R.mipmap.singer_menu_item02_1,	(int)(mSurfaceViewWidth * 0.2349F),	miniBitmapHeight, true);
			mudfSingerMenu.ItemBitmap[2].mbitmapNormal 	= 	ResizeBitmap(getResources(), R.mipmap.singer_menu_item03_0,	(int)(mSurfaceViewWidth * 0.2349F),	miniBitmapHeight, true);
			mudfSingerMenu.ItemBitmap[2].mbitmapHighLight 	= 	ResizeBitmap(getResources(), R.mipmap.singer_menu_item03_1,	(int)(mSurfaceViewWidth * 0.2349F),	miniBitmapHeight, true);

			// Centres on the width of the highlighted image, which is requested at the same size
			// as the normal one.
			int xlocation = (mbitmapKaraokeMenuBgPNG.getWidth() - mudfSingerMenu.ItemBitmap[0].mbitmapHighLight.getWidth())>>1;
	
			int YIndent = 40;
			// Leaves a 40-pixel margin at the top and bottom and splits the rest evenly among the
			// rows; for a 600-pixel background, YSpace=(600-80)/3=173.
			int YSpace = (mbitmapKaraokeMenuBgPNG.getHeight() - YIndent*2)/iheight;
			// Adds half the height the rows leave uncovered: (600-3*173)>>1=40, so YIndent becomes
			// 80 and the rows start at 80, 253 and 426.
			YIndent += (  ( mbitmapKaraokeMenuBgPNG.getHeight() - (iheight*YSpace) )>>1  );			
							
			for(int iY=0; iY < iheight; iY++)
			{									
						mudfSingerMenu.ItemBitmap[iY].miXpos = xlocation;
						mudfSingerMenu.ItemBitmap[iY].miYpos = iY*YSpace+YIndent;
			}		
		}
		else
		{
			// At width 1280 the column uses fixed pixels: x=220 and rows at 70, 165 and 260.
			final int SINGERMENU_ITEM_XLOCATION	= 220;
			final int SINGERMENU_ITEM_YLOCATION	= 70;
			final int SINGERMENU_ITEM_YSPACE	= 95;
			
			// For a 1280 by 720 surface the items are requested at 300 by 49.
			int miniBitmapHeight	= (int)(mSurfaceViewHeight * 0.0694F);
			mudfSingerMenu.ItemBitmap[0].mbitmapNormal 	= 	ResizeBitmap(getResources(), R.mipmap.h720_singer_menu_item01_0,	(int)(mSurfaceViewWidth * 0.2344F),	miniBitmapHeight, true);
			mudfSingerMenu.ItemBitmap[0].mbitmapHighLight 	= 	ResizeBitmap(getResources(), R.mipmap.h720_singer_menu_item01_1,	(int)(mSurfaceViewWidth * 0.2344F),	miniBitmapHeight, true);
			mudfSingerMenu.ItemBitmap[1].mbitmapNormal 	= 	ResizeBitmap(getResources(), R.mipmap.h720_singer_menu_item02_0,	(int)(mSurfaceViewWidth * 0.2344F),	miniBitmapHeight, true);
			mudfSingerMenu.ItemBitmap[1].mbitmapHighLight 	= 	ResizeBitmap(getResources(), R.mipmap.h720_singer_menu_item02_1,	(int)(mSurfaceViewWidth * 0.2344F),	miniBitmapHeight, true);
			mudfSingerMenu.ItemBitmap[2].mbitmapNormal 	= 	ResizeBitmap(getResources(), R.mipmap.h720_singer_menu_item03_0,	(int)(mSurfaceViewWidth * 0.2344F),	miniBitmapHeight, true);
			mudfSingerMenu.ItemBitmap[2].mbitmapHighLight 	= 	ResizeBitmap(getResources(), R.mipmap.h720_singer_menu_item03_1,	(int)(mSurfaceViewWidth * 0.2344F),	miniBitmapHeight, true);
			
			for(int iY=0; iY < iheight; iY++)
			{									
						mudfSingerMenu.ItemBitmap[iY].miXpos = SINGERMENU_ITEM_XLOCATION;
						mudfSingerMenu.ItemBitmap[iY].miYpos = SINGERMENU_ITEM_YLOCATION + iY*SINGERMENU_ITEM_YSPACE;
			}
		}
	
	}

}

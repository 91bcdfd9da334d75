/*
 * Builds the layout data for a twelve-item karaoke main menu drawn on a SurfaceView.
 * InitMenuDataOfMainMenu scales each item's normal and highlight bitmap to a fraction of the
 * surface size, then gives every item a position in a grid of two columns and six rows. The
 * surface width and height fields must be set before that method runs, because they decide both
 * the bitmap size and whether the 1280-wide resource set with its smaller margins is used. Each
 * grid cell is a BitmapItem, whose Release frees both of its bitmaps.
 */
package com.Pelrotix.Pelrotix.ui.menu;

import android.graphics.Bitmap;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.Pelrotix.Pelrotix.R;

/**
 * Keeps the surface dimensions next to the main menu description, so the menu can be laid out
 * against the current surface size.
 */
public class KaraokeMenu extends SurfaceView implements SurfaceHolder.Callback, Runnable
{
	
	/**
	 * Both stay 0 until assigned. InitMenuDataOfMainMenu scales bitmaps from them and chooses its
	 * branch by comparing the width with 1280.
	 */
	private int mSurfaceViewWidth = 0;
	private int mSurfaceViewHeight = 0;

	/**
	 * Replaced by a new instance on every InitMenuDataOfMainMenu call. Its ItemBitmap array is
	 * indexed row * 2 + column.
	 */
	private KaraokeMenuInfo	mudfKaraokeMainMenu;

  /**
   * Call this only after the surface size fields hold real values. It first sizes the bitmaps,
   * then places them, taking the spacing from item 0's highlight bitmap.
   */
  private void InitMenuDataOfMainMenu()
	{
			int iXIndex = 0;
			int iYIndex = 0;
			
			int iXgap = 0;
			int iYgap = 0;
			
			mudfKaraokeMainMenu = new KaraokeMenuInfo();
			
			mudfKaraokeMainMenu.MenuID = 1;
			mudfKaraokeMainMenu.Xboundary = 1;
			mudfKaraokeMainMenu.Yboundary = 5;
			// Xboundary and Yboundary are the last column and row index, so the grid is (1+1) by
			// (5+1) = 12 cells. ItemsOnMenu must be at least that product, or the placement loops
			// index past the array and throw ArrayIndexOutOfBoundsException.
			mudfKaraokeMainMenu.ItemsOnMenu = 12;
			
			int iX = mudfKaraokeMainMenu.Xboundary + 1;
			int iY = mudfKaraokeMainMenu.Yboundary + 1;
			
			mudfKaraokeMainMenu.ItemBitmap = new BitmapItem[ mudfKaraokeMainMenu.ItemsOnMenu ];
			// Every slot gets a BitmapItem before any bitmap is assigned, because the branches
			// below fill slots out of order and the placement loops write to all twelve.
			for( int i = 0; i < mudfKaraokeMainMenu.ItemBitmap.length; i++ )
			{
				mudfKaraokeMainMenu.ItemBitmap[i] = new BitmapItem();
			}


			// On a 1920x1080 surface this gives (int)449.86 = 449 by (int)69.12 = 69. The cast
			// truncates and never rounds up.
			int width = (int) ( 0.2343f * mSurfaceViewWidth ); // 300/1280
			int height = (int) (0.064f * mSurfaceViewHeight ); // 48/750

			// Items fill the left column first (even indexes), then the right column
			if( mSurfaceViewWidth != 1280 )
			{
				mudfKaraokeMainMenu.ItemBitmap[ 0 ].mbitmapNormal = ResizeBitmap( getResources(), R.mipmap.karaoke_menu_item01_0, width, height, true );
				mudfKaraokeMainMenu.ItemBitmap[ 0 ].mbitmapHighLight = ResizeBitmap( getResources(), R.mipmap.karaoke_menu_item01_1, width, height, true );

				mudfKaraokeMainMenu.ItemBitmap[ 2 ].mbitmapNormal = ResizeBitmap( getResources(), R.mipmap.karaoke_menu_item02_0, width, height, true );
				mudfKaraokeMainMenu.ItemBitmap[ 2 ].mbitmapHighLight = ResizeBitmap( getResources(), R.mipmap.karaoke_menu_item02_1, width, height, true );

				mudfKaraokeMainMenu.ItemBitmap[ 4 ].mbitmapNormal = ResizeBitmap( getResources(), R.mipmap.karaoke_menu_item03_0, width, height, true );
				mudfKaraokeMainMenu.ItemBitmap[ 4 ].mbitmapHighLight = ResizeBitmap( getResources(), R.mipmap.karaoke_menu_item03_1, width, height, true );

				mudfKaraokeMainMenu.ItemBitmap[ 6 ].mbitmapNormal = ResizeBitmap( getResources(), R.mipmap.karaoke_menu_item04_0, width, height, true );
				mudfKaraokeMainMenu.ItemBitmap[ 6 ].mbitmapHighLight = ResizeBitmap( getResources(), R.mipmap.karaoke_menu_item04_1, width, height, true );

				mudfKaraokeMainMenu.ItemBitmap[ 8 ].mbitmapNormal = ResizeBitmap( getResources(), R.mipmap.karaoke_menu_item05_0, width, height, true );
				mudfKaraokeMainMenu.ItemBitmap[ 8 ].mbitmapHighLight = ResizeBitmap( getResources(), R.mipmap.karaoke_menu_item05_1, width, height, true );

				mudfKaraokeMainMenu.ItemBitmap[ 10 ].mbitmapNormal = ResizeBitmap( getResources(), R.mipmap.karaoke_menu_item06_0, width, height, true );
				mudfKaraokeMainMenu.ItemBitmap[ 10 ].mbitmapHighLight = ResizeBitmap( getResources(), R.mipmap.karaoke_menu_item06_1, width, height, true );

				mudfKaraokeMainMenu.ItemBitmap[ 1 ].mbitmapNormal = ResizeBitmap( getResources(), R.mipmap.karaoke_menu_item07_0, width, height, true );
				mudfKaraokeMainMenu.ItemBitmap[ 1 ].mbitmapHighLight = ResizeBitmap( getResources(), R.mipmap.karaoke_menu_item07_1, width, height, true );

				mudfKaraokeMainMenu.ItemBitmap[ 3 ].mbitmapNormal = ResizeBitmap( getResources(), R.mipmap.karaoke_menu_item08_0, width, height, true );
				mudfKaraokeMainMenu.ItemBitmap[ 3 ].mbitmapHighLight = ResizeBitmap( getResources(), R.mipmap.karaoke_menu_item08_1, width, height, true );

				mudfKaraokeMainMenu.ItemBitmap[ 5 ].mbitmapNormal = ResizeBitmap( getResources(), R.mipmap.karaoke_menu_item09_0, width, height, true );
				mudfKaraokeMainMenu.ItemBitmap[ 5 ].mbitmapHighLight = ResizeBitmap( getResources(), R.mipmap.karaoke_menu_item09_1, width, height, true );

				mudfKaraokeMainMenu.ItemBitmap[ 7 ].mbitmapNormal = ResizeBitmap( getResources(), R.mipmap.karaoke_menu_item10_0, width, height, true );
				mudfKaraokeMainMenu.ItemBitmap[ 7 ].mbitmapHighLight = ResizeBitmap( getResources(), R.mipmap.karaoke_menu_item10_1, width, height, true );

				mudfKaraokeMainMenu.ItemBitmap[ 9 ].mbitmapNormal = ResizeBitmap( getResources(), R.mipmap.karaoke_menu_item11_0, width, height, true );
				mudfKaraokeMainMenu.ItemBitmap[ 9 ].mbitmapHighLight = ResizeBitmap( getResources(), R.mipmap.karaoke_menu_item11_1, width, height, true );

				mudfKaraokeMainMenu.ItemBitmap[ 11 ].mbitmapNormal = ResizeBitmap( getResources(), R.mipmap.karaoke_menu_item12_0, width, height, true );
				mudfKaraokeMainMenu.ItemBitmap[ 11 ].mbitmapHighLight = ResizeBitmap( getResources(), R.mipmap.karaoke_menu_item12_1, width, height, true );

			    // Column pitch is 40 + item width + 40 and row pitch is item height + 10. Both
			    // come from item 0's highlight bitmap, so every item is assumed to share its size,
			    // and that bitmap must already be loaded or getWidth throws.
			    iXgap = 40;
			    iYgap = 0;

			    iXgap += mudfKaraokeMainMenu.ItemBitmap[ 0 ].mbitmapHighLight.getWidth();
			    iYgap += mudfKaraokeMainMenu.ItemBitmap[ 0 ].mbitmapHighLight.getHeight();

			    iXgap += 40; // MENU bitmap space
			    iYgap += 10;

				// With a 449x69 item the pitch is 529 by 79, so index 5 (row 2, column 1) lands at
				// x = 1*529 + 100 = 629 and y = 2*79 + 55 = 213.
				for( iYIndex = 0; iYIndex < iY; ++iYIndex )
				{
					for( iXIndex = 0; iXIndex < iX; ++iXIndex )
					{
						mudfKaraokeMainMenu.ItemBitmap[iYIndex * iX + iXIndex].miXpos = iXIndex * iXgap + 100;
						mudfKaraokeMainMenu.ItemBitmap[iYIndex * iX + iXIndex].miYpos = iYIndex * iYgap + 55;
					}
				}
			}
			else
			{
				// Only an exact width of 1280 selects the h720 resources, which are still scaled
				// to the computed width and height. The surface height plays no part in this
				// choice.
				mudfKaraokeMainMenu.ItemBitmap[ 0 ].mbitmapNormal = ResizeBitmap( getResources(), R.mipmap.h720_karaoke_menu_item01_0, width, height, true );
				mudfKaraokeMainMenu.ItemBitmap[ 0 ].mbitmapHighLight = ResizeBitmap( getResources(), R.mipmap.h720_karaoke_menu_item01_1, width, height, true );

				mudfKaraokeMainMenu.ItemBitmap[ 2 ].mbitmapNormal = ResizeBitmap( getResources(), R.mipmap.h720_karaoke_menu_item02_0, width, height, true );
				mudfKaraokeMainMenu.ItemBitmap[ 2 ].mbitmapHighLight = ResizeBitmap( getResources(), R.mipmap.h720_karaoke_menu_item02_1, width, height, true );

				mudfKaraokeMainMenu.ItemBitmap[ 4 ].mbitmapNormal = ResizeBitmap( getResources(), R.mipmap.h720_karaoke_menu_item03_0, width, height, true );
				mudfKaraokeMainMenu.ItemBitmap[ 4 ].mbitmapHighLight = ResizeBitmap( getResources(), R.mipmap.h720_karaoke_menu_item03_1, width, height, true );

				mudfKaraokeMainMenu.ItemBitmap[ 6 ].mbitmapNormal = ResizeBitmap( getResources(), R.mipmap.h720_karaoke_menu_item04_0, width, height, true );
				mudfKaraokeMainMenu.ItemBitmap[ 6 ].mbitmapHighLight = ResizeBitmap( getResources(), R.mipmap.h720_karaoke_menu_item04_1, width, height, true );

				mudfKaraokeMainMenu.ItemBitmap[ 8 ].mbitmapNormal = ResizeBitmap( getResources(), R.mipmap.h720_karaoke_menu_item05_0, width, height, true );
				mudfKaraokeMainMenu.ItemBitmap[ 8 ].mbitmapHighLight = ResizeBitmap( getResources(), R.mipmap.h720_karaoke_menu_item05_1, width, height, true );

				mudfKaraokeMainMenu.ItemBitmap[ 10 ].mbitmapNormal = ResizeBitmap( getResources(), R.mipmap.h720_karaoke_menu_item06_0, width, height, true );
				mudfKaraokeMainMenu.ItemBitmap[ 10 ].mbitmapHighLight = ResizeBitmap( getResources(), R.mipmap.h720_karaoke_menu_item06_1, width, height, true );

				mudfKaraokeMainMenu.ItemBitmap[ 1 ].mbitmapNormal = ResizeBitmap( getResources(), R.mipmap.h720_karaoke_menu_item07_0, width, height, true );
				mudfKaraokeMainMenu.ItemBitmap[ 1 ].mbitmapHighLight = ResizeBitmap( getResources(), R.mipmap.h720_karaoke_menu_item07_1, width, height, true );

				mudfKaraokeMainMenu.ItemBitmap[ 3 ].mbitmapNormal = ResizeBitmap( getResources(), R.mipmap.h720_karaoke_menu_item08_0, width, height, true );
				mudfKaraokeMainMenu.ItemBitmap[ 3 ].mbitmapHighLight = ResizeBitmap( getResources(), R.mipmap.h720_karaoke_menu_item08_1, width, height, true );

				mudfKaraokeMainMenu.ItemBitmap[ 5 ].mbitmapNormal = ResizeBitmap( getResources(), R.mipmap.h720_karaoke_menu_item09_0, width, height, true );
				mudfKaraokeMainMenu.ItemBitmap[ 5 ].mbitmapHighLight = ResizeBitmap( getResources(), R.mipmap.h720_karaoke_menu_item09_1, width, height, true );

				mudfKaraokeMainMenu.ItemBitmap[ 7 ].mbitmapNormal = ResizeBitmap( getResources(), R.mipmap.h720_karaoke_menu_item10_0, width, height, true );
				mudfKaraokeMainMenu.ItemBitmap[ 7 ].mbitmapHighLight = ResizeBitmap( getResources(), R.mipmap.h720_karaoke_menu_item10_1, width, height, true );

				mudfKaraokeMainMenu.ItemBitmap[ 9 ].mbitmapNormal = ResizeBitmap( getResources(), R.mipmap.h720_karaoke_menu_item11_0, width, height, true );
				mudfKaraokeMainMenu.ItemBitmap[ 9 ].mbitmapHighLight = ResizeBitmap( getResources(), R.mipmap.h720_karaoke_menu_item11_1, width, height, true );

				mudfKaraokeMainMenu.ItemBitmap[ 11 ].mbitmapNormal = ResizeBitmap( getResources(), R.mipmap.h720_karaoke_menu_item12_0, width, height, true );
				mudfKaraokeMainMenu.ItemBitmap[ 11 ].mbitmapHighLight = ResizeBitmap( getResources(), R.mipmap.h720_karaoke_menu_item12_1, width, height, true );

			    // Unlike the other branch there is no leading 40, so the column pitch is item
			    // width + 40. The offsets below are also smaller: 70 and 25 instead of 100 and 55.
			    iXgap = 0;
			    iYgap = 0;

			    iXgap += mudfKaraokeMainMenu.ItemBitmap[ 0 ].mbitmapHighLight.getWidth();
			    iYgap += mudfKaraokeMainMenu.ItemBitmap[ 0 ].mbitmapHighLight.getHeight();

			    iXgap += 40; // MENU bitmap space
			    iYgap += 10;

				// For a 299x48 item (1280x750 surface) the pitch is 339 by 58, so index 11 (row 5,
				// column 1) lands at x = 339 + 70 = 409 and y = 5*58 + 25 = 315.
				for( iYIndex = 0; iYIndex < iY; ++iYIndex )
				{
					for( iXIndex = 0; iXIndex < iX; ++iXIndex )
					{
						mudfKaraokeMainMenu.ItemBitmap[iYIndex * iX + iXIndex].miXpos = iXIndex * iXgap + 70;
						mudfKaraokeMainMenu.ItemBitmap[iYIndex * iX + iXIndex].miYpos = iYIndex * iYgap + 25;
					}
				}

			}
	}

	/**
	 * One menu cell: a normal and a highlight image plus the grid position assigned by
	 * InitMenuDataOfMainMenu.
	 */
	private class BitmapItem
	{
		/**
		 * Both stay null until InitMenuDataOfMainMenu assigns them, and Release sets them back to
		 * null.
		 */
		public Bitmap mbitmapHighLight =  null;
		public Bitmap mbitmapNormal = null;
		/**
		 * Written by the placement loops. Stays 0 for any index those loops never reach.
		 */
		public int miXpos = 0;
		public int miYpos = 0;

		BitmapItem()
		{
		}

		/**
		 * Recycles each non-null bitmap and then clears its reference. A second call does nothing,
		 * and later reads see null instead of a recycled bitmap.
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
				mbitmapNormal = null;
			}

		}
	}
	
}

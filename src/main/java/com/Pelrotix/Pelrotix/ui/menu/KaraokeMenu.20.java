/*
 * Builds the layout data for a grid of phonetic-symbol keys on KaraokeMenu's SurfaceView. A
 * KaraokeMenuInfo record holds three header icons and 44 key cells, and each cell is a BitmapItem
 * with a normal bitmap, a highlighted bitmap and a screen position.
 * InitMenuDataOfPhoneticSymbolsMenu loads and scales every bitmap from mipmap resources, using one
 * resource set when the surface is exactly 1280 pixels wide and another for every other width. It
 * then lays the cells out as 11 columns by 4 rows. It also fills two 44-entry string tables
 * indexed exactly like the cells, pairing the Bopomofo symbol of each key with a single-character
 * code. The method reads mSurfaceViewWidth, mSurfaceViewHeight and mbitmapKaraokeMenuBgPNG, so all
 * three must be set before it is called.
 */
package com.Pelrotix.Pelrotix.ui.menu;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.Pelrotix.Pelrotix.R;

/**
 * A SurfaceView that is also its own SurfaceHolder.Callback and Runnable; the members here hold
 * the surface size, a background bitmap and the phonetic-symbol menu built from them.
 */
public class KaraokeMenu extends SurfaceView implements SurfaceHolder.Callback , Runnable
{
	/**
	 * Surface width in pixels. Exactly 1280 selects the h720 resource set and the fixed grid
	 * origin, and every other value takes the scaled default set. It is also multiplied into every
	 * requested bitmap width, so a width of 0 gives requested widths of 0.
	 */
	private int mSurfaceViewWidth;
	/**
	 * Surface height in pixels, multiplied into every requested bitmap height. It never chooses a
	 * branch, so a 1280-wide surface of any height takes the HD path.
	 */
	private int mSurfaceViewHeight;

	/**
	 * Background whose width and height define the area that the header icons, and on non-HD
	 * surfaces the key grid, are centred in. It is dereferenced without a null check, so it must
	 * be loaded before the menu is built.
	 */
	private Bitmap mbitmapKaraokeMenuBgPNG;

	/**
	 * Layout record for the phonetic-symbol menu; each call to InitMenuDataOfPhoneticSymbolsMenu
	 * replaces it with a fresh KaraokeMenuInfo.
	 */
	private KaraokeMenuInfo mudfPhoneticSymbolsMenu;

	/**
	 * Display string for each key, indexed like mudfPhoneticSymbolsMenu.ItemBitmap, that is x + y
	 * * 11 for column x and row y.
	 */
	private String[] mPhoneticSymbolsTable;
	/**
	 * Single-character code for each key, at the same index as its symbol in
	 * mPhoneticSymbolsTable; index 0 pairs ㄅ with A and index 11 pairs ㄆ with B.
	 */
	private String[] mPhoneticSymbolsSQLiteTable;

	// Normal and highlighted bitmap of one menu entry and its position
	private class BitmapItem
	{
		/**
		 * Bitmap used while the cell is selected; header icons leave it null.
		 */
		public Bitmap mbitmapHighLight = null;
		/**
		 * Bitmap used otherwise; for header icons this is the only bitmap that gets set.
		 */
		public Bitmap mbitmapNormal = null;
		/**
		 * Left edge in pixels; it stays 0 until the layout code assigns it after the bitmaps are
		 * loaded.
		 */
		public int miXpos = 0;
		/**
		 * Top edge in pixels, assigned together with miXpos.
		 */
		public int miYpos = 0;

		/**
		 * Leaves both bitmaps null and the position at 0,0; callers fill the public fields
		 * directly.
		 */
		BitmapItem()
		{
		}

		/**
		 * Recycles whichever bitmaps are present and nulls each field afterwards, so a second call
		 * finds null and does nothing. Entries 3, 5, 6 and 38 hold the very same Bitmap objects as
		 * entry 2, so Release on any one of them recycles bitmaps that the other four still
		 * reference.
		 */
		public void Release()
		{
			// The field is read into a local once, so the null check and the recycle act on the
			// same reference.
			Bitmap bitmapHighLight = this.mbitmapHighLight;
			if(bitmapHighLight != null)
			{
				bitmapHighLight.recycle();
				// Clearing the field after recycle stops later code from reaching a recycled
				// bitmap through this item.
				this.mbitmapHighLight = null;
			}

			// Same steps for the normal bitmap; they run whether or not a highlight existed.
			Bitmap bitmapNormal = this.mbitmapNormal;
			if(bitmapNormal != null)
			{
				bitmapNormal.recycle();
				this.mbitmapNormal = null;
			}
		}
	}

	/**
	 * Rebuilds mudfPhoneticSymbolsMenu and both symbol tables from scratch. The order of steps
	 * matters: every BitmapItem is allocated first, then the bitmaps for the chosen resolution are
	 * loaded, then a cell pitch is derived from the loaded bitmap size and positions are assigned,
	 * and finally the tables are filled. Positions depend on loaded sizes, so the loading has to
	 * come before the layout.
	 */
	private void InitMenuDataOfPhoneticSymbolsMenu()
	{
		// A new record on every call; anything still holding the old record keeps its old bitmaps
		// and positions.
		mudfPhoneticSymbolsMenu = new KaraokeMenuInfo();

		// Xboundary 10 and Yboundary 3 are the highest column and row index. Together they give an
		// 11 by 4 grid, whose 44 cells match ItemsOnMenu.
		mudfPhoneticSymbolsMenu.MenuID = 5;
		mudfPhoneticSymbolsMenu.Xboundary = 10;
		mudfPhoneticSymbolsMenu.Yboundary = 3;
		mudfPhoneticSymbolsMenu.ItemsOnMenu = 44;
		mudfPhoneticSymbolsMenu.ReturnMenuID = 1;

		// One Paint for the menu's text. Its size is set only after both branches, because it
		// depends on the loaded banner bitmap.
		mudfPhoneticSymbolsMenu.MenuPaint = new Paint();
		// Opaque colour with red 255, green 248 and blue 120; anti-aliasing smooths glyph edges.
		mudfPhoneticSymbolsMenu.MenuPaint.setARGB(255, 255, 248, 120);
		mudfPhoneticSymbolsMenu.MenuPaint.setAntiAlias(true);

		// Three header slots: 0 is the title, 1 the banner beside it, and 2 the guide below. Only
		// their normal bitmaps are ever loaded.
		mudfPhoneticSymbolsMenu.IconBitmap = new BitmapItem[3];
		mudfPhoneticSymbolsMenu.IconBitmap[0] = new BitmapItem();
		mudfPhoneticSymbolsMenu.IconBitmap[1] = new BitmapItem();
		mudfPhoneticSymbolsMenu.IconBitmap[2] = new BitmapItem();

		// Sized from ItemsOnMenu, while the layout loops and the string tables assume 44 cells and
		// 11 columns through literals. Changing one without the others breaks the indexing.
		mudfPhoneticSymbolsMenu.ItemBitmap = new BitmapItem[mudfPhoneticSymbolsMenu.ItemsOnMenu];

		// Every slot gets an empty BitmapItem before any field is written, because the loading
		// code and the later layout loops write straight into ItemBitmap[i] fields.
		for(int i = 0;i < mudfPhoneticSymbolsMenu.ItemsOnMenu; i++)
			mudfPhoneticSymbolsMenu.ItemBitmap[i] = new BitmapItem();

		// row is 3, which the first layout loop uses to place rows 0 to 2. column is 11 because
		// Xboundary is the last column index, not a count.
		final int row = mudfPhoneticSymbolsMenu.Yboundary;
		final int column = mudfPhoneticSymbolsMenu.Xboundary + 1; //Column

		int i_MenuItemWidth;
		int i_MenuItemHeight;
		int i_GuideMargin;//Bottom of the menu guide
		int i_Xstart;
		int i_Ystart;
		// Only an exact width of 1280 takes the HD branch; 1279, 1366 or 1920 all fall to the
		// scaled default set. Both branches lay out the header the same way, but they find the key
		// grid origin differently.
		if(mSurfaceViewWidth == 1280)//HD
		{
			//Set IconBitmap as per screen resolution
			int i_TitleWidth = (int) (mSurfaceViewWidth * 0.1242f);
			// Title size is a fixed fraction of the surface. On 1280 by 720, 1280 * 0.1242 =
			// 158.976 and 720 * 0.0556 = 40.032, which the int casts truncate to 158 by 40.
			int i_TitleHeight = (int) (mSurfaceViewHeight * 0.0556f);
			mudfPhoneticSymbolsMenu.IconBitmap[0].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_menu_title, i_TitleWidth, i_TitleHeight, true);

			// Banner request on 1280 by 720: 1280 * 0.3133 = 401.024 and 720 * 0.0556 = 40.032, so
			// 401 by 40.
			int i_BannerWidth = (int) (mSurfaceViewWidth * 0.3133f);
			int i_BannerHeight = (int) (mSurfaceViewHeight * 0.0556f);
			mudfPhoneticSymbolsMenu.IconBitmap[1].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_menu_text, i_BannerWidth, i_BannerHeight, true);

			// Centring uses the background bitmap's width, not the surface width, so the header is
			// centred on the background.
			int i_TargetWidth = mbitmapKaraokeMenuBgPNG.getWidth();
			// Combined width of the title, the banner and a 20 pixel gap, read back from the
			// loaded bitmaps rather than taken from the requested sizes.
			int i_IconWidth = mudfPhoneticSymbolsMenu.IconBitmap[0].mbitmapNormal.getWidth() + mudfPhoneticSymbolsMenu.IconBitmap[1].mbitmapNormal.getWidth() + 20;
			// Shift binds looser than subtraction, so this is (target - icons) >> 1, the left
			// margin that centres the pair. With a 1280-wide background and bitmaps 158 and 401
			// wide, icons = 579 and the start is (1280 - 579) >> 1 = 350. If the pair is wider
			// than the background, the start goes negative.
			i_Xstart = i_TargetWidth - i_IconWidth >> 1;
			mudfPhoneticSymbolsMenu.IconBitmap[0].miXpos = i_Xstart;
			// The header row starts 20 pixels from the top.
			mudfPhoneticSymbolsMenu.IconBitmap[0].miYpos = 20;
			// The banner sits to the right of the title, after the same 20 pixel gap that was
			// counted in i_IconWidth.
			mudfPhoneticSymbolsMenu.IconBitmap[1].miXpos = i_Xstart + mudfPhoneticSymbolsMenu.IconBitmap[0].mbitmapNormal.getWidth() + 20;
			// The banner is raised 2 pixels above the title, to y = 18.
			mudfPhoneticSymbolsMenu.IconBitmap[1].miYpos = mudfPhoneticSymbolsMenu.IconBitmap[0].miYpos - 2;

			// Guide request on 1280 by 720: 1280 * 0.5414 = 692.992 and 720 * 0.0306 = 22.032, so
			// 692 by 22.
			int i_GuideWidth = (int) (mSurfaceViewWidth * 0.5414f);
			int i_GuideHeight = (int) (mSurfaceViewHeight * 0.0306f);
			mudfPhoneticSymbolsMenu.IconBitmap[2].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_menu_guide, i_GuideWidth, i_GuideHeight, true);
			// Same precedence as above: (background width - guide width) >> 1 centres the guide
			// horizontally on its own.
			mudfPhoneticSymbolsMenu.IconBitmap[2].miXpos = mbitmapKaraokeMenuBgPNG.getWidth() - mudfPhoneticSymbolsMenu.IconBitmap[2].mbitmapNormal.getWidth() >>1;
			// The guide sits 15 pixels below the banner's bottom edge, so it moves whenever the
			// banner height changes.
			mudfPhoneticSymbolsMenu.IconBitmap[2].miYpos = mudfPhoneticSymbolsMenu.IconBitmap[1].miYpos + mudfPhoneticSymbolsMenu.IconBitmap[1].mbitmapNormal.getHeight() + 15;

			//Set ItemBitmap as per screen resolution
			i_MenuItemWidth = (int) (mSurfaceViewWidth * 0.0477f);
			// Requested cell size on 1280 by 720: 1280 * 0.0477 = 61.056 and 720 * 0.0847 =
			// 60.984, so 61 by 60. Every cell requests this size for both of its bitmaps.
			i_MenuItemHeight = (int) (mSurfaceViewHeight * 0.0847f);

			// Cells are loaded column by column. Each group writes indices x, x + 11, x + 22 and x
			// + 33, which are the four rows of column x under the x + y * 11 indexing that the
			// layout loops use.
			mudfPhoneticSymbolsMenu.ItemBitmap[0].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_menu_item_x0y0_0, i_MenuItemWidth, i_MenuItemHeight, true);
			mudfPhoneticSymbolsMenu.ItemBitmap[0].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_menu_item_x0y0_1, i_MenuItemWidth, i_MenuItemHeight, true);

			mudfPhoneticSymbolsMenu.ItemBitmap[11].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_menu_item_x0y1_0, i_MenuItemWidth, i_MenuItemHeight, true);
			mudfPhoneticSymbolsMenu.ItemBitmap[11].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_menu_item_x0y1_1, i_MenuItemWidth, i_MenuItemHeight, true);

			mudfPhoneticSymbolsMenu.ItemBitmap[22].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_menu_item_x0y2_0, i_MenuItemWidth, i_MenuItemHeight, true);
			mudfPhoneticSymbolsMenu.ItemBitmap[22].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_menu_item_x0y2_1, i_MenuItemWidth, i_MenuItemHeight, true);

			mudfPhoneticSymbolsMenu.ItemBitmap[33].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_menu_item_x0y3_0, i_MenuItemWidth, i_MenuItemHeight, true);
			mudfPhoneticSymbolsMenu.ItemBitmap[33].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_menu_item_x0y3_1, i_MenuItemWidth, i_MenuItemHeight, true);

			mudfPhoneticSymbolsMenu.ItemBitmap[1].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_menu_item_x1y0_0, i_MenuItemWidth, i_MenuItemHeight, true);
			mudfPhoneticSymbolsMenu.ItemBitmap[1].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_menu_item_x1y0_1, i_MenuItemWidth, i_MenuItemHeight, true);

			mudfPhoneticSymbolsMenu.ItemBitmap[12].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_menu_item_x1y1_0, i_MenuItemWidth, i_MenuItemHeight, true);
			mudfPhoneticSymbolsMenu.ItemBitmap[12].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_menu_item_x1y1_1, i_MenuItemWidth, i_MenuItemHeight, true);

			mudfPhoneticSymbolsMenu.ItemBitmap[23].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_menu_item_x1y2_0, i_MenuItemWidth, i_MenuItemHeight, true);
			mudfPhoneticSymbolsMenu.ItemBitmap[23].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_menu_item_x1y2_1, i_MenuItemWidth, i_MenuItemHeight, true);

			mudfPhoneticSymbolsMenu.ItemBitmap[34].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_menu_item_x1y3_0, i_MenuItemWidth, i_MenuItemHeight, true);
			mudfPhoneticSymbolsMenu.ItemBitmap[34].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_menu_item_x1y3_1, i_MenuItemWidth, i_MenuItemHeight, true);

			// Index 2 owns the bitmaps for the blank cell. Indices 3, 5, 6 and 38 reuse these
			// exact objects rather than loading copies, so all five show the same pixels and share
			// one lifetime.
			mudfPhoneticSymbolsMenu.ItemBitmap[2].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_menu_item_empty_0, i_MenuItemWidth, i_MenuItemHeight, true);
			mudfPhoneticSymbolsMenu.ItemBitmap[2].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_menu_item_empty_1, i_MenuItemWidth, i_MenuItemHeight, true);

			mudfPhoneticSymbolsMenu.ItemBitmap[13].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_menu_item_x2y1_0, i_MenuItemWidth, i_MenuItemHeight, true);
			mudfPhoneticSymbolsMenu.ItemBitmap[13].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_menu_item_x2y1_1, i_MenuItemWidth, i_MenuItemHeight, true);

			mudfPhoneticSymbolsMenu.ItemBitmap[24].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_menu_item_x2y2_0, i_MenuItemWidth, i_MenuItemHeight, true);
			mudfPhoneticSymbolsMenu.ItemBitmap[24].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_menu_item_x2y2_1, i_MenuItemWidth, i_MenuItemHeight, true);

			mudfPhoneticSymbolsMenu.ItemBitmap[35].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_menu_item_x2y3_0, i_MenuItemWidth, i_MenuItemHeight, true);
			mudfPhoneticSymbolsMenu.ItemBitmap[35].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_menu_item_x2y3_1, i_MenuItemWidth, i_MenuItemHeight, true);

			// Same objects as index 2, not copies.
			mudfPhoneticSymbolsMenu.ItemBitmap[3].mbitmapNormal = mudfPhoneticSymbolsMenu.ItemBitmap[2].mbitmapNormal;
			mudfPhoneticSymbolsMenu.ItemBitmap[3].mbitmapHighLight = mudfPhoneticSymbolsMenu.ItemBitmap[2].mbitmapHighLight;

			mudfPhoneticSymbolsMenu.ItemBitmap[14].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_menu_item_x3y1_0, i_MenuItemWidth, i_MenuItemHeight, true);
			mudfPhoneticSymbolsMenu.ItemBitmap[14].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_menu_item_x3y1_1, i_MenuItemWidth, i_MenuItemHeight, true);

			mudfPhoneticSymbolsMenu.ItemBitmap[25].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_menu_item_x3y2_0, i_MenuItemWidth, i_MenuItemHeight, true);
			mudfPhoneticSymbolsMenu.ItemBitmap[25].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_menu_item_x3y2_1, i_MenuItemWidth, i_MenuItemHeight, true);

			mudfPhoneticSymbolsMenu.ItemBitmap[36].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_menu_item_x3y3_0, i_MenuItemWidth, i_MenuItemHeight, true);
			mudfPhoneticSymbolsMenu.ItemBitmap[36].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_menu_item_x3y3_1, i_MenuItemWidth, i_MenuItemHeight, true);

			mudfPhoneticSymbolsMenu.ItemBitmap[4].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_menu_item_x4y0_0, i_MenuItemWidth, i_MenuItemHeight, true);
			mudfPhoneticSymbolsMenu.ItemBitmap[4].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_menu_item_x4y0_1, i_MenuItemWidth, i_MenuItemHeight, true);

			mudfPhoneticSymbolsMenu.ItemBitmap[15].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_menu_item_x4y1_0, i_MenuItemWidth, i_MenuItemHeight, true);
			mudfPhoneticSymbolsMenu.ItemBitmap[15].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_menu_item_x4y1_1, i_MenuItemWidth, i_MenuItemHeight, true);

			mudfPhoneticSymbolsMenu.ItemBitmap[26].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_menu_item_x4y2_0, i_MenuItemWidth, i_MenuItemHeight, true);
			mudfPhoneticSymbolsMenu.ItemBitmap[26].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_menu_item_x4y2_1, i_MenuItemWidth, i_MenuItemHeight, true);

			mudfPhoneticSymbolsMenu.ItemBitmap[37].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_menu_item_x4y3_0, i_MenuItemWidth, i_MenuItemHeight, true);
			mudfPhoneticSymbolsMenu.ItemBitmap[37].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_menu_item_x4y3_1, i_MenuItemWidth, i_MenuItemHeight, true);

			mudfPhoneticSymbolsMenu.ItemBitmap[5].mbitmapNormal = mudfPhoneticSymbolsMenu.ItemBitmap[2].mbitmapNormal;
			mudfPhoneticSymbolsMenu.ItemBitmap[5].mbitmapHighLight = mudfPhoneticSymbolsMenu.ItemBitmap[2].mbitmapHighLight;

			// The coordinates in a resource name do not decide placement. This x10y2 image goes
			// into index 16, which the layout puts at column 5, row 1.
			mudfPhoneticSymbolsMenu.ItemBitmap[16].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_menu_item_x10y2_0, i_MenuItemWidth, i_MenuItemHeight, true);
			mudfPhoneticSymbolsMenu.ItemBitmap[16].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_menu_item_x10y2_1, i_MenuItemWidth, i_MenuItemHeight, true);

			// Index 27 is column 5, row 2 and uses the search images. Its entries in both string
			// tables are empty strings.
			mudfPhoneticSymbolsMenu.ItemBitmap[27].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_menu_item_search_0, i_MenuItemWidth, i_MenuItemHeight, true);
			mudfPhoneticSymbolsMenu.ItemBitmap[27].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_menu_item_search_1, i_MenuItemWidth, i_MenuItemHeight, true);

			// Index 38, at column 5, row 3, reuses the blank-cell bitmaps of index 2.
			mudfPhoneticSymbolsMenu.ItemBitmap[38].mbitmapNormal = mudfPhoneticSymbolsMenu.ItemBitmap[2].mbitmapNormal;
			mudfPhoneticSymbolsMenu.ItemBitmap[38].mbitmapHighLight = mudfPhoneticSymbolsMenu.ItemBitmap[2].mbitmapHighLight;

			mudfPhoneticSymbolsMenu.ItemBitmap[6].mbitmapNormal = mudfPhoneticSymbolsMenu.ItemBitmap[2].mbitmapNormal;
			mudfPhoneticSymbolsMenu.ItemBitmap[6].mbitmapHighLight = mudfPhoneticSymbolsMenu.ItemBitmap[2].mbitmapHighLight;

			mudfPhoneticSymbolsMenu.ItemBitmap[17].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_menu_item_x5y1_0, i_MenuItemWidth, i_MenuItemHeight, true);
			mudfPhoneticSymbolsMenu.ItemBitmap[17].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_menu_item_x5y1_1, i_MenuItemWidth, i_MenuItemHeight, true);

			mudfPhoneticSymbolsMenu.ItemBitmap[28].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_menu_item_x5y2_0, i_MenuItemWidth, i_MenuItemHeight, true);
			mudfPhoneticSymbolsMenu.ItemBitmap[28].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_menu_item_x5y2_1, i_MenuItemWidth, i_MenuItemHeight, true);

			mudfPhoneticSymbolsMenu.ItemBitmap[39].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_menu_item_x5y3_0, i_MenuItemWidth, i_MenuItemHeight, true);
			mudfPhoneticSymbolsMenu.ItemBitmap[39].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_menu_item_x5y3_1, i_MenuItemWidth, i_MenuItemHeight, true);

			// Index 7 is column 7, row 0. Only these lines fix which image goes with which index,
			// so swapping an image means editing the matching index here and again in the other
			// branch.
			mudfPhoneticSymbolsMenu.ItemBitmap[7].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_menu_item_x7y0_0, i_MenuItemWidth, i_MenuItemHeight, true);
			mudfPhoneticSymbolsMenu.ItemBitmap[7].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_menu_item_x7y0_1, i_MenuItemWidth, i_MenuItemHeight, true);

			mudfPhoneticSymbolsMenu.ItemBitmap[18].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_menu_item_x6y1_0, i_MenuItemWidth, i_MenuItemHeight, true);
			mudfPhoneticSymbolsMenu.ItemBitmap[18].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_menu_item_x6y1_1, i_MenuItemWidth, i_MenuItemHeight, true);

			mudfPhoneticSymbolsMenu.ItemBitmap[29].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_menu_item_x6y2_0, i_MenuItemWidth, i_MenuItemHeight, true);
			mudfPhoneticSymbolsMenu.ItemBitmap[29].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_menu_item_x6y2_1, i_MenuItemWidth, i_MenuItemHeight, true);

			mudfPhoneticSymbolsMenu.ItemBitmap[40].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_menu_item_x6y3_0, i_MenuItemWidth, i_MenuItemHeight, true);
			mudfPhoneticSymbolsMenu.ItemBitmap[40].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_menu_item_x6y3_1, i_MenuItemWidth, i_MenuItemHeight, true);

			mudfPhoneticSymbolsMenu.ItemBitmap[8].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_menu_item_x8y0_0, i_MenuItemWidth, i_MenuItemHeight, true);
			mudfPhoneticSymbolsMenu.ItemBitmap[8].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_menu_item_x8y0_1, i_MenuItemWidth, i_MenuItemHeight, true);

			mudfPhoneticSymbolsMenu.ItemBitmap[19].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_menu_item_x7y1_0, i_MenuItemWidth, i_MenuItemHeight, true);
			mudfPhoneticSymbolsMenu.ItemBitmap[19].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_menu_item_x7y1_1, i_MenuItemWidth, i_MenuItemHeight, true);

			mudfPhoneticSymbolsMenu.ItemBitmap[30].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_menu_item_x7y2_0, i_MenuItemWidth, i_MenuItemHeight, true);
			mudfPhoneticSymbolsMenu.ItemBitmap[30].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_menu_item_x7y2_1, i_MenuItemWidth, i_MenuItemHeight, true);

			mudfPhoneticSymbolsMenu.ItemBitmap[41].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_menu_item_x7y3_0, i_MenuItemWidth, i_MenuItemHeight, true);
			mudfPhoneticSymbolsMenu.ItemBitmap[41].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_menu_item_x7y3_1, i_MenuItemWidth, i_MenuItemHeight, true);

			mudfPhoneticSymbolsMenu.ItemBitmap[9].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_menu_item_x9y0_0, i_MenuItemWidth, i_MenuItemHeight, true);
			mudfPhoneticSymbolsMenu.ItemBitmap[9].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_menu_item_x9y0_1, i_MenuItemWidth, i_MenuItemHeight, true);

			mudfPhoneticSymbolsMenu.ItemBitmap[20].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_menu_item_x8y1_0, i_MenuItemWidth, i_MenuItemHeight, true);
			mudfPhoneticSymbolsMenu.ItemBitmap[20].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_menu_item_x8y1_1, i_MenuItemWidth, i_MenuItemHeight, true);

			mudfPhoneticSymbolsMenu.ItemBitmap[31].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_menu_item_x8y2_0, i_MenuItemWidth, i_MenuItemHeight, true);
			mudfPhoneticSymbolsMenu.ItemBitmap[31].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_menu_item_x8y2_1, i_MenuItemWidth, i_MenuItemHeight, true);

			mudfPhoneticSymbolsMenu.ItemBitmap[42].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_menu_item_x8y3_0, i_MenuItemWidth, i_MenuItemHeight, true);
			mudfPhoneticSymbolsMenu.ItemBitmap[42].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_menu_item_x8y3_1, i_MenuItemWidth, i_MenuItemHeight, true);

			// Index 10 is column 10, row 0, the last cell of the first row.
			mudfPhoneticSymbolsMenu.ItemBitmap[10].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_menu_item_x10y1_0, i_MenuItemWidth, i_MenuItemHeight, true);
			mudfPhoneticSymbolsMenu.ItemBitmap[10].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_menu_item_x10y1_1, i_MenuItemWidth, i_MenuItemHeight, true);

			mudfPhoneticSymbolsMenu.ItemBitmap[21].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_menu_item_x9y1_0, i_MenuItemWidth, i_MenuItemHeight, true);
			mudfPhoneticSymbolsMenu.ItemBitmap[21].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_menu_item_x9y1_1, i_MenuItemWidth, i_MenuItemHeight, true);

			mudfPhoneticSymbolsMenu.ItemBitmap[32].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_menu_item_x9y2_0, i_MenuItemWidth, i_MenuItemHeight, true);
			mudfPhoneticSymbolsMenu.ItemBitmap[32].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_menu_item_x9y2_1, i_MenuItemWidth, i_MenuItemHeight, true);

			// Index 43 completes the grid at column 10, row 3; all 44 slots are filled by this
			// point.
			mudfPhoneticSymbolsMenu.ItemBitmap[43].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_menu_item_x10y0_0, i_MenuItemWidth, i_MenuItemHeight, true);
			mudfPhoneticSymbolsMenu.ItemBitmap[43].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.h720_phonetic_symbols_menu_item_x10y0_1, i_MenuItemWidth, i_MenuItemHeight, true);

			// The HD grid starts at a fixed 15, 105 instead of being centred, so it does not
			// follow changes to the background size.
			i_Ystart = 105;
			// The pitch is the loaded normal bitmap size plus 4. With a 61 by 60 bitmap the cells
			// step 65 across and 64 down, so 11 columns span 715 pixels starting from x = 15.
			i_MenuItemWidth = mudfPhoneticSymbolsMenu.ItemBitmap[0].mbitmapNormal.getWidth() + 4;
			i_MenuItemHeight = mudfPhoneticSymbolsMenu.ItemBitmap[0].mbitmapNormal.getHeight() +4;

			i_Xstart = 15;
		}
		else//Other Resolution
		{
			//Set IconBitmap as per screen resolution
			int i_TitleWidth = (int) (mSurfaceViewWidth * 0.1234f);
			// The default title request scales with the surface. On 1920 by 1080, 1920 * 0.1234 =
			// 236.928 and 1080 * 0.0555 = 59.94, truncated to 236 by 59.
			int i_TitleHeight = (int) (mSurfaceViewHeight * 0.0555f);
			// The default-set resources fill the same slots as the HD set, so the shared layout
			// code after the branch treats both sets alike.
			mudfPhoneticSymbolsMenu.IconBitmap[0].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_menu_title, i_TitleWidth, i_TitleHeight, true);

			int i_BannerWidth = (int) (mSurfaceViewWidth * 0.2089f);
			// Banner request on 1920 by 1080: 1920 * 0.2089 = 401.088 and 1080 * 0.0611 = 65.988,
			// so 401 by 65.
			int i_BannerHeight = (int) (mSurfaceViewHeight * 0.0611f);
			mudfPhoneticSymbolsMenu.IconBitmap[1].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_menu_text, i_BannerWidth, i_BannerHeight, true);

			int i_TargetWidth = mbitmapKaraokeMenuBgPNG.getWidth();
			int i_IconWidth = mudfPhoneticSymbolsMenu.IconBitmap[0].mbitmapNormal.getWidth() + mudfPhoneticSymbolsMenu.IconBitmap[1].mbitmapNormal.getWidth() + 20;
			// Same centring as the HD branch: (background width - title width - banner width - 20)
			// >> 1.
			i_Xstart = i_TargetWidth - i_IconWidth >> 1;
			mudfPhoneticSymbolsMenu.IconBitmap[0].miXpos= i_Xstart;
			// Here the title starts at y = 21 and the banner at 19, one pixel lower than on HD.
			mudfPhoneticSymbolsMenu.IconBitmap[0].miYpos= 21;
			mudfPhoneticSymbolsMenu.IconBitmap[1].miXpos= i_Xstart + mudfPhoneticSymbolsMenu.IconBitmap[0].mbitmapNormal.getWidth() + 20;
			mudfPhoneticSymbolsMenu.IconBitmap[1].miYpos= mudfPhoneticSymbolsMenu.IconBitmap[0].miYpos - 2;

			int i_GuideWidth = (int) (mSurfaceViewWidth * 0.5323f);
			// Guide request on 1920 by 1080: 1920 * 0.5323 = 1022.016 and 1080 * 0.0296 = 31.968,
			// so 1022 by 31.
			int i_GuideHeight = (int) (mSurfaceViewHeight * 0.0296f);
			mudfPhoneticSymbolsMenu.IconBitmap[2].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_menu_guide, i_GuideWidth, i_GuideHeight, true);
			mudfPhoneticSymbolsMenu.IconBitmap[2].miXpos = mbitmapKaraokeMenuBgPNG.getWidth() - mudfPhoneticSymbolsMenu.IconBitmap[2].mbitmapNormal.getWidth() >>1;
			// The guide top is the banner bottom plus 15, and it in turn fixes i_GuideMargin
			// below.
			mudfPhoneticSymbolsMenu.IconBitmap[2].miYpos = mudfPhoneticSymbolsMenu.IconBitmap[1].miYpos + mudfPhoneticSymbolsMenu.IconBitmap[1].mbitmapNormal.getHeight() + 15;

			//Set ItemBitmap as per screen resolution
			i_MenuItemWidth = (int) (mSurfaceViewWidth * 0.0469f);
			// Requested cell size on 1920 by 1080: 1920 * 0.0469 = 90.048 and 1080 * 0.0833 =
			// 89.964, so 90 by 89.
			i_MenuItemHeight = (int) (mSurfaceViewHeight * 0.0833f);

			// Cell bitmaps are loaded in the same column-by-column order and into the same indices
			// as in the HD set.
			mudfPhoneticSymbolsMenu.ItemBitmap[0].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_menu_item_x0y0_0, i_MenuItemWidth, i_MenuItemHeight, true);
			mudfPhoneticSymbolsMenu.ItemBitmap[0].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_menu_item_x0y0_1, i_MenuItemWidth, i_MenuItemHeight, true);

			mudfPhoneticSymbolsMenu.ItemBitmap[11].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_menu_item_x0y1_0, i_MenuItemWidth, i_MenuItemHeight, true);
			mudfPhoneticSymbolsMenu.ItemBitmap[11].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_menu_item_x0y1_1, i_MenuItemWidth, i_MenuItemHeight, true);

			mudfPhoneticSymbolsMenu.ItemBitmap[22].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_menu_item_x0y2_0, i_MenuItemWidth, i_MenuItemHeight, true);
			mudfPhoneticSymbolsMenu.ItemBitmap[22].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_menu_item_x0y2_1, i_MenuItemWidth, i_MenuItemHeight, true);

			mudfPhoneticSymbolsMenu.ItemBitmap[33].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_menu_item_x0y3_0, i_MenuItemWidth, i_MenuItemHeight, true);
			mudfPhoneticSymbolsMenu.ItemBitmap[33].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_menu_item_x0y3_1, i_MenuItemWidth, i_MenuItemHeight, true);

			mudfPhoneticSymbolsMenu.ItemBitmap[1].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_menu_item_x1y0_0, i_MenuItemWidth, i_MenuItemHeight, true);
			mudfPhoneticSymbolsMenu.ItemBitmap[1].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_menu_item_x1y0_1, i_MenuItemWidth, i_MenuItemHeight, true);

			mudfPhoneticSymbolsMenu.ItemBitmap[12].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_menu_item_x1y1_0, i_MenuItemWidth, i_MenuItemHeight, true);
			mudfPhoneticSymbolsMenu.ItemBitmap[12].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_menu_item_x1y1_1, i_MenuItemWidth, i_MenuItemHeight, true);

			mudfPhoneticSymbolsMenu.ItemBitmap[23].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_menu_item_x1y2_0, i_MenuItemWidth, i_MenuItemHeight, true);
			mudfPhoneticSymbolsMenu.ItemBitmap[23].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_menu_item_x1y2_1, i_MenuItemWidth, i_MenuItemHeight, true);

			mudfPhoneticSymbolsMenu.ItemBitmap[34].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_menu_item_x1y3_0, i_MenuItemWidth, i_MenuItemHeight, true);
			mudfPhoneticSymbolsMenu.ItemBitmap[34].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_menu_item_x1y3_1, i_MenuItemWidth, i_MenuItemHeight, true);

			// As in the HD set, index 2 owns the blank-cell bitmaps that indices 3, 5, 6 and 38
			// reuse.
			mudfPhoneticSymbolsMenu.ItemBitmap[2].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_menu_item_empty_0, i_MenuItemWidth, i_MenuItemHeight, true);
			mudfPhoneticSymbolsMenu.ItemBitmap[2].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_menu_item_empty_1, i_MenuItemWidth, i_MenuItemHeight, true);

			mudfPhoneticSymbolsMenu.ItemBitmap[13].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_menu_item_x2y1_0, i_MenuItemWidth, i_MenuItemHeight, true);
			mudfPhoneticSymbolsMenu.ItemBitmap[13].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_menu_item_x2y1_1, i_MenuItemWidth, i_MenuItemHeight, true);

			mudfPhoneticSymbolsMenu.ItemBitmap[24].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_menu_item_x2y2_0, i_MenuItemWidth, i_MenuItemHeight, true);
			mudfPhoneticSymbolsMenu.ItemBitmap[24].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_menu_item_x2y2_1, i_MenuItemWidth, i_MenuItemHeight, true);

			mudfPhoneticSymbolsMenu.ItemBitmap[35].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_menu_item_x2y3_0, i_MenuItemWidth, i_MenuItemHeight, true);
			mudfPhoneticSymbolsMenu.ItemBitmap[35].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_menu_item_x2y3_1, i_MenuItemWidth, i_MenuItemHeight, true);

			mudfPhoneticSymbolsMenu.ItemBitmap[3].mbitmapNormal = mudfPhoneticSymbolsMenu.ItemBitmap[2].mbitmapNormal;
			mudfPhoneticSymbolsMenu.ItemBitmap[3].mbitmapHighLight = mudfPhoneticSymbolsMenu.ItemBitmap[2].mbitmapHighLight;

			mudfPhoneticSymbolsMenu.ItemBitmap[14].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_menu_item_x3y1_0, i_MenuItemWidth, i_MenuItemHeight, true);
			mudfPhoneticSymbolsMenu.ItemBitmap[14].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_menu_item_x3y1_1, i_MenuItemWidth, i_MenuItemHeight, true);

			mudfPhoneticSymbolsMenu.ItemBitmap[25].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_menu_item_x3y2_0, i_MenuItemWidth, i_MenuItemHeight, true);
			mudfPhoneticSymbolsMenu.ItemBitmap[25].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_menu_item_x3y2_1, i_MenuItemWidth, i_MenuItemHeight, true);

			mudfPhoneticSymbolsMenu.ItemBitmap[36].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_menu_item_x3y3_0, i_MenuItemWidth, i_MenuItemHeight, true);
			mudfPhoneticSymbolsMenu.ItemBitmap[36].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_menu_item_x3y3_1, i_MenuItemWidth, i_MenuItemHeight, true);

			mudfPhoneticSymbolsMenu.ItemBitmap[4].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_menu_item_x4y0_0, i_MenuItemWidth, i_MenuItemHeight, true);
			mudfPhoneticSymbolsMenu.ItemBitmap[4].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_menu_item_x4y0_1, i_MenuItemWidth, i_MenuItemHeight, true);

			mudfPhoneticSymbolsMenu.ItemBitmap[15].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_menu_item_x4y1_0, i_MenuItemWidth, i_MenuItemHeight, true);
			mudfPhoneticSymbolsMenu.ItemBitmap[15].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_menu_item_x4y1_1, i_MenuItemWidth, i_MenuItemHeight, true);

			mudfPhoneticSymbolsMenu.ItemBitmap[26].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_menu_item_x4y2_0, i_MenuItemWidth, i_MenuItemHeight, true);
			mudfPhoneticSymbolsMenu.ItemBitmap[26].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_menu_item_x4y2_1, i_MenuItemWidth, i_MenuItemHeight, true);

			mudfPhoneticSymbolsMenu.ItemBitmap[37].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_menu_item_x4y3_0, i_MenuItemWidth, i_MenuItemHeight, true);
			mudfPhoneticSymbolsMenu.ItemBitmap[37].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_menu_item_x4y3_1, i_MenuItemWidth, i_MenuItemHeight, true);

			mudfPhoneticSymbolsMenu.ItemBitmap[5].mbitmapNormal = mudfPhoneticSymbolsMenu.ItemBitmap[2].mbitmapNormal;
			mudfPhoneticSymbolsMenu.ItemBitmap[5].mbitmapHighLight = mudfPhoneticSymbolsMenu.ItemBitmap[2].mbitmapHighLight;

			// As on HD, the x10y2 image goes into index 16, at column 5, row 1.
			mudfPhoneticSymbolsMenu.ItemBitmap[16].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_menu_item_x10y2_0, i_MenuItemWidth, i_MenuItemHeight, true);
			mudfPhoneticSymbolsMenu.ItemBitmap[16].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_menu_item_x10y2_1, i_MenuItemWidth, i_MenuItemHeight, true);

			mudfPhoneticSymbolsMenu.ItemBitmap[27].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_menu_item_search_0, i_MenuItemWidth, i_MenuItemHeight, true);
			mudfPhoneticSymbolsMenu.ItemBitmap[27].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_menu_item_search_1, i_MenuItemWidth, i_MenuItemHeight, true);

			mudfPhoneticSymbolsMenu.ItemBitmap[38].mbitmapNormal = mudfPhoneticSymbolsMenu.ItemBitmap[2].mbitmapNormal;
			mudfPhoneticSymbolsMenu.ItemBitmap[38].mbitmapHighLight = mudfPhoneticSymbolsMenu.ItemBitmap[2].mbitmapHighLight;

			mudfPhoneticSymbolsMenu.ItemBitmap[6].mbitmapNormal = mudfPhoneticSymbolsMenu.ItemBitmap[2].mbitmapNormal;
			mudfPhoneticSymbolsMenu.ItemBitmap[6].mbitmapHighLight = mudfPhoneticSymbolsMenu.ItemBitmap[2].mbitmapHighLight;

			mudfPhoneticSymbolsMenu.ItemBitmap[17].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_menu_item_x5y1_0, i_MenuItemWidth, i_MenuItemHeight, true);
			mudfPhoneticSymbolsMenu.ItemBitmap[17].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_menu_item_x5y1_1, i_MenuItemWidth, i_MenuItemHeight, true);

			mudfPhoneticSymbolsMenu.ItemBitmap[28].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_menu_item_x5y2_0, i_MenuItemWidth, i_MenuItemHeight, true);
			mudfPhoneticSymbolsMenu.ItemBitmap[28].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_menu_item_x5y2_1, i_MenuItemWidth, i_MenuItemHeight, true);

			mudfPhoneticSymbolsMenu.ItemBitmap[39].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_menu_item_x5y3_0, i_MenuItemWidth, i_MenuItemHeight, true);
			mudfPhoneticSymbolsMenu.ItemBitmap[39].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_menu_item_x5y3_1, i_MenuItemWidth, i_MenuItemHeight, true);

			mudfPhoneticSymbolsMenu.ItemBitmap[7].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_menu_item_x7y0_0, i_MenuItemWidth, i_MenuItemHeight, true);
			mudfPhoneticSymbolsMenu.ItemBitmap[7].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_menu_item_x7y0_1, i_MenuItemWidth, i_MenuItemHeight, true);

			mudfPhoneticSymbolsMenu.ItemBitmap[18].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_menu_item_x6y1_0, i_MenuItemWidth, i_MenuItemHeight, true);
			mudfPhoneticSymbolsMenu.ItemBitmap[18].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_menu_item_x6y1_1, i_MenuItemWidth, i_MenuItemHeight, true);

			mudfPhoneticSymbolsMenu.ItemBitmap[29].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_menu_item_x6y2_0, i_MenuItemWidth, i_MenuItemHeight, true);
			mudfPhoneticSymbolsMenu.ItemBitmap[29].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_menu_item_x6y2_1, i_MenuItemWidth, i_MenuItemHeight, true);

			mudfPhoneticSymbolsMenu.ItemBitmap[40].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_menu_item_x6y3_0, i_MenuItemWidth, i_MenuItemHeight, true);
			mudfPhoneticSymbolsMenu.ItemBitmap[40].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_menu_item_x6y3_1, i_MenuItemWidth, i_MenuItemHeight, true);

			mudfPhoneticSymbolsMenu.ItemBitmap[8].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_menu_item_x8y0_0, i_MenuItemWidth, i_MenuItemHeight, true);
			mudfPhoneticSymbolsMenu.ItemBitmap[8].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_menu_item_x8y0_1, i_MenuItemWidth, i_MenuItemHeight, true);

			mudfPhoneticSymbolsMenu.ItemBitmap[19].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_menu_item_x7y1_0, i_MenuItemWidth, i_MenuItemHeight, true);
			mudfPhoneticSymbolsMenu.ItemBitmap[19].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_menu_item_x7y1_1, i_MenuItemWidth, i_MenuItemHeight, true);

			mudfPhoneticSymbolsMenu.ItemBitmap[30].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_menu_item_x7y2_0, i_MenuItemWidth, i_MenuItemHeight, true);
			mudfPhoneticSymbolsMenu.ItemBitmap[30].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_menu_item_x7y2_1, i_MenuItemWidth, i_MenuItemHeight, true);

			mudfPhoneticSymbolsMenu.ItemBitmap[41].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_menu_item_x7y3_0, i_MenuItemWidth, i_MenuItemHeight, true);
			mudfPhoneticSymbolsMenu.ItemBitmap[41].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_menu_item_x7y3_1, i_MenuItemWidth, i_MenuItemHeight, true);

			mudfPhoneticSymbolsMenu.ItemBitmap[9].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_menu_item_x9y0_0, i_MenuItemWidth, i_MenuItemHeight, true);
			mudfPhoneticSymbolsMenu.ItemBitmap[9].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_menu_item_x9y0_1, i_MenuItemWidth, i_MenuItemHeight, true);

			mudfPhoneticSymbolsMenu.ItemBitmap[20].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_menu_item_x8y1_0, i_MenuItemWidth, i_MenuItemHeight, true);
			mudfPhoneticSymbolsMenu.ItemBitmap[20].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_menu_item_x8y1_1, i_MenuItemWidth, i_MenuItemHeight, true);

			mudfPhoneticSymbolsMenu.ItemBitmap[31].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_menu_item_x8y2_0, i_MenuItemWidth, i_MenuItemHeight, true);
			mudfPhoneticSymbolsMenu.ItemBitmap[31].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_menu_item_x8y2_1, i_MenuItemWidth, i_MenuItemHeight, true);

			mudfPhoneticSymbolsMenu.ItemBitmap[42].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_menu_item_x8y3_0, i_MenuItemWidth, i_MenuItemHeight, true);
			mudfPhoneticSymbolsMenu.ItemBitmap[42].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_menu_item_x8y3_1, i_MenuItemWidth, i_MenuItemHeight, true);

			mudfPhoneticSymbolsMenu.ItemBitmap[10].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_menu_item_x10y1_0, i_MenuItemWidth, i_MenuItemHeight, true);
			mudfPhoneticSymbolsMenu.ItemBitmap[10].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_menu_item_x10y1_1, i_MenuItemWidth, i_MenuItemHeight, true);

			mudfPhoneticSymbolsMenu.ItemBitmap[21].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_menu_item_x9y1_0, i_MenuItemWidth, i_MenuItemHeight, true);
			mudfPhoneticSymbolsMenu.ItemBitmap[21].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_menu_item_x9y1_1, i_MenuItemWidth, i_MenuItemHeight, true);

			mudfPhoneticSymbolsMenu.ItemBitmap[32].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_menu_item_x9y2_0, i_MenuItemWidth, i_MenuItemHeight, true);
			mudfPhoneticSymbolsMenu.ItemBitmap[32].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_menu_item_x9y2_1, i_MenuItemWidth, i_MenuItemHeight, true);

			mudfPhoneticSymbolsMenu.ItemBitmap[43].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_menu_item_x10y0_0, i_MenuItemWidth, i_MenuItemHeight, true);
			mudfPhoneticSymbolsMenu.ItemBitmap[43].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_menu_item_x10y0_1, i_MenuItemWidth, i_MenuItemHeight, true);

			// Here the pitch comes from the highlighted bitmap of index 0 and adds 8 vertically
			// and 6 horizontally; the HD branch adds 4 and 4 to the normal bitmap. A 90 by 89
			// bitmap gives steps of 96 across and 97 down.
			i_MenuItemHeight = mudfPhoneticSymbolsMenu.ItemBitmap[0].mbitmapHighLight.getHeight() +8;
			i_MenuItemWidth = mudfPhoneticSymbolsMenu.ItemBitmap[0].mbitmapHighLight.getWidth() +6;

			// Bottom edge of the guide, which is the top of the area the grid is centred in.
			i_GuideMargin = mudfPhoneticSymbolsMenu.IconBitmap[2].miYpos + mudfPhoneticSymbolsMenu.IconBitmap[2].mbitmapNormal.getHeight();

			// Centres the 11 columns on the background with (width - pitch * 11) >> 1. With a
			// 1920-wide background and a pitch of 96 that is (1920 - 1056) >> 1 = 432. If pitch *
			// 11 exceeds the background width, the start goes negative.
			i_Xstart = mbitmapKaraokeMenuBgPNG.getWidth() - (i_MenuItemWidth * column) >> 1;
			// Centres the 4 rows (row + 1) in the space below the guide. With a 1080-high
			// background, a guide ending at y = 100 and a row pitch of 97: (1080 - 100 - 388) >> 1
			// = 296, and adding 100 gives 396.
			i_Ystart = ((mbitmapKaraokeMenuBgPNG.getHeight() - i_GuideMargin - ((row + 1) * i_MenuItemHeight)) >> 1) + i_GuideMargin;
		}

		// Text size is the banner's loaded height minus 4, for example 36 for a 40 pixel banner.
		// It is set after both branches because it needs the loaded bitmap.
		mudfPhoneticSymbolsMenu.MenuPaint.setTextSize(mudfPhoneticSymbolsMenu.IconBitmap[1].mbitmapNormal.getHeight() - 4);

		// Places rows 0 to 2 only, since row is 3 and the test is y < row. Cell x + y * column
		// lands at x * pitch + Xstart, y * pitch + Ystart. For example, index 13 is x 2, y 1, and
		// with the HD pitch of 65 by 64 it lands at 145, 169.
		for(int y=0; y<row; y++)
		{
			for(int x=0; x<column; x++)
			{
				mudfPhoneticSymbolsMenu.ItemBitmap[x + y * column].miXpos = (x * i_MenuItemWidth) + i_Xstart;
				mudfPhoneticSymbolsMenu.ItemBitmap[x + y * column].miYpos = (y * i_MenuItemHeight) + i_Ystart;
			}
		}

		// Places the fourth row, indices 33 to 43, using a literal offset of 33 and row 3. This
		// matches 3 * column only while column stays 11, so changing Xboundary or Yboundary means
		// updating these literals too. With the HD pitch, index 43 at x 10 lands at 10 * 65 + 15 =
		// 665 and 3 * 64 + 105 = 297.
		for(int x=0; x<column; x++)
		{
			mudfPhoneticSymbolsMenu.ItemBitmap[x + 33].miXpos = (x * i_MenuItemWidth) + i_Xstart;
			mudfPhoneticSymbolsMenu.ItemBitmap[x + 33].miYpos = (3 * i_MenuItemHeight) + i_Ystart;
		}

		// Both tables are allocated with a literal size of 44, and every index is assigned below,
		// so no entry is left null.
		mPhoneticSymbolsTable = new String[44];
		mPhoneticSymbolsSQLiteTable = new String[44];
		// Symbols are written column by column in the same order as the bitmaps, so each string
		// sits at the index of the cell that shows it.
		mPhoneticSymbolsTable[0] = "ㄅ";
		mPhoneticSymbolsTable[11] = "ㄆ";
		mPhoneticSymbolsTable[22] = "ㄇ";
		mPhoneticSymbolsTable[33] = "ㄈ";
		mPhoneticSymbolsTable[1] = "ㄉ";
		mPhoneticSymbolsTable[12] = "ㄊ";
		mPhoneticSymbolsTable[23] = "ㄋ";
		mPhoneticSymbolsTable[34] = "ㄌ";
		// Index 2 is the blank cell. Its string is empty in both tables, as are the strings at 3,
		// 5, 6, 16, 27 and 38.
		mPhoneticSymbolsTable[2] = "";
		mPhoneticSymbolsTable[13] = "ㄍ";
		mPhoneticSymbolsTable[24] = "ㄎ";
		mPhoneticSymbolsTable[35] = "ㄏ";
		mPhoneticSymbolsTable[3] = "";
		mPhoneticSymbolsTable[14] = "ㄐ";
		mPhoneticSymbolsTable[25] = "ㄑ";
		mPhoneticSymbolsTable[36] = "ㄒ";
		mPhoneticSymbolsTable[4] = "ㄓ";
		mPhoneticSymbolsTable[15] = "ㄔ";
		mPhoneticSymbolsTable[26] = "ㄕ";
		mPhoneticSymbolsTable[37] = "ㄖ";
		mPhoneticSymbolsTable[5] = "";
		mPhoneticSymbolsTable[16] = "";
		mPhoneticSymbolsTable[27] = "";
		mPhoneticSymbolsTable[38] = "";
		mPhoneticSymbolsTable[6] = "";
		mPhoneticSymbolsTable[17] = "ㄗ";
		mPhoneticSymbolsTable[28] = "ㄘ";
		mPhoneticSymbolsTable[39] = "ㄙ";
		mPhoneticSymbolsTable[7] = "ㄚ";
		mPhoneticSymbolsTable[18] = "ㄧ";
		mPhoneticSymbolsTable[29] = "ㄨ";
		mPhoneticSymbolsTable[40] = "ㄩ";
		mPhoneticSymbolsTable[8] = "ㄞ";
		mPhoneticSymbolsTable[19] = "ㄛ";
		mPhoneticSymbolsTable[30] = "ㄜ";
		mPhoneticSymbolsTable[41] = "ㄝ";
		mPhoneticSymbolsTable[9] = "ㄢ";
		mPhoneticSymbolsTable[20] = "ㄟ";
		mPhoneticSymbolsTable[31] = "ㄠ";
		mPhoneticSymbolsTable[42] = "ㄡ";
		mPhoneticSymbolsTable[10] = "ㄦ";
		mPhoneticSymbolsTable[21] = "ㄣ";
		mPhoneticSymbolsTable[32] = "ㄤ";
		mPhoneticSymbolsTable[43] = "ㄥ";

		// Each code uses the same index as its symbol: ㄉ at 1 pairs with E, and ㄍ at 13 pairs with
		// I.
		mPhoneticSymbolsSQLiteTable[0] = "A";
		mPhoneticSymbolsSQLiteTable[11] = "B";
		mPhoneticSymbolsSQLiteTable[22] = "C";
		mPhoneticSymbolsSQLiteTable[33] = "D";
		mPhoneticSymbolsSQLiteTable[1] = "E";
		mPhoneticSymbolsSQLiteTable[12] = "F";
		mPhoneticSymbolsSQLiteTable[23] = "G";
		mPhoneticSymbolsSQLiteTable[34] = "H";
		mPhoneticSymbolsSQLiteTable[2] = "";
		mPhoneticSymbolsSQLiteTable[13] = "I";
		mPhoneticSymbolsSQLiteTable[24] = "J";
		mPhoneticSymbolsSQLiteTable[35] = "K";
		mPhoneticSymbolsSQLiteTable[3] = "";
		mPhoneticSymbolsSQLiteTable[14] = "L";
		mPhoneticSymbolsSQLiteTable[25] = "M";
		mPhoneticSymbolsSQLiteTable[36] = "N";
		mPhoneticSymbolsSQLiteTable[4] = "O";
		mPhoneticSymbolsSQLiteTable[15] = "P";
		mPhoneticSymbolsSQLiteTable[26] = "Q";
		mPhoneticSymbolsSQLiteTable[37] = "R";
		mPhoneticSymbolsSQLiteTable[5] = "";
		mPhoneticSymbolsSQLiteTable[16] = "";
		mPhoneticSymbolsSQLiteTable[27] = "";
		mPhoneticSymbolsSQLiteTable[38] = "";
		mPhoneticSymbolsSQLiteTable[6] = "";
		mPhoneticSymbolsSQLiteTable[17] = "S";
		mPhoneticSymbolsSQLiteTable[28] = "T";
		mPhoneticSymbolsSQLiteTable[39] = "U";
		mPhoneticSymbolsSQLiteTable[7] = "V";
		// Every code is a single character, but not every code is a letter: index 18 maps to ?, 29
		// to @, 9 to / and 10 to #.
		mPhoneticSymbolsSQLiteTable[18] = "?";
		mPhoneticSymbolsSQLiteTable[29] = "@";
		mPhoneticSymbolsSQLiteTable[40] = "&";
		mPhoneticSymbolsSQLiteTable[8] = "Z";
		mPhoneticSymbolsSQLiteTable[19] = "W";
		mPhoneticSymbolsSQLiteTable[30] = "X";
		mPhoneticSymbolsSQLiteTable[41] = "Y";
		mPhoneticSymbolsSQLiteTable[9] = "/";
		mPhoneticSymbolsSQLiteTable[20] = "+";
		mPhoneticSymbolsSQLiteTable[31] = "-";
		mPhoneticSymbolsSQLiteTable[42] = "*";
		mPhoneticSymbolsSQLiteTable[10] = "#";
		mPhoneticSymbolsSQLiteTable[21] = "=";
		mPhoneticSymbolsSQLiteTable[32] = "$";
		mPhoneticSymbolsSQLiteTable[43] = "!";
	}

}

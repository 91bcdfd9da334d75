/*
 * Draws the karaoke menu screens onto a Canvas, reading each menu's state (cursor, previous
 * cursor, focus, flags, item bitmaps) from its KaraokeMenuInfo. Most menu methods work in two
 * modes: while FullDrawFlag is set they paint the shared background and every item and then clear
 * the flag; otherwise they repaint only the item the cursor left and the one it now sits on. The
 * song list method draws each row through DrawBitmapSongListItem, both in full redraws and in
 * cursor updates. Layout sizes switch on the surface size, with a width of exactly 1280 taken as
 * the small layout and any other width as 1920.
 */
package com.Pelrotix.Pelrotix.ui.menu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.Pelrotix.Pelrotix.LOGCAT;

public class KaraokeMenu extends SurfaceView implements SurfaceHolder.Callback, Runnable
{
	/**
	 * Surface width; the drawing methods treat exactly 1280 as the small layout and every other
	 * width as the 1920 layout.
	 */
	private int mSurfaceViewWidth;
	/**
	 * Surface height; only the file browser row drawing reads it, and it uses the larger font
	 * sizes only when the height is exactly 1080.
	 */
	private int mSurfaceViewHeight;

	/**
	 * Full-screen background drawn at 0,0 at the start of every full redraw; its width and height
	 * also anchor the song list layout.
	 */
	private Bitmap mbitmapKaraokeMenuBgPNG;
	/**
	 * Long-click key description shown at the lower right of a song list, replaced by the PNG1
	 * variant when ReturnMenuID is 4; the height of this PNG0 bitmap fixes the icon row's y for
	 * both.
	 */
	private Bitmap mbitmapIrkeyDescriptionLongClickSongListMenuPNG0;
	private Bitmap mbitmapIrkeyDescriptionLongClickSongListMenuPNG1;
	/**
	 * Page guide icons drawn right of the page number text; the page up icon's width reserves that
	 * space even when neither icon is shown.
	 */
	private Bitmap mbitmapPageDownGuideIcon;
	private Bitmap mbitmapPageUpGuideIcon;
	/**
	 * Return key descriptions: the main menu one when ReturnMenuID is 1, the previous menu one for
	 * any other value.
	 */
	private Bitmap mbitmapIrkeyDescriptionReturnMainMenuPNG;
	private Bitmap mbitmapIrkeyDescriptionReturnPrevMenuPNG;

    /**
     * Pairs a normal and a highlighted bitmap with one position, so moving the cursor only
     * switches which bitmap is drawn at the same place.
     */
    private class BitmapItem
    {
        public Bitmap mbitmapHighLight;
        public Bitmap mbitmapNormal;
        public int miXpos;
        public int miYpos;

        BitmapItem()
        {
            mbitmapHighLight = null;
            mbitmapNormal = null;
            miXpos = 0;
            miYpos = 0;
        }

        /**
         * Recycles both bitmaps and nulls the fields, so calling it a second time does nothing.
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

    /**
     * Per-menu state read by the draw methods below; each method handles exactly one of these
     * menus.
     */
    private KaraokeMenuInfo mudfKaraokeMainMenu;
    private KaraokeMenuInfo mudfSongNameLengthMenu;
    private KaraokeMenuInfo mudfSingerMenu;
    private KaraokeMenuInfo mudfMyFavorityMenu;
    private KaraokeMenuInfo mudfPhoneticSymbolsMenu;

//* main menu drawing part
private void DrawBitmapKaraokeMainMenu(Canvas canvas)
{
	BitmapItem tmp;

    // Repaints the background and all 12 items on every call, whatever FullDrawFlag holds, then
    // clears the flag.
    canvas.drawBitmap(mbitmapKaraokeMenuBgPNG, 0, 0, null);

	for(int i = 0; i < 12; i++)
	{
		tmp = mudfKaraokeMainMenu.ItemBitmap[i];

		// The highlighted bitmap is used only for the cursor item and only while the menu has
		// focus; without focus every item is drawn normal.
		if(i == mudfKaraokeMainMenu.CousorIndex && mudfKaraokeMainMenu.IsFocus)
		{
			canvas.drawBitmap(tmp.mbitmapHighLight, tmp.miXpos, tmp.miYpos, null);
		}
		else
		{
			canvas.drawBitmap(tmp.mbitmapNormal,    tmp.miXpos, tmp.miYpos, null);
		}
	}
	mudfKaraokeMainMenu.FullDrawFlag = false;
}


//* song name length menu drawing part
private void DrawBitmapSongNameLengthMenu(Canvas canvas)
{
	BitmapItem tmp;

	// A full redraw paints the background, the title icon and all 10 items; otherwise only the
	// cursor change is painted over the previous frame.
	if(mudfSongNameLengthMenu.FullDrawFlag == true)
	{
		canvas.drawBitmap(mbitmapKaraokeMenuBgPNG, 0, 0, null);

		// 1st draw title icon
		if( mudfSongNameLengthMenu.TitleString.compareTo("1") == 0 )
		{
			tmp = mudfSongNameLengthMenu.IconBitmap[0];
		}
		else
		{
			tmp = mudfSongNameLengthMenu.IconBitmap[1];
		}
	    canvas.drawBitmap(tmp.mbitmapNormal, tmp.miXpos, tmp.miYpos, null);

		// 2nd draw items
		for(int i = 0; i < 10; i++)
		{
			tmp = mudfSongNameLengthMenu.ItemBitmap[i];
			if(i == mudfSongNameLengthMenu.CousorIndex && mudfSongNameLengthMenu.IsFocus)
			{
				canvas.drawBitmap(tmp.mbitmapHighLight, tmp.miXpos, tmp.miYpos, null);
			}
			else
			{
			    canvas.drawBitmap(tmp.mbitmapNormal, tmp.miXpos, tmp.miYpos, null);
			}
		}
		mudfSongNameLengthMenu.FullDrawFlag = false;
	}
	else
	{
		// The item at OrgCousorIndex is repainted normal first and the cursor item highlighted
		// second, so when both indexes are equal the highlight wins. Without focus only the cursor
		// item is redrawn normal, which removes its highlight.
		if(mudfSongNameLengthMenu.IsFocus)
		{
			tmp = mudfSongNameLengthMenu.ItemBitmap[mudfSongNameLengthMenu.OrgCousorIndex];
			canvas.drawBitmap(tmp.mbitmapNormal, tmp.miXpos, tmp.miYpos, null);

			tmp = mudfSongNameLengthMenu.ItemBitmap[mudfSongNameLengthMenu.CousorIndex];
			canvas.drawBitmap(tmp.mbitmapHighLight, tmp.miXpos, tmp.miYpos, null);
		}
		else
		{
			tmp = mudfSongNameLengthMenu.ItemBitmap[mudfSongNameLengthMenu.CousorIndex];
			canvas.drawBitmap(tmp.mbitmapNormal, tmp.miXpos, tmp.miYpos, null);
		}
	}
}

//* Singer menu drawing part
private void DrawBitmapSingerMenu(Canvas canvas)
{
	BitmapItem tmp;

	if(mudfSingerMenu.FullDrawFlag == true)
	{
		canvas.drawBitmap(mbitmapKaraokeMenuBgPNG, 0, 0, null);

		// Same two-mode scheme as the song name length menu, with 3 items and no title icon.
		for(int i = 0; i < 3; i++)
		{
			tmp = mudfSingerMenu.ItemBitmap[i];
			if(i == mudfSingerMenu.CousorIndex && mudfSingerMenu.IsFocus)
			{
				canvas.drawBitmap(tmp.mbitmapHighLight, tmp.miXpos, tmp.miYpos, null);
			}
			else
			{
			    canvas.drawBitmap(tmp.mbitmapNormal, tmp.miXpos, tmp.miYpos, null);
			}
		}
		mudfSingerMenu.FullDrawFlag = false;
	}
	else
	{
		if(mudfSingerMenu.IsFocus)
		{
			tmp = mudfSingerMenu.ItemBitmap[mudfSingerMenu.OrgCousorIndex];
			canvas.drawBitmap(tmp.mbitmapNormal, tmp.miXpos, tmp.miYpos, null);

			tmp = mudfSingerMenu.ItemBitmap[mudfSingerMenu.CousorIndex];
			canvas.drawBitmap(tmp.mbitmapHighLight, tmp.miXpos, tmp.miYpos, null);
		}
		else
		{
			tmp = mudfSingerMenu.ItemBitmap[mudfSingerMenu.CousorIndex];
			canvas.drawBitmap(tmp.mbitmapNormal, tmp.miXpos, tmp.miYpos, null);
		}
	}
}

//* MyFavority menu drawing part
private void DrawBitmapMyFavorityMenu(Canvas canvas)
{
	BitmapItem tmp;

	if(mudfMyFavorityMenu.FullDrawFlag == true)
	{
		canvas.drawBitmap(mbitmapKaraokeMenuBgPNG, 0, 0, null);

		// One icon before 5 items; partial updates work as in the other menus.
		tmp = mudfMyFavorityMenu.IconBitmap[0];
		canvas.drawBitmap(tmp.mbitmapNormal, tmp.miXpos, tmp.miYpos, null);

		for(int i = 0; i < 5; i++)
		{
			tmp = mudfMyFavorityMenu.ItemBitmap[i];
			if(i == mudfMyFavorityMenu.CousorIndex && mudfMyFavorityMenu.IsFocus)
			{
				canvas.drawBitmap(tmp.mbitmapHighLight, tmp.miXpos, tmp.miYpos, null);
			}
			else
			{
			    canvas.drawBitmap(tmp.mbitmapNormal, tmp.miXpos, tmp.miYpos, null);
			}
		}
		mudfMyFavorityMenu.FullDrawFlag = false;
	}
	else
	{
		if(mudfMyFavorityMenu.IsFocus)
		{
			tmp = mudfMyFavorityMenu.ItemBitmap[mudfMyFavorityMenu.OrgCousorIndex];
			canvas.drawBitmap(tmp.mbitmapNormal, tmp.miXpos, tmp.miYpos, null);

			tmp = mudfMyFavorityMenu.ItemBitmap[mudfMyFavorityMenu.CousorIndex];
			canvas.drawBitmap(tmp.mbitmapHighLight, tmp.miXpos, tmp.miYpos, null);
		}
		else
		{
			tmp = mudfMyFavorityMenu.ItemBitmap[mudfMyFavorityMenu.CousorIndex];
			canvas.drawBitmap(tmp.mbitmapNormal, tmp.miXpos, tmp.miYpos, null);
		}
	}
}

//* PhoneticSymbols menu drawing part
private void DrawBitmapPhoneticSymbolsMenu(Canvas canvas)
{
	BitmapItem tmp;

	// y position of the input text, below the input box icon
	int InputTextYpos;
   	// The baseline of the typed text sits a fixed distance below the top of input box icon 1: 56
   	// px in the 1920 layout, 34 px at 1280. An icon at y 100 gives a baseline of 156 at 1920.
   	if (mSurfaceViewWidth != 1280)	// 1920
    {
    	InputTextYpos = mudfPhoneticSymbolsMenu.IconBitmap[1].miYpos + 56;
    }
	else	// 1280
   	{
   		InputTextYpos = mudfPhoneticSymbolsMenu.IconBitmap[1].miYpos + 34;
   	}

	if(mudfPhoneticSymbolsMenu.FullDrawFlag == true)
	{
		canvas.drawBitmap(mbitmapKaraokeMenuBgPNG, 0, 0, null);

		tmp = mudfPhoneticSymbolsMenu.IconBitmap[0];
		canvas.drawBitmap(tmp.mbitmapNormal, tmp.miXpos, tmp.miYpos, null);

		tmp = mudfPhoneticSymbolsMenu.IconBitmap[1];
		canvas.drawBitmap(tmp.mbitmapNormal, tmp.miXpos, tmp.miYpos, null);

		tmp = mudfPhoneticSymbolsMenu.IconBitmap[2];
		canvas.drawBitmap(tmp.mbitmapNormal, tmp.miXpos, tmp.miYpos, null);

		// 44 selectable items, highlighted by the same cursor and focus rule as the other menus.
		for(int i = 0; i < 44; i++)
		{
			tmp = mudfPhoneticSymbolsMenu.ItemBitmap[i];
			if(i == mudfPhoneticSymbolsMenu.CousorIndex && mudfPhoneticSymbolsMenu.IsFocus)
			{
				canvas.drawBitmap(tmp.mbitmapHighLight, tmp.miXpos, tmp.miYpos, null);
			}
			else
			{
				canvas.drawBitmap(tmp.mbitmapNormal, tmp.miXpos, tmp.miYpos, null);
			}
		}

		// The text is drawn after the box icon so it lies on top of it, 10 px in from the icon's
		// left edge.
		tmp = mudfPhoneticSymbolsMenu.IconBitmap[1];
		canvas.drawText(mudfPhoneticSymbolsMenu.TitleString, tmp.miXpos + 10, InputTextYpos, mudfPhoneticSymbolsMenu.MenuPaint);

		mudfPhoneticSymbolsMenu.FullDrawFlag = false;
	}
	else
	{
		// When UpdateInputText is set, only the input box and its text are repainted and the flag
		// cleared; cursor items are not touched in that pass, so a cursor move in the same frame
		// is not shown until a later call.
		if(mudfPhoneticSymbolsMenu.UpdateInputText !=true)
		{
	    	if(mudfPhoneticSymbolsMenu.IsFocus)
        	{
            	tmp = mudfPhoneticSymbolsMenu.ItemBitmap[mudfPhoneticSymbolsMenu.OrgCousorIndex];
            	canvas.drawBitmap(tmp.mbitmapNormal, tmp.miXpos, tmp.miYpos, null);

				tmp = mudfPhoneticSymbolsMenu.ItemBitmap[mudfPhoneticSymbolsMenu.CousorIndex];
				canvas.drawBitmap(tmp.mbitmapHighLight, tmp.miXpos, tmp.miYpos, null);
	    	}
	    	else
	    	{
		    	tmp = mudfPhoneticSymbolsMenu.ItemBitmap[mudfPhoneticSymbolsMenu.CousorIndex];
		    	canvas.drawBitmap(tmp.mbitmapNormal, tmp.miXpos, tmp.miYpos, null);
	    	}
		}
		else
		{
			// Repainting the box bitmap first covers the previous text before the current
			// TitleString is drawn over it.
			tmp = mudfPhoneticSymbolsMenu.IconBitmap[1];
			canvas.drawBitmap(tmp.mbitmapNormal, tmp.miXpos, tmp.miYpos, null);

			canvas.drawText(mudfPhoneticSymbolsMenu.TitleString, tmp.miXpos + 10, InputTextYpos, mudfPhoneticSymbolsMenu.MenuPaint);

			mudfPhoneticSymbolsMenu.UpdateInputText = false;
		}
	}
}

//* Song List menu drawing part
private void DrawBitmapSongListItem(KaraokeMenuInfo mud, int index, boolean HighLightDraw, Canvas canvas)
{
	BitmapItem tmp;
	BitmapItem Icon;
	int ResolutionHeightSong = 0;
	int ResolutionHeightSinger = 0;

   // Song name and singer font sizes: 50 and 24 in the 1920 layout, 38 and 19 at 1280.
   if (mSurfaceViewWidth != 1280)	// 1920
    {
    	ResolutionHeightSong   = 50;
    	ResolutionHeightSinger = 24;
    }
	else	// 1280
	{
		ResolutionHeightSong   = 38;
		ResolutionHeightSinger = 19;
	}

	// The index selects both the text content and the row bitmaps; icon and text x positions are
	// used as given, while their y offsets are added to the row's y.
	DisplayRecordContent content = mud.ItemContent[index];
	tmp = mud.ItemBitmap[index];

	// An exception while drawing a row is logged and swallowed, so the caller goes on to draw the
	// remaining rows and icons.
	try
	{
		if(HighLightDraw)
		{
			canvas.drawBitmap(tmp.mbitmapHighLight, tmp.miXpos, tmp.miYpos, null);
			if( content.IconSongType != null )
			{
				Icon = content.IconSongType;
                canvas.drawBitmap(Icon.mbitmapHighLight, Icon.miXpos, tmp.miYpos + Icon.miYpos, null);
			}
			if( content.IconVocal != null )
			{
				Icon = content.IconVocal;
                canvas.drawBitmap(Icon.mbitmapHighLight, Icon.miXpos, tmp.miYpos + Icon.miYpos, null);
			}
			if( content.IconSourceID != null )
			{
				Icon = content.IconSourceID;
                canvas.drawBitmap(Icon.mbitmapHighLight, Icon.miXpos, tmp.miYpos + Icon.miYpos, null);
			}
			// MenuPaint is shared with the title and page text, so colour and size are set again
			// before each text draw; it is left at the singer size afterwards.
			mud.MenuPaint.setARGB(255, 255, 248, 120);
			mud.MenuPaint.setTextSize(ResolutionHeightSong);
			canvas.drawText(content.mSongNameBreakText, content.mSongNameBreakTextXpos, tmp.miYpos + content.mSongNameBreakTextYpos, mud.MenuPaint);
			mud.MenuPaint.setTextSize(ResolutionHeightSinger);
			canvas.drawText(content.mSingerBreakText, content.mSingerBreakTextXpos, tmp.miYpos + content.mSingerBreakTextYpos, mud.MenuPaint);
		}
		else
		{
			canvas.drawBitmap(tmp.mbitmapNormal, tmp.miXpos, tmp.miYpos, null);
			if( content.IconSongType != null )
			{
				Icon = content.IconSongType;
				canvas.drawBitmap(Icon.mbitmapNormal, Icon.miXpos, tmp.miYpos + Icon.miYpos, null);
			}
			if( content.IconVocal != null )
			{
				Icon = content.IconVocal;
				canvas.drawBitmap(Icon.mbitmapNormal, Icon.miXpos, tmp.miYpos + Icon.miYpos, null);
			}
			if( content.IconSourceID != null )
			{
				Icon = content.IconSourceID;
				canvas.drawBitmap(Icon.mbitmapNormal, Icon.miXpos, tmp.miYpos + Icon.miYpos, null);
			}
			// Grey text for normal rows, against the light yellow used for the highlighted row.
			mud.MenuPaint.setARGB(255, 212, 212, 212);
			mud.MenuPaint.setTextSize(ResolutionHeightSong);
			if( content.mSongNameBreakText != null )
			{
				canvas.drawText(content.mSongNameBreakText, content.mSongNameBreakTextXpos, tmp.miYpos + content.mSongNameBreakTextYpos, mud.MenuPaint);
			}
			mud.MenuPaint.setTextSize(ResolutionHeightSinger);
			if( content.mSingerBreakText != null )
			{
				canvas.drawText(content.mSingerBreakText, content.mSingerBreakTextXpos, tmp.miYpos + content.mSingerBreakTextYpos, mud.MenuPaint);
			}
		}
	}
	catch (Exception e)
	{
		e.printStackTrace();
	    LOGCAT.ERR("KaraokeMenu","DrawBitmapSongListItem","Exception.");
	}

}


/**
 * Draws a paged song list: title, page number text with guide icons, one row per item and key
 * description icons along the bottom, or on a partial update only the rows whose highlight
 * changed.
 */
private void DrawBitmapSongListMenu(Canvas canvas, KaraokeMenuInfo mud)
{
	int draw_width;
	int draw_height;
	int text_width;
	int text_xpos;
	int bg_width;
	int resolution_height = 60;
	int resolution_width = mSurfaceViewWidth;
	int resolution_bmp_height; // y position of the page number text
	int TitleFontSize = 40;
	int PageFontSize;
	String pagestring;
	int pixcel_margin    = 30;
	int pixcel_pagedown;
	int pixcel_pageupdow;
	int pixcel_message_y;

	// Initial fixed value
	if( resolution_width != 1280 )	// 1920
	{
		// draw_width starts 30 px left of the background's right edge, and draw_height puts the
		// bottom of the description icons 15 px (8 px at 1280) above the background's bottom.
		bg_width = mbitmapKaraokeMenuBgPNG.getWidth();
		// right edge and y position of the key description icons
		draw_width  = bg_width - pixcel_margin;
		draw_height = mbitmapKaraokeMenuBgPNG.getHeight() - mbitmapIrkeyDescriptionLongClickSongListMenuPNG0.getHeight() - 15;

		// 1920 layout: page text baseline 72, page up icon at y 22, page down icon at y 58, title
		// baseline 80 at size 60; at 1280 the same values are 60, 12, 40, and baseline 60 at size
		// 40.
		resolution_bmp_height = 72;
		pixcel_pagedown  = 58; // draw page down
		pixcel_message_y = 300;
		pixcel_pageupdow = 22;  //page up icon position
		PageFontSize = 30;
		resolution_height = 80;
		TitleFontSize = 60;
	}
	else	//1280
	{
		bg_width = mbitmapKaraokeMenuBgPNG.getWidth();
		draw_width  = bg_width - pixcel_margin;
		draw_height = mbitmapKaraokeMenuBgPNG.getHeight() - mbitmapIrkeyDescriptionLongClickSongListMenuPNG0.getHeight() - 8;

		pixcel_pagedown = 40; // draw page down
		pixcel_message_y = 200;
		pixcel_pageupdow = 12;  //page up icon position
		PageFontSize = 26;
		resolution_bmp_height = 60;
	}

	if(mud.FullDrawFlag == true)
	{
	// 1st draw bg
		canvas.drawBitmap(mbitmapKaraokeMenuBgPNG, 0, 0, null);
	// 2nd draw Title

		{
			mud.MenuPaint.setARGB(255, 212, 212, 212);
			mud.MenuPaint.setTextSize(TitleFontSize);
		}

		canvas.drawText(mud.TitleString, 40, resolution_height, mud.MenuPaint);

	// 3rd draw items
		if(mud.ItemsOnMenu > 0)
		{
			// page number text and page up/down icons
			{
				pagestring = "第" + mud.CurrentPage + "頁/共" + mud.TotalPages + "頁" ;

                mud.MenuPaint.setARGB(255, 130, 210, 250);	//PAGE PLACE COLOR
				mud.MenuPaint.setTextSize(PageFontSize);
				// The page text is right-aligned so that text, an 8 px gap and the icon end at the
				// margin. With bg_width 1920, text 200 and icon 40 wide: text_xpos = 1920 - 200 -
				// 8 - 40 - 30 = 1642, and the icon goes at 1850, ending at 1890.
				text_width = (int) mud.MenuPaint.measureText(pagestring);
				text_xpos = bg_width - text_width - 8 - mbitmapPageUpGuideIcon.getWidth() - pixcel_margin;

				canvas.drawText(pagestring
						, text_xpos
						, resolution_bmp_height, mud.MenuPaint);
				// Both icons share one x and differ only in y, so either or both may be shown.
				if(mud.PageUpFlag == true)
				{
					canvas.drawBitmap(mbitmapPageUpGuideIcon
							, text_xpos + text_width + 8
							, pixcel_pageupdow, null);
				}
				if(mud.PageDownFlag == true)
				{
					canvas.drawBitmap(mbitmapPageDownGuideIcon
							, text_xpos + text_width + 8
							, pixcel_pagedown , null);
				}
			}

	// draw song name and singer name
			for(int i=0;i < mud.ItemsOnMenu; i++)
			{
				if(i == mud.CousorIndex && mud.IsFocus)
				{
					DrawBitmapSongListItem(mud, i, true, canvas);
					// Records the row drawn highlighted so the next partial update knows which row
					// to return to normal.
					mud.HighLightCousorIndex = mud.CousorIndex;
				}
				else
				{
					DrawBitmapSongListItem(mud, i, false, canvas);
				}
			}

			// long click key description, placed at the right edge
			if(mud.ReturnMenuID != 4)
			{
				// The long-click icon is placed with its right edge at bg_width - 30 and
				// draw_width is moved to its left edge; the return icon below is then placed 10 px
				// further left.
				draw_width -= mbitmapIrkeyDescriptionLongClickSongListMenuPNG0.getWidth();
				canvas.drawBitmap(mbitmapIrkeyDescriptionLongClickSongListMenuPNG0, draw_width, draw_height, null);
			}
			else
			{
				draw_width -= mbitmapIrkeyDescriptionLongClickSongListMenuPNG1.getWidth();
				canvas.drawBitmap(mbitmapIrkeyDescriptionLongClickSongListMenuPNG1, draw_width, draw_height, null);
			}
		}

		else
		{

			{
				// MenuID 18 selects a different empty-list message. Either is centred on the
				// background using the title colour and size still set on the paint; with bg_width
				// 1280 and text 401 wide, x = (1280 - 401 + 1) / 2 = 440.
				if(mud.MenuID == 18)
				{
					pagestring = "沒有待播歌曲";
				}
				else
				{
					pagestring = "找不到符合條件的歌曲";
				}
				text_width = (int) mud.MenuPaint.measureText(pagestring);
				canvas.drawText(pagestring
						, (bg_width - text_width+1)/2
						, pixcel_message_y, mud.MenuPaint);

				// Unlike the non-empty case, the zero page text is drawn grey and no guide icons
				// follow it.
				mud.MenuPaint.setARGB(255, 212, 212, 212);
				mud.MenuPaint.setTextSize(PageFontSize);

				pagestring = "第0頁/共0頁";

				text_width = (int) mud.MenuPaint.measureText(pagestring);

				canvas.drawText(pagestring
						, bg_width - text_width - 8 - mbitmapPageUpGuideIcon.getWidth() - pixcel_margin
						, resolution_bmp_height, mud.MenuPaint);
			}

		}

		// return key description, left of the long click key description
		if(mud.ReturnMenuID == 1)
		{
			// With an empty list draw_width was never moved left, so the return icon then ends 10
			// px left of the 30 px margin itself.
			canvas.drawBitmap(mbitmapIrkeyDescriptionReturnMainMenuPNG, draw_width - mbitmapIrkeyDescriptionReturnMainMenuPNG.getWidth() - 10, draw_height , null);
		}
		else
		{
			canvas.drawBitmap(mbitmapIrkeyDescriptionReturnPrevMenuPNG, draw_width - mbitmapIrkeyDescriptionReturnPrevMenuPNG.getWidth() - 10, draw_height, null);
		}
		mud.FullDrawFlag = false;
	}
	else
	{
		// With no items there are no rows to update, so a partial update draws nothing.
		if(mud.ItemsOnMenu == 0)
		{
			return;
		}
		if(mud.IsFocus)
		{
			// HighLightCousorIndex rather than OrgCousorIndex picks the row to un-highlight, since
			// it holds the row this method last drew highlighted.
			DrawBitmapSongListItem(mud, mud.HighLightCousorIndex, false, canvas);	// Nomal
			DrawBitmapSongListItem(mud, mud.CousorIndex, true, canvas);	// HighLight
			mud.HighLightCousorIndex = mud.CousorIndex;
		}
		else
		{
			DrawBitmapSongListItem(mud,mud. CousorIndex, false, canvas);
		}
	}
}

//* File Browser list drawing part
private void DrawBitmapFileBrowserItem(KaraokeMenuInfo mud, int index, boolean HighLightDraw, Canvas canvas)
{
	BitmapItem tmp;
	BitmapItem Icon;
	int ResolutionHeightSong = 0;
	int ResolutionHeightSinger = 0;

   // Font sizes switch on height here: 50 and 24 only at exactly 1080, 38 and 19 for any other
   // height.
   if (mSurfaceViewHeight == 1080)	// 1080
    {
		ResolutionHeightSong   = 50;
		ResolutionHeightSinger = 24;
		}
	else	// 720 and others
	{
		ResolutionHeightSong   = 38;
		ResolutionHeightSinger = 19;
	}

	// Unlike song list rows, the song type icon's x is added to the row's x as well as its y, and
	// only that one icon is drawn; exceptions here are not caught.
	DisplayRecordContent content = mud.ItemContent[index];
	tmp = mud.ItemBitmap[index];
	if(HighLightDraw)
	{
		canvas.drawBitmap(tmp.mbitmapHighLight, tmp.miXpos, tmp.miYpos, null);
		if( content.IconSongType != null )
		{
			Icon = content.IconSongType;
			canvas.drawBitmap(Icon.mbitmapHighLight, tmp.miXpos + Icon.miXpos, tmp.miYpos + Icon.miYpos, null);
		}

		mud.MenuPaint.setTextSize(ResolutionHeightSong);
		mud.MenuPaint.setARGB(255, 255, 248, 120);
		canvas.drawText(content.mSongNameBreakText, content.mSongNameBreakTextXpos, tmp.miYpos + content.mSongNameBreakTextYpos, mud.MenuPaint);
		mud.MenuPaint.setTextSize(ResolutionHeightSinger);
		mud.MenuPaint.setARGB(255, 255, 248, 120);
		canvas.drawText(content.mSingerBreakText, content.mSingerBreakTextXpos, tmp.miYpos + content.mSingerBreakTextYpos, mud.MenuPaint);
	}
	else
	{
		canvas.drawBitmap(tmp.mbitmapNormal, tmp.miXpos, tmp.miYpos, null);
		if( content.IconSongType != null )
		{
			Icon = content.IconSongType;
			canvas.drawBitmap(Icon.mbitmapNormal, tmp.miXpos + Icon.miXpos, tmp.miYpos + Icon.miYpos, null);
		}

		mud.MenuPaint.setTextSize(ResolutionHeightSong);
		mud.MenuPaint.setARGB(255, 212, 212, 212);
		canvas.drawText(content.mSongNameBreakText, content.mSongNameBreakTextXpos, tmp.miYpos + content.mSongNameBreakTextYpos, mud.MenuPaint);
		mud.MenuPaint.setTextSize(ResolutionHeightSinger);
		canvas.drawText(content.mSingerBreakText, content.mSingerBreakTextXpos, tmp.miYpos + content.mSingerBreakTextYpos, mud.MenuPaint);
	}
}

}

/*
 * Draws the karaoke menus (play-list functions, user song management, phonetic query mode,
 * simplified play list and setup) onto a caller-supplied Canvas. Each menu's cursor, item count,
 * paint and redraw flags live in a KaraokeMenuInfo, and each item's normal and highlighted images
 * and position live in a BitmapItem. Most draw methods either repaint everything when the menu's
 * FullDrawFlag is set and then clear it, or repaint only the previous and current cursor items.
 * Layout constants are picked from the surface height or width, so those fields must be set before
 * any draw call.
 */
package com.Pelrotix.Pelrotix.ui.menu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.Pelrotix.Pelrotix.database.SongRecord;

public class KaraokeMenu extends SurfaceView
		implements SurfaceHolder.Callback, Runnable {

	/**
	 * Per-menu state read by the draw methods: cursor index, previous cursor index, item count,
	 * item bitmaps, paint and the FullDrawFlag that chooses a full or partial redraw.
	 */
	private KaraokeMenuInfo mudfPlayListFunctionMenu;
	private KaraokeMenuInfo mudfUserSongManageFunctionMenu;
	private KaraokeMenuInfo mudfPhoneticSymbolsQueryModeMenu;
	private KaraokeMenuInfo mudfSetupMenu;
	
	private KaraokeMenuInfo mudfSimplifyPlayListMenu;

	/**
	 * Starts at -1. Only the value 0 has an effect: it makes a partial redraw of the phonetic
	 * query menu show the fault-result picture instead of moving the cursor.
	 */
	private int mPhoneticSymbolsQueryResult = -1;

	/**
	 * Its width and height are the reference that the user-song and phonetic menu backgrounds are
	 * centred against, and the setup menu paints it at the origin.
	 */
	private Bitmap mbitmapKaraokeMenuBgPNG;
	private Bitmap mbitmapPlayListFunctionMenuBgPNG;
	private Bitmap mbitmapMyFavorityFunctionMenuBgPNG;
	private Bitmap mbitmapPhoneticSymbolsQueryModeMenuBgPNG;
	private Bitmap mbitmapPhoneticSymbolsQueryFaultResultPNG;
	private Bitmap mbitmapLeftGuideIcon;
	private Bitmap mbitmapRightGuideIcon;
	private Bitmap mbitmapPageUpGuideIcon;
	private Bitmap mbitmapPageDownGuideIcon;
	private Bitmap mBitmapSimplifyPlayListMenuBgPNG;

	/**
	 * Read by the draw methods to pick a layout: height 720 or 1080 for the play-list menus, width
	 * 1280 for the setup menu; any other size falls back to the smaller layout.
	 */
	private int mSurfaceViewWidth, mSurfaceViewHeight;

	/**
	 * One menu entry: its highlighted and normal images plus the top-left point where both are
	 * drawn, so swapping the two images never moves the entry.
	 */
	private class BitmapItem {
		public Bitmap mbitmapHighLight = null;
		public Bitmap mbitmapNormal = null;
		public int miXpos = 0;
		public int miYpos = 0;

		BitmapItem() {
			mbitmapHighLight = null;
			mbitmapNormal = null;
			miXpos = 0;
			miYpos = 0;
		}

		/**
		 * Recycles both images and nulls the fields, so a second call does nothing; the item must
		 * not be drawn again until new images are assigned.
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
	
	/**
	 * Item positions are used as they are, not offset by the centred background origin, so they
	 * must already be in canvas coordinates.
	 */
	private void DrawBitmapUserSongManageFunctionMenu(
			Canvas bitmapKaraokeMenu ) {
		int x, y ;

		// Centre the menu background on the karaoke menu background
		x = (mbitmapKaraokeMenuBgPNG.getWidth() - mbitmapMyFavorityFunctionMenuBgPNG.getWidth()) >> 1;
        // Example: a 1280x720 background and a 600x400 menu give x = 680 >> 1 = 340 and y = 320 >>
        // 1 = 160.
        y = (mbitmapKaraokeMenuBgPNG.getHeight() - mbitmapMyFavorityFunctionMenuBgPNG.getHeight()) >> 1;

		if (mudfUserSongManageFunctionMenu.FullDrawFlag) {
			bitmapKaraokeMenu.drawBitmap(
					mbitmapMyFavorityFunctionMenuBgPNG, 
					x,y,
					null);
			for (int i = 0; i < mudfUserSongManageFunctionMenu.ItemsOnMenu; i++) {
				 BitmapItem bi = mudfUserSongManageFunctionMenu.ItemBitmap[i];
				if (i == mudfUserSongManageFunctionMenu.CousorIndex) {
					bitmapKaraokeMenu.drawBitmap(bi.mbitmapHighLight, 
							bi.miXpos,
							bi.miYpos,
							null);
				} else {
					bitmapKaraokeMenu.drawBitmap(bi.mbitmapNormal, 
							bi.miXpos,
							bi.miYpos,
							null);
					}
				}
			// Clearing the flag makes later calls take the partial path, which relies on the
			// canvas still holding this full draw.
			mudfUserSongManageFunctionMenu.FullDrawFlag = false;
			}
		
		else {
			// Partial redraw: un-highlight the item at the previous cursor, then highlight the new
			// one. When both indexes are equal the highlight is drawn last, so it wins.
			BitmapItem bi = mudfUserSongManageFunctionMenu.ItemBitmap[mudfUserSongManageFunctionMenu.OrgCousorIndex];
			bitmapKaraokeMenu.drawBitmap(bi.mbitmapNormal, 
					bi.miXpos,
					bi.miYpos,
					null);
			bi = mudfUserSongManageFunctionMenu.ItemBitmap[mudfUserSongManageFunctionMenu.CousorIndex];
			bitmapKaraokeMenu.drawBitmap(bi.mbitmapHighLight, 
					bi.miXpos,
					bi.miYpos,
					null);
				}
			}
	
	/**
	 * Unlike the other menus, item positions here are offsets from the menu origin chosen below.
	 */
	private void DrawBitmapPlayListFunctionMenu(
			Canvas bitmapKaraokeMenu ) {
		int x ;
	    int y ;

		// Menu origin depends on the screen height and on the menu it returns to
		if (mSurfaceViewHeight == 720) {
			// A ReturnMenuID of 18 moves the menu to a different origin; example: at height 1080
			// with ID 18 an item at offset (20, 30) is drawn at (349, 134).
			if (mudfPlayListFunctionMenu.ReturnMenuID == 18) {
				x = 250;
			    y = 65;
			}else {
				x = 466;
				y = 100;
				}
			}
		else if (mSurfaceViewHeight == 1080) {
			if (mudfPlayListFunctionMenu.ReturnMenuID == 18){
				x = 329;
				y = 104;
			    }
			else {
				x = 655;
				y = 160;
			    }
			}
		else {
			if (mudfPlayListFunctionMenu.ReturnMenuID == 18) {
				x = 250;
				y = 65;
				}
			else {
				x = 466;
				y = 100;
				}
		    }

		if (mudfPlayListFunctionMenu.FullDrawFlag) {
			bitmapKaraokeMenu.drawBitmap(
					mbitmapPlayListFunctionMenuBgPNG, 
					x, y, 
					null);
			// Always four items, whatever ItemsOnMenu says, so ItemBitmap must hold at least four
			// entries.
			for (int i = 0; i < 4; i++) {
				 BitmapItem bi = mudfPlayListFunctionMenu.ItemBitmap[i];
				if (i == mudfPlayListFunctionMenu.CousorIndex) {
					bitmapKaraokeMenu.drawBitmap(bi.mbitmapHighLight, bi.miXpos + x, bi.miYpos + y, null);
				} else {
					bitmapKaraokeMenu.drawBitmap(bi.mbitmapNormal, bi.miXpos + x, bi.miYpos + y, null);
					}
				}
			mudfPlayListFunctionMenu.FullDrawFlag = false;
			}
		else {
			BitmapItem bi = mudfPlayListFunctionMenu.ItemBitmap[mudfPlayListFunctionMenu.OrgCousorIndex];
			bitmapKaraokeMenu.drawBitmap(bi.mbitmapNormal, bi.miXpos + x, bi.miYpos + y, null);
			bi = mudfPlayListFunctionMenu.ItemBitmap[mudfPlayListFunctionMenu.CousorIndex];
			bitmapKaraokeMenu.drawBitmap(bi.mbitmapHighLight, x + bi.miXpos, y + bi.miYpos, null);
			}
	}
	
	private void DrawBitmapPhoneticSymbolsQueryModeMenu(Canvas bitmapKaraokeMenu ) {
		int x ;
	    int y ;
	    
		x = (mbitmapKaraokeMenuBgPNG.getWidth() - mbitmapPhoneticSymbolsQueryModeMenuBgPNG.getWidth()) >> 1;
        y = (mbitmapKaraokeMenuBgPNG.getHeight() - mbitmapPhoneticSymbolsQueryModeMenuBgPNG.getHeight()) >> 1;

		if (mudfPhoneticSymbolsQueryModeMenu.FullDrawFlag) {
			bitmapKaraokeMenu.drawBitmap(mbitmapPhoneticSymbolsQueryModeMenuBgPNG, x,y, null);
			// Always three items, so ItemBitmap must hold at least three entries.
			for (int i = 0; i < 3; i++) {
				 BitmapItem bi = mudfPhoneticSymbolsQueryModeMenu.ItemBitmap[i];
				if (i == mudfPhoneticSymbolsQueryModeMenu.CousorIndex) {
					bitmapKaraokeMenu.drawBitmap(bi.mbitmapHighLight, bi.miXpos, bi.miYpos, null);
				} else {
					bitmapKaraokeMenu.drawBitmap(bi.mbitmapNormal, bi.miXpos, bi.miYpos, null);
				}
			}

			mudfPhoneticSymbolsQueryModeMenu.FullDrawFlag = false;
			}
		
		else {
			// A query result of 0 shows the fault result picture
			if (mPhoneticSymbolsQueryResult == 0) {
				bitmapKaraokeMenu.drawBitmap(mbitmapPhoneticSymbolsQueryFaultResultPNG, x,y, null);
			} else {
				// Any result other than 0, including the initial -1, moves the highlight from the
				// previous cursor item to the current one.
				BitmapItem bi = mudfPhoneticSymbolsQueryModeMenu.ItemBitmap[mudfPhoneticSymbolsQueryModeMenu.OrgCousorIndex];
				bitmapKaraokeMenu.drawBitmap(bi.mbitmapNormal, bi.miXpos, bi.miYpos, null);
				
				bi = mudfPhoneticSymbolsQueryModeMenu.ItemBitmap[mudfPhoneticSymbolsQueryModeMenu.CousorIndex];
				bitmapKaraokeMenu.drawBitmap(bi.mbitmapHighLight, bi.miXpos, bi.miYpos, null);
				}
			}
		}
	
	/**
	 * Unlike the other menus, the list items are repainted on every call; only the background,
	 * page text and page arrows depend on FullDrawFlag, and this method never clears that flag.
	 */
	private void DrawSimplifyPlayListMenu(Canvas bitmapKaraokeMenu ) {
		int x ;
	    int y ;
	    float title_width;
	    int basic;
	    int pageUpY;
	    int pageDownY;

		if (mSurfaceViewHeight == 720) {
		    x = 240;
		    title_width = 130.0f;
		    basic = 25;
		    y = 62;
		    pageUpY = 39;
		    pageDownY = 266;
		    
		} else {
		    x = 360; 
		    title_width = 220.0f;
		    basic =36;
		    y = 90;
		    pageUpY = 58;
		    pageDownY = 392;	
		    }
		
		// Colour is set before measuring and drawing the page text; text size is not set here, so
		// whatever size MenuPaint already holds is used.
		if (mudfSimplifyPlayListMenu.FullDrawFlag) {
			bitmapKaraokeMenu.drawBitmap(mBitmapSimplifyPlayListMenuBgPNG, 0.0f, 0.0f, null);
			mudfSimplifyPlayListMenu.MenuPaint.setARGB(255, 130, 210, 250);
			
			String strPageInfo = "第" + mudfSimplifyPlayListMenu.CurrentPage + "頁/共" + mudfSimplifyPlayListMenu.TotalPages + "頁";
			int pageinfo_width = (int) mudfSimplifyPlayListMenu.MenuPaint.measureText(strPageInfo);
			// The page text is right-aligned 54 pixels left of x. Example: at height 720 with text
			// 100 wide, it starts at 240 - 100 - 54 = 86 and the arrows sit at 86 + 100 + 4 = 190.
			int x_PageUpDown = x - pageinfo_width - 54;
			bitmapKaraokeMenu.drawText(strPageInfo, x_PageUpDown, y, mudfSimplifyPlayListMenu.MenuPaint);

			if (mudfSimplifyPlayListMenu.PageUpFlag) {
				bitmapKaraokeMenu.drawBitmap(
						mbitmapPageUpGuideIcon, 
						x_PageUpDown + pageinfo_width + 4,
						pageUpY, 
						null);
			   }
			if (mudfSimplifyPlayListMenu.PageDownFlag) {
				bitmapKaraokeMenu.drawBitmap(
						mbitmapPageDownGuideIcon, 
						x_PageUpDown + pageinfo_width + 4,
						pageDownY, 
						null);
			   }
			}
		
		for (int i = 0; i < mudfSimplifyPlayListMenu.ItemsOnMenu; i++) {
			SongRecord content = mudfSimplifyPlayListMenu.Record[i];
			BitmapItem bi = mudfSimplifyPlayListMenu.ItemBitmap[i];

			// Truncate song names that do not fit the title width
			int nLimitMaxChars = mudfSimplifyPlayListMenu.MenuPaint.breakText(
					content.SongName, 
					true,
					title_width,
					null);
			String title = content.SongName;
			
			// breakText counts how many leading characters fit in title_width; longer names are
			// cut to that count and get two dots, so the drawn title can run slightly past the
			// width.
			if (content.SongName.length() > nLimitMaxChars) {
			        String more_str = content.SongName.substring(0, nLimitMaxChars);
			        more_str += "..";
			        title = more_str;
			}

			// The song number is right-aligned to end 15 pixels left of x, using this width.
			int width = (int) mudfSimplifyPlayListMenu.MenuPaint.measureText(content.No);
			// The highlight only shows when the list has focus; an unfocused list draws every row
			// with the normal image and grey text.
			if (i == mudfSimplifyPlayListMenu.CousorIndex && mudfSimplifyPlayListMenu.IsFocus) {
				bitmapKaraokeMenu.drawBitmap(bi.mbitmapHighLight, bi.miXpos, bi.miYpos, null);
				mudfSimplifyPlayListMenu.MenuPaint.setARGB(255,255, 255, 0);
				} 
			else {
				bitmapKaraokeMenu.drawBitmap(bi.mbitmapNormal, bi.miXpos, bi.miYpos, null);
				mudfSimplifyPlayListMenu.MenuPaint.setARGB(255,212, 212, 212);
				}

			bitmapKaraokeMenu.drawText(
					title, 
					bi.miXpos + 10,
					bi.miYpos + basic, 
					mudfSimplifyPlayListMenu.MenuPaint);
            
			// Songs from the "Yt" source show no number
			if (content.SourceID.compareToIgnoreCase("Yt") == 0) {
				// A blank is drawn in place of the number, so those rows show only the title.
				bitmapKaraokeMenu.drawText(
						" ", 
						(x - width - 15),
						bi.miYpos + basic, 
						mudfSimplifyPlayListMenu.MenuPaint);
			} else {
			    bitmapKaraokeMenu.drawText(
			    		content.No,
			    		(x - width - 15),
			    		bi.miYpos + basic,
			    		mudfSimplifyPlayListMenu.MenuPaint);
				}
			}
		}
	
	/**
	 * Always a full repaint: background, title, page text, arrows and every item, so the cursor
	 * indexes are only used to choose the highlight.
	 */
	private void DrawBitmapSetupMenu(Canvas bitmapKaraokeMenu ) {
		int x = 0;
	    int title_fontsize;
        int fontsize = 38;
        int pageupdown_fontsize;
        int page_y = 70;

		int page_x;
        int title_x; 
        int title_y;
        int record_x;
        int item_x;
        int right_x;
        int str_x;
        int str_width;
        int str_y;
        int arrow_y;
        int pageUpY;
        int pageDownY;
        
	    // page_y and fontsize keep their initial 70 and 38 only at width 1280; every other width
	    // takes the larger values from the else branch.
	    if (mSurfaceViewWidth == 1280) {
			title_x = 275;
			title_fontsize = 40;
			title_y = 60;
			page_x = 670;
			pageupdown_fontsize = 26;
			item_x = 50;
			right_x = 710;
			str_y = 38;
			pageUpY = 12;
			pageDownY = 45;
		} else {
			title_x = 435;
			title_fontsize = 60;
			title_y = 80;
			page_x = 1010;
			pageupdown_fontsize = 30;
			page_y = 80;
			fontsize = 50;
			item_x = 70;
			right_x = 1050;
			str_y = 56;
			pageUpY = 26;
			pageDownY = 60;
			}

		// Painting the whole background first erases the previous frame, which is why no partial
		// path is needed.
		bitmapKaraokeMenu.drawBitmap(mbitmapKaraokeMenuBgPNG, 0,0, null);
		mudfSetupMenu.MenuPaint.setARGB(255, 212, 212, 212);
		mudfSetupMenu.MenuPaint.setTextSize(title_fontsize);
		bitmapKaraokeMenu.drawText(mudfSetupMenu.TitleString, title_x, title_y, mudfSetupMenu.MenuPaint);
		mudfSetupMenu.MenuPaint.setARGB(255, 130, 210, 250);
		mudfSetupMenu.MenuPaint.setTextSize(pageupdown_fontsize);
		
		// Right-aligned so its end lands on page_x; example: page_x 670 and text 120 wide give
		// record_x 550, and the arrows start at 550 + 120 + 10 = 680.
		String strPageInfo = "第" + mudfSetupMenu.CurrentPage + "頁/共" + mudfSetupMenu.TotalPages + "頁";
		int pageinfo_width = (int) mudfSetupMenu.MenuPaint.measureText(strPageInfo);
		record_x = page_x - pageinfo_width; 
		bitmapKaraokeMenu.drawText(strPageInfo, record_x, page_y, mudfSetupMenu.MenuPaint);
		
		if (mudfSetupMenu.PageUpFlag) {
			bitmapKaraokeMenu.drawBitmap(mbitmapPageUpGuideIcon, record_x + pageinfo_width + 10,
					pageUpY, 
					null);
		}
		if (mudfSetupMenu.PageDownFlag) {
			bitmapKaraokeMenu.drawBitmap(mbitmapPageDownGuideIcon, 
					(record_x + pageinfo_width + 10),
					pageDownY, 
					null);
		}
		// Text size must be reset after the page text, because MenuPaint keeps the last size set
		// on it.
		mudfSetupMenu.MenuPaint.setTextSize(fontsize);
		int i = 0;
		for (i = 0; i < mudfSetupMenu.ItemsOnMenu; i++) {
			BitmapItem bi = mudfSetupMenu.ItemBitmap[i];
			DisplayRecordContent content = mudfSetupMenu.ItemContent[i];
			if (i == mudfSetupMenu.CousorIndex) {
				bitmapKaraokeMenu.drawBitmap(bi.mbitmapHighLight, bi.miXpos, bi.miYpos, null);
				if (content.SetupContent.length() == 0) {
					// Items without a value are centred
					x = right_x - (int) mudfSetupMenu.MenuPaint.measureText(content.SetupItem);
					// Example: right_x 710 and label 200 wide give (710 - 200) / 2 = 255, centring
					// the label between 0 and right_x.
					x /= 2;
					mudfSetupMenu.MenuPaint.setARGB(255, 255, 248, 120);
					bitmapKaraokeMenu.drawText(content.SetupItem, x, bi.miYpos + str_y, mudfSetupMenu.MenuPaint);
				} else {
					mudfSetupMenu.MenuPaint.setARGB(255, 255, 248, 120);
					
					bitmapKaraokeMenu.drawText(content.SetupItem, item_x, bi.miYpos + str_y, mudfSetupMenu.MenuPaint);
					
					str_width = (int)mudfSetupMenu.MenuPaint.measureText(content.SetupContent);
					// The value is right-aligned to end 60 pixels left of right_x, and the arrows
					// sit 20 pixels outside each side of it.
					str_x = right_x - str_width - 60;
					
					// A set ModifyFlag recolours only the value text, not the label.
					if (content.ModifyFlag) {
						mudfSetupMenu.MenuPaint.setARGB(255, 0, 210, 0);
					} else {
						mudfSetupMenu.MenuPaint.setARGB(255, 255, 248, 120);
					}
					
					bitmapKaraokeMenu.drawText(content.SetupContent, str_x, bi.miYpos + str_y, mudfSetupMenu.MenuPaint);

					// The arrows share the row's top with a fixed 10-pixel drop, whatever the
					// layout width.
					arrow_y = 10;
					bitmapKaraokeMenu.drawBitmap(mbitmapLeftGuideIcon, 
							str_x - mbitmapLeftGuideIcon.getWidth() - 20, 
							bi.miYpos + arrow_y, 
							null);
					bitmapKaraokeMenu.drawBitmap(mbitmapRightGuideIcon, str_x + str_width + 20, 
							bi.miYpos + arrow_y,
                            null);
					}
				}
			else {
				bitmapKaraokeMenu.drawBitmap(bi.mbitmapNormal, bi.miXpos, bi.miYpos, null);
				if (content.SetupContent.length() == 0) {
					x = right_x - (int) mudfSetupMenu.MenuPaint.measureText(content.SetupItem);
					x /= 2;
					mudfSetupMenu.MenuPaint.setARGB(255, 235, 235, 235);
					bitmapKaraokeMenu.drawText(content.SetupItem, x, bi.miYpos + str_y, mudfSetupMenu.MenuPaint);
				} else {
					mudfSetupMenu.MenuPaint.setARGB(255, 235, 235, 235);
					bitmapKaraokeMenu.drawText(content.SetupItem, item_x, bi.miYpos + str_y, mudfSetupMenu.MenuPaint);
					
					str_width = (int) mudfSetupMenu.MenuPaint.measureText(content.SetupContent);
					str_x = right_x - str_width - 60;
					
					if (content.ModifyFlag) {
						mudfSetupMenu.MenuPaint.setARGB(255, 223, 0, 118);
					} else {
						mudfSetupMenu.MenuPaint.setARGB(255, 250, 250, 250);
					}
					
					bitmapKaraokeMenu.drawText(content.SetupContent, str_x, bi.miYpos + str_y, mudfSetupMenu.MenuPaint);

					arrow_y = 10;
					bitmapKaraokeMenu.drawBitmap(mbitmapLeftGuideIcon, str_x- mbitmapLeftGuideIcon.getWidth()- 20, 
							bi.miYpos + arrow_y,
							null);
					bitmapKaraokeMenu.drawBitmap(mbitmapRightGuideIcon, str_x + str_width+ 20, 
							bi.miYpos + arrow_y,
							null);
					}
				}
			}
		// Set only for consistency with the other menus, since this method redraws everything on
		// each call.
		mudfSetupMenu.FullDrawFlag = false;
		}
	
	/**
	 * Draws one entry of the given menu, highlighted when focus is true, with its label at fixed x
	 * 50; it neither reads nor changes the menu's cursor or flags.
	 */
	private void DrawBitmapVersionMenuItem(KaraokeMenuInfo udf, int num, boolean focus, Canvas bitmapKaraokeMenu) {
		DisplayRecordContent record = udf.ItemContent[num];
		BitmapItem bi = udf.ItemBitmap[num];

		// The text baseline sits 38 pixels below the item's top edge, the same offset the
		// 1280-wide setup layout uses.
		int ypos = bi.miYpos + 38;

		if (focus) {
			bitmapKaraokeMenu.drawBitmap(bi.mbitmapHighLight, bi.miXpos, bi.miYpos, null);
			udf.MenuPaint.setARGB(255, 255, 248, 120);

			bitmapKaraokeMenu.drawText(
					record.SetupItem, 
					50, 
					ypos, 
					udf.MenuPaint);
		} else {
			bitmapKaraokeMenu.drawBitmap(bi.mbitmapNormal, bi.miXpos, bi.miYpos, null);
			udf.MenuPaint.setARGB(255, 255, 255, 255);

			bitmapKaraokeMenu.drawText(
					record.SetupItem, 
					50, 
					ypos, 
					udf.MenuPaint);
			}
		}

	}

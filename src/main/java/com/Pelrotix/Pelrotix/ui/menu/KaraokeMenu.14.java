/*
 * Draws karaoke menu screens onto a Canvas: a version screen, a paged list of song-package
 * download tasks, and single rows of a song list. Each draw method first picks hard-coded layout
 * values from the surface size, then paints rows from a KaraokeMenuInfo, which holds the cursor,
 * the last highlighted row, page flags, the shared Paint and the row bitmaps and contents. A full
 * redraw paints the background, header text and every row. The version screen also has a partial
 * redraw that repaints only the previously highlighted row and the new cursor row, so it relies on
 * HighLightCousorIndex having been set by an earlier draw. BitmapItem pairs a normal and a
 * highlighted bitmap with the top-left position where either is drawn.
 */
package com.Pelrotix.Pelrotix.ui.menu;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.Pelrotix.Pelrotix.Karaoke;
import com.Pelrotix.Pelrotix.player.DownloadTaskClass;
import com.Pelrotix.Pelrotix.player.KFManageClass;
import com.Pelrotix.Pelrotix.storage.StorageDevice;
import java.util.List;

public class KaraokeMenu extends SurfaceView implements SurfaceHolder.Callback, Runnable
{
	/**
	 * One visual element with two states; row text and icons are positioned relative to its
	 * miYpos, so moving a row only needs this position changed.
	 */
	private class BitmapItem
	{
		public Bitmap   mbitmapHighLight;       //高亮選定的項目
		public Bitmap   mbitmapNormal;          //正常選項
		public int      miXpos;
		public int      miYpos;

		BitmapItem()
		{
			mbitmapHighLight = null;
			mbitmapNormal    = null;
			miXpos           = 0;
			miYpos           = 0;
		}

		/**
		 * Each bitmap is recycled and then nulled, so calling this a second time does nothing
		 * instead of recycling twice.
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
	 * Callback the menu calls out through; in this code only GetMidiFirmwareVersion is used, and
	 * the reference may be null.
	 */
	public interface UpdateVFDfunction
	{
		void BuzzerSwitch(boolean on);

		void DisplayUserInputSongNo(String songNo);

		void DisplayUserOrderSongNo(String songNo);

		String GetMidiFirmwareVersion();

		void SetDefault(int value1, int value2, int value3, int value4, int value5, boolean flag);

		void SetMicVolume(int volume);

		void SetSoundMode(int mode);

		void SetSurroundMode(int mode);

		boolean UpdateMidiFirmware(String firmwareFile);

		void UpdatePlayListSize(int size);
	}

	private Karaoke mGlobalVariable;

	/**
	 * Null is allowed: the version screen then treats the firmware version as empty and omits it.
	 */
	UpdateVFDfunction			mVFDfunc                           = null;
	private KFManageClass	mKFManage                          = null;
	/**
	 * Printed as-is after the network-card label, so the empty default shows a blank value.
	 */
	private String			mMACaddress                        = "";
	/**
	 * Concatenated straight into the version line, so if it is never set the text reads "null".
	 */
	private String			mAppVersion                        = null;
	/**
	 * The two big menus choose their layout by width alone (1280 or not); the row drawer chooses
	 * its text size by height (720 or not).
	 */
	private int				mSurfaceViewWidth, mSurfaceViewHeight;
	private Bitmap			mbitmapKaraokeMenuBgPNG            = null;
	private Bitmap          mbitmapPageUpGuideIcon             = null;
	private Bitmap          mbitmapPageDownGuideIcon           = null;
	private KaraokeMenuInfo              mudfVersionMenu                    = null;
	private KaraokeMenuInfo              mudfSongDataManagePackageFileDownloadMenu = null;
	/**
	 * Holds every download task; the row shown at position j on page p is element (p-1)*4+j.
	 */
	private List<DownloadTaskClass>      mAllDownloadSongDataManagePackageFileTasks  = null;

	private void DrawBitmapVersionMenu(Canvas canvas)
	{
		int iXpos;

		BitmapItem   highlight_item;
		BitmapItem   item;
		DisplayRecordContent normal_item_content;
		DisplayRecordContent item_content;
		int i;

		int iSpaceComma;        //機號/序號 字體大小
		int iTextFontHeight;

		int titleTextSize, hardwareInfoTextSize, itemTextSize;
		int titleBaseY;
		int machineY;
		int serialY;
		int hardwareY;
		int softwareVersionY;
		int networkCardY;
		int pageUpIconY;
		int pageDownIconY;
		int infoTextX;
		int itemTextBaseOffset;
		int itemTextBaseX;
		int pageUpIconX;
		int pageDownIconX;
		int titleX;

		// Exactly two layouts exist: any width other than 1280 gets the larger sizes and
		// coordinates, and 1280 gets the smaller set.
		if(mSurfaceViewWidth!=1280)
		{
			itemTextSize      			= 50;
			// Row text baseline is row top + offset + font height, so glyphs sit inside the row
			// bitmap; in the 1280 layout a row at y=200 gets its baseline at 200+0+38=238.
			iTextFontHeight   			= itemTextSize;
			iSpaceComma       			= 60;
			titleTextSize     			= 60;
			hardwareInfoTextSize 		= 28;
			titleBaseY        			= 80;
			machineY          			= 155;
			serialY           			= 220;
			hardwareY        			= 136;
			softwareVersionY   			= 166;
			networkCardY    			= 196;
			pageUpIconY       			= 32;
			pageDownIconY     			= 64;
			infoTextX         			= 600;
			pageUpIconX       			= 1030;
			pageDownIconX     			= 1030;
			titleX         				= 435;
			itemTextBaseX     			= 60;
			itemTextBaseOffset 			= 4;
		}
		else
		{
			itemTextSize      			= 38;
			iTextFontHeight   			= itemTextSize;
			iSpaceComma       			= 45;
			titleTextSize     			= 38;
			hardwareInfoTextSize 		= 20;
			titleBaseY        			= 46;
			machineY          			= 98;
			serialY           			= 147;
			hardwareY        			= 80;
			softwareVersionY   			= 103;
			networkCardY    			= 126;
			pageUpIconY       			= 12;
			pageDownIconY     			= 45;
			infoTextX         			= 400;
			pageUpIconX       			= 684;
			pageDownIconX     			= 684;
			titleX         				= 275;
			itemTextBaseX     			= 50;
			itemTextBaseOffset         	= 0;
		}

		// Full path: repaints the background, so everything on screen must be redrawn below, and
		// the flag is cleared at the end so later calls take the cheaper partial path.
		if(this.mudfVersionMenu.FullDrawFlag == true)
		{
			canvas.drawBitmap(mbitmapKaraokeMenuBgPNG, 0, 0, null);

			//機號
			this.mudfVersionMenu.MenuPaint.setTextSize(iSpaceComma);
			this.mudfVersionMenu.MenuPaint.setARGB(255,0,180,228);
			iXpos = 30;
			// Machine and serial numbers share one size and x column but get different colours;
			// the variable is reused for both strings.
			String str_online_time="機號: "+this.mKFManage.GetKMachineNoOfPlatfrom();
			canvas.drawText(str_online_time, iXpos, machineY, this.mudfVersionMenu.MenuPaint);

			//序號
			this.mudfVersionMenu.MenuPaint.setARGB(255,213,0,108);
			str_online_time="序號: "+this.mKFManage.GetKSerialNoOfPlatfrom();
			canvas.drawText(str_online_time, iXpos, serialY, this.mudfVersionMenu.MenuPaint);

			//硬碟 程式版本 網卡位址
			this.mudfVersionMenu.MenuPaint.setTextSize(hardwareInfoTextSize);
			this.mudfVersionMenu.MenuPaint.setARGB(255,150,200,150);
			// Disk, program-version and network-card lines share this x column and the smaller
			// text size set just above.
			iXpos = infoTextX;

			//硬碟
			if(this.mGlobalVariable.IsSupportPelrotixHD==true)
			{
				if(this.mGlobalVariable.HD1!=null)
				{
					canvas.drawText("硬碟: "+StorageDevice.BytesToString(this.mGlobalVariable.HD1.GetTotalBytes()), iXpos, hardwareY, this.mudfVersionMenu.MenuPaint);
				}
				else
				{
					canvas.drawText("硬碟: 未找到", iXpos, hardwareY, this.mudfVersionMenu.MenuPaint);
				}
			}
			else
			{
				canvas.drawText("硬碟: 不支援", iXpos, hardwareY, this.mudfVersionMenu.MenuPaint);
			}

			//程式版本 & MIDI 韌體版本
			String mi64MidiFirmwareVersion;
			// A missing callback yields an empty string, which the length check below treats as no
			// firmware version.
			if(mVFDfunc!=null)
			{
				mi64MidiFirmwareVersion=mVFDfunc.GetMidiFirmwareVersion();
			}
			else
			{
				mi64MidiFirmwareVersion="";
			}
			// Only a non-empty firmware version is appended, in parentheses after two spaces, e.g.
			// "程式版本: V  (F)".
			if(mi64MidiFirmwareVersion.length()==0)
			{
				canvas.drawText("程式版本: "+this.mAppVersion, iXpos, softwareVersionY, this.mudfVersionMenu.MenuPaint);
			}
			else
			{
				canvas.drawText("程式版本: "+this.mAppVersion+"  ("+mi64MidiFirmwareVersion+")", iXpos, softwareVersionY, this.mudfVersionMenu.MenuPaint);
			}

			//網卡位址
			canvas.drawText("網卡位址: "+this.mMACaddress, iXpos, networkCardY, this.mudfVersionMenu.MenuPaint);

			////////////////////////////////////////////////////////////////////////////////////////////////////
			//Paint(選單標題)
			this.mudfVersionMenu.MenuPaint.setTextSize(titleTextSize);
			this.mudfVersionMenu.MenuPaint.setARGB(255,200,200,200);
			canvas.drawText("版本顯示", titleX, titleBaseY, this.mudfVersionMenu.MenuPaint);

			//////////////////////////////////////////////////////////////////////////////////////
			//Paint(選單內容)
			this.mudfVersionMenu.MenuPaint.setTextSize(itemTextSize);
			// Only the cursor row gets the highlight bitmap and yellow text; all others get the
			// normal bitmap and white text.
			for(i=0; i<this.mudfVersionMenu.ItemsOnMenu; i++)
			{
				item = this.mudfVersionMenu.ItemBitmap[i];
				item_content = this.mudfVersionMenu.ItemContent[i];
				if(i == this.mudfVersionMenu.CousorIndex)
				{
					//Paint(選擇項目 highlight)
					this.mudfVersionMenu.HighLightCousorIndex = this.mudfVersionMenu.CousorIndex;
					highlight_item = item;
					canvas.drawBitmap(highlight_item.mbitmapHighLight, highlight_item.miXpos, highlight_item.miYpos, null);
					//Paint
					this.mudfVersionMenu.MenuPaint.setARGB(255,255,248,120);
					canvas.drawText(item_content.SetupItem, itemTextBaseX, highlight_item.miYpos+itemTextBaseOffset+iTextFontHeight, this.mudfVersionMenu.MenuPaint);
				}
				else
				{
					//Paint(正常項目 normal)
					canvas.drawBitmap(item.mbitmapNormal, item.miXpos, item.miYpos, null);
					//Paint
					this.mudfVersionMenu.MenuPaint.setARGB(255,255,255,255);
					canvas.drawText(item_content.SetupItem, itemTextBaseX, item.miYpos+itemTextBaseOffset+iTextFontHeight, this.mudfVersionMenu.MenuPaint);
				}
			}

			// The page icons depend only on flags set elsewhere; this method never computes paging
			// itself.
			if(this.mudfVersionMenu.PageUpFlag == true)
			{
				canvas.drawBitmap(this.mbitmapPageUpGuideIcon,   pageUpIconX, pageUpIconY, null);
			}
			if(this.mudfVersionMenu.PageDownFlag == true)
			{
				canvas.drawBitmap(this.mbitmapPageDownGuideIcon, pageDownIconX, pageDownIconY, null);
			}

			//取消整個畫面重繪必要
			this.mudfVersionMenu.FullDrawFlag = false;
		}
		else
		{
			//Paint(正常項目 normal)
			this.mudfVersionMenu.MenuPaint.setTextSize(itemTextSize);
			// Partial path: no background redraw, so the old highlighted row is first repainted
			// normal and then the new cursor row is painted highlighted over the existing pixels.
			// If the cursor did not move, both indices are equal and the highlight is drawn last,
			// so the row stays lit. The order matters; reversed, a moved cursor would be correct
			// but an unmoved one would end up unlit.
			normal_item_content = this.mudfVersionMenu.ItemContent[this.mudfVersionMenu.HighLightCousorIndex];  //找出原本游標指到的地方
			item                = this.mudfVersionMenu.ItemBitmap[this.mudfVersionMenu.HighLightCousorIndex];  //找出原本游標指到的地方
			canvas.drawBitmap(item.mbitmapNormal, item.miXpos, item.miYpos, null);
			//Paint
			this.mudfVersionMenu.MenuPaint.setARGB(255,255,255,255);
			canvas.drawText(normal_item_content.SetupItem, itemTextBaseX, item.miYpos+itemTextBaseOffset+iTextFontHeight, this.mudfVersionMenu.MenuPaint);

			//Paint(選擇項目 highlight)
			item_content = this.mudfVersionMenu.ItemContent[this.mudfVersionMenu.CousorIndex];  //找出游標指到的新地方
			item         = this.mudfVersionMenu.ItemBitmap[this.mudfVersionMenu.CousorIndex];  //找出游標指到的新地方
			highlight_item = item;
			canvas.drawBitmap(highlight_item.mbitmapHighLight, highlight_item.miXpos, highlight_item.miYpos, null);
			//Paint
			this.mudfVersionMenu.MenuPaint.setARGB(255,255,248,120);
			canvas.drawText(item_content.SetupItem, itemTextBaseX, highlight_item.miYpos+itemTextBaseOffset+iTextFontHeight, this.mudfVersionMenu.MenuPaint);

			//重設游標
			this.mudfVersionMenu.HighLightCousorIndex = this.mudfVersionMenu.CousorIndex;
		}
	}

	/**
	 * Rebuilds the text of the visible rows from the task list and then always repaints the whole
	 * screen; FullDrawFlag is not checked here, only cleared at the end.
	 */
	private void DrawBitmapSongDataManagePackageFileDownloadMenu(Canvas canvas)
	{
		BitmapItem   highlight_item;
		BitmapItem   item;
		DisplayRecordContent item_content;
		int i,j, music_size;

		int iSpaceCommaItemContent, itemTextBaseY;
		int menu_item_length;
		int musi_display_lines;

		int titleTextSize, instructionTextSize, itemTextSize, itemSizeTextSize, pageTextSize;
		int titleY, instructionY, pageShowY, sizeContentBaseY;
		int pageUpIconY, pageDownIconY;
		int pageTextWidth, pageTextX;
		int titleX, instructionPageTextX, emptyFileTextX, emptyFileTextY;

		if(mSurfaceViewWidth!=1280)
		{
			titleTextSize     			= 60;
			titleY            			= 80;
			emptyFileTextX           	= 395;
			emptyFileTextY           	= 300;
			instructionTextSize			= 40;
			instructionY      			= 154;
			instructionPageTextX 		= 70;
			itemTextSize      			= 50;
			iSpaceCommaItemContent		= 115;
			itemSizeTextSize  			= 24;
			itemTextBaseY				= 56;
			sizeContentBaseY     		= 56;
			musi_display_lines			= 4;
			pageShowY         			= 80;
			pageTextSize      			= 30;
			pageUpIconY       			= 26;
			pageDownIconY     			= 60;
			pageTextX         			= 1010;
			titleX         				= 375;
		}
		else
		{
			titleTextSize     			= 40;
			titleY            			= 46;
			emptyFileTextX          	= 218;
			emptyFileTextY           	= 200;
			instructionTextSize			= 38;
			instructionY      			= 120;
			instructionPageTextX 		= 70;
			itemTextSize      			= 38;
			iSpaceCommaItemContent		= 80;
			itemSizeTextSize  			= 19;
			itemTextBaseY				= 38;
			sizeContentBaseY     		= 40;
			musi_display_lines			= 4;
			pageShowY         			= 70;
			pageTextSize      			= 26;
			pageUpIconY       			= 12;
			pageDownIconY     			= 45;
			pageTextX         			= 670;
			titleX         				= 250;
		}

		// CurrentPage is 1-based; with 4 rows per page, page 3 starts at task index (3-1)*4=8.
		int music_start= (this.mudfSongDataManagePackageFileDownloadMenu.CurrentPage-1)*musi_display_lines; //第一首
		// music_size holds the list length here and is reused later as a measured text width.
		music_size     = mAllDownloadSongDataManagePackageFileTasks.size();
		// Fills at most ItemsOnMenu rows and stops at the end of the list; rows after that keep
		// whatever content they already held.
		for(i=music_start, j=0; i<music_start+this.mudfSongDataManagePackageFileDownloadMenu.ItemsOnMenu; i++, j++)
		{
			if(i<music_size)
			{
				DownloadTaskClass DownloadTask=this.mAllDownloadSongDataManagePackageFileTasks.get(i);
				this.mudfSongDataManagePackageFileDownloadMenu.ItemContent[j].SetupItem = DownloadTask.GetDownloadFileInfo().GetTAG();
				// Sets a default first (size for status 0, progress for others), which the switch
				// below overrides for the listed statuses; the size uses integer division, so
				// 157286400 bytes shows as "150 MB".
				if(DownloadTask.GetDownloadFileInfo().GetDownloadStatus()==0)
				{
					this.mudfSongDataManagePackageFileDownloadMenu.ItemContent[j].SetupContent=(DownloadTask.GetDownloadFileInfo().GetSize()/(1024*1024))+" MB";
				}
				else
				{
					this.mudfSongDataManagePackageFileDownloadMenu.ItemContent[j].SetupContent="已下載"+DownloadTask.GetDownloadFileInfo().GetDownloadProgressPercentage()+"%";
				}

				//下載狀態: -1=失敗, 0=未下載, 1=下載中, 3=暫停, 4=完成
				switch(DownloadTask.GetDownloadFileInfo().GetDownloadStatus())
				{
					case -1:
						this.mudfSongDataManagePackageFileDownloadMenu.ItemContent[j].IconSongType = null;
						this.mudfSongDataManagePackageFileDownloadMenu.ItemContent[j].SetupContent="下載失敗 "+DownloadTask.GetDownloadFileInfo().GetDownloadProgressPercentage()+"%";
						break;
					case 0:
						this.mudfSongDataManagePackageFileDownloadMenu.ItemContent[j].IconSongType = null;
						this.mudfSongDataManagePackageFileDownloadMenu.ItemContent[j].SetupContent=(DownloadTask.GetDownloadFileInfo().GetSize()/(1024*1024))+" MB";
						break;
					case 1:
						this.mudfSongDataManagePackageFileDownloadMenu.ItemContent[j].IconSongType = this.mudfSongDataManagePackageFileDownloadMenu.IconBitmap[0];
						this.mudfSongDataManagePackageFileDownloadMenu.ItemContent[j].SetupContent="已下載"+DownloadTask.GetDownloadFileInfo().GetDownloadProgressPercentage()+"%";
						break;
					case 3:
						this.mudfSongDataManagePackageFileDownloadMenu.ItemContent[j].IconSongType = null;
						this.mudfSongDataManagePackageFileDownloadMenu.ItemContent[j].SetupContent="暫停下載 "+DownloadTask.GetDownloadFileInfo().GetDownloadProgressPercentage()+"%";
						break;
					case 4:
						this.mudfSongDataManagePackageFileDownloadMenu.ItemContent[j].IconSongType = null;
						this.mudfSongDataManagePackageFileDownloadMenu.ItemContent[j].SetupContent="下載完成";
						break;
				}
			}
			else
			{
				break;
			}
		}

		// The background goes down before any text, which is why this menu can redraw fully every
		// time without leftovers.
		canvas.drawBitmap(mbitmapKaraokeMenuBgPNG, 0, 0, null);

		//Paint(選單標題)
		this.mudfSongDataManagePackageFileDownloadMenu.MenuPaint.setTextSize(titleTextSize);
		this.mudfSongDataManagePackageFileDownloadMenu.MenuPaint.setARGB(255,200,200,200);
		canvas.drawText("灌歌檔案下載", titleX, titleY, this.mudfSongDataManagePackageFileDownloadMenu.MenuPaint);

		// With no items, only the title and the "no files" message are drawn; page label, icons
		// and rows are skipped.
		if(this.mudfSongDataManagePackageFileDownloadMenu.TotalItems > 0)
		{
			//Paint(文字說明)
			this.mudfSongDataManagePackageFileDownloadMenu.MenuPaint.setTextSize(instructionTextSize);
			this.mudfSongDataManagePackageFileDownloadMenu.MenuPaint.setARGB(255,210,120,255);
			canvas.drawText("選取灌歌版本，開始下載 或 停止下載", instructionPageTextX, instructionY, this.mudfSongDataManagePackageFileDownloadMenu.MenuPaint);

			//Paint(頁次)
			this.mudfSongDataManagePackageFileDownloadMenu.MenuPaint.setARGB(255,130,210,250);
			this.mudfSongDataManagePackageFileDownloadMenu.MenuPaint.setTextSize(pageTextSize);
			// Builds "第c頁/共t頁" and right-aligns it so it ends at pageTextX.
			String menu_page=(Integer.toString(this.mudfSongDataManagePackageFileDownloadMenu.CurrentPage));
			menu_page="第"+menu_page+"頁/共";
			menu_page+=(Integer.toString(this.mudfSongDataManagePackageFileDownloadMenu.TotalPages));
			menu_page+="頁";
			pageTextWidth=(int)this.mudfSongDataManagePackageFileDownloadMenu.MenuPaint.measureText(menu_page);
			// Start x = pageTextX minus text width; in the other-width layout a 120-pixel label
			// starts at 1010-120=890.
			menu_item_length=pageTextX-pageTextWidth;
			canvas.drawText(menu_page, menu_item_length, pageShowY, this.mudfSongDataManagePackageFileDownloadMenu.MenuPaint);
			// The page icons are placed 10 pixels past the label's right end, e.g.
			// 890+10+120=1020.
			menu_item_length+=(10+pageTextWidth);

			///////////////////////////////////////////////////
			//顯示上下頁符號
			if(this.mudfSongDataManagePackageFileDownloadMenu.PageUpFlag == true)
			{
				canvas.drawBitmap(mbitmapPageUpGuideIcon,   menu_item_length, pageUpIconY, null);
			}
			if(this.mudfSongDataManagePackageFileDownloadMenu.PageDownFlag == true)
			{
				canvas.drawBitmap(mbitmapPageDownGuideIcon, menu_item_length, pageDownIconY, null);
			}

			//Paint(選單內容)
			for(i=0; i<this.mudfSongDataManagePackageFileDownloadMenu.ItemsOnMenu; i++)
			{
				item_content = this.mudfSongDataManagePackageFileDownloadMenu.ItemContent[i];
				item         = this.mudfSongDataManagePackageFileDownloadMenu.ItemBitmap[i];
				// The variable now holds the baseline y of the size/status text, measured from the
				// row top rather than from the name's baseline.
				menu_item_length=item.miYpos+sizeContentBaseY;
				if(i == this.mudfSongDataManagePackageFileDownloadMenu.CousorIndex)
				{
					this.mudfSongDataManagePackageFileDownloadMenu.HighLightCousorIndex = this.mudfSongDataManagePackageFileDownloadMenu.CousorIndex;

					//Paint(選擇項目 highlight +size)
					highlight_item   = item;
					canvas.drawBitmap(highlight_item.mbitmapHighLight, highlight_item.miXpos, highlight_item.miYpos, null);
					// Icon y is an offset from the row top, while its x is absolute.
					if(item_content.IconSongType != null)
					{
						canvas.drawBitmap(item_content.IconSongType.mbitmapHighLight, item_content.IconSongType.miXpos, item.miYpos+item_content.IconSongType.miYpos, null);
					}

					//Paint
					this.mudfSongDataManagePackageFileDownloadMenu.MenuPaint.setARGB(255,255,248,120);
					//灌歌版本名稱
					this.mudfSongDataManagePackageFileDownloadMenu.MenuPaint.setTextSize(itemTextSize);
					canvas.drawText(item_content.SetupItem, iSpaceCommaItemContent, highlight_item.miYpos+itemTextBaseY, this.mudfSongDataManagePackageFileDownloadMenu.MenuPaint);
					//下載大小/狀態(靠右對齊)
					this.mudfSongDataManagePackageFileDownloadMenu.MenuPaint.setTextSize(itemSizeTextSize);
					// The status text is right-aligned to the same pageTextX edge as the page
					// label by subtracting its measured width at the smaller size.
					music_size = (int)this.mudfSongDataManagePackageFileDownloadMenu.MenuPaint.measureText(item_content.SetupContent);
					canvas.drawText(item_content.SetupContent, pageTextX-music_size, menu_item_length, this.mudfSongDataManagePackageFileDownloadMenu.MenuPaint);
				}
				else
				{
					//Paint(正常項目 normal)
					canvas.drawBitmap(item.mbitmapNormal, item.miXpos, item.miYpos, null);
					if(item_content.IconSongType != null)
					{
						canvas.drawBitmap(item_content.IconSongType.mbitmapNormal, item_content.IconSongType.miXpos, item.miYpos+item_content.IconSongType.miYpos, null);
					}

					//Paint
					this.mudfSongDataManagePackageFileDownloadMenu.MenuPaint.setARGB(255,255,255,255);
					//灌歌版本名稱
					this.mudfSongDataManagePackageFileDownloadMenu.MenuPaint.setTextSize(itemTextSize);
					canvas.drawText(item_content.SetupItem, iSpaceCommaItemContent, item.miYpos+itemTextBaseY, this.mudfSongDataManagePackageFileDownloadMenu.MenuPaint);
					//下載大小/狀態(靠右對齊)
					this.mudfSongDataManagePackageFileDownloadMenu.MenuPaint.setTextSize(itemSizeTextSize);
					music_size = (int)this.mudfSongDataManagePackageFileDownloadMenu.MenuPaint.measureText(item_content.SetupContent);
					canvas.drawText(item_content.SetupContent, pageTextX-music_size, menu_item_length, this.mudfSongDataManagePackageFileDownloadMenu.MenuPaint);
				}
			}
		}
		else
		{
			//Paint(文字說明)
			this.mudfSongDataManagePackageFileDownloadMenu.MenuPaint.setTextSize(instructionTextSize);
			this.mudfSongDataManagePackageFileDownloadMenu.MenuPaint.setARGB(255,210,120,255);
			canvas.drawText("無灌歌檔案可下載", emptyFileTextX, emptyFileTextY, this.mudfSongDataManagePackageFileDownloadMenu.MenuPaint);
		}
		//取消整個畫面重繪必要
		this.mudfSongDataManagePackageFileDownloadMenu.FullDrawFlag = false;
	}

	/**
	 * Draws one song row in either state; the caller chooses the state, and this method does not
	 * update HighLightCousorIndex. Icon y values and the name's y are offsets from the row top,
	 * and the name uses a pre-cut string with its own precomputed x.
	 */
	private void DrawBitmapUserBgVideoItem(KaraokeMenuInfo karaoke_menu_info, int item_index, boolean is_highlight, Canvas canvas)
	{
		DisplayRecordContent display_item_content;
		BitmapItem       item;
		int itemTextSize;

		// Unlike the other menus this picks the size by height: 720 gets 38, anything else gets
		// 50.
		if(this.mSurfaceViewHeight!=720)
		{
			itemTextSize = 50;
		}
		else
		{
			itemTextSize = 38;
		}

		display_item_content = karaoke_menu_info.ItemContent[item_index];
		item                 = karaoke_menu_info.ItemBitmap[item_index];
		if(is_highlight==true)
		{
			canvas.drawBitmap(item.mbitmapHighLight, item.miXpos, item.miYpos, null);

			///////////////////////////////////////
			//1.顯示歌曲來源類別
			if(display_item_content.IconSourceID != null)
			{
				// Source and vocal icons are optional; a null icon leaves that spot showing the
				// row bitmap.
				canvas.drawBitmap(display_item_content.IconSourceID.mbitmapHighLight, display_item_content.IconSourceID.miXpos, item.miYpos+display_item_content.IconSourceID.miYpos, null);
			}
			///////////////////////////////////////
			//2.顯示人聲圖示
			if(display_item_content.IconVocal != null)
			{
				canvas.drawBitmap(display_item_content.IconVocal.mbitmapHighLight, display_item_content.IconVocal.miXpos, item.miYpos+display_item_content.IconVocal.miYpos, null);
			}
			///////////////////////////////////////
			//3.顯示歌曲名稱
			karaoke_menu_info.MenuPaint.setTextSize(itemTextSize);
			karaoke_menu_info.MenuPaint.setARGB(255,255,248,120);
			// Highlighted names are yellow; normal names below use light grey rather than the
			// white used in the other menus.
			canvas.drawText(display_item_content.mSongNameBreakText, display_item_content.mSongNameBreakTextXpos, item.miYpos+display_item_content.mSongNameBreakTextYpos, karaoke_menu_info.MenuPaint);
		}
		else
		{
			canvas.drawBitmap(item.mbitmapNormal, item.miXpos, item.miYpos, null);

			///////////////////////////////////////
			//1.顯示歌曲來源類別
			if(display_item_content.IconSourceID != null)
			{
				canvas.drawBitmap(display_item_content.IconSourceID.mbitmapNormal, display_item_content.IconSourceID.miXpos, item.miYpos+display_item_content.IconSourceID.miYpos, null);
			}
			///////////////////////////////////////
			//2.顯示人聲圖示
			if(display_item_content.IconVocal != null)
			{
				canvas.drawBitmap(display_item_content.IconVocal.mbitmapNormal, display_item_content.IconVocal.miXpos, item.miYpos+display_item_content.IconVocal.miYpos, null);
			}
			///////////////////////////////////////
			//3.顯示歌曲名稱
			karaoke_menu_info.MenuPaint.setTextSize(itemTextSize);
			karaoke_menu_info.MenuPaint.setARGB(255,212,212,212);
			canvas.drawText(display_item_content.mSongNameBreakText, display_item_content.mSongNameBreakTextXpos, item.miYpos+display_item_content.mSongNameBreakTextYpos, karaoke_menu_info.MenuPaint);
		}
	}
}

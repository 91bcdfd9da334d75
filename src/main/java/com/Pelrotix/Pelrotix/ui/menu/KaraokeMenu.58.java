/*
 * A SurfaceView menu whose inner DisplayRecordContent turns one SongRecord into draw-ready row
 * data. It picks icons by exact, case-sensitive matches on SourceID, SongType or Vocal codes,
 * looking them up in one of three KaraokeMenuInfo icon tables. It clips the song name and singer
 * to pixel widths with Paint.breakText, adding "..." when text is cut, and records x/y text
 * positions. Every layout constant depends on whether mSurfaceViewWidth is exactly 1280.
 * BitmapItem pairs a normal and a highlight bitmap with a position and frees both in Release.
 */
package com.Pelrotix.Pelrotix.ui.menu;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.Pelrotix.Pelrotix.database.SongRecord;

public class KaraokeMenu extends SurfaceView implements SurfaceHolder.Callback, Runnable
	{
		/**
		 * SetSongRecord reads IconBitmap indices 1 and 3 to 10, and SetUserRecordRecord reads 5
		 * and 8. This menu must be non-null and hold at least 11 icons before those methods run.
		 */
		private KaraokeMenuInfo mudfSongListMenu;					
		/**
		 * SetFileRecord reads IconBitmap indices 0 to 2 from this menu.
		 */
		private KaraokeMenuInfo mudfFileBrowserMenu;					

		/**
		 * SetUserBgVideoRecord reads IconBitmap indices 0 to 2 from this menu.
		 */
		private KaraokeMenuInfo mudfUserBgVideoManageMenu;				

		/**
		 * Only the width of mbitmapNormal is read, by SetUserBgVideoRecord on a 1280-wide surface,
		 * so that bitmap must be loaded first.
		 */
		private BitmapItem mbitmapSongListItemBg;						

		/**
		 * Only the exact value 1280 selects the smaller text sizes and offsets. Any other value,
		 * including 0, selects the larger layout.
		 */
		private int mSurfaceViewWidth;

		/**
		 * Holds the cached strings, positions and icons for one row. Each setter overwrites only
		 * the fields it touches, so values from an earlier record stay. For example,
		 * SetUserBgVideoRecord leaves the singer text as it was, and only SetUserRecordRecord sets
		 * SongNo.
		 */
		private class DisplayRecordContent
		{
			public String SongNo;
			public String SetupItem;					
			public String SetupContent;					
			public String ItemContent;					
			public String mSongNameBreakText;					
			public int mSongNameBreakTextXpos;			
			public int mSongNameBreakTextYpos;			
			public String mSingerBreakText;					
			public int mSingerBreakTextXpos;			
			public int mSingerBreakTextYpos;			
			public int SetupItemTextXpos;				
			public int SetupItemTextYpos;				
			public int SetupContentTextXpos;			
			public int SetupContentTextYpos;			
			public int ItemContentXpos;					
			public int ItemContentYpos;					
			public BitmapItem IconSongType;				
			public BitmapItem IconVocal;				
			public BitmapItem IconSourceID;				
			public boolean ModifyFlag;
			/**
			 * Fixed at construction. Every right-aligned or centred x position and every no-singer
			 * width is derived from ItemWidth.
			 */
			private int ItemWidth, ItemHeight;

			DisplayRecordContent(int width, int height)
			{
				IconSongType = null;
				IconVocal = null;
				IconSourceID = null;
				ModifyFlag = false;
				ItemWidth = width;
				ItemHeight = height;
			}

			/**
			 * SongType, Vocal, SourceID, Singer and SongName must be non-null, because compareTo
			 * and trim are called on them directly. On return, my_paint keeps whichever text size
			 * was set last.
			 */
			public void SetSongRecord(SongRecord song_record, Paint my_paint)
			{
				// Only "3" gets an icon (index 1). "1" and every other code leave IconSongType
				// null.
				if(song_record.SongType.compareTo("1") == 0)
				{					
					IconSongType = null;
				}
				else if(song_record.SongType.compareTo("3") == 0)
				{					
					IconSongType = mudfSongListMenu.IconBitmap[1];
				}
				else
				{
					IconSongType = null;
					
				}

				// Both branches set null, so IconVocal is always null after this method.
				if(song_record.Vocal.compareTo("1") == 0)
				{					
					IconVocal=null;
				}
				else
				{
					IconVocal=null;
				}

				// Several codes share an icon: "2" and "3" use 4; "4", "U" and "2U" use 5; "u" and
				// "V" use 6. Any code not listed leaves IconSourceID null.
				if(song_record.SourceID.compareTo("1") == 0)
				{					
					IconSourceID = mudfSongListMenu.IconBitmap[3];
				}
				else if((song_record.SourceID.compareTo("2") == 0) || (song_record.SourceID.compareTo("3") == 0))
				{					
					IconSourceID = mudfSongListMenu.IconBitmap[4];
				}
				else if(song_record.SourceID.compareTo("4") == 0)
				{					
					IconSourceID = mudfSongListMenu.IconBitmap[5];
				}
				else if(song_record.SourceID.compareTo("U") == 0)
				{					
					IconSourceID = mudfSongListMenu.IconBitmap[5];
				}
				else if(song_record.SourceID.compareTo("u") == 0)
				{					
					IconSourceID = mudfSongListMenu.IconBitmap[6];
				}
				else if(song_record.SourceID.compareTo("V") == 0)
				{					
					IconSourceID = mudfSongListMenu.IconBitmap[6];
				}
				else if(song_record.SourceID.compareTo("v") == 0)
				{					
					IconSourceID = mudfSongListMenu.IconBitmap[7];
				}
				else if(song_record.SourceID.compareTo("E") == 0)
				{					
					IconSourceID = mudfSongListMenu.IconBitmap[8];
				}
				else if(song_record.SourceID.compareTo("2U") == 0)
				{					
					IconSourceID = mudfSongListMenu.IconBitmap[5];
				}
				else if(song_record.SourceID.compareTo("VU") == 0)
				{					
					IconSourceID = mudfSongListMenu.IconBitmap[9];
				}
				else if(song_record.SourceID.compareTo("Yt") == 0)
				{					
					IconSourceID = mudfSongListMenu.IconBitmap[10];
				}
				else
				{
					IconSourceID = null;
				}

				// total_chars is compared against pixel widths from measureText. It works both as
				// the singer width below which spare room goes to the song name and as the floor
				// for the singer's clipping limit.
				int my_song_name_text_size, my_singer_text_size, right_margin, singer_gap, song_name_text_width, singer_text_width, num, total_chars;
				if(mSurfaceViewWidth != 1280)
				{
					my_song_name_text_size = 50;
					my_singer_text_size = 24;
					mSongNameBreakTextXpos = 140; mSongNameBreakTextYpos = 56;
					mSingerBreakTextYpos = 58;
					right_margin = 39;
					singer_gap = 18;
					total_chars = 183;
					song_name_text_width = 628;
				}
				else
				{
					my_song_name_text_size = 38;
					my_singer_text_size = 19;
					mSongNameBreakTextXpos = 100; mSongNameBreakTextYpos = 39;
					mSingerBreakTextYpos = 40;
					right_margin = 30;
					singer_gap = 15;
					total_chars = 148;
					song_name_text_width = 400;
				}
				String display_singer = song_record.Singer.trim();
				if(display_singer.length() > 0)
				{
					my_paint.setTextSize(my_singer_text_size);
					singer_text_width = (int)my_paint.measureText(display_singer);
					// A short singer gives its unused width to the song name. For example, on a
					// 1280 surface a singer 100 wide lifts the song limit from 400 to 400+148-100
					// = 448.
					if(total_chars > singer_text_width)
					{
						song_name_text_width += total_chars-singer_text_width;
					}
				}
				else
				{
					// With no singer, the song name gets the whole row, rounded down to a multiple
					// of the text size. For example, with ItemWidth 800 on the larger layout:
					// (800-140-39+1) = 622, then 622/50*50 = 600.
					song_name_text_width = (ItemWidth-mSongNameBreakTextXpos-right_margin+1)/my_song_name_text_size*my_song_name_text_size;
					singer_text_width = 0;
				}

				my_paint.setTextSize(my_song_name_text_size);
				// breakText counts how many leading characters fit the width. Because "..." is
				// appended after the cut, the drawn text can run slightly past
				// song_name_text_width.
				num = my_paint.breakText(song_record.SongName, true, song_name_text_width, null);
				if(song_record.SongName.length() > num)
				{
					mSongNameBreakText = song_record.SongName.substring(0, num) + "...";
				}
				else
				{
					mSongNameBreakText = song_record.SongName;
				}
				mSingerBreakText = display_singer;
				// A zero width means the trimmed singer was empty. In that case
				// mSingerBreakTextXpos keeps its previous value.
				if(singer_text_width > 0)
				{
					if(singer_text_width > total_chars)
					{					
						// Singer too wide: fit it into the room left beside the song name, but no less than total_chars
						int song_name_width = (int)my_paint.measureText(mSongNameBreakText);
						// The paint still has the song-name size from the earlier setTextSize
						// call, so song_name_width is measured correctly. For example, at 1280
						// with ItemWidth 800 and a name 300 wide: (800-100-300-30-15+1) = 356,
						// then 356/19*19 = 342, and the limit is max(342, 148) = 342.
						int singer_room = (ItemWidth-mSongNameBreakTextXpos-song_name_width-right_margin-singer_gap+1)/my_singer_text_size*my_singer_text_size;
						int singer_limit = singer_room > total_chars ? singer_room : total_chars;
						my_paint.setTextSize(my_singer_text_size);
						num = my_paint.breakText(display_singer, true, singer_limit, null);
						if(display_singer.length() > num)
						{
							mSingerBreakText = display_singer.substring(0, num) + "...";
						}
						else
						{
							mSingerBreakText = display_singer;
						}
						singer_text_width = (int)my_paint.measureText(mSingerBreakText);
					}
					// The singer is right-aligned, ending 5 pixels inside the row's right edge.
					mSingerBreakTextXpos = ItemWidth-singer_text_width-5;
				}

			}

			/**
			 * The break width comes from the item_width argument, but centring uses ItemWidth, so
			 * the two can differ. The singer is not trimmed here.
			 */
			public void SetSingerRecord(SongRecord song_record, int item_width, Paint my_paint)
			{
				int my_text_size;
				if(mSurfaceViewWidth != 1280)
				{
					my_text_size = 42;
					mSingerBreakTextYpos = 52;
				}
				else
				{
					my_text_size = 36;
					mSingerBreakTextYpos = 38;
				}
				int num, text_width;

				// For example, item_width 300 allows 250 pixels of singer text.
				text_width = item_width-50;

				my_paint.setTextSize(my_text_size);
				num = my_paint.breakText(song_record.Singer, true, text_width, null);
				if(song_record.Singer.length() > num)
				{
					mSingerBreakText = song_record.Singer.substring(0, num) + "...";
				}
				else
				{
					mSingerBreakText = song_record.Singer;
				}
				text_width = (int)my_paint.measureText(mSingerBreakText);
				// For example, with ItemWidth 300 and clipped text 200 wide, the text starts at x
				// = 50.
				mSingerBreakTextXpos = (ItemWidth-text_width)/2;
			}

			/**
			 * Follows the same layout steps as SetSongRecord, with smaller name offsets and base
			 * widths. The icon comes from the file-browser table into IconSongType, and
			 * IconSourceID and IconVocal are left unchanged.
			 */
			public void SetFileRecord(SongRecord song_record, Paint my_paint)
			{
				if(song_record.SourceID.compareTo("U") == 0)
				{					
					IconSongType = mudfFileBrowserMenu.IconBitmap[0];
				}
				else if(song_record.SourceID.compareTo("u") == 0)
				{					
					IconSongType = mudfFileBrowserMenu.IconBitmap[1];
				}
				else if(song_record.SourceID.compareTo("E") == 0)
				{					
					IconSongType = mudfFileBrowserMenu.IconBitmap[2];
				}
				else
				{
					IconSongType = null;
				}
				
				int my_song_name_text_size, my_singer_text_size, right_margin, singer_gap, song_name_text_width, singer_text_width, num, total_chars;
				if(mSurfaceViewWidth != 1280)
				{
					my_song_name_text_size = 50;
					my_singer_text_size = 24;
					mSongNameBreakTextXpos = 100; mSongNameBreakTextYpos = 56;
					mSingerBreakTextYpos = 58;
				
					right_margin = 39;
					singer_gap = 18;
					total_chars = 183;
					song_name_text_width = 650;
				}
				else
				{
					my_song_name_text_size = 38;
					my_singer_text_size = 19;
					mSongNameBreakTextXpos = 75; mSongNameBreakTextYpos = 37;
					mSingerBreakTextYpos = 40;
					right_margin = 30;
					singer_gap = 15;
					total_chars = 148;
					song_name_text_width = 380;
				}
				String display_singer = song_record.Singer.trim();
				if(display_singer.length() > 0)
				{
					my_paint.setTextSize(my_singer_text_size);
					singer_text_width = (int)my_paint.measureText(display_singer);
					if(total_chars > singer_text_width)
					{
						song_name_text_width += total_chars-singer_text_width;
					}
				}
				else
				{
					song_name_text_width = (ItemWidth-mSongNameBreakTextXpos-right_margin+1)/my_song_name_text_size*my_song_name_text_size;
					singer_text_width = 0;
				}
				my_paint.setTextSize(my_song_name_text_size);
				num = my_paint.breakText(song_record.SongName, true, song_name_text_width, null);
				if(song_record.SongName.length() > num)
				{
					mSongNameBreakText = song_record.SongName.substring(0, num) + "...";
				}
				else
				{
					mSongNameBreakText = song_record.SongName;
				}
				mSingerBreakText = display_singer;
				if(singer_text_width > 0)
				{
					if(singer_text_width > total_chars)
					{
						// Singer too wide: fit it into the room left beside the song name, but no less than total_chars
						int song_name_width = (int)my_paint.measureText(mSongNameBreakText);
						int singer_room = (ItemWidth-mSongNameBreakTextXpos-song_name_width-right_margin-singer_gap+1)/my_singer_text_size*my_singer_text_size;
						int singer_limit = singer_room > total_chars ? singer_room : total_chars;
						my_paint.setTextSize(my_singer_text_size);
						num = my_paint.breakText(display_singer, true, singer_limit, null);
						if(display_singer.length() > num)
						{
							mSingerBreakText = display_singer.substring(0, num) + "...";
						}
						else
						{
							mSingerBreakText = display_singer;
						}
						singer_text_width = (int)my_paint.measureText(mSingerBreakText);
					}
					mSingerBreakTextXpos = ItemWidth-singer_text_width-5;
				}

			}

			/**
			 * Lays out the song name only: no singer text, no position from ItemWidth. "2" and "3"
			 * map to icon 0 and every other SourceID to icon 1. Vocal "1" adds icon 2.
			 */
			public void SetUserBgVideoRecord(SongRecord song_record, Paint my_paint)
			{
				if(song_record.SourceID.compareTo("2") == 0)
				{					
					IconSourceID = mudfUserBgVideoManageMenu.IconBitmap[0];
				}
				else if(song_record.SourceID.compareTo("3") == 0)
				{					
					IconSourceID = mudfUserBgVideoManageMenu.IconBitmap[0];
				}
				else
				{
					IconSourceID = mudfUserBgVideoManageMenu.IconBitmap[1];
				}

				if(song_record.Vocal.compareTo("1") == 0)
				{
					IconVocal = mudfUserBgVideoManageMenu.IconBitmap[2];
				}
				else
				{
					IconVocal = null;
				}

				int my_song_name_text_size, song_name_text_width, num;
				if(mSurfaceViewWidth != 1280)
				{
					my_song_name_text_size = 50;
					mSongNameBreakTextXpos = 156; mSongNameBreakTextYpos = 54;

					song_name_text_width = 650;
				}
				else
				{
					my_song_name_text_size = 38;
					mSongNameBreakTextXpos = 105; mSongNameBreakTextYpos = 37;

					// At 1280 the limit comes from the background bitmap. For example, a bitmap
					// 600 wide gives 600-20-105-30 = 445.
					song_name_text_width = mbitmapSongListItemBg.mbitmapNormal.getWidth()-20-mSongNameBreakTextXpos-30;
				}
				
				my_paint.setTextSize(my_song_name_text_size);
				num = my_paint.breakText(song_record.SongName, true, song_name_text_width, null);

				if(song_record.SongName.length() > num)
				{
					mSongNameBreakText = song_record.SongName.substring(0, num) + "...";
				}
				else
				{
					mSongNameBreakText = song_record.SongName;
				}
			}

			/**
			 * The only setter that copies No into SongNo. Its 1280 threshold total_chars is 150,
			 * against 148 in the other setters. Only "U" and "E" get a source icon.
			 */
			public void SetUserRecordRecord(SongRecord song_record, Paint my_paint)
			{
				SongNo=song_record.No;				
				if(song_record.SourceID.compareTo("U") == 0)
				{					
					IconSourceID = mudfSongListMenu.IconBitmap[5];
				}
				else if(song_record.SourceID.compareTo("E") == 0)
				{					
					IconSourceID = mudfSongListMenu.IconBitmap[8];
				}
				else
				{
					IconSourceID = null;				
				}

				int my_song_name_text_size, my_singer_text_size, right_margin, singer_gap, song_name_text_width, singer_text_width, num, total_chars;
				if(mSurfaceViewWidth != 1280)
				{
					my_song_name_text_size = 50;
					my_singer_text_size = 24;
					mSongNameBreakTextXpos = 164; mSongNameBreakTextYpos = 52;
					mSingerBreakTextYpos = 54;
					right_margin = 39;
					singer_gap = 18;
					total_chars = 183;
					song_name_text_width = 650;
				}
				else
				{
					my_song_name_text_size = 38;
					my_singer_text_size = 19;
					mSongNameBreakTextXpos = 120; mSongNameBreakTextYpos = 39;
					mSingerBreakTextYpos = 40;
					right_margin = 30;
					singer_gap = 15;
					song_name_text_width = 400;
					total_chars = 150;
				}
				String display_singer = song_record.Singer.trim();
				if(display_singer.length() > 0)
				{
					my_paint.setTextSize(my_singer_text_size);
					singer_text_width = (int)my_paint.measureText(display_singer);
					if(total_chars > singer_text_width)
					{
						song_name_text_width += total_chars-singer_text_width;
					}
				}
				else
				{
					song_name_text_width = (ItemWidth-mSongNameBreakTextXpos-right_margin+1)/my_song_name_text_size*my_song_name_text_size;
					singer_text_width = 0;
				}
				my_paint.setTextSize(my_song_name_text_size);
				num = my_paint.breakText(song_record.SongName, true, song_name_text_width, null);
				if(song_record.SongName.length() > num)
				{
					mSongNameBreakText = song_record.SongName.substring(0, num) + "...";
				}
				else
				{
					mSongNameBreakText = song_record.SongName;
				}
				mSingerBreakText = display_singer;
				if(singer_text_width > 0)
				{
					if(singer_text_width > total_chars)
					{
						// Singer too wide: fit it into the room left beside the song name, but no less than total_chars
						int song_name_width = (int)my_paint.measureText(mSongNameBreakText);
						int singer_room = (ItemWidth-mSongNameBreakTextXpos-song_name_width-right_margin-singer_gap+1)/my_singer_text_size*my_singer_text_size;
						int singer_limit = singer_room > total_chars ? singer_room : total_chars;
						my_paint.setTextSize(my_singer_text_size);
						num = my_paint.breakText(display_singer, true, singer_limit, null);
						if(display_singer.length() > num)
						{
							mSingerBreakText = display_singer.substring(0, num) + "...";
						}
						else
						{
							mSingerBreakText = display_singer;
						}
						singer_text_width = (int)my_paint.measureText(mSingerBreakText);
					}
					mSingerBreakTextXpos = ItemWidth-singer_text_width-5;
				}
			}
		}

		/**
		 * Holds the two bitmap states of one item and the position to draw them at. The fields are
		 * public and set by the caller after construction.
		 */
		private class BitmapItem
		{
			public Bitmap mbitmapNormal;
			public Bitmap mbitmapHighLight;
			public int miXpos;							
			public int miYpos;							

			BitmapItem()
			{
				mbitmapNormal = null;
				mbitmapHighLight = null;
				miXpos=0;
				miYpos=0;
			}

			/**
			 * Recycles each bitmap and nulls the field, so a second call does nothing. The bitmaps
			 * cannot be drawn after this call.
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

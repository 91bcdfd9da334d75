/*
 * Builds the layout data for several karaoke menu screens. Each InitMenuDataOf method creates a
 * KaraokeMenuInfo, gives it a menu ID and the ID to return to, and fills arrays of BitmapItem
 * rows. Row positions follow one of two fixed layouts, chosen by whether the surface is exactly
 * 1280 pixels wide. Every row references the normal and highlight bitmaps of
 * mbitmapSongListItemBg, and rows are centered on the width of mbitmapKaraokeMenuBgPNG, so both
 * must be loaded before any of these methods run. The setup menu also needs mSetupData, and the
 * background video menu borrows bitmaps from mudfSongListMenu, so that menu must be built first.
 */
package com.Pelrotix.Pelrotix.ui.menu;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.database.SongRecord;
import com.Pelrotix.Pelrotix.player.SetupClass;

/**
 * Keeps one KaraokeMenuInfo per menu screen; the init methods below only fill these objects.
 */
public class KaraokeMenu extends SurfaceView implements SurfaceHolder.Callback,  Runnable{

    /**
     * Supplies the item count for the setup menu, so it must be non-null before
     * InitMenuDataOfSetupMenu runs.
     */
    private SetupClass mSetupData = null;

    /**
     * Every init method compares this width with 1280 to choose between its two hard-coded
     * coordinate sets.
     */
    private int mSurfaceViewWidth;
    /**
     * Used only to scale icon sizes in the download and background video menus.
     */
    private int mSurfaceViewHeight;

    private KaraokeMenuInfo mudfSetupMenu;
    private KaraokeMenuInfo mudfVersionMenu;
    private KaraokeMenuInfo mudfSongListMenu;

    private KaraokeMenuInfo mudfSongDataManageMessageMenu;
    private KaraokeMenuInfo mudfSongDataManagePackageFileListMenu;
    private KaraokeMenuInfo mudfSongDataManagePackageFileDownloadMenu;

    private KaraokeMenuInfo mudfUserBgVideoManageMenu;

    /**
     * Source of the row background bitmaps; every menu's ItemBitmap entries point at these same
     * two Bitmap objects, and its normal bitmap's size sets each DisplayRecordContent and each row
     * pitch.
     */
    private BitmapItem mbitmapSongListItemBg;
    /**
     * Only its width is read here, to center rows horizontally.
     */
    private Bitmap mbitmapKaraokeMenuBgPNG;

    /**
     * Pairs a normal and a highlight bitmap with a draw position, so each row or icon can swap
     * images when focused.
     */
    private class BitmapItem {
        public Bitmap mbitmapHighLight = null;
        public Bitmap mbitmapNormal = null;
        public int miXpos = 0;
        public int miYpos = 0;

        BitmapItem() {
        }

        /**
         * Recycles both bitmaps and clears the references, so calling it twice is harmless. Row
         * items share their Bitmap objects with mbitmapSongListItemBg, so releasing any one row
         * recycles the images every other row draws.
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
     * Lays out five setup rows down a fixed column, with one page per five items from mSetupData.
     */
    private void InitMenuDataOfSetupMenu() {
        mudfSetupMenu = new KaraokeMenuInfo();
        int x,y = 0;
        int h = 0;
        mudfSetupMenu.MenuID = 16;
        mudfSetupMenu.ReturnMenuID = 1;
        mudfSetupMenu.TotalItems = mSetupData.GetTotalItems();
        // Ceiling division: for example 12 items give 12 / 5 = 2, and the remainder 2 adds a page,
        // giving 3. Zero items give zero pages.
        mudfSetupMenu.TotalPages = (mudfSetupMenu.TotalItems / 5);
        if (mudfSetupMenu.TotalItems % 5 != 0)
            mudfSetupMenu.TotalPages++;
        mudfSetupMenu.Xindex = 0;
        mudfSetupMenu.Xboundary = 0;
        // Equals the last row index (4 of 0..4), matching the five-entry arrays below.
        mudfSetupMenu.Yboundary = 4;
        mudfSetupMenu.TitleString = "\u8a2d\u7f6e\u9078\u55ae";


        mudfSetupMenu.MenuPaint = new Paint();
        mudfSetupMenu.MenuPaint.setAntiAlias(true);


        // Any width other than 1280 uses the larger spacing. For example, rows start at y = 110,
        // 190, 270, 350, 430 with an 80 pixel pitch, against 81, 137, 193, 249, 305 with a 56
        // pixel pitch at 1280.
        if(mSurfaceViewWidth != 1280)
        {
            x=30;
            y=110;
            h = 80;
        }
        else
        {
            x=15;
            y=81;
            h = 56;
        }
        mudfSetupMenu.ItemBitmap = new BitmapItem[5];
        mudfSetupMenu.ItemContent = new DisplayRecordContent[5];

        for(int i = 0 ;i < 5; i++)
        {
            mudfSetupMenu.ItemBitmap[i] = new BitmapItem();
            mudfSetupMenu.ItemBitmap[i].miXpos = x;
            mudfSetupMenu.ItemBitmap[i].miYpos = y+i*h;

            mudfSetupMenu.ItemBitmap[i].mbitmapNormal = mbitmapSongListItemBg.mbitmapNormal;
            mudfSetupMenu.ItemBitmap[i].mbitmapHighLight = mbitmapSongListItemBg.mbitmapHighLight;
            // One content buffer per visible row, sized to the row background bitmap.
            mudfSetupMenu.ItemContent[i] = new DisplayRecordContent(mbitmapSongListItemBg.mbitmapNormal.getWidth(),mbitmapSongListItemBg.mbitmapNormal.getHeight());
        }

    }

    /**
     * Four centered rows whose pitch is the background height plus a small gap.
     */
    private void InitMenuDataOfVersionMenu()
    {
        int x, y = 0;
        int w, h = 0;
        mudfVersionMenu = new KaraokeMenuInfo();

        mudfVersionMenu.MenuID = 17;
        mudfVersionMenu.Xindex = 0;
        mudfVersionMenu.Xboundary = 0;
        mudfVersionMenu.Yboundary = 3;
        mudfVersionMenu.ReturnMenuID = 16;


        mudfVersionMenu.MenuPaint = new Paint();
        mudfVersionMenu.MenuPaint.setAntiAlias(true);

        w =	mbitmapSongListItemBg.mbitmapNormal.getWidth();
        h =	mbitmapSongListItemBg.mbitmapNormal.getHeight();

        // Centers the row on the menu background. Adding 1 before the shift rounds a half pixel
        // up: with a background 1000 wide and rows 801 wide, (1000 - 801 + 1) >> 1 = 100, where
        // the plain half would give 99.
        x = (mbitmapKaraokeMenuBgPNG.getWidth()-w+1)>>1;

        if(mSurfaceViewWidth != 1280)
        {
            y=250;
            // h now becomes the row pitch, the bitmap height plus a 2 or 3 pixel gap.
            h+= 2;
        }
        else
        {
            y=160;
            h+=3;
        }
        mudfVersionMenu.MenuPaint.setTextSize(38);
        mudfVersionMenu.ItemBitmap = new BitmapItem[4];
        mudfVersionMenu.ItemContent = new DisplayRecordContent[4];

        for(int i=0;i<4;i++)
        {
            mudfVersionMenu.ItemBitmap[i] = new BitmapItem();

            mudfVersionMenu.ItemBitmap[i].miXpos = x;
            mudfVersionMenu.ItemBitmap[i].miYpos = y+i*h;

            mudfVersionMenu.ItemBitmap[i].mbitmapNormal = mbitmapSongListItemBg.mbitmapNormal;
            mudfVersionMenu.ItemBitmap[i].mbitmapHighLight = mbitmapSongListItemBg.mbitmapHighLight;
            mudfVersionMenu.ItemContent[i] = new DisplayRecordContent(mbitmapSongListItemBg.mbitmapNormal.getWidth(),mbitmapSongListItemBg.mbitmapNormal.getHeight());
        }


    }

    /**
     * Sets only the ID and focus flag; the item arrays stay unset.
     */
    private void InitMenuDataOfSongDataManageMessageMenu()
    {

        mudfSongDataManageMessageMenu = new KaraokeMenuInfo();
        mudfSongDataManageMessageMenu.MenuID = 24;
        mudfSongDataManageMessageMenu.IsFocus = false;
    }

    /**
     * Five centered rows with the same pitch rule as the version menu; Yboundary is left unset.
     */
    private void InitMenuDataOfSongDataManagePackageFileListMenu()
    {

        mudfSongDataManagePackageFileListMenu = new KaraokeMenuInfo();
        mudfSongDataManagePackageFileListMenu.FullDrawFlag = false;
        mudfSongDataManagePackageFileListMenu.MenuID = 22;
        mudfSongDataManagePackageFileListMenu.ReturnMenuID = 31;

        mudfSongDataManagePackageFileListMenu.Xindex = 0;

        mudfSongDataManagePackageFileListMenu.Xboundary = 0;

        mudfSongDataManagePackageFileListMenu.MenuPaint = new Paint();
        mudfSongDataManagePackageFileListMenu.MenuPaint.setAntiAlias(true);

        int width = 0 ;
        int height = 0 ;
        int x ,y = 0 ;
        int h = 0 ;

        width = mbitmapSongListItemBg.mbitmapNormal.getWidth();
        height = mbitmapSongListItemBg.mbitmapNormal.getHeight();

        x = (mbitmapKaraokeMenuBgPNG.getWidth()-width+1)>>1;

        // The gap below each row is 4 pixels, or 6 at 1280 width.
        if(mSurfaceViewWidth != 1280)
        {
            y = 100;
            h = height +4;
        }
        else
        {
            y = 70;
            h = height +6;
        }

        mudfSongDataManagePackageFileListMenu.ItemBitmap = new BitmapItem[5];
        mudfSongDataManagePackageFileListMenu.ItemContent = new DisplayRecordContent[5];

        for(int i=0;i<5;i++)
        {
            mudfSongDataManagePackageFileListMenu.ItemBitmap[i] = new BitmapItem();

            mudfSongDataManagePackageFileListMenu.ItemBitmap[i].miXpos = x;
            mudfSongDataManagePackageFileListMenu.ItemBitmap[i].miYpos = y+i*h;

            mudfSongDataManagePackageFileListMenu.ItemBitmap[i].mbitmapNormal = mbitmapSongListItemBg.mbitmapNormal;
            mudfSongDataManagePackageFileListMenu.ItemBitmap[i].mbitmapHighLight = mbitmapSongListItemBg.mbitmapHighLight;
            mudfSongDataManagePackageFileListMenu.ItemContent[i] = new DisplayRecordContent(mbitmapSongListItemBg.mbitmapNormal.getWidth(),mbitmapSongListItemBg.mbitmapNormal.getHeight());
        }

    }

    /**
     * Builds two icon pairs sized from the view dimensions, then four centered rows.
     */
    private void InitMenuDataOfSongDataManagePackageFileDownloadMenu()
    {

        mudfSongDataManagePackageFileDownloadMenu = new KaraokeMenuInfo();
        mudfSongDataManagePackageFileDownloadMenu.MenuID = 23;

        mudfSongDataManagePackageFileDownloadMenu.Xindex = 0;

        mudfSongDataManagePackageFileDownloadMenu.Xboundary = 0;
        mudfSongDataManagePackageFileDownloadMenu.Yboundary = 3;
        mudfSongDataManagePackageFileDownloadMenu.ReturnMenuID = 31;

        mudfSongDataManagePackageFileDownloadMenu.MenuPaint = new Paint();
        mudfSongDataManagePackageFileDownloadMenu.MenuPaint.setAntiAlias(true);
        mudfSongDataManagePackageFileDownloadMenu.IconBitmap = new BitmapItem[2];

        int width = 0 ;
        int height = 0 ;

        int x ,y = 0 ;
        // h and t are each reused. h first holds the icon height and then the row pitch, and t
        // first holds the second icon's height and then the icons' x position.
        int h,t = 0 ;
        int w = 0 ;
        width = mbitmapSongListItemBg.mbitmapNormal.getWidth();
        height = mbitmapSongListItemBg.mbitmapNormal.getHeight();

        if(mSurfaceViewWidth != 1280)
        {
            // The float scale truncates. On a 1920x1080 view the first icon is (int)(1920 * 0.024)
            // = 46 by (int)(1080 * 0.0463) = 50, and the second is 37 by 31.
            h = (int)( mSurfaceViewHeight*0.0463F );
            mudfSongDataManagePackageFileDownloadMenu.IconBitmap[0] = new BitmapItem();
            w = (int)(mSurfaceViewWidth*0.024F );
            mudfSongDataManagePackageFileDownloadMenu.IconBitmap[0].mbitmapNormal = this.ResizeBitmap(this.getResources(), R.mipmap.dl_icon_0, w, h,true);
            mudfSongDataManagePackageFileDownloadMenu.IconBitmap[0].mbitmapHighLight = this.ResizeBitmap(this.getResources(), R.mipmap.dl_icon_1, w, h,true);

            w = (int)(mSurfaceViewWidth*0.0193F );
            t = (int)(mSurfaceViewHeight*0.0296F );
            mudfSongDataManagePackageFileDownloadMenu.IconBitmap[1] = new BitmapItem();
            mudfSongDataManagePackageFileDownloadMenu.IconBitmap[1].mbitmapNormal = this.ResizeBitmap(this.getResources(), R.mipmap.midi_0, (int)(w),(int)(t),true);
            mudfSongDataManagePackageFileDownloadMenu.IconBitmap[1].mbitmapHighLight = this.ResizeBitmap(this.getResources(), R.mipmap.midi_1, (int)(w),(int)(t),true);

            x = (mbitmapKaraokeMenuBgPNG.getWidth()-width+1)>>1;

            y = 184;
            h = height +7;
            t = 60;

            // The second icon sits 10 pixels left of the first (60 and 50 here, 40 and 30 at 1280
            // width).
            mudfSongDataManagePackageFileDownloadMenu.IconBitmap[0].miXpos = t;
            mudfSongDataManagePackageFileDownloadMenu.IconBitmap[1].miXpos = t-10;

        }
        else
        {
            // On a 1280x720 view this gives a first icon of 29 by 31 and a second of 24 by 24.
            h = (int)( mSurfaceViewHeight*0.0444F );
            mudfSongDataManagePackageFileDownloadMenu.IconBitmap[0] = new BitmapItem();
            w = (int)(mSurfaceViewWidth*0.0227F );
            mudfSongDataManagePackageFileDownloadMenu.IconBitmap[0].mbitmapNormal = this.ResizeBitmap(this.getResources(), R.mipmap.h720_dl_icon_0, w, h,true);
            mudfSongDataManagePackageFileDownloadMenu.IconBitmap[0].mbitmapHighLight = this.ResizeBitmap(this.getResources(), R.mipmap.h720_dl_icon_1, w, h,true);

            w = (int)(mSurfaceViewWidth*0.0195F );
            t = (int)(mSurfaceViewHeight*0.0347F );
            mudfSongDataManagePackageFileDownloadMenu.IconBitmap[1] = new BitmapItem();
            mudfSongDataManagePackageFileDownloadMenu.IconBitmap[1].mbitmapNormal = this.ResizeBitmap(this.getResources(), R.mipmap.h720_midi_0, (int)(w),(int)(t),true);
            mudfSongDataManagePackageFileDownloadMenu.IconBitmap[1].mbitmapHighLight = this.ResizeBitmap(this.getResources(), R.mipmap.h720_midi_1, (int)(w),(int)(t),true);

            x = (mbitmapKaraokeMenuBgPNG.getWidth()-width+1)>>1;

            y = 136;
            h = height +6;
            t = 40;

            mudfSongDataManagePackageFileDownloadMenu.IconBitmap[0].miXpos = t;
            mudfSongDataManagePackageFileDownloadMenu.IconBitmap[1].miXpos = t-10;

        }
        // The offset comes from heights alone, with no row y added, so it centers the icon
        // vertically within one row's height. The highlight bitmap's height is used for both
        // states.
        mudfSongDataManagePackageFileDownloadMenu.IconBitmap[0].miYpos = ((height - mudfSongDataManagePackageFileDownloadMenu.IconBitmap[0].mbitmapHighLight.getHeight())>>1);
        mudfSongDataManagePackageFileDownloadMenu.IconBitmap[1].miYpos = ((height - mudfSongDataManagePackageFileDownloadMenu.IconBitmap[1].mbitmapHighLight.getHeight())>>1);

        mudfSongDataManagePackageFileDownloadMenu.ItemBitmap = new BitmapItem[4];
        mudfSongDataManagePackageFileDownloadMenu.ItemContent = new DisplayRecordContent[4];

        for(int i=0;i< 4;i++)
        {
            mudfSongDataManagePackageFileDownloadMenu.ItemBitmap[i] = new BitmapItem();

            mudfSongDataManagePackageFileDownloadMenu.ItemBitmap[i].miXpos = x;
            mudfSongDataManagePackageFileDownloadMenu.ItemBitmap[i].miYpos = y+i*h;

            mudfSongDataManagePackageFileDownloadMenu.ItemBitmap[i].mbitmapNormal = mbitmapSongListItemBg.mbitmapNormal;
            mudfSongDataManagePackageFileDownloadMenu.ItemBitmap[i].mbitmapHighLight = mbitmapSongListItemBg.mbitmapHighLight;
            mudfSongDataManagePackageFileDownloadMenu.ItemContent[i] = new DisplayRecordContent(mbitmapSongListItemBg.mbitmapNormal.getWidth(),mbitmapSongListItemBg.mbitmapNormal.getHeight());
        }

    }

    /**
     * Five rows with three icons. Icons 0 and 1 reuse entries 4 and 5 of the song list menu's
     * icons, so mudfSongListMenu must already have at least six icons.
     */
    private void InitMenuDataOfUserBgVideoManageMenu()
    {

        int width = 0 ;
        int height = 0 ;
        int x ,y = 0 ;
        int h,w = 0 ;

        mudfUserBgVideoManageMenu = new KaraokeMenuInfo();

        mudfUserBgVideoManageMenu.TitleString =  "\u80cc\u666f\u5f71\u7247\u7ba1\u7406";
        mudfUserBgVideoManageMenu.MenuID = 25;
        mudfUserBgVideoManageMenu.ReturnMenuID = 16;

        mudfUserBgVideoManageMenu.MenuPaint = new Paint();
        mudfUserBgVideoManageMenu.MenuPaint.setAntiAlias(true);

        mudfUserBgVideoManageMenu.IconBitmap = new BitmapItem[3];

        mudfUserBgVideoManageMenu.IconBitmap[0] = new BitmapItem();
        // Copies the y position and shares both bitmaps rather than creating new ones.
        mudfUserBgVideoManageMenu.IconBitmap[0].miYpos = mudfSongListMenu.IconBitmap[4].miYpos;
        mudfUserBgVideoManageMenu.IconBitmap[0].mbitmapNormal = mudfSongListMenu.IconBitmap[4].mbitmapNormal;
        mudfUserBgVideoManageMenu.IconBitmap[0].mbitmapHighLight = mudfSongListMenu.IconBitmap[4].mbitmapHighLight;

        mudfUserBgVideoManageMenu.IconBitmap[1] = new BitmapItem();
        mudfUserBgVideoManageMenu.IconBitmap[1].miYpos =mudfSongListMenu.IconBitmap[5].miYpos;
        mudfUserBgVideoManageMenu.IconBitmap[1].mbitmapNormal =mudfSongListMenu.IconBitmap[5].mbitmapNormal;
        mudfUserBgVideoManageMenu.IconBitmap[1].mbitmapHighLight =mudfSongListMenu.IconBitmap[5].mbitmapHighLight;

        width = mbitmapSongListItemBg.mbitmapNormal.getWidth();
        height = mbitmapSongListItemBg.mbitmapNormal.getHeight();

        x = (mbitmapKaraokeMenuBgPNG.getWidth()-width+1)>>1;
        // This start y is kept only on the 1280 branch; the other branch replaces it with 110.
        y = 70;

        if(mSurfaceViewWidth != 1280)
        {
            // h is the selection icon height here and is then reused as the row pitch. On a
            // 1920x1080 view the icon is 48 by 27.
            h = (int)( mSurfaceViewHeight*0.025F );
            mudfUserBgVideoManageMenu.IconBitmap[2] = new BitmapItem();
            w = (int)(mSurfaceViewWidth*0.025F );
            mudfUserBgVideoManageMenu.IconBitmap[2].mbitmapNormal = this.ResizeBitmap(this.getResources(), R.mipmap.user_bgvideo_select_icon_0, w, h,true);
            mudfUserBgVideoManageMenu.IconBitmap[2].mbitmapHighLight = this.ResizeBitmap(this.getResources(), R.mipmap.user_bgvideo_select_icon_1, w, h,true);

            y = 110;
            h =	height	+5;
            mudfUserBgVideoManageMenu.IconBitmap[0].miXpos = 100;
            mudfUserBgVideoManageMenu.IconBitmap[1].miXpos = 108;

            mudfUserBgVideoManageMenu.IconBitmap[2].miXpos = 46;
            // Centers the selection icon within a row's height, the same way as the download menu
            // icons.
            mudfUserBgVideoManageMenu.IconBitmap[2].miYpos = (height - mudfUserBgVideoManageMenu.IconBitmap[2].mbitmapHighLight.getHeight())>>1;

        }
        else
        {
            // On a 1280x720 view this gives a 32 by 31 icon before h is reset to the row pitch.
            h = (int)( mSurfaceViewHeight*0.0444F );
            w = (int)(mSurfaceViewWidth*0.025F );
            mudfUserBgVideoManageMenu.IconBitmap[2] = new BitmapItem();
            mudfUserBgVideoManageMenu.IconBitmap[2].mbitmapNormal = this.ResizeBitmap(this.getResources(), R.mipmap.h720_user_bgvideo_select_icon_0, w, h,true);
            mudfUserBgVideoManageMenu.IconBitmap[2].mbitmapHighLight = this.ResizeBitmap(this.getResources(), R.mipmap.h720_user_bgvideo_select_icon_1, w, h,true);

            h =	height + 6;

            mudfUserBgVideoManageMenu.IconBitmap[0].miXpos = 70;
            mudfUserBgVideoManageMenu.IconBitmap[1].miXpos = 70;

            mudfUserBgVideoManageMenu.IconBitmap[2].miXpos = 33;
            mudfUserBgVideoManageMenu.IconBitmap[2].miYpos = (height - mudfUserBgVideoManageMenu.IconBitmap[2].mbitmapHighLight.getHeight())>>1;

        }

        mudfUserBgVideoManageMenu.ItemBitmap = new BitmapItem[5];
        for(int i =0; i<5;i++)
        {
            mudfUserBgVideoManageMenu.ItemBitmap[i] = new BitmapItem();

            mudfUserBgVideoManageMenu.ItemBitmap[i].miXpos = x;
            mudfUserBgVideoManageMenu.ItemBitmap[i].miYpos = y+i*h;

            // Row bitmaps come from the song list menu's first row rather than directly from
            // mbitmapSongListItemBg.
            mudfUserBgVideoManageMenu.ItemBitmap[i].mbitmapNormal = mudfSongListMenu.ItemBitmap[0].mbitmapNormal;
            mudfUserBgVideoManageMenu.ItemBitmap[i].mbitmapHighLight = mudfSongListMenu.ItemBitmap[0].mbitmapHighLight;
        }

        mudfUserBgVideoManageMenu.ItemContent = new DisplayRecordContent[5];
        for(int i =0; i<5;i++) {
            mudfUserBgVideoManageMenu.ItemContent[i] = new DisplayRecordContent(mbitmapSongListItemBg.mbitmapNormal.getWidth(),mbitmapSongListItemBg.mbitmapNormal.getHeight());
        }

        // Five empty SongRecord slots, one per visible row, give the rows entries to hold before
        // any data is loaded.
        mudfUserBgVideoManageMenu.Record = new SongRecord[5];
        for(int i = 0; i<5;i++)
            mudfUserBgVideoManageMenu.Record[i] = new SongRecord() ;

    }
}

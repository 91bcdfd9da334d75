/*
 * Builds the layout data for the karaoke menus drawn on this SurfaceView. Each Init method creates
 * a KaraokeMenuInfo, gives it an ID and the ID to go back to, and fills an ItemBitmap array with
 * BitmapItem entries that hold normal and highlighted images plus pixel positions. The layout
 * takes one of two branches depending on whether the surface width is exactly 1280, and bitmap
 * sizes are scaled from the surface size. Several menus reuse the same Bitmap objects: the two
 * list menus share the song-list row images, the song-manage function menu borrows images from the
 * background-video function menu, and the browser menu borrows icons from the background-video
 * manage menu. Those source menus and bitmaps must therefore exist before the menus that read them
 * are built.
 */
package com.Pelrotix.Pelrotix.ui.menu;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.database.SongRecord;

public class KaraokeMenu extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    private KaraokeMenuInfo mudfUserBgVideoManageMenu;
    private KaraokeMenuInfo mudfUserBgVideoBrowserMenu;
    private KaraokeMenuInfo mudfUserBgVideoManageFunctionMenu;

    /**
     * Menu background image; both list menus read its width to work out the horizontal position of
     * their rows.
     */
    private Bitmap mbitmapKaraokeMenuBgPNG;

    /**
     * Row background shared by every row of the browser and song-manage list menus; it must be
     * loaded before those Init methods run, because they read its width and height.
     */
    private BitmapItem mbitmapSongListItemBg;

    /**
     * Surface size in pixels. A width of exactly 1280 selects the 720P layout branch, and both
     * values scale the sizes of the function-menu bitmaps.
     */
    private int mSurfaceViewWidth;
    private int mSurfaceViewHeight;

    private KaraokeMenuInfo mudfUserSongManageMenu;
    private KaraokeMenuInfo mudfUserSongManageFunctionMenu;

    //====================================================================================================//
    private class BitmapItem {
        /**
         * Normal and highlighted images for one menu item, drawn at (miXpos, miYpos). The same
         * Bitmap may be referenced by many items across menus.
         */
        public Bitmap mbitmapHighLight = null;
        public Bitmap mbitmapNormal = null;
        public int miXpos = 0;
        public int miYpos = 0;

        BitmapItem() {
        }

        /**
         * Recycles and nulls both images; a second call does nothing because of the null checks.
         * List rows and function-menu entries share Bitmap objects, so releasing one entry
         * recycles the image for every other entry that holds it, and those entries keep their
         * non-null references.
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
     * Builds menu 26, which returns to 25, with four function buttons in slots 0, 1, 3 and 4 of a
     * five-slot array. Button width and height are fractions of the surface size: on a 1920x1080
     * surface, 1920*0.2193 truncates to 421 and 1080*0.0565 truncates to 61. This must run before
     * InitMenuDataOfUserSongManageFunctionMenu, which reads slots 0 and 3.
     */
    private void InitMenuDataOfUserBgVideoManageFunctionMenu() {
        mudfUserBgVideoManageFunctionMenu = new KaraokeMenuInfo();
        mudfUserBgVideoManageFunctionMenu.MenuID = 26;
        mudfUserBgVideoManageFunctionMenu.Yboundary = 2;

        mudfUserBgVideoManageFunctionMenu.ItemsOnMenu = 3;
        mudfUserBgVideoManageFunctionMenu.ReturnMenuID = 25;
        // slot 2 is intentionally left empty
        mudfUserBgVideoManageFunctionMenu.ItemBitmap = new BitmapItem[5];

        // Any width other than 1280 takes this branch. The positions here are fixed pixel values
        // at x 345 and do not scale with the surface; only the bitmap sizes do.
        if (mSurfaceViewWidth != 1280) {
            int iBitmapHeight = (int) (mSurfaceViewHeight * 0.0565f);
            mudfUserBgVideoManageFunctionMenu.ItemBitmap[0] = new BitmapItem();
            mudfUserBgVideoManageFunctionMenu.ItemBitmap[0].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.user_bgvideo_manage_function_item1_0, (int) (mSurfaceViewWidth * 0.2193f), iBitmapHeight, true);
            mudfUserBgVideoManageFunctionMenu.ItemBitmap[0].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.user_bgvideo_manage_function_item1_1, (int) (mSurfaceViewWidth * 0.2193f), iBitmapHeight, true);
            mudfUserBgVideoManageFunctionMenu.ItemBitmap[0].miXpos = 345;
            mudfUserBgVideoManageFunctionMenu.ItemBitmap[0].miYpos = 154;

            mudfUserBgVideoManageFunctionMenu.ItemBitmap[1] = new BitmapItem();
            mudfUserBgVideoManageFunctionMenu.ItemBitmap[1].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.user_bgvideo_manage_function_item2_0, (int) (mSurfaceViewWidth * 0.2193f), iBitmapHeight, true);
            mudfUserBgVideoManageFunctionMenu.ItemBitmap[1].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.user_bgvideo_manage_function_item2_1, (int) (mSurfaceViewWidth * 0.2193f), iBitmapHeight, true);
            mudfUserBgVideoManageFunctionMenu.ItemBitmap[1].miXpos = 345;
            mudfUserBgVideoManageFunctionMenu.ItemBitmap[1].miYpos = 254;

            mudfUserBgVideoManageFunctionMenu.ItemBitmap[3] = new BitmapItem();
            mudfUserBgVideoManageFunctionMenu.ItemBitmap[3].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.user_bgvideo_manage_function_item3_0, (int) (mSurfaceViewWidth * 0.2193f), iBitmapHeight, true);
            mudfUserBgVideoManageFunctionMenu.ItemBitmap[3].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.user_bgvideo_manage_function_item3_1, (int) (mSurfaceViewWidth * 0.2193f), iBitmapHeight, true);
            mudfUserBgVideoManageFunctionMenu.ItemBitmap[3].miXpos = 345;
            mudfUserBgVideoManageFunctionMenu.ItemBitmap[3].miYpos = 354;

            mudfUserBgVideoManageFunctionMenu.ItemBitmap[4] = new BitmapItem();
            mudfUserBgVideoManageFunctionMenu.ItemBitmap[4].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.user_bgvideo_manage_function_item4_0, (int) (mSurfaceViewWidth * 0.2193f), iBitmapHeight, true);
            mudfUserBgVideoManageFunctionMenu.ItemBitmap[4].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.user_bgvideo_manage_function_item4_1, (int) (mSurfaceViewWidth * 0.2193f), iBitmapHeight, true);
            mudfUserBgVideoManageFunctionMenu.ItemBitmap[4].miXpos = 345;
            mudfUserBgVideoManageFunctionMenu.ItemBitmap[4].miYpos = 354;
        } else {
            // 720P
            int iBitmapHeight = (int) (mSurfaceViewHeight * 0.0556f);
            // On a 1280x720 surface the sizes come to 1280*0.2188 = 280 and 720*0.0556 = 40 after
            // truncation. Only the width selects this branch, so the height is still taken from
            // mSurfaceViewHeight and a 1280-wide surface of another height gets different heights.
            mudfUserBgVideoManageFunctionMenu.ItemBitmap[0] = new BitmapItem();
            mudfUserBgVideoManageFunctionMenu.ItemBitmap[0].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_user_bgvideo_manage_function_item1_0, (int) (mSurfaceViewWidth * 0.2188f), iBitmapHeight, true);
            mudfUserBgVideoManageFunctionMenu.ItemBitmap[0].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.h720_user_bgvideo_manage_function_item1_1, (int) (mSurfaceViewWidth * 0.2188f), iBitmapHeight, true);
            mudfUserBgVideoManageFunctionMenu.ItemBitmap[0].miXpos = 229;
            mudfUserBgVideoManageFunctionMenu.ItemBitmap[0].miYpos = 115;

            mudfUserBgVideoManageFunctionMenu.ItemBitmap[1] = new BitmapItem();
            mudfUserBgVideoManageFunctionMenu.ItemBitmap[1].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_user_bgvideo_manage_function_item2_0, (int) (mSurfaceViewWidth * 0.2188f), iBitmapHeight, true);
            mudfUserBgVideoManageFunctionMenu.ItemBitmap[1].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.h720_user_bgvideo_manage_function_item2_1, (int) (mSurfaceViewWidth * 0.2188f), iBitmapHeight, true);
            mudfUserBgVideoManageFunctionMenu.ItemBitmap[1].miXpos = 229;
            mudfUserBgVideoManageFunctionMenu.ItemBitmap[1].miYpos = 170;

            mudfUserBgVideoManageFunctionMenu.ItemBitmap[3] = new BitmapItem();
            mudfUserBgVideoManageFunctionMenu.ItemBitmap[3].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_user_bgvideo_manage_function_item3_0, (int) (mSurfaceViewWidth * 0.2188f), iBitmapHeight, true);
            mudfUserBgVideoManageFunctionMenu.ItemBitmap[3].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.h720_user_bgvideo_manage_function_item3_1, (int) (mSurfaceViewWidth * 0.2188f), iBitmapHeight, true);
            mudfUserBgVideoManageFunctionMenu.ItemBitmap[3].miXpos = 229;
            mudfUserBgVideoManageFunctionMenu.ItemBitmap[3].miYpos = 225;

            mudfUserBgVideoManageFunctionMenu.ItemBitmap[4] = new BitmapItem();
            mudfUserBgVideoManageFunctionMenu.ItemBitmap[4].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_user_bgvideo_manage_function_item4_0, (int) (mSurfaceViewWidth * 0.2188f), iBitmapHeight, true);
            mudfUserBgVideoManageFunctionMenu.ItemBitmap[4].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.h720_user_bgvideo_manage_function_item4_1, (int) (mSurfaceViewWidth * 0.2188f), iBitmapHeight, true);
            mudfUserBgVideoManageFunctionMenu.ItemBitmap[4].miXpos = 229;
            mudfUserBgVideoManageFunctionMenu.ItemBitmap[4].miYpos = 225;
        }
    }

    /**
     * Builds menu 27, which returns to 1: a five-row list whose rows all use the shared song-list
     * row images. Each row also gets its own DisplayRecordContent, sized to the row image, and a
     * new SongRecord. mbitmapSongListItemBg, mbitmapKaraokeMenuBgPNG and mudfUserBgVideoManageMenu
     * must already exist, or a NullPointerException is thrown. The manage menu also needs at least
     * three IconBitmap entries, or indexing fails.
     */
    private void InitMenuDataOfUserBgVideoBrowserMenu() {
        int iX, i, iY, iBitmapWidth, iBitmapHeight, iOneThirdWidth, oneItemOffsetY;

        mudfUserBgVideoBrowserMenu = new KaraokeMenuInfo();

        mudfUserBgVideoBrowserMenu.TitleString = "自建背景影片";
        mudfUserBgVideoBrowserMenu.MenuID = 27;
        mudfUserBgVideoBrowserMenu.ReturnMenuID = 1;

        mudfUserBgVideoBrowserMenu.MenuPaint = new Paint();
        mudfUserBgVideoBrowserMenu.MenuPaint.setAntiAlias(true);

        iBitmapWidth = mbitmapSongListItemBg.mbitmapNormal.getWidth();
        iBitmapHeight = mbitmapSongListItemBg.mbitmapNormal.getHeight();

        // center the list items horizontally on the menu background
        iOneThirdWidth = (mbitmapKaraokeMenuBgPNG.getWidth() - iBitmapWidth + 1) >> 1;

        // Adding 1 before the shift by one rounds an odd difference up: a 1001-wide background and
        // a 600-wide row give (1001-600+1)>>1 = 201. Non-1280 surfaces start the list at y 100
        // with a 4-pixel gap; the 1280 layout starts at y 70 with a 6-pixel gap.
        if (mSurfaceViewWidth != 1280) {
            iY = 100;
            oneItemOffsetY = iBitmapHeight + 4;
        } else {
            iY = 70;
            oneItemOffsetY = iBitmapHeight + 6;
        }
        iX = 0;

        mudfUserBgVideoBrowserMenu.ItemBitmap = new BitmapItem[5];
        mudfUserBgVideoBrowserMenu.ItemContent = new DisplayRecordContent[5];
        mudfUserBgVideoBrowserMenu.Record = new SongRecord[5];
        for (i = 0; i < 5; i++) {
            mudfUserBgVideoBrowserMenu.ItemBitmap[i] = new BitmapItem();
            mudfUserBgVideoBrowserMenu.ItemBitmap[i].miXpos = iX + iOneThirdWidth;
            // Rows stack downward. With a 50-pixel row on a non-1280 surface the step is 54,
            // giving y = 100, 154, 208, 262, 316.
            mudfUserBgVideoBrowserMenu.ItemBitmap[i].miYpos = iY + i * oneItemOffsetY;
            mudfUserBgVideoBrowserMenu.ItemBitmap[i].mbitmapNormal = mbitmapSongListItemBg.mbitmapNormal;
            mudfUserBgVideoBrowserMenu.ItemBitmap[i].mbitmapHighLight = mbitmapSongListItemBg.mbitmapHighLight;
            mudfUserBgVideoBrowserMenu.ItemContent[i] = new DisplayRecordContent(mbitmapSongListItemBg.mbitmapNormal.getWidth(), mbitmapSongListItemBg.mbitmapNormal.getHeight());

            mudfUserBgVideoBrowserMenu.Record[i] = new SongRecord();
        }

        mudfUserBgVideoBrowserMenu.IconBitmap = new BitmapItem[3];
        // These are the manage menu's own BitmapItem objects, not new ones, so a change to their
        // position or images shows in both menus.
        mudfUserBgVideoBrowserMenu.IconBitmap[0] = mudfUserBgVideoManageMenu.IconBitmap[0];
        mudfUserBgVideoBrowserMenu.IconBitmap[1] = mudfUserBgVideoManageMenu.IconBitmap[1];
        mudfUserBgVideoBrowserMenu.IconBitmap[2] = mudfUserBgVideoManageMenu.IconBitmap[2];
    }

    /**
     * Builds menu 28, which returns to 16, with the same five-row list layout as the browser menu,
     * except that the first row sits at y 110 on non-1280 surfaces. No IconBitmap array is set
     * here. The same preconditions on the row and background bitmaps apply.
     */
    private void InitMenuDataOfUserSongManageMenu() {
        int iX, i, iY, iBitmapWidth, iBitmapHeight, iOneThirdWidth, oneItemOffsetY;

        mudfUserSongManageMenu = new KaraokeMenuInfo();

        mudfUserSongManageMenu.TitleString = "自錄歌曲管理";
        mudfUserSongManageMenu.MenuID = 28;
        mudfUserSongManageMenu.ReturnMenuID = 16;

        mudfUserSongManageMenu.MenuPaint = new Paint();
        mudfUserSongManageMenu.MenuPaint.setAntiAlias(true);

        iBitmapWidth = mbitmapSongListItemBg.mbitmapNormal.getWidth();
        iBitmapHeight = mbitmapSongListItemBg.mbitmapNormal.getHeight();

        // center the list items horizontally on the menu background
        iOneThirdWidth = (mbitmapKaraokeMenuBgPNG.getWidth() - iBitmapWidth + 1) >> 1;
        if (mSurfaceViewWidth != 1280) {
            iY = 110;
            oneItemOffsetY = iBitmapHeight + 4;
        } else {
            iY = 70;
            oneItemOffsetY = iBitmapHeight + 6;
        }
        iX = 0;

        mudfUserSongManageMenu.ItemBitmap = new BitmapItem[5];
        mudfUserSongManageMenu.ItemContent = new DisplayRecordContent[5];
        mudfUserSongManageMenu.Record = new SongRecord[5];
        for (i = 0; i < 5; i++) {
            mudfUserSongManageMenu.ItemBitmap[i] = new BitmapItem();
            mudfUserSongManageMenu.ItemBitmap[i].miXpos = iX + iOneThirdWidth;
            mudfUserSongManageMenu.ItemBitmap[i].miYpos = iY + i * oneItemOffsetY;
            mudfUserSongManageMenu.ItemBitmap[i].mbitmapNormal = mbitmapSongListItemBg.mbitmapNormal;
            mudfUserSongManageMenu.ItemBitmap[i].mbitmapHighLight = mbitmapSongListItemBg.mbitmapHighLight;
            mudfUserSongManageMenu.ItemContent[i] = new DisplayRecordContent(mbitmapSongListItemBg.mbitmapNormal.getWidth(), mbitmapSongListItemBg.mbitmapNormal.getHeight());

            mudfUserSongManageMenu.Record[i] = new SongRecord();
        }
    }


    /**
     * Builds menu 29, which returns to menu 28 built above, in a six-slot array with slots 1 and 2
     * set to null. Slots 0 and 3 reuse the images from slots 0 and 3 of menu 26, so
     * InitMenuDataOfUserBgVideoManageFunctionMenu must run first. Slots 4 and 5 load their own
     * images at the same computed size as menu 26's buttons.
     */
    private void InitMenuDataOfUserSongManageFunctionMenu() {
        mudfUserSongManageFunctionMenu = new KaraokeMenuInfo();
        mudfUserSongManageFunctionMenu.MenuID = 29;
        mudfUserSongManageFunctionMenu.ReturnMenuID = 28;
        mudfUserSongManageFunctionMenu.ItemBitmap = new BitmapItem[6];

        if (mSurfaceViewWidth != 1280) {
            int iBitmapWidth, iBitmapHeight;
            iBitmapWidth = (int) (mSurfaceViewWidth * 0.2193f);
            iBitmapHeight = (int) (mSurfaceViewHeight * 0.0565f);

            mudfUserSongManageFunctionMenu.ItemBitmap[0] = new BitmapItem();
            mudfUserSongManageFunctionMenu.ItemBitmap[0].miXpos = 345;
            mudfUserSongManageFunctionMenu.ItemBitmap[0].miYpos = 154;
            // Only the Bitmap references are shared; the BitmapItem itself is new, so its position
            // is set independently of menu 26's entry.
            mudfUserSongManageFunctionMenu.ItemBitmap[0].mbitmapNormal = mudfUserBgVideoManageFunctionMenu.ItemBitmap[0].mbitmapNormal;
            mudfUserSongManageFunctionMenu.ItemBitmap[0].mbitmapHighLight = mudfUserBgVideoManageFunctionMenu.ItemBitmap[0].mbitmapHighLight;

            // Any loop over this array meets null at slots 1 and 2 and has to check before
            // dereferencing.
            mudfUserSongManageFunctionMenu.ItemBitmap[1] = null;
            mudfUserSongManageFunctionMenu.ItemBitmap[2] = null;

            mudfUserSongManageFunctionMenu.ItemBitmap[3] = new BitmapItem();
            mudfUserSongManageFunctionMenu.ItemBitmap[3].miXpos = 345;
            mudfUserSongManageFunctionMenu.ItemBitmap[3].miYpos = 254;
            mudfUserSongManageFunctionMenu.ItemBitmap[3].mbitmapNormal = mudfUserBgVideoManageFunctionMenu.ItemBitmap[3].mbitmapNormal;
            mudfUserSongManageFunctionMenu.ItemBitmap[3].mbitmapHighLight = mudfUserBgVideoManageFunctionMenu.ItemBitmap[3].mbitmapHighLight;

            mudfUserSongManageFunctionMenu.ItemBitmap[4] = new BitmapItem();
            mudfUserSongManageFunctionMenu.ItemBitmap[4].miXpos = 345;
            mudfUserSongManageFunctionMenu.ItemBitmap[4].miYpos = 254;
            mudfUserSongManageFunctionMenu.ItemBitmap[4].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.user_song_manage_function_item2_0, iBitmapWidth, iBitmapHeight, true);
            mudfUserSongManageFunctionMenu.ItemBitmap[4].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.user_song_manage_function_item2_1, iBitmapWidth, iBitmapHeight, true);

            mudfUserSongManageFunctionMenu.ItemBitmap[5] = new BitmapItem();
            mudfUserSongManageFunctionMenu.ItemBitmap[5].miXpos = 345;
            mudfUserSongManageFunctionMenu.ItemBitmap[5].miYpos = 354;
            mudfUserSongManageFunctionMenu.ItemBitmap[5].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.user_song_manage_function_item4_0, iBitmapWidth, iBitmapHeight, true);
            mudfUserSongManageFunctionMenu.ItemBitmap[5].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.user_song_manage_function_item4_1, iBitmapWidth, iBitmapHeight, true);
        } else {
            // 720P
            int iBitmapWidth, iBitmapHeight;
            // For 1280x720 this gives 280 by 40 pixels, the same factors menu 26 uses, so borrowed
            // and newly loaded images come out at one size.
            iBitmapWidth = (int) (mSurfaceViewWidth * 0.2188f);
            iBitmapHeight = (int) (mSurfaceViewHeight * 0.0556f);

            mudfUserSongManageFunctionMenu.ItemBitmap[0] = new BitmapItem();
            mudfUserSongManageFunctionMenu.ItemBitmap[0].miXpos = 229;
            mudfUserSongManageFunctionMenu.ItemBitmap[0].miYpos = 115;
            mudfUserSongManageFunctionMenu.ItemBitmap[0].mbitmapNormal = mudfUserBgVideoManageFunctionMenu.ItemBitmap[0].mbitmapNormal;
            mudfUserSongManageFunctionMenu.ItemBitmap[0].mbitmapHighLight = mudfUserBgVideoManageFunctionMenu.ItemBitmap[0].mbitmapHighLight;

            mudfUserSongManageFunctionMenu.ItemBitmap[1] = null;
            mudfUserSongManageFunctionMenu.ItemBitmap[2] = null;

            mudfUserSongManageFunctionMenu.ItemBitmap[3] = new BitmapItem();
            mudfUserSongManageFunctionMenu.ItemBitmap[3].miXpos = 229;
            mudfUserSongManageFunctionMenu.ItemBitmap[3].miYpos = 170;
            mudfUserSongManageFunctionMenu.ItemBitmap[3].mbitmapNormal = mudfUserBgVideoManageFunctionMenu.ItemBitmap[3].mbitmapNormal;
            mudfUserSongManageFunctionMenu.ItemBitmap[3].mbitmapHighLight = mudfUserBgVideoManageFunctionMenu.ItemBitmap[3].mbitmapHighLight;

            mudfUserSongManageFunctionMenu.ItemBitmap[4] = new BitmapItem();
            mudfUserSongManageFunctionMenu.ItemBitmap[4].miXpos = 229;
            mudfUserSongManageFunctionMenu.ItemBitmap[4].miYpos = 170;
            mudfUserSongManageFunctionMenu.ItemBitmap[4].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_user_song_manage_function_item2_0, iBitmapWidth, iBitmapHeight, true);
            mudfUserSongManageFunctionMenu.ItemBitmap[4].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.h720_user_song_manage_function_item2_1, iBitmapWidth, iBitmapHeight, true);

            mudfUserSongManageFunctionMenu.ItemBitmap[5] = new BitmapItem();
            mudfUserSongManageFunctionMenu.ItemBitmap[5].miXpos = 229;
            mudfUserSongManageFunctionMenu.ItemBitmap[5].miYpos = 225;
            mudfUserSongManageFunctionMenu.ItemBitmap[5].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_user_song_manage_function_item4_0, iBitmapWidth, iBitmapHeight, true);
            mudfUserSongManageFunctionMenu.ItemBitmap[5].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.h720_user_song_manage_function_item4_1, iBitmapWidth, iBitmapHeight, true);
        }
    }

}

/*
 * Builds the layout of a remote-control style menu: a grid of buttons, each with a normal and a
 * highlighted bitmap, plus alternative icons that share one grid slot. The surface width picks
 * which bitmap set and target size are loaded. Item positions are derived from the first bitmap's
 * size, and the whole menu is then centred over the background bitmap.
 * InitMenuDataOfSoftwareRemoteControl reads mEnterMainMenuButton, mbitmapKaraokeMenuBgPNG and
 * mWebControllerURI, so all three must be loaded before it runs, or it throws a
 * NullPointerException.
 */
package com.Pelrotix.Pelrotix.ui.menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.Pelrotix.Pelrotix.CONFIG;
import com.Pelrotix.Pelrotix.Karaoke;
import com.Pelrotix.Pelrotix.R;

/**
 * A surface view whose fields hold the bitmaps and layout data that menu setup reads and fills in.
 */
public class KaraokeMenu extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    /**
     * Only its highlighted bitmap's height is used here: it is added to the menu height, so that
     * bitmap must exist before the menu is initialised.
     */
    private BitmapItem mEnterMainMenuButton;
    /**
     * A value of 1280 selects the h720 bitmap set at 190x67, and 1920 selects a 1.5 scale for the
     * web controller icon. Any other width uses the 286x101 set and a 1.2 scale.
     */
    private int mSurfaceViewWidth;
    /**
     * Source image that is scaled into IconBitmap[0]'s highlighted bitmap at the end of menu
     * setup.
     */
    private Bitmap mWebControllerURI;
    /**
     * Its width and height are the area the menu is centred within.
     */
    private Bitmap mbitmapKaraokeMenuBgPNG;
    /**
     * Stays null until InitMenuDataOfSoftwareRemoteControl replaces it with a fully laid-out menu.
     */
    private KaraokeMenuInfo mudfSoftwareRemoteControlMenu = null;
    /**
     * Karaoke_Menu_X and Karaoke_Menu_Y give the top-left of the background area, and the centring
     * offsets are added to them.
     */
    private int Karaoke_Menu_X = 265;
    private int Karaoke_Menu_Y = 87;
    private Context mContext;

    /**
     * One drawable menu entry: a bitmap for each state plus a top-left position measured from the
     * menu's own origin.
     */
    private class BitmapItem {
        public Bitmap mbitmapHighLight = null;
        public Bitmap mbitmapNormal = null;
        public int miXpos = 0;
        public int miYpos = 0;

        /**
         * Recycles each bitmap and then clears the reference, so calling it again does nothing.
         * Both fields are null afterwards.
         */
        public void Release() {
            if (null != this.mbitmapHighLight) {
                this.mbitmapHighLight.recycle();
                this.mbitmapHighLight = null;
            }
            if (null != this.mbitmapNormal) {
                this.mbitmapNormal.recycle();
                this.mbitmapNormal = null;
            }
        }
    }

    /**
     * Fills a new KaraokeMenuInfo in three steps: grid size, then per-slot bitmaps for the current
     * resolution, then positions and the menu's size and placement. Any earlier menu object is
     * simply replaced and its bitmaps are not released here.
     */
    private void InitMenuDataOfSoftwareRemoteControl() {
        Karaoke appc = (Karaoke) this.mContext.getApplicationContext();
        this.mudfSoftwareRemoteControlMenu = new KaraokeMenuInfo();
        this.mudfSoftwareRemoteControlMenu.MenuID = 20;
        this.mudfSoftwareRemoteControlMenu.Xboundary = 2;
        // Xboundary and Yboundary are the highest column and row indices, so the grid has 3
        // columns and either 4 rows (3 when CONFIG.isRocktekG1() is true) or 3 rows.
        this.mudfSoftwareRemoteControlMenu.Yboundary = CONFIG.isRocktekG1() ? (3) : (2);

        // Example: 3 columns times 4 rows gives 12 items, and 3 columns times 3 rows gives 9.
        this.mudfSoftwareRemoteControlMenu.ItemsOnMenu = (this.mudfSoftwareRemoteControlMenu.Xboundary + 1) * (this.mudfSoftwareRemoteControlMenu.Yboundary + 1);
        this.mudfSoftwareRemoteControlMenu.ReturnMenuID = 1;
        this.mudfSoftwareRemoteControlMenu.MenuPaint = new Paint();
        this.mudfSoftwareRemoteControlMenu.MenuPaint.setAntiAlias(true);

        // Sized for the largest grid (12 slots). With only 3 rows, slots 9 to 11 still get
        // bitmaps, but the layout loop below never sets their positions, so they stay at 0,0.
        this.mudfSoftwareRemoteControlMenu.ItemBitmap = new BitmapItem[12];
        for (int i = 0; i < this.mudfSoftwareRemoteControlMenu.ItemBitmap.length; i++) {
            this.mudfSoftwareRemoteControlMenu.ItemBitmap[i] = new BitmapItem();
        }

        // Index 0 is filled from mWebControllerURI at the end of this method. Indices 1 to 3 are
        // the alternative bitmaps for slot 4.
        this.mudfSoftwareRemoteControlMenu.IconBitmap = new BitmapItem[4];
        for (int i = 0; i < this.mudfSoftwareRemoteControlMenu.IconBitmap.length; i++) {
            this.mudfSoftwareRemoteControlMenu.IconBitmap[i] = new BitmapItem();
        }

        int tempItemWPos;
        int tempItemHPos;
        int howManyItemsX;
        int howManyItemsY;
        // Each slot's bitmaps are named after their column and row (xNyM), and a trailing 0 or 1
        // marks the normal or highlighted state. Slot index equals row * 3 + column.
        if (mSurfaceViewWidth != 1280) {
            this.mudfSoftwareRemoteControlMenu.ItemBitmap[0].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.software_remote_control_menu_x0y0_0, 286, 101, true);

            this.mudfSoftwareRemoteControlMenu.ItemBitmap[0].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.software_remote_control_menu_x0y0_1, 286, 101, true);

            this.mudfSoftwareRemoteControlMenu.ItemBitmap[1].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.software_remote_control_menu_x1y0_0, 286, 101, true);
            this.mudfSoftwareRemoteControlMenu.ItemBitmap[1].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.software_remote_control_menu_x1y0_1, 286, 101, true);

            this.mudfSoftwareRemoteControlMenu.ItemBitmap[2].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.software_remote_control_menu_x2y0_0, 286, 101, true);
            this.mudfSoftwareRemoteControlMenu.ItemBitmap[2].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.software_remote_control_menu_x2y0_1, 286, 101, true);


            this.mudfSoftwareRemoteControlMenu.ItemBitmap[3].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.software_remote_control_menu_x0y1_0, 286, 101, true);
            this.mudfSoftwareRemoteControlMenu.ItemBitmap[3].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.software_remote_control_menu_x0y1_1, 286, 101, true);


            // slot 4 is drawn from IconBitmap[1..3] (pause / resume / play)
            this.mudfSoftwareRemoteControlMenu.ItemBitmap[4].mbitmapNormal = null;
            this.mudfSoftwareRemoteControlMenu.ItemBitmap[4].mbitmapHighLight = null;

            this.mudfSoftwareRemoteControlMenu.ItemBitmap[5].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.software_remote_control_menu_x2y1_0, 286, 101, true);
            this.mudfSoftwareRemoteControlMenu.ItemBitmap[5].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.software_remote_control_menu_x2y1_1, 286, 101, true);

            this.mudfSoftwareRemoteControlMenu.ItemBitmap[6].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.software_remote_control_menu_x0y2_0, 286, 101, true);
            this.mudfSoftwareRemoteControlMenu.ItemBitmap[6].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.software_remote_control_menu_x0y2_1, 286, 101, true);

            this.mudfSoftwareRemoteControlMenu.ItemBitmap[7].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.software_remote_control_menu_x1y2_0, 286, 101, true);
            this.mudfSoftwareRemoteControlMenu.ItemBitmap[7].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.software_remote_control_menu_x1y2_1, 286, 101, true);

            this.mudfSoftwareRemoteControlMenu.ItemBitmap[8].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.software_remote_control_menu_x2y2_0, 286, 101, true);
            this.mudfSoftwareRemoteControlMenu.ItemBitmap[8].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.software_remote_control_menu_x2y2_1, 286, 101, true);

            this.mudfSoftwareRemoteControlMenu.ItemBitmap[9].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.software_remote_control_menu_x0y3_0, 286, 101, true);
            this.mudfSoftwareRemoteControlMenu.ItemBitmap[9].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.software_remote_control_menu_x0y3_1, 286, 101, true);

            this.mudfSoftwareRemoteControlMenu.ItemBitmap[10].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.software_remote_control_menu_x1y3_0, 286, 101, true);
            this.mudfSoftwareRemoteControlMenu.ItemBitmap[10].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.software_remote_control_menu_x1y3_1, 286, 101, true);

            this.mudfSoftwareRemoteControlMenu.ItemBitmap[11].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.software_remote_control_menu_x2y3_0, 286, 101, true);
            this.mudfSoftwareRemoteControlMenu.ItemBitmap[11].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.software_remote_control_menu_x2y3_1, 286, 101, true);


            // Requested at the same size as the grid items so that any of them fills slot 4
            // exactly.
            this.mudfSoftwareRemoteControlMenu.IconBitmap[1].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.software_remote_control_menu_x1y1_pause_0, 286, 101, true);
            this.mudfSoftwareRemoteControlMenu.IconBitmap[1].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.software_remote_control_menu_x1y1_pause_1, 286, 101, true);

            this.mudfSoftwareRemoteControlMenu.IconBitmap[2].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.software_remote_control_menu_x1y1_resume_0, 286, 101, true);
            this.mudfSoftwareRemoteControlMenu.IconBitmap[2].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.software_remote_control_menu_x1y1_resume_1, 286, 101, true);

            this.mudfSoftwareRemoteControlMenu.IconBitmap[3].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.software_remote_control_menu_x1y1_play_0, 286, 101, true);
            this.mudfSoftwareRemoteControlMenu.IconBitmap[3].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.software_remote_control_menu_x1y1_play_1, 286, 101, true);

            // Column pitch is the item width plus a 10 pixel gap. Row pitch starts as the item
            // height, and the 8 pixel row gap is added after the branch.
            tempItemWPos = this.mudfSoftwareRemoteControlMenu.ItemBitmap[0].mbitmapNormal.getWidth() + 10;
            tempItemHPos = this.mudfSoftwareRemoteControlMenu.ItemBitmap[0].mbitmapNormal.getHeight();
        } else {
            this.mudfSoftwareRemoteControlMenu.ItemBitmap[0].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_software_remote_control_menu_x0y0_0, 190, 67, true);
            this.mudfSoftwareRemoteControlMenu.ItemBitmap[0].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.h720_software_remote_control_menu_x0y0_1, 190, 67, true);

            this.mudfSoftwareRemoteControlMenu.ItemBitmap[1].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_software_remote_control_menu_x1y0_0, 190, 67, true);
            this.mudfSoftwareRemoteControlMenu.ItemBitmap[1].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.h720_software_remote_control_menu_x1y0_1, 190, 67, true);

            this.mudfSoftwareRemoteControlMenu.ItemBitmap[2].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_software_remote_control_menu_x2y0_0, 190, 67, true);
            this.mudfSoftwareRemoteControlMenu.ItemBitmap[2].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.h720_software_remote_control_menu_x2y0_1, 190, 67, true);


            this.mudfSoftwareRemoteControlMenu.ItemBitmap[3].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_software_remote_control_menu_x0y1_0, 190, 67, true);
            this.mudfSoftwareRemoteControlMenu.ItemBitmap[3].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.h720_software_remote_control_menu_x0y1_1, 190, 67, true);


            // slot 4 is drawn from IconBitmap[1..3] (pause / resume / play)
            this.mudfSoftwareRemoteControlMenu.ItemBitmap[4].mbitmapNormal = null;
            this.mudfSoftwareRemoteControlMenu.ItemBitmap[4].mbitmapHighLight = null;

            this.mudfSoftwareRemoteControlMenu.ItemBitmap[5].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_software_remote_control_menu_x2y1_0, 190, 67, true);
            this.mudfSoftwareRemoteControlMenu.ItemBitmap[5].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.h720_software_remote_control_menu_x2y1_1, 190, 67, true);

            this.mudfSoftwareRemoteControlMenu.ItemBitmap[6].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_software_remote_control_menu_x0y2_0, 190, 67, true);
            this.mudfSoftwareRemoteControlMenu.ItemBitmap[6].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.h720_software_remote_control_menu_x0y2_1, 190, 67, true);

            this.mudfSoftwareRemoteControlMenu.ItemBitmap[7].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_software_remote_control_menu_x1y2_0, 190, 67, true);
            this.mudfSoftwareRemoteControlMenu.ItemBitmap[7].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.h720_software_remote_control_menu_x1y2_1, 190, 67, true);

            this.mudfSoftwareRemoteControlMenu.ItemBitmap[8].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_software_remote_control_menu_x2y2_0, 190, 67, true);
            this.mudfSoftwareRemoteControlMenu.ItemBitmap[8].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.h720_software_remote_control_menu_x2y2_1, 190, 67, true);

            this.mudfSoftwareRemoteControlMenu.ItemBitmap[9].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_software_remote_control_menu_x0y3_0, 190, 67, true);
            this.mudfSoftwareRemoteControlMenu.ItemBitmap[9].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.h720_software_remote_control_menu_x0y3_1, 190, 67, true);

            this.mudfSoftwareRemoteControlMenu.ItemBitmap[10].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_software_remote_control_menu_x1y3_0, 190, 67, true);
            this.mudfSoftwareRemoteControlMenu.ItemBitmap[10].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.h720_software_remote_control_menu_x1y3_1, 190, 67, true);

            this.mudfSoftwareRemoteControlMenu.ItemBitmap[11].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_software_remote_control_menu_x2y3_0, 190, 67, true);
            this.mudfSoftwareRemoteControlMenu.ItemBitmap[11].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.h720_software_remote_control_menu_x2y3_1, 190, 67, true);


            this.mudfSoftwareRemoteControlMenu.IconBitmap[1].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_software_remote_control_menu_x1y1_pause_0, 190, 67, true);
            this.mudfSoftwareRemoteControlMenu.IconBitmap[1].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.h720_software_remote_control_menu_x1y1_pause_1, 190, 67, true);

            this.mudfSoftwareRemoteControlMenu.IconBitmap[2].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_software_remote_control_menu_x1y1_resume_0, 190, 67, true);
            this.mudfSoftwareRemoteControlMenu.IconBitmap[2].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.h720_software_remote_control_menu_x1y1_resume_1, 190, 67, true);

            this.mudfSoftwareRemoteControlMenu.IconBitmap[3].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_software_remote_control_menu_x1y1_play_0, 190, 67, true);
            this.mudfSoftwareRemoteControlMenu.IconBitmap[3].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.h720_software_remote_control_menu_x1y1_play_1, 190, 67, true);

            // Same pitch rule as the other branch, now based on the smaller bitmap set.
            tempItemWPos = this.mudfSoftwareRemoteControlMenu.ItemBitmap[0].mbitmapNormal.getWidth() + 10;
            tempItemHPos = this.mudfSoftwareRemoteControlMenu.ItemBitmap[0].mbitmapNormal.getHeight();
        }
        // Applied once for both resolutions, so the vertical gap is 8 pixels whatever the bitmap
        // size.
        tempItemHPos += 8;
        howManyItemsX = this.mudfSoftwareRemoteControlMenu.Xboundary + 1;
        howManyItemsY = this.mudfSoftwareRemoteControlMenu.Yboundary + 1;
        // Row-major walk: j * howManyItemsX + i matches the xNyM naming, so x1y2 lands in slot 7.
        for (int j = 0; j < howManyItemsY; j++) {
            for (int i = 0; i < howManyItemsX; i++) {
                // Items start 15 pixels in from the left and 25 from the top. Example with a
                // 286x101 bitmap: pitches are 296 and 109, so column 2 is at x = 15 + 2*296 = 607
                // and row 3 is at y = 25 + 3*109 = 352.
                this.mudfSoftwareRemoteControlMenu.ItemBitmap[j * howManyItemsX + i].miXpos = 15 + i * tempItemWPos;
                this.mudfSoftwareRemoteControlMenu.ItemBitmap[j * howManyItemsX + i].miYpos = 25 + j * tempItemHPos;
            }
        }
        // All three alternative icons take slot 4's position (column 1, row 1), which must already
        // be set by the loop above.
        this.mudfSoftwareRemoteControlMenu.IconBitmap[1].miXpos = this.mudfSoftwareRemoteControlMenu.ItemBitmap[4].miXpos;
        this.mudfSoftwareRemoteControlMenu.IconBitmap[1].miYpos = this.mudfSoftwareRemoteControlMenu.ItemBitmap[4].miYpos;

        this.mudfSoftwareRemoteControlMenu.IconBitmap[2].miXpos = this.mudfSoftwareRemoteControlMenu.ItemBitmap[4].miXpos;
        this.mudfSoftwareRemoteControlMenu.IconBitmap[2].miYpos = this.mudfSoftwareRemoteControlMenu.ItemBitmap[4].miYpos;

        this.mudfSoftwareRemoteControlMenu.IconBitmap[3].miXpos = this.mudfSoftwareRemoteControlMenu.ItemBitmap[4].miXpos;
        this.mudfSoftwareRemoteControlMenu.IconBitmap[3].miYpos = this.mudfSoftwareRemoteControlMenu.ItemBitmap[4].miYpos;
        int tempMenuWidthPos;
        int tempMenuHeightPos;
        // The menu width is three item widths, 30 pixels of margin (15 on each side), and 10
        // pixels for each of the 2 inner gaps. Example: 3*286 + 30 + 20 = 908.
        tempMenuWidthPos = this.mudfSoftwareRemoteControlMenu.ItemBitmap[0].mbitmapNormal.getWidth() * (this.mudfSoftwareRemoteControlMenu.Xboundary + 1) +
                30 + this.mudfSoftwareRemoteControlMenu.Xboundary * 10;

        // The menu height is the row heights, a 50 pixel margin, 8 pixels per inner row gap, and
        // the main-menu button's height. Example with 4 rows of 101 and a 60 pixel button: 404 +
        // 50 + 24 + 60 = 538.
        tempMenuHeightPos = this.mudfSoftwareRemoteControlMenu.ItemBitmap[0].mbitmapNormal.getHeight() * (this.mudfSoftwareRemoteControlMenu.Yboundary + 1) +
                50 + this.mudfSoftwareRemoteControlMenu.Yboundary * 8 + this.mEnterMainMenuButton.mbitmapHighLight.getHeight();
        this.mudfSoftwareRemoteControlMenu.Width = tempMenuWidthPos;
        this.mudfSoftwareRemoteControlMenu.Height = tempMenuHeightPos;

        // Integer division, where the +1 rounds an odd leftover up. Example: a 1000 wide
        // background and a 908 wide menu give (1000 - 908 + 1) / 2 = 46, so Xpos is 265 + 46 =
        // 311. If the menu is larger than the background, the offset goes negative and the menu
        // starts left of or above the origin.
        this.mudfSoftwareRemoteControlMenu.Xpos = Karaoke_Menu_X + (mbitmapKaraokeMenuBgPNG.getWidth() - tempMenuWidthPos + 1) / 2;
        this.mudfSoftwareRemoteControlMenu.Ypos = Karaoke_Menu_Y + (mbitmapKaraokeMenuBgPNG.getHeight() - tempMenuHeightPos + 1) / 2;

        tempMenuHeightPos = this.mudfSoftwareRemoteControlMenu.Height;

        Matrix mWebMatrix = new Matrix();
        float fs;
        // Only a width of exactly 1920 gets the larger factor. Every other width, including 1280,
        // uses 1.2.
        if (mSurfaceViewWidth == 1920)
            fs = 1.5f;
        else
            fs = 1.2f;
        // The same factor on both axes keeps the icon's aspect ratio.
        mWebMatrix.postScale(fs, fs);
        // Creates a scaled copy of the whole source with filtering on. For example, a 100x80
        // source at 1.5 gives 150x120. Only the highlighted bitmap is set, so IconBitmap[0]'s
        // normal bitmap and position stay at their defaults of null and 0,0.
        this.mudfSoftwareRemoteControlMenu.IconBitmap[0].mbitmapHighLight = Bitmap.createBitmap(mWebControllerURI, 0, 0, mWebControllerURI.getWidth(),
                mWebControllerURI.getHeight(), mWebMatrix, true);
    }
}

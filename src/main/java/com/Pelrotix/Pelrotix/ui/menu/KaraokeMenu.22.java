/*
 * Builds the display data for a song-list menu drawn on a SurfaceView: eleven icon bitmap pairs
 * and five list rows, all sized and placed from the surface dimensions. InitMenuDataOfSongListMenu
 * reads mSurfaceViewWidth, mSurfaceViewHeight, mbitmapKaraokeMenuBgPNG and mbitmapSongListItemBg,
 * so all four must be set before it runs, and it writes everything into mudfSongListMenu. A
 * surface exactly 1280 wide gets its own set of resources and layout rules, and every other width
 * shares a second set. Each BitmapItem pairs a normal and a highlighted bitmap with a draw
 * position and can recycle both through Release.
 */
package com.Pelrotix.Pelrotix.ui.menu;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.database.SongRecord;

public class KaraokeMenu extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    /**
     * Menu model filled by InitMenuDataOfSongListMenu; it is replaced by a new instance on every
     * call, not updated in place.
     */
    private KaraokeMenuInfo mudfSongListMenu;
    /**
     * Menu background whose width is used to centre the list rows horizontally; it must be loaded
     * before the menu data is built.
     */
    private Bitmap mbitmapKaraokeMenuBgPNG;
    /**
     * Row background pair; every list row references these same two bitmaps, and their size drives
     * row spacing, row x position and, at width 1280, icon vertical centring.
     */
    private BitmapItem mbitmapSongListItemBg;


    /**
     * Surface size in pixels; the icon sizes are fractions of these values, so they must hold the
     * real surface size before the menu is built.
     */
    private int mSurfaceViewHeight;
    private int mSurfaceViewWidth;

    // A normal/highlighted bitmap pair together with its draw position
    private class BitmapItem {
        public Bitmap mbitmapHighLight = null;
        public Bitmap mbitmapNormal = null;
        public int miXpos = 0;
        public int miYpos = 0;

        BitmapItem() {
        }

        /**
         * Each bitmap is recycled at most once, because its field is nulled right after recycle(),
         * so calling Release again does nothing. The list rows hold references to the shared row
         * background bitmaps, so Release on any row or on mbitmapSongListItemBg recycles the
         * bitmaps for all of them.
         */
        public void Release() {
            Bitmap highLight = this.mbitmapHighLight;
            if (highLight != null) {
                highLight.recycle();
                this.mbitmapHighLight = null;
            }
            Bitmap normal = this.mbitmapNormal;
            if (normal != null) {
                normal.recycle();
                this.mbitmapNormal = null;
            }
        }
    }


    /**
     * Fills mudfSongListMenu with a new paint, eleven icon items and five row slots. The icon set
     * and every layout constant depend on whether the surface width is exactly 1280. Each row's x,
     * start y and vertical step come from the branch that ran, and the shared loop at the end uses
     * them.
     */
    private void InitMenuDataOfSongListMenu() {

        mudfSongListMenu = new KaraokeMenuInfo();

        mudfSongListMenu.MenuID = 6;
        mudfSongListMenu.ReturnMenuID = 1;

        mudfSongListMenu.MenuPaint = new Paint();
        // Anti-aliasing is turned on for the single paint stored with the menu.
        mudfSongListMenu.MenuPaint.setAntiAlias(true);

        // Both branches fill all eleven slots, indices 0 to 10, so no entry stays null after this
        // method returns.
        mudfSongListMenu.IconBitmap = new BitmapItem[11];

        int startX = 0;
        int startY = 0;
        int advY = 0;

        // Only a width of exactly 1280 takes the else branch. For example, 1920 by 1080 takes this
        // branch and gives icon 0 a target size of (int)(1920*0.0193)=37 by (int)(1080*0.0343)=37.
        // The (int) casts truncate, so small surfaces can give target sizes of zero.
        if (mSurfaceViewWidth != 1280) {
            //ICON
            mudfSongListMenu.IconBitmap[0] = new BitmapItem();
            mudfSongListMenu.IconBitmap[0].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.mv_0, (int) (mSurfaceViewWidth * 0.0193f), (int) (mSurfaceViewHeight * 0.0343f), true);
            mudfSongListMenu.IconBitmap[0].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.mv_1, (int) (mSurfaceViewWidth * 0.0193f), (int) (mSurfaceViewHeight * 0.0343f), true);

            mudfSongListMenu.IconBitmap[1] = new BitmapItem();
            mudfSongListMenu.IconBitmap[1].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.midi_0, (int) (mSurfaceViewWidth * 0.0193f), (int) (mSurfaceViewHeight * 0.0296f), true);
            mudfSongListMenu.IconBitmap[1].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.midi_1, (int) (mSurfaceViewWidth * 0.0193f), (int) (mSurfaceViewHeight * 0.0296f), true);

            mudfSongListMenu.IconBitmap[2] = new BitmapItem();
            mudfSongListMenu.IconBitmap[2].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.guidesing_0, (int) (mSurfaceViewWidth * 0.0109f), (int) (mSurfaceViewHeight * 0.038f), true);
            mudfSongListMenu.IconBitmap[2].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.guidesing_1, (int) (mSurfaceViewWidth * 0.0109f), (int) (mSurfaceViewHeight * 0.038f), true);

            mudfSongListMenu.IconBitmap[3] = new BitmapItem();
            mudfSongListMenu.IconBitmap[3].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.cloud_0, (int) (mSurfaceViewWidth * 0.0208f), (int) (mSurfaceViewHeight * 0.0222f), true);
            mudfSongListMenu.IconBitmap[3].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.cloud_1, (int) (mSurfaceViewWidth * 0.0208f), (int) (mSurfaceViewHeight * 0.0222f), true);

            mudfSongListMenu.IconBitmap[4] = new BitmapItem();
            mudfSongListMenu.IconBitmap[4].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.hd_0, (int) (mSurfaceViewWidth * 0.0208f), (int) (mSurfaceViewHeight * 0.0426f), true);
            mudfSongListMenu.IconBitmap[4].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.hd_1, (int) (mSurfaceViewWidth * 0.0208f), (int) (mSurfaceViewHeight * 0.0426f), true);

            mudfSongListMenu.IconBitmap[5] = new BitmapItem();
            mudfSongListMenu.IconBitmap[5].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.usb_0, (int) (mSurfaceViewWidth * 0.0115f), (int) (mSurfaceViewHeight * 0.0426f), true);
            mudfSongListMenu.IconBitmap[5].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.usb_1, (int) (mSurfaceViewWidth * 0.0115f), (int) (mSurfaceViewHeight * 0.0426f), true);

            mudfSongListMenu.IconBitmap[6] = new BitmapItem();
            mudfSongListMenu.IconBitmap[6].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.user_import_song_0, (int) (mSurfaceViewWidth * 0.0167f), (int) (mSurfaceViewHeight * 0.0426f), true);
            mudfSongListMenu.IconBitmap[6].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.user_import_song_1, (int) (mSurfaceViewWidth * 0.0167f), (int) (mSurfaceViewHeight * 0.0426f), true);

            mudfSongListMenu.IconBitmap[7] = new BitmapItem();
            // In this branch, icons 7 to 9 are decoded at their native resource size and are not
            // scaled to the surface like the other icons.
            mudfSongListMenu.IconBitmap[7].mbitmapNormal = BitmapFactory.decodeResource(getResources(), R.mipmap.vender_online_song_0);
            mudfSongListMenu.IconBitmap[7].mbitmapHighLight = BitmapFactory.decodeResource(getResources(), R.mipmap.vender_online_song_1);

            mudfSongListMenu.IconBitmap[8] = new BitmapItem();
            mudfSongListMenu.IconBitmap[8].mbitmapNormal = BitmapFactory.decodeResource(getResources(), R.mipmap.external_apk_source_0);
            mudfSongListMenu.IconBitmap[8].mbitmapHighLight = BitmapFactory.decodeResource(getResources(), R.mipmap.external_apk_source_1);

            mudfSongListMenu.IconBitmap[9] = new BitmapItem();
            mudfSongListMenu.IconBitmap[9].mbitmapNormal = BitmapFactory.decodeResource(getResources(), R.mipmap.vender_usbdisk_song_0);
            mudfSongListMenu.IconBitmap[9].mbitmapHighLight = BitmapFactory.decodeResource(getResources(), R.mipmap.vender_usbdisk_song_1);


            mudfSongListMenu.IconBitmap[10] = new BitmapItem();
            mudfSongListMenu.IconBitmap[10].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.youtube_source_0, (int) (mSurfaceViewWidth * 0.025f), (int) (mSurfaceViewHeight * 0.0222f), true);
            mudfSongListMenu.IconBitmap[10].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.youtube_source_1, (int) (mSurfaceViewWidth * 0.025f), (int) (mSurfaceViewHeight * 0.0222f), true);

            // The row background size sets the centring and the vertical step between rows.
            int lItemWidth = mbitmapSongListItemBg.mbitmapNormal.getWidth();
            int lItemHeight = mbitmapSongListItemBg.mbitmapNormal.getHeight();
            // Centres the row inside the menu background, and the +1 before the shift rounds an
            // odd gap up. With a background 1000 wide and a row 801 wide, (1000-801+1)>>1 = 100.
            // If the row is wider than the background, the arithmetic shift keeps the result
            // negative.
            startX = ((mbitmapKaraokeMenuBgPNG.getWidth() - lItemWidth + 1) >> 1);
            // Rows start 100 pixels down and are spaced at the row height plus a 4-pixel gap.
            startY = 100;
            advY = lItemHeight + 4;

            // Icons 0 to 2 are placed from the centred startX, while their y values are small
            // fixed numbers that do not involve startY.
            mudfSongListMenu.IconBitmap[0].miXpos = startX + 16;
            mudfSongListMenu.IconBitmap[0].miYpos = 19;

            mudfSongListMenu.IconBitmap[1].miXpos = startX + 18 - 15;
            mudfSongListMenu.IconBitmap[1].miYpos = 21;

            mudfSongListMenu.IconBitmap[2].miXpos = startX + 60;
            mudfSongListMenu.IconBitmap[2].miYpos = 17;

            // Moves startX left by the width of icon 2's highlighted bitmap. The shifted value
            // places icons 3 to 10 and is also the x used for every list row in the loop below, so
            // in this branch the rows sit left of the centred position by that width. Any
            // reordering here moves the rows too.
            startX -= mudfSongListMenu.IconBitmap[2].mbitmapHighLight.getWidth();
            // Icons 3 to 10 use fixed offsets from the shifted startX, each with a further 15
            // subtracted.
            mudfSongListMenu.IconBitmap[3].miXpos = startX + 90 - 15;
            mudfSongListMenu.IconBitmap[3].miYpos = 25;
            mudfSongListMenu.IconBitmap[4].miXpos = startX + 86 - 15;
            mudfSongListMenu.IconBitmap[4].miYpos = 14;
            mudfSongListMenu.IconBitmap[5].miXpos = startX + 95 - 15;
            mudfSongListMenu.IconBitmap[5].miYpos = 14;
            mudfSongListMenu.IconBitmap[6].miXpos = startX + 89 - 15;
            mudfSongListMenu.IconBitmap[6].miYpos = 14;
            mudfSongListMenu.IconBitmap[7].miXpos = startX + 89 - 15;
            mudfSongListMenu.IconBitmap[7].miYpos = 14;
            mudfSongListMenu.IconBitmap[8].miXpos = startX + 86 - 15;
            mudfSongListMenu.IconBitmap[8].miYpos = 14;
            mudfSongListMenu.IconBitmap[9].miXpos = startX + 95 - 15;
            mudfSongListMenu.IconBitmap[9].miYpos = 14;
            mudfSongListMenu.IconBitmap[10].miXpos = startX + 86 - 15;
            mudfSongListMenu.IconBitmap[10].miYpos = 25;
        } else {
            //ICON
            mudfSongListMenu.IconBitmap[0] = new BitmapItem();
            // At width 1280 every icon, including 7 to 9, is scaled from the h720 resources. Most
            // use 0.0195 by 0.0347 of the surface, so 1280 by 720 gives (int)(24.96)=24 by
            // (int)(24.984)=24.
            mudfSongListMenu.IconBitmap[0].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_mv_0, (int) (mSurfaceViewWidth * 0.0195f), (int) (mSurfaceViewHeight * 0.0347f), true);
            mudfSongListMenu.IconBitmap[0].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.h720_mv_1, (int) (mSurfaceViewWidth * 0.0195f), (int) (mSurfaceViewHeight * 0.0347f), true);

            mudfSongListMenu.IconBitmap[1] = new BitmapItem();
            mudfSongListMenu.IconBitmap[1].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_midi_0, (int) (mSurfaceViewWidth * 0.0195f), (int) (mSurfaceViewHeight * 0.0347f), true);
            mudfSongListMenu.IconBitmap[1].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.h720_midi_1, (int) (mSurfaceViewWidth * 0.0195f), (int) (mSurfaceViewHeight * 0.0347f), true);

            mudfSongListMenu.IconBitmap[2] = new BitmapItem();
            mudfSongListMenu.IconBitmap[2].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_guidesing_0, (int) (mSurfaceViewWidth * 0.0156f), (int) (mSurfaceViewHeight * 0.0347f), true);
            mudfSongListMenu.IconBitmap[2].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.h720_guidesing_1, (int) (mSurfaceViewWidth * 0.0156f), (int) (mSurfaceViewHeight * 0.0347f), true);

            mudfSongListMenu.IconBitmap[3] = new BitmapItem();
            mudfSongListMenu.IconBitmap[3].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_cloud_0, (int) (mSurfaceViewWidth * 0.0195f), (int) (mSurfaceViewHeight * 0.0347f), true);
            mudfSongListMenu.IconBitmap[3].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.h720_cloud_1, (int) (mSurfaceViewWidth * 0.0195f), (int) (mSurfaceViewHeight * 0.0347f), true);

            mudfSongListMenu.IconBitmap[4] = new BitmapItem();
            mudfSongListMenu.IconBitmap[4].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_hd_0, (int) (mSurfaceViewWidth * 0.0195f), (int) (mSurfaceViewHeight * 0.0347f), true);
            mudfSongListMenu.IconBitmap[4].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.h720_hd_1, (int) (mSurfaceViewWidth * 0.0195f), (int) (mSurfaceViewHeight * 0.0347f), true);

            mudfSongListMenu.IconBitmap[5] = new BitmapItem();
            mudfSongListMenu.IconBitmap[5].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_usb_0, (int) (mSurfaceViewWidth * 0.0195f), (int) (mSurfaceViewHeight * 0.0347f), true);
            mudfSongListMenu.IconBitmap[5].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.h720_usb_1, (int) (mSurfaceViewWidth * 0.0195f), (int) (mSurfaceViewHeight * 0.0347f), true);

            mudfSongListMenu.IconBitmap[6] = new BitmapItem();
            mudfSongListMenu.IconBitmap[6].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_user_import_song_0, (int) (mSurfaceViewWidth * 0.0179f), (int) (mSurfaceViewHeight * 0.0347f), true);
            mudfSongListMenu.IconBitmap[6].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.h720_user_import_song_1, (int) (mSurfaceViewWidth * 0.0179f), (int) (mSurfaceViewHeight * 0.0347f), true);

            mudfSongListMenu.IconBitmap[7] = new BitmapItem();
            mudfSongListMenu.IconBitmap[7].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_vender_online_song_0, (int) (mSurfaceViewWidth * 0.0179f), (int) (mSurfaceViewHeight * 0.0347f), true);
            mudfSongListMenu.IconBitmap[7].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.h720_vender_online_song_1, (int) (mSurfaceViewWidth * 0.0179f), (int) (mSurfaceViewHeight * 0.0347f), true);

            mudfSongListMenu.IconBitmap[8] = new BitmapItem();
            mudfSongListMenu.IconBitmap[8].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_external_apk_source_0, (int) (mSurfaceViewWidth * 0.0195f), (int) (mSurfaceViewHeight * 0.0347f), true);
            mudfSongListMenu.IconBitmap[8].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.h720_external_apk_source_1, (int) (mSurfaceViewWidth * 0.0195f), (int) (mSurfaceViewHeight * 0.0347f), true);

            mudfSongListMenu.IconBitmap[9] = new BitmapItem();
            mudfSongListMenu.IconBitmap[9].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_vender_usbdisk_song_0, (int) (mSurfaceViewWidth * 0.0179f), (int) (mSurfaceViewHeight * 0.0347f), true);
            mudfSongListMenu.IconBitmap[9].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.h720_vender_usbdisk_song_1, (int) (mSurfaceViewWidth * 0.0179f), (int) (mSurfaceViewHeight * 0.0347f), true);

            mudfSongListMenu.IconBitmap[10] = new BitmapItem();
            mudfSongListMenu.IconBitmap[10].mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.h720_youtube_source_0, (int) (mSurfaceViewWidth * 0.0195f), (int) (mSurfaceViewHeight * 0.0347f), true);
            mudfSongListMenu.IconBitmap[10].mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.h720_youtube_source_1, (int) (mSurfaceViewWidth * 0.0195f), (int) (mSurfaceViewHeight * 0.0347f), true);

            // The centring formula matches the other branch, but startX is not shifted afterwards,
            // so the rows stay centred.
            int lItemWidth = mbitmapSongListItemBg.mbitmapNormal.getWidth();
            int lItemHeight = mbitmapSongListItemBg.mbitmapNormal.getHeight();
            startX = ((mbitmapKaraokeMenuBgPNG.getWidth() - lItemWidth + 1) >> 1);
            // Rows start 70 pixels down, with a 6-pixel gap between them.
            startY = 70;
            advY = lItemHeight + 6;

            // In this branch, x positions are fixed pixel values and do not depend on startX. Each
            // y centres the icon vertically within the row background: with a row 60 high and an
            // icon 24 high, (60-24)>>1 = 18.
            mudfSongListMenu.IconBitmap[0].miXpos = 15;
            mudfSongListMenu.IconBitmap[0].miYpos = (mbitmapSongListItemBg.mbitmapNormal.getHeight() - mudfSongListMenu.IconBitmap[0].mbitmapNormal.getHeight()) >> 1;
            mudfSongListMenu.IconBitmap[1].miXpos = 35;
            mudfSongListMenu.IconBitmap[1].miYpos = (mbitmapSongListItemBg.mbitmapNormal.getHeight() - mudfSongListMenu.IconBitmap[1].mbitmapNormal.getHeight()) >> 1;
            mudfSongListMenu.IconBitmap[2].miXpos = 45;
            mudfSongListMenu.IconBitmap[2].miYpos = (mbitmapSongListItemBg.mbitmapNormal.getHeight() - mudfSongListMenu.IconBitmap[2].mbitmapNormal.getHeight()) >> 1;

            // Icons 3 to 10 all share x 67, so they are drawn at the same spot within a row.
            mudfSongListMenu.IconBitmap[3].miXpos = 67;
            mudfSongListMenu.IconBitmap[3].miYpos = (mbitmapSongListItemBg.mbitmapNormal.getHeight() - mudfSongListMenu.IconBitmap[3].mbitmapNormal.getHeight()) >> 1;
            mudfSongListMenu.IconBitmap[4].miXpos = 67;
            mudfSongListMenu.IconBitmap[4].miYpos = (mbitmapSongListItemBg.mbitmapNormal.getHeight() - mudfSongListMenu.IconBitmap[4].mbitmapNormal.getHeight()) >> 1;
            mudfSongListMenu.IconBitmap[5].miXpos = 67;
            mudfSongListMenu.IconBitmap[5].miYpos = (mbitmapSongListItemBg.mbitmapNormal.getHeight() - mudfSongListMenu.IconBitmap[5].mbitmapNormal.getHeight()) >> 1;
            mudfSongListMenu.IconBitmap[6].miXpos = 67;
            mudfSongListMenu.IconBitmap[6].miYpos = (mbitmapSongListItemBg.mbitmapNormal.getHeight() - mudfSongListMenu.IconBitmap[6].mbitmapNormal.getHeight()) >> 1;
            mudfSongListMenu.IconBitmap[7].miXpos = 67;
            mudfSongListMenu.IconBitmap[7].miYpos = (mbitmapSongListItemBg.mbitmapNormal.getHeight() - mudfSongListMenu.IconBitmap[7].mbitmapNormal.getHeight()) >> 1;
            mudfSongListMenu.IconBitmap[8].miXpos = 67;
            mudfSongListMenu.IconBitmap[8].miYpos = (mbitmapSongListItemBg.mbitmapNormal.getHeight() - mudfSongListMenu.IconBitmap[8].mbitmapNormal.getHeight()) >> 1;
            mudfSongListMenu.IconBitmap[9].miXpos = 67;
            mudfSongListMenu.IconBitmap[9].miYpos = (mbitmapSongListItemBg.mbitmapNormal.getHeight() - mudfSongListMenu.IconBitmap[9].mbitmapNormal.getHeight()) >> 1;
            mudfSongListMenu.IconBitmap[10].miXpos = 67;
            mudfSongListMenu.IconBitmap[10].miYpos = (mbitmapSongListItemBg.mbitmapNormal.getHeight() - mudfSongListMenu.IconBitmap[10].mbitmapNormal.getHeight()) >> 1;
        }

        // Three parallel arrays indexed by row number 0 to 4, so an entry in ItemBitmap,
        // ItemContent and Record at the same index describe the same row.
        mudfSongListMenu.ItemBitmap = new BitmapItem[5];
        mudfSongListMenu.ItemContent = new DisplayRecordContent[5];
        mudfSongListMenu.Record = new SongRecord[5];


        // Row i is placed at y = startY + advY*i. At width 1280 with a row 60 high, advY is 66, so
        // the rows sit at 70, 136, 202, 268 and 334.
        for (int i = 0; i < 5; i++) {
            mudfSongListMenu.ItemBitmap[i] = new BitmapItem();
            mudfSongListMenu.ItemBitmap[i].miXpos = startX;
            mudfSongListMenu.ItemBitmap[i].miYpos = startY + advY * i;
            // These assignments copy references, so all five rows share the two bitmap objects in
            // mbitmapSongListItemBg.
            mudfSongListMenu.ItemBitmap[i].mbitmapNormal = mbitmapSongListItemBg.mbitmapNormal;
            mudfSongListMenu.ItemBitmap[i].mbitmapHighLight = mbitmapSongListItemBg.mbitmapHighLight;
            // Each row's content holder is created with the row background's width and height.
            mudfSongListMenu.ItemContent[i] = new DisplayRecordContent(mbitmapSongListItemBg.mbitmapNormal.getWidth(), mbitmapSongListItemBg.mbitmapNormal.getHeight());
            // Every row starts with its own new SongRecord, so no record is shared between rows.
            mudfSongListMenu.Record[i] = new SongRecord();
        }
    }

}

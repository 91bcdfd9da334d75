/*
 * Builds the layout for a five-item menu. It fills a KaraokeMenuInfo with a title icon and five
 * items, each with a normal and a highlighted bitmap, then sets each one's top-left position. The
 * asset set and spacing constants depend on whether the surface is exactly 1280 wide. The surface
 * size fields and the background bitmap must be set before the build runs, because the sizes and
 * the centring are worked out from them.
 */
package com.Pelrotix.Pelrotix.ui.menu;

import android.graphics.Bitmap;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.Pelrotix.Pelrotix.R;

public class KaraokeMenu extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    /**
     * Background image. Only its width is read here, to centre the title icon, so it must already
     * be loaded (non-null) when InitMenuDataOfMyFavorityMenu runs.
     */
    private Bitmap mbitmapKaraokeMenuBgPNG = null;
    /**
     * One drawable menu element: a bitmap for each state plus the top-left drawing position in
     * pixels.
     */
    private class BitmapItem {
        public Bitmap mbitmapHighLight = null;
        public Bitmap mbitmapNormal = null;
        public int miXpos = 0;
        public int miYpos = 0;
        /**
         * Recycles whichever bitmaps exist and nulls them, so calling it twice is harmless. After
         * this call the item has nothing left to draw.
         */
        public void Release(){
            if(mbitmapHighLight != null) {
                mbitmapHighLight.recycle();
                mbitmapHighLight = null;
            }
            if(mbitmapNormal != null){
                mbitmapNormal.recycle();
                mbitmapNormal = null;
            }
        }
    }
    private KaraokeMenuInfo mudfMyFavorityMenu = null;
    /**
     * Surface size in pixels. Every requested bitmap size below is a fraction of these values, so
     * both must be set before the menu is built.
     */
    private int mSurfaceViewWidth = 0;
    private int mSurfaceViewHeight = 0;
    /**
     * Replaces any previous mudfMyFavorityMenu with a new one. It allocates the item slots, loads
     * and scales the bitmaps for the current surface size, and then lays the items out in one
     * vertical column.
     */
    private void InitMenuDataOfMyFavorityMenu(){
        mudfMyFavorityMenu = new KaraokeMenuInfo();
        mudfMyFavorityMenu.MenuID = 4;
        mudfMyFavorityMenu.Yboundary = 4;
        // Items count on this Menu
        mudfMyFavorityMenu.ItemsOnMenu = 5;
        // return MenuID
        mudfMyFavorityMenu.ReturnMenuID = 1;

        mudfMyFavorityMenu.IconBitmap = new BitmapItem[1];
        mudfMyFavorityMenu.IconBitmap[0] = new BitmapItem();

        // Only indices 0 to 4 get bitmaps below, so changing ItemsOnMenu needs matching bitmap
        // assignments. The loop at 44 fills every slot, so the positioning loop never meets a null
        // item.
        mudfMyFavorityMenu.ItemBitmap = new BitmapItem[mudfMyFavorityMenu.ItemsOnMenu];

        for(int i = 0; i < mudfMyFavorityMenu.ItemsOnMenu; i++){
            mudfMyFavorityMenu.ItemBitmap[i] = new BitmapItem();
        }

        int MenuItemStartingYboudary = 0;
        int MenuIconStartingYboudary = 0;
        int MenuItemStartingXboudary = 0;
        int MenuItemHeight = 0;
        //menu icon
        int MenuIconHeight = 0;
        //menu Item
        int MenuItemWidth = 0;

        // Every width other than 1280 takes this branch. For example, at 1920x1080 the icon is
        // requested at int(1920*0.1240)=238 by int(1080*0.0555)=59, and each item at
        // int(1920*0.5469)=1050 by int(1080*0.0685)=73.
        if(mSurfaceViewWidth != 1280){
          //menu icon
            MenuIconHeight = (int)(mSurfaceViewHeight * 0.0555f);
            mudfMyFavorityMenu.IconBitmap[0].mbitmapNormal = ResizeBitmap(this.getResources(),R.mipmap.myfavorite_menu_title, (int)(mSurfaceViewWidth * 0.1240f), MenuIconHeight,true);
            // Centres the icon horizontally within the background: (bgWidth - iconWidth) >> 1.
            // With a 1050-wide background and a 238-wide icon this gives 406.
            mudfMyFavorityMenu.IconBitmap[0].miXpos = (mbitmapKaraokeMenuBgPNG.getWidth() - mudfMyFavorityMenu.IconBitmap[0].mbitmapNormal.getWidth()) >> 1;
            MenuIconStartingYboudary = 30;
            //menu Item
            MenuItemHeight = (int)(mSurfaceViewHeight * 0.0685f);
            MenuItemWidth = (int)(mSurfaceViewWidth * 0.5469f);
            mudfMyFavorityMenu.ItemBitmap[0].mbitmapNormal = ResizeBitmap(this.getResources(),R.mipmap.myfavorite_menu_item1_0, MenuItemWidth, MenuItemHeight,true);
            mudfMyFavorityMenu.ItemBitmap[0].mbitmapHighLight = ResizeBitmap(this.getResources(),R.mipmap.myfavorite_menu_item1_1, MenuItemWidth, MenuItemHeight,true);
            mudfMyFavorityMenu.ItemBitmap[1].mbitmapNormal = ResizeBitmap(this.getResources(),R.mipmap.myfavorite_menu_item2_0, MenuItemWidth, MenuItemHeight,true);
            mudfMyFavorityMenu.ItemBitmap[1].mbitmapHighLight = ResizeBitmap(this.getResources(),R.mipmap.myfavorite_menu_item2_1, MenuItemWidth, MenuItemHeight,true);
            mudfMyFavorityMenu.ItemBitmap[2].mbitmapNormal = ResizeBitmap(this.getResources(),R.mipmap.myfavorite_menu_item3_0, MenuItemWidth, MenuItemHeight,true);
            mudfMyFavorityMenu.ItemBitmap[2].mbitmapHighLight = ResizeBitmap(this.getResources(),R.mipmap.myfavorite_menu_item3_1, MenuItemWidth, MenuItemHeight,true);
            mudfMyFavorityMenu.ItemBitmap[3].mbitmapNormal = ResizeBitmap(this.getResources(),R.mipmap.myfavorite_menu_item4_0, MenuItemWidth, MenuItemHeight,true);
            mudfMyFavorityMenu.ItemBitmap[3].mbitmapHighLight = ResizeBitmap(this.getResources(),R.mipmap.myfavorite_menu_item4_1, MenuItemWidth, MenuItemHeight,true);
            mudfMyFavorityMenu.ItemBitmap[4].mbitmapNormal = ResizeBitmap(this.getResources(),R.mipmap.myfavorite_menu_item5_0, MenuItemWidth, MenuItemHeight,true);
            mudfMyFavorityMenu.ItemBitmap[4].mbitmapHighLight = ResizeBitmap(this.getResources(),R.mipmap.myfavorite_menu_item5_1, MenuItemWidth, MenuItemHeight,true);

            MenuItemStartingXboudary = 26;

            // MenuItemHeight is reused here as the row pitch. It is the loaded bitmap's real
            // height plus a 10-pixel gap, not the requested height, so it follows whatever size
            // ResizeBitmap returned.
            MenuItemHeight = mudfMyFavorityMenu.ItemBitmap[0].mbitmapNormal.getHeight() + 10;
            MenuItemStartingYboudary = 110;


        } else {
            //menu icon
            MenuIconHeight = (int) (mSurfaceViewHeight * 0.0556f);
            // At 1280x720 the icon is requested at int(1280*0.1242)=158 by int(720*0.0556)=40.
            mudfMyFavorityMenu.IconBitmap[0].mbitmapNormal = ResizeBitmap(this.getResources(), R.mipmap.h720_myfavorite_menu_title, (int) (mSurfaceViewWidth * 0.1242f), MenuIconHeight, true);
            mudfMyFavorityMenu.IconBitmap[0].miXpos = (mbitmapKaraokeMenuBgPNG.getWidth() - mudfMyFavorityMenu.IconBitmap[0].mbitmapNormal.getWidth()) >> 1;
            MenuIconStartingYboudary = 20;
            //menu Item
            MenuItemHeight = (int) (mSurfaceViewHeight * 0.0694f);
            // At 1280x720 each item is requested at int(1280*0.5469)=700 by int(720*0.0694)=49.
            MenuItemWidth = (int) (mSurfaceViewWidth * 0.5469f);
            mudfMyFavorityMenu.ItemBitmap[0].mbitmapNormal = ResizeBitmap(this.getResources(), R.mipmap.h720_myfavorite_menu_item1_0, MenuItemWidth, MenuItemHeight, true);
            mudfMyFavorityMenu.ItemBitmap[0].mbitmapHighLight = ResizeBitmap(this.getResources(), R.mipmap.h720_myfavorite_menu_item1_1, MenuItemWidth, MenuItemHeight, true);
            mudfMyFavorityMenu.ItemBitmap[1].mbitmapNormal = ResizeBitmap(this.getResources(), R.mipmap.h720_myfavorite_menu_item2_0, MenuItemWidth, MenuItemHeight, true);
            mudfMyFavorityMenu.ItemBitmap[1].mbitmapHighLight = ResizeBitmap(this.getResources(), R.mipmap.h720_myfavorite_menu_item2_1, MenuItemWidth, MenuItemHeight, true);
            mudfMyFavorityMenu.ItemBitmap[2].mbitmapNormal = ResizeBitmap(this.getResources(), R.mipmap.h720_myfavorite_menu_item3_0, MenuItemWidth, MenuItemHeight, true);
            mudfMyFavorityMenu.ItemBitmap[2].mbitmapHighLight = ResizeBitmap(this.getResources(), R.mipmap.h720_myfavorite_menu_item3_1, MenuItemWidth, MenuItemHeight, true);
            mudfMyFavorityMenu.ItemBitmap[3].mbitmapNormal = ResizeBitmap(this.getResources(), R.mipmap.h720_myfavorite_menu_item4_0, MenuItemWidth, MenuItemHeight, true);
            mudfMyFavorityMenu.ItemBitmap[3].mbitmapHighLight = ResizeBitmap(this.getResources(), R.mipmap.h720_myfavorite_menu_item4_1, MenuItemWidth, MenuItemHeight, true);
            mudfMyFavorityMenu.ItemBitmap[4].mbitmapNormal = ResizeBitmap(this.getResources(), R.mipmap.h720_myfavorite_menu_item5_0, MenuItemWidth, MenuItemHeight, true);
            mudfMyFavorityMenu.ItemBitmap[4].mbitmapHighLight = ResizeBitmap(this.getResources(), R.mipmap.h720_myfavorite_menu_item5_1, MenuItemWidth, MenuItemHeight, true);

            MenuItemStartingXboudary = 20;

            // Same pitch rule as the other branch, but with a 6-pixel gap. A 49-high bitmap gives
            // a pitch of 55.
            MenuItemHeight = mudfMyFavorityMenu.ItemBitmap[0].mbitmapNormal.getHeight() + 6;
            MenuItemStartingYboudary = 81;

        }

        mudfMyFavorityMenu.IconBitmap[0].miYpos = MenuIconStartingYboudary;
        // All items share one x and are stacked top to bottom in array order. With a start of 81
        // and a pitch of 55, the rows land at y = 81, 136, 191, 246 and 301.
        for(int j = 0; j < mudfMyFavorityMenu.ItemsOnMenu; j++){
            mudfMyFavorityMenu.ItemBitmap[j].miXpos = MenuItemStartingXboudary;
            mudfMyFavorityMenu.ItemBitmap[j].miYpos = MenuItemStartingYboudary + j * MenuItemHeight;
        }
    }
}

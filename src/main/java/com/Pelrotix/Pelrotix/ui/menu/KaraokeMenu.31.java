/*
 * A karaoke menu screen drawn on a SurfaceView keeps one KaraokeMenuInfo per menu and a large set
 * of preloaded bitmaps. The Enter methods switch menus by resetting the target menu's cursor and
 * page state, pointing mudfCurrentMenu at it, raising its FullDrawFlag and then setting
 * mbDrawKaraokeMenu. ReleaseBitmapPNG recycles the bitmaps and bitmap items and drops the canvases
 * that wrap them. The network and playlist objects are handed in through setters rather than
 * created here.
 */
package com.Pelrotix.Pelrotix.ui.menu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.Pelrotix.Pelrotix.database.SongRecord;
import com.Pelrotix.Pelrotix.player.NetworkClass;
import com.Pelrotix.Pelrotix.player.PlayListClass;

/**
 * Implements SurfaceHolder.Callback and Runnable, so surface events and a runnable body share the
 * fields below.
 */
public class KaraokeMenu extends SurfaceView implements SurfaceHolder.Callback, Runnable{

    /**
     * Cleared to null each time the song-number input menu is entered, so no record from an
     * earlier entry survives.
     */
    private SongRecord                mSongNoRecord;
    /**
     * Stays null until SetNetwrokFunction supplies it.
     */
    private NetworkClass              mNetworkFunction = null;
    private PlayListClass             mPlayList = null;

    /**
     * Digits typed so far for song-number input. EnterSongNoInputMenu calls length() on it, so it
     * must be non-null by then.
     */
    private String                    mSongNoString;

    /**
     * Volatile, so a write on one thread is seen by any other thread that reads it. Each Enter
     * method sets it only after the menu state is ready.
     */
    private volatile boolean          mbDrawKaraokeMenu;
    /**
     * Chooses which Leave method the main-menu and song-number entries call first:
     * LeaveNotPlayingFunctionMenu when true, LeaveSimplePlayControlMenu when false.
     */
    private boolean                   mbDrawBackgroung;
    /**
     * One state object per menu. mudfCurrentMenu always refers to one of these, or to the list
     * menu passed into EnterSingerListMenu.
     */
    private KaraokeMenuInfo           mudfKaraokeMainMenu,
                                      mudfSongNameLengthMenu,
                                      mudfSingerMenu,
                                      mudfSongNoInputMenu, 
                                      mudfMyFavorityMenu,
                                      mudfPhoneticSymbolsQueryModeMenu, 
                                      mudfPhoneticSymbolsMenu,
                                      mudfSongListMenu,
                                      mudfCurrentMenu; //目前的選單

    /**
     * ReleaseBitmapPNG recycles many of these without a null check, so they must all be loaded
     * before it runs. The ones it null-checks first may be absent.
     */
    private Bitmap                    mbitmapLogoPNG,
                  mbitmapBackGroundPNG,
                   mbitmapExitPNG,
                   mbitmapKaraokeMenuBgPNG,
                   mbitmapPageUpGuideIcon,
                   mbitmapPageDownGuideIcon,
                   mbitmapLeftGuideIcon,
                   mbitmapRightGuideIcon,
                   mbitmapSongListFunctionMenuBgPNG,
                   mbitmapPlayListFunctionMenuBgPNG,
                   mbitmapMyFavorityFunctionMenuBgPNG,
                   mbitmapReadyToStartRecordingIcon,
                   mBitmapKaraokeMenu,
                   mBitmapSamplifyPlayList,
                   mBitmapRTLogoPELROTIX,
                   mBitmapRTLogoARKVUE,
                   mBitmapMuteIcon,
                   mBitmapPauseIcon,
                   mBitmapExternalStoragePlugInIcon,
                   mBitmapExternalStoragePlugOutIcon,
                   mbitmapRecordIcon,
                   mbitmapIrkeyDescriptionLongClickSongListMenuPNG0,
                   mbitmapIrkeyDescriptionLongClickSongListMenuPNG1,
                   mbitmapIrkeyDescriptionReturnPrevMenuPNG,
                   mbitmapIrkeyDescriptionReturnMainMenuPNG,
                   mbitmapIrkeyDescriptionModifyPNG,
                   mbitmapIrkeyDescriptionInsertPNG,
                   mbitmapIrkeyDescriptionPlayPNG,
                   mbitmapIrkeyDescriptionPlayControlPNG,
                   mbitmapIrkeyDescriptionStartVoiceRecognitionPNG,
                   mbitmapIrkeyDescriptionSpeechInputMenuPNG,
                   mbitmapIrkeyDescriptionSongNoInputPNG,
                   mbitmapRemoteControlDescriptionNotPelrotixIrPNG,
                   mbitmapIrkeyDescriptionBuyProductPNG,
                   mbitmapIrkeyDescriptionUseScratchCardPNG,
                   mbitmapQRCodeOfCustomerServicePNG,
                   mbitmapPlayYoutubeVideoIcon,
                   mbitmapPhoneticSymbolsQueryModeMenuBgPNG,
                   mbitmapPhoneticSymbolsQueryFaultResultPNG,
                   mbitmapTipsForAutoClosingMenusPNG,
                   mBitmapNewSongAdvertisingPicture = null,
                   mBitmapSimplifyPlayListMenuBgPNG;

    private Bitmap                    mbitmapSoftwareRemoteControlDescriptionIrkeyMenuPNG;


    /**
     * mBitmapBanner and mbitmapRemindMemberStatusPNG may be null, but mBitmapBusyIcon is looped
     * over unchecked during release.
     */
    private Bitmap[]                  mbitmapRemindMemberStatusPNG,
                                       mBitmapBanner,
                                       mBitmapBusyIcon;

    /**
     * Each canvas draws into the bitmap of matching name and is set to null when that bitmap is
     * recycled.
     */
    private Canvas                    mCanvasKaraokeMainMenu,
                                      mCanvasSimplifyPlayList,
                                      mCanvasMessage;

    private Bitmap                    mBitmapMessage;

    /**
     * These are freed through BitmapItem.Release rather than Bitmap.recycle.
     */
    private BitmapItem                mbitmapSongListItemBg,
                                      mbitmapSingerListItemPersonalBg,
                                      mbitmapSingerListItemChorusBg,
                                      mbitmapSimplifyPlayListItemBg;

    /**
     * Reset to an empty string whenever the phonetic-symbols menu is entered.
     */
    private String                    mPhoneticSymbolsSQLiteText;

    /**
     * Several fields are recycled here without first being set to null, while others are nulled
     * afterwards. Calling this a second time without reloading would therefore reach null fields
     * and throw.
     */
    private void ReleaseBitmapPNG(){

        int i;

        mbitmapLogoPNG.recycle();
        mbitmapBackGroundPNG.recycle();
        mbitmapExitPNG.recycle();


        // The banner array is optional. Every element must be non-null, because each one is
        // recycled without a check.
        if(mBitmapBanner != null){

            for(i=0; i<mBitmapBanner.length; i++)
                mBitmapBanner[i].recycle();

            mBitmapBanner = null;
        }



        mbitmapKaraokeMenuBgPNG.recycle();
        mBitmapSimplifyPlayListMenuBgPNG.recycle();
        mbitmapPageUpGuideIcon.recycle();
        mbitmapPageDownGuideIcon.recycle();
        mbitmapLeftGuideIcon.recycle();
        mbitmapRightGuideIcon.recycle();
        mbitmapSongListFunctionMenuBgPNG.recycle();
        mbitmapPlayListFunctionMenuBgPNG.recycle();
        mbitmapMyFavorityFunctionMenuBgPNG.recycle();

        mbitmapPhoneticSymbolsQueryModeMenuBgPNG.recycle();
        mbitmapPhoneticSymbolsQueryFaultResultPNG.recycle();


        // Each BitmapItem frees its own bitmaps and the field is then dropped.
        mbitmapSimplifyPlayListItemBg.Release();
        mbitmapSimplifyPlayListItemBg = null;

        // The message bitmap and its canvas are released together, so the canvas never outlives
        // the bitmap behind it.
        mBitmapMessage.recycle();
        mCanvasMessage = null;

        mBitmapKaraokeMenu.recycle();
        mCanvasKaraokeMainMenu = null;

        mBitmapSamplifyPlayList.recycle();
        mCanvasSimplifyPlayList = null;

        mBitmapRTLogoPELROTIX.recycle();
        mBitmapRTLogoPELROTIX = null;

        mBitmapRTLogoARKVUE.recycle();
        mBitmapRTLogoARKVUE = null;

        // These icons may never have been loaded, so each is recycled only if present.
        if( mBitmapMuteIcon != null ){

            mBitmapMuteIcon.recycle();
            mBitmapMuteIcon = null;
        }


        if( mBitmapPauseIcon != null ){

            mBitmapPauseIcon.recycle();
            mBitmapPauseIcon = null;
        }


        if( mbitmapRecordIcon != null ){
        
            mbitmapRecordIcon.recycle();
            mbitmapRecordIcon = null;
        }
     
        if( mbitmapReadyToStartRecordingIcon != null ){

            mbitmapReadyToStartRecordingIcon.recycle();
            mbitmapReadyToStartRecordingIcon = null;
        }


        mbitmapSongListItemBg.Release();
        mbitmapSongListItemBg = null;

        mbitmapSingerListItemPersonalBg.Release();
        mbitmapSingerListItemPersonalBg = null;

        mbitmapSingerListItemChorusBg.Release();
        mbitmapSingerListItemChorusBg = null;


        // No null check here: mBitmapBusyIcon and each of its elements must exist when this method
        // runs.
        for( i=0; i< mBitmapBusyIcon.length; i++)
            mBitmapBusyIcon[i].recycle();

        mBitmapBusyIcon = null;



        mBitmapExternalStoragePlugInIcon.recycle();
        mBitmapExternalStoragePlugInIcon = null;

        mBitmapExternalStoragePlugOutIcon.recycle();
        mBitmapExternalStoragePlugOutIcon = null;

        mbitmapIrkeyDescriptionLongClickSongListMenuPNG0.recycle();
        mbitmapIrkeyDescriptionLongClickSongListMenuPNG0 = null;

        mbitmapIrkeyDescriptionLongClickSongListMenuPNG1.recycle();
        mbitmapIrkeyDescriptionLongClickSongListMenuPNG1 = null;


        mbitmapIrkeyDescriptionReturnPrevMenuPNG.recycle();
        mbitmapIrkeyDescriptionReturnPrevMenuPNG = null;

        mbitmapIrkeyDescriptionReturnMainMenuPNG.recycle();
        mbitmapIrkeyDescriptionReturnMainMenuPNG = null;

        mbitmapIrkeyDescriptionModifyPNG.recycle();
        mbitmapIrkeyDescriptionModifyPNG = null;

        mbitmapIrkeyDescriptionInsertPNG.recycle();
        mbitmapIrkeyDescriptionInsertPNG = null;

        mbitmapIrkeyDescriptionPlayPNG.recycle();
        mbitmapIrkeyDescriptionPlayPNG = null;

        mbitmapIrkeyDescriptionPlayControlPNG.recycle();
        mbitmapIrkeyDescriptionPlayControlPNG = null;

        if(mbitmapIrkeyDescriptionStartVoiceRecognitionPNG != null){

            mbitmapIrkeyDescriptionStartVoiceRecognitionPNG.recycle();
            mbitmapIrkeyDescriptionStartVoiceRecognitionPNG = null;
        }


        mbitmapIrkeyDescriptionSpeechInputMenuPNG.recycle();
        mbitmapIrkeyDescriptionSpeechInputMenuPNG = null;

        mbitmapIrkeyDescriptionSongNoInputPNG.recycle();
        mbitmapIrkeyDescriptionSongNoInputPNG = null;

        mbitmapRemoteControlDescriptionNotPelrotixIrPNG.recycle();
        mbitmapRemoteControlDescriptionNotPelrotixIrPNG = null;

        mbitmapIrkeyDescriptionBuyProductPNG.recycle();
        mbitmapIrkeyDescriptionBuyProductPNG = null;

        if(mbitmapIrkeyDescriptionUseScratchCardPNG != null){        
            mbitmapIrkeyDescriptionUseScratchCardPNG.recycle();
            mbitmapIrkeyDescriptionUseScratchCardPNG = null;
        
        }

        // The member-status reminder images are optional as a whole array. Once the array exists,
        // each element is recycled unchecked.
        if(mbitmapRemindMemberStatusPNG != null) {

            for (i = 0; i < mbitmapRemindMemberStatusPNG.length; i++)
                mbitmapRemindMemberStatusPNG[i].recycle();

            mbitmapRemindMemberStatusPNG = null;
        }


        if(mbitmapSoftwareRemoteControlDescriptionIrkeyMenuPNG != null){

            mbitmapSoftwareRemoteControlDescriptionIrkeyMenuPNG.recycle();
            mbitmapSoftwareRemoteControlDescriptionIrkeyMenuPNG = null;
        }

        if(mBitmapNewSongAdvertisingPicture != null){

            mBitmapNewSongAdvertisingPicture.recycle();
            mBitmapNewSongAdvertisingPicture = null;
        }

        if(mbitmapPlayYoutubeVideoIcon != null){

            mbitmapPlayYoutubeVideoIcon.recycle();
            mbitmapPlayYoutubeVideoIcon = null;
        }

        if(mbitmapTipsForAutoClosingMenusPNG != null){

            mbitmapTipsForAutoClosingMenusPNG.recycle();
            mbitmapTipsForAutoClosingMenusPNG = null;
        }

        if(mbitmapQRCodeOfCustomerServicePNG != null){

            mbitmapQRCodeOfCustomerServicePNG.recycle();
            mbitmapQRCodeOfCustomerServicePNG = null;
        }
    }


    /**
     * Only stores the reference. Nothing in this method checks it for null.
     */
    public void SetNetwrokFunction(NetworkClass Network){

        mNetworkFunction = Network;

        return;
    }

    /**
     * Only stores the reference.
     */
    public void SetPlayList(PlayListClass list){

        mPlayList = list;
    }


    /** 進入主選單 */
    public void EnterKaraokeMainMenu(boolean KeepPositionFlag){

        // Leaves whichever function menu matches the background mode before switching, always
        // passing false.
        if(mbDrawBackgroung)
            LeaveNotPlayingFunctionMenu(false);
        else
            LeaveSimplePlayControlMenu(false);

        // When the position is not kept, the cursor returns to the first cell (0,0). When it is
        // kept, the previous cursor stays.
        if(KeepPositionFlag == false){

            mudfKaraokeMainMenu.Xindex = 0;
            mudfKaraokeMainMenu.Yindex = 0;
            mudfKaraokeMainMenu.CousorIndex = 0;
        }

        // The current menu is assigned before the volatile draw flag is set. Any thread that sees
        // the flag therefore also sees the new menu and its FullDrawFlag.
        mudfKaraokeMainMenu.FullDrawFlag = true;
        mudfCurrentMenu = mudfKaraokeMainMenu;
        mbDrawKaraokeMenu = true;


    }

    /** 進入曲名長度選項選單 */
    private void EnterSongNameLengthMenu(boolean KeepPositionFlag){

        // Unlike the main-menu entry, this does not leave a function menu first.
        if(KeepPositionFlag == false){

            mudfSongNameLengthMenu.Xindex = 0;
            mudfSongNameLengthMenu.Yindex = 0;
            mudfSongNameLengthMenu.CousorIndex = 0;
        }

        mudfSongNameLengthMenu.FullDrawFlag = true;
        mudfCurrentMenu = mudfSongNameLengthMenu;
        mbDrawKaraokeMenu = true;

        return ;
    }

    /** 進入歌星選單 */
    private void EnterSingerMenu(boolean KeepPositionFlag){

        if(KeepPositionFlag == false){

            mudfSingerMenu.Xindex = 0;
            mudfSingerMenu.Yindex = 0;
            mudfSingerMenu.CousorIndex = 0;
        }

        mudfSingerMenu.FullDrawFlag = true;
        mudfCurrentMenu = mudfSingerMenu;
        mbDrawKaraokeMenu = true;

        return ;
    }

    /** 進入我的最愛選單 */
    private void EnterMyFavorityMenu(boolean KeepPositionFlag){

        // Same reset rule as the other Enter methods: a false flag moves the cursor back to
        // (0,0,0).
        if(KeepPositionFlag == false){

            mudfMyFavorityMenu.Xindex = 0;
            mudfMyFavorityMenu.Yindex = 0;
            mudfMyFavorityMenu.CousorIndex = 0;
        }


        mudfMyFavorityMenu.FullDrawFlag = true;
        mudfCurrentMenu = mudfMyFavorityMenu;
        mbDrawKaraokeMenu = true;

        return ;
    }


    /** 進入注音符號選單 */
    private void EnterPhoneticSymbolsMenu(boolean KeepPositionFlag){


        // This resets the query-mode menu's position, not that of mudfPhoneticSymbolsMenu, which
        // is the menu actually entered below.
        if(KeepPositionFlag == false){

            mudfPhoneticSymbolsQueryModeMenu.Xindex = 0;
            mudfPhoneticSymbolsQueryModeMenu.Yindex = 0;
            mudfPhoneticSymbolsQueryModeMenu.CousorIndex = 0;
        }

        // The title and the query text start empty on every entry, whatever KeepPositionFlag says.
        mudfPhoneticSymbolsMenu.TitleString = "";
        mPhoneticSymbolsSQLiteText = "";



        mudfPhoneticSymbolsMenu.FullDrawFlag = true;

        mudfCurrentMenu = mudfPhoneticSymbolsMenu;

         // The phonetic menu always opens at Xindex 5, Yindex 2, CousorIndex 27, whatever
         // KeepPositionFlag says.
         mudfCurrentMenu.Xindex = 5;
         mudfCurrentMenu.Yindex = 2;
         mudfCurrentMenu.CousorIndex = 27;

        mbDrawKaraokeMenu = true;

        return ;

    }


    /** 進入點播清單 */
    private void EnterSongListMenu(){

        // Five items per page, rounded up. For example, 12 items gives 12/5 = 2 pages, and the
        // remainder 2 adds a third.
        if(mudfSongListMenu.TotalItems > 0){

            mudfSongListMenu.TotalPages = mudfSongListMenu.TotalItems / 5 ;

            if( (mudfSongListMenu.TotalItems % 5) != 0 )
                mudfSongListMenu.TotalPages++;

            // Entry is always at page one, so page-up is off. Page-down is on only when a second
            // page exists: with 12 items (3 pages) it is on, with 5 items (1 page) it is off.
            if(mudfSongListMenu.TotalPages > 1){

                mudfSongListMenu.PageUpFlag = false;
                mudfSongListMenu.PageDownFlag = true;
            }
            else{

                mudfSongListMenu.PageUpFlag = false;
                mudfSongListMenu.PageDownFlag = false;
            }

            // mudfCurrentMenu is set before SongListMenuGotoPage(1) runs, so that call sees the
            // song list as the current menu.
            mudfCurrentMenu = mudfSongListMenu;
            SongListMenuGotoPage(1);
        }
        else{

            // An empty list reports page 0 of 0 with nothing on screen and neither page flag set.
            mudfSongListMenu.CurrentPage = 0;
            mudfSongListMenu.TotalPages = 0;
            mudfSongListMenu.PageUpFlag = false;
            mudfSongListMenu.PageDownFlag = false;
            mudfSongListMenu.ItemsOnMenu = 0;

            mudfCurrentMenu = mudfSongListMenu;
        }


        // The cursor is always reset here; this menu has no option to keep its position.
        mudfSongListMenu.Xindex = 0;
        mudfSongListMenu.Yindex = 0;
        mudfSongListMenu.CousorIndex = 0;

        mudfSongListMenu.FullDrawFlag = true;
        mbDrawKaraokeMenu = true;

        return ;
    }


    /** 進入清單選單 (MenuID 8 每頁 15 項，其餘每頁 10 項) */
    private void EnterSingerListMenu(KaraokeMenuInfo SingerListMenu, boolean KeepPositionFlag){


        // A true flag skips the page recount and the cursor reset and only makes this menu
        // current. Page and cursor state from the last visit therefore stay as they were.
        if(KeepPositionFlag == false){

            if(SingerListMenu.TotalItems > 0){

                // MenuID 8 shows 15 items per page and every other list shows 10. For 31 items
                // that gives 31/15 = 2 plus 1 for the remainder, so 3 pages, or 31/10 = 3 plus 1,
                // so 4 pages, at 10 per page.
                if(SingerListMenu.MenuID == 8){

                    SingerListMenu.TotalPages = SingerListMenu.TotalItems / 15 ;

                    if( (SingerListMenu.TotalItems % 15) != 0 )
                        SingerListMenu.TotalPages++;
                }
                else{

                    SingerListMenu.TotalPages = SingerListMenu.TotalItems / 10 ;

                    if( (SingerListMenu.TotalItems % 10) != 0 )
                        SingerListMenu.TotalPages++;
                }


                if(SingerListMenu.TotalPages > 1){

                    SingerListMenu.PageUpFlag = false;
                    SingerListMenu.PageDownFlag = true;
                }
                else{

                    SingerListMenu.PageUpFlag = false;
                    SingerListMenu.PageDownFlag = false;
                }


                mudfCurrentMenu = SingerListMenu;
            }
            else{

                // With no items the menu shows page 0 of 0 and both page flags are cleared.
                SingerListMenu.CurrentPage = 0;
                SingerListMenu.TotalPages = 0;
                SingerListMenu.PageUpFlag = false;
                SingerListMenu.PageDownFlag = false;
                SingerListMenu.ItemsOnMenu = 0;

                mudfCurrentMenu = SingerListMenu;
            }


            SingerListMenu.Xindex = 0;
            SingerListMenu.Yindex = 0;
            SingerListMenu.CousorIndex = 0;
        }
        else
            mudfCurrentMenu = SingerListMenu;


        // Whichever branch ran, the list is redrawn in full and the draw flag is set.
        SingerListMenu.FullDrawFlag = true;
        mbDrawKaraokeMenu = true;


        return ;
    }


    /** 曲號點歌選單 */
    private void EnterSongNoInputMenu(){


        // The function menu is left first, so its state is closed before the input menu takes
        // over.
        if(mbDrawBackgroung)                 //先離開目前的功能選單
            LeaveNotPlayingFunctionMenu(false);
        else
            LeaveSimplePlayControlMenu(false);

        // Five items per page, as in the song list. Unlike EnterSongListMenu, there is no jump to
        // page 1 here, so CurrentPage is not set on the non-empty path.
        if(mudfSongNoInputMenu.TotalItems > 0){

            mudfSongNoInputMenu.TotalPages = mudfSongNoInputMenu.TotalItems / 5 ;

            if( (mudfSongNoInputMenu.TotalItems % 5) != 0 )
                mudfSongNoInputMenu.TotalPages++;

            if(mudfSongNoInputMenu.TotalPages > 1){

                mudfSongNoInputMenu.PageUpFlag = false;
                mudfSongNoInputMenu.PageDownFlag = true;
            }
            else{

                mudfSongNoInputMenu.PageUpFlag = false;
                mudfSongNoInputMenu.PageDownFlag = false;
            }

            mudfCurrentMenu = mudfSongNoInputMenu;
        }
        else{

            mudfSongNoInputMenu.CurrentPage = 0;
            mudfSongNoInputMenu.TotalPages = 0;
            mudfSongNoInputMenu.PageUpFlag = false;
            mudfSongNoInputMenu.PageDownFlag = false;
            mudfSongNoInputMenu.ItemsOnMenu = 0;

            mudfCurrentMenu = mudfSongNoInputMenu;
        }


        // The cursor is always reset; the song-number menu has no keep-position option.
        mudfSongNoInputMenu.Xindex = 0;
        mudfSongNoInputMenu.Yindex = 0;
        mudfSongNoInputMenu.CousorIndex = 0;


        // For a typed number "12" the title gets 6 - 2 = 4 asterisks. When six or more digits are
        // present the loop never runs, and the number is shown without truncation.
        mudfSongNoInputMenu.TitleString = "曲號點歌 : " + mSongNoString;

        // 不足 6 位的曲號以 * 補滿
        for(int i=6-mSongNoString.length(); i>0; i--)
            mudfSongNoInputMenu.TitleString = mudfSongNoInputMenu.TitleString + "*";


        // Any record found for an earlier number is cleared, so only a new lookup can fill it.
        mSongNoRecord = null;

        // The full redraw is requested only after the title and record are updated.
        mudfSongNoInputMenu.FullDrawFlag = true;
        mbDrawKaraokeMenu = true;

        return ;
    }



}

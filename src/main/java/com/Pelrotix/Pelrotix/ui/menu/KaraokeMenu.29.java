/*
 * Holds every image a full-screen karaoke menu surface draws, and works out where the main menu,
 * the simplified playlist and the banners sit. LoadBitmapPNG_1920x1080 decodes and resizes the
 * resources, mostly to fixed sizes or to fractions of a 1920x1080 frame, and a few to fractions of
 * the measured view size. It then makes mutable copies of the two menu backgrounds and a blank
 * message strip, each wrapped in a Canvas so menu content can be drawn offscreen. Paired normal
 * and highlighted images are kept in BitmapItem objects, whose Release recycles both images.
 */
package com.Pelrotix.Pelrotix.ui.menu;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.Pelrotix.Pelrotix.CONFIG;
import com.Pelrotix.Pelrotix.LOGCAT;
import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.utils.BitmapUtils;

/**
 * A SurfaceView that is also its own SurfaceHolder.Callback and a Runnable; every Bitmap field
 * starts null and is filled only by LoadBitmapPNG_1920x1080.
 */
public class KaraokeMenu extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    /**
     * Source of the Resources for most loads in this class, so it must be set before the loader
     * runs; other loads use the View's own getResources().
     */
    private Context mContext                                = null;
    private Bitmap mbitmapBackGroundPNG                     = null;
    private Bitmap mbitmapExitPNG                           = null;
    private Bitmap mbitmapKaraokeMenuBgPNG                  = null;
    private Bitmap mBitmapSamplifyPlayList                  = null;
    private Bitmap mbitmapPlayYoutubeVideoIcon              = null;
    private Bitmap mbitmapReadyToStartRecordingIcon         = null;
    private Bitmap mbitmapRecordIcon                        = null;
    /**
     * Six banner images at indexes 0 to 5, each scaled to 260x400.
     */
    private Bitmap mBitmapBanner[]                          = null;
    /**
     * Six busy-animation frames at indexes 0 to 5, all the same size so they can be swapped in
     * place.
     */
    private Bitmap[] mBitmapBusyIcon                        = null;
    private Bitmap mBitmapRTLogo                            = null;
    private Bitmap mBitmapRTLogoPELROTIX                    = null;
    private Bitmap mBitmapRTLogoARKVUE                      = null;
    private Bitmap mBitmapSimplifyPlayListMenuBgPNG         = null;
    private Bitmap mBitmapExternalStoragePlugInIcon         = null;
    private Bitmap mBitmapExternalStoragePlugOutIcon        = null;
    /**
     * Mutable copy of mbitmapKaraokeMenuBgPNG that mCanvasKaraokeMainMenu draws into, leaving the
     * loaded background unchanged.
     */
    private Bitmap mBitmapKaraokeMenu                       = null;
    /**
     * Blank Message_W by Message_H strip that mCanvasMessage draws into.
     */
    private Bitmap mBitmapMessage                           = null;
    private Bitmap mBitmapPauseIcon                         = null;
    private Bitmap mBitmapMuteIcon                          = null;
    private Bitmap mbitmapQRCodeOfCustomerServicePNG        = null;

    private Bitmap mbitmapIrkeyDescriptionBuyProductPNG                     = null;
    private Bitmap mbitmapIrkeyDescriptionPlayControlPNG                    = null;
    private Bitmap mbitmapIrkeyDescriptionStartVoiceRecognitionPNG          = null;
    private Bitmap mbitmapIrkeyDescriptionSpeechInputMenuPNG                = null;
    private Bitmap mbitmapIrkeyDescriptionSongNoInputPNG                    = null;
    private Bitmap mbitmapRemoteControlDescriptionNotPelrotixIrPNG          = null;
    private Bitmap mbitmapSoftwareRemoteControlDescriptionIrkeyMenuPNG      = null;
    private Bitmap mbitmapIrkeyDescriptionPlayPNG                           = null;
    private Bitmap mbitmapIrkeyDescriptionUseScratchCardPNG                 = null;
    private Bitmap mbitmapIrkeyDescriptionModifyPNG                         = null;
    private Bitmap mbitmapIrkeyDescriptionInsertPNG                         = null;
    private Bitmap mbitmapIrkeyDescriptionReturnPrevMenuPNG                 = null;
    private Bitmap mbitmapIrkeyDescriptionReturnMainMenuPNG                 = null;
    private Bitmap mbitmapTipsForAutoClosingMenusPNG                        = null;
    /**
     * Three member-status images: index 0 disable, 1 expiry, 2 enable.
     */
    private Bitmap[] mbitmapRemindMemberStatusPNG                           = null;
    private Bitmap mbitmapIrkeyDescriptionLongClickSongListMenuPNG0         = null;
    private Bitmap mbitmapIrkeyDescriptionLongClickSongListMenuPNG1         = null;
    private Bitmap mbitmapSongListFunctionMenuBgPNG     = null;
    private Bitmap mbitmapPlayListFunctionMenuBgPNG     = null;
    private Bitmap mbitmapMyFavorityFunctionMenuBgPNG   = null;
    private Bitmap mbitmapPhoneticSymbolsQueryModeMenuBgPNG   = null;
    private Bitmap mbitmapPhoneticSymbolsQueryFaultResultPNG   = null;
//Scroll Buttom
    private Bitmap mbitmapPageUpGuideIcon               = null;
    private Bitmap mbitmapPageDownGuideIcon             = null;
    private Bitmap mbitmapLeftGuideIcon                 = null;
    private Bitmap mbitmapRightGuideIcon                = null;
    /**
     * The BitmapItem fields below pair a normal and a highlighted image of the same size for one
     * selectable item.
     */
    private BitmapItem mEnterMainMenuButton           = null;
    private BitmapItem mbitmapSimplifyPlayListItemBg  = null;
    private BitmapItem mbitmapSongListItemBg          = null;
    private BitmapItem mbitmapSingerListItemBg        = null;
    /**
     * mbitmapSingerListItemBg is set to this object, so the two fields refer to the same
     * BitmapItem after loading.
     */
    private BitmapItem mbitmapSingerListItemPersonalBg= null;
    private BitmapItem mbitmapSingerListItemChorusBg  = null;

    /**
     * Starting positions only; LoadBitmapPNG_1920x1080 overwrites Banner_X/Y, Karaoke_Menu_X/Y and
     * Simplify_Playlist_Menu_X/Y.
     */
    private int Banner_X = 35;
    private int Banner_Y = 115;

    private int Karaoke_Menu_X = 265;
    private int Karaoke_Menu_Y = 87;

    private int Simplify_Playlist_Menu_X = 1010;
    private int Simplify_Playlist_Menu_Y = 166;

    /**
     * Size of mBitmapMessage in pixels; it is created at this size, not at a fraction of the view.
     */
    private int Message_W = 1150;
    private int Message_H = 58;

    /**
     * Each Canvas wraps the mutable bitmap of the same menu and is created together with it in the
     * loader.
     */
    private Canvas mCanvasKaraokeMainMenu    = null;
    private Canvas mCanvasSimplifyPlayList   = null;
    private Canvas mCanvasMessage           = null;

    /**
     * View size in pixels, used for several image sizes and for the layout at the end of the
     * loader.
     */
    private int mSurfaceViewWidth;
    private int mSurfaceViewHeight;

    /**
     * Loads and sizes every image, then sets the layout positions. Many sizes are fixed fractions
     * of 1920x1080; others use mSurfaceViewWidth and mSurfaceViewHeight, so those must hold the
     * view size first. Order matters: the message strip and both menu copies read the backgrounds'
     * config and size, and the layout reads the background sizes.
     */
    private void LoadBitmapPNG_1920x1080() {
        LOGCAT.DBG(true,"KaraokeMenu","LoadBitmapPNG_1920x1080()");
        // Background and exit images are both scaled to the full 1920x1080 frame.
        mbitmapBackGroundPNG = BitmapUtils.Scale(mContext.getResources(), R.mipmap.background, 1920, 1080);
        mbitmapExitPNG = BitmapUtils.Scale(mContext.getResources(), R.mipmap.exit_a, 1920,1080);
        mBitmapBanner = new Bitmap [6];
        mBitmapBanner[0] = BitmapUtils.Scale(getResources(), R.mipmap.banner01, 260,400);
        mBitmapBanner[1] = BitmapUtils.Scale(getResources(), R.mipmap.banner02, 260,400);
        mBitmapBanner[2] = BitmapUtils.Scale(getResources(), R.mipmap.banner03, 260,400);
        mBitmapBanner[3] = BitmapUtils.Scale(getResources(), R.mipmap.banner04, 260,400);
        mBitmapBanner[4] = BitmapUtils.Scale(getResources(), R.mipmap.banner05, 260,400);
        mBitmapBanner[5] = BitmapUtils.Scale(getResources(), R.mipmap.banner06, 260,400);


        mbitmapKaraokeMenuBgPNG = ResizeBitmap(getResources(), R.mipmap.karaoke_menu_bg, (int)(1920 * 0.5781f), (int)(1080*0.5277f), true);
        // Requested size is 1920*0.5270 = 1011.84 → 1011 by 1080*0.4160 = 449.28 → 449.
        mBitmapSimplifyPlayListMenuBgPNG = ResizeBitmap(getResources(), R.mipmap.simplify_playlist_menu_bg, (int)(1920 * 0.5270f), (int)(1080*0.4160f), true);


        // Page up and down icons share one size: 1920*0.0156 = 29.95 → 29 by 1080*0.0241 = 26.03 →
        // 26.
        mbitmapPageUpGuideIcon = ResizeBitmap(getResources(), R.mipmap.page_up_icon, (int)(1920*0.0156f), (int)(1080*0.0241f), true);
        mbitmapPageDownGuideIcon = ResizeBitmap(getResources(), R.mipmap.page_down_icon, (int)(1920*0.0156f), (int)(1080*0.0241f), true);

        // Left and right guide icons share one size: 1920*0.0214 = 41.09 → 41 by 1080*0.0444 =
        // 47.95 → 47.
        mbitmapLeftGuideIcon = ResizeBitmap(getResources(), R.mipmap.left_guide_icon, (int)(1920*0.0214f), (int)(1080*0.0444f), true);
        mbitmapRightGuideIcon = ResizeBitmap(getResources(), R.mipmap.right_guide_icon, (int)(1920*0.0214f), (int)(1080*0.0444f), true);

        // Requested size is 1920*0.2563 = 492.10 → 492 by 1080*0.5093 = 550.04 → 550.
        mbitmapSongListFunctionMenuBgPNG     = ResizeBitmap(getResources(), R.mipmap.song_list_function_bg, (int)(1920*0.2563f), (int)(1080*0.5093f), true);
        // The playlist, favourites and phonetic-query backgrounds all share one size: 1920*0.2354
        // = 451.97 → 451 by 1080*0.3361 = 362.99 → 362.
        mbitmapPlayListFunctionMenuBgPNG     = ResizeBitmap(getResources(), R.mipmap.playlist_function_menu_bg, (int)(1920*0.2354f), (int)(1080*0.3361f), true);
        mbitmapMyFavorityFunctionMenuBgPNG   = ResizeBitmap(getResources(), R.mipmap.myfavorite_function_menu_bg, (int)(1920*0.2354f), (int)(1080*0.3361f), true);
        mbitmapPhoneticSymbolsQueryModeMenuBgPNG   = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_query_mode_menu_bg, (int)(1920*0.2354f), (int)(1080*0.3361f), true);
        // CONFIG.isRocktekG1() picks the _g1 resource, and any other result picks the _tz200 one,
        // at the same size; the later branches on this flag follow the same pattern.
        if ( CONFIG.isRocktekG1() ) {
            mbitmapPhoneticSymbolsQueryFaultResultPNG   = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_query_fault_result_g1, (int) (1920 * 0.2354f), (int) (1080 * 0.3361f), true);
        }else{
            mbitmapPhoneticSymbolsQueryFaultResultPNG   = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_query_fault_result_tz200, (int) (1920 * 0.2354f), (int) (1080 * 0.3361f), true);
        }
        // Normal and highlighted items are both 1920*0.1771 = 340.03 → 340 by 1080*0.0463 = 50.00
        // → 50, so either can be drawn at the same spot.
        mbitmapSimplifyPlayListItemBg = new BitmapItem();
        mbitmapSimplifyPlayListItemBg.mbitmapNormal   = ResizeBitmap(getResources(), R.mipmap.simplify_playlist_menu_item0,(int)(1920*0.1771f), (int)(1080*0.0463f), true);
        mbitmapSimplifyPlayListItemBg.mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.simplify_playlist_menu_item1,(int)(1920*0.1771f), (int)(1080*0.0463f), true);
        mBitmapMessage = Bitmap.createBitmap(Message_W, Message_H, mbitmapKaraokeMenuBgPNG.getConfig());
        LOGCAT.DBG(true,"KaraokeMenu","LoadBitmapPNG_1920x1080","Message_W:"+Message_W);
        // A Canvas needs a mutable bitmap, and Bitmap.createBitmap returns one.
        mCanvasMessage = new Canvas(mBitmapMessage);

        // copy with isMutable true gives a separate, writable bitmap, which the Canvas on the next
        // line requires; menu content drawn here leaves mbitmapKaraokeMenuBgPNG unchanged.
        mBitmapKaraokeMenu = mbitmapKaraokeMenuBgPNG.copy(mbitmapKaraokeMenuBgPNG.getConfig(), true);
        mCanvasKaraokeMainMenu = new Canvas(mBitmapKaraokeMenu);

        // Same pattern for the simplified playlist: a mutable copy of its background, wrapped in
        // mCanvasSimplifyPlayList.
        mBitmapSamplifyPlayList = mBitmapSimplifyPlayListMenuBgPNG.copy(mBitmapSimplifyPlayListMenuBgPNG.getConfig(), true);
        mCanvasSimplifyPlayList = new Canvas(mBitmapSamplifyPlayList);

        mBitmapRTLogoARKVUE = ResizeBitmap(mContext.getResources(), R.mipmap.lyric_rt_logo_arkvue, (int)(1920*0.0880f), (int)(1080*0.0565f), true);
        mBitmapRTLogoPELROTIX = ResizeBitmap(mContext.getResources(), R.mipmap.lyric_rt_logo_family, (int)(1920*0.0629f), (int)(1080*0.2930f), true);
        // mBitmapRTLogo refers to the same Bitmap object as mBitmapRTLogoPELROTIX, not a copy; the
        // ARKVUE logo is loaded as the other choice.
        mBitmapRTLogo = mBitmapRTLogoPELROTIX;
        // Decoded at the resource's own size, with no resizing, unlike the other icons.
        mBitmapMuteIcon = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.mute_icon);
        mBitmapPauseIcon = ResizeBitmap(mContext.getResources(), R.mipmap.pause_icon, 250, 64, true);

        mEnterMainMenuButton = new BitmapItem();
        mEnterMainMenuButton.mbitmapNormal = BitmapUtils.Scale(mContext.getResources(), R.mipmap.item_return_main_menu_0, 318,66);
        mEnterMainMenuButton.mbitmapHighLight = BitmapUtils.Scale(mContext.getResources(), R.mipmap.item_return_main_menu_1, 318,66);

        mbitmapRecordIcon = ResizeBitmap(mContext.getResources(), R.mipmap.record_icon, 242,64, true);
        mbitmapReadyToStartRecordingIcon = ResizeBitmap(mContext.getResources(), R.mipmap.ready_to_start_recording_icon, 287,62, true);

        mbitmapPlayYoutubeVideoIcon = ResizeBitmap(mContext.getResources(), R.mipmap.play_youtube_icon, 380,80, true);
        mbitmapSongListItemBg = new BitmapItem();
        // Song list items are 1920*0.5468 = 1049.86 → 1049 by 1080*0.0685 = 73.98 → 73.
        mbitmapSongListItemBg.mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.songlist_menu_item_0,(int)(1920*0.5468f), (int)(1080*0.0685f), true);
        mbitmapSongListItemBg.mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.songlist_menu_item_1,(int)(1920*0.5468f), (int)(1080*0.0685f), true);

        mbitmapSingerListItemPersonalBg = new BitmapItem();
        // Personal singer items are 1920*0.1823 = 350.02 → 350 wide; chorus items below are
        // 1920*0.2760 = 529.92 → 529 wide; both are 1080*0.0648 = 69.98 → 69 high.
        mbitmapSingerListItemPersonalBg.mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.singer_list_item_personal_0,(int)(1920*0.1823f), (int)(1080*0.0648f), true);
        mbitmapSingerListItemPersonalBg.mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.singer_list_item_personal_1,(int)(1920*0.1823f), (int)(1080*0.0648f), true);

        mbitmapSingerListItemChorusBg = new BitmapItem();
        mbitmapSingerListItemChorusBg.mbitmapNormal = ResizeBitmap(getResources(), R.mipmap.singer_list_item_chorus_0,(int)(1920*0.2760f), (int)(1080*0.0648f), true);
        mbitmapSingerListItemChorusBg.mbitmapHighLight = ResizeBitmap(getResources(), R.mipmap.singer_list_item_chorus_1,(int)(1920*0.2760f), (int)(1080*0.0648f), true);
        // The personal item becomes the default, held in the same BitmapItem object.
        mbitmapSingerListItemBg = mbitmapSingerListItemPersonalBg;
        mBitmapBusyIcon = new Bitmap[6];

        // All six frames are 1920*0.0667 = 128.06 → 128 by 1080*0.1185 = 127.98 → 127.
        mBitmapBusyIcon[0] = ResizeBitmap(getResources(), R.mipmap.busy_icon_animated1, (int)(1920*0.0667f), (int)(1080*0.1185f), true);
        mBitmapBusyIcon[1] = ResizeBitmap(getResources(), R.mipmap.busy_icon_animated2, (int)(1920*0.0667f), (int)(1080*0.1185f), true);
        mBitmapBusyIcon[2] = ResizeBitmap(getResources(), R.mipmap.busy_icon_animated3, (int)(1920*0.0667f), (int)(1080*0.1185f), true);
        mBitmapBusyIcon[3] = ResizeBitmap(getResources(), R.mipmap.busy_icon_animated4, (int)(1920*0.0667f), (int)(1080*0.1185f), true);
        mBitmapBusyIcon[4] = ResizeBitmap(getResources(), R.mipmap.busy_icon_animated5, (int)(1920*0.0667f), (int)(1080*0.1185f), true);
        mBitmapBusyIcon[5] = ResizeBitmap(getResources(), R.mipmap.busy_icon_animated6, (int)(1920*0.0667f), (int)(1080*0.1185f), true);

        // Plug-in and plug-out icons use different sizes: 355 by 64 and 326 by 76 after
        // truncation.
        mBitmapExternalStoragePlugInIcon  = ResizeBitmap(getResources(), R.mipmap.external_storage_plugin_icon, (int)(1920*0.1854f), (int)(1080*0.0593f), true);
        mBitmapExternalStoragePlugOutIcon = ResizeBitmap(getResources(), R.mipmap.external_storage_plugout_icon,(int)(1920*0.1703f), (int)(1080*0.0704f), true);

        mbitmapIrkeyDescriptionLongClickSongListMenuPNG0 = BitmapUtils.Scale(mContext.getResources(), R.mipmap.irkey_description_longclick_songlist_menu_0, 729,50);
        mbitmapIrkeyDescriptionLongClickSongListMenuPNG1 = BitmapUtils.Scale(mContext.getResources(), R.mipmap.irkey_description_longclick_songlist_menu_1, 729,50);
        if ( CONFIG.isRocktekG1() ) {
            mbitmapIrkeyDescriptionReturnPrevMenuPNG = BitmapUtils.Scale(mContext.getResources(), R.mipmap.irkey_description_return_prev_menu_g1, 306, 50);
            mbitmapIrkeyDescriptionReturnMainMenuPNG = BitmapUtils.Scale(mContext.getResources(), R.mipmap.irkey_description_return_main_menu_g1, 306, 50);
        }else{
            mbitmapIrkeyDescriptionReturnPrevMenuPNG = BitmapUtils.Scale(mContext.getResources(), R.mipmap.irkey_description_return_prev_menu_tz200, 306, 50);
            mbitmapIrkeyDescriptionReturnMainMenuPNG = BitmapUtils.Scale(mContext.getResources(), R.mipmap.irkey_description_return_main_menu_tz200, 306, 50);
        }
        mbitmapIrkeyDescriptionModifyPNG = BitmapUtils.Scale(mContext.getResources(), R.mipmap.irkey_description_modify, 260, 50);
        mbitmapIrkeyDescriptionInsertPNG = ResizeBitmap(mContext.getResources(), R.mipmap.irkey_description_insert, 260, 50, true);


        // From here on several sizes scale with the view rather than 1920x1080; with a 1920x1080
        // view this one is 1920*0.1979 = 379.97 → 379 by 1080*0.0574 = 61.99 → 61.
        mbitmapIrkeyDescriptionBuyProductPNG        = ResizeBitmap(mContext.getResources(), R.mipmap.irkey_description_buy_product, (int)(mSurfaceViewWidth * 0.1979f), (int)(mSurfaceViewHeight*0.0574f), true);
        mbitmapIrkeyDescriptionUseScratchCardPNG    = ResizeBitmap(mContext.getResources(), R.mipmap.irkey_description_use_scratch_card, (int)(mSurfaceViewWidth * 0.1719f), (int)(mSurfaceViewHeight*0.0574f), true);

        // Array of three, with each index set on the lines below.
        mbitmapRemindMemberStatusPNG = new Bitmap[3];
        mbitmapRemindMemberStatusPNG[0]   = ResizeBitmap(mContext.getResources(), R.mipmap.member_status_disable, (int)(mSurfaceViewWidth * 0.1302f), (int)(mSurfaceViewHeight*0.0592f), true);
        mbitmapRemindMemberStatusPNG[1]   = ResizeBitmap(mContext.getResources(), R.mipmap.member_status_expiry,  (int)(mSurfaceViewWidth * 0.1302f), (int)(mSurfaceViewHeight*0.0592f), true);
        mbitmapRemindMemberStatusPNG[2]   = ResizeBitmap(mContext.getResources(), R.mipmap.member_status_enable,  (int)(mSurfaceViewWidth * 0.1302f), (int)(mSurfaceViewHeight*0.0592f), true);

        // This pair and the two that follow are flag-selected variants kept at one size; the
        // play-control image is a tall 262x545 strip.
        if ( CONFIG.isRocktekG1() ) {
            mbitmapIrkeyDescriptionPlayControlPNG = BitmapUtils.Scale(mContext.getResources(), R.mipmap.irkey_description_play_control_g1, 262, 545);
        }else{
            mbitmapIrkeyDescriptionPlayControlPNG = BitmapUtils.Scale(mContext.getResources(), R.mipmap.irkey_description_play_control_tz200, 262, 545);
        }
        if ( CONFIG.isRocktekG1() ) {
            mbitmapIrkeyDescriptionStartVoiceRecognitionPNG = ResizeBitmap(mContext.getResources(), R.mipmap.irkey_description_start_voice_recognition_g1, 320, 34, true);
        }else{
            mbitmapIrkeyDescriptionStartVoiceRecognitionPNG = ResizeBitmap(mContext.getResources(), R.mipmap.irkey_description_start_voice_recognition_tz200, 320, 34, true);
        }
        if ( CONFIG.isRocktekG1() ) {
            // Scales with the view: 1920*0.4745 = 911.04 → 911 by 1080*0.0481 = 51.95 → 51 for a
            // 1920x1080 view.
            mbitmapIrkeyDescriptionSpeechInputMenuPNG   = ResizeBitmap(mContext.getResources(), R.mipmap.irkey_description_speech_recognize_g1, (int) (mSurfaceViewWidth * 0.4745f), (int) (mSurfaceViewHeight * 0.0481f), true);
        }else{
            mbitmapIrkeyDescriptionSpeechInputMenuPNG   = ResizeBitmap(mContext.getResources(), R.mipmap.irkey_description_speech_recognize_tz200, (int) (mSurfaceViewWidth * 0.4745f), (int) (mSurfaceViewHeight * 0.0481f), true);
        }
        mbitmapIrkeyDescriptionSongNoInputPNG       = ResizeBitmap(mContext.getResources(), R.mipmap.irkey_description_songno_input, (int) (mSurfaceViewWidth * 0.2396f), (int) (mSurfaceViewHeight * 0.0463f), true);
        mbitmapRemoteControlDescriptionNotPelrotixIrPNG= ResizeBitmap(mContext.getResources(), R.mipmap.irkey_description_no_pelrotix_remote_control, (int) (mSurfaceViewWidth * 0.699f), (int) (mSurfaceViewHeight * 0.0574f), true);
        mbitmapIrkeyDescriptionPlayPNG              = BitmapUtils.Scale(mContext.getResources(), R.mipmap.irkey_description_start_play_g1, 590, 60);
        mbitmapSoftwareRemoteControlDescriptionIrkeyMenuPNG = ResizeBitmap(mContext.getResources(), R.mipmap.irkey_description_sw_remote_control_menu, (int)(mSurfaceViewWidth * 0.2198f), (int)(mSurfaceViewHeight * 0.0417f), true);
        mbitmapTipsForAutoClosingMenusPNG = BitmapUtils.Scale(mContext.getResources(), R.mipmap.tips_for_auto_closing_menus, 738,64);

        mbitmapQRCodeOfCustomerServicePNG = BitmapUtils.Scale(getResources(), R.mipmap.qr_code_of_customer_service, 260,333);
        // Main menu is centred horizontally, the simplified playlist sits to its right; both end at 63% of the view height.
        Karaoke_Menu_X =  (mSurfaceViewWidth >> 1)  - (mbitmapKaraokeMenuBgPNG.getWidth() >> 1);
        // Banner_X and Banner_Y are fixed pixel values, not derived from the view size.
        Banner_X       = 23;
        // The playlist starts 20 pixels right of the menu's right edge: 406 + 1109 + 20 = 1535 in
        // the same example.
        Simplify_Playlist_Menu_X = Karaoke_Menu_X + mbitmapKaraokeMenuBgPNG.getWidth() + (20);
        Banner_Y = 232;
        // Bottom edge at 63% of the height: for 1080, (int)(680.4) = 680, so Karaoke_Menu_Y is 680
        // - 569 = 111 and Simplify_Playlist_Menu_Y is 680 - 449 = 231.
        Karaoke_Menu_Y = (int)(mSurfaceViewHeight * 0.63f) - mbitmapKaraokeMenuBgPNG.getHeight();
        Simplify_Playlist_Menu_Y = (int)(mSurfaceViewHeight * 0.63f) - mBitmapSimplifyPlayListMenuBgPNG.getHeight();
    }
    /**
     * Pairs a normal and a highlighted image with a position; the constructor leaves both images
     * null and the position at 0,0 until the caller fills them.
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
         * Recycles each image that is present and sets it to null, so a second call, or a call on
         * an item whose images were never loaded, does nothing. Both images are recycled even when
         * another field still refers to the same object.
         */
        public void Release()
        {
            if ( mbitmapHighLight != null )
            {
                mbitmapHighLight.recycle();
                mbitmapHighLight = null;
            }
            if( mbitmapNormal != null ) {
                mbitmapNormal.recycle();
                mbitmapNormal = null;
            }
        }
    }
}

/*
 * Builds the bitmap set for a full-screen karaoke menu laid out for 1280x720.
 * LoadBitmapPNG_1280x720 decodes and scales every background, list row, icon and hint image into
 * fields. It then makes mutable copies with canvases for compositing and computes where the main
 * menu, banner and play-list panel sit. Most sizes are fixed fractions of 1280 or 720, while a few
 * hint images scale with the stored surface width and height. Normal and highlight pairs are
 * grouped in BitmapItem, and some fields share one Bitmap object, so recycling through one name
 * also frees it for the other.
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
 * Extends SurfaceView and implements SurfaceHolder.Callback and Runnable; every Bitmap and Canvas
 * field below starts null until LoadBitmapPNG_1280x720 fills it, so that method must run before
 * any of them are read.
 */
public class KaraokeMenu extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    ////////////////////////////////////////////////////////////////////////////////////////
    private Context mContext;
    /**
     * Surface size in pixels; the loader multiplies these by fractions for the modify, insert,
     * buy, scratch-card, member-status and song-number hints, so those sizes follow whatever
     * values the fields hold when it runs, unlike the fixed 1280x720 sizes elsewhere.
     */
    private int mSurfaceViewWidth;
    private int mSurfaceViewHeight;
    ////////////////////////////////////////////////////////////////////////////////////////
    private class BitmapItem{
        /**
         * Image for the selected state; mbitmapNormal is the unselected one, and the loader always
         * requests both at the same size.
         */
        public Bitmap mbitmapHighLight = null;
        public Bitmap mbitmapNormal = null;
        /**
         * Positions default to 0; the loader sets only the two bitmaps.
         */
        public int miXpos = 0;
        public int miYpos = 0;
        BitmapItem(){
        }
        /**
         * Recycles and nulls each bitmap, so a second call does nothing; any other field that
         * holds the same Bitmap object is left pointing at a recycled bitmap.
         */
        public void Release(){
            if(mbitmapHighLight!=null){
                mbitmapHighLight.recycle();
                mbitmapHighLight = null;
            }
            if(mbitmapNormal!=null){
                mbitmapNormal.recycle();
                mbitmapNormal = null;
            }
        }
    };

    /**
     * Return-to-main-menu button, with both states scaled to 212x44.
     */
    private BitmapItem mEnterMainMenuButton;
    private Bitmap  mbitmapBackGroundPNG;
    private Bitmap mbitmapKaraokeMenuBgPNG; //主选单，含横幅
    private Bitmap mbitmapExitPNG;
    ////////音乐播放模式///////////////////////////////////////////////////////////////////////
    private Bitmap mbitmapPageUpGuideIcon;
    private Bitmap mbitmapPageDownGuideIcon;
    private Bitmap mbitmapLeftGuideIcon;
    private Bitmap mbitmapRightGuideIcon;
    ///////////////////////////////////////////////////////////////////////////////////////
    private Bitmap mbitmapSongListFunctionMenuBgPNG;//音乐播放模式下的列表功能选单(键盘模式)
    private Bitmap mbitmapPlayListFunctionMenuBgPNG;//音乐播放模式下的播放功能选单
    private Bitmap mbitmapPhoneticSymbolsQueryModeMenuBgPNG;//语音，手写功能选单
    private Bitmap mbitmapMyFavorityFunctionMenuBgPNG;//我的最爱功能选单(键盘模式)

    private BitmapItem mbitmapSimplifyPlayListItemBg;
    private Bitmap mBitmapSimplifyPlayListMenuBgPNG;
    private Bitmap mbitmapPhoneticSymbolsQueryFaultResultPNG;
    private BitmapItem mbitmapSongListItemBg;//songlist
    private BitmapItem mbitmapSingerListItemPersonalBg;//singerlist
    private BitmapItem mbitmapSingerListItemChorusBg;//singerlist
    private BitmapItem mbitmapSingerListItemBg;
    private Bitmap mbitmapPlayYoutubeVideoIcon;
    private Bitmap mbitmapRecordIcon;
    private Bitmap mbitmapReadyToStartRecordingIcon;
    private Bitmap mBitmapPauseIcon;
    private Bitmap mBitmapMuteIcon;

    private Bitmap mbitmapIrkeyDescriptionLongClickSongListMenuPNG0;
    private Bitmap mbitmapIrkeyDescriptionLongClickSongListMenuPNG1;
    private Bitmap mbitmapIrkeyDescriptionReturnPrevMenuPNG;
    private Bitmap mbitmapIrkeyDescriptionReturnMainMenuPNG;
    private Bitmap mbitmapIrkeyDescriptionModifyPNG;
    private Bitmap mbitmapIrkeyDescriptionInsertPNG;
    private Bitmap mbitmapIrkeyDescriptionBuyProductPNG;
    private Bitmap mbitmapIrkeyDescriptionUseScratchCardPNG;
    /**
     * Three member-status images: index 0 disabled, 1 expired, 2 enabled, in the order the loader
     * fills them.
     */
    private Bitmap[] mbitmapRemindMemberStatusPNG;
    private Bitmap mbitmapIrkeyDescriptionPlayControlPNG;
    private Bitmap mbitmapIrkeyDescriptionStartVoiceRecognitionPNG;
    private Bitmap mbitmapIrkeyDescriptionSpeechInputMenuPNG;
    private Bitmap mbitmapIrkeyDescriptionSongNoInputPNG;
    private Bitmap mbitmapRemoteControlDescriptionNotPelrotixIrPNG;
    private Bitmap mbitmapIrkeyDescriptionPlayPNG;
    private Bitmap mbitmapSoftwareRemoteControlDescriptionIrkeyMenuPNG;
    private Bitmap mbitmapTipsForAutoClosingMenusPNG;
    private Bitmap mbitmapQRCodeOfCustomerServicePNG;

    /**
     * Starting layout positions; LoadBitmapPNG_1280x720 overwrites all six at its end, from the
     * loaded image sizes or fixed values.
     */
    private int Banner_X = 35;
    private int Banner_Y = 115;
    private int Karaoke_Menu_X = 265;
    private int Karaoke_Menu_Y = 87;
    private int Simplify_Playlist_Menu_X = 1010;
    private int Simplify_Playlist_Menu_Y = 166;
    private Bitmap mBitmapSamplifyPlayList;//合并 mbitmapSimplifyPlayListMenuBgPNG与播放队列选单中的播放功能图标

    private Canvas mCanvasKaraokeMainMenu; //合并 mbitmapKaraokeMenuBgPNG与横幅
    private Canvas mCanvasSimplifyPlayList;
    private Canvas mCanvasMessage;

    private Bitmap mBitmapKaraokeMenu;//合并 mbitmapKaraokeMenuBgPNG 与Logo
    /**
     * Size of mBitmapMessage, which is created blank at 1150x58 rather than decoded from a
     * resource.
     */
    private int Message_W = 1150;
    private int Message_H = 58;

    private Bitmap mBitmapMessage; //选单上方的消息提示，如搜索歌曲、查询中、不正确的语音输入
    /**
     * Six banner images, each scaled to 182x280.
     */
    private Bitmap[] mBitmapBanner;//Logo

    /**
     * mBitmapRTLogo is not a separate image: the loader points it at the same Bitmap as the field
     * two lines below.
     */
    private Bitmap mBitmapRTLogo;
    private Bitmap mBitmapRTLogoPELROTIX;
    private Bitmap mBitmapRTLogoARKVUE;

    /**
     * Six busy-animation frames, filled in order from the animated1 to animated6 resources.
     */
    private Bitmap[] mBitmapBusyIcon;
    private Bitmap mBitmapExternalStoragePlugInIcon;
    private Bitmap mBitmapExternalStoragePlugOutIcon;


    /**
     * Order matters here: the message bitmap and both composited copies take their config or
     * pixels from backgrounds decoded earlier in this method, and the layout block at the end
     * reads the widths and heights of those same backgrounds.
     */
    private void LoadBitmapPNG_1280x720(){
        LOGCAT.DBG(true, "KaraokeMenu", "LoadBitmapPNG_1280x720()");
        // Full-screen background and exit image are scaled straight to 1280x720.
        mbitmapBackGroundPNG = BitmapUtils.Scale(mContext.getResources(), R.mipmap.mdpi_background, 1280, 720);
        mbitmapExitPNG = BitmapUtils.Scale(mContext.getResources(), R.mipmap.exit_a, 1280, 720);
        mBitmapBanner = new Bitmap[6];
        mBitmapBanner[0] = BitmapUtils.Scale(getResources(), R.mipmap.banner01, 182, 280);
        mBitmapBanner[1] = BitmapUtils.Scale(getResources(), R.mipmap.banner02, 182, 280);
        mBitmapBanner[2] = BitmapUtils.Scale(getResources(), R.mipmap.banner03, 182, 280);
        mBitmapBanner[3] = BitmapUtils.Scale(getResources(), R.mipmap.banner04, 182, 280);
        mBitmapBanner[4] = BitmapUtils.Scale(getResources(), R.mipmap.banner05, 182, 280);
        mBitmapBanner[5] = BitmapUtils.Scale(getResources(), R.mipmap.banner06, 182, 280);
        //////////////////////////////////////////////////////////////////////
        //////  主选单  ////////////////////////////////////////////////////
        mbitmapKaraokeMenuBgPNG = ResizeBitmap(mContext.getResources(), R.mipmap.h720_karaoke_menu_bg, (int) (1280*0.5781), (int)(720*0.5277), true);//主選單
        // 1280*0.1875 is exactly 240 and 720*0.4167 is 300.024, so the play-list panel is
        // requested at 240x300.
        mBitmapSimplifyPlayListMenuBgPNG = ResizeBitmap(mContext.getResources(), R.mipmap.h720_simplify_playlist_menu_bg, (int)(1280*0.1875), (int)(720*0.4167), true);
        mbitmapPageUpGuideIcon = ResizeBitmap(mContext.getResources(), R.mipmap.h720_page_up_icon, (int)(1280*0.0234), (int)(720*0.0361), true);
        mbitmapPageDownGuideIcon = ResizeBitmap(mContext.getResources(), R.mipmap.h720_page_down_icon, (int)(1280*0.0234), (int)(720*0.0361), true);
        mbitmapLeftGuideIcon = ResizeBitmap(mContext.getResources(), R.mipmap.h720_left_guide_icon, (int)(1280*0.0214), (int)(720*0.0444), true);
        mbitmapRightGuideIcon = ResizeBitmap(mContext.getResources(), R.mipmap.h720_right_guide_icon, (int)(1280*0.0214), (int)(720*0.0444), true);
        //////  选单  //////////////////////////////////////////////////
        mbitmapSongListFunctionMenuBgPNG = ResizeBitmap(mContext.getResources(), R.mipmap.h720_song_list_function_bg, (int)(1280*0.2563), (int)(720*0.5093), true);//键盘歌曲搜寻选单
        mbitmapPlayListFunctionMenuBgPNG = ResizeBitmap(mContext.getResources(), R.mipmap.h720_playlist_function_menu_bg, (int)(1280*0.2354), (int)(720*0.3361), true);//播放功能选单
        mbitmapPhoneticSymbolsQueryModeMenuBgPNG = ResizeBitmap(mContext.getResources(), R.mipmap.h720_phonetic_symbols_query_mode_menu_bg, (int)(1280*0.2354), (int)(720*0.3361), true);//键盘音标查寻选单
        // Both branches request the same size and differ only in resource, picked by the CONFIG
        // flag; the return, play-control, voice and speech hints below follow the same pattern.
        if(CONFIG.isRocktekG1()){
            mbitmapPhoneticSymbolsQueryFaultResultPNG = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_query_fault_result_g1, (int)(1280*0.2354), (int)(720*0.3361), true);
        }else{
            mbitmapPhoneticSymbolsQueryFaultResultPNG = ResizeBitmap(getResources(), R.mipmap.phonetic_symbols_query_fault_result_tz200, (int)(1280*0.2354), (int)(720*0.3361), true);
        }
        mbitmapMyFavorityFunctionMenuBgPNG = ResizeBitmap(mContext.getResources(), R.mipmap.h720_myfavorite_function_menu_bg, (int)(1280*0.2484), (int)(720*0.2764), true);
        ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

        mbitmapSimplifyPlayListItemBg = new BitmapItem();
        // Normal and highlight rows share one size: 1280*0.1771 = 226.688 and 720*0.0463 = 33.336,
        // so 226x33.
        mbitmapSimplifyPlayListItemBg.mbitmapNormal = ResizeBitmap(mContext.getResources(), R.mipmap.h720_simplify_playlist_menu_item0, (int)(1280*0.1771), (int)(720*0.0463), true);
        mbitmapSimplifyPlayListItemBg.mbitmapHighLight = ResizeBitmap(mContext.getResources(), R.mipmap.h720_simplify_playlist_menu_item1, (int)(1280*0.1771), (int)(720*0.0463), true);

        // Takes the main menu background's pixel config, so mbitmapKaraokeMenuBgPNG must already
        // be loaded; a bitmap from Bitmap.createBitmap is mutable and can back a Canvas directly.
        mBitmapMessage = Bitmap.createBitmap(Message_W, Message_H , mbitmapKaraokeMenuBgPNG.getConfig());
        mCanvasMessage = new Canvas(mBitmapMessage);
        // copy with true gives a mutable duplicate, which a Canvas needs; drawing through
        // mCanvasKaraokeMainMenu changes only this copy, never the loaded background.
        mBitmapKaraokeMenu = mbitmapKaraokeMenuBgPNG.copy(mbitmapKaraokeMenuBgPNG.getConfig(), true);
        mCanvasKaraokeMainMenu = new Canvas(mBitmapKaraokeMenu);
        // Same approach for the play-list panel: mCanvasSimplifyPlayList draws into the copy and
        // leaves mBitmapSimplifyPlayListMenuBgPNG as loaded.
        mBitmapSamplifyPlayList = mBitmapSimplifyPlayListMenuBgPNG.copy(mBitmapSimplifyPlayListMenuBgPNG.getConfig(), true);
        mCanvasSimplifyPlayList = new Canvas(mBitmapSamplifyPlayList);
        //////////////////////////////////////////////////////////////////
        //// 部分圖示 ////////////////////////////////////////
        mBitmapRTLogoPELROTIX = ResizeBitmap(mContext.getResources(), R.mipmap.h720_lyric_rt_logo_family, (int)(1280*0.0710), (int)(720*0.2083), true);
        // Chained assignment stores one Bitmap in two fields, so recycling either leaves the other
        // unusable.
        mBitmapRTLogo = mBitmapRTLogoARKVUE = ResizeBitmap(mContext.getResources(), R.mipmap.h720_lyric_rt_logo_arkvue, (int)(1280*0.1172), (int)(720*0.0833), true);

        // Decoded with no explicit size, so its dimensions come from the resource and density
        // scaling, unlike the images around it.
        mBitmapMuteIcon = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.mute_icon);
        // 277/1.666 is 166.27 and 70/1.666 is 42.02, so the pause icon is requested at 166x42.
        mBitmapPauseIcon = ResizeBitmap(mContext.getResources(), R.mipmap.h720_pause_icon, (int)(277/1.666), (int)(70/1.666), true);
        //////////////////////////////////////////////////////////////////
        mEnterMainMenuButton = new BitmapItem();
        mEnterMainMenuButton.mbitmapNormal = BitmapUtils.Scale(mContext.getResources(), R.mipmap.item_return_main_menu_0, 212, 44);
        mEnterMainMenuButton.mbitmapHighLight = BitmapUtils.Scale(mContext.getResources(), R.mipmap.item_return_main_menu_1, 212, 44);
        ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
        mbitmapRecordIcon =  ResizeBitmap(mContext.getResources(), R.mipmap.h720_record_icon, 136, 36, true);
        mbitmapReadyToStartRecordingIcon =  ResizeBitmap(mContext.getResources(), R.mipmap.h720_ready_to_start_recording_icon, 161, 35, true);
        mbitmapPlayYoutubeVideoIcon = ResizeBitmap(mContext.getResources(), R.mipmap.h720_play_youtube_icon, 255, 66, true);
        ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
        mbitmapSongListItemBg = new BitmapItem();
        // 1280*0.5547 = 710.016 and 720*0.0694 = 49.968, so the rows are 710x49; the cast drops
        // the fraction instead of rounding up to 50.
        mbitmapSongListItemBg.mbitmapNormal =  ResizeBitmap(mContext.getResources(), R.mipmap.h720_songlist_menu_item_0, (int)(1280*0.5547), (int)(720*0.0694), true);
        mbitmapSongListItemBg.mbitmapHighLight = ResizeBitmap(mContext.getResources(), R.mipmap.h720_songlist_menu_item_1, (int)(1280*0.5547), (int)(720*0.0694), true);
        mbitmapSingerListItemPersonalBg = new BitmapItem();
        mbitmapSingerListItemPersonalBg.mbitmapNormal =  ResizeBitmap(mContext.getResources(), R.mipmap.h720_singer_list_item_personal_0, (int)(1280*0.1875), (int)(720*0.0694), true);
        mbitmapSingerListItemPersonalBg.mbitmapHighLight = ResizeBitmap(mContext.getResources(), R.mipmap.h720_singer_list_item_personal_1, (int)(1280*0.1875), (int)(720*0.0694), true);
        mbitmapSingerListItemChorusBg = new BitmapItem();
        mbitmapSingerListItemChorusBg.mbitmapNormal =  ResizeBitmap(mContext.getResources(), R.mipmap.h720_singer_list_item_chorus_0, (int)(1280*0.2734), (int)(720*0.0694), true);
        mbitmapSingerListItemChorusBg.mbitmapHighLight = ResizeBitmap(mContext.getResources(), R.mipmap.h720_singer_list_item_chorus_1, (int)(1280*0.2734), (int)(720*0.0694), true);
        ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
        mbitmapSingerListItemBg = mbitmapSingerListItemPersonalBg;
        ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
        mBitmapBusyIcon = new Bitmap[6];
        // Every frame gets the same size: 1280*0.1000 is 128 and 720*0.1778 is 128.016, truncated
        // to 128, so each frame is 128x128.
        mBitmapBusyIcon[0] = ResizeBitmap(getResources(), R.mipmap.h720_busy_icon_animated1, (int)(1280*0.1000), (int)(720*0.1778), true);
        mBitmapBusyIcon[1] = ResizeBitmap(getResources(), R.mipmap.h720_busy_icon_animated2, (int)(1280*0.1000), (int)(720*0.1778), true);
        mBitmapBusyIcon[2] = ResizeBitmap(getResources(), R.mipmap.h720_busy_icon_animated3, (int)(1280*0.1000), (int)(720*0.1778), true);
        mBitmapBusyIcon[3] = ResizeBitmap(getResources(), R.mipmap.h720_busy_icon_animated4, (int)(1280*0.1000), (int)(720*0.1778), true);
        mBitmapBusyIcon[4] = ResizeBitmap(getResources(), R.mipmap.h720_busy_icon_animated5, (int)(1280*0.1000), (int)(720*0.1778), true);
        mBitmapBusyIcon[5] = ResizeBitmap(getResources(), R.mipmap.h720_busy_icon_animated6, (int)(1280*0.1000), (int)(720*0.1778), true);
        mBitmapExternalStoragePlugInIcon = ResizeBitmap(getResources(), R.mipmap.h720_external_storage_plugin_icon, (int)(1280*0.1859), (int)(720*0.0597), true);
        mBitmapExternalStoragePlugOutIcon = ResizeBitmap(getResources(), R.mipmap.h720_external_storage_plugout_icon, (int)(1280*0.1703), (int)(720*0.0708), true);
        ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
        mbitmapIrkeyDescriptionLongClickSongListMenuPNG0 = ResizeBitmap(mContext.getResources(), R.mipmap.irkey_description_longclick_songlist_menu_0, (int)(1280*0.3445), (int)(720*0.0375), true);
        mbitmapIrkeyDescriptionLongClickSongListMenuPNG1 = ResizeBitmap(mContext.getResources(), R.mipmap.irkey_description_longclick_songlist_menu_1, (int)(1280*0.3445), (int)(720*0.0375), true);
        if(CONFIG.isRocktekG1()){
            mbitmapIrkeyDescriptionReturnPrevMenuPNG = BitmapUtils.Scale(mContext.getResources(), R.mipmap.irkey_description_return_prev_menu_g1, 172, 26);
            mbitmapIrkeyDescriptionReturnMainMenuPNG = BitmapUtils.Scale(mContext.getResources(), R.mipmap.irkey_description_return_main_menu_g1, 172, 26);
        }else{
            mbitmapIrkeyDescriptionReturnPrevMenuPNG = BitmapUtils.Scale(mContext.getResources(), R.mipmap.irkey_description_return_prev_menu_tz200, 172, 26);
            mbitmapIrkeyDescriptionReturnMainMenuPNG = BitmapUtils.Scale(mContext.getResources(), R.mipmap.irkey_description_return_main_menu_tz200, 172, 26);
        }
        ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
        mbitmapIrkeyDescriptionModifyPNG = ResizeBitmap(mContext.getResources(), R.mipmap.h720_irkey_description_modify, (int)(mSurfaceViewWidth*0.0703F), (int)(mSurfaceViewHeight*0.0361F), true);
        mbitmapIrkeyDescriptionInsertPNG = ResizeBitmap(mContext.getResources(), R.mipmap.h720_irkey_description_insert, (int)(mSurfaceViewWidth*0.0703F), (int)(mSurfaceViewHeight*0.0361F), true);
        ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
        mbitmapIrkeyDescriptionBuyProductPNG = ResizeBitmap(mContext.getResources(), R.mipmap.h720_irkey_description_buy_product, (int)(mSurfaceViewWidth*0.2063F), (int)(mSurfaceViewHeight*0.0597F), true);
        mbitmapIrkeyDescriptionUseScratchCardPNG = ResizeBitmap(mContext.getResources(), R.mipmap.h720_irkey_description_use_scratch_card, (int)(mSurfaceViewWidth*0.1781F), (int)(mSurfaceViewHeight*0.0597F), true);
        ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
        mbitmapRemindMemberStatusPNG = new Bitmap[3];
        mbitmapRemindMemberStatusPNG[0] = ResizeBitmap(mContext.getResources(), R.mipmap.h720_member_status_disable, (int)(mSurfaceViewWidth*0.1297F), (int)(mSurfaceViewHeight*0.0583F), true);
        mbitmapRemindMemberStatusPNG[1] = ResizeBitmap(mContext.getResources(), R.mipmap.h720_member_status_expiry, (int)(mSurfaceViewWidth*0.1297F), (int)(mSurfaceViewHeight*0.0583F), true);
        mbitmapRemindMemberStatusPNG[2] = ResizeBitmap(mContext.getResources(), R.mipmap.h720_member_status_enable, (int)(mSurfaceViewWidth*0.1297F), (int)(mSurfaceViewHeight*0.0583F), true);
        ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
        if(CONFIG.isRocktekG1()){
            mbitmapIrkeyDescriptionPlayControlPNG = BitmapUtils.Scale(mContext.getResources(), R.mipmap.irkey_description_play_control_g1, 182, 350);
        }else{
            mbitmapIrkeyDescriptionPlayControlPNG = BitmapUtils.Scale(mContext.getResources(), R.mipmap.irkey_description_play_control_tz200, 182, 350);
        }
        ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
        if(CONFIG.isRocktekG1()){
            mbitmapIrkeyDescriptionStartVoiceRecognitionPNG = ResizeBitmap(mContext.getResources(), R.mipmap.irkey_description_start_voice_recognition_g1, (int)(214), (int)(22), true);
        }else{
            mbitmapIrkeyDescriptionStartVoiceRecognitionPNG = ResizeBitmap(mContext.getResources(), R.mipmap.irkey_description_start_voice_recognition_tz200, (int)(214), (int)(22), true);
        }
        ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
        if(CONFIG.isRocktekG1()){
            mbitmapIrkeyDescriptionSpeechInputMenuPNG = ResizeBitmap(mContext.getResources(), R.mipmap.irkey_description_speech_recognize_g1, (int)(1280*0.4789), (int)(720*0.0458), true);
        }else{
            mbitmapIrkeyDescriptionSpeechInputMenuPNG = ResizeBitmap(mContext.getResources(), R.mipmap.irkey_description_speech_recognize_tz200, (int)(1280*0.4789), (int)(720*0.0458), true);
        }
        ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
        mbitmapIrkeyDescriptionSongNoInputPNG = ResizeBitmap(mContext.getResources(), R.mipmap.h720_irkey_description_songno_input, (int)(mSurfaceViewWidth*0.2396F), (int)(mSurfaceViewHeight*0.0463F), true);
        ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
        mbitmapRemoteControlDescriptionNotPelrotixIrPNG = ResizeBitmap(mContext.getResources(), R.mipmap.h720_irkey_description_no_pelrotix_remote_control, (int)(1280*0.575), (int)(720*0.0597), true);
        ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
        mbitmapIrkeyDescriptionPlayPNG = BitmapUtils.Scale(mContext.getResources(), R.mipmap.irkey_description_start_play_g1, 393, 40);
        ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
        mbitmapSoftwareRemoteControlDescriptionIrkeyMenuPNG = ResizeBitmap(mContext.getResources(), R.mipmap.h720_irkey_description_sw_remote_control_menu, (int)(1280*0.2164), (int)(720*0.0375), true);
        ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
        mbitmapTipsForAutoClosingMenusPNG = BitmapUtils.Scale(mContext.getResources(), R.mipmap.tips_for_auto_closing_menus, 480, 42);
        ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
        mbitmapQRCodeOfCustomerServicePNG = BitmapUtils.Scale(getResources(), R.mipmap.qr_code_of_customer_service, 180, 226);
        ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
        // 主选单水平置中，播放队列选单紧接在主选单右侧，两者底部对齐
        Karaoke_Menu_X = (((1280 - mbitmapKaraokeMenuBgPNG.getWidth())>>1) - 10);
        // Banner position is fixed rather than derived from image sizes, replacing the starting
        // values 35 and 115.
        Banner_X = 25;
        // The panel starts 10 px right of the menu's right edge: 260 + 739 + 10 = 1009.
        Simplify_Playlist_Menu_X = (Karaoke_Menu_X + mbitmapKaraokeMenuBgPNG.getWidth()+10);
        // (int)(720*0.6400) is 460, truncated from 460.8, and is the shared bottom edge, so the
        // menu's Y is 460 - 379 = 81.
        Karaoke_Menu_Y = ((int)(720*0.6400) - mbitmapKaraokeMenuBgPNG.getHeight());
        Banner_Y = 148;
        // The panel's Y is 460 - 300 = 160, so both bottoms land on row 460 while their tops
        // differ.
        Simplify_Playlist_Menu_Y = ((int)(720*0.6400) - mBitmapSimplifyPlayListMenuBgPNG.getHeight());
    }
}

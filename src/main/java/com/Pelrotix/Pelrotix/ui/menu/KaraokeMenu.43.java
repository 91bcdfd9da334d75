/*
 * Handles the back key for a karaoke menu system drawn on a SurfaceView. Each screen is a
 * KaraokeMenuInfo object, and mudfCurrentMenu points at the one being shown. KeyReturn runs any
 * clean-up the current screen needs, such as saving setup data or dismissing dialogs, then passes
 * that screen's ReturnMenuID to ReturnMenu. ReturnMenu switches mudfCurrentMenu to the target
 * screen, sets FullDrawFlag and raises volatile draw flags so that drawing code on another thread
 * repaints. KeyReturn returns 0 when it consumed the key and 1 when the caller should handle it.
 */
package com.Pelrotix.Pelrotix.ui.menu;

import android.app.Dialog;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.Pelrotix.Pelrotix.Karaoke;
import com.Pelrotix.Pelrotix.LOGCAT;
import com.Pelrotix.Pelrotix.player.SetupClass;

import java.io.File;

/**
 * There is one KaraokeMenuInfo per screen, and navigation only swaps which object is current, so
 * each screen keeps its own state between visits.
 */
public class KaraokeMenu extends SurfaceView implements SurfaceHolder.Callback, Runnable
{
    //定義控制物件實體
    private KaraokeMenuInfo mudfKaraokeMainMenu = null;
    private KaraokeMenuInfo mudfSongListMenu = null;
    private KaraokeMenuInfo mudfSingerListPersonalMenu = null;
    private KaraokeMenuInfo mudfSingerListChorusMenu = null;
    private KaraokeMenuInfo mudfSongNoInputMenu = null;
    private KaraokeMenuInfo mudfSimplifyPlayListMenu = null;
    private KaraokeMenuInfo mudfPlayListFunctionMenu = null;
    private KaraokeMenuInfo mudfSongListFunctionMenu = null;
    private KaraokeMenuInfo mudfFileBrowserMenu = null;
    private KaraokeMenuInfo mudfMyFavorityFunctionMenu = null;
    private KaraokeMenuInfo mudfSetupMenu = null;
    private KaraokeMenuInfo mudfPlayListMenu = null;
    private KaraokeMenuInfo mudfPhoneticSymbolsQueryModeMenu = null;
    private KaraokeMenuInfo mudfSoftwareRemoteControlMenu = null;
    private KaraokeMenuInfo mudfSpeechInputMenu = null;

    private KaraokeMenuInfo mudfUserBgVideoManageMenu  = null;

    private KaraokeMenuInfo mudfUserSongManageMenu = null;
    private KaraokeMenuInfo mudfSongManageMenu = null;
    private KaraokeMenuInfo mudfSongDataManagePackageFileListMenu = null;

    //variable define area
    private KaraokeMenuInfo mudfCurrentMenu = null;
    /**
     * Set after a menu switch to ask for a redraw; it is volatile because another thread reads it.
     */
    private volatile boolean mbDrawKaraokeMenu = false;
    /**
     * In the shown code it is raised only when returning to the simplified play list (ID 11).
     */
    private volatile boolean mbDrawSamplifyPlayList;
    /**
     * While false, KeyReturn does not touch the menus and returns 1.
     */
    private volatile boolean mbMenuOn = false;
    /**
     * When false, leaving menu 20 or backing out of the main menu closes the whole menu instead of
     * navigating.
     */
    private boolean mbDrawBackgroung = false;
    private volatile boolean mbReflashSurfaceView;
    /**
     * While true, KeyReturn consumes every back press and only clears focus on the package file
     * list.
     */
    private boolean mbfIsSongDataManageFunctionRun = false;
    /**
     * This may be null, so every call through it here is guarded.
     */
    UpdateVFDfunction mVFDfunc=null;
    /**
     * Cleared together with the external display whenever the song number input menu (ID 10) is
     * left.
     */
    private String mSongNoString;
    /**
     * Both dialogs are dismissed and set to null when leaving the user song manage menu (ID 28),
     * so none outlives that screen.
     */
    private Dialog mdialogNewAndEditOfUserSong = null;
    private Dialog mdialogDeleteOfUserSong = null;
    private SetupClass mSetupData = null;
    private Karaoke mGlobalVariable;


    /**
     * These are callbacks to an external display and hardware side. In the shown code only
     * DisplayUserInputSongNo is called.
     */
    public interface UpdateVFDfunction {
        void UpdatePlayListSize(int PlayListSize);
        String GetMidiFirmwareVersion();
        boolean UpdateMidiFirmware(String midiFilePath);
        void SetMicVolume(int mic);
        void SetDefault(int ToneType,int EchoLevel,int MusicScoreMode,int MusicScoreRank,int ControlInfo,boolean IsFPDDroughtMode);
        void SetSoundMode(int soundMode);
        void SetSurroundMode(int SurroundMode);
        void BuzzerSwitch(boolean onOff);
        void DisplayUserInputSongNo(String SongNo);
        void DisplayUserOrderSongNo(String PlayListIndexNo);
    }

    /**
     * Maps a return ID to a target screen. Some targets go through Enter helpers; the rest switch
     * mudfCurrentMenu directly and request a full redraw.
     */
    private void ReturnMenu(int ReturnMenuID) {
        LOGCAT.DBG(true, "KaraokeMenu", "ReturnMenu", "RetrunMenuID:" + ReturnMenuID);
        switch (ReturnMenuID) {
            case 1: // karaoke main menu
                // coming back from menu 27 re-enters the main menu with false
                if (mudfCurrentMenu.MenuID==27){
                    EnterKaraokeMainMenu(false);
                }else
                    EnterKaraokeMainMenu(true);
                break;

            case 2: // song name length select menu
                EnterSongNameLengthMenu(true);
                break;

            case 3: // singer catalog select menu
                EnterSingerMenu(true);
                break;

            case 4: // favorite list menu
                EnterMyFavorityMenu(true);
                break;

            case 5: // phonetic symbols input menu
                EnterPhoneticSymbolsMenu(false);
                break;

            case 6: // song list menu
                mudfCurrentMenu = mudfSongListMenu;
                mudfCurrentMenu.FullDrawFlag = true;
                mbDrawKaraokeMenu = true;
                break;

            case 8: // singer list (personal)
                mudfCurrentMenu = mudfSingerListPersonalMenu;
                mudfCurrentMenu.FullDrawFlag = true;
                mbDrawKaraokeMenu = true;
                break;

            case 9: // singer list (chorus)
                mudfCurrentMenu = mudfSingerListChorusMenu;
                mudfCurrentMenu.FullDrawFlag = true;
                mbDrawKaraokeMenu = true;
                break;

            case 10: // song number input menu
                // The song number input screen also gets focus back, so key input goes to it
                // again.
                mudfSongNoInputMenu.IsFocus = true;
                mudfSongNoInputMenu.FullDrawFlag = true;
                mudfCurrentMenu = mudfSongNoInputMenu;
                mbDrawKaraokeMenu = true;
                break;

            case 11: // simplified play list menu
                mudfSimplifyPlayListMenu.FullDrawFlag = true;
                mudfCurrentMenu = mudfSimplifyPlayListMenu;
                // The simplified play list has its own draw flag, raised alongside the general
                // one.
                mbDrawSamplifyPlayList = true;
                mbDrawKaraokeMenu = true;
                break;

            case 12: // play list function menu
                mudfPlayListFunctionMenu.FullDrawFlag = true;
                mudfCurrentMenu = mudfPlayListFunctionMenu;
                mbDrawKaraokeMenu = true;
                break;

            case 13: // song list function menu
                mudfSongListFunctionMenu.FullDrawFlag = true;
                mudfCurrentMenu = mudfSongListFunctionMenu;
                mbDrawKaraokeMenu = true;
                break;

            case 15: // my favorite function menu
                mudfMyFavorityFunctionMenu.FullDrawFlag = true;
                mudfCurrentMenu = mudfMyFavorityFunctionMenu;
                mbDrawKaraokeMenu = true;
                break;

            case 16: // setup menu
                mudfSetupMenu.FullDrawFlag = true;
                mudfCurrentMenu = mudfSetupMenu;
                mbDrawKaraokeMenu = true;
                break;

            case 18: // play list menu
                EnterPlayListMenu();
                break;

            case 19: // phonetic symbols query mode menu
                mudfPhoneticSymbolsQueryModeMenu.FullDrawFlag = true;
                mudfCurrentMenu = mudfPhoneticSymbolsQueryModeMenu;
                mbDrawKaraokeMenu = true;
                break;

            case 20: // software remote control menu
                mudfCurrentMenu = mudfSoftwareRemoteControlMenu;
                mbDrawKaraokeMenu = true;
                break;

            case 33: // not playing function menu
                EnterKaraokeMainMenu(false);
                break;

            case 34: // simple play control menu
                EnterKaraokeMainMenu(false);
                break;

            case 25: // user background video manage menu
                mudfUserBgVideoManageMenu.FullDrawFlag = true;
                mudfCurrentMenu = mudfUserBgVideoManageMenu;
                mbDrawKaraokeMenu = true;
                break;

            case 28: // user song manage menu
                mudfUserSongManageMenu.FullDrawFlag = true;
                mudfCurrentMenu = mudfUserSongManageMenu;
                mbDrawKaraokeMenu = true;

                break;

            case 31: // song manage menu
                mudfSongManageMenu.FullDrawFlag = true;
                mudfCurrentMenu = mudfSongManageMenu;
                mbDrawKaraokeMenu = true;
                break;


            case 35:
                // The menu closes, and the main menu is made current so the next opening starts
                // there; the surface is then repainted.
                MenuTurnOFF();
                mudfCurrentMenu = mudfKaraokeMainMenu;
                mbReflashSurfaceView = true;
                break;

            default:
                // An unknown ID is only logged, and mudfCurrentMenu stays as it was.
                LOGCAT.DBG(true, "KaraokeMenu", "ReturnMenu() Invalid Return Menu ID , RetrunMenuID:" + ReturnMenuID);
                break;
        }

    }





    /**
     * A back press runs in this order: song data manage block, speech input, menu-off check,
     * special screens, clean-up, file copy check, then the generic return.
     */
    public int KeyReturn() {

        //如果是Song Data Manage Function執行中，就不要處理任何動作
        if (mbfIsSongDataManageFunctionRun == true) {

            //如果目前已經選擇進入Function的選單時，再按一次
            if (mudfSongDataManagePackageFileListMenu.IsFocus == true) {

                // A second back press only removes focus from the package file list and never
                // leaves the screen.
                mudfSongDataManagePackageFileListMenu.IsFocus = false;
                mudfSongDataManagePackageFileListMenu.FullDrawFlag = false;

            }
            return 0;
        }


        try {
            // If this check throws, the error is logged and handling continues below.
            if(IsSpeechRecognizeEnd() && mudfSpeechInputMenu.IsFocus) {
                SpeechInputMenuTurnOFF();
                return 0;
            }
        }catch (Exception e) {
            e.printStackTrace();
            LOGCAT.ERR("KaraokeMenu", "KeyReturn", "Exception");
        }

        if (mbMenuOn == false) {
            return 1;
        }
        // The simplified play list is reset to its first page before leaving, so it reopens there.
        if (mudfCurrentMenu.MenuID == 11) {
            SamplifyPlayListMenuGoto1thPage();
            LeaveSamplifyPlayListMenu(false);
            return 0;
        }

        else if (mudfCurrentMenu.MenuID == 12) {

            // When the play list function menu was opened from the full play list (ID 18), back
            // returns there; otherwise the leave helper decides.
            if (mudfCurrentMenu.ReturnMenuID == 18) {
                mudfPlayListMenu.FullDrawFlag = true;
                mudfCurrentMenu = mudfPlayListMenu;
                mbDrawKaraokeMenu = true;
            } else
                LeavePlayListFunctionMenu();

            return 0;
        } else if (mudfCurrentMenu.MenuID == 13) {

            // The return target comes from the song list function menu's own ReturnMenuID. IDs
            // other than 6 and 10 consume the key without changing screens.
            switch (mudfSongListFunctionMenu.ReturnMenuID) {
                case 6:
                    mudfCurrentMenu = mudfSongListMenu;
                    mudfCurrentMenu.FullDrawFlag = true;
                    mbDrawKaraokeMenu = true;
                    break;

                case 10:
                    mudfCurrentMenu = mudfSongNoInputMenu;
                    mudfCurrentMenu.FullDrawFlag = true;
                    mbDrawKaraokeMenu = true;
                    break;

                default:
                    break;
            }

            return 0;
        } else if (mudfCurrentMenu.MenuID == 14) {


            mudfCurrentMenu = mudfFileBrowserMenu;
            mudfCurrentMenu.FullDrawFlag = true;
            mbDrawKaraokeMenu = true;

            return 0;
        } else if (mudfCurrentMenu.MenuID == 15) {
            mudfCurrentMenu = mudfSongListMenu;
            mudfCurrentMenu.FullDrawFlag = true;
            mbDrawKaraokeMenu = true;
            return 0;
        } else if (mudfCurrentMenu.MenuID == 10) {

                //當執行離開輸入編號，就要清楚整個Display UI
                if(mVFDfunc!=null)
                    mVFDfunc.DisplayUserInputSongNo("");
                // There is no return here, so leaving the song number input still runs the generic
                // return steps below.
                mSongNoString="";
        }


        if (mudfCurrentMenu.MenuID == 16) {
            // Setup data is written to this file in the app storage folder each time the setup
            // menu (ID 16) is left.
            String setupDataFileName = mGlobalVariable.DirPathOfAppStorage + File.separator + "sb_atv_setup.dat";

            //執行儲存Setup資料至File
            if (mSetupData.WriteSetupDataToStorage(setupDataFileName) == false) {
                // A failed save is only logged, and navigation still goes ahead.
                LOGCAT.ERR("KaraokeMenu", "KeyReturn", "Save setup data fault!");
            }
        } else if (mudfCurrentMenu.MenuID == 20) {
            // With no background drawn, menu 20 closes outright; otherwise it falls through to the
            // normal return.
            if (mbDrawBackgroung == false) {
                MenuTurnOFF();
                mbReflashSurfaceView = true;
                return 0;
            }
        } else if (mudfCurrentMenu.MenuID == 28) {

            if (mdialogNewAndEditOfUserSong != null) {
                //destroy Dialog
                mdialogNewAndEditOfUserSong.dismiss();
                mdialogNewAndEditOfUserSong = null;
            }

            if (mdialogDeleteOfUserSong != null) {
                //destroy Dialog
                mdialogDeleteOfUserSong.dismiss();
                mdialogDeleteOfUserSong = null;
            }
        } else if (mudfCurrentMenu.MenuID == 33) {

            LeaveNotPlayingFunctionMenu(true);
            return 0;
        } else if (mudfCurrentMenu.MenuID == 34) {

            LeaveSimplePlayControlMenu(true);
            return 0;
        }

        // This check runs after the clean-up above. While it returns true, the back key is
        // consumed and the screen does not change.
        if(IsFileCopy())
            return 0;


        // A ReturnMenuID of 0 marks a top-level screen. The main menu without a background closes
        // and consumes the key; any other top-level screen returns 1 to the caller.
        if (mudfCurrentMenu.ReturnMenuID == 0) {
            if (mbDrawBackgroung == false && mudfCurrentMenu.MenuID == 1) {
                MenuOnOff(false);
                return 0;
            }
            return 1;
        }

        // For example, on the setup menu (16) with ReturnMenuID 1, the data is saved above, then
        // ReturnMenu(1) calls EnterKaraokeMainMenu(true), because 16 is not 27.
        ReturnMenu(mudfCurrentMenu.ReturnMenuID);

        return 0;
    }
}

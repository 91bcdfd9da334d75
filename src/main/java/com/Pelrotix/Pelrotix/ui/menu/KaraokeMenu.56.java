/*
 * Draws and drives a karaoke on-screen menu on a SurfaceView, where each sub-menu is a
 * KaraokeMenuInfo holding item bitmaps, a cursor index, a focus flag and the ID of the menu to
 * return to. mudfCurrentMenu always points at the menu that receives keys. Enter methods unfocus
 * the old menu, raise a redraw flag, record its ID as ReturnMenuID and make the new menu current.
 * Select methods act on the cursor item and then call the matching Leave method, which returns
 * through ReturnMenu. Init methods load the bitmaps that the Draw methods paint, and Release
 * methods recycle them again.
 */
package com.Pelrotix.Pelrotix.ui.menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.Pelrotix.Pelrotix.Karaoke;
import com.Pelrotix.Pelrotix.LOGCAT;
import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.database.SongRecord;
import com.Pelrotix.Pelrotix.player.KFManageClass;
import com.Pelrotix.Pelrotix.player.PlayListClass;
import com.Pelrotix.Pelrotix.player.UserBackgroundVideoClass;
import com.Pelrotix.Pelrotix.storage.PelrotixDirAndFile;
import com.Pelrotix.Pelrotix.storage.StorageDevInfo;
import com.Pelrotix.Pelrotix.utils.BitmapUtils;
import com.Pelrotix.Pelrotix.utils.NetworkUtils;
import com.Pelrotix.Pelrotix.utils.ThreadUtils;

public class KaraokeMenu extends SurfaceView implements SurfaceHolder.Callback, Runnable
{
    /**
     * Shared application object; HD1, HD2 and UsbDisk are read from it after the storage devices
     * are listed.
     */
    private Karaoke                 mGlobalVariable;
    private Context                 mContext;

    /**
     * Host callbacks for playback and app actions; may be null, so every call below is guarded by
     * a null check.
     */
    PlayControlFunction             mPlayFunction                   = null;

    private PlayListClass           mPlayList                       = null;
    private KFManageClass           mKFManage                       = null;
    private UserBackgroundVideoClass mUserBackgroundVideo           = null;

    private StorageDevInfo          mStorageDeviceHD1               = null;
    private StorageDevInfo          mStorageDeviceHD2               = null;
    private StorageDevInfo          mStorageDeviceUsbDisk           = null;

    /**
     * Filled by SongDataAndStorageDeviceManagement from mKFManage before SongDataVersionManage
     * runs.
     */
    private String[]                mInstallSongDataManageVersion   = null;
    private String                  mSuperPassword                  = "";
    /**
     * Replaced with a fixed default, and songs locked, when LoadUserManageData fails.
     */
    private String                  mUserPassword                   = "0000";
    /**
     * Lock state read at start-up; copied into mUserLockSongFlag, which can then change without
     * losing the start-up value.
     */
    private boolean                 mPowerOnLockSongFlag            = true;
    private boolean                 mUserLockSongFlag               = true;

    private Bitmap                  mbitmapKaraokeMenuBgPNG;
    /**
     * Source image for the web controller icon; it must be loaded before
     * InitMenuDataOfSimplePlayControlMenu, which divides by its width.
     */
    private Bitmap                  mWebControllerURI;

    private KaraokeMenuInfo         mudfNotPlayingFunctionMenu;
    private KaraokeMenuInfo         mudfSimplePlayControlMenu;
    private KaraokeMenuInfo         mudfSimplifyPlayListMenu;

    /**
     * The menu that receives key input; Enter methods replace it, and Leave methods read its
     * ReturnMenuID before returning.
     */
    private KaraokeMenuInfo         mudfCurrentMenu;

    /**
     * These flags are volatile so that a write from a key-handling thread is seen by the thread
     * that paints the surface.
     */
    private volatile boolean        mbMenuOn;
    private volatile boolean        mbDrawKaraokeMenu;
    private volatile boolean        mbDrawSamplifyPlayList;
    private volatile boolean        mbReflashSurfaceView;

    /**
     * While true, the simple play control menu neither draws nor accepts selection.
     */
    private boolean                 mbDrawBackgroung;

    private int                     mSurfaceViewWidth;
    /**
     * Top offset in pixels used in the vertical placement of the tall play and stop items.
     */
    private int                     Karaoke_Menu_Y                  = 87;

    /**************************************************************************/

    private class BitmapItem
    {
        public Bitmap   mbitmapHighLight = null;
        public Bitmap   mbitmapNormal = null;
        public int      miXpos = 0;
        public int      miYpos = 0;

        BitmapItem() {}

        /**
         * Recycles and nulls each bitmap that is set; a second call does nothing because the
         * fields are already null, and entries with only one bitmap are handled.
         */
        public void Release()
        {
            if (mbitmapHighLight != null)
            {
                mbitmapHighLight.recycle();
                mbitmapHighLight = null;
            }
            if (mbitmapNormal != null)
            {
                mbitmapNormal.recycle();
                mbitmapNormal = null;
            }
        }
    }

    /**************************************************************************/

    public interface PlayControlFunction
    {
        void StartPlay();
        void SoftwareRemoteControlFunction(int id);
        void PlayUserBgVideo(String szFile);

        void SetVideoVolume(int iVolume);
        void SetSongVolume(int iVolume);
        void ExitApp();

        void UpdateAPP();
        void UseScratchCard();
        void BuyProduct();
        void ExtractorYtUrl(SongRecord songItem);

        void SpeechRecognizerSearch();
        void UpdateWifiPlaylist();
    }

    /**
     * Start-up sequence; its order matters because later steps read what earlier ones fill.
     */
    private void SongDataAndStorageDeviceManagement()
    {
        /**
         * Song Database synchronizes with the cloud
         **/
        String strSyncDBPath = PelrotixDirAndFile.GetFilePathOfSyncDB(mContext);
        // Cloud sync is tried only when a connection type is reported (not -1), and YouTube songs
        // are updated only when SynchronizeDatabase returns true; offline, the local sync DB path
        // is still used below.
        if((NetworkUtils.getConnectionType(mContext) != -1) &&
                SynchronizeDatabase(strSyncDBPath))
        {
            UpdateYoutubeSong(strSyncDBPath);
        }
        LOGCAT.INFO(true, "KaraokeMenu", "Online Sync Database: " + strSyncDBPath);

        /**
         * To list the storage device in the system
         **/
        mKFManage.ListKaraokeStorageDevice();
        mStorageDeviceHD1 = mGlobalVariable.HD1;
        mStorageDeviceHD2 = mGlobalVariable.HD2;
        mStorageDeviceUsbDisk = mGlobalVariable.UsbDisk;
        /**
         * To obtain all song data management version information
         **/
        mInstallSongDataManageVersion = mKFManage.GetAllInstallSongDataManageVersion();

        /**
         * To list user video background file
         **/
        if(mStorageDeviceHD1 != null)
        {
            mUserBackgroundVideo.ListUserBgVideo(mStorageDeviceHD1.GetPath());
        }
        else
        {
            mUserBackgroundVideo.ListUserBgVideo(null);
        }

        SongDataVersionManage();

        // Only the fact of loading is logged below, never the value.
        mSuperPassword = mKFManage.GetSuperPassowrd();
        LOGCAT.DBG(true, "KaraokeMenu", "SongDataAndStorageDeviceManagement", "SuperPassword loaded.");

        /**
         * Load user management data and initialize the
         * user password and song lock flag settings.
         **/
        if(LoadUserManageData() == false)
        {
            mPowerOnLockSongFlag = true; // The default is to lock the song.
            mUserPassword = "8888";
        }
        // The user lock flag starts equal to the start-up flag, whether that came from saved data
        // or from the default above.
        mUserLockSongFlag = mPowerOnLockSongFlag;

        /* Fill integrated storage device DB. */
        IntegratedStorageDeviceDB(strSyncDBPath);

        // Sets background mode, which blocks drawing and selection in the simple play control
        // menu, and then draws the logo.
        mbDrawBackgroung = true;
        DrawLogo("", 200, 200, 200);
    }

    /**
     * Builds the two-item menu (ID 33): item 0 is setup, placed at top right, and item 1 is start
     * play, placed vertically against the menu background; the Init for the simple play control
     * menu later reads item 1.
     */
    private void InitMenuDataOfNotPlayingFunctionMenu()
    {
        mudfNotPlayingFunctionMenu = new KaraokeMenuInfo();

        mudfNotPlayingFunctionMenu.MenuID = 33;
        mudfNotPlayingFunctionMenu.CousorIndex = 0;
        mudfNotPlayingFunctionMenu.Xboundary = 1;
        mudfNotPlayingFunctionMenu.Yboundary = 0;
        mudfNotPlayingFunctionMenu.ItemsOnMenu = 2;
        mudfNotPlayingFunctionMenu.IsFocus = false;
        mudfNotPlayingFunctionMenu.ItemBitmap = new BitmapItem[mudfNotPlayingFunctionMenu.ItemsOnMenu];
        for(int i = 0; i < mudfNotPlayingFunctionMenu.ItemBitmap.length; i++)
        {
            mudfNotPlayingFunctionMenu.ItemBitmap[i] = new BitmapItem();
        }

        // Every width other than 1280 uses the larger ResizeBitmap sizes; 1280 uses smaller
        // BitmapUtils.Scale sizes and a different right margin.
        if(mSurfaceViewWidth != 1280)
        {
            mudfNotPlayingFunctionMenu.ItemBitmap[0].mbitmapNormal = ResizeBitmap(
                    getResources(), R.mipmap.item_setup_0, 156, 60, true);
            mudfNotPlayingFunctionMenu.ItemBitmap[0].mbitmapHighLight = ResizeBitmap(
                    getResources(), R.mipmap.item_setup_1, 156, 60, true);
            // Right-aligns the setup item with a 25 px margin, e.g. on a 1920 wide surface with a
            // 156 px wide bitmap, x = 1920 - 156 - 25 = 1739.
            mudfNotPlayingFunctionMenu.ItemBitmap[0].miXpos =
                    mSurfaceViewWidth - mudfNotPlayingFunctionMenu.ItemBitmap[0].mbitmapHighLight.getWidth()-25;
            mudfNotPlayingFunctionMenu.ItemBitmap[0].miYpos = 30;

            mudfNotPlayingFunctionMenu.ItemBitmap[1].mbitmapNormal = ResizeBitmap(
                    getResources(), R.mipmap.item_start_play_0, 80, 230, true);
            mudfNotPlayingFunctionMenu.ItemBitmap[1].mbitmapHighLight = ResizeBitmap(
                    getResources(), R.mipmap.item_start_play_1, 80, 230, true);
            mudfNotPlayingFunctionMenu.ItemBitmap[1].miXpos = 305;
            // Addition binds tighter than the shift, so the whole sum is halved: with a background
            // 300 high and an item 230 high, (87 + 300 + 87 - 230) >> 1 = 122. The background
            // bitmap must already be loaded.
            mudfNotPlayingFunctionMenu.ItemBitmap[1].miYpos =
                    Karaoke_Menu_Y + (mbitmapKaraokeMenuBgPNG.getHeight()+ Karaoke_Menu_Y -
                            mudfNotPlayingFunctionMenu.ItemBitmap[1].mbitmapHighLight.getHeight()) >> 1;
        }
        else
        {
            mudfNotPlayingFunctionMenu.ItemBitmap[0].mbitmapNormal = BitmapUtils.Scale(getResources(), R.mipmap.item_setup_0, 104, 40);
            mudfNotPlayingFunctionMenu.ItemBitmap[0].mbitmapHighLight = BitmapUtils.Scale(getResources(), R.mipmap.item_setup_1, 104, 40);
            mudfNotPlayingFunctionMenu.ItemBitmap[0].miXpos =
                    mSurfaceViewWidth - mudfNotPlayingFunctionMenu.ItemBitmap[0].mbitmapHighLight.getWidth() -50;
            mudfNotPlayingFunctionMenu.ItemBitmap[0].miYpos = 30;

            mudfNotPlayingFunctionMenu.ItemBitmap[1].mbitmapNormal = BitmapUtils.Scale(getResources(), R.mipmap.item_start_play_0, 44, 132);
            mudfNotPlayingFunctionMenu.ItemBitmap[1].mbitmapHighLight = BitmapUtils.Scale(getResources(), R.mipmap.item_start_play_1, 44, 132);
            mudfNotPlayingFunctionMenu.ItemBitmap[1].miXpos = 212;
            mudfNotPlayingFunctionMenu.ItemBitmap[1].miYpos =
                    Karaoke_Menu_Y + (mbitmapKaraokeMenuBgPNG.getHeight() + Karaoke_Menu_Y -
                            mudfNotPlayingFunctionMenu.ItemBitmap[1].mbitmapHighLight.getHeight()) >> 1;
        }
    }

    /**
     * Paints every item, using the highlighted bitmap only when the item is at the cursor and the
     * menu has focus; an unfocused menu shows all items normal.
     */
    private void DrawNotPlayingFunctionMenu(Canvas canvas)
    {
        Paint drawPaint = new Paint();

        try
        {
            for(int i=0; i<mudfNotPlayingFunctionMenu.ItemsOnMenu; i++)
            {
                BitmapItem itemBitmap = mudfNotPlayingFunctionMenu.ItemBitmap[i];

                if((i == mudfNotPlayingFunctionMenu.CousorIndex)  &&
                        (mudfNotPlayingFunctionMenu.IsFocus == true))
                    canvas.drawBitmap(itemBitmap.mbitmapHighLight, itemBitmap.miXpos, itemBitmap.miYpos, drawPaint);
                else
                    canvas.drawBitmap(itemBitmap.mbitmapNormal, itemBitmap.miXpos, itemBitmap.miYpos, drawPaint);
            }
        }
        catch(IndexOutOfBoundsException e)
        {
            e.printStackTrace();
            LOGCAT.ERR("KaraokeMenu", "DrawNotPlayingFunctionMenu", "IndexOutOfBoundsException.");
        }
    }

    /**
     * Moves focus to the not-playing menu with the given cursor; a null mudfCurrentMenu would
     * throw at the log line.
     */
    private void EnterNotPlayingFunctionMenu(int iCursorIndex)
    {
        LOGCAT.DBG(true, "KaraokeMenu", "EnterNotPlayingFunctionMenu", "CurrentMenuID:"+mudfCurrentMenu.MenuID);

        // Entering on start play with an empty playlist only shows a message for 3000 ms and keeps
        // the current menu and focus.
        if((iCursorIndex == 1) && // start from "Start Play".
                (mPlayList.Size() <= 0))
        {
            DisplayMessage(mContext.getString(R.string.message_invalid_key), 3000L);
            return;
        }

        // Menu 11 is redrawn through the simplified playlist flag and kept fully drawn; any other
        // menu is unfocused, drawn partially and redrawn through the karaoke menu flag.
        if(mudfCurrentMenu.MenuID == 11)
        {
            mudfSimplifyPlayListMenu.IsFocus = false;
            mudfSimplifyPlayListMenu.FullDrawFlag = true;
            mbDrawSamplifyPlayList = true;
        }
        else
        {
            mudfCurrentMenu.FullDrawFlag = false;
            mudfCurrentMenu.IsFocus = false;
            mbDrawKaraokeMenu = true;
        }

        mudfNotPlayingFunctionMenu.CousorIndex = iCursorIndex;
        // Saved so that LeaveNotPlayingFunctionMenu can go back to the menu that was current on
        // entry.
        mudfNotPlayingFunctionMenu.ReturnMenuID = mudfCurrentMenu.MenuID;
        mudfNotPlayingFunctionMenu.IsFocus = true;
        mudfCurrentMenu = mudfNotPlayingFunctionMenu;
    }

    /**
     * Clears focus and, when asked, returns to the stored menu; it reads ReturnMenuID from
     * mudfCurrentMenu, so it must be called while this menu is still current.
     */
    private void LeaveNotPlayingFunctionMenu(boolean bReturnMenu)
    {
        mudfNotPlayingFunctionMenu.IsFocus = false;

        if(bReturnMenu == true)
        {
            LOGCAT.DBG(true, "KaraokeMenu", "LeaveNotPlayingFunctionMenu", "ReturnMenuID:"+mudfCurrentMenu.ReturnMenuID);

            ReturnMenu(mudfCurrentMenu.ReturnMenuID);
        }
        else
            LOGCAT.DBG(true, "KaraokeMenu", "LeaveNotPlayingFunctionMenu");
    }

    /**
     * Acts on the cursor item, but only while menu 33 is current and focused; otherwise it logs
     * and returns.
     */
    private void KeyFunctionSelectNotPlayingFunctionlMenu()
    {
        if((mudfCurrentMenu == null) ||
                (mudfCurrentMenu.MenuID != 33))
        {
            LOGCAT.ERR("KaraokeMenu", "KeyFunctionSelectNotPlayingFunctionlMenu",
                    "Invalid 'CurrentMenu'");
            return;
        }

        if(mudfNotPlayingFunctionMenu.IsFocus == false)
        {
            LOGCAT.ERR("KaraokeMenu", "KeyFunctionSelectNotPlayingFunctionlMenu",
                    "'NotPlayingFunction' menu not focus.");
            return;
        }

        switch(mudfNotPlayingFunctionMenu.CousorIndex)
        {
            case 0:
                // Returns first, so that EnterSetupMenu records the restored menu rather than this
                // one as its origin.
                LeaveNotPlayingFunctionMenu(true);
                EnterSetupMenu();
                break;

            case 1:
                // With an empty playlist or no callback, nothing happens and the menu stays
                // focused.
                if((mPlayList.Size() > 0) && (mPlayFunction != null))
                {
                    LeaveNotPlayingFunctionMenu(true);

                    mPlayFunction.StartPlay();
                }
                break;

            default:
                LeaveNotPlayingFunctionMenu(true);
        }
    }

    /**
     * Recycles every item bitmap and drops the menu; InitMenuDataOfNotPlayingFunctionMenu must run
     * again before the menu is drawn or entered.
     */
    private void ReleaseMenuDataOfNotPlayingFunctionMenu()
    {
        if(mudfNotPlayingFunctionMenu != null)
        {
            if(mudfNotPlayingFunctionMenu.ItemBitmap != null)
            {
                for(int i=0; i<mudfNotPlayingFunctionMenu.ItemBitmap.length; i++)
                {
                    mudfNotPlayingFunctionMenu.ItemBitmap[i].Release();
                }
                mudfNotPlayingFunctionMenu.ItemBitmap = null;
            }
            mudfNotPlayingFunctionMenu = null;
        }
    }

    /**************************************************************************/

    private void InitMenuDataOfSimplePlayControlMenu()
    {
        mudfSimplePlayControlMenu = new KaraokeMenuInfo();

        mudfSimplePlayControlMenu.MenuID = 34;
        mudfSimplePlayControlMenu.ReturnMenuID = 1;
        mudfSimplePlayControlMenu.CousorIndex = 0;
        mudfSimplePlayControlMenu.Xboundary = 1;
        mudfSimplePlayControlMenu.Yboundary = 1;
        mudfSimplePlayControlMenu.ItemsOnMenu = 1;
        mudfSimplePlayControlMenu.IsFocus = false;
        mudfSimplePlayControlMenu.ItemBitmap = new BitmapItem[mudfSimplePlayControlMenu.ItemsOnMenu];
        for(int i= 0; i < mudfSimplePlayControlMenu.ItemBitmap.length; i++)
        {
            mudfSimplePlayControlMenu.ItemBitmap[i] = new BitmapItem();
        }

        if(mSurfaceViewWidth != 1280)
        {
            mudfSimplePlayControlMenu.ItemBitmap[0].mbitmapNormal = ResizeBitmap(
                    getResources(), R.mipmap.item_stop_play_0, 80, 230, true);
            mudfSimplePlayControlMenu.ItemBitmap[0].mbitmapHighLight = ResizeBitmap(
                    getResources(), R.mipmap.item_stop_play_1, 80, 230, true);
            mudfSimplePlayControlMenu.ItemBitmap[0].miXpos = 305;
            mudfSimplePlayControlMenu.ItemBitmap[0].miYpos =
                    Karaoke_Menu_Y + (mbitmapKaraokeMenuBgPNG.getHeight()+ Karaoke_Menu_Y -
                            mudfSimplePlayControlMenu.ItemBitmap[0].mbitmapHighLight.getHeight()) >> 1;
        }
        else
        {
            mudfSimplePlayControlMenu.ItemBitmap[0].mbitmapNormal = BitmapUtils.Scale(getResources(), R.mipmap.item_stop_play_0, 44, 132);
            mudfSimplePlayControlMenu.ItemBitmap[0].mbitmapHighLight = BitmapUtils.Scale(getResources(), R.mipmap.item_stop_play_1, 44, 132);
            mudfSimplePlayControlMenu.ItemBitmap[0].miXpos = 212;
            // At 1280 the height comes from item 1 of the not-playing menu (also scaled to 132
            // high), so that menu must be initialized before this one.
            mudfSimplePlayControlMenu.ItemBitmap[0].miYpos =
                    Karaoke_Menu_Y + (mbitmapKaraokeMenuBgPNG.getHeight() + Karaoke_Menu_Y -
                            mudfNotPlayingFunctionMenu.ItemBitmap[1].mbitmapHighLight.getHeight()) >> 1;
        }

        Matrix matrix = new Matrix();
        int iResizeWidth = 0;
        // The icon is 200 px wide at 1920 and 125 px at every other width.
        if(mSurfaceViewWidth == 1920) // 1920x1080
        {
            iResizeWidth = 200;
        }
        else
        {
            iResizeWidth = 125;
        }

        // One factor for both axes keeps the aspect ratio, e.g. a 500 px wide source gives 200 /
        // 500 = 0.4 at 1920, so a 300 px high image becomes 120 px.
        float iScaleWidth = ((float)iResizeWidth/mWebControllerURI.getWidth());
        matrix.postScale(iScaleWidth, iScaleWidth);

        mudfSimplePlayControlMenu.IconBitmap = new BitmapItem[1];
        mudfSimplePlayControlMenu.IconBitmap[0] = new BitmapItem();
        // Only the highlighted slot is set; the normal slot stays null, which Release accepts.
        mudfSimplePlayControlMenu.IconBitmap[0].mbitmapHighLight = Bitmap.createBitmap(
                mWebControllerURI, 0, 0, mWebControllerURI.getWidth(),
                mWebControllerURI.getHeight(), matrix, true);
    }

    /**
     * Skipped entirely in background mode or while the menu is off; otherwise it uses the same
     * highlight rule as the not-playing menu.
     */
    private void DrawSimplePlayControlMenu(Canvas canvas)
    {
        Paint drawPaint = new Paint();

        if (mbDrawBackgroung || (mbMenuOn == false))
            return;

        try
        {
            for(int i=0; i<mudfSimplePlayControlMenu.ItemsOnMenu; i++)
            {
                BitmapItem itemBitmap = mudfSimplePlayControlMenu.ItemBitmap[i];
                if((i == mudfSimplePlayControlMenu.CousorIndex)  &&
                        (mudfSimplePlayControlMenu.IsFocus == true))
                    canvas.drawBitmap(itemBitmap.mbitmapHighLight, itemBitmap.miXpos, itemBitmap.miYpos, drawPaint);
                else
                    canvas.drawBitmap(itemBitmap.mbitmapNormal, itemBitmap.miXpos, itemBitmap.miYpos, drawPaint);
            }
        }
        catch(IndexOutOfBoundsException e)
        {
            e.printStackTrace();
            LOGCAT.ERR("KaraokeMenu", "DrawSimplePlayControlMenu", "IndexOutOfBoundsException.");
        }
    }

    /**
     * Always places the cursor on item 0 whatever index is passed; the argument is only logged.
     */
    private void EnterSimplePlayControlMenu(int iCursorIndex)
    {
        if(mudfCurrentMenu == null)
        {
            LOGCAT.ERR("KaraokeMenu", "EnterSimplePlayControlMenu", "mudfCurrentMenu is null.");
            return;
        }
        LOGCAT.DBG(true, "KaraokeMenu", "EnterSimplePlayControlMenu", "CurrentMenuID:" + mudfCurrentMenu.MenuID +
                ", CursorIndex:" + iCursorIndex);

        mudfCurrentMenu.FullDrawFlag = false;
        mudfCurrentMenu.IsFocus = false;
        mbDrawKaraokeMenu = true;

        mudfSimplePlayControlMenu.CousorIndex = 0;
        mudfSimplePlayControlMenu.ReturnMenuID = mudfCurrentMenu.MenuID;
        mudfSimplePlayControlMenu.IsFocus = true;
        mudfCurrentMenu = mudfSimplePlayControlMenu;

        // Pauses the calling thread for 250 ms before returning.
        ThreadUtils.Sleep(250);
    }

    /**
     * Reads ReturnMenuID from mudfCurrentMenu, so it must run while this menu is still current.
     */
    private void LeaveSimplePlayControlMenu(boolean bReturnMenu)
    {
        mudfSimplePlayControlMenu.IsFocus = false;

        if(bReturnMenu == true)
        {
            LOGCAT.DBG(true, "KaraokeMenu", "LeaveSimplePlayControlMenu", "ReturnMenuID:"+mudfCurrentMenu.ReturnMenuID);

            ReturnMenu(mudfCurrentMenu.ReturnMenuID);
        }
        else
            LOGCAT.DBG(true, "KaraokeMenu", "LeaveSimplePlayControlMenu");
    }

    /**
     * Ignored in background mode or while the menu is off, then checked for menu 34 and focus like
     * the not-playing select.
     */
    private void KeyFunctionSelectSimplePlayControlMenu()
    {
        if(mbDrawBackgroung || (mbMenuOn == false)) return;

        if((mudfCurrentMenu == null) ||
                (mudfCurrentMenu.MenuID != 34))
        {
            LOGCAT.ERR("KaraokeMenu", "KeyFunctionSelectSimplePlayControlMenu", "Invalid 'CurrentMenu'");
            return;
        }

        if(mudfSimplePlayControlMenu.IsFocus == false)
        {
            LOGCAT.ERR("KaraokeMenu", "KeyFunctionSelectSimplePlayControlMenu", "'SimplePlayControl' menu not focus.");
            return;
        }

        if(mudfSimplePlayControlMenu.CousorIndex == 0)
        {
            // Sends remote control function 1 to the host before leaving; the menu is still left
            // when the callback is null.
            if(mPlayFunction != null)
                mPlayFunction.SoftwareRemoteControlFunction(1);

            LeaveSimplePlayControlMenu(true);
        }
        else
        {
            // Any other cursor value is not expected for a one-item menu; it still returns to the
            // previous menu and then logs the value.
            LeaveSimplePlayControlMenu(true);

            LOGCAT.ERR(true, "KaraokeMenu", "KeyFunctionSelectSimplePlayControlMenu",
                    "Invalid CousorIndex:" + mudfSimplePlayControlMenu.CousorIndex);
        }
    }

    /**
     * Frees both the icon and the item bitmaps and then drops the menu; Init must run again before
     * reuse.
     */
    private void ReleaseMenuDataOfSimplePlayControlMenu()
    {
        if(mudfSimplePlayControlMenu != null)
        {
            if(mudfSimplePlayControlMenu.IconBitmap != null)
            {
                for(int i = 0; i< mudfSimplePlayControlMenu.IconBitmap.length; i++)
                {
                    mudfSimplePlayControlMenu.IconBitmap[i].Release();
                }
                mudfSimplePlayControlMenu.IconBitmap = null;
            }

            if(mudfSimplePlayControlMenu.ItemBitmap != null)
            {
                for(int i= 0; i < mudfSimplePlayControlMenu.ItemBitmap.length; i++)
                {
                    mudfSimplePlayControlMenu.ItemBitmap[i].Release();
                }
                mudfSimplePlayControlMenu.ItemBitmap = null;
            }

            mudfSimplePlayControlMenu = null;
        }
    }

    /**************************************************************************/

    private volatile String mTipsForAutoClosingMenu = null;
    /**
     * Stores the tip text and raises the refresh flag so that the painting thread redraws the
     * surface; both fields are volatile, so this can be called from another thread.
     */
    public void DisplayTipsForAutoClosingMenus(String value)
    {
        mTipsForAutoClosingMenu = value;
        mbReflashSurfaceView = true;
    }
}

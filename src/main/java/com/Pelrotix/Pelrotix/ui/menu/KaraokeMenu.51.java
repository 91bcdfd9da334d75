/*
 * Drives a karaoke menu drawn on a SurfaceView. It keeps a set of menu descriptors, one of which
 * is current, and its methods change menu state and raise redraw flags for the drawing code. The
 * play list menu is paged five records at a time from the shared play list, and its page arrows
 * follow from the current and total page counts. A private routine refreshes the local member song
 * database from a partner web service, downloading it page by page into a temporary file that
 * replaces the old one only after every page arrived. Other methods look for a firmware image on
 * attached storage and confirm its flashing through a dialog and the VFD callback, and report
 * whether a song number is being typed.
 */
package com.Pelrotix.Pelrotix.ui.menu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.Pelrotix.Pelrotix.Karaoke;
import com.Pelrotix.Pelrotix.LOGCAT;
import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.database.SongRecord;
import com.Pelrotix.Pelrotix.network.WebAPIofPartner;
import com.Pelrotix.Pelrotix.player.KFManageClass;
import com.Pelrotix.Pelrotix.player.PlayListClass;
import com.Pelrotix.Pelrotix.storage.StorageDevInfo;
import com.Pelrotix.Pelrotix.storage.StorageDevice;
import com.Pelrotix.Pelrotix.ui.db.Database;
import com.Pelrotix.Pelrotix.ui.db.MemberSongDatabase;
import com.Pelrotix.Pelrotix.utils.MessageDigestUtils;
import com.Pelrotix.Pelrotix.utils.ThreadUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most state fields are volatile flags and counters; volatile makes a write from one thread
 * visible to any other thread that reads it, such as the Runnable side.
 */
public class KaraokeMenu extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    private Bitmap mBitmapRTLogo;
    private WebAPIofPartner mWebAPIofPartner;
    private Bitmap mBitmapRTLogoPELROTIX;
    private Bitmap mBitmapRTLogoARKVUE;
    /**
     * Set true by each Display... setter here so the surface is repainted after a change; none of
     * the shown methods clear it.
     */
    private volatile boolean mbReflashSurfaceView;
    /**
     * Last code passed to DisplayPlayOperateRemind, returned unchanged by
     * GetPlayOperateRemindStatus.
     */
    private volatile int mPlayOperateRemind = 0;
    private volatile int mSwitchToDisplayIconOfRecordOrPlayRecord = 0;
    private volatile boolean mDisplayIconOfPlayYoutubeVideo;
    private volatile boolean mbfIsActive;
    /**
     * While false, IsPlayListMenu reports false; PlayListMenu sets it after entering the play
     * list.
     */
    private volatile boolean mbMenuOn;
    /**
     * Selects which leave routine PlayListMenu calls, and in IsSongNoInput makes the answer depend
     * only on whether menu 10 is current.
     */
    private boolean mbDrawBackgroung;
    /**
     * Raised after the play list menu content changes so the menu is redrawn.
     */
    private volatile boolean mbDrawKaraokeMenu;
    private volatile boolean mbDrawSamplifyPlayList;
    private volatile boolean mbDisplayRTLogo;
    /**
     * While true, IsFileCopy rejects keys when menu 25, 28, 31 or 22 is current.
     */
    private volatile boolean mbfIsFileCopy;
    private Context mContext;
    /**
     * Optional callback to the hardware side; every shown use checks it for null first.
     */
    UpdateVFDfunction mVFDfunc = null;
    public Database mDataBase = null;
    private Karaoke mGlobalVariable;
    private PlayListClass mPlayList = null;
    private KFManageClass mKFManage = null;
    /**
     * When true, UpdateMidiFirmware returns without searching.
     */
    private boolean mFilterMidiSongFlag;
    /**
     * Path of the last firmware file found, held in a field so the dialog's confirm handler, which
     * runs later, flashes that file.
     */
    private String mMidiBinaryFilePath;
    private KaraokeMenuInfo mudfFileBrowserMenu;
    private KaraokeMenuInfo mudfMyFavorityMenu;
    private KaraokeMenuInfo mudfSongNoInputMenu;
    private KaraokeMenuInfo mudfSongListMenu;
    private KaraokeMenuInfo mudfPhoneticSymbolsMenu;
    private KaraokeMenuInfo mudfSingerMenu;
    private KaraokeMenuInfo mudfSongNameLengthMenu;
    private KaraokeMenuInfo mudfSingerListChorusMenu;
    private KaraokeMenuInfo mudfSingerListPersonalMenu;
    private KaraokeMenuInfo mudfPlayListMenu;
    private KaraokeMenuInfo mudfKaraokeMainMenu;
    private KaraokeMenuInfo mudfSimplifyPlayListMenu;
    /**
     * Points at whichever descriptor is shown now; EnterPlayListMenu sets it to mudfPlayListMenu
     * and the menu-ID checks below read it.
     */
    private KaraokeMenuInfo mudfCurrentMenu;
    /**
     * Digits typed so far; null or empty means no song number is being entered.
     */
    private String mSongNoString;
    private boolean mIsConnectServer;

    /**
     * Callbacks the menu makes into the hardware side: buzzer, song number display, sound
     * settings, play list size, and firmware version query and update.
     */
    public interface UpdateVFDfunction {
        void BuzzerSwitch(boolean enable);

        void DisplayUserInputSongNo(String songNo);

        void DisplayUserOrderSongNo(String songNo);

        String GetMidiFirmwareVersion();

        void SetDefault(int first, int second, int third, int fourth, int fifth, boolean flag);

        void SetMicVolume(int volume);

        void SetSoundMode(int mode);

        void SetSurroundMode(int mode);

        boolean UpdateMidiFirmware(String filePath);

        void UpdatePlayListSize(int size);
    }

    /**
     * Returns true when the local database at filenameOfDatabase already matches the server or was
     * replaced by a fresh copy, and false on any server, parse or file failure; progress is
     * painted through DrawLogo as a percentage.
     */
    private boolean SynchronizeDatabase(String filenameOfDatabase) {
        JSONObject result = mWebAPIofPartner.GetJSONObjectOfQuerySongVersion();
        if (result == null) {
            LOGCAT.ERR("KaraokeMenu", "SynchronizeDatabase", "get JSON object of QuerySongVersion fault.");
            return false;
        }
        int ret;
        String songversion;
        int songcount;
        try {
            // The server marks success with a result of 888; any other value aborts before the
            // local file is touched.
            ret = result.getInt("result");
            if (ret != 888) {
                LOGCAT.ERR("KaraokeMenu", "SynchronizeDatabase()", "query song version fault." + "(result:" + ret + ")");
                return false;
            }
            songversion = result.getString("songversion");
            songcount = result.getInt("songcount");
        } catch (JSONException e) {
            e.printStackTrace();
            LOGCAT.ERR("KaraokeMenu", "SynchronizeDatabase", "get field of JSONObject JSONException.");
            return false;
        }
        LOGCAT.DBG(true, "KaraokeMenu", "SynchronizeDatabase", "New DB Version:" + songversion + " , Num:" + songcount);
        // An empty version or a zero count is rejected, which also keeps the page count and the
        // percent division below from using zero.
        if (songversion.length() == 0 || songcount == 0) {
            LOGCAT.ERR("KaraokeMenu", "SynchronizeDatabase()", "invalid songversion or songcount.");
            return false;
        }
        // begin : update user member songlist database.
        final SharedPreferences pref = mContext.getSharedPreferences(mContext.getString(R.string.shared_preferences_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        String DirPathOfData = mGlobalVariable.DirPathOfData;
        // The file is rebuilt when it is missing, when the stored version, count or MD5 are absent
        // or malformed (an MD5 must be 32 characters), when the server's version or count differ,
        // or when the file's digest no longer matches; the version comparison ignores case.
        boolean updateSongRecord = false;
        File songfile = new File(filenameOfDatabase);
        if (!songfile.exists()) {
            updateSongRecord = true;
        } else {    // verify song database version.
            String db_version = pref.getString(mContext.getString(R.string.shared_preferences_key_UserMember_DB_Version), "");
            int db_count = pref.getInt(mContext.getString(R.string.shared_preferences_key_UserMember_DB_Count), 0);
            String db_md5 = pref.getString(mContext.getString(R.string.shared_preferences_key_UserMember_DB_MD5), "");
            LOGCAT.DBG(true, "KaraokeMenu", "SynchronizeDatabase", "Current DB Version:" + db_version + " , Num:" + db_count + " , MD5:" + db_md5);
            if (db_version.length() <= 0 || db_count <= 0 || db_md5.length() != 32) {
                updateSongRecord = true;
            } else if (songversion.compareToIgnoreCase(db_version) != 0 || songcount != db_count) {
                updateSongRecord = true;
            } else {
                // The digest is computed only after the cheaper checks pass; a null digest counts
                // as a mismatch.
                String md5_of_datafile = MessageDigestUtils.GetMD5(songfile);
                if (md5_of_datafile == null || db_md5.compareToIgnoreCase(md5_of_datafile) != 0) {
                    updateSongRecord = true;
                }
            }
        }
        if (!updateSongRecord)
            return true;
        int percent = 0;
        DrawLogo(mContext.getString(R.string.message_of_update_song_database, songversion, percent) + "%", 200, 0, 200);
        // Pages are written to a temporary file so a failed download leaves the current database
        // in place.
        String filenameOfTempDB = DirPathOfData + "/sync_temp.db";
        File filenameOfTempDBFile = new File(filenameOfTempDB);
        // A leftover temp file from an earlier run is removed first; if it cannot be deleted the
        // sync stops.
        if (filenameOfTempDBFile.exists()) {     // stale temp file, delete it.
            if (!filenameOfTempDBFile.delete()) {
                LOGCAT.ERR("KaraokeMenu", "SynchronizeDatabase", "delete temp file fault! " + filenameOfTempDB);
                return false;
            }
        }
        // Times is songcount divided by the page size, rounded up: 2500 songs give 2 full pages
        // plus one for the remaining 500, so 3 requests.
        int Per_Page_Size = 1000;
        int Times = songcount / Per_Page_Size;
        if (songcount % Per_Page_Size != 0) {
            Times += 1;
        }
        MemberSongDatabase newDB = new MemberSongDatabase(mContext, filenameOfTempDB);
        newDB.Create();
        int lastSongID = 0;
        int index = 0;
        int memberSongIndex = 0;
        // memberSongIndex is incremented before each request, so pages are requested as 1 through
        // Times.
        while (memberSongIndex < Times) {
            memberSongIndex++;
            result = mWebAPIofPartner.GetJSONObjectOfSyncSongData(memberSongIndex, "" + Per_Page_Size);
            int number = newDB.BatchInsertRecordByJsonString(result);
            // A page that inserts nothing ends the sync with a fault message and a pause of 3000
            // before returning false.
            if (number == 0) {
                DrawLogo(mContext.getString(R.string.message_of_update_song_database_fault, songversion, percent) + "%",
                        200, 0, 200);

                newDB.close();

                // When no database existed at all, the partial temp file is moved onto its path;
                // the preferences are not updated in this path.
                if (!songfile.exists()) {
                    filenameOfTempDBFile.renameTo(songfile);
                    LOGCAT.ERR("KaraokeMenu", "SynchronizeDatabase", "update song DB fault.");
                }
                ThreadUtils.Sleep(3000);
                return false;
            } else {
                // lastSongID holds the rows inserted by earlier pages, so this is the running
                // total as a percentage, rounded down: for 2500 songs, pages of 1000, 1000 and 500
                // give 40, 80 and 100.
                percent = ((number + lastSongID) * 100 + 1) / songcount;
                DrawLogo(mContext.getString(R.string.message_of_update_song_database, songversion, percent) + "%",
                        200, 0, 200);
            }
            index += number;
            lastSongID = index;

        }

        newDB.close();

        File newSongfile = new File(filenameOfTempDB);
        if (!newSongfile.exists()) {
            LOGCAT.ERR("KaraokeMenu", "SynchronizeDatabase", "new sync DB file not exist! " + filenameOfTempDB);
            return false;
        }
        // The digest of the new file is stored so the next call can detect a changed file; when it
        // cannot be computed a fixed 32-character value is stored, which still passes the length
        // check and leaves the digest comparison to decide next time.
        String md5 = MessageDigestUtils.GetMD5(newSongfile);
        if (md5 == null) {
            md5 = "abcdefghijklmnopqrstuvwxyz123456";
        }
        // The old database is deleted first so the temp file can be renamed onto its path.
        if (songfile.exists()) {
            if (songfile.delete() == false) {
                LOGCAT.ERR("KaraokeMenu", "SynchronizeDatabase", "delete original DB file fault! " + filenameOfDatabase);
                return false;
            }
            songfile = new File(filenameOfDatabase);
        }
        if (!newSongfile.renameTo(songfile)) {
            LOGCAT.ERR("KaraokeMenu", "SynchronizeDatabase", "rename temp DB to original DB fault! " + filenameOfTempDB);
            return false;
        }

        // Version, count and digest are stored only after the swap succeeded, so they describe the
        // file now on disk.
        editor.putString(mContext.getString(R.string.shared_preferences_key_UserMember_DB_Version), songversion);
        editor.putInt(mContext.getString(R.string.shared_preferences_key_UserMember_DB_Count), songcount);
        editor.putString(mContext.getString(R.string.shared_preferences_key_UserMember_DB_MD5), md5);
        editor.commit();
        DrawLogo(mContext.getString(R.string.message_of_update_song_database, songversion, 100) + "%", 200, 0, 200);
        ThreadUtils.Sleep(1500);
        LOGCAT.DBG(true, "KaraokeMenu", "SynchronizeDatabase", "Update DB sccess ... " + filenameOfDatabase);

        // reset the YouTube song update date.
        editor.putString(mContext.getString(R.string.shared_preferences_key_Youtube_Song_Update_Date), "");
        editor.commit();
        // end   : update user member songlist database.
        return true;
    }

    /**
     * Stores the remind code and requests a repaint.
     */
    public void DisplayPlayOperateRemind(int playOperateRemind) {
        mPlayOperateRemind = playOperateRemind;
        mbReflashSurfaceView = true;
    }

    // player remind status.
    public int GetPlayOperateRemindStatus() {
        return mPlayOperateRemind;
    }

    /**
     * Only swaps which of the two logo bitmaps is referenced and does not request a repaint, so
     * the change shows on the next redraw.
     */
    public void SetRTLogo(boolean is_rt_branch) {
        if (is_rt_branch)
            mBitmapRTLogo = mBitmapRTLogoPELROTIX;
        else
            mBitmapRTLogo = mBitmapRTLogoARKVUE;
    }

    /**
     * Sets mbDisplayRTLogo to enable and requests a repaint.
     */
    public void DisplayRTLogo(boolean enable) {
        if (enable)
            mbDisplayRTLogo = true;
        else
            mbDisplayRTLogo = false;
        mbReflashSurfaceView = true;
    }

    public boolean IsDisplayRTLogo() {
        return mbDisplayRTLogo;
    }
    // display record or play record icon.
    public void DisplayIconOfRecordOrPlayRecord(int display) {
        mSwitchToDisplayIconOfRecordOrPlayRecord = display;
        mbReflashSurfaceView = true;
    }

    /**
     * Stores the flag and requests a repaint.
     */
    public void DisplayIconOfPlayYoutubeVideo(boolean display) {
        mDisplayIconOfPlayYoutubeVideo = display;
        mbReflashSurfaceView = true;
    }

    /**
     * True only while a menu is on and it is menu 18, or menu 12 whose return target is 18, so
     * menu 12 opened from 18 still counts as the play list.
     */
    private boolean IsPlayListMenu() {
        if (!mbMenuOn || mudfCurrentMenu == null) {
            return false;
        }
        // check current using play list menu or not.
        if ((mudfCurrentMenu.MenuID == 18) ||
                (mudfCurrentMenu.MenuID == 12 && mudfCurrentMenu.ReturnMenuID == 18)) {
            return true;
        }
        return false;
    }

    // true ==> current doing file copy.
    public boolean IsFileCopy() {
        // Reports true only while a copy runs and one of menus 25, 28, 31 or 22 is current; a
        // message is then shown for 5000 before returning, so callers can drop the key.
        if (mbfIsFileCopy) {
            if (mudfCurrentMenu.MenuID == 25
                    || mudfCurrentMenu.MenuID == 28
                    || mudfCurrentMenu.MenuID == 31
                    || mudfCurrentMenu.MenuID == 22) {
                DisplayMessage("無效按鍵: 請稍後再試,目前檔案寫入", 5000);
                return true;
            }
        }
        return false;
    }

    //go to some play list page.
    private void PlayListMenuGotoPage(int Page) {
        //check page range.
        if (Page < 1) {
            Page = 1;
        } else if (Page > mudfPlayListMenu.TotalPages) {
            Page = mudfPlayListMenu.TotalPages;
        }

        //get records of the page.
        int headindex = (Page - 1) * 5;
        // GetListRecord fills Record from headindex and returns how many it filled; only that many
        // ItemContent entries are refreshed below.
        mudfPlayListMenu.ItemsOnMenu = mPlayList.GetListRecord(mudfPlayListMenu.Record, headindex);

        //assign content of items.
        for (int i = 0; i < mudfPlayListMenu.ItemsOnMenu; i++)
            mudfPlayListMenu.ItemContent[i].SetSongRecord(mudfPlayListMenu.Record[i], mudfPlayListMenu.MenuPaint);

        //set current page and item boundary.
        mudfPlayListMenu.CurrentPage = Page;
        mudfPlayListMenu.Yboundary = mudfPlayListMenu.ItemsOnMenu - 1;
    }

    // update play list menu.
    public void UpdatePlayListMenu(int focus) {
        //get records.
        mudfPlayListMenu.TotalItems = mPlayList.Size();
        //compute total pages.
        if (mudfPlayListMenu.TotalItems > 0) {
            mudfPlayListMenu.TotalPages = mudfPlayListMenu.TotalItems / 5;

            if (mudfPlayListMenu.TotalItems % 5 != 0)
                mudfPlayListMenu.TotalPages++;

            switch (focus) {
                case 0:
                    PlayListMenuGotoPage(1);
                    break;
                case 1:
                    PlayListMenuGotoPage(mudfPlayListMenu.TotalPages);
                    break;
                default://keep current index.
                    PlayListMenuGotoPage(mudfPlayListMenu.CurrentPage);
                    break;
            }
        } else {   //non-item.
            // An empty list resets pages and item count to zero; the arrow flags are set again
            // below.
            mudfPlayListMenu.CurrentPage = 0;
            mudfPlayListMenu.TotalPages = 0;
            mudfPlayListMenu.PageUpFlag = false;
            mudfPlayListMenu.PageDownFlag = false;
            mudfPlayListMenu.ItemsOnMenu = 0;
        }

        //enable left/right arrow or not.
        if (mudfPlayListMenu.TotalPages > 1) {
            if (mudfPlayListMenu.CurrentPage == 1) {
                mudfPlayListMenu.PageUpFlag = false;
                mudfPlayListMenu.PageDownFlag = true;
            } else if (mudfPlayListMenu.CurrentPage == mudfPlayListMenu.TotalPages) {
                mudfPlayListMenu.PageUpFlag = true;
                mudfPlayListMenu.PageDownFlag = false;
            } else {
                mudfPlayListMenu.PageUpFlag = true;
                mudfPlayListMenu.PageDownFlag = true;
            }
        } else {
            mudfPlayListMenu.PageUpFlag = false;
            mudfPlayListMenu.PageDownFlag = false;
        }
        //over write current cursor.
        mudfPlayListMenu.FullDrawFlag = true;
        mbDrawKaraokeMenu = true;
    }

    // query play list menu.
    private void EnterPlayListMenu() {
        //enter menu and get records.
        mudfPlayListMenu.TotalItems = mPlayList.Size();
        //compute total pages.
        if (mudfPlayListMenu.TotalItems > 0) {
            mudfPlayListMenu.TotalPages = mudfPlayListMenu.TotalItems / 5;

            if (mudfPlayListMenu.TotalItems % 5 != 0)
                mudfPlayListMenu.TotalPages++;

            //enable right arrow or not.
            if (mudfPlayListMenu.TotalPages > 1) {
                mudfPlayListMenu.PageUpFlag = false;
                mudfPlayListMenu.PageDownFlag = true;
            } else {
                mudfPlayListMenu.PageUpFlag = false;
                mudfPlayListMenu.PageDownFlag = false;
            }

            mudfCurrentMenu = mudfPlayListMenu;
            //go to first page.
            PlayListMenuGotoPage(1);
        } else {   //non-item.
            mudfPlayListMenu.CurrentPage = 0;
            mudfPlayListMenu.TotalPages = 0;
            mudfPlayListMenu.PageUpFlag = false;
            mudfPlayListMenu.PageDownFlag = false;
            mudfPlayListMenu.ItemsOnMenu = 0;
            mudfCurrentMenu = mudfPlayListMenu;
        }
        mudfPlayListMenu.Xindex = 0;
        mudfPlayListMenu.Yindex = 0;
        mudfPlayListMenu.CousorIndex = 0;

        mudfPlayListMenu.FullDrawFlag = true;
        //over write current cursor.
        mbDrawKaraokeMenu = true;
    }

    /**
     * Opens the play list menu; until the menu is active it only logs an error.
     */
    public void PlayListMenu() {
        if (!mbfIsActive) {
            LOGCAT.ERR("KaraokeMenu", "PlayListMenu", "UI Menu Not Ready!!");
            return;
        }
        // Coming from menu 11 or 12, the simplified play list loses focus and is redrawn, while
        // the main and browsing menus get focus back.
        if (mudfCurrentMenu.MenuID == 11
                || mudfCurrentMenu.MenuID == 12) {
            mudfSimplifyPlayListMenu.IsFocus = false;
            mbDrawSamplifyPlayList = true;
            mudfKaraokeMainMenu.IsFocus = true;
            mudfSongNameLengthMenu.IsFocus = true;
            mudfSingerMenu.IsFocus = true;
            mudfMyFavorityMenu.IsFocus = true;
            mudfPhoneticSymbolsMenu.IsFocus = true;
            mudfSongListMenu.IsFocus = true;
            mudfSingerListPersonalMenu.IsFocus = true;
            mudfSingerListChorusMenu.IsFocus = true;
            mudfSongNoInputMenu.IsFocus = true;
            mudfFileBrowserMenu.IsFocus = true;
        }

        // Leaves the menu shown now before entering, choosing the leave routine by whether the
        // background is drawn.
        if (mbDrawBackgroung)
            LeaveNotPlayingFunctionMenu(false);
        else
            LeaveSimplePlayControlMenu(false);
        EnterPlayListMenu();
        mbMenuOn = true;

        // The main menu cursor is reset so it starts at the first item when shown again.
        mudfKaraokeMainMenu.Xindex = 0;
        mudfKaraokeMainMenu.Yindex = 0;
        mudfKaraokeMainMenu.CousorIndex = 0;
    }

    /**
     * Does nothing when the platform keyboard type is 0 or song filtering is on. Otherwise scans
     * the top level of each storage device for the first file whose lower-cased name is nine
     * characters, starts with "md" and ends with ".bin", such as md123.bin, and stops at the first
     * device that has one.
     */
    private void UpdateMidiFirmware() {
        if (mKFManage.GetKBTypeOfPlatfrom() == 0)
            return;
        if (mFilterMidiSongFlag)
            return;
        String midifile = null;
        ArrayList<StorageDevInfo> lstOfStorageDev = StorageDevice.ListAll(mContext);
        // search the firmware file.
        if (lstOfStorageDev != null) {
            int n = lstOfStorageDev.size();
            for (int i = 0; i < n; i++) {
                String device = lstOfStorageDev.get(i).GetPath();
                File dir = new File(device);
                File[] files = dir.listFiles();
                if (files == null)
                    continue;
                for (File file : files) {
                    if (file.isFile()) {
                        String filename = file.getName().toLowerCase();
                        if (filename.endsWith(".bin") && (filename.length() == 9)
                                && (filename.charAt(0) == 'm') && (filename.charAt(1) == 'd')) {
                            midifile = device + "/" + filename;
                            break;
                        }
                    }
                }
                if (midifile != null)
                    break;
            }
        }

        // Without a file, shows a message for 3000 and returns.
        if (midifile == null) {
            String mess = "找不到音效裝置的更新程式";
            DisplayMessage(mess, 3000);
            return;
        }
        mMidiBinaryFilePath = midifile;

        // check version.
        String version_file = "";
        String version_mcu = "";
        // The file version is the first five characters of the name, md123 for md123.bin; the
        // installed version comes from the callback and stays empty without one.
        String filename = midifile.substring(midifile.lastIndexOf('/') + 1).toLowerCase();
        if (filename.endsWith(".bin") && (filename.length() == 9)
                && (filename.charAt(0) == 'm') && (filename.charAt(1) == 'd'))
            version_file = filename.substring(0, 5);
        if (mVFDfunc != null)
            version_mcu = mVFDfunc.GetMidiFirmwareVersion();

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        String warningMessage = "找到音效裝置更新程式.\n目前程式版本: " + version_mcu + "\n更新程式檔案版本: " + version_file +
                "\n是否更新音效裝置程式?\n\n音效裝置程式更新完成後將重新開機.";
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle(R.string.app_name);
        // With cancelable off, back and outside touches do not close the dialog, so the user must
        // pick one of the two buttons.
        builder.setCancelable(false);
        builder.setMessage(warningMessage);
        builder.setPositiveButton("是,更新音效裝置程式",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        if (mVFDfunc != null) {
                            // Flashing runs in the click handler on the path kept in
                            // mMidiBinaryFilePath, and the returned result picks the success or
                            // failure message.
                            if (mVFDfunc.UpdateMidiFirmware(mMidiBinaryFilePath))
                                DisplayMessage("音效裝置程式更新成功.", 3000);
                            else
                                DisplayMessage("音效裝置程式更新失敗!", 3000);
                        }
                    }
                });
        builder.setNegativeButton("否,離開",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * Delegates to the database, so mDataBase must be set before this is called.
     */
    public SongRecord QueryPublicSongBySongNo( String song_no ) {
        return mDataBase.QueryPublicSongBySongNo(song_no);
    }

    /**
     * True when the typed string holds any non-whitespace; whitespace only counts as no input.
     */
    public boolean IsSelectSongByNo() {
        if( mSongNoString == null )
            return false;
        return !mSongNoString.trim().isEmpty();
    }

    public void SetServerConnectStatus( boolean connect ) {
        mIsConnectServer = connect;
    }

    /**
     * False before activation or with nothing typed; with the background drawn, true only while
     * menu 10 is current; otherwise false when another menu is open and true when no menu is on.
     */
    public boolean IsSongNoInput() {
        if (!mbfIsActive) {
            LOGCAT.ERR("KaraokeMenu", "IsSongNoInput", "UI Menu Not Ready!!");
            return false;
        }
        //check last input is not finish.
        boolean inputKey = false;
        if (mSongNoString != null) {
            if (mSongNoString.length() > 0)
                inputKey = true;
        }

        if (!inputKey)
            return false;

        //song no input counts only while the song no input menu is current.
        if (mbDrawBackgroung && mudfCurrentMenu != null)
            return mudfCurrentMenu.MenuID == 10;

        if (mbMenuOn && mudfCurrentMenu.MenuID != 10)
            return false;
        return true;
    }
}

/*
 * Drives a paged karaoke menu system drawn on a SurfaceView. Each Enter or Leave method resets one
 * KaraokeMenuInfo's cursor, paging and FullDrawFlag, points mudfCurrentMenu at it and sets
 * mbDrawKaraokeMenu to ask for a redraw. Lists are paged five items to a page, with TotalPages
 * rounded up from TotalItems. Setup values are read from SetupClass into the setup menu, and are
 * written back to a fixed file only while that menu is current. Importing a user-recorded song
 * copies its file on a background thread, reports progress through shared fields and
 * mbReflashSurfaceView, and then records the song in the user song list and the database.
 */
package com.Pelrotix.Pelrotix.ui.menu;
import android.content.Context;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import com.Pelrotix.Pelrotix.Karaoke;
import com.Pelrotix.Pelrotix.LOGCAT;
import com.Pelrotix.Pelrotix.database.SongRecord;
import com.Pelrotix.Pelrotix.player.PlayListClass;
import com.Pelrotix.Pelrotix.player.SetupClass;
import com.Pelrotix.Pelrotix.storage.PelrotixDirAndFile;
import com.Pelrotix.Pelrotix.storage.StorageDevInfo;
import com.Pelrotix.Pelrotix.ui.db.Database;
import com.Pelrotix.Pelrotix.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class KaraokeMenu extends SurfaceView implements SurfaceHolder.Callback, Runnable
{
    public	Database        mDataBase = null;
    public	UserSongClass   mUserSong = null;
    private Karaoke 		mGlobalVariable;
    private PlayListClass   mPlayList = null;
    private SetupClass      mSetupData = null;
    
    /**
     * Must be true before EnterSetupMenu does anything; while it is false that method only logs an
     * error and returns.
     */
    private volatile boolean mbfIsActive;
    /**
     * Set by every Enter and Leave method below after it switches mudfCurrentMenu, so the new menu
     * is drawn.
     */
    private volatile boolean mbDrawKaraokeMenu;
    /**
     * Set by EnterSetupMenu when focus leaves the simplified play list, so that list is drawn
     * again.
     */
    private volatile boolean mbDrawSamplifyPlayList;
    /**
     * Set by the import worker thread after each progress change and at every exit, so the
     * progress bar is redrawn.
     */
    private volatile boolean mbReflashSurfaceView;
    
    private	StorageDevInfo  mStorageDeviceHD1 = null;

    private Context mContext;

    private String  mPassword = "";
    private String  mSongNoString;
    private EditText mEditTextOfVenderInputDialog = null;

    private KaraokeMenuInfo mudfKaraokeMainMenu;
    private KaraokeMenuInfo mudfMyFavorityMenu;
    private KaraokeMenuInfo mudfSingerMenu;

    private KaraokeMenuInfo mudfPhoneticSymbolsMenu;
    private KaraokeMenuInfo mudfSongListMenu;
    private KaraokeMenuInfo mudfFileBrowserMenu;
    private KaraokeMenuInfo mudfSingerListPersonalMenu;
    private KaraokeMenuInfo mudfSingerListChorusMenu;
    private KaraokeMenuInfo mudfSongNoInputMenu;
    private KaraokeMenuInfo mudfSongNameLengthMenu;
    private KaraokeMenuInfo mudfSongListFunctionMenu;
    private KaraokeMenuInfo mudfFileBrowserFunctionMenu;
    private KaraokeMenuInfo mudfMyFavorityFunctionMenu;
    private KaraokeMenuInfo mudfPlayListFunctionMenu;
    private KaraokeMenuInfo mudfSimplifyPlayListMenu;
    private KaraokeMenuInfo mudfSetupMenu;
    private KaraokeMenuInfo mudfVersionMenu;
    /**
     * The menu that the Enter and Leave methods switch between; EnterSongListFunctionMenu and
     * EnterMyFavorityFunctionMenu read its ItemsOnMenu before they replace it.
     */
    private KaraokeMenuInfo mudfCurrentMenu;

    /**
     * Built by ImportUserRecordSongFromUsbDisk and then read and changed by its worker thread, so
     * it must not be replaced while mbfIsFileCopy is true.
     */
    private UserImportSongRecord  mUserImportSongNode;
    private String   mProgressbarMessage;
    /**
     * Progress from 0 to 100, written by the copy thread and cleared at the start of each import.
     */
    private int mProgressbarPercentage;
    private boolean mbfDisplayProgressbar;
    /**
     * True from the start of an import's copy thread until that thread finishes by any path.
     */
    private volatile boolean mbfIsFileCopy;
    private File mfileSourceFile;
    private File mfileDestinationFile;

    private void EnterFileBrowserMenu()
    {
        // An empty directory skips paging and leaves the menu with zero pages and no items, but it
        // still becomes the current menu.
        if(mudfFileBrowserMenu.TotalItems>0)
        {
            // 5 items per page
            mudfFileBrowserMenu.TotalPages  = mudfFileBrowserMenu.TotalItems/5;
            // Rounds the page count up, so 12 items give 12/5 = 2 pages plus 1 for the remainder,
            // 3 pages in all.
            if(mudfFileBrowserMenu.TotalItems%5!=0)
                mudfFileBrowserMenu.TotalPages++;

            // The first page is shown first, so page-up is always off and page-down is on only
            // when more pages follow.
            if(mudfFileBrowserMenu.TotalPages>1)
            {
                mudfFileBrowserMenu.PageUpFlag = false;
                mudfFileBrowserMenu.PageDownFlag = true;
            }
            else
            {
                mudfFileBrowserMenu.PageUpFlag = false;
                mudfFileBrowserMenu.PageDownFlag = false;
            }

            // mudfCurrentMenu is switched before page 1 is loaded.
            mudfCurrentMenu = mudfFileBrowserMenu;
            FileBrowserMenuGotoPage(1);
        }
        else //Empty directory
        {
            mudfFileBrowserMenu.CurrentPage = 0;
            mudfFileBrowserMenu.TotalPages  = 0;
            mudfFileBrowserMenu.PageUpFlag = false;
            mudfFileBrowserMenu.PageDownFlag = false;
            mudfFileBrowserMenu.ItemsOnMenu = 0;
            mudfCurrentMenu = mudfFileBrowserMenu;
        }
        // The cursor is reset on both paths, after any page load.
        mudfFileBrowserMenu.Xindex = 0;
        mudfFileBrowserMenu.Yindex = 0;
        mudfFileBrowserMenu.CousorIndex = 0;
        mudfFileBrowserMenu.FullDrawFlag = true;
        mbDrawKaraokeMenu = true;
    }

    private void EnterSongListFunctionMenu()
    {
        // Opens only over a list menu with items on screen; an empty list leaves the current menu
        // unchanged.
        if(mudfCurrentMenu.ItemsOnMenu==0)
            return;

        mudfSongListFunctionMenu.Xindex = 0;
        mudfSongListFunctionMenu.Yindex = 0;
        mudfSongListFunctionMenu.CousorIndex = 0;
        mudfSongListFunctionMenu.FullDrawFlag = true;
        mudfCurrentMenu = mudfSongListFunctionMenu;
        mbDrawKaraokeMenu = true;
    }

    private void EnterFileBrowserFunctionMenu()
    {
        // Unlike the other function menus, this one opens without checking the item count of the
        // current menu.
        mudfFileBrowserFunctionMenu.Xindex = 0;
        mudfFileBrowserFunctionMenu.Yindex = 0;
        mudfFileBrowserFunctionMenu.CousorIndex = 0;
        mudfFileBrowserFunctionMenu.FullDrawFlag = true;
        mudfCurrentMenu = mudfFileBrowserFunctionMenu;
        mbDrawKaraokeMenu = true;
    }

    private void EnterMyFavorityFunctionMenu()
    {
        if(mudfCurrentMenu.ItemsOnMenu==0)
            return;

        mudfMyFavorityFunctionMenu.Xindex = 0;
        mudfMyFavorityFunctionMenu.Yindex = 0;
        mudfMyFavorityFunctionMenu.CousorIndex = 0;
        mudfMyFavorityFunctionMenu.FullDrawFlag = true;
        mudfCurrentMenu = mudfMyFavorityFunctionMenu;
        mbDrawKaraokeMenu = true;
    }

    private void EnterPlayListFunctionMenu()
    {
        // Opens only when the play list has entries.
        if(mPlayList.Size()==0)
            return;

        mudfPlayListFunctionMenu.Xindex = 0;
        mudfPlayListFunctionMenu.Yindex = 0;
        mudfPlayListFunctionMenu.CousorIndex = 0;
        mudfPlayListFunctionMenu.FullDrawFlag = true;
        mudfCurrentMenu = mudfPlayListFunctionMenu;
        mbDrawKaraokeMenu = true;
    }

    private void LeavePlayListFunctionMenu()
    {
        // Redraw the menu the play list was entered from
        switch(mudfSimplifyPlayListMenu.ReturnMenuID)
        {
            // The ReturnMenuID of the simplified play list selects which menu gets a full redraw;
            // any other ID changes no flag, and the play list becomes current again either way.
            case 1:
                mudfKaraokeMainMenu.FullDrawFlag = true;
                break;
            case 2:
                mudfSongNameLengthMenu.FullDrawFlag = true;
                break;
            case 3:
                mudfSingerMenu.FullDrawFlag = true;
                break;
            case 4:
                mudfMyFavorityMenu.FullDrawFlag = true;
                break;
            case 5:
                mudfPhoneticSymbolsMenu.FullDrawFlag = true;
                break;
            case 6:
                mudfSongListMenu.FullDrawFlag = true;
                break;
            case 8:
                mudfSingerListPersonalMenu.FullDrawFlag = true;
                break;
            case 9:
                mudfSingerListChorusMenu.FullDrawFlag = true;
                break;
            case 10:
                mudfSongNoInputMenu.FullDrawFlag = true;
                break;
            default:
                break;
        }
        mudfCurrentMenu = mudfSimplifyPlayListMenu;
        mbDrawKaraokeMenu = true;
    }

    public void SaveSetupData()
    {
        if(null!=mudfCurrentMenu)
        {
            // Writes only while the setup menu (MenuID 16) is current; in any other menu, or
            // before any menu is set, nothing is saved. A failed write is only logged.
            if(mudfCurrentMenu.MenuID==16) //Save setup data to storage
            {
                String path = mGlobalVariable.DirPathOfAppStorage + File.separator + "sb_atv_setup.dat";
                boolean result = mSetupData.WriteSetupDataToStorage(path);
                if(!result)
                {
                    LOGCAT.ERR("KaraokeMenu","SaveSetupData","Save setup data fault!");
                }
            }
        }
    }

    public void EnterSetupMenu()
    {
        int i;
        int itemindex;

        if(!mbfIsActive)
        {
            LOGCAT.ERR("KaraokeMenu","EnterSetupMenu","UI Menu Not Ready!!");
            return;
        }

        // The false argument is passed as it stands; the method's effect is not shown here.
        LeaveNotPlayingFunctionMenu(false);

        // When MenuID is 11 or 12, the simplified play list loses focus and focus goes back to the
        // menu named in its ReturnMenuID; for IDs 8 and 9 a full redraw is flagged there instead.
        if(mudfCurrentMenu.MenuID==11 || mudfCurrentMenu.MenuID==12)
        {
            mudfSimplifyPlayListMenu.IsFocus = false;
            mbDrawSamplifyPlayList = true;
            switch(mudfSimplifyPlayListMenu.ReturnMenuID)
            {
                case 1:
                    mudfKaraokeMainMenu.IsFocus = true;
                    break;
                case 2:
                    mudfSongNameLengthMenu.IsFocus = true;
                    break;
                case 3:
                    mudfSingerMenu.IsFocus = true;
                    break;
                case 4:
                    mudfMyFavorityMenu.IsFocus = true;
                    break;
                case 5:
                    mudfPhoneticSymbolsMenu.IsFocus = true;
                    break;
                case 6:
                    mudfSongListMenu.IsFocus = true;
                    break;
                case 7:
                    mudfFileBrowserMenu.IsFocus = true;
                    break;
                case 8:
                    mudfSingerListPersonalMenu.FullDrawFlag = true;
                    break;
                case 9:
                    mudfSingerListChorusMenu.FullDrawFlag = true;
                    break;
                case 10:
                    mudfSongNoInputMenu.IsFocus = true;
                    break;
                default:
                    break;
            }
        }

        // Clears typed-in state, so each visit to setup starts with an empty password and song
        // number.
        mPassword = "";

        mSongNoString = "";

        mEditTextOfVenderInputDialog = null;

        // 5 items per page
        mudfSetupMenu.TotalPages  	= mudfSetupMenu.TotalItems/5;
        // Same rounding up as the file browser: 7 setup items give 1 + 1 = 2 pages.
        if(mudfSetupMenu.TotalItems%5!=0)
            mudfSetupMenu.TotalPages++;
        mudfSetupMenu.CurrentPage = 1;

        // On page 1 the first item index is 0, so ItemsOnMenu is TotalItems capped at 5; with 7
        // items, 5 are shown.
        itemindex = (mudfSetupMenu.CurrentPage-1)*5;
        mudfSetupMenu.ItemsOnMenu = mudfSetupMenu.TotalItems - itemindex;
        if(mudfSetupMenu.ItemsOnMenu>5)
            mudfSetupMenu.ItemsOnMenu = 5;
        // Fills each visible row from SetupClass: the name, the display string of the current
        // value, and whether the item may be changed. itemindex moves forward with the row.
        for(i=0; i<mudfSetupMenu.ItemsOnMenu; i++,itemindex++)
        {
            mudfSetupMenu.ItemContent[i].SetupItem = mSetupData.GetItemName(itemindex);
            mudfSetupMenu.ItemContent[i].SetupContent = mSetupData.GetItemContentString(itemindex,mSetupData.GetItemValue(itemindex));
            mudfSetupMenu.ItemContent[i].ModifyFlag = mSetupData.GetItemModifyFlag(itemindex);
        }
        mudfSetupMenu.PageUpFlag = false;
        mudfSetupMenu.PageDownFlag = true;
        mudfSetupMenu.Yindex = 0;
        mudfSetupMenu.CousorIndex = 0;
        mudfSetupMenu.FullDrawFlag = true;

        mudfCurrentMenu = mudfSetupMenu;
        mbDrawKaraokeMenu = true;
    }

    private void EnterVersionMenu()
    {
        // The version screen has a fixed three items on one page, and its cursor starts and is
        // bounded at column 2.
        mudfVersionMenu.TotalItems = 3;
        mudfVersionMenu.ItemsOnMenu = mudfVersionMenu.TotalItems;
        mudfVersionMenu.CurrentPage = 1;
        mudfVersionMenu.PageUpFlag = false;
        mudfVersionMenu.PageDownFlag = false;
        mudfVersionMenu.Xindex = 2;
        mudfVersionMenu.Xboundary = 2;
        mudfVersionMenu.Yindex = 0;
        mudfVersionMenu.CousorIndex = mudfVersionMenu.Xindex;
        mudfVersionMenu.FullDrawFlag = true;
        mudfCurrentMenu = mudfVersionMenu;
        mbDrawKaraokeMenu = true;
    }

    private void ImportUserRecordSongFromUsbDisk(SongRecord songRecord, String selectedSongNo, String songName, String singer)
    {
        // Shows the song being added before the copy starts; the worker thread reports the later
        // results.
        DisplayMessage("新增自錄歌曲: " + songName + " " + singer ,5000);

        mUserImportSongNode = new UserImportSongRecord();
        mUserImportSongNode.No = selectedSongNo;
        mUserImportSongNode.SongName = songName;
        mUserImportSongNode.Singer = singer;
        // MV first holds the source file name; the worker reads it as the copy source and then
        // replaces it with the stored file name.
        mUserImportSongNode.MV = songRecord.FileName;
        mUserImportSongNode.MPC = "";
        mUserImportSongNode.MPD = "";
        mUserImportSongNode.Vocal = songRecord.Vocal;
        mUserImportSongNode.GuideSingChannel = songRecord.GuideSingChannel;
        // Marks the record's source as "u"; MPC, MPD and Remark are left empty.
        mUserImportSongNode.SourceID = "u";
        mUserImportSongNode.FileType = songRecord.FileType;
        mUserImportSongNode.Remark = "";

        mProgressbarMessage = "匯入歌曲檔案: " + songRecord.SongName + " " + songRecord.Singer;
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                boolean result;

                mbfIsFileCopy = true;
                mbfDisplayProgressbar = true;
                // Progress starts at 0, so CopyUserImportSongFile's base offset is 0 and the bar
                // runs up to maxpercentage, 100.
                mProgressbarPercentage = 0;
                String path1 = mUserImportSongNode.MV;
                String path2 = mUserSong.GetUserImportSongFileName(mUserImportSongNode.No,path1);
                // A null target file name aborts the import before any copy and clears the busy
                // flags.
                if(null==path2)
                {
                    ErrorMessage("新增自錄歌曲失敗,歌曲檔案位置錯誤.",5000);
                    mbfDisplayProgressbar = false;
                    mbfIsFileCopy = false;
                    mbReflashSurfaceView = true;
                    return;
                }
                mUserImportSongNode.MV = path2;
                // The destination is the user MV directory on the HD1 device, then "/", then the
                // new file name.
                path2 = mUserSong.GetUserImportMVfileDirectory(mStorageDeviceHD1.GetPath()) + "/" + mUserImportSongNode.MV;
                result = CopyUserImportSongFile(path1,path2,100);
                if(!result)
                {
                    DisplayMessage("歌曲檔案匯入失敗: " + mUserImportSongNode.No + " , " + mUserImportSongNode.SongName + " " + mUserImportSongNode.Singer, 5000);
                    mbfDisplayProgressbar = false;
                    mbfIsFileCopy = false;
                    mfileSourceFile = null;
                    mfileDestinationFile = null;
                    mbReflashSurfaceView = true;
                    return;
                }
                mProgressbarPercentage = 100;

                DisplayMessage("歌曲匯入完成: " + mUserImportSongNode.No + " , " + mUserImportSongNode.SongName + " " + mUserImportSongNode.Singer, 5000);

                // The record is added to mUserSong before UpdateUserSongManageMenu is called, and
                // is then inserted into the database.
                mUserSong.InsertUserImportSongRecord(mUserImportSongNode);
                UpdateUserSongManageMenu();
                mDataBase.InsertUserImportSongRecord(mUserImportSongNode);
                String dbFileName = PelrotixDirAndFile.GetFilePathOfLocalCacheDB(mContext);
                // Deletes the local cache database file after the database insert.
                FileUtils.DeleteFile(dbFileName);

                // Every exit path of this thread clears both busy flags and sets
                // mbReflashSurfaceView.
                mbfDisplayProgressbar = false;
                mbfIsFileCopy = false;
                mfileSourceFile = null;
                mfileDestinationFile = null;
                mbReflashSurfaceView = true;
            }
        }).start();
    }

    private boolean CopyUserImportSongFile(String srcfilename, String dstfilename, int maxpercentage)
    {
        // Copies in 512 KiB chunks.
        int fileBuffSize = 512*1024;

        try
        {
            File sourcefile = new File(srcfilename);
            // A missing source returns false before the destination is touched.
            if(!sourcefile.exists())
            {
                android.util.Log.e("PELROTIX","CopyUserImportSongFile() Source File Not Exist.");
                return false;
            }
            File destfile = new File(dstfilename);

            // Any existing destination file is deleted first, so the copy starts with an empty
            // file.
            if(destfile.exists())
            {
                destfile.delete();
                destfile = new File(dstfilename);
            }

            byte[] Buff = new byte[fileBuffSize];
            InputStream is = null;
            OutputStream os = null;
            try
            {
                is = new FileInputStream(sourcefile);
                os = new FileOutputStream(destfile);
                long len = sourcefile.length();
                int tmp = 0;
                long sum = 0L;
                // Progress is added on top of the value the bar held at entry, so the caller
                // chooses the starting point and the range.
                int fromProgressPercentage = mProgressbarPercentage;
                // read returns -1 at end of file, which ends the loop; an empty source never
                // enters it, so len is never 0 in the division below.
                while ((tmp = is.read(Buff)) > 0)
                {
                    os.write(Buff, 0, tmp);
                    sum = sum + (long)tmp;

                    /* sum/len => percentage
                     * maxpercentage   percentage
                     */
                    mProgressbarPercentage = (int)((1L+maxpercentage*sum)/len) + fromProgressPercentage;
                    mbReflashSurfaceView = true;

                    // Pauses 100 ms after each chunk, so a 5 MiB file spends about 1 s in pauses
                    // over its 10 chunks.
                    Thread.sleep(100);
                }
            }
            catch(Exception e)
            {
                // Any Exception, including an interrupted sleep, closes whichever streams were
                // opened and returns false.
                e.printStackTrace();
                android.util.Log.e("PELROTIX","CopyUserImportSongFile(): Import User Song File Exception!");
                try
                {
                    if(null!=is)
                        is.close();
                    if(null!=os)
                        os.close();
                }
                catch(IOException e1)
                {
                    e1.printStackTrace();
                    android.util.Log.e("PELROTIX","CopyUserImportSongFile(): Import User Song File IOException!");
                }
                return false;
            }
            catch(Throwable e)
            {
                // Other Throwables close the streams and are rethrown, unless closing fails, in
                // which case the method returns false instead.
                try
                {
                    if(null!=is)
                        is.close();
                    if(null!=os)
                        os.close();
                }
                catch(IOException e1)
                {
                    e1.printStackTrace();
                    android.util.Log.e("PELROTIX","CopyUserImportSongFile(): Import User Song File IOException!");
                    return false;
                }
                throw e;
            }

            try
            {
                // On success both streams are closed here; a close failure turns the result into
                // false.
                is.close();
                os.close();
                return true;
            }
            catch(IOException e)
            {
                e.printStackTrace();
                android.util.Log.e("PELROTIX","CopyUserImportSongFile(): Import User Song File IOException!");
                return false;
            }
        }
        catch(Throwable e)
        {
            // Anything that escapes the inner handlers, such as a rethrown Throwable, is passed
            // through rethrow$ and thrown.
            throw rethrow$(e);
        }
    }

    private String GetExternalNameOfFileName(String filename)
    {
        String ext = null;
        int pos1;

        try
        {
            // Takes the text from the last dot onward, including the dot: "a.b.mkv" gives ".mkv".
            pos1 = filename.lastIndexOf('.');
            ext = filename.substring(pos1);
        }
        catch(IndexOutOfBoundsException e1)
        {
            e1.printStackTrace();
            android.util.Log.e("PELROTIX","GetExternalNameOfFileName(): IndexOutOfBoundsException.");
            // With no dot, lastIndexOf gives -1 and substring(-1) throws, so a name without an
            // extension yields null.
            ext = null;
        }

        return ext;
    }
}

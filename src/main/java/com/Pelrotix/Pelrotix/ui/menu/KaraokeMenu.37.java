/*
 * Handles the select key for three menus of a karaoke UI drawn on a SurfaceView: the playlist
 * function menu, the main karaoke menu and the song-data package file list. Playlist actions turn
 * the selected row's page and cursor into an absolute PlayListClass index, change the playlist,
 * rebuild the full and simplified playlist menus, then notify the optional VFD and play-control
 * callbacks. Menu state lives in shared KaraokeMenuInfo objects, and mudfCurrentMenu plus the
 * volatile draw flags mark what must be redrawn. Confirmations use AlertDialogs whose show()
 * returns at once, so the real change happens later in a button listener. Package installs pass
 * storage, busy, index, version and free-space checks first.
 */
package com.Pelrotix.Pelrotix.ui.menu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.Pelrotix.Pelrotix.LOGCAT;
import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.database.SongRecord;
import com.Pelrotix.Pelrotix.player.KFManageClass;
import com.Pelrotix.Pelrotix.player.PlayListClass;
import com.Pelrotix.Pelrotix.storage.StorageDevInfo;
import java.util.List;

public class KaraokeMenu extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    /**
     * Set to true whenever mudfCurrentMenu must be redrawn; volatile so the write is seen by any
     * other thread that reads it, such as one running this Runnable.
     */
    private volatile boolean mbDrawKaraokeMenu;
    /**
     * Set to true whenever the simplified playlist menu must be redrawn, including after it is
     * emptied by delete-all.
     */
    private volatile boolean mbDrawSamplifyPlayList;
    /**
     * While true, selecting a package file is refused with a message, so no install starts during
     * a file copy.
     */
    private volatile boolean mbfIsFileCopy;
    private Context mContext;
    /**
     * The menu to draw next; it is always assigned together with setting mbDrawKaraokeMenu so the
     * draw pass picks up the new target.
     */
    private KaraokeMenuInfo mudfCurrentMenu;
    private KaraokeMenuInfo mudfFileBrowserMenu;
    private KaraokeMenuInfo mudfKaraokeMainMenu;
    /**
     * Set to 1 by the main menu only after a query for page 1 succeeds; a failed query leaves the
     * previous value.
     */
    private int mListMenuPageDirection;
    private KaraokeMenuInfo mudfPlayListFunctionMenu;
    private KaraokeMenuInfo mudfPlayListMenu;
    private KaraokeMenuInfo mudfSimplifyPlayListMenu;
    private KaraokeMenuInfo mudfSongDataManagePackageFileListMenu;
    private KaraokeMenuInfo mudfSongNameLengthMenu;

    public interface UpdateVFDfunction {
        void SetDefault(int i, int i2, int i3, int i4, int i5, boolean z);

        void BuzzerSwitch(boolean z);

        void SetMicVolume(int i);

        void SetSoundMode(int i);

        void SetSurroundMode(int i);

        void UpdatePlayListSize(int i);

        void DisplayUserInputSongNo(String str);

        void DisplayUserOrderSongNo(String str);

        boolean UpdateMidiFirmware(String str);

        String GetMidiFirmwareVersion();
    }

    /**
     * Optional display callback; every use in this code is null-checked, so the menu keeps working
     * when none is set.
     */
    UpdateVFDfunction mVFDfunc = null;

    public interface PlayControlFunction {
        void SetSongVolume(int i);

        void SetVideoVolume(int i);

        void SoftwareRemoteControlFunction(int i);

        void PlayUserBgVideo(String str);

        void SpeechRecognizerSearch();

        void StartPlay();

        void BuyProduct();

        void UseScratchCard();

        void ExitApp();

        void UpdateAPP();

        void UpdateWifiPlaylist();

        void ExtractorYtUrl(SongRecord songRecord);
    }

    /**
     * Optional play-control callback; each playlist change ends with UpdateWifiPlaylist on it when
     * present.
     */
    PlayControlFunction mPlayFunction = null;

    public UserSongClass mUserSong = null;
    private PlayListClass mPlayList = null;
    private KFManageClass mKFManage = null;
    private StorageDevInfo mStorageDeviceHD1 = null;
    /**
     * Package files offered by the package list menu; indexed by the absolute row computed from
     * page and cursor, and checked for null, empty and range before use.
     */
    List<KFManageClass.SongDataManagePackageFileInfo> mSongDataManagePackageFileList = null;
    /**
     * Kept in a field rather than a local because InstallSongDataManagePackageFile takes no
     * argument and may run later from the dialog's listener.
     */
    KFManageClass.SongDataManagePackageFileInfo mCurrentInstallSongDataManagePackageFileInfo = null;

    /**
     * Passed to ListUserSong when the user-song browser opens; starts true.
     */
    private boolean mUserLockSongFlag = true;

    private void KeyFunctionSelectPlayListFunctionMenu() {
        String AlertInfo;
        int SongIndex;
        SongRecord InsertSong;

        int MenuID;
        int FunctionIndex;

        // A ReturnMenuID of 18 means the function menu was opened from the full playlist menu; any
        // other value is handled as the simplified playlist menu.
        MenuID = mudfPlayListFunctionMenu.ReturnMenuID;
        // Cursor 1 inserts, 2 removes and 3 removes all; cursor 0 matches no case, so only the
        // redraw or leave steps after the switch run.
        FunctionIndex = mudfPlayListFunctionMenu.CousorIndex;

        // With a single song left, "delete all" acts as "delete this song"
        if ((FunctionIndex == 3) && (mPlayList.Size() == 1)) FunctionIndex = 2;

        if (MenuID == 18) {
            switch (FunctionIndex) {
                case 1:
                    // Absolute playlist index from a 5-row page, e.g. page 3 with cursor on row 2
                    // gives (3-1)*5+2 = 12; Record itself is indexed by the on-page row only.
                    SongIndex = ((mudfPlayListMenu.CurrentPage - 1) * 5) + mudfPlayListMenu.CousorIndex;
                    InsertSong = mudfPlayListMenu.Record[mudfPlayListMenu.CousorIndex];

                    // With one song or none, Insert is never called and only a notice built from
                    // the selected record is shown.
                    if (mPlayList.Size() > 1) {
                       if (mPlayList.Insert(SongIndex)) {
                            // Records whose SourceID is "Yt" (any case) have no song number shown,
                            // so the message carries only the name; other sources show number and
                            // name.
                            if (InsertSong.SourceID.compareToIgnoreCase("Yt") == 0) {
                                AlertInfo = mContext.getString(R.string.message_of_insert_song_on_playlist) + InsertSong.SongName;
                            }
                            else {
                                AlertInfo = mContext.getString(R.string.message_of_insert_song_on_playlist) + InsertSong.No + " , " + InsertSong.SongName;
                            }
                            DisplayMessage(AlertInfo, 3000);
                            // The song's position changed, so both menus are rebuilt and their
                            // cursors put back on the top row.
                            UpdateSamplifyPlayListMenu(0);
                            mudfSimplifyPlayListMenu.Yindex = 0;
                            mudfSimplifyPlayListMenu.CousorIndex = 0;
                            UpdatePlayListMenu(0);
                            mudfPlayListMenu.Yindex = 0;
                            mudfPlayListMenu.CousorIndex = 0;

                            // Runs only after the playlist and both menus already reflect the
                            // insert.
                            response_insert_song_on_playlist(SongIndex);
                            if (mPlayFunction != null) {
                                mPlayFunction.UpdateWifiPlaylist();
                            }
                        }
                    }
                    else {
                        if (InsertSong.SourceID.compareToIgnoreCase("Yt") == 0) {
                            AlertInfo = mContext.getString(R.string.message_of_song_been_inserted_on_playlist) + InsertSong.SongName;
                        }
                        else {
                            AlertInfo = mContext.getString(R.string.message_of_song_been_inserted_on_playlist) + InsertSong.No + " , " + InsertSong.SongName;
                        }
                        DisplayMessage(AlertInfo, 3000);
                    }
                    break;
                case 2:
                    // The try covers the Record lookup and Remove; any exception is only logged,
                    // and the redraw after the switch still runs.
                    try {
                        InsertSong = mudfPlayListMenu.Record[mudfPlayListMenu.CousorIndex];
                        SongIndex = ((mudfPlayListMenu.CurrentPage - 1) * 5) + mudfPlayListMenu.CousorIndex;
                        if (mPlayList.Remove(SongIndex)) {
                            if (InsertSong.SourceID.compareToIgnoreCase("Yt") == 0) {
                                AlertInfo = mContext.getString(R.string.message_of_del_song_on_playlist) + InsertSong.SongName;
                            }
                            else {
                                AlertInfo = mContext.getString(R.string.message_of_del_song_on_playlist) + InsertSong.No + " , " + InsertSong.SongName;
                            }

                            DisplayMessage(AlertInfo, 3000);
                            // Rebuilding first lets TotalItems reflect the shorter list before the
                            // cursor is checked against it.
                            UpdatePlayListMenu(3);
                            // If the removed index is now past the end, the row moves to
                            // Yboundary; e.g. removing index 7 from 8 songs leaves TotalItems 7,
                            // and 7 >= 7 triggers it.
                            if (SongIndex >= mudfPlayListMenu.TotalItems) {
                                mudfPlayListMenu.Yindex = mudfPlayListMenu.Yboundary;
                            }
                            // Cursor follows the row so the highlighted entry matches the row
                            // drawn.
                            mudfPlayListMenu.CousorIndex = mudfPlayListMenu.Yindex;

                            // The simplified menu is rebuilt and clamped the same way so both
                            // views agree on the shorter list.
                            UpdateSamplifyPlayListMenu(3);
                            if (SongIndex >= mudfSimplifyPlayListMenu.TotalItems) {
                                mudfSimplifyPlayListMenu.Yindex = mudfSimplifyPlayListMenu.Yboundary;
                            }
                            mudfSimplifyPlayListMenu.CousorIndex = mudfSimplifyPlayListMenu.Yindex;
                            // The display shows the new count read back from the playlist after
                            // removal.
                            if (mVFDfunc != null) mVFDfunc.UpdatePlayListSize(mPlayList.Size());

                            response_remove_song_from_playlist(SongIndex);
                            if (mPlayFunction != null) {
                                mPlayFunction.UpdateWifiPlaylist();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("PELROTIX", "KeyFunctionSelectPlayListFunctionMenu() Exception! mudfPlayListFunctionMenu.CousorIndex=2!");
                    }
                    break;
                case 3:
                    // show() below does not wait for the answer, so the list is only cleared later
                    // inside the positive button's listener.
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialogCustom);
                    // The count in the prompt is taken when the dialog is built.
                    AlertInfo = mContext.getString(R.string.message_of_tips_to_delete_all_songs, mPlayList.Size());
                    builder.setTitle(R.string.app_name);
                    // Not cancelable, so the back key cannot close it; the user must press one of
                    // the two buttons.
                    builder.setCancelable(false);
                    builder.setMessage(AlertInfo);
                    builder.setPositiveButton(mContext.getString(R.string.button_of_delete_all_songs_on_playlist),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // On success both menus are zeroed by hand instead of rebuilt,
                                    // so they draw as empty pages.
                                    if (mPlayList.RemoveAll()) {
                                        DisplayMessage(mContext.getString(R.string.message_of_delete_all_songs_on_playlist), 3000);

                                        mudfPlayListMenu.CurrentPage = 0;
                                        mudfPlayListMenu.TotalPages = 0;
                                        mudfPlayListMenu.PageUpFlag = false;
                                        mudfPlayListMenu.PageDownFlag = false;
                                        mudfPlayListMenu.ItemsOnMenu = 0;
                                        mudfPlayListMenu.FullDrawFlag = true;
                                        // Redraw the full playlist menu after the clear, since the
                                        // earlier redraw ran before the user answered.
                                        mudfCurrentMenu = mudfPlayListMenu;
                                        mbDrawKaraokeMenu = true;

                                        mudfSimplifyPlayListMenu.CurrentPage = 0;
                                        mudfSimplifyPlayListMenu.TotalPages = 0;
                                        mudfSimplifyPlayListMenu.PageUpFlag = false;
                                        mudfSimplifyPlayListMenu.PageDownFlag = false;
                                        mudfSimplifyPlayListMenu.ItemsOnMenu = 0;
                                        mudfSimplifyPlayListMenu.FullDrawFlag = true;
                                        // The simplified menu also needs a redraw, as both views
                                        // show the same playlist.
                                        mbDrawSamplifyPlayList = true;
                                        if (mVFDfunc != null) mVFDfunc.UpdatePlayListSize(0);
                                        if (mPlayFunction != null) {
                                            mPlayFunction.UpdateWifiPlaylist();
                                        }
                                    }
                                    dialog.dismiss();
                                }
                            });
                    builder.setNegativeButton(mContext.getString(R.string.button_of_not_delete_all_songs_on_playlist),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.show();
                    break;
            }

            // Runs right after the chosen action, or right after show() for case 3, so on
            // delete-all this first redraw still shows the unchanged list.
            mudfPlayListMenu.FullDrawFlag = true;
            mudfCurrentMenu = mudfPlayListMenu;
            mbDrawKaraokeMenu = true;
        }
        else {
            // Simplified-menu branch: only mudfSimplifyPlayListMenu is rebuilt and moved; the full
            // playlist menu is left as it was.
            switch (FunctionIndex) {
                case 1:
                    // Same 5-row page arithmetic as the full menu, e.g. page 1 with cursor 4 gives
                    // index 4.
                    SongIndex = ((mudfSimplifyPlayListMenu.CurrentPage - 1) * 5) + mudfSimplifyPlayListMenu.CousorIndex;
                    InsertSong = mudfSimplifyPlayListMenu.Record[mudfSimplifyPlayListMenu.CousorIndex];
                    // Same one-song rule as the full branch: with one song or none there is no
                    // insert, only the notice.
                    if (mPlayList.Size() > 1) {
                        if (mPlayList.Insert(SongIndex)) {
                            if (InsertSong.SourceID.compareToIgnoreCase("Yt") == 0) {
                                AlertInfo = mContext.getString(R.string.message_of_insert_song_on_playlist) + InsertSong.SongName;
                            }
                            else {
                                AlertInfo = mContext.getString(R.string.message_of_insert_song_on_playlist) + InsertSong.No + " , " + InsertSong.SongName;
                            }
                            DisplayMessage(AlertInfo, 3000);
                            // Only the simplified menu is rebuilt and reset to its top row here.
                            UpdateSamplifyPlayListMenu(0);
                            mudfSimplifyPlayListMenu.Yindex = 0;
                            mudfSimplifyPlayListMenu.CousorIndex = 0;

                            response_insert_song_on_playlist(SongIndex);
                            if (mPlayFunction != null) {
                                mPlayFunction.UpdateWifiPlaylist();
                            }
                        }
                    }
                    else {
                        if (InsertSong.SourceID.compareToIgnoreCase("Yt") == 0) {
                            AlertInfo = mContext.getString(R.string.message_of_song_been_inserted_on_playlist) + InsertSong.SongName;
                        }
                        else {
                            AlertInfo = mContext.getString(R.string.message_of_song_been_inserted_on_playlist) + InsertSong.No + " , " + InsertSong.SongName;
                        }
                        DisplayMessage(AlertInfo, 3000);
                    }
                    break;
                case 2:
                    try {
                        // Same guarded removal as the full branch, but only the simplified menu is
                        // rebuilt and clamped.
                        InsertSong = mudfSimplifyPlayListMenu.Record[mudfSimplifyPlayListMenu.CousorIndex];
                        SongIndex = ((mudfSimplifyPlayListMenu.CurrentPage - 1) * 5) + mudfSimplifyPlayListMenu.CousorIndex;
                        if (mPlayList.Remove(SongIndex)) {
                            if (InsertSong.SourceID.compareToIgnoreCase("Yt") == 0) {
                                AlertInfo = mContext.getString(R.string.message_of_del_song_on_playlist) + InsertSong.SongName;
                            }
                            else {
                                AlertInfo = mContext.getString(R.string.message_of_del_song_on_playlist) + InsertSong.No + " , " + InsertSong.SongName;
                            }

                            DisplayMessage(AlertInfo, 3000);

                            // Rebuild before the bounds check so TotalItems is already the new
                            // size.
                            UpdateSamplifyPlayListMenu(3);
                            if (SongIndex >= mudfSimplifyPlayListMenu.TotalItems) {
                                mudfSimplifyPlayListMenu.Yindex = mudfSimplifyPlayListMenu.Yboundary;
                            }
                            mudfSimplifyPlayListMenu.CousorIndex = mudfSimplifyPlayListMenu.Yindex;
                            if (mVFDfunc != null) mVFDfunc.UpdatePlayListSize(mPlayList.Size());

                            response_remove_song_from_playlist(SongIndex);
                            if (mPlayFunction != null) {
                                mPlayFunction.UpdateWifiPlaylist();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("PELROTIX", "KeyFunctionSelectPlayListFunctionMenu() Exception! mudfPlayListFunctionMenu.CousorIndex=2!");
                    }
                    break;
                case 3:
                    // This dialog carries the launcher icon and the default theme, unlike the
                    // themed dialog in the full branch.
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    AlertInfo = mContext.getString(R.string.message_of_tips_to_delete_all_songs, mPlayList.Size());
                    builder.setIcon(R.mipmap.ic_launcher);
                    builder.setTitle(R.string.app_name);
                    builder.setCancelable(false);
                    builder.setMessage(AlertInfo);
                    builder.setPositiveButton(mContext.getString(R.string.button_of_delete_all_songs_on_playlist),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    if (mPlayList.RemoveAll()) {
                                        DisplayMessage(mContext.getString(R.string.message_of_delete_all_songs_on_playlist), 3000);

                                        mudfSimplifyPlayListMenu.CurrentPage = 0;
                                        mudfSimplifyPlayListMenu.TotalPages = 0;
                                        mudfSimplifyPlayListMenu.PageUpFlag = false;
                                        mudfSimplifyPlayListMenu.PageDownFlag = false;
                                        mudfSimplifyPlayListMenu.ItemsOnMenu = 0;
                                        mudfSimplifyPlayListMenu.FullDrawFlag = true;
                                        mbDrawSamplifyPlayList = true;
                                        // With the list now empty, the simplified menu is left as
                                        // well, from inside the listener.
                                        LeaveSamplifyPlayListMenu(true);

                                        if (mVFDfunc != null) mVFDfunc.UpdatePlayListSize(0);
                                        if (mPlayFunction != null) {
                                            mPlayFunction.UpdateWifiPlaylist();
                                        }
                                    }
                                    dialog.dismiss();
                                }
                            });
                    builder.setNegativeButton(mContext.getString(R.string.button_of_not_delete_all_songs_on_playlist),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.show();
                    break;
            }

            // Checked right after the switch: for delete-all the list is still full, so only the
            // function menu is left now; when a removal emptied the list, the simplified menu is
            // left instead.
            if (mPlayList.Size() > 0) {
                LeavePlayListFunctionMenu();
            }
            else {
                LeaveSamplifyPlayListMenu(true);
            }
        }
    }

    /**
     * Dispatches the main menu cursor row to a query, a submenu or a callback.
     */
    private void KeyFunctionSelectKaraokeMenu() {
        switch (mudfKaraokeMainMenu.CousorIndex) {
            case 0:
                // Each Query loads page 1 and returns whether it succeeded; the page direction is
                // recorded only on success.
                if (QueryNewSong(1)) {
                    this.mListMenuPageDirection = 1;
                }
                break;
            case 1:
                EnterSingerMenu(false);
                break;
            case 2:
                if (QueryChineseSongRank(1)) {
                    this.mListMenuPageDirection = 1;
                }
                break;
            case 3:
                if (QueryLoveSong(1)) {
                    this.mListMenuPageDirection = 1;
                }
                break;
            case 4:
                if (QueryTaiwanSongRank(1)) {
                    this.mListMenuPageDirection = 1;
                }
                break;
            case 5:
                EnterPhoneticSymbolsMenu(false);
                break;
            case 6:
                // Rows 6 and 8 open the same song-name-length menu; the TitleString set before
                // entering, "1" or "2", is what tells them apart.
                mudfSongNameLengthMenu.TitleString = "1";
                EnterSongNameLengthMenu(false);
                break;
            case 7:
                EnterMyFavorityMenu(false);
                break;
            case 8:
                mudfSongNameLengthMenu.TitleString = "2";
                EnterSongNameLengthMenu(false);
                break;
            case 9:
                if (QueryOrderHistory(1)) {
                    this.mListMenuPageDirection = 1;
                }
                break;
            case 10:
                if (QueryOtherSongByCategory(1)) {
                    this.mListMenuPageDirection = 1;
                }
                break;
            case 11:
                // The browser is configured before entry: title, ReturnMenuID 1, and TotalItems
                // from ListUserSong's return value.
                mudfFileBrowserMenu.TitleString = "自建歌曲";
                mudfFileBrowserMenu.ReturnMenuID = 1;
                mudfFileBrowserMenu.TotalItems = mUserSong.ListUserSong(mUserLockSongFlag);
                EnterFileBrowserMenu();
                break;
            case 12:
            case 13:
                // Speech search entries
                if (mPlayFunction != null) {
                    mPlayFunction.SpeechRecognizerSearch();
                }
                break;
            // Unknown rows are only logged; no menu changes.
            default:
                LOGCAT.ERR("KaraokeMenu", "KeyFunctionSelectKaraokeMenu", "Invaild cousor index<" + mudfKaraokeMainMenu.CousorIndex + ">");
                break;
        }
    }

    /**
     * Checks run in order: a storage device must exist, no copy may be running, the list and index
     * must be valid, the version non-empty and the space sufficient.
     */
    private void KeyFunctionSelectSongDataManagePackageFileListMenu() {
        // With no storage device there is no path to install to, so the key is refused with a
        // message.
        if (mStorageDeviceHD1 == null) {
            DisplayMessage("無效按鍵: 找不到內建硬碟", 5000);
        }
        else if (mbfIsFileCopy) {
            DisplayMessage("無效按鍵: 檔案存取中", 5000);
        }
        else {
            int Ay;

            // Absolute index into the package list, e.g. page 2 with cursor 3 gives (2-1)*5+3 = 8.
            Ay = (mudfSongDataManagePackageFileListMenu.CurrentPage - 1) * 5 + mudfSongDataManagePackageFileListMenu.CousorIndex;

            // These two failures are only logged; nothing is shown to the user.
            if ((mSongDataManagePackageFileList == null) || (mSongDataManagePackageFileList.size() == 0)) {
                Log.e("PELROTIX", "KeyFunctionSelectSongDataManagePackageFileListMenu(): SongDataManagePackageFileList is null or empty");
            }
            else if ((Ay < 0) || (Ay >= mSongDataManagePackageFileList.size())) {
                Log.e("PELROTIX", "KeyFunctionSelectSongDataManagePackageFileListMenu(): Index Out Of Bounds");
            }
            else {
                mCurrentInstallSongDataManagePackageFileInfo = mSongDataManagePackageFileList.get(Ay);

                // A package with an empty Version string is refused before any space check.
                if (mCurrentInstallSongDataManagePackageFileInfo.Version.length() == 0) {
                    DisplayMessage("無效灌歌版本資訊", 5000);
                }
                else {
                    long reqiredSpaceSize;
                    long currentSpaceSize;

                    reqiredSpaceSize = mCurrentInstallSongDataManagePackageFileInfo.RequestSize;
                    // Free bytes are read from the path of the storage device checked above.
                    currentSpaceSize = mKFManage.GetStorageAvailableBytes(mStorageDeviceHD1.GetPath());
                    // Equal sizes are refused too; the install needs strictly more free space than
                    // RequestSize.
                    if (reqiredSpaceSize >= currentSpaceSize) {
                        // Integer division truncates to whole MiB, e.g. 1,572,864,000 bytes shows
                        // as 1500.
                        DisplayMessage("硬碟空間不足,需要空間: " + (reqiredSpaceSize/(1024*1024)) + " MBytes, 剩餘空間: " + (currentSpaceSize/(1024*1024)) + " MBytes.", 5000);
                    }
                    else {
                        String CurrentVersion = mCurrentInstallSongDataManagePackageFileInfo.Version;
                        // A version already recorded needs user confirmation; a new version
                        // installs at once.
                        boolean IsSongDataManageVersionExist = mKFManage.IsSongDataManageVersionExist(CurrentVersion);

                        if (!IsSongDataManageVersionExist) {
                            InstallSongDataManagePackageFile();
                        }
                        else {
                            // Like the other dialogs, show() returns at once, so installing
                            // happens only from the continue button.
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

                            builder.setIcon(R.mipmap.ic_launcher);
                            builder.setTitle("歌曲管理檔案");
                            builder.setMessage("歌曲管理檔案版本: 『 " + CurrentVersion + " 』已存在. 是否繼續灌歌?");
                            builder.setCancelable(false);
                            // The dialog is dismissed before installing so the install starts with
                            // the prompt already closed.
                            builder.setPositiveButton("繼續灌歌", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    InstallSongDataManagePackageFile();
                                }
                            });
                            builder.setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            builder.show();
                        }
                    }
                }
            }
        }
    }
}

package com.Pelrotix.Pelrotix.ui.menu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import com.Pelrotix.Pelrotix.LOGCAT;
import com.Pelrotix.Pelrotix.database.SongQueryAndSetting;
import com.Pelrotix.Pelrotix.database.SongRecord;
import com.Pelrotix.Pelrotix.player.KFManageClass;
import com.Pelrotix.Pelrotix.player.PlayListClass;
import com.Pelrotix.Pelrotix.storage.StorageDevInfo;
import com.Pelrotix.Pelrotix.ui.db.AsyncTaskSongQueryOfMember;
import com.Pelrotix.Pelrotix.ui.db.Database;

import java.io.File;

/**
 * A SurfaceView that holds the karaoke menus as KaraokeMenuInfo records and switches between them
 * with key handlers. Each handler points mudfCurrentMenu at a menu, sets its FullDrawFlag and
 * raises mbDrawKaraokeMenu. Playlist edits also refresh the playlist menus and the
 * UpdateVFDfunction display.
 */
public class KaraokeMenu extends SurfaceView implements SurfaceHolder.Callback, Runnable{

	/**
	 * Volatile, so a write from one thread is seen by any other thread that reads it. When true,
	 * playlist insert and delete also check mudfCurrentMenu.MenuID to decide which playlist menus
	 * to refresh.
	 */
	private volatile boolean mbMenuOn;
	/**
	 * Set to true after a handler changes mudfCurrentMenu or its content. It is volatile so the
	 * change is visible across threads.
	 */
	private volatile boolean mbDrawKaraokeMenu;
	/**
	 * The menu the key handlers act on. Its MenuID picks branches in InsertSongOnPlaylist and
	 * DeleteSongOnPlaylist, so it must not be null while mbMenuOn is true.
	 */
	private KaraokeMenuInfo mudfCurrentMenu;
	private KaraokeMenuInfo mudfPlayListMenu;
	private KaraokeMenuInfo mudfSetupMenu;
	private KaraokeMenuInfo mudfSimplifyPlayListMenu;
	private KaraokeMenuInfo mudfSoftwareRemoteControlMenu;
	private KaraokeMenuInfo mudfSongListMenu;
	private KaraokeMenuInfo mudfSongNoInputMenu;
	private KaraokeMenuInfo mudfUserSongManageFunctionMenu;
	private KaraokeMenuInfo mudfUserSongManageMenu;
	private KaraokeMenuInfo mudfVenderSongManageMenu;

	UpdateVFDfunction mVFDfunc = null;

    PlayControlFunction mPlayFunction = null;

    public Database mDataBase = null;
    public UserSongClass mUserSong = null;

	private PlayListClass mPlayList = null;

	private KFManageClass mKFManage = null;

	/* Class Variables */
    private volatile boolean mbfIsFileCopy;
	/**
	 * The local file chosen for a "U" import. It is set to null whenever an import check fails, so
	 * a stale file from an earlier attempt is never kept.
	 */
	private File mfileSourceFile;
    private StorageDevInfo mStorageDeviceHD1 = null;

	/**
	 * Replaced only from the password dialog, and only with exactly four characters. It is then
	 * persisted through SaveUserManageData.
	 */
	private String mUserPassword = "0000";
	private EditText mUserPasswordEditText;
	/**
	 * Turning this lock on or off in the vendor menu always sets mUserLockSongFlag to the same
	 * value.
	 */
	private boolean mPowerOnLockSongFlag = true;
	private boolean mUserLockSongFlag    = true;

    /**
     * While true, both lock toggles are refused, because each toggle starts a new total-song
     * query.
     */
    private volatile boolean mQueryBusyIconFlag;
    private Context mContext;
    private boolean mIsFactoryTest;

	/**
	 * Two query backends. Every caller uses this one when it is non-null, and falls back to
	 * mSongQueryAndSetting only when it is null. If both are null, the call is silently skipped.
	 */
	private AsyncTaskSongQueryOfMember mAsyncTaskSongQueryOfMember = null;
    private SongQueryAndSetting mSongQueryAndSetting = null;

    /**
     * Display callbacks. In this class only UpdatePlayListSize is called, after a playlist
     * deletion, and always behind a null check of mVFDfunc.
     */
    public interface UpdateVFDfunction {
        void DisplayUserInputSongNo(String str);
        void DisplayUserOrderSongNo(String str);

        void SetDefault(int song_vol, int video_vol, int mic_vol, int effect, int tone, boolean gender);

        void SetSurroundMode(int mode);

        void SetSoundMode(int mode);

        void BuzzerSwitch(boolean bSwitch);

        void SetMicVolume(int micVolume);

        void UpdatePlayListSize(int totalSongs);

        String GetMidiFirmwareVersion();
        boolean UpdateMidiFirmware(String FirmwareFullFileName);
    }

    /**
     * Playback callbacks. SoftwareRemoteControlFunction receives the software remote menu's cursor
     * index as its softkey value.
     */
    public interface PlayControlFunction {
        void StartPlay();
        void ExtractorYtUrl(SongRecord srInfo);
        void PlayUserBgVideo(String fullFileName);
        void SetSongVolume(int volumeLevel);
        void SetVideoVolume(int volumeLevel);

        void UseScratchCard();
        void UpdateAPP();

        void UpdateWifiPlaylist();

        void SpeechRecognizerSearch();

        void ExitApp();

        void BuyProduct();

        void SoftwareRemoteControlFunction(int softkey);
    }


    //**** 使用者歌曲管理功能 ********************************************************
	private void KeyFunctionSelectUserSongManageFunctionMenu() {
		// The record comes from the user song manage menu's cursor, while the action comes from
		// the function menu's cursor. An index outside Record throws
		// ArrayIndexOutOfBoundsException, which is caught here. The method then returns early,
		// before the redraw at the end.
		SongRecord sr = null;

		try {
	        sr = this.mudfUserSongManageMenu.Record[this.mudfUserSongManageMenu.CousorIndex];
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
			Log.e("PELROTIX", "KeyFunctionSelectUserSongManageFunctionMenu(): " + "IndexOutOfBoundsException!");
			return;
		}

		switch (this.mudfUserSongManageFunctionMenu.CousorIndex) {
			case 1://  import
				// "U" sources are local files. Import needs HD1 present, no copy in progress, the
				// file existing, and free space strictly greater than the file length. For
				// example, a 100 MB file with exactly 100 MB free is refused.
				if (sr.SourceID.compareTo("U") == 0) {
					this.mfileSourceFile = null;
					if (this.mStorageDeviceHD1 != null) {
						if (!this.mbfIsFileCopy) {
							this.mfileSourceFile = new File(sr.FileName);
							if (this.mfileSourceFile.exists()) {
								if (mKFManage.GetExternalStorageAvailableCapacity(this.mStorageDeviceHD1.GetPath()) > this.mfileSourceFile.length()) {
									this.EnterUserImportSongManageDiglog(sr, 0);
								} else {
									this.mfileSourceFile = null;
									this.DisplayMessage("硬碟空間不足,無法匯入歌曲", 5000);
								}
							} else {
								this.mfileSourceFile = null;
								this.DisplayMessage("歌曲檔案不存在,無法匯入歌曲", 5000);
							}
						} else {
							this.DisplayMessage("目前正在匯入檔案,請稍候再試", 5000);
						}
					} else {
						this.DisplayMessage("內建硬碟不存在,無法匯入歌曲", 5000);
					}
				} else if (sr.SourceID.compareTo("E") == 0) {
                    if (this.mStorageDeviceHD1 != null) {
                        if(!this.mbfIsFileCopy) {
                            long lRet = this.mUserSong.GetUserSongFileSize(sr.SourceID, sr.FileName);
                            if (lRet > 0) {
                                if (mKFManage.GetExternalStorageAvailableCapacity(this.mStorageDeviceHD1.GetPath()) > lRet) {
                                    this.EnterUserImportSongManageDiglog(sr, 0);
                                } else {
                                    this.mfileSourceFile = null;
                                    this.DisplayMessage("硬碟空間不足,無法匯入歌曲", 5000);
                                }
                            } else {
                                this.mfileSourceFile = null;
                                this.DisplayMessage("歌曲檔案不存在,無法匯入歌曲", 5000);
                            }
                        } else {
                            this.DisplayMessage("目前正在匯入檔案,請稍候再試", 5000);
                        }
                    } else {
                        this.DisplayMessage("內建硬碟不存在,無法匯入歌曲", 5000);
                    }
                } else {
                    // Any other SourceID goes straight to the dialog in mode 1, with no storage or
                    // space checks.
                    this.EnterUserImportSongManageDiglog(sr, 1);
                }
				break;

            case 2:
                // Cursor index 2 opens the dialog in mode 2 for every source. Any other index
                // performs no action but still redraws the menu below.
                this.EnterUserImportSongManageDiglog(sr, 2);
				break;
		}

		// Whatever was chosen, control returns to the user song manage menu with a full redraw.
		this.mudfUserSongManageMenu.FullDrawFlag = true;
		this.mudfCurrentMenu = this.mudfUserSongManageMenu;
		this.mbDrawKaraokeMenu = true;
	}

    //**** 系統設定歌曲管理 *******************************************************************
	private void KeyFunctionSelectVenderSongManageMenu()
	{
		switch(this.mudfVenderSongManageMenu.CousorIndex)
		{
		case 0:// Modify Password
			// A new EditText is built on each open, because the dialog takes ownership of the view
			// it is given.
			this.mUserPasswordEditText = new EditText(this.mContext);

            this.mUserPasswordEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
            // The LengthFilter caps input at four digits. Together with the length check in the
            // positive button, only a full four-digit entry is accepted.
            InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(4)};
            this.mUserPasswordEditText.setFilters(filters);
            this.mUserPasswordEditText.setTextSize(32);
            this.mUserPasswordEditText.setTextColor(0xff8200c3);
            this.mUserPasswordEditText.setHint("原密碼: " + this.mUserPassword);

            AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(this.mContext);
			mDialogBuilder.setTitle("輸入新密碼");
			mDialogBuilder.setView(this.mUserPasswordEditText);
			mDialogBuilder.setCancelable(false);
			mDialogBuilder.setPositiveButton("確認",  new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
					// Shorter input is dropped silently: the dialog closes, and the password is
					// neither changed nor saved.
					if (mUserPasswordEditText.getText().length() == 4) {
						mUserPassword = mUserPasswordEditText.getText().toString();
						SaveUserManageData();
						DisplayMessage("更新使用者密碼: " + mUserPassword, 5000);
					}
				}
			});
			mDialogBuilder.setNegativeButton("取消",  new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			});
			mDialogBuilder.show();
			break;

		case 1://Toggle user song lock
			// The toggle is blocked while a song query is running, since it ends by starting a new
			// total-amount query.
			if (this.mQueryBusyIconFlag) {
                this.DisplayMessage("系統忙碌中，請稍候再試", 2000);
                LOGCAT.DBG(true, "KaraokeMenu", "KeyFunctionSelectVenderSongManageMenu() SongQueryAsyncTask busy!");
            } else {
                // Flips the user lock and updates the label text of item 1 to match.
                if (!this.mUserLockSongFlag) {
                    this.mUserLockSongFlag = true;
                    this.mudfVenderSongManageMenu.ItemContent[1].SetupContent = "上鎖";
                } else {
                    this.mUserLockSongFlag = false;
                    this.mudfVenderSongManageMenu.ItemContent[1].SetupContent = "解鎖";
                }

                // Pushes the new lock state to the database before recounting, so the count
                // reflects the new lock. Unlike case 2, this branch does not call
                // SaveUserManageData.
                this.mDataBase.SetUserSongLockFlag(this.mUserLockSongFlag);

                if (this.mAsyncTaskSongQueryOfMember != null) {
                    this.mAsyncTaskSongQueryOfMember.QuerySongTotalAmount();
                } else if (this.mSongQueryAndSetting != null) {
                    this.mSongQueryAndSetting.QuerySongTotalAmount();
                }
            }
			break;

		case 2://Toggle power-on song lock (also sets the user song lock)
            if (this.mQueryBusyIconFlag) {
                this.DisplayMessage("系統忙碌中，請稍候再試", 2000);
                LOGCAT.DBG(true, "KaraokeMenu", "KeyFunctionSelectVenderSongManageMenu() SongQueryAsyncTask busy!");
            } else {
                // Flipping the power-on lock forces the user lock to the same value. Both labels
                // are updated together so items 1 and 2 always show matching text after this
                // branch.
                if (!this.mPowerOnLockSongFlag) {
                    this.mPowerOnLockSongFlag = true;
                    this.mudfVenderSongManageMenu.ItemContent[2].SetupContent = "上鎖";
                    this.mUserLockSongFlag = true;
                    this.mudfVenderSongManageMenu.ItemContent[1].SetupContent = "上鎖";
                } else {
                    this.mPowerOnLockSongFlag = false;
                    this.mudfVenderSongManageMenu.ItemContent[2].SetupContent = "解鎖";
                    this.mUserLockSongFlag = false;
                    this.mudfVenderSongManageMenu.ItemContent[1].SetupContent = "解鎖";
                }

                // Saves the flags first, then updates the database lock and recounts songs with
                // whichever query backend exists.
                this.SaveUserManageData();
                this.mDataBase.SetUserSongLockFlag(this.mUserLockSongFlag);

                if (this.mAsyncTaskSongQueryOfMember != null) {
                    this.mAsyncTaskSongQueryOfMember.QuerySongTotalAmount();
                } else if (this.mSongQueryAndSetting != null) {
                    this.mSongQueryAndSetting.QuerySongTotalAmount();
                }
            }
			break;

		case 3://Return
            // Returns to the setup menu with a full redraw.
            this.mudfSetupMenu.FullDrawFlag = true;
            this.mudfCurrentMenu = this.mudfSetupMenu;
            this.mbDrawKaraokeMenu = true;
			break;

		default:
			break;
		}
	}

    /**
     * Passes action code "A" to the active query backend. The lookup and the playlist change are
     * done there, not here.
     */
    public void WifiAddSongToPlaylistBySongNo(String songNo) {
        if (this.mAsyncTaskSongQueryOfMember != null) {
            this.mAsyncTaskSongQueryOfMember.AddOrInsertSongToPlaylistBySongNo("A", songNo);
        } else if (this.mSongQueryAndSetting != null) {
            this.mSongQueryAndSetting.AddOrInsertSongToPlaylistBySongNo("A", songNo);

        }
    }

    /**
     * Same path as WifiAddSongToPlaylistBySongNo, but with action code "I".
     */
    public void WifiInsertSongToPlaylistBySongNo(String songNo) {
        if (this.mAsyncTaskSongQueryOfMember != null) {
            this.mAsyncTaskSongQueryOfMember.AddOrInsertSongToPlaylistBySongNo("I", songNo);
        } else if (this.mSongQueryAndSetting != null) {
            this.mSongQueryAndSetting.AddOrInsertSongToPlaylistBySongNo("I", songNo);

        }
    }

    private void KeyFunctionSoftwareRemoteControlMenu() {
        // A cursor inside [0, ItemsOnMenu) is forwarded as a softkey. Any other value leaves for
        // the main menu instead. For example, with 12 items, a cursor of 12 exits.
        if ((this.mudfSoftwareRemoteControlMenu.CousorIndex >= 0) &&
                (this.mudfSoftwareRemoteControlMenu.CousorIndex < this.mudfSoftwareRemoteControlMenu.ItemsOnMenu)) {
            if (this.mPlayFunction != null) {
                this.mPlayFunction.SoftwareRemoteControlFunction(this.mudfSoftwareRemoteControlMenu.CousorIndex);
            }

        } else {
            this.EnterKaraokeMainMenu(false);
        }
    }

    public boolean InsertSongOnPlaylist(int iPlaylistIndex) {
        // A null record means the index is not in the playlist, so the method returns false with
        // nothing shown.
        SongRecord sr = this.mPlayList.GetRecordInfo(iPlaylistIndex);

        if (sr == null) {
            return false;

        } else if (this.mPlayList.Size() < 2) {
            this.DisplayMessage("已插播待播歌曲 : "+ sr.No + " , " + sr.SongName, 3000);
            return false;

        } else {
            if (!this.mPlayList.Insert(iPlaylistIndex)) {
                this.DisplayMessage("播待播歌曲失敗 : "+ sr.No + " , " + sr.SongName, 3000);
                return false;

            } else if (this.mbMenuOn ) {
                // After a successful insert, the simplified playlist menu is rebuilt in mode 0
                // with its cursor reset to the top. When the menu is on and MenuID is 18, the full
                // playlist menu is reset the same way.
                if(this.mudfCurrentMenu.MenuID == 18) {
                    this.DisplayMessage("插播待播歌曲 : "+ sr.No + " , " + sr.SongName, 3000);
                    this.UpdateSamplifyPlayListMenu(0);
                    this.mudfSimplifyPlayListMenu.Yindex = 0;
                    this.mudfSimplifyPlayListMenu.CousorIndex = 0;

                    this.UpdatePlayListMenu(0);
                    this.mudfPlayListMenu.Yindex = 0;
                    this.mudfPlayListMenu.CousorIndex = 0;
                } else {
                    this.DisplayMessage("插播待播歌曲 : "+ sr.No + " , " + sr.SongName, 3000);
                    this.UpdateSamplifyPlayListMenu(0);
                    this.mudfSimplifyPlayListMenu.Yindex = 0;
                    this.mudfSimplifyPlayListMenu.CousorIndex = 0;
                }

            } else {
                this.DisplayMessage("插播待播歌曲 : "+ sr.No + " , " + sr.SongName, 3000);
                this.UpdateSamplifyPlayListMenu(0);
                this.mudfSimplifyPlayListMenu.Yindex = 0;
                this.mudfSimplifyPlayListMenu.CousorIndex = 0;
            }

            // Called only after a successful insert, so it never sees a failed or skipped one.
            response_insert_song_on_playlist(iPlaylistIndex);
            return true;
        }
    }

    public boolean DeleteSongOnPlaylist(int iPlaylistIndex) {
        int CurPlayListMenuIndex = 0;
        int CurSamplifyPlayListMenuIndex = 0;

        SongRecord sr = this.mPlayList.GetRecordInfo(iPlaylistIndex);

        if (sr == null) {
            return false;

        } else {
            // Absolute cursor position in the list, 5 items per page
            CurSamplifyPlayListMenuIndex = (this.mudfSimplifyPlayListMenu.CurrentPage - 1) * 5 + this.mudfSimplifyPlayListMenu.CousorIndex;
            CurPlayListMenuIndex = (this.mudfPlayListMenu.CurrentPage - 1) * 5 + this.mudfPlayListMenu.CousorIndex;

            if (!this.mPlayList.Remove(iPlaylistIndex)) {
                this.DisplayMessage("刪除待播歌曲失敗 : "+ sr.No + " , " + sr.SongName, 3000);
                return false;

            } else if (this.mbMenuOn) {
                if (this.mudfCurrentMenu.MenuID == 18) {
                    this.DisplayMessage("刪除待播歌曲 : "+ sr.No + " , " + sr.SongName, 3000);

                    this.UpdatePlayListMenu(2);
                    // If the saved position is now past the end, the cursor moves to Yboundary.
                    // For example, with 13 items and position 12, deleting leaves 12 items; since
                    // 12 >= 12, the cursor is clamped.
                    if (CurPlayListMenuIndex >= this.mudfPlayListMenu.TotalItems) {
                        this.mudfPlayListMenu.Yindex = this.mudfPlayListMenu.Yboundary;
                        this.mudfPlayListMenu.CousorIndex = this.mudfPlayListMenu.Yindex;
                    }

                    this.UpdateSamplifyPlayListMenu(2);
                    if (CurSamplifyPlayListMenuIndex >= this.mudfSimplifyPlayListMenu.TotalItems) {
                        this.mudfSimplifyPlayListMenu.Yindex = this.mudfSimplifyPlayListMenu.Yboundary;
                        this.mudfSimplifyPlayListMenu.CousorIndex = this.mudfSimplifyPlayListMenu.Yindex;
                    }


                    // Updates the external display's song count after the removal.
                    if (this.mVFDfunc != null) {
                        this.mVFDfunc.UpdatePlayListSize(mPlayList.Size());
                    }


                } else {
                    this.DisplayMessage("刪除待播歌曲 : "+ sr.No + " , " + sr.SongName, 3000);

                    this.UpdateSamplifyPlayListMenu(2);
                    if (CurSamplifyPlayListMenuIndex >= this.mudfSimplifyPlayListMenu.TotalItems) {
                        this.mudfSimplifyPlayListMenu.Yindex = this.mudfSimplifyPlayListMenu.Yboundary;
                        this.mudfSimplifyPlayListMenu.CousorIndex = this.mudfSimplifyPlayListMenu.Yindex;
                    }

                    // Only in this branch does an empty playlist close the simplified playlist
                    // menu.
                    if (this.mPlayList.Size() == 0) {
                        this.LeaveSamplifyPlayListMenu(true);
                    }


                    if (this.mVFDfunc != null) {
                        this.mVFDfunc.UpdatePlayListSize(mPlayList.Size());
                    }

                }

            } else {
                this.DisplayMessage("刪除待播歌曲 : "+ sr.No + " , " + sr.SongName, 3000);

                this.UpdateSamplifyPlayListMenu(2);
                if (CurSamplifyPlayListMenuIndex >= this.mudfSimplifyPlayListMenu.TotalItems) {
                    this.mudfSimplifyPlayListMenu.Yindex = this.mudfSimplifyPlayListMenu.Yboundary;
                    this.mudfSimplifyPlayListMenu.CousorIndex = this.mudfSimplifyPlayListMenu.Yindex;
                }


                if (this.mVFDfunc != null) {
                    this.mVFDfunc.UpdatePlayListSize(mPlayList.Size());
                }

            }

            // Runs only after a successful Remove. It gets the same index that was passed in.
            this.response_remove_song_from_playlist(iPlaylistIndex);
            return true;
        }
    }


    private void AddSongToMyFavoriteOfMenu(int MenuID, String strActionID)
    {

        // In factory test mode the key is refused before any menu record is read.
        if (this.mIsFactoryTest) {
            this.DisplayMessage("[工廠測試模式]: 無效按鍵", 3000);
            return;
        }

        try {
            switch (MenuID) {
                case 6: // song list menu
                {
                    SongRecord sr = this.mudfSongListMenu.Record[this.mudfSongListMenu.CousorIndex];
                    // Songs whose SourceID is "2U" or "VU", in any letter case, are refused with a
                    // message. All other sources are passed to AddSongToUserFavorite with the
                    // caller's action id.
                    if ((sr.SourceID.compareToIgnoreCase("2U") == 0) ||
                            (sr.SourceID.compareToIgnoreCase("VU") == 0)) {
                        this.DisplayMessage("無效按鍵，USBDISK裡歌曲無法加入我的最愛",5000);

                    } else {
                        this.AddSongToUserFavorite(strActionID, sr);
                    }
                }
                break;

                case 10: // song number input menu
                {
                    SongRecord sr = this.mudfSongNoInputMenu.Record[this.mudfSongNoInputMenu.CousorIndex];
                    if ((sr.SourceID.compareToIgnoreCase("2U") == 0) ||
                       (sr.SourceID.compareToIgnoreCase("VU") == 0)) {
                        this.DisplayMessage("無效按鍵，USBDISK裡歌曲無法加入我的最愛",5000);

                    } else {
                        this.AddSongToUserFavorite(strActionID, sr);
                    }
                }
                break;

                default:
                {
                    // Only MenuID 6 and 10 are handled. Any other ID is just logged.
                    LOGCAT.ERR("KaraokeMenu", "AddSongToMyFavoriteOfMenu() Invalid MenuID!");
                }
                break;
            }

        } catch (Exception e) {
            // Any exception, such as a cursor outside Record, is caught here. It is logged and
            // shown as an error message, so the key press never propagates a failure.
            e.printStackTrace();
            LOGCAT.ERR("KaraokeMenu", "AddSongToMyFavoriteOfMenu() Exception!");
            this.DisplayMessage("程式發生錯誤，無法加入我的最愛",5000);
        }
    }

}

/*
 * Keeps the state of an on-screen karaoke menu drawn on a SurfaceView. It adds the selected song
 * to the playlist, manages "my favorite" slots, shows and clears timed on-screen messages, and
 * moves the cursor for the remote's Up key. Methods here do not draw anything themselves. They set
 * a message string, a display time in milliseconds and volatile redraw flags (mbDrawMessage,
 * mbDrawKaraokeMenu, mbDrawSamplifyPlayList, mbReflashSurfaceView), and the drawing side reads
 * these values. Outside behaviour is reached through two optional callback interfaces,
 * PlayControlFunction and UpdateVFDfunction, and each is checked for null before every call. A
 * successful playlist change runs in a fixed order: update the playlist, then the panel, the
 * message, the simplified playlist, the status report, the Wi-Fi playlist, and finally URL
 * extraction for "Yt" songs.
 */
package com.Pelrotix.Pelrotix.ui.menu;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.Pelrotix.Pelrotix.LOGCAT;
import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.database.SongQueryAndSetting;
import com.Pelrotix.Pelrotix.database.SongRecord;
import com.Pelrotix.Pelrotix.player.KFManageClass;
import com.Pelrotix.Pelrotix.player.PlayListClass;
import com.Pelrotix.Pelrotix.player.SetupClass;
import com.Pelrotix.Pelrotix.ui.db.AsyncTaskSongQueryOfMember;
import java.util.List;

/**
 * Being both a SurfaceHolder.Callback and a Runnable, the view is used from more than one thread;
 * the flags and the message time are volatile so that a write on one thread is seen by the others.
 */
public class KaraokeMenu extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    /// 控制 UpdateVFD 執行緒函數
    UpdateVFDfunction mVFDfunc = null;

    /// 控制播放器函數
    PlayControlFunction mPlayFunction = null;

    /// 播放清單
    private PlayListClass mPlayList = null;

    /// 設定資料
    private SetupClass mSetupData = null;

    /// 音樂資料管理檔案清單
    List<KFManageClass.SongDataManagePackageFileInfo> mSongDataManagePackageFileList = null;

    /// 訊息螢幕繪圖畫布
    private Canvas mCanvasMessage;

    /// 螢幕播放訊息
    private String mOnScreenMessage;

    /// 螢幕播放訊息時間
    private volatile long mMessageOnScreenTime;

    /// 是否啟動KaraokeMenu
    private volatile boolean mbfIsActive;

    /// 是否啟動音樂資料管理功能畫面
    private boolean mbfIsSongDataManageFunctionRun;

    /// 注音查詢結果。-1: 未執行。
    private int mPhoneticSymbolsQueryResult = -1;

    /// 使用者輸入歌曲編號字串
    private String mSongNoString;

    /// 查詢忙線圖示(動畫)旗標
    private volatile boolean mQueryBusyIconFlag;

    /**
     * Set through BackgroundOnOff; DisplayPlayReminder draws only while it is true.
     */
    private boolean mbDrawBackgroung;

    /// 資料查詢並設定物件
    private AsyncTaskSongQueryOfMember mAsyncTaskSongQueryOfMember = null;

    /// AsyncTaskSongQueryOfMember 不存在時使用
    private SongQueryAndSetting mSongQueryAndSetting = null;

    /**
     * Player-side callbacks; after each successful add or insert this view calls
     * UpdateWifiPlaylist, and it calls ExtractorYtUrl for "Yt" songs.
     */
    public interface PlayControlFunction {

        /// 播放使用者背景影片
        void PlayUserBgVideo(String videoUrl);

        void SetSongVolume(int volue);

        void SetVideoVolume(int volue);

        /// 開始播放
        void StartPlay();

        /// 退出APP
        void ExitApp();

        /// 使用序號
        void UseScratchCard();

        /// 購買APP
        void BuyProduct();

        /// 自動更新APP
        void UpdateAPP();

        /// 更新 Wifi 播放清單
        void UpdateWifiPlaylist();

        /// 執行遙控器功能
        void SoftwareRemoteControlFunction(int irKey);

        /// 語音辨識搜尋
        void SpeechRecognizerSearch();
        /// 取得YouTube Url
        void ExtractorYtUrl(SongRecord songRecord);
    }

    /**
     * Front-panel callbacks; after each playlist change this view calls DisplayUserOrderSongNo and
     * UpdatePlayListSize.
     */
    public interface UpdateVFDfunction {
        /// 設定KTV伴奏模式
        void SetSoundMode(int mode);

        /// 設定環繞立體聲效
        void SetSurroundMode(int mode);

        /// Mic音量
        void SetMicVolume(int volue);

        /// 更新播放清單歌曲數
        void UpdatePlayListSize(int playListSize);

        /// 顯示使用者輸入歌曲編號
        void DisplayUserInputSongNo(String songNo);

        /// 顯示使用者點播的歌曲編號
        void DisplayUserOrderSongNo(String songNo);

        /// 取得 Midi 韌體版本號
        String GetMidiFirmwareVersion();

        /// 更新 Midi 韌體
        boolean UpdateMidiFirmware(String filePath);

        /// 設置預設值
        void SetDefault(int soundMode, int surroundMode, int micVolume, int tonality, int inVideoDelay, boolean repeatFlag);

        /// the switch of Buzzer
        void BuzzerSwitch(boolean setting);
    }

    /// 顯示新歌廣告圖片旗標
    private volatile boolean mbNewSongAdvertisingPictureFlag;

    /// "顯示播放提醒"Bitmap
    private Bitmap mbitmapIrkeyDescriptionPlayPNG;

    /// 目前選單
    private KaraokeMenuInfo mudfCurrentMenu;

    /**
     * When false, KeyUp stops after the advert and speech-menu checks, and DisplayMessage
     * suppresses messages while a song number is being typed.
     */
    private volatile boolean mbMenuOn;
    /// 重畫 SurfaceView 旗標
    private volatile boolean mbReflashSurfaceView;
    /**
     * Requests a redraw of the current menu; KeyUp sets it after most cursor moves.
     */
    private volatile boolean mbDrawKaraokeMenu;
    private volatile boolean mbDrawMessage;
    /**
     * Requests a redraw of the simplified playlist instead of the menu; KeyUp sets it only for
     * menu 11.
     */
    private volatile boolean mbDrawSamplifyPlayList;
    /**
     * Used only to resolve string resources for on-screen messages.
     */
    private Context mContext;

    // 歌曲查詢選單
    private KaraokeMenuInfo mudfSongListMenu;

    // 歌曲編號輸入選單
    private KaraokeMenuInfo mudfSongNoInputMenu;

    // 語音輸入選單
    private KaraokeMenuInfo mudfSpeechInputMenu;

    // 查詢使用者喜好歌曲選單(menu)
    private KaraokeMenuInfo mudfMyFavorityMenu;

    // 未開始或停止播放功能選單
    private KaraokeMenuInfo mudfNotPlayingFunctionMenu;

    // 音樂資料管理歌曲包檔案清單選單
    private KaraokeMenuInfo mudfSongDataManagePackageFileListMenu;

    /// <summary>
    /// 點歌單增加歌曲到播放清單
    /// </summary>
    /// <param name="menuID">選單ID</param>
    /// <param name="addToEnd">true: 插入播放清單後。false: 插入播放清單前</param>
    private void AddSongToPlaylistOfMenu(int menuID, boolean addToEnd) {
        // Any exception is caught and logged, so a bad cursor index or a null record never escapes
        // to the key handler; in that case nothing is added.
        try {
            String songInfo;
            SongRecord SongRecord;

            // Only menus 6 and 10 can add songs; any other ID logs an error and changes nothing.
            switch (menuID) {
                case 6:
                    SongRecord = mudfSongListMenu.Record[mudfSongListMenu.CousorIndex];
                    // The "Yt" check ignores case and shows only name and singer; a numbered song
                    // shows, for example, "1234 , Name  Singer"; an empty No uses the localized
                    // prefix instead.
                    if (SongRecord.SourceID.compareToIgnoreCase("Yt") == 0) {
                        songInfo = " " + SongRecord.SongName + "  " + SongRecord.Singer;
                    } else {
                        if (SongRecord.No.length() > 0) {
                            songInfo = SongRecord.No + " , " + SongRecord.SongName + "  " + SongRecord.Singer;
                        } else {
                            songInfo = mContext.getString(R.string.message_of_vender_or_user_songs) + SongRecord.SongName + "  " + SongRecord.Singer;
                        }
                    }

                    AddSongToPlaylistBySongRecord(SongRecord, songInfo, addToEnd);
                    break;

                case 10:
                    // Same label rules as menu 6, applied to the record under the song-number
                    // input menu's cursor.
                    SongRecord = mudfSongNoInputMenu.Record[mudfSongNoInputMenu.CousorIndex];
                    if (SongRecord.SourceID.compareToIgnoreCase("Yt") == 0) {
                        songInfo = " " + SongRecord.SongName + "  " + SongRecord.Singer;
                    } else {
                        if (SongRecord.No.length() > 0) {
                            songInfo = SongRecord.No + " , " + SongRecord.SongName + "  " + SongRecord.Singer;
                        } else {
                            songInfo = mContext.getString(R.string.message_of_vender_or_user_songs) + SongRecord.SongName + "  " + SongRecord.Singer;
                        }
                    }

                    AddSongToPlaylistBySongRecord(SongRecord, songInfo, addToEnd);
                    break;

                default:
                    LOGCAT.ERR("KaraokeMenu", "AddSongToPlaylistOfMenu", "Invalid MenuID!");
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LOGCAT.ERR("KaraokeMenu", "AddSongOfSongNoInputMenu", "Exception!");
        }
    }

    /**
     * Always appends to the end and uses the song name alone as the message text; returns the add
     * result, so false means the playlist refused the song.
     */
    public boolean AddYtVideoToPlaylist(SongRecord songRecord) {
        return addSongToPlaylistBySongRecord(songRecord, songRecord.SongName);
    }

    /// <summary>
    /// 點歌單增加歌曲到播放清單
    /// </summary>
    /// <param name="SongRecord">歌曲記錄</param>
    /// <param name="songInfo">下方功能選單內容</param>
    /// <returns>true: 成功。false: 失敗</returns>
    private boolean addSongToPlaylistBySongRecord(SongRecord SongRecord, String songInfo) {

        // A false result from Add is reported as a full playlist, and nothing else is updated.
        if (mPlayList.Add(SongRecord)) {

            if (mVFDfunc != null) {
                mVFDfunc.DisplayUserOrderSongNo(SongRecord.No);    //更新vfd點歌面板
                mVFDfunc.UpdatePlayListSize(mPlayList.Size());
            }

            // Shows the confirmation for 3000 ms; the flag tells the drawing side to render it.
            mOnScreenMessage = mContext.getString(R.string.message_add_song_to_playlist, songInfo);
            mMessageOnScreenTime = 3000L;
            mbDrawMessage = true;

            // Refreshes the simplified playlist after the change and then reports status 100; the
            // insert path passes 0 and 101 instead.
            UpdateSamplifyPlayListMenu(1);
            response_order_status(100, SongRecord);

            if (mPlayFunction != null) {
                mPlayFunction.UpdateWifiPlaylist();

                // For "Yt" songs the record passed on is the last "Yt" entry read back from the
                // playlist, not the argument, so extraction works on the stored record.
                if (SongRecord.SourceID.compareToIgnoreCase("Yt") == 0) {
                    mPlayFunction.ExtractorYtUrl(mPlayList.GetLastSongRecordInfo("Yt"));
                }
            }
            return true;

        } else {
            mOnScreenMessage = mContext.getString(R.string.message_playlist_is_full);
            mMessageOnScreenTime = 3000L;
            mbDrawMessage = true;
        }
        return false;
    }

    /// <summary>
    /// 點歌單插入歌曲到播放清單
    /// </summary>
    /// <param name="SongRecord">歌曲記錄</param>
    /// <param name="songInfo">下方功能選單內容</param>
    private void insertSongToPlaylistBySongRecord(SongRecord SongRecord, String songInfo) {

        // A false result from Insert gets the same "playlist full" message as a failed add, with
        // no other updates.
        if (mPlayList.Insert(SongRecord)) {

            if (mVFDfunc != null) {
                mVFDfunc.DisplayUserOrderSongNo(SongRecord.No);    //更新vfd點歌面板
                mVFDfunc.UpdatePlayListSize(mPlayList.Size());
            }

            mOnScreenMessage = mContext.getString(R.string.message_insert_song_to_playlist, songInfo);
            mMessageOnScreenTime = 3000L;
            mbDrawMessage = true;

            UpdateSamplifyPlayListMenu(0);
            response_order_status(101, SongRecord);

            if (mPlayFunction != null) {
                mPlayFunction.UpdateWifiPlaylist();

                if (SongRecord.SourceID.compareToIgnoreCase("Yt") == 0) {
                    // Reads back the first "Yt" entry, where the append path reads the last one.
                    mPlayFunction.ExtractorYtUrl(mPlayList.GetFirstSongRecordInfo("Yt"));
                }
            }

        } else {
            mOnScreenMessage = mContext.getString(R.string.message_playlist_is_full);
            mMessageOnScreenTime = 3000L;
            mbDrawMessage = true;
        }
    }

    /// <summary>
    /// 點歌單增加歌曲到播放清單
    /// </summary>
    /// <param name="SongRecord">歌曲記錄</param>
    /// <param name="songInfo">下方功能選單內容</param>
    private void AddSongToPlaylistBySongRecord(SongRecord SongRecord, String songInfo, boolean addToEnd) {
        // addToEnd picks append (true) or insert (false); the boolean result of the append is
        // discarded.
        if (addToEnd) {
            addSongToPlaylistBySongRecord(SongRecord, songInfo);
        } else {
            insertSongToPlaylistBySongRecord(SongRecord, songInfo);
        }
    }

    /// <summary>
    /// 啟動執行緒，設定"我的最愛"歌曲索引值
    /// </summary>
    /// <param name="index">"我的最愛"歌曲索引值</param>
    /// <param name="SongRecord">歌曲內容</param>
    /// <returns>true: 成功。false: 失敗</returns>
    private boolean AddSongToUserFavorite(String index, SongRecord SongRecord) {

        // The busy check comes first so no second favorite request starts while a query is
        // running; the 2000 ms passed here is replaced inside DisplayMessage.
        if (mQueryBusyIconFlag) {
            DisplayMessage(mContext.getString(R.string.message_of_system_is_busy_please_try_again_later), 2000L);
            LOGCAT.DBG(true, "KaraokeMenu", "SongQueryAsyncTask busy!");
            return false;
        }

        if (mAsyncTaskSongQueryOfMember != null) {
            // Action "A" adds the song to the given slot; the delete path sends "D" through the
            // same call.
            mAsyncTaskSongQueryOfMember.SetUserFavoriteSong(index, "A", SongRecord);
            return true;

        } else if (mSongQueryAndSetting != null) {
            mSongQueryAndSetting.SetUserFavoriteSong(index, "A", SongRecord);
            return true;
        }

        return false;
    }

    /// <summary>
    /// 啟動執行緒，從"我的最愛"歌曲中刪除歌曲
    /// </summary>
    /// <returns>true: 成功。false: 失敗</returns>
    private boolean DeleteSongFromUserFavorite() {
        SongRecord SongRecord = null;
        String index = null;

        // Maps cursor rows 0–4 to slot strings "1"–"5"; any other row logs, shows an error and
        // returns false before any record is read.
        switch (mudfMyFavorityMenu.CousorIndex) {
            case 0:
                index = "1";
                break;

            case 1:
                index = "2";
                break;

            case 2:
                index = "3";
                break;

            case 3:
                index = "4";
                break;

            case 4:
                index = "5";
                break;

            default:
                LOGCAT.ERR("KaraokeMenu", "DeleteSongFromUserFavorite(): invalid mudfMyFavorityMenu.CousorIndex.");
                ErrorMessage("\u522a\u9664\u300e\u6211\u7684\u6700\u611b\u300f\u6b4c\u66f2\u8cc7\u6599\u5931\u6557", 5000L);    //刪除『我的最愛』歌曲資料失敗
                return false;
        }

        try {
            // The record is taken from the song list menu's cursor, not the favorite menu's; an
            // out-of-range cursor is caught and reported with the slot number.
            SongRecord = this.mudfSongListMenu.Record[mudfSongListMenu.CousorIndex];
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
            LOGCAT.ERR("KaraokeMenu", "DeleteSongFromUserFavorite", "ArrayIndexOutOfBoundsException.");

            ErrorMessage("\u522a\u9664\u300e\u6211\u7684\u6700\u611b(" + index + ")\u300f\u6b4c\u66f2\u8cc7\u6599\u5931\u6557", 5000L);   //刪除『我的最愛(index)』歌曲資料失敗
            return false;
        }

        // The busy check comes after slot mapping and record lookup, so those errors are reported
        // first.
        if (mQueryBusyIconFlag) {
            DisplayMessage(mContext.getString(R.string.message_of_system_is_busy_please_try_again_later), 2000L);
            LOGCAT.DBG(true, "KaraokeMenu", "SongQueryAsyncTask busy!");
            return false;
        }

        if (mAsyncTaskSongQueryOfMember != null) {
            mAsyncTaskSongQueryOfMember.SetUserFavoriteSong(index, "D", SongRecord);
            return true;

        } else if (mSongQueryAndSetting != null) {
            mSongQueryAndSetting.SetUserFavoriteSong(index, "D", SongRecord);
            return true;
        }

        return false;
    }

    /// <summary>
    /// 開關背景
    /// </summary>
    public void BackgroundOnOff(boolean OnOFF) {
        // Sets the background flag and asks for a full surface redraw so the change shows at once.
        this.mbDrawBackgroung = OnOFF;
        mbReflashSurfaceView = true;
    }

    /// <summary>
    /// 輸入歌曲編號後，在螢幕上顯示訊息
    /// </summary>
    /// <param name="message">螢幕顯示訊息</param>
    /// <param name="screenDispMillisTime">螢幕顯示訊息時間</param>
    public void InputSongNoDisplayMessage(String message, long screenDispMillisTime) {
        // Unlike DisplayMessage, this keeps the caller's duration, does not clear the canvas, and
        // is not suppressed while a song number is being typed.
        mOnScreenMessage = message;
        mMessageOnScreenTime = screenDispMillisTime;
        mbDrawMessage = true;
    }

    /// <summary>
    /// 在螢幕上顯示輸入歌曲編號訊息
    /// </summary>
    /// <param name="message">螢幕顯示訊息</param>
    public void DisplayInputSongNoMessage(String message) {
        mOnScreenMessage = message;
        // Fixed 8000 ms, so the prompt stays long enough for the user to finish typing.
        mMessageOnScreenTime = 8000L;
        mbDrawMessage = true;
    }

    /**
     * 在螢幕上顯示訊息
     */
    public void DisplayMessage(String message, long screenDispMillisTime) {
        /// 使用者輸入歌曲編號時，不顯示訊息
        if (mSongNoString != null) {
            // Suppressed only when the menu is closed and at least one digit has been typed; with
            // the menu open, messages still show.
            if (!mbMenuOn && mSongNoString.length() != 0) {
                LOGCAT.DBG(true, "KaraokeMenu", "DisplayMessage(): User input song no.");
                return;
            }
        }
        mOnScreenMessage = message;
        // The caller's duration is overwritten by setup field 19 in seconds times 1000; for
        // example, a stored 4 gives 4000 ms.
        screenDispMillisTime = mSetupData.GetItemValueByFieldID(19) * 1000L;
        mMessageOnScreenTime = screenDispMillisTime;
        // Clearing to transparent first removes anything drawn earlier on the message canvas, such
        // as the play-reminder bitmap, before the new text is drawn.
        mCanvasMessage.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);  // 清除螢幕資料
        mbDrawMessage = true;
    }

    public void ErrorMessage(String message, long screenDispMillisTime) {
        /// 使用者輸入歌曲編號時，不顯示訊息
        if (mSongNoString != null && mSongNoString.length() != 0) {
            return;
        }
        mOnScreenMessage = message;
        screenDispMillisTime = mSetupData.GetItemValueByFieldID(19) * 1000L;
        mMessageOnScreenTime = screenDispMillisTime;
        mCanvasMessage.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);  // 清除螢幕資料
        mbDrawMessage = true;
    }

    /// <summary>
    /// 在螢幕上顯示播放提醒
    /// </summary>
    public void DisplayPlayReminder() {
        // Does nothing unless the background is on; otherwise it empties the text and draws the
        // reminder bitmap at (10, 10), shown for 5000 ms.
        if (mbDrawBackgroung) {
            mOnScreenMessage = "";
            mCanvasMessage.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);  // 清除螢幕資料
            mCanvasMessage.drawBitmap(mbitmapIrkeyDescriptionPlayPNG, 10, 10, null);
            mMessageOnScreenTime = 5 * 1000; /// 預設5秒
            mbDrawMessage = true;
        }
    }

    /**
     * 清除螢幕訊息
     */
    public void ClearMessage() {
        // An empty text with a 10 ms lifetime makes the message slot expire almost at once.
        mOnScreenMessage = "";
        mMessageOnScreenTime = 10L;
        mbDrawMessage = true;
    }

    /// <summary>
    /// 遙控器向上鍵
    /// </summary>
    public void KeyUp() {
        int bottomBorderYIndex;
        int menuXCount;

        /// 音樂資料管理歌曲包檔案清單選單
        /// 移動到上方一個選項
        if (mbfIsSongDataManageFunctionRun) {
            int startIndex;

            if (this.mudfSongDataManagePackageFileListMenu.FullDrawFlag) {
                // Moving up within a page just lowers the cursor; from row 0 it tries to go back
                // one page.
                startIndex = mudfSongDataManagePackageFileListMenu.CousorIndex - 1;
                if (startIndex >= 0) {
                    mudfSongDataManagePackageFileListMenu.CousorIndex = startIndex;

                } else {
                    startIndex = mudfSongDataManagePackageFileListMenu.CurrentPage - 1;
                    // Goes back only when CurrentPage is at least 2; on page 1 the cursor stays on
                    // row 0.
                    if (startIndex > 0) {
                        mudfSongDataManagePackageFileListMenu.CurrentPage = startIndex;

                        /// 顯示歌曲包選單
                        startIndex = (mudfSongDataManagePackageFileListMenu.CurrentPage - 1) * 5;
                        mudfSongDataManagePackageFileListMenu.ItemsOnMenu = mudfSongDataManagePackageFileListMenu.TotalItems - startIndex;

                        /// 每頁最多5筆
                        if (mudfSongDataManagePackageFileListMenu.ItemsOnMenu > 5) {
                            mudfSongDataManagePackageFileListMenu.ItemsOnMenu = 5;
                        }

                        // Yboundary is the last visible row index, so it is one less than the
                        // number of items on the page.
                        mudfSongDataManagePackageFileListMenu.Yboundary = mudfSongDataManagePackageFileListMenu.ItemsOnMenu - 1;

                        for (int i = 0; i < mudfSongDataManagePackageFileListMenu.ItemsOnMenu; i++, startIndex++) {
                            // Guards the list index; each row gets the package Version and an
                            // installed label, or an empty label.
                            if (startIndex < mudfSongDataManagePackageFileListMenu.TotalItems) {
                                mudfSongDataManagePackageFileListMenu.ItemContent[i].SetupItem = mSongDataManagePackageFileList.get(startIndex).Version;
                                if (mSongDataManagePackageFileList.get(startIndex).IsInstalled == true) {
                                    mudfSongDataManagePackageFileListMenu.ItemContent[i].SetupContent = "\u5df2\u704c\u6b4c"; /// '已灌歌'
                                } else {
                                    mudfSongDataManagePackageFileListMenu.ItemContent[i].SetupContent = "";
                                }
                            }
                        }
                        // Places the cursor on the last row of the previous page, so pressing Up
                        // keeps walking backwards through the list.
                        mudfSongDataManagePackageFileListMenu.CousorIndex = mudfSongDataManagePackageFileListMenu.Yboundary;
                    }
                }

                /// 設定上翻下翻旗標
                if (mudfSongDataManagePackageFileListMenu.TotalPages > 1) {
                    /// 在第一頁畫面
                    if (mudfSongDataManagePackageFileListMenu.CurrentPage == 1) {
                        mudfSongDataManagePackageFileListMenu.PageUpFlag = false;
                        mudfSongDataManagePackageFileListMenu.PageDownFlag = true;

                        /// 在最後一頁畫面
                    } else if (mudfSongDataManagePackageFileListMenu.CurrentPage == mudfSongDataManagePackageFileListMenu.TotalPages) {
                        mudfSongDataManagePackageFileListMenu.PageUpFlag = true;
                        mudfSongDataManagePackageFileListMenu.PageDownFlag = false;

                        /// 在中間頁畫面
                    } else {
                        mudfSongDataManagePackageFileListMenu.PageUpFlag = true;
                        mudfSongDataManagePackageFileListMenu.PageDownFlag = true;
                    }

                } else {
                    mudfSongDataManagePackageFileListMenu.PageUpFlag = false;
                    mudfSongDataManagePackageFileListMenu.PageDownFlag = false;
                }
            }
            return;
        }

        /// 正在顯示新歌廣告圖片，按上鍵跳離。
        if (mbNewSongAdvertisingPictureFlag) {
            mbNewSongAdvertisingPictureFlag = false;
            return;
        }

        // Before the menu is active, the key is logged and ignored.
        if (!mbfIsActive) {
            LOGCAT.ERR("KaraokeMenu", "KeyUp", "UI Menu Not Ready!!");
            return;
        }

        /// 語音選單，按上鍵跳離語音選單。
        if (IsSpeechRecognizeEnd() && mudfSpeechInputMenu.IsFocus) {
            SpeechInputMenuTurnOFF();
            return;
        }

        if (!mbMenuOn) {
            return;
        }

        switch (this.mudfCurrentMenu.MenuID) {

            case 5:
                /// 移動到上方一個選項
                bottomBorderYIndex = this.mudfCurrentMenu.Yindex - 1;
                if (bottomBorderYIndex < 0) {
                    bottomBorderYIndex = this.mudfCurrentMenu.Yboundary;
                }

                /// 選項 2、3、5、6 跳到第3列
                int index = bottomBorderYIndex * (this.mudfCurrentMenu.Xboundary + 1) + this.mudfCurrentMenu.Xindex;
                if (index == 2 || index == 3 || index == 5 || index == 6) {
                    index = 3 * (this.mudfCurrentMenu.Xboundary + 1) + this.mudfCurrentMenu.Xindex;
                    bottomBorderYIndex = 3;
                }
                this.mudfCurrentMenu.CousorIndex = index;
                this.mudfCurrentMenu.Yindex = bottomBorderYIndex;
                mbDrawKaraokeMenu = true;
                this.mudfCurrentMenu.FullDrawFlag = true;
                break;

            case 33:
                /// 游標在第1個選項時，離開選單
                if (mudfNotPlayingFunctionMenu.CousorIndex == 1) {
                    LeaveNotPlayingFunctionMenu(true);
                    break;
                }
                /// 移動到螢幕第1個功能選項
                mudfCurrentMenu.OrgCousorIndex = mudfCurrentMenu.CousorIndex;
                mudfCurrentMenu.CousorIndex = 1;
                mudfCurrentMenu.Xindex = 1;
                mbReflashSurfaceView = true;
                break;

            case 34:
                // Up has no meaning in menu 34, so it only shows an "invalid key" message.
                DisplayMessage(mContext.getString(R.string.message_invalid_key), 3000L);
                break;

            case 19:
                /// 顯示"請按RTN重新查詢"訊息
                if (mPhoneticSymbolsQueryResult == 0) {
                    DisplayMessage(mContext.getString(R.string.message_please_press_the_return_button_to_requery), 3000L);
                    break;
                }
                // Menu 19 is a single column, so the cursor equals the row; the old row is kept in
                // OrgCousorIndex, and the move wraps to Yboundary.
                this.mudfCurrentMenu.OrgCousorIndex = this.mudfCurrentMenu.Yindex;
                bottomBorderYIndex = this.mudfCurrentMenu.Yindex - 1;
                if (bottomBorderYIndex < 0) {
                    bottomBorderYIndex = this.mudfCurrentMenu.Yboundary;
                }
                this.mudfCurrentMenu.CousorIndex = bottomBorderYIndex;
                this.mudfCurrentMenu.Yindex = bottomBorderYIndex;
                mbDrawKaraokeMenu = true;
                break;

            default:
                /// 移動到上方一個選項
                bottomBorderYIndex = this.mudfCurrentMenu.Yindex - 1;

                if (bottomBorderYIndex < 0) {

                    switch (mudfCurrentMenu.MenuID) {
                        // Menus 1–4 wrap to the bottom row in the same column; for example, with
                        // Xboundary 1 and Yboundary 4, Xindex 1 gives cursor 2 × 4 + 1 = 9.
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                            /// 移動到螢幕最下方
                            bottomBorderYIndex = this.mudfCurrentMenu.Yboundary;
                            menuXCount = this.mudfCurrentMenu.Xboundary + 1;
                            this.mudfCurrentMenu.OrgCousorIndex = this.mudfCurrentMenu.CousorIndex;
                            this.mudfCurrentMenu.CousorIndex = menuXCount * bottomBorderYIndex + this.mudfCurrentMenu.Xindex;
                            this.mudfCurrentMenu.Yindex = bottomBorderYIndex;

                            mbDrawKaraokeMenu = true;
                            this.mudfCurrentMenu.FullDrawFlag = true;
                            break;

                        case 20:
                            /// 移動到螢幕最下方
                            bottomBorderYIndex = this.mudfCurrentMenu.Yboundary + 1;
                            menuXCount = this.mudfCurrentMenu.Xboundary + 1;
                            this.mudfCurrentMenu.OrgCousorIndex = this.mudfCurrentMenu.CousorIndex;
                            this.mudfCurrentMenu.CousorIndex = menuXCount * bottomBorderYIndex + this.mudfCurrentMenu.Xindex;
                            this.mudfCurrentMenu.Yindex = bottomBorderYIndex;

                            mbDrawKaraokeMenu = true;
                            this.mudfCurrentMenu.FullDrawFlag = true;
                            break;

                        default:
                            /// 移動到前一頁
                            PrevPage();
                            break;
                    }

                } else {
                    // The normal move keeps the column, saves the old cursor in OrgCousorIndex,
                    // and recomputes the cursor from the new row.
                    menuXCount = this.mudfCurrentMenu.Xboundary + 1;
                    this.mudfCurrentMenu.OrgCousorIndex = this.mudfCurrentMenu.CousorIndex;
                    this.mudfCurrentMenu.CousorIndex = menuXCount * bottomBorderYIndex + this.mudfCurrentMenu.Xindex;
                    this.mudfCurrentMenu.Yindex = bottomBorderYIndex;

                    switch (mudfCurrentMenu.MenuID) {
                        // Menu 11 redraws only the simplified playlist instead of the whole menu;
                        // FullDrawFlag is set in both cases.
                        case 11:
                            /// 重畫簡易播放清單
                            mbDrawSamplifyPlayList = true;
                            break;

                        default:
                            mbDrawKaraokeMenu = true;
                            break;
                    }
                    this.mudfCurrentMenu.FullDrawFlag = true;
                }
                break;
        }
    }
}

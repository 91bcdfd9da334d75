/*
 * Drives a karaoke menu drawn on a SurfaceView by dispatching song queries, turning query error
 * codes into messages, copying database files with checksum checks, and switching between menu
 * screens. Each query helper first refuses to run while the busy flag is set. It then fills in the
 * shared song-list menu's title and return-menu ID from the current cursor position, and hands a
 * category and search code, the page size and a target Record to a backend. The async member task
 * is used when present, otherwise the local SongQueryAndSetting. The volatile flags are written
 * here so that another thread (the class is a Runnable) sees redraw and icon requests. Menu
 * navigation works by swapping mudfCurrentMenu and recording in ReturnMenuID which menu to go back
 * to.
 */
package com.Pelrotix.Pelrotix.ui.menu;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.Pelrotix.Pelrotix.Karaoke;
import com.Pelrotix.Pelrotix.LOGCAT;
import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.database.SongQueryAndSetting;
import com.Pelrotix.Pelrotix.player.KFManageClass;
import com.Pelrotix.Pelrotix.storage.PelrotixStorageDevice;
import com.Pelrotix.Pelrotix.storage.StorageDevInfo;
import com.Pelrotix.Pelrotix.ui.db.AsyncTaskSongQueryOfMember;
import com.Pelrotix.Pelrotix.utils.FileUtils;
import com.Pelrotix.Pelrotix.utils.MessageDigestUtils;

public class KaraokeMenu extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    /**
     * The menu currently shown and receiving input; the Enter... methods switch screens by
     * reassigning this reference.
     */
    private KaraokeMenuInfo mudfCurrentMenu;
    private KaraokeMenuInfo mudfSongListFunctionMenu;       // 歌曲列表歌曲選項功能
    private KaraokeMenuInfo mudfMyFavorityMenu;
    /**
     * Shared target of most queries: each query rewrites its TitleString, ReturnMenuID and Record,
     * so the query started last decides what the list shows.
     */
    private KaraokeMenuInfo mudfSongListMenu;
    /**
     * Its CousorIndex, expected to be 0..9, selects the name-length search in
     * QueryTaiwanSongByCategory; any other value makes that query fail.
     */
    private KaraokeMenuInfo mudfSongNameLengthMenu;         // 查詢中文歌歌名字數對話框
    /**
     * Its CousorIndex 0..2 becomes the phonetic search type "1".."3".
     */
    private KaraokeMenuInfo mudfPhoneticSymbolsQueryModeMenu;   // 注音符號查詢方式
    private KaraokeMenuInfo mudfSpeechInputMenu;
    /**
     * Its Record receives the results of QuerySongByNumber, unlike the other queries, which fill
     * mudfSongListMenu.Record.
     */
    private KaraokeMenuInfo mudfSongNoInputMenu;
    private KaraokeMenuInfo mudfSoftwareRemoteControlMenu;

    /**
     * Chooses how MergeUsbDiskSong announces a found device: a loading reminder when true, a timed
     * message otherwise.
     */
    private boolean mbDrawBackgroung;
    /**
     * Set to true to ask for the menu to be redrawn; volatile because it is read from a different
     * thread than the one setting it.
     */
    private volatile boolean mbDrawKaraokeMenu;
    /**
     * Set to 1 by MergeUsbDiskSong when either external device is known, or to any value by
     * SetExternalStorageIconFlag.
     */
    private volatile int mExternalStorageIconFlag;
    private volatile boolean mbReflashSurfaceView;
    /**
     * Copies of the global device references, taken by RemoveUsbDiskSong just before it asks the
     * backend to remove songs.
     */
    private StorageDevInfo mPelrotixSongExternalStorageDevice;
    private StorageDevInfo mVenderSongExternalStorageDevice;
    /**
     * Passed unchanged as the search text of every phonetic query.
     */
    private String mPhoneticSymbolsSQLiteText;
    /**
     * While true, every Query... method shows the busy message for 2000 ms and returns false
     * before it changes any menu state.
     */
    private volatile boolean mQueryBusyIconFlag;

    private Context mContext;
    private Karaoke mGlobalVariable;
    /**
     * RemoveUsbDiskSong does nothing and logs an error unless this is true.
     */
    private volatile boolean mbfIsActive;

    /**
     * Performs the copy in CopyDB, so it must be set before CopyDB is called.
     */
    private KFManageClass mKFManage = null;
    /**
     * Preferred query backend: while non-null, every query goes here and mSongQueryAndSetting is
     * never consulted.
     */
    private AsyncTaskSongQueryOfMember mAsyncTaskSongQueryOfMember = null;

    /**
     * Fallback backend; when both backends are null, the Query... methods return false after
     * already updating the song-list title.
     */
    private SongQueryAndSetting mSongQueryAndSetting = null;

    /**
     * 多線程 Terminal Machine 歌曲搜索 Function
     * <p>
     * @param  MaxRecordForOneScreen  要秀歌曲列表一頁中的資料筆數
     *
     */

    private boolean QueryTaiwanSongByCategory(int MaxRecordForOneScreen) {
        // Returns true once a query has been handed to a backend. It returns false when busy, when
        // the cursor index is unknown, or when there is no backend. True means only that the query
        // was dispatched, not that results exist.
        String SubCategory;
        String SearchCondition;
        // The array index used for the title suffix is not the cursor index, so the array needs at
        // least ten entries. The switch interleaves entries 0..4 and 5..9: for example, cursor 2
        // uses entry 1 with condition "2", and cursor 3 uses entry 6.
        String[] strChineseSongNameLength = this.mContext.getResources().getStringArray(R.array.string_of_song_name_length);

        if (mQueryBusyIconFlag == true) {
            DisplayMessage(this.mContext.getString(R.string.message_of_system_is_busy_please_wait_for_query), 2000);
            LOGCAT.DBG(true, "KaraokeMenu", "SongQueryAsyncTask busy!");
            return (false);
        }

        // Records menu 2 as the menu the song list returns to; this is set before the cursor is
        // validated, so it changes even when the query is then rejected.
        mudfSongListMenu.ReturnMenuID = 2;

        // Every branch sends SubCategory "2"; only the title suffix and SearchCondition differ.
        // For example, cursor 0 gives the Taiwan title plus entry 0 and condition "1", and cursor
        // 9 gives entry 9 and condition "0".
        switch(mudfSongNameLengthMenu.CousorIndex) {
            case 0:
                mudfSongListMenu.TitleString = this.mContext.getString(R.string.item_name_of_taiwan_song) + strChineseSongNameLength[0];
                SubCategory = "2";
                SearchCondition = "1";
                break;

            case 1:
                mudfSongListMenu.TitleString = this.mContext.getString(R.string.item_name_of_taiwan_song) + strChineseSongNameLength[5];
                SubCategory = "2";
                SearchCondition = "6";
                break;

            case 2:
                mudfSongListMenu.TitleString = this.mContext.getString(R.string.item_name_of_taiwan_song) + strChineseSongNameLength[1];
                SubCategory = "2";
                SearchCondition = "2";
                break;

            case 3:
                mudfSongListMenu.TitleString = this.mContext.getString(R.string.item_name_of_taiwan_song) + strChineseSongNameLength[6];
                SubCategory = "2";
                SearchCondition = "8";
                break;

            case 4:
                mudfSongListMenu.TitleString = this.mContext.getString(R.string.item_name_of_taiwan_song) +strChineseSongNameLength[2];
                SubCategory = "2";
                SearchCondition = "3";
                break;

            case 5:
                mudfSongListMenu.TitleString = this.mContext.getString(R.string.item_name_of_taiwan_song) + strChineseSongNameLength[7];
                SubCategory = "2";
                SearchCondition = "8";
                break;

            case 6:
                mudfSongListMenu.TitleString = this.mContext.getString(R.string.item_name_of_taiwan_song) + strChineseSongNameLength[3];
                SubCategory = "2";
                SearchCondition = "4";
                break;

            case 7:
                mudfSongListMenu.TitleString = this.mContext.getString(R.string.item_name_of_chinese_song) + strChineseSongNameLength[8];
                SubCategory = "2";
                SearchCondition = "9";
                break;

            case 8:
                mudfSongListMenu.TitleString = this.mContext.getString(R.string.item_name_of_taiwan_song) + strChineseSongNameLength[4];
                SubCategory = "2";
                SearchCondition = "5";
                break;

            case 9:
                mudfSongListMenu.TitleString = this.mContext.getString(R.string.item_name_of_taiwan_song) + strChineseSongNameLength[9];
                SubCategory = "2";
                SearchCondition = "0";
                break;

            // An index outside 0..9 logs and returns false, leaving the previous title in place
            // but ReturnMenuID already changed to 2.
            default:
                LOGCAT.ERR("KaraokeMenu", "QueryChineseSongByCategory(): invalid cousor index of SongNameLengthMenu.");
                return (false);
        } // END OF "switch(mudfSongNameLengthMenu.CousorIndex)"

        // The backend is given mudfSongListMenu.Record to fill; the async backend wins whenever
        // both exist.
        if (mAsyncTaskSongQueryOfMember != null) {
            mAsyncTaskSongQueryOfMember.QuerySongByCategory(SubCategory, SearchCondition, MaxRecordForOneScreen, mudfSongListMenu.Record);
            return (true);
        } // END OF "if (mAsyncTaskSongQueryOfMember != null)"

        if (mSongQueryAndSetting != null) {
            mSongQueryAndSetting.QuerySongByCategory(SubCategory, SearchCondition, MaxRecordForOneScreen, mudfSongListMenu.Record);
            return (true);
        } // END OF "if (mSongQueryAndSetting != null)"

        // Reached only when neither backend exists; the title and ReturnMenuID changes made above
        // are kept.
        return (false);
    } // END OF "private boolean QueryTaiwanSongByCategory(int MaxRecordForOneScreen)"

    /**
     * 多線程 Terminal Machine 歌曲搜索 Function
     * <p>
     * @param  MaxRecordForOneScreen  要秀歌曲列表一頁中的資料筆數
     *
     */
    private boolean QueryOtherSongByCategory(int MaxRecordForOneScreen) {
        // Same busy guard as the other queries; a rejected call leaves title and ReturnMenuID
        // untouched.
        if (mQueryBusyIconFlag == true) {
            DisplayMessage(this.mContext.getString(R.string.message_of_system_is_busy_please_wait_for_query), 2000);
            LOGCAT.DBG(true, "KaraokeMenu", "SongQueryAsyncTask busy!");
            return (false);
        }

        mudfSongListMenu.TitleString = this.mContext.getString(R.string.item_name_of_other_song);
        // Records menu 1 as the menu the song list returns to, as the love-song and order-history
        // queries also do.
        mudfSongListMenu.ReturnMenuID = 1;

        if (mAsyncTaskSongQueryOfMember != null) {
            // A fixed category "3" with condition "0"; unlike the Taiwan query, nothing here
            // depends on a cursor.
            mAsyncTaskSongQueryOfMember.QuerySongByCategory("3", "0", MaxRecordForOneScreen, mudfSongListMenu.Record);
            return (true);
        } // END OF "if (mAsyncTaskSongQueryOfMember != null)"

        if (mSongQueryAndSetting != null) {
            mSongQueryAndSetting.QuerySongByCategory("3", "0", MaxRecordForOneScreen, mudfSongListMenu.Record);
            return (true);
        } // END OF "if (mSongQueryAndSetting != null)"

        return (false);
    } // END OF "private boolean QueryOtherSongByCategory(int MaxRecordForOneScreen)"

    /**
     * 多線程 Terminal Machine 歌曲我的最愛 Function
     * <p>
     * @param  MaxRecordForOneScreen  要秀歌曲列表一頁中的資料筆數
     *
     */
    private boolean QueryLoveSong(int MaxRecordForOneScreen) {
        // Rejects the request while a query is in flight, before touching the song-list menu.
        if (mQueryBusyIconFlag == true) {
            DisplayMessage(this.mContext.getString(R.string.message_of_system_is_busy_please_wait_for_query), 2000);
            LOGCAT.DBG(true, "KaraokeMenu", "SongQueryAsyncTask busy!");
            return (false);
        }

        mudfSongListMenu.TitleString = this.mContext.getString(R.string.item_name_of_love_song);
        mudfSongListMenu.ReturnMenuID = 1;

        if (mAsyncTaskSongQueryOfMember != null) {
            // Only the page size and target Record are passed; the backend itself decides which
            // songs count as loved.
            mAsyncTaskSongQueryOfMember.QueryLoveSong(MaxRecordForOneScreen, mudfSongListMenu.Record);
            return (true);
        } // END OF "if (mAsyncTaskSongQueryOfMember != null)"

        if (mSongQueryAndSetting != null) {
            mSongQueryAndSetting.QueryLoveSong(MaxRecordForOneScreen, mudfSongListMenu.Record);
            return (true);
        } // END OF "if (mSongQueryAndSetting != null)"

        return (false);
    } // END OF "private boolean QueryLoveSong(int MaxRecordForOneScreen)"

    /**
     * 多線程 Terminal Machine 注音符號搜歌曲 Function
     * <p>
     * @param  MaxRecordForOneScreen  要秀歌曲列表一頁中的資料筆數
     *
     */
    private boolean QuerySongByPhonetic(int MaxRecordForOneScreen) {
        // Returns true when dispatched. It returns false when busy, when the query mode cursor is
        // outside 0..2, or when there is no backend.
        String SearchType;

        if (mQueryBusyIconFlag == true) {
            DisplayMessage(this.mContext.getString(R.string.message_of_system_is_busy_please_wait_for_query), 2000);
            LOGCAT.DBG(true, "KaraokeMenu", "SongQueryAsyncTask busy!");
            return (false);
        }

        mudfSongListMenu.TitleString = this.mContext.getString(R.string.item_name_of_phonetic);
        // Menu 5 is recorded as the return target before the mode is validated, so an invalid mode
        // still changes it.
        mudfSongListMenu.ReturnMenuID = 5;

        // The search type is the cursor index plus one: for example, cursor 1 sends "2" together
        // with mPhoneticSymbolsSQLiteText.
        switch (mudfPhoneticSymbolsQueryModeMenu.CousorIndex) {
            case 0:
                SearchType = "1";
                break;

            case 1:
                SearchType = "2";
                break;

            case 2:
                SearchType = "3";
                break;

            default:
                // System error! Invalid cousor index of PhoneticSymbolsQueryModeMenu.
                LOGCAT.ERR("KaraokeMenu", "QuerySongByPhonetic(): invalid cousor index of PhoneticSymbolsQueryModeMenu.");
                return (false);
        } // END OF "switch (mudfPhoneticSymbolsQueryModeMenu.CousorIndex)"

        if (mAsyncTaskSongQueryOfMember != null) {
            mAsyncTaskSongQueryOfMember.QuerySongByPhonetic(SearchType, mPhoneticSymbolsSQLiteText, MaxRecordForOneScreen, mudfSongListMenu.Record);
            return (true);
        } // END OF "if (mAsyncTaskSongQueryOfMember != null)"

        if (mSongQueryAndSetting != null) {
            mSongQueryAndSetting.QuerySongByPhonetic(SearchType, mPhoneticSymbolsSQLiteText, MaxRecordForOneScreen, mudfSongListMenu.Record);
            return (true);
        } // END OF "if (mSongQueryAndSetting != null)"

        return (false);
    } // END OF "private boolean QuerySongByPhonetic(int MaxRecordForOneScreen)"

    /**
     * 多線程 Terminal Machine 歌曲搜索 Function
     * <p>
     * @param  MaxRecordForOneScreen  要秀歌曲列表一頁中的資料筆數
     *
     */
    private boolean QueryUserFavoriteSong(int MaxRecordForOneScreen) {
        if (mQueryBusyIconFlag == true) {
            DisplayMessage(this.mContext.getString(R.string.message_of_system_is_busy_please_wait_for_query), 2000);
            LOGCAT.DBG(true, "KaraokeMenu", "SongQueryAsyncTask busy!");
            return (false);
        }

        // Overwrites the favourites menu's own TitleString with the cursor index plus one
        // ("1".."5"). That string is then both the suffix of the list title and the key sent to
        // the backend.
        switch(mudfMyFavorityMenu.CousorIndex) {
            case 0:
                mudfMyFavorityMenu.TitleString = "1";
                break;

            case 1:
                mudfMyFavorityMenu.TitleString = "2";
                break;

            case 2:
                mudfMyFavorityMenu.TitleString = "3";
                break;

            case 3:
                mudfMyFavorityMenu.TitleString = "4";
                break;

            case 4:
                mudfMyFavorityMenu.TitleString = "5";
                break;

            // Any index outside 0..4 logs and returns false before the song-list menu is touched.
            default:
                // System error! Invalid cousor index of MyFavorityMenu.
                LOGCAT.ERR("KaraokeMenu", "QuerySongByPhonetic(): invalid cousor index of PhoneticSymbolsQueryModeMenu.");
                return (false);
        } // END OF "switch(mudfMyFavorityMenu.CousorIndex)"

        // For example, cursor 2 stores "3", giving a list title of the favourites label followed
        // by "(3)" and a query for favourites group "3".
        mudfSongListMenu.TitleString = this.mContext.getString(R.string.item_name_of_my_favorite) + "(" + mudfMyFavorityMenu.TitleString + ")";
        // ReturnMenuID 4 is what OnLongClickSelectFunction checks to open the favourites function
        // menu instead of the general one.
        mudfSongListMenu.ReturnMenuID = 4;

        if (mAsyncTaskSongQueryOfMember != null) {
            mAsyncTaskSongQueryOfMember.QueryUserFavoriteSong(mudfMyFavorityMenu.TitleString, MaxRecordForOneScreen, mudfSongListMenu.Record);
            return (true);
        } // END OF "if (mAsyncTaskSongQueryOfMember != null)"

        if (mSongQueryAndSetting != null) {
            mSongQueryAndSetting.QueryUserFavoriteSong(mudfMyFavorityMenu.TitleString, MaxRecordForOneScreen, mudfSongListMenu.Record);
            return (true);
        } // END OF "if (mSongQueryAndSetting != null)"

        return (false);
    } // END OF "private boolean QueryUserFavoriteSong(int MaxRecordForOneScreen)"

    /**
     * 多線程 Terminal Machine 歷史點歌清單查詢 Function
     * <p>
     * @param  MaxRecordForOneScreen  要秀歌曲列表一頁中的資料筆數
     *
     */
    private boolean QueryOrderHistory(int MaxRecordForOneScreen) {
        if (mQueryBusyIconFlag == true) {
            DisplayMessage(this.mContext.getString(R.string.message_of_system_is_busy_please_wait_for_query), 2000);
            LOGCAT.DBG(true, "KaraokeMenu", "SongQueryAsyncTask busy!");
            return (false);
        }

        // Fixed title with return menu 1; the query takes no search parameters besides the page
        // size.
        mudfSongListMenu.TitleString = this.mContext.getString(R.string.item_name_of_order_history);
        mudfSongListMenu.ReturnMenuID = 1;

        if (mAsyncTaskSongQueryOfMember != null) {
            mAsyncTaskSongQueryOfMember.QueryOrderHistory(MaxRecordForOneScreen, mudfSongListMenu.Record);
            return (true);
        } // END OF "if (mAsyncTaskSongQueryOfMember != null)"

        if (mSongQueryAndSetting != null) {
            mSongQueryAndSetting.QueryOrderHistory(MaxRecordForOneScreen, mudfSongListMenu.Record);
            return (true);
        } // END OF "if (mSongQueryAndSetting != null)"
        return (false);
    } // END OF "private boolean QueryOrderHistory(int MaxRecordForOneScreen)"

    /**
     * Differs from the list queries: it sets neither title nor ReturnMenuID, and its results go to
     * mudfSongNoInputMenu.Record rather than the song-list Record.
     */
    private boolean QuerySongByNumber(String SongNumberString, int MaxRecordForOneScreen) {
        if (mQueryBusyIconFlag == true) {
            DisplayMessage(this.mContext.getString(R.string.message_of_system_is_busy_please_wait_for_query), 2000);
            LOGCAT.DBG(true, "KaraokeMenu", "SongQueryAsyncTask busy!");
            return (false);
        }

        if (mAsyncTaskSongQueryOfMember != null) {
            // 多線程 Terminal Machine 歌曲搜索 Function
            mAsyncTaskSongQueryOfMember.QuerySongByNumber(SongNumberString, MaxRecordForOneScreen, mudfSongNoInputMenu.Record);
            return (true);
        } // END OF "if (mAsyncTaskSongQueryOfMember != null)"

        if (mSongQueryAndSetting != null) {
            mSongQueryAndSetting.QuerySongByNumber(SongNumberString, MaxRecordForOneScreen, mudfSongNoInputMenu.Record);
            return (true);
        } // END OF "if (mSongQueryAndSetting != null)"

        return (false);
    } // END OF "private boolean QuerySongByNumber(String SongNumberString, int MaxRecordForOneScreen)"

    /**
     * Fills mudfSongListMenu.Record but sets no title or ReturnMenuID, so those keep whatever the
     * previous query left in them.
     */
    private boolean QuerySongBySpeechRecognizer(String SearchSongNameString, int MaxRecordForOneScreen) {
        if (mQueryBusyIconFlag == true) {
            DisplayMessage(this.mContext.getString(R.string.message_of_system_is_busy_please_wait_for_query), 2000);
            LOGCAT.DBG(true, "KaraokeMenu", "SongQueryAsyncTask busy!");
            return (false);
        }

        if (mAsyncTaskSongQueryOfMember != null) {
            // 多線程 Terminal Machine 歌曲搜索 Function
            mAsyncTaskSongQueryOfMember.QuerySongBySpeechRecognizer(SearchSongNameString, MaxRecordForOneScreen, mudfSongListMenu.Record);
            return (true);
        } // END OF "if (mAsyncTaskSongQueryOfMember != null)"

        if (mSongQueryAndSetting != null) {
            mSongQueryAndSetting.QuerySongBySpeechRecognizer(SearchSongNameString, MaxRecordForOneScreen, mudfSongListMenu.Record);
            return (true);
        } // END OF "if (mSongQueryAndSetting != null)"

        return (false);
    } // END OF "private boolean QuerySongBySpeechRecognizer(String SearchSongNameString, int MaxRecordForOneScreen)"

    /**
     * 取得 Database 取得歌曲清單 function 錯誤訊息字串
     * <p>
     * @param  ErrorCode  錯誤號碼
     * @param  ResponeString 回應字串
     *
     */
    private String DatabaseQueryErrorMessage(int ErrorCode, String ResponeString) {
        // Maps a query error code to a display string. Code 0 maps to an empty string, meaning no
        // message, and unknown codes fall to a generic function-error text.
        String ErrorMessageString;

        switch (ErrorCode) {
            case 0:
                ErrorMessageString = "";
                break;

            case -2010:
                // 超時異常,網路可能斷線
                ErrorMessageString = this.mContext.getString(R.string.DATABASE_QUERY_RESULT_FAULT_NETWORK_DISCONNECTED);
                break;

            case -2011:
                // 連線異常,網路可能斷線
                ErrorMessageString = this.mContext.getString(R.string.message_http_url_connect_exception);
                break;

            case -2012:
                // For -2012 and -2020, ResponeString is dereferenced, so it must not be null. For
                // example, -2012 with "503" yields the not-HTTP-OK text followed by "(503)".
                if (ResponeString.isEmpty()) {
                    ErrorMessageString = this.mContext.getString(R.string.message_http_url_connect_not_HTTP_OK);
                } else {
                    ErrorMessageString = this.mContext.getString(R.string.message_http_url_connect_not_HTTP_OK) + "("+ ResponeString + ")";
                } // END OF "if (ResponeString.isEmpty())"

                break;

            case -2013:
                ErrorMessageString = this.mContext.getString(R.string.DATABASE_QUERY_RESULT_FAULT_SERVER_CONNECT_ERROR);
                break;

            case -2020:
                // 伺服器回復錯誤
                if (ResponeString.length() > 0) {
                    ErrorMessageString = this.mContext.getString(R.string.DATABASE_QUERY_RESULT_FAULT_SERVER_RETURN_ERROR) + ":"+ ResponeString;
                } else {
                    ErrorMessageString = this.mContext.getString(R.string.DATABASE_QUERY_RESULT_FAULT_SERVER_RETURN_ERROR);
                } // END OF "if (ResponeString.length() > 0)"

                break;

            case -9002:
                ErrorMessageString = this.mContext.getString(R.string.DATABASE_QUERY_RESULT_FAULT_JSON_EXCEPTION);
                break;

            // Every other code, positive or negative, gets the same generic text.
            default:
                ErrorMessageString = this.mContext.getString(R.string.DATABASE_QUERY_RESULT_FAULT_FUNCTION_ERROR);
                break;
        } // END OF "switch(ErrorCode)"

        return (ErrorMessageString);
    } // END OF "private String DatabaseQueryErrorMessage(int ErrorCode, String ResponeString)"


    /**
     * Copies in three steps: delete the destination, copy, then compare the source's MD5 against
     * the copy. It returns true only if both the copy and the check succeed.
     */
    private boolean CopyDB(String SrcFileWithPaths, String DstFileWithPaths) {
        String MD5ChecksumStr = "";

        // The destination is deleted first, so after a failed copy the previous destination file
        // is gone as well.
        FileUtils.DeleteFile(DstFileWithPaths);

        // CopyFile takes the destination path first and the source second.
        if (mKFManage.CopyFile(DstFileWithPaths, SrcFileWithPaths, true) == false) {
            // Error!! CopyFile failed!
            LOGCAT.ERR("KaraokeMenu", "CopyDB", "CP fault<" + SrcFileWithPaths + " -> " + DstFileWithPaths + ">");
            return (false);
        } // END OF "if (mKFManage.CopyFile(DstFileWithPaths, SrcFileWithPaths, true) == false)"

        // The checksum is taken from the source after the copy; a changed or truncated destination
        // then fails the comparison below.
        MD5ChecksumStr = MessageDigestUtils.GetMD5(SrcFileWithPaths);
        // -1501 is the verify result that counts as a match
        if (FileUtils.VerifyFileByMD5(MD5ChecksumStr, DstFileWithPaths) != -1501) {
            // Execute md5sum for DB verify has failed!
            LOGCAT.ERR("KaraokeMenu", "CopyDB", "CHK fault<" + SrcFileWithPaths + " & " + DstFileWithPaths + ">");
            return (false);
        } // END OF "if (FileUtils.VerifyFileByMD5(MD5ChecksumStr, DstFileWithPaths) != -1501)"

        // Logs the successful copy in debug output before reporting success.
        LOGCAT.DBG(true, "KaraokeMenu", "CopyDB", SrcFileWithPaths + " to " + DstFileWithPaths);
        return (true);
    } // END OF "private boolean CopyDB(String SrcFileWithPaths, String DstFileWithPaths)"


    /**
     * Probes each external song device only while its global slot is empty, storing any device
     * found in the shared global state. It then starts the merge with the paths of the newly found
     * devices.
     */
    public void MergeUsbDiskSong() {
        // Only a newly detected device contributes its path
        String Temp;
        if (mGlobalVariable.PelrotixSongExternalStorageDevice == null) {
            mGlobalVariable.PelrotixSongExternalStorageDevice = PelrotixStorageDevice.GetPelrotixExternalStorageDevice(this.mContext);
            if (mGlobalVariable.PelrotixSongExternalStorageDevice != null) {
                Temp = mGlobalVariable.PelrotixSongExternalStorageDevice.GetPath();
            } else {
                Temp = "";
            } // END OF "if (mGlobalVariable.PelrotixSongExternalStorageDevice != null)"
        } else {
            Temp = "";
        } // END OF "if (mGlobalVariable.PelrotixSongExternalStorageDevice == null)"

        String Temp2;
        if (mGlobalVariable.VenderSongExternalStorageDevice == null) {
            mGlobalVariable.VenderSongExternalStorageDevice = PelrotixStorageDevice.GetVenderExternalUsbStorageDevice(this.mContext);
            if (mGlobalVariable.VenderSongExternalStorageDevice != null) {
                Temp2 = mGlobalVariable.VenderSongExternalStorageDevice.GetPath();
            } else {
                Temp2 = "";
            } // END OF "if (mGlobalVariable.VenderSongExternalStorageDevice != null)"
        } else {
            Temp2 = "";
        } // END OF "if (mGlobalVariable.VenderSongExternalStorageDevice == null)"

        // The announcement and merge run whenever either global device is set, including when both
        // were already known and both paths passed below are empty.
        if ((mGlobalVariable.PelrotixSongExternalStorageDevice != null) ||
            (mGlobalVariable.VenderSongExternalStorageDevice != null)) {

            // The icon flag is set to 1 before the user-facing message is shown.
            mExternalStorageIconFlag = 1;
            if (mbDrawBackgroung == true) {
                // Drawn as a loading reminder over the background when mbDrawBackgroung is true;
                // otherwise shown as a message for 5000 ms.
                DisplayLoadingRemind("找到外部儲存裝置上的歌曲，歌曲資料匯整中 ....", false);
            } else {
                DisplayMessage("找到外部儲存裝置上的歌曲，歌曲資料匯整中 ....", 5000L);
            } // END OF "if (mbDrawBackgroung == true)"

            // Merge USB Disk Song
            mAsyncTaskSongQueryOfMember.MergeUsbDiskSong(Temp, Temp2);
        } // END OF "if ((mGlobalVariable.PelrotixSongExternalStorageDevice != null) || (mGlobalVariable.VenderSongExternalStorageDevice != null))"
    } // END OF "public void MergeUsbDiskSong()"

    /**
     * Removal runs only after the menu is active; otherwise it logs and returns without touching
     * the saved device references.
     */
    public void RemoveUsbDiskSong() {
        if (this.mbfIsActive != true) {
            // Menu is not ready
            LOGCAT.ERR("KaraokeMenu", "UI Menu Not Ready!!");
            return;
        } // END OF "if (this.mbfIsActive != true)"

        // The current global devices are saved into this object's fields before the backend
        // removes their songs.
        mPelrotixSongExternalStorageDevice = mGlobalVariable.PelrotixSongExternalStorageDevice;
        mVenderSongExternalStorageDevice = mGlobalVariable.VenderSongExternalStorageDevice;

        // Remove USB Disk Song
        mAsyncTaskSongQueryOfMember.RemoveUsbDiskSong();
    } // END OF "public void RemoveUsbDiskSong()"

    /**
     * Lets callers check the busy flag before issuing a query; the flag is volatile, so a value
     * set on another thread is seen here.
     */
    public boolean IsQueryBusy() {
        return (mQueryBusyIconFlag);
    } // END OF "public boolean IsQueryBusy()"

    /**
     * Stores the icon state and also sets the refresh flag, so the new icon shows up on the next
     * redraw rather than waiting for another change.
     */
    public void SetExternalStorageIconFlag(int iconFlag) {
        mExternalStorageIconFlag = iconFlag;
        mbReflashSurfaceView = true;
    } // END OF "public void SetExternalStorageIconFlag(int iconFlag)"

    /**
     * Only menus 10 and 6 react to a long click; any other current menu ignores it. The function
     * menu records where it was opened from so that it can return there.
     */
    public void OnLongClickSelectFunction() {
        switch (mudfCurrentMenu.MenuID) {
            case 10:
                mudfSongListFunctionMenu.ReturnMenuID = 10;
                this.EnterSongListFunctionMenu();

                break;

            case 6:
                mudfSongListFunctionMenu.ReturnMenuID = 6;
                // In menu 6, a list produced by QueryUserFavoriteSong (ReturnMenuID 4) opens the
                // favourites function menu; any other list opens the general song-list function
                // menu.
                if (mudfSongListMenu.ReturnMenuID == 4) {
                    this.EnterMyFavorityFunctionMenu();
                } else {
                    this.EnterSongListFunctionMenu();
                } // END OF "if (mudfSongListMenu.ReturnMenuID == 4)"

                break;
        } // END OF "switch (mudfCurrentMenu.MenuID)"
    } // END OF "public void OnLongClickSelectFunction()"

    /**
     * Switches the current menu to the software remote control. When leaving menu 21, the remote
     * returns to menu 21's own return target rather than to 21, and speech input loses focus.
     */
    public void EnterSoftwareRemoteControlMenu(boolean fullDraw) {
        if (mudfCurrentMenu.MenuID == 21) {
            mudfSpeechInputMenu.IsFocus = false;

            mudfSoftwareRemoteControlMenu.ReturnMenuID = mudfCurrentMenu.ReturnMenuID;
        } else {
            mudfSoftwareRemoteControlMenu.ReturnMenuID = mudfCurrentMenu.MenuID;
        } // END OF "if (mudfCurrentMenu.MenuID == 21)"

        // The grid position and cursor are reset on every entry, so the previous cursor position
        // is not remembered.
        mudfSoftwareRemoteControlMenu.Xindex = 1;
        mudfSoftwareRemoteControlMenu.Yindex = 1;
        mudfSoftwareRemoteControlMenu.CousorIndex = 4;
        mudfSoftwareRemoteControlMenu.FullDrawFlag = fullDraw;

        // 切換當前選單為軟體遙控器選單
        mudfCurrentMenu = mudfSoftwareRemoteControlMenu;

        // request a redraw of the menu
        mbDrawKaraokeMenu = true;
    } // END OF "public void EnterSoftwareRemoteControlMenu(boolean fullDraw)"

} // END OF "public class KaraokeMenu extends SurfaceView implements SurfaceHolder.Callback, Runnable"

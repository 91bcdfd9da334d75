/*
 * Keeps a karaoke menu's local song data current and sends its song and singer queries to
 * whichever query helper is installed. DownloadDatabase skips the download when one already
 * succeeded today and the file is still there. A successful download clears the stored YouTube
 * song version, so UpdateYoutubeSong sees a mismatch and rebuilds the YouTube rows page by page
 * from the partner web API. It then records the file's MD5. Every Query method refuses while
 * mQueryBusyIconFlag is set, writes a title and return menu into the target KaraokeMenuInfo, and
 * hands over its Record array. All settings live in one private SharedPreferences file.
 */
package com.Pelrotix.Pelrotix.ui.menu;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.Pelrotix.Pelrotix.LOGCAT;
import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.database.SongQueryAndSetting;
import com.Pelrotix.Pelrotix.network.WebAPIofPartner;
import com.Pelrotix.Pelrotix.player.KFManageClass;
import com.Pelrotix.Pelrotix.player.NetworkClass;
import com.Pelrotix.Pelrotix.ui.db.AsyncTaskSongQueryOfMember;
import com.Pelrotix.Pelrotix.ui.db.MemberSongDatabase;
import com.Pelrotix.Pelrotix.utils.DateTimeUtils;
import com.Pelrotix.Pelrotix.utils.MessageDigestUtils;
import com.Pelrotix.Pelrotix.utils.NetworkUtils;
import com.Pelrotix.Pelrotix.utils.ThreadUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class KaraokeMenu extends SurfaceView implements SurfaceHolder.Callback, Runnable
{
    /**
     * Supplies resources, strings and the SharedPreferences file used by every method below.
     */
    private Context mContext = null;

    /**
     * Shared with whichever query helper is built, and also used directly by DownloadDatabase to
     * fetch the database file.
     */
    private NetworkClass mNetworkFunction = null;
    /**
     * Used for the YouTube version check and page sync, and passed on to both kinds of query
     * helper.
     */
    private WebAPIofPartner mWebAPIofPartner;
    private KFManageClass mKFManage = null;

    /**
     * When both helpers are set, every Query method uses this one first and never reaches
     * mSongQueryAndSetting.
     */
    private AsyncTaskSongQueryOfMember mAsyncTaskSongQueryOfMember = null;
    private SongQueryAndSetting mSongQueryAndSetting = null;

    /**
     * Read by every Query method as a busy guard. It is volatile because the view is also a
     * Runnable, so a write from another thread must be seen here. Both Set methods clear it.
     */
    private volatile boolean mQueryBusyIconFlag = false;
    /**
     * Reset to 1 whenever a query helper is built.
     */
    private int mListMenuPageDirection;


	/**
	 * Its CousorIndex chooses the singer group: 0 and 1 go to the personal list, 2 goes to the
	 * chorus list.
	 */
	private KaraokeMenuInfo mudfSingerMenu;
	/**
	 * Shared by the male and female singer lists. The selected entry's Singer field feeds
	 * QuerySongOfSinger.
	 */
	private KaraokeMenuInfo mudfSingerListPersonalMenu;
	/**
	 * Target of chorus singer queries, which fetch 10 entries per page instead of 15.
	 */
	private KaraokeMenuInfo mudfSingerListChorusMenu;
	/**
	 * The one song list that every song query fills. Its TitleString and ReturnMenuID are
	 * rewritten before each dispatch.
	 */
	private KaraokeMenuInfo mudfSongListMenu;
	/**
	 * Its CousorIndex, from 0 to 9, picks the category in QueryChineseSongByCategory.
	 */
	private KaraokeMenuInfo mudfSongNameLengthMenu;

    /**
     * Returns true when the file at FilePathName is current or was just downloaded, and false when
     * the parent folder cannot be made, there is no connection, or the download fails. In every
     * false case the stored date stays unchanged, so the next call tries again.
     */
    private boolean DownloadDatabase(String FilePathName)
    {
        SharedPreferences settings = mContext.getSharedPreferences(mContext.getString(R.string.shared_preferences_name), Context.MODE_PRIVATE);
        String OnlineUpdateDate = settings.getString(mContext.getString(R.string.shared_preferences_key_ONLINE_DB_UPDATE_DATE), "");
        String DateString = DateTimeUtils.GetCurrentDateString();
        File fileDB = new File(FilePathName);
        boolean bRet = false;
        boolean bDownload = true;
        // Today's date is compared against the last successful download date, ignoring case. Both
        // must match and the file must still exist to skip the download; deleting the file forces
        // a new one the same day.
        bRet = (0 == OnlineUpdateDate.compareToIgnoreCase(DateString)) && fileDB.exists();
        bDownload = !bRet;

        if(bDownload)
        {
            String DownloadUrl = mContext.getString(R.string.url_online_song_db_demo);

            File file = fileDB.getParentFile();
            if(null == file)
            {
                LOGCAT.ERR("KaraokeMenu", "SynchronizeDatabase", "File.getParentFile() return null <" + fileDB.getParent() + ">.");
                return false;
            }
            // mkdir creates only the last folder level, so a missing grandparent folder makes this
            // return false.
            if(!file.exists() && !file.mkdir())
            {
                LOGCAT.ERR("KaraokeMenu", "SynchronizeDatabase", "File.mkdir() fault <" + file.getAbsolutePath() + ">.");
                return false;
            }
            // Network connection check
            int mNetworkConnectType = NetworkUtils.getConnectionType(mContext);
            // A connection type of -1 returns false quietly, with nothing drawn and nothing
            // downloaded.
            if(-1 == mNetworkConnectType)
            {
                return false;
            }
            DrawLogo(mContext.getString(R.string.message_download_online_song_db), 200, 200, 200);
            bRet = mNetworkFunction.DownloadFile(FilePathName, DownloadUrl);
            if(!bRet)
            {
                LOGCAT.ERR("KaraokeMenu", "SynchronizeDatabase", "Download file fault<ErrorCode:" + bRet + ">.");
                DrawLogo(mContext.getString(R.string.message_download_online_song_db_fault), 255, 50, 50);
                // Holds the failure message on screen for three seconds before returning false.
                ThreadUtils.Sleep(3000);
            }
            else
            {
                SharedPreferences.Editor editor = settings.edit();
                // The date is stored only after a successful download, which is what lets a later
                // call on the same day skip the work.
                editor.putString(mContext.getString(R.string.shared_preferences_key_ONLINE_DB_UPDATE_DATE), DateString);
                // This clears the version that UpdateYoutubeSong compares with the server, so a
                // version recorded for the old file no longer counts as current and the YouTube
                // rows get rebuilt.
                editor.putString(mContext.getString(R.string.shared_preferences_key_Youtube_Song_Update_Date), "");
                editor.commit();
            }
        }
        return bRet;
    }

    /**
     * Returns 0 when the stored version already matches the server's or the rebuild succeeds.
     * Otherwise it returns a negative code: from the version query, from a page request, from JSON
     * parsing, or passed through from BatchInsertYoutubeSongByJObject.
     */
    private int UpdateYoutubeSong(String FilePathName)
    {
        JSONObject jo = mWebAPIofPartner.GetJSONObjectOfQueryYoutubeSongVersion();
        String ServerYoutubeSongVersion = "";
        int iRet = -9999;

        if(null == jo)
        {
            LOGCAT.ERR("KaraokeMenu", "UpdateYoutubeSong", "get JSON object of QueryYoutubeSongVersion fault.");
            return -2013;
        }
        try
        {
            iRet = jo.getInt("result");
            // The server reply counts as valid only when its result field equals 888. Any other
            // value is logged and turned into -2040.
            if(888 != iRet)
            {
                LOGCAT.ERR("KaraokeMenu", "UpdateYoutubeSong()", "query Yt song version fault.(result:" + iRet + ")");
                return -2040;
            }
            ServerYoutubeSongVersion = jo.getString("yt_version");
            LOGCAT.DBG(true, "KaraokeMenu", "UpdateYoutubeSong", "Yt Song DB Ver: " + ServerYoutubeSongVersion);
            LOGCAT.DBG(true, "KaraokeMenu", "UpdateYoutubeSong", "Yt Song Description: " + jo.optString("yt_description"));
        }
        catch(JSONException err)
        {
            err.printStackTrace();
            LOGCAT.ERR("KaraokeMenu", "UpdateYoutubeSong", "get field of JSONObject JSONException.");
            return -9002;
        }

        SharedPreferences settings = mContext.getSharedPreferences(mContext.getString(R.string.shared_preferences_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        String CurrentYoutubeSongVersion = settings.getString(mContext.getString(R.string.shared_preferences_key_Youtube_Song_Update_Date), "");
        // Any difference between the stored and server version strings, ignoring case, triggers a
        // full rebuild, not an incremental one.
        boolean bUpdate = (0 != CurrentYoutubeSongVersion.compareToIgnoreCase(ServerYoutubeSongVersion));

        if(!bUpdate)
        {
            LOGCAT.DBG(true, "KaraokeMenu", "UpdateYoutubeSong", "Youtube Song Version " + CurrentYoutubeSongVersion + " is new!");
            return 0;
        }
        MemberSongDatabase memberSongDatabase = new MemberSongDatabase(mContext, FilePathName);
        memberSongDatabase.OpenSongDB();
        // All existing YouTube rows are removed before the first page is fetched. If a later page
        // fails, the table keeps only the rows inserted up to that point.
        memberSongDatabase.RemoveYoutubeSong();
        int YoutubeSongRecords = 0;
        int InsertRecords = 0;
        int DBPage = 1;
        // Must stay equal to the page size string passed to GetJSONObjectOfSyncYoutubeSong. A
        // smaller requested size would make the first page look like the last one and end the sync
        // early.
        int ServerRecordsPerPage = 1000;
        int YoutubeSongPages = 0;

        // Fetches one page per pass and stops on the first page that inserts fewer than
        // ServerRecordsPerPage rows. For example, 2500 records arrive as 1000, 1000 and 500, so
        // three requests total 2500. A final page of exactly 1000 costs one more request, which
        // ends the loop when it inserts fewer.
        do
        {
            if(!bUpdate)
            {
                iRet = 0;
                break;
            }
            JSONObject jsonObjectOfYoutubeSong = mWebAPIofPartner.GetJSONObjectOfSyncYoutubeSong(DBPage, "1000");
            if(null == jsonObjectOfYoutubeSong)
            {
                LOGCAT.ERR("KaraokeMenu", "UpdateYoutubeSong", "WebAPIofPartner.GetJSONObjectOfSyncYoutubeSong() server connect fault.");
                iRet = -2013;
                break;
            }
            try
            {
                iRet = jsonObjectOfYoutubeSong.getInt("result");
                if(888 != iRet)
                {
                    LOGCAT.ERR("KaraokeMenu", "UpdateYoutubeSong", "WebAPIofPartner.JsonObjectOfSyncYoutubeSong() fault <WebAPI Result:" + iRet + ">.");
                    iRet = -2020;
                    break;
                }
                // The page count is read on every pass but used only for the progress percentage,
                // never to end the loop.
                YoutubeSongPages = jsonObjectOfYoutubeSong.getInt("pages");
            }
            catch (JSONException err)
            {
                err.printStackTrace();
                LOGCAT.ERR("KaraokeMenu", "UpdateYoutubeSong", "JSONException.");
                iRet = -9002;
                break;
            }
            InsertRecords = memberSongDatabase.BatchInsertYoutubeSongByJObject(jsonObjectOfYoutubeSong);

            // A negative insert count is an error code and becomes the method's return value
            // unchanged.
            if(0 > InsertRecords)
            {
                LOGCAT.ERR("KaraokeMenu", "UpdateYoutubeSong", "Batch insert youtube song record fault <ErrorCode:" + InsertRecords + ">.");
                iRet = InsertRecords;
                break;
            }
            YoutubeSongRecords = YoutubeSongRecords + InsertRecords;
            if(ServerRecordsPerPage <= InsertRecords)
            {
                // Integer percentage of pages done. With 3 pages it shows 33% after page 1 and 66%
                // after page 2. The short last page shows nothing here; the 100% message is drawn
                // after the loop.
                String OnScreenMessage = mContext.getString(R.string.message_of_update_youtube_song_db, 100 * DBPage / YoutubeSongPages) + "%";
                DrawLogo(OnScreenMessage, 200, 0, 200);
                DBPage++;
            }
            else
            {
                // last page reached
                bUpdate = false;
                iRet = 0;
                break;
            }
        } while(true);

        if(0 == iRet)
        {
            // The new version is saved only on success, so an up-to-date check on the next call
            // returns 0 at once.
            editor.putString(mContext.getString(R.string.shared_preferences_key_Youtube_Song_Update_Date), ServerYoutubeSongVersion);
            String OnScreenMessage = mContext.getString(R.string.message_of_update_youtube_song_db, 100) + "%";
            DrawLogo(OnScreenMessage, 200, 0, 200);
            ThreadUtils.Sleep(1000);
            // The database is closed before hashing, so the MD5 is taken over the finished file.
            memberSongDatabase.close();

            File file = new File(FilePathName);
            String MD5  = MessageDigestUtils.GetMD5(file);
            if(null == MD5)
            {
                // When GetMD5 returns null, a fixed string is stored instead, so the MD5 key is
                // always written on success.
                MD5 = "abcdefghijklmnopqrstuvwxyz123456";
            }
            editor.putString(mContext.getString(R.string.shared_preferences_key_UserMember_DB_MD5), MD5);

            LOGCAT.DBG(true, "KaraokeMenu", "UpdateYoutubeSong", "Update Success! Youtube song records = " + YoutubeSongRecords);
        }
        else
        {
            // Storing "Error" makes the next call see a mismatch and rebuild again.
            editor.putString(mContext.getString(R.string.shared_preferences_key_Youtube_Song_Update_Date), "Error");
            String OnScreenMessage = mContext.getString(R.string.message_of_update_youtube_song_db_fault);
            DrawLogo(OnScreenMessage, 200, 40, 40);
            ThreadUtils.Sleep(3000);
            memberSongDatabase.close();
        }
        // A single commit at the end saves either the success values or the failure marker
        // together.
        editor.commit();

        return iRet;
    }

    /**
     * Builds a member query helper and wires it to the shared response callback. It resets the
     * busy flag and page direction so the first query is not refused. The caller decides where to
     * store the result.
     */
    private AsyncTaskSongQueryOfMember SetAsyncTaskSongQueryOfMember()
    {
        AsyncTaskSongQueryOfMember asyncTaskSongQueryOfMember = new AsyncTaskSongQueryOfMember(mContext, mWebAPIofPartner, mNetworkFunction, mKFManage);
        asyncTaskSongQueryOfMember.SetUiFunction(interfaceResponseOfQueryAndSetting);
        mQueryBusyIconFlag = false;

        mListMenuPageDirection = 1;
        return asyncTaskSongQueryOfMember;
    }

    /**
     * Same setup as SetAsyncTaskSongQueryOfMember, but it builds a SongQueryAndSetting.
     */
    private SongQueryAndSetting SetAsyncTaskSongQueryOfHD800()
    {
        SongQueryAndSetting songQueryAndSetting = new SongQueryAndSetting(mContext, mWebAPIofPartner, mNetworkFunction, mKFManage);
        songQueryAndSetting.SetUiFunction(interfaceResponseOfQueryAndSetting);
        mQueryBusyIconFlag = false;

        mListMenuPageDirection = 1;
        return songQueryAndSetting;
    }

    /**
     * Returns true once a helper has been handed the query. It returns false when busy or when no
     * helper is installed; in the second case the title and return menu have already been
     * overwritten.
     */
    private boolean QueryNewSong(int CurrentPage)
    {
        if(mQueryBusyIconFlag)
        {
            DisplayMessage(mContext.getString(R.string.message_of_system_is_busy_please_wait_for_query), 2000);
            LOGCAT.DBG(true, "KaraokeMenu", "SongQueryAsyncTask busy!");
            return false;
        }
        mudfSongListMenu.TitleString = mContext.getString(R.string.item_name_of_new_song);
        // ReturnMenuID records which menu the song list goes back to. New songs and both rank
        // lists use 1.
        mudfSongListMenu.ReturnMenuID = 1;
        if(null != mAsyncTaskSongQueryOfMember)
        {
            mAsyncTaskSongQueryOfMember.QueryNewSong(CurrentPage, mudfSongListMenu.Record);
            return true;
        }
        if(null != mSongQueryAndSetting)
        {
            mSongQueryAndSetting.QueryNewSong(CurrentPage, mudfSongListMenu.Record);
            return true;
        }
        return false;
    }

    /**
     * Same flow as QueryNewSong, but it asks for song rank type "1" under the Chinese rank title.
     */
    private boolean QueryChineseSongRank(int CurrentPage)
    {
        if(mQueryBusyIconFlag)
        {
            DisplayMessage(mContext.getString(R.string.message_of_system_is_busy_please_wait_for_query), 2000);
            LOGCAT.DBG(true, "KaraokeMenu", "SongQueryAsyncTask busy!");
            return false;
        }

        mudfSongListMenu.TitleString = mContext.getString(R.string.item_name_of_chinese_song_rank);
        mudfSongListMenu.ReturnMenuID = 1;
        if(null != mAsyncTaskSongQueryOfMember)
        {
            mAsyncTaskSongQueryOfMember.QuerySongRank("1", CurrentPage, mudfSongListMenu.Record);
            return true;
        }
        if(null != mSongQueryAndSetting)
        {
            mSongQueryAndSetting.QuerySongRank("1", CurrentPage, mudfSongListMenu.Record);
            return true;
        }
        return false;
    }

    /**
     * Same flow as QueryChineseSongRank, but it uses rank type "2" and the Taiwan rank title.
     */
    private boolean QueryTaiwanSongRank(int CurrentPage)
    {
        if(mQueryBusyIconFlag)
        {
            DisplayMessage(mContext.getString(R.string.message_of_system_is_busy_please_wait_for_query), 2000);
            LOGCAT.DBG(true, "KaraokeMenu", "SongQueryAsyncTask busy!");
            return false;
        }

        mudfSongListMenu.TitleString = mContext.getString(R.string.item_name_of_taiwan_song_rank);
        mudfSongListMenu.ReturnMenuID = 1;
        if(null != mAsyncTaskSongQueryOfMember)
        {
            mAsyncTaskSongQueryOfMember.QuerySongRank("2", CurrentPage, mudfSongListMenu.Record);
            return true;
        }
        if(null != mSongQueryAndSetting)
        {
            mSongQueryAndSetting.QuerySongRank("2", CurrentPage, mudfSongListMenu.Record);
            return true;
        }
        return false;
    }

    /**
     * Maps the singer menu cursor to a singer type and list. Cursor 0 sends "1" and cursor 1 sends
     * "2", both into the personal list with 15 per page. Cursor 2 sends "3" into the chorus list
     * with 10 per page. Any other cursor logs and returns false without touching a menu.
     */
    private boolean QuerySingerList(int CurrentPage)
    {
        if(mQueryBusyIconFlag)
        {
            DisplayMessage(mContext.getString(R.string.message_of_system_is_busy_please_wait_for_query), 2000);
            LOGCAT.DBG(true, "KaraokeMenu", "SongQueryAsyncTask busy!");
            return false;
        }
        switch(mudfSingerMenu.CousorIndex)
        {
            case 0: // Male
                mudfSingerListPersonalMenu.TitleString = mContext.getString(R.string.item_name_of_male_singer);
                if(null != mAsyncTaskSongQueryOfMember)
                {
                    mAsyncTaskSongQueryOfMember.QuerySingerList("1", CurrentPage, 15, mudfSingerListPersonalMenu.Record);
                    return true;
                }
                if(null != mSongQueryAndSetting)
                {
                    mSongQueryAndSetting.QuerySingerList("1", CurrentPage, 15, mudfSingerListPersonalMenu.Record);
                    return true;
                }
                break;
            case 1: // Female
                mudfSingerListPersonalMenu.TitleString = mContext.getString(R.string.item_name_of_female_singer);
                if(null != mAsyncTaskSongQueryOfMember)
                {
                    mAsyncTaskSongQueryOfMember.QuerySingerList("2", CurrentPage, 15, mudfSingerListPersonalMenu.Record);
                    return true;
                }
                if(null != mSongQueryAndSetting)
                {
                    mSongQueryAndSetting.QuerySingerList("2", CurrentPage, 15, mudfSingerListPersonalMenu.Record);
                    return true;
                }
                break;
            case 2: // Chorus
                mudfSingerListChorusMenu.TitleString = mContext.getString(R.string.item_name_of_chorus);
                if(null != mAsyncTaskSongQueryOfMember)
                {
                    mAsyncTaskSongQueryOfMember.QuerySingerList("3", CurrentPage, 10, mudfSingerListChorusMenu.Record);
                    return true;
                }
                if(null != mSongQueryAndSetting)
                {
                    mSongQueryAndSetting.QuerySingerList("3", CurrentPage, 10, mudfSingerListChorusMenu.Record);
                    return true;
                }
                break;
            default:
                LOGCAT.ERR("KaraokeMenu", "QuerySingerList(): invalid cousor index of SingerMenu.");
                break;
        }
        return false;
    }

    /**
     * Reads the chosen singer's name from the list that was showing and makes it the song list
     * title. ReturnMenuID is 8 when that was the personal list and 9 when it was the chorus list.
     */
    private boolean QuerySongOfSinger(int CurrentPage)
    {
        String Singer = "";
        int ReturnMenuID = 0;

        if(mQueryBusyIconFlag)
        {
            DisplayMessage(mContext.getString(R.string.message_of_system_is_busy_please_wait_for_query), 2000);
            LOGCAT.DBG(true, "KaraokeMenu", "SongQueryAsyncTask busy!");
            return false;
        }

        try
        {
            // Cursor 3 is read the same way as cursor 2, from the chorus list.
            switch(mudfSingerMenu.CousorIndex)
            {
                case 0: // Male
		                Singer = mudfSingerListPersonalMenu.Record[mudfSingerListPersonalMenu.CousorIndex].Singer;
		                ReturnMenuID = 8;
                    break;
                case 1: // Female
		                Singer = mudfSingerListPersonalMenu.Record[mudfSingerListPersonalMenu.CousorIndex].Singer;
		                ReturnMenuID = 8;
                    break;
                case 2: // Chorus
                		Singer = mudfSingerListChorusMenu.Record[mudfSingerListChorusMenu.CousorIndex].Singer;
		                ReturnMenuID = 9;
                    break;
                case 3:
		                Singer = mudfSingerListChorusMenu.Record[mudfSingerListChorusMenu.CousorIndex].Singer;
		                ReturnMenuID = 9;
                    break;
                default:
                    LOGCAT.ERR("KaraokeMenu", "QuerySongOfSinger(): invalid cousor index of SingerMenu.");
                    return false;
            }
        }
        catch(ArrayIndexOutOfBoundsException err)
        {
            err.printStackTrace();
            LOGCAT.ERR("KaraokeMenu", "QuerySongOfSinger(): ArrayIndexOutOfBoundsException.");
            return false;
        }
        
        mudfSongListMenu.TitleString = Singer;
        mudfSongListMenu.ReturnMenuID = ReturnMenuID;
        if(null != mAsyncTaskSongQueryOfMember)
        {
            mAsyncTaskSongQueryOfMember.QuerySongOfSinger(Singer, CurrentPage, mudfSongListMenu.Record);
            return true;
        }
        if(null != mSongQueryAndSetting)
        {
            mSongQueryAndSetting.QuerySongOfSinger(Singer, CurrentPage, mudfSongListMenu.Record);
            return true;
        }
        return false;
    }

    /**
     * The string array is loaded before the busy check and must hold at least ten entries.
     */
    private boolean QueryChineseSongByCategory(int CurrentPage)
    {
        // Every valid cursor below overwrites this starting value, and the default case returns,
        // so it is never sent as it stands.
        String Category = "8";
        Resources resource =  mContext.getResources();
        String stringArray[] = resource.getStringArray(R.array.string_of_song_name_length);

        if(mQueryBusyIconFlag)
        {
            DisplayMessage(mContext.getString(R.string.message_of_system_is_busy_please_wait_for_query), 2000);
            LOGCAT.DBG(true, "KaraokeMenu", "SongQueryAsyncTask busy!");
            return false;
        }

        mudfSongListMenu.ReturnMenuID = 2;
        // Even cursors add stringArray[cursor / 2] to the title and send categories "1" to "5".
        // For example, cursor 4 gives stringArray[2] and category "3". Odd cursors add
        // stringArray[5 + cursor / 2] and send "6", "8", "8", "9" and "0" in turn.
        switch(mudfSongNameLengthMenu.CousorIndex)
        {
            case 0:
                Category = "1";
                mudfSongListMenu.TitleString = mContext.getString(R.string.item_name_of_chinese_song) + stringArray[0];
                break;

            case 1:
                Category = "6";
                mudfSongListMenu.TitleString = mContext.getString(R.string.item_name_of_chinese_song) + stringArray[5];
                break;

            case 2:
                Category = "2";
                mudfSongListMenu.TitleString = mContext.getString(R.string.item_name_of_chinese_song) + stringArray[1];
                break;

            case 3:
                Category = "8";
                mudfSongListMenu.TitleString = mContext.getString(R.string.item_name_of_chinese_song) + stringArray[6];
                break;

            case 4:
                Category = "3";
                mudfSongListMenu.TitleString = mContext.getString(R.string.item_name_of_chinese_song) + stringArray[2];
                break;

            case 5:
                Category = "8";
                mudfSongListMenu.TitleString = mContext.getString(R.string.item_name_of_chinese_song) + stringArray[7];
                break;

            case 6:
                Category = "4";
                mudfSongListMenu.TitleString = mContext.getString(R.string.item_name_of_chinese_song) + stringArray[3];
                break;

            case 7:
                Category = "9";
                mudfSongListMenu.TitleString = mContext.getString(R.string.item_name_of_chinese_song) + stringArray[8];
                break;

            case 8:
                Category = "5";
                mudfSongListMenu.TitleString = mContext.getString(R.string.item_name_of_chinese_song) + stringArray[4];
                break;

            case 9:
                Category = "0";
                mudfSongListMenu.TitleString = mContext.getString(R.string.item_name_of_chinese_song) + stringArray[9];
                break;

            default:
                LOGCAT.ERR("KaraokeMenu", "QueryChineseSongByCategory(): invalid cousor index of SongNameLengthMenu.");
                return false;
        }

        if(null != mAsyncTaskSongQueryOfMember)
        {
            // Type "1" is sent for every category query here, and the same Record array is filled
            // whatever category was chosen.
            mAsyncTaskSongQueryOfMember.QuerySongByCategory("1", Category, CurrentPage, mudfSongListMenu.Record);
            return true;
        }
        if(null != mSongQueryAndSetting)
        {
            mSongQueryAndSetting.QuerySongByCategory("1", Category, CurrentPage, mudfSongListMenu.Record);
            return true;
        }
        return false;
    }
}

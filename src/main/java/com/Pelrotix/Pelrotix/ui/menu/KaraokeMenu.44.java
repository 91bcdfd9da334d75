/*
 * A scrollable on-screen karaoke menu drawn on a SurfaceView, whose NextPage method moves
 * whichever menu is showing one page forward. mudfCurrentMenu names the menu on screen, and its
 * MenuID picks the case that pages the matching menu object. Menus backed by a query hand the new
 * page number to a query method and only record the page direction. Locally paged menus refill
 * their rows, put the cursor back on the first row, then recompute the page-up/page-down markers
 * and raise a volatile draw flag. A draw flag is only raised after that menu's state has been
 * fully updated.
 */
package com.Pelrotix.Pelrotix.ui.menu;
import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.Pelrotix.Pelrotix.LOGCAT;
import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.player.SetupClass;

/**
 * Combines the surface callbacks and a Runnable with the menu paging state held in the fields
 * below.
 */
public class KaraokeMenu extends SurfaceView implements SurfaceHolder.Callback,
        Runnable {
    private Context mContext;

    /**
     * Supplies setup item names, values, display strings and modify flags when a setup menu page
     * is refilled.
     */
    private SetupClass mSetupData = null;

    private final static String TAG = "KaraokeMenu";

    /**
     * Stored in mListMenuPageDirection when a query-driven menu accepts a next-page request.
     */
    private final static int PAGE_DOWN = 1;

    //目錄索引
    private volatile boolean mbMenuOn;	//KTV選單開關
    /**
     * While false, NextPage logs an error and changes nothing.
     */
    private volatile boolean mbfIsActive;
    /**
     * The song number passed back to QuerySongByNumber so that paging keeps the same number
     * search.
     */
    private String mSongNoString;
    /**
     * While true, NextPage returns at once without showing any message.
     */
    private boolean mbfIsSongDataManageFunctionRun = false;

    private int mListMenuPageDirection;

    /**
     * Compared against mudfCurrentMenu.MenuID to choose how NextPage pages the menu on screen.
     */
    private static final int SONG_LIST_MENU 					= 6;
    private static final int FILE_BROWSER_MENU 					= 7;
    private static final int SINGER_LIST_MENU_PERSONAL 			= 8;
    private static final int SINGER_LIST_MENU_CHORUS 			= 9;
    private static final int SONG_NO_INPUT_MENU 				= 10;
    private static final int SAMPLIFY_PLAYLIST_MENU 			= 11;
    private static final int SETUP_MENU 						= 16;
    private static final int VERSION_MENU 						= 17;
    private static final int PLAYLIST_MENU 						= 18;
    private static final int SONG_DATA_MANAGE_PACKAGE_FILE_LIST_MENU			    = 22;
    private static final int SONG_DATA_MANAGE_PACKAGE_FILE_DOWNLOAD_MENU		    = 23;
    private static final int USER_BG_VIDEO_MANAGE_MENU			= 25;
    private static final int USER_BG_VIDEO_BROWSER_MENU			= 27;
    private static final int USER_SONG_MANAGE_MENU			    = 28;

    /**
     * Volatile, so a request to redraw set by NextPage is seen by other threads that read it.
     */
    private volatile boolean mbDrawKaraokeMenu;
    /**
     * Raised instead of mbDrawKaraokeMenu when the simplified playlist is the menu being paged.
     */
    private volatile boolean mbDrawSamplifyPlayList;
    /**
     * The flag update at the end of NextPage reads CurrentPage and TotalPages through this field,
     * so it must reference the same object that the matching switch case just paged.
     */
    private KaraokeMenuInfo mudfCurrentMenu;
    private KaraokeMenuInfo mudfSetupMenu;
    private KaraokeMenuInfo mudfVersionMenu;
    private KaraokeMenuInfo mudfSongListMenu;
    private KaraokeMenuInfo mudfPlayListMenu;
    private KaraokeMenuInfo mudfFileBrowserMenu;
    private KaraokeMenuInfo mudfSingerListPersonalMenu;
    private KaraokeMenuInfo mudfSingerListChorusMenu;
    private KaraokeMenuInfo mudfSongNoInputMenu;
    private KaraokeMenuInfo mudfSimplifyPlayListMenu;

    private KaraokeMenuInfo mudfSongDataManagePackageFileListMenu;
    private KaraokeMenuInfo mudfSongDataManagePackageFileDownloadMenu;

    private KaraokeMenuInfo mudfUserBgVideoManageMenu;
    private KaraokeMenuInfo mudfUserBgVideoBrowserMenu;
    private KaraokeMenuInfo mudfUserSongManageMenu;


    //歌庫物件
    private String[] mInstallSongDataManageVersion = null;

    /**
     * While true, NextPage refuses to page and shows a busy message for 2000 ms.
     */
    private volatile boolean mQueryBusyIconFlag;

    /**
     * Refusals are checked in a fixed order: data-manage run (silent), inactive UI (logged), menu
     * off, single page, busy query (each shown as a message).
     */
    public void NextPage() {
        int NextPageNumber;
        int menuChange=0;

        // Checked before the active test, so no error is logged while this runs.
        if (mbfIsSongDataManageFunctionRun)
        {
            return;
        }

        if (false == mbfIsActive)
        {
            LOGCAT.ERR(TAG, "NextPage", "UI Menu Not Ready!!");
            return;
        }

        if (true == mbMenuOn)
        {
            // Check For Page Down Capability
            if (mudfCurrentMenu.TotalPages < 2)		// No more page
            {
                // Covers TotalPages of 0 or 1; the message stays for 3000 ms.
                DisplayMessage(mContext.getString(R.string.message_invalid_key), 3000);

                return;
            }

            // Tested only after the page-count check, so a one-page menu reports an invalid key
            // even while a query is busy.
            if (mQueryBusyIconFlag)
            {
                DisplayMessage(mContext.getString(R.string.message_of_system_is_busy_please_try_again_later), 2000);
                LOGCAT.DBG(true, "KaraokeMenu", "SongQueryAsyncTask busy!");
                return;
            }

            // Query-driven menus only record the page direction here; they are redrawn elsewhere
            switch (mudfCurrentMenu.MenuID)
            {

                // Wraps from the last page to page 1. The page direction is recorded only if
                // SongListMenuGotoPage returns true, and menuChange stays 0, so the flags and
                // redraw are not touched here.
                case SONG_LIST_MENU:
                    NextPageNumber = mudfSongListMenu.CurrentPage + 1;
                    if(NextPageNumber > mudfSongListMenu.TotalPages){
                        NextPageNumber = 1;
                    }
                    if(SongListMenuGotoPage(NextPageNumber)){
                        mListMenuPageDirection = PAGE_DOWN;
                    }
                    break;

                // Example: CurrentPage 3 of 3 gives page 1, then the cursor returns to the top
                // row.
                case FILE_BROWSER_MENU:
                    NextPageNumber = mudfFileBrowserMenu.CurrentPage + 1;
                    if(NextPageNumber > mudfFileBrowserMenu.TotalPages){
                        NextPageNumber = 1;
                    }
                    FileBrowserMenuGotoPage(NextPageNumber);
                    mudfFileBrowserMenu.Yindex = 0;
                    mudfFileBrowserMenu.CousorIndex = 0;
                    menuChange = 1;
                    break;

                // Both singer menus call the same QuerySingerList, which receives only the page
                // number.
                case SINGER_LIST_MENU_PERSONAL:
                    NextPageNumber = mudfSingerListPersonalMenu.CurrentPage + 1;
                    if(NextPageNumber > mudfSingerListPersonalMenu.TotalPages){
                        NextPageNumber = 1;
                    }
                    if(QuerySingerList(NextPageNumber)){
                        mListMenuPageDirection = PAGE_DOWN;
                    }
                    break;

                case SINGER_LIST_MENU_CHORUS:
                    NextPageNumber = mudfSingerListChorusMenu.CurrentPage + 1;
                    if(NextPageNumber > mudfSingerListChorusMenu.TotalPages){
                        NextPageNumber = 1;
                    }
                    if(QuerySingerList(NextPageNumber )){
                        mListMenuPageDirection = PAGE_DOWN;
                    }
                    break;

                // A failed query leaves mListMenuPageDirection unchanged.
                case SONG_NO_INPUT_MENU:
                    NextPageNumber = mudfSongNoInputMenu.CurrentPage + 1;
                    if(NextPageNumber > mudfSongNoInputMenu.TotalPages){
                        NextPageNumber = 1;
                    }
                    if(QuerySongByNumber(mSongNoString, NextPageNumber )){
                        mListMenuPageDirection = PAGE_DOWN;
                    }
                    break;

                // Paged locally, so the redraw at the end uses mbDrawSamplifyPlayList.
                case SAMPLIFY_PLAYLIST_MENU:
                    NextPageNumber = mudfSimplifyPlayListMenu.CurrentPage + 1;
                    if(NextPageNumber > mudfSimplifyPlayListMenu.TotalPages){
                        NextPageNumber = 1;
                    }
                    SamplifyPlayListMenuGotoPage(NextPageNumber );
                    mudfSimplifyPlayListMenu.Yindex = 0;
                    mudfSimplifyPlayListMenu.CousorIndex = 0;
                    menuChange = 1;
                    break;

                // The playlist wraps the same way as the file browser and resets its cursor to the
                // top row.
                case PLAYLIST_MENU:
                    NextPageNumber = mudfPlayListMenu.CurrentPage + 1;
                    if(NextPageNumber > mudfPlayListMenu.TotalPages){
                        NextPageNumber = 1;
                    }
                    PlayListMenuGotoPage(NextPageNumber);
                    mudfPlayListMenu.Yindex = 0;
                    mudfPlayListMenu.CousorIndex = 0;
                    menuChange = 1;
                    break;

                // Setup pages show at most 5 items and wrap to page 1.
                case SETUP_MENU:
                    int iId;
                    NextPageNumber = mudfSetupMenu.CurrentPage + 1;
                    if(NextPageNumber > mudfSetupMenu.TotalPages)
                        NextPageNumber = 1;
                    mudfSetupMenu.CurrentPage = NextPageNumber;
                    // Index of the first setup item on the page. Example: TotalItems 12 on page 3
                    // gives iId 10, ItemsOnMenu 2 and Yboundary 1, so rows 0 and 1 take items 10
                    // and 11.
                    iId = (mudfSetupMenu.CurrentPage - 1) * 5;
                    mudfSetupMenu.ItemsOnMenu = mudfSetupMenu.TotalItems - iId;
                    if(mudfSetupMenu.ItemsOnMenu > 5)
                        mudfSetupMenu.ItemsOnMenu = 5;
                    // The last row the cursor may reach on this page.
                    mudfSetupMenu.Yboundary = mudfSetupMenu.ItemsOnMenu - 1;
                    for(int i = 0; i < mudfSetupMenu.ItemsOnMenu; i++){
                        // ItemContent must hold at least 5 entries, because up to 5 rows are
                        // written.
                        mudfSetupMenu.ItemContent[i].SetupItem = mSetupData.GetItemName(iId);
                        mudfSetupMenu.ItemContent[i].SetupContent =
                                mSetupData.GetItemContentString(iId, mSetupData.GetItemValue(iId));
                        mudfSetupMenu.ItemContent[i].ModifyFlag = mSetupData.GetItemModifyFlag(iId);
                        iId ++;
                    }
                    mudfSetupMenu.Yindex = 0;
                    mudfSetupMenu.CousorIndex = 0;

                    menuChange = 1;
                    break;

                // The version menu does not wrap. On the last page the request only moves the
                // cursor to the last row.
                case VERSION_MENU:
                    NextPageNumber = mudfVersionMenu.CurrentPage + 1;
                    if (NextPageNumber <= mudfVersionMenu.TotalPages)
                    {
                        mudfVersionMenu.CurrentPage = NextPageNumber;
                    }
                    else
                    {
                        // Already on the last page: move the cursor to the last item
                        if (mudfVersionMenu.CousorIndex < mudfVersionMenu.Yboundary)
                        {
                            // Yindex and CousorIndex are kept equal, as in every other cursor
                            // reset in this method.
                            mudfVersionMenu.Yindex = mudfVersionMenu.Yboundary;
                            mudfVersionMenu.CousorIndex = mudfVersionMenu.Yboundary;
                            menuChange = 1;
                        }
                        // If the cursor is already on the last row, menuChange stays 0 and nothing
                        // is redrawn.
                        break;
                    }

                    // 4 versions per page. Example: TotalItems 6 on page 2 gives iId 4 and
                    // ItemsOnMenu 2.
                    iId = (mudfVersionMenu.CurrentPage - 1) * 4;
                    mudfVersionMenu.ItemsOnMenu = mudfVersionMenu.TotalItems - iId;
                    if(mudfVersionMenu.ItemsOnMenu > 4)
                        mudfVersionMenu.ItemsOnMenu = 4;
                    for(int i = 0; i < mudfVersionMenu.ItemsOnMenu; i++){
                        // Rows whose index is past the version array keep their previous text.
                        if(iId < mInstallSongDataManageVersion.length){
                            mudfVersionMenu.ItemContent[i].SetupItem = mInstallSongDataManageVersion[iId];
                        }
                        iId++;
                    }
                    mudfVersionMenu.Yindex = 0;
                    mudfVersionMenu.CousorIndex = 0;
                    menuChange = 1;
                    break;

                case SONG_DATA_MANAGE_PACKAGE_FILE_LIST_MENU:
                    NextPageNumber = mudfSongDataManagePackageFileListMenu.CurrentPage + 1;
                    if (NextPageNumber > mudfSongDataManagePackageFileListMenu.TotalPages)
                        NextPageNumber = 1;
                    SongDataManagePackageFileListMenuGotoPage(NextPageNumber);
                    mudfSongDataManagePackageFileListMenu.Yindex = 0;
                    mudfSongDataManagePackageFileListMenu.CousorIndex = 0;
                    menuChange = 1;
                    break;

                // Same no-wrap rule as the version menu: the last page moves the cursor down
                // instead.
                case SONG_DATA_MANAGE_PACKAGE_FILE_DOWNLOAD_MENU:
                    NextPageNumber = mudfSongDataManagePackageFileDownloadMenu.CurrentPage + 1;
                    if (NextPageNumber <= mudfSongDataManagePackageFileDownloadMenu.TotalPages)
                        mudfSongDataManagePackageFileDownloadMenu.CurrentPage = NextPageNumber;
                    else
                    {
                        if (mudfSongDataManagePackageFileDownloadMenu.CousorIndex < mudfSongDataManagePackageFileDownloadMenu.Yboundary)
                        {
                            mudfSongDataManagePackageFileDownloadMenu.Yindex = mudfSongDataManagePackageFileDownloadMenu.Yboundary;
                            mudfSongDataManagePackageFileDownloadMenu.CousorIndex = mudfSongDataManagePackageFileDownloadMenu.Yboundary;
                            menuChange = 1;
                        }
                        break;
                    }

                    // 4 entries per page. Only counts and the cursor are recomputed here, and row
                    // content is not refilled in this method. Example: TotalItems 9 on page 3
                    // gives iId 8 and ItemsOnMenu 1.
                    iId = (mudfSongDataManagePackageFileDownloadMenu.CurrentPage - 1) * 4;
                    mudfSongDataManagePackageFileDownloadMenu.ItemsOnMenu = mudfSongDataManagePackageFileDownloadMenu.TotalItems - iId;
                    if (mudfSongDataManagePackageFileDownloadMenu.ItemsOnMenu > 4)
                        mudfSongDataManagePackageFileDownloadMenu.ItemsOnMenu = 4;
                    // With one row, Yboundary becomes 0.
                    mudfSongDataManagePackageFileDownloadMenu.Yboundary = mudfSongDataManagePackageFileDownloadMenu.ItemsOnMenu - 1;
                    mudfSongDataManagePackageFileDownloadMenu.Yindex = 0;
                    mudfSongDataManagePackageFileDownloadMenu.CousorIndex = 0;
                    menuChange = 1;
                    break;

                // Both background-video menus share UserBgVideoMenuGotoPage, which is told which
                // menu object to fill.
                case USER_BG_VIDEO_BROWSER_MENU:
                    NextPageNumber = mudfUserBgVideoBrowserMenu.CurrentPage + 1;
                    if(NextPageNumber > mudfUserBgVideoBrowserMenu.TotalPages){
                        NextPageNumber = 1;
                    }
                    UserBgVideoMenuGotoPage(NextPageNumber, mudfUserBgVideoBrowserMenu);
                    mudfUserBgVideoBrowserMenu.Yindex = 0;
                    mudfUserBgVideoBrowserMenu.CousorIndex = 0;
                    menuChange = 1;
                    break;

                case USER_BG_VIDEO_MANAGE_MENU:
                    NextPageNumber = mudfUserBgVideoManageMenu.CurrentPage + 1;
                    if(NextPageNumber > mudfUserBgVideoManageMenu.TotalPages){
                        NextPageNumber = 1;
                    }
                    UserBgVideoMenuGotoPage(NextPageNumber, mudfUserBgVideoManageMenu);
                    mudfUserBgVideoManageMenu.Yindex = 0;
                    mudfUserBgVideoManageMenu.CousorIndex = 0;
                    menuChange = 1;
                    break;

                // Paged through UserSongMenuGotoPage with its own menu object, then reset to the
                // top row.
                case USER_SONG_MANAGE_MENU:
                    NextPageNumber = mudfUserSongManageMenu.CurrentPage + 1;
                    if(NextPageNumber > mudfUserSongManageMenu.TotalPages){
                        NextPageNumber = 1;
                    }
                    UserSongMenuGotoPage(NextPageNumber, mudfUserSongManageMenu);
                    mudfUserSongManageMenu.Yindex = 0;
                    mudfUserSongManageMenu.CousorIndex = 0;
                    menuChange = 1;
                    break;
            }

            // Reached only by the locally paged menus. Query-driven cases leave menuChange at 0.
            if(menuChange == 1) {
                // Example with TotalPages 4: page 1 shows only page-down, page 4 only page-up, and
                // pages 2 and 3 show both.
                if (mudfCurrentMenu.TotalPages > 1) {
                    if (mudfCurrentMenu.CurrentPage == 1)
                    {
                        mudfCurrentMenu.PageUpFlag = false;
                        mudfCurrentMenu.PageDownFlag = true;
                    }
                    else
                    {
                        if (mudfCurrentMenu.CurrentPage == mudfCurrentMenu.TotalPages)
                        {
                            mudfCurrentMenu.PageUpFlag = true;
                            mudfCurrentMenu.PageDownFlag = false;
                        }
                        else
                        {
                            mudfCurrentMenu.PageUpFlag = true;
                            mudfCurrentMenu.PageDownFlag = true;
                        }
                    }
                } else {
                    // A menu of one page shows neither marker.
                    mudfCurrentMenu.PageUpFlag = false;
                    mudfCurrentMenu.PageDownFlag = false;
                }

                // Requests a full redraw of the menu rather than a partial one.
                mudfCurrentMenu.FullDrawFlag = true;
                // The simplified playlist is drawn through its own flag, and every other menu uses
                // mbDrawKaraokeMenu.
                if(mudfCurrentMenu.MenuID == SAMPLIFY_PLAYLIST_MENU)
                    mbDrawSamplifyPlayList = true;
                else
                    mbDrawKaraokeMenu = true;
            }
        }
        else
        {
            // With the menu closed, Next Page is treated as an invalid key.
            DisplayMessage(mContext.getString(R.string.message_invalid_key), 3000);
        }
    }
}

/*
 * Moves the visible karaoke menu back one page when the previous-page key is pressed. PrevPage
 * first runs a chain of guards (song-data management running, UI not ready, menu hidden,
 * single-page menu, query busy), showing a short on-screen message for keys it rejects. It then
 * switches on the current menu's MenuID. Locally held lists are repaged at once, with the cursor
 * on the last row. Query-backed lists start a lookup and record the direction in
 * mListMenuPageDirection. For repaged menus it then recomputes the page arrows and raises a
 * volatile draw flag that other code reads.
 */
package com.Pelrotix.Pelrotix.ui.menu;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.Pelrotix.Pelrotix.LOGCAT;
import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.player.SetupClass;

public class KaraokeMenu extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    /**
     * Set to -1 only after a query for an earlier page has started successfully.
     */
    private int mListMenuPageDirection;
    /**
     * While true, page keys are refused with a busy message instead of starting another page
     * change.
     */
    private volatile boolean mQueryBusyIconFlag;
    private String mSongNoString;
    /**
     * Volatile draw request, raised after a local page change for any menu except ID 11.
     */
    private volatile boolean mbDrawKaraokeMenu;
    /**
     * Volatile draw request used instead of mbDrawKaraokeMenu when the current MenuID is 11.
     */
    private volatile boolean mbDrawSamplifyPlayList;
    private volatile boolean mbMenuOn;
    /**
     * When true, PrevPage returns without any message or state change.
     */
    private boolean mbfIsSongDataManageFunctionRun;
    private KaraokeMenuInfo mudfCurrentMenu;
    private KaraokeMenuInfo mudfFileBrowserMenu;
    private KaraokeMenuInfo mudfPlayListMenu;
    private KaraokeMenuInfo mudfSetupMenu;
    private KaraokeMenuInfo mudfSimplifyPlayListMenu;
    private KaraokeMenuInfo mudfSingerListChorusMenu;
    private KaraokeMenuInfo mudfSingerListPersonalMenu;
    private KaraokeMenuInfo mudfSongDataManagePackageFileDownloadMenu;
    private KaraokeMenuInfo mudfSongDataManagePackageFileListMenu;
    private KaraokeMenuInfo mudfSongListMenu;
    private KaraokeMenuInfo mudfSongNoInputMenu;
    private KaraokeMenuInfo mudfUserBgVideoBrowserMenu;
    private KaraokeMenuInfo mudfUserBgVideoManageMenu;
    private KaraokeMenuInfo mudfUserSongManageMenu;
    private KaraokeMenuInfo mudfVersionMenu;
    private SetupClass mSetupData = null;
    /**
     * Version strings shown by menu 17, indexed by absolute item position across pages.
     */
    private String[] mInstallSongDataManageVersion = null;
    private Context mContext;
    private volatile boolean mbfIsActive;

    /**
     * Guards are checked in order, so a busy query is reported only for a visible menu with two or
     * more pages.
     */
    public void PrevPage() {
        // This check comes before the readiness check, so the key is ignored silently even while
        // the UI is inactive.
        if (mbfIsSongDataManageFunctionRun) return;

        if (!mbfIsActive) {
            LOGCAT.ERR("KaraokeMenu", "PrevPage", "UI Menu Not Ready!!");
            return;
        }

        if (!mbMenuOn) {
            DisplayMessage(mContext.getString(R.string.message_invalid_key), 3000);
            return;
        }

        // Wrap-around paging needs at least two pages, so a one-page menu treats the key as
        // invalid.
        if (mudfCurrentMenu.TotalPages < 2) {
            DisplayMessage(mContext.getString(R.string.message_invalid_key), 3000);
            return;
        }

        if (mQueryBusyIconFlag) {
            DisplayMessage(mContext.getString(R.string.message_of_system_is_busy_please_try_again_later), 2000);
            LOGCAT.DBG(true, "KaraokeMenu", "SongQueryAsyncTask busy!");
            return;
        }

        boolean bAllowPrevPage = true;

        // Most cases wrap from page 1 to the last page; menus 17 and 23 stop at page 1 instead.
        switch (mudfCurrentMenu.MenuID) {
            case 7: {
                // Example: CurrentPage 1 of 4 gives page 0, which wraps to 4.
                int page = mudfFileBrowserMenu.CurrentPage - 1;
                if (page <= 0) {
                    page = mudfFileBrowserMenu.TotalPages;
                }
                FileBrowserMenuGotoPage(page);
                // Yboundary is read after FileBrowserMenuGotoPage, so the cursor uses the bound
                // that call leaves for the new page.
                mudfFileBrowserMenu.Yindex = mudfFileBrowserMenu.Yboundary;    // Set Cursor to last item of page...
                mudfFileBrowserMenu.CousorIndex = mudfFileBrowserMenu.Yboundary;
                break;
            }

            case 11: {
                int page = mudfSimplifyPlayListMenu.CurrentPage - 1;
                if (page <= 0) {
                    page = mudfSimplifyPlayListMenu.TotalPages;
                }
                SamplifyPlayListMenuGotoPage(page);
                mudfSimplifyPlayListMenu.Yindex = mudfSimplifyPlayListMenu.Yboundary;    // Set Cursor to last item of page...
                mudfSimplifyPlayListMenu.CousorIndex = mudfSimplifyPlayListMenu.Yboundary;
                break;
            }

            case 18: {
                int page = mudfPlayListMenu.CurrentPage - 1;
                if (page <= 0) {
                    page = mudfPlayListMenu.TotalPages;
                }
                PlayListMenuGotoPage(page);
                mudfPlayListMenu.Yindex = mudfPlayListMenu.Yboundary;    // Set Cursor to last item of page...
                mudfPlayListMenu.CousorIndex = mudfPlayListMenu.Yboundary;
                break;
            }

            // Query-backed menu: bAllowPrevPage is cleared, so no arrow update or draw request
            // happens in this method.
            case 8: {
                int page = mudfSingerListPersonalMenu.CurrentPage - 1;
                if (page < 1) {
                    page = mudfSingerListPersonalMenu.TotalPages;
                }
                // The direction is recorded only when QuerySingerList reports that the query
                // started.
                if (QuerySingerList(page))
                    mListMenuPageDirection = -1;
                bAllowPrevPage = false;
                break;
            }

            case 9: {
                int page = mudfSingerListChorusMenu.CurrentPage - 1;
                if (page < 1) {
                    page = mudfSingerListChorusMenu.TotalPages;
                }
                if (QuerySingerList(page))
                    mListMenuPageDirection = -1;
                bAllowPrevPage = false;
                break;
            }

            case 10: {
                int page = mudfSongNoInputMenu.CurrentPage - 1;
                if (page <= 0) {
                    page = mudfSongNoInputMenu.TotalPages;
                }
                // Pages through results for the song number held in mSongNoString rather than a
                // fixed list.
                if (QuerySongByNumber(mSongNoString, page))
                    mListMenuPageDirection = -1;
                bAllowPrevPage = false;
                break;
            }

            case 6: {
                int page = mudfSongListMenu.CurrentPage - 1;
                if (page < 1) {
                    page = mudfSongListMenu.TotalPages;
                }
                // SongListMenuGotoPage returns a success flag that gates the direction, like the
                // query cases above.
                if (SongListMenuGotoPage(page))
                    mListMenuPageDirection = -1;
                bAllowPrevPage = false;
                break;
            }

            // Setup items are rebuilt directly from mSetupData, five per page.
            case 16:
                mudfSetupMenu.CurrentPage--;
                if (mudfSetupMenu.CurrentPage <= 0) {
                    mudfSetupMenu.CurrentPage = mudfSetupMenu.TotalPages;
                }
                {
                    // Example: TotalItems 12 on page 3 gives biteIndex 10, ItemsOnMenu 2 and
                    // Yboundary 1.
                    int biteIndex = (mudfSetupMenu.CurrentPage - 1) * 5;
                    mudfSetupMenu.ItemsOnMenu = mudfSetupMenu.TotalItems - biteIndex;
                    if (mudfSetupMenu.ItemsOnMenu > 5) {
                        mudfSetupMenu.ItemsOnMenu = 5;
                    }
                    mudfSetupMenu.Yboundary = mudfSetupMenu.ItemsOnMenu - 1;

                    for (int i = 0; i < mudfSetupMenu.ItemsOnMenu; i++, biteIndex++) {
                        // Each row gets the item name, the display string for its current value,
                        // and its modify flag.
                        mudfSetupMenu.ItemContent[i].SetupItem = mSetupData.GetItemName(biteIndex);
                        mudfSetupMenu.ItemContent[i].SetupContent = mSetupData.GetItemContentString(biteIndex, mSetupData.GetItemValue(biteIndex));
                        mudfSetupMenu.ItemContent[i].ModifyFlag = mSetupData.GetItemModifyFlag(biteIndex);
                    }
                    mudfSetupMenu.Yindex = mudfSetupMenu.Yboundary;
                    mudfSetupMenu.CousorIndex = mudfSetupMenu.Yboundary;
                }
                break;

            // Four entries per page with no wrap. On page 1, the first press moves the cursor to
            // the top row and a second press does nothing.
            case 17: {
                int prevPage = mudfVersionMenu.CurrentPage - 1;
                if (prevPage > 0) {
                    mudfVersionMenu.CurrentPage = prevPage;
                    int biteIndex = (mudfVersionMenu.CurrentPage - 1) * 4;
                    mudfVersionMenu.ItemsOnMenu = mudfVersionMenu.TotalItems - biteIndex;
                    if (mudfVersionMenu.ItemsOnMenu > 4) {
                        mudfVersionMenu.ItemsOnMenu = 4;
                    }
                    for (int i = 0; i < mudfVersionMenu.ItemsOnMenu; i++, biteIndex++) {
                        // Rows whose index runs past the version array keep their previous text.
                        if (biteIndex < mInstallSongDataManageVersion.length) {
                            mudfVersionMenu.ItemContent[i].SetupItem = mInstallSongDataManageVersion[biteIndex];
                        }
                    }
                    // Unlike the setup menu, Yboundary is not recomputed here, so the cursor uses
                    // its existing value.
                    mudfVersionMenu.Yindex = mudfVersionMenu.Yboundary;
                    mudfVersionMenu.CousorIndex = mudfVersionMenu.Yboundary;
                } else if (mudfVersionMenu.CousorIndex > 0) {
                    mudfVersionMenu.Yindex = 0;
                    mudfVersionMenu.CousorIndex = 0;
                } else {
                    // Already at the top of page 1, so nothing changes and no redraw is requested.
                    bAllowPrevPage = false;
                }
                break;
            }

            case 22: {
                int page = mudfSongDataManagePackageFileListMenu.CurrentPage - 1;
                if (page <= 0) {
                    page = mudfSongDataManagePackageFileListMenu.TotalPages;
                }
                SongDataManagePackageFileListMenuGotoPage(page);
                mudfSongDataManagePackageFileListMenu.Yindex = mudfSongDataManagePackageFileListMenu.Yboundary;    // Set Cursor to last item of page...
                mudfSongDataManagePackageFileListMenu.CousorIndex = mudfSongDataManagePackageFileListMenu.Yboundary;
                break;
            }

            case 23: {
                // Same no-wrap rule as the version menu, but only the item count, bound and cursor
                // change here; no row content is rewritten.
                int prevPage = mudfSongDataManagePackageFileDownloadMenu.CurrentPage - 1;
                if (prevPage > 0) {
                    mudfSongDataManagePackageFileDownloadMenu.CurrentPage = prevPage;
                    int SongDataManagePackageFileDownloadMenuMenuItemIndex = (mudfSongDataManagePackageFileDownloadMenu.CurrentPage - 1) * 4;
                    mudfSongDataManagePackageFileDownloadMenu.ItemsOnMenu = mudfSongDataManagePackageFileDownloadMenu.TotalItems - SongDataManagePackageFileDownloadMenuMenuItemIndex;
                    if (mudfSongDataManagePackageFileDownloadMenu.ItemsOnMenu > 4) {
                        mudfSongDataManagePackageFileDownloadMenu.ItemsOnMenu = 4;
                    }
                    // Example: TotalItems 6 going back to page 1 gives index 0, ItemsOnMenu capped
                    // at 4, and Yboundary 3.
                    mudfSongDataManagePackageFileDownloadMenu.Yboundary = mudfSongDataManagePackageFileDownloadMenu.ItemsOnMenu - 1;

                    mudfSongDataManagePackageFileDownloadMenu.Yindex = mudfSongDataManagePackageFileDownloadMenu.Yboundary;
                    mudfSongDataManagePackageFileDownloadMenu.CousorIndex = mudfSongDataManagePackageFileDownloadMenu.Yboundary;
                } else if (mudfSongDataManagePackageFileDownloadMenu.CousorIndex > 0) {
                    mudfSongDataManagePackageFileDownloadMenu.Yindex = 0;
                    mudfSongDataManagePackageFileDownloadMenu.CousorIndex = 0;
                } else {
                    bAllowPrevPage = false;
                }
                break;
            }

            case 25: {
                int page = mudfUserBgVideoManageMenu.CurrentPage - 1;
                if (page <= 0) {
                    page = mudfUserBgVideoManageMenu.TotalPages;
                }
                // The background video manage and browse menus share one paging routine, which is
                // told which menu to fill.
                UserBgVideoMenuGotoPage(page, mudfUserBgVideoManageMenu);
                mudfUserBgVideoManageMenu.Yindex = mudfUserBgVideoManageMenu.Yboundary;
                mudfUserBgVideoManageMenu.CousorIndex = mudfUserBgVideoManageMenu.Yboundary;
                break;
            }

            case 27: {
                int page = mudfUserBgVideoBrowserMenu.CurrentPage - 1;
                if (page <= 0) {
                    page = mudfUserBgVideoBrowserMenu.TotalPages;
                }
                UserBgVideoMenuGotoPage(page, mudfUserBgVideoBrowserMenu);
                mudfUserBgVideoBrowserMenu.Yindex = mudfUserBgVideoBrowserMenu.Yboundary;    // Set Cursor to last item of page...
                mudfUserBgVideoBrowserMenu.CousorIndex = mudfUserBgVideoBrowserMenu.Yboundary;
                break;
            }

            case 28: {
                int page = mudfUserSongManageMenu.CurrentPage - 1;
                if (page <= 0) {
                    page = mudfUserSongManageMenu.TotalPages;
                }
                // The menu object is passed in; the cursor is then set from the Yboundary it holds
                // after the call.
                UserSongMenuGotoPage(page, mudfUserSongManageMenu);
                mudfUserSongManageMenu.Yindex = mudfUserSongManageMenu.Yboundary;    // Set Cursor to last item of page...
                mudfUserSongManageMenu.CousorIndex = mudfUserSongManageMenu.Yboundary;
                break;
            }

            // Menus with other IDs do not page, and the key has no visible effect.
            default:
                bAllowPrevPage = false;
                break;
        }

        // Only menus repaged in this method reach here; arrow flags show whether earlier or later
        // pages exist.
        if (bAllowPrevPage) {
            if (mudfCurrentMenu.TotalPages > 1) {
                // Example: page 1 of 3 shows only the down arrow, page 3 of 3 only the up arrow,
                // and page 2 both.
                if (mudfCurrentMenu.CurrentPage == 1) {
                    mudfCurrentMenu.PageUpFlag = false;
                    mudfCurrentMenu.PageDownFlag = true;
                } else if (mudfCurrentMenu.CurrentPage == mudfCurrentMenu.TotalPages) {
                    mudfCurrentMenu.PageUpFlag = true;
                    mudfCurrentMenu.PageDownFlag = false;
                } else {
                    mudfCurrentMenu.PageUpFlag = true;
                    mudfCurrentMenu.PageDownFlag = true;
                }
            } else {
                mudfCurrentMenu.PageUpFlag = false;
                mudfCurrentMenu.PageDownFlag = false;
            }

            // Marks the whole menu for repainting rather than just the cursor row.
            mudfCurrentMenu.FullDrawFlag = true;

            // Menu 11 has its own draw flag, so the general menu flag is left untouched for it.
            if (mudfCurrentMenu.MenuID == 11) {
                mbDrawSamplifyPlayList = true;
            } else {
                mbDrawKaraokeMenu = true;
            }
        }
    }
}

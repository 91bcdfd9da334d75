/*
 * Handles the keys that jump a karaoke list menu ten pages forward or back, wrapping around at
 * either end. Next10Page and Prev10Page pass the same gates in the same order. They then dispatch
 * on mudfCurrentMenu.MenuID to the KaraokeMenuInfo that holds that list's paging state. Locally
 * paged menus go through a GotoPage call and get their cursor placed. They then have their
 * page-arrow flags recomputed and raise a volatile draw flag. Query-backed lists only call their
 * query method and, when it returns true, record the paging direction in mListMenuPageDirection.
 */
package com.Pelrotix.Pelrotix.ui.menu;
import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.Pelrotix.Pelrotix.LOGCAT;
import com.Pelrotix.Pelrotix.R;

    /**
     * The view works as a SurfaceHolder.Callback and a Runnable, so state written by these key
     * methods may be read on another thread; that is why the gating and draw flags below are
     * volatile, which makes each write visible to other threads without locking.
     */
    public class KaraokeMenu extends SurfaceView implements
            SurfaceHolder.Callback, Runnable

    {

        private Context mContext;

        /**
         * Checked before anything else except mbfIsSongDataManageFunctionRun; while false, both
         * paging methods log an error and return without showing a message.
         */
        private volatile boolean mbfIsActive;

        /**
         * Both draw flags are only ever set to true here, never cleared, so a key press leaves a
         * request for whichever thread redraws the surface to pick up.
         */
        private volatile boolean mbDrawKaraokeMenu = false;
        private volatile boolean mbDrawSamplifyPlayList = false;

        /**
         * While false, a paging key is answered with the invalid-key message for 3000 ms and no
         * page changes.
         */
        private volatile boolean mbMenuOn;
        /**
         * Reused unchanged as the query text when paging the song-number results (MenuID 10), so a
         * ten-page jump repeats the earlier number search at a different page.
         */
        private String mSongNoString;
        /**
         * Not volatile, unlike the other gates; when true, both paging methods return at once with
         * no log and no message, ahead of every other check.
         */
        private boolean mbfIsSongDataManageFunctionRun;

        /**
         * When true, a paging key shows the busy message for 2000 ms and logs a debug line instead
         * of starting another page change.
         */
        private volatile boolean mQueryBusyIconFlag = false;

        /**
         * Selects the active list; its MenuID drives the switch, and its TotalPages is what the
         * eleven-page gate and the final page-flag block read, not the per-menu field a case used.
         */
        private KaraokeMenuInfo mudfCurrentMenu;
        /**
         * One KaraokeMenuInfo per list keeps that list's own CurrentPage, TotalPages, Yindex,
         * CousorIndex and Yboundary, so jumping in one list leaves the others' positions
         * untouched.
         */
        private KaraokeMenuInfo mudfPlayListMenu;
        private KaraokeMenuInfo mudfSimplifyPlayListMenu;
        private KaraokeMenuInfo mudfSongNoInputMenu;
        private KaraokeMenuInfo mudfSongListMenu;
        private KaraokeMenuInfo mudfSingerListPersonalMenu;
        private KaraokeMenuInfo mudfSingerListChorusMenu;
        private KaraokeMenuInfo mudfFileBrowserMenu;
        private KaraokeMenuInfo mudfUserBgVideoManageMenu;
        private KaraokeMenuInfo mudfUserBgVideoBrowserMenu;
        private KaraokeMenuInfo mudfUserSongManageMenu;

        /**
         * Only written when a query-backed call returns true, and it records the key pressed, not
         * the actual movement: wrapping from the last page to page 1 still stores +1.
         */
        private int mListMenuPageDirection;        // +1 down page; -1 up page


        /**
         * Moves forward ten pages, clamped to the last page, and wraps to page 1 when already on
         * the last page. For example, with 25 pages, page 3 goes to 13, page 18 goes to 25, and
         * page 25 goes to 1.
         */
        public void Next10Page() {
            // The order of these early returns matters: the silent mbfIsSongDataManageFunctionRun
            // exit comes first, then the logged mbfIsActive exit, and only after those come the
            // user-facing messages.
            if (mbfIsSongDataManageFunctionRun == true) {
                return;
            }

            if (mbfIsActive == false) {
                LOGCAT.ERR("KaraokeMenu", "Next10Page", "UI Menu Not Ready!!");
                return;
            }

            // 判斷Menu是否Active,如果沒有則直接做Discard
            if (mbMenuOn == false) {
                DisplayMessage(mContext.getString(R.string.message_invalid_key), 3000);
                return;
            }

            //判斷目前頁數能不能跳頁
            if (mudfCurrentMenu.TotalPages < 11) {
                DisplayMessage(mContext.getString(R.string.message_invalid_key), 3000);
                return;
            }

            /**********************
             *
             * Check SongQueryAsyncTask, busy or not.
             *
             **********************/
            if ((mQueryBusyIconFlag == true)) {
                // Rejected rather than queued, so a key pressed while the busy flag is up is lost
                // and must be pressed again.
                DisplayMessage(mContext.getString(R.string.message_of_system_is_busy_please_try_again_later), 2000);
                LOGCAT.DBG(true, "KaraokeMenu", "SongQueryAsyncTask busy!");
                return;
            }

            // 根據按鈕而調整頁數
            boolean bRunAsyncTask = false;
            // Only the MenuIDs listed below react; bRunAsyncTask marks the locally paged cases
            // that need page flags and a redraw afterwards.
            switch (mudfCurrentMenu.MenuID) {
                case 18:    // play list
                    // Strictly below TotalPages means a forward step is possible; on the last page
                    // the else branch wraps to page 1.
                    if (mudfPlayListMenu.CurrentPage < (mudfPlayListMenu.TotalPages)) {
                        if ((mudfPlayListMenu.CurrentPage + 10) > mudfPlayListMenu.TotalPages) {
                            PlayListMenuGotoPage(mudfPlayListMenu.TotalPages);
                        } else {
                            PlayListMenuGotoPage(mudfPlayListMenu.CurrentPage + 10);
                        }
                        // Set after the page change so the cursor always starts on the first row
                        // of the new page, whatever row it was on before.
                        mudfPlayListMenu.Yindex = 0;
                        mudfPlayListMenu.CousorIndex = 0;
                    } else {
                        PlayListMenuGotoPage(1);
                        mudfPlayListMenu.Yindex = 0;
                        mudfPlayListMenu.CousorIndex = 0;
                    }
                    bRunAsyncTask = true;
                    break;
                // Song-list paging leaves bRunAsyncTask false, so the page-flag block and the draw
                // flags are skipped; only the call's return value decides whether a direction is
                // recorded.
                case 6:     // song list
                    if (mudfSongListMenu.CurrentPage < mudfSongListMenu.TotalPages) {
                        int nNextPage;
                        // With 14 pages, page 6 gives 16, which is above 14, so nNextPage is
                        // clamped to 14.
                        if ((mudfSongListMenu.CurrentPage + 10) > mudfSongListMenu.TotalPages) {
                            nNextPage = mudfSongListMenu.TotalPages;
                        } else {
                            nNextPage = mudfSongListMenu.CurrentPage + 10;
                        }
                        if (SongListMenuGotoPage(nNextPage) == true)
                            mListMenuPageDirection = 1;
                    } else {
                        // Already on the last page, so the jump wraps to page 1 but still records
                        // the forward direction if the call succeeds.
                        if (SongListMenuGotoPage(1) == true)
                            mListMenuPageDirection = 1;
                    }
                    break;
                // Both singer-list cases pass only a page number to QuerySingerList; the bounds
                // are read from mudfSingerListPersonalMenu here and from mudfSingerListChorusMenu
                // in case 9.
                case 8:     // personal singer list
                    if (mudfSingerListPersonalMenu.CurrentPage < mudfSingerListPersonalMenu.TotalPages) {
                        int nNextPage;
                        if ((mudfSingerListPersonalMenu.CurrentPage + 10) > mudfSingerListPersonalMenu.TotalPages) {
                            nNextPage = mudfSingerListPersonalMenu.TotalPages;
                        } else {
                            nNextPage = mudfSingerListPersonalMenu.CurrentPage + 10;
                        }
                        if (QuerySingerList(nNextPage) == true)
                            mListMenuPageDirection = 1;
                    } else {
                        if (QuerySingerList(1) == true)
                            mListMenuPageDirection = 1;
                    }
                    break;
                case 9:     // chorus singer list
                    if (mudfSingerListChorusMenu.CurrentPage < mudfSingerListChorusMenu.TotalPages) {
                        int nNextPage;
                        if ((mudfSingerListChorusMenu.CurrentPage + 10) > mudfSingerListChorusMenu.TotalPages) {
                            nNextPage = mudfSingerListChorusMenu.TotalPages;
                        } else {
                            nNextPage = mudfSingerListChorusMenu.CurrentPage + 10;
                        }
                        if (QuerySingerList(nNextPage) == true)
                            mListMenuPageDirection = 1;
                    } else {
                        if (QuerySingerList(1) == true)
                            mListMenuPageDirection = 1;
                    }
                    break;
                case 7:     // file browser
                    if (mudfFileBrowserMenu.CurrentPage < mudfFileBrowserMenu.TotalPages) {
                        if ((mudfFileBrowserMenu.CurrentPage + 10) > mudfFileBrowserMenu.TotalPages) {
                            FileBrowserMenuGotoPage(mudfFileBrowserMenu.TotalPages);
                        } else {
                            FileBrowserMenuGotoPage(mudfFileBrowserMenu.CurrentPage + 10);
                        }
                        mudfFileBrowserMenu.Yindex = 0;
                        mudfFileBrowserMenu.CousorIndex = 0;
                    } else {
                        FileBrowserMenuGotoPage(1);
                        mudfFileBrowserMenu.Yindex = 0;
                        mudfFileBrowserMenu.CousorIndex = 0;
                    }
                    bRunAsyncTask = true;
                    break;
                case 10:    // song number input
                    if (mudfSongNoInputMenu.CurrentPage < mudfSongNoInputMenu.TotalPages) {
                        int nNextPage;
                        if ((mudfSongNoInputMenu.CurrentPage + 10) > mudfSongNoInputMenu.TotalPages) {
                            nNextPage = mudfSongNoInputMenu.TotalPages;
                        } else {
                            nNextPage = mudfSongNoInputMenu.CurrentPage + 10;
                        }
                        // Passes the stored mSongNoString with the new page, so the same number
                        // search is repeated for page nNextPage.
                        if (QuerySongByNumber(mSongNoString, nNextPage) == true)
                            mListMenuPageDirection = 1;
                    } else {
                        if (QuerySongByNumber(mSongNoString, 1) == true)
                            mListMenuPageDirection = 1;
                    }
                    break;
                // The simplified play list is the one menu whose redraw goes through
                // mbDrawSamplifyPlayList instead of mbDrawKaraokeMenu.
                case 11:    // simplified play list
                    if (mudfSimplifyPlayListMenu.CurrentPage < mudfSimplifyPlayListMenu.TotalPages) {
                        if ((mudfSimplifyPlayListMenu.CurrentPage + 10) > mudfSimplifyPlayListMenu.TotalPages) {
                            SamplifyPlayListMenuGotoPage(mudfSimplifyPlayListMenu.TotalPages);
                        } else {
                            SamplifyPlayListMenuGotoPage(mudfSimplifyPlayListMenu.CurrentPage + 10);
                        }
                        mudfSimplifyPlayListMenu.Yindex = 0;
                        mudfSimplifyPlayListMenu.CousorIndex = 0;
                    } else {
                        SamplifyPlayListMenuGotoPage(1);
                        mudfSimplifyPlayListMenu.Yindex = 0;
                        mudfSimplifyPlayListMenu.CousorIndex = 0;
                    }
                    bRunAsyncTask = true;
                    break;

                case 28:    // user song manage
                    if (mudfUserSongManageMenu.CurrentPage < mudfUserSongManageMenu.TotalPages) {
                        if ((mudfUserSongManageMenu.CurrentPage + 10) > mudfUserSongManageMenu.TotalPages) {
                            // UserSongMenuGotoPage takes the KaraokeMenuInfo as an argument, so
                            // the page and the menu object both travel with the call.
                            UserSongMenuGotoPage(mudfUserSongManageMenu.TotalPages, mudfUserSongManageMenu);
                        } else {
                            UserSongMenuGotoPage(mudfUserSongManageMenu.CurrentPage + 10, mudfUserSongManageMenu);
                        }
                        mudfUserSongManageMenu.Yindex = 0;
                        mudfUserSongManageMenu.CousorIndex = 0;
                    } else {
                        UserSongMenuGotoPage(1, mudfUserSongManageMenu);
                        mudfUserSongManageMenu.Yindex = 0;
                        mudfUserSongManageMenu.CousorIndex = 0;
                    }
                    bRunAsyncTask = true;
                    break;
                // Cases 25 and 27 share UserBgVideoMenuGotoPage and differ only in which
                // KaraokeMenuInfo they pass and reset.
                case 25:    // user background video manage
                    if (mudfUserBgVideoManageMenu.CurrentPage < mudfUserBgVideoManageMenu.TotalPages) {
                        if ((mudfUserBgVideoManageMenu.CurrentPage + 10) > mudfUserBgVideoManageMenu.TotalPages) {
                            UserBgVideoMenuGotoPage(mudfUserBgVideoManageMenu.TotalPages, mudfUserBgVideoManageMenu);
                        } else {
                            UserBgVideoMenuGotoPage(mudfUserBgVideoManageMenu.CurrentPage + 10, mudfUserBgVideoManageMenu);
                        }
                        mudfUserBgVideoManageMenu.Yindex = 0;
                        mudfUserBgVideoManageMenu.CousorIndex = 0;
                    } else {
                        UserBgVideoMenuGotoPage(1, mudfUserBgVideoManageMenu);
                        mudfUserBgVideoManageMenu.Yindex = 0;
                        mudfUserBgVideoManageMenu.CousorIndex = 0;
                    }
                    bRunAsyncTask = true;
                    break;
                case 27:    // user background video browser
                    if (mudfUserBgVideoBrowserMenu.CurrentPage < mudfUserBgVideoBrowserMenu.TotalPages) {
                        if ((mudfUserBgVideoBrowserMenu.CurrentPage + 10) > mudfUserBgVideoBrowserMenu.TotalPages) {
                            UserBgVideoMenuGotoPage(mudfUserBgVideoBrowserMenu.TotalPages, mudfUserBgVideoBrowserMenu);
                        } else {
                            UserBgVideoMenuGotoPage(mudfUserBgVideoBrowserMenu.CurrentPage + 10, mudfUserBgVideoBrowserMenu);
                        }
                        mudfUserBgVideoBrowserMenu.Yindex = 0;
                        mudfUserBgVideoBrowserMenu.CousorIndex = 0;
                    } else {
                        UserBgVideoMenuGotoPage(1, mudfUserBgVideoBrowserMenu);
                        mudfUserBgVideoBrowserMenu.Yindex = 0;
                        mudfUserBgVideoBrowserMenu.CousorIndex = 0;
                    }
                    bRunAsyncTask = true;
                    break;
                // Any other MenuID passes every gate yet changes nothing: no page, no flags, no
                // redraw.
                default:
                    break;
            }// end of switch()

            // Draw Menu
            if (bRunAsyncTask == true) {
                // setup up page flags
                if (mudfCurrentMenu.TotalPages > 1) {
                    // The arrows follow the position read after the page change. With 25 pages,
                    // page 1 shows only down, page 25 only up, and page 13 both. A single page
                    // shows neither; that branch can only run if mudfCurrentMenu's TotalPages has
                    // changed since the eleven-page gate.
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
                // Requests a redraw of the whole menu rather than just the cursor row, since every
                // visible row belongs to a different page now.
                mudfCurrentMenu.FullDrawFlag = true;

                // update UI
                if (mudfCurrentMenu.MenuID == 11) {
                    // The simplified play list is drawn through its own flag; every other locally
                    // paged menu shares mbDrawKaraokeMenu.
                    mbDrawSamplifyPlayList = true;
                } else {
                    mbDrawKaraokeMenu = true;
                }
            }
        }



        /**
         * Mirror of Next10Page: moves back ten pages, clamped to page 1, and wraps to the last
         * page when already on page 1. For example, with 25 pages, page 14 goes to 4, page 7 goes
         * to 1, and page 1 goes to 25.
         */
        public void Prev10Page() {
            if (mbfIsSongDataManageFunctionRun == true) {
                return;
            }

            // Same gate order as Next10Page: the silent exit first, then the logged mbfIsActive
            // exit, then the user-facing messages.
            if (mbfIsActive == false) {
                LOGCAT.ERR("KaraokeMenu", "Prev10Page", "UI Menu Not Ready!!");
                return;
            }

            // 判斷Menu是否Active,如果沒有則直接做Discard
            if (mbMenuOn == false) {
                DisplayMessage(mContext.getString(R.string.message_invalid_key), 3000);
                return;
            }

            //判斷目前頁數能不能跳頁
            if (mudfCurrentMenu.TotalPages < 11) {
                // As going forward, fewer than eleven pages on mudfCurrentMenu makes a backward
                // ten-page jump invalid.
                DisplayMessage(mContext.getString(R.string.message_invalid_key), 3000);
                return;
            }

            /**********************
             *
             * Check SongQueryAsyncTask, busy or not.
             *
             **********************/
            if ((mQueryBusyIconFlag == true)) {
                // A busy query blocks the backward jump too; the key is dropped after the 2000 ms
                // message.
                DisplayMessage(mContext.getString(R.string.message_of_system_is_busy_please_try_again_later), 2000);
                LOGCAT.DBG(true, "KaraokeMenu", "SongQueryAsyncTask busy!");
                return;
            }

            // 根據按鈕而調整頁數
            boolean bRunAsyncTask = false;
            switch (mudfCurrentMenu.MenuID) {
                case 18:    // play list
                    // Above page 1 a backward step is possible; page 7 gives 7 - 10 = -3, which is
                    // below 1, so the target is clamped to page 1.
                    if (mudfPlayListMenu.CurrentPage > 1) {
                        if ((mudfPlayListMenu.CurrentPage - 10) < 1) {
                            PlayListMenuGotoPage(1);
                        } else {
                            PlayListMenuGotoPage(mudfPlayListMenu.CurrentPage - 10);
                        }
                        // Going backward places the cursor on Yboundary instead of row 0, so it
                        // lands at that boundary row of the new page rather than at the top.
                        mudfPlayListMenu.Yindex = mudfPlayListMenu.Yboundary;
                        mudfPlayListMenu.CousorIndex = mudfPlayListMenu.Yboundary;
                    } else {
                        PlayListMenuGotoPage(mudfPlayListMenu.TotalPages);
                        mudfPlayListMenu.Yindex = mudfPlayListMenu.Yboundary;
                        mudfPlayListMenu.CousorIndex = mudfPlayListMenu.Yboundary;
                    }
                    bRunAsyncTask = true;
                    break;
                case 6:     // song list
                    if (mudfSongListMenu.CurrentPage > 1) {
                        int nPrevPage;
                        // With 20 pages, page 15 gives nPrevPage 5, and page 4 gives -6, clamped
                        // to 1.
                        if ((mudfSongListMenu.CurrentPage - 10) < 1) {
                            nPrevPage = 1;
                        } else {
                            nPrevPage = mudfSongListMenu.CurrentPage - 10;
                        }
                        if (SongListMenuGotoPage(nPrevPage) == true)
                            mListMenuPageDirection = -1;
                    } else {
                        // On page 1 the song list wraps to its last page and records -1 if
                        // SongListMenuGotoPage returns true.
                        if (SongListMenuGotoPage(mudfSongListMenu.TotalPages) == true)
                            mListMenuPageDirection = -1;
                    }
                    break;
                case 8:     // personal singer list
                    if (mudfSingerListPersonalMenu.CurrentPage > 1) {
                        int nPrevPage;
                        if ((mudfSingerListPersonalMenu.CurrentPage - 10) < 1) {
                            nPrevPage = 1;
                        } else {
                            nPrevPage = mudfSingerListPersonalMenu.CurrentPage - 10;
                        }
                        // The personal and chorus cases both call QuerySingerList with only a
                        // page; wrapping uses that menu's own TotalPages.
                        if (QuerySingerList(nPrevPage) == true)
                            mListMenuPageDirection = -1;
                    } else {
                        if (QuerySingerList(mudfSingerListPersonalMenu.TotalPages) == true)
                            mListMenuPageDirection = -1;
                    }
                    break;
                case 9:     // chorus singer list
                    if (mudfSingerListChorusMenu.CurrentPage > 1) {
                        int nPrevPage;
                        if ((mudfSingerListChorusMenu.CurrentPage - 10) < 1) {
                            nPrevPage = 1;
                        } else {
                            nPrevPage = mudfSingerListChorusMenu.CurrentPage - 10;
                        }
                        if (QuerySingerList(nPrevPage) == true)
                            mListMenuPageDirection = -1;
                    } else {
                        if (QuerySingerList(mudfSingerListChorusMenu.TotalPages) == true)
                            mListMenuPageDirection = -1;
                    }
                    break;
                case 7:     // file browser
                    if (mudfFileBrowserMenu.CurrentPage > 1) {
                        if ((mudfFileBrowserMenu.CurrentPage - 10) < 1) {
                            FileBrowserMenuGotoPage(1);
                        } else {
                            FileBrowserMenuGotoPage(mudfFileBrowserMenu.CurrentPage - 10);
                        }
                        mudfFileBrowserMenu.Yindex = mudfFileBrowserMenu.Yboundary;
                        mudfFileBrowserMenu.CousorIndex = mudfFileBrowserMenu.Yboundary;
                    } else {
                        FileBrowserMenuGotoPage(mudfFileBrowserMenu.TotalPages);
                        mudfFileBrowserMenu.Yindex = mudfFileBrowserMenu.Yboundary;
                        mudfFileBrowserMenu.CousorIndex = mudfFileBrowserMenu.Yboundary;
                    }
                    bRunAsyncTask = true;
                    break;
                case 10:    // song number input
                    if (mudfSongNoInputMenu.CurrentPage > 1) {
                        int nPrevPage;
                        if ((mudfSongNoInputMenu.CurrentPage - 10) < 1) {
                            nPrevPage = 1;
                        } else {
                            nPrevPage = mudfSongNoInputMenu.CurrentPage - 10;
                        }
                        if (QuerySongByNumber(mSongNoString, nPrevPage) == true)
                            mListMenuPageDirection = -1;
                    } else {
                        // Wrapping backward repeats the mSongNoString search at the last page of
                        // its results.
                        if (QuerySongByNumber(mSongNoString, mudfSongNoInputMenu.TotalPages)
                                == true)
                            mListMenuPageDirection = -1;
                    }
                    break;
                case 11:    // simplified play list
                    // Same clamp and wrap as the play list; the redraw for this menu goes through
                    // mbDrawSamplifyPlayList.
                    if (mudfSimplifyPlayListMenu.CurrentPage > 1) {
                        if ((mudfSimplifyPlayListMenu.CurrentPage - 10) < 1) {
                            SamplifyPlayListMenuGotoPage(1);
                        } else {
                            SamplifyPlayListMenuGotoPage(mudfSimplifyPlayListMenu.CurrentPage - 10);
                        }
                        mudfSimplifyPlayListMenu.Yindex = mudfSimplifyPlayListMenu.Yboundary;
                        mudfSimplifyPlayListMenu.CousorIndex = mudfSimplifyPlayListMenu.Yboundary;
                    } else {
                        SamplifyPlayListMenuGotoPage(mudfSimplifyPlayListMenu.TotalPages);
                        mudfSimplifyPlayListMenu.Yindex = mudfSimplifyPlayListMenu.Yboundary;
                        mudfSimplifyPlayListMenu.CousorIndex = mudfSimplifyPlayListMenu.Yboundary;
                    }
                    bRunAsyncTask = true;
                    break;

                // Cursor rows are set after the page call, so Yboundary applies to whatever page
                // UserSongMenuGotoPage moved to.
                case 28:    // user song manage
                    if (mudfUserSongManageMenu.CurrentPage > 1) {
                        if ((mudfUserSongManageMenu.CurrentPage - 10) < 1) {
                            UserSongMenuGotoPage(1, mudfUserSongManageMenu);
                        } else {
                            UserSongMenuGotoPage(mudfUserSongManageMenu.CurrentPage - 10, mudfUserSongManageMenu);
                        }
                        mudfUserSongManageMenu.Yindex = mudfUserSongManageMenu.Yboundary;
                        mudfUserSongManageMenu.CousorIndex = mudfUserSongManageMenu.Yboundary;
                    } else {
                        UserSongMenuGotoPage(mudfUserSongManageMenu.TotalPages, mudfUserSongManageMenu);
                        mudfUserSongManageMenu.Yindex = mudfUserSongManageMenu.Yboundary;
                        mudfUserSongManageMenu.CousorIndex = mudfUserSongManageMenu.Yboundary;
                    }
                    bRunAsyncTask = true;
                    break;
                case 25:    // user background video manage
                    // Background-video manage paging passes mudfUserBgVideoManageMenu, so its
                    // Yboundary is the one used for the cursor.
                    if (mudfUserBgVideoManageMenu.CurrentPage > 1) {
                        if ((mudfUserBgVideoManageMenu.CurrentPage - 10) < 1) {
                            UserBgVideoMenuGotoPage(1, mudfUserBgVideoManageMenu);
                        } else {
                            UserBgVideoMenuGotoPage(mudfUserBgVideoManageMenu.CurrentPage - 10, mudfUserBgVideoManageMenu);
                        }
                        mudfUserBgVideoManageMenu.Yindex = mudfUserBgVideoManageMenu.Yboundary;
                        mudfUserBgVideoManageMenu.CousorIndex = mudfUserBgVideoManageMenu.Yboundary;
                    } else {
                        UserBgVideoMenuGotoPage(mudfUserBgVideoManageMenu.TotalPages, mudfUserBgVideoManageMenu);
                        mudfUserBgVideoManageMenu.Yindex = mudfUserBgVideoManageMenu.Yboundary;
                        mudfUserBgVideoManageMenu.CousorIndex = mudfUserBgVideoManageMenu.Yboundary;
                    }
                    bRunAsyncTask = true;
                    break;
                case 27:    // user background video browser
                    // Browser paging shares the method with case 25 but updates only
                    // mudfUserBgVideoBrowserMenu.
                    if (mudfUserBgVideoBrowserMenu.CurrentPage > 1) {
                        if ((mudfUserBgVideoBrowserMenu.CurrentPage - 10) < 1) {
                            UserBgVideoMenuGotoPage(1, mudfUserBgVideoBrowserMenu);
                        } else {
                            UserBgVideoMenuGotoPage(mudfUserBgVideoBrowserMenu.CurrentPage - 10, mudfUserBgVideoBrowserMenu);
                        }
                        mudfUserBgVideoBrowserMenu.Yindex = mudfUserBgVideoBrowserMenu.Yboundary;
                        mudfUserBgVideoBrowserMenu.CousorIndex = mudfUserBgVideoBrowserMenu.Yboundary;
                    } else {
                        UserBgVideoMenuGotoPage(mudfUserBgVideoBrowserMenu.TotalPages, mudfUserBgVideoBrowserMenu);
                        mudfUserBgVideoBrowserMenu.Yindex = mudfUserBgVideoBrowserMenu.Yboundary;
                        mudfUserBgVideoBrowserMenu.CousorIndex = mudfUserBgVideoBrowserMenu.Yboundary;
                    }
                    bRunAsyncTask = true;
                    break;
                // Unlisted MenuIDs make the backward key a no-op after all gates have passed.
                default:
                    break;
            }// end of switch()

            // Draw Menu
            if (bRunAsyncTask == true) {
                // setup up page flags
                if (mudfCurrentMenu.TotalPages > 1) {
                    // With 25 pages, landing on page 25 after a wrap shows the up arrow only, and
                    // landing on page 1 shows the down arrow only.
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
                // A full redraw is needed because the cursor row and every visible entry changed
                // together.
                mudfCurrentMenu.FullDrawFlag = true;

                // update UI
                if (mudfCurrentMenu.MenuID == 11) {
                    // Only MenuID 11 raises the simplified play-list flag; the other locally paged
                    // menus share mbDrawKaraokeMenu.
                    mbDrawSamplifyPlayList = true;
                } else {
                    mbDrawKaraokeMenu = true;
                }
            }
        }

    }

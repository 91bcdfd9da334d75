/*
 * Receives asynchronous database and storage results through an anonymous
 * ResponseOfQueryAndSetting object, writes them into KaraokeMenuInfo page structures, and raises
 * volatile flags such as mbDrawKaraokeMenu, mQueryBusyIconFlag and mbDrawMessage that signal a
 * redraw. Most list handlers follow the same steps: reset the menu's paging fields, fill
 * ItemContent from the menu's own Record buffer, set the page-up and page-down arrows, compute
 * cursor bounds, place the cursor according to mListMenuPageDirection, and then make that menu
 * current. The loops read mudf...Record rather than the Record argument, so the menu's buffer must
 * already hold the rows when a callback runs. Playlist results go through mPlayList and, when
 * present, mVFDfunc. Removable-storage results compare cached device references with those in
 * mGlobalVariable to detect a removal.
 */
package com.Pelrotix.Pelrotix.ui.menu;
import android.content.Context;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.Pelrotix.Pelrotix.Karaoke;
import com.Pelrotix.Pelrotix.LOGCAT;
import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.database.ResponseOfQueryAndSetting;
import com.Pelrotix.Pelrotix.database.SongRecord;
import com.Pelrotix.Pelrotix.player.PlayListClass;
import com.Pelrotix.Pelrotix.storage.StorageDevInfo;

public class KaraokeMenu extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    /**
     * Read only when a removable-storage result arrives, to learn which song storage devices are
     * present now.
     */
    private Karaoke mGlobalVariable;

    /**
     * Nearly every handler ends by clearing mQueryBusyIconFlag, so the busy icon stays on until a
     * result arrives.
     */
    private ResponseOfQueryAndSetting interfaceResponseOfQueryAndSetting = new ResponseOfQueryAndSetting() {
        @Override
        public void UpdateSongListMenu(int Error, String ErrorString, int Page, int TotalPages, int RecordAmount, SongRecord[] Record) {
            LOGCAT.DBG(true, "KaraokeMenu", "UpdateSongListMenu(" + Error + ") " + Page + "/" + TotalPages + " ,ItemsOnMenu:" + RecordAmount);
            // An empty result while menu 19 is current records a phonetic query result of 0 and
            // redraws, without switching to the song list. Every other case rebuilds the song list
            // page.
            if (mudfCurrentMenu.MenuID == 19 && TotalPages == 0) {
                mPhoneticSymbolsQueryResult = 0;
                mbDrawKaraokeMenu = true;
                mQueryBusyIconFlag = false;
            } else {
                // The page is reset first so that the error branch leaves an empty page with no
                // paging arrows.
                mudfSongListMenu.CurrentPage = 0;
                mudfSongListMenu.TotalPages = 0;
                mudfSongListMenu.PageUpFlag = false;
                mudfSongListMenu.PageDownFlag = false;
                mudfSongListMenu.ItemsOnMenu = 0;
                mudfSongListMenu.StatusString = "";

                if (Error == 0) {
                    mudfSongListMenu.CurrentPage = Page;
                    mudfSongListMenu.TotalPages = TotalPages;

                    mudfSongListMenu.ItemsOnMenu = RecordAmount;
                    // RecordAmount must not exceed the length of the menu's Record and ItemContent
                    // arrays, or this loop throws.
                    for (int i = 0; i < RecordAmount; i++) {
                        SongRecord Song = mudfSongListMenu.Record[i];
                        mudfSongListMenu.ItemContent[i].SetSongRecord(Song, mudfSongListMenu.MenuPaint);
                    }

                    mudfSongListMenu.PageUpFlag = false;
                    mudfSongListMenu.PageDownFlag = false;
                    // For TotalPages 3, page 1 shows only the down arrow, page 3 only the up
                    // arrow, and page 2 both. With a single page neither arrow is shown.
                    if (TotalPages > 1) {
                        if (Page == 1)
                            mudfSongListMenu.PageDownFlag = true;
                        else if (Page == TotalPages)
                            mudfSongListMenu.PageUpFlag = true;
                        else {
                            mudfSongListMenu.PageUpFlag = true;
                            mudfSongListMenu.PageDownFlag = true;
                        }
                    }

                    // The list has one column, so Yboundary is the last row index. For
                    // RecordAmount 0 it becomes -1.
                    mudfSongListMenu.Xboundary = 0;
                    mudfSongListMenu.Yboundary = RecordAmount - 1;
                    // A direction of -1 (moved to the previous page) puts the cursor on the last
                    // row, and 1 puts it on the first row. Any other value keeps the cursor but
                    // clamps it. For example, a cursor at 7 on a new page of 5 items moves to 4.
                    if (mListMenuPageDirection == -1) {
                        mudfSongListMenu.CousorIndex = mudfSongListMenu.Yboundary;
                        mudfSongListMenu.Xindex = mudfSongListMenu.Xboundary;
                        mudfSongListMenu.Yindex = mudfSongListMenu.Yboundary;
                    } else if (mListMenuPageDirection == 1) {
                        mudfSongListMenu.CousorIndex = 0;
                        mudfSongListMenu.Xindex = 0;
                        mudfSongListMenu.Yindex = 0;
                    } else {
                        if (mudfSongListMenu.CousorIndex > mudfSongListMenu.Yboundary) {
                            mudfSongListMenu.CousorIndex = mudfSongListMenu.Yboundary;
                            mudfSongListMenu.Yindex = mudfSongListMenu.Yboundary;
                        }
                        mudfSongListMenu.Xindex = 0;
                    }

                } else {
                    // On a query error the cursor is reset to the origin and the error text serves
                    // both as the status line and as a pop-up message.
                    mudfSongListMenu.Xindex = 0;
                    mudfSongListMenu.Xboundary = 0;
                    mudfSongListMenu.Yindex = 0;
                    mudfSongListMenu.Yboundary = 0;
                    mudfSongListMenu.CousorIndex = 0;
                    mudfSongListMenu.StatusString = DatabaseQueryErrorMessage(Error, ErrorString);
                    ErrorMessage(mudfSongListMenu.StatusString, 5000);
                }

                // The song list becomes current even on error, so the status string is drawn in
                // place of the items.
                mudfCurrentMenu = mudfSongListMenu;
                mudfCurrentMenu.FullDrawFlag = true;
                mbDrawKaraokeMenu = true;
                mQueryBusyIconFlag = false;
            }
        }

        @Override
        public void UpdateSingerListMenu(int Error, String ErrorString, int Page, int TotalPages, int RecordAmount, SongRecord[] Record) {
            // Record.length is read here, so a null buffer throws before any menu state changes.
            LOGCAT.DBG(true, "KaraokeMenu", "UpdateSingerListMenu(" + Error + ") " + Page + "/" + TotalPages + " ,ItemsOnMenu:" + RecordAmount + " ,RecordBufferSize:" + Record.length);

            KaraokeMenuInfo SingerMenu;
            int MaxRows, MaxColumn;
            int RowCount;

            // The buffer size selects the grid. Exactly 15 slots gives the personal singer menu as
            // 5 rows by 3 columns, and any other size gives the chorus menu as 5 by 2.
            if (Record.length == 15) {
                SingerMenu = mudfSingerListPersonalMenu;
                MaxRows = 5;
                MaxColumn = 3;
            } else {
                SingerMenu = mudfSingerListChorusMenu;
                MaxRows = 5;
                MaxColumn = 2;
            }
            // RowCount is the number of items on a full page: 15 for the personal grid and 10 for
            // the chorus grid.
            RowCount = MaxRows * MaxColumn;

            SingerMenu.CurrentPage = 0;
            SingerMenu.TotalPages = 0;
            SingerMenu.PageUpFlag = false;
            SingerMenu.PageDownFlag = false;
            SingerMenu.ItemsOnMenu = 0;
            SingerMenu.Xboundary = 0;
            SingerMenu.Yboundary = 0;
            SingerMenu.StatusString = "";

            if (Error == 0) {
                SingerMenu.CurrentPage = Page;
                SingerMenu.TotalPages = TotalPages;

                SingerMenu.ItemsOnMenu = RecordAmount;
                for (int i = 0; i < RecordAmount; i++) {
                    SongRecord Singer = SingerMenu.Record[i];
                    // The item width comes from the background bitmap chosen by MenuID 8. That
                    // test is separate from the buffer-size test that picked SingerMenu.
                    if (SingerMenu.MenuID == 8)
                        SingerMenu.ItemContent[i].SetSingerRecord(Singer, mbitmapSingerListItemPersonalBg.mbitmapNormal.getWidth(), SingerMenu.MenuPaint);
                    else
                        SingerMenu.ItemContent[i].SetSingerRecord(Singer, mbitmapSingerListItemChorusBg.mbitmapNormal.getWidth(), SingerMenu.MenuPaint);
                }

                if (TotalPages > 1) {
                    if (Page == 1)
                        SingerMenu.PageDownFlag = true;
                    else if (Page == TotalPages)
                        SingerMenu.PageUpFlag = true;
                    else {
                        SingerMenu.PageUpFlag = true;
                        SingerMenu.PageDownFlag = true;
                    }
                }

                // A partial page bounds the cursor by its item count. For chorus with 7 items,
                // Yboundary = 6/2 = 3, and since that is above 0, Xboundary = 1. With 2 items
                // Yboundary is 0 and Xboundary = 1 % 2 = 1. Xboundary is the widest column over
                // all rows, not the width of the last row.
                if (SingerMenu.ItemsOnMenu < RowCount) {
                    SingerMenu.Yboundary = (SingerMenu.ItemsOnMenu - 1) / MaxColumn;
                    if (SingerMenu.Yboundary > 0)
                        SingerMenu.Xboundary = MaxColumn - 1;
                    else
                        SingerMenu.Xboundary = (SingerMenu.ItemsOnMenu - 1) % MaxColumn;
                } else {
                    // A full page opens the whole grid: for personal this gives Xboundary 2 and
                    // Yboundary 4.
                    SingerMenu.Xboundary = MaxColumn - 1;
                    SingerMenu.Yboundary = MaxRows - 1;
                }

                // Moving back a page puts the cursor on the last item and at the grid's corner
                // bounds. Moving forward puts it at the first item.
                if (mListMenuPageDirection == -1) {
                    SingerMenu.CousorIndex = SingerMenu.ItemsOnMenu - 1;
                    SingerMenu.Xindex = SingerMenu.Xboundary;
                    SingerMenu.Yindex = SingerMenu.Yboundary;
                } else if (mListMenuPageDirection == 1) {
                    SingerMenu.CousorIndex = 0;
                    SingerMenu.Xindex = 0;
                    SingerMenu.Yindex = 0;
                } else {
                    // With no page move, the cursor is moved only if it lies beyond the new last
                    // item, and then it jumps to the boundary corner. Xindex and Yindex are left
                    // as they were otherwise.
                    if (SingerMenu.CousorIndex > (SingerMenu.ItemsOnMenu - 1)) {
                        SingerMenu.CousorIndex = SingerMenu.ItemsOnMenu - 1;
                        SingerMenu.Xindex = SingerMenu.Xboundary;
                        SingerMenu.Yindex = SingerMenu.Yboundary;
                    }
                }

            } else
                SingerMenu.StatusString = DatabaseQueryErrorMessage(Error, ErrorString);

            mudfCurrentMenu = SingerMenu;
            mudfCurrentMenu.FullDrawFlag = true;
            mbDrawKaraokeMenu = true;
            mQueryBusyIconFlag = false;
        }

        @Override
        public void DisplaySongQueryBusyIcon(boolean On) {
            // Toggles only the busy indicator and asks for a redraw, without touching any menu
            // data.
            mQueryBusyIconFlag = On;
            mbDrawKaraokeMenu = true;
        }

        @Override
        public void AddUserFavoriteResult(int Error, String ErrorString, String No, String SongName, String Singer, String Vendor) {
            // For vendors other than "Yt" (compared ignoring case), the text after the message
            // becomes "SongName , Singer". For "Yt" only the Singer text is appended.
            if (Vendor.compareToIgnoreCase("Yt") != 0)
                Singer = SongName + " , " + Singer;

            if (Error == 0) {
                String Message = mContext.getString(R.string.message_of_add_my_favorite_success, No);
                DisplayMessage(Message + Singer, 3 * 1000);
            } else if (Error == -6) {
                String Message = mContext.getString(R.string.message_of_song_already_exists_in_my_favorites, No);
                DisplayMessage(Message + Singer, 3 * 1000);
            } else {
                String Message = mContext.getString(R.string.message_of_add_my_favorite_fault, No);
                ErrorMessage(Message + Singer, 3 * 1000);
            }

            mQueryBusyIconFlag = false;
        }

        @Override
        public void DeleteUserFavoriteResult(int Error, String ErrorString, String No, String SongName, String Singer, String Vendor) {
            // The display text is built the same way as in AddUserFavoriteResult.
            if (Vendor.compareToIgnoreCase("Yt") != 0)
                Singer = SongName + " , " + Singer;

            if (Error == 0) {
                String Message = mContext.getString(R.string.message_of_del_my_favorite_success, No);
                DisplayMessage(Message + Singer, 3 * 1000);
            } else if (Error == -6) {
                String Message = mContext.getString(R.string.message_of_song_not_exists_in_my_favorites, No);
                DisplayMessage(Message + Singer, 3 * 1000);
            } else {
                String Message = mContext.getString(R.string.message_of_del_my_favorite_fault, No);
                ErrorMessage(Message + Singer, 3 * 1000);
            }

            // If fewer than 2 items were on the page, the removed song may have been its only one,
            // so the previous page is requested (never below 1) with the cursor on its last row.
            // For example, page 3 holding 1 item reloads page 2. This runs whether or not the
            // delete succeeded.
            if (mudfSongListMenu.ItemsOnMenu < 2) {
                mudfSongListMenu.CurrentPage--;
                if (mudfSongListMenu.CurrentPage < 1)
                    mudfSongListMenu.CurrentPage = 1;
                mListMenuPageDirection = -1;
            } else
                mListMenuPageDirection = 0;

            mQueryBusyIconFlag = false;
            // The favorites page is queried again so that the list reflects the change. The reply
            // arrives through UpdateSongListMenu.
            QueryUserFavoriteSong(mudfSongListMenu.CurrentPage);
        }

        @Override
        public void QuerySongByNumberResult(int Error, String ErrorString, int Page, int TotalPages, int RecordAmount, SongRecord[] Record) {
            LOGCAT.DBG(true, "KaraokeMenu", "QuerySongByNumberResult(" + Error + ") " + Page + "/" + TotalPages + " ,ItemsOnMenu:" + RecordAmount);

            // With the menu off, more than one match opens the number-input menu and posts an
            // empty message for 500 so that the pending number line is cleared. A single match is
            // reported as a one-line message instead.
            if (!mbMenuOn && RecordAmount > 1) {
                mOnScreenMessage = "";
                mMessageOnScreenTime = 500;
                mbDrawMessage = true;
                mbMenuOn = true;
            }

            if (mbMenuOn) {
                mudfSongNoInputMenu.CurrentPage = 0;
                mudfSongNoInputMenu.TotalPages = 0;
                mudfSongNoInputMenu.PageUpFlag = false;
                mudfSongNoInputMenu.PageDownFlag = false;
                mudfSongNoInputMenu.ItemsOnMenu = 0;
                mudfSongNoInputMenu.Xindex = 0;
                mudfSongNoInputMenu.Xboundary = 0;
                mudfSongNoInputMenu.Yindex = 0;
                mudfSongNoInputMenu.Yboundary = 0;
                mudfSongNoInputMenu.CousorIndex = 0;

                // The title pads the typed number with '*' up to six characters: "12" gives
                // "12****". Input of six or more characters gets no padding.
                mudfSongNoInputMenu.TitleString = "曲號點歌 : " + mSongNoString;
                for (int c = 6 - mSongNoString.length(); c > 0; c--)
                    mudfSongNoInputMenu.TitleString += "*";

                // mSongNoRecord is cleared whenever the menu shows the matches. It is set only in
                // the single-line path, to the first match.
                mSongNoRecord = null;
                if (Error == 0) {
                    mudfSongNoInputMenu.CurrentPage = Page;
                    mudfSongNoInputMenu.TotalPages = TotalPages;

                    mudfSongNoInputMenu.ItemsOnMenu = RecordAmount;
                    for (int i = 0; i < RecordAmount; i++) {
                        SongRecord Song = mudfSongNoInputMenu.Record[i];
                        mudfSongNoInputMenu.ItemContent[i].SetSongRecord(Song, mudfSongNoInputMenu.MenuPaint);
                    }

                    mudfSongNoInputMenu.PageUpFlag = false;
                    mudfSongNoInputMenu.PageDownFlag = false;
                    if (TotalPages > 1) {
                        if (Page == 1)
                            mudfSongNoInputMenu.PageDownFlag = true;
                        else if (Page == TotalPages)
                            mudfSongNoInputMenu.PageUpFlag = true;
                        else {
                            mudfSongNoInputMenu.PageUpFlag = true;
                            mudfSongNoInputMenu.PageDownFlag = true;
                        }
                    }

                    mudfSongNoInputMenu.Xboundary = 0;
                    mudfSongNoInputMenu.Yboundary = RecordAmount - 1;
                    if (mListMenuPageDirection == -1) {
                        mudfSongNoInputMenu.CousorIndex = mudfSongNoInputMenu.Yboundary;
                        mudfSongNoInputMenu.Xindex = mudfSongNoInputMenu.Xboundary;
                        mudfSongNoInputMenu.Yindex = mudfSongNoInputMenu.Yboundary;
                    } else if (mListMenuPageDirection == 1) {
                        mudfSongNoInputMenu.CousorIndex = 0;
                        mudfSongNoInputMenu.Xindex = 0;
                        mudfSongNoInputMenu.Yindex = 0;
                    } else {
                        // With no page move, the cursor keeps its row unless that row no longer
                        // exists on the new page.
                        if (mudfSongNoInputMenu.CousorIndex > mudfSongNoInputMenu.Yboundary) {
                            mudfSongNoInputMenu.CousorIndex = mudfSongNoInputMenu.Yboundary;
                            mudfSongNoInputMenu.Yindex = mudfSongNoInputMenu.Yboundary;
                        }
                        mudfSongNoInputMenu.Xindex = 0;
                    }
                } else
                    ErrorMessage(DatabaseQueryErrorMessage(Error, ErrorString), 3 * 1000);

                mudfCurrentMenu = mudfSongNoInputMenu;
                mudfCurrentMenu.FullDrawFlag = true;
                mbDrawKaraokeMenu = true;
            } else {
                // The same six-character '*' padding is used in the message shown when the menu is
                // closed.
                String Message = "曲號點歌: " + mSongNoString;
                for (int c = 6 - mSongNoString.length(); c > 0; c--)
                    Message += "*";

                if (Error == 0) {
                    if (RecordAmount > 0) {
                        mSongNoRecord = mudfSongNoInputMenu.Record[0];
                        // The singer is appended only when it is non-empty, which avoids a
                        // trailing " , ".
                        if (mSongNoRecord.Singer.length() > 0)
                            Message += " , " + mSongNoRecord.SongName + " , " + mSongNoRecord.Singer;
                        else
                            Message += " , " + mSongNoRecord.SongName;
                        DisplayInputSongNoMessage(Message);
                    } else
                        DisplayInputSongNoMessage(Message + " 無此歌曲");
                } else
                    DisplayInputSongNoMessage("無法查詢曲號" + mSongNoString + " (" + DatabaseQueryErrorMessage(Error, ErrorString) + ")");
            }

            mQueryBusyIconFlag = false;
        }

        @Override
        public void QuerySongBySpeechRecognizeResult(int Error, String ErrorString, int Page, int TotalPages, int RecordAmount, SongRecord[] Record) {
            LOGCAT.DBG(true, "KaraokeMenu", "QuerySongBySpeechRecognizeResult(" + Error + ") " + Page + "/" + TotalPages + " ,ItemsOnMenu:" + RecordAmount);

            // Unlike the other list handlers, the page fields are not reset and Error is not
            // examined. The status line is cleared only when at least one page exists, so an empty
            // result keeps the previous status text.
            mudfSongListMenu.CurrentPage = Page;
            mudfSongListMenu.TotalPages = TotalPages;
            mudfSongListMenu.ItemsOnMenu = RecordAmount;
            mudfSongListMenu.TitleString = mContext.getString(R.string.SONG_LIST_MENU_TITLE_OF_SPEECH_RECOGNIZER);
            // ReturnMenuID is fixed at 1 for speech results.
            mudfSongListMenu.ReturnMenuID = 1;
            if (TotalPages > 0)
                mudfSongListMenu.StatusString = "";

            for (int i = 0; i < RecordAmount; i++) {
                SongRecord Song = mudfSongListMenu.Record[i];
                mudfSongListMenu.ItemContent[i].SetSongRecord(Song, mudfSongListMenu.MenuPaint);
            }

            mudfSongListMenu.PageUpFlag = false;
            mudfSongListMenu.PageDownFlag = false;
            if (TotalPages > 1) {
                if (Page == 1)
                    mudfSongListMenu.PageDownFlag = true;
                else if (Page == TotalPages)
                    mudfSongListMenu.PageUpFlag = true;
                else {
                    mudfSongListMenu.PageUpFlag = true;
                    mudfSongListMenu.PageDownFlag = true;
                }
            }

            mudfSongListMenu.Xboundary = 0;
            mudfSongListMenu.Yboundary = RecordAmount - 1;
            if (mListMenuPageDirection == -1) {
                mudfSongListMenu.CousorIndex = mudfSongListMenu.Yboundary;
                mudfSongListMenu.Xindex = mudfSongListMenu.Xboundary;
                mudfSongListMenu.Yindex = mudfSongListMenu.Yboundary;
            } else if (mListMenuPageDirection == 1) {
                mudfSongListMenu.CousorIndex = 0;
                mudfSongListMenu.Xindex = 0;
                mudfSongListMenu.Yindex = 0;
            } else {
                if (mudfSongListMenu.CousorIndex > mudfSongListMenu.Yboundary) {
                    mudfSongListMenu.CousorIndex = mudfSongListMenu.Yboundary;
                    mudfSongListMenu.Yindex = mudfSongListMenu.Yboundary;
                }
                mudfSongListMenu.Xindex = 0;
            }

            mudfCurrentMenu = mudfSongListMenu;
            mudfCurrentMenu.FullDrawFlag = true;
            mbDrawKaraokeMenu = true;

            // Opening the menu for speech results discards any half-typed song number and its
            // message. mPlayOperateRemind is set to 1 unless it holds -1.
            if (!mbMenuOn) {
                if (mSongNoString.length() > 0) {
                    mSongNoString = "";
                    mSongNoRecord = null;
                    ClearMessage();
                }
                if (mPlayOperateRemind != -1)
                    mPlayOperateRemind = 1;
                mbMenuOn = true;
            }
            mQueryBusyIconFlag = false;

            // 3 seconds later check the menu
            new Handler().postDelayed(new Runnable() {
                // The Handler is created on the thread that runs this callback, so that thread
                // needs a Looper. After 3000 ms the speech menu is closed only if it is still on
                // and recognition has ended.
                public void run() {
                    if (IsSpeechInputMenuOn() && IsSpeechRecognizeEnd()) {
                        LOGCAT.DBG(true, "KaraokeMenu", "When the search is end,the voice recognition menu is automatically closed!");
                        SpeechInputMenuTurnOFF();
                    }
                }
            }, 3000);
        }

        @Override
        public void ResultOfMergeSongOnRemovableStorage(int SongTotalAmount, int NewSongAmount) {
            // A finished merge hides the loading reminder, clears the storage and busy icons, and
            // drops any typed song number. It then returns to the main menu unless menu 20 is
            // current.
            DisplayLoadingRemind(null, false);
            mQueryBusyIconFlag = false;
            mExternalStorageIconFlag = 0;
            mbDrawKaraokeMenu = true;

            if (mSongNoString.length() > 0) {
                mSongNoString = "";
                mSongNoRecord = null;
                ClearMessage();
            }

            if (mbMenuOn && mudfCurrentMenu.MenuID != 20)
                EnterKaraokeMainMenu(true);
        }

        @Override
        public void ResultOfRemoveSongOnRemovableStorage(int SongTotalAmount) {
            mQueryBusyIconFlag = false;
            mExternalStorageIconFlag = 0;
            mbDrawKaraokeMenu = true;

            // A device counts as removed when its cached reference was non-null and the global one
            // is now null. Either song storage device can trigger this.
            if (((mPelrotixSongExternalStorageDevice != null) && (mGlobalVariable.PelrotixSongExternalStorageDevice == null)) ||
                    ((mVenderSongExternalStorageDevice != null) && (mGlobalVariable.VenderSongExternalStorageDevice == null))) {
                DisplayMessage("移除外接儲存裝置的歌曲", 5000);

                if (mbMenuOn) {
                    if (mudfCurrentMenu.MenuID != 20)
                        EnterKaraokeMainMenu(true);

                    // Queued songs from removed storage are purged by tag: "VU" for the vendor
                    // device and "2U" for the other. This happens only while the menu is on and
                    // the queue is not empty.
                    if (mPlayList.Size() > 0) {
                        if (mGlobalVariable.VenderSongExternalStorageDevice == null)
                            mPlayList.RemoveUsbDiskSong("VU");
                        if (mGlobalVariable.PelrotixSongExternalStorageDevice == null)
                            mPlayList.RemoveUsbDiskSong("2U");
                        UpdateSamplifyPlayListMenu(2);
                    }
                }
            }

            // The caches are refreshed after every result, so the next removal is compared with
            // the current device state.
            mPelrotixSongExternalStorageDevice = mGlobalVariable.PelrotixSongExternalStorageDevice;
            mVenderSongExternalStorageDevice = mGlobalVariable.VenderSongExternalStorageDevice;
        }

        @Override
        public void AddOrInsertSongToPlaylistResult(int Error, String ErrorString, String AddOrInsert, SongRecord Record) {
            String Message;

            // A null Record returns before mQueryBusyIconFlag is cleared, so the busy icon stays
            // as it was.
            if (Record == null) {
                LOGCAT.ERR("KaraokeMenu", "SongQueryAsyncTask interface AddOrInsertSongToPlaylistResult() invalid argument. 'Record' is null");
                return;
            }

            mQueryBusyIconFlag = false;

            // "A" appends to the queue, and any other value inserts at the front. Add reports with
            // status codes 100 and 120, insert with 101 and 121. Error -3003 is reported as a song
            // that was not found.
            if (AddOrInsert.compareTo("A") == 0) {
                LOGCAT.DBG(true, "KaraokeMenu", "AddOrInsertSongToPlaylistResult(" + Error + ") ADD No." + Record.No);
                if (Error == -3003) {
                    Message = "點播錯誤，找不到歌號: " + Record.No;
                    response_faild_status(120, "點播錯誤，找不到歌曲!");
                } else if (Error == 0) {
                    // A false return from Add or Insert is reported as a full queue.
                    if (mPlayList.Add(Record)) {
                        if (mVFDfunc != null) {
                            mVFDfunc.DisplayUserOrderSongNo(Record.No);
                            mVFDfunc.UpdatePlayListSize(mPlayList.Size());
                        }
                        Message = "點播: " + Record.No + " , " + Record.SongName + "  " + Record.Singer;
                        UpdateSamplifyPlayListMenu(1);

                        // When menu 18 is current, it is refreshed and the cursor is moved to the
                        // last row, where the appended song lies.
                        if ((mudfCurrentMenu != null) && (mudfCurrentMenu.MenuID == 18)) {
                            UpdatePlayListMenu(2);
                            mudfPlayListMenu.Yindex = mudfPlayListMenu.Yboundary;
                            mudfPlayListMenu.CousorIndex = mudfPlayListMenu.Yindex;
                        }
                        response_order_status(100, Record);
                    } else {
                        Message = "待播歌曲已滿!";
                        response_faild_status(120, "待播歌曲已滿!");
                    }
                } else {
                    Message = "程式發生錯誤，找不到歌號: " + Record.No;
                    response_faild_status(120, "程式發生錯誤，找不到歌曲!");
                }
            } else {
                LOGCAT.DBG(true, "KaraokeMenu", "AddOrInsertSongToPlaylistResult(" + Error + ") Insert No." + Record.No);
                if (Error == -3003) {
                    Message = "插播錯誤，找不到歌號: " + Record.No;
                    response_faild_status(121, "插播錯誤，找不到歌曲!");
                } else if (Error == 0) {
                    if (mPlayList.Insert(Record)) {
                        if (mVFDfunc != null) {
                            mVFDfunc.DisplayUserOrderSongNo(Record.No);
                            mVFDfunc.UpdatePlayListSize(mPlayList.Size());
                        }
                        Message = "插播: " + Record.No + " , " + Record.SongName + "  " + Record.Singer;
                        UpdateSamplifyPlayListMenu(0);

                        // An inserted song goes to the front, so the cursor on menu 18 is moved to
                        // row 0.
                        if ((mudfCurrentMenu != null) && (mudfCurrentMenu.MenuID == 18)) {
                            UpdatePlayListMenu(0);
                            mudfPlayListMenu.Yindex = 0;
                            mudfPlayListMenu.CousorIndex = mudfPlayListMenu.Yindex;
                        }
                        response_order_status(101, Record);
                    } else {
                        Message = "待播歌曲已滿!";
                        response_faild_status(121, "待播歌曲已滿!");
                    }
                } else {
                    Message = "程式發生錯誤，找不到歌號: " + Record.No;
                    response_faild_status(121, "程式發生錯誤，找不到歌曲!");
                }
            }

            // Every branch above assigns Message, so exactly one message is shown per result.
            DisplayMessage(Message, 3 * 1000);
        }

        @Override
        public void QuerySongTotalAmountResult(int Error, String ErrorString, int SongTotalAmount) {
            String Message;

            LOGCAT.DBG(true, "KaraokeMenu", "QuerySongTotalAmountResult(" + Error + ") TotalAmount:" + SongTotalAmount);

            mQueryBusyIconFlag = false;

            // The count is shown only on success and only while menu 30 is current. Otherwise only
            // the busy flag changes.
            if ((Error == 0) && mudfCurrentMenu != null && mudfCurrentMenu.MenuID == 30) {
                Message = "歌曲數: " + SongTotalAmount + " 首";
                mudfVenderSongManageMenu.StatusString = Message;
                mudfVenderSongManageMenu.FullDrawFlag = true;
                mbDrawKaraokeMenu = true;
            }
        }
    };

    /**
     * Optional; every use first checks it against null.
     */
    UpdateVFDfunction mVFDfunc = null;

    private PlayListClass mPlayList = null;

    private KaraokeMenuInfo mudfCurrentMenu;
    private KaraokeMenuInfo mudfSongListMenu;
    private KaraokeMenuInfo mudfSongNoInputMenu;
    private KaraokeMenuInfo mudfSingerListChorusMenu;
    private KaraokeMenuInfo mudfSingerListPersonalMenu;
    private KaraokeMenuInfo mudfVenderSongManageMenu;
    private KaraokeMenuInfo mudfPlayListMenu;

    private BitmapItem mbitmapSingerListItemChorusBg;
    private BitmapItem mbitmapSingerListItemPersonalBg;

    private Context mContext;

    /**
     * -1 means the page was reached by moving back and 1 by moving forward. Any other value keeps
     * the cursor and clamps it to the new page.
     */
    private int mListMenuPageDirection;

    /**
     * Starts at -1 and is set to 0 when menu 19 gets an empty result.
     */
    private int mPhoneticSymbolsQueryResult = -1;

    /**
     * These are volatile so that writes made in the callbacks are visible to other threads that
     * read them.
     */
    private volatile boolean mbMenuOn;
    private volatile boolean mbDrawKaraokeMenu;
    private volatile int mExternalStorageIconFlag;
    private volatile int mPlayOperateRemind;
    private volatile boolean mQueryBusyIconFlag;
    private volatile boolean mbDrawMessage;
    /**
     * The duration given with the current on-screen message. QuerySongByNumberResult sets it to
     * 500 when it blanks the message.
     */
    private volatile long mMessageOnScreenTime;
    private String mOnScreenMessage;

    /**
     * The typed song number. Its length sets the '*' padding up to six characters, and it is
     * cleared whenever the menu takes over the screen.
     */
    private String mSongNoString;
    private SongRecord mSongNoRecord;

    /**
     * The devices known at the last removal result, compared with mGlobalVariable to spot a device
     * that has gone.
     */
    private StorageDevInfo mPelrotixSongExternalStorageDevice;
    private StorageDevInfo mVenderSongExternalStorageDevice;
}

/*
 * Drives a karaoke menu surface: paging helpers fill the five-row window of a KaraokeMenuInfo from
 * song queries, user song records, user background videos or package file info, and key handlers
 * act on the cursor of a function or input menu. The menu objects and mudfCurrentMenu are shared
 * state, and handlers reassign mudfCurrentMenu to switch screens. Each screen change sets
 * FullDrawFlag on the new menu and raises mbDrawKaraokeMenu to request a repaint. Paging always
 * clamps the page, starts at record (page - 1) * 5, then stores CurrentPage and sets Yboundary to
 * the last filled row.
 */
package com.Pelrotix.Pelrotix.ui.menu;
import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.Pelrotix.Pelrotix.LOGCAT;
import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.database.SongRecord;
import com.Pelrotix.Pelrotix.player.KFManageClass;
import com.Pelrotix.Pelrotix.player.UserBackgroundVideoClass;
import com.Pelrotix.Pelrotix.player.UserBgVideoNode;
import java.util.List;

public class KaraokeMenu extends SurfaceView implements
		SurfaceHolder.Callback, Runnable {

	public UserSongClass mUserSong = null;
	private UserBackgroundVideoClass mUserBackgroundVideo = null;
	/**
	 * Volatile, so a value written by a key handler is visible to any other thread that reads it.
	 */
	private volatile boolean mbDrawKaraokeMenu;
	List<KFManageClass.SongDataManagePackageFileInfo> mSongDataManagePackageFileList = null;
	/**
	 * Indexed by the phonetic menu cursor, in step with mPhoneticSymbolsSQLiteTable: one supplies
	 * the displayed symbol, the other the text appended to the query string.
	 */
	private String[] mPhoneticSymbolsTable;
	private String[] mPhoneticSymbolsSQLiteTable;
	/**
	 * Grows and shrinks together with the phonetic menu TitleString; while empty, the submit key
	 * refuses to open the query mode menu.
	 */
	private String mPhoneticSymbolsSQLiteText;
	/**
	 * Reset to -1 each time the query mode menu is entered.
	 */
	private int mPhoneticSymbolsQueryResult = -1;
	private Context mContext;
	private KaraokeMenuInfo mudfCurrentMenu;
	private KaraokeMenuInfo mudfFileBrowserFunctionMenu;
	private KaraokeMenuInfo mudfFileBrowserMenu;
	private KaraokeMenuInfo mudfKaraokeMainMenu;
	private KaraokeMenuInfo mudfMyFavorityFunctionMenu;
	private KaraokeMenuInfo mudfPhoneticSymbolsMenu;
	private KaraokeMenuInfo mudfPhoneticSymbolsQueryModeMenu;
	private KaraokeMenuInfo mudfSongDataManagePackageFileListMenu;
	private KaraokeMenuInfo mudfSongListFunctionMenu;
	private KaraokeMenuInfo mudfSongListMenu;
	private KaraokeMenuInfo mudfSongNoInputMenu;
	private KaraokeMenuInfo mudfSpeechInputMenu;

	/**
	 * Returns whatever the chosen query returns, and false when the main menu cursor matches none
	 * of the handled indices.
	 */
	private boolean SongListMenuGotoPage(int pagenum) {
		if (pagenum < 1) {
			pagenum = 1;
		} else if (pagenum > mudfSongListMenu.TotalPages) {
			pagenum = mudfSongListMenu.TotalPages;
		}
		// compareTo(...) == 0 is plain string equality; a list titled for speech input is
		// re-queried with the recognised text held in mudfSpeechInputMenu.TitleString instead of
		// by main menu position.
		if (mudfSongListMenu.TitleString.compareTo(mContext
				.getString(R.string.SONG_LIST_MENU_TITLE_OF_SPEECH_RECOGNIZER)) == 0) {
			return QuerySongBySpeechRecognizer(
					mudfSpeechInputMenu.TitleString, pagenum);
		} else {
			// the main menu cursor position selects which query fills the song list
			return (mudfKaraokeMainMenu.CousorIndex == 0) ? QueryNewSong(pagenum)
					: ((mudfKaraokeMainMenu.CousorIndex == 2) ? QueryChineseSongRank(pagenum)
							: ((mudfKaraokeMainMenu.CousorIndex == 4) ? QueryTaiwanSongRank(pagenum)
									: ((mudfKaraokeMainMenu.CousorIndex == 6) ? QueryChineseSongByCategory(pagenum)
											: ((mudfKaraokeMainMenu.CousorIndex == 8) ? QueryTaiwanSongByCategory(pagenum)
													: ((mudfKaraokeMainMenu.CousorIndex == 10) ? QueryOtherSongByCategory(pagenum)
															: ((mudfKaraokeMainMenu.CousorIndex == 1) ? QuerySongOfSinger(pagenum)
																	: ((mudfKaraokeMainMenu.CousorIndex == 3) ? QueryLoveSong(pagenum)
																			: ((mudfKaraokeMainMenu.CousorIndex == 5) ? QuerySongByPhonetic(pagenum)
																					: ((mudfKaraokeMainMenu.CousorIndex == 7) ? QueryUserFavoriteSong(pagenum)
																							: ((mudfKaraokeMainMenu.CousorIndex == 9) ? QueryOrderHistory(pagenum)
																									: false))))))))));
		}
	}

	/**
	 * ItemsOnMenu is the count QueryUserSongRecord reports filling into Record, and only that many
	 * rows are refreshed.
	 */
	private void FileBrowserMenuGotoPage(int pagenum) {
		if (pagenum < 1) {
			pagenum = 1;
		} else if (pagenum > mudfFileBrowserMenu.TotalPages) {
			pagenum = mudfFileBrowserMenu.TotalPages;
		}
		// For example page 3 starts at record (3 - 1) * 5 = 10.
		int iQueryIndex = (pagenum - 1) * 5;

		mudfFileBrowserMenu.ItemsOnMenu = mUserSong.QueryUserSongRecord(
				mudfFileBrowserMenu.Record, iQueryIndex);

		for (int i = 0; i < mudfFileBrowserMenu.ItemsOnMenu; i++) {
			mudfFileBrowserMenu.ItemContent[i].SetFileRecord(
					mudfFileBrowserMenu.Record[i],
					mudfFileBrowserMenu.MenuPaint);
		}

		mudfFileBrowserMenu.CurrentPage = pagenum;
		// Yboundary caps vertical cursor movement; with 3 items the cursor stays in rows 0 to 2.
		mudfFileBrowserMenu.Yboundary = mudfFileBrowserMenu.ItemsOnMenu - 1;
	}

	/**
	 * Receives the target menu as a parameter, so one routine can page any menu built from user
	 * background videos; nodes are read one by one from a running index.
	 */
	private void UserBgVideoMenuGotoPage(int pagenum, KaraokeMenuInfo menu) {
		if (pagenum < 1) {
			pagenum = 1;
		} else if (pagenum > menu.TotalPages) {
			pagenum = menu.TotalPages;
		}
		int iQueryIndex = (pagenum - 1) * 5;
		UserBgVideoNode node;
		// With TotalItems 12, page 3 gives 12 - 10 = 2 rows, while page 1 gives 12, capped to 5
		// below.
		menu.ItemsOnMenu = menu.TotalItems - iQueryIndex;
		if (menu.ItemsOnMenu > 5)
			menu.ItemsOnMenu = 5;
		for (int i = 0; i < menu.ItemsOnMenu; i++) {
			node = mUserBackgroundVideo.GetUserBgVideoNode(iQueryIndex);
			// Stops filling as soon as no node exists at the running index.
			if (node == null)
				break;
			menu.Record[i].SongName = node.FileName;
			menu.Record[i].SourceID = node.SourceID;
			// The node's Default value is carried in the Vocal field of the record.
			menu.Record[i].Vocal = node.Default;
			menu.Record[i].FileName = node.AbsoluteFilePath;
			menu.ItemContent[i].SetUserBgVideoRecord(menu.Record[i],
					menu.MenuPaint);
			iQueryIndex++;
		}
		menu.CurrentPage = pagenum;
		menu.Yboundary = menu.ItemsOnMenu - 1;
	}

	/**
	 * Same paging as the file browser, but rows are set with SetUserRecordRecord and the menu is
	 * supplied by the caller.
	 */
	private void UserSongMenuGotoPage(int pagenum, KaraokeMenuInfo menu) {
		if (pagenum < 1) {
			pagenum = 1;
		} else if (pagenum > menu.TotalPages) {
			pagenum = menu.TotalPages;
		}
		int iQueryIndex = (pagenum - 1) * 5;

		menu.ItemsOnMenu = mUserSong.QueryUserSongRecord(menu.Record,
				iQueryIndex);

		for (int i = 0; i < menu.ItemsOnMenu; i++) {
			menu.ItemContent[i].SetUserRecordRecord(menu.Record[i],
					menu.MenuPaint);
		}
		menu.CurrentPage = pagenum;
		menu.Yboundary = menu.ItemsOnMenu - 1;
	}

	private void SongDataManagePackageFileListMenuGotoPage(int pagenum) {
		if (pagenum < 1) {
			pagenum = 1;
		} else if (pagenum > mudfSongDataManagePackageFileListMenu.TotalPages) {
			pagenum = mudfSongDataManagePackageFileListMenu.TotalPages;
		}

		int iQueryIndex = (pagenum - 1) * 5;

		mudfSongDataManagePackageFileListMenu.ItemsOnMenu = mudfSongDataManagePackageFileListMenu.TotalItems
				- iQueryIndex;
		if (mudfSongDataManagePackageFileListMenu.ItemsOnMenu > 5) {
			mudfSongDataManagePackageFileListMenu.ItemsOnMenu = 5;
		}
		for (int i = 0; i < mudfSongDataManagePackageFileListMenu.ItemsOnMenu; i++) {
			// Rows whose index runs past the list keep their earlier text, yet iQueryIndex still
			// advances.
			if (iQueryIndex < mSongDataManagePackageFileList.size()) {
				mudfSongDataManagePackageFileListMenu.ItemContent[i].SetupItem = mSongDataManagePackageFileList
						.get(iQueryIndex).Version;
				if (mSongDataManagePackageFileList.get(iQueryIndex).IsInstalled) {
					mudfSongDataManagePackageFileListMenu.ItemContent[i].SetupContent = "已灌歌";
				} else {
					// Rows are reused across pages, so the installed label must be cleared
					// explicitly.
					mudfSongDataManagePackageFileListMenu.ItemContent[i].SetupContent = "";
				}
			}
			iQueryIndex++;
		}
		mudfSongDataManagePackageFileListMenu.CurrentPage = pagenum;
		mudfSongDataManagePackageFileListMenu.Yboundary = mudfSongDataManagePackageFileListMenu.ItemsOnMenu - 1;
	}

	/**
	 * Cursor 27 submits the query, cursor 16 deletes the last symbol, and any other cursor appends
	 * the symbol at that index.
	 */
	private void KeyFunctionSelectPhoneticSymbolsMenu() {
		if (mudfPhoneticSymbolsMenu.CousorIndex == 27) {

			if (mPhoneticSymbolsSQLiteText.length() > 0) {
				mudfPhoneticSymbolsQueryModeMenu.Xindex = 0;
				mudfPhoneticSymbolsQueryModeMenu.Yindex = 0;
				mudfPhoneticSymbolsQueryModeMenu.CousorIndex = 0;
				mudfPhoneticSymbolsQueryModeMenu.FullDrawFlag = true;

				mPhoneticSymbolsQueryResult = -1;
				mudfCurrentMenu = mudfPhoneticSymbolsQueryModeMenu;
				mbDrawKaraokeMenu = true;
			} else {
				// Shown for 3000 ms; the current menu is left unchanged.
				DisplayMessage("請輸入查詢文字的注音首碼", 3000);
			}
		} else if (mudfPhoneticSymbolsMenu.CousorIndex == 16) {
			int iInputTextOriginalLength = mudfPhoneticSymbolsMenu.TitleString
					.length();
			if (iInputTextOriginalLength > 0) {
				// Display text and query text are both trimmed by one character so they stay
				// paired.
				mudfPhoneticSymbolsMenu.TitleString = mudfPhoneticSymbolsMenu.TitleString
						.substring(0, iInputTextOriginalLength - 1);
				iInputTextOriginalLength = mPhoneticSymbolsSQLiteText.length();
				mPhoneticSymbolsSQLiteText = mPhoneticSymbolsSQLiteText
						.substring(0, iInputTextOriginalLength - 1);
				mudfPhoneticSymbolsMenu.UpdateInputText = true;
				mbDrawKaraokeMenu = true;
			} else {
				DisplayMessage(mContext.getString(R.string.message_invalid_key),
						3000);
			}
		} else if (mudfPhoneticSymbolsMenu.TitleString.length() < 6) {
			// Appending happens only while the display text is shorter than 6 characters; at 6 the
			// key has no effect.
			mudfPhoneticSymbolsMenu.TitleString += mPhoneticSymbolsTable[mudfPhoneticSymbolsMenu.CousorIndex];
			mPhoneticSymbolsSQLiteText += mPhoneticSymbolsSQLiteTable[mudfPhoneticSymbolsMenu.CousorIndex];
			mudfPhoneticSymbolsMenu.UpdateInputText = true;
			// Moves the cursor onto the submit cell, index 27, so the next select runs the query.
			mudfPhoneticSymbolsMenu.Xindex = 5;
			mudfPhoneticSymbolsMenu.Yindex = 2;
			mudfPhoneticSymbolsMenu.CousorIndex = 27;
			mbDrawKaraokeMenu = true;
			mudfCurrentMenu.FullDrawFlag = true;
		}
	}

	/**
	 * Cursor 0 does nothing, 1 and 2 add to the playlist with the flag false or true, and 3 to 7
	 * add to favourite groups "1" to "5". Afterwards ReturnMenuID 6 goes back to the song list and
	 * 10 to the song number input; any other ID leaves mudfCurrentMenu as it is.
	 */
	private void KeyFunctionSelectSongListFunctionMenu() {
		switch (mudfSongListFunctionMenu.CousorIndex) {
		case 0:
			break;
		case 1:
			AddSongToPlaylistOfMenu(mudfSongListFunctionMenu.ReturnMenuID,
					false);
			break;
		case 2:
			AddSongToPlaylistOfMenu(mudfSongListFunctionMenu.ReturnMenuID, true);
			break;
		case 3:
			AddSongToMyFavoriteOfMenu(mudfSongListFunctionMenu.ReturnMenuID,
					"1");
			break;
		case 4:
			AddSongToMyFavoriteOfMenu(mudfSongListFunctionMenu.ReturnMenuID,
					"2");
			break;
		case 5:
			AddSongToMyFavoriteOfMenu(mudfSongListFunctionMenu.ReturnMenuID,
					"3");
			break;
		case 6:
			AddSongToMyFavoriteOfMenu(mudfSongListFunctionMenu.ReturnMenuID,
					"4");
			break;
		case 7:
			AddSongToMyFavoriteOfMenu(mudfSongListFunctionMenu.ReturnMenuID,
					"5");
			break;
		}

		switch (mudfSongListFunctionMenu.ReturnMenuID) {
		case 6:
			mudfCurrentMenu = mudfSongListMenu;
			mudfCurrentMenu.FullDrawFlag = true;
			mbDrawKaraokeMenu = true;
			break;
		case 10:
			mudfCurrentMenu = mudfSongNoInputMenu;
			mudfCurrentMenu.FullDrawFlag = true;
			mbDrawKaraokeMenu = true;
			break;
		}
	}

	/**
	 * Playlist options always use menu ID 6, the song list. Case 3 deletes the favourite without
	 * switching or redrawing here.
	 */
	private void KeyFunctionSelectMyFavorityFunctionMenu() {
		switch (mudfMyFavorityFunctionMenu.CousorIndex) {
		case 0:
			mudfCurrentMenu = mudfSongListMenu;
			mudfCurrentMenu.FullDrawFlag = true;
			mbDrawKaraokeMenu = true;
			break;
		case 1:
			AddSongToPlaylistOfMenu(6, false);
			mudfCurrentMenu = mudfSongListMenu;
			mudfCurrentMenu.FullDrawFlag = true;
			mbDrawKaraokeMenu = true;
			break;
		case 2:
			AddSongToPlaylistOfMenu(6, true);
			mudfCurrentMenu = mudfSongListMenu;
			mudfCurrentMenu.FullDrawFlag = true;
			mbDrawKaraokeMenu = true;
			break;
		case 3:
			DeleteSongFromUserFavorite();
			break;
		// An unexpected cursor still returns to the song list, so the user is not left stranded,
		// and an error is logged.
		default:
			mudfCurrentMenu = mudfSongListMenu;
			mudfCurrentMenu.FullDrawFlag = true;
			mbDrawKaraokeMenu = true;
			LOGCAT.ERR(
					"KaraokeMenu",
					"KeyFunctionSelectMyFavorityFunctionMenu() Fault,mudfMyFavorityFunctionMenu.CousorIndex is Invalid!");
		}
	}

	/**
	 * Only cursors 1 and 2 add the highlighted record, with flag false or true; every path ends
	 * back on the file browser with a full redraw.
	 */
	private void KeyFunctionSelectFileBrowserFunctionMenu() {
		SongRecord tmpSongRecord;
		switch (mudfFileBrowserFunctionMenu.CousorIndex) {
		case 1:
			if ((mudfFileBrowserMenu.CousorIndex > -1)
					&& (mudfFileBrowserMenu.CousorIndex < mudfFileBrowserMenu.Record.length)) {
				tmpSongRecord = mudfFileBrowserMenu.Record[mudfFileBrowserMenu.CousorIndex];
				// Records with SourceID "u" are labelled with number, name and singer; all others
				// get a fixed prefix followed by the song name.
				if (tmpSongRecord.SourceID.compareTo("u") == 0) {
					AddSongToPlaylistBySongRecord(
							tmpSongRecord,
							tmpSongRecord.No + " , " + tmpSongRecord.SongName
									+ " " + tmpSongRecord.Singer, false);
				} else {
					AddSongToPlaylistBySongRecord(tmpSongRecord, "自建歌曲 "
							+ tmpSongRecord.SongName, false);
				}
			}
			break;
		case 2:
			if ((mudfFileBrowserMenu.CousorIndex > -1)
					&& (mudfFileBrowserMenu.CousorIndex < mudfFileBrowserMenu.Record.length)) {
				tmpSongRecord = mudfFileBrowserMenu.Record[mudfFileBrowserMenu.CousorIndex];
				if (tmpSongRecord.SourceID.compareTo("u") == 0) {
					AddSongToPlaylistBySongRecord(
							tmpSongRecord,
							tmpSongRecord.No + " , " + tmpSongRecord.SongName
									+ " " + tmpSongRecord.Singer, true);
				} else {
					AddSongToPlaylistBySongRecord(tmpSongRecord, "自建歌曲 "
							+ tmpSongRecord.SongName, true);
				}
			}
			break;
		}
		mudfCurrentMenu = mudfFileBrowserMenu;
		mudfCurrentMenu.FullDrawFlag = true;
		mbDrawKaraokeMenu = true;
	}
}

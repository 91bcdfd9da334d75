/*
 * A SurfaceView-based karaoke menu screen that keeps one KaraokeMenuInfo per menu page and moves
 * focus between them by reassigning mudfCurrentMenu. The update methods read a list size from the
 * play list, user songs or background videos, split it into pages of five, load the page's rows
 * and set page-up/page-down flags. None of them draws anything: they raise the volatile flags
 * mbDrawKaraokeMenu or mbDrawSamplifyPlayList. A separate dialog edits the vendor database URL and
 * a four-digit password, storing both through SaveVenderOnlineSongData.
 */
package com.Pelrotix.Pelrotix.ui.menu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.player.NetworkClass;
import com.Pelrotix.Pelrotix.player.PlayListClass;
import com.Pelrotix.Pelrotix.player.UserBackgroundVideoClass;
import com.Pelrotix.Pelrotix.storage.StorageDevInfo;

/**
 * As SurfaceHolder.Callback and Runnable the view can take surface events and act as a thread
 * body, so menu state written here may be read from another thread.
 */
public class KaraokeMenu extends SurfaceView implements SurfaceHolder.Callback, Runnable
{
	/**
	 * Changed only through the vendor dialog below; each accepted change is followed by
	 * SaveVenderOnlineSongData.
	 */
	private String mVenderOnlineDatabaseURL;
	private String mVenderOnlineSongManagePassword;
	/**
	 * Set to true by the update and enter/leave methods to ask for a redraw; volatile so that a
	 * write on one thread is seen by another.
	 */
	private volatile boolean mbDrawKaraokeMenu;
	private volatile boolean mbDrawSamplifyPlayList;
	/**
	 * Points at whichever menu object below has focus; reassigning it is how focus moves between
	 * menus.
	 */
	private KaraokeMenuInfo mudfCurrentMenu;
	private KaraokeMenuInfo mudfFileBrowserMenu;
	private KaraokeMenuInfo mudfKaraokeMainMenu;
	private KaraokeMenuInfo mudfMyFavorityMenu;
	private KaraokeMenuInfo mudfPhoneticSymbolsMenu;
	/**
	 * The play-list overlay; it is redrawn under its own flag and records in ReturnMenuID which
	 * menu to go back to.
	 */
	private KaraokeMenuInfo mudfSimplifyPlayListMenu;
	private KaraokeMenuInfo mudfSingerListChorusMenu;
	private KaraokeMenuInfo mudfSingerListPersonalMenu;
	private KaraokeMenuInfo mudfSingerMenu;
	private KaraokeMenuInfo mudfSongListMenu;
	private KaraokeMenuInfo mudfSongNameLengthMenu;
	private KaraokeMenuInfo mudfSongNoInputMenu;
	private KaraokeMenuInfo mudfUserBgVideoManageMenu;
	private KaraokeMenuInfo mudfUserSongManageMenu;
	public UserSongClass mUserSong = null;
	private NetworkClass mNetworkFunction = null;
	private PlayListClass mPlayList = null;
	private UserBackgroundVideoClass mUserBackgroundVideo = null;
	private StorageDevInfo mStorageDeviceHD1 = null;
	/**
	 * Passed to ReflashUserImportSong on every user-song refresh.
	 */
	private boolean mUserLockSongFlag = true;
	private Dialog mVenderOnlineSongManageDiglog = null;
	/**
	 * Shared by both input sub-dialogs: each button click replaces it, and the confirm handler
	 * reads whichever instance is current when it is pressed.
	 */
	private EditText mEditTextOfVenderInputDialog = null;
	private Context mContext;

	/**
	 * Builds a new non-cancelable dialog on every call, so it closes only through its exit button;
	 * the URL and password buttons each open their own AlertDialog on top of it.
	 */
	private void EnterVenderServerUrlMenu()
	{
		Log.v("PELROTIX", "EnterVenderServerUrlMenu()");

		mVenderOnlineSongManageDiglog = new Dialog(mContext,R.style.VenderOnlineSongManageDialog);
		mVenderOnlineSongManageDiglog.setContentView(R.layout.vender_online_song_manage_dialog);
		mVenderOnlineSongManageDiglog.setCancelable(false);

		TextView mtextVenderOnlineSongManageDialogUrlContent = (TextView)mVenderOnlineSongManageDiglog.findViewById(R.id.textVenderOnlineSongManageDialogUrlContent);
		// A null or empty URL shows placeholder text instead of a blank field.
		if((mVenderOnlineDatabaseURL == null) || (mVenderOnlineDatabaseURL.length() == 0))
			mtextVenderOnlineSongManageDialogUrlContent.setText("未設置資料庫位址");
		else
			mtextVenderOnlineSongManageDialogUrlContent.setText(mVenderOnlineDatabaseURL);

		Button mbuttonVenderOnlineSongManageDialogModifyServerURL = (Button)mVenderOnlineSongManageDiglog.findViewById(R.id.buttonVenderOnlineSongManageDialogModifyServerURL);
		mbuttonVenderOnlineSongManageDialogModifyServerURL.setOnClickListener(new Button.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// A fresh EditText is built per click, because an EditText already attached to an
				// earlier AlertDialog cannot be given to a new one: a View can have only one
				// parent.
				mEditTextOfVenderInputDialog = new EditText(mContext);
				mEditTextOfVenderInputDialog.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
				mEditTextOfVenderInputDialog.setTextSize(32);
				mEditTextOfVenderInputDialog.setTextColor(0xFF8200C3);
				mEditTextOfVenderInputDialog.setWidth(800);
				AlertDialog.Builder mAlertDialogBuilder = new AlertDialog.Builder(mContext);
				mAlertDialogBuilder.setTitle("資料庫位址");
				mAlertDialogBuilder.setView(mEditTextOfVenderInputDialog);
				mAlertDialogBuilder.setCancelable(false);
				mAlertDialogBuilder.setPositiveButton("確認", new android.content.DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						// The URL label is looked up again from the outer dialog so the new value
						// appears there without reopening it.
						TextView mtextVenderOnlineSongManageDialogUrlContent = (TextView)mVenderOnlineSongManageDiglog.findViewById(R.id.textVenderOnlineSongManageDialogUrlContent);
						String mTempString = mEditTextOfVenderInputDialog.getText().toString();
						// Only text that IsValidURL accepts is stored and saved; otherwise the old
						// URL and label are kept. This needs mNetworkFunction to be set.
						if(mNetworkFunction.IsValidURL(mTempString))
						{
							mtextVenderOnlineSongManageDialogUrlContent.setText(mEditTextOfVenderInputDialog.getText());
							mVenderOnlineDatabaseURL = mEditTextOfVenderInputDialog.getText().toString();
							SaveVenderOnlineSongData();
							DisplayMessage("資料庫位址設定成功", 3000);
						}
						else
							DisplayMessage("無效資料庫位址", 3000);
						// Dismissed whether or not the input was accepted.
						dialog.dismiss();
					}
				});

				mAlertDialogBuilder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						dialog.dismiss();
					}
				});

				mAlertDialogBuilder.show();
			}
		});

		Button mbuttonVenderOnlineSongManageDialogModifyPassword = (Button)mVenderOnlineSongManageDiglog.findViewById(R.id.buttonVenderOnlineSongManageDialogModifyPassword);
		mbuttonVenderOnlineSongManageDialogModifyPassword.setOnClickListener(new Button.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				mEditTextOfVenderInputDialog = new EditText(mContext);
				// Digits only, and the length filter caps input at four characters; together with
				// the exact-length check below, only four-digit entries are kept.
				mEditTextOfVenderInputDialog.setInputType(InputType.TYPE_CLASS_NUMBER);
				mEditTextOfVenderInputDialog.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
				mEditTextOfVenderInputDialog.setTextSize(32);
				mEditTextOfVenderInputDialog.setTextColor(0xFF8200C3);
				mEditTextOfVenderInputDialog.setHint("原密碼:"+mVenderOnlineSongManagePassword);
				AlertDialog.Builder mAlertDialogBuilder = new AlertDialog.Builder(mContext);
				mAlertDialogBuilder.setTitle("輸入新密碼");
				mAlertDialogBuilder.setView(mEditTextOfVenderInputDialog);
				mAlertDialogBuilder.setCancelable(false);
				mAlertDialogBuilder.setPositiveButton("確認", new android.content.DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						String mTempString = mEditTextOfVenderInputDialog.getText().toString();
						// Exactly four characters are required, so "12" is rejected and the old
						// password stays, while "0123" is accepted.
						if(mTempString.length() == 4)
						{
							mVenderOnlineSongManagePassword = mTempString;
							SaveVenderOnlineSongData();
							DisplayMessage("密碼設定成功", 3000);
						}
						else
							DisplayMessage("無效輸入密碼", 3000);
						dialog.dismiss();
					}
				});

				mAlertDialogBuilder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						dialog.dismiss();
					}
				});

				mAlertDialogBuilder.show();
			}
		});

		Button mbuttonVenderOnlineSongManageDialogExit = (Button)mVenderOnlineSongManageDiglog.findViewById(R.id.buttonVenderOnlineSongManageDialogExit);
		mbuttonVenderOnlineSongManageDialogExit.setOnClickListener(new Button.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Clearing the shared field drops the last input view before the outer dialog
				// closes.
				mEditTextOfVenderInputDialog = null;
				mVenderOnlineSongManageDiglog.dismiss();
			}
		});

		mVenderOnlineSongManageDiglog.show();
	}

	/**
	 * Clamps vPageNo into 1..TotalPages. With 12 items (3 pages), page 3 starts at index 10,
	 * GetListRecord fills Record with 2 rows and returns 2, and Yboundary becomes 1. An input of 0
	 * becomes page 1, start 0.
	 */
	private void SamplifyPlayListMenuGotoPage(int vPageNo)
	{
		int mStartNumber;

		if(vPageNo < 1)
			vPageNo = 1;
		else if(vPageNo > mudfSimplifyPlayListMenu.TotalPages)
			vPageNo = mudfSimplifyPlayListMenu.TotalPages;
		mStartNumber = (vPageNo - 1) * 5;
		mudfSimplifyPlayListMenu.ItemsOnMenu = mPlayList.GetListRecord(mudfSimplifyPlayListMenu.Record, mStartNumber);
		mudfSimplifyPlayListMenu.CurrentPage = vPageNo;
		mudfSimplifyPlayListMenu.Yboundary = mudfSimplifyPlayListMenu.ItemsOnMenu - 1;
	}

	// vType: 0 = first page, 1 = last page, otherwise stay on the current page
	public void UpdateSamplifyPlayListMenu(int vType)
	{
		// Pages are the ceiling of items divided by five: 12 items give 12/5 = 2 with remainder 2,
		// so 3 pages.
		mudfSimplifyPlayListMenu.TotalItems = mPlayList.Size();
		if(mudfSimplifyPlayListMenu.TotalItems > 0)
		{
			mudfSimplifyPlayListMenu.TotalPages = mudfSimplifyPlayListMenu.TotalItems / 5;
			if((mudfSimplifyPlayListMenu.TotalItems % 5) != 0)
				mudfSimplifyPlayListMenu.TotalPages++;

			switch(vType)
			{
				case 0:
					SamplifyPlayListMenuGotoPage(1);
					break;
				case 1:
					SamplifyPlayListMenuGotoPage(mudfSimplifyPlayListMenu.TotalPages);
					break;
				default:
					// Keeps the current page, but GotoPage clamps it: if the list shrinks from 12
					// to 9 items while on page 3, the view moves to page 2.
					SamplifyPlayListMenuGotoPage(mudfSimplifyPlayListMenu.CurrentPage);
			}
		}
		else
		{
			mudfSimplifyPlayListMenu.CurrentPage = 0;
			mudfSimplifyPlayListMenu.TotalPages = 0;
			mudfSimplifyPlayListMenu.PageUpFlag = false;
			mudfSimplifyPlayListMenu.PageDownFlag = false;
			mudfSimplifyPlayListMenu.ItemsOnMenu = 0;
		}

		// On page 1 of several only page-down is offered, on the last page only page-up, and in
		// between both. A single page or an empty list offers neither.
		if(mudfSimplifyPlayListMenu.TotalPages > 1)
		{
			if(mudfSimplifyPlayListMenu.CurrentPage == 1)
			{
				mudfSimplifyPlayListMenu.PageUpFlag = false;
				mudfSimplifyPlayListMenu.PageDownFlag = true;
			}
			else if(mudfSimplifyPlayListMenu.CurrentPage == mudfSimplifyPlayListMenu.TotalPages)
			{
				mudfSimplifyPlayListMenu.PageUpFlag = true;
				mudfSimplifyPlayListMenu.PageDownFlag = false;
			}
			else
			{
				mudfSimplifyPlayListMenu.PageUpFlag = true;
				mudfSimplifyPlayListMenu.PageDownFlag = true;
			}
		}
		else
		{
			mudfSimplifyPlayListMenu.PageUpFlag = false;
			mudfSimplifyPlayListMenu.PageDownFlag = false;
		}

		// Asks for a full redraw of the overlay through its own flag, separate from the main menu
		// flag.
		mudfSimplifyPlayListMenu.FullDrawFlag = true;
		mbDrawSamplifyPlayList = true;
	}

	/**
	 * Lists videos under the HD1 device path when one is known, otherwise passes null to
	 * ListUserBgVideo.
	 */
	private void UpdateUserBgVideoManageMenu()
	{
		if(mStorageDeviceHD1 != null)
			mudfUserBgVideoManageMenu.TotalItems = mUserBackgroundVideo.ListUserBgVideo(mStorageDeviceHD1.GetPath());
		else
			mudfUserBgVideoManageMenu.TotalItems = mUserBackgroundVideo.ListUserBgVideo(null);
		if(mudfUserBgVideoManageMenu.TotalItems > 0)
		{
			mudfUserBgVideoManageMenu.TotalPages = mudfUserBgVideoManageMenu.TotalItems / 5;
			if((mudfUserBgVideoManageMenu.TotalItems % 5) != 0)
				mudfUserBgVideoManageMenu.TotalPages++;

			UserBgVideoMenuGotoPage(mudfUserBgVideoManageMenu.CurrentPage, mudfUserBgVideoManageMenu);
			// If the cursor's absolute position (page-1)*5+cursor falls past the end, for example
			// page 2, cursor 4 gives index 9 with only 8 items, the row index snaps to Yboundary
			// as left by UserBgVideoMenuGotoPage.
			if(((mudfUserBgVideoManageMenu.CurrentPage - 1) * 5 + mudfUserBgVideoManageMenu.CousorIndex) >= mudfUserBgVideoManageMenu.TotalItems)
			{
				mudfUserBgVideoManageMenu.Yindex = mudfUserBgVideoManageMenu.Yboundary;
			}
			// The cursor always follows the row index, including after the snap above.
			mudfUserBgVideoManageMenu.CousorIndex = mudfUserBgVideoManageMenu.Yindex;

			if(mudfUserBgVideoManageMenu.TotalPages > 1)
			{
				if(mudfUserBgVideoManageMenu.CurrentPage == 1)
				{
					mudfUserBgVideoManageMenu.PageUpFlag = false;
					mudfUserBgVideoManageMenu.PageDownFlag = true;
				}
				else if(mudfUserBgVideoManageMenu.CurrentPage == mudfUserBgVideoManageMenu.TotalPages)
				{
					mudfUserBgVideoManageMenu.PageUpFlag = true;
					mudfUserBgVideoManageMenu.PageDownFlag = false;
				}
				else
				{
					mudfUserBgVideoManageMenu.PageUpFlag = true;
					mudfUserBgVideoManageMenu.PageDownFlag = true;
				}
			}
			else
			{
				mudfUserBgVideoManageMenu.PageUpFlag = false;
				mudfUserBgVideoManageMenu.PageDownFlag = false;
			}
		}
		else
		{
			// An empty list resets all paging and cursor fields so nothing points at a row that no
			// longer exists.
			mudfUserBgVideoManageMenu.Xboundary = 0;
			mudfUserBgVideoManageMenu.Yboundary = 0;
			mudfUserBgVideoManageMenu.CousorIndex = 0;
			mudfUserBgVideoManageMenu.ItemsOnMenu = 0;
			mudfUserBgVideoManageMenu.CurrentPage = 0;
			mudfUserBgVideoManageMenu.TotalPages = 0;
			mudfUserBgVideoManageMenu.PageUpFlag = false;
			mudfUserBgVideoManageMenu.PageDownFlag = false;
		}

		mudfUserBgVideoManageMenu.FullDrawFlag = true;
		// Refreshing makes this menu current and requests a redraw.
		mudfCurrentMenu = mudfUserBgVideoManageMenu;
		mbDrawKaraokeMenu = true;
	}

	/**
	 * Reloads user-imported songs with the lock flag, repages them and always returns the cursor
	 * to the top row.
	 */
	private void UpdateUserSongManageMenu()
	{
		mudfUserSongManageMenu.TotalItems = mUserSong.ReflashUserImportSong(mUserLockSongFlag);
		if(mudfUserSongManageMenu.TotalItems > 0)
		{
			mudfUserSongManageMenu.TotalPages = mudfUserSongManageMenu.TotalItems / 5;
			if((mudfUserSongManageMenu.TotalItems % 5) != 0)
				mudfUserSongManageMenu.TotalPages++;

			// The flags are set as if on page 1 (down only) whatever page UserSongMenuGotoPage is
			// asked for next.
			if(mudfUserSongManageMenu.TotalPages > 1)
			{
				mudfUserSongManageMenu.PageUpFlag = false;
				mudfUserSongManageMenu.PageDownFlag = true;
			}
			else
			{
				mudfUserSongManageMenu.PageUpFlag = false;
				mudfUserSongManageMenu.PageDownFlag = false;
			}

			UserSongMenuGotoPage(mudfUserSongManageMenu.CurrentPage, mudfUserSongManageMenu);
		}
		else
		{
			mudfUserSongManageMenu.Yboundary = 0;
			mudfUserSongManageMenu.CurrentPage = 0;
			mudfUserSongManageMenu.TotalPages = 0;
			mudfUserSongManageMenu.PageUpFlag = false;
			mudfUserSongManageMenu.PageDownFlag = false;
			mudfUserSongManageMenu.ItemsOnMenu = 0;
		}

		// The cursor is reset after every refresh, both when the list is empty and when it is not.
		mudfUserSongManageMenu.Xindex = 0;
		mudfUserSongManageMenu.Yindex = 0;
		mudfUserSongManageMenu.CousorIndex = 0;
		mudfUserSongManageMenu.FullDrawFlag = true;
		mudfCurrentMenu = mudfUserSongManageMenu;
		mbDrawKaraokeMenu = true;
	}

	/**
	 * Does nothing when already on page 1. TotalPages is not recomputed here, so it relies on the
	 * last UpdateSamplifyPlayListMenu.
	 */
	private void SamplifyPlayListMenuGoto1thPage()
	{
		if(mudfSimplifyPlayListMenu.CurrentPage != 1)
		{
			// Start index 0 loads the first five entries; Yboundary is the last loaded row.
			mudfSimplifyPlayListMenu.ItemsOnMenu = mPlayList.GetListRecord(mudfSimplifyPlayListMenu.Record, 0);
			mudfSimplifyPlayListMenu.CurrentPage = 1;
			mudfSimplifyPlayListMenu.Yboundary = mudfSimplifyPlayListMenu.ItemsOnMenu - 1;

			if(mudfSimplifyPlayListMenu.TotalPages > 1)
			{
				mudfSimplifyPlayListMenu.PageUpFlag = false;
				mudfSimplifyPlayListMenu.PageDownFlag = true;
			}
		}
	}

	/**
	 * Opens the overlay only when the play list has entries. The menu underneath loses focus and
	 * is redrawn without a full redraw.
	 */
	private void EnterSamplifyPlayListMenu()
	{
		if(mPlayList.Size() > 0)
		{
			mudfCurrentMenu.FullDrawFlag = false;
			mudfCurrentMenu.IsFocus = false;
			mbDrawKaraokeMenu = true;
			mudfSimplifyPlayListMenu.Xindex = 0;
			mudfSimplifyPlayListMenu.Yindex = 0;
			mudfSimplifyPlayListMenu.CousorIndex = 0;
			mudfSimplifyPlayListMenu.IsFocus = true;
			// Must be read before mudfCurrentMenu is replaced on the next line, or the overlay
			// would record itself as its return target.
			mudfSimplifyPlayListMenu.ReturnMenuID = mudfCurrentMenu.MenuID;
			mudfCurrentMenu = mudfSimplifyPlayListMenu;
			// Type 0 loads the first page and sets the page flags and the overlay draw flag.
			UpdateSamplifyPlayListMenu(0);
		}
	}

	// Returns focus to the menu the play list was opened from
	private void LeaveSamplifyPlayListMenu(boolean vFullDrawFlag)
	{
		mudfSimplifyPlayListMenu.IsFocus = false;
		// The overlay is redrawn once more so that it shows without focus.
		mbDrawSamplifyPlayList = true;
		// IDs 1 to 10 each map to one menu, which regains focus and becomes current. vFullDrawFlag
		// chooses whether that menu is fully redrawn. Any other ID changes nothing further.
		switch(mudfSimplifyPlayListMenu.ReturnMenuID)
		{
			case 1:
				mudfKaraokeMainMenu.IsFocus = true;
				mudfKaraokeMainMenu.FullDrawFlag = vFullDrawFlag;
				mudfCurrentMenu = mudfKaraokeMainMenu;
				mbDrawKaraokeMenu = true;
				break;
			case 2:
				mudfSongNameLengthMenu.IsFocus = true;
				mudfSongNameLengthMenu.FullDrawFlag = vFullDrawFlag;
				mudfCurrentMenu = mudfSongNameLengthMenu;
				mbDrawKaraokeMenu = true;
				break;
			case 3:
				mudfSingerMenu.IsFocus = true;
				mudfSingerMenu.FullDrawFlag = vFullDrawFlag;
				mudfCurrentMenu = mudfSingerMenu;
				mbDrawKaraokeMenu = true;
				break;
			case 4:
				mudfMyFavorityMenu.IsFocus = true;
				mudfMyFavorityMenu.FullDrawFlag = vFullDrawFlag;
				mudfCurrentMenu = mudfMyFavorityMenu;
				mbDrawKaraokeMenu = true;
				break;
			case 5:
				mudfPhoneticSymbolsMenu.IsFocus = true;
				mudfPhoneticSymbolsMenu.FullDrawFlag = vFullDrawFlag;
				mudfCurrentMenu = mudfPhoneticSymbolsMenu;
				mbDrawKaraokeMenu = true;
				break;
			case 6:
				mudfSongListMenu.IsFocus = true;
				mudfSongListMenu.FullDrawFlag = vFullDrawFlag;
				mudfCurrentMenu = mudfSongListMenu;
				mbDrawKaraokeMenu = true;
				break;
			case 7:
				mudfFileBrowserMenu.IsFocus = true;
				mudfFileBrowserMenu.FullDrawFlag = vFullDrawFlag;
				mudfCurrentMenu = mudfFileBrowserMenu;
				mbDrawKaraokeMenu = true;
				break;
			case 8:
				mudfSingerListPersonalMenu.IsFocus = true;
				mudfSingerListPersonalMenu.FullDrawFlag = vFullDrawFlag;
				mudfCurrentMenu = mudfSingerListPersonalMenu;
				mbDrawKaraokeMenu = true;
				break;
			case 9:
				mudfSingerListChorusMenu.IsFocus = true;
				mudfSingerListChorusMenu.FullDrawFlag = vFullDrawFlag;
				mudfCurrentMenu = mudfSingerListChorusMenu;
				mbDrawKaraokeMenu = true;
				break;
			case 10:
				mudfSongNoInputMenu.IsFocus = true;
				mudfSongNoInputMenu.FullDrawFlag = vFullDrawFlag;
				mudfCurrentMenu = mudfSongNoInputMenu;
				mbDrawKaraokeMenu = true;
				break;
			default:
				break;
		}
	}

}

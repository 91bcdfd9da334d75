/*
 * Turns Down and Left key presses into cursor, page and value changes on a set of karaoke menus
 * shown on a SurfaceView. Each handler checks states in a fixed order: song data package
 * management, a pending advertising picture, menu readiness, an ended speech input, and whether a
 * menu is on. After that it branches on the current menu's MenuID. Handlers never draw; they edit
 * KaraokeMenuInfo fields and raise flags such as mbDrawKaraokeMenu or mbReflashSurfaceView for the
 * drawing side to read. Setup value changes are stored in SetupClass and passed on through the
 * UpdateVFDfunction and PlayControlFunction callbacks when these are set.
 */
package com.Pelrotix.Pelrotix.ui.menu;
import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.Pelrotix.Pelrotix.LOGCAT;
import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.database.SongRecord;
import com.Pelrotix.Pelrotix.player.KFManageClass;
import com.Pelrotix.Pelrotix.player.PlayListClass;
import com.Pelrotix.Pelrotix.player.SetupClass;
import java.util.List;

public class KaraokeMenu extends SurfaceView implements SurfaceHolder.Callback, Runnable {

	/**
	 * The setup branch of KeyLeft reads page and cursor from this object, not from
	 * mudfCurrentMenu, to find the setup item.
	 */
	private KaraokeMenuInfo mudfSetupMenu;
	private KaraokeMenuInfo mudfNotPlayingFunctionMenu;
	private KaraokeMenuInfo mudfSongDataManageMessageMenu;
	private KaraokeMenuInfo mudfSongDataManagePackageFileListMenu;
	private KaraokeMenuInfo mudfSpeechInputMenu;
	/**
	 * Menu that receives key input; handlers branch on its MenuID and keep CousorIndex as the flat
	 * cell number (Xboundary + 1) * Yindex + Xindex.
	 */
	private KaraokeMenuInfo mudfCurrentMenu;

	/**
	 * While true, Down acts only on the package file list and Left only on the message menu, and
	 * every other check is skipped.
	 */
	private boolean mbfIsSongDataManageFunctionRun;

	private boolean mbDrawBackgroung;
	/**
	 * volatile makes writes made by the key handlers visible to any other thread that reads these
	 * flags.
	 */
	private volatile boolean mbMenuOn;
	private volatile boolean mbDrawKaraokeMenu;
	private volatile boolean mbfIsActive;
	private volatile boolean mbDrawSamplifyPlayList;

	private volatile boolean mbReflashSurfaceView;
	/**
	 * While set, the next Down or Left key only clears it and does nothing else.
	 */
	private volatile boolean mbNewSongAdvertisingPictureFlag;

	private Context mContext;

	/**
	 * Either callback may be null; every call through them here is guarded.
	 */
	UpdateVFDfunction mVFDfunc = null;
	PlayControlFunction mPlayFunction = null;

	private PlayListClass mPlayList = null;
	private SetupClass mSetupData = null;
	List<KFManageClass.SongDataManagePackageFileInfo> mSongDataManagePackageFileList = null;

	/**
	 * Starts at -1; a value of 0 makes Down and Left in menu 19 show a requery message instead of
	 * moving.
	 */
	private int mPhoneticSymbolsQueryResult = -1;

	/**
	 * The setup branch calls SetMicVolume, SetSurroundMode, SetSoundMode and BuzzerSwitch after a
	 * value changes.
	 */
	public interface UpdateVFDfunction {
		public void SetDefault(int MicEchoLevel, int MicVolumeLevel, int SurroundMode, int VideoVolume, int BuzzerState, boolean SlienceFlag);
		public void SetMicVolume(int value);
		public void SetSurroundMode(int value);
		public void SetSoundMode(int value);
		public void BuzzerSwitch(boolean action);
		public void DisplayUserInputSongNo(String CharBuffer);
		public void DisplayUserOrderSongNo(String CharBuffer);
		public void UpdatePlayListSize(int list_size);
		public String GetMidiFirmwareVersion();
		public boolean UpdateMidiFirmware(String FirmwareFullName);
	}
	/**
	 * Of these, the setup branch uses only SetSongVolume and SetVideoVolume.
	 */
	public interface PlayControlFunction {
		public void StartPlay();
		public void SetSongVolume(int value);
		public void SetVideoVolume(int value);
		public void SpeechRecognizerSearch();
		public void SoftwareRemoteControlFunction(int mode);
		public void PlayUserBgVideo(String boot_file);
		public void ExitApp();
		public void UpdateAPP();
		public void UpdateWifiPlaylist();
		public void BuyProduct();
		public void UseScratchCard();
		public void ExtractorYtUrl(SongRecord info);
	}

	public void KeyDown() {
		// Package file list: the cursor moves down within the page up to Yboundary, then pages
		// forward five files at a time; nothing happens unless FullDrawFlag is set, and no redraw
		// flag is raised here.
		if(mbfIsSongDataManageFunctionRun) {
			KaraokeMenuInfo fileListMenu = mudfSongDataManagePackageFileListMenu;
			if(fileListMenu.FullDrawFlag) {
				int tempIndex = fileListMenu.CousorIndex + 1;
				if(tempIndex <= fileListMenu.Yboundary) {
					fileListMenu.CousorIndex = tempIndex;
				} else if(fileListMenu.CurrentPage + 1 <= fileListMenu.TotalPages) {
					// move to the next page of package files
					fileListMenu.CurrentPage += 1;
					// For example, with 12 files, moving to page 3 gives FileIndex 10, ItemsOnMenu
					// 2 and Yboundary 1.
					int FileIndex = (fileListMenu.CurrentPage - 1) * 5;
					fileListMenu.ItemsOnMenu = fileListMenu.TotalItems - FileIndex;
					if(fileListMenu.ItemsOnMenu > 5)
						fileListMenu.ItemsOnMenu = 5;
					fileListMenu.Yboundary = fileListMenu.ItemsOnMenu - 1;

					for(int y = 0; y < fileListMenu.ItemsOnMenu; y++, FileIndex++) {
						if(FileIndex < fileListMenu.TotalItems) {
							fileListMenu.ItemContent[y].SetupItem = mSongDataManagePackageFileList.get(FileIndex).Version;
							// Installed packages show a fixed marker string in the content column;
							// the others show a blank.
							if(mSongDataManagePackageFileList.get(FileIndex).IsInstalled)
								fileListMenu.ItemContent[y].SetupContent = "\u5df2\u704c\u6b4c";
							else
								fileListMenu.ItemContent[y].SetupContent = "";
						}
					}
					// The cursor goes to the top row of the new page; on the last page with the
					// cursor on the last row, the key changes nothing.
					fileListMenu.CousorIndex = 0;
				}

				// Page arrows: only down on the first page, only up on the last, both in between,
				// and none when there is a single page.
				if(fileListMenu.TotalPages > 1) {
					if(fileListMenu.CurrentPage == 1) {
						fileListMenu.PageUpFlag = false;
						fileListMenu.PageDownFlag = true;
					} else if(fileListMenu.CurrentPage == fileListMenu.TotalPages) {
						fileListMenu.PageUpFlag = true;
						fileListMenu.PageDownFlag = false;
					} else {
						fileListMenu.PageUpFlag = true;
						fileListMenu.PageDownFlag = true;
					}
				} else {
					fileListMenu.PageUpFlag = false;
					fileListMenu.PageDownFlag = false;
				}
			}
			return;
		}

		if (mbNewSongAdvertisingPictureFlag) {
			mbNewSongAdvertisingPictureFlag = false;
			return;
		}

		if (!mbfIsActive) {
			LOGCAT.ERR("KaraokeMenu", "KeyDown", "UI Menu Not Ready!!");
			return;
		}

		// A finished speech input overlay takes the key only to close itself.
		if (IsSpeechRecognizeEnd() && mudfSpeechInputMenu.IsFocus) {
			SpeechInputMenuTurnOFF();
			return;
		}

		if (mbMenuOn == false)
			return;

		// Menu 5 grid: Down wraps from the last row to row 0, and any landing on cells 2, 3, 5, 6
		// or 38 is moved to row 1 in the same column. For example, with Xboundary 4 and Xindex 2,
		// wrapping to row 0 gives cell 2, so the cursor goes to 5 + 2 = 7.
		if (mudfCurrentMenu.MenuID == 5) {
			int tempIndex = mudfCurrentMenu.Yindex + 1;
			if (tempIndex > mudfCurrentMenu.Yboundary)
				tempIndex = 0;

			int temp = (mudfCurrentMenu.Xboundary + 1) * tempIndex + mudfCurrentMenu.Xindex;
			if (temp == 2 || temp == 3 || temp == 5 || temp == 6 || temp == 38) {
				tempIndex = 1;
				temp = (mudfCurrentMenu.Xboundary + 1) + mudfCurrentMenu.Xindex;
			}
			mudfCurrentMenu.CousorIndex = temp;
			mudfCurrentMenu.Yindex = tempIndex;

			mbDrawKaraokeMenu = true;
			mudfCurrentMenu.FullDrawFlag = true;
			return;
		}

		if (mudfCurrentMenu.MenuID == 19) {//Phonetic symbols query menu
			if (mPhoneticSymbolsQueryResult == 0) {
				DisplayMessage(mContext.getString(R.string.message_please_press_the_return_button_to_requery), 3000);
				return;
			}
			// Menu 19 is a single column, so CousorIndex equals the row, and Down wraps from
			// Yboundary back to 0.
			mudfCurrentMenu.OrgCousorIndex = mudfCurrentMenu.Yindex;

			int tempIndex = mudfCurrentMenu.Yindex + 1;
			if (tempIndex > mudfCurrentMenu.Yboundary)
				tempIndex = 0;

			mudfCurrentMenu.CousorIndex = tempIndex;
			mudfCurrentMenu.Yindex = tempIndex;

			mbDrawKaraokeMenu = true;
			return;
		}

		// From cursor 0 Down leaves the menu; from any other cell it jumps to cell 0, keeps the
		// old cell in OrgCousorIndex and asks for a full surface refresh.
		if (mudfCurrentMenu.MenuID == 33) { // not playing Function Menu
			if (mudfNotPlayingFunctionMenu.CousorIndex == 0) {
				LeaveNotPlayingFunctionMenu(true);
			} else {
				mudfCurrentMenu.OrgCousorIndex = mudfCurrentMenu.CousorIndex;

				mudfCurrentMenu.CousorIndex = 0;
				mudfCurrentMenu.Xindex = 0;

				mbReflashSurfaceView = true;
			}
			return;
		}

		if (mudfCurrentMenu.MenuID == 34) {
			DisplayMessage(mContext.getString(R.string.message_invalid_key), 3000);
			return;
		}

		// Generic move: past the last row, menus 1 to 4 wrap to row 0, menu 20 uses an extra row,
		// and any other menu turns the page.
		int tempIndex = mudfCurrentMenu.Yindex + 1;
		if (tempIndex > mudfCurrentMenu.Yboundary) {
			if (mudfCurrentMenu.MenuID == 1
					|| mudfCurrentMenu.MenuID == 2
					|| mudfCurrentMenu.MenuID == 3
					|| mudfCurrentMenu.MenuID == 4) {
				// wrap around to the first row
				int temp = mudfCurrentMenu.Xindex;
				mudfCurrentMenu.OrgCousorIndex = mudfCurrentMenu.CousorIndex;
				mudfCurrentMenu.CousorIndex = temp;
				mudfCurrentMenu.Yindex = 0;

				mbDrawKaraokeMenu = true;
				mudfCurrentMenu.FullDrawFlag = true;
			} else if (mudfCurrentMenu.MenuID == 20) {
				// from the last row go to the extra row below it, otherwise back to the first row
				int row = 0;
				// From the last row, tempIndex is Yboundary + 1 and the cursor enters the extra
				// row; from the extra row, tempIndex is Yboundary + 2 and it goes back to row 0.
				if (tempIndex <= mudfCurrentMenu.Yboundary + 1)
					row = mudfCurrentMenu.Yboundary + 1;

				int temp = (mudfCurrentMenu.Xboundary + 1) * row + mudfCurrentMenu.Xindex;
				mudfCurrentMenu.OrgCousorIndex = mudfCurrentMenu.CousorIndex;
				mudfCurrentMenu.CousorIndex = temp;
				mudfCurrentMenu.Yindex = row;

				mbDrawKaraokeMenu = true;
				mudfCurrentMenu.FullDrawFlag = true;
			} else {
				NextPage();
			}
		} else {
			int temp = (mudfCurrentMenu.Xboundary + 1) * tempIndex + mudfCurrentMenu.Xindex;
			// The move happens only if the target cell exists. For example, with Xboundary 2 and
			// ItemsOnMenu 7, Down from row 1 column 2 targets cell 8, so the key is ignored.
			if (temp < mudfCurrentMenu.ItemsOnMenu) {
				mudfCurrentMenu.OrgCousorIndex = mudfCurrentMenu.CousorIndex;
				mudfCurrentMenu.CousorIndex = temp;
				mudfCurrentMenu.Yindex = tempIndex;

				// The simplified play list (menu 11) has its own redraw flag.
				if (mudfCurrentMenu.MenuID == 11)
					mbDrawSamplifyPlayList = true;
				else
					mbDrawKaraokeMenu = true;
				mudfCurrentMenu.FullDrawFlag = true;
			}
		}
	}

	public void KeyLeft() {
		if(mbfIsSongDataManageFunctionRun) {

			// Left moves the focused message menu's column down to 0 and stops there; no redraw
			// flag is raised.
			if(mudfSongDataManageMessageMenu.IsFocus) {
				int tempIndex = mudfSongDataManageMessageMenu.Xindex - 1;
				if(tempIndex < 0)
					return;
				mudfSongDataManageMessageMenu.Xindex = tempIndex;
			}


		} else {
			if (mbNewSongAdvertisingPictureFlag) {
				mbNewSongAdvertisingPictureFlag = false;
				return;
			}

			if (!mbfIsActive) {
				LOGCAT.ERR("KaraokeMenu", "KeyLeft", "UI Menu Not Ready!!");
				return;
			}

			if (IsSpeechRecognizeEnd() && mudfSpeechInputMenu.IsFocus) {
				SpeechInputMenuTurnOFF();
				return;
			}

			if (mbMenuOn == false) {

				return;
			} else {
				if (mudfCurrentMenu.MenuID == 5) {

					int tempIndex = 0, temp = 0;;

					// Menu 5: Left wraps from column 0 to Xboundary, then cells 3, 6 and 38 are
					// redirected to cells 1, 4 and 37, with the column set to match.
					tempIndex = temp = mudfCurrentMenu.Xindex - 1;
					if (tempIndex < 0)
						temp = tempIndex = mudfCurrentMenu.Xboundary;

					temp = (mudfCurrentMenu.Xboundary + 1) * mudfCurrentMenu.Yindex + temp;
					if (temp == 3) {
						tempIndex = 1;
						temp = 1;
					} else if (temp == 6) {
						tempIndex = 4;
						temp = 4;
					} else if (temp == 38) {
						tempIndex = 4;
						temp = 37;
					}
					mudfCurrentMenu.CousorIndex = temp;
					mudfCurrentMenu.Xindex = tempIndex;

					mbDrawKaraokeMenu = true;
					mudfCurrentMenu.FullDrawFlag = true;
					return;
				}

				if(mudfCurrentMenu.MenuID == 19) {
					if(mPhoneticSymbolsQueryResult==0) {
						DisplayMessage(mContext.getString(R.string.message_please_press_the_return_button_to_requery), 3000);
						return;
					}
				}

				if(mudfCurrentMenu.MenuID == 20) {
					// Yindex above Yboundary is the extra row reached from KeyDown, where Left is
					// ignored.
					if(mudfCurrentMenu.Yindex > mudfCurrentMenu.Yboundary) {
						return;
					}

					int tempIndex = 0, temp = 0;;

					tempIndex = temp = mudfCurrentMenu.Xindex - 1;
					if (tempIndex < 0)
						temp = tempIndex = mudfCurrentMenu.Xboundary;

					temp = (mudfCurrentMenu.Xboundary + 1) * mudfCurrentMenu.Yindex + temp;

					mudfCurrentMenu.CousorIndex = temp;
					mudfCurrentMenu.Xindex = tempIndex;

					mbDrawKaraokeMenu = true;
					mudfCurrentMenu.FullDrawFlag = true;
					return;
				}

				if(mudfCurrentMenu.MenuID == 16) { //Setup, Change Value Smaller
					// The setup list pages by five, so page 3 with the cursor on row 2 selects
					// item 12.
					int TotalIndex = (mudfSetupMenu.CurrentPage - 1) * 5 + mudfSetupMenu.CousorIndex;
					int y = mudfSetupMenu.CousorIndex;
					int FieldID = mSetupData.GetItemFieldID(TotalIndex);

					switch (FieldID) {
						case 0:
						case 1:
						case 2:
						case 3:
						case 4:
						case 5:
						case 6:
						case 7:
						case 8:
						case 9:
						case 10:
						case 11:
						case 19:
						case 21:
							int data = mSetupData.GetItemValue(TotalIndex);
							int MaxValue = mSetupData.GetItemMaxValue(TotalIndex);
							int MinValue = mSetupData.GetItemMinValue(TotalIndex);
							// Left lowers the value by one and wraps below the minimum to the
							// maximum; with range 0 to 10, a value of 0 becomes 10.
							int SetValue = data - 1;

							if(SetValue < MinValue)
								SetValue = MaxValue;

							mSetupData.SetItemValue(TotalIndex, SetValue);
							// Text and modify mark are read back from SetupClass after the new
							// value is stored, so the row shows what was saved.
							mudfSetupMenu.ItemContent[y].SetupContent = mSetupData.GetItemContentString(TotalIndex, SetValue);

							mudfSetupMenu.ItemContent[y].ModifyFlag = mSetupData.GetItemModifyFlag(TotalIndex);

							mbDrawKaraokeMenu = true;

							// Field IDs 5 to 10 pass the new value on at once; the buzzer reacts
							// only to values 0 and 1.
							switch (FieldID) {
								case 5:
									if (mPlayFunction != null)
										mPlayFunction.SetSongVolume(SetValue);
									break;
								case 6:
									if (mVFDfunc != null)
										mVFDfunc.SetMicVolume(SetValue);
									break;
								case 7:
									if (mPlayFunction != null)
										mPlayFunction.SetVideoVolume(SetValue);
									break;
								case 8:
									if (mVFDfunc != null)
										mVFDfunc.SetSurroundMode(SetValue);
									break;
								case 9:
									if (mVFDfunc != null) {
										switch (SetValue) {
											case 0:
												mVFDfunc.BuzzerSwitch(false);
												break;
											case 1:
												mVFDfunc.BuzzerSwitch(true);
												break;
										}
									}
									break;
								case 10:
									if (mVFDfunc != null)
										mVFDfunc.SetSoundMode(SetValue);
									break;
							}

							return;
						// Setup fields outside the listed IDs ignore Left.
						default:
							return;
					}
				}


				// Menu 19 gets here only when the query result is not 0, and Left is then refused.
				if (mudfCurrentMenu.MenuID == 19) {//Phonetic symbols query menu
					DisplayMessage(mContext.getString(R.string.message_invalid_key), 3000);
					return;
				} else if(mudfCurrentMenu.MenuID == 33){ // not playing Function Menu

					// With an empty play list Left always leaves this menu; otherwise it acts as
					// Down does.
					if(mPlayList.Size() > 0) {
						if(mudfNotPlayingFunctionMenu.CousorIndex == 0) {
							LeaveNotPlayingFunctionMenu(true);
						} else {
							mudfCurrentMenu.OrgCousorIndex = mudfCurrentMenu.CousorIndex;

							mudfCurrentMenu.CousorIndex = 0;
							mudfCurrentMenu.Xindex = 0;

							mbReflashSurfaceView = true;
						}
					}else {
						LeaveNotPlayingFunctionMenu(true);
					}
					return;
				}else if(mudfCurrentMenu.MenuID == 34){

					DisplayMessage(mContext.getString(R.string.message_invalid_key), 3000);
					return;
				}

				int tempIndex = mudfCurrentMenu.Xindex - 1;
				// At the left edge: menu 11 resets to its first page and leaves, menu 17 jumps to
				// cell 2, menus 1, 2, 3, 4, 6 and 10 open a function menu chosen by
				// mbDrawBackgroung, and any other menu ignores the key.
				if (tempIndex < 0) {
					if(mudfCurrentMenu.MenuID == 11) {
						SamplifyPlayListMenuGoto1thPage();
						LeaveSamplifyPlayListMenu(false);
						return;
					}

					if(mudfCurrentMenu.MenuID == 17) {
						mudfCurrentMenu.CousorIndex = 2;
						mudfCurrentMenu.Xindex = mudfCurrentMenu.CousorIndex;

						mbDrawKaraokeMenu = true;
						mudfCurrentMenu.FullDrawFlag = true;
						return;
					}

					if(mudfCurrentMenu.MenuID == 1
							|| mudfCurrentMenu.MenuID == 2
							|| mudfCurrentMenu.MenuID == 3
							|| mudfCurrentMenu.MenuID == 4
							|| mudfCurrentMenu.MenuID == 6
							|| mudfCurrentMenu.MenuID == 10) {

						if(mbDrawBackgroung)
							EnterNotPlayingFunctionMenu(1);
						else
							EnterSimplePlayControlMenu(0);
					}

					return;
				} else {
					// OrgCousorIndex is rebuilt from the row and column, not copied from
					// CousorIndex.
					mudfCurrentMenu.OrgCousorIndex = (mudfCurrentMenu.Xboundary + 1) * mudfCurrentMenu.Yindex + mudfCurrentMenu.Xindex;

					mudfCurrentMenu.CousorIndex = (mudfCurrentMenu.Xboundary + 1) * mudfCurrentMenu.Yindex + tempIndex;

					mudfCurrentMenu.Xindex = tempIndex;

					mbDrawKaraokeMenu = true;
					mudfCurrentMenu.FullDrawFlag = true;
				}
			}
		}
	}

}

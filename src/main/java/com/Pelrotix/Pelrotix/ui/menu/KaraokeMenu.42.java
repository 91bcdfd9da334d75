/*
 * Handles the OK/select key for a karaoke menu drawn on a SurfaceView, and acts on whichever menu
 * is current. KeySelect first checks modal states: the package-install picker, the advertising
 * picture, readiness and speech input. It then either dispatches on the current menu's MenuID or,
 * with no menu shown, queues the song picked by number. The menus are shared KaraokeMenuInfo
 * objects. A menu switch sets FullDrawFlag on the target, assigns mudfCurrentMenu and raises
 * mbDrawKaraokeMenu for the drawing side. Downloads and background-video imports run off the key
 * thread and report back only through these volatile flags and DisplayMessage.
 */
package com.Pelrotix.Pelrotix.ui.menu;
import android.content.Context;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.Pelrotix.Pelrotix.LOGCAT;
import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.database.SongRecord;
import com.Pelrotix.Pelrotix.player.DownloadClass;
import com.Pelrotix.Pelrotix.player.DownloadTaskClass;
import com.Pelrotix.Pelrotix.player.KFManageClass;
import com.Pelrotix.Pelrotix.player.PlayListClass;
import com.Pelrotix.Pelrotix.player.SetupClass;
import com.Pelrotix.Pelrotix.player.UserBackgroundVideoClass;
import com.Pelrotix.Pelrotix.storage.StorageDevInfo;
import com.Pelrotix.Pelrotix.utils.NetworkUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * One view owns every menu object and the key handling between them, and it also serves as the
 * surface callback and a Runnable.
 */
public class KaraokeMenu extends SurfaceView implements SurfaceHolder.Callback, Runnable {

	/**
	 * Used for resource strings, the network check, and building each download task's download
	 * function.
	 */
	private Context mContext;

	/**
	 * Stays null unless assigned elsewhere; the setup reset pushes the restored values to it only
	 * when it is non-null.
	 */
	UpdateVFDfunction mVFDfunc = null;

	// 播放控制功能介面
	public interface PlayControlFunction{
		/**
		 * Callbacks into the hosting player. In KeySelect the version menu calls BuyProduct and
		 * UseScratchCard, the setup menu calls UpdateAPP, and the background-video browser calls
		 * PlayUserBgVideo with the chosen record's file name.
		 */
		void SetSongVolume(int vol);
		void SetVideoVolume(int vol);
		void ExitApp();
		void UpdateAPP();
		void PlayUserBgVideo(String path);
		void SpeechRecognizerSearch();
		void SoftwareRemoteControlFunction(int keyValue);
		void UpdateWifiPlaylist();
		void BuyProduct();
		void UseScratchCard();
		void ExtractorYtUrl(SongRecord record);
		void StartPlay();
	}
	/**
	 * Host callbacks. Most calls below test it for null first, so an unset value just drops those
	 * actions.
	 */
	PlayControlFunction mPlayFunction = null;

	private volatile boolean mbfIsActive = false;	// UI是否就緒與執行中標準
	private String mProgressbarMessage;
	private int mProgressbarPercentage;
	private boolean mbfDisplayProgressbar = false;
	/**
	 * Set by the import copy thread while it runs. While it is true, a second import or a delete
	 * of a user background video is refused with a message.
	 */
	private volatile boolean mbfIsFileCopy = false;
	/**
	 * Raised after every copied chunk so the progress bar is repainted as mProgressbarPercentage
	 * grows.
	 */
	private volatile boolean mbReflashSurfaceView = false;
	/**
	 * The menu that select, and the MenuID switch, act on. Assigning it switches menus, and it is
	 * always paired with FullDrawFlag and mbDrawKaraokeMenu so the new menu is painted in full.
	 */
	private KaraokeMenuInfo mudfCurrentMenu;

	private KaraokeMenuInfo mudfSongNoInputMenu;
	private KaraokeMenuInfo mudfSpeechInputMenu;
	private KaraokeMenuInfo mudfPlayListFunctionMenu;
	private KaraokeMenuInfo mudfSongListMenu;
	private KaraokeMenuInfo mudfFileBrowserMenu;
	private KaraokeMenuInfo mudfSetupMenu;
	private KaraokeMenuInfo mudfVersionMenu;
	private KaraokeMenuInfo mudfUserBgVideoManageMenu;
	private KaraokeMenuInfo mudfUserBgVideoManageFunctionMenu;
	private KaraokeMenuInfo mudfUserBgVideoBrowserMenu;
	private KaraokeMenuInfo mudfUserSongManageMenu;
	private KaraokeMenuInfo mudfUserSongManageFunctionMenu;
	private KaraokeMenuInfo mudfSongManageMenu;
	private KaraokeMenuInfo mudfSongDataManagePackageFileListMenu;
	private KaraokeMenuInfo mudfSongDataManagePackageFileDownloadMenu;
	private KaraokeMenuInfo mudfSongDataManageMessageMenu;
	private KaraokeMenuInfo mudfSongNameLengthMenu;

	private SongRecord mSongNoRecord;
	private String mSongNoString;
	private int mListMenuPageDirection;	// 1: Forward
	/**
	 * Redraw request flag. It is written from the key thread, the download callbacks and the copy
	 * thread, so it is volatile.
	 */
	private volatile boolean mbDrawKaraokeMenu = false;
	private int mPhoneticSymbolsQueryResult = -1; // -1: none, 0: fail
	/**
	 * Chooses between menu dispatch and song-number mode, where select queues mSongNoRecord.
	 */
	private volatile boolean mbMenuOn = false;
	/**
	 * While set, the next select only dismisses the picture and does nothing else.
	 */
	private volatile boolean mbNewSongAdvertisingPictureFlag = false;
	private boolean mKeyOnLongClick;

	/**
	 * Source and destination of the background-video import. They are set on the key thread just
	 * before the copy thread starts, and that thread reads them.
	 */
	private File mfileSourceFile;
	private File mfileDestinationFile;

	private PlayListClass mPlayList = null;
	private KFManageClass mKFManage = null;
	private SetupClass mSetupData = null;
	private UserBackgroundVideoClass mUserBackgroundVideo = null;
	private StorageDevInfo mStorageDeviceHD1 = null;

	// Song Data Manage Menu Variable
	private boolean mbfIsSongDataManageFunctionRun;
	/**
	 * Indexed by download-menu position at four entries per page. Page 3 with cursor 1 gives
	 * (3-1)*4+1 = 9.
	 */
	private List<DownloadTaskClass> mAllDownloadSongDataManagePackageFileTasks = null;
	/**
	 * The task last started or resumed from this menu. Starting another one first stops it, so at
	 * most one such download is started at a time from here.
	 */
	private DownloadTaskClass mCurrentDownloadSongDataManagePackageFileTask = null;
	List<KFManageClass.SongDataManagePackageFileInfo> mSongDataManagePackageFileList = null;
	KFManageClass.SongDataManagePackageFileInfo mCurrentInstallSongDataManagePackageFileInfo = null;

	/**
	 * KeySelect()
	 * 按下確定鍵的動作:
	 *
	 * @param  nKeyCnt 按鍵計數,大於3視為長按
	 */
	public void KeySelect(int nKeyCnt) {

		// This check comes before the readiness test, so it works even when mbfIsActive is false.
		// It always returns, whether or not a package was picked.
		if (mbfIsSongDataManageFunctionRun) {
			if (mudfSongDataManageMessageMenu.IsFocus)	mudfSongDataManageMessageMenu.IsFocus = false;
			// The package list shows five per page. Page 2 with cursor 3 gives index (2-1)*5+3 =
			// 8.
			if(mudfSongDataManagePackageFileListMenu.FullDrawFlag){
				int currentSongDataManagePackageFileIndex =
						((mudfSongDataManagePackageFileListMenu.CurrentPage-1)*5)
								+ mudfSongDataManagePackageFileListMenu.CousorIndex;
				try {
					mCurrentInstallSongDataManagePackageFileInfo = mSongDataManagePackageFileList.get(currentSongDataManagePackageFileIndex);
					// Cleared only after a successful lookup. A bad index leaves the list drawn
					// and mCurrentInstallSongDataManagePackageFileInfo unchanged.
					mudfSongDataManagePackageFileListMenu.FullDrawFlag = false;
				} catch (IndexOutOfBoundsException ex) {
					ex.printStackTrace();
					Log.e("PELROTIX", "KeySelect() IndexOutOfBoundsException! SongDataManagePackageFileListMenu");
				}
			}
			return;
		}
		// The advertising picture swallows one select before any menu logic runs.
		if (mbNewSongAdvertisingPictureFlag) {

			mbNewSongAdvertisingPictureFlag = false;
			return;
		}
		if (!mbfIsActive) {
			LOGCAT.ERR("KaraokeMenu", "KeySelect", "UI Menu Not Ready!!");
			return;
		}

		LOGCAT.DBG(true, "KaraokeMenu", "KeySelect", "CurrentMenuID:"+mudfCurrentMenu.MenuID);

		// A finished recognition with the speech menu focused makes select close that menu instead
		// of acting on the current one.
		if (IsSpeechRecognizeEnd() && mudfSpeechInputMenu.IsFocus) {
			SpeechInputMenuTurnOFF();
			return;
		}
		if (mbMenuOn) {
			// A count above 3 counts as a long press. It always clears mKeyOnLongClick, and in
			// menus 6, 10, 12, 13, 14 and 15 it does nothing more. Other menus go on to the normal
			// switch.
			if(nKeyCnt > 3) {
				mKeyOnLongClick = false;
				if(mudfCurrentMenu.MenuID == 6 || mudfCurrentMenu.MenuID == 10) {
					return;
				}
				if(mudfCurrentMenu.MenuID == 13) {
					return;
				}
				if(mudfCurrentMenu.MenuID == 12) {
					return;
				}
				if(mudfCurrentMenu.MenuID == 14) {
					return;
				}
				if(mudfCurrentMenu.MenuID == 15) {
					return;
				}
			}
			switch (mudfCurrentMenu.MenuID) {
				case 1:
					KeyFunctionSelectKaraokeMenu();
					break;
				case 2:
					// The title string of the name-length menu chooses which category query runs.
					// Exactly "1" picks the Chinese query, and anything else picks the Taiwanese
					// one.
					if (mudfSongNameLengthMenu.TitleString.compareTo("1") == 0) {
						if (QueryChineseSongByCategory(1)) {
							// Set only when the query reports success, so a failed query leaves
							// the previous page direction.
							mListMenuPageDirection = 1;
						}
					} else {
						if (QueryTaiwanSongByCategory(1)) {
							mListMenuPageDirection = 1;
						}
					}
					break;
				case 3:
					if (QuerySingerList(1)) {
						mListMenuPageDirection = 1;
					}
					break;
				case 4:
					if (QueryUserFavoriteSong(1)) {
						mListMenuPageDirection = 1;
					}
					break;
				case 5:
					KeyFunctionSelectPhoneticSymbolsMenu();
					break;
				case 6:
					if (mudfSongListMenu.ItemsOnMenu > 0) {
						AddSongToPlaylistOfMenu(6, true);
					} else {
						DisplayMessage(mContext.getString(R.string.message_invalid_key), 3000);
					}
					break;
				case 7:
					if (mudfFileBrowserMenu.ItemsOnMenu > 0) {
						// The cursor is bounds-checked against Record.length because ItemsOnMenu >
						// 0 alone does not prove the cursor points at a record.
						if (mudfFileBrowserMenu.CousorIndex > -1
								&& mudfFileBrowserMenu.CousorIndex < mudfFileBrowserMenu.Record.length) {
							SongRecord song = mudfFileBrowserMenu.Record[mudfFileBrowserMenu.CousorIndex];
							// The source ID "u" shows number, name and singer in the confirmation.
							// Every other source shows only the fixed prefix and the song name.
							if (song.SourceID.compareTo("u") == 0) {
								AddSongToPlaylistBySongRecord(song, song.No + " , " + song.SongName + " " + song.Singer, true);
							} else {
								AddSongToPlaylistBySongRecord(song, "自建歌曲 " + song.SongName, true);
							}
						}
					} else {
						DisplayMessage(mContext.getString(R.string.message_invalid_key), 3000);
					}
					break;
				case 8:
					if (QuerySongOfSinger(1)) {
						mListMenuPageDirection = 1;
					}
					break;
				case 9:
					if (QuerySongOfSinger(1)) {
						mListMenuPageDirection = 1;
					}
					break;
				case 10:
					if (mudfSongNoInputMenu.ItemsOnMenu > 0) {
						AddSongToPlaylistOfMenu(10, true);
						// Clears the typed number and item count, then re-enters the input menu,
						// so the next number starts from an empty field.
						mSongNoString = "";
						mudfSongNoInputMenu.TotalItems = 0;
						EnterSongNoInputMenu();
					} else {
						DisplayMessage(mContext.getString(R.string.message_invalid_key), 3000);
					}
					break;
				case 11:
					mudfPlayListFunctionMenu.ReturnMenuID = 11;
					EnterPlayListFunctionMenu();
					break;
				case 12:
					KeyFunctionSelectPlayListFunctionMenu();
					break;
				case 13:
					KeyFunctionSelectSongListFunctionMenu();
					break;
				case 14:
					KeyFunctionSelectFileBrowserFunctionMenu();
					break;
				case 15:
					KeyFunctionSelectMyFavorityFunctionMenu();
					break;
				case 16: {
					// Converts the on-page cursor into an absolute setup item at five per page.
					// Its field ID, not its position, chooses the action.
					int CurrentSetupItemIndex = ((mudfSetupMenu.CurrentPage - 1) * 5) + mudfSetupMenu.CousorIndex;
					int CurrentCousorIndex = mudfSetupMenu.CousorIndex;
					switch (mSetupData.GetItemFieldID(CurrentSetupItemIndex)) {
						case 12:    // 系統預設
							mSetupData.SetDefaultValue();
							// After restoring defaults, only the rows visible on the current page
							// are refilled, starting from that page's first item.
							int SetupItemIndex = (mudfSetupMenu.CurrentPage - 1) * 5;
							for (int i = 0; i < mudfSetupMenu.ItemsOnMenu; i++) {
								mudfSetupMenu.ItemContent[i].SetupItem = mSetupData.GetItemName(SetupItemIndex);
								mudfSetupMenu.ItemContent[i].SetupContent =
										mSetupData.GetItemContentString(SetupItemIndex, mSetupData.GetItemValue(SetupItemIndex));
								mudfSetupMenu.ItemContent[i].ModifyFlag = mSetupData.GetItemModifyFlag(SetupItemIndex);
								SetupItemIndex++;
							}
							mudfSetupMenu.FullDrawFlag = true;
							mbDrawKaraokeMenu = true;
							DisplayMessage("已恢復預設!", 5000);

							if (mVFDfunc != null) {
								int nMic1 = mSetupData.GetItemValueByFieldID(4);
								int nMic2 = mSetupData.GetItemValueByFieldID(5);
								int nBgVideoVolume = mSetupData.GetItemValueByFieldID(6);
								int nBgVideoBass = mSetupData.GetItemValueByFieldID(7);
								int nBgVideoTreble = mSetupData.GetItemValueByFieldID(8);
								// Only a stored value of exactly 1 turns into true. Any other
								// value gives false.
								boolean bKey7th = (mSetupData.GetItemValueByFieldID(9)==1? true: false);
								mVFDfunc.SetDefault(nMic1, nMic2, nBgVideoVolume, nBgVideoBass, nBgVideoTreble, bKey7th);
							}
							break;
						case 13:
							EnterVersionMenu();
							break;
						case 14:
							mudfSongManageMenu.Yindex = 0;
							mudfSongManageMenu.CousorIndex = 0;
							mudfSongManageMenu.FullDrawFlag = true;
							mudfCurrentMenu = mudfSongManageMenu;
							mbDrawKaraokeMenu = true;
							break;
						case 15:
							EnterUserBgVideoManageMenu();
							break;
						case 16:
							EnterUserSongManageMenu();
							break;
						case 17:
							if (mPlayFunction != null) {
								mPlayFunction.UpdateAPP();
							}
							break;
						case 18:
							EnterVenderInputPasswordDiglog();
							break;
						case 20:
							EnterVersionMenu();
							break;
					}
				}
				break;
				case 17:
					// Cursor rows 0 to 2 map to buy, scratch card and back. Any other cursor value
					// does nothing.
					switch (mudfVersionMenu.CousorIndex) {
						case 0:
							if (mPlayFunction != null) {
								mPlayFunction.BuyProduct();
							}
							break;
						case 1:
							if (mPlayFunction != null) {
								mPlayFunction.UseScratchCard();
							}
							break;
						case 2:
							KeyReturn();
							break;
					}
					break;
				case 18:
					mudfPlayListFunctionMenu.ReturnMenuID = 18;
					EnterPlayListFunctionMenu();
					break;
				case 19:
					// A result of 0 blocks querying until the user goes back. Any other value,
					// including -1, lets the query run.
					if (mPhoneticSymbolsQueryResult == 0) {
						DisplayMessage(mContext.getString(R.string.message_please_press_the_return_button_to_requery), 3000);
					} else if (QuerySongByPhonetic(1)) {
						mListMenuPageDirection = 1;
					}
					break;
				case 20:
					KeyFunctionSoftwareRemoteControlMenu();
					break;
				case 22:
					KeyFunctionSelectSongDataManagePackageFileListMenu();
					break;
				case 23:
					// A connection type of -1 means no network and stops the download with a
					// message.
					if(NetworkUtils.getConnectionType(mContext) != -1){
						if(mStorageDeviceHD1 != null){
							try {
								// mkdir creates only the last path element, so the general
								// download folder must exist before the package subfolder under it
								// is made.
								String fileDownloadPath = mKFManage.GetFileDownloadPath(mStorageDeviceHD1.GetPath());
								File downloadPath = new File(fileDownloadPath);
								if(!downloadPath.exists()){
									downloadPath.mkdir();
								}
								String songDataManageDownloadPath;
								songDataManageDownloadPath = mKFManage.GetSongDataManagePackageFileDownloadPath(mStorageDeviceHD1.GetPath());
								downloadPath = new File(songDataManageDownloadPath);
								if(!downloadPath.exists()){
									downloadPath.mkdir();
								}
								// Unlike the lists above, this menu pages four entries at a time.
								int nPackageFileIndex = (mudfSongDataManagePackageFileDownloadMenu.CurrentPage - 1) * 4 + mudfSongDataManagePackageFileDownloadMenu.CousorIndex;
								DownloadTaskClass currentDTC = mAllDownloadSongDataManagePackageFileTasks.get(nPackageFileIndex);
								switch(currentDTC.GetDownloadFileInfo().GetDownloadStatus()){
									case 0:    // 尚未下載
										long fileSize = currentDTC.GetDownloadFileInfo().GetSize();
										long columnSpace = mStorageDeviceHD1.GetAvailableBytes();
										// Starting a fresh download needs free space of at least
										// twice the package size. A 300 MB package needs 600 MB
										// free.
										if(columnSpace >= (fileSize * 2)){
											// Stops any earlier task and turns off its continuous
											// flag before starting a new one. The 50 ms sleep
											// gives the stop time to act before the next start.
											if(mCurrentDownloadSongDataManagePackageFileTask != null && mCurrentDownloadSongDataManagePackageFileTask.GetDownloadFunction() != null){
												mCurrentDownloadSongDataManagePackageFileTask.GetDownloadFileInfo().SetContinuousDownloadFlag(false);
												mCurrentDownloadSongDataManagePackageFileTask.GetDownloadFunction().StopDownload();
												Thread.sleep(50);
											}
											String destinationFilePath = currentDTC.GetDownloadFileInfo().GetFileName();
											// Before the new download function is built and
											// started, the status is set to 1, which is the status
											// the next select will treat as stop.
											currentDTC.GetDownloadFileInfo().SetDownloadStatus(1);
											currentDTC.GetDownloadFileInfo().SetDestinationFilePath(songDataManageDownloadPath + "/" + destinationFilePath);
											currentDTC.GetDownloadFileInfo().SetContinuousDownloadFlag(true);
											currentDTC.SetDownloadFunction(mContext);
											// The callbacks only repaint while this download menu
											// is shown. Away from it, completion and failure are
											// reported by message instead, and progress ticks are
											// ignored.
											currentDTC.GetDownloadFunction().SetUIfunction(new DownloadClass.UIfunction() {

												@Override
												public void Downloading(int progress) {
													if (mudfCurrentMenu.MenuID == 23) {
														mudfSongDataManagePackageFileDownloadMenu.FullDrawFlag = true;
														mbDrawKaraokeMenu = true;
													}
												}

												@Override
												public void DownloadFinish() {
													if (mudfCurrentMenu.MenuID == 23) {
														mudfSongDataManagePackageFileDownloadMenu.FullDrawFlag = true;
														mbDrawKaraokeMenu = true;
													} else {
														DisplayMessage("『" + mCurrentDownloadSongDataManagePackageFileTask.GetDownloadFileInfo().GetTAG() + "』灌歌檔案下載完成.", 5000);
													}
												}

												@Override
												public void DownloadFault() {
													if (mudfCurrentMenu.MenuID == 23) {
														mudfSongDataManagePackageFileDownloadMenu.FullDrawFlag = true;
														mbDrawKaraokeMenu = true;
													} else {
														DisplayMessage("『" + mCurrentDownloadSongDataManagePackageFileTask.GetDownloadFileInfo().GetTAG() + "』灌歌檔案下載失敗!", 5000);
													}
												}
											});
											currentDTC.GetDownloadFunction().StartDownload(true);
											Thread.sleep(50);
											// Recorded as current only after StartDownload, so a
											// later start or stop knows which task to halt.
											mCurrentDownloadSongDataManagePackageFileTask = currentDTC;
											DisplayMessage("開始下載『" + currentDTC.GetDownloadFileInfo().GetTAG() + "』灌歌檔案.", 5000);
											mudfSongDataManagePackageFileDownloadMenu.FullDrawFlag = true;
											mbDrawKaraokeMenu = true;
										}else{
											DisplayMessage("硬碟剩餘空間不足,無法下載!", 5000);
										}
										break;
									case 1:    // 下載中,停止下載
										// Stopping moves the task to status 3, which the next
										// select resumes. Clearing the current task means no later
										// start will try to stop it again.
										currentDTC.GetDownloadFileInfo().SetDownloadStatus(3);
										currentDTC.GetDownloadFileInfo().SetContinuousDownloadFlag(false);
										currentDTC.GetDownloadFunction().StopDownload();
										Thread.sleep(50);
										mCurrentDownloadSongDataManagePackageFileTask = null;
										DisplayMessage("停止下載『" + currentDTC.GetDownloadFileInfo().GetTAG() + "』灌歌檔案.", 5000);
										mudfSongDataManagePackageFileDownloadMenu.FullDrawFlag = true;
										mbDrawKaraokeMenu = true;
										break;
									case 3:    // 已停止,繼續下載
										if(mCurrentDownloadSongDataManagePackageFileTask != null && mCurrentDownloadSongDataManagePackageFileTask.GetDownloadFunction() != null){
											mCurrentDownloadSongDataManagePackageFileTask.GetDownloadFileInfo().SetContinuousDownloadFlag(false);
											mCurrentDownloadSongDataManagePackageFileTask.GetDownloadFunction().StopDownload();
											Thread.sleep(50);
										}
										// A resume repeats the fresh-start steps but does not set
										// the destination path or check free space, so it keeps
										// whatever path the file info already holds.
										currentDTC.GetDownloadFileInfo().SetDownloadStatus(1);
										currentDTC.GetDownloadFileInfo().SetContinuousDownloadFlag(true);
										currentDTC.SetDownloadFunction(mContext);
										currentDTC.GetDownloadFunction().SetUIfunction(new DownloadClass.UIfunction() {

											@Override
											public void Downloading(int progress) {
												if (mudfCurrentMenu.MenuID == 23) {
													mudfSongDataManagePackageFileDownloadMenu.FullDrawFlag = true;
													mbDrawKaraokeMenu = true;
												}
											}

											@Override
											public void DownloadFinish() {
												if (mudfCurrentMenu.MenuID == 23) {
													mudfSongDataManagePackageFileDownloadMenu.FullDrawFlag = true;
													mbDrawKaraokeMenu = true;
												} else {
													DisplayMessage("『" + mCurrentDownloadSongDataManagePackageFileTask.GetDownloadFileInfo().GetTAG() + "』灌歌檔案下載完成.", 5000);
												}
											}

											@Override
											public void DownloadFault() {
												if (mudfCurrentMenu.MenuID == 23) {
													mudfSongDataManagePackageFileDownloadMenu.FullDrawFlag = true;
													mbDrawKaraokeMenu = true;
												} else {
													DisplayMessage("『" + mCurrentDownloadSongDataManagePackageFileTask.GetDownloadFileInfo().GetTAG() + "』灌歌檔案下載失敗!", 5000);
												}
											}
										});
										currentDTC.GetDownloadFunction().StartDownload(true);
										mCurrentDownloadSongDataManagePackageFileTask = currentDTC;
										DisplayMessage("繼續下載『" + currentDTC.GetDownloadFileInfo().GetTAG() + "』灌歌檔案.", 5000);
										mudfSongDataManagePackageFileDownloadMenu.FullDrawFlag = true;
										mbDrawKaraokeMenu = true;
										break;
									case 4:    // 下載完成
										// A finished package is left alone. Selecting it only
										// shows a message, and the download is not restarted.
										DisplayMessage("『" + currentDTC.GetDownloadFileInfo().GetTAG() + "』下載完成,於下次進入程式時開始灌歌.", 5000);
										break;
									case -1:    // 下載失敗,重新下載
										// A failed download deletes its destination and temporary
										// files and sets progress back to 0, then starts again
										// from scratch.
										currentDTC.GetDownloadFileInfo().RemoveDestinationFile();
										currentDTC.GetDownloadFileInfo().RemoveTemporaryFile();
										if(mCurrentDownloadSongDataManagePackageFileTask != null && mCurrentDownloadSongDataManagePackageFileTask.GetDownloadFunction() != null){
											mCurrentDownloadSongDataManagePackageFileTask.GetDownloadFileInfo().SetContinuousDownloadFlag(false);
											mCurrentDownloadSongDataManagePackageFileTask.GetDownloadFunction().StopDownload();
											Thread.sleep(50);
										}
										currentDTC.GetDownloadFileInfo().SetmDownloadProgressPercentage(0);
										currentDTC.GetDownloadFileInfo().SetDownloadStatus(1);
										currentDTC.GetDownloadFileInfo().SetContinuousDownloadFlag(true);
										currentDTC.SetDownloadFunction(mContext);
										currentDTC.GetDownloadFunction().SetUIfunction(new DownloadClass.UIfunction() {

											@Override
											public void Downloading(int progress) {
												if (mudfCurrentMenu.MenuID == 23) {
													mudfSongDataManagePackageFileDownloadMenu.FullDrawFlag = true;
													mbDrawKaraokeMenu = true;
												}
											}

											@Override
											public void DownloadFinish() {
												if (mudfCurrentMenu.MenuID == 23) {
													mudfSongDataManagePackageFileDownloadMenu.FullDrawFlag = true;
													mbDrawKaraokeMenu = true;
												} else {
													DisplayMessage("『" + mCurrentDownloadSongDataManagePackageFileTask.GetDownloadFileInfo().GetTAG() + "』灌歌檔案下載完成.", 5000);
												}
											}

											@Override
											public void DownloadFault() {
												if (mudfCurrentMenu.MenuID == 23) {
													mudfSongDataManagePackageFileDownloadMenu.FullDrawFlag = true;
													mbDrawKaraokeMenu = true;
												} else {
													DisplayMessage("『" + mCurrentDownloadSongDataManagePackageFileTask.GetDownloadFileInfo().GetTAG() + "』灌歌檔案下載失敗!", 5000);
												}
											}
										});
										currentDTC.GetDownloadFunction().StartDownload(true);
										mCurrentDownloadSongDataManagePackageFileTask = currentDTC;
										DisplayMessage("重新下載『" + currentDTC.GetDownloadFileInfo().GetTAG() + "』灌歌檔案.", 5000);
										mudfSongDataManagePackageFileDownloadMenu.FullDrawFlag = true;
										mbDrawKaraokeMenu = true;
										break;
									default:
										Log.e("PELROTIX", "Status: " + currentDTC.GetDownloadFileInfo().GetDownloadStatus());
										break;
								}
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}else {
							DisplayMessage("找不到內建儲存裝置,無法下載!", 5000);
						}
					}else {
						DisplayMessage("網路斷線,無法下載!", 5000);
					}
					break;
				case 25:
					if (mudfUserBgVideoManageMenu.ItemsOnMenu > 0) {
						int nPage = mudfUserBgVideoManageMenu.CurrentPage;
						int nIndex = mudfUserBgVideoManageMenu.CousorIndex;
						// The function menu's third entry deletes when the source ID is "2" and
						// imports otherwise, so its image is swapped here to match what case 26
						// will do.
						if (mudfUserBgVideoManageMenu.Record[mudfUserBgVideoManageMenu.CousorIndex].SourceID.compareTo("2") == 0)
							mudfUserBgVideoManageFunctionMenu.ItemBitmap[2] = mudfUserBgVideoManageFunctionMenu.ItemBitmap[4];
						else
							mudfUserBgVideoManageFunctionMenu.ItemBitmap[2] = mudfUserBgVideoManageFunctionMenu.ItemBitmap[3];
						mudfUserBgVideoManageFunctionMenu.Xindex = 0;
						mudfUserBgVideoManageFunctionMenu.Yindex = 0;
						mudfUserBgVideoManageFunctionMenu.CousorIndex = 0;
						mudfUserBgVideoManageFunctionMenu.FullDrawFlag = true;
						mudfCurrentMenu = mudfUserBgVideoManageFunctionMenu;
						mbDrawKaraokeMenu = true;
					}
					break;
				case 26: {
					String sourceID;
					String absolutelyPath;
					String songNameBreakText = "";
					String songName;
					// If the record lookup fails, sourceID and absolutelyPath become null. Actions
					// 1 and 2 then fall through to redisplaying the manage menu, and the break
					// text stays empty.
					try {
						SongRecord currentSongRecord = mudfUserBgVideoManageMenu.Record[mudfUserBgVideoManageMenu.CousorIndex];
						sourceID = mudfUserBgVideoManageMenu.Record[mudfUserBgVideoManageMenu.CousorIndex].SourceID;
						absolutelyPath = mudfUserBgVideoManageMenu.Record[mudfUserBgVideoManageMenu.CousorIndex].FileName;
						String breakText = mudfUserBgVideoManageMenu.ItemContent[mudfUserBgVideoManageMenu.CousorIndex].mSongNameBreakText;
						songName = mudfUserBgVideoManageMenu.Record[mudfUserBgVideoManageMenu.CousorIndex].SongName;
						songNameBreakText = breakText;
					} catch (Exception ex) {
						ex.printStackTrace();
						Log.e("PELROTIX", "KeySelect(),USER_BGVIDEO_MANAGE_FUNCTION_MENU_ID Exception.");
						sourceID = null;
						absolutelyPath = null;
						songName = "";
					}
					switch (mudfUserBgVideoManageFunctionMenu.CousorIndex) {
						case 0:    // 返回背景影片管理選單
							mudfUserBgVideoManageMenu.FullDrawFlag = true;
							mudfCurrentMenu = mudfUserBgVideoManageMenu;
							mbDrawKaraokeMenu = true;
							break;
						case 1: {    // 設定為自建背景影片
							if (sourceID != null && absolutelyPath != null) {
								DisplayMessage("設定自建背景影片: " + songNameBreakText, 5000);

								// Clears the marker on every visible row, then sets it on the
								// cursor row, so exactly one row carries it.
								for (int i = 0; i < mudfUserBgVideoManageMenu.ItemsOnMenu; i++) {
									if (mudfUserBgVideoManageMenu.ItemContent[i].IconVocal != null) {
										mudfUserBgVideoManageMenu.ItemContent[i].IconVocal = null;
									}
								}
								mudfUserBgVideoManageMenu.ItemContent[mudfUserBgVideoManageMenu.CousorIndex].IconVocal = mudfUserBgVideoManageMenu.IconBitmap[2];

								// The video is stored by absolute index, at five per page, not by
								// its on-page position.
								int nIndex = ((mudfUserBgVideoManageMenu.CurrentPage - 1) * 5) + mudfUserBgVideoManageMenu.CousorIndex;
								mUserBackgroundVideo.SetUserSelectBgVideo(nIndex);
								mudfUserBgVideoManageMenu.FullDrawFlag = true;
								mudfCurrentMenu = mudfUserBgVideoManageMenu;
								mbDrawKaraokeMenu = true;
							}
						}
						break;
						case 2: {    // 刪除或匯入自建背景影片
							if (sourceID != null && absolutelyPath != null) {
								if (sourceID.compareTo("2") == 0) {
									// A delete is refused while a copy runs, so a file being
									// written is not removed under the copy thread.
									if (!mbfIsFileCopy) {    // 未有背景影片拷貝作業在進行
										DisplayMessage("刪除自建背景影片: " + songNameBreakText, 3000);
										int nIndex = (mudfUserBgVideoManageMenu.CurrentPage - 1) * 5 + mudfUserBgVideoManageMenu.CousorIndex;
										mUserBackgroundVideo.DeleteUserBgVideoFile(nIndex);
										UpdateUserBgVideoManageMenu();
									} else {
										DisplayMessage("目前正在匯入自建背景影片,請稍候再試", 3000);
									}
								}
								else {
									if(mStorageDeviceHD1 != null){
										mfileSourceFile = new File(absolutelyPath);
										if (mfileSourceFile.exists()) {
											String filePath = mStorageDeviceHD1.GetPath() + "/user/backmpeg";
											File fileDir = new File(filePath);
											if (!fileDir.exists())    // 目的不存在,則建立
											{
												fileDir.mkdir();
											}
											filePath += "/" + songName;
											mfileDestinationFile = new File(filePath);
											// An existing file of the same name blocks the import.
											// Nothing is overwritten.
											if (!mfileDestinationFile.exists()) {
												long columnSpace = mKFManage.GetExternalStorageAvailableCapacity(mStorageDeviceHD1.GetPath());
												// The source must be strictly smaller than the
												// reported free capacity of the storage path.
												if (mfileSourceFile.length() < columnSpace) {
													if (!mbfIsFileCopy) {    // 未有背景影片拷貝作業在進行
														fileDir = new File(mStorageDeviceHD1.GetPath() + "/user/backmpeg");
														if (!fileDir.exists())    // 目的不存在,則建立
														{
															fileDir.mkdir();
														}
														mProgressbarMessage = "匯入自建背景影片: " + songName;
														DisplayMessage(mProgressbarMessage, 5000);
														// The copy runs on its own thread so the key handler
														// returns at once. The thread then drives the
														// progress bar through the shared fields.
														new Thread(new Runnable() {
															@Override
															public void run() {
																InputStream in = null;
																OutputStream out = null;
																try {
																	mbfIsFileCopy = true;
																	mbfDisplayProgressbar = true;
																	in = new FileInputStream(mfileSourceFile);
																	out = new FileOutputStream(mfileDestinationFile);

																	long filesize = mfileSourceFile.length();
																	// Copies in 512 KiB chunks. An empty source ends the
																	// loop at once, so the percentage division never
																	// runs with a size of 0.
																	byte[] buf = new byte[512 * 1024];
																	int len;    //read file length
																	long totallen = 0;
																	while ((len = in.read(buf)) > 0) {
																		out.write(buf, 0, len);
																		totallen += len;
																		// With a 1,048,576-byte file, the first chunk gives
																		// (524,288*100+1)/1,048,576 = 50 percent.
																		int percentage = (int) ((totallen * 100 + 1) / filesize);
																		mProgressbarPercentage = percentage;
																		mbReflashSurfaceView = true;
																	}
																	mProgressbarPercentage = 100;
																	// Holds the full bar briefly before the completion
																	// message replaces it.
																	Thread.sleep(500);
																	DisplayMessage("自建背景影片匯入完成", 5000);
																} catch (Exception e) {
																	e.printStackTrace();
																	Log.e("PELROTIX", "KaraokeMenu: FileCopy() Exception!");
																	DisplayMessage("自建背景影片匯入失敗!", 3000);
																} finally {
																	try {
																		if (in != null) {
																			in.close();
																		}
																		if (out != null) {
																			out.close();
																		}
																	} catch (IOException e) {
																		e.printStackTrace();
																		Log.e("PELROTIX", "KaraokeMenu: FileCopy() IOException!");
																	}
																}
																// The busy flags are cleared and the list refreshed
																// after success and failure alike, so a new import
																// or delete becomes possible again.
																mbfDisplayProgressbar = false;
																mbfIsFileCopy = false;
																UpdateUserBgVideoManageMenu();
																mbDrawKaraokeMenu = true;
															}
														}).start();
													} else {
														DisplayMessage("目前正在匯入自建背景影片,請稍候再試", 3000);
													}
												} else {
													DisplayMessage("硬碟空間不足,無法匯入自建背景影片", 3000);
												}
											} else {
												DisplayMessage("自建背景影片已存在: " + songNameBreakText, 3000);
											}
										} else {
											DisplayMessage("自建背景影片不存在: " + songNameBreakText, 3000);
										}
									}else {
										DisplayMessage("內建硬碟不存在,無法匯入", 2000);
									}
									// All import outcomes, including refusals, go back to the
									// manage menu and redraw it.
									mudfUserBgVideoManageMenu.FullDrawFlag = true;
									mudfCurrentMenu = mudfUserBgVideoManageMenu;
									mbDrawKaraokeMenu = true;
								}
							} else {
								mudfUserBgVideoManageMenu.FullDrawFlag = true;
								mudfCurrentMenu = mudfUserBgVideoManageMenu;
								mbDrawKaraokeMenu = true;
							}
						}
						break;
					}
				}
				break;
				case 27:
					if (mudfUserBgVideoBrowserMenu.ItemsOnMenu > 0) {
						for (int i = 0; i < mudfUserBgVideoBrowserMenu.ItemsOnMenu; i++) {
							if (mudfUserBgVideoBrowserMenu.ItemContent[i].IconVocal != null) {
								mudfUserBgVideoBrowserMenu.ItemContent[i].IconVocal = null;
							}
						}
						// Marks the chosen row as the only selected one, stores its absolute
						// index, and starts playing its file through the host.
						mudfUserBgVideoBrowserMenu.ItemContent[mudfUserBgVideoBrowserMenu.CousorIndex].IconVocal = mudfUserBgVideoBrowserMenu.IconBitmap[2];
						int nIndex = ((mudfUserBgVideoBrowserMenu.CurrentPage - 1) * 5) + mudfUserBgVideoBrowserMenu.CousorIndex;
						mUserBackgroundVideo.SetUserSelectBgVideo(nIndex);
						mudfUserBgVideoBrowserMenu.FullDrawFlag = true;
						mudfCurrentMenu = mudfUserBgVideoBrowserMenu;
						mbDrawKaraokeMenu = true;

						mPlayFunction.PlayUserBgVideo(mudfUserBgVideoBrowserMenu.Record[mudfUserBgVideoBrowserMenu.CousorIndex].FileName);
					}
					break;
				case 28:
					if (mudfUserSongManageMenu.ItemsOnMenu > 0) {
						int nPage = mudfUserSongManageMenu.CurrentPage;
						int nIndex = mudfUserSongManageMenu.CousorIndex;
						// Records with the source ID "U" or "E" get a two-entry function menu. All
						// other records get three entries with different images.
						if (mudfUserSongManageMenu.Record[mudfUserSongManageMenu.CousorIndex].SourceID.compareTo("U") == 0 ||
								mudfUserSongManageMenu.Record[mudfUserSongManageMenu.CousorIndex].SourceID.compareTo("E") == 0)
						{
							mudfUserSongManageFunctionMenu.ItemsOnMenu = 2;
							// Yboundary is the last selectable row, so it must follow ItemsOnMenu.
							// That is 1 for two entries and 2 for three.
							mudfUserSongManageFunctionMenu.Yboundary = mudfUserSongManageFunctionMenu.ItemsOnMenu - 1;
							mudfUserSongManageFunctionMenu.ItemBitmap[1] = mudfUserSongManageFunctionMenu.ItemBitmap[3];
							// Clears the third image so a two-entry menu has nothing to draw in
							// the unused slot.
							mudfUserSongManageFunctionMenu.ItemBitmap[2] = null;
						} else
						{
							mudfUserSongManageFunctionMenu.ItemsOnMenu = 3;
							mudfUserSongManageFunctionMenu.Yboundary = mudfUserSongManageFunctionMenu.ItemsOnMenu - 1;
							mudfUserSongManageFunctionMenu.ItemBitmap[1] = mudfUserSongManageFunctionMenu.ItemBitmap[4];
							mudfUserSongManageFunctionMenu.ItemBitmap[2] = mudfUserSongManageFunctionMenu.ItemBitmap[5];
						}
						mudfUserSongManageFunctionMenu.Xindex = 0;
						mudfUserSongManageFunctionMenu.Yindex = 0;
						mudfUserSongManageFunctionMenu.CousorIndex = 0;
						mudfUserSongManageFunctionMenu.FullDrawFlag = true;
						mudfCurrentMenu = mudfUserSongManageFunctionMenu;
						mbDrawKaraokeMenu = true;
					}
					break;
				case 29:
					KeyFunctionSelectUserSongManageFunctionMenu();
					break;
				case 30:
					KeyFunctionSelectVenderSongManageMenu();
					break;
				case 31:
					// Cursor 0 opens the package download menu and cursor 1 the package list.
					// Other cursor values do nothing.
					switch (mudfSongManageMenu.CousorIndex) {
						case 0:
							EnterSongDataManagePackageFileDownloadMenu();
							break;
						case 1:
							EnterSongDataManagePackageFileListMenu();
							break;
					}
					break;
				case 33:
					KeyFunctionSelectNotPlayingFunctionlMenu();
					break;
				case 34:
					KeyFunctionSelectSimplePlayControlMenu();
					break;
				default:
					Log.e("PELROTIX", "EnterMenu : Invalid Menu ID = " + mudfCurrentMenu.MenuID);
					break;
			}
		} else // !mbMenuOn
		{
			// With no menu shown, select queues the record matched by the typed song number.
			// Without a match it only shows the invalid-key message.
			if (mSongNoRecord != null) {
				// Add returns false when the waiting list has no room. The record is then dropped
				// and the user is told the list is full.
				if (mPlayList.Add(mSongNoRecord))  // 將歌號歌曲插到待播清單
				{
					InputSongNoDisplayMessage("點播: " + mSongNoRecord.No + " , " + mSongNoRecord.SongName, 3000);
					UpdateSamplifyPlayListMenu(1);
					response_order_status(100, mSongNoRecord);
				} else {
					InputSongNoDisplayMessage("待播歌曲已滿!", 3000);
				}
				// Cleared whether or not the add succeeded, so the next typed number starts fresh.
				mSongNoRecord = null;
				mSongNoString = "";
			} else {
				DisplayMessage(mContext.getString(R.string.message_invalid_key), 3000);
			}
		}
	}

}

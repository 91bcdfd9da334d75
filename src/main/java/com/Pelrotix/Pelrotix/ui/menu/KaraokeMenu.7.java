/*
 * Finds song-data management package files in a download folder and on the song-manager storage
 * device, asks through on-screen menus which version to install, installs it, and then resumes a
 * pending package download. SongDataVersionManage drives the sequence: it loads the download
 * tasks, calls RemoveInstalledSDMPF to delete files whose version is already installed, then calls
 * SongDataManageFunction once for the download folder and once for the storage device. Installed
 * versions are kept in mInstallSongDataManageVersion and refreshed after each install, and
 * download tasks whose TAG matches an installed version are discarded. Download callbacks ask for
 * redraws through mbDrawKaraokeMenu, and PauseDownloadSongDataManagePackageFile pauses or resumes
 * whichever download SongDataVersionManage started.
 */
package com.Pelrotix.Pelrotix.ui.menu;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.Pelrotix.Pelrotix.LOGCAT;
import com.Pelrotix.Pelrotix.player.DownloadClass;
import com.Pelrotix.Pelrotix.player.DownloadTaskClass;
import com.Pelrotix.Pelrotix.player.KFManageClass;
import com.Pelrotix.Pelrotix.storage.PelrotixStorageDevice;
import com.Pelrotix.Pelrotix.storage.StorageDevInfo;

import java.io.File;
import java.util.List;

/**
 * A SurfaceView that is also a SurfaceHolder callback and a Runnable; the song-data management
 * flow here blocks inside menu loops, so it must run off the thread that handles input.
 */
public class KaraokeMenu extends SurfaceView implements SurfaceHolder.Callback,Runnable
{
    /**
     * Volatile so that a redraw request written from a download callback is seen by any other
     * thread that reads it.
     */
    private volatile boolean mbDrawKaraokeMenu;
    /**
     * Set while SongDataManageFunction is handling a non-null package list and cleared when it
     * finishes, including on the early return after the prompt.
     */
    private boolean mbfIsSongDataManageFunctionRun;
    private KaraokeMenuInfo mudfCurrentMenu;
    private KaraokeMenuInfo mudfSongDataManageMessageMenu;
    private KaraokeMenuInfo mudfSongDataManagePackageFileDownloadMenu;
    /**
     * Paged list menu used when more than one package file is found; its paging fields are
     * recomputed on every pass of the selection loop.
     */
    private KaraokeMenuInfo           mudfSongDataManagePackageFileListMenu = null;
    private KFManageClass mKFManage = null;
    private StorageDevInfo mStorageDeviceHD1 = null;

    /**
     * Installed version strings from GetAllInstallSongDataManageVersion, compared
     * case-insensitively; null means nothing is known yet, so matching and cleanup are skipped.
     */
    private String[]                        mInstallSongDataManageVersion = null;
    /**
     * Tasks from the download folder; slots are set to null once their TAG matches an installed
     * version, so every reader must check each element for null.
     */
    private DownloadTaskClass[] mDownloadSongDataManagePackageFileTasks = null;
    /**
     * The task last resumed by SongDataVersionManage; the completion and failure callbacks read
     * its TAG for their messages, and pausing acts on it.
     */
    private DownloadTaskClass             mCurrentDownloadSongDataManagePackageFileTask = null;
    List<KFManageClass.SongDataManagePackageFileInfo> mSongDataManagePackageFileList = null;
    /**
     * Reset to null before every menu draw; a non-null value afterwards means a package was picked
     * for installation.
     */
    KFManageClass.SongDataManagePackageFileInfo mCurrentInstallSongDataManagePackageFileInfo = null;
    private Context mContext;

    /**
     * Deletes every package file in the given folder whose Version matches an installed version,
     * along with its .dif info file; with no installed versions it does nothing.
     */
    private void RemoveInstalledSDMPF(String SDMPF)
    {
        int c1 = 0;
        int c2 = 0;

        if (mInstallSongDataManageVersion == null)
        {
            return;
        }

        // The inner loop breaks at the first matching version, so each file is deleted at most
        // once.
        List<KFManageClass.SongDataManagePackageFileInfo> SongDataManagePackageFileList = mKFManage.ListSongDataManagePackageFile(SDMPF);

        if (SongDataManagePackageFileList != null && SongDataManagePackageFileList.size() > 0)
        {
            while(c1 < SongDataManagePackageFileList.size())
            {
                KFManageClass.SongDataManagePackageFileInfo songDataManagePackageFileInfo = SongDataManagePackageFileList.get(c1);

                for(c2 = 0; c2 < mInstallSongDataManageVersion.length; ++c2)
                {
                    if (mInstallSongDataManageVersion[c2].compareToIgnoreCase(songDataManagePackageFileInfo.Version) == 0)
                    {
                        LOGCAT.INFO(true,"KaraokeMenu","RemoveInstalledSDMPF() installed SDMPF file path: " + songDataManagePackageFileInfo.SourceFilePath);
                        LOGCAT.INFO(true,"KaraokeMenu","RemoveInstalledSDMPF() installed SDMPF version: " + songDataManagePackageFileInfo.Version);
                        String downloadInfoFile = "";
                        // The .dif path swaps the last extension, so "pkg.bin" gives "pkg.dif";
                        // when there is no dot, or the dot is the first character, only the
                        // package file is deleted.
                        int index = songDataManagePackageFileInfo.SourceFilePath.lastIndexOf(".");

                        if (index > 0 && index < songDataManagePackageFileInfo.SourceFilePath.length())
                        {
                            downloadInfoFile = songDataManagePackageFileInfo.SourceFilePath.substring(0,index) + ".dif";
                            File dfile = new File(downloadInfoFile);
                            if (dfile.exists() == true)
                            {
                                dfile.delete();
                            }
                        }

                        File file = new File(songDataManagePackageFileInfo.SourceFilePath);
                        if (file.exists() == true)
                        {
                            file.delete();
                        }
                        break;
                    }
                }
                ++c1;
            }
        }
    }

    /**
     * Lists package files under SDMPF and installs one: when there are several, through the paged
     * list menu; when there is one, through a yes/no message. If the install succeeds, the
     * installed versions are reloaded and matching download tasks are dropped. When isDownloadPath
     * is true, the installed source file and its download info file are deleted.
     */
    private void SongDataManageFunction(String SDMPF,boolean isDownloadPath)
    {
        int c1 = 0;
        boolean isNeedDownload = false;
        mSongDataManagePackageFileList = null;
        KFManageClass.SongDataManagePackageFileInfo songDataManagePackageFileInfo = null;

        // A null list skips the install step entirely, and isNeedDownload stays false, so no
        // download tasks are removed either.
        mSongDataManagePackageFileList = mKFManage.ListSongDataManagePackageFile(SDMPF);

        if (mSongDataManagePackageFileList!= null)
        {
            isNeedDownload = true;
            mbfIsSongDataManageFunctionRun = true;

            if (mSongDataManagePackageFileList.size() > 1)
            {
                mudfSongDataManagePackageFileListMenu.TotalItems = mSongDataManagePackageFileList.size();
                // Five items fit on a page, so the page count rounds up: 12 items give 12/5 = 2
                // with remainder 2, so 3 pages.
                mudfSongDataManagePackageFileListMenu.TotalPages = mudfSongDataManagePackageFileListMenu.TotalItems/5;

                if ((mudfSongDataManagePackageFileListMenu.TotalItems%5) != 0)
                {
                    ++mudfSongDataManagePackageFileListMenu.TotalPages;
                }

                mudfSongDataManagePackageFileListMenu.CurrentPage	= 1;
                if (mudfSongDataManagePackageFileListMenu.TotalPages > 1)
                {
                    mudfSongDataManagePackageFileListMenu.PageUpFlag = false;
                    mudfSongDataManagePackageFileListMenu.PageDownFlag = true;
                }
                else
                {
                    mudfSongDataManagePackageFileListMenu.PageUpFlag = false;
                    mudfSongDataManagePackageFileListMenu.PageDownFlag = false;
                }
                mudfSongDataManagePackageFileListMenu.CousorIndex 	= 0;
                mudfSongDataManagePackageFileListMenu.IsFocus			= true;

                // In the list path the cleanup below runs only if at least one install in the loop
                // succeeds.
                isNeedDownload = false;

                // Nothing in this method clears IsFocus, so the loop keeps redrawing and offering
                // installs until the draw call or other code clears it.
                while(mudfSongDataManagePackageFileListMenu.IsFocus == true)
                {
                    // Installed flags are only ever set, never cleared, and are rechecked on every
                    // pass so that a version installed on the previous pass gets its label.
                    if (mInstallSongDataManageVersion != null)
                    {
                        for(c1 = 0; c1 < mSongDataManagePackageFileList.size(); ++c1)
                        {
                            for(int c2 = 0; c2 < mInstallSongDataManageVersion.length; ++c2)
                            {
                                if (mInstallSongDataManageVersion[c2].compareToIgnoreCase(mSongDataManagePackageFileList.get(c1).Version) ==0)
                                {
                                    mSongDataManagePackageFileList.get(c1).IsInstalled = true;
                                    break;
                                }
                            }
                        }
                    }

                    // Index of the first item on the current page; with 12 items on page 3 it is
                    // 10, so ItemsOnMenu is 2 and Yboundary is 1.
                    int m_PageCount = ((mudfSongDataManagePackageFileListMenu.CurrentPage-1)*5);
                    mudfSongDataManagePackageFileListMenu.ItemsOnMenu = (mudfSongDataManagePackageFileListMenu.TotalItems-m_PageCount);

                    if(mudfSongDataManagePackageFileListMenu.ItemsOnMenu > 5)
                    {
                        mudfSongDataManagePackageFileListMenu.ItemsOnMenu = 5;
                    }

                    mudfSongDataManagePackageFileListMenu.Yboundary = (mudfSongDataManagePackageFileListMenu.ItemsOnMenu-1);

                    for (c1 = 0; c1 < mudfSongDataManagePackageFileListMenu.ItemsOnMenu; ++c1)
                    {
                        if (m_PageCount < mudfSongDataManagePackageFileListMenu.TotalItems)
                        {
                            songDataManagePackageFileInfo = mSongDataManagePackageFileList.get(m_PageCount);
                            // Rows are filled from the page's first item onward; items with a
                            // matching installed version get the installed label, and the rest get
                            // an empty string.
                            mudfSongDataManagePackageFileListMenu.ItemContent[c1].SetupItem = songDataManagePackageFileInfo.Version;
                            if (songDataManagePackageFileInfo.IsInstalled == true)
                            {
                                mudfSongDataManagePackageFileListMenu.ItemContent[c1].SetupContent = "已灌歌";
                            }
                            else
                            {
                                mudfSongDataManagePackageFileListMenu.ItemContent[c1].SetupContent = "";
                            }
                        }
                        ++m_PageCount;
                    }

                    mudfSongDataManagePackageFileListMenu.FullDrawFlag = true;
                    mCurrentInstallSongDataManagePackageFileInfo = null;
                    // The draw call is what lets the user pick, and the choice comes back through
                    // mCurrentInstallSongDataManagePackageFileInfo.
                    DrawSongDataManagePackageFileListMenu1();

                    // The storage path must be set on mKFManage before
                    // InstallSongDataManagePackageFile is called; if setting it fails, the loop
                    // just draws the menu again.
                    if (mCurrentInstallSongDataManagePackageFileInfo != null)
                    {
                        //設定灌歌的儲存路徑
                        if (mKFManage.SetInstallSongDataManagePackageStoragePath(mStorageDeviceHD1.GetPath()) == true)
                        {
                            //開始將檔案灌歌
                            if (InstallSongDataManagePackageFile(mCurrentInstallSongDataManagePackageFileInfo) == true)
                            {
                                if (isDownloadPath == true)
                                {
                                    // Only packages from the download folder are deleted once
                                    // installed; files on the storage device are left in place.
                                    mKFManage.DeleteFile(mCurrentInstallSongDataManagePackageFileInfo.SourceFilePath);
                                    mKFManage.DeleteFile(mKFManage.GetDownloadFileInfoFilePath(mCurrentInstallSongDataManagePackageFileInfo.SourceFilePath));
                                }

                                mInstallSongDataManageVersion = null;
                                mInstallSongDataManageVersion = mKFManage.GetAllInstallSongDataManageVersion();
                                isNeedDownload = true;
                            }
                        }
                    }
                }
            }
            else if (mSongDataManagePackageFileList.size() > 0)
            {
                // Exactly one package: the prompt text differs only in whether it came from the
                // download folder.
                songDataManagePackageFileInfo = mSongDataManagePackageFileList.get(0);

                if (isDownloadPath == true)
                {
                    DrawSongDataManageMessage(false,"灌歌版本: " + songDataManagePackageFileInfo.Version,"找到下載歌曲管理檔案",0,0,"是否開始灌歌?",2,4,0);
                }
                else
                {
                    DrawSongDataManageMessage(false,"灌歌版本: " + songDataManagePackageFileInfo.Version,"找到歌曲管理檔案",0,0,"是否開始灌歌?",2,4,0);
                }

                // When the message menu's Xindex is 0 after the prompt, the method returns at
                // once, so it neither installs nor removes any download tasks.
                if(mudfSongDataManageMessageMenu.Xindex == 0)
                {
                    mbfIsSongDataManageFunctionRun = false;
                    return;
                }

                //設定灌歌的儲存路徑後開始將檔案灌歌
                if (mKFManage.SetInstallSongDataManagePackageStoragePath(mStorageDeviceHD1.GetPath()) == true
                        && InstallSongDataManagePackageFile(songDataManagePackageFileInfo) == true)
                {
                    if (isDownloadPath == true)
                    {
                        mKFManage.DeleteFile(songDataManagePackageFileInfo.SourceFilePath);
                        mKFManage.DeleteFile(mKFManage.GetDownloadFileInfoFilePath(songDataManagePackageFileInfo.SourceFilePath));
                    }

                    mInstallSongDataManageVersion = null;
                    mInstallSongDataManageVersion = mKFManage.GetAllInstallSongDataManageVersion();
                }
                else
                {
                    isNeedDownload = false;
                }
            }
            else
            {
                isNeedDownload = false;
            }
            mbfIsSongDataManageFunctionRun = false;
        }

        // Drops each download task whose TAG equals an installed version case-insensitively: its
        // downloaded file is removed and its slot set to null.
        if (isNeedDownload == true && mInstallSongDataManageVersion != null && mDownloadSongDataManagePackageFileTasks != null)
        {
            for(c1 = 0; c1 < mDownloadSongDataManagePackageFileTasks.length; ++c1)
            {
                if (mDownloadSongDataManagePackageFileTasks[c1] != null && mDownloadSongDataManagePackageFileTasks[c1].GetDownloadFileInfo() != null)
                {
                    String TAG = mDownloadSongDataManagePackageFileTasks[c1].GetDownloadFileInfo().GetTAG();

                    for(int c2 = 0; c2 < mInstallSongDataManageVersion.length; ++c2)
                    {
                        if (TAG.compareToIgnoreCase(mInstallSongDataManageVersion[c2]) == 0)
                        {
                            mDownloadSongDataManagePackageFileTasks[c1].RemoveDownloadFile();
                            mDownloadSongDataManagePackageFileTasks[c1] = null;
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing without mStorageDeviceHD1. The steps run in a set order: load tasks, delete
     * installed files, install from the download folder, install from the song-manager device,
     * then resume a download. This order means tasks already satisfied by an install are removed
     * before a download is resumed.
     */
    private void SongDataVersionManage()
    {
        if (mStorageDeviceHD1 == null)
        {
            return;
        }

        String SongDataManagePackageFileDownloadPath = mKFManage.GetSongDataManagePackageFileDownloadPath(mStorageDeviceHD1.GetPath());

        mDownloadSongDataManagePackageFileTasks = null;
        // Loaded before the installs so that SongDataManageFunction can null out tasks that become
        // redundant.
        mDownloadSongDataManagePackageFileTasks = mKFManage.GetDownloadTasksOnDirectory(SongDataManagePackageFileDownloadPath);

        RemoveInstalledSDMPF(SongDataManagePackageFileDownloadPath);
        SongDataManageFunction(SongDataManagePackageFileDownloadPath,true);

        StorageDevInfo AudioDecodeStorageDevice = PelrotixStorageDevice.GetSongManagerStorageDevice(mContext);
        if (AudioDecodeStorageDevice != null)
        {
            // Runs second with the refreshed installed versions, so task cleanup here also sees
            // versions installed from the download folder.
            SongDataManageFunction(AudioDecodeStorageDevice.GetPath(),false);
        }

        if(mDownloadSongDataManagePackageFileTasks != null)
        {
            for(int i = 0; i < mDownloadSongDataManagePackageFileTasks.length; ++i)
            {
                // Resumes only the first remaining task that is marked continuous and whose
                // download status is not 4; the break after it means at most one download runs.
                if (mDownloadSongDataManagePackageFileTasks[i] != null &&
                    mDownloadSongDataManagePackageFileTasks[i].GetDownloadFileInfo().IsContinuousDownload() &&
                    mDownloadSongDataManagePackageFileTasks[i].GetDownloadFileInfo().GetDownloadStatus() != 4)
                {
                    mDownloadSongDataManagePackageFileTasks[i].SetDownloadFunction(mContext);
                    mDownloadSongDataManagePackageFileTasks[i].GetDownloadFunction().SetUIfunction(new DownloadClass.UIfunction()
                    {
                        @Override
                        public void Downloading(int process)
                        {
                            // While menu 23 is current, progress only marks the download menu for
                            // a full redraw and asks for a menu draw; otherwise progress is not
                            // shown.
                            if (mudfCurrentMenu.MenuID == 23)
                            {
                                mudfSongDataManagePackageFileDownloadMenu.FullDrawFlag	= true;
                                mbDrawKaraokeMenu = true;
                            }
                        }

                        @Override
                        public void DownloadFinish()
                        {
                            // Outside menu 23, completion is reported as a five-second message
                            // naming the current task's TAG.
                            if (mudfCurrentMenu.MenuID == 23)
                            {
                                mudfSongDataManagePackageFileDownloadMenu.FullDrawFlag	= true;
                                mbDrawKaraokeMenu = true;
                            }
                            else
                            {
                                DisplayMessage("『" + mCurrentDownloadSongDataManagePackageFileTask.GetDownloadFileInfo().GetTAG() + "』灌歌檔案下載完成.",5000);
                            }
                        }

                        @Override
                        public void DownloadFault()
                        {
                            // Failure is handled like completion: a redraw request on menu 23,
                            // otherwise a five-second message with the task's TAG.
                            if (mudfCurrentMenu.MenuID == 23)
                            {
                                mudfSongDataManagePackageFileDownloadMenu.FullDrawFlag	= true;
                                mbDrawKaraokeMenu = true;
                            }
                            else
                            {
                                DisplayMessage("『" + mCurrentDownloadSongDataManagePackageFileTask.GetDownloadFileInfo().GetTAG() + "』灌歌檔案下載失敗!",5000);
                            }
                        }
                    });

                    // The UI callback is attached before the download starts, so no early progress
                    // events are lost.
                    mDownloadSongDataManagePackageFileTasks[i].GetDownloadFunction().StartDownload(true);
                    mCurrentDownloadSongDataManagePackageFileTask = mDownloadSongDataManagePackageFileTasks[i];
                    DisplayMessage("繼續下載『" + mDownloadSongDataManagePackageFileTasks[i].GetDownloadFileInfo().GetTAG() + "』灌歌檔案",5000);
                    break;
                }
            }
        }
    }

    /**
     * Passes IsPause through to the current task's download function; does nothing if no download
     * was resumed or the task has no download function.
     */
    public void PauseDownloadSongDataManagePackageFile(boolean IsPause)
    {
        if (mCurrentDownloadSongDataManagePackageFileTask != null &&
            mCurrentDownloadSongDataManagePackageFileTask.GetDownloadFunction() != null)
        {
            mCurrentDownloadSongDataManagePackageFileTask.GetDownloadFunction().PauseDownload(IsPause);
        }
	}
}

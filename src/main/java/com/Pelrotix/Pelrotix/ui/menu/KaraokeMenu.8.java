package com.Pelrotix.Pelrotix.ui.menu;

import android.content.Context;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.Pelrotix.Pelrotix.player.KFManageClass;
import com.Pelrotix.Pelrotix.storage.PelrotixDirAndFile;
import com.Pelrotix.Pelrotix.storage.StorageDevInfo;
import com.Pelrotix.Pelrotix.ui.db.Database;
import com.Pelrotix.Pelrotix.utils.FileUtils;
import java.util.List;

public class KaraokeMenu  extends SurfaceView implements SurfaceHolder.Callback , Runnable {

    public Database mDataBase = null;

    private KFManageClass mKFManage = null;

    private StorageDevInfo mStorageDeviceHD1 = null;

    private String mProgressbarMessage;
    private int    mProgressbarPercentage;
    private volatile boolean mbfIsFileCopy;
    private boolean mbfDisplayProgressbar;

    private String[] mInstallSongDataManageVersion = null;

    private KaraokeMenuInfo mudfSongDataManagePackageFileListMenu;
    List<KFManageClass.SongDataManagePackageFileInfo> mSongDataManagePackageFileList = null;
    KFManageClass.SongDataManagePackageFileInfo mCurrentInstallSongDataManagePackageFileInfo = null;
    private volatile boolean mbDrawKaraokeMenu;

    private Context mContext;
    /**
     * 安裝「歌曲資料壓縮檔」
     */
    private void InstallSongDataManagePackageFile()
    {
        new Thread(new Runnable() {
            @Override
            public void run() {



                if(mStorageDeviceHD1 == null)  return;

                //----設定存放路徑
                if( !mKFManage.SetInstallSongDataManagePackageStoragePath(mStorageDeviceHD1.GetPath())){
                    Log.e("PELROTIX","SetInstallSongDataManagePackageStoragePath() Fault!");
                    return;
                }
                mbfIsFileCopy = true;

                //----顯示訊息
                mProgressbarPercentage = 0;
                mProgressbarMessage ="讀取灌歌檔案資訊中...";
                mbfDisplayProgressbar = true;

                //----  開啟指定的歌曲資料壓縮檔
                int ret = mKFManage.OpenSongDataManagePackageFile(mCurrentInstallSongDataManagePackageFileInfo.SourceFilePath);
                if(ret != 0)
                {
                    if(ret == -1000)  //-- 記憶體不足
                    {
                        DisplayMessage("讀取灌歌檔案資訊錯誤: 系統記憶體不足", 5000);
                    }
                    else if(ret == -2)  //--錯誤的的檔案格式
                    {
                        DisplayMessage("讀取灌歌檔案資訊錯誤: 無效灌歌檔案", 5000);
                    }
                    else
                    {
                        DisplayMessage("讀取灌歌檔案資訊錯誤: 檔案讀取錯誤", 5000);
                    }
                    mKFManage.CloseSongDataManagePackageFile();

                    mbfDisplayProgressbar = false;
                    mbfIsFileCopy = false;

                    return;
                }

                // 警告使用者
                DisplayMessage("請勿關閉電源,以免造成硬碟損壞!", 5000);

                //----  歌曲檔案刪除
                String[] deletesongfilelist = mKFManage.GetSongDataManageGetDeleteFileFromDeleteList();
                if(deletesongfilelist != null)
                {
                    //----顯示訊息
                    mProgressbarMessage = "歌曲檔案維護中...";

                    for(int i=0; i<deletesongfilelist.length; i++)
                    {
                        String filepath = mStorageDeviceHD1.GetPath()+"/"+deletesongfilelist[i];
                        mKFManage.DeleteFile(filepath);
                    }
                }

                //----  讀取要刪除及新增的歌曲編號
                String[] newsonglist = mKFManage.SongDataManageGetDeleteSongNoFromDeleteList();
                String[] supportsonglist=mKFManage.SongDataManageGetNewSongNoFromNewSongList();
                // 安裝指定的歌曲 DB 檔案
                String dbfilepath  =mKFManage.SongDataManageGetInstallDatabaseFilePath();

                //----  安裝歌曲資料
                //----顯示訊息
                mProgressbarMessage = "歌曲檔案寫入中...";

                int dirnum = mCurrentInstallSongDataManagePackageFileInfo.DirectoryPackageNum;

                int writefilenum = 0;
                int i = 0;

                for(i=0; i<dirnum; i++)
                {
                    //----  讀取指定的歌曲檔案壓縮目錄內容
                    if(!mKFManage.ReadSongDataManagePackageFileDirectoryHeader())
                    {
                        mKFManage.CloseSongDataManagePackageFile();

                        mbfDisplayProgressbar = false;
                        mbfIsFileCopy = false;

                        DisplayMessage("灌歌失敗:目錄資訊讀取錯誤", 5000);

                        return;
                    }

                    // 警告使用者
                    DisplayMessage("請勿關閉電源,以免造成硬碟損壞!", 5000);

                    mProgressbarMessage = "目錄:"+ (i+1)+"/"+dirnum+",歌曲檔案寫入中...";
                    int filenum = mKFManage.GetSongDataManagePackageFileDirectoryFileNum();
                    if(filenum > 0)
                    {
                        //----讀取每個檔案的內容
                        for(int j=0; j<filenum; j++)
                        {
                            //----  檔案寫入存放裝置內
                            if(!mKFManage.UnPackSongDataManagePackageFileToStorage())
                            {
                                mKFManage.CloseSongDataManagePackageFile();

                                mbfDisplayProgressbar = false;
                                mbfIsFileCopy = false;

                                DisplayMessage("灌歌失敗:檔案讀寫錯誤", 5000);

                                return;
                            }

                            int filepercent = ((j+1)*100)/filenum;
                            mProgressbarMessage = "目錄:"+ (i+1)+"/"+dirnum+",歌曲檔案寫入中..."+ filepercent + "%";

                            writefilenum++;
                            int percent = (writefilenum*84+1)/(mCurrentInstallSongDataManagePackageFileInfo.TotalFileNum+1);
                            //---- 更新訊息
                            mProgressbarPercentage = percent;

                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                mProgressbarPercentage = 86;
                //----  關閉指定的歌曲檔案
                mKFManage.CloseSongDataManagePackageFile();

                //----  歌曲資料庫檔案維護
                if((newsonglist != null)
                        || (supportsonglist != null )
                        || (dbfilepath.length() > 0))
                {
                    mProgressbarMessage = "更新歌曲資料庫";
                    //----解碼歌曲資料庫
                    String hd1DBFile = mStorageDeviceHD1.GetPath()+"/data/hd1list.db";
                    String tempDBFile = mStorageDeviceHD1.GetPath()+"/data/temphd1list.db";
                    String journalFile = mStorageDeviceHD1.GetPath()+"/data/temphd1list.db-journal";
                    boolean retcode = mKFManage.DecryptFile(tempDBFile, hd1DBFile, 43605);
                    if(!retcode)
                    {
                        DisplayMessage("灌歌失敗:資料庫檔案解密錯誤", 5000);

                        mbfDisplayProgressbar = false;
                        mbfIsFileCopy = false;
                        return;
                    }

                    //----  開啟指定的歌曲資料庫檔案
                    Database temphd1database = new Database(mContext, tempDBFile);
                    if(!temphd1database.OpenDataBase())
                    {
                        DisplayMessage("灌歌失敗:歌曲資料庫開啟錯誤", 5000);

                        mbfDisplayProgressbar = false;
                        mbfIsFileCopy = false;
                        return;
                    }
                    temphd1database.CreateUniqueIndexOfSongNo();
                    //----  刪除指定的歌曲
                    if(newsonglist != null)
                    {
                        temphd1database.DeleteSongRecord(newsonglist);
                        mDataBase.DeleteSongRecord(newsonglist);
                    }

                    //----  新增歌曲至歌曲資料庫
                    if(dbfilepath.length() > 0)
                    {
                        mProgressbarMessage = "新增歌曲至歌曲資料庫";

                        mProgressbarPercentage = 88;
                        temphd1database.InstallDB(dbfilepath);
                        mDataBase.InstallDB(dbfilepath);
                    }
                    if(supportsonglist!=null){
                        temphd1database.SetNewSongFieldOfSongRecord(supportsonglist);
                        mDataBase.SetNewSongFieldOfSongRecord(supportsonglist);
                    }

                    temphd1database.close();
                    mProgressbarMessage = "資料庫檔案更新中";

                    mProgressbarPercentage = 90;
                    // 備份資料庫檔案
                    mKFManage.CopyFile(mStorageDeviceHD1.GetPath()+ "/data/hd1list.bak",hd1DBFile, true);


                    mProgressbarMessage = "資料庫檔案更新中";
                    mProgressbarPercentage = 92;
                    // 刪除原本的資料庫檔案
                    mKFManage.DeleteFile(hd1DBFile);

                    mProgressbarMessage = "資料庫檔案更新中";
                    mProgressbarPercentage = 94;
                    // 加密資料庫檔案
                    mKFManage.EncryptFile(hd1DBFile, tempDBFile, 43605);

                    mProgressbarMessage = "資料庫檔案更新中";
                    mProgressbarPercentage = 96;
                    if(dbfilepath.length() > 0)
                    {
                        // 刪除 dbfilepath 檔案
                        mKFManage.DeleteFile(dbfilepath);
                    }
                    mProgressbarMessage = "資料庫檔案更新中";
                    mProgressbarPercentage = 98;
                    // 刪除temphd1list 檔案
                    mKFManage.DeleteFile(tempDBFile);
                    // 刪除journal檔案
                    mKFManage.DeleteFile(journalFile);

                }

                //----  記錄安裝的歌曲管理檔案版本
                String ver = mCurrentInstallSongDataManagePackageFileInfo.Version;
                // 判斷版本是否已記錄過
                if(!mKFManage.IsSongDataManageVersionExist(ver))
                {
                    // 如果沒有記錄過時,將版本寫入
                    mKFManage.WriteSongDataManagePackageFileVersion(ver);

                    for(i=0; i<mSongDataManagePackageFileList.size(); i++)
                    {
                        if(mSongDataManagePackageFileList.get(i).Version.compareToIgnoreCase(ver) == 0)
                        {
                            mSongDataManagePackageFileList.get(i).IsInstalled = true;

                            SongDataManagePackageFileListMenuGotoPage(mudfSongDataManagePackageFileListMenu.CurrentPage);
                            mudfSongDataManagePackageFileListMenu.FullDrawFlag = true;
                            mbDrawKaraokeMenu = true;
                            break;
                        }
                    }
                    //----  讀取安裝過歌曲管理檔案壓縮檔版本版本資訊
                    mInstallSongDataManageVersion = mKFManage.GetAllInstallSongDataManageVersion();
                }


                mProgressbarPercentage = 100;

                mProgressbarMessage = "歌曲管理檔案版本: 『 "+ver+" 』灌歌完成.";
                DisplayMessage(mProgressbarMessage,5000);

                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                FileUtils.DeleteFile(PelrotixDirAndFile.GetFilePathOfLocalCacheDB(mContext));

                mbfDisplayProgressbar = false;
                mbfIsFileCopy = false;
            }
        }).start();
    }
}

/*
 * Declares a karaoke menu view that draws on a SurfaceView and implements SurfaceHolder.Callback
 * and Runnable, so it can receive surface lifecycle events and serve as a thread body. Its state
 * is held in fields: menu descriptors, layout coordinates, a surface holder and draw thread,
 * database helpers, storage device records, package download tasks, password and lock flags, and
 * lists for vendor songs. Two nested callback interfaces let an outside owner handle display and
 * hardware updates and playback actions. Every reference field starts as null or a literal default
 * and is filled in later.
 */
package com.Pelrotix.Pelrotix.ui.menu;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import com.Pelrotix.Pelrotix.database.SongQueryAndSetting;
import com.Pelrotix.Pelrotix.database.SongRecord;
import com.Pelrotix.Pelrotix.player.DownloadClass;
import com.Pelrotix.Pelrotix.player.DownloadFileInfo;
import com.Pelrotix.Pelrotix.player.DownloadTaskClass;
import com.Pelrotix.Pelrotix.player.KFManageClass;
import com.Pelrotix.Pelrotix.player.NetworkClass;
import com.Pelrotix.Pelrotix.player.PlayListClass;
import com.Pelrotix.Pelrotix.player.SetupClass;
import com.Pelrotix.Pelrotix.player.UserBackgroundVideoClass;
import com.Pelrotix.Pelrotix.storage.StorageDevInfo;
import com.Pelrotix.Pelrotix.ui.db.AsyncTaskSongQueryOfMember;
import com.Pelrotix.Pelrotix.ui.db.Database;
import com.Pelrotix.Pelrotix.ui.db.ExternalDB;
import com.Pelrotix.Pelrotix.ui.db.UserSongRecord;
import com.Pelrotix.Pelrotix.ui.db.VenderDB;
import java.util.ArrayList;
import java.util.List;

public class KaraokeMenu extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    /**
     * Each KaraokeMenuInfo field describes one menu screen and stays null until that menu is
     * built.
     */
    private KaraokeMenuInfo mudfVenderOnlineSongManageMenu = null ;


    private KaraokeMenuInfo mudfUserSongManageFunctionMenu = null ;
    private KaraokeMenuInfo mudfUserSongManageMenu = null ;


    private KaraokeMenuInfo mudfSongManageMenu = null ;

    private KaraokeMenuInfo mudfVenderSongManageMenu = null ;

    private KaraokeMenuInfo mudfUserBgVideoManageFunctionMenu = null ;

    private KaraokeMenuInfo mudfUserBgVideoManageMenu = null ;

    private KaraokeMenuInfo mudfVersionMenu = null ;

    private KaraokeMenuInfo mudfUserBgVideoBrowserMenu = null ;



    private KaraokeMenuInfo mudfSongNoInputMenu    = null;

    private KaraokeMenuInfo mudfSpeechInputMenu     = null;

    private KaraokeMenuInfo mudfSongNameLengthMenu  = null;


    /**
     * Callback contract for the display and hardware settings. Only UpdateMidiFirmware and
     * GetMidiFirmwareVersion return a value: a success flag and a version string.
     */
    public interface UpdateVFDfunction {
        void DisplayUserInputSongNo(String InputText) ;
        void DisplayUserOrderSongNo(String OrderList) ;
        void UpdatePlayListSize(int ListSize) ;
        void SetSoundMode(int SoundMode) ;
        void SetSurroundMode(int SurroundMode);
        void BuzzerSwitch(boolean buzzerswicth) ;
        /**
         * Applies one set of defaults in a single call, covering key, tempo, track, song, reverb
         * and a loop flag.
         */
        void SetDefault(int nKeyValue, int nTempoValue, int nTrackValue, int nSong, int nReverb, boolean bladyGaLoop) ;
        boolean UpdateMidiFirmware(String PicPath) ;
        void SetMicVolume(int micVolumn) ;
        String GetMidiFirmwareVersion();
    }
    /**
     * Stays null until an implementation is assigned, so any call through it before that throws
     * NullPointerException.
     */
    UpdateVFDfunction mVFDfunc = null ;




    /**
     * Playback and app-level actions that are carried out by whoever implements this interface,
     * such as starting play, setting volumes, purchases and exiting.
     */
    public interface PlayControlFunction
    {
        void StartPlay();

        void ExtractorYtUrl(SongRecord songRecord);

        void SpeechRecognizerSearch();

        void SetSongVolume(int SongVolume) ;

        void SetVideoVolume(int VideoVolume) ;

        void BuyProduct();

        void UseScratchCard();


        void UpdateWifiPlaylist();



        void UpdateAPP() ;

        void PlayUserBgVideo(String filePath) ;


        /**
         * Passes a raw key value so that on-screen controls can behave like the physical remote.
         */
        void SoftwareRemoteControlFunction(int KeyValue);

        void ExitApp();
    }
    PlayControlFunction mPlayFunction = null ;


    /**
     * Fixed X and Y positions of the banner, the main menu and the simplified playlist panel, kept
     * as hard-coded defaults.
     */
    private int Banner_X = 35;
    private int Banner_Y = 115;

    private int Karaoke_Menu_X = 265;
    private int Karaoke_Menu_Y = 87;

    private int Simplify_Playlist_Menu_X = 1010 ;
    private int Simplify_Playlist_Menu_Y = 166 ;

    /**
     * Width, height and font size of the message box. The height is 20 larger than the font size,
     * which leaves a margin around one line of text.
     */
    private int Message_W = 1150 ;
    private int Message_Font_Size = 38 ;
    private int Message_H = 58 ;


    //畫圖
    private SurfaceHolder mSurfaceHolder = null ;
    /**
     * Holds a thread handle alongside the class's own Runnable implementation.
     */
    private Thread mDrawThread = null ;

    private Bitmap mBitmapNewSongAdvertisingPicture = null;


    //Dialog
    private Dialog mdialogNewAndEditOfUserSong = null ;
    private Dialog mdialogDeleteOfUserSong = null ;



    //視窗處理公用類
    public Database mDataBase = null ;

    private ExternalDB mExternalDB = null ;

    private VenderDB mVenderDB = null ;//自訂歌管理


    public UserSongClass mUserSong = null ;



    //管理UI類別建立
    private NetworkClass mNetworkFunction = null ;
    private PlayListClass mPlayList = null ;
    private KFManageClass mKFManage = null ;
    private SetupClass mSetupData = null ;
    private UserBackgroundVideoClass mUserBackgroundVideo = null;


    //儲存裝置
    private StorageDevInfo mStorageDeviceHD1 = null ;
    private StorageDevInfo mStorageDeviceHD2 = null ;
    private StorageDevInfo mStorageDeviceUsbDisk = null ;


    //當前網卡MAC位址
    private String mMACaddress = "" ;


    //軟體版本
    private String mAppVersion = null;

    //歌資管理包可安裝檔名
    private DownloadFileInfo[] mAllCanInstallSongDataManagePackageFile = null ;

    //已安裝的歌資管理包版本
    private String[] mInstallSongDataManageVersion = null ;

    //依次下載歌資管理包package檔案的工作
    private DownloadTaskClass[] mDownloadSongDataManagePackageFileTasks = null ;


    //全部下載歌資管理包package檔案的工作
    private List<DownloadTaskClass> mAllDownloadSongDataManagePackageFileTasks = null ;

    //當前使用者想要下載的工作
    private DownloadTaskClass mCurrentDownloadSongDataManagePackageFileTask = null ;



    /**
     * Package entries as described by KFManageClass. The field after it holds the single entry
     * currently being installed.
     */
    List<KFManageClass.SongDataManagePackageFileInfo>  mSongDataManagePackageFileList  = null ;

    KFManageClass.SongDataManagePackageFileInfo mCurrentInstallSongDataManagePackageFileInfo = null ;


    /**
     * One downloader object shared by all song data package downloads.
     */
    private DownloadClass mSongDataManagePackageFileDownloadFunc = null ;



    private String mSuperPassword = "" ;//管理者使用的工廠預設密碼

    private String mUserPassword = "0000" ;//使用者密碼

    /**
     * Starts empty, separate from both the factory and user passwords, and holds a password value
     * while it is in use.
     */
    private String mPassword = "" ;

    /**
     * Both lock flags start true, so the locked state is on by default.
     */
    private boolean mPowerOnLockSongFlag = true ;  //開機鎖歌狀態


    private boolean mUserLockSongFlag = true ;  //點歌鎖歌狀態


    private Dialog mVenderInputPasswordDiglog  = null ;//供應商與客戶輸入密碼對話框


    private Dialog mVenderOnlineSongManageDiglog = null ;


    /**
     * Text field of the vendor password dialog, from which the typed input is read.
     */
    private EditText mEditTextOfVenderInputDialog = null ;

    /**
     * The vendor song records and the per-type file name lists that follow them are filled in
     * separately and start null.
     */
    private ArrayList<UserSongRecord> mUserSongRecordListOfVender = null ;

    private ArrayList<String> mMtvFileNameListOfVender = null ;

    private ArrayList<String> mMPcFileNameListOfVender = null ;

    private ArrayList<String> mMPdFileNameListOfVender = null ;

    private ArrayList<String> mMidiFileNameListOfVender = null ;




    /**
     * Uses a long so that byte counts above the int range do not overflow.
     */
    private long mRequestCapacitySize = 0 ;


    private String mJsonStringOfChineseSongRank = null ;

    private String mJsonStringOfTaiwanSongRank = null ;


    /**
     * Starts at -1, which sets it apart from any zero or positive result.
     */
    private int mPhoneticSymbolsQueryResult = -1 ;

    /**
     * Handler that can post work to the thread it is bound to.
     */
    private Handler mHandler = null ;

    private AsyncTaskSongQueryOfMember mAsyncTaskSongQueryOfMember = null ;



    private SongQueryAndSetting mSongQueryAndSetting = null ;



    /**
     * Volatile, so a write made on one thread is seen by a draw thread without locking.
     */
    private volatile boolean DisplayPauseIconFlag = false ;


    /**
     * Volatile text for a tip about the menu closing automatically. Null means no tip is set.
     */
    private volatile String mTipsForAutoClosingMenu = null ;



}

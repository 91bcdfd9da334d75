/*
 * Declares the fixed layout data and the shared state of an Android SurfaceView that renders the
 * karaoke menus. The fixed data covers numeric menu IDs, per-menu item counts, pixel start
 * positions and spacings, font sizes and icon indices. The state covers the bitmaps, strings and
 * flags the view keeps between frames. The class implements SurfaceHolder.Callback, so it can be
 * registered for the surface's create, change and destroy notifications, and Runnable, so an
 * instance can serve as a thread's task. Many flags and timestamps are volatile, so each single
 * write is seen by other threads without locking. Images that come as a normal and a highlighted
 * pair with one position are grouped in the inner BitmapItem, whose Release recycles both.
 */
package com.Pelrotix.Pelrotix.ui.menu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import com.Pelrotix.Pelrotix.database.SongRecord;
import com.Pelrotix.Pelrotix.player.IDatabaseEventListener;
import com.Pelrotix.Pelrotix.storage.StorageDevInfo;

import java.io.File;

// Surface view that draws the karaoke menus.
public class KaraokeMenu extends SurfaceView implements SurfaceHolder.Callback,Runnable
{
	private static final String DBG_TAG = "PELROTIX";
	private static final String CLASS_NAME = "KaraokeMenu";
	private static final boolean DBG_FLAG = true;

	/**
	 * The two logo choices are the two values of a boolean, so a single boolean argument or field
	 * selects one of them and no third choice can be expressed.
	 */
	public static final boolean RT_LOGO_OF_PELROTIX = true;	
	public static final boolean RT_LOGO_OF_ARKVUE = false;

	/**
	 * Insert and add are likewise the two boolean values: false selects insert and true selects
	 * add, so the choice travels as a plain boolean.
	 */
	private static final boolean INSERT_SONG_TO_PLAYLIST = false;
	private static final boolean ADD_SONG_TO_PLAYLIST = true;

	/**
	 * The plug icon state is a signed code: positive for plugged in, negative for plugged out and
	 * zero for no icon, so a sign test alone tells the three cases apart.
	 */
	public static final int DISPLAY_EXTERNAL_STORAGE_PLUG_IN_ICON = 1;
	public static final int DISPLAY_EXTERNAL_STORAGE_PLUG_OUT_ICON = -1;
	public static final int TURN_OFF_ICON_DISPLAY = 0;
	
	/**
	 * These codes 0, 1 and 2 form their own set, although 0 and 1 coincide with
	 * TURN_OFF_ICON_DISPLAY and DISPLAY_EXTERNAL_STORAGE_PLUG_IN_ICON above. A value is therefore
	 * meaningful only alongside the set it was taken from, and the two sets must not be mixed.
	 */
	public static final int CLEAR_EXTERNAL_STORAGE_ICON = 0;
	public static final int DISPLAY_ICON_OF_RECORD = 1;
	public static final int DISPLAY_ICON_OF_READY_TO_START_RECORDING = 2;
	
	private static final int MESSAGE_X = 30;
	private static final int MESSAGE_Y = 20;
	private static final int MESSAGE_ON_SCREEN_TIME = 3000;
		
	/**
	 * The menu IDs below use every integer from 1 to 35 exactly once, with the empty menu holding
	 * the highest value, 35. Each ID therefore names one menu, and a new menu needs an unused
	 * value such as 36; reusing a taken number would make two menus indistinguishable.
	 */
	private static final int EMPTY_MENU_ID = 35;
	private static final int KARAOKE_MAIN_MENU_ID = 1;
	private static final int SONGNAME_LENGTH_MENU_ID = 2;
	private static final int SINGER_MENU_ID = 3;
	private static final int MY_FAVORITY_MENU_ID = 4;
	
	private static final int PHONETIC_SYMBOLS_MENU_ID = 5;
	private static final int PHONETIC_SYMBOLS_QUERY_MODE_MENU_ID = 19;
	
	private static final int FILE_BROWSER_MENU_ID = 7;
	private static final int SONG_LIST_MENU_ID = 6;
	private static final int SINGER_LIST_PERSONAL_MENU_ID = 8;
	private static final int SINGER_LIST_CHORUS_MENU_ID = 9;
	
	
	private static final int SONGNO_INPUT_MENU_ID = 10;
	private static final int SAMPLIFY_PLAYLIST_MENU_ID = 11;
	private static final int PLAYLIST_FUNCTION_MENU_ID = 12;
	private static final int PLAYLIST_MENU_ID = 18;
	private static final int SETUP_MENU_ID = 16;
	private static final int VERSION_MENU_ID = 17;
	private static final int SPEECH_INPUT_MENU_ID = 21;

	private static final int SONG_MANAGE_MENU_ID = 31;
	private static final int VENDER_ONLINE_SONG_MANAGE_MENU_ID = 32;
		
	private static final int NOT_PLAYING_FUNCTION_MENU_ID = 33;
	private static final int SIMPLE_PLAY_CONTROL_MENU_ID = 34;

	private static final int FILE_BROWSER_FUNCTION_MENU_ID = 14;
	private static final int MY_FAVORITY_FUNCTION_MENU_ID = 15;
	private static final int SONG_LIST_FUNCTION_MENU_ID = 13;
	private static final int SOFTWARE_REMOTE_CONTROL_MENU_ID = 20;

	private static final int SONG_DATA_MANAGE_MESSAGE_MENU_ID = 24;
	private static final int SONG_DATA_MANAGE_PACKAGE_FILE_LIST_MENU_ID = 22;
	private static final int SONG_MANAGE_PACKAGE_FILE_DOWNLOAD_MENU_ID = 23;
	
	private static final int USER_SONG_MANAGE_MENU_ID = 28;
	private static final int USER_SONG_MANAGE_FUNCTION_MENU_ID = 29;
	
	private static final int USER_BGVIDEO_MANAGE_MENU_ID = 25;
	private static final int USER_BGVIDEO_MANAGE_FUNCTION_MENU_ID = 26;
	private static final int USER_BGVIDEO_BROWSER_MENU_ID = 27;
	
	private static final int VENDER_SONG_MANAGE_MENU_ID = 30;
	
	private static final int PHONETIC_SYMBOLS_MENU_ITEM_NUM = 44;
	
	/**
	 * The main menu counts 12 items, while the named main-menu indices further down cover only
	 * positions 0 to 5, 7 and 9.
	 */
	private static final int KARAOKE_MAIN_MENU_ITEM_NUM = 12;
	private static final int SONGNAME_LENGTH_MENU_ITEM_NUM = 10;
	private static final int SINGER_MENU_ITEM_NUM = 3;
	private static final int MY_FAVORITY_MENU_ITEM_NUM = 5;
	private static final int VERSION_MENU_ITEM_NUM = 4;
	private static final int FILE_BROWSER_MENU_ITEM_NUM = 5;
	
	private static final int SONG_LIST_MENU_ITEM_NUM = 5;
	/**
	 * The generic singer list count equals the personal one at 15 while the chorus list has 10;
	 * each is a separate constant, so editing one does not change the others.
	 */
	private static final int SINGER_LIST_MENU_ITEM_NUM = 15;
	private static final int SINGER_LIST_MENU_PERSONAL_ITEM_NUM = 15;
	private static final int SINGER_LIST_MENU_CHORUS_ITEM_NUM = 10;

	
	/**
	 * The simplify and samplify playlist counts are two distinct constants that happen to share
	 * the value 5; changing one leaves the other at 5.
	 */
	private static final int SIMPLIFY_PLAYLIST_MENU_ITEM_NUM = 5;
	private static final int SAMPLIFY_PLAYLIST_MENU_ITEM_NUM = 5;
	private static final int PLAYLIST_MENU_ITEM_NUM = 5;
	private static final int PLAYLIST_FUNCTION_MENU_ITEM_NUM = 4;
		
	private static final int FILE_BROWSER_FUNCTION_MENU_ITEM_NUM = 3;
	private static final int USER_SONG_LIST_MENU_ITEM_NUM = 5;
	private static final int USER_BGVIDEO_MANAGE_FUNCTION_MENU_ITEM_NUM = 3;
	private static final int USER_BGVIDEO_MANAGE_MENU_ITEM_NUM = 5;
	private static final int PHONETIC_SYMBOLS_QUERY_MODE_MENU_ITEM_NUM = 3;
	
	private static final int MY_FAVORITY_FUNCTION_MENU_ITEM_NUM = 4;	
	private static final int SONG_LIST_FUNCTION_MENU_ITEM_NUM = 8;
	
	private static final int SETUP_MENU_ITEM_NUM = 5;
	private static final int VENDER_SONG_MANAGE_MENU_ITEM_NUM = 4;
	private static final int SONG_MANAGE_MENU_ITEM_NUM = 2;
	private static final int SONGNO_INPUT_MENU_ITEM_NUM = 5;
	private static final int SONG_DATA_MANAGE_PACKAGE_FILE_DOWNLOAD_MENU_ITEM_NUM = 4;
	private static final int SONG_DATA_MANAGE_PACKAGE_FILE_LIST_MENU_ITEM_NUM = 5;
		
	/**
	 * Function menus are laid out from a start X and Y plus a vertical spacing; the file browser,
	 * favourite, song list, user song and background video function menus all use X 229 and differ
	 * only in Y and spacing.
	 */
	private static final int FILE_BROWSER_FUNCTION_MENU_ITEM_START_X = 229;
	private static final int FILE_BROWSER_FUNCTION_MENU_ITEM_START_Y = 115;
	private static final int FILE_BROWSER_FUNCTION_MENU_ITEM_Y_SPACING = 55;
	
	private static final int MY_FAVORITY_FUNCTION_MENU_ITEM_START_X = 229;
	private static final int MY_FAVORITY_FUNCTION_MENU_ITEM_START_Y = 105;
	private static final int MY_FAVORITY_FUNCTION_MENU_ITEM_Y_SPACING = 43;
	
	private static final int SONG_LIST_FUNCTION_MENU_ITEM_START_X = 229;
	private static final int SONG_LIST_FUNCTION_MENU_ITEM_START_Y = 19;
	private static final int SONG_LIST_FUNCTION_MENU_ITEM_Y_SPACING = 43;
	
	/**
	 * The song name length and singer menus have start coordinates only and no Y spacing constant
	 * of their own.
	 */
	private static final int SONGNAME_LENGTH_MENU_ITEM_START_X = 50;
	private static final int SONGNAME_LENGTH_MENU_ITEM_START_Y = 81;

	private static final int SINGER_MENU_ITEM_START_X = 220;
	private static final int SINGER_MENU_ITEM_START_Y = 70;

	private static final int USER_SONG_MANAGE_FUNCTION_MENU_ITEM_START_X = 229;
	private static final int USER_SONG_MANAGE_FUNCTION_MENU_MENU_ITEM_START_Y = 115;
	private static final int USER_BGVIDEO_MANAGE_FUNCTION_MENU_MENU_ITEM_START_X = 229;
	private static final int USER_BGVIDEO_MANAGE_FUNCTION_MENU_MENU_ITEM_START_Y = 115;
	
	/*************************************************
	 * 	SamplifyPlaylist Function Menu					
	 *************************************************/
	private static final int SAMPLIFY_PLAYLIST_MENU_ITEM_START_X = 229;
	private static final int SAMPLIFY_PLAYLIST_MENU_ITEM_START_Y = 19;
	private static final int SAMPLIFY_PLAYLIST_MENU_ITEM_Y_SPACING = 43;
		
	/**
	 * The playlist function menu starts at X 480 and Y 160, away from the 229 column shared by the
	 * other function menus, with a spacing of 44.
	 */
	private static final int PLAYLIST_FUNCTION_MENU_ITEM_START_X = 480;
	private static final int PLAYLIST_FUNCTION_MENU_ITEM_START_Y = 160;
	private static final int PLAYLIST_FUNCTION_MENU_ITEM_Y_SPACING = 44;
	
	/**
	 * The version, setup, vender song manage and package file menus all share the left column at X
	 * 15 and differ only in start Y and spacing, from 53 to 57.
	 */
	private static final int VERSION_MENU_ITEM_START_X = 15;
	private static final int VERSION_MENU_ITEM_START_Y = 160;
	private static final int VERSION_MENU_ITEM_Y_SPACING = 53;

	private static final int SETUP_MENU_ITEM_START_X = 15;
	private static final int SETUP_MENU_ITEM_START_Y = 81;
	private static final int SETUP_MENU_ITEM_Y_SPACING = 56;

	private static final int VENDER_SONG_MANAGE_MENU_ITEM_START_X = 15;
	private static final int VENDER_SONG_MANAGE_MENU_ITEM_START_Y = 140;
	private static final int VENDER_SONG_MANAGE_MENU_ITEM_Y_SPACING = 57;

	private static final int SONG_DATA_MANAGE_PACKAGE_FILE_LIST_MENU_ITEM_START_X = 15;
	private static final int SONG_DATA_MANAGE_PACKAGE_FILE_LIST_MENU_ITEM_START_Y = 81;
	private static final int SONG_DATA_MANAGE_PACKAGE_FILE_LIST_MENU_ITEM_Y_SPACING = 56;

	private static final int SONG_DATA_MANAGE_PACKAGE_FILE_DOWNLOAD_MENU_ITEM_START_X = 15;
	private static final int SONG_DATA_MANAGE_PACKAGE_FILE_DOWNLOAD_MENU_ITEM_START_Y = 150;
	private static final int SONG_DATA_MANAGE_PACKAGE_FILE_DOWNLOAD_MENU_ITEM_Y_SPACING = 55;

	private static final int SPEECH_INPUT_MENU_X = 50;
	private static final int SPEECH_INPUT_MENU_Y = 40;
	
	private KaraokeMenuInfo mudfCurrentMenu;	
	private KaraokeMenuInfo mudfSongListMenu;
	private KaraokeMenuInfo mudfKaraokeMainMenu;
	private KaraokeMenuInfo mudfSimplifyPlayListMenu;
	private KaraokeMenuInfo mudfPlayListFunctionMenu;
	private KaraokeMenuInfo mudfPlayListMenu;
	private KaraokeMenuInfo mudfPhoneticSymbolsMenu;
	private KaraokeMenuInfo mudfPhoneticSymbolsQueryModeMenu;
	private KaraokeMenuInfo mudfMyFavorityFunctionMenu;
	private KaraokeMenuInfo mudfFileBrowserMenu;
	private KaraokeMenuInfo mudfFileBrowserFunctionMenu;
	private KaraokeMenuInfo mudfMyFavorityMenu;
	private KaraokeMenuInfo mudfSongListFunctionMenu;
	private KaraokeMenuInfo mudfSetupMenu;
	private KaraokeMenuInfo mudfNotPlayingFunctionMenu;
	private KaraokeMenuInfo mudfSongDataManagePackageFileListMenu;
	private KaraokeMenuInfo mudfSongDataManagePackageFileDownloadMenu;
	private KaraokeMenuInfo mudfSingerMenu;
	private KaraokeMenuInfo mudfSimplePlayControlMenu;
	private KaraokeMenuInfo mudfSoftwareRemoteControlMenu;
	private KaraokeMenuInfo mudfSingerListPersonalMenu;
	private KaraokeMenuInfo mudfSingerListChorusMenu;
	private KaraokeMenuInfo mudfSongDataManageMessageMenu;
	
	/**
	 * The file browser icon indices 0 to 2 stay one below the count of 3, so an array sized by the
	 * count holds every index; a new icon needs index 3 and a count of 4.
	 */
	private static final int FILE_BROWSER_MENU_ITEM_ICON_NUM = 3;
	private static final int SONG_LIST_MENU_ITEM_ICON_NUM = 11;
	
	private static final int FILE_BROWSER_MENU_ITEM_ICON_USER_USBDISK = 0;
	private static final int FILE_BROWSER_MENU_ITEM_ICON_USER_IMPORT = 1;
	private static final int FILE_BROWSER_MENU_ITEM_ICON_SONG_OF_EXTERNAL_APK = 2;
	
	/**
	 * Song list icon indices run from 0 to 10, matching the count of 11 above. The highest index
	 * must stay one below the count, or an array sized by SONG_LIST_MENU_ITEM_ICON_NUM would be
	 * indexed past its end.
	 */
	private static final int SONG_LIST_MENU_ITEM_ICON_MV = 0;
	private static final int SONG_LIST_MENU_ITEM_ICON_MIDI = 1;
	private static final int SONG_LIST_MENU_ITEM_ICON_GUIDESING = 2;
	private static final int SONG_LIST_MENU_ITEM_ICON_NET = 3;
	private static final int SONG_LIST_MENU_ITEM_ICON_HD = 4;
	private static final int SONG_LIST_MENU_ITEM_ICON_USB = 5;
	private static final int SONG_LIST_MENU_ITEM_ICON_USER_IMPORT = 6;
	private static final int SONG_LIST_MENU_ITEM_ICON_VENDER_ONLINE = 7;
	private static final int SONG_LIST_MENU_ITEM_ICON_EXTERNAL_APK = 8;
	private static final int SONG_LIST_MENU_ITEM_ICON_VENDER_USBDISK = 9;
	private static final int SONG_LIST_MENU_ITEM_ICON_YOUTUBE = 10;
	
	/**
	 * A signed paging step: -1 moves one page up, 1 one page down, and 0 keeps the current page.
	 * The int field mListMenuPageDirection is of the same type.
	 */
	private static final int LIST_MENU_CURRENT_PAGE = 0;	
	private static final int LIST_MENU_PAGE_UP = -1;
	private static final int LIST_MENU_PAGE_DOWN = 1;
	
	/**
	 * The cursor has two positions here: 0 for the setup button and 1 for the start play button.
	 */
	private static final int CURSOR_INDEX_OF_SETUP_BUTTON = 0;
	private static final int CURSOR_INDEX_OF_START_PLAY_BUTTON = 1;

	private static final int SONG_LIST_MENU_ITEM_SONGNAME_FONT_SIZE_1280x720 = 38;
	private static final int SONG_LIST_MENU_ITEM_SINGER_FONT_SIZE_1280x720 = 19;
	private static final int SINGER_LIST_MENU_ITEM_FONT_SIZE_1280x720 = 36;
	private static final int PHONETIC_SYMBOLS_MENU_FONT_SIZE = 40;
	
	private static final int SONG_LIST_MENU_ITEM_SONGNAME_FONT_SIZE_1920x1080 = 50;
	private static final int SONG_LIST_MENU_ITEM_SINGER_FONT_SIZE_1920x1080 = 24;
	private static final int SINGER_LIST_MENU_ITEM_FONT_SIZE_1920x1080 = 42;
	
	/**
	 * The active song list sizes resolve to the 1280x720 values, 38 for song names and 19 for
	 * singers. Pointing these two constants at the 1920x1080 ones gives 50 and 24 instead; the
	 * singer list and phonetic sizes have no such alias.
	 */
	private static final int SONG_LIST_MENU_ITEM_SONGNAME_FONT_SIZE = SONG_LIST_MENU_ITEM_SONGNAME_FONT_SIZE_1280x720;
	private static final int SONG_LIST_MENU_ITEM_SINGER_FONT_SIZE = SONG_LIST_MENU_ITEM_SINGER_FONT_SIZE_1280x720;
	
	private static final int USER_SONG_MANAGE_FUNCTION_MENU_ITEM_Y_SPACING = 55;
	private static final int USER_BGVIDEO_MANAGE_FUNCTION_MENU_MENU_ITEM_Y_SPACING = 55;
	private static final int BANNER_NUM = 5;
	/**
	 * Named positions on the main menu are 0 to 5, 7 and 9, out of the 12 items counted by
	 * KARAOKE_MAIN_MENU_ITEM_NUM, so positions 6, 8, 10 and 11 have no constant here.
	 */
	private static final int NEW_SONG_ITEM_INDEX_ON_MAINMENU = 0;
	private static final int SINGER_MENU_ITEM_INDEX_ON_MAINMENU = 1;
	private static final int CHINESE_SONG_RANK_ITEM_INDEX_ON_MAINMENU = 2;
	private static final int LOVE_SONG_ITEM_INDEX_ON_MAINMENU = 3;
	private static final int TAIWAN_SONG_RANK_ITEM_INDEX_ON_MAINMENU = 4;
	private static final int PHONETIC_SYMBOLS_ITEM_INDEX_ON_MAINMENU = 5;	
	private static final int MY_FAVORITY_ITEM_INDEX_ON_MAINMENU = 7;
	private static final int ORDER_HISTOR_ITEM_INDEX_ON_MAINMENU = 9;
	
	private IDatabaseEventListener mDBListener;
	private SongRecord mSongNoRecord;
	private UserImportSongRecord mUserImportSongNode;
	/**
	 * Volatile makes each write to this and the other volatile fields visible to any thread that
	 * later reads it. A read followed by a write, such as toggling or incrementing, is still not
	 * atomic and would need a lock to stay consistent.
	 */
	private volatile boolean mDisplayIconOfPlayYoutubeVideo;
	volatile private long mMessageOnScreenTime;	
	volatile private long mErrorMessageOnScreenTime;
	volatile private boolean mbDisplayRTLogo;
	volatile private int mSwitchToDisplayIconOfRecordOrPlayRecord;
	
	private String mLoadingRemindString;
	
	private String mMidiBinaryFilePath;
	private volatile boolean mbNewSongAdvertisingPictureFlag;
	private volatile boolean mIsExit;
	private volatile boolean mbDrawKaraokeMenu;
	private boolean mbDrawBackgroung;	
	private volatile boolean mbMenuOn;
	private volatile boolean mbReflashSurfaceView;
	private volatile boolean mbDrawMessage;
	
	private volatile boolean mbLoadingRemind;
	private volatile boolean mbLoadingRemindBgPNG;	
	private volatile boolean mbDrawSamplifyPlayList;
	private volatile boolean mQueryBusyIconFlag;
	
	private int mSurfaceViewWidth;
	private int mSurfaceViewHeight;
	
	private boolean mbfDisplayProgressbar;
	
	private Canvas mCanvasKaraokeMainMenu;
	private Canvas mCanvasMessage;
	private Canvas mCanvasSimplifyPlayList;
	private String mSongNoString;
	private String mOnScreenErrorMessage;
	private String mOnScreenMessage;
	private String mVenderOnlineDatabaseURL;
	private String mVenderOnlineSongManagePassword;
	private EditText mUserPasswordEditText;
	private String mImportVenderSongVersion; 
	private String mVenderExternalStoragePath;
	private volatile int mPlayOperateRemind;
	private volatile int mSpeechInputTimeOut;
	
	private boolean mIsConnectServer;
	private boolean mbfIsSongDataManageFunctionRun;
	
	/**
	 * Pairs a highlighted and a normal bitmap with one drawing position, so both looks of an item
	 * share the same location.
	 */
	private class BitmapItem
	{
		public Bitmap mbitmapHighLight;		
		public Bitmap mbitmapNormal;
		public int miXpos;
		public int miYpos;
		
		/**
		 * Starts with no bitmaps at position (0, 0); these equal Java's default field values, so
		 * the constructor only makes the empty state explicit.
		 */
		BitmapItem()
		{
			mbitmapHighLight = null;
			mbitmapNormal = null;
			miXpos = 0;
			miYpos = 0;
		}

		/**
		 * Recycles each bitmap that is present and clears its reference. Calling Release twice is
		 * therefore harmless, and a released item holds null rather than a recycled bitmap, which
		 * Android will not draw. The position fields keep their values.
		 */
		public void Release()
		{
			// The null checks let Release run on items whose bitmaps were never loaded or were
			// released before.
			if (mbitmapHighLight != null)
			{
				mbitmapHighLight.recycle();
				mbitmapHighLight = null;
			}

			if (mbitmapNormal != null)
			{
				mbitmapNormal.recycle();
				mbitmapNormal = null;
			}
		}
	}
			
	/**
	 * Each BitmapItem owns its two bitmaps: after Release recycles them, no other field may still
	 * draw the same Bitmap objects.
	 */
	private BitmapItem mbitmapSimplifyPlayListItemBg;
	private BitmapItem mbitmapSongListItemBg;
	private BitmapItem mbitmapSingerListItemBg;
	private BitmapItem mbitmapSingerListItemPersonalBg;
	private BitmapItem mbitmapSingerListItemChorusBg;
	private BitmapItem mEnterMainMenuButton;
	private BitmapItem mBitmapItemUserBgVideoManageFunctionMenuItemPNG;

	private BitmapItem mbitmapitemStorageDeviceIcon;
		
	private Bitmap[] mBitmapBanner;
	private Bitmap[] mBitmapBusyIcon;
	private Bitmap mBitmapKaraokeMenu;
	private Bitmap mBitmapSamplifyPlayList;
	private Bitmap mBitmapSimplifyPlayListMenuBgPNG;
	private Bitmap mBitmapMessage;
	private Bitmap mBitmapRTLogoPELROTIX;
	private Bitmap mBitmapRTLogoARKVUE;
	private Bitmap mBitmapRTLogo;
	private Bitmap mBitmapExternalStoragePlugInIcon;
	private Bitmap mBitmapExternalStoragePlugOutIcon;
	private Bitmap mBitmapPauseIcon;
	private Bitmap mBitmapMuteIcon;
	
	private File mfileSourceFile;
	private File mfileDestinationFile;
	private int mListMenuPageDirection;

	private volatile boolean mbfIsFileCopy;
	private StorageDevInfo mPelrotixSongExternalStorageDevice;
	private StorageDevInfo mVenderSongExternalStorageDevice;
	private boolean mKeyOnLongClick;
	
	private volatile boolean mbfDisplayMuteIconFlag;

	private String[] mPhoneticSymbolsTable;
	private String[] mPhoneticSymbolsSQLiteTable;
	private String mPhoneticSymbolsSQLiteText;
	private Bitmap mbitmapPhoneticSymbolsQueryModeMenuBgPNG;
	private Bitmap mbitmapLogoPNG;
	
	private Bitmap mbitmapPhoneticSymbolsQueryFaultResultPNG;
	
	private Bitmap mbitmapKaraokeMenuBgPNG;
	
	private Bitmap mbitmapSongListFunctionMenuBgPNG;
	private Bitmap mbitmapMyFavorityFunctionMenuBgPNG;
	private Bitmap mbitmapPlayListFunctionMenuBgPNG;
	private Bitmap mbitmapReadyToStartRecordingIcon;
	private Bitmap mbitmapRecordIcon;
	private Bitmap mbitmapExitPNG;
	private Bitmap mbitmapSoftwareRemoteControlDescriptionIrkeyMenuPNG;
	private Bitmap mbitmapBackGroundPNG;
	private Bitmap mbitmapIrkeyDescriptionModifyPNG;
	private Bitmap mbitmapIrkeyDescriptionInsertPNG;
	private Bitmap mbitmapIrkeyDescriptionPlayPNG;
	private Bitmap mbitmapPlayYoutubeVideoIcon;
	private Bitmap mbitmapIrkeyDescriptionBuyProductPNG;
		
	private Bitmap mbitmapLeftGuideIcon;
	private Bitmap mbitmapRightGuideIcon;
	private Bitmap mbitmapPageUpGuideIcon;
	private Bitmap mbitmapIrkeyDescriptionUseScratchCardPNG;
	private Bitmap mbitmapIrkeyDescriptionPlayControlPNG;
	private Bitmap mbitmapIrkeyDescriptionLongClickSongListMenuPNG0;	
	private Bitmap mbitmapPageDownGuideIcon;
	private Bitmap mbitmapTipsForAutoClosingMenusPNG;
	private Bitmap mbitmapIrkeyDescriptionSongNoInputPNG;
	private Bitmap mbitmapIrkeyDescriptionReturnPrevMenuPNG;
	private Bitmap mbitmapIrkeyDescriptionStartVoiceRecognitionPNG;
	private Bitmap mbitmapIrkeyDescriptionSpeechInputMenuPNG;
	private Bitmap mWebControllerURI;
	private Bitmap mbitmapIrkeyDescriptionLongClickSongListMenuPNG1;
	private Bitmap mbitmapIrkeyDescriptionReturnMainMenuPNG;
	private Bitmap mbitmapRemoteControlDescriptionNotPelrotixIrPNG;
	private Bitmap mbitmapQRCodeOfCustomerServicePNG;
	private Bitmap[] mbitmapRemindMemberStatusPNG;
	private String mProgressbarMessage;
	private int mProgressbarPercentage;
	

}

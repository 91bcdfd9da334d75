/*
 * Runs a karaoke session from one activity. onCreate builds the menu, players, MIDI board, lyric
 * renderer and web remote, and stacks the video surface, lyric surface and menu in one
 * FrameLayout. Every state change runs on the main-thread Handler mHandler: players, the MIDI
 * board, the CSM202 receiver and the WebSocket report from their own threads by posting to it.
 * Each post checks mPlayType and compares the song record by identity, so late events from a
 * stopped song are dropped. A song runs PlayNextSong, then PlaySong, then one Play*Song method
 * that sets mPlayType. OnSongEnd stops it, then plays an ending clip, the next song, or returns to
 * the menu. Keys from the board's UART and from the phone remote are turned into key events and go
 * through the same onKeyDown and onKeyUp as the remote keys.
 */
package com.Pelrotix.Pelrotix.player;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.Pelrotix.Pelrotix.BtKeyCode;
import com.Pelrotix.Pelrotix.BuildConfig;
import com.Pelrotix.Pelrotix.IRKeyCode;
import com.Pelrotix.Pelrotix.Karaoke;
import com.Pelrotix.Pelrotix.LOGCAT;
import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.WebControllerService;
import com.Pelrotix.Pelrotix.activitys.OrderPackageListActivity;
import com.Pelrotix.Pelrotix.activitys.ScratchCardActivity;
import com.Pelrotix.Pelrotix.activitys.UpdateAppActivity;
import com.Pelrotix.Pelrotix.components.KaraokeLyricsNdk;
import com.Pelrotix.Pelrotix.database.SongRecord;
import com.Pelrotix.Pelrotix.manage.ApkVersionInfo;
import com.Pelrotix.Pelrotix.manage.UpdateAPP;
import com.Pelrotix.Pelrotix.network.ResultOfWebAPI;
import com.Pelrotix.Pelrotix.network.WebAPIofPartner;
import com.Pelrotix.Pelrotix.ui.db.Database;
import com.Pelrotix.Pelrotix.ui.db.ExternalDB;
import com.Pelrotix.Pelrotix.ui.db.MemberSongDatabase;
import com.Pelrotix.Pelrotix.ui.db.WebSongQueryTask;
import com.Pelrotix.Pelrotix.ui.menu.KaraokeMenu;
import com.Pelrotix.Pelrotix.utils.NetworkUtils;
import com.Pelrotix.Pelrotix.utils.QRCodeUtils;
import com.Pelrotix.Pelrotix.youtube.PlayerStatusListener;
import com.Pelrotix.Pelrotix.youtube.YoutubePlayer;
import com.Pelrotix.Pelrotix.youtube.YtWebViewActivity;
import com.Pelrotix.Pelrotix.youtube.asyncTaskYoutubeExtractor;
import com.daldatia.usbmanager.CSM202;
import com.ralvibex.timidityae.OnPlaybackStatusListener;
import com.ralvibex.timidityae.TimidityaePlayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The karaoke player. PelrotixActivity, the paid reminder and the auth-code screen start it. It creates the
 * song catalogue menu (KaraokeMenu) with its helpers, the players, the MIDI board and the web remote, routes the
 * remote keys, and plays the playlist song by song: online songs through VideoExoPlayer, YouTube songs through
 * the extractor and YoutubePlayer, MV songs through VideoMediaPlayer, MV songs with MP3 tracks through the
 * SoundStream players, and MIDI songs on the MIDI board or on TimidityAE. Trial users (MemberStatus other than 2)
 * get the app's free songs per day and singing time per free song.
 */
public class PelrotixPlayerActivity extends Activity
        implements KaraokeMenu.UpdateVFDfunction, KaraokeMenu.PlayControlFunction, IDatabaseEventListener,
                   USBtoSerialDeviceActivity.UartKeyfunction, WebControllerService.onKeyEventReceivedListener {

    private static final boolean DBG_FLAG = true;
    private static final String CLASS_NAME = "PelrotixPlayerActivity";

    /** Request and result codes of the screens the player starts (the codes those screens return). */
    private static final int REQUEST_CODE_OF_BUY_PRODUCT = 2001;
    private static final int REQUEST_CODE_OF_SCRATCH_CARD = 2002;
    private static final int REQUEST_CODE_OF_UPDATE_APP = 2003;
    /**
     * YtWebViewActivity is started under this code; its return ends the YouTube song that opened
     * it.
     */
    private static final int REQUEST_CODE_OF_YOUTUBE = 2004;
    private static final int RESULT_CODE_OF_BUY_PRODUCT = 0x61504C;
    private static final int RESULT_CODE_OF_SCRATCH_CARD = 6378307;

    /** What plays now. */
    static final int PLAY_NONE = 0;
    static final int PLAY_PUBLIC_VIDEO = 1;
    static final int PLAY_MV = 2;
    static final int PLAY_MP3 = 3;
    static final int PLAY_MIDI_BOARD = 4;
    static final int PLAY_MIDI_SOFTWARE = 5;
    static final int PLAY_ONLINE = 6;
    static final int PLAY_YOUTUBE = 7;
    /**
     * Set while an ending clip plays between songs; OnSongEnd after such a clip goes straight to
     * the next song instead of starting another clip.
     */
    static final int PLAY_ENDING = 8;

    /**
     * ChangeKey clamps the transpose to this range, so asking for 9 gives 8.
     */
    private static final int KEY_MIN = -8;
    private static final int KEY_MAX = 8;
    /**
     * Song and video volumes run 0..15 and are divided by this to get a player gain: 12 gives 0.8.
     */
    private static final int VOLUME_MAX = 15;

    private Karaoke mGlobalVariable;
    private Handler mHandler;

    private KFManageClass mKFManage;
    private NetworkClass mNetwork;
    private WebAPIofPartner mWebAPI;
    private PlayListClass mPlayList;
    private SetupClass mSetup;
    private UserBackgroundVideoClass mUserBackgroundVideo;
    private KaraokeMenu mKaraokeMenu;

    private SurfaceView mVideoView;
    private VideoMediaPlayer mVideoPlayer;
    private VideoExoPlayer mExoPlayer;
    private YoutubePlayer mYoutubePlayer;
    private KaraokeLyricsNdk mLyrics;
    private ClearGLSurfaceView2 mLyricsView;
    private USBtoSerialDeviceActivity mMidiBoard;
    private TimidityaePlayer mTimidity;
    private CSM202 mCSM202;

    private BgVideoClass mBgVideo;
    private PublicVideoClass mPublicVideo;
    private EndingVideoClass mEndingVideo;
    private UserBgVideoClass mUsbBgVideo;

    private WebSongQueryTask mWebSongQuery;
    private WebControllerService mWebController;

    /** The song that plays; a copy, since the playlist reuses its records. */
    SongRecord mCurrentSong;
    /**
     * The single play state that key handling, callbacks and ApplyVolumes branch on; StopSong sets
     * it back to PLAY_NONE before stopping anything.
     */
    int mPlayType = PLAY_NONE;
    /**
     * Reset to false by StopSong and PlayNextSong; PauseOrResume flips it.
     */
    private boolean mPaused;
    private boolean mMute;
    /**
     * Off at the start of every song (PlayNextSong) and flipped by AudioEffectGuideSing;
     * ApplyVolumes turns it into per-channel or per-track gain.
     */
    private boolean mGuideSing;
    /**
     * Transpose in semitones, KEY_MIN..KEY_MAX; PlayNextSong sets it back to 0, while Replay keeps
     * it because the new player is given the current value.
     */
    private int mAudioKey;
    /**
     * Tempo step of the MIDI board or MP3 tracks, -5..5, each step worth 10 %; reset to 0 for each
     * new song.
     */
    private int mSpeedStep;
    private int mSongVolume;
    private int mVideoVolume;
    private int mMicVolume;
    /**
     * Microphone preset index that the CSM202 preset key cycles through 0..3.
     */
    private int mMicPreset;
    /**
     * Play session returned with the online song's order-history record; OnSongEnd sends it to
     * GetJSonStringOfEchoPlayEnd and clears it.
     */
    private String mOnlineSession;
    /**
     * Where decrypted MP3 tracks and extracted MIDI files go, under fixed names, so each song
     * overwrites the previous song's files.
     */
    private String mTempDirectory;
    /**
     * While PLAY_MP3 holds exactly two players, index 0 the accompaniment (mpc) and index 1 the
     * guide vocal (mpd); StopSong empties it.
     */
    private final ArrayList<com.smp.soundtouchandroid.SoundStreamAudioPlayer> mTracks = new ArrayList<>();
    private SpeechRecognizer mSpeechRecognizer;
    /** Repeat count of the SELECT press being held (above 3 = a long press). */
    private int mSelectRepeatCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView, which comes at the end of
        // onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Every posted callback runs on this main-looper handler, and the same handler receives
        // KaraokeMenu's playlist messages through HandleMenuMessage.
        mHandler = new Handler(Looper.getMainLooper(), this::HandleMenuMessage);
        mGlobalVariable = (Karaoke) getApplicationContext();
        // Started directly (not through PelrotixActivity): the state and folders PelrotixActivity prepares.
        if (mGlobalVariable.UserInfo == null) {
            mGlobalVariable.Init();
        }
        if (mGlobalVariable.DirPathOfAppStorage == null || mGlobalVariable.DirPathOfAppStorage.isEmpty()) {
            // The data folder falls back to the same app files folder.
            mGlobalVariable.DirPathOfAppStorage = getFilesDir().getAbsolutePath();
            mGlobalVariable.DirPathOfData = mGlobalVariable.DirPathOfAppStorage;
        }
        if (mGlobalVariable.DirPathOfInternalStorage == null || mGlobalVariable.DirPathOfInternalStorage.isEmpty()) {
            mGlobalVariable.DirPathOfInternalStorage = com.Pelrotix.Pelrotix.Utility.GetInternalStorageDirectoryPath(this);
            new File(mGlobalVariable.DirPathOfInternalStorage).mkdir();
        }
        // The decrypted and extracted song files are written to the data folder.
        mTempDirectory = mGlobalVariable.DirPathOfData;

        mKFManage = new KFManageClass(this);
        // The buffer is paired with ReleaseBuffer in onDestroy.
        mKFManage.AllocateBuffer();

        mNetwork = new NetworkClass(this);
        mNetwork.Init();
        mWebAPI = new WebAPIofPartner(this);

        mPlayList = new PlayListClass(this);
        // The playlist saved by onDestroy's WritePlayListToStorage is restored here; null means
        // nothing was saved.
        SongRecord[] savedPlayList = mPlayList.ReadPlayListFromStorage();
        if (savedPlayList != null) {
            for (SongRecord record : savedPlayList) {
                mPlayList.ReAdd(record);
            }
        }

        mSetup = new SetupClass(mGlobalVariable.DirPathOfAppStorage + "/" + BuildConfig.SETUP_DATA_FILENAME);
        // Setup field IDs 5, 6 and 7 hold the song, microphone and video volumes; SetDefault reads
        // the same IDs.
        mSongVolume = mSetup.GetItemValueByFieldID(5);
        mMicVolume = mSetup.GetItemValueByFieldID(6);
        mVideoVolume = mSetup.GetItemValueByFieldID(7);

        mUserBackgroundVideo = new UserBackgroundVideoClass(this);

        mMidiBoard = new USBtoSerialDeviceActivity(this);
        mMidiBoard.SetUartKeyfunction(this);
        // The board reports completion on its own thread; the post and the type check keep a song
        // that was already skipped from ending the one after it.
        mMidiBoard.setOnCompletionListener(() -> mHandler.post(() -> {
            if (mPlayType == PLAY_MIDI_BOARD) {
                OnSongEnd();
            }
        }));
        // A tempo change on the board is passed to the lyrics together with the board's time
        // division, so the highlighting keeps pace.
        mMidiBoard.setOnChangeSpeedListener(speed -> mHandler.post(() -> {
            if (mPlayType == PLAY_MIDI_BOARD) {
                mLyrics.Karaoke_Lyrics_SetSpeed(speed, mMidiBoard.GetTimeDivision());
            }
        }));
        try {
            // Whether OpenUart succeeds decides between board and software MIDI for the whole
            // session; an IOException counts as no board.
            mGlobalVariable.IsMidiBoardExist = mMidiBoard.OpenUart();
        } catch (IOException e) {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "onCreate", "OpenUart IOException.");
            mGlobalVariable.IsMidiBoardExist = false;
        }
        if (!mGlobalVariable.IsMidiBoardExist) {
            // TimidityAE is created only without a board; Initialize returns nonzero on failure,
            // the player is kept either way, and PrepareFile then decides for each song.
            mTimidity = new TimidityaePlayer(this);
            if (mTimidity.Initialize(mGlobalVariable.DirPathOfData) != 0) {
                LOGCAT.ERR(CLASS_NAME, "onCreate", "TimidityAE is not available.");
            }
        }

        if (BuildConfig.ENABLE_CSM202_DEVICE) {
            OpenCSM202();
        }

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Stacking order: the video surface at the bottom, the GL lyric surface above it, and the
        // menu added last.
        FrameLayout root = new FrameLayout(this);
        mVideoView = new SurfaceView(this);
        root.addView(mVideoView);
        mVideoPlayer = new VideoMediaPlayer(this);
        mVideoPlayer.Init(mVideoView);
        mVideoPlayer.SetPlayEventListener(new VideoMediaPlayer.MediaPlayerPlayEventListener() {
            @Override
            public void OnError() {
                mHandler.post(() -> {
                    // A background video's error leaves the MP3 or MIDI song playing.
                    if (mPlayType != PLAY_MP3 && mPlayType != PLAY_MIDI_BOARD && mPlayType != PLAY_MIDI_SOFTWARE) {
                        OnPlayError(getString(R.string.message_of_play_song_error));
                    }
                });
            }

            @Override
            public void OnCompletion() {
                mHandler.post(PelrotixPlayerActivity.this::OnVideoCompletion);
            }

            @Override
            public void OnBuffering(android.media.MediaPlayer mp, int percent, boolean isBuffering) {
            }
        });
        // The ExoPlayer draws on the same SurfaceView as the MediaPlayer; StopSong stops one
        // player before the next one uses the surface.
        mExoPlayer = new VideoExoPlayer(this);
        mExoPlayer.SetSurfaceView(mVideoView);

        mLyrics = new KaraokeLyricsNdk(this, metrics.widthPixels, metrics.heightPixels);
        mLyrics.LoadBitmapPNG(0);
        mLyrics.CheckKaraokeFont(null);
        mLyricsView = new ClearGLSurfaceView2(this, mLyrics);
        root.addView(mLyricsView);

        // The last argument tells the menu whether MIDI songs can be played at all: with a board
        // or with a software synth.
        mKaraokeMenu = new KaraokeMenu(this, mWebAPI, mNetwork, mKFManage, mPlayList, mSetup, mUserBackgroundVideo,
                mGlobalVariable.IsMidiBoardExist || mTimidity != null);
        // KaraokeMenu calls these from its drawing thread as soon as its surface exists.
        mKaraokeMenu.setDatabaseEventListener(this);
        mKaraokeMenu.SetUpdateVFDfunction(this);
        mKaraokeMenu.SetPlayControlFunction(this);
        mKaraokeMenu.setHandler(mHandler);
        // A blank QR code until the relay opens the room (the menu's set-up reads it). 200 px: the size the menu
        // lays out (under the playlist panel, 240 px wide at 1280x720).
        mKaraokeMenu.setWebControllerURI(android.graphics.Bitmap.createBitmap(200, 200, android.graphics.Bitmap.Config.ARGB_8888));
        // The menu is drawn over video and lyrics with a translucent surface, so the song shows
        // through where the menu draws nothing.
        mKaraokeMenu.setZOrderOnTop(true);
        mKaraokeMenu.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        root.addView(mKaraokeMenu);
        setContentView(root);

        mBgVideo = new BgVideoClass();
        mPublicVideo = new PublicVideoClass();
        mEndingVideo = new EndingVideoClass();
        mUsbBgVideo = new UserBgVideoClass(this);

        mWebSongQuery = WebSongQueryTask.newInstance();
        // A query's answer goes back, by userID, to the phone that asked, and only while the
        // WebSocket is open.
        mWebSongQuery.setQueryResultListener((result, userID) -> {
            if (mWebController != null && mWebController.isOpen()) {
                mWebController.SendResponseQuerySongdataList(result, userID);
            }
        });
        // The relay host comes from a string resource; connect runs in the background, and
        // onRoomOpened later replaces the blank QR code.
        mWebController = new WebControllerService(URI.create("ws://" + getString(R.string.list_host)), this);
        mWebController.setMacAddress(NetworkUtils.GetMACaddress());
        mWebController.setHandler(mHandler);
        mWebController.setOnKeyEventReceivedListener(this);
        mWebController.connect();

        // The idle check first runs one second after creation and then posts itself again every
        // second.
        mHandler.postDelayed(mIdleCheck, 1000);

        IntentFilter storageFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        storageFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        // Mount broadcasts carry file: data URIs, and a filter without that scheme would not match
        // them.
        storageFilter.addDataScheme("file");
        registerReceiver(mStorageReceiver, storageFilter);
    }

    /** A USB disk plugged in: its songs join the catalogue; pulled out: they leave it (KaraokeMenu checks which). */
    private final BroadcastReceiver mStorageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction())) {
                // A disk mounted before the menu is ready is not merged here; unmounts are passed
                // on whether or not the menu is ready.
                if (mKaraokeMenu.IsReady()) {
                    mKaraokeMenu.MergeUsbDiskSong();
                }
            } else {
                mKaraokeMenu.RemoveUsbDiskSong();
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Clearing the handler first stops the idle check, the free-song timer and queued player
        // events from running during teardown.
        mHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(mStorageReceiver);
        StopSong();
        // Saved after StopSong so the next onCreate can restore the queue.
        mPlayList.WritePlayListToStorage();
        mKaraokeMenu.SaveSetupData();
        mKaraokeMenu.Release();
        mVideoPlayer.Release();
        mExoPlayer.Release();
        // The board is released only if OpenUart opened it.
        if (mGlobalVariable.IsMidiBoardExist) {
            mMidiBoard.Release();
        }
        if (mCSM202 != null) {
            mCSM202.Close();
            mCSM202.Release();
        }
        if (mTimidity != null) {
            mTimidity.Release();
        }
        if (mSpeechRecognizer != null) {
            mSpeechRecognizer.destroy();
        }
        // The GL view is released before the lyric renderer it draws.
        mLyricsView.Release();
        mLyrics.Release();
        mKFManage.ClearTempFile();
        mKFManage.ReleaseBuffer();
        mWebController.close();
        super.onDestroy();
    }

    /** Once the menu is ready and nothing plays: the public (idle) video while the playlist is empty. */
    private final Runnable mIdleCheck = new Runnable() {
        @Override
        public void run() {
            // PlayPublicVideo sets PLAY_PUBLIC_VIDEO only when it finds a file, so with no public
            // video this check keeps trying every second.
            if (mKaraokeMenu.IsReady() && mPlayType == PLAY_NONE && mPlayList.Size() == 0) {
                PlayPublicVideo();
            }
            mHandler.postDelayed(this, 1000);
        }
    };

    ////////////////////////////////////////////////////////////////////////////
    // Keys of the IR and Bluetooth remotes

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Until the menu is ready, BACK is consumed without reaching the default handler (so it
        // does not close the activity) and other keys get default handling.
        if (mKaraokeMenu == null || !mKaraokeMenu.IsReady()) {
            return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
        }
        // Digit keys go to the menu as text: KEYCODE_7 becomes "7".
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            mKaraokeMenu.KeyNumber(String.valueOf(keyCode - KeyEvent.KEYCODE_0));
            return true;
        }
        // The Bluetooth codes first: both remotes share these Android key codes, and the IR-only codes follow.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:            mKaraokeMenu.KeyUp(); return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:          mKaraokeMenu.KeyDown(); return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:          mKaraokeMenu.KeyLeft(); return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:         mKaraokeMenu.KeyRight(); return true;
            case BtKeyCode.SELECT:
                // Held down: a long press opens the function menu; the select itself runs on release (onKeyUp).
                mSelectRepeatCount = event.getRepeatCount();
                // Android repeats a held key; from the fifth event (repeat count 4) on, each
                // repeat calls the long-click with the growing count.
                if (mSelectRepeatCount > 3) {
                    mKaraokeMenu.KeyOnLongClickSelect(mSelectRepeatCount);
                }
                return true;
            case IRKeyCode.RETURN:                    KeyReturn(); return true;
            case IRKeyCode.MAIN_MENU:                 mKaraokeMenu.MenuToggle(); return true;
            case IRKeyCode.AUDIO_VOLUME_UP:           ChangeSongVolume(1); return true;
            case IRKeyCode.AUDIO_VOLUME_DOWN:         ChangeSongVolume(-1); return true;
            case IRKeyCode.STOP:                      SkipSong(); return true;
            case IRKeyCode.PAUSE:                     PauseOrResume(); return true;
            case IRKeyCode.AUDIO_MUTE:                Mute(); return true;
            case IRKeyCode.START_PLAY:
            case BtKeyCode.START_PLAY:                StartPlay(); return true;
            case IRKeyCode.REPLAY:
            case BtKeyCode.REPLAY:                    Replay(); return true;
            case IRKeyCode.INSERT:
            case BtKeyCode.INSERT:                    mKaraokeMenu.KeyInsert(); return true;
            case IRKeyCode.PREV_PAGE:
            case BtKeyCode.PREV_PAGE:                 mKaraokeMenu.PrevPage(); return true;
            case IRKeyCode.NEXT_PAGE:
            case BtKeyCode.NEXT_PAGE:                 mKaraokeMenu.NextPage(); return true;
            case IRKeyCode.PREV_10_PAGE:
            case BtKeyCode.PREV_10_PAGE:              mKaraokeMenu.Prev10Page(); return true;
            case IRKeyCode.NEXT_10_PAGE:
            case BtKeyCode.NEXT_10_PAGE:              mKaraokeMenu.Next10Page(); return true;
            case IRKeyCode.VOICE_SEARCH:
            case BtKeyCode.VOICE_SEARCH:              SpeechRecognizerSearch(); return true;
            case IRKeyCode.MODIFY:                    mKaraokeMenu.KeyDel(); return true;        // BtKeyCode.GUIDE_SING: same code
            case BtKeyCode.MODIFY:                    mKaraokeMenu.NewSongMenu(); return true;   // IRKeyCode.NEW_SONG_MENU: same code
            case BtKeyCode.INPUT:
            case IRKeyCode.INPUT:                     mKaraokeMenu.KeyInput(); return true;
            case IRKeyCode.CHINESE_SONG_RANK_MENU:
            case BtKeyCode.CHINESE_SONG_RANK_MENU:    mKaraokeMenu.ChineseSongRankMenu(); return true;
            case IRKeyCode.TAIWAN_SONG_RANK_MENU:
            case BtKeyCode.TAIWAN_SONG_RANK_MENU:     mKaraokeMenu.TaiwanSongRankMenu(); return true;
            case IRKeyCode.PHONETIC_SYMBOL_MENU:
            case BtKeyCode.PHONETIC_SYMBOL_MENU:      mKaraokeMenu.PhoneticSymbolsMenu(); return true;
            case IRKeyCode.MY_FAVORITE_SONG_MENU:
            case BtKeyCode.MY_FAVORITE_SONG_MENU:     mKaraokeMenu.MyFavorityMenu(); return true;
            case IRKeyCode.PLAY_LIST_MENU:
            case BtKeyCode.PLAY_LIST_MENU:            mKaraokeMenu.PlayListMenu(); return true;
            case IRKeyCode.GUIDE_SING:                AudioEffectGuideSing(); return true;
            case IRKeyCode.AUDIO_KEY_UP:
            // Up and down move from the current key, and ChangeKey clamps the result.
            case BtKeyCode.AUDIO_KEY_UP:              ChangeKey(mAudioKey + 1); return true;
            case IRKeyCode.AUDIO_KEY_DOWN:
            case BtKeyCode.AUDIO_KEY_DOWN:            ChangeKey(mAudioKey - 1); return true;
            case IRKeyCode.AUDIO_KEY_MALE:
            // Male and female keys set an absolute key of -2 or +2 instead of stepping.
            case BtKeyCode.AUDIO_KEY_MALE:            ChangeKey(-2); return true;
            case IRKeyCode.AUDIO_KEY_FEMALE:
            case BtKeyCode.AUDIO_KEY_FEMALE:          ChangeKey(2); return true;
            case IRKeyCode.AUDIO_STANDARD:
            case BtKeyCode.AUDIO_STANDARD:            ChangeKey(0); return true;
            case IRKeyCode.AUDIO_EFFECT:
            case BtKeyCode.AUDIO_EFFECT:              NextSoundMode(); return true;
            case IRKeyCode.AUDIO_KEY_MIC_UP:
            case BtKeyCode.AUDIO_KEY_MIC_UP:          SetMicVolume(mMicVolume + 1); return true;
            case IRKeyCode.AUDIO_KEY_MIC_DOWN:
            case BtKeyCode.AUDIO_KEY_MIC_DOWN:        SetMicVolume(mMicVolume - 1); return true;
            case IRKeyCode.AUDIO_MIDI_SPEED_UP:
            case BtKeyCode.AUDIO_MIDI_SPEED_UP:       ChangeSpeed(true); return true;
            case IRKeyCode.AUDIO_MIDI_SPEED_DOWN:
            case BtKeyCode.AUDIO_MIDI_SPEED_DOWN:     ChangeSpeed(false); return true;
            case IRKeyCode.PROG_RED:
            case BtKeyCode.PROG_RED:                  mKaraokeMenu.SingerMenu(); return true;
            case IRKeyCode.PROG_GREEN:
            case BtKeyCode.PROG_GREEN:                mKaraokeMenu.LoveSongMenu(); return true;
            case IRKeyCode.PROG_YELLOW:
            case BtKeyCode.PROG_YELLOW:               mKaraokeMenu.OrderHistorMenu(); return true;
            case IRKeyCode.PROG_BLUE:
            case BtKeyCode.PROG_BLUE:                 mKaraokeMenu.EnterUserBgVideoBrowserMenu(); return true;
            default:
                // Keys with no route here get the Activity's default handling.
                return super.onKeyDown(keyCode, event);
        }
    }

    /** SELECT released: KeySelect with the press's repeat count; while a song plays and no menu or song number shows,
     *  the software remote control menu opens. */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only SELECT is handled on release, and only once the menu is ready.
        if (keyCode != BtKeyCode.SELECT || mKaraokeMenu == null || !mKaraokeMenu.IsReady()) {
            return super.onKeyUp(keyCode, event);
        }
        // The software remote menu opens only during a real song, not during idle or the public
        // video, and only while no menu or song-number entry is showing.
        if (!mKaraokeMenu.IsMenuON() && !mKaraokeMenu.IsSongNoInput() && mPlayType != PLAY_NONE && mPlayType != PLAY_PUBLIC_VIDEO) {
            mKaraokeMenu.WhenSongPlayingDisplaySoftwareRemoteControlMenu();
        } else {
            mKaraokeMenu.KeySelect(mSelectRepeatCount);
        }
        // Reset so the next press starts counting from zero.
        mSelectRepeatCount = 0;
        return true;
    }

    /** BACK: the menu goes back a level; with no menu open it asks to stop the song, or to leave. */
    void KeyReturn() {
        // Used here, a result of 1 means the menu had nothing to step back from; during a song the
        // menu opens instead of the app closing.
        if (mKaraokeMenu.KeyReturn() == 1) {
            if (mPlayType != PLAY_NONE && mPlayType != PLAY_PUBLIC_VIDEO) {
                mKaraokeMenu.MenuOnOff(true);
            } else {
                ExitApp();
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    // KaraokeMenu.PlayControlFunction

    @Override
    public void ExitApp() {
        // finish leads to onDestroy, which saves the playlist and setup.
        finish();
    }

    @Override
    public void SpeechRecognizerSearch() {
        // Devices without a recognition service get a message and no menu.
        if (!SpeechRecognizer.isRecognitionAvailable(this)) {
            mKaraokeMenu.ErrorMessage(getString(R.string.message_of_speech_recognition_not_supported), 3000);
            return;
        }
        if (mSpeechRecognizer == null) {
            // The recognizer is created once, reused by later searches and destroyed in onDestroy.
            mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
        }
        mKaraokeMenu.SpeechInputMenuTurnON();
        mSpeechRecognizer.setRecognitionListener(new RecognitionListener() {
            // The menu's speech states used here: 0 ready, 1 speech has begun, 3 fault.
            @Override public void onReadyForSpeech(Bundle params) { mKaraokeMenu.UpdateSpeechInputMenu(0, "", 0); }
            @Override public void onBeginningOfSpeech() { mKaraokeMenu.UpdateSpeechInputMenu(1, "", 0); }
            @Override public void onRmsChanged(float rmsdB) { }
            @Override public void onBufferReceived(byte[] buffer) { }
            @Override public void onEndOfSpeech() { }
            @Override public void onError(int error) { mKaraokeMenu.UpdateSpeechInputMenu(3, getString(R.string.message_of_speech_recognition_fault), 0); }
            @Override public void onPartialResults(Bundle partialResults) { }
            @Override public void onEvent(int eventType, Bundle params) { }

            @Override
            public void onResults(Bundle results) {
                ArrayList<String> words = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                if (words == null || words.isEmpty()) {
                    mKaraokeMenu.UpdateSpeechInputMenu(3, getString(R.string.message_of_speech_recognition_fault), 0);
                } else {
                    // Status 2: recognition ended, KaraokeMenu searches the words.
                    mKaraokeMenu.UpdateSpeechInputMenu(2, words.get(0), 0);
                }
            }
        });
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Recognition is fixed to the zh-TW language tag.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-TW");
        mSpeechRecognizer.startListening(intent);
    }

    @Override
    public void SetVideoVolume(int vol) {
        mVideoVolume = vol;
        // Stores the volume and applies it to whatever is playing at the moment.
        ApplyVolumes();
    }

    @Override
    public void SetSongVolume(int vol) {
        mSongVolume = vol;
        ApplyVolumes();
    }

    @Override
    public void PlayUserBgVideo(String FilePath) {
        // A user background video replaces the picture only when nothing plays, when the public
        // video plays, or when the song has no video of its own (MIDI or MP3); MV, online and
        // YouTube songs keep their own video.
        if (mPlayType == PLAY_NONE || mPlayType == PLAY_PUBLIC_VIDEO || mPlayType == PLAY_MIDI_BOARD
                || mPlayType == PLAY_MIDI_SOFTWARE || mPlayType == PLAY_MP3) {
            mVideoPlayer.Stop();
            mVideoPlayer.PreparedFile(FilePath, VideoMediaPlayer.PREPARE_ASYNC_MODE, true, VideoMediaPlayer.MUTE_ON, 0, true);
            // With nothing playing, the user video counts as the public video, so the idle check
            // leaves it alone and StartPlay can still begin the playlist.
            if (mPlayType == PLAY_NONE) {
                mPlayType = PLAY_PUBLIC_VIDEO;
            }
        }
    }

    @Override
    public void BuyProduct() {
        // The outcome comes back through onActivityResult.
        startActivityForResult(new Intent(this, OrderPackageListActivity.class), REQUEST_CODE_OF_BUY_PRODUCT);
    }

    @Override
    public void UseScratchCard() {
        startActivityForResult(new Intent(this, ScratchCardActivity.class), REQUEST_CODE_OF_SCRATCH_CARD);
    }

    @Override
    public void ExtractorYtUrl(SongRecord CurSong) {
        // The YouTube song's streams are looked up when it is played (PlayYoutubeSong).
    }

    @Override
    public void StartPlay() {
        // During a song this does nothing; from idle or the public video, PlayNextSong stops the
        // video first.
        if (mPlayType != PLAY_NONE && mPlayType != PLAY_PUBLIC_VIDEO) {
            return;
        }
        PlayNextSong();
    }

    @Override
    public void UpdateWifiPlaylist() {
        if (mWebController == null || !mWebController.isOpen()) {
            return;
        }
        // The whole playlist is sent with an empty user id.
        mWebController.SendPlaylistToRequestUser(GetPlaylistJson(), "");
    }

    @Override
    public void UpdateAPP() {
        new com.Pelrotix.Pelrotix.network.AsyncTaskWebAPIofPartner(mWebAPI, new com.Pelrotix.Pelrotix.network.AsyncTaskWebAPIofPartner.interfaceAsyncTaskWebAPI() {
            @Override
            public ResultOfWebAPI DoInBackground(WebAPIofPartner funcInstance, String... param) {
                // Runs the version query in DoInBackground; OnPostExecute then acts on the answer.
                return funcInstance.GetJSonStringOfQueryAppVersion();
            }

            @Override
            public void OnPostExecute(ResultOfWebAPI result) {
                ApkVersionInfo info = null;
                // IsWebapiSuccess returns 0 on success, as everywhere in this class.
                if (WebAPIofPartner.IsWebapiSuccess("QueryAppVersion", result) == 0) {
                    info = UpdateAPP.GetUpdateAppInfoByJString(result.JString);
                }
                // An unreadable answer is treated like an up-to-date app: only the message shows.
                if (info == null || !UpdateAPP.NeedToUpdate(PelrotixPlayerActivity.this, info)) {
                    mKaraokeMenu.DisplayMessage(getString(R.string.message_of_app_is_latest_version), 3000);
                    return;
                }
                // The update screen gets all the version details it needs in the extras.
                Intent intent = new Intent(PelrotixPlayerActivity.this, UpdateAppActivity.class);
                intent.putExtra("VERSION_NAME", info.VersionName);
                intent.putExtra("VERSION_CODE", info.VersionCode);
                intent.putExtra("PATH", info.Path);
                intent.putExtra("CHECKSUM", info.CheckSum);
                intent.putExtra("DETAIL", info.Detail);
                startActivityForResult(intent, REQUEST_CODE_OF_UPDATE_APP);
            }
        }).execute(new String[0]);
    }

    /** The software remote's grid, row by row: guide vocal, skip, replay / key up, pause, key down /
     *  volume up, mute, volume down / speed up, playlist, speed down. */
    @Override
    public void SoftwareRemoteControlFunction(int CmdType) {
        switch (CmdType) {
            case 0:  AudioEffectGuideSing(); break;
            case 1:  SkipSong(); break;
            case 2:  Replay(); break;
            case 3:  ChangeKey(mAudioKey + 1); break;
            case 4:  PauseOrResume(); break;
            case 5:  ChangeKey(mAudioKey - 1); break;
            case 6:  ChangeSongVolume(1); break;
            case 7:  Mute(); break;
            case 8:  ChangeSongVolume(-1); break;
            case 9:  ChangeSpeed(true); break;
            case 10: mKaraokeMenu.PlayListMenu(); break;
            case 11: ChangeSpeed(false); break;
            default: break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Member info is refreshed only when the screen returns its own success code together with
        // a service_end_date extra.
        if ((requestCode == REQUEST_CODE_OF_BUY_PRODUCT && resultCode == RESULT_CODE_OF_BUY_PRODUCT)
                || (requestCode == REQUEST_CODE_OF_SCRATCH_CARD && resultCode == RESULT_CODE_OF_SCRATCH_CARD)) {
            if (data != null && data.getStringExtra("service_end_date") != null) {
                mKaraokeMenu.UpdateMemberInfo();
            }
        } else if (requestCode == REQUEST_CODE_OF_YOUTUBE) {
            // The web view's return ends the song only if the record that opened it is still the
            // one playing, compared by identity.
            if (mPlayType == PLAY_YOUTUBE && mCurrentSong != null && mCurrentSong == mYtWebViewSong) {
                OnSongEnd();
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    // KaraokeMenu.UpdateVFDfunction: the MIDI board's front panel and audio settings

    @Override
    public boolean UpdateMidiFirmware(String Filename) {
        // These calls go to the board object whether or not OpenUart succeeded, since it is always
        // created in onCreate.
        return mMidiBoard.UpdateMidiFirmware(Filename);
    }

    @Override
    public String GetMidiFirmwareVersion() {
        return mMidiBoard.GetMidiFirmwareVersion();
    }

    @Override
    public void DisplayUserInputSongNo(String data) {
        mMidiBoard.VFDdisplayInputSongNo(data);
    }

    @Override
    public void DisplayUserOrderSongNo(String data) {
        mMidiBoard.VFDdisplaySelectSongNo(data);
    }

    @Override
    public void UpdatePlayListSize(int songCount) {
        mMidiBoard.VFDdisplayPlayListSize(songCount);
    }

    @Override
    public void SetDefault(int vocalLevel, int orginalMusicLevel, int IRlevel, int echo, int Digital, boolean Reverb) {
        // The levels come from the setup data (field IDs 6, 5, 7, 8 and 10), not from the
        // parameters.
        SetMicVolume(mSetup.GetItemValueByFieldID(6));
        SetSongVolume(mSetup.GetItemValueByFieldID(5));
        SetVideoVolume(mSetup.GetItemValueByFieldID(7));
        SetSurroundMode(mSetup.GetItemValueByFieldID(8));
        SetSoundMode(mSetup.GetItemValueByFieldID(10));
        // Field 9 holds the buzzer setting; a value of 1 means on.
        BuzzerSwitch(mSetup.GetItemValueByFieldID(9) == 1);
    }

    @Override
    public void SetSurroundMode(int Mode) {
        mMidiBoard.SetSurroundMode(Mode);
    }

    @Override
    public void SetMicVolume(int level) {
        // The level is clamped to the build's microphone range before it reaches the board.
        mMicVolume = Math.max(BuildConfig.MIC_VOLUME_MIN, Math.min(BuildConfig.MIC_VOLUME_MAX, level));
        mMidiBoard.SetMic(mMicVolume);
        if (mCSM202 != null && mCSM202.IsConnect()) {
            // Both CSM202 microphones get the same level.
            mCSM202.setMicVol(CSM202.MIC_NUMBER_MIC1, mMicVolume);
            mCSM202.setMicVol(CSM202.MIC_NUMBER_MIC2, mMicVolume);
        }
    }

    @Override
    public void SetSoundMode(int Mode) {
        mMidiBoard.SetSoundMode(Mode);
    }

    @Override
    public void BuzzerSwitch(boolean turnOn) {
        mMidiBoard.SetBEEP(turnOn);
    }

    private void NextSoundMode() {
        int index = -1;
        // The loop keeps the last item whose field ID is 10, the sound-mode item.
        for (int i = 0; i < mSetup.GetTotalItems(); i++) {
            if (mSetup.GetItemFieldID(i) == 10) {
                index = i;
            }
        }
        if (index < 0) {
            return;
        }
        int mode = mSetup.GetItemValue(index) + 1;
        // The mode wraps past the maximum: in a range of 0..3, value 3 goes to 0.
        if (mode > mSetup.GetItemMaxValue(index)) {
            mode = mSetup.GetItemMinValue(index);
        }
        mSetup.SetItemValue(index, mode);
        SetSoundMode(mode);
        mKaraokeMenu.DisplayMessage(mSetup.GetItemName(index) + " " + mSetup.GetItemContentString(index, mode), 3000);
    }

    ////////////////////////////////////////////////////////////////////////////
    // IDatabaseEventListener: the web remote's song queries run on the menu's database

    @Override
    public void onSetDatabase(Database songList, ExternalDB songDB) {
        // The two overloads pass either catalogue database type to the web query task.
        mWebSongQuery.setDatabase(songList, songDB);
    }

    @Override
    public void onSetDatabase(MemberSongDatabase memberSongList, ExternalDB songDB) {
        mWebSongQuery.setDatabase(memberSongList, songDB);
    }

    ////////////////////////////////////////////////////////////////////////////
    // Playback

    /** Plays the next playlist song, if the trial allows one more. */
    void PlayNextSong() {
        // StopSong runs first so the previous player and the free-song timer are cleared even when
        // no next song is played.
        StopSong();
        if (mPlayList.Size() == 0) {
            mKaraokeMenu.BackgroundOnOff(true);
            return;
        }
        // The trial limit is checked before a song is taken from the playlist, so a refused song
        // stays queued; the count is stored per calendar day.
        if (!IsPaidMember() && GetFreeSongsPlayedToday() >= BuildConfig.NUMBER_OF_FREE_SONGS_PER_DAY) {
            mKaraokeMenu.ErrorMessage(getString(R.string.message_of_free_songs_used_up, BuildConfig.NUMBER_OF_FREE_SONGS_PER_DAY), 5000);
            mKaraokeMenu.BackgroundOnOff(true);
            mKaraokeMenu.MenuOnOff(true);
            return;
        }
        SongRecord next = mKaraokeMenu.NextPlaySong();
        if (next == null) {
            mKaraokeMenu.BackgroundOnOff(true);
            return;
        }
        // NextPlaySong hands out a playlist record that the list reuses: keep a copy.
        mCurrentSong = new SongRecord();
        mCurrentSong.Set(next);
        // The play count is added once per pick; Replay does not pass through here.
        mKaraokeMenu.AccumulateSongPlayCount(mCurrentSong);
        mKaraokeMenu.MenuOnOff(false);
        mKaraokeMenu.BackgroundOnOff(false);
        mMidiBoard.VFDdisplayCurrentPlaySongNo(mCurrentSong.No);
        // Key, tempo, pause and guide vocal start fresh for each new song.
        mAudioKey = 0;
        mSpeedStep = 0;
        mPaused = false;
        mGuideSing = false;
        if (!IsPaidMember()) {
            // The end time is fixed once per pick: with 90 s per free song, it is now plus 90000
            // ms of uptime, and a Replay keeps that same end time.
            mFreeSongToCount = true;
            mFreeSongEndTime = android.os.SystemClock.uptimeMillis() + BuildConfig.SINGING_TIME_PER_FREE_SONG * 1000L;
        }
        PlaySong(mCurrentSong);
    }

    /** Plays a song by its source and file type (the free song's time limit, if any, set before). */
    private void PlaySong(SongRecord song) {
        if (!IsPaidMember()) {
            // postAtTime uses uptime, like mFreeSongEndTime; StopSong removes the callback, so the
            // stop and play of a Replay post it again for the unchanged end time.
            mHandler.postAtTime(mFreeSongTimeUp, mFreeSongEndTime);
        }
        mCurrentSong = song;
        // The dispatch order matters: YouTube wins first (SourceID "Yt" or FileType "9"), then
        // SourceID "1" online, FileType "6" MIDI, "A" MP3, and anything else plays as MV.
        if ("Yt".equals(mCurrentSong.SourceID) || "9".equals(mCurrentSong.FileType)) {
            PlayYoutubeSong(mCurrentSong);
        } else if ("1".equals(mCurrentSong.SourceID)) {
            PlayOnlineSong(mCurrentSong);
        } else if ("6".equals(mCurrentSong.FileType)) {
            PlayMidiSong(mCurrentSong);
        } else if ("A".equals(mCurrentSong.FileType)) {
            PlayMp3Song(mCurrentSong);
        } else {
            PlayMvSong(mCurrentSong);
        }
    }

    /** When the free song that plays must end (SystemClock.uptimeMillis). */
    private long mFreeSongEndTime;

    /** The YouTube song that the web view plays. */
    private SongRecord mYtWebViewSong;

    /** Set while the free song that was picked has not started yet: it counts once it does. */
    private boolean mFreeSongToCount;

    /**
     * Time running out ends the song like a normal end, so OnSongEnd may start the next song, and
     * PlayNextSong's daily limit then applies.
     */
    private final Runnable mFreeSongTimeUp = () -> {
        mKaraokeMenu.DisplayMessage(getString(R.string.message_of_free_song_time_up, BuildConfig.SINGING_TIME_PER_FREE_SONG), 3000);
        OnSongEnd();
    };

    private boolean IsPaidMember() {
        return mGlobalVariable.MemberStatus == 2;
    }

    private String Today() {
        // Locale.US keeps the digits ASCII, so the day key does not depend on the device language.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    private SharedPreferences Preferences() {
        return getSharedPreferences(getString(R.string.shared_preferences_name), MODE_PRIVATE);
    }

    private int GetFreeSongsPlayedToday() {
        String key = getString(R.string.shared_preferences_key_PlayCount);
        // The preference key is the resource key followed by today's yyyyMMdd, so counting
        // restarts each day; a missing key reads as 0.
        return Preferences().getInt(key + Today(), 0);
    }

    private void CountFreeSong() {
        String key = getString(R.string.shared_preferences_key_PlayCount);
        // The count is read and written on the main thread; apply saves in the background.
        Preferences().edit().putInt(key + Today(), GetFreeSongsPlayedToday() + 1).apply();
    }

    /** The song has started to play: a free song counts now (a refused or failed one does not). */
    private void OnSongStarted() {
        // The flag is cleared at the first start, so a free song counts once; Replay never sets it
        // again.
        if (mFreeSongToCount) {
            mFreeSongToCount = false;
            CountFreeSong();
        }
    }

    /** Folder of the storage that holds a local song. */
    private String GetSongRoot(SongRecord song) {
        // SourceIDs "2U", "3" and "4" pick their device when it is present; anything else falls
        // back to HD1, and to "" when HD1 is missing too, so the song file is not found.
        if ("2U".equals(song.SourceID) && mGlobalVariable.PelrotixSongExternalStorageDevice != null) {
            return mGlobalVariable.PelrotixSongExternalStorageDevice.GetPath() + "/pelrotix";
        }
        if ("3".equals(song.SourceID) && mGlobalVariable.HD2 != null) {
            return mGlobalVariable.HD2.GetPath();
        }
        if ("4".equals(song.SourceID) && mGlobalVariable.UsbDisk != null) {
            return mGlobalVariable.UsbDisk.GetPath();
        }
        return mGlobalVariable.HD1 != null ? mGlobalVariable.HD1.GetPath() : "";
    }

    private String GetHD1Root() {
        // Returns null rather than "" so that callers can skip HD1's folders altogether.
        return mGlobalVariable.HD1 != null ? mGlobalVariable.HD1.GetPath() : null;
    }

    /** MV song: the video with its own sound, guide vocal on the channel GuideSingChannel names. */
    private void PlayMvSong(SongRecord song) {
        // With root /mnt/hd1 and FileName 12345, the path is /mnt/hd1/mtv/12345.mp4.
        String path = GetSongRoot(song) + "/mtv/" + song.FileName + ".mp4";
        if (!new File(path).exists()) {
            OnPlayError(getString(R.string.message_of_song_file_not_exist) + " " + song.No);
            return;
        }
        mKFManage.DecryptMTVfile(path, 0);
        // The type is set before ApplyVolumes, so the MV branch applies the guide-channel muting.
        mPlayType = PLAY_MV;
        mVideoPlayer.PreparedFile(path, VideoMediaPlayer.PREPARE_ASYNC_MODE, true, VideoMediaPlayer.MUTE_OFF, 0, VideoMediaPlayer.NOT_LOOPING);
        ApplyVolumes();
        // The song counts as started once preparation is requested; preparation itself runs
        // asynchronously.
        OnSongStarted();
    }

    /** MV with MP3 tracks: accompaniment (mpc) and guide vocal (mpd) through SoundStream, the lyrics on top, the
     *  song's video (or a background video without one) muted and looping. */
    private void PlayMp3Song(SongRecord song) {
        String root = GetSongRoot(song);
        // Fixed temp names: the previous song's tracks have already been stopped by StopSong
        // before these files are overwritten.
        String mpc = mTempDirectory + "/mpc.mp3";
        String mpd = mTempDirectory + "/mpd.mp3";
        String dlsf = root + "/lsf/" + song.FileName + ".dlsf";
        // DecryptMP3File takes the decrypted file first, then the song's file.
        if (!mKFManage.DecryptMP3File(mpc, root + "/mpc/" + song.FileName + ".mp3", 0)
                || !mKFManage.DecryptMP3File(mpd, root + "/mpd/" + song.FileName + ".mp3", 0)) {
            OnPlayError(getString(R.string.message_of_song_file_not_exist) + " " + song.No);
            return;
        }
        try {
            // The tracks start at the current tempo and key: step 0 gives tempo 1.0 and step -2
            // gives 0.8.
            mTracks.add(new com.smp.soundtouchandroid.SoundStreamAudioPlayer(0, mpc, 1f + mSpeedStep / 10f, mAudioKey));
            mTracks.add(new com.smp.soundtouchandroid.SoundStreamAudioPlayer(1, mpd, 1f + mSpeedStep / 10f, mAudioKey));
        } catch (IOException e) {
            e.printStackTrace();
            OnPlayError(getString(R.string.message_of_play_song_error));
            return;
        }
        mPlayType = PLAY_MP3;
        // Only the accompaniment track reports ends and errors, so the song ends once and not once
        // per track.
        mTracks.get(0).setOnProgressChangedListener(new com.smp.soundtouchandroid.OnProgressChangedListener() {
            @Override public void onProgressChanged(int track, double currentPercentage, long position) { }
            @Override public void onTrackEnd(int track) { mHandler.post(PelrotixPlayerActivity.this::OnSongEnd); }
            @Override public void onExceptionThrown(String message) { mHandler.post(() -> OnPlayError(message)); }
        });
        for (com.smp.soundtouchandroid.SoundStreamAudioPlayer track : mTracks) {
            // Each player's loop runs on a new thread, and start() begins output.
            new Thread(track).start();
            track.start();
        }
        ApplyVolumes();
        OnSongStarted();
        // The lyrics take their timing from track 0.
        mLyrics.SetMediaplay(mTracks.get(0));
        mLyrics.Karaoke_Lyrics_play(song, dlsf, true);
        String video = root + "/mtv/" + song.FileName + ".mp4";
        // The song's own video plays muted and looping under the tracks; without it the background
        // video is used.
        if (new File(video).exists()) {
            mVideoPlayer.PreparedFile(video, VideoMediaPlayer.PREPARE_ASYNC_MODE, true, VideoMediaPlayer.MUTE_ON, 0, VideoMediaPlayer.LOOPING_PLAY);
        } else {
            PlayBackgroundVideo(song);
        }
    }

    /** MIDI song: on the MIDI board when one is attached, else on TimidityAE; the lyrics follow the tempo. */
    private void PlayMidiSong(SongRecord song) {
        // The .dat file holds the MIDI data and the lyrics, extracted to song.mid and song.dlsf in
        // the temp folder.
        String data = GetSongRoot(song) + "/midi/" + song.FileName + ".dat";
        String mid = mTempDirectory + "/song.mid";
        String dlsf = mTempDirectory + "/song.dlsf";
        if (mGlobalVariable.IsMidiBoardExist) {
            // Both the extraction and the board's load must succeed.
            if (mKFManage.GetMidAndDlsfFromMidiDataFile(data, mid, dlsf) != 0 || !mMidiBoard.LoadMidiFile(mid)) {
                OnPlayError(getString(R.string.message_of_song_file_not_exist) + " " + song.No);
                return;
            }
            // The lyric file is rebuilt from the lyric data the board reports (GetLSF).
            mKFManage.ByteArrayOfMidiMSLyricToDLSF(dlsf, mMidiBoard.GetLSF());
            mPlayType = PLAY_MIDI_BOARD;
            mLyrics.Karaoke_Lyrics_play(song, dlsf, false);
            // The lyrics start at the board's original tempo.
            mLyrics.Karaoke_Lyrics_SetSpeed(mMidiBoard.GetOriginalSpeed(), mMidiBoard.GetTimeDivision());
            mMidiBoard.Play();
            OnSongStarted();
            PlayBackgroundVideo(song);
            return;
        }
        // The software path: PrepareFile extracts the same files, and a missing synth counts as a
        // missing file.
        if (mTimidity == null || mTimidity.PrepareFile(data, mid, dlsf) != 0) {
            OnPlayError(getString(R.string.message_of_song_file_not_exist) + " " + song.No);
            return;
        }
        mPlayType = PLAY_MIDI_SOFTWARE;
        mLyrics.Karaoke_Lyrics_play(song, dlsf, false);
        // A nonzero result from Play means playback did not start.
        int ret = mTimidity.Play(mid, new OnPlaybackStatusListener() {
            @Override
            public void onStartPlay() {
                // Lyric drawing begins only when the synth actually starts.
                mHandler.post(() -> mLyrics.TimidityAEPlayerStartDrawMidiLyric(0));
            }

            @Override
            public void onProgressChanged(int playedDuration, int duration) { }

            @Override
            public void onTempoChanged(int tempo, int TempoPercentage) {
                // A tempo change made with ChangeSpeed is passed on to the lyrics with the MIDI
                // file's time division.
                mHandler.post(() -> mLyrics.Karaoke_Lyrics_SetTimidityAEPlayerSpeed(tempo, mKFManage.GetMidiTimeDivision()));
            }

            @Override
            public void onPaused(boolean paused) { }

            // A stopped song reports onFinish too: only the song that plays ends.
            @Override
            public void onFinish() {
                PostSongEnd(song, PLAY_MIDI_SOFTWARE);
            }

            @Override
            public void onError() {
                // An error counts only while this record is still the current song.
                PostSongError(song);
            }
        });
        if (ret != 0) {
            OnPlayError(getString(R.string.message_of_play_song_error));
            return;
        }
        OnSongStarted();
        PlayBackgroundVideo(song);
    }

    /** The background video of a song without its own video: the user's choice, a USB disk's, or the HD1 set. */
    private void PlayBackgroundVideo(SongRecord song) {
        // Preference order: the user's chosen video, then a USB disk's background videos, then the
        // HD1 set picked by the song's BgVideoID, each with the start position its class gives.
        String path = mUserBackgroundVideo.GetUserSelectBgVideoFilePath();
        int position = 0;
        if (path == null || !new File(path).exists()) {
            mUsbBgVideo.ListUserBgVideoFile();
            path = mUsbBgVideo.GetUserBgVideoFilePath();
            position = mUsbBgVideo.GetUserBgVideoPosition();
        }
        // The HD1 set is tried only if the earlier choices found no existing file and HD1 is
        // present.
        if ((path == null || !new File(path).exists()) && GetHD1Root() != null) {
            mBgVideo.ListBgVideoFolder(GetHD1Root());
            path = mBgVideo.GetBgVideoFilePath(GetHD1Root(), song.BgVideoID);
            position = mBgVideo.GetBgVideoPosition();
        }
        if (path != null && new File(path).exists()) {
            mVideoPlayer.PreparedFile(path, VideoMediaPlayer.PREPARE_ASYNC_MODE, true, VideoMediaPlayer.MUTE_ON, position, true);
        }
    }

    /** Online song: its address from the web API, then VideoExoPlayer; the server hears when it ends. */
    private void PlayOnlineSong(SongRecord song) {
        // The type is set before the lookup thread starts, so a skip during the lookup changes it
        // and the late answer is dropped.
        mPlayType = PLAY_ONLINE;
        final String songID = song.No;
        final String customerID = mGlobalVariable.UserInfo.Account;
        // The song-path and order-history calls are network requests, so they run on a plain
        // thread, and the result is posted back.
        new Thread(() -> {
            ResultOfWebAPI result = mWebAPI.GetJSonStringOfQuerySongPath(songID, customerID);
            String url = null;
            String session = null;
            String message = getString(R.string.message_of_play_song_error);
            if (WebAPIofPartner.IsWebapiSuccess("QuerySongPath", result) == 0) {
                try {
                    JSONObject json = new JSONObject(result.JString);
                    url = json.optString("songpath", null);
                    // A non-empty server message replaces the generic error text.
                    message = json.optString("message", "").isEmpty() ? message : json.getString("message");
                    // The play session that echo_play_end closes comes with the song's order-history record.
                    ResultOfWebAPI history = url == null ? null : mWebAPI.GetJSonStringOfSaveOrderHistory(customerID, songID);
                    if (history != null && WebAPIofPartner.IsWebapiSuccess("SaveOrderHistory", history) == 0) {
                        session = new JSONObject(history.JString).optString("session", null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (result.JString != null) {
                try {
                    message = new JSONObject(result.JString).optString("message", message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            final String songUrl = url;
            final String playSession = session;
            final String errorMessage = message;
            mHandler.post(() -> {
                // If the song was skipped or replaced during the lookup, the answer is ignored.
                if (mPlayType != PLAY_ONLINE || mCurrentSong != song) {
                    return;
                }
                // A missing or invalid address ends the song with the server's message.
                if (songUrl == null || !NetworkUtils.IsValidURL(songUrl)) {
                    OnPlayError(errorMessage);
                    return;
                }
                mOnlineSession = playSession;
                // An address containing .m3u8 plays as HLS and any other as MP4.
                int mediaType = songUrl.contains(".m3u8") ? VideoExoPlayer.MEDIA_TYPE_HLS : VideoExoPlayer.MEDIA_TYPE_MP4;
                // The start volume is the song gain (12/15 = 0.8); the listener is bound to this
                // record, so PostSongEnd can tell it apart from later songs.
                mExoPlayer.SetParameters(songUrl, mediaType, mSongVolume / (float) VOLUME_MAX, VideoExoPlayer.NOT_LOOPING, 0, ExoListener(mCurrentSong));
                mExoPlayer.Init();
                mExoPlayer.Start();
                OnSongStarted();
            });
        }).start();
    }

    /** The online song's events; the stop of an earlier song (IDLE) must not end the next one. */
    private VideoPlayerEventListener ExoListener(final SongRecord song) { return new VideoPlayerEventListener() {
        @Override public void onBuffering() { }
        @Override public void onReady() { }
        @Override public void onStartPlay() { }

        @Override
        public void onPlayEnd() {
            PostSongEnd(song, PLAY_ONLINE);
        }

        @Override
        public void onError() {
            PostSongError(song);
        }
    }; }

    /** YouTube song: the extractor finds its streams, YoutubePlayer plays them; without streams the web view
     *  plays the video. */
    private void PlayYoutubeSong(SongRecord song) {
        // The type is set before extraction starts, so the result callback can check it.
        mPlayType = PLAY_YOUTUBE;
        mKaraokeMenu.DisplayIconOfPlayYoutubeVideo(true);
        asyncTaskYoutubeExtractor extractor = new asyncTaskYoutubeExtractor(mWebAPI) {
            @Override
            public void ExtractResult(int iErrorCode, String strYoutubeID, String strVideoUrl, String strAudioUrl, String strGuideSingChannel) {
                // Results for a song that was already skipped are dropped.
                if (mPlayType != PLAY_YOUTUBE || mCurrentSong != song) {
                    return;
                }
                if (iErrorCode != 0) {
                    // When the streams cannot be extracted but a video ID is known, the web view
                    // plays it; the song counts as started and ends when that screen returns.
                    if (strYoutubeID != null && !strYoutubeID.isEmpty()) {
                        Intent intent = new Intent(PelrotixPlayerActivity.this, YtWebViewActivity.class);
                        intent.putExtra(YtWebViewActivity.YT_URL_FIELD_NAME, "https://www.youtube.com/watch?v=" + strYoutubeID);
                        mYtWebViewSong = song;
                        startActivityForResult(intent, REQUEST_CODE_OF_YOUTUBE);
                        OnSongStarted();
                    } else {
                        OnPlayError(getString(R.string.message_of_yt_url_not_exist));
                    }
                    return;
                }
                // Each play gets a new player; the identity checks below ignore events from an
                // older one that StopSong has already stopped.
                final YoutubePlayer youtubePlayer = new YoutubePlayer(PelrotixPlayerActivity.this, mVideoView);
                mYoutubePlayer = youtubePlayer;
                youtubePlayer.SetPitchSemi(mAudioKey);
                // A stopped player reports OnCompletion too: only the player that plays ends the song.
                youtubePlayer.SetPlayerStatusListener(new PlayerStatusListener() {
                    @Override public void OnPreparing() { }
                    @Override public void OnReady() { }
                    @Override public void OnStart() { }

                    @Override
                    public void OnCompletion() {
                        mHandler.post(() -> {
                            if (mYoutubePlayer == youtubePlayer) {
                                OnSongEnd();
                            }
                        });
                    }

                    @Override
                    public void OnError(int error, String message) {
                        mHandler.post(() -> {
                            if (mYoutubePlayer == youtubePlayer) {
                                OnPlayError(getString(R.string.message_play_Youtube_error));
                            }
                        });
                    }
                });
                // Prepare and Play each return 0 on success.
                if (youtubePlayer.Prepare(strVideoUrl, strAudioUrl) != 0 || youtubePlayer.Play() != 0) {
                    OnPlayError(getString(R.string.message_play_Youtube_error));
                    return;
                }
                ApplyVolumes();
                OnSongStarted();
            }
        };
        // Catalogue YouTube songs are looked up by SongID and account; web-remote records ("Yt")
        // pass their video ID as the third argument instead.
        if (song.SongID != null && !song.SongID.isEmpty() && !"Yt".equals(song.SourceID)) {
            extractor.execute(song.SongID, mGlobalVariable.UserInfo.Account);
        } else {
            extractor.execute("", "", song.FileName);
        }
    }

    /** The public (idle) video: a video from the HD1 public folder, or a public song. */
    private void PlayPublicVideo() {
        // Without HD1 there is no public video.
        String root = GetHD1Root();
        if (root == null) {
            return;
        }
        mPublicVideo.ListPublicVideo(root);
        String path = mPublicVideo.GetPublicPlayVideoFilePath();
        if (path != null && new File(path).exists()) {
            mPlayType = PLAY_PUBLIC_VIDEO;
            mVideoPlayer.PreparedFile(path, VideoMediaPlayer.PREPARE_ASYNC_MODE, true, VideoMediaPlayer.MUTE_OFF, 0, VideoMediaPlayer.NOT_LOOPING);
            ApplyVolumes();
        }
    }

    private void OnVideoCompletion() {
        // IsCompletion confirms the player really finished; MV songs and ending clips then end the
        // song, and background-video completions are ignored.
        if ((mPlayType == PLAY_MV || mPlayType == PLAY_ENDING) && mVideoPlayer.IsCompletion()) {
            OnSongEnd();
        } else if (mPlayType == PLAY_PUBLIC_VIDEO) {
            mPlayType = PLAY_NONE;
        }
    }

    /** A player's end or error, reported on its own thread, counts only while its song still plays. */
    private void PostSongEnd(SongRecord song, int playType) {
        // After a skip, the old song's end arrives with a different record or type and is dropped.
        mHandler.post(() -> {
            if (mCurrentSong == song && mPlayType == playType) {
                OnSongEnd();
            }
        });
    }

    private void PostSongError(SongRecord song) {
        // Errors are matched on the record only.
        mHandler.post(() -> {
            if (mCurrentSong == song) {
                OnPlayError(getString(R.string.message_of_play_song_error));
            }
        });
    }

    private void OnPlayError(String message) {
        LOGCAT.ERR(CLASS_NAME, "OnPlayError", message);
        // An error goes through OnSongEnd, so the playlist moves on instead of stopping.
        mKaraokeMenu.ErrorMessage(message, 3000);
        OnSongEnd();
    }

    /** A song ended (or was stopped): the server hears of an online song's end, then the next song plays. */
    void OnSongEnd() {
        // A song that failed before it started (no play type yet) ends too, so that the next one plays.
        if ((mPlayType == PLAY_NONE && mCurrentSong == null) || mPlayType == PLAY_PUBLIC_VIDEO) {
            return;
        }
        // Remembered before StopSong clears the type, so an ending clip is followed by the next
        // song and not by another clip.
        boolean afterEnding = mPlayType == PLAY_ENDING;
        // Only an online song with a session tells the server it ended, on a background thread.
        if (mPlayType == PLAY_ONLINE && mOnlineSession != null) {
            final String session = mOnlineSession;
            new Thread(() -> mWebAPI.GetJSonStringOfEchoPlayEnd(session)).start();
        }
        mOnlineSession = null;
        // Stop first, then drop the record, so late callbacks compare against null and are
        // ignored.
        StopSong();
        mCurrentSong = null;
        // Between songs the HD1's ending clips and advertisements take turns (EndingVideoClass).
        String root = GetHD1Root();
        // An ending clip plays only when HD1's ending/0 and ending/a folders both hold MP4 files,
        // and never right after another clip.
        mEndingVideo.mIsPlayEnding = !afterEnding && root != null && HasMp4(root + "/ending/0") && HasMp4(root + "/ending/a");
        if (mEndingVideo.mIsPlayEnding) {
            // When the clip completes, OnVideoCompletion calls OnSongEnd with afterEnding true.
            mPlayType = PLAY_ENDING;
            mVideoPlayer.PreparedFile(mEndingVideo.GetEndingFilePath(root), VideoMediaPlayer.PREPARE_ASYNC_MODE, true, VideoMediaPlayer.MUTE_OFF, 0, VideoMediaPlayer.NOT_LOOPING);
            return;
        }
        // With songs left the next one plays; otherwise the background and menu come back.
        if (mPlayList.Size() > 0) {
            PlayNextSong();
        } else {
            mKaraokeMenu.BackgroundOnOff(true);
            mKaraokeMenu.MenuOnOff(true);
        }
    }

    private static boolean HasMp4(String folder) {
        // File.list returns null for a missing folder, which counts as no MP4; the match ignores
        // case.
        String[] names = new File(folder).list((dir, name) -> name.toLowerCase(Locale.US).endsWith(".mp4"));
        return names != null && names.length > 0;
    }

    /** Stops whatever plays. */
    private void StopSong() {
        // The free-song timer is cancelled on every stop.
        mHandler.removeCallbacks(mFreeSongTimeUp);
        int type = mPlayType;
        // The type is cleared before the players stop, so callbacks they fire meanwhile see that
        // nothing plays.
        mPlayType = PLAY_NONE;
        mPaused = false;
        switch (type) {
            case PLAY_MIDI_BOARD:
                mMidiBoard.Stop();
                break;
            case PLAY_MIDI_SOFTWARE:
                mTimidity.Stop();
                break;
            case PLAY_ONLINE:
                mExoPlayer.Stop();
                break;
            case PLAY_YOUTUBE:
                if (mYoutubePlayer != null) {
                    mYoutubePlayer.Stop();
                    mYoutubePlayer = null;
                }
                mKaraokeMenu.DisplayIconOfPlayYoutubeVideo(false);
                break;
            default:
                break;
        }
        // MP3 tracks are stopped whatever the type, which leaves the list empty for the next song.
        for (com.smp.soundtouchandroid.SoundStreamAudioPlayer track : mTracks) {
            track.stop();
        }
        mTracks.clear();
        // Only the types that draw lyrics stop them.
        if (type == PLAY_MIDI_BOARD || type == PLAY_MIDI_SOFTWARE || type == PLAY_MP3) {
            mLyrics.Karaoke_Lyrics_stop();
        }
        // Releasing the video player covers MV, public, ending and background videos alike.
        mVideoPlayer.Release();
        mKaraokeMenu.DisplayIconOfPause(false);
    }

    /** STOP: the song ends now and the next one starts. */
    void SkipSong() {
        OnSongEnd();
    }

    void Replay() {
        // Players that can seek start over in place; MP3 and YouTube songs are played again from
        // scratch.
        switch (mPlayType) {
            case PLAY_MV:            mVideoPlayer.Replay(); break;
            case PLAY_ONLINE:        mExoPlayer.Replay(); break;
            case PLAY_MIDI_SOFTWARE: mTimidity.SeekTo(0); break;
            case PLAY_MIDI_BOARD:    mMidiBoard.Stop(); mMidiBoard.Play(); break;
            case PLAY_MP3:
            case PLAY_YOUTUBE:
                // These players cannot seek: the song starts again (a new record, so that the first start's
                // late answers are told apart), and a free song's time runs on.
                SongRecord song = new SongRecord();
                song.Set(mCurrentSong);
                StopSong();
                PlaySong(song);
                break;
            default: break;
        }
    }

    void PauseOrResume() {
        // Idle and the public video cannot be paused.
        if (mPlayType == PLAY_NONE || mPlayType == PLAY_PUBLIC_VIDEO) {
            return;
        }
        mPaused = !mPaused;
        switch (mPlayType) {
            case PLAY_MV:            if (mPaused) mVideoPlayer.Pause(); else mVideoPlayer.Resume(); break;
            case PLAY_ONLINE:        if (mPaused) mExoPlayer.Pause(); else mExoPlayer.Resume(); break;
            // TimidityAE gets the same Pause call for both directions.
            case PLAY_MIDI_SOFTWARE: mTimidity.Pause(); break;
            case PLAY_MIDI_BOARD:    if (mPaused) mMidiBoard.Pause(); else mMidiBoard.Resume(); break;
            // A YouTube song in the web view has no player here, so only the flag and the icon
            // change.
            case PLAY_YOUTUBE:       if (mYoutubePlayer == null) break; if (mPaused) mYoutubePlayer.Pause(); else mYoutubePlayer.Resume(); break;
            case PLAY_MP3:           for (com.smp.soundtouchandroid.SoundStreamAudioPlayer track : mTracks) { if (mPaused) track.pause(); else track.start(); } break;
            default: break;
        }
        if (mPlayType == PLAY_MIDI_SOFTWARE || mPlayType == PLAY_MIDI_BOARD || mPlayType == PLAY_MP3) {
            if (mPaused) mLyrics.Karaoke_Lyrics_PauseON(); else mLyrics.Karaoke_Lyrics_PauseOFF();
        }
        mKaraokeMenu.DisplayIconOfPause(mPaused);
    }

    void Mute() {
        // The board's SetMute takes no argument, so it is toggled on each press along with mMute.
        mMute = !mMute;
        if (mGlobalVariable.IsMidiBoardExist) {
            mMidiBoard.SetMute();
        }
        ApplyVolumes();
        mKaraokeMenu.DisplayMuteIcon(mMute);
    }

    private void ChangeSongVolume(int step) {
        // Clamped to 0..15: at 15, a further step up stays at 15.
        SetSongVolume(Math.max(0, Math.min(VOLUME_MAX, mSongVolume + step)));
        mKaraokeMenu.DisplayMessage(getString(R.string.message_of_song_volume, mSongVolume), 2000);
    }

    /** The volumes of whichever player plays, from the setup's song and video volumes. */
    private void ApplyVolumes() {
        // Gains are volume/15 (9 gives 0.6), or 0 while muted.
        float song = mMute ? 0f : mSongVolume / (float) VOLUME_MAX;
        float video = mMute ? 0f : mVideoVolume / (float) VOLUME_MAX;
        if (mPlayType == PLAY_MV) {
            // The guide vocal of an MV song sits on one channel: silence it unless the guide is on.
            boolean vocalLeft = "L".equals(mCurrentSong.GuideSingChannel);
            boolean vocalRight = "R".equals(mCurrentSong.GuideSingChannel);
            // GuideSingChannel "L" or "R" silences that channel unless the guide vocal is on; any
            // other value plays both channels.
            mVideoPlayer.SetVolume(vocalLeft && !mGuideSing ? 0f : song, vocalRight && !mGuideSing ? 0f : song);
        } else if (mPlayType == PLAY_PUBLIC_VIDEO) {
            mVideoPlayer.SetVolume(video, video);
        } else if (mPlayType == PLAY_ONLINE) {
            mExoPlayer.SetVolume(song);
        } else if (mPlayType == PLAY_YOUTUBE && mYoutubePlayer != null) {
            mYoutubePlayer.SetAudio(song, mGuideSing);
        }
        // Track 1 is the vocal and sounds only with the guide on.
        if (mPlayType == PLAY_MP3 && mTracks.size() == 2) {
            mTracks.get(0).setVolume(song, song);
            mTracks.get(1).setVolume(mGuideSing ? song : 0f, mGuideSing ? song : 0f);
        }
        if (mPlayType == PLAY_MIDI_BOARD) {
            // The board's volume runs 0..99: 15 maps to 99, and 8 to 52 by integer division.
            mMidiBoard.SetVolume(mMute ? 0 : mSongVolume * 99 / VOLUME_MAX);
        }
    }

    /** Key (transpose) of the song that plays, -8..8. */
    void ChangeKey(int key) {
        mAudioKey = Math.max(KEY_MIN, Math.min(KEY_MAX, key));
        switch (mPlayType) {
            // TimidityAE may adjust the key, so the stored key is read back from it.
            case PLAY_MIDI_SOFTWARE: mTimidity.SetAudioKey(mAudioKey); mAudioKey = mTimidity.GetAudioKey(); break;
            case PLAY_MIDI_BOARD:    mMidiBoard.SetKey(mAudioKey); break;
            case PLAY_MP3:           for (com.smp.soundtouchandroid.SoundStreamAudioPlayer track : mTracks) track.setPitchSemi(mAudioKey); break;
            case PLAY_YOUTUBE:       if (mYoutubePlayer != null) mYoutubePlayer.SetPitchSemi(mAudioKey); break;
            default: break;
        }
        // The message shows even when nothing plays; the next song starts at key 0 again.
        mKaraokeMenu.DisplayMessage(getString(R.string.message_of_audio_key, mAudioKey), 2000);
    }

    /** Tempo of a MIDI song or of an MP3 song's tracks, in steps of 10 %. */
    void ChangeSpeed(boolean faster) {
        // TimidityAE keeps its own speed steps and reports the percentage.
        if (mPlayType == PLAY_MIDI_SOFTWARE) {
            if (faster) mTimidity.PlaybackSpeedUp(); else mTimidity.PlaybackSpeedDown();
            mKaraokeMenu.DisplayMessage(getString(R.string.message_of_playback_speed, mTimidity.GetPlaybackSpeedPercentage()), 2000);
        } else if (mPlayType == PLAY_MIDI_BOARD || mPlayType == PLAY_MP3) {
            // The step is clamped to -5..5; other song types ignore speed keys.
            mSpeedStep = Math.max(-5, Math.min(5, mSpeedStep + (faster ? 1 : -1)));
            if (mPlayType == PLAY_MIDI_BOARD) {
                // The board's speed moves in 10s from the song's original speed.
                mMidiBoard.SetSpeed(mMidiBoard.GetOriginalSpeed() + mSpeedStep * 10);
            } else {
                // Step -2 gives tempo 0.8 and shows 80 %.
                for (com.smp.soundtouchandroid.SoundStreamAudioPlayer track : mTracks) track.setTempo(1f + mSpeedStep / 10f);
                mKaraokeMenu.DisplayMessage(getString(R.string.message_of_playback_speed, 100 + mSpeedStep * 10), 2000);
            }
        }
    }

    /** Guide vocal on or off: the MP3 song's vocal track, the MV song's vocal channel, the MIDI board's melody. */
    void AudioEffectGuideSing() {
        // The board switches its melody with SetVocal; MV, MP3 and YouTube songs change through
        // ApplyVolumes.
        mGuideSing = !mGuideSing;
        if (mPlayType == PLAY_MIDI_BOARD) {
            mMidiBoard.SetVocal(mGuideSing ? 1 : 0);
        }
        ApplyVolumes();
        mKaraokeMenu.DisplayMessage(getString(mGuideSing ? R.string.message_of_guide_sing_on : R.string.message_of_guide_sing_off), 2000);
    }

    ////////////////////////////////////////////////////////////////////////////
    // The CSM202 wireless microphones' keys (KuroCsm202Listener)

    /** The CSM202 receiver: its plug-in/out receivers, the microphones' keys to this player, the connection. */
    void OpenCSM202() {
        // Order: initialize, set the callback that passes the microphone keys to this player, then
        // open the connection.
        mCSM202 = new CSM202(this);
        mCSM202.Initiation();
        mCSM202.SetCallback(new KuroCsm202Listener(this));
        mCSM202.Open();
    }

    void KuroCSM202setMicrophonePreset(int micNo) {
        // One counter is shared by every microphone: each press moves on to the next of four
        // presets.
        mMicPreset = (mMicPreset + 1) % 4;
        mCSM202.setMicPreset(micNo, mMicPreset);
    }

    void KuroCSM202setEQ() {
        // The EQ index wraps at the scale (scale 5: 4 goes to 0); max(1) avoids a modulo by zero
        // when the scale reads 0.
        int scale = Math.max(1, mCSM202.getEQScale());
        mCSM202.setEQ((mCSM202.getEQ() + 1) % scale);
    }

    void KuroCSM202MicKeyFuncKeyShift(int level) {
        // The receiver's key-shift level is 0..8 with KEY_SHIFT_NORMAL as the song's own key; it comes on its HID thread.
        mHandler.post(() -> ChangeKey(level - CSM202.KEY_SHIFT_NORMAL));
    }

    ////////////////////////////////////////////////////////////////////////////
    // The MIDI board's front panel and IR keys arrive on its polling thread

    private void PostKey(int keyCode) {
        // A synthetic down and up on the main thread; the down event's repeat count is 0, so
        // SELECT acts as a short press in onKeyUp.
        mHandler.post(() -> {
            onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
            onKeyUp(keyCode, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        });
    }

    /**
     * Each UART key is mapped to a remote key code, so it takes the same route through onKeyDown
     * as the IR remote.
     */
    @Override public void UartKeyNumber0() { PostKey(KeyEvent.KEYCODE_0); }
    @Override public void UartKeyNumber1() { PostKey(KeyEvent.KEYCODE_1); }
    @Override public void UartKeyNumber2() { PostKey(KeyEvent.KEYCODE_2); }
    @Override public void UartKeyNumber3() { PostKey(KeyEvent.KEYCODE_3); }
    @Override public void UartKeyNumber4() { PostKey(KeyEvent.KEYCODE_4); }
    @Override public void UartKeyNumber5() { PostKey(KeyEvent.KEYCODE_5); }
    @Override public void UartKeyNumber6() { PostKey(KeyEvent.KEYCODE_6); }
    @Override public void UartKeyNumber7() { PostKey(KeyEvent.KEYCODE_7); }
    @Override public void UartKeyNumber8() { PostKey(KeyEvent.KEYCODE_8); }
    @Override public void UartKeyNumber9() { PostKey(KeyEvent.KEYCODE_9); }
    @Override public void UartKeyInput() { PostKey(IRKeyCode.INPUT); }
    @Override public void UartKeyBackspace() { PostKey(IRKeyCode.MODIFY); }
    @Override public void UartKeyInsert() { PostKey(IRKeyCode.INSERT); }
    @Override public void UartKeyLiTV() { PostKey(IRKeyCode.MAIN_MENU); }
    @Override public void UartKeyPlay() { PostKey(IRKeyCode.START_PLAY); }
    @Override public void UartKeyStop() { PostKey(IRKeyCode.STOP); }
    @Override public void UartKeyPause() { PostKey(IRKeyCode.PAUSE); }
    @Override public void UartKeyRePlay() { PostKey(IRKeyCode.REPLAY); }
    @Override public void UartKeyNextPage() { PostKey(IRKeyCode.NEXT_PAGE); }
    @Override public void UartKeyPrevPage() { PostKey(IRKeyCode.PREV_PAGE); }
    @Override public void UartKeyUp() { PostKey(KeyEvent.KEYCODE_DPAD_UP); }
    @Override public void UartKeyDown() { PostKey(KeyEvent.KEYCODE_DPAD_DOWN); }
    @Override public void UartKeyLeft() { PostKey(KeyEvent.KEYCODE_DPAD_LEFT); }
    @Override public void UartKeyRight() { PostKey(KeyEvent.KEYCODE_DPAD_RIGHT); }
    @Override public void UartKeyMyFavorityMenu() { PostKey(IRKeyCode.MY_FAVORITE_SONG_MENU); }
    @Override public void UartKeyPlayListMenu() { PostKey(IRKeyCode.PLAY_LIST_MENU); }
    /**
     * NEW_SONG_MENU shares its code with BtKeyCode.MODIFY, so it reaches NewSongMenu.
     */
    @Override public void UartKeyNewSongMenu() { PostKey(IRKeyCode.NEW_SONG_MENU); }
    @Override public void UartKeyPhoneticSymbolsMenu() { PostKey(IRKeyCode.PHONETIC_SYMBOL_MENU); }
    @Override public void UartKeyChineseSongRankMenu() { PostKey(IRKeyCode.CHINESE_SONG_RANK_MENU); }
    @Override public void UartKeyTaiwanSongRankMenu() { PostKey(IRKeyCode.TAIWAN_SONG_RANK_MENU); }
    @Override public void UartKeyKaraokeMainMenu() { PostKey(IRKeyCode.MAIN_MENU); }
    /**
     * The setup menu has no key code, so it is called directly on the main thread.
     */
    @Override public void UartKeyKaraokeSetupMenu() { mHandler.post(() -> mKaraokeMenu.EnterSetupMenu()); }
    @Override public void UartKeyAudioVolumeUp() { PostKey(IRKeyCode.AUDIO_VOLUME_UP); }
    @Override public void UartKeyAudioVolumeDown() { PostKey(IRKeyCode.AUDIO_VOLUME_DOWN); }
    @Override public void UartKeyAudioEffectMicUp() { PostKey(IRKeyCode.AUDIO_KEY_MIC_UP); }
    @Override public void UartKeyAudioEffectMicDown() { PostKey(IRKeyCode.AUDIO_KEY_MIC_DOWN); }
    @Override public void UartKeyAudioEffectMaleKey() { PostKey(IRKeyCode.AUDIO_KEY_MALE); }
    @Override public void UartKeyAudioEffectFemaleKey() { PostKey(IRKeyCode.AUDIO_KEY_FEMALE); }
    @Override public void UartKeyAudioEffectKeyUp() { PostKey(IRKeyCode.AUDIO_KEY_UP); }
    @Override public void UartKeyAudioEffectKeyDown() { PostKey(IRKeyCode.AUDIO_KEY_DOWN); }
    @Override public void UartKeyAudioEffectSpeedUp() { PostKey(IRKeyCode.AUDIO_MIDI_SPEED_UP); }
    @Override public void UartKeyAudioEffectSpeedDown() { PostKey(IRKeyCode.AUDIO_MIDI_SPEED_DOWN); }
    @Override public void UartKeyAudioEffectVolumeMute() { PostKey(IRKeyCode.AUDIO_MUTE); }
    @Override public void UartKeyAudioEffectGuideSing() { PostKey(IRKeyCode.GUIDE_SING); }
    @Override public void UartKeyAudioStandardMode() { PostKey(IRKeyCode.AUDIO_STANDARD); }
    @Override public void UartKeyAudioSurroundMode() { PostKey(IRKeyCode.AUDIO_EFFECT); }
    @Override public void UartKeyNext10Page() { PostKey(IRKeyCode.NEXT_10_PAGE); }
    @Override public void UartKeyPrev10Page() { PostKey(IRKeyCode.PREV_10_PAGE); }
    /**
     * SELECT goes through PostKey's key-up, so it opens the remote menu during a song just as the
     * remote's SELECT does.
     */
    @Override public void UartKeySelect() { PostKey(BtKeyCode.SELECT); }
    @Override public void UartKeyReturn() { PostKey(IRKeyCode.RETURN); }

    ////////////////////////////////////////////////////////////////////////////
    // The phone web remote: requests arrive on the WebSocket thread; KaraokeMenu's handler messages go back

    /** KaraokeMenu's messages (what 100..125) about the playlist, relayed to the phones. */
    private boolean HandleMenuMessage(Message msg) {
        // While the socket is closed, messages are consumed and dropped.
        if (mWebController == null || !mWebController.isOpen()) {
            return true;
        }
        Bundle data = msg.getData();
        switch (msg.what) {
            // Codes 100/101 report a successful order or insert and 120/121 a failed one; 122 to
            // 125 carry playlist positions in the bundle.
            case 100: mWebController.SendSongOrderStatus(true, data); break;
            case 101: mWebController.SendSongInsertStatus(true, data); break;
            case 120: mWebController.SendSongOrderStatus(false, data); break;
            case 121: mWebController.SendSongInsertStatus(false, data); break;
            case 122: mWebController.SendRemoveSongFromPlaylist(data.getInt("pos")); break;
            case 123: mWebController.SendResponseInsertOnPlaylist(data.getInt("pos")); break;
            case 124: mWebController.SendResponsePlayFirstSongFromPlaylist(); break;
            case 125: mWebController.SendResponseMoveUpSongInPlaylist(data.getInt("old_pos"), data.getInt("new_pos")); break;
            default: break;
        }
        return true;
    }

    /**
     * Each entry carries four fields, with SongID taken from the record's No; null records are
     * skipped.
     */
    private JSONArray GetPlaylistJson() {
        JSONArray list = new JSONArray();
        for (int i = 0; i < mPlayList.Size(); i++) {
            SongRecord record = mPlayList.GetRecordInfo(i);
            if (record == null) {
                continue;
            }
            try {
                JSONObject song = new JSONObject();
                song.put("SongID", record.No);
                song.put("SongName", record.SongName);
                song.put("Singer", record.Singer);
                song.put("SourceID", record.SourceID);
                list.put(song);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    @Override
    public void onRoomOpened(String url) {
        // The QR code is 200x200, the size of the placeholder the menu laid out.
        mHandler.post(() -> mKaraokeMenu.setWebControllerURI(QRCodeUtils.createQrCodeBitmap(url, 200, 200)));
    }

    @Override
    public void onKey(String key) {
        // Runs on the WebSocket thread; a key is either a numeric key code or a name such as
        // DPAD_UP, which becomes KEYCODE_DPAD_UP.
        try {
            PostKey(Integer.parseInt(key));
        } catch (NumberFormatException e) {
            // Names Android does not know are ignored.
            int keyCode = KeyEvent.keyCodeFromString(key.startsWith("KEYCODE_") ? key : "KEYCODE_" + key);
            if (keyCode != KeyEvent.KEYCODE_UNKNOWN) {
                PostKey(keyCode);
            }
        }
    }

    @Override
    public void onRequestOrderSong(String songid) {
        // Remote requests are posted, so the menu is changed only on the main thread.
        mHandler.post(() -> mKaraokeMenu.WifiAddSongToPlaylistBySongNo(songid));
    }

    @Override
    public void onRequestInsertSong(String songid) {
        mHandler.post(() -> mKaraokeMenu.WifiInsertSongToPlaylistBySongNo(songid));
    }

    @Override
    public void onRequestPlaylist(String userid) {
        mHandler.post(() -> mWebController.SendPlaylistToRequestUser(GetPlaylistJson(), userid));
    }

    @Override
    public void onRequestRemoveSongFromPlaylist(int position) {
        mHandler.post(() -> mKaraokeMenu.DeleteSongOnPlaylist(position));
    }

    @Override
    public void onRequestInsertOnPlaylist(int position) {
        mHandler.post(() -> mKaraokeMenu.InsertSongOnPlaylist(position));
    }

    @Override
    public void onRequestMoveUpOnPlaylist(int oldpos, int newpos) {
        // MoveRecordOnPlayList takes the target position first, as in the play-now move of YouTube
        // songs.
        mHandler.post(() -> mKaraokeMenu.MoveRecordOnPlayList(newpos, oldpos));
    }

    @Override
    public void onRequestListData(int page, int itemcount, String userid, String category) {
        try {
            // The query JSON is built on the socket thread and run on the main thread against the
            // menu's database.
            JSONObject query = new JSONObject();
            query.put("param", category);
            query.put("page", page);
            query.put("items", itemcount);
            mHandler.post(() -> mWebSongQuery.query_test(query.toString(), userid));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestYouTubePlayNow(String youtubeid, String vtitle) {
        mHandler.post(() -> {
            // A new video is added at the end and, when others are queued, moved to the front: in
            // a list of 4, it goes from position 3 to 0.
            boolean added = mKaraokeMenu.AddYtVideoToPlaylist(NewYoutubeRecord(youtubeid, vtitle));
            if (added && mPlayList.Size() > 1) {
                mKaraokeMenu.MoveRecordOnPlayList(0, mPlayList.Size() - 1);
            }
            // The phone gets its answer before playback changes.
            mWebController.sendResponseYoutubeResult(WebControllerService.WS_MSG_TYPE_RESPONSE_YOUTUBE_PLAYNOW, added ? "OK" : "FAIL");
            if (added) {
                SkipSongOrStart();
            }
        });
    }

    @Override
    public void onRequestYouTubePlayList(String youtubeid, String vtitle) {
        mHandler.post(() -> {
            boolean added = mKaraokeMenu.AddYtVideoToPlaylist(NewYoutubeRecord(youtubeid, vtitle));
            mWebController.sendResponseYoutubeResult(WebControllerService.WS_MSG_TYPE_RESPONSE_YOUTUBE_PLAYLIST, added ? "OK" : "FAIL");
        });
    }

    private void SkipSongOrStart() {
        // While a song plays, SkipSong ends it, and OnSongEnd may play an ending clip before the
        // moved video.
        if (mPlayType == PLAY_NONE || mPlayType == PLAY_PUBLIC_VIDEO) {
            StartPlay();
        } else {
            SkipSong();
        }
    }

    private SongRecord NewYoutubeRecord(String youtubeID, String title) {
        // The YouTube ID fills No, SongID and FileName; with SourceID "Yt", PlayYoutubeSong passes
        // FileName to the extractor.
        SongRecord record = new SongRecord();
        record.No = youtubeID;
        record.SongID = youtubeID;
        record.FileName = youtubeID;
        record.SongName = title;
        record.Singer = "YouTube";
        record.SourceID = "Yt";
        record.FileType = "9";
        return record;
    }
}

/*
 * Draws the karaoke front end onto a SurfaceView. It can show a full-screen advertising picture
 * for new songs with an optional caption, or a logo screen that stacks a background, a banner, the
 * karaoke menu bitmap and a simplified playlist panel. Surface callbacks drive the flow:
 * surfaceCreated starts a drawing thread on this Runnable, and surfaceChanged records the real
 * size and then either paints the advertising picture at once or raises the volatile refresh
 * flags. Release tears everything down. Player, network, playlist and setup helpers come in
 * through the constructor. The two callback interfaces are injected by setters and stay null until
 * set, and the layout switches on whether the surface width is 1280.
 */
package com.Pelrotix.Pelrotix.ui.menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.Pelrotix.Pelrotix.Karaoke;
import com.Pelrotix.Pelrotix.LOGCAT;
import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.database.SongQueryAndSetting;
import com.Pelrotix.Pelrotix.database.SongRecord;
import com.Pelrotix.Pelrotix.network.WebAPIofPartner;
import com.Pelrotix.Pelrotix.player.DownloadTaskClass;
import com.Pelrotix.Pelrotix.player.IDatabaseEventListener;
import com.Pelrotix.Pelrotix.player.KFManageClass;
import com.Pelrotix.Pelrotix.player.NetworkClass;
import com.Pelrotix.Pelrotix.player.PlayListClass;
import com.Pelrotix.Pelrotix.player.SetupClass;
import com.Pelrotix.Pelrotix.player.UserBackgroundVideoClass;
import com.Pelrotix.Pelrotix.ui.db.AsyncTaskSongQueryOfMember;
import com.Pelrotix.Pelrotix.ui.db.Database;
import com.Pelrotix.Pelrotix.ui.db.ExternalDB;
import com.Pelrotix.Pelrotix.ui.db.VenderDB;
import com.Pelrotix.Pelrotix.utils.BitmapUtils;
import com.Pelrotix.Pelrotix.utils.NetworkUtils;

import java.io.File;
import java.util.List;

public class KaraokeMenu extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    /**
     * Callbacks for the front panel, firmware and audio controls, supplied through
     * SetUpdateVFDfunction.
     */
    public interface UpdateVFDfunction {
        boolean UpdateMidiFirmware(String Filename);

        String GetMidiFirmwareVersion();

        void DisplayUserInputSongNo(String data);

        void DisplayUserOrderSongNo(String data);

        void UpdatePlayListSize(int songCount);

        void SetDefault(int vocalLevel, int orginalMusicLevel, int IRlevel, int echo, int Digital, boolean Reverb);

        void SetSurroundMode(int Mode);

        void SetMicVolume(int level);

        void SetSoundMode(int Mode);

        void BuzzerSwitch(boolean turnOn);
    }

    /**
     * Stays null until SetUpdateVFDfunction is called, so any caller must check it before use.
     */
    UpdateVFDfunction mVFDfunc = null;

    /**
     * Playback and app-level actions, supplied through SetPlayControlFunction.
     */
    public interface PlayControlFunction {

        void ExitApp();

        void SpeechRecognizerSearch();

        void SetVideoVolume(int vol);

        void SetSongVolume(int vol);

        void PlayUserBgVideo(String FilePath);

        void BuyProduct();

        void ExtractorYtUrl(SongRecord CurSong);

        void StartPlay();

        void UpdateWifiPlaylist();

        void UpdateAPP();

        void UseScratchCard();

        void SoftwareRemoteControlFunction(int CmdType);
    }

    /**
     * Stays null until SetPlayControlFunction is called.
     */
    PlayControlFunction mPlayFunction = null;

    public void SetUpdateVFDfunction(UpdateVFDfunction func) {
        mVFDfunc = func;
    }

    public void SetPlayControlFunction(PlayControlFunction func) {
        mPlayFunction = func;
    }

    private Context mContext = null;
    private Karaoke mGlobalVariable;

    private Canvas mCanvasKaraokeMainMenu;

    /**
     * Fixed pixel offsets used by DrawLogo to place the banner, the karaoke menu and the
     * simplified playlist panel on the background.
     */
    private int Banner_X = 35;
    private int Banner_Y = 115;

    private int Karaoke_Menu_X = 265;
    private int Karaoke_Menu_Y = 87;

    private int Simplify_Playlist_Menu_X = 1010;
    private int Simplify_Playlist_Menu_Y = 166;

    /**
     * Caption layout values that surfaceCreated and surfaceChanged overwrite: 1150/38/58 for a
     * 1280-wide surface, 1840/52/72 otherwise. The draw methods declare a local float Message_H
     * that shadows this field, so changing the field does not affect their caption box.
     */
    private int Message_W = 1150;
    private int Message_Font_Size = 38;
    private int Message_H = 58;

    private SurfaceHolder mSurfaceHolder = null;
    private Thread mDrawThread = null;
    private volatile boolean mIsExit;

    private Bitmap[] mBitmapBanner;
    private Bitmap mBitmapKaraokeMenu;
    private Bitmap mWebControllerURI;
    private Bitmap mBitmapSimplifyPlayListMenuBgPNG;



    /**
     * Starts at 0 and is set to 1280x720 in surfaceCreated, then replaced with the real size in
     * surfaceChanged. All centring and scaling math reads these values.
     */
    private int mSurfaceViewWidth, mSurfaceViewHeight;
    /**
     * Volatile because surfaceChanged writes these flags on the callback thread, while mDrawThread
     * runs this Runnable separately.
     */
    private volatile boolean mbReflashSurfaceView;
    private volatile boolean mbDrawKaraokeMenu;

    /**
     * Holds the result of the last DrawNewSongAdvertisingPicture2 call; Release clears it to
     * false.
     */
    private volatile boolean mbNewSongAdvertisingPictureFlag;
    private Bitmap mbitmapBackGroundPNG;

    // Loaded once and reused on later draws
    private Bitmap mBitmapNewSongAdvertisingPicture=null;
    /**
     * Draws the advertising picture and returns true only when a canvas was locked and drawing
     * finished without an exception. The picture is built on the first call only: it is decoded
     * from the path held by the Karaoke application and scaled to the current surface size. If the
     * file is missing, cannot be decoded or fails to scale, the exit_a resource passed through
     * ResizeBitmap is used instead. The cached bitmap is never reset here, so later calls reuse
     * the first scaling even after the surface size changes.
     */
    private boolean DrawNewSongAdvertisingPicture2(String Message) {
        boolean Result;
        Canvas canvas = null;

        if (mBitmapNewSongAdvertisingPicture == null) {
            String NewSongAdvertisingPictureFilePath = ((Karaoke) mContext.getApplicationContext()).NewSongAdvertisingPictureFilePath;

            Bitmap bitmap;

            File file = new File(NewSongAdvertisingPictureFilePath);
            if (file.exists()) {

                Bitmap bmSrc = BitmapFactory.decodeFile(NewSongAdvertisingPictureFilePath);
                if (bmSrc != null) {

                    bitmap = BitmapUtils.Scale(bmSrc, mSurfaceViewWidth, mSurfaceViewHeight);
                    if (bitmap == null) {

                        LOGCAT.ERR("KaraokeMenu", "DrawNewSongAdvertisingPicture", "BitmapUtils.Scale() fault " + NewSongAdvertisingPictureFilePath);

                        bitmap = ResizeBitmap(getResources(), R.mipmap.exit_a, mSurfaceViewWidth, mSurfaceViewHeight, false);
                    } else {
                        LOGCAT.DBG(true, "DrawNewSongAdvertisingPicture", "NewSongAdvertising W:" + bitmap.getWidth() + " , H:" + bitmap.getHeight());
                    }
                } else {
                    LOGCAT.ERR("KaraokeMenu", "DrawNewSongAdvertisingPicture", "BitmapFactory.decodeFile() fault " + NewSongAdvertisingPictureFilePath);

                    bitmap = ResizeBitmap(getResources(), R.mipmap.exit_a, mSurfaceViewWidth, mSurfaceViewHeight, false);
                }
            } else {
                LOGCAT.ERR("KaraokeMenu", "DrawNewSongAdvertisingPicture", "No found file " + NewSongAdvertisingPictureFilePath);

                bitmap = ResizeBitmap(getResources(), R.mipmap.exit_a, mSurfaceViewWidth, mSurfaceViewHeight, false);
            }

            mBitmapNewSongAdvertisingPicture = bitmap;
        }

        Result = false;
        try {
            // lockCanvas returns null when the surface is not ready; then nothing is drawn and the
            // result stays false.
            canvas = mSurfaceHolder.lockCanvas();

            if (canvas != null) {

                // White fill shows through wherever the scaled picture does not cover the surface.
                canvas.drawColor(Color.WHITE);

                canvas.drawBitmap(mBitmapNewSongAdvertisingPicture, 0, 0, null);

                // An empty Message draws the picture alone; a null Message throws here, which is
                // caught and logged below.
                if (Message.length() > 0) {
                    Paint paint = new Paint();
                    paint.setARGB(255, 170, 140, 255);
                    paint.setAntiAlias(true);

                    float Message_H;
                    int Message_y;
                    // Picks the larger caption style for any width other than 1280. For example,
                    // at 1920x1080 the text size is 56 and the baseline is at 1024; at 1280x720
                    // the size is 40 and the baseline is at 685.
                    if (mSurfaceViewWidth != 1280) {
                        paint.setTextSize(56);
                        Message_H = 66;
                        Message_y = mSurfaceViewHeight - 56;
                    } else {
                        paint.setTextSize(40);
                        Message_H = 50;
                        Message_y = mSurfaceViewHeight - 35;
                    }

                    Paint backTextPaint = new Paint();
                    backTextPaint.setARGB(200, 10, 10, 10);

                    float messageWidth = paint.measureText(Message);
                    // Centres the caption and clamps it to 0 when it is wider than the surface, so
                    // wide text runs off the right edge. For example, at width 1920 with 600-pixel
                    // text, left = (1920 - 600) / 2 = 660.
                    float messageLeft = mSurfaceViewWidth - (int) messageWidth;
                    if (messageLeft > 0) {
                        messageLeft /= 2;
                    } else {
                        messageLeft = 0;
                    }
                    // A translucent dark box with a 10-pixel margin behind the text. With the 1920
                    // example the box spans x 650..1270 and y 968..1034, from baseline - 66 + 10
                    // to baseline + 10.
                    canvas.drawRect(messageLeft - 10, Message_y - Message_H + 10, messageLeft + messageWidth + 10, Message_y + 10, backTextPaint);

                    canvas.drawText(Message, messageLeft, Message_y, paint);
                }

                Result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LOGCAT.ERR("KaraokeMenu", "DrawNewSongAdvertisingPicture", "Exception");
        } finally {
            // Posts only a canvas that was actually locked, and does so even after an exception,
            // so the surface is never left locked.
            if (canvas != null) {
                mSurfaceHolder.unlockCanvasAndPost(canvas);
            }
        }

        return Result;
    }
    /**
     * Same drawing as DrawNewSongAdvertisingPicture2, but the picture is decoded, scaled and
     * resolved to its fallback on every call and is never stored in a field. It has the same
     * return rule: true only when a canvas was locked and the draw completed.
     */
    private boolean DrawNewSongAdvertisingPicture(String Message) {
        boolean Result;
        Canvas canvas = null;
        String NewSongAdvertisingPictureFilePath;

        // Reads the path fresh on each call, so a new file at that path is picked up the next
        // time.
        NewSongAdvertisingPictureFilePath = ((Karaoke) mContext.getApplicationContext()).NewSongAdvertisingPictureFilePath;

        Bitmap bitmap;

        File file = new File(NewSongAdvertisingPictureFilePath);
        if (file.exists()) {

            Bitmap bmSrc = BitmapFactory.decodeFile(NewSongAdvertisingPictureFilePath);
            if (bmSrc != null) {

                bitmap = BitmapUtils.Scale(bmSrc, mSurfaceViewWidth, mSurfaceViewHeight);
                if (bitmap == null) {

                    LOGCAT.ERR("KaraokeMenu", "DrawNewSongAdvertisingPicture", "BitmapUtils.Scale() fault " + NewSongAdvertisingPictureFilePath);

                    bitmap = ResizeBitmap(getResources(), R.mipmap.exit_a, mSurfaceViewWidth, mSurfaceViewHeight, false);
                } else {
                    LOGCAT.DBG(true, "DrawNewSongAdvertisingPicture", "NewSongAdvertising W:" + bitmap.getWidth() + " , H:" + bitmap.getHeight());
                }
            } else {
                LOGCAT.ERR("KaraokeMenu", "DrawNewSongAdvertisingPicture", "BitmapFactory.decodeFile() fault " + NewSongAdvertisingPictureFilePath);

                bitmap = ResizeBitmap(getResources(), R.mipmap.exit_a, mSurfaceViewWidth, mSurfaceViewHeight, false);
            }
        } else {
            LOGCAT.ERR("KaraokeMenu", "DrawNewSongAdvertisingPicture", "No found file " + NewSongAdvertisingPictureFilePath);

            bitmap = ResizeBitmap(getResources(), R.mipmap.exit_a, mSurfaceViewWidth, mSurfaceViewHeight, false);
        }

        Result = false;
        try {
            canvas = mSurfaceHolder.lockCanvas();

            if (canvas != null) {

                canvas.drawColor(Color.WHITE);

                canvas.drawBitmap(bitmap, 0, 0, null);

                if (Message.length() > 0) {
                    Paint paint = new Paint();
                    paint.setARGB(255, 170, 140, 255);
                    paint.setAntiAlias(true);

                    float Message_H;
                    int Message_y;
                    if (mSurfaceViewWidth != 1280) {
                        paint.setTextSize(56);
                        Message_H = 66;
                        Message_y = mSurfaceViewHeight - 56;
                    } else {
                        paint.setTextSize(40);
                        Message_H = 50;
                        Message_y = mSurfaceViewHeight - 35;
                    }

                    Paint backTextPaint = new Paint();
                    backTextPaint.setARGB(200, 10, 10, 10);

                    float messageWidth = paint.measureText(Message);
                    float messageLeft = mSurfaceViewWidth - (int) messageWidth;
                    if (messageLeft > 0) {
                        messageLeft /= 2;
                    } else {
                        messageLeft = 0;
                    }
                    canvas.drawRect(messageLeft - 10, Message_y - Message_H + 10, messageLeft + messageWidth + 10, Message_y + 10, backTextPaint);

                    canvas.drawText(Message, messageLeft, Message_y, paint);
                }

                Result = true;
            }
            // Recycles the per-call bitmap inside the try, whether or not a canvas was obtained,
            // so no bitmap outlives the call.
            bitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
            LOGCAT.ERR("KaraokeMenu", "DrawNewSongAdvertisingPicture", "Exception");
        } finally {
            if (canvas != null) {
                mSurfaceHolder.unlockCanvasAndPost(canvas);
            }
        }

        return Result;
    }

    /**
     * Paints the logo screen in a fixed back-to-front order: background, first banner frame,
     * karaoke menu and playlist panel, then an optional centred message in the given RGB colour.
     * It needs mbitmapBackGroundPNG, mBitmapBanner, mBitmapKaraokeMenu and
     * mBitmapSimplifyPlayListMenuBgPNG to be loaded first. If any is not set, the exception is
     * caught and logged, and whatever was locked is still posted.
     */
    private void DrawLogo(String Message, int colorR, int colorG, int colorB) {
        Canvas canvas = null;
        try {
            canvas = mSurfaceHolder.lockCanvas();

            if (canvas != null) {
                canvas.drawBitmap(mbitmapBackGroundPNG, 0, 0, null);

                canvas.drawBitmap(mBitmapBanner[0], Banner_X, Banner_Y, null);

                // DrawBitmapKaraokeMainMenu runs on mCanvasKaraokeMainMenu before
                // mBitmapKaraokeMenu is copied to the screen, so its work lands before that copy
                // in each frame.
                DrawBitmapKaraokeMainMenu(mCanvasKaraokeMainMenu);
                canvas.drawBitmap(mBitmapKaraokeMenu, Karaoke_Menu_X, Karaoke_Menu_Y, null);

                canvas.drawBitmap(mBitmapSimplifyPlayListMenuBgPNG, Simplify_Playlist_Menu_X, Simplify_Playlist_Menu_Y, null);

                if (Message.length() > 0) {
                    Paint paint = new Paint();
                    // Text size is 32 at width 1280 and 48 otherwise.
                    if (mSurfaceViewWidth != 1280) {
                        paint.setTextSize(48);
                    } else {
                        paint.setTextSize(32);
                    }

                    paint.setARGB(255, colorR, colorG, colorB);
                    paint.setAntiAlias(true);

                    int messageLength = (int) paint.measureText(Message);
                    // Centres the message horizontally and clamps it to 0 when too wide. For
                    // example, at width 1280 with 400-pixel text the x position is (1280 - 400) /
                    // 2 = 440. The baseline sits 140 pixels above the bottom edge.
                    messageLength = mSurfaceViewWidth - messageLength;

                    if (messageLength < 0) {
                        messageLength = 0;
                    } else {
                        messageLength /= 2;
                    }

                    canvas.drawText(Message, messageLength, mSurfaceViewHeight - 140, paint);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            LOGCAT.ERR("KaraokeMenu", "DrawLogo", "MenuSurface run() Exception! Draw Logo Error!");
        } finally {
            if (canvas != null) {
                mSurfaceHolder.unlockCanvasAndPost(canvas);
            }
        }
    }

    /**
     * Database handles closed and nulled by Release. mExternalDB is left open when mIsFactoryTest
     * is set.
     */
    public Database mDataBase = null;
    private ExternalDB mExternalDB = null;
    private VenderDB mVenderDB = null;
    public UserSongClass mUserSong = null;

    /**
     * mIsFactoryTest starts false and decides whether Release closes mExternalDB.
     * mFilterMidiSongFlag is the opposite of the constructor's SakeZOMode.
     */
    private boolean mIsFactoryTest;
    private boolean mFilterMidiSongFlag;
    private NetworkClass mNetworkFunction = null;
    private WebAPIofPartner mWebAPIofPartner;
    private PlayListClass mPlayList = null;
    private KFManageClass mKFManage = null;
    private SetupClass mSetupData = null;
    private UserBackgroundVideoClass mUserBackgroundVideo = null;

    private String mMACaddress = "";

    private IDatabaseEventListener mDBListener;
    private volatile boolean mUpdateMemberInfoFlag;

    /**
     * Release stops every task whose GetDownloadFunction is non-null; a null list is skipped.
     */
    private List<DownloadTaskClass> mAllDownloadSongDataManagePackageFileTasks;

    /**
     * Chooses what surfaceChanged does: while false the advertising picture is drawn at once, and
     * while true the refresh flags are raised instead. Release sets it back to false.
     */
    private volatile boolean mbfIsActive;
    /**
     * Volatile so the drawing thread sees values written from other threads; both start at 0/false
     * in the constructor.
     */
    private volatile int mExternalStorageIconFlag;
    private volatile boolean mDisplayBusyIconFlag;

    private AsyncTaskSongQueryOfMember mAsyncTaskSongQueryOfMember = null;
    private SongQueryAndSetting mSongQueryAndSetting = null;

    /**
     * Stores the injected helpers, reads the MAC address once and creates the UserSongClass. It
     * then registers this view for surface callbacks, so drawing starts only after the surface
     * exists.
     */
    public KaraokeMenu(Context context, WebAPIofPartner webAPI, NetworkClass networkfunction, KFManageClass kfmanage, PlayListClass playlist, SetupClass setup, UserBackgroundVideoClass playbackground, boolean SakeZOMode) {
        super(context);

        mContext = context;
        mGlobalVariable = (Karaoke) context.getApplicationContext();

        mNetworkFunction = networkfunction;

        mWebAPIofPartner = webAPI;

        mMACaddress = NetworkUtils.GetMACaddress();

        mPlayList = playlist;
        mKFManage = kfmanage;
        mSetupData = setup;
        mUserBackgroundVideo = playbackground;

        mUserSong = new UserSongClass(context);

        mSurfaceHolder = getHolder();
        // Requests a transparent surface format so uncovered pixels can show what lies behind the
        // view.
        mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        mSurfaceHolder.addCallback(this);

        // SakeZOMode true turns MIDI song filtering off; false turns it on.
        if (SakeZOMode) {
            mFilterMidiSongFlag = false;
        } else {
            mFilterMidiSongFlag = true;
        }

        mIsFactoryTest = false;
        mUpdateMemberInfoFlag = false;
        mbfIsActive = false;
        mExternalStorageIconFlag = 0;

        mDisplayBusyIconFlag = false;
    }

    public void setDatabaseEventListener(IDatabaseEventListener listener) {
        mDBListener = listener;
    }

    public void setWebControllerURI(Bitmap QRCode) {
        mWebControllerURI = QRCode;
    }

    /**
     * Seeds a 1280x720 size until surfaceChanged reports the real one. It starts mDrawThread only
     * when none exists, so a second create without Release keeps the running thread.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        LOGCAT.DBG(true, "KaraokeMenu", "UI Surface Created.");

        mSurfaceViewWidth = 1280;
        mSurfaceViewHeight = 720;


        if (mDrawThread == null) {
            // The larger caption layout is assumed for a new thread, and surfaceChanged corrects
            // it from the actual width.
            Message_W = 1840;
            Message_Font_Size = 52;
            Message_H = Message_Font_Size + 20;

            mDrawThread = new Thread(this);
            mDrawThread.start();

        } else {
            LOGCAT.DBG(true, "KaraokeMenu", "mDrawThread != null");
        }
    }

    /**
     * Records the real surface size before any drawing, because both draw paths scale and centre
     * from it. The countdown string is formatted with 5, and whether it drew is kept in
     * mbNewSongAdvertisingPictureFlag.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        LOGCAT.DBG(true, "KaraokeMenu", "UI Surface Changed , W : " + w + " , H : " + h);

        mSurfaceViewWidth = w;
        mSurfaceViewHeight = h;


        if (!mbfIsActive) {
            mbNewSongAdvertisingPictureFlag = DrawNewSongAdvertisingPicture2(mContext.getString(R.string.message_of_Ad_page_stay_countdown, 5));
            LOGCAT.DBG(true, "KaraokeMenu", "run", "Draw new song advertising picture - [START]");
        } else {
            mbReflashSurfaceView = true;
            mbDrawKaraokeMenu = true;
        }

        // For example, w = 1920 gives a width of 1840 and font 52, so the height is 72; w = 1280
        // gives 1150 and 38, so the height is 58.
        if (w != 1280) {
            Message_W = 1840;
            Message_Font_Size = 52;
            Message_H = Message_Font_Size + 20;
        } else {
            Message_W = 1150;
            Message_Font_Size = 38;
            Message_H = Message_Font_Size + 20;
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        LOGCAT.DBG(true, "KaraokeMenu", "UI Surface Destroyed.");
    }

    /**
     * Shuts the menu down in order: it clears the advertising flag and raises the volatile exit
     * flag, releases helpers and databases, and stops downloads. It then waits for the drawing
     * thread and finally detaches from the surface. Nulling each helper after closing it makes a
     * repeated Release skip what is already closed.
     */
    public void Release() {

        mbNewSongAdvertisingPictureFlag = false;

        // Set before the join below so the drawing thread sees the exit request through the
        // volatile field.
        mIsExit = true;

        mUserSong.Release();

        if (mAsyncTaskSongQueryOfMember != null) {
            mAsyncTaskSongQueryOfMember.Release();
            mAsyncTaskSongQueryOfMember = null;
        }

        if (mSongQueryAndSetting != null) {
            mSongQueryAndSetting.Release();
            mSongQueryAndSetting = null;
        }

        if (mDataBase != null) {
            mDataBase.close();
            mDataBase = null;
        }
        if (mDataBase != null) {
            mDataBase.close();
            mDataBase = null;
        }

        if (mExternalDB != null && !mIsFactoryTest) {
            mExternalDB.close();
            mExternalDB = null;
        }

        if (mVenderDB != null) {
            mVenderDB.close();
            mVenderDB = null;
        }

        if (mAllDownloadSongDataManagePackageFileTasks != null) {
            for (int i = 0; i < mAllDownloadSongDataManagePackageFileTasks.size(); i++) {
                if (mAllDownloadSongDataManagePackageFileTasks.get(i).GetDownloadFunction() != null) {
                    mAllDownloadSongDataManagePackageFileTasks.get(i).GetDownloadFunction().StopDownload();
                }
            }
        }

        try {
            // Waits at most 200 ms for the drawing thread, then pauses a further 50 ms before the
            // surface is released.
            mDrawThread.join(200);
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Clearing the thread reference lets a later surfaceCreated start a fresh drawing thread.
        mDrawThread = null;
        // Removing the callback first stops further surface events from reaching this view once
        // its surface is released.
        mSurfaceHolder.removeCallback(this);

        mSurfaceHolder.getSurface().release();

        mbfIsActive = false;
    }

}

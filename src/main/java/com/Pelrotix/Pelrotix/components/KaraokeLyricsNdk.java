/*
 * Renders karaoke lyrics on an OpenGL surface by drawing each lyric line into Android bitmaps and
 * passing them to native code as textures. A lyric file is read into a dlsf object by ParseDLSF,
 * either from PreparedFile or when Karaoke_Lyrics_play starts a song, and its rows are then given
 * screen positions. On every frame, onDrawFrame calls draw_kernal_ndk, which advances a lyric
 * clock (milliseconds in MP3 mode, MIDI ticks otherwise). It shows the title block first, then
 * sweeps the sung color across the current row one segment at a time. Fonts must be set up through
 * CheckKaraokeFont and the intermezzo bitmap loaded before parsing, and the surface callbacks must
 * create the bitmaps before anything is drawn.
 */
package com.Pelrotix.Pelrotix.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.view.MotionEvent;

import com.Pelrotix.Pelrotix.Karaoke;
import com.Pelrotix.Pelrotix.LOGCAT;
import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.database.SongRecord;
import com.Pelrotix.Pelrotix.ui.db.TimidityAEPlayerMidiCorrectionDB;
import com.smp.soundtouchandroid.SoundStreamAudioPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * All playback state lives in fields: the parsed rows, the clock, the drawing step, the current
 * row and segment, and a per-slot cache of uploaded text. Each frame therefore continues exactly
 * where the previous frame stopped.
 */
public class KaraokeLyricsNdk extends RenderBase {

	private final static String CLASS_NAME = "KaraokeLyricsNdk";
	private final static boolean DBG_FLAG = true;
    /**
     * Used as mOffset in MP3 mode, so segment times are matched against the accumulated time minus
     * 500 ms: at 3000 ms elapsed, the code compares against 2500.
     */
    private static final int TIME_CORRECTION_VALUE = -500;

	/**
	 * Null means there is no lyric file, and only the song name is shown for the first ten
	 * seconds; otherwise every drawing branch indexes its Lyrics rows.
	 */
	public dlsf mDLSF;

	private String mSongName;
	private Context mContext;

    private static final int DISPLAY_SONG_INFO = 0;
	private static final int DRAW_LYRIC = 1;

	/**
	 * Holds DISPLAY_SONG_INFO until the first lyric is due and DRAW_LYRIC afterwards; both play
	 * methods set it back to DISPLAY_SONG_INFO.
	 */
	private int mDrawLyricStep;

	/**
	 * When set, the next kernel frame only clears the title texture and draws nothing else; it is
	 * raised by PreparedFile for a missing file and by the no-argument play method.
	 */
	private boolean mOneTimeFlag;
	/**
	 * Stroke width of the outline pass, also subtracted from the font size to place the text
	 * baseline inside the bitmap.
	 */
	private static final int LYRIC_FONT_OUTLINE = 8;
	/**
	 * Fixed in the constructor from the window width; it also sets the height of the lyric bitmaps
	 * and the spacing of the row layout.
	 */
	private int mLyricFontSize = 120;
    /**
     * Current row; it only moves forward, one row per frame at most, and stops at Rows - 1.
     */
    private int mDrawLyricIndex;
    /**
     * Current segment within the row; it is reset to 0 whenever the row changes.
     */
    private int mDrawSegmentIndex;
    /**
     * Row found by the scan in Karaoke_Lyrics_play and used by TimidityAEPlayerMidiLyricCorrection
     * as its reference point.
     */
    private int mGudiSingBallLyricIndex;
    /**
     * Pixels of the current segment already sung, stored so that a paused frame can redraw the
     * same sweep without recomputing it.
     */
    int mSegmentTextPixelWidth;
    /**
     * Sum of the pixel widths of the segments of the current row that have already finished.
     */
    private int mLyricTextPixelWidth;

    /**
     * When true, the next DISPLAY_SONG_INFO frame recomputes every row position with the current
     * mWidth and then clears the flag.
     */
    private boolean mbfPosition;

	/**
	 * Set only by CheckKaraokeFont, and only when the given font file exists.
	 */
	private volatile boolean mIsKaraokeFontExist = false;
	/**
	 * Stays null until the first CheckKaraokeFont call; after that it is either the font path or
	 * an empty string, which makes later calls return at once.
	 */
	private String mKaraokeFontFilePath = null;
	/**
	 * Outline paint, stroked at LYRIC_FONT_OUTLINE; also used to measure text widths when parsing
	 * and when centering titles.
	 */
	private Paint mLyricStrokePaintA=null;
	/**
	 * Fill paint drawn over the outline with the lyric color.
	 */
	private Paint mLyricStrokePaintB=null;

    /**
     * Added to the clock to get lyricTimeTemp: -500 in MP3 mode, a quarter of the time division
     * from Karaoke_Lyrics_SetSpeed, and 0 from the TimidityAE variant.
     */
    private volatile long mOffset = 0;
    /**
     * These TimidityAE values are only stored by SetTimidityAEPlayerMidiOffset in this class.
     */
    private long mTimidityAEPlayerMidiStartTimeOffset = 0;
    private long mTimidityAEPlayerMidiTickOffset = 0;
    private boolean mTimidityAEPlayerJNIHandlerUpdateLyricsFlag = false;
    private long mTimidityAEPlayerMidiTimeDivision = 0;
    /**
     * While true, onDrawFrame redraws the saved state without advancing the clock, and
     * draw_kernal_ndk uses a zero delta.
     */
    private volatile boolean mIsPause = false;

	/**
	 * Makes onDrawFrame clear the surface once while lyrics are not playing, then resets itself.
	 */
	private volatile boolean mClearScreenFlag = false;

	/**
	 * Neither written nor read by the code here.
	 */
	private long mStartTime;

	/** Window width */
	private float mWidth = 1280;
	/** Window height */
	private float mHeight = 720;

    private static final int LYRIC_X = 60;
    private static final int LYRIC_Y = 20;

	/**
	 * Counts texture uploads since the last reset; while it is below 2, DrawCompleteLyric_ndk
	 * redraws and uploads even when the cached text matches.
	 */
	private int mTextureClearCounter = 0;

	/**
	 * Full-width bitmap, font size plus 8 pixels high, created in onSurfaceChanged and reused for
	 * every complete-row and title upload.
	 */
	private Bitmap mbitmapCompleteLyric = null;
	/**
	 * Same size as the complete-row bitmap; holds the colored text that the sweep reveals from the
	 * left.
	 */
	private Bitmap mbitmapSingLyric = null;

	/**
	 * Only cleared by Karaoke_Lyrics_play in the code shown here.
	 */
	private boolean mDrawLyricTimeCodeCollationFlag = false;

    //MIDI Timer
    private volatile long mLyricTime;
    /**
     * The value -1 is a marker set by Karaoke_Lyrics_PauseOFF: the next frame then uses mDeltaTime
     * (or 0 without lyrics) instead of the wall-clock gap.
     */
    private volatile long mPreviousTime;

    /**
     * True: the clock advances in milliseconds of wall time. False: it advances in MIDI ticks
     * derived from m_midi_tick_10ms.
     */
    private boolean mIsMP3Mode = true;
    /**
     * Delta used for the first frame after a resume; set by TimidityAEPlayerStartDrawMidiLyric and
     * cleared on play and on correction.
     */
    private long mDeltaTime;
    private volatile long mRemainder;

    /**
     * m_midi_tick_10ms is the number of MIDI ticks per 10 ms in 16.16 fixed point; m_tick_10ms_sum
     * carries the fractional ticks left between frames.
     */
    private volatile long m_midi_tick_10ms, m_tick_10ms_sum;
    private SoundStreamAudioPlayer mSoundStreamAudioPlayer = null;

	/**
	 * Text last uploaded per texture slot: 0 the sung sweep, 1 the first row, 2 the second row, 3
	 * titles and the song name. Writing " " into a slot forces a redraw the next time that slot is
	 * drawn.
	 */
	private String [] mLyricTextAlreadyDrawn = { "", "", "", "", "" };

	/**
	 * True while frames should draw lyrics; set when playback starts and cleared by
	 * Karaoke_Lyrics_stop.
	 */
	private volatile boolean mLyricsPlayingFlag = false;

	private String[] mLastString = { "","","","","","","","","","","","","" };

	/**
	 * True only for songs whose SourceID is "1" or "2"; when false, intermezzo rows draw nothing.
	 */
	private boolean mDrawIntermezzoFlag;
	/**
	 * Created in onSurfaceCreated at the window width and font height, and passed to the
	 * intermezzo render call.
	 */
	private Bitmap mBitmap;
	/**
	 * Loaded by LoadBitmapPNG; its width becomes the pixel width of every intermezzo segment, so
	 * it must be loaded before parsing.
	 */
	private Bitmap mBitmapIntermezzo;

	/**
	 * Loads the native renderer when the class is first used. Failures are only logged, so the
	 * class still loads, but its native methods will throw UnsatisfiedLinkError when called.
	 */
	static
	{
		try
		{
			System.loadLibrary("sanangeles");
		}
		catch (UnsatisfiedLinkError e)
		{
			e.printStackTrace();
			LOGCAT.ERR(CLASS_NAME, "System.loadLibrary() UnsatisfiedLinkError , 'sanangeles.so' not found." );
		}
		catch (SecurityException e)
		{
			e.printStackTrace();
			LOGCAT.ERR(CLASS_NAME, "System.loadLibrary() 'sanangeles.so' SecurityException." );
		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
			LOGCAT.ERR(CLASS_NAME, "System.loadLibrary() 'sanangeles.so' NullPointerException." );
		}
	}

	private static native void nativeInit();
	private static native void nativeDone();
	private static native void nativeResize(int w, int h);
	private static native void nativeglClear();
	private static native void nativeRender(Bitmap b, long startTime);
	private static native void nativeDrawCompleteLyricNdkSetTexture(Bitmap b,int flag);
	/**
	 * Each Java caller renders with the same slot index it uses for
	 * nativeDrawCompleteLyricNdkSetTexture, so every slot keeps its own uploaded texture between
	 * frames.
	 */
	private static native void nativeDrawCompleteLyricNdkSRender(int x, int y, int w, int h, int alpha,int flag,Bitmap b);

	/**
	 * Set to the current time whenever a play method starts and reset to 0 by Karaoke_Lyrics_stop;
	 * it is static, so it is shared by all instances.
	 */
	public static long Timer_playVideo_start = 0;

	/**
	 * Stores the window size used for layout until onSurfaceChanged reports the real surface size.
	 */
	public KaraokeLyricsNdk(Context context, float windowWidth, float windowHeight) {
		super(context);
		mContext = context;

		mWidth = windowWidth;
		mHeight = windowHeight;
		// Only a width of exactly 1920 gets the 120-pixel font; 1280 and every other width use 76.
		switch((int)windowWidth) {
			case 1280:
				mLyricFontSize = 76;
				break;
			case 1920:
				mLyricFontSize = 120;
				break;
			default:
				mLyricFontSize = 76;
		}
	}

	/**
	 * Consumes every touch event without acting on it.
	 */
	public boolean onTouchEvent(final MotionEvent event) {
        float touchX = event.getX();
        float touchY = event.getY();
		int action = event.getAction();
		return true;
	}

	/**
	 * Called for each GL frame. While playing, it either advances and draws through
	 * draw_kernal_ndk or, when paused, redraws the last state; when not playing, it clears the
	 * surface at most once.
	 */
	@Override  public void onDrawFrame(GL10 gl) {
		
		if (mLyricsPlayingFlag) {

			if (!mIsPause) {
				// Clearing first means a frame shows only what draw_kernal_ndk draws in this call.
				nativeglClear();
				draw_kernal_ndk();

			} else {

				// The paused redraw reads the current row and segment and the saved widths, but
				// never advances the clock. Without lyric data, or during the title step, nothing
				// is redrawn.
				if (mDLSF != null && mDrawLyricStep == DRAW_LYRIC) {
					if (mDLSF.Lyrics[mDrawLyricIndex].Type == 1
							|| mDLSF.Lyrics[mDrawLyricIndex].Type == 2) {
						// The row previewed below the current one comes from the current segment,
						// not from mDrawLyricIndex + 1.
						int nextLyricIndex = mDLSF.Lyrics[mDrawLyricIndex].Segments[mDrawSegmentIndex].NextLyricIndex;
						DrawCompleteLyric_ndk(
								mDLSF.Lyrics[mDrawLyricIndex].Xpos,
								mDLSF.Lyrics[mDrawLyricIndex].Ypos,
								mDLSF.Lyrics[mDrawLyricIndex].Text,
								mDLSF.Lyrics[mDrawLyricIndex].LyricTextPixelWidth,
								255,
								255,
								255,1);
						// Reuses the finished width plus mSegmentTextPixelWidth from the last live
						// frame, so the sweep stays where it stopped.
						DrawSingLyric_ndk(
								mDLSF.Lyrics[mDrawLyricIndex].Xpos,
								mDLSF.Lyrics[mDrawLyricIndex].Ypos,
								mDLSF.Lyrics[mDrawLyricIndex].Text,
								mLyricTextPixelWidth + mSegmentTextPixelWidth,
								mDLSF.Lyrics[mDrawLyricIndex].LyricTextPixelWidth,
								mDLSF.Lyrics[mDrawLyricIndex].Color.R,
								mDLSF.Lyrics[mDrawLyricIndex].Color.G,
								mDLSF.Lyrics[mDrawLyricIndex].Color.B,0);
						DrawCompleteLyric_ndk(
								mDLSF.Lyrics[nextLyricIndex].Xpos,
								mDLSF.Lyrics[nextLyricIndex].Ypos,
								mDLSF.Lyrics[nextLyricIndex].Text,
								mDLSF.Lyrics[nextLyricIndex].LyricTextPixelWidth,
								mDLSF.Lyrics[mDrawLyricIndex].Segments[mDrawSegmentIndex].NextLyricColor.R,
								mDLSF.Lyrics[mDrawLyricIndex].Segments[mDrawSegmentIndex].NextLyricColor.G,
								mDLSF.Lyrics[mDrawLyricIndex].Segments[mDrawSegmentIndex].NextLyricColor.B,2);
					} else if (mDLSF.Lyrics[mDrawLyricIndex].Type == 0){
						// for 1
						DrawSingLyric_ndk(
								mDLSF.Lyrics[mDrawLyricIndex].Xpos,
								mDLSF.Lyrics[mDrawLyricIndex].Ypos,
								mDLSF.Lyrics[mDrawLyricIndex].Text,
								mSegmentTextPixelWidth,
								mDLSF.Lyrics[mDrawLyricIndex].LyricTextPixelWidth,
								mDLSF.Lyrics[mDrawLyricIndex+1].Color.R,
								mDLSF.Lyrics[mDrawLyricIndex+1].Color.G,
								mDLSF.Lyrics[mDrawLyricIndex+1].Color.B,0);

						// for 2
						DrawCompleteLyric_ndk(
								mDLSF.Lyrics[mDrawLyricIndex+1].Xpos,
								mDLSF.Lyrics[mDrawLyricIndex+1].Ypos,
								mDLSF.Lyrics[mDrawLyricIndex+1].Text,
								mDLSF.Lyrics[mDrawLyricIndex+1].LyricTextPixelWidth,
								255,
								255,
								255,1);
						// This branch reads rows index+1 and index+2, so it relies on those rows
						// existing after a type 0 row.
						DrawCompleteLyric_ndk(
								mDLSF.Lyrics[mDrawLyricIndex+2].Xpos,
								mDLSF.Lyrics[mDrawLyricIndex+2].Ypos,
								mDLSF.Lyrics[mDrawLyricIndex+2].Text,
								mDLSF.Lyrics[mDrawLyricIndex+2].LyricTextPixelWidth,
								255,
								255,
								255,2);
					} else {
						// Intermezzo rows are redrawn at full width while paused, whatever the
						// segment.
						DrawIntermezzoLyric_ndk(
								mDLSF.Lyrics[mDrawLyricIndex].Xpos,
								mDLSF.Lyrics[mDrawLyricIndex].Ypos,
								mDLSF.Lyrics[mDrawLyricIndex].Text,
								mDLSF.Lyrics[mDrawLyricIndex].LyricTextPixelWidth,
								mDLSF.Lyrics[mDrawLyricIndex].LyricTextPixelWidth,
								mDLSF.Lyrics[mDrawLyricIndex].Color.R,
								mDLSF.Lyrics[mDrawLyricIndex].Color.G,
								mDLSF.Lyrics[mDrawLyricIndex].Color.B,0);
					}
				}
			}
		} else {
			// Set by stop and prepare, so the last lyrics disappear once, without clearing on
			// every idle frame.
			if (mClearScreenFlag) {
				nativeglClear();
				mClearScreenFlag = false;
			}
		}
	}

	/**
	 * The player is read only to resync the clock: when leaving the title step and on each row
	 * change.
	 */
	public void SetMediaplay(SoundStreamAudioPlayer mp) {
		mSoundStreamAudioPlayer = mp;
	}

    /**
     * Builds a paint at the current font size, using the given font file or the default bold
     * typeface, and stroked when isStroke is set. It returns null if building fails, for example
     * with a damaged font file.
     */
    private Paint LyricStrokePaintSetFont(String filePath, boolean isStroke) {
        Paint paint;
        try {
            paint = new Paint();
            paint.setTextSize(mLyricFontSize);
            if (filePath != null) {
                paint.setTypeface(Typeface.createFromFile(filePath));
            } else {
                paint.setTypeface(Typeface.DEFAULT_BOLD);
            }

            if (isStroke) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(LYRIC_FONT_OUTLINE);
            }
            paint.setAntiAlias(true);
        } catch(Exception e){
            e.printStackTrace();
            if (filePath!=null) {
                LOGCAT.ERR(CLASS_NAME, "LyricStrokePaintSetFont(): Set Kalaoke Font Exception!");
            } else {
                LOGCAT.ERR(CLASS_NAME, "LyricStrokePaintSetFont(): Set System Font Exception!");
            }
            paint=null;
        }
        return paint;
    }
	
	/**
	 * Creates the outline paint only once. It tries the karaoke font first and falls back to the
	 * default bold typeface; the field stays null only if both attempts fail.
	 */
	private void SetLyricStrokePaintA() {
		if (mLyricStrokePaintA==null) {
			if (mIsKaraokeFontExist == true) {
				mLyricStrokePaintA = LyricStrokePaintSetFont(mKaraokeFontFilePath, true);
				// A font file that exists but cannot be loaded falls back to the system font here.
				if(mLyricStrokePaintA==null) {
					mLyricStrokePaintA = LyricStrokePaintSetFont(null, true);
				}
			} else {
				mLyricStrokePaintA =  LyricStrokePaintSetFont(null, true);
			}
			
			if (mLyricStrokePaintA==null) {
				LOGCAT.ERR(CLASS_NAME, "SetLyricStrokePaintA() Error. maybe font file is damage!");
			}
		}
	}
	
	/**
	 * Same lazy creation as SetLyricStrokePaintA, for the unstroked fill paint.
	 */
	private void SetLyricStrokePaintB() {
		if (mLyricStrokePaintB==null) {
			if (mIsKaraokeFontExist == true) {
				mLyricStrokePaintB = LyricStrokePaintSetFont(mKaraokeFontFilePath, false);
				if (mLyricStrokePaintB==null) {
			        mLyricStrokePaintB = LyricStrokePaintSetFont(null, false);
				}
			
			} else {
				mLyricStrokePaintB = LyricStrokePaintSetFont(null, false);
			}
			if (mLyricStrokePaintB==null) {
				LOGCAT.ERR(CLASS_NAME, "SetLyricStrokePaintB() Error. maybe font file is damage!");
			}
		}
	}

	/**
	 * ParseDLSF refuses to run until this returns true, because segment widths are measured with
	 * the outline paint.
	 */
	public boolean IsSetupFont() {
		boolean ret = false;
		if ((mLyricStrokePaintA != null) && (mLyricStrokePaintB) != null) {
			ret = true;
		}
		return ret;
	}

	/**
	 * Decides only once which font to use and builds both paints. Because mKaraokeFontFilePath
	 * becomes non-null on the first call, later calls change nothing, even with a different path.
	 */
	public void CheckKaraokeFont(String KaraokeFontFilePath) {
		if (mKaraokeFontFilePath!=null)
			return;
		
		// A null path selects the system font; the empty string marks the decision as already
		// made.
		if (KaraokeFontFilePath==null) {
			mIsKaraokeFontExist = false;
			mKaraokeFontFilePath = "";
			SetLyricStrokePaintA();
			SetLyricStrokePaintB();
		} else {
			//Get Karaoke_font.tt file path
			File file = new File(KaraokeFontFilePath);
			if( file.exists() ) {
				mIsKaraokeFontExist = true;
				mKaraokeFontFilePath = KaraokeFontFilePath;
			} else {
				mIsKaraokeFontExist = false;
				mKaraokeFontFilePath = "";
			}
			SetLyricStrokePaintA();
			SetLyricStrokePaintB();
		}       
	}
	
	/**
	 * Decodes the intermezzo image from the app resources; it must run before ParseDLSF meets a
	 * type 3 row and before Release.
	 */
	public void LoadBitmapPNG(int triangleAnimIndex){
		mBitmapIntermezzo=BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.lyric_intermezzo_family);
	}

	/**
	 * Frees the intermezzo and both lyric bitmaps. The intermezzo bitmap is recycled without a
	 * null check, so LoadBitmapPNG must have run first.
	 */
	public void Release() {
		mBitmapIntermezzo.recycle();
		mBitmapIntermezzo = null;
		
		if (mbitmapCompleteLyric!=null) {
			mbitmapCompleteLyric.recycle();
			mbitmapCompleteLyric=null;
		}
		
		if (mbitmapSingLyric!=null) {
			mbitmapSingLyric.recycle();
			mbitmapSingLyric=null;
		}
	}


	/**
	 * Advances the clock by the time since the previous frame and draws the current state. Without
	 * lyric data it shows the song name; with lyric data it runs the title step or the sweep step,
	 * moving at most one segment or row per call.
	 */
	public void  draw_kernal_ndk() {
		
		int lyricTimeTemp;

		// Lyric-less mode: the clock always counts milliseconds here, whatever the mode flag says.
		if (mDLSF==null) {

			// The first frame after a restart only clears the title texture, so a stale title is
			// not rendered.
			if (mOneTimeFlag) {
				mOneTimeFlag = false;
				ClearTexture();
			} else {
				long deltaTime = (mPreviousTime == -1) ? 0 : System.currentTimeMillis() - mPreviousTime;
				mPreviousTime = System.currentTimeMillis();

				mLyricTime = mLyricTime + deltaTime;
				// The song name is shown only for the first 10000 ms. With a 1280-wide window and
				// a 400-pixel name, it is drawn at x = 440.
				if (mLyricTime <= 10000) {
					// Draw Song Name
					int Size = (int) mLyricStrokePaintA.measureText(mSongName);
					int x = (int) (mWidth - Size) / 2;
					int y = 175;
					DrawCompleteLyric_ndk(x, y, mSongName, Size, 0, 0, 255, 3);
				}
			}
		} else {
			
			long deltaTime;
			// The delta is zero while paused. Right after a resume (mPreviousTime == -1) it is
			// mDeltaTime, and otherwise the wall-clock gap since the last frame.
			if (mIsPause==false) {
				if (mPreviousTime == -1) {
					deltaTime = mDeltaTime;
				} else {
					deltaTime = System.currentTimeMillis() - mPreviousTime;
				}
			} else {
				deltaTime = 0;
			}
			mPreviousTime = System.currentTimeMillis();
			
			if (mIsMP3Mode) {
				
				// mOffset is negative value at MP3 Mode
		        mLyricTime = mLyricTime + deltaTime;
		        mOffset = TIME_CORRECTION_VALUE;
		        lyricTimeTemp = (int)(mLyricTime + mOffset);
			} else {
				// mRemainder keeps the milliseconds below one 10ms tick
				mRemainder += deltaTime;
				// Example: a 25 ms delta gives two 10 ms steps and leaves 5 ms for the next frame.
				long tick_10ms = mRemainder / 10;
				mRemainder = mRemainder % 10;
				
				// With 629548 per step (120 BPM, division 480), two steps add 1259096: 19 whole
				// ticks (19 × 65536 = 1245184) and a remainder of 13912.
				m_tick_10ms_sum += (m_midi_tick_10ms * tick_10ms);

				// The upper bits are whole MIDI ticks; masking keeps only the fraction so that it
				// carries over.
				long n = m_tick_10ms_sum>>16;

				if (n != 0)
				{
					m_tick_10ms_sum &= 0xffff;
				}
				
				mLyricTime += n;
		        lyricTimeTemp = (int)(mLyricTime + mOffset);
			}

			// The two steps run in this order only: the title step switches itself to DRAW_LYRIC
			// once lyricTimeTemp reaches RemindStartSingSymbolDTime.
			switch (mDrawLyricStep) {
				case DISPLAY_SONG_INFO:
					try {

						// Rows are laid out again here because mWidth can change in
						// onSurfaceChanged after the file was parsed.
						if (mbfPosition == true) {
							// With a 76-pixel font: y1 = 101 for first rows, y0 = 177 for type 0
							// rows, and the centered rows sit at y = 60.
							int y1 = LYRIC_Y + mLyricFontSize + 5;
							int y0 = y1 + mLyricFontSize;
							int yCentered = (y1 + LYRIC_Y) / 2;
							int x1 = 0;
							for (int i = 0; i < mDLSF.Rows; i++) {
								if (mDLSF.Lyrics[i] != null) {
									switch (mDLSF.Lyrics[i].Type) {
										case 0:
											mDLSF.Lyrics[i].Xpos = LYRIC_X;
											mDLSF.Lyrics[i].Ypos = y0;
											break;
										case 1:
											mDLSF.Lyrics[i].Xpos = LYRIC_X;
											mDLSF.Lyrics[i].Ypos = y1;
											break;
										case 2:
											x1 = mDLSF.Lyrics[i].LyricTextPixelWidth;
											// Type 2 rows are right-aligned 60 pixels from the
											// edge: a 500-pixel row in a 1280 window gets x = 720,
											// and it falls back to x = 60 if the row is too wide.
											mDLSF.Lyrics[i].Xpos = (int) (mWidth - x1 - LYRIC_X);
											if (mDLSF.Lyrics[i].Xpos < 0) {
												mDLSF.Lyrics[i].Xpos = LYRIC_X;
											}
											mDLSF.Lyrics[i].Ypos = LYRIC_Y;
											break;
										default:
											x1 = mDLSF.Lyrics[i].LyricTextPixelWidth;
											// Other types, such as intermezzo rows, are centered
											// horizontally and clamped at x = 0.
											mDLSF.Lyrics[i].Xpos = (int) (mWidth - x1) / 2;
											if (mDLSF.Lyrics[i].Xpos < 0) {
												mDLSF.Lyrics[i].Xpos = 0;
											}
											mDLSF.Lyrics[i].Ypos = yCentered;
											break;
									}
								}
							}
							mbfPosition = false;
						}

						// The first title-step frame only clears slot 3; the title appears from
						// the next frame on.
						if (mOneTimeFlag) {
							mOneTimeFlag = false;
							ClearTexture();
						} else {
							// Title display condition
								if(
													  ( (lyricTimeTemp < 3000) && (mDLSF.Lyrics[0].Segments[0].StartTime >= 3000) && mIsMP3Mode)
													|| ( (lyricTimeTemp < 1000) && (mDLSF.Lyrics[0].Segments[0].StartTime < 3000) && mIsMP3Mode)
													|| ((lyricTimeTemp < mDLSF.RemindFLyricDTime) && mIsMP3Mode == false))
								{
									// In MP3 mode the title stays until 3000 ms if the first
									// segment starts at 3000 or later, and only until 1000 ms
									// otherwise; in MIDI mode it stays until RemindFLyricDTime.
									// The song name is centered in slot 3, in blue with a white
									// outline.
									int Size = (int)mLyricStrokePaintA.measureText(mDLSF.SongName);
									int x = (int)(mWidth-Size)/2;
									// With a 76-pixel font the name sits at y = 177, the writing
									// line at y = 96 and the compose line at y = 20.
									int y = 2*mLyricFontSize + LYRIC_Y + 5;
									DrawCompleteLyric_ndk(x, y, mDLSF.SongName, Size, 0, 0, 255,3);

									y = mLyricFontSize + LYRIC_Y;
									String songWriting = "作詞:";
									if (mDLSF.SongWriting!=null) {
										songWriting = "作詞:" + mDLSF.SongWriting;
									}
									Size = (int)mLyricStrokePaintA.measureText(songWriting);
									DrawCompleteLyric_ndk(LYRIC_X, y, songWriting, Size, 
											0, 0, 255,1);
									String songCompose = "作曲:";
									if (mDLSF.SongCompose!=null) {
										songCompose = "作曲:" + mDLSF.SongCompose;
									}
									Size = (int)mLyricStrokePaintA.measureText(songCompose);
									DrawCompleteLyric_ndk(LYRIC_X,
											LYRIC_Y,
											songCompose, Size,0, 0, 255,2);
								} else {
									// The clock is resynced from the player by dividing
									// getPlayedDuration() + 1 by 1000. The sweep then starts at
									// row 0, segment 0, with no finished width.
									if (lyricTimeTemp >= mDLSF.RemindStartSingSymbolDTime) {
														mDrawLyricStep = DRAW_LYRIC;
														if (mSoundStreamAudioPlayer != null) {
															mLyricTime=(mSoundStreamAudioPlayer.getPlayedDuration()+1)/1000;
															mPreviousTime = System.currentTimeMillis();
														}
														mDrawLyricIndex = 0;
														mDrawSegmentIndex = 0;
                                                                    mLyricTextPixelWidth = 0;
									}
									
									// Resetting these slots on every frame makes the two preview
									// rows redraw and upload their textures on every frame of this
									// phase.
									mLyricTextAlreadyDrawn[1]=" ";
									mLyricTextAlreadyDrawn[2]=" ";

									// 2
									if (mDLSF.Lyrics[1]!=null)
										DrawCompleteLyric_ndk(mDLSF.Lyrics[1].Xpos,
		                                  mDLSF.Lyrics[1].Ypos,
		                                  mDLSF.Lyrics[1].Text,
		                                   mDLSF.Lyrics[1].LyricTextPixelWidth,
		                                   255,
		                                   255,
		                                   255,1);

									// 3
									if (mDLSF.Lyrics[2]!=null)
										DrawCompleteLyric_ndk(mDLSF.Lyrics[2].Xpos,
		                                  mDLSF.Lyrics[2].Ypos,
		                                  mDLSF.Lyrics[2].Text,
		                                   mDLSF.Lyrics[2].LyricTextPixelWidth,
		                                   255,
		                                   255,
		                                   255,2);
								}
						}
					} catch (Exception e) {
						// Any failure, such as a missing row, only logs; the frame keeps the state
						// it had reached.
						e.printStackTrace();
						LOGCAT.ERR(CLASS_NAME, "draw_kernal_ndk", "Exception <DISPLAY_SONG_INFO>");
					}
					break;
				case DRAW_LYRIC:
					try {

						// Only one boundary is crossed per frame. If several segments ended since
						// the last frame, the sweep catches up over the following frames.
						if (lyricTimeTemp > mDLSF.Lyrics[mDrawLyricIndex].Segments[mDrawSegmentIndex].EndTime) {
							if (mDrawSegmentIndex < (mDLSF.Lyrics[mDrawLyricIndex].SegmentNum - 1)) {
								// Before moving on, the finished segment's full width is added, so
								// the sweep continues from the end of that segment.
								mLyricTextPixelWidth = mLyricTextPixelWidth +
										mDLSF.Lyrics[mDrawLyricIndex].Segments[mDrawSegmentIndex].SegmentTextPixelWidth;
								mDrawSegmentIndex = mDrawSegmentIndex + 1;
								// Entering the second segment forces slots 0 and 2 to redraw once.
								if (mDrawSegmentIndex == 1) {
									mLyricTextAlreadyDrawn[0] = " ";
									mLyricTextAlreadyDrawn[2] = " ";
								}
							} else {
								// Lyric complete
								if (mDrawLyricIndex < (mDLSF.Rows - 1)) {
									mDrawLyricIndex = mDrawLyricIndex + 1;
									mDrawSegmentIndex = 0;
                                    mLyricTextPixelWidth = 0;
									mLyricTextAlreadyDrawn[0] = " ";
									mLyricTextAlreadyDrawn[1] = " ";
									mLyricTextAlreadyDrawn[2] = " ";

									// Resync lyric time with the audio player
									if (mSoundStreamAudioPlayer != null) {
										mLyricTime=(mSoundStreamAudioPlayer.getPlayedDuration()+1)/1000;
										mPreviousTime = System.currentTimeMillis();
										lyricTimeTemp = (int)(mLyricTime + mOffset);
									}
								} else {
									mLyricTextAlreadyDrawn[0]=" ";
									mLyricTextAlreadyDrawn[1]=" ";
									mLyricTextAlreadyDrawn[2]=" ";
									// After the last segment of the last row, the final two rows
									// stay in their lyric colors for 5000 ms and then nothing more
									// is drawn. The method returns early, so the sweep code below
									// never runs again.
									int i = (mDLSF.Rows - 1);
									int j = mDLSF.Lyrics[i].SegmentNum - 1;
									if (lyricTimeTemp < (mDLSF.Lyrics[i].Segments[j].EndTime + 5000)) {
										int m = mDLSF.Rows - 2;
										if (mDLSF.Lyrics[m]!=null && (mDLSF.Lyrics[m].Type==1 || mDLSF.Lyrics[m].Type==2)) {
											// 2
											DrawCompleteLyric_ndk(mDLSF.Lyrics[m].Xpos,
												  mDLSF.Lyrics[m].Ypos,
												  mDLSF.Lyrics[m].Text,
												  mDLSF.Lyrics[m].LyricTextPixelWidth,
												  mDLSF.Lyrics[m].Color.R,
												  mDLSF.Lyrics[m].Color.G,
												  mDLSF.Lyrics[m].Color.B,
												  0);
										}
										m = mDLSF.Rows - 1;
										if (mDLSF.Lyrics[m]!=null && (mDLSF.Lyrics[m].Type==1 || mDLSF.Lyrics[m].Type==2)) {
											DrawCompleteLyric_ndk(mDLSF.Lyrics[m].Xpos,
												  mDLSF.Lyrics[m].Ypos,
												  mDLSF.Lyrics[m].Text,
												  mDLSF.Lyrics[m].LyricTextPixelWidth,
												  mDLSF.Lyrics[m].Color.R,
												  mDLSF.Lyrics[m].Color.G,
												  mDLSF.Lyrics[m].Color.B,
												  2);
										}
									}

									mLyricTextAlreadyDrawn[4]=" ";
									return;
								}
							}
						}
						// The segment's StartTime, despite the variable's name: the sweep begins
						// there and grows over DeltaTime.
						int segmentEndTime = mDLSF.Lyrics[mDrawLyricIndex].Segments[mDrawSegmentIndex].StartTime;
						int segmentTextPixelWidth = 0;
						if (lyricTimeTemp >= segmentEndTime) {
							int segmentDeltaTime = mDLSF.Lyrics[mDrawLyricIndex].Segments[mDrawSegmentIndex].DeltaTime;
							if (segmentDeltaTime == 0) {
								LOGCAT.ERR(CLASS_NAME, "draw_kernal_ndk",
										"SegmentDeltaTime = 0 , mDrawLyricIndex = " + mDrawLyricIndex + " , mDrawSegmentIndex = " + mDrawSegmentIndex);
							}
							// Example: a 120-pixel segment starting at 5000 with DeltaTime 400, at
							// lyricTimeTemp 5199, gives 120 × 200 / 400 = 60 pixels. A zero
							// DeltaTime is logged above, then the division throws and the outer
							// catch ends the frame.
							segmentTextPixelWidth = mDLSF.Lyrics[mDrawLyricIndex].Segments[mDrawSegmentIndex].SegmentTextPixelWidth
									* (lyricTimeTemp - segmentEndTime + 1) / segmentDeltaTime;
						}
						mSegmentTextPixelWidth=segmentTextPixelWidth;

						// Type 1 and 2 rows: the full row is drawn in white (slot 1), the sung
						// part in the row color (slot 0), and the next row in its preview color
						// (slot 2).
						if ((mDLSF.Lyrics[mDrawLyricIndex].Type==1) || (mDLSF.Lyrics[mDrawLyricIndex].Type==2)) {
							int a0 = mDLSF.Lyrics[mDrawLyricIndex].Xpos;
							int a1 = mDLSF.Lyrics[mDrawLyricIndex].Ypos;
							// 1
							DrawCompleteLyric_ndk(a0,a1,
									mDLSF.Lyrics[mDrawLyricIndex].Text,
									mDLSF.Lyrics[mDrawLyricIndex].LyricTextPixelWidth,
									255,
									255,
									255,1);
							DrawSingLyric_ndk(a0,
									a1,
									mDLSF.Lyrics[mDrawLyricIndex].Text,
									mLyricTextPixelWidth + segmentTextPixelWidth,
									mDLSF.Lyrics[mDrawLyricIndex].LyricTextPixelWidth,
									mDLSF.Lyrics[mDrawLyricIndex].Color.R,
									mDLSF.Lyrics[mDrawLyricIndex].Color.G,
									mDLSF.Lyrics[mDrawLyricIndex].Color.B,0);
							// 2
							int i = mDLSF.Lyrics[mDrawLyricIndex].Segments[mDrawSegmentIndex].NextLyricIndex;
							// The preview is skipped when NextLyricIndex points past the last row.
							if (i <mDLSF.Rows) {
	                             DrawCompleteLyric_ndk((int) mDLSF.Lyrics[i].Xpos, mDLSF.Lyrics[i].Ypos, mDLSF.Lyrics[i].Text, mDLSF.Lyrics[i].LyricTextPixelWidth,
	                            		 mDLSF.Lyrics[mDrawLyricIndex].Segments[mDrawSegmentIndex].NextLyricColor.R,
	                            		 mDLSF.Lyrics[mDrawLyricIndex].Segments[mDrawSegmentIndex].NextLyricColor.G,
	                            		 (int) mDLSF.Lyrics[mDrawLyricIndex].Segments[mDrawSegmentIndex].NextLyricColor.B,
	                            		 2);
							}
						} else if(mDLSF.Lyrics[mDrawLyricIndex].Type == 0) {
							int a0 = mDLSF.Lyrics[mDrawLyricIndex].Xpos;
							int a1 = mDLSF.Lyrics[mDrawLyricIndex].Ypos;

							// For type 0 rows the colored width is what remains unsung, so the
							// colored part shrinks as the row is sung.
							mSegmentTextPixelWidth = mDLSF.Lyrics[mDrawLyricIndex].LyricTextPixelWidth - mLyricTextPixelWidth - segmentTextPixelWidth;

							DrawSingLyric_ndk(a0,
									a1,
									mDLSF.Lyrics[mDrawLyricIndex].Text,
									mSegmentTextPixelWidth,
									mDLSF.Lyrics[mDrawLyricIndex].LyricTextPixelWidth,
									mDLSF.Lyrics[mDrawLyricIndex+1].Color.R,
									mDLSF.Lyrics[mDrawLyricIndex+1].Color.G,
									mDLSF.Lyrics[mDrawLyricIndex+1].Color.B,0);

							// 2
							if (mDLSF.Lyrics[mDrawLyricIndex+1]!=null)
								DrawCompleteLyric_ndk(mDLSF.Lyrics[mDrawLyricIndex+1].Xpos,
									  mDLSF.Lyrics[mDrawLyricIndex+1].Ypos,
									  mDLSF.Lyrics[mDrawLyricIndex+1].Text,
									  mDLSF.Lyrics[mDrawLyricIndex+1].LyricTextPixelWidth,
									  255,
									  255,
									  255,
									  1);

							// 3
							if (mDLSF.Lyrics[mDrawLyricIndex+2]!=null)
								DrawCompleteLyric_ndk(mDLSF.Lyrics[mDrawLyricIndex+2].Xpos,
									  mDLSF.Lyrics[mDrawLyricIndex+2].Ypos,
									  mDLSF.Lyrics[mDrawLyricIndex+2].Text,
									  mDLSF.Lyrics[mDrawLyricIndex+2].LyricTextPixelWidth,
									  255,
									  255,
									  255,
									  2);
						} else {
							//Must be INTERMEZZO
						    if (mDrawIntermezzoFlag == true) {
								int a0 = mDLSF.Lyrics[mDrawLyricIndex].Xpos;
								int a1 = mDLSF.Lyrics[mDrawLyricIndex].Ypos;
								// The four intermezzo segments built by ParseDLSF: segment 0
								// reveals the image, 1 shows it in full, 2 hides it again, and
								// segment 3 draws nothing.
								switch (mDrawSegmentIndex) {
									case 0:
										DrawIntermezzoLyric_ndk(a0,
												a1,
												mDLSF.Lyrics[mDrawLyricIndex].Text,
												segmentTextPixelWidth,
												mDLSF.Lyrics[mDrawLyricIndex].LyricTextPixelWidth,
												mDLSF.Lyrics[mDrawLyricIndex].Color.R,
												mDLSF.Lyrics[mDrawLyricIndex].Color.G,
												mDLSF.Lyrics[mDrawLyricIndex].Color.B,0);
												break;
									case 2:
										DrawIntermezzoLyric_ndk(a0,
												a1,
												mDLSF.Lyrics[mDrawLyricIndex].Text,
												mDLSF.Lyrics[mDrawLyricIndex].LyricTextPixelWidth - segmentTextPixelWidth,
												mDLSF.Lyrics[mDrawLyricIndex].LyricTextPixelWidth,
												mDLSF.Lyrics[mDrawLyricIndex].Color.R,
												mDLSF.Lyrics[mDrawLyricIndex].Color.G,
												mDLSF.Lyrics[mDrawLyricIndex].Color.B,0);
											break;
									case 1:
										DrawIntermezzoLyric_ndk(a0,
												a1,
												mDLSF.Lyrics[mDrawLyricIndex].Text,
												mDLSF.Lyrics[mDrawLyricIndex].LyricTextPixelWidth,
												mDLSF.Lyrics[mDrawLyricIndex].LyricTextPixelWidth,
												mDLSF.Lyrics[mDrawLyricIndex].Color.R,
												mDLSF.Lyrics[mDrawLyricIndex].Color.G,
												mDLSF.Lyrics[mDrawLyricIndex].Color.B,0);
											break;
								}
						    }
						}
					} catch (Exception e) {
						e.printStackTrace();
						LOGCAT.ERR(CLASS_NAME, "draw_kernal_ndk", "Exception. <DRAW_LYRIC LyricIndex:" + mDrawLyricIndex + " ,SegmentIndex:" + mDrawSegmentIndex + ">");
					}
					break;
			default:
				break;

			}
		}
	}

    /**
     * Empties the shared complete-row bitmap, uploads it to slot 3, and renders it as a 5×5 quad,
     * so the title slot shows nothing. Clearing the slot 3 cache lets the next title draw upload
     * again.
     */
    void ClearTexture() {
        try {
            mTextureClearCounter = mTextureClearCounter + 1;
        	mLyricTextAlreadyDrawn[3]="";
        	Canvas c = new Canvas(mbitmapCompleteLyric);
        	c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        	nativeDrawCompleteLyricNdkSetTexture(mbitmapCompleteLyric,3);
        	nativeDrawCompleteLyricNdkSRender(0, 0, (int)5, 5, 10000, 3,mbitmapCompleteLyric);
        } catch (Exception e) {
        	e.printStackTrace();
        	LOGCAT.ERR(CLASS_NAME, "ClearTexture", "Exception.");
        }
    }

	/**
	 * Draws one whole line into the shared bitmap and renders it at (a0, a1) in the given slot.
	 * The bitmap is rebuilt and uploaded only when the slot's cached text changes, during the
	 * first two uploads after a reset, or always for slot 3; the render itself runs on every call.
	 */
	void DrawCompleteLyric_ndk(int a0, int a1, String a2, int a3, int a4, int a5, int a6, int arrayIndex) {
		
		try {
			
            if (mLyricTextAlreadyDrawn[arrayIndex].compareTo(a2)!=0 || mTextureClearCounter < 2 || arrayIndex==3) {
                mTextureClearCounter = mTextureClearCounter + 1;
                mLyricTextAlreadyDrawn[arrayIndex] = a2;
            	
        		SetLyricStrokePaintA();
        		// Any zero color channel gives a white outline, otherwise black: white text
        		// (255,255,255) is outlined in black, and the blue title (0,0,255) in white.
        		if (a4 != 0 && a5 != 0 && a6 != 0) {
        			mLyricStrokePaintA.setARGB(255, 0, 0, 0);
        		} else {
        			mLyricStrokePaintA.setARGB(255, 255, 255, 255);
        		}
        		
        		SetLyricStrokePaintB();
        		mLyricStrokePaintB.setARGB(255, a4, a5, a6);
    		    
    		    Canvas c = new Canvas(mbitmapCompleteLyric);
            	c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            	// The text is drawn at x = 0, because the screen position is applied by the render
            	// call rather than by the bitmap.
            	c.drawText(a2, 0, mLyricFontSize- LYRIC_FONT_OUTLINE, mLyricStrokePaintA);
            	c.drawText(a2, 0, mLyricFontSize- LYRIC_FONT_OUTLINE, mLyricStrokePaintB);
            	
            	nativeDrawCompleteLyricNdkSetTexture(mbitmapCompleteLyric,arrayIndex);
    		}
        	
        } catch (Exception e) {
        }
        // This call runs even when drawing or uploading threw above; the slot then shows whatever
        // texture it last received.
        nativeDrawCompleteLyricNdkSRender(a0, a1, (int)mWidth, mLyricFontSize, 10000, arrayIndex,mbitmapCompleteLyric);
	}

	/**
	 * Draws the colored sung overlay for a row. a3 is the sung width in pixels; the text is placed
	 * at x = a0 inside the bitmap, and the render spans from the left edge up to a0 + a3.
	 */
	void DrawSingLyric_ndk(int a0, int a1, String a2, int a3, int a4, int a5, int a6, int a7,int arrayIndex) {
		
		// A zero sung width means nothing is sung yet, so neither an upload nor a render happens.
		if (a3 == 0) {
			return;
		}
		
		try {
				// Unlike DrawCompleteLyric_ndk, this cache test has no counter or slot exception;
				// the same text is uploaded once, and later frames only change the rendered width.
				if (mLyricTextAlreadyDrawn[arrayIndex].compareTo(a2)!=0) {
			        mLyricTextAlreadyDrawn[arrayIndex] = a2;
	            	
	        		SetLyricStrokePaintA();
	        		mLyricStrokePaintA.setARGB(255, 255, 255, 255);
	        		SetLyricStrokePaintB();
	        		mLyricStrokePaintB.setARGB(255, a5, a6, a7);
	        		
	        		Canvas c = new Canvas(mbitmapSingLyric);
	            	c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
	            	c.drawText(a2,  a0, mLyricFontSize- LYRIC_FONT_OUTLINE, mLyricStrokePaintA);
	            	c.drawText(a2, a0, mLyricFontSize- LYRIC_FONT_OUTLINE, mLyricStrokePaintB);
	            	nativeDrawCompleteLyricNdkSetTexture(mbitmapSingLyric,arrayIndex);
				}
        } catch (Exception e) {
        }
        
        // Example: a0 = 60 and a3 = 400 in a 1280 window give 460 / 1280 × 10000 = 3593; anything
        // reaching the window width is capped at 10000.
        int width = a0 + a3;
		if (width < mWidth)
			width = (int) (((float)(a0 + a3)/mWidth)*10000);
		else
			width = 10000;

        // width is relative to the window width (10000 = full width)

		nativeDrawCompleteLyricNdkSRender(0, a1, (int)(a0 + a3), mLyricFontSize, width, arrayIndex,mbitmapSingLyric);
	}
	
	/**
	 * Shows the intermezzo image horizontally centered at row height a1 with a3 pixels of width.
	 * The image texture is uploaded once per slot and text change.
	 */
	void DrawIntermezzoLyric_ndk(int a0, int a1, String a2, int a3, int a4, int a5, int a6, int a7,int arrayIndex) {

		// Zero or negative widths, such as at the very start of segment 0, draw nothing.
		if (a3 <= 0) {
			return;
		}

		try {
			if (mLyricTextAlreadyDrawn[arrayIndex].compareTo(a2) != 0) {
				mLyricTextAlreadyDrawn[arrayIndex] = a2;
				nativeDrawCompleteLyricNdkSetTexture(mBitmapIntermezzo, arrayIndex);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Example: a 300-pixel width in a 1280 window starts at x = 490; a width wider than the
		// window starts at 0.
		int width = (int) (mWidth - a3);
		if (width > 0)
			a0 = width / 2;
		else
			a0 = 0;

		nativeDrawCompleteLyricNdkSRender(a0, a1, a3, mBitmapIntermezzo.getHeight(), 10000, arrayIndex, mBitmap);
	}

	/**
	 * Both lyric bitmaps are created only on the first surface change, at the first reported
	 * width, and later size changes keep them. The surface size becomes the layout width used from
	 * then on.
	 */
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
    	if (mbitmapCompleteLyric==null) {
    		mbitmapCompleteLyric = Bitmap.createBitmap(width, mLyricFontSize+8, Bitmap.Config.ARGB_8888);
    		Canvas c = new Canvas(mbitmapCompleteLyric);
        	c.drawColor(0);
    	}
    	
    	if (mbitmapSingLyric==null) {
    		mbitmapSingLyric = Bitmap.createBitmap(width, mLyricFontSize+8, Bitmap.Config.ARGB_8888);
    		Canvas c = new Canvas(mbitmapSingLyric);
        	c.drawColor(0);
    	}
    	
    	mWidth = width;
    	mHeight = height;
		nativeResize(width, height);
    }

	/**
	 * mBitmap takes its size from the window width known at this point, which is the constructor
	 * value before the first onSurfaceChanged.
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		
		mBitmap = Bitmap.createBitmap((int) mWidth, mLyricFontSize, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(mBitmap);
    	c.drawColor(0);

		nativeInit();
	}

	/**
	 * Reports only ACTION_UP as handled.
	 */
	@Override
	public boolean handleTouchEvent(MotionEvent e) {
		int action = e.getAction();
		return action == MotionEvent.ACTION_UP;
	}

    /**
     * Sets the MIDI clock rate from tempo and time division. Example: 120 BPM and 480 give
     * tempo_us = 500000, k = 1041 µs per tick, and m_midi_tick_10ms = 629548, about 9.6 ticks per
     * 10 ms. A zero tempo, or a k of 0, throws ArithmeticException out of this method.
     */
    public void Karaoke_Lyrics_SetSpeed(long tempo_bpm, long time_division) {
    	
    	long tempo_us = 60000000 / tempo_bpm;
        long k = tempo_us / time_division;
        // 655360000 is 10000 µs × 65536, so the result is the number of ticks per 10 ms in 16.16
        // fixed point.
        m_midi_tick_10ms = 655360000L / k;

        // Leads the lyrics by a quarter of the division: 120 ticks for a division of 480.
        mOffset = time_division>>2;

		LOGCAT.DBG(true, CLASS_NAME, "time_division : " + time_division
				+ " , tempo_bpm : " + tempo_bpm
				+ " , m_midi_tick_10ms : " + m_midi_tick_10ms
				+ " , tempo_us = " + tempo_us
				+ " , k = " + k);
    }

	/**
	 * Same rate calculation as Karaoke_Lyrics_SetSpeed, but with no lead. A division by zero here
	 * is caught and logged, which leaves the previous rate and offset in place.
	 */
	public void Karaoke_Lyrics_SetTimidityAEPlayerSpeed(long tempoBPM, long midiTimeDivision) {
		try {
			long tempoUS = 60000000 / tempoBPM;
			long k = tempoUS / midiTimeDivision;
			m_midi_tick_10ms = 655360000L / k;

			mOffset = 0;

			LOGCAT.DBG(true, CLASS_NAME, "[TimidityAE] mOffset: " + mOffset);
			LOGCAT.DBG(true, CLASS_NAME, "[TimidityAE] time_division: " + midiTimeDivision
					+ " , tempo_bpm: " + tempoBPM
					+ " , m_midi_tick_10ms: " + m_midi_tick_10ms
					+ " , tempo_us: " + tempoUS
					+ " , k: " + k);

		} catch (Exception ex) {
			ex.printStackTrace();
			LOGCAT.ERR(CLASS_NAME, "Karaoke_Lyrics_SetTimidityAEPlayerSpeed", "Exception");
		}
    }

	/**
	 * Loads lyrics for a song without starting playback. Returns -1102 for a null record, -4103
	 * when parsing fails, and 0 otherwise, including when there is no lyric file, which selects
	 * song-name-only mode.
	 */
	public int PreparedFile(SongRecord SongRecord, String filePath) {
		int ResultState = 0;

		if (SongRecord==null) {
			LOGCAT.ERR(CLASS_NAME, "PreparedFile() invalid argument , 'Record' is null.");
			return -1102;
		}

		// SourceID is compared without a null check, so a record without it throws here.
		if ((SongRecord.SourceID.compareTo("1") == 0) || (SongRecord.SourceID.compareTo("2") == 0)) {
			mDrawIntermezzoFlag = true;
		} else {
			mDrawIntermezzoFlag = false;
		}

		// Stops lyric drawing and schedules one clear of the surface; a play method has to start
		// drawing again.
		mLyricTime = 0;
		mClearScreenFlag = true;
		mLyricsPlayingFlag = false;
		mTextureClearCounter = 0;

		// Every slot is set to " ", so each slot redraws the first time it is used.
		for (int i=0, len=mLyricTextAlreadyDrawn.length; i < len; i++) {
			mLyricTextAlreadyDrawn[i]=" ";
		}

		// A missing file is not an error: mDLSF becomes null and the first frame only clears slot
		// 3 before the song name appears.
		File file = new File(filePath);
		if (file.exists() == false) {
			LOGCAT.INFO(true, CLASS_NAME, "PreparedFile", "DLSF file not exist. " + filePath);
			mDLSF=null;
			mSongName=SongRecord.SongName;
			mLyricsPlayingFlag = false;
			mIsPause = false;
			mPreviousTime = System.currentTimeMillis();
			mLyricTime = 0;
			mOneTimeFlag = true;
			return 0;
		}

		mDLSF = ParseDLSF(filePath);
		if (mDLSF==null)
		{
			LOGCAT.ERR(CLASS_NAME, "PreparedFile", "Parse DLSF fault.");
			return -4103;
		}

        // Song metadata comes from the record, not from the lyric file, and the title step shows
        // it.
        mDLSF.SongName = SongRecord.SongName;
        mDLSF.SongWriting = SongRecord.SongWriting;
        mDLSF.SongCompose = SongRecord.SongCompose;
        mDLSF.SingerType = SongRecord.SingerType;

        // Same layout rules as the title step in draw_kernal_ndk, applied here with the mWidth
        // known at this moment.
        int y1 = LYRIC_Y + mLyricFontSize + 5;
        int y0 = y1 + mLyricFontSize;
        int yCentered = (y1 + LYRIC_Y) / 2;
		int x1 = 0;
        for (int i = 0; i < mDLSF.Rows; i++) {

        	if (mDLSF.Lyrics[i] != null) {
                switch (mDLSF.Lyrics[i].Type) {
                    case 0:
                        mDLSF.Lyrics[i].Xpos = LYRIC_X;
                        mDLSF.Lyrics[i].Ypos = y0;
                        break;
                    case 1:
                        mDLSF.Lyrics[i].Xpos = LYRIC_X;
                        mDLSF.Lyrics[i].Ypos = y1;
                        break;
                    case 2:
						x1 = mDLSF.Lyrics[i].LyricTextPixelWidth;
						mDLSF.Lyrics[i].Xpos = (int) (mWidth - x1 - LYRIC_X);
						if (mDLSF.Lyrics[i].Xpos < 0) {
							mDLSF.Lyrics[i].Xpos = LYRIC_X;
						}
                        mDLSF.Lyrics[i].Ypos = LYRIC_Y;
                        break;
                    default:
						x1 = mDLSF.Lyrics[i].LyricTextPixelWidth;
						mDLSF.Lyrics[i].Xpos = (int) (mWidth - x1) / 2;
						if (mDLSF.Lyrics[i].Xpos < 0) {
							mDLSF.Lyrics[i].Xpos = 0;
						}
                        mDLSF.Lyrics[i].Ypos = yCentered;
                        break;
				}
			}
		}
		return ResultState;
	}

	/**
	 * Sets up the lyric playback parameters and starts playing.
	 * @param SongRecord: song record information
	 * @param filePath: DLSF File for playing
	 * @param isMP3Mode: MP3 mode or MIDI mode
	 * @return true if playback was set up, false on error
	 */
	public boolean Karaoke_Lyrics_play(SongRecord SongRecord, String filePath, boolean isMP3Mode) {
        try {
            if (SongRecord == null)
            {
                LOGCAT.ERR(CLASS_NAME, "Karaoke_Lyrics_play Record == null");
                return false;
            }

			LOGCAT.DBG(true, CLASS_NAME, "Karaoke_Lyrics_play",
					"No." + SongRecord.No
							+ " ,SongName:" + SongRecord.SongName
							+ " ,Singer:" + SongRecord.Singer
							+ " ,Writing:" + SongRecord.SongWriting
							+ " ,SongCompose:" + SongRecord.SongCompose);

            // SourceID "1" or "2" enables intermezzo drawing for this song.
            if ((SongRecord.SourceID.compareTo("1") == 0) || (SongRecord.SourceID.compareTo("2") == 0)) {
            	mDrawIntermezzoFlag = true;
            } else {
            	mDrawIntermezzoFlag = false;
            }

            // Stops any running song first, then forces slots 0 to 3 to redraw; slot 4 is left as
            // it was.
            Karaoke_Lyrics_stop();
            mTextureClearCounter = 0;
            mLyricTextAlreadyDrawn[0]=" ";
            mLyricTextAlreadyDrawn[1]=" ";
            mLyricTextAlreadyDrawn[2]=" ";
            mLyricTextAlreadyDrawn[3]=" ";

            // Without a lyric file, playback starts at once in song-name mode, without the
            // one-time clear that PreparedFile schedules.
            if (new File(filePath).exists() == false) {
				mDLSF=null;
                mSongName=SongRecord.SongName;
                mLyricsPlayingFlag = true;
                mIsPause = false;
                mPreviousTime= System.currentTimeMillis();
                mLyricTime = 0;
                return true;
            }

            // Parsing needs the fonts and the intermezzo bitmap to be set up, otherwise this
            // returns false.
            mDLSF = ParseDLSF(filePath);
			if (mDLSF==null)
			{
				LOGCAT.ERR(CLASS_NAME, "Can't find DLSF : " + filePath);
				return false;
			}

            mDLSF.SongName = SongRecord.SongName;
            mDLSF.SongWriting = SongRecord.SongWriting;
            mDLSF.SongCompose = SongRecord.SongCompose;
            mDLSF.SingerType = SongRecord.SingerType;
    		
    		// The next frame lays the rows out again and starts with the title block.
    		mDrawLyricStep = DISPLAY_SONG_INFO;
    		mbfPosition = true;
    		mIsPause = false;

			Timer_playVideo_start = System.currentTimeMillis();

			// The MIDI clock restarts from zero with no carried fraction.
			mLyricTime = 0;
			mRemainder = 0;
			m_tick_10ms_sum = 0;
            mIsMP3Mode = isMP3Mode;

            mDrawLyricTimeCodeCollationFlag = false;

    		mDeltaTime = 0;
    		// MP3 mode starts drawing at once; its fixed -500 ms offset is applied on every frame.
    		if (mIsMP3Mode) {
    			mOffset = 0;
                mLyricsPlayingFlag = true;
                mPreviousTime = System.currentTimeMillis();

    		} else {
                // Without the MIDI board, drawing waits for TimidityAEPlayerStartDrawMidiLyric.
                // Meanwhile the rows are scanned for a reference row for later clock correction.
                if (((Karaoke) mContext.getApplicationContext()).IsMidiBoardExist != true) {
	    			mGudiSingBallLyricIndex = 0;
	    			boolean IsParsedGudiSingLyric = false;
	    			byte [] TargetString = new byte [12];
	    			
	    			// The scan stops at the first match; if there is none, index 0 is kept. It is
	    			// bounded by TotalLyrics, not Rows.
	    			for (int WordCount = 0; WordCount < mDLSF.TotalLyrics; WordCount ++) {
	    				if ( (mDLSF.Lyrics[WordCount].Type == 1) || (mDLSF.Lyrics[WordCount].Type == 2)) {
	        				if ( mDLSF.Lyrics[WordCount].SegmentNum == 4 ) {
	        					// Bytes come from the platform default charset. A match needs a
	        					// type 1 or 2 row with 4 segments whose text is exactly 12 bytes:
	        					// the same 3-byte group repeated four times.
	        					byte[] ch = mDLSF.Lyrics[WordCount].Text.getBytes();
	        					if (ch.length == 12) {
	        						TargetString[0] = ch[0];
	        						TargetString[1] = ch[1];
	        						TargetString[2] = ch[2];
	        						int offset;
	        						// The loop reaches 12 only if no 3-byte group differs from the
	        						// first one.
	        						for (offset = 3; offset < ch.length; offset = offset + 3) {
	        							if ( (TargetString[0] != ch[offset+0] ) || (TargetString[1] != ch[offset+1]) || (TargetString[2] != ch[offset+2]) ) {
	        								break;
	        							}
	        						}
	        						if (offset == 12) {
	        							mGudiSingBallLyricIndex = WordCount;
	        							IsParsedGudiSingLyric = true;
	        						}
	        					}
	        				}
	     				}
	    				if (IsParsedGudiSingLyric == true) {
	    					break;
	    				}
	    			}
                } else {
                    // With the MIDI board present, drawing starts at once.
                    mLyricsPlayingFlag = true;
                    mPreviousTime = System.currentTimeMillis();
                }

	    		// This log line reads row 1, so a file with a single row throws here, and the
	    		// method returns false after logging.
	    		LOGCAT.DBG(true, CLASS_NAME, "Karaoke_Lyrics_play", "Record.No:" + SongRecord.No + " ,1th segment time code: " + mDLSF.Lyrics[1].Segments[0].StartTime);
    		}
    		LOGCAT.INFO(true, CLASS_NAME, "Karaoke_Lyrics_play", "PLAY");
    		return true;

        } catch (Exception e) {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "Karaoke_Lyrics_play() Exception!");
        }
        return false;
	}

	/**
	 * Restarts the current lyrics from the title step without reloading. The first frame only
	 * clears slot 3, and the MIDI fraction and remainder are not reset.
	 */
	public int Karaoke_Lyrics_play() {

			mDrawLyricStep = DISPLAY_SONG_INFO;
			mbfPosition = true;
            mIsPause = false;

            Timer_playVideo_start = System.currentTimeMillis();

			mOneTimeFlag = true;
			mIsPause = false;
			mLyricsPlayingFlag = true;

    		mLyricTime = 0;
    		mPreviousTime= System.currentTimeMillis();
					
   			LOGCAT.DBG(true, CLASS_NAME, "Play()");
            return 0;
	}

	/**
	 * The clock stops advancing because onDrawFrame takes its paused branch.
	 */
	public void Karaoke_Lyrics_PauseON() {
		mIsPause = true;
	}
	
	public void Karaoke_Lyrics_PauseOFF() {
		// Marks the resume so that the paused wall-clock time is not added to the clock on the
		// next frame.
		mPreviousTime = -1;
		mIsPause = false;
	}
	
	/**
	 * The next frame clears the surface once; all other state is kept for a later play.
	 */
	public void Karaoke_Lyrics_stop() {
		mLyricsPlayingFlag = false;
		mClearScreenFlag = true;
		Timer_playVideo_start = 0;
	}

	/**
	 * Reads a whole file into memory. It returns null if the file is missing, has 2 GiB or more,
	 * or hits an IOException; the stream is closed in every case.
	 */
	private byte [] ReadFile( String FileFullPath ) {
		byte [] Data;

		File Song_File = new File(FileFullPath);
		if (Song_File.exists() == false) {
			LOGCAT.ERR(CLASS_NAME, "ReadFile", "file not exist." + FileFullPath);
			return null;
		}

		long RawFileSize = Song_File.length();
		if (RawFileSize > 0x7fffffff) {
			LOGCAT.ERR(CLASS_NAME, "ReadFile", "file size too big. " + RawFileSize + " Bytes");
			return null;
		}

		Data = new byte [ (int)RawFileSize];
		FileInputStream in = null;
		try {
			in = new FileInputStream(Song_File);
			int Pos = 0, Count;
			// read may return fewer bytes than asked, so the loop continues until the array is
			// full or end of file.
			while ((Pos < Data.length) && ((Count = in.read(Data, Pos, Data.length - Pos)) > 0))
				Pos += Count;
			return Data;
		} catch (IOException e) {
			e.printStackTrace();
			LOGCAT.ERR(CLASS_NAME, "ReadFile", "IOException. " + FileFullPath);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
					LOGCAT.ERR(CLASS_NAME, "ReadFile", "FileInputStream.close() IOException." + FileFullPath);
				}
			}
		}
		return null;	
	}
	
	/**
	 * Decodes the lyric file into a dlsf object: a header, then Rows fixed-size rows with text,
	 * segments, timings and colors. Pixel widths are measured with the current outline paint.
	 * Returns null on a missing font, an unreadable or foreign file, or data running past the end
	 * of the array.
	 */
	private dlsf ParseDLSF(String FileFullPath) {

		// Segment widths depend on the outline paint, so fonts must be set up first.
		if(mLyricStrokePaintA == null || mLyricStrokePaintB == null)
		{
			LOGCAT.ERR(CLASS_NAME, "ParseDLSF", "Not setup font yet.");
			return null;
		}

		int Pos=0;

		byte [] Data = ReadFile(FileFullPath);
		if (Data==null)
		{
			LOGCAT.ERR(CLASS_NAME, "ParseDLSF", "Read DLSF file fault. " + FileFullPath);
			return null;
		}
		
		// Rejects files shorter than four bytes or not starting with the expected four-byte
		// signature.
		if ((Data.length < 4) || (Data[0]!=68) || (Data[1]!=76) || (Data[2]!=83) || (Data[3]!=70))
		{
			LOGCAT.ERR(CLASS_NAME, "ParseDLSF", "Invalid DLSF file. " + FileFullPath);
			return null;
		}
		
		dlsf DLSF = new dlsf();
		int i, j;
		// Text buffer reused for every row; segment widths are measured from it before the next
		// row overwrites it.
		char [] Text = new char [0x28];
		
		try {
			// Single-byte header fields are read unsigned, so their range is 0 to 255.
			DLSF.MidiSpeed = Data[0xd] & 0xff;
			DLSF.MidiTimeDivision = Data[0xe] & 0xff;	
			DLSF.Rows = Data[0x10] & 0xff;	
			DLSF.TotalLyrics = Data[0x14] & 0xff;
			DLSF.Intermezzo = Data[0x18] & 0xff;
			// Four-byte header times are little-endian.
			DLSF.RemindFLyricDTime = Typecast4ByteToInt(Data[0x1c], Data[0x1d], Data[0x1e], Data[0x1f]);
			DLSF.RemindStartSingSymbolDTime = Typecast4ByteToInt(Data[0x20], Data[0x21], Data[0x22], Data[0x23]);

			// Each row is 736 bytes: color, type, remind flag, 40 text chars, segment count, 20 segments
			Pos = 0x24;
	        for (i = 0; i < DLSF.Rows; i++) {
	        	if (DLSF.Lyrics[i] == null) {
	        		DLSF.Lyrics[i] = DLSF.AllocateLyric();
	        	}

	        	// The first byte of each 4-byte color word is skipped; bytes 1 to 3 are R, G and
	        	// B.
	        	DLSF.Lyrics[i].Color.R = Data[Pos+1] & 0xff;
	        	DLSF.Lyrics[i].Color.G = Data[Pos+2] & 0xff;
	        	DLSF.Lyrics[i].Color.B = Data[Pos+3] & 0xff;
	        	// Pure green (0,255,0) is replaced with a darker green (0,173,0); segment preview
	        	// colors are adjusted the same way below.
	        	if ( (DLSF.Lyrics[i].Color.R == 0) && (DLSF.Lyrics[i].Color.G == 255) && (DLSF.Lyrics[i].Color.B == 0) ) {
	        		DLSF.Lyrics[i].Color.G = 173;
	        	}
	        	Pos = Pos + 4;

	        	DLSF.Lyrics[i].Type = Data[Pos] & 0xff;
	        	// The word after the type is the next-lyric flag; the 40 text characters follow,
	        	// one per 4-byte slot.
	        	int TextPos = Pos + 4;

	        	if (Data[TextPos] == 0)
	        		DLSF.Lyrics[i].NextLyricRemind = false;
	        	else
	        		DLSF.Lyrics[i].NextLyricRemind = true;

	        	// The segment count comes right after the 40 four-byte text slots: 4 for the flag
	        	// plus 160 for the text.
	        	int SegmentNumPos = TextPos + 160 + 4;
	        	for (j = 0; j < 40; j++) {
	        		TextPos = TextPos + 4;
		            // Each character is a little-endian 16-bit value held in the low two bytes of
		            // its slot.
		            Text[j] = (char)((Data[TextPos+1]&0xff)<<8 | (Data[TextPos]&0xff));
	        		if ((Data[TextPos] == 0) && (Data[TextPos+1] == 0)) {
			            break;
	        		}
	        	}
	        	
				// j is the index of the first null character, or 40 when the text fills every
				// slot, so the string excludes the terminator.
				DLSF.Lyrics[i].Text = new String(Text,0,j);
	        	
	        	DLSF.Lyrics[i].SegmentNum = Typecast4ByteToInt(Data[SegmentNumPos], Data[SegmentNumPos+1], Data[SegmentNumPos+2], Data[SegmentNumPos+3]);
	        	// The next row starts after the count word and 20 segment records of 7 words (560
	        	// bytes).
	        	Pos = SegmentNumPos + 560 + 4;

	        	int SegPos = SegmentNumPos;
	        	DLSF.Lyrics[i].LyricTextPixelWidth = 0;
	        	// Each segment record holds seven little-endian words: string index, string
	        	// length, start, end, delta time, preview color and next row index.
	        	for (j = 0; j < DLSF.Lyrics[i].SegmentNum; j++) {
		        	SegPos = SegPos + 4;
		        	DLSF.Lyrics[i].Segments[j].StrIdx = Typecast4ByteToInt(Data[SegPos], Data[SegPos+1], Data[SegPos+2], Data[SegPos+3]);

		        	SegPos = SegPos + 4;
		        	DLSF.Lyrics[i].Segments[j].StrLen = Typecast4ByteToInt(Data[SegPos], Data[SegPos+1], Data[SegPos+2], Data[SegPos+3]);

		        	SegPos = SegPos + 4;
		        	DLSF.Lyrics[i].Segments[j].StartTime = Typecast4ByteToInt(Data[SegPos], Data[SegPos+1], Data[SegPos+2], Data[SegPos+3]);

		        	SegPos = SegPos + 4;
		        	DLSF.Lyrics[i].Segments[j].EndTime = Typecast4ByteToInt(Data[SegPos], Data[SegPos+1], Data[SegPos+2], Data[SegPos+3]);

		        	SegPos = SegPos + 4;
		        	DLSF.Lyrics[i].Segments[j].DeltaTime = Typecast4ByteToInt(Data[SegPos], Data[SegPos+1], Data[SegPos+2], Data[SegPos+3]);

		        	SegPos = SegPos + 4;
		        	DLSF.Lyrics[i].Segments[j].NextLyricColor.R = Data[SegPos+1] & 0xff;
		        	DLSF.Lyrics[i].Segments[j].NextLyricColor.G = Data[SegPos+2] & 0xff;
		        	DLSF.Lyrics[i].Segments[j].NextLyricColor.B = Data[SegPos+3] & 0xff;
		        	if ( DLSF.Lyrics[i].Segments[j].NextLyricColor.R == 0 && DLSF.Lyrics[i].Segments[j].NextLyricColor.G == 255 && DLSF.Lyrics[i].Segments[j].NextLyricColor.B == 0 ) {
	                    DLSF.Lyrics[i].Segments[j].NextLyricColor.G = 173;
		        	}

	                SegPos = SegPos + 4;
	                DLSF.Lyrics[i].Segments[j].NextLyricIndex = Typecast4ByteToInt(Data[SegPos], Data[SegPos+1], Data[SegPos+2], Data[SegPos+3]);

		        	// A segment's width is the measured width of its characters in the row text;
		        	// the row width is the sum over all its segments.
		        	DLSF.Lyrics[i].Segments[j].SegmentTextPixelWidth = (int) mLyricStrokePaintA.measureText(Text, DLSF.Lyrics[i].Segments[j].StrIdx, DLSF.Lyrics[i].Segments[j].StrLen);
		        	DLSF.Lyrics[i].LyricTextPixelWidth += DLSF.Lyrics[i].Segments[j].SegmentTextPixelWidth;
	        	}	

	        	// Intermezzo rows get an amber color and exactly four segments built from the
	        	// original start and end of segment 0. Example: start 10000 and end 20000 give
	        	// 10000–10900, 10901–17098, 17099–17999 and 18000–20000, with segment 3 lasting
	        	// 2000 ms.
	        	if (DLSF.Lyrics[i].Type == 3) {
	        		DLSF.Lyrics[i].Color.R = 255;
	        		DLSF.Lyrics[i].Color.G = 191;
	        		DLSF.Lyrics[i].Color.B = 0;

	        		DLSF.Lyrics[i].SegmentNum = 4;

	        		// Segment 3's end must be copied before segment 0's end is overwritten below.
	        		DLSF.Lyrics[i].Segments[3].EndTime = DLSF.Lyrics[i].Segments[0].EndTime;
	        		DLSF.Lyrics[i].Segments[3].DeltaTime = 2000;
	        		DLSF.Lyrics[i].Segments[3].StartTime = DLSF.Lyrics[i].Segments[3].EndTime - DLSF.Lyrics[i].Segments[3].DeltaTime;
	        		DLSF.Lyrics[i].Segments[3].SegmentTextPixelWidth = mBitmapIntermezzo.getWidth();
	        		
	        		DLSF.Lyrics[i].Segments[2].EndTime = DLSF.Lyrics[i].Segments[3].StartTime - 1;
	        		DLSF.Lyrics[i].Segments[2].DeltaTime = 900;
	        		DLSF.Lyrics[i].Segments[2].StartTime = DLSF.Lyrics[i].Segments[2].EndTime - DLSF.Lyrics[i].Segments[2].DeltaTime;
	                DLSF.Lyrics[i].Segments[2].SegmentTextPixelWidth = mBitmapIntermezzo.getWidth();

	        		DLSF.Lyrics[i].Segments[0].DeltaTime = 900;
	        		DLSF.Lyrics[i].Segments[0].EndTime = DLSF.Lyrics[i].Segments[0].StartTime + DLSF.Lyrics[i].Segments[0].DeltaTime;
	                DLSF.Lyrics[i].Segments[0].SegmentTextPixelWidth = mBitmapIntermezzo.getWidth();

	        		DLSF.Lyrics[i].Segments[1].StartTime = DLSF.Lyrics[i].Segments[0].EndTime + 1;
	        		DLSF.Lyrics[i].Segments[1].EndTime = DLSF.Lyrics[i].Segments[2].StartTime - 1;
	                DLSF.Lyrics[i].Segments[1].DeltaTime = DLSF.Lyrics[i].Segments[1].EndTime - DLSF.Lyrics[i].Segments[1].StartTime;
	                DLSF.Lyrics[i].Segments[1].SegmentTextPixelWidth = mBitmapIntermezzo.getWidth();

	                DLSF.Lyrics[i].LyricTextPixelWidth = mBitmapIntermezzo.getWidth();
				}
	        }

			// Counts type 1 and 2 rows since the start or the last intermezzo.
			int Segments = 0;
	        for (i = 0; i < DLSF.Rows; i++)	{
	        	
	        	if ( (DLSF.Lyrics[i].Type == 1) || (DLSF.Lyrics[i].Type == 2)) {
	        		// Except for the first such row of each block, rows without the next-lyric
	        		// flag take their preview colors from the row each segment points to,
	        		// replacing the colors read from the file.
	        		if ((DLSF.Lyrics[i].NextLyricRemind == false) && (Segments > 0)) {
	        			for (j = 0; j < DLSF.Lyrics[i].SegmentNum; j++) {
			        		int NextLyricIndex = DLSF.Lyrics[i].Segments[j].NextLyricIndex;
			        		DLSF.Lyrics[i].Segments[j].NextLyricColor.R = DLSF.Lyrics[ NextLyricIndex ].Color.R;
			        		DLSF.Lyrics[i].Segments[j].NextLyricColor.G = DLSF.Lyrics[ NextLyricIndex ].Color.G;
			        		DLSF.Lyrics[i].Segments[j].NextLyricColor.B = DLSF.Lyrics[ NextLyricIndex ].Color.B;
	        			}
	        		}
	        		Segments++;
	        	}

	        	// An intermezzo starts a new block, so the next row keeps its file colors.
	        	if (DLSF.Lyrics[i].Type == 3) {
	        		Segments = 0;
	        	}
	        }

	        return DLSF;			

		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
			LOGCAT.ERR(CLASS_NAME, "ParseDLSF() IndexOutOfBoundsException.");
		} catch (NullPointerException e) {
			e.printStackTrace();
			LOGCAT.ERR(CLASS_NAME, "ParseDLSF() NullPointerException.");
		}
		return null;
	}

	/**
	 * Joins four bytes, least significant first: 0x10, 0x27, 0x00, 0x00 gives 10000.
	 */
	private int Typecast4ByteToInt(byte data0, byte data1, byte data2, byte data3)
	{
		int data;
		data = (data0 & 0xff) | ((data1&0xff)<<8) | ((data2&0xff)<<16) | ((data3&0xff)<<24);
		return data;
	}

	/**
	 * Starts drawing MIDI lyrics when the player signals it, with the clock at zero; deltaTime is
	 * kept for the first frame after a resume. Calls made while drawing is already running are
	 * ignored.
	 */
	public void TimidityAEPlayerStartDrawMidiLyric(long deltaTime) {
		if (mLyricsPlayingFlag) {
			return;
		}

        mLyricTime = 0;
        mRemainder = 0;
        m_tick_10ms_sum = 0;
        mDeltaTime = deltaTime;
        mPreviousTime = System.currentTimeMillis();
        mLyricsPlayingFlag = true;
        LOGCAT.INFO(true, CLASS_NAME, "TimidityAEPlayerStartDrawMidiLyric() Start draw lyric ..... ");
	}

	public void TimidityAEPlayerMidiLyricCorrection1() {
	}

    /**
     * Snaps the MIDI clock to the end of segment 1 of the reference row, but only if the clock is
     * within that row's segment 0 DeltaTime of it. Example: a target of 4800 with tolerance 480
     * turns 5000 into 4800 and leaves 5400 alone. Drawing pauses during the update so that no
     * frame sees a half-reset clock.
     */
    public void TimidityAEPlayerMidiLyricCorrection() {
        mIsPause = true;
        mPreviousTime = System.currentTimeMillis();
        long CorrectionTime = mDLSF.Lyrics[mGudiSingBallLyricIndex].Segments[1].EndTime;
        LOGCAT.INFO(true, CLASS_NAME, "TimidityAEPlayerMidiLyricCorrection() mLyricTime:" + mLyricTime + " , CorrectionTime:" + CorrectionTime + " , DeltaTime:" + (mLyricTime - CorrectionTime));
        LOGCAT.INFO(true, CLASS_NAME, "TimidityAEPlayerMidiLyricCorrection() TimeDivision:" + mTimidityAEPlayerMidiTimeDivision);
        LOGCAT.INFO(true, CLASS_NAME, "TimidityAEPlayerMidiLyricCorrection() GudiSingBallTime:" + mDLSF.Lyrics[mGudiSingBallLyricIndex].Segments[0].DeltaTime);
        // Equal times need no correction; the early returns all clear the pause they set.
        if (mLyricTime > CorrectionTime) {
            if ((mLyricTime - CorrectionTime) > mDLSF.Lyrics[mGudiSingBallLyricIndex].Segments[0].DeltaTime) {
                LOGCAT.ERR(CLASS_NAME, "TimidityAEPlayerMidiLyricCorrection() return. mLyricTime > CorrectionTime");
                mIsPause = false;
                return;
            }
        } else if (mLyricTime < CorrectionTime) {
            if ((CorrectionTime - mLyricTime) > mDLSF.Lyrics[mGudiSingBallLyricIndex].Segments[0].DeltaTime) {
                LOGCAT.ERR(CLASS_NAME, "TimidityAEPlayerMidiLyricCorrection() return. mLyricTime < CorrectionTime");
                mIsPause = false;
                return;
            }
        } else {
            mIsPause = false;
            return;
        }
        // Clearing the fraction, remainder and resume delta restarts tick counting exactly at the
        // corrected time.
        mLyricTime = CorrectionTime;
        mRemainder = 0;
        m_tick_10ms_sum = 0;
        mDeltaTime = 0;
        mIsPause = false;
        LOGCAT.INFO(true, CLASS_NAME, "TimidityAEPlayerMidiLyricCorrection() Set LyricTime = " + mLyricTime);
    }

    /**
     * Copies the correction values from the record; a null record resets them to zero and false.
     */
    public void SetTimidityAEPlayerMidiOffset(TimidityAEPlayerMidiCorrectionDB.TimidityAEPlayerMidiCorrectionRecord record) {
		if (record == null) {
			LOGCAT.ERR(CLASS_NAME, "SetTimidityAEPlayerMidiOffset() invalid argument. 'Record' is null.");
			mTimidityAEPlayerMidiStartTimeOffset = 0;
			mTimidityAEPlayerMidiTickOffset = 0;
			mTimidityAEPlayerJNIHandlerUpdateLyricsFlag = false;
			return;
		}
		mTimidityAEPlayerMidiStartTimeOffset = record.StartTimeOffset;
		mTimidityAEPlayerMidiTickOffset = record.TickOffset;
		mTimidityAEPlayerJNIHandlerUpdateLyricsFlag = record.JNIHandlerUpdateLyricsFlag;
		LOGCAT.DBG(true, CLASS_NAME, "SetTimidityAEPlayerMidiOffset",
				"UpdateLyricsFlag:" + mTimidityAEPlayerJNIHandlerUpdateLyricsFlag
						+ " ,StartTimeOffset:" + mTimidityAEPlayerMidiStartTimeOffset
						+ " ,TickOffset:" + mTimidityAEPlayerMidiTickOffset);
	}
}

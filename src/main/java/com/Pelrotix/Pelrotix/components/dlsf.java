/*
 * Holds one song's lyric data for display: title fields, MIDI timing values and up to 255 lyric
 * rows. Each row is split into up to 20 timed, colored segments. Rows come from AllocateLyric and
 * are stored in Lyrics. Clear resets the counters for reuse, while Release drops the arrays so
 * neither the object nor its rows can be used afterwards.
 */
package com.Pelrotix.Pelrotix.components;

import java.io.Serializable;

/**
 * Lyrics data of a song.
 */
public class dlsf implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final int GUIDE_SING_BALL_TYPE = 0;
    public static final int UP_LYRIC_TYPE = 1;         // scroll up lyrics type
    public static final int DOWN_LYRIC_TYPE = 2;       // scroll down lyrics type
    public static final int INTERMEZZO_TYPE = 3;

    ///////////////////////////////////////////////////////////////////////////
    // RGB color, white by default
    public class udfRGB implements Serializable {
        public int R = 255;
        public int G = 255;
        public int B = 255;

        udfRGB() {}
    }

    ///////////////////////////////////////////////////////////////////////////
	public final static int LYRIC_ROW_MAX = 255;
	public final static int LYRIC_SEGMENT_MAX = 20;
	public final static int LYRIC_STRLEN_MAX = 40;

	public class udfSegment implements Serializable {
	    public int StrIdx;
        public int StrLen;
        public int SegmentTextPixelWidth;
        public int StartTime;
        public int EndTime;
        public int DeltaTime;
        public udfRGB NextLyricColor;
        public int NextLyricIndex;
        
        udfSegment() {
        	StrIdx   = 0;
        	StrLen   = 0; 
        	StartTime = 0;
        	EndTime   = 0; 
        	DeltaTime = 0;
        	NextLyricColor = new udfRGB();
        }
    }

	public class udfLyric implements Serializable {
	    public udfRGB	Color;
        public int Type;
        public boolean NextLyricRemind;        // whether show the next lyric prompt
        public int Ypos;
        public int Xpos;
        public int LyricTextPixelWidth;
        public int SegmentNum;
        public udfSegment[] Segments;
        public String Text;

        udfLyric() {
        	Color = new udfRGB();
            Type = 0;
        	NextLyricRemind = false; 
        	SegmentNum = 0;
        	Segments = new udfSegment[LYRIC_SEGMENT_MAX];
            // All 20 segment slots are allocated here, each with its own white color, so a new row
            // holds no null segment; Text stays null until set.
            for (int i = 0; i < LYRIC_SEGMENT_MAX; i++) {
                Segments[i] = new udfSegment();
            }
        	LyricTextPixelWidth = 0;
        	Xpos = 0;
        }
        
        /**
         * After Release the row's color and segment array are null, so the row must not be used
         * again.
         */
        public void Release() {
            Color = null;
        	Text = null;
            for (int i = 0; i < LYRIC_SEGMENT_MAX; i++) {
                Segments[i].NextLyricColor = null;
                Segments[i] = null;
            }
            Segments = null;
        }
    }

	/**
	 * udfLyric's constructor is package-private and needs an enclosing dlsf, so code in other
	 * packages gets rows through this method, each with its segments already allocated.
	 */
	public udfLyric AllocateLyric() {
		udfLyric lyric = new udfLyric();
		return lyric;
	}

	public String SongName;
    public String SongCompose;
    public String SongWriting;
    public String SingerType;
    public byte[] Info;

    public int MidiTimeDivision;
    public int MidiSpeed;

    public int Rows;
    public int TotalLyrics;
    public int Intermezzo;
    public int RemindFLyricDTime;
    public int RemindStartSingSymbolDTime;
    public udfLyric[] Lyrics;
	
	dlsf() {
		SongName = "";
		SongWriting = "";
		SongCompose = "";
		
    	Info = new byte[16];

    	Rows = 0;
    	TotalLyrics = 0;
    	Intermezzo = 0;
    	RemindFLyricDTime = 0;
    	RemindStartSingSymbolDTime = 0;
        // The 255 row slots start null and are filled elsewhere, which is why Release skips empty
        // slots.
        Lyrics = new udfLyric[LYRIC_ROW_MAX];
	}
	
	/**
	 * Only the counters are reset; names, Info and any allocated rows stay in place.
	 */
	public void Clear() {
		Rows = 0;
    	TotalLyrics = 0;	
    	Intermezzo = 0;		
	}
	
	public void Release() {
        Info = null;
        for (int i = 0; i < LYRIC_ROW_MAX; i++) {
            if (Lyrics[i] != null) {
                Lyrics[i].Release();
                Lyrics[i] = null;
            }
        }
		Lyrics = null;
	}
}

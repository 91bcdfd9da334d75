/*
 * Data holder for one song row, plus SongID, Result, VideoURL and AudioURL, which have no
 * DB_FIELD_NAME column and are never set by CursorToSongRecord. Reset gives every string "" and
 * every int 0 except Result, so new records can be compared without null checks. Set copies
 * another record field by field. The two records then share string instances, but since strings
 * are immutable, neither can change the other's text.
 */
package com.Pelrotix.Pelrotix.database;

import java.io.Serializable;

public class SongRecord implements Serializable
{
	/**
	 * Kept fixed, so data serialized before fields were added or removed still deserializes.
	 * Fields absent from such data get Java defaults (null or 0), not Reset values, because
	 * deserialization does not run this class's constructor.
	 */
	private static final long serialVersionUID = 1L;
	public String No;
	public String SongLanguage;
	public String SongNameLength;
	public String SongType;
	public String SongName;
	public String Singer;
	public String FileName;
	public String SongWriting;
	public String SongCompose;
	public String Vocal;
	public String GuideSingChannel;
	public String BgVideoID;
	public String LoveSong;
	public String NewSong;
	public String SingerType;
	public String SourceID;
	public String FileType;
	public String SongNameSymbol;
	public String SingerNameSymbol;
	public int SongCounter;
	public int SerialNo;
	public int SongFileOwner;
	public String IsFree;
	public int SongNameIndex;
	public int SingerNameIndex;
	public String SongUrl;
	public String SongID;
	public int Result;
	public String VideoURL;
	public String AudioURL;
	
	public SongRecord()
	{
		Reset();
	}
	/**
	 * Resetting a reused record clears SongID, Result, VideoURL and AudioURL, which a later
	 * CursorToSongRecord fill would otherwise keep from the previous song.
	 */
	public void Reset()
	{
		No = "";
		SongLanguage = "";
		SongNameLength     = "";
		SongType       = "";
		SongName         = "";
		Singer                = "";
		FileName             = "";
		SongWriting       = "";
		SongCompose  = "";
		Vocal 					=  "";
		GuideSingChannel     = "";
		BgVideoID              = "";
		LoveSong                 = "";
		NewSong                = "";
		SingerType              = "";
		SourceID =  "";
		FileType =  "";
		SongNameSymbol = "";
		SingerNameSymbol = "";
		SongCounter         = 0;
		SerialNo             = 0;
		SongFileOwner = 0;
		IsFree = "";
		SongNameIndex = 0;
		SingerNameIndex = 0;
		SongUrl = "";
		SongID = "";
		VideoURL = "";
		AudioURL = "";
		Result = 4097;
	}
	/**
	 * Copies every field, including the ones CursorToSongRecord skips, and src must be non-null. A
	 * field added to the class must also be added here and in Reset, or copies will drop it.
	 */
	public void Set(SongRecord src)
	{
		No					           = src.No;
		SongLanguage  = src.SongLanguage;
		SongNameLength      = src.SongNameLength;
		SongType        = src.SongType;
		SongName          = src.SongName;
		Singer                  = src.Singer;
		FileName              = src.FileName;
		SongWriting        = src.SongWriting;
		SongCompose   = src.SongCompose;
		Vocal 		= src.Vocal;
		GuideSingChannel   = src.GuideSingChannel;
		BgVideoID             = src.BgVideoID;
		LoveSong                = src.LoveSong;
		NewSong                = src.NewSong;
		SingerType            = src.SingerType;
		SourceID = src.SourceID;
		FileType  =  src.FileType;
		SongNameSymbol  = src.SongNameSymbol;
		SingerNameSymbol  = src.SingerNameSymbol;
		SongCounter          = src.SongCounter;
		SerialNo               = src.SerialNo;
		SongFileOwner   = src.SongFileOwner;
		IsFree                    = src.IsFree;
		SongNameIndex  = src.SongNameIndex;
		SingerNameIndex  = src.SingerNameIndex; 
		SongUrl    = src.SongUrl;
		SongID    = src.SongID;
		VideoURL = src.VideoURL;
		AudioURL = src.AudioURL;
		Result      = src.Result;
	}
}

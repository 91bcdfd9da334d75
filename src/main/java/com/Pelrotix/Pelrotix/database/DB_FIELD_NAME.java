/*
 * Column names of the song table, collected as interface constants so any class can share them.
 * CursorToSongRecord looks up each one with Cursor.getColumnIndex. A name with no matching column
 * in a query result therefore gives the SongRecord field "" or 0 instead of an error.
 */
package com.Pelrotix.Pelrotix.database;

public interface DB_FIELD_NAME
{
	public static final String SONG_NO								= "No";
	public static final String SONG_LANGUAGE				= "SongLanguage";
	public static final String SONG_NAME_LENGTH			= "SongNameLength";
	public static final String SONG_TYPE							= "SongType";
	public static final String SONG_NAME								= "SongName";
	public static final String SINGER									= "Singer";
	public static final String FILE_NAME								= "FileName";
	public static final String SONG_WRITING						= "SongWriting";
	public static final String SONG_COMPOSE					= "SongCompose";
	public static final String VOCAL										= "Vocal";
	public static final String GUIDE_SING_CHANNEL			= "GuideSingChannel";
	public static final String BG_VIDEO_ID							= "BgVideoID";
	public static final String LOVE_SONG								= "LoveSong";
	public static final String NEW_SONG								= "NewSong";
	public static final String SINGER_TYPE						= "SingerType";
	public static final String SOURCE_ID						= "SourceID";
	public static final String FILE_TYPE								= "FileType";
	public static final String SONG_NAME_SYMBOL				= "SongNameSymbol";
	public static final String SINGER_NAME_SYMBOL			= "SingerNameSymbol";
	public static final String SONG_COUNTER						= "SongCounter";
	public static final String SERIAL_NO								= "SerialNo";
	/**
	 * Also written out literally in BaseDatabase.FILTER_SONG_CONDITION, so renaming this column
	 * means changing both.
	 */
	public static final String SONG_FILE_OWNER					=  "SongFileOwner";
	public static final String IS_FREE										= "IsFree";
	public static final String SONG_NAME_INDEX 				= "SongNameIndex";
	public static final String SINGER_NAME_INDEX 			= "SingerNameIndex";
	public static final String SONG_URL 									= "SongUrl";

	
}

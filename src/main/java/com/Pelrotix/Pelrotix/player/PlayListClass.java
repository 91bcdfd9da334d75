/*
 * Keeps the queue of requested songs as pooled SongRecord objects, which move between a free pool,
 * the queue and one record held as now playing. The constructor builds the pool once. Add and
 * Insert take a free record and fill it from the caller's record, and removals Reset records and
 * hand them back to the pool. GetOutFristRecord is the consumer side: each call recycles the
 * previous now-playing record and pops the head of the queue. Every list access goes through one
 * shared lock, and WritePlayListToStorage and ReadPlayListFromStorage save and load qualifying
 * records as a 16-byte header followed by serialized objects.
 */
package com.Pelrotix.Pelrotix.player;

import android.content.Context;

import com.Pelrotix.Pelrotix.Karaoke;
import com.Pelrotix.Pelrotix.LOGCAT;
import com.Pelrotix.Pelrotix.database.SongRecord;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class PlayListClass {

	private final static String				CLASS_NAME					= "PlayListClass";
	private final static boolean			DBG_FLAG					= true;
	private final static String				DBG_TAG						= "PELROTIX";

	private Context							mContext;

	/**
	 * Add, Insert and ReAdd refuse new records once the queue holds this many.
	 */
	private final static int                PLAY_LIST_MAX				= 50;	// 最大可存歌曲數

	private final static String             PLAY_LIST_FILENAME			= "playlist.dat"; // 點歌歌曲存檔檔名
	/**
	 * Written to header byte 3 and checked on read; a file with any other value is rejected.
	 */
	private final static int				PLAYLIST_FILE_VERSION		= 50; // 檔頭版本
	/**
	 * Null marker meaning any source; the GetFirst and GetLast lookups compare against it by
	 * reference, so passing null selects the plain head or tail of the queue.
	 */
	public final static String      UNSPECIFIED               = null;
	/**
	 * Index 0 is the record GetOutFristRecord hands out next.
	 */
	private ArrayList<SongRecord> mPlayRecordList = null;
	/**
	 * Free records waiting to be filled; records leave it when queued and come back after Reset
	 * when removed or replaced as now playing.
	 */
	private ArrayList<SongRecord> mEmptyRecordList = null;

	/**
	 * Static, so every instance of this class shares the one lock.
	 */
	private static final Object     mPlayListLock				= new Object();
	private volatile boolean        mIsLock;

	public PlayListClass( Context context ) {

		mContext = context;

		mPlayRecordList = new ArrayList<SongRecord>();
		mEmptyRecordList = new ArrayList<SongRecord>();

		// The pool gets PLAY_LIST_MAX + 1 records (51), enough for a full queue of 50 plus the
		// record held in mCurrentPlayRecord, which sits outside both lists.
		for ( int i = 0; i < PLAY_LIST_MAX; i++ ) {
			mEmptyRecordList.add( new SongRecord() );
		}
		mEmptyRecordList.add( new SongRecord() );
		mCurrentPlayRecord = null;
		mIsLock = false;
	}

	/**
	 * The pool is emptied too, so Add, Insert and ReAdd fail on this instance afterwards.
	 */
	public void Release() {

		synchronized ( mPlayListLock ) {
			mPlayRecordList.clear();
			mEmptyRecordList.clear();
			mCurrentPlayRecord = null;
		}
	}

	/**
	 * PlayList 加入歌曲紀錄
	 * @param record
	 * @return
	 */
	public boolean Add( SongRecord record ) {

		if ( record == null ) {
			LOGCAT.ERR( CLASS_NAME, "Add", "Invalid parameter <null pointer>." );
			return false;
		}

		boolean result = false;
		synchronized ( mPlayListLock ) {
			// The pool check matters after Release, which leaves the pool empty even when the
			// queue is short.
			if ( !mEmptyRecordList.isEmpty() && mPlayRecordList.size() < PLAY_LIST_MAX ) {	// Add
				// The queue holds the pooled object filled through Set, not the argument itself.
				SongRecord empty = mEmptyRecordList.remove( 0 );
				empty.Set( record );
				mSongRecordOfNewlyJoined = empty;
				mPlayRecordList.add( empty );
				result = true;
			}
		}

		return result;
	}

	/**
	 * Last record queued by Add or Insert(SongRecord); it is not cleared when that record is later
	 * removed.
	 */
	private SongRecord mSongRecordOfNewlyJoined;

	public boolean Insert( SongRecord record ) {

		if ( record == null ) {
			LOGCAT.ERR( CLASS_NAME, "Insert", "Invalid parameter <null pointer>." );
			return false;
		}

		boolean result = false;
		synchronized ( mPlayListLock ) {
			if ( !mEmptyRecordList.isEmpty() && mPlayRecordList.size() < PLAY_LIST_MAX ) {	// Insert
				SongRecord empty = mEmptyRecordList.remove( 0 );
				empty.Set( record );
				mSongRecordOfNewlyJoined = empty;
				// Placing it at index 0 makes it the next record GetOutFristRecord returns.
				mPlayRecordList.add( 0, empty );
				result = true;
			}
		}

		return result;
	}

	/**
	 * Moves an already queued record to the front without using a pool record; an index at or past
	 * Size() is caught and returns false.
	 */
	public boolean Insert( int sequenceOfPlayList ) {

		if ( sequenceOfPlayList < 0 ) {
			LOGCAT.ERR( CLASS_NAME, "Insert", "Invalid parameter (Index < 0)." );
			return false;
		}

		boolean result = false;
		synchronized ( mPlayListLock ) {
			try {
				SongRecord record = mPlayRecordList.remove(
					sequenceOfPlayList );

				mPlayRecordList.add( 0, record );
				result = true;

			} catch ( IndexOutOfBoundsException e ) {
				e.printStackTrace();
				LOGCAT.ERR( CLASS_NAME, "Insert", "IndexOutOfBoundsException." );
			}
		}

		return result;
	}

	/**
	 * PlayList 歌曲移動
	 * @param to
	 * @param from
	 * @return
	 */
	public boolean Move( int to, int from ) {

		if ( to < 0 || from < 0 ) {
			LOGCAT.ERR( CLASS_NAME, "Move", "Invalid parameter." );
			return false;
		}

		boolean result = false;
		synchronized ( mPlayListLock ) {
			try {
				// The to index applies to the list after removal: with [A, B, C], Move(2, 0)
				// removes A to get [B, C], then adds at 2 to give [B, C, A].
				SongRecord record = mPlayRecordList.remove( from );
				mPlayRecordList.add ( to, record );
				result = true;

			} catch ( IndexOutOfBoundsException e ) {
				e.printStackTrace();
				LOGCAT.ERR( CLASS_NAME, "Move", "IndexOutOfBoundsException." );
			}
		}

		return result;
	}

	/**
	 * remove by index
	 * @param index
	 * @return
	 */
	public boolean Remove( int index ) {

		if ( index < 0 ) {
			LOGCAT.ERR( CLASS_NAME, "Move", "Invalid parameter (Index < 0)." );
			return false;
		}

		boolean result = false;
		synchronized ( mPlayListLock ) {
			try {
				SongRecord record = mPlayRecordList.remove( index );
				// Reset before pooling so a later Add starts from a blank record.
				record.Reset();
				mEmptyRecordList.add( record );
				result = true;

			} catch ( IndexOutOfBoundsException e ) {
				e.printStackTrace();
				LOGCAT.ERR( CLASS_NAME, "Remove", "IndexOutOfBoundsException." );
			}
		}

		return result;
	}

	/**
	 * 清除所有PlayList歌曲紀錄
	 * @return
	 */
	public boolean RemoveAll() {

		synchronized ( mPlayListLock ) {
			if ( mPlayRecordList.size() > 0 ) {
				for ( SongRecord record : mPlayRecordList ) {
					record.Reset();
					mEmptyRecordList.add( record );
				}
				mPlayRecordList.clear();
			}
		}

		// Runs outside the lock and also drops the saved queue file; its result is not checked, so
		// this method returns true either way.
		DeletePlayListFile(); //  清除緩存 play list

		return true;
	}

	/**
	 * Record handed out by GetOutFristRecord; it is in neither list until the next call recycles
	 * it.
	 */
	private SongRecord mCurrentPlayRecord;

	/**
	 * 從PlayList取出歌曲紀錄
	 * @return
	 * the record now playing, or null
	 */
	public SongRecord GetOutFristRecord() {

		synchronized ( mPlayListLock ) {
			// The previous now-playing record is Reset and pooled here, so a record returned by an
			// earlier call must not be used after the next call.
			if ( mCurrentPlayRecord != null ){
				mCurrentPlayRecord.Reset();
				mEmptyRecordList.add( mCurrentPlayRecord );

				mCurrentPlayRecord = null;
			}

			// With an empty queue the current record stays null and the caller gets null.
			if ( mPlayRecordList.size() > 0 ) {
				mCurrentPlayRecord = mPlayRecordList.remove( 0 );
			}

		}

		return mCurrentPlayRecord;
	}

	/**
	 * Get Record info from PlayList
	 * @param sequenceOfPlayList
	 * @return record info
	 */
	public SongRecord GetRecordInfo( int sequenceOfPlayList ) {

		if ( sequenceOfPlayList < 0 ) {
			LOGCAT.ERR( CLASS_NAME, "GetRecordInfo", "Invalid parameter." );
			return null;
		}

		SongRecord record = null;
		synchronized ( mPlayListLock ) {
			try {
				// Returns the stored object itself, so changes made by the caller alter the queue
				// entry; an index past the end logs and yields null.
				record = mPlayRecordList.get( sequenceOfPlayList );

			} catch ( IndexOutOfBoundsException e ) {
				e.printStackTrace();
				LOGCAT.ERR( CLASS_NAME, "GetRecordInfo", "IndexOutOfBoundsException <Index:" + sequenceOfPlayList + " , Size:" + mPlayRecordList.size() + ">" );
			}
		}

		return record;
	}

	/**
	 * return play list size
	 * @return
	 */
	public int Size() {
		int size;
		synchronized ( mPlayListLock ) {
			size = mPlayRecordList.size();
		}
		return size;
	}

	/**
	 * return get list of Records
	 * @param record list
	 * @param sequenceOfPlayList
	 * @return return size
	 */
	public int GetListRecord( SongRecord[] record, int sequenceOfPlayList ) {

		if ( sequenceOfPlayList < 0 ) {
			LOGCAT.ERR( CLASS_NAME, "GetListRecord", "Invalid parameter (Index < 0)." );
			return 0;
		}

		if ( record == null ) {
			LOGCAT.ERR( CLASS_NAME, "GetListRecord", "Invalid parameter <null pointer>." );
			return 0;
		}

		int recordLength = record.length;
		if ( recordLength == 0 ) {
			LOGCAT.ERR( CLASS_NAME, "GetListRecord", "Invalid parameter <empty array>." );
			return 0;
		}

		int size = 0;
		synchronized ( mPlayListLock ) {
			int length = mPlayRecordList.size();
			// Copies queue entries into the caller's array starting at sequenceOfPlayList; each
			// array slot used must already hold a SongRecord, since Set is called on it. Example:
			// a queue of 5, an array of 3 and a start of 4 copy only index 4 and return 1.
			for ( int index = 0; index < recordLength; index++ ) {
				if ( sequenceOfPlayList < length ) {
					record[ index ].Set(
							mPlayRecordList.get( sequenceOfPlayList ) );
					sequenceOfPlayList++;
					size++;
				} else {
					break;
				}
			}
		}

		return size;
	}

	private String GetSongDataBaseDirectory() {

		// The application context must be the Karaoke application class; the saved queue lives in
		// its DirPathOfData folder.
		return ( (Karaoke) mContext.getApplicationContext() ).DirPathOfData;
	}

	public SongRecord[] ReadPlayListFromStorage() {

		SongRecord[] records 			= null;
		FileInputStream fis 			= null;
		ObjectInputStream ois 			= null;

		File file = new File( GetSongDataBaseDirectory() + File.separator + PLAY_LIST_FILENAME );
		if ( !file.exists() ) {
			LOGCAT.DBG( DBG_FLAG, CLASS_NAME, "ReadPlayListFromStorage",
				"Playlist file not exist. " + GetSongDataBaseDirectory() + File.separator + PLAY_LIST_FILENAME );
			return records;
		}

		try {
			// Header layout shared with WritePlayListToStorage: bytes 0 to 2 hold 'K', 'P', 'L',
			// byte 3 the version, byte 4 the record count, and the rest are zero.
			byte[] header = new byte[ 16 ];		// 存放標頭資料
			fis = new FileInputStream( file );

			// file header
			if ( fis.read( header, 0, header.length ) != header.length ) {
				fis.close();
				LOGCAT.ERR( CLASS_NAME, "ReadPlayListFromStorage", "Read header fault." );
				records = null;
				return records;

			} if ( header[ 3 ] != PLAYLIST_FILE_VERSION || header[ 0 ] != 'K' || header[ 1 ] != 'P' || header[ 2 ] != 'L' ) {
				fis.close();
				LOGCAT.ERR( CLASS_NAME, "ReadPlayListFromStorage", "Invalid header." );
				records = null;
				return records;
			}

			// The count is read unsigned, so 0 to 255; the writer stores at most PLAY_LIST_MAX.
			int size = ( header[ 4 ] & 0xFF );
			records = new SongRecord[ size ];

			// The object stream starts right after the 16 raw header bytes, matching the writer,
			// which writes the header before wrapping its stream.
			ois = new ObjectInputStream( fis );

			for ( int iOffset = 0; iOffset < size; iOffset++ ) {
				// Records go into a fresh array for the caller; this method does not touch the
				// queue.
				records[ iOffset ] = (SongRecord) ois.readObject();

				LOGCAT.DBG( DBG_FLAG, CLASS_NAME, "ReadPlayListFromStorage",
					"Read PlayList File. Record[" + iOffset + "]",
					"\tNo: " + records[ iOffset ].No,
					"\tSongName: " + records[ iOffset ].SongName,
					"\tSinger: " + records[ iOffset ].Singer );
			}

			LOGCAT.DBG( DBG_FLAG, CLASS_NAME, "ReadPlayListFromStorage",
				"Success. " + GetSongDataBaseDirectory() + File.separator + PLAY_LIST_FILENAME );

		} catch ( Exception e ) {
			// Any failure, including a short or unreadable object stream, makes the whole result
			// null rather than a partial array.
			e.printStackTrace();
			records = null;
			LOGCAT.ERR( CLASS_NAME, "ReadPlayListFromStorage",
				"Exception! " + GetSongDataBaseDirectory() + File.separator + PLAY_LIST_FILENAME );

		} finally {
			if ( ois != null ) {
				try {
					ois.close();
				} catch ( IOException e ) {
					e.printStackTrace();
					records = null;
					LOGCAT.ERR( CLASS_NAME, "ReadPlayListFromStorage",
						"ObjectInputStream.close() IOException. " + GetSongDataBaseDirectory() + File.separator + PLAY_LIST_FILENAME );
				}
			}
			if ( fis != null ) {
				try {
					fis.close();
				} catch ( IOException e ) {
					e.printStackTrace();
					records = null;
					LOGCAT.ERR( CLASS_NAME, "ReadPlayListFromStorage",
						"FileInputStream.close() IOException. " + GetSongDataBaseDirectory() + File.separator + PLAY_LIST_FILENAME );
				}
			}
		}

		return records;
	}

	public boolean WritePlayListToStorage() {

		boolean result 						= false;
		FileOutputStream fos 				= null;
		ObjectOutputStream oos 				= null;

		File file = new File( GetSongDataBaseDirectory() + File.separator + PLAY_LIST_FILENAME );
		// The old file is removed first, so when nothing qualifies no file is left behind.
		if ( file.exists() ) { file.delete(); }

		// Only records with source ID "1" or "2" are saved
		synchronized ( mPlayListLock ) {
			int size = mPlayRecordList.size();
			int length = 0;
			// Stays true only when no queued record has SourceID "1" or "2"; then nothing is
			// written and the result is still true.
			boolean playListIsReady = true;
			if ( size > 0 ) {
				for ( int Index = 0; Index < size; Index++ ) {
					SongRecord songrecord = mPlayRecordList.get(
						Index );
					if ( songrecord.SourceID.compareTo( "1" ) == 0
							|| songrecord.SourceID.compareTo( "2" ) == 0
					) {
						length++;
						playListIsReady = false;
					}
				}
			}

			if ( playListIsReady ) {
				result = true;
				LOGCAT.DBG( DBG_FLAG, CLASS_NAME, "WritePlayListToStorage",
					"PlayList is empty." );

			} else {
				try {
					// 檔頭: 'K' 'P' 'L', 版本, 歌曲數
					byte[] header = new byte[ 16 ]; // 存放標頭資料
					for( int iOffset = 0; iOffset < header.length; iOffset++ )
						header[ iOffset ] = 0;
					header[ 0 ] = 'K';
					header[ 1 ] = 'P';
					header[ 2 ] = 'L';
					header[ 3 ] = (byte) PLAYLIST_FILE_VERSION;
					// length is at most PLAY_LIST_MAX, so it fits the single count byte.
					header[ 4 ] = (byte) ( length );

					// File I/O runs while holding the list lock, so other list calls wait for the
					// write to finish.
					fos = new FileOutputStream( file );
					fos.write( header );

					oos = new ObjectOutputStream( fos );

					result = true;
					// Uses the same filter as the count loop, so the number of objects written
					// equals header byte 4; the now-playing record is outside mPlayRecordList and
					// is not saved.
					for ( int Index = 0; Index < size; Index++ ) {
						SongRecord songrecord = mPlayRecordList.get(
							Index );

						if ( songrecord.SourceID.compareTo( "1" ) == 0
								|| songrecord.SourceID.compareTo( "2" ) == 0
						) {
							oos.writeObject( songrecord );
						}
					}

				} catch ( Exception e ) {
					e.printStackTrace();
					result = false;
					LOGCAT.ERR( CLASS_NAME, "WritePlayListToStorage",
						"Exception! " + GetSongDataBaseDirectory() + File.separator + PLAY_LIST_FILENAME );

				} finally {
					if ( oos != null ) {
						try {
							oos.close();
						} catch ( IOException e ) {
							e.printStackTrace();
							result = false;
							LOGCAT.ERR( CLASS_NAME, "WritePlayListToStorage",
								"ObjectOutputStream.close() IOException. " + GetSongDataBaseDirectory() + File.separator + PLAY_LIST_FILENAME );
						}
					}
					if ( fos != null ) {
						try {
							fos.close();
						} catch ( IOException e ) {
							e.printStackTrace();
							result = false;
							LOGCAT.ERR( CLASS_NAME, "WritePlayListToStorage",
								"FileOutputStream.close() IOException. " + GetSongDataBaseDirectory() + File.separator + PLAY_LIST_FILENAME );
						}
					}
				}
			}
		}

		LOGCAT.DBG( DBG_FLAG, CLASS_NAME, "WritePlayListToStorage",
			"Result:" + result + " " + GetSongDataBaseDirectory() + File.separator + PLAY_LIST_FILENAME );
		return result;
	}

	public boolean DeletePlayListFile() {

		File file = new File( GetSongDataBaseDirectory() + File.separator + PLAY_LIST_FILENAME );
		// True when the file was absent or was deleted.
		boolean result = !file.exists() ? true : file.delete();

		LOGCAT.DBG( DBG_FLAG, CLASS_NAME, "DeletePlayListFile", "Result:" + result );
		return result;
	}

	public boolean ReAdd( SongRecord record ) {

		boolean result = false;
		synchronized ( mPlayListLock ) {
			if ( mEmptyRecordList.isEmpty() ) {
				LOGCAT.ERR( CLASS_NAME, "ReAdd", "Playlist is full!" );

			} else if ( mPlayRecordList.size() >= PLAY_LIST_MAX ) {
				LOGCAT.ERR( CLASS_NAME, "ReAdd", "Playlist is full<Max:" + PLAY_LIST_MAX + ">" );

			} else if ( record.SourceID.compareTo( "1" ) == 0
					|| record.SourceID.compareTo( "2" ) == 0
			 ) {
				// Only sources "1" and "2" are queued, the same ones WritePlayListToStorage saves;
				// other sources are skipped yet reported as success, so false only means the queue
				// was full.
				SongRecord empty = mEmptyRecordList.remove( 0 );
				empty.Set( record );
				mPlayRecordList.add( empty );
				result = true;
			} else {
				result = true;
			}
		}

		return result;
	}

	/**
	 *　When USB disk is disconnected, remove songs belong to this USB disk from the list.
	 */
	public void RemoveUsbDiskSong( String source ) {

		synchronized ( mPlayListLock ) {
			// Walks backwards so removing index i does not shift entries still to be visited; the
			// match is case-sensitive, unlike the GetFirst and GetLast lookups.
			for ( int i = mPlayRecordList.size() - 1; i >= 0; i-- ) {
				SongRecord record = mPlayRecordList.get( i );
				if ( record.SourceID.compareTo( source ) == 0 ) {
					mPlayRecordList.remove( i );
					record.Reset();
					mEmptyRecordList.add( record );
				}
			}
		}
		return;
	}

	public void Dump() {

		synchronized ( mPlayListLock ) {
			LOGCAT.DBG( DBG_FLAG, CLASS_NAME, "Dump PlayList ..." );
			int iMax = mPlayRecordList.size();
			for ( int i = 0; i < iMax; i++ ) {
				SongRecord record = mPlayRecordList.get( i );
				LOGCAT.DBG( DBG_FLAG, CLASS_NAME, "Dump",
					"PlayList(" + i + ") No." + record.No +
					" " + record.SongName + " " + record.Singer +
					" Filetype:" + record.FileType + " SourceID:" + record.SourceID );
			}

			LOGCAT.DBG( DBG_FLAG, CLASS_NAME, "Dump EmptyList ..." );
			iMax = mEmptyRecordList.size();
			for ( int i = 0; i < iMax; i++ ){
				SongRecord record = mEmptyRecordList.get( i );
				LOGCAT.DBG( DBG_FLAG, CLASS_NAME, "Dump",
					"EmptyList(" + i + ") No." + record.No +
					" " + record.SongName + " " + record.Singer +
					" Filetype:" + record.FileType + " SourceID:" + record.SourceID );
			}
		}
	}

	public SongRecord GetFirstSongRecordInfo() {
		return GetFirstSongRecordInfo( UNSPECIFIED );
	}

	public SongRecord GetFirstSongRecordInfo( String sourceID ) {

		synchronized ( mPlayListLock ) {
			// Any non-null sourceID returns the first queued record whose SourceID matches
			// ignoring case, or null; the null UNSPECIFIED returns the head, or null when the
			// queue is empty.
			if ( sourceID != UNSPECIFIED ){
				for ( SongRecord record : mPlayRecordList ) {
					if ( record.SourceID.compareToIgnoreCase( sourceID ) == 0 )
						return record;
				}

			} else {
				if ( mPlayRecordList.size() > 0 )
					return mPlayRecordList.get( 0 );
			}
		}


		return null;
	}

	public SongRecord GetLastSongRecordInfo() {
		return GetLastSongRecordInfo( UNSPECIFIED  );
	}

	public SongRecord GetLastSongRecordInfo( String sourceID ) {

		SongRecord record = null;
		synchronized ( mPlayListLock ) {

			// With an empty queue Index is -1, so get(-1) in the unspecified branch throws; that
			// is caught and the method returns null.
			int Index = mPlayRecordList.size() - 1;
			try {
				if ( sourceID != UNSPECIFIED ) {
					// Scans from the tail, so the match closest to the end wins.
					for ( ; Index >= 0; Index-- ) {
						SongRecord candidate = mPlayRecordList.get( Index );
						if ( candidate.SourceID.compareToIgnoreCase( sourceID ) == 0 )
							return candidate;
					}
				} else {
						record = mPlayRecordList.get( Index );
				}

			} catch ( IndexOutOfBoundsException e ) {
				e.printStackTrace();
				LOGCAT.ERR( CLASS_NAME, "GetLastYoutubeRecordOfUnextractedURL", "IndexOutOfBoundsException <" + Index + "/" + mPlayRecordList.size() + ">." );
			}
		}


		return record;
	}

}


/**** The End Of File ****/

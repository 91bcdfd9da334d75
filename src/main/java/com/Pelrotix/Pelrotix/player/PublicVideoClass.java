/*
 * Loads a public playlist from two sources under a base path: song numbers from the lines of
 * public/public.lst, and .mp4/.mpg files in the public folder. Each source is shuffled into its
 * own index permutation and handed out one entry per call, wrapping around. ListPublicVideo must
 * run first; until then both getters return null and the size is 0. The two sources share no
 * state, so either, both or neither may be loaded.
 */
package com.Pelrotix.Pelrotix.player;

import android.util.Log;

import com.Pelrotix.Pelrotix.LOGCAT;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class PublicVideoClass {
    private final static String CLASS_NAME = "PublicVideoClass";
    private final static String DBG_TAG = "PELROTIX";
    private final static boolean LOGCAT_FLAG = true;
    /**
     * Full paths built as path + "/public/" + name; null when nothing was found, never an empty
     * array, because ListDir returns null for zero matches.
     */
    private String[] mVideoFileArray = null;
    /**
     * Permutation of indexes into mVideoFileArray, same length; built only when mVideoFileArray is
     * non-null.
     */
    private int[] mVideoFilePlayList = null;
    private int mVideoFilePlayIndex = 0;
    /**
     * One entry per line of public.lst, blank lines included; null when the file is missing,
     * unreadable or empty.
     */
    private ArrayList<String> mSongNoArrayList = null;
    private int[] mSongNoPlayList = null;
    private int mSongNoPlayIndex = 0;

    /**
     * Set before any reading, so a failed load is not retried by later calls.
     */
    private boolean mIsListPublicVideoFile = false;

    PublicVideoClass(){

    }
    /**
     * Builds a random order by drawing from a shrinking list of unused indexes. Example with 3
     * files: list [0,1,2], random 0.7 gives index 2, slot 0 = 2, list [0,1]; random 0.2 gives 0,
     * slot 1 = 0; slot 2 takes the last, 1, so the order is [2,0,1].
     */
    private void RandomFileNameOfPublicPlayList(){
        if( mVideoFileArray == null ) return;  // no public video

        try {
            mVideoFilePlayList = new int[mVideoFileArray.length];

            // One or two entries keep their original order.
            if( mVideoFileArray.length > 2 ){
                int index;
                int length;

                List<Integer> list = new ArrayList<Integer>();
                for( int i=0; i<mVideoFileArray.length; i++){
                    list.add(i);
                }
                length = mVideoFileArray.length;

                // pick a random remaining index for each slot
                for( int i=0; i<mVideoFileArray.length; i++) {
                    // Math.random() is in [0,1), so index stays within 0..length-1; removing the
                    // drawn entry and shrinking length uses each index exactly once.
                    index = (int)(Math.random() * length);
                    mVideoFilePlayList[i] = list.get(index);
                    list.remove(index);
                    length--;
                }
            }
            else{
                for( int i=0; i<mVideoFileArray.length; i++) {
                    mVideoFilePlayList[i] = i;
                }
            }
        }
        catch( IndexOutOfBoundsException e){
            e.printStackTrace();
            Log.e(DBG_TAG, "RandomFileNameOfPublicPlayList() IndexOutOfBoundsException!");

            for( int i=0; i<mVideoFileArray.length; i++) {
                mVideoFilePlayList[i] = i;
            }
        }
        catch( UnsupportedOperationException e ){
            e.printStackTrace();
            Log.e(DBG_TAG, "RandomFileNameOfPublicPlayList() UnsupportedOperationException!");

            for( int i=0; i<mVideoFileArray.length; i++) {
                mVideoFilePlayList[i] = i;
            }
        }

        // Rewinds so the next getter call starts at the first slot of the new order.
        mVideoFilePlayIndex = 0;
    }
    /**
     * Same shuffle as RandomFileNameOfPublicPlayList, applied to the song-number list.
     */
    private void RandomSongNoOfPublicPlayList(){
        if( mSongNoArrayList == null ) return;  // no public song number

        try {
            mSongNoPlayList = new int[mSongNoArrayList.size()];

            if( mSongNoArrayList.size() > 2 ) {
                int index;
                int length;

                List<Integer> list = new ArrayList<Integer>();
                for (int i = 0; i < mSongNoArrayList.size(); i++) {
                    list.add(i);
                }
                length = mSongNoArrayList.size();

                // pick a random remaining index for each slot
                for (int i = 0; i < mSongNoArrayList.size(); i++) {
                    index = (int) (Math.random() * length);
                    mSongNoPlayList[i] = list.get(index);
                    list.remove(index);
                    length--;
                }
            }
            else{
                for (int i = 0; i < mSongNoArrayList.size(); i++) {
                    mSongNoPlayList[i] = i;
                }
            }
        }
        catch( IndexOutOfBoundsException e){
            e.printStackTrace();
            Log.e(DBG_TAG, "RandomSongNoOfPublicPlayList() IndexOutOfBoundsException!");

            for (int i = 0; i < mSongNoArrayList.size(); i++) {
                mSongNoPlayList[i] = i;
            }
        }
        catch( UnsupportedOperationException e ){
            e.printStackTrace();
            Log.e(DBG_TAG, "RandomSongNoOfPublicPlayList() UnsupportedOperationException!");

            for (int i = 0; i < mSongNoArrayList.size(); i++) {
                mSongNoPlayList[i] = i;
            }
        }

        mSongNoPlayIndex = 0;
    }

    public void ListPublicVideo( String path ){  // call once
        if( mIsListPublicVideoFile == true ) return;
        mIsListPublicVideoFile = true;

        // Assigns the list and tests it in one step; on failure mVideoFileArray is still scanned
        // below.
        if( (mSongNoArrayList = ReadPublicList( path + "/public/public.lst")) != null ) {
            LOGCAT.DBG(LOGCAT_FLAG, CLASS_NAME, "ListPublicVideo", "read /public/public.lst num = " + mSongNoArrayList.size());
            RandomSongNoOfPublicPlayList();
        }
        else
            LOGCAT.ERR( CLASS_NAME, "ListPublicVideo", "read /public/public.lst fault!" );

        if( (mVideoFileArray = ListPublicVideoFolder(path)) != null ) {
            RandomFileNameOfPublicPlayList();
        }
    }
    /**
     * Returns the next video path in shuffled order and advances the index, wrapping to 0 after
     * the last; later rounds repeat the same order because nothing reshuffles. Returns null when
     * no videos were loaded.
     */
    public String GetPublicPlayVideoFilePath()
    {
        String publicVideo = null;

        if (mVideoFileArray != null && mVideoFileArray.length > 0) {
            try {
                // An IndexOutOfBoundsException here leaves the index unchanged and returns null.
                publicVideo = mVideoFileArray[mVideoFilePlayList[mVideoFilePlayIndex]];

                mVideoFilePlayIndex++;
                if( mVideoFilePlayIndex >= mVideoFileArray.length ){
                    mVideoFilePlayIndex = 0;
                }
            }catch( IndexOutOfBoundsException e ){
                e.printStackTrace();
                Log.e(DBG_TAG, "GetPublicPlayVideoFilePath() IndexOutOfBoundsException!");
            }
        }

        return publicVideo;
    }
    /**
     * Returns the next song number in shuffled order with the same wrap-around as
     * GetPublicPlayVideoFilePath; the result, null included, is logged.
     */
    public String GetPublicPlaySongNo(){
        String publicSongNo = null;

        if( mSongNoArrayList != null && mSongNoArrayList.size() > 0 ) {
            try {
                int idx = mSongNoPlayList[mSongNoPlayIndex];

                publicSongNo = mSongNoArrayList.get(idx);

                mSongNoPlayIndex++;
                if( mSongNoPlayIndex >= mSongNoArrayList.size()){
                    mSongNoPlayIndex = 0;
                }
            }catch( IndexOutOfBoundsException e ){
                e.printStackTrace();
                Log.e(DBG_TAG, "GetPublicPlaySongNo() IndexOutOfBoundsException!");
            }
        }

        LOGCAT.DBG( LOGCAT_FLAG, CLASS_NAME, "GetPublicPlaySongNo", "SongNo: " + publicSongNo );

        return publicSongNo;
    }
    /**
     * The song count from public.lst takes precedence even when videos were also found.
     */
    public int GetPublicPlayListSize() {
        if( mSongNoArrayList != null )  // read from public.lst
            return mSongNoArrayList.size();
        else if( mVideoFileArray != null )
            return mVideoFileArray.length;  // read from public directory
        else
            return 0;  // empty
    }
    /**
     * Returns bare file names, not paths, of entries ending in .mp4 or .mpg in any letter case.
     * Missing path, a failed listing (File.list gives null for a non-directory) and zero matches
     * all give null, so callers test only for null.
     */
    private String[] ListDir( String path ){
        File currecntFile;

        currecntFile = new File(path);
        if( currecntFile.exists() != true ) {
            return null;
        }

        String[] list;
        list = currecntFile.list(new FilenameFilter(){
            @Override
            public boolean accept(File dir, String fileName){
                String filename = fileName.toLowerCase();
                if(filename.endsWith(".mp4") || filename.endsWith( ".mpg"))
                    return true;
                else
                    return false;
            }
        });

        if( list == null ){
            LOGCAT.ERR( CLASS_NAME, "ListDir", "list file on directory fault : " + path );
            return null;
        }

        if( list.length == 0){
            return null;
        }
        else
            return list;
    }
    /**
     * Turns ListDir names into full paths under path/public, or null when ListDir found nothing.
     */
    private String[] ListPublicVideoFolder( String path ){
        String[] fileList;

        fileList = ListDir( path + "/public" );
        if( fileList != null ){
            String[] playList = new String[fileList.length];

            try {
                for (int i=0; i<fileList.length; i++) {
                    playList[i] = path + "/public/" + fileList[i];
                }

                return playList;
            }catch( IndexOutOfBoundsException e ){
                e.printStackTrace();
                Log.e(DBG_TAG, "ListPublicVideoFolder() IndexOutOfBoundsException!");
            }
        }
        return null;
    }
    /**
     * Reads every line of the file into a list, choosing the decoding from the leading byte-order
     * mark. A missing file, an unsupported encoding name or a read error ends up in the
     * IOException handler and yields null.
     */
    private ArrayList<String> ReadPublicList( String file ) {
        try {
            FileInputStream fstream = new FileInputStream(file);
            ArrayList<String> songNo = new ArrayList<String>();
            BufferedInputStream bis = new BufferedInputStream(fstream);
            InputStreamReader reader;
            // mark(4) lets the three BOM bytes be read and then reset() rewinds; a UTF-8 or UTF-16BE
            // mark is then skipped, so the reader below starts right after it.
            bis.mark(4);
            // A file shorter than three bytes leaves the unread bytes at zero, which match no
            // mark, so BIG5 is used.
            byte[] first3bytes = new byte[3];
            bis.read(first3bytes);     // read bytes for BOM check
            bis.reset();               // reset

            // Used when no mark matches.
            String encoding = "BIG5";
            if (first3bytes[0] == (byte) 0xEF && first3bytes[1] == (byte) 0xBB && first3bytes[2] == (byte) 0xBF) {
                encoding = "UTF-8";
                bis.skip(3);
            } else if (first3bytes[0] == (byte) 0xFF && first3bytes[1] == (byte) 0xFE) {
                encoding = "UNICODE";
            } else if (first3bytes[0] == (byte) 0xFE && first3bytes[1] == (byte) 0xFF) {
                encoding = "UTF-16BE";
                bis.skip(2);
            } else if (first3bytes[0] == (byte) 0xFF && first3bytes[1] == (byte) 0xFF) {
                encoding = "UTF-16LE";
            }
            reader = new InputStreamReader(bis, encoding);
            BufferedReader br = new BufferedReader(reader);
            String strLine;
            // readLine strips line terminators; an empty line becomes an empty string entry.
            while ((strLine = br.readLine()) != null) {
                songNo.add(strLine);
            }
            br.close();
            reader.close();
            bis.close();
            fstream.close();
            // An empty file returns null, so callers treat it like a missing list.
            if( songNo.isEmpty() != true )
                return songNo;
            else
                return null;
        }catch( IOException e ){
            e.printStackTrace();
            Log.e(DBG_TAG, "ReadPublicList() IOException!");
        }
        return null;
    }
}

/*
 * Keeps nine groups of background video files found under "<path>/backmpeg", hands out each
 * group's files in rotation, and remembers a resume position for each file. ListBgVideoFolder
 * scans the folder once and fills each group that has files. GetBgVideoFilePath then picks the
 * next file of the requested group, or a fallback, and makes that file current. GetBgVideoPosition
 * returns the stored position of the current file, and RecordBgVideoLastPosition writes a new
 * position back into the current file's slot. mBgVideoID links these steps: during the scan it
 * selects which group the filter accepts, and afterwards it marks the current group ('0' for
 * none).
 */
package com.Pelrotix.Pelrotix.player;

import android.util.Log;

import java.io.File;
import java.io.FilenameFilter;

public class BgVideoClass {
    private static final String DBG_TAG  = "PELROTIX";
    private static final String CLASS_NAME = "BgVideoClass";
    private static final boolean DEBUG_LOGCAT_FLAG = true;

    /**
     * File names of groups 1 to 9. A field stays null when its group has no files, and
     * GetBgVideoFilePath treats null as "use the fallback".
     */
    private String[] mBgVideoFileName1;
    private String[] mBgVideoFileName2;
    private String[] mBgVideoFileName3;
    private String[] mBgVideoFileName4;
    private String[] mBgVideoFileName5;
    private String[] mBgVideoFileName6;
    private String[] mBgVideoFileName7;
    private String[] mBgVideoFileName8;
    private String[] mBgVideoFileName9;
    /**
     * Stored resume positions, one per file name at the same index in the matching name array. A
     * slot is 0 until RecordBgVideoLastPosition writes to it.
     */
    private int[] mBgVideoPosition1;
    private int[] mBgVideoPosition2;
    private int[] mBgVideoPosition3;
    private int[] mBgVideoPosition4;
    private int[] mBgVideoPosition5;
    private int[] mBgVideoPosition6;
    private int[] mBgVideoPosition7;
    private int[] mBgVideoPosition8;
    private int[] mBgVideoPosition9;
    /**
     * Index of the file last handed out in each group. The scan sets it to -1, so the first pick
     * of a group lands on 0.
     */
    private int mBgVideoIndex1;
    private int mBgVideoIndex2;
    private int mBgVideoIndex3;
    private int mBgVideoIndex4;
    private int mBgVideoIndex5;
    private int mBgVideoIndex6;
    private int mBgVideoIndex7;
    private int mBgVideoIndex8;
    private int mBgVideoIndex9;
    /**
     * Position of the file chosen by the last GetBgVideoFilePath call, or 0 when that call
     * returned the fallback.
     */
    private int mBgVideoPosition;
    /**
     * '1' to '9' names a group, '0' names none. The scan filter reads this field, and
     * RecordBgVideoLastPosition reads it to choose which position array to write.
     */
    private char mBgVideoID;
    /**
     * Set by the first ListBgVideoFolder call. Only the constructor clears it, so an object scans
     * at most once.
     */
    private boolean mIsInit;

    /**
     * Starts with no groups and with the scan not yet done, so the first ListBgVideoFolder call
     * will scan.
     */
    BgVideoClass()
    {
        Release();
        mBgVideoID = '0';
        mIsInit = false;
    }

    /**
     * Drops the file lists and positions and sets mBgVideoID to '0', but leaves the indexes and
     * mIsInit as they are. After this call GetBgVideoFilePath only returns the "bg.mp4" fallback,
     * and ListBgVideoFolder will not rescan.
     */
    public void Release()
    {
        mBgVideoID = '0';
        mBgVideoFileName1 = null;
        mBgVideoPosition1 = null;
        mBgVideoFileName2 = null;
        mBgVideoPosition2 = null;
        mBgVideoFileName3 = null;
        mBgVideoPosition3 = null;
        mBgVideoFileName4 = null;
        mBgVideoPosition4 = null;
        mBgVideoFileName5 = null;
        mBgVideoPosition5 = null;
        mBgVideoFileName6 = null;
        mBgVideoPosition6 = null;
        mBgVideoFileName7 = null;
        mBgVideoPosition7 = null;
        mBgVideoFileName8 = null;
        mBgVideoPosition8 = null;
        mBgVideoFileName9 = null;
        mBgVideoPosition9 = null;
    }

    /**
     * Fills every group from 1 to 9 by listing the folder once per group, each time with
     * mBgVideoID set to that group's digit. Calls after the first return at once, even if files in
     * the folder have changed since.
     */
    public void ListBgVideoFolder( String path )
    {
        if ( mIsInit )
            return;
        // The flag is set before the folder check, so if the folder is missing it is never scanned
        // again for the life of this object.
        mIsInit = true;

        File folder = new File(path + "/backmpeg");
        if (!folder.exists())
        {
            return;
        }

        // Accepts names of the form "bg<ID>?.mp4" where <ID> is the current mBgVideoID
        FilenameFilter filter = new FilenameFilter()
        {
            // The name is lowercased for matching only; the stored name keeps its own case. For
            // example, "BG3x.MP4" (8 characters, third character '3') is accepted into group 3.
            // "bg3.mp4" is rejected because it has only 7 characters, and "bg31x.mp4" is rejected
            // because it has 9.
            public boolean accept(File dir, String name) {
                String lowercaseName = name.toLowerCase();
                if ((lowercaseName.endsWith(".mp4"))           && (lowercaseName.length() == 8)
                && (lowercaseName.charAt(0) == 'b') && (lowercaseName.charAt(1) == 'g')
                && (lowercaseName.charAt(2) == mBgVideoID))
                {
                    return true;
                }
                return false;
            }
        };

        String[] tmp_VideoFileName;
        // After the last group is scanned, mBgVideoID is reset to '0' so no group file is current
        // until GetBgVideoFilePath picks one.
        mBgVideoID = '1';
        // The filter reads mBgVideoID each time it is called, so the ID must be set before this
        // list call for the right group to be chosen. The order of names follows File.list, which
        // gives no fixed order.
        tmp_VideoFileName = folder.list(filter);
        // File.list returns null when the path is not a directory or cannot be read. In that case
        // group 1 stays null.
        if ( tmp_VideoFileName != null )
        {
            int i;
            int numoffiles;

            numoffiles = tmp_VideoFileName.length;
            // An empty listing leaves the group null, so no zero-length array is ever stored.
            if ( numoffiles > 0 )
            {
                mBgVideoFileName1 = tmp_VideoFileName;
                mBgVideoPosition1 = new int[numoffiles];
                for ( i = 0; i < numoffiles; i++ ) {
                    mBgVideoPosition1[i] = 0;
                }
                // Starting at -1 makes the first GetBgVideoFilePath for this group increment to
                // index 0.
                mBgVideoIndex1 = -1;
            }
        }

        // Group 2 follows the same steps as group 1, with the ID changed first so that the same
        // filter accepts "bg2?.mp4".
        mBgVideoID = '2';
        tmp_VideoFileName = folder.list(filter);
        if ( tmp_VideoFileName != null )
        {
            int i;
            int numoffiles;

            numoffiles = tmp_VideoFileName.length;
            if ( numoffiles > 0 )
            {
                mBgVideoFileName2 = tmp_VideoFileName;
                mBgVideoPosition2 = new int[numoffiles];
                for ( i = 0; i < numoffiles; i++ )
                {
                    mBgVideoPosition2[i] = 0;
                }
                mBgVideoIndex2 = -1;
            }
        }
        // Groups 3 to 9 repeat the same pattern. Each array is kept only when at least one name
        // matched.
        mBgVideoID = '3';
        tmp_VideoFileName = folder.list(filter);
        if ( tmp_VideoFileName != null )
        {
            int i;
            int numoffiles;

            numoffiles = tmp_VideoFileName.length;
            if ( numoffiles > 0 )
            {
                mBgVideoFileName3 = tmp_VideoFileName;
                mBgVideoPosition3 = new int[numoffiles];
                for ( i = 0; i < numoffiles; i++ ) {
                    mBgVideoPosition3[i] = 0;
                }
                mBgVideoIndex3 = -1;
            }
        }
        mBgVideoID = '4';
        tmp_VideoFileName = folder.list(filter);
        if ( tmp_VideoFileName != null )
        {
            int i;
            int numoffiles;

            numoffiles = tmp_VideoFileName.length;
            if ( numoffiles > 0 )
            {
                mBgVideoFileName4 = tmp_VideoFileName;
                mBgVideoPosition4 = new int[numoffiles];
                for ( i = 0; i < numoffiles; i++ ) {
                    mBgVideoPosition4[i] = 0;
                }
                mBgVideoIndex4 = -1;
            }
        }
        mBgVideoID = '5';
        tmp_VideoFileName = folder.list(filter);
        if ( tmp_VideoFileName != null )
        {
            int i;
            int numoffiles;

            numoffiles = tmp_VideoFileName.length;
            if ( numoffiles > 0 )
            {
                mBgVideoFileName5 = tmp_VideoFileName;
                mBgVideoPosition5 = new int[numoffiles];
                for ( i = 0; i < numoffiles; i++ ) {
                    mBgVideoPosition5[i] = 0;
                }
                mBgVideoIndex5 = -1;
            }
        }
        mBgVideoID = '6';
        tmp_VideoFileName = folder.list(filter);
        if ( tmp_VideoFileName != null )
        {
            int i;
            int numoffiles;

            numoffiles = tmp_VideoFileName.length;
            if ( numoffiles > 0 )
            {
                mBgVideoFileName6 = tmp_VideoFileName;
                mBgVideoPosition6 = new int[numoffiles];
                for ( i = 0; i < numoffiles; i++ )
                {
                    mBgVideoPosition6[i] = 0;
                }
                mBgVideoIndex6 = -1;
            }
        }
        mBgVideoID = '7';
        tmp_VideoFileName = folder.list(filter);
        if ( tmp_VideoFileName != null )
        {
            int i;
            int numoffiles;

            numoffiles = tmp_VideoFileName.length;
            if ( numoffiles > 0 )
            {
                mBgVideoFileName7 = tmp_VideoFileName;
                mBgVideoPosition7 = new int[numoffiles];
                for ( i = 0; i < numoffiles; i++ ) {
                    mBgVideoPosition7[i] = 0;
                }
                mBgVideoIndex7 = -1;
            }
        }
        mBgVideoID = '8';
        tmp_VideoFileName = folder.list(filter);
        if ( tmp_VideoFileName != null )
        {
            int i;
            int numoffiles;

            numoffiles = tmp_VideoFileName.length;
            if ( numoffiles > 0 )
            {
                mBgVideoFileName8 = tmp_VideoFileName;
                mBgVideoPosition8 = new int[numoffiles];
                for ( i = 0; i < numoffiles; i++ ) {
                    mBgVideoPosition8[i] = 0;
                }
                mBgVideoIndex8 = -1;
            }
        }
        mBgVideoID = '9';
        tmp_VideoFileName = folder.list(filter);
        if ( tmp_VideoFileName != null )
        {
            int i;
            int numoffiles;

            numoffiles = tmp_VideoFileName.length;
            if ( numoffiles > 0 )
            {
                // The last group. After this the ID is reset, so RecordBgVideoLastPosition cannot
                // write into group 9 before a file has been picked.
                mBgVideoFileName9 = tmp_VideoFileName;
                mBgVideoPosition9 = new int[numoffiles];
                for ( i = 0; i < numoffiles; i++ )
                {
                    mBgVideoPosition9[i] = 0;
                }
                mBgVideoIndex9 = -1;
            }
        }
        mBgVideoID = '0';
    }

    /**
     * Returns the full path of the next file in the group named by bgname, moving that group's
     * index forward and making the file current. A name "1" to "9" whose group is null returns
     * "<path>/backmpeg/bg.mp4" and does not try any other group. Any other name, including "" or
     * "10", takes the first non-null group in the order 2 to 9 and then 1. The fallback name is
     * returned even if no such file exists.
     */
    public String GetBgVideoFilePath( String path, String bgname )
    {
        // These are cleared first, so every fallback return leaves the position at 0 and no group
        // current. A later RecordBgVideoLastPosition call then only logs an error.
        mBgVideoPosition = 0;
        mBgVideoID = '0';
        // bgname must not be null, because compareTo is called on it. The match is exact, so " 1"
        // or "01" falls through to the unknown-name path.
        if ( bgname.compareTo("1") == 0 )
        {
            if ( mBgVideoFileName1 != null )
            {
                // This is round-robin selection. With 3 files and an index of -1, successive calls
                // give indexes 0, 1, 2, 0, and so on.
                mBgVideoIndex1++;
                if ( mBgVideoIndex1 >= mBgVideoFileName1.length )
                    mBgVideoIndex1 = 0;
                // The file's saved position is loaded here so that GetBgVideoPosition returns it
                // after this call.
                mBgVideoPosition = mBgVideoPosition1[mBgVideoIndex1];
                mBgVideoID = '1';
                return path + "/backmpeg/" + mBgVideoFileName1[mBgVideoIndex1];
            }
            else
                return path + "/backmpeg/" + "bg.mp4";
        }
        // Groups 2 to 9 follow the same steps as group 1, each with its own index, position array
        // and ID.
        if ( bgname.compareTo("2") == 0 )
        {
            if ( mBgVideoFileName2 != null )
            {
                mBgVideoIndex2++;
                if ( mBgVideoIndex2 >= mBgVideoFileName2.length )
                    mBgVideoIndex2 = 0;
                mBgVideoPosition = mBgVideoPosition2[mBgVideoIndex2];
                mBgVideoID = '2';
                return path + "/backmpeg/" + mBgVideoFileName2[mBgVideoIndex2];
            }
            else
                return path + "/backmpeg/" + "bg.mp4";
        }
        if ( bgname.compareTo("3") == 0 )
        {
            if ( mBgVideoFileName3 != null )
            {
                mBgVideoIndex3++;
                if ( mBgVideoIndex3 >= mBgVideoFileName3.length )
                    mBgVideoIndex3 = 0;
                mBgVideoPosition = mBgVideoPosition3[mBgVideoIndex3];
                mBgVideoID = '3';
                return path + "/backmpeg/" + mBgVideoFileName3[mBgVideoIndex3];
            }
            else
                return path + "/backmpeg/" + "bg.mp4";
        }
        if ( bgname.compareTo("4") == 0 )
        {
            if ( mBgVideoFileName4 != null )
            {
                mBgVideoIndex4++;
                if ( mBgVideoIndex4 >= mBgVideoFileName4.length )
                    mBgVideoIndex4 = 0;
                mBgVideoPosition = mBgVideoPosition4[mBgVideoIndex4];
                mBgVideoID = '4';
                return path + "/backmpeg/" + mBgVideoFileName4[mBgVideoIndex4];
            }
            else
                return path + "/backmpeg/" + "bg.mp4";
        }
        if ( bgname.compareTo("5") == 0 )
        {
            if ( mBgVideoFileName5 != null )
            {
                mBgVideoIndex5++;
                if ( mBgVideoIndex5 >= mBgVideoFileName5.length )
                    mBgVideoIndex5 = 0;
                mBgVideoPosition = mBgVideoPosition5[mBgVideoIndex5];
                mBgVideoID = '5';
                return path + "/backmpeg/" + mBgVideoFileName5[mBgVideoIndex5];
            }
            else
                return path + "/backmpeg/" + "bg.mp4";
        }
        if ( bgname.compareTo("6") == 0 )
        {
            if ( mBgVideoFileName6 != null )
            {
                mBgVideoIndex6++;
                if ( mBgVideoIndex6 >= mBgVideoFileName6.length )
                    mBgVideoIndex6 = 0;
                mBgVideoPosition = mBgVideoPosition6[mBgVideoIndex6];
                mBgVideoID = '6';
                return path + "/backmpeg/" + mBgVideoFileName6[mBgVideoIndex6];
            }
            else
                return path + "/backmpeg/" + "bg.mp4";
        }
        if ( bgname.compareTo("7") == 0 )
        {
            if ( mBgVideoFileName7 != null )
            {
                mBgVideoIndex7++;
                if ( mBgVideoIndex7 >= mBgVideoFileName7.length )
                    mBgVideoIndex7 = 0;
                mBgVideoPosition = mBgVideoPosition7[mBgVideoIndex7];
                mBgVideoID = '7';
                return path + "/backmpeg/" + mBgVideoFileName7[mBgVideoIndex7];
            }
            else
                return path + "/backmpeg/" + "bg.mp4";
        }
        if ( bgname.compareTo("8") == 0 )
        {
            if ( mBgVideoFileName8 != null )
            {
                mBgVideoIndex8++;
                if ( mBgVideoIndex8 >= mBgVideoFileName8.length )
                    mBgVideoIndex8 = 0;
                mBgVideoPosition = mBgVideoPosition8[mBgVideoIndex8];
                mBgVideoID = '8';
                return path + "/backmpeg/" + mBgVideoFileName8[mBgVideoIndex8];
            }
            else
                return path + "/backmpeg/" + "bg.mp4";
        }
        if ( bgname.compareTo("9") == 0 )
        {
            if ( mBgVideoFileName9 != null )
            {
                mBgVideoIndex9++;
                if ( mBgVideoIndex9 >= mBgVideoFileName9.length )
                    mBgVideoIndex9 = 0;
                mBgVideoPosition = mBgVideoPosition9[mBgVideoIndex9];
                mBgVideoID = '9';
                return path + "/backmpeg/" + mBgVideoFileName9[mBgVideoIndex9];
            }
            else
                return path + "/backmpeg/" + "bg.mp4";
        }
        // Unknown name: fall back to the first available group, starting with 2 and ending with 1
        if ( mBgVideoFileName2 != null )
        {
            // Picking from group 2 here moves group 2's rotation forward, the same as a direct
            // request for "2" would.
            mBgVideoIndex2++;
            if ( mBgVideoIndex2 >= mBgVideoFileName2.length )
                mBgVideoIndex2 = 0;
            mBgVideoPosition = mBgVideoPosition2[mBgVideoIndex2];
            mBgVideoID = '2';
            return path + "/backmpeg/" + mBgVideoFileName2[mBgVideoIndex2];
        }
        else if ( mBgVideoFileName3 != null )
        {
            mBgVideoIndex3++;
            if ( mBgVideoIndex3 >= mBgVideoFileName3.length )
                mBgVideoIndex3 = 0;
            mBgVideoPosition = mBgVideoPosition3[mBgVideoIndex3];
            mBgVideoID = '3';
            return path + "/backmpeg/" + mBgVideoFileName3[mBgVideoIndex3];
        }
        else if ( mBgVideoFileName4 != null )
        {
            mBgVideoIndex4++;
            if ( mBgVideoIndex4 >= mBgVideoFileName4.length )
                mBgVideoIndex4 = 0;
            mBgVideoPosition = mBgVideoPosition4[mBgVideoIndex4];
            mBgVideoID = '4';
            return path + "/backmpeg/" + mBgVideoFileName4[mBgVideoIndex4];
        }
        else if ( mBgVideoFileName5 != null )
        {
            mBgVideoIndex5++;
            if ( mBgVideoIndex5 >= mBgVideoFileName5.length )
                mBgVideoIndex5 = 0;
            mBgVideoPosition = mBgVideoPosition5[mBgVideoIndex5];
            mBgVideoID = '5';
            return path + "/backmpeg/" + mBgVideoFileName5[mBgVideoIndex5];
        }
        else if ( mBgVideoFileName6 != null )
        {
            mBgVideoIndex6++;
            if ( mBgVideoIndex6 >= mBgVideoFileName6.length )
                mBgVideoIndex6 = 0;
            mBgVideoPosition = mBgVideoPosition6[mBgVideoIndex6];
            mBgVideoID = '6';
            return path + "/backmpeg/" + mBgVideoFileName6[mBgVideoIndex6];
        }
        else if ( mBgVideoFileName7 != null )
        {
            mBgVideoIndex7++;
            if ( mBgVideoIndex7 >= mBgVideoFileName7.length )
                mBgVideoIndex7 = 0;
            mBgVideoPosition = mBgVideoPosition7[mBgVideoIndex7];
            mBgVideoID = '7';
            return path + "/backmpeg/" + mBgVideoFileName7[mBgVideoIndex7];
        }
        else if ( mBgVideoFileName8 != null )
        {
            mBgVideoIndex8++;
            if ( mBgVideoIndex8 >= mBgVideoFileName8.length )
                mBgVideoIndex8 = 0;
            mBgVideoPosition = mBgVideoPosition8[mBgVideoIndex8];
            mBgVideoID = '8';
            return path + "/backmpeg/" + mBgVideoFileName8[mBgVideoIndex8];
        }
        else if ( mBgVideoFileName9 != null )
        {
            mBgVideoIndex9++;
            if ( mBgVideoIndex9 >= mBgVideoFileName9.length )
                mBgVideoIndex9 = 0;
            mBgVideoPosition = mBgVideoPosition9[mBgVideoIndex9];
            mBgVideoID = '9';
            return path + "/backmpeg/" + mBgVideoFileName9[mBgVideoIndex9];
        }
        else if ( mBgVideoFileName1 != null )
        {
            // Group 1 is tried only after groups 2 to 9 are all null.
            mBgVideoIndex1++;
            if ( mBgVideoIndex1 >= mBgVideoFileName1.length )
                mBgVideoIndex1 = 0;
            mBgVideoPosition = mBgVideoPosition1[mBgVideoIndex1];
            mBgVideoID = '1';
            return path + "/backmpeg/" + mBgVideoFileName1[mBgVideoIndex1];
        }
        else
            return path + "/backmpeg/" + "bg.mp4";
    }

    /**
     * Returns the position set by the last GetBgVideoFilePath call. RecordBgVideoLastPosition does
     * not change this value, so a new position only shows up after the same file is picked again.
     */
    public int GetBgVideoPosition()
    {
        return mBgVideoPosition;
    }

    /**
     * Saves a position for the file made current by the last GetBgVideoFilePath call. A positive
     * value is stored with 10000 added; for example, 45000 is stored as 55000, and that value is
     * what GetBgVideoPosition returns when the file comes round again. A zero or negative value
     * stores 0. By Java int arithmetic, a position above Integer.MAX_VALUE - 10000 wraps to a
     * negative number.
     */
    public void RecordBgVideoLastPosition( int position )
    {
        // mBgVideoID only ever holds '0' to '9' in this class, so every possible value has a case.
        switch (mBgVideoID)
        {
            // No file is current after Release, after the scan, or after a fallback pick, so there
            // is nothing to write and only an error is logged.
            case '0':
                if ( DEBUG_LOGCAT_FLAG ) Log.e(DBG_TAG, "RecordBgVideoLastPosition() Invalid BgVideoID");
                break;

            case '1':
                try
                {
                    if ( position > 0 )
                        mBgVideoPosition1[mBgVideoIndex1] = position + 10000;
                    else
                        mBgVideoPosition1[mBgVideoIndex1] = 0;
                }
                catch (IndexOutOfBoundsException e)
                {
                    // The exception is printed and logged and is not rethrown, so the caller
                    // carries on and the stored position stays unchanged.
                    e.printStackTrace();
                    if ( DEBUG_LOGCAT_FLAG ) Log.e(DBG_TAG, "RecordBgVideoLastPosition IndexOutOfBoundsException! mBgVideoID = " + mBgVideoID );
                }
                break;

            // Cases 2 to 9 match case 1, each writing into its own group's array at that group's
            // current index.
            case '2':
                try
                {
                    if ( position > 0 )
                        mBgVideoPosition2[mBgVideoIndex2] = position + 10000;
                    else
                        mBgVideoPosition2[mBgVideoIndex2] = 0;
                }
                catch (IndexOutOfBoundsException e)
                {
                    e.printStackTrace();
                    if ( DEBUG_LOGCAT_FLAG ) Log.e(DBG_TAG, "RecordBgVideoLastPosition IndexOutOfBoundsException! mBgVideoID = " + mBgVideoID );
                }
                break;

            case '3':
                try
                {
                    if ( position > 0 )
                        mBgVideoPosition3[mBgVideoIndex3] = position + 10000;
                    else
                        mBgVideoPosition3[mBgVideoIndex3] = 0;
                }
                catch (IndexOutOfBoundsException e)
                {
                    e.printStackTrace();
                    if ( DEBUG_LOGCAT_FLAG ) Log.e(DBG_TAG, "RecordBgVideoLastPosition IndexOutOfBoundsException! mBgVideoID = " + mBgVideoID );
                }
                break;

            case '4':
                try
                {
                    if ( position > 0 )
                        mBgVideoPosition4[mBgVideoIndex4] = position + 10000;
                    else
                        mBgVideoPosition4[mBgVideoIndex4] = 0;
                }
                catch (IndexOutOfBoundsException e)
                {
                    e.printStackTrace();
                    if ( DEBUG_LOGCAT_FLAG ) Log.e(DBG_TAG, "RecordBgVideoLastPosition IndexOutOfBoundsException! mBgVideoID = " + mBgVideoID );
                }
                break;

            case '5':
                try
                {
                    if ( position > 0 )
                        mBgVideoPosition5[mBgVideoIndex5] = position + 10000;
                    else
                        mBgVideoPosition5[mBgVideoIndex5] = 0;
                }
                catch (IndexOutOfBoundsException e)
                {
                    e.printStackTrace();
                    if ( DEBUG_LOGCAT_FLAG ) Log.e(DBG_TAG, "RecordBgVideoLastPosition IndexOutOfBoundsException! mBgVideoID = " + mBgVideoID );
                }
                break;

            case '6':
                try
                {
                    if ( position > 0 )
                        mBgVideoPosition6[mBgVideoIndex6] = position + 10000;
                    else
                        mBgVideoPosition6[mBgVideoIndex6] = 0;
                }
                catch (IndexOutOfBoundsException e)
                {
                    e.printStackTrace();
                    if ( DEBUG_LOGCAT_FLAG ) Log.e(DBG_TAG, "RecordBgVideoLastPosition IndexOutOfBoundsException! mBgVideoID = " + mBgVideoID );
                }
                break;

            case '7':
                try
                {
                    if ( position > 0 )
                        mBgVideoPosition7[mBgVideoIndex7] = position + 10000;
                    else
                        mBgVideoPosition7[mBgVideoIndex7] = 0;
                }
                catch (IndexOutOfBoundsException e)
                {
                    e.printStackTrace();
                    if ( DEBUG_LOGCAT_FLAG ) Log.e(DBG_TAG, "RecordBgVideoLastPosition IndexOutOfBoundsException! mBgVideoID = " + mBgVideoID );
                }
                break;

            case '8':
                try
                {
                    if ( position > 0 )
                        mBgVideoPosition8[mBgVideoIndex8] = position + 10000;
                    else
                        mBgVideoPosition8[mBgVideoIndex8] = 0;
                }
                catch (IndexOutOfBoundsException e)
                {
                    e.printStackTrace();
                    if ( DEBUG_LOGCAT_FLAG ) Log.e(DBG_TAG, "RecordBgVideoLastPosition IndexOutOfBoundsException! mBgVideoID = " + mBgVideoID );
                }
                break;

            case '9':
                try
                {
                    if ( position > 0 )
                        mBgVideoPosition9[mBgVideoIndex9] = position + 10000;
                    else
                        mBgVideoPosition9[mBgVideoIndex9] = 0;
                }
                catch (IndexOutOfBoundsException e)
                {
                    e.printStackTrace();
                    if ( DEBUG_LOGCAT_FLAG ) Log.e(DBG_TAG, "RecordBgVideoLastPosition IndexOutOfBoundsException! mBgVideoID = " + mBgVideoID );
                }
                break;
        }
    }

}

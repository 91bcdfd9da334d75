/*
 * Holds four text fields of a member record and saves the whole object to disk with Java
 * serialization. A new instance starts with every field set to an empty string through Clear.
 * WriteFile serializes this instance to a path the caller gives. The static ReadFile rebuilds an
 * instance from such a file, which works only while serialVersionUID stays the same. Neither
 * method throws: WriteFile returns false on failure, and ReadFile returns null.
 */
package com.Pelrotix.Pelrotix.member;

import com.Pelrotix.Pelrotix.LOGCAT;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/*****************************************************************
 * 概要 : モデラー情報クラス
 * 詳細 : モデラーが管理する情報のクラス
 *
 ******************************************************************/
public class VenderMemberInfo implements Serializable
{
    /**
     * Fixed version id. A file written under a different value fails to deserialize, and ReadFile
     * then returns null.
     */
    private static final long serialVersionUID = 1L;
    private static final String CLASS_NAME = "VenderMemberInfo";
    private static final boolean LOGCAT_FLAG = true;

    /**
     * Neither method here reads this name; both take the full path from the caller.
     */
    public static final String FiILE_NAME = "UI.dat";

    /**
     * These four public fields are the state that gets serialized; the static constants are not
     * written.
     */
    public String Account;
    public String Name;
    public String Mail;
    public String Phone;

    /*************************************************************
     * 関数 :
     * 
     * 概要 : VenderMemberInfoクラスのコンストラクタ
     *
     *************************************************************/
    public VenderMemberInfo()
    {
        // Starting through Clear means a fresh record holds empty strings rather than null.
        Clear();
    }
    
    /**
     * Sets all four fields back to empty strings, so the same instance can be reused for a new
     * record.
     */
    public void Clear()
    {
        Account = "";
        Name = "";
        Mail = "";
        Phone = "";
    }

    /*************************************************************
     * 関数 : WriteFile()
     * 
     * 概要 : 情報ファイルの書き込み
     *
     *************************************************************/
    public boolean WriteFile(String filepath)
    {
        boolean result;
        ObjectOutputStream oos = null;
        FileOutputStream fos = null;
        try {
            // Creates the file at filepath, or truncates it if it exists. If this throws, both
            // streams stay null and the finally block closes nothing.
            fos = new FileOutputStream(filepath);
            oos = new ObjectOutputStream(fos);
            // Writes this object and the String objects its fields refer to.
            oos.writeObject(this);
            
            result = true;
        }
        catch (Exception e) {
            // Any failure, whether opening, serializing or writing, is logged, and false is
            // returned instead of the exception being rethrown.
            result = false;
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "WriteFile", "Exception. " + filepath);
        }
        finally {
            // Closing the ObjectOutputStream also closes the FileOutputStream under it; closing an
            // already closed FileOutputStream again has no effect.
            if (oos != null) {
                try {
                    oos.close();
                }
                catch (IOException ioe) {
                    ioe.printStackTrace();
                    LOGCAT.ERR(CLASS_NAME, "WriteFile", "ObjectOutputStream.close() IOException.");
                }
            }
            // fos is closed on its own so the file is released even when the ObjectOutputStream
            // constructor failed after the file was opened.
            if (fos != null) {
                try {
                    fos.close();
                }
                catch (IOException ioe) {
                    ioe.printStackTrace();
                    LOGCAT.ERR(CLASS_NAME, "WriteFile", "FileOutputStream.close() IOException.");
                }
            }
        }

        LOGCAT.DBG(LOGCAT_FLAG, CLASS_NAME, "WriteFile", "Result:" + result + " , " + filepath);
        return result;
    }

    /*************************************************************
     * 関数 : ReadFile()
     * 
     * 概要 : 情報ファイルの読み込み
     *
     *************************************************************/
    public static VenderMemberInfo ReadFile(String filepath)
    {
        // Stays null unless readObject and the cast both succeed, so null covers both a missing
        // file and any read failure.
        VenderMemberInfo instance = null;
        ObjectInputStream ois = null;
        FileInputStream fis = null;

        try {
            File input_file = new File(filepath);
            // A missing file is not treated as an error: null is returned without logging. The
            // finally block still runs, but both streams are null.
            if (!input_file.exists()) {
                return instance;
            }

            fis = new FileInputStream(input_file);
            ois = new ObjectInputStream(fis);
            // If the file holds some other type, the cast throws ClassCastException; it is caught
            // below and instance stays null.
            instance = (VenderMemberInfo)ois.readObject();
        }
        catch (Exception e) {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "ReadFile", "Exception. " + filepath);
        }
        finally {
            if (ois != null) {
                try {
                    ois.close();
                }
                catch (IOException ioe) {
                    ioe.printStackTrace();
                    LOGCAT.ERR(CLASS_NAME, "ReadFile", "ObjectInputStream.close() IOException.");
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                }
                catch (IOException ioe) {
                    ioe.printStackTrace();
                    LOGCAT.ERR(CLASS_NAME, "ReadFile", "FileInputStream.close() IOException.");
                }
            }
        }

        return instance;
    }
}

/*
 * Copies files bundled in the app's assets to device storage and lists asset folders.
 * CopyAllFileTo asks ListDir for the plain files of one asset folder and copies them one by one
 * with CopyFileTo. It stops at the first copy that does not return 0. Results are int codes, 0 for
 * success and negative values for failures, and ListDir returns null when the asset listing itself
 * fails.
 */
package com.Pelrotix.Pelrotix.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.Pelrotix.Pelrotix.LOGCAT;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class AssetsUtils
{
    private static final String CLASS_NAME = AssetsUtils.class.getSimpleName();
    private static final boolean LOGCAT_FLAG = false;

    /**
     * Bit flags for ListDir's filter; pass LIST_FILES | LIST_DIR, that is 3, to get both kinds.
     */
    public static final int LIST_FILES = 0x1;
    public static final int LIST_DIR  = 0x2;


    /**
     * 어셋 파일하나 복사(자바 전송 함수)
     * @param context   : Context 객체
     * @param fromPath  : 원본 파일 경로 (어셈 자원 경로)
     * @param toPath    : 복사할 파일 경로 (실제 디바이스 경로)
     * @return -9006 : open stream error, -9005 : SecurityException
     *         -9007 : NullPointerException
     *         정상이면 0
     */
    public static int CopyFileTo(Context context, String fromPath, String toPath)
    {
        // The starting -9006 is what gets returned when an IOException is caught, since that
        // handler leaves ret unchanged.
        int ret = -9006; // 임시로 -9006 설정
        AssetManager assetManager = context.getAssets();
        InputStream inputStream = null;
        FileOutputStream fos = null;

        try
        {
            inputStream = assetManager.open(fromPath); // 원본 파일 경로 열기 (어셈 자원 경로)

            if (inputStream != null)
            {
                File file = new File(toPath);         // 복사할 파일 경로 (실제 디바이스 경로)
                fos = new FileOutputStream(file);     // 아웃풋 스트림 생성

                // Copies in 4 KB chunks; read returns -1 at end of stream, and only bytesRead
                // bytes of each chunk are written, so a short last read of e.g. 100 bytes writes
                // just those.
                final byte[] buffer = new byte[1024 * 4]; // 버퍼 만들기
                int bytesRead;

                while ((bytesRead = inputStream.read(buffer)) != -1) // 스트림으로 부터 읽어?서 파일스트림에 write
                {
                    fos.write(buffer, 0, bytesRead);
                }

                fos.flush();    // 아웃풋 스트림 flushing
                // Set only after every byte was written and flushed.
                ret = 0;        // 정상(성공)
            }
            else
            {
                ret = -1000;
            }
        }
        catch (SecurityException se)
        {
            se.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "CopyFileTo", "SecurityException.");
            ret = -9005;
        }
        catch (NullPointerException npe)
        {
            npe.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "CopyFileTo", "NullPointerException.");
            ret = -9007;
        }
        catch (IOException io)
        {
            io.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "CopyFileTo", "IOException.");
        }
        finally
        {
            // Both streams are closed whatever happened; a failure closing either one sets the
            // result to -9006, even after a copy that had reached 0.
            if (inputStream != null)
            {
                try {
                    inputStream.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    LOGCAT.ERR(CLASS_NAME, "CopyFileTo", "InputStream.close() IOException.");
                    ret = -9006;
                }
            }

            if (fos != null)
            {
                try {
                    fos.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    LOGCAT.ERR(CLASS_NAME, "CopyFileTo", "FileOutputStream.close() IOException.");
                    ret = -9006;
                }
            }
        }

        LOGCAT.DBG(LOGCAT_FLAG, CLASS_NAME, "CopyFileTo", "Result:" + ret + " , CopyFileTo:" + toPath);
        return ret;
    }


    /**
     * Lists the entries of one asset folder and keeps those the filter bits allow. An empty folder
     * or missing path gives an empty list, while an IOException gives null.
     */
    public static ArrayList<String> ListDir(Context context, String dirPath, int filter)
    {
        ArrayList<String> ret = new ArrayList<>();
        AssetManager am = context.getAssets();

        try
        {
            String[] strs = am.list(dirPath);
            if(strs != null)
            {
                if(strs.length > 0)
                {
                    for(String item : strs)
                    {
                        // Names with no dot count as folders and names with a dot as files, e.g.
                        // "fonts" is a folder and "logo.png" a file, so a folder whose name has a
                        // dot is listed as a file.
                        if (item.lastIndexOf('.') < 0)
                        {
                            LOGCAT.DBG(LOGCAT_FLAG, CLASS_NAME, "ListDir", "'" + dirPath + "' Dir:" + item);
                            if((filter & LIST_DIR) == LIST_DIR) ret.add(item);
                        }
                        else
                        {
                            LOGCAT.DBG(LOGCAT_FLAG, CLASS_NAME, "ListDir", "'" + dirPath + "' File:" + item);
                            if((filter & LIST_FILES) == LIST_FILES) ret.add(item);
                        }
                    }
                }
                else
                {
                    LOGCAT.ERR(CLASS_NAME, "ListDir", "'" + dirPath + "' Not found directory or file.");
                }
            }
            else
            {
                LOGCAT.ERR(CLASS_NAME, "ListDir", "Context.getAssets().list('" + dirPath + "') return null.");
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "ListDir", "Context.getAssets().list('" + dirPath + "') IOException.");
            ret = null;
        }

        return ret;
    }

    /**
     * Copies only the files at the top of the asset folder, not subfolders, into the target folder
     * under the same names. Returns 0 when all copies succeed, the failing copy's code at the
     * first error, -4001 when the folder holds no files, and -9006 when listing failed.
     */
    public static int CopyAllFileTo (final Context context, final String from, final String to)
    {
        int ret = 0;
        ArrayList<String> list = null;

        list = ListDir(context, from, LIST_FILES);
        if(list != null)
        {
            int size = list.size();
            if(size > 0)
            {
                for (int i = 0; i < size; i++)
                {
                    String filename = list.get(i);
                    // Paths are joined with the platform separator, e.g. "db" and "a.sqlite" give
                    // "db/a.sqlite".
                    String fromPath = from + File.separator + filename;
                    String toPath = to + File.separator + filename;
                    ret = CopyFileTo(context, fromPath, toPath);
                    if (ret != 0)
                    {
                        LOGCAT.ERR(CLASS_NAME, "CopyAllFileTo", "(ErrCode:" + ret + ") " + fromPath + " to " + toPath);
                        break;
                    }
                }
            }
            else
            {
                LOGCAT.ERR(CLASS_NAME, "CopyAllFileTo", "'" + from + "' Not found file.");
                ret = -4001;
            }
        }
        else
        {
            ret = -9006;
        }

        return ret;
    }
}

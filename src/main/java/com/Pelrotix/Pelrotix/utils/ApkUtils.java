/*
 * Reads version data from APK files on storage and checks whether a package is installed, both
 * through the PackageManager. GetVersionInfo checks the path and parses the archive. It then wraps
 * the version name, the code from GetVersionCode and the path in an ApkVersionInfo, turning every
 * failure into a logged null. IsAppExit checks its arguments and asks GetPackageInfo for the
 * installed package, treating a found entry as installed.
 */
package com.Pelrotix.Pelrotix.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.Pelrotix.Pelrotix.LOGCAT;
import com.Pelrotix.Pelrotix.manage.ApkVersionInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ApkUtils
{
    private final static boolean DBG_FLAG = true;
    private final static String CLASS_NAME = ApkUtils.class.getSimpleName();

    /**
     * GetPackageInfoOfAPK
     * 1. 패키지명 가져오기
     * 2. 버전명 가져오기
     * 3. 버전 코드 가져오기
     * @param path : APK 절대경로
     * @return -> null 또는 PackageInfo
     * @throws IllegalArgumentException
     * @throws FileNotFoundException
     * @throws IOException
     */
    private static PackageInfo GetPackageInfoOfAPK (Context context, String path)
            throws IllegalArgumentException, FileNotFoundException, IOException
    {
        // Checks run in this order: empty path, missing file, unreadable file, so the caller can
        // tell the cases apart by exception type.
        if((path == null) || (path.isEmpty())) throw new IllegalArgumentException("ApkUtilsGetPackageInfoOfAPK(): invalid argument.");

        File file = new File(path);
        if (file.exists() == false) throw new FileNotFoundException("ApkUtilsGetPackageInfoOfAPK(): APK file not exist. " + path);
        if (file.canRead() == false) throw new IOException("ApkUtilsGetPackageInfoOfAPK(): APK file can not read. " + path);

        // The archive is parsed without being installed; a file that is not a valid package gives
        // null rather than an exception.
        PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
        return packageInfo;
    }

    /**
     * API28 LongVersionCode 값 추출
     * @param info Package Info
     * @return long value of VersionCode
     */
    public static long GetVersionCode(PackageInfo info)
    {
        long vc = 0;

        // From API 28 the long code is read, which also holds the major version in its upper 32
        // bits; older versions only have the int field.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P)
        {
            vc = info.getLongVersionCode();
        }
        else
        {
            vc = info.versionCode;
        }

        return vc;
    }

    /**
     * APK 패키지 정보 얻기
     * @param path APK 절대경로
     * @return ApkVersionInfo data or null
     */
    public static ApkVersionInfo GetVersionInfo(Context context, String path)
    {
        ApkVersionInfo ret = null;
        PackageInfo packageInfo = null;

        try
        {
            packageInfo = GetPackageInfoOfAPK(context, path);
            // A null here means the file exists and is readable but could not be parsed.
            if (packageInfo != null)
            {
                ret = new ApkVersionInfo();
                ret.VersionName = packageInfo.versionName;
                ret.VersionCode = GetVersionCode(packageInfo);
                ret.Path = path;
            }
            else
            {
                LOGCAT.ERR(CLASS_NAME, "GetVersionInfo", "Package could not be parsed. " + path);
            }
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();  LOGCAT.ERR(CLASS_NAME, "GetVersionInfo", "IllegalArgumentException.");
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();  LOGCAT.ERR(CLASS_NAME, "GetVersionInfo", "FileNotFoundException <FilePath:" + path + ">");
        }
        catch (IOException e)
        {
            e.printStackTrace();  LOGCAT.ERR(CLASS_NAME, "GetVersionInfo", "IOException <FilePath:" + path + ">");
        }

        // Null on any failure, so callers must check before using the fields.
        return ret;
    }


    private static PackageInfo GetPackageInfo(Context context, String packageName)
    {
        PackageInfo packageInfo = null;
        PackageManager packageManager = context.getPackageManager();

        try
        {
            // Flags 0 ask only for the basic package record; a package that is not installed
            // throws NameNotFoundException, which becomes null below.
            packageInfo = packageManager.getPackageInfo(packageName, 0 );
            LOGCAT.DBG(DBG_FLAG, CLASS_NAME,"GetPackageInfo", "PackageName:'" + packageInfo.packageName + "' ,VersionName:'" + packageInfo.versionName + "' ,VersionCode:" + GetVersionCode(packageInfo));
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();

            packageInfo = null;
            LOGCAT.ERR(DBG_FLAG, CLASS_NAME, "GetPackageInfo", "PackageManager.NameNotFoundException.");
        }

        return packageInfo;
    }

    public static boolean IsAppExit(Context context, String packageName)
    {
        boolean result = false;

        // Returns false for a null context or a blank name such as "  ", after logging, without
        // asking the PackageManager.
        if(context == null)
        {
            LOGCAT.ERR(CLASS_NAME, "IsAppExit", "Invalid Argument<1th>.");
        }
        else if ((packageName == null) || (packageName.trim().isEmpty()))
        {
            LOGCAT.ERR(CLASS_NAME, "IsAppExit", "Invalid Argument<2th>.");
        }
        else
        {
            result = (GetPackageInfo(context, packageName) != null);
        }

        return result;
    }


}

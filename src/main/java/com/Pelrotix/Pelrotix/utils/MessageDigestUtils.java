/*
 * Computes the MD5 checksum of a file as a 32-character lowercase hex string. Both public GetMD5
 * overloads lead into calculateMD5, which checks the argument, streams the file through a
 * MessageDigest and, after logging, returns null on any failure.
 */
package com.Pelrotix.Pelrotix.utils;

import com.Pelrotix.Pelrotix.LOGCAT;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MessageDigestUtils {

    private static final String CLASS_NAME = "MessageDigestUtils";
    private static final boolean DBG_FLAG = true;

    public static final String MD5_OF_NON_EXISTENT_FILE = "File not exist";

    /**
     * Reads the file in 8192-byte chunks, so memory use does not grow with file size. Null,
     * missing paths and directories are rejected before the file is opened.
     */
    private static String calculateMD5(File srcFile)
    {
        String retString = null;

        if (srcFile == null)
        {
            LOGCAT.ERR(CLASS_NAME, "calculateMD5", "Invalid argument <null pointer>");
            return null;
        }

        if (!srcFile.exists())
        {
            LOGCAT.ERR(CLASS_NAME, "calculateMD5", "Invalid argument , file not exist <"+srcFile.getAbsolutePath()+">");
            return null;
        }

        if(!srcFile.isFile())
        {
            LOGCAT.ERR(CLASS_NAME, "calculateMD5", "Invalid argument , not file <"+srcFile.getAbsolutePath()+">");
            return null;
        }

        MessageDigest digest;

        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "calculateMD5", "MessageDigest.getInstance(\"MD5\") NoSuchAlgorithmException");
            return null;
        }

        InputStream is;

        try {
            is = new FileInputStream(srcFile);
        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "calculateMD5", "FileNotFoundException <"+srcFile.getAbsolutePath()+">");
            return null;
        }

        byte[] buffer = new byte[8192];
        int read;

        try {
            // read returns -1 at end of file, and the loop stops on any count that is not
            // positive.
            while ((read = is.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }

            byte[] md5sum = digest.digest();
            // Signum 1 makes the digest bytes read as an unsigned value, so a digest whose first
            // bit is set does not print with a minus sign.
            BigInteger bigInt = new BigInteger(1, md5sum);
            // toString(16) drops leading zeros. A digest starting with byte 0x0a gives 31 hex
            // digits, and the padding below restores the 32nd as a leading '0'.
            String output = bigInt.toString(16);
            // Fill to 32 chars
            output = String.format("%32s", output).replace(' ', '0');
            retString = output;
        } catch (IOException e)
        {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "calculateMD5", "IOException <"+srcFile.getAbsolutePath()+">");
            return null;

        } finally {
            // A return in finally replaces any earlier result, so a failed close yields null even
            // after the digest was computed.
            try {
                is.close();
            } catch (IOException e)
            {
                e.printStackTrace();
                LOGCAT.ERR(CLASS_NAME, "calculateMD5", "InputStream.close() IOException");
                return null;
            }
        }

        return retString;
    }

    public static String GetMD5(File srcFile)
    {
        return MessageDigestUtils.calculateMD5(srcFile);
    }

    public static String GetMD5(String filePath)
    {
        // The path is wrapped without any checks, and calculateMD5 does all validation.
        File tmpFile = new File(filePath);
        return MessageDigestUtils.calculateMD5(tmpFile);
    }

}

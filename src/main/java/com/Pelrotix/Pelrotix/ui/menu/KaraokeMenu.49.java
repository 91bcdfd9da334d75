package com.Pelrotix.Pelrotix.ui.menu;
import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.player.NetworkClass;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class KaraokeMenu
        extends SurfaceView
        implements SurfaceHolder.Callback, Runnable {
    private Context mContext;
    private NetworkClass mNetworkFunction = null;
    private String mVenderOnlineSongManagePassword;
    private String mVenderOnlineDatabaseURL;
    private String mUserPassword = "0000";
    private boolean mPowerOnLockSongFlag = true;

    private boolean LoadVenderOnlineSongData() {
        String dataFilename, dataFilepath;
        dataFilepath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/";
        dataFilepath += mContext.getString(R.string.download_sd_path);
        dataFilename = dataFilepath + "/" + mContext.getString(R.string.vender_online_song_manage_data_filename);

        File fp = new File(dataFilename);
        if (!fp.exists()) {
            mVenderOnlineSongManagePassword = mContext.getString(R.string.vender_online_song_manage_default_password);
            mVenderOnlineDatabaseURL = null;
            Log.v("PELROTIX", "LoadVenderOnlineSongData(): File Not Exist!");                          //+++++diag port
            return false;
        }
        FileInputStream dataFile;
        byte[] dataBuffer = new byte[1024];
        int readSize;
        try {
            dataFile = new FileInputStream(fp);
            readSize = dataFile.read(dataBuffer, 0, dataBuffer.length);
            dataFile.close();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("PELROTIX", "LoadVenderOnlineSongData() IOException.");                              //+++++diag port
            mVenderOnlineSongManagePassword = mContext.getString(R.string.vender_online_song_manage_default_password);
            mVenderOnlineDatabaseURL = null;
            return false;
        }
        boolean validPassword = true;
        if ((dataBuffer.length != readSize) ||
                (dataBuffer[0] != 'K') || (dataBuffer[1] != 'V') || (dataBuffer[2] != 'O') || (dataBuffer[3] != 'S') ||
                (dataBuffer[4] != 'M') || (dataBuffer[5] != 'D') || (dataBuffer[6] != 1))   //file size or header tag invalid
        {
            mVenderOnlineSongManagePassword = mContext.getString(R.string.vender_online_song_manage_default_password);
            mVenderOnlineDatabaseURL = null;
            Log.e("PELROTIX", "LoadVenderOnlineSongData(): Invalid File Tag.");                        //+++++diag port
            return false;
        }
        char[] ownerPassword = new char[4];     //string size 4
        for (int i = 0; i < ownerPassword.length; i++) {
            ownerPassword[i] = (char)dataBuffer[i + 16];          //password start at position 16
            if ((ownerPassword[i] < '0') || (ownerPassword[i] > '9')) {
                validPassword = false;
                break;
            }
        }
        if (validPassword) {
            mVenderOnlineSongManagePassword = String.valueOf(ownerPassword);
        } else {
            mVenderOnlineSongManagePassword = mContext.getString(R.string.vender_online_song_manage_default_password);
            Log.e("PELROTIX", "LoadVenderOnlineSongData(): Invalid Password.");                              //+++++diag port
        }
        //Load database server URL
        int validURLLength = 0, validURLContent = 1;
        for (int i = 0; i < 256; i++) {
            if (dataBuffer[i + 32] == 0)           //end of string, length is (index of zero)
                break;
            if ((dataBuffer[i + 32] < 0x20) || (dataBuffer[i + 32] > 0x7E))  //contain char out of ascii code range
            {
                validURLContent = 0;
                break;
            }
            validURLLength++;
        }
        if ((validURLLength == 0) || (validURLContent == 0)) {
            mVenderOnlineDatabaseURL = null;
            Log.e("PELROTIX", "LoadVenderOnlineSongData(): Invalid URL.");
            return true;
        }
        char[] urlAddress = new char[validURLLength];
        for (int i = 0; i < urlAddress.length; i++) {
            if (dataBuffer[i + 32] == 0)           //end of string
                break;
            urlAddress[i] = (char)dataBuffer[i + 32];          //URL start at position 32
        }
        mVenderOnlineDatabaseURL = String.valueOf(urlAddress);
        if (!mNetworkFunction.IsValidURL(mVenderOnlineDatabaseURL))
        {
            Log.e("PELROTIX", "LoadVenderOnlineSongData(): Invalid URL." + mVenderOnlineDatabaseURL);
            mVenderOnlineDatabaseURL = null;
            return false;
        }
        return true;
    }                                  //LoadVenderOnlineSongData()

    private boolean SaveVenderOnlineSongData() {
        byte[] dataBuffer = new byte[1024];
        for (int i = 0; i < 1024; i++) {
            dataBuffer[i] = 0;                          //fill zero
        }
        dataBuffer[0] = 'K';
        dataBuffer[1] = 'V';
        dataBuffer[2] = 'O';
        dataBuffer[3] = 'S';
        dataBuffer[4] = 'M';
        dataBuffer[5] = 'D';
        dataBuffer[6] = 1;                          //version
        if (mVenderOnlineSongManagePassword != null) {
            byte[] psw = mVenderOnlineSongManagePassword.getBytes();
            for (int i = 0; i < psw.length; i++) {
                dataBuffer[i + 16] = psw[i];
            }
        }
        if (mVenderOnlineDatabaseURL != null) {
            byte[] url = mVenderOnlineDatabaseURL.getBytes();
            for (int i = 0; i < url.length; i++) {
                dataBuffer[i + 32] = url[i];
            }
        }
        String dataFilename, dataFilepath;
        dataFilepath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/";
        dataFilepath += mContext.getString(R.string.download_sd_path);
        dataFilename = dataFilepath + "/" + mContext.getString(R.string.vender_online_song_manage_data_filename);

        File fp;
        FileOutputStream dataFile = null;
        try {
            fp = new File(dataFilename);
            dataFile = new FileOutputStream(fp);
            dataFile.write(dataBuffer);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("PELROTIX", "SaveVenderOnlineSongData() Exception.");                                //+++++diag port
        } finally {
            if (dataFile != null) {
                try {
                    dataFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e("PELROTIX", "SaveVenderOnlineSongData() IOException.");                      //+++++diag port
                }
            }
        }
        return true;
    }                                  //SaveVenderOnlineSongData()

    private boolean SaveUserManageData() {
        String dataFilename, dataFilepath;
        dataFilepath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/";
        dataFilepath += mContext.getString(R.string.download_sd_path);
        dataFilename = dataFilepath + "/user_manage_data.dat";

        File fp;
        FileOutputStream dataFile = null;
        String ownerPassword = mUserPassword;

        boolean userLockSongManage = mPowerOnLockSongFlag;

        try {
            byte[] dataBuffer = new byte[512];      //file size always 512 bytes
            for (int i = 0; i < 512; i++) {
                dataBuffer[i] = 0;
            }

            dataBuffer[0] = 'K';
            dataBuffer[1] = 'U';
            dataBuffer[2] = 'M';
            dataBuffer[3] = 'D';
            dataBuffer[4] = 1;

            if (userLockSongManage) {                 //5
                dataBuffer[5] = 'L';
            } else {
                dataBuffer[5] = 'O';
            }

            //owner password
            char[] psw = ownerPassword.toCharArray();     //string(self-password) -> char array
            for (int i = 0; i < psw.length; i++)           //char array -> byte array(data buffer)
            {
                dataBuffer[i + 6] = (byte) psw[i];            //1 char must be in 1 bytes
            }

            fp = new File(dataFilename);
            dataFile = new FileOutputStream(fp);
            dataFile.write(dataBuffer);                           //dataBuffer.Length: 512
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("PELROTIX", "SaveUserManageData() Exception. " + dataFilename);                     //+++++diag port
        } finally {
            if (dataFile != null) {
                try {
                    dataFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e("PELROTIX", "SaveUserManageData() IOException. " + dataFilename);           //+++++diag port
                }
            }
        }
        return false;                                        //exception error
    }                                  //SaveUserManageData
}

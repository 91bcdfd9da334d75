/*
 * Manages user-imported karaoke songs from a SurfaceView menu: a reusable dialog collects a song
 * number, name and singer to add or edit an entry, and a second dialog confirms deletion. An
 * import copies the MV, MPD and MPC files on a background thread, one after the other. It then
 * records the song in mUserSong, refreshes the manage menu, inserts it into mDataBase and deletes
 * the local cache DB file. Edits and deletes end with the same refresh, database update and cache
 * deletion. The volatile flags mbfIsFileCopy, mbfDisplayProgressbar and mbReflashSurfaceView, with
 * the progress fields, are written by the worker threads so the drawing side can show copy
 * progress and redraw when asked.
 */
package com.Pelrotix.Pelrotix.ui.menu;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.database.SongRecord;
import com.Pelrotix.Pelrotix.storage.PelrotixDirAndFile;
import com.Pelrotix.Pelrotix.storage.StorageDevInfo;
import com.Pelrotix.Pelrotix.ui.db.Database;
import com.Pelrotix.Pelrotix.utils.FileUtils;

import java.io.File;

public class KaraokeMenu extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    private Context mContext;
    /**
     * The record being built by an import: filled on the calling thread, then changed and finally
     * stored by the copy thread, which rewrites its MV, MPD and MPC fields from source paths to
     * destination names.
     */
    private UserImportSongRecord mUserImportSongNode;
    /**
     * Set to true at every exit of an import thread, success or failure, to ask for a redraw;
     * volatile because it is written from a background thread.
     */
    private volatile boolean mbReflashSurfaceView;
    /**
     * Cleared to null at every import exit after a copy attempt, so no file reference outlives the
     * import.
     */
    private File mfileSourceFile;
    private File mfileDestinationFile;

    /**
     * Created the first time it is needed and reused after that; hide() keeps the instance, so
     * every entry rebinds its OK and Cancel listeners and resets its fields.
     */
    private Dialog mdialogNewAndEditOfUserSong = null;
    private Dialog mdialogDeleteOfUserSong     = null;

    //---Database handler
    public Database         mDataBase      = null;
    /**
     * In-memory user-song store that supplies free song numbers, file paths and destination names,
     * and applies inserts, edits and deletes before they are mirrored into mDataBase.
     */
    public UserSongClass    mUserSong      = null;
    /**
     * Its GetPath() is the root used to build every user-song folder and destination path, and to
     * move or delete user-song files.
     */
    private StorageDevInfo mStorageDeviceHD1 = null;

    //---Progress bar state of the file copy
    private volatile boolean  mbfIsFileCopy;
    private String   mProgressbarMessage;
    private boolean  mbfDisplayProgressbar;
    /**
     * Set to 0 when the copy thread starts and to 100 only after all three copies succeed.
     */
    private int      mProgressbarPercentage;

    /**
     * Its Record array and CousorIndex pick the song the dialog buttons act on; they are read when
     * OK is pressed, not when the dialog opens.
     */
    private KaraokeMenuInfo mudfUserSongManageMenu;

    /**
     * Imports a song whose record comes from the "E" source. The file paths are resolved and the
     * record is built synchronously. The three file copies and the store, menu and database
     * updates then run on a new thread, so the method returns before any file is copied.
     */
    private void ImportUserRecordSongFromTLKG(SongRecord SR, final String NewSongNo, String NewSongName, String NewSinger) {
        UserSongClass.UserSongFilePathData FilePathData;
        // Looks up the MV, MPC and MPD source paths by the record's SourceID and FileName; a null
        // result ends the import before any state or flag is touched.
        FilePathData = mUserSong.QueryFilePathOfUserSongFileTypeA(SR.SourceID, SR.FileName);
        if (FilePathData == null) {
            ErrorMessage("新增自錄歌曲失敗,找不到歌曲檔案資料", 5000L);
            return;
        }
        DisplayMessage("新增自錄歌曲: " + NewSongName + " " + NewSinger, 5000L);
        // A fresh node replaces any earlier one. SourceID is fixed to "u", and Remark keeps the
        // original FileName while the three file fields are later renamed.
        mUserImportSongNode = new UserImportSongRecord();
        mUserImportSongNode.No = NewSongNo;
        mUserImportSongNode.SongName = NewSongName;
        mUserImportSongNode.Singer = NewSinger;
        mUserImportSongNode.MV = FilePathData.MV;
        mUserImportSongNode.MPC = FilePathData.MPC;
        mUserImportSongNode.MPD = FilePathData.MPD;
        mUserImportSongNode.Vocal = SR.Vocal;
        mUserImportSongNode.GuideSingChannel = SR.GuideSingChannel;
        mUserImportSongNode.SourceID = "u";
        mUserImportSongNode.FileType = SR.FileType;
        mUserImportSongNode.Remark = SR.FileName;
        // Set before the thread starts, so the message is ready once mbfDisplayProgressbar turns
        // on.
        mProgressbarMessage = "匯入歌曲檔案: " + SR.SongName + " " + SR.Singer;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String SourceUserSongFileName;
                String DestinationUserSongFileName;
                String SourceUserSongFilePath;
                // --------新增 MV 檔案--------
                mbfIsFileCopy = true;
                mbfDisplayProgressbar = true;
                mProgressbarPercentage = 0;
                SourceUserSongFileName = mUserImportSongNode.MV;
                // The destination name is derived from the new song number and the source name. A
                // null name means the location is wrong: the import stops with only the flags
                // reset, since no copy has run yet.
                DestinationUserSongFileName = mUserSong.GetUserImportSongFileName(mUserImportSongNode.No, SourceUserSongFileName);
                if (DestinationUserSongFileName == null) {
                    ErrorMessage("新增自錄歌曲失敗,影像檔案位置錯誤.", 5000L);
                    mbfDisplayProgressbar = false;
                    mbfIsFileCopy = false;
                    mbReflashSurfaceView = true;
                    return;
                }
                // The node keeps only the bare destination name, and the full target path is
                // rebuilt from the device path and the MV directory. For example, a returned name
                // N is copied to the MV directory followed by "/N".
                mUserImportSongNode.MV = DestinationUserSongFileName;
                SourceUserSongFilePath = SourceUserSongFileName;
                DestinationUserSongFileName = mUserSong.GetUserImportMVfileDirectory(mStorageDeviceHD1.GetPath()) + "/" + mUserImportSongNode.MV;
                // The third argument is 40 here and 30 for each of the other two copies, which add
                // up to the 100 set after the last copy. A failed copy ends the thread before the
                // record is stored anywhere.
                if (CopyUserImportSongFile(SourceUserSongFilePath, DestinationUserSongFileName, 40) == false) {
                    DisplayMessage("影像檔案匯入失敗: " + mUserImportSongNode.No + " , " + mUserImportSongNode.SongName + " " + mUserImportSongNode.Singer, 5000L);
                    mbfDisplayProgressbar = false;
                    mbfIsFileCopy = false;
                    mfileSourceFile = null;
                    mfileDestinationFile = null;
                    mbReflashSurfaceView = true;
                    return;
                }
                // --------新增 MPD 檔案--------
                SourceUserSongFileName = mUserImportSongNode.MPD;
                // Same steps as the MV file, but for MPD: derive the name, store it in the node,
                // then copy it into the MPD directory.
                DestinationUserSongFileName = mUserSong.GetUserImportSongFileName(mUserImportSongNode.No, SourceUserSongFileName);
                if (DestinationUserSongFileName == null) {
                    ErrorMessage("新增自錄歌曲失敗,人聲檔案位置錯誤.", 5000L);
                    mbfDisplayProgressbar = false;
                    mbfIsFileCopy = false;
                    mbReflashSurfaceView = true;
                    return;
                }
                mUserImportSongNode.MPD = DestinationUserSongFileName;
                SourceUserSongFilePath = SourceUserSongFileName;
                DestinationUserSongFileName = mUserSong.GetUserImportMPDfileDirectory(mStorageDeviceHD1.GetPath()) + "/" + mUserImportSongNode.MPD;
                if (CopyUserImportSongFile(SourceUserSongFilePath, DestinationUserSongFileName, 30) == false) {
                    DisplayMessage("人聲檔案匯入失敗: " + mUserImportSongNode.No + " , " + mUserImportSongNode.SongName + " " + mUserImportSongNode.Singer, 5000L);
                    mbfDisplayProgressbar = false;
                    mbfIsFileCopy = false;
                    mfileSourceFile = null;
                    mfileDestinationFile = null;
                    mbReflashSurfaceView = true;
                    return;
                }
                // --------新增 MPC 檔案--------
                SourceUserSongFileName = mUserImportSongNode.MPC;
                // Same steps again for MPC; only after this copy succeeds does the song get
                // registered.
                DestinationUserSongFileName = mUserSong.GetUserImportSongFileName(mUserImportSongNode.No, SourceUserSongFileName);
                if (DestinationUserSongFileName == null) {
                    ErrorMessage("新增自錄歌曲失敗,音樂檔案位置錯誤.", 5000L);
                    mbfDisplayProgressbar = false;
                    mbfIsFileCopy = false;
                    mbReflashSurfaceView = true;
                    return;
                }
                mUserImportSongNode.MPC = DestinationUserSongFileName;
                SourceUserSongFilePath = SourceUserSongFileName;
                DestinationUserSongFileName = mUserSong.GetUserImportMPCfileDirectory(mStorageDeviceHD1.GetPath()) + "/" + mUserImportSongNode.MPC;
                if (CopyUserImportSongFile(SourceUserSongFilePath, DestinationUserSongFileName, 30) == false) {
                    DisplayMessage("音樂檔案匯入失敗: " + mUserImportSongNode.No + " , " + mUserImportSongNode.SongName + " " + mUserImportSongNode.Singer, 5000L);
                    mbfDisplayProgressbar = false;
                    mbfIsFileCopy = false;
                    mfileSourceFile = null;
                    mfileDestinationFile = null;
                    mbReflashSurfaceView = true;
                    return;
                }
                mProgressbarPercentage = 100;
                DisplayMessage("歌曲匯入完成: " + mUserImportSongNode.No + " , " + mUserImportSongNode.SongName + " " + mUserImportSongNode.Singer, 5000L);
                // The registration order is the in-memory store first, then the menu refresh, so
                // the new entry shows up, then the database insert, then deletion of the local
                // cache DB file.
                mUserSong.InsertUserImportSongRecord(mUserImportSongNode);
                UpdateUserSongManageMenu();
                mDataBase.InsertUserImportSongRecord(mUserImportSongNode);
                FileUtils.DeleteFile(PelrotixDirAndFile.GetFilePathOfLocalCacheDB(mContext));
                // Clearing the flags and file references and then requesting a redraw removes the
                // progress bar.
                mbfDisplayProgressbar = false;
                mbfIsFileCopy = false;
                mfileSourceFile = null;
                mfileDestinationFile = null;
                mbReflashSurfaceView = true;
            }
        }).start();
    }

    /**
     * Opens the song dialog for the menu's current song. DialogMode 0 adds, 1 edits, and any other
     * value opens the delete confirmation. SR only fills the initial titles and hints; every OK
     * handler reads the record at CousorIndex again when it fires.
     */
    private void EnterUserImportSongManageDiglog(SongRecord SR, int DialogMode) {
        String SongNo = SR.No;
        String SongName = SR.SongName;
        String Singer = SR.Singer;
        String FileName = SR.FileName;
        // Add and edit share one layout; only the title, the hints and the OK listener differ.
        if ((DialogMode == 0) || (DialogMode == 1)) { //For New or Edit User Song Information
            if (mdialogNewAndEditOfUserSong == null) {
                mdialogNewAndEditOfUserSong = new Dialog(mContext, R.style.UserInputSongInformatiomDialog);
                mdialogNewAndEditOfUserSong.setContentView(R.layout.user_song_import_dialog);
            }
            Button ButtonOK = (Button) mdialogNewAndEditOfUserSong.findViewById(R.id.buttonOK);
            Button ButtonCancel = (Button) mdialogNewAndEditOfUserSong.findViewById(R.id.buttonCancel);
            TextView txtTitle = (TextView) mdialogNewAndEditOfUserSong.findViewById(R.id.textTitle);
            EditText txtNewSongNo = (EditText) mdialogNewAndEditOfUserSong.findViewById(R.id.editTextSongNo);
            EditText txtNewSongName = (EditText) mdialogNewAndEditOfUserSong.findViewById(R.id.editTextSongName);
            EditText txtNewSinger = (EditText) mdialogNewAndEditOfUserSong.findViewById(R.id.editTextSinger);
            TextView txtMessage = (TextView) mdialogNewAndEditOfUserSong.findViewById(R.id.textMessage);
            // Cancel only hides the dialog, so typed text stays until the next entry clears it.
            ButtonCancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mdialogNewAndEditOfUserSong.hide();
                }
            });
            // Any validation message left from an earlier use of the reused dialog is cleared.
            txtMessage.setText("");
            if (DialogMode == 0) //For New User Song Information
            {
                String ReadySongNo;
                txtTitle.setText("新增自錄歌曲");
                // The free number is used here only as a hint; the OK handler asks for it again
                // when clicked, because it may have changed in the meantime.
                ReadySongNo = mUserSong.QueryEmptyRecordSongNo();
                txtNewSongNo.setText("");
                txtNewSongNo.setHint("請輸入歌號 (600000~609999),預設:" + ReadySongNo);
                txtNewSongName.setText("");
                txtNewSongName.setHint("請輸入歌曲名稱,預設:" + SongName);
                txtNewSinger.setText("");
                // An empty singer gets a hint that the default is blank instead of showing an
                // empty default value.
                if (Singer.length() > 0) {
                    txtNewSinger.setHint("請輸入歌手名字,預設:" + Singer);
                } else {
                    txtNewSinger.setHint("請輸入歌手名字,預設空白");
                }
                ButtonOK.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String ReadySongNo;
                        String SongNo;
                        String SongName;
                        String Singer;
                        SongRecord Record;
                        TextView txtMessage = (TextView) mdialogNewAndEditOfUserSong.findViewById(R.id.textMessage);
                        try {
                            // An out-of-range CousorIndex is logged and the click is ignored,
                            // leaving the dialog open.
                            Record = mudfUserSongManageMenu.Record[mudfUserSongManageMenu.CousorIndex];
                        } catch (IndexOutOfBoundsException ex) {
                            ex.printStackTrace();
                            Log.e("PELROTIX", "EnterUserImportSongManageDiglog(Add Song):IndexOutOfBoundsException!");
                            return;
                        }
                        //新增自錄歌曲前,要先建立自錄歌曲資料夾
                        if (mUserSong.UserImportSongFolderCheckAndCreate(mStorageDeviceHD1.GetPath()) == false) {
                            DisplayMessage("新增自錄歌曲失敗! 儲存裝置錯誤", 5000L);
                            return;
                        }
                        //詢問最小未使用的自錄歌號
                        ReadySongNo = mUserSong.QueryEmptyRecordSongNo();
                        // A null number means every user-song number is taken. The message is
                        // shown inside the dialog and it stays open.
                        if (ReadySongNo == null) {
                            txtMessage.setText("自錄歌曲已滿");
                            return;
                        }
                        SongName = Record.SongName;
                        Singer = Record.Singer;
                        EditText txtNewSongNo = (EditText) mdialogNewAndEditOfUserSong.findViewById(R.id.editTextSongNo);
                        // A blank number field falls back to the smallest free number and writes
                        // it back into the field. For example, with a blank field and a returned
                        // free number of 600003, the song is imported as 600003.
                        if (txtNewSongNo.getText().length() == 0) {
                            SongNo = ReadySongNo;
                            txtNewSongNo.setText(SongNo);
                        } else {
                            SongNo = txtNewSongNo.getText().toString();
                        }
                        // Invalid numbers keep the dialog open. The message quotes the range
                        // 600000~609999 for the user to correct the input.
                        if (mUserSong.IsSongNoValid(SongNo) == false) {
                            txtMessage.setText("無效歌號,歌號範圍 600000~609999");
                            return;
                        }
                        // A nonzero result means the number is already in use. The message
                        // suggests the current free number, and nothing is imported.
                        if (mUserSong.QuerySongNoIsUsed(SongNo) != 0) {
                            txtMessage.setText("歌號已存在,建議歌號:" + mUserSong.QueryEmptyRecordSongNo());
                            return;
                        }
                        EditText NewSongName = (EditText) mdialogNewAndEditOfUserSong.findViewById(R.id.editTextSongName);
                        // Blank name and singer fields fall back to the record's values and show
                        // them in the fields. Typed text replaces them.
                        if (NewSongName.getText().length() == 0) {
                            NewSongName.setText(SongName);
                        } else {
                            SongName = NewSongName.getText().toString();
                        }
                        EditText NewSinger = (EditText) mdialogNewAndEditOfUserSong.findViewById(R.id.editTextSinger);
                        if (NewSinger.getText().length() == 0) {
                            NewSinger.setText(Singer);
                        } else {
                            Singer = NewSinger.getText().toString();
                        }
                        // Only SourceID "E" takes the copy path in this class; every other source
                        // goes to the USB import.
                        if (Record.SourceID.compareTo("E") == 0) {
                            //Import User Song, which is from TLKG code
                            ImportUserRecordSongFromTLKG(Record, SongNo, SongName, Singer);
                        } else {
                            //Import User Song, which is from USB storage device
                            ImportUserRecordSongFromUsbDisk(Record, SongNo, SongName, Singer);
                        }
                        // The dialog hides as soon as the import starts, because the file copies
                        // keep running on their own thread.
                        mdialogNewAndEditOfUserSong.hide();
                    }
                });
            } else if (DialogMode == 1) //For Edit User Song Information
            {
                txtTitle.setText("編輯自錄歌曲資訊");
                txtNewSongNo.setText("");
                txtNewSongNo.setHint(SongNo);
                txtNewSongName.setText("");
                txtNewSongName.setHint(SongName);
                txtNewSinger.setText("");
                txtNewSinger.setHint(Singer);
                ButtonOK.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String SongNo;
                        String SongName;
                        String Singer;
                        SongRecord Record;
                        TextView txtMessage = (TextView) mdialogNewAndEditOfUserSong.findViewById(R.id.textMessage);
                        try {
                            Record = mudfUserSongManageMenu.Record[mudfUserSongManageMenu.CousorIndex];
                        } catch (IndexOutOfBoundsException ex) {
                            ex.printStackTrace();
                            Log.e("PELROTIX", "EnterUserImportSongManageDiglog() IndexOutOfBoundsException! Add User Song.");
                            ErrorMessage("系統錯誤,無法編輯歌曲", 3000L);
                            mdialogNewAndEditOfUserSong.hide();
                            return;
                        }
                        // Defaults come from the current record, so blank fields mean "keep the
                        // current value".
                        SongNo = Record.No;
                        SongName = Record.SongName;
                        Singer = Record.Singer;
                        EditText txtNewSongNo = (EditText) mdialogNewAndEditOfUserSong.findViewById(R.id.editTextSongNo);
                        if (txtNewSongNo.getText().length() == 0) {
                            txtNewSongNo.setText(SongNo);
                        } else {
                            SongNo = txtNewSongNo.getText().toString();
                        }
                        if (mUserSong.IsSongNoValid(SongNo) == false) {
                            txtMessage.setText("無效歌號,歌號範圍 600000~609999");
                            return;
                        }
                        // The duplicate check runs only when the number changes; otherwise the
                        // song would clash with its own number.
                        if (SongNo.compareTo(Record.No) != 0) {
                            if (mUserSong.QuerySongNoIsUsed(SongNo) != 0) {
                                txtMessage.setText("歌號已存在,建議歌號:" + mUserSong.QueryEmptyRecordSongNo());
                                return;
                            }
                        }
                        EditText NewSongName = (EditText) mdialogNewAndEditOfUserSong.findViewById(R.id.editTextSongName);
                        if (NewSongName.getText().length() == 0) {
                            NewSongName.setText(SongName);
                        } else {
                            SongName = NewSongName.getText().toString();
                        }
                        EditText NewSinger = (EditText) mdialogNewAndEditOfUserSong.findViewById(R.id.editTextSinger);
                        if (NewSinger.getText().length() == 0) {
                            NewSinger.setText(Singer);
                        } else {
                            Singer = NewSinger.getText().toString();
                        }
                        // The store is changed only if the number, name or singer differs. For
                        // example, the same number and name with a new singer still triggers a
                        // modification.
                        if ((SongNo.compareTo(Record.No) != 0) || (SongName.compareTo(Record.SongName) != 0) || (Singer.compareTo(Record.Singer) != 0)) {
                            UserImportSongRecord ModifySong;
                            // A null return means the edit failed; the dialog closes with an error
                            // and the database stays untouched.
                            ModifySong = mUserSong.ModifyUserImportSong(mStorageDeviceHD1.GetPath(), Record.No, SongNo, SongName, Singer);
                            if (ModifySong == null) {
                                ErrorMessage("自錄歌曲編輯失敗", 3000L);
                                mdialogNewAndEditOfUserSong.hide();
                            } else {
                                DisplayMessage("歌曲更改完成: " + SongNo + " , " + SongName + " " + Singer, 5000L);
                                mdialogNewAndEditOfUserSong.hide();
                                UpdateUserSongManageMenu();
                                // The database row is replaced by deleting the old number and
                                // inserting the modified record, because the number itself may
                                // have changed.
                                mDataBase.DeleteUserImportSongRecord(Record.No);
                                mDataBase.InsertUserImportSongRecord(ModifySong);
                                FileUtils.DeleteFile(PelrotixDirAndFile.GetFilePathOfLocalCacheDB(mContext));
                            }
                        } else {
                            DisplayMessage("歌曲未更改: " + SongNo + " , " + SongName + " " + Singer, 5000L);
                            mdialogNewAndEditOfUserSong.hide();
                        }
                    }
                });
            }
            mdialogNewAndEditOfUserSong.show();
        } else { //Delete Song
            // The delete dialog is created on first use and reused like the add/edit dialog, with
            // its listeners rebound on every entry.
            if (mdialogDeleteOfUserSong == null) {
                mdialogDeleteOfUserSong = new Dialog(mContext, R.style.UserInputSongInformatiomDialog);
                mdialogDeleteOfUserSong.setContentView(R.layout.delete_user_song_import_dialog);
            }
            final Button ButtonOK = (Button) mdialogDeleteOfUserSong.findViewById(R.id.buttonOK);
            final Button ButtonCancel = (Button) mdialogDeleteOfUserSong.findViewById(R.id.buttonCancel);
            final TextView txtNewSongNo = (TextView) mdialogDeleteOfUserSong.findViewById(R.id.textViewSongNo);
            final TextView txtNewSongName = (TextView) mdialogDeleteOfUserSong.findViewById(R.id.textViewSongName);
            final TextView txtNewSinger = (TextView) mdialogDeleteOfUserSong.findViewById(R.id.textViewSinger);
            ButtonCancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mdialogDeleteOfUserSong.hide();
                }
            });
            txtNewSongNo.setText(SongNo);
            // The same color value is applied to the number, name and singer labels.
            txtNewSongNo.setTextColor(0xFF78FFDD);
            txtNewSongName.setText(SongName);
            txtNewSongName.setTextColor(0xFF78FFDD);
            txtNewSinger.setText(Singer);
            txtNewSinger.setTextColor(0xFF78FFDD);
            ButtonOK.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The deletion runs on a new thread. The dialog is hidden straight after the
                    // thread starts, without waiting for the deletion to finish.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            SongRecord Record;
                            try {
                                // The record is read again at CousorIndex when the thread runs, so
                                // the song deleted is whichever one the cursor points to at that
                                // moment.
                                Record = mudfUserSongManageMenu.Record[mudfUserSongManageMenu.CousorIndex];
                            } catch (IndexOutOfBoundsException ex) {
                                ex.printStackTrace();
                                Log.e("PELROTIX", "EnterUserImportSongManageDiglog() IndexOutOfBoundsException! Delete User Song.");
                                ErrorMessage("系統錯誤,刪除歌曲", 3000L);
                                mdialogDeleteOfUserSong.hide();
                                return;
                            }
                            DisplayMessage("刪除自錄歌曲: " + Record.No + " , " + Record.SongName + " " + Record.Singer, 3000L);
                            // The order is: song files on the device, then the in-memory record,
                            // then the database row, then the menu refresh and the cache DB file
                            // deletion.
                            mUserSong.DeleteUserImportSongFile(mStorageDeviceHD1.GetPath(), Record.No);
                            mUserSong.DeleteUserImportSongRecord(Record.No);
                            mDataBase.DeleteUserImportSongRecord(Record.No);
                            UpdateUserSongManageMenu();
                            FileUtils.DeleteFile(PelrotixDirAndFile.GetFilePathOfLocalCacheDB(mContext));
                        }
                    }).start();
                    mdialogDeleteOfUserSong.hide();
                }
            });
            mdialogDeleteOfUserSong.show();
        }
    }
}

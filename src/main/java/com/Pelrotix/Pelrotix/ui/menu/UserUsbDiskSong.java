/*
 * Lists mp4 and mpg files found directly in the root folder of each storage device that has no
 * pelrotix folder, merged into one reusable list. Init must run first; it loads the device list
 * and builds the list. GetListRecord then copies pages of that list into caller-allocated
 * SongRecord objects. There is no back entry and no directory entries, so every entry is a
 * playable file.
 */
package com.Pelrotix.Pelrotix.ui.menu;

import android.content.Context;

import com.Pelrotix.Pelrotix.database.SongRecord;
import com.Pelrotix.Pelrotix.storage.StorageDevInfo;
import com.Pelrotix.Pelrotix.storage.StorageDevice;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UserUsbDiskSong {
	
	private static final String 	CUSTOMER_SONG_FOLDER		= "usersong";
	private static final String 	DBG_TAG 			= "PELROTIX";

	
	private Context 					mContext;
	
	private ArrayList<StorageDevInfo>	mExternalStoragesDevicesList = null;
	/**
	 * Slots are reused across rebuilds, so only the first mDirListNodeNum entries are current.
	 */
	private List			<FileNode>	mDirListBuffer = null;
	private int							mDirListNodeNum;
	
	
	public class FileNode {
		public String NodeType;
		public String FileName;
		public String ExternalName;
		public String FileType;
		public String AbsoluteFilePath;
		
		FileNode(){
			NodeType = "";
		}
		
	}
	
	public UserUsbDiskSong(Context Context){
		this.mContext = Context;
		this.mDirListBuffer = new ArrayList<FileNode>();
		this.mDirListNodeNum = 0;
	}
	
	/**
	 * Appends at index mDirListNodeNum. A name with exactly one underscore splits into FileName
	 * and ExternalName, so "Song_Singer" lists "Song" by "Singer"; any other name stays whole with
	 * an empty ExternalName.
	 */
	private void SaveFileNodeToBuffer(String NodeType, String FileName, String FileType, String AbsoluteFilePath){
		
		int NodeIndex = mDirListNodeNum;
		String fn = FileName;
		String en = "";
		
		String str[] = FileName.split("_");
		if(str.length == 2){
			fn = str[0];
			en = str[1];
		}
		
		if(NodeIndex < mDirListBuffer.size()){
			FileNode node = mDirListBuffer.get(NodeIndex); 
			node.NodeType = NodeType;
			node.FileName = fn;
			node.ExternalName = en;
			node.FileType = FileType;
			node.AbsoluteFilePath = AbsoluteFilePath;
		} else {
			FileNode node = new FileNode();
			node.NodeType = NodeType;
			node.FileName = fn;
			node.ExternalName = en;
			node.FileType = FileType;
			node.AbsoluteFilePath = AbsoluteFilePath;
			mDirListBuffer.add(node);
		}
		
		mDirListNodeNum++;
	}
	
	/**
	 * Scans a single level without resetting the count, which lets ListCustomerSong collect files
	 * from several devices into one list.
	 */
	private int EnterDirectory(String DirPath){
		
        File dir = new File(DirPath);
		if(!dir.exists()) return 0;
		
		String fn;
		
		File[] files = dir.listFiles();
		if(files == null) return mDirListNodeNum;
		
		for(File f:files){
			fn = f.getName();
			// Subfolders are ignored, so media kept in nested folders are not listed. The
			// extension is stripped and tagged "5" for .mp4 and "4" for .mpg.
			if(f.isFile()){
				String fileLowCase = fn.toLowerCase();
				if(fileLowCase.endsWith(".mp4")){
					SaveFileNodeToBuffer("F", fn.substring(0, fn.lastIndexOf('.')), "5", f.getAbsolutePath());
				} else if(fileLowCase.endsWith(".mpg")){
					SaveFileNodeToBuffer("F", fn.substring(0, fn.lastIndexOf('.')), "4", f.getAbsolutePath());
				}
			}
		}

		return mDirListNodeNum;
	}
	
	
	/**
	 * Devices with a pelrotix folder, matched case-insensitively, are skipped; the rest append to
	 * one list starting from a zero count.
	 */
	private int ListCustomerSong(){
		
		mDirListNodeNum = 0;
		
        File dir;
        File[] dirList;
        int HitPelrotixFolder;
        for(int i=0; i<mExternalStoragesDevicesList.size(); i++){
        	dir = new File(mExternalStoragesDevicesList.get(i).GetPath());
        	if(dir.exists()) {
        		dirList = dir.listFiles();
        		if(dirList == null) continue;
        		HitPelrotixFolder = 0;
        		
        		for(File d:dirList){
        			// Pelrotix 系統資料夾
        			if(d.isDirectory() && d.getName().compareToIgnoreCase("pelrotix") == 0){
        				HitPelrotixFolder = 1;
        			}
        		}
        		
        		// Appending happens only after the whole root has been scanned, because a pelrotix
        		// folder listed after some media files must still exclude the device.
        		if(HitPelrotixFolder == 0) {
        			EnterDirectory(mExternalStoragesDevicesList.get(i).GetPath());
        		}
        	}
        }
		
		return mDirListNodeNum;
	}
	
	/**
	 * Returns the number of media files found.
	 */
	public int Init(){
		mExternalStoragesDevicesList = StorageDevice.ListAll(mContext);
		return ListCustomerSong();
	}

	/**
	 * Fills at most songRecords.length records, starting at StartNo, and stops at the list's end.
	 * For example, 7 entries with StartNo 5 fill two records.
	 */
	public int GetListRecord(SongRecord[] songRecords, int StartNo){

		int GetNum = 0;
		
		for(int i=0; i<songRecords.length; i++){
			if(StartNo < mDirListNodeNum && StartNo < mDirListBuffer.size()) {
				GetNum++;
				FileNode node = mDirListBuffer.get(StartNo);
				StartNo++;
				songRecords[i].No = "";
				songRecords[i].SongType = node.NodeType;
				songRecords[i].SongName = node.FileName;
				songRecords[i].Singer = node.ExternalName;
				songRecords[i].FileName = node.AbsoluteFilePath;
				songRecords[i].SongWriting = "";
				songRecords[i].SongCompose = "";
				// Unlike FileBrowser, these records get the fixed values "1", "R" and "U" instead
				// of empty strings.
				songRecords[i].Vocal = "1";
				songRecords[i].GuideSingChannel = "R";
				songRecords[i].BgVideoID = "";
				songRecords[i].SourceID = "U";
				songRecords[i].FileType = node.FileType;
				songRecords[i].SongCounter = 0;
				songRecords[i].SerialNo = 0;
			}
			else
				break;
		}
		
		return GetNum;
	}
	
}

/*
 * Builds a flat, reusable list of menu entries for browsing media on external storage and copies
 * pages of that list into SongRecord objects. Init first gathers mp4 and mpg entries from each
 * device's usersong folder, then falls back to one entry per device when nothing is found.
 * ListDirectory later replaces the list with one directory's contents or with the device roots.
 * mDirListBuffer and mDirListNodeNum are shared by every listing method: each listing resets the
 * count and overwrites slots from index zero. Init must run before ListDirectory, because the
 * device list stays null until then.
 */
package com.Pelrotix.Pelrotix.ui.menu;

import android.content.Context;

import com.Pelrotix.Pelrotix.database.SongRecord;
import com.Pelrotix.Pelrotix.storage.StorageDevInfo;
import com.Pelrotix.Pelrotix.storage.StorageDevice;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileBrowser {
	
	private static final String 	CUSTOMER_SONG_FOLDER		= "usersong";
	private static final String 	DBG_TAG 			= "PELROTIX";

	
	private Context 					mContext;
	
	/**
	 * Filled by Init and matched case-insensitively against directory paths in EnterDirectory to
	 * decide which back entry to show.
	 */
	ArrayList<StorageDevInfo>			mExternalStoragesDevicesList = null;
	/**
	 * Slots are reused across listings and never removed, so entries at or past mDirListNodeNum
	 * are leftovers from an older, longer listing.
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
	
	public FileBrowser(Context Context){
		this.mContext = Context;
		this.mDirListBuffer = new ArrayList<FileNode>();
		this.mDirListNodeNum = 0;
	}
	
	/**
	 * Appends one entry at index mDirListNodeNum and increments the count. A name with exactly one
	 * underscore is split into FileName and ExternalName, so "Song_Singer" gives "Song" and
	 * "Singer". A name such as "a_b_c" has three parts, so it stays whole and ExternalName is
	 * empty.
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
		
		// Overwriting an existing slot rather than adding a new one keeps the buffer from growing
		// each time a folder is listed again.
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
	 * Appends to the current count without resetting it, so callers reset mDirListNodeNum first
	 * when they want a fresh list. Node types are "R" for back, "D" for directory and "F" for
	 * media. A missing directory adds nothing and returns 0.
	 */
	private int EnterDirectory(String DirPath, boolean IsStartRootPath){
		
        File dir = new File(DirPath);
		if(!dir.exists()) return 0;
		
		String fn;
		
		// 非根目錄, 加上 [返回上層目錄] 選項
		if(IsStartRootPath == false){
			// Only the device-root check picks the back target: from a device root the entry
			// carries an empty path, which ListDirectory treats as the device menu; elsewhere it
			// carries the parent path.
			Boolean IsRoot = false;
			for(int i=0; i<mExternalStoragesDevicesList.size(); i++){
				if(mExternalStoragesDevicesList.get(i).GetPath().compareToIgnoreCase(DirPath) == 0) {
					IsRoot = true;
					break;
				}
			}
			
			// 儲存裝置根目錄時改為 [返回儲存裝置選單]
			if(IsRoot == false)
				SaveFileNodeToBuffer("R", "返回上層目錄", "", dir.getParent());
			else 
				SaveFileNodeToBuffer("R", "返回儲存裝置選單", "", "");
		}
		
		File[] files = dir.listFiles();
		if(files == null) return mDirListNodeNum;
		
		for(File f:files){
			fn = f.getName();
			if(f.isDirectory()){
				if(fn.compareToIgnoreCase("LOST.DIR") != 0 && fn.compareToIgnoreCase("$RECYCLE.BIN") != 0) {
					SaveFileNodeToBuffer("D", fn, "", f.getAbsolutePath());
				}
			} else {
				String fileLowCase = fn.toLowerCase();
				// The extension is stripped for display, so "Song.MP4" is listed as "Song" with
				// FileType "5", and a .mpg file gets FileType "4".
				if(fileLowCase.endsWith(".mp4")){
					SaveFileNodeToBuffer("F", fn.substring(0, fn.lastIndexOf('.')), "5", f.getAbsolutePath());
				} else if(fileLowCase.endsWith(".mpg")){
					SaveFileNodeToBuffer("F", fn.substring(0, fn.lastIndexOf('.')), "4", f.getAbsolutePath());
				}
			}
		}

		return mDirListNodeNum;
	}
	
	private int ExternalStorageRootDirectory(){
		
		mDirListNodeNum = 0;
		
		if(mExternalStoragesDevicesList == null) return 0;
		
		String NodeType = "S";
		String Name = "";
		
		for(int i=0; i<mExternalStoragesDevicesList.size(); i++){
        	// Shifting right by 30 gives whole gibibytes, rounded down: 16,000,000,000 bytes
        	// becomes 14.
        	Name = "總容量: "+(mExternalStoragesDevicesList.get(i).GetTotalBytes()>>30) + "GB";
        	SaveFileNodeToBuffer(NodeType, "儲存裝置("+mExternalStoragesDevicesList.get(i).GetLabel()+")" + "_"+Name, "", mExternalStoragesDevicesList.get(i).GetPath());
		}
		
		return mDirListNodeNum;
	}
	
	/**
	 * Back entry first, then media from usersong on every device lacking a pelrotix folder, merged
	 * into one list.
	 */
	private int ListCustomerSong(){
		
		mDirListNodeNum = 0;
		SaveFileNodeToBuffer("R", "返回儲存裝置選單", "", "");
		
        File dir;
        File[] dirList;
        int HitPelrotixFolder;
        String FileName;
        String AbsoluteFilePath;
        int HitCustomerSongFolder;
        for(int i=0; i<mExternalStoragesDevicesList.size(); i++){
        	dir = new File(mExternalStoragesDevicesList.get(i).GetPath());
        	if(dir.exists()) {
        		dirList = dir.listFiles();
        		if(dirList == null) continue;
        		HitPelrotixFolder = 0;
        		HitCustomerSongFolder = 0;
        		AbsoluteFilePath = "";
        		
        		for(File d:dirList){
        			if(d.isDirectory()){
        				// Pelrotix 系統資料夾
        				FileName = d.getName();
        				if(FileName.compareToIgnoreCase("usersong") == 0) {
        					AbsoluteFilePath = d.getAbsolutePath(); 
        					HitCustomerSongFolder = 1;
        				}
        				if(FileName.compareToIgnoreCase("pelrotix") == 0){
        					HitPelrotixFolder = 1;
        				}
        			}
        		}
        		
        		if(HitPelrotixFolder == 0 && HitCustomerSongFolder == 1) {
        			EnterDirectory(AbsoluteFilePath, true);
        		}
        	}
        }
		
		return mDirListNodeNum;
	}
	
	/**
	 * Returns the number of entries now in the list.
	 */
	public int Init(){
		mExternalStoragesDevicesList = StorageDevice.ListAll(mContext);
		// ListCustomerSong always adds its back entry first, so a count of 1 or less means no
		// media were found; the device listing then resets the count and replaces it.
		if(ListCustomerSong() <= 1)
			ExternalStorageRootDirectory();
		
		return mDirListNodeNum;
	}

	/**
	 * Copies up to songRecords.length entries, starting at StartNo, into records the caller has
	 * already allocated, and returns how many were filled. With 25 entries, an array of 10 and
	 * StartNo 20, five are filled.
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
				songRecords[i].Vocal = "";
				songRecords[i].GuideSingChannel = "";
				songRecords[i].BgVideoID = "";
				songRecords[i].SourceID = "";
				songRecords[i].FileType = node.FileType;
				songRecords[i].SongCounter = 0;
				songRecords[i].SerialNo = 0;
			}
			else
				break;
		}
		
		return GetNum;
	}
	
	public int ListDirectory(String Path){
		
		// An empty path shows the device roots, matching the empty path stored in the back entry
		// at a device root.
		if(Path.length() == 0) ExternalStorageRootDirectory();
		else {
			mDirListNodeNum = 0;
			
			EnterDirectory(Path, false);
		}
		
		return mDirListNodeNum;
	}
	
}

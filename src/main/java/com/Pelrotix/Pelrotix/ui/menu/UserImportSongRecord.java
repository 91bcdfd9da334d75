/*
 * Plain holder for one imported song's text fields, all set to empty strings by the
 * package-private constructor so that unset fields are never null.
 */
package com.Pelrotix.Pelrotix.ui.menu;

public class UserImportSongRecord {
	
	
	public String No;
	public String SongName;
	public String Singer;
	public String MV;
	public String MPC;
	public String MPD;
	public String LSF;
	public String Vocal;
	public String GuideSingChannel;
	public String SourceID;
	public String FileType;
	public String Remark;
	
	UserImportSongRecord(){
		this.No = "";
		this.SongName = "";
		this.Singer = "";
		this.MV = "";
		this.MPC = "";
		this.MPD = "";
		this.LSF = "";
		this.Vocal = "";
		this.GuideSingChannel = "";
		this.SourceID = "";
		this.FileType = "";
		this.Remark = "";
	}
	
}

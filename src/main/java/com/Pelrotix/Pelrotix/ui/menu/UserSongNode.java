/*
 * Serializable holder for one user song entry, starting at number 0 with empty strings.
 */
package com.Pelrotix.Pelrotix.ui.menu;

import java.io.Serializable;

public class UserSongNode implements Serializable {
	
	private static final long serialVersionUID = 1L;
	public int		No;
	public String	SongName;
	public String	Singer;
	public String	FileName;

	UserSongNode(){
		this.No = 0;
		this.SongName = "";
		this.Singer = "";
		this.FileName = "";
	}

}

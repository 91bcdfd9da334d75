/*
 * Serializable plain data holder describing one user background video by source, file name, full
 * path and playing position, with empty-string and zero defaults; only code in this package can
 * construct it.
 */
package com.Pelrotix.Pelrotix.player;

import java.io.Serializable;

/**
 * A user background data node.
 *
 */
public class UserBgVideoNode implements Serializable {

	/**
	 * SerialVersionUID
	 */
	private static final long serialVersionUID = 1L;

	public String SourceID = "";
	public String Default = "";
	public String FileName = "";
	public String AbsoluteFilePath = "";
	public int PlayVideoPosition = 0;
	
	UserBgVideoNode() {
		
	}
}

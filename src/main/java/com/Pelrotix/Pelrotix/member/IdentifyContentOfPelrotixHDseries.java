/*
 * Holds the values IdentifyFileOfPelrotixHDseries packs into, and unpacks from, the identify file.
 */
package com.Pelrotix.Pelrotix.member;

public class IdentifyContentOfPelrotixHDseries {
	public String EtherntMAC = "";
	public String WifiMAC = "";
	public PlatformInfoOfPelrotixHDseries PlatformInfo = null;
	public UserRegisterInfoOfPelrotixHDseries UserRegisterInfo = null;
}

package com.Pelrotix.Pelrotix.player;

/**
 * Plain holder with public fields. Strings start empty and numbers start at zero, except the two
 * version fields, which start at 0x4E.
 */
public class PlatformInformationData {

	/**
	 * Wi-Fi MAC address
	 */
	public String						WiMA										= "";

	/**
	 * Ethernet MAC address
	 */
	public String						EtMA										= "";

	/**
	 * Run state of the platform
	 */
	public int							RS											= 0;

	/**
	 * Model number
	 */
	public String						kMNo										= "";

	/**
	 * Serial number
	 */
	public String						kSNo										= "";

	/**
	 * Upgrade password
	 */
	public String						UPW											= "";

	/**
	 * MD5 check sum of system image
	 */
	public String						SMD5										= "";

	/**
	 * Board type
	 */
	public int							kBT											= 0;

	/**
	 * Software version
	 */
	public int							kV											= 0x4E;			// 'N'

	/**
	 * Hardware version
	 */
	public int							kHV											= 0x4E;			// 'N'

	/**
	 * Play count
	 */
	public int							PCt											= 0;

	/**
	 * Data rate
	 */
	public int							DR											= 0;
}

/*
 * Packs identify content into a 4096-byte image, writes it to a file, and decodes such a file back
 * into content. WriteFile starts from GetByteArray, which gives a fixed header, random filler and
 * the "KCIF" tag. It then overlays each field at its offset through SetString or SetValue, which
 * XOR every byte with 0xAA. ReadFile undoes the XOR through GetString and GetValue at the same
 * offsets, so offsets and lengths in both methods must stay in step. All members are static and
 * keep no state.
 */
package com.Pelrotix.Pelrotix.member;

import com.Pelrotix.Pelrotix.LOGCAT;
import com.Pelrotix.Pelrotix.utils.FileUtils;

public class IdentifyFileOfPelrotixHDseries {

	// Debug
	private static final String DBG_TAG = "PELROTIX";
	private static final String CLASS_NAME = "IdentifyFileOfPelrotixHDseries";
	private static final boolean LOGCAT_FLAG = true;
	
	// Offset
	private static final int IDENTIFY_FILE_SIZE = 4096;
	private static final int TAG_OFFSET = 128 ;	
	private static final int ETHERNET_MAC_ADDRESS_OFFSET = 160 ;	
	private static final int WIFI_MAC_ADDRESS_OFFSET = 192 ;	
	private static final int PLATFORM_IDENTIFY_OFFSET = 256 ;	
	private static final int USER_REGISTER_DATA_OFFSET = 512 ;	
		
	// Constant
	public static final String IDENTIFY_FILE_NAME = "kcif.dat";	
	private static final String IDENTIFY_FILE_TAG = "KCIF";	
	
/**
*  Read/Write Identify File
*	Offset |Size(Byte)|	Meaning			 
*	0~127		128		Reserved for file format information	
*	128~159		32		TAG: "KCIF" 
*	160~191		32		Ethernet MAC addresss
*	192~255		64		Wifi MAC addresss
*	256~271		16		KMACHINENO
*	272~287		16		KSERIALNO
*	288~290		3		KVALID KBTYPE KHDVALID
*	291~511		221		Reserved
*	512~514		3		RegisterStatus DayRemaining 
*	515~4095			Dummy data
*/		

/**
 * Get dummy data.
 *
 * @return dummy data which need to write in the identify file.
 */
	private static byte[] GetByteArray () {
		byte bArray[] = new byte[IDENTIFY_FILE_SIZE] ;

		bArray[0] 	= 0x53 ; bArray[1] 	= 0x51 ; bArray[2] 	= 0x4c; bArray[3] 	= 0x69;
		bArray[4] 	= 0x74 ; bArray[5] 	= 0x65 ; bArray[6] 	= 0x20; bArray[7] 	= 0x66;
		bArray[8] 	= 0x6f ; bArray[9] 	= 0x72 ; bArray[10] = 0x6d; bArray[11] 	= 0x61;
		bArray[12] 	= 0x74 ; bArray[13] = 0x20 ; bArray[14] = 0x33; bArray[15] 	= 0x00;
		bArray[16] 	= (byte)0x80 ; bArray[17] = 0x00 ; bArray[18] = 0x01; bArray[19] 	= 0x01;
		bArray[20] 	= 0x00 ; bArray[21] = 0x40 ; bArray[22] = 0x20; bArray[23] 	= 0x20;
		bArray[24] 	= 0x00 ; bArray[25] = 0x00 ; bArray[26] = 0x00; bArray[27] 	= 0x05;
		bArray[28] 	= 0x00 ; bArray[29] = 0x00 ; bArray[30] = 0x00; bArray[31] 	= 0x02;
		bArray[32] 	= 0x00 ; bArray[33] = 0x00 ; bArray[34] = 0x00; bArray[35] 	= 0x02;
		bArray[36] 	= 0x00 ; bArray[37] = 0x00 ; bArray[38] = 0x00; bArray[39] 	= 0x01;
		bArray[40] 	= 0x00 ; bArray[41] = 0x00 ; bArray[42] = 0x00; bArray[43] 	= 0x04;
		bArray[44] 	= 0x00 ; bArray[45] = 0x00 ; bArray[46] = 0x00; bArray[47] 	= 0x04;
		bArray[48] 	= 0x00 ; bArray[49] = 0x00 ; bArray[50] = 0x00; bArray[51] 	= 0x00;
		bArray[52] 	= 0x00 ; bArray[53] = 0x00 ; bArray[54] = 0x00; bArray[55] 	= 0x00;
		bArray[56] 	= 0x00 ; bArray[57] = 0x00 ; bArray[58] = 0x00; bArray[59] 	= 0x01;		
		bArray[60] 	= 0x00 ; bArray[61] = 0x00 ; bArray[62] = 0x00; bArray[63] 	= 0x00;
		bArray[64] 	= 0x00 ; bArray[65] = 0x00 ; bArray[66] = 0x00; bArray[67] 	= 0x00;
		bArray[68] 	= 0x00 ; bArray[69] = 0x00 ; bArray[70] = 0x00; bArray[71] 	= 0x00;
		bArray[72] 	= 0x00 ; bArray[73] = 0x00 ; bArray[74] = 0x00; bArray[75] 	= 0x00;
		bArray[76] 	= 0x00 ; bArray[77] = 0x00 ; bArray[78] = 0x00; bArray[79] 	= 0x00;
		bArray[80] 	= 0x00 ; bArray[81] = 0x00 ; bArray[82] = 0x00; bArray[83] 	= 0x00;
		bArray[84] 	= 0x00 ; bArray[85] = 0x00 ; bArray[86] = 0x00; bArray[87] 	= 0x00;
		bArray[88] 	= 0x00 ; bArray[89] = 0x00 ; bArray[90] = 0x00; bArray[91] 	= 0x00;
		bArray[92] 	= 0x00 ; bArray[93] = 0x00 ; bArray[94] = 0x00; bArray[95] 	= 0x05;		
		bArray[96] 	= 0x00 ; bArray[97] = 0x2d ; bArray[98] = (byte)0xe6; bArray[99] 	= 0x07;
		bArray[100] = 0x0d; bArray[101] = 0x00 ; bArray[102]= 0x00; bArray[103] = 0x00;
		bArray[104] = 0x00; bArray[105] = (byte)0x80 ; bArray[106]= 0x00; bArray[107] = 0x00;		
		bArray[108] = 0x7f; bArray[109] = (byte)0xc9;

		try {	

			// Generate byte array
			for(int i = 110; i < IDENTIFY_FILE_SIZE; ++i) {
				// Math.random()*256 lies in [0,256), and the cast wraps 128..255 to negative
				// bytes, so each filler byte covers the full range; any field WriteFile skips
				// keeps this noise.
				bArray[i] = (byte)(Math.random() * 256);
			}
			
			// Store the file tag
			byte normal[] = IDENTIFY_FILE_TAG.getBytes() ;
			// The tag is written after the filler so it replaces the random bytes at 128..131.
			int length = normal.length;
			for(int i = 0; i < length; i++) {
				bArray[i + TAG_OFFSET] = normal[i];
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			LOGCAT.ERR(CLASS_NAME, "GetByteArray", "Exception");
		}

		return bArray ;
	}
	
	// The master key value is 0xAA in Identify file.
	private static void SetString (byte bArray[], int Offset, String Data) {
		
		// Null or empty Data writes nothing and leaves filler in the slot. Nothing limits length
		// to the slot size, so a longer string runs into the next field, and one past byte 4095
		// throws ArrayIndexOutOfBoundsException.
		if (Data != null && Data.length() != 0 ) {
		byte normal[] = Data.getBytes() ;
		for(int i = 0; i < normal.length; i++) {
			bArray[i + Offset] = (byte)(normal[i] ^ 0xAA);
		}
	}
	}
	
	/**
	 * Only the low 8 bits of Value survive the cast, e.g. 0x12C is stored as 0x2C ^ 0xAA = 0x86,
	 * so larger numbers must be split into bytes first.
	 */
	private static void SetValue (byte bArray[], int Offset, int Value) {
		bArray[Offset] = (byte)(Value ^ 0xAA);
	}

	/**
	 * Reads exactly Lenght bytes; if the stored string was shorter, trailing filler comes back as
	 * extra characters.
	 */
	private static String GetString (byte bArray[], int Offset, int Lenght) {
		byte normal[] = new byte[Lenght] ;
		for(int i = 0; i < Lenght; i++) {
			normal[i] = (byte )(bArray[Offset + i] ^ 0xAA);
		}
		String Data = new String(normal);
		return Data ;
	}
	
	/**
	 * Masking with 0xFF before the XOR gives 0..255 instead of a negative int, e.g. stored 0x86
	 * yields 0x2C = 44.
	 */
	private static int GetValue (byte bArray[], int Offset) {
		return ((int)(bArray[Offset] & 0xFF) ^ 0xAA);
	}
	
	/**
	 * Returns FileUtils.WriteFile's result unchanged; a null PlatformInfo or UserRegisterInfo
	 * leaves that region as filler, which ReadFile still decodes into values.
	 */
	public static int WriteFile (String Filename, IdentifyContentOfPelrotixHDseries Content) {
		byte bArray[] = GetByteArray() ;
	
		SetString (bArray, ETHERNET_MAC_ADDRESS_OFFSET, Content.EtherntMAC);
		SetString (bArray, WIFI_MAC_ADDRESS_OFFSET, Content.EtherntMAC);
		
		if (Content.PlatformInfo != null) {
			SetString (bArray, PLATFORM_IDENTIFY_OFFSET, Content.PlatformInfo.KMachineNo);
			SetString (bArray, PLATFORM_IDENTIFY_OFFSET + 16, Content.PlatformInfo.KSerialNo);
			SetValue (bArray, PLATFORM_IDENTIFY_OFFSET + 32, Content.PlatformInfo.KValid);
			SetValue (bArray, PLATFORM_IDENTIFY_OFFSET + 33, Content.PlatformInfo.KBType);
			SetValue (bArray, PLATFORM_IDENTIFY_OFFSET + 34, Content.PlatformInfo.KHDValid);
		}
		
		if (Content.UserRegisterInfo != null) {
			SetValue (bArray, USER_REGISTER_DATA_OFFSET, Content.UserRegisterInfo.RegisterStatus);
			// DayRemaining is split big-endian: 300 (0x012C) puts 0x01 at 513 and 0x2C at 514;
			// bits above 16 are dropped.
			SetValue (bArray, USER_REGISTER_DATA_OFFSET + 1, (Content.UserRegisterInfo.DayRemaining & 0xFF00) >> 8 );
			SetValue (bArray, USER_REGISTER_DATA_OFFSET + 2, (Content.UserRegisterInfo.DayRemaining & 0x00FF) );
		}

		int Res = FileUtils.WriteFile(Filename, bArray);
		LOGCAT.DBG(LOGCAT_FLAG, CLASS_NAME, "WriteFile", "Result:" + Res + " , " + Filename) ;
					
		return Res ;
	}
	
	/**
	 * Returns null only when FileUtils.ReadFile does; otherwise it always builds both info
	 * objects, and an array shorter than 515 bytes throws ArrayIndexOutOfBoundsException.
	 */
	public static IdentifyContentOfPelrotixHDseries ReadFile (String Filename) {
		
		byte bArray[] = null ;	
		bArray = FileUtils.ReadFile(Filename);
		if (bArray == null) {
			return null ;
		}
		
		IdentifyContentOfPelrotixHDseries Content = new IdentifyContentOfPelrotixHDseries ();
		// Reads 17 characters, six two-digit hex pairs with five separators, not the whole slot.
		Content.EtherntMAC = GetString (bArray, ETHERNET_MAC_ADDRESS_OFFSET, 17);
		Content.WifiMAC = GetString (bArray, WIFI_MAC_ADDRESS_OFFSET, 17);
		
		Content.PlatformInfo = new PlatformInfoOfPelrotixHDseries ();		
		// Machine and serial numbers are read as 9 characters each from 16-byte slots.
		Content.PlatformInfo.KMachineNo = GetString (bArray, PLATFORM_IDENTIFY_OFFSET, 9);
		Content.PlatformInfo.KSerialNo = GetString (bArray, PLATFORM_IDENTIFY_OFFSET + 16, 9);
		Content.PlatformInfo.KValid = GetValue (bArray, PLATFORM_IDENTIFY_OFFSET + 32);
		Content.PlatformInfo.KBType = GetValue (bArray, PLATFORM_IDENTIFY_OFFSET + 33);
		Content.PlatformInfo.KHDValid = GetValue (bArray, PLATFORM_IDENTIFY_OFFSET + 34);
		
		Content.UserRegisterInfo = new UserRegisterInfoOfPelrotixHDseries ();
		Content.UserRegisterInfo.RegisterStatus = GetValue (bArray, USER_REGISTER_DATA_OFFSET);
		// Rebuilds the value: 0x01 << 8 | 0x2C = 300, undoing the split in WriteFile.
		Content.UserRegisterInfo.DayRemaining = (GetValue (bArray, USER_REGISTER_DATA_OFFSET + 1) << 8);
		Content.UserRegisterInfo.DayRemaining = Content.UserRegisterInfo.DayRemaining
												| GetValue (bArray, USER_REGISTER_DATA_OFFSET + 2);

		return Content ;
	}	

};

/*
 * Static string helpers: validation checks for non-blank, numeric, ten-digit phone and email text;
 * substring extraction around the last occurrence of a character; a reversible byte transform
 * wrapped in Base64; and formatting of milliseconds as minutes and seconds. The methods hold no
 * shared state except the log tag. IsNumericString and IsEmailValid use IsValidString first, so
 * null or blank input returns false before any regex runs.
 */
package com.Pelrotix.Pelrotix.utils;

import android.util.Base64;

import com.Pelrotix.Pelrotix.LOGCAT;

import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

///////////////////////////////////////////////////////////////////////////////////
//宣告字串的相關操作工具類別
public class StringUtils {

	/**
	 * Tag passed to LOGCAT.ERR to identify this class in error logs.
	 */
	private final static String CLASS_NAME = "StringUtils";

    //如果不是 NULL 且有效字元長度大於0，則回傳 true
    public static boolean IsValidString(String str) {

        if (null == str) {
            return false;
        }

        return (!str.trim().isEmpty());
    }

	//取得從指定字元最後出現位置開始的字尾，找不到時回傳 NULL
	public static String Suffix(String str, int num) {

		String rt = null;

		try {
			// The result starts at the found character and includes it, so Suffix("a.b.txt", '.')
			// gives ".txt". When the character is absent, lastIndexOf returns -1 and substring(-1)
			// throws, so the catch returns null.
			rt = str.substring(str.lastIndexOf(num));
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
			LOGCAT.ERR(CLASS_NAME, "Suffix", "IndexOutOfBoundsException.");
			rt = null;
		}

		return rt;
	}
	
	//取得到指定字元最後出現位置為止的字首，找不到時回傳 NULL
	public static String Prefix(String str, int num) {

		String rt = null;
		
		try {
			// The found character is excluded, so Prefix("a.b.txt", '.') gives "a.b". An absent
			// character makes the end index -1, which throws and yields null.
			rt = str.substring(0, str.lastIndexOf(num));
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
			LOGCAT.ERR(CLASS_NAME, "Prefix", "IndexOutOfBoundsException.");
			rt = null;
		}

		return rt;
	}

    //判斷是否為數字格式（可含負號與小數）
	private static boolean isNumeric(String str) {

		// Accepts "12", "-3.5" and "0.25". Rejects "+3", ".5" and "3." because a leading digit run
		// is required and any fraction needs digits after the dot.
		Pattern pattern = Pattern.compile("-?\\d+(\\.\\d+)?");
		Matcher isNum = pattern.matcher(str);
		
		return isNum.matches();
	}

    //有效且為數字格式的字串
    public static boolean IsNumericString(String str) {

        boolean isValid = false;

        if (IsValidString(str)) {
            isValid = isNumeric(str);
        }

        return isValid;
    }

	//手機如果不是 NULL 且位數等於 10 且是數字，則回傳 true
    public static boolean IsMobilePhoneNumberValid(String str) {

    	if (null == str) {
    		return false;
    	}
    	
        // The length check uses the trimmed text, but the digit match below uses the untrimmed
        // text. A padded value such as " 0912345678" passes the length check and then fails the
        // match.
        if (str.trim().length() != 10) {
    		return false;
    	}

        return str.matches("\\d+");
	}
	
	//判斷電子信箱格式是否正確
    public static boolean IsEmailValid(String str) {

        boolean isValid = false;

        if (StringUtils.IsValidString(str)) {
            String pattern = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
            Pattern pt = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
            Matcher matchPt = pt.matcher(str);
            isValid = matchPt.matches();
        }

        return isValid;
	}
	
	//字串加密：反轉字串並鏡像英數字元後以 Base64 編碼，NULL 或空字串原樣回傳
	public static String EncryptString(String str) {

		if ((null == str) || (0 == str.length())) {
			return str;
		}
		
		try {
		
			byte[] b = str.getBytes();
	        byte[] efg = new byte[b.length];
	        
	        // Walks the source from the end, so the output is reversed. Each letter or digit is
	        // mirrored within its range, for example 'a'→'z', 'B'→'Y', '0'→'9'. So "ab1" becomes
	        // "8yz".
	        for (int i = 0, k = b.length - 1; i < b.length; ++i, --k) {
	            if (b[k] >= 97 && b[k] <= 122) {
	                efg[i] = (byte) (122 - b[k] + 97);
	            } else if (b[k] >= 65 && b[k] <= 90) {
	                efg[i] = (byte) (90 - b[k] + 65);
	            } else if (b[k] >= 48 && b[k] <= 57) {
	                efg[i] = (byte) (57 - b[k] + 48);
	            } else {
	                efg[i] = b[k];
	            }
	        }
	        
	        // Flag 0 is Base64.DEFAULT. If any step throws, str is never reassigned and the input
	        // is returned unchanged.
	        str = Base64.encodeToString(efg, 0);
	        
		} 
		catch (Exception e) {
			e.printStackTrace();
			LOGCAT.ERR(CLASS_NAME, "EncryptString", "Exception.");
		} 
		
		return str;
	}
	
	//字串解密：Base64 解碼後反轉字串並鏡像英數字元，NULL 或空字串原樣回傳
	public static String DecryptString(String str) {

		if ((null == str) || (0 == str.length())) {
			return str;
		}
		
		try {
		    byte[] decode = Base64.decode(str, 0);
		    // Reversing and mirroring are each their own inverse, so repeating EncryptString's
		    // loop on the decoded bytes restores the text. On bad Base64 the exception leaves the
		    // input returned as is.
		    byte[] b = new String(decode).getBytes();
		    byte[] efg = new byte[b.length];		    
		        
		    for (int i = 0, k = b.length - 1; i < b.length; ++i, --k) {
		    	if(b[k] >= 97 && b[k] <= 122){
		    		efg[i] = (byte)(122 - b[k] + 97);
		    	}
		    	else if(b[k] >= 65 && b[k] <= 90){
		    		efg[i] = (byte)(90 - b[k] + 65);
		    	}
		    	else if(b[k] >= 48 && b[k] <= 57){
		    		efg[i] = (byte)(57 - b[k] + 48);
		    	}
		    	else{
		    		efg[i] = b[k];
		    	}		
		    }

		    str = new String(efg);
			
		} catch (Exception e) {
			e.printStackTrace();
			LOGCAT.ERR(CLASS_NAME, "DecryptString", "Exception.");
		}
		
		return str;   
	}

	//取得時間顯示的字串
	public static String MillisecondsToMSFromt(int time) {

		// Minutes and seconds are taken modulo an hour and a minute, and hours are dropped. For
		// 3,725,000 ms, 62−60 = 2 minutes and 3725−3720 = 5 seconds give "02:05".
		Object[] array = new Object[] {
			TimeUnit.MILLISECONDS.toMinutes(time) -
			TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(time)),

			TimeUnit.MILLISECONDS.toSeconds(time) -
			TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(time))
		};
	
		return String.format("%02d:%02d", array);
	}
}
///////////////////////////////////////////////////////////////////////////////////

/*
 * Gathers the device's network identity and talks to the app's web services. It reads MAC and IPv4
 * addresses from the system's interfaces, falling back to WifiManager for wlan0. It posts form
 * arguments to resource-configured URLs through HttpUrlConnectPost, and it downloads files with
 * size and MD5 checks. Most request methods go through GetJSonStringOfWebAPI, which returns the
 * helper's reply text whatever the status code, so callers must judge success from that text.
 * Init() must run before Internet_Http_GetAdVideo(), because that request sends the eth0 MAC
 * cached in mMACaddress together with mAD_IDX, the index parsed from the previous ad URL. The song
 * package listing turns a JSON array into DownloadFileInfo records, taking each size from the JSON
 * or, failing that, from GetFileSizeFromServer.
 */
package com.Pelrotix.Pelrotix.player;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.util.Patterns;
import android.webkit.URLUtil;

import com.Pelrotix.Pelrotix.LOGCAT;
import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.network.HttpUrlConnectPost;
import com.Pelrotix.Pelrotix.network.WebAPIofHD256;
import com.Pelrotix.Pelrotix.utils.NetworkUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkClass {
	private static final String CLASS_NAME = "NetworkClass";	
	private static final String DBG_TAG = "PELROTIX";
	private static final boolean DEBUG_LOGCAT_FLAG = true;	
	
	private Context mContext;
	/**
	 * Static, so each new NetworkClass overwrites it for all instances from the DEBUG_LOG string
	 * resource.
	 */
	private static boolean PRINTF_DBG_FLAG = false;
	/**
	 * eth0 MAC cached by Init(); it stays empty until then and is sent as the MAC argument of the
	 * ad-video query.
	 */
	private String mMACaddress = "";
	/**
	 * Two-character ad index taken from the last ad URL returned by Internet_Http_GetAdVideo(); it
	 * is empty before the first successful call and is sent back as AdIdx on the next one.
	 */
	private String mAD_IDX = "";
	
	
	/**
	 * Reads R.string.DEBUG_LOG once; only a value equal to Y, ignoring case, turns the shared
	 * PRINTF_DBG_FLAG on.
	 */
	public NetworkClass (Context context)
	{		
		mContext = context;
		if (mContext.getString(R.string.DEBUG_LOG).compareToIgnoreCase("Y") == 0 )		
			PRINTF_DBG_FLAG = true;
		else 
			PRINTF_DBG_FLAG = false;
	}
	


	
    /**
     * Parses the literal with Inet4Address.getByName and accepts it only if the result is an
     * Inet4Address; an IPv6 literal yields an Inet6Address and so gives false, and a parse failure
     * also gives false.
     */
    private boolean isValidIp4Address(String inetAddress) {
        boolean ret = false;
        try {
            InetAddress byAddress = Inet4Address.getByName(inetAddress);
            if(byAddress instanceof Inet4Address) {
                ret = true;
            }
        } catch (UnknownHostException e) {
            // ifconfig: ignoreing invalid address
        }
        return ret;
    }

    /**
     * Walks each interface and each of its addresses in enumeration order, skipping loopback, and
     * returns the first address that passes isValidIp4Address, so the first IPv4 address found
     * wins. Returns null when none exists or when listing the interfaces throws SocketException.
     */
    public String getLocalInetAddress() {

        try {
            final List<NetworkInterface> interfaces =
                    Collections.list(NetworkInterface.getNetworkInterfaces());
            for(final NetworkInterface networkInterface : interfaces) {
                final List<InetAddress> addresses =
                        Collections.list(networkInterface.getInetAddresses());
                for(final InetAddress inetAddress : addresses) {
                    if(inetAddress.isLoopbackAddress()) {
                        continue;
                    }
                    final String ifAddress = inetAddress.getHostAddress();
                    if(isValidIp4Address(ifAddress)) {
                        return ifAddress;
                    }
                }
            }
        } catch(SocketException e) {
            Log.e("getLocalInetAddress()", e.toString());
        }
        return null;
    }

    /**
     * Finds the interface that owns the address from getLocalInetAddress() and formats its
     * hardware bytes as upper-case, colon-separated hex; any exception is printed and leaves the
     * result null.
     */
    protected String getMacAddress() {
        String address = null;
        try {
            // the IP address of the first non-loopback interface
            String ip = getLocalInetAddress();

            // now we ask for the network interface
            NetworkInterface element = NetworkInterface.getByInetAddress(InetAddress.getByName(ip));

            byte[] macAddress = element.getHardwareAddress();
            StringBuffer res1 = new StringBuffer();
            for (int i = 0; i < macAddress.length; i++) {
                if (i != 0) {
                    res1.append(':');
                }
                // Masking with 0xFF turns a negative byte into 0..255 before the hex conversion,
                // e.g. (byte)0xAB gives ab rather than ffffffab.
                String s = Integer.toHexString(macAddress[i] & 0xFF);
                // 0 + s is string concatenation, so a single digit gets a leading zero: byte 0x0A
                // gives a, then 0a, and finally 0A after toUpperCase.
                res1.append(s.length() == 1 ? 0 + s : s);
            }
            address=res1.toString();
            address = address.toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return address;
    }
	
	/**
	 * Returns the MAC of the named interface as upper-case hex pairs joined by colons, or the MAC
	 * of the first listed interface when interfaceName is null. Returns the empty string when no
	 * interface matches, when the matched one has no hardware address, or on any exception.
	 */
	public  String getMACAddress(String interfaceName) {
	    try {
	        List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
	        for (NetworkInterface intf : interfaces) {
	            if (interfaceName != null) {
	                if (!intf.getName().equalsIgnoreCase(interfaceName)) continue;
	            }
	            byte[] mac = intf.getHardwareAddress();
	            // The first matching interface decides the result; a null hardware address ends
	            // the search here instead of trying later interfaces.
	            if (mac==null) return "";
	            StringBuilder buf = new StringBuilder();
	            for (int idx=0; idx<mac.length; idx++)
	                buf.append(String.format("%02X:", mac[idx]));       
	            // Drops the separator left after the last pair; a zero-length address leaves the
	            // buffer empty and so returns the empty string.
	            if (buf.length()>0) buf.deleteCharAt(buf.length()-1);
	            return buf.toString();
	        }
	    } catch (Exception ex) { } // for now eat exceptions
	    return "";
	}
	
	
	/**
	 * Logs the wlan0 and eth0 MACs found by the interface scan next to the MAC reported by
	 * WifiManager, all at verbose level, so the sources can be compared.
	 */
	public void test()
	{
		String GetWifiMAClist = getMACAddress("wlan0");
		String GetEthernetMAClist = getMACAddress("eth0");
		
		Log.v(DBG_TAG, "WifiMACaddr: "+GetWifiMAClist);
		Log.v(DBG_TAG, "EthernetMACaddr: "+GetEthernetMAClist);
		
		
	    WifiManager wifiMan = (WifiManager) mContext.getSystemService(
                Context.WIFI_SERVICE);
        WifiInfo wifiInf = wifiMan.getConnectionInfo();
        Log.v(DBG_TAG, "WifiMACaddr2: "+wifiInf.getMacAddress());
	}
	
	
	/**
	 * Tries the wlan0 interface first and asks WifiManager's current connection info only when
	 * that yields the empty string; any exception resets the result to the empty string.
	 */
	public String GetWifiMacAddress()
	{			
		String WifiMACaddr=""; 
		try
		{
			WifiMACaddr = getMACAddress("wlan0");
			if ((WifiMACaddr.length()==0) || (WifiMACaddr==null))
			{
				WifiManager wifiMan = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		        WifiInfo wifiInf = wifiMan.getConnectionInfo();
		        WifiMACaddr = wifiInf.getMacAddress();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();		
			Log.e(DBG_TAG, "GetWifiMacAddress() Exception.");	
			WifiMACaddr="";
		}
        return WifiMACaddr ;		
	}
	
	
	/**
	 * Covers eth0 only, with no fallback source; the empty string means there is no eth0 interface
	 * or it has no hardware address.
	 */
	public String GetEthernetMacAddress()
	{			
		String EthernetMACaddr=""; 
		try
		{			
			EthernetMACaddr = getMACAddress("eth0");
		}
		catch(Exception e)
		{
			e.printStackTrace();		
			Log.e(DBG_TAG, "GetEthernetMacAddress() Exception.");	
			EthernetMACaddr="";
		}
        return EthernetMACaddr ;		
	}

	/**
	 * Delegates entirely to NetworkUtils.GetMACaddress(); no interface scan happens here.
	 */
	public String GetPlatfromMACaddress()
	{
		String MacNoOnMacShell="";
		MacNoOnMacShell = NetworkUtils.GetMACaddress();			
        return MacNoOnMacShell ;		
	}	
	/**
	 * Reads s as pairs of hex digits, one byte per pair, and decodes the bytes as UTF-8, e.g. 4142
	 * gives AB. An odd trailing digit is dropped, a pair that fails to parse leaves a zero byte,
	 * and a null s throws NullPointerException.
	 */
	private static String toStringHex(String s)   
    {   
        byte baKeyword[] = new byte[s.length()/2];   
        for(int i = 0; i < baKeyword.length; i++)   
        {   
           try   
            {   
               baKeyword[i] =(byte) (0xff & Integer.parseInt(s.substring(i*2,i*2+2),16));   
            }   
            catch(Exception e)   
            {   
                e.printStackTrace();   
            }   
       }   
       try   
        {   
           // If decoding fails, s still holds the input string, which is then returned unchanged.
           s = new String(baKeyword,"utf-8");   
        }   
        catch(Exception e1)   
        {   
             e1.printStackTrace();   
        }   
        return s;   
    }   

    /**
     * Appends Key's bytes in the platform default charset after the file's current length. Does
     * nothing when the path does not exist, and prints any I/O failure instead of throwing.
     */
    private static void writeKey(String Path, String Key)   
    {   
         File mFile = new File(Path);   
         if(!mFile.exists())   
        {   
             return;   
         }   
         try   
        {   
            RandomAccessFile mRandomFile = new RandomAccessFile(mFile, "rw");   
            mRandomFile.seek(mFile.length());   
            mRandomFile.write(Key.getBytes());   
            mRandomFile.close();   
         }   
         catch(Exception e)   
        {   
             e.printStackTrace();   
         }   
    }   

     /**
      * Reads only the first line of the file and hex-decodes it with toStringHex. Returns null
      * when the file is missing or any exception occurs; once opened, the reader is closed in the
      * finally block.
      */
     private static String readKey(String Path)   
    {   
         String s = null;   
         File mFile = new File(Path);   
         if(!mFile.exists())   
        {   
              return s;   
          }   
          BufferedReader mBufferedReader = null;   
          try   
         {   
             mBufferedReader = new BufferedReader(new FileReader(Path));   
             s = toStringHex(mBufferedReader.readLine());   
          }   
          catch(Exception e)   
         {   
             e.printStackTrace();   
             s = null;   
         }   
          finally   
         {   
             if (mBufferedReader != null)   
             {   
                 try   
                 {   
                     mBufferedReader.close();   
                 }   
                 catch (IOException e)   
                 {   
                     e.printStackTrace();   
                 }   
             }   
         }   
             return s;   
     }   
     
    /**
     * Writes the version and the key name into the two control files, then reads key_read back,
     * hex-decoded; the read is done only after both writes. Returns null when key_read is missing
     * or unreadable.
     */
    private String GetEthernetMacAddressOnQULIPplatform()
    {
         String sPath_ver_name = "/sys/class/aml_keys/aml_keys/version";    
             String sPath_key_name = "/sys/class/aml_keys/aml_keys/key_name";    
             String sPath_key_read = "/sys/class/aml_keys/aml_keys/key_read";    
             String mVersionValue = "nand3";   
             String mEthernetMacValue = "mac";   
             String mEthernetMacAddressRead = null;   
             writeKey(sPath_ver_name, mVersionValue);//写入keys版本   
             writeKey(sPath_key_name, mEthernetMacValue);//写入名称mac   
             
             mEthernetMacAddressRead = readKey(sPath_key_read);//读取mac地址   
             
             return mEthernetMacAddressRead;
    }
    

	/**
	 * Must run before Internet_Http_GetAdVideo(), which sends mMACaddress; the field is left empty
	 * when eth0 is absent.
	 */
	public void Init()
	{
		mMACaddress=getMACAddress("eth0");
		
	}
	
	
	/**
	 * Queries the ad-video URL with the cached MAC and the last ad index, reads the retAdv field,
	 * and remembers a new index from it. Returns null on the helper's exception marker, a non-OK
	 * reply or a JSON error; otherwise it returns the retAdv string.
	 */
	public String Internet_Http_GetAdVideo()
	{
		String JString="";
		String LocalURL = mContext.getString(R.string.url_query_ads_video);	
		String ArgumentString = "MAC="+mMACaddress+"&AdIdx="+mAD_IDX;
		JString = GetJSonStringOfWebAPI("Internet_Http_GetAdVideo",LocalURL,ArgumentString);
		LOGCAT.DBG(DEBUG_LOGCAT_FLAG, CLASS_NAME, "Internet_Http_GetAdVideo", "JString:"+JString);
		
		// This is a reference comparison: it matches only when GetJString() hands back the same
		// string object as the exception constant.
		if (JString == HttpUrlConnectPost.HTTP_URL_CONNECT_JSTRING_EXCEPTION)
		{
			LOGCAT.ERR(CLASS_NAME, "Internet_Http_GetAdVideo", "Get JString Of QueryAdsVideoURL WebAPI Exception.");
			return null;
		}
		if(WebAPIofHD256.Is_HTTP_OK(JString)==false)
		{
			LOGCAT.ERR(CLASS_NAME, "Internet_Http_GetAdVideo", "Get JString Of QueryAdsVideoURL WebAPI Not HTTP OK.");
			return null;
		}
		
		String AdVideoUrlString = "";
		int AdVideoLen = 0;
		try {
			JSONObject jobject = new JSONObject(JString);
			AdVideoUrlString = jobject.getString("retAdv");
			AdVideoLen = AdVideoUrlString.length();
		} catch (JSONException e) {
			e.printStackTrace();
			LOGCAT.ERR(CLASS_NAME, "Internet_Http_GetAdVideo", "JSONException.");
			AdVideoUrlString = null;
			return AdVideoUrlString;
		}
		
		String retStr = AdVideoUrlString;		
		// The index is the two characters just before the last four: for a URL of length L ending
		// in v12.mp4, substring(L-6, L-4) is 12. Strings of six characters or fewer keep the
		// previous mAD_IDX and are still returned.
		if (AdVideoLen>6)
		{
			try
			{
				mAD_IDX = "";
				mAD_IDX = retStr.substring(AdVideoLen-6, AdVideoLen-4);
			}
			catch (  java.lang.IndexOutOfBoundsException e ) 
			{
				e.printStackTrace();
				LOGCAT.ERR(CLASS_NAME, "Internet_Http_GetAdVideo", "IndexOutOfBoundsException.");			
				retStr = "";
			}
		}
		else
		{
			LOGCAT.ERR(CLASS_NAME, "Internet_Http_GetAdVideo", "AdVideo url string is invalid.");			
		}
		
		return retStr; 
	}
	
	
	/**
	 * Returns the Content-Length of url, or a code: -1 when there is no network connection, -2 for
	 * an HTTP status of 400 or above, -3 for an I/O failure, -4 for any other exception, and 0
	 * when the header is absent.
	 */
	public long GetFileSizeFromServer(String url)
	{
		long fileSize = 0;
		URL url2Download = null;
		HttpURLConnection connection = null;
		
		
		try
		{
			if (NetworkUtils.getConnectionType(mContext) == -1)
				return -1;
			
			url2Download = new URL(url);
			connection = (HttpURLConnection) url2Download.openConnection();
			connection.setRequestProperty("User-Agent", "NetFox");
			
			int responseCode = connection.getResponseCode();
			if (responseCode >= 400)
			{
				Log.e(DBG_TAG,CLASS_NAME+" : GetFileSizeFromServer() fault! responseCode = "+ responseCode);
				return -2;
			}
	
			String headerName = null;
			// Header fields are indexed until getHeaderField(i) returns null; the key at index 0
			// may be null, which equalsIgnoreCase simply rejects.
			for (int i = 0; connection.getHeaderField(i) != null; i++)
			{
				headerName = connection.getHeaderFieldKey(i);
				if ("Content-Length".equalsIgnoreCase(headerName))
				{
					// Integer.parseInt caps the size at 2147483647; a larger length throws
					// NumberFormatException and ends up as -4.
					fileSize = Integer.parseInt(connection.getHeaderField(headerName));	
					return fileSize;
				}
			}
			
			return 0;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			Log.e(DBG_TAG,CLASS_NAME+" : GetFileSizeFromServer() IOException!");
			return -3;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.e(DBG_TAG,CLASS_NAME+" : GetFileSizeFromServer() Exception!");
			return -4;
		}
		finally
		{
			// Runs after each return above. Closing the input stream may itself throw for an error
			// status, which is only logged, and disconnect follows.
			if (connection != null)
			{
				try
				{
					connection.getInputStream().close();
				}
				catch (IOException ioe)
				{
					ioe.printStackTrace();
					LOGCAT.ERR(CLASS_NAME, "DownloadFile", "InputStream/OutputStream close() IOException!");
				}
				connection.disconnect();
			}
		}
	}
	
	
	/**
	 * Copies url to destFilePath in 4096-byte chunks and returns true only when the byte count
	 * equals the Content-Length reported by the first connection. An unknown length (-1), a short
	 * read or any caught exception gives false, and whatever was written stays on disk.
	 */
	public boolean DownloadFile(String destFilePath, String url)
	{  
        int lenghtOfFile = 0;  
        boolean download_result = false;  
        OutputStream output = null;    
        InputStream input = null;  
        URL url2Download = null;
        URLConnection connection = null;

        try
        {  
        	url2Download = new URL(url);;  
        	connection = url2Download.openConnection();  
            connection.connect();  
            lenghtOfFile = connection.getContentLength();  
            // input stream to read file - with 8k buffer  
            input = new BufferedInputStream(url2Download.openStream());  
                 
            // Output stream to write file  
            output = new FileOutputStream(destFilePath);

            byte data[] = new byte[4096];  
            long total = 0; 
            int count;
            while ((count = input.read(data)) != -1)
            {  
            	total += count;
                // writing data to file  
                output.write(data, 0, count);                        
            }  
                 
            output.flush();  
            if(total == lenghtOfFile)
            	download_result = true;
   
		} catch(MalformedURLException e)
		{ 
	             e.printStackTrace();
	             LOGCAT.ERR(CLASS_NAME, "DownloadFile", "MalformedURLException! URL:'"+url + "' could not be parsed as a URL.");           
		} catch (IOException e)
		{  
			e.printStackTrace();
			LOGCAT.ERR(CLASS_NAME, "DownloadFile", "IOException!");        
		     
	    } catch (NullPointerException e)
	    {  
	    	e.printStackTrace();
	    	LOGCAT.ERR(CLASS_NAME, "DownloadFile", "NullPointerException!");        
	             
        } finally {  
			// Closes output before input, then the connection's own stream; a close failure skips
			// the closes after it but does not change the result.
			try 
			{
				if(output != null)
					output.close();
				if(input != null)
					input.close();
				
				if(connection != null)
					connection.getInputStream().close();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
				LOGCAT.ERR(CLASS_NAME, "DownloadFile", "InputStream/OutputStream close() IOException!");
			}                           
        }
        
        return download_result;  
     }
	
	//null:fault
	private String CalculateMD5(File updateFile) 
    {
        // Streams the file through an MD5 digest in 8192-byte reads and returns 32 lower-case hex
        // digits; any failure, including a failed close in finally, returns null.
        MessageDigest digest;
        try 
        {
            digest = MessageDigest.getInstance("MD5");
        } 
        catch (NoSuchAlgorithmException e1) 
        {
        	e1.printStackTrace();
        	Log.e(DBG_TAG, "AppUpdateClass.CalculateMD5() NoSuchAlgorithmException!");
        	return null;
        }

        InputStream is;
        try 
        {
            is = new FileInputStream(updateFile); 
        } 
        catch (FileNotFoundException e) 
        {
        	e.printStackTrace();
        	Log.e(DBG_TAG, "AppUpdateClass.CalculateMD5() FileNotFoundException!");
        	return null;
        }
        
        byte[] buffer = new byte[8192];
        int read;
        try 
        {
            byte[] md5sum;
            while( (read = is.read(buffer)) > 0)
            {
                digest.update(buffer, 0, read);
            }
            
            //MD5 string
            md5sum = digest.digest();
            // Signum 1 keeps the number positive. toString(16) drops leading zeros, so a digest
            // starting with byte 0x0F yields 31 digits, and the %32s pad restores the leading 0.
            BigInteger bigInt = new BigInteger(1, md5sum);
            String md5Hex = bigInt.toString(16);

            //Fill Zero at Head
            md5Hex = String.format("%32s", md5Hex).replace(' ', '0');

            return md5Hex;
        } 
        catch (IOException e) 
        {
	        e.printStackTrace();
	        Log.e(DBG_TAG, "AppUpdateClass.CalculateMD5() IOException!");
	        return null;
        } 
        finally
        {
            try 
            {
                is.close();
            } 
            catch (IOException e) 
            {
            	e.printStackTrace();
            	Log.e(DBG_TAG, "AppUpdateClass.CalculateMD5() java.io.InputStream.close() IOException!");
            	// A return in finally overrides the computed hash, so a close failure discards it.
            	return null;
            }
        }
    }

    /**
     * Downloads a file and ensures it has a given MD5 sum; a mismatching file is deleted.
     * @param destFilePath
     * @param url
     * @param MD5  MD5 sum as a hex string 
     * @return
     */
    public boolean DownloadFileMD5Check(String destFilePath, String url, String MD5)
    {  
        // The MD5 check runs only after a successful DownloadFile(); a failed download returns
        // false without deleting the partial file. The comparison ignores case, so an upper-case
        // expected sum matches CalculateMD5's lower-case output.
        boolean download_result = false;
        download_result = DownloadFile(destFilePath,url);
        if (download_result == true)
        {
        	String downloadfileMD5;
        	File update_File;
        	update_File = new File(destFilePath);
        	downloadfileMD5 = CalculateMD5(update_File);  
        	if (downloadfileMD5 != null)
        	{
        		if(downloadfileMD5.compareToIgnoreCase(MD5) != 0)
        		{
	        		download_result = false;
	        		update_File.delete();        		
	        		Log.e(DBG_TAG, "DL MD5 Verify Error: "+ destFilePath);            		
	        	}
        	}
        	else
        	{
        		// A file whose hash cannot be computed is treated like a mismatch and removed.
        		download_result = false;
        		update_File.delete();        		
        		Log.e(DBG_TAG, "DL Calculate MD5 Fault: "+ destFilePath);        		
        	}
        }
        
        return download_result;  
     }     
	
	
	/**
	 * Returns null when NetworkUtils reports no connection (-1); otherwise it returns the helper's
	 * reply text, which may be an error body or marker rather than JSON.
	 */
	public String GetJsonStringOfPlatformInfoDataFromServer(String MacNo)
	{
		if (NetworkUtils.getConnectionType(mContext) == -1)
			return null;
		
		   String JString="";
		   String LocalURL = mContext.getString(R.string.url_platfrom_serial_no);	
		   String ArgumentString = "MacNo="+MacNo;
		   JString = GetJSonStringOfWebAPI("GetJsonStringOfPlatformInfoDataFromServer",LocalURL,ArgumentString);
		   LOGCAT.DBG(DEBUG_LOGCAT_FLAG, CLASS_NAME, "GetJsonStringOfPlatformInfoDataFromServer", "JString:"+JString);
		
		return JString;
	}
	
	
	/**
	 * Does not check connectivity itself; GetDownloadSongDataManagePackageFilesInfo() does that
	 * before calling it.
	 */
	private String GetJsonStringOfSongDataManagePackageFileFromServer(String MacNo)
	{
		String JString="";
		String LocalURL = mContext.getString(R.string.url_query_song_data_manage_package_files);	
		String ArgumentString = "MacNo="+MacNo;
		JString = GetJSonStringOfWebAPI("GetJsonStringOfSongDataManagePackageFileFromServer",LocalURL,ArgumentString);
		LOGCAT.DBG(DEBUG_LOGCAT_FLAG, CLASS_NAME, "GetJsonStringOfSongDataManagePackageFileFromServer", "JString:"+JString);
				
		return JString;
	}
	
	
	/**
	 * Sends MbVer as the only form argument and returns the reply text unparsed, whatever the
	 * status code.
	 */
	public String GetJsonStringOfMidiBoardUpdateInfoFromServer(String MbVer)
	{
		   String JString="";
		   String LocalURL = mContext.getString(R.string.url_check_midiboard_version);	
		   String ArgumentString = "MbVer="+MbVer;
		   JString = GetJSonStringOfWebAPI("GetJsonStringOfMidiBoardUpdateInfoFromServer",LocalURL,ArgumentString);
		   LOGCAT.DBG(DEBUG_LOGCAT_FLAG, CLASS_NAME, "GetJsonStringOfMidiBoardUpdateInfoFromServer", "JString:"+JString);
				   
		   return JString;
	}
	
	
	/**
	 * Posts MacNo to the same url_auth_status endpoint that Internet_Http_MemberPost uses for mode
	 * 1, but as a plain field rather than inside a jsonString field.
	 */
	public String Internet_Http_CheckMemberInfo(String MacNo)
	{
		   String JString="";
		   String LocalURL = mContext.getString(R.string.url_auth_status);	
		   String ArgumentString = "MacNo="+MacNo;
		   JString = GetJSonStringOfWebAPI("Internet_Http_CheckMemberInfo",LocalURL,ArgumentString);
		   LOGCAT.DBG(DEBUG_LOGCAT_FLAG, CLASS_NAME, "Internet_Http_CheckMemberInfo", "JString:"+JString);		   
				   
		   return JString;		
	}
	
	/**
	 * Follows the same pattern for url_query_member_info; the reply text is returned unparsed.
	 */
	public String Internet_Http_MemberGet(String MacNo)
	{
		   String JString="";
		   String LocalURL = mContext.getString(R.string.url_query_member_info);	
		   String ArgumentString = "MacNo="+MacNo;
		   JString = GetJSonStringOfWebAPI("Internet_Http_MemberGet",LocalURL,ArgumentString);
		   LOGCAT.DBG(DEBUG_LOGCAT_FLAG, CLASS_NAME, "Internet_Http_MemberGet", "JString:"+JString);		   
				   
		   return JString;		
	}
	
	
	/**
	 * Builds MacNo and AuthCode into one form string and posts it directly. Both branches return
	 * GetJString(); the status only decides between an error log and a debug log.
	 */
	public String Internet_Http_AuthCodeCheck(String AuthCode,String MacNo)
	{
		   String JString="";
		   String LocalURL = mContext.getString(R.string.url_auth_code_check);	
		   String ArgumentString = "MacNo="+MacNo+"&AuthCode="+AuthCode;
		   HttpUrlConnectPost post = new HttpUrlConnectPost();
		   int iErrorCode = post.Connect(LocalURL, ArgumentString);
		   if (iErrorCode != 200)
		   {		   		  
			   LOGCAT.ERR(CLASS_NAME, "Internet_Http_AuthCodeCheck", "fault , ResponseCode:"+iErrorCode);
			   JString = post.GetJString();
		   }
		   else //iErrorCode=200
		   {
				JString = post.GetJString();
				LOGCAT.DBG(DEBUG_LOGCAT_FLAG, CLASS_NAME, "Internet_Http_AuthCodeCheck", "JString:"+JString);
		   }
		   return JString;
	}	
	
	/**
	 * Posts PostJString as the value of a single jsonString field to the URL chosen by mode, and
	 * returns the reply text whatever the status.
	 */
	public String Internet_Http_MemberPost(String PostJString, int mode) //mode:0 send member info, 1:auth status, 5:netwave registration, other:query member info
	{
		String LocalURL;
		
		if (mode == 0)
		{
			LocalURL = mContext.getString(R.string.url_send_member_info);
		}
		else if (mode == 1)
		{
			LocalURL = mContext.getString(R.string.url_auth_status);
		}
		else if(mode == 5)
		{
			LocalURL = mContext.getString(R.string.url_netwave_reg);
		}
		else
		{
			LocalURL = mContext.getString(R.string.url_query_member_info);
		}
		
		   String JString="";
		   
		   String ArgumentString = "jsonString="+PostJString;
		   HttpUrlConnectPost post = new HttpUrlConnectPost();
		   int iErrorCode = post.Connect(LocalURL, ArgumentString);
		   if (iErrorCode != 200)
		   {		   		  
			   LOGCAT.ERR(CLASS_NAME, "Internet_Http_MemberPost", "fault , ResponseCode:"+iErrorCode);
			   JString = post.GetJString();
		   }
		   else //iErrorCode=200
		   {
				JString = post.GetJString();
				LOGCAT.DBG(DEBUG_LOGCAT_FLAG, CLASS_NAME, "Internet_Http_MemberPost", "JString:"+JString);
		   }
		   return JString;
	}
	
	
	/**
	 * Turns the server's JSON array of packages into DownloadFileInfo records. Returns null when
	 * offline, on an empty reply, an empty array, no usable entries or a JSONException; a single
	 * entry lacking any of the four keys makes the whole result null.
	 */
	public DownloadFileInfo[] GetDownloadSongDataManagePackageFilesInfo(String MacNo)
	{
		if (NetworkUtils.getConnectionType(mContext) == -1)
			return null;		
		
		String JString = GetJsonStringOfSongDataManagePackageFileFromServer(MacNo);
		DownloadFileInfo retDownloadFileInfos[] = null;
		
		try {
			if(JString.length()==0)
				return retDownloadFileInfos;
			
			JSONArray jArray = new JSONArray(JString);
			int ArrayLen=jArray.length();
			if(ArrayLen==0)
			{
				return retDownloadFileInfos;
			}
			else if(ArrayLen>0)
			{
				List<DownloadFileInfo> listDownloadFileInfos = new ArrayList<DownloadFileInfo>();
				for(int idx=0; idx<ArrayLen; idx++)
				{			
					JSONObject jobject = new JSONObject(jArray.getString(idx));
					String SongDataManagePackageVersion = jobject.getString("SongVersion");
					String SongDataManagePackageURL = jobject.getString("PackagePath");					
					String SongDataManagePackageFileSize = jobject.getString("PackageSize");
					String SongDataManagePackageFileMD5 = jobject.getString("PackageMD5");
					// Entries with an empty SongVersion or PackagePath are skipped; e.g. three
					// entries with one empty path give an array of two.
					if((SongDataManagePackageVersion.length()>0) && (SongDataManagePackageURL.length()>0))
					{		
						DownloadFileInfo mDownloadFileInfo = new DownloadFileInfo();
										        	
						long FileSize;
						try
						{
							// A non-numeric PackageSize falls back to asking the server for
							// Content-Length, so the stored size may be one of
							// GetFileSizeFromServer's negative codes.
							FileSize = Long.parseLong(SongDataManagePackageFileSize);
						}
						catch(NumberFormatException e) 
						{ 
							e.printStackTrace();
							Log.e(DBG_TAG, "GetDownloadSongDataManagePackageFilesInfo() NumberFormatException!");
							FileSize = GetFileSizeFromServer(SongDataManagePackageURL);
						}
					     				   
			        	mDownloadFileInfo.SetTAG(SongDataManagePackageVersion);
			        	mDownloadFileInfo.SetSourceURL(SongDataManagePackageURL);
			        	mDownloadFileInfo.SetSize(FileSize);
			        	mDownloadFileInfo.SetMD5(SongDataManagePackageFileMD5);

			        	listDownloadFileInfos.add(mDownloadFileInfo);
				    }				
				}
				
				// Copies the list into a fixed-size array, so callers get null rather than an
				// empty array when nothing qualified.
				if(listDownloadFileInfos.size()>0)
				{
					retDownloadFileInfos =  new DownloadFileInfo[listDownloadFileInfos.size()];
					for(int idx=0; idx < listDownloadFileInfos.size();idx++)					
						retDownloadFileInfos[idx] = listDownloadFileInfos.get(idx);
				}				
			}						
		 } catch (JSONException e1) { 
			 e1.printStackTrace();
			 Log.e(DBG_TAG, "GetDownloadSongDataManagePackageFilesInfo() JSONException!");
			 retDownloadFileInfos = null;	  
		 }
			
		return retDownloadFileInfos;
	}

	
		
	/**
	 * Fetches the package list for a fixed sample MAC and reads the four fields of each entry
	 * without keeping them; parse errors are only logged.
	 */
	public void Test()
	{
		String JString = GetJsonStringOfSongDataManagePackageFileFromServer("01:02:03:04:05:06");		
		
		try {
			if(JString.length()==0)
				return;
			
			JSONArray jArray = new JSONArray(JString);
			int ArrayLen=jArray.length();
			if(ArrayLen==0)
			{
				return;
			}
			else if(ArrayLen>0)
			{
				for(int idx=0; idx<ArrayLen; idx++)
				{			
					JSONObject jobject = new JSONObject(jArray.getString(idx));
					String SongDataManagePackageVersion = jobject.getString("SongVersion");
					String SongDataManagePackageURL = jobject.getString("PackagePath");					
					String SongDataManagePackageFileSize = jobject.getString("PackageSize");
					String SongDataManagePackageFileMD5 = jobject.getString("PackageMD5");
				}
			}						
		 } catch (JSONException e1) { 
			 e1.printStackTrace();
			 Log.e(DBG_TAG, "GetAllSongDataManagePackageFileInfo() JSONException!");	  
		 }
	}



	/**
	 * Reports whether the Wi-Fi radio is enabled, not whether a network is joined.
	 */
	public boolean IsWifiEnabled()
	{
		WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		return wifiManager.isWifiEnabled();
	}
	
	/**
	 * Returns the SSID from the current connection info as WifiManager reports it, with no further
	 * processing.
	 */
	public String GetSSIDofWifi()
	{
		WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		return wifiInfo.getSSID();
	}
	
	
	/**
	 * Both branches return GetJString(); a non-200 status only adds an error log naming the
	 * calling method passed in FisctionName, so callers receive whatever text the helper holds.
	 */
	private String GetJSonStringOfWebAPI(String FisctionName,String LocalURL,String ArgumentString)
	{
		   String JString="";
		   HttpUrlConnectPost post = new HttpUrlConnectPost();
		   int iErrorCode = post.Connect(LocalURL, ArgumentString);
		   if (iErrorCode != 200)
		   {		   		  
			   LOGCAT.ERR(CLASS_NAME, "GetJSonStringOfWebAPI", FisctionName + " fault.(ResponseCode:"+iErrorCode+").");			   
			   JString = post.GetJString();
		   }
		   else //iErrorCode=200
		   {
			   JString = post.GetJString();
		   }
		   return JString;		
	}
	
	
	//input(url):httpXXXX:// https:// otherxxx://
	//output:return true:URL format is correct  return false:fault
	public boolean IsValidURL(String url) 
	{
		// All three checks must pass: the scheme test, URLUtil.isValidUrl and a full match of
		// Patterns.WEB_URL. A null url throws NullPointerException.
		boolean valid_URL_format=false;
		if ((url.toLowerCase().contains("http://") == true) || (url.toLowerCase().contains("https://") == true))
		{
			valid_URL_format = true;
		}
		else
		{
			valid_URL_format = false;
		}
		
	    if ((valid_URL_format == true) && URLUtil.isValidUrl(url) && Patterns.WEB_URL.matcher(url).matches())
	    {
	    	return true;
	    }
	    else
	    {
	    	return false;
	    }
	}

}

/*
 * Networking helpers for an Android app: reading a network interface's hardware address,
 * classifying the active connection, validating URL and MAC address strings, probing whether a URL
 * answers with HTTP 200, mapping status codes to text, and showing a dialog that leads to Wi-Fi
 * settings. The methods are static and share no mutable state, only the constants below. All three
 * GetMACaddress overloads go through GetMACaddressOfPlarm, and IsUrlExist does blocking network
 * I/O on the calling thread.
 */
package com.Pelrotix.Pelrotix.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Patterns;
import android.webkit.URLUtil;

import com.Pelrotix.Pelrotix.LOGCAT;
import com.Pelrotix.Pelrotix.R;

import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

public class NetworkUtils<finial> {

    private static final boolean DBG_FLAG = true;
    private static final String CLASS_NAME = "NetworkUtils";

    /**
     * Passed as isAlign: true yields colon-separated bytes such as "0A:1B:2C:3D:4E:5F", and false
     * yields "0A1B2C3D4E5F".
     */
    public static final boolean MAC_ADDRESS_HAVE_COLON_SYMBOL = true;
    public static final boolean MAC_ADDRESS_NO_COLON_SYMBOL = false;
    /**
     * Interface names, matched against NetworkInterface.getName() ignoring case when looking up a
     * hardware address.
     */
    public static final String WIFI_MAC_ADDRESS = "wlan0";
    public static final String ETHERNET_MAC_ADDRESS = "eth0";

    /**
     * Values returned by getConnectionType. NONE covers no connectivity service, no active network
     * and a transport that is not recognised.
     */
    public static final int NETWORK_CONNECT_TYPE_NONE = -1;
    public static final int NETWORK_CONNECT_TYPE_CELLULAR = 0;
    public static final int NETWORK_CONNECT_TYPE_WIFI = 1;
    public static final int NETWORK_CONNECT_TYPE_ETHERNET = 3;

    /**
     * Returns, as uppercase hex, the hardware address of the first interface whose name equals
     * plarmId ignoring case. When plarmId is null it uses the first interface enumerated. It
     * returns the empty string when no interface matches, when the chosen interface has no
     * hardware address, or when enumeration throws.
     */
    private static String GetMACaddressOfPlarm(String plarmId, boolean isAlign)
    {
        String strMACAddress = "";

        // strMACAddress still holds its initial empty value, which the MAC pattern does not match,
        // so control goes on to the interface scan.
        if(isValidMACAddress(strMACAddress))
        {
            if(isAlign == MAC_ADDRESS_HAVE_COLON_SYMBOL)
                return strMACAddress;
            else
                return strMACAddress.replaceAll(":", "");
        }
        else
        {
            try {
                // getNetworkInterfaces may throw SocketException; the broad catch below turns that
                // into the empty result.
                List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
                for (NetworkInterface intf : interfaces) {
                    if(plarmId != null)
                    {
                        if(!intf.getName().equalsIgnoreCase(plarmId))
                            continue;
                    }

                    byte[] buf = intf.getHardwareAddress();
                    // This returns instead of trying further interfaces, so a matching interface
                    // without a hardware address ends the search with the empty string.
                    if(buf == null)
                        return strMACAddress;

                    StringBuilder buffer = new StringBuilder();
                    for (int idx = 0; idx < buf.length; idx++) {
                        // For a byte, %X adds 256 to negative values, so byte -1 prints as "FF"
                        // and each byte always gives exactly two digits.
                        if(isAlign == MAC_ADDRESS_HAVE_COLON_SYMBOL)
                            buffer.append(String.format("%02X:", buf[idx]));
                        else
                            buffer.append(String.format("%02X", buf[idx]));
                    }
                    // Drops the colon left after the last byte: six bytes give 18 characters,
                    // trimmed to 17.
                    if (buffer.length() > 0 && (isAlign == MAC_ADDRESS_HAVE_COLON_SYMBOL))
                        buffer.deleteCharAt(buffer.length() - 1);
                    return buffer.toString();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                LOGCAT.ERR(CLASS_NAME, "GetMACaddressOfPlarm()", "Exception.");
            }
        }

        return strMACAddress;
    }

    public static String GetMACaddress(String plarmId, boolean isAlign)
    {
        return GetMACaddressOfPlarm(plarmId, isAlign);
    }

    public static String GetMACaddress(String plarmId)
    {
        return GetMACaddressOfPlarm(plarmId, MAC_ADDRESS_HAVE_COLON_SYMBOL);
    }

    /**
     * Defaults to the eth0 interface, not wlan0, with colons.
     */
    public static String GetMACaddress()
    {
        return GetMACaddressOfPlarm(ETHERNET_MAC_ADDRESS, MAC_ADDRESS_HAVE_COLON_SYMBOL);
    }

    /**
     * On API 23 and above, the active network's capabilities are tested in the order Wi-Fi,
     * Ethernet, cellular, so a network reporting several transports takes the first match. Older
     * versions compare the NetworkInfo type in the same order. Either path returns -1 when the
     * service, the active network or a known type is missing.
     */
    public static int getConnectionType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // -1 equals NETWORK_CONNECT_TYPE_NONE.
        int result = -1;

        if (Build.VERSION.SDK_INT >= 23) {
            if (cm == null)
                return result;

            Network network = cm.getActiveNetwork();
            // When the active network is null or unknown, the capabilities come back null and the
            // check below returns -1.
            NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);

            if (capabilities == null)
                return result;

            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI))
                result = NETWORK_CONNECT_TYPE_WIFI;
            else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
                result = NETWORK_CONNECT_TYPE_ETHERNET;
            else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))
                result = NETWORK_CONNECT_TYPE_CELLULAR;
        }
        else
        {
            if (cm == null)
                return result;

            NetworkInfo ainfo = cm.getActiveNetworkInfo();

            if (ainfo == null)
                return result;

            if (ainfo.getType() == ConnectivityManager.TYPE_WIFI)
                result = NETWORK_CONNECT_TYPE_WIFI;
            else if (ainfo.getType() == ConnectivityManager.TYPE_ETHERNET)
                result = NETWORK_CONNECT_TYPE_ETHERNET;
            else if (ainfo.getType() == ConnectivityManager.TYPE_MOBILE)
                result = NETWORK_CONNECT_TYPE_CELLULAR;
        }

        return result;
    }

    public static boolean IsValidURL(String strURL)
    {
        boolean bIsValidURL = false;

        if(strURL == null)
        {
            LOGCAT.ERR(CLASS_NAME, "IsValidURL", "Invalid argument <null>.");
            return bIsValidURL;
        }

        if(strURL.trim().isEmpty())
        {
            LOGCAT.ERR(CLASS_NAME, "IsValidURL", "Invalid argument <empty string>.");
            return bIsValidURL;
        }

        String curl = strURL.toLowerCase();
        // contains, not startsWith, so the scheme text may appear anywhere, and the two library
        // checks then decide.
        if(curl.contains("http://") || curl.contains("https://"))
        {
            if (URLUtil.isValidUrl(strURL) && Patterns.WEB_URL.matcher(strURL).matches())
                bIsValidURL = true;
        }

        return bIsValidURL;
    }

    /**
     * Accepts six two-digit hex groups separated by ':' or '-', such as "00:1a:2B:3c:4D:5e". It
     * also accepts three dot-separated groups of four hex digits, such as "001a.2b3c.4d5e". Null
     * and blank input return false.
     */
    public static boolean isValidMACAddress(String MACAddress)
    {
        boolean isValid = false;
        if((MACAddress != null) && (!MACAddress.trim().isEmpty()))
        {
            // matches() requires the whole input to match one alternative. Each separator is
            // chosen on its own, so a mix of ':' and '-' also passes.
            String Regex = "^([0-9A-Fa-f]{2}[:-]){5}([0-9A-Fa-f]{2})|([0-9a-fA-F]{4}\\.[0-9a-fA-F]{4}\\.[0-9a-fA-F]{4})$";
            // The pattern is compiled again on every call.
            Pattern p = Pattern.compile(Regex);
            Matcher m = p.matcher(MACAddress);
            if (m.matches())
                isValid = true;
        }
        return isValid;
    }

    /**
     * Opens a connection chosen by the scheme text and returns true only for response code 200.
     * Any other code, a timeout, a malformed URL or any other exception gives false. The call
     * blocks its thread for up to the timeouts.
     */
    public static boolean IsUrlExist(String strURL)
    {
        boolean bIsExist = false;

        if((strURL != null) && (!strURL.trim().isEmpty())) {
            // A permitAll policy lets this network call run even on the main thread without
            // NetworkOnMainThreadException. The policy stays set on the calling thread after this
            // method returns.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            URL        uri = null;
            int        Code = -1;
            HttpURLConnection    httpUrlConn = null;
            HttpsURLConnection   httpsUrlConn = null;

            try {
                // new URL throws MalformedURLException for a missing or unknown protocol, which
                // the catch turns into false.
                uri = new URL(strURL);

                // "https:" does not contain "http:", so the two branches do not overlap. The 5000
                // ms timeouts cover both connecting and reading the response.
                if (strURL.toLowerCase().contains("http:")) {
                    httpUrlConn = (HttpURLConnection) uri.openConnection();
                    httpUrlConn.setConnectTimeout(5000);
                    httpUrlConn.setReadTimeout(5000);
                    // getResponseCode sends the request and reads the status line. It returns -1
                    // when the response is not valid HTTP.
                    Code = httpUrlConn.getResponseCode();
                    if (Code == HttpURLConnection.HTTP_OK) {
                        LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "IsUrlExist", "ResponseCode:" + Code);
                        bIsExist = true;
                    } else {
                        LOGCAT.ERR(DBG_FLAG, CLASS_NAME, "IsUrlExist", "ResponseCode:" + Code);
                        bIsExist = false;
                    }
                }
                else if (strURL.toLowerCase().contains("https:")) {
                    httpsUrlConn = (HttpsURLConnection) uri.openConnection();
                    httpsUrlConn.setConnectTimeout(5000);
                    httpsUrlConn.setReadTimeout(5000);

                    Code = httpsUrlConn.getResponseCode();
                    if (Code == HttpsURLConnection.HTTP_OK) {
                        LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "IsUrlExist", "ResponseCode:" + Code);
                        bIsExist = true;
                    } else {
                        LOGCAT.ERR(DBG_FLAG, CLASS_NAME, "IsUrlExist", "ResponseCode:" + Code);
                        bIsExist = false;
                    }
                }
                else
                    LOGCAT.ERR(CLASS_NAME, "IsUrlExist", "Invalid url ("+strURL+")");
            } catch (Exception e) {
                e.printStackTrace();
                LOGCAT.ERR(DBG_FLAG, CLASS_NAME, "IsUrlExist", "Exception("+strURL+")");
                bIsExist = false;
            } finally {
                // disconnect runs on every path, including after an exception, releasing whichever
                // connection was opened.
                if(httpUrlConn != null)
                    httpUrlConn.disconnect();

                if(httpsUrlConn != null)
                    httpsUrlConn.disconnect();
            }
        }
        else
            LOGCAT.ERR(CLASS_NAME, "IsUrlExist", "Invalid argument.");

        return bIsExist;
    }

    /**
     * Maps each listed 2xx–5xx code to a fixed label. Any other code, such as 100 or 418, is
     * logged and yields the empty string.
     */
    public static String GetHTTPStatusCodeMessage(int HTTPStatusCode)
    {
        String strHTTPStatusCodeMsg = "";

        switch (HTTPStatusCode)
        {
            // 2xx Successful
            case 200:
                strHTTPStatusCodeMsg = "HTTP Status-Code 200: OK";
                break;
            case 201:
                strHTTPStatusCodeMsg = "HTTP Status-Code 201: Created";
                break;
            case 202:
                strHTTPStatusCodeMsg = "HTTP Status-Code 202: Accepted";
                break;
            case 203:
                strHTTPStatusCodeMsg = "HTTP Status-Code 203: Non-Authoritative Information";
                break;
            case 204:
                strHTTPStatusCodeMsg = "HTTP Status-Code 204: No Content";
                break;
            case 205:
                strHTTPStatusCodeMsg = "HTTP Status-Code 205: Reset Content";
                break;
            case 206:
                strHTTPStatusCodeMsg = "HTTP Status-Code 206: Partial Content";
                break;

            // 3xx Redirection
            case 300:
                strHTTPStatusCodeMsg = "HTTP Status-Code 300: Multiple Choices";
                break;
            case 301:
                strHTTPStatusCodeMsg = "HTTP Status-Code 301: Moved Permanently";
                break;
            case 302:
                strHTTPStatusCodeMsg = "HTTP Status-Code 302: Temporary Redirect";
                break;
            case 303:
                strHTTPStatusCodeMsg = "HTTP Status-Code 303: See Other";
                break;
            case 304:
                strHTTPStatusCodeMsg = "HTTP Status-Code 304: Not Modified";
                break;
            case 305:
                strHTTPStatusCodeMsg = "HTTP Status-Code 305: Use Proxy";
                break;

            // 4xx Client Error
            case 400:
                strHTTPStatusCodeMsg = "HTTP Status-Code 400: Bad Request";
                break;
            case 401:
                strHTTPStatusCodeMsg = "HTTP Status-Code 401: Unauthorized";
                break;
            case 402:
                strHTTPStatusCodeMsg = "HTTP Status-Code 402: Payment Required";
                break;
            case 403:
                strHTTPStatusCodeMsg = "HTTP Status-Code 403: Forbidden";
                break;
            case 404:
                strHTTPStatusCodeMsg = "HTTP Status-Code 404: Not Found";
                break;
            case 405:
                strHTTPStatusCodeMsg = "HTTP Status-Code 405: Method Not Allowed";
                break;
            case 406:
                strHTTPStatusCodeMsg = "HTTP Status-Code 406: Not Acceptable";
                break;
            case 407:
                strHTTPStatusCodeMsg = "HTTP Status-Code 407: Proxy Authentication Required";
                break;
            case 408:
                strHTTPStatusCodeMsg = "HTTP Status-Code 408: Request Time-Out";
                break;
            case 409:
                strHTTPStatusCodeMsg = "HTTP Status-Code 409: Conflict";
                break;
            case 410:
                strHTTPStatusCodeMsg = "HTTP Status-Code 410: Gone";
                break;
            case 411:
                strHTTPStatusCodeMsg = "HTTP Status-Code 411: Length Required";
                break;
            case 412:
                strHTTPStatusCodeMsg = "HTTP Status-Code 412: Precondition Failed";
                break;
            case 413:
                strHTTPStatusCodeMsg = "HTTP Status-Code 413: Request Entity Too Large";
                break;
            case 414:
                strHTTPStatusCodeMsg = "HTTP Status-Code 414: Request-URI Too Large";
                break;
            case 415:
                strHTTPStatusCodeMsg = "HTTP Status-Code 415: Unsupported Media Type";
                break;
            // 5xx Server Error
            case 500:
                strHTTPStatusCodeMsg = "HTTP Status-Code 500: Internal Server Error";
                break;
            case 501:
                strHTTPStatusCodeMsg = "HTTP Status-Code 501: Not Implemented";
                break;
            case 502:
                strHTTPStatusCodeMsg = "HTTP Status-Code 502: Bad Gateway";
                break;
            case 503:
                strHTTPStatusCodeMsg = "HTTP Status-Code 503: Service Unavailable";
                break;
            case 504:
                strHTTPStatusCodeMsg = "HTTP Status-Code 504: Gateway Timeout";
                break;
            case 505:
                strHTTPStatusCodeMsg = "HTTP Status-Code 505: HTTP Version Not Supported";
                break;
            // Undefine HTTP Status Code
            default:
                // The empty string is the only sign of an unlisted code, so callers can test
                // isEmpty().
                LOGCAT.ERR(CLASS_NAME, "GetHTTPStatusCodeMessage", "Undefine HTTP Status Code <HTTPStatusCode:"+HTTPStatusCode+">");
                strHTTPStatusCodeMsg = "";
                break;
        }

        return strHTTPStatusCodeMsg;
    }

    /**
     * Shows a dialog with two buttons. One opens the system Wi-Fi settings with
     * startActivityForResult and RequestCode, so the outcome comes back to the activity's
     * onActivityResult. The other finishes the activity, labelled with the caller's text.
     */
    public static void NetworkSetupDialog(final Activity activity, final int RequestCode, String strDismissButtonText)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(activity.getString(R.string.message_network_disconnect_please_check_network_settings));

        // This button's label is a fixed literal, unlike the message, which comes from a string
        // resource.
        builder.setNegativeButton("設定網路",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                activity.startActivityForResult(intent, RequestCode);
            }
        });

        builder.setPositiveButton(strDismissButtonText,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.finish();
            }
        });

        // Not cancelable, so Back or a tap outside does not close it, and the user must pick one
        // of the two buttons.
        builder.setCancelable(false);
        builder.create().show();
    }
}

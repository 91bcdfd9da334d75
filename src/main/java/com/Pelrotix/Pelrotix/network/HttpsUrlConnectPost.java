/*
 * Sends the same POST as the plain HTTP variant over HTTPS, with a TLSv1.2 socket factory set on
 * the connection. It shares the base class's static headers, timeouts and response text, returns
 * the status code or -2011 on any exception, and always disconnects.
 */
package com.Pelrotix.Pelrotix.network;

import com.Pelrotix.Pelrotix.LOGCAT;

import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class HttpsUrlConnectPost extends BaseHttpURLconnection {

    private static final String CLASS_NAME = "HttpsUrlConnectPost";

    protected static final String WEBAPI_SSL_PROTOCOL_VERSION = "TLSv1.2";  // support SSL protocol version

    /**
     * An http URL opens a plain HttpURLConnection, so the cast throws ClassCastException and
     * Connect returns -2011.
     */
    public int Connect(String aURL, String aParam)
    {
        int resultHttpStatusCode;
        HttpsURLConnection urlConnection = null;
        try {
            // Connect
            urlConnection = (HttpsURLConnection) new URL(aURL).openConnection();

            // SSL protocol version
            SSLContext sslcontext = SSLContext.getInstance(WEBAPI_SSL_PROTOCOL_VERSION); // SSL Context initialize
            // Null key and trust managers make init use the platform defaults, so server
            // certificates are checked against the default trust store.
            sslcontext.init(null, null, new SecureRandom());
            urlConnection.setSSLSocketFactory(sslcontext.getSocketFactory());

            urlConnection.setReadTimeout(mReadTimeOutMillis);
            urlConnection.setConnectTimeout(mConnectTimeOutMillis);
            urlConnection.setRequestMethod("POST");

            // Header Field And Value
            if(IsRequestPropertyValid()) {
                for (int i = 0; i < mArrayListRequestPropertyField.size(); i++) {
                    urlConnection.setRequestProperty(mArrayListRequestPropertyField.get(i), mArrayListRequestPropertyValue.get(i));
                }
            }

            // Enable input and output.
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);

            if(aParam != null) {
                SendParams(urlConnection.getOutputStream(), aParam);
            }

            // Response code
            resultHttpStatusCode = urlConnection.getResponseCode();
            // Only an exact 200 has its body read; other 2xx codes still store an empty string.
            if(resultHttpStatusCode == HttpURLConnection.HTTP_OK) {
                mResponseJString = GetResponseJString(urlConnection.getInputStream());
            } else {
                mResponseJString = HTTP_URL_CONNECT_JSTRING_NOT_HTTP_OK;
            }
        } catch (Exception e) {
            e.printStackTrace();
            mResponseJString = HTTP_URL_CONNECT_JSTRING_EXCEPTION;
            resultHttpStatusCode = HTTP_URL_CONNECT_ERROR_EXCEPTION;
            LOGCAT.ERR(CLASS_NAME, "Connect", "Exception.");
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return resultHttpStatusCode;
     }

     /**
      * Reads the same shared field as every other instance's GetJString.
      */
     public String GetJString()
     {
         return mResponseJString;
     }
}

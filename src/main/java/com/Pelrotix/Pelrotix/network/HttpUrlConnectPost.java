/*
 * Sends an HTTP POST with the shared headers, timeouts and a form body, and stores the reply text
 * for GetJString. Connect returns the status code, or -2011 if anything throws, and always
 * disconnects.
 */
package com.Pelrotix.Pelrotix.network;

import com.Pelrotix.Pelrotix.LOGCAT;

import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUrlConnectPost extends BaseHttpURLconnection {

    private static final String CLASS_NAME = "HttpUrlConnectPost";

    /**
     * The status comes from getResponseCode, which completes the request after the body is
     * written; only an exact 200 has its body read, so a 201 or 204 leaves an empty string.
     */
    public int Connect(String aURL, String aParam)
    {
        int resultHttpStatusCode;
        HttpURLConnection urlConnection = null;
        try {
            // Connect
            urlConnection = (HttpURLConnection) new URL(aURL).openConnection();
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

            // A null param skips SendParams, which closes the output stream whenever it does run.
            if(aParam != null) {
                SendParams(urlConnection.getOutputStream(), aParam);
            }

            // Response code
            resultHttpStatusCode = urlConnection.getResponseCode();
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
     * Returns the text stored by the latest Connect on any instance, since the field is static.
     */
    public String GetJString()
    {
        return mResponseJString;
    }
}

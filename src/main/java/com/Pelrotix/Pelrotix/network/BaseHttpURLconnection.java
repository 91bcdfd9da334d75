/*
 * Builds and sends the pieces of an HTTP POST that the connect subclasses share: request headers,
 * a URL-encoded form body and timeouts, plus reading the response text. All configuration lives in
 * static fields, so every instance and subclass shares one set, and constructing any instance
 * clears it. Configuration must therefore come after construction. GetParams turns the params into
 * a body string, a subclass's Connect writes that string with SendParams, and GetResponseJString
 * fills mResponseJString from a 200 reply.
 */
package com.Pelrotix.Pelrotix.network;

import android.webkit.URLUtil;

import com.Pelrotix.Pelrotix.LOGCAT;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseHttpURLconnection {

    // For Http Connction Error
    public static final String HTTP_URL_CONNECT_JSTRING_EXCEPTION = null;
    /**
     * Returned by Connect in place of an HTTP status whenever Connect catches an exception while
     * connecting, writing or reading.
     */
    public static final int HTTP_URL_CONNECT_ERROR_EXCEPTION = -2011;
    public static final String HTTP_URL_CONNECT_NONE_PARAMS = null;
    /**
     * Stored as the response text when the status is anything but 200, so callers get an empty
     * string here but null after an exception.
     */
    public static final String HTTP_URL_CONNECT_JSTRING_NOT_HTTP_OK = "";

    private static final int DEFAULT_CONNECT_TIME_OUT_MILLIS = 5000;
    private static final int DEFAULT_READ_TIME_OUT_MILLIS = 5000;

    private static final String CLASS_NAME = "BaseHttpURLconnection";

    protected static URL mURL = null;
    /**
     * Created on the first SetParams call and null until then, which makes GetParams return null.
     */
    protected static JSONObject mParamJSonObject = null;

    // Field and value
    protected static ArrayList<String> mArrayListRequestPropertyField = null;
    /**
     * Parallel to the field list: entry i is the value for field i, and the two stay aligned
     * because SetRequestProperty appends to both together.
     */
    protected static ArrayList<String> mArrayListRequestPropertyValue = null;

    protected static int mReadTimeOutMillis = DEFAULT_READ_TIME_OUT_MILLIS; // Read timeout in milliseconds.
    protected static int mConnectTimeOutMillis = DEFAULT_CONNECT_TIME_OUT_MILLIS; // Connect timeout in milliseconds.

    /**
     * Holds the body of the last 200 response, or one of the constants above after a non-200
     * status or an exception; read back through GetJString.
     */
    protected static String mResponseJString = "";

    // Every new instance resets the shared connection state.
    public BaseHttpURLconnection()
    {
        // The fields are static, so this also drops headers, params and timeouts set through any
        // earlier instance; configure only after constructing.
        mURL = null;
        mParamJSonObject = null;
        mArrayListRequestPropertyField = null;
        mArrayListRequestPropertyValue = null;
        mReadTimeOutMillis = DEFAULT_READ_TIME_OUT_MILLIS;
        mConnectTimeOutMillis = DEFAULT_CONNECT_TIME_OUT_MILLIS;
        mResponseJString = "";
    }

    protected boolean IsValidURL(String aURL)
    {
        return URLUtil.isValidUrl(aURL);
    }

    /**
     * Both values are milliseconds and take effect on the next Connect; a later constructor call
     * restores the 5000 ms defaults.
     */
    public void SetTimeOut(int aReadTimeOutMillis, int aConnectTimeOutMillis)
    {
        mReadTimeOutMillis = aReadTimeOutMillis;
        mConnectTimeOutMillis = aConnectTimeOutMillis;
    }

    /**
     * Appends the pair without checking for duplicates; Connect applies the pairs in order and
     * HttpURLConnection.setRequestProperty overwrites an earlier value, so the last value given
     * for a field wins.
     */
    public void SetRequestProperty(String aField, String aValue)
    {
        if(mArrayListRequestPropertyField == null) {
            mArrayListRequestPropertyField = new ArrayList<String>();
        }

        if(mArrayListRequestPropertyValue == null) {
            mArrayListRequestPropertyValue = new ArrayList<String>();
        }

        mArrayListRequestPropertyField.add(aField);
        mArrayListRequestPropertyValue.add(aValue);
    }

    protected boolean IsRequestPropertyValid()
    {
        // No headers set yet means false, and Connect then skips its header loop.
        if((mArrayListRequestPropertyField == null) || (mArrayListRequestPropertyValue == null)) {
            return false;
        }
        if(mArrayListRequestPropertyField.size() != mArrayListRequestPropertyValue.size()) {
            LOGCAT.ERR(CLASS_NAME, "IsRequestPropertyValid()", "Invalid ArrayList Size Of Field/Value.");
            return false;
        }

        return true;
    }

    /**
     * Writes the body as UTF-8 and flushes it, returning true only if the write and every close
     * succeed; it also closes the given stream, so the caller must not use that stream afterwards.
     */
    protected boolean SendParams(OutputStream aOutputStream, String aParam)
    {
        boolean result = false;

        if (aOutputStream == null) {
            LOGCAT.ERR(CLASS_NAME, "SendParams(): 'outputStream' parameter is null.");
            return false;
        }

        if (aParam == null) {
            LOGCAT.ERR(CLASS_NAME, "SendParams(): 'Param' parameter is null.");
            return false;
        }

        // An empty body is refused, so params built from an empty JSON object are never written.
        if (aParam.isEmpty()) {
            LOGCAT.ERR(CLASS_NAME, "SendParams(): 'Param' is empty string.");
            return false;
        }

        BufferedWriter writer = null;
        Writer outWriter = null;
        try {
            outWriter = new OutputStreamWriter(aOutputStream, "UTF-8");
            writer = new BufferedWriter(outWriter);
            writer.write(aParam);
            writer.flush();

            result = true;
        }
        catch (IOException e) {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "SendParams() IOException.");
        }
        catch (NullPointerException e) {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "SendParams() NullPointerException.");
        }
        finally {
            // A failed close also counts as a failed send.
            if(writer != null) {
                try {
                    writer.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                    LOGCAT.ERR(CLASS_NAME, "SendParams(): BufferedWriter.close() IOException.");
                    result = false;
                }
            }

            if(outWriter != null) {
                try {
                    outWriter.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                    LOGCAT.ERR(CLASS_NAME, "SendParams(): Writer.close() IOException.");
                    result = false;
                }
            }

            if(aOutputStream != null) {
                try {
                    aOutputStream.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                    LOGCAT.ERR(CLASS_NAME, "SendParams(): OutputStream.close() IOException.");
                    result = false;
                }
            }
        }

        return result;
    }

    /**
     * Stores the pair as a string in the shared JSON object; putting the same key again replaces
     * its value, and a JSONException yields false.
     */
    public boolean SetParams(String aKey, String aValue)
    {
        if (mParamJSonObject == null) {
            mParamJSonObject = new JSONObject();
        }
        try {
            mParamJSonObject.put(aKey, aValue);
        }
        catch (JSONException e) {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "SetParams() JSONException.");
            return false;
        }

        return true;
    }

    /**
     * Joins every key and value as key=value pairs separated by &, both URL-encoded as UTF-8, in
     * the object's key order; an object with no keys gives an empty string.
     */
    private String GetParamsFromJSonObject(JSONObject aParamJSonObject) throws Exception
    {
        boolean first = true;
        Iterator itr = aParamJSonObject.keys();
        StringBuilder resultStringbuilder = new StringBuilder();

        while (itr.hasNext()) {
            String key = (String) itr.next();
            Object value = aParamJSonObject.get(key);

            if (first) {
                first = false;
            }
            else{
                resultStringbuilder.append("&");
            }
            // For example, key "a b" with value "x&y" becomes a+b=x%26y, so spaces and ampersands
            // inside the data cannot split pairs.
            resultStringbuilder.append(URLEncoder.encode(key, "UTF-8"));
            resultStringbuilder.append("=");
            resultStringbuilder.append(URLEncoder.encode(value.toString(), "UTF-8"));
        }

        return resultStringbuilder.toString();
    }

    /**
     * Returns null when SetParams was never called or encoding throws; otherwise the result is the
     * form body to pass to Connect.
     */
    public String GetParams()
    {
        if (mParamJSonObject == null) {
            LOGCAT.ERR(CLASS_NAME, "GetParams() parameters JSon object is null.");
            return null;
        }

        try {
            return GetParamsFromJSonObject(mParamJSonObject);
        }
        catch (Exception e) {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "GetParams() Exception. get params string from JSON object fault.");
            return null;
        }
    }

    /**
     * Reads the whole stream into a string in 1024-char chunks and returns null for a null stream
     * or on a read failure; the reader and the stream are closed in every case.
     */
    protected String GetResponseJString(InputStream aInputStream)
    {
        String result = null;

        if(aInputStream == null) {
            LOGCAT.ERR(CLASS_NAME, "GetResponseJString(): 'inputStream' parameter is null.");
            return result;
        }

        InputStreamReader inReader = null;
        try {
            // No charset is given, so the platform default decodes the bytes.
            inReader = new InputStreamReader(aInputStream);
            char buffer[] = new char[1024];
            int nRead;
            StringBuffer messageBuffer = new StringBuffer();

            // read returns -1 at the end of the stream, which ends the loop.
            while ((nRead = inReader.read(buffer)) > 0) {
                messageBuffer.append(buffer, 0, nRead);
            }
            result = messageBuffer.toString();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "GetResponseJString() IOException.");
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "GetResponseJString() ArrayIndexOutOfBoundsException.");
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "GetResponseJString() NullPointerException.");
        }
        finally {
            if(inReader != null) {
                try {
                    inReader.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                    LOGCAT.ERR(CLASS_NAME, "GetResponseJString(): InputStreamReader.close() IOException.");
                }
            }
            if(aInputStream != null) {
                try {
                    aInputStream.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                    LOGCAT.ERR(CLASS_NAME, "GetResponseJString(): InputStream.close() IOException.");
                }
            }
        }

        return result;
    }

    /**
     * True for 200 through 299: 204 passes, while 300 fails because HTTP_MULT_CHOICE is 300.
     */
    protected boolean IsHttpStatusCodeSuccess(int aStatusCode)
    {
        if((aStatusCode >= HttpURLConnection.HTTP_OK) && (aStatusCode < HttpURLConnection.HTTP_MULT_CHOICE)) {
            return true;
        }

        return false;
    }

}

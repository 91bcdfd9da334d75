/*
 * Downloads one or more URLs into local files on a background thread and reports overall progress
 * through a callback. The arguments come in (url, destination path) pairs. doInBackground walks
 * the pairs in order and stops at the first invalid URL or failed download. It returns one of the
 * status codes declared at the top, which onPostExecute passes to the callback. Each file counts
 * for an equal share of progress: DownLoadFile publishes the current file's fraction together with
 * the share already completed, and onProgressUpdate combines the two on the UI thread. Abort sets
 * a volatile flag that the copy loop checks after each buffer.
 */
package com.Pelrotix.Pelrotix.network;

import android.os.AsyncTask;

import com.Pelrotix.Pelrotix.LOGCAT;
import com.Pelrotix.Pelrotix.Utility;
import com.Pelrotix.Pelrotix.utils.ThreadUtils;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class AsyncTaskDownLoad extends AsyncTask<String, Float, Integer>
{
	/**
	 * These codes are the values doInBackground returns and OnPostExecute receives. Success is 0;
	 * every failure code is negative.
	 */
	public static final int FUNCTION_SUCCESS = 0;
	public static final int FUNCTION_ERROR = -1000;
	public static final int FUNCTION_CANCEL = -1001;
	public static final int FUNCTION_ERROR_INVALID_ARGUMENT = -1102;
	public static final int FUNCTION_ERROR_INDEX_OUT_OF_BOUNDS_EXCEPTION = -9003;

	private static final String CLASS_NAME = "AsyncTaskDownLoad";
	private static final boolean DBGLOG_FLAG = true;

	/**
	 * Size of each read; progress is published once per read, so at most once per 8 KB.
	 */
	private static final int DL_BUFFER_SIZE = 8 * 1024; // 8Kbyte

	/**
	 * Both limits are in milliseconds. A connect or read that stalls longer throws, DownLoadFile
	 * catches it, and the task ends with FUNCTION_ERROR.
	 */
	private static final int DEFAULT_CONNECT_TIME_OUT_MILLIS = 5000;
	private static final int DEFAULT_READ_TIME_OUT_MILLIS = 5000;
	
    private static final String TEMPORARY_DOWNLOAD_FILENAME_EXTENSION = "ktdf";

    private interfaceAsyncTaskDownLoad mCallback = null;
	/**
	 * volatile because Abort may be called from another thread while the background thread polls
	 * this flag.
	 */
	private volatile boolean mAbortFlag;
	/**
	 * Sum of the shares of the files already finished, from 0.0 to 1.0. It is passed by value with
	 * each publishProgress call.
	 */
	private float mTotalPercentage;
	/**
	 * The share of the overall progress that one file represents; for example, three pairs gives
	 * about 0.333 each.
	 */
	private float mPercentageOfEachDownloadFile;
	
	public AsyncTaskDownLoad(AsyncTaskDownLoad.interfaceAsyncTaskDownLoad interfaceAsyncTaskDownLoad)
	{
		mCallback = interfaceAsyncTaskDownLoad;
		mTotalPercentage = 0.0f;
		mAbortFlag = false;
	}
	
	public void Abort()
	{
		mAbortFlag = true;
	}

	@Override
	protected Integer doInBackground(String... arg)
	{
		// At least one url/path pair is required.
		if (arg.length < 2) {
			LOGCAT.ERR(CLASS_NAME, "doInBackground", "invalid argument.");
			return FUNCTION_ERROR_INVALID_ARGUMENT;
		}
		// An odd count would leave a URL without a destination path.
		if ((arg.length % 2) != 0) {
			LOGCAT.ERR(CLASS_NAME, "doInBackground", "invalid number of arguments.");
			return FUNCTION_ERROR_INVALID_ARGUMENT;
		}

		// arg.length >> 1 is the number of pairs; for example, 4 arguments make 2 pairs, so each
		// file is worth 0.5.
		mPercentageOfEachDownloadFile = 1.0f / (float)(arg.length >> 1);

		for (int i = 0; i < arg.length; i+=2) {
		    String url;
		    String filepath;
		    try {
    	        // An even index holds the URL and the index after it holds the destination path.
    	        url = arg[0 + i];
     	        filepath = arg[1 + i];
		    }
		    catch (IndexOutOfBoundsException e) {
		        e.printStackTrace();
		        LOGCAT.ERR(CLASS_NAME, "doInBackground", "IndexOutOfBoundsException");
		        return FUNCTION_ERROR_INDEX_OUT_OF_BOUNDS_EXCEPTION;
		    }

			// URLs are checked one pair at a time, so earlier files may already be downloaded when
			// a later URL is rejected.
			if (!Utility.IsValidURL(url)) {
	            LOGCAT.ERR(CLASS_NAME, "doInBackground", "invalid URL " + url);
	            return FUNCTION_ERROR_INVALID_ARGUMENT;
			}

			if (!DownLoadFile(url, filepath)) {
				// A false result with the abort flag set is reported as a cancel; otherwise it is
				// reported as an error.
				if (mAbortFlag) {
					LOGCAT.ERR(CLASS_NAME, "doInBackground", "DL cancel " + url);
					return FUNCTION_CANCEL;
				}
				else {
					LOGCAT.ERR(CLASS_NAME, "doInBackground", "DL fault " + url);
					return FUNCTION_ERROR;
				}
			}
			// Adds this file's share only after it finishes; for example, after the first of two
			// files the total is 0.5.
			mTotalPercentage += mPercentageOfEachDownloadFile;
            ThreadUtils.Sleep(100);
		}

		return FUNCTION_SUCCESS;
	}

	@Override
	protected void onProgressUpdate(Float... progress)
	{
		super.onProgressUpdate(progress);

		if (null != mCallback) {
			// progress[0] is the current file's fraction and progress[1] is the completed total.
			// For example, with the second of two files half done: 0.5 * 0.5 + 0.5 = 0.75.
			float ps = mPercentageOfEachDownloadFile * progress[0];
			mCallback.OnProgressUpdate(progress[1] + ps);
		}
	}

	@Override
	protected void onPostExecute(Integer errcode)
	{
		super.onPostExecute(errcode);
		if (null != mCallback) {
			mCallback.OnPostExecute(errcode);
		}
	}

	private boolean DownLoadFile(String src, String dst)
	{
		LOGCAT.DBG(DBGLOG_FLAG, CLASS_NAME, "DownLoadFile", "Source:" + src);
		boolean result = false;
		URLConnection connection = null;
		InputStream inputstream = null;
		OutputStream outputstream = null;

		try {
            URL url = new URL(src);
			connection = url.openConnection();

            connection.setConnectTimeout(DEFAULT_CONNECT_TIME_OUT_MILLIS);
			connection.setReadTimeout(DEFAULT_READ_TIME_OUT_MILLIS);
			// Connecting before asking for the content length lets the response header supply it.
			connection.connect();

			// When the length is known, success below requires the bytes read to equal exactly it.
			int file_size = connection.getContentLength();
			// getContentLength gives -1 when the server sends no length.
			LOGCAT.DBG(DBGLOG_FLAG, CLASS_NAME, "DownLoadFile", "SourceFileSize:" + file_size);
			inputstream = new BufferedInputStream(connection.getInputStream());
			// Creates or overwrites the destination; bytes already written remain in it if the
			// download later fails.
			outputstream = new FileOutputStream(dst);

            int reading = 0;
            int total = 0;
            byte buffer[] = new byte[DL_BUFFER_SIZE];

            // read returns -1 at end of stream, which ends the loop.
            while ((reading = inputstream.read(buffer)) > 0) {
            	total += reading;
            	outputstream.write(buffer, 0, reading);

                // 0.0 ～ 1.0 の dst 1ファイル分の DL進捗度
                Float percentage = (file_size > 0) ? (float) total / (float) file_size : 0.0f;
 
                publishProgress(percentage, mTotalPercentage);

				// Checked after the write, so the chunk just read is already in the file when the
				// loop breaks.
				if (mAbortFlag) {
					// DL成功判定の前に、Abortフラグをチェックすること.
					break;
				}
            }
            outputstream.flush();

			// For example, if 10000 bytes are declared and the download is aborted after 8192, the
			// counts differ and the result is false. When the length is unknown, any abort makes
			// the result false.
			if (total == file_size || (file_size < 0 && !mAbortFlag)) {
				result = true;
			}
			else {
	            // NG ダウンロード中にエラーがあるとき
	            LOGCAT.ERR(CLASS_NAME, "DownLoadFile", "SourceFileSize != DownloadFileSize");
	            result = false;
	        }
        }
		catch (Exception e) {
		    e.printStackTrace();
		    LOGCAT.ERR(CLASS_NAME, "DownLoadFile", "Exception.");
			result = false;
		}
		finally {
			try {
				if (outputstream != null) {
					outputstream.close();
				}
				if (inputstream != null) {
					inputstream.close();
				}

				// Only HTTP connections expose disconnect(); other URLConnection types are
				// released by closing their streams.
				if (connection instanceof HttpURLConnection) {
					((HttpURLConnection) connection).disconnect();
				}
			}
    	    catch (IOException ioe) {
                ioe.printStackTrace();
                LOGCAT.ERR(CLASS_NAME, "DownLoadFile", "InputStream.close() or OutputStream.close() IOException.");
    		}
		}

        LOGCAT.DBG(DBGLOG_FLAG, CLASS_NAME, "DownLoadFile(" + result + ") " + dst);
        return result;
	}

    private String GetTemporaryDownloadFilePath(String format_after)
    {
        return "";
    }

    /*
     * プログレス更新や終了時に呼ばれるコールバックインターフェース
     */
    public interface interfaceAsyncTaskDownLoad
    {
        /**
         * Called on the UI thread with overall progress, where 1.0 means every file has been fully
         * downloaded.
         */
        public abstract void OnProgressUpdate(float progress);
        /**
         * Called on the UI thread with one of the FUNCTION_ codes.
         */
        public abstract void OnPostExecute(int errcode);
    }
}

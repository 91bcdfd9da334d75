/*
 * Runs a caller-supplied web API call on a worker thread and returns its result on the UI thread.
 * The callback's DoInBackground receives the WebAPIofPartner object and the string parameters, and
 * whatever it returns is passed to its OnPostExecute. With no callback, nothing runs and the
 * result is null.
 */
package com.Pelrotix.Pelrotix.network;

import android.os.AsyncTask;

public class AsyncTaskWebAPIofPartner extends AsyncTask<String, Integer, ResultOfWebAPI>
{
    private WebAPIofPartner mWebAPI;
    private interfaceAsyncTaskWebAPI mInterfaceAsyncTaskWebAPI = null;
    
    public AsyncTaskWebAPIofPartner(WebAPIofPartner webapi, interfaceAsyncTaskWebAPI interfaceAsyncTaskWebAPI)
    {
        mWebAPI = webapi;
        mInterfaceAsyncTaskWebAPI = interfaceAsyncTaskWebAPI;
    }

    @Override
    protected ResultOfWebAPI doInBackground(String... param)
    {
        ResultOfWebAPI result = null;
        if (null != mInterfaceAsyncTaskWebAPI) {
            // All of the work is done by the callback; the task itself only moves the result
            // between threads.
            result = mInterfaceAsyncTaskWebAPI.DoInBackground(mWebAPI, param);
        }
        return result;
    }

    @Override
    protected void onPostExecute(ResultOfWebAPI result)
    {
        super.onPostExecute(result);
        if (null != mInterfaceAsyncTaskWebAPI) {
            mInterfaceAsyncTaskWebAPI.OnPostExecute(result);
        }
    }

    /*
     * コールバックインターフェース
     */
    public interface interfaceAsyncTaskWebAPI
    {
        /**
         * Runs on the worker thread; a null return is passed on to OnPostExecute unchanged.
         */
        public abstract ResultOfWebAPI DoInBackground(WebAPIofPartner webapi, String... param);
        public abstract void OnPostExecute(ResultOfWebAPI result);
    }
}

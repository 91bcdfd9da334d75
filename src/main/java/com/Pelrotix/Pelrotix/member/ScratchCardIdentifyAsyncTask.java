/*
 * Runs the scratch-card identify WebAPI off the UI thread and reports the outcome through a
 * Callback. doInBackground takes the customer number and card number and adds the device MAC
 * address. It then stores either the returned service end date or a user-facing error message in
 * fields, which onPostExecute reads on the UI thread. Only a server result of 888 calls Success;
 * every other code, whether from the transport check, the server or JSON parsing, calls Fault with
 * the built message. The callback must be set before onPostExecute runs, or the result is dropped.
 */
package com.Pelrotix.Pelrotix.member;

import android.content.Context;
import android.os.AsyncTask;

import com.Pelrotix.Pelrotix.LOGCAT;
import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.network.ResultOfWebAPI;
import com.Pelrotix.Pelrotix.network.WebAPIofPartner;
import com.Pelrotix.Pelrotix.utils.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ScratchCardIdentifyAsyncTask extends AsyncTask<String, Integer, Integer> {
    private static final String CLASS_NAME = "ScratchCardIdentifyAsyncTask";
    private static final boolean LOGCAT_FLAG = true;
    private static final String DBG_TAG = "PELROTIX";
    private Context mContext;
    private WebAPIofPartner mWebAPI;
    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask runs those two calls in that
     * order.
     */
    private String mServiceEndDate;
    private String mMessage;

    /**
     * While null, results are not delivered anywhere.
     */
    private Callback mCallback = null;

    public ScratchCardIdentifyAsyncTask(Context context) {
        mContext = context;
        mWebAPI = new WebAPIofPartner(mContext);
        mServiceEndDate = "";
        mMessage = "";
    }

    public void SetCallback(Callback callback) {
        mCallback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Integer doInBackground(String... params) {
        int result_code;
        String json_string;

        //取得 MAC 位址
        String MAC = NetworkUtils.GetMACaddress();
        // Expects at least two params: the customer number first, then the card number.
        String CustNo = params[0];
        //刮刮樂序號轉小寫
        String ScratchCardNo = params[1].toLowerCase();

        ResultOfWebAPI wan_api_result = mWebAPI.GetJSonStringOfScratchCardIdentify(MAC, CustNo, ScratchCardNo);
        result_code = WebAPIofPartner.IsWebapiSuccess("ScratchCardIdentify", wan_api_result);
        // A nonzero transport code becomes the returned result, and the else branch builds a
        // connection message that includes the HTTP response code.
        if (result_code == 0) {
            json_string = wan_api_result.JString;
            //剖析 JSON String
            try {
                JSONObject JSObject = new JSONObject(json_string);
                result_code = JSObject.getInt("result");
                if (result_code == 888) {
                    //取得用戶會員到期日
                    mServiceEndDate = JSObject.getString("service_end_date");
                    LOGCAT.INFO(LOGCAT_FLAG, CLASS_NAME, "ScratchCardIdentify", "CustNo:" + CustNo, "ScratchCardNo:" + ScratchCardNo, "ServiceEndDate:" + mServiceEndDate);
                }
                else {
                    LOGCAT.ERR(CLASS_NAME, "ScratchCardIdentify", "WebAPIofPartner.GetJSonStringOfScratchCardIdentify() Fault.<ResultCode:" + result_code + ">");
                    //取得錯誤訊息
                    String err_msg = WebAPIofPartner.FilterErrorMessage(result_code, JSObject.optString("message", ""));
                    mMessage = mContext.getString(R.string.message_scratch_card_identify) + mContext.getString(R.string.message_error) + "，" + mContext.getString(R.string.message_please_contact_customer_service) + "\n" + "(MAC: " + MAC + ")" + "\n" + "[錯誤碼:" + result_code + "] " + err_msg;
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
                LOGCAT.ERR(CLASS_NAME, "ScratchCardIdentify", "Parse json string of ScratchCard identify JSONException.");
                // -9002 marks a reply that is not valid JSON, has no result, or on 888 has no
                // service_end_date.
                result_code = -9002;
                mMessage = mContext.getString(R.string.message_scratch_card_identify) + mContext.getString(R.string.message_fault) + "，" + mContext.getString(R.string.message_http_url_JSON_Exception) + "\n" + mContext.getString(R.string.message_please_contact_customer_service) + "\n" + "(MAC: " + MAC + ")";
            }
        }
        else {
            LOGCAT.ERR(CLASS_NAME, "ScratchCardIdentify", "WebAPIofPartner.GetJSonStringOfScratchCardIdentify() Error, (ResponseCode:" + wan_api_result.ResponseCode + ")");
            mMessage = mContext.getString(R.string.message_scratch_card_identify) + mContext.getString(R.string.message_fault) + "，" + mContext.getString(R.string.message_http_url_connect_not_HTTP_OK) + "\n" + " (ResponseCode:" + wan_api_result.ResponseCode + ")";
        }

        return result_code;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);

        if (mCallback != null) {
            // On success the result is the server code 888, not 0.
            if (result.intValue() == 888) {
                mCallback.Success(mServiceEndDate); //callback success
            }
            else {
                mCallback.Fault(result, mMessage); //callback fault
            }
        }
    }

    //callback
    public interface Callback {
        void Success(String serviceEndDate);
        void Fault(int errorCode, String errorMsg);
    }
}

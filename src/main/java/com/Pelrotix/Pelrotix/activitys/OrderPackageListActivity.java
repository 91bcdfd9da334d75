/*
 * Shows a list of service packages fetched from a partner web API and lets the user order one.
 * onCreate starts QueryServicePackage, which hands a request/parse callback pair to
 * AsyncTaskWebAPIofPartner and, on result 888, fills the RecyclerView through SetRecyclerView.
 * Tapping a row opens ConfirmOrderDialog, whose pay button calls CreateOrderQRcode; a valid
 * payment URL then opens UserOrderQRcodeActivity. When that screen sends back a non-empty
 * service_end_date, ReturnPrevActivity passes it to the caller with RESULT_CODE, and the Back key
 * does the same with whatever mServiceEndDate holds. Server, JSON and payment-URL failures go to
 * ErrorDialog, whose only button closes this screen.
 */
package com.Pelrotix.Pelrotix.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Pelrotix.Pelrotix.Karaoke;
import com.Pelrotix.Pelrotix.LOGCAT;
import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.network.AsyncTaskWebAPIofPartner;
import com.Pelrotix.Pelrotix.network.ResultOfWebAPI;
import com.Pelrotix.Pelrotix.network.WebAPIofPartner;
import com.Pelrotix.Pelrotix.userOrderPackage.OrderAdapter;
import com.Pelrotix.Pelrotix.userOrderPackage.PackageInformation;
import com.Pelrotix.Pelrotix.utils.NetworkUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderPackageListActivity extends Activity {
    private final static String CLASS_NAME = "OrderPackageListActivity";
    private final static boolean LOGCAT_FLAG = true;
    /**
     * Request code for UserOrderQRcodeActivity; onActivityResult matches on the returned result
     * code, not on this value.
     */
    static final private int REQUEST_CODE = 0x41504C;
    /**
     * Passed to NetworkUtils.NetworkSetupDialog when no connection is found at start-up.
     */
    private static final int REQUEST_CODE_OF_SETUP_NETWORK = 0x41504C1;
    /**
     * Result code that ReturnPrevActivity sets, so the calling activity can tell this screen's
     * answer from others.
     */
    public static final int RESULT_CODE = 0x61504C;


    private Context mContext;
    private WebAPIofPartner mWebAPI;
    /**
     * Holds the end date that UserOrderQRcodeActivity reports; starts empty and is sent back to
     * the caller in ReturnPrevActivity.
     */
    private String mServiceEndDate;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView, otherwise Android throws when the
        // feature is requested after content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//Remove title bar
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//Remove notification bar
        // Keeps the display awake while packages are browsed and paid for.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_order_package_list);

        mContext = this;

        // One WebAPIofPartner instance is shared by both the package query and the order request.
        mWebAPI = new WebAPIofPartner(this);

        // Empty until an order completes, so a Back press before any purchase returns an empty end
        // date rather than a stale one.
        mServiceEndDate = "";

        // The list is loaded once per creation; nothing here reloads it later.
        QueryServicePackage();


    }



    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled on key-up and returns true, so the default handling does not also close
        // the activity without a result.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                ReturnPrevActivity();
                return true;
            default:
                break;
        }
        return super.onKeyUp(keyCode, event);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LOGCAT.INFO(LOGCAT_FLAG, CLASS_NAME, "onActivityResult", "requestCode: 0x" + Integer.toHexString(requestCode));
        LOGCAT.INFO(LOGCAT_FLAG, CLASS_NAME, "onActivityResult", "resultCode: 0x" + Integer.toHexString(resultCode));


        // Result code returned by UserOrderQRcodeActivity
        if (resultCode == 0x615152) {
            // Object data = {service_end_date}
            if (data != null) {
                // Bundle.getString returns null when the key is absent, which the check below
                // treats the same as an empty date.
                mServiceEndDate = data.getExtras().getString("service_end_date");

                // [Protection]
                LOGCAT.INFO(LOGCAT_FLAG, CLASS_NAME, "onActivityResult", "from UserOrderQRcodeActivity , ServiceEndDate:" + mServiceEndDate);

                // Only a real end date closes this screen; otherwise the user stays on the list
                // and can pick another package.
                if (mServiceEndDate != null && ! mServiceEndDate.isEmpty()) {
                    ReturnPrevActivity();
                }

            } else {
                // [Protection]
                LOGCAT.ERR(CLASS_NAME, "onActivityResult", "from UserOrderQRcodeActivity , intent is null");
            }
        }


        // Runs for every result, including the network-setup request code, after this screen's own
        // handling.
        super.onActivityResult(requestCode, resultCode, data);
    }





    /**
     * Fetches the package list and either shows it or an error dialog; nothing is drawn until
     * OnPostExecute runs.
     */
    private void QueryServicePackage(){
        // No network connection: ask the user to set up the network
        if (NetworkUtils.getConnectionType(mContext) == -1) {
            // Returns right after offering network setup, so no request is sent and the list stays
            // empty.
            NetworkUtils.NetworkSetupDialog(this, REQUEST_CODE_OF_SETUP_NETWORK, "\u96e2\u958b");
            return;
        }


        // DoInBackground only fetches the raw response; all parsing and view changes happen in
        // OnPostExecute.
        AsyncTaskWebAPIofPartner TaskWebAPIofPartner = new AsyncTaskWebAPIofPartner(mWebAPI, new AsyncTaskWebAPIofPartner.interfaceAsyncTaskWebAPI() {
            @Override
            public ResultOfWebAPI DoInBackground(WebAPIofPartner WebAPIofPartner, String... string) {
                return WebAPIofPartner.GetJSonStringOfQueryServicePackage();
            }

            @Override
            public void OnPostExecute(ResultOfWebAPI ResultOfWebAPI) {
                int ResultIsSuccess;

                // IsWebapiSuccess returns 0 for a usable response; any other value goes to the
                // HTTP-error branch showing ResponseCode.
                ResultIsSuccess = WebAPIofPartner.IsWebapiSuccess("QueryServicePackage", ResultOfWebAPI);

                if (ResultIsSuccess == 0) {
                    // Parse JSON string
                    try {
                        JSONObject JObject = new JSONObject(ResultOfWebAPI.JString);
                        // A missing or non-numeric result field throws JSONException, which lands
                        // in the catch block below.
                        int ResultCode = JObject.getInt("result");
                        //-----------------------------------------------------------------------------------------------------------------------------
                        if (ResultCode == 888) {
                            // package_list is read as text and reparsed, so it works whether the
                            // server sends a JSON array or a string holding one, since getString
                            // coerces non-string values to their JSON text.
                            String URL_PackageList = JObject.getString("package_list");

                            JSONArray JSonArray_PackageList = new JSONArray(URL_PackageList);
                            // A zero-length array is treated as an error, not as an empty list,
                            // and the dialog ends the screen.
                            if (JSonArray_PackageList.length() > 0) {
                                ArrayList<PackageInformation> PackageInfos = new ArrayList<>();
                                // Each entry needs package_id, package_name, an integer price and
                                // package_picture; one bad entry throws and discards the whole
                                // list.
                                for (int i = 0; i < JSonArray_PackageList.length(); i++ ) {
                                    String JString_PackageInfo = JSonArray_PackageList.getString(i);
                                    JSONObject JObject_PackageInfo = new JSONObject(JString_PackageInfo);
                                    String ID = JObject_PackageInfo.getString("package_id");
                                    String Name = JObject_PackageInfo.getString("package_name");
                                    int Price = JObject_PackageInfo.getInt("price");
                                    String URL = JObject_PackageInfo.getString("package_picture");

                                    // Rows keep server order; no sorting or de-duplication is
                                    // done.
                                    PackageInfos.add(new PackageInformation(ID, Name, Price, URL));
                                }

                                SetRecyclerView(PackageInfos);

                            } else {
                                LOGCAT.ERR(CLASS_NAME, "QueryServicePackage", "JSonArray of PackageList is empty.");
                                // The device MAC is appended so the user can quote it to support.
                                ErrorDialog(mContext.getString(R.string.message_no_found_service_package) + "，\n" + mContext.getString(R.string.message_please_contact_customer_service) + "\n(MAC: " + NetworkUtils.GetMACaddress() + ")");
                            }

                        //-----------------------------------------------------------------------------------------------------------------------------
                        } else {
                            LOGCAT.ERR(CLASS_NAME, "QueryServicePackage", "WebAPIofPartner.GetJSonStringOfQueryServicePackage() Fault.(ResultCode:" + ResultCode + ")");
                            // A reply without message throws JSONException, so the generic
                            // JSON-error dialog is shown instead of this one.
                            String ResultMessage = JObject.getString("message");
                            // 依錯誤代碼過濾訊息，再將其內容對應的錯誤訊息顯示在message字串後方。
                            ResultMessage = WebAPIofPartner.FilterErrorMessage(ResultCode, ResultMessage);
                            // The shown text joins the localized error, the MAC, the numeric
                            // result code and the filtered server message.
                            ErrorDialog(mContext.getString(R.string.message_query_service_package) + mContext.getString(R.string.message_error) +"，\n" + mContext.getString(R.string.message_please_contact_customer_service) + "\n(MAC: " + NetworkUtils.GetMACaddress() + ")\n" + "[錯誤碼:" + ResultCode + "] " + ResultMessage);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LOGCAT.ERR(CLASS_NAME, "QueryServicePackage", "Parse json string of QueryServicePackage JSONException.");
                        ErrorDialog(mContext.getString(R.string.message_query_service_package) + mContext.getString(R.string.message_fault) + "，\n" + mContext.getString(R.string.message_http_url_JSON_Exception) + "\n" + mContext.getString(R.string.message_please_contact_customer_service) + "\n(MAC: " + NetworkUtils.GetMACaddress() + ")");
                    }



                } else {
                    LOGCAT.ERR(CLASS_NAME, "QueryServicePackage", "WebAPIofPartner.GetJSonStringOfQueryServicePackage() Error.(ResponseCode:" + ResultOfWebAPI.ResponseCode + ")");
                    // ResponseCode is shown raw, e.g. a 500 reply appears as "(ResponseCode:500)".
                    ErrorDialog(mContext.getString(R.string.message_query_service_package) + mContext.getString(R.string.message_fault) + "，\n" + mContext.getString(R.string.message_http_url_connect_not_HTTP_OK) + "\n (ResponseCode:" + ResultOfWebAPI.ResponseCode + ")");
                }
            }
        }); // TaskWebAPIofPartner

        TaskWebAPIofPartner.execute();
    }

    /**
     * Builds a fresh adapter over the given list and wires its click callbacks to the confirm
     * dialog.
     */
    private void SetRecyclerView(ArrayList<PackageInformation> PackageInfos) {
        RecyclerView recyclerView = findViewById(R.id.recyclerViewOrderPackageList);

        OrderAdapter adapter = new OrderAdapter(this, PackageInfos);
        adapter.SetItemClickListener(new OrderAdapter.ItemClickListener() {
            @Override
            public void OnClick(PackageInformation SelectedPackage) {
                ConfirmOrderDialog(SelectedPackage);
            }

            @Override
            public boolean OnLongClick(PackageInformation SelectedPackage) {
                // Long presses are left unhandled.
                return false;
            }
        }); // adapter.setClickListener

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Rows are stacked top to bottom in one column.
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Starts the QR-code screen with the package details and order data; returns false only if
     * building or starting the Intent throws.
     */
    private boolean EnterUserOrderQRcodeActivity(PackageInformation SelectedPackage, String OrderID, String PaymentURL) {
        boolean result = true;
        try {
            Intent intent = new Intent(this, UserOrderQRcodeActivity.class);
            intent.putExtra("package_id", SelectedPackage.ID);
            intent.putExtra("package_name", SelectedPackage.Name);
            intent.putExtra("price", SelectedPackage.Price);
            intent.putExtra("package_picture", SelectedPackage.URLofImage);
            intent.putExtra("order_id", OrderID);
            intent.putExtra("payment_url", PaymentURL);

            // Started for a result so that onActivityResult can receive service_end_date when
            // payment finishes.
            startActivityForResult(intent, OrderPackageListActivity.REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "EnterUserOrderQRcodeActivity", "Exception.");
            result = false;
        }

        return result;
    }

    /**
     * Places an order for the chosen package and opens the QR-code screen when the server returns
     * a valid payment URL.
     */
    private void CreateOrderQRcode(PackageInformation SelectedPackage) {
        AsyncTaskWebAPIofPartner TaskWebAPIofPartner = new AsyncTaskWebAPIofPartner(mWebAPI, new AsyncTaskWebAPIofPartner.interfaceAsyncTaskWebAPI() {
            @Override
            public ResultOfWebAPI DoInBackground(WebAPIofPartner WebAPIofPartner, String... string) {
                // The three strings arrive in the order passed to execute below: account, package
                // ID, MAC address.
                return WebAPIofPartner.GetJSonStringOfServiceOrder(string[0], string[1], string[2]);
            }

            @Override
            public void OnPostExecute(ResultOfWebAPI ResultOfWebAPI) {
                int ResultIsSuccess;

                // The order call uses the same success check and error layout as the package
                // query.
                ResultIsSuccess = WebAPIofPartner.IsWebapiSuccess("ServiceOrder", ResultOfWebAPI);

                if (ResultIsSuccess == 0) {
                    // Parse JSON string
                    try {
                        JSONObject JObject = new JSONObject(ResultOfWebAPI.JString);
                        int ResultCode = JObject.getInt("result");
                        //-----------------------------------------------------------------------------------------------------------------------------
                        if (ResultCode == 888) {
                            // order_id and payment_url are both required; either missing throws
                            // and shows the JSON-error dialog.
                            String OrderID = JObject.getString("order_id");

                            String PaymentURL = JObject.getString("payment_url");

                            // Only a URL accepted by NetworkUtils.IsValidURL is forwarded;
                            // anything else ends in an error dialog with the MAC.
                            if (NetworkUtils.IsValidURL(PaymentURL)) {
                                EnterUserOrderQRcodeActivity(SelectedPackage, OrderID, PaymentURL);

                            } else {
                                LOGCAT.ERR(CLASS_NAME, "ServiceOrder", "invalid payment URL:" + PaymentURL);

                                ErrorDialog(mContext.getString(R.string.message_invalid_payment_url) + "，\n" + mContext.getString(R.string.message_please_contact_customer_service) + "\n(MAC: " + NetworkUtils.GetMACaddress() + ")");
                            }

                        //-----------------------------------------------------------------------------------------------------------------------------
                        } else {
                            LOGCAT.ERR(CLASS_NAME, "ServiceOrder", "WebAPIofPartner.GetJSonStringOfServiceOrder() Fault.(ResultCode:" + ResultCode + ")");
                            String ResultMessage = JObject.getString("message");
                            // 依錯誤代碼過濾訊息，再將其內容對應的錯誤訊息顯示在message字串後方。
                            ResultMessage = WebAPIofPartner.FilterErrorMessage(ResultCode, ResultMessage);
                            ErrorDialog(mContext.getString(R.string.message_service_order) + mContext.getString(R.string.message_error) +"，\n" + mContext.getString(R.string.message_please_contact_customer_service) + "\n(MAC: " + NetworkUtils.GetMACaddress() + ")\n" + "[錯誤碼:" + ResultCode + "] " + ResultMessage);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LOGCAT.ERR(CLASS_NAME, "ServiceOrder", "Parse json string of ServiceOrder JSONException.");
                        ErrorDialog(mContext.getString(R.string.message_service_order) + mContext.getString(R.string.message_fault) + "，\n" + mContext.getString(R.string.message_http_url_JSON_Exception) + "\n" + mContext.getString(R.string.message_please_contact_customer_service) + "\n(MAC: " + NetworkUtils.GetMACaddress() + ")");
                    }



                } else {
                    LOGCAT.ERR(CLASS_NAME, "ServiceOrder", "WebAPIofPartner.GetJSonStringOfServiceOrder() Error.(ResponseCode:" + ResultOfWebAPI.ResponseCode + ")");
                    ErrorDialog(mContext.getString(R.string.message_service_order) + mContext.getString(R.string.message_fault) + "，\n" + mContext.getString(R.string.message_http_url_connect_not_HTTP_OK) + "\n (ResponseCode:" + ResultOfWebAPI.ResponseCode + ")");
                }
            }
        }); // TaskWebAPIofPartner

        // The application object must be a Karaoke instance with UserInfo set, otherwise the cast
        // or field access fails before the request starts.
        TaskWebAPIofPartner.execute(((Karaoke)mContext.getApplicationContext()).UserInfo.Account, SelectedPackage.ID, NetworkUtils.GetMACaddress());
    }



    // CFC = Confirm Order Dialog
    //--------------------------------------------------------------------------------------------------------

    private void ConfirmOrderDialog(PackageInformation SelectedPackage) {
        // Asks the user to confirm a package before any order is created, showing its name, price
        // and picture.
        final Dialog dialog = new Dialog(mContext);
        dialog.setContentView(R.layout.dialog_confirm_order);
        dialog.setTitle(this.getString(R.string.dialog_confirm_order_title));
        //對話窗大小
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Dialog width is 70% of screen width, e.g. 1920 px gives 1344 px after the cast drops the
        // fraction.
        params.width = (int)(metrics.widthPixels * 0.7);
        // Slight transparency lets the list behind show through faintly.
        params.alpha = 0.95f;

        window.setAttributes(params);
        //--------------------------------------------------------------

        TextView textViewPackageName = (TextView) dialog.findViewById(R.id.textViewPackageName);
        TextView textViewContentOfPrice = (TextView) dialog.findViewById(R.id.textViewContentOfPrice);
        ImageView imageViewPackagePicture = (ImageView) dialog.findViewById(R.id.imageViewPackagePicture);
        Button buttonPay = (Button) dialog.findViewById(R.id.buttonPay);
        buttonPay.requestFocus();//Need to add the statement for making the icon gained the focus.
        Button buttonReBuy = (Button) dialog.findViewById(R.id.buttonReBuy);
        //--------------------------------------------------------------------------------------------------------------
        textViewPackageName.setText(SelectedPackage.Name);
        // Price is shown as a bare integer, e.g. 150 becomes "150", with no currency formatting
        // here.
        textViewContentOfPrice.setText(Integer.toString(SelectedPackage.Price));
        // If the picture URL fails to load, Glide shows the bundled default package image instead.
        Glide.with(this.mContext).load(SelectedPackage.URLofImage).error(R.drawable.order_package_picture_default).into(imageViewPackagePicture);
        //--------------------------------------------------------------------------------------------------------------
        //[點選付費]
        buttonPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the order starts, since the request runs
                // asynchronously and its result may open another screen or dialog.
                dialog.dismiss();



                // Each press sends a new order request; nothing here blocks a second one while the
                // first is pending.
                CreateOrderQRcode(SelectedPackage);


            }
        });

        //[重新選擇]
        buttonReBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog and leaves the list in place for another choice.
                dialog.dismiss();
            }
        });
        //------------------------------------------------------------------------------------
        dialog.show();
    }

    //--------------------------------------------------------------------------------------------------------
    private void ErrorDialog(String ErrorMessage) {
        // Shows a blocking message whose only button closes the whole activity.
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        dialog.setMessage(ErrorMessage);
        //--------------------------------------------------------------------------------------------------------------

        //[返回]
        dialog.setNegativeButton(mContext.getString(R.string.item_name_of_return), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // finish() runs without setResult, so the caller gets the default RESULT_CANCELED
                // and no end date.
                finish();
            }
        });




        // The message view and buttons are looked up after show(), because AlertDialog builds its
        // content views only when shown.
        final AlertDialog dlg = dialog.create();
        dlg.show();
        TextView ErrMessage = (TextView) dlg.findViewById(android.R.id.message);
        if (ErrMessage != null) {
            ErrMessage.setTextColor(0xFFC41010);// dark red
            // setTextSize(float) uses sp units, so the message scales with the system font
            // setting.
            ErrMessage.setTextSize(26);

        }

        // PB_NEGATIVE
        Button ButtonReturn = dlg.getButton(AlertDialog.BUTTON_NEGATIVE);
        if (ButtonReturn != null) {
            // Restyles the Return button; the null check covers the case where the dialog has no
            // negative button.
            ButtonReturn.setBackground(getResources().getDrawable(R.drawable.dialog_button_bgcolor, null));

            ButtonReturn.setTextColor(0xFF202020);
        }



    }


    /**
     * Sends mServiceEndDate back with RESULT_CODE and closes; used both by the Back key and after
     * a completed order.
     */
    private void ReturnPrevActivity() {
        try {
            Intent intent = new Intent();
            // May be empty if no order finished, so the caller must accept an empty end date.
            intent.putExtra("service_end_date", mServiceEndDate);

            setResult(OrderPackageListActivity.RESULT_CODE, intent);
            this.finish();
        } catch (Exception e) {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "ReturnPrevActivity", "Exception.");
        }
    }
}

/*
 * Shows a payment QR code for a package order passed in through the Intent, then waits for the
 * server to report that the order was paid. onCreate reads the extras first and builds the views
 * from them. It then creates the main-thread Handler, and only after that starts the worker thread
 * that posts to it. The worker sleeps in 100 ms steps and checks the service end date about every
 * five seconds. When payment is seen, the wait runs out or Back is pressed, it posts one message,
 * and the Handler turns that into an activity result carrying the date and finishes.
 */
package com.Pelrotix.Pelrotix.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.Pelrotix.Pelrotix.CONFIG;
import com.Pelrotix.Pelrotix.LOGCAT;
import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.member.MemberServiceStatus;
import com.Pelrotix.Pelrotix.network.WebAPIofPartner;
import com.Pelrotix.Pelrotix.userOrderPackage.PackageInformation;
import com.Pelrotix.Pelrotix.utils.QRCodeUtils;
import com.Pelrotix.Pelrotix.utils.ThreadUtils;
import com.bumptech.glide.Glide;

public class UserOrderQRcodeActivity extends Activity {
    private static final String CLASS_NAME = UserOrderQRcodeActivity.class.getSimpleName();
    private static final boolean LOGCAT_FLAG = true;

    /**
     * Result code that ReturnPrevActivity passes to setResult, so the calling activity can match
     * this screen's reply.
     */
    public static final int RESULT_CODE = 6377810;

    /**
     * Pixel size of the bitmap that QRCodeUtils draws from the payment URL in SetView.
     */
    private static final int QR_CODE_WIDTH = 320;
    private static final int QR_CODE_HEIGHT = 320;

    // Each count takes about one second, so 1800 counts are half an hour.
    private static final int QR_CODE_TIMEOUT_COUNT = 1800;

    private static final int HANDLE_MESSAGE_UPDATE_QRCODE_TIMEOUT_COUNT = 0x01;
    /**
     * The what of the single message the polling thread posts; handleMessage acts on no other
     * value.
     */
    private static final int HANDLE_MESSAGE_EXIT_ORDER_QRCODE_ACTIVITY = 0x02;

    private Context         mContext;
    private WebAPIofPartner mWebAPI;
    private Handler         mHandler;

    private PackageInformation mUserOrder;

    private String mOrderID;
    private String mPaymentURL;

    /**
     * Written on the UI thread by onKeyUp and onDestroy and read by the polling thread; volatile
     * makes the write visible to the worker, which checks it every 100 ms.
     */
    private volatile boolean mExitActivityFlag = false;

    /** Set when the activity is destroyed, so the polling thread posts nothing afterwards. */
    private volatile boolean mDestroyed = false;

    private ImageView  imageViewQRcode;
    private TextView   textViewPackageName;
    private TextView   textViewPackagePrice;
    private ImageView  imageViewPackagePicture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Keep the screen on while the QR code is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_user_order_qr_code);

        // mContext must be set before ReceiveDataFromOrderPackageListActivity, which passes it to
        // MemberServiceStatus. The calls below also depend on their order: SetView needs the
        // extras, and the thread needs mHandler to exist.
        mContext = this;
        mWebAPI = new WebAPIofPartner(this);
        ReceiveDataFromOrderPackageListActivity();
        SetView();
        HandlerMessage();
        QRcodeTimeOutCountDown();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is consumed instead of finishing at once. The flag makes the polling thread
                // do one last payment check and post the exit message, so the screen closes
                // through ReturnPrevActivity.
                mExitActivityFlag = true;
                return true;
            default:
                return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        mDestroyed = true;
        // The exit flag ends the worker's loop within about 100 ms, plus at most one final server
        // check.
        mExitActivityFlag = true;
        super.onDestroy();
    }

    /**
     * Polls the server for payment on a worker thread. Unless the activity was destroyed, it ends by
     * sending one exit message whose obj is the service end date, or "" on timeout or unpaid exit.
     */
    private void QRcodeTimeOutCountDown() {
        new Thread( new Runnable() {
            @Override
            public void run() {
                String serviceEndDate = "";
                // The count is in loop passes of about one second each, so the wait lasts about
                // 1800 s after the first 2 s delay.
                int timeOutCount = QR_CODE_TIMEOUT_COUNT;

                ThreadUtils.Sleep(2000);
                while (true) {
                    // Timed out or left without payment: no service end date
                    if ((--timeOutCount) < 0) {
                        serviceEndDate = "";
                        break;
                    }

                    // Ten 100 ms sleeps make one pass, and checking the flag between them lets
                    // Back or onDestroy cut a pass short. Setting the count to 0 forces a check
                    // below; the next pass drops it to -1 and ends the loop.
                    for (int i = 0; i < 10; i++) {
                        ThreadUtils.Sleep(100);
                        if (mExitActivityFlag == true) {
                            timeOutCount = 0;
                            break;
                        }
                    }

                    // Get package service end date per 5 seconds
                    if ( ((timeOutCount % 5) != 0) && (mExitActivityFlag == false) ) {
                        continue;
                    }

                    // An unpaid result here is not kept: the loop goes on, and the value sent is
                    // reset to "" once the count runs out.
                    serviceEndDate = mWebAPI.GetServiceEndDate();
                    if (MemberServiceStatus.WhetherToPay(mContext, serviceEndDate) == true) {
                        LOGCAT.INFO(LOGCAT_FLAG, CLASS_NAME, "QRcodeTimeOutCountDown",
                                "User has paid , ServiceEndDate: " + serviceEndDate);
                        // The paid date is stored through MemberServiceStatus before the loop
                        // ends, and that same date is what the Handler receives.
                        MemberServiceStatus.UpdateStatus(mContext, serviceEndDate);
                        break;
                    }
                }

                Message msg = new Message();
                msg.what = HANDLE_MESSAGE_EXIT_ORDER_QRCODE_ACTIVITY;
                msg.obj  = serviceEndDate;
                if (!mDestroyed) {
                    mHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    private void HandlerMessage() {
        // Created in onCreate on the main thread, so handleMessage, and with it setResult and
        // finish, runs on the main thread even though the message comes from the worker.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                if (msg.what == HANDLE_MESSAGE_EXIT_ORDER_QRCODE_ACTIVITY) {
                    ReturnPrevActivity((String) msg.obj);
                }
            }
        };
    }

    /**
     * Copies the Intent extras into mUserOrder, mOrderID and mPaymentURL and records the package
     * as the last ordered one. A missing price extra reads as 0 and missing strings read as null.
     * Any exception is logged and makes the result false.
     */
    private boolean ReceiveDataFromOrderPackageListActivity() {
        boolean success = false;
        try {
            Intent intent = this.getIntent();
            String PackageID = intent.getStringExtra("package_id");
            String PackageName = intent.getStringExtra("package_name");
            int PackagePrice = intent.getIntExtra("price", 0);
            String PackageImageURL = intent.getStringExtra("package_picture");

            mUserOrder = new PackageInformation( PackageID, PackageName, PackagePrice, PackageImageURL );
            MemberServiceStatus.SetLastOrderedPackageInfo( mContext, mUserOrder );

            mOrderID = intent.getStringExtra("order_id");
            mPaymentURL = intent.getStringExtra("payment_url");

            LOGCAT.DBG(LOGCAT_FLAG, CLASS_NAME, "ReceiveDataFromOrderPackageListActivity",
                    "PackageID:" + PackageID,
                    "PackageName:" + PackageName,
                    "PackagePrice:$" + PackagePrice,
                    "PackageImageURL:" + PackageImageURL,
                    "OrderID:" + mOrderID,
                    "PaymentURL:" + mPaymentURL);
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            LOGCAT.ERR( CLASS_NAME, "ReceiveDataFromOrderPackageListActivity", "Exception." );
        }
        return success;
    }

    private void SetView() {
        imageViewQRcode = (ImageView) findViewById(R.id.imageViewQRcode);
        // The payment URL from the Intent is the only content of the QR code the user scans.
        Bitmap bitmap = QRCodeUtils.createQrCodeBitmap(mPaymentURL, QR_CODE_WIDTH, QR_CODE_HEIGHT);
        imageViewQRcode.setImageBitmap(bitmap);

        textViewPackageName = (TextView) findViewById(R.id.textViewPackageName);
        textViewPackagePrice = (TextView) findViewById(R.id.textViewContentOfPrice);
        imageViewPackagePicture = (ImageView) findViewById(R.id.imageViewPackagePicture);

        // Text View
        textViewPackageName.setText(mUserOrder.Name);
        textViewPackagePrice.setText( "金額：" + Integer.toString(mUserOrder.Price) );

        // Image View
        imageViewPackagePicture.setImageResource(R.drawable.banner);

        Glide.with(mContext)
             .load(mUserOrder.URLofImage)
             .error(R.drawable.order_package_picture_default)
             .into(imageViewPackagePicture);

        ImageView imageViewExitHint = (ImageView) findViewById(R.id.imageViewExitReminder);
        // The Back-key hint image is picked by the device check in CONFIG.
        if (CONFIG.isRocktekG1()) {
            imageViewExitHint.setImageResource(R.mipmap.irkey_description_return_prev_menu_g1);
        } else {
            imageViewExitHint.setImageResource(R.mipmap.irkey_description_return_prev_menu_tz200);
        }
    }

    /**
     * Returns the service end date, or "" on timeout or an unpaid exit, under the extra
     * service_end_date with RESULT_CODE, then closes the screen.
     */
    private void ReturnPrevActivity(String serviceEndDate) {
        try {
            Intent intent = new Intent();
            intent.putExtra("service_end_date", serviceEndDate);
            setResult(RESULT_CODE, intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            LOGCAT.ERR( CLASS_NAME, "ReturnPrevActivity", "Exception." );
        }
    }
}

/*
 * Walks from the start through buy and pay to the payment QR code screen. It decodes the shown
 * code with ZXing and compares it with the payment URL from the screen's intent. The test lets the
 * screen poll for three seconds, which finds no payment. It then backs out to the package list and
 * to the paid reminder, whose payment flag it reads by reflection.
 */
package com.Pelrotix.Pelrotix.activitys;

import static com.Pelrotix.Pelrotix.host.StartSteps.StartUntilMemberCheck;
import static com.Pelrotix.Pelrotix.host.StartSteps.WaitFor;
import static com.Pelrotix.Pelrotix.host.StartSteps.WaitForDialog;
import static com.Pelrotix.Pelrotix.host.StartSteps.WaitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.host.Host;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The payment QR code of an order (from the start through buy and pay) and the payment polling, which never sees a payment. */
@RunWith(RobolectricTestRunner.class)
public class UserOrderQRcodeActivityTest {

    private final Host host = new Host();

    private static String Decode(Bitmap bitmap) throws Exception {
        // One int per pixel, e.g. 102400 for a 320x320 code.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // ZXing turns the ARGB pixels into luminance, HybridBinarizer thresholds them to black and
        // white, and QRCodeReader throws if it finds no code.
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    @Test
    public void showsPaymentQrCodeAndReturnsUnpaid() throws Exception {
        StartUntilMemberCheck(host);
        assertTrue(host.Screen(), WaitFor(host, PaidReminderActivity.class, 15000));
        host.Click("btnBuy");
        assertTrue(host.Screen(), WaitForText(host, "月租方案 30 天", 10000));
        RecyclerView list = host.top().findViewById(R.id.recyclerViewOrderPackageList);
        list.getLayoutManager().findViewByPosition(0).performClick();
        host.Pump(200);
        assertTrue(host.Screen(), WaitForDialog(host, "月租方案 30 天", 3000));
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonPay).performClick();
        assertTrue(host.Screen(), WaitFor(host, UserOrderQRcodeActivity.class, 10000));

        UserOrderQRcodeActivity screen = (UserOrderQRcodeActivity) host.top();
        Bitmap qr = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.imageViewQRcode)).getDrawable()).getBitmap();
        // The code bitmap is 320 pixels wide.
        assertEquals(320, qr.getWidth());
        // The decoded text must equal the payment URL exactly.
        assertEquals(screen.getIntent().getStringExtra("payment_url"), Decode(qr));
        assertTrue(host.Screen(), WaitForText(host, "月租方案 30 天", 1000));
        assertTrue(host.Screen(), WaitForText(host, "金額：199", 1000));

        // Polling goes on while the code shows; leaving asks the server once more, which still answers unpaid.
        host.Pump(3000);
        // Three seconds of polling with no payment leave the QR screen open.
        assertTrue(host.top() instanceof UserOrderQRcodeActivity);
        host.Press("BACK");

        // Back from the QR screen returns to the package list, which still shows its packages.
        assertTrue(host.Screen(), WaitFor(host, OrderPackageListActivity.class, 10000));
        assertTrue(host.Screen(), WaitForText(host, "月租方案 30 天", 1000));
        host.Press("BACK");
        assertTrue(host.Screen(), WaitFor(host, PaidReminderActivity.class, 3000));
        // Back on the paid reminder, its private payment flag reads TRUE.
        assertEquals(Boolean.TRUE, Host.Field(host.top(), "mPaymentConfirmationFlag"));
    }
}

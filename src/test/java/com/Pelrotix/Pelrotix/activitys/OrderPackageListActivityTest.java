/*
 * Reaches the package list from the paid reminder's buy button and checks it against the three
 * packages the server's data file holds. The setup waits for the last package name, so every test
 * starts with the list loaded. Pictures are compared through one centre pixel against the files
 * the server serves. The second test opens the confirm dialog, closes it with re-choose, then pays
 * for another package. It ends by fetching that order's payment page over HTTPS.
 */
package com.Pelrotix.Pelrotix.activitys;

import static com.Pelrotix.Pelrotix.host.StartSteps.ClickText;
import static com.Pelrotix.Pelrotix.host.StartSteps.S;
import static com.Pelrotix.Pelrotix.host.StartSteps.StartUntilMemberCheck;
import static com.Pelrotix.Pelrotix.host.StartSteps.WaitFor;
import static com.Pelrotix.Pelrotix.host.StartSteps.WaitForDialog;
import static com.Pelrotix.Pelrotix.host.StartSteps.WaitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

/** The service packages of the billing stand-in (from the paid reminder's buy): list with pictures, confirm, order. */
@RunWith(RobolectricTestRunner.class)
public class OrderPackageListActivityTest {

    /** The packages of stubs/server/data/packages.tsv, their prices and picture files. */
    private static final String[][] PACKAGES = {
            {"月租方案 30 天", "199", "package1.png"},
            {"半年方案 180 天", "999", "package2.png"},
            {"年度方案 365 天", "1799", "package3.png"}};

    private final Host host = new Host();

    @Before
    public void startAndBuy() {
        StartUntilMemberCheck(host);
        assertTrue(host.Screen(), WaitFor(host, PaidReminderActivity.class, 15000));
        host.Click("btnBuy");
        assertTrue(host.Screen(), WaitFor(host, OrderPackageListActivity.class, 3000));
        // Waiting for the third package's name means all rows have arrived before any test reads
        // them.
        assertTrue(host.Screen(), WaitForText(host, PACKAGES[2][0], 10000));
    }

    private RecyclerView List() {
        return host.top().findViewById(R.id.recyclerViewOrderPackageList);
    }

    /** The colour in the middle of a picture. */
    private static int Middle(Bitmap bitmap) {
        // Two pictures count as the same when their centre pixels match; a 320x240 bitmap is
        // sampled at (160, 120).
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static Bitmap ServedPicture(String file) throws Exception {
        // The path is relative, so it resolves against the working directory the tests run in.
        return BitmapFactory.decodeFile(new java.io.File("stubs/server/data/media", file).getAbsolutePath());
    }

    private static boolean Shows(ImageView view, Bitmap picture) {
        Drawable drawable = view.getDrawable();
        // Stays false while the view has no drawable or a non-bitmap one, so WaitUntil keeps
        // polling until the picture has loaded.
        return drawable instanceof BitmapDrawable && Middle(((BitmapDrawable) drawable).getBitmap()) == Middle(picture);
    }

    @Test
    public void listsPackagesWithTheirPictures() throws Exception {
        RecyclerView list = List();
        assertEquals(PACKAGES.length, list.getAdapter().getItemCount());
        for (int i = 0; i < PACKAGES.length; i++) {
            // findViewByPosition gives null for rows not laid out, so all three rows must fit on
            // screen.
            View row = list.getLayoutManager().findViewByPosition(i);
            assertNotNull("row " + i, row);
            assertEquals(PACKAGES[i][0], ((TextView) row.findViewById(R.id.textViewPackageName)).getText().toString());
            // Only checks that the price digits appear inside the price text.
            assertTrue(((TextView) row.findViewById(R.id.textViewContentOfPrice)).getText().toString().contains(PACKAGES[i][1]));
            ImageView picture = row.findViewById(R.id.imageViewPackagePicture);
            Bitmap served = ServedPicture(PACKAGES[i][2]);
            // Pictures load after the rows, so each row gets up to 10 seconds.
            assertTrue("picture of row " + i, host.WaitUntil(() -> Shows(picture, served), 10000));
        }
    }

    @Test
    public void confirmDialogReChooseAndOrder() throws Exception {
        List().getLayoutManager().findViewByPosition(0).performClick();
        host.Pump(200);
        // Clicking a row opens a dialog titled with its package; Pump lets the click's work run
        // first.
        assertTrue(host.Screen(), WaitForDialog(host, PACKAGES[0][0], 3000));
        assertTrue(Host.DialogTexts().toString(), Host.DialogTexts().contains(PACKAGES[0][1]));
        // The dialog shows its own picture view, which is checked against the same served file.
        ImageView picture = ShadowDialog.getLatestDialog().findViewById(R.id.imageViewPackagePicture);
        Bitmap served = ServedPicture(PACKAGES[0][2]);
        assertTrue(host.WaitUntil(() -> Shows(picture, served), 10000));

        // 重新選擇 closes the dialog and keeps the list.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonReBuy).performClick();
        host.Pump(200);
        // Re-choose only dismisses the dialog; the list activity is still on top for the next
        // click.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        List().getLayoutManager().findViewByPosition(1).performClick();
        host.Pump(200);
        assertTrue(host.Screen(), WaitForDialog(host, PACKAGES[1][0], 3000));
        // Pay creates the order and opens the QR code screen with the order's id and payment URL
        // as intent extras.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonPay).performClick();

        assertTrue(host.Screen(), WaitFor(host, UserOrderQRcodeActivity.class, 10000));
        String orderId = host.top().getIntent().getStringExtra("order_id");
        String paymentUrl = host.top().getIntent().getStringExtra("payment_url");
        // The payment URL must end with /pay/ followed by the order id, e.g. /pay/42 for order 42.
        assertTrue(paymentUrl, paymentUrl.endsWith("/pay/" + orderId));
        // The stand-in keeps the order, unpaid, under its payment page.
        HttpsURLConnection page = (HttpsURLConnection) new URL(paymentUrl).openConnection();
        // A 200 response means the server has a page for the new order.
        assertEquals(200, page.getResponseCode());
        ByteArrayOutputStream html = new ByteArrayOutputStream();
        try (InputStream in = page.getInputStream()) {
            in.transferTo(html);
        }
        // The page must name the second package, the one paid for, not the first one that was
        // dismissed.
        assertTrue(html.toString(StandardCharsets.UTF_8).contains(PACKAGES[1][0]));
    }
}

/*
 * Runs the start with the default MAC, which lands on the paid reminder of an unpaid box. The
 * tests check the disabled status and its hidden end date, and a scratch card first left empty and
 * then refused by the server. They also check that buy opens the package list and try-out opens
 * the player.
 */
package com.Pelrotix.Pelrotix.activitys;

import static com.Pelrotix.Pelrotix.host.StartSteps.S;
import static com.Pelrotix.Pelrotix.host.StartSteps.StartUntilMemberCheck;
import static com.Pelrotix.Pelrotix.host.StartSteps.WaitFor;
import static com.Pelrotix.Pelrotix.host.StartSteps.WaitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.host.Host;
import com.Pelrotix.Pelrotix.host.ShadowHostNetworkUtils;
import com.Pelrotix.Pelrotix.player.PelrotixPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The paid reminder of an unpaid box (from the start): status, scratch card, buy and try-out. */
@RunWith(RobolectricTestRunner.class)
public class PaidReminderActivityTest {

    private final Host host = new Host();

    @Before
    public void startUnpaid() {
        StartUntilMemberCheck(host);
        assertTrue(host.Screen(), WaitFor(host, PaidReminderActivity.class, 15000));
    }

    private String Text(int id) {
        return ((TextView) host.top().findViewById(id)).getText().toString();
    }

    @Test
    public void showsStatusWithoutEndDate() {
        assertEquals(S(R.string.message_member_status_disable), Text(R.id.textViewMemberStatusValue));
        // INVISIBLE rather than GONE: the end date row keeps its space but shows nothing.
        assertEquals(View.INVISIBLE, host.top().findViewById(R.id.linearLayoutMemberServiceEndDate).getVisibility());
        assertEquals(S(R.string.message_trial_service), Text(R.id.btnTryOut));
    }

    @Test
    public void scratchCardEmptyThenRefused() {
        host.Click("btnVerifyScratchCardNumber");
        // An empty number is refused on the screen before any request.
        assertEquals(S(R.string.message_scratch_card_no_is_empty), Text(R.id.textViewMessage));

        host.Type("editTextScratchCardNumber", "CARD-USED-0001");
        host.Click("btnVerifyScratchCardNumber");

        // This screen's error code label differs from the one on the member screens, so the wait
        // matches its own bracket text.
        assertTrue(host.Screen(), WaitForText(host, "[錯誤碼:-70103]", 10000));
        String message = Text(R.id.textViewMessage);
        assertTrue(message, message.startsWith(S(R.string.message_scratch_card_identify) + S(R.string.message_error)));
        // The message names the MAC of the default eth0 interface that the start ran with.
        assertTrue(message, message.contains("(MAC: " + ShadowHostNetworkUtils.Eth0() + ")"));
        assertTrue(message, message.endsWith("刮刮卡已被使用"));
        // A refused card leaves the member status unchanged.
        assertEquals(S(R.string.message_member_status_disable), Text(R.id.textViewMemberStatusValue));
    }

    @Test
    public void buyOpensPackageList() {
        host.Click("btnBuy");

        assertTrue(host.Screen(), WaitFor(host, OrderPackageListActivity.class, 3000));
    }

    @Test
    public void tryOutEntersPlayer() {
        host.Click("btnTryOut");

        assertTrue(host.Screen(), WaitFor(host, PelrotixPlayerActivity.class, 3000));
    }
}

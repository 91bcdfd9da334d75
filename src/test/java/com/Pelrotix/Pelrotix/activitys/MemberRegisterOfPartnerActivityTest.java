/*
 * Runs the start with the unregistered MAC and waits for the registration screen. One test enters
 * a seven-digit number, which the screen refuses with no server call. The other enters ten digits,
 * which the server refuses. That message must carry the failure text, the MAC and the server's
 * reason, and the screen stays open.
 */
package com.Pelrotix.Pelrotix.activitys;

import static com.Pelrotix.Pelrotix.host.StartSteps.S;
import static com.Pelrotix.Pelrotix.host.StartSteps.StartUntilMemberCheck;
import static com.Pelrotix.Pelrotix.host.StartSteps.WaitFor;
import static com.Pelrotix.Pelrotix.host.StartSteps.WaitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.host.Host;
import com.Pelrotix.Pelrotix.host.ShadowHostNetworkUtils;
import com.Pelrotix.Pelrotix.host.StartSteps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Registration of an unregistered box (from the start): the phone number the code checks, then the server's refusal. */
@RunWith(RobolectricTestRunner.class)
public class MemberRegisterOfPartnerActivityTest {

    private final Host host = new Host();

    @Before
    public void startUnregistered() {
        ShadowHostNetworkUtils.SetMac("eth0", StartSteps.MAC_UNREGISTERED);
        StartUntilMemberCheck(host);
        assertTrue(host.Screen(), WaitFor(host, MemberRegisterOfPartnerActivity.class, 15000));
    }

    private String Message() {
        return ((TextView) host.top().findViewById(R.id.textViewUserMemberMessage)).getText().toString();
    }

    @Test
    public void shortPhoneNumberShowsTheCodesMessage() {
        // Seven digits are refused before any request, so the message is compared right after the
        // click.
        host.Type("editTextPhoneNumber", "0912345");
        host.Click("buttonUserRegister");

        // The message is the localized text, then ": ", then the number exactly as typed.
        assertEquals(S(R.string.message_of_invalid_phone_number) + ": 0912345", Message());
    }

    @Test
    public void phoneNumberIsRefusedByTheServer() {
        host.Type("editTextPhoneNumber", "0912345678");
        host.Click("buttonUserRegister");

        // Waits up to 10 seconds for the server's error code to show anywhere on screen.
        assertTrue(host.Screen(), WaitForText(host, "[ErrorCode:-70205]", 10000));
        assertTrue(Message(), Message().startsWith(S(R.string.message_of_member_registration_failed)));
        assertTrue(Message(), Message().contains("(MAC: " + StartSteps.MAC_UNREGISTERED + ")"));
        assertTrue(Message(), Message().endsWith("會員註冊未受理（測試用伺服器不開放註冊）"));
        // A refusal leaves the user on the registration screen.
        assertTrue(host.top() instanceof MemberRegisterOfPartnerActivity);
    }
}

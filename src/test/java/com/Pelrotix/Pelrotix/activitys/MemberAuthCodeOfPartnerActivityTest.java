/*
 * Drives the SMS code screen after a start whose eth0 MAC marks the box as registered but
 * unconfirmed. The setup runs the start up to the member check and waits for this screen. The
 * teardown presses exit so the screen's countdown thread ends after every test. Tests read the
 * resend button's text as a countdown number and the message line, covering three cases: the
 * countdown ticking while the button stays disabled, a blank or wrong code being refused, and a
 * resend refused by the server after the countdown is forced to end.
 */
package com.Pelrotix.Pelrotix.activitys;

import static com.Pelrotix.Pelrotix.host.StartSteps.S;
import static com.Pelrotix.Pelrotix.host.StartSteps.StartUntilMemberCheck;
import static com.Pelrotix.Pelrotix.host.StartSteps.WaitFor;
import static com.Pelrotix.Pelrotix.host.StartSteps.WaitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.widget.Button;
import android.widget.TextView;

import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.host.Host;
import com.Pelrotix.Pelrotix.host.ShadowHostNetworkUtils;
import com.Pelrotix.Pelrotix.host.StartSteps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The SMS code screen of a registered but unconfirmed box (from the start): countdown, verify, resend. */
@RunWith(RobolectricTestRunner.class)
public class MemberAuthCodeOfPartnerActivityTest {

    private final Host host = new Host();

    @Before
    public void startUnconfirmed() {
        // The MAC has to be set before the start runs, because the start's member check is what
        // sends the box to this screen.
        ShadowHostNetworkUtils.SetMac("eth0", StartSteps.MAC_UNCONFIRMED);
        StartUntilMemberCheck(host);
        // Waits up to 15 seconds; host.Screen() is the assertion message when the screen never
        // comes.
        assertTrue(host.Screen(), WaitFor(host, MemberAuthCodeOfPartnerActivity.class, 15000));
    }

    @After
    public void leave() {
        // Ends the countdown thread with the screen, as the exit button does.
        if (host.top() instanceof MemberAuthCodeOfPartnerActivity) {
            host.Click("buttonExit");
        }
    }

    private String Message() {
        return ((TextView) host.top().findViewById(R.id.textViewUserMemberMessage)).getText().toString();
    }

    private Button Resend() {
        return host.top().findViewById(R.id.btnResendSmsVerificationCode);
    }

    /** The seconds the resend button counts down, -1 when it shows no countdown. */
    private int Countdown() {
        // Formats the localized label with 999 and quotes it whole as \Q...999...\E, then swaps
        // 999 for \E(\d+)\Q so only the number is a capture group; a label "wait 999 s" becomes
        // \Qwait \E(\d+)\Q s\E and matches "wait 287 s" with group 287.
        String pattern = Pattern.quote(S(R.string.button_of_countdown_to_get_sms_verification_code_again, 999)).replace("999", "\\E(\\d+)\\Q");
        Matcher m = Pattern.compile(pattern).matcher(Resend().getText());
        // Any text that doesn't fit the label, such as the plain resend label, gives -1 rather
        // than an exception.
        return m.matches() ? Integer.parseInt(m.group(1)) : -1;
    }

    @Test
    public void resendCountsDown() {
        // Waits up to 3 seconds for the first tick, showing the button's text if none comes.
        assertTrue(Resend().getText().toString(), host.WaitUntil(() -> Countdown() > 0, 3000));
        int first = Countdown();
        // A first reading from 291 to 300 means the count starts at 300 seconds and was read
        // within ten of them.
        assertTrue("starts from five minutes: " + first, first <= 300 && first > 290);
        assertFalse(Resend().isEnabled());

        // Two more seconds must pass within 5; the Countdown() > 0 check keeps a -1 reading from
        // counting as progress.
        assertTrue(host.WaitUntil(() -> Countdown() > 0 && Countdown() <= first - 2, 5000));
        assertFalse(Resend().isEnabled());
    }

    @Test
    public void verifyIsRefused() {
        host.Click("btnVerify");
        // A blank field is refused on the screen itself, with the message shown at once and no
        // wait.
        assertEquals(S(R.string.message_of_sms_authentication_code_field_cannot_be_blank), Message());

        host.Type("editTextAuthCode", "123456");
        host.Click("btnVerify");

        // The code 123456 goes to the server, whose refusal carries this error code in the
        // message; the wait allows 10 seconds.
        assertTrue(host.Screen(), WaitForText(host, "[ErrorCode:-70201]", 10000));
        assertTrue(Message(), Message().startsWith(S(R.string.message_of_sms_authentication_failed)));
        assertTrue(Message(), Message().endsWith("簡訊驗證碼錯誤"));
    }

    @Test
    public void resendIsRefused() throws Exception {
        // The five minutes' countdown comes to its end: its thread stops and tells the screen, as it does at 0.
        MemberAuthCodeOfPartnerActivity screen = (MemberAuthCodeOfPartnerActivity) host.top();
        java.lang.reflect.Field stop = MemberAuthCodeOfPartnerActivity.class.getDeclaredField("mStopCountdownFlag");
        stop.setAccessible(true);
        // With the flag set, the join below waits at most 2 seconds for the thread to end, so no
        // later tick can overwrite the button after message 2 is handled.
        stop.setBoolean(screen, true);
        ((Thread) Host.Field(screen, "mThreadOfResendSmsVerificationCodeCountdown")).join(2000);
        Handler handler = (Handler) Host.Field(screen, "mHandler");
        handler.sendMessage(handler.obtainMessage(2));
        // Runs the main looper for 200 ms so the handler processes message 2 before the button is
        // read.
        host.Pump(200);
        assertEquals(S(R.string.button_of_get_sms_verification_code_again), Resend().getText().toString());
        assertTrue(Resend().isEnabled());

        host.Click("btnResendSmsVerificationCode");

        assertTrue(host.Screen(), WaitForText(host, "[ErrorCode:-70205]", 10000));
        assertTrue(Message(), Message().startsWith(S(R.string.button_of_get_sms_verification_code_again) + S(R.string.message_error)));
        assertTrue(Message(), Message().endsWith("簡訊未發送（測試用伺服器不發送簡訊）"));
        // The server still has the box unconfirmed: the countdown starts again.
        assertFalse(Resend().isEnabled());
        // A reading above 290 within 3 seconds shows the count restarted near 300.
        assertTrue(Resend().getText().toString(), host.WaitUntil(() -> Countdown() > 290, 3000));
    }
}

/*
 * Follows one path from the start: paid reminder, try-out into the player, the setup item for
 * member info, and from its menu into the scratch card screen. There it checks the empty-number
 * message and the server's refusal of an expired card, then returns to the player. Every step
 * depends on the one before, so the whole path sits in one test.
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
import com.Pelrotix.Pelrotix.host.MenuSteps;
import com.Pelrotix.Pelrotix.player.PelrotixPlayerActivity;
import com.Pelrotix.Pelrotix.ui.menu.KaraokeMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The scratch card screen, from the start through the try-out into the player and its member menu. */
@RunWith(RobolectricTestRunner.class)
public class ScratchCardActivityTest {

    private final Host host = new Host();

    private String Text(int id) {
        return ((TextView) host.top().findViewById(id)).getText().toString();
    }

    @Test
    public void emptyThenRefusedCard() {
        StartUntilMemberCheck(host);
        assertTrue(host.Screen(), WaitFor(host, PaidReminderActivity.class, 15000));
        host.Click("btnTryOut");
        assertTrue(host.Screen(), WaitFor(host, PelrotixPlayerActivity.class, 3000));
        KaraokeMenu menu = Host.FindMenu(host.top());
        // The player's menu may take up to 60 seconds to become ready before any key press.
        assertTrue(host.Screen(), host.WaitUntil(menu::IsReady, 60000));
        host.Press("DPAD_RIGHT");

        // 會員資訊 -> the member menu: buy, scratch card, back (the cursor starts on back).
        MenuSteps.GoToSetupItem(host, menu, "會員資訊");
        host.Press("DPAD_CENTER");
        // Waits for the member menu to open, showing the menu's state if it never does.
        assertTrue(Host.MenuState(menu), MenuSteps.WaitMenu(host, menu, 17, 3000));
        // Moves left until the cursor sits on index 1, the scratch card item; the bound of three
        // presses keeps a stuck cursor from looping forever, in which case the next wait fails.
        for (int i = 0; i < 3 && MenuSteps.Cursor(menu) != 1; i++) {
            host.Press("DPAD_LEFT");
        }
        host.Press("DPAD_CENTER");
        assertTrue(host.Screen(), WaitFor(host, ScratchCardActivity.class, 3000));
        // The scratch card screen shows the same disabled status as the paid reminder.
        assertEquals(S(R.string.message_member_status_disable), Text(R.id.textViewMemberStatusValue));

        host.Click("btnVerifyScratchCardNumber");
        assertEquals(S(R.string.message_scratch_card_no_is_empty), Text(R.id.textViewMessage));

        host.Type("editTextScratchCardNumber", "card-expired-0001");
        host.Click("btnVerifyScratchCardNumber");
        // The expired card is refused with this error code within 10 seconds.
        assertTrue(host.Screen(), WaitForText(host, "[錯誤碼:-70102]", 10000));
        assertTrue(Text(R.id.textViewMessage), Text(R.id.textViewMessage).endsWith("刮刮卡已過期"));

        host.Click("btnReturn");
        // Return closes the scratch card screen and lands back in the player.
        assertTrue(host.Screen(), WaitFor(host, PelrotixPlayerActivity.class, 3000));
    }
}

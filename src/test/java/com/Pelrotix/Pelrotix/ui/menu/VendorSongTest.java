/*
 * Tests the vendor-song paths of the karaoke menu end to end on a Robolectric host. It types a PIN
 * into the setup menu and expects it to be refused. It then opens the vendor song dialog and tries
 * a wrong password, a short one and the default one. In the manage dialog it sets a bad and then a
 * good database address and a new password. Finally it reads back the fixed-offset data file the
 * app writes. Each dialog step pumps the host so the menu's message or the dialog's state can be
 * asserted at once.
 */
package com.Pelrotix.Pelrotix.ui.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.host.Host;
import com.Pelrotix.Pelrotix.host.MenuSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Vendor songs: the manage menu's PIN typed in the setup menu (refused: the box has no HD licence, the stand-in
 * licence refuses), and the vendor online song manage dialog behind its password (setup 廠商歌曲管理): wrong and short
 * passwords, then the database address and a new password, saved to the vendor data file.
 */
@RunWith(RobolectricTestRunner.class)
public class VendorSongTest {

    /**
     * Types text into the AlertDialog showing now, clicks its positive button and pumps 200 ms so
     * the menu's reply is in place; the cast fails if no AlertDialog is shown.
     */
    private static void Answer(Host host, String text) {
        AlertDialog dialog = (AlertDialog) Host.Shown();
        host.Do("TYPE:=" + text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.Pump(200);
    }

    /**
     * Clicks a view of the given dialog by its id, then pumps 200 ms, as Answer does, before the
     * caller asserts.
     */
    private static void Click(Host host, Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        host.Pump(200);
    }

    @Test
    public void pinAndOnlineSongManageDialog() throws Exception {
        Host host = new Host();
        KaraokeMenu menu = MenuSteps.StartPlayer(host);

        // the manage menu's PIN (the default user password) in the setup menu: refused without the HD licence
        host.Press("MAIN_MENU");
        assertEquals(16, MenuSteps.MenuId(menu));
        // Each digit is pressed as its own key, so "8888" is four separate key presses.
        for (char digit : "8888".toCharArray()) {
            host.Press(String.valueOf(digit));
        }
        // Still being on menu 16, with the invalid-key message, shows the PIN opened nothing.
        assertEquals(16, MenuSteps.MenuId(menu));
        assertEquals(host.top().getString(R.string.message_invalid_key), MenuSteps.Message(menu));

        // 廠商歌曲管理: the password dialog
        MenuSteps.GoToSetupItem(host, menu, "廠商歌曲管理");
        host.Press("DPAD_CENTER");
        Dialog password = Host.Shown();
        EditText field = password.findViewById(R.id.editVenderPasswordInputDialogPassword);
        TextView message = password.findViewById(R.id.textVenderPasswordInputDialogMessage);
        // The message view is reused, so each check reads the reply to the most recent OK click.
        field.setText("0000");
        host.Click("buttonVenderPasswordInputDialogOK");
        assertEquals("密碼錯誤", message.getText().toString());
        field.setText("12");
        host.Click("buttonVenderPasswordInputDialogOK");
        assertEquals("無效密碼", message.getText().toString());
        // The accepted password is read from the app's resources, so this step follows the
        // configured default.
        field.setText(host.top().getString(R.string.vender_online_song_manage_default_password));
        host.Click("buttonVenderPasswordInputDialogOK");
        assertFalse(password.isShowing());

        // the manage dialog: database address and a new password
        Dialog manage = Host.Shown();
        TextView url = manage.findViewById(R.id.textVenderOnlineSongManageDialogUrlContent);
        assertEquals("未設置資料庫位址", url.getText().toString());
        Click(host, manage, R.id.buttonVenderOnlineSongManageDialogModifyServerURL);
        Answer(host, "no address");
        assertEquals("無效資料庫位址", MenuSteps.Message(menu));
        Click(host, manage, R.id.buttonVenderOnlineSongManageDialogModifyServerURL);
        Answer(host, "https://127.0.0.1:8443/media/vendor_songs.db");
        assertEquals("資料庫位址設定成功", MenuSteps.Message(menu));
        assertEquals("https://127.0.0.1:8443/media/vendor_songs.db", url.getText().toString());
        // The new address must also appear on the host's screen as a "dialog: " line, not just in
        // the view.
        assertTrue(host.Screen().contains("dialog: https://127.0.0.1:8443/media/vendor_songs.db\n"));
        Click(host, manage, R.id.buttonVenderOnlineSongManageDialogModifyPassword);
        Answer(host, "4321");
        assertEquals("密碼設定成功", MenuSteps.Message(menu));
        Click(host, manage, R.id.buttonVenderOnlineSongManageDialogExit);
        assertFalse(manage.isShowing());

        // The file is read at fixed offsets: bytes 0 to 5 hold "KVOSMD", 16 to 19 hold the
        // password, and 32 to 95 hold the address. The trailing "\0" checks that the address ends
        // exactly where expected.
        File saved = new File(Environment.getExternalStorageDirectory(), "Pelrotix/vender_online_song_manage.dat");
        byte[] data = Files.readAllBytes(saved.toPath());
        assertEquals("KVOSMD", new String(data, 0, 6, StandardCharsets.US_ASCII));
        assertEquals("4321", new String(data, 16, 4, StandardCharsets.US_ASCII));
        assertTrue(new String(Arrays.copyOfRange(data, 32, 96), StandardCharsets.US_ASCII).startsWith("https://127.0.0.1:8443/media/vendor_songs.db\0"));
    }
}

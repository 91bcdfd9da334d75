package com.Pelrotix.Pelrotix.ui.menu;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.Button;

import com.Pelrotix.Pelrotix.activitys.PaidReminderActivity;
import com.Pelrotix.Pelrotix.host.Host;
import com.Pelrotix.Pelrotix.player.PelrotixPlayerActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Drives the player's menus for the menu tests: starts the player (or takes one the start led to), presses the
 * remote's keys and reads KaraokeMenu's state (its current menu, the song lists, the on-screen message).
 */
public final class MenuDriver {

    public final Host host;
    public PelrotixPlayerActivity player;
    public KaraokeMenu menu;

    public MenuDriver(Host host) {
        this.host = host;
    }

    /** Starts the player directly and waits until its menu is up. */
    public static MenuDriver StartPlayer() {
        MenuDriver driver = new MenuDriver(new Host());
        driver.Attach(driver.host.launch(PelrotixPlayerActivity.class));
        return driver;
    }

    /** Starts the app from the launcher as a box without a paid service: the update the server offers is put
     *  off, the licence refusal leads to the paid reminder, and its try-out to the player. */
    public static MenuDriver StartFromLauncher() {
        MenuDriver driver = new MenuDriver(new Host());
        Host host = driver.host;
        host.launch(com.Pelrotix.Pelrotix.PelrotixActivity.class);
        host.WaitUntil(() -> host.top() instanceof PaidReminderActivity || Host.DialogTexts().contains("稍後再說"), 30000);
        if (!(host.top() instanceof PaidReminderActivity)) {
            ClickDialogButton("稍後再說");
        }
        assertTrue("paid reminder", host.WaitUntil(() -> host.top() instanceof PaidReminderActivity, 30000));
        host.Click("btnTryOut");
        assertTrue("player", host.WaitUntil(() -> host.top() instanceof PelrotixPlayerActivity, 10000));
        driver.Attach((PelrotixPlayerActivity) host.top());
        return driver;
    }

    /** Clicks the button of the dialog that shows, by its text. */
    public static void ClickDialogButton(String text) {
        Dialog dialog = Host.Shown();
        assertTrue("no dialog with " + text + ": " + Host.DialogTexts(), dialog instanceof AlertDialog);
        for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL}) {
            Button button = ((AlertDialog) dialog).getButton(which);
            if (button != null && text.contentEquals(button.getText())) {
                button.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + text + " in " + Host.DialogTexts());
    }

    /** Takes the player that runs (started by the test or by the app), waits for its menu and dismisses the
     *  new-song picture as a user would, with a key. */
    public void Attach(PelrotixPlayerActivity activity) {
        player = activity;
        menu = Host.FindMenu(activity);
        assertTrue("menu ready", host.WaitUntil(menu::IsReady, 90000));
        if (Boolean.TRUE.equals(Host.Field(menu, "mbNewSongAdvertisingPictureFlag"))) {
            host.Press("DPAD_RIGHT");
        }
    }

    public void Keys(String... keys) {
        for (String key : keys) {
            host.Press(key);
        }
    }

    /** Types a song number (or any digits) on the remote. */
    public void Digits(String digits) {
        for (char c : digits.toCharArray()) {
            host.Press(String.valueOf(c));
        }
    }

    /** Holds SELECT down (a long press: the key repeats). */
    public void LongSelect() {
        host.Hold("DPAD_CENTER");
    }

    public boolean Until(BooleanSupplier condition) {
        return host.WaitUntil(condition, 15000);
    }

    public Object Current() {
        return Host.Field(menu, "mudfCurrentMenu");
    }

    public Object Menu(String field) {
        return Host.Field(menu, field);
    }

    public int MenuID() {
        Object current = Current();
        return current == null ? -1 : (Integer) Host.Field(current, "MenuID");
    }

    public String Title() {
        return (String) Host.Field(Current(), "TitleString");
    }

    public int Cursor() {
        return (Integer) Host.Field(Current(), "CousorIndex");
    }

    public String Message() {
        return String.valueOf(Host.Field(menu, "mOnScreenMessage"));
    }

    public boolean Busy() {
        return Boolean.TRUE.equals(Host.Field(menu, "mQueryBusyIconFlag"));
    }

    /** The songs a list menu shows now, as "No SongName". */
    public static List<String> Songs(Object listMenu) {
        List<String> songs = new ArrayList<>();
        Object[] records = (Object[]) Host.Field(listMenu, "Record");
        int items = (Integer) Host.Field(listMenu, "ItemsOnMenu");
        for (int i = 0; i < items; i++) {
            songs.add(Host.Field(records[i], "No") + " " + Host.Field(records[i], "SongName"));
        }
        return songs;
    }

    /** The singers a singer list shows now. */
    public static List<String> Singers(Object listMenu) {
        List<String> singers = new ArrayList<>();
        Object[] records = (Object[]) Host.Field(listMenu, "Record");
        int items = (Integer) Host.Field(listMenu, "ItemsOnMenu");
        for (int i = 0; i < items; i++) {
            singers.add((String) Host.Field(records[i], "Singer"));
        }
        return singers;
    }

    /** The songs the current menu shows. */
    public List<String> Songs() {
        return Songs(Current());
    }

    /** Waits until the current menu is menuID titled title, with no query running; then its songs. */
    public List<String> AwaitList(int menuID, String title) {
        Until(() -> MenuID() == menuID && title.equals(Title()) && !Busy());
        return Songs();
    }

    /** The songs on the playlist, in order, as "No SongName". */
    public List<String> Playlist() {
        Object list = Host.Field(player, "mPlayList");
        List<String> songs = new ArrayList<>();
        @SuppressWarnings("unchecked")
        List<Object> records = (List<Object>) Host.Field(list, "mPlayRecordList");
        synchronized (Host.Field(list, "mPlayListLock")) {
            for (Object record : records) {
                songs.add(Host.Field(record, "No") + " " + Host.Field(record, "SongName"));
            }
        }
        return songs;
    }

    public String State() {
        return Host.MenuState(menu);
    }
}

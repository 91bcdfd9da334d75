/*
 * Runs the whole start from PelrotixActivity with the default replies. It checks that the paid
 * reminder shows a trial member, takes the try-out into PelrotixPlayerActivity, and then counts
 * the songs per source in the synced SONGDATA table of sync_kalaoke.db.
 */
package com.Pelrotix.Pelrotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.Pelrotix.Pelrotix.activitys.PaidReminderActivity;
import com.Pelrotix.Pelrotix.host.Host;
import com.Pelrotix.Pelrotix.player.PelrotixPlayerActivity;
import com.Pelrotix.Pelrotix.ui.menu.MenuDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

/** The program's start. The licence refusal leads through the paid reminder's try-out to the player,
 *  which syncs the song catalogue from the server. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    @Test
    public void tryOutLeadsToPlayerWithSyncedCatalogue() {
        Host host = new Host();
        host.launch(PelrotixActivity.class);
        // The server offers a newer version: the user puts the update off.
        host.WaitUntil(() -> host.top() instanceof PaidReminderActivity || Host.DialogTexts().contains("稍後再說"), 30000);
        if (!(host.top() instanceof PaidReminderActivity)) {
            MenuDriver.ClickDialogButton("稍後再說");
        }
        boolean reminder = host.WaitUntil(() -> host.top() instanceof PaidReminderActivity, 30000);
        assertTrue(host.Screen(), reminder);
        Karaoke app = (Karaoke) RuntimeEnvironment.getApplication();
        // The application object keeps the member state; the trial path must leave status 0 and an
        // account name beginning with "T".
        assertEquals("trial member", 0, app.MemberStatus);
        assertTrue(app.UserInfo.Account.startsWith("T"));
        List<String> texts = Host.Texts(host.top().getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains(app.getString(R.string.message_member_status_disable))
                && texts.contains(app.getString(R.string.message_trial_service)));

        host.Click("btnTryOut");
        assertTrue("player after the try-out", host.WaitUntil(() -> host.top() instanceof PelrotixPlayerActivity, 10000));
        MenuDriver driver = new MenuDriver(host);
        driver.Attach((PelrotixPlayerActivity) host.top());
        // Menu ID 1 is the main menu the player must open on.
        assertEquals("main menu", 1, driver.MenuID());

        File db = new File(app.DirPathOfData, "sync_kalaoke.db");
        try (SQLiteDatabase sync = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor rows = sync.rawQuery("SELECT SourceID, COUNT(*) FROM SONGDATA GROUP BY SourceID ORDER BY SourceID", null)) {
            StringBuilder counts = new StringBuilder();
            while (rows.moveToNext()) {
                counts.append(rows.getString(0)).append('=').append(rows.getInt(1)).append(' ');
            }
            assertEquals("songs of the stand-in: 34 online, 8 YouTube", "1=34 Yt=8 ", counts.toString());
        }
    }
}

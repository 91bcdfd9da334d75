/*
 * Opens the setup menu with MAIN_MENU and checks its rows through Rows, which joins each item's
 * SetupItem and SetupContent. The matching player fields are read by reflection through Player.
 * LEFT and RIGHT change the value on the current row, and DOWN past the fifth row moves onto a
 * second page. One test closes and relaunches the player to check values read back from
 * sb_atv_setup.dat. Another follows the version menu into the buy and scratch-card activities and
 * back to the player.
 */
package com.Pelrotix.Pelrotix.ui.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.Pelrotix.Pelrotix.Karaoke;
import com.Pelrotix.Pelrotix.activitys.OrderPackageListActivity;
import com.Pelrotix.Pelrotix.activitys.ScratchCardActivity;
import com.Pelrotix.Pelrotix.host.Host;
import com.Pelrotix.Pelrotix.player.PelrotixPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Setup: the setup menu's items and what they set in the player, the defaults, the setup kept in
 *  sb_atv_setup.dat across a restart, and the version / member information with its buy and scratch-card
 *  screens. */
@RunWith(RobolectricTestRunner.class)
public class SetupMenuTest {

    private static List<String> L(String... rows) {
        return Arrays.asList(rows);
    }

    /** The setup rows the menu shows now, as "name value". */
    private static List<String> Rows(MenuDriver d) {
        // Only the first ItemsOnMenu entries are read, the rows on the current page; trim drops
        // the trailing space of action rows, which have no value.
        List<String> rows = new ArrayList<>();
        Object[] items = (Object[]) Host.Field(d.Current(), "ItemContent");
        int count = (Integer) Host.Field(d.Current(), "ItemsOnMenu");
        for (int i = 0; i < count; i++) {
            rows.add((Host.Field(items[i], "SetupItem") + " " + Host.Field(items[i], "SetupContent")).trim());
        }
        return rows;
    }

    private static int Player(MenuDriver d, String field) {
        // The cast unboxes an Integer field; a missing or null field fails the test here instead
        // of comparing.
        return (Integer) Host.Field(d.player, field);
    }

    @Test
    public void itemValuesAndDefaults() {
        MenuDriver d = MenuDriver.StartPlayer();
        d.Keys("MAIN_MENU");
        assertEquals("setup menu", 16, d.MenuID());
        assertEquals(L("歌曲音量 12", "麥克風音量 10", "影片音量 10", "環繞音效 關閉", "音效模式 標準"), Rows(d));

        // In order: RIGHT raises song volume 12 to 13, DOWN, LEFT lowers mic volume 10 to 9, DOWN,
        // RIGHT raises video volume 10 to 11. Then DOWN, RIGHT moves surround from off to 環繞 1,
        // and DOWN, RIGHT moves the sound mode from standard to 模式 1.
        d.Keys("DPAD_RIGHT", "DPAD_DOWN", "DPAD_LEFT", "DPAD_DOWN", "DPAD_RIGHT", "DPAD_DOWN", "DPAD_RIGHT", "DPAD_DOWN", "DPAD_RIGHT");
        assertEquals(L("歌曲音量 13", "麥克風音量 9", "影片音量 11", "環繞音效 環繞 1", "音效模式 模式 1"), Rows(d));
        assertEquals("song volume", 13, Player(d, "mSongVolume"));
        assertEquals("mic volume", 9, Player(d, "mMicVolume"));
        assertEquals("video volume", 11, Player(d, "mVideoVolume"));

        // The second page: buzzer and message time, then the action rows.
        d.Keys("DPAD_DOWN", "DPAD_RIGHT", "DPAD_DOWN", "DPAD_RIGHT", "DPAD_RIGHT");
        assertEquals(L("蜂鳴器 關閉", "訊息顯示時間 5 秒", "恢復系統預設", "版本資訊", "會員資訊"), Rows(d));
        d.Keys("DPAD_DOWN", "DPAD_CENTER");
        assertEquals("已恢復預設!", d.Message());
        assertEquals(L("蜂鳴器 開啟", "訊息顯示時間 3 秒", "恢復系統預設", "版本資訊", "會員資訊"), Rows(d));
        assertEquals(12, Player(d, "mSongVolume"));
        assertEquals(10, Player(d, "mMicVolume"));
        assertEquals(10, Player(d, "mVideoVolume"));
        // Three UPs from page 2 row 2 cross back to page 1, whose rows show the restored values.
        d.Keys("DPAD_UP", "DPAD_UP", "DPAD_UP");
        assertEquals(L("歌曲音量 12", "麥克風音量 10", "影片音量 10", "環繞音效 關閉", "音效模式 標準"), Rows(d));
    }

    @Test
    public void setupKeptAcrossRestart() throws Exception {
        MenuDriver d = MenuDriver.StartPlayer();
        // Two RIGHTs raise song volume from 12 to 14. Five DOWNs reach page 2 row 0, and RIGHT
        // turns the buzzer off.
        d.Keys("MAIN_MENU", "DPAD_RIGHT", "DPAD_RIGHT", "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "DPAD_RIGHT");
        assertEquals("蜂鳴器 關閉", Rows(d).get(0));
        // Leaving the setup menu writes sb_atv_setup.dat.
        d.Keys("BACK");
        assertEquals(1, d.MenuID());
        File file = new File(((Karaoke) RuntimeEnvironment.getApplication()).DirPathOfAppStorage, "sb_atv_setup.dat");
        List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        // The lines are compared whole, so a change in the file's key=value form fails here.
        assertTrue(lines.toString(), lines.contains("5=14") && lines.contains("9=0") && lines.contains("6=10"));

        d.Keys("BACK");
        assertTrue("player closed", d.player.isDestroyed());
        d.Attach(d.host.launch(PelrotixPlayerActivity.class));
        // The relaunched player's field is checked before MAIN_MENU, so the value comes from
        // start-up, not from opening the menu.
        assertEquals("song volume read back", 14, Player(d, "mSongVolume"));
        d.Keys("MAIN_MENU");
        assertEquals("歌曲音量 14", Rows(d).get(0));
        // NEXT_PAGE jumps straight to page 2, where the buzzer setting also survived.
        d.Keys("NEXT_PAGE");
        assertEquals("蜂鳴器 關閉", Rows(d).get(0));
    }

    @Test
    public void versionAndMemberInformation() {
        MenuDriver d = MenuDriver.StartPlayer();
        d.Keys("MAIN_MENU", "NEXT_PAGE", "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "DPAD_CENTER");
        assertEquals("version menu", 17, d.MenuID());
        // From 返回 on row 2, RIGHT wraps to row 0, the buy row. Each later RIGHT moves one row,
        // reaching the scratch card and then 返回.
        assertEquals("the cursor starts on 'back'", 2, d.Cursor());
        assertEquals(L("購買服務", "刮刮卡開通", "返回"), Contents(d));

        d.Keys("DPAD_RIGHT", "DPAD_CENTER");
        // The screens open as separate activities; host.top() is polled until the expected one is
        // on top, and again until BACK returns to the player.
        assertTrue("buy: the service packages", d.host.WaitUntil(() -> d.host.top() instanceof OrderPackageListActivity, 5000));
        d.Keys("BACK");
        assertTrue(d.host.WaitUntil(() -> d.host.top() == d.player, 5000));
        d.Keys("DPAD_RIGHT", "DPAD_CENTER");
        assertTrue("scratch card", d.host.WaitUntil(() -> d.host.top() instanceof ScratchCardActivity, 5000));
        d.Keys("BACK");
        assertTrue(d.host.WaitUntil(() -> d.host.top() == d.player, 5000));

        // 'Back' returns to the setup menu; its member information row opens the same menu.
        d.Keys("DPAD_RIGHT", "DPAD_CENTER");
        assertEquals(16, d.MenuID());
        // The setup menu comes back with the cursor on the version row, so one DOWN reaches member
        // information, which opens menu 17 too.
        d.Keys("DPAD_DOWN", "DPAD_CENTER");
        assertEquals(17, d.MenuID());
    }

    /**
     * Reads each item's own ItemContent field, unlike Rows; String.valueOf turns a null content
     * into "null" rather than failing.
     */
    private static List<String> Contents(MenuDriver d) {
        List<String> items = new ArrayList<>();
        Object[] contents = (Object[]) Host.Field(d.Current(), "ItemContent");
        int count = (Integer) Host.Field(d.Current(), "ItemsOnMenu");
        for (int i = 0; i < count; i++) {
            items.add(String.valueOf(Host.Field(contents[i], "ItemContent")));
        }
        return items;
    }
}

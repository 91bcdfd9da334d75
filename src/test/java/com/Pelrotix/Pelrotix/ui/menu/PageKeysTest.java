package com.Pelrotix.Pelrotix.ui.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.Pelrotix.Pelrotix.host.Host;
import com.Pelrotix.Pelrotix.host.MenuSteps;
import com.Pelrotix.Pelrotix.host.TestStorage;
import com.Pelrotix.Pelrotix.player.PlayListClass;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The page keys (one page, ten pages) and the long press of OK on a song list of 55 songs (11 pages of 5), the
 * songs of a USB disk found by the number prefix 880.
 */
@RunWith(RobolectricTestRunner.class)
public class PageKeysTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private static int Page(KaraokeMenu menu) {
        return (Integer) Host.Field(Host.Field(menu, "mudfCurrentMenu"), "CurrentPage");
    }

    @Test
    public void pageKeysAndLongPress() throws Exception {
        String[][] songs = new String[55][];
        for (int i = 0; i < songs.length; i++) {
            songs[i] = new String[] {String.format("880%03d", i + 1), "翻頁歌 " + (i + 1), "翻頁歌手", "1", "6"};
        }
        Host host = new Host();
        TestStorage.Attach(TestStorage.SongUsbDisk(temp.newFolder("usb"), songs));
        KaraokeMenu menu = MenuSteps.StartPlayer(host);
        assertTrue(host.WaitUntil(() -> (Integer) Host.Field(menu, "mExternalStorageIconFlag") == 0, 10000));

        for (char digit : "880".toCharArray()) {
            host.Press(String.valueOf(digit));
        }
        assertTrue(Host.MenuState(menu), host.WaitUntil(() -> MenuSteps.MenuId(menu) == 10 && Page(menu) == 1, 5000));
        assertEquals(11, Host.Field(Host.Field(menu, "mudfCurrentMenu"), "TotalPages"));

        host.Press("NEXT_PAGE");
        assertTrue(host.WaitUntil(() -> Page(menu) == 2, 5000));
        host.Press("PREV_PAGE");
        assertTrue(host.WaitUntil(() -> Page(menu) == 1, 5000));
        host.Press("NEXT_10_PAGE");
        assertTrue(host.WaitUntil(() -> Page(menu) == 11, 5000));
        assertTrue(Host.MenuState(menu), Host.MenuState(menu).contains("880051 翻頁歌 51"));
        host.Press("PREV_10_PAGE");
        assertTrue(host.WaitUntil(() -> Page(menu) == 1, 5000));

        // held OK: the song list's function menu, and nothing is ordered
        PlayListClass playList = (PlayListClass) Host.Field(menu, "mPlayList");
        host.Hold("DPAD_CENTER");
        assertEquals(13, MenuSteps.MenuId(menu));
        assertEquals(0, playList.Size());

        // a short OK on the list orders the song under the cursor
        host.Press("BACK");
        assertEquals(10, MenuSteps.MenuId(menu));
        // back a page (PREV_10_PAGE) the cursor sits on the page's last row: 880005
        assertEquals(4, MenuSteps.Cursor(menu));
        host.Press("DPAD_CENTER");
        assertTrue(host.WaitUntil(() -> playList.Size() == 1, 3000));
        assertEquals("880005", playList.GetRecordInfo(0).No);
    }
}


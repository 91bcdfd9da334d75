package com.Pelrotix.Pelrotix.ui.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.Pelrotix.Pelrotix.database.SongRecord;
import com.Pelrotix.Pelrotix.host.Host;
import com.Pelrotix.Pelrotix.host.MenuSteps;
import com.Pelrotix.Pelrotix.host.TestStorage;
import com.Pelrotix.Pelrotix.player.PlayListClass;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/**
 * The user's own songs (video files "song_singer.mp4" at a USB disk's root): listed and ordered from the main menu's
 * 自建歌曲, listed in the setup menu's 自錄歌曲管理, where importing one is refused: the box has no HD licence (the
 * stand-in licence refuses), so the hard disk attached beside it is not used.
 */
@RunWith(RobolectricTestRunner.class)
public class UserSongTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void listOrderAndImport() throws Exception {
        Host host = new Host();
        File hd1 = TestStorage.Attach(TestStorage.HardDisk1(temp.newFolder("hd1")));
        File usb = temp.newFolder("usb");
        Files.write(new File(usb, "晚風_阿明.mp4").toPath(), new byte[] {0, 0, 0, 0x18, 'f', 't', 'y', 'p'});
        Files.write(new File(usb, "夜曲_小玲.mpg").toPath(), new byte[] {0, 0, 1, (byte) 0xBA});
        TestStorage.Attach(usb);
        KaraokeMenu menu = MenuSteps.StartPlayer(host);
        PlayListClass playList = (PlayListClass) Host.Field(menu, "mPlayList");

        // main menu 自建歌曲 (right column, sixth row): the files, ordered with OK
        host.Press("DPAD_RIGHT");
        for (int i = 0; i < 5; i++) {
            host.Press("DPAD_DOWN");
        }
        assertEquals(11, MenuSteps.Cursor(menu));
        host.Press("DPAD_CENTER");
        assertEquals(7, MenuSteps.MenuId(menu));
        String state = Host.MenuState(menu);
        assertTrue(state, state.contains("晚風 / 阿明") && state.contains("夜曲 / 小玲"));
        host.Press("DPAD_CENTER");
        assertEquals(1, playList.Size());
        SongRecord ordered = playList.GetRecordInfo(0);
        assertEquals("U", ordered.SourceID);
        assertTrue(ordered.FileName, ordered.FileName.startsWith(usb.getPath()));
        assertEquals("點歌: 自建歌曲 " + ordered.SongName, MenuSteps.Message(menu));

        // setup 自錄歌曲管理: the same files; import is refused without the HD licence
        MenuSteps.GoToSetupItem(host, menu, "自錄歌曲管理");
        host.Press("DPAD_CENTER");
        assertEquals(28, MenuSteps.MenuId(menu));
        assertEquals(2, Host.Field(Host.Field(menu, "mudfCurrentMenu"), "TotalItems"));
        host.Press("DPAD_CENTER");
        assertEquals(29, MenuSteps.MenuId(menu));
        assertEquals(2, Host.Field(Host.Field(menu, "mudfCurrentMenu"), "ItemsOnMenu"));   // back, import
        host.Press("DPAD_DOWN");
        host.Press("DPAD_CENTER");
        assertEquals("內建硬碟不存在,無法匯入歌曲", MenuSteps.Message(menu));
        assertEquals(28, MenuSteps.MenuId(menu));
        assertTrue(Host.DialogTexts().isEmpty());
        assertFalse(new File(hd1, "user/data/user_import_song.db").exists());
    }
}

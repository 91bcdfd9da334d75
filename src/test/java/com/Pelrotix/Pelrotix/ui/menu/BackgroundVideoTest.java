package com.Pelrotix.Pelrotix.ui.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import com.Pelrotix.Pelrotix.database.SongRecord;
import com.Pelrotix.Pelrotix.host.Host;
import com.Pelrotix.Pelrotix.host.MenuSteps;
import com.Pelrotix.Pelrotix.host.TestStorage;
import com.Pelrotix.Pelrotix.player.UserBackgroundVideoClass;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/**
 * The user's background videos on a USB disk: browsed and played (the blue key), set as the background in the setup
 * menu's 背景影片管理, and refused for import: the box has no HD licence (the stand-in licence refuses), so the hard
 * disk attached beside it is not used.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundVideoTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private static SongRecord Row(KaraokeMenu menu, int index) {
        return ((SongRecord[]) Host.Field(Host.Field(menu, "mudfCurrentMenu"), "Record"))[index];
    }

    @Test
    public void browsePlaySetAndImport() throws Exception {
        Host host = new Host();
        File hd1 = TestStorage.Attach(TestStorage.HardDisk1(temp.newFolder("hd1")));
        File usb = temp.newFolder("usb");
        TestStorage.Video(new File(usb, "BgVideo"), "晨光.mp4");
        TestStorage.Video(new File(usb, "BgVideo"), "夜景.mpg");
        TestStorage.Attach(usb);
        KaraokeMenu menu = MenuSteps.StartPlayer(host);
        Object player = host.top();
        UserBackgroundVideoClass videos = (UserBackgroundVideoClass) Host.Field(menu, "mUserBackgroundVideo");

        // browse (blue key) and play the second video
        host.Press("PROG_BLUE");
        assertEquals(27, MenuSteps.MenuId(menu));
        assertEquals(2, Host.Field(Host.Field(menu, "mudfCurrentMenu"), "TotalItems"));
        host.Press("DPAD_DOWN");
        String second = Row(menu, 1).FileName;
        host.Press("DPAD_CENTER");
        assertEquals(second, videos.GetUserSelectBgVideoFilePath());
        assertEquals(1, Host.Field(player, "mPlayType"));           // plays as the idle video
        MediaPlayer media = (MediaPlayer) Host.Field(Host.Field(player, "mVideoPlayer"), "mVideoMediaPlayer");
        assertEquals(DataSource.toDataSource(second), shadowOf(media).getDataSource());

        // set the first one as the background in the setup menu
        MenuSteps.GoToSetupItem(host, menu, "背景影片管理");
        host.Press("DPAD_CENTER");
        assertEquals(25, MenuSteps.MenuId(menu));
        String first = Row(menu, 0).FileName;
        host.Press("DPAD_CENTER");
        assertEquals(26, MenuSteps.MenuId(menu));
        host.Press("DPAD_DOWN");
        host.Press("DPAD_CENTER");
        assertTrue(MenuSteps.Message(menu), MenuSteps.Message(menu).startsWith("設定自建背景影片: "));
        assertEquals(first, videos.GetUserSelectBgVideoFilePath());

        // import it to the hard disk: refused without the HD licence
        host.Press("DPAD_CENTER");
        host.Press("DPAD_DOWN");
        host.Press("DPAD_DOWN");
        host.Press("DPAD_CENTER");
        assertEquals("內建硬碟不存在,無法匯入", MenuSteps.Message(menu));
        assertEquals(25, MenuSteps.MenuId(menu));
        assertFalse(new File(hd1, "user/backmpeg").exists());
    }
}

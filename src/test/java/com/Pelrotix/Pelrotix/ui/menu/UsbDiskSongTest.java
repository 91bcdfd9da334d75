package com.Pelrotix.Pelrotix.ui.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.Pelrotix.Pelrotix.host.Host;
import com.Pelrotix.Pelrotix.host.MenuSteps;
import com.Pelrotix.Pelrotix.host.ShadowHostStorageManager;
import com.Pelrotix.Pelrotix.host.TestStorage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** A USB disk of songs plugged in while the player runs: its songs join the catalogue; pulled out, they leave it. */
@RunWith(RobolectricTestRunner.class)
public class UsbDiskSongTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();


    @Test
    public void songsMergedOnPlugInAndRemovedOnPullOut() throws Exception {
        Host host = new Host();
        KaraokeMenu menu = MenuSteps.StartPlayer(host);
        assertEquals(0, TestStorage.CountUsbSongs());

        // a second disk, ejected, is still listed without a path
        ShadowHostStorageManager.AttachUnmounted("7E11-0002", "EJECTED");
        File disk = TestStorage.SongUsbDisk(temp.newFolder("usb"),
                new String[] {"880001", "隨身碟之歌", "碟歌手", "1", "6"},
                new String[] {"880002", "插上就唱", "碟歌手", "1", "6"});
        TestStorage.Attach(disk);
        // merged, and the merge reported back (the storage icon goes off)
        assertTrue(host.WaitUntil(() -> TestStorage.CountUsbSongs() == 2 && (Integer) Host.Field(menu, "mExternalStorageIconFlag") == 0, 10000));

        // the merged song is found by its number through the remote's digit keys
        for (char digit : "880001".toCharArray()) {
            host.Press(String.valueOf(digit));
        }
        assertTrue(Host.MenuState(menu), host.WaitUntil(() -> Host.MenuState(menu).contains("880001 隨身碟之歌 / 碟歌手"), 5000));

        TestStorage.PullOut(disk);
        assertTrue(MenuSteps.WaitMessage(host, menu, "移除外接儲存裝置的歌曲", 8000));
        assertEquals(0, TestStorage.CountUsbSongs());
    }
}

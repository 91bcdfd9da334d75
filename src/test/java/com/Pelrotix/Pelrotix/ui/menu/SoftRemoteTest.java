package com.Pelrotix.Pelrotix.ui.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.Pelrotix.Pelrotix.host.Host;
import com.Pelrotix.Pelrotix.host.MenuSteps;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The software remote control menu: OK while a song plays opens it; its grid drives the player. */
@RunWith(RobolectricTestRunner.class)
public class SoftRemoteTest {

    @After
    public void restoreMediaLength() {
        Host.mediaDurationMs = 3000;
    }

    @Test
    public void gridDrivesThePlayingSong() {
        Host.mediaDurationMs = 120000;
        Host host = new Host();
        KaraokeMenu menu = MenuSteps.StartPlayer(host);
        Object player = host.top();

        // a free online song by its number, then play
        for (char digit : "100001".toCharArray()) {
            host.Press(String.valueOf(digit));
        }
        assertTrue(host.WaitUntil(() -> Host.MenuState(menu).contains("100001 月光下的約定"), 5000));
        host.Press("DPAD_CENTER");
        host.Press("START_PLAY");
        assertTrue(host.WaitUntil(() -> (Integer) Host.Field(player, "mPlayType") == 6 && !menu.IsMenuON(), 10000));

        // OK while the song plays: the remote's grid, cursor on play/pause (x1, y1)
        host.Press("DPAD_CENTER");
        assertTrue(menu.IsSoftwareRemoteControlMenuON());
        assertEquals(20, MenuSteps.MenuId(menu));
        assertEquals(4, MenuSteps.Cursor(menu));

        host.Press("DPAD_CENTER");                          // 暫停
        assertEquals(true, Host.Field(player, "mPaused"));
        host.Press("DPAD_CENTER");                          // 繼續
        assertEquals(false, Host.Field(player, "mPaused"));

        host.Press("DPAD_RIGHT");                           // 降調
        assertEquals(5, MenuSteps.Cursor(menu));
        host.Press("DPAD_CENTER");
        assertEquals(-1, Host.Field(player, "mAudioKey"));

        host.Press("DPAD_DOWN");                            // 音量-
        assertEquals(8, MenuSteps.Cursor(menu));
        int volume = (Integer) Host.Field(player, "mSongVolume");
        host.Press("DPAD_CENTER");
        assertEquals(volume - 1, Host.Field(player, "mSongVolume"));

        host.Press("DPAD_LEFT");                            // 靜音
        host.Press("DPAD_CENTER");
        assertEquals(true, Host.Field(player, "mMute"));

        // BACK closes the remote over the song, which plays on
        host.Press("BACK");
        assertFalse(menu.IsMenuON());
        assertFalse(menu.IsSoftwareRemoteControlMenuON());
        assertEquals(6, Host.Field(player, "mPlayType"));
    }
}

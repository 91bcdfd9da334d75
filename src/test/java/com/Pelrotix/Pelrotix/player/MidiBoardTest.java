package com.Pelrotix.Pelrotix.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.hardware.usb.UsbConstants;

import com.Pelrotix.Pelrotix.Karaoke;
import com.Pelrotix.Pelrotix.components.KaraokeLyricsNdk;
import com.Pelrotix.Pelrotix.host.Host;
import com.Pelrotix.Pelrotix.host.HostUsb;
import com.Pelrotix.Pelrotix.host.SongStorage;
import com.Pelrotix.Pelrotix.host.TestStorage;
import com.Pelrotix.Pelrotix.ui.menu.KaraokeMenu;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.device.MidiBoardDevice;
import tw.com.prolific.driver.pl2303.PL2303Driver;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

/**
 * The MIDI board and its front panel behind a PL2303 adapter plugged into the box, driven only by the board's own
 * keys: the player opens the adapter and sets the port up, shows the typed song number, the playlist size and the
 * playing song on the front panel, sends its settings, plays a MIDI song of a song USB disk on the board (upload,
 * lyric blocks, play, key, speed, volume, guide vocal, pause, the board's speed and end frames), reads the board's
 * firmware version and updates the firmware.
 */
@RunWith(RobolectricTestRunner.class)
public class MidiBoardTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private final MidiBoardDevice board = new MidiBoardDevice(false);
    private Host host;
    private PelrotixPlayerActivity player;

    @After
    public void tearDown() {
        if (player != null) {
            player.finish();
            host.Pump(1500);
        }
        board.Stop();
    }


    private static int MenuID(KaraokeMenu menu) {
        return (Integer) Host.Field(Host.Field(menu, "mudfCurrentMenu"), "MenuID");
    }

    /** The board's key frame for a code of keymap section 2 (e.g. 50 = new songs, 34 = select). */
    private void Key(int code) {
        MidiBoardDevice.Send(String.format("#irk%02d@", code));
        host.Pump(400);
    }

    /** Digits 1..9 are codes 05..13, 0 is 14. */
    private void Digits(String digits) {
        for (char c : digits.toCharArray()) {
            Key(c == '0' ? 14 : c - '1' + 5);
        }
    }

    private void ExpectCommand(String command) {
        assertTrue(command + " not in " + board.Commands() + "\n" + host.Screen(), host.WaitUntil(() -> board.HasCommand(command), 5000));
    }

    @Test
    public void boardPlaysWithFrontPanelKeysAndFirmware() throws Exception {
        board.Start();
        HostUsb.Attach(HostUsb.Device(0x067B, 0x2303, "USB-Serial Controller", UsbConstants.USB_CLASS_VENDOR_SPEC, 0), false);
        host = new Host();
        player = host.launch(PelrotixPlayerActivity.class);
        KaraokeMenu menu = Host.FindMenu(player);
        assertTrue(host.WaitUntil(menu::IsReady, 60000));

        // The adapter is open and its port set up: the board plays the MIDI songs, the front panel shows.
        assertTrue(((Karaoke) player.getApplication()).IsMidiBoardExist);
        assertTrue(host.WaitUntil(() -> board.LastVfdFrame() != null, 5000));
        Object port = Host.Field(Host.Field(player, "mMidiBoard"), "mSerial");
        assertEquals(PL2303Driver.BaudRate.B921600, Host.Field(port, "mBaudRate"));

        // Setup through the board's keys (the first key takes the new-song picture away; the menu key opens setup
        // while nothing plays): microphone volume, surround, sound mode and buzzer go to the board.
        Key(38);
        Key(22);
        assertEquals(16, MenuID(menu));
        Key(36);
        Key(38);
        ExpectCommand("#MIC11@");
        Key(36);
        Key(36);
        Key(38);
        ExpectCommand("#SUR01@");
        Key(36);
        Key(38);
        ExpectCommand("#MOD01@");
        Key(36);
        Key(38);
        ExpectCommand("#BEEP0@");
        Key(30);

        // A song USB disk is plugged in; a song number typed on the board shows on the front panel; selected, the
        // song joins the playlist (panel: 01).
        SongStorage.Attach(SongStorage.Build(temp.newFolder("songs"), 60000, 3000));
        assertTrue(host.WaitUntil(() -> TestStorage.CountUsbSongs() > 0, 10000));
        Digits(SongStorage.MIDI_SONG);
        assertTrue(board.VfdSongNo() + "\n" + host.Screen(), host.WaitUntil(() -> board.VfdSongNo().equals(SongStorage.MIDI_SONG), 5000));
        assertTrue(Host.MenuState(menu), host.WaitUntil(() -> Host.MenuState(menu).contains(SongStorage.MIDI_SONG + " "), 5000));
        Key(34);
        assertTrue(Host.MenuState(menu), host.WaitUntil(() -> ((PlayListClass) Host.Field(player, "mPlayList")).Size() == 1, 5000));
        assertTrue(host.WaitUntil(() -> board.LastVfdFrame()[0] == 0 && board.LastVfdFrame()[1] == 1, 5000));

        // Play: the MIDI file goes up, the board answers its lyric blocks, then plays it.
        Key(19);
        assertTrue(host.WaitUntil(() -> player.mPlayType == PelrotixPlayerActivity.PLAY_MIDI_BOARD, 10000));
        assertEquals(1, board.MidiUploads());
        ExpectCommand("#PLY  @");
        KaraokeLyricsNdk lyrics = (KaraokeLyricsNdk) Host.Field(player, "mLyrics");

        // Key up, speed up, volume up, guide vocal and pause from the board's keys.
        Key(29);
        ExpectCommand("#KEY01@");
        Key(41);
        ExpectCommand("#SPD1" + (char) (MidiBoardDevice.ORIGINAL_SPEED + 10) + "@");
        Key(26);
        ExpectCommand("#VOL85@");
        Key(44);
        ExpectCommand("#VOC01@");
        Key(3);
        ExpectCommand("#PAU  @");
        Key(3);

        // The board reports its new speed: the lyrics follow it.
        MidiBoardDevice.Send((byte) '#', (byte) 's', (byte) 'p', (byte) 'd', (byte) 0, (byte) 130, (byte) '@');
        long tick = 655360000L / (60000000L / 130 / MidiBoardDevice.TIME_DIVISION);
        assertTrue(host.WaitUntil(() -> tick == (Long) Host.Field(lyrics, "m_midi_tick_10ms"), 5000));

        // The board's end-of-song frame: the player stops the board and, with the playlist empty, shows the menu.
        MidiBoardDevice.Send("#stp00@");
        assertTrue(host.WaitUntil(() -> player.mPlayType == PelrotixPlayerActivity.PLAY_NONE, 5000));
        ExpectCommand("#STP  @");

        // Firmware version and update: the menu's version page and update are drawn/called by nothing, so the test
        // calls the player's callbacks they use.
        assertEquals(MidiBoardDevice.VERSION, player.GetMidiFirmwareVersion());
        assertTrue(board.HasCommand("#VER  @"));
        byte[] firmware = new byte[1000];
        new Random(7).nextBytes(firmware);
        File file = new File(temp.getRoot(), "md217.bin");
        Files.write(file.toPath(), firmware);
        assertTrue(player.UpdateMidiFirmware(file.getAbsolutePath()));
        assertTrue(board.HasCommand("#BOOTL@"));
        assertTrue(board.HasCommand("#003E8@"));
        assertArrayEquals(firmware, board.Firmware());
    }
}

/*
 * Starts PelrotixPlayerActivity and waits until the menu is ready, the web song query holds the
 * member song database and a QR code can be read; then a HostPhone joins the room by scanning it.
 * Each test sends a command code with key-value pairs and awaits the answer code, for example an
 * order k0002 answered by k0004 or refused by k0005. It then checks the answer and the player's
 * playlist, read through Host.Field. After each test the phone and the player's
 * WebControllerService are closed blocking, so no connection outlives the test.
 */
package com.Pelrotix.Pelrotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.Pelrotix.Pelrotix.database.SongRecord;
import com.Pelrotix.Pelrotix.host.Host;
import com.Pelrotix.Pelrotix.host.HostPhone;
import com.Pelrotix.Pelrotix.player.PelrotixPlayerActivity;
import com.Pelrotix.Pelrotix.player.PlayListClass;
import com.Pelrotix.Pelrotix.ui.menu.KaraokeMenu;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The phone web remote: the player logs in on the relay and shows the room's QR code; a phone scans it, joins the
 * room and drives the player (order a song, search songs, send a key), and hears back what the player did.
 */
@RunWith(RobolectricTestRunner.class)
public class WebRemoteTest {

    private Host host;
    private PelrotixPlayerActivity player;
    private KaraokeMenu menu;
    private HostPhone phone;

    @Before
    public void StartPlayerAndJoin() throws Exception {
        host = new Host();
        player = host.launch(PelrotixPlayerActivity.class);
        menu = Host.FindMenu(player);
        // The query object is read once; the wait below re-reads its mSongDBOfMember, because the
        // catalogue loads after launch.
        Object query = Host.Field(player, "mWebSongQuery");
        assertTrue("menu ready with the song catalogue and the room's QR code", host.WaitUntil(() -> menu.IsReady()
                && Host.Field(query, "mSongDBOfMember") != null && HostPhone.ReadQR(menu) != null, 40000));
        phone = HostPhone.Scan(menu);
    }

    @After
    public void Leave() throws Exception {
        // The phone is null when setup failed before the scan, and only then is its close skipped.
        if (phone != null) {
            phone.closeBlocking();
        }
        ((WebControllerService) Host.Field(player, "mWebController")).closeBlocking();
    }

    @Test
    public void orderedSongStandsOnThePlaylist() throws Exception {
        // An order for 100002 is answered by k0004 echoing its id and name, and the song must
        // become the playlist's last record.
        phone.Send("k0002", "songid", "100002");
        JSONObject answer = phone.Await("k0004", host, 15000);
        assertNotNull("order answered", answer);
        assertEquals("100002", answer.getJSONObject("content").getString("SongID"));
        assertEquals("雨夜思念", answer.getJSONObject("content").getString("SongName"));
        PlayListClass playList = (PlayListClass) Host.Field(player, "mPlayList");
        SongRecord last = playList.GetRecordInfo(playList.Size() - 1);
        assertEquals("100002", last.No);
    }

    @Test
    public void unknownSongIsAnsweredWithItsError() throws Exception {
        // 999999 is not in the catalogue, so the refusal k0005 carries the "song not found"
        // message in errMsg.
        phone.Send("k0002", "songid", "999999");
        JSONObject answer = phone.Await("k0005", host, 15000);
        assertNotNull("order refused", answer);
        assertEquals("點播錯誤，找不到歌曲!", answer.getString("errMsg"));
    }

    @Test
    public void searchGetsTheSongList() throws Exception {
        // Search page 1 with ten items by singer; the reply's content is a JSON string that must
        // be parsed again, and every hit must name that singer.
        phone.Send("k0018", "page", 1, "items", 10, "content", "陳志明");
        JSONObject answer = phone.Await("k0019", host, 15000);
        assertNotNull("search answered", answer);
        JSONArray songs = new JSONArray(answer.getString("content"));
        assertTrue(songs.length() >= 2);
        for (int i = 0; i < songs.length(); i++) {
            assertEquals("陳志明", songs.getJSONObject(i).getString("Singer"));
        }
    }

    @Test
    public void playlistMovesAndRemovals() throws Exception {
        // The playlist must start empty: after three orders and one removal its size has to be
        // exactly 2.
        for (String song : new String[] {"100001", "100002", "100011"}) {
            phone.Send("k0002", "songid", song);
            assertNotNull(phone.Await("k0004", host, 15000));
        }
        // Trace: [100001, 100002, 100011] moved from 2 to 0 gives [100011, 100001, 100002];
        // removing position 1 then leaves [100011, 100002].
        phone.Send("k0016", "old_pos", 2, "new_pos", 0);
        JSONObject moved = phone.Await("k0017", host, 15000);
        assertEquals(2, moved.getInt("old_pos"));
        assertEquals(0, moved.getInt("new_pos"));
        phone.Send("k0012", "position", 1);
        assertEquals(1, phone.Await("k0010", host, 15000).getInt("position"));
        PlayListClass playList = (PlayListClass) Host.Field(player, "mPlayList");
        assertEquals(2, playList.Size());
        assertEquals("100011", playList.GetRecordInfo(0).No);
        assertEquals("100002", playList.GetRecordInfo(1).No);
    }

    @Test
    public void youTubeVideoJoinsThePlaylist() throws Exception {
        // A video id with a title is answered "OK" by k0025 and joins as a record whose No is the
        // id and whose SourceID is "Yt".
        phone.Send("k0023", "youtubeid", "ytStand0001", "vtitle", "夜空中的光");
        assertEquals("OK", phone.Await("k0025", host, 15000).getString("content"));
        PlayListClass playList = (PlayListClass) Host.Field(player, "mPlayList");
        SongRecord last = playList.GetRecordInfo(playList.Size() - 1);
        assertEquals("ytStand0001", last.No);
        assertEquals("Yt", last.SourceID);
    }

    @Test
    public void keyMovesTheMenu() throws Exception {
        // The first key only takes the new-song picture away (a key name), the next moves the cursor (a key code).
        phone.Send("k0001", "key", "DPAD_RIGHT");
        // Comparing with Boolean.FALSE keeps a null field from counting as the picture being gone.
        assertTrue(host.WaitUntil(() -> Boolean.FALSE.equals(Host.Field(menu, "mbNewSongAdvertisingPictureFlag")), 5000));
        String before = Host.MenuState(menu);
        // This time the key goes as its numeric code in text, and the menu state must differ from
        // the one taken before within 5 seconds.
        phone.Send("k0001", "key", String.valueOf(android.view.KeyEvent.KEYCODE_DPAD_RIGHT));
        assertTrue(before, host.WaitUntil(() -> !Host.MenuState(menu).equals(before), 5000));
    }
}

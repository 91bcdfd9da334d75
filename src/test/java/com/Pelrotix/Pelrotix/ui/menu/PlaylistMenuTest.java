package com.Pelrotix.Pelrotix.ui.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.Pelrotix.Pelrotix.Karaoke;
import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.host.Host;
import com.Pelrotix.Pelrotix.player.PelrotixPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/** Playlist: the songs chosen in the menus, the full and the simplified playlist with their functions,
 *  the playlist kept across a restart, and the favourites and order history the server keeps. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistMenuTest {

    /**
     * Looks up resource text, so the expected titles and messages follow whatever the app's
     * resources resolve to instead of being copied into the test.
     */
    private static String S(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Arrays.asList equals any List with the same elements in the same order, so this compares
     * directly with the driver's lists; L() with no arguments is the empty list.
     */
    private static List<String> L(String... songs) {
        return Arrays.asList(songs);
    }

    @Test
    public void addInsertMoveDelete() {
        MenuDriver d = MenuDriver.StartPlayer();
        d.Keys("NEW_SONG_MENU");
        d.AwaitList(6, S(R.string.item_name_of_new_song));
        // OK on row 0 orders 100001, then DOWN and OK orders 100010. The message confirms the last
        // one; DOWN to row 2 then sets up the INSERT of 100004.
        d.Keys("DPAD_CENTER", "DPAD_DOWN", "DPAD_CENTER");
        assertEquals("點歌: 100010 , 我們的夏天  星光合唱團", d.Message());
        d.Keys("DPAD_DOWN", "INSERT");
        assertEquals("插播: 100004 , 遠方的你  王建宏", d.Message());
        // The expected order shows INSERT putting 100004 ahead of both songs ordered before it,
        // while plain OK appended 100010 after 100001.
        assertEquals(L("100004 遠方的你", "100001 月光下的約定", "100010 我們的夏天"), d.Playlist());

        // The full list: the third song moves to the top, then the top song is deleted.
        d.Keys("PLAY_LIST_MENU");
        assertEquals(18, d.MenuID());
        assertEquals(d.Playlist(), d.Songs());
        // Two DOWNs put the cursor on row 2 (100010); OK here opens the function menu for that row
        // instead of ordering it again.
        d.Keys("DPAD_DOWN", "DPAD_DOWN", "DPAD_CENTER");
        assertEquals("playlist function menu", 12, d.MenuID());
        // Function row 1 moves the chosen song to the top: 100004, 100001, 100010 becomes 100010,
        // 100004, 100001.
        d.Keys("DPAD_DOWN", "DPAD_CENTER");
        assertEquals(L("100010 我們的夏天", "100004 遠方的你", "100001 月光下的約定"), d.Playlist());
        assertEquals(d.Playlist(), d.Songs());
        // Back on the list after the move, OK on row 0 reopens the functions and row 2 deletes
        // that row, 100010, which the message then names.
        d.Keys("DPAD_CENTER", "DPAD_DOWN", "DPAD_DOWN", "DPAD_CENTER");
        assertEquals(L("100004 遠方的你", "100001 月光下的約定"), d.Playlist());
        assertEquals(d.Playlist(), d.Songs());
        assertTrue(d.Message(), d.Message().contains("100010 , 我們的夏天"));

        // The simplified list beside the main menu: INSERT moves a song to the top, delete-all asks first.
        d.Keys("BACK", "DPAD_RIGHT", "DPAD_RIGHT");
        assertEquals("simplified playlist", 11, d.MenuID());
        // INSERT on row 1 (100001) moves it in front of 100004, the only other song left.
        d.Keys("DPAD_DOWN", "INSERT");
        assertEquals(L("100001 月光下的約定", "100004 遠方的你"), d.Playlist());
        d.Keys("DPAD_CENTER", "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "DPAD_CENTER");
        // The confirmation text is formatted with 2, the playlist's size at this point; a
        // different count would produce different text and fail the contains check.
        assertTrue(Host.DialogTexts().toString(), Host.DialogTexts().contains(RuntimeEnvironment.getApplication()
                .getString(R.string.message_of_tips_to_delete_all_songs, 2)));
        MenuDriver.ClickDialogButton(S(R.string.button_of_delete_all_songs_on_playlist));
        // Pumping 200 ms after the click lets the deletion and the menu change run before the
        // list, message and id are read.
        d.host.Pump(200);
        assertEquals(L(), d.Playlist());
        assertEquals(S(R.string.message_of_delete_all_songs_on_playlist), d.Message());
        assertEquals(1, d.MenuID());
    }

    @Test
    public void playlistKeptAcrossRestart() {
        MenuDriver d = MenuDriver.StartPlayer();
        d.Digits("200001");
        // The wait requires id 10, not busy and exactly one row, so INPUT is sent only once the
        // number search has shown its single result.
        d.Until(() -> d.MenuID() == 10 && !d.Busy() && d.Songs().size() == 1);
        d.Keys("INPUT");
        d.Digits("100017");
        d.Until(() -> d.MenuID() == 10 && !d.Busy() && d.Songs().size() == 1);
        // With 100017 under the cursor, INSERT places it before 200001, giving the order checked
        // next.
        d.Keys("INSERT");
        assertEquals(L("100017 兩個人的冬天", "200001 港邊的燈火"), d.Playlist());

        // BACK leaves the player; the playlist is written to playlist.dat and read back by the next start.
        d.Keys("BACK", "BACK");
        assertTrue("player closed", d.player.isDestroyed());
        // The file is checked in the app's DirPathOfData before relaunching, so a missing file
        // fails here rather than later as an empty playlist.
        assertTrue(new File(((Karaoke) RuntimeEnvironment.getApplication()).DirPathOfData, "playlist.dat").isFile());
        // Attach points the driver at the newly launched activity on the same host, so later reads
        // come from the relaunched player.
        d.Attach(d.host.launch(PelrotixPlayerActivity.class));
        assertEquals(L("100017 兩個人的冬天", "200001 港邊的燈火"), d.Playlist());
        d.Keys("PLAY_LIST_MENU");
        assertEquals(d.Playlist(), d.Songs());
    }

    @Test
    public void favouritesInFiveGroups() {
        MenuDriver d = MenuDriver.StartFromLauncher();
        d.Keys("NEW_SONG_MENU");
        d.AwaitList(6, S(R.string.item_name_of_new_song));
        // A long SELECT opens the song's functions: rows 3 to 7 add it to favourites group 1 to 5.
        d.LongSelect();
        assertEquals(13, d.MenuID());
        // Three DOWNs from row 0 reach row 3, group 1; the wait on the message covers the server
        // round trip before it is compared.
        d.Keys("DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "DPAD_CENTER");
        d.Until(() -> !d.Busy() && d.Message().startsWith("加入我的最愛"));
        assertEquals("加入我的最愛(1): 100001 , 月光下的約定", d.Message());
        d.Keys("DPAD_DOWN");
        d.LongSelect();
        d.Keys("DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "DPAD_CENTER");
        d.Until(() -> !d.Busy() && d.Message().contains("100010"));
        assertEquals("加入我的最愛(5): 100010 , 我們的夏天", d.Message());

        // The favourites menu lists each group from the server.
        String favourites = S(R.string.item_name_of_my_favorite);
        d.Keys("MY_FAVORITE_SONG_MENU", "DPAD_CENTER");
        assertEquals(L("100001 月光下的約定"), d.AwaitList(6, favourites + "(1)"));
        // Group rows start at group 1, so BACK then one DOWN opens group 2, which is expected to
        // be empty.
        d.Keys("BACK", "DPAD_DOWN", "DPAD_CENTER");
        assertEquals(L(), d.AwaitList(6, favourites + "(2)"));
        // BACK returns to the group menu with the cursor still on group 2, so three DOWNs land on
        // group 5.
        d.Keys("BACK", "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "DPAD_CENTER");
        assertEquals(L("100010 我們的夏天"), d.AwaitList(6, favourites + "(5)"));

        // A long SELECT in a favourites list opens its functions: row 3 deletes the song from the group.
        d.LongSelect();
        assertEquals(15, d.MenuID());
        d.Keys("DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "DPAD_CENTER");
        // The wait needs id 6 and an empty list together, showing the list was refreshed after the
        // deletion and not just left unchanged.
        assertTrue(d.Until(() -> !d.Busy() && d.MenuID() == 6 && d.Songs().isEmpty()));
        assertEquals("從我的最愛刪除(5): 100010 , 我們的夏天", d.Message());
        // Four UPs from group 5 return to group 1, whose song shows the deletion touched only
        // group 5.
        d.Keys("BACK", "DPAD_UP", "DPAD_UP", "DPAD_UP", "DPAD_UP", "DPAD_CENTER");
        assertEquals("group 1 keeps its song", L("100001 月光下的約定"), d.AwaitList(6, favourites + "(1)"));
    }

    @Test
    public void orderHistory() {
        MenuDriver d = MenuDriver.StartFromLauncher();
        d.Digits("100008");
        d.Until(() -> d.MenuID() == 10 && !d.Busy() && d.Songs().size() == 1);
        d.Keys("INPUT", "START_PLAY");
        // mCurrentSong is read by reflection and can be null before playback starts, hence the
        // null check ahead of the number comparison.
        assertTrue("song plays", d.Until(() -> {
            Object song = Host.Field(d.player, "mCurrentSong");
            return song != null && "100008".equals(Host.Field(song, "No"));
        }));
        d.Keys("STOP");
        // Waiting for the menu to be on after STOP makes sure PROG_YELLOW is handled by the menu.
        d.Until(() -> d.menu.IsMenuON());
        d.Keys("PROG_YELLOW");
        List<String> history = d.AwaitList(6, S(R.string.item_name_of_order_history));
        // Only the first row is checked, so the test holds whatever older entries the history
        // already has.
        assertEquals("the last song ordered comes first", "100008 回憶", history.get(0));
    }
}

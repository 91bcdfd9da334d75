/*
 * Checks the player's song searches by pressing remote keys through MenuDriver and comparing the
 * rows shown with fixed catalogue entries. The searches covered are new songs, rankings, singers,
 * love songs, name length, phonetic symbols, song number and speech. Song rows read as "number
 * name" strings, and singer menus are read as names through MenuDriver.Singers. A first page holds
 * up to five rows. Before a later page is compared, the test waits after NEXT_PAGE until its first
 * row changes, so the old page is never the one read. Menu ids 2, 6, 8, 9, 10 and 19 appear.
 */
package com.Pelrotix.Pelrotix.ui.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.speech.SpeechRecognizer;

import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.Arrays;
import java.util.List;

/** Search: the player's song searches, from the remote's keys, on the catalogue the stand-in serves. */
@RunWith(RobolectricTestRunner.class)
public class SearchMenuTest {

    /**
     * Resource lookup, so expected menu titles and messages match the app's own strings.
     */
    private static String S(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Builds the expected rows; the result compares equal to any List with the same elements in
     * order, and L() is empty.
     */
    private static List<String> L(String... songs) {
        return Arrays.asList(songs);
    }

    @Test
    public void newSongs() {
        MenuDriver d = MenuDriver.StartPlayer();
        d.Keys("NEW_SONG_MENU");
        assertEquals(L("100001 月光下的約定", "100010 我們的夏天", "100004 遠方的你", "200002 阿嬤的話", "100006 微風輕輕吹"),
                d.AwaitList(6, S(R.string.item_name_of_new_song)));
        d.Keys("NEXT_PAGE");
        // NEXT_PAGE updates the rows asynchronously; waiting for 100015 in row 0 makes Songs()
        // read the second page, not the first.
        d.Until(() -> d.Songs().get(0).startsWith("100015"));
        assertEquals(L("100015 天空藍藍心情好好", "500003 Hold On Tonight", "800001 夜空中的光", "800008 最後一班車"), d.Songs());
        // The main menu's first item is the same list.
        d.Keys("BACK", "DPAD_CENTER");
        d.Until(() -> d.MenuID() == 6);
        assertEquals("100001 月光下的約定", d.AwaitList(6, S(R.string.item_name_of_new_song)).get(0));
    }

    @Test
    public void chineseAndTaiwaneseRankings() {
        MenuDriver d = MenuDriver.StartPlayer();
        d.Keys("CHINESE_SONG_RANK_MENU");
        assertEquals(L("100001 月光下的約定", "100004 遠方的你", "100002 雨夜思念", "100005 城市的星空", "100003 晴空"),
                d.AwaitList(6, S(R.string.item_name_of_chinese_song_rank)));
        d.Keys("NEXT_PAGE");
        // Waits for row 0 to become 100007, the second page's first song, before comparing the
        // four rows left.
        d.Until(() -> d.Songs().get(0).startsWith("100007"));
        assertEquals(L("100007 愛在黎明前", "100009 一個人的旅行", "100012 想念你", "100017 兩個人的冬天"), d.Songs());
        // The Taiwanese ranking key works while the Chinese ranking list is open and replaces it
        // with its own first page.
        d.Keys("TAIWAN_SONG_RANK_MENU");
        assertEquals(L("200001 港邊的燈火", "200002 阿嬤的話", "200003 酒後心聲", "200004 落雨暝", "200007 等無人"),
                d.AwaitList(6, S(R.string.item_name_of_taiwan_song_rank)));
    }

    @Test
    public void singersAndTheirSongs() {
        MenuDriver d = MenuDriver.StartPlayer();
        // PROG_RED then OK opens the male-singer list, id 8; the wait on Busy keeps the names from
        // being read while still loading.
        d.Keys("PROG_RED", "DPAD_CENTER");
        d.Until(() -> d.MenuID() == 8 && !d.Busy());
        assertEquals(S(R.string.item_name_of_male_singer), d.Title());
        assertEquals(L("李國華", "洪金龍", "何志朗", "張文傑", "陳志明", "王建宏"), MenuDriver.Singers(d.Current()));
        // RIGHT moves from the first name to the second, 洪金龍, and OK lists his songs.
        d.Keys("DPAD_RIGHT", "DPAD_CENTER");
        assertEquals(L("200007 等無人", "200001 港邊的燈火", "200003 酒後心聲", "800006 相思雨"), d.AwaitList(6, "洪金龍"));

        d.Keys("BACK", "BACK", "DPAD_DOWN", "DPAD_CENTER");
        // Male and female singer lists share id 8, so the title is also required; the id alone
        // would pass before the list changed.
        d.Until(() -> d.MenuID() == 8 && S(R.string.item_name_of_female_singer).equals(d.Title()) && !d.Busy());
        assertEquals(L("林曉雨", "黃美玲", "江秀鳳", "山田美咲", "蔡佳欣", "吳雅婷", "Emily Stone"), MenuDriver.Singers(d.Current()));
        d.Keys("DPAD_CENTER");
        assertEquals(L("100012 想念你", "800001 夜空中的光", "100001 月光下的約定"), d.AwaitList(6, "林曉雨"));

        d.Keys("BACK", "BACK", "DPAD_DOWN", "DPAD_CENTER");
        // The chorus list has its own id, 9.
        d.Until(() -> d.MenuID() == 9 && !d.Busy());
        assertEquals(S(R.string.item_name_of_chorus), d.Title());
        assertEquals(L("童聲合唱團", "海風樂團", "星光合唱團", "Blue Harbor"), MenuDriver.Singers(d.Current()));
        d.Keys("DPAD_CENTER");
        assertEquals(L("300002 兩隻老虎", "300001 小星星"), d.AwaitList(6, "童聲合唱團"));
    }

    @Test
    public void loveSongsAndDuets() {
        MenuDriver d = MenuDriver.StartPlayer();
        // Main menu item 3 (second column, second row).
        d.Keys("DPAD_DOWN", "DPAD_RIGHT", "DPAD_CENTER");
        assertEquals(L("100017 兩個人的冬天", "200004 落雨暝", "200008 海風吹過的港口", "200006 心內的話", "100012 想念你"),
                d.AwaitList(6, S(R.string.item_name_of_love_song)));
        // Three pages: two NEXT_PAGE presses reach the last one, which holds three rows.
        assertEquals(3, Host.Field(d.Current(), "TotalPages"));
        d.Keys("NEXT_PAGE", "NEXT_PAGE");
        // Row 0 becoming 100002 shows both page changes took effect before the rows are compared.
        d.Until(() -> d.Songs().get(0).startsWith("100002"));
        assertEquals(L("100002 雨夜思念", "100007 愛在黎明前", "500003 Hold On Tonight"), d.Songs());
        // The remote's green key opens the same list.
        d.Keys("BACK", "PROG_GREEN");
        assertEquals("100017 兩個人的冬天", d.AwaitList(6, S(R.string.item_name_of_love_song)).get(0));
    }

    @Test
    public void songNameLength() {
        MenuDriver d = MenuDriver.StartPlayer();
        // Main menu item 6: Mandarin songs by name length; item 3 of that menu is seven characters.
        d.Keys("DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "DPAD_CENTER");
        // Id 2 is the name-length menu. DOWN and RIGHT reach the seven-character item; after BACK
        // the cursor stays there, so each further DOWN gives eight, then nine.
        assertEquals(2, d.MenuID());
        d.Keys("DPAD_DOWN", "DPAD_RIGHT", "DPAD_CENTER");
        String mandarin = S(R.string.item_name_of_chinese_song);
        assertEquals(L("100013 風中飄散的花瓣"), d.AwaitList(6, mandarin + "(七字)"));
        d.Keys("BACK", "DPAD_DOWN", "DPAD_CENTER");
        assertEquals(L("100015 天空藍藍心情好好"), d.AwaitList(6, mandarin + "(八字)"));
        d.Keys("BACK", "DPAD_DOWN", "DPAD_CENTER");
        assertEquals(L("100016 聽見花開的聲音了嗎"), d.AwaitList(6, mandarin + "(九字)"));

        // Main menu item 8: Taiwanese songs by name length.
        d.Keys("BACK", "BACK", "DPAD_DOWN", "DPAD_CENTER");
        String taiwanese = S(R.string.item_name_of_taiwan_song);
        d.Keys("DPAD_DOWN", "DPAD_RIGHT", "DPAD_CENTER");
        assertEquals(L("200008 海風吹過的港口"), d.AwaitList(6, taiwanese + "(七字)"));
        // Two DOWNs skip the eight-character item; the Taiwanese nine-character list is empty, so
        // AwaitList returns L().
        d.Keys("BACK", "DPAD_DOWN", "DPAD_DOWN", "DPAD_CENTER");
        assertEquals(L(), d.AwaitList(6, taiwanese + "(九字)"));
    }

    @Test
    public void phoneticSymbols() {
        MenuDriver d = MenuDriver.StartPlayer();
        // ㄌ is the second symbol of the fourth row; selecting it moves the cursor to the search cell (27).
        d.Keys("PHONETIC_SYMBOL_MENU", "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "DPAD_RIGHT", "DPAD_CENTER");
        assertEquals("ㄌ", d.Title());
        // After a symbol is chosen the cursor sits on cell 27; the next OK there opens the query
        // mode menu.
        assertEquals(27, d.Cursor());
        d.Keys("DPAD_CENTER");
        assertEquals("query mode menu", 19, d.MenuID());
        d.Keys("DPAD_CENTER");
        assertEquals("song names", L("200004 落雨暝", "300002 兩隻老虎", "100017 兩個人的冬天"), d.AwaitList(6, S(R.string.item_name_of_phonetic)));

        d.Keys("BACK", "PHONETIC_SYMBOL_MENU", "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "DPAD_RIGHT", "DPAD_CENTER", "DPAD_CENTER", "DPAD_DOWN", "DPAD_CENTER");
        assertEquals("singers", L("800008 最後一班車", "100007 愛在黎明前", "100012 想念你", "800001 夜空中的光", "100001 月光下的約定"),
                d.AwaitList(6, S(R.string.item_name_of_phonetic)));

        // ㄅ begins no song name: the query menu stays and asks for a new query.
        d.Keys("BACK", "PHONETIC_SYMBOL_MENU", "DPAD_CENTER", "DPAD_CENTER", "DPAD_CENTER");
        // The wait lets the empty search finish; OK is then pressed again, and the menu stays at
        // 19 with the requery message.
        d.Until(() -> !d.Busy());
        d.Keys("DPAD_CENTER");
        assertEquals(19, d.MenuID());
        assertEquals(S(R.string.message_please_press_the_return_button_to_requery), d.Message());
    }

    @Test
    public void songNumber() {
        MenuDriver d = MenuDriver.StartPlayer();
        d.Digits("100017");
        d.Until(() -> d.MenuID() == 10 && !d.Busy() && d.Songs().size() == 1);
        // The title carries the typed number, so a stray or missed digit fails here before the row
        // check.
        assertEquals("曲號點歌 : 100017", d.Title());
        assertEquals(L("100017 兩個人的冬天"), d.Songs());
        d.Keys("INPUT");
        assertEquals(L("100017 兩個人的冬天"), d.Playlist());
        assertEquals("點歌: 100017 , 兩個人的冬天  張文傑＆蔡佳欣", d.Message());

        // A number no song has: nothing to add.
        d.Digits("999");
        d.Until(() -> !d.Busy());
        assertEquals(L(), d.Songs());
        d.Keys("INPUT");
        assertEquals(S(R.string.message_invalid_key), d.Message());
        assertEquals(1, d.Playlist().size());
    }

    @Test
    public void speechSearch() {
        // The recognizer is installed before the player starts, ahead of any VOICE_SEARCH press.
        Host.InstallRecognizer();
        MenuDriver d = MenuDriver.StartPlayer();
        d.Keys("VOICE_SEARCH");
        assertTrue("speech menu", d.menu.IsSpeechInputMenuOn());
        // The Robolectric shadow of the latest SpeechRecognizer lets the test fire callbacks.
        // Ready, then ERROR_NO_MATCH, drives the failure path; the 200 ms pump lets the menu show
        // the fault title.
        ShadowSpeechRecognizer recognizer = Shadow.extract(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        recognizer.triggerOnReadyForSpeech(new Bundle());
        recognizer.triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        d.host.Pump(200);
        assertEquals(S(R.string.message_of_speech_recognition_fault), Host.Field(d.Menu("mudfSpeechInputMenu"), "TitleString"));
        // The speech menu closes by itself after a failure, so the second VOICE_SEARCH opens it
        // fresh.
        assertTrue("closes after a failure", d.Until(() -> !d.menu.IsSpeechInputMenuOn()));

        d.Keys("VOICE_SEARCH");
        d.host.Say("夏天;下田");
        // The phrase passed to Say yields exactly one song, 100010, in the speech result list.
        assertEquals(L("100010 我們的夏天"), d.AwaitList(6, S(R.string.SONG_LIST_MENU_TITLE_OF_SPEECH_RECOGNIZER)));
    }
}

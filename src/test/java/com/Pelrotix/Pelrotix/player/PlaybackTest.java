/*
 * Plays songs from the player's playlist and checks each player kind behind it through reflection.
 * Start creates the Host, can attach a built song storage, launches PelrotixPlayerActivity and
 * waits for its menu, and it sets the host, player, menu and storage fields that every other
 * helper reads, so it must run first in each test. Order types a song number and adds it;
 * START_PLAY then plays the list. WaitPlays and Plays read the player's play type and current
 * song. Volume assertions compare Robolectric's shadow MediaPlayers with SongVolume.
 */
package com.Pelrotix.Pelrotix.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import com.Pelrotix.Pelrotix.BuildConfig;
import com.Pelrotix.Pelrotix.Karaoke;
import com.Pelrotix.Pelrotix.components.KaraokeLyricsNdk;
import com.Pelrotix.Pelrotix.host.Host;
import com.Pelrotix.Pelrotix.host.MenuSteps;
import com.Pelrotix.Pelrotix.host.SongStorage;
import com.Pelrotix.Pelrotix.ui.menu.KaraokeMenu;
import com.ralvibex.timidityae.TimidityaePlayer;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

/**
 * Playing songs from the start: songs go on the playlist by song number (number keys, then the add key), START_PLAY
 * plays the first, each kind plays to its end and the next playlist song starts; the remote's keys act on whichever
 * player plays. The user is on trial (no paid membership), so only free songs play and the trial limits hold.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    private static final String MEDIA = "https://127.0.0.1:8443/media/";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Set by Start. storage stays null unless Start(true) ran, so only the tests that start with
     * storage may read it.
     */
    private Host host;
    private PelrotixPlayerActivity player;
    private KaraokeMenu menu;
    private File storage;

    /** Starts the player, with a song storage attached first as the host attaches a disk. */
    private void Start(boolean withStorage) throws Exception {
        host = new Host();
        if (withStorage) {
            // The storage is attached before the activity launches, so the disk is already mounted
            // when the player starts.
            storage = SongStorage.Attach(SongStorage.Build(temp.newFolder("songs"), 6000, 6000));
        }
        player = host.launch(PelrotixPlayerActivity.class);
        menu = Host.FindMenu(player);
        // All later helpers depend on the menu, so nothing is pressed until IsReady holds; the
        // wait allows up to 60 s of host time.
        assertTrue("menu ready", host.WaitUntil(menu::IsReady, 60000));
        // a song disk is merged into the catalogue while its icon shows
        assertTrue("songs merged", host.WaitUntil(() -> Integer.valueOf(0).equals(Host.Field(menu, "mExternalStorageIconFlag")), 20000));
        host.Press("DPAD_RIGHT");   // the first key takes the new-song picture away
    }

    /** Song number entry, then the add key. */
    private void Order(String no) {
        for (char digit : no.toCharArray()) {
            // Each digit is pressed as its own key name, e.g. "100001" gives six presses from "1"
            // to "1".
            host.Press(String.valueOf(digit));
        }
        // The trailing space stops a shorter number from matching a longer one: for "10000" the
        // pattern "0: 10000 " does not occur in "0: 100001 ".
        assertTrue("song " + no + " found:\n" + Host.MenuState(menu),
                host.WaitUntil(() -> Host.MenuState(menu).contains("0: " + no + " "), 10000));
        // INPUT is pressed only after the number shows in the menu state, so the add key acts on
        // the song just typed.
        host.Press("INPUT");
    }

    private boolean Plays(int type, String no) {
        // mCurrentSong is checked for null before its No is read; the no argument must not be
        // null.
        return player.mPlayType == type && player.mCurrentSong != null && no.equals(player.mCurrentSong.No);
    }

    private void WaitPlays(int type, String no, long timeoutMs) {
        // The failure text is built before the wait starts, so it shows the play type and song at
        // the moment WaitPlays was called, not at the timeout.
        assertTrue("plays " + type + ":" + no + ", not " + player.mPlayType + ":" + (player.mCurrentSong == null ? "-" : player.mCurrentSong.No),
                host.WaitUntil(() -> Plays(type, no), timeoutMs));
    }

    private String Message() {
        // String.valueOf turns a null message into "null", so equals, contains and startsWith on
        // the result never throw.
        return String.valueOf(Host.Field(menu, "mOnScreenMessage"));
    }

    /**
     * Follows a chain of field names, e.g. Field(player, "mExoPlayer", "mSimpleExoPlayer") reads
     * player.mExoPlayer.mSimpleExoPlayer; with no names it returns the object itself.
     */
    private Object Field(Object object, String... names) {
        for (String name : names) {
            object = Host.Field(object, name);
        }
        return object;
    }

    private static ShadowMediaPlayer Shadow(Object mediaPlayer) {
        // The cast fails with ClassCastException if the field holds anything other than a
        // MediaPlayer.
        return shadowOf((MediaPlayer) mediaPlayer);
    }

    private MediaPlayer VideoPlayer() {
        // GetMediaPlayer can hand back null when no video is loaded; the assertion reports that
        // case before shadowOf is reached.
        MediaPlayer video = ((VideoMediaPlayer) Host.Field(player, "mVideoPlayer")).GetMediaPlayer();
        assertNotNull("a video plays", video);
        return video;
    }

    private ShadowMediaPlayer Video() {
        return shadowOf(VideoPlayer());
    }

    private float SongVolume() {
        // The player keeps its song volume as a step out of 15, so a step of 11 gives 11/15 ≈
        // 0.733. The value is read fresh on each call, so a check after a volume key compares
        // against the new level.
        return (Integer) Host.Field(player, "mSongVolume") / 15f;
    }

    /** Posts to the stand-in web API (as the app does) and returns the answer. */
    private static JSONObject WebApi(String name, String body) throws Exception {
        HttpsURLConnection connection = (HttpsURLConnection) new URL("https://127.0.0.1:8443/api/" + name).openConnection();
        // setDoOutput(true) makes HttpsURLConnection send the body as a POST, in the form-encoded
        // key=value style the callers build.
        connection.setDoOutput(true);
        connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = connection.getInputStream()) {
            // The whole response is read as UTF-8 and must parse as a JSON object, otherwise
            // JSONException fails the test.
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void onlineSongPlaysToItsEndThenTheNextStarts() throws Exception {
        // the customer id that the member identification gave the trial user (PelrotixActivity)
        Karaoke app = (Karaoke) RuntimeEnvironment.getApplication();
        // Init runs and the account is set before Start launches the player, so the player's
        // online play uses this customer id.
        app.Init();
        app.UserInfo.Account = "T020000000099";
        Start(false);
        Host.Media(MEDIA + "song/100001.mp4", 6000);
        Order("100001");
        Order("100002");
        Order("100003");
        host.Press("START_PLAY");
        WaitPlays(PelrotixPlayerActivity.PLAY_ONLINE, "100001", 10000);
        Object exo = Field(player, "mExoPlayer", "mSimpleExoPlayer");
        // The shadow is taken only once the media player reports STARTED, so the later volume and
        // pause checks act on a stream that is playing.
        assertTrue(host.WaitUntil(() -> Shadow(Host.Field(exo, "mMediaPlayer")).getState() == ShadowMediaPlayer.State.STARTED, 5000));
        ShadowMediaPlayer song = Shadow(Host.Field(exo, "mMediaPlayer"));
        // The session id is read while the first song plays, for the end-of-play query sent after
        // it has finished.
        String session = (String) Host.Field(player, "mOnlineSession");
        assertNotNull("a play session", session);
        assertEquals(DataSource.toDataSource(MEDIA + "song/100001.mp4"), song.getDataSource());
        assertEquals(SongVolume(), song.getLeftVolume(), 0.001f);

        host.Press("AUDIO_VOLUME_DOWN");
        // SongVolume is read again after the key, so the check holds only if the stream's volume
        // followed the new level.
        assertEquals(SongVolume(), song.getLeftVolume(), 0.001f);
        assertTrue(Message().startsWith("音樂音量"));
        host.Press("AUDIO_MUTE");
        // Mute sets the stream's volume to 0 and shows the mute icon in the menu state; the second
        // press restores the song volume and removes the icon.
        assertEquals(0f, song.getLeftVolume(), 0.001f);
        assertTrue(Host.MenuState(menu).contains("icon: mute"));
        host.Press("AUDIO_MUTE");
        assertEquals(SongVolume(), song.getLeftVolume(), 0.001f);
        assertFalse(Host.MenuState(menu).contains("icon: mute"));
        host.Press("PAUSE");
        assertEquals(ShadowMediaPlayer.State.PAUSED, song.getState());
        host.Press("PAUSE");
        assertEquals(ShadowMediaPlayer.State.STARTED, song.getState());

        WaitPlays(PelrotixPlayerActivity.PLAY_ONLINE, "100002", 20000);
        // After a further 500 ms the second song is checked again, so a song that only passed
        // through playing state does not count.
        host.Pump(500);
        assertTrue("the second plays on", Plays(PelrotixPlayerActivity.PLAY_ONLINE, "100002"));
        // the server heard that the first song ended (asked once: the question itself would end a session)
        assertEquals("此播放紀錄已結束", WebApi("api_production_echo_play_end", "session=" + session).getString("message"));
        // In the regex, (?s) lets "." match line breaks, and the pattern requires 100002 to appear
        // before 100001 anywhere in the answer's text.
        assertTrue(WebApi("api_production_query_order_history", "partner_id=examplepartner&cusid=T020000000099&page=1&items=5")
                .toString().matches("(?s).*100002.*100001.*"));
        // stopped: the third, not free, is refused for the trial user with the server's word
        host.Press("STOP");
        // STOP ends the second song; the next song on the list, 100003, is refused, so the message
        // and the stopped state are checked afterwards.
        assertTrue(host.WaitUntil(() -> Message().contains("僅可播放免費歌曲"), 10000));
        assertEquals(PelrotixPlayerActivity.PLAY_NONE, player.mPlayType);
        // With nothing playing, the menu is back on screen.
        assertTrue(Host.MenuState(menu).startsWith("menu on: true"));
    }

    @Test
    public void youtubeSongPlaysToItsEndThenTheNextStarts() throws Exception {
        Start(false);
        Host.Media(MEDIA + "yt/ytStand0001/video.mp4", 6000);
        // The video and the audio are separate streams, so both URLs are registered.
        Host.Media(MEDIA + "yt/ytStand0001/audio.m4a", 6000);
        Order("800001");
        Order("800005");
        host.Press("START_PLAY");
        WaitPlays(PelrotixPlayerActivity.PLAY_YOUTUBE, "800001", 10000);
        // The audio stream player is created only after play begins, so the test waits for it
        // before reading its media player.
        assertTrue("the streams play", host.WaitUntil(() -> Field(player, "mYoutubePlayer", "mSoundStreamAudioPlayer") != null, 10000));
        Object audio = Field(player, "mYoutubePlayer", "mSoundStreamAudioPlayer");
        ShadowMediaPlayer sound = Shadow(Host.Field(audio, "mMediaPlayer"));
        assertTrue(host.WaitUntil(() -> sound.getState() == ShadowMediaPlayer.State.STARTED, 5000));
        assertEquals(DataSource.toDataSource(MEDIA + "yt/ytStand0001/audio.m4a"), sound.getDataSource());
        assertEquals(1, Host.Field(audio, "mOutputChannelMode"));            // the accompaniment channel
        // The accompaniment is checked on the right channel at the current song volume.
        assertEquals(SongVolume(), sound.getRightVolume(), 0.001f);

        host.Press("AUDIO_KEY_DOWN");
        // One key-down press lowers the audio stream's pitch by one semitone, to -1.
        assertEquals(-1f, (Float) Host.Field(audio, "mPitchSemi"), 0.001f);
        host.Press("GUIDE_SING");
        assertEquals(0, Host.Field(audio, "mOutputChannelMode"));            // the guide vocal's channel
        assertEquals("導唱 開", Message());
        host.Press("AUDIO_MUTE");
        assertEquals(0f, sound.getLeftVolume(), 0.001f);
        host.Press("AUDIO_MUTE");
        host.Press("PAUSE");
        assertEquals(ShadowMediaPlayer.State.PAUSED, sound.getState());
        // Pause also clears mPlayWhenReady on the video's ExoPlayer, so picture and sound stop
        // together.
        assertFalse((Boolean) Host.Field(Field(player, "mYoutubePlayer", "mSimpleExoPlayer"), "mPlayWhenReady"));
        host.Press("PAUSE");
        assertEquals(ShadowMediaPlayer.State.STARTED, sound.getState());
        // replay: the streams start again, in the key chosen
        host.Press("REPLAY");
        // Replay builds a new audio stream player. The wait needs a player that differs from the
        // earlier reference, and the pitch of -1 must carry over to it.
        assertTrue(host.WaitUntil(() -> Field(player, "mYoutubePlayer", "mSoundStreamAudioPlayer") != null
                && Field(player, "mYoutubePlayer", "mSoundStreamAudioPlayer") != audio, 10000));
        assertTrue(Plays(PelrotixPlayerActivity.PLAY_YOUTUBE, "800001"));
        assertEquals(-1f, (Float) Field(player, "mYoutubePlayer", "mSoundStreamAudioPlayer", "mPitchSemi"), 0.001f);

        WaitPlays(PelrotixPlayerActivity.PLAY_YOUTUBE, "800005", 30000);
        host.Pump(500);
        assertTrue("the second plays on", Plays(PelrotixPlayerActivity.PLAY_YOUTUBE, "800005"));
        // its audio stream fails: the error shows and the song ends, the playlist being empty
        Shadow(Field(player, "mYoutubePlayer", "mSoundStreamAudioPlayer", "mMediaPlayer")).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertTrue(host.WaitUntil(() -> player.mPlayType == PelrotixPlayerActivity.PLAY_NONE, 5000));
        assertEquals("YouTube 歌曲播放錯誤", Message());
        // STOP with nothing playing leaves the play type at PLAY_NONE.
        host.Press("STOP");
        assertEquals(PelrotixPlayerActivity.PLAY_NONE, player.mPlayType);
    }

    @Test
    public void midiSongPlaysOnTheSoftwareSynthWithKeyAndTempoKeys() throws Exception {
        Start(true);
        Order(SongStorage.MISSING_SONG);
        Order(SongStorage.MIDI_SONG);
        Order(SongStorage.MV_SONG);
        host.Press("START_PLAY");
        // a song whose file is missing: its error shows and the next song plays
        WaitPlays(PelrotixPlayerActivity.PLAY_MIDI_SOFTWARE, SongStorage.MIDI_SONG, 10000);
        assertEquals("找不到歌曲檔案 " + SongStorage.MISSING_SONG, Message());
        TimidityaePlayer synth = (TimidityaePlayer) Host.Field(player, "mTimidity");
        // The synthesizer reports a duration only once it has loaded the file; the wait needs more
        // than 5000.
        assertTrue("the synthesizer plays", host.WaitUntil(() -> synth.GetDuration() > 5000, 5000));
        KaraokeLyricsNdk lyrics = (KaraokeLyricsNdk) Host.Field(player, "mLyrics");
        assertNotNull("the lyrics of the song file", lyrics.mDLSF);
        assertEquals("港口的晚風", lyrics.mDLSF.Lyrics[0].Text);
        // no video of its own: the background video of the song disk, muted and looping
        ShadowMediaPlayer background = Video();
        assertEquals(DataSource.toDataSource(new File(storage, SongStorage.BG_VIDEO).getAbsolutePath()), background.getDataSource());
        assertEquals(0f, background.getLeftVolume(), 0.001f);
        assertTrue(VideoPlayer().isLooping());

        host.Press("AUDIO_KEY_UP");
        // Two key-ups and one key-down leave the key at 1, the sum of the presses.
        host.Press("AUDIO_KEY_UP");
        assertEquals(2, synth.GetAudioKey());
        assertEquals("音調 2", Message());
        host.Press("AUDIO_KEY_DOWN");
        assertEquals(1, synth.GetAudioKey());
        // Speed moves in steps of 10 percent: 100 up to 110, then two steps down to 90.
        host.Press("AUDIO_MIDI_SPEED_UP");
        assertEquals(110, synth.GetPlaybackSpeedPercentage());
        host.Press("AUDIO_MIDI_SPEED_DOWN");
        host.Press("AUDIO_MIDI_SPEED_DOWN");
        assertEquals(90, synth.GetPlaybackSpeedPercentage());
        assertEquals("速度 90%", Message());
        host.Press("PAUSE");
        assertTrue(synth.IsPaused());
        host.Press("PAUSE");
        assertFalse(synth.IsPaused());
        host.Press("REPLAY");
        // Replay resets the played duration to under 1000.
        assertTrue("back at the start", synth.GetPlayedDuration() < 1000);

        // After the MIDI song ends, the MV song queued after it plays.
        WaitPlays(PelrotixPlayerActivity.PLAY_MV, SongStorage.MV_SONG, 20000);
    }

    @Test
    public void mvSongPlaysWithItsGuideVocalChannel() throws Exception {
        Start(true);
        Order(SongStorage.MV_SONG);
        Order(SongStorage.MIDI_SONG);
        Order(SongStorage.MP3_SONG);
        // the song volume of the setup menu: 12 by default, one step down
        MenuSteps.GoToSetupItem(host, menu, "歌曲音量");
        // One step left from the default of 12 gives 11, so SongVolume becomes 11/15.
        host.Press("DPAD_LEFT");
        assertEquals(11 / 15f, SongVolume(), 0.001f);
        host.Press("START_PLAY");
        WaitPlays(PelrotixPlayerActivity.PLAY_MV, SongStorage.MV_SONG, 10000);
        assertTrue(host.WaitUntil(() -> Video().getState() == ShadowMediaPlayer.State.STARTED, 5000));
        ShadowMediaPlayer video = Video();
        assertEquals(DataSource.toDataSource(new File(storage, "pelrotix/mtv/V7100020.mp4").getAbsolutePath()), video.getDataSource());
        // the guide vocal is on the left channel: silent until the guide key
        assertEquals(0f, video.getLeftVolume(), 0.001f);
        // The right channel already plays at the level set in setup before any volume key is
        // pressed during play.
        assertEquals(11 / 15f, video.getRightVolume(), 0.001f);
        host.Press("GUIDE_SING");
        // The guide key opens the left channel at the song volume.
        assertEquals(SongVolume(), video.getLeftVolume(), 0.001f);
        host.Press("AUDIO_VOLUME_UP");
        assertEquals(SongVolume(), video.getRightVolume(), 0.001f);
        host.Press("PAUSE");
        assertEquals(ShadowMediaPlayer.State.PAUSED, video.getState());
        host.Press("PAUSE");
        assertEquals(ShadowMediaPlayer.State.STARTED, video.getState());
        // A second of play moves the position forward, so the position under 500 after replay
        // shows it went back to the start.
        host.Pump(1000);
        host.Press("REPLAY");
        assertTrue("back at the start", video.getCurrentPositionRaw() < 500);

        WaitPlays(PelrotixPlayerActivity.PLAY_MIDI_SOFTWARE, SongStorage.MIDI_SONG, 20000);
        // STOP ends the song that plays, and only that one
        host.Press("STOP");
        WaitPlays(PelrotixPlayerActivity.PLAY_MP3, SongStorage.MP3_SONG, 5000);
        host.Pump(300);
        assertTrue(Plays(PelrotixPlayerActivity.PLAY_MP3, SongStorage.MP3_SONG));
    }

    @Test
    public void mvWithMp3TracksPlaysItsTracksAndLyrics() throws Exception {
        Start(true);
        Order(SongStorage.MP3_SONG);
        Order(SongStorage.MIDI_SONG);
        host.Press("START_PLAY");
        WaitPlays(PelrotixPlayerActivity.PLAY_MP3, SongStorage.MP3_SONG, 10000);
        @SuppressWarnings("unchecked")
        List<Object> tracks = (List<Object>) Host.Field(player, "mTracks");
        // An MP3 song plays two tracks: the first is the music and the second the vocal, which is
        // muted until the guide key.
        assertEquals(2, tracks.size());
        ShadowMediaPlayer music = Shadow(Host.Field(tracks.get(0), "mMediaPlayer"));
        ShadowMediaPlayer vocal = Shadow(Host.Field(tracks.get(1), "mMediaPlayer"));
        assertTrue(host.WaitUntil(() -> music.getState() == ShadowMediaPlayer.State.STARTED && vocal.getState() == ShadowMediaPlayer.State.STARTED, 5000));
        assertEquals(SongVolume(), music.getLeftVolume(), 0.001f);
        assertEquals(0f, vocal.getLeftVolume(), 0.001f);
        KaraokeLyricsNdk lyrics = (KaraokeLyricsNdk) Host.Field(player, "mLyrics");
        assertNotNull("the lyrics of the lsf file", lyrics.mDLSF);
        assertEquals("海邊的星光", lyrics.mDLSF.Lyrics[0].Text);
        // the song's video, muted and looping
        ShadowMediaPlayer video = Video();
        assertEquals(DataSource.toDataSource(new File(storage, "pelrotix/mtv/A7100030.mp4").getAbsolutePath()), video.getDataSource());
        assertEquals(0f, video.getLeftVolume(), 0.001f);
        assertTrue(VideoPlayer().isLooping());
        // the video fails to decode: the song goes on without it
        video.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        host.Pump(300);
        assertTrue(Plays(PelrotixPlayerActivity.PLAY_MP3, SongStorage.MP3_SONG));

        host.Press("GUIDE_SING");
        assertEquals(SongVolume(), vocal.getLeftVolume(), 0.001f);
        host.Press("PAUSE");
        assertEquals(ShadowMediaPlayer.State.PAUSED, music.getState());
        assertEquals(ShadowMediaPlayer.State.PAUSED, vocal.getState());
        host.Press("PAUSE");
        assertEquals(ShadowMediaPlayer.State.STARTED, music.getState());
        host.Press("AUDIO_KEY_UP");
        // The key change applies to both tracks, so music and vocal stay in the same key.
        assertEquals(1f, (Float) Host.Field(tracks.get(0), "mPitchSemi"), 0.001f);
        assertEquals(1f, (Float) Host.Field(tracks.get(1), "mPitchSemi"), 0.001f);
        host.Press("AUDIO_MIDI_SPEED_UP");
        // The tempo is kept as a factor, so 110% is 1.1.
        assertEquals(1.1f, (Float) Host.Field(tracks.get(0), "mTempo"), 0.001f);
        assertEquals("速度 110%", Message());
        // replay: the tracks start again, in the key and tempo chosen
        Object first = tracks.get(0);
        host.Press("REPLAY");
        assertTrue(Plays(PelrotixPlayerActivity.PLAY_MP3, SongStorage.MP3_SONG));
        assertTrue(tracks.get(0) != first);
        assertEquals(1f, (Float) Host.Field(tracks.get(0), "mPitchSemi"), 0.001f);
        assertEquals(1.1f, (Float) Host.Field(tracks.get(0), "mTempo"), 0.001f);

        WaitPlays(PelrotixPlayerActivity.PLAY_MIDI_SOFTWARE, SongStorage.MIDI_SONG, 20000);
    }

    /** Waits until the online song plays: its stream has started (a free song counts from then on). */
    private void WaitOnlineStarts(String no) {
        WaitPlays(PelrotixPlayerActivity.PLAY_ONLINE, no, 10000);
        // Besides the play type, the ExoPlayer must exist and its media player's data source must
        // be this song's URL. This ties the wait to the stream of this song and not to the
        // previous one.
        assertTrue(host.WaitUntil(() -> Field(player, "mExoPlayer", "mSimpleExoPlayer") != null
                && DataSource.toDataSource(MEDIA + "song/" + no + ".mp4").equals(Shadow(Field(player, "mExoPlayer", "mSimpleExoPlayer", "mMediaPlayer")).getDataSource()), 10000));
    }

    @Test
    public void trialLimitsFreeSongsPerDayAndSingingTime() throws Exception {
        Start(false);
        // Every song on the list is ordered before play starts, so the refusals later in the test
        // come from the trial rules and not from an empty list.
        Host.Media(MEDIA + "song/100001.mp4", 120000);
        for (String no : new String[] {"100001", "100002", "100003", "100008", "200001", "300001", "500001"}) {
            Order(no);
        }
        host.Press("START_PLAY");
        WaitPlays(PelrotixPlayerActivity.PLAY_ONLINE, "100001", 10000);
        // a free song stops after its singing time, and the next one starts
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(BuildConfig.SINGING_TIME_PER_FREE_SONG - 1));
        assertTrue(Plays(PelrotixPlayerActivity.PLAY_ONLINE, "100001"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("試用歌曲每首可唱 " + BuildConfig.SINGING_TIME_PER_FREE_SONG + " 秒，已到時間", Message());
        WaitOnlineStarts("100002");
        // the third to fifth free songs of the day; 100003, not free, is refused and does not count
        for (String no : new String[] {"100008", "200001", "300001"}) {
            host.Press("STOP");
            WaitOnlineStarts(no);
        }
        // a sixth song on the same day is refused
        host.Press("STOP");
        // The next song is refused at once; nothing plays and the daily-limit message names the
        // free song count.
        assertEquals(PelrotixPlayerActivity.PLAY_NONE, player.mPlayType);
        assertEquals("試用期間每天可唱 " + BuildConfig.NUMBER_OF_FREE_SONGS_PER_DAY + " 首，今天已唱完，請購買服務", Message());
        assertTrue(Host.MenuState(menu).startsWith("menu on: true"));
        // Pressing START_PLAY again plays nothing, while one song is still left on the playlist.
        host.Press("START_PLAY");
        assertEquals(PelrotixPlayerActivity.PLAY_NONE, player.mPlayType);
        assertEquals(1, ((PlayListClass) Host.Field(player, "mPlayList")).Size());
    }
}

package com.Pelrotix.Pelrotix.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaRecorder;
import android.os.SystemClock;

import com.Pelrotix.Pelrotix.host.Host;
import com.Pelrotix.Pelrotix.record.AudioMediaRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Recording the singer and playing the recording back. Nothing in the app records yet (KaraokeMenu only has the
 * record icons, which nothing shows), so the recorder and the player are joined to the application: the singer is
 * recorded with the recorder's own settings through the host's microphone, with a pause, and the recording plays
 * back to its end.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordingTest {

    @Test
    public void recordSingerAndPlayBack() {
        Host host = new Host();
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "singer.m4a");

        // Sung, paused, sung again: the recording holds the sung time.
        AudioMediaRecorder recorder = new AudioMediaRecorder(RuntimeEnvironment.getApplication());
        assertEquals(0, recorder.Start(file.getPath()));
        MediaRecorder mediaRecorder = (MediaRecorder) Host.Field(recorder, "mMediaRecorder");
        assertEquals(MediaRecorder.AudioSource.MIC, shadowOf(mediaRecorder).getAudioSource());
        assertEquals(48000, shadowOf(mediaRecorder).getAudioSamplingRate());
        assertEquals(2, shadowOf(mediaRecorder).getAudioChannels());
        assertTrue(recorder.IsRecording());
        // Each part is sung for 3 s of the host's clock. The clock moves at most 50 ms per 20 ms of real time (Pump),
        // so playback lasts at least 2.4 s of real time, well after the player's first progress report (20 x 50 ms).
        long start = SystemClock.uptimeMillis();
        assertTrue(host.WaitUntil(() -> SystemClock.uptimeMillis() - start >= 3000, 30000));
        assertEquals(0, recorder.Pause());
        long sung = SystemClock.uptimeMillis() - start;
        assertTrue(recorder.IsPaused());
        host.Pump(200);
        assertEquals(0, recorder.Resume());
        long again = SystemClock.uptimeMillis();
        assertTrue(host.WaitUntil(() -> SystemClock.uptimeMillis() - again >= 3000, 30000));
        assertEquals(0, recorder.Stop());
        sung += SystemClock.uptimeMillis() - again;
        assertFalse(recorder.IsRecording());
        assertTrue(file.length() > 0);

        // Played back once: ready, started, progress, then the end, as long as the singer sang.
        AtomicBoolean ready = new AtomicBoolean();
        AtomicBoolean started = new AtomicBoolean();
        AtomicInteger progress = new AtomicInteger(-1);
        AtomicInteger finished = new AtomicInteger(-1);
        AudioMediaPlayer player = new AudioMediaPlayer(RuntimeEnvironment.getApplication());
        player.SetCallback(new AudioMediaPlayer.PlayEventListener() {
            @Override public void OnReady() { ready.set(true); }
            @Override public void OnStart() { started.set(true); }
            @Override public void OnProgress(int position, int duration, float part) { progress.set(position); }
            @Override public void OnFinish(boolean completed) { finished.set(completed ? 1 : 0); }
            @Override public void OnError() { finished.set(2); }
        });
        assertEquals(0, player.PrepareFile(file.getPath(), AudioMediaPlayer.ONCE_PLAY));
        assertEquals(0, player.Play());
        assertTrue(host.WaitUntil(() -> finished.get() >= 0, 30000));
        assertEquals(1, finished.get());
        assertTrue(ready.get() && started.get() && progress.get() > 0);
        assertEquals(sung, player.GetDuration());
    }
}

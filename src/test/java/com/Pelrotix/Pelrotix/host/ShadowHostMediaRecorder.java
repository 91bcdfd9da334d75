package com.Pelrotix.Pelrotix.host;

import android.media.MediaRecorder;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The host's microphone and encoder behind MediaRecorder: while recording (not paused) it hears silence; when the
 * recording stops it writes the output file (an MP4 "ftyp" box, then the encoded bytes of that time at the set bit
 * rate) and tells Robolectric's MediaPlayer how long the file plays.
 */
@Implements(MediaRecorder.class)
public class ShadowHostMediaRecorder extends ShadowMediaRecorder {

    private long recordedMs;
    private long runningSince = -1;

    @Implementation
    @Override
    protected void start() {
        super.start();
        recordedMs = 0;
        runningSince = SystemClock.uptimeMillis();
    }

    @Implementation
    protected void pause() {
        if (runningSince >= 0) {
            recordedMs += SystemClock.uptimeMillis() - runningSince;
            runningSince = -1;
        }
    }

    @Implementation
    protected void resume() {
        if (runningSince < 0) {
            runningSince = SystemClock.uptimeMillis();
        }
    }

    @Implementation
    @Override
    protected void stop() {
        pause();
        super.stop();
        String path = getOutputPath();
        if (path == null) {
            return;
        }
        long bytes = Math.max(1, getAudioEncodingBitRate()) / 8L * recordedMs / 1000L;
        try (RandomAccessFile out = new RandomAccessFile(path, "rw")) {
            out.setLength(0);
            out.write(new byte[] {0, 0, 0, 0x18, 'f', 't', 'y', 'p', 'M', '4', 'A', ' '});
            out.setLength(12 + bytes);
        } catch (IOException e) {
            throw new IllegalStateException("stop failed: " + path, e);
        }
        Host.Media(path, (int) recordedMs);
    }
}

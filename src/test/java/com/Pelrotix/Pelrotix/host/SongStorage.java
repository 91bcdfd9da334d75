package com.Pelrotix.Pelrotix.host;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

/**
 * A song storage for the playback tests: a USB disk of songs as the app finds it (storage/PelrotixStorageDevice:
 * {@code <vol>/pelrotix/midi/} and the song list {@code <vol>/pelrotix/data/hd1list.db}, a plain SQLite file since
 * the native decrypt passes bytes through), with one song of each local kind and its files in the player's layout:
 * MIDI ({@code midi/<FileName>.dat}: a Standard MIDI File followed by the DLSF lyric bytes), MV
 * ({@code mtv/<FileName>.mp4}) and MV with MP3 tracks ({@code mtv/}, {@code mpc/}, {@code mpd/} and
 * {@code lsf/<FileName>.dlsf}); also a background video folder {@code <vol>/BgVideo/}. Media lengths are told to
 * Robolectric's MediaPlayer through Host.Media.
 */
public final class SongStorage {

    public static final String MIDI_SONG = "710001";
    public static final String MV_SONG = "710002";
    public static final String MP3_SONG = "710003";
    /** An MV song on the list whose file is missing. */
    public static final String MISSING_SONG = "710004";
    public static final String BG_VIDEO = "BgVideo/bg_video.mp4";

    private SongStorage() {
    }

    /** Builds the storage in folder; the MIDI song plays midiMs, the MV and MP3 songs mediaMs. */
    public static File Build(File folder, int midiMs, int mediaMs) throws IOException {
        File root = new File(folder, "pelrotix");
        for (String dir : new String[] {"data", "midi", "mtv", "mpc", "mpd", "lsf"}) {
            new File(root, dir).mkdirs();
        }
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(root, "data/hd1list.db"), null);
        try {
            db.execSQL(TestStorage.SONG_LIST_TABLE);
            Song(db, MIDI_SONG, "港口的晚風", "試唱者", "M7100010", "6", "R");
            Song(db, MV_SONG, "山城的雨", "試唱者", "V7100020", "5", "L");
            Song(db, MP3_SONG, "海邊的星光", "試唱者", "A7100030", "A", "R");
            Song(db, MISSING_SONG, "遺失的歌", "試唱者", "V7100040", "5", "L");
        } finally {
            db.close();
        }
        ByteArrayOutputStream dat = new ByteArrayOutputStream();
        dat.write(Midi(midiMs));
        dat.write(Dlsf("港口的晚風", "輕輕吹"));
        Files.write(new File(root, "midi/M7100010.dat").toPath(), dat.toByteArray());
        Video(new File(root, "mtv/V7100020.mp4"), 4096, mediaMs);
        Video(new File(root, "mtv/A7100030.mp4"), 4096, mediaMs);
        Audio(new File(root, "mpc/A7100030.mp3"), mediaMs);
        Audio(new File(root, "mpd/A7100030.mp3"), mediaMs);
        Files.write(new File(root, "lsf/A7100030.dlsf").toPath(), Dlsf("海邊的星光", "閃呀閃"));
        Video(new File(folder, BG_VIDEO), 1024 * 1024, 60000);
        return folder;
    }

    /** Plugs the storage in as a volume, as the host does. */
    public static File Attach(File folder) {
        ShadowHostStorageManager.Attach(folder, "5A0E-7100", "SONGS");
        return folder;
    }

    private static void Song(SQLiteDatabase db, String no, String name, String singer, String fileName, String fileType,
            String guideChannel) {
        ContentValues row = new ContentValues();
        row.put("No", no);
        row.put("SongLanguage", "1");
        row.put("SongNameLength", String.valueOf(name.length()));
        row.put("SongType", "1");
        row.put("SongName", name);
        row.put("Singer", singer);
        row.put("FileName", fileName);
        row.put("SongWriting", "");
        row.put("SongCompose", "");
        row.put("Vocal", "1");
        row.put("GuideSingChannel", guideChannel);
        row.put("BgVideoID", "1");
        row.put("LoveSong", "0");
        row.put("NewSong", "0");
        row.put("SingerType", "1");
        row.put("SourceID", "2");
        row.put("FileType", fileType);
        row.put("SongNameSymbol", "");
        row.put("SingerNameSymbol", "");
        db.insertOrThrow("SONGDATA", null, row);
    }

    /** A video file (MP4 "ftyp" box, then nothing) of the given size, which Robolectric plays for ms. */
    public static File Video(File file, int size, int ms) throws IOException {
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.write(new byte[] {0, 0, 0, 0x18, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm'});
            out.setLength(size);
        }
        Host.Media(file.getAbsolutePath(), ms);
        return file;
    }

    /** An MP3 file (an ID3 header, then nothing), which Robolectric plays for ms. */
    public static File Audio(File file, int ms) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[] {'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0});
        Host.Media(file.getAbsolutePath(), ms);
        return file;
    }

    /** A Standard MIDI File (format 0, 480 ticks a beat, 120 bpm) with one note that lasts about ms. */
    public static byte[] Midi(int ms) {
        int ticks = ms * 480 / 500;
        ByteArrayOutputStream track = new ByteArrayOutputStream();
        track.write(new byte[] {0, (byte) 0xFF, 0x51, 3, 0x07, (byte) 0xA1, 0x20}, 0, 7);   // tempo 500000 us
        track.write(new byte[] {0, (byte) 0x90, 60, 100}, 0, 4);                             // note on
        byte[] delta = VarLen(ticks);
        track.write(delta, 0, delta.length);
        track.write(new byte[] {(byte) 0x80, 60, 0}, 0, 3);                                  // note off
        track.write(new byte[] {0, (byte) 0xFF, 0x2F, 0}, 0, 4);                             // end of track
        ByteBuffer smf = ByteBuffer.allocate(14 + 8 + track.size());
        smf.put(new byte[] {'M', 'T', 'h', 'd'}).putInt(6).putShort((short) 0).putShort((short) 1).putShort((short) 480);
        smf.put(new byte[] {'M', 'T', 'r', 'k'}).putInt(track.size()).put(track.toByteArray());
        return smf.array();
    }

    private static byte[] VarLen(int value) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int shift = 21;
        boolean started = false;
        for (; shift > 0; shift -= 7) {
            int part = (value >> shift) & 0x7F;
            if (part != 0 || started) {
                out.write(part | 0x80);
                started = true;
            }
        }
        out.write(value & 0x7F);
        return out.toByteArray();
    }

    /**
     * DLSF lyric bytes as KaraokeLyricsNdk reads them: the header (tempo, time division, rows) and two lyric rows of
     * 736 bytes (colour, type, remind flag, 40 UTF-16 characters, one timed segment each).
     */
    public static byte[] Dlsf(String first, String second) {
        String[] rows = {first, second};
        ByteBuffer out = ByteBuffer.allocate(0x24 + rows.length * 736).order(ByteOrder.LITTLE_ENDIAN);
        out.put(new byte[] {'D', 'L', 'S', 'F'});
        out.put(0xd, (byte) 120).put(0xe, (byte) 120).put(0x10, (byte) rows.length).put(0x14, (byte) rows.length);
        for (int i = 0; i < rows.length; i++) {
            int row = 0x24 + i * 736;
            out.putInt(row, 0x0000FF00);                       // colour: red
            out.putInt(row + 4, i == 0 ? 1 : 2);               // type: upper row, lower row
            for (int c = 0; c < rows[i].length(); c++) {
                out.putInt(row + 12 + c * 4, rows[i].charAt(c));
            }
            out.putInt(row + 172, 1);                          // one segment
            int segment = row + 176;
            out.putInt(segment, 0).putInt(segment + 4, rows[i].length());
            out.putInt(segment + 8, 1000 + i * 1000).putInt(segment + 12, 1900 + i * 1000).putInt(segment + 16, 900);
            out.putInt(segment + 24, 1 - i);                   // next lyric row
        }
        return out.array();
    }
}

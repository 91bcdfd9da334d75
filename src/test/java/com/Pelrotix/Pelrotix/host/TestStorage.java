package com.Pelrotix.Pelrotix.host;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.Pelrotix.Pelrotix.storage.PelrotixDirAndFile;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.stream.Stream;

/**
 * Storage for the tests: folders laid out as the app's storage detection finds them (storage/PelrotixStorageDevice),
 * attached and pulled out as volumes through the host's StorageManager (ShadowHostStorageManager).
 * <ul>
 * <li>hard disk 1: {@code <vol>/pelrotix/} and the song list {@code <vol>/data/hd1list.db};</li>
 * <li>song USB disk: {@code <vol>/pelrotix/midi/} and {@code <vol>/pelrotix/data/hd1list.db};</li>
 * <li>background videos: {@code <vol>/BgVideo/*.mp4|mpg} (1 MB or more, MP4 "ftyp" box or MPEG start code);</li>
 * <li>user songs: {@code *.mp4|mpg} at the volume root, named "song_singer.mp4";</li>
 * <li>song data packages: {@code *.sdmpf} at the volume root (header as KFManageClass reads it, then the native
 * stand-in's plain lists: stubs/native/kfm_package.c).</li>
 * </ul>
 * A song list database is a plain SQLite file with the SONGDATA table (the native decrypt passes the bytes through).
 */
public final class TestStorage {

    /** The SONGDATA table of a song list database. */
    static final String SONG_LIST_TABLE = "CREATE TABLE SONGDATA (No VARCHAR(6),SongLanguage VARCHAR(1),SongNameLength VARCHAR(1),"
            + "SongType VARCHAR(1),SongName NVARCHAR(40),Singer NVARCHAR(20),FileName VARCHAR(8),"
            + "SongWriting NVARCHAR(20),SongCompose NVARCHAR(20),Vocal VARCHAR(1),GuideSingChannel VARCHAR(1),"
            + "BgVideoID VARCHAR(1),LoveSong BOOL,NewSong BOOL,SingerType VARCHAR(1),SourceID VARCHAR(1),"
            + "FileType VARCHAR(1),SongNameSymbol VARCHAR(6),SingerNameSymbol VARCHAR(3),SongCounter INTEGER DEFAULT 0)";

    private static int volumes;

    private TestStorage() {
    }

    /** Plugs a folder in as a volume (the system broadcasts the media mount). */
    public static File Attach(File folder) {
        volumes++;
        ShadowHostStorageManager.Attach(folder, String.format("%04X-BEEF", volumes), "DISK" + volumes);
        return folder;
    }

    /** The songs of a song USB disk merged into the catalogue (SourceID "2U"). */
    public static int CountUsbSongs() {
        String path = PelrotixDirAndFile.GetFilePathOfOnlineTempDB(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM SONGDATA WHERE SourceID = ?", new String[] {"2U"})) {
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            db.close();
        }
    }

    /** Pulls a volume out: its folder goes away, then the system broadcasts the unmount. */
    public static void PullOut(File folder) throws IOException {
        try (Stream<java.nio.file.Path> walk = Files.walk(folder.toPath())) {
            walk.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
        }
        ShadowHostStorageManager.Detach(folder);
    }

    /** Hard disk 1: the pelrotix folder and the song list. */
    public static File HardDisk1(File folder, String[]... songs) {
        new File(folder, "pelrotix").mkdirs();
        SongList(new File(folder, "data/hd1list.db"), songs);
        return folder;
    }

    /** A USB disk of songs: pelrotix/midi and the song list pelrotix/data/hd1list.db. */
    public static File SongUsbDisk(File folder, String[]... songs) {
        new File(folder, "pelrotix/midi").mkdirs();
        SongList(new File(folder, "pelrotix/data/hd1list.db"), songs);
        return folder;
    }

    /** A song list database; each song is {No, SongName, Singer, SongLanguage, FileType}. */
    public static void SongList(File file, String[]... songs) {
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        try {
            db.execSQL(SONG_LIST_TABLE);
            for (String[] song : songs) {
                ContentValues row = new ContentValues();
                row.put("No", song[0]);
                row.put("SongName", song[1]);
                row.put("Singer", song[2]);
                row.put("SongLanguage", song[3]);
                row.put("SongNameLength", String.valueOf(Math.min(9, song[1].length())));
                row.put("SongType", "1");
                row.put("FileName", song[0]);
                row.put("Vocal", "1");
                row.put("GuideSingChannel", "L");
                row.put("BgVideoID", "1");
                row.put("LoveSong", "0");
                row.put("NewSong", "0");
                row.put("SingerType", "1");
                row.put("SourceID", "2");
                row.put("FileType", song[4]);
                db.insertOrThrow("SONGDATA", null, row);
            }
        } finally {
            db.close();
        }
    }

    /** A video of 1 MB (the least the app takes): an MP4 "ftyp" box or an MPEG start code, then nothing. */
    public static File Video(File folder, String name) throws IOException {
        folder.mkdirs();
        File file = new File(folder, name);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            if (name.toLowerCase().endsWith(".mpg")) {
                out.write(new byte[] {0, 0, 1, (byte) 0xBA});
            } else {
                out.write(new byte[] {0, 0, 0, 0x18, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm'});
            }
            out.setLength(1024 * 1024);
        }
        return file;
    }

    /** A song data package without files to delete or unpack (header, three empty lists, no database). */
    public static File SongDataPackage(File folder, String name, String version, long requestSize) throws IOException {
        ByteBuffer header = ByteBuffer.allocate(512 + 3 * 4 + 8).order(ByteOrder.LITTLE_ENDIAN);
        header.put("SDMPF".getBytes(StandardCharsets.US_ASCII));
        header.position(64);
        header.put("2026-03-01 10:00:00".getBytes(StandardCharsets.US_ASCII));
        header.position(96);
        for (byte b : version.getBytes(StandardCharsets.US_ASCII)) {
            header.put((byte) (b ^ 0x5f));           // the version as the package format keeps it
        }
        header.position(160);
        header.putInt(0).putInt(0).putLong(requestSize);
        File file = new File(folder, name);
        Files.write(file.toPath(), header.array());
        return file;
    }
}

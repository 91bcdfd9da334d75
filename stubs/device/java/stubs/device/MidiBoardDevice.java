package stubs.device;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import tw.com.prolific.driver.pl2303.PL2303Driver;

/**
 * Stand-in for a device: the MIDI board (with its front panel) behind the PL2303 USB-to-serial adapter, written for
 * this project from the app's side of the serial line (player/USBtoSerialDeviceActivity). It reads what the app
 * writes, keeps the commands and front-panel (VFD) frames, and answers as the board does: the firmware version, the
 * lyric (LSF) blocks of an uploaded MIDI file, and the '*' acknowledgements of a firmware update. The board's key,
 * stop and speed frames are sent with Send(). With print on, each command it receives is printed ("[board] ...").
 */
public final class MidiBoardDevice implements Runnable {

    /** What the board answers "#VER  @" with: 5 characters between '#' and '@'. */
    public static final String VERSION = "V2.17";
    /** Original speed and time division the board reports for an uploaded MIDI file. */
    public static final int ORIGINAL_SPEED = 120;
    public static final int TIME_DIVISION = 480;

    private final List<String> mCommands = new ArrayList<>();
    private final List<byte[]> mVfdFrames = new ArrayList<>();
    private final ByteArrayOutputStream mFirmware = new ByteArrayOutputStream();
    private final ByteArrayOutputStream mIn = new ByteArrayOutputStream();
    private volatile boolean mRunning = true;
    private Thread mThread;
    private final boolean mPrint;

    private int mMidiLength = -1;      // bytes of the MIDI upload still to come, -1 when none
    private int mFirmwareSize = -1;    // size of the firmware in an update: 0 until its size comes, -1 when none
    private int mFirmwareAcked;
    private int mLsfBlocks;            // blocks still to send on '*'
    private long mLsfHeaderAt;         // when to send the LSF header, 0 when none
    private int mMidiUploads;

    public MidiBoardDevice(boolean print) {
        mPrint = print;
    }

    public void Start() {
        PL2303Driver.DeviceSide.clear();
        mThread = new Thread(this, "midi-board");
        mThread.setDaemon(true);
        mThread.start();
    }

    public void Stop() {
        mRunning = false;
    }

    /** The board sends a frame (e.g. "#irk50@"). */
    public static void Send(String frame) {
        PL2303Driver.DeviceSide.feed(frame.getBytes(StandardCharsets.ISO_8859_1));
    }

    public static void Send(byte... frame) {
        PL2303Driver.DeviceSide.feed(frame);
    }

    public synchronized List<String> Commands() {
        return new ArrayList<>(mCommands);
    }

    public synchronized boolean HasCommand(String command) {
        return mCommands.contains(command);
    }

    public synchronized byte[] LastVfdFrame() {
        return mVfdFrames.isEmpty() ? null : mVfdFrames.get(mVfdFrames.size() - 1);
    }

    /** The song number digits of the last front-panel frame (display positions 3..8, 15 = blank). */
    public String VfdSongNo() {
        byte[] frame = LastVfdFrame();
        StringBuilder digits = new StringBuilder();
        if (frame != null) {
            for (int i = 3; i <= 8; i++) {
                if (frame[i] >= 0 && frame[i] <= 9) {
                    digits.append((char) ('0' + frame[i]));
                }
            }
        }
        return digits.toString();
    }

    public synchronized byte[] Firmware() {
        return mFirmware.toByteArray();
    }

    public synchronized int MidiUploads() {
        return mMidiUploads;
    }

    @Override
    public void run() {
        while (mRunning) {
            byte[] data = PL2303Driver.DeviceSide.takeWritten();
            synchronized (this) {
                mIn.write(data, 0, data.length);
                Parse();
                if (mLsfHeaderAt != 0 && System.currentTimeMillis() >= mLsfHeaderAt) {
                    // #lsfdt@, block count, original speed and time division (big-endian)
                    mLsfHeaderAt = 0;
                    Send("#lsfdt@");
                    Send((byte) mLsfBlocks, (byte) (ORIGINAL_SPEED >> 8), (byte) ORIGINAL_SPEED,
                            (byte) (TIME_DIVISION >> 8), (byte) TIME_DIVISION);
                }
            }
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Takes whole commands (and their data) from the bytes written so far. */
    private void Parse() {
        byte[] in = mIn.toByteArray();
        int pos = 0;
        while (pos < in.length) {
            if (mMidiLength >= 0) {                 // MIDI upload: 4 length bytes, then the file
                if (mMidiLength == 0) {
                    if (in.length - pos < 4) break;
                    mMidiLength = ((in[pos] & 0xff) << 24) | ((in[pos + 1] & 0xff) << 16) | ((in[pos + 2] & 0xff) << 8) | (in[pos + 3] & 0xff);
                    pos += 4;
                    mMidiLength = Math.max(mMidiLength, 1);
                    continue;
                }
                int n = Math.min(mMidiLength, in.length - pos);
                pos += n;
                mMidiLength -= n;
                if (mMidiLength == 0) {
                    mMidiLength = -1;
                    mMidiUploads++;
                    mLsfBlocks = 1;
                    mLsfHeaderAt = System.currentTimeMillis() + 150;   // after the app has cleared its line
                }
                continue;
            }
            if (mFirmwareSize > 0) {                // firmware bytes, acknowledged per 256-byte frame
                int n = Math.min(mFirmwareSize - mFirmware.size(), in.length - pos);
                mFirmware.write(in, pos, n);
                pos += n;
                while (mFirmwareAcked < mFirmware.size()
                        && mFirmware.size() - mFirmwareAcked >= Math.min(256, mFirmwareSize - mFirmwareAcked)) {
                    mFirmwareAcked += Math.min(256, mFirmwareSize - mFirmwareAcked);
                    Send((byte) '*');
                }
                if (mFirmwareAcked >= mFirmwareSize) {
                    mFirmwareSize = -1;
                }
                continue;
            }
            if (in[pos] == '*') {                   // the app asks for the next lyric block
                pos++;
                if (mLsfBlocks > 0) {
                    mLsfBlocks--;
                    byte[] block = new byte[143];
                    block[0] = 1;
                    Send(block);
                }
                continue;
            }
            if (in[pos] != '#') {
                pos++;
                continue;
            }
            if (in.length - pos < 7) break;
            String command = new String(in, pos, 7, StandardCharsets.ISO_8859_1);
            if (command.equals("#VFD1 @")) {
                if (in.length - pos < 7 + 14) break;
                byte[] frame = new byte[14];
                System.arraycopy(in, pos + 7, frame, 0, 14);
                mVfdFrames.add(frame);
                pos += 7 + 14;
                continue;
            }
            pos += 7;
            mCommands.add(command);
            if (mPrint) {
                System.out.println("[board] " + command);
            }
            if (command.equals("#DLMID@")) {
                mMidiLength = 0;
            } else if (command.equals("#VER  @")) {
                Send("#" + VERSION + "@");
            } else if (command.equals("#BOOTL@")) {
                mFirmware.reset();
                mFirmwareAcked = 0;
                mFirmwareSize = 0;
                Send((byte) '*');
            } else if (mFirmwareSize == 0 && command.startsWith("#0")) {
                mFirmwareSize = Integer.parseInt(command.substring(2, 6), 16);
                Send((byte) '*');
            }
        }
        mIn.reset();
        mIn.write(in, pos, in.length - pos);
    }
}

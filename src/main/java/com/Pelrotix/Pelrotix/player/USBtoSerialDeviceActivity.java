/*
 * Controls a MIDI playback module over a USB-to-serial adapter driven by PL2303Driver, and feeds a
 * 14-byte segment display attached to the module. OpenUart finds the adapter and starts two
 * threads. A polling thread rebuilds "#...@" frames from the module and turns 7-byte ones into
 * completion, speed and key callbacks. A display thread sets the line parameters once the adapter
 * is connected, then resends mVFD whenever a caller marks it changed. Public methods send 7-byte
 * ASCII commands, upload MIDI and firmware files, and read status, play time, version and EEPROM
 * records; command methods wait for mIsSendCommand to clear, hold it while they talk to the
 * module, and set mDisableStatusPolling while they read a reply themselves.
 */
package com.Pelrotix.Pelrotix.player;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.usb.UsbManager;
import android.preference.PreferenceManager;
import android.util.Log;

import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.utils.ThreadUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import tw.com.prolific.driver.pl2303.PL2303Driver;

/**
 * Built directly with a Context through its constructor, and every platform service, preference
 * and resource lookup in it goes through that Context.
 */
public class USBtoSerialDeviceActivity extends Activity {
    private String DBG_TAG  = "PELROTIX";

    /**
     * Called on the polling thread when a 7-byte frame starting "#stp" arrives, not on the thread
     * that registered it, so an implementation must pass any UI work on itself.
     */
    public interface MidiPlayerOnCompletionListener {
        public void OnCompletion();
    }

    /**
     * Receives the value the polling thread builds from the fifth and sixth bytes of a "#spd"
     * frame, high byte first; bytes 0x00 and 0x78 give 120.
     */
    public interface MidiPlayerOnChangeSpeedListener {
        public void OnChangeSpeed(int Speed);
    }

    /**
     * Receives key presses decoded on the polling thread from 7-byte "#irk" frames, where the two
     * ASCII digits after "irk" form a code from 01 to 50 that picks one method, for example "05"
     * calls UartKeyNumber1 and "14" calls UartKeyNumber0. Code 04 maps to nothing, and no code in
     * the parser reaches UartKeyKaraokeSetupMenu.
     */
    public interface UartKeyfunction {
        public void UartKeyNumber0();
        public void UartKeyNumber1();
        public void UartKeyNumber2();
        public void UartKeyNumber3();
        public void UartKeyNumber4();
        public void UartKeyNumber5();
        public void UartKeyNumber6();
        public void UartKeyNumber7();
        public void UartKeyNumber8();
        public void UartKeyNumber9();
        public void UartKeyInput();
        public void UartKeyBackspace();
        public void UartKeyInsert();
        public void UartKeyLiTV();
        public void UartKeyPlay();
        public void UartKeyStop();
        public void UartKeyPause();
        public void UartKeyRePlay();
        public void UartKeyNextPage();
        public void UartKeyPrevPage();
        public void UartKeyUp();
        public void UartKeyDown();
        public void UartKeyLeft();
        public void UartKeyRight();
        public void UartKeyMyFavorityMenu();
        public void UartKeyPlayListMenu();
        public void UartKeyNewSongMenu();
        public void UartKeyPhoneticSymbolsMenu();
        public void UartKeyChineseSongRankMenu();
        public void UartKeyTaiwanSongRankMenu();
        public void UartKeyKaraokeMainMenu();
        public void UartKeyKaraokeSetupMenu();
        public void UartKeyAudioVolumeUp();
        public void UartKeyAudioVolumeDown();
        public void UartKeyAudioEffectMicUp();
        public void UartKeyAudioEffectMicDown();
        public void UartKeyAudioEffectMaleKey();
        public void UartKeyAudioEffectFemaleKey();
        public void UartKeyAudioEffectKeyUp();
        public void UartKeyAudioEffectKeyDown();
        public void UartKeyAudioEffectSpeedUp();
        public void UartKeyAudioEffectSpeedDown();
        public void UartKeyAudioEffectVolumeMute();
        public void UartKeyAudioEffectGuideSing();
        public void UartKeyAudioStandardMode();
        public void UartKeyAudioSurroundMode();
        public void UartKeyNext10Page();
        public void UartKeyPrev10Page();
        public void UartKeySelect();
        public void UartKeyReturn();
    }

    private static final String ACTION_USB_PERMISSION = "com.Pelrotix.Pelrotix.USB_PERMISSION";



    /**
     * Default display type, and the fallback SetBaudRate uses when the "display_list" preference
     * is absent.
     */
    private static final int DISP_CHAR                              = 0x00;

    /**
     * Codes held in mReadLinefeedCode and mWriteLinefeedCode; SetBaudRate falls back to
     * LINEFEED_CODE_CRLF when the preference is absent, although the fields start at
     * LINEFEED_CODE_LF.
     */
    private static final int LINEFEED_CODE_CR                       = 0x00;
    private static final int LINEFEED_CODE_CRLF                     = 0x01;
    private static final int LINEFEED_CODE_LF                       = 0x02;

    /**
     * EEPROM records are 8 bytes each: the machine number fills addresses 0 to 7, the serial
     * number 8 to 15, and the block at 16 holds keyboard type, two validity flags, a status byte
     * and a 4-byte play count. That puts the status byte at 16 + 3 = 19 and the play count at 16 +
     * 4 = 20, matching the two addresses below.
     */
    private static final int EEPROM_MACHINE_NO_ADDRESS              = 0;
    private static final int EEPROM_SERIAL_NO_ADDRESS               = 8;
    private static final int EEPROM_KBTYPE_ADDRESS                  = 16;

    /**
     * Read on its own by GetUserRegisterStatus; WritePIDataToEEPROM fills this byte with piData.RS
     * as part of the block at 16.
     */
    private static final int EEPROM_USER_REGISTER_STATUS_ADDRESS    = 19;
    private static final int EEPROM_PLAY_COUNT_ADDRESS              = 20;

    /**
     * Size in shorts of the reply buffer and of the polling thread's ring buffer, whose write
     * index wraps from 4095 back to 0.
     */
    private static final int RX_BUFFER_SIZE                         = 4096;
    /**
     * Size of mSendBuffer; SendMidiData refuses any file whose length is not below it.
     */
    private static final int MIDI_FILE_SIZE                         = 1048580;
    /**
     * One count byte plus at most 255 blocks of 143 bytes: 1 + 255 * 143 = 36466, and 255 is the
     * largest count the single header byte in ReceiveLSFdata can give.
     */
    private static final int LSF_DATA_SIZE                          = 36466;

    /**
     * Display frame length: mVFD[0..2] take the playlist digits, mVFD[3..8] the six song digits,
     * and mVFD[9..13] the indicator values the VFD methods set together.
     */
    private static final int VFD_BUFFER_SIZE                        = 14;
    /**
     * Overwritten from shared preferences when SetBaudRate runs with the adapter connected.
     */
    private int mDisplayType                                        = DISP_CHAR;
    private int mReadLinefeedCode                                   = LINEFEED_CODE_LF;
    private int mWriteLinefeedCode                                  = LINEFEED_CODE_LF;

    /**
     * Line settings passed to mSerial.setup by SetBaudRate after being reloaded from preferences;
     * SetBaudRate then changes mBaudrate twice more, ending at B921600 when both InitByBaudRate
     * calls succeed.
     */
    private PL2303Driver.BaudRate mBaudrate                         = PL2303Driver.BaudRate.B9600;
    private PL2303Driver.DataBits mDataBits                         = PL2303Driver.DataBits.D8;
    private PL2303Driver.Parity mParity                             = PL2303Driver.Parity.NONE;
    private PL2303Driver.StopBits mStopBits                         = PL2303Driver.StopBits.S1;
    private PL2303Driver.FlowControl mFlowControl                   = PL2303Driver.FlowControl.OFF;

    /**
     * Set by SetUartKeyfunction and read by the polling thread; "#irk" frames are ignored while it
     * is null.
     */
    private UartKeyfunction mUartKeyfunction                        = null;

    /**
     * Created by OpenUart and set to null by Release. IsActive checks it for null, but several
     * methods such as IsUsbSerialDeviceConnect, EchoTest and UpdateMidiFirmware dereference it
     * directly, so they need OpenUart to have run.
     */
    private PL2303Driver mSerial;
    private Context mContext;
    /**
     * Holds the length-prefixed MIDI upload, and also serves as scratch space for the 7-byte
     * commands built in SetSpeed and SetBeepVioce.
     */
    private byte[] mSendBuffer;
    /**
     * Reply buffer shared by Receive, EchoTest, ReadDataFromEEPROM, ReceiveLSFdata and
     * UpdateMidiFirmware; each received byte sits in one short and is masked with 0xff wherever it
     * becomes a byte or an integer.
     */
    private short[] mReceiveBuffer;
    /**
     * LSF result of the last load: index 0 is the block count, written only after every block
     * arrived, and 143-byte blocks follow from index 1.
     */
    private byte[] mbyteLSF;
    /**
     * Display frame written by caller threads through the VFD methods and sent by the display
     * thread whenever mbfUpdateVFD is set.
     */
    private byte[] mVFD;
    /**
     * Six digit values of the song now playing, saved by VFDdisplayCurrentPlaySongNo and VFDclear
     * so that VFDdisplayClearSongNo can put them back after a typed number was shown.
     */
    private byte[] mCurrentPlaySongNo;

    /**
     * Set by OpenUart once enumerate finds the adapter; nothing in this class sets it back to
     * false.
     */
    private boolean mIsExistUsbUartDevice;
    /**
     * Latched by SetBaudRate after both baud rate steps succeed; IsActive refuses every gated
     * command until it is set.
     */
    private boolean mIsSetBaudRate;
    /**
     * Busy flag shared by the command methods and the display thread: a holder sets it before
     * writing and clears it on each return path. Callers wait on it through
     * WaitingForSendUartCommandFlag, while the display thread skips a cycle instead.
     */
    private volatile boolean mIsSendCommand;
    /**
     * Checked by both loops of the display thread; set to true only by Release.
     */
    private volatile boolean mbfExitVFDthread;
    /**
     * Set by each VFD method that changes mVFD, cleared by the display thread when it starts a
     * send, and set again if that send fails.
     */
    private volatile boolean mbfUpdateVFD;

    private MidiPlayerOnCompletionListener OnCompletionListener     = null;
    private MidiPlayerOnChangeSpeedListener OnChangeSpeedListener   = null;

    private boolean mbfIsAutoClearSongNo;

    /**
     * Keeps the polling loop running; Release clears it.
     */
    private volatile boolean mStatusPolling                         = true;
    /**
     * Set while a method reads a reply itself, so the polling thread skips its read and the reply
     * bytes reach that method rather than the poller's ring buffer.
     */
    private volatile boolean mDisableStatusPolling                  = false;

    /**
     * Time division from bytes 10 and 11 of the "#lsfdt@" header, high byte first; reset to 0 at
     * the start of each LoadMidiFile.
     */
    private int mTimeDivision;
    /**
     * Last mic gain that SetMic wrote in full.
     */
    private int mMic;

    private Runnable mPollingRunnable                               = null;
    private Thread mPollingThread                                   = null;
    private Thread mVFDthread                                       = null;
    private Runnable mVFDrunnable                                   = null;

    /**
     * Cleared when Play succeeds and set when Stop succeeds; Resume leaves it as it is.
     */
    private volatile boolean mIsUserStop;
    private int mStatus                                             = 0;

    /**
     * Original speed from bytes 8 and 9 of the "#lsfdt@" header, high byte first; 0 until a load
     * gets that far.
     */
    private int mOriginalSpeed                                      = 0;

    /**
     * Mute state toggled by SetMute; while muted, mVolume keeps the level from before muting
     * instead of the 0 that was sent.
     */
    private boolean mIsMute                                         = false;
    private int mVolume                                             = 100;


    /**
     * Allocates every buffer up front, about 1 MB of it for uploads, but touches no hardware;
     * OpenUart must follow before any command can work.
     */
    public USBtoSerialDeviceActivity(Context context) {
        mContext                    = context;
        mSendBuffer                 = new byte[MIDI_FILE_SIZE];
        mReceiveBuffer              = new short[RX_BUFFER_SIZE];
        mbyteLSF                    = new byte[LSF_DATA_SIZE];
        // A zero count makes GetLSF return null until a load completes.
        mbyteLSF[0]                 = 0;
        mVFD                        = new byte[VFD_BUFFER_SIZE];
        mCurrentPlaySongNo          = new byte[6];
        mIsExistUsbUartDevice       = false;
        mIsSetBaudRate              = false;
        mIsSendCommand              = false;
        mbfExitVFDthread            = false;
        mbfUpdateVFD                = false;
        OnCompletionListener        = null;
        OnChangeSpeedListener       = null;
        mStatusPolling              = true;
        mDisableStatusPolling       = false;
        mPollingRunnable            = null;
        mPollingThread              = null;
        mVFDthread                  = null;
        mVFDrunnable                = null;
        mStatus                     = 0;
        mOriginalSpeed              = 0;
        mIsMute                     = false;
        mVolume                     = 100;
    }

    /**
     * The listener is called on the polling thread.
     */
    public void setOnCompletionListener(MidiPlayerOnCompletionListener listener) {
        OnCompletionListener = listener;
    }

    public void setOnChangeSpeedListener(MidiPlayerOnChangeSpeedListener listener) {
        OnChangeSpeedListener = listener;
    }

    public void SetUartKeyfunction(UartKeyfunction func) {
        mUartKeyfunction = func;
    }


    /**
     * Requires OpenUart to have created mSerial, which is dereferenced at the end. Both loop flags
     * are cleared first so the threads leave their loops after their current sleep. Mic gain, key
     * and playback are reset, each followed by 50 ms, and the threads are joined (up to 1 s each)
     * before the buffers are dropped. No method that uses those buffers may be called afterwards.
     */
    public void Release() {
        // The SetMic, SetKey and Stop calls below still reach the module after these flags change,
        // because they are gated by IsActive and the busy flag, not by the loop flags.
        mbfExitVFDthread = true;
        mStatusPolling = false;
        // Set MIC gain 0
        SetMic(0);
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Set Key 0 for Key change to Original
        SetKey(0);
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        Stop();
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Joining comes after the last command so the display thread has stopped sending mVFD
        // before the buffers are nulled below.
        ThreadUtils.Join(mVFDthread, 1000);
        ThreadUtils.Join(mPollingThread, 1000);

        mSendBuffer = null;
        mReceiveBuffer = null;
        mbyteLSF = null;
        mVFD = null;
        mCurrentPlaySongNo = null;
        OnCompletionListener = null;
        OnChangeSpeedListener = null;
        mPollingRunnable = null;
        mPollingThread = null;
        mVFDthread = null;
        mVFDrunnable = null;
        // Exit writes "#EXIT @" while mSerial is still open, so it has to come before end() and
        // the null assignment.
        Exit();
        mSerial.end();
        mSerial = null;
    }

    /**
     * Open UART Device
     * @return false : Not found Uart Device
     *         true : Okay
     */
    public boolean OpenUart() throws IOException
    {
        // A new driver is built on each call; when enumerate finds no adapter the method returns
        // false before either thread starts, leaving mIsExistUsbUartDevice unchanged.
        mSerial = new PL2303Driver((UsbManager) mContext.getSystemService(Context.USB_SERVICE), mContext, ACTION_USB_PERMISSION);
        if(!mSerial.enumerate()) {
            PRINTF_DBG("Not found PL2303.");
            return false;
        }
        mIsExistUsbUartDevice = true;

        // The polling thread reads whatever the adapter has every 50 ms and appends it to a
        // 4096-slot ring buffer. It then drains bytes oldest first into song[], where a '#' opens
        // a frame and later bytes fill song[1..15] until '@'.
        mPollingRunnable = new Runnable() {
            @Override
            public void run() {
                // tmpBuffer takes one read, buffer is the ring and song is the frame being built;
                // wptr, BufCount, i and len keep their values between loop passes, so a frame
                // split across two reads is joined.
                short[] tmpBuffer = new short[RX_BUFFER_SIZE];
                final short[] song = new short[16];
                short[] buffer = new short[RX_BUFFER_SIZE];
                for(int ij=0; ij < RX_BUFFER_SIZE; ij++) tmpBuffer[ij] = 0;
                for(int ij=0; ij < RX_BUFFER_SIZE; ij++) buffer[ij] = 0;
                song[0] = 0;
                int wptr = 0;
                int BufCount = 0;
                int i, len, x, y;
                short ch;
                i = len = 0;
                while (mStatusPolling) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // While a command method reads its own reply, no read happens here, so those
                    // bytes stay in the driver for that method.
                    if(mDisableStatusPolling) continue;

                    final int readSize = mSerial.read(tmpBuffer);
                    if(readSize > 0) {
                        // wptr wraps from 4095 to 0, and BufCount counts bytes not yet drained.
                        for (x = 0; x < readSize; x++) {
                            buffer[wptr] = tmpBuffer[x];
                            if (++wptr >= RX_BUFFER_SIZE) wptr = 0;
                            BufCount++;
                        }
                    }

                    if (BufCount > 0) {
                        // Steps y back BufCount slots from wptr to the oldest undrained byte. With
                        // wptr 5 and BufCount 7, y goes 4, 3, 2, 1, 0, 4095, 4094, which is where
                        // the first of those 7 bytes was stored.
                        y = wptr;
                        for (x = 0; x < BufCount; x++) {
                            if (--y < 0) y = RX_BUFFER_SIZE - 1;
                        }
                        // Consumes bytes and zeroes each slot; bytes outside a frame are dropped.
                        // When '@' ends a frame the loop breaks with BufCount still counting the
                        // rest, and the next pass rewinds from wptr to the byte after '@'.
                        while (BufCount > 0) {
                            ch = buffer[y];
                            buffer[y] = 0;
                            BufCount--;
                            // A '#' always restarts the frame, even in the middle of one; song[0]
                            // then marks an open frame and len counts from 1.
                            if (ch == '#') {
                                // start send command
                                song[0] = '#';
                                i = 0;
                                len = 1;
                            } else if (song[0] == '#') {
                                // continue send command
                                i++;
                                len++;
                                // song has 16 slots, so at most 15 bytes can follow '#'; the 16th
                                // discards the frame, and nothing is kept until the next '#'.
                                if(i < 16) {
                                    song[i] = ch;
                                } else {
                                    // Invalid Data
                                    Log.e(DBG_TAG, "Receive Uart Data Error! Invalid Data Length.");
                                    song[0] = 0;
                                    i = 0;
                                    len = 0;
                                }
                                // The '@' is stored in song[i] like any other byte, so a 7-byte
                                // frame has it in song[6].
                                if (ch == '@') { // finish command
                                    break;
                                }
                            }
                            y++;
                            if (y >= RX_BUFFER_SIZE) y = 0;
                        }
                    }

                    // Decoding starts when len reaches 7, which for the expected frames is '#',
                    // three type letters, two data bytes and '@'; song[1..3] name the frame type.
                    if(len == 7) { // GET COMMAND (7 Bytes)
                        try {
                            // The three type checks are separate ifs, but "stp", "spd" and "irk"
                            // differ, so one frame matches at most one of them.
                            if ((song[1] == 's') && (song[2] == 't') && (song[3] == 'p')
                                    && (OnCompletionListener != null)) { //  Replay End

                                OnCompletionListener.OnCompletion();
                            }
                            if ((song[1] == 's') && (song[2] == 'p') && (song[3] == 'd')
                                    && (OnChangeSpeedListener != null)) { //  Current Playback Speed change

                                // The two data bytes form a big-endian 16-bit value; 0x00 and 0x64
                                // give 100.
                                int speed = (((song[4] & 0xff) << 8 | (song[5] & 0xff)));
                                OnChangeSpeedListener.OnChangeSpeed(speed);
                            }
                            if ((song[1] == 'i') && (song[2] == 'r') && (song[3] == 'k') && (mUartKeyfunction != null)) {
                                // The first digit picks a group of ten codes and the second digit
                                // an entry within it; "2" then "6" is code 26, which calls
                                // UartKeyAudioVolumeUp.
                                switch(song[4]) {
                                    case '0':
                                        switch(song[5]) {
                                            case '1':
                                                Log.d(DBG_TAG, "K_REPLY");
                                                mUartKeyfunction.UartKeyRePlay();
                                                break;
                                            case '2':
                                                mUartKeyfunction.UartKeyStop();
                                                break;
                                            case '3':
                                                mUartKeyfunction.UartKeyPause();
                                                break;
                                            case '5':
                                                mUartKeyfunction.UartKeyNumber1();
                                                break;
                                            case '6':
                                                mUartKeyfunction.UartKeyNumber2();
                                                break;
                                            case '7':
                                                mUartKeyfunction.UartKeyNumber3();
                                                break;
                                            case '8':
                                                mUartKeyfunction.UartKeyNumber4();
                                                break;
                                            case '9':
                                                mUartKeyfunction.UartKeyNumber5();
                                                break;
                                            default:
                                                break;
                                        }
                                        break;
                                    case '1':
                                        switch(song[5]) {
                                            case '0':
                                                mUartKeyfunction.UartKeyNumber6();
                                                break;
                                            case '1':
                                                mUartKeyfunction.UartKeyNumber7();
                                                break;
                                            case '2':
                                                mUartKeyfunction.UartKeyNumber8();
                                                break;
                                            case '3':
                                                mUartKeyfunction.UartKeyNumber9();
                                                break;
                                            case '4':
                                                mUartKeyfunction.UartKeyNumber0();
                                                break;
                                            case '5':
                                                mUartKeyfunction.UartKeyBackspace();
                                                break;
                                            case '6':
                                                mUartKeyfunction.UartKeyInput();
                                                break;
                                            case '7':
                                                mUartKeyfunction.UartKeyInsert();
                                                break;
                                            case '8':
                                                mUartKeyfunction.UartKeyLiTV();
                                                break;
                                            case '9':
                                                mUartKeyfunction.UartKeyPlay();
                                                break;
                                            default:
                                                break;
                                        }
                                        break;
                                    case '2':
                                        switch(song[5]) {
                                            case '0':
                                                mUartKeyfunction.UartKeyMyFavorityMenu();
                                                break;
                                            case '1':
                                                mUartKeyfunction.UartKeyNext10Page();
                                                break;
                                            case '2':
                                                mUartKeyfunction.UartKeyKaraokeMainMenu();
                                                break;
                                            case '3':
                                                mUartKeyfunction.UartKeyPrev10Page();
                                                break;
                                            case '4':
                                                mUartKeyfunction.UartKeyAudioEffectMicUp();
                                                break;
                                            case '5':
                                                mUartKeyfunction.UartKeyAudioEffectMicDown();
                                                break;
                                            case '6':
                                                mUartKeyfunction.UartKeyAudioVolumeUp();
                                                break;
                                            case '7':
                                                mUartKeyfunction.UartKeyAudioVolumeDown();
                                                break;
                                            case '8':
                                                mUartKeyfunction.UartKeyAudioEffectKeyDown();
                                                break;
                                            case '9':
                                                mUartKeyfunction.UartKeyAudioEffectKeyUp();
                                                break;
                                            default:
                                                break;
                                        }
                                        break;
                                    case '3':
                                        switch(song[5]) {
                                            case '0':
                                                mUartKeyfunction.UartKeyReturn();
                                                break;
                                            case '1':
                                                mUartKeyfunction.UartKeyPlayListMenu();
                                                break;
                                            case '2':
                                                mUartKeyfunction.UartKeyPrevPage();
                                                break;
                                            case '3':
                                                mUartKeyfunction.UartKeyNextPage();
                                                break;
                                            case '4':
                                                mUartKeyfunction.UartKeySelect();
                                                break;
                                            case '5':
                                                mUartKeyfunction.UartKeyUp();
                                                break;
                                            case '6':
                                                mUartKeyfunction.UartKeyDown();
                                                break;
                                            case '7':
                                                mUartKeyfunction.UartKeyLeft();
                                                break;
                                            case '8':
                                                mUartKeyfunction.UartKeyRight();
                                                break;
                                            case '9':
                                                mUartKeyfunction.UartKeyAudioEffectMaleKey();
                                                break;
                                            default:
                                                break;
                                        }
                                        break;
                                    case '4':
                                        switch(song[5]) {
                                            case '0':
                                                mUartKeyfunction.UartKeyAudioEffectFemaleKey();
                                                break;
                                            case '1':
                                                mUartKeyfunction.UartKeyAudioEffectSpeedUp();
                                                break;
                                            case '2':
                                                mUartKeyfunction.UartKeyAudioEffectSpeedDown();
                                                break;
                                            case '3':
                                                mUartKeyfunction.UartKeyAudioEffectVolumeMute();
                                                break;
                                            case '4':
                                                mUartKeyfunction.UartKeyAudioEffectGuideSing();
                                                break;
                                            case '5':
                                                mUartKeyfunction.UartKeyAudioStandardMode();
                                                break;
                                            case '6':
                                                mUartKeyfunction.UartKeyAudioSurroundMode();
                                                break;
                                            case '7':
                                                mUartKeyfunction.UartKeyPhoneticSymbolsMenu();
                                                break;
                                            case '8':
                                                mUartKeyfunction.UartKeyChineseSongRankMenu();
                                                break;
                                            case '9':
                                                mUartKeyfunction.UartKeyTaiwanSongRankMenu();
                                                break;
                                            default:
                                                break;
                                        }
                                        break;
                                    case '5':
                                        switch(song[5]) {
                                            case '0':
                                                mUartKeyfunction.UartKeyNewSongMenu();
                                                break;
                                            default:
                                                break;
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        } catch (ArrayIndexOutOfBoundsException e) {
                            e.printStackTrace();
                            Log.e(DBG_TAG, "Midi Polling Runnable Array Index Out Of Bounds Exception!");
                        }
                        // Clearing song[0], i and len after every 7-byte frame means the next byte
                        // only counts if it is a new '#'.
                        song[0] = 0;
                        i = 0;
                        len = 0; // end of message
                    }
                }
            }
        };

        // The display thread waits for the adapter, sets the line parameters if nobody has yet,
        // puts a starting frame into mVFD and then resends mVFD whenever it changes.
        mVFDrunnable = new Runnable() {
            @Override
            public void run() {
                // Without an enumerated adapter the thread ends at once.
                if(mIsExistUsbUartDevice == false) return;

                int timeout = 0;
                // Waits up to 18000 checks of 100 ms, about 30 minutes, for the adapter to connect
                // before giving up, or until Release.
                while (!mbfExitVFDthread && !mSerial.isConnected()) { // wait for connect USB-UART
                    try {
                        Thread.sleep(100);  // 0.1 Second
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    timeout++;
                    if(timeout > 3600 * 5) {
                        Log.e(DBG_TAG, "USB Uart Not Connect!! Time Out!");
                        return;
                    }
                }

                // When SetBaudRate returns false the thread returns and no display frame is ever
                // sent; an IOException from it is only logged and the thread carries on.
                if(mIsSetBaudRate == false) {
                    try {
                        if(SetBaudRate() == false) {
                            return;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Setting mbfUpdateVFD here makes the first loop pass send this starting frame: 0
                // in mVFD[0], mVFD[1] and mVFD[9..13], 0x0f in mVFD[2..8], and six 0x0f values
                // saved as the current song.
                mbfUpdateVFD = true;
                mVFD[0] = 0;
                mVFD[1] = 0;
                mVFD[2] = 0x0f;
                mVFD[3] = 0x0f;
                mVFD[4] = 0x0f;
                mVFD[5] = 0x0f;
                mVFD[6] = 0x0f;
                mVFD[7] = 0x0f;
                mVFD[8] = 0x0f;
                mVFD[9] = 0;
                mVFD[10] = 0;
                mVFD[11] = 0;
                mVFD[12] = 0;
                mVFD[13] = 0;
                mCurrentPlaySongNo[0] = 0x0f;
                mCurrentPlaySongNo[1] = 0x0f;
                mCurrentPlaySongNo[2] = 0x0f;
                mCurrentPlaySongNo[3] = 0x0f;
                mCurrentPlaySongNo[4] = 0x0f;
                mCurrentPlaySongNo[5] = 0x0f;
                mbfIsAutoClearSongNo = false;
                // Every 100 ms until Release sets mbfExitVFDthread: when the display changed, sends
                // "#VFD1 @" and the 14 display bytes. While another command holds mIsSendCommand the
                // cycle is skipped, not queued; a failed send is tried again.
                while (!mbfExitVFDthread) {
                    if (mbfUpdateVFD && !mIsSendCommand) {
                        mIsSendCommand = true;
                        // Clearing mbfUpdateVFD before the write means a caller's change made
                        // during the send sets it again and goes out on the next pass.
                        mbfUpdateVFD = false;
                        // A failed header write skips the data write through the short-circuit ||,
                        // and either failure sets mbfUpdateVFD again so the whole frame is resent
                        // on a later pass.
                        if (!SendUartCommand("#VFD1 @") || mSerial.write(mVFD, VFD_BUFFER_SIZE) != VFD_BUFFER_SIZE) mbfUpdateVFD = true;
                        mIsSendCommand = false;
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        // The display thread starts first and is the one that normally calls SetBaudRate, so gated
        // commands return false through IsActive until it has connected and set the rate; the
        // polling thread reads from the adapter whether or not that has happened.
        mVFDthread = new Thread(mVFDrunnable);
        mVFDthread.start();

        mPollingThread = new Thread(mPollingRunnable);
        mPollingThread.start();

        return true;
    }


    /**
     * Check UsbUart Device Exist
     * @return true :  exist
     *         false: not exist
     */
    public boolean IsUsbSerialDeviceExist() {
        // Reports only that OpenUart found the adapter, not that it is still connected; IsActive
        // covers connection and line setup.
        return mIsExistUsbUartDevice;
    }


    /**
     * Check Usb-UART connect of not ?
     * @return
     */
    public boolean IsUsbSerialDeviceConnect() {
        // Throws NullPointerException before OpenUart or after Release, since mSerial is null
        // then.
        return mSerial.isConnected();
    }

    /**
     * Configures the line once. It loads the settings from default shared preferences, applies
     * them with setup, then calls InitByBaudRate first with B115200 and then with B921600,
     * latching mIsSetBaudRate only when both succeed. After that, later calls return true at once;
     * while the adapter is disconnected it returns false with the latch still clear, so a caller
     * can try again.
     */
    public boolean SetBaudRate() throws IOException {
        if(mIsExistUsbUartDevice == false) return false;
        if (mIsSetBaudRate) return true;

        if (mSerial.isConnected()) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
            // The preference strings are parsed with Integer.valueOf and the enum valueOf methods,
            // so a stored value that is not a number or not a constant name throws out of this
            // method.
            mDisplayType = Integer.valueOf(sharedPreferences.getString("display_list", Integer.toString(DISP_CHAR)));
            mReadLinefeedCode = Integer.valueOf(sharedPreferences.getString("readlinefeedcode_list", Integer.toString(LINEFEED_CODE_CRLF)));
            mWriteLinefeedCode = Integer.valueOf(sharedPreferences.getString("writelinefeedcode_list", Integer.toString(LINEFEED_CODE_CRLF)));

            mDataBits = PL2303Driver.DataBits.valueOf(sharedPreferences.getString("databits_list", PL2303Driver.DataBits.D8.toString()));
            mParity = PL2303Driver.Parity.valueOf(sharedPreferences.getString("parity_list", PL2303Driver.Parity.NONE.toString()));
            mStopBits = PL2303Driver.StopBits.valueOf(sharedPreferences.getString("stopbits_list", PL2303Driver.StopBits.S1.toString()));
            mFlowControl = PL2303Driver.FlowControl.valueOf(sharedPreferences.getString("flowcontrol_list", PL2303Driver.FlowControl.OFF.toString()));
            mBaudrate = PL2303Driver.BaudRate.valueOf(sharedPreferences.getString("baudrate_list", PL2303Driver.BaudRate.B921600.toString()));

            // A failure in setup is only logged; the InitByBaudRate calls below decide the result.
            try {
                mSerial.setup(mBaudrate, mDataBits, mStopBits, mParity, mFlowControl);
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(DBG_TAG, "SetBaudRate() , Set Default BaudRate IOException!");
            }

            // The B115200 step must succeed before B921600 is tried, and mBaudrate ends up holding
            // the last rate attempted, not the one loaded from preferences.
            mBaudrate = PL2303Driver.BaudRate.B115200;
            if (!mSerial.InitByBaudRate(mBaudrate)) {
                Log.e(DBG_TAG, "cannot open, maybe no permission. Set Baud Rate 115200");
                return false;
            }

            mBaudrate = PL2303Driver.BaudRate.B921600;
            if (!mSerial.InitByBaudRate(mBaudrate)) {
                Log.e(DBG_TAG, "cannot open, maybe no permission. Set Baud Rate 921600");
                return false;
            }
            mIsSetBaudRate = true;

        } else {
            Log.e(DBG_TAG, "Usb Serial Device Not Connected!");
            return false;
        }
        return true;
    }


    /**
     * Guard used by almost every command: false until OpenUart has built the driver and found the
     * adapter, the adapter reports connected and SetBaudRate has latched. It is evaluated on each
     * call, so commands fail at once when the adapter disconnects.
     */
    public boolean IsActive() {
        if(mSerial == null) return false;
        if(mIsExistUsbUartDevice == false) return false;
        if (!mSerial.isConnected()) return false;

        if (mIsSetBaudRate == false) return false;
        return true;
    }


    /**
     * Returns true as soon as mIsSendCommand is clear and does not set it; the caller does that
     * next. It polls every 100 ms and gives up after 50 polls, about 5 s, returning false without
     * touching the flag.
     */
    private boolean WaitingForSendUartCommandFlag() {
        int timeout = 0;
        while(mIsSendCommand) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            timeout++;
            if(timeout >= 50) {
                Log.e(DBG_TAG, "Waiting For Send Uart Command Flag TimeOut!!");
                return false;
            }
        }
        return true;
    }


    /**
     * Sends the string's bytes in the platform default charset; the command strings here are
     * ASCII, so the byte count equals length(). Success means the driver reported every byte
     * written.
     */
    private boolean SendUartCommand(String command) {
        final int len = command.length();
        final byte[] data = command.getBytes();
        final int ret = mSerial.write(data , len);
        if(ret != len) {
            Log.e(DBG_TAG, "Uart Command : " + command + " Fault!");
            return false;
        }
        return true;
    }


    /**
     * Collects exactly length bytes into mReceiveBuffer from index 0. It zeroes the whole buffer,
     * then reads about every 1 ms and counts loop passes against timeout, so 65535 allows at least
     * 65.5 s. It fails when the passes run out or when reads overshoot: 4 bytes then 5 bytes when
     * 7 were wanted gives 9 and false.
     */
    private boolean Receive(int length, long timeout) {
        short[] tmpBuffer = new short[RX_BUFFER_SIZE];
        for(int i=0; i < mReceiveBuffer.length; i++) mReceiveBuffer[i] = 0;

        long time = 0;
        int Rsize = 0;
        int wptr = 0;
        while(Rsize < length) {
            try {
                Thread.sleep(1);    // 1ms
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            final int readSize = mSerial.read(tmpBuffer);
            for(int i=0; i<readSize; i++) {
                mReceiveBuffer[wptr] = tmpBuffer[i];
                wptr++;
            }
            Rsize += readSize;
            if(++time >= timeout) {
                Log.e(DBG_TAG, "Receive Time Out!!");
                return false;
            }
        }
        if(Rsize != length) {
            Log.e(DBG_TAG, "Receive Error!! Receive Data Length = " + Rsize);
            return false;
        }
        return true;
    }


    /**
     * Midi Uart control Test (Echo)
     * @return
     */
    public String EchoTest() {
        // Sends "#ECHO @", waits 500 ms and reports whatever a single read returns, with no
        // framing check; the result is text for display, not a status code.
        if(!mSerial.isConnected()) {
            Log.e(DBG_TAG, "Usb Serial Device Not Connected!");
            return "Usb Serial Device Not Connected!";
        }

        if(SendUartCommand("#ECHO @") == false) {
            return "Echo Test Write Command Fault";
        }

        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.e(DBG_TAG, "ECHO Test Fault! Thread sleep exception!");
            return "ECHO Test Fault! Thread sleep exception!";
        }

        for(int i=0; i < mReceiveBuffer.length; i++) mReceiveBuffer[i] = 0;

        final int len = mSerial.read(mReceiveBuffer);
        String target;
        if(len < 0) {
            Log.e(DBG_TAG, "Echo Test Read Command Fault");
            return "Echo Test Read Command Fault";
        } else if (len > 0) {
            final StringBuffer sbHex = new StringBuffer();
            for(int i=0; i<len; i++) {
                // Turns each received short into a char by way of its hex text: 0x41 becomes "41",
                // parses back to 65 and appends 'A'.
                sbHex.append((char)Integer.parseInt(Integer.toHexString(mReceiveBuffer[i]),16));
            }
            String text = sbHex.toString();
            target = "Echo Test,len=" + len + " , Str = " +  text;
            Log.v(DBG_TAG, target);
        } else {
            target = "Echo Test Fault,empty string";
            Log.v(DBG_TAG, target);
        }
        return target;
    }

    /**
     * Reads the whole file, sends "#DLMID@" and then one write of a 4-byte big-endian length
     * followed by the file bytes. A 70000-byte file gets the prefix 0x00, 0x01, 0x11, 0x70, and
     * totalLength is 70004. The caller holds the busy flag.
     */
    private boolean SendMidiData(String filename) {
        File file = new File(filename);
        if(file.exists() == false) {
            Log.e(DBG_TAG, "Midi File Not Exist! " + filename);
            return false;
        }
        int len = (int) file.length();
        if(len >= mSendBuffer.length) {
            Log.e(DBG_TAG, "Midi File Size > 512KBytes! File Size = " + len);
            return false;
        }

        byte[] data = new byte[len];

        try {
            FileInputStream stream = new FileInputStream(file);
            int pos = 0, n;
            while (pos < len && (n = stream.read(data, pos, len - pos)) > 0) pos += n;
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        if(SendUartCommand("#DLMID@") == false) return false;
        int totalLength = len + 4;  // 4 represent total length include the midi file length bytes

        for(int i=0; i< mSendBuffer.length; i++) mSendBuffer[i] = 0;

        mSendBuffer[0] = (byte) ((len & 0xff000000 ) >> 24);
        mSendBuffer[1] = (byte) ((len & 0x00ff0000 ) >> 16);
        mSendBuffer[2] = (byte) ((len & 0x0000ff00) >> 8);
        mSendBuffer[3] = (byte) ((len & 0x000000ff));

        for(int i=0; i<len; i++) {
            mSendBuffer[i+4] = data[i];
        }
        final int size = mSerial.write(mSendBuffer, totalLength);
        if(size != totalLength) {
            Log.e(DBG_TAG, "Send MIDI Data Fault! Data Length = " + totalLength + " , Send Data Length = " + size);
            return false;
        }
        return true;
    }


    /**
     * Reads the module's reply to the upload. The reply is a 12-byte "#lsfdt@" header carrying the
     * block count, original speed and time division. After the header, for each block it sends '*'
     * and receives 143 bytes. The first read empties whatever is pending and its result is
     * discarded; 500 ms then pass before the header is awaited.
     */
    private boolean ReceiveLSFdata() {
        mSerial.read(mReceiveBuffer);

        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.e(DBG_TAG, "LoadMidiFile Fault! Thread sleep exception!");
            return false;
        }

        // The whole array is cleared first, so after any failure mbyteLSF[0] stays 0 and GetLSF
        // returns null.
        for(int i=0; i < mbyteLSF.length; i++) mbyteLSF[i] = 0;
        if(Receive(12, 65535) == false) {
            Log.e(DBG_TAG, "DLMID Command Invalid Response, Error String Length!");
            return false;
        }

        // #lsfdt@(1 Byte LSF count)(2 Bytes Original Speed)(2 Bytes Time Division)
        if((mReceiveBuffer[0] != '#') || (mReceiveBuffer[1] != 'l') || (mReceiveBuffer[2] != 's')
                || (mReceiveBuffer[3] != 'f') || (mReceiveBuffer[4] != 'd') || (mReceiveBuffer[5] != 't')
                || (mReceiveBuffer[6] != '@')) {
            Log.e(DBG_TAG, "DLMID Command Invalid Response, Error String!");
            return false;
        }

        boolean Result = true;
        int lsfs = mReceiveBuffer[7] & 0xff;
        int i, j, wptr;
        // wptr starts at 1 to keep index 0 for the count; with 3 blocks the data fills indexes 1
        // to 429, since 3 * 143 = 429.
        wptr = 1;
        // Header bytes 8 and 9 of 0x00 and 0x78 give an original speed of 120.
        mOriginalSpeed = (((mReceiveBuffer[8] & 0xff) << 8) | (mReceiveBuffer[9] & 0xff));
        mTimeDivision = (((mReceiveBuffer[10] & 0xff) << 8) | (mReceiveBuffer[11] & 0xff));

        for (j = 0; j < lsfs; j++) {
            byte[] sendData = new byte[1];
            sendData[0] = '*';
            // Each '*' requests one block; a block that does not fully arrive ends the loop with
            // false and leaves the count at 0.
            mSerial.write(sendData , 1);
            if(Receive(143, 65535) == false) {
                Log.e(DBG_TAG, "ReceiveLSFdata Error! #" + j);
                Result = false;
                break;
            }
            for (i = 0; i < 143; i++) {
                mbyteLSF[wptr] = (byte) (mReceiveBuffer[i] & 0xff);
                wptr++;
            }
        }
        // The count is written last, only when every block arrived.
        if(Result) {
            mbyteLSF[0] = (byte) lsfs;
        }
        return Result;
    }

    /**
     *  midi 파일 경로 입력, lsf 데이터 얻음
     * @param filename 파일경로
     * @return  true = 성공
     *          false = 실패
     */
    public boolean LoadMidiFile(String filename) {
        // Zeroing these before the checks makes GetOriginalSpeed and GetTimeDivision read 0 after
        // any refused or failed load. The busy flag is held across both the upload and the LSF
        // exchange, polling is paused only for the LSF exchange, and both flags are cleared on
        // each return path.
        mOriginalSpeed = 0;
        mTimeDivision = 0;
        if(IsActive() == false) return false;
        if(WaitingForSendUartCommandFlag() == false) return false;
        mIsSendCommand = true;
        if(SendMidiData(filename) == false) {
            mIsSendCommand = false;
            return false;
        }
        mDisableStatusPolling = true;
        if(ReceiveLSFdata()) {
            mDisableStatusPolling = false;
            mIsSendCommand = false;
            return true;
        } else {
            mDisableStatusPolling = false;
            mIsSendCommand = false;
            return false;
        }
    }

    /**
     * Sends "#PLY  @", padded with two spaces to 7 bytes like the other commands; Play and Resume
     * both use it and differ only in Play clearing mIsUserStop.
     */
    private boolean PlayMidi() {
        if(IsActive() == false) return false;
        if(WaitingForSendUartCommandFlag() == false) return false;
        mIsSendCommand = true;
        if(SendUartCommand("#PLY  @") == false) {
            mIsSendCommand = false;
            return false;
        }
        mIsSendCommand = false;
        return true;
    }

    /**
     * Play Loaded Midi File
     * @return true : Okay
     *         false : Not Okay
     */
    public boolean Play() {
        boolean ret = PlayMidi();
        if(ret == true) {
            mIsUserStop = false;
        }
        return ret;
    }

    /**
     * Resume Paused Midi
     * @return true : Okay
     *         false : Not Okay
     */
    public boolean Resume() {
        return PlayMidi();
    }

    /**
     * The 100 ms wait happens with the busy flag already held, so the display thread skips its
     * cycles during it before "#PAU  @" goes out.
     */
    public boolean Pause() {
        if(IsActive() == false) return false;
        if(WaitingForSendUartCommandFlag() == false) return false;
        mIsSendCommand = true;
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if(SendUartCommand("#PAU  @") == false) {
            mIsSendCommand = false;
            return false;
        }
        mIsSendCommand = false;
        return true;
    }

    /**
     * Same pattern as Pause with a 150 ms wait; mIsUserStop is set only when "#STP  @" was written
     * in full. Release calls this before joining the threads.
     */
    public boolean Stop() {
        if(IsActive() == false) return false;
        if(WaitingForSendUartCommandFlag() == false) return false;
        mIsSendCommand = true;
        try {
            Thread.sleep(150);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if(SendUartCommand("#STP  @") == false) {
            mIsSendCommand = false;
            return false;
        }
        mIsSendCommand = false;
        mIsUserStop = true;
        return true;
    }


    /**
     * Writes 1 to 8 bytes at addr in two writes: the 7-byte "#EEPWR@" header, then 10 ms later the
     * low byte of addr, the data length and the data. For addr 8 with 8 bytes, the second write is
     * 10 bytes: 8, 8, then the data. It sets the busy flag itself and clears it on every return.
     */
    private boolean SaveDataToEEPROM(int addr, byte[] data) {
        if(data == null) return false;
        if((data.length > 8) || (data.length == 0)) {
            Log.e(DBG_TAG, "SaveDataToEEPROM() Fault! data length is invalid!");
            return false;
        }

        byte[] tmpbuf = new byte[10];
        for(int i=0; i<10; i++) tmpbuf[i] = 0;

        tmpbuf[0] = '#';
        tmpbuf[1] = 'E';
        tmpbuf[2] = 'E';
        tmpbuf[3] = 'P';
        tmpbuf[4] = 'W';
        tmpbuf[5] = 'R';
        tmpbuf[6] = '@';
        mIsSendCommand = true;
        if(mSerial.write(tmpbuf , 7) != 7) {
            mIsSendCommand = false;
            Log.e(DBG_TAG, "'#EEPWR@' Fault! Send CMD Error");
            return false;
        }
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.e(DBG_TAG, "ReadDataFromEEPROM() InterruptedException!");
            mIsSendCommand = false;
            return false;
        }
        for(int i=0; i<10; i++) tmpbuf[i] = 0;

        tmpbuf[0] = (byte) (addr & 0x000000FF);
        tmpbuf[1] = (byte) (data.length & 0x000000FF);
        for(int i=0; i < data.length; i++) {
            tmpbuf[i+2] = data[i];
        }
        if(mSerial.write(tmpbuf , data.length + 2) != (data.length + 2)) {
            Log.e(DBG_TAG, "'#EEPWR@' Fault! Send Addr,Data Error");
            mIsSendCommand = false;
            return false;
        }
        mIsSendCommand = false;
        return true;
    }

    /**
     * Sends "#EEPRD@", then 10 ms later the low bytes of addr and length, waits 50 ms and makes a
     * single read with polling paused throughout. The reply must start "#eeprd@", and bytes 7 to
     * 14 come back as an 8-byte array whatever length was asked for. Null means a write failed,
     * nothing arrived or the prefix did not match.
     */
    private byte[] ReadDataFromEEPROM(int addr, int length) {
        byte[] tmpBuf = new byte[10];
        mIsSendCommand = true;
        mDisableStatusPolling = true;

        tmpBuf[0] = '#';
        tmpBuf[1] = 'E';
        tmpBuf[2] = 'E';
        tmpBuf[3] = 'P';
        tmpBuf[4] = 'R';
        tmpBuf[5] = 'D';
        tmpBuf[6] = '@';
        if(mSerial.write(tmpBuf , 7) != 7) {
            mIsSendCommand = false;
            mDisableStatusPolling = false;
            Log.e(DBG_TAG, "'#EEPRD@' Fault! Send CMD Error.");
            return null;
        }
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.e(DBG_TAG, "ReadDataFromEEPROM() InterruptedException!");
            mIsSendCommand = false;
            mDisableStatusPolling = false;
            return null;
        }
        tmpBuf[0] = (byte) (addr & 0x000000FF);
        tmpBuf[1] = (byte) (length & 0x000000FF);
        if(mSerial.write(tmpBuf , 2) != 2) {
            Log.e(DBG_TAG, "'#EEPRD@' Fault! Send Addr,Len Error.");
            mIsSendCommand = false;
            mDisableStatusPolling = false;
            return null;
        }
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.e(DBG_TAG, "ReadDataFromEEPROM() InterruptedException!");
            mIsSendCommand = false;
            mDisableStatusPolling = false;
            return null;
        }

        final int len = mSerial.read(mReceiveBuffer);
        if(len == 0) {
            Log.e(DBG_TAG, "ReadDataFromEEPROM(): '#EEPRD@' Fault! Receive Data Length = 0");
            mIsSendCommand = false;
            mDisableStatusPolling = false;
            return null;
        } else {
            // Both flags are released before the prefix check, so a mismatched reply returns null
            // with them already clear.
            mIsSendCommand = false;
            mDisableStatusPolling = false;
            // #eeprd@[8 Bytes Data]
            if((mReceiveBuffer[0] != '#') || (mReceiveBuffer[1] != 'e') || (mReceiveBuffer[2] != 'e')
                    || (mReceiveBuffer[3] != 'p') || (mReceiveBuffer[4] != 'r') || (mReceiveBuffer[5] != 'd')
                    || (mReceiveBuffer[6] != '@') ) return null;

            byte[] data = new byte[8];
            data[0] = (byte) (mReceiveBuffer[7] & 0x000000ff);
            data[1] = (byte) (mReceiveBuffer[8] & 0x000000ff);
            data[2] = (byte) (mReceiveBuffer[9] & 0x000000ff);
            data[3] = (byte) (mReceiveBuffer[10] & 0x000000ff);
            data[4] = (byte) (mReceiveBuffer[11] & 0x000000ff);
            data[5] = (byte) (mReceiveBuffer[12] & 0x000000ff);
            data[6] = (byte) (mReceiveBuffer[13] & 0x000000ff);
            data[7] = (byte) (mReceiveBuffer[14] & 0x000000ff);
            return data;
        }
    }

    /**
     * Stores the platform record as three 8-byte EEPROM writes 400 ms apart. Machine and serial
     * numbers must each be exactly 9 bytes and lose the byte at index 3, so "123-45678" is stored
     * as "12345678". The third block holds kBT, kV, kHV and RS followed by four zeros, which sets
     * the play count at addresses 20 to 23 to 0.
     */
    public boolean WritePIDataToEEPROM(PlatformInformationData piData) {
        if(piData == null) return false;
        if(IsActive() == false) return false;

        final byte[] machineNumber = piData.kMNo.getBytes();
        final byte[] serialNumber = piData.kSNo.getBytes();
        final byte kbType = (byte) (piData.kBT & 0xff);
        final byte kVaild = (byte) (piData.kV & 0xff);
        final byte kHDVaild = (byte) (piData.kHV & 0xff);
        final byte kAct = (byte) (piData.RS & 0xff);

        // A string whose bytes do not number exactly 9 is refused before anything is written.
        if((machineNumber.length != 9) || (serialNumber.length != 9)) return false;

        byte[] tmpBuff = new byte[8];
        tmpBuff[0] = machineNumber[0];
        tmpBuff[1] = machineNumber[1];
        tmpBuff[2] = machineNumber[2];
        // machineNumber[3] == '-' (45)
        tmpBuff[3] = machineNumber[4];
        tmpBuff[4] = machineNumber[5];
        tmpBuff[5] = machineNumber[6];
        tmpBuff[6] = machineNumber[7];
        tmpBuff[7] = machineNumber[8];

        // A failed block returns false at once, and blocks written before it stay written.
        if(SaveDataToEEPROM(EEPROM_MACHINE_NO_ADDRESS, tmpBuff) == false) return false;
        try {
            Thread.sleep(400);  // delay 400 ms
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        tmpBuff[0] = serialNumber[0];
        tmpBuff[1] = serialNumber[1];
        tmpBuff[2] = serialNumber[2];
        // serialNumber[3] == '-' (45)
        tmpBuff[3] = serialNumber[4];
        tmpBuff[4] = serialNumber[5];
        tmpBuff[5] = serialNumber[6];
        tmpBuff[6] = serialNumber[7];
        tmpBuff[7] = serialNumber[8];

        if(SaveDataToEEPROM(EEPROM_SERIAL_NO_ADDRESS, tmpBuff) == false) return false;
        try {
            Thread.sleep(400);  // delay 400 ms
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        tmpBuff[0] = kbType;
        tmpBuff[1] = kVaild;
        tmpBuff[2] = kHDVaild;
        tmpBuff[3] = kAct;
        tmpBuff[4] = 0;
        tmpBuff[5] = 0;
        tmpBuff[6] = 0;
        tmpBuff[7] = 0;

        if(SaveDataToEEPROM(EEPROM_KBTYPE_ADDRESS, tmpBuff) == false) return false;
        return true;
    }


    /**
     * Read Platform Information Data is from EEPROM
     * @return null : read fault
     *         null != Read is Okay
     */
    private PlatformInformationData ReadPIDataFromEEPROM() {
        // Reads the three 8-byte records 100 ms apart and rebuilds the record, refusing content
        // outside the expected form. Each number must be eight ASCII digits, and a '-' goes back
        // in at index 3, so a stored "12345678" yields "123-45678".
        if(IsActive() == false) return null;

        byte[] machineNumber = ReadDataFromEEPROM(EEPROM_MACHINE_NO_ADDRESS, 8);
        if(machineNumber == null) return null;
        for(int i=0; i<machineNumber.length; i++) {
            // machine number 정보가 유효한 값들이 아님!
            if((machineNumber[i] < '0') || (machineNumber[i] > '9')) {
                Log.e(DBG_TAG, "ReadPIDataFromEEPROM(): Invalid Machine No.");
                return null;
            }
        }
        byte[] MachineNo = new byte[9];
        MachineNo[0] = machineNumber[0];
        MachineNo[1] = machineNumber[1];
        MachineNo[2] = machineNumber[2];
        MachineNo[3] = '-';
        MachineNo[4] = machineNumber[3];
        MachineNo[5] = machineNumber[4];
        MachineNo[6] = machineNumber[5];
        MachineNo[7] = machineNumber[6];
        MachineNo[8] = machineNumber[7];

        try {
            Thread.sleep(100);  // delay 100 ms
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        byte[] serialNumber = ReadDataFromEEPROM(EEPROM_SERIAL_NO_ADDRESS, 8);
        if(serialNumber == null) return null;
        for(int i=0; i<serialNumber.length; i++) {
            // serial number 정보가 유효한 값들이 아님!
            if((serialNumber[i] < '0') || (serialNumber[i] > '9')) {
                Log.e(DBG_TAG, "ReadPIDataFromEEPROM(): Invalid Serial No.");
                return null;
            }
        }
        byte[] SerialNo = new byte[9];
        SerialNo[0] = serialNumber[0];
        SerialNo[1] = serialNumber[1];
        SerialNo[2] = serialNumber[2];
        SerialNo[3] = '-';
        SerialNo[4] = serialNumber[3];
        SerialNo[5] = serialNumber[4];
        SerialNo[6] = serialNumber[5];
        SerialNo[7] = serialNumber[6];
        SerialNo[8] = serialNumber[7];
        try {
            Thread.sleep(100);  // delay 100 ms
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        byte[] kbtype = ReadDataFromEEPROM(EEPROM_KBTYPE_ADDRESS, 8);
        if(kbtype == null) return null;
        final byte kType = kbtype[0];
        final byte kValid = kbtype[1];
        final byte kHDValid = kbtype[2];
        final byte kAct = kbtype[3];
        // The play count is bytes 4 to 7, big-endian; 0x00, 0x00, 0x01, 0x2C gives 300.
        final int playCount = ((((((kbtype[4] & 0xff) << 8) | (kbtype[5] & 0xff)) << 8) | (kbtype[6] & 0xff)) << 8) | (kbtype[7] & 0xff);

        // The type must be '0', '1' or '2' and both validity flags 'Y' or 'N' in either case; the
        // status byte kAct is not checked.
        if((kType != (byte) '0') && (kType != (byte) '1') && (kType != (byte) '2')) {
            Log.e(DBG_TAG, "ReadPIDataFromEEPROM(): Invalid KBType.");
            return null;
        }
        if((kValid != (byte) 'Y') && (kValid != (byte) 'N') && (kValid != (byte) 'y') && (kValid != (byte) 'n')) {
            Log.e(DBG_TAG, "ReadPIDataFromEEPROM(): Invalid KValid.");
            return null;
        }
        if((kHDValid != (byte) 'Y') && (kHDValid != (byte) 'N') && (kHDValid != (byte) 'y') && (kHDValid != (byte) 'n')) {
            Log.e(DBG_TAG, "ReadPIDataFromEEPROM(): Invalid KHDValid.");
            return null;
        }

        PlatformInformationData piData = new PlatformInformationData();
        piData.kMNo = new String(MachineNo);
        piData.kSNo = new String(SerialNo);
        piData.kBT = kType;
        piData.kV = kValid;
        piData.kHV = kHDValid;
        piData.RS = kAct;
        piData.PCt = playCount;

        return piData;
    }

    /**
     * Sends "#EXIT @" with the usual busy-flag pattern; Release calls it before ending the driver.
     */
    private boolean Exit() {
        if(IsActive() == false) return false;
        if(WaitingForSendUartCommandFlag() == false) return false;
        mIsSendCommand = true;
        if(SendUartCommand("#EXIT @") == false) {
            mIsSendCommand = false;
            return false;
        }
        mIsSendCommand = false;
        return true;
    }

    /**
     * Picks one of the two 7-byte commands before waiting on the busy flag, then sends it like the
     * other simple commands.
     */
    public boolean SaveSetup(boolean on) {
        if(IsActive() == false) return false;
        String sCommand = "";
        if(on) {
            sCommand = "#APON1@";
        } else {
            sCommand = "#APON0@";
        }
        if(WaitingForSendUartCommandFlag() == false) return false;
        mIsSendCommand = true;
        if(SendUartCommand(sCommand) == false) {
            mIsSendCommand = false;
            return false;
        }
        mIsSendCommand = false;
        return true;
    }


    /**
     *
     * @param volume = 0 ~ 99
     * @return  true : Okay
     *          false : Not Okay
     */
    public boolean SetVolume(int volume) {
        // Accepts 0 to 99 and pads to two digits: 7 sends "#VOL07@" and 42 sends "#VOL42@". Here
        // '0' + String is string concatenation, not char arithmetic. mVolume changes only after a
        // full write.
        if(IsActive() == false) return false;
        if((volume >= 0) && (volume < 100)) {
            String sCommand = "#VOL";
            String sValue = (volume < 10) ? ('0' + Integer.toString(volume)) : Integer.toString(volume);
            sCommand += sValue;
            sCommand += '@';
            if(WaitingForSendUartCommandFlag() == false) return false;
            mIsSendCommand = true;
            if(SendUartCommand(sCommand) == false) {
                mIsSendCommand = false;
                return false;
            }
            mIsSendCommand = false;
            mVolume = volume;
            return true;
        } else {
            Log.e(DBG_TAG, "Midi Set Volume Fault! Volume : 00 ~ 99.");
            return false;
        }
    }


    /**
     * false : Not Okay
     * true : Okay
     * @return
     */
    public boolean SetMute() {
        // Toggles mute. Muting sends volume 0 and then puts back the level that SetVolume
        // overwrote, so unmuting resends it: at 40, muting sends "#VOL00@" and keeps 40, and the
        // next call sends "#VOL40@". mIsMute flips only when the write succeeded.
        boolean ret = false;
        if(mIsMute) {
            ret = SetVolume(mVolume);
            if(ret) mIsMute = false;
        } else {
            int PreVolume = mVolume;
            ret = SetVolume(0);
            if(ret) {
                mVolume = PreVolume;
                mIsMute = true;
            }
        }
        return ret;
    }


    /**
     * Set Mic Gain
     * @param mic : form 0 to 16
     * @return true : Okay
     *         false : Not Okay
     */
    public boolean SetMic(int mic) {
        // Accepts 0 to 16 as two digits: 5 sends "#MIC05@" and 16 sends "#MIC16@"; Release sends
        // "#MIC00@".
        if(IsActive() == false) return false;
        if((mic >= 0) && (mic <= 16)) {
            String sCommand = "#MIC";
            String sValue = (mic < 10) ? ('0' + Integer.toString(mic)) : Integer.toString(mic);
            sCommand += sValue;
            sCommand += '@';
            if(WaitingForSendUartCommandFlag() == false) return false;
            mIsSendCommand = true;
            if(SendUartCommand(sCommand) == false) {
                mIsSendCommand = false;
                return false;
            }
            mIsSendCommand = false;
            mMic = mic;
        } else {
            Log.e(DBG_TAG, "Midi Set MIC Fault! Volume : 00 ~ 16.");
            return false;
        }
        return true;
    }


    /**
     *
     * @param mode : 0 ~ 3
     * @return  true : Okay
     *          false : Not Okay
     */
    public boolean SetSoundMode(int mode) {
        // Mode 0 to 3 goes out as "#MOD00@" to "#MOD03@"; any other value is refused before the
        // busy wait.
        if(IsActive() == false) return false;
        if((mode >= 0) && (mode <= 3)) {
            String sCommand = "#MOD";
            String sValue = '0' + Integer.toString(mode);
            sCommand += sValue;
            sCommand += '@';
            if(WaitingForSendUartCommandFlag() == false) return false;
            mIsSendCommand = true;
            if(SendUartCommand(sCommand) == false) {
                mIsSendCommand = false;
                return false;
            }
            mIsSendCommand = false;
        } else {
            Log.e(DBG_TAG, "Midi Set Sound Mode Fault! Mode : 0 ~ 3.");
            return false;
        }
        return true;
    }


    /**
     * Set Sound Surround Mode
     * @param mode : 0 ~ 2
     * @return true : okay
     *         false : Fault
     */
    public boolean SetSurroundMode(int mode) {
        // Mode 0 to 2 goes out as "#SUR00@" to "#SUR02@".
        if(IsActive() == false) return false;
        if((mode >= 0) && (mode <= 2)) {
            String sCommand = "#SUR";
            String sValue = '0' + Integer.toString(mode);
            sCommand += sValue;
            sCommand += '@';
            if(WaitingForSendUartCommandFlag() == false) return false;
            mIsSendCommand = true;
            if(SendUartCommand(sCommand) == false) {
                mIsSendCommand = false;
                return false;
            }
            mIsSendCommand = false;
        } else {
            Log.e(DBG_TAG, "Midi Set Surround Mode Fault! Mode : 0 ~ 2.");
            return false;
        }
        return true;
    }


    /**
     * Set Vocal Midi Mode
     * @param mode : 0 ~ 3
     * @return true : okay
     *         false : Fault
     */
    public boolean SetVocal(int mode) {
        // Mode 0 to 3 goes out as "#VOC00@" to "#VOC03@".
        if(IsActive() == false) return false;
        if((mode >= 0) && (mode <= 3)) {
            String sCommand = "#VOC";
            String sValue = '0' + Integer.toString(mode);
            sCommand += sValue;
            sCommand += '@';
            if(WaitingForSendUartCommandFlag() == false) return false;
            mIsSendCommand = true;
            if(SendUartCommand(sCommand) == false) {
                mIsSendCommand = false;
                return false;
            }
            mIsSendCommand = false;
        } else {
            Log.e(DBG_TAG, "Midi Set Vocal Fault! Mode : 0 ~ 3.");
            return false;
        }
        return true;
    }


    /**
     * Music key change
     * @param mode is form -8 to + 8, 0 = standard
     * @return true = success
     *          false = fault
     */
    public boolean SetKey(int mode) {
        // Non-negative values get a leading '0' and negative ones keep their sign, so every value
        // from -8 to 8 gives two characters: 3 sends "#KEY03@", -3 sends "#KEY-3@", and Release
        // sends "#KEY00@".
        if(IsActive() == false) return false;
        if((mode >= -8) && (mode <= 8)) {
            String sCommand = "#KEY";
            String sValue = (mode >= 0) ? ('0' + Integer.toString(mode)) : Integer.toString(mode);
            sCommand += sValue;
            sCommand += '@';
            if(WaitingForSendUartCommandFlag() == false) return false;
            mIsSendCommand = true;
            if(SendUartCommand(sCommand) == false) {
                mIsSendCommand = false;
                return false;
            }
            mIsSendCommand = false;
        } else {
            Log.e(DBG_TAG, "Midi Set Key Fault! Mode : -8 ~ +8");
            return false;
        }
        return true;
    }





    /**
     * Get Midi Status
     * @return  0 = stop status
     *          1 = play status
     *          2 = pause status
     *         -1 = error
     */
    public int Status() {
        // Sends "#STS  @", waits 50 ms and receives exactly 7 bytes with polling paused. The reply
        // is checked at indexes 0 to 3 and 6, not at 4, and the ASCII digit at index 5 gives the
        // result.
        if(IsActive() == false) return -1;
        if(WaitingForSendUartCommandFlag() == false) return -1;
        mIsSendCommand = true;
        mDisableStatusPolling = true;
        if(SendUartCommand("#STS  @") == false) {
            mIsSendCommand = false;
            mDisableStatusPolling = false;
            return -1;
        }
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.e(DBG_TAG, "Midi Command Fault(#STS  @), Thread sleep exception!");
            mIsSendCommand = false;
            mDisableStatusPolling = false;
            return -1;
        }
        if(!Receive(7, 65535)) {
            Log.e(DBG_TAG, "Receive Midi Status Fault");
            mIsSendCommand = false;
            mDisableStatusPolling = false;
            return -1;
        }
        mIsSendCommand = false;
        mDisableStatusPolling = false;
        // #sts(2 Bytes)@
        if((mReceiveBuffer[0] != '#') || (mReceiveBuffer[1] != 's') || (mReceiveBuffer[2] != 't')
                || (mReceiveBuffer[3] != 's') || (mReceiveBuffer[6] != '@')) {
            Log.e(DBG_TAG, "Receive Midi Status Error , Invalid response!");
            return -1;
        }
        if(mReceiveBuffer[5] == '0') {  // Stop status
            return 0;
        } else
        if(mReceiveBuffer[5] == '1') {  // Play status
            return 1;
        } else
        if(mReceiveBuffer[5] == '2') { // Pause status
            return 2;
        } else {
            return -1;
        }
    }


    /**
     *
     * @return  original speed of the loaded midi file
     */
    public int GetOriginalSpeed() {
        return mOriginalSpeed;
    }


    /**
     * Time division from the last load's header; 0 when nothing is loaded or the last load failed.
     */
    public int GetTimeDivision() {
        return mTimeDivision;
    }


    /**
     * Sends the speed as one raw byte rather than as digits, so any value from 0 to 160 fits in an
     * unsigned byte: 160 goes out as 0xA0. The frame is built in mSendBuffer before the busy wait.
     */
    public boolean SetSpeed(int speed) {
        if (!IsActive()) return false;
        if (speed < 0) {
            Log.e(DBG_TAG, "Midi Set Speed Fault! Speed < 0");
            return false;
        }
        if (speed > 160) {
            Log.e(DBG_TAG, "Midi Set Speed Fault! Speed > 160");
            return false;
        }

        mSendBuffer[0] = '#';
        mSendBuffer[1] = 'S';
        mSendBuffer[2] = 'P';
        mSendBuffer[3] = 'D';
        mSendBuffer[4] = '1';
        mSendBuffer[5] = (byte) speed;
        mSendBuffer[6] = '@';
        if (WaitingForSendUartCommandFlag() == false) return false;
        mIsSendCommand = true;
        final int size = mSerial.write(mSendBuffer, 7);
        if(size != 7) {
            Log.e(DBG_TAG, "Uart Command : #SPD1m@ Fault!");
            mIsSendCommand = false;
            return false;
        }
        mIsSendCommand = false;
        return true;
    }


    /**
     * Get Midi Play time
     * @return  -1 = error
     */
    public int GetPlayTime() {
        // Receives 11 bytes, "#time @" and a 4-byte big-endian count at indexes 7 to 10, so 0x00,
        // 0x00, 0xEA, 0x60 returns 60000; -1 stands for any failure.
        if(IsActive() == false) return -1;
        if(WaitingForSendUartCommandFlag() == false) return -1;
        mIsSendCommand = true;
        mDisableStatusPolling = true;
        if(SendUartCommand("#TIME @") == false) {
            mIsSendCommand = false;
            mDisableStatusPolling = false;
            return -1;
        }
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.e(DBG_TAG, "Midi Command Fault(#TIME @) , Thread Sleep Exception!");
            mIsSendCommand = false;
            mDisableStatusPolling = false;
            return -1;
        }
        if(!Receive(11, 65535)) {
            Log.e(DBG_TAG, "Receive Midi Status Fault");
            mIsSendCommand = false;
            mDisableStatusPolling = false;
            return -1;
        }
        mIsSendCommand = false;
        mDisableStatusPolling = false;
        // #time @(4 Bytes)
        if((mReceiveBuffer[0] != '#') || (mReceiveBuffer[1] != 't') || (mReceiveBuffer[2] != 'i')
                || (mReceiveBuffer[3] != 'm') || (mReceiveBuffer[4] != 'e')
                || (mReceiveBuffer[5] != ' ') || (mReceiveBuffer[6] != '@')) {
            Log.e(DBG_TAG, "Midi Command Fault(#TIME @) , Invalid response!");
            return -1;
        }
        return ((((((mReceiveBuffer[7] & 0xff) << 8) | (mReceiveBuffer[8] & 0xff)) << 8) | (mReceiveBuffer[9] & 0xff)) << 8) | (mReceiveBuffer[10] & 0xff);
    }


    /**
     * LSF data of the loaded midi file
     * @return null : no LSF data
     *         mbyteLSF[0] = LSF block count,
     *         followed by 143 byte blocks from mbyteLSF[1]
     */
    public byte[] GetLSF() {
        // Returns the internal array itself, so a later LoadMidiFile changes what a caller already
        // holds.
        if(mbyteLSF[0] == 0) return null;    // Null Data;
        return mbyteLSF;
    }


    /**
     * Control Error Beep
     * @param on : true = on
     *             false = off
     * @return  true : Okay
     *          false : Not Okay
     */
    public boolean SetBEEP(boolean on) {
        // Sends "#BEEP1@" or "#BEEP0@" with the usual busy-flag pattern.
        if(IsActive() == false) return false;
        String sCommand = "";
        if(on) {
            sCommand = "#BEEP1@";
        } else {
            sCommand = "#BEEP0@";
        }
        if(WaitingForSendUartCommandFlag() == false) return false;
        mIsSendCommand = true;
        if(SendUartCommand(sCommand) == false) {
            mIsSendCommand = false;
            return false;
        }
        mIsSendCommand = false;
        return true;
    }


    /**
     *
     * @param on : true = on
     *             false = off
     * @return true : Okay
     *         false : Not okay
     */
    public boolean SetFlag(boolean on) {
        // Sends "#SFLG1@" or "#SFLG0@"; GetFlag reads the state back.
        if(IsActive() == false) return false;
        String sCommand = "";
        if(on) {
            sCommand = "#SFLG1@";
        } else {
            sCommand = "#SFLG0@";
        }
        if(WaitingForSendUartCommandFlag() == false) return false;
        mIsSendCommand = true;
        if(SendUartCommand(sCommand) == false) {
            mIsSendCommand = false;
            return false;
        }
        mIsSendCommand = false;
        return true;
    }


    /**
     *
     * @return -1 = Fault
     *          0 = Off
     *          1 = On
     */
    public int GetFlag() {
        // Same exchange as Status but with "#RFLG @"; only indexes 0 to 4 are checked, and the
        // digit at index 5 gives 0 or 1.
        if(IsActive() == false) return -1;
        if(WaitingForSendUartCommandFlag() == false) return -1;
        mIsSendCommand = true;
        mDisableStatusPolling = true;
        if(SendUartCommand("#RFLG @") == false) {
            mIsSendCommand = false;
            mDisableStatusPolling = false;
            return -1;
        }
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.e(DBG_TAG, "Midi Command Fault(#RFLG @), Thread sleep exception!");
            mIsSendCommand = false;
            mDisableStatusPolling = false;
            return -1;
        }
        if(!Receive(7, 65535)) {
            Log.e(DBG_TAG, "Receive Midi Data Fault");
            mIsSendCommand = false;
            mDisableStatusPolling = false;
            return -1;
        }
        mIsSendCommand = false;
        mDisableStatusPolling = false;
        // #rflg(1Byte)@
        if((mReceiveBuffer[0] != '#') || (mReceiveBuffer[1] != 'r') || (mReceiveBuffer[2] != 'f')
                || (mReceiveBuffer[3] != 'l') || (mReceiveBuffer[4] != 'g')) {
            Log.e(DBG_TAG, "GetFlag(): Receive Error , Invalid response!");
            return -1;
        }
        if(mReceiveBuffer[5] == '0') {       // Off
            return 0;
        } else
        if(mReceiveBuffer[5] == '1') {       // On
            return 1;
        } else {
            return -1;
        }
    }


    private void VFDdisplayDiscIcon(int DiscIdx) {
        // Not use
    }

    /**
     * Blanks the six song slots with 15, then copies digits from the end of SongNo leftwards, each
     * stored as its value minus '0'. "147" puts 1, 4, 7 into mVFD[6..8] and leaves 3 to 5 at 15;
     * "1234567" keeps only "234567", since the loop stops once pos passes 3. ln is how many
     * leading characters of SongNo to use.
     */
    private void VFDdisplaySongNo(String SongNo, int ln) {
        int pos = 8;
        mVFD[8] = 15;
        mVFD[7] = 15;
        mVFD[6] = 15;
        mVFD[5] = 15;
        mVFD[4] = 15;
        mVFD[3] = 15;
        // fill digits right-aligned from mVFD[8] down to mVFD[3]
        for(; --ln >= 0 && pos >= 3; pos--) {
            char ch = SongNo.charAt(ln);
            mVFD[pos] = (byte) (ch - '0');
        }
    }

    /**
     *
     * @param SongNo Example: "147258"
     */
    public void VFDdisplayInputSongNo(String SongNo) {
        // Shows a number being typed, with the indicator bytes cleared; a null becomes "", which
        // leaves all six slots blank. When IsActive is false it returns without changing mVFD, so
        // nothing is kept for later.
        if(IsActive() == false) return;
        if(SongNo == null) {
            Log.e(DBG_TAG, "VFDdisplayInputSongNo() , SongNo == null!");
            SongNo = "";
        }
        mVFD[9] = 0;
        mVFD[10] = 0;
        mVFD[11] = 0;
        mVFD[12] = 0;
        mVFD[13] = 0;
        VFDdisplaySongNo(SongNo, SongNo.length());
        mbfUpdateVFD = true;
    }


    /**
     *
     * @param SongNo Example: "147258"
     */
    public void VFDdisplaySelectSongNo(String SongNo) {
        // Same display as VFDdisplayInputSongNo, but it also sets mbfIsAutoClearSongNo, and SongNo
        // must not be null.
        if(IsActive() == false) return;
        mVFD[9] = 0;
        mVFD[10] = 0;
        mVFD[11] = 0;
        mVFD[12] = 0;
        mVFD[13] = 0;
        VFDdisplaySongNo(SongNo, SongNo.length());
        mbfUpdateVFD = true;
        mbfIsAutoClearSongNo = true;
    }


    /**
     * Puts the saved playing song back. The indicator bytes are set only when the last saved digit
     * is not 0x0f, meaning a number was saved; otherwise mVFD[9..13] keep whatever they held.
     */
    public void VFDdisplayClearSongNo() {
        if (IsActive() == false) return;
        mVFD[3] = mCurrentPlaySongNo[0];
        mVFD[4] = mCurrentPlaySongNo[1];
        mVFD[5] = mCurrentPlaySongNo[2];
        mVFD[6] = mCurrentPlaySongNo[3];
        mVFD[7] = mCurrentPlaySongNo[4];
        mVFD[8] = mCurrentPlaySongNo[5];
        if(mVFD[8] != 0x0f) {
            mVFD[9] = 1;    // Dot2
            mVFD[10] = 31;  // Dot3
            mVFD[11] = 0;   // Play Icon
            mVFD[12] = 0;   // Hold Icon
            mVFD[13] = 32;  // Discicon
        }
        mbfUpdateVFD = true;
    }


    /**
     * Shows the playing song and saves its six slots to mCurrentPlaySongNo; an empty string clears
     * the indicators and saves six blanks. The 300 ms sleep blocks the caller for three of the
     * display thread's 100 ms cycles.
     */
    public void VFDdisplayCurrentPlaySongNo(String SongNo) {
        if(IsActive() == false) return;
        boolean len = SongNo.length() > 0;
        if(len) {
            mVFD[9] = 1;    // Dot2
            mVFD[10] = 31;  // Dot3
            mVFD[11] = 0;   // Play Icon
            mVFD[12] = 0;   // Hold Icon
            mVFD[13] = 32;  // Discicon
        } else {
            mVFD[9] = 0;
            mVFD[10] = 0;
            mVFD[11] = 0;
            mVFD[12] = 0;
            mVFD[13] = 0;
        }
        VFDdisplaySongNo(SongNo, SongNo.length());
        mCurrentPlaySongNo[0] = mVFD[3];
        mCurrentPlaySongNo[1] = mVFD[4];
        mCurrentPlaySongNo[2] = mVFD[5];
        mCurrentPlaySongNo[3] = mVFD[6];
        mCurrentPlaySongNo[4] = mVFD[7];
        mCurrentPlaySongNo[5] = mVFD[8];
        mbfUpdateVFD = true;
        try {
            Thread.sleep(300);  // delay 300ms
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    /**
     * Blanks all nine digit slots, playlist and song alike, and saves the blank song, yet still
     * sets the indicator bytes as VFDdisplayCurrentPlaySongNo does for a song; it sleeps 300 ms
     * the same way.
     */
    public void VFDclear() {
        if (IsActive() == false) return;
        mVFD[0] = 0x0f;
        mVFD[1] = 0x0f;
        mVFD[2] = 0x0f;
        mVFD[3] = 0x0f;
        mVFD[4] = 0x0f;
        mVFD[5] = 0x0f;
        mVFD[6] = 0x0f;
        mVFD[7] = 0x0f;
        mVFD[8] = 0x0f;
        mCurrentPlaySongNo[0] = mVFD[3];
        mCurrentPlaySongNo[1] = mVFD[4];
        mCurrentPlaySongNo[2] = mVFD[5];
        mCurrentPlaySongNo[3] = mVFD[6];
        mCurrentPlaySongNo[4] = mVFD[7];
        mCurrentPlaySongNo[5] = mVFD[8];

        mVFD[9] = 1;    // Dot2
        mVFD[10] = 31;  // Dot3
        mVFD[11] = 0;   // Play Icon
        mVFD[12] = 0;   // Hold Icon
        mVFD[13] = 32;  // Discicon
        mbfUpdateVFD = true;
        try {
            Thread.sleep(300);  // delay 300ms
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    /**
     * Pads values below 10 to two digits and shows the last two digits in mVFD[0] and mVFD[1],
     * blanking mVFD[2]: 7 gives 0 and 7, and 123 gives 2 and 3.
     */
    public void VFDdisplayPlayListSize(int SongID) {
        if(IsActive() == false) return;
        String PlayListSize = "";
        if(SongID < 10) {
            PlayListSize = '0' + Integer.toString(SongID);
        } else {
            PlayListSize = Integer.toString(SongID);
        }
        int z = PlayListSize.length();
        mVFD[2] = 15; // set blank
        mVFD[1] = 15; // set blank
        mVFD[0] = 15; // set blank
        // fill digits right-aligned into mVFD[1] and mVFD[0]
        for (int pos = 1; --z >= 0 && pos >= 0; pos--) {
            char ch = PlayListSize.charAt(z);
            mVFD[pos] = (byte) (ch - '0');
        }
        mbfUpdateVFD = true;
        try {
            Thread.sleep(300);  // delay 300ms
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Midi firmware update
     *  1. #BOOTL@ 전송 후 '*' ACK 대기
     *  2. #0SSSS@ (SSSS = 파일 사이즈, hex) 전송 후 '*' ACK 대기
     *  3. 256 Byte 단위로 바이너리 전송, 매번 '*' ACK 대기
     *
     * @param filename - firmware file pathname
     * @return - Okay : true, Fault : false
     */
    public boolean UpdateMidiFirmware(String filename) {
        // Takes both flags at once without waiting and then pauses 500 ms, so the display thread
        // and the poller stand still for the whole update; every return path clears both flags.
        mIsSendCommand = true;
        mDisableStatusPolling = true;

        try {
            Thread.sleep(500);  // delay 500ms
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.e(DBG_TAG, "UpdateMidiFirmware(): InterruptedException! Disable Other Polling.");
            mIsSendCommand = false;
            mDisableStatusPolling = false;
            return false;
        }

        File file = new File(filename);
        if(file.exists() == false) {
            Log.e(DBG_TAG, "Midi Firmwar eFile Not Exist! " + filename);
            mIsSendCommand = false;
            mDisableStatusPolling = false;
            return false;
        }

        int FileSize = (int) file.length();
        // A size of exactly 65536 passes this check but formats as "10000", five characters, and
        // the next check refuses it, so the largest accepted file is 65535 bytes, sent as "FFFF".
        if(FileSize > 65536) {
            Log.e(DBG_TAG, "Midi Firmware File Size > 64KB! " + filename);
            mIsSendCommand = false;
            mDisableStatusPolling = false;
            return false;
        }

        byte[] size = String.format("%04X", FileSize).getBytes();
        if(size.length > 4) {
            Log.e(DBG_TAG, "Midi Firmware File Size > 64KB! " + filename);
            mIsSendCommand = false;
            mDisableStatusPolling = false;
            return false;
        }

        byte[] Firmware = new byte[FileSize];
        try {
            FileInputStream stream = new FileInputStream(file);
            int pos = 0, n;
            while (pos < FileSize && (n = stream.read(Firmware, pos, FileSize - pos)) > 0) pos += n;
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(DBG_TAG, "UpdateMidiFirmware() IOException." + filename);
            mIsSendCommand = false;
            mDisableStatusPolling = false;
            return false;
        }

        byte[] tmpbyte = new byte[7];
        byte[] framedata = new byte[256];
        byte[] BOOTL = new byte[7];
        BOOTL[0] = '#';
        BOOTL[1] = 'B';
        BOOTL[2] = 'O';
        BOOTL[3] = 'O';
        BOOTL[4] = 'T';
        BOOTL[5] = 'L';
        BOOTL[6] = '@';
        int ret = mSerial.write(BOOTL , 7);
        if(ret != 7) {
            mIsSendCommand = false;
            mDisableStatusPolling = false;
            Log.e(DBG_TAG, "UpdateMidiFirmware(): '#BOOTL@' Send CMD Error");
            return false;
        }

        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.e(DBG_TAG, "UpdateMidiFirmware(): InterruptedException! Send '#BOOTL@'");
            mIsSendCommand = false;
            mDisableStatusPolling = false;
            return false;
        }
        // Each acknowledgement is a single read after a fixed wait, accepted when its first byte
        // is '*'.
        if(mSerial.read(mReceiveBuffer) == 0) {
            Log.e(DBG_TAG, "UpdateMidiFirmware(): Receive '#BOOTL@' ACK Length = 0.");
            mIsSendCommand = false;
            mDisableStatusPolling = false;
            return false;
        } else {
            if(mReceiveBuffer[0] != '*') {
                Log.e(DBG_TAG, "UpdateMidiFirmware(): Invalid '#BOOTL@' ACK.");
                mIsSendCommand = false;
                mDisableStatusPolling = false;
                return false;
            }
        }

        // Size frame: '#', '0', four upper-case hex digits and '@', so a 1000-byte file sends
        // "#003E8@".
        tmpbyte[0] = '#';
        tmpbyte[1] = '0';
        tmpbyte[2] = size[0];
        tmpbyte[3] = size[1];
        tmpbyte[4] = size[2];
        tmpbyte[5] = size[3];
        tmpbyte[6] = '@';
        ret = mSerial.write(tmpbyte , 7);
        if(ret != 7) {
            mIsSendCommand = false;
            mDisableStatusPolling = false;
            Log.e(DBG_TAG, "UpdateMidiFirmware(): '#sssss@' Send File Size Error");
            return false;
        }
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.e(DBG_TAG, "UpdateMidiFirmware(): InterruptedException! Send '#sssss@'");
            mIsSendCommand = false;
            mDisableStatusPolling = false;
            return false;
        }
        if(mSerial.read(mReceiveBuffer) == 0) {
            Log.e(DBG_TAG, "UpdateMidiFirmware(): Receive '#sssss@' ACK Length = 0.");
            mIsSendCommand = false;
            mDisableStatusPolling = false;
            return false;
        } else {
            if(mReceiveBuffer[0] != '*') {
                Log.e(DBG_TAG, "UpdateMidiFirmware(): Invalid '#sssss@' ACK.");
                mIsSendCommand = false;
                mDisableStatusPolling = false;
                return false;
            }
        }
        int len = 256;
        int offset = 0;
        // Sends the image in 256-byte frames with a shorter last one, each acknowledged before the
        // next: 600 bytes go out as 256, 256 and 88.
        while(FileSize > 0) {
            if(FileSize > 256) {
                len = 256;
            } else {
                len = FileSize;
            }
            try {
                for (int i = 0; i < len; i++) framedata[i] = Firmware[i + offset];
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
                Log.e(DBG_TAG, "UpdateMidiFirmware(): ArrayIndexOutOfBoundsException.");
                mIsSendCommand = false;
                mDisableStatusPolling = false;
                return false;
            }
            ret = mSerial.write(framedata , len);
            if(ret != len) {
                Log.e(DBG_TAG, "UpdateMidiFirmware(): Send Firmware Binary Code Fault!");
                mIsSendCommand = false;
                mDisableStatusPolling = false;
                return false;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Log.e(DBG_TAG, "UpdateMidiFirmware(): InterruptedException! Send Firmware Binary Code Fault.");
                mIsSendCommand = false;
                mDisableStatusPolling = false;
                return false;
            }
            if(mSerial.read(mReceiveBuffer) == 0) {
                Log.e(DBG_TAG, "UpdateMidiFirmware(): Receive ACK Length = 0.");
                mIsSendCommand = false;
                mDisableStatusPolling = false;
                return false;
            } else {
                if(mReceiveBuffer[0] != '*') {
                    Log.e(DBG_TAG, "UpdateMidiFirmware(): Invalid ACK.");
                    mIsSendCommand = false;
                    mDisableStatusPolling = false;
                    return false;
                }
            }
            FileSize -= len;
            offset += len;
        }
        mIsSendCommand = false;
        mDisableStatusPolling = false;
        return true;
    }


    /**
     * Reads the 8-byte record at address 19 and returns its first byte as a signed value, so -1
     * comes back both when the read fails and when the stored byte is 0xFF. There is no IsActive
     * check, so mSerial must exist.
     */
    public int GetUserRegisterStatus() {
        byte[] ret = ReadDataFromEEPROM(EEPROM_USER_REGISTER_STATUS_ADDRESS, 8);
        if(ret == null) {
            return -1;
        } else {
            return ret[0];
        }
    }


    /**
     * Receives 7 bytes and returns indexes 1 to 5 as the version text, leaving out the bytes at 0
     * and 6, which are not checked; "" on any failure.
     */
    public String GetMidiFirmwareVersion() {
        if(IsActive() == false) return "";
        if(WaitingForSendUartCommandFlag() == false) return "";
        mIsSendCommand = true;
        mDisableStatusPolling = true;
        if(SendUartCommand("#VER  @") == false) {
            mIsSendCommand = false;
            mDisableStatusPolling = false;
            return "";
        }
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.e(DBG_TAG, "Midi Command Fault(#VER  @), Thread sleep exception!");
            mIsSendCommand = false;
            mDisableStatusPolling = false;
            return "";
        }
        if(!Receive(7, 65535)) {
            Log.e(DBG_TAG, "Receive Midi Data Fault");
            mIsSendCommand = false;
            mDisableStatusPolling = false;
            return "";
        }
        mIsSendCommand = false;
        mDisableStatusPolling = false;
        byte[] version = new byte[5];
        version[0] = (byte) (mReceiveBuffer[1] & 0xff);
        version[1] = (byte) (mReceiveBuffer[2] & 0xff);
        version[2] = (byte) (mReceiveBuffer[3] & 0xff);
        version[3] = (byte) (mReceiveBuffer[4] & 0xff);
        version[4] = (byte) (mReceiveBuffer[5] & 0xff);
        String Version = new String(version);
        Log.v(DBG_TAG, "MidiFirmwareVersion(): " + Version);
        return Version;
    }


    /**
     * Sends "#BUZR1@" from mSendBuffer with the same busy-flag pattern as SetSpeed; since it
     * returns nothing, a failed write shows up only in the log.
     */
    public void SetBeepVioce() {
        if(IsActive() == false) return;
        mSendBuffer[0] = '#';
        mSendBuffer[1] = 'B';
        mSendBuffer[2] = 'U';
        mSendBuffer[3] = 'Z';
        mSendBuffer[4] = 'R';
        mSendBuffer[5] = '1';
        mSendBuffer[6] = '@';
        if (WaitingForSendUartCommandFlag() == false) return;
        mIsSendCommand = true;
        final int size = mSerial.write(mSendBuffer, 7);
        if(size != 7) {
            Log.e(DBG_TAG, "Uart Command : #SPD1m@ Fault!");
            mIsSendCommand = false;
            return;
        }
        mIsSendCommand = false;
    }


    /**
     * Logs at verbose level only when the DEBUG_LOG string resource equals "Y", ignoring case; the
     * resource is looked up on each call.
     */
    private void PRINTF_DBG(String s) {
        if (mContext.getString(R.string.DEBUG_LOG).compareToIgnoreCase("Y") == 0) {
            Log.v(DBG_TAG, s);
        }
    }

    /**
     * Same switch as PRINTF_DBG, at info level.
     */
    private void PRINTF_INFO(String s) {
        if (mContext.getString(R.string.DEBUG_LOG).compareToIgnoreCase("Y") == 0) {
            Log.i(DBG_TAG, s);
        }
    }

    /**
     * Logs at error level with no switch.
     */
    private void PRINTF_ERR(String s) {
        Log.e(DBG_TAG, s);
    }
}

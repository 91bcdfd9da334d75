/*
 * Wraps an Android MediaRecorder that records microphone audio to a file, with a small status
 * machine in mStatus deciding which calls are allowed. SetConfig or SetDefaultConfig builds a
 * fresh recorder, Start prepares and starts it on a given path, Pause and Resume swap between
 * recording and paused, and Stop stops and releases the recorder. Because Stop releases the
 * recorder, the next Start falls back to the default configuration unless SetConfig is called
 * again in between. Each public operation reports failure as a negative int code instead of
 * throwing, and returns 0 on success.
 */
package com.Pelrotix.Pelrotix.record;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.MediaRecorder;

import com.Pelrotix.Pelrotix.LOGCAT;

import java.io.File;
import java.io.IOException;

/**
 *  本地录音类。
 */
public class AudioMediaRecorder {

    // 录音输入源: 麦克风
    private static final int AUDIO_INPUT = MediaRecorder.AudioSource.MIC;

    // input data format.  PCM_NUM_16BITS = 2
    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;

    // input sample rate.  =16k or 48k
    private static final int AUDIO_SAMPLE_RATE = 48000;

    // 编码输出声音CODEC为AAC
    private static final int AUDIO_ENCODING = MediaRecorder.AudioEncoder.AAC;

    // 编码比特率
    private static final int AUDIO_ENCODING_BITRATE = 256*1000;

    // 单声道
    public static final int AUDIO_CHANNELS_MONO = 1;

    // 双声道
    public static final int AUDIO_CHANNELS_STEREO = 2;

    // 日志开关
    private static final boolean LOGCAT_FLAG = true;

    // 类和方法名称
    private static final String CLASS_NAME = "AudioMediaRecorder";

    // 内部状态机
    private enum Status {
        /**
         * The constructor starts at STATUS_NO_READY. SetConfig moves any state to READY, Start
         * moves any state but START and PAUSE to START, Pause and Resume swap START and PAUSE, and
         * Stop moves READY, START or PAUSE to STOP, or to ERROR when the underlying stop throws.
         */
        STATUS_NO_READY,
        // 预录音准备
        STATUS_READY,
        // 录音
        STATUS_START,
        // 暂停
        STATUS_PAUSE,
        // 录音停止
        STATUS_STOP,
        // 录音出错
        STATUS_ERROR
    };

    // Java Andorid Framework
    private Context mContext;
    /**
     * Null until SetConfig runs and null again after Release; Start uses this null check to decide
     * whether to apply the default configuration.
     */
    private MediaRecorder mMediaRecorder = null;

    // 状态机
    private volatile Status mStatus;

    public AudioMediaRecorder(final Context context)
    {
        mContext = context;
        mStatus = Status.STATUS_NO_READY;
    }

    /*
        配置MediaRecorder
    */
    public int SetConfig(final int audioSource,
                         final int outputFormat,
                         final int audioEncoder,
                         final int audioChannels,
                         final int audioSamplingRate,
                         final int audioEncodingBitRate)
    {
        try{

            // Any existing recorder is released first, so calling this during a recording discards
            // that session and the status ends at STATUS_READY.
            Release();

            mMediaRecorder =  new MediaRecorder();

            // MediaRecorder needs the audio source set before the output format, and the format
            // before the encoder; reordering these calls makes the setters throw
            // IllegalStateException.
            mMediaRecorder.setAudioSource(audioSource);

            mMediaRecorder.setOutputFormat(outputFormat);

            mMediaRecorder.setAudioEncoder(audioEncoder);

            mMediaRecorder.setAudioChannels(audioChannels);

            mMediaRecorder.setAudioSamplingRate(audioSamplingRate);

            mMediaRecorder.setAudioEncodingBitRate(audioEncodingBitRate);


            // update status
            mStatus = Status.STATUS_READY;
        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "SetConfig", "IllegalStateException");
            return -9009;
        }

        return 0;
    }

    // 采用默认的录音配置
    public int SetDefaultConfig()
    {
        // Defaults: microphone input, MPEG-4 container, AAC, two channels, 48000 Hz and 256000
        // bit/s (256*1000).
        return SetConfig(AUDIO_INPUT,
                MediaRecorder.OutputFormat.MPEG_4,
                AUDIO_ENCODING,
                AUDIO_CHANNELS_STEREO,
                AUDIO_SAMPLE_RATE,
                AUDIO_ENCODING_BITRATE);
    }

    public boolean IsRecording()
    {
        // A paused session still counts as recording, matching the two states in which Stop
        // actually calls stop.
        if(mStatus == Status.STATUS_START || mStatus==Status.STATUS_PAUSE)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    // 选择优先麦克风：内置麦克风
    private int SetPreferredDevice()
    {
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

        AudioDeviceInfo[] deviceInfoList = audioManager.getDevices(AudioManager.GET_DEVICES_INPUTS);

        if (deviceInfoList == null)
        {
            return -1290;
        }

        for (int index = 0; index < deviceInfoList.length; index ++)
        {
            LOGCAT.INFO(LOGCAT_FLAG,CLASS_NAME, "SetPreferredDevice",
                    "Device ProductName:"+deviceInfoList[index].getProductName() + " , Type:" + deviceInfoList[index].getType());

            if(deviceInfoList[index].getType() == AudioDeviceInfo.TYPE_BUILTIN_MIC)
            {
                boolean ret = mMediaRecorder.setPreferredDevice(deviceInfoList[index]);

                if (ret == false)
                {
                    LOGCAT.ERR(CLASS_NAME, "SetPreferredDevice", "MediaRecorder.setPreferredDevice() fault");
                    return -1299;
                }
                return 0;
            }
        }

        // 未找到内置麦克风
        return -1290;
    }


    /**
     *  开始录音.
     *
     * @param recordFilePath: 自定义录音格式的全路径
     * @return 0表示SUCCESS, 否则为错误码
     */
    public int Start(final String recordFilePath)
    {
        // 1.
        if( (mStatus == Status.STATUS_START)
                || (mStatus == Status.STATUS_PAUSE) )
        {
            // A session that is running or paused cannot be restarted; the caller has to Stop
            // first.
            return -1101;
        }

        // 2. 删除同名文件
        File audioFile = new File(recordFilePath);

        // 删除相同名字的音频
        if (audioFile.exists())
        {
            // An existing file at the target path is removed so output starts at a fresh path; if
            // it cannot be deleted the call returns -4201 before the recorder is touched.
            if (!audioFile.delete()) {
                LOGCAT.ERR(CLASS_NAME, "Start", "Can't delete file "+recordFilePath);
                return -4201;
            }
        }

        // 3. 创建MediaRecorder
        // 若编辑类还没有SetConfig()一次，则采用默认的配置.
        if(mMediaRecorder == null)
        {
            // Reached on first use and after every Stop, since Stop releases and nulls the
            // recorder; settings from SetConfig therefore apply only to the next Start.
            int ret = SetDefaultConfig();
            if(ret!=0)
            {
                return -9009;
            }
        }

        // 4. 设置录音文件
        try
        {
            // setOutputFile has to come after the output format set in SetConfig and before
            // prepare.
            mMediaRecorder.setOutputFile(recordFilePath);
        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "Start", "MediaRecorder.setOutputFile() IllegalStateException.");
            return -9009;
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "Start", "MediaRecorder.setOutputFile() NullPointerException");
            return -9007;
        }

        // 5. 开始录音
        try
        {
            // MediaRecorder requires prepare before start; the IOException from prepare maps to
            // its own code, -9006, apart from the state and null-pointer codes.
            mMediaRecorder.prepare();
        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "Start", "MediaRecorder.prepare() IllegalStateException.");
            return -9009;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "Start", "MediaRecorder.prepare() IOException.");
            return -9006;
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "Start", "MediaRecorder.prepare() NullPointerException");
            return -9007;
        }

        try {
            mMediaRecorder.start();
        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "Start", "MediaRecorder.start() IllegalStateException.");
            return -9009;
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "Start", "MediaRecorder.start() NullPointerException");
            return -9007;
        }

        // The status changes only after start succeeds, so any failure above leaves mStatus as it
        // was.
        mStatus = Status.STATUS_START;

        LOGCAT.DBG(LOGCAT_FLAG, CLASS_NAME, "Start", "Start recording "+recordFilePath);
        // Success
        return 0;
    }

    public boolean IsPaused()
    {
        if(mStatus == Status.STATUS_PAUSE)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    // 暂停录音
    public int Pause()
    {
        // Pause is valid only from STATUS_START; MediaRecorder.pause itself needs API level 24 or
        // higher.
        if(mStatus!=Status.STATUS_START)
        {
            LOGCAT.ERR(CLASS_NAME,"Pause", "invalid command , not in the recording state.");
            return -1101;
        }

        try
        {
            mMediaRecorder.pause();
        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "Pause", "MediaRecorder.pause() IllegalStateException");
            return -9009;
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "Pause", "MediaRecorder.pause() NullPointerException");
            return -9007;
        }

        mStatus = Status.STATUS_PAUSE;
        LOGCAT.DBG(LOGCAT_FLAG, CLASS_NAME, "Pause", "Success.");
        return 0;
    }

    // 继续录音
    public int Resume()
    {
        // Only a paused session can resume, and success returns the status to STATUS_START so
        // Pause can be called again.
        if(mStatus!=Status.STATUS_PAUSE)
        {
            LOGCAT.ERR(CLASS_NAME,"Resume", "invalid command , not paused.");
            return -1101;
        }

        try{

            mMediaRecorder.resume();

        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "Resume", "MediaRecorder.resume() IllegalStateException");
            return -9009;
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "Resume", "MediaRecorder.resume() NullPointerException");
            return -9007;
        }

        mStatus = Status.STATUS_START;
        LOGCAT.DBG(LOGCAT_FLAG, CLASS_NAME, "Resume", "Success.");
        return 0;
    }

    /**
     * Synchronized so concurrent Stop calls run one at a time over the shared recorder and status.
     */
    public synchronized int Stop()
    {
        // From START or PAUSE the listeners and preview surface are detached, the recorder is
        // stopped, and it is then released.
        if((mStatus == Status.STATUS_START)||(mStatus==Status.STATUS_PAUSE))
        {
            // stop
            mMediaRecorder.setOnErrorListener(null);

            mMediaRecorder.setOnInfoListener(null);

            mMediaRecorder.setPreviewDisplay(null);


            try
            {
                // NullPointerException and IllegalStateException come before RuntimeException
                // because both are subclasses of it. A failed stop() still releases the recorder
                // and sets the error status.
                mMediaRecorder.stop();
            }
            catch (IllegalStateException e)
            {
                e.printStackTrace();
                LOGCAT.ERR(CLASS_NAME, "StopRecord", "MediaRecorder.stop() IllegalStateException");
                return -9009;
            }
            catch (NullPointerException e)
            {
                e.printStackTrace();
                LOGCAT.ERR(CLASS_NAME, "StopRecord", "MediaRecorder.stop() NullPointerException");
                return -9007;
            }
            catch (RuntimeException e)
            {
                e.printStackTrace();
                LOGCAT.ERR(CLASS_NAME, "StopRecord", "MediaRecorder.stop() RuntimeException");
                return -9012;
            }
            finally
            {
                // Runs on both the failure and the success paths: the recorder is released here,
                // and STATUS_ERROR remains only when a catch block has returned.
                Release();
                mStatus = Status.STATUS_ERROR;
            }

            // release
            Release();

            // On success the finally block has already released the recorder and set STATUS_ERROR;
            // this line overwrites that with STATUS_STOP, and the Release just above finds null
            // and does nothing.
            mStatus = Status.STATUS_STOP;

            LOGCAT.DBG(LOGCAT_FLAG, CLASS_NAME, "Stop", "stop & release MediaRecorder.");
        }
        else if(mStatus == Status.STATUS_READY)
        {
            // A configured but never started recorder is released without calling stop, which
            // MediaRecorder rejects before start.
            Release();

            mStatus = Status.STATUS_STOP;

            LOGCAT.DBG(LOGCAT_FLAG, CLASS_NAME, "Stop", "release MediaRecorder.");
        }
        else
        {
            LOGCAT.DBG(LOGCAT_FLAG, CLASS_NAME, "Stop", "invalid command , not recording and paused.");

            // NO_READY, STOP and ERROR all land here, so calling Stop again after a stop returns
            // -1101 rather than 0.
            return -1101;
        }

        return 0;
    }

    // 释放
    private void Release()
    {
        // The null check makes repeated calls do nothing, which Stop depends on when it reaches
        // Release twice.
        if(mMediaRecorder != null)
        {
            mMediaRecorder.release();
            mMediaRecorder  = null;
        }
    }
}

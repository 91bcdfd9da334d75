/*
 * Sits between the playback engine and a client's OnPlaybackStatusListener and passes each event
 * on. When a Handler exists, an event is posted as a Message and handled on that Handler's thread;
 * otherwise the client is called directly on the reporting thread. Progress and tempo reports are
 * checked for negative values and compared with the last values forwarded, so repeated identical
 * updates reach the client once. Tempo travels raw and is turned into a real tempo by
 * JNIHandler.CalculateRealTempo only at delivery. ResetVars clears the remembered values before a
 * new run.
 */
package com.ralvibex.timidityae;

import android.os.Handler;
import android.os.Message;

class PlaybackProgressListener implements OnPlaybackStatusListener {

    /**
     * Constant Definition
     */

    // Class Name for Logging
    private static final String CLASS_NAME = "PlaybackProgressListener";

    /**
     * Handler Definition for Synchronism
     */
    private Handler mHandler;
    /**
     * Each what value selects one callback in handleMessage, so these codes must stay distinct.
     */
    private static final int HANDLER_MESSAGE_START_PLAY = 1;
    private static final int HANDLER_MESSAGE_PROGRESS_CHANGED = 2;
    private static final int HANDLER_MESSAGE_TEMPO_CHANGED = 3;
    private static final int HANDLER_MESSAGE_PAUSE = 4;
    private static final int HANDLER_MESSAGE_STOP = 5;
    private static final int HANDLER_MESSAGE_ERROR = 6;

    // private Variables
    private OnPlaybackStatusListener mPlaybackStatusListener;
    /**
     * Last progress and tempo values forwarded, used only to suppress repeats.
     */
    private int mDuration;
    private int mPlayedDuration;
    private int mPlaybackTempo;
    private int mPlaybackSpeedPercentage;

    PlaybackProgressListener(OnPlaybackStatusListener playbackStatusListener) {
        // With no Handler, every callback is delivered synchronously on whichever thread reports
        // the event.
        this.mHandler = null;
        this.mPlaybackStatusListener = playbackStatusListener;
    }

    // Initialize Tread Handle for Synchronization
    private void InitHandle() {
        // The no-argument Handler constructor binds to the Looper of the thread running this code,
        // so messages are handled on that thread, and that thread needs a Looper.
        this.mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    /*
                     * Processing for msg.what = {HANDLER_MESSAGE_START_PLAY}
                     */
                    case HANDLER_MESSAGE_START_PLAY:
                        // Every case skips the callback when no client listener was given to the
                        // constructor.
                        if (mPlaybackStatusListener != null) {
                            mPlaybackStatusListener.onStartPlay();
                        }
                        break;

                    /*
                     * Processing for msg.what = {HANDLER_MESSAGE_PROGRESS_CHANGED}
                     */
                    case HANDLER_MESSAGE_PROGRESS_CHANGED:
                        if (mPlaybackStatusListener != null) {
                            mPlaybackStatusListener.onProgressChanged(msg.arg1, msg.arg2);
                        }
                        break;

                    /*
                     * Processing for msg.what = {HANDLER_MESSAGE_TEMPO_CHANGED}
                     */
                    case HANDLER_MESSAGE_TEMPO_CHANGED:
                        // Tempo conversion happens here on the handler thread, using the raw tempo
                        // from arg1 and the percentage from arg2. The client receives the
                        // converted tempo but the unchanged percentage.
                        if (mPlaybackStatusListener != null) {
                            // msg.arg1 = tempo, msg.arg2 = tempo_percentage.
                            int tempo = JNIHandler.CalculateRealTempo(msg.arg1, msg.arg2);
                            mPlaybackStatusListener.onTempoChanged(tempo, msg.arg2);
                        }
                        break;

                    /*
                     * Processing for msg.what = {HANDLER_MESSAGE_PAUSE}
                     */
                    case HANDLER_MESSAGE_PAUSE:
                        if (mPlaybackStatusListener != null) {
                            // The pause flag travels boxed in msg.obj as a Boolean and is unboxed
                            // here.
                            mPlaybackStatusListener.onPaused((Boolean)msg.obj);
                        }
                        break;

                    /*
                     * Processing for msg.what = {HANDLER_MESSAGE_STOP}
                     */
                    case HANDLER_MESSAGE_STOP:
                        if (mPlaybackStatusListener != null) {
                            mPlaybackStatusListener.onFinish();
                        }
                        break;

                    /*
                     * Processing for msg.what = {HANDLER_MESSAGE_ERROR}
                     */
                    case HANDLER_MESSAGE_ERROR:
                        if (mPlaybackStatusListener != null) {
                            mPlaybackStatusListener.onError();
                        }
                        break;

                    /*
                     * Processing for default msg.what.
                     */
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * SendHandleMessage
     *
     * @param what
     * @param arg1
     * @param arg2
     * @param obj
     */
    private void SendHandleMessage(int what, int arg1, int arg2, Object obj) {
        // Fills a fresh Message with the code, two int arguments and an optional object, then
        // queues it. The client is called later, after the reporting method has returned.
        Message message = new Message();
        message.what = what;
        message.arg1 = arg1;
        message.arg2 = arg2;
        message.obj = obj;
        mHandler.sendMessage(message);
    }

    // ResetVars
    public void ResetVars(){
        // A valid played duration can never equal -1, so the first non-negative progress report
        // after a reset is always forwarded. The tempo fields reset to 0, so a first tempo report
        // of 0 at 0 percent matches them and is dropped.
        this.mPlayedDuration = -1;
        this.mDuration = 0;
        this.mPlaybackTempo = 0;
        this.mPlaybackSpeedPercentage = 0;
    }

    @Override
    public void onStartPlay() {
        if(this.mHandler != null){
            SendHandleMessage(HANDLER_MESSAGE_START_PLAY, 0, 0, null);
        } else {
            if(this.mPlaybackStatusListener != null) {
                this.mPlaybackStatusListener.onStartPlay();
            }
        }
    }

    /**
     * onProgressChanged
     *
     * @param playedDuration
     * @param duration
     */
    @Override
    public void onProgressChanged(int playedDuration, int duration) {
        // Negative values are logged and ignored without touching the remembered values, so the
        // next valid report is still compared with the last one forwarded.
        if (playedDuration < 0) {
            LOGCAT.E(CLASS_NAME, "onProgressChanged", "Invalid Played Duration<"+playedDuration+">");
            return;
        }
        if (duration < 0) {
            LOGCAT.E(CLASS_NAME, "onProgressChanged", "Invalid Duration<"+duration+">");
            return;
        }

        // Forwards only when either value changed; for example, after (1000, 60000) a second
        // (1000, 60000) is dropped, while (1001, 60000) goes through.
        if (this.mPlayedDuration != playedDuration || this.mDuration != duration) {

            this.mPlayedDuration = playedDuration;
            this.mDuration = duration;

            if (this.mHandler != null) {
                SendHandleMessage(HANDLER_MESSAGE_PROGRESS_CHANGED, playedDuration, duration, null);
            } else {
                if(this.mPlaybackStatusListener != null) {
                    this.mPlaybackStatusListener.onProgressChanged(playedDuration, duration);
                }
            }
        }
    }

    /**
     * onTempoChanged
     *
     * @param tempo
     * @param playbackSpeedPercentage
     */
    @Override
    public void onTempoChanged(int tempo, int playbackSpeedPercentage) {
        if (tempo < 0) {
            LOGCAT.E(CLASS_NAME, "onTempoChanged", "Invalid Tempo<"+tempo+">");
            return;
        }
        if (playbackSpeedPercentage < 0) {
            LOGCAT.E(CLASS_NAME, "onTempoChanged", "Invalid Playback Speed Percentage<"+playbackSpeedPercentage+">");
            return;
        }

        // The comparison uses the raw tempo before conversion, so a change in either the raw tempo
        // or the percentage triggers one callback.
        if (this.mPlaybackTempo != tempo || this.mPlaybackSpeedPercentage != playbackSpeedPercentage) {
            this.mPlaybackTempo = tempo;
            this.mPlaybackSpeedPercentage = playbackSpeedPercentage;

            if (this.mHandler != null) {
                SendHandleMessage(HANDLER_MESSAGE_TEMPO_CHANGED, tempo, playbackSpeedPercentage, null);

            } else {
                if(this.mPlaybackStatusListener != null) {
                    // Without a Handler, the same conversion as in handleMessage is done inline,
                    // so the client gets the same values on either path.
                    int realTempoRelative = JNIHandler.CalculateRealTempo(tempo, playbackSpeedPercentage);
                    this.mPlaybackStatusListener.onTempoChanged(realTempoRelative, playbackSpeedPercentage);
                }
            }
        }
    }

    /**
     * onPaused
     *
     * @param isPaused
     */
    @Override
    public void onPaused(boolean isPaused) {
        // Start, pause, finish and error events carry nothing to compare, so every call is
        // forwarded, including repeated ones.
        if (this.mHandler != null) {
            SendHandleMessage(HANDLER_MESSAGE_PAUSE, 0, 0, isPaused);
        } else {
            if (this.mPlaybackStatusListener != null) {
                this.mPlaybackStatusListener.onPaused(isPaused);
            }
        }
    }

    /**
     * onFinish
     */
    @Override
    public void onFinish() {
        // Finish is delivered through the STOP message code.
        if (this.mHandler != null) {
            SendHandleMessage(HANDLER_MESSAGE_STOP, 0, 0, null);
        } else {
            if (this.mPlaybackStatusListener != null) {
                this.mPlaybackStatusListener.onFinish();
            }
        }
    }

    /**
     * onError
     */
    @Override
    public void onError() {
        if (this.mHandler != null) {
            SendHandleMessage(HANDLER_MESSAGE_ERROR, 0, 0, null);
        } else {
            if (this.mPlaybackStatusListener != null) {
                this.mPlaybackStatusListener.onError();
            }
        }
    }

}

/*
 * Full-screen activity that plays one video in an embedded web player and then finishes with a
 * result for its caller. onCreate reads the video URL from the launching intent, extracts the
 * video ID and initializes the web view with a callback object. The callback starts playback when
 * the player is ready, records every state change, and finishes the activity on end or error.
 * Remote and D-pad keys play or pause depending on the last recorded state. Every exit goes
 * through ReturnPrevActivity, which puts a play result under PLAY_RESULT_FIELD_NAME: 0 for normal
 * end or user exit, -1000 for a player error, -9000 for an initialization failure.
 */
package com.Pelrotix.Pelrotix.youtube;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;

import com.Pelrotix.Pelrotix.LOGCAT;
import com.Pelrotix.Pelrotix.R;
import com.daldatia.yt_webview.ytWebView;

public class YtWebViewActivity extends Activity {

    private final static boolean DBG_FLAG = true;
    private final String CLASS_NAME = getClass().getSimpleName();

    /**
     * Passed as the result code on every exit instead of RESULT_OK, so callers tell outcomes apart
     * by the int extra.
     */
    public final static int RESULT_CODE = 1398888790;
    public final static String YT_URL_FIELD_NAME = "YT_URL_FIELD_NAME";
    public final static String PLAY_RESULT_FIELD_NAME = "result_of_play_yt";

    private ytWebView mYoutubePlayerView;
    /**
     * The last state reported by the player. It starts as UNSTARTED, so the media keys do nothing
     * until PLAYING or PAUSED is reported.
     */
    private ytWebView.STATE mPlayState;

    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onPermissionRequest(PermissionRequest request) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On API 23 and above, every requested resource is granted; on older versions the
                // request is never answered.
                request.grant(request.getResources());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_yt_webview);

        try {
            // Any exception while reading the URL or initializing the view finishes the activity
            // with -9000.
            InitWebView(getIntent().getStringExtra(YT_URL_FIELD_NAME));
        } catch (Exception e) {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "onCreate", "Receive intent argument exception");
            ReturnPrevActivity(-9000);
        }

        mPlayState = ytWebView.STATE.UNSTARTED;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "onKeyUp", "KeyCode:" + keyCode);

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is consumed here and never reaches the superclass.
                ReturnPrevActivity(0);
                return true;

            case KeyEvent.KEYCODE_MEDIA_PLAY:
                if (mPlayState == ytWebView.STATE.PAUSED) {
                    mYoutubePlayerView.play();
                }
                break;

            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                // The pause key only pauses from PLAYING and does nothing in any other state.
                if (mPlayState == ytWebView.STATE.PLAYING) {
                    mYoutubePlayerView.pause();
                }
                break;

            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                // Enter, D-pad center and play/pause all act as one toggle between PLAYING and
                // PAUSED.
                if (mPlayState == ytWebView.STATE.PAUSED) {
                    mYoutubePlayerView.play();
                } else if (mPlayState == ytWebView.STATE.PLAYING) {
                    mYoutubePlayerView.pause();
                } else {
                    //只處理暫停跟撥放兩種狀態而已,其他狀態不處理
                    LOGCAT.ERR(CLASS_NAME, "onKeyUp", "Invalid key.");
                }
                break;

            case KeyEvent.KEYCODE_MEDIA_STOP:
                ReturnPrevActivity(0);
                break;
        }

        // Every key except back is also passed to the superclass, including the stop key after
        // finishing.
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        mYoutubePlayerView.onDestroy();
        super.onDestroy();
    }

    /**
     * Initial WebView
     */
    private void InitWebView(String dataSource) {

        mYoutubePlayerView = (ytWebView) findViewById(R.id.youtubePlayerView);

        if (mYoutubePlayerView.getVisibility() != View.VISIBLE) {
            mYoutubePlayerView.setVisibility(View.VISIBLE);
        }

        // The view's own parser turns the full URL into the ID that initialize expects.
        String videoID = ytWebView.parseIDfromVideoUrl(dataSource);
        mYoutubePlayerView.initialize(videoID, new YoutubePlayerCallBack(mYoutubePlayerView), mWebChromeClient);
    }

    /**
     * WebView Callback
     */
    private class YoutubePlayerCallBack implements ytWebView.YouTubeListener {

        private ytWebView mYoutubeView;

        YoutubePlayerCallBack(ytWebView mYoutubeView) {
            this.mYoutubeView = mYoutubeView;
        }

        @Override
        public void onReady() {
            // Playback is started through runOnUiThread so the view is driven from the UI thread
            // whatever thread delivers onReady.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mYoutubeView.play();
                }
            });
        }

        @Override
        public void onStateChange(ytWebView.STATE state) {
            // The state is stored without posting to the UI thread; onKeyUp reads it to choose
            // between play and pause.
            mPlayState = state;

            if (state == ytWebView.STATE.ENDED) {
                LOGCAT.INFO(DBG_FLAG, CLASS_NAME, "YoutubePlayerCallBack.onStateChange() ENDED");
                ReturnPrevActivity(0);
            }
        }

        @Override
        public void onPlaybackQualityChange(String s) {

        }

        @Override
        public void onPlaybackRateChange(String s) {

        }

        @Override
        public void onError(String s) {
            LOGCAT.ERR(CLASS_NAME, "YoutubePlayerCallBack.onError() " + s);
            ReturnPrevActivity(-1000);
        }

        @Override
        public void onApiChange(String s) {

        }

        @Override
        public void onCurrentSecond(double v) {

        }

        @Override
        public void onDuration(double v) {

        }

        @Override
        public void logs(String s) {

        }
    }

    /**
     * Return Result to previous Activity
     */
    private void ReturnPrevActivity(int playErrorCode) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra(PLAY_RESULT_FIELD_NAME, playErrorCode);
        // The result is set before finish so it is delivered to the caller.
        setResult(RESULT_CODE, returnIntent);
        finish();
    }
}

/*
 * Plays a live stream from intent-supplied URLs in a MediaPlayer drawn on a SurfaceView, with
 * loading, error, retry and end-of-play overlays on top. onCreateView wires the layout,
 * onViewCreated reads the URLs, and the first attempt starts only when the surface callback
 * delivers a holder. Each attempt builds a fresh MediaPlayer whose listeners drive the overlays.
 * Errors, a 20-second buffering stall, completion and onStop all end in releasePlayer. Retries
 * alternate between the primary and backup URLs, and analytics events record stay time, play
 * starts, play durations, errors and retry clicks.
 */
package com.alvabex.tv.plugin.live;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.common.business.videolayer.view.LayerViewBase;
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings;
import com.alvabex.tv.plugin.library.common.ui.lottie.animation.AnimationController;
import com.alvabex.tv.plugin.library.common.ui.lottie.impl.LoadingViewFactory;
import com.alvabex.tv.plugin.library.common.widget.CommonButton;
import com.alvabex.tv.plugin.live.view.LiveVideoTitleView;
import com.alvabex.tv.plugin.scene.TvBaseScene;
import com.alvabex.tv.plugin.service.playercomponent.PlayerComponentFactory;
import com.alvabex.tv.plugin.widget.TvKeyEventFrameLayout;
import com.alvabex.utility.JsonUtils2;

public class LiveVideoScene extends TvBaseScene implements WeakHandler.IHandler {

    private static final String TAG = "live_video";
    /**
     * Posted 3000 ms after each play attempt to hide the title header.
     */
    private static final int MSG_DISMISS_HEAD = 100;
    /**
     * Posted when buffering starts and cancelled when it ends, so it only fires after a 20000 ms
     * stall.
     */
    private static final int MSG_NO_INPUT = 101;
    /**
     * Messages come back to handleMsg; onDestroyView clears them so no queued timeout fires after
     * the view is gone.
     */
    WeakHandler handler = new WeakHandler(this);

    private View contentView;
    private SurfaceView surfaceView;
    private View errorView;
    private ViewStub msgStub;
    private TvKeyEventFrameLayout rootView;
    private LiveVideoTitleView infoView;

    LayerViewBase videoLayer;

    private String playUrl;
    private String backupUrl;
    String title;
    /**
     * Set on the first retry press and never reset, so every later live_video_over event in this
     * scene reports is_retry as 1.
     */
    boolean retryClicked = false;
    SurfaceHolder surfaceHolder;

    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            retryClicked = true;
            // The click is reported before playLiveVideo(true) switches currentUrl, so its
            // live_stream value names the stream that failed.
            reportRetryClick();
            playLiveVideo(true);
        }
    };

    MediaPlayer mediaPlayer;
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // Setting prepared lets a later completion show the play-over screen; the surface is
            // sized to the video before start, and the cover layer hides once playback begins.
            prepared = true;
            resizeSurfaceView(mp.getVideoWidth(), mp.getVideoHeight());
            mediaPlayer.start();
            videoLayer.hide();
        }
    };

    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            surfaceHolder = holder;
            // Only the first play attempt starts here, because playLiveVideo builds no player
            // while surfaceHolder is null.
            playLiveVideo(false);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {}
    };

    private MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                // Buffering shows the looping loading animation and arms the stall timer;
                // buffering end hides it and disarms the timer.
                loadingView.playAnimationX();
                ((View) loadingView).setVisibility(View.VISIBLE);
                handler.sendEmptyMessageDelayed(MSG_NO_INPUT, 20000);
            }
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                loadingView.cancelAnimationX();
                ((View) loadingView).setVisibility(View.GONE);
                handler.removeMessages(MSG_NO_INPUT);
            }
            return false;
        }
    };


    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Logger.d(TAG, "onError: what=" + what + ", extra=" + extra);
            onPlayError();
            return false;
        }
    };

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            Logger.d(TAG, "omCompletion");
            // A completion before preparation succeeded is ignored, so the play-over screen
            // appears only after real playback.
            if (prepared) {
                if (playOverView == null) {
                    playOverView = playOverStub.inflate();
                }
                playOverView.setVisibility(View.VISIBLE);
                overTitleView = (TextView) playOverView.findViewById(R.id.txt_over_title);
                overTitleView.setText(title);
                releasePlayer();
            }
        }
    };

    View playOverView;
    ViewStub playOverStub;
    AnimationController loadingView;
    TextView overTitleView;
    /**
     * Reset at the start of each attempt and set only by preparedListener.
     */
    boolean prepared;
    private long startTime;
    private long playStartTime;
    /**
     * Makes reportPlayOver send at most one duration event per reportPlayStart, even though
     * releasePlayer can run from error, completion and onStop.
     */
    private boolean playing;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.contentView = inflater.inflate(R.layout.activity_live, container, false);
        initViews();
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any of these extras may be null; validateUrls rejects null or empty URLs before
        // playback.
        playUrl = getActivity().getIntent().getStringExtra("play_url");
        backupUrl = getActivity().getIntent().getStringExtra("backup_url");
        title = getActivity().getIntent().getStringExtra("title");
        Logger.d(TAG, "onCreate! mPlayUrl=" + playUrl + ",mPlaybackUrl=" + backupUrl + "mTitle=" + title);
        startTime = System.currentTimeMillis();
        reportGoDetail();
    }


    /**
     * Both URLs must pass isHttpUrl. Otherwise the message stub is inflated once, an
     * invalid-address message is shown with the retry button hidden, an error event is logged with
     * live_stream 1, and false stops playback.
     */
    private boolean validateUrls() {

        if (!isHttpUrl(playUrl) || !isHttpUrl(backupUrl)) {
            if (errorView == null) {
                errorView = msgStub.inflate();
            }
            errorView.setVisibility(View.VISIBLE);
            errorView.findViewById(R.id.error_layout).setVisibility(View.VISIBLE);
            ((TextView)errorView.findViewById(R.id.txt_error)).setText("播放地址无效，请返回重新进入");
            errorView.findViewById(R.id.retry_btn).setVisibility(View.GONE);
            AppLogCompat.onEventV3("live_error_show", JsonUtils2.buildJson("live_name", title, "live_stream", "1"));
            return false;
        }

        return true;
    }


    public boolean isHttpUrl(String url) {
        if (!StringUtils.isEmpty(url)) {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                return true;
            }
        }
        return false;
    }

    private void initPlayer() {
        // A new player is built for each attempt because releasePlayer has released the previous
        // one.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(preparedListener);
        mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer.setOnInfoListener(infoListener);
        mediaPlayer.setOnErrorListener(errorListener);
    }


    private void initViews() {
        surfaceView = (SurfaceView) contentView.findViewById(R.id.live_player_view);
        msgStub = (ViewStub) contentView.findViewById(R.id.viewstub_play_msg);
        playOverStub = (ViewStub) contentView.findViewById(R.id.viewstub_play_over);
        rootView = (TvKeyEventFrameLayout) contentView.findViewById(R.id.root_view);
        ViewStub loading = (ViewStub)contentView.findViewById(R.id.buffering_view_stub);
        if (loading != null) {
            loadingView = LoadingViewFactory.inflateLoading(loading, 14, 90);
        }

        loadingView.setAnimationX(R.raw.lottie_loading);
        loadingView.loopX(true);
        overTitleView = (TextView) contentView.findViewById(R.id.txt_over_title);
        infoView = new LiveVideoTitleView(getActivity().getApplicationContext());
        // The cover layer and the 99dp title bar are added after the layout's own children, so
        // they draw above the video surface.
        videoLayer = PluginServiceLocator.obtainService(PlayerComponentFactory.class).createCoverLayer(
                getActivity().getApplicationContext(), PlayerLocalDefaultSettings.isLowerDevice());
        rootView.addView(videoLayer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootView.addView(infoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) UIUtils.dip2Px(getActivity().getApplicationContext(), 99)));

        // Registering this callback is what triggers the first playLiveVideo once the surface is
        // created.
        surfaceView.getHolder().addCallback(surfaceCallback);
    }

    @Override
    public void onDestroyView() {
        // Stay time is logged and pending header and stall messages are dropped before the view is
        // torn down.
        reportStayPage();
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        // Stopping releases the player and closes any open play-duration report.
        releasePlayer();
        super.onStop();
    }

    /**
     * Fits the video inside the content view while keeping its aspect ratio: width fills first,
     * and if the resulting height overflows, height is capped and width is recomputed. Example: a
     * 1920x1080 view and a 640x480 video give height 1440, which exceeds 1080, so the width
     * becomes 640*(1080/480)=1440 and the size is 1440x1080. A zero width or height leaves the
     * surface unchanged.
     */
    void resizeSurfaceView(int videoWidth, int videoHeight) {

        if (videoWidth > 0 && videoHeight > 0) {
            int maxHeight = contentView.getMeasuredHeight();
            int maxWidth = contentView.getMeasuredWidth();
            int reHeight = (int) (contentView.getMeasuredWidth() * 1f  / videoWidth * videoHeight);
            int reWidth = maxWidth;
            if (reHeight > maxHeight) {
                reWidth = (int) (videoWidth * (maxHeight * 1f / videoHeight));
                reHeight = maxHeight;
            }

            ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
            // Layout params are set only when the size actually changes.
            if (lp.width != reWidth || lp.height != reHeight) {
                Logger.d(TAG, "resizeSurfaceView() widthR=" + reWidth + ", heightR=" + reHeight);
                lp.width = reWidth;
                lp.height = reHeight;
                surfaceView.setLayoutParams(lp);
            }
        }
    }

    /**
     * Hides the cover and logs the error against the current stream. It then shows the message
     * with a focused retry button, so the remote's OK key retries, and releases the player.
     */
    void onPlayError() {
        videoLayer.hide();
        reportPlayError();
        if (errorView == null) {
            errorView = msgStub.inflate();
            errorLayout = (LinearLayout) errorView.findViewById(R.id.error_layout);
            retryButton = (CommonButton) errorView.findViewById(R.id.retry_btn);
        }
        errorView.setVisibility(View.VISIBLE);
        ((TextView)errorView.findViewById(R.id.txt_error)).setText("播放异常，请确认网络状态");
        retryButton.setOnClickListener(retryClickListener);
        errorLayout.setVisibility(View.VISIBLE);
        retryButton.requestFocus();
        releasePlayer();
    }

    private LinearLayout errorLayout;
    private CommonButton retryButton;

    /**
     * Hides the loading indicator, cancels the stall timer and closes the play report before
     * releasing. Any Throwable is swallowed, including a NullPointerException from a player that
     * was never created, so callers can invoke this repeatedly.
     */
    void releasePlayer() {
        try {
            loadingView.cancelAnimationX();
            ((View) loadingView).setVisibility(View.GONE);
            handler.removeMessages(MSG_NO_INPUT);
            reportPlayOver();
            mediaPlayer.release();
        } catch (Throwable e) {

        }
    }

    /**
     * ignoreError is true only for user retries. It resets prepared, shows the cover and a title
     * that hides after 3 s, and hides the error and play-over overlays. It then picks a URL and
     * prepares asynchronously if a surface exists. Any setup exception goes to onPlayError.
     */
    void playLiveVideo(boolean ignoreError) {
        if (!validateUrls()) {
            return;
        }
        this.prepared = false;
        this.playStartTime = System.currentTimeMillis();
        Logger.d(TAG, "playLiveVideo retry=" + ignoreError);
        videoLayer.show();
        infoView.showTitle(title, !PlayerLocalDefaultSettings.isLowerDevice());
        handler.removeMessages(MSG_DISMISS_HEAD);
        handler.sendEmptyMessageDelayed(MSG_DISMISS_HEAD, 3000);
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
            errorView.findViewById(R.id.error_layout).setVisibility(View.GONE);
        }
        if (playOverView != null) {
            playOverView.setVisibility(View.GONE);
        }
        // On retry, alternate between the primary and the backup stream
        String playUrlNow = "";
        if (ignoreError) {
            // From a fresh start the order is playUrl, then backupUrl on the first retry, then
            // playUrl on the second. If both URLs are equal, every retry uses that same URL.
            if (this.currentUrl.equals(backupUrl)) {
                playUrlNow = playUrl;
                this.currentUrl = playUrl;
            } else {
                playUrlNow = backupUrl;
                this.currentUrl = backupUrl;
            }
        } else {
            playUrlNow = playUrl;
            this.currentUrl = playUrl;
        }
        // playing is set before the player is built, so a setup failure that reaches onPlayError
        // still reports a play-over duration.
        reportPlayStart(ignoreError);
        try {
            if (surfaceHolder != null) {
                initPlayer();
                mediaPlayer.setDataSource(playUrlNow);
                mediaPlayer.setDisplay(surfaceHolder);
                mediaPlayer.prepareAsync();
            }
        } catch (Exception e) {
            onPlayError();
        }
    }

    private String currentUrl;

    private void reportPlayError() {
        // live_stream is 1 when the primary URL is current and 2 otherwise.
        String liveStream = (TextUtils.equals(currentUrl, playUrl))? "1" : "2";
        AppLogCompat.onEventV3("live_error_show", JsonUtils2.buildJson("live_name", title, "live_stream", liveStream));
    }

    private void reportGoDetail() {
        AppLogCompat.onEventV3("live_go_detail", JsonUtils2.buildJson("live_name", title));
    }

    private void reportStayPage() {
        // Milliseconds since onViewCreated.
        String stayTime = String.valueOf(System.currentTimeMillis() - startTime);
        AppLogCompat.onEventV3("live_stay_page", JsonUtils2.buildJson("live_name", title, "stay_time", stayTime));
    }

    private void reportPlayStart(boolean isRetry) {
        playing = true;
        AppLogCompat.onEventV3("live_video_play", JsonUtils2.buildJson("live_name", title, "is_retry", (isRetry) ? "1" : "0"));
    }

    private void reportPlayOver() {
        if (playing) {
            playing = false;
            // Milliseconds since the most recent playLiveVideo call.
            String duration = String.valueOf(System.currentTimeMillis() - playStartTime);
            AppLogCompat.onEventV3("live_video_over", JsonUtils2.buildJson("live_name", title, "duration", duration, "is_retry", (retryClicked) ? "1" : "0"));
        }
    }

    void reportRetryClick() {
        String liveStream = (TextUtils.equals(currentUrl, playUrl))? "1" : "2";
        AppLogCompat.onEventV3("live_click_retry", JsonUtils2.buildJson("live_name", title, "live_stream", liveStream));
    }

    @Override
    public void handleMsg(Message msg) {
        // MSG_NO_INPUT means buffering did not end within 20 s. It is handled as a play error,
        // which releases the player and offers retry.
        if (msg != null) {
            switch (msg.what) {
                case MSG_DISMISS_HEAD:
                    infoView.dismiss(!PlayerLocalDefaultSettings.isLowerDevice());
                    handler.removeMessages(MSG_DISMISS_HEAD);
                    break;
                case MSG_NO_INPUT:
                    onPlayError();
                    handler.removeMessages(MSG_NO_INPUT);
                    break;
            }
        }
    }

}

/*
 * A player view that turns an incoming start-play string into a playable URL and hands it to the
 * underlying video view. setVideoPath resets state and cancels any running PlayUrlFetcher. It then
 * parses the string into WcmsPlayParams, Base64-decoding it first unless it already starts like
 * JSON, and starts a new fetcher. On success, the fetcher's callback stores the URL, trial and
 * price data on this view and calls openVideo. openVideo tells listeners whether this is trial or
 * free play, picks the player type and loads the URL. Parse and load failures are posted through
 * listenerDispatcher.postError rather than thrown.
 */
package com.nornezo.sdk2third.play;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alvabex.tv.plugin.application.util.GuideReporter;
import com.nornezo.error.ErrorCode;
import com.nornezo.player.PlayItem;
import com.nornezo.sdk2third.common.WasuPlayerType;
import com.nornezo.sdk2third.play.bean.PriceInfoBean;
import com.nornezo.sdk2third.play.bean.gsonFromPlayinfo.WcmsPlayParams;
import com.nornezo.sdk2third.play.bean.httpResponseData.WcmsPlayInfo;
import com.nornezo.sdk2third.play.intf.IPlayUrlQueryInterface;
import com.nornezo.sdk2third.play.intf.IPlayerListener;
import com.nornezo.sdk2third.utils.AppLog;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.ListIterator;

import app.player.MediaPlayerView;
import app.player.PlayUrlFetcher;
import app.player.PlayerEventDispatcher;

public class WasuPlayerView extends MediaPlayerView {




    public WasuPlayerView(Context mContext) {
        super(mContext);
    }

    //Base64 解码后再解密起播串
    public final String decodePlayData(String source) throws UnsupportedEncodingException {
        AppLog.i("getbasedata");
        // Base64-decodes the string's UTF-8 bytes with default flags and returns what
        // GuideReporter.fromBytes makes of them. Malformed Base64 makes Base64.decode throw
        // IllegalArgumentException, which the generic catch in setVideoPath turns into an error
        // post.
        return GuideReporter.fromBytes(Base64.decode(source.getBytes("UTF-8"), Base64.DEFAULT));
    }



    /**
     * Starts playback of a new start-play string and returns nothing; results arrive later through
     * listener callbacks or openVideo.
     */
    @Override
    public void setVideoPath(String playData, long preViewTime) {//playData即为外部传入的起播串

        super.setVideoPath(playData,preViewTime);
        // Runs before any field below is assigned, so it cannot wipe the values this call sets.
        clearAllData();

        //取消正在进行的播放地址请求
        if (this.urlFetcher != null) {
            // The old fetcher is flagged canceled and released before a new one replaces it
            // further down.
            this.urlFetcher.canceled = true;
            this.urlFetcher = null;
        }

        // Only a view that is currently playing is stopped; a paused or idle view is left as it
        // is.
        if (this.videoView != null && this.videoView.isPlaying()) {
            this.videoView.stopPlayback();
        }

        // Recorded before the empty-input check, so the prepare step is counted even when playData
        // is rejected.
        this.statistic.statistic.wasu_play_preparedata();

        AppLog.i("playInfo0:" + playData);

        // Checked before decoding, because decodePlayData would call getBytes on a null string;
        // both null and "" stop here with sub-code STRATPLAY0001.
        if (TextUtils.isEmpty(playData)) {
            listenerDispatcher.postError(true, ErrorCode.fullError("0003", "STRATPLAY0001"), "播放参数为空！");
            return;
        }

        try {
            // Only the first character is tested, so JSON with leading spaces is also sent to
            // decoding.
            if (!playData.startsWith("{")) {
                playData = decodePlayData(playData);//非 JSON 的起播串需先解码

            }
            // Re-checked after decoding, so an empty or null result is reported instead of being
            // parsed.
            if (TextUtils.isEmpty(playData)) {
                AppLog.e("播放串解密结果不正确");
                listenerDispatcher.postError(true, ErrorCode.fullError("0002", "STRATPLAY0304"), "播放串解密结果不正确");
                return;
            }

            // The result can be null without an exception; that case is handled after the try
            // block.
            this.playParams = JSON.parseObject(playData, WcmsPlayParams.class);
        } catch (UnsupportedEncodingException e) {
            AppLog.e("播放串解密失败");
            listenerDispatcher.postError(true, ErrorCode.fullError("0006", "STRATPLAY0304"), "播放串解密失败");
            return;
        } catch (JSONException e) {
            AppLog.e("起播参数转换失败");
            e.printStackTrace();
            listenerDispatcher.postError(true, ErrorCode.fullError("0006", "STRATPLAY0304"), "起播参数转换失败");
            return;
        } catch (Exception e) {
            // Catches everything else, including IllegalArgumentException from malformed Base64
            // and anything thrown by GuideReporter.fromBytes.
            AppLog.e("无法解析的起播参数");
            listenerDispatcher.postError(true, ErrorCode.fullError("0006", "STRATPLAY0304"), "无法解析的起播参数");
            return;
        }
        // Keeps a null playParams from reaching PlayUrlFetcher; the main codes are 0002 here and
        // for an empty decode result, 0003 for missing input and 0006 for decode or parse
        // exceptions.
        if (this.playParams == null) {
            listenerDispatcher.postError(true, ErrorCode.fullError("0002", "STRATPLAY0002"), "播放json解析不成功");
            return;
        }

        // The callback is attached below before fetchPlayUrl runs, so the first result already has
        // a receiver.
        this.urlFetcher = new PlayUrlFetcher(this, this.playParams, preViewTime);
        // The results are stored on this view before openVideo runs, because openVideo reads
        // videoUrl from the view rather than from its arguments.
        IPlayUrlQueryInterface urlCallback = new IPlayUrlQueryInterface() {//点播播放地址获取到后回调
            @Override
            public void onSuccess(String url, boolean isTrial, WcmsPlayInfo wcmsPlayInfo, WcmsPlayInfo.DataBean.TagsBean currentTag, boolean isTrial1, long trialTime, PriceInfoBean priceInfo) {
                videoUrl = url;
                playInfo = wcmsPlayInfo;
                WasuPlayerView.this.currentTag = currentTag;
                trial = isTrial1;
                // The trial time is multiplied by 1000; for example, 300 becomes 300000, the same
                // scale as Config.PREVIEW_TIME.
                previewPosition = trialTime * 1000;
                WasuPlayerView.this.priceInfo = priceInfo;
                openVideo(WasuPlayerView.this, isTrial1, previewPosition);
            }

            @Override
            public void onFailed(String errCode, String msg) {
                // Fetch failures pass false as the first flag, while the parse errors above pass
                // true.
                listenerDispatcher.postError(false, errCode, msg);
            }
        };
        // Set explicitly before the first fetch, so retries for each new video are counted from
        // zero.
        this.urlFetcher.retryCount = 0;
        this.urlFetcher.urlCallback = urlCallback;
        // Reports through the fetcher's own notifyFailure rather than postError, using sub-code
        // EPG0001.
        if (this.urlFetcher.playParams == null) {
            this.urlFetcher.notifyFailure(ErrorCode.fullError("0003", "EPG0001"), "Params 不能为空", true);
        } else {
            this.urlFetcher.fetchPlayUrl();
        }
    }

    //通知试看或免费播放，然后打开已获取的播放地址
    public static void openVideo(WasuPlayerView playerView, final boolean isTrial, final long trailTime) {
        // An empty URL only logs and returns: no listener is notified and no error is posted.
        if (TextUtils.isEmpty(playerView.videoUrl)) {
            AppLog.e("openVideo 时 mRealUrl 为空，跳过播放");
            return;
        }

        // Every non-null listener gets exactly one of onPreView or onFreePlay before the URL is
        // loaded, so listeners learn the play mode first.
        if (isTrial) {
            PlayerEventDispatcher dispatcher = playerView.listenerDispatcher;
            AppLog.i("postOnPreview: previewTime = " + trailTime);
            List<IPlayerListener> listeners = dispatcher.listeners;
            // A null or empty list skips notification, and null entries inside the list are
            // skipped one by one.
            if (listeners != null && listeners.size() > 0) {
                ListIterator<IPlayerListener> iterator = dispatcher.listeners.listIterator();
                while (iterator.hasNext()) {
                    IPlayerListener listener = iterator.next();
                    if (listener != null) {
                        // trailTime is passed on as given; when it comes from the fetch callback
                        // it is already multiplied by 1000.
                        listener.onPreView(dispatcher.playerView, trailTime);
                    }
                }
            }
        } else {
            PlayerEventDispatcher dispatcher = playerView.listenerDispatcher;
            AppLog.i("postFreePlay");
            List<IPlayerListener> listeners = dispatcher.listeners;
            if (listeners != null && listeners.size() > 0) {
                ListIterator<IPlayerListener> iterator = dispatcher.listeners.listIterator();
                while (iterator.hasNext()) {
                    IPlayerListener listener = iterator.next();
                    if (listener != null) {
                        listener.onFreePlay(dispatcher.playerView);
                    }
                }
            }
        }

        //Set PlayerType
        if (playerView.playerType == WasuPlayerType.SYSTEM) {
            playerView.videoView.setPlayerType(WasuPlayerType.SYSTEM);
        } else {
            playerView.videoView.setPlayerType(WasuPlayerType.PRIVATE);
        }

        playerView.statistic.statistic.wasu_play_setvideoPath();

        try {
            // Exception and UnknownError are caught separately because UnknownError is an Error,
            // not an Exception. They post sub-codes PLAYER0399 and PLAYER0303, and the latter adds
            // the error's message.
            playerView.videoView.setVideoPath(PlayItem.fromUrl(playerView.videoUrl));
        } catch (Exception e) {
            playerView.listenerDispatcher.postError(true, ErrorCode.fullError("0304", "PLAYER0399"), "播放地址无法解析错误");
        } catch (UnknownError error) {
            playerView.listenerDispatcher.postError(true, ErrorCode.fullError("0304", "PLAYER0303"), "播放地址解析错误。" + error.getMessage());
        }
    }
}

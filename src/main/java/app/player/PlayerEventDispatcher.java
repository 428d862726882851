/*
 * Receives raw player events from the video view, translates them into the status codes sent to
 * IPlayerListener observers, and keeps the paused, completed, started and stopped flags that
 * MediaPlayerView's state queries read. On prepare it copies play, price and rate data from the
 * owning MediaPlayerView into the statistics listener and arms the trial limit. On progress it
 * stops playback once that limit is passed.
 */
package app.player;

import com.alibaba.fastjson.JSONObject;
import com.nornezo.log_service.model.PlayInfo;
import com.nornezo.player.IMediaPlayerListener;
import com.nornezo.player.IPlayerView;
import com.nornezo.sdk2third.play.bean.PriceInfoBean;
import com.nornezo.sdk2third.play.bean.gsonFromPlayinfo.WcmsPlayParams;
import com.nornezo.sdk2third.play.bean.httpResponseData.WcmsPlayInfo;
import com.nornezo.sdk2third.play.intf.IPlayerListener;
import com.nornezo.sdk2third.utils.AppLog;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import app.network.ErrorReporter;
import app.player2.StatisticPlayerListener;

public class PlayerEventDispatcher implements IMediaPlayerListener {
    /**
     * Notified in insertion order. Adding or removing a listener during a callback changes the
     * list while an iterator is walking it.
     */
    public List<IPlayerListener> listeners;
    public boolean paused;
    public boolean completed;
    public boolean started;
    /**
     * While false, onStart posts status 1 and onPrepared posts status 3. When true, onPrepared
     * restarts the player instead of posting.
     */
    public boolean prepared = false;
    public boolean stopped = true;
    /** 是否有预览限制 */
    public boolean playLimited;
    /** 试看时长 */
    public long playLimitPosition;
    public MediaPlayerView playerView;


    public PlayerEventDispatcher(MediaPlayerView videoView) {
        listeners = new ArrayList<>();
        prepared = false;
        stopped = true;
        playerView = videoView;
    }

    @Override
    public void onCompleted(IPlayerView mediaPlayer) {
        postStatusChanged(9);
    }

    @Override
    public void onError(IPlayerView mediaPlayer, String errorCode, int extra) {
        AppLog.e("player onError, i=" + errorCode + " , i2 = " + extra);
        // Listeners first get status -1, then the error itself, which is always reported.
        postStatusChanged(-1);
        postError(true, errorCode, "" + extra);

    }

    @Override
    public void onInfo(IPlayerView mediaPlayer, int nWhat, int extra) {
        // 部分播放器信息码转换为状态回调，其余直接转发
        switch (nWhat) {
            // Codes -999 and -998 become statuses 11 and 10, and 701 and 702 become 4 and 5. Any
            // other code is forwarded unchanged through onInfo.
            case -999:
                postStatusChanged(11);
                break;
            case -998:
                postStatusChanged(10);
                break;
            case 701:
                // 缓冲开始
                postStatusChanged(4);
                break;
            case 702:
                // 缓冲结束
                postStatusChanged(5);
                break;
            default:
                AppLog.i("postOnInfo： what = " + nWhat + " extra = " + extra);
                if (listeners != null && listeners.size() > 0) {
                    ListIterator<IPlayerListener> iterator = listeners.listIterator();
                    while (iterator.hasNext()) {
                        IPlayerListener listener = iterator.next();
                        if (listener != null) {
                            listener.onInfo(playerView, nWhat, extra);
                        }
                    }
                }
                break;
        }

    }

    @Override
    public void onPrepared(IPlayerView mediaPlayer) {
        // Every view field read below must be set before the player prepares; a null statistic,
        // playParams, playInfo, priceInfo or currentTag throws here. For example, a content_price
        // of 5.0 sends price "1", while the content_price argument follows content_mark_price
        // instead.
        if (playerView != null){
            //更新上报日志的播放信息
            StatisticPlayerListener statistic = playerView.statistic;
            WcmsPlayParams playParams = playerView.playParams;
            WcmsPlayInfo playInfo = playerView.playInfo;
            PriceInfoBean priceInfo = playerView.priceInfo;
            long rate = playerView.currentTag.getRate();
            boolean trial = playerView.trial;
            PlayInfo info = new PlayInfo().setEpisode_num("" + playParams.getPlayIndex())
                    .setPrice(priceInfo.content_price > 0.0 ? "1" : "0")
                    .setMark_price(priceInfo.item_price > 0.0 ? "1" : "0")
                    .setAsset_type("1").setContent_type(playParams.getProgramType()).setContent_id(playParams.getId())
                    .setContent_name(playInfo.getTitle()).setM_item_id("").setM_item_name("" + playParams.getPlayIndex())
                    .setPpv_path("");
            JSONObject args = ErrorReporter.buildCommonParams();
            args.put("vip", priceInfo.vip);
            args.put("content_price", priceInfo.content_mark_price > 0.0 ? "1" : "0");
            args.put("is_trial", !trial ? "0" : "1");
            args.put("rate", "" + rate);
            // The same argument string is used for both the play-begin and play-end records.
            statistic.statistic.updatePlayInfo(info);
            statistic.statistic.updatePlayBeginArgs(args.toJSONString());
            statistic.statistic.updatePlayEndArgs(args.toJSONString());
            // Arms the trial limit that onProgress checks, using the view's trial flag and
            // previewPosition.
            playerView.listenerDispatcher.playLimited = playerView.trial;
            playerView.listenerDispatcher.playLimitPosition = playerView.previewPosition;
        }
        if (!prepared) {
            postStatusChanged(3);
        }else if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    @Override
    public void onProgress(IPlayerView mediaPlayer, int currentPosition, int curProgress, int bufferProgress) {
        // 当试看时长超时后停止播放
        if (playLimited &&currentPosition >= playLimitPosition){
            playerView.stopPlayback();
            //回调试看异常
            AppLog.i("postOnPlayLimit");
            if (listeners != null && listeners.size() > 0) {
                ListIterator<IPlayerListener> iterator = listeners.listIterator();
                while (iterator.hasNext()) {
                    IPlayerListener listener = iterator.next();
                    if (listener != null) {
                        listener.onPlayLimit();
                    }
                }
            }
        }

        if (listeners != null && listeners.size() > 0) {
            ListIterator<IPlayerListener> iterator = listeners.listIterator();
            while (iterator.hasNext()) {
                IPlayerListener listener = iterator.next();
                if (listener != null) {
                    listener.onProgress(playerView, currentPosition, curProgress, bufferProgress);
                }
            }
        }
    }

    @Override
    public void onStart(IPlayerView mediaPlayer) {
        // Marks the player as running as soon as it starts, independent of later status changes.
        started = true;
        stopped = false;
        if (!prepared) {
            postStatusChanged(1);
        }
    }

    @Override
    public void onStatusChanged(IPlayerView mediaPlayer, int nStatus) {
        // Player statuses map to observer statuses as 0 to 0, 1 to 2, 4 to 6, 5 to 7 and 7 to 8.
        // Statuses -1 and 6 only update flags and post nothing, and any other status is ignored.
        switch (nStatus) {
            case -1:
                resetState();
                break;
            case 0:
                resetState();
                postStatusChanged(0);
                break;
            case 1:
                postStatusChanged(2);
                break;
            case 4:
                // Status 4 clears paused and status 5 sets it; that flag is what isPaused reports.
                paused = false;
                postStatusChanged(6);
                break;
            case 5:
                paused = true;
                postStatusChanged(7);
                break;
            case 6:
                completed = true;
                break;
            case 7:
                resetState();
                postStatusChanged(8);
                break;
        }
    }

    public void addListener(IPlayerListener listener) {
        // Null listeners and duplicates (compared by equals) are ignored, so each listener is
        // notified once per event.
        if (listener != null && listeners != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * isNeedReport only controls the ErrorReporter call; listeners are notified either way.
     */
    public void postError(boolean isNeedReport, String errorCode, String extra) {
        if (isNeedReport) {
            ErrorReporter.reportError(errorCode, extra, "播放器");
        }
        AppLog.e("PostOnError, errorCode = " + errorCode + " , extra = " + extra);
        if (listeners != null && listeners.size() > 0) {
            ListIterator<IPlayerListener> iterator = listeners.listIterator();
            while (iterator.hasNext()) {
                IPlayerListener listener = iterator.next();
                if (listener != null) {
                    listener.onError(playerView, errorCode, extra);
                }
            }
        }
    }

    public void postStatusChanged(int nStatus) {
        AppLog.i("postStatusChanged:" + nStatus);
        if (listeners != null && listeners.size() > 0) {
            ListIterator<IPlayerListener> iterator = listeners.listIterator();
            while (iterator.hasNext()) {
                IPlayerListener listener = iterator.next();
                if (listener != null) {
                    listener.onStatusChanged(playerView, nStatus);
                }
            }
        }
    }

    /**
     * Returns to the stopped state. prepared and the trial limit are not touched.
     */
    public final void resetState() {
        paused = false;
        completed = false;
        started = false;
        stopped = true;
    }

}

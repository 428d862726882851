/*
 * Translates player listener events into calls on one PlayStatistic instance for playback logging.
 * Status codes are mapped through a switch, and progress is forwarded unchanged. A surface-destroy
 * info event counts as a stop. Errors are recorded with code 0 and the message. Preview, free-play
 * and play-limit events are ignored.
 */
package app.player2;

import com.nornezo.log_service.statistic.PlayStatistic;
import com.nornezo.sdk2third.play.intf.IPlayControl;
import com.nornezo.sdk2third.play.intf.IPlayerListener;
import com.nornezo.sdk2third.utils.AppLog;

/**
 * @Description: 播放日志统计监听
 */
public class StatisticPlayerListener implements IPlayerListener {

    public PlayStatistic statistic;//日志统计

    public StatisticPlayerListener() {
        // Created with three null arguments; every callback in this listener writes to this one
        // instance.
        statistic = new PlayStatistic(null, null, null);
    }

    @Override
    public void onStatusChanged(IPlayControl iPlayControl, int iStatus) {
        // Status values not listed, such as 0, 1 and 6, produce no statistic call; both status 8
        // and surface destruction call onStop.
        switch (iStatus) {
            case 2:
                statistic.onPreparing();
                break;
            case 3:
                statistic.onPrepareComplete();
                break;
            case 4:
                statistic.onBuffering();
                break;
            case 5:
                statistic.onBufferEnd();
                break;
            case 8:
                statistic.onStop();
                break;
            case 9:
                statistic.onCompletion();
                break;
            case 10:
                statistic.onSeeking();
                break;
            case 11:
                statistic.onSeekComplete();
                break;
            case 7:
                statistic.onPause();
                break;
            default:
                break;
        }
    }

    @Override
    public void onProgress(IPlayControl iPlayControl, int currentPosition, int duration, int bufferredPosition) {
        statistic.onProgress(currentPosition, duration, bufferredPosition);
    }

    @Override
    public void onInfo(IPlayControl iPlayControl, int type, int status) {
        // 画面 surface 销毁时按停止播放统计
        if (type == -1001) {
            AppLog.i("SLS-Android-SDK MEDIA_SURFACE_DESTROY");
            statistic.onStop();
        }
    }

    @Override
    public void onError(IPlayControl iPlayControl, String error, String msg) {
        // The error string argument is not recorded; only msg is passed, with code 0.
        statistic.onError(0, msg);
    }

    @Override
    public void onPreView(IPlayControl iPlayControl, long time) {

    }

    @Override
    public void onFreePlay(IPlayControl iPlayControl) {

    }

    @Override
    public void onPlayLimit() {

    }
}

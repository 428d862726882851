/*
 * Uploads watch history and play records to two endpoints through a lazily created singleton. Both
 * upload methods pick a content_type by content kind (1, 2 and 3 map to 1, 2 and 16), put it on
 * the URL and in a form map with ids and timing, add device parameters, and POST on an async
 * scheduler. The response goes to a main-thread subscriber that discards it, and a null response
 * or any exception ends in an onError that does nothing. uploadPlayRecord also saves the progress
 * locally when no unfinished activity is found in the activity stack.
 */
package com.alvabex.tv.plugin.videolayer.history;

import android.app.Activity;
import android.os.Looper;

import com.bytedance.frameworks.baselib.network.http.util.UrlBuilder;
import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat;
import com.alvabex.hostcommon.proxy.utils.ActivityStack;
import com.alvabex.lightrx.Observable;
import com.alvabex.lightrx.Schedulers;
import com.alvabex.lightrx.Subscriber;
import com.alvabex.lightrx.android.schedulers.AndroidSchedulers;
import com.alvabex.tv.plugin.app.framework.constant.TvConstants;
import com.alvabex.tv.plugin.library.common.account.DeviceInfo;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.library.common.utility.StreamTypeUtils;
import com.alvabex.tv.plugin.library.common.utility.video.WatchTimeStore;
import com.alvabex.utility.GlobalHandler;
import com.ss.android.videoshop.api.VideoStateInquirer;

import java.util.HashMap;
import java.util.Map;

public class PlayHistoryReporter {

    private PlayHistoryReporter() {}

    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * creates exactly one instance even under concurrent calls.
     */
    private static class SingletonHolder{
        private static final PlayHistoryReporter INSTANCE = new PlayHistoryReporter();
    }

    public static PlayHistoryReporter getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void uploadHistory(StreamBean streamBean, VideoStateInquirer videoStateInquirer) {

        // A null bean or inquirer sends nothing.
        if (streamBean == null || videoStateInquirer == null) {
            return;
        }

        // The position is read on the calling thread before the async work starts, so it reflects
        // the moment of the call; for example 15000 becomes "15000".
        final String duration = videoStateInquirer.getCurrentPosition() + "";

        Observable
                .create(new Observable.OnSubscribe<String>() {
                    @Override
                    public void call(Subscriber<? super String> subscriber) {
                        UrlBuilder builder = new UrlBuilder(TvConstants.TV_OTT_UPLOAD_HISTORY_URL);
                        Map<String, String> paramMap = new HashMap<>();
                        // A videoType other than 1, 2 or 3 adds no content_type at all, only
                        // duration and device parameters.
                        switch (streamBean.businessModel.videoType) {
                            case 1: {
                                builder.addParam("content_type", 1);
                                paramMap.put("content_type", "1");
                                // group_id and item_id are sent only when group_id is non-zero.
                                if (streamBean.getGroup_id() != 0) {
                                    paramMap.put("group_id", String.valueOf(streamBean.getGroup_id()));
                                    paramMap.put("item_id", String.valueOf(streamBean.getItem_id()));
                                }
                            } break;
                            case 2: {
                                builder.addParam("content_type", 2);
                                paramMap.put("content_type", "2");
                                paramMap.put("album_id", String.valueOf(streamBean.businessModel.album_id));
                                long episodeId = streamBean.businessModel.episode_id;
                                boolean isSeriesEpisode = StreamTypeUtils.isSeriesEpisode(streamBean);
                                // Series episodes report the parent episode id; for example
                                // episode_id 12 with parent 10 sends "10".
                                if (isSeriesEpisode) {
                                    episodeId = streamBean.businessModel.parent_episode_id;
                                }
                                paramMap.put("episode_id", String.valueOf(episodeId));
                                // rank is sent only when it is positive.
                                if (streamBean.businessModel.rank > 0) {
                                    paramMap.put("rank", String.valueOf(streamBean.businessModel.rank));
                                }
                            } break;
                            case 3: {
                                builder.addParam("content_type", 16);
                                paramMap.put("content_type", "16");
                                if (streamBean.getGroup_id() != 0) {
                                    paramMap.put("group_id", String.valueOf(streamBean.getGroup_id()));
                                    paramMap.put("item_id", String.valueOf(streamBean.getItem_id()));
                                }
                            } break;
                        }
                        paramMap.put("duration", duration);
                        DeviceInfo.fillParams(paramMap);
                        try {
                            String result = NetworkUtilsCompat.executePost(1024 * 1000, builder.getUrl(), paramMap);
                            // A null response is turned into an error, so onNext only ever sees a
                            // non-null string.
                            if (result == null) {
                                subscriber.onError(new Exception("网络请求出错"));
                                return;
                            }
                            subscriber.onNext(result);
                            subscriber.onCompleted();

                        } catch (Exception e) {
                            subscriber.onError(e);
                        }
                    }
                })
                .subscribeOn(Schedulers.asyncThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onNext(String s) {
                        handleResult(s);
                    }

                    // The response body is not used.
                    protected void handleResult(String result) {

                    }
                });
    }

    /**
     * itemId is used only for the local progress save, while the request sends videoId as item_id
     * and senceStatus as author_id; contentType follows the same 1, 2, 3 scheme as uploadHistory.
     */
    public void uploadPlayRecord(int contentType, long groupId, String itemId, long videoId, long episodeId,
                                 boolean isSeriesEpisode, long parentEpisodeId, long albumId, int rank, String senceStatus,
                                 String watchTime, String currentTime) {
        // Scanning stops at the first null entry, which counts as no live activity
        boolean activityAlive = false;
        // The scan stops at the first unfinished activity.
        for (Activity activity : ActivityStack.getActivityStack()) {
            if (activity == null) {
                break;
            }
            if (!activity.isFinishing()) {
                activityAlive = true;
                break;
            }
        }

        // Without a live activity the progress is stored locally on the main thread
        if (!activityAlive){
            // currentTime must parse as a long; a non-numeric value throws NumberFormatException
            // when the task runs.
            Runnable task = () -> recordProgress(itemId, currentTime);
            // The task runs inline on the main thread, or is posted to the main handler from any
            // other thread.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                task.run();
            } else {
                GlobalHandler.getMainHandler().post(task);
            }
        }

        // The upload is sent whether or not a live activity was found.
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                UrlBuilder builder = new UrlBuilder(TvConstants.TV_OTT_UPLOAD_PLAY_RECORD_FOR_HISTORY_URL);
                Map<String, String> paramMap = new HashMap<>();
                // Besides content_type, each kind also sends video_type in both the URL and the
                // form: kind 1 sends "0", kind 2 sends "1" and kind 3 sends "2".
                switch (contentType) {
                    case 1: {
                        builder.addParam("content_type", 1);
                        builder.addParam("video_type", "0");
                        paramMap.put("content_type", "1");
                        if (groupId != 0) {
                            paramMap.put("group_id", String.valueOf(groupId));
                            paramMap.put("item_id", String.valueOf(videoId));
                        }
                        paramMap.put("video_type", "0");
                    } break;
                    case 2: {
                        builder.addParam("content_type", 2);
                        builder.addParam("video_type", "1");
                        long realEpisodeId = episodeId;
                        if (isSeriesEpisode) {
                            realEpisodeId = parentEpisodeId;
                        }
                        paramMap.put("content_type", "2");
                        // For kind 2, group_id and episode_id both carry the resolved episode id;
                        // for example a series episode with parent 10 sends "10" in both.
                        paramMap.put("group_id", String.valueOf(realEpisodeId));
                        paramMap.put("album_id", String.valueOf(albumId));
                        paramMap.put("episode_id", String.valueOf(realEpisodeId));
                        if (rank > 0) {
                            paramMap.put("rank", String.valueOf(rank));
                        }
                        paramMap.put("video_type", "1");
                    } break;
                    case 3: {
                        builder.addParam("content_type", 16);
                        builder.addParam("video_type", "2");
                        paramMap.put("content_type", "16");
                        if (groupId != 0) {
                            paramMap.put("group_id", String.valueOf(groupId));
                            paramMap.put("item_id", String.valueOf(videoId));
                        }
                        paramMap.put("video_type", "2");
                    } break;
                }
                // These timing and status fields, and format=json, are added for every
                // contentType, including unmatched ones.
                paramMap.put("author_id", senceStatus);
                paramMap.put("duration_time", watchTime);
                paramMap.put("watch_progress", currentTime);
                paramMap.put("format", "json");
                DeviceInfo.fillParams(paramMap);
                try {
                    String result = NetworkUtilsCompat.executePost(1024 * 1000, builder.build(), paramMap);
                    if (result == null) {
                        subscriber.onError(new Exception("网络请求出错"));
                        return;
                    }
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        })
                .subscribeOn(Schedulers.asyncThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onNext(String s) {
                        handleResult(s);
                    }

                    protected void handleResult(String result) {
                        //ignore this result
                    }
                });
    }

    /**
     * The progress string is parsed to a long and stored under the given id; for example "42000"
     * is saved as 42000L.
     */
    private static void recordProgress(final String videoId, String progress) {
        WatchTimeStore.saveWatchTime(videoId, Long.parseLong(progress));
    }
}

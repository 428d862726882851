/*
 * Keeps two small in-memory caches keyed by video id: the last playback progress with an optional
 * push timestamp, and whether the video was played in a list. Both maps are access-ordered and
 * capped at ten entries, so a push that takes a map past the cap evicts its least recently used
 * id. Every read and write locks the map it touches; popVideoPos and clear take the two locks one
 * after another rather than nested. With checkRefresh, a progress read first checks the stored
 * timestamp and reports -1 when it is over five minutes old.
 */
package com.ss.android.videoshop.pref;

import android.text.TextUtils;
import android.util.Pair;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class VideoPref {

    private static final int MAX_KEEP_COUNT = 10;
    /**
     * The third constructor argument turns on access order, so both get and put move an id to the
     * tail and the head is always the least recently used entry.
     */
    private static final LinkedHashMap<String, Pair<Long, Long>> videoProgress = new LinkedHashMap<>(MAX_KEEP_COUNT, 0.75f, true);
    /**
     * 记录视频是否在列表中播放
     */
    private static final LinkedHashMap<String, Boolean> videoPosition = new LinkedHashMap<>(MAX_KEEP_COUNT, 0.75f, true);

    private VideoPref() {

    }

    public static Long tryGetVideoProgress(String videoId) {
        return tryGetVideoProgress(videoId, false);
    }

    public static Long tryGetVideoProgress(String videoId, boolean checkRefresh) {

        if (videoId == null) {
            return null;
        }

        // -1 marks a stale entry, distinct from null for an unknown id. An id never pushed, or
        // pushed without a timestamp, has time 0 and so also reads as -1 here.
        if (checkRefresh && !isVideoCacheValid(videoId)) {
            return -1L;
        }

        synchronized (videoProgress) {
            Pair<Long, Long> result = videoProgress.get(videoId);
            return result == null || result.first == null
                    ? null
                    : result.first;
        }
    }

    private static Long tryGetVideoPushTime(String videoId) {
        if (TextUtils.isEmpty(videoId)) {
            return 0L;
        }
        synchronized (videoProgress) {
            Pair<Long, Long> result = videoProgress.get(videoId);
            return result != null && result.second != null
                    ? result.second
                    : 0;
        }
    }

    /**
     * 获取视频播放的容器方式
     *
     * @param videoId
     * @return Boolean
     */
    public static Boolean tryGetListPlay(String videoId) {
        if (videoId == null) {
            return null;
        }
        synchronized (videoPosition) {
            return videoPosition.get(videoId);
        }
    }

    public static void pushVideoProgress(String videoId, long progress) {
        pushVideoProgress(videoId, progress, false);
    }

    public static void pushVideoProgress(String videoId, long progress, boolean needTimeStamp) {
        // Zero or negative progress is dropped, so a position of 0 is never stored.
        if (TextUtils.isEmpty(videoId) || progress <= 0) {
            return;
        }

        synchronized (videoProgress) {

            // pair : (progress, current timestamp)
            Pair<Long, Long> pair = new Pair<Long, Long>(
                    progress,
                    needTimeStamp ? System.currentTimeMillis() : 0);
            videoProgress.put(videoId, pair);
            videoProgress.get(videoId);

            // A put adds at most one id, so removing the single head entry brings the size from 11
            // back to 10.
            if (videoProgress.size() > MAX_KEEP_COUNT) {
                Iterator<Map.Entry<String, Pair<Long, Long>>> iterator =
                        videoProgress.entrySet().iterator();
                iterator.next();
                iterator.remove();
            }
        }

    }

    public static void pushVideoListPlay(String videoId, boolean listPlay) {
        if (TextUtils.isEmpty(videoId)) {
            return;
        }
        synchronized (videoPosition) {
            videoPosition.put(videoId, listPlay);
            videoPosition.get(videoId);

            if (videoPosition.size() > MAX_KEEP_COUNT) {
                Iterator<Map.Entry<String, Boolean>> iterator =
                        videoPosition.entrySet().iterator();
                iterator.next();
                iterator.remove();
            }
        }
    }

    public static void popVideoPos(String videoId) {
        if (videoId == null) {
            return ;
        }
        synchronized (videoProgress) {
            videoProgress.remove(videoId);
        }
        synchronized (videoPosition) {
            videoPosition.remove(videoId);
        }
    }

    public static void clear() {
        synchronized (videoProgress){
            videoProgress.clear();
        }

        synchronized (videoPosition){
            videoPosition.clear();
        }
    }

    /**
     * 缓存5分钟
     *
     * @param videoId
     * @return
     */
    private static boolean isVideoCacheValid(String videoId) {
        if (TextUtils.isEmpty(videoId)) {
            return false;
        }
        long currentTime = System.currentTimeMillis();
        long time = tryGetVideoPushTime(videoId);

        // The window is 300000 ms: an entry pushed at time T is valid while now - T <= 300000,
        // e.g. 4 minutes later (240000) it is valid, 6 minutes later (360000) it is not.
        return currentTime - time <= 1000 * 60 * 5;
    }

}

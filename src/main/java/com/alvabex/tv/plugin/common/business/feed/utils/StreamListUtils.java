package com.alvabex.tv.plugin.common.business.feed.utils;

import android.support.v4.util.Pair;

import com.alvabex.tv.plugin.library.common.model.StreamBean;

import java.util.List;

/**
 * Paging cursors and neighbours in a feed list. The cursors are the items' behot_time: the last
 * item's for loading more, the first item's for loading in front (items without one are passed
 * over; 0 when there is none). Neighbours skip long videos that are not playable in the stream.
 */
public final class StreamListUtils {

    private StreamListUtils() {
    }

    public static long getLoadMoreCursor(List<StreamBean> list) {
        if (list == null) {
            return 0L;
        }
        for (int i = list.size() - 1; i >= 0; i--) {
            StreamBean bean = list.get(i);
            if (bean != null && bean.getBehot_time() > 0) {
                return bean.getBehot_time();
            }
        }
        return 0L;
    }

    public static long getFrontCursor(List<StreamBean> list) {
        if (list == null) {
            return 0L;
        }
        for (StreamBean bean : list) {
            if (bean != null && bean.getBehot_time() > 0) {
                return bean.getBehot_time();
            }
        }
        return 0L;
    }

    /** The item at index, or null when the list is null or the index is out of range. */
    public static StreamBean getOrNull(int index, List<StreamBean> list) {
        if (list == null || index < 0 || index >= list.size()) {
            return null;
        }
        return list.get(index);
    }

    /** The first item after index that the stream can move to, with its index; null when none. */
    public static Pair<Integer, StreamBean> findNext(int index, List<StreamBean> list) {
        if (list == null) {
            return null;
        }
        for (int i = Math.max(index + 1, 0); i < list.size(); i++) {
            if (isStreamable(list.get(i))) {
                return new Pair<>(i, list.get(i));
            }
        }
        return null;
    }

    /** The nearest item before index that the stream can move to, with its index; null when none. */
    public static Pair<Integer, StreamBean> findPrevious(int index, List<StreamBean> list) {
        if (list == null) {
            return null;
        }
        for (int i = Math.min(index - 1, list.size() - 1); i >= 0; i--) {
            if (isStreamable(list.get(i))) {
                return new Pair<>(i, list.get(i));
            }
        }
        return null;
    }

    private static boolean isStreamable(StreamBean bean) {
        if (bean == null) {
            return false;
        }
        return bean.businessModel == null
                || bean.businessModel.videoType != 2
                || bean.businessModel.longVideoInStream;
    }
}

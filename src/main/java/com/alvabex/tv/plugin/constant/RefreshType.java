/*
 * Exposes refresh kinds as int constants taken from the ordinals of a nested enum, plus helpers
 * that test and label those ints. Each constant equals its enum position, so inserting or
 * reordering enum values changes the ints of every value after that point.
 */
package com.alvabex.tv.plugin.constant;

/**
 * <p>
 * 刷新类型，取值为 {@link RefreshEnum} 的序号
 * </p>
 */

public class RefreshType {
    /**
     * Declaration order fixes the ints: REFRESH is 0, LOAD_MORE 1, FORCE_REFRESH 2, and so on
     * through LOAD_MORE_AND_PLAY at 10.
     */
    public enum RefreshEnum {
        REFRESH,
        LOAD_MORE,
        FORCE_REFRESH,
        FORCE_REFRESH_FULL,
        REFRESH_ALBUM,
        REFRESH_EPISODE,
        REFRESH_EPISODE_AUTO,
        LOAD_MORE_FRONT,
        REFRESH_CLICK,
        PRELOAD,
        LOAD_MORE_AND_PLAY,
    }

    public static final int REFRESH = RefreshEnum.REFRESH.ordinal();
    public static final int LOAD_MORE = RefreshEnum.LOAD_MORE.ordinal();
    public static final int LOAD_MORE_AND_PLAY = RefreshEnum.LOAD_MORE_AND_PLAY.ordinal();
    public static final int LOAD_MORE_FRONT = RefreshEnum.LOAD_MORE_FRONT.ordinal();
    public static final int FORCE_REFRESH = RefreshEnum.FORCE_REFRESH.ordinal();
    public static final int REFRESH_CLICK = RefreshEnum.REFRESH_CLICK.ordinal();

    public static final int FORCE_REFRESH_FULL = RefreshEnum.FORCE_REFRESH_FULL.ordinal();
    public static final int REFRESH_ALBUM = RefreshEnum.REFRESH_ALBUM.ordinal();
    public static final int REFRESH_EPISODE = RefreshEnum.REFRESH_EPISODE.ordinal();
    public static final int REFRESH_EPISODE_AUTO = RefreshEnum.REFRESH_EPISODE_AUTO.ordinal();
    public static final int PRELOAD = RefreshEnum.PRELOAD.ordinal();

    /**
     * True for every int except LOAD_MORE_FRONT (7), including ints outside the enum's range.
     */
    public static boolean isNotLoadMoreFront(int loadType) {
        return loadType != LOAD_MORE_FRONT;
    }

    /**
     * For example, 7 (LOAD_MORE_FRONT) yields "load_more", and 2 (FORCE_REFRESH) yields
     * "refresh_auto". FORCE_REFRESH_FULL (3), PRELOAD (9) and any unknown int fall through to
     * "other".
     */
    public static String toReportName(int refreshType) {
        if (refreshType == REFRESH || refreshType == FORCE_REFRESH) {
            return "refresh_auto";
        } else if (refreshType == LOAD_MORE || refreshType == LOAD_MORE_FRONT) {
            return "load_more";
        } else if (refreshType == REFRESH_CLICK) {
            return "pull";
        } else {
            return "other";
        }
    }
}

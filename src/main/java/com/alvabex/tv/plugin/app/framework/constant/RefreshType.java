/*
 * Names the kinds of list refresh as an enum and exposes each kind's ordinal as an int constant,
 * so callers can pass and compare plain ints. typeToString groups those ints into a few report
 * labels.
 */
package com.alvabex.tv.plugin.app.framework.constant;

public class RefreshType {
  /**
   * Each value is set by the enum's declaration order, not by the order of this list; for example
   * LOAD_MORE_AND_PLAY is the 11th entry, so loadMoreAndPlayOrdinal is 10. Reordering the enum
   * changes these numbers.
   */
  public static final int refreshOrdinal = RefreshEnum.REFRESH.ordinal();
  public static final int loadMoreOrdinal = RefreshEnum.LOAD_MORE.ordinal();
  public static final int loadMoreAndPlayOrdinal = RefreshEnum.LOAD_MORE_AND_PLAY.ordinal();
  public static final int loadMoreFrontOrdinal = RefreshEnum.LOAD_MORE_FRONT.ordinal();
  public static final int forceRefreshOrdinal = RefreshEnum.FORCE_REFRESH.ordinal();
  public static final int refreshClickOrdinal = RefreshEnum.REFRESH_CLICK.ordinal();
  public static final int forceRefreshFullOrdinal = RefreshEnum.FORCE_REFRESH_FULL.ordinal();
  public static final int refreshAlbumOrdinal = RefreshEnum.REFRESH_ALBUM.ordinal();
  public static final int refreshEpisodeOrdinal = RefreshEnum.REFRESH_EPISODE.ordinal();
  public static final int refreshEpisodeAutoOrdinal = RefreshEnum.REFRESH_EPISODE_AUTO.ordinal();
  public static final int preloadOrdinal = RefreshEnum.PRELOAD.ordinal();
  public static final int loginStatusChangeOrdinal = RefreshEnum.LOGIN_STATUS_CHANGE.ordinal();
  public static final int openApiOrdinal = RefreshEnum.OPEN_API.ordinal();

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
    LOGIN_STATUS_CHANGE,
    OPEN_API
  }

  /**
   * REFRESH (0) and FORCE_REFRESH (2) share "refresh_auto", and LOAD_MORE (1) and LOAD_MORE_FRONT
   * (7) share "load_more". Any other int, including negative or out-of-range values, yields
   * "other".
   */
  public static String typeToString(int type) {
    if (type == RefreshEnum.REFRESH.ordinal() || type == RefreshEnum.FORCE_REFRESH.ordinal()) {
      return "refresh_auto";
    } else if (type == RefreshEnum.LOAD_MORE.ordinal()
        || type == RefreshEnum.LOAD_MORE_FRONT.ordinal()) {
      return "load_more";
    } else if (type == RefreshEnum.REFRESH_CLICK.ordinal()) {
      return "pull";
    } else if (type == RefreshEnum.LOGIN_STATUS_CHANGE.ordinal()) {
      return "login_status_change";
    } else {
      return "other";
    }
  }

  /**
   * True for every int except 7, the LOAD_MORE_FRONT ordinal.
   */
  public static boolean isNotLoadMoreFront(int type) {
    return type != loadMoreFrontOrdinal;
  }
}

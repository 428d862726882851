package com.alvabex.tv.plugin.service.refresh;

/**
 * Tells a follow page whether its list must be refreshed and its player released.
 */
public interface RefreshStateProvider {

    boolean needsRefresh();

    boolean shouldRefreshFollow();

    boolean shouldReleasePlayer();
}

/*
 * Contract to start, schedule by type and delay, or cancel a keyed refresh, reporting to a
 * listener.
 */
package com.alvabex.tv.plugin.common.business.login.refresh;

public interface RefreshController {

    void startRefresh();

    void scheduleRefresh(int type, long delay);

    void setRefreshListener(RefreshListener listener);

    String getRefreshKey();

    void cancelRefresh();

}

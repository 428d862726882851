/*
 * Callbacks that bracket a refresh, one at its start and one at its end.
 */
package com.alvabex.tv.plugin.common.business.login.refresh;

public interface RefreshListener {

    /**
     * 开始刷新
     */
     void onRefreshStart();

    /**
     * 刷新结束
     */
     void onRefreshEnd();
}

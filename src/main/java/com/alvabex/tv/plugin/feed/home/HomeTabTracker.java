/*
 * Times how long the user stays on the mine tab, the video tab and each category, and logs enter
 * and stay events through AppLogCompat. onCategorySelected stamps switchTime and onCategoryLeft
 * measures from that stamp, so each leave is meant to follow its matching select. currentCategory
 * is set only on leave, so it holds the category last left, and that decides whether a non-mine
 * selection counts as entering the video tab. Each selection and each measured stay is also passed
 * to StayTimeReporter.
 */
package com.alvabex.tv.plugin.feed.home;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.feed.home.report.StayTimeReporter;
import com.alvabex.tv.plugin.service.common.PlayerOverlayHost;
import com.alvabex.tv.plugin.service.login2.SceneKeyHandler;

public class HomeTabTracker {

    private PlayerOverlayHost vipService;
    private String currentCategory = "";
    private long switchTime = 0;
    private long leaveTime = 0;
    private long videoEnterTime = 0;
    private long mineEnterTime = 0;

    public HomeTabTracker() {
        vipService = PluginServiceLocator.obtainService(PlayerOverlayHost.class);
    }

    public void onCategorySelected(int position, String category) {
        switchTime = SystemClock.elapsedRealtime();
        if ("mine".equals(category)) {
            mineEnterTime = switchTime;
            // Empty only before the first leave, so no video stay is logged when mine is the first
            // selection; otherwise the stay runs from the last video-tab entry, e.g. video entered
            // at 1000 ms and mine at 5000 ms logs 4000.
            if (!TextUtils.isEmpty(currentCategory)) {
                AppLogCompat.onEventV3("stay_tab", new String[]{"tab_name", "video", "stay_time",
                        String.valueOf(mineEnterTime - videoEnterTime)});
            }
            AppLogCompat.onEventV3("enter_tab", new String[]{"tab_name", "mine"});
        } else {
            // Entering the video tab is counted only when coming from mine or on the first
            // selection; moving between video categories keeps the earlier videoEnterTime.
            if ("mine".equals(currentCategory) || TextUtils.isEmpty(currentCategory)) {
                videoEnterTime = switchTime;
                AppLogCompat.onEventV3("enter_tab", new String[]{"tab_name", "video"});
            }
            SceneKeyHandler keyHandler = PluginServiceLocator.obtainService(SceneKeyHandler.class);
            // channel_position is the pager position minus one, e.g. position 3 logs 2; vipService
            // is dereferenced here, so the service lookup in the constructor must have returned a
            // non-null object.
            AppLogCompat.onEventV3("enter_category", new String[]{"category_name", category, "action",
                    keyHandler != null && keyHandler.isEnabled() ? "ok_panel" : "click", "channel_position", String.valueOf(position - 1),
                    "vip_status", String.valueOf(vipService.getCurrentIndex())});
        }
        StayTimeReporter.getInstance().setCurrentCategory(category, switchTime);
    }

    public void onCategoryLeft(String category) {
        leaveTime = SystemClock.elapsedRealtime();
        // Elapsed time since the latest onCategorySelected, e.g. selected at 2000 ms and left at
        // 9500 ms gives 7500.
        long duration = leaveTime - switchTime;
        if ("mine".equals(category)) {
            AppLogCompat.onEventV3("stay_tab", new String[]{"tab_name", "mine", "stay_time", String.valueOf(duration)});
        } else {
            AppLogCompat.onEventV3("stay_category", new String[]{"enter_from", "click_category", "category_name", category, "stay_time",
                    String.valueOf(duration)});
        }
        // Set on leave, so the next onCategorySelected sees the category just left.
        currentCategory = category;
        StayTimeReporter.getInstance().recordCategoryDuration(category, switchTime, leaveTime);
    }
}

/*
 * Stores, per reason string, the time it was last reported in a private SharedPreferences file,
 * and treats a reason as due again three days later. The lazily created singleton opens that file
 * in its constructor; reasonLabels and reasonKeys are parallel lists matched by index.
 */
package com.alvabex.tv.plugin.common.business.lynx;

import android.content.Context;
import android.content.SharedPreferences;

import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.pluto.Pluto;

import java.util.ArrayList;
import java.util.Arrays;

public class FeedbackRecordManager {

    private SharedPreferences prefs;

    public static final ArrayList<String> reasonLabels =
            new ArrayList<>(Arrays.asList("播放卡顿", "闪退崩溃", "无法播放", "页面切换卡顿", "音画不同步"));
    public static final ArrayList<String> reasonKeys =
            new ArrayList<>(Arrays.asList("page_frozen", "crash", "can_not_play", "page_switch_frozen", "picture_sound_uncoordination"));


    private static class InstanceHolder {
        static final FeedbackRecordManager INSTANCE = new FeedbackRecordManager();
    }

    public static FeedbackRecordManager getInstance() {
        return FeedbackRecordManager.InstanceHolder.INSTANCE;
    }

    private FeedbackRecordManager() {
        prefs = Pluto.getSharedPreferences(AbsPluginApplication.getInst(), "feedback_record_pref", Context.MODE_PRIVATE);
    }

    public boolean isReportDue(String reason) {
        long now = System.currentTimeMillis();
        long interval = now - getRecordTime(reason);
        // Three days is 259,200,000 ms; a reason never recorded reads as 0, so it is due at once.
        return interval >= 24 * 60 * 60 * 1000L * 3;
    }

    public void recordReport(String reason) {
        saveRecordTime(reason, System.currentTimeMillis());
    }


    /**
     * After removal the stored time reads as 0, so the reason is immediately due again.
     */
    public void clearRecord(String reason) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(reason);
        // apply updates the in-memory values at once and writes to disk in the background.
        editor.apply();
    }

    private void saveRecordTime(String key, Long value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    private long getRecordTime(String key) {
        return prefs.getLong(key, 0);
    }

}

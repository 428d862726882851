/*
 * Declares what a video store client offers: favorite and play-history changes, play event
 * reporting, application context access, foreground and resume notifications, and the log path.
 */
package com.huawei.himovie.tv.sdk.videostore.api;

import android.content.Context;

import com.huawei.himovie.tv.sdk.videostore.api.bean.PlayEvent;

import java.util.List;

public interface IVideoStoreApi {
    void deleteFavorite(List<String> list);
    void deletePlayHistory(List<String> list);
    void addFavorite(String str, String str2);
    void addPlayEvent(PlayEvent item);

    Context getApplicationContext();
    void setApplicationContext(Context context);
    void fromBackToForeground();
    void onActivityResume();
    String getLogPath();
    Context getCoreBaseContext();
}

/*
 * Saves and clears tokens, starts authorization with a type and source, reports auth events with
 * start time, end time and code, and checks authorization per Activity.
 */
package com.alvabex.tv.plugin.service.auth;

import android.app.Activity;
import android.content.Context;

public interface AuthService {
    int getVersion();

    void saveToken(String token);

    void clearToken(String token);

    void startAuth(Context context, int type, int source);

    void reportAuth(String event, String extra, long startTime, long endTime, int code);

    boolean isAuthorized(Activity activity);
}

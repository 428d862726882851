/*
 * Callback pair for a token refresh: success passes a RefreshTokenJson and a string, and failure
 * passes the video engine's Error.
 */
package com.alvabex.tv.plugin.feed.category.stream.utils;

import com.alvabex.tv.plugin.library.common.model.RefreshTokenJson;
import com.ss.ttvideoengine.utils.Error;

public interface RefreshTokenCallback {
    void onRefreshTokenSuccess(RefreshTokenJson refreshTokenJson, String str);

    void onRefreshTokenError(Error error);
}

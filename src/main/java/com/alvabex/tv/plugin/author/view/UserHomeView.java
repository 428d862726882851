/*
 * Callbacks for delivering a loaded user home response with its media id and hot keywords, or
 * error text.
 */
package com.alvabex.tv.plugin.author.view;

import com.alvabex.tv.plugin.author.model.UserHomeResponse;
import com.alvabex.tv.plugin.mvp.BaseView;

public interface UserHomeView extends BaseView {
    void showUserHome(UserHomeResponse userHomeResponse, long mediaId, String[] hotKeyWords, String key);

    void showError(String error);
}

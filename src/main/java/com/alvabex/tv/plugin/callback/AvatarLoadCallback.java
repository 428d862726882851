package com.alvabex.tv.plugin.callback;

public interface AvatarLoadCallback {

    /**
     * avatarUrl is empty when nobody is signed in or the account has no avatar.
     */
    void onLoadSuccess(String avatarUrl);
}

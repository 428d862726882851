// Stand-in for the live SDK's user service, provided by the host.
package com.bytedance.android.live.user;

public interface IUserService {
    CurrentUser user();

    interface CurrentUser {
        String getCurrentUserId();
    }
}

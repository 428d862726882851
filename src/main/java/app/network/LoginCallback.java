/*
 * Bridges a silent UPM login result to an onQueryResult. Failures pass both strings through.
 * Success stores the given user key in the cache under THIRD_USER_KEY, then reports success with
 * an empty string.
 */
package app.network;

import com.nornezo.sdk2third.intf.onQueryResult;
import com.nornezo.upm.UpmResult;
import com.nornezo.upm.beans.UserLoginSilentBean;

import app.cache.CacheManager;

public class LoginCallback implements UpmResult<UserLoginSilentBean> {

    public final onQueryResult callback;
    public final String userKey;

    public LoginCallback(final UserSession userSession, final onQueryResult callback, final String userKey) {

        this.callback = callback;
        this.userKey = userKey;
    }

    @Override
    public void onFailed(String s, String s1) {
        if (callback != null) {
            callback.onFailed(s, s1);
        }
    }

    @Override
    public void onSuccess(UserLoginSilentBean s) {
        CacheManager.cache.putCache("THIRD_USER_KEY", this.userKey);
        if (callback != null) {
            callback.onSuccess("");
        }
    }
}

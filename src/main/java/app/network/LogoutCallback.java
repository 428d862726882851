/*
 * Bridges a UPM logout result to an onQueryResult; both outcomes report success with an empty
 * string.
 */
package app.network;

import com.nornezo.sdk2third.intf.onQueryResult;
import com.nornezo.sdk2third.utils.AppLog;
import com.nornezo.upm.UpmResult;
import com.nornezo.upm.beans.GenericBean;

import app.cache.CacheManager;

public class LogoutCallback implements UpmResult<GenericBean<Integer>> {

    public final onQueryResult callback;
    public final UserSession session;

    public LogoutCallback(final UserSession session, final onQueryResult callback) {
        this.session = session;
        this.callback = callback;
    }

    @Override
    public void onFailed(final String s, final String s1) {
        AppLog.i("user logout failed ! s = " + s + " ,s1 = " + s1);
        // On failure, the cached user key, token and expiry are cleared locally, so the user
        // counts as logged out anyway.
        CacheManager.cache.putCache("userKey", "");
        CacheManager.cache.putCache("token", "");
        CacheManager.cache.putCache("expireTime", "");
        // 返回空数据表示成功
        callback.onSuccess("");
    }

    @Override
    public void onSuccess(final GenericBean<Integer> s) {
        AppLog.i("user logout success!");
        // On success, this callback leaves the cache untouched.
        callback.onSuccess("");
    }
}

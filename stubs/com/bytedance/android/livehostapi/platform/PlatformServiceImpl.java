// Stand-in for the host platform's sign-in service: there is no host account here, so it reports itself unsupported and answers no query.
package com.bytedance.android.livehostapi.platform;

import android.content.Context;

import com.bytedance.android.livesdkapi.service.ServiceKey;

import kotlin.Pair;

public class PlatformServiceImpl implements PlatformService {

    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public void checkReady(ServiceKey<Boolean> callback) {
    }

    @Override
    public void checkLogin(ServiceKey<Boolean> callback) {
    }

    @Override
    public void checkBlocked(ServiceKey<Boolean> callback) {
    }

    @Override
    public void checkAgreement(ServiceKey<Boolean> callback) {
    }

    @Override
    public void fetchCredentials(ServiceKey<Pair<String, String>> callback) {
    }

    @Override
    public void fetchToken(ServiceKey<String> callback) {
    }

    @Override
    public void checkMuted(ServiceKey<Boolean> callback) {
    }

    @Override
    public void checkForContext(Context context, ServiceKey<Boolean> callback) {
    }

    @Override
    public void selectUser(Context context, ServiceKey<UserSelection> callback) {
    }

    @Override
    public void selectUserWithParams(Context context, String key, String param, ServiceKey<UserSelection> callback) {
    }

    @Override
    public void checkVerified(ServiceKey<Boolean> callback) {
    }

    @Override
    public void selectUserByKey(Context context, String key, ServiceKey<UserSelection> callback) {
    }

    @Override
    public void checkPending(ServiceKey<Boolean> callback) {
    }

    @Override
    public void selectUserInScope(Context context, String key, ServiceKey<UserSelection> callback) {
    }

    @Override
    public void checkRestricted(ServiceKey<Boolean> callback) {
    }

    @Override
    public void checkSubscribed(ServiceKey<Boolean> callback) {
    }

    @Override
    public void fetchProfile(ServiceKey<UserProfile> callback) {
    }
}

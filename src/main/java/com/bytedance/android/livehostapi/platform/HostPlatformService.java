/*
 * Declares the host-side checks and lookups the live SDK can ask for. Every method except
 * isSupported returns nothing and hands its answer to the ServiceKey passed in. The key is typed
 * by the answer: Boolean for each check, a Kotlin Pair of two Strings for credentials, a String
 * for the token, UserSelection for the selections and UserProfile for the profile.
 */
package com.bytedance.android.livehostapi.platform;

import android.content.Context;

import com.bytedance.android.livesdkapi.service.ServiceKey;

import kotlin.Pair;

/**
 * What the host platform answers about its user: readiness, sign-in, restrictions, credentials
 * and profile. Each answer arrives through the callback key passed in.
 */
public interface HostPlatformService {

    boolean isSupported();

    void checkReady(ServiceKey<Boolean> callback);

    void checkLogin(ServiceKey<Boolean> callback);

    void checkBlocked(ServiceKey<Boolean> callback);

    void checkAgreement(ServiceKey<Boolean> callback);

    void fetchCredentials(ServiceKey<Pair<String, String>> callback);

    void fetchToken(ServiceKey<String> callback);

    void checkMuted(ServiceKey<Boolean> callback);

    /**
     * Methods that take a Context get the caller's Context along with the callback.
     */
    void checkForContext(Context context, ServiceKey<Boolean> callback);

    void selectUser(Context context, ServiceKey<UserSelection> callback);

    void selectUserWithParams(Context context, String key, String param, ServiceKey<UserSelection> callback);

    void checkVerified(ServiceKey<Boolean> callback);

    void selectUserByKey(Context context, String key, ServiceKey<UserSelection> callback);

    void checkPending(ServiceKey<Boolean> callback);

    void selectUserInScope(Context context, String key, ServiceKey<UserSelection> callback);

    void checkRestricted(ServiceKey<Boolean> callback);

    void checkSubscribed(ServiceKey<Boolean> callback);

    void fetchProfile(ServiceKey<UserProfile> callback);
}

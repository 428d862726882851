/*
 * Declares a single method that supplies the current user's id as a string.
 */
package com.bytedance.android.livesdk.user;

/**
 * 信息提供者
 */
public interface UserInfoProvider {
    String getUserId();
}

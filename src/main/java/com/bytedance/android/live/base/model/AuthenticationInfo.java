package com.bytedance.android.live.base.model;

/**
 * A model that carries or is shown with a verification badge.
 */
public interface AuthenticationInfo {
}

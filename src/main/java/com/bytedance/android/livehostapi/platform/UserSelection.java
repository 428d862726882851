/*
 * Three choices a user can make: CONFIRM, CANCEL or USE_DOUYIN.
 */
package com.bytedance.android.livehostapi.platform;

public enum UserSelection {
    CONFIRM,
    CANCEL,
    USE_DOUYIN;
}

// Stand-in for the live SDK's middleware flavour: to-business or in-house.
package com.bytedance.android.live.saas.middleware.di;

public enum FuncType {
    TYPE_TOB,
    TYPE_INHOUSE
}

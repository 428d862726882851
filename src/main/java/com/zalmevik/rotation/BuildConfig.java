package com.zalmevik.rotation;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}

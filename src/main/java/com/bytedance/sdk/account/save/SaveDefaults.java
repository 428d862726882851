/*
 * Default login-record cache size, used when the max_cache setting is absent.
 */
package com.bytedance.sdk.account.save;

public class SaveDefaults {
    public static int defaultCacheSize = 30;
}

/*
 * Declares an empty class with no fields and no methods at all.
 */
package com.bytedance.android.livesdkapi.config;

public class ShareConfig {
}

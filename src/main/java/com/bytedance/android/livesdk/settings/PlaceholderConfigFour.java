/*
 * Empty final class with no fields or methods, so an instance carries no data.
 */
package com.bytedance.android.livesdk.settings;

public final class PlaceholderConfigFour {
}

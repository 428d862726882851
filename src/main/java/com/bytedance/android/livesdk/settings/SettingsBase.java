/*
 * An empty public class, with no fields or methods of its own.
 */
package com.bytedance.android.livesdk.settings;

public class SettingsBase {
}

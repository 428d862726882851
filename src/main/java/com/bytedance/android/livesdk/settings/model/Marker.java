/*
 * Declares an empty public class with no members.
 */
package com.bytedance.android.livesdk.settings.model;

public class Marker {
}

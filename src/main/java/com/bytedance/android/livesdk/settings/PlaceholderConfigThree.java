/*
 * Empty class with no fields or methods; unlike its sibling placeholders it is not final.
 */
package com.bytedance.android.livesdk.settings;

public class PlaceholderConfigThree {
}

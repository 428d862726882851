/*
 * Declares nothing of its own and inherits the three LayoutConfig fields unchanged.
 */
package com.bytedance.android.livesdkapi.depend.model.live;

public class LayoutOption extends LayoutConfig {
}

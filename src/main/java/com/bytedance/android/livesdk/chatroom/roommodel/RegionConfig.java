/*
 * Inherits the region_enable flag; only the implicit no-argument constructor is available, since
 * constructors are not inherited.
 */
package com.bytedance.android.livesdk.chatroom.roommodel;

public class RegionConfig extends RegionConfigBase {
}

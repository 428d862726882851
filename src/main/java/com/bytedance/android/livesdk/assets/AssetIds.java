/*
 * Fixed asset ids returned by static methods, each of which always returns the same constant.
 * AssetConfig calls them as field defaults, so changing a value here moves the default of the
 * matching AssetConfig field.
 */
package com.bytedance.android.livesdk.assets;

public class AssetIds {

    public static long pkAnimAssetId () {return 667l;}
    public static long pkInRoomAnimAssetId () {return 0l;}
    public static long pkWaitIconId () { return 607l; }
    public static long pkMatchIconId () { return 606l; }
    public static long pkMatchRandomId () { return 605l; }
    public static long liveBroadcastTaskResourceId() { return 522l; }
    public static long liveBroadcastFirstTaskResourceId() { return 902l; }
    public static long interactCallingIconId() { return 675l; }
    public static long interactWaitingId() { return 673l; }
    public static long interactWaitingIconId() { return 676l; }
    public static long interactWaitingColorfulIconId() { return 922l; }
}

/*
 * Gson-mapped set of asset ids, with each field bound to a JSON key and given a default. Most
 * defaults come from AssetIds, while the cny and new PK animation fields use literal values
 * written inline. The class has an implicit no-argument constructor, so Gson runs the field
 * initializers and any key absent from the JSON keeps its default.
 */
package com.bytedance.android.livesdk.assets;

import com.google.gson.annotations.SerializedName;

public class AssetConfig {

    private static int pkIdBaseHigh = 746;
    private static int pkIdBaseMid = 745;
    private static int pkIdBaseLow = 744;

    @SerializedName("pk_anim_asset_id")
    private long pkAnimAssetId = AssetIds.pkAnimAssetId();

    @SerializedName("pk_in_room_anim_asset_id")
    private long pkInRoomAnimAssetId = AssetIds.pkInRoomAnimAssetId();

    @SerializedName("pk_wait_icon_id")
    private long pkWaitIconId = AssetIds.pkWaitIconId();

    @SerializedName("pk_match_icon_id")
    private long pkMatchIconId = AssetIds.pkMatchIconId();

    @SerializedName("pk_match_random_id")
    private long pkMatchRandomId = AssetIds.pkMatchRandomId();

    /**
     * The interact and broadcast-task fields are public while the pk, cny and interactWaiting
     * fields are private, so only the public ones can be read from outside without reflection.
     */
    @SerializedName("interact_ic_waiting_colorful_id")
    public long interactWaitingColorfulIconId = AssetIds.interactWaitingColorfulIconId();

    @SerializedName("interact_ic_calling_id")
    public long interactCallingIconId = AssetIds.interactCallingIconId();

    @SerializedName("live_broadcast_task_resource_id")
    public long liveBroadcastTaskResourceId = AssetIds.liveBroadcastTaskResourceId();

    @SerializedName("live_broadcast_first_task_resource_id")
    public long liveBroadcastFirstTaskResourceId = AssetIds.liveBroadcastFirstTaskResourceId();

    /**
     * Inline literal, unlike the AssetIds-backed fields, so changing this default means editing it
     * here and not in AssetIds.
     */
    @SerializedName("cny_bowl_asset_id")
    private long cnyBowlAssetId = 592l;

    @SerializedName("cny_tree_asset_id")
    private long cnyTreeAssetId = 593l;

    @SerializedName("pk_animation_new_win")
    private long pkAnimationNewWin = 629l;

    @SerializedName("pk_animation_new_lose")
    private long pkAnimationNewLose = 628l;

    @SerializedName("pk_animation_new_draw")
    private long pkAnimationNewDraw = 627l;

    @SerializedName("interact_ic_waiting_id")
    public long interactWaitingIconId = AssetIds.interactWaitingIconId();

    @SerializedName("interact_waiting")
    private long interactWaiting = AssetIds.interactWaitingId();
}

/*
 * Plain Gson model: each public field is filled from the key in its SerializedName, and nested
 * keys fill ImageModel, FollowInfo, FansClubInfo, PoiInfo and the other nested models. Besides
 * three plain getters, only getLiveRoomId derives a value, from the numeric room ids in IdLists.
 */
package com.bytedance.android.live.base.model.user;

import com.bytedance.android.live.base.model.FansClubInfo;
import com.bytedance.android.live.base.model.ImageModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A user of the live SDK: id, name, avatars, counts, honors and the room they own.
 */
public class User {
    @SerializedName("id_str")
    public String id;
    @SerializedName("union_id")
    public String unionId;
    @SerializedName("nickname")
    public String nickName;
    @SerializedName("gender")
    public int gender;
    @SerializedName("signature")
    public String signature;
    @SerializedName("avatar_thumb")
    public ImageModel avatarThumb;
    @SerializedName("avatar_medium")
    public ImageModel avatarMedium;
    @SerializedName("avatar_large")
    public ImageModel avatarLarge;
    @SerializedName("city")
    public String city;
    @SerializedName("secret")
    public int secret;
    @SerializedName("follow_info")
    public FollowInfo followInfo;
    /**
     * The key pay_grade fills the field named userHonor, so field name and key differ here.
     */
    @SerializedName("pay_grade")
    public UserHonor userHonor;
    @SerializedName("fans_club")
    public FansClubInfo fansClub;
    @SerializedName("user_attr")
    public UserAttr userAttr;
    @SerializedName("own_room")
    public IdLists ownRoom;
    /**
     * This resolves to the AuthenticationInfo class of this package, with its message and icon,
     * not to the base model interface of the same name.
     */
    @SerializedName("authentication_info")
    public AuthenticationInfo mAuthenticationInfo;
    @SerializedName("poi_info")
    public PoiInfo poiInfo;
    @SerializedName("badge_image_list")
    public List<ImageModel> badgeImageList;
    @SerializedName("authorization_info")
    public int authorizationInfo;
    @SerializedName("adversary_authorization_info")
    public int adversaryAuthorizationInfo;
    @SerializedName("adversary_user_status")
    public int adversaryUserStatus;

    public String getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public ImageModel getAvatarThumb() {
        return avatarThumb;
    }

    /** The id of the room the user is live in, or 0. */
    public long getLiveRoomId() {
        // Takes the first numeric id: longIds [7001, 7002] gives 7001, while a null ownRoom, a
        // null list or an empty list gives 0. stringIds is not consulted.
        return ownRoom == null || ownRoom.longIds == null || ownRoom.longIds.isEmpty() ? 0L : ownRoom.longIds.get(0);
    }

    /**
     * The ids of the rooms the user owns, as strings and as numbers.
     */
    public static class IdLists {
        @SerializedName("room_ids_str")
        public List<String> stringIds;
        @SerializedName("room_ids")
        public List<Long> longIds;
    }
}

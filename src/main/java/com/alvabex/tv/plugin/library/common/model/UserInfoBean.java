/*
 * User profile model. Each instance registers itself with ModelMappingCenter when constructed, and
 * the class is marked Mappable in the follow space, with user_id as PrimaryKey and follow tagged
 * by the key isFollowed. Instances are filled through setters or by extractFromFollowInfoJson,
 * which reads a JSON object field by field. getFollowerCount picks between two count fields, and
 * the tips fields and the transient isShowedTips flag are plain state for callers.
 */
package com.alvabex.tv.plugin.library.common.model;

import android.text.TextUtils;

import com.alvabex.utility.JsonUtils2;
import com.alvabex.vmmapping.ModelMappingCenter;
import com.alvabex.vmmapping.annotation.Mappable;
import com.alvabex.vmmapping.annotation.MappableKey;
import com.alvabex.vmmapping.annotation.PrimaryKey;

import java.io.Serializable;

import org.json.JSONObject;

@Mappable(mappingSpaces = "follow")
public class UserInfoBean implements Serializable {
    private String avatar_url;

    private String description;

    @MappableKey("isFollowed")
    public boolean follow;

    /**
     * There are two count fields, follower_count and followers_count; getFollowerCount reads the
     * first and falls back to the second.
     */
    private String follower_count;

    private String followers_count;

    private String name;

    private String user_auth_info;

    @PrimaryKey
    public String user_id;

    private String unique_id;

    private boolean user_verified;

    private String verified_content;

    private String video_total_count;

    public DYTvExtra tv_extra;

    private int tips_count;
    private long last_time;

    /**
     * Transient, so Java serialization skips it and a deserialized copy starts with false.
     */
    public transient boolean isShowedTips = false;

    public UserInfoBean(){
        // Runs on every construction, including the one in extractFromFollowInfoJson, before any
        // field is set, so user_id is still null at this point.
        ModelMappingCenter.registerTarget(this);
    }

    public String getFollowerCount() {
        // A null or empty follower_count falls back to followers_count, which may itself be null.
        // Example: follower_count "" with followers_count "12" returns "12".
        if (TextUtils.isEmpty(follower_count)){
            return followers_count;
        }
        return follower_count;
    }

    public void setFollowerCount(String follower_count) {
        this.follower_count = follower_count;
    }

    public String getVideoTotalCount() {
        return video_total_count;
    }

    public void setVideoTotalCount(String video_total_count) {
        this.video_total_count = video_total_count;
    }

    public String getAvatarUrl() {
        return avatar_url;
    }

    public void setAvatarUrl(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserAuthInfo() {
        return user_auth_info;
    }

    public void setUserAuthInfo(String user_auth_info) {
        this.user_auth_info = user_auth_info;
    }

    public String getUserId() {
        return user_id;
    }

    public void setUserId(String user_id) {
        this.user_id = user_id;
    }

    public boolean isVerified() {
        return user_verified;
    }

    public void setVerified(boolean user_verified) {
        this.user_verified = user_verified;
    }

    public String getVerifiedContent() {
        return verified_content;
    }

    public void setVerifiedContent(String verified_content) {
        this.verified_content = verified_content;
    }

    public int getTipsCount() {
        return tips_count;
    }

    public void setTipsCount(int tipsCount) {
        this.tips_count = tipsCount;
    }

    public long getLastTime() {
        return last_time;
    }

    public void setLastTime(long lastTime) {
        this.last_time = lastTime;
    }

    public void setUniqueId(String id) {
        unique_id = id;
    }

    public String getUniqueId() {
        return unique_id;
    }

    /**
     * Returns null for a null object or for a user_id that is missing, non-numeric, zero or
     * negative; otherwise it builds and fills a new instance.
     */
    public static UserInfoBean extractFromFollowInfoJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        if (jsonObject.optLong("user_id") <= 0) {
            return null;
        }

        UserInfoBean userInfoBean = new UserInfoBean();
        userInfoBean.avatar_url = jsonObject.optString("avatar_url");
        userInfoBean.description = jsonObject.optString("description");
        userInfoBean.follow = jsonObject.optBoolean("follow");
        // Reads followers_count but stores it as text in follower_count, so a missing key becomes
        // "0" and getFollowerCount never falls back for objects built here.
        userInfoBean.follower_count = String.valueOf(jsonObject.optLong("followers_count"));
        userInfoBean.name = jsonObject.optString("name");

        if (jsonObject.has("user_auth_info")) {
            // user_auth_info arrives as a JSON string that is parsed a second time; if JsonUtils2
            // returns null, user_auth_info stays null.
            JSONObject authJsonObject = JsonUtils2.toJsonObject(jsonObject.optString("user_auth_info"));
            if (authJsonObject != null) {
                userInfoBean.user_auth_info = authJsonObject.optString("auth_info");
            }
        }

        // Stored as the decimal text of the long. Example: a user_id of 123, given as a number or
        // as the string "123", becomes "123".
        userInfoBean.user_id = String.valueOf(jsonObject.optLong("user_id"));
        userInfoBean.user_verified = jsonObject.optBoolean("user_verified");
        userInfoBean.verified_content = jsonObject.optString("verified_content");

        // A missing tips_count gives 0, the same as the field's default.
        userInfoBean.tips_count = jsonObject.optInt("tips_count", 0);
        userInfoBean.last_time = jsonObject.optLong("last_time");
        // unique_id, video_total_count, tv_extra and followers_count are not filled by this method
        // and stay null.
        return userInfoBean;
    }
}

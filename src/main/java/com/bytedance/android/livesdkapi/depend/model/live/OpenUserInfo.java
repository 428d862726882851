/*
 * Gson data holder for a user identified by a string open id, with a nickname and an avatar
 * thumbnail ImageModel.
 */
package com.bytedance.android.livesdkapi.depend.model.live;

import com.bytedance.android.live.base.model.ImageModel;
import com.google.gson.annotations.SerializedName;

public class OpenUserInfo {
    @SerializedName("open_id")
    public String openId;
    @SerializedName("nick_name")
    public String nickName;
    @SerializedName("avatar_thumb")
    public ImageModel avatarThumb;
}

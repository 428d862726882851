/*
 * Room entry message that Gson fills with the entering user, anchor display text, background image
 * and an effect config; canText and supportDisplayText report whether it can be rendered from the
 * user or from the base message's display text.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.live.base.model.ImageModel;
import com.bytedance.android.live.base.model.user.User;
import com.bytedance.android.livesdkapi.depend.message.MessageType;
import com.bytedance.android.livesdkapi.message.RichText;
import com.google.gson.annotations.SerializedName;

public class EnterMessage extends BaseMessage {
    @SerializedName("anchor_display_text")
    public RichText anchorDisplayText;
    @SerializedName("background_image")
    public ImageModel backgroundImage;
    @SerializedName("enter_effect_config")
    public EnterEffectConfig enterEffectConfig;
    @SerializedName("user")
    public User user;

    /**
     * Effect settings for the entry; only type has a getter, and the other fields are read within
     * the package.
     */
    public static class EnterEffectConfig {
        @SerializedName("anim_asset_id")
        long animAssetId;
        @SerializedName("avatar_pos")
        int avatarPos;
        @SerializedName("badge")
        ImageModel badge;
        @SerializedName("icon")
        ImageModel icon;
        @SerializedName("stay_time")
        int stayTime;
        @SerializedName("text")
        RichText text;
        @SerializedName("text_icon")
        ImageModel textIcon;
        @SerializedName("type")
        int type;

        public int getType() {
            return this.type;
        }
    }

    public EnterMessage() {
        this.type = MessageType.ENTER;
    }

    public EnterEffectConfig getEnterEffectConfig() {
        return this.enterEffectConfig;
    }

    @Override
    public boolean canText() {
        // Only the presence of the user matters here; the other fields may be null.
        return this.user != null;
    }

    @Override
    public boolean supportDisplayText() {
        // False if the base message or its displayText is null, so neither is dereferenced when
        // absent.
        return (getBaseMessage() == null || getBaseMessage().displayText == null) ? false : true;
    }
}

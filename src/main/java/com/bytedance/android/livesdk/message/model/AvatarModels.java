/*
 * Holds an avatar whose URL can be derived from its image model.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.live.base.model.ImageModel;
import com.bytedance.common.utility.Lists;
import com.google.gson.annotations.SerializedName;

public class AvatarModels {

    public static class Avatar {
        @SerializedName("avatar_url")
        String avatarUrl;
        ImageModel image;

        /**
         * Copies the first image URL into avatarUrl; with no image or an empty URL list, the
         * existing avatarUrl stays.
         */
        void fillAvatarUrl() {
            ImageModel imageModel = this.image;
            if (imageModel != null && !Lists.isEmpty(imageModel.mUrls)) {
                this.avatarUrl = this.image.mUrls.get(0);
            }
        }
    }
}

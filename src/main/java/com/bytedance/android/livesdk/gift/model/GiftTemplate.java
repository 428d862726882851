/*
 * Gson model for a gift template with an id and an image; GiftTemplateReader fills it from a
 * tagged binary message.
 */
package com.bytedance.android.livesdk.gift.model;

import com.bytedance.android.live.base.model.ImageModel;
import com.google.gson.annotations.SerializedName;

public class GiftTemplate {
    /**
     * 模板id
     */
    @SerializedName("template_id")
    public long templateId;
    /**
     * 模板image
     */
    @SerializedName("image")
    public ImageModel image;
}

/*
 * Describes a sticker: its id, type, image, position, size, text settings, reservation, input
 * rectangle, tags and sub type, all filled by Gson from JSON keys.
 */
package com.bytedance.android.livesdkapi.depend.model.live;

import com.bytedance.android.live.base.model.ImageModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InteractiveSticker {
    @SerializedName("id")
    long id;

    @SerializedName("type")
    int type;

    @SerializedName("image")
    ImageModel image;

    /**
     * Starts at -1 rather than 0, so a sticker built through its constructor keeps -1 for x and y
     * when the input has no position.
     */
    @SerializedName("x")
    int positionX = -1;

    @SerializedName("y")
    int positionY = -1;

    @SerializedName("w")
    int width;

    @SerializedName("h")
    int height;

    @SerializedName("sit_rect")
    List<Double> sitRect;

    @SerializedName("content")
    String content;

    @SerializedName("kind")
    int kind;

    @SerializedName("max_length")
    int maxLength;

    @SerializedName("text_color")
    String textColor;

    @SerializedName("text_size")
    int textSize;

    @SerializedName("reservation")
    AppointmentInfo reservation;

    /**
     * Held as an array of ints, while sitRect is a list of doubles.
     */
    @SerializedName("input_rect")
    int[] inputRect;

    @SerializedName("tag")
    public List<Object> tag;

    @SerializedName("sub_type")
    int subType;
}

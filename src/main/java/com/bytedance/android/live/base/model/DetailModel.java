/*
 * Gson model whose fields are filled from the snake_case keys in their SerializedName annotations;
 * absent keys leave the flags false and the texts and list null.
 */
package com.bytedance.android.live.base.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Detail texts and switches of an item, as DetailModelAdapter decodes them.
 */
public class DetailModel {
    /**
     * Gson matches on the annotation, not the field name, so a field can be renamed without
     * changing the keys read.
     */
    @SerializedName("first_text")
    public String firstText;
    @SerializedName("second_text")
    public String secondText;
    @SerializedName("first_flag")
    public boolean firstFlag;
    @SerializedName("second_flag")
    public boolean secondFlag;
    @SerializedName("third_flag")
    public boolean thirdFlag;
    @SerializedName("third_text")
    public String thirdText;
    @SerializedName("fourth_text")
    public String fourthText;
    @SerializedName("fourth_flag")
    public boolean fourthFlag;
    @SerializedName("fifth_flag")
    public boolean fifthFlag;
    @SerializedName("text_list")
    public List<String> textList;
}

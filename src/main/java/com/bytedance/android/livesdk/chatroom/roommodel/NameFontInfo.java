/*
 * Gson-mapped pair of a name and a font image. createEmpty returns a new instance on each call,
 * with an empty name and a null font.
 */
package com.bytedance.android.livesdk.chatroom.roommodel;

import com.bytedance.android.live.base.model.ImageModel;
import com.google.gson.annotations.SerializedName;

public class NameFontInfo {

    @SerializedName("name")
    public String name;

    @SerializedName("font")
    public ImageModel font;

    public static NameFontInfo createEmpty() {
        NameFontInfo empty = new NameFontInfo();
        empty.name = "";
        empty.font = null;
        return empty;
    }

}

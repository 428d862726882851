package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.live.base.model.ImageModel;

/**
 * An entry of a list message: id, image, score and title.
 */
public class ListItem {
    public long itemId;
    public ImageModel image;
    public long score;
    public String title;
}

package com.bytedance.android.livesdkapi.message;

import com.bytedance.android.live.base.model.ImageModel;

/**
 * A message part that shows one image.
 */
public class ImageMessage {
    public ImageModel image;
}

package com.bytedance.android.livesdkapi.message;

import com.bytedance.android.live.base.model.ImageModel;

/**
 * An image payload and the version it was made for.
 */
public class Payload {
    public ImageModel image;
    public int version;
}

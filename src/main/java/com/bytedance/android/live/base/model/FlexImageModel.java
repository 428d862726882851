package com.bytedance.android.live.base.model;

/**
 * An image that is stretched to the size of the view it is shown in.
 */
public class FlexImageModel extends ImageModel {
}

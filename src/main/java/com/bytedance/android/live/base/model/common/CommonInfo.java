package com.bytedance.android.live.base.model.common;

/**
 * Common info of a live model; none of its fields is read yet, so decoding steps over them.
 */
public class CommonInfo {
}

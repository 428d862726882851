package com.bytedance.android.live.base.model.common;

/**
 * An entry of common info; none of its fields is read yet, so decoding steps over them.
 */
public class CommonEntry {
}

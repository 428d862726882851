package com.bytedance.android.livesdkapi.depend.model.live;

/**
 * The basic info of a live; none of its fields is read yet, so decoding steps over them.
 */
public class LiveBasicInfo {
}

package com.bytedance.android.livesdkapi.message;

/**
 * Extra data of a live message; none of its fields is read yet, so decoding steps over them.
 */
public class MessageExtra {
}

package com.bytedance.android.livesdkapi.message;

/**
 * The status of a live message; none of its fields is read yet, so decoding steps over them.
 */
public class MessageStatus {
}

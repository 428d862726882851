package com.bytedance.android.livesdkapi.message;

/**
 * An action of a live message; none of its fields is read yet, so decoding steps over them.
 */
public class MessageAction {
}

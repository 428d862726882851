package com.bytedance.android.livesdkapi.message;

/**
 * A message part that shows one text.
 */
public class TextMessage {
    public String text;
}

package com.bytedance.android.livesdkapi.message;

/**
 * A key and its value.
 */
public class PairMessage {
    public String key;
    public String value;
}

package com.bytedance.android.livesdkapi.message;

import com.google.gson.annotations.SerializedName;

/**
 * Text a message is shown with: a key to look the text up by and the pattern used when the key
 * is unknown.
 */
public class DisplayText {
    @SerializedName("key")
    public String key;
    @SerializedName("default_pattern")
    public String defaultPattern;
}

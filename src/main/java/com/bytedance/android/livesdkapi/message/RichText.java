package com.bytedance.android.livesdkapi.message;

/**
 * Display text of the message models read by gson.
 */
public class RichText extends DisplayText {
}

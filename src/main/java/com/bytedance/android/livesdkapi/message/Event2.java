package com.bytedance.android.livesdkapi.message;

/**
 * An event of a feed message: its type, count, duration and flags.
 */
public class Event2 {
    public String type;
    public boolean flag;
    public int count;
    public int duration;
    public boolean enabled;
    public boolean visible;
}

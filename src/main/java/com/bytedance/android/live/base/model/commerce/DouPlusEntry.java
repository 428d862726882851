/*
 * Serializable holder for an entry string and two flags. The constructor sets hasDouPlusEntry and
 * douPlusEntry, while enableShareEntry always starts false.
 */
package com.bytedance.android.live.base.model.commerce;

import java.io.Serializable;

public class DouPlusEntry implements Serializable {
    public String douPlusEntry;
    public boolean enableShareEntry = false;
    public boolean hasDouPlusEntry;

    public DouPlusEntry(boolean hasDouPlusEntry, String douPlusEntry) {
        this.hasDouPlusEntry = hasDouPlusEntry;
        this.douPlusEntry = douPlusEntry;
    }

    public static DouPlusEntry defaultOne() {
        return new DouPlusEntry(false, "");
    }
}

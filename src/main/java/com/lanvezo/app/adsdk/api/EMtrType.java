/*
 * Media file types, each with a string code and an int index, plus lookups in both directions.
 */
package com.lanvezo.app.adsdk.api;

import android.text.TextUtils;

public enum EMtrType {
    PNG("png",1),
    GIF("gif",2),
    JPG("jpg",3),
    MP4("mp4",4),;
    private EMtrType(String name, int index){
        this.name = name;
        this.index = index;
    }
    /**
     * getName(3) gives jpg; an unmatched index gives null.
     */
    public static String getName(int index) {
        for (EMtrType emt : EMtrType.values()) {
            if (emt.getIndex() == index) {
                return emt.name;
            }
        }
        return null;
    }

    /**
     * Case-sensitive: mp4 gives MP4; null, empty or unknown names give null.
     */
    public static EMtrType getMtrType(String name){
        if( TextUtils.isEmpty(name)) {
            return null;
        }

        for (EMtrType emt : EMtrType.values()) {
            if (emt.getName().equals(name)) {
                return emt;
            }
        }
        return null;
    }

    public String getName() {
        return name;
    }
    /**
     * The setters mutate the shared constant and affect all later lookups.
     */
    public void setName(String name) {
        this.name = name;
    }
    public int getIndex() {
        return index;
    }
    public void setIndex(int index) {
        this.index = index;
    }
    public String name;
    public int index;
}

/*
 * Ad formats, each carrying a short string code and an int index, with static lookups from index
 * to code and from code to constant.
 */
package com.lanvezo.app.adsdk.api;

import android.text.TextUtils;

public enum EAdType {
    TXT("txt", 1),		/* 文字*/
    BANNER("ban", 2),	/* Banner图*/
    FS("fs", 3),			/* 全屏 */
    ITST("itst",4),		/* 插屏*/
    ADO("ado",5), 		/* 音频*/
    PRVD("prvd",6), 	/* 前贴视频*/
    FCSP("fcsp",7), 	/* 浮窗*/
    VDO("vdo",8);


    private EAdType(String name, int index){
        this.name = name;
        this.index = index;
    }

    /**
     * Linear scan that returns the first matching code, e.g. getName(6) gives prvd; an unknown
     * index gives null.
     */
    public static String getName(int index) {
        for (EAdType ead : EAdType.values()) {
            if (ead.getIndex() == index) {
                return ead.name;
            }
        }
        return null;
    }

    /**
     * Exact, case-sensitive match: ban gives BANNER, while BAN, an empty name or null gives null.
     */
    public static EAdType getAdType(String name) {
        if( TextUtils.isEmpty(name)) {
            return null;
        }
        for (EAdType ead : EAdType.values()) {
            if (ead.getName().equals(name)) {
                return ead;
            }
        }
        return null;
    }

    public String getName() {
        return name;
    }
    /**
     * The setters change shared constants, so an edit here alters every later lookup.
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

package com.lanvezo.app.adsdk;

/***
 * 广告位
 */
public enum AdType {
    /**
     * Ad slots the SDK serves. Order and names are part of the enum's identity, so renaming
     * changes name() and valueOf().
     */
    BootPage,	//开机广告
    PreVideo,	//贴片广告
    Pause		//暂停广告
}

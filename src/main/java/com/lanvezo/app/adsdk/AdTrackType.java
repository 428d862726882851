package com.lanvezo.app.adsdk;

/**
 * 广告跟踪事件类型
 */
public enum  AdTrackType {
    /**
     * Each constant's name is the event kind matched against the tracking data of an ad.
     */
    Show,	    //广告展示
    CloseByUser,//用户关闭
    CloseAuto,  //自动关闭广告
    Click,      //点击广告
}

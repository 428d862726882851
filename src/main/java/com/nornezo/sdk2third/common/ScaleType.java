/*
 * Enum of three video scaling modes for fitting playback into a view.
 */
package com.nornezo.sdk2third.common;

public enum ScaleType {

    FITXY,//拉伸充满View宽高,总是会变形
    CROP,//按照视频宽高最大化显示,不会变形
    NORMAL;

}

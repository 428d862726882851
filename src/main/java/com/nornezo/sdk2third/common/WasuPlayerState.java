/*
 * Integer player state codes, consecutive from -1 (error) to 11 (seek complete), each unique. IDLE
 * is 0, so an int state field that was never assigned reads as idle.
 */
package com.nornezo.sdk2third.common;

public class WasuPlayerState {

    public static final int STATE_ERROR = -1;// 播放出错
    public static final int STATE_IDLE = 0;
    public static final int STATE_START = 1;//准备播放
    public static final int STATE_PREPARING = 2;//准备中
    public static final int STATE_PREPARED = 3;//准备好了
    public static final int STATE_BUFFERING = 4;
    public static final int STATE_BUFFEREND = 5;
    public static final int STATE_PLAYING = 6;//正在播放
    public static final int STATE_PAUSED = 7;// 已暂停
    public static final int STATE_STOP = 8;
    public static final int STATE_COMPLETED = 9;//播放完成
    public static final int STATE_SEEK_START = 10;//seek 开始
    public static final int STATE_SEEK_COMPLETE = 11;//seek 完成

}

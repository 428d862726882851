package com.nornezo.sdk2third.play.intf;

import com.nornezo.sdk2third.common.ScaleType;

import java.util.Map;

/**
 * 播放器接口
 */
public interface IPlayControl {

	/**
	 * 设置播放器类型,需在setVideoPath前调用
	 * @param  type 0(默认）系统MediaPlayer;  1(可选) CWMediaPlayer;    
	 */
	void setPlayerType(int type);
	
	/**
	 * 设置播放地址,设置前需先指定播放器类型
	 * @param  videoUrl 视频播放地址
	 */
	void setVideoPath(String videoUrl);

	/**
	 * 设置播放地址,设置前需先指定播放器类型
	 * @param  videoUrl 视频播放地址
	 * @param  seekTime 从指定的时间开始播放，实现快进/快退的效果 
	 */
	void setVideoPath(String videoUrl , long seekTime);
	/**
	 * 设置播放倍速  ，默认为1.0f ，可调一倍速以下 ，如1.0f，0.9f 0.8f...; 
	 *  暂时只有系统mediaplayer 支持， 其它mediaplayer 暂不支持此事件
	 * @param speed
	 */
	void setPlaySpeed(float speed);
	
	/**
	 * 开始播放
	 */
	void start();

	/**
	 * 暂停播放
	 */
	void pause();
	/**
	 * 停止播放，播放器实例会释放
	 */
	void stopPlayback();

	/**
	 * 快进到指定时间点
	 * 
	 * @param whenInMs
	 */
	void seekTo(int whenInMs);

	/**
	 * 获取视频总时长,返回单位毫秒
	 * 
	 * @return
	 */
	int getDuration();

	/**
	 * 获取当前播放位置,返回单位毫秒
	 * 
	 * @return
	 */
	int getCurrentPosition();

	/**
	 * 播放器是否处于暂停状态
	 * @return
	 */
	boolean isPaused();
	
	/**
	 * 播放器是否处于停止状态，是播放完成，还是出现异常
	 * @return  
	 */
	boolean isStoped();
	
	/**
	 * 播放器是否处于播放完成状态
	 * @return
	 */
	boolean isCompleted();
	
	/**
	 * 播放器是否处于正在播放状态
	 * @return
	 */
	boolean isPlaying();
	
	/**
	 * 获取播放视频宽度
	 * @return
	 */
	int getVideoWidth();
	/**
	 * 获取播放视频高度
	 * @return
	 */
	int getVideoHeight();
	
	/**
	 * 播放器是否处于播放状态 
	 * @return
	 */
	boolean isStarted();
	
	/**
	 * 设置播放器显示比例类型。
	 * @param scaleType : FIT_START：完整展示到屏幕左边，其余地方黑边。 FIT_CENTER：完整展示到屏幕中间，其余地方黑边。
	 *                    FIT_END：完整展示到屏幕右边，其余地方黑边。 FILL：拉伸铺满屏幕。1:1  LEFT_TOP：保持原有尺寸，位于左上角。
	 *                    LEFT_CENTER：保持原有尺寸，位于左中。LEFT_BOTTOM：保持原有尺寸，位于左下。CENTER_TOP：保持原有尺寸，位于中上。
	 *                    CENTER：保持原有尺寸，位于中心。CENTER_BOTTOM：保持原有尺寸，位于中下。RIGHT_TOP：保持原有尺寸，位于右上。
	 *                    RIGHT_CENTER：保持原有尺寸，位于右中。RIGHT_BOTTOM：保持原有尺寸，位于右下。
	 */
	void setScaleType(ScaleType scaleType);
	
	/**
	 * 设置播放参数
	 * @param key
	 * @param value
	 */
	void setProperties(int key , Object value);
	
	/**
	 * 获取播放参数
	 * @param key
	 * @return
	 */
	Object getProperties(int key);
	
	/**
	 * 获取当前播放器清晰度
	 * @return
	 */
	Map<String, Long> getCurrectRateMap(); 
	/**
	 * 获取当前节目的所有清晰度
	 * @return
	 */
	Map<String, Long> getRateMap();
	/**
	 * 添加自定义的事件回调
	 */
	void addObserver(IPlayerListener observer);
	
	/**
	 * 移除自定义的事件回调
	 */
	void removeObserver(IPlayerListener observer);
	
	
}

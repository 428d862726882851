package com.nornezo.sdk2third.play.intf;

/**
 * 播放器事件监听
 **/
public interface IPlayerListener {
	/**
	 * 播放器状态变化
	 * @param player
	 *            播放器实例
	 * @param status
	 * 			  优酷、CW播放器通知的状态值： 10000
	 *            、？播放器缓冲开始。 10001、？播放器缓冲结束。 10002、？播放器视频角度变化通知。 10003、？播放器档次。
	 *            10004、播放器异常中断 系统播放器通知的状态值：
	 *            MEDIA_INFO_UNKNOWN = 1; // 未知。
	 *            //MEDIA_INFO_STARTED_AS_NEXT = 2; // 开始下一个。
	 *            MEDIA_INFO_VIDEO_RENDERING_START = 3; // 可以渲染第一帧事件。
	 *            MEDIA_INFO_VIDEO_TRACK_LAGGING = 700; // 跟踪视频。
	 *            MEDIA_INFO_BUFFERING_START = 701; // 缓冲开始。
	 *            MEDIA_INFO_BUFFERING_END = 702; // 缓冲结束。
	 *            MEDIA_INFO_BAD_INTERLEAVING = 800; // 音视频交错异常。
	 *            MEDIA_INFO_NOT_SEEKABLE = 801; // 文件不可拖动。
	 *            MEDIA_INFO_METADATA_UPDATE = 802; // meta更新。
	 *            MEDIA_INFO_TIMED_TEXT_ERROR = 900; // 外部字幕错误
	 *            MEDIA_INFO_UNSUPPORTED_SUBTITLE = 901; // 不支持的字幕。
	 *            MEDIA_INFO_SUBTITLE_TIMED_OUT = 902; // 字幕显示超时。
	 */
	void onStatusChanged(IPlayControl player, int status);

	/**
	 * 播放进度回调
	 * @param player
	 *            播放器实例
	 * @param curr
	 *            当前播放时间
	 * @param duration
	 *            当前视频长度
	 * @param praentBuffer
	 *            当前缓冲区百分比进度
	 */
	void onProgress(IPlayControl player, int curr, int duration, int praentBuffer);

	/**
	 * 播放错误回调
	 * @param player
	 * @param errorCode
	 * @param extra
	 */
	void onError(IPlayControl player, String errorCode, String extra);
	
	
	/**
	 * 返回回调播放常用事件ID，
	 * 
	 * @param   what
	 *  		1 ：PLAYER_ID_PLAY_COMPLETED 播放完成  
	 *  		2 ：PLAYER_ID_START 开始播放
	 *  		3 ：PLAYER_ID_RESTART 重新开始播放  
	 *  		4 ：PLAYER_ID_SEEK_DONE seek 完成事件
	 * @param  param  如果是播放完成，则为播放循环次数
	 */
	public void onInfo(IPlayControl player ,int what, int param);
	
	/**
	 * 片头事件回调
	 * @param extra  1：进度条不可拖动，2:DRM提示文案。
	 */
	public void onPreView(IPlayControl player ,long extra);
	
	/**
	 * 播放限制回调【多用于轮播】
	 *
	 */
	public void onPlayLimit();
	
	
	/**
	 * 免费播放回调【只有轮播】
	 *
	 */
	public void onFreePlay(IPlayControl player );
	
}

package com.alvabex.tv.plugin.library.common.ui.lottie.animation;

/**
 * 动画控制类
 */
public interface AnimationController {

    /**
     * 播放动画
     */
    void playAnimationX();

    /**
     * 暂停动画
     */
    void pauseAnimationX();

    /**
     * 当前动画是否正在播放
     */
    boolean isAnimatingX();

    /**
     * 循环动画
     */
    void loopX(boolean isLoop);

    /**
     * @param fraction 从什么帧显示
     */
    void setAnimationX(int fraction);

    /**
     * 取消动画播放
     */
    void cancelAnimationX();

}

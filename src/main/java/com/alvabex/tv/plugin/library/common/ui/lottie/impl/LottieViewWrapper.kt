package com.alvabex.tv.plugin.library.common.ui.lottie.impl

import android.content.Context
import android.util.AttributeSet

/**
 * 支持打点的TrackedLottieView的类型
 */
class LottieViewWrapper @JvmOverloads constructor(context: Context,attrs: AttributeSet? = null, defStyleAttr: Int = 0) : TrackedLottieView(context , attrs, defStyleAttr)

/*
 * Gives LottieAnimationView a project-owned type, and its three constructors chain down to the
 * three-argument form.
 */
package com.alvabex.tv.plugin.ui.lottie.impl

import android.content.Context
import android.util.AttributeSet
import com.airbnb.lottie.LottieAnimationView

/**
 * Adds no behaviour; every constructor delegates unchanged to LottieAnimationView.
 */
class LottieViewWrapper : LottieAnimationView {


    /**
     * The missing attrs and style default to null and 0.
     */
    constructor(context: Context) : this(context, null, 0) {

    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {

    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {

    }

}

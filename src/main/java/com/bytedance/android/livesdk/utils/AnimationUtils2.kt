/*
 * Runs view animations with ValueAnimator. Height and width changes go through animationProperty,
 * which passes each frame value to a callback and calls onEnd once. animationPath moves a point
 * along a Path by distance. Each call builds and starts its own animator and returns nothing, so
 * callers get no handle to cancel it.
 */
package com.bytedance.android.livesdk.utils

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Path
import android.graphics.PathMeasure
import android.view.View

class AnimationUtils2 {


    companion object {

        /**
         * 高度属性过场动画
         */
        @JvmStatic
        fun animationHeight(
            fromHeight: Int, toHeight: Int, duration: Long, target: View?,
            onUpdate: ((height: Int) -> Unit)?,
            onEnd: (() -> Unit)? = null
        ) {
            // Each frame writes the truncated value into layoutParams.height and requests layout;
            // for example, a frame value of 120.7 becomes 120. A null target or missing
            // layoutParams skips the resize, but onUpdate still receives the value.
            animationProperty(
                fromHeight,
                toHeight,
                duration,
                target,
                { view, curValue ->
                    view?.layoutParams?.height = curValue.toInt()
                    view?.requestLayout()
                    onUpdate?.invoke(curValue.toInt())
                },
                onEnd
            )
        }

        @JvmStatic
        fun animationWidth(
            fromHeight: Int, toHeight: Int, duration: Long, target: View?,
            onUpdate: ((width: Int) -> Unit)?,
            onEnd: (() -> Unit)? = null
        ) {
            // Works like animationHeight but on layoutParams.width, with the same truncation and
            // null handling.
            animationProperty(
                fromHeight,
                toHeight,
                duration,
                target,
                { view, curValue ->
                    view?.layoutParams?.width = curValue.toInt()
                    view?.requestLayout()
                    onUpdate?.invoke(curValue.toInt())
                },
                onEnd
            )
        }


        /**
         *路径过场动画
         */
        @JvmStatic
        fun animationPath(
            path: Path?,
            duration: Long,
            target: View?,
            onUpdate: ((view: View?, curX: Float, curY: Float) -> Unit)?,
            animatorListener: Animator.AnimatorListener? = null
        ) {
            // A null path returns without building an animator, so neither onUpdate nor the
            // listener is ever called.
            if (path == null) {
                return
            }
            // forceClosed is false, so an open path is not joined back to its start; length and
            // positions come from the path's first contour.
            val pathMeasure = PathMeasure(path, false)
            // without a callback the view itself is moved along the path
            val pathUpdate: (View?, Float) -> Unit = if (onUpdate == null) {
                { view, curValue ->
                    val floatArray = floatArrayOf(0f, 0f)
                    pathMeasure.getPosTan(curValue, floatArray, null)
                    view?.x = floatArray[0]
                    view?.y = floatArray[1]
                }
            } else {
                { view, curValue ->
                    val floatArray = floatArrayOf(0f, 0f)
                    pathMeasure.getPosTan(curValue, floatArray, null)
                    onUpdate(view, floatArray[0], floatArray[1])
                }
            }
            // The animated value is a distance along the path, not a fraction: for a path 300
            // long, a value of 150 maps through getPosTan to the point halfway along it.
            val animator = ObjectAnimator.ofFloat(0f, pathMeasure.length)
            animator.duration = duration
            animator.addUpdateListener {
                val curValue: Float = it.animatedValue as Float
                pathUpdate(target, curValue)
            }

            animatorListener?.run {
                animator.addListener(animatorListener)
            }
            animator.start()
        }


        @JvmStatic
        fun animationProperty(
            fromHeight: Int,
            toHeight: Int,
            duration: Long,
            target: View?,
            onUpdate: Function2<View?, Float, Unit>,
            onEnd: (() -> Unit)? = null
        ) {
            // The integer ends are turned into floats so frame values can fall between them; the
            // names say height, but any integer property works.
            ValueAnimator.ofFloat(fromHeight.toFloat(), toHeight.toFloat()).apply {
                this.duration = duration
                this.addUpdateListener {
                    val curValue: Float = it.animatedValue as Float
                    onUpdate.invoke(target, curValue)

                }

                this.addListener(object : Animator.AnimatorListener {
                    // The flag lives in this listener object, so it guards a single animator run
                    // and is never reset.
                    private var finished = false

                    private fun finish() {
                        if (finished) return
                        finished = true
                        onEnd?.invoke()
                    }

                    override fun onAnimationStart(animation: Animator) {

                    }

                    override fun onAnimationEnd(animation: Animator) {
                        finish()
                    }

                    // onEnd also runs on cancel so callers always get one completion callback. On
                    // cancel Android then also calls onAnimationEnd, but onEnd runs only once.
                    override fun onAnimationCancel(animation: Animator) {
                        finish()
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }
                })
            }.start()
        }
    }


}

/*
 * Draws a LottieDrawable's current frame, together with its host view's background, scroll,
 * padding, crop and image matrix, into a bitmap from BitmapPool, then queues that bitmap under the
 * drawable's hash code. drawToBitmap produces the frames, pollBitmap takes out the oldest one, and
 * removeQueue drops the drawable's queue.
 */
package com.airbnb.lottie.cache

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PorterDuff
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.monitor.LottieLogger
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue

object DrawableBitmapCache {
    /**
     * Blocking queues let one thread add frames while another polls them.
     */
    private val queuesByKey = ConcurrentHashMap<Int, LinkedBlockingQueue<Bitmap>>()

    /**
     * Returns null when the drawable has no queue or no frame is waiting.
     */
    fun pollBitmap(lottieDrawable: LottieDrawable): Bitmap? {
        val key = lottieDrawable.hashCode()
        return queuesByKey[key]?.poll()
    }

    fun removeQueue(lottieDrawable: LottieDrawable) {
        val key = lottieDrawable.hashCode()
        queuesByKey.remove(key)
    }

    /**
     * Returns true whenever the pool gave a bitmap, even if no view is attached or drawing threw;
     * returns false when obtain returned null.
     */
    fun drawToBitmap(lottieDrawable: LottieDrawable): Boolean {
        val bitmap = BitmapPool.obtain(lottieDrawable, Bitmap.Config.ARGB_4444)
        val key = lottieDrawable.hashCode()
        // The queue is created before the bitmap check, so a key gets a queue even when nothing is
        // drawn.
        if (queuesByKey[key] == null) {
            queuesByKey[key] = LinkedBlockingQueue()
        }
        if (bitmap != null) {
            val lottieAnimationView = lottieDrawable.getAnimationView()
            if (lottieAnimationView != null) {
                try {
                    val localCanvas = Canvas(bitmap)
                    // Pooled bitmaps keep their earlier pixels, so they are cleared to transparent
                    // before drawing.
                    localCanvas.drawColor(0, PorterDuff.Mode.CLEAR)
                    if (lottieAnimationView.background != null) {
                        lottieAnimationView.background.setBounds(0, 0, bitmap.width, bitmap.height)
                        // Infix or binds tighter than ==, so this tests that both scroll offsets
                        // are zero.
                        if (lottieAnimationView.scrollX or lottieAnimationView.scrollY == 0) {
                            lottieAnimationView.background.draw(localCanvas)
                        } else {
                            localCanvas.translate(lottieAnimationView.scrollX.toFloat(), lottieAnimationView.scrollY.toFloat())
                            lottieAnimationView.background.draw(localCanvas)
                            localCanvas.translate(-lottieAnimationView.scrollX.toFloat(), -lottieAnimationView.scrollY.toFloat())
                        }
                    }
                    // The save and restoreToCount pair keeps the clip, the padding translation and
                    // the matrix limited to this frame draw.
                    if (lottieAnimationView.imageMatrix != null || lottieAnimationView.paddingTop != 0 || lottieAnimationView.paddingLeft != 0) {
                        val previous = localCanvas.saveCount
                        localCanvas.save()
                        if (lottieAnimationView.cropToPadding) {
                            val scrollX = lottieAnimationView.scrollX
                            val scrollY = lottieAnimationView.scrollY
                            // The clip is the view's size minus its padding, shifted by the
                            // scroll; for example, width 200 with padding 10 on each side and no
                            // scroll clips x to 10..190.
                            localCanvas.clipRect(scrollX + lottieAnimationView.paddingLeft, scrollY + lottieAnimationView.paddingTop, scrollX + (lottieAnimationView.right - lottieAnimationView.left) - lottieAnimationView.paddingRight, scrollY + (lottieAnimationView.bottom - lottieAnimationView.top) - lottieAnimationView.paddingBottom)
                        }
                        localCanvas.translate(lottieAnimationView.paddingLeft.toFloat(), lottieAnimationView.paddingTop.toFloat())
                        if (lottieAnimationView.imageMatrix != null) {
                            localCanvas.concat(lottieAnimationView.imageMatrix)
                        }
                        lottieDrawable.drawFrame(localCanvas)
                        localCanvas.restoreToCount(previous)
                    } else {
                        lottieDrawable.drawFrame(localCanvas)
                    }
                    // A bitmap is queued only when the frame was drawn without an exception.
                    queuesByKey[key]?.add(bitmap)
                } catch (localException: Exception) {
                    if (LottieLogger.debugEnabled) {
                        var localException = localException
                    }
                }

            }
            LottieLogger.onFrameDrawn(lottieDrawable)
            return true
        }
        return false
    }
}

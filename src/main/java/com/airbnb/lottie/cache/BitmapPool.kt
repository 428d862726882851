/*
 * Keeps a list of two reusable bitmaps for each LottieDrawable hash code, sized to the drawable's
 * bitmap width and height, and tracks their total bytes against a limit of one eighth of the heap.
 * obtain builds the pair on first use, or after a size change makes it call release, then hands
 * out the first bitmap in the list. recycle puts a bitmap back, and release drops the list and
 * subtracts the bytes that the drawable recorded through setPoolByteCount. poolByteCount changes
 * only under poolLock, while each list is locked on itself.
 */
package com.airbnb.lottie.cache

import android.graphics.Bitmap
import android.os.Build
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.monitor.LottieLogger
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap

object BitmapPool {
    /**
     * Byte limit read by isUnderMaxPoolSize; for example, a 256 MB max heap gives 32 MB.
     */
    private var maxPoolSize = Runtime.getRuntime().maxMemory() / 8

    private var poolByteCount = 0

    // Guards poolByteCount; a boxed Int is not a stable lock
    private val poolLock = Any()

    /**
     * Keys are drawable hash codes, so two drawables with equal hash codes share one list.
     */
    private val bitmapPools = ConcurrentHashMap<Int, ArrayList<Bitmap>>()

    fun getMaxPoolSize(): Long {
        return maxPoolSize
    }

    fun isUnderMaxPoolSize(): Boolean {
        synchronized(poolLock) {
            return poolByteCount < maxPoolSize
        }
    }

    /**
     * Returns null when the width or height is not positive, or when every bitmap in the
     * drawable's list has been removed and not recycled.
     */
    fun obtain(lottieDrawable: LottieDrawable, config: Bitmap.Config): Bitmap? {
        val w = lottieDrawable.bitmapWidth
        val h = lottieDrawable.bitmapHeight
        var bitmap: Bitmap? = null
        if (w <= 0 || h <= 0) {
            return bitmap
        }

        val hashCode = lottieDrawable.hashCode()
        // If the size no longer matches the first pooled bitmap, the whole list is discarded so
        // that a fresh pair of the new size is built below.
        if (bitmapPools[hashCode] != null) {
            val drawablePool = bitmapPools[hashCode]!!
            synchronized(drawablePool) {
                if (drawablePool.size > 0) {
                    if (drawablePool[0].width != w) {
                        release(lottieDrawable)
                    } else {
                        if (drawablePool[0].height != h) {
                            release(lottieDrawable)
                        }
                    }
                }
            }
        }

        if (bitmapPools[hashCode] == null) {
            synchronized(poolLock) {
                var drawablePool = ArrayList<Bitmap>(2)
                bitmapPools[hashCode] = drawablePool
                val bitmap1 = Bitmap.createBitmap(w, h, config)
                val bitmap2 = Bitmap.createBitmap(w, h, config)
                drawablePool.add(bitmap1)
                drawablePool.add(bitmap2)
                // Counts twice the bytes of one bitmap; for example, 100x100 in ARGB_4444 at 2
                // bytes per pixel gives 2 × 20000 = 40000.
                val size = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    2 * bitmap1.allocationByteCount
                } else {
                    2 * bitmap1.byteCount
                }
                poolByteCount += size
                // Stored on the drawable so that release later subtracts the same amount.
                lottieDrawable.setPoolByteCount(size)

                LottieLogger.onPoolAllocated(lottieDrawable, poolByteCount, size)
            }
        }

        if (bitmapPools[hashCode] != null) {
            val drawablePool = bitmapPools[hashCode]!!
            synchronized(drawablePool) {
                if (drawablePool.size != 0) {
                    bitmap = drawablePool.removeAt(0)
                    return bitmap
                }
            }
        }

        return bitmap
    }

    /**
     * Does nothing if the drawable has no list; the contains check keeps a bitmap from being
     * listed twice.
     */
    fun recycle(lottieDrawable: LottieDrawable, bitmap: Bitmap) {
        val hashCode = lottieDrawable.hashCode()
        if (bitmapPools[hashCode] != null) {
            val pool = bitmapPools[hashCode]!!
            synchronized(pool) {
                if (!pool.contains(bitmap)) {
                    pool.add(bitmap)
                }
            }
        }
    }

    fun release(lottieDrawable: LottieDrawable) {
        val hashCode = lottieDrawable.hashCode()
        if (bitmapPools[hashCode] != null) {
            bitmapPools.remove(hashCode)
            synchronized(poolLock) {
                poolByteCount -= lottieDrawable.getPoolByteCount()
            }
            LottieLogger.onPoolReleased(lottieDrawable, poolByteCount, lottieDrawable.getPoolByteCount())
        }
    }
}

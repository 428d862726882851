/*
 * Shows two kinds of toast through the host's toast helpers, always from the main thread.
 * showToast shows centred text. showImageToast shows a card built in code with a title, an avatar
 * and an optional nickname. Both return early when the host gives no application. The card is
 * shown at once, while the avatar image is fetched on a worker thread and set into the view
 * through the same main-thread handler when it arrives.
 */
package com.alvabex.tv.plugin.library.common.widget

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils
import com.alvabex.hostcommon.proxy.utils.ToastUtils
import java.net.HttpURLConnection
import java.net.URL

/**
 * Toasts of the plug-in: a plain centred text, or a card with a user's avatar and name (shown after
 * an account is bound). Callable from any thread.
 */
object CommonToast {

    private const val DEFAULT_AVATAR_DP = 48
    /**
     * Bound to the main looper, so posted blocks run where views and toasts may be touched;
     * runOnMain and the avatar loader both post through it.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun showToast(message: String?) {
        // Null or empty text shows nothing.
        if (message.isNullOrEmpty()) {
            return
        }
        val context = HostApplicationUtils.getApplication() ?: return
        runOnMain { ToastUtils.showCenterToast(context, message) }
    }

    /**
     * Shows [title] above the avatar loaded from [avatarUrl] and the [nickname]. A size of 0 takes
     * the default avatar size; [backgroundResId] (0 for none) is drawn behind the avatar.
     */
    @JvmStatic
    fun showImageToast(
        title: String,
        nickname: String?,
        avatarUrl: String?,
        avatarWidth: Int = 0,
        avatarHeight: Int = 0,
        backgroundResId: Int = 0
    ) {
        val context = HostApplicationUtils.getApplication() ?: return
        runOnMain {
            // The view is built inside the posted block, so it is created on the main thread even
            // when the caller is elsewhere.
            val view = buildImageToastView(context, title, nickname, avatarUrl, avatarWidth, avatarHeight, backgroundResId)
            ToastUtils.showSystemCenterToast(context, Toast.LENGTH_SHORT, view)
        }
    }

    @JvmStatic
    fun showImageToast(title: String, nickname: String?, avatarUrl: String?, avatarBackgroundRes: Int) {
        showImageToast(title, nickname, avatarUrl, 0, 0, avatarBackgroundRes)
    }

    private fun buildImageToastView(
        context: Context,
        title: String,
        nickname: String?,
        avatarUrl: String?,
        avatarWidth: Int,
        avatarHeight: Int,
        backgroundResId: Int
    ): View {
        val padding = dp(context, 16)
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(padding, padding, padding, padding)
            background = GradientDrawable().apply {
                setColor(Color.parseColor("#E6222222"))
                cornerRadius = dp(context, 12).toFloat()
            }
        }
        root.addView(TextView(context).apply {
            text = title
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        })
        val avatarView = ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            if (backgroundResId != 0) {
                setBackgroundResource(backgroundResId)
            }
        }
        // A positive size is used as pixels as it stands; 0 or less falls back to 48dp through
        // dp(), which is 72 px at density 1.5.
        val width = if (avatarWidth > 0) avatarWidth else dp(context, DEFAULT_AVATAR_DP)
        val height = if (avatarHeight > 0) avatarHeight else dp(context, DEFAULT_AVATAR_DP)
        root.addView(avatarView, LinearLayout.LayoutParams(width, height).apply {
            topMargin = dp(context, 10)
        })
        if (!nickname.isNullOrEmpty()) {
            root.addView(TextView(context).apply {
                text = nickname
                setTextColor(Color.WHITE)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            }, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply { topMargin = dp(context, 6) })
        }
        // The avatar view is added even without a URL, so the card keeps its shape and shows just
        // the background, if any.
        if (!avatarUrl.isNullOrEmpty()) {
            loadAvatar(avatarView, avatarUrl)
        }
        return root
    }

    /** Loads the avatar off the main thread; a failed load leaves the background only. */
    private fun loadAvatar(target: ImageView, url: String) {
        Thread({
            val bitmap = try {
                // The cast throws for a URL that is not HTTP or HTTPS; like any failure in this
                // block it is caught and leaves the bitmap null.
                val connection = URL(url).openConnection() as HttpURLConnection
                // Connecting and reading each give up after five seconds, which bounds how long
                // the worker thread runs.
                connection.connectTimeout = 5000
                connection.readTimeout = 5000
                try {
                    // use closes the stream and finally disconnects, whether decoding succeeds or
                    // throws; decodeStream returns null for data it cannot decode.
                    connection.inputStream.use { BitmapFactory.decodeStream(it) }
                } finally {
                    connection.disconnect()
                }
            } catch (t: Throwable) {
                null
            }
            if (bitmap != null) {
                // Views may only be changed on the main thread, so the bitmap is posted back; when
                // nothing was decoded the view keeps its background.
                mainHandler.post { target.setImageBitmap(bitmap) }
            }
        }, "CommonToast-avatar").start()
    }

    private fun runOnMain(block: () -> Unit) {
        // On the main thread the block runs at once, before the caller continues; from other
        // threads it is queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block()
        } else {
            mainHandler.post(block)
        }
    }

    private fun dp(context: Context, value: Int): Int {
        // Adding 0.5 before truncation rounds to the nearest pixel: 6dp at density 1.33 is 7.98,
        // plus 0.5 is 8.48, cut to 8 rather than 7.
        return (value * context.resources.displayMetrics.density + 0.5f).toInt()
    }
}

/*
 * Dialog that shows popup content edge to edge over its owner activity. Each setContentView
 * variant drops the title bar, sets the content, then calls initImmersive. That method makes the
 * window and status bar transparent, resizes for the keyboard, and copies the owner's system UI
 * flags and navigation bar color. show() copies those flags again.
 */
package com.bytedance.sdk.ttlynx.container.popup

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.support.v7.app.AppCompatDialog
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager

import com.alvabex.tv.plugin.daydream.DayDreamManager

class TTLynxPopUpDialog @JvmOverloads constructor(context: Context?, themeResId: Int = 806420484) : AppCompatDialog(context, themeResId) {
    public override fun setContentView(view: View) {
        // The no-title feature is requested before super.setContentView, because window features
        // can't be requested after content is added.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        super.setContentView(view)
        // Content may draw under the system bars; the layout-id overload leaves this setting
        // unchanged.
        view.setFitsSystemWindows(false)
        initImmersive()
    }

    public override fun setContentView(layoutResId: Int) {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        super.setContentView(layoutResId)
        initImmersive()
    }

    public override fun setContentView(view: View, params: ViewGroup.LayoutParams?) {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        super.setContentView(view, params)
        initImmersive()
    }

    private fun initImmersive() {
        val window: Window? = getWindow()
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setStatusBarColor(getWindow(), Color.TRANSPARENT)
            val decorView: View = window.getDecorView()
            decorView.setPadding(0, 0, 0, 0)
            val ownerActivity: Activity? = getOwnerActivity()
            if (ownerActivity != null) {
                if (ownerActivity.getWindow() != null && ownerActivity.getWindow().getDecorView() != null) {
                    // Copies the owner activity's system UI flags so that bars hidden or shown
                    // there stay that way under the dialog; this is skipped when no owner is set.
                    decorView.setSystemUiVisibility(ownerActivity.getWindow().getDecorView().getSystemUiVisibility())
                }
            }
            // The navigation bar color API exists only from Lollipop.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val ownerActivity: Activity? = getOwnerActivity()
                if (ownerActivity != null) {
                    window.setNavigationBarColor(ownerActivity.getWindow().getNavigationBarColor())
                }
            }
        }
    }

    private fun setStatusBarColor(window: Window?, color: Int) {
        // From API 23 the translucent flag is cleared and bar backgrounds are enabled so the color
        // takes effect; API 21–22 only set the color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (window != null) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            }
            if (window != null) {
                setKeepScreenOnHook(window, WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            }
            window?.setStatusBarColor(color)
            val statusBarView: View? = window?.findViewById(android.R.id.content)
            if (statusBarView != null) {
                statusBarView.setForeground(null)
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window?.setStatusBarColor(color)
        }
    }

    /**
     * Adds flag f, except that FLAG_KEEP_SCREEN_ON is only logged while dreamOpen is set; the
     * system bar flag passed here is always added.
     */
    private fun setKeepScreenOnHook(window: Window, f: Int) {
        if (DayDreamManager.dreamOpen && f == WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) {
            DayDreamManager.println("harmony sdk donot set Window.addFlags(FLAG_KEEP_SCREEN_ON):$window")
        } else {
            window.addFlags(f)
        }
    }


    override fun show() {
        // Any Throwable thrown while showing is caught and dropped, so show() never throws.
        try {
            // The window stays not focusable from before super.show() until the owner's system UI
            // flags are copied onto it, and only then is FLAG_NOT_FOCUSABLE cleared.
            getWindow()?.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            super.show()
            val ownerActivity: Activity? = getOwnerActivity()
            if (ownerActivity != null) {
                if (ownerActivity.getWindow() != null && ownerActivity.getWindow().getDecorView() != null) {
                    val systemUiVisibility: Int = ownerActivity.getWindow().getDecorView().getSystemUiVisibility()
                    getWindow()?.getDecorView()?.setSystemUiVisibility(systemUiVisibility)
                }
            }
            getWindow()?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        } catch (e: Throwable) {
            // prevent crash
        }
    }
}

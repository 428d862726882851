/*
 * Offers a chained setter API for configuring a confirm dialog. Each setter writes one property of
 * the wrapped dialog and returns the builder, so calls can be chained before build hands the
 * dialog back.
 */
package com.alvabex.tv.plugin.library.common.widget.dialog

import android.content.Context
import android.widget.LinearLayout

/**
 * Wraps a single CommonConfirmDialog created at construction. Each setter applies straight to that
 * instance, and build always returns it.
 */
class ConfirmDialogBuilder(context: Context) {
    /**
     * This has no initializer; the init block below assigns it during construction, before any
     * setter can run.
     */
    private var confirmDialog: CommonConfirmDialog

    /**
     * Every setter passes its value through unchecked, and the nullable ones pass null straight to
     * the dialog.
     */
    fun setType(type: DialogType?): ConfirmDialogBuilder {
        confirmDialog.type = type
        return this
    }

    fun setOneButton(oneButton: Boolean): ConfirmDialogBuilder {
        confirmDialog.oneButton = oneButton
        return this
    }

    fun setTitle(title: String?): ConfirmDialogBuilder {
        confirmDialog.title = title
        return this
    }

    fun setContent(content: String?): ConfirmDialogBuilder {
        confirmDialog.content = content
        return this
    }

    fun setLeftText(leftText: String?): ConfirmDialogBuilder {
        confirmDialog.leftText = leftText
        return this
    }

    fun setRightText(rightText: String?): ConfirmDialogBuilder {
        confirmDialog.rightText = rightText
        return this
    }

    fun setSingleText(singleText: String?): ConfirmDialogBuilder {
        confirmDialog.singleText = singleText
        return this
    }

    /**
     * Null is stored as given, so passing null removes a listener that was set earlier.
     */
    fun setListener(buttonListener: CommonConfirmDialog.ButtonListener?): ConfirmDialogBuilder {
        confirmDialog.listener = buttonListener
        return this
    }

    fun setDialogLayoutParams(layoutParams: LinearLayout.LayoutParams?): ConfirmDialogBuilder {
        confirmDialog.dialogLayoutParams = layoutParams
        return this
    }

    fun setAutoDismiss(autoDismiss: Boolean): ConfirmDialogBuilder {
        confirmDialog.autoDismiss = autoDismiss
        return this
    }

    fun setBackgroundColorRes(resId: Int): ConfirmDialogBuilder {
        confirmDialog.backgroundColorRes = resId
        return this
    }

    fun setResumeVideo(resumeVideo: Boolean): ConfirmDialogBuilder {
        confirmDialog.resumeVideo = resumeVideo
        return this
    }

    fun setForceDisableAnimation(forceDisableAnimation: Boolean): ConfirmDialogBuilder {
        confirmDialog.forceDisableAnimation = forceDisableAnimation
        return this
    }

    /**
     * Returns the same object on every call, so setters used after build still change the dialog
     * already handed out.
     */
    fun build(): CommonConfirmDialog {
        return confirmDialog
    }

    init {
        // 初始化 CommonConfirmDialog 实例
        confirmDialog = CommonConfirmDialog(context)
    }
}

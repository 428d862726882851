package com.alvabex.tv.plugin.library.common.widget.dialog

import android.content.Context
import android.widget.LinearLayout

/**
 * Wraps a single CommonConfirmDialog created at construction. Each setter applies straight to that
 * instance, and getDialog always returns it.
 */
class ConfirmDialogBuilder(context: Context) {
    private var confirmDialog: CommonConfirmDialog

    fun setType(type: DialogType?): ConfirmDialogBuilder {
        confirmDialog.setType(type)
        return this
    }

    /**
     * Despite the name, this toggles one-button mode, not cancelability.
     */
    fun setCancelable(oneButton: Boolean): ConfirmDialogBuilder {
        confirmDialog.setOneButton(oneButton)
        return this
    }

    fun setTitle(title: String?): ConfirmDialogBuilder {
        confirmDialog.setTitle(title)
        return this
    }

    fun setMessage(message: String?): ConfirmDialogBuilder {
        confirmDialog.setContent(message)
        return this
    }

    fun setConfirmText(confirmText: String?): ConfirmDialogBuilder {
        confirmDialog.setLeftText(confirmText)
        return this
    }

    fun setCancelText(cancelText: String?): ConfirmDialogBuilder {
        confirmDialog.setRightText(cancelText)
        return this
    }

    fun setExtraText(extraText: String?): ConfirmDialogBuilder {
        confirmDialog.setSingleText(extraText)
        return this
    }

    fun setListener(buttonListener: CommonConfirmDialog.ButtonListener?): ConfirmDialogBuilder {
        confirmDialog.setListener(buttonListener)
        return this
    }

    fun setLayoutParams(layoutParams: LinearLayout.LayoutParams?): ConfirmDialogBuilder {
        confirmDialog.setDialogLayoutParams(layoutParams)
        return this
    }

    /**
     * Delegates to setAutoDismiss on the dialog.
     */
    fun setTouchOutsideCancelable(autoHide: Boolean): ConfirmDialogBuilder {
        confirmDialog.setAutoDismiss(autoHide)
        return this
    }

    /**
     * Sets a background colour resource on the dialog, not an icon.
     */
    fun setIcon(resId: Int): ConfirmDialogBuilder {
        confirmDialog.setBackgroundColorRes(resId)
        return this
    }

    /**
     * Delegates to setResumeVideo, not to any close-button visibility.
     */
    fun setCloseVisible(visible: Boolean): ConfirmDialogBuilder {
        confirmDialog.setResumeVideo(visible)
        return this
    }

    /**
     * Delegates to setForceDisableAnimation, not to the dialog's auto-dismiss.
     */
    fun setAutoDismiss(autoDismiss: Boolean): ConfirmDialogBuilder {
        confirmDialog.setForceDisableAnimation(autoDismiss)
        return this
    }

    fun getDialog(): CommonConfirmDialog {
        return confirmDialog
    }

    init {
        // 初始化 CommonConfirmDialog 实例
        confirmDialog = CommonConfirmDialog(context)
    }
}

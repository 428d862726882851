/*
 * A dialog that shows a purchase message, an optional description and one button that may open a
 * URL through PurchaseRouter before closing. The setters only store values, and onStart copies
 * them into the views. show pauses the video from VideoContext if it is playing and records that
 * it did so. dismiss resumes playback if the dialog paused it, or if the player is full screen or
 * marked as immersive page play.
 */
package com.alvabex.tv.plugin.longvideo.detail.view.purchase

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.ui.digg.ViewBackgrounds
import com.alvabex.tv.plugin.library.common.widget.TvAutoScaleTextView
import com.alvabex.tv.plugin.tvbase.common.ui.dialog.AbsAnimationDialog
import com.alvabex.tv.plugin.ui.makeAlreadyPurchaseDialogBg
import com.ss.android.videoshop.context.VideoContext

class PurchaseTipDialog(context: Activity) : AbsAnimationDialog(context) {
    private var content: String? = null
    private var descText: String? = null
    private var positiveText: String? = null
    // open url while btn clicked
    private var openUrl: String? = null
    private lateinit var rootView: View
    private lateinit var purchaseContentTv: TextView
    private lateinit var purchaseDescTextTv: TextView
    private lateinit var positiveBtn: TvAutoScaleTextView
    private var backgroundView: View? = null
    private var pausedByShow = false

    /**
     * The lateinit views are assigned here, so this must run before onStart or getAnimationView
     * reads them.
     */
    override fun init() {
        super.init()
        rootView = findViewById(R.id.root_purchase_dialog)
        purchaseContentTv = findViewById(R.id.tv_purchase_content)
        purchaseDescTextTv = findViewById(R.id.tv_purchase_desc_text)
        positiveBtn = findViewById(R.id.btn_logout)
        backgroundView = findViewById(R.id.view_purchase_background)

        backgroundView?.background = makeAlreadyPurchaseDialogBg()
        positiveBtn.apply {
            setIgnoreAni(true)
            setFocusBold(true)
            setOnClickListener {
                // An empty URL or a dismiss scheme only closes the dialog. Any other URL is routed
                // with the source "detail" and then the dialog closes.
                if (!TextUtils.isEmpty(openUrl) && !PurchaseRouter.isDismissDialogScheme(openUrl)) {
                    PurchaseRouter.handleUrl(this@PurchaseTipDialog.context, openUrl, "detail")
                }
                dismiss()
            }
            ViewBackgrounds.setTvVipBackground(this, true)
        }
    }


    fun setContent(content: String?) {
        this.content = content
    }

    fun setDescText(desc: String?) {
        // A blank value is ignored, so it cannot clear a description set earlier.
        if (!desc.isNullOrBlank()) {
            this.descText = desc
        }
    }

    fun setPositiveTextAndUrl(text: String?, openUrl: String?) {
        this.positiveText = text
        this.openUrl = openUrl
    }

    override fun onStart() {
        super.onStart()
        UIUtils.setTxtAndAdjustVisible(purchaseContentTv, content)
        UIUtils.setTxtAndAdjustVisible(purchaseDescTextTv, descText)
        // A null button text falls back to "确定".
        positiveBtn.text = positiveText ?: "确定" // 兜底
    }

    override fun getAnimationView(): View? {
        return rootView
    }


    override fun show() {
        super.show()
        VideoContext.findVideoContext(context)?.let {
            // The flag is set only when playback was running, so it records that this dialog
            // caused the pause.
            if (it.isPlaying) {
                it.pause()
                pausedByShow = true
            }
        }
    }

    override fun dismiss() {
        super.dismiss()
        VideoContext.findVideoContext(context)?.let {
            // Playback also resumes in full screen or immersive page play, even if it was already
            // paused before show. The flag is cleared only in this branch.
            if (pausedByShow || it.isFullScreen || (it.playEntity?.bundle?.getSerializable("streamBean") as? StreamBean)?.isImmersivePagePlay == true) {
                it.play()
                pausedByShow = false
            }
        }
    }

    override fun getLayout(): Int {
        return R.layout.layout_purchase_tip
    }
}

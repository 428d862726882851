/*
 * A small label TextView that fills a background shape before drawing its bold text, with only the
 * top-left and bottom-right corners rounded. Setup in init fixes the paint and the label text. It
 * also sets a wrap-content RelativeLayout slot 20dp high with 6dp side padding. onSizeChanged
 * keeps the background rect and path in step with the view size, and onDraw fills that path first.
 */
package com.alvabex.tv.plugin.ad.specialshape.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.os.Build
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import android.view.Gravity
import android.widget.RelativeLayout
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.ui.VUIUtils

class SpecialShapeAdTextView(context: Context, private val content: String,
                             vertical: Boolean = false, attributeSet: AttributeSet? = null) : AppCompatTextView(context, attributeSet) {
    private val paint = Paint()
    private val path = Path()
    private val rect = RectF()

    init {
        initPaint()
        initLayout()
        initText()
    }

    private fun initPaint() {
        paint.run {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.black_12)
        }
    }

    private fun initLayout() {
        layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
            VUIUtils.dp2px(20f))
        val horizontalPadding = VUIUtils.dp2px(6f)
        setPadding(horizontalPadding, 0, horizontalPadding, 0)
        gravity = Gravity.CENTER
    }

    private fun initText() {
        getPaint()?.run {
            isFakeBoldText = true
        }
        setText(content)
        textSize = 12f
        setTextColor(ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_30))
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The path is rebuilt only on a real size change, so a layout pass that keeps the same
        // size does not redo it.
        if (w != oldw || h != oldh) {
            rect.set(0f, 0f, w.toFloat(), h.toFloat())
            updateCornerPath()
        }
    }

    private fun updateCornerPath() {
        // The top-left corner is rounded only above Lollipop, that is API 22 and up. On Lollipop
        // and below it stays square.
        val topLeftR = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) VUIUtils.dp2px(5f).toFloat() else 0f
        val bottomRightR = VUIUtils.dp2px(3f).toFloat()
        // 角度: topLeftR topLeftR topRightR topRightR bottomRightR bottomRightR bottomLeftR bottomLeftR
        val r = floatArrayOf(topLeftR, topLeftR, 0f, 0f, bottomRightR, bottomRightR, 0f, 0f)
        path.reset()
        path.addRoundRect(rect, r, Path.Direction.CW)
    }

    override fun onDraw(canvas: Canvas) {
        canvas?.run {
            drawPath(path, paint)
        }
        // Calling super after filling the path draws the text on top of the background.
        super.onDraw(canvas)
    }
}

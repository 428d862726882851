/*
 * Holds the views of one bound-device row, namely index text, name text and an unbind button. The
 * button is styled once, at construction, with a colour state list and a selector with a 15 dp
 * radius.
 */
package com.alvabex.tv.plugin.cast_sink.biz.cloud

import android.graphics.BitmapFactory
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.library.common.widget.TvAutoScaleTextView
import com.alvabex.tv.plugin.ui.makeColorfulButtonSelectorInDp

class DeviceViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val deviceIndex = view.findViewById<TextView>(R.id.device_index)
    val deviceName = view.findViewById<TextView>(R.id.device_name)
    val unBindView = view.findViewById<TvAutoScaleTextView>(R.id.un_bind)?.apply {
        setTextColor(view.resources.getColorStateList(R.color.un_bind_text_color))
    }

    init {
        val drawable = BitmapFactory.decodeResource(
            AbsPluginApplication.getInst().resources,
            R.drawable.bg_focus_rectangle
        )
        // The focus bitmap is halved in each dimension before use, for example 200×80 becomes
        // 100×40; if decoding returns null, the selector gets a null bitmap.
        unBindView?.background = makeColorfulButtonSelectorInDp(radius = 15f, bitmap = drawable?.let { android.graphics.Bitmap.createScaledBitmap(it, it.width / 2, it.height / 2, true) })
        unBindView?.setFocusBold(true)
    }

}

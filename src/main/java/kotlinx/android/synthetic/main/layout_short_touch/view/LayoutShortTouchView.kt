// Stand-in for the Kotlin Android Extensions synthetic properties of layout_short_touch: each id is found on the view it is read from.
package kotlinx.android.synthetic.main.layout_short_touch.view

import android.view.View
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.eclive_specific.view.ShortTouchPreviewCardView

val View.cv_container_animation: ShortTouchPreviewCardView
    get() = findViewById<ShortTouchPreviewCardView>(R.id.cv_container_animation)!!

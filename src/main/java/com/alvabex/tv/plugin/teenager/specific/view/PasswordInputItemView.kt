/*
 * Shows one password digit cell: a black box whose star image is toggled by showStar and hideStar.
 */
package com.alvabex.tv.plugin.teenager.specific.view

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v4.app.FragmentActivity
import android.util.AttributeSet
import android.view.View
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.teenager.specific.view.inflater.x30_a
import com.alvabex.utility.ContextUtils

class PasswordInputItemView: ConstraintLayout {

    /**
     * Resolved from the view's context on first use; null when that context is not a
     * FragmentActivity.
     */
    private val activityLazy: Lazy<FragmentActivity?> = lazy {
        ContextUtils.getActivity(context) as? FragmentActivity
    }
    val activity: FragmentActivity?
        get() = activityLazy.value

    private var starImage: AsyncImageView? = null

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context?, attrs: AttributeSet? = null, defStyle: Int = 0) : super(context, attrs, defStyle) {
        // Inflates through the x30_a inflater built from the activity's LayoutInflater. With no
        // activity or no inflater, nothing is inflated, starImage stays null, and showStar and
        // hideStar do nothing.
        val inflater = x30_a.createInflater(activity?.layoutInflater)
        inflater?.inflate(R.layout.password_input_item_view, this)
        starImage = findViewById(R.id.password_input_item_star)
        context?.resources?.let { setBackgroundColor(it.getColor(R.color.black)) }
    }

    fun showStar() {
        starImage?.visibility = View.VISIBLE
    }

    fun hideStar() {
        starImage?.visibility = View.GONE
    }

}

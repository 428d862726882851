/*
 * Base panel view that inflates the shared interact info layout into itself and looks up its
 * title, description, action button and add-familiar tip views. It then fills the title and button
 * from abstract hooks that subclasses implement. All of this runs from the init block, so
 * getTitleImageResource, getTitleContent, getButtonText and getButtonIconResId are called during
 * construction, before any subclass property initializer has run; overrides must not depend on
 * subclass fields. Button clicks go to onButtonClick, and the observer passed to the constructor
 * is kept in a protected field for subclasses.
 */
package com.alvabex.tv.plugin.author.view.interact

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.library.common.ui.TipsDialogView
import com.alvabex.tv.plugin.library.common.ui.digg.ViewBackgrounds
import com.alvabex.tv.plugin.library.common.widget.FamiliarCommonButton
import com.alvabex.tv.plugin.ui.makeCommonButtonSelector

abstract class InteractInfoView constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int,
    observer: InteractPanelListener?
) : ConstraintLayout(context, attrs, defStyleAttr), FollowStateView {

    /**
     * inflate with attachToRoot true returns this view itself, so the findViewById calls below
     * search the freshly inflated children.
     */
    protected var root: View? = null

    protected var titleContainer: LinearLayout? = null

    protected var titleIcon: ImageView? = null

    protected var titleText: TextView? = null

    protected var descText: TextView? = null

    protected var actionButton: FamiliarCommonButton? = null

    protected var addFamiTipDialog: TipsDialogView? = null
    protected var addFamiTipText: TextView? = null
    protected var addFamiTipImageView: ImageView? = null

    protected var observer: InteractPanelListener? = null

    init {
        // The observer is assigned before initViews so that hooks invoked from there can already
        // see it.
        this.observer = observer
        initViews()
    }

    private fun initViews() {
        root = LayoutInflater.from(context).inflate(R.layout.interact_info_layout, this, true)

        titleContainer = root?.findViewById(R.id.interact_page_info_title_container)
        titleIcon = root?.findViewById(R.id.interact_page_info_title_img)
        titleText = root?.findViewById(R.id.interact_page_info_title_txt)
        descText = root?.findViewById(R.id.interact_page_info_desc)
        actionButton = root?.findViewById(R.id.interact_info_action_button)
        actionButton?.let {
            ViewBackgrounds.setTvBackground(it,
                makeCommonButtonSelector(
                    ContextCompat.getColor(
                        AbsPluginApplication.getInst(),
                        R.color.ui_white_18
                    )
                ))
        }

        actionButton?.descBoldWithStateActive = false

        addFamiTipDialog = root?.findViewById(R.id.add_familiar_tip_dialog)
        addFamiTipText = root?.findViewById(R.id.add_familiar_tip_text)
        addFamiTipImageView = root?.findViewById(R.id.add_familiar_tip_image)

        // Title and button are bound only once here; later changes to what the hooks return are
        // not shown unless a subclass updates the views itself.
        bindTitle()
        bindButton()
    }

    private fun bindTitle() {
        titleIcon?.run {
            setImageResource(getTitleImageResource())
        }

        titleText?.run {
            text = getTitleContent()
        }
    }

    private fun bindButton() {

        actionButton?.run {
            setDescString(getButtonText())
            setIconRes(getButtonIconResId())
            // Every click calls onButtonClick; this replaces any click listener set on the button
            // before.
            setOnClickListener { onButtonClick() }
        }
    }

    override fun detachViewFromParent(child: View?) {
        super.detachViewFromParent(child)
        observer = null
    }

    abstract fun onButtonClick()

    abstract fun getTitleImageResource(): Int

    abstract fun getTitleContent(): String?

    abstract fun getButtonText(): String

    abstract fun getButtonIconResId(): Int

    /**
     * Null when the inflated layout has no view with the action button id.
     */
    fun getButton() : FamiliarCommonButton? = actionButton
}

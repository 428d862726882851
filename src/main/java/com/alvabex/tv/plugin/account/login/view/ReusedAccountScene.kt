/*
 * Shows a confirm panel for reusing an account. The constructor supplies the name, number and
 * avatar URL, and onCreateView inflates the layout and fills its views with them. Both buttons
 * route their clicks to the one shared clickListener, which is handed the clicked button itself
 * (yesButton or noButton). setSceneVisible shows or hides the panel together with its backdrop.
 */
package com.alvabex.tv.plugin.account.login.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.library.common.widget.UIButton
import com.alvabex.tv.plugin.scene.TvBaseScene

class ReusedAccountScene(private val username : String?, private val douyinNumber : String?, private val avatarUrl : String?, val clickListener : View.OnClickListener?) : TvBaseScene() {
    private lateinit var rootView : View
    private var yesButton: UIButton? = null
    private var noButton: UIButton? = null
    private var avatarView: AsyncImageView? = null
    private var usernameView: TextView? = null
    private var douyinNumberView : TextView? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup,
            savedInstanceState: Bundle?
    ): View {
        // rootView is lateinit and set only here, so calling setSceneVisible before onCreateView
        // would throw.
        rootView = inflater.inflate(R.layout.layout_error_reused_account, container, false)
        yesButton = rootView.findViewById(R.id.error_reused_btn_yes)
        noButton = rootView.findViewById(R.id.error_reused_btn_no)
        avatarView = rootView.findViewById(R.id.error_reused_avatar)
        usernameView = rootView.findViewById(R.id.error_reused_username)
        douyinNumberView = rootView.findViewById(R.id.error_reuseddy_number)
        usernameView?.text = username
        // A null douyinNumber leaves the text after the prefix blank.
        douyinNumberView?.text = "抖音号：" + (douyinNumber ?: "")
        avatarView?.setUrl(avatarUrl ?: "")
        // The yes button takes the initial focus.
        yesButton?.requestFocus()
        yesButton?.setOnClickListener {
            // The listener is given yesButton, not the lambda's own view argument, so it can
            // compare against this scene's buttons.
            clickListener?.onClick(yesButton)
        }
        noButton?.setOnClickListener {
            clickListener?.onClick(noButton)
        }
        return rootView
    }

    fun setSceneVisible(visibility : Int) {
        rootView.visibility = visibility
        // Only VISIBLE gets the ui_bg_mask_normal_90 backdrop; INVISIBLE or GONE gets the
        // transparent color.
        rootView.setBackgroundResource(if (visibility == View.VISIBLE) R.color.ui_bg_mask_normal_90 else R.color.transparent)
    }
}

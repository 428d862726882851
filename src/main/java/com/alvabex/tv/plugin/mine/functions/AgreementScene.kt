/*
 * Builds a two-tab agreement screen in which focusing a tab button shows that tab's web view,
 * hides the other web view, marks the button activated and bolds its label. The two focus
 * listeners share the cover view. Each listener checks whether the other button has focus before
 * hiding the cover, so the cover stays up while focus moves between the tabs. An analytics event
 * is logged only when the tab's web view was not already visible. After inflation, one button
 * receives focus through a posted request, chosen from the activity's intent.
 */
package com.alvabex.tv.plugin.mine.functions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.library.common.ui.digg.ViewBackgrounds
import com.alvabex.tv.plugin.mine.view.MineWebView
import com.alvabex.tv.plugin.ui.makeCommonButtonSelector

class AgreementScene(category: String = "app") :
    MineCategoryScene(category) {

    private lateinit var rootView: View
    private lateinit var userButton: View
    private lateinit var privacyButton: View
    private lateinit var userWebView: MineWebView
    private lateinit var privacyWebView: MineWebView
    private lateinit var cover: View
    private lateinit var userTextView: TextView
    private lateinit var privacyTextView: TextView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedInstanceState: Bundle?
    ): View {
        rootView = inflater.inflate(R.layout.mine_scene_agreement, container, false)
        userButton = rootView.findViewById(R.id.btn_user)
        privacyButton = rootView.findViewById(R.id.btn_privacy)
        userWebView = rootView.findViewById(R.id.view_mine_user)
        privacyWebView = rootView.findViewById(R.id.view_mine_privacy)
        cover = rootView.findViewById(R.id.mine_cover)
        userTextView = rootView.findViewById(R.id.tv_user_agreement)
        privacyTextView = rootView.findViewById(R.id.tv_privacy_agreement)
        ViewBackgrounds.setTvBackground(userButton, makeCommonButtonSelector())
        ViewBackgrounds.setTvBackground(privacyButton, makeCommonButtonSelector())
        // Pressing up from either web view returns focus to its own tab button rather than to
        // whichever button is nearest.
        userWebView.nextFocusUpId = userButton.id
        privacyWebView.nextFocusUpId = privacyButton.id
        userButton.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                if (hasFocus) {
                    // Focus coming back from the user web view to its button finds the view
                    // already visible, so the event is not logged a second time.
                    if (userWebView.visibility != View.VISIBLE) {
                        AppLogCompat.onEventV3(
                            "enter_list",
                            "category_name", category,
                            "list_name", "agreement"
                        )
                    }
                    cover.visibility = View.VISIBLE
                    privacyButton.isActivated = false
                    userButton.isActivated = true
                    userWebView.visibility = View.VISIBLE
                    privacyWebView.visibility = View.GONE
                    userTextView.paint.isFakeBoldText = true
                } else {
                    userTextView.paint.isFakeBoldText = false
                    // If focus moved straight to the privacy button, the cover stays visible; it
                    // is hidden only when focus leaves both buttons.
                    if (!privacyButton.hasFocus()) {
                        cover.visibility = View.GONE
                    }
                }
            }
        }
        privacyButton.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                if (hasFocus) {
                    if (privacyWebView.visibility != View.VISIBLE) {
                        AppLogCompat.onEventV3(
                            "enter_list",
                            "category_name", category,
                            "list_name", "privacy_agreement"
                        )
                    }
                    cover.visibility = View.VISIBLE
                    userButton.isFocusable = true
                    userButton.isActivated = false
                    privacyButton.isActivated = true
                    privacyWebView.visibility = View.VISIBLE
                    userWebView.visibility = View.GONE
                    privacyTextView.paint.isFakeBoldText = true
                } else {
                    privacyTextView.paint.isFakeBoldText = false
                    if (!userButton.hasFocus()) {
                        // Only when focus leaves both tab buttons does the user button become
                        // unfocusable, and this happens only on the privacy side; the user
                        // button's own focus-loss branch never changes focusability.
                        userButton.isFocusable = false
                        cover.visibility = View.GONE
                    }
                }
            }

        }
        // Start on the privacy tab only when the launching intent explicitly turns off the user agreement
        activity?.intent?.let {
            // Only an explicit false switches to the privacy tab; a missing extra defaults to
            // true, so it opens the user tab just like true.
            if (!it.getBooleanExtra("user_agreement", true)) {
                // Posting defers the focus request to a later turn of the message loop, after this
                // method has returned rootView.
                privacyButton.post {
                    privacyButton.requestFocus()
                }
            } else {
                userButton.post {
                    userButton.requestFocus()
                }
            }
        } ?: userButton.post {
            userButton.requestFocus()
        }
        return rootView
    }

}

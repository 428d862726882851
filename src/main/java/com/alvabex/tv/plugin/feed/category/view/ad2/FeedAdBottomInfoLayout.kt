/*
 * Builds one horizontal, vertically centred row under a feed ad: an author avatar, a display name,
 * a brand badge and a shop score with a divider before it. The child views are inflated into this
 * layout once, when it is constructed. bindData fills the row from a StreamBean and can be called
 * again for a new bean, since every optional view is set to both shown and hidden states.
 */
package com.alvabex.tv.plugin.feed.category.view.ad2

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.business.videolayer.util.AuthorImageBindUtils
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView

class FeedAdBottomInfoLayout @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : LinearLayout(context, attributeSet) {

    /**
     * The layout is inflated into this view here, so the findViewById calls in the fields below
     * only work while they stay declared after this one.
     */
    private val icon: AsyncImageView =
        LayoutInflater.from(context).inflate(R.layout.layout_feed_ad_bottom_info, this).run {
            findViewById(R.id.icon)
        }
    private val nameView: TextView = findViewById(R.id.name)
    private val brandView: ImageView = findViewById(R.id.brand)
    private val splitView: View = findViewById(R.id.split)
    private val scoreView: TextView = findViewById(R.id.score)

    /**
     * This is read once at construction and passed as both width and height, so the avatar is
     * requested square; it is 0 when the icon has no layout params.
     */
    private val iconHeight = icon.layoutParams?.height ?: 0

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }

    fun bindData(bean: StreamBean?) {
        // A null bean leaves the views as the previous bind left them.
        if (bean == null) return

        val userInfo = bean.user_info
        AuthorImageBindUtils.bindImage(userInfo, icon, iconHeight, iconHeight)

        val adInfo = bean.feedAdInfoBean
        val shopName = adInfo?.shopName
        // An empty shop name counts as missing, so the user's name is used instead, or empty text
        // when user_info or its name is null.
        if (shopName.isNullOrEmpty()) {
            nameView.text = bean.user_info?.name ?: ""
        } else {
            nameView.text = shopName
        }

        UIUtils.setViewVisibility(brandView, if (adInfo?.isBrandShop == true) View.VISIBLE else View.GONE)

        // Missing ad info or a missing score counts as 0.0 and hides the score; for example, 4.5
        // shows the label and divider, while 4.4 hides both.
        val shopScore = adInfo?.shopScore ?: 0.0
        if (shopScore >= 4.5) {
            scoreView.text = "店铺口碑：${shopScore}分"
            UIUtils.setViewVisibility(splitView, View.VISIBLE)
            UIUtils.setViewVisibility(scoreView, View.VISIBLE)
        } else {
            UIUtils.setViewVisibility(splitView, View.GONE)
            UIUtils.setViewVisibility(scoreView, View.GONE)
        }
    }
}

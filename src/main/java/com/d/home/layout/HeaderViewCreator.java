/*
 * Builds a TV home header in code by creating each view, giving it an id and layout params, and
 * adding it to the caller's container or to a nested wrapper. A horizontal guideline sits at half
 * the container height. Under a ConstraintLayout container, each other top-level view ties its top
 * and bottom to that guideline, and is chained by id either rightwards from the left edge (logo,
 * home, mine wrapper, search, login) or leftwards from the right edge (app logo, clock, entrance
 * button, tips column). Button attributes are passed as name/value pairs to
 * CommonButtonAttributeHandler instances, and the avatar's to an ImageAttrSetter. A final pass
 * then calls each handler's applyToButton or applyToView and ViewHelper.commit on every view, in
 * creation order. Constraints name sibling ids, so an id changed on one view must be changed in
 * every constraint that points at it.
 */
package com.d.home.layout;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView;
import com.alvabex.tv.plugin.library.common.widget.CommonButton;
import com.alvabex.tv.plugin.library.common.widget.LoginButton;
import com.alvabex.tv.plugin.widget.TimeClockView;
import com.d.inflate.ViewInflater;
import com.alvabex.tv.plugin.application.viewattr.CommonButtonAttributeHandler;
import com.alvabex.tv.plugin.application.viewattr.ImageAttrSetter;

/**
 * Builds the home header bar views directly into the given container.
 *
 * 在给定容器中直接创建首页顶部栏视图。
 */
public class HeaderViewCreator implements ViewInflater {
    /**
     * Fills the given container in place and returns that same container. The work runs in three
     * phases: create and attach the top-level views, create the children of the mine wrapper and
     * the tips column, then run the final apply and commit pass. Top-level params come from
     * ViewHelper.generateLayoutParams on the container, so the constraint and rule fields are each
     * set only after an isInstance check on the params type. Nested children build their params
     * directly because their parent's type is fixed here.
     */
    @Override
    public View inflate(Context context, ViewGroup container, boolean attachToRoot) {
        // Resources are fetched once and reused for every dimen, colour and display-metrics lookup
        // in the method.
        android.content.res.Resources resources = context.getResources();
        // The container is required because each top-level view takes its params from it and is
        // added straight into it. There is no separate root view to return instead.
        if (container == null) {
            throw new IllegalStateException("merge tag container should not be null attach should not be false");
        }

        // ============================================
        // 1. Horizontal Guideline at 50% height - 垂直居中的水平引导线
        // ============================================
        View centerGuideline = new android.support.constraint.Guideline(context);
        // Params come from the container itself, so their type follows the container's layout
        // class.
        android.view.ViewGroup.MarginLayoutParams centerParams = (android.view.ViewGroup.MarginLayoutParams) android.view.ViewHelper.generateLayoutParams(container, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Every later top-level constraint that mentions guideline_center_v points at this view,
        // so this id is the vertical anchor for the whole bar.
        centerGuideline.setId(R.id.guideline_center_v);
        android.support.constraint.ConstraintLayout.LayoutParams centerGuidelineParams = (android.support.constraint.ConstraintLayout.LayoutParams) centerParams;
        // The line is horizontal, so guidePercent 0.5 puts it at half the container height. On a
        // 100px-high bar it sits at y = 50.
        centerGuidelineParams.orientation = android.support.constraint.ConstraintLayout.LayoutParams.HORIZONTAL;
        if (android.support.constraint.ConstraintLayout.LayoutParams.class.isInstance(centerParams)) {
            centerGuidelineParams.guidePercent = 0.5f;
        }
        if (container != null) {
            // Params are attached before addView, so the container receives the view with its
            // constraint fields already in place.
            centerGuideline.setLayoutParams(centerParams);
            container.addView(centerGuideline);
        }

        // ============================================
        // 2. Logo Image (iptv) - IPTV Logo 图标
        // ============================================
        AppCompatImageView iptvLogoImage = new AppCompatImageView(context);
        // At density 2.0, 18dp becomes 36px, and the int cast truncates any fraction.
        android.view.ViewGroup.MarginLayoutParams iptvLogoParams = (android.view.ViewGroup.MarginLayoutParams) android.view.ViewHelper.generateLayoutParams(container, ViewGroup.LayoutParams.WRAP_CONTENT, (int) android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 18.0f, resources.getDisplayMetrics()));
        // The home button's leftToRight names this id, so this logo is the first link of the
        // left-hand chain.
        iptvLogoImage.setId(R.id.iv_iptv_logo);
        // The rule only applies when the container is a RelativeLayout.
        if (android.widget.RelativeLayout.LayoutParams.class.isInstance(iptvLogoParams)) {
            ((android.widget.RelativeLayout.LayoutParams) iptvLogoParams).addRule(android.widget.RelativeLayout.CENTER_VERTICAL, android.widget.RelativeLayout.TRUE);
        }
        ((android.widget.ImageView) iptvLogoImage).setImageResource(R.drawable.logo_wasu_wasu_xsg_tv);
        ((android.widget.ImageView) iptvLogoImage).setVisibility(View.GONE);
        // With both top and bottom tied to the guideline, the logo is centred on it. On a 100px
        // bar at density 2.0, the 36px-high logo spans y 32 to 68.
        if (android.support.constraint.ConstraintLayout.LayoutParams.class.isInstance(iptvLogoParams)) {
            ((android.support.constraint.ConstraintLayout.LayoutParams) iptvLogoParams).bottomToBottom = R.id.guideline_center_v;
        }
        // The logo is pinned to the container's left edge. It was set GONE above, so
        // ConstraintLayout gives it no size, and the home button's goneLeftMargin decides the gap
        // instead of its leftMargin.
        if (android.support.constraint.ConstraintLayout.LayoutParams.class.isInstance(iptvLogoParams)) {
            ((android.support.constraint.ConstraintLayout.LayoutParams) iptvLogoParams).leftToLeft = android.support.constraint.ConstraintLayout.LayoutParams.PARENT_ID;
        }
        if (android.support.constraint.ConstraintLayout.LayoutParams.class.isInstance(iptvLogoParams)) {
            ((android.support.constraint.ConstraintLayout.LayoutParams) iptvLogoParams).topToTop = R.id.guideline_center_v;
        }
        if (container != null) {
            iptvLogoImage.setLayoutParams(iptvLogoParams);
            container.addView(iptvLogoImage);
        }

        // ============================================
        // 3. Home Button - 首页按钮
        // ============================================
        CommonButton iptvHomeButton = new CommonButton(context);
        // The height is fixed at 30dp, while the width wraps the content. At density 1.5 that
        // height is 45px.
        android.view.ViewGroup.MarginLayoutParams iptvHomeParams = (android.view.ViewGroup.MarginLayoutParams) android.view.ViewHelper.generateLayoutParams(container, ViewGroup.LayoutParams.WRAP_CONTENT, (int) android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 30.0f, resources.getDisplayMetrics()));
        
        // Use custom handler for complex CommonButton with many attributes
        // 使用自定义处理器处理具有多个属性的复杂 CommonButton
        CommonButtonAttributeHandler commonButtonHandler = new CommonButtonAttributeHandler();
        // ResourceAttrValue carries a numeric string plus a resource type, LiteralAttrValue a raw
        // string, and DimensionAttributeValue a number plus a unit. The same sequence of names and
        // values is repeated for the mine, search and login buttons below.
        commonButtonHandler.applyAttribute("commonButtonRadius", new com.d.b.model.AttrValue.ResourceAttrValue("805765587", "dimen"), iptvHomeButton, iptvHomeParams);
        commonButtonHandler.applyAttribute("ellipsize", new com.d.b.model.AttrValue.LiteralAttrValue("end"), iptvHomeButton, iptvHomeParams);
        commonButtonHandler.applyAttribute("contentTextSize", new com.d.b.model.AttrValue.ResourceAttrValue("805765136", "dimen"), iptvHomeButton, iptvHomeParams);
        commonButtonHandler.applyAttribute("iconMarginRight", new com.d.b.model.AttrValue.ResourceAttrValue("805765590", "dimen"), iptvHomeButton, iptvHomeParams);
        // The button is focusable both with and without touch mode, so it can take focus from a
        // D-pad remote and from touch input alike.
        iptvHomeButton.setFocusable(true);
        iptvHomeButton.setFocusableInTouchMode(true);
        commonButtonHandler.applyAttribute("imageIconSize", new com.d.b.model.AttrValue.ResourceAttrValue("805765592", "dimen"), iptvHomeButton, iptvHomeParams);
        commonButtonHandler.applyAttribute("content_width", new com.d.b.model.AttrValue.DimensionAttributeValue("0", "dp"), iptvHomeButton, iptvHomeParams);
        commonButtonHandler.applyAttribute("singleLine", new com.d.b.model.AttrValue.LiteralAttrValue("true"), iptvHomeButton, iptvHomeParams);
        commonButtonHandler.applyAttribute("textColorResId", new com.d.b.model.AttrValue.ResourceAttrValue("805699970", "color"), iptvHomeButton, iptvHomeParams);
        // A content_height of 30dp matches the 30dp layout height given to the params above. If
        // one of the two is changed, the other must be changed with it.
        commonButtonHandler.applyAttribute("content_height", new com.d.b.model.AttrValue.DimensionAttributeValue("30", "dp"), iptvHomeButton, iptvHomeParams);
        // Only the left padding is set here. The top, right and bottom values are read back and
        // passed through unchanged. getDimension returns pixels as a float, so a value of 27.75px
        // becomes 27 after the int cast.
        iptvHomeButton.setPadding(
            (int) resources.getDimension(R.dimen.ui_left_right_padding),
            iptvHomeButton.getPaddingTop(),
            iptvHomeButton.getPaddingRight(),
            iptvHomeButton.getPaddingBottom()
        );
        commonButtonHandler.applyAttribute("commonButtonFocusBold", new com.d.b.model.AttrValue.LiteralAttrValue("true"), iptvHomeButton, iptvHomeParams);
        // Only the right padding is set here. Its left value comes from getPaddingLeft, which
        // already holds the value set by the call above, so the two calls together leave equal
        // left and right padding.
        iptvHomeButton.setPadding(
            iptvHomeButton.getPaddingLeft(),
            iptvHomeButton.getPaddingTop(),
            (int) resources.getDimension(R.dimen.ui_left_right_padding),
            iptvHomeButton.getPaddingBottom()
        );
        commonButtonHandler.applyAttribute("gravity", new com.d.b.model.AttrValue.LiteralAttrValue("center"), iptvHomeButton, iptvHomeParams);
        commonButtonHandler.applyAttribute("android:maxEms", new com.d.b.model.AttrValue.LiteralAttrValue("12"), iptvHomeButton, iptvHomeParams);
        commonButtonHandler.applyAttribute("ignoreAni", new com.d.b.model.AttrValue.LiteralAttrValue("true"), iptvHomeButton, iptvHomeParams);
        // Both the right and left margins use the same dimen. Under ConstraintLayout, a margin
        // counts only on a side that has a constraint, so the left margin is the one that spaces
        // this button from the logo it follows.
        if (android.view.ViewGroup.MarginLayoutParams.class.isInstance(iptvHomeParams)) {
            iptvHomeParams.rightMargin = (int) resources.getDimension(R.dimen.ui_margin_right_18dp);
        }
        // The mine wrapper's leftToRight names btn_home, so the wrapper follows this button in the
        // chain.
        iptvHomeButton.setId(R.id.btn_home);
        if (android.view.ViewGroup.MarginLayoutParams.class.isInstance(iptvHomeParams)) {
            iptvHomeParams.leftMargin = (int) resources.getDimension(R.dimen.ui_margin_right_18dp);
        }
        // The desc value is the literal 首页 ("home").
        commonButtonHandler.applyAttribute("app:desc", new com.d.b.model.AttrValue.LiteralAttrValue("首页"), iptvHomeButton, iptvHomeParams);
        if (android.support.constraint.ConstraintLayout.LayoutParams.class.isInstance(iptvHomeParams)) {
            ((android.support.constraint.ConstraintLayout.LayoutParams) iptvHomeParams).bottomToBottom = R.id.guideline_center_v;
        }
        // The home button's left edge follows the logo's right edge, plus the left margin set
        // above.
        if (android.support.constraint.ConstraintLayout.LayoutParams.class.isInstance(iptvHomeParams)) {
            ((android.support.constraint.ConstraintLayout.LayoutParams) iptvHomeParams).leftToRight = R.id.iv_iptv_logo;
        }
        if (android.support.constraint.ConstraintLayout.LayoutParams.class.isInstance(iptvHomeParams)) {
            ((android.support.constraint.ConstraintLayout.LayoutParams) iptvHomeParams).topToTop = R.id.guideline_center_v;
        }
        // While the logo is GONE, as it is set above, ConstraintLayout uses this 0dp instead of
        // leftMargin, so the home button sits flush at the container's left edge. Once the logo is
        // shown, the dimen-based left margin applies after the logo instead.
        if (android.support.constraint.ConstraintLayout.LayoutParams.class.isInstance(iptvHomeParams)) {
            ((android.support.constraint.ConstraintLayout.LayoutParams) iptvHomeParams).goneLeftMargin = (int) android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 0.0f, resources.getDisplayMetrics());
        }
        commonButtonHandler.applyAttribute("app:ignoreIconAutoChangeColor", new com.d.b.model.AttrValue.LiteralAttrValue("true"), iptvHomeButton, iptvHomeParams);
        commonButtonHandler.applyAttribute("app:iconResId", new com.d.b.model.AttrValue.ResourceAttrValue("805831491", "drawable"), iptvHomeButton, iptvHomeParams);
        commonButtonHandler.applyAttribute("app:textColorResId", new com.d.b.model.AttrValue.ResourceAttrValue("805699965", "color"), iptvHomeButton, iptvHomeParams);
        if (container != null) {
            iptvHomeButton.setLayoutParams(iptvHomeParams);
            container.addView(iptvHomeButton);
        }

        // ============================================
        // 4. Mine Layout - 我的按钮容器
        // ============================================
        android.support.constraint.ConstraintLayout iptvMineLayout = new android.support.constraint.ConstraintLayout(context);
        // The wrapper is itself a ConstraintLayout with wrap_content in both directions, so its
        // size follows its four children. Its own params come from the outer container, like the
        // other top-level views.
        android.view.ViewGroup.MarginLayoutParams iptvMineLayoutParams = (android.view.ViewGroup.MarginLayoutParams) android.view.ViewHelper.generateLayoutParams(container, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iptvMineLayout.setId(R.id.layout_mine);
        // Pressing D-pad down from the wrapper moves focus to the view with id tabLayout, which is
        // not among the views built here.
        iptvMineLayout.setNextFocusDownId(R.id.tabLayout);
        if (android.view.ViewGroup.MarginLayoutParams.class.isInstance(iptvMineLayoutParams)) {
            // This left margin is the gap between the wrapper and the home button, which
            // leftToRight below makes it follow.
            iptvMineLayoutParams.leftMargin = (int) resources.getDimension(R.dimen.ui_margin_right_18dp);
        }
        if (android.support.constraint.ConstraintLayout.LayoutParams.class.isInstance(iptvMineLayoutParams)) {
            ((android.support.constraint.ConstraintLayout.LayoutParams) iptvMineLayoutParams).bottomToBottom = R.id.guideline_center_v;
        }
        // The wrapper follows the home button; the search button in turn follows this wrapper, not
        // the mine button inside it.
        if (android.support.constraint.ConstraintLayout.LayoutParams.class.isInstance(iptvMineLayoutParams)) {
            ((android.support.constraint.ConstraintLayout.LayoutParams) iptvMineLayoutParams).leftToRight = R.id.btn_home;
        }
        if (android.support.constraint.ConstraintLayout.LayoutParams.class.isInstance(iptvMineLayoutParams)) {
            ((android.support.constraint.ConstraintLayout.LayoutParams) iptvMineLayoutParams).topToTop = R.id.guideline_center_v;
        }
        if (container != null) {
            iptvMineLayout.setLayoutParams(iptvMineLayoutParams);
            container.addView(iptvMineLayout);
        }

        // ============================================
        // 5. Mine Button - 我的按钮
        // ============================================
        CommonButton iptvMineButton = new CommonButton(context);
        // Children of the wrapper build ConstraintLayout params directly, since their parent's
        // type is fixed. The 30dp height matches the other left-hand buttons, which is 45px at
        // density 1.5.
        android.support.constraint.ConstraintLayout.LayoutParams iptvMineButtonParams = new android.support.constraint.ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 30.0f, resources.getDisplayMetrics()));
        commonButtonHandler.applyAttribute("commonButtonRadius", new com.d.b.model.AttrValue.ResourceAttrValue("805765587", "dimen"), iptvMineButton, iptvMineButtonParams);
        commonButtonHandler.applyAttribute("ellipsize", new com.d.b.model.AttrValue.LiteralAttrValue("end"), iptvMineButton, iptvMineButtonParams);
        commonButtonHandler.applyAttribute("contentTextSize", new com.d.b.model.AttrValue.ResourceAttrValue("805765136", "dimen"), iptvMineButton, iptvMineButtonParams);
        commonButtonHandler.applyAttribute("iconMarginRight", new com.d.b.model.AttrValue.ResourceAttrValue("805765590", "dimen"), iptvMineButton, iptvMineButtonParams);
        iptvMineButton.setFocusable(true);
        iptvMineButton.setFocusableInTouchMode(true);
        commonButtonHandler.applyAttribute("imageIconSize", new com.d.b.model.AttrValue.ResourceAttrValue("805765592", "dimen"), iptvMineButton, iptvMineButtonParams);
        commonButtonHandler.applyAttribute("content_width", new com.d.b.model.AttrValue.DimensionAttributeValue("0", "dp"), iptvMineButton, iptvMineButtonParams);
        commonButtonHandler.applyAttribute("singleLine", new com.d.b.model.AttrValue.LiteralAttrValue("true"), iptvMineButton, iptvMineButtonParams);
        commonButtonHandler.applyAttribute("textColorResId", new com.d.b.model.AttrValue.ResourceAttrValue("805699970", "color"), iptvMineButton, iptvMineButtonParams);
        commonButtonHandler.applyAttribute("content_height", new com.d.b.model.AttrValue.DimensionAttributeValue("30", "dp"), iptvMineButton, iptvMineButtonParams);
        iptvMineButton.setPadding(
            (int) resources.getDimension(R.dimen.ui_left_right_padding),
            iptvMineButton.getPaddingTop(),
            iptvMineButton.getPaddingRight(),
            iptvMineButton.getPaddingBottom()
        );
        commonButtonHandler.applyAttribute("commonButtonFocusBold", new com.d.b.model.AttrValue.LiteralAttrValue("true"), iptvMineButton, iptvMineButtonParams);
        iptvMineButton.setPadding(
            iptvMineButton.getPaddingLeft(),
            iptvMineButton.getPaddingTop(),
            (int) resources.getDimension(R.dimen.ui_left_right_padding),
            iptvMineButton.getPaddingBottom()
        );
        commonButtonHandler.applyAttribute("gravity", new com.d.b.model.AttrValue.LiteralAttrValue("center"), iptvMineButton, iptvMineButtonParams);
        commonButtonHandler.applyAttribute("android:maxEms", new com.d.b.model.AttrValue.LiteralAttrValue("12"), iptvMineButton, iptvMineButtonParams);
        commonButtonHandler.applyAttribute("ignoreAni", new com.d.b.model.AttrValue.LiteralAttrValue("true"), iptvMineButton, iptvMineButtonParams);
        if (android.view.ViewGroup.MarginLayoutParams.class.isInstance(iptvMineButtonParams)) {
            ((android.view.ViewGroup.MarginLayoutParams) iptvMineButtonParams).rightMargin = (int) resources.getDimension(R.dimen.ui_margin_right_18dp);
        }
        // The avatar and its frame both constrain to btn_mine, so this id ties them to the button
        // inside the wrapper.
        iptvMineButton.setId(R.id.btn_mine);
        // The mine button itself also sends D-pad down focus to tabLayout, the same target as its
        // wrapper.
        iptvMineButton.setNextFocusDownId(R.id.tabLayout);
        // The desc value is the literal 我的 ("mine").
        commonButtonHandler.applyAttribute("app:desc", new com.d.b.model.AttrValue.LiteralAttrValue("我的"), iptvMineButton, iptvMineButtonParams);
        commonButtonHandler.applyAttribute("app:iconResId", new com.d.b.model.AttrValue.ResourceAttrValue("805831444", "drawable"), iptvMineButton, iptvMineButtonParams);
        commonButtonHandler.applyAttribute("app:ignoreIconAutoChangeColor", new com.d.b.model.AttrValue.LiteralAttrValue("true"), iptvMineButton, iptvMineButtonParams);
        commonButtonHandler.applyAttribute("app:textColorResId", new com.d.b.model.AttrValue.ResourceAttrValue("805699965", "color"), iptvMineButton, iptvMineButtonParams);
        // The mine button is pinned to the top-left of its own wrapper layout, and the wrapper
        // wraps its content around it.
        if (android.support.constraint.ConstraintLayout.LayoutParams.class.isInstance(iptvMineButtonParams)) {
            iptvMineButtonParams.leftToLeft = android.support.constraint.ConstraintLayout.LayoutParams.PARENT_ID;
        }
        if (android.support.constraint.ConstraintLayout.LayoutParams.class.isInstance(iptvMineButtonParams)) {
            iptvMineButtonParams.topToTop = android.support.constraint.ConstraintLayout.LayoutParams.PARENT_ID;
        }
        iptvMineButton.setLayoutParams(iptvMineButtonParams);
        // addView throws IllegalStateException for a child that already has a parent, and this
        // check avoids that. The button was just created here, so it is added on this first pass.
        if (iptvMineButton.getParent() == null) {
            iptvMineLayout.addView(iptvMineButton);
        }

        // ============================================
        // 6. User Avatar - 用户头像
        // ============================================
        AsyncImageView iptvUserAvatar = new AsyncImageView(context);
        // The avatar is a 20dp square, which is 30×30px at density 1.5.
        android.support.constraint.ConstraintLayout.LayoutParams iptvUserAvatarParams = new android.support.constraint.ConstraintLayout.LayoutParams(
            (int) android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 20.0f, resources.getDisplayMetrics()),
            (int) android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 20.0f, resources.getDisplayMetrics())
        );
        iptvUserAvatar.setId(R.id.iv_user);
        
        // Attribute setter for the AsyncImageView
        ImageAttrSetter imageAttrSetter = new ImageAttrSetter();
        // The placeholder drawable and circular rounding go to the setter as attribute pairs. The
        // setter's applyToView for this avatar runs in the final pass.
        imageAttrSetter.applyAttribute("app:placeholderImage", new com.d.b.model.AttrValue.ResourceAttrValue("805830674", "drawable"), iptvUserAvatar, iptvUserAvatarParams);
        imageAttrSetter.applyAttribute("app:roundAsCircle", new com.d.b.model.AttrValue.LiteralAttrValue("true"), iptvUserAvatar, iptvUserAvatarParams);
        if (android.support.constraint.ConstraintLayout.LayoutParams.class.isInstance(iptvUserAvatarParams)) {
            // Top and bottom tied to the mine button centre the 20dp avatar on the button's 30dp
            // height, leaving 5dp above and 5dp below.
            iptvUserAvatarParams.bottomToBottom = R.id.btn_mine;
        }
        if (android.support.constraint.ConstraintLayout.LayoutParams.class.isInstance(iptvUserAvatarParams)) {
            // Left edges are aligned, so the 8dp left margin below puts the avatar 8dp in from the
            // mine button's left edge.
            iptvUserAvatarParams.leftToLeft = R.id.btn_mine;
        }
        if (android.support.constraint.ConstraintLayout.LayoutParams.class.isInstance(iptvUserAvatarParams)) {
            iptvUserAvatarParams.topToTop = R.id.btn_mine;
        }
        if (android.view.ViewGroup.MarginLayoutParams.class.isInstance(iptvUserAvatarParams)) {
            ((android.view.ViewGroup.MarginLayoutParams) iptvUserAvatarParams).leftMargin = (int) android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 8.0f, resources.getDisplayMetrics());
        }
        // The avatar starts hidden, and while GONE it takes no space inside the wrapper.
        iptvUserAvatar.setVisibility(View.GONE);
        iptvUserAvatar.setLayoutParams(iptvUserAvatarParams);
        if (iptvUserAvatar.getParent() == null) {
            iptvMineLayout.addView(iptvUserAvatar);
        }

        // ============================================
        // 7. User Background Image - 用户背景图
        // ============================================
        AppCompatImageView iptvUserBgImage = new AppCompatImageView(context);
        // The frame is a 27dp square, which is 54×54px at density 2.0.
        android.support.constraint.ConstraintLayout.LayoutParams iptvUserBgParams = new android.support.constraint.ConstraintLayout.LayoutParams(
            (int) android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 27.0f, resources.getDisplayMetrics()),
            (int) android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 27.0f, resources.getDisplayMetrics())
        );
        iptvUserBgImage.setId(R.id.iv_user_bg);
        // The frame is centred on the mine button the same way. 27dp on a 30dp button leaves 1.5dp
        // above and below. Against the avatar's 5dp to 25dp, that gives 3.5dp of frame above and
        // below it.
        if (android.support.constraint.ConstraintLayout.LayoutParams.class.isInstance(iptvUserBgParams)) {
            iptvUserBgParams.bottomToBottom = R.id.btn_mine;
        }
        if (android.support.constraint.ConstraintLayout.LayoutParams.class.isInstance(iptvUserBgParams)) {
            iptvUserBgParams.leftToLeft = R.id.btn_mine;
        }
        if (android.support.constraint.ConstraintLayout.LayoutParams.class.isInstance(iptvUserBgParams)) {
            iptvUserBgParams.topToTop = R.id.btn_mine;
        }
        // A 5dp left margin starts the frame 3dp left of the avatar's 8dp. The frame then runs
        // from 5dp to 32dp against the avatar's 8dp to 28dp, leaving 3dp on the left and 4dp on
        // the right.
        if (android.view.ViewGroup.MarginLayoutParams.class.isInstance(iptvUserBgParams)) {
            ((android.view.ViewGroup.MarginLayoutParams) iptvUserBgParams).leftMargin = (int) android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 5.0f, resources.getDisplayMetrics());
        }
        ((android.widget.ImageView) iptvUserBgImage).setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
        ((android.widget.ImageView) iptvUserBgImage).setImageResource(R.drawable.bg_mine_user_icon);
        ((android.widget.ImageView) iptvUserBgImage).setVisibility(View.GONE);
        // FIT_XY, set above, stretches the drawable to fill the 27dp box exactly, without keeping
        // its aspect ratio.
        iptvUserBgImage.setLayoutParams(iptvUserBgParams);
        if (iptvUserBgImage.getParent() == null) {
            iptvMineLayout.addView(iptvUserBgImage);
        }

        // ============================================
        // 8. VIP Badge - VIP 徽章
        // ============================================
        AppCompatImageView iptvVipBadgeImage = new AppCompatImageView(context);
        // The badge is a 9dp square; at density 2.0, 18×18px.
        android.support.constraint.ConstraintLayout.LayoutParams iptvVipBadgeParams = new android.support.constraint.ConstraintLayout.LayoutParams(
            (int) android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 9.0f, resources.getDisplayMetrics()),
            (int) android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 9.0f, resources.getDisplayMetrics())
        );
        iptvVipBadgeImage.setId(R.id.top_button_vip_badge);
        if (android.support.constraint.ConstraintLayout.LayoutParams.class.isInstance(iptvVipBadgeParams)) {
            // The badge is placed from the frame's top-left corner, using only left and top
            // constraints, so the two margins below move it directly.
            iptvVipBadgeParams.leftToLeft = R.id.iv_user_bg;
        }
        if (android.support.constraint.ConstraintLayout.LayoutParams.class.isInstance(iptvVipBadgeParams)) {
            iptvVipBadgeParams.topToTop = R.id.iv_user_bg;
        }
        // With a 15dp left margin and a 16dp top margin, the 9dp badge covers x 15 to 24dp and y
        // 16 to 25dp of the 27dp frame, toward its lower right.
        if (android.view.ViewGroup.MarginLayoutParams.class.isInstance(iptvVipBadgeParams)) {
            ((android.view.ViewGroup.MarginLayoutParams) iptvVipBadgeParams).leftMargin = (int) android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 15.0f, resources.getDisplayMetrics());
        }
        if (android.view.ViewGroup.MarginLayoutParams.class.isInstance(iptvVipBadgeParams)) {
            ((android.view.ViewGroup.MarginLayoutParams) iptvVipBadgeParams).topMargin = (int) android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 16.0f, resources.getDisplayMetrics());
        }
        if (android.widget.LinearLayout.LayoutParams.class.isInstance(iptvVipBadgeParams)) {
            ((android.widget.LinearLayout.LayoutParams) (Object) iptvVipBadgeParams).gravity = Gravity.CENTER_VERTICAL;
        }
        if (android.widget.FrameLayout.LayoutParams.class.isInstance(iptvVipBadgeParams)) {
            ((android.widget.FrameLayout.LayoutParams) (Object) iptvVipBadgeParams).gravity = Gravity.CENTER_VERTICAL;
        }
        if (android.support.v4.widget.DrawerLayout.LayoutParams.class.isInstance(iptvVipBadgeParams)) {
            ((android.support.v4.widget.DrawerLayout.LayoutParams) (Object) iptvVipBadgeParams).gravity = Gravity.CENTER_VERTICAL;
        }
        ((android.widget.ImageView) iptvVipBadgeImage).setVisibility(View.GONE);
        ((android.widget.ImageView) iptvVipBadgeImage).setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
        ((android.widget.ImageView) iptvVipBadgeImage).setImageResource(R.drawable.icon_vip_badge);
        // The badge is added after the avatar and frame, so under default child drawing order it
        // is drawn on top of them.
        iptvVipBadgeImage.setLayoutParams(iptvVipBadgeParams);
        if (iptvVipBadgeImage.getParent() == null) {
            iptvMineLayout.addView(iptvVipBadgeImage);
        }

        // ============================================
        // 9. Search Button - 搜索按钮
        // ============================================
        CommonButton iptvSearchButton = new CommonButton(context);
        // The search button uses the same 30dp-high, content-wide params pattern as the home
        // button.
        android.view.ViewGroup.MarginLayoutParams iptvSearchParams = (android.view.ViewGroup.MarginLayoutParams) android.view.ViewHelper.generateLayoutParams(container, ViewGroup.LayoutParams.WRAP_CONTENT, (int) android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 30.0f, resources.getDisplayMetrics()));
        commonButtonHandler.applyAttribute("commonButtonRadius", new com.d.b.model.AttrValue.ResourceAttrValue("805765587", "dimen"), iptvSearchButton, iptvSearchParams);
        commonButtonHandler.applyAttribute("ellipsize", new com.d.b.model.AttrValue.LiteralAttrValue("end"), iptvSearchButton, iptvSearchParams);
        commonButtonHandler.applyAttribute("contentTextSize", new com.d.b.model.AttrValue.ResourceAttrValue("805765136", "dimen"), iptvSearchButton, iptvSearchParams);
        commonButtonHandler.applyAttribute("iconMarginRight", new com.d.b.model.AttrValue.ResourceAttrValue("805765590", "dimen"), iptvSearchButton, iptvSearchParams);
        iptvSearchButton.setFocusable(true);
        iptvSearchButton.setFocusableInTouchMode(true);
        commonButtonHandler.applyAttribute("imageIconSize", new com.d.b.model.AttrValue.ResourceAttrValue("805765592", "dimen"), iptvSearchButton, iptvSearchParams);
        commonButtonHandler.applyAttribute("content_width", new com.d.b.model.AttrValue.DimensionAttributeValue("0", "dp"), iptvSearchButton, iptvSearchParams);
        commonButtonHandler.applyAttribute("singleLine", new com.d.b.model.AttrValue.LiteralAttrValue("true"), iptvSearchButton, iptvSearchParams);
        commonButtonHandler.applyAttribute("textColorResId", new com.d.b.model.AttrValue.ResourceAttrValue("805699970", "color"), iptvSearchButton, iptvSearchParams);
        commonButtonHandler.applyAttribute("content_height", new com.d.b.model.AttrValue.DimensionAttributeValue("30", "dp"), iptvSearchButton, iptvSearchParams);
        iptvSearchButton.setPadding(
            (int) resources.getDimension(R.dimen.ui_left_right_padding),
            iptvSearchButton.getPaddingTop(),
            iptvSearchButton.getPaddingRight(),
            iptvSearchButton.getPaddingBottom()
        );
        commonButtonHandler.applyAttribute("commonButtonFocusBold", new com.d.b.model.AttrValue.LiteralAttrValue("true"), iptvSearchButton, iptvSearchParams);
        iptvSearchButton.setPadding(
            iptvSearchButton.getPaddingLeft(),
            iptvSearchButton.getPaddingTop(),
            (int) resources.getDimension(R.dimen.ui_left_right_padding),
            iptvSearchButton.getPaddingBottom()
        );
        commonButtonHandler.applyAttribute("gravity", new com.d.b.model.AttrValue.LiteralAttrValue("center"), iptvSearchButton, iptvSearchParams);
        commonButtonHandler.applyAttribute("android:maxEms", new com.d.b.model.AttrValue.LiteralAttrValue("12"), iptvSearchButton, iptvSearchParams);
        commonButtonHandler.applyAttribute("ignoreAni", new com.d.b.model.AttrValue.LiteralAttrValue("true"), iptvSearchButton, iptvSearchParams);
        if (android.view.ViewGroup.MarginLayoutParams.class.isInstance(iptvSearchParams)) {
            iptvSearchParams.rightMargin = (int) resources.getDimension(R.dimen.ui_margin_right_18dp);
        }
        // The login button's leftToRight names btn_search, so that button follows this one.
        iptvSearchButton.setId(R.id.btn_search);
        if (android.view.ViewGroup.MarginLayoutParams.class.isInstance(iptvSearchParams)) {
            iptvSearchParams.leftMargin = (int) resources.getDimension(R.dimen.ui_margin_right_18dp);
        }
        // Pressing D-pad down from search moves focus to tabLayout, like the mine wrapper and mine
        // button.
        iptvSearchButton.setNextFocusDownId(R.id.tabLayout);
        // The desc value is the literal 搜索 ("search").
        commonButtonHandler.applyAttribute("app:desc", new com.d.b.model.AttrValue.LiteralAttrValue("搜索"), iptvSearchButton, iptvSearchParams);
        if (android.support.constraint.ConstraintLayout.LayoutParams.class.isInstance(iptvSearchParams)) {
            ((android.support.constraint.ConstraintLayout.LayoutParams) iptvSearchParams).bottomToBottom = R.id.guideline_center_v;
        }
        // The search button follows the mine wrapper, so its position tracks the wrapper's wrapped
        // width. That width changes when the avatar, frame or badge is made visible.
        if (android.support.constraint.ConstraintLayout.LayoutParams.class.isInstance(iptvSearchParams)) {
            ((android.support.constraint.ConstraintLayout.LayoutParams) iptvSearchParams).leftToRight = R.id.layout_mine;
        }
        if (android.support.constraint.ConstraintLayout.LayoutParams.class.isInstance(iptvSearchParams)) {
            ((android.support.constraint.ConstraintLayout.LayoutParams) iptvSearchParams).topToTop = R.id.guideline_center_v;
        }
        commonButtonHandler.applyAttribute("app:iconResId", new com.d.b.model.AttrValue.ResourceAttrValue("805831464", "drawable"), iptvSearchButton, iptvSearchParams);
        commonButtonHandler.applyAttribute("app:textColorResId", new com.d.b.model.AttrValue.ResourceAttrValue("805699965", "color"), iptvSearchButton, iptvSearchParams);
        commonButtonHandler.applyAttribute("app:ignoreIconAutoChangeColor", new com.d.b.model.AttrValue.LiteralAttrValue("true"), iptvSearchButton, iptvSearchParams);
        if (container != null) {
            iptvSearchButton.setLayoutParams(iptvSearchParams);
            container.addView(iptvSearchButton);
        }

        // ============================================
        // 10. Login Button - 登录按钮
        // ============================================
        LoginButton iptvLoginButton = new LoginButton(context);
        // The login button is a LoginButton, not a CommonButton, but it is sized like the other
        // left-hand buttons: 30dp high and content-wide.
        android.view.ViewGroup.MarginLayoutParams iptvLoginParams = (android.view.ViewGroup.MarginLayoutParams) android.view.ViewHelper.generateLayoutParams(container, ViewGroup.LayoutParams.WRAP_CONTENT, (int) android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 30.0f, resources.getDisplayMetrics()));
        // The login button gets its own attribute handler
        CommonButtonAttributeHandler loginButtonHandler = new CommonButtonAttributeHandler();
        // The attribute sequence is the same as for the other buttons, but it goes through
        // loginButtonHandler. That is also the handler whose applyToButton runs for this button in
        // the final pass.
        loginButtonHandler.applyAttribute("commonButtonRadius", new com.d.b.model.AttrValue.ResourceAttrValue("805765587", "dimen"), iptvLoginButton, iptvLoginParams);
        loginButtonHandler.applyAttribute("ellipsize", new com.d.b.model.AttrValue.LiteralAttrValue("end"), iptvLoginButton, iptvLoginParams);
        loginButtonHandler.applyAttribute("contentTextSize", new com.d.b.model.AttrValue.ResourceAttrValue("805765136", "dimen"), iptvLoginButton, iptvLoginParams);
        loginButtonHandler.applyAttribute("iconMarginRight", new com.d.b.model.AttrValue.ResourceAttrValue("805765590", "dimen"), iptvLoginButton, iptvLoginParams);
        iptvLoginButton.setFocusable(true);
        iptvLoginButton.setFocusableInTouchMode(true);
        loginButtonHandler.applyAttribute("imageIconSize", new com.d.b.model.AttrValue.ResourceAttrValue("805765592", "dimen"), iptvLoginButton, iptvLoginParams);
        loginButtonHandler.applyAttribute("content_width", new com.d.b.model.AttrValue.DimensionAttributeValue("0", "dp"), iptvLoginButton, iptvLoginParams);
        loginButtonHandler.applyAttribute("singleLine", new com.d.b.model.AttrValue.LiteralAttrValue("true"), iptvLoginButton, iptvLoginParams);
        loginButtonHandler.applyAttribute("textColorResId", new com.d.b.model.AttrValue.ResourceAttrValue("805699970", "color"), iptvLoginButton, iptvLoginParams);
        loginButtonHandler.applyAttribute("content_height", new com.d.b.model.AttrValue.DimensionAttributeValue("30", "dp"), iptvLoginButton, iptvLoginParams);
        iptvLoginButton.setPadding(
            (int) resources.getDimension(R.dimen.ui_left_right_padding),
            iptvLoginButton.getPaddingTop(),
            iptvLoginButton.getPaddingRight(),
            iptvLoginButton.getPaddingBottom()
        );
        loginButtonHandler.applyAttribute("commonButtonFocusBold", new com.d.b.model.AttrValue.LiteralAttrValue("true"), iptvLoginButton, iptvLoginParams);
        iptvLoginButton.setPadding(
            iptvLoginButton.getPaddingLeft(),
            iptvLoginButton.getPaddingTop(),
            (int) resources.getDimension(R.dimen.ui_left_right_padding),
            iptvLoginButton.getPaddingBottom()
        );
        loginButtonHandler.applyAttribute("gravity", new com.d.b.model.AttrValue.LiteralAttrValue("center"), iptvLoginButton, iptvLoginParams);
        loginButtonHandler.applyAttribute("android:maxEms", new com.d.b.model.AttrValue.LiteralAttrValue("12"), iptvLoginButton, iptvLoginParams);
        loginButtonHandler.applyAttribute("ignoreAni", new com.d.b.model.AttrValue.LiteralAttrValue("true"), iptvLoginButton, iptvLoginParams);
        if (android.view.ViewGroup.MarginLayoutParams.class.isInstance(iptvLoginParams)) {
            iptvLoginParams.rightMargin = (int) resources.getDimension(R.dimen.ui_margin_right_18dp);
        }
        iptvLoginButton.setId(R.id.btn_login);
        if (android.view.ViewGroup.MarginLayoutParams.class.isInstance(iptvLoginParams)) {
            iptvLoginParams.leftMargin = (int) resources.getDimension(R.dimen.ui_margin_right_18dp);
        }
        // Pressing D-pad down from login moves focus to tabLayout, like search and mine.
        iptvLoginButton.setNextFocusDownId(R.id.tabLayout);
        // The label holds two literal phrases in one string: 立即登录 ("log in now") and 同步观看历史 ("sync
        // watch history"), separated by five spaces.
        loginButtonHandler.applyAttribute("app:desc", new com.d.b.model.AttrValue.LiteralAttrValue("立即登录     同步观看历史"), iptvLoginButton, iptvLoginParams);
        if (android.support.constraint.ConstraintLayout.LayoutParams.class.isInstance(iptvLoginParams)) {
            ((android.support.constraint.ConstraintLayout.LayoutParams) iptvLoginParams).bottomToBottom = R.id.guideline_center_v;
        }
        // This is the last link of the left-hand chain: logo, home, mine wrapper, search, login,
        // each placed after the one before.
        if (android.support.constraint.ConstraintLayout.LayoutParams.class.isInstance(iptvLoginParams)) {
            ((android.support.constraint.ConstraintLayout.LayoutParams) iptvLoginParams).leftToRight = R.id.btn_search;
        }
        if (android.support.constraint.ConstraintLayout.LayoutParams.class.isInstance(iptvLoginParams)) {
            ((android.support.constraint.ConstraintLayout.LayoutParams) iptvLoginParams).topToTop = R.id.guideline_center_v;
        }
        loginButtonHandler.applyAttribute("app:textColorResId", new com.d.b.model.AttrValue.ResourceAttrValue("805699965", "color"), iptvLoginButton, iptvLoginParams);
        if (container != null) {
            iptvLoginButton.setLayoutParams(iptvLoginParams);
            container.addView(iptvLoginButton);
        }

        // ============================================
        // 11. App Logo Image - 应用 Logo 图标
        // ============================================
        AppCompatImageView appLogoImage = new AppCompatImageView(context);
        // The app logo is 18dp high and content-wide, the same as the logo on the left.
        android.view.ViewGroup.MarginLayoutParams appLogoParams = (android.view.ViewGroup.MarginLayoutParams) android.view.ViewHelper.generateLayoutParams(container, ViewGroup.LayoutParams.WRAP_CONTENT, (int) android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 18.0f, resources.getDisplayMetrics()));
        // The clock's rightToLeft names iv_logo, so this view anchors the right-hand chain.
        appLogoImage.setId(R.id.iv_logo);
        ((android.widget.ImageView) appLogoImage).setImageResource(R.drawable.logo_xsg_tv);
        if (android.support.constraint.ConstraintLayout.LayoutParams.class.isInstance(appLogoParams)) {
            ((android.support.constraint.ConstraintLayout.LayoutParams) appLogoParams).bottomToBottom = R.id.guideline_center_v;
        }
        // The logo is pinned to the container's right edge. The clock and entrance button line up
        // leftwards from it.
        if (android.support.constraint.ConstraintLayout.LayoutParams.class.isInstance(appLogoParams)) {
            ((android.support.constraint.ConstraintLayout.LayoutParams) appLogoParams).rightToRight = android.support.constraint.ConstraintLayout.LayoutParams.PARENT_ID;
        }
        if (android.support.constraint.ConstraintLayout.LayoutParams.class.isInstance(appLogoParams)) {
            ((android.support.constraint.ConstraintLayout.LayoutParams) appLogoParams).topToTop = R.id.guideline_center_v;
        }
        if (container != null) {
            appLogoImage.setLayoutParams(appLogoParams);
            container.addView(appLogoImage);
        }

        // ============================================
        // 12. Time Clock View - 时间显示视图
        // ============================================
        TimeClockView timeClockView = new TimeClockView(context);
        android.view.ViewGroup.MarginLayoutParams timeClockParams = (android.view.ViewGroup.MarginLayoutParams) android.view.ViewHelper.generateLayoutParams(container, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The text colour set below, #99ffffff, is ARGB with alpha 0x99, which is 153 of 255 or
        // about 60% opaque white. The 15sp size scales with the user's font setting.
        timeClockView.setId(R.id.tv_time);
        if (android.view.ViewGroup.MarginLayoutParams.class.isInstance(timeClockParams)) {
            // Under ConstraintLayout, this right margin is the gap between the clock and the app
            // logo, because rightToLeft below gives that side a constraint. At density 2.0 it is
            // 40px.
            timeClockParams.rightMargin = (int) android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 20.0f, resources.getDisplayMetrics());
        }
        // LEFT_OF places the view to the left of the given id. It applies only under a
        // RelativeLayout container.
        if (android.widget.RelativeLayout.LayoutParams.class.isInstance(timeClockParams)) {
            ((android.widget.RelativeLayout.LayoutParams) timeClockParams).addRule(android.widget.RelativeLayout.LEFT_OF, R.id.iv_logo);
        }
        ((android.widget.TextView) timeClockView).setTextColor(android.graphics.Color.parseColor("#99ffffff"));
        ((android.support.v7.widget.AppCompatTextView) timeClockView).setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, 15.0f);
        if (android.support.constraint.ConstraintLayout.LayoutParams.class.isInstance(timeClockParams)) {
            ((android.support.constraint.ConstraintLayout.LayoutParams) timeClockParams).bottomToBottom = R.id.guideline_center_v;
        }
        // The clock's right edge meets the app logo's left edge, less the 20dp right margin.
        if (android.support.constraint.ConstraintLayout.LayoutParams.class.isInstance(timeClockParams)) {
            ((android.support.constraint.ConstraintLayout.LayoutParams) timeClockParams).rightToLeft = R.id.iv_logo;
        }
        if (android.support.constraint.ConstraintLayout.LayoutParams.class.isInstance(timeClockParams)) {
            ((android.support.constraint.ConstraintLayout.LayoutParams) timeClockParams).topToTop = R.id.guideline_center_v;
        }
        // If iv_logo is GONE, this 0dp replaces the 20dp right margin. The gone logo collapses at
        // the container's right edge, so the clock would then sit flush right.
        if (android.support.constraint.ConstraintLayout.LayoutParams.class.isInstance(timeClockParams)) {
            ((android.support.constraint.ConstraintLayout.LayoutParams) timeClockParams).goneRightMargin = (int) android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 0.0f, resources.getDisplayMetrics());
        }
        if (container != null) {
            timeClockView.setLayoutParams(timeClockParams);
            container.addView(timeClockView);
        }

        // ============================================
        // 13. Top Entrance Button - 顶部入口按钮
        // ============================================
        CommonButton topEntranceButton = new CommonButton(context);
        // At 28dp, the entrance button is 2dp shorter than the 30dp buttons on the left. It is
        // 56px at density 2.0.
        android.view.ViewGroup.MarginLayoutParams topEntranceParams = (android.view.ViewGroup.MarginLayoutParams) android.view.ViewHelper.generateLayoutParams(container, ViewGroup.LayoutParams.WRAP_CONTENT, (int) android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 28.0f, resources.getDisplayMetrics()));
        topEntranceButton.setId(R.id.btn_top_entrance);
        // This 20dp right margin spaces the entrance button from the clock, which rightToLeft
        // below makes it sit beside.
        if (android.view.ViewGroup.MarginLayoutParams.class.isInstance(topEntranceParams)) {
            topEntranceParams.rightMargin = (int) android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 20.0f, resources.getDisplayMetrics());
        }
        topEntranceButton.setFocusable(true);
        topEntranceButton.setFocusableInTouchMode(true);
        topEntranceButton.setNextFocusDownId(R.id.tabLayout);
        // The entrance button starts hidden. It is the last link of the right-hand chain, so
        // nothing built here is positioned against it.
        topEntranceButton.setVisibility(View.GONE);
        // Unlike the other buttons, this one passes app:-prefixed names with inline dp and sp
        // values instead of resource values. Its radius of 14dp is half of its 28dp height.
        commonButtonHandler.applyAttribute("app:commonButtonOrientation", new com.d.b.model.AttrValue.LiteralAttrValue("topLeft_bottomRight"), topEntranceButton, topEntranceParams);
        commonButtonHandler.applyAttribute("app:commonButtonRadius", new com.d.b.model.AttrValue.DimensionAttributeValue("14", "dp"), topEntranceButton, topEntranceParams);
        commonButtonHandler.applyAttribute("app:contentTextSize", new com.d.b.model.AttrValue.DimensionAttributeValue("15", "sp"), topEntranceButton, topEntranceParams);
        commonButtonHandler.applyAttribute("app:content_height", new com.d.b.model.AttrValue.DimensionAttributeValue("28", "dp"), topEntranceButton, topEntranceParams);
        commonButtonHandler.applyAttribute("app:imageIconSize", new com.d.b.model.AttrValue.DimensionAttributeValue("20", "dp"), topEntranceButton, topEntranceParams);
        if (android.support.constraint.ConstraintLayout.LayoutParams.class.isInstance(topEntranceParams)) {
            ((android.support.constraint.ConstraintLayout.LayoutParams) topEntranceParams).bottomToBottom = R.id.guideline_center_v;
        }
        // The entrance button's right edge meets the clock's left edge, less the 20dp margin.
        if (android.support.constraint.ConstraintLayout.LayoutParams.class.isInstance(topEntranceParams)) {
            ((android.support.constraint.ConstraintLayout.LayoutParams) topEntranceParams).rightToLeft = R.id.tv_time;
        }
        if (android.support.constraint.ConstraintLayout.LayoutParams.class.isInstance(topEntranceParams)) {
            ((android.support.constraint.ConstraintLayout.LayoutParams) topEntranceParams).topToTop = R.id.guideline_center_v;
        }
        // If the clock is GONE, this 0dp replaces the 20dp right margin for that side.
        if (android.support.constraint.ConstraintLayout.LayoutParams.class.isInstance(topEntranceParams)) {
            ((android.support.constraint.ConstraintLayout.LayoutParams) topEntranceParams).goneRightMargin = (int) android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 0.0f, resources.getDisplayMetrics());
        }
        commonButtonHandler.applyAttribute("app:textColorResId", new com.d.b.model.AttrValue.ResourceAttrValue("805832062", "drawable"), topEntranceButton, topEntranceParams);
        if (container != null) {
            topEntranceButton.setLayoutParams(topEntranceParams);
            container.addView(topEntranceButton);
        }

        // ============================================
        // 14. Tips Container - 提示容器
        // ============================================
        LinearLayout tipsContainer = new LinearLayout(context);
        // The tips column is 52dp high. Centred on the guideline, it reaches 26dp above and 26dp
        // below it, which is 104px in total at density 2.0.
        android.view.ViewGroup.MarginLayoutParams tipsParams = (android.view.ViewGroup.MarginLayoutParams) android.view.ViewHelper.generateLayoutParams(container, ViewGroup.LayoutParams.WRAP_CONTENT, (int) android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 52.0f, resources.getDisplayMetrics()));
        tipsContainer.setId(R.id.jsyd_tips_container);
        if (tipsContainer instanceof android.view.ViewGroup) {
            // With clipChildren off, the three text lines may draw past the column's own bounds.
            tipsContainer.setClipChildren(false);
        }
        // The gravity centres the children vertically, and the vertical orientation stacks them top
        // to bottom.
        // Three 9sp lines, each with 1dp above and below, sit in the middle of the 52dp box.
        tipsContainer.setGravity(Gravity.CENTER_VERTICAL);
        tipsContainer.setOrientation(LinearLayout.VERTICAL);
        // The column starts hidden, and its three text children are hidden with it.
        tipsContainer.setVisibility(View.GONE);
        if (android.support.constraint.ConstraintLayout.LayoutParams.class.isInstance(tipsParams)) {
            ((android.support.constraint.ConstraintLayout.LayoutParams) tipsParams).bottomToBottom = R.id.guideline_center_v;
        }
        // The column is anchored to the container's right edge, the same anchor the app logo uses.
        if (android.support.constraint.ConstraintLayout.LayoutParams.class.isInstance(tipsParams)) {
            ((android.support.constraint.ConstraintLayout.LayoutParams) tipsParams).rightToRight = android.support.constraint.ConstraintLayout.LayoutParams.PARENT_ID;
        }
        if (android.support.constraint.ConstraintLayout.LayoutParams.class.isInstance(tipsParams)) {
            ((android.support.constraint.ConstraintLayout.LayoutParams) tipsParams).topToTop = R.id.guideline_center_v;
        }
        if (container != null) {
            tipsContainer.setLayoutParams(tipsParams);
            container.addView(tipsContainer);
        }

        // ============================================
        // 15. IPTV Phone Text - IPTV 电话文本
        // ============================================
        AppCompatTextView iptvPhoneText = new AppCompatTextView(context);
        // The children use LinearLayout.LayoutParams because their parent is the tips
        // LinearLayout, not the outer container.
        LinearLayout.LayoutParams iptvPhoneParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iptvPhoneText.setId(R.id.tv_iptv_phone);
        // A 1dp top margin plus the 1dp bottom margin below gives 2dp between consecutive lines.
        // At density 2.0 each margin is 2px.
        if (android.view.ViewGroup.MarginLayoutParams.class.isInstance(iptvPhoneParams)) {
            ((android.view.ViewGroup.MarginLayoutParams) iptvPhoneParams).topMargin = (int) android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 1.0f, resources.getDisplayMetrics());
        }
        if (android.view.ViewGroup.MarginLayoutParams.class.isInstance(iptvPhoneParams)) {
            ((android.view.ViewGroup.MarginLayoutParams) iptvPhoneParams).bottomMargin = (int) android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 1.0f, resources.getDisplayMetrics());
        }
        ((android.widget.TextView) iptvPhoneText).setSingleLine(true);
        ((android.widget.TextView) iptvPhoneText).setTextColor(resources.getColorStateList(R.color.white_50));
        // 9sp scales with the user's font setting.
        iptvPhoneText.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, 9.0f);
        // The phone text is added first, so it is the top line of the vertical column.
        iptvPhoneText.setLayoutParams(iptvPhoneParams);
        if (iptvPhoneText.getParent() == null) {
            tipsContainer.addView(iptvPhoneText);
        }

        // ============================================
        // 16. IPTV Time Text - IPTV 时间文本
        // ============================================
        AppCompatTextView iptvTimeText = new AppCompatTextView(context);
        // The time text uses the same wrap-content params and 1dp top and bottom margins as the
        // phone line.
        LinearLayout.LayoutParams iptvTimeParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iptvTimeText.setId(R.id.tv_iptv_time);
        if (android.view.ViewGroup.MarginLayoutParams.class.isInstance(iptvTimeParams)) {
            ((android.view.ViewGroup.MarginLayoutParams) iptvTimeParams).topMargin = (int) android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 1.0f, resources.getDisplayMetrics());
        }
        if (android.view.ViewGroup.MarginLayoutParams.class.isInstance(iptvTimeParams)) {
            ((android.view.ViewGroup.MarginLayoutParams) iptvTimeParams).bottomMargin = (int) android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 1.0f, resources.getDisplayMetrics());
        }
        ((android.widget.TextView) iptvTimeText).setSingleLine(true);
        ((android.widget.TextView) iptvTimeText).setTextColor(resources.getColorStateList(R.color.white_50));
        iptvTimeText.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, 9.0f);
        iptvTimeText.setLayoutParams(iptvTimeParams);
        if (iptvTimeText.getParent() == null) {
            // The time text is added second, so it is the middle line.
            tipsContainer.addView(iptvTimeText);
        }

        // ============================================
        // 17. IPTV Address Text - IPTV 地址文本
        // ============================================
        AppCompatTextView iptvAddressText = new AppCompatTextView(context);
        LinearLayout.LayoutParams iptvAddressParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The address text is the third line, with the same margins and the same 9sp size.
        iptvAddressText.setId(R.id.tv_iptv_address);
        if (android.view.ViewGroup.MarginLayoutParams.class.isInstance(iptvAddressParams)) {
            ((android.view.ViewGroup.MarginLayoutParams) iptvAddressParams).topMargin = (int) android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 1.0f, resources.getDisplayMetrics());
        }
        if (android.view.ViewGroup.MarginLayoutParams.class.isInstance(iptvAddressParams)) {
            ((android.view.ViewGroup.MarginLayoutParams) iptvAddressParams).bottomMargin = (int) android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 1.0f, resources.getDisplayMetrics());
        }
        ((android.widget.TextView) iptvAddressText).setSingleLine(true);
        ((android.widget.TextView) iptvAddressText).setTextColor(resources.getColorStateList(R.color.white_90));
        // The address line uses white_90, unlike the white_50 of the phone and time lines.
        iptvAddressText.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, 9.0f);
        iptvAddressText.setLayoutParams(iptvAddressParams);
        if (iptvAddressText.getParent() == null) {
            // The address text is added last, so it is the bottom line of the column.
            tipsContainer.addView(iptvAddressText);
        }

        // Final pass over all created views
        android.view.ViewHelper.commit(centerGuideline);
        android.view.ViewHelper.commit(iptvLogoImage);
        // For each button, applyToButton runs just before that button's commit. It is given the
        // same params object that went with the button's attribute calls.
        commonButtonHandler.applyToButton(iptvHomeButton, iptvHomeParams);
        android.view.ViewHelper.commit(iptvHomeButton);
        android.view.ViewHelper.commit(iptvMineLayout);
        commonButtonHandler.applyToButton(iptvMineButton, iptvMineButtonParams);
        android.view.ViewHelper.commit(iptvMineButton);
        // The avatar's setter runs applyToView just before the avatar's commit, matching the order
        // used for the buttons.
        imageAttrSetter.applyToView(iptvUserAvatar, iptvUserAvatarParams);
        android.view.ViewHelper.commit(iptvUserAvatar);
        android.view.ViewHelper.commit(iptvUserBgImage);
        android.view.ViewHelper.commit(iptvVipBadgeImage);
        commonButtonHandler.applyToButton(iptvSearchButton, iptvSearchParams);
        android.view.ViewHelper.commit(iptvSearchButton);
        // The login button is paired with loginButtonHandler, the handler its attributes went
        // through.
        loginButtonHandler.applyToButton(iptvLoginButton, iptvLoginParams);
        android.view.ViewHelper.commit(iptvLoginButton);
        android.view.ViewHelper.commit(appLogoImage);
        android.view.ViewHelper.commit(timeClockView);
        // The entrance button goes through the shared commonButtonHandler, which also received the
        // home, mine and search buttons.
        commonButtonHandler.applyToButton(topEntranceButton, topEntranceParams);
        android.view.ViewHelper.commit(topEntranceButton);
        android.view.ViewHelper.commit(tipsContainer);
        android.view.ViewHelper.commit(iptvPhoneText);
        android.view.ViewHelper.commit(iptvTimeText);
        android.view.ViewHelper.commit(iptvAddressText);

        // Returns the same container that was passed in, now holding the header views, not a new
        // root view.
        return container;
    }
}

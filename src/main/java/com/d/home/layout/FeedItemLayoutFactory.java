/*
 * Builds one feed page's view tree in code and returns its root, a key-event-aware RelativeLayout.
 * On the left are a 357dp list wrapped in a fading group and a second 357dp list at root level. On
 * the right is a 556 x 312.5dp media box shared by a focusable frame, a cover image, a player, two
 * stubs and a play button, with a button row and two ad stubs below it. Loading, empty and lottie
 * overlays follow. Every view is created, given layout params from its future parent, configured
 * and added in one pass. A second pass runs the deferred attribute handlers and calls
 * ViewHelper.commit on each view in creation order.
 */
package com.d.home.layout;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.AppCompatImageView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Space;

import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.library.common.ui.FadingViewGroup;
import com.alvabex.tv.plugin.library.common.ui.PlaceLayout;
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView;
import com.alvabex.tv.plugin.library.common.widget.CommonButton;
import com.alvabex.tv.plugin.library.common.widget.EmptyView;
import com.alvabex.tv.plugin.library.common.widget.FamiliarCommonButton;
import com.alvabex.tv.plugin.library.common.widget.LottieCommonButton;
import com.alvabex.tv.plugin.library.common.widget.PageExtendRecyclerView;
import com.alvabex.tv.plugin.library.common.widget.PageRecyclerView;
import com.alvabex.tv.plugin.library.common.widget.ShadowLinearLayout;
import com.alvabex.tv.plugin.ui.AsyncSimpleMediaView;
import com.alvabex.tv.plugin.widget.TvKeyEventRelativeLayout;

/**
 * Builds the feed item view hierarchy in code instead of inflating it from XML.
 */
public class FeedItemLayoutFactory implements com.d.inflate.ViewInflater {
   /**
    * Works in two passes. The first pass creates every child, sets ids, sizes, margins and
    * RelativeLayout rules, passes XML-style attributes to the handler objects, and adds the child.
    * The second pass flushes those handlers and commits each view. Only then does it touch parent,
    * so parent is used to generate the root's params and, when attachToParent is true, to receive
    * the root. The root is returned in every case, including when it is attached.
    */
   @Override
 public View inflate(Context context, ViewGroup parent, boolean attachToParent) {
     // Every dp size below goes through TypedValue.applyDimension with these display metrics, so
     // sizes scale with the device density. For example, 357dp becomes 535.5 at density 1.5, and
     // the (int) cast truncates that to 535 px.
     Resources resources = context.getResources();
     TvKeyEventRelativeLayout rootLayout = new TvKeyEventRelativeLayout(context);
     // These params are generated from parent before any child exists, but they are only applied
     // at the very end, and only when parent is non-null. With a null parent the root is returned
     // without params set here.
     ViewGroup.LayoutParams rootParams = android.view.ViewHelper.generateLayoutParams(parent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
     rootLayout.setId(R.id.root_view);
     // Turning off child clipping lets children draw outside their own bounds without being cut
     // off at the root's edges.
     if (rootLayout instanceof ViewGroup) {
         rootLayout.setClipChildren(false);
     }
     View paddingView = new Space(context);
     // This 0dp-high, full-width Space is the vertical anchor for the page. Most children are
     // placed BELOW it, so giving it a height shifts all of them down together.
     ViewGroup.MarginLayoutParams paddingParams = (ViewGroup.MarginLayoutParams) android.view.ViewHelper.generateLayoutParams(rootLayout, ViewGroup.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.0f, resources.getDisplayMetrics()));
     paddingView.setId(R.id.padding_view);
     paddingView.setLayoutParams(paddingParams);
     // A view is added only while it has no parent, because ViewGroup.addView throws
     // IllegalStateException for a child that is already attached elsewhere. The same guard is
     // repeated for every view below.
     if (paddingView.getParent() == null) {
         rootLayout.addView(paddingView);
     }
     // A ViewStub is an invisible, zero-sized placeholder. When it is inflated, the item_feed_ad
     // layout replaces it in rootLayout at the same child index and receives these layout params.
     // The size, margin and rule set here are therefore what the inflated ad view ends up with.
     ViewStub feedAdStub = new ViewStub(context);
     // Every size here is in dp, so it scales with screen density. For example, at density 2.0
     // this stub is 592 x 128 px. The (int) cast truncates fractional pixels.
     ViewGroup.MarginLayoutParams feedAdParams = (ViewGroup.MarginLayoutParams) android.view.ViewHelper.generateLayoutParams(rootLayout, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 296.0f, resources.getDisplayMetrics())
             , (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64.0f, resources.getDisplayMetrics()));
     feedAdStub.setId(R.id.item_feed_ad);
     if (feedAdParams instanceof ViewGroup.MarginLayoutParams) {
         // The top margin is measured from the bottom of padding_view, because of the BELOW rule
         // added next. At density 1.5, 82dp is 123 px.
         feedAdParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 82.0f, resources.getDisplayMetrics());
     }
     feedAdStub.setLayoutResource(R.layout.item_feed_ad);
     // RelativeLayout rules are only added when the helper returned RelativeLayout params for
     // rootLayout. With any other params type, the stub keeps its size and margins but gets no
     // BELOW anchor.
     if (feedAdParams instanceof RelativeLayout.LayoutParams) {
         ((RelativeLayout.LayoutParams) feedAdParams).addRule(RelativeLayout.BELOW, R.id.padding_view);
     }
     feedAdStub.setLayoutParams(feedAdParams);
     if (feedAdStub.getParent() == null) {
         rootLayout.addView(feedAdStub);
     }
     // This group is the container for recyclerList. It is 357dp wide and fills the root's height,
     // minus an 82dp top margin under padding_view and a 10.5dp bottom margin. Padding clipping is
     // off, so content may scroll into the padding area.
     FadingViewGroup fadingView = new FadingViewGroup(context);
     ViewGroup.MarginLayoutParams fadingParams = (ViewGroup.MarginLayoutParams) android.view.ViewHelper.generateLayoutParams(rootLayout, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 357.0f, resources.getDisplayMetrics())
             , ViewGroup.LayoutParams.MATCH_PARENT);
     fadingView.setId(R.id.fadingView);
     if (fadingParams instanceof ViewGroup.MarginLayoutParams) {
         fadingParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 82.0f, resources.getDisplayMetrics());
     }
     fadingView.setClipToPadding(false);
     if (fadingParams instanceof RelativeLayout.LayoutParams) {
         ((RelativeLayout.LayoutParams) fadingParams).addRule(RelativeLayout.BELOW, R.id.padding_view);
     }
     if (fadingParams instanceof ViewGroup.MarginLayoutParams) {
         // Fractional dp values are truncated after scaling. 10.5dp is 10 px at density 1.0 and 21
         // px at density 2.0.
         fadingParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.5f, resources.getDisplayMetrics());
     }
     fadingView.setLayoutParams(fadingParams);
     if (fadingView.getParent() == null) {
         rootLayout.addView(fadingView);
     }
     // The params are generated against fadingView, not rootLayout, because the list is added to
     // fadingView. Its rules and margins are therefore interpreted by that container.
     PageRecyclerView recyclerList = new PageRecyclerView(context);
     ViewGroup.MarginLayoutParams recyclerListParams = (ViewGroup.MarginLayoutParams) android.view.ViewHelper.generateLayoutParams(fadingView, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 357.0f, resources.getDisplayMetrics())
             , ViewGroup.LayoutParams.MATCH_PARENT);
     recyclerList.setId(R.id.recycler_list);
     recyclerList.setClipToPadding(false);
     // Left and down focus are pointed at the list itself. Pressing those keys at the list's edge
     // keeps focus inside the list instead of letting the framework search for a neighbour.
     recyclerList.setNextFocusLeftId(R.id.recycler_list);
     recyclerList.setNextFocusDownId(R.id.recycler_list);
     // The two setPadding calls must stay in this order. The first sets only the 45dp left
     // padding. The second sets the 8dp top padding and reads getPaddingLeft, which by then
     // already holds the new 45dp value, so neither call undoes the other.
     recyclerList.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45.0f, resources.getDisplayMetrics()), recyclerList.getPaddingTop(), recyclerList.getPaddingRight(), recyclerList.getPaddingBottom());
     recyclerList.setPadding(recyclerList.getPaddingLeft(), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.0f, resources.getDisplayMetrics()), recyclerList.getPaddingRight(), recyclerList.getPaddingBottom());
     // With saving disabled, the framework does not store or restore this view's instance state,
     // such as its scroll position, across configuration changes.
     recyclerList.setSaveEnabled(false);
     // The list takes no space until code elsewhere shows it.
     recyclerList.setVisibility(View.GONE);
     recyclerList.setLayoutParams(recyclerListParams);
     if (recyclerList.getParent() == null) {
         fadingView.addView(recyclerList);
     }
     // The loading-text stub is 381 x 65dp, wider than the 357dp lists. Its top margin is 58.5dp
     // under padding_view, 23.5dp above the 82dp top of the fading list. With no horizontal rule
     // it is placed at the root's left edge.
     ViewStub loadingTextStub = new ViewStub(context);
     ViewGroup.MarginLayoutParams loadingTextParams = (ViewGroup.MarginLayoutParams) android.view.ViewHelper.generateLayoutParams(rootLayout, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 381.0f, resources.getDisplayMetrics())
             , (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65.0f, resources.getDisplayMetrics()));
     loadingTextStub.setId(R.id.loading_text);
     if (loadingTextParams instanceof ViewGroup.MarginLayoutParams) {
         loadingTextParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 58.5f, resources.getDisplayMetrics());
     }
     if (loadingTextParams instanceof RelativeLayout.LayoutParams) {
         ((RelativeLayout.LayoutParams) loadingTextParams).addRule(RelativeLayout.BELOW, R.id.padding_view);
     }
     loadingTextStub.setLayoutResource(R.layout.layout_loading_text);
     loadingTextStub.setLayoutParams(loadingTextParams);
     if (loadingTextStub.getParent() == null) {
         rootLayout.addView(loadingTextStub);
     }
     // The second list sits directly in rootLayout, not in a fading group. Its 90dp top margin
     // places it 8dp lower than the 82dp used by the first list's container. It has the same 357dp
     // width, the same 10.5dp bottom margin and the same padding.
     PageExtendRecyclerView recyclerListNew = new PageExtendRecyclerView(context);
     ViewGroup.MarginLayoutParams recyclerListNewParams = (ViewGroup.MarginLayoutParams) android.view.ViewHelper.generateLayoutParams(rootLayout, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 357.0f, resources.getDisplayMetrics())
             , ViewGroup.LayoutParams.MATCH_PARENT);
     recyclerListNew.setId(R.id.recycler_list_new);
     if (recyclerListNewParams instanceof ViewGroup.MarginLayoutParams) {
         recyclerListNewParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90.0f, resources.getDisplayMetrics());
     }
     if (recyclerListNewParams instanceof ViewGroup.MarginLayoutParams) {
         recyclerListNewParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.5f, resources.getDisplayMetrics());
     }
     recyclerListNew.setClipToPadding(false);
     recyclerListNew.setNextFocusLeftId(R.id.recycler_list_new);
     // Right focus goes to player_layout, the bordered layout inside the media frame, so D-pad
     // right moves from this list into the video area.
     recyclerListNew.setNextFocusRightId(R.id.player_layout);
     recyclerListNew.setNextFocusDownId(R.id.recycler_list_new);
     recyclerListNew.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45.0f, resources.getDisplayMetrics()), recyclerListNew.getPaddingTop(), recyclerListNew.getPaddingRight(), recyclerListNew.getPaddingBottom());
     recyclerListNew.setPadding(recyclerListNew.getPaddingLeft(), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.0f, resources.getDisplayMetrics()), recyclerListNew.getPaddingRight(), recyclerListNew.getPaddingBottom());
     recyclerListNew.setSaveEnabled(false);
     recyclerListNew.setVisibility(View.GONE);
     if (recyclerListNewParams instanceof RelativeLayout.LayoutParams) {
         ((RelativeLayout.LayoutParams) recyclerListNewParams).addRule(RelativeLayout.BELOW, R.id.padding_view);
     }
     recyclerListNew.setLayoutParams(recyclerListNewParams);
     if (recyclerListNew.getParent() == null) {
         rootLayout.addView(recyclerListNew);
     }
     // This 556 x 312.5dp frame, right-aligned with a 45dp right margin and a 90dp top margin
     // under padding_view, defines the media box. The cover image, vertical-cover stub, e-commerce
     // stub and video player repeat the same size, margins and rules, so they overlap it exactly.
     // At density 2.0 each is 1112 x 625 px. Changing one of these values without the others
     // misaligns the stack.
     FrameLayout videoLayout = new FrameLayout(context);
     ViewGroup.MarginLayoutParams videoLayoutParams = (ViewGroup.MarginLayoutParams) android.view.ViewHelper.generateLayoutParams(rootLayout, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 556.0f, resources.getDisplayMetrics())
             , (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 312.5f, resources.getDisplayMetrics()));
     videoLayout.setId(R.id.video_layout);
     if (videoLayoutParams instanceof RelativeLayout.LayoutParams) {
         ((RelativeLayout.LayoutParams) videoLayoutParams).addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
     }
     if (videoLayoutParams instanceof ViewGroup.MarginLayoutParams) {
         videoLayoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90.0f, resources.getDisplayMetrics());
     }
     if (videoLayoutParams instanceof ViewGroup.MarginLayoutParams) {
         videoLayoutParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45.0f, resources.getDisplayMetrics());
     }
     if (videoLayout instanceof ViewGroup) {
         videoLayout.setClipChildren(false);
     }
     videoLayout.setClipToPadding(false);
     // Children are offered focus first, and the frame only
     // takes focus when none of them accepts it.
     videoLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
     // Setting focusable-in-touch-mode to true also makes the frame focusable, so it can hold
     // focus both with a D-pad and in touch mode.
     videoLayout.setFocusableInTouchMode(true);
     // Down focus from the frame goes to the view with id btn_author.
     videoLayout.setNextFocusDownId(R.id.btn_author);
     if (videoLayoutParams instanceof RelativeLayout.LayoutParams) {
         ((RelativeLayout.LayoutParams) videoLayoutParams).addRule(RelativeLayout.BELOW, R.id.padding_view);
     }
     videoLayout.setLayoutParams(videoLayoutParams);
     if (videoLayout.getParent() == null) {
         rootLayout.addView(videoLayout);
     }
     // FrameLayout.LayoutParams are built directly because the parent is the FrameLayout
     // videoLayout. The 556 x 312.5dp size equals the frame's, so this layout fills it.
     ShadowLinearLayout playerLayout = new ShadowLinearLayout(context);
     FrameLayout.LayoutParams playerLayoutParams = new FrameLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 556.0f, resources.getDisplayMetrics())
             , (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 312.5f, resources.getDisplayMetrics()));
     playerLayout.setId(R.id.player_layout);
     // The layout copies its drawable state, such as focused or pressed, from videoLayout. When
     // the frame gains focus, this bordered layout draws as focused without holding focus itself.
     playerLayout.setDuplicateParentStateEnabled(true);
     // Children of this layout are stacked from the bottom edge.
     playerLayout.setGravity(Gravity.BOTTOM);
     // The parser receives four attributes here, each with this layout and its params, while the
     // view is being set up. Its applyAttributes call is made later, in the commit pass, just
     // before this layout is committed.
     com.alvabex.tv.plugin.application.viewattr.ShadowLinearLayoutAttrParser shadowAttrParser = new com.alvabex.tv.plugin.application.viewattr.ShadowLinearLayoutAttrParser();
     shadowAttrParser.parseAttribute("app:border_width", new com.d.b.model.AttrValue.DimensionAttributeValue("2", "dp"), playerLayout, playerLayoutParams);
     shadowAttrParser.parseAttribute("app:cornerRadius", new com.d.b.model.AttrValue.ResourceAttrValue("805765588", "dimen"), playerLayout, playerLayoutParams);
     shadowAttrParser.parseAttribute("app:gap", new com.d.b.model.AttrValue.DimensionAttributeValue("2", "dp"), playerLayout, playerLayoutParams);
     shadowAttrParser.parseAttribute("app:ninePatch", new com.d.b.model.AttrValue.ResourceAttrValue("805831951", "drawable"), playerLayout, playerLayoutParams);
     playerLayout.setLayoutParams(playerLayoutParams);
     if (playerLayout.getParent() == null) {
         videoLayout.addView(playerLayout);
     }
     // The cover image is a sibling of videoLayout in rootLayout, not its child. It gets the media
     // box geometry through its own identical rules and margins. It starts GONE.
     AsyncImageView coverImage = new AsyncImageView(context);
     ViewGroup.MarginLayoutParams coverImageParams = (ViewGroup.MarginLayoutParams) android.view.ViewHelper.generateLayoutParams(rootLayout, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 556.0f, resources.getDisplayMetrics())
             , (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 312.5f, resources.getDisplayMetrics()));
     coverImage.setId(R.id.cover_img);
     if (coverImageParams instanceof RelativeLayout.LayoutParams) {
         ((RelativeLayout.LayoutParams) coverImageParams).addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
     }
     // CENTER_HORIZONTAL is combined with ALIGN_PARENT_RIGHT. In a RelativeLayout the right
     // alignment is the one that decides the horizontal position, and the centring only comes into
     // play if that rule is removed.
     if (coverImageParams instanceof RelativeLayout.LayoutParams) {
         ((RelativeLayout.LayoutParams) coverImageParams).addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
     }
     if (coverImageParams instanceof ViewGroup.MarginLayoutParams) {
         coverImageParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90.0f, resources.getDisplayMetrics());
     }
     if (coverImageParams instanceof ViewGroup.MarginLayoutParams) {
         coverImageParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45.0f, resources.getDisplayMetrics());
     }
     coverImage.setVisibility(View.GONE);
     if (coverImageParams instanceof RelativeLayout.LayoutParams) {
         ((RelativeLayout.LayoutParams) coverImageParams).addRule(RelativeLayout.BELOW, R.id.padding_view);
     }
     // One ImageAttrSetter instance receives attributes for both the cover image and the top ad
     // cover. Each view is passed explicitly on every call, and applyToView is later called once
     // per view, cover image first.
     com.alvabex.tv.plugin.application.viewattr.ImageAttrSetter imageAttrSetter = new com.alvabex.tv.plugin.application.viewattr.ImageAttrSetter();
     imageAttrSetter.applyAttribute("app:roundedCornerRadius", new com.d.b.model.AttrValue.ResourceAttrValue("805765587", "dimen"), coverImage, coverImageParams);
     imageAttrSetter.applyAttribute("app:placeholderImage", new com.d.b.model.AttrValue.ResourceAttrValue("805699598", "color"), coverImage, coverImageParams);
     coverImage.setLayoutParams(coverImageParams);
     if (coverImage.getParent() == null) {
         rootLayout.addView(coverImage);
     }
     // The vertical-cover and e-commerce stubs share the media box geometry. Whichever one is
     // inflated replaces its stub in place and lands exactly over the frame and cover image.
     ViewStub verticalCoverStub = new ViewStub(context);
     ViewGroup.MarginLayoutParams verticalCoverParams = (ViewGroup.MarginLayoutParams) android.view.ViewHelper.generateLayoutParams(rootLayout, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 556.0f, resources.getDisplayMetrics())
             , (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 312.5f, resources.getDisplayMetrics()));
     verticalCoverStub.setId(R.id.vertical_cover_image_stub);
     if (verticalCoverParams instanceof RelativeLayout.LayoutParams) {
         ((RelativeLayout.LayoutParams) verticalCoverParams).addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
     }
     if (verticalCoverParams instanceof RelativeLayout.LayoutParams) {
         ((RelativeLayout.LayoutParams) verticalCoverParams).addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
     }
     if (verticalCoverParams instanceof ViewGroup.MarginLayoutParams) {
         verticalCoverParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90.0f, resources.getDisplayMetrics());
     }
     if (verticalCoverParams instanceof ViewGroup.MarginLayoutParams) {
         verticalCoverParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45.0f, resources.getDisplayMetrics());
     }
     verticalCoverStub.setLayoutResource(R.layout.stub_vertical_cover_image);
     verticalCoverStub.setLayoutParams(verticalCoverParams);
     if (verticalCoverStub.getParent() == null) {
         rootLayout.addView(verticalCoverStub);
     }
     ViewStub ecommerceAdStub = new ViewStub(context);
     ViewGroup.MarginLayoutParams ecommerceAdParams = (ViewGroup.MarginLayoutParams) android.view.ViewHelper.generateLayoutParams(rootLayout, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 556.0f, resources.getDisplayMetrics())
             , (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 312.5f, resources.getDisplayMetrics()));
     ecommerceAdStub.setId(R.id.half_screen_ecommerce_ad_layout_stub);
     if (ecommerceAdParams instanceof RelativeLayout.LayoutParams) {
         ((RelativeLayout.LayoutParams) ecommerceAdParams).addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
     }
     if (ecommerceAdParams instanceof RelativeLayout.LayoutParams) {
         ((RelativeLayout.LayoutParams) ecommerceAdParams).addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
     }
     if (ecommerceAdParams instanceof ViewGroup.MarginLayoutParams) {
         ecommerceAdParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90.0f, resources.getDisplayMetrics());
     }
     if (ecommerceAdParams instanceof ViewGroup.MarginLayoutParams) {
         ecommerceAdParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45.0f, resources.getDisplayMetrics());
     }
     ecommerceAdStub.setLayoutResource(R.layout.stub_half_screen_ecommerce_ad_layout);
     ecommerceAdStub.setLayoutParams(ecommerceAdParams);
     if (ecommerceAdStub.getParent() == null) {
         rootLayout.addView(ecommerceAdStub);
     }
     // The 48dp play button is positioned by margins relative to the parent's right edge, not by
     // the box's rules. Its centre is 293 + 24 = 317dp from the right and 221 + 24 = 245dp below
     // padding_view. The media box centre is 45 + 278 = 323dp from the right and 90 + 156.25 =
     // 246.25dp down, so the button sits near the box centre.
     AppCompatImageView playButton = new AppCompatImageView(context);
     ViewGroup.MarginLayoutParams playButtonParams = (ViewGroup.MarginLayoutParams) android.view.ViewHelper.generateLayoutParams(rootLayout, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48.0f, resources.getDisplayMetrics())
             , (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48.0f, resources.getDisplayMetrics()));
     playButton.setId(R.id.play_btn);
     if (playButtonParams instanceof RelativeLayout.LayoutParams) {
         ((RelativeLayout.LayoutParams) playButtonParams).addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
     }
     if (playButtonParams instanceof RelativeLayout.LayoutParams) {
         ((RelativeLayout.LayoutParams) playButtonParams).addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
     }
     if (playButtonParams instanceof ViewGroup.MarginLayoutParams) {
         playButtonParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 221.0f, resources.getDisplayMetrics());
     }
     if (playButtonParams instanceof ViewGroup.MarginLayoutParams) {
         playButtonParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 293.0f, resources.getDisplayMetrics());
     }
     if (playButtonParams instanceof RelativeLayout.LayoutParams) {
         ((RelativeLayout.LayoutParams) playButtonParams).addRule(RelativeLayout.BELOW, R.id.padding_view);
     }
     playButton.setImageResource(R.drawable.feed_play_btn);
     playButton.setVisibility(View.GONE);
     playButton.setLayoutParams(playButtonParams);
     if (playButton.getParent() == null) {
         rootLayout.addView(playButton);
     }
     // Children of a RelativeLayout are drawn in the order they were added. The player, added
     // after the cover image, both stubs and the play button, draws above them wherever their
     // bounds overlap.
     AsyncSimpleMediaView videoPlayer = new AsyncSimpleMediaView(context);
     ViewGroup.MarginLayoutParams videoPlayerParams = (ViewGroup.MarginLayoutParams) android.view.ViewHelper.generateLayoutParams(rootLayout, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 556.0f, resources.getDisplayMetrics())
             , (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 312.5f, resources.getDisplayMetrics()));
     videoPlayer.setId(R.id.video_player);
     if (videoPlayerParams instanceof RelativeLayout.LayoutParams) {
         ((RelativeLayout.LayoutParams) videoPlayerParams).addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
     }
     if (videoPlayerParams instanceof RelativeLayout.LayoutParams) {
         ((RelativeLayout.LayoutParams) videoPlayerParams).addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
     }
     if (videoPlayerParams instanceof ViewGroup.MarginLayoutParams) {
         videoPlayerParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90.0f, resources.getDisplayMetrics());
     }
     if (videoPlayerParams instanceof ViewGroup.MarginLayoutParams) {
         videoPlayerParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45.0f, resources.getDisplayMetrics());
     }
     if (videoPlayerParams instanceof RelativeLayout.LayoutParams) {
         ((RelativeLayout.LayoutParams) videoPlayerParams).addRule(RelativeLayout.BELOW, R.id.padding_view);
     }
     // The player receives a single corner-radius attribute here. The parser's applyAttributes
     // call for this view happens in the commit pass.
     com.alvabex.tv.plugin.application.viewattr.SimpleMediaViewAttrParser mediaViewAttrParser = new com.alvabex.tv.plugin.application.viewattr.SimpleMediaViewAttrParser();
     mediaViewAttrParser.parseAttribute("app:simple_radius", new com.d.b.model.AttrValue.ResourceAttrValue("805765587", "dimen"), videoPlayer, videoPlayerParams);
     videoPlayer.setLayoutParams(videoPlayerParams);
     if (videoPlayer.getParent() == null) {
         rootLayout.addView(videoPlayer);
     }
     // The top ad cover is 872 x 371dp and horizontally centred. It is larger than the 556 x
     // 312.5dp media box and starts 91dp under padding_view, 1dp lower than the box. Its black
     // background shows wherever the image does not paint. It starts GONE.
     AsyncImageView topAdCover = new AsyncImageView(context);
     ViewGroup.MarginLayoutParams topAdCoverParams = (ViewGroup.MarginLayoutParams) android.view.ViewHelper.generateLayoutParams(rootLayout, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 872.0f, resources.getDisplayMetrics())
             , (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 371.0f, resources.getDisplayMetrics()));
     topAdCover.setId(R.id.channel_top_ad_cover);
     if (topAdCoverParams instanceof RelativeLayout.LayoutParams) {
         ((RelativeLayout.LayoutParams) topAdCoverParams).addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
     }
     if (topAdCoverParams instanceof ViewGroup.MarginLayoutParams) {
         topAdCoverParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 91.0f, resources.getDisplayMetrics());
     }
     topAdCover.setBackgroundColor(resources.getColor(R.color.black));
     topAdCover.setVisibility(View.GONE);
     if (topAdCoverParams instanceof RelativeLayout.LayoutParams) {
         ((RelativeLayout.LayoutParams) topAdCoverParams).addRule(RelativeLayout.BELOW, R.id.padding_view);
     }
     // The scale type is given as the literal fitXY, and the corner radius as 1dp. Both are
     // applied to this view when applyToView runs in the commit pass.
     imageAttrSetter.applyAttribute("app:actualImageScaleType", new com.d.b.model.AttrValue.LiteralAttrValue("fitXY"), topAdCover, topAdCoverParams);
     imageAttrSetter.applyAttribute("app:roundedCornerRadius", new com.d.b.model.AttrValue.DimensionAttributeValue("1", "dp"), topAdCover, topAdCoverParams);
     topAdCover.setLayoutParams(topAdCoverParams);
     if (topAdCover.getParent() == null) {
         rootLayout.addView(topAdCover);
     }
     // The button row is 556dp wide, right-aligned with a 45dp right margin, the same as the media
     // frame, so its right edge lines up with the frame's. It sits 18dp below video_layout, and
     // its height wraps its buttons. It starts GONE, hiding all five buttons inside it.
     RelativeLayout bottomInfo = new RelativeLayout(context);
     ViewGroup.MarginLayoutParams bottomInfoParams = (ViewGroup.MarginLayoutParams) android.view.ViewHelper.generateLayoutParams(rootLayout, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 556.0f, resources.getDisplayMetrics())
             , ViewGroup.LayoutParams.WRAP_CONTENT);
     bottomInfo.setId(R.id.bottom_info);
     if (bottomInfoParams instanceof RelativeLayout.LayoutParams) {
         ((RelativeLayout.LayoutParams) bottomInfoParams).addRule(RelativeLayout.BELOW, R.id.video_layout);
     }
     if (bottomInfoParams instanceof RelativeLayout.LayoutParams) {
         ((RelativeLayout.LayoutParams) bottomInfoParams).addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
     }
     if (bottomInfoParams instanceof ViewGroup.MarginLayoutParams) {
         bottomInfoParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18.0f, resources.getDisplayMetrics());
     }
     if (bottomInfoParams instanceof ViewGroup.MarginLayoutParams) {
         bottomInfoParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45.0f, resources.getDisplayMetrics());
     }
     if (bottomInfo instanceof ViewGroup) {
         bottomInfo.setClipChildren(false);
     }
     bottomInfo.setClipToPadding(false);
     bottomInfo.setVisibility(View.GONE);
     bottomInfo.setLayoutParams(bottomInfoParams);
     if (bottomInfo.getParent() == null) {
         rootLayout.addView(bottomInfo);
     }
     CommonButton allProductButton = new CommonButton(context);
     // The buttons in this row form a right-to-left chain: collection is aligned to the parent's
     // right, digg is LEFT_OF collection, follow is LEFT_OF digg, and this button and ddc are both
     // LEFT_OF follow. Because this button and ddc share the same anchor, they overlap if both are
     // visible.
     RelativeLayout.LayoutParams allProductParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
     allProductButton.setId(R.id.btn_all_product);
     // The rule refers to btn_follow, which is added later. This works because RelativeLayout
     // resolves rules by id when it measures, not when a child is added.
     if (allProductParams instanceof RelativeLayout.LayoutParams) {
         allProductParams.addRule(RelativeLayout.LEFT_OF, R.id.btn_follow);
     }
     com.alvabex.tv.plugin.application.viewattr.CommonButtonAttributeHandler commonButtonHandler = new com.alvabex.tv.plugin.application.viewattr.CommonButtonAttributeHandler();
     commonButtonHandler.applyAttribute("app:commonButtonFocusBold", new com.d.b.model.AttrValue.LiteralAttrValue("true"), allProductButton, allProductParams);
     commonButtonHandler.applyAttribute("app:commonButtonOrientation", new com.d.b.model.AttrValue.LiteralAttrValue("topRight_bottomLeft"), allProductButton, allProductParams);
     commonButtonHandler.applyAttribute("app:commonButtonRadius", new com.d.b.model.AttrValue.ResourceAttrValue("805765587", "dimen"), allProductButton, allProductParams);
     commonButtonHandler.applyAttribute("app:content_height", new com.d.b.model.AttrValue.DimensionAttributeValue("42", "dp"), allProductButton, allProductParams);
     // The content width passed here is 126dp, while the button's own params stay WRAP_CONTENT.
     // Its width on screen follows from how the button measures that content.
     commonButtonHandler.applyAttribute("app:content_width", new com.d.b.model.AttrValue.DimensionAttributeValue("126", "dp"), allProductButton, allProductParams);
     // Each 18dp right margin in this row is the gap to the anchor on the right. For LEFT_OF,
     // RelativeLayout puts this view's right edge at the anchor's left edge minus the anchor's
     // left margin and this view's right margin.
     if (allProductParams instanceof ViewGroup.MarginLayoutParams) {
         ((ViewGroup.MarginLayoutParams) allProductParams).rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18.0f, resources.getDisplayMetrics());
     }
     commonButtonHandler.applyAttribute("app:iconResId", new com.d.b.model.AttrValue.ResourceAttrValue("805831366", "drawable"), allProductButton, allProductParams);
     commonButtonHandler.applyAttribute("app:imageIconSize", new com.d.b.model.AttrValue.DimensionAttributeValue("17", "dp"), allProductButton, allProductParams);
     commonButtonHandler.applyAttribute("app:textColorResId", new com.d.b.model.AttrValue.ResourceAttrValue("805700047", "color"), allProductButton, allProductParams);
     commonButtonHandler.applyAttribute("app:withoutNormalBorder", new com.d.b.model.AttrValue.LiteralAttrValue("true"), allProductButton, allProductParams);
     allProductButton.setLayoutParams(allProductParams);
     if (allProductButton.getParent() == null) {
         bottomInfo.addView(allProductButton);
     }
     // The ddc button has a fixed 115 x 42dp size, unlike the all-product button, which wraps its
     // content. Both hang off btn_follow with the same 18dp gap.
     CommonButton ddcButton = new CommonButton(context);
     RelativeLayout.LayoutParams ddcParams = new RelativeLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 115.0f, resources.getDisplayMetrics())
             , (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42.0f, resources.getDisplayMetrics()));
     ddcButton.setId(R.id.btn_ddc);
     if (ddcParams instanceof ViewGroup.MarginLayoutParams) {
         ((ViewGroup.MarginLayoutParams) ddcParams).rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18.0f, resources.getDisplayMetrics());
     }
     if (ddcParams instanceof RelativeLayout.LayoutParams) {
         ddcParams.addRule(RelativeLayout.LEFT_OF, R.id.btn_follow);
     }
     // It is set explicitly even though the row around it starts GONE.
     ddcButton.setVisibility(View.VISIBLE);
     // commonButtonHandler is the same instance used for the all-product button. Each call names
     // its button, and applyToButton is later called separately for each, all-product first, then
     // ddc.
     commonButtonHandler.applyAttribute("app:commonButtonFocusBold", new com.d.b.model.AttrValue.LiteralAttrValue("true"), ddcButton, ddcParams);
     commonButtonHandler.applyAttribute("app:commonButtonOrientation", new com.d.b.model.AttrValue.LiteralAttrValue("topLeft_bottomRight"), ddcButton, ddcParams);
     commonButtonHandler.applyAttribute("app:commonButtonRadius", new com.d.b.model.AttrValue.ResourceAttrValue("805765587", "dimen"), ddcButton, ddcParams);
     commonButtonHandler.applyAttribute("app:contentTextSize", new com.d.b.model.AttrValue.DimensionAttributeValue("16", "dp"), ddcButton, ddcParams);
     commonButtonHandler.applyAttribute("app:content_height", new com.d.b.model.AttrValue.DimensionAttributeValue("42", "dp"), ddcButton, ddcParams);
     commonButtonHandler.applyAttribute("app:content_width", new com.d.b.model.AttrValue.DimensionAttributeValue("115", "dp"), ddcButton, ddcParams);
     commonButtonHandler.applyAttribute("app:desc", new com.d.b.model.AttrValue.ResourceAttrValue("806356083", "string"), ddcButton, ddcParams);
     commonButtonHandler.applyAttribute("app:iconResId", new com.d.b.model.AttrValue.ResourceAttrValue("805831459", "drawable"), ddcButton, ddcParams);
     commonButtonHandler.applyAttribute("app:imageIconSize", new com.d.b.model.AttrValue.DimensionAttributeValue("24", "dp"), ddcButton, ddcParams);
     commonButtonHandler.applyAttribute("app:textColorResId", new com.d.b.model.AttrValue.ResourceAttrValue("805699966", "color"), ddcButton, ddcParams);
     commonButtonHandler.applyAttribute("app:withoutNormalBorder", new com.d.b.model.AttrValue.LiteralAttrValue("true"), ddcButton, ddcParams);
     ddcButton.setLayoutParams(ddcParams);
     if (ddcButton.getParent() == null) {
         bottomInfo.addView(ddcButton);
     }
     // The follow button's width wraps its content, with a fixed height of 42dp. Its left edge
     // therefore moves with its text, and the two buttons anchored LEFT_OF it shift with it.
     FamiliarCommonButton followButton = new FamiliarCommonButton(context);
     RelativeLayout.LayoutParams followParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42.0f, resources.getDisplayMetrics()));
     followButton.setId(R.id.btn_follow);
     if (followParams instanceof RelativeLayout.LayoutParams) {
         followParams.addRule(RelativeLayout.LEFT_OF, R.id.btn_digg);
     }
     // The follow button gets its own handler instance rather than sharing commonButtonHandler
     // with the first two buttons.
     com.alvabex.tv.plugin.application.viewattr.CommonButtonAttributeHandler followButtonHandler = new com.alvabex.tv.plugin.application.viewattr.CommonButtonAttributeHandler();
     followButtonHandler.applyAttribute("app:commonButtonOrientation", new com.d.b.model.AttrValue.LiteralAttrValue("topRight_bottomLeft"), followButton, followParams);
     followButtonHandler.applyAttribute("app:commonButtonRadius", new com.d.b.model.AttrValue.ResourceAttrValue("805765587", "dimen"), followButton, followParams);
     followButtonHandler.applyAttribute("app:content_height", new com.d.b.model.AttrValue.DimensionAttributeValue("42", "dp"), followButton, followParams);
     // A 0dp content width is passed while the params stay WRAP_CONTENT, and 10.5dp of horizontal
     // padding is added next. The button's width therefore comes from its content plus that
     // padding.
     followButtonHandler.applyAttribute("app:content_width", new com.d.b.model.AttrValue.DimensionAttributeValue("0", "dp"), followButton, followParams);
     // Order matters here. The first call sets only the left padding. The second sets the right
     // padding and re-reads getPaddingLeft, which keeps the 10.5dp just set. At density 2.0 each
     // side is 21 px.
     followButton.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.5f, resources.getDisplayMetrics()), followButton.getPaddingTop(), followButton.getPaddingRight(), followButton.getPaddingBottom());
     followButton.setPadding(followButton.getPaddingLeft(), followButton.getPaddingTop(), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.5f, resources.getDisplayMetrics()), followButton.getPaddingBottom());
     if (followParams instanceof ViewGroup.MarginLayoutParams) {
         ((ViewGroup.MarginLayoutParams) followParams).rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18.0f, resources.getDisplayMetrics());
     }
     followButtonHandler.applyAttribute("app:desc", new com.d.b.model.AttrValue.ResourceAttrValue("806355004", "string"), followButton, followParams);
     followButtonHandler.applyAttribute("app:iconResId", new com.d.b.model.AttrValue.ResourceAttrValue("805831363", "drawable"), followButton, followParams);
     followButtonHandler.applyAttribute("app:imageIconSize", new com.d.b.model.AttrValue.DimensionAttributeValue("24", "dp"), followButton, followParams);
     followButtonHandler.applyAttribute("app:textColorResId", new com.d.b.model.AttrValue.ResourceAttrValue("805699966", "color"), followButton, followParams);
     followButtonHandler.applyAttribute("app:withoutNormalBorder", new com.d.b.model.AttrValue.LiteralAttrValue("true"), followButton, followParams);
     followButton.setLayoutParams(followParams);
     if (followButton.getParent() == null) {
         bottomInfo.addView(followButton);
     }
     // The digg button is 115 x 42dp and sits directly left of btn_collection. Having no right
     // margin of its own, its gap comes from collection's 18dp left margin.
     LottieCommonButton diggButton = new LottieCommonButton(context);
     RelativeLayout.LayoutParams diggParams = new RelativeLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 115.0f, resources.getDisplayMetrics())
             , (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42.0f, resources.getDisplayMetrics()));
     diggButton.setId(R.id.btn_digg);
     if (diggParams instanceof RelativeLayout.LayoutParams) {
         // With alignWithParent set, RelativeLayout uses the parent as the anchor when
         // btn_collection is GONE or absent. The digg button then moves to the row's right edge
         // instead of losing its horizontal position.
         diggParams.alignWithParent = true;
     }
     if (diggParams instanceof RelativeLayout.LayoutParams) {
         diggParams.addRule(RelativeLayout.LEFT_OF, R.id.btn_collection);
     }
     // Clickability is set explicitly on this view, in addition to whatever the button's own
     // handlers configure.
     diggButton.setClickable(true);
     com.alvabex.tv.plugin.application.viewattr.CommonButtonAttributeHandler lottieButtonHandler = new com.alvabex.tv.plugin.application.viewattr.CommonButtonAttributeHandler();
     lottieButtonHandler.applyAttribute("app:commonButtonFocusBold", new com.d.b.model.AttrValue.LiteralAttrValue("true"), diggButton, diggParams);
     lottieButtonHandler.applyAttribute("app:commonButtonOrientation", new com.d.b.model.AttrValue.LiteralAttrValue("topLeft_bottomRight"), diggButton, diggParams);
     lottieButtonHandler.applyAttribute("app:commonButtonRadius", new com.d.b.model.AttrValue.ResourceAttrValue("805765587", "dimen"), diggButton, diggParams);
     lottieButtonHandler.applyAttribute("app:content_height", new com.d.b.model.AttrValue.DimensionAttributeValue("42", "dp"), diggButton, diggParams);
     lottieButtonHandler.applyAttribute("app:content_width", new com.d.b.model.AttrValue.DimensionAttributeValue("115", "dp"), diggButton, diggParams);
     lottieButtonHandler.applyAttribute("app:desc", new com.d.b.model.AttrValue.ResourceAttrValue("806355267", "string"), diggButton, diggParams);
     lottieButtonHandler.applyAttribute("app:iconResId", new com.d.b.model.AttrValue.ResourceAttrValue("805831920", "drawable"), diggButton, diggParams);
     lottieButtonHandler.applyAttribute("app:contentTextSize", new com.d.b.model.AttrValue.DimensionAttributeValue("16", "dp"), diggButton, diggParams);
     lottieButtonHandler.applyAttribute("app:imageIconSize", new com.d.b.model.AttrValue.DimensionAttributeValue("24", "dp"), diggButton, diggParams);
     // The lottie width is given as 28dp, against a 24dp icon size for the same button.
     lottieButtonHandler.applyAttribute("app:lottieViewWidth", new com.d.b.model.AttrValue.DimensionAttributeValue("28", "dp"), diggButton, diggParams);
     lottieButtonHandler.applyAttribute("app:textColorResId", new com.d.b.model.AttrValue.ResourceAttrValue("805699966", "color"), diggButton, diggParams);
     lottieButtonHandler.applyAttribute("app:withoutNormalBorder", new com.d.b.model.AttrValue.LiteralAttrValue("true"), diggButton, diggParams);
     diggButton.setLayoutParams(diggParams);
     if (diggButton.getParent() == null) {
         bottomInfo.addView(diggButton);
     }
     // Collection is the chain's right end, aligned to the row's right edge. At density 1.0 with
     // the row 556 px wide, it spans 441 to 556. Digg then ends at 441 - 18 = 423 and starts at
     // 308. Follow's right edge is 308 - 18 = 290.
     LottieCommonButton collectionButton = new LottieCommonButton(context);
     RelativeLayout.LayoutParams collectionParams = new RelativeLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 115.0f, resources.getDisplayMetrics())
             , (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42.0f, resources.getDisplayMetrics()));
     collectionButton.setId(R.id.btn_collection);
     if (collectionParams instanceof RelativeLayout.LayoutParams) {
         collectionParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
     }
     if (collectionParams instanceof ViewGroup.MarginLayoutParams) {
         ((ViewGroup.MarginLayoutParams) collectionParams).leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18.0f, resources.getDisplayMetrics());
     }
     // lottieButtonHandler now holds the digg attributes and these ones. Its applyToButton is
     // called per button in the commit pass, digg before collection.
     lottieButtonHandler.applyAttribute("app:commonButtonFocusBold", new com.d.b.model.AttrValue.LiteralAttrValue("true"), collectionButton, collectionParams);
     lottieButtonHandler.applyAttribute("app:commonButtonOrientation", new com.d.b.model.AttrValue.LiteralAttrValue("topLeft_bottomRight"), collectionButton, collectionParams);
     lottieButtonHandler.applyAttribute("app:commonButtonRadius", new com.d.b.model.AttrValue.ResourceAttrValue("805765587", "dimen"), collectionButton, collectionParams);
     lottieButtonHandler.applyAttribute("app:contentTextSize", new com.d.b.model.AttrValue.DimensionAttributeValue("16", "dp"), collectionButton, collectionParams);
     lottieButtonHandler.applyAttribute("app:content_height", new com.d.b.model.AttrValue.DimensionAttributeValue("42", "dp"), collectionButton, collectionParams);
     lottieButtonHandler.applyAttribute("app:content_width", new com.d.b.model.AttrValue.DimensionAttributeValue("115", "dp"), collectionButton, collectionParams);
     lottieButtonHandler.applyAttribute("app:desc", new com.d.b.model.AttrValue.ResourceAttrValue("806355384", "string"), collectionButton, collectionParams);
     lottieButtonHandler.applyAttribute("app:iconResId", new com.d.b.model.AttrValue.ResourceAttrValue("805831915", "drawable"), collectionButton, collectionParams);
     lottieButtonHandler.applyAttribute("app:imageIconSize", new com.d.b.model.AttrValue.DimensionAttributeValue("24", "dp"), collectionButton, collectionParams);
     lottieButtonHandler.applyAttribute("app:lottieViewWidth", new com.d.b.model.AttrValue.DimensionAttributeValue("28", "dp"), collectionButton, collectionParams);
     lottieButtonHandler.applyAttribute("app:textColorResId", new com.d.b.model.AttrValue.ResourceAttrValue("805699966", "color"), collectionButton, collectionParams);
     lottieButtonHandler.applyAttribute("app:withoutNormalBorder", new com.d.b.model.AttrValue.LiteralAttrValue("true"), collectionButton, collectionParams);
     collectionButton.setLayoutParams(collectionParams);
     if (collectionButton.getParent() == null) {
         bottomInfo.addView(collectionButton);
     }
     // The ad bottom-info stub copies the button row's geometry: 556dp wide, right-aligned with a
     // 45dp margin, 18dp below video_layout. When inflated, the ad layout lands in the same place
     // as bottom_info.
     ViewStub adBottomInfoStub = new ViewStub(context);
     ViewGroup.MarginLayoutParams adBottomInfoParams = (ViewGroup.MarginLayoutParams) android.view.ViewHelper.generateLayoutParams(rootLayout, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 556.0f, resources.getDisplayMetrics())
             , ViewGroup.LayoutParams.WRAP_CONTENT);
     adBottomInfoStub.setId(R.id.ad_bottom_info);
     if (adBottomInfoParams instanceof RelativeLayout.LayoutParams) {
         ((RelativeLayout.LayoutParams) adBottomInfoParams).addRule(RelativeLayout.BELOW, R.id.video_layout);
     }
     if (adBottomInfoParams instanceof RelativeLayout.LayoutParams) {
         ((RelativeLayout.LayoutParams) adBottomInfoParams).addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
     }
     if (adBottomInfoParams instanceof ViewGroup.MarginLayoutParams) {
         adBottomInfoParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18.0f, resources.getDisplayMetrics());
     }
     if (adBottomInfoParams instanceof ViewGroup.MarginLayoutParams) {
         adBottomInfoParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45.0f, resources.getDisplayMetrics());
     }
     adBottomInfoStub.setLayoutResource(R.layout.layout_ad_bottom_info);
     adBottomInfoStub.setLayoutParams(adBottomInfoParams);
     if (adBottomInfoStub.getParent() == null) {
         rootLayout.addView(adBottomInfoStub);
     }
     // The stub is 24dp high, and its width wraps the inflated content. Since the ViewStub itself
     // has zero size until inflation, the WRAP_CONTENT width only takes effect on the view that
     // replaces it.
     ViewStub feedAdBottomInfoStub = new ViewStub(context);
     ViewGroup.MarginLayoutParams feedAdBottomInfoParams = (ViewGroup.MarginLayoutParams) android.view.ViewHelper.generateLayoutParams(rootLayout, ViewGroup.LayoutParams.WRAP_CONTENT
             , (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24.0f, resources.getDisplayMetrics()));
     feedAdBottomInfoStub.setId(R.id.feed_ad_bottom_info_stub);
     if (feedAdBottomInfoParams instanceof RelativeLayout.LayoutParams) {
         ((RelativeLayout.LayoutParams) feedAdBottomInfoParams).addRule(RelativeLayout.BELOW, R.id.video_layout);
     }
     // This stub starts at the left edge of the video frame, 27dp below it.
     if (feedAdBottomInfoParams instanceof RelativeLayout.LayoutParams) {
         ((RelativeLayout.LayoutParams) feedAdBottomInfoParams).addRule(RelativeLayout.ALIGN_LEFT, R.id.video_layout);
     }
     if (feedAdBottomInfoParams instanceof ViewGroup.MarginLayoutParams) {
         feedAdBottomInfoParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 27.0f, resources.getDisplayMetrics());
     }
     feedAdBottomInfoStub.setLayoutResource(R.layout.layout_feed_ad_bottom_info_stub);
     feedAdBottomInfoStub.setLayoutParams(feedAdBottomInfoParams);
     if (feedAdBottomInfoStub.getParent() == null) {
         rootLayout.addView(feedAdBottomInfoStub);
     }
     // The progress layout fills the whole root. Added after the media and button views, it draws
     // above them when made visible. It starts GONE.
     PlaceLayout loadingProgress = new PlaceLayout(context);
     ViewGroup.MarginLayoutParams loadingProgressParams = (ViewGroup.MarginLayoutParams) android.view.ViewHelper.generateLayoutParams(rootLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
     loadingProgress.setId(R.id.loading_progress);
     loadingProgress.setVisibility(View.GONE);
     com.alvabex.tv.plugin.application.viewattr.PlaceLayoutAttributeHandler placeLayoutHandler = new com.alvabex.tv.plugin.application.viewattr.PlaceLayoutAttributeHandler();
     // The layout mode is passed as the literal string short and is applied when
     // applyToPlaceLayout runs in the commit pass.
     placeLayoutHandler.applyAttribute("app:layoutString", new com.d.b.model.AttrValue.LiteralAttrValue("short"), loadingProgress, loadingProgressParams);
     loadingProgress.setLayoutParams(loadingProgressParams);
     if (loadingProgress.getParent() == null) {
         rootLayout.addView(loadingProgress);
     }
     // Declared as a plain View, although an EmptyView is created. It is centred in the root and
     // hidden until code elsewhere shows it.
     View emptyView = new EmptyView(context);
     ViewGroup.MarginLayoutParams emptyViewParams = (ViewGroup.MarginLayoutParams) android.view.ViewHelper.generateLayoutParams(rootLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
     emptyView.setId(R.id.empty_view);
     if (emptyViewParams instanceof RelativeLayout.LayoutParams) {
         ((RelativeLayout.LayoutParams) emptyViewParams).addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
     }
     emptyView.setVisibility(View.GONE);
     emptyView.setLayoutParams(emptyViewParams);
     if (emptyView.getParent() == null) {
         rootLayout.addView(emptyView);
     }
     // No layout resource is set on either lottie stub. One must be assigned with
     // setLayoutResource before inflate, which throws IllegalArgumentException without a valid
     // resource.
     ViewStub lottieLoadingStub = new ViewStub(context);
     ViewGroup.MarginLayoutParams lottieLoadingParams = (ViewGroup.MarginLayoutParams) android.view.ViewHelper.generateLayoutParams(rootLayout, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40.0f, resources.getDisplayMetrics())
             , (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40.0f, resources.getDisplayMetrics()));
     lottieLoadingStub.setId(R.id.lottie_loading_stub);
     if (lottieLoadingParams instanceof ViewGroup.MarginLayoutParams) {
         // The two lottie stubs share nearly the same centre. This 40dp box with a 175dp left
         // margin centres at 195dp from the left and 20.5 + 20 = 40.5dp above the bottom. The 70dp
         // box below, with a 160dp left margin and a 5dp bottom margin, centres at 195dp and 40dp.
         lottieLoadingParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.5f, resources.getDisplayMetrics());
     }
     if (lottieLoadingParams instanceof ViewGroup.MarginLayoutParams) {
         lottieLoadingParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 175.0f, resources.getDisplayMetrics());
     }
     if (lottieLoadingParams instanceof RelativeLayout.LayoutParams) {
         ((RelativeLayout.LayoutParams) lottieLoadingParams).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
     }
     lottieLoadingStub.setLayoutParams(lottieLoadingParams);
     if (lottieLoadingStub.getParent() == null) {
         rootLayout.addView(lottieLoadingStub);
     }
     // Like the 40dp stub, this 70dp stub is anchored to the parent's bottom edge, not to
     // padding_view, so it does not move with the padding view's height.
     ViewStub lottieLoadingStubMw = new ViewStub(context);
     ViewGroup.MarginLayoutParams lottieLoadingMwParams = (ViewGroup.MarginLayoutParams) android.view.ViewHelper.generateLayoutParams(rootLayout, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70.0f, resources.getDisplayMetrics())
             , (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70.0f, resources.getDisplayMetrics()));
     lottieLoadingStubMw.setId(R.id.lottie_loading_stub_mw);
     if (lottieLoadingMwParams instanceof ViewGroup.MarginLayoutParams) {
         lottieLoadingMwParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0f, resources.getDisplayMetrics());
     }
     if (lottieLoadingMwParams instanceof ViewGroup.MarginLayoutParams) {
         lottieLoadingMwParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160.0f, resources.getDisplayMetrics());
     }
     if (lottieLoadingMwParams instanceof RelativeLayout.LayoutParams) {
         ((RelativeLayout.LayoutParams) lottieLoadingMwParams).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
     }
     lottieLoadingStubMw.setLayoutParams(lottieLoadingMwParams);
     if (lottieLoadingStubMw.getParent() == null) {
         rootLayout.addView(lottieLoadingStubMw);
     }
     // The commit pass starts only after the whole tree is built and added, so every id that a
     // rule refers to is already present. Each view created above is committed once, in creation
     // order, with parents before their children.
     android.view.ViewHelper.commit(rootLayout);
     android.view.ViewHelper.commit(paddingView);
     // With an inflated id of View.NO_ID, the view inflated from the stub keeps the id from
     // its own layout rather than being given a new one.
     feedAdStub.setInflatedId(View.NO_ID);
     android.view.ViewHelper.commit(feedAdStub);
     android.view.ViewHelper.commit(fadingView);
     android.view.ViewHelper.commit(recyclerList);
     loadingTextStub.setInflatedId(View.NO_ID);
     android.view.ViewHelper.commit(loadingTextStub);
     android.view.ViewHelper.commit(recyclerListNew);
     android.view.ViewHelper.commit(videoLayout);
     // Each deferred attribute handler is flushed just before its view is committed. Views without
     // a handler are committed straight away.
     shadowAttrParser.applyAttributes(playerLayout, playerLayoutParams);
     android.view.ViewHelper.commit(playerLayout);
     imageAttrSetter.applyToView(coverImage, coverImageParams);
     android.view.ViewHelper.commit(coverImage);
     verticalCoverStub.setInflatedId(View.NO_ID);
     android.view.ViewHelper.commit(verticalCoverStub);
     ecommerceAdStub.setInflatedId(View.NO_ID);
     android.view.ViewHelper.commit(ecommerceAdStub);
     android.view.ViewHelper.commit(playButton);
     mediaViewAttrParser.applyAttributes(videoPlayer, videoPlayerParams);
     android.view.ViewHelper.commit(videoPlayer);
     imageAttrSetter.applyToView(topAdCover, topAdCoverParams);
     android.view.ViewHelper.commit(topAdCover);
     android.view.ViewHelper.commit(bottomInfo);
     commonButtonHandler.applyToButton(allProductButton, allProductParams);
     android.view.ViewHelper.commit(allProductButton);
     // Although commonButtonHandler saw the attributes of both buttons, it is flushed separately
     // for each button together with that button's own params.
     commonButtonHandler.applyToButton(ddcButton, ddcParams);
     android.view.ViewHelper.commit(ddcButton);
     followButtonHandler.applyToButton(followButton, followParams);
     android.view.ViewHelper.commit(followButton);
     lottieButtonHandler.applyToButton(diggButton, diggParams);
     android.view.ViewHelper.commit(diggButton);
     lottieButtonHandler.applyToButton(collectionButton, collectionParams);
     android.view.ViewHelper.commit(collectionButton);
     adBottomInfoStub.setInflatedId(View.NO_ID);
     android.view.ViewHelper.commit(adBottomInfoStub);
     feedAdBottomInfoStub.setInflatedId(View.NO_ID);
     android.view.ViewHelper.commit(feedAdBottomInfoStub);
     // The progress layout's handler is flushed with its full-size params before the layout itself
     // is committed.
     placeLayoutHandler.applyToPlaceLayout(loadingProgress, loadingProgressParams);
     android.view.ViewHelper.commit(loadingProgress);
     android.view.ViewHelper.commit(emptyView);
     lottieLoadingStub.setInflatedId(View.NO_ID);
     android.view.ViewHelper.commit(lottieLoadingStub);
     lottieLoadingStubMw.setInflatedId(View.NO_ID);
     android.view.ViewHelper.commit(lottieLoadingStubMw);
     // The root's params come from parent, so they are applied only when a parent was given.
     // attachToParent is ignored when parent is null.
     if (parent != null) {
         rootLayout.setLayoutParams(rootParams);
         if (attachToParent) {
             parent.addView(rootLayout);
         }
     }
     // The root is returned whether or not it was attached. A caller that sets attachToParent
     // still gets the root view, not the parent.
     return rootLayout;
 }
}

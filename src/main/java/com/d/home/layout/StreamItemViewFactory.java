/*
 * Assembles a stream list item in code and returns its root. A ShadowConstrainLayout root holds a
 * cover image on the left and overlays pinned to that image: a label, a cover stub, a playing
 * indicator and a duration badge. It also holds a vertical text column to the image's right and a
 * full-size focus light layer. Each child gets params from ViewHelper.generateLayoutParams against
 * root, is configured, then added in order. After the whole tree exists, the collected root and
 * image attributes are applied and ViewHelper.commit is called on each view, parent before
 * children. Root receives its own params, and joins parent, only when parent is non-null.
 */
package com.d.home.layout;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;

import com.d.inflate.ViewInflater;
import com.d.b.model.AttrValue;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.application.viewattr.ImageAttrSetter;
import com.alvabex.tv.plugin.application.viewattr.ShadowConstrainLayoutAttrParser;
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView;
import com.alvabex.tv.plugin.library.common.widget.FakeBoldTextView;
import com.alvabex.tv.plugin.library.common.widget.FocusLightView;
import com.alvabex.tv.plugin.library.common.widget.PlayingView;
import com.alvabex.tv.plugin.library.common.widget.ShadowConstrainLayout;

public class StreamItemViewFactory implements ViewInflater {

  @Override
  public View inflate(Context context, ViewGroup parent, boolean attachToParent) {

    Resources res = context.getResources();

    // 1. root
    ShadowConstrainLayout root = new ShadowConstrainLayout(context);
    // ViewHelper.generateLayoutParams is given the parent (null when inflating detached), 296dp wide and 73.5dp high; the
    // result is kept and assigned to root only at the end, once the parent is known to be
    // non-null.
    ViewGroup.LayoutParams rootLayoutParams = android.view.ViewHelper.generateLayoutParams(parent, (int) TypedValue
            .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 296f, res.getDisplayMetrics()),
        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 73.5f,
            res.getDisplayMetrics()));

    root.setId(R.id.stream_item_root);
    // Margins exist only on MarginLayoutParams, so for any other params type the 18dp bottom
    // margin is skipped.
    if (rootLayoutParams instanceof ViewGroup.MarginLayoutParams) {
      ((ViewGroup.MarginLayoutParams) rootLayoutParams).bottomMargin = (int) TypedValue
          .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18f, res.getDisplayMetrics());
    }

    root.setBackgroundResource(R.drawable.selector_otherpage_item_bg);
    ShadowConstrainLayoutAttrParser shadowConstrainLayoutAttrParser = new ShadowConstrainLayoutAttrParser();
    // Resource attributes are passed as numeric id strings plus a resource type, and literals as
    // plain strings. The single applyAttributes call on this parser comes after every
    // parseAttribute call and after all children are added.
    shadowConstrainLayoutAttrParser.parseAttribute("app:border_width",
        new AttrValue.ResourceAttrValue("805765146", "dimen"), root, rootLayoutParams);
    shadowConstrainLayoutAttrParser.parseAttribute("app:cornerRadius",
        new AttrValue.ResourceAttrValue("805765588", "dimen"), root, rootLayoutParams);
    shadowConstrainLayoutAttrParser.parseAttribute("app:gap",
        new AttrValue.ResourceAttrValue("805765146", "dimen"), root, rootLayoutParams);
    shadowConstrainLayoutAttrParser.parseAttribute("app:scale_size",
        new AttrValue.LiteralAttrValue("1.05"), root, rootLayoutParams);
    shadowConstrainLayoutAttrParser.parseAttribute("app:show_focus_light",
        new AttrValue.LiteralAttrValue("true"), root, rootLayoutParams);

    // 2. image
    AsyncImageView image = new AsyncImageView(context);
    // Children cast straight to MarginLayoutParams, so ViewHelper.generateLayoutParams must return margin-capable params
    // for a ShadowConstrainLayout root or this cast throws.
    ViewGroup.MarginLayoutParams imageLayoutParams = (ViewGroup.MarginLayoutParams) android.view.ViewHelper.generateLayoutParams(root, (int) TypedValue
            .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 130, res.getDisplayMetrics()),
        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 73.5f,
            res.getDisplayMetrics()));
    // Four siblings constrain to R.id.stream_item_image: the label, cover stub, playing view and
    // duration badge. Changing this id without changing those constraints unpins them.
    image.setId(R.id.stream_item_image);

    // One setter instance collects the image attributes; setter.applyToView is called on image
    // near the end, right after root is committed and before image is.
    ImageAttrSetter setter = new ImageAttrSetter();
    setter.applyAttribute("app:actualImageScaleType", new AttrValue.LiteralAttrValue("fitXY"), image,
        imageLayoutParams);

    if (imageLayoutParams instanceof ConstraintLayout.LayoutParams) {
      ConstraintLayout.LayoutParams constraints = (ConstraintLayout.LayoutParams) imageLayoutParams;
      // Pinned top, bottom and left to root with no right constraint, so the 130dp image sits at
      // root's left edge. Its 73.5dp height equals root's, so it fills root vertically.
      constraints.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
      constraints.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
      constraints.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
    }

    setter.applyAttribute("app:placeholderImage",
        new AttrValue.ResourceAttrValue("805830765", "drawable"), image,
        imageLayoutParams);
    setter.applyAttribute("app:roundedCornerRadius",
        new AttrValue.ResourceAttrValue("805765587", "dimen"), image, imageLayoutParams);

    image.setLayoutParams(imageLayoutParams);
    if (image.getParent() == null) {
      root.addView(image);
    }

    // 3. recommend
    AppCompatTextView recommend = new AppCompatTextView(context);
    ViewGroup.MarginLayoutParams recommendLayoutParams = (ViewGroup.MarginLayoutParams) android.view.ViewHelper.generateLayoutParams(root,
        ViewGroup.LayoutParams.WRAP_CONTENT,
        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18f, res.getDisplayMetrics()));
    recommend.setId(R.id.tv_sv_label_hint);

    recommend.setBackgroundResource(R.drawable.bg_gradiant_top_label);
    // With duplicated parent state, the label's drawable and color-list states follow root's
    // state, not its own.
    recommend.setDuplicateParentStateEnabled(true);
    recommend.setIncludeFontPadding(false);
    recommend.setTextColor(res.getColorStateList(R.color.white_90));
    recommend.setGravity(Gravity.CENTER_VERTICAL);
    recommend.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
    // Hidden with GONE when built, so the label takes no space in layout.
    recommend.setVisibility(View.GONE);

    // Padding is set in two steps: 4dp left first, then 4dp right. The second call reads
    // getPaddingLeft, so it keeps the value the first call just wrote. Top and bottom stay
    // unchanged.
    recommend.setPadding((int) TypedValue
            .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, res.getDisplayMetrics()),
        recommend.getPaddingTop(), recommend.getPaddingRight(), recommend.getPaddingBottom());
    recommend.setPadding(recommend.getPaddingLeft(), recommend.getPaddingTop(),
        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, res.getDisplayMetrics()),
        recommend.getPaddingBottom());

    if (recommendLayoutParams instanceof ConstraintLayout.LayoutParams) {
      ConstraintLayout.LayoutParams constraints = (ConstraintLayout.LayoutParams) recommendLayoutParams;
      // Right and top edges are matched to the image's right and top edges, placing the label in
      // the image's top-right corner.
      constraints.rightToRight = R.id.stream_item_image;
      constraints.topToTop = R.id.stream_item_image;
    }
    recommend.setLayoutParams(recommendLayoutParams);
    if (recommend.getParent() == null) {
      root.addView(recommend);
    }

    // 3.1 cover stub
    ViewStub stub_vertical_cover_image = new ViewStub(context);
    ViewGroup.MarginLayoutParams cover_layoutParams = (ViewGroup.MarginLayoutParams) android.view.ViewHelper.generateLayoutParams(root,
        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 58.0f,
            res.getDisplayMetrics()), (int) TypedValue
            .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 73.5f, res.getDisplayMetrics()));

    stub_vertical_cover_image.setId(R.id.vertical_cover_image_stub);

    // Only a layout resource is stored; as a ViewStub it stays an invisible, zero-size placeholder
    // in root until inflated.
    stub_vertical_cover_image.setLayoutResource(R.layout.stub_vertical_cover_image);

    if (cover_layoutParams instanceof ConstraintLayout.LayoutParams) {
      ConstraintLayout.LayoutParams constraints = (ConstraintLayout.LayoutParams) cover_layoutParams;
      // All four edges are pinned to the image. This centers the 58dp-wide stub over the 130dp
      // image with 36dp on each side; both are 73.5dp high.
      constraints.bottomToBottom = R.id.stream_item_image;
      constraints.leftToLeft = R.id.stream_item_image;
      constraints.rightToRight = R.id.stream_item_image;
      constraints.topToTop = R.id.stream_item_image;
    }

    stub_vertical_cover_image.setLayoutParams(cover_layoutParams);
    if (stub_vertical_cover_image.getParent() == null) {
      root.addView(stub_vertical_cover_image);
    }

    // 4. playingView
    PlayingView playingView = new PlayingView(context);
    ViewGroup.MarginLayoutParams playViewLayoutParams = (ViewGroup.MarginLayoutParams) android.view.ViewHelper.generateLayoutParams(root, (int) TypedValue
            .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, res.getDisplayMetrics()),
        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, res.getDisplayMetrics()));
    playingView.setId(R.id.playing_view);
    // INVISIBLE rather than GONE keeps the view in layout while it is not drawn.
    playingView.setVisibility(View.INVISIBLE);

    if (playViewLayoutParams instanceof ConstraintLayout.LayoutParams) {
      ConstraintLayout.LayoutParams constraints = (ConstraintLayout.LayoutParams) playViewLayoutParams;
      // Centered over the image the same way: 90dp inside 130dp leaves 20dp on each side, and 30dp
      // inside 73.5dp leaves 21.75dp above and below.
      constraints.bottomToBottom = R.id.stream_item_image;
      constraints.leftToLeft = R.id.stream_item_image;
      constraints.rightToRight = R.id.stream_item_image;
      constraints.topToTop = R.id.stream_item_image;
    }

    playingView.setLayoutParams(playViewLayoutParams);
    if (playingView.getParent() == null) {
      root.addView(playingView);
    }

    // 5. time length
    FakeBoldTextView timeLength = new FakeBoldTextView(context);
    ViewGroup.MarginLayoutParams timeLengthLayoutParams = (ViewGroup.MarginLayoutParams) android.view.ViewHelper.generateLayoutParams(root,
        ViewGroup.LayoutParams.WRAP_CONTENT,
        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18f, res.getDisplayMetrics()));
    timeLength.setId(R.id.tv_time_length);

    // Casting null succeeds, so a null params result reaches this point; the check sets the
    // margins only when params exist.
    if (timeLengthLayoutParams != null) {
      // With the bottom and left constraints below, these margins place the badge 6dp in from the
      // image's bottom-left corner.
      timeLengthLayoutParams.bottomMargin = (int) TypedValue
          .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, res.getDisplayMetrics());
      timeLengthLayoutParams.leftMargin = (int) TypedValue
          .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, res.getDisplayMetrics());
    }

    timeLength.setGravity(Gravity.CENTER);

    // Same two-step padding: 4dp left, then 4dp right with the new left kept.
    timeLength.setPadding((int) TypedValue
            .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, res.getDisplayMetrics()),
        timeLength.getPaddingTop(), timeLength.getPaddingRight(), timeLength.getPaddingBottom());
    timeLength.setPadding(timeLength.getPaddingLeft(), timeLength.getPaddingTop(),
        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, res.getDisplayMetrics()),
        timeLength.getPaddingBottom());
    timeLength.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
    // ARGB hex: alpha 0xB3 is 179 of 255, so this is white at about 70% opacity.
    timeLength.setTextColor(Color.parseColor("#B3FFFFFF"));
    timeLength.setBackgroundResource(R.drawable.common_otherpage_bg);

    if (timeLengthLayoutParams instanceof ConstraintLayout.LayoutParams) {
      ConstraintLayout.LayoutParams constraints = (ConstraintLayout.LayoutParams) timeLengthLayoutParams;
      constraints.bottomToBottom = R.id.stream_item_image;
      constraints.leftToLeft = R.id.stream_item_image;
    }
    timeLength.setLayoutParams(timeLengthLayoutParams);
    if (timeLength.getParent() == null) {
      root.addView(timeLength);
    }

    // 7. desc layout
    LinearLayout desc_layout = new LinearLayout(context);
    // Widths must add up to root's: 130dp image + 12dp margin + 142dp column + 12dp margin =
    // 296dp. Widening the column or a margin pushes past root's right edge.
    ViewGroup.MarginLayoutParams desc_layoutParams = (ViewGroup.MarginLayoutParams) android.view.ViewHelper.generateLayoutParams(root,
        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 142, res.getDisplayMetrics()),
        ViewGroup.LayoutParams.WRAP_CONTENT);
    if (desc_layoutParams != null) {
      desc_layoutParams.leftMargin = (int) TypedValue
          .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, res.getDisplayMetrics());
      desc_layoutParams.rightMargin = (int) TypedValue
          .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, res.getDisplayMetrics());
    }
    // This layout duplicates root's state, and both text views duplicate this layout's state.
    // Their color selectors therefore follow root through two levels.
    desc_layout.setDuplicateParentStateEnabled(true);
    desc_layout.setOrientation(LinearLayout.VERTICAL);

    if (desc_layoutParams instanceof ConstraintLayout.LayoutParams) {
      ConstraintLayout.LayoutParams constraints = (ConstraintLayout.LayoutParams) desc_layoutParams;
      // The column starts at the image's right edge and ends at root's right edge. With top and
      // bottom pinned to root, it is centered vertically in the 73.5dp height.
      constraints.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
      constraints.leftToRight = R.id.stream_item_image;
      constraints.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
      constraints.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
      constraints.verticalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED;
    }

    desc_layout.setLayoutParams(desc_layoutParams);
    if (desc_layout.getParent() == null) {
      root.addView(desc_layout);
    }

    // 7.1 recommend_desc
    AppCompatTextView recommend_desc = new AppCompatTextView(context);
    // Built directly as LinearLayout.LayoutParams because the parent of this view is desc_layout,
    // not root.
    LinearLayout.LayoutParams recommend_descLayoutParams = new LinearLayout.LayoutParams(
        (int) TypedValue
            .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 142, res.getDisplayMetrics()),
        ViewGroup.LayoutParams.WRAP_CONTENT);
    recommend_desc.setId(R.id.stream_desc);
    recommend_desc.setDuplicateParentStateEnabled(true);

    recommend_desc.setEllipsize(TextUtils.TruncateAt.END);
    recommend_desc.setIncludeFontPadding(false);
    // At most two lines; overflow is cut with an ellipsis at the end.
    recommend_desc.setMaxLines(2);
    recommend_desc.setTextColor(res.getColorStateList(R.drawable.stream_text_seletor));
    recommend_desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);

    recommend_desc.setLayoutParams(recommend_descLayoutParams);
    if (recommend_desc.getParent() == null) {
      desc_layout.addView(recommend_desc);
    }

    // 7.2 play_count
    FakeBoldTextView play_count = new FakeBoldTextView(context);
    LinearLayout.LayoutParams play_countLayoutParams = new LinearLayout.LayoutParams(
        (int) TypedValue
            .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 142, res.getDisplayMetrics()),
        ViewGroup.LayoutParams.WRAP_CONTENT);
    play_count.setId(R.id.stream_item_play_count);
    play_count.setDuplicateParentStateEnabled(true);

    play_count.setIncludeFontPadding(false);
    // A 6dp gap below the description. The params are already LinearLayout ones, so no type check
    // is needed.
    play_countLayoutParams.topMargin = (int) TypedValue
        .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, res.getDisplayMetrics());
    play_count.setMaxLines(1);
    play_count.setTextColor(res.getColorStateList(R.drawable.stream_play_count_selector));
    play_count.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);

    play_count.setLayoutParams(play_countLayoutParams);
    if (play_count.getParent() == null) {
      desc_layout.addView(play_count);
    }

    // 8. FocusLightView
    FocusLightView focusLightView = new FocusLightView(context);
    // 0dp converts to 0px. In ConstraintLayout params, a size of 0 means match-constraint, so with
    // all four edges pinned to the parent this layer spans all of root.
    ViewGroup.MarginLayoutParams focusLightViewLayoutParams = (ViewGroup.MarginLayoutParams) android.view.ViewHelper.generateLayoutParams(root,
        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, res.getDisplayMetrics()),
        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, res.getDisplayMetrics()));
    focusLightView.setId(R.id.focus_light_view);
    focusLightView.setVisibility(View.INVISIBLE);

    if (focusLightViewLayoutParams instanceof ConstraintLayout.LayoutParams) {
      ConstraintLayout.LayoutParams constraints = (ConstraintLayout.LayoutParams) focusLightViewLayoutParams;
      constraints.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
      constraints.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
      constraints.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
      constraints.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
    }

    focusLightView.setLayoutParams(focusLightViewLayoutParams);
    // Added last, so by child index order it draws above root's other children.
    if (focusLightView.getParent() == null) {
      root.addView(focusLightView);
    }

    // Apply-then-commit order: root's collected attributes are applied before root is committed,
    // and image's setter is applied before image is committed. Both happen only after every child
    // is in root.
    shadowConstrainLayoutAttrParser.applyAttributes(root, rootLayoutParams);
    android.view.ViewHelper.commit(root);
    setter.applyToView(image, imageLayoutParams);
    android.view.ViewHelper.commit(image);

    android.view.ViewHelper.commit(recommend);

    // -1 equals View.NO_ID, so when the stub inflates, the inflated view keeps the id from its own
    // layout.
    stub_vertical_cover_image.setInflatedId(-1);
    android.view.ViewHelper.commit(stub_vertical_cover_image);

    android.view.ViewHelper.commit(playingView);

    android.view.ViewHelper.commit(timeLength);

    android.view.ViewHelper.commit(desc_layout);

    // Each line's height is multiplied by 1.15 with no added pixels; a 40px line becomes 46px.
    recommend_desc.setLineSpacing(0f, 1.15f);

    android.view.ViewHelper.commit(recommend_desc);

    android.view.ViewHelper.commit(play_count);

    android.view.ViewHelper.commit(focusLightView);

    // Root's params are assigned only when a parent exists; with a null parent, root is returned
    // without params.
    if (parent != null) {
      root.setLayoutParams(rootLayoutParams);
      if (attachToParent) {
        parent.addView(root);
      }
    }
    return root;
  }
}

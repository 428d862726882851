// Replacement for the Android support library's ConstraintLayout, written on android.view.ViewGroup (edges, bias, guidelines, chains).
package android.support.constraint;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;

public class ConstraintLayout extends ViewGroup {
    private final SparseArray<View> mChildrenById = new SparseArray<>();
    private final HashMap<View, int[]> mBounds = new HashMap<>();

    public ConstraintLayout(Context context) {
        this(context, null);
    }

    public ConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }

    // ---- measure ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mChildrenById.clear();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getId() != View.NO_ID) {
                mChildrenById.put(child.getId(), child);
            }
        }
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int padH = getPaddingLeft() + getPaddingRight();
        int padV = getPaddingTop() + getPaddingBottom();
        int contentW = widthMode == MeasureSpec.UNSPECIFIED ? 0 : Math.max(0, widthSize - padH);
        int contentH = heightMode == MeasureSpec.UNSPECIFIED ? 0 : Math.max(0, heightSize - padV);

        // First measure: every child on its own terms.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE || child instanceof Guideline) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            child.measure(childSpec(lp.width, contentW, widthMode, lp.leftMargin + lp.rightMargin),
                    childSpec(lp.height, contentH, heightMode, lp.topMargin + lp.bottomMargin));
        }

        int width;
        int height;
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            solve(true, contentW);
            int needed = extent(true);
            width = needed + padH;
            if (widthMode == MeasureSpec.AT_MOST) {
                width = Math.min(width, widthSize);
            }
        }
        width = Math.max(width, getSuggestedMinimumWidth());
        solve(true, width - padH);

        // Children stretched horizontally between constraints get their width now.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE || child instanceof Guideline) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int[] b = bounds(child);
            int w = b[2] - b[0];
            if (w != child.getMeasuredWidth() || lp.height == LayoutParams.MATCH_CONSTRAINT || lp.height == LayoutParams.WRAP_CONTENT) {
                child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, w), MeasureSpec.EXACTLY),
                        childSpec(lp.height, contentH, heightMode, lp.topMargin + lp.bottomMargin));
            }
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            solve(false, contentH);
            int needed = extent(false);
            height = needed + padV;
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize);
            }
        }
        height = Math.max(height, getSuggestedMinimumHeight());
        solve(false, height - padV);

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE || child instanceof Guideline) {
                continue;
            }
            int[] b = bounds(child);
            int h = b[3] - b[1];
            if (h != child.getMeasuredHeight()) {
                child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, b[2] - b[0]), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(Math.max(0, h), MeasureSpec.EXACTLY));
            }
        }
        setMeasuredDimension(width, height);
    }

    private static int childSpec(int dimension, int available, int parentMode, int margins) {
        if (dimension >= 0) {
            return MeasureSpec.makeMeasureSpec(dimension, MeasureSpec.EXACTLY);
        }
        int size = Math.max(0, available - margins);
        if (dimension == LayoutParams.MATCH_PARENT) {
            return parentMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    : MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        }
        return parentMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST);
    }

    private int[] bounds(View child) {
        int[] b = mBounds.get(child);
        if (b == null) {
            b = new int[4];
            mBounds.put(child, b);
        }
        return b;
    }

    private int extent(boolean horizontal) {
        int max = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE || child instanceof Guideline) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int[] b = bounds(child);
            int end = horizontal ? b[2] + lp.rightMargin : b[3] + lp.bottomMargin;
            int size = horizontal ? child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin
                    : child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            max = Math.max(max, Math.max(end, size));
        }
        return max;
    }

    // ---- solving one axis (positions relative to the content box) ----

    private static final int UNRESOLVED = 0;
    private static final int RESOLVING = 1;
    private static final int RESOLVED = 2;

    private final HashMap<View, Integer> mResolveState = new HashMap<>();
    private int mSpace;

    private void solve(boolean horizontal, int space) {
        mSpace = Math.max(0, space);
        mResolveState.clear();
        for (int i = 0; i < getChildCount(); i++) {
            resolve(getChildAt(i), horizontal);
        }
    }

    private void resolve(View child, boolean horizontal) {
        Integer state = mResolveState.get(child);
        if (state != null && state != UNRESOLVED) {
            return;
        }
        mResolveState.put(child, RESOLVING);
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        int[] b = bounds(child);
        int lo = horizontal ? 0 : 1;
        int hi = horizontal ? 2 : 3;
        if (child instanceof Guideline || lp.isGuideline()) {
            boolean verticalLine = lp.orientation == LayoutParams.VERTICAL;
            int pos = 0;
            if (verticalLine == horizontal) {
                if (lp.guideBegin != LayoutParams.UNSET) {
                    pos = lp.guideBegin;
                } else if (lp.guideEnd != LayoutParams.UNSET) {
                    pos = mSpace - lp.guideEnd;
                } else if (lp.guidePercent != LayoutParams.UNSET) {
                    pos = Math.round(lp.guidePercent * mSpace);
                }
                b[lo] = b[hi] = pos;
            } else {
                b[lo] = 0;
                b[hi] = mSpace;
            }
            mResolveState.put(child, RESOLVED);
            return;
        }
        int size = horizontal ? child.getMeasuredWidth() : child.getMeasuredHeight();
        if (child.getVisibility() == GONE) {
            size = 0;
        }
        int startTarget = horizontal ? (lp.leftToLeft != LayoutParams.UNSET ? lp.leftToLeft
                : lp.leftToRight != LayoutParams.UNSET ? lp.leftToRight
                : lp.startToStart != LayoutParams.UNSET ? lp.startToStart : lp.startToEnd)
                : (lp.topToTop != LayoutParams.UNSET ? lp.topToTop : lp.topToBottom);
        boolean startToStartSide = horizontal ? (lp.leftToLeft != LayoutParams.UNSET
                || (lp.leftToRight == LayoutParams.UNSET && lp.startToStart != LayoutParams.UNSET))
                : lp.topToTop != LayoutParams.UNSET;
        int endTarget = horizontal ? (lp.rightToRight != LayoutParams.UNSET ? lp.rightToRight
                : lp.rightToLeft != LayoutParams.UNSET ? lp.rightToLeft
                : lp.endToEnd != LayoutParams.UNSET ? lp.endToEnd : lp.endToStart)
                : (lp.bottomToBottom != LayoutParams.UNSET ? lp.bottomToBottom : lp.bottomToTop);
        boolean endToEndSide = horizontal ? (lp.rightToRight != LayoutParams.UNSET
                || (lp.rightToLeft == LayoutParams.UNSET && lp.endToEnd != LayoutParams.UNSET))
                : lp.bottomToBottom != LayoutParams.UNSET;
        int startMargin = horizontal ? lp.leftMargin : lp.topMargin;
        int endMargin = horizontal ? lp.rightMargin : lp.bottomMargin;
        int goneStart = horizontal ? lp.goneLeftMargin : lp.goneTopMargin;
        int goneEnd = horizontal ? lp.goneRightMargin : lp.goneBottomMargin;
        float bias = horizontal ? lp.horizontalBias : lp.verticalBias;
        int dimension = horizontal ? lp.width : lp.height;

        // A chain: this child's end links to a sibling whose start links back. Lay the chain out as a group.
        if (startTarget != LayoutParams.UNSET && endTarget != LayoutParams.UNSET && isChainHead(child, horizontal)) {
            layoutChain(child, horizontal);
            return;
        }

        Integer startAnchor = startTarget == LayoutParams.UNSET ? null : anchor(startTarget, startToStartSide, horizontal);
        Integer endAnchor = endTarget == LayoutParams.UNSET ? null : anchor(endTarget, !endToEndSide, horizontal);
        if (startAnchor != null && goneStart != LayoutParams.UNSET && isGone(startTarget)) {
            startMargin = goneStart;
        }
        if (endAnchor != null && goneEnd != LayoutParams.UNSET && isGone(endTarget)) {
            endMargin = goneEnd;
        }
        int start;
        if (startAnchor != null && endAnchor != null) {
            int from = startAnchor + startMargin;
            int to = endAnchor - endMargin;
            if (dimension == LayoutParams.MATCH_CONSTRAINT) {
                size = Math.max(0, to - from);
                start = from;
            } else {
                start = from + Math.round((to - from - size) * bias);
            }
        } else if (startAnchor != null) {
            start = startAnchor + startMargin;
        } else if (endAnchor != null) {
            start = endAnchor - endMargin - size;
        } else if (dimension == LayoutParams.MATCH_PARENT) {
            start = startMargin;
            size = Math.max(0, mSpace - startMargin - endMargin);
        } else {
            start = startMargin;
        }
        b[lo] = start;
        b[hi] = start + size;
        mResolveState.put(child, RESOLVED);
    }

    private boolean isGone(int id) {
        View v = mChildrenById.get(id);
        return v != null && v.getVisibility() == GONE;
    }

    /** Position of a target's start (or end) edge; the parent's edges are 0 and the content size. */
    private Integer anchor(int targetId, boolean startSide, boolean horizontal) {
        if (targetId == LayoutParams.PARENT_ID) {
            return startSide ? 0 : mSpace;
        }
        View target = mChildrenById.get(targetId);
        if (target == null || target.getParent() != this) {
            return null;
        }
        Integer state = mResolveState.get(target);
        if (state != null && state == RESOLVING) {
            return null;
        }
        resolve(target, horizontal);
        int[] b = bounds(target);
        return horizontal ? (startSide ? b[0] : b[2]) : (startSide ? b[1] : b[3]);
    }

    private View chainNext(View view, boolean horizontal) {
        LayoutParams lp = (LayoutParams) view.getLayoutParams();
        int id = horizontal ? (lp.rightToLeft != LayoutParams.UNSET ? lp.rightToLeft : lp.endToStart) : lp.bottomToTop;
        if (id == LayoutParams.UNSET || id == LayoutParams.PARENT_ID) {
            return null;
        }
        View next = mChildrenById.get(id);
        if (next == null) {
            return null;
        }
        LayoutParams nlp = (LayoutParams) next.getLayoutParams();
        int back = horizontal ? (nlp.leftToRight != LayoutParams.UNSET ? nlp.leftToRight : nlp.startToEnd) : nlp.topToBottom;
        return back == view.getId() ? next : null;
    }

    private View chainPrev(View view, boolean horizontal) {
        LayoutParams lp = (LayoutParams) view.getLayoutParams();
        int id = horizontal ? (lp.leftToRight != LayoutParams.UNSET ? lp.leftToRight : lp.startToEnd) : lp.topToBottom;
        if (id == LayoutParams.UNSET || id == LayoutParams.PARENT_ID) {
            return null;
        }
        View prev = mChildrenById.get(id);
        return prev != null && chainNext(prev, horizontal) == view ? prev : null;
    }

    private boolean isChainHead(View view, boolean horizontal) {
        return chainPrev(view, horizontal) == null && chainNext(view, horizontal) != null;
    }

    private void layoutChain(View head, boolean horizontal) {
        ArrayList<View> chain = new ArrayList<>();
        for (View v = head; v != null && !chain.contains(v); v = chainNext(v, horizontal)) {
            chain.add(v);
            mResolveState.put(v, RESOLVING);
        }
        View tail = chain.get(chain.size() - 1);
        LayoutParams hlp = (LayoutParams) head.getLayoutParams();
        LayoutParams tlp = (LayoutParams) tail.getLayoutParams();
        int headTarget = horizontal ? (hlp.leftToLeft != LayoutParams.UNSET ? hlp.leftToLeft : hlp.startToStart) : hlp.topToTop;
        boolean headToStart = true;
        if (headTarget == LayoutParams.UNSET) {
            headTarget = horizontal ? (hlp.leftToRight != LayoutParams.UNSET ? hlp.leftToRight : hlp.startToEnd) : hlp.topToBottom;
            headToStart = false;
        }
        int tailTarget = horizontal ? (tlp.rightToRight != LayoutParams.UNSET ? tlp.rightToRight : tlp.endToEnd) : tlp.bottomToBottom;
        boolean tailToEnd = true;
        if (tailTarget == LayoutParams.UNSET) {
            tailTarget = horizontal ? (tlp.rightToLeft != LayoutParams.UNSET ? tlp.rightToLeft : tlp.endToStart) : tlp.bottomToTop;
            tailToEnd = false;
        }
        Integer from = headTarget == LayoutParams.UNSET ? Integer.valueOf(0) : anchor(headTarget, headToStart, horizontal);
        Integer to = tailTarget == LayoutParams.UNSET ? Integer.valueOf(mSpace) : anchor(tailTarget, !tailToEnd, horizontal);
        if (from == null) {
            from = 0;
        }
        if (to == null) {
            to = mSpace;
        }
        int total = 0;
        int visible = 0;
        for (View v : chain) {
            LayoutParams lp = (LayoutParams) v.getLayoutParams();
            if (v.getVisibility() != GONE) {
                total += (horizontal ? v.getMeasuredWidth() : v.getMeasuredHeight());
                visible++;
            }
            total += horizontal ? lp.leftMargin + lp.rightMargin : lp.topMargin + lp.bottomMargin;
        }
        int style = horizontal ? hlp.horizontalChainStyle : hlp.verticalChainStyle;
        float bias = horizontal ? hlp.horizontalBias : hlp.verticalBias;
        int free = to - from - total;
        int gap;
        int pos;
        if (style == LayoutParams.CHAIN_PACKED || visible == 0) {
            gap = 0;
            pos = from + Math.round(free * bias);
        } else if (style == LayoutParams.CHAIN_SPREAD_INSIDE && visible > 1) {
            gap = free / (visible - 1);
            pos = from;
        } else {
            gap = free / (visible + 1);
            pos = from + gap;
        }
        for (View v : chain) {
            LayoutParams lp = (LayoutParams) v.getLayoutParams();
            // Chain members keep their measured sizes, so a MATCH_CONSTRAINT member is not
            // stretched into the free space. In the library, such members share that space by
            // weight.
            int size = v.getVisibility() == GONE ? 0 : (horizontal ? v.getMeasuredWidth() : v.getMeasuredHeight());
            pos += horizontal ? lp.leftMargin : lp.topMargin;
            int[] b = bounds(v);
            if (horizontal) {
                b[0] = pos;
                b[2] = pos + size;
            } else {
                b[1] = pos;
                b[3] = pos + size;
            }
            pos += size + (horizontal ? lp.rightMargin : lp.bottomMargin);
            if (v.getVisibility() != GONE && style != LayoutParams.CHAIN_PACKED) {
                pos += gap;
            }
            mResolveState.put(v, RESOLVED);
        }
    }

    // ---- layout ----

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int[] bounds = bounds(child);
            child.layout(left + bounds[0], top + bounds[1], left + bounds[0] + child.getMeasuredWidth(),
                    top + bounds[1] + child.getMeasuredHeight());
        }
    }

    @Override
    public void onViewRemoved(View view) {
        super.onViewRemoved(view);
        mBounds.remove(view);
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public static final int MATCH_CONSTRAINT = 0;
        public static final int PARENT_ID = 0;
        public static final int UNSET = -1;
        public static final int HORIZONTAL = 0;
        public static final int VERTICAL = 1;
        public static final int LEFT = 1;
        public static final int RIGHT = 2;
        public static final int TOP = 3;
        public static final int BOTTOM = 4;
        public static final int BASELINE = 5;
        public static final int START = 6;
        public static final int END = 7;
        public static final int CHAIN_SPREAD = 0;
        public static final int CHAIN_SPREAD_INSIDE = 1;
        public static final int CHAIN_PACKED = 2;

        public int guideBegin = UNSET;
        public int guideEnd = UNSET;
        public float guidePercent = UNSET;
        public int leftToLeft = UNSET;
        public int leftToRight = UNSET;
        public int rightToLeft = UNSET;
        public int rightToRight = UNSET;
        public int topToTop = UNSET;
        public int topToBottom = UNSET;
        public int bottomToTop = UNSET;
        public int bottomToBottom = UNSET;
        /**
         * Baseline constraints are read but never used when solving, so a view is not aligned to
         * its target's baseline as it would be in the library.
         */
        public int baselineToBaseline = UNSET;
        public int startToEnd = UNSET;
        public int startToStart = UNSET;
        public int endToStart = UNSET;
        public int endToEnd = UNSET;
        public int goneLeftMargin = UNSET;
        public int goneTopMargin = UNSET;
        public int goneRightMargin = UNSET;
        public int goneBottomMargin = UNSET;
        public int goneStartMargin = UNSET;
        public int goneEndMargin = UNSET;
        public float horizontalBias = 0.5f;
        public float verticalBias = 0.5f;
        /**
         * Read but never applied, so a MATCH_CONSTRAINT view gets only the size between its
         * anchors, whereas the library sizes it from this ratio.
         */
        public String dimensionRatio = null;
        public int horizontalChainStyle = CHAIN_SPREAD;
        public int verticalChainStyle = CHAIN_SPREAD;
        public int orientation = UNSET;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(LayoutParams source) {
            super(source);
            guideBegin = source.guideBegin;
            guideEnd = source.guideEnd;
            guidePercent = source.guidePercent;
            leftToLeft = source.leftToLeft;
            leftToRight = source.leftToRight;
            rightToLeft = source.rightToLeft;
            rightToRight = source.rightToRight;
            topToTop = source.topToTop;
            topToBottom = source.topToBottom;
            bottomToTop = source.bottomToTop;
            bottomToBottom = source.bottomToBottom;
            baselineToBaseline = source.baselineToBaseline;
            startToEnd = source.startToEnd;
            startToStart = source.startToStart;
            endToStart = source.endToStart;
            endToEnd = source.endToEnd;
            goneLeftMargin = source.goneLeftMargin;
            goneTopMargin = source.goneTopMargin;
            goneRightMargin = source.goneRightMargin;
            goneBottomMargin = source.goneBottomMargin;
            goneStartMargin = source.goneStartMargin;
            goneEndMargin = source.goneEndMargin;
            horizontalBias = source.horizontalBias;
            verticalBias = source.verticalBias;
            dimensionRatio = source.dimensionRatio;
            horizontalChainStyle = source.horizontalChainStyle;
            verticalChainStyle = source.verticalChainStyle;
            orientation = source.orientation;
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            if (attrs == null) {
                return;
            }
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                if (name == null || !name.startsWith("layout_") && !name.equals("orientation")) {
                    continue;
                }
                switch (name) {
                    case "layout_constraintLeft_toLeftOf": leftToLeft = target(attrs, i); break;
                    case "layout_constraintLeft_toRightOf": leftToRight = target(attrs, i); break;
                    case "layout_constraintRight_toLeftOf": rightToLeft = target(attrs, i); break;
                    case "layout_constraintRight_toRightOf": rightToRight = target(attrs, i); break;
                    case "layout_constraintTop_toTopOf": topToTop = target(attrs, i); break;
                    case "layout_constraintTop_toBottomOf": topToBottom = target(attrs, i); break;
                    case "layout_constraintBottom_toTopOf": bottomToTop = target(attrs, i); break;
                    case "layout_constraintBottom_toBottomOf": bottomToBottom = target(attrs, i); break;
                    case "layout_constraintBaseline_toBaselineOf": baselineToBaseline = target(attrs, i); break;
                    case "layout_constraintStart_toEndOf": startToEnd = target(attrs, i); break;
                    case "layout_constraintStart_toStartOf": startToStart = target(attrs, i); break;
                    case "layout_constraintEnd_toStartOf": endToStart = target(attrs, i); break;
                    case "layout_constraintEnd_toEndOf": endToEnd = target(attrs, i); break;
                    case "layout_goneMarginLeft": goneLeftMargin = dimension(c, attrs, i); break;
                    case "layout_goneMarginTop": goneTopMargin = dimension(c, attrs, i); break;
                    case "layout_goneMarginRight": goneRightMargin = dimension(c, attrs, i); break;
                    case "layout_goneMarginBottom": goneBottomMargin = dimension(c, attrs, i); break;
                    case "layout_goneMarginStart": goneStartMargin = dimension(c, attrs, i); break;
                    case "layout_goneMarginEnd": goneEndMargin = dimension(c, attrs, i); break;
                    case "layout_constraintHorizontal_bias": horizontalBias = attrs.getAttributeFloatValue(i, 0.5f); break;
                    case "layout_constraintVertical_bias": verticalBias = attrs.getAttributeFloatValue(i, 0.5f); break;
                    case "layout_constraintDimensionRatio": dimensionRatio = attrs.getAttributeValue(i); break;
                    case "layout_constraintHorizontal_chainStyle": horizontalChainStyle = chainStyle(attrs.getAttributeValue(i)); break;
                    case "layout_constraintVertical_chainStyle": verticalChainStyle = chainStyle(attrs.getAttributeValue(i)); break;
                    case "layout_constraintGuide_begin": guideBegin = dimension(c, attrs, i); break;
                    case "layout_constraintGuide_end": guideEnd = dimension(c, attrs, i); break;
                    case "layout_constraintGuide_percent": guidePercent = attrs.getAttributeFloatValue(i, UNSET); break;
                    case "orientation": {
                        String v = attrs.getAttributeValue(i);
                        orientation = "1".equals(v) || "vertical".equals(v) ? VERTICAL : HORIZONTAL;
                        break;
                    }
                    // Any other attribute is ignored, such as chain weights, circular positioning
                    // and the min, max and percent size rules, all of which the library honors.
                    default:
                        break;
                }
            }
            // Start and end read as left and right (left-to-right layouts).
            if (leftToLeft == UNSET && leftToRight == UNSET) {
                leftToLeft = startToStart;
                leftToRight = startToEnd;
            }
            if (rightToRight == UNSET && rightToLeft == UNSET) {
                rightToRight = endToEnd;
                rightToLeft = endToStart;
            }
            if (goneLeftMargin == UNSET) {
                goneLeftMargin = goneStartMargin;
            }
            if (goneRightMargin == UNSET) {
                goneRightMargin = goneEndMargin;
            }
        }

        private static int target(AttributeSet attrs, int index) {
            int id = attrs.getAttributeResourceValue(index, 0);
            if (id != 0) {
                return id;
            }
            String value = attrs.getAttributeValue(index);
            return "parent".equals(value) || "0".equals(value) ? PARENT_ID : UNSET;
        }

        private static int dimension(Context c, AttributeSet attrs, int index) {
            int[] attr = new int[]{attrs.getAttributeNameResource(index)};
            if (attr[0] != 0) {
                TypedArray a = c.obtainStyledAttributes(attrs, attr);
                try {
                    return a.getDimensionPixelSize(0, UNSET);
                } finally {
                    a.recycle();
                }
            }
            String value = attrs.getAttributeValue(index);
            // When the attribute has no resource id, only dp, dip and px strings are read, and
            // anything else gives UNSET. The library's typed attributes accept every dimension
            // unit.
            if (value != null && (value.endsWith("dp") || value.endsWith("dip"))) {
                float dp = Float.parseFloat(value.substring(0, value.length() - (value.endsWith("dip") ? 3 : 2)));
                return Math.round(dp * c.getResources().getDisplayMetrics().density);
            }
            if (value != null && value.endsWith("px")) {
                return Math.round(Float.parseFloat(value.substring(0, value.length() - 2)));
            }
            return UNSET;
        }

        private static int chainStyle(String value) {
            if ("packed".equals(value) || "2".equals(value)) {
                return CHAIN_PACKED;
            }
            if ("spread_inside".equals(value) || "1".equals(value)) {
                return CHAIN_SPREAD_INSIDE;
            }
            return CHAIN_SPREAD;
        }

        boolean isGuideline() {
            return guideBegin != UNSET || guideEnd != UNSET || guidePercent != UNSET;
        }
    }
}

/*
 * Lays out key views from a KeyAdapter in a grid, row by row, wrapping after getColumnCount keys.
 * setAdapter creates each key, adds it and binds it, then focuses the first key. When the size is
 * AT_MOST, onMeasure sums the first row's widths and as many child heights as there are rows.
 * onLayout places each child at a running left/top offset, gives first-column keys a directional
 * key listener and tags last-column keys "right". Click listeners and labels go only to children
 * that exist at call time, so they belong after setAdapter.
 */
package com.alvabex.tv.plugin.library.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alvabex.tv.plugin.library.common.ui.ViewShakeHelper;

/**
 * 键盘
 */
public class KeyboardView extends FrameLayout {
    /**
     * Null until setAdapter; onLayout returns early while it is null, and measuring under AT_MOST
     * reads its column count.
     */
    private KeyAdapter adapter;
    KeyClickListener keyClickListener;

    public KeyboardView(Context context) {
        this(context, null);
    }

    public KeyboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Children are not clipped to their bounds or to this view's padding, so a key can draw
        // beyond its own box.
        setClipChildren(false);
        setClipToPadding(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // FrameLayout's onMeasure measures every child first, so the child sizes read below are
        // current.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() == 0) {
            return;
        }
        int width = 0;
        int height = 0;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        switch (widthMode) {
            case MeasureSpec.EXACTLY: // 精确尺寸（100px、fill_parent、match_parent）
            case MeasureSpec.UNSPECIFIED:// 未指定（ScrollView和ListView的宽或高、系统内部）
                width = getMeasuredWidth();
                break;
            case MeasureSpec.AT_MOST: // 最大尺寸（wrap_content）
                // Width is the first row: the first getColumnCount children, each with both
                // horizontal margins, plus padding. For 3 columns of 40px keys with 5px side
                // margins, that is 3 × 50 plus padding.
                for (int index = 0; index < adapter.getColumnCount(); index++) {
                    View child = getChildAt(index);
                    width += measureKeyWidth(child);
                }
                width += getPaddingLeft() + getPaddingRight();
                break;
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        switch (heightMode) {
            case MeasureSpec.EXACTLY:
            case MeasureSpec.UNSPECIFIED:
                height = getMeasuredHeight();
                break;
            case MeasureSpec.AT_MOST:
                // Rows are the ceiling of keys over columns: 10 keys in 3 columns give 10 / 3 + 1
                // = 4 rows. Height then adds the full heights of the first 4 children, one per
                // row.
                int lineCount = getChildCount() % adapter.getColumnCount() == 0 ?
                        getChildCount() / adapter.getColumnCount() :
                        getChildCount() / adapter.getColumnCount() + 1;
                for (int index = 0; index < lineCount; index++) {
                    View child = getChildAt(index);
                    height += measureKeyHeight(child);
                }
                height += getPaddingTop() + getPaddingBottom();
                break;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() == 0) {
            return;
        }
        if (adapter == null) {
            return;
        }
        int currentLeft = getPaddingLeft();
        int currentTop = getPaddingTop();
        // index counts from 1 so the modulo tests match columns: with 3 columns, indices 1, 4 and
        // 7 are the first column, and 3, 6 and 9 are the last. With one column, index % 1 is never
        // 1, so no key gets the directional listener.
        for (int index = 1; index <= getChildCount(); index++) {
            View view = getChildAt(index - 1);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
            int childRight = currentLeft + params.leftMargin + view.getMeasuredWidth();
            int childBottom = currentTop + params.topMargin + view.getMeasuredHeight();
            view.layout(currentLeft + params.leftMargin, currentTop + params.topMargin, childRight, childBottom);
            // The next key starts after this key's width plus both margins. After the last column,
            // the row restarts at the left padding and moves down by this key's full height.
            currentLeft += measureKeyWidth(view);
            if (index % adapter.getColumnCount() == 1) {
                ViewShakeHelper.setDirectionalKeyListener(view, false, false, true, false);
            }
            if (index % adapter.getColumnCount() == 0) {
                currentLeft = getPaddingLeft();
                currentTop += measureKeyHeight(view);
                view.setTag("right");
            }
        }
    }

    public int measureKeyWidth(View child) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) child.getLayoutParams();
        return child.getMeasuredWidth() + params.leftMargin
                + params.rightMargin;
    }

    public int measureKeyHeight(View child) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) child.getLayoutParams();
        return child.getMeasuredHeight() + params.topMargin
                + params.bottomMargin;
    }

    private void addKeys() {
        for (int i = 0; i < adapter.getKeyCount(); i++) {
            // Keys are created in index order, which is the child order that layout and click
            // indices rely on. Each key is added before bindKeyView, so binding sees a view
            // already attached to this keyboard.
            View keyView = adapter.createKeyView(this, i);
            addView(keyView);
            adapter.bindKeyView(keyView, i, this);
        }
        focusFirstKey();
    }

    public void focusFirstKey() {
        if (getChildCount() == 0) {
            return;
        }
        getChildAt(0).requestFocus();
    }

    public void setOnKeyClickListener(KeyClickListener listener) {
        this.keyClickListener = listener;
        for (int i = 0; i < getChildCount(); i++) {
            // The loop index is copied into a local for the anonymous listener, and the reported
            // index is the child position. Keys added after this call get no listener.
            int index = i;
            getChildAt(index).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    keyClickListener.onKeyClick(index, v);
                }
            });
        }
    }

    public void setAdapter(KeyAdapter adapter) {
        this.adapter = adapter;
        addKeys();
    }

    /**
     * 设置键盘的内容
     */
    public void setKeyLabels(String[] labels) {
        // labels[i] goes to the i-th child, so labels needs at least as many entries as there are
        // children. A non-TextView child still uses up its index.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setText(labels[i]);
            }
        }
    }


    public interface KeyClickListener {
        /**
         * 点击事件
         */
        void onKeyClick(int index, View v);
    }

    /**
     * getColumnCount is used as divisor and modulus in measure and layout, so it must not be zero.
     * getKeyCount sets how many views setAdapter creates.
     */
    public abstract static class KeyAdapter<KeyView extends View> {
        /**
         * 列数
         */
        public abstract int getColumnCount();

        /**
         * 总按键数量
         */
        public abstract int getKeyCount();

        /**
         * 子View绑定样式和数据
         */
        public abstract void bindKeyView(KeyView view, int index, KeyboardView parent);

        /**
         * 创建子View
         */
        public abstract KeyView createKeyView(KeyboardView parent, int index);
    }
}

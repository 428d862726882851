/*
 * Lays out key views from a KeyAdapter in a left-to-right grid that wraps after the adapter's
 * column count, and forwards key clicks with their index. setAdapter creates and binds one view
 * per adapter item, gives the first nine fixed ids and focuses the default key. Measuring and
 * layout then read the same column count, so the adapter must be set before any pass runs with
 * children present. During layout, first-column keys get a directional key listener and each row's
 * last key, plus the final key, is tagged "right".
 */
package com.alvabex.tv.plugin.search.presentation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.library.common.ui.ViewShakeHelper;

public class KeyboardView extends FrameLayout {
    private KeyAdapter adapter;
    /**
     * Package-private so the stored listener can be re-installed by reapplyKeyClickListener after
     * keys change.
     */
    KeyClickListener onKeyClickListener;

    public KeyboardView(Context context) {
        this(context, null);
    }

    public KeyboardView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public KeyboardView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // Turning off clipping lets children draw past this view's bounds and padding.
        setClipChildren(false);
        setClipToPadding(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With no children, FrameLayout's own measurement stands; past this point the adapter is
        // dereferenced.
        if (getChildCount() == 0) {
            return;
        }
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize;
        int sumItemWidth = 0;
        switch (widthMode) {
            // Mode 0 is MeasureSpec.UNSPECIFIED; it keeps the size FrameLayout measured, as
            // EXACTLY does.
            case 0:
                widthSize = getMeasuredWidth();
                break;
            case MeasureSpec.AT_MOST:
                // The wrapped width is one row: the first getColumnCount children with their
                // horizontal margins, e.g. 3 keys 100 wide with 10 px side margins give 360 plus
                // padding.
                for (int columnIndex = 0; columnIndex < adapter.getColumnCount(); columnIndex++) {
                    View child = getChildAt(columnIndex);
                    sumItemWidth += getItemWidth(child);
                }
                widthSize = getPaddingLeft() + getPaddingRight() + sumItemWidth;
                break;
            case MeasureSpec.EXACTLY:
                widthSize = getMeasuredWidth();
                break;
            default:
                widthSize = getMeasuredWidth();
                break;
        }

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize;
        switch (heightMode) {
            case 0:
                heightSize = getMeasuredHeight();
                break;
            case MeasureSpec.AT_MOST:
                int sumHeight = 0;
                // Rounds the row count up, e.g. 10 keys in 3 columns give 4 rows.
                int rows = getChildCount() % adapter.getColumnCount() == 0 ?
                        getChildCount() / adapter.getColumnCount() : (getChildCount() / adapter.getColumnCount() + 1);

                // Adds the height of children 0 to rows-1, one child per row, which equals the
                // grid height when every key has the same height and margins.
                for (int rowIndex = 0; rowIndex < rows; rowIndex++) {
                    View child = getChildAt(rowIndex);
                    sumHeight += getItemHeight(child);
                }
                heightSize = getPaddingTop() + getPaddingBottom() + sumHeight;
                break;
            case MeasureSpec.EXACTLY:
                heightSize = getMeasuredHeight();
                break;
            default:
                heightSize = getMeasuredHeight();
                break;
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() == 0 || adapter == null) {
            return;
        }
        int sumWidth = getPaddingLeft();
        int sumHeight = getPaddingTop();
        // Index is 1-based so that index % columns == 1 marks a row's first key and == 0 its last;
        // with 3 columns and 8 keys, keys 3 and 6 end rows and key 8 is tagged as the final key.
        for (int index = 1; index <= getChildCount(); index++) {
            View child = getChildAt(index - 1);
            FrameLayout.LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
            child.layout(sumWidth + layoutParams.leftMargin, sumHeight + layoutParams.topMargin, sumWidth + layoutParams.leftMargin + child.getMeasuredWidth(), sumHeight + layoutParams.topMargin + child.getMeasuredHeight());
            sumWidth += getItemWidth(child);
            if (index % adapter.getColumnCount() == 1) {
                ViewShakeHelper.setDirectionalKeyListener(getChildAt(index - 1), false, false, true, false);
            }
            if (index % adapter.getColumnCount() == 0) {
                getChildAt(index - 1).setTag("right");
                sumWidth = getPaddingLeft();
                // The next row starts below this row's last key, measured with its vertical
                // margins.
                sumHeight += getItemHeight(child);
            }
            if (index == getChildCount()) {
                getChildAt(index - 1).setTag("right");
            }
        }
    }

    public int getItemWidth(View view) {
        LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
        return view.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin;
    }

    public int getItemHeight(View view) {
        LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
        return view.getMeasuredHeight() + layoutParams.topMargin + layoutParams.bottomMargin;
    }

    private void populateKeys() {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            View keyView = adapter.createKeyView(this, i);
            // The key is attached before bindKey runs, so binding sees it as a child of this view.
            addView(keyView);
            adapter.bindKey(keyView, i, this);
            // Only positions 0 to 8 get resource ids; later keys keep whatever id they had.
            assignChildId(i, keyView);
        }
        requestInitialFocus();
    }

    private void assignChildId(int index, View view) {
        switch (index) {
            case 0:
                view.setId(R.id.text_view_1);
                break;
            case 1:
                view.setId(R.id.text_view_2);
                break;
            case 2:
                view.setId(R.id.text_view_3);
                break;
            case 3:
                view.setId(R.id.text_view_4);
                break;
            case 4:
                view.setId(R.id.text_view_5);
                break;
            case 5:
                view.setId(R.id.text_view_6);
                break;
            case 6:
                view.setId(R.id.text_view_7);
                break;
            case 7:
                view.setId(R.id.text_view_8);
                break;
            case 8:
                view.setId(R.id.text_view_9);
                break;
            default:
                break;
        }
    }

    public void reapplyKeyClickListener() {
        if (onKeyClickListener != null) {
            setOnKeyClickListener(onKeyClickListener);
        }
    }

    public void requestInitialFocus() {
        if (getChildCount() == 0) {
            return;
        }
        // A negative default index requests no focus; a non-negative one must be below the child
        // count.
        if (adapter.getDefaultFocusIndex() >= 0) {
            getChildAt(adapter.getDefaultFocusIndex()).requestFocus();
        }
    }

    public void setT9FocusChange(final View.OnFocusChangeListener listener) {
        for (int i = 0; i < getChildCount(); i++) {
            // Replaces each key's focus listener with one that forwards to the given listener;
            // keys added later are not covered.
            getChildAt(i).setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    listener.onFocusChange(v, hasFocus);
                }
            });
        }
    }

    public void setOnKeyClickListener(final KeyClickListener listener) {
        this.onKeyClickListener = listener;
        for (int i = 0; i < getChildCount(); i++) {
            final int index = i;
            // Each click reports the key's child index as of this call; keys added afterwards get
            // no click listener until this runs again.
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onKeyClickListener.onKeyClick(index, v);
                }
            });
        }
    }

    public interface KeyClickListener {
        void onKeyClick(int position, View keyView);
    }

    /**
     * Supplies the key views, their binding, the key count, the grid width in columns and the key
     * to focus first.
     */
    public abstract static class KeyAdapter<KeyView extends View> {
        public abstract KeyView createKeyView(KeyboardView keyboardView, int position);

        public abstract void bindKey(KeyView keyView, int position, KeyboardView keyboardView);

        public abstract int getItemCount();

        public abstract int getColumnCount();

        public abstract int getDefaultFocusIndex();
    }

    public KeyAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(KeyAdapter adapter) {
        this.adapter = adapter;
        // populateKeys adds keys without removing old ones, so every call appends a full set.
        populateKeys();
    }
}

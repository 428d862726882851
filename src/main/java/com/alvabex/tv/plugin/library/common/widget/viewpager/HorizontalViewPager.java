package com.alvabex.tv.plugin.library.common.widget.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.bytedance.scene.Scene;

import java.util.ArrayDeque;

/**
 * A pager of side-by-side pages for the search screens: pages are changed by code, by the
 * D-pad or by swipes; it remembers the pages it came from, so goBack returns to the last one.
 */
public class HorizontalViewPager extends ViewPager {

    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    private final ArrayDeque<Integer> history = new ArrayDeque<>();
    private boolean isLeftKey;
    private int lastPage;

    public HorizontalViewPager(Context context) {
        this(context, null);
    }

    public HorizontalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position != lastPage) {
                    history.push(lastPage);
                    lastPage = position;
                }
            }
        });
    }

    /** Shows the page, animated when smoothScroll is set. */
    public void moveToPage(int page, boolean smoothScroll) {
        setCurrentItem(page, smoothScroll);
    }

    /** Shows the page to the left of the current one, if there is one. */
    public void showPreviousPage() {
        int current = getCurrentItem();
        if (current > 0) {
            setCurrentItem(current - 1, true);
        }
    }

    /** Whether the next goBack comes from the left key, which moves the focus by itself. */
    public void setIsLeftKey(boolean isLeftKey) {
        this.isLeftKey = isLeftKey;
    }

    /**
     * Returns to the page shown before the current one (the left page when there is no history),
     * and puts the focus into it unless the left key already moves it.
     */
    public void goBack() {
        int current = getCurrentItem();
        Integer target = null;
        while (!history.isEmpty()) {
            int page = history.pop();
            if (page != current) {
                target = page;
                break;
            }
        }
        if (target == null) {
            showPreviousPage();
        } else {
            setCurrentItem(target, true);
            // The selection pushed the page just left; going back must not come back to it.
            if (!history.isEmpty() && history.peek() == current) {
                history.pop();
            }
        }
        if (!isLeftKey) {
            focusCurrentPage();
        }
        isLeftKey = false;
    }

    /**
     * Gives the focus to the current page, or to the next page when the focus is already in it (the keyboard's
     * right edge hands the focus to the pages beside it); returns whether a page took it.
     */
    public boolean focusCurrentPage() {
        for (int page = getCurrentItem(); page < getAdapter().getCount(); page++) {
            View view = ((Scene) ((ScenePagerAdapter) getAdapter()).getItem(page)).getView();
            if (!view.hasFocus()) {
                return view.requestFocus();
            }
        }
        return false;
    }
}

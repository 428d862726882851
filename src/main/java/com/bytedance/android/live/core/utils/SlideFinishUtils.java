/*
 * Holds a setting for swipe-to-finish, off by default, and a package-visible set of activity
 * classes. It also provides a ViewPager listener that releases the parent's touch interception
 * when the pager rests on its first page.
 */
package com.bytedance.android.live.core.utils;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.bytedance.android.live.core.setting.SettingKey;

import java.util.HashSet;
import java.util.Set;

public class SlideFinishUtils {
    public static SettingKey<Boolean> slideFinishEnabled = new SettingKey<>("enable_slide_finish", false, "右滑退出页面");
    static Set<Class<? extends Activity>> slideFinishActivities = new HashSet<>();

    public static class SlideFinishPageListener extends ViewPager.SimpleOnPageChangeListener {
        private final ViewPager viewPager;

        public SlideFinishPageListener(ViewPager pager) {
            viewPager = pager;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Fires only when the first page is exactly settled, not during any scroll offset.
            // Passing false lets ancestors intercept later touch events again.
            if (position == 0 && positionOffset == 0) {
                if (viewPager != null && viewPager.getParent() != null) {
                    viewPager.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        }
    }
}

/*
 * Checks that the banner controller reports page changes of its looping pager only once they
 * settle. Two next-page scrolls made 100 ms apart must give a single onItemChanged call, for the
 * page the second scroll reached. The pager gets a five-page adapter and is set as an activity's
 * content so it is attached. The shared controller instance is then bound to it and given a
 * listener that records each selected index.
 */
package com.alvabex.tv.plugin.longvideo.base.item.ecommercebanner;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.alvabex.tv.plugin.longvideo.base.item.ecommercebanner.viewpager.BannerPageTransformer;
import com.alvabex.tv.plugin.longvideo.base.item.ecommercebanner.viewpager.LooperViewPager;
import com.alvabex.tv.plugin.longvideo.base.item.ecommercebanner.viewpager.PageEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EcommerceBannerControllerTest {

    @Test
    public void pagesSelectedWithin300msReportOnlyTheLastOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LooperViewPager pager = new LooperViewPager(activity);
        // Each page is a bare view added to and removed from the container, so isViewFromObject
        // can compare by identity.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 5;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        activity.setContentView(pager);
        List<Integer> changed = new ArrayList<>();
        EcommerceBannerController.INSTANCE.bindPager(pager, new BannerPageTransformer(pager));
        // Only onItemChanged is recorded; the reset, scale and focus callbacks are left empty
        // because this test does not check them.
        EcommerceBannerController.INSTANCE.setPageListener(new PageEventListener() {
            @Override
            public void onReset() {
            }

            @Override
            public void onItemChanged(int selectedIndex) {
                changed.add(selectedIndex);
            }

            @Override
            public void onScaleFinished(boolean scaledUp) {
            }

            @Override
            public void onFocusGained() {
            }

            @Override
            public void onFocusLost() {
            }
        });

        // The second scroll comes 100 ms after the first, inside the 300 ms window, so the first
        // selection is dropped. Idling another 300 ms lets the window after the last selection run
        // out, so only its index, 2, reaches the listener.
        EcommerceBannerController.INSTANCE.scrollToNext();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        EcommerceBannerController.INSTANCE.scrollToNext();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);

        assertEquals(Collections.singletonList(2), changed);
        // Auto scroll is stopped so the shared controller does not keep scrolling the pager after
        // the test ends.
        EcommerceBannerController.INSTANCE.stopAutoScroll();
    }
}

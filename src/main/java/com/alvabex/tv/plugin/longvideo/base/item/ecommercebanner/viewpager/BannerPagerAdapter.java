/*
 * Supplies EcommerceBannerHolder pages to the ViewPager, repeating the video list getCountFactor
 * times so the banner can keep scrolling in one direction. It also records the current and
 * previous primary pages, which BannerPageTransformer and PageScaleHelper read to find the page
 * being enlarged.
 */
package com.alvabex.tv.plugin.longvideo.base.item.ecommercebanner.viewpager;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.alvabex.tv.plugin.library.common.model.BlockCells;
import com.alvabex.tv.plugin.library.common.model.LVideoCell;
import com.alvabex.tv.plugin.longvideo.base.item.ItemActionListener;
import com.alvabex.tv.plugin.longvideo.base.item.ecommercebanner.EcommerceBannerHolder;

import java.util.ArrayList;
import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {
    private BlockCells banner;
    private List<LVideoCell> videos = new ArrayList<>();
    private View currentView = null;
    private View previousView = null;
    private ItemActionListener listener;

    public BannerPagerAdapter(BlockCells banner, ItemActionListener listener) {
        this.banner = banner;
        this.listener = listener;
    }

    public void setVideos(List<LVideoCell> videos) {
        // Only the list reference is stored; the pager is not notified here, so the caller has to
        // trigger a data change.
        this.videos = videos;
    }

    @Override
    public int getCount() {
        // For example, 3 videos give 300 pages, 5 give 350, and 4 give just 4. An empty list gives
        // 0, so the pager creates no pages.
        return videos.size() * PageScaleHelper.getCountFactor(videos);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The pager position is folded back onto the real list. For example, position 7 with 3
        // videos binds video 1.
        EcommerceBannerHolder item = new EcommerceBannerHolder(container.getContext(), position % videos.size());
        item.bindData(banner, videos.get(position % videos.size()), listener);
        container.addView(item);
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View v = (View) object;
        ((ViewPager) container).removeView(v);
    }


    @Override
    public float getPageWidth(int position) {
        return super.getPageWidth(position);
    }

    @Override
    public void setPrimaryItem(View container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The pager calls this on every layout pass; returning early on the same object keeps
        // previousView from becoming equal to currentView.
        if (currentView == object) {
            return;
        }
        // For example, with A primary and then B, previous becomes A and current becomes B;
        // repeated calls for B leave A as previous.
        previousView = currentView;
        currentView = (View) object;

    }

    public View getCurrentView() {
        return currentView;
    }

    public View getPreviousView() {
        return previousView;
    }
}

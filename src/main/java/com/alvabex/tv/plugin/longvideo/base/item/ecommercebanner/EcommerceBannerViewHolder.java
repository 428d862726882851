/*
 * Binds a block of banner cells to a looping ViewPager. bind trims and reorders the cells so the
 * original first one sits on the start page, and tags each cell with its line order and category.
 * It then builds impressions, loads side images for a lone cell and sets up the pager adapter. The
 * reordered list goes to EcommerceBannerController, which also gets the pager and page transformer
 * in the constructor. The cell count left after normalization sets the pager width, the static
 * PageScaleHelper.enabled switch, the offscreen limit and the start page.
 */
package com.alvabex.tv.plugin.longvideo.base.item.ecommercebanner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.android.live.base.util.StringUtils2;
import com.alvabex.impression.ImpressionItemHolder;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.library.common.model.BlockCells;
import com.alvabex.tv.plugin.library.common.model.LVideoCell;
import com.alvabex.utility.CollectionUtils2;
import com.alvabex.tv.plugin.library.common.utility.SwitchState;
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView;
import com.alvabex.tv.plugin.longvideo.base.item.BaseItemViewHolder;
import com.alvabex.tv.plugin.longvideo.base.item.ecommercebanner.viewpager.BannerPageTransformer;
import com.alvabex.tv.plugin.longvideo.base.item.ecommercebanner.viewpager.BannerPagerAdapter;
import com.alvabex.tv.plugin.longvideo.base.item.ecommercebanner.viewpager.LooperViewPager;
import com.alvabex.tv.plugin.longvideo.base.item.ecommercebanner.viewpager.PageScaleHelper;
import com.alvabex.tv.plugin.longvideo.utils.LongVideoCellUtils;
import com.alvabex.tv.plugin.ui.VUIUtils;

import java.util.ArrayList;
import java.util.List;

public class EcommerceBannerViewHolder extends BaseItemViewHolder {

    private LooperViewPager viewPager;
    private BannerPagerAdapter adapter;
    private List<LVideoCell> cells;

    private AsyncImageView leftImage;

    private AsyncImageView rightImage;
    private BlockCells cellGroup;

    private List<ImpressionItemHolder> impressionHolders;
    private List<ImpressionItemHolder> visibleImpressionHolders;

    BannerPageTransformer pageTransformer;

    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * The top margin is 12 dp when SwitchState is off and 10 dp when it is on, applied only when
     * the pager has layout params.
     */
    public EcommerceBannerViewHolder(Context ctx, View v) {
        super(v);
        viewPager = v.findViewById(R.id.viewpager_banner);
        ViewGroup.MarginLayoutParams marginLayoutParams =
            (ViewGroup.MarginLayoutParams) viewPager.getLayoutParams();
        if (!SwitchState.INSTANCE.isEnabled()) {
            if (marginLayoutParams != null) {
                marginLayoutParams.topMargin = VUIUtils.dp2px(12f);
            }
        } else {
            if (marginLayoutParams != null) {
                marginLayoutParams.topMargin = VUIUtils.dp2px(10f);
            }
        }
        pageTransformer = new BannerPageTransformer(viewPager);
        EcommerceBannerController.INSTANCE.bindPager(viewPager, pageTransformer);
        leftImage = v.findViewById(R.id.left_image);
        rightImage = v.findViewById(R.id.right_image);
    }

    /**
     * normalizeCells must run first, because the impression, image and pager steps all read the
     * cells it leaves; a null or empty group returns early and leaves the previous binding in
     * place.
     */
    public void bind(BlockCells group) {
        if (group == null || CollectionUtils2.isEmpty(group.getCells())) {
            return;
        }
        cellGroup = group;

        normalizeCells(cellGroup);
        initImpressions();
        showSingleItemImages();
        setupViewPager();
    }

    private void normalizeCells(BlockCells blockCells) {
        if (blockCells == null || CollectionUtils2.isEmpty(blockCells.getCells())) {
            return;
        }
        cells = blockCells.getCells();
        if (cells == null) {
            return;
        }

        // Only the even counts 4 and 2 are cut: 4 keeps the first three, 2 becomes an empty list,
        // and other even counts such as 6 go on to reorderCells.
        if (cells.size() % 2 == 0) {
            if (cells.size() == 4) {
                cells = cells.subList(0, 3);
            } else if (cells.size() == 2) {
                cells = cells.subList(0, 0);
            }
        }
        if (cells.size() >= 5) {
            cells = reorderCells();
        }
        if (cells.size() == 3) {
            // Put the first cell in the middle.
            List<LVideoCell> sortedCells = new ArrayList<>();
            // [a, b, c] becomes [c, a, b], so the original first cell is at index 1, the
            // startPosition setupViewPager uses for three cells.
            sortedCells.add(cells.get(2));
            sortedCells.add(cells.get(0));
            sortedCells.add(cells.get(1));
            cells = sortedCells;
        }
        // PageScaleHelper.enabled is static, so it follows the most recently bound holder: on for
        // 1 or 3 cells, off otherwise.
        if (cells.size() == 1) {
            PageScaleHelper.enabled = true;

            viewPager.getLayoutParams().width = VUIUtils.dp2px(180.5f);

        } else if (cells.size() == 3) {
            PageScaleHelper.enabled = true;
            viewPager.getLayoutParams().width = VUIUtils.dp2px(175.5f);

        } else {
            PageScaleHelper.enabled = false;

            viewPager.getLayoutParams().width = VUIUtils.dp2px(169.5f);
        }

        // Banners of three or fewer cells get orientation 2, which EcommerceBannerTracker reports
        // as is_horizontal 1.
        if (this.cells.size() >= 0 && this.cells.size() <= 3) {
            for (LVideoCell cell : cells) {
                if (cell != null && cell.liveCell != null &&
                    cell.liveCell.getStreamBean() != null &&
                    cell.liveCell.getStreamBean().liveBean != null) {
                    cell.liveCell.getStreamBean().liveBean.setStreamOrientation(2);
                }
            }
        }
        // lineOrder is the position after reordering, not in the group: with three cells the
        // original first gets 1. The tracker sends it as line_order, and the block category copied
        // below becomes its category_name.
        for (int i = 0; i < cells.size(); i++) {
            if (cells.get(i) == null) {
                continue;
            }
            cells.get(i).lineOrder = i;
            if (cells.get(i).liveCell != null &&
                cells.get(i).liveCell.getStreamBean() != null
                && blockCells != null &&
                blockCells.getBlock() != null) {
                cells.get(i).liveCell.getStreamBean().businessModel.category_name =
                    blockCells
                        .getBlock().category;
            }
        }
        EcommerceBannerController.INSTANCE.setCells(cells);
    }

    // Interleaves the cells from the end so that the first cell ends up in the middle.
    private List<LVideoCell> reorderCells() {

        if (cells == null) {
            return null;
        }
        if (cells.size() < 5) {
            return cells;
        }
        // Walks from the last cell down in steps of two, inserting cell i and cell i-1 side by
        // side at a slot that moves one right each step. With cells [0,1,2,3,4] the list grows
        // [4,3], then [4,2,1,3], then [4,2,0,1,3], so cell 0 lands at index 2, which is size/2 and
        // the start page. The contains check skips a cell object already placed.
        List<LVideoCell> sortedCells = new ArrayList<>();
        int insertIndex = 0;
        for (int i = cells.size() - 1; i >= 0; i = i - 2) {
            if (insertIndex > sortedCells.size()) {
                sortedCells.add(cells.get(i));
            } else {
                sortedCells.add(insertIndex, cells.get(i));
            }

            if (i - 1 >= 0 && !sortedCells.contains(cells.get(i - 1))) {
                if (insertIndex + 1 > sortedCells.size()) {
                    sortedCells.add(cells.get(i - 1));
                } else {
                    sortedCells.add(insertIndex + 1, cells.get(i - 1));
                }
            }
            insertIndex++;

        }
        return sortedCells;
    }

    private void showSingleItemImages() {
        // Side images load only when exactly one cell is left.
        if (CollectionUtils2.isEmpty(cells) || cells.size() > 1) {
            return;
        }
        ChannelBannerHelper
            .INSTANCE.loadBackgroundImages(leftImage, rightImage, cellGroup, listener);
    }

    private void setupViewPager() {
        adapter = new BannerPagerAdapter(cellGroup, listener);
        adapter.setVideos(cells);
        viewPager.setAdapter(adapter);
        // More than three cells keep two pages on each side alive; smaller banners keep one.
        if (cells.size() > 3) {
            viewPager.setOffscreenPageLimit(2);
        } else {
            viewPager.setOffscreenPageLimit(1);
        }
        viewPager.setPageMargin(VUIUtils.dp2px(11f));
        // startPosition points to where normalization put the original first cell: 1 for three
        // cells (or four trimmed to three), size/2 for five or more, and 0 for one.
        int startPosition = 1;
        if (cells.size() == 3) {
            viewPager.setPageMargin(VUIUtils.dp2px(11f));
            startPosition = 1;
        } else if (cells.size() >= 5) {
            startPosition = cells.size() / 2;
        } else if (cells.size() == 1) {
            startPosition = 0;
        }
        int countFactor = PageScaleHelper.getCountFactor(cells);
        // Integer arithmetic: with a countFactor of F and five cells, the pager opens at F*5/2 + 2
        // - 5. The false argument skips the scroll animation.
        int curIndex = countFactor * cells.size() / 2 + startPosition - cells.size();

        viewPager.setCurrentItem(curIndex, false);
        viewPager.setPageTransformer(true, pageTransformer);
        // The previous listener is removed before a new one is added, so a reused pager keeps
        // only one.
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            // Starts at -1, so the first selected page always counts as moving forward.
            int lastPosition = -1;

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // spacing becomes 1 when the new index is not lower than the last one and 0 when
                // the user moved back.
                if (i >= lastPosition) {
                    pageTransformer.spacing = 1;
                } else {
                    pageTransformer.spacing = 0;
                }
                lastPosition = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    private void initImpressions() {
        impressionHolders = new ArrayList<>();
        visibleImpressionHolders = new ArrayList<>();

        if (CollectionUtils2.isEmpty(cells)) {
            return;
        }

        // One holder per cell keeps holder indices aligned with cells, but only holders whose cell
        // has a non-empty group id reach the visible list.
        for (int i = 0; i < cells.size(); i++) {
            impressionHolders.add(new ImpressionItemHolder());
            addImpression(cells.get(i), i);
        }
    }

    private void addImpression(LVideoCell cell, int position) {
        if (cell == null) {
            return;
        }

        String impressionId = LongVideoCellUtils.getGroupId(cell);
        String impressionTitle = LongVideoCellUtils.getDefaultTitle(cell);
        if (StringUtils2.isEmpty(impressionId)) {
            return;
        }

        ImpressionItemHolder holder = impressionHolders.get(position);
        // Falls back to priority 29 when no listener is set.
        holder.initImpression(listener != null ? listener.getPriority() : 29, impressionId, impressionTitle,
            "");

        visibleImpressionHolders.add(holder);
    }

    @Override
    public List<ImpressionItemHolder> getImpressionHolders() {
        // Returns null rather than an empty list when no impression was set up.
        if (visibleImpressionHolders != null && !visibleImpressionHolders.isEmpty()) {
            return visibleImpressionHolders;
        }
        return null;
    }
}

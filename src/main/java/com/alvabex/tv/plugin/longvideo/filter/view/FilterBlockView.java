/*
 * Builds a TV filter panel: a left column of row titles beside a grid of selectable labels, filled
 * from cached filter blocks and per-category search data. Row 0 lists the filter blocks, and each
 * later row lists the search words of the current category. When the checked labels change, the
 * view joins the chosen search keys with commas, builds a "筛选结果：" text, passes both to a
 * LoadDataListener and logs an event. Picking a different row-0 label first rebuilds the rows
 * through refreshFilter and buildResultText. The fields categoryKey, categoryList, searchKeyMap,
 * blockCategoryMap and checkedIndexes are shared by every method, and D-pad keys are held inside
 * the grid or handed to an OnBorderListener.
 */
package com.alvabex.tv.plugin.longvideo.filter.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.lightrx.Subscriber;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.library.common.model.ChannelSearchCategoryBean;
import com.alvabex.tv.plugin.library.common.model.LVFilterBlock;
import com.alvabex.tv.plugin.library.common.model.SearchCategoryListBean;
import com.alvabex.tv.plugin.library.common.model.SearchCategoryWordListBean;
import com.alvabex.tv.plugin.library.common.model.SubvXgLvideoBean;
import com.alvabex.tv.plugin.library.common.ui.digg.ViewBackgrounds;
import com.alvabex.tv.plugin.library.common.ui.tvview.TvAppCompatTextView;
import com.alvabex.utility.CollectionUtils2;
import com.alvabex.tv.plugin.library.common.utility.spannable.SpannableTextBuilder;
import com.alvabex.tv.plugin.library.common.widget.label.LabelItem;
import com.alvabex.tv.plugin.library.common.widget.label.LabelStyle;
import com.alvabex.tv.plugin.library.common.widget.label.LabelsGroup;
import com.alvabex.tv.plugin.library.common.widget.recyclerview.TvGridCenterLayoutManager;
import com.alvabex.tv.plugin.longvideo.base.view.LVIndexRecyclerView;
import com.alvabex.tv.plugin.longvideo.filter.cache.FilterCache;
import com.alvabex.tv.plugin.longvideo.filter.presenter.IndexPresenter;
import com.alvabex.tv.plugin.longvideo.filter.response.LVFilterResponse;
import com.alvabex.tv.plugin.ui.FocusDrawableUtilsKt;
import com.alvabex.tv.plugin.ui.ResourcesKt;
import com.alvabex.tv.plugin.ui.VUIUtils;
import com.alvabex.tv.plugin.utils.KeyEventUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Horizontal layout holding labelsContainer on the left and labelLayout on the right; both are
 * added in the constructor in that order.
 */
public class FilterBlockView extends LinearLayout {
    /**
     * Cached category data; every per-category row list is read from it by category name through
     * getSubvXgLvideoName.
     */
    private ChannelSearchCategoryBean channelSearchBean;
    public Subscriber<LVFilterResponse> resultSubscriber;
    /**
     * Name of the category whose rows are shown. It is overwritten when the row-0 choice changes
     * and is pushed into the adapter with onFilterChanged.
     */
    String categoryKey;
    /**
     * Interaction key given at construction, comma-separated. When non-null, the category is
     * resolved from its first token through findCategoryKey instead of from categoryKey.
     */
    private String initialCategory;
    /**
     * Cached blocks; label n of row 0 shows filterBlocks.get(n).Name, so indexes in row 0 line up
     * with this list.
     */
    List<LVFilterBlock> filterBlocks;

    /**
     * Rows of the current category; index 0 stands for the block row and index i > 0 holds the
     * words of row i.
     */
    List<SearchCategoryListBean> categoryList;
    private LabelsGroup.LabelAdapter labelAdapter;
    private LabelsGroup labelLayout;
    /**
     * Block Name to CategoryName, in filterBlocks order, so values()[n] is the category of row-0
     * label n.
     */
    LinkedHashMap<String, String> blockCategoryMap = new LinkedHashMap<>();
    /**
     * CategoryName to that category's default search key, ordered like blockCategoryMap values;
     * stays null when the cache lacks data or any block's category is unknown.
     */
    LinkedHashMap<String, String> searchKeyMap;

    /**
     * Vertical column of title TextViews, one per entry of categoryList, rebuilt whenever the rows
     * are rebuilt.
     */
    private LinearLayout labelsContainer;
    private String enterFrom;
    /**
     * Keeps the constructor's categoryKey for event logging even after categoryKey changes.
     */
    private String fromCategoryName;

    /**
     * Last known checked index per row. The onCheckedChanged handler compares element 0 with the
     * new selection to detect a category switch.
     */
    int[] checkedIndexes;
    LoadDataListener loadDataListener;
    /**
     * Created on the first getLabelFocusAnimator call and reused afterwards.
     */
    AnimatorSet focusAnimator;

    /**
     * Label focused by focusSelectedLabel; the focus animator reads and paints this view.
     */
    View focusedLabel;
    LVIndexRecyclerView recyclerView;
    IndexPresenter presenter;
    TvGridCenterLayoutManager layoutManager;
    private OnBorderListener borderListener;

    /**
     * Setup order matters: blocks feed blockCategoryMap, which getAllSearchKeyList needs to build
     * searchKeyMap, which findCategoryKey needs to pick categoryList. If any step yields nothing,
     * the constructor returns before creating the adapter and the grid stays empty.
     */
    public FilterBlockView(Context context, String categoryKey,
                           Subscriber<LVFilterResponse> resultSubscriber,LVIndexRecyclerView recyclerView,
                           IndexPresenter indexPresenter, String enterFrom, String initialCategory, TvGridCenterLayoutManager layoutManager){
        super(context);
        setOrientation(HORIZONTAL);
        // Clipping is turned off here and on both children so focus backgrounds and scaling can
        // draw past the label bounds.
        setClipChildren(false);
        labelsContainer = new LinearLayout(context);
        labelsContainer.setLayoutParams((new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)));
        labelsContainer.setOrientation(LinearLayout.VERTICAL);
        labelsContainer.setClipChildren(false);
        addView(labelsContainer);
        this.categoryKey = categoryKey;
        this.resultSubscriber = resultSubscriber;
        this.recyclerView = recyclerView;
        this.presenter = indexPresenter;
        this.enterFrom = enterFrom;
        this.fromCategoryName = categoryKey;
        this.initialCategory = initialCategory;
        this.layoutManager = layoutManager;

        labelLayout = new LabelsGroup(context);
        labelLayout.setClipChildren(false);
        // 36dp left padding separates the grid from the title column.
        labelLayout.setPadding(VUIUtils.dp2px(context,36),0,0,0);
        addView(labelLayout);

        filterBlocks = FilterCache.getCachedBlocks();
        channelSearchBean = FilterCache.getCachedCategory();
        // A null block ends the loop, so blocks after it never enter blockCategoryMap.
        if(filterBlocks != null){
            for (LVFilterBlock block : filterBlocks){
                if(block == null){
                    break;
                }
                blockCategoryMap.put(block.Name,block.CategoryName);
            }
        }

        // If the cache has no category data, categoryList stays null and the check below returns
        // early.
        if(channelSearchBean != null){
            searchKeyMap = getAllSearchKeyList();
            if(this.initialCategory != null){
                // The initial interaction key is mapped to a category name by matching its first
                // token against searchKeyMap values.
                SubvXgLvideoBean subvBean = getSubvBean(findCategoryKey(this.initialCategory));
                categoryList = subvBean.getSearchCategoryList();
            }else {
                SubvXgLvideoBean subvBean = getSubvBean(this.categoryKey);
                // Returning here skips the adapter, the listeners and the title column.
                if(subvBean == null || subvBean.getSearchCategoryList() == null){
                    return;
                }
                categoryList = subvBean.getSearchCategoryList();
            }
        }

        // Without rows or search keys there is nothing to show, and labelAdapter stays null;
        // bindKeyListeners then does nothing.
        if(CollectionUtils2.isEmpty(categoryList) || searchKeyMap == null || searchKeyMap.isEmpty()){
            return;
        }

        //左侧添加提示
        for (SearchCategoryListBean item : categoryList) {
            TextView tipView = new TextView(context);
            tipView.setText(item.getName());
            tipView.setTextColor(context.getResources().getColor(R.color.white_30));
            tipView.setTextSize(16);
            tipView.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, VUIUtils.dp2px(context, 30));
            layoutParams.bottomMargin = VUIUtils.dp2px(10.5f);
            tipView.setLayoutParams(layoutParams);
            labelsContainer.addView(tipView);
        }

        labelAdapter = new FilterLabelAdapter(this.categoryKey, channelSearchBean, this.filterBlocks);
        // The adapter was built from categoryKey. Switching it to the initial category before
        // setAdapter lets its prepare step read the rows of that category.
        if(this.initialCategory != null){
            labelAdapter.onFilterChanged(findCategoryKey(this.initialCategory));
        }
        labelLayout.setAdapter(labelAdapter);
        // checked_ch_labels[i] is the checked label index in row i. Row 0 decides the category,
        // and the other rows add word keys.
        labelLayout.setOnCheckedChangeListener(new LabelsGroup.CheckedChangeListener() {
            @Override
            public void onCheckedChanged(LabelsGroup labels, int[] checked_ch_labels) {
               //筛选后查询
                if(checked_ch_labels != null && checked_ch_labels.length > 0){
                    // Marks this search as user-triggered; buildEventParams turns false into
                    // search_type "switch".
                    presenter.loadingMore = false;
                    Object[] blockCategoryKeys = blockCategoryMap.values().toArray();
                    // Maps the row-0 index to a category. Example: blocks A→movie and B→tv with
                    // checked [1, …] set categoryKey to "tv".
                    if(blockCategoryKeys.length >= checked_ch_labels[0] && blockCategoryKeys[checked_ch_labels[0]] != null){
                        FilterBlockView.this.categoryKey = blockCategoryKeys[checked_ch_labels[0]].toString();
                    }
                    //获取搜索key
                    String search_key = "type:0";
                    if(searchKeyMap.values().toArray().length >= checked_ch_labels[0]) {
                         search_key = searchKeyMap.values().toArray()[checked_ch_labels[0]].toString();
                    }
                    search_key += ",area:0,tag:0";
                    //当从类目切换到电影等重置布局
                    if(checkedIndexes != null && checkedIndexes[0] != checked_ch_labels[0]){
                        refreshFilter(checked_ch_labels[0], search_key);
                    }else if(checkedIndexes == null && checked_ch_labels[0] != 0){
                        refreshFilter(checked_ch_labels[0], search_key);
                    }
                    checkedIndexes = checked_ch_labels;
                    // Rebinding is needed because refreshFilter may have replaced the label views,
                    // which would drop their key listeners.
                    bindKeyListeners();
                    //最终interaction key
                    StringBuilder sb = new StringBuilder();

                    //构造结果text
                    SpannableTextBuilder.SpannableBuilder spannableStrBuilder = SpannableTextBuilder.from("筛选结果：");
                    ArrayList<String> texts = new ArrayList<>();

                    // Re-read from the group because refreshFilter may have changed the checked
                    // set after the callback arguments were made.
                    int[] checkedPositions = labels.getCheckedLabelsIndex();
                    for(int i = 0; i < checkedPositions.length; i++) {
                        int position = checkedPositions[i];
                        // Row 0 contributes the category's default key. Its name is shown only for
                        // position > 0, so the first block adds no text.
                        if(i == 0) {
                            String defaultSearchKey = searchKeyMap.values().toArray()[checkedPositions[0]].toString();
                            sb.append(defaultSearchKey);
                            if(position > 0) {
                                String name = filterBlocks.get(position).Name;
                                texts.add(name);
                            }
                        }else {
                            // A row with no matching category entry is skipped entirely, comma
                            // included.
                            if(categoryList == null || i >= categoryList.size()) {
                                continue;
                            }
                            if(categoryList.get(i) == null || categoryList.get(i).getName() == null) {
                                continue;
                            }
                            // Words of row i are looked up by the checked position; word 0 adds
                            // its key but no text.
                            List<SearchCategoryWordListBean> wordList = categoryList.get(i).getSearchCategoryWordList();
                            SearchCategoryWordListBean wordItem = wordList.get(position);
                            sb.append(wordItem.search_key);
                            if(position > 0) {
                                texts.add(wordItem.name);
                            }
                        }
                        // Example: checked [1,0,2] gives "k1,w1a,w2c", where w1a is the first word
                        // of row 1 and w2c the third word of row 2. Texts are [block 1 name, w2c
                        // name], shown as "筛选结果：Name · Word".
                        if(i != checkedPositions.length-1) {
                            sb.append(",");
                        }
                    }
                    for(int i = 0; i < texts.size(); i++) {
                        spannableStrBuilder.append((CharSequence) texts.get(i)).setForegroundColor(ResourcesKt.getResColor(R.color.white_90));
                        if (i != texts.size() - 1) {
                            spannableStrBuilder.append(" · ").setForegroundColor(ResourcesKt.getResColor(R.color.white_90));
                        }
                    }
                    // Without a listener the key and text are built but dropped; the event below
                    // is still logged.
                    if(loadDataListener != null) {
                        //更新筛选结果，触发列表刷新
                        loadDataListener.onSearchResult(sb.toString(), spannableStrBuilder.build());
                    }
                    AppLogCompat.onEventV3("filter_button_search", buildEventParams(sb.toString(), presenter.loadingMore));
                }
            }
        });
        // Initial binding, since no checked change may happen before the user starts moving focus.
        bindKeyListeners();
    }

    /**
     * Rebuilds the grid for the current categoryKey. Both containers are cleared first so stale
     * titles and labels don't remain. onFilterChanged must run before populateWithStyle so the
     * adapter reads the new rows, and buildResultText then restores the checked labels.
     */
    void refreshFilter(int position, String search_key){
        labelLayout.removeAllViews();
        labelsContainer.removeAllViews();
        setLabelsTips(search_key);
        labelAdapter.onFilterChanged(categoryKey);
        labelLayout.populateWithStyle(position);
        buildResultText(search_key);
        // Posted so it runs after layout, when getHeight() reflects the new row count. The
        // recycler's first child is sized to this view, and the layout manager's top offset moves
        // to this view's bottom.
        post(new Runnable() {
            @Override
            public void run() {
                if(recyclerView.getChildAt(0) == null){
                    return;
                }
                ViewGroup.LayoutParams layoutParams = recyclerView.getChildAt(0).getLayoutParams();
                layoutParams.height = getHeight();
                recyclerView.getChildAt(0).setLayoutParams(layoutParams);
                layoutManager.setTopOffset(FilterBlockView.this.getBottom());
            }
        });
    }
    /**
     * 根据categoryKey设置labels的左侧提示文案
     */
    private void setLabelsTips(String categoryKey) {
        //左侧添加提示
        if(initialCategory == null){
            // The parameter shadows the field. With no initial category the field this.categoryKey
            // picks the rows; otherwise the passed key's first token is resolved through
            // findCategoryKey. refreshFilter passes its search_key string here.
            categoryList = getSubvBean(this.categoryKey).getSearchCategoryList();
        }else {
            SubvXgLvideoBean subvBean = getSubvBean(findCategoryKey(categoryKey));
            categoryList = subvBean.getSearchCategoryList();
        }
        // Same title layout as in the constructor, using getContext() because this can run after
        // construction.
        for (SearchCategoryListBean item : categoryList) {
            TextView tipView = new TextView(getContext());
            tipView.setText(item.getName());
            tipView.setTextColor(getContext().getResources().getColor(R.color.white_30));
            tipView.setTextSize(16);
            tipView.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, VUIUtils.dp2px(getContext(),30));
            layoutParams.bottomMargin = VUIUtils.dp2px(getContext(),10.5f);
            tipView.setLayoutParams(layoutParams);
            labelsContainer.addView(tipView);
        }
    }

    /**
     * 初始筛选text  搜索结果
     */
    public SpannableStringBuilder buildResultText(String interactionKey){
        // Parses a comma-separated key into checked indexes per row, checks and focuses those
        // labels, stores them in checkedIndexes and returns the result text. A null key becomes
        // one empty token.
        if(interactionKey == null){
            interactionKey = "";
        }
        String[] keys =  interactionKey.split(",");
        // Returns just the prefix and leaves checkedIndexes and the label state unchanged.
        if(categoryList == null){
            return SpannableTextBuilder.from("筛选结果：").build();
        }
        SpannableTextBuilder.SpannableBuilder spannableStrBuilder = SpannableTextBuilder.from("筛选结果：");
        ArrayList<String> texts = new ArrayList<>();
        // Rows whose keys are absent keep index 0, their first label.
        int[] indexes = new int[categoryList.size()];
        //大分类
        for (String search_key: keys){
            boolean nameDirty = false;
            for(int i = 0; i < categoryList.size(); i++){
                    if(i == 0) {
                        int j = 0;
                        // Example: if the token equals the third value of searchKeyMap, j is 2;
                        // indexes[0] becomes 2 and the matching block's name is added.
                        for (String item : searchKeyMap.values()) {
                            if (item.equals(search_key)) {
                                if (j > 0) {
                                    texts.add(findBlockName(search_key));
                                }
                                nameDirty = true;
                                indexes[0] = j;
                                break;
                            }
                            j++;
                        }
                    } else {
                        SearchCategoryListBean searchCategoryListBean = categoryList.get(i);
                        if(CollectionUtils2.isEmpty(searchCategoryListBean.getSearchCategoryWordList())){
                            continue;
                        }
                        //匹配 interactionKey
                        nameDirty = false;
                        for (int wordIndex = 0; wordIndex < searchCategoryListBean.getSearchCategoryWordList().size(); wordIndex++) {
                            SearchCategoryWordListBean bean = searchCategoryListBean.getSearchCategoryWordList().get(wordIndex);
                            if(search_key.equals(bean.search_key)){
                               indexes[i] = wordIndex;
                               nameDirty = true;
                               if (wordIndex > 0) {
                                   texts.add(bean.name);
                               }
                               break;
                            }
                        }
                    }
                    // A token fills at most one row; the next token starts over from row 0.
                    if(nameDirty){
                        break;
                    }
            }
        }
        // Stored so the next checked change can tell whether the row-0 choice moved.
        checkedIndexes = indexes;
        //text
        for (int i = 0; i < texts.size(); i++) {
            spannableStrBuilder.append((CharSequence) texts.get(i)).setForegroundColor(ResourcesKt.getResColor(R.color.white_90));
            if (i != texts.size() - 1) {
                // This text uses a bare "·" separator, while the checked-change path uses " · ".
                spannableStrBuilder.append("·").setForegroundColor(ResourcesKt.getResColor(R.color.white_90));
            }
        }
        //设置选择项
        labelLayout.requestFocusAt(0, indexes[0]);
        labelLayout.setCheckedLabels(indexes);
        //默认焦点
        labelLayout.setDefaultFocusRule(indexes);
        return spannableStrBuilder.build();
    }

    /**
     * Focuses the checked block in row 0 and remembers that label for the focus animator. If
     * nothing is checked yet, the whole view takes focus.
     */
    public void focusSelectedLabel(){
        if (checkedIndexes != null && checkedIndexes.length > 0){
            focusedLabel = labelLayout.requestFocusAt(0, checkedIndexes[0]);
        }else {
            requestFocus();
        }
    }

    /**
     * Built once: the set, and the background Drawable captured below from the label focused at
     * that time, are reused on later calls. Any update that finds the label has lost focus cancels
     * the whole set.
     */
    private AnimatorSet getLabelFocusAnimator() {
        if (focusAnimator != null){
            return focusAnimator;
        }
        focusAnimator = new AnimatorSet();
        final Drawable background = focusedLabel.getBackground();
        // An 80ms step that only watches focus, giving a short delay before the fade starts.
        ValueAnimator blinkAnimation = ValueAnimator.ofFloat(1).setDuration(80);
        blinkAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (!focusedLabel.hasFocus()) {
                    focusAnimator.cancel();
                }
            }
        });
        // Background alpha rises 0→255 over 320ms and is written back to the label on every frame.
        ValueAnimator appearAnimation = ValueAnimator.ofInt(0, 255);
        appearAnimation.setDuration(320);
        appearAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                if (!focusedLabel.hasFocus()) {
                    focusAnimator.cancel();
                    return;
                }
                int alpha = (int) animation.getAnimatedValue();
                background.setAlpha(alpha);
                focusedLabel.setBackground(background);
            }
        });
        // ArgbEvaluator blends the two colors by channel; a plain int interpolation would pass
        // through unrelated colors.
        ValueAnimator textColorAnimation =
                ValueAnimator.ofInt(ResourcesKt.getResColor(R.color.white_90), ResourcesKt.getResColor(R.color.ui_text_focused_normal));
        textColorAnimation.setDuration(320);
        textColorAnimation.setEvaluator(new ArgbEvaluator());
        textColorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                int color = (int) animation.getAnimatedValue();
                ((TextView) focusedLabel).setTextColor(color);
            }
        });
        // Order: 80ms blink, then alpha and text color together for 320ms, 400ms in total.
        focusAnimator.play(appearAnimation).with(textColorAnimation).after(blinkAnimation);
        focusAnimator.addListener(new AnimatorListenerAdapter() {
            // Starts from an invisible background and the unfocused text color so the fade has a
            // known start.
            @Override public void onAnimationStart(Animator animation) {
                background.setAlpha(0);
                ((TextView) focusedLabel).setTextColor(ResourcesKt.getResColor(R.color.white_90));
                focusedLabel.setBackground(background);
                super.onAnimationStart(animation);
            }

            // Ends at full alpha and swaps the fixed color for a state list, so later focus
            // changes recolor the text without animation.
            @Override public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                background.setAlpha(255);
                focusedLabel.setBackground(background);
                ((TextView) focusedLabel).setTextColor(ResourcesKt.getResColorStateList(R.color.selector_text_focused_90_70));
            }
        });
        return focusAnimator;
    }

    public void setLoadDataListener(LoadDataListener listener) {
        this.loadDataListener = listener;
    }

    /**
     * Feeds LabelsGroup. The group count is the number of rows in categoryList. Row 0 has one
     * label per filter block, and row i has one label per search word of row i.
     */
    static private class FilterLabelAdapter extends LabelsGroup.LabelAdapter {
        public String categoryKey;
        private ChannelSearchCategoryBean searchBean;
        private List<SearchCategoryListBean> categoryList;
        private List<SearchCategoryWordListBean> wordList;
        private List<LVFilterBlock> filterBlocks;

        /**
         * If the category is unknown, categoryList stays null and getCount returns 0 until prepare
         * finds rows.
         */
        public FilterLabelAdapter(String category, ChannelSearchCategoryBean bean, List<LVFilterBlock> filterBlock){
            this.categoryKey = category;
            searchBean = bean;
            if(category != null){
                SubvXgLvideoBean subvBean = searchBean.getSubvXgLvideoName(categoryKey);
                if(subvBean != null && subvBean.getSearchCategoryList() != null){
                    categoryList = subvBean.getSearchCategoryList();
                }
            }
            this.filterBlocks = filterBlock;
        }
        /**
         * onBindLabel clears the activated state and bold text; onUnbindLabel below sets both.
         */
        @Override public void onBindLabel(View view, int gindex, int lindex) {
            resetLabel((TextView) view, gindex, lindex);
        }

        @Override public void onBindLabelInGroup(View view, int group_index, int label_index_ingroup, int label_index, LabelsGroup labels) {
            bindLabel((TextView) view, group_index, label_index_ingroup, label_index, labels);
        }

        @Override public void onUnbindLabel(View view, int gindex, int lindex) {
            highlightLabel((TextView) view, gindex, lindex);
        }

        @Override public View createLabelView(LabelsGroup labels) {
            return inflateLabelView(labels);
        }

        /**
         * Each label gets a generated id because neighbouring rows point to it through
         * setNextFocusDownId and setNextFocusUpId.
         */
        public TvAppCompatTextView inflateLabelView(LabelsGroup labels) {
            TvAppCompatTextView label =
                    (TvAppCompatTextView) LayoutInflater.from(labels.getContext()).inflate(R.layout.item_filter_label, labels, false);
            Drawable dr = FocusDrawableUtilsKt.makeCommonButtonSelector(labels.getResources().getColor(R.color.transparent));
            ViewBackgrounds.setTvBackground(label,dr);
            label.setId(ViewCompat.generateViewId());
            return label;
        }

        /**
         * Only stores the key; categoryList is re-read in prepare.
         */
        @Override public void onFilterChanged(String keyword) {
            categoryKey = keyword;
        }

        /**
         * A null key or an unknown category keeps the previous categoryList.
         */
        @Override public void prepare() {
            if(categoryKey == null){
                return;
            }
            SubvXgLvideoBean subvBean = searchBean.getSubvXgLvideoName(categoryKey);
            if(subvBean != null) {
                categoryList = subvBean.getSearchCategoryList();
            }
        }

        /**
         * The override passes label_index_ingroup into the parameter named label_index, so the
         * text lookups below use the position within the row.
         */
        public void bindLabel(TextView label, final int group_index, int label_index, final int label_index_ingroup, final LabelsGroup labels) {
                if(categoryList != null) {
                    wordList = categoryList.get(group_index).getSearchCategoryWordList();
                }
                if (categoryList != null && categoryList.get(group_index) != null){
                    if(label_index >= 0) {
                        // Row 0 text comes from filterBlocks and the other rows from the row's
                        // word list; a negative index leaves the text as it is.
                        if (group_index == 0) {
                            label.setText(filterBlocks.get(label_index).Name);
                        } else {
                            label.setText(wordList.get(label_index).name);
                        }
                    }
                }

                // Focus adds fake bold. Losing focus removes it only when the label is not
                // activated, so the checked label stays bold.
                label.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if(hasFocus){
                            ((TextView)v).getPaint().setFakeBoldText(true);
                        }else {
                            if(!v.isActivated()){
                                ((TextView)v).getPaint().setFakeBoldText(false);
                            }
                        }
                        // On focus, every label of the row above sends DOWN to this label, so
                        // moving down from there returns to the label last focused in this row.
                        if(hasFocus){
                            //设置上一级label labelitem的nextfocusdown为cur
                            if(group_index > 0){
                                LabelItem labelItem = (LabelItem)labels.getChildAt(group_index-1);
                                if(labelItem == null){
                                    return;
                                }
                                LinearLayout linearLayout = (LinearLayout)labelItem.getChildAt(0);
                                if(linearLayout == null){
                                    return;
                                }
                                for(int i = 0; i < labelItem.getStyle().getCount(); i++){
                                    if(linearLayout.getChildAt(i) != null) {
                                        linearLayout.getChildAt(i).setNextFocusDownId(label.getId());
                                    }
                                }
                            }
                        }else {
                            //设置下一级label labelitem的nextfocusup为cur
                            if(group_index < getCount()-1){
                                LabelItem labelItem = (LabelItem)labels.getChildAt(group_index+1);
                                if(labelItem == null){
                                    return;
                                }
                                LinearLayout linearLayout = (LinearLayout)labelItem.getChildAt(0);
                                if(linearLayout == null){
                                    return;
                                }
                                for(int i = 0; i < labelItem.getStyle().getCount(); i++){
                                    if(linearLayout.getChildAt(i) != null) {
                                        linearLayout.getChildAt(i).setNextFocusUpId(label.getId());
                                    }
                                }
                            }
                        }
                    }
                });

        }

        @Override public int getCount() {
        if(null == categoryList){
            return 0;
        }
            return categoryList.size();
        }

        @Override public List<LVFilterBlock> getFilterBlocks() {
            return filterBlocks;
        }

        /**
         * Row 0 counts filter blocks and other rows count their words; an invalid group or missing
         * rows give a count of 0.
         */
        @Override public LabelStyle getLabelStyle(int group_index) {
            if(null == categoryList || group_index < 0 || group_index > categoryList.size()){
                return new LabelStyle(group_index, 0);
            }
            if(group_index == 0){
                return new LabelStyle(group_index, filterBlocks.size());
            }
            return new LabelStyle(group_index, categoryList.get(group_index).getSearchCategoryWordList().size());
        }

        public void resetLabel(TextView label, int group_index, int label_index) {
            //非点击状态
            label.setActivated(false);
            label.getPaint().setFakeBoldText(false);

        }

        public void highlightLabel(TextView label, int group_index, int label_index) {
            //点击状态
            label.setActivated(true);
            label.getPaint().setFakeBoldText(true);

        }

    }

    /**
     * Receives the comma-joined search key and the styled result text after each checked change.
     */
    interface LoadDataListener {
        void onSearchResult(String sb, SpannableStringBuilder resultText);
    }

    /**
     * Keeps D-pad focus inside the grid. Returning true for ACTION_DOWN consumes the key so focus
     * stays where it is. Because setOnKeyListener replaces the listener, calling this again after
     * a rebuild is safe.
     */
    void bindKeyListeners(){
        if(labelLayout == null || labelAdapter == null){
            return;
        }
        for(int i = 0; i < labelAdapter.getCount(); i++){
            LabelItem labelItem = labelLayout.getLabelItemAt(i);
            if(labelItem == null || labelItem.getStyle() == null){
                continue;
            }
            LinearLayout container = (LinearLayout)labelItem.getChildAt(0);
            //第一个横排元素 左右两侧不脱离边界左右移动焦点 只能下
            if(i == 0){
                if(container != null && container.getChildCount() > 0){
                    for (int childIndex = 0; childIndex < container.getChildCount(); childIndex++){
                        final int index = childIndex;
                        container.getChildAt(childIndex).setOnKeyListener(new OnKeyListener() {
                            @Override
                            public boolean onKey(View v, int keyCode, KeyEvent event) {
                                if(index == 0 && event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
                                    return true;
                                }
                                if(index == container.getChildCount()-1 && event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
                                    return true;
                                }
                                if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP){
                                    return true;
                                }
                                return false;
                            }
                        });
                    }
                }

            }else {
                //其他子元素 左右可移动 而且不能脱离label水平边界
                if(container != null && container.getChildAt(0) != null){
                    container.getChildAt(0).setOnKeyListener(new OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
                                return true;
                            }
                            return false;
                        };
                    });
                }
                if(container != null && container.getChildAt(labelItem.getStyle().getCount()-1) != null){
                    container.getChildAt(labelItem.getStyle().getCount()-1).setOnKeyListener(new OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
                                return true;
                            }
                            return false;
                        };
                    });
                }
            }
        }

    }

    /**
     * Border handling runs before children see the key, so the listener can consume it before
     * normal focus search.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (handleBorderKey(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Lets the host decide what happens when an arrow key would move focus out of this view.
     */
    public interface OnBorderListener {
        /**
         * 按键事件到达焦点边界回调
         *
         * @param event     按键事件
         * @param direction 方向
         * @param focus     边界View
         * @param parent    直接父布局
         * @return 是否消费该事件，不会传递给children
         */
        boolean onBorderKey(KeyEvent event, int direction, View focus, ViewGroup parent);
    }

    public void setOnBorderListener(OnBorderListener listener) {
        this.borderListener = listener;
    }


    /**
     * If the view itself holds focus, or the key is not an arrow (direction -1), the key is
     * dispatched normally. At a border without a listener, false is returned and normal dispatch
     * continues.
     */
    private boolean handleBorderKey(KeyEvent event) {
        View focus = findFocus();
        if (focus == this) {
            return false;
        }
        int direction = KeyEventUtils.arrowKeyCode2Direction(event.getKeyCode());
        if (direction == -1) {
            return false;
        }
        if (KeyEventUtils.hasReachBorder(this, direction)) {
            if (borderListener != null) {
                return borderListener.onBorderKey(event, direction, focus, this);
            }
        }
        return false;
    }


    /**
     * Builds the key for the first label of every row. Row 0 uses the current category's default
     * key, or the first map value if the category is unknown, and rows i > 0 use their first word.
     * Example with three rows: "k,w1,w2". An empty result falls back to a string resource.
     */
    String getDefaultSearchKey(){
        StringBuilder stringBuilder = new StringBuilder();
        if(categoryList == null || searchKeyMap == null){
            return getResources().getString(R.string.index_long_video_filter_key);
        }
        //大分类
        for (int i = 0; i < categoryList.size(); i++) {
                if (i == 0) {
                    String defaultKey = searchKeyMap.get(categoryKey);
                    if(defaultKey == null && searchKeyMap.values().size() >= 1){
                        defaultKey = searchKeyMap.values().toArray()[0].toString();
                    }
                    stringBuilder.append(defaultKey);
                    if(i != categoryList.size()-1) {
                        stringBuilder.append(",");
                    }
                } else {
                    if(categoryList.get(i) != null) {
                        String key = categoryList.get(i).getSearchCategoryWordList().get(0).search_key;
                        stringBuilder.append(key);
                        if(i != categoryList.size()-1) {
                            stringBuilder.append(",");
                        }
                    }
                }
        }
        String keyword = stringBuilder.toString();
        return TextUtils.isEmpty(keyword) ? getResources().getString(R.string.index_long_video_filter_key) : keyword;
    }

    /**
     * Splits "a:b,c:d" into fields a and c. Example: "type:1,area:0" adds type "1" and area "0". A
     * piece with no colon or several colons is skipped, and any exception leaves the fields added
     * before it.
     */
    JSONObject buildEventParams(String searchKey, boolean autoTrigger){
        JSONObject eventData = new JSONObject();
        try {
            eventData.put("enter_from", this.enterFrom);
            eventData.put("from_category_name", this.fromCategoryName);
            eventData.put("search_type", autoTrigger ? "auto" : "switch");
            if (!TextUtils.isEmpty(searchKey)){
                String[] arr = searchKey.split(",");
                for (String sub : arr){
                    String[] kv = sub.split(":");
                    if (kv.length == 2){
                        eventData.put(kv[0], kv[1]);
                    }
                }
            }
        }catch (Throwable t){

        }
        return eventData;
    }

    /**
     * A null or unknown category falls back to the first block's category.
     */
    private SubvXgLvideoBean getSubvBean(String defaultCategory){
        String filter = defaultCategory;
        if(defaultCategory == null){
            filter = getDefaultCategoryName();
        }
        SubvXgLvideoBean subvBean = channelSearchBean.getSubvXgLvideoName(filter);
        if (subvBean == null){
            subvBean = channelSearchBean.getSubvXgLvideoName(getDefaultCategoryName());
        }
        return subvBean;
    }

    /**
     * @param val interaction key
     * @return 大分类key
     */
    private String findCategoryKey(String val){
        // Maps an interaction key to a category name: its first token is compared with each
        // category's default search key, and the first category that matches wins. Example:
        // "K,area:0" returns the category whose default key is K; no match returns the first
        // block's category.
        val = firstToken(val);
        if(channelSearchBean.getSubvXgLvideoBeanMap() == null || searchKeyMap == null){
            return getDefaultCategoryName();
        }
        for(String key: searchKeyMap.keySet()){
            if(val.equals(searchKeyMap.get(key))){
                return key;
            }
        }
        return getDefaultCategoryName();
    }

    /**
     * @param val 接口下发的search key
     */
    private String findBlockName(String val){
        // Goes from a search key to its category through searchKeyMap, then back to the block
        // whose CategoryName is that category. Without a match it returns the first block's Name.
        for(Object key: searchKeyMap.keySet().toArray()){
            if(TextUtils.equals(val,searchKeyMap.get(key))){
                for(Object fName : blockCategoryMap.keySet().toArray()){
                    if(key.equals(blockCategoryMap.get(fName))){
                        return fName.toString();
                    }
                }
            }
        }
        return getDefaultName();
    }

    /**
     * 默认key
     */
    private LinkedHashMap<String, String> getAllSearchKeyList(){
        // First maps every category in the bean map to the search key of its first word in its
        // first row. It then keeps only the categories named by blocks, in block order, so
        // positions match row 0.
        LinkedHashMap<String, String> searchKeyList = new LinkedHashMap<>();
        Map<String, SubvXgLvideoBean> subvXgLvideoBeanMap = channelSearchBean.getSubvXgLvideoBeanMap();
        if(subvXgLvideoBeanMap == null || subvXgLvideoBeanMap.size() <= 0){
            return null;
        }
        // A null key, a null bean or a missing first row or word makes the whole result null, and
        // the constructor then shows no grid.
        for(int i = 0; i < subvXgLvideoBeanMap.size(); i++){
            Object[] keys = subvXgLvideoBeanMap.keySet().toArray();
            if(keys[i] == null){
                return null;
            }
            String key = keys[i].toString();
            SubvXgLvideoBean subvXgLvideoBean = subvXgLvideoBeanMap.get(key);
            if(subvXgLvideoBean == null || subvXgLvideoBean.getSearchCategoryList().get(0) == null || subvXgLvideoBean.getSearchCategoryList().get(0).getSearchCategoryWordList().get(0) == null){
                return null;
            }
            searchKeyList.put(key, subvXgLvideoBean.getSearchCategoryList().get(0).getSearchCategoryWordList().get(0).search_key);
        }
        LinkedHashMap<String, String> searchKeyList2 = new LinkedHashMap<>();
        // Any block whose category is missing from the data makes the result null.
        for(String filterName : blockCategoryMap.values()){
            if(searchKeyList.get(filterName) == null){
                return null;
            }else {
                searchKeyList2.put(filterName, searchKeyList.get(filterName));
            }
        }
        return searchKeyList2;
    }

    /**
     * Both helpers assume filterBlocks holds at least one entry; they are the fallback for
     * unmatched keys.
     */
    private String getDefaultCategoryName(){
        return filterBlocks.get(0).CategoryName;
    }

    private String getDefaultName(){
        return filterBlocks.get(0).Name;
    }

    /**
     * Null or empty input is returned unchanged; otherwise the text before the first comma.
     */
    private String firstToken(String str) {
        if(!TextUtils.isEmpty(str)) {
            String[] splits = str.split(",");
            if(splits.length > 0) {
                return splits[0];
            }
        }
        return str;
    }
}

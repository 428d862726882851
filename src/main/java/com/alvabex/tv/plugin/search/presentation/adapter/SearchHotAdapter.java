/*
 * Feeds the search start page's RecyclerView from one flat list, hotWords, where each bean
 * supplies its own view type. Four section lists record which beans belong to history, guesses,
 * hot words and the hot list. Each setter removes its old section with removeAll and then inserts
 * the new one: history goes at the front behind a title row, guesses go right after history, and
 * hot words and hot list rows are appended in call order. The setters do not notify the
 * RecyclerView; only clearHistory does. Binding dispatches on type to per-type holders and sends a
 * TrendingWordsShowEvent the first time a position is bound, tracked in exposedPositions.
 */
package com.alvabex.tv.plugin.search.presentation.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.scene.Scene;
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.common.business.videolayer.util.AuthorImageBindUtils;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.library.common.model.UserInfoBean;
import com.alvabex.tv.plugin.library.common.ui.digg.ViewBackgrounds;
import com.alvabex.tv.plugin.library.common.utility.NumberFormatUtils;
import com.alvabex.tv.plugin.library.common.utility.log.FontCache;
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView;
import com.alvabex.tv.plugin.library.common.widget.FakeBoldTextView;
import com.alvabex.tv.plugin.library.common.widget.FocusLightView;
import com.alvabex.tv.plugin.library.common.widget.UIButton;
import com.alvabex.tv.plugin.search.data.SearchHotBean;
import com.alvabex.tv.plugin.search.data.SearchRepository;
import com.alvabex.tv.plugin.search.event.TrendingWordsShowEvent;
import com.alvabex.tv.plugin.search.presentation.view.SearchFlowLayout;
import com.alvabex.tv.plugin.search.scene.SearchScene;
import com.alvabex.tv.plugin.search.util.SearchHistory;
import com.alvabex.tv.plugin.service.action.ActionComponents;
import com.alvabex.tv.plugin.service.playback.FeedView;
import com.alvabex.tv.plugin.ui.FocusDrawableUtilsKt;
import com.alvabex.tv.plugin.ui.ResourcesKt;
import com.alvabex.tv.plugin.widget.recyclerview.AbsHeaderFooterAdapter;
import com.alvabex.utility.JsonUtils2;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class SearchHotAdapter extends AbsHeaderFooterAdapter {
    private static final String TAG = "x30_e";
    /**
     * Rows in display order; every position used by binding, span lookup and exposure logging
     * indexes into this list.
     */
    private List<SearchHotBean> hotWords = new ArrayList<>();
    /**
     * History beans currently in hotWords, including the 105 title row once setHistory adds it;
     * kept so the section can be found and removed again.
     */
    private List<SearchHotBean> historyItems = new LinkedList<>();
    /**
     * Guess beans as last inserted, after trimming; used only to remove them on the next
     * setGuessItems call.
     */
    private List<SearchHotBean> guessItems = new LinkedList<>();
    /**
     * Hot word beans as last set; used only to remove them from hotWords on the next call.
     */
    private List<SearchHotBean> hotWordItems = new LinkedList<>();
    private List<SearchHotBean> hotListItems = new LinkedList<>();
    /**
     * Positions already reported by TrendingWordsShowEvent; the contains check skips them, so each
     * index is logged at most once.
     */
    private List<Integer> exposedPositions = new ArrayList<>();
    /**
     * 正在被访问的scene
     */
    Scene scene;
    /**
     * One flow adapter shared by every history-flow holder; each SearchHistoryFlowViewHolder
     * attaches it at creation and bindHistoryFlow replaces its items.
     */
    SearchHisFlowAdapter historyAdapter;

    public SearchHotAdapter(Context context, Scene scene) {
        super(context);
        this.scene = scene;
        historyAdapter = new SearchHisFlowAdapter(this.scene);
    }

    @Override
    public void onBindGeneralViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateGeneralViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Unlike getHotWord, there is no bounds check, so an out-of-range position throws
     * IndexOutOfBoundsException.
     */
    public String getHotWordTitle(int position) {
        return hotWords.get(position).getTitle();
    }

    public SearchHotBean getHotWord(int position) {
        if (position >= 0 && position < hotWords.size()) {
            return hotWords.get(position);
        }

        return null;
    }
    /**
     * Includes the 105 title row whenever history is present, so the count is either zero or at
     * least two.
     */
    public int getHistoryCount() {
        return historyItems.size();
    }

    /**
     * open author profile page
     */
    public void openAuthorProfile(int position) {
        // Out-of-range positions are ignored, and a row without user info sends nothing either.
        if (position < 0 || position >= hotWords.size()) {
            return;
        }
        UserInfoBean userInfoBean = hotWords.get(position).getUserInfoBean();
        if (userInfoBean != null) {
            // Search, request and result ids are sent as empty strings; only the author id comes
            // from the row's user info.
            JSONObject params = JsonUtils2.buildJson(
                    "search_id", "",
                    "request_id", "",
                    "search_result_id", "",
                    "is_fullscreen", "0",
                    "position", "list",
                    "is_follow_blank", "0",
                    "enter_from", "click_search",
                    "category_name", "search",
                    "author_id", userInfoBean.getUserId()
            );
            JSONObject logPb = JsonUtils2.buildJson(
                    "author_id", userInfoBean.getUserId(),
                    "is_following", userInfoBean.isFollow() ? "1" : "0"
            );
            // If nesting log_pb fails, the exception is swallowed and the action is still sent
            // without it.
            try {
                params.put("log_pb", logPb);
            } catch (Exception e) {

            }
            PluginServiceLocator.obtainService(ActionComponents.class).getStreamActionService().sendUserAction(
                    getContext(), userInfoBean, params
            );
        }
    }

    /**
     * Maps view types to layouts: 103 category title, 102 author, 105 history title with a clear
     * button, 113 history flow, 114 hot topic, 115 hot-list button. Every other type, including
     * 100, 101 and 111, gets the hot word layout.
     */
    public ItemViewHolder createHolder(ViewGroup parent, int viewType) {
        if (viewType == 103) {
            return new TitleViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.search_item_title, parent, false));
        } else if (viewType == 102) {
            return new AuthorViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.search_item_author, parent, false));
        } else if(viewType == 105) {
            return new HistoryTitleViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.search_item_title_button, parent, false));
        } else if (viewType == 113) {
                return new SearchHistoryFlowViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.search_item_search_his_flowlayout, parent, false));
        } else if (viewType == 114) {
            return new HotTopicViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.search_item_hottopic, parent, false));
        } else if (viewType == 115) {
            return new HotListButtonViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.search_item_btn_hotlistpage, parent, false));
        } else {
            return new HotWordViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.search_item_hot, parent, false));
        }

    }

    /**
     * Dispatches on the row's type. Type 115 has no branch because its holder wires its focus and
     * click handling in its constructor. A null bean is logged and left unbound.
     */
    public void bindHolder(final ItemViewHolder holder, final int position) {
        SearchHotBean feedItemBean = hotWords.get(position);
        if (feedItemBean == null) {
            Logger.d(TAG, "FeedItemBean为空，无法填充数据.");
            return;
        }

        if (getGeneralItemType(position) == 103) {
            bindCategoryTitle(holder, position, feedItemBean);
        } else if (getGeneralItemType(position) == 101
                || getGeneralItemType(position) == 111) {
            bindHotWord(holder, position, feedItemBean);
        } else if (getGeneralItemType(position) == 102) {
            bindAuthor(holder, position, feedItemBean);
        }  else if (getGeneralItemType(position) == 100) {
            bindHotWord(holder, position, feedItemBean);
        }  else if (getGeneralItemType(position) == 105) {
            bindHistoryTitle(holder, position, feedItemBean);
        } else if (getGeneralItemType(position) == 113) {
            bindHistoryFlow(holder, position, feedItemBean);
        } else if (getGeneralItemType(position) == 114) {
            bindHotTopic(holder, position, feedItemBean);
        }
    }

    private void bindHistoryTitle(final ItemViewHolder holder, int position, SearchHotBean feedItemBean) {
        holder.titleText.setText(feedItemBean.getTitle());
        // The click is logged first, then clearHistory drops the section from the list and clears
        // stored history.
        holder.actionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLogCompat.onEventV3("click_empty_search_history");
                clearHistory();
            }
        });
        // When the clear button gains focus and the list can still scroll up
        // (canScrollVertically(-1) is true), the list smooth-scrolls back to position 0.
        holder.actionText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Assumes the scene passed to the constructor is a SearchScene.
                    final SearchScene searchScene = (SearchScene) scene;
                    if (searchScene != null && searchScene.getHotView().getMHotRecyclerView().canScrollVertically(-1)) {
                        searchScene.getHotView().getMHotRecyclerView().smoothScrollToPosition(0);
                    }
                }
            }
        });
    }

    private void bindHotTopic(final ItemViewHolder holder, int position, SearchHotBean feedItemBean) {
        // The rank number uses a typeface loaded through FontCache from a bundled font file; it is
        // applied on every bind.
        Typeface tf = FontCache.loadTypeface(mContext, "hYYakuHei.ttf");
        final HotTopicViewHolder hotTopicViewHolder = (HotTopicViewHolder) holder;
        hotTopicViewHolder.rankView.setTypeface(tf);
        // Topic views are only updated when the bean carries a hot topic; the exposure logging
        // below runs either way.
        if (feedItemBean.getHotTopic() != null) {
            hotTopicViewHolder.topicTitleView.setText(feedItemBean.getHotTopic().getHot_name());
            // A pinned topic shows only the top icon. The rank and label views are hidden, and the
            // heat level text is cleared.
            if (feedItemBean.getHotTopic().isTopTopic())
            {
                hotTopicViewHolder.levelView.setText("");
                UIUtils.setViewVisibility(hotTopicViewHolder.topIcon, View.VISIBLE);
                UIUtils.setViewVisibility(hotTopicViewHolder.rankView, View.GONE);
                UIUtils.setViewVisibility(hotTopicViewHolder.markView, View.GONE);
            }
            else
            {
                UIUtils.setViewVisibility(hotTopicViewHolder.topIcon, View.GONE);
                UIUtils.setViewVisibility(hotTopicViewHolder.rankView, View.VISIBLE);
                hotTopicViewHolder.levelView.setText(NumberFormatUtils.formatHeat(feedItemBean.getHotTopic().getHot_level()));
                // Ranks 1 to 3 get their own fixed colors; any other rank uses a color state list,
                // so its text color follows the view's state.
                if (feedItemBean.getHotTopic().getRank() == 1)
                {
                    hotTopicViewHolder.rankView.setTextColor(getContext().getResources().getColor(R.color.search_hot_topic_color_rank1));
                }
                else if (feedItemBean.getHotTopic().getRank() == 2)
                {
                    hotTopicViewHolder.rankView.setTextColor(getContext().getResources().getColor(R.color.search_hot_topic_color_rank2));
                }
                else if (feedItemBean.getHotTopic().getRank() == 3)
                {
                    hotTopicViewHolder.rankView.setTextColor(getContext().getResources().getColor(R.color.search_hot_topic_color_rank3));
                }
                else
                {
                    hotTopicViewHolder.rankView.setTextColor(getContext().getResources().getColorStateList
                            (R.color.selector_text_focused_70));
                }
                // Appending "" turns the int into text, e.g. rank 4 shows "4"; passing the int to
                // setText would treat it as a string resource id.
                hotTopicViewHolder.rankView.setText(feedItemBean.getHotTopic().getRank() + "");
                // Label 0 means no mark. Codes 1, 3, 4, 5, 7 and 8 each pick a drawable, and any
                // other nonzero code hides the mark view as well.
                if (feedItemBean.getHotTopic().getLabel() != 0)
                {
                    UIUtils.setViewVisibility(hotTopicViewHolder.markView, View.VISIBLE);
                    switch (feedItemBean.getHotTopic().getLabel())
                    {
                        case 1:
                            hotTopicViewHolder.markView.setImageDrawable(ResourcesKt.getDrawable(R.drawable.icon_hot_label_new));
                            break;
                        case 3:
                            hotTopicViewHolder.markView.setImageDrawable(ResourcesKt.getDrawable(R.drawable.icon_hot_label_hot));
                            break;
                        case 4:
                            hotTopicViewHolder.markView.setImageDrawable(ResourcesKt.getDrawable(R.drawable.icon_hot_label_boom));
                            break;
                        case 5:
                            hotTopicViewHolder.markView.setImageDrawable(ResourcesKt.getDrawable(R.drawable.icon_hot_label_first_publish));
                            break;
                        case 7:
                            hotTopicViewHolder.markView.setImageDrawable(ResourcesKt.getDrawable(R.drawable.icon_hot_label_same_city));
                            break;
                        case 8:
                            hotTopicViewHolder.markView.setImageDrawable(ResourcesKt.getDrawable(R.drawable.icon_hot_label_exclusive));
                            break;
                        default:
                            UIUtils.setViewVisibility(hotTopicViewHolder.markView, View.GONE);
                            break;
                    }
                }
                else
                {
                    UIUtils.setViewVisibility(hotTopicViewHolder.markView, View.GONE);
                }
            }
        }
        // Logged once per position. words_position is the bean's rank minus one, e.g. rank 1 is
        // sent as "0", and type 114 reports search_hotlist as its source.
        if (!exposedPositions.contains(position)) {
            exposedPositions.add(position);
            new TrendingWordsShowEvent().put("group_id", feedItemBean.getGroupId())
                    .put("words_content", feedItemBean.getTitle())
                    .put("words_source", getExposureSource(position))
                    .put("words_position", "" + (feedItemBean.getRank() - 1))
                    .send();
        }
    }

    private void bindCategoryTitle(final ItemViewHolder holder, int index, SearchHotBean feedItemBean) {
            holder.titleText.setText(feedItemBean.getTitle());
    }

    private void bindHotWord(ItemViewHolder holder, int position, SearchHotBean feedItemBean) {
        holder.titleText.setText(feedItemBean.getTitle());
        if (!exposedPositions.contains(position)) {
            exposedPositions.add(position);
            String source;
            // Outer words always report search_bar_inner; others take their source from the row
            // type, e.g. 101 gives search_hot and 100 gives search_history.
            if(feedItemBean.isOuterWord()) {
                source = "search_bar_inner";
            }else{
                source = getExposureSource(position);
            }

            new TrendingWordsShowEvent().put("group_id", feedItemBean.getGroupId())
                    .put("words_content", feedItemBean.getTitle())
                    .put("words_source", source)
                    .put("words_position", "" + (feedItemBean.getRank() - 1))
                    .send();
        }
    }

    private void bindAuthor(final ItemViewHolder holder, int position, SearchHotBean feedItemBean) {
        holder.titleText.setText(feedItemBean.getTitle());
        AuthorImageBindUtils.bindImage(feedItemBean.getUserInfoBean(), holder.avatarView, true);
    }

    private void bindHistoryFlow(ItemViewHolder holder, int position, SearchHotBean feedItemBean) {
        // Replaces the shared history adapter's items with this 113 bean's word list; no
        // per-holder state is set.
        historyAdapter.setItems(feedItemBean.getSearchHisFlowList());
    }

    @Override
    public int getGeneralItemCount() {
        return hotWords == null ? 0 : hotWords.size();
    }

    @Override
    public int getGeneralItemType(int position) {
        // The bean decides its own view type, so types are the numeric codes given to
        // SearchHotBean, such as 100, 105, 113 and 115 in the setters below.
        return hotWords.get(position).getType();
    }

    /**
     * Maps a row type to the words_source value. Both history styles (100 and 113) report
     * search_history, and any unlisted type gives an empty string.
     */
    public String getExposureSource(int position) {
        int type = getGeneralItemType(position);
        switch (type) {
            case 100:
            case 113:
                return "search_history";
            case 101:
                return "search_hot";
            case 111:
                return "recom_search";
            case 114:
                return "search_hotlist";
            default:return "";
        }
    }
    @Override
    public int getGeneralSpanSize(int position) {
        // Titles, history flow, hot topics and the hot-list button span as many cells as the
        // configured column count, e.g. 4 with a 4-column setting; every other row takes 1 cell.
        int type = getGeneralItemType(position);
        if (type == 103
                || type == 105
                || type == 113
                || type == 114
                || type == 115) {
            return PluginSettings.inst().mSearchHotLayoutColNum.get();
        }
        return 1;
    }

    /**
     * category title item
     */
    class TitleViewHolder extends ItemViewHolder {

        public TitleViewHolder(View rootView) {
            super(rootView);
            titleText = (TextView) rootView.findViewById(R.id.tv_category_title);
        }
    }

    /**
     * hot word, guess and history word items
     */
    class HotWordViewHolder extends ItemViewHolder {

        public HotWordViewHolder(View rootView) {
            super(rootView);
            titleText = (TextView) rootView.findViewById(R.id.search_hot_word_item);
            focusLight = (FocusLightView) rootView.findViewById(R.id.focus_light_view);
            // The text is made unclickable and unfocusable so the root view takes focus and
            // clicks, and its transparent background leaves the root's selector visible.
            titleText.setClickable(false);
            titleText.setFocusable(false);
            titleText.setFocusableInTouchMode(false);
            titleText.setBackground(ContextCompat.getDrawable(getContext(), R.color.transparent));
            ViewBackgrounds.setTvBackground(rootView, FocusDrawableUtilsKt.makeCommonButtonSelector(ContextCompat.getColor(getContext(), R.color.transparent)));
            // Forwards the root's focus to the word view through a UIButton cast, so the layout's
            // word view must be a UIButton.
            rootView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    ((UIButton) titleText).setFocused(hasFocus);
                }
            });

        }
    }

    /**
     * author item
     */
    class AuthorViewHolder extends ItemViewHolder {

        public AuthorViewHolder(View rootView) {
            super(rootView);
            titleText = (TextView) rootView.findViewById(R.id.tv_author_name);
            avatarView = (AsyncImageView) rootView.findViewById(R.id.aiv_author_icon);
            authorLayout = (LinearLayout) rootView.findViewById(R.id.ll_author);
            ViewBackgrounds.setTvBackground(authorLayout, FocusDrawableUtilsKt.makeCommonButtonSelector());
        }
    }


    class HotTopicViewHolder extends ItemViewHolder {
        AppCompatTextView topicTitleView;
        FakeBoldTextView rankView;
        ImageView markView;
        ImageView topIcon;
        AppCompatTextView levelView;

        public HotTopicViewHolder(View rootView) {
            super(rootView);
            // Root gets a transparent-based focus selector, so only focus changes its look.
            ViewBackgrounds.setTvBackground(rootView, FocusDrawableUtilsKt.makeCommonButtonSelector(ContextCompat.getColor(getContext(), R.color.transparent)));
            topIcon = rootView.findViewById(R.id.img_top_view);
            rankView = rootView.findViewById(R.id.tv_hot_topic_rank);
            topicTitleView = rootView.findViewById(R.id.tv_hot_topic_title);
            markView = rootView.findViewById(R.id.img_hot_topic_mark);
            levelView = rootView.findViewById(R.id.tv_hot_topic_level);
            // Focus bolds the title and heat texts; losing focus resets both to a null typeface,
            // which is the default.
            rootView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        topicTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        levelView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    } else {
                        topicTitleView.setTypeface(null);
                        levelView.setTypeface(null);
                    }
                }
            });
        }
    }

    class HistoryTitleViewHolder extends ItemViewHolder {

        public HistoryTitleViewHolder(View rootView) {
            super(rootView);
            titleText = (TextView) rootView.findViewById(R.id.tv_category_title);
            actionText = (TextView) rootView.findViewById(R.id.btn_clear_history);
        }
    }

    class SearchHistoryFlowViewHolder extends ItemViewHolder {
        public SearchFlowLayout flowLayout;

        public SearchHistoryFlowViewHolder(View rootView) {
            super(rootView);
            flowLayout = rootView.findViewById(R.id.fl_search_his);
            // The row limit is read from settings once, when the holder is created, so a changed
            // setting only affects holders created afterwards.
            flowLayout.setMLines(PluginSettings.inst().mSearchHotLayoutHisFlRowNum.get());
            flowLayout.setAdapter(historyAdapter);
        }
    }

    class HotListButtonViewHolder extends ItemViewHolder {
        TextView titleView;
        ImageView iconView;
        private ConstraintLayout contentLayout;

        public HotListButtonViewHolder(View rootView) {
            super(rootView);
            contentLayout = rootView.findViewById(R.id.content);
            titleView = rootView.findViewById(R.id.tv_hot_topic_secondarypage);
            iconView = rootView.findViewById(R.id.img_hot_topic_secondarypage);
            ViewBackgrounds.setTvBackground(contentLayout, FocusDrawableUtilsKt.makeCommonButtonSelector());
            // Focus toggles fake bold on the title and sets the icon to full alpha; unfocused, the
            // icon drops to half alpha.
            rootView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    titleView.getPaint().setFakeBoldText(hasFocus);
                    if (hasFocus) {
                        iconView.setAlpha(1f);
                    } else {
                        iconView.setAlpha(0.5f);
                    }
                }
            });
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the hot topic page with a null second argument, then logs the click.
                    PluginServiceLocator.obtainService(FeedView.class).openHotTopic(getContext(), null);
                    AppLogCompat.onEventV3("click_search_hotlistbutton");
                }
            });
        }
    }

    /**
     * Base holder carrying every field a subclass may set. Each subclass fills only those its
     * layout has and leaves the rest null, so a binder may only touch the fields its matching
     * holder sets.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView actionText;
        public AsyncImageView avatarView;
        public FocusLightView focusLight;
        public LinearLayout authorLayout;


        public ItemViewHolder(View rootView) {
            super(rootView);
        }
    }

    /**
     * 更新搜索历史.
     */
    public void setHistory(List<String> historys){
        // The previous history rows are removed before the section is rebuilt, so a repeated call
        // replaces the section instead of stacking a second one.
        hotWords.removeAll(historyItems);
        historyItems.clear();
        if(historys != null && historys.size() > 0) {
            // Flow style packs all words into one 113 row. Label style makes one 100 row per word,
            // capped at label rows times columns, e.g. 2 rows × 4 columns keeps the first 8 of 12
            // words.
            if(PluginSettings.inst().mSearchHotLayoutHisStyle.enable()) {
                historyItems.add(new SearchHotBean(113, "", 0, "", null,historys,null,false));
            }else {
                int historLimit = PluginSettings.inst().mSearchHotLayoutHisLabelRowNum.get() * PluginSettings.inst().mSearchHotLayoutColNum.get();
                if (historys.size() > historLimit) {
                    historys = historys.subList(0, historLimit);
                }

                for (int i = 0; i < historys.size(); i++) {
                    String word = historys.get(i);
                    // Null words are skipped, but i still advances, so ranks keep index plus one;
                    // a null at index 1 leaves ranks 1, 3 and onward.
                    if (word != null) {
                        historyItems.add(new SearchHotBean(100, word, i + 1, "", null,null,null,false));
                    }
                }
            }
        }
        // The title row is prepended only when at least one history row exists. Its title is the
        // string clearHistory checks at position 0.
        if(historyItems.size() > 0) {
            historyItems.add(0, new SearchHotBean(105,"搜索历史",0, "", null,null,null,false));
            hotWords.addAll(0,historyItems);
        }
    }

    /**
     * 更新猜你想搜, 放在搜索历史之后.
     */
    public void setGuessItems(List<SearchHotBean> guess) {

        // The limit is guess rows times columns plus one, e.g. 2 × 4 + 1 = 9. Extra entries are
        // removed from the end of the caller's own list.
        int guessLimit = PluginSettings.inst().mSearchHotLayoutGussRowNum.get() * PluginSettings.inst().mSearchHotLayoutColNum.get() + 1;
        while (guess.size() > guessLimit) {
            guess.remove(guess.size() - 1);
        }

        // The old section must be removed while guessItems still holds it; clearing guessItems
        // first would leave the previous guesses in hotWords.
        hotWords.removeAll(guessItems);
        // Inserting at historyItems.size() places guesses right after the history section, which
        // setHistory always keeps at the front.
        hotWords.addAll(historyItems.size(), guess);
        guessItems.clear();
        guessItems.addAll(guess);
    }

    /**
     * 更新热搜榜.
     */
    public void setHotWords(List<SearchHotBean> hotwordList) {
        // Appended at the end, so if setHotListItems ran first, the hot words land after the hot
        // list rows; call order decides the final layout.
        hotWords.removeAll(hotWordItems);
        hotWords.addAll(hotwordList);
        hotWordItems.clear();
        hotWordItems.addAll(hotwordList);
    }

    public void setHotListItems(List<SearchHotBean> hotListItem) {
        if(PluginSettings.inst().mSearchHotLayoutShowJumpBtn.enable()) {
            // The jump-button row is added to the caller's own list, so it ends up last both in
            // that section and in hotListItems.
            hotListItem.add(new SearchHotBean(115, null, 0, null, null, null, null, false));
        }
        hotWords.removeAll(hotListItems);
        hotWords.addAll(hotListItem);
        hotListItems.clear();
        hotListItems.addAll(hotListItem);
    }

    public void clearHistory() {
        // Acts only when the first row is the history title set by setHistory and at least one row
        // follows it; otherwise nothing is cleared, stored history included.
        if(hotWords != null && hotWords.size() > 1 && "搜索历史".equals(hotWords.get(0).getTitle())) {
            hotWords.removeAll(historyItems);
            historyItems.clear();
            // Unlike the setters, this notifies the list itself, then clears the stored history in
            // both SearchHistory and SearchRepository.
            notifyDataSetChanged();
            SearchHistory.clearHistory();
            SearchRepository.INSTANCE.clearHistory();
        }
    }
}

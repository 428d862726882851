/*
 * Feeds a RecyclerView with a ranked list of hot topics: an optional top-topic row at index 0,
 * ranked topic rows, and a trailing no-more row backed by an empty placeholder entry that
 * setHotTopics appends. getGeneralItemType picks the row kind from the index, the matching holder
 * is built from a preloaded layout, and the bind methods draw rank, label, title and video count.
 * selectedPosition is shared by binding, payload updates, the holders' focus listeners and
 * setSelectedPosition, which restyles the old row at once and every visible row after 100 ms.
 * updateVideoCount patches one visible row in place without a rebind.
 */
package com.alvabex.tv.plugin.feed.category.adapter.hottopic;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bytedance.common.utility.UIUtils;
import com.alvabex.inflate.ViewPreLoadFacade;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.common.business.feed.utils.HotTopicReporter;
import com.alvabex.tv.plugin.library.common.model.ChannelUiConf;
import com.alvabex.tv.plugin.library.common.model.HotTopic;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.library.common.utility.NumberFormatUtils;
import com.alvabex.tv.plugin.library.common.widget.ChannelStyleUtils;
import com.alvabex.tv.plugin.library.common.widget.ChannelUiTarget;
import com.alvabex.tv.plugin.library.common.widget.FadingTextView;
import com.alvabex.tv.plugin.ui.ResourcesKt;
import com.alvabex.tv.plugin.ui.VUIUtils;
import com.alvabex.tv.plugin.widget.ShadowRelativeLayout;
import com.alvabex.tv.plugin.widget.recyclerview.AbsHeaderFooterAdapter;

import java.util.ArrayList;
import java.util.List;

public class HotTopicAdapter extends AbsHeaderFooterAdapter<RecyclerView.ViewHolder> implements BillBoardTabPresenter{

  /**
   * Null until the first setHotTopics call; afterwards its last element is always the placeholder
   * for the no-more row, so the real topics occupy indices 0 to size-2.
   */
  List<HotTopic> topics;
  HotTopicClickListener selectListener;
  /**
   * View type codes returned by getGeneralItemType and matched in onCreateGeneralViewHolder.
   */
  private final int typeNormal = 0;
  private final int typeNoMore = 1;
  private final int typeTop = 2;
  /**
   * Index of the playing row, shared with the holders' focus listeners; it starts at 0, so before
   * any call to setSelectedPosition the top-topic row, or the first ranked row when there is none,
   * is drawn as selected.
   */
  int selectedPosition = 0;
  private String channelName;
  private ChannelUiConf uiConf;

  /**
   * mContext is the inherited field; it is set again here because the holders read it, for example
   * to load the rank font.
   */
  public HotTopicAdapter(Context mContext, String channelName, ChannelUiConf uiConf) {
    super(mContext);
    this.mContext = mContext;
    this.channelName = channelName;
    this.uiConf = uiConf;
  }

  @Override
  public void setHotTopics(List<HotTopic> topics) {
    // The list instance is reused across calls and refilled, so earlier references to it see the
    // new contents.
    if (this.topics == null) {
      this.topics = new ArrayList<>();
    }
    this.topics.clear();
    // The empty HotTopic appended after the real topics is the entry that the last index, and so
    // the no-more row, stands for. An empty input therefore still yields one row, the no-more row.
    HotTopic hotTopic = new HotTopic();
    this.topics.addAll(topics);
    this.topics.add(hotTopic);
    notifyDataSetChanged();
  }

  @Override
  protected RecyclerView.ViewHolder onCreateGeneralViewHolder(ViewGroup parent, int viewType) {
    // Any view type other than typeNormal or typeTop, that is typeNoMore, falls through to the
    // no-more holder.
    if (viewType == typeNormal) {
      return new HotTopicViewHolder(ViewPreLoadFacade.getView(R.layout.item_hot_topic, parent, mContext, false), uiConf);
    } else if(viewType == typeTop) {
      return new TopTopicViewHolder(ViewPreLoadFacade.getView(R.layout.item_top_topic, parent, mContext, false));
    }
    return new NoMoreViewHolder(ViewPreLoadFacade.getView(R.layout.no_more_hot_scene, parent, mContext, false));
  }

  @Override
  protected void onBindGeneralViewHolder(RecyclerView.ViewHolder holder, int position) {

    // Rejects negative positions and those past the list end; position equal to size is not caught
    // here.
    if (position < 0 || position > topics.size()) {
      return;
    }
    // Dispatch goes by the holder class, which was chosen from the view type, rather than by the
    // position again.
    if(holder instanceof HotTopicViewHolder) {
      bindHotTopicItem((HotTopicViewHolder) holder, position);
    } else if(holder instanceof TopTopicViewHolder){
      bindTopTopic((TopTopicViewHolder) holder);
    }else {
      bindNoMore((NoMoreViewHolder) holder);
    }

  }

  private void bindHotTopicItem(HotTopicViewHolder holder, int position) {
    HotTopic entity = topics.get(position);
    if (entity == null) {
      return;
    }
    //上报Show事件
    HotTopicReporter.reportHotEventShow(entity);
    // Stores the adapter index on the holder so its focus listener can report which topic gained
    // focus; this is the only place the field is set.
    holder.position = position;
    boolean haveTopTopic = false;
    int rankCount = 3;
    int basePosition = 0;
    // A top topic counts only when it sits at index 0 and has at least one stream; then ranks
    // shift by one so the top row takes no rank.
    if(topics!=null && topics.size()>0 && topics.get(0).isTopTopic()&& topics.get(0).getStreamBeanList()!=null && topics.get(0).getStreamBeanList().size()>0){
      haveTopTopic = true;
      rankCount = 4;
      basePosition = 1;
    }
    // The first three ranked rows show an icon and later rows show a number. With a top topic,
    // positions 1, 2 and 3 get icons 1 to 3 and position 4 shows "4"; without one, positions 0 to
    // 2 get the icons and position 3 shows "4" (position + 1).
    if (position < rankCount) {
      if(position == basePosition){
        holder.rankIcon.setImageDrawable(ResourcesKt.getDrawable(R.drawable.icon_hot_topic_rank_1));
      }else if(position== (basePosition+1)){
        holder.rankIcon.setImageDrawable(ResourcesKt.getDrawable(R.drawable.icon_hot_topic_rank_2));
      }else if(position== (basePosition+2)){
        holder.rankIcon.setImageDrawable(ResourcesKt.getDrawable(R.drawable.icon_hot_topic_rank_3));
      }
      UIUtils.setViewVisibility(holder.rankIcon, View.VISIBLE);
      UIUtils.setViewVisibility(holder.rankText, View.GONE);
    } else {
      int rank = 0;
      if(haveTopTopic){
        rank = position;
      }else{
        rank = position +1;
      }
      holder.rankText.setText(String.valueOf(rank));
      UIUtils.setViewVisibility(holder.rankText, View.VISIBLE);
      UIUtils.setViewVisibility(holder.rankIcon, View.GONE);
    }

    // Each label code in the switch picks its own drawable; label 0 or any code not listed there
    // hides the icon.
    if(entity.getLabel()!=0){
      UIUtils.setViewVisibility(holder.labelIcon, View.VISIBLE);
      switch (entity.getLabel()){
        case 1:
          holder.labelIcon.setImageDrawable(ResourcesKt.getDrawable(R.drawable.icon_hot_label_new));
          break;
        case 8:
          holder.labelIcon.setImageDrawable(ResourcesKt.getDrawable(R.drawable.icon_hot_label_exclusive));
          break;
        case 4:
          holder.labelIcon.setImageDrawable(ResourcesKt.getDrawable(R.drawable.icon_hot_label_boom));
          break;
        case 7:
          holder.labelIcon.setImageDrawable(ResourcesKt.getDrawable(R.drawable.icon_hot_label_same_city));
          break;
        case 5:
          holder.labelIcon.setImageDrawable(ResourcesKt.getDrawable(R.drawable.icon_hot_label_first_publish));
          break;
        case 3:
          holder.labelIcon.setImageDrawable(ResourcesKt.getDrawable(R.drawable.icon_hot_label_hot));
          break;
        default:
          UIUtils.setViewVisibility(holder.labelIcon, View.GONE);
          break;
      }

    }else{
      UIUtils.setViewVisibility(holder.labelIcon, View.GONE);
    }

    // The selected row shows the playing animation and the highlight background, and its title
    // width is reduced to leave room for them: 143 dp for labels 7, 5 or 8, otherwise 159 dp,
    // against 165 dp and 180 dp when not selected.
    if(position==selectedPosition){
      holder.itemView.setActivated(true);
      UIUtils.setViewVisibility(holder.playingIcon, View.VISIBLE);
      UIUtils.setViewVisibility(holder.background, View.VISIBLE);
      holder.playingIcon.playAnimation();
      holder.titleView.setTextColor(ResourcesKt.getResColor(R.color.white_90));
      holder.msgText.setTextColor(ResourcesKt.getResColor(R.color.white_50));
      if(entity.getLabel()!=0 && (7 == entity.getLabel() || 5 == entity.getLabel() || 8 == entity.getLabel())){
        holder.titleView.setMaxWidth(VUIUtils.dp2px(143.0F));
      }else if(entity.getLabel()!=0) {
        holder.titleView.setMaxWidth(VUIUtils.dp2px(159.0F));
      }else{
        holder.titleView.setMaxWidth(VUIUtils.dp2px(159.0F));
      }
    }else{
      holder.itemView.setActivated(false);
      UIUtils.setViewVisibility(holder.playingIcon, View.GONE);
      UIUtils.setViewVisibility(holder.background, View.GONE);
      holder.playingIcon.cancelAnimation();
      holder.titleView.setTextColor(ResourcesKt.getResColor(R.color.white_50));
      holder.msgText.setTextColor(ResourcesKt.getResColor(R.color.white_30));
      if(entity.getLabel()!=0 && (7 == entity.getLabel() || 5 == entity.getLabel() || 8 == entity.getLabel())){
        holder.titleView.setMaxWidth(VUIUtils.dp2px(165.0F));
      }else if(entity.getLabel()!=0) {
        holder.titleView.setMaxWidth(VUIUtils.dp2px(180.0F));
      }else{
        holder.titleView.setMaxWidth(VUIUtils.dp2px(180.0F));
      }
    }

    holder.titleView.setText(entity.getHot_name());

    // Same text as updateMessage builds: the formatted hot level, a separator, then the video
    // count.
    String msg = NumberFormatUtils.formatCount(entity.getHot_level())+"  ·  "+"共"+entity.getVideoNumber()+"个视频";
    holder.msgText.setText(msg);
  }

  /**
   * Always reads index 0, since the top-topic view type is only produced there; a holder reaching
   * here for a non-top entry is left as it is.
   */
  private void bindTopTopic(TopTopicViewHolder holder){
    HotTopic entity = topics.get(0);
    if (holder == null || !entity.isTopTopic()) {
      return;
    }
    //上报show事件

    HotTopicReporter.reportHotEventTopShow(entity);

    // The top row is selected exactly when selectedPosition is 0; its selected title width here is
    // 155 dp, while updateState uses 159 dp.
    if(selectedPosition==0){
      UIUtils.setViewVisibility(holder.playingIcon, View.VISIBLE);
      holder.playingIcon.playAnimation();
      holder.titleView.setTextColor(ResourcesKt.getResColor(R.color.white_90));
      holder.titleView.setMaxWidth(VUIUtils.dp2px(155.0F));
      holder.itemView.setActivated(true);
    }else{
      UIUtils.setViewVisibility(holder.playingIcon, View.GONE);
      holder.playingIcon.cancelAnimation();
      holder.titleView.setTextColor(ResourcesKt.getResColor(R.color.white_50));
      holder.titleView.setMaxWidth(VUIUtils.dp2px(180.0F));
      holder.itemView.setActivated(false);
    }
    holder.titleView.setText(entity.getHot_name());

  }

  /**
   * The footer carries no data; binding only makes sure it is visible.
   */
  private void bindNoMore(NoMoreViewHolder holder) {
    UIUtils.setViewVisibility(holder.itemView, View.VISIBLE);
  }

  /**
   * Payload binds only refresh the selected look, skipping the full rebind with its show report
   * and text updates.
   */
  @Override
  protected void onBindGeneralViewHolderPayloads(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
    if(holder instanceof HotTopicViewHolder){
      ((HotTopicViewHolder)holder).updateSelected(position == selectedPosition, position);
    }else if(holder instanceof TopTopicViewHolder){
      ((TopTopicViewHolder)holder).updateState(selectedPosition == 0);
    }
  }

  @Override
  protected int getGeneralItemType(int position) {
    // The last index is always the placeholder appended by setHotTopics, so it maps to the no-more
    // row before the top-topic check runs.
    if (position == topics.size()-1) {
      return typeNoMore;
    }else{
      return position == 0&&topics.size()>0&&topics.get(position).isTopTopic()?typeTop:typeNormal;
    }
  }

  @Override
  protected int getGeneralItemCount() {
    // The count includes the placeholder row, so a loaded list with n topics reports n + 1 rows.
    return topics == null ? 0 : topics.size();
  }

  @Override
  protected int getGeneralSpanSize(int position) {
    // Every row spans one column.
    return 1;
  }

  @Override
  public void setSelectedPosition(int position) {
    // The old index is kept so that row can be restyled at once; the newly selected row is only
    // restyled by the delayed pass below or by a later bind.
    int oldPosition = selectedPosition;
    selectedPosition = position;
    RecyclerView.ViewHolder oldViewHolder = mOwnerRecyclerView.findViewHolderForLayoutPosition(oldPosition);
    // If the old row is the no-more row, the method returns early and the delayed refresh of the
    // visible rows is never posted.
    if(oldViewHolder==null){
      // Off screen: nothing to update at once; the delayed refresh below covers the visible rows.
    }else if(oldViewHolder instanceof NoMoreViewHolder){
      return;
    }else if(oldViewHolder instanceof HotTopicViewHolder){
      ((HotTopicViewHolder)oldViewHolder).updateSelected(oldPosition==position,oldPosition);
    }else if(oldViewHolder instanceof TopTopicViewHolder){
      ((TopTopicViewHolder)oldViewHolder).updateState(position==0);
    }

    // Clears the activated state that bindHotTopicItem or bindTopTopic set on a previously
    // selected row.
    if(oldPosition!=position && oldViewHolder!=null){
      oldViewHolder.itemView.setActivated(false);
    }
    if(mOwnerRecyclerView!=null){
      // After 100 ms every visible row is restyled from the current selectedPosition, so a row
      // that was not laid out or not yet found at call time still gets the right look.
      mOwnerRecyclerView.postDelayed(new Runnable() {
        @Override
        public void run() {
          if(mOwnerRecyclerView!=null){
            int start = getFirstVisiblePosition(mOwnerRecyclerView);
            int end = getLastVisiblePosition(mOwnerRecyclerView);
            for(int index = start;index<=end;index++){
              // Reaching the placeholder index ends the pass; the no-more row and anything after
              // it are not touched.
              if(index== (topics.size()-1)){
                return;
              }
              RecyclerView.ViewHolder viewHolder = mOwnerRecyclerView.findViewHolderForLayoutPosition(index);
              if(viewHolder instanceof HotTopicViewHolder){
                ((HotTopicViewHolder)viewHolder).updateSelected(selectedPosition==index,index);
              }else if(viewHolder instanceof TopTopicViewHolder){
                ((TopTopicViewHolder)viewHolder).updateState(selectedPosition==0);
              }
            }
          }

        }
      }, 100L);
    }
  }

  /**
   * Only rows visible at call time are searched; an off-screen topic with the id keeps its old
   * video count.
   */
  @Override
  public void updateVideoCount(List<StreamBean> streamBeans, long hotId) {
    if(mOwnerRecyclerView==null){
      return;
    }
    int start = getFirstVisiblePosition(mOwnerRecyclerView);
    int end = getLastVisiblePosition(mOwnerRecyclerView);
    // Clamps a negative first-visible index, as returned when nothing is laid out, so topics.get
    // is never called with it.
    if(start<0){
      start = 0;
    }
    for (int i = start; i <=end; i++) {
      // Stops at the placeholder index so the empty trailing entry is never matched.
      if(i>=(topics.size()-1)){
        return;
      }
      HotTopic entity = topics.get(i);
      if (entity == null || entity.getHot_id()!=hotId) {
        continue;
      }
      // The new count is the number of streams passed in; it is written into the entity so later
      // binds show it too.
      entity.setVideoNumber(streamBeans.size());
      RecyclerView.ViewHolder holder = mOwnerRecyclerView.findViewHolderForLayoutPosition(i);
      // Only ranked rows show a count; a matching top-topic entity is updated but its row text is
      // not.
      if(holder!=null && holder instanceof HotTopicViewHolder){
        ((HotTopicViewHolder)holder).updateMessage(entity);
      }
      // Stops after the first entry with the id, so duplicate ids further down stay unchanged.
      break;
    }
  }

  @Override
  public void setSelectListener(HotTopicClickListener selectListener) {
    this.selectListener = selectListener;
  }

  public final class HotTopicViewHolder extends RecyclerView.ViewHolder {

    public LottieAnimationView playingIcon;
    public FadingTextView titleView;
    public ImageView rankIcon;
    public TextView rankText;
    public ImageView labelIcon;
    public TextView msgText;
    public View background;
    public int position = 0;

    public HotTopicViewHolder(View itemView, ChannelUiConf uiConf) {
      super(itemView);
      ((ShadowRelativeLayout)itemView).mIgnoreSelectDrawBorder = true;
      this.playingIcon = (LottieAnimationView) itemView.findViewById(R.id.playing_status);
      this.titleView = (FadingTextView) itemView.findViewById(R.id.tv_topic_title);
      this.rankIcon = (ImageView) itemView.findViewById(R.id.icon_hot_topic_rank);
      this.rankText = (TextView) itemView.findViewById(R.id.tv_hot_topic_rank);
      // The font is loaded from assets each time a holder is created.
      Typeface font = Typeface.createFromAsset(mContext.getAssets(),"newFont.ttf");
      rankText.setTypeface(font);
      this.labelIcon = (ImageView) itemView.findViewById(R.id.img_topic_mark);
      this.msgText = (TextView) itemView.findViewById(R.id.tv_topic_msg);
      this.background = itemView.findViewById(R.id.bg_item_click);
      // At rest the title is not ellipsized but fades out on its right edge over 20 dp; focus
      // switches it to a marquee faded on both sides.
      this.titleView.setTextEllipsize(null);
      this.titleView.setFadingEdgeEnable(true);
      titleView.setCustomFadingEdgeLength(VUIUtils.dp2px(20.0F));
      this.titleView.setFadingEdges(false, true);
      itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
          // Focus on a row reports its stored index and topic to the listener, guarded against the
          // placeholder-free range check on topics.
          if (hasFocus && selectListener != null && topics!=null && position<topics.size()) {
            selectListener.onTopicFocused(position, topics.get(position));
          }
          // Four cases: focused and selected hides the background and starts the marquee;
          // unfocused and selected stops it and shows the background again; the other two only
          // start or stop the marquee. Each case except unfocused-and-selected also clears the
          // activated state.
          if (hasFocus && mOwnerRecyclerView.getChildPosition(v) == selectedPosition) {
            UIUtils.setViewVisibility(background, View.GONE);
            titleView.setSelected(true);
            titleView.setTextEllipsize(TextUtils.TruncateAt.MARQUEE);
            titleView.setFadingEdges(true, true);
            titleView.setFadingEdgeEnable(true);
            itemView.setActivated(false);

          } else if (!hasFocus && mOwnerRecyclerView.getChildPosition(v) == selectedPosition) {
            titleView.setSelected(false);
            titleView.setTextEllipsize(null);
            titleView.setFadingEdgeEnable(true);
            titleView.setFadingEdges(false, true);
            UIUtils.setViewVisibility(background, View.VISIBLE);
          } else if (!hasFocus) {
            titleView.setSelected(false);
            titleView.setTextEllipsize(null);
            titleView.setFadingEdgeEnable(true);
            titleView.setFadingEdges(false, true);
            itemView.setActivated(false);
          } else if (hasFocus){
            titleView.setSelected(true);
            titleView.setTextEllipsize(TextUtils.TruncateAt.MARQUEE);
            titleView.setFadingEdgeEnable(true);
            titleView.setFadingEdges(true, true);
            itemView.setActivated(false);
          }

          // The bright text colours apply while the row is focused or selected, the dim ones
          // otherwise.
          if( hasFocus || selectedPosition == position){
            titleView.setTextColor(ResourcesKt.getResColor(R.color.white_90));
            msgText.setTextColor(ResourcesKt.getResColor(R.color.white_50));
          }else{
            titleView.setTextColor(ResourcesKt.getResColor(R.color.white_50));
            msgText.setTextColor(ResourcesKt.getResColor(R.color.white_30));
          }
        }
      });

      applyGreyStyle(uiConf);
    }

    /**
     * Does nothing unless the channel config asks for grey; then both icons are greyed, and the
     * border too when the item view is a ChannelUiTarget.
     */
    private void applyGreyStyle(ChannelUiConf uiConf) {
      if (uiConf == null || !uiConf.needGrey) {
        return;
      }
      ChannelStyleUtils.applyImageGray(uiConf, rankIcon);
      ChannelStyleUtils.applyImageGray(uiConf, labelIcon);

      if (itemView instanceof ChannelUiTarget) {
        ChannelStyleUtils.applyBorderDefault(uiConf, (ChannelUiTarget) itemView);
      }
    }

    /**
     * Restyles the row for the given selection state without rebinding; indices outside the list,
     * including negative ones, are ignored.
     */
    public void updateSelected(boolean selected,int position){
      if(position<0){
        return;
      }else if(position>=topics.size()){
        return;
      }
      HotTopic entity = topics.get(position);
      if (selected) {
        // While the row holds focus its focus listener has hidden the background, so it is only
        // shown here when the row is unfocused.
        if(!itemView.hasFocus()){
          UIUtils.setViewVisibility(background, View.VISIBLE);
        }else {
          UIUtils.setViewVisibility(background, View.GONE);
        }
        if(entity.getLabel()!=0 && (7 == entity.getLabel() || 5 == entity.getLabel() || 8 == entity.getLabel())){
          titleView.setMaxWidth(VUIUtils.dp2px(143.0F));
        }else if(entity.getLabel()!=0) {
          titleView.setMaxWidth(VUIUtils.dp2px(159.0F));
        }else{
          titleView.setMaxWidth(VUIUtils.dp2px(159.0F));
        }
        UIUtils.setViewVisibility(playingIcon, View.VISIBLE);
        playingIcon.playAnimation();
        // Uses the selected state of the item view, whereas bindHotTopicItem sets the activated
        // state.
        itemView.setSelected(true);
        titleView.setTextColor(ResourcesKt.getResColor(R.color.white_90));
        msgText.setTextColor(ResourcesKt.getResColor(R.color.white_50));

      } else {
        UIUtils.setViewVisibility(background, View.GONE);
        UIUtils.setViewVisibility(playingIcon, View.GONE);
        playingIcon.cancelAnimation();
        if(entity.getLabel()!=0 && (7 == entity.getLabel() || 5 == entity.getLabel() || 8 == entity.getLabel())){
          titleView.setMaxWidth(VUIUtils.dp2px(165.0F));
        }else if(entity.getLabel()!=0) {
          titleView.setMaxWidth(VUIUtils.dp2px(180.0F));
        }else{
          titleView.setMaxWidth(VUIUtils.dp2px(180.0F));
        }
        titleView.setTextColor(ResourcesKt.getResColor(R.color.white_50));
        msgText.setTextColor(ResourcesKt.getResColor(R.color.white_30));
        itemView.setSelected(false);
      }
    }

    /**
     * Rebuilds the count line from the entity, used by updateVideoCount after it changes the video
     * number.
     */
    public void updateMessage(HotTopic entity){
      String msg = NumberFormatUtils.formatCount(entity.getHot_level())+"  ·  "+"共"+entity.getVideoNumber()+"个视频";
      msgText.setText(msg);
    }
  }

  public final class TopTopicViewHolder extends RecyclerView.ViewHolder {

    public LottieAnimationView playingIcon;
    public FadingTextView titleView;
    public View background;

    public TopTopicViewHolder(View itemView) {
      super(itemView);
      ((ShadowRelativeLayout)itemView).mIgnoreSelectDrawBorder = true;
      this.background = itemView.findViewById(R.id.bg_item_click);
      this.playingIcon = (LottieAnimationView) itemView.findViewById(R.id.playing_status);
      this.titleView = (FadingTextView) itemView.findViewById(R.id.tv_topic_title);
      itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {

          // Same four focus cases as the ranked holder, but the colour choice below treats the row
          // as selected only when selectedPosition is 0.
          if (hasFocus && mOwnerRecyclerView.getChildPosition(v) == selectedPosition) {
            UIUtils.setViewVisibility(background, View.GONE);
            titleView.setSelected(true);
            titleView.setTextEllipsize(TextUtils.TruncateAt.MARQUEE);
            titleView.setFadingEdges(true, true);
            titleView.setFadingEdgeEnable(true);
            itemView.setActivated(false);
          } else if (!hasFocus && mOwnerRecyclerView.getChildPosition(v) == selectedPosition) {
            titleView.setSelected(false);
            titleView.setTextEllipsize(null);
            titleView.setFadingEdgeEnable(true);
            titleView.setFadingEdges(false, true);
            UIUtils.setViewVisibility(background, View.VISIBLE);
          } else if (!hasFocus) {
            titleView.setSelected(false);
            titleView.setTextEllipsize(null);
            titleView.setFadingEdgeEnable(true);
            titleView.setFadingEdges(false, true);
            itemView.setActivated(false);
          } else if (hasFocus){
            titleView.setSelected(true);
            titleView.setTextEllipsize(TextUtils.TruncateAt.MARQUEE);
            titleView.setFadingEdgeEnable(true);
            titleView.setFadingEdges(true, true);
            itemView.setActivated(false);
          }
          if( hasFocus || selectedPosition == 0){
            titleView.setTextColor(ResourcesKt.getResColor(R.color.white_90));
          }else{
            titleView.setTextColor(ResourcesKt.getResColor(R.color.white_50));
          }
        }
      });
    }

    /**
     * Called with true exactly when selectedPosition is 0; the background is shown only if the row
     * is unfocused, matching the focus listener.
     */
    public void updateState(boolean selected){
      if (selected) {
        if(!itemView.hasFocus()){
          UIUtils.setViewVisibility(background, View.VISIBLE);
        }else {
          UIUtils.setViewVisibility(background, View.GONE);
        }
        titleView.setMaxWidth(VUIUtils.dp2px(159.0F));
        UIUtils.setViewVisibility(playingIcon, View.VISIBLE);
        playingIcon.playAnimation();
        itemView.setSelected(true);
        titleView.setTextColor(ResourcesKt.getResColor(R.color.white_90));
      } else {
        UIUtils.setViewVisibility(background, View.GONE);
        UIUtils.setViewVisibility(playingIcon, View.GONE);
        playingIcon.cancelAnimation();
        titleView.setMaxWidth(VUIUtils.dp2px(180.0F));
        titleView.setTextColor(ResourcesKt.getResColor(R.color.white_50));
        itemView.setSelected(false);
      }
    }
  }

  /**
   * Holder for the trailing placeholder row; it keeps no views of its own.
   */
  public final class NoMoreViewHolder extends RecyclerView.ViewHolder {

    public NoMoreViewHolder(View itemView) {
      super(itemView);
    }
  }
}

/*
 * Binds an activity card to a wide banner image and ties its focus and click events to search
 * timing and logging. Focus gain restarts the stay timer and reports the card's vertical center so
 * the presenter can pick a tab, and focus loss reports the stay result. A click logs, asks the
 * presenter to open the card's URL and, when that URL is local, sets a flag so the focus regained
 * on return does not restart the timer. bind must run before clicks do anything, since card starts
 * as null.
 */
package com.alvabex.tv.plugin.search.presentation.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView;
import com.alvabex.tv.plugin.search.data.ActivityCardBean;
import com.alvabex.tv.plugin.search.presentation.presenter.SearchCardCallback;
import com.alvabex.tv.plugin.search.util.SearchImageBinder;
import com.alvabex.tv.plugin.search.util.SearchTimer;
import com.alvabex.tv.plugin.service.urlopen.UrlOpener;
import com.alvabex.tv.plugin.ui.VUIUtils;

public class ActivityCardViewHolder extends RecyclerView.ViewHolder
{
    final View rootView;
    private final AsyncImageView backgroundImage;
    /**
     * Reused on every focus gain to receive the view's on-screen x and y.
     */
    int[] location = new int[2];
    SearchCardCallback presenter;
    ActivityCardBean card;
    int position;
    /**
     * Set by a click that opens a local URL; the next focus gain clears it instead of calling
     * markSearchStart.
     */
    boolean suppressFocusLog = false;
    final UrlOpener jumpUrlHandler = PluginServiceLocator.obtainService(UrlOpener.class);

    public ActivityCardViewHolder(View rootView, final SearchCardCallback presenter)
    {
        super(rootView);
        this.rootView = rootView;
        this.presenter = presenter;
        backgroundImage = this.rootView.findViewById(R.id.background_img);
        this.rootView.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                rootView.setSelected(hasFocus);
                if (hasFocus)
                {
                    if (suppressFocusLog)
                    {
                        suppressFocusLog = false;
                    } else
                    {
                        SearchTimer.markSearchStart();
                    }
                    rootView.getLocationOnScreen(location);
                    // location[1] is the top edge in screen pixels, so a card at y 400 with height
                    // 120 reports 460.
                    ActivityCardViewHolder.this.presenter.setSelectedTab(location[1] + rootView.getHeight() / 2);
                } else
                {
                    // Activity cards report with type 0, rank 0, an empty search type and data id
                    // 0.
                    SearchTimer.reportSearchStayResult(ActivityCardViewHolder.this.presenter, ActivityCardViewHolder.this.position, card,0, 0,"", 0);
                }
            }
        });
        this.rootView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                SearchCardCallback presenter = ActivityCardViewHolder.this.presenter;
                // With no presenter, or before bind has supplied a card, the click is ignored
                // without logging.
                if (presenter == null || card == null)
                {
                    return;
                }
                presenter.reportClickLog(position, card,0, 0,"","", 0);
                // The stay result is reported only when the presenter accepts the jump; a rejected
                // jump logs only the click.
                if (presenter.tryJumpUrl(v.getContext(), card.mJumpUrl, null))
                {
                    if (jumpUrlHandler.isLocalUrl(card.mJumpUrl))
                    {
                        suppressFocusLog = true;
                    }
                    SearchTimer.reportSearchStayResult(presenter, ActivityCardViewHolder.this.position, card,0, 0,"", 0);
                }
            }
        });
    }

    public void bind(ActivityCardBean cardBean, Context context, int position)
    {
        this.card = cardBean;
        this.position = position;
        // The target size is 872 by 120 dp, converted to pixels for the given context.
        SearchImageBinder.bindActivityCard(cardBean, backgroundImage, VUIUtils.dp2px(context, 872f), VUIUtils.dp2px(context, 120f));
    }
}

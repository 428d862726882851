/*
 * Contract for an ad card view: it takes a FeedAdInfoBean, reports brief-card and praise state,
 * shows, hides and releases itself, and exposes its View and commodity card type; pause, resume
 * and detach default to no-ops.
 */
package com.alvabex.tv.plugin.common.business.ad.ecommerce.view;

import android.view.View;

import com.alvabex.tv.plugin.library.common.model.ad.FeedAdInfoBean;

public interface AdCardContract {

    void setAdInfo(FeedAdInfoBean adInfo);

    boolean isBriefCardHidden();
    boolean isPraiseDisabled();

    Placeholder NONE = Placeholder.INSTANCE;

    void show();
    void hide();

    default void onCardPause() {
    }

    default void onCardResume() {
    }

    default void onDetach() {
    }

    void release();

    int getCommodityCardType();

    View getView();

    final class Placeholder {
        private Placeholder() {
        }
        static final Placeholder INSTANCE = new Placeholder();
    }
}

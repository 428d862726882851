/*
 * A frame that holds one EcPreviewCardView, created in the constructor. Every EcCouponView call is
 * forwarded to that inner card unchanged, so the card's behavior and state live there. The nested
 * interfaces declare what a host supplies to a card. CardDataSource covers per-commodity questions
 * and the card's entity callbacks. Presenter adds room-level values: the live bean, the room id
 * text, a promotion id and the auto-enter flag.
 */
package com.alvabex.tv.plugin.eclive_specific.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alvabex.tv.plugin.eclive_specific.data.CommodityCardEntity;
import com.alvabex.tv.plugin.eclive_specific.layer.LayerCallbacks;
import com.alvabex.tv.plugin.eclive_specific.layer.SwitchModeController;
import com.alvabex.tv.plugin.eclive_specific.view.new_.EcPreviewCardView;
import com.alvabex.tv.plugin.library.common.model.LiveBean;

/**
 * The detail layer's big commodity card (layout id ebc_ecommerce_detail_card); the card content is
 * drawn by an EcPreviewCardView filling this frame.
 */
public class EcommerceBigCard extends FrameLayout implements EcCouponView {

    /** What a commodity card asks of the list that hosts it. */
    public interface CardDataSource {
        /** Promotion id of the commodity being explained now. */
        String getStreamId();

        /**
         * Asked with a promotion id, so the answer is per commodity rather than per card.
         */
        boolean isPromoted(String promotionId);

        boolean isPlaying(String promotionId);

        /**
         * Bound, clicked and hidden each hand the host the entity concerned.
         */
        void onEntityBound(CommodityCardEntity entity);

        void onEntityClicked(CommodityCardEntity entity);

        void onEntityHidden(CommodityCardEntity entity);
    }

    /**
     * Extends CardDataSource, so one implementation supplies both the per-commodity answers and
     * the room-level values.
     */
    public interface Presenter extends CardDataSource {
        LiveBean getLiveBean();

        String getRoomIdText();

        String getPromotionId();

        boolean isAutoEnter();
    }

    private final EcPreviewCardView card;

    public EcommerceBigCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Null attrs keep this frame's XML attributes off the inner card. The card is given
        // match-parent params.
        card = new EcPreviewCardView(context, null,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Added once, as the frame's only child from this class.
        addView(card);
    }

    @Override
    public ViewGroup getCardRootView() {
        // Returns the outer frame, not the inner card, so callers that place or measure the card
        // root work with this view.
        return this;
    }

    @Override
    public void bindECEntity(CommodityCardEntity eCard, int position, boolean showImeLeftBtn) {
        // The entity, position and flag reach the inner card as given. This frame keeps no copy of
        // them.
        card.bindECEntity(eCard, position, showImeLeftBtn);
    }

    @Override
    public CommodityCardEntity getCurrentECEntity() {
        // Read from the inner card, so it reflects the last bindECEntity call forwarded there.
        return card.getCurrentECEntity();
    }

    @Override
    public void dismiss() {
        card.dismiss();
    }

    @Override
    public void bindQRCode(CommodityCardEntity ecEntity, boolean needUpdateTips) {
        card.bindQRCode(ecEntity, needUpdateTips);
    }

    @Override
    public void updatePromotion(String promotionId, String promotionJson) {
        card.updatePromotion(promotionId, promotionJson);
    }

    @Override
    public void reset() {
        card.reset();
    }

    @Override
    public void getFocusPreShown() {
        // Despite the get prefix it returns nothing; the call is only passed on.
        card.getFocusPreShown();
    }

    @Override
    public void setAutoEnter(boolean autoEnterEducation) {
        card.setAutoEnter(autoEnterEducation);
    }

    @Override
    public void setCurrentExplainingPromotion(String explainingPromotionId) {
        card.setCurrentExplainingPromotion(explainingPromotionId);
    }

    @Override
    public void setInnerStreamJudgeHelper(SwitchModeController helper) {
        card.setInnerStreamJudgeHelper(helper);
    }

    @Override
    public void setLiveBean(LiveBean mLiveBean) {
        card.setLiveBean(mLiveBean);
    }

    @Override
    public void setPromotionStateListener(LayerCallbacks.LayerListener listener) {
        card.setPromotionStateListener(listener);
    }

    @Override
    public void setRoomId(String roomId) {
        // Like the other setters, stores nothing in this frame; the inner card keeps the value.
        card.setRoomId(roomId);
    }
}

/*
 * Feeds the chosen rate back into a PlayUrlFetcher. The tag and payment flag are stored before
 * fetchPlayUrl moves on to the price query, and a failure is reported through notifyFailure.
 */
package app.player;

import com.nornezo.sdk2third.play.bean.httpResponseData.WcmsPlayInfo;
import com.nornezo.sdk2third.play.intf.IRateInterface;

public class RateChoiceCallback implements IRateInterface{
        public final PlayUrlFetcher fetcher;
        public RateChoiceCallback(PlayUrlFetcher fetcher){
            this.fetcher = fetcher;
        }

        @Override
        public void onRateFailed(String errorCode, String errorMsg) {
                fetcher.notifyFailure(errorCode, errorMsg,true);
        }

        @Override
        public void onRateChoosed(boolean isNeedPayment, WcmsPlayInfo.DataBean.TagsBean mCurrectRate) {
           fetcher. rateTag = mCurrectRate;
           fetcher. needPayment = isNeedPayment;
           fetcher.fetchPlayUrl();
        }
}

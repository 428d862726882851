/*
 * Feeds the price query result back into a PlayUrlFetcher. A returned bean is stored and the
 * fetcher advances to building price info; a failure is reported and the chain ends.
 */
package app.player;

import com.nornezo.upm.UpmResult;
import com.nornezo.upm.beans.PriceBean;

public class PriceQueryCallback implements UpmResult<PriceBean> {
        public final PlayUrlFetcher fetcher;
        public PriceQueryCallback(PlayUrlFetcher fetcher) {
            this.fetcher = fetcher;
        }

        @Override
        public void onFailed(String errorCode, String errorMsg) {
            fetcher.notifyFailure(errorCode, errorMsg,true);
        }

        @Override
        public void onSuccess(PriceBean priceBean) {
            fetcher.priceBean = priceBean;
                fetcher.fetchPlayUrl();
        }
}

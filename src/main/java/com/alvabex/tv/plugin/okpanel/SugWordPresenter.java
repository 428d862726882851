/*
 * Fetches suggested words and hands them to the OkPanelScene given through setScene, which must be
 * set before a response arrives. Each word is appended to the scene's sugWords list, and
 * showNextSugWord(true) runs once per response; errors are dropped. The subscription is registered
 * through addSubscription.
 */
package com.alvabex.tv.plugin.okpanel;

import com.alvabex.lightrx.Subscriber;
import com.alvabex.lightrx.Subscription;
import com.alvabex.tv.plugin.mvp.BasePresenter;

public class SugWordPresenter extends BasePresenter {

  private final SugWordFetcher fetcher = new SugWordFetcher();

  OkPanelScene scene;

  public void setScene(OkPanelScene scene) {
    this.scene = scene;
  }

  public void loadSugWords() {
    Subscription subscription = fetcher.fetchSugWords().subscribe(new Subscriber<SugWordBean>() {
      @Override
      public void onCompleted() {

      }

      @Override
      public void onError(Throwable e) {

      }

      @Override
      public void onNext(SugWordBean sugWordBean) {
        showSugWords(sugWordBean);
      }

      public void showSugWords(SugWordBean sugWordBean) {
        // A null list leaves the scene untouched, while an empty list still calls showNextSugWord.
        if (sugWordBean.getSugWordList() != null) {
          for (SugWord sugWord : sugWordBean.getSugWordList()) {
            scene.sugWords.add(sugWord.getWord());
          }
          scene.showNextSugWord(true);
        }
      }
    });
    addSubscription(subscription);
  }
}

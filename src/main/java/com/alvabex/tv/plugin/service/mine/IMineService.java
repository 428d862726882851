/*
 * Declares the account page service. It covers eye protection and feedback URL queries, a
 * benchmark manager and its activity class, and a list fetch returning an Observable of
 * MineVideoJson. It also builds feedback views and collection or like intents, navigates to
 * history, privacy and feedback screens, and provides a hotline dialog and a purchase scene.
 */
package com.alvabex.tv.plugin.service.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.bytedance.scene.Scene;
import com.alvabex.lightrx.Observable;
import com.alvabex.tv.plugin.resp.MineVideoJson;
import com.alvabex.tv.plugin.service.mine.benchmark.MineBenchMarkManager;

public interface IMineService {

  boolean isEyeProtectionSwitchOn();

  String getFeedbackUrl();

  MineBenchMarkManager getBenchMarkManager();

  Class<?> getBenchMarkActivityClass();

  Observable<MineVideoJson> fetchMineListData(String groupName, int videoSourceType,
      int actionType, long value);

  View getMineFeedbackView(Context context);

  Intent getUserCollectionActivity(Context context);

  Intent getUserLikeActivity(Context context);

  void goMineActivity(Context context);

  void goUserFeedbackActivity(Context context);

  void goUserHistoryActivity(Context context, String userId, String userName, String playWay,
      String selectedTab);

  void goUserPrivacyActivity(Context context, boolean syncParams);

  void showHotLineDialog(Activity activity);

  Scene getLongVideoPurchaseScene(String enterFrom, boolean shouldHandleFeedPlayHistory);
}

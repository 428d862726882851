/*
 * Serves the mine module's requests by turning each into a navigation, view, dialog or data call
 * on this module's classes. Five navigation methods build an explicit Intent to a mine activity
 * and start it from the given context. Of these, four return early when the context or activity is
 * null. Two methods instead return the Intent for the caller to start. The rest delegate: the
 * feedback URL to FeedbackUrlBuilder, list data to a new MineVideoListRepository, eye protection
 * to EyeProtectionHelper and benchmark state to BenchmarkStateManager.
 */
package com.alvabex.tv.plugin.mine.service;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.bytedance.scene.Scene;
import com.alvabex.lightrx.Observable;
import com.alvabex.tv.plugin.resp.MineVideoJson;
import com.alvabex.tv.plugin.library.common.utility.PerformanceTimer;
import com.alvabex.tv.plugin.mine.MineActivity;
import com.alvabex.tv.plugin.mine.UserCollectionActivity;
import com.alvabex.tv.plugin.mine.UserFeedbackActivity;
import com.alvabex.tv.plugin.mine.UserHistoryActivity;
import com.alvabex.tv.plugin.mine.UserLikeActivity;
import com.alvabex.tv.plugin.mine.UserPrivacyActivity;
import com.alvabex.tv.plugin.mine.backdrop.FeedbackUrlBuilder;
import com.alvabex.tv.plugin.mine.benchmark.BenchmarkActivity;
import com.alvabex.tv.plugin.mine.benchmark.BenchmarkStateManager;
import com.alvabex.tv.plugin.mine.data.MineVideoListRepository;
import com.alvabex.tv.plugin.mine.eyeprotection.EyeProtectionHelper;
import com.alvabex.tv.plugin.mine.functions.LongVideoPurchaseScene;
import com.alvabex.tv.plugin.mine.view.MineFeedbackView;
import com.alvabex.tv.plugin.mine.view.MineHotLineDialog;
import com.alvabex.tv.plugin.service.mine.IMineService;
import com.alvabex.tv.plugin.service.mine.benchmark.MineBenchMarkManager;

public class MineServiceImpl implements IMineService {
    @Override
    public void goMineActivity(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, MineActivity.class);
        context.startActivity(intent);
        // The mine draw timer starts only after the activity has been requested, and it never
        // starts when the context is null.
        PerformanceTimer.startMineDraw();
    }

    @Override
    public void goUserPrivacyActivity(Context context, boolean hasUserAgreement) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, UserPrivacyActivity.class);
        // The flag reaches UserPrivacyActivity under the extra key user_agreement.
        intent.putExtra("user_agreement", hasUserAgreement);
        context.startActivity(intent);
    }

    @Override
    public void goUserFeedbackActivity(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, UserFeedbackActivity.class);
        context.startActivity(intent);
    }

    @Override
    public View getMineFeedbackView(Context context) {
        if (context != null) {
            // The view is created with the source play_control_feedback. A null context gives a
            // null view instead of an exception.
            return new MineFeedbackView(context, null, 0, "play_control_feedback");
        }
        return null;
    }

    @Override
    public void goUserHistoryActivity(Context context, String enterType, String categoryName, String action, String source) {
        // The enterType argument travels under the extra key tag, and the other three arguments
        // use their own names as keys.
        Intent intent =  new Intent(context, UserHistoryActivity.class);
        intent.putExtra("tag", enterType);
        intent.putExtra("category_name", categoryName);
        intent.putExtra("action", action);
        intent.putExtra("source", source);
        context.startActivity(intent);
    }

    @Override
    public Intent getUserCollectionActivity(final Context context) {
        // The Intent is returned without being started, so starting it is up to the caller.
        return new Intent(context, UserCollectionActivity.class);
    }

    @Override
    public Intent getUserLikeActivity(final Context context) {
        return new Intent(context, UserLikeActivity.class);
    }

    @Override
    public void showHotLineDialog(final Activity activity) {
        if (activity == null) {
            return;
        }
        MineHotLineDialog hotLineDialog = new MineHotLineDialog(activity);
        // The dialog is registered as a lifecycle observer only when the activity is a
        // LifecycleOwner. Other activities just show it.
        if (activity instanceof LifecycleOwner) {
            ((LifecycleOwner) activity).getLifecycle().addObserver(hotLineDialog);
        }
        hotLineDialog.show();
    }

    @Override
    public boolean isEyeProtectionSwitchOn() {
        return EyeProtectionHelper.INSTANCE.isEyeProtectionSwitchOn();
    }

    @Override
    public MineBenchMarkManager getBenchMarkManager() {
        // Returns the shared BenchmarkStateManager instance, so every caller sees the same
        // benchmark state.
        return BenchmarkStateManager.getInstance();
    }

    @Override
    public Class<?> getBenchMarkActivityClass() {
        return BenchmarkActivity.class;
    }

    @Override
    public Scene getLongVideoPurchaseScene(String videoId, boolean isEmbedded) {
        // The scene is built for the given video id and marked embedded or not before it is
        // returned.
        LongVideoPurchaseScene longVideoPurchaseScene = new LongVideoPurchaseScene(videoId);
        longVideoPurchaseScene.setEmbedded(isEmbedded);
        return longVideoPurchaseScene;
    }

    @Override
    public String getFeedbackUrl() {
        return FeedbackUrlBuilder.buildFeedbackUrl();
    }

    @Override
    public Observable<MineVideoJson> fetchMineListData(String listType, int count, int contentType, long maxTime) {
        // A new repository is made on each call. It has no fields, and the Observable it returns
        // runs the request only when subscribed.
        return new MineVideoListRepository().fetchMineVideoList(listType, count, contentType, maxTime);
    }
}

/*
 * Builds the home screen's root FrameLayout ahead of time with the application context, then hands
 * it to a screen that rebinds every view in the tree to its own context. boost() builds once, and
 * the boosting flag blocks further builds until takeContentView() hands the tree out.
 * takeStubView() hands out a header view inflated during the same build and swaps it into a
 * ViewStub's place. Each take method clears its field, so a prebuilt view is given out at most
 * once and later calls return null.
 */
package com.alvabex.tv.plugin.feed;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.app.AppCompatDelegate;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

import com.bytedance.article.common.monitor.stack.ExceptionMonitor;
import com.alvabex.inflate.ViewPreLoadFacade;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.app.framework.settings.PreloadSettings;
import com.alvabex.tv.plugin.common.business.feed.header.FeedHeaderView;
import com.alvabex.tv.plugin.feed.widget.MainViewPager;
import com.alvabex.tv.plugin.library.common.ui.lottie.impl.text.LoadingTextView;
import com.alvabex.tv.plugin.library.common.ui.lottie.impl.text.LottieViewWrapperX;
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView;
import com.alvabex.tv.plugin.library.common.widget.EmptyView;
import com.alvabex.tv.plugin.ui.VUIUtils;

import java.lang.reflect.Field;

public class ContentViewBooster {

    /**
     * Published through double-checked locking; volatile makes the fully built instance visible to
     * threads that skip the lock.
     */
    private static volatile ContentViewBooster instance;
    public static ContentViewBooster getInstance() {
        if (instance == null) {
            synchronized (ContentViewBooster.class) {
                if (instance == null) {
                    instance = new ContentViewBooster();
                }
            }
        }
        return instance;
    }

    /**
     * Set by boost() and cleared only when takeContentView() hands out a non-null tree, so at most
     * one build is pending at a time.
     */
    private volatile boolean boosting;

    private FrameLayout boostedContentView;

    /**
     * Header inflated in createContentView() when top-layout preloading is on; given out once by
     * takeStubView().
     */
    private FeedHeaderView boostedStubView;

    private ContentViewBooster() {
        // A process-wide AppCompat switch that lets views load vector drawables from resources; it
        // runs once because the constructor runs once for the singleton.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public void boost(Context appContext) {
        // Any non-Application context, such as an Activity, makes this a no-op.
        if (!(appContext instanceof Application)) return;
        if (boosting) return;
        boosting = true;
        // The earlier tree is dropped first, so a build that throws leaves the field null and
        // takeContentView() returns null.
        boostedContentView = null;
        try {
            boostedContentView = createContentView(appContext);
        } catch (Exception e) {
            ExceptionMonitor.ensureNotReachHere(e, "boostContentView");
        }
    }

    public FrameLayout takeContentView(Context context) {
        // Read then cleared so the same tree is never handed out twice.
        FrameLayout frameLayout = boostedContentView;
        boostedContentView = null;
        if (frameLayout != null) {
            // The views were created with the application context and are switched to the caller's
            // context before being used.
            rebindContext(frameLayout, context);

            // zero-size SurfaceView inserted right after the background view
            SurfaceView surfaceView = new SurfaceView(context);
            LayoutParams layoutParams = new LayoutParams(0, 0);
            surfaceView.setLayoutParams(layoutParams);
            frameLayout.addView(surfaceView, 1);

            // Cleared only here, once a tree has been handed out, which lets the next boost()
            // build again.
            boosting = false;
        }
        return frameLayout;
    }

    private void swapStubWithView(ViewStub stub, View view, ViewGroup parent) {
        // The index is read before removal so the new view takes the stub's exact slot: a stub at
        // index 2 is replaced by the view at index 2.
        int idx = parent.indexOfChild(stub);
        parent.removeViewInLayout(stub);

        // The stub's layout params are reused so the view is sized as the stub was; without them
        // the parent's default params apply.
        ViewGroup.LayoutParams layoutParams = stub.getLayoutParams();
        if (layoutParams != null) {
            parent.addView(view, idx, layoutParams);
        } else {
            parent.addView(view, idx);
        }
    }

    public FeedHeaderView takeStubView(Context context, ViewStub stub) {
        // Returns null when nothing was preloaded or it was already taken.
        FeedHeaderView stubView = boostedStubView;
        boostedStubView = null;

        if (stubView != null) {
            rebindContext(stubView, context);
            ViewParent parent = stub.getParent();
            // With no ViewGroup parent the view is still rebound and returned, but not attached
            // anywhere.
            if (parent != null && parent instanceof ViewGroup) {
                int inflatedId = stub.getInflatedId();
                // Carrying over the inflated id lets lookups by that id find the preloaded view.
                if (inflatedId != View.NO_ID) {
                    stubView.setId(inflatedId);
                }
                swapStubWithView(stub, stubView, (ViewGroup) parent);
            }
        }
        return stubView;
    }

    public void rebindContext(View view, Context context) {
        // Null arguments are ignored; when the view already has the target context, its whole
        // subtree is skipped, children included.
        if (context == null
                || view == null
                || view.getContext() == context) {
            return;
        }

        // Children are rebound first, depth first, so the whole tree ends up on the new context.
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            if (viewGroup.getChildCount() > 0) {
                int childCount = viewGroup.getChildCount();
                for (int i = 0; i < childCount; ++i) {
                    rebindContext(viewGroup.getChildAt(i), context);
                }
            }
        }

        // Walks up to View because mContext is declared there, and getDeclaredField does not
        // search superclasses.
        Class<?> clazz = view.getClass();
        while (clazz != Object.class && clazz != View.class) {
            clazz = clazz.getSuperclass();
        }
        // Reflection failures are swallowed, leaving that view on its old context while the rest
        // of the tree is still rebound.
        try {
            Field declaredField = clazz.getDeclaredField("mContext");
            declaredField.setAccessible(true);
            declaredField.set(view, context);
        } catch (Exception e) {
            //ignore
        }
    }

    /**
     * Children are added in this order and later ones draw on top: background image, pager, two
     * stubs, progress indicator, empty view; takeContentView() later inserts a SurfaceView at
     * index 1.
     */
    private FrameLayout createContentView(Context context) {
        LoadingTextView mainProgressTextView = null;

        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        frameLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.home_background_plugin));

        AsyncImageView aivBg = new AsyncImageView(context);
        aivBg.setId(R.id.aiv_bg);
        aivBg.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        frameLayout.addView(aivBg);

        MainViewPager viewPager = new MainViewPager(context);
        viewPager.setId(R.id.content_viewpager);
        viewPager.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.setFocusable(true);
        viewPager.setNextFocusUpId(R.id.tabLayout);
        frameLayout.addView(viewPager);

        ViewStub twoRowTopLayoutStub = new ViewStub(context);
        twoRowTopLayoutStub.setId(R.id.two_row_top_layout_viewstub);
        twoRowTopLayoutStub.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The layout is only inflated when the stub is; the same two-row layout is also the one
        // preloaded below for takeStubView().
        twoRowTopLayoutStub.setLayoutResource(R.layout.activity_home_two_row_top_layout);
        frameLayout.addView(twoRowTopLayoutStub);

        ViewStub teenagerTopLayoutStub = new ViewStub(context);
        teenagerTopLayoutStub.setId(R.id.teenager_top_layout_viewstub);
        teenagerTopLayoutStub.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        teenagerTopLayoutStub.setLayoutResource(R.layout.activity_home_teenager_top_layout);
        frameLayout.addView(teenagerTopLayoutStub);

        // Both branches use the id main_progress, so a lookup by id gets either the text view or
        // the animation wrapper, depending on the setting; both start GONE.
        if (PreloadSettings.getInstance().needDisableLottie) {
            mainProgressTextView = new LoadingTextView(context, null, 0);
            mainProgressTextView.setId(R.id.main_progress);
            mainProgressTextView.setTextSize(28.0f);
            mainProgressTextView.setTextColor(Color.WHITE);
            mainProgressTextView.setText("正在加载中...");
            int screenHTtlPx = VUIUtils.dp2px(247.0f),
                    screenYTtlPx = VUIUtils.dp2px(457.0f);
            LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            mainProgressTextView.setLayoutParams(layoutParams);
            mainProgressTextView.setVisibility(View.GONE);
            frameLayout.addView(mainProgressTextView);
        } else {
            LottieViewWrapperX lottieViewWrapperX = new LottieViewWrapperX(context, null, 0);

            lottieViewWrapperX.setId(R.id.main_progress);
            int baseSizePx = VUIUtils.dp2px(70.0f),
                    screenHTtlPx = VUIUtils.dp2px(247.0f),
                    screenYTtlPx = VUIUtils.dp2px(457.0f);
            LayoutParams layoutParams = new LayoutParams(baseSizePx, baseSizePx);
            layoutParams.gravity = Gravity.CENTER;
            lottieViewWrapperX.setLayoutParams(layoutParams);
            lottieViewWrapperX.setVisibility(View.GONE);

            frameLayout.addView(lottieViewWrapperX);
        }

        EmptyView emptyView = new EmptyView(context);
        emptyView.setId(R.id.empty_view_home);
        LayoutParams emptyViewLayoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        emptyViewLayoutParams.gravity = Gravity.CENTER;
        emptyView.setLayoutParams(emptyViewLayoutParams);
        emptyView.setClipToPadding(false);
        emptyView.setFocusable(true);
        int padding10Px = VUIUtils.dp2px(10.0f);
        emptyView.setPadding(padding10Px, padding10Px, padding10Px, padding10Px);
        emptyView.setVisibility(View.GONE);
        frameLayout.addView(emptyView);

        // Inflated against a throwaway parent with attach false, so it stays detached until
        // takeStubView() places it. The cast requires the layout root to be a FeedHeaderView;
        // otherwise the ClassCastException reaches boost(), which reports it and keeps no tree.
        if (PreloadSettings.getInstance().preloadTopLayout.enable()) {
            FrameLayout parent = new FrameLayout(context);
            View feedHeader = ViewPreLoadFacade.getView(
                    R.layout.activity_home_two_row_top_layout, parent, context, false);
            boostedStubView = (FeedHeaderView) feedHeader;
        }

        return frameLayout;
    }
}

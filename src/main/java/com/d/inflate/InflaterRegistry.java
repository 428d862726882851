/*
 * Maps layout resource ids to code-built inflaters and warms up view classes ahead of first use.
 * The map is filled once, by the static initializer, when the class is first touched, and
 * getInflater then looks an id up, returning null for any id not registered. preload loads and
 * initializes two lists of classes so their static setup runs before inflation needs them; it is
 * package-private, so only code in com.d.inflate can trigger it.
 */
package com.d.inflate;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatImageHelper;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.ContentFrameLayout;
import android.support.v7.widget.FitWindowsFrameLayout;
import android.support.v7.widget.TintContextWrapper;
import android.support.v7.widget.ViewStubCompat;
import android.util.Log;
import android.util.SparseArray;

import com.d.home.layout.AuthStubLayoutBuilder;
import com.d.home.layout.EmptyViewFactory;
import com.d.home.layout.ErrorViewFactory;
import com.d.home.layout.FeedItemLayoutFactory;
import com.d.home.layout.HeaderViewCreator;
import com.d.home.layout.HomeLayoutBuilder;
import com.d.home.layout.LoadingViewFactory;
import com.d.home.layout.NameTextViewFactory;
import com.d.home.layout.NoMoreViewFactory;
import com.d.home.layout.SplashViewFactory;
import com.d.home.layout.StreamItemViewFactory;
import com.d.home.layout.TopTabViewFactory;
import com.d.home.layout.VerticalLinearViewFactory;
import com.d.home.layout.CommonButtonInflater;
import com.alvabex.tv.plugin.R;

public class InflaterRegistry {

    // Layout resource id -> inflater that builds that layout in code
    private static SparseArray<ViewInflater> inflaters = new SparseArray<>();

    static {
        // The field initializer above runs first because static initializers run in textual order;
        // placing this block before the field declaration would meet a null map.
        registerInflaters();
    }

    /**
     * Each group has its own try, so a missing class in the first group still lets the second run;
     * within a group, the first ClassNotFoundException skips every name after it. Failures are
     * only logged, never rethrown.
     */
    static void preload() {
        try {
            preloadCommonClass();
        } catch (Exception e) {
            Log.e("AndInflater", "preloadCommonClass failed " + e.getCause());
        }
        try {
            preloadInflateClass();
        } catch (Exception e) {
            Log.e("AndInflater", "preloadInflateClass failed" + e.getCause() +
                    " / " + e.getMessage());
        }
    }

    private static void preloadCommonClass() throws ClassNotFoundException {
        // Class.forName with one argument also initializes the class, running its static
        // initializers, which a bare class literal does not do.
        Class.forName(android.view.ViewHelper.class.getName());
        Class.forName(AppCompatImageView.class.getName());
        Class.forName(AppCompatTextView.class.getName());
        Class.forName(AppCompatImageHelper.class.getName());
        Class.forName(ViewCompat.class.getName());
        Class.forName(FitWindowsFrameLayout.class.getName());
        Class.forName(ContentFrameLayout.class.getName());
        Class.forName(ViewStubCompat.class.getName());
        Class.forName(TintContextWrapper.class.getName());
        // These two are named by string rather than by class literal, so a missing one surfaces
        // only as ClassNotFoundException at run time.
        Class.forName("android.support.v7.widget.AppCompatTextHelper");
        Class.forName("android.support.v7.widget.AppCompatTextViewAutoSizeHelper");
    }

    /**
     * SparseArray.get returns null when the id has no entry; a registered id gives back the same
     * instance on every call, so one inflater is shared across all inflations.
     */
    public static ViewInflater getInflater(int layoutId) {
        return inflaters.get(layoutId);
    }

    private static void preloadInflateClass() throws ClassNotFoundException {
        // View classes named by string, so any of them absent from the build fails here at run
        // time and stops the names that follow.
        Class.forName("com.alvabex.tv.plugin.library.common.widget.LottieCommonButton");
        Class.forName("android.widget.LinearLayout");
        Class.forName("android.view.SurfaceView");
        Class.forName("com.alvabex.tv.plugin.library.common.widget.AsyncImageView");
        Class.forName("com.alvabex.tv.plugin.library.common.ui.PlaceLayout");
        Class.forName("android.widget.Space");
        Class.forName("com.alvabex.tv.plugin.library.common.widget.ShadowConstrainLayout");
        Class.forName("android.widget.FrameLayout");
        Class.forName("com.alvabex.tv.plugin.widget.TvKeyEventFrameLayout");
        Class.forName("com.alvabex.tv.plugin.library.common.ui.FadingViewGroup");
        Class.forName("com.alvabex.tv.plugin.widget.TimeClockView");
        Class.forName("com.alvabex.tv.plugin.library.common.widget.ShadowLinearLayout");
        Class.forName("com.alvabex.tv.plugin.library.common.widget.PlayingView");
        Class.forName("com.alvabex.tv.plugin.library.common.widget.LoginButton");
        Class.forName("com.alvabex.tv.plugin.library.common.widget.FakeBoldTextView");
        Class.forName("com.alvabex.tv.plugin.library.common.widget.FocusLightView");
        Class.forName("com.alvabex.tv.plugin.feed.widget.MainViewPager");
        Class.forName("com.alvabex.tv.plugin.library.common.widget.CommonButton");
        Class.forName("com.alvabex.tv.plugin.widget.TvKeyEventRelativeLayout");
        Class.forName("com.alvabex.tv.plugin.ui.AsyncSimpleMediaView");
        Class.forName("android.view.ViewStub");
        Class.forName("android.support.v7.widget.AppCompatImageView");
        Class.forName("android.support.constraint.Guideline");
        Class.forName("android.support.v7.widget.AppCompatTextView");
        Class.forName("com.alvabex.tv.plugin.library.common.widget.PageExtendRecyclerView");
        Class.forName("com.alvabex.tv.plugin.library.common.widget.PageRecyclerView");
        Class.forName("com.alvabex.tv.plugin.library.common.ui.PlaceView");
        Class.forName("com.alvabex.tv.plugin.common.business.feed.view.TabTextView");
        Class.forName("android.widget.RelativeLayout");
        Class.forName("com.alvabex.tv.plugin.feed.home.view.FrameLayoutOpt");
        Class.forName("com.alvabex.tv.plugin.library.common.widget.FamiliarCommonButton");
        Class.forName("com.alvabex.tv.plugin.library.common.widget.EmptyView");
        Class.forName("android.support.constraint.ConstraintLayout");
    }

    /**
     * One instance per layout; SparseArray.put replaces an existing entry, so registering an id
     * twice keeps only the later inflater.
     */
    private static void registerInflaters() {
        inflaters.put(R.layout.auth_view, new AuthStubLayoutBuilder());
        inflaters.put(R.layout.layout_no_more_footer, new NoMoreViewFactory());
        inflaters.put(R.layout.activity_home, new HomeLayoutBuilder());
        inflaters.put(R.layout.view_statusbar, new HeaderViewCreator());
        inflaters.put(R.layout.item_feed_video, new StreamItemViewFactory());
        inflaters.put(R.layout.layout_view_empty, new EmptyViewFactory());
        inflaters.put(R.layout.layout_error_footer, new ErrorViewFactory());
        inflaters.put(R.layout.item_tab, new NameTextViewFactory());
        // CommonButtonInflater requires a non-null root, so this id cannot be built without a
        // container.
        inflaters.put(R.layout.view_common_btn, new CommonButtonInflater());
        inflaters.put(R.layout.item_tab_new, new TopTabViewFactory());
        inflaters.put(R.layout.layout_loading_footer, new LoadingViewFactory());
        inflaters.put(R.layout.splash_hint_activity, new SplashViewFactory());
        inflaters.put(R.layout.item_load_more, new VerticalLinearViewFactory());
        inflaters.put(R.layout.fragment_page, new FeedItemLayoutFactory());
    }
}

// Stand-in for the bullet container's page config: the Activity that shows a page, and its custom error and loading views.
package com.bytedance.ies.bullet.service.base;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

public interface IPageConfig {
    IErrorView getErrorView(Context context);

    FrameLayout.LayoutParams getErrorViewLayoutParams();

    ILoadingView getLoadingView(Context context);

    FrameLayout.LayoutParams getLoadingViewLayoutParams();

    Class<Activity> getActivityClazz();
}

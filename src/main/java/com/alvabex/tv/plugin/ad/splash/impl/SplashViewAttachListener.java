/*
 * Ties the loader's current drawee holder to the view lifecycle: attach forwards onAttach, and
 * detach forwards onDetach and then clears the field, dropping the reference.
 */
package com.alvabex.tv.plugin.ad.splash.impl;

import android.view.View;

class SplashViewAttachListener implements View.OnAttachStateChangeListener {
    final SplashImageLoader loader;

    SplashViewAttachListener(SplashImageLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        if (loader.holder != null) {
            loader.holder.onAttach();
        }
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        if (loader.holder != null) {
            loader.holder.onDetach();
        }
        loader.holder = null;
    }
}

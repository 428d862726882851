/*
 * Exposes a view together with the Animator used to show it.
 */
package com.alvabex.tv.plugin.eclive_specific.view;

import android.animation.Animator;
import android.view.View;

public interface ShowableView {
    public Animator getShowAnimator();
    public View getView();
}

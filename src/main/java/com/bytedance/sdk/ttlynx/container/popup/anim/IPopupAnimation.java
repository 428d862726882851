/*
 * Contract for a popup animation: it names the view to animate and supplies Animator objects for
 * entering and exiting. It also receives init, enter and exit callbacks. DefaultImpls gives empty
 * static bodies for those three callbacks, so implementers that need no behavior can forward to
 * them.
 */
package com.bytedance.sdk.ttlynx.container.popup.anim;

import android.animation.Animator;
import android.view.View;

public interface IPopupAnimation {

    void onInit();

    void onEnter();

    void onExit();

    View getTargetView();

    Animator provideEnterAnimator();

    Animator provideExitAnimator();

    final class DefaultImpls {
        public static void onEnter(IPopupAnimation animation) {
        }

        public static void onExit(IPopupAnimation animation) {
        }

        public static void onInit(IPopupAnimation animation) {
        }
    }
}

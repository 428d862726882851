/*
 * Fades a view from transparent to opaque by animating its "alpha" property, in four variants that
 * differ in duration and in what runs at the end. The three topview variants return at once unless
 * TopviewAdManager.isTopviewShowing() is true, while fadeInShort always runs. The shared
 * cancelFade flag is checked by the update listeners on every frame, and once it is true the
 * running fade is cancelled and the view snaps to full opacity. The end listeners either send a
 * layer event to the view's VideoContext or, after fadeInWithCallback, clear the topview fading
 * and header state.
 */
package com.alvabex.tv.plugin.ad.topview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import com.alvabex.tv.plugin.common.business.feed.header.FeedHeaderView
import com.alvabex.utility.GlobalHandler
import com.ss.android.videoshop.context.VideoContext
import com.ss.android.videoshop.event.CommonLayerEvent
import org.json.JSONObject

object FadeAnimator {

    /**
     * Nothing in this object sets this back to false, so once it is set every later fade that has
     * an update listener is cancelled on its first frame.
     */
    var cancelFade: Boolean = false

    fun fadeInWithCallback(view: View) {
        if (!TopviewAdManager.isTopviewShowing()) {
            return
        }
        view.visibility = View.VISIBLE
        val animator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
        animator.duration = 2000L
        animator.addListener(FadeEndListener(view))
        animator.addUpdateListener(FadeUpdateListener(view))
        animator.start()
    }

    fun fadeInWithPlayEvent(view: View) {
        if (!TopviewAdManager.isTopviewShowing()) {
            return
        }
        view.visibility = View.VISIBLE
        view.alpha = 0f
        val animator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
        animator.duration = 2000L
        animator.addListener(PlayDelayEventListener(view))
        animator.addUpdateListener(PlayFadeUpdateListener(view))
        animator.start()
    }

    fun fadeInQuick(view: View) {
        if (!TopviewAdManager.isTopviewShowing()) {
            return
        }
        view.visibility = View.VISIBLE
        view.alpha = 0f
        val animator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
        animator.duration = 1000L
        animator.addUpdateListener(QuickFadeUpdateListener(view))
        animator.start()
    }

    fun fadeInShort(view: View) {
        view.visibility = View.VISIBLE
        view.alpha = 0f
        val animator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
        animator.duration = 225L
        animator.start()
    }

    private class PlayFadeUpdateListener(
            private val view: View
    ) : ValueAnimator.AnimatorUpdateListener {

        override fun onAnimationUpdate(animation: ValueAnimator) {
            if (cancelFade) {
                // On Android, cancel() also calls onAnimationEnd, so the matching end listener
                // (the event or the delayed reset) still runs after an early cancel.
                animation.cancel()
                // Cancelling leaves alpha at its partial value, for example 0.4 a little under a
                // second into a 2000 ms fade, so it is forced to 1 here.
                view.alpha = 1f
            }
        }
    }

    private class PlayDelayEventListener(
            private val view: View
    ) : AnimatorListenerAdapter() {

        override fun onAnimationEnd(animation: Animator) {
            // Notifies the video layers that the topview fade-in has ended
            VideoContext.findVideoContext(view.context)?.let {
                val e = JSONObject()
                e.put("from_topview", true)
                // This uses the same 6000 ms wait as the delayed header reset in FadeEndListener.
                e.put("delay", 6000L)
                it.notifyEvent(CommonLayerEvent(10041, e))
            }
        }
    }

    private class QuickFadeUpdateListener(
            private val view: View
    ) : ValueAnimator.AnimatorUpdateListener {

        override fun onAnimationUpdate(animation: ValueAnimator) {
            if (cancelFade) {
                animation.cancel()
                view.alpha = 1f
            }
        }
    }

    private class FadeUpdateListener(
            private val view: View
    ) : ValueAnimator.AnimatorUpdateListener {

        override fun onAnimationUpdate(animation: ValueAnimator) {
            if (cancelFade) {
                animation.cancel()
                view.alpha = 1f
            }
        }
    }

    private class FadeEndListener(
            private val view: View
    ) : AnimatorListenerAdapter() {

        override fun onAnimationEnd(animation: Animator) {
            // The fading flag is cleared as soon as the fade ends, but the header state is only
            // cleared 6 seconds later.
            TopviewAdManager.setTopviewFading(false)
            // The view is held by this posted block until it runs. The casts return null for views
            // that are not FeedHeaderView, and for those views only the header-shown flag is
            // reset.
            GlobalHandler.getMainHandler().postDelayed({
                (view as? FeedHeaderView)?.setLoading(false)
                (view as? FeedHeaderView)?.onDetachTab()
                TopviewAdManager.setTopviewHeaderShown(false)
            }, 6000L)
        }

    }
}

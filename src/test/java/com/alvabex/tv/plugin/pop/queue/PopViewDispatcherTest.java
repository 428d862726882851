/*
 * Drives PopViewDispatcher with stub items that append show and dismiss lines to a shared log, so
 * each test asserts which pop views the dispatcher shows or dismisses, and in what order. Queue
 * membership is read with contains, and the feed's state changes arrive through hideAll,
 * onLiveShow and onVideoShow.
 */
package com.alvabex.tv.plugin.pop.queue;

import static org.junit.Assert.assertEquals;

import com.alvabex.tv.plugin.pop.protocol.PopViewItem;
import com.alvabex.tv.plugin.pop.protocol.PopViewPriority;
import com.alvabex.tv.plugin.pop.protocol.PopViewStrategy;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The pop-view queue: one pop view at a time, by priority, held back while the feed stops or plays a live room. */
public class PopViewDispatcherTest {
    private final List<String> events = new ArrayList<>();
    private final PopViewDispatcher dispatcher = new PopViewDispatcher();

    /**
     * Builds a stub with a fixed priority, strategy and canShow answer, whose show and dismiss
     * only log its name.
     */
    private PopViewItem item(String name, PopViewPriority priority, PopViewStrategy strategy, boolean canShow) {
        return new PopViewItem() {
            public PopViewPriority getPriority() { return priority; }
            public boolean canShow() { return canShow; }
            public void showPopView() { events.add("show " + name); }
            public void dismissPopView() { events.add("dismiss " + name); }
            public PopViewStrategy getStrategy() { return strategy; }
        };
    }

    @Test
    public void higherPriorityPreemptsLowerImmediateIsDroppedAndOneThatCannotShowIsSkipped() {
        PopViewItem sticker = item("sticker", PopViewPriority.STICKER_LOGIN, PopViewStrategy.WAITING, true);
        PopViewItem login = item("login", PopViewPriority.HALF_LOGIN_VIEW, PopViewStrategy.WAITING, true);
        PopViewItem toast = item("toast", PopViewPriority.ANTI_ADDICTION_TOAST, PopViewStrategy.IMMEDIATELY, true);
        PopViewItem hidden = item("hidden", PopViewPriority.BRAND_UPDATE_DIALOG, PopViewStrategy.WAITING, false);
        dispatcher.add(sticker);
        dispatcher.add(login);
        dispatcher.add(toast);
        // The IMMEDIATELY toast, added while login shows, is neither queued nor shown, since the
        // log below has no toast line.
        assertEquals(false, dispatcher.contains(toast));
        // Login's higher priority dismisses the showing sticker before login shows.
        assertEquals(List.of("show sticker", "dismiss sticker", "show login"), events);
        dispatcher.show(login);
        assertEquals(false, dispatcher.contains(login));
        dispatcher.add(hidden);
        // An item whose canShow is false is not kept, and with the log still at 3 lines, it shows
        // nothing.
        assertEquals(false, dispatcher.contains(hidden));
        assertEquals(3, events.size());
    }

    @Test
    public void feedStopAndLiveHoldPopViewsBackUntilAVideoShows() {
        PopViewItem notice = item("notice", PopViewPriority.NOTICE_LOGIN, PopViewStrategy.WAITING, true);
        PopViewItem guide = item("guide", PopViewPriority.PURCHASE_GUIDE, PopViewStrategy.WAITING, true);
        dispatcher.add(notice);
        dispatcher.hideAll();
        dispatcher.add(guide);
        // Guide, added after hideAll, stays unshown through onLiveShow.
        dispatcher.onLiveShow();
        assertEquals(List.of("show notice", "dismiss notice"), events);
        // onVideoShow releases the held guide, while notice, dismissed earlier, does not show
        // again.
        dispatcher.onVideoShow();
        assertEquals(List.of("show notice", "dismiss notice", "show guide"), events);
        dispatcher.show(guide);
    }
}

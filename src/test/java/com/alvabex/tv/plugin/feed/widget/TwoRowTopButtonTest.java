/*
 * Runs two tests on TwoRowTopButton. The first wraps the activity in a ContextWrapper whose
 * LayoutInflater has a Factory2 that swaps each AsyncImageView for a subclass that records the
 * thread setting its placeholder. It then builds the button with a placeholder attribute and pumps
 * the main looper until that thread is known. The second shows and then hides the VIP badge and
 * expects no animation after 11 seconds of looper time. Both tests save a shared setting before
 * changing it and restore it in finally.
 */
package com.alvabex.tv.plugin.feed.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.app.framework.serversetting.ServerSettingBean;
import com.alvabex.tv.plugin.app.framework.serversetting.ServerSettingManager;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The top-row button: its placeholder icon is set on the main thread whichever scope the launch-scope setting picks,
 * and a VIP badge hidden while its delayed reveal waits stays hidden.
 */
@RunWith(RobolectricTestRunner.class)
public class TwoRowTopButtonTest {

    @Test
    public void placeholderIsSetOnTheMainThreadWithTheGlobalScope() throws Exception {
        // The setting is global through PluginSettings.inst(), so it is saved here and restored in
        // finally; the test name ties the value 1 to the global scope.
        Integer scopeOpt = PluginSettings.inst().mQualityLaunchScopeOpt.get();
        PluginSettings.inst().mQualityLaunchScopeOpt.set(1);
        // A one-element array lets the anonymous subclass store the thread, since inner classes
        // can only capture effectively final locals.
        Thread[] setOn = new Thread[1];
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A cloned inflater takes the factory without touching the activity's own inflater;
        // setFactory2 can be called only once per inflater.
        LayoutInflater inflater = LayoutInflater.from(activity).cloneInContext(activity);
        inflater.setFactory2(new LayoutInflater.Factory2() {
            @Override
            public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                // Returning null for any other tag lets the inflater create that view the normal
                // way.
                if (!name.equals(AsyncImageView.class.getName())) {
                    return null;
                }
                return new AsyncImageView(context, attrs) {
                    @Override
                    public void setPlaceHolderImage(Drawable drawable) {
                        // The thread is recorded before the super call, so the assertion sees
                        // where the placeholder was set.
                        setOn[0] = Thread.currentThread();
                        super.setPlaceHolderImage(drawable);
                    }
                };
            }

            @Override
            public View onCreateView(String name, Context context, AttributeSet attrs) {
                // The older overload forwards with no parent, so both entry points make the same
                // swap.
                return onCreateView(null, name, context, attrs);
            }
        });
        // Any LayoutInflater.from(context) on this context gets the clone with the factory,
        // because that lookup goes through getSystemService.
        Context context = new ContextWrapper(activity) {
            @Override
            public Object getSystemService(String name) {
                return LAYOUT_INFLATER_SERVICE.equals(name) ? inflater : super.getSystemService(name);
            }
        };
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.placeholder, "@drawable/ic_top_button_history").build();

        try {
            new TwoRowTopButton(context, attrs);
            // Waits up to 1000 rounds of 10 ms (about 10 s); each round drains posted main-thread
            // work and gives other threads time to run.
            for (int i = 0; i < 1000 && setOn[0] == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } finally {
            PluginSettings.inst().mQualityLaunchScopeOpt.set(scopeOpt);
        }

        // Fails both when the placeholder was never set (null) and when it was set on another
        // thread.
        assertEquals(Looper.getMainLooper().getThread(), setOn[0]);
    }

    @Test
    public void hidingTheVipBadgeCancelsItsDelayedReveal() {
        ServerSettingManager settings = ServerSettingManager.getInstance();
        if (settings.getServerSetting() == null) {
            settings.updateServerSetting(new ServerSettingBean(), null);
        }
        ServerSettingBean.CommonSettingsBean common = settings.getServerSetting().getCommonSettings();
        if (common == null) {
            common = new ServerSettingBean.CommonSettingsBean();
            settings.getServerSetting().setCommonSettings(common);
        }
        boolean supportVip = common.mSupportLvideoVip;
        common.mSupportLvideoVip = true;
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            TwoRowTopButton button = new TwoRowTopButton(activity);
            activity.setContentView(button);
            button.loadBadge("http://127.0.0.1/badge.png", null);

            button.showVipBadge(true, true);
            button.showVipBadge(false, false);
            // As in TopButtonTest, 11 seconds runs past the delayed reveal, so a reveal that was
            // not cancelled would have left an animation on the badge.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));

            assertNull(button.findViewById(R.id.two_row_top_button_badge).getAnimation());
        } finally {
            common.mSupportLvideoVip = supportVip;
        }
    }
}

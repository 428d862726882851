/*
 * Checks that TopButton drops a pending delayed badge show when the badge is hidden first. The
 * test makes sure the shared ServerSettingManager has a settings bean with common settings, turns
 * the VIP-support flag on, and puts the old flag back in finally. It then loads a badge from a
 * loopback URL, shows and hides it, advances the main looper by 11 seconds and expects no
 * animation on the badge view.
 */
package com.alvabex.tv.plugin.feed.widget;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.app.framework.serversetting.ServerSettingBean;
import com.alvabex.tv.plugin.app.framework.serversetting.ServerSettingManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A VIP badge hidden while its delayed show waits stays hidden: no flip starts ten seconds later.
 */
@RunWith(RobolectricTestRunner.class)
public class TopButtonTest {

    @Test
    public void hidingTheVipBadgeCancelsItsDelayedShow() {
        ServerSettingManager settings = ServerSettingManager.getInstance();
        // Missing settings objects are created and left in place; only the flag is restored
        // afterwards.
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
            TopButton button = new TopButton(activity);
            activity.setContentView(button);
            button.loadBadgeImage("http://127.0.0.1/badge.png", null);

            button.showVipBadge(true, true);
            button.showVipBadge(false, false);
            // Eleven seconds of looper time passes the ten-second delay, so a show still queued
            // would have started its animation by now.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));

            assertNull(button.findViewById(R.id.top_button_badge).getAnimation());
        } finally {
            common.mSupportLvideoVip = supportVip;
        }
    }
}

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
 * The top-row button: a VIP badge hidden while its delayed reveal waits stays hidden.
 */
@RunWith(RobolectricTestRunner.class)
public class TwoRowTopButtonTest {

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
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));

            assertNull(button.findViewById(R.id.two_row_top_button_badge).getAnimation());
        } finally {
            common.mSupportLvideoVip = supportVip;
        }
    }
}

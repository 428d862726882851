/*
 * Shows that task event notices queued on the manager appear on the mine page one at a time. Each
 * poll shows the next notice, BACK hides it, and the following poll shows the next one in the same
 * notice view. The notices go straight into the manager's queue, built by notice() from JSON whose
 * data field is itself a JSON string. Each step idles the main looper for a second so the view can
 * appear or hide.
 */
package com.alvabex.tv.plugin.task.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alvabex.localserver.LocalApiServer;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.app.framework.utils.GsonProvider;
import com.alvabex.tv.plugin.feed.home.view.FeedNavigationTest;
import com.alvabex.tv.plugin.mine.MineActivity;
import com.alvabex.tv.plugin.mine.MineFromHomeTest;
import com.alvabex.tv.plugin.task.event.bean.TaskEventBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Task event notices on the mine page, with the pop view manager on (its default). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class TaskEventManagerTest {
    @BeforeClass
    public static void startServer() throws Exception {
        if (System.getProperty("alvabex.api.host") == null) {
            System.setProperty("alvabex.api.host", LocalApiServer.start().getHost());
            System.setProperty("alvabex.api.scheme", "http");
        }
    }

    @Test
    public void queuedNoticesShowOneAfterAnotherThroughThePopManager() throws Exception {
        MineActivity mine = MineFromHomeTest.openMine();
        // Gives the decor view window focus so the key presses below reach it.
        View window = FeedNavigationTest.focusWindow(mine.getWindow().getDecorView());
        TaskEventManager manager = TaskEventManager.getInstance();
        // Filling the queue directly skips the network; the order matters, since the first notice
        // offered is expected first.
        manager.mNoticeQueue.offer(notice("签到领奖励"));
        manager.mNoticeQueue.offer(notice("看视频赢好礼"));

        manager.requestTaskEvents(); // what each poll does while notices are queued
        // One second of looper time lets the notice view be added and shown before it is looked
        // up.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Looked up once: the same view object is expected to hide after BACK and then carry the
        // second notice.
        TaskEventNoticeView view = window.findViewById(R.id.task_event_layout);
        assertTrue(view != null && view.isShown());
        assertEquals("签到领奖励", ((TextView) view.findViewById(R.id.tv_nad_title)).getText().toString());

        FeedNavigationTest.press(window, KeyEvent.KEYCODE_BACK);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The view stays attached but hidden, because the later isShown on this same object is
        // expected to turn true again.
        assertFalse(view.isShown());

        manager.requestTaskEvents(); // the next poll
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(view.isShown());
        assertEquals("看视频赢好礼", ((TextView) view.findViewById(R.id.tv_nad_title)).getText().toString());
    }

    private static TaskEventBean.NoticeBean notice(String title) {
        // The title is placed into the JSON unescaped, so titles here must hold no quotes or
        // backslashes; activity_name repeats the title.
        String data = "{\"title\":\"" + title + "\",\"subtitle\":\"去完成\",\"activity_name\":\"" + title + "\"}";
        // toJson turns data into a quoted, escaped string, so the notice's data field arrives as
        // JSON text rather than an object; both notices share id 1.
        return GsonProvider.getGson().fromJson("{\"id\":\"1\",\"data\":" + GsonProvider.getGson().toJson(data) + "}",
                TaskEventBean.NoticeBean.class);
    }
}

/*
 * Checks that the Observable returned by restoreAsync still delivers its result to a subscriber
 * that arrives after the restore has ended. A stored salt seed with no content makes the restore
 * end with false at once.
 */
package com.bytedance.android.live.saas.middleware.utuid;

import android.app.Application;
import android.content.Context;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtUidRestoreTest {

    @Test
    public void restoreThatFinishesBeforeSubscribingStillReportsItsResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A salt seed without stored content: the restore finds nothing and ends at once.
        app.getSharedPreferences("IUtUidStore", Context.MODE_PRIVATE).edit()
                .putString("salt_seed", "1234567").commit();

        Observable<Boolean> result = UtUidManager.INSTANCE.restoreAsync(app,
                new UtUidConfig(true, "1", "2", "partner", "secret", "", ""));
        // Gives the restore time to end before anyone subscribes.
        Thread.sleep(500);

        TestObserver<Boolean> observer = result.test();
        observer.awaitTerminalEvent(2, TimeUnit.SECONDS);
        // Exactly one value, false, is expected; a result dropped for coming before the
        // subscription would leave none.
        observer.assertValue(false);
    }
}

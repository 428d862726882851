/*
 * Checks that StopPreviewTask reports one success to its ResultCallback. ServiceManager is given a
 * proxy RoomPlayerClientSource whose getClient hands out a proxy RoomPlayer that answers prepare
 * with true. The task runs on a room built with id 12 and anchor id "7".
 */
package com.bytedance.android.purelive.task;

import static org.junit.Assert.assertEquals;

import com.bytedance.android.live.service.ServiceManager;
import com.bytedance.android.livesdkapi.roomplayer.RoomPlayer;
import com.bytedance.android.livesdkapi.roomplayer.RoomPlayerClientSource;
import com.bytedance.android.purelive.api.model.PureRoom;

import java.lang.reflect.Proxy;

import org.junit.After;
import org.junit.Test;

public class StopPreviewTaskTest {

    /**
     * Read when each test instance is made, so tearDown can put back the source registered before
     * the test replaced it.
     */
    private final RoomPlayerClientSource previous = ServiceManager.getService(RoomPlayerClientSource.class);

    @After
    public void tearDown() {
        ServiceManager.registerService(RoomPlayerClientSource.class, previous);
    }

    @Test
    public void runReportsSuccessToItsCaller() {
        RoomPlayer player = (RoomPlayer) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{RoomPlayer.class},
                (proxy, method, args) -> method.getName().equals("prepare") ? Boolean.TRUE : null);
        RoomPlayerClientSource pool = (RoomPlayerClientSource) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{RoomPlayerClientSource.class},
                (proxy, method, args) -> method.getName().equals("getClient") ? player : null);
        ServiceManager.registerService(RoomPlayerClientSource.class, pool);
        // One-element array so the anonymous callback can count; a second onSuccess call would
        // fail the check.
        int[] successes = {0};

        new StopPreviewTask(new PureRoom.Builder().id(12L).anchorId("7").build())
                .execute(new PureTask.ResultCallback() {
                    @Override
                    public void onSuccess() {
                        successes[0]++;
                    }

                    @Override
                    public void onError(Throwable t) {
                    }
                });

        // The check follows execute directly, so the success must be reported before execute
        // returns.
        assertEquals(1, successes[0]);
    }
}

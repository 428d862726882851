/*
 * Puts black-room items into the locked state and announces each new lock as a bus event of type 1
 * carrying the item.
 */
package com.ss.android.blackroom;

import com.ss.android.blackroom.Logger2;
import com.ss.android.bus.BusEvent;
import com.ss.android.blackroom.item.BlackRoomItem;

public class BlackRoomHelper {

    private long backoffBase = 2;

    /** 节点未在黑名单中时将其加入，并发送锁定消息
     */
    public synchronized  void lock(BlackRoomItem blackRoomItem) {
        if (blackRoomItem == null) {
            return;
        }
        // An item that is already locked is skipped silently.
        if (blackRoomItem.tryLock()) {
            Logger2.log("BlackRoomHelper", "lock "
                + blackRoomItem.getName() + " "
                + blackRoomItem.getLockCount() + " time for " +
                getLockTime((blackRoomItem.getLockCount())) / (60 * 1000)
                            + " min");
            BusEvent.post(1, blackRoomItem);
        }
    }

    private long getLockTime(int lockCount) {
        long baseSecond = backoffBase;
        if (lockCount > 5) {
            lockCount = 5;
        }
        // The lock time doubles with each lock up to a cap: count 1 gives 60000 ms, count 3 gives
        // 2^2 = 4 min, and any count above 5 gives 2^4 = 16 min.
        return (lockCount == 1) ? 60 * 1000 : (long) Math.pow(baseSecond, lockCount - 1) * 60 * 1000;
    }
}

/*
 * Base entity for anything that can be locked in the black room, tracking whether it is locked,
 * when it was last locked and how many times; subclasses supply the name.
 */
package com.ss.android.blackroom.item;

/**
 * 禁闭室节点的 Entity
 */
public abstract class BlackRoomItem {
    /**
     * 当前节点是否已经加入黑名单
     */
    protected boolean inBlackRoom;
    /**
     * 当前节点加入黑名单的时间
     */
    protected long lockTime;
    /**
     * 记录当前节点被加入的次数
     */
    protected int lockCount = 0;

    public boolean isInBlackRoom() {
        return inBlackRoom;
    }

    /**
     * Succeeds only when the item is not already locked; each success increments lockCount and
     * stamps lockTime with the current wall-clock millis.
     */
    public boolean tryLock() {
        if (!isInBlackRoom()) {
            inBlackRoom = true;
            lockCount++;
            lockTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    public int getLockCount() {
        return lockCount;
    }

    @Override
    public String toString() {
        return "BlackRoomItem{" +
            "name=" + getName() + "lockedCount=" + lockCount +
            ", inBlackRoom=" + inBlackRoom +
            '}';
    }

    public abstract String getName();
}

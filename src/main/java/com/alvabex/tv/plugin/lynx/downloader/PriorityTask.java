/*
 * Orders tasks so a higher Task priority sorts first: priorities 5 and 1 give 1 - 5 = -4, placing
 * 5 earlier. If either Task is null the two compare equal.
 */
package com.alvabex.tv.plugin.lynx.downloader;

import com.alvabex.tv.plugin.lynx.downloader.pojo.Task;

abstract class PriorityTask implements Comparable {
    @Override
    public int compareTo(Object o) {
        return compareByPriority((PriorityTask) o);
    }

    abstract Task getTask();
    public int compareByPriority(PriorityTask task) {
        return comparePriority(getTask(), task.getTask());
    }

    private int comparePriority(Task arg1, Task arg2) {
        return (arg1 != null && arg2 != null) ? (arg2.priority - arg1.priority)
            : 0;
    }
}

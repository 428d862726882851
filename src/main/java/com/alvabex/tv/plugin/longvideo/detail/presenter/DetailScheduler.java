/*
 * Holds named DetailScheduleTask objects and fires one FinalCallback once none is pending, meaning
 * none has a state above 10. Callers register tasks with addTask, move them through setTaskState,
 * and call tryInvokeFinalCallback at each checkpoint, which returns whether the callback ran.
 */
package com.alvabex.tv.plugin.longvideo.detail.presenter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public final class DetailScheduler {
    /**
     * Keyed by task name; adding a task with an existing name replaces the old one.
     */
    protected ConcurrentHashMap<String, DetailScheduleTask> tasks = new ConcurrentHashMap<>();
    private FinalCallback finalCallback;

    public DetailScheduler(FinalCallback finalCallback) {
        this.finalCallback = finalCallback;
    }

    public final int getTaskState(String key) {
        final DetailScheduleTask task = tasks.get(key);

        if (task == null) {
            // Unknown keys read as 0, the same as an idle task.
            return 0;
        } else {
            return task.getTaskState();
        }
    }

    public final void setTaskState(String key, int state) {
        DetailScheduleTask task = tasks.get(key);
        if (task != null) {
            task.setTaskState(state);
        }
    }

    public boolean tryInvokeFinalCallback(String from, int playerType, int loadType, JSONObject json) {
        // 任意任务状态大于 10 时不回调
        for (Map.Entry<String, DetailScheduleTask> entry: tasks.entrySet()) {
            if (entry.getValue().getTaskState() > 10) {
                System.out.println("DetailSchedule tag=" + from + " ,tryInvokeFinalCallBack return," +  entry.getKey() + "=" + entry.getValue().getTaskState());
                return false;
            }
        }

        System.out.println("DetailSchedule tag=" + from + " ,invokeFinalCallBack, " + tasks);
        this.finalCallback.run(playerType, loadType, json);
        return true;
    }

    public void addTask(final DetailScheduleTask task) {
        tasks.put(task.getName(), task);
    }

    public DetailScheduleTask getTask(String key) {
        return tasks.get(key);
    }

    public interface FinalCallback {
        void run(int playerType, int loadType, JSONObject json);
    }

    public interface TaskCallback {
        void run(int playerType, int loadType);
    }

}

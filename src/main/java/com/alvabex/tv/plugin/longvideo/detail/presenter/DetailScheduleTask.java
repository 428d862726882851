/*
 * Named unit of work for DetailScheduler whose integer state gates both its own callback and the
 * scheduler's final callback; states above 10 count as pending.
 */
package com.alvabex.tv.plugin.longvideo.detail.presenter;

public  class DetailScheduleTask {
    private final String name;
    private final DetailScheduler.TaskCallback callback;
    /**
     * Volatile so a state written on one thread is seen by the scheduler's reads on another.
     */
    private volatile int taskState;

    public DetailScheduleTask(String name, int taskState, DetailScheduler.TaskCallback callback) {
        this.name = name;
        this.callback = callback;
        // Only 0, on which execute does nothing, or 11, which counts as pending, is accepted; any
        // other value throws.
        if (taskState == 0 || taskState == 11) {
            this.taskState = taskState;
        } else {
            throw new RuntimeException("DetailScheduleTask Constructor state error");
        }
    }

    final String getName() {
        return this.name;
    }

    public final void execute(int playerType, int loadType) {
        if (this.taskState == 0) {
            return;
        } else {
            // Any non-zero state runs the callback after marking it 22, so repeated calls run it
            // again.
            this.taskState = 22;
            this.callback.run(playerType, loadType);
        }
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = (new StringBuilder()).append("{taskState=").append(this.taskState).append('}');
        return stringBuilder.toString();
    }

    final int getTaskState() {
        return this.taskState;
    }

    final void setTaskState(final int state) {
        this.taskState = state;
        System.out.println("DetailSchedule setTaskState," + this.getName() + "=" + this.taskState);
    }
}

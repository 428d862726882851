/*
 * Returns a new list holding only the shared AuthenTask, so every list returned reuses the same
 * task and its run count.
 */
package com.lanvezo.ott.task;

import java.util.ArrayList;
import java.util.List;

public class AuthenTaskList extends TaskProvider {
    @Override
    public List<Task2> getTasks() {
        List<Task2> tasks = new ArrayList<>();
        AuthenTask authenTask = AuthenTask.getInstance();
        tasks.add(authenTask);
        return tasks;
    }
}

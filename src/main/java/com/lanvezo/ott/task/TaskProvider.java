package com.lanvezo.ott.task;

import java.util.List;

/**
 * Supplies the tasks of one SDK feature.
 */
public abstract class TaskProvider {
    public abstract List<Task2> getTasks();
}

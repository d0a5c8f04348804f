package net.ot24.et.config;

import android.content.Context;

import net.ot24.et.ui.base.BaseListItem;

public abstract class TaskRunner {
    public static abstract class TaskItem extends BaseListItem {
        public TaskItem(Context context, int id) {
            super(context, id);
        }
        public abstract String describe();
    }

    /**
     * start() always passes once as false; call startTask directly to run a task only once.
     */
    public abstract void startTask(int id, TaskItem task, boolean once);

    public void start(int id, TaskItem task) {
        startTask(id, task, false);
    }
}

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
     * start() always passes keepDuplicates as false, so a task that describes itself like a
     * pending one is dropped; call startTask directly to queue it anyway.
     */
    public abstract void startTask(int id, TaskItem task, boolean keepDuplicates);

    public void start(int id, TaskItem task) {
        startTask(id, task, false);
    }
}

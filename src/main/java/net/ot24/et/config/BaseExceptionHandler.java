package net.ot24.et.config;

import android.content.Context;
import android.os.Process;

/**
 * Catches the exceptions no thread handled. A handler that returns false hands the exception on to
 * the handler installed before it (the normal crash); one that returns true ends the process
 * quietly.
 */
public abstract class BaseExceptionHandler implements Thread.UncaughtExceptionHandler {
    private Thread.UncaughtExceptionHandler previous;
    private Context context;

    public void install(Context context) {
        this.context = context;
        previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (handleException(context, ex)) {
            Process.killProcess(Process.myPid());
            System.exit(1);
        } else if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }

    protected abstract boolean handleException(Context context, Throwable ex);
}

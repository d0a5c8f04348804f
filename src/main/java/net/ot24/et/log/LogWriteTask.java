/*
 * Saves one log message as a FileLogEntity row. First it purges expired rows if none have been
 * purged yet, or if more than 24 hours (86,400,000 ms) of log time have passed since the last
 * purge.
 */
package net.ot24.et.log;

import java.util.Date;

import net.ot24.et.entity.FileLogEntity;

class LogWriteTask implements Runnable {
    final FileLogger owner;
    final Date time;
    final FileLogger.LogType type;
    final String message;

    LogWriteTask(FileLogger owner, Date time, FileLogger.LogType type, String message) {
        this.owner = owner;
        this.time = time;
        this.type = type;
        this.message = message;
    }

    @Override
    public void run() {
        //cleanup expired logs
        if (owner.lastCleanTime == 0 || time.getTime() - owner.lastCleanTime > 1 * 24 * 60 * 60 * 1000) {
            owner.lastCleanTime = time.getTime();
            owner.deleteExpiredLogs();
        }
        // Type and time are embedded in the text as well as stored as columns, so the concatenated
        // upload reads on its own.
        String logtext = "\nType:" + type.name() + "\n" + owner.dateFormat.format(time) + "\n" + message + "\n";
        FileLogEntity entity = new FileLogEntity();
        entity.setLog(logtext);
        entity.setSaveTime(time);
        entity.setType(type.ordinal());
        owner.db.save(entity);
    }
}

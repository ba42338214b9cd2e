/*
 * Rotates a log file into numbered backups in the same directory, with names built by
 * RotationPolicy.getBackupName. A positive maxBackups keeps a fixed window and drops the oldest
 * backup, zero keeps every backup, and a negative count leaves the file alone.
 */
package unnamed;

import java.io.File;

public class LogRotator {

    public static void rotateLogFile(File logFile, RotationPolicy policy) {
        final String logFileName = logFile.getName();
        final String parentDir = logFile.getParent();

        final int maxBackups = policy.getMaxBackups();
        if (maxBackups > 0) {
            final File lastBackup = new File(parentDir, policy.getBackupName(logFileName, maxBackups));
            if (lastBackup.exists()) {
                lastBackup.delete();
            }
            // Moves from high to low so that each rename targets a slot already emptied. With
            // maxBackups 3, backup 3 is deleted, 2 becomes 3, 1 becomes 2, and then the log
            // becomes 1.
            for (int i = maxBackups - 1; i > 0; i--) {
                final File backupFile = new File(parentDir, policy.getBackupName(logFileName, i));
                if (backupFile.exists()) {
                    backupFile.renameTo(new File(parentDir, policy.getBackupName(logFileName, i + 1)));
                }
            }
            logFile.renameTo(new File(parentDir, policy.getBackupName(logFileName, 1)));
        } else if (maxBackups == 0) {
            // Uses the lowest unused index, so with backups 1 and 2 present the log becomes 3.
            for (int i = 1; i < Integer.MAX_VALUE; i++) {
                final File backupFile = new File(parentDir, policy.getBackupName(logFileName, i));
                if (!backupFile.exists()) {
                    logFile.renameTo(backupFile);
                    break;
                }
            }
        }
    }
}

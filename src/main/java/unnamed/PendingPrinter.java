package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The file printer of the log while the log folder is still being set up on a worker thread: lines
 * are kept until {@link #setResult} hands over the real printer, then passed on to it.
 */
public class PendingPrinter implements Printer {
    private static final int MAX_PENDING = 500;
    private final List<Object[]> pending = new ArrayList<>();
    private Printer target;

    public synchronized void setResult(Printer printer) {
        target = printer;
        for (Object[] line : pending) {
            printer.println((Integer) line[0], (String) line[1], (String) line[2]);
        }
        pending.clear();
    }

    @Override
    public synchronized void println(int logLevel, String tag, String message) {
        if (target != null) {
            target.println(logLevel, tag, message);
        } else if (pending.size() < MAX_PENDING) {
            pending.add(new Object[]{logLevel, tag, message});
        }
    }
}

/*
 * Gives task handlers a shared base that stores the file path and start time, keeps a reporter,
 * and forwards found ids to it. The id helpers do nothing, or return -1, until setReporter has
 * been called. release() runs the onRelease hook, and stop() only raises the stopped flag.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class BaseTaskHandler implements TaskHandler {
    protected boolean finished;
    protected String filePath;
    /**
     * Volatile, so a stop() made on one thread is seen by subclass code polling the flag on
     * another.
     */
    protected volatile boolean stopped = false;
    protected volatile boolean paused = false;
    protected long startTime = 0;
    protected TaskReporter reporter;

    public BaseTaskHandler() {
    }

    @Override
    public boolean prepare(String path, int first, int second) {
        this.filePath = path;
        this.startTime = System.currentTimeMillis();
        return false;
    }

    @Override
    public void setRange(long start, long end) {
    }

    @Override
    public void setReporter(TaskReporter reporter) {
        this.reporter = reporter;
    }

    /**
     * Returns -1 when no reporter is set and also when the reporter has no first id (null).
     */
    protected long getFirstId() {
        if (this.reporter != null) {
            Long id = this.reporter.getFirstId();
            return id == null ? -1L : id;
        } else {
            return -1L;
        }
    }

    protected void onRelease() {
    }

    /**
     * Wraps the single id in a one-element list so the reporter always gets a List.
     */
    protected void reportId(long id) {
        if (this.reporter != null) {
            List<Long> ids = new ArrayList<>();
            ids.add(id);
            this.reporter.report(ids);
        }

    }

    /**
     * Boxes every element into a new list in array order; an empty array reports an empty list.
     */
    protected void reportIds(long[] ids) {
        if (this.reporter != null) {
            List<Long> list = new ArrayList<>();

            for (long id : ids) {
                list.add(id);
            }

            this.reporter.report(list);
        }

    }

    @Override
    public void release() {
        this.onRelease();
    }

    @Override
    public void stop() {
        this.stopped = true;
    }
}

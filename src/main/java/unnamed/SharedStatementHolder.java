package unnamed;

import androidx.room.h;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Shares one lazily created statement among callers while handing out at most one lease at a time.
 * The first acquirer flips mLock and gets the cached mStmt. Callers who find it taken get a fresh,
 * unshared statement instead.
 */
public abstract class SharedStatementHolder {
    private final h mDatabase;
    /**
     * Volatile, so a statement created by one thread is seen by the threads that reuse it later.
     */
    private volatile SqlStatement mStmt;
    private final AtomicBoolean mLock = new AtomicBoolean(false);

    public SharedStatementHolder(h database) {
        this.mDatabase = database;
    }

    private SqlStatement createStatement() {
        return this.mDatabase.d(this.createQuery());
    }

    private SqlStatement getStmt(boolean reuse) {
        if (reuse) {
            if (this.mStmt == null) {
                this.mStmt = this.createStatement();
            }

            return this.mStmt;
        } else {
            return this.createStatement();
        }
    }

    public SqlStatement acquire() {
        this.assertNotMainThread();
        // compareAndSet succeeds only if no caller holds the shared statement, and it locks it
        // atomically.
        return this.getStmt(this.mLock.compareAndSet(false, true));
    }

    protected void assertNotMainThread() {
        this.mDatabase.a();
    }

    public void release(SqlStatement statement) {
        // Only releasing the shared instance unlocks it. Releasing a fresh statement changes
        // nothing.
        if (statement == this.mStmt) {
            this.mLock.set(false);
        }

    }

    protected abstract String createQuery();
}

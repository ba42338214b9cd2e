/*
 * Closeable abstraction over a SQLite database that runs SQL with or without bound arguments and
 * compiles statements. It answers queries with Cursors, one form cancellable through a
 * CancellationSignal, and reports its path, open state, write-ahead logging and attached
 * databases. Transactions are driven by separate begin, mark-successful and end calls.
 */
package unnamed;

import android.database.Cursor;
import android.os.CancellationSignal;
import android.util.Pair;

import java.io.Closeable;
import java.util.List;

public interface SqliteDatabase extends Closeable {

    void beginTransaction();

    SqlStatement compileStatement(String sql);

    void endTransaction();

    void execSQL(String sql);

    void execSQLWithArgs(String sql, Object[] bindArgs);

    List<Pair<String, String>> getAttachedDbs();

    String getPath();

    boolean isOpen();

    boolean isWriteAheadLoggingEnabled();

    Cursor query(SqlQuery sqlQuery);

    Cursor queryRaw(String sql);

    Cursor queryWithSignal(SqlQuery sqlQuery, CancellationSignal signal);

    void setTransactionSuccessful();
}

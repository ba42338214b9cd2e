/*
 * Adapts an Android SQLiteProgram to StatementBinder, forwarding each bind call and close directly
 * to the wrapped statement. Indexes are passed unchanged, so they follow SQLite's one-based
 * parameter numbering.
 */
package unnamed;

import android.database.sqlite.SQLiteProgram;

class SqliteStatementBinder implements StatementBinder {

  private final SQLiteProgram statement;

  SqliteStatementBinder(SQLiteProgram statement) {
    this.statement = statement;
  }

  @Override
  public void bindNull(int index) {
    statement.bindNull(index);
  }

  @Override
  public void bindLong(int index, long value) {
    statement.bindLong(index, value);
  }

  @Override
  public void bindDouble(int index, double value) {
    statement.bindDouble(index, value);
  }

  @Override
  public void bindString(int index, String value) {
    statement.bindString(index, value);
  }

  @Override
  public void bindBlob(int index, byte[] value) {
    statement.bindBlob(index, value);
  }

  @Override
  public void close() {
    statement.close();
  }
}

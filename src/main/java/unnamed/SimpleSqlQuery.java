/*
 * Holds a SQL string with optional positional arguments and binds them to a StatementBinder by
 * Java type. bindTo delegates to bindAllArgs, which binds each argument in order at 1-based
 * positions.
 */
package unnamed;

public final class SimpleSqlQuery implements SqlQuery {
    private final String sql;
    private final Object[] bindArgs;

     /**
      * Without arguments, bindTo binds nothing.
      */
     public SimpleSqlQuery(String query) {
         this(query, null);
    }

     public SimpleSqlQuery(String query, Object[] bindArgs) {
        this.sql = query;
        this.bindArgs = bindArgs;
    }

    @Override
    public String getSql() {
        return sql;
    }

    @Override
    public void bindTo(StatementBinder statement) {
        bindAllArgs(statement, bindArgs);
    }

    /**
     * Floating types bind as double, integral types and Boolean bind as long, byte[] binds as a
     * blob and String binds as a string. Any other type throws.
     */
    private static void bindArg(StatementBinder binder, int position, Object arg) {
        if (arg == null) {
            binder.bindNull(position);
        } else if (arg instanceof byte[]) {
            binder.bindBlob(position, (byte[]) arg);
        } else if (arg instanceof Float) {
            binder.bindDouble(position, (Float) arg);
        } else if (arg instanceof Double) {
            binder.bindDouble(position, (Double) arg);
        } else if (arg instanceof Long) {
            binder.bindLong(position, (Long) arg);
        } else if (arg instanceof Integer) {
            binder.bindLong(position, (Integer) arg);
        } else if (arg instanceof Short) {
            binder.bindLong(position, (Short) arg);
        } else if (arg instanceof Byte) {
            binder.bindLong(position, (Byte) arg);
        } else if (arg instanceof String) {
            binder.bindString(position, (String) arg);
        } else if (arg instanceof Boolean) {
            // A Boolean is stored as 1 for true and 0 for false.
            Boolean b = (Boolean) arg;
            binder.bindLong(position, b ? 1 : 0);
        } else {
            throw new IllegalArgumentException("Cannot bind " + arg + " at index " + position
                    + " Supported types: null, byte[], float, double, long, int, short, byte,"
                    + " string");
        }
    }

    /**
     * A null array returns without binding anything. For {"a", 5, null}, this calls bindString(1,
     * "a"), then bindLong(2, 5), then bindNull(3).
     */
    public static void bindAllArgs(StatementBinder binder, Object[] args) {
        if (args == null) {
            return;
        }
        final int limit = args.length;
        for (int i = 0; i < limit; i++) {
            final Object arg = args[i];
            // SQL parameters are 1-based, so array index i goes to position i + 1.
            bindArg(binder, i + 1, arg);
        }
    }
}

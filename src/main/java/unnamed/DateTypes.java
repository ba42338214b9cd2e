package unnamed;

import java.util.Date;

/**
 * Support utilities for the java.sql date/time helper classes.
 */
public final class DateTypes {

    /**
     * <p>
     * True if {@code java.sql.Date} is available in the runtime.
     * </p>
     */
    public static final boolean sqlDateAvailable;

    static {
        boolean temp;
        try {
            Class.forName("java.sql.Date");
            temp = true;
        } catch (final ClassNotFoundException e) {
            temp = false;
        }
        sqlDateAvailable = temp;
    }

    /**
     * java.util.Date adapter instance for java.sql.Date
     */
    public static DateAdapter.Adapter<? extends Date> utilDateAdapter;

    /**
     * java.util.Date adapter instance for java.sql.Timestamp
     */
    public static DateAdapter.Adapter<? extends Date> timestampAdapter;

    /**
     * Converter for java.sql.Date type
     */
    public static gY0 sqlDateConverter;

    /**
     * Converter for java.sql.Time type
     */
    public static gY0 sqlTimeConverter;

    /**
     * Converter for java.sql.Timestamp type
     */
    public static gY0 sqlTimestampConverter;

    static {
        if (sqlDateAvailable) {
            utilDateAdapter = new DateAdapter.Adapter<java.sql.Date>(java.sql.Date.class) {
                @Override
                protected java.sql.Date convert(final Date dateValue) {
                    return new java.sql.Date(dateValue.getTime());
                }
            };
            timestampAdapter = new DateAdapter.Adapter<java.sql.Timestamp>(java.sql.Timestamp.class) {
                @Override
                protected java.sql.Timestamp convert(final Date dateValue) {
                    return new java.sql.Timestamp(dateValue.getTime());
                }
            };
            sqlDateConverter = lO0.b;
            sqlTimeConverter = mO0.b;
            sqlTimestampConverter = TimestampTypeAdapter.FACTORY;
        } else {
            utilDateAdapter = null;
            timestampAdapter = null;
            sqlDateConverter = null;
            sqlTimeConverter = null;
            sqlTimestampConverter = null;
        }
    }
}

/*
 * A Number over a String that is parsed again on every value request, so a malformed string fails
 * only when a value is read.
 */
package unnamed;

import java.math.BigDecimal;

/**
 * A number backed by a string that is parsed each time a value is requested.
 */
public final class LazyNumber extends Number {
    private final String value;

    public LazyNumber(String value) {
        this.value = value;
    }

    @Override
    public double doubleValue() {
        return Double.parseDouble(value);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof LazyNumber) {
            LazyNumber other = (LazyNumber) obj;
            // Equality compares the text, so "1.0" and "1" are not equal.
            return value == other.value || value.equals(other.value);
        }
        return false;
    }

    @Override
    public float floatValue() {
        return Float.parseFloat(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public int intValue() {
        // Tries int, then long cast down to int, then BigDecimal; for example, "3000000000"
        // becomes -1294967296 through the long cast, and "2.5" becomes 2 through BigDecimal.
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            try {
                return (int) Long.parseLong(value);
            } catch (NumberFormatException ignored) {
            }
        }
        return new BigDecimal(value).intValue();
    }

    @Override
    public long longValue() {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            // Non-integer text such as "1e3" is parsed by BigDecimal, giving 1000.
            return new BigDecimal(value).longValue();
        }
    }

    @Override
    public String toString() {
        return value;
    }
}

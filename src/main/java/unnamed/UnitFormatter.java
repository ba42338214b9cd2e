/*
 * Joins a value, a fixed unit and an optional suffix, dropping a trailing ".0": value "2.0" with
 * unit "s" gives "2s".
 */
package unnamed;

/** Writes a value with its unit after it. */
public class UnitFormatter {
    private final String unit;

    public UnitFormatter(String unit) {
        this.unit = unit == null ? "" : unit;
    }

    public String format(String value, String suffix) {
        String text = value == null ? "" : value;
        // Only an exact ".0" ending is cut; "2.50" stays as it is.
        if (text.endsWith(".0")) {
            text = text.substring(0, text.length() - 2);
        }
        return text + unit + (suffix == null ? "" : suffix);
    }
}

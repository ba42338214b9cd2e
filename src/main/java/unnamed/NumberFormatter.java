/*
 * Turns doubles into short decimal strings with at most a given number of places and no trailing
 * zeros. formatSignificant does this with long arithmetic. It falls back to BigDecimal rounding in
 * formatFixed when the scaled value would exceed about 1e15 or more than 16 places are asked for.
 */
package unnamed;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;

public class NumberFormatter {
    private static final char[][] EMPTY_CHARS = new char[0][];

    /**
     * The places == 0 return is needed because the zero-stripping loop would otherwise eat integer
     * zeros, turning "100" into "1". Example: 1.5 with 3 places gives "1.500", which is stripped
     * to "1.5"; 2.0 with 2 places gives "2.00", then "2.", then "2".
     */
    private static String formatFixed(double value, int places) {
        String str = BigDecimal.valueOf(value).setScale(Math.abs(places), RoundingMode.HALF_UP).toString();
        if (places == 0) {
            return str;
        }
        int lengthMinusZeros = str.length();
        while (true) {
            lengthMinusZeros--;
            if (lengthMinusZeros < 0 || str.charAt(lengthMinusZeros) != '0') {
                lengthMinusZeros++;
                break;
            }
        }
        String strSubstring = str.substring(0, lengthMinusZeros);
        return strSubstring.charAt(strSubstring.length() - 1) == '.' ? strSubstring.substring(0, strSubstring.length() - 1) : strSubstring;
    }

    // Formats the value with at most the given number of decimal places, trimming trailing zeros.
    public static String formatSignificant(double v, int digits) {
        String str;

        digits = Math.abs(digits);
        // Adding 0.5 before truncating to long rounds half up; for example, 3.14159 with 2 digits
        // gives 314.659, which truncates to 314.
        double value = (Math.abs(v) * Math.pow(10.0d, digits)) + 0.5d;

        if (!(value > 9.99999999999999E14d) && digits <= 16) {
            String unsigned;

            long l = (long) Math.nextUp(value);

            char[] chars;

            if (l < 1) {
                return StringDecoder2.decode("", "");
            }

            char[] val = Long.toString(l).toCharArray();

            // Puts the decimal point digits places from the right and drops trailing fraction
            // zeros. For example, "314" with 2 digits places the point after index 0 and gives
            // "3.14". "300" strips every fraction digit, so endIncl falls below endExcl and the
            // result is just "3" with no point.
            if (val.length > digits) {
                int endExcl = val.length - digits;
                int endIncl = val.length - 1;

                for (; endIncl >= endExcl && val[endIncl] == '0'; endIncl--) {}

                if (endIncl - endExcl >= 0) {
                    chars = new char[endIncl + 2];
                    System.arraycopy(val, 0, chars, 0, endExcl);
                    chars[endExcl] = '.';
                    System.arraycopy(val, endExcl, chars, endExcl + 1, endIncl - endExcl + 1);
                } else {
                    chars = new char[endExcl];
                    System.arraycopy(val, 0, chars, 0, endExcl);

                }

            } else {
                int end = val.length - 1;

                for (; end >= 0 && val[end] == '0'; end--) {}

                char[] prefix = EMPTY_CHARS[digits - val.length];
                chars = Arrays.copyOf(prefix, prefix.length + end + 1);

                System.arraycopy(val, 0, chars, prefix.length, end + 1);
            }

            if (Math.signum(v) > 0.0d) {
                unsigned = new String(chars);
            } else {
                unsigned = StringDecoder2.decode("", "") + new String(chars);
            }
            str = unsigned;
        } else {
            str = formatFixed(v, digits);
        }

        return str;
    }

}
